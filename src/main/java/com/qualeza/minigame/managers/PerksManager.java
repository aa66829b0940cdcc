/*
 * Builds one Perk per key of the config's Perks section from that key's enabled flag and
 * permission string, read once at construction.
 */
package com.qualeza.minigame.managers;

import com.qualeza.minigame.Main;
import com.qualeza.minigame.gamemanager.Perk;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;

// The perks of config.yml's Perks section.
public class PerksManager {

    private Map<String, Perk> perks = new HashMap<>();

    public PerksManager() {
        ConfigurationSection section = Main.getInstance().getConfig().getConfigurationSection("Perks");
        if (section != null) {
            for (String name : section.getKeys(false)) {
                // A perk with no enabled key reads as false and one with no permission gets null,
                // as Bukkit's getBoolean and getString return for absent paths.
                perks.put(name, new Perk(section.getBoolean(name + ".enabled"), section.getString(name + ".permission")));
            }
        }
    }

    public Perk getPerkbyName(String name) {
        // Null for an unknown name.
        return perks.get(name);
    }
}
