/*
 * Plays whole rounds on a simulated server to check the arena's life cycle: lobby countdown,
 * cages, chest fill and refill, the end with its winner, and the reset. It also covers teams and
 * parties, leaving, quitting and kicks, bungee mode, refused joins, and join signs whose text and
 * glass follow the arena's state. configure fixes short game times, a basic chest type whose fill
 * always holds a stone sword, and turns parties on. The helpers read a block's description, a
 * player's position, the join sign with the glass behind it, and the wins placeholder.
 */
package com.qualeza.minigame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.block.Chest;
import org.junit.Test;

public class RoundTest extends ServerCase {

    @Override
    protected void configure() throws Exception {
        setFile("config.yml", "GameTimes.lobbyTime", 3);
        setFile("config.yml", "GameTimes.startingTime", 2);
        setFile("config.yml", "GameTimes.refillTime", 2);
        setFile("config.yml", "GameTimes.gameTime", 100);
        setFile("config.yml", "GameTimes.endTime", 2);
        setFile("config.yml", "ChestTypes.basic", Arrays.asList("STONE_SWORD:1:null:100"));
        setFile("config.yml", "Parties.enabled", true);
    }

    private String block(String xyz) {
        // Joins all output lines so that prefix and contains checks see the whole description.
        return String.join("\n", run("block " + xyz));
    }

    private void assertBlocks(String type, String... xyzs) {
        for (String xyz : xyzs) {
            String b = block(xyz);
            // A prefix test, so a type also matches longer names that begin with it, and any data
            // value after it.
            assertTrue(b, b.startsWith("block " + xyz + ": " + type));
        }
    }

    private void assertAt(String player, String xyz) {
        String s = show(player);
        assertTrue(s, s.startsWith(player + " at world " + xyz));
    }

    private void assertSign(String text, int glass) {
        // The join sign is at 20 61 20 and its colored glass is at 20 61 21.
        assertTrue(block("20 61 20").contains("sign: [SkyWars] | a | " + text));
        assertBlocks("STAINED_GLASS:" + glass, "20 61 21");
    }

    private String wins(String player) {
        return run("papi " + player + " %ProSkywars_wins%").get(0);
    }

    // Two players from join to reset: cages, fill, refill, a death, the win, items and blocks back
    @Test
    public void soloRound() {
        // The dirt exists before the arena is built, so the reset must bring it back after it is
        // broken in game.
        run("set 3 61 3 DIRT");
        buildArena("a", 2, 1);
        // Alice holds diamonds before joining, so the end can check that her inventory comes back.
        run("join Alice", "give Alice DIAMOND 3");
        joinArena("a", "Alice", "Bob");
        run("wait 20");
        // The sidebar moves from the lobby count to the start count, and the players are caged at
        // the spawns x 0.5 and 10.5.
        assertTrue(show("Alice").contains("sidebar: Starting in: 0:02"));
        run("wait 40");
        assertTrue(show("Alice").contains("sidebar: Starting 0:02"));
        assertAt("Alice", "0.5 61.5 0.5");
        assertAt("Bob", "10.5 61.5 0.5");
        // Cage glass around each spawn: floor, side and top.
        assertBlocks("GLASS", "0 60 0", "1 61 0", "0 64 0", "10 60 0", "9 63 0");
        run("wait 40");
        // At the start the cages are gone and the chest at 5 61 5 has been filled.
        assertBlocks("AIR", "0 60 0", "1 61 0", "0 64 0", "10 60 0", "9 63 0");
        assertTrue(block("5 61 5").contains("STONE_SWORD"));
        assertTrue(show("Alice").contains("sidebar: Refill 0:0"));
        ((Chest) Bukkit.getWorld("world").getBlockAt(5, 61, 5).getState()).getBlockInventory().clear();
        run("wait 40");
        assertTrue(block("5 61 5").contains("STONE_SWORD"));
        assertTrue(show("Alice").contains("sidebar: GameEnd 1:"));
        // Placing and breaking in game are undone by the reset, and Bob's death ends the round.
        List<String> out = run("give Alice STONE 2", "hold Alice 0", "place Alice 2 61 2", "break Alice 3 61 3",
                "hit Bob Alice", "die Bob ENTITY_ATTACK Alice", "wait 20");
        assertPrinted(out, "[Alice] [SkyWars] Bob was killed by Alice.");
        assertPrinted(out, "[Bob] Winner: Alice");
        assertPrinted(out, "[Alice] 1st Killer - Alice - 1");
        assertEquals("1", wins("Alice"));
        assertEquals("0", wins("Bob"));
        // After the end time both players are at the main lobby, 100 61 100, with the diamonds
        // back, no sidebar, and the placed and broken blocks reset.
        run("wait 80");
        assertAt("Alice", "100.0 61.0 100.0");
        assertAt("Bob", "100.0 61.0 100.0");
        assertTrue(show("Alice").contains("0: DIAMOND x3"));
        assertTrue(!show("Alice").contains("sidebar"));
        assertBlocks("AIR", "2 61 2");
        assertBlocks("DIRT", "3 61 3");
        assertPrinted(run("cmd Bob arena join a"), "[Bob] [SkyWars] Bob joined the game (1/2)");
    }

    // A round of one, allowed by a minimum of one team, ends with the win and the end broadcast
    @Test
    public void roundOfOne() {
        buildArena("a", 2, 1);
        // A minimum of one team lets a single player start and win.
        run("cmd Admin arena setminteams a 1");
        joinArena("a", "Alice");
        List<String> out = run("wait 200");
        assertPrinted(out, "[Alice] 1st Killer - Alice - 0");
        // The killer ranking lists only one entry.
        assertNotPrinted(out, "2nd Killer");
        assertEquals("1", wins("Alice"));
        assertAt("Alice", "100.0 61.0 100.0");
    }

    // An arena made without chests plays; the fill says that it has none
    @Test
    public void noChests() {
        // Builds the arena with admin commands and no chest: the wand corners, two spawns, the
        // lobby and spectator positions, and the main lobby.
        run("join Admin", "perm Admin proskywars.admin", "cmd Admin arena wand", "click Admin left -5 55 -5",
                "click Admin right 15 70 15", "cmd Admin arena create a", "wait 45", "cmd Admin arena setmaxteams a 2",
                "cmd Admin arena setminteams a 2", "tp Admin 0 61 0", "cmd Admin arena addspawn a", "tp Admin 10 61 0",
                "cmd Admin arena addspawn a", "tp Admin 30 61 30", "cmd Admin arena setlobbyspawn a",
                "cmd Admin arena setspectatorsspawn a", "tp Admin 100 61 100", "cmd Admin arena setmainlobby a");
        joinArena("a", "Alice", "Bob");
        List<String> out = run("wait 200");
        // The console reports that there are no chests, and the round must not throw.
        assertPrinted(out, "[console] [SkyWars]You don't have any chest configured on arena a");
        assertNotPrinted(out, "exception");
    }

    // A party as one team, forcestart, a join while starting; the last team standing wins
    @Test
    public void teamRound() {
        buildArena("t", 2, 2);
        run("join Pia", "join Quin", "perm Pia proskywars.arena", "perm Quin proskywars.arena", "party Pia Quin");
        // Only the leader may join, and when he does the whole party joins, shown as 2/4.
        assertPrinted(run("cmd Quin arena join t"), "[Quin] [SkyWars] Only the party leader can join a game!");
        List<String> out = run("cmd Pia arena join t");
        assertPrinted(out, "[Quin] [SkyWars] Quin joined the game (2/4)");
        joinArena("t", "Cal");
        // forcestart works with two teams present.
        assertPrinted(run("cmd Cal arena forcestart"), "[Cal] [SkyWars] Arena will start on 10 seconds!");
        run("wait 200");
        // Dan joins while the round is starting and fills Cal's team at spawn x 10.5.
        joinArena("t", "Dan");
        assertAt("Pia", "0.5 61.5 0.5");
        assertAt("Quin", "0.5 61.5 0.5");
        assertAt("Cal", "10.5 61.5 0.5");
        assertAt("Dan", "10.5 61.5 0.5");
        // Team cages are wider: glass at 2 62 0 and 12 62 0, and air inside at 1 62 0 and 11 62 0.
        assertBlocks("GLASS", "2 62 0", "-2 60 -2", "12 62 0", "10 64 0");
        assertBlocks("AIR", "1 62 0", "11 62 0");
        assertTrue(show("Dan").contains("sidebar: Teams left: 2"));
        run("wait 40");
        assertBlocks("AIR", "2 62 0", "-2 60 -2", "12 62 0", "10 64 0");
        // Both members of Cal's team die, so Pia's team wins and both of its members get a win.
        out = run("die Cal VOID", "die Dan VOID", "wait 20");
        assertPrinted(out, "[Pia] Winner: Pia, Quin");
        assertEquals("1", wins("Quin"));
        assertEquals("0", wins("Dan"));
    }

    // A team size set after the teams holds at once; a Parties party takes an empty team or none,
    // and a member who quits frees her place; leaves count the places
    @Test
    public void teamSizeAndPartiesParty() {
        buildArena("t", 2, 1);
        // Raising the team size after the build takes effect at once, so counts show out of 4.
        run("cmd Admin arena setteamsize t 2");
        joinArena("t", "Dove");
        run("join Sparrow", "join Swift", "perm Sparrow proskywars.arena", "party Sparrow Swift", "cmd Sparrow arena join t");
        // Swift quitting frees her place: 2/4 with Dove and Sparrow.
        assertPrinted(run("quit Swift"), "[Dove] [SkyWars] Swift left the game (2/4)");
        // With no empty team, nothing of a second party joins
        assertPrinted(run("join Finch", "join Robin", "perm Finch proskywars.arena", "party Finch Robin", "cmd Finch arena join t"),
                "[Finch] [SkyWars] That team is not available!");
        // Lark takes the free place in Dove's team.
        assertPrinted(joinArena("t", "Lark"), "[Dove] [SkyWars] Lark joined the game (3/4)");
        run("join Swift");
        // Wren fills Swift's old place beside Sparrow, while Swift, back on the server, stays out
        // of the arena.
        joinArena("t", "Wren");
        run("wait 60");
        assertAt("Dove", "0.5 61.5 0.5");
        assertAt("Lark", "0.5 61.5 0.5");
        assertAt("Sparrow", "10.5 61.5 0.5");
        assertAt("Wren", "10.5 61.5 0.5");
        assertTrue(!show("Swift").contains("61.5 0.5"));
    }

    // The first joiner is caged at once; the round waits for the minimum
    @Test
    public void soloSkipWaitingLobby() throws Exception {
        buildArena("a", 2, 1);
        // Set after the build, so a restart applies it.
        setFile("config.yml", "General.solo-skip-waiting-lobby", true);
        restart();
        joinArena("a", "Alice");
        // The first joiner is caged at once, and the other spawn's cage is built too.
        assertAt("Alice", "0.5 61.5 0.5");
        assertBlocks("GLASS", "0 60 0", "1 61 0", "10 60 0", "9 63 0");
        run("wait 60");
        // After the wait she is still caged, because one player is below the minimum.
        assertBlocks("GLASS", "0 60 0");
        joinArena("a", "Bob");
        assertAt("Bob", "10.5 61.5 0.5");
        run("wait 40");
        // With the second player the countdown runs and both cages open.
        assertBlocks("AIR", "0 60 0", "1 61 0", "10 60 0", "9 63 0");
    }

    // Leave in lobby, quit while starting, kick in game, leave at the end; each may join again
    @Test
    public void leaveQuitKick() {
        buildArena("a", 2, 1);
        run("join Alice", "give Alice DIAMOND 3");
        joinArena("a", "Alice", "Bob");
        // Admin is not in an arena, and sw alone prints the help.
        assertPrinted(run("cmd Admin sw leave"), "[Admin] [SkyWars] You are not in an arena!");
        assertPrinted(run("cmd Admin sw"), "[Admin] /sw leave - Leaves your arena.");
        List<String> out = run("cmd Bob sw leave");
        assertPrinted(out, "[Alice] [SkyWars] Bob left the game (1/2)");
        // A leave in the lobby drops the arena below its minimum, which stops the countdown.
        assertPrinted(out, "[Alice] [SkyWars] Not enough players, the countdown stopped.");
        assertAt("Bob", "100.0 61.0 100.0");
        assertPrinted(run("cmd Bob arena join a"), "[Alice] [SkyWars] Bob joined the game (2/2)");
        run("wait 60");
        // A quit while the round is starting is broadcast as a disconnect.
        assertPrinted(run("quit Bob"), "[Alice] [SkyWars] Bob disconnected.");
        joinArena("a", "Bob");
        assertAt("Bob", "10.5 61.5 0.5");
        run("wait 40");
        assertBlocks("AIR", "0 60 0", "10 60 0");
        // The kick in game leaves Alice alone, so she wins.
        assertPrinted(run("kick Bob", "wait 20"), "[Alice] Winner: Alice");
        assertEquals("1", wins("Alice"));
        run("cmd Alice sw leave");
        assertAt("Alice", "100.0 61.0 100.0");
        // After leaving, Alice is no longer hidden and has her diamonds back.
        assertTrue(!show("Alice").contains("hidden"));
        assertTrue(show("Alice").contains("0: DIAMOND x3"));
        // Once the reset has run, the arena takes joins again.
        run("wait 60");
        assertPrinted(run("cmd Alice arena join a"), "[Alice] [SkyWars] Alice joined the game (1/2)");
    }

    // In bungee mode leaving and the round's end send players to the hub
    @Test
    public void bungeeHub() throws Exception {
        buildArena("a", 2, 1);
        setFile("config.yml", "Bungee.enabled", true);
        setFile("config.yml", "Bungee.hub-server", "hub");
        restart();
        joinArena("a", "Alice", "Bob");
        // Leaving sends a BungeeCord Connect message for the hub.
        assertPrinted(run("cmd Bob sw leave"), "[Bob] plugin message BungeeCord Connect hub");
        joinArena("a", "Bob");
        List<String> out = run("wait 100", "die Bob VOID", "wait 80");
        assertPrinted(out, "[Alice] plugin message BungeeCord Connect hub");
        assertPrinted(out, "[Bob] plugin message BungeeCord Connect hub");
        // Alice is still at her spawn because she was sent to the hub and not moved to the main
        // lobby.
        assertAt("Alice", "0.5 61.5 0.5");
    }

    // Already in, full, started; forcestart alone or outside an arena
    @Test
    public void joinsRefused() {
        buildArena("a", 3, 1);
        joinArena("a", "Alice");
        assertPrinted(run("cmd Alice arena join a"), "[Alice] You are already in a game!");
        assertPrinted(run("cmd Alice arena forcestart"), "[Alice] [SkyWars] There is only one player on the arena!");
        assertPrinted(joinArena("a", "Bob"), "[Bob] [SkyWars] Bob joined the game (2/3)");
        assertPrinted(run("cmd Admin arena forcestart"), "[Admin] [SkyWars] You are not in an arena!");
        joinArena("a", "Carol");
        assertPrinted(joinArena("a", "Dave"), "[Dave] This game is full!");
        // Carol leaves and the two who remain start the round, so later joins are refused as
        // started.
        run("cmd Carol sw leave", "wait 100");
        assertPrinted(run("cmd Dave arena join a"), "[Dave] This game has already started!");
    }

    // Arena, autojoin, solo and team signs; the join sign's text and glass follow the state
    @Test
    public void signs() throws Exception {
        buildArena("a", 2, 1);
        // Four wall signs: a plain one registered as a's join sign, and AutoJoin signs for any
        // arena, for solo and for team arenas.
        run("set 20 61 21 STONE", "set 20 61 20 WALL_SIGN:2", "sign 20 61 20 |||", "set 22 61 20 WALL_SIGN:2",
                "sign 22 61 20 |[AutoJoin]||", "set 24 61 20 WALL_SIGN:2", "sign 24 61 20 |[AutoJoin]|Solo|",
                "set 26 61 20 WALL_SIGN:2", "sign 26 61 20 |[AutoJoin]|Team|");
        setFile("signs.yml", "joinsigns.a", Arrays.asList("world=20=61=20"));
        restart();
        run("join Alice", "join Bob", "join Carol", "join Dave");
        assertPrinted(run("click Alice right 20 61 20"), "[Alice] [SkyWars] Alice joined the game (1/2)");
        // Glass data follows the state: 5 waiting, 4 starting, 14 in game, 15 ending.
        assertSign("Waiting | Solo 1/2", 5);
        assertPrinted(run("click Bob right 22 61 20"), "[Bob] [SkyWars] Bob joined the game (2/2)");
        // Bob leaves and then joins again through the any-arena AutoJoin sign, which fills the
        // arena.
        run("cmd Bob sw leave");
        assertSign("Waiting | Solo 1/2", 5);
        run("click Bob right 22 61 20");
        // The solo AutoJoin sign finds only the full arena.
        assertPrinted(run("click Carol right 24 61 20"), "[Carol] This game is full!");
        // No arena with teams larger than one exists.
        assertPrinted(run("click Dave right 26 61 20"), "[Dave] [SkyWars] There is no team arena to join right now!");
        run("wait 60");
        assertSign("Starting | Solo 2/2", 4);
        run("wait 40");
        assertSign("In game | Solo 2/2", 14);
        run("die Bob VOID", "wait 20");
        assertSign("Ending | Solo 1/2", 15);
        run("wait 60");
        // After the reset the sign shows waiting and 0/2 again.
        assertSign("Waiting | Solo 0/2", 5);
    }
}
