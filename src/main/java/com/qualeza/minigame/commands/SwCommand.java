/*
 * Handles /sw for players. "leave" takes a player out of their arena by running the quit
 * listener's steps and then showing everyone to them again; anything else prints the usage line.
 */
package com.qualeza.minigame.commands;

import com.qualeza.minigame.Main;
import com.qualeza.minigame.Utils.SettingsManager;
import com.qualeza.minigame.gamemanager.Arena;
import com.qualeza.minigame.listeners.PlayerQuit;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerQuitEvent;

public class SwCommand implements CommandExecutor {

    Main plugin;
    private PlayerQuit quit;

    public SwCommand(Main main) {
        this.plugin = main;
        // A listener instance of its own, used only to call onQuit directly.
        this.quit = new PlayerQuit(main);
    }

    /**
     * Kept raw; chatColor translates it together with the rest of each message.
     */
    private String prefix = SettingsManager.getMessage().getString("Prefix");

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String cmdname, String[] args) {
        // Returning false makes Bukkit send the command's usage message to a sender that is not a
        // player.
        if (!(sender instanceof Player)) {
            return false;
        }
        Player player = (Player) sender;
        if (args.length == 1 && args[0].equalsIgnoreCase("leave")) {
            Arena arena = plugin.getArenaManager().getArenaByPlayer(player.getName());
            if (arena == null) {
                player.sendMessage(plugin.chatColor(prefix + "&cYou are not in an arena!"));
                return true;
            }
            // The steps of a quitting player, run on an event that is not fired: the player stays
            // online, so he sees everyone again as at the round's end
            quit.onQuit(new PlayerQuitEvent(player, null));
            arena.showAll(player);
        } else {
            player.sendMessage(plugin.chatColor("&b/sw leave - &aLeaves your arena."));
        }
        return true;
    }
}
