/*
 * Cancels hunger changes for arena players in two cases. The first is when General.disable-hunger
 * is on and the arena is in LOBBY, STARTING, INGAME or END. The second is when the player is a
 * spectator while the arena is INGAME or END. Players who are in no arena always keep normal
 * hunger.
 */
package com.qualeza.minigame.listeners;

import com.qualeza.minigame.Main;
import com.qualeza.minigame.gamemanager.Arena;
import com.qualeza.minigame.gamemanager.GameState;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.FoodLevelChangeEvent;

public class PlayerFood implements Listener {

	Main plugin;

	public PlayerFood(Main plugin) {
		this.plugin = plugin;
	}
	
	@EventHandler
	public void onHunger(FoodLevelChangeEvent event)
	{
		Player p = (Player) event.getEntity();
		Arena arena = plugin.getArenaManager().getArenaByPlayer(p.getName());
		
		if(plugin.getConfig().getBoolean("General.disable-hunger")) {
				if (event.getEntity() instanceof Player) {
					if(arena != null) {
						// This return leaves the whole method, so in any other state the spectator
						// check below is skipped as well.
						if (arena.getState() != GameState.INGAME && arena.getState() != GameState.LOBBY && arena.getState() != GameState.STARTING && arena.getState() != GameState.END) return;
						event.setCancelled(true);
					}
				}
		}
		
		// Spectators never get hungry
		if (event.getEntity() instanceof Player) {
			if(arena != null) {
				// In LOBBY or STARTING, a spectator's hunger is left unchanged here.
				if (arena.getState() != GameState.INGAME && arena.getState() != GameState.END) return;
				if(arena.getSpectators().contains(p.getName())) {
					event.setCancelled(true);
				}
			}
		}
	}
}
