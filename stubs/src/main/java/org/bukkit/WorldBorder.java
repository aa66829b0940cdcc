// Stand-in for the Bukkit API of a 1.12.2 Minecraft server (no server is available here).
package org.bukkit;

// setSize(size, seconds) applies the new size at once.
public class WorldBorder {

    private final World world;
    private Location center;
    private double size = 6.0E7;

    WorldBorder(World world) {
        this.world = world;
        this.center = new Location(world, 0, 0, 0);
    }

    public void setCenter(Location location) { center = new Location(world, location.getX(), 0, location.getZ()); }

    public void setSize(double newSize) { size = newSize; }

    public void setSize(double newSize, long seconds) { size = newSize; }

    public void reset() {
        size = 6.0E7;
        center = new Location(world, 0, 0, 0);
    }
}
