/*
 * Checks that player statistics, selections and unlocks survive quit, login and server restart on
 * each storage backend, and that signs, placeholders and the stats hologram show the stored
 * values. The Parameterized runner makes one instance per backend name. configure enables that
 * backend, empties the MySQL table or the Redis database so every test starts with no data, and
 * for MongoDB starts an in-process server on a free port and writes that port into the config.
 * stopServer stops the game server first and the Mongo server afterwards. fill writes distinct
 * values derived from a base number, and check reads them back through placeholders and getters.
 */
package com.qualeza.minigame;

import static org.junit.Assert.assertEquals;

import com.qualeza.minigame.Player.PlayerData;
import com.qualeza.minigame.SQL.SQLConnection;

import de.bwaldvogel.mongo.MongoServer;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.junit.After;
import org.junit.Assume;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameter;
import org.junit.runners.Parameterized.Parameters;

import redis.clients.jedis.Jedis;
import standin.MongoLauncher;

/** Each test once per backend: YAML files, MySQL (MariaDB), MongoDB (mongo-java-server), Redis. */
@RunWith(Parameterized.class)
public class PlayerDataTest extends ServerCase {

    /**
     * The {0} pattern puts the backend's name into each test's display name.
     */
    @Parameters(name = "{0}")
    public static Object[] backends() {
        return new Object[] {"YAML", "MySQL", "MongoDB", "Redis"};
    }

    /**
     * The runner sets this before the server starts, and configure depends on it.
     */
    @Parameter
    public String backend;
    /**
     * configure reads the running test's name to turn Vault on only for tests whose names start
     * with vault.
     */
    @Rule
    public TestName test = new TestName();
    /**
     * Started only for MongoDB and null otherwise; stopServer shuts it down.
     */
    private MongoServer mongo;

    @Override
    protected void configure() throws Exception {
        setFile("config.yml", "Holograms.stats", "world=0=70=0=0=0");
        setFile("config.yml", "Vault.enabled", test.getMethodName().startsWith("vault"));
        setFile("config.yml", "GameTimes.lobbyTime", 1);
        setFile("config.yml", "GameTimes.startingTime", 1);
        // Four sign positions, matched by the sign commands in keepsData.
        setFile("signs.yml", "signs", Arrays.asList("world=20=61=20", "world=21=61=20", "world=22=61=20", "world=23=61=20"));
        // YAML needs no switch; the other backends enable the config section named after them.
        if (!backend.equals("YAML"))
            setFile("config.yml", backend + ".enabled", true);
        if (backend.equals("MySQL"))
            try (Connection c = DriverManager.getConnection("jdbc:mysql://127.0.0.1:3306/minigame", "minigame", "minigame")) {
                // Drops the table so no rows from an earlier test remain.
                c.createStatement().executeUpdate("DROP TABLE IF EXISTS PlayerData");
            }
        if (backend.equals("Redis"))
            try (Jedis j = new Jedis("127.0.0.1", 6379)) {
                j.flushDB();
            }
        if (backend.equals("MongoDB")) {
            // Port 0 takes any free port, which is then read back for the config.
            mongo = MongoLauncher.start(0);
            setFile("config.yml", "MongoDB.port", mongo.getLocalAddress().getPort());
        }
    }

    @After
    @Override
    public void stopServer() {
        try {
            super.stopServer();
        } finally {
            // The Mongo server stops even if stopping the game server throws.
            if (mongo != null)
                mongo.shutdown();
        }
    }

    // Quit saves, the next login loads, the stop saves; signs, placeholders and hologram show the stored values.
    @Test
    public void keepsData() throws Exception {
        // Sign text #rank||stat| shows ranks 1 to 3 of kills and rank 1 of blocks_b.
        run("sign 20 61 20 #1||kills|", "sign 21 61 20 #2||kills|", "sign 22 61 20 #3||kills|", "sign 23 61 20 #1||blocks_b|",
                "join Alice", "join Bob", "wait 1");
        // A new player starts with Default for kit, cage and trail.
        assertEquals(Arrays.asList("Default Default Default"), run("papi Alice %ProSkywars_kit% %ProSkywars_cage% %ProSkywars_trail%"));
        if (backend.equals("Redis"))
            try (Jedis j = new Jedis("127.0.0.1", 6379)) {
                // Redis keeps each player as a hash under pswuuid: followed by the UUID.
                assertEquals("Default", j.hget("pswuuid:" + Bukkit.getPlayer("Alice").getUniqueId(), "kit"));
            }
        // Alice gets base 10 and Bob base 20, so Bob ranks first in every statistic.
        fill("Alice", 10);
        fill("Bob", 20);
        run("quit Alice", "quit Bob", "wait 1");
        // Kept data dropped: the next login loads what the quit saved
        Main.getInstance().getPlayerDataManager().getAll().clear();
        run("join Alice", "wait 1");
        // With nothing kept in memory, the values 10 to 18 can only come from what the quit saved.
        check("Alice", 10, 10);
        data("Alice").addKills(1);
        restart();
        run("join Alice", "wait 1");
        // The kill added in memory reaches the next load only through the save done when the
        // server stops, giving 11.
        check("Alice", 10, 11);
        List<String> out = Arrays.asList(ChatColor.stripColor(String.join("\n",
                run("wait 21", "show Alice", "block 20 61 20", "block 21 61 20", "block 22 61 20", "block 23 61 20"))));
        // For base 10 with 11 kills: deaths 11, wins 12, coins 13, souls 14, launched 15, hit 16,
        // broken 17 and placed 18.
        assertPrinted(out, "hologram at world 0.0 70.0 0.0: Alice's statistics | Kills: 11 | Deaths: 11 | Wins: 12 | Coins: 13 | "
                + "Souls: 14 | Projectiles launched: 15 | Projectiles hit: 16 | Blocks placed: 18 | Blocks broken: 17");
        assertPrinted(out, "sign: #1 | Bob | kills | 20");
        assertPrinted(out, "sign: #2 | Alice | kills | 11");
        // Only two players have data, so rank 3 has no player.
        assertPrinted(out, "sign: #3 | NO_PLAYER");
        // Bob's blocks broken is 20 + 7 = 27.
        assertPrinted(out, "sign: #1 | Bob | blocks_b | 27");
    }

    // A round's end rebuilds the built holograms with the new stats; a login again leaves one hologram.
    @Test
    public void hologramRefresh() {
        buildArena("a", 2, 1);
        joinArena("a", "Alice", "Bob");
        // Carl's hologram is not built yet at the round's end
        assertNotPrinted(run("wait 60", "die Bob ENTITY_ATTACK Alice", "join Carl", "wait 20"), "exception");
        // Alice's hologram shows the round: 1 kill, 1 win, 10 coins.
        assertPrinted(Arrays.asList(ChatColor.stripColor(show("Alice"))), ": Alice's statistics | Kills: 1 | Deaths: 0 | Wins: 1 | Coins: 10 |");
        run("quit Alice", "join Alice", "wait 21");
        // A quit and a new login leave one hologram, not two.
        assertEquals(1, DeathTest.count(run("show Alice"), "hologram at"));
        // Dora leaves before her first hologram is built
        run("join Dora", "quit Dora", "wait 30", "join Dora", "wait 30");
        assertEquals(1, DeathTest.count(run("show Dora"), "hologram at"));
    }

    // With the Vault switch on, money is the economy's balance (one backend suffices).
    @Test
    public void vault() {
        // Runs only on the YAML instance and is skipped on the others.
        Assume.assumeTrue(backend.equals("YAML"));
        run("join Alice", "wait 1");
        // A second set replaces the first: 30 + 5 - 10 = 25, seen both in the placeholder and in
        // the economy balance.
        data("Alice").setMoney(50);
        data("Alice").setMoney(30);
        data("Alice").addMoney(5);
        data("Alice").removeMoney(10);
        List<String> out = run("papi Alice %ProSkywars_money%", "show Alice");
        assertEquals("25", out.get(0));
        assertPrinted(out, "balance: 25.0");
    }

    // A connection that the database closed is opened again for the next save and load.
    @Test
    public void reconnects() throws Exception {
        Assume.assumeTrue(backend.equals("MySQL"));
        run("join Alice", "wait 1");
        data("Alice").setKills(5);
        // Closes the shared connection from outside, so the save on quit must reopen it, or kills
        // 5 would not reach the next load.
        SQLConnection.getConnection().close();
        run("quit Alice", "wait 1");
        Main.getInstance().getPlayerDataManager().getAll().clear();
        run("join Alice", "wait 1");
        assertEquals(Arrays.asList("5"), run("papi Alice %ProSkywars_kills%"));
    }

    private PlayerData data(String name) {
        return Main.getInstance().getPlayerDataManager().getData(Bukkit.getPlayer(name));
    }

    private void fill(String name, int n) {
        // Each number is the base plus a different offset from 0 to 8, so a field stored in
        // another field's place shows as a wrong number; names get the base as a suffix.
        PlayerData d = data(name);
        d.setKills(n);
        d.setDeaths(n + 1);
        d.setWins(n + 2);
        d.setMoney(n + 3);
        d.setSouls(n + 4);
        d.setProjectiles_launched(n + 5);
        d.setProjectiles_hit(n + 6);
        d.setBlocks_broken(n + 7);
        d.setBlocks_placed(n + 8);
        d.setSelectedKit("K" + n);
        d.setSelectedCage("C" + n);
        d.setSelectedTrail("T" + n);
        d.setSelectedBalloon("B" + n);
        d.addUnlockedKit("K" + n);
        d.addUnlockedCage("C" + n);
        d.addUnlockedTrail("T" + n);
        d.addUnlockedPerk("P" + n);
        d.addUnlockedBalloon("B" + n);
    }

    private void check(String name, int n, int kills) {
        String text = "";
        // Twelve placeholders in this order, with blocksBreaked before blocksPlaced to match the
        // offsets 7 and 8 used by fill.
        for (String key : "kills deaths wins money souls projectilesLaunched projectilesHit blocksBreaked blocksPlaced kit cage trail".split(" "))
            text += " %ProSkywars_" + key + "%";
        // Kills are passed separately, then n+1 to n+8 follow; for n 10 and kills 11 this gives 11
        // 11 12 13 14 15 16 17 18 K10 C10 T10.
        String want = kills + " ";
        for (int i = 1; i < 9; i++)
            want += (n + i) + " ";
        assertEquals(Arrays.asList(want + "K" + n + " C" + n + " T" + n), run("papi " + name + text));
        PlayerData d = data(name);
        // Each unlocked list holds Default and then the added name, joined by " , "; the replace
        // swaps base 10 for n.
        assertEquals("B10|Default , K10|Default , C10|Default , T10|Default , P10|Default , B10".replace("10", "" + n),
                d.getSelectedBalloon() + "|" + d.getUnlockedKits() + "|" + d.getUnlockedCages() + "|" + d.getUnlockedTrails()
                        + "|" + d.getUnlockedPerks() + "|" + d.getUnlockedBalloons());
    }
}
