// Stand-in for the Bukkit API of a 1.12.2 Minecraft server (no server is available here).
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.enchantments.Enchantment;

// Name, lore and enchantments; subclasses add their data to clone(), equals() and standinIsEmpty().
public class ItemMeta implements Cloneable {

    private String displayName;
    private List<String> lore;
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<Enchantment, Integer>();

    public boolean hasDisplayName() { return displayName != null && !displayName.isEmpty(); }
    public String getDisplayName() { return displayName; }
    public void setDisplayName(String name) { displayName = name; }
    public List<String> getLore() { return lore == null ? null : new ArrayList<String>(lore); }
    /**
     * An empty list or empty name still makes standinIsEmpty false here, whereas Bukkit's
     * emptiness check counts both as absent.
     */
    public void setLore(List<String> lore) { this.lore = lore == null ? null : new ArrayList<String>(lore); }

    public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
        if (ench == null) {
            throw new IllegalArgumentException("Enchantment cannot be null");
        }
        // ignoreLevelRestriction is ignored here, whereas Bukkit, when it is false, returns false
        // and stores nothing for an out-of-range level.
        Integer old = enchants.put(ench, level);
        return old == null || old != level;
    }

    // No name, lore, enchantments (or subclass data): ItemStack.hasItemMeta() is false then.
    public boolean standinIsEmpty() { return displayName == null && lore == null && enchants.isEmpty(); }

    @Override
    public ItemMeta clone() {
        try {
            ItemMeta copy = (ItemMeta) super.clone();
            copy.lore = lore == null ? null : new ArrayList<String>(lore);
            copy.enchants = new LinkedHashMap<Enchantment, Integer>(enchants);
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        ItemMeta m = (ItemMeta) o;
        return eq(displayName, m.displayName) && eq(lore, m.lore) && enchants.equals(m.enchants);
    }

    protected static boolean eq(Object a, Object b) { return a == null ? b == null : a.equals(b); }

    @Override
    public int hashCode() {
        return (displayName == null ? 0 : displayName.hashCode()) * 31 + (lore == null ? 0 : lore.hashCode()) * 7 + enchants.hashCode();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + (displayName != null ? "name=" + displayName : "")
                + (lore != null ? " lore=" + lore : "") + (!enchants.isEmpty() ? " enchants=" + enchants : "") + "}";
    }
}
