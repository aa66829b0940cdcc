// Stand-in for the Bukkit API of a 1.12.2 Minecraft server (no server is available here).
package org.bukkit.inventory;

import org.bukkit.entity.HumanEntity;

// Slots 0-35 storage (0-8 the hotbar), 36-39 boots, leggings, chestplate, helmet, 40 off hand.
public class PlayerInventory extends Inventory {

    private int heldSlot;

    public PlayerInventory(HumanEntity owner) {
        super(owner, 41, "container.inventory");
    }

    @Override
    protected int storageSize() { return 36; }

    public synchronized ItemStack[] getArmorContents() {
        return new ItemStack[] {getItem(36), getItem(37), getItem(38), getItem(39)};
    }

    public synchronized void setArmorContents(ItemStack[] items) {
        for (int i = 0; i < 4; i++) {
            setItem(36 + i, items != null && i < items.length ? items[i] : null);
        }
    }

    public int getHeldItemSlot() { return heldSlot; }

    public void setHeldItemSlot(int slot) {
        if (slot < 0 || slot > 8) {
            throw new IllegalArgumentException("Slot is not between 0 and 8 inclusive");
        }
        heldSlot = slot;
    }

    // An empty hand is an AIR stack, as on a server.
    public ItemStack getItemInMainHand() {
        ItemStack item = getItem(heldSlot);
        return item == null ? new ItemStack(org.bukkit.Material.AIR, 0) : item;
    }

    public void setItemInMainHand(ItemStack item) { setItem(heldSlot, item); }
}
