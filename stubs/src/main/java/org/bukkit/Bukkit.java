// Stand-in for the Bukkit API of a 1.12.2 Minecraft server (no server is available here).
package org.bukkit;

import java.util.Collection;
import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

public final class Bukkit {

    /**
     * setServer may replace or clear this in the stub, while Bukkit's setServer throws
     * UnsupportedOperationException once a server is set.
     */
    private static Server server;

    private Bukkit() {
    }

    public static Server getServer() { return server; }

    /** Sets the server; the stand-in server also unsets it (null) when it stops. */
    public static void setServer(Server server) { Bukkit.server = server; }

    public static String getVersion() { return server.getVersion(); }

    public static Collection<? extends Player> getOnlinePlayers() { return server.getOnlinePlayers(); }

    public static Player getPlayer(String name) { return server.getPlayer(name); }

    public static Player getPlayer(UUID id) { return server.getPlayer(id); }

    public static World getWorld(String name) { return server.getWorld(name); }

    public static PluginManager getPluginManager() { return server.getPluginManager(); }

    public static BukkitScheduler getScheduler() { return server.getScheduler(); }

    public static ServicesManager getServicesManager() { return server.getServicesManager(); }

    public static Messenger getMessenger() { return server.getMessenger(); }

    public static ConsoleCommandSender getConsoleSender() { return server.getConsoleSender(); }

    public static boolean dispatchCommand(CommandSender sender, String commandLine) { return server.dispatchCommand(sender, commandLine); }

    /** The server's logger (the global "Minecraft" logger while no server is set). */
    public static Logger getLogger() { return server != null ? server.getLogger() : Logger.getLogger("Minecraft"); }

    public static Inventory createInventory(InventoryHolder owner, int size, String title) { return server.createInventory(owner, size, title); }

    public static ScoreboardManager getScoreboardManager() { return server.getScoreboardManager(); }
}
