// Stand-in for the Bukkit API of a 1.12.2 Minecraft server (no server is available here).
package org.bukkit.entity;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.command.CommandSender;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.plugin.Plugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.scoreboard.Scoreboard;
import standin.Out;

// A player: what it receives prints as "[NAME] ..." (colour codes stripped).
// The server makes it with new Player(name, location) and marks it online with standinSetOnline.
public class Player extends HumanEntity implements CommandSender, OfflinePlayer {

    private boolean online;
    private final Set<String> permissions = new HashSet<String>();
    private final Set<UUID> hidden = new HashSet<UUID>();
    private boolean allowFlight;
    private boolean flying;
    private float walkSpeed = 0.2F;
    private int level;
    private float exp;
    private int foodLevel = 20;
    private float saturation = 5F;
    private Location compassTarget;
    private Scoreboard scoreboard;
    private String lastTitle;
    private Block target;
    private final Spigot spigot = new Spigot();

    public Player(String name, Location location) {
        super(EntityType.PLAYER, name, location);
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    // Online players are in their world's entity list.
    public void standinSetOnline(boolean online) {
        this.online = online;
        if (online) {
            getWorld().standinAdd(this);
        } else {
            getWorld().standinRemove(this);
        }
    }

    /**
     * Fires no PlayerTeleportEvent, unlike Bukkit, where listeners can cancel or redirect the
     * teleport.
     */
    @Override
    public boolean teleport(Location to) {
        if (online && to.getWorld() != getWorld()) {
            getWorld().standinRemove(this);
            to.getWorld().standinAdd(this);
        }
        location = to.clone();
        return true;
    }

    public boolean isOnline() { return online; }

    public void sendMessage(String message) {
        Out.print("[" + getName() + "] " + ChatColor.stripColor(message));
    }

    /**
     * Only nodes granted through standinGrant count, so operators and permissions that default to
     * true get nothing, unlike Bukkit.
     */
    public boolean hasPermission(String name) { return permissions.contains(name.toLowerCase()); }

    public void standinGrant(String node) { permissions.add(node.toLowerCase()); }

    public boolean performCommand(String command) { return Bukkit.dispatchCommand(this, command); }

    @Override
    public InventoryView openInventory(Inventory inventory) {
        Out.print("[" + getName() + "] menu: " + ChatColor.stripColor(inventory.getTitle()));
        return super.openInventory(inventory);
    }

    @Deprecated
    public void sendTitle(String title, String subtitle) {
        lastTitle = ChatColor.stripColor(title == null ? "" : title) + " | " + ChatColor.stripColor(subtitle == null ? "" : subtitle);
        Out.print("[" + getName() + "] title: " + lastTitle);
    }

    // The last title as "TITLE | SUBTITLE", or null.
    public String standinLastTitle() { return lastTitle; }

    // BungeeCord-style payloads (writeUTF strings) print as their strings.
    public void sendPluginMessage(Plugin source, String channel, byte[] message) {
        StringBuilder text = new StringBuilder();
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(message));
            while (in.available() > 0) {
                text.append(' ').append(in.readUTF());
            }
        } catch (IOException e) {
            text = new StringBuilder(" (" + message.length + " bytes)");
        }
        Out.print("[" + getName() + "] plugin message " + channel + text);
    }

    /**
     * The body is empty, so no sound is played or printed.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }

    public void setAllowFlight(boolean flight) {
        allowFlight = flight;
        if (!flight) {
            flying = false;
        }
    }

    public void setFlying(boolean value) {
        if (value && !allowFlight) {
            throw new IllegalArgumentException("Cannot make player fly if getAllowFlight() is false");
        }
        flying = value;
    }

    public void setWalkSpeed(float value) {
        if (value < -1 || value > 1) {
            throw new IllegalArgumentException(value + " is too high");
        }
        walkSpeed = value;
    }

    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    public float getExp() { return exp; }
    public void setExp(float exp) { this.exp = exp; }
    public int getFoodLevel() { return foodLevel; }
    public void setFoodLevel(int value) { foodLevel = value; }
    public void setSaturation(float value) { saturation = value; }
    public void setCompassTarget(Location loc) { compassTarget = loc.clone(); }

    public Scoreboard getScoreboard() {
        return scoreboard != null ? scoreboard : Bukkit.getScoreboardManager().getMainScoreboard();
    }

    public void setScoreboard(Scoreboard scoreboard) {
        if (scoreboard == null) {
            throw new IllegalArgumentException("Scoreboard cannot be null");
        }
        this.scoreboard = scoreboard;
    }

    @Deprecated
    public void hidePlayer(Player player) { hidden.add(player.getUniqueId()); }
    @Deprecated
    public void showPlayer(Player player) { hidden.remove(player.getUniqueId()); }
    public boolean canSee(Player player) { return !hidden.contains(player.getUniqueId()); }

    // The block the console's look line points the player at.
    public void standinSetTarget(Block block) { target = block; }

    /**
     * Ignores both arguments and returns the set target or the block at eye level, where Bukkit
     * traces along the line of sight.
     */
    public Block getTargetBlock(Set<Material> transparent, int maxDistance) {
        return target != null ? target : getEyeLocation().getBlock();
    }

    public Spigot spigot() { return spigot; }

    public class Spigot {

        private boolean collides = true;

        public void setCollidesWithEntities(boolean collides) { this.collides = collides; }

        // Like Spigot's: only a dead player respawns, at the location the event's listeners leave.
        public void respawn() {
            if (getHealth() > 0 || !isOnline()) {
                return;
            }
            PlayerRespawnEvent event = new PlayerRespawnEvent(Player.this, getWorld().getSpawnLocation(), false);
            Bukkit.getPluginManager().callEvent(event);
            setHealth(MAX_HEALTH);
            setFoodLevel(20);
            setFireTicks(0);
            for (PotionEffect effect : getActivePotionEffects()) {
                removePotionEffect(effect.getType());
            }
            teleport(event.getRespawnLocation());
        }
    }
}
