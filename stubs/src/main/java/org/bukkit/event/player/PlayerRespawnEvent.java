// Stand-in for the Bukkit API of a 1.12.2 Minecraft server (no server is available here).
package org.bukkit.event.player;

import org.bukkit.Location;
import org.bukkit.entity.Player;

public class PlayerRespawnEvent extends PlayerEvent {

    private Location respawnLocation;
    private final boolean isBedSpawn;

    public PlayerRespawnEvent(Player respawnPlayer, Location respawnLocation, boolean isBedSpawn) {
        super(respawnPlayer);
        this.respawnLocation = respawnLocation;
        this.isBedSpawn = isBedSpawn;
    }

    public Location getRespawnLocation() { return respawnLocation; }

    /**
     * A null location is stored here, whereas Bukkit throws for a null location or world.
     */
    public void setRespawnLocation(Location respawnLocation) { this.respawnLocation = respawnLocation; }

    public boolean isBedSpawn() { return isBedSpawn; }
}
