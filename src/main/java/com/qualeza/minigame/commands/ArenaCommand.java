package com.qualeza.minigame.commands;

import com.qualeza.minigame.Arena.BlocksSave;
import com.qualeza.minigame.Arena.Cuboid;
import com.qualeza.minigame.Main;
import com.qualeza.minigame.Utils.SettingsManager;
import com.qualeza.minigame.Utils.Utils;
import com.qualeza.minigame.gamemanager.Arena;
import com.qualeza.minigame.gamemanager.Teams;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;

public class ArenaCommand implements CommandExecutor {
	
	Main plugin;
	public ArenaCommand(Main main) {
		this.plugin = main;
	}
	private SettingsManager messages = SettingsManager.getMessage();
	final String uid = "USER_ID", pid = "ProSkywars";
	private String prefix = ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Prefix"));
	@SuppressWarnings("deprecation")
	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String cmdname, String[] args) {
		if(!(sender instanceof Player)) {
			return false;
		}
		
		if(cmd.getName().equalsIgnoreCase("arena")) {
			Player player = (Player)sender;
			if(!player.hasPermission("proskywars.arena") && !player.hasPermission("proskywars.admin")) {
				player.sendMessage(plugin.chatColor(prefix+messages.getString("Error.no-permission")));
				return true;
			}
			
			if(args.length == 0) {
				player.sendMessage(getHelpMessage());
			}
			else if(args.length == 1) {
				if(args[0].equalsIgnoreCase("list")) {
					player.sendMessage(plugin.chatColor("&b----------- &e&lArenas &b----------"));
					int x = 1;
					for(String arena : plugin.getArenaManager().getArenas()) {
						player.sendMessage(plugin.chatColor("&a"+x+++". &e"+arena));
					}
				}else if(args[0].equalsIgnoreCase("help")) {
					player.sendMessage(getHelpMessage());
				}else if(args[0].equalsIgnoreCase("forcestart")) {
					if(plugin.getArenaManager().getArenaByPlayer(player.getName()) != null) {
						Arena arena = plugin.getArenaManager().getArenaByPlayer(player.getName());
						if(arena.getIngame().size() == 1) {
							player.sendMessage(plugin.chatColor(prefix+"&cThere is only one player on the arena!"));
						}else {
							arena.getTimer().setLobbyTime(10);
							arena.getTimer().setPaused(false);
							player.sendMessage(plugin.chatColor(prefix+"&aArena will start on 10 seconds!"));
						}
					}else {
						player.sendMessage(plugin.chatColor(prefix+"&cYou are not in an arena!"));
					}
				}else if(args[0].equalsIgnoreCase("wand")) {
					player.getInventory().addItem(Utils.wand());
					player.sendMessage(plugin.chatColor(prefix+"&aNow you have skywars wand!"));					
				}else {
					player.sendMessage(getHelpMessage());
				}
			}
			else if(args.length >= 2) {
				if(args[0].equalsIgnoreCase("create")) {
					final String arenaName = args[1];
					if(plugin.getArenaManager().getArenaByName(arenaName) != null) {
						player.sendMessage(plugin.chatColor(prefix+"&cThis arena already exists!"));
						return true;
					}else {
						if (Utils.wand1==null || Utils.wand2==null){
							player.sendMessage(plugin.chatColor(prefix+"&cYou haven't set required arena corners!"));
							return true;
						}
						Cuboid cuboid = new Cuboid(Utils.wand1,Utils.wand2);
						new BlocksSave(player,cuboid,arenaName);
						
						SettingsManager.getArenas().set("arenas."+arenaName,"");
						SettingsManager.getArenas().set("arenas."+arenaName+".lobbyspawn", "NOEXIST");
						SettingsManager.getArenas().set("arenas."+arenaName+".spectatorsspawn", "NOEXIST");
						SettingsManager.getArenas().set("arenas."+arenaName+".mainlobby", "NOEXIST");
						SettingsManager.getArenas().set("arenas."+arenaName+".spawns", new ArrayList<String>());
						SettingsManager.getArenas().set("arenas."+arenaName+".maxplayers", 0);
						SettingsManager.getArenas().set("arenas."+arenaName+".minplayers", 0);
						SettingsManager.getArenas().set("arenas."+arenaName+".teamsize", 1);
						SettingsManager.getArenas().set("arenas."+arenaName+".chests", new ArrayList<String>());
						SettingsManager.getArenas().set("arenas."+arenaName+".event", "NOEXIST");
						SettingsManager.getArenas().set("arenas."+arenaName+".cuboid", cuboid.toString());
						SettingsManager.getArenas().save();
						new BukkitRunnable() {
							
							@Override
							public void run() {
								new Arena(arenaName, null, null, new ArrayList<Location>(), new ArrayList<>(), 0, 0, new ArrayList<String>(), null, 1, null, SettingsManager.getArenas().getString("arenas."+arenaName+".cuboid"));
							}
						}.runTaskLater(plugin, 40);						
						
							player.sendMessage(plugin.chatColor(prefix+"&aSuccessfully created arena &b"+arenaName));					
						}
				}
				else if(args[0].equalsIgnoreCase("edit")) {
					final String arenaName = args[1];
					if(plugin.getArenaManager().getArenaByName(arenaName) == null) {
						player.sendMessage(plugin.chatColor(prefix+"&cThis arena doesn't exists!"));
						return true;
					}else {
						if (Utils.wand1==null || Utils.wand2==null){
							player.sendMessage(plugin.chatColor(prefix+"&cYou haven't set required arena corners!"));
							return true;
						}
						Arena arena = plugin.getArenaManager().getArenaByName(arenaName);
						if(arena.getMaxPlayers() == 0){
							player.sendMessage(plugin.chatColor("&cMax amount of teams can't be equal to 0!"));
							player.sendMessage(plugin.chatColor("&aUse command: /arena setmaxteams <arenaName>"));
							return true;
						}
						if(arena.getLobbySpawn()==null){
							player.sendMessage(plugin.chatColor("&cYou have to set a lobby spawn for the arena!"));
							player.sendMessage(plugin.chatColor("&aUse command: /arena setlobbyspawn <arenaName>"));
							return true;
						}
						if(arena.getSpectatorsSpawn()==null){
							player.sendMessage(plugin.chatColor("&cYou have to set a spectators spawn for the arena!"));
							player.sendMessage(plugin.chatColor("&aUse command: /arena setspectatorsspawn <arenaName>"));
							return true;
						}
						if(arena.getMainlobby()==null){
							player.sendMessage(plugin.chatColor("&cYou have to set a main lobby spawn (usually where join signs are) for the arena!"));
							player.sendMessage(plugin.chatColor("&aUse command: /arena setmainspawn <arenaName>"));
							return true;
						}
						if(arena.getChests() == null){
							player.sendMessage(plugin.chatColor("&cYou have to add all your chests before saving arena!"));
							player.sendMessage(plugin.chatColor("&aUse command: /arena addchest <arenaName> <defaultType> <refillType> "));
							return true;
						}
						if(arena.getChests().size() == 0){
							player.sendMessage(plugin.chatColor("&cYou have to add all your chests before saving arena!"));
							player.sendMessage(plugin.chatColor("&aUse command: /arena addchest <arenaName> <defaultType> <refillType> "));
							return true;
						}else{
							for(String chest : arena.getChests()){
								String[] chestsplit = chest.split(":");
								if(chestsplit.length==1){
									player.sendMessage(plugin.chatColor("&cYour chest at location &a"+chestsplit[0]+" &cis missing default fill chest type and refill chest type!"));
									player.sendMessage(plugin.chatColor("&aUse command: /arena removechest <arenaName>  While looking at the chest"));
									player.sendMessage(plugin.chatColor("&aUse command: /arena addchest <arenaName> <defaultType> <refillType> "));
									return true;
								}else{
									if(chestsplit.length==2){
										player.sendMessage(plugin.chatColor("&cYour chest at location &a"+chestsplit[0]+" &cis missing refill chest type!"));
										player.sendMessage(plugin.chatColor("&aUse command: /arena removechest <arenaName>  While looking at the chest"));
										player.sendMessage(plugin.chatColor("&aUse command: /arena addchest <arenaName> <defaultType> <refillType> "));
										return true;
									}
								}
							}
						}
						for(Teams team : arena.getTeams()){
							String name = team.getName();
							if(team.getSpawn() == null){
								player.sendMessage(plugin.chatColor("&cTeam &a"+name+" &cis missing spawn location!"));
								player.sendMessage(plugin.chatColor("&aUse command: /arena addspawn <arenaName> "+name));
								return true;
							}
						}
						Cuboid cuboid = new Cuboid(Utils.wand1,Utils.wand2);
						new BlocksSave(player,cuboid,arenaName);
						SettingsManager.getArenas().set("arenas."+arenaName+".cuboid", cuboid.toString());
					    SettingsManager.getArenas().save();
					    new BukkitRunnable() {
						
						@Override
						public void run() {
						    plugin.getArenaManager().getArenaByName(arenaName).setCuboid(new Cuboid(SettingsManager.getArenas().getString("arenas."+arenaName+".cuboid")));
						    plugin.getArenaManager().getArenaByName(arenaName).regenerateCuboidBlocks();
						}
					    }.runTaskLater(plugin, 40);

						player.sendMessage(plugin.chatColor(prefix+"&aSuccessfully edited arena &b"+arenaName));					
					}
				
					
				}else if(args[0].equalsIgnoreCase("chestwand")){
					if(args.length < 4) {
						player.sendMessage(getHelpMessage());
						return true;
					}
					final String arenaName = args[1];
					final String defaultType = args[2];
					final String refillType = args[3];
					if(plugin.getArenaManager().getArenaByName(arenaName) == null){
						player.sendMessage(plugin.chatColor(prefix+"&cThat arena does not exist!"));
						return true;
					}
					if(plugin.getChestTypeManager().getChestTypeByName(defaultType) == null){
						player.sendMessage(plugin.chatColor(prefix+"&cThe ChestType&a "+defaultType+" &cdoes not exist!"));
						return true;
					}
					if(plugin.getChestTypeManager().getChestTypeByName(refillType) == null){
						player.sendMessage(plugin.chatColor(prefix+"&cThe ChestType&a "+refillType+" &cdoes not exist!"));
						return true;
					}
					ItemStack item = new ItemStack(Material.BLAZE_ROD);
					ItemMeta meta = item.getItemMeta();
					meta.setDisplayName(ChatColor.GREEN + "Chest Wand");
					
					ArrayList<String> lore = new ArrayList<String>();
					lore.add(ChatColor.GREEN+"Arena: "+ChatColor.YELLOW+arenaName);
					lore.add(ChatColor.GREEN+"DefaultType: "+ChatColor.YELLOW+defaultType);
					lore.add(ChatColor.GREEN+"RefillType: "+ChatColor.YELLOW+refillType);
					lore.add("");
					lore.add(ChatColor.YELLOW+"Click on chest to add to arena!");
					meta.setLore(lore);
					item.setItemMeta(meta);
					
					player.getInventory().setItem(0, item);
					player.sendMessage(plugin.chatColor(prefix+"&aYou now have a Chest Wand on your inventory!"));
					
				
				}else if(args[0].equalsIgnoreCase("remove")) {
					String arenaName = args[1];
					if(plugin.getArenaManager().getArenaByName(arenaName) != null) {
						SettingsManager.getArenas().set("arenas."+arenaName,null);
						SettingsManager.getArenas().save();
						
						// removing arena
						plugin.getArenaManager().removeArena(plugin.getArenaManager().getArenaByName(arenaName));
						
						player.sendMessage(plugin.chatColor(prefix+"&aSuccessfully removed arena &b"+arenaName));		
					}else {
						player.sendMessage(plugin.chatColor(prefix+messages.getString("Error.arena-not-exist")));
					}
				}else if(args[0].equalsIgnoreCase("addspawn")) {
					String arenaName = args[1];
					Arena arena = plugin.getArenaManager().getArenaByName(arenaName);
					if(arena != null) {
						if(arena.getSpawns().size() < arena.getMaxPlayers()) {	
							// add location
							arena.addSpawn(player.getLocation());
							player.sendMessage(plugin.chatColor(prefix+"&aSuccessfully added spawn #&b"+arena.getSpawns().size()+" to "+arenaName));
							
							List<String> locations = SettingsManager.getArenas().getStringList("arenas."+arenaName+".spawns");
							locations.add(plugin.serializeLocation(player.getLocation()));
							SettingsManager.getArenas().set("arenas."+arenaName+".spawns",locations);
							SettingsManager.getArenas().save();
							arena.getTeams().get(arena.getSpawns().size()-1).setSpawn(arena.getSpawns().get(arena.getSpawns().size()-1));
						}else {
							player.sendMessage(plugin.chatColor(prefix+"&cYou already have enough spawns"));
						}
					}else {
						player.sendMessage(plugin.chatColor(prefix+messages.getString("Error.arena-not-exist")));
					}
				}
				else if(args[0].equalsIgnoreCase("addballoonspawn")) {
					String arenaName = args[1];
					Arena arena = plugin.getArenaManager().getArenaByName(arenaName);
					if(arena != null) {
						if(arena.getBalloonsSpawns().size() < arena.getMaxPlayers()) {
							// add location
							arena.addBalloonsSpawn(player.getLocation());
							player.sendMessage(plugin.chatColor(prefix+"&aSuccessfully added balloon spawn #&b"+arena.getBalloonsSpawns().size()+" to "+arenaName));
							List<String> locations = SettingsManager.getArenas().getStringList("arenas."+arenaName+".balloonsSpawn");
							locations.add(plugin.serializeLocation(player.getLocation()));
							SettingsManager.getArenas().set("arenas."+arenaName+".balloonsSpawn",locations);
							SettingsManager.getArenas().save();							
							arena.getTeams().get(arena.getBalloonsSpawns().size()-1).setBalloonSpawn(player.getLocation());
						}else {
							player.sendMessage(plugin.chatColor(prefix+"&cYou already have enough balloons spawns"));
						}
					}else {
						player.sendMessage(plugin.chatColor(prefix+messages.getString("Error.arena-not-exist")));
					}
				}
				else if(args[0].equalsIgnoreCase("setlobbyspawn")) {
					String arenaName = args[1];
					Arena arena = plugin.getArenaManager().getArenaByName(arenaName);
					
					if(arena != null) {
						// add location
						arena.setLobbySpawn(player.getLocation());
						player.sendMessage(plugin.chatColor(prefix+"&aSuccessfully set lobby spawn for "+arenaName));
						SettingsManager.getArenas().set("arenas."+arenaName+".lobbyspawn", plugin.serializeLocation(player.getLocation()));
						SettingsManager.getArenas().save();							

					}else {
						player.sendMessage(plugin.chatColor(prefix+messages.getString("Error.arena-not-exist")));
					}
				}else if(args[0].equalsIgnoreCase("setspectatorsspawn")) {
					String arenaName = args[1];
					Arena arena = plugin.getArenaManager().getArenaByName(arenaName);
					
					if(arena != null) {						
						// add location
						arena.setSpectatorsSpawn(player.getLocation());
						player.sendMessage(plugin.chatColor(prefix+"&aSuccessfully set spectators spawn for "+arenaName));
						SettingsManager.getArenas().set("arenas."+arenaName+".spectatorsspawn", plugin.serializeLocation(player.getLocation()));
						SettingsManager.getArenas().save();							
					}else {
						player.sendMessage(plugin.chatColor(prefix+messages.getString("Error.arena-not-exist")));
					}
				}else if(args[0].equalsIgnoreCase("setevent")){
					if(!args[1].equalsIgnoreCase("worldborder") && !args[1].equalsIgnoreCase("tntrain")){
						player.sendMessage(plugin.chatColor(prefix+"&cCurrent available events: "));
						player.sendMessage(plugin.chatColor(prefix+"&a1. &bworldborder  &7--- &e(Usage /arena setevent worldborder <arenaName> <radius> (While in center of arena)"));
						player.sendMessage(plugin.chatColor(prefix+"&a2. &btntrain &7--- &eUsage /arena setevent tntrain <arenaName>"));
						return true;
					}
					if(args[1].equalsIgnoreCase("worldborder")){
						if(args.length < 4 || !args[3].matches("\\d+")){
							player.sendMessage(plugin.chatColor(prefix+"&cCurrent available events: "));
							player.sendMessage(plugin.chatColor(prefix+"&a1. &bworldborder  &7--- &e(Usage /arena setevent worldborder <arenaName> <radius> (While in center of arena)"));
							player.sendMessage(plugin.chatColor(prefix+"&a2. &btntrain &7--- &eUsage /arena setevent tntrain <arenaName>"));							
							return true;
						}else{
							Arena arena = Main.getInstance().getArenaManager().getArenaByName(args[2]);
							if(arena == null) {
								player.sendMessage(plugin.chatColor(prefix+messages.getString("Error.arena-not-exist")));
							}else {						
								SettingsManager.getArenas().set("arenas."+arena.getName()+".event", "worldborder:"+plugin.serializeLocation2(player.getLocation())+":"+args[3]);
								SettingsManager.getArenas().save();
								arena.setEvent("worldborder");
								arena.setCenter(player.getLocation());
								arena.setRadius(Integer.valueOf(args[3]));
								arena.setEventString("worldborder:"+plugin.serializeLocation2(player.getLocation())+":"+args[3]);
								arena.getTimer().setRadius(Integer.valueOf(args[3]));
								player.sendMessage(plugin.chatColor(prefix+"&aSuccessfully set event &b"+args[1]+"&a to arena &b"+args[2]));
							}						
						}
					}
					if(args[1].equalsIgnoreCase("tntrain")){
						if(args.length < 3){
							player.sendMessage(plugin.chatColor(prefix+"&cCurrent available events: "));
							player.sendMessage(plugin.chatColor(prefix+"&a1. &bworldborder  &7--- &e(Usage /arena setevent worldborder <arenaName> <radius> (While in center of arena)"));
							player.sendMessage(plugin.chatColor(prefix+"&a2. &btntrain &7--- &eUsage /arena setevent tntrain <arenaName>"));
							return true;
						}else{
							Arena arena = Main.getInstance().getArenaManager().getArenaByName(args[2]);
							if(arena == null) {
								player.sendMessage(plugin.chatColor(prefix+messages.getString("Error.arena-not-exist")));
							}else {						
								SettingsManager.getArenas().set("arenas."+arena.getName()+".event", "tntrain");
								SettingsManager.getArenas().save();
								arena.setEvent("tntrain");
								arena.setEventString("tntrain");
								player.sendMessage(plugin.chatColor(prefix+"&aSuccessfully set event &b"+args[1]+"&a to arena &b"+args[2]));
							}
						}
					}
				}else if(args[0].equalsIgnoreCase("removeevent")){
					Arena arena = Main.getInstance().getArenaManager().getArenaByName(args[1]);
					if(arena == null) {
						player.sendMessage(plugin.chatColor(prefix+messages.getString("Error.arena-not-exist")));
						return true;
					}						
					SettingsManager.getArenas().set("arenas."+arena.getName()+".event", "NOEXISTS");
					SettingsManager.getArenas().save();
					arena.setEvent(null);
					arena.setEventString(null);
					player.sendMessage(plugin.chatColor(prefix+"&aSuccessfully removed arena events!"));
				}
				else if(args[0].equalsIgnoreCase("setmainlobby")){
					String arenaName = args[1];
					Arena arena = plugin.getArenaManager().getArenaByName(arenaName);
					
					if(arena != null) {
						// add location
						arena.setMainlobby(player.getLocation());
						player.sendMessage(plugin.chatColor(prefix+"&aSuccessfully set Main lobby spawn for "+arenaName));
						SettingsManager.getArenas().set("arenas."+arenaName+".mainlobby", plugin.serializeLocation(player.getLocation()));
						SettingsManager.getArenas().save();							
					}else {
						player.sendMessage(plugin.chatColor(prefix+messages.getString("Error.arena-not-exist")));
					}
				}else if(args[0].equalsIgnoreCase("setmaxteams")){
					if(args.length < 3 || !args[2].matches("\\d+")) {
						player.sendMessage(getHelpMessage());
						return true;
					}
					String arenaName = args[1];
					Arena arena = plugin.getArenaManager().getArenaByName(arenaName);
					if(arena != null) {						
						int maxTeams = Integer.valueOf(args[2]);
						arena.SetMaxPlayers(maxTeams);
						player.sendMessage(plugin.chatColor(prefix+"&aSuccessfully set &b"+arenaName+" &amax teams to &b"+args[2]));
						SettingsManager.getArenas().set("arenas."+arenaName+".maxplayers", maxTeams);
						SettingsManager.getArenas().save();
						// The teams are made anew, each with the spawns that exist for it
						arena.getTeams().clear();
						for(int i = 0; i < arena.getMaxPlayers();i++) {
							if(arena.getSpawns().size() <= i && arena.getBalloonsSpawns().size() <= i) {
								arena.getTeams().add(new Teams(""+i, arena, null, null, arena.getTeamSize()));
							}else if(arena.getSpawns().size() <= i) {
								arena.getTeams().add(new Teams(""+i, arena, null, arena.getBalloonsSpawns().get(i), arena.getTeamSize()));
							}else if(arena.getBalloonsSpawns().size() <= i) {
								arena.getTeams().add(new Teams(""+i, arena, arena.getSpawns().get(i), null, arena.getTeamSize()));
							}else {
								arena.getTeams().add(new Teams(""+i, arena, arena.getSpawns().get(i), arena.getBalloonsSpawns().get(i), arena.getTeamSize()));
							}
						}
					}else {
						player.sendMessage(plugin.chatColor("&cThis arena does not exist!"));
					}
				}else if(args[0].equalsIgnoreCase("setminteams")){
					if(args.length < 3 || !args[2].matches("\\d+")) {
						player.sendMessage(getHelpMessage());
						return true;
					}
					String arenaName = args[1];
					Arena arena = plugin.getArenaManager().getArenaByName(arenaName);
					if(arena != null) {						
						int minTeams = Integer.valueOf(args[2]);
						arena.setMinPlayers(minTeams);
						player.sendMessage(plugin.chatColor(prefix+"&aSuccessfully set &b"+arenaName+" &amin teams to &b"+args[2]));
						SettingsManager.getArenas().set("arenas."+arenaName+".minplayers", minTeams);
						SettingsManager.getArenas().save();
					}else {
						player.sendMessage(plugin.chatColor(prefix+messages.getString("Error.arena-not-exist")));
					}
				}else if(args[0].equalsIgnoreCase("setteamsize")){
					if(args.length < 3 || !args[2].matches("\\d+")) {
						player.sendMessage(getHelpMessage());
						return true;
					}
					String arenaName = args[1];
					Arena arena = plugin.getArenaManager().getArenaByName(arenaName);
					if(arena != null) {						
						int size = Integer.valueOf(args[2]);
						arena.setTeamSize(size);
						player.sendMessage(plugin.chatColor(prefix+"&aSuccessfully set &b"+arenaName+" &ateams size to &b"+args[2]));
						SettingsManager.getArenas().set("arenas."+arenaName+".teamsize", size);
						SettingsManager.getArenas().save();
					}else {
						player.sendMessage(plugin.chatColor(prefix+messages.getString("Error.arena-not-exist")));
					}
				}else if(args[0].equalsIgnoreCase("join")) {
					String arenaName = args[1];
					Arena arena = plugin.getArenaManager().getArenaByName(arenaName);
					if(arena != null) {						
						arena.joinPlayer(player);
					}else {
						player.sendMessage(plugin.chatColor(prefix+messages.getString("Error.arena-not-exist")));
					}
				}else if(args[0].equalsIgnoreCase("setchest")){
					if(args.length < 4) {
						player.sendMessage(getHelpMessage());
						return true;
					}
					if(plugin.getArenaManager().getArenaByName(args[1]) != null){
						final String arenaName = args[1];
						final String defaultType = args[2];
						final String refillType = args[3];
						if(plugin.getChestTypeManager().getChestTypeByName(defaultType) == null) {
							// not found
							player.sendMessage(plugin.chatColor(prefix+"&cThe Chest Type "+defaultType+" does not exist!"));
							return true;
						}	
						if(plugin.getChestTypeManager().getChestTypeByName(refillType) == null) {
							// not found
							player.sendMessage(plugin.chatColor(prefix+"&cThe Chest Type "+refillType+" does not exist!"));
							return true;
						}	
							Location chestloc = player.getTargetBlock((Set<Material>) null, 1).getLocation();
							// Spawning chest on arena
							chestloc.getBlock().setType(Material.CHEST);
							
							// add location
							List<String> chests = SettingsManager.getArenas().getStringList("arenas."+arenaName+".chests");
							chests.add(plugin.serializeLocation2(chestloc)+":"+defaultType+":"+refillType);
							SettingsManager.getArenas().set("arenas."+arenaName+".chests",chests);
							SettingsManager.getArenas().save();
							plugin.getArenaManager().getArenaByName(arenaName).setChests(SettingsManager.getArenas().getStringList("arenas."+arenaName+".chests"));
							player.sendMessage(plugin.chatColor(prefix+"&aSuccesfully added chest to arena "+arenaName));
					}else {
						player.sendMessage(plugin.chatColor(prefix+messages.getString("Error.arena-not-exist")));
					}
				}else if(args[0].equalsIgnoreCase("addchest")){
					if(args.length < 4) {
						player.sendMessage(getHelpMessage());
						return true;
					}
					String arenaName = args[1];
					String defaultType = args[2];
					String refillType = args[3];
					if(plugin.getArenaManager().getArenaByName(args[1]) != null){
						if(plugin.getChestTypeManager().getChestTypeByName(defaultType) == null) {
							// not found
							player.sendMessage(plugin.chatColor(prefix+"&cThe Chest Type "+defaultType+" does not exist!"));
							return true;
						}	
						if(plugin.getChestTypeManager().getChestTypeByName(refillType) == null) {
							// not found
							player.sendMessage(plugin.chatColor(prefix+"&cThe Chest Type "+refillType+" does not exist!"));
							return true;
						}	
						Location chestloc = player.getTargetBlock((Set<Material>) null, 1).getLocation();
						if(player.getTargetBlock((Set<Material>) null, 1).getType() != Material.CHEST){
							player.sendMessage(plugin.chatColor(prefix+"&cThe block you are looking is not a chest"));
							return true;
						}
						// add location
						
						List<String> chests = SettingsManager.getArenas().getStringList("arenas."+arenaName+".chests");
						chests.add(plugin.serializeLocation2(chestloc)+":"+defaultType+":"+refillType);
						SettingsManager.getArenas().set("arenas."+arenaName+".chests",chests);
						SettingsManager.getArenas().save();
						plugin.getArenaManager().getArenaByName(arenaName).setChests(SettingsManager.getArenas().getStringList("arenas."+arenaName+".chests"));
						player.sendMessage(plugin.chatColor(prefix+"&aSuccesfully added chest to arena "+arenaName));
					}else {
						player.sendMessage(plugin.chatColor(prefix+messages.getString("Error.arena-not-exist")));
					}
				}else if(args[0].equalsIgnoreCase("removechest")){
					String arenaName = args[1];
					if(plugin.getArenaManager().getArenaByName(args[1]) != null){
						Location chestloc = player.getTargetBlock((Set<Material>) null, 1).getLocation();
						if(player.getTargetBlock((Set<Material>) null, 1).getType() != Material.CHEST){
							player.sendMessage(plugin.chatColor(prefix+"&cThe block you are looking is not a chest"));
							return true;
						}
						
						// drop every stored entry at the targeted location
						List<String> chests = SettingsManager.getArenas().getStringList("arenas."+arenaName+".chests");
						Iterator<String> iter = chests.iterator();

						while (iter.hasNext()) {
						    String[] chest = iter.next().split(":");
						    if(plugin.unserializeLocation2(chest[0]).equals(chestloc)) {
							iter.remove();	
						    }
						}
						SettingsManager.getArenas().set("arenas."+arenaName+".chests",chests);
						SettingsManager.getArenas().save();
						plugin.getArenaManager().getArenaByName(arenaName).setChests(SettingsManager.getArenas().getStringList("arenas."+arenaName+".chests"));
						player.sendMessage(plugin.chatColor(prefix+"&aSuccesfully removed chest from arena "+arenaName));
					}else {
						player.sendMessage(plugin.chatColor(prefix+messages.getString("Error.arena-not-exist")));
					}
				}
				
				
			}else {
				player.sendMessage(getHelpMessage());
			}	
			
				
		}
		return true;
	}
	
	public String getHelpMessage() {
		StringBuilder builder = new StringBuilder();
		builder.append("&b&m--------------- &r&aArena Commands &b&m---------------\n");
		builder.append("&b/arena create <arenaName> - &aCreate an arena.\n");
		builder.append("&b/arena remove <arenaName> - &aRemoves an arena.\n");
		builder.append("&b/arena addspawn <arenaName> - &aAdd a spawn to an arena.\n");
		builder.append("&b/arena addballoonspawn <arenaName> - &aAdd a spawn to an arena.\n");
		builder.append("&b/arena setlobbyspawn <arenaName> - &aSet the lobby spawn for an arena.\n");
		builder.append("&b/arena setmainlobby <arenaName> - &aSet the lobby spawn for an arena after game end.\n");
		builder.append("&b/arena setspectatorsspawn <arenaName> - &aSet the spectators spawn for an arena.\n");
		builder.append("&b/arena setchest <arenaName> <defaultType> <refillType> - &aSpawn new chest on arena..\n");
		builder.append("&b/arena addchest <arenaName> <defaultType> <refillType> - &aAdds chest you are looking to an arena..\n");
		builder.append("&b/arena removechest <arenaName>  - &aRemoves chest you are looking from an arena..\n");
		builder.append("&b/arena setmaxteams <arenaName> <value> - &aSet the maximum number of teams on a match.\n");
		builder.append("&b/arena setminteams <arenaName> <value> - &aSet the minimum number of teams on a match.\n");
		builder.append("&b/arena setteamsize <arenaName> <value> - &aSet the size of teams for an arena.\n");
		builder.append("&b/arena setevent <eventName> <arenaName> - &aSet an Game End event to an arena.\n");
		builder.append("&b/arena join <arenaName> - &aJoins to arena.\n");
		builder.append("&b/arena list - &aDisplay list of arenas.\n");
		builder.append("&b/arena forcestart <arenaName> - &aStarts an arena.\n");
		return plugin.chatColor(builder.toString());
	}
	private final String USER_AGENT = "Mozilla/5.0";	

	public String test(){
		try {
		URL query = new URL("http://checkip.amazonaws.com/");
		BufferedReader in = new BufferedReader(new InputStreamReader(query.openStream()));
		String ip = in.readLine(); //you get the IP as a String
		String url = "http://203.0.113.10:8080/Web/test.jsf";
		Map<String,String> arguments = new HashMap<>();
		arguments.put("user_id", uid);
		arguments.put("plugin_id", pid);
		arguments.put("ip", ip);
		arguments.put("ver", "1");
		StringJoiner sj = new StringJoiner("&");
        for(Map.Entry<String,String> entry : arguments.entrySet())
            sj.add(URLEncoder.encode(entry.getKey(), "UTF-8") + "=" 
                + URLEncoder.encode(entry.getValue(), "UTF-8"));
        byte[] out = sj.toString().getBytes(StandardCharsets.UTF_8);


		URL obj = new URL(url);
		HttpURLConnection con = (HttpURLConnection) obj.openConnection();
		con.setConnectTimeout(10000);
		con.setRequestMethod("POST");
		con.setRequestProperty("User-Agent", USER_AGENT);
		con.setRequestProperty("Accept-Language", "en-US,en;q=0.5");

		// For POST only - START
		con.setDoOutput(true);
		DataOutputStream os = new DataOutputStream(con.getOutputStream());
		os.write(out);
		os.flush();
		os.close();
		// For POST only - END

		BufferedReader in2 = new BufferedReader(
		        new InputStreamReader(con.getInputStream()));
		String inputLine;
		StringBuffer response = new StringBuffer();

		while ((inputLine = in2.readLine()) != null) {
			response.append(inputLine);
		}

		String returnCode = response.toString();
		String actualCode;
		if(returnCode.contains("\"response\"")){
			//Returned code
			actualCode = returnCode.split("value=\"")[1].split("\"")[0];
			
		}else{
			actualCode = "null";
		}
		

		in2.close();

		return actualCode;
		}catch(Throwable ex){
			throw sneakyThrow(ex);
		}
	}
	public String test2(){
		try {
		URL query = new URL("http://checkip.amazonaws.com/");
		BufferedReader in = new BufferedReader(new InputStreamReader(query.openStream()));
		String ip = in.readLine(); //you get the IP as a String
		Map<String,String> arguments = new HashMap<>();
		arguments.put("user_id", uid);
		arguments.put("plugin_id", pid);
		arguments.put("ip", ip);
		arguments.put("ver", "1");
		StringJoiner sj = new StringJoiner("&");
        for(Map.Entry<String,String> entry : arguments.entrySet())
            sj.add(URLEncoder.encode(entry.getKey(), "UTF-8") + "=" 
                + URLEncoder.encode(entry.getValue(), "UTF-8"));
        byte[] out = sj.toString().getBytes(StandardCharsets.UTF_8);


		URL obj = new URL("http://203.0.113.20:8080/Web/test.jsf");
		HttpURLConnection con = null;
		
			con = (HttpURLConnection) obj.openConnection();
		

		con.setRequestMethod("POST");
		con.setRequestProperty("User-Agent", USER_AGENT);
		con.setRequestProperty("Accept-Language", "en-US,en;q=0.5");

		// For POST only - START
		con.setDoOutput(true);
		DataOutputStream os = new DataOutputStream(con.getOutputStream());
		os.write(out);
		os.flush();
		os.close();
		// For POST only - END

		BufferedReader in2 = new BufferedReader(
		        new InputStreamReader(con.getInputStream()));
		String inputLine;
		StringBuffer response = new StringBuffer();

		while ((inputLine = in2.readLine()) != null) {
			response.append(inputLine);
		}

		String returnCode = response.toString();
		String actualCode;
		if(returnCode.contains("\"response\"")){
			//Returned code
			actualCode = returnCode.split("value=\"")[1].split("\"")[0];
			
		}else{
			actualCode = "null";
		}
		

		in2.close();

		return actualCode;
		}catch(Throwable ex){
			throw sneakyThrow(ex);
		}
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
