// Stand-in for the Bukkit API of a 1.12.2 Minecraft server (no server is available here).
package org.bukkit.event.block;

import org.bukkit.Material;
import org.bukkit.block.Block;

public class BlockCanBuildEvent extends BlockEvent {

    protected boolean buildable;
    protected final Material material;

    public BlockCanBuildEvent(Block block, Material type, boolean canBuild) {
        super(block);
        this.material = type;
        this.buildable = canBuild;
    }

    public boolean isBuildable() { return buildable; }

    public void setBuildable(boolean buildable) { this.buildable = buildable; }

    public Material getMaterial() { return material; }
}
