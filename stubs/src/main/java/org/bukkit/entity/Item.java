// Stand-in for the Bukkit API of a 1.12.2 Minecraft server (no server is available here).
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.inventory.ItemStack;

// A dropped item.
public class Item extends Entity {

    private ItemStack stack;

    public Item(Location location) {
        super(EntityType.DROPPED_ITEM, location);
    }

    /**
     * The stored copy can't be read back, since this stub has no getItemStack, unlike Bukkit's
     * Item.
     */
    public void setItemStack(ItemStack stack) { this.stack = stack.clone(); }
}
