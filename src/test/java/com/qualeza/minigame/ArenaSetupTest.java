/*
 * Drives a test server through text commands to set up, edit, restart and remove arenas. Each step
 * is checked three ways: the chat output, arenas.yml on disk as re-read by yml(), and the live
 * Arena from the manager. Calls to restart() between checks show that state survives a reload from
 * arenas.yml. The later tests start from buildArena instead of repeating the setup steps.
 */
package com.qualeza.minigame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.Test;

import com.qualeza.minigame.Utils.Utils;
import com.qualeza.minigame.gamemanager.Arena;
import com.qualeza.minigame.gamemanager.GameState;

public class ArenaSetupTest extends ServerCase {

    /**
     * Re-reads the file on every call, so an assertion sees what the plugin has written so far,
     * not a cached copy.
     */
    private YamlConfiguration yml() {
        return YamlConfiguration.loadConfiguration(new File(dir, "plugins/SkyWars/arenas.yml"));
    }

    /**
     * Null once an arena is removed, which the end of setupSteps relies on.
     */
    private static Arena arena(String name) {
        return Main.getInstance().getArenaManager().getArenaByName(name);
    }

    /**
     * Yaw and pitch stay 0, so these compare equal to spawns stored with "=0.0=0.0" tails.
     */
    private static Location at(double x, double y, double z) {
        return new Location(Bukkit.getWorld("world"), x, y, z);
    }

    // Sets one arena up step by step: arenas.yml and the live arena after each step, edit refusing until complete.
    @Test
    public void setupSteps() throws Exception {
        // Left and right clicks with the wand set corners #1 and #2, spanning x -5..15, y 55..70,
        // z -5..15.
        List<String> out = run("join Admin", "perm Admin proskywars.admin", "cmd Admin arena wand", "click Admin left -5 55 -5",
                "click Admin right 15 70 15");
        assertPrinted(out, "Corner #1 set at -5, 55, -5");
        assertPrinted(out, "Corner #2 set at 15, 70, 15");
        // The wait lets the block save finish before edit is tried. Each edit refusal names the
        // first missing piece, so the steps below fill the pieces in the order the checks run.
        out = run("cmd Admin arena create a", "wait 45", "cmd Admin arena edit a");
        assertPrinted(out, "Successfully created arena a");
        // 21 × 16 × 21 = 7056 because both corners are inclusive: x from -5 to 15 is 21 columns, y
        // from 55 to 70 is 16 layers.
        assertPrinted(out, "Saved 7056 blocks of arena a");
        assertPrinted(out, "Max amount of teams can't be equal to 0!");
        assertEquals("world, -5, 55, -5, 15, 70, 15", yml().getString("arenas.a.cuboid"));
        assertEquals(7056, yml().getStringList("arenas.a.blocks").size());
        // NOEXIST marks a lobby spawn that is not yet set.
        assertEquals("NOEXIST", yml().getString("arenas.a.lobbyspawn"));

        // As read back below, setmaxteams is stored under maxplayers and setminteams under
        // minplayers, and the live arena holds two teams of size 2.
        out = run("cmd Admin arena setteamsize a 2", "cmd Admin arena setmaxteams a 2", "cmd Admin arena setminteams a 2",
                "cmd Admin arena edit a");
        assertPrinted(out, "You have to set a lobby spawn for the arena!");
        assertEquals(2, yml().getInt("arenas.a.teamsize"));
        assertEquals(2, yml().getInt("arenas.a.maxplayers"));
        assertEquals(2, yml().getInt("arenas.a.minplayers"));
        assertEquals(2, arena("a").getTeams().size());
        assertEquals(2, arena("a").getTeams().get(1).getSize());
        assertEquals(2, arena("a").getMinPlayers());

        // Each step sets one spawn at the admin's position and retries edit; the next refusal
        // shows that the step was accepted.
        assertPrinted(run("tp Admin 30 61 30", "cmd Admin arena setlobbyspawn a", "cmd Admin arena edit a"),
                "You have to set a spectators spawn for the arena!");
        assertPrinted(run("tp Admin 40 61 40", "cmd Admin arena setspectatorsspawn a", "cmd Admin arena edit a"),
                "You have to set a main lobby spawn");
        assertPrinted(run("tp Admin 100 61 100", "cmd Admin arena setmainlobby a", "cmd Admin arena edit a"),
                "You have to add all your chests before saving arena!");
        // addchest needs a real chest block where the player looks, so one is placed first.
        assertPrinted(run("set 5 61 5 CHEST", "look Admin 5 61 5", "cmd Admin arena addchest a basic basic", "cmd Admin arena edit a"),
                "Team 0 is missing spawn location!");
        // Locations are saved as world=x=y=z=yaw=pitch with double coordinates.
        assertEquals("world=30.0=61.0=30.0=0.0=0.0", yml().getString("arenas.a.lobbyspawn"));
        assertEquals("world=40.0=61.0=40.0=0.0=0.0", yml().getString("arenas.a.spectatorsspawn"));
        assertEquals("world=100.0=61.0=100.0=0.0=0.0", yml().getString("arenas.a.mainlobby"));
        assertEquals(at(40, 61, 40), arena("a").getSpectatorsSpawn());
        assertEquals(at(100, 61, 100), arena("a").getMainlobby());

        // The third addspawn is refused because two teams take only two spawns. Spawns and balloon
        // spawns go to teams by index, with team 0 getting the first.
        out = run("tp Admin 0 61 0", "cmd Admin arena addspawn a", "tp Admin 10 61 0", "cmd Admin arena addspawn a",
                "cmd Admin arena addspawn a", "tp Admin 0 65 0", "cmd Admin arena addballoonspawn a", "tp Admin 10 65 0",
                "cmd Admin arena addballoonspawn a");
        assertPrinted(out, "Successfully added spawn #2 to a");
        assertPrinted(out, "You already have enough spawns");
        assertPrinted(out, "Successfully added balloon spawn #2 to a");
        assertEquals(Arrays.asList("world=0.0=61.0=0.0=0.0=0.0", "world=10.0=61.0=0.0=0.0=0.0"), yml().getStringList("arenas.a.spawns"));
        assertEquals(Arrays.asList("world=0.0=65.0=0.0=0.0=0.0", "world=10.0=65.0=0.0=0.0=0.0"), yml().getStringList("arenas.a.balloonsSpawn"));
        assertEquals(at(10, 61, 0), arena("a").getTeams().get(1).getSpawn());
        assertEquals(at(0, 65, 0), arena("a").getTeams().get(0).getBalloonSpawn());
        assertPrinted(run("cmd Admin arena list"), "1. a");
        assertPrinted(run("cmd Admin arena help"), "/arena setchest <arenaName> <defaultType> <refillType>");

        // edit: new corners, blocks saved again and the live arena rolls back over the new cuboid
        out = run("set 20 60 0 STONE", "click Admin right 25 70 15",
                "cmd Admin arena edit a", "wait 45", "set 20 60 0 AIR");
        // Only corner #2 moved, to 25 70 15. The stone at 20 60 0 lies inside the new cuboid but
        // outside the old one, so it was saved with the blocks and then cleared.
        assertPrinted(out, "Successfully edited arena a");
        assertEquals("world, -5, 55, -5, 25, 70, 15", yml().getString("arenas.a.cuboid"));
        // 31 × 16 × 21 = 10416, since x now spans -5..25.
        assertEquals(31 * 16 * 21, yml().getStringList("arenas.a.blocks").size());
        assertEquals("world, -5, 55, -5, 25, 70, 15", arena("a").getCuboid().toString());
        // The restart rolls the arena back from the saved blocks, which brings the stone back
        // although the world had it as air.
        restart();
        assertPrinted(run("block 20 60 0"), "STONE");

        // the arena comes back from arenas.yml; join and forcestart
        out = joinArena("a", "Alice");
        run("join Admin", "perm Admin proskywars.admin");
        // Alone, Alice's forcestart is refused for having one player, and Admin's is refused
        // because Admin is in no arena; Alice still stands at the lobby spawn.
        out.addAll(run("cmd Alice arena forcestart", "cmd Admin arena forcestart"));
        assertTrue(show("Alice").contains("Alice at world 30.0 61.0 30.0"));
        assertPrinted(out, "There is only one player on the arena!");
        assertPrinted(out, "You are not in an arena!");
        out = joinArena("a", "Bob");
        // With two players forcestart starts a countdown. The arena is still LOBBY after 190 is
        // waited and STARTING after 30 more, with Alice moved off the lobby spawn.
        out.addAll(run("cmd Bob arena forcestart", "wait 190"));
        assertPrinted(out, "Arena will start on 10 seconds!");
        assertEquals(GameState.LOBBY, arena("a").getState());
        run("wait 30");
        assertEquals(GameState.STARTING, arena("a").getState());
        assertFalse(show("Alice").contains("Alice at world 30.0 61.0 30.0"));

        // After remove, list no longer shows the arena, join calls it unknown, and both the file
        // key and the manager entry are gone.
        out = run("cmd Admin arena remove a", "cmd Admin arena list", "cmd Admin arena join a");
        assertPrinted(out, "Successfully removed arena a");
        assertNotPrinted(out, "1. a");
        assertPrinted(out, "That arena does not exist!");
        assertFalse(yml().contains("arenas.a"));
        assertNull(arena("a"));
    }

    // setmaxteams again makes the teams anew, with fewer spawns than teams too, and so does a restart
    @Test
    public void maxTeamsAgain() throws Exception {
        // Per the assertions below, arena m starts with two teams and one spawn each.
        buildArena("m", 2, 1);
        // Raising the count to three teams with only two spawns must not throw.
        assertNotPrinted(run("cmd Admin arena setmaxteams m 3"), "exception");
        // The same checks run before and after a restart: the third team has a null spawn while
        // the first two keep theirs, so a load from arenas.yml rebuilds the same teams.
        for (int i = 0; i < 2; i++) {
            assertEquals(3, arena("m").getTeams().size());
            assertEquals(at(10, 61, 0), arena("m").getTeams().get(1).getSpawn());
            assertNull(arena("m").getTeams().get(2).getSpawn());
            restart();
        }
    }

    // setevent of both kinds, its usage refusals, removeevent, each kept over a restart
    @Test
    public void events() throws Exception {
        buildArena("e", 2, 1);
        // Without their extra arguments, both setevent calls print only the usage, counted as two
        // lines that list the events.
        List<String> out = run("cmd Admin arena setevent meteor e", "cmd Admin arena setevent worldborder e");
        assertEquals(2, out.stream().filter(l -> l.contains("Current available events")).count());
        // The player stands at 5.5 61 5.5, but the centre is stored as block coordinates 5 61 5,
        // with radius 8 after a colon.
        out = run("tp Admin 5.5 61 5.5", "cmd Admin arena setevent worldborder e 8");
        assertPrinted(out, "Successfully set event worldborder to arena e");
        assertEquals("worldborder:world=5=61=5:8", yml().getString("arenas.e.event"));
        assertEquals("worldborder", arena("e").getEvent());
        assertEquals(8, arena("e").getRadius());
        restart();
        assertEquals("worldborder", arena("e").getEvent());
        assertEquals(at(5, 61, 5), arena("e").getCenter());
        assertEquals(8, arena("e").getRadius());

        out = run("join Admin", "perm Admin proskywars.admin", "cmd Admin arena setevent tntrain e");
        assertPrinted(out, "Successfully set event tntrain to arena e");
        // tntrain takes no centre or radius, so only its name is stored.
        assertEquals("tntrain", yml().getString("arenas.e.event"));
        assertEquals("tntrain", arena("e").getEvent());
        assertPrinted(run("cmd Admin arena removeevent e"), "Successfully removed arena events!");
        // removeevent writes NOEXISTS, which loads as a null event both now and after the restart.
        assertEquals("NOEXISTS", yml().getString("arenas.e.event"));
        assertNull(arena("e").getEvent());
        restart();
        assertNull(arena("e").getEvent());
    }

    // setchest, addchest, removechest, the chest wand and its click; non-chests and unknown chest types refused
    @Test
    public void chests() {
        // Per the first file check, arena c already lists a basic:basic chest at 5 61 5.
        buildArena("c", 2, 1);
        // On stone, two commands are refused as not a chest and one because gold is unknown. The
        // stone stays and the chest list is unchanged.
        List<String> out = run("set 3 61 3 STONE", "look Admin 3 61 3", "cmd Admin arena addchest c basic basic",
                "cmd Admin arena removechest c", "cmd Admin arena setchest c basic gold", "cmd Admin arena addchest c gold basic");
        assertEquals(2, out.stream().filter(l -> l.contains("The block you are looking is not a chest")).count());
        assertPrinted(out, "The Chest Type gold does not exist!");
        assertPrinted(run("block 3 61 3"), "STONE");
        assertEquals(Arrays.asList("world=5=61=5:basic:basic"), yml().getStringList("arenas.c.chests"));

        // setchest, unlike addchest, turns the stone being looked at into a chest and adds it.
        // chestwand refuses gold but gives a Blaze Rod named Chest Wand in slot 0, and a right
        // click with it at 7 61 7 adds that chest.
        out = run("cmd Admin arena setchest c basic basic", "block 3 61 3", "set 7 61 7 CHEST", "cmd Admin arena chestwand c basic basic",
                "cmd Admin arena chestwand c gold basic", "hold Admin 0", "click Admin right 7 61 7");
        assertPrinted(out, "block 3 61 3: CHEST");
        assertPrinted(out, "The ChestType gold does not exist!");
        assertPrinted(out, "Succesfully added chest to arena c");
        assertTrue(show("Admin").contains("0: BLAZE_ROD x1 \"Chest Wand\""));
        // Entries read world=x=y=z:default:refill with integer coordinates, in insertion order,
        // the same in the file and in the live arena.
        List<String> three = Arrays.asList("world=5=61=5:basic:basic", "world=3=61=3:basic:basic", "world=7=61=7:basic:basic");
        assertEquals(three, yml().getStringList("arenas.c.chests"));
        assertEquals(three, arena("c").getChests());

        // Removing the chest being looked at drops the first entry and keeps the other two in
        // order.
        assertPrinted(run("look Admin 5 61 5", "cmd Admin arena removechest c"), "Succesfully removed chest from arena c");
        assertEquals(three.subList(1, 3), yml().getStringList("arenas.c.chests"));
        assertEquals(three.subList(1, 3), arena("c").getChests());
    }

    // no permission, no corners, an existing name, and every subcommand on an unknown arena
    @Test
    public void refusals() {
        // Eve holds no permission node, so both create and list are refused.
        List<String> out = run("join Eve", "cmd Eve arena create x", "cmd Eve arena list");
        assertEquals(2, out.stream().filter(l -> l.contains("You don't have permission to do that!")).count());
        // The corners are static and shared across tests, so clearing them makes create find none.
        Utils.wand1 = null;
        Utils.wand2 = null;
        // A create with no corners leaves nothing in the file or the manager.
        out = run("join Admin", "perm Admin proskywars.admin", "cmd Admin arena create x", "wait 45");
        assertPrinted(out, "You haven't set required arena corners!");
        assertFalse(yml().contains("arenas.x"));
        assertNull(arena("x"));
        buildArena("d", 2, 1);
        assertPrinted(run("cmd Admin arena create d"), "This arena already exists!");

        List<String> subs = Arrays.asList("remove", "addspawn", "addballoonspawn", "setlobbyspawn", "setspectatorsspawn",
                "setmainlobby", "setminteams zz 2", "setteamsize zz 2", "join", "setchest zz basic basic", "addchest zz basic basic",
                "removechest", "removeevent", "setevent tntrain", "setevent worldborder zz 5", "chestwand zz basic basic");
        for (String sub : subs) {
            // Subcommands that already carry zz are sent as written; the others get " zz"
            // appended, e.g. "remove" becomes "arena remove zz".
            String line = "cmd Admin arena " + sub + (sub.contains(" zz") ? "" : " zz");
            assertPrinted(run(line), "That arena does not exist!");
        }
        // setmaxteams and edit word the refusal differently, so they are checked separately.
        assertPrinted(run("cmd Admin arena setmaxteams zz 2"), "This arena does not exist!");
        assertPrinted(run("cmd Admin arena edit zz"), "This arena doesn't exists!");
        // Only d remains, so no refused command left an entry behind.
        assertEquals(new ArrayList<String>(yml().getConfigurationSection("arenas").getKeys(false)), Arrays.asList("d"));
    }

    // an arena stored in the old block format is saved again from the world over its whole cuboid, then rolled back to it
    @Test
    public void oldBlockFormat() throws Exception {
        // The files are written while the server is stopped, so it reads them when it starts.
        server.stop();
        YamlConfiguration world = new YamlConfiguration();
        // world.yml gives the world three non-air blocks in the name:data form, which the later
        // checks find.
        world.set("blocks", Arrays.asList("0:60:0:STONE:0", "4:62:4:CHEST:3", "2:61:1:WOOL:14"));
        world.save(new File(dir, "world.yml"));
        YamlConfiguration arenas = new YamlConfiguration();
        arenas.set("arenas.o.cuboid", "world, 0, 60, 0, 4, 62, 4");
        // The arena's block list is in the old numeric form. On start it is replaced by a fresh
        // save from the world.
        arenas.set("arenas.o.blocks", Arrays.asList("0:60:0:1:0", "4:62:4:20:0"));
        arenas.set("arenas.o.spawns", new ArrayList<String>());
        arenas.set("arenas.o.event", "NOEXIST");
        arenas.save(new File(dir, "plugins/SkyWars/arenas.yml"));
        start();
        List<String> blocks = yml().getStringList("arenas.o.blocks");
        // 5 × 3 × 5 = 75 entries (x 0..4, y 60..62, z 0..4), one for every position, air included.
        assertEquals(75, blocks.size());
        assertTrue(blocks.containsAll(Arrays.asList("0:60:0:STONE:0", "4:62:4:CHEST:3", "2:61:1:WOOL:14", "4:60:0:AIR:0")));

        // Changes inside the cuboid: the chest cleared, a new stone added and the wool cleared.
        run("set 4 62 4 AIR", "set 3 60 3 STONE", "set 2 61 1 AIR");
        restart();
        // After the restart's rollback each position holds what the re-saved list says: the three
        // original blocks, and air everywhere else, so the stone added at 3 60 3 is gone too.
        for (int x = 0; x <= 4; x++)
            for (int y = 60; y <= 62; y++)
                for (int z = 0; z <= 4; z++) {
                    String want = x == 0 && y == 60 && z == 0 ? "STONE:0" : x == 2 && y == 61 && z == 1 ? "WOOL:14"
                            : x == 4 && y == 62 && z == 4 ? "CHEST:3" : "AIR:0";
                    org.bukkit.block.Block b = Bukkit.getWorld("world").getBlockAt(x, y, z);
                    // The message names the coordinates of the failing position.
                    assertEquals(x + " " + y + " " + z, want, b.getType() + ":" + b.getData());
                }
    }
}
