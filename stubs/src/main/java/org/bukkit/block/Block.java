// Stand-in for the Bukkit API of a 1.12.2 Minecraft server (no server is available here).
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

// A view of one block position: reads and writes the world's block map.
public class Block {

    private final World world;
    private final int x, y, z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() { return world; }
    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }
    public Location getLocation() { return new Location(world, x, y, z); }

    public Material getType() {
        World.StandinBlock b = world.standinBlock(x, y, z, false);
        return b == null ? Material.AIR : b.type;
    }

    @Deprecated
    public byte getData() {
        World.StandinBlock b = world.standinBlock(x, y, z, false);
        return b == null ? 0 : b.data;
    }

    // Data goes back to 0; a new type also drops the old tile state, as on a server.
    // An item material (not a block) makes the block AIR, as 1.12 does.
    public void setType(Material type) {
        if (!type.isBlock()) {
            type = Material.AIR;
        }
        // No block physics run here, unlike a server, whose setType(Material) applies physics and
        // updates neighbouring blocks.
        synchronized (world) {
            World.StandinBlock b = world.standinBlock(x, y, z, false);
            if (b == null || b.type != type) {
                world.standinClear(x, y, z);
                if (type == Material.AIR) {
                    return;
                }
                b = world.standinBlock(x, y, z, true);
                b.type = type;
            }
            b.data = legal(type, (byte) 0);
        }
    }

    @Deprecated
    public void setData(byte data) {
        synchronized (world) {
            World.StandinBlock b = world.standinBlock(x, y, z, false);
            if (b != null) {
                b.data = legal(b.type, data);
            }
        }
    }

    // As 1.12 reads legacy data: a wall sign faces north (2) unless the data names a side (2-5).
    private static byte legal(Material type, byte data) {
        if (type == Material.WALL_SIGN) {
            int facing = Math.abs(data % 6);
            return (byte) (facing < 2 ? 2 : facing);
        }
        return data;
    }

    public Block getRelative(BlockFace face) {
        return getRelative(face.getModX(), face.getModY(), face.getModZ());
    }

    public Block getRelative(int modX, int modY, int modZ) {
        return world.getBlockAt(x + modX, y + modY, z + modZ);
    }

    public BlockState getState() {
        switch (getType()) {
            case SIGN_POST:
            case WALL_SIGN:
                return new Sign(this);
            case CHEST:
            case TRAPPED_CHEST:
                return new Chest(this);
            case SKULL:
                return new Skull(this);
            default:
                return new BlockState(this);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Block)) {
            return false;
        }
        Block b = (Block) o;
        return b.world == world && b.x == x && b.y == y && b.z == z;
    }

    @Override
    public int hashCode() { return ((y << 24) ^ x ^ (z << 12)) * 31 + world.hashCode(); }

    @Override
    public String toString() {
        return "CraftBlock{world=" + world.getName() + ",x=" + x + ",y=" + y + ",z=" + z + ",type=" + getType() + ",data=" + getData() + "}";
    }
}
