// Stand-in for the Bukkit API of a 1.12.2 Minecraft server (no server is available here).
package org.bukkit.entity;

import org.bukkit.Location;

public class Zombie extends LivingEntity {

    public Zombie(Location location) {
        super(EntityType.ZOMBIE, location);
    }
}
