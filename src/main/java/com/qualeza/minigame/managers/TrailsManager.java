/*
 * Reads each child subsection of the config's Trails section into a Trails object once, at
 * construction, in key order. A missing section leaves the list empty, and the getter hands out
 * that live list.
 */
package com.qualeza.minigame.managers;

import com.qualeza.minigame.Main;
import com.qualeza.minigame.gamemanager.Trails;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.ConfigurationSection;

// The trails of config.yml's Trails section, in file order.
public class TrailsManager {

    private List<Trails> trails = new ArrayList<>();

    public TrailsManager() {
        ConfigurationSection section = Main.getInstance().getConfig().getConfigurationSection("Trails");
        if (section != null) {
            for (String name : section.getKeys(false)) {
                trails.add(new Trails(section.getConfigurationSection(name)));
            }
        }
    }

    public List<Trails> getTrailsList() {
        return trails;
    }
}
