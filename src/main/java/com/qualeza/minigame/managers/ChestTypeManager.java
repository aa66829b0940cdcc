/*
 * Builds one ChestType per key of the config's ChestTypes section from that key's string list,
 * once at construction, and looks chest types up by exact name.
 */
package com.qualeza.minigame.managers;

import com.qualeza.minigame.Main;
import com.qualeza.minigame.gamemanager.ChestType;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;

// The chest types of config.yml's ChestTypes section: each a list of item lines.
public class ChestTypeManager {

    /**
     * A HashMap, so it serves lookups only and keeps no order.
     */
    private Map<String, ChestType> chestTypes = new HashMap<>();

    public ChestTypeManager() {
        ConfigurationSection section = Main.getInstance().getConfig().getConfigurationSection("ChestTypes");
        // Without the section no chest types exist, and every lookup gives null.
        if (section != null) {
            for (String name : section.getKeys(false)) {
                chestTypes.put(name, new ChestType(section.getStringList(name)));
            }
        }
    }

    // Null when no chest type has that name.
    public ChestType getChestTypeByName(String name) {
        return chestTypes.get(name);
    }
}
