/*
 * Describes a box of blocks in one named world, for testing membership and walking its blocks.
 * Every constructor ends in the private one, which sorts each axis with min and max. So x1 <= x2,
 * y1 <= y2 and z1 <= z2 always hold, and toString's output parses back through the String
 * constructor.
 */
package com.qualeza.minigame.Arena;

import java.util.Iterator;
import java.util.NoSuchElementException;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.block.Block;

/**
 * The box of blocks between two corners, both included. Stored as "world, x1, y1, z1, x2, y2, z2"
 * with the lower corner first.
 */
public class Cuboid implements Iterable<Block> {

    public final String worldName;
    public final int x1, y1, z1, x2, y2, z2;

    public Cuboid(Location l1, Location l2) {
        this(l1.getWorld().getName(), l1.getBlockX(), l1.getBlockY(), l1.getBlockZ(), l2.getBlockX(), l2.getBlockY(), l2.getBlockZ());
    }

    public Cuboid(String s) {
        // Splitting on ", " expects exactly toString's layout; fewer than seven parts throws
        // ArrayIndexOutOfBoundsException, and a non-number throws NumberFormatException.
        this(s.split(", "));
    }

    private Cuboid(String[] p) {
        this(p[0], Integer.parseInt(p[1].trim()), Integer.parseInt(p[2].trim()), Integer.parseInt(p[3].trim()),
                Integer.parseInt(p[4].trim()), Integer.parseInt(p[5].trim()), Integer.parseInt(p[6].trim()));
    }

    private Cuboid(String worldName, int ax, int ay, int az, int bx, int by, int bz) {
        this.worldName = worldName;
        this.x1 = Math.min(ax, bx);
        this.y1 = Math.min(ay, by);
        this.z1 = Math.min(az, bz);
        this.x2 = Math.max(ax, bx);
        this.y2 = Math.max(ay, by);
        this.z2 = Math.max(az, bz);
    }

    public boolean contains(Location loc) {
        // A location with no world or in another world is outside; bounds are inclusive, so a
        // cuboid whose corners are equal contains that one block.
        return loc.getWorld() != null && loc.getWorld().getName().equals(worldName)
                && loc.getBlockX() >= x1 && loc.getBlockX() <= x2
                && loc.getBlockY() >= y1 && loc.getBlockY() <= y2
                && loc.getBlockZ() >= z1 && loc.getBlockZ() <= z2;
    }

    @Override
    public Iterator<Block> iterator() {
        return new Iterator<Block>() {
            // Starts at the lower corner; hasNext only watches y, because x and z wrap back to x1
            // and z1 before y moves on.
            private int x = x1, y = y1, z = z1;

            @Override
            public boolean hasNext() {
                return y <= y2;
            }

            @Override
            public Block next() {
                if (!hasNext()) throw new NoSuchElementException();
                // The world is looked up on every call; if it is not loaded, Bukkit.getWorld
                // returns null and this throws NullPointerException.
                Block block = Bukkit.getWorld(worldName).getBlockAt(x, y, z);
                // x moves fastest, then z, then y, so a 2x1x2 box at the origin yields (0,0,0),
                // (1,0,0), (0,0,1), (1,0,1), and then y becomes 1 and iteration ends.
                if (++x > x2) {
                    x = x1;
                    if (++z > z2) {
                        z = z1;
                        y++;
                    }
                }
                return block;
            }
        };
    }

    @Override
    public String toString() {
        return worldName + ", " + x1 + ", " + y1 + ", " + z1 + ", " + x2 + ", " + y2 + ", " + z2;
    }
}
