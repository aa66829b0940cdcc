/*
 * Tracks hits between players inside arenas. For each hit by a player or a player's projectile, it
 * stores the attacker's name and the time on the victim's data, and it counts projectile launches
 * and projectile hits while a round is running. The static running test is shared with
 * PlayerBlocks.
 */
package com.qualeza.minigame.listeners;

import com.qualeza.minigame.Main;
import com.qualeza.minigame.gamemanager.Arena;
import com.qualeza.minigame.gamemanager.GameState;

import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;

/**
 * Records who last hit an arena player (PlayerDeath credits kills from it) and counts the
 * projectiles that players of a running game launch and hit with.
 */
public class PlayerDamage implements Listener {

	Main plugin;

	public PlayerDamage(Main plugin) {
		this.plugin = plugin;
	}

	@EventHandler(ignoreCancelled = true)
	public void onDamage(EntityDamageByEntityEvent e) {
		if (!(e.getEntity() instanceof Player)) return;
		Player victim = (Player) e.getEntity();
		Player damager = null;
		// For projectiles, the shooter counts as the damager.
		boolean projectile = e.getDamager() instanceof Projectile;
		if (e.getDamager() instanceof Player) {
			damager = (Player) e.getDamager();
		} else if (projectile && ((Projectile) e.getDamager()).getShooter() instanceof Player) {
			damager = (Player) ((Projectile) e.getDamager()).getShooter();
		}
		// Hitting oneself, for example with one's own arrow, records nothing.
		if (damager == null || damager.equals(victim)) return;
		// The victim may be in game or spectating, since getArenaByPlayer finds both.
		Arena arena = plugin.getArenaManager().getArenaByPlayer(victim.getName());
		// Only a player of the same game counts, as PlayerDeath credits the kill in this arena.
		if (arena == null || !arena.getIngame().contains(damager.getName())) return;
		// Recorded in every state, lobby and end included; only the projectile stat below waits
		// for a running round.
		plugin.getPlayerDataManager().getData(victim).setLastDamage(damager.getName());
		// A millisecond timestamp of this hit.
		plugin.getPlayerDataManager().getData(victim).setLastDamageTime(System.currentTimeMillis());
		if (projectile && running(arena)) {
			plugin.getPlayerDataManager().getData(damager).addProjectilesHit(1);
		}
	}

	@EventHandler(ignoreCancelled = true)
	public void onLaunch(ProjectileLaunchEvent e) {
		if (!(e.getEntity().getShooter() instanceof Player)) return;
		Player p = (Player) e.getEntity().getShooter();
		Arena arena = plugin.getArenaManager().getArenaByPlayer(p.getName());
		// Only players in game count; launches by spectators are ignored.
		if (arena != null && running(arena) && arena.getIngame().contains(p.getName())) {
			plugin.getPlayerDataManager().getData(p).addPorjectilesLaunched(1);
		}
	}

	/**
	 * INGAME and REFILL are the running states.
	 */
	static boolean running(Arena arena) {
		return arena.getState() == GameState.INGAME || arena.getState() == GameState.REFILL;
	}
}
