/*
 * Base for tests that run the plugin inside an in-process server: each test gets a fresh temporary
 * directory, may write files there in configure, and then the server starts on it. Tests send
 * console lines through run, which gathers all output, and the helpers build an arena, join
 * players and check that a text was or was not printed. After each test the server stops, and any
 * output line starting with [SEVERE] fails the test, so a plugin error is caught even when every
 * assertion passed. restart stops and starts again on the same directory.
 */
package com.qualeza.minigame;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.After;
import org.junit.Before;

import standin.Out;
import standin.StandInServer;

/**
 * Starts the stand-in server in-process with the plugin from the classpath and drives it with
 * the console lines of the README.
 */
public abstract class ServerCase {

    /**
     * Server root for this test, made anew before each test; the plugin's files live under
     * plugins/SkyWars in it.
     */
    protected File dir;
    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        dir = Files.createTempDirectory("server").toFile();
        // configure comes before start so that files a test writes are already in place when the
        // plugin first loads.
        configure();
        start();
    }

    /** Runs before the first start: a test may write files into dir here. */
    protected void configure() throws Exception {
    }

    protected void start() throws Exception {
        Out.drain();
        server = new StandInServer(dir);
        server.start();
    }

    protected void restart() throws Exception {
        // A new server is built over the same dir, so what the stopped one wrote there is what the
        // next start reads.
        server.stop();
        start();
    }

    @After
    public void stopServer() {
        // server is still null when creating the directory, configure or the constructor threw,
        // and the SEVERE check below still runs.
        if (server != null)
            server.stop();
        // All SEVERE lines are gathered first so the failure message lists every one of them, not
        // just the first.
        List<String> severe = new ArrayList<String>();
        for (String line : Out.drain())
            if (line.startsWith("[SEVERE]"))
                severe.add(line);
        if (!severe.isEmpty())
            fail("the server logged errors: " + severe);
    }

    /** Runs console lines; returns everything they printed. */
    protected List<String> run(String... lines) {
        // Output is appended line by line in order, so run("a", "b") gives a's lines followed by
        // b's.
        List<String> out = new ArrayList<String>();
        for (String line : lines)
            out.addAll(server.run(line));
        return out;
    }

    /** Sets a key of one of the plugin's files (config.yml, messages.yml...) in the data folder. */
    protected void setFile(String file, String path, Object value) throws IOException {
        File f = new File(dir, "plugins/SkyWars/" + file);
        // An existing file is edited in place; otherwise the jar's resource of the same name is
        // the base, so the saved file keeps every default key and differs only at path. Example:
        // setFile("config.yml", "GameTimes.lobbyTime", 2) before the first start writes the
        // default config with lobbyTime 2.
        YamlConfiguration yml = f.exists() ? YamlConfiguration.loadConfiguration(f) : YamlConfiguration.loadConfiguration(
                new InputStreamReader(getClass().getResourceAsStream("/" + file), StandardCharsets.UTF_8));
        yml.set(path, value);
        // Before the first start plugins/SkyWars does not exist yet, so the folders are made
        // before saving.
        f.getParentFile().mkdirs();
        yml.save(f);
    }

    /**
     * Admin builds arena NAME over (-5,55,-5)..(15,70,15) with /arena: TEAMS teams of TEAMSIZE, minimum 2
     * teams, spawns at (10*i, 61, 0) on stone, a chest of type basic at (5,61,5), lobby (30,61,30),
     * spectators (30,61,30), main lobby (100,61,100).
     */
    protected List<String> buildArena(String name, int teams, int teamSize) {
        // The chest block is placed before anything else, and the wand's left and right clicks set
        // the two corners; the minimum of 2 teams is fixed whatever teams is.
        List<String> out = run("join Admin", "perm Admin proskywars.admin", "set 5 61 5 CHEST", "cmd Admin arena wand",
                "click Admin left -5 55 -5", "click Admin right 15 70 15", "cmd Admin arena create " + name, "wait 45",
                "cmd Admin arena setteamsize " + name + " " + teamSize, "cmd Admin arena setmaxteams " + name + " " + teams,
                "cmd Admin arena setminteams " + name + " 2");
        // One spawn per team, each with stone one block below it: for teams 2 Admin stands at
        // (0,61,0) and then (10,61,0) when addspawn runs.
        for (int i = 0; i < teams; i++)
            out.addAll(run("set " + 10 * i + " 60 0 STONE", "tp Admin " + 10 * i + " 61 0", "cmd Admin arena addspawn " + name));
        out.addAll(run("tp Admin 30 61 30", "cmd Admin arena setlobbyspawn " + name, "cmd Admin arena setspectatorsspawn " + name,
                "tp Admin 100 61 100", "cmd Admin arena setmainlobby " + name, "look Admin 5 61 5",
                "cmd Admin arena addchest " + name + " basic basic"));
        return out;
    }

    /** Each player logs in and joins the arena with /arena join. */
    protected List<String> joinArena(String arena, String... players) {
        List<String> out = new ArrayList<String>();
        for (String p : players)
            out.addAll(run("join " + p, "perm " + p + " proskywars.arena", "cmd " + p + " arena join " + arena));
        return out;
    }

    protected String show(String player) {
        return String.join("\n", run("show " + player));
    }

    /**
     * Passes when any line contains text as a substring; an empty list always fails.
     */
    protected static void assertPrinted(List<String> out, String text) {
        for (String line : out)
            if (line.contains(text))
                return;
        fail("no line holds '" + text + "' in " + out);
    }

    /**
     * Fails on the first line that contains text; an empty list passes.
     */
    protected static void assertNotPrinted(List<String> out, String text) {
        for (String line : out)
            assertTrue("a line holds '" + text + "': " + line, !line.contains(text));
    }
}
