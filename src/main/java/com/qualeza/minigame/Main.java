/*
 * Plugin entry point. onEnable sets up config, storage backends, managers, arenas, commands and
 * listeners in a fixed order, and onDisable writes player data and rolls arenas back. A static
 * instance, set first, lets other classes reach the managers through getInstance or getPlugin. It
 * also holds helpers used across the plugin: chat colour translation, two text forms for
 * locations, the BungeeCord hub transfer, and the mystery box and scoreboard lists.
 */
package com.qualeza.minigame;

import com.alessiodp.parties.api.Parties;
import com.alessiodp.parties.api.interfaces.PartiesAPI;
import com.qualeza.minigame.Player.PlayerData;
import com.qualeza.minigame.Player.PlayerDataManager;
import com.qualeza.minigame.SQL.MongoDB;
import com.qualeza.minigame.SQL.MySQL;
import com.qualeza.minigame.SQL.SQLConnection;
import com.qualeza.minigame.Utils.Broadcaster;
import com.qualeza.minigame.Utils.Eco;
import com.qualeza.minigame.Utils.HologramsManager;
import com.qualeza.minigame.Utils.LeaderboardsManager;
import com.qualeza.minigame.Utils.PlaceHolders;
import com.qualeza.minigame.Utils.SettingsManager;
import com.qualeza.minigame.commands.ArenaCommand;
import com.qualeza.minigame.commands.SwCommand;
import com.qualeza.minigame.gamemanager.Arena;
import com.qualeza.minigame.listeners.PlayerBlocks;
import com.qualeza.minigame.listeners.PlayerDamage;
import com.qualeza.minigame.listeners.PlayerDeath;
import com.qualeza.minigame.listeners.PlayerFood;
import com.qualeza.minigame.listeners.PlayerInteract;
import com.qualeza.minigame.listeners.PlayerLogin;
import com.qualeza.minigame.listeners.PlayerQuit;
import com.qualeza.minigame.listeners.PlayerRespawn;
import com.qualeza.minigame.managers.ArenaManager;
import com.qualeza.minigame.managers.BalloonManager;
import com.qualeza.minigame.managers.CageManager;
import com.qualeza.minigame.managers.ChestTypeManager;
import com.qualeza.minigame.managers.KitManager;
import com.qualeza.minigame.managers.PartyManager;
import com.qualeza.minigame.managers.PerksManager;
import com.qualeza.minigame.managers.SoulWell;
import com.qualeza.minigame.managers.TeamManager;
import com.qualeza.minigame.managers.TrailsManager;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import redis.clients.jedis.Jedis;

public class Main extends JavaPlugin {

    /**
     * Set at the top of onEnable and never cleared; null before the plugin is enabled.
     */
    private static Main instance;

    private ArenaManager arenaManager;
    private PlayerDataManager playerDataManager;
    private TeamManager teamManager;
    private KitManager kitManager;
    private CageManager cageManager;
    private TrailsManager trailsManager;
    private BalloonManager balloonManager;
    private PerksManager perksManager;
    private PartyManager partyManager;
    private ChestTypeManager chestTypeManager;
    private SoulWell soulWell;
    private LeaderboardsManager leaderboardsManager;
    /**
     * Stays null unless the HolographicDisplays plugin is present at enable.
     */
    private HologramsManager hologramsManager;
    /**
     * Each stays null unless its config switch is on (for parties, also the Parties plugin), so
     * callers must check for null.
     */
    private MongoDB mongodb;
    private Jedis jedis;
    private Eco eco;
    private PartiesAPI parties;
    /**
     * Filled once in onEnable from MysteryBox.locations; the getters below return these lists
     * themselves, so callers share any change.
     */
    private List<Location> mblocation = new ArrayList<Location>();
    private List<Player> scoreboards = new ArrayList<Player>();

    // Kill rewards, read from config on enable
    public boolean titles;
    /**
     * A missing key reads as 0 here; titles reads as false and commands as an empty list.
     */
    public int rewardsMoney;
    public int rewardsSouls;
    public List<String> commands;

    @Override
    public void onEnable() {
        // Must come first: SettingsManager's constructor and every getInstance caller built below
        // depend on it.
        instance = this;
        saveDefaultConfig();
        // Must run before loadArenas, which reads arenas.yml through SettingsManager.getArenas.
        SettingsManager.setup();

        titles = getConfig().getBoolean("General.titles");
        rewardsMoney = getConfig().getInt("Rewards.money");
        rewardsSouls = getConfig().getInt("Rewards.souls");
        commands = getConfig().getStringList("Rewards.kill-commands");
        // Entries are world=x=y=z strings; a world that is not loaded leaves that Location with a
        // null world.
        for (String loc : getConfig().getStringList("MysteryBox.locations"))
            mblocation.add(unserializeLocation2(loc));

        if (getConfig().getBoolean("MySQL.enabled")) {
            // The SQLConnection object is not kept; MySQL reaches the connection later through
            // SQLConnection.getConnection.
            new SQLConnection(getConfig().getString("MySQL.database"), getConfig().getString("MySQL.host"),
                    getConfig().getString("MySQL.port"), getConfig().getString("MySQL.user"),
                    getConfig().getString("MySQL.password"));
            // Runs only when MySQL is enabled, right after the connection is made.
            MySQL.createTable();
        }
        if (getConfig().getBoolean("MongoDB.enabled"))
            mongodb = new MongoDB(getConfig().getString("MongoDB.host"), getConfig().getInt("MongoDB.port"),
                    getConfig().getString("MongoDB.database"));
        if (getConfig().getBoolean("Redis.enabled"))
            jedis = new Jedis(getConfig().getString("Redis.host"), getConfig().getInt("Redis.port"));
        if (getConfig().getBoolean("Vault.enabled"))
            eco = new Eco();
        if (partyEnabled())
            parties = Parties.getApi();

        // Registered before any code can call connectHub, which sends on this channel.
        getServer().getMessenger().registerOutgoingPluginChannel(this, "BungeeCord");

        // Each manager is built once here; its getter returns null until onEnable reaches this
        // point.
        arenaManager = new ArenaManager();
        playerDataManager = new PlayerDataManager();
        teamManager = new TeamManager();
        kitManager = new KitManager();
        cageManager = new CageManager();
        trailsManager = new TrailsManager();
        balloonManager = new BalloonManager();
        perksManager = new PerksManager();
        partyManager = new PartyManager();
        chestTypeManager = new ChestTypeManager();
        soulWell = new SoulWell();

        if (getServer().getPluginManager().getPlugin("HolographicDisplays") != null) {
            hologramsManager = new HologramsManager(this);
            // optionalLocation gives null when Holograms.stats is missing or set to a NOEXIST
            // marker.
            hologramsManager.setStats(optionalLocation(getConfig().getString("Holograms.stats")));
        }

        // Arenas load after the managers, since each Arena adds itself to the ArenaManager built
        // above.
        loadArenas();

        getCommand("arena").setExecutor(new ArenaCommand(this));
        getCommand("sw").setExecutor(new SwCommand(this));

        getServer().getPluginManager().registerEvents(new PlayerDeath(this), this);
        getServer().getPluginManager().registerEvents(new PlayerFood(this), this);
        getServer().getPluginManager().registerEvents(new PlayerInteract(this), this);
        getServer().getPluginManager().registerEvents(new PlayerLogin(this), this);
        getServer().getPluginManager().registerEvents(new PlayerQuit(this), this);
        getServer().getPluginManager().registerEvents(new PlayerBlocks(this), this);
        getServer().getPluginManager().registerEvents(new PlayerDamage(this), this);
        getServer().getPluginManager().registerEvents(new PlayerRespawn(this), this);

        // The placeholders are registered only when PlaceholderAPI is installed.
        if (getServer().getPluginManager().getPlugin("PlaceholderAPI") != null)
            new PlaceHolders(this).register();

        leaderboardsManager = new LeaderboardsManager(this);
        // The Broadcaster instance is not stored anywhere in this class.
        new Broadcaster();
    }

    @Override
    public void onDisable() {
        // A disabled plugin cannot schedule tasks, so Redis is written at once
        if (playerDataManager != null)
            for (PlayerData data : playerDataManager.getAll()) {
                data.save(true);
                data.saveRedis(true);
            }
        // The null checks cover an onEnable that stopped before these managers were built.
        if (arenaManager != null)
            for (Arena arena : arenaManager.getArenasList())
                arena.rollbackDisable();
    }

    /**
     * Builds every arena of arenas.yml; each Arena adds itself to the ArenaManager and registers
     * its own listeners. Its join signs then show the fresh arena, not the state saved with the
     * world.
     */
    private void loadArenas() {
        // getSection returns null when arenas.yml has no arenas section, so a file with no arenas
        // loads nothing.
        ConfigurationSection section = SettingsManager.getArenas().getSection("arenas");
        if (section == null)
            return;
        for (String name : section.getKeys(false)) {
            // Each key under arenas must itself be a section; a plain value here would give null
            // and fail on the next read.
            ConfigurationSection a = section.getConfigurationSection(name);
            List<Location> spawns = new ArrayList<Location>();
            // Spawns use the world=x=y=z form, with or without yaw and pitch.
            for (String s : a.getStringList("spawns"))
                spawns.add(unserializeLocation(s));
            List<Location> balloons = new ArrayList<Location>();
            for (String s : a.getStringList("balloonsSpawn"))
                balloons.add(unserializeLocation(s));
            String event = a.getString("event");
            // NOEXIST and NOEXISTS both mark an unset value, the same markers optionalLocation
            // accepts.
            if (event != null && (event.equals("NOEXIST") || event.equals("NOEXISTS")))
                event = null;
            // Missing int keys such as maxplayers read as 0; updateSign runs on each arena as soon
            // as it is built.
            new Arena(name, optionalLocation(a.getString("lobbyspawn")), optionalLocation(a.getString("spectatorsspawn")),
                    spawns, balloons, a.getInt("maxplayers"), a.getInt("minplayers"), a.getStringList("chests"),
                    optionalLocation(a.getString("mainlobby")), a.getInt("teamsize"), event, a.getString("cuboid")).updateSign();
        }
    }

    /**
     * Returns null for null or either marker; otherwise it parses, so "world=0.5=64=0.5" gives
     * (0.5, 64, 0.5) with yaw and pitch 0.
     */
    public Location optionalLocation(String s) {
        if (s == null || s.equals("NOEXIST") || s.equals("NOEXISTS"))
            return null;
        return unserializeLocation(s);
    }

    public static Main getInstance() {
        return instance;
    }

    /**
     * Same static as getInstance.
     */
    public static Main getPlugin() {
        return instance;
    }

    public String chatColor(String s) {
        // '&' codes become Minecraft colour codes, so "&aSaved" comes out green.
        return ChatColor.translateAlternateColorCodes('&', s);
    }

    /**
     * world=x=y=z=yaw=pitch
     */
    public String serializeLocation(Location loc) {
        // Full precision is kept, e.g. a player at (10.5, 64, -3.5) facing yaw 90 gives
        // "world=10.5=64.0=-3.5=90.0=0.0".
        return loc.getWorld().getName() + "=" + loc.getX() + "=" + loc.getY() + "=" + loc.getZ() + "=" + loc.getYaw()
                + "=" + loc.getPitch();
    }

    /**
     * Reads both forms: world=x=y=z and world=x=y=z=yaw=pitch.
     */
    public Location unserializeLocation(String s) {
        // split("=") needs a world name without '='; a world that is not loaded gives a Location
        // with a null world.
        String[] p = s.split("=");
        Location loc = new Location(Bukkit.getWorld(p[0]), Double.valueOf(p[1]), Double.valueOf(p[2]), Double.valueOf(p[3]));
        // Yaw and pitch are read only with six or more parts; four or five parts leave both at 0.
        if (p.length > 5) {
            loc.setYaw(Float.valueOf(p[4]));
            loc.setPitch(Float.valueOf(p[5]));
        }
        return loc;
    }

    /**
     * world=x=y=z in block coordinates
     */
    public String serializeLocation2(Location loc) {
        // getBlockX floors, so x = -3.5 is written as -4 and the fraction is lost.
        return loc.getWorld().getName() + "=" + loc.getBlockX() + "=" + loc.getBlockY() + "=" + loc.getBlockZ();
    }

    public Location unserializeLocation2(String s) {
        // Reads the 4-part form, so the result sits on the block's corner, e.g. (-4.0, 64.0, 0.0),
        // not its centre.
        return unserializeLocation(s);
    }

    public boolean bungeeMode() {
        return getConfig().getBoolean("Bungee.enabled");
    }

    /**
     * Sends BungeeCord's "Connect" subchannel with the hub server name from Bungee.hub-server, on
     * the channel registered in onEnable.
     */
    public void connectHub(Player player) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        try {
            out.writeUTF("Connect");
            out.writeUTF(getConfig().getString("Bungee.hub-server"));
        } catch (IOException e) {
            e.printStackTrace();
        }
        player.sendPluginMessage(this, "BungeeCord", bytes.toByteArray());
    }

    public boolean partyEnabled() {
        // Needs both the config switch and the Parties plugin; onEnable checks this once, so
        // parties is null whenever it was false at start-up.
        return getConfig().getBoolean("Parties.enabled") && getServer().getPluginManager().getPlugin("Parties") != null;
    }

    public PartiesAPI getParties() {
        return parties;
    }

    /**
     * These getters all return null until onEnable has built the matching object.
     */
    public ArenaManager getArenaManager() {
        return arenaManager;
    }

    public PlayerDataManager getPlayerDataManager() {
        return playerDataManager;
    }

    public TeamManager getTeamManager() {
        return teamManager;
    }

    public KitManager getKitManager() {
        return kitManager;
    }

    public CageManager getCageManager() {
        return cageManager;
    }

    public TrailsManager getTrailsManager() {
        return trailsManager;
    }

    public BalloonManager getBalloonManager() {
        return balloonManager;
    }

    public PerksManager getPerksManager() {
        return perksManager;
    }

    public PartyManager getPartyManager() {
        return partyManager;
    }

    public ChestTypeManager getChestTypeManager() {
        return chestTypeManager;
    }

    public SoulWell getSoulWell() {
        return soulWell;
    }

    public LeaderboardsManager getLeaderboardsManager() {
        return leaderboardsManager;
    }

    public HologramsManager getHologramsManager() {
        return hologramsManager;
    }

    public MongoDB getMongodb() {
        return mongodb;
    }

    public Jedis getJedis() {
        return jedis;
    }

    public Eco getEco() {
        return eco;
    }

    public List<Location> getMblocation() {
        return mblocation;
    }

    public List<Player> getScoreboards() {
        return scoreboards;
    }
}
