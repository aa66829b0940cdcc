/*
 * Cleans up after a player who is kicked or quits. When the player belongs to an arena, the saved
 * level, exp, inventory and armor in PlayerData are put back, the player leaves their team, and
 * one block per arena state removes them from the player list, sends them out through
 * playerQuitTeleport, clears game items and resets the timer or changes the state. The state
 * checks are separate ifs that each re-read getState(), so a state set in one block can let a
 * later block run in the same call. Party membership is dropped last, and a leaving leader takes
 * the party apart. onQuit also clears the last hit and saves the data.
 */
package com.qualeza.minigame.listeners;

import com.qualeza.minigame.Main;
import com.qualeza.minigame.Utils.SettingsManager;
import com.qualeza.minigame.gamemanager.Arena;
import com.qualeza.minigame.gamemanager.GameState;
import com.qualeza.minigame.gamemanager.Party;
import com.qualeza.minigame.gamemanager.Teams;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.scoreboard.DisplaySlot;

public class PlayerQuit implements Listener {
	Main plugin;

	public PlayerQuit(Main plugin) {
		this.plugin = plugin;
	}

	/**
	 * Read once when the listener is built, so later changes to the message file do not reach this
	 * copy.
	 */
	private String prefix = SettingsManager.getMessage().getString("Prefix");

	/**
	 * Bukkit follows a kick with a quit event, so a kicked player passes through this handler and
	 * then through onQuit. Unlike onQuit, this one neither clears the last hit nor saves the data.
	 */
	@EventHandler
	public void onKick(PlayerKickEvent event) {
		// SCOREBOARD
		Main.getInstance().getScoreboards().remove(event.getPlayer());

		// Everything up to the inventory restore at the end applies only to a player the arena
		// manager links to an arena; the party cleanup after it runs for every kick.
		if (plugin.getArenaManager().getArenaByPlayer(event.getPlayer().getName()) != null) {
			Player player = event.getPlayer();
			Arena arena = plugin.getArenaManager().getArenaByPlayer(player.getName());
			// Level and exp stored in PlayerData are put back on the player (inventory and armor at
			// the end, after the steps below clear the game's items). The stored copies are then
			// reset to 0 or null so they are not applied a second time.
			player.setLevel(Main.getInstance().getPlayerDataManager().getData(player).getLevel());
			Main.getInstance().getPlayerDataManager().getData(player).setLevel(0);
			player.setExp(Main.getInstance().getPlayerDataManager().getData(player).getExp());
			Main.getInstance().getPlayerDataManager().getData(player).setExp(0);

			// SCOREBOARD

			Main.getInstance().getScoreboards().remove(player);

			// 0.2 is the Bukkit default walk speed, so any speed set during the game is undone.
			player.setWalkSpeed(0.2f);

			// TEAM---------------
			Teams team = Main.getInstance().getPlayerDataManager().getData(player).getTeam();
			// Removing the last member also drops the team from the arena's active teams; the
			// player's own team reference is cleared either way.
			if (team != null) {
				team.getMembers().remove(player.getName());
				Main.getInstance().getPlayerDataManager().getData(player).setTeam(null);
				if (team.getMembers().size() == 0) {
					arena.getActiveTeams().remove(team);
				}
			}
			if (Main.getInstance().getScoreboards().contains(player)) {
				Main.getInstance().getScoreboards().remove(player);
			}

            //---STARTUP
			if (arena.getState() == GameState.STARTING) {
				// Only players still on the arena's ingame list are handled here; a spectator of a
				// starting arena is dealt with by the spectator block further down.
				if (arena.getIngame().contains(player.getName())) {
					playerQuitTeleport(player, arena);
					arena.getIngame().remove(player.getName());
					// SCOREBOARD
					arena.removeScoreBoard(player.getName());
					arena.updateSign();
					player.setWalkSpeed(0.2f);
					player.getInventory().clear();
					player.getInventory().setArmorContents(null);
					player.getScoreboard().clearSlot(DisplaySlot.SIDEBAR);
					player.setGameMode(GameMode.SURVIVAL);
					// Lowers the used-spawn count by one for the departing player, for example
					// from 3 to 2.
					arena.setSpawnsUsed(arena.getSpawnsUsed() - 1);
					// The collision call goes through spigot() and is made only when the server
					// version string contains 1.8.
					if (Bukkit.getVersion().contains("1.8")) {
						player.spigot().setCollidesWithEntities(true);
					}
					arena.broadcast(prefix + plugin
							.chatColor(SettingsManager.getMessage().getString("Arena-Broadcast.player-disconnect")
									.replace("%player%", player.getName())));

					// With one player or none left, the countdown is paused and both lobby and
					// starting times go back to the config values, so a later start counts down
					// from the configured times.
					if (arena.getIngame().size() == 1) {
						arena.getTimer().setPaused(true);
						arena.getTimer().setLobbyTime(Main.getInstance().getConfig().getInt("GameTimes.lobbyTime"));
						arena.getTimer().setStartingTime(Main.getInstance().getConfig().getInt("GameTimes.startingTime"));

					}

					if (arena.getIngame().size() == 0) {
						arena.getTimer().setPaused(true);
						arena.getTimer().setLobbyTime(Main.getInstance().getConfig().getInt("GameTimes.lobbyTime"));
						arena.getTimer().setStartingTime(Main.getInstance().getConfig().getInt("GameTimes.startingTime"));
					}
				}
				//When to low Player
				if (arena.getIngame().size() < 1) {
					// An empty starting arena returns to LOBBY; once the state reads LOBBY, the
					// LOBBY block below also runs for this player in the same call.
					arena.getTimer().setPaused(true);
					arena.getTimer().setStartingTime(Main.getInstance().getConfig().getInt("GameTimes.startingTime"));
					arena.getTimer().setLobbyTime(Main.getInstance().getConfig().getInt("GameTimes.lobbyTime"));
					arena.SetState(GameState.LOBBY);
				}

			}
			//---RUNTIME
			if (arena.getState() == GameState.INGAME) {
				if (arena.getIngame().contains(player.getName())) {
					playerQuitTeleport(player, arena);
					arena.getIngame().remove(player.getName());
					// SCOREBOARD
					arena.removeScoreBoard(player.getName());
					arena.updateSign();
					player.getInventory().clear();
					player.getInventory().setArmorContents(null);
					player.getScoreboard().clearSlot(DisplaySlot.SIDEBAR);
					player.setGameMode(GameMode.SURVIVAL);
					if (Bukkit.getVersion().contains("1.8")) {
						player.spigot().setCollidesWithEntities(true);
					}
					arena.broadcast(prefix + plugin.chatColor(
							SettingsManager.getMessage().getString("Arena-Broadcast.player-disconnect").replace("%player%", player.getName())));

					// one player left
					if (arena.getIngame().size() == 1) {
						// One remaining player ends the game; with nobody left the end time is
						// also set to 2. Once the state reads END, the END block below runs for
						// this player as well.
						arena.SetState(GameState.END);
						
					}
					if (arena.getIngame().size() == 0) {
						arena.SetState(GameState.END);
						arena.getTimer().setEndTime(2);

					}
				}

			}
			
			//--------END
			if (arena.getState() == GameState.END) {
				// Unlike the STARTING and INGAME blocks, this one does not check the ingame list,
				// so it also sends out and clears a spectator before the spectator block runs.
				arena.getIngame().remove(player.getName());
				// SCOREBOARD
				arena.removeScoreBoard(player.getName());
				playerQuitTeleport(player, arena);
				arena.updateSign();
				player.getInventory().clear();
				player.getInventory().setArmorContents(null);
				player.getScoreboard().clearSlot(DisplaySlot.SIDEBAR);
				player.setGameMode(GameMode.SURVIVAL);
				if (Bukkit.getVersion().contains("1.8")) {
					player.spigot().setCollidesWithEntities(true);
				}


				if (arena.getIngame().size() == 0) {
					// Only an empty arena gets its end time set to 2.
					arena.getTimer().setEndTime(2);


				}

			}
			
			
			//---- LOBBY

			if (arena.getState() == GameState.LOBBY) {
				arena.getIngame().remove(player.getName());
				// SCOREBOARD
				arena.removeScoreBoard(player.getName());

				if (Bukkit.getVersion().contains("1.8")) {
					player.spigot().setCollidesWithEntities(true);
				}
				playerQuitTeleport(player, arena);
				arena.updateSign();
				player.getInventory().clear();
				player.getInventory().setArmorContents(null);
				player.getScoreboard().clearSlot(DisplaySlot.SIDEBAR);
				player.setGameMode(GameMode.SURVIVAL);
				// The count is taken after removal; %max% is maxPlayers times teamSize, so 8 teams
				// of 2 show 16.
				arena.broadcast(prefix + SettingsManager.getMessage().getString("Arena-Broadcast.player-left")
						.replace("%player%", player.getName()).replace("%ingame%", "" + arena.getIngame().size())
						.replace("%max%", "" + arena.getMaxPlayers() * arena.getTeamSize()));

				// Less than minimum
				if (arena.getIngame().size() < (arena.getMinPlayers() * arena.getTeamSize())) {
					// The minimum is minPlayers times teamSize: with 2 teams of 2 the limit is 4,
					// so 3 players left pause the countdown, reset both times and send the
					// warning.
					arena.getTimer().setPaused(true);
					arena.getTimer().setLobbyTime(Main.getInstance().getConfig().getInt("GameTimes.lobbyTime"));
					arena.getTimer().setStartingTime(Main.getInstance().getConfig().getInt("GameTimes.startingTime"));
					arena.broadcast(prefix + SettingsManager.getMessage()
							.getString("Arena-Broadcast.players-less-than-minimum"));
				}
			}
			

			// Spectators are handled apart from the state blocks; their potion effects are removed
			// before they are sent out and cleared.
			if (arena.getSpectators().contains(player.getName())) {
				for (PotionEffect effect : player.getActivePotionEffects())
					player.removePotionEffect(effect.getType());

				arena.getSpectators().remove(player.getName());
				// SCOREBOARD
				arena.removeScoreBoard(player.getName());
				playerQuitTeleport(player, arena);
				player.getInventory().clear();
				player.getInventory().setArmorContents(null);
				player.getScoreboard().clearSlot(DisplaySlot.SIDEBAR);
				player.setGameMode(GameMode.SURVIVAL);
				if (Bukkit.getVersion().contains("1.8")) {
					player.spigot().setCollidesWithEntities(true);
				}

			}
			// Runs after every clear above, so the saved inventory and armor are what the player
			// ends up with; the stored copies are then set to null so they are not applied again.
			player.getInventory().setContents(Main.getInstance().getPlayerDataManager().getData(player).getInventory());
			player.getInventory()
					.setArmorContents(Main.getInstance().getPlayerDataManager().getData(player).getArmor());
			Main.getInstance().getPlayerDataManager().getData(player).setInventory(null);
			Main.getInstance().getPlayerDataManager().getData(player).setArmor(null);
		}
		// Party cleanup runs for any kicked player, in an arena or not, and dereferences the
		// PlayerData without a null check.
		if (Main.getInstance().getPlayerDataManager().getData(event.getPlayer()).getParty() != null) {
			Party party = Main.getInstance().getPlayerDataManager().getData(event.getPlayer()).getParty();
			// The leader check compares Player references with ==.
			if (party.getLeader() == event.getPlayer()) {
				// Each pass sends the leader-quit message, removes the member at index i, clears
				// the party reference of those still listed, and removes the party from both the
				// name map and the list kept by the party manager.
				for (int i = 0; i < party.getPlayers().size(); i++) {
					party.sendMessage(
							Main.getInstance().chatColor(SettingsManager.getMessage().getString("Party.leader-quit")));
					party.removePlayer(party.getPlayers().get(i));
					for (Player member : party.getPlayers()) {
						Main.getInstance().getPlayerDataManager().getData(member).setParty(null);
					}
					Main.getInstance().getPartyManager().getParties().remove(party.getName());
					Main.getInstance().getPartyManager().getPartieslist().remove(party);
				}
			}
			// Leader or not, the leaving player is taken out of the party and their own party
			// reference is cleared.
			party.removePlayer(event.getPlayer());
			Main.getInstance().getPlayerDataManager().getData(event.getPlayer()).setParty(null);
		}
	}

	/**
	 * Runs for every player leaving the server and for the leave command named on onDisconnect,
	 * doing the same cleanup as onKick plus clearing the last hit and saving the data.
	 */
	@EventHandler
	public void onQuit(PlayerQuitEvent event) {
		// SCOREBOARD
		Main.getInstance().getScoreboards().remove(event.getPlayer());
		// A hit counts only for the game it was made in.
		Main.getInstance().getPlayerDataManager().getData(event.getPlayer()).setLastDamage(null);

		// From here to the party block the steps match onKick, except that entity collision is
		// also switched back on before the state blocks.
		if (plugin.getArenaManager().getArenaByPlayer(event.getPlayer().getName()) != null) {
			Player player = event.getPlayer();
			Arena arena = plugin.getArenaManager().getArenaByPlayer(player.getName());
			// Saved level and exp are restored (inventory and armor at the end), then the stored
			// copies are reset so they are not reapplied.
			player.setLevel(Main.getInstance().getPlayerDataManager().getData(player).getLevel());
			Main.getInstance().getPlayerDataManager().getData(player).setLevel(0);
			player.setExp(Main.getInstance().getPlayerDataManager().getData(player).getExp());
			Main.getInstance().getPlayerDataManager().getData(player).setExp(0);

			// SCOREBOARD

			Main.getInstance().getScoreboards().remove(player);

			player.setWalkSpeed(0.2f);
			if (Bukkit.getVersion().contains("1.8")) {
				player.spigot().setCollidesWithEntities(true);
			}

			// TEAM---------------
			Teams team = Main.getInstance().getPlayerDataManager().getData(player).getTeam();
			if (team != null) {
				team.getMembers().remove(player.getName());
				Main.getInstance().getPlayerDataManager().getData(player).setTeam(null);
				if (team.getMembers().size() == 0) {
					arena.getActiveTeams().remove(team);
				}
			}
			if (Main.getInstance().getScoreboards().contains(player)) {
				Main.getInstance().getScoreboards().remove(player);
			}

            //---STARTUP
			if (arena.getState() == GameState.STARTING) {
				// As in onKick, only players on the ingame list are sent out and counted here.
				if (arena.getIngame().contains(player.getName())) {
					playerQuitTeleport(player, arena);
					arena.getIngame().remove(player.getName());
					// SCOREBOARD
					arena.removeScoreBoard(player.getName());
					arena.updateSign();
					player.setWalkSpeed(0.2f);
					player.getInventory().clear();
					player.getInventory().setArmorContents(null);
					player.getScoreboard().clearSlot(DisplaySlot.SIDEBAR);
					player.setGameMode(GameMode.SURVIVAL);
					arena.setSpawnsUsed(arena.getSpawnsUsed() - 1);
					if (Bukkit.getVersion().contains("1.8")) {
						player.spigot().setCollidesWithEntities(true);
					}
					arena.broadcast(prefix + plugin
							.chatColor(SettingsManager.getMessage().getString("Arena-Broadcast.player-disconnect")
									.replace("%player%", player.getName())));

					if (arena.getIngame().size() == 1) {
						arena.getTimer().setPaused(true);
						arena.getTimer().setLobbyTime(Main.getInstance().getConfig().getInt("GameTimes.lobbyTime"));
						arena.getTimer().setStartingTime(Main.getInstance().getConfig().getInt("GameTimes.startingTime"));

					}

					if (arena.getIngame().size() == 0) {
						arena.getTimer().setPaused(true);
						arena.getTimer().setLobbyTime(Main.getInstance().getConfig().getInt("GameTimes.lobbyTime"));
						arena.getTimer().setStartingTime(Main.getInstance().getConfig().getInt("GameTimes.startingTime"));
					}
				}
				//When to low Player
				if (arena.getIngame().size() < 1) {
					arena.getTimer().setPaused(true);
					arena.getTimer().setStartingTime(Main.getInstance().getConfig().getInt("GameTimes.startingTime"));
					arena.getTimer().setLobbyTime(Main.getInstance().getConfig().getInt("GameTimes.lobbyTime"));
					arena.SetState(GameState.LOBBY);
				}

			}
			//---RUNTIME
			if (arena.getState() == GameState.INGAME) {
				if (arena.getIngame().contains(player.getName())) {
					playerQuitTeleport(player, arena);
					arena.getIngame().remove(player.getName());
					// SCOREBOARD
					arena.removeScoreBoard(player.getName());
					arena.updateSign();
					if (Bukkit.getVersion().contains("1.8")) {
						player.spigot().setCollidesWithEntities(true);
					}
					player.getInventory().clear();
					player.getInventory().setArmorContents(null);
					player.getScoreboard().clearSlot(DisplaySlot.SIDEBAR);
					player.setGameMode(GameMode.SURVIVAL);
					arena.broadcast(prefix + plugin.chatColor(
							SettingsManager.getMessage().getString("Arena-Broadcast.player-disconnect").replace("%player%", player.getName())));

					// one player left
					if (arena.getIngame().size() == 1) {
						arena.SetState(GameState.END);
						
					}
					if (arena.getIngame().size() == 0) {
						arena.SetState(GameState.END);
						arena.getTimer().setEndTime(2);

					}
				}

			}
			
			//--------END
			if (arena.getState() == GameState.END) {
				arena.getIngame().remove(player.getName());
				// SCOREBOARD
				arena.removeScoreBoard(player.getName());
				playerQuitTeleport(player, arena);
				arena.updateSign();
				if (Bukkit.getVersion().contains("1.8")) {
					player.spigot().setCollidesWithEntities(true);
				}
				
				player.getInventory().clear();
				player.getInventory().setArmorContents(null);
				player.getScoreboard().clearSlot(DisplaySlot.SIDEBAR);
				player.setGameMode(GameMode.SURVIVAL);
				
				// Only an empty arena gets its end time set to 2.
				if (arena.getIngame().size() == 0) {
					arena.getTimer().setEndTime(2);


				}

			}
			
			
			//---- LOBBY

			if (arena.getState() == GameState.LOBBY) {
				arena.getIngame().remove(player.getName());
				// SCOREBOARD
				arena.removeScoreBoard(player.getName());

				playerQuitTeleport(player, arena);
				arena.updateSign();
				player.getInventory().clear();
				player.getInventory().setArmorContents(null);
				player.getScoreboard().clearSlot(DisplaySlot.SIDEBAR);
				player.setGameMode(GameMode.SURVIVAL);


				arena.broadcast(prefix + SettingsManager.getMessage().getString("Arena-Broadcast.player-left")
						.replace("%player%", player.getName()).replace("%ingame%", "" + arena.getIngame().size())
						.replace("%max%", "" + arena.getMaxPlayers() * arena.getTeamSize()));

				// Less than minimum
				if (arena.getIngame().size() < (arena.getMinPlayers() * arena.getTeamSize())) {
					// Same minimum as onKick: minPlayers times teamSize, for example 2 times 2 =
					// 4.
					arena.getTimer().setPaused(true);
					arena.getTimer().setLobbyTime(Main.getInstance().getConfig().getInt("GameTimes.lobbyTime"));
					arena.getTimer().setStartingTime(Main.getInstance().getConfig().getInt("GameTimes.startingTime"));
					arena.broadcast(prefix + SettingsManager.getMessage()
							.getString("Arena-Broadcast.players-less-than-minimum"));
				}
			}
			

			if (arena.getSpectators().contains(player.getName())) {
				for (PotionEffect effect : player.getActivePotionEffects())
					player.removePotionEffect(effect.getType());

				arena.getSpectators().remove(player.getName());
				// SCOREBOARD
				arena.removeScoreBoard(player.getName());
				playerQuitTeleport(player, arena);
				player.getInventory().clear();
				player.getInventory().setArmorContents(null);
				player.getScoreboard().clearSlot(DisplaySlot.SIDEBAR);
				player.setGameMode(GameMode.SURVIVAL);
				if (Bukkit.getVersion().contains("1.8")) {
					player.spigot().setCollidesWithEntities(true);
				}

			}
			// Stays after every clear above so the restored inventory and armor are not wiped; the
			// stored copies are then nulled.
			player.getInventory().setContents(Main.getInstance().getPlayerDataManager().getData(player).getInventory());
			player.getInventory()
					.setArmorContents(Main.getInstance().getPlayerDataManager().getData(player).getArmor());
			Main.getInstance().getPlayerDataManager().getData(player).setInventory(null);
			Main.getInstance().getPlayerDataManager().getData(player).setArmor(null);
		}
		// Same party cleanup as onKick: a leaving leader takes the party apart, any other member
		// only leaves it.
		if (Main.getInstance().getPlayerDataManager().getData(event.getPlayer()).getParty() != null) {
			Party party = Main.getInstance().getPlayerDataManager().getData(event.getPlayer()).getParty();
			if (party.getLeader() == event.getPlayer()) {
				for (int i = 0; i < party.getPlayers().size(); i++) {
					party.sendMessage(
							Main.getInstance().chatColor(SettingsManager.getMessage().getString("Party.leader-quit")));
					party.removePlayer(party.getPlayers().get(i));
					for (Player member : party.getPlayers()) {
						Main.getInstance().getPlayerDataManager().getData(member).setParty(null);
					}
					Main.getInstance().getPartyManager().getParties().remove(party.getName());
					Main.getInstance().getPartyManager().getPartieslist().remove(party);
				}
			}
			party.removePlayer(event.getPlayer());
			Main.getInstance().getPlayerDataManager().getData(event.getPlayer()).setParty(null);
		}
		// Saving comes last, after level, exp, inventory, armor, team and party have been reset
		// above.
		Main.getInstance().getPlayerDataManager().getData(event.getPlayer()).save(false);
	}

	/**
	 * Only a player who leaves the server loses his stats hologram: /sw leave runs onQuit alone.
	 */
	@EventHandler
	public void onDisconnect(PlayerQuitEvent event) {
		// This is the hologram that PlayerLogin rebuilds with createStats on the next login when
		// neither MySQL nor MongoDB is enabled.
		Main.getInstance().getPlayerDataManager().getData(event.getPlayer()).clearHologram();
	}


	/**
	 * In bungee mode the player is sent to the hub through connectHub; otherwise they are
	 * teleported to the arena's main lobby location.
	 */
	public void playerQuitTeleport(Player player, Arena arena) {
		if (Main.getInstance().bungeeMode()) {
			Main.getInstance().connectHub(player);
		} else {
			player.teleport(arena.getMainlobby());
		}
	}

}
