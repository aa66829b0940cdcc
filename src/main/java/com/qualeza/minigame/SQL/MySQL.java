/*
 * Static helpers over the PlayerData table, through the JDBC connection held by SQLConnection.
 * They create the table, test for or create a player's row, read or upsert all 18 fields, and dump
 * stats for leaderboards. The plain methods block the calling thread. The Async variants and
 * getPlayersStat run on a Bukkit async task and pass the result to a Callback through callBack,
 * which moves it back to the main thread. getAll, genRow and updateAll all depend on the column
 * order in COLUMNS.
 */
package com.qualeza.minigame.SQL;

import com.qualeza.minigame.Main;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

/**
 * One row per player in the PlayerData table, keyed by UUID. Column names follow the Redis fields.
 * Every value goes in as a statement parameter.
 */
public class MySQL {

    // The 18 columns in PlayerData.loadasync's order
    private static final String COLUMNS = "kills, deaths, wins, cage, kit, money, souls, projectiles_launched, "
            + "projectiles_hit, blocks_placed, blocks_breaked, unlocked_kits, unlocked_cages, trail, "
            + "unlocked_trails, unlocked_perks, balloon, unlocked_balloons";

    // In the order LeaderboardsManager.updateMySQL reads getPlayersStat's list
    private static final String[] RANKED = {"kills", "wins", "deaths", "money", "souls", "projectiles_launched",
            "projectiles_hit", "blocks_placed", "blocks_breaked"};

    /**
     * Every statement asks SQLConnection for the connection instead of keeping its own reference.
     */
    private static Connection connection() {
        return SQLConnection.getConnection();
    }

    public static void createTable() {
        // IF NOT EXISTS leaves an existing table as it is, columns included; a failure is only
        // printed.
        try (PreparedStatement ps = connection().prepareStatement("CREATE TABLE IF NOT EXISTS PlayerData ("
                + "uuid VARCHAR(36) NOT NULL PRIMARY KEY, name VARCHAR(16) NOT NULL, "
                + "kills INT NOT NULL DEFAULT 0, deaths INT NOT NULL DEFAULT 0, wins INT NOT NULL DEFAULT 0, "
                + "cage VARCHAR(64), kit VARCHAR(64), money INT NOT NULL DEFAULT 0, souls INT NOT NULL DEFAULT 0, "
                + "projectiles_launched INT NOT NULL DEFAULT 0, projectiles_hit INT NOT NULL DEFAULT 0, "
                + "blocks_placed INT NOT NULL DEFAULT 0, blocks_breaked INT NOT NULL DEFAULT 0, "
                + "unlocked_kits TEXT, unlocked_cages TEXT, trail VARCHAR(64), unlocked_trails TEXT, "
                + "unlocked_perks TEXT, balloon VARCHAR(64), unlocked_balloons TEXT)")) {
            ps.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public static boolean playerDataContainsPlayer(Player p) {
        // Checks existence only: rs.next() is true when a row matches, and a SQL error also reads
        // as false.
        try (PreparedStatement ps = connection().prepareStatement("SELECT 1 FROM PlayerData WHERE uuid = ?")) {
            ps.setString(1, p.getUniqueId().toString());
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next();
            }
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A new row: zero counters and "Default" for every name and list. An existing row is left as it is.
     */
    public static void genRow(Player p) {
        // Literal zeros fill the counters; the nine other ? after uuid and name are cage, kit,
        // unlocked_kits, unlocked_cages, trail, unlocked_trails, unlocked_perks, balloon and
        // unlocked_balloons, in COLUMNS order.
        try (PreparedStatement ps = connection().prepareStatement("INSERT IGNORE INTO PlayerData (uuid, name, "
                + COLUMNS + ") VALUES (?, ?, 0, 0, 0, ?, ?, 0, 0, 0, 0, 0, 0, ?, ?, ?, ?, ?, ?, ?)")) {
            ps.setString(1, p.getUniqueId().toString());
            ps.setString(2, p.getName());
            // Parameters 3 to 11 are those nine text columns, all set to "Default".
            for (int i = 3; i <= 11; i++) {
                ps.setString(i, "Default");
            }
            ps.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The 18 values of PlayerData.loadasync's layout, as text; empty when the player has no row.
     */
    public static List<String> getAll(Player p) {
        List<String> list = new ArrayList<>();
        // Values come back as text in COLUMNS order, so index 1 is kills (e.g. "12") and index 18
        // is unlocked_balloons.
        try (PreparedStatement ps = connection().prepareStatement("SELECT " + COLUMNS + " FROM PlayerData WHERE uuid = ?")) {
            ps.setString(1, p.getUniqueId().toString());
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next()) {
                    // 18 must stay equal to the number of names in COLUMNS.
                    for (int i = 1; i <= 18; i++) {
                        list.add(rs.getString(i));
                    }
                }
            }
        } catch (SQLException e) {
            // After an error the list holds whatever was read before it, normally nothing.
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Writes on the calling thread (onDisable can no longer schedule), making the row if it is missing.
     */
    public static void updateAll(Player p, int kills, int deaths, int wins, String cage, String kit, int money, int souls,
            int projectileslaunched, int projectileshit, int blocksplaced, int blocksbreaked, String unlockedkits,
            String unlockedcages, String trail, String unlockedtrails, String unlockedperks, String balloon,
            String unlockedballoons) {
        // ON DUPLICATE KEY UPDATE with VALUES(col) copies every new value over the existing row,
        // so this fully overwrites it; a missing row is inserted instead.
        try (PreparedStatement ps = connection().prepareStatement("INSERT INTO PlayerData (uuid, name, " + COLUMNS
                + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?) ON DUPLICATE KEY UPDATE "
                + "name = VALUES(name), kills = VALUES(kills), deaths = VALUES(deaths), wins = VALUES(wins), "
                + "cage = VALUES(cage), kit = VALUES(kit), money = VALUES(money), souls = VALUES(souls), "
                + "projectiles_launched = VALUES(projectiles_launched), projectiles_hit = VALUES(projectiles_hit), "
                + "blocks_placed = VALUES(blocks_placed), blocks_breaked = VALUES(blocks_breaked), "
                + "unlocked_kits = VALUES(unlocked_kits), unlocked_cages = VALUES(unlocked_cages), "
                + "trail = VALUES(trail), unlocked_trails = VALUES(unlocked_trails), "
                + "unlocked_perks = VALUES(unlocked_perks), balloon = VALUES(balloon), "
                + "unlocked_balloons = VALUES(unlocked_balloons)")) {
            // Parameter 1 is uuid and 2 is name; 3 to 20 follow COLUMNS, so this method's argument
            // order must stay in step with that string.
            ps.setString(1, p.getUniqueId().toString());
            ps.setString(2, p.getName());
            ps.setInt(3, kills);
            ps.setInt(4, deaths);
            ps.setInt(5, wins);
            ps.setString(6, cage);
            ps.setString(7, kit);
            ps.setInt(8, money);
            ps.setInt(9, souls);
            ps.setInt(10, projectileslaunched);
            ps.setInt(11, projectileshit);
            ps.setInt(12, blocksplaced);
            ps.setInt(13, blocksbreaked);
            ps.setString(14, unlockedkits);
            ps.setString(15, unlockedcages);
            ps.setString(16, trail);
            ps.setString(17, unlockedtrails);
            ps.setString(18, unlockedperks);
            ps.setString(19, balloon);
            ps.setString(20, unlockedballoons);
            ps.executeUpdate();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    // Maps player name to "kills:wins:deaths:money:souls:launched:hit:breaked:placed", as Redis.getAll does
    public static Map<String, String> getAllData() {
        Map<String, String> map = new HashMap<>();
        // Column order differs from COLUMNS: blocks_breaked comes before blocks_placed, to match
        // the string layout above.
        try (PreparedStatement ps = connection().prepareStatement("SELECT name, kills, wins, deaths, money, souls, "
                + "projectiles_launched, projectiles_hit, blocks_breaked, blocks_placed FROM PlayerData");
                ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                // 5 kills, 2 wins, 3 deaths, 100 money, 0 souls, 10 launched, 4 hit, 7 broken and
                // 9 placed give "5:2:3:100:0:10:4:7:9".
                StringBuilder stats = new StringBuilder(rs.getString(2));
                for (int i = 3; i <= 10; i++) {
                    stats.append(':').append(rs.getString(i));
                }
                // Keyed by name, so two rows with the same name collapse into the last one read.
                map.put(rs.getString(1), stats.toString());
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return map;
    }

    public static void findPlayerAsync(Player p, Callback callback) {
        Bukkit.getScheduler().runTaskAsynchronously(Main.getInstance(), new Runnable() {
            public void run() {
                // The callback receives a Boolean, false also after a SQL error.
                callBack(callback, playerDataContainsPlayer(p));
            }
        });
    }

    public static void getAllAsync(Player p, Callback callback) {
        Bukkit.getScheduler().runTaskAsynchronously(Main.getInstance(), new Runnable() {
            public void run() {
                // The callback receives getAll's List<String>, empty when the player has no row.
                callBack(callback, getAll(p));
            }
        });
    }

    /**
     * Nine name-to-value maps, each from the highest value down, in RANKED's order.
     */
    public static void getPlayersStat(Callback callback) {
        Bukkit.getScheduler().runTaskAsynchronously(Main.getInstance(), new Runnable() {
            public void run() {
                List<LinkedHashMap<String, Integer>> stats = new ArrayList<>();
                try {
                    // Column names cannot be bound as parameters, so RANKED's fixed names are
                    // joined into the SQL.
                    for (String column : RANKED) {
                        LinkedHashMap<String, Integer> ranking = new LinkedHashMap<>();
                        try (PreparedStatement ps = connection().prepareStatement("SELECT name, " + column
                                + " FROM PlayerData ORDER BY " + column + " DESC, name");
                                ResultSet rs = ps.executeQuery()) {
                            while (rs.next()) {
                                // LinkedHashMap keeps insertion order, so iteration runs from the
                                // highest value down, with ties in name order.
                                ranking.put(rs.getString(1), rs.getInt(2));
                            }
                        }
                        stats.add(ranking);
                    }
                } catch (SQLException e) {
                    e.printStackTrace();
                    // One failed query clears all rankings, so the callback gets either all nine
                    // maps or an empty list.
                    stats.clear();
                }
                callBack(callback, stats);
            }
        });
    }

    // Hands the result back on the main thread
    private static void callBack(Callback callback, Object result) {
        // runTask runs on the main thread at a later tick, so onQueryDone may use Bukkit state
        // even though the query ran async.
        Bukkit.getScheduler().runTask(Main.getInstance(), new Runnable() {
            public void run() {
                callback.onQueryDone(result);
            }
        });
    }

}
