/*
 * A Cosmetic whose display item comes from the entry's display key and is rebuilt on each
 * getDisplay call.
 */
package com.qualeza.minigame.gamemanager;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;

// A trail of config.yml's Trails section.
public class Trails extends Cosmetic {

    public Trails(ConfigurationSection section) {
        super(section, "display");
    }

    public ItemStack getDisplay() {
        return item();
    }
}
