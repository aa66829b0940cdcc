// Stand-in for the Bukkit API of a 1.12.2 Minecraft server (no server is available here).
package org.bukkit.inventory.meta;

import java.util.LinkedHashMap;
import java.util.Map;
import org.bukkit.enchantments.Enchantment;

public class EnchantmentStorageMeta extends ItemMeta {

    private Map<Enchantment, Integer> stored = new LinkedHashMap<Enchantment, Integer>();

    public boolean addStoredEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
        if (ench == null) {
            throw new IllegalArgumentException("Enchantment cannot be null");
        }
        // ignoreLevelRestriction is ignored here, whereas Bukkit, when it is false, stores nothing
        // and returns false for a level outside the enchantment's range.
        Integer old = stored.put(ench, level);
        return old == null || old != level;
    }

    @Override
    public boolean standinIsEmpty() { return super.standinIsEmpty() && stored.isEmpty(); }

    @Override
    public EnchantmentStorageMeta clone() {
        EnchantmentStorageMeta copy = (EnchantmentStorageMeta) super.clone();
        copy.stored = new LinkedHashMap<Enchantment, Integer>(stored);
        return copy;
    }

    @Override
    public boolean equals(Object o) { return super.equals(o) && stored.equals(((EnchantmentStorageMeta) o).stored); }

    @Override
    public int hashCode() { return super.hashCode() * 31 + stored.hashCode(); }

    @Override
    public String toString() { return super.toString() + (stored.isEmpty() ? "" : " stored=" + stored); }
}
