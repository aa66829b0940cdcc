package com.qualeza.minigame.Utils;

import com.qualeza.minigame.Main;
import com.qualeza.minigame.Player.PlayerData;
import com.qualeza.minigame.SQL.Callback;
import com.qualeza.minigame.SQL.MySQL;
import com.qualeza.minigame.SQL.Redis;
import com.qualeza.minigame.SQL.User;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.SkullType;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.block.Skull;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

public class LeaderboardsManager {
   Main plugin;
   /**
    * Sign locations filled in the constructor and read by every update pass; getSigns returns this
    * same list, so changes made through it affect the next pass.
    */
   private List<Location> signs;

   public LeaderboardsManager(Main plugin) {
      this.plugin = plugin;
      this.signs = new ArrayList();
      int count = 0;

      // count is incremented in the loop's update clause, so after the loop it equals the number
      // of stored location strings, each converted by the plugin's unserializeLocation2.
      for(Iterator iterator = SettingsManager.getSigns().getStringList("signs").iterator(); iterator.hasNext(); ++count) {
         String loc = (String)iterator.next();
         this.signs.add(this.plugin.unserializeLocation2(loc));
      }

      this.plugin.getServer().getConsoleSender().sendMessage("[" + ChatColor.AQUA + "SkyWars" + ChatColor.GRAY + "] Loaded " + ChatColor.AQUA + count + ChatColor.GRAY + " Sign(s)!");
      // The updater is started only after signs holds every loaded location, because its first run
      // has no delay and reads the list at once.
      this.startLeaderboardUpdater();
   }

   public List<Location> getSigns() {
      return this.signs;
   }

   /**
    * Returns the regular files in the plugin's playerdata folder whose YAML has a statistics
    * section; a missing folder or one with no such files gives an empty list. Every file is fully
    * parsed here, and the caller parses each kept file again.
    */
   protected List<File> getPlayersFiles() {
      List list = new ArrayList();
      File folder = new File(Main.getInstance().getDataFolder().getAbsolutePath() + File.separator + "playerdata");
      if (folder.exists() && folder.isDirectory()) {
         File[] files;
         int length = (files = folder.listFiles()).length;

         for(int index = 0; index < length; ++index) {
            File file = files[index];
            if (file.isFile()) {
               YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
               if (config.contains("statistics")) {
                  list.add(file);
               }
            }
         }
      }

      return list;
   }

   /**
    * Builds a map from player name to nine colon-separated numbers in the order kills, wins,
    * deaths, money, souls, projectiles launched, projectiles hit, blocks broken, blocks placed;
    * the column indexes in getTopPlayers and getTopPlayersP rely on this order. For example kills
    * 5 and wins 2 with the rest zero give "5:2:0:0:0:0:0:0:0".
    */
   public Map<String, String> getAllPlayersData() {
      Map map = new HashMap();
      if (this.plugin.getConfig().getBoolean("MySQL.enabled")) {
         map = MySQL.getAllData();
      }

      // With both MySQL and Redis enabled, the Redis result replaces the MySQL map instead of
      // being merged with it.
      if (this.plugin.getConfig().getBoolean("Redis.enabled")) {
         map = Redis.getAll();
      }

      User user;
      if (this.plugin.getConfig().getBoolean("MongoDB.enabled")) {
         // The put sits in the for-update clause, so it runs after next() has assigned user and
         // each user is added once; names already present from MySQL or Redis are overwritten by
         // the MongoDB values.
         for(Iterator users = this.plugin.getMongodb().getAllUsers().iterator(); users.hasNext(); map.put(user.name, user.kills + ":" + user.wins + ":" + user.deaths + ":" + user.money + ":" + user.souls + ":" + user.projectiles_launched + ":" + user.projectiles_hit + ":" + user.blocks_breaked + ":" + user.blocks_placed)) {
            user = (User)users.next();
         }
      }

      // Without any database the statistics come from the local player files
      if (!Main.getInstance().getConfig().getBoolean("MongoDB.enabled") && !Main.getInstance().getConfig().getBoolean("MySQL.enabled") && !Main.getInstance().getConfig().getBoolean("Redis.enabled")) {
         File[] files;
         int length = (files = this.getPlayersFiles().toArray(new File[0])).length;

         for(int index = 0; index < length; ++index) {
            File file = files[index];
            YamlConfiguration data = YamlConfiguration.loadConfiguration(file);
            String name = data.getString("statistics.name");
            // A player returned by getPlayer is read from the in-memory PlayerData so unsaved
            // progress counts; if that player reports not online, the file adds no entry at all.
            if (Bukkit.getPlayer(name) != null) {
               if (Bukkit.getPlayer(name).isOnline()) {
                  Player player = Bukkit.getPlayer(name);
                  PlayerData playerData = Main.getInstance().getPlayerDataManager().getData(player);
                  map.put(name, "" + playerData.getKills() + ":" + playerData.getWins() + ":" + playerData.getDeaths() + ":" + playerData.getMoney() + ":" + playerData.getSouls() + ":" + playerData.getProjectiles_launched() + ":" + playerData.getProjectiles_hit() + ":" + playerData.getBlocks_broken() + ":" + playerData.getBlocks_placed());
               }
            } else {
               // Offline players are read from their file, where getInt yields 0 for any missing
               // statistic key.
               map.put(data.getString("statistics.name"), "" + data.getInt("statistics.kills") + ":" + data.getInt("statistics.wins") + ":" + data.getInt("statistics.deaths") + ":" + data.getInt("statistics.money") + ":" + data.getInt("statistics.souls") + ":" + data.getInt("statistics.projectiles_launched") + ":" + data.getInt("statistics.projectiles_hit") + ":" + data.getInt("statistics.blocks_breaked") + ":" + data.getInt("statistics.blocks_placed"));
            }
         }
      }

      return map;
   }

   /**
    * Returns every player's value for one column in descending order, padded with zero-valued
    * placeholder entries so the list has at least howMuch entries. A column name outside the nine
    * listed leaves the index at 0, so the ranking falls back to kills.
    */
   public List<Entry<String, Integer>> getTopPlayers(Map<String, String> playersData, String column, int howMuch) {
      int i = 0;
      if (howMuch < 1) {
         throw new IllegalArgumentException("Amount must be a number above 0!");
      } else {
         if (column.equalsIgnoreCase("kills")) {
            i = 0;
         } else if (column.equalsIgnoreCase("wins")) {
            i = 1;
         } else if (column.equalsIgnoreCase("deaths")) {
            i = 2;
         } else if (column.equalsIgnoreCase("money")) {
            i = 3;
         } else if (column.equalsIgnoreCase("souls")) {
            i = 4;
         } else if (column.equalsIgnoreCase("projectiles_launched")) {
            i = 5;
         } else if (column.equalsIgnoreCase("projectiles_hit")) {
            i = 6;
         } else if (column.equalsIgnoreCase("blocks_breaked")) {
            i = 7;
         } else if (column.equalsIgnoreCase("blocks_placed")) {
            i = 8;
         }

         Map map = new HashMap();
         Iterator players = playersData.keySet().iterator();

         int p;
         while(players.hasNext()) {
            String player = (String)players.next();
            // Picks one of the nine colon-separated fields; a field that is not a whole number
            // throws NumberFormatException, and a string with fewer fields throws
            // ArrayIndexOutOfBoundsException.
            p = Integer.valueOf(playersData.get(player).split(":")[i]);
            map.put(player, p);
         }

         // Fill up with placeholder entries when there are fewer players than requested
         if (map.size() < howMuch) {
            // need is one more than the shortfall because the loop starts at 1: with 2 players and
            // howMuch 5, need is 4, so NO_PLAYER1 to NO_PLAYER3 are added and the map holds
            // exactly 5 entries.
            int need = howMuch - map.size() + 1;

            for(p = 1; p < need; ++p) {
               map.put("NO_PLAYER" + p, 0);
            }
         }

         // The entries are copied into a list so they can be sorted; players with equal values
         // keep the HashMap's iteration order relative to each other.
         List list = new LinkedList(map.entrySet());
         Collections.sort(list, new Comparator<Entry<String, Integer>>() {
            public int compare(Entry<String, Integer> first, Entry<String, Integer> second) {
               // Subtracting first from second puts larger values first: first 7 and second 3 give
               // 3 - 7 = -4, so 7 sorts ahead.
               return second.getValue() - first.getValue();
            }
         });
         return list;
      }
   }

   /**
    * Ranks the players like getTopPlayers but returns only the entry at the 1-based rank howMuch.
    * For the last four columns it matches the shortened names projectiles_l, projectiles_h,
    * blocks_b and blocks_p, which is what the sign text passed in by the update methods must use.
    */
   public Entry<String, Integer> getTopPlayersP(Map<String, String> playersData, String column, int howMuch) {
      int i = 0;
      if (howMuch < 1) {
         throw new IllegalArgumentException("Amount must be a number above 0!");
      } else {
         if (column.equalsIgnoreCase("kills")) {
            i = 0;
         } else if (column.equalsIgnoreCase("wins")) {
            i = 1;
         } else if (column.equalsIgnoreCase("deaths")) {
            i = 2;
         } else if (column.equalsIgnoreCase("money")) {
            i = 3;
         } else if (column.equalsIgnoreCase("souls")) {
            i = 4;
         } else if (column.equalsIgnoreCase("projectiles_l")) {
            i = 5;
         } else if (column.equalsIgnoreCase("projectiles_h")) {
            i = 6;
         } else if (column.equalsIgnoreCase("blocks_b")) {
            i = 7;
         } else if (column.equalsIgnoreCase("blocks_p")) {
            i = 8;
         }

         Map map = new HashMap();
         Iterator players = playersData.keySet().iterator();

         while(players.hasNext()) {
            String player = (String)players.next();
            int p = Integer.valueOf(playersData.get(player).split(":")[i]);
            map.put(player, p);
         }

         // Padding guarantees at least howMuch entries, so the get(howMuch - 1) below stays in
         // range; the placeholder names start with NO_PLAYER, which updateSkull detects.
         if (map.size() < howMuch) {
            int need = howMuch - map.size() + 1;

            for(int pl = 1; pl < need; ++pl) {
               map.put("NO_PLAYER #" + pl, 0);
            }
         }

         List list = new LinkedList(map.entrySet());
         Collections.sort(list, new Comparator<Entry<String, Integer>>() {
            public int compare(Entry<String, Integer> first, Entry<String, Integer> second) {
               return second.getValue() - first.getValue();
            }
         });
         // Rank 1 maps to index 0, so a sign asking for rank 3 receives the third-highest entry,
         // or a zero-valued placeholder when fewer than three players exist.
         return (Entry)list.get(howMuch - 1);
      }
   }

   /**
    * Schedules a single pass over all signs 40 ticks from now, run on the server's main thread by
    * the Bukkit scheduler.
    */
   public void update() {
      (new BukkitRunnable() {
         public void run() {
            for (Location loc : LeaderboardsManager.this.signs) {
               Block block = loc.getBlock();
               // Servers before 1.14 still use the legacy sign materials
               if (!Bukkit.getVersion().contains("1.14") && !Bukkit.getVersion().contains("1.15") && !Bukkit.getVersion().contains("1.16") && !Bukkit.getVersion().contains("1.17")) {
                  // Locations whose block is no longer a wall or standing sign are skipped but
                  // stay in the list.
                  if (block.getType() != Material.WALL_SIGN && block.getType() != Material.SIGN_POST) {
                     continue;
                  }

                  Sign sign = (Sign)block.getState();
                  int position = Integer.valueOf(ChatColor.stripColor(sign.getLine(0).split("#")[1]));
                  String type = ChatColor.stripColor(sign.getLine(2));
                  // getAllPlayersData is rebuilt for each sign, so every sign reads all player
                  // files or queries the configured store again.
                  Entry entry = Main.getInstance().getLeaderboardsManager().getTopPlayersP(Main.getInstance().getLeaderboardsManager().getAllPlayersData(), type, position);
                  String player = (String)entry.getKey();
                  String count = ((Integer)entry.getValue()).toString();
                  sign.setLine(1, ChatColor.DARK_BLUE + player);
                  sign.setLine(3, ChatColor.DARK_RED + count);
                  sign.update();
                  // updateSkull looks for a head above the sign and above the block the sign is
                  // attached to.
                  LeaderboardsManager.this.updateSkull(sign, player);
                  LeaderboardsManager.this.updateSkull(sign, player);
                  continue;
               }

               // On this path any exception, including a failed cast when the block is not a sign,
               // skips only the current sign and the loop goes on.
               try {
                  Sign sign = (Sign)block.getState();
                  int position = Integer.valueOf(ChatColor.stripColor(sign.getLine(0).split("#")[1]));
                  String type = ChatColor.stripColor(sign.getLine(2));
                  Entry entry = Main.getInstance().getLeaderboardsManager().getTopPlayersP(Main.getInstance().getLeaderboardsManager().getAllPlayersData(), type, position);
                  String player = (String)entry.getKey();
                  String count = ((Integer)entry.getValue()).toString();
                  sign.setLine(1, ChatColor.DARK_BLUE + player);
                  sign.setLine(3, ChatColor.DARK_RED + count);
                  sign.update();
                  // updateSkull2 uses only the block directly above the sign's location.
                  LeaderboardsManager.this.updateSkull2(loc, player);
                  LeaderboardsManager.this.updateSkull2(loc, player);
               } catch (Exception e) {
               }
            }
         }
      }).runTaskLater(this.plugin, 40L);
   }

   /**
    * Refreshes one sign location 40 ticks from now using the same two version paths as update; loc
    * is captured by the scheduled task.
    */
   public void updateSingle(Location loc) {
      (new BukkitRunnable() {
         public void run() {
            Block block = loc.getBlock();
            if (!Bukkit.getVersion().contains("1.14") && !Bukkit.getVersion().contains("1.15") && !Bukkit.getVersion().contains("1.16") && !Bukkit.getVersion().contains("1.17")) {
               // A block that is not a wall or standing sign is left alone and nothing is written.
               if (block.getType() == Material.WALL_SIGN || block.getType() == Material.SIGN_POST) {
                  Sign sign = (Sign)block.getState();
                  int position = Integer.valueOf(ChatColor.stripColor(sign.getLine(0).split("#")[1]));
                  String type = ChatColor.stripColor(sign.getLine(2));
                  Entry entry = Main.getInstance().getLeaderboardsManager().getTopPlayersP(Main.getInstance().getLeaderboardsManager().getAllPlayersData(), type, position);
                  String player = (String)entry.getKey();
                  String count = ((Integer)entry.getValue()).toString();
                  sign.setLine(1, ChatColor.DARK_BLUE + player);
                  sign.setLine(3, ChatColor.DARK_RED + count);
                  sign.update();
                  LeaderboardsManager.this.updateSkull(sign, player);
                  LeaderboardsManager.this.updateSkull(sign, player);
               }

            } else {
               try {
                  Sign sign = (Sign)block.getState();
                  int position = Integer.valueOf(ChatColor.stripColor(sign.getLine(0).split("#")[1]));
                  String type = ChatColor.stripColor(sign.getLine(2));
                  Entry entry = Main.getInstance().getLeaderboardsManager().getTopPlayersP(Main.getInstance().getLeaderboardsManager().getAllPlayersData(), type, position);
                  String player = (String)entry.getKey();
                  String count = ((Integer)entry.getValue()).toString();
                  sign.setLine(1, ChatColor.DARK_BLUE + player);
                  sign.setLine(3, ChatColor.DARK_RED + count);
                  sign.update();
                  LeaderboardsManager.this.updateSkull2(loc, player);
                  LeaderboardsManager.this.updateSkull2(loc, player);
               } catch (Exception e) {
               }

            }
         }
      }).runTaskLater(this.plugin, 40L);
   }

   /**
    * Repeats with no initial delay and a period of Leaderboards.update-time-minutes times 1200
    * ticks, since 20 ticks a second make 1200 a minute; for example 5 minutes gives 6000 ticks
    * between runs.
    */
   public void startLeaderboardUpdater() {
      (new BukkitRunnable() {
         public void run() {
            Bukkit.getConsoleSender().sendMessage("Updating leaderboards");
            // With MySQL enabled, signs are filled from the ranking query in updateMySQL instead
            // of from getAllPlayersData and getTopPlayersP.
            if (Main.getInstance().getConfig().getBoolean("MySQL.enabled")) {
               LeaderboardsManager.this.updateMySQL();
            } else {
               for (Location loc : LeaderboardsManager.this.signs) {
                  Block block = loc.getBlock();
                  if (!Bukkit.getVersion().contains("1.14") && !Bukkit.getVersion().contains("1.15") && !Bukkit.getVersion().contains("1.16") && !Bukkit.getVersion().contains("1.17")) {
                     if (block.getType() != Material.WALL_SIGN && block.getType() != Material.SIGN_POST) {
                        continue;
                     }

                     Sign sign = (Sign)block.getState();
                     int position = Integer.valueOf(ChatColor.stripColor(sign.getLine(0).split("#")[1]));
                     String type = ChatColor.stripColor(sign.getLine(2));
                     Entry entry = Main.getInstance().getLeaderboardsManager().getTopPlayersP(Main.getInstance().getLeaderboardsManager().getAllPlayersData(), type, position);
                     String player = (String)entry.getKey();
                     String count = ((Integer)entry.getValue()).toString();
                     sign.setLine(1, ChatColor.DARK_BLUE + player);
                     sign.setLine(3, ChatColor.DARK_RED + count);
                     sign.update();
                     LeaderboardsManager.this.updateSkull(sign, player);
                     LeaderboardsManager.this.updateSkull(sign, player);
                     continue;
                  }

                  try {
                     Sign sign = (Sign)block.getState();
                     int position = Integer.valueOf(ChatColor.stripColor(sign.getLine(0).split("#")[1]));
                     String type = ChatColor.stripColor(sign.getLine(2));
                     Entry entry = Main.getInstance().getLeaderboardsManager().getTopPlayersP(Main.getInstance().getLeaderboardsManager().getAllPlayersData(), type, position);
                     String player = (String)entry.getKey();
                     String count = ((Integer)entry.getValue()).toString();
                     sign.setLine(1, ChatColor.DARK_BLUE + player);
                     sign.setLine(3, ChatColor.DARK_RED + count);
                     sign.update();
                     LeaderboardsManager.this.updateSkull2(loc, player);
                     LeaderboardsManager.this.updateSkull2(loc, player);
                  } catch (Exception e) {
                  }
               }
            }
         }
      }).runTaskTimer(this.plugin, 0L, (long)(this.plugin.getConfig().getInt("Leaderboards.update-time-minutes") * 1200));
   }

   private void updateSkull(Sign sign, String player) {
      // Placeholder names from the padding are replaced by MHF_Question before being set as the
      // skull owner.
      if (player.contains("NO_PLAYER")) {
         player = "MHF_Question";
      }

      // The head may sit above the sign or above the block the sign is attached to
      Block skull = null;
      // The second candidate is one block above the block on the sign's attached face, which is
      // read through the legacy material data, so the sign's data must be an
      // org.bukkit.material.Sign for this cast to succeed.
      Location[] locations = new Location[]{sign.getLocation().add(0.0D, 1.0D, 0.0D), sign.getBlock().getRelative(((org.bukkit.material.Sign)sign.getData()).getAttachedFace()).getLocation().add(0.0D, 1.0D, 0.0D)};
      int length = locations.length;

      // Both candidates are checked and a later match replaces an earlier one, so a head above the
      // attached block wins over one above the sign; on 1.14 to 1.17 the second location is chosen
      // whatever its block type.
      for(int index = 0; index < length; ++index) {
         Location loc = locations[index];
         if (loc.getBlock().getType().equals(Material.SKULL)) {
            skull = loc.getBlock();
         } else if (Bukkit.getVersion().contains("1.14") || Bukkit.getVersion().contains("1.15") || Bukkit.getVersion().contains("1.16") || Bukkit.getVersion().contains("1.17")) {
            skull = loc.getBlock();
         }
      }

      // When neither location held a head, nothing changes; otherwise the block's state is cast to
      // Skull, the type is set to a player head and the owner applied.
      if (skull != null) {
         Skull skull_s = (Skull)skull.getState();
         skull_s.setSkullType(SkullType.PLAYER);
         skull_s.setOwner(player);
         skull_s.update();
      }

   }

   /**
    * Uses only the block one above the sign location and sets just the owner, not the skull type;
    * the cast to Skull fails if that block is not a head, and the callers' catch blocks absorb
    * that failure.
    */
   private void updateSkull2(Location sign, String player) {
      if (player.contains("NO_PLAYER")) {
         player = "MHF_Question";
      }

      Location skull = new Location(sign.getWorld(), sign.getX(), sign.getY() + 1.0D, sign.getZ());
      Block b = skull.getBlock();
      if (b != null) {
         Skull skull_s = (Skull)b.getState();
         skull_s.setOwner(player);
         skull_s.update();
      }

   }

   private void updateMySQL() {
      MySQL.getPlayersStat(new Callback() {
         public void onQueryDone(Object result) {
            // A result that is not a list, or an empty one, leaves every sign as it was.
            if (result instanceof List && ((List)result).size() > 0) {
               List rankings = (List)result;
               Iterator locations = LeaderboardsManager.this.signs.iterator();

               while(locations.hasNext()) {
                  Location loc = (Location)locations.next();
                  Block block = loc.getBlock();
                  if (!Bukkit.getVersion().contains("1.14") && !Bukkit.getVersion().contains("1.15") && !Bukkit.getVersion().contains("1.16") && !Bukkit.getVersion().contains("1.17")) {
                     if (block.getType() != Material.WALL_SIGN && block.getType() != Material.SIGN_POST) {
                        continue;
                     }

                     Sign sign = (Sign)block.getState();
                     int position = Integer.valueOf(ChatColor.stripColor(sign.getLine(0).split("#")[1]));
                     String type = ChatColor.stripColor(sign.getLine(2));
                     LinkedHashMap data = null;
                     if (type.equalsIgnoreCase("kills")) {
                        data = (LinkedHashMap)rankings.get(0);
                     } else if (type.equalsIgnoreCase("wins")) {
                        data = (LinkedHashMap)rankings.get(1);
                     } else if (type.equalsIgnoreCase("deaths")) {
                        data = (LinkedHashMap)rankings.get(2);
                     } else if (type.equalsIgnoreCase("money")) {
                        data = (LinkedHashMap)rankings.get(3);
                     } else if (type.equalsIgnoreCase("souls")) {
                        data = (LinkedHashMap)rankings.get(4);
                     } else if (type.equalsIgnoreCase("projectiles_l")) {
                        data = (LinkedHashMap)rankings.get(5);
                     } else if (type.equalsIgnoreCase("projectiles_h")) {
                        data = (LinkedHashMap)rankings.get(6);
                     } else if (type.equalsIgnoreCase("blocks_p")) {
                        data = (LinkedHashMap)rankings.get(7);
                     } else if (type.equalsIgnoreCase("blocks_b")) {
                        data = (LinkedHashMap)rankings.get(8);
                     }

                     // The 1-based rank from the sign becomes a 0-based index for getEntry, so
                     // rank 1 reads the first entry of the map.
                     --position;
                     // A statistic name that matches none of the nine leaves data null, and the
                     // sign is not updated.
                     if (data != null) {
                        if (data.size() > position) {
                           Entry entry = LeaderboardsManager.this.getEntry(data, position);
                           String player = (String)entry.getKey();
                           String count = ((Integer)entry.getValue()).toString();
                           sign.setLine(1, ChatColor.DARK_BLUE + player);
                           sign.setLine(3, ChatColor.DARK_RED + count);
                           sign.update();
                           LeaderboardsManager.this.updateSkull(sign, player);
                           LeaderboardsManager.this.updateSkull(sign, player);
                        } else {
                           // position has already been decremented here, so a rank-4 sign with too
                           // few players displays NO_PLAYER #3.
                           sign.setLine(1, "NO_PLAYER #" + position);
                           sign.update();
                           LeaderboardsManager.this.updateSkull(sign, "NO_PLAYER");
                           LeaderboardsManager.this.updateSkull(sign, "NO_PLAYER");
                        }
                     }
                     continue;
                  }

                  // On 1.14 to 1.17 the same steps run without the sign-type check; any exception
                  // skips only this sign.
                  try {
                     Sign sign = (Sign)block.getState();
                     int position = Integer.valueOf(ChatColor.stripColor(sign.getLine(0).split("#")[1]));
                     String type = ChatColor.stripColor(sign.getLine(2));
                     LinkedHashMap data = null;
                     if (type.equalsIgnoreCase("kills")) {
                        data = (LinkedHashMap)rankings.get(0);
                     } else if (type.equalsIgnoreCase("wins")) {
                        data = (LinkedHashMap)rankings.get(1);
                     } else if (type.equalsIgnoreCase("deaths")) {
                        data = (LinkedHashMap)rankings.get(2);
                     } else if (type.equalsIgnoreCase("money")) {
                        data = (LinkedHashMap)rankings.get(3);
                     } else if (type.equalsIgnoreCase("souls")) {
                        data = (LinkedHashMap)rankings.get(4);
                     } else if (type.equalsIgnoreCase("projectiles_l")) {
                        data = (LinkedHashMap)rankings.get(5);
                     } else if (type.equalsIgnoreCase("projectiles_h")) {
                        data = (LinkedHashMap)rankings.get(6);
                     } else if (type.equalsIgnoreCase("blocks_p")) {
                        data = (LinkedHashMap)rankings.get(7);
                     } else if (type.equalsIgnoreCase("blocks_b")) {
                        data = (LinkedHashMap)rankings.get(8);
                     }

                     --position;
                     if (data != null) {
                        if (data.size() > position) {
                           Entry entry = LeaderboardsManager.this.getEntry(data, position);
                           String player = (String)entry.getKey();
                           String count = ((Integer)entry.getValue()).toString();
                           sign.setLine(1, ChatColor.DARK_BLUE + player);
                           sign.setLine(3, ChatColor.DARK_RED + count);
                           sign.update();
                           LeaderboardsManager.this.updateSkull(sign, player);
                           LeaderboardsManager.this.updateSkull(sign, player);
                        } else {
                           sign.setLine(1, "NO_PLAYER #" + position);
                           sign.update();
                           LeaderboardsManager.this.updateSkull(sign, "NO_PLAYER");
                           LeaderboardsManager.this.updateSkull(sign, "NO_PLAYER");
                        }
                     }
                  } catch (Exception e) {
                  }
               }

               // rankings is the result list cast, so both calls clear the same list after all
               // signs have been written.
               rankings.clear();
               ((List)result).clear();
            }
         }
      });
   }

   /**
    * Walks the map in insertion order to the 0-based index and returns that entry, or null when
    * the index is past the end; updateMySQL checks the size first so it receives an entry. The
    * walk takes index plus one steps.
    */
   private Entry<String, Integer> getEntry(LinkedHashMap<String, Integer> hashMap, int index) {
      int currentIndex = 0;
      for (Entry entry : hashMap.entrySet()) {
         if (currentIndex == index) {
            return entry;
         }
         currentIndex++;
      }

      return null;
   }
}
