/*
 * Tests the lobby menus opened from the hotbar, the cage and balloon placed at round start, the
 * mystery box confirm menu and the party menu, mostly by reading the open menu's items as text.
 * configure runs before each test. For shopViews alone it writes 29 kits and 29 cages, which
 * switches the hotbar to the shop views.
 */
package com.qualeza.minigame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitScheduler;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;

import com.qualeza.minigame.Player.PlayerData;
import com.qualeza.minigame.gamemanager.GameState;
import com.qualeza.minigame.gamemanager.Party;

public class CosmeticsTest extends ServerCase {

    /**
     * Gives configure the name of the running test, so one test can get its own config.
     */
    @Rule
    public TestName test = new TestName();

    @Override
    protected void configure() throws Exception {
        setFile("config.yml", "GameTimes.lobbyTime", 2);
        // Places the mystery box at world 50 61 50, where mysteryBox sets an ender chest.
        setFile("config.yml", "MysteryBox.locations", Arrays.asList("world=50=61=50"));
        if (test.getMethodName().equals("shopViews")) {
            Map<String, Object> kits = new LinkedHashMap<String, Object>(), cages = new LinkedHashMap<String, Object>();
            // Keys are padded to two digits, K00..K28 and C00..C28, and item i needs permission
            // p.k<i>.
            for (int i = 0; i < 29; i++) {
                Map<String, Object> kit = new LinkedHashMap<String, Object>(), cage = new LinkedHashMap<String, Object>();
                kit.put("display", "BOW");
                cage.put("material", "ICE");
                // Kits and cages share rarity, price and permission; only kits get lore lists.
                for (Map<String, Object> m : Arrays.asList(kit, cage)) {
                    m.put("rarity", "Rare");
                    m.put("price", 500);
                    m.put("permission", "p.k" + i);
                }
                kit.put("lore-armor", Arrays.asList("Cap"));
                kit.put("lore-items", Arrays.asList("Bow"));
                kits.put(String.format("K%02d", i), kit);
                cages.put(String.format("C%02d", i), cage);
            }
            setFile("config.yml", "Kits", kits);
            setFile("config.yml", "Cages", cages);
        }
    }

    private static PlayerData data(String name) {
        return Main.getInstance().getPlayerDataManager().getData(Bukkit.getPlayer(name));
    }

    // The open menu's item at slot: its name (colours kept) and its lore (colours stripped)
    private static String menu(String player, int slot) {
        ItemStack item = Bukkit.getPlayer(player).standinOpenMenu().getItem(slot);
        List<String> lore = item.getItemMeta().getLore();
        return item.getItemMeta().getDisplayName() + (lore == null ? "" : ":" + ChatColor.stripColor(String.join("|", lore)));
    }

    private String open(String player, int slot) {
        // Holds the slot, right-clicks with that item and returns the player's shown state, which
        // includes any open menu.
        return String.join("\n", run("hold " + player + " " + slot, "click " + player + " right", "show " + player));
    }

    // Lobby hotbar: slot 0 kit selection, 1 cage selection, 4 the shop.
    @Test
    public void hotbarMenus() {
        buildArena("a", 2, 1);
        joinArena("a", "Alice");
        String kits = open("Alice", 0);
        // The default config lists three kits and three cages in this order, at slots 0, 1 and 2.
        assertTrue(kits, kits.contains("menu \"Select a kit\"\n    0: WOOD_SWORD x1 \"Default\"\n    1: BOW x1 \"Archer\"\n    2: IRON_CHESTPLATE x1 \"Knight\""));
        String cages = open("Alice", 1);
        assertTrue(cages, cages.contains("menu \"Select a cage\"\n    0: GLASS x1 \"Default\"\n    1: ICE x1 \"Ice\"\n    2: FENCE x1 \"Fence\""));
        String shop = open("Alice", 4);
        assertTrue(shop, shop.contains("menu \"Shop\""));
        assertTrue(shop, shop.contains("11: IRON_SWORD x1 \"Kits\"") && shop.contains("15: GLASS x1 \"Cages\"") && shop.contains("49: GOLD_INGOT x1 \"Coins and Souls\""));
    }

    // Past 28 kits or cages the hotbar opens the shop views, lore by permission or by money and unlocks.
    @Test
    public void shopViews() {
        buildArena("a", 2, 1);
        joinArena("a", "Alice");
        // Only p.k1 is granted, so K01 shows green and unlocked, while K00 shows red with the
        // permission line.
        run("perm Alice p.k1");
        String kits = open("Alice", 0);
        // Items run from K00 at slot 10 and K01 at 11 up to K27 at 43, with Go back at 53.
        assertTrue(kits, kits.contains("menu \"Kits\"") && kits.contains("43: BOW x1 \"K27\"") && kits.contains("53: BOW x1 \"Go back\""));
        assertEquals("§aK01:Rarity: Rare|Armor:|- Cap||Items:|- Bow||Unlocked", menu("Alice", 11));
        assertEquals("§cK00:Rarity: Rare|Armor:|- Cap||Items:|- Bow||You don't have permission for this kit.", menu("Alice", 10));
        String cages = open("Alice", 1);
        assertTrue(cages, cages.contains("menu \"Cages\"") && cages.contains("43: ICE x1 \"C27\""));
        assertEquals("§aC01:Rarity: Rare|Unlocked", menu("Alice", 11));
        assertEquals("§cC00:Rarity: Rare|You don't have permission for this cage.", menu("Alice", 10));

        // With money mode on, the lore depends on unlocks, not permission. K02, unlocked, shows
        // green. K01, permitted but not bought, now shows its 500 price.
        Main.getInstance().getConfig().set("General.use-money-for-kits", true);
        Main.getInstance().getConfig().set("General.use-money-for-cages", true);
        data("Alice").addUnlockedKit("K02");
        data("Alice").addUnlockedCage("C02");
        open("Alice", 0);
        assertEquals("§aK02:Rarity: Rare|Armor:|- Cap||Items:|- Bow||Unlocked", menu("Alice", 12));
        assertEquals("§cK01:Rarity: Rare|Armor:|- Cap||Items:|- Bow||Price: 500|Click to buy", menu("Alice", 11));
        open("Alice", 1);
        assertEquals("§aC02:Rarity: Rare|Unlocked", menu("Alice", 12));
        assertEquals("§cC01:Rarity: Rare|Price: 500|Click to buy", menu("Alice", 11));
    }

    // At the start the selected cage and balloon stand at the player's spawn, the Default glass cage
    // without, glass too for a cage no longer known; so for later joiners. Balloons go with the round.
    @Test
    public void cagesAndBalloon() throws Exception {
        // Four teams but only three balloon spawns.
        buildArena("a", 4, 1);
        for (String xyz : new String[] {"0 70 10", "10 70 10", "5 70 10"})
            run("tp Admin " + xyz, "cmd Admin arena addballoonspawn a");
        // Taken before the game and compared at the end, so no task the round scheduled outlives
        // it.
        int tasks = tasks();
        joinArena("a", "Alice", "Bob");
        data("Alice").setSelectedCage("Ice");
        data("Alice").setSelectedBalloon("Red");
        // "Gone" names no cage, so Bob's cage falls back to glass.
        data("Bob").setSelectedCage("Gone");
        run("wait 60", "join Carol", "join Dave");
        assertEquals(GameState.STARTING, Main.getInstance().getArenaManager().getArenaByName("a").getState());
        data("Carol").setSelectedCage("Fence");
        data("Carol").setSelectedBalloon("Blue");
        data("Dave").setSelectedCage("Gone");
        // Carol and Dave join the server after the countdown began, choose, then enter the arena
        // while it is STARTING.
        assertPrinted(run("perm Carol proskywars.arena", "cmd Carol arena join a"), "Carol joined the game (3/4)");
        run("perm Dave proskywars.arena", "cmd Dave arena join a");
        List<String> blocks = run("block 0 60 0", "block 1 62 1", "block 0 64 0", "block 10 60 0", "block 11 62 1", "block 20 60 0",
                "block 21 62 1", "block 30 60 0", "block 31 62 1");
        // Each spawn's cage shows two of its blocks: Alice's ice at 0 60 0, Bob's glass at 10,
        // Carol's wood and fence at 20, Dave's glass at 30; 0 64 0 is ice too.
        assertEquals(Arrays.asList("block 0 60 0: ICE:0", "block 1 62 1: ICE:0", "block 0 64 0: ICE:0", "block 10 60 0: GLASS:0",
                "block 11 62 1: GLASS:0", "block 20 60 0: WOOD:0", "block 21 62 1: FENCE:0", "block 30 60 0: GLASS:0",
                "block 31 62 1: GLASS:0"), blocks);
        String giants = "";
        for (String line : run("entities"))
            if (line.contains("GIANT"))
                giants += line.substring(line.indexOf("GIANT")) + "|";
        // Only Alice (balloon spawn 0, at 0 70 10) and Carol (spawn 2, at 5 70 10) picked
        // balloons, so exactly two giants stand.
        assertEquals("GIANT at world 0.0 70.0 10.0|GIANT at world 5.0 70.0 10.0|", giants);
        assertPrinted(run("block 0 70 10"), "FENCE");
        // The three deaths leave one player. After the waits no giant remains and the task count
        // is back to where it started.
        run("wait 200", "die Bob VOID", "die Carol VOID", "die Dave VOID", "wait 300");
        assertNotPrinted(run("entities"), "GIANT");
        assertEquals(tasks, tasks());
    }

    // The server's scheduled tasks
    private static int tasks() throws Exception {
        // Reads the scheduler's private list named tasks by reflection and returns its size.
        Field tasks = BukkitScheduler.class.getDeclaredField("tasks");
        tasks.setAccessible(true);
        return ((List<?>) tasks.get(Bukkit.getScheduler())).size();
    }

    // The mystery box opens its confirm menu for enough souls or coins, and refuses too few; the
    // Arenas item in hand opens nothing over it.
    @Test
    public void mysteryBox() {
        Main.getInstance().getConfig().set("General.onJoinItems", true);
        // onJoinItems is on. Alice has 10 souls and Bob 9 when each right-clicks the ender chest.
        run("set 50 61 50 ENDER_CHEST", "join Alice", "join Bob");
        data("Alice").setSouls(10);
        data("Bob").setSouls(9);
        run("click Alice right 50 61 50");
        assertTrue(show("Alice").contains("menu \"Mystery Box\"\n    11: EMERALD_BLOCK x1 \"Confirm\""));
        // At a 10-soul price, 10 opens the menu, while 9 is refused and no menu opens.
        assertEquals("§aConfirm:Costs 10 souls", menu("Alice", 11));
        assertPrinted(run("click Bob right 50 61 50"), "[Bob] [SkyWars] You don't have enough souls!");
        assertNull(Bukkit.getPlayer("Bob").standinOpenMenu());

        // In coin mode 100 opens "Costs 100 coins" and 99 is refused, so both checks accept a
        // balance equal to the price.
        Main.getInstance().getConfig().set("MysteryBox.use-coins", true);
        data("Bob").setMoney(100);
        run("click Bob right 50 61 50");
        assertEquals("§aConfirm:Costs 100 coins", menu("Bob", 11));
        run("join Carol");
        data("Carol").setMoney(99);
        assertPrinted(run("click Carol right 50 61 50"), "[Carol] [SkyWars] You don't have enough coins!");
        assertNull(Bukkit.getPlayer("Carol").standinOpenMenu());
    }

    // The party item's menu for a leader, a member and a player without a party; the leader quitting disbands it.
    @Test
    public void partyMenus() {
        Main.getInstance().getConfig().set("General.onJoinItems", true);
        run("join Alice", "join Bob", "join Carol", "join Dan");
        Player alice = Bukkit.getPlayer("Alice");
        // The party is built by hand with Alice as leader. It has to be put in both PartyManager
        // collections and set on each member's data.
        Party party = new Party("p", alice);
        for (String name : new String[] {"Bob", "Carol"})
            party.getPlayers().add(Bukkit.getPlayer(name));
        Main.getInstance().getPartyManager().getParties().put("p", party);
        Main.getInstance().getPartyManager().getPartieslist().add(party);
        for (String name : new String[] {"Alice", "Bob", "Carol"})
            data(name).setParty(party);
        // Slot 8 holds the party item. The leader gets three entries, a member gets Members and
        // Leave at other slots, and Dan, in no party, gets one paper.
        String leader = open("Alice", 8);
        assertTrue(leader, leader.contains("menu \"Party\"\n    10: DIAMOND x1 \"Invite players\"\n    13: BOOK x1 \"Members\"\n    16: BARRIER x1 \"Leave party\""));
        String member = open("Bob", 8);
        assertTrue(member, member.contains("menu \"Party\"\n    10: BOOK x1 \"Members\"\n    16: BARRIER x1 \"Leave party\"\n"));
        String none = open("Dan", 8);
        assertTrue(none, none.contains("menu \"Party\"\n    13: PAPER x1 \"You are not in a party\"\n"));

        // When the leader quits, each remaining member is told, both collections empty and neither
        // member stays in a party.
        List<String> out = run("quit Alice");
        assertPrinted(out, "[Bob] The party leader left, the party was disbanded.");
        assertPrinted(out, "[Carol] The party leader left, the party was disbanded.");
        assertTrue(Main.getInstance().getPartyManager().getParties().isEmpty());
        assertTrue(Main.getInstance().getPartyManager().getPartieslist().isEmpty());
        assertTrue(open("Bob", 8).contains("13: PAPER x1 \"You are not in a party\""));
        assertTrue(open("Carol", 8).contains("13: PAPER x1 \"You are not in a party\""));
        // Alice comes back with no party and can join an arena alone, as (1/2).
        run("join Alice");
        assertTrue(open("Alice", 8).contains("13: PAPER x1 \"You are not in a party\""));
        buildArena("a", 2, 1);
        assertPrinted(run("perm Alice proskywars.arena", "cmd Alice arena join a"), "Alice joined the game (1/2)");
    }
}
