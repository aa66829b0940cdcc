package com.qualeza.minigame.gamemanager;

import com.cryptomorin.xseries.XMaterial;

import java.util.List;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

// A kit of config.yml's Kits section; the section's key is its name.
public class Kit {

    private String name;
    private String display;
    private String rarity;
    private int price;
    private String permission;
    private List<String> loreArmor;
    private List<String> loreItems;

    public Kit(ConfigurationSection section) {
        this.name = section.getName();
        this.display = section.getString("display");
        this.rarity = section.getString("rarity");
        this.price = section.getInt("price");
        this.permission = section.getString("permission");
        this.loreArmor = section.getStringList("lore-armor");
        this.loreItems = section.getStringList("lore-items");
    }

    // A new item on each call (MATERIAL or MATERIAL:data), named after the kit: menus change it.
    public ItemStack displayItem() {
        String[] split = display.split(":");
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

    public List<String> getLoreArmor() {
        return loreArmor;
    }

    public List<String> getLoreItems() {
        return loreItems;
    }
}
