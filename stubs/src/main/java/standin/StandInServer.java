// Stand-in for a 1.12.2 Bukkit server (CraftBukkit): plugins, players, one world, console lines.
package standin;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.jar.JarFile;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.zip.ZipEntry;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicePriority;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scoreboard.ScoreboardManager;

/**
 * The server. Tests: {@code server = new StandInServer(dir); server.start(); server.run("join Alice");
 * ... server.stop();} where run returns the lines a console line printed (see Console for the lines).
 */
public class StandInServer implements Server {

    private final File workDir;
    private final Logger logger = Logger.getLogger("Minecraft");
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final ServicesManager servicesManager = new ServicesManager();
    private final Messenger messenger = new Messenger();
    private final ScoreboardManager scoreboardManager = new ScoreboardManager();
    private final Map<String, Player> online = new LinkedHashMap<String, Player>();
    // Players who were online once, by lower-case name: what a rejoin restores.
    private final Map<String, Player> known = new HashMap<String, Player>();
    private final Map<String, Set<String>> grants = new HashMap<String, Set<String>>();
    private final Console console = new Console(this);
    private final ConsoleCommandSender consoleSender = new ConsoleCommandSender() {
        public void sendMessage(String message) { Out.print("[console] " + ChatColor.stripColor(message)); }
        public String getName() { return "CONSOLE"; }
        public boolean hasPermission(String name) { return true; }
    };
    private World world;

    public StandInServer(File workDir) {
        this.workDir = workDir;
    }

    /** Sets Bukkit's server, loads the world, the installed stand-in plugins and the plugin jars, and enables them. */
    public void start() throws Exception {
        Bukkit.setServer(this);
        logger.setUseParentHandlers(false);
        for (Handler handler : logger.getHandlers())
            logger.removeHandler(handler);
        logger.addHandler(new Handler() {
            public void publish(LogRecord record) {
                Out.print("[" + record.getLevel() + "] " + ChatColor.stripColor(new SimpleFormatter().formatMessage(record)));
                if (record.getThrown() != null)
                    record.getThrown().printStackTrace();
            }
            public void flush() { }
            public void close() { }
        });
        // Holograms live in memory: none outlive a server
        Holograms.ALL.clear();
        world = new World("world");
        loadWorld();
        File pluginsDir = new File(workDir, "plugins");
        List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
        for (String name : new String[] {"Vault", "PlaceholderAPI", "HolographicDisplays", "Parties"})
            plugins.add(new JavaPlugin(new PluginDescriptionFile(name, "1.0", "standin." + name), new File(pluginsDir, name), getClass().getClassLoader()) { });
        File[] jars = pluginsDir.listFiles((dir, name) -> name.endsWith(".jar"));
        if (jars != null && jars.length > 0) {
            for (File jar : jars) {
                PluginDescriptionFile description;
                try (JarFile file = new JarFile(jar)) {
                    ZipEntry entry = file.getEntry("plugin.yml");
                    if (entry == null) {
                        logger.severe("Could not load '" + jar + "': Jar does not contain plugin.yml");
                        continue;
                    }
                    try (InputStream in = file.getInputStream(entry)) {
                        description = new PluginDescriptionFile(in);
                    }
                }
                URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
                plugins.add(JavaPlugin.standinCreate(description, new File(pluginsDir, description.getName()), loader));
            }
        } else {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            URL yml = loader.getResource("plugin.yml");
            if (yml != null)
                try (InputStream in = yml.openStream()) {
                    PluginDescriptionFile description = new PluginDescriptionFile(in);
                    plugins.add(JavaPlugin.standinCreate(description, new File(pluginsDir, description.getName()), loader));
                }
        }
        for (JavaPlugin plugin : plugins) {
            pluginManager.standinAdd(plugin);
            logger.info("[" + plugin.getName() + "] Loading " + plugin.getDescription().getFullName());
        }
        for (JavaPlugin plugin : plugins) {
            pluginManager.enablePlugin(plugin);
            if (plugin.getName().equals("Vault"))
                servicesManager.register(Economy.class, new MemoryEconomy(), plugin, ServicePriority.Normal);
        }
    }

    /** Runs one console line; returns the lines it printed. */
    public List<String> run(String line) {
        int mark = Out.size();
        console.execute(line);
        return Out.since(mark);
    }

    /** Disables the plugins, saves the world and unsets Bukkit's server. */
    public void stop() {
        if (Bukkit.getServer() != this)
            return;
        // As on a server: plugins are disabled first, then the players leave.
        scheduler.standinAwaitAsync();
        pluginManager.disablePlugins();
        for (Player player : getOnlinePlayers())
            quit(player, null);
        saveWorld();
        Bukkit.setServer(null);
        Out.print("Stopped.");
    }

    private File worldFile() { return new File(workDir, "world.yml"); }

    // world.yml: blocks is a list of "x:y:z:TYPE:data", signs maps "x:y:z" to the four lines.
    private void loadWorld() {
        YamlConfiguration file = YamlConfiguration.loadConfiguration(worldFile());
        for (String entry : file.getStringList("blocks")) {
            String[] part = entry.split(":");
            Block block = world.getBlockAt(Integer.parseInt(part[0]), Integer.parseInt(part[1]), Integer.parseInt(part[2]));
            block.setType(Material.valueOf(part[3]));
            block.setData(Byte.parseByte(part[4]));
        }
        ConfigurationSection signs = file.getConfigurationSection("signs");
        if (signs != null)
            for (String key : signs.getKeys(false)) {
                String[] part = key.split(":");
                Sign sign = (Sign) world.getBlockAt(Integer.parseInt(part[0]), Integer.parseInt(part[1]), Integer.parseInt(part[2])).getState();
                List<String> lines = signs.getStringList(key);
                for (int i = 0; i < 4 && i < lines.size(); i++)
                    sign.setLine(i, lines.get(i));
                sign.update();
            }
    }

    private void saveWorld() {
        YamlConfiguration file = new YamlConfiguration();
        List<String> blocks = new ArrayList<String>();
        for (Block block : world.standinBlocks()) {
            String at = block.getX() + ":" + block.getY() + ":" + block.getZ();
            blocks.add(at + ":" + block.getType() + ":" + block.getData());
            if (block.getState() instanceof Sign) {
                List<String> lines = new ArrayList<String>();
                for (String line : ((Sign) block.getState()).getLines())
                    lines.add(line);
                file.set("signs." + at, lines);
            }
        }
        file.set("blocks", blocks);
        try {
            file.save(worldFile());
        } catch (Exception ex) {
            logger.log(Level.SEVERE, "Could not save the world", ex);
        }
    }

    /** The player logs in (PlayerLoginEvent) at the world spawn, or where it left; null if refused. */
    public Player join(String name) {
        Player before = known.get(name.toLowerCase());
        Player player = new Player(name, before != null ? before.getLocation() : world.getSpawnLocation());
        if (before != null) {
            PlayerInventory from = before.getInventory(), to = player.getInventory();
            for (int slot = 0; slot < from.getSize(); slot++)
                to.setItem(slot, from.getItem(slot));
            to.setHeldItemSlot(from.getHeldItemSlot());
            player.setGameMode(before.getGameMode());
            player.setLevel(before.getLevel());
            player.setExp(before.getExp());
            player.setFoodLevel(before.getFoodLevel());
        }
        Set<String> nodes = grants.get(name.toLowerCase());
        if (nodes != null)
            for (String node : nodes)
                player.standinGrant(node);
        PlayerLoginEvent event = new PlayerLoginEvent(player);
        pluginManager.callEvent(event);
        if (event.getResult() != PlayerLoginEvent.Result.ALLOWED) {
            Out.print(name + " could not log in: " + ChatColor.stripColor(event.getKickMessage()));
            return null;
        }
        synchronized (online) {
            online.put(name.toLowerCase(), player);
        }
        known.put(name.toLowerCase(), player);
        player.standinSetOnline(true);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        Out.print(name + " joined the game");
        return player;
    }

    /** The player holds that permission, now and on later logins. */
    public void grant(Player player, String node) {
        grants.computeIfAbsent(player.getName().toLowerCase(), k -> new HashSet<String>()).add(node);
        player.standinGrant(node);
    }

    /** The player leaves: a kick (reason not null) fires PlayerKickEvent first, then PlayerQuitEvent. */
    public void quit(Player player, String kickReason) {
        if (kickReason != null) {
            PlayerKickEvent kick = new PlayerKickEvent(player, kickReason);
            pluginManager.callEvent(kick);
            if (kick.isCancelled()) {
                Out.print("The kick of " + player.getName() + " was cancelled");
                return;
            }
            Out.print(player.getName() + " lost connection: " + kickReason);
        }
        PlayerQuitEvent event = new PlayerQuitEvent(player, player.getName() + " left the game");
        pluginManager.callEvent(event);
        player.closeInventory();
        synchronized (online) {
            online.remove(player.getName().toLowerCase());
        }
        player.standinSetOnline(false);
        Out.print(event.getQuitMessage());
    }

    /** The scheduler runs that many ticks (async tasks started before each tick are awaited first). */
    public void waitTicks(long ticks) {
        for (long i = 0; i < ticks; i++) {
            scheduler.standinAwaitAsync();
            scheduler.standinTick();
        }
    }

    public World getWorld() { return world; }

    public String getVersion() { return "git-Bukkit-stand-in (MC: 1.12.2)"; }

    public Collection<Player> getOnlinePlayers() {
        synchronized (online) {
            // This stub returns a fresh copy of the online players, whereas CraftBukkit hands out
            // a live, read-only view of its player list.
            return new ArrayList<Player>(online.values());
        }
    }

    /** Like Bukkit's: the exact name, else the online player whose name starts with it (the closest). */
    public Player getPlayer(String name) {
        Player found = getPlayerExact(name);
        if (found != null)
            return found;
        int delta = Integer.MAX_VALUE;
        for (Player player : getOnlinePlayers())
            if (player.getName().toLowerCase().startsWith(name.toLowerCase()) && player.getName().length() - name.length() < delta) {
                found = player;
                delta = player.getName().length() - name.length();
            }
        return found;
    }

    public Player getPlayerExact(String name) {
        synchronized (online) {
            return online.get(name.toLowerCase());
        }
    }

    public Player getPlayer(UUID id) {
        for (Player player : getOnlinePlayers())
            if (player.getUniqueId().equals(id))
                return player;
        return null;
    }

    /**
     * Only an exact, case-sensitive name finds the one world in this stub, whereas CraftBukkit
     * looks up worlds by name regardless of case.
     */
    public World getWorld(String name) { return world.getName().equals(name) ? world : null; }

    public PluginManager getPluginManager() { return pluginManager; }

    public BukkitScheduler getScheduler() { return scheduler; }

    public ServicesManager getServicesManager() { return servicesManager; }

    public Messenger getMessenger() { return messenger; }

    public ConsoleCommandSender getConsoleSender() { return consoleSender; }

    public Logger getLogger() { return logger; }

    public ScoreboardManager getScoreboardManager() { return scoreboardManager; }

    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        return new Inventory(owner, size, title);
    }

    /** A plugin command by name or alias (or plugin:name). */
    public PluginCommand getPluginCommand(String name) {
        String label = name.toLowerCase();
        for (Plugin plugin : pluginManager.getPlugins()) {
            String prefix = plugin.getName().toLowerCase() + ":";
            for (PluginCommand command : ((JavaPlugin) plugin).standinCommands()) {
                String own = label.startsWith(prefix) ? label.substring(prefix.length()) : label;
                if (command.getName().equalsIgnoreCase(own) || command.getAliases().stream().anyMatch(own::equalsIgnoreCase))
                    return command;
            }
        }
        return null;
    }

    /** Runs a command line (no slash); an unknown command tells the sender so. */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        Command command = getPluginCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        String[] args = new String[words.length - 1];
        System.arraycopy(words, 1, args, 0, args.length);
        // In this stub, a command that throws is logged, the sender is told and false is returned.
        // In Bukkit's command map, the failure reaches the caller as a CommandException instead.
        try {
            return command.execute(sender, words[0], args);
        } catch (Throwable ex) {
            logger.log(Level.SEVERE, "Unhandled exception executing command '" + commandLine + "'", ex);
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            return false;
        }
    }

    /** Sends the message to every player and to the console. */
    public int broadcastMessage(String message) {
        // In this stub, every online player gets the message, whereas CraftBukkit sends it only to
        // those subscribed to the bukkit.broadcast.user permission.
        Collection<Player> players = getOnlinePlayers();
        for (Player player : players)
            player.sendMessage(message);
        consoleSender.sendMessage(message);
        return players.size() + 1;
    }
}
