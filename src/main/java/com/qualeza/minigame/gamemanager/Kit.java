/*
 * A Cosmetic whose item comes from the display key, plus two lore lists, one for the armour and
 * one for the items.
 */
package com.qualeza.minigame.gamemanager;

import java.util.List;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;

// A kit of config.yml's Kits section.
public class Kit extends Cosmetic {

    private List<String> loreArmor;
    private List<String> loreItems;

    public Kit(ConfigurationSection section) {
        super(section, "display");
        // Bukkit returns an empty list when a lore key is absent, so neither getter returns null.
        this.loreArmor = section.getStringList("lore-armor");
        this.loreItems = section.getStringList("lore-items");
    }

    public ItemStack displayItem() {
        return item();
    }

    public List<String> getLoreArmor() {
        return loreArmor;
    }

    public List<String> getLoreItems() {
        return loreItems;
    }
}
