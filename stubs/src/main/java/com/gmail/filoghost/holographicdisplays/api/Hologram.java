// Stand-in for the HolographicDisplays plugin's Hologram (HolographicDisplays is not available here).
package com.gmail.filoghost.holographicdisplays.api;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;

import standin.Holograms;

/**
 * A class in this stub; in HolographicDisplays' API Hologram is an interface, and here it keeps
 * only a location and text lines.
 */
public class Hologram {

    private Location location;
    private final List<String> lines = new ArrayList<String>();
    private final VisibilityManager visibilityManager = new VisibilityManager();

    Hologram(Location location) {
        teleport(location);
    }

    public void teleport(Location location) {
        this.location = new Location(location.getWorld(), location.getX(), location.getY(), location.getZ());
    }

    public void appendTextLine(String text) {
        lines.add(text);
    }

    public VisibilityManager getVisibilityManager() {
        return visibilityManager;
    }

    public void delete() {
        Holograms.ALL.remove(this);
    }

    /** world x y z: line1 | line2 | ... */
    @Override
    public String toString() {
        String world = location.getWorld() == null ? "null" : location.getWorld().getName();
        StringBuilder text = new StringBuilder(world + " " + location.getX() + " " + location.getY() + " " + location.getZ() + ":");
        for (int i = 0; i < lines.size(); i++)
            text.append(i == 0 ? " " : " | ").append(lines.get(i));
        return text.toString();
    }
}
