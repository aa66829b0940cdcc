/*
 * Keeps each player's stats and cosmetic choices as fields of one Redis hash keyed "pswuuid:" plus
 * the player's UUID, all through the single Jedis connection that Main hands out. genData seeds a
 * hash with zeros and "Default" when none exists. getPlayerData reads 18 fields back in a fixed
 * order, and updateData or updateDataDisable overwrite them, the first on a Bukkit async thread
 * and the second on the caller's thread. getAll builds a name-keyed summary of the numeric stats
 * of every stored player. Every use of the connection holds the Redis class monitor, so no two of
 * these methods talk to Redis at once.
 */
package com.qualeza.minigame.SQL;

import com.qualeza.minigame.Main;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.Pipeline;
import redis.clients.jedis.Response;

/**
 * Holds no state of its own; the connection and the plugin instance both come from
 * Main.getInstance().
 */
public class Redis {

    /**
     * Queues 18 HGETs in one pipeline so the whole read costs one round trip. Callers read the
     * result by position, so the order of the adds below is the contract. A field absent from the
     * hash comes back as a null entry rather than shortening the list. The player's name is not
     * read here.
     */
    public static synchronized List<String> getPlayerData(Player p){
        List<String> values = new ArrayList<>();
        Pipeline pipe = Main.getInstance().getJedis().pipelined();
        Response<String> kills = pipe.hget("pswuuid:"+p.getUniqueId().toString(), "kills");
        Response<String> deaths = pipe.hget("pswuuid:"+p.getUniqueId().toString(), "deaths");
        Response<String> wins = pipe.hget("pswuuid:"+p.getUniqueId().toString(), "wins");
        Response<String> cage = pipe.hget("pswuuid:"+p.getUniqueId().toString(), "cage");
        Response<String> kit = pipe.hget("pswuuid:"+p.getUniqueId().toString(), "kit");
        Response<String> money = pipe.hget("pswuuid:"+p.getUniqueId().toString(), "money");
        Response<String> souls = pipe.hget("pswuuid:"+p.getUniqueId().toString(), "souls");
        Response<String> pl = pipe.hget("pswuuid:"+p.getUniqueId().toString(), "projectiles_launched");
        Response<String> ph = pipe.hget("pswuuid:"+p.getUniqueId().toString(), "projectiles_hit");
        Response<String> bp = pipe.hget("pswuuid:"+p.getUniqueId().toString(), "blocks_placed");
        Response<String> bb = pipe.hget("pswuuid:"+p.getUniqueId().toString(), "blocks_breaked");
        Response<String> uk = pipe.hget("pswuuid:"+p.getUniqueId().toString(), "unlocked_kits");
        Response<String> uc = pipe.hget("pswuuid:"+p.getUniqueId().toString(), "unlocked_cages");
        Response<String> tr = pipe.hget("pswuuid:"+p.getUniqueId().toString(), "trail");
        Response<String> ut = pipe.hget("pswuuid:"+p.getUniqueId().toString(), "unlocked_trails");
        Response<String> up = pipe.hget("pswuuid:"+p.getUniqueId().toString(), "unlocked_perks");
        Response<String> bl = pipe.hget("pswuuid:"+p.getUniqueId().toString(), "balloon");
        Response<String> ub = pipe.hget("pswuuid:"+p.getUniqueId().toString(), "unlocked_balloons");
        // Sends the queued commands and fills each Response; calling get() on a Response before
        // this point is an error in Jedis.
        pipe.sync();
        // Index mapping, for example: 0 kills, 3 cage, 5 money, 11 unlocked_kits, 13 trail, 16
        // balloon, 17 unlocked_balloons.
        values.add(kills.get());
        values.add(deaths.get());
        values.add(wins.get());
        values.add(cage.get());
        values.add(kit.get());
        values.add(money.get());
        values.add(souls.get());
        values.add(pl.get());
        values.add(ph.get());
        values.add(bp.get());
        values.add(bb.get());
        values.add(uk.get());
        values.add(uc.get());
        values.add(tr.get());
        values.add(ut.get());
        values.add(up.get());
        values.add(bl.get());
        values.add(ub.get());

        return values;
    }

    /**
     * Captures the arguments and schedules the writes on a Bukkit async thread, then returns at
     * once. A getPlayerData call made right afterwards can still see the old values if it runs
     * before the task.
     */
    public static void updateData(Player p, int kills, int deaths, int wins, String cage, String kit, int money, int souls, int projectileslaunched, int projectileshit, int blocksplaced, int blocksbreaked, String unlockedkits, String unlockedcages, String trail, String unlockedtrails, String unlockedperks, String balloon, String unlockedballoons) {

        new BukkitRunnable(){
            public void run() {
                // One connection serves every thread, so each use of it holds the class lock
                synchronized (Redis.class) {
                // These are separate round trips, not a pipeline. Because the class lock is held
                // across all of them, no other method of this class can read a half-written
                // record.
                Jedis jedis = Main.getInstance().getJedis();
                // The name is stored alongside the stats because getAll keys its result by this
                // field.
                jedis.hset("pswuuid:"+p.getUniqueId().toString(), "name", p.getName());
                jedis.hset("pswuuid:"+p.getUniqueId().toString(), "kills", kills+"");
                jedis.hset("pswuuid:"+p.getUniqueId().toString(), "deaths", deaths+"");
                jedis.hset("pswuuid:"+p.getUniqueId().toString(), "wins", wins+"");
                // Null cage, kit and trail are stored as "Default"; balloon and the unlocked_*
                // fields are written exactly as passed.
                jedis.hset("pswuuid:"+p.getUniqueId().toString(), "cage", cage == null ? "Default" : cage);
                jedis.hset("pswuuid:"+p.getUniqueId().toString(), "kit", kit == null ? "Default" : kit);
                jedis.hset("pswuuid:"+p.getUniqueId().toString(), "money", money+"");
                jedis.hset("pswuuid:"+p.getUniqueId().toString(), "souls", souls+"");
                jedis.hset("pswuuid:"+p.getUniqueId().toString(), "projectiles_launched", projectileslaunched+"");
                jedis.hset("pswuuid:"+p.getUniqueId().toString(), "projectiles_hit", projectileshit+"");
                jedis.hset("pswuuid:"+p.getUniqueId().toString(), "blocks_placed", blocksplaced+"");
                jedis.hset("pswuuid:"+p.getUniqueId().toString(), "blocks_breaked", blocksbreaked+"");
                jedis.hset("pswuuid:"+p.getUniqueId().toString(), "unlocked_kits", unlockedkits);
                jedis.hset("pswuuid:"+p.getUniqueId().toString(), "unlocked_cages", unlockedcages);
                jedis.hset("pswuuid:"+p.getUniqueId().toString(), "trail", trail == null ? "Default" : trail);
                jedis.hset("pswuuid:"+p.getUniqueId().toString(), "unlocked_trails", unlockedtrails);
                jedis.hset("pswuuid:"+p.getUniqueId().toString(), "unlocked_perks", unlockedperks);
                jedis.hset("pswuuid:"+p.getUniqueId().toString(), "balloon", balloon);
                jedis.hset("pswuuid:"+p.getUniqueId().toString(), "unlocked_balloons", unlockedballoons);
                }
            }
        }.runTaskAsynchronously(Main.getInstance());
    }

    /**
     * Does the same writes as updateData, but on the calling thread under the method's class lock,
     * and returns only after every field has been sent.
     */
    public static synchronized void updateDataDisable(Player p, int kills, int deaths, int wins, String cage, String kit, int money, int souls, int projectileslaunched, int projectileshit, int blocksplaced, int blocksbreaked, String unlockedkits, String unlockedcages, String trail, String unlockedtrails, String unlockedperks, String balloon, String unlockedballoons) {
        Jedis jedis = Main.getInstance().getJedis();
        jedis.hset("pswuuid:"+p.getUniqueId().toString(), "name", p.getName());
        jedis.hset("pswuuid:"+p.getUniqueId().toString(), "kills", kills+"");
        jedis.hset("pswuuid:"+p.getUniqueId().toString(), "deaths", deaths+"");
        jedis.hset("pswuuid:"+p.getUniqueId().toString(), "wins", wins+"");
        jedis.hset("pswuuid:"+p.getUniqueId().toString(), "cage", cage == null ? "Default" : cage);
        jedis.hset("pswuuid:"+p.getUniqueId().toString(), "kit", kit == null ? "Default" : kit);
        jedis.hset("pswuuid:"+p.getUniqueId().toString(), "money", money+"");
        jedis.hset("pswuuid:"+p.getUniqueId().toString(), "souls", souls+"");
        jedis.hset("pswuuid:"+p.getUniqueId().toString(), "projectiles_launched", projectileslaunched+"");
        jedis.hset("pswuuid:"+p.getUniqueId().toString(), "projectiles_hit", projectileshit+"");
        jedis.hset("pswuuid:"+p.getUniqueId().toString(), "blocks_placed", blocksplaced+"");
        jedis.hset("pswuuid:"+p.getUniqueId().toString(), "blocks_breaked", blocksbreaked+"");
        jedis.hset("pswuuid:"+p.getUniqueId().toString(), "unlocked_kits", unlockedkits);
        jedis.hset("pswuuid:"+p.getUniqueId().toString(), "unlocked_cages", unlockedcages);
        jedis.hset("pswuuid:"+p.getUniqueId().toString(), "trail", trail == null ? "Default" : trail);
        jedis.hset("pswuuid:"+p.getUniqueId().toString(), "unlocked_trails", unlockedtrails);
        jedis.hset("pswuuid:"+p.getUniqueId().toString(), "unlocked_perks", unlockedperks);
        jedis.hset("pswuuid:"+p.getUniqueId().toString(), "balloon", balloon);
        jedis.hset("pswuuid:"+p.getUniqueId().toString(), "unlocked_balloons", unlockedballoons);
    }

    /**
     * Writes only when no hash exists for the player, so an existing record is never reset. The
     * call to checkData re-enters the same class monitor. The check and the creation therefore run
     * as one step with respect to the other methods here.
     */
    public static synchronized void genData(Player p){
        if (!checkData(p)){
            Jedis jedis = Main.getInstance().getJedis();
            jedis.hset("pswuuid:"+p.getUniqueId().toString(), "name", p.getName());
            jedis.hset("pswuuid:"+p.getUniqueId().toString(), "kills", 0+"");
            jedis.hset("pswuuid:"+p.getUniqueId().toString(), "deaths", 0+"");
            jedis.hset("pswuuid:"+p.getUniqueId().toString(), "wins", 0+"");
            jedis.hset("pswuuid:"+p.getUniqueId().toString(), "cage", "Default");
            jedis.hset("pswuuid:"+p.getUniqueId().toString(), "kit", "Default");
            jedis.hset("pswuuid:"+p.getUniqueId().toString(), "money",0+"");
            jedis.hset("pswuuid:"+p.getUniqueId().toString(), "souls", 0+"");
            jedis.hset("pswuuid:"+p.getUniqueId().toString(), "projectiles_launched", 0+"");
            jedis.hset("pswuuid:"+p.getUniqueId().toString(), "projectiles_hit", 0+"");
            jedis.hset("pswuuid:"+p.getUniqueId().toString(), "blocks_placed", 0+"");
            jedis.hset("pswuuid:"+p.getUniqueId().toString(), "blocks_breaked", 0+"");
            // The unlocked_* fields start as the single value "Default", matching the selected
            // cage, kit, trail and balloon.
            jedis.hset("pswuuid:"+p.getUniqueId().toString(), "unlocked_kits", "Default");
            jedis.hset("pswuuid:"+p.getUniqueId().toString(), "unlocked_cages", "Default");
            jedis.hset("pswuuid:"+p.getUniqueId().toString(), "trail", "Default");
            jedis.hset("pswuuid:"+p.getUniqueId().toString(), "unlocked_trails", "Default");
            jedis.hset("pswuuid:"+p.getUniqueId().toString(), "unlocked_perks", "Default");
            jedis.hset("pswuuid:"+p.getUniqueId().toString(), "balloon", "Default");
            jedis.hset("pswuuid:"+p.getUniqueId().toString(), "unlocked_balloons", "Default");

        }

    }

    // Maps player name to "kills:wins:deaths:money:souls:launched:hit:breaked:placed"
    public static synchronized Map<String, String> getAll(){
        Map<String, String> map = new HashMap<>();
        Jedis jedis = Main.getInstance().getJedis();
        // KEYS walks the whole keyspace for the pattern. Each matching player then gets its own
        // 10-field pipeline, so the cost is one round trip per stored player.
        for(String key : jedis.keys("pswuuid:*")) {
            Pipeline pipe = jedis.pipelined();
            Response<String> kills = pipe.hget(key, "kills");
            Response<String> deaths = pipe.hget(key, "deaths");
            Response<String> wins = pipe.hget(key, "wins");
            Response<String> money = pipe.hget(key, "money");
            Response<String> souls = pipe.hget(key, "souls");
            Response<String> pl = pipe.hget(key, "projectiles_launched");
            Response<String> ph = pipe.hget(key, "projectiles_hit");
            Response<String> bp = pipe.hget(key, "blocks_placed");
            Response<String> bb = pipe.hget(key, "blocks_breaked");
            Response<String> name = pipe.hget(key, "name");
            pipe.sync();
            // Two hashes with the same name field collapse into one entry, with the later key
            // winning. blocks_breaked comes before blocks_placed here, so breaked 7 and placed 3
            // end in "...:7:3".
            map.put(name.get(), kills.get()+":"+wins.get()+":"+deaths.get()+":"+money.get()+":"+souls.get()+":"+pl.get()+":"+ph.get()+":"+bb.get()+":"+bp.get());
        }
        return map;
    }

    /**
     * Fetches every "pswuuid:" key and tests membership locally. It returns true exactly when this
     * player's hash exists, and the work grows with the number of stored players.
     */
    public static synchronized boolean checkData(Player p){
        Pipeline pipe = Main.getInstance().getJedis().pipelined();
        Response<Set<String>> r = pipe.keys("pswuuid:*");
        pipe.sync();
        if (r.get().contains("pswuuid:"+p.getUniqueId().toString())) {
            return true;
        }else{
            return false;
        }
    }

}
