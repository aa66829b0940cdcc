/*
 * Moves the respawn point of any player held by an arena, in game or spectating, to the death
 * location stored in their data.
 */
package com.qualeza.minigame.listeners;

import com.qualeza.minigame.Main;

import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerRespawnEvent;

/**
 * A dead arena player respawns at the death location that PlayerDeath set.
 */
public class PlayerRespawn implements Listener {

	Main plugin;

	public PlayerRespawn(Main plugin) {
		this.plugin = plugin;
	}

	@EventHandler
	public void onRespawn(PlayerRespawnEvent e) {
		if (plugin.getArenaManager().getArenaByPlayer(e.getPlayer().getName()) == null) return;
		Location loc = plugin.getPlayerDataManager().getData(e.getPlayer()).getDeathLocation();
		// Without a stored location, the respawn point the event already had is kept.
		if (loc != null) {
			e.setRespawnLocation(loc);
		}
	}
}
