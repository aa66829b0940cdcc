/*
 * Starts the plugin on a fresh directory and checks what must hold across a start, a stop or a
 * restart: the default files written on first start, arena and sign data after a restart, rollback
 * of placed blocks and saving of player statistics on stop, saving to Redis when enabled, and the
 * periodic broadcaster. Every test except starts shortens the lobby and starting times to 2 and
 * the broadcast interval to 1 before the first start, so a round can begin within the waits used
 * here.
 */
package com.qualeza.minigame;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;

import redis.clients.jedis.Jedis;
import standin.Out;

public class StartStopTest extends ServerCase {

    @Rule
    public TestName test = new TestName();

    @Override
    protected void configure() throws Exception {
        // starts compares the data folder's files byte for byte with the jar's, so no file may be
        // written before its first start.
        if (test.getMethodName().equals("starts"))
            return;
        setFile("config.yml", "GameTimes.lobbyTime", 2);
        setFile("config.yml", "GameTimes.startingTime", 2);
        setFile("config.yml", "Broadcaster.send-every", 1);
    }

    // First start: the jar's default files are written, commands and listeners answer.
    @Test
    public void starts() throws Exception {
        // Raw bytes are compared, so even a rewrite that kept the same keys and values would fail.
        for (String f : new String[] {"config.yml", "messages.yml", "arenas.yml", "signs.yml", "broadcaster.yml"})
            assertArrayEquals(f, bytes(getClass().getResourceAsStream("/" + f)), Files.readAllBytes(new File(dir, "plugins/SkyWars/" + f).toPath()));
        assertPrinted(Out.lines(), "Loaded 0 Sign(s)!");
        assertPrinted(run("join Bob", "cmd Bob sw"), "[Bob] /sw leave - Leaves your arena.");
        List<String> out = buildArena("a1", 2, 1);
        assertPrinted(out, "Corner #2 set at 15, 70, 15");
        assertPrinted(out, "Succesfully added chest to arena a1");
        joinArena("a1", "Cid", "Dan");
        // Cid sees Dan leave and the count drop to 1 of 2, the maximum from 2 teams of 1.
        assertPrinted(run("quit Dan"), "[Cid] [SkyWars] Dan left the game (1/2)");
    }

    // An arena made with /arena, its join sign and a leaderboard sign of signs.yml work after a restart.
    @Test
    public void arenaAndSignsOutliveRestart() throws Exception {
        buildArena("a1", 2, 1);
        run("sign 20 61 20 |||", "sign 22 61 20 #1||kills|");
        // The signs are registered in signs.yml, as world=x=y=z entries, only while the server is
        // down, so it is the next start that loads them.
        server.stop();
        setFile("signs.yml", "joinsigns.a1", Arrays.asList("world=20=61=20"));
        setFile("signs.yml", "signs", Arrays.asList("world=22=61=20"));
        start();
        assertPrinted(Out.lines(), "Loaded 1 Sign(s)!");
        List<String> out = run("wait 1", "block 22 61 20", "block 20 61 20");
        assertPrinted(out, "| kills | 0");
        assertPrinted(out, "sign: [SkyWars] | a1 | Waiting | Solo 0/2");
        // A right click on the join sign joins Bob, who is sent to the lobby spawn (30,61,30).
        out = run("join Bob", "click Bob right 20 61 20", "show Bob");
        assertPrinted(out, "[Bob] [SkyWars] Bob joined the game (1/2)");
        assertPrinted(out, "Bob at world 30.0 61.0 30.0");
        joinArena("a1", "Cid");
        // wait 100 outlasts the lobby and starting times of 2 set in configure, so the round has
        // begun when positions, chest and sign are read.
        out = run("wait 100", "show Bob", "show Cid", "block 5 61 5", "block 20 61 20");
        assertPrinted(out, "at world 0.5 61.5 0.5");
        assertPrinted(out, "at world 10.5 61.5 0.5");
        assertPrinted(out, "sign: [SkyWars] | a1 | In game | Solo 2/2");
        // The line after the chest's block line must be an indented slot line such as "  3: ...",
        // which the output holds only when the chest has at least one item.
        assertTrue("chest filled", out.get(out.indexOf("block 5 61 5: CHEST:0") + 1).matches("  \\d+: .*"));
    }

    // Stop mid-round: the arena is rolled back and each player's data is saved.
    @Test
    public void stopSavesAndRollsBack() throws Exception {
        buildArena("a1", 2, 1);
        joinArena("a1", "Bob", "Cid");
        // Bob places a stone inside the arena during the round; it must be there before the
        // restart.
        assertPrinted(run("wait 100", "give Bob STONE", "hold Bob 0", "place Bob 3 61 3", "block 3 61 3"), "block 3 61 3: STONE");
        // Stopping mid-round must remove the stone and leave Bob's blocks_placed count of 1 in his
        // playerdata file.
        restart();
        assertPrinted(run("block 3 61 3"), "block 3 61 3: AIR");
        // Player data files are named by the offline UUID that uuid computes.
        YamlConfiguration bob = YamlConfiguration.loadConfiguration(new File(dir, "plugins/SkyWars/playerdata/" + uuid("Bob") + ".yml"));
        assertEquals(1, bob.getInt("statistics.blocks_placed"));
    }

    // With Redis on, the data reaches Redis at stop.
    @Test
    public void stopSavesToRedis() throws Exception {
        // Redis is turned on while the server is down, and the server is started again so that the
        // setting is in config.yml when it loads.
        server.stop();
        setFile("config.yml", "Redis.enabled", true);
        start();
        // Needs a Redis server on the local default port 6379.
        Jedis jedis = new Jedis("127.0.0.1", 6379);
        String key = "pswuuid:" + uuid("Rex");
        // The key is deleted first so a value left by an earlier run cannot make the check pass.
        jedis.del(key);
        run("join Rex");
        // Kills are added straight through the plugin's data manager; the check after stop shows
        // that stopping writes them to field kills of the hash pswuuid:<uuid>.
        Main.getInstance().getPlayerDataManager().getData(Bukkit.getPlayer("Rex")).addKills(3);
        server.stop();
        assertEquals("3", jedis.hget(key, "kills"));
        jedis.close();
    }

    // The broadcaster's lines go, in turn, to arena players only.
    @Test
    public void broadcasts() throws Exception {
        buildArena("a1", 2, 1);
        joinArena("a1", "Bob");
        List<String> out = run("wait 40");
        assertPrinted(out, "[Bob] ------------------------------");
        assertPrinted(out, "[Bob] Use /sw leave to leave the game.");
        assertPrinted(out, "[Bob] Open chests to find better gear!");
        // Admin built the arena but never joined it, so no broadcast line may reach Admin.
        assertNotPrinted(out, "[Admin]");
    }

    /**
     * Offline-mode UUID: a name-based (version 3) UUID of the bytes of "OfflinePlayer:" plus the
     * name, e.g. uuid("Bob") hashes "OfflinePlayer:Bob".
     */
    private static String uuid(String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)).toString();
    }

    private static byte[] bytes(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        // read returns -1 at the end of the stream, which ends the loop.
        for (int n; (n = in.read(buf)) > 0;)
            out.write(buf, 0, n);
        return out.toByteArray();
    }
}
