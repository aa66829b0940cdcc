// Stand-in for the Bukkit API of a 1.12.2 Minecraft server (no server is available here).
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemStack implements Cloneable {

    private Material type;
    private int amount;
    private short durability;
    private ItemMeta meta;

    public ItemStack(Material type) { this(type, 1); }

    public ItemStack(Material type, int amount) { this(type, amount, (short) 0); }

    public ItemStack(Material type, int amount, short damage) {
        this.type = type;
        this.amount = amount;
        this.durability = damage;
    }

    public ItemStack(ItemStack stack) {
        this(stack.type, stack.amount, stack.durability);
        setItemMeta(stack.meta);
    }

    public Material getType() { return type; }
    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public short getDurability() { return durability; }

    /**
     * Bukkit reads this from the Material, whereas here a name table decides, so types it misses,
     * such as eggs, which stack to 16, get 64.
     */
    public int getMaxStackSize() {
        String n = type.name();
        if (n.endsWith("_SWORD") || n.endsWith("_AXE") || n.endsWith("_PICKAXE") || n.endsWith("_SPADE")
                || n.endsWith("_HELMET") || n.endsWith("_CHESTPLATE") || n.endsWith("_LEGGINGS") || n.endsWith("_BOOTS")
                || n.endsWith("POTION") || n.endsWith("_BUCKET") || type == Material.BOW || type == Material.BED
                || type == Material.ENCHANTED_BOOK || type == Material.MUSHROOM_SOUP || type == Material.FLINT_AND_STEEL) {
            return 1;
        }
        if (type == Material.ENDER_PEARL || type == Material.SNOW_BALL || type == Material.SIGN) {
            return 16;
        }
        return 64;
    }

    // A copy of the stack's meta, of the subclass its type takes.
    public ItemMeta getItemMeta() {
        return meta == null ? newMeta(type) : meta.clone();
    }

    public boolean hasItemMeta() { return meta != null && !meta.standinIsEmpty(); }

    /**
     * Any meta is kept and true returned here, whereas Bukkit returns false for meta that does not
     * suit the type.
     */
    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta == null ? null : itemMeta.clone();
        return true;
    }

    private static ItemMeta newMeta(Material type) {
        switch (type) {
            case AIR: return null;
            case SKULL_ITEM: return new SkullMeta();
            case POTION:
            case SPLASH_POTION: return new PotionMeta();
            case ENCHANTED_BOOK: return new EnchantmentStorageMeta();
            case FIREWORK: return new FireworkMeta();
            default: return new ItemMeta();
        }
    }

    // Equal but for the amount.
    public boolean isSimilar(ItemStack o) {
        if (o == null) {
            return false;
        }
        if (o == this) {
            return true;
        }
        ItemMeta a = meta != null && !meta.standinIsEmpty() ? meta : null;
        ItemMeta b = o.meta != null && !o.meta.standinIsEmpty() ? o.meta : null;
        return type == o.type && durability == o.durability && (a == null ? b == null : a.equals(b));
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ItemStack && ((ItemStack) obj).amount == amount && isSimilar((ItemStack) obj);
    }

    @Override
    public int hashCode() {
        int hash = 1;
        hash = hash * 31 + type.hashCode();
        hash = hash * 31 + amount;
        hash = hash * 31 + (durability & 0xffff);
        hash = hash * 31 + (hasItemMeta() ? meta.hashCode() : 0);
        return hash;
    }

    @Override
    public ItemStack clone() { return new ItemStack(this); }

    @Override
    public String toString() {
        return "ItemStack{" + type + " x " + amount + (durability != 0 ? ", " + durability : "") + (hasItemMeta() ? ", " + meta : "") + "}";
    }
}
