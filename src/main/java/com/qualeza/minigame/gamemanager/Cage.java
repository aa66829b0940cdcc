package com.qualeza.minigame.gamemanager;

import com.cryptomorin.xseries.XMaterial;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

// A cage of config.yml's Cages section; the section's key is its name.
public class Cage {

    private String name;
    private String material;
    private String rarity;
    private int price;
    private String permission;

    public Cage(ConfigurationSection section) {
        this.name = section.getName();
        this.material = section.getString("material");
        this.rarity = section.getString("rarity");
        this.price = section.getInt("price");
        this.permission = section.getString("permission");
    }

    // A new item of the cage's block on each call, named after the cage (the cage builders test
    // that name for "Fence").
    public ItemStack getMaterial() {
        String[] split = material.split(":");
        int data = split.length > 1 ? Integer.valueOf(split[1]) : 0;
        ItemStack item = new ItemStack(XMaterial.matchXMaterial(split[0] + ":" + data).get().parseMaterial(), 1, (short) data);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        item.setItemMeta(meta);
        return item;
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
