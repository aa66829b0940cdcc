/*
 * Static helpers shared across the plugin: the arena-selection wand, player heads with a custom
 * texture, an arena menu of glass items whose data follows each arena's state, a point to the side
 * of a facing, and a per-player cooldown. The wand corners, the prefix, the glass values and the
 * cooldown map are static, so every caller reads and changes the same values.
 */
package com.qualeza.minigame.Utils;

import com.cryptomorin.xseries.XMaterial;
import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;
import com.qualeza.minigame.Main;
import com.qualeza.minigame.gamemanager.Arena;
import com.qualeza.minigame.gamemanager.GameState;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class Utils {

    // Arena corners set with the wand
    public static Location wand1;
    public static Location wand2;

    /**
     * Read and colour-translated once, when the class is first used, so a later change to the
     * Prefix message does not reach this field.
     */
    public static String prefix = ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Prefix"));

    // Stained glass data behind join signs, per game state
    public static int lobbyGlass = 5;
    public static int startingGlass = 4;
    public static int ingameGlass = 14;
    public static int endGlass = 15;

    /**
     * Keyed by player name and holding the time, in milliseconds, of the last use that hasCooldown
     * let through.
     */
    private static Map<String, Long> cooldowns = new HashMap<String, Long>();

    public static ItemStack wand() {
        ItemStack item = new ItemStack(Material.STICK);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(ChatColor.GREEN + "SkyWars Wand");
        meta.setLore(Arrays.asList(ChatColor.YELLOW + "Left click: corner #1", ChatColor.YELLOW + "Right click: corner #2"));
        item.setItemMeta(meta);
        return item;
    }

    /**
     * A player head showing the given base64 texture.
     */
    public static ItemStack createCustomSkull(int amount, String name, List<String> lore, String texture) {
        ItemStack skull = new ItemStack(XMaterial.matchXMaterial("SKULL_ITEM").get().parseMaterial(), amount, (byte) 3);
        SkullMeta meta = (SkullMeta) skull.getItemMeta();
        meta.setDisplayName(name);
        meta.setLore(lore);
        // The UUID is built from the texture text, so the same texture always gives the same
        // profile id.
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(texture.getBytes(StandardCharsets.UTF_8)), null);
        profile.getProperties().put("textures", new Property("textures", texture));
        // The profile goes into the meta's private profile field by reflection; if that fails, the
        // stack trace is printed and the head is returned without the texture.
        try {
            Field field = meta.getClass().getDeclaredField("profile");
            field.setAccessible(true);
            field.set(meta, profile);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        skull.setItemMeta(meta);
        return skull;
    }

    /**
     * The point distance blocks to the right of where the location faces.
     */
    public static Location getRightSide(Location location, double distance) {
        // Offsets by (-cos yaw, -sin yaw) times distance on the ground plane, using a clone so the
        // given location is not changed; with yaw 0 and distance 2 the point moves 2 blocks toward
        // negative X.
        double yaw = Math.toRadians(location.getYaw());
        return location.clone().add(-Math.cos(yaw) * distance, 0, -Math.sin(yaw) * distance);
    }

    public static Inventory arenas() {
        // Rounds the arena count up to whole rows of nine, with at least one row and at most 54
        // slots: 10 arenas give (10 + 8) / 9 * 9 = 18, and no arenas give 9.
        int size = Math.min(54, Math.max(9, (Main.getInstance().getArenaManager().getArenas().size() + 8) / 9 * 9));
        Inventory inv = Bukkit.createInventory(null, size, ChatColor.DARK_GRAY + "Arenas");
        for (Arena arena : Main.getInstance().getArenaManager().getArenasList()) {
            // The glass value follows the state; LOBBY, and any state not tested below, keeps
            // lobbyGlass.
            int data = lobbyGlass;
            if (arena.getState() == GameState.STARTING)
                data = startingGlass;
            else if (arena.getState() == GameState.INGAME || arena.getState() == GameState.REFILL)
                data = ingameGlass;
            else if (arena.getState() == GameState.END)
                data = endGlass;
            ItemStack item = new ItemStack(XMaterial.matchXMaterial("STAINED_GLASS:" + data).get().parseMaterial(), 1, (byte) data);
            ItemMeta meta = item.getItemMeta();
            meta.setDisplayName(ChatColor.GREEN + arena.getName());
            // The capacity shown is maxPlayers times teamSize, so maxPlayers 8 with teamSize 2
            // shows as "/16".
            meta.setLore(Arrays.asList(arena.getCustomState(), ChatColor.GRAY + "Players: " + ChatColor.WHITE
                    + arena.getIngame().size() + "/" + arena.getMaxPlayers() * arena.getTeamSize()));
            item.setItemMeta(meta);
            // addItem fills the first free slot, so the items follow the order of the arena list.
            inv.addItem(item);
        }
        return inv;
    }

    /**
     * True, after sending the message, while the player's last use is less than seconds ago;
     * otherwise the use is recorded.
     */
    public static boolean hasCooldown(Player player, int seconds, String message) {
        Long last = cooldowns.get(player.getName());
        // The stored time changes only when no cooldown applies. With seconds 5 and a last use
        // 3000 ms ago, 3000 < 5000, so the message is sent, true is returned, and the wait still
        // counts from that earlier use.
        if (last != null && System.currentTimeMillis() - last < seconds * 1000L) {
            player.sendMessage(message);
            return true;
        }
        cooldowns.put(player.getName(), System.currentTimeMillis());
        return false;
    }
}
