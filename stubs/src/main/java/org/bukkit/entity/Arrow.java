// Stand-in for the Bukkit API of a 1.12.2 Minecraft server (no server is available here).
package org.bukkit.entity;

import org.bukkit.Location;

public class Arrow extends Projectile {

    public Arrow(Location location) {
        super(EntityType.ARROW, location);
    }
}
