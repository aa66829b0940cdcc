// Stand-in for the Bukkit API of a 1.12.2 Minecraft server (no server is available here).
package org.bukkit.entity;

import org.bukkit.Location;

public class Giant extends LivingEntity {

    public Giant(Location location) {
        super(EntityType.GIANT, location);
    }
}
