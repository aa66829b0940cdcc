// Stand-in for the Bukkit API of a 1.12.2 Minecraft server (no server is available here).
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.material.MaterialData;

// A snapshot of a block; update() writes it back (a changed block type needs force).
public class BlockState {

    protected final Block block;
    private final Material type;
    private final byte data;

    public BlockState(Block block) {
        this.block = block;
        this.type = block.getType();
        this.data = block.getData();
    }

    public Block getBlock() { return block; }
    public Location getLocation() { return block.getLocation(); }
    public Material getType() { return type; }

    public MaterialData getData() {
        if (type == Material.SIGN_POST || type == Material.WALL_SIGN) {
            return new org.bukkit.material.Sign(type, data);
        }
        // Only signs get a MaterialData subclass in this stub; a server gives every material its
        // own data class, such as a chest's or a skull's.
        return new MaterialData(type, data);
    }

    public boolean update() { return update(false); }

    public boolean update(boolean force) {
        synchronized (block.getWorld()) {
            if (block.getType() != type) {
                if (!force) {
                    return false;
                }
                block.setType(type);
            }
            block.setData(data);
            if (type != Material.AIR) {
                write(block.getWorld().standinBlock(block.getX(), block.getY(), block.getZ(), true));
            }
            return true;
        }
    }

    // Subclasses copy their tile state into the block record.
    protected void write(World.StandinBlock record) {
    }

    protected World.StandinBlock record() {
        return block.getWorld().standinBlock(block.getX(), block.getY(), block.getZ(), false);
    }
}
