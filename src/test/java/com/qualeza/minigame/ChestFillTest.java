/*
 * Checks that each chest of an arena is filled from its default chest type when the round goes in
 * game, and from its refill type at the refill. Each line form in TYPES must yield the item at the
 * same index in expected(). The short timings in configure bring both moments within until's
 * bound.
 */
package com.qualeza.minigame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Chest;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionType;
import org.junit.Test;

import com.qualeza.minigame.gamemanager.Arena;
import com.qualeza.minigame.gamemanager.GameState;

public class ChestFillTest extends ServerCase {

    // One chest type a line form; lines of chance 0 never come out, so each chest gets one item.
    private static final String[][] TYPES = {
        {"DIAMOND_SWORD:1:DAMAGE_ALL;2,KNOCKBACK:&bSky Blade:100", "DIAMOND:64:null:0"},
        {"BOW:1:ARROW_DAMAGE;3:100"},
        {"ENCHANTED_BOOK:1:PROTECTION_ENVIRONMENTAL;3,THORNS;2:100"},
        {"WOOL,14:16:100", "GOLD_INGOT:5:0"},
        {"WOOL,5:3:null:&aGreen:100"},
        {"SPLASH_POTION,SPEED:2:100"},
        {"SPLASH_POTION:1:100"}};

    @Override
    protected void configure() throws Exception {
        // Short lobby and starting times let two players reach INGAME quickly, and a refill time
        // of 3 brings the refill soon after.
        setFile("config.yml", "GameTimes.lobbyTime", 1);
        setFile("config.yml", "GameTimes.startingTime", 1);
        setFile("config.yml", "GameTimes.refillTime", 3);
        // Row i becomes chest type t<i> in config.yml, stored as the list of its lines.
        for (int i = 0; i < TYPES.length; i++)
            setFile("config.yml", "ChestTypes.t" + i, Arrays.asList(TYPES[i]));
    }

    /**
     * The display name is set even where the base item has none. Expected names use section-sign
     * colour codes where the config lines use '&'.
     */
    private static ItemStack item(Material type, int amount, int data, String name) {
        ItemStack item = new ItemStack(type, amount, (short) data);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        item.setItemMeta(meta);
        return item;
    }

    private static List<ItemStack> expected() {
        ItemStack sword = item(Material.DIAMOND_SWORD, 1, 0, "§bSky Blade");
        ItemMeta meta = sword.getItemMeta();
        meta.addEnchant(Enchantment.DAMAGE_ALL, 2, true);
        meta.addEnchant(Enchantment.KNOCKBACK, 1, true);
        sword.setItemMeta(meta);
        ItemStack bow = new ItemStack(Material.BOW);
        meta = bow.getItemMeta();
        meta.addEnchant(Enchantment.ARROW_DAMAGE, 3, true);
        bow.setItemMeta(meta);
        ItemStack book = new ItemStack(Material.ENCHANTED_BOOK);
        EnchantmentStorageMeta stored = (EnchantmentStorageMeta) book.getItemMeta();
        stored.addStoredEnchant(Enchantment.PROTECTION_ENVIRONMENTAL, 3, true);
        stored.addStoredEnchant(Enchantment.THORNS, 2, true);
        book.setItemMeta(stored);
        // The order follows TYPES row by row, so expected().get(i) is the item of type t<i>.
        return Arrays.asList(sword, bow, book, new ItemStack(Material.WOOL, 16, (short) 14), item(Material.WOOL, 3, 5, "§aGreen"),
                potion(2, PotionType.SPEED), potion(1, PotionType.WEAKNESS));
    }

    private static ItemStack potion(int amount, PotionType type) {
        ItemStack potion = new ItemStack(Material.SPLASH_POTION, amount);
        PotionMeta meta = (PotionMeta) potion.getItemMeta();
        meta.setBasePotionData(new PotionData(type));
        potion.setItemMeta(meta);
        return potion;
    }

    /**
     * Reads the chest at x, 61, 10 and drops empty slots, so a chest holding one item yields a
     * one-element list.
     */
    private static List<ItemStack> chest(int x) {
        List<ItemStack> items = new ArrayList<ItemStack>();
        for (ItemStack item : ((Chest) Bukkit.getWorld("world").getBlockAt(x, 61, 10).getState()).getBlockInventory().getContents())
            if (item != null && item.getType() != Material.AIR)
                items.add(item);
        return items;
    }

    private void until(BooleanSupplier done) {
        // At most ten waits of 20; then the final assert fails the test if the condition never
        // held.
        for (int i = 0; i < 10 && !done.getAsBoolean(); i++)
            run("wait 20");
        assertTrue(done.getAsBoolean());
    }

    // Chest i is filled from type i when the round starts and refilled from type i+1.
    @Test
    public void fillAndRefill() {
        buildArena("a", 2, 1);
        int n = TYPES.length;
        // Chest i gets default type t<i> and refill type t<(i+1) mod n>. With n = 7, chest 6
        // refills from t0.
        for (int i = 0; i < n; i++)
            assertPrinted(run("set " + i + " 61 10 CHEST", "look Admin " + i + " 61 10", "cmd Admin arena addchest a t" + i + " t" + (i + 1) % n),
                    "Succesfully added chest");
        joinArena("a", "Alice", "Bob");
        Arena arena = Main.getInstance().getArenaManager().getArenaByName("a");
        until(() -> arena.getState() == GameState.INGAME);
        List<ItemStack> expected = expected();
        for (int i = 0; i < n; i++)
            assertEquals("chest " + i, Arrays.asList(expected.get(i)), chest(i));
        until(() -> arena.getTimer().getRefill());
        // Example: chest 2 holds the enchanted book before the refill and the index-3 wool stack
        // after it.
        for (int i = 0; i < n; i++)
            assertEquals("chest " + i + " refilled", Arrays.asList(expected.get((i + 1) % n)), chest(i));
    }
}
