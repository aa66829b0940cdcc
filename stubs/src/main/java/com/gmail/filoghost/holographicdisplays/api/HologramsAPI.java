// Stand-in for the HolographicDisplays plugin's HologramsAPI (HolographicDisplays is not available here).
package com.gmail.filoghost.holographicdisplays.api;

import org.bukkit.Location;
import org.bukkit.plugin.Plugin;

import standin.Holograms;

public class HologramsAPI {

    /**
     * The plugin argument is ignored in this stub.
     */
    public static Hologram createHologram(Plugin plugin, Location source) {
        Hologram hologram = new Hologram(source);
        Holograms.ALL.add(hologram);
        return hologram;
    }
}
