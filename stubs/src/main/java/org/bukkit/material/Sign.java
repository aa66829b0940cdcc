// Stand-in for the Bukkit API of a 1.12.2 Minecraft server (no server is available here).
package org.bukkit.material;

import org.bukkit.Material;
import org.bukkit.block.BlockFace;

public class Sign extends MaterialData {

    public Sign(Material type, byte data) {
        super(type, data);
    }

    public boolean isWallSign() { return getItemType() == Material.WALL_SIGN; }

    // A wall sign's data 2..5 says which way it faces; it hangs on the block behind it.
    public BlockFace getAttachedFace() {
        if (!isWallSign()) {
            return BlockFace.DOWN;
        }
        switch (getData()) {
            case 2: return BlockFace.SOUTH;
            case 3: return BlockFace.NORTH;
            case 4: return BlockFace.EAST;
            case 5: return BlockFace.WEST;
            default: return null;
        }
    }
}
