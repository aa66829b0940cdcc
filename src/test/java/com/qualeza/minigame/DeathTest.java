/*
 * Drives a simulated server through scripted commands to check what a player's death in an arena
 * does: kill credit from the last hit, rewards and perks for the killer, a broadcast for each
 * damage cause, item drops, and respawning as a spectator. Every test shortens the lobby and
 * starting times to 1, so start's single wait leaves the round in game. start builds arena a with
 * one single-player team for each name and joins them all. stats and count read back command
 * output, and revenge is also used by GameEventsTest to get a Revenge zombie.
 */
package com.qualeza.minigame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.junit.Test;

public class DeathTest extends ServerCase {

    @Override
    protected void configure() throws Exception {
        setFile("config.yml", "GameTimes.lobbyTime", 1);
        setFile("config.yml", "GameTimes.startingTime", 1);
    }

    /** Arena a with one team per player, all joined and in game. */
    static void start(ServerCase c, String... players) {
        // One team for each player, each team holding one, so every name gets its own team and the
        // arena is exactly full.
        c.buildArena("a", players.length, 1);
        c.joinArena("a", players);
        c.run("wait 60");
    }

    String stats(String p) {
        // Only the first output line is read: kills, money and souls separated by spaces, compared
        // against strings such as 1 10 1.
        return run("papi " + p + " %ProSkywars_kills% %ProSkywars_money% %ProSkywars_souls%").get(0);
    }

    static int count(List<String> out, String text) {
        // Counts lines that contain the text, not occurrences, so a line holding it twice counts
        // once.
        int n = 0;
        for (String line : out)
            if (line.contains(text))
                n++;
        return n;
    }

    /** Players die in a lobby with the Revenge perk until one leaves a zombie; its entities line. */
    static String revenge(ServerCase c) {
        c.buildArena("r", 2, 1);
        // A fresh name each pass joins the two-team arena alone, falls and quits, so the arena
        // never fills. No single death has to leave the zombie; the whole entities line of the
        // first ZOMBIE is returned.
        for (int i = 0; i < 200; i++) {
            String p = "P" + i;
            c.run("join " + p, "perm " + p + " skywars.perk.revenge", "perm " + p + " proskywars.arena",
                    "cmd " + p + " arena join r", "die " + p + " FALL", "quit " + p);
            for (String line : c.run("entities"))
                if (line.contains("ZOMBIE"))
                    return line;
        }
        throw new AssertionError("no Revenge zombie in 200 deaths");
    }

    @Test
    public void killCreditedWithinTenSeconds() {
        start(this, "Alice", "Bob", "Carol", "Dave");
        // A hit just before the void death credits Alice: the broadcast names her, and her stats
        // become 1 kill, 10 money and 1 soul.
        assertPrinted(run("hit Bob Alice", "die Bob VOID"), "[Carol] [SkyWars] Bob was knocked into the void by Alice.");
        assertEquals("1 10 1", stats("Alice"));
        // Alice has no perk permissions here, so the kill gives her no effect.
        assertNotPrinted(run("show Alice"), "effect:");
        run("hit Carol Alice");
        // Sets Carol's last damage time to 10001 ms ago, just past ten seconds, so Alice's earlier
        // hit no longer counts and her stats stay at 1 10 1.
        Main.getInstance().getPlayerDataManager().getData(Bukkit.getPlayer("Carol")).setLastDamageTime(System.currentTimeMillis() - 10001);
        List<String> out = run("die Carol VOID");
        assertPrinted(out, "[Dave] [SkyWars] Carol fell into the void.");
        assertNotPrinted(out, "by Alice");
        assertEquals("1 10 1", stats("Alice"));
    }

    // A last hit counts only in its round: not in another arena, nor in the same arena's next round
    @Test
    public void lastHitStaysInItsRound() {
        // Dave waits alone in arena b, which has two single teams, so he receives b's broadcasts.
        buildArena("b", 2, 1);
        joinArena("b", "Dave");
        start(this, "Alice", "Bob", "Carol");
        // Carol is hit by Alice in arena a and then moves to b, so her death in b must give the
        // plain lava message with no killer.
        run("hit Carol Alice", "cmd Carol sw leave", "cmd Carol arena join b");
        assertPrinted(run("die Carol LAVA"), "[Dave] [SkyWars] Carol tried to swim in lava.");
        // Alice's fall leaves Bob as the last one in a, which ends the round. After the long wait
        // both join again and a new round starts, and in it Alice's old hit on Bob must not count.
        run("hit Bob Alice", "die Alice FALL", "wait 300", "cmd Alice arena join a", "cmd Bob arena join a", "wait 60");
        assertPrinted(run("die Bob LAVA"), "[Alice] [SkyWars] Bob tried to swim in lava.");
    }

    @Test
    public void killerRewards() throws Exception {
        setFile("config.yml", "Souls.defaultSouls", 0);
        setFile("config.yml", "Rewards.kill-commands", Arrays.asList("sw reward %player%"));
        setFile("config.yml", "Death-Commands.enabled", true);
        setFile("config.yml", "Death-Commands.Commands", Arrays.asList("sw dead %player%"));
        // The config changes only apply after the restart.
        restart();
        final List<String> seen = new ArrayList<String>();
        // Replaces the sw executor with one that records the arguments of each call, so the order
        // of the death and reward commands can be checked.
        Main.getInstance().getCommand("sw").setExecutor((sender, cmd, label, args) -> seen.add(String.join(" ", args)));
        start(this, "Alice", "Bob", "Carol", "Dave", "Eve");
        run("perm Alice proskywars.2x", "perm Alice proskywars.3x", "perm Alice skywars.perk.bulldozer",
                "perm Alice skywars.perk.juggernaut", "perm Alice skywars.perk.nourishment", "hunger Alice 5");
        run("die Bob ENTITY_ATTACK Alice");
        // The victim's death command runs before the killer's reward command.
        assertEquals(Arrays.asList("dead Bob", "reward Alice"), seen);
        // With both multiplier permissions the kill pays 30, three times the 10 of a plain kill,
        // so the higher multiplier applies and the two do not multiply each other.
        assertEquals("1 30 1", stats("Alice"));
        String alice = show("Alice");
        // The perks act on the kill: food goes from 5 back to 20, and strength and heal effects of
        // level 1 are added.
        assertTrue(alice, alice.contains("food 20") && alice.contains("effect: INCREASE_DAMAGE:60t-x1") && alice.contains("effect: HEAL:65t-x1"));
        // Over the default cap of 0 souls: none; the killer's souls1 cap of 200 lets them in
        run("die Carol ENTITY_ATTACK Alice");
        // Money rises by another 30, but souls stay at 1, held by the cap of 0.
        assertEquals("2 60 1", stats("Alice"));
        run("perm Alice proskywars.souls1", "die Dave ENTITY_ATTACK Alice");
        // With souls1 the third kill adds a soul: 3 kills, 90 money, 2 souls.
        assertEquals("3 90 2", stats("Alice"));
    }

    @Test
    public void revengeZombie() {
        String zombie = revenge(this);
        // The zombie is named after the dead player, for example P7's zombie.
        assertTrue(zombie, zombie.matches("#\\d+ ZOMBIE at .* \"P\\d+'s zombie\""));
    }

    @Test
    public void broadcastPerCause() {
        // Each row holds a cause, a killer name or an empty string, and the expected end of the
        // message, or null when nothing may be broadcast.
        String[][] cases = {
            {"ENTITY_ATTACK", "Alice", "was killed by Alice."}, {"VOID", "Alice", "was knocked into the void by Alice."},
            {"LAVA", "Alice", "was burned to death fighting Alice."}, {"PROJECTILE", "Alice", "was shot by Alice."},
            {"POISON", "Alice", "was poisoned by Alice."}, {"FALL", "Alice", null},
            {"VOID", "", "fell into the void."}, {"SUFFOCATION", "", "suffocated in a wall."}, {"DROWNING", "", "drowned."},
            {"LAVA", "", "tried to swim in lava."}, {"SUICIDE", "", "died."}, {"POISON", "", "was poisoned."}, {"FALL", "", null}};
        // Alice plus one victim per case, V0 to V12, each on its own team; Alice never dies, so
        // the round lasts through every case.
        String[] players = new String[cases.length + 1];
        players[0] = "Alice";
        for (int i = 0; i < cases.length; i++)
            players[i + 1] = "V" + i;
        start(this, players);
        for (int i = 0; i < cases.length; i++) {
            // With an empty killer the command ends in a trailing space and is treated as a death
            // with no killer.
            List<String> out = run("die V" + i + " " + cases[i][0] + " " + cases[i][1]);
            if (cases[i][2] != null)
                assertPrinted(out, "[Alice] [SkyWars] V" + i + " " + cases[i][2]);
            else
                assertNotPrinted(out, "[Alice] [SkyWars] V" + i);
        }
    }

    @Test
    public void dropsVanishAndVoidDropsNothing() {
        start(this, "Alice", "Bob", "Carol", "Dave");
        run("give Carol DIAMOND 3", "die Carol VOID");
        // A death in the void leaves no item entities, although Carol held diamonds.
        assertEquals(0, count(run("entities"), "DROPPED_ITEM"));
        // Bob's diamond stack and gold ingot drop as two entities and Alice's dropped apple adds a
        // third; a wait of 599 is not yet enough for them to vanish.
        run("give Bob DIAMOND 3", "give Bob GOLD_INGOT", "die Bob ENTITY_ATTACK", "give Alice APPLE", "drop Alice 0", "wait 599");
        assertEquals(3, count(run("entities"), "DROPPED_ITEM"));
        // After two more waits all three are gone, including the apple that was dropped by hand
        // and not by a death.
        run("wait 2");
        assertEquals(0, count(run("entities"), "DROPPED_ITEM"));
    }

    @Test
    public void respawnPlace() {
        start(this, "Alice", "Bob", "Carol", "Dave", "Eve");
        // Three respawn cases: Bob is killed by Alice, Carol falls into the void far from the
        // spawns, and Dave dies by falling with no killer.
        run("die Bob VOID Alice", "tp Carol 20.5 10 0.5", "die Carol VOID", "die Dave FALL", "wait 21");
        assertTrue(show("Bob").startsWith("Bob at world 0.5 64.5 0.5"));
        assertTrue(show("Carol").startsWith("Carol at world 20.5 35.0 0.5"));
        assertTrue(show("Dave").startsWith("Dave at world 30.5 64.5 0.5"));
        // A spectator who dies again respawns above and stays one, with no second death counted
        run("die Bob FALL", "wait 21");
        // A second death places Bob 3 higher than the first, the deaths placeholder stays at 1,
        // and he remains in the arena's spectator list.
        assertTrue(show("Bob").startsWith("Bob at world 0.5 67.5 0.5"));
        assertEquals("1", run("papi Bob %ProSkywars_deaths%").get(0));
        assertTrue(Main.getInstance().getArenaManager().getArenaByName("a").getSpectators().contains("Bob"));
    }
}
