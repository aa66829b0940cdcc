// Stand-in for the Bukkit API of a 1.12.2 Minecraft server (no server is available here).
package org.bukkit.entity;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public abstract class HumanEntity extends LivingEntity implements InventoryHolder {

    private final String name;
    private final PlayerInventory inventory = new PlayerInventory(this);
    private Inventory openMenu;
    private GameMode gameMode = GameMode.SURVIVAL;

    protected HumanEntity(EntityType type, String name, Location location) {
        super(type, location);
        this.name = name;
        this.equipment = new EntityEquipment(inventory);
    }

    @Override
    public String getName() { return name; }

    @Override
    public PlayerInventory getInventory() { return inventory; }

    public GameMode getGameMode() { return gameMode; }
    public void setGameMode(GameMode mode) { gameMode = mode; }

    @Deprecated
    public ItemStack getItemInHand() { return inventory.getItemInMainHand(); }

    public InventoryView openInventory(Inventory inventory) {
        openMenu = inventory;
        // Returns an empty view, unlike Bukkit, whose view holds both the opened inventory and the
        // player's own.
        return new InventoryView();
    }

    public void closeInventory() { openMenu = null; }

    // The menu the player has open, or null.
    public Inventory standinOpenMenu() { return openMenu; }
}
