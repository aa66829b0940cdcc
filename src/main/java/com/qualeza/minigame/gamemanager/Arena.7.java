package com.qualeza.minigame.gamemanager;

import com.alessiodp.parties.api.interfaces.PartyPlayer;
import com.qualeza.minigame.Main;
import com.qualeza.minigame.Utils.SettingsManager;
import com.qualeza.minigame.managers.ScoreboardManager;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.potion.PotionEffect;

/**
 * A single arena: its roster by name, per-player kills and teams. Capacity is maxPlayers times
 * teamSize players.
 */
public class Arena implements Listener {

    /**
     * Players are tracked by name, and the duplicate check and kill counts are keyed the same way.
     */
    private List<String> ingame;
    private int maxPlayers, minPlayers;
    private Map<String, Integer> kills;

    private String prefix = ChatColor.translateAlternateColorCodes(
            '&', SettingsManager.getMessage().getString("Prefix")
    );
    /**
     * When this is true the lobby scoreboard is not shown. It is read once when the arena is
     * created, so config changes later don't affect existing arenas.
     */
    private boolean lobbyscoreboard = Main.getInstance().getConfig().getBoolean("General.disable-lobby-scoreboard");

    private List<Teams> teams;
    private int teamSize;

    // Admits a player into the arena; a party leader brings the whole party onto one team.
    public void joinPlayer(Player player) {
        // A finished arena with nobody left is reset by the next join attempt, so that joiner
        // starts from a fresh state. The reset happens before the capacity and state checks.
        if (getState() == GameState.END && ingame.size() == 0) {
            resetArena();
        }

        // Capacity in players is maxPlayers times teamSize. For example, 8 and 2 give 16. This
        // only checks for one free slot; the party branches recheck with the whole party's size.
        if (getIngame().size() < (maxPlayers) * teamSize) {
            if (!getIngame().contains(player.getName())) {
                // Joining is allowed only in LOBBY or STARTING; in any other state the player gets
                // Error.game-started.
                if (getState() == GameState.LOBBY || getState() == GameState.STARTING) {
                    // There are two party sources: the Parties API when enabled, otherwise the
                    // party kept in this plugin's player data.
                    if (Main.getInstance().partyEnabled()) {
                        PartyPlayer partyPlayer = Main.getInstance().getParties().getPartyPlayer(player.getUniqueId());
                        if (partyPlayer.isInParty()) {
                            com.alessiodp.parties.api.interfaces.Party party = Main.getInstance().getParties().getParty(partyPlayer.getPartyId());
                            // An unknown party id ends the attempt silently.
                            if (party == null) {
                                return;
                            }

                            // Only the party leader can join for the party; other members get
                            // Error.not-party-leader.
                            if (party.getLeader().equals(player.getUniqueId())) {
                                // The whole online party must fit into one team. If it doesn't and
                                // teamSize is above 1, nothing happens and no message is sent.
                                if (party.getOnlineMembers().size() <= teamSize) {
                                    // The whole online party must fit in the remaining capacity.
                                    // For example, with 14 in game, a party of 3 and a capacity of
                                    // 16, 17 exceeds 16 and the join is refused without any
                                    // message.
                                    if (party.getOnlineMembers().size() + ingame.size() <= (maxPlayers) * teamSize) {
                                        // JOIN
                                        Teams teams = null;
                                        // Only the first team in the list is taken, because the
                                        // leader's team is set on the first pass and later passes
                                        // find it non-null. Unlike the built-in party branch, this
                                        // loop does not require the team to be empty.
                                        for (Teams others : this.teams) {
                                            if (Main.getInstance().getPlayerDataManager().getData(player).getTeam() == null) {
                                                teams = others;
                                                Main.getInstance().getPlayerDataManager().getData(player).setTeam(others);
                                            }
                                        }

                                        // Only the leader is told; execution continues into the
                                        // member loop.
                                        if (teams == null) {
                                            player.sendMessage(Main.getInstance().chatColor(prefix + SettingsManager.getMessage().getString("Error.team-not-available")));
                                        }


                                        for (PartyPlayer partyPlayers : party.getOnlineMembers()) {
                                            // Bukkit.getPlayer gives null for players who aren't
                                            // online, so offline members are skipped.
                                            Player online = Bukkit.getPlayer(partyPlayers.getPlayerUUID());
                                            if (online != null && online.isOnline()) {

                                                // The name is added before the broadcast so that
                                                // %ingame% already counts the joiner.
                                                getIngame().add(online.getName());
                                                broadcast(this.prefix + SettingsManager.getMessage().getString("Arena-Broadcast.player-join").replace("%player%", online.getName()).replace("%ingame%", String.valueOf(ingame.size())).replace("%max%", String.valueOf((maxPlayers) * teamSize)));

                                                // Level and exp are stored in player data before
                                                // being zeroed. Reversing these steps would store
                                                // zeros.
                                                Main.getInstance().getPlayerDataManager().getData(online).setLevel(online.getLevel());
                                                Main.getInstance().getPlayerDataManager().getData(online).setExp(online.getExp());
                                                online.setLevel(0);
                                                online.setExp(0);
                                                online.setAllowFlight(false);
                                                online.setFlying(false);
                                                if (getState() == GameState.LOBBY) {
                                                    online.teleport(getLobbySpawn());
                                                } else {
                                                    // In STARTING the player goes straight to the team
                                                    // spawn, centred on the block by adding 0.5 on each
                                                    // axis. For example, block 10, 64, -3 becomes 10.5,
                                                    // 64.5, -2.5. The team used here is the one picked
                                                    // for the leader above.
                                                    online.teleport(new Location(teams.getSpawn().getWorld(), teams.getSpawn().getBlockX() + 0.5, teams.getSpawn().getBlockY() + 0.5, teams.getSpawn().getBlockZ() + 0.5));
                                                }
                                                online.getLocation().setPitch(getLobbySpawn().getPitch());
                                                online.getLocation().setYaw(getLobbySpawn().getYaw());
                                                online.setGameMode(GameMode.SURVIVAL);
                                                // All active potion effects are removed so effects
                                                // from outside the arena don't carry over.
                                                for (PotionEffect potionEffect : online.getActivePotionEffects()) {
                                                    online.removePotionEffect(potionEffect.getType());
                                                }
                                                // The player is dropped from the global scoreboard
                                                // map before the lobby scoreboard is applied.
                                                Main.getInstance().getScoreboards().remove(online);
                                                // The kill count starts at zero and is keyed by
                                                // name, so a rejoin overwrites any earlier count.
                                                this.kills.put(online.getName().toString(), 0);

                                                // An existing ScoreboardManager in player data is
                                                // reused. Otherwise one is created, stored and
                                                // shown.
                                                if (!this.lobbyscoreboard) {
                                                    if (Main.getInstance().getPlayerDataManager().getData(online).getScore() != null) {
                                                        Main.getInstance().getPlayerDataManager().getData(online).getScore().setLobbyScoreboard();
                                                    } else {
                                                        ScoreboardManager scoreboardManager = new ScoreboardManager(online);
                                                        Main.getInstance().getPlayerDataManager().getData(online).setScore(scoreboardManager);
                                                        scoreboardManager.setLobbyScoreboard();
                                                    }
                                                }

                                                // Inventory and armor are captured before the
                                                // inventory is cleared; this must stay ahead of
                                                // clear().
                                                Main.getInstance().getPlayerDataManager().getData(online).setInventory(online.getInventory().getContents());
                                                Main.getInstance().getPlayerDataManager().getData(online).setArmor(online.getInventory().getArmorContents());
                                                online.getInventory().clear();
                                                online.getInventory().setArmorContents(null);

                                                // The hotbar slots are fixed: 0 kit, 1 cage, 4 shop
                                                // and 8 leave. The cage and shop items can be turned
                                                // off in config.
                                                online.getInventory().setItem(0, kitSelector());
                                                if (!Main.getInstance().getConfig().getBoolean("General.disable-cages-item")) {
                                                    online.getInventory().setItem(1, cageSelector());
                                                }
                                                if (!Main.getInstance().getConfig().getBoolean("General.disable-shop-item")) {
                                                    online.getInventory().setItem(4, shopSelector());
                                                }
                                                online.getInventory().setItem(8, leaveItem());

                                                // Every member is added to the leader's team, the
                                                // one assigned in the team loop above, so the whole
                                                // party ends up on one team.
                                                Main.getInstance().getPlayerDataManager().getData(player).getTeam().addMembers(online.getName());
                                            }
                                        }

                                        // The countdown is unpaused once the roster reaches
                                        // minPlayers times teamSize. For example, 2 and 2 give 4
                                        // players. This method never pauses it again.
                                        if (ingame.size() >= (minPlayers) * teamSize) {
                                            getTimer().setPaused(false);
                                        }
                                        updateLobbyScore();
                                        updateSign();

                                    }
                                } else if (this.teamSize == 1) {
                                    for (Teams teams : this.teams) {
                                        if (teams.getMembers().size() < 1) {
                                            if (Main.getInstance().getPlayerDataManager().getData(player).getTeam() == null) {
                                                teams.addMembers(player.getName());
                                                Main.getInstance().getPlayerDataManager().getData(player).setTeam(teams);
                                                getIngame().add(player.getName());
                                                broadcast(this.prefix + SettingsManager.getMessage().getString("Arena-Broadcast.player-join").replace("%player%", player.getName()).replace("%ingame%", String.valueOf(ingame.size())).replace("%max%", String.valueOf((maxPlayers) * teamSize)));

                                                Main.getInstance().getPlayerDataManager().getData(player).setLevel(player.getLevel());
                                                Main.getInstance().getPlayerDataManager().getData(player).setExp(player.getExp());
                                                player.setLevel(0);
                                                player.setExp(0);
                                                player.setAllowFlight(false);
                                                player.setFlying(false);
                                                if (getState() == GameState.LOBBY) {
                                                    player.teleport(getLobbySpawn());
                                                } else {
                                                    player.teleport(new Location(teams.getSpawn().getWorld(), teams.getSpawn().getBlockX() + 0.5, teams.getSpawn().getBlockY() + 0.5, teams.getSpawn().getBlockZ() + 0.5));
                                                }
                                                Main.getInstance().getScoreboards().remove(player);
                                                player.getLocation().setPitch(getLobbySpawn().getPitch());
                                                player.getLocation().setYaw(getLobbySpawn().getYaw());
                                                player.setGameMode(GameMode.SURVIVAL);
                                                this.kills.put(player.getName().toString(), 0);

                                                if (!this.lobbyscoreboard) {
                                                    if (Main.getInstance().getPlayerDataManager().getData(player).getScore() != null) {
                                                        Main.getInstance().getPlayerDataManager().getData(player).getScore().setLobbyScoreboard();
                                                    } else {
                                                        ScoreboardManager scoreboardManager = new ScoreboardManager(player);
                                                        Main.getInstance().getPlayerDataManager().getData(player).setScore(scoreboardManager);
                                                        scoreboardManager.setLobbyScoreboard();
                                                    }
                                                }

                                                Main.getInstance().getPlayerDataManager().getData(player).setInventory(player.getInventory().getContents());
                                                Main.getInstance().getPlayerDataManager().getData(player).setArmor(player.getInventory().getArmorContents());
                                                player.getInventory().clear();
                                                player.getInventory().setArmorContents(null);

                                                player.getInventory().setItem(0, kitSelector());
                                                if (!Main.getInstance().getConfig().getBoolean("General.disable-cages-item")) {
                                                    player.getInventory().setItem(1, cageSelector());
                                                }
                                                if (!Main.getInstance().getConfig().getBoolean("General.disable-shop-item")) {
                                                    player.getInventory().setItem(4, shopSelector());
                                                }
                                                player.getInventory().setItem(8, leaveItem());

                                            }

                                            if (ingame.size() >= (minPlayers) * teamSize) {
                                                getTimer().setPaused(false);
                                            }
                                            updateLobbyScore();
                                            updateSign();

                                            // This runs after the first empty team whether or not
                                            // the leader was placed, so later teams are never
                                            // tried.
                                            return;
                                        }
                                    }
                                }
                            } else {
                                player.sendMessage(Main.getInstance().chatColor(prefix + SettingsManager.getMessage().getString("Error.not-party-leader")));
                            }
                        } else {
                            // Without a party, teams are scanned in list order. A partly filled
                            // team with room takes the player, and the first empty team always
                            // ends the scan with a return, whether or not the player joined it.
                            for (Teams teams : this.teams) {
                                if (teams.getMembers().size() < 1) {
                                    if (Main.getInstance().getPlayerDataManager().getData(player).getTeam() == null) {
                                        join(player, teams);
                                    }
                                    return;
                                } else {
                                    // Fill is compared with the team's own size, not with
                                    // teamSize.
                                    if (teams.getMembers().size() < teams.getSize()) {
                                        if (Main.getInstance().getPlayerDataManager().getData(player).getTeam() == null) {
                                            join(player, teams);
                                        }
                                    }
                                }
                            }
                        }
                    } else if (!(Main.getInstance().getPlayerDataManager().getData(player).getParty() == null)) {
                        Party party = Main.getInstance().getPlayerDataManager().getData(player).getParty();
                        // Only the leader can bring the built-in party in; anyone else gets
                        // Error.not-party-leader.
                        if (party.getLeader() == player) {
                            if (party.getPlayers().size() <= teamSize) {
                                if (party.getPlayers().size() + ingame.size() <= (maxPlayers) * teamSize) {
                                    // JOIN
                                    Teams teams = null;
                                    for (Teams others : this.teams) {
                                        // With the built-in party, the leader's team must be
                                        // empty, so a party never shares a team with others. The
                                        // first empty team wins because the leader's team is set
                                        // on that pass.
                                        if (Main.getInstance().getPlayerDataManager().getData(player).getTeam() == null && others.getMembers().size() == 0) {
                                            teams = others;
                                            Main.getInstance().getPlayerDataManager().getData(player).setTeam(others);
                                        }
                                    }

                                    if (teams == null) {
                                        player.sendMessage(Main.getInstance().chatColor(prefix + SettingsManager.getMessage().getString("Error.team-not-available")));
                                    }


                                    // Every player the built-in party holds is taken, with no
                                    // online check as in the party-plugin branch.
                                    for (Player partyPlayers : party.getPlayers()) {

                                        getIngame().add(partyPlayers.getName());
                                        broadcast(this.prefix + SettingsManager.getMessage().getString("Arena-Broadcast.player-join").replace("%player%", partyPlayers.getName()).replace("%ingame%", String.valueOf(ingame.size())).replace("%max%", String.valueOf((maxPlayers) * teamSize)));

                                        Main.getInstance().getPlayerDataManager().getData(partyPlayers).setLevel(partyPlayers.getLevel());
                                        Main.getInstance().getPlayerDataManager().getData(partyPlayers).setExp(partyPlayers.getExp());
                                        partyPlayers.setLevel(0);
                                        partyPlayers.setExp(0);
                                        partyPlayers.setAllowFlight(false);
                                        partyPlayers.setFlying(false);
                                        if (getState() == GameState.LOBBY) {
                                            partyPlayers.teleport(getLobbySpawn());
                                        } else {
                                            partyPlayers.teleport(new Location(teams.getSpawn().getWorld(), teams.getSpawn().getBlockX() + 0.5, teams.getSpawn().getBlockY() + 0.5, teams.getSpawn().getBlockZ() + 0.5));
                                        }
                                        partyPlayers.getLocation().setPitch(getLobbySpawn().getPitch());
                                        partyPlayers.getLocation().setYaw(getLobbySpawn().getYaw());
                                        partyPlayers.setGameMode(GameMode.SURVIVAL);
                                        for (PotionEffect potionEffect : partyPlayers.getActivePotionEffects()) {
                                            partyPlayers.removePotionEffect(potionEffect.getType());
                                        }
                                        Main.getInstance().getScoreboards().remove(partyPlayers);
                                        this.kills.put(partyPlayers.getName().toString(), 0);

                                        if (!this.lobbyscoreboard) {
                                            if (Main.getInstance().getPlayerDataManager().getData(partyPlayers).getScore() != null) {
                                                Main.getInstance().getPlayerDataManager().getData(partyPlayers).getScore().setLobbyScoreboard();
                                            } else {
                                                ScoreboardManager scoreboardManager = new ScoreboardManager(partyPlayers);
                                                Main.getInstance().getPlayerDataManager().getData(partyPlayers).setScore(scoreboardManager);
                                                scoreboardManager.setLobbyScoreboard();
                                            }
                                        }

                                        Main.getInstance().getPlayerDataManager().getData(partyPlayers).setInventory(partyPlayers.getInventory().getContents());
                                        Main.getInstance().getPlayerDataManager().getData(partyPlayers).setArmor(partyPlayers.getInventory().getArmorContents());
                                        partyPlayers.getInventory().clear();
                                        partyPlayers.getInventory().setArmorContents(null);

                                        partyPlayers.getInventory().setItem(0, kitSelector());
                                        if (!Main.getInstance().getConfig().getBoolean("General.disable-cages-item")) {
                                            partyPlayers.getInventory().setItem(1, cageSelector());
                                        }
                                        if (!Main.getInstance().getConfig().getBoolean("General.disable-shop-item")) {
                                            partyPlayers.getInventory().setItem(4, shopSelector());
                                        }
                                        partyPlayers.getInventory().setItem(8, leaveItem());

                                        // Every party player is added to the leader's team chosen
                                        // above.
                                        Main.getInstance().getPlayerDataManager().getData(player).getTeam().addMembers(partyPlayers.getName());
                                    }

                                    if (ingame.size() >= (minPlayers) * teamSize) {
                                        getTimer().setPaused(false);
                                    }
                                    updateLobbyScore();
                                    updateSign();

                                }
                            } else if (this.teamSize == 1) {
                                for (Teams teams : this.teams) {
                                    if (teams.getMembers().size() < 1) {
                                        if (Main.getInstance().getPlayerDataManager().getData(player).getTeam() == null) {
                                            teams.addMembers(player.getName());
                                            Main.getInstance().getPlayerDataManager().getData(player).setTeam(teams);
                                            getIngame().add(player.getName());
                                            broadcast(this.prefix + SettingsManager.getMessage().getString("Arena-Broadcast.player-join").replace("%player%", player.getName()).replace("%ingame%", String.valueOf(ingame.size())).replace("%max%", String.valueOf((maxPlayers) * teamSize)));

                                            Main.getInstance().getPlayerDataManager().getData(player).setLevel(player.getLevel());
                                            Main.getInstance().getPlayerDataManager().getData(player).setExp(player.getExp());
                                            player.setLevel(0);
                                            player.setExp(0);
                                            player.setAllowFlight(false);
                                            player.setFlying(false);
                                            if (getState() == GameState.LOBBY) {
                                                player.teleport(getLobbySpawn());
                                            } else {
                                                player.teleport(new Location(teams.getSpawn().getWorld(), teams.getSpawn().getBlockX() + 0.5, teams.getSpawn().getBlockY() + 0.5, teams.getSpawn().getBlockZ() + 0.5));
                                            }
                                            Main.getInstance().getScoreboards().remove(player);
                                            player.getLocation().setPitch(getLobbySpawn().getPitch());
                                            player.getLocation().setYaw(getLobbySpawn().getYaw());
                                            player.setGameMode(GameMode.SURVIVAL);
                                            this.kills.put(player.getName().toString(), 0);

                                            if (!this.lobbyscoreboard) {
                                                if (Main.getInstance().getPlayerDataManager().getData(player).getScore() != null) {
                                                    Main.getInstance().getPlayerDataManager().getData(player).getScore().setLobbyScoreboard();
                                                } else {
                                                    ScoreboardManager scoreboardManager = new ScoreboardManager(player);
                                                    Main.getInstance().getPlayerDataManager().getData(player).setScore(scoreboardManager);
                                                    scoreboardManager.setLobbyScoreboard();
                                                }
                                            }

                                            Main.getInstance().getPlayerDataManager().getData(player).setInventory(player.getInventory().getContents());
                                            Main.getInstance().getPlayerDataManager().getData(player).setArmor(player.getInventory().getArmorContents());
                                            player.getInventory().clear();
                                            player.getInventory().setArmorContents(null);

                                            player.getInventory().setItem(0, kitSelector());
                                            if (!Main.getInstance().getConfig().getBoolean("General.disable-cages-item")) {
                                                player.getInventory().setItem(1, cageSelector());
                                            }
                                            if (!Main.getInstance().getConfig().getBoolean("General.disable-shop-item")) {
                                                player.getInventory().setItem(4, shopSelector());
                                            }
                                            player.getInventory().setItem(8, leaveItem());

                                        }

                                        if (ingame.size() >= (minPlayers) * teamSize) {
                                            getTimer().setPaused(false);
                                        }
                                        updateLobbyScore();
                                        updateSign();

                                        // As in the party-plugin branch, the first empty team ends
                                        // the method.
                                        return;
                                    }
                                }
                            }
                        } else {
                            player.sendMessage(Main.getInstance().chatColor(prefix + SettingsManager.getMessage().getString("Error.not-party-leader")));
                        }
                    } else {
                        // The same scan as the party-plugin case without a party. A partly filled
                        // team with room is taken before any empty team, and the first empty team
                        // ends the method.
                        for (Teams teams : this.teams) {
                            if (teams.getMembers().size() < 1) {
                                if (Main.getInstance().getPlayerDataManager().getData(player).getTeam() == null) {
                                    join(player, teams);
                                }
                                return;
                            } else {
                                if (teams.getMembers().size() < teams.getSize()) {
                                    if (Main.getInstance().getPlayerDataManager().getData(player).getTeam() == null) {
                                        join(player, teams);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    player.sendMessage(Main.getInstance().chatColor(SettingsManager.getMessage().getString("Error.game-started")));
                }
            } else {
                player.sendMessage(Main.getInstance().chatColor(SettingsManager.getMessage().getString("Error.player-already-on-game")));
            }
        } else {
            player.sendMessage(Main.getInstance().chatColor(SettingsManager.getMessage().getString("Error.game-full")));
        }


    }

}
