// Stand-in for the Bukkit API of a 1.12.2 Minecraft server (no server is available here).
package org.bukkit.inventory;

// A mob keeps its own equipment; a player's is a view of its inventory.
public class EntityEquipment {

    private final PlayerInventory inv;

    public EntityEquipment(PlayerInventory inventory) {
        this.inv = inventory != null ? inventory : new PlayerInventory(null);
    }

    public void setItemInMainHand(ItemStack item) { inv.setItemInMainHand(item); }

    @Deprecated
    public void setItemInHand(ItemStack item) { inv.setItemInMainHand(item); }
}
