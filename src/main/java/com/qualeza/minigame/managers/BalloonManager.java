/*
 * Loads each key of the Balloons config section into a Balloons entry once, at construction,
 * building their heads at that point, and looks balloons up by name.
 */
package com.qualeza.minigame.managers;

import com.qualeza.minigame.Main;
import com.qualeza.minigame.gamemanager.Balloons;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;

// The balloons of config.yml's Balloons section: each a list of base64 head textures.
public class BalloonManager {

    private Map<String, Balloons> balloons = new HashMap<>();

    public BalloonManager() {
        ConfigurationSection section = Main.getInstance().getConfig().getConfigurationSection("Balloons");
        if (section != null) {
            // Only the top-level keys are read; a missing section leaves the map empty.
            for (String name : section.getKeys(false)) {
                // A key whose value is not a list yields an empty list, so that balloon gets no
                // heads.
                balloons.put(name, new Balloons(name, section.getStringList(name)));
            }
        }
    }

    // Null when no balloon has that name (or the name is null).
    public Balloons getBalloonsByName(String name) {
        return name == null ? null : balloons.get(name);
    }
}
