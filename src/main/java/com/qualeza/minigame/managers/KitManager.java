/*
 * Reads each child subsection of the config's Kits section into a Kit once, at construction, and
 * keeps them in a list in key order. The list getter and displayItems share that order, so index n
 * in one matches index n in the other.
 */
package com.qualeza.minigame.managers;

import com.qualeza.minigame.Main;
import com.qualeza.minigame.gamemanager.Kit;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;

// The kits of config.yml's Kits section, in file order.
public class KitManager {

    private List<Kit> kits = new ArrayList<>();

    public KitManager() {
        ConfigurationSection section = Main.getInstance().getConfig().getConfigurationSection("Kits");
        // A missing Kits section leaves the list empty.
        if (section != null) {
            for (String name : section.getKeys(false)) {
                kits.add(new Kit(section.getConfigurationSection(name)));
            }
        }
    }

    public List<Kit> getKitsList() {
        // The live list, not a copy.
        return kits;
    }

    // Each kit's display item, for the kit selection menu.
    public List<ItemStack> displayItems() {
        List<ItemStack> items = new ArrayList<>();
        for (Kit kit : kits) {
            items.add(kit.displayItem());
        }
        return items;
    }
}
