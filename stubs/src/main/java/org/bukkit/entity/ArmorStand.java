// Stand-in for the Bukkit API of a 1.12.2 Minecraft server (no server is available here).
package org.bukkit.entity;

import org.bukkit.Location;

public class ArmorStand extends LivingEntity {

    public ArmorStand(Location location) {
        super(EntityType.ARMOR_STAND, location);
    }
}
