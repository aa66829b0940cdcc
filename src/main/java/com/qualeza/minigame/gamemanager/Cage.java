/*
 * A Cosmetic whose item comes from the entry's material key; the block item is rebuilt on every
 * getMaterial call.
 */
package com.qualeza.minigame.gamemanager;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;

// A cage of config.yml's Cages section.
public class Cage extends Cosmetic {

    public Cage(ConfigurationSection section) {
        super(section, "material");
    }

    // The cage's block, named after the cage (the cage builders test that name for "Fence").
    public ItemStack getMaterial() {
        return item();
    }
}
