/*
 * Serves PlaceholderAPI placeholders under the "ProSkywars" identifier, turning a requested name
 * into text for one player. Each request is matched by exact, case-sensitive comparison against a
 * fixed set of names, and the first match returns. Statistic and selection names read the player's
 * stored record from the player data manager. "maxsouls" picks a config value by permission, and
 * "time" formats the timer of the player's current arena.
 */
package com.qualeza.minigame.Utils;

import com.qualeza.minigame.Main;
import com.qualeza.minigame.gamemanager.Arena;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;

public class PlaceHolders extends PlaceholderExpansion {

    /**
     * Only the metadata getters read this field; placeholder lookups go through Main.getInstance()
     * instead.
     */
    private Main plugin;

    public PlaceHolders(Main plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean persist() {
        // Returning true keeps the expansion registered when PlaceholderAPI reloads its
        // expansions.
        return true;
    }

    @Override
    public boolean canRegister() {
        return true;
    }

    @Override
    public String getAuthor() {
        // The author list is rendered with List.toString, so two authors appear as "[A, B]".
        return plugin.getDescription().getAuthors().toString();
    }

    @Override
    public String getIdentifier() {
        // This identifier is the placeholder prefix, so names are written as %ProSkywars_kills%.
        return "ProSkywars";
    }

    @Override
    public String getVersion() {
        return plugin.getDescription().getVersion();
    }

    @Override
    public String onPlaceholderRequest(Player player, String identifier) {

        // Every numeric branch fetches the record again and converts the value with
        // String.valueOf, so a kill count of 12 renders as "12".
        if(identifier.equals("kills")) {
            return String.valueOf(Main.getInstance().getPlayerDataManager().getData(player).getKills());
        }

        if(identifier.equals("deaths")) {
            return String.valueOf(Main.getInstance().getPlayerDataManager().getData(player).getDeaths());
        }

        if(identifier.equals("wins")) {
            return String.valueOf(Main.getInstance().getPlayerDataManager().getData(player).getWins());
        }

        if(identifier.equals("money")) {
            return String.valueOf(Main.getInstance().getPlayerDataManager().getData(player).getMoney());
        }

        if(identifier.equals("souls")) {
            return String.valueOf(Main.getInstance().getPlayerDataManager().getData(player).getSouls());
        }

        if(identifier.equals("projectilesLaunched")) {
            return String.valueOf(Main.getInstance().getPlayerDataManager().getData(player).getProjectiles_launched());
        }

        if(identifier.equals("projectilesHit")) {
            return String.valueOf(Main.getInstance().getPlayerDataManager().getData(player).getProjectiles_hit());
        }

        if(identifier.equals("blocksBreaked")) {
            return String.valueOf(Main.getInstance().getPlayerDataManager().getData(player).getBlocks_broken());
        }

        if(identifier.equals("blocksPlaced")) {
            return String.valueOf(Main.getInstance().getPlayerDataManager().getData(player).getBlocks_placed());
        }

        if(identifier.equals("kit")) {
            // The selected kit, cage and trail are returned exactly as stored, with no conversion.
            return Main.getInstance().getPlayerDataManager().getData(player).getSelectedKit();
        }

        if(identifier.equals("cage")) {
            return Main.getInstance().getPlayerDataManager().getData(player).getSelectedCage();
        }

        if(identifier.equals("trail")) {
            return Main.getInstance().getPlayerDataManager().getData(player).getSelectedTrail();
        }

        if(identifier.equals("maxsouls")) {
            String max;
            // Permission order matters: a player holding both souls1 and souls2 gets the vip1
            // value, because souls1 is checked first. With no player, the default applies.
            if(player != null && player.hasPermission("proskywars.souls1")) {
                max = Main.getInstance().getConfig().getString("Souls.vip1Souls");
            } else if(player != null && player.hasPermission("proskywars.souls2")) {
                max = Main.getInstance().getConfig().getString("Souls.vip2Souls");
            } else {
                // getString returns the configured text unchanged, or null when the key is absent.
                max = Main.getInstance().getConfig().getString("Souls.defaultSouls");
            }
            return max;
        }

        if(identifier.equals("time")) {
            // Arenas are found by player name, and a player outside any arena gets an empty
            // string.
            Arena arena = Main.getInstance().getArenaManager().getArenaByPlayer(player.getName());
            if (arena != null) {
                return arena.getTimer().formatTime();
            }
            return "";
        }



        // Any name not matched above yields null.
        return null;
    }
}
