// Stand-in for the Bukkit API of a 1.12.2 Minecraft server (no server is available here).
package org.bukkit.block;

import org.bukkit.World;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

// The chest's own inventory lives in its block record, so every view shares it.
public class Chest extends BlockState implements InventoryHolder {

    public Chest(Block block) {
        super(block);
    }

    public Inventory getBlockInventory() {
        synchronized (block.getWorld()) {
            World.StandinBlock r = block.getWorld().standinBlock(block.getX(), block.getY(), block.getZ(), true);
            if (r.inventory == null) {
                r.inventory = new Inventory(this, 27, "Chest");
            }
            return r.inventory;
        }
    }

    @Override
    public Inventory getInventory() { return getBlockInventory(); }
}
