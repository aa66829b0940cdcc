/*
 * Reads every child of the config's Cages section once, at construction, into a map keyed by the
 * child's name, each Cage built from its own subsection. Config edits made later are not seen by
 * this manager. Lookups, the list copy and the display items all walk that one map, so they share
 * its order.
 */
package com.qualeza.minigame.managers;

import com.qualeza.minigame.Main;
import com.qualeza.minigame.gamemanager.Cage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;

// The cages of config.yml's Cages section, by name and in file order.
public class CageManager {

    /**
     * LinkedHashMap keeps the config's key order, which getCagesList and getDisplayItem pass on to
     * the menu.
     */
    private Map<String, Cage> cages = new LinkedHashMap<>();

    public CageManager() {
        ConfigurationSection section = Main.getInstance().getConfig().getConfigurationSection("Cages");
        // A missing Cages section leaves the map empty instead of failing.
        if (section != null) {
            for (String name : section.getKeys(false)) {
                cages.put(name, new Cage(section.getConfigurationSection(name)));
            }
        }
    }

    /**
     * The live map: changes made through it change what every other method here returns.
     */
    public Map<String, Cage> getCages() {
        return cages;
    }

    public List<Cage> getCagesList() {
        // A fresh list on each call, so callers may change it without touching the map.
        return new ArrayList<>(cages.values());
    }

    // Null when no cage has that name (or the name is null).
    public Cage getCageByName(String name) {
        return name == null ? null : cages.get(name);
    }

    // Each cage's item, for the cage selection menu.
    public List<ItemStack> getDisplayItem() {
        List<ItemStack> items = new ArrayList<>();
        for (Cage cage : cages.values()) {
            items.add(cage.getMaterial());
        }
        return items;
    }
}
