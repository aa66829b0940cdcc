/*
 * Builds and opens a 27-slot menu titled Mystery Box, with a Confirm block at slot 11 and a Cancel
 * block at slot 15. The price in the Confirm lore is read from config on each call, in coins or in
 * souls depending on MysteryBox.use-coins. Nothing here checks or takes the player's funds.
 */
package com.qualeza.minigame.managers;

import com.qualeza.minigame.Main;

import java.util.Arrays;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

// The mystery box's confirm menu, opened by PlayerInteract when a player can pay its price.
public class SoulWell {

    public void confirm(Player player) {
        boolean coins = Main.getInstance().getConfig().getBoolean("MysteryBox.use-coins");
        // Example: with use-coins false and souls-price 10, the lore reads "Costs 10 souls", as
        // CosmeticsTest expects.
        String price = coins ? Main.getInstance().getConfig().getInt("MysteryBox.coins-price") + " coins"
                : Main.getInstance().getConfig().getInt("MysteryBox.souls-price") + " souls";
        // 27 slots make three rows of nine, so slots 11 and 15 sit in the middle row.
        Inventory inv = Bukkit.createInventory(null, 27, "Mystery Box");
        inv.setItem(11, item(Material.EMERALD_BLOCK, ChatColor.GREEN + "Confirm", ChatColor.GRAY + "Costs " + price));
        inv.setItem(15, item(Material.REDSTONE_BLOCK, ChatColor.RED + "Cancel", ChatColor.GRAY + "Close this menu"));
        player.openInventory(inv);
    }

    private ItemStack item(Material material, String name, String lore) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        // Each item gets exactly one lore line.
        meta.setLore(Arrays.asList(lore));
        item.setItemMeta(meta);
        return item;
    }
}
