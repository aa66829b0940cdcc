package com.qualeza.minigame.gamemanager;
import com.qualeza.minigame.Arena.Cuboid;
import com.qualeza.minigame.Main;
import com.qualeza.minigame.Utils.SettingsManager;
import com.qualeza.minigame.Utils.XMaterial;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;
import org.bukkit.scoreboard.Team;

public class Arena implements Listener {
	private String name;
	private List<String> ingame;   // Players currently playing in the arena
	private Cuboid cuboid;
	private HashMap<Location, CBlock> blocks; //for rollback
	private Map<String, Integer> kills; //for score 
	private Map<String, Scoreboard> scoreBoards;
	private List<Sign> signs;
	
	private int teamSize;
	private String eventString;
	private String event;
	private Location center;
	private int radius;

		
	/**
	 * Snapshot of one block for rollback, holding the material name and legacy data byte it had
	 * when recorded.
	 */
	private class CBlock {
		String type;
		byte data;

		private CBlock(String type, byte data) {
			this.type = type;
			this.data= data;
		}
	}
	
	// Clears the solo cage around every spawn location by setting its blocks to air.
	public void breakSoloCage() {
		for (Location l : this.getSpawns()) {
			ItemStack air = new ItemStack(Material.AIR);
			int x = l.getBlockX();
			int y = l.getBlockY();
			int z = l.getBlockZ();

			l.getWorld().getBlockAt(x, y - 1, z).setType(air.getType());
			l.getWorld().getBlockAt(x, y + 3, z).setType(air.getType());
			l.getWorld().getBlockAt(x, y - 1, z + 1).setType(air.getType());
			l.getWorld().getBlockAt(x, y - 1, z - 1).setType(air.getType());
			l.getWorld().getBlockAt(x + 1, y - 1, z).setType(air.getType());
			l.getWorld().getBlockAt(x - 1, y - 1, z).setType(air.getType());
			l.getWorld().getBlockAt(x, y + 3, z + 1).setType(air.getType());
			l.getWorld().getBlockAt(x, y + 3, z - 1).setType(air.getType());
			l.getWorld().getBlockAt(x + 1, y + 3, z).setType(air.getType());
			l.getWorld().getBlockAt(x - 1, y + 3, z).setType(air.getType());
			l.getWorld().getBlockAt(x + 1, y - 1, z + 1).setType(air.getType());
			l.getWorld().getBlockAt(x - 1, y - 1, z - 1).setType(air.getType());
			l.getWorld().getBlockAt(x + 1, y - 1, z + 1).setType(air.getType());
			l.getWorld().getBlockAt(x - 1, y - 1, z - 1).setType(air.getType());
			l.getWorld().getBlockAt(x - 1, y - 1, z + 1).setType(air.getType());
			l.getWorld().getBlockAt(x + 1, y - 1, z - 1).setType(air.getType());
			l.getWorld().getBlockAt(x + 1, y, z + 1).setType(air.getType());
			l.getWorld().getBlockAt(x - 1, y, z - 1).setType(air.getType());
			l.getWorld().getBlockAt(x + 1, y, z + 1).setType(air.getType());
			l.getWorld().getBlockAt(x - 1, y, z - 1).setType(air.getType());
			l.getWorld().getBlockAt(x - 1, y, z + 1).setType(air.getType());
			l.getWorld().getBlockAt(x + 1, y, z - 1).setType(air.getType());
			l.getWorld().getBlockAt(x + 1, y + 1, z + 1).setType(air.getType());
			l.getWorld().getBlockAt(x - 1, y + 1, z - 1).setType(air.getType());
			l.getWorld().getBlockAt(x + 1, y + 1, z + 1).setType(air.getType());
			l.getWorld().getBlockAt(x - 1, y + 1, z - 1).setType(air.getType());
			l.getWorld().getBlockAt(x - 1, y + 1, z + 1).setType(air.getType());
			l.getWorld().getBlockAt(x + 1, y + 1, z - 1).setType(air.getType());
			l.getWorld().getBlockAt(x + 1, y + 2, z + 1).setType(air.getType());
			l.getWorld().getBlockAt(x - 1, y + 2, z - 1).setType(air.getType());
			l.getWorld().getBlockAt(x + 1, y + 2, z + 1).setType(air.getType());
			l.getWorld().getBlockAt(x - 1, y + 2, z - 1).setType(air.getType());
			l.getWorld().getBlockAt(x - 1, y + 2, z + 1).setType(air.getType());
			l.getWorld().getBlockAt(x + 1, y + 2, z - 1).setType(air.getType());
			l.getWorld().getBlockAt(x + 1, y + 3, z + 1).setType(air.getType());
			l.getWorld().getBlockAt(x - 1, y + 3, z - 1).setType(air.getType());
			l.getWorld().getBlockAt(x + 1, y + 3, z + 1).setType(air.getType());
			l.getWorld().getBlockAt(x - 1, y + 3, z - 1).setType(air.getType());
			l.getWorld().getBlockAt(x - 1, y + 3, z + 1).setType(air.getType());
			l.getWorld().getBlockAt(x + 1, y + 3, z - 1).setType(air.getType());

			l.getWorld().getBlockAt(x, y, z + 1).setType(air.getType());
			l.getWorld().getBlockAt(x, y, z - 1).setType(air.getType());
			l.getWorld().getBlockAt(x, y + 1, z + 1).setType(air.getType());
			l.getWorld().getBlockAt(x, y + 2, z + 1).setType(air.getType());
			l.getWorld().getBlockAt(x, y + 2, z + 1).setType(air.getType());
			l.getWorld().getBlockAt(x, y + 1, z - 1).setType(air.getType());
			l.getWorld().getBlockAt(x, y + 2, z - 1).setType(air.getType());
			l.getWorld().getBlockAt(x, y + 2, z - 1).setType(air.getType());

			l.getWorld().getBlockAt(x - 1, y, z).setType(air.getType());
			l.getWorld().getBlockAt(x - 1, y + 1, z).setType(air.getType());
			l.getWorld().getBlockAt(x - 1, y + 2, z).setType(air.getType());
			l.getWorld().getBlockAt(x - 1, y + 2, z).setType(air.getType());
			l.getWorld().getBlockAt(x + 1, y, z).setType(air.getType());
			l.getWorld().getBlockAt(x + 1, y + 1, z).setType(air.getType());
			l.getWorld().getBlockAt(x + 1, y + 2, z).setType(air.getType());
			l.getWorld().getBlockAt(x + 1, y + 2, z).setType(air.getType());
		}
	}
	
	/**
	 * Builds a fresh sidebar for one player. Each line is a team whose only entry is a distinct
	 * colour code, so lines never collide and their text can change through prefix and suffix
	 * alone. Scores run from 13 down to 0 to fix the top-to-bottom order.
	 */
	public void inGameScoreTeams(Player g) {
		ScoreboardManager manager = Bukkit.getScoreboardManager();
		Scoreboard sb = manager.getNewScoreboard();
		Objective obj = sb.registerNewObjective("stats", "dummy");
		obj.setDisplaySlot(DisplaySlot.SIDEBAR);
		obj.setDisplayName(ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Scoreboard.in-game.title")));

		Team name = sb.registerNewTeam("name");	
		DateFormat time = new SimpleDateFormat("MM/dd/yy");
		Date now = new Date();

		name.addEntry(ChatColor.RED.toString());
		name.setPrefix(ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Scoreboard-GameType.team") + " "));
		name.setSuffix(ChatColor.GRAY + "" + time.format(now));
		obj.getScore(ChatColor.RED.toString()).setScore(13);

		sb.registerNewTeam("blank1").addEntry(ChatColor.BLUE.toString());
		obj.getScore(ChatColor.BLUE.toString()).setScore(12);

		Team nextevent = sb.registerNewTeam("next-event");
		nextevent.addEntry(ChatColor.GREEN.toString());
		nextevent.setPrefix(ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Scoreboard.in-game.tags.next-event")));
		obj.getScore(ChatColor.GREEN.toString()).setScore(11);

		Team event = sb.registerNewTeam("event");
		event.addEntry(ChatColor.BLACK.toString());
		event.setPrefix(ChatColor.GREEN + "Refill " + getTimer().formatTime());
		obj.getScore(ChatColor.BLACK.toString()).setScore(10);

		sb.registerNewTeam("blank2").addEntry(ChatColor.AQUA.toString());
		obj.getScore(ChatColor.AQUA.toString()).setScore(9);

		Team p = sb.registerNewTeam("state");
		p.addEntry(ChatColor.YELLOW.toString());
		p.setPrefix(ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Scoreboard.in-game.tags.players-left")));
		p.setSuffix(ChatColor.GREEN + String.valueOf(getIngame().size()));
		obj.getScore(ChatColor.YELLOW.toString()).setScore(8);

		sb.registerNewTeam("blank3").addEntry(ChatColor.LIGHT_PURPLE.toString());
		obj.getScore(ChatColor.LIGHT_PURPLE.toString()).setScore(7);

		Team kit = sb.registerNewTeam("teams");
		kit.addEntry(ChatColor.DARK_PURPLE.toString());
		kit.setPrefix(ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Scoreboard.in-game.tags.teams")));
		kit.setSuffix(ChatColor.GREEN + String.valueOf(getActiveTeams().size()));
		obj.getScore(ChatColor.DARK_PURPLE.toString()).setScore(6);

		sb.registerNewTeam("blank6").addEntry(ChatColor.DARK_GRAY.toString());
		obj.getScore(ChatColor.DARK_GRAY.toString()).setScore(5);

		Team teams = sb.registerNewTeam("kills");
		teams.addEntry(ChatColor.WHITE.toString());
		teams.setPrefix(ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Scoreboard.in-game.tags.kills")));
		// A player with no kills entry shows the text "null" here rather than a number.
		teams.setSuffix(ChatColor.GREEN + String.valueOf(kills.get(g.getName())));
		obj.getScore(ChatColor.WHITE.toString()).setScore(4);

		sb.registerNewTeam("blank4").addEntry(ChatColor.DARK_AQUA.toString());
		obj.getScore(ChatColor.DARK_AQUA.toString()).setScore(3);

		Team map = sb.registerNewTeam("map");
		map.addEntry(ChatColor.DARK_RED.toString());
		map.setPrefix(ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Scoreboard.in-game.tags.map")));
		map.setSuffix(ChatColor.GREEN + this.name);
		obj.getScore(ChatColor.DARK_RED.toString()).setScore(2);

		sb.registerNewTeam("blank5").addEntry(ChatColor.DARK_BLUE.toString());
		obj.getScore(ChatColor.DARK_BLUE.toString()).setScore(1);

		Team footer = sb.registerNewTeam("footer");
		footer.addEntry(ChatColor.DARK_GREEN.toString());
		String s = SettingsManager.getMessage().getString("Scoreboard.in-game.footer");
		// Team prefixes and suffixes are limited to 16 characters on older servers. Footers of 16
		// characters or more, including exactly 16, are split between prefix and suffix.
		if (s.length() < 16) {
			footer.setPrefix(ChatColor.translateAlternateColorCodes('&', s));
		} else {
			footer.setPrefix(ChatColor.translateAlternateColorCodes('&', splitByNumber(s, 16)[0]));
			footer.setSuffix(ChatColor.translateAlternateColorCodes('&', splitByNumber(s, 16)[1]));
		}
		obj.getScore(ChatColor.DARK_GREEN.toString()).setScore(0);

		// Replaces any board kept from an earlier call, so updateScoreTeams edits the one the
		// player is currently shown.
		scoreBoards.remove(g.getName());
		scoreBoards.put(g.getName(), sb);
		g.setScoreboard(sb);
	}
	
	/**
	 * Depends on the team names registered in inGameScoreTeams. Every name in scoreBoards needs a
	 * kills entry, because a missing one makes toString throw here.
	 */
	public void updateScoreTeams() {
		for (String name : scoreBoards.keySet()) {
			Scoreboard sb = scoreBoards.get(name);
			Team teams = sb.getTeam("teams");
			teams.setSuffix(ChatColor.GREEN + "" + getActiveTeams().size());
			
			Team i = sb.getTeam("kills");
			i.setSuffix(ChatColor.GREEN + kills.get(name).toString());

			Team t = sb.getTeam("state");
			t.setSuffix(ChatColor.GREEN + String.valueOf(getIngame().size()));
			
			if(getState() == GameState.INGAME) {
				// Once getRefill is true, the event line counts toward the game end instead of the
				// next refill.
				if(getTimer().getRefill()) {
					Team eventt = sb.getTeam("event");
					eventt.setPrefix(ChatColor.GREEN + "GameEnd " + getTimer().formatTime());
				} else {
					Team eventt = sb.getTeam("event");
					eventt.setPrefix(ChatColor.GREEN + "Refill " + getTimer().formatTime());
				}
			}
			
			if(getState() == GameState.STARTING) {
				Team p = sb.getTeam("state");
				p.setSuffix(ChatColor.GREEN + String.valueOf(getIngame().size()));
				Team eventt = sb.getTeam("event");
				eventt.setPrefix(ChatColor.GREEN + "Starting " + getTimer().formatTime());
			}
			
			if(getState() == GameState.END) {
				Team p = sb.getTeam("state");
				p.setSuffix(ChatColor.GREEN + String.valueOf(getIngame().size()));
				Team eventt = sb.getTeam("event");
				eventt.setPrefix(ChatColor.GREEN + "GameEnd " + getTimer().formatTime());
			}
		}
	}
	
	public void setCenter(Location loc) {
		this.center = loc;
	}
	
	public void setRadius(int Radius) {
		this.radius = Radius;
	}

	public String getEvent() {
		return this.event;
	}
	
	public void setEvent(String event) {
		this.event = event;
	}

	public String getEventString() {
		return this.eventString;
	}

	public void setEventString(String event) {
		this.eventString = event;
	}
	
	/**
	 * Gives every in-game player a private view in which allies show green in team "mates" and
	 * everyone else red in team "en". Teams are reused if they already exist on the player's
	 * current board. Nothing is done when General.disable-custom-nametags is true.
	 */
	public void setNameColor(){
		if(!Main.getInstance().getConfig().getBoolean("General.disable-custom-nametags")) {

			// In solo mode the only ally is the player itself.
			if (teamSize == 1) {
				for (String s : ingame) {
					Player p = Bukkit.getPlayer(s);
					if(p.isOnline()) {
						Scoreboard sb = p.getScoreboard();
						Team mates = sb.getTeam("mates");
						if (mates == null) {
							mates = sb.registerNewTeam("mates");
						}
						Team enemies = sb.getTeam("en");
						if (enemies == null) {
							enemies = sb.registerNewTeam("en");
						}
						mates.addPlayer(p);
						mates.setPrefix(ChatColor.GREEN + "");
						for (String e : getIngame()) {
							Player o = Bukkit.getPlayer(e);
							if (o.getName() != p.getName()) {
								enemies.addPlayer(o);
								enemies.setPrefix(ChatColor.RED + "");
							}
						}
						p.setScoreboard(sb);
					}	
				}
			} else {
				for (String s : ingame) {
					Player p = Bukkit.getPlayer(s);
					if(p.isOnline()) {
						Teams team = Main.getInstance().getTeamManager().getTeambyPlayer(p.getName());
						//get scoreboard
						Scoreboard sb = p.getScoreboard();
						Team mates = sb.getTeam("mates");
						if (mates == null) {
							mates = sb.registerNewTeam("mates");
						}
						Team enemies = sb.getTeam("en");
						if (enemies == null) {
							enemies = sb.registerNewTeam("en");
						}
						for (String e : getIngame()) {
							Player o = Bukkit.getPlayer(e);
							// Membership is checked by name against the viewer's team, so the
							// viewer also lands in mates.
							if (team.getMembers().contains(e)) {
								mates.addPlayer(o);
								mates.setPrefix(ChatColor.GREEN + "");
							} else {
								enemies.addPlayer(o);
								enemies.setPrefix(ChatColor.RED + "");
							}
						}
						p.setScoreboard(sb);
					}
				}
			}
		}
	}
	
	/**
	 * Hides every online player first, then shows back only those in this arena. Reversing the two
	 * loops would leave the arena players hidden.
	 */
	public void hidePlayers(Player p) {
		for (Player all : Bukkit.getOnlinePlayers()) {
			p.hidePlayer(all);
		}
		for (String s : ingame) {
			Player o = Bukkit.getPlayer(s);
			if(o.isOnline()) {
				p.showPlayer(o);
			}
		}
	}
	
	public void showAll(Player p) {
		for (Player all : Bukkit.getOnlinePlayers()) {
			p.showPlayer(all);
		}
	}
	
	/**
	 * Solo is defined purely as a team size of 1.
	 */
	public boolean isSolo() {
		if(getTeamSize() == 1) {
			return true;
		}
		return false;
	}
	
	public void rollback() {
		World world = Bukkit.getWorld(cuboid.worldName);
		Iterator<Block> iterator = cuboid.iterator();
		
		// Processes at most 10000 blocks per tick so a large arena is restored across several
		// ticks instead of stalling the server. For example, 250000 blocks take 25 ticks.
		int cBlocks = 10000;
		new BukkitRunnable() {
			int current = 0;

			@Override
			public void run() {
				while (iterator.hasNext() && current < cBlocks) {
					Block block = (Block) iterator.next();
					// The key is rebuilt from block coordinates so it matches the locations stored
					// in blocks. Any cuboid block with no saved entry is treated as placed during
					// the game and is cleared to air.
					Location loc = new Location(block.getWorld(), block.getLocation().getBlockX(), block.getLocation().getY(),
							block.getLocation().getBlockZ());
					if (blocks.containsKey(loc)) {
						CBlock ba = blocks.get(loc);
						if(ba.type != block.getType().name() || ba.data != block.getData()) {
							// Rebuilds the material from the saved type name and data byte joined
							// as "type:data".
							block.setType(XMaterial.matchXMaterial(ba.type + ":" + ba.data).get().parseMaterial());
						}
					} else if (block.getType() != Material.AIR){ 
						block.setType(Material.AIR);
					}
					current++;
				}
				// Resets the per-tick budget so the next run gets another 10000 blocks.
				current = 0;
				// Entities are cleared only after the last block is restored, and the timer stops
				// at the same point. Players inside the cuboid are skipped so they are never
				// removed.
				if (!iterator.hasNext()) {
					cancel();
					List<Entity> entityList = world.getEntities();
					for (Entity entity : entityList) {
						if (!cuboid.contains(entity.getLocation()))
							continue;
						if (entity.getType().equals(EntityType.PLAYER)) {
							continue;
						}
						entity.remove();
					}
				}

			}
		}.runTaskTimer(Main.getInstance(), 10, 1L);
	}

	/**
	 * Restores the whole cuboid synchronously in a single pass without the scheduler, so the
	 * caller blocks until every block is processed. The block and entity rules are the same as in
	 * rollback.
	 */
	public void rollbackDisable() {
		World world = Bukkit.getWorld(cuboid.worldName);
		Iterator<Block> iterator = cuboid.iterator();

		while (iterator.hasNext()) {
			Block block = (Block) iterator.next();
			Location loc = new Location(block.getWorld(), block.getLocation().getBlockX(),
					block.getLocation().getY(), block.getLocation().getBlockZ());
			if (blocks.containsKey(loc)) {
				CBlock ba = blocks.get(loc);
				if (ba.type != block.getType().name() || ba.data != block.getData()) {
					block.setType(XMaterial.matchXMaterial(ba.type + ":" + ba.data).get().parseMaterial());
				}
			} else if (block.getType() != Material.AIR) {

				block.setType(Material.AIR);
			}
		}
		// The loop above has exhausted the iterator, so this branch is always taken.
		if (!iterator.hasNext()) {
			List<Entity> entityList = world.getEntities();
			for (Entity entity : entityList) {
				if (!cuboid.contains(entity.getLocation()))
					continue;
				if (entity.getType().equals(EntityType.PLAYER)) {
					continue;
				}
				entity.remove();
			}
		}
	}
	
	public Cuboid getCuboid() {
		return cuboid;
	}

	public void setCuboid(Cuboid cuboid) {
		this.cuboid = cuboid;
	}
	
	public List<Sign> getSigns() {
		return signs;
	}

	public void setSigns(List<Sign> signs) {
		this.signs = signs;
	}

}
