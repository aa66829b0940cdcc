/*
 * A mutable holder for one HolographicDisplays hologram; it is null until setHologram is called.
 */
package com.qualeza.minigame.Utils;

/**
 * Holds a player's stats hologram of HolographicDisplays.
 */
public class Hologram {

    /**
     * The API type is written in full because it shares this class's simple name.
     */
    private com.gmail.filoghost.holographicdisplays.api.Hologram hologram;

    public com.gmail.filoghost.holographicdisplays.api.Hologram getHologram() {
        return hologram;
    }

    public void setHologram(com.gmail.filoghost.holographicdisplays.api.Hologram hologram) {
        this.hologram = hologram;
    }
}
