/*
 * Watches block placing and breaking. For players in game in a running arena, it stores each
 * placed spot and the first original block broken at each spot in that arena, and counts both
 * actions in the player's data.
 */
package com.qualeza.minigame.listeners;

import com.qualeza.minigame.Main;
import com.qualeza.minigame.gamemanager.Arena;

import org.bukkit.Location;
import org.bukkit.block.Block;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;

/**
 * Counts the blocks that players of a running game place and break, and records them in the arena
 * so undoBuilds and undoBreaks can replay them.
 */
public class PlayerBlocks implements Listener {

	Main plugin;

	public PlayerBlocks(Main plugin) {
		this.plugin = plugin;
	}

	/**
	 * Returns null unless the player is in game, not spectating, in an arena that is INGAME or
	 * REFILL.
	 */
	private Arena running(String name) {
		Arena arena = plugin.getArenaManager().getArenaByPlayer(name);
		if (arena == null || !PlayerDamage.running(arena) || !arena.getIngame().contains(name)) return null;
		return arena;
	}

	/**
	 * ignoreCancelled keeps placements that another listener cancelled from being recorded.
	 */
	@EventHandler(ignoreCancelled = true)
	public void onPlace(BlockPlaceEvent e) {
		Arena arena = running(e.getPlayer().getName());
		if (arena == null) return;
		arena.addBlock(e.getBlock().getLocation());
		plugin.getPlayerDataManager().getData(e.getPlayer()).addBlocksPlaced(1);
	}

	@EventHandler(ignoreCancelled = true)
	public void onBreak(BlockBreakEvent e) {
		Arena arena = running(e.getPlayer().getName());
		if (arena == null) return;
		Block block = e.getBlock();
		Location loc = block.getLocation();
		// A block placed in this game is simply no longer placed; otherwise the first block broken
		// at a spot is the one to bring back.
		if (arena.isBlock(loc)) {
			arena.removeBlock(loc);
		} else if (!arena.getBlocksBreaked().containsKey(loc)) {
			// Stored as TYPE:data, read from the block as it stands when the event fires, before
			// the block is removed.
			arena.addBlockBreaked(loc, block.getType().name() + ":" + block.getData());
		}
		// Every break counts toward the stat, whether it was recorded or not.
		plugin.getPlayerDataManager().getData(e.getPlayer()).addBlockBroked(1);
	}
}
