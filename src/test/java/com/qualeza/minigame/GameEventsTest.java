/*
 * Checks in-round events other than deaths: per-player counters for blocks and projectiles and the
 * undoing of block changes when a round ends, what spectators may and may not do, the compass
 * tracker with its cooldown, burning of arena mobs and arrows, and the items given on joining the
 * server. Rounds come from DeathTest.start, and the short times in configure let a round end and
 * reset within one wait.
 */
package com.qualeza.minigame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class GameEventsTest extends ServerCase {

    @Override
    protected void configure() throws Exception {
        setFile("config.yml", "GameTimes.lobbyTime", 1);
        setFile("config.yml", "GameTimes.startingTime", 1);
        setFile("config.yml", "GameTimes.endTime", 1);
        setFile("config.yml", "CompassTracker.cooldown", 1);
    }

    @Test
    public void countersAndUndo() {
        DeathTest.start(this, "Alice", "Bob");
        // The dirt with data 1 exists before the round, so its restore can be checked after Alice
        // breaks it; she also places two stones and breaks one of them.
        run("set 40 60 40 DIRT:1", "give Alice STONE 2", "place Alice 41 61 40", "place Alice 42 61 40",
                "break Alice 42 61 40", "break Alice 40 60 40", "launch Alice", "hit Bob Alice arrow");
        // Two placed, two broken, two launched (the launch command and the arrow hit) and one hit.
        assertEquals("2 2 2 1", run("papi Alice %ProSkywars_blocksPlaced% %ProSkywars_blocksBreaked% "
                + "%ProSkywars_projectilesLaunched% %ProSkywars_projectilesHit%").get(0));
        // Bob's death ends the two-player round, and the reset removes both stones, even the one
        // already broken, and puts back the dirt with its data.
        run("die Bob VOID", "wait 60");
        assertPrinted(run("block 41 61 40"), "AIR:0");
        assertPrinted(run("block 42 61 40"), "AIR:0");
        assertPrinted(run("block 40 60 40"), "DIRT:1");
    }

    @Test
    public void spectators() {
        DeathTest.start(this, "Alice", "Bob", "Carol");
        run("die Bob VOID", "wait 21");
        assertPrinted(run("hunger Alice 5"), "Alice food level 5");
        // Bob is now a spectator: his food stays at 20 and changes to it are cancelled.
        assertPrinted(run("hunger Bob 5"), "Bob food level 20 (change cancelled)");
        // Set at runtime with no restart, the switch stops hunger for players in the arena but not
        // for Admin, who is outside it.
        Main.getInstance().getConfig().set("General.disable-hunger", true);
        assertPrinted(run("hunger Alice 3"), "Alice food level 5 (change cancelled)");
        assertPrinted(run("hunger Admin 3"), "Admin food level 3");
        // A spectator's right click on the block at 5 61 5 opens no menu, while a player's click
        // does.
        run("click Bob right 5 61 5");
        assertTrue(!show("Bob").contains("menu"));
        run("click Alice right 5 61 5");
        assertTrue(show("Alice").contains("menu"));
        // A spectator's body does not stop a block; a player's does
        run("tp Bob 3 61 3", "tp Carol 7 61 7", "give Alice STONE 2");
        assertPrinted(run("place Alice 3 61 3", "block 3 61 3"), "STONE:0");
        assertPrinted(run("place Alice 7 61 7"), "Alice cannot build at 7 61 7");
    }

    @Test
    public void compassTracker() throws Exception {
        DeathTest.start(this, "Alice", "Bob", "Carol");
        run("give Alice COMPASS");
        // Bob is 10 blocks from Alice; the result goes to chat and into the compass's name.
        assertPrinted(run("click Alice air"), "[Alice] [SkyWars] Nearest player: Bob (10 blocks)");
        assertPrinted(run("show Alice"), "0: COMPASS x1 \"Tracking Bob (10 blocks)\"");
        run("tp Carol 3.5 61.5 0.5");
        List<String> out = run("click Alice air");
        // A second use within the cooldown of 1 is refused and tracks no one.
        assertPrinted(out, "Please wait before using the tracker again.");
        assertNotPrinted(out, "Nearest");
        // Sleeps 1100 ms because the cooldown runs on real time and not on server waits.
        Thread.sleep(1100);
        assertPrinted(run("click Alice air"), "Nearest player: Carol (3 blocks)");
    }

    @Test
    public void arenaMobsDoNotBurn() {
        String zombie = DeathTest.revenge(this);
        // The entity id sits between the leading # and the first space of the entities line.
        assertPrinted(run("combust " + zombie.substring(1, zombie.indexOf(' '))), "does not burn (cancelled)");
        // Zed launches outside any arena. The second output line, from launch, ends with the
        // arrow's id after #, and the regex keeps only that id.
        String arrow = run("join Zed", "launch Zed").get(1);
        // An arrow outside an arena burns normally, for 8 s.
        assertPrinted(run("combust " + arrow.replaceAll(".*#", "")), "burns for 8 s");
    }

    @Test
    public void joinItems() {
        // Set at runtime, the switch applies to the next join.
        Main.getInstance().getConfig().set("General.onJoinItems", true);
        run("join Dan");
        String dan = show("Dan");
        assertTrue(dan, dan.contains("0: COMPASS x1 \"Arenas\"") && dan.contains("4: EMERALD x1 \"Shop\"")
                && dan.contains("8: NAME_TAG x1 \"Party\""));
        // Each click uses the held slot, 0 at first and then 4 and 8, and opens that item's menu.
        run("click Dan air");
        assertPrinted(run("show Dan"), "menu \"Arenas\"");
        run("hold Dan 4", "click Dan air");
        assertPrinted(run("show Dan"), "menu \"Shop\"");
        run("hold Dan 8", "click Dan air");
        assertPrinted(run("show Dan"), "menu \"Party\"");
    }
}
