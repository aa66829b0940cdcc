/*
 * Reads the fields that kits, cages and trails share from one config section and builds the
 * entry's item from a MATERIAL or MATERIAL:data string. Subclasses only choose which key holds
 * that string.
 */
package com.qualeza.minigame.gamemanager;

import com.cryptomorin.xseries.XMaterial;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

// What kits, cages and trails share: an entry of a config.yml section, its key being its name.
public abstract class Cosmetic {

    private String name;
    private String item;
    private String rarity;
    private int price;
    private String permission;

    /**
     * Missing keys give null strings and a price of 0, as Bukkit's getString and getInt do.
     */
    protected Cosmetic(ConfigurationSection section, String itemKey) {
        this.name = section.getName();
        this.item = section.getString(itemKey);
        this.rarity = section.getString("rarity");
        this.price = section.getInt("price");
        this.permission = section.getString("permission");
    }

    // A new item on each call (MATERIAL or MATERIAL:data), named after the entry: menus change it.
    protected ItemStack item() {
        // "STONE:2" gives data 2, and a plain "STONE" gets ":0" appended, so XMaterial always
        // receives the name:data form.
        String[] split = item.split(":");
        int data = split.length > 1 ? Integer.valueOf(split[1]) : 0;
        ItemStack stack = new ItemStack(XMaterial.matchXMaterial(split[0] + ":" + data).get().parseMaterial(), 1, (short) data);
        ItemMeta meta = stack.getItemMeta();
        meta.setDisplayName(name);
        stack.setItemMeta(meta);
        return stack;
    }

    public String getName() {
        return name;
    }

    public String getRarity() {
        return rarity;
    }

    public int getPrice() {
        return price;
    }

    public String getPermission() {
        return permission;
    }
}
