/*
 * Keeps one private stats hologram per online player at a shared location, filled from the
 * Hologram message lines with that player's figures. setStats moves or removes the existing
 * holograms when the location changes. updateStats rebuilds each one so the numbers are current,
 * and createStats does the building. All three reach the per-player holder through PlayerData, and
 * that holder must already exist.
 */
package com.qualeza.minigame.Utils;

import com.gmail.filoghost.holographicdisplays.api.Hologram;
import com.gmail.filoghost.holographicdisplays.api.HologramsAPI;
import com.qualeza.minigame.Main;
import com.qualeza.minigame.Player.PlayerData;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class HologramsManager {

    Hologram leaderboardHologram;

    Location stats;
    Location leaderboard;
    private Main plugin;

    public HologramsManager(Main plugin) {
        this.plugin = plugin;
    }

    public void setStats(Location stats) {
        this.stats = stats;

        for (Player player : Bukkit.getOnlinePlayers()) {
            PlayerData data = plugin.getPlayerDataManager().getData(player);

            // Players without a holder are skipped; a holder with no hologram gets one built,
            // which createStats skips while stats is null.
            if (data.getHologram() != null)
                if (data.getHologram().getHologram() != null) {
                    if (stats != null)
                        data.getHologram().getHologram().teleport(stats);
                    else {
                        data.getHologram().getHologram().delete();
                        data.getHologram().setHologram(null);
                    }
                } else
                    createStats(player, data);
        }
    }

    public void updateStats(Location stats) {
        this.stats = stats;

        for (Player player : Bukkit.getOnlinePlayers()) {
            PlayerData data = plugin.getPlayerDataManager().getData(player);

            // A hologram not built yet (within 20 ticks of login, or with no stats location) is
            // left to its own build.
            if (data.getHologram() == null || data.getHologram().getHologram() == null)
                continue;

            data.getHologram().getHologram().delete();

            createStats(player, data);

            // After the rebuild the hologram is teleported to the given location, which is the
            // same value createStats already used, since this.stats was set above.
            data.getHologram().getHologram().teleport(stats);

        }
    }

    public void createStats(Player player, PlayerData data) {
        if (stats == null)
            return;

        if (data.getHologram().getHologram() != null)
            data.getHologram().getHologram().delete();

        data.getHologram().setHologram(HologramsAPI.createHologram(plugin, stats));
        // The hologram is shown only to its owner and hidden from everyone else, so each player
        // sees just their own numbers.
        data.getHologram().getHologram().getVisibilityManager().showTo(player);
        data.getHologram().getHologram().getVisibilityManager().setVisibleByDefault(false);

        for (String s : SettingsManager.getMessage().getStringList("Hologram")) {

            // Each placeholder becomes the matching PlayerData value as text: a line "Kills:
            // %kills%" with 12 kills reads "Kills: 12", and placeholders not listed stay literal.
            String text = s
                    .replace("%name%", data.getName())
                    .replace("%kills%", data.getKills() + "")
                    .replace("%deaths%", data.getDeaths() + "")
                    .replace("%coins%", data.getMoney() + "")
                    .replace("%souls%", data.getSouls() + "")
                    .replace("%wins%", data.getWins() + "")
                    .replace("%projectileslaunched%", data.getProjectiles_launched() + "")
                    .replace("%projectileshit%", data.getProjectiles_hit() + "")
                    .replace("%blocksplaced%", data.getBlocks_placed() + "")
                    .replace("%blocksbroken%", data.getBlocks_broken() + "");

            data.getHologram().getHologram().appendTextLine(ChatColor.translateAlternateColorCodes('&', text));
        }
    }
}
