package com.qualeza.minigame.listeners;

import com.qualeza.minigame.Main;
import com.qualeza.minigame.Utils.SettingsManager;
import com.qualeza.minigame.Utils.Utils;
import com.cryptomorin.xseries.XMaterial;
import com.qualeza.minigame.gamemanager.Arena;
import com.qualeza.minigame.gamemanager.GameState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class PlayerInteract implements Listener {

    private Main plugin;

    // Get Prefix
    private String prefix = ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Prefix"));

    // Constructor
    public PlayerInteract(Main plugin) {
        // prefix and partyItemMaterial are field initializers, so they run before this body and
        // read the messages file once, when the listener is created. Messages reloaded later do not
        // change them.
        this.plugin = plugin;
    }

    // Get Party GUI Item
    String partyItemMaterial = SettingsManager.getMessage().getString("PartyGUI.material");

    /**
     * The sections below run in order, and many of them end with return, which ends the whole
     * handler. A sign join skips the mystery box, wand, join-item and hotbar checks. A return
     * inside a join-item check also skips the in-arena hotbar section.
     */
    @EventHandler
    public void onInt(PlayerInteractEvent e) {
        // Right Click Event
        if (e.getAction() == Action.RIGHT_CLICK_BLOCK) {

            // Check if clicked a sign
            if (e.getClickedBlock().getState() instanceof Sign) {

                // Check if section not empty
                if (SettingsManager.getSigns().getSection("joinsigns") != null) {

                    // Loop Arenas
                    for (Arena arena : Main.getInstance().getArenaManager().getArenasList()) {

                        // Check if arena has signs
                        if (arena.getSigns() != null) {

                            // A sign counts only if its block location equals the clicked block's
                            // location in world and coordinates. On servers whose version text
                            // lacks "1.8", interact fires once per hand. Returning on the off-hand
                            // call makes the player join only once.
                            for (Sign sign : arena.getSigns()) {

                                // Check if location matches clicked block location
                                if (sign.getLocation().equals(e.getClickedBlock().getLocation())) {

                                    // Check Version
                                    if (!Bukkit.getVersion().contains("1.8")) {

                                        // Check item in off hand
                                        if (e.getHand().equals(EquipmentSlot.OFF_HAND)) {

                                            // Cancel
                                            return;
                                        }
                                    }

                                    // Cancel event
                                    e.setCancelled(true);

                                    // Join Player
                                    arena.joinPlayer(e.getPlayer());
                                    // The return stops the autojoin/solo/team parsing below and
                                    // every later section from handling the same click.
                                    return;
                                }
                            }
                        }
                    }
                }

                // The off-hand call of the same click joins nobody a second time
                if (!Bukkit.getVersion().contains("1.8") && e.getHand() == EquipmentSlot.OFF_HAND) {
                    return;
                }

                // Get sign
                Sign sign = (Sign) e.getClickedBlock().getState();

                // Check autojoin message
                if (ChatColor.stripColor(sign.getLine(1)).equalsIgnoreCase(stripString(SettingsManager.getMessage().getString("Signs.autojoin")))) {

                    // Get Line
                    String line = ChatColor.stripColor(sign.getLine(2));

                    // Check if line is empty
                    if (line.equalsIgnoreCase("")) {

                        // Arena and io amount
                        Map<Arena, Integer> playerCounts = new HashMap<>();

                        // Loop through all arenas
                        for (String arenaName : plugin.getArenaManager().getArenas()) {

                            // Get Arena
                            Arena arenaByName = plugin.getArenaManager().getArenaByName(arenaName);

                            // Check if solo skip waiting lobby is true
                            if (Main.getInstance().getConfig().getBoolean("General.solo-skip-waiting-lobby")) {

                                // Check arena mode
                                if (!(arenaByName.getState() == GameState.LOBBY || arenaByName.getState() == GameState.STARTING)) {
                                    // With solo-skip-waiting-lobby on, arenas that are already
                                    // STARTING accept players too; otherwise only LOBBY arenas do.
                                    // Here this applies to arenas of every team size.
                                    continue;
                                }

                                // Add to map
                                playerCounts.put(arenaByName, arenaByName.getIngame().size());

                            } else {

                                // Check arena mode
                                if (arenaByName.getState() == GameState.LOBBY) {

                                    // Add to map
                                    playerCounts.put(arenaByName, arenaByName.getIngame().size());
                                }
                            }
                        }

                        // Check has arena
                        int i = 0;

                        // Check if has arena
                        if (playerCounts.size() > 0) {

                            // Get Max ValueArena
                            int max = Collections.max(playerCounts.values());

                            //Loop
                            for (Map.Entry<Arena, Integer> entry : playerCounts.entrySet()) {

                                // Check match
                                if (entry.getValue() == max && i == 0) {

                                    // Join Arena
                                    entry.getKey().joinPlayer(e.getPlayer());

                                    // Cancel
                                    e.setCancelled(true);
                                    // The player joins the arena with the most players in game, so
                                    // fuller arenas fill first. With counts {A=3, B=5, C=5}, max
                                    // is 5 and B or C is chosen. Which one wins a tie depends on
                                    // HashMap iteration order, which is not fixed.
                                    i++;
                                    // Returning here keeps the solo and team checks and all later
                                    // sections from acting on this click.
                                    return;
                                }
                            }

                        } else {

                            // Send Message
                            e.getPlayer().sendMessage(plugin.chatColor(prefix + SettingsManager.getMessage().getString("Signs.no-solo-arenas")));
                        }
                    }

                    // Check solo message
                    if (line.equalsIgnoreCase(stripString(SettingsManager.getMessage().getString("Signs.solo")))) {

                        // Arena and io amount
                        Map<Arena, Integer> playerCounts = new HashMap<>();

                        // Loop through all arenas
                        for (String arenaName : plugin.getArenaManager().getArenas()) {

                            // Get Arena
                            Arena arenaByName = plugin.getArenaManager().getArenaByName(arenaName);

                            // Check if solo arena
                            if (arenaByName.getTeamSize() == 1) {

                                // Check if solo skip waiting lobby is true
                                if (Main.getInstance().getConfig().getBoolean("General.solo-skip-waiting-lobby")) {

                                    // Check arena mode
                                    if (!(arenaByName.getState() == GameState.LOBBY || arenaByName.getState() == GameState.STARTING)) {
                                        // Only arenas with team size 1 are candidates, under the
                                        // same LOBBY/STARTING rule as autojoin.
                                        continue;
                                    }

                                    // Add to map
                                    playerCounts.put(arenaByName, arenaByName.getIngame().size());

                                } else {

                                    // Check arena mode
                                    if (arenaByName.getState() == GameState.LOBBY) {

                                        // Add to map
                                        playerCounts.put(arenaByName, arenaByName.getIngame().size());
                                    }
                                }
                            }
                        }

                        // Check has arena
                        int i = 0;

                        // Check if has arena
                        if (playerCounts.size() > 0) {

                            // Get Max ValueArena
                            int max = Collections.max(playerCounts.values());

                            //Loop
                            for (Map.Entry<Arena, Integer> entry : playerCounts.entrySet()) {

                                // Check match
                                if (entry.getValue() == max && i == 0) {

                                    // Join Arena
                                    entry.getKey().joinPlayer(e.getPlayer());


                                    // Cancel
                                    e.setCancelled(true);
                                    // The same most-players pick as autojoin, limited to solo
                                    // arenas.
                                    i++;
                                    return;
                                }
                            }

                        } else {

                            // Send Message
                            e.getPlayer().sendMessage(plugin.chatColor(prefix + SettingsManager.getMessage().getString("Signs.no-solo-arenas")));
                        }
                    }

                    // Check team message
                    if (line.equalsIgnoreCase(stripString(SettingsManager.getMessage().getString("Signs.team")))) {

                        // Arena and io amount
                        Map<Arena, Integer> playerCounts = new HashMap<>();

                        // Loop through all arenas
                        for (String arenaName : plugin.getArenaManager().getArenas()) {

                            // Get Arena
                            Arena arenaByName = plugin.getArenaManager().getArenaByName(arenaName);

                            // Check arena type
                            if (arenaByName.getTeamSize() > 1 && arenaByName.getState() == GameState.LOBBY) {

                                // Add to map
                                playerCounts.put(arenaByName, arenaByName.getIngame().size());
                            }
                        }


                        // Check has arena
                        int i = 0;

                        // Check if has arena
                        if (playerCounts.size() > 0) {

                            // Get Max ValueArena
                            int max = Collections.max(playerCounts.values());

                            //Loop
                            for (Map.Entry<Arena, Integer> entry : playerCounts.entrySet()) {

                                // Check match
                                if (entry.getValue() == max && i == 0) {

                                    // Join Arena
                                    entry.getKey().joinPlayer(e.getPlayer());

                                    // Cancel
                                    e.setCancelled(true);
                                    // Team candidates are arenas with team size above 1 that are
                                    // in LOBBY. solo-skip-waiting-lobby has no effect on team
                                    // signs.
                                    i++;
                                    return;
                                }
                            }

                        } else {

                            // Send Message
                            e.getPlayer().sendMessage(plugin.chatColor(prefix + SettingsManager.getMessage().getString("Signs.no-team-arenas")));
                        }
                    }
                }
            }
        }

        // Right Click Event
        if (e.getAction() == Action.RIGHT_CLICK_BLOCK) {

            // Check action
            if (e.getAction() == Action.RIGHT_CLICK_AIR) {
                return;
            }

            // Check block type
            if (e.getClickedBlock().getState().getType() == XMaterial.matchXMaterial(Main.getInstance().getConfig().getString("MysteryBox.Material")).get().parseMaterial()) {

                // Check if clicked block not null
                if (e.getClickedBlock() == null) {
                    return;
                }

                // Check Version
                if (!Bukkit.getVersion().contains("1.8")) {

                    // Check item in off hand
                    if (e.getHand().equals(EquipmentSlot.OFF_HAND)) {

                        // Cancel
                        return;
                    }
                }

                // Check location
                if (Main.getInstance().getMblocation().contains(e.getClickedBlock().getLocation())) {

                    // Get Player
                    Player player = e.getPlayer();

                    // Check if using coins
                    if (!Main.getInstance().getConfig().getBoolean("MysteryBox.use-coins")) {

                        // Check if has enough souls
                        if (Main.getInstance().getPlayerDataManager().getData(e.getPlayer()).getSouls() >= Main.getInstance().getConfig().getInt("MysteryBox.souls-price")) {

                            // Confirm
                            Main.getInstance().getSoulWell().confirm(player);

                            // Check if enderchest
                            if (e.getClickedBlock().getType().equals(Material.ENDER_CHEST)) {
                                // The confirm screen opens when the balance is at least the price,
                                // so equal counts: souls 50 with price 50 is enough. This handler
                                // takes no souls itself. Only an ender chest is cancelled, so its
                                // own inventory does not open; other box materials are left
                                // uncancelled.
                                e.setCancelled(true);
                            }
                        } else {

                            // Send Message
                            player.sendMessage(prefix + plugin.chatColor(SettingsManager.getMessage().getString("MysteryBox.no-enough-souls")));

                            // Check if enderchest
                            if (e.getClickedBlock().getType().equals(Material.ENDER_CHEST)) {
                                // An ender chest is cancelled even on refusal, so its inventory
                                // stays closed.
                                e.setCancelled(true);
                            }
                            // This return ends the handler on the not-enough-souls path, as the
                            // one after the coins path does for the others.
                            return;
                        }

                    } else {

                        // Check if has enough coins
                        if (Main.getInstance().getPlayerDataManager().getData(e.getPlayer()).getMoney() >= Main.getInstance().getConfig().getInt("MysteryBox.coins-price")) {

                            // Confirm
                            Main.getInstance().getSoulWell().confirm(player);

                            // Check if enderchest
                            if (e.getClickedBlock().getType().equals(Material.ENDER_CHEST)) {
                                // As with souls, a coin balance equal to the price is enough, and
                                // only an ender chest is cancelled.
                                e.setCancelled(true);
                            }

                        } else {

                            // Send Message
                            player.sendMessage(prefix + plugin.chatColor(SettingsManager.getMessage().getString("MysteryBox.no-enough-money")));

                            // Check if enderchest
                            if (e.getClickedBlock().getType().equals(Material.ENDER_CHEST)) {
                                // The ender chest stays closed when coins are short too.
                                e.setCancelled(true);
                            }
                        }
                    }
                    // The box is handled: the wand and item sections below are not reached.
                    return;
                }
            }
        }

        // Check permission
        if (e.getPlayer().hasPermission("proskywars.arena") || e.getPlayer().hasPermission("proskywars.admin")) {

            // Check item in hand to make sure its wand
            if (e.getPlayer().getItemInHand().equals(Utils.wand())) {

                // Check Version
                if (!Bukkit.getVersion().contains("1.8")) {

                    // Check item in off hand (a physical action has no hand)
                    if (e.getHand() == EquipmentSlot.OFF_HAND) {

                        // Cancel
                        return;
                    }
                }

                //Check action
                if (e.getAction() == Action.LEFT_CLICK_BLOCK) {

                    // Set wand 1
                    Utils.wand1 = e.getClickedBlock().getLocation();
                    // wand1 and wand2 are static fields on Utils, so every admin shares one pair
                    // of corners, and one admin's click moves the corner another admin set. This
                    // code is reached only when the held stack equals Utils.wand() by
                    // ItemStack.equals, which compares type, amount and meta.
                    e.getPlayer().sendMessage(plugin.chatColor(prefix + "&aCorner &e#1 &aset at &e" + Utils.wand1.getBlockX()
                            + "&a, &e" + Utils.wand1.getBlockY() + "&a, &e" + Utils.wand1.getBlockZ()));
                    // Cancelling keeps the left click from damaging or breaking the clicked block.
                    e.setCancelled(true);
                }

                // Check action
                if (e.getAction() == Action.RIGHT_CLICK_BLOCK) {

                    // Set wand 2
                    Utils.wand2 = e.getClickedBlock().getLocation();
                    // Right click sets the second corner, with the same shared static storage as
                    // corner one.
                    e.getPlayer().sendMessage(plugin.chatColor(prefix + "&aCorner &e#2 &aset at &e" + Utils.wand2.getBlockX()
                            + "&a, &e" + Utils.wand2.getBlockY() + "&a, &e" + Utils.wand2.getBlockZ()));
                    // Cancelling keeps the right click from using the clicked block, for example
                    // opening a chest.
                    e.setCancelled(true);
                }
            }

            // Check if item has meta
            if (e.getPlayer().getItemInHand().hasItemMeta() && e.getPlayer().getItemInHand().getItemMeta().hasDisplayName()) {

                // Check clicked item
                if (ChatColor.stripColor(e.getPlayer().getItemInHand().getItemMeta().getDisplayName()).equals("Chest Wand")) {

                    // Check if clicked block null
                    if (e.getClickedBlock() == null) {
                        return;
                    }

                    // Check block type
                    if (e.getClickedBlock().getType() == Material.CHEST) {

                        // Cancel
                        e.setCancelled(true);

                        // Get Item Info
                        String arenaname = ChatColor.stripColor(e.getPlayer().getItemInHand().getItemMeta().getLore().get(0).split(": ")[1]);
                        // Each of the first three lore lines must read "label: value", and the
                        // colors are stripped from the value. Line 0 gives the arena name, line 1
                        // the id and line 2 the island. A line without ": " makes [1] throw
                        // ArrayIndexOutOfBoundsException, and fewer than three lore lines makes
                        // get() throw.
                        String id = ChatColor.stripColor(e.getPlayer().getItemInHand().getItemMeta().getLore().get(1).split(": ")[1]);
                        // The island value is the third field of the stored chest entry.
                        String island = ChatColor.stripColor(e.getPlayer().getItemInHand().getItemMeta().getLore().get(2).split(": ")[1]);

                        // Get Location
                        Location loc = e.getClickedBlock().getLocation();

                        // Get Chests List
                        List<String> chests = SettingsManager.getArenas().getStringList("arenas." + arenaname + ".chests");
                        // Each entry is stored as "location:id:island". Entries are only appended
                        // and never checked, so clicking the same chest twice stores it twice.
                        chests.add(plugin.serializeLocation2(loc) + ":" + id + ":" + island);
                        SettingsManager.getArenas().set("arenas." + arenaname + ".chests", chests);
                        // The file is saved before the arena's chest list is reset from the config
                        // just below, so the file and the live arena hold the same list.
                        SettingsManager.getArenas().save();

                        // Update Arena Chests
                        plugin.getArenaManager().getArenaByName(arenaname).setChests(SettingsManager.getArenas().getStringList("arenas." + arenaname + ".chests"));

                        // Send Message
                        e.getPlayer().sendMessage(plugin.chatColor(prefix + "&aSuccesfully added chest to arena " + arenaname));
                    }
                }
            }
        }

        // Check if enabled in config
        if (Main.getInstance().getConfig().getBoolean("General.onJoinItems")) {

            // Check world list
            if (Main.getInstance().getConfig().getStringList("General.joinItemWorlds").contains(e.getPlayer().getWorld().getName())) {

                // Check if item in hand is air
                if (e.getPlayer().getItemInHand().getType().equals(Material.AIR)) {
                    // Air has no meta. This guard and the next two make sure getDisplayName below
                    // is read only from a named item.
                    return;
                }

                // Check if item has meta
                if (!e.getPlayer().getItemInHand().hasItemMeta()) {
                    return;
                }

                // check if item has name
                if (!e.getPlayer().getItemInHand().getItemMeta().hasDisplayName()) {
                    return;
                }

                // Get Clicked Item
                if (ChatColor.stripColor(e.getPlayer().getItemInHand().getItemMeta().getDisplayName()).equals(stripString(SettingsManager.getMessage().getString("ArenasItem.name")))) {

                    // Check action
                    if (e.getAction() == Action.PHYSICAL) {
                        // Physical actions such as pressure plates are ignored, so stepping on a
                        // plate while holding the item does not open the menu. The return also
                        // ends the handler.
                        return;
                    }

                    // Cancel
                    e.setCancelled(true);

                    // Open Arenas Inventory
                    e.getPlayer().openInventory(Utils.arenas());
                }

                // Get Clicked item
                if (ChatColor.stripColor(e.getPlayer().getItemInHand().getItemMeta().getDisplayName()).equals(stripString(SettingsManager.getMessage().getString("ShopItem.name")))) {

                    // Check action
                    if (e.getAction() == Action.PHYSICAL) {
                        // Physical actions do not open the shop either, and the return also ends
                        // the handler.
                        return;
                    }

                    // Cancel
                    e.setCancelled(true);

                    // Open Shop GUI
                    e.getPlayer().openInventory(swMenu(e.getPlayer()));
                }
            }
        }

        // Check if enabled in config
        if (Main.getInstance().getConfig().getBoolean("General.onJoinItems")) {

            // Check world list
            if (Main.getInstance().getConfig().getStringList("General.joinItemWorlds").contains(e.getPlayer().getWorld().getName())) {

                // Check itemin hand
                if (!e.getPlayer().getItemInHand().hasItemMeta()) {
                    // With join items on and the world listed, a hand without meta returns here,
                    // and that includes an empty hand. The in-arena hotbar section below is then
                    // never reached for that click.
                    return;
                }

                // Get clicked item
                if (ChatColor.stripColor(e.getPlayer().getItemInHand().getItemMeta().getDisplayName()).equals(stripString(SettingsManager.getMessage().getString("PartyGUI.item-name")))) {

                    // Check action
                    if (e.getAction() == Action.PHYSICAL) {
                        // Physical actions do not open the party menu either, and the return also
                        // ends the handler.
                        return;
                    }

                    // Cancel
                    e.setCancelled(true);

                    // Open Party GUI
                    e.getPlayer().openInventory(partyGui(e.getPlayer()));
                }
            }
        }

        // Check if player has a arena
        if (Main.getInstance().getArenaManager().getArenaByPlayer(e.getPlayer().getName()) != null) {

            // Get Player
            Player p = e.getPlayer();

            // Get Arena
            Arena arena = Main.getInstance().getArenaManager().getArenaByPlayer(p.getName());

            // Check if player is alive
            if (!arena.getIngame().contains(p.getName())) {
                // Only players in the in-game list use the lobby hotbar. Hotbar items are
                // identified by held slot, not by the item itself: slot 0 kits, 1 cages, 4 shop, 8
                // leave. Any item, or an empty hand, in that slot triggers the action.
                return;
            }

            // Check arena mode
            if (arena.getState() == GameState.LOBBY || arena.getState() == GameState.STARTING) {

                // Check if item in hand is kit item
                if (p.getInventory().getHeldItemSlot() == 0) {

                    // Check action
                    if (e.getAction() == Action.PHYSICAL) {
                        // Physical actions such as pressure plates do not open menus. The return
                        // ends the whole handler, so the slot checks after this one are skipped
                        // too.
                        return;
                    }

                    // Check kits count
                    if (Main.getInstance().getKitManager().getKitsList().size() > 28) {

                        // Open Shop GUI
                        p.openInventory(arena.shopKits(p));

                    } else {

                        // Open Kit Selection GUI
                        p.openInventory(arena.kitSelection());
                    }
                }

                // Check if cages item not disabled and held
                if (!Main.getInstance().getConfig().getBoolean("General.disable-cages-item") && p.getInventory().getHeldItemSlot() == 1) {

                    // Check action
                    if (e.getAction() == Action.PHYSICAL) {
                        return;
                    }

                    // With 29 or more cages the shop-cages view opens instead of the arena's
                    // cage selection; with 28 or fewer the arena's selection opens. Kits use
                    // the same threshold.
                    // Check cages count
                    if (Main.getInstance().getCageManager().getCages().size() > 28) {

                        // Open Shop GUI
                        p.openInventory(arena.shopCages(p));

                    } else {

                        // Open Cage GUI
                        p.openInventory(arena.cageSelection());
                    }
                }

                // Check if shop item not disabled and held
                if (!Main.getInstance().getConfig().getBoolean("General.disable-shop-item") && p.getInventory().getHeldItemSlot() == 4) {

                    // Check action
                    if (e.getAction() == Action.PHYSICAL) {
                        // Physical actions do not open the shop item's menu either, and the return
                        // also ends the handler.
                        return;
                    }

                    // Open Shop GUI
                    p.openInventory(swMenu(p));
                }

                // Check item in hand
                if (p.getInventory().getHeldItemSlot() == 8) {

                    // Check action
                    if (e.getAction() == Action.PHYSICAL) {
                        return;
                    }

                    // With leave-item-delay on, the first click schedules "sw leave" 65 ticks
                    // later, which is 3.25 s at 20 ticks per second. A second click before
                    // then cancels it. Tasks are keyed by player name, so each player has at
                    // most one pending leave.
                    // Check if leave item delay enabled in config
                    if (Main.getInstance().getConfig().getBoolean("General.leave-item-delay")) {

                        // Check if map contains
                        if (leaveTasks.containsKey(p.getName())) {

                            // Send Message
                            p.sendMessage(Main.getInstance().chatColor(SettingsManager.getMessage().getString("Teleport.cancelled")));

                            // Cancel task
                            leaveTasks.get(p.getName()).cancel();

                            // Remove from map
                            leaveTasks.remove(p.getName());

                        } else {

                            // Send Message
                            p.sendMessage(Main.getInstance().chatColor(SettingsManager.getMessage().getString("Teleport.line-1")));
                            // The countdown starts only when the map has no entry for this name,
                            // which the task's own removal guarantees after each run.
                            p.sendMessage(Main.getInstance().chatColor(SettingsManager.getMessage().getString("Teleport.line-2")));

                            // Task
                            BukkitTask task = new BukkitRunnable() {
                                // The task removes its own map entry on both paths, so a later
                                // click on slot 8 starts a fresh countdown instead of cancelling a
                                // finished task.
                                @Override
                                public void run() {

                                    // Check if player is online
                                    if (!p.isOnline()) {

                                        // Remove from map
                                        leaveTasks.remove(p.getName());
                                        // A player who went offline does not run the leave
                                        // command. The entry is still removed so the map does not
                                        // keep the name.
                                        return;
                                    }

                                    // Leave Game
                                    p.performCommand("sw leave");

                                    // Remove
                                    leaveTasks.remove(p.getName());
                                }

                            }.runTaskLater(Main.getInstance(), 65);

                            // Add Task to Map
                            leaveTasks.put(p.getName(), task);
                        }

                    } else {

                        // Perform Leave Command
                        p.performCommand("sw leave");
                    }
                }
            }
        }
    }

    // Map
    private Map<String, BukkitTask> leaveTasks = new HashMap<>();

    /**
     * This handler acts only while an arena is INGAME or REFILL. Alive players can use the compass
     * tracker, and spectators are kept from opening chests.
     */
    @EventHandler
    public void onInteract(PlayerInteractEvent e) {

        // Get player
        Player player = e.getPlayer();

        // Check if player has a arena
        if (Main.getInstance().getArenaManager().getArenaByPlayer(player.getName()) != null) {

            // Get Arena
            Arena arena = Main.getInstance().getArenaManager().getArenaByPlayer(player.getName());

            // Check arena mode
            if (!(arena.getState() == GameState.INGAME || arena.getState() == GameState.REFILL)) {
                return;
            }

            // Check if player alive
            if (arena.getIngame().contains(player.getName())) {

                // Check compass tracker
                if ((e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK)) {

                    // Check item in hand
                    if (player.getItemInHand().getType() == Material.COMPASS) {

                        // Check if enabled in config
                        if (Main.getInstance().getConfig().getBoolean("CompassTracker.enabled")) {

                            // Check Version
                            if (!Bukkit.getVersion().contains("1.8")) {

                                // Check item in off hand
                                if (e.getHand().equals(EquipmentSlot.OFF_HAND)) {

                                    // Cancel
                                    return;
                                }
                            }

                            // Check cooldown
                            if (Utils.hasCooldown(player, Main.getInstance().getConfig().getInt("CompassTracker.cooldown"), Main.getInstance().chatColor(prefix + SettingsManager.getMessage().getString("CompassTracker.cooldown")))) {
                                // A true result means the player is still cooling down, and the
                                // click ends without tracking.
                                return;
                            }

                            // Get neares player
                            String nearest = getNearestPlayer(player, arena.getIngame());
                            // split[0] is the target name and split[1] the distance. Minecraft
                            // player names hold only letters, digits and underscores, so the
                            // single ':' added by getNearestPlayer is the only separator.
                            String[] split = nearest.split(":");

                            // Get Distance
                            // The distance is rounded to whole blocks for display: 12.634 becomes
                            // 13, and 12.4 becomes 12.
                            int distance = Math.round(Float.valueOf(split[1]));
                            ItemStack item = player.getItemInHand();
                            ItemMeta meta = item.getItemMeta();
                            // The held compass is renamed with the same %player% and %distance%
                            // values that the chat message uses.
                            meta.setDisplayName(Main.getInstance().chatColor(SettingsManager.getMessage().getString("CompassTracker.item-name").replace("%player%", split[0]).replace("%distance%", "" + distance)));
                            item.setItemMeta(meta);

                            // Set compass target
                            player.setCompassTarget(Bukkit.getPlayer(split[0]).getLocation());

                            // Send Message
                            player.sendMessage(prefix + Main.getInstance().chatColor(SettingsManager.getMessage().getString("CompassTracker.message").replace("%player%", split[0]).replace("%distance%", "" + distance)));
                        }
                    }
                }

            }

            // Check if player is spectating
            if (arena.getSpectators().contains(player.getName())) {

                // Check if right click clicked a chest
                if (e.getAction() == Action.RIGHT_CLICK_BLOCK && e.getClickedBlock().getType() == Material.CHEST) {

                    // Cancel
                    e.setCancelled(true);
                }
            }
        }
    }

    /**
     * Get Nearest Player
     * @param player get player
     * @param alives get alive players
     * @return return string
     */
    public String getNearestPlayer(Player player, List<String> alives) {

        // Distance
        double nearestDistance = 0;

        // Get player
        Player nearestPlayer = null;

        // Loop through alives
        for (String name : alives) {

            // Get player
            Player other = Bukkit.getPlayer(name);

            // Check if player is equal
            if (player == other) {
                // The clicker is skipped so the compass never points at the player holding it.
                continue;
            }

            // Get Distance
            double distance = other.getLocation().distance(player.getLocation());

            // Check if nearest player is null or distance is near
            if (nearestPlayer == null || distance < nearestDistance) {

                // Get nearest player
                nearestPlayer = other;

                // Get Distance
                nearestDistance = distance;
            }
        }
        // The result is "name:distance", for example "name:12.634". Location.distance takes the
        // square root, so the value is in blocks, not squared.
        // Location.distance throws IllegalArgumentException for two different worlds, so every
        // listed player must share the clicker's world.
        return nearestPlayer.getName() + ":" + nearestDistance;
    }

    /**
     * Replace Colors
     * @param string string
     * @return return string
     */
    public String stripString(String string) {

        // Return the strings without these color codes and eff codes
        string = string.replace("&4", "").replace("&c", "").replace("&6", "").replace("&6", "").replace("&e", "").replace("&2", "").replace("&a", "").replace("&b", "").replace("&3", "").replace("&1", "").replace("&9", "").replace("&d", "").replace("&5", "").replace("&f", "").replace("&7", "").replace("&8", "").replace("&0", "").replace("&l", "").replace("&n", "");

        // Only the listed &-codes are removed. Others such as &k, &m, &o and &r stay in the text.
        // Example: "&a&lSolo" becomes "Solo". Sign lines and item names are compared against this
        // result after ChatColor.stripColor, so a message that uses an unlisted code will never
        // match.
        return string;
    }

    /**
     * Get Inventory
     * @param size size
     * @param name name
     * @return inventory
     */
    private Inventory inv(int size, String name) {

        // Create Inventory
        Inventory gui = Bukkit.createInventory(null, size, ChatColor.translateAlternateColorCodes('&', name));

        // Get Fill Material
        ItemStack black;
        // frame-material is written as "NAME" or "NAME:data". NAME must be an exact Material enum
        // name, or valueOf throws IllegalArgumentException. data is parsed as a byte, so it must
        // lie between -128 and 127.
        String[] pane = plugin.getConfig().getString("GUI-Inventories.frame-material").split(":");
        if (pane.length > 1) {
            // The data value becomes the stack's durability, which older servers use to pick the
            // item variant.
            black = new ItemStack(Material.valueOf(pane[0]), 1, (short) Byte.valueOf(pane[1]).byteValue());
        } else {
            black = new ItemStack(Material.valueOf(pane[0]), 1);
        }

        // Get Fill Meta
        ItemMeta meta = black.getItemMeta();
        // A single-space name makes hovering over a frame pane show a blank name.
        meta.setDisplayName(" ");
        black.setItemMeta(meta);

        // Loop
        for (int i : new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 17, 18, 26, 27, 35, 36, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53}) {

            // Set Item to inventory
            gui.setItem(i, black);
        }

        // The filled slots form the outer ring of a 6×9 grid: rows 0 and 5, plus columns 0 and 8
        // of rows 1 to 4. For example, 17 is row 1, column 8.
        return gui;
    }

    /**
     * Shop Menu
     * @param player get player
     * @return return inventory
     */
    public Inventory swMenu(final Player player) {

        // Create Inventory
        Inventory inv = inv(54, ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Items.shop.shop-menu")));

        //Get Kit Item
        ItemStack enchant;
        // Each shop icon uses the same "NAME" or "NAME:data" format as the frame, with the same
        // exceptions. The icons sit at 11, 13, 15, 22 and 40 inside the frame. Slot 49 is on the
        // bottom frame row, so the coins icon replaces that pane.
        String[] split = Main.getInstance().getConfig().getString("GUI-Inventories.Shop.kits").split(":");
        if (split.length > 1) {
            enchant = new ItemStack(Material.valueOf(split[0]), 1, (short) Byte.valueOf(split[1]).byteValue());
        } else {
            enchant = new ItemStack(Material.valueOf(split[0]));
        }

        // Get Kit Item Meta
        ItemMeta meta = enchant.getItemMeta();
        meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Items.shop.kits")));

        // Get Lore
        List<String> lore = SettingsManager.getMessage().getStringList("Items.shop.kits-lore");
        List<String> nLore = new ArrayList<>();
        for (String line : lore) {
            nLore.add(ChatColor.translateAlternateColorCodes('&', line));
        }

        // Replace
        meta.setLore(nLore);
        enchant.setItemMeta(meta);

        // Set Item
        inv.setItem(11, enchant);

        //Get Trail Item
        ItemStack tnt;
        String[] esplit = Main.getInstance().getConfig().getString("GUI-Inventories.Shop.trails").split(":");
        if (esplit.length > 1) {
            tnt = new ItemStack(Material.valueOf(esplit[0]), 1, (short) Byte.valueOf(esplit[1]).byteValue());
        } else {
            tnt = new ItemStack(Material.valueOf(esplit[0]));
        }

        // Get Trail Item Meta
        ItemMeta tMeta = tnt.getItemMeta();
        tMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Items.shop.trails")));

        // Get Lore
        List<String> tlore = SettingsManager.getMessage().getStringList("Items.shop.trails-lore");
        List<String> ntLore = new ArrayList<>();
        for (String line : tlore) {
            ntLore.add(ChatColor.translateAlternateColorCodes('&', line));
        }

        // Replace
        tMeta.setLore(ntLore);
        tnt.setItemMeta(tMeta);

        // Set Item
        inv.setItem(13, tnt);

        //Get Cage Item
        ItemStack wood;
        String[] wsplit = Main.getInstance().getConfig().getString("GUI-Inventories.Shop.cages").split(":");
        if (wsplit.length > 1) {
            wood = new ItemStack(Material.valueOf(wsplit[0]), 1, (short) Byte.valueOf(wsplit[1]).byteValue());
        } else {
            wood = new ItemStack(Material.valueOf(wsplit[0]));
        }

        // Get Cage Item Meta
        ItemMeta wMeta = wood.getItemMeta();
        wMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Items.shop.cages")));

        // Get Lore
        List<String> wlore = SettingsManager.getMessage().getStringList("Items.shop.cages-lore");
        List<String> nwLore = new ArrayList<>();
        for (String line : wlore) {
            nwLore.add(ChatColor.translateAlternateColorCodes('&', line));
        }

        // Replace
        wMeta.setLore(nwLore);
        wood.setItemMeta(wMeta);

        // Set Item
        inv.setItem(15, wood);

        //Get Perk Item
        ItemStack pearl;
        String[] psplit = Main.getInstance().getConfig().getString("GUI-Inventories.Shop.perks").split(":");
        if (psplit.length > 1) {
            pearl = new ItemStack(Material.valueOf(psplit[0]), 1, (short) Byte.valueOf(psplit[1]).byteValue());
        } else {
            pearl = new ItemStack(Material.valueOf(psplit[0]));
        }

        // Get Perk Item Meta
        ItemMeta peMeta = pearl.getItemMeta();
        peMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Items.shop.perks")));

        // Get Lore
        List<String> pelore = SettingsManager.getMessage().getStringList("Items.shop.perks-lore");
        List<String> nPeLore = new ArrayList<>();
        for (String line : pelore) {
            nPeLore.add(ChatColor.translateAlternateColorCodes('&', line));
        }

        // Replace
        peMeta.setLore(nPeLore);
        pearl.setItemMeta(peMeta);

        // Set Item
        inv.setItem(22, pearl);

        //Get Stat Item
        ItemStack skull;
        String[] ssplit = Main.getInstance().getConfig().getString("GUI-Inventories.Shop.stats").split(":");
        if (ssplit.length > 1) {
            skull = new ItemStack(Material.valueOf(ssplit[0]), 1, (short) Byte.valueOf(ssplit[1]).byteValue());
        } else {
            skull = new ItemStack(Material.valueOf(ssplit[0]));
        }

        // Get Stat Item Meta
        ItemMeta sMeta = skull.getItemMeta();
        sMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Items.shop.stats")));

        // Get Lore
        List<String> slore = SettingsManager.getMessage().getStringList("Items.shop.stats-lore");
        List<String> nsLore = new ArrayList<>();
        for (String line : slore) {

            // Replace
            nsLore.add(ChatColor.translateAlternateColorCodes('&', line).replace("%kills%", "" + Main.getInstance().getPlayerDataManager().getData(player).getKills())
                    .replace("%deaths%", "" + Main.getInstance().getPlayerDataManager().getData(player).getDeaths())
                    .replace("%wins%", "" + Main.getInstance().getPlayerDataManager().getData(player).getWins())
                    .replace("%arrows_launched%", "" + Main.getInstance().getPlayerDataManager().getData(player).getProjectiles_launched())
                    .replace("%arrows_hit%", "" + Main.getInstance().getPlayerDataManager().getData(player).getProjectiles_hit())
                    .replace("%blocks_breaked%", "" + Main.getInstance().getPlayerDataManager().getData(player).getBlocks_broken())
                    .replace("%blocks_placed%", "" + Main.getInstance().getPlayerDataManager().getData(player).getBlocks_placed()));
        }
        // Placeholders are replaced after color translation, so the stat values appear as plain
        // digits in the lore line's current color.
        sMeta.setLore(nsLore);
        skull.setItemMeta(sMeta);

        // Set Item
        inv.setItem(40, skull);

        //Get Coins Item
        ItemStack nether;
        String[] nsplit = Main.getInstance().getConfig().getString("GUI-Inventories.Shop.coins-souls").split(":");
        if (nsplit.length > 1) {
            nether = new ItemStack(Material.valueOf(nsplit[0]), 1, (short) Byte.valueOf(nsplit[1]).byteValue());
        } else {
            nether = new ItemStack(Material.valueOf(nsplit[0]));
        }

        // Get Coins Item Meta
        ItemMeta nMeta = nether.getItemMeta();
        nMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Items.shop.coins")));

        // Get Lore
        List<String> nlore = SettingsManager.getMessage().getStringList("Items.shop.coins-lore");
        List<String> nNLore = new ArrayList<>();
        for (String line : nlore) {

            // Replace
            nNLore.add(ChatColor.translateAlternateColorCodes('&', line).replace("%coins%", "" + Main.getInstance().getPlayerDataManager().getData(player).getMoney())
                    .replace("%souls%", "" + Main.getInstance().getPlayerDataManager().getData(player).getSouls()));
        }
        // %coins% is filled from the player's money, and %souls% from the player's souls.
        nMeta.setLore(nNLore);
        nether.setItemMeta(nMeta);

        // Set Item
        inv.setItem(49, nether);

        return inv;
    }

    /**
     * Get Party GUI
     * @param player get player
     * @return inventory
     */
    public Inventory partyGui(Player player) {

        // Create Inventory
        Inventory inv = Bukkit.createInventory(null, 27, ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("PartyGUI.menu-name")));

        // Check player data if considered party
        if (Main.getInstance().getPlayerDataManager().getData(player).getParty() != null) {

            // Check if party leader
            if (Main.getInstance().getPlayerDataManager().getData(player).getParty().getLeader().equals(player)) {

                //Get Invite Item
                ItemStack diamond;
                // The material is written as "NAME" or "NAME:data". With exactly one ':', the
                // whole "NAME:data" is matched and data is also set as durability. With more than
                // one ':', the else branch uses only split[0]. If nothing matches, get() on the
                // empty result throws NoSuchElementException.
                String[] split = SettingsManager.getMessage().getString("PartyGUI.invite-material").split(":");
                if (split.length == 2) {
                    diamond = new ItemStack(XMaterial.matchXMaterial(split[0] + ":" + split[1]).get().parseMaterial(), 1, (short) Byte.valueOf(split[1]).byteValue());
                } else {
                    diamond = new ItemStack(XMaterial.matchXMaterial(split[0]).get().parseMaterial());
                }

                // Get Invite Item Meta
                ItemMeta meta = diamond.getItemMeta();
                meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("PartyGUI.invite-name")));
                diamond.setItemMeta(meta);

                // Set Item
                inv.setItem(10, diamond);

                //Get Members Item
                ItemStack eye;
                String[] membersSplit = SettingsManager.getMessage().getString("PartyGUI.members-material").split(":");
                if (membersSplit.length == 2) {
                    eye = new ItemStack(XMaterial.matchXMaterial(membersSplit[0] + ":" + membersSplit[1]).get().parseMaterial(), 1, (short) Byte.valueOf(membersSplit[1]).byteValue());
                } else {
                    eye = new ItemStack(XMaterial.matchXMaterial(membersSplit[0]).get().parseMaterial());
                }

                // Get Members Item Meta
                ItemMeta mMeta = eye.getItemMeta();
                mMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("PartyGUI.members-name")));
                eye.setItemMeta(mMeta);

                // Set Item
                inv.setItem(13, eye);

                // Get Leave Item
                ItemStack bar;
                String[] leaveSplit = SettingsManager.getMessage().getString("PartyGUI.leave-material").split(":");
                if (leaveSplit.length == 2) {
                    bar = new ItemStack(XMaterial.matchXMaterial(leaveSplit[0] + ":" + leaveSplit[1]).get().parseMaterial(), 1, (short) Byte.valueOf(leaveSplit[1]).byteValue());
                } else {
                    bar = new ItemStack(XMaterial.matchXMaterial(leaveSplit[0]).get().parseMaterial());
                }

                // Get Leave Item Meta
                ItemMeta lMeta = bar.getItemMeta();
                lMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("PartyGUI.leave-name")));
                bar.setItemMeta(lMeta);

                // Set Item
                inv.setItem(16, bar);
            } else {

                //Get Members Item
                ItemStack eye;
                String[] membersSplit = SettingsManager.getMessage().getString("PartyGUI.members-material").split(":");
                if (membersSplit.length == 2) {
                    eye = new ItemStack(XMaterial.matchXMaterial(membersSplit[0] + ":" + membersSplit[1]).get().parseMaterial(), 1, (short) Byte.valueOf(membersSplit[1]).byteValue());
                } else {
                    eye = new ItemStack(XMaterial.matchXMaterial(membersSplit[0]).get().parseMaterial());
                }

                // Get Members Item Meta
                ItemMeta mMeta = eye.getItemMeta();
                mMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("PartyGUI.members-name")));
                eye.setItemMeta(mMeta);

                // Set Item
                inv.setItem(10, eye);

                // Get Leave Item
                ItemStack bar;
                String[] leaveSplit = SettingsManager.getMessage().getString("PartyGUI.leave-material").split(":");
                if (leaveSplit.length == 2) {
                    bar = new ItemStack(XMaterial.matchXMaterial(leaveSplit[0] + ":" + leaveSplit[1]).get().parseMaterial(), 1, (short) Byte.valueOf(leaveSplit[1]).byteValue());
                } else {
                    bar = new ItemStack(XMaterial.matchXMaterial(leaveSplit[0]).get().parseMaterial());
                }

                // Get Leave Item Meta
                ItemMeta lMeta = bar.getItemMeta();
                lMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("PartyGUI.leave-name")));
                bar.setItemMeta(lMeta);

                // Set Item
                inv.setItem(16, bar);
            }

        } else {

            // Get Create Party Item
            ItemStack iron;
            String[] createSplit = SettingsManager.getMessage().getString("PartyGUI.not-in-party-material").split(":");
            if (createSplit.length == 2) {
                iron = new ItemStack(XMaterial.matchXMaterial(createSplit[0] + ":" + createSplit[1]).get().parseMaterial(), 1, (short) Byte.valueOf(createSplit[1]).byteValue());
            } else {
                iron = new ItemStack(XMaterial.matchXMaterial(createSplit[0]).get().parseMaterial());
            }

            // Get Create Party Item Meta
            ItemMeta iMeta = iron.getItemMeta();
            iMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("PartyGUI.not-in-party-name")));
            iron.setItemMeta(iMeta);

            // Set Item
            inv.setItem(13, iron);
        }

        // Layout in the 27-slot menu: a leader gets invite at 10, members at 13 and leave at 16.
        // Other members get members at 10 and leave at 16. A player with no party gets only the
        // create item at 13.
        return inv;
    }

    // Give the join items to a player who joins in a listed world
    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        if (!plugin.getConfig().getBoolean("General.onJoinItems")) return;
        if (!plugin.getConfig().getStringList("General.joinItemWorlds").contains(e.getPlayer().getWorld().getName())) return;
        e.getPlayer().getInventory().setItem(0, joinItem(SettingsManager.getMessage().getString("ArenasItem.material"), "ArenasItem.name"));
        e.getPlayer().getInventory().setItem(4, joinItem(SettingsManager.getMessage().getString("ShopItem.material"), "ShopItem.name"));
        e.getPlayer().getInventory().setItem(8, joinItem(partyItemMaterial, "PartyGUI.item-name"));
    }

    // The material is written as "NAME" or "NAME:data", as for the party menu items
    private ItemStack joinItem(String material, String nameKey) {
        ItemStack item;
        String[] split = material.split(":");
        if (split.length == 2) {
            item = new ItemStack(XMaterial.matchXMaterial(split[0] + ":" + split[1]).get().parseMaterial(), 1, (short) Byte.valueOf(split[1]).byteValue());
        } else {
            item = new ItemStack(XMaterial.matchXMaterial(split[0]).get().parseMaterial());
        }
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString(nameKey)));
        item.setItemMeta(meta);
        return item;
    }
}
