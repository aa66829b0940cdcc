// Stand-in for the Bukkit API of a 1.12.2 Minecraft server (no server is available here).
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.projectiles.ProjectileSource;

public abstract class Projectile extends Entity {

    private ProjectileSource shooter;

    protected Projectile(EntityType type, Location location) {
        super(type, location);
    }

    public ProjectileSource getShooter() { return shooter; }

    public void setShooter(ProjectileSource source) { shooter = source; }
}
