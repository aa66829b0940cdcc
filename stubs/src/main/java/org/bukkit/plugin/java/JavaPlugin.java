// Stand-in for the Bukkit API of a 1.12.2 Minecraft server (no server is available here).
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {

    // What the server hands to the main class's constructor (Bukkit passes it through its class loader).
    private static final ThreadLocal<Object[]> PENDING = new ThreadLocal<Object[]>();

    private final PluginDescriptionFile description;
    private final File dataFolder, configFile;
    private final ClassLoader loader;
    private final Logger logger;
    private final Map<String, PluginCommand> commands = new LinkedHashMap<String, PluginCommand>();
    private boolean enabled;
    private FileConfiguration config;

    public JavaPlugin() {
        this((PluginDescriptionFile) pending(0), (File) pending(1), (ClassLoader) pending(2));
    }

    private static Object pending(int index) {
        if (PENDING.get() == null)
            throw new IllegalStateException("JavaPlugin requires the server's plugin loader");
        return PENDING.get()[index];
    }

    /** A plugin with this description and data folder; resources come from loader. */
    protected JavaPlugin(final PluginDescriptionFile description, File dataFolder, ClassLoader loader) {
        this.description = description;
        this.dataFolder = dataFolder;
        this.configFile = new File(dataFolder, "config.yml");
        this.loader = loader;
        logger = new Logger(description.getName(), null) {
            @Override
            public void log(LogRecord record) {
                // Always the plugin's name; Bukkit's plugin logger uses the prefix from plugin.yml
                // instead when one is set.
                record.setMessage("[" + description.getName() + "] " + record.getMessage());
                super.log(record);
            }
        };
        logger.setParent(Bukkit.getLogger());
        for (Map.Entry<String, Map<String, Object>> entry : description.getCommands().entrySet()) {
            PluginCommand command = new PluginCommand(entry.getKey(), this);
            Map<String, Object> keys = entry.getValue();
            Object aliases = keys.get("aliases");
            if (aliases instanceof List)
                for (Object alias : (List<?>) aliases)
                    command.getAliases().add(alias.toString());
            else if (aliases != null)
                command.getAliases().add(aliases.toString());
            if (keys.get("usage") != null)
                command.setUsage(keys.get("usage").toString());
            if (keys.get("permission") != null)
                command.setPermission(keys.get("permission").toString());
            commands.put(entry.getKey().toLowerCase(), command);
        }
    }

    /** Creates the main class of a plugin (the server's part of loading). */
    public static JavaPlugin standinCreate(PluginDescriptionFile description, File dataFolder, ClassLoader loader) throws Exception {
        PENDING.set(new Object[] {description, dataFolder, loader});
        try {
            return (JavaPlugin) Class.forName(description.getMain(), true, loader).getDeclaredConstructor().newInstance();
        } finally {
            PENDING.remove();
        }
    }

    /** Bukkit's setEnabled: flags, then onEnable/onDisable. */
    public final void standinSetEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            if (enabled)
                onEnable();
            else
                onDisable();
        }
    }

    public final boolean isEnabled() { return enabled; }

    public final String getName() { return description.getName(); }

    public final PluginDescriptionFile getDescription() { return description; }

    public final File getDataFolder() { return dataFolder; }

    public final Server getServer() { return Bukkit.getServer(); }

    public Logger getLogger() { return logger; }

    /** This plugin's command of that name (or alias), from plugin.yml. */
    public PluginCommand getCommand(String name) {
        // Bukkit's lookup also accepts the name preceded by the plugin name and a colon; this map
        // does not.
        PluginCommand command = commands.get(name.toLowerCase());
        if (command == null)
            for (PluginCommand each : commands.values())
                if (each.getAliases().contains(name))
                    return each;
        return command;
    }

    /** The commands from plugin.yml, for the server's command lookup. */
    public Iterable<PluginCommand> standinCommands() { return commands.values(); }

    public FileConfiguration getConfig() {
        if (config == null)
            reloadConfig();
        return config;
    }

    public void reloadConfig() {
        config = YamlConfiguration.loadConfiguration(configFile);
        InputStream defaults = getResource("config.yml");
        if (defaults != null)
            config.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(defaults, StandardCharsets.UTF_8)));
    }

    public void saveDefaultConfig() {
        if (!configFile.exists())
            saveResource("config.yml", false);
    }

    public void saveResource(String resourcePath, boolean replace) {
        // Unlike Bukkit, a null or empty path is not refused with IllegalArgumentException first;
        // null fails here with NullPointerException.
        resourcePath = resourcePath.replace('\\', '/');
        InputStream in = getResource(resourcePath);
        if (in == null)
            throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found");
        File outFile = new File(dataFolder, resourcePath);
        outFile.getParentFile().mkdirs();
        try {
            if (!outFile.exists() || replace)
                Files.copy(in, outFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
            else
                logger.log(Level.WARNING, "Could not save " + outFile.getName() + " to " + outFile + " because " + outFile.getName() + " already exists.");
            in.close();
        } catch (IOException ex) {
            logger.log(Level.SEVERE, "Could not save " + outFile.getName() + " to " + outFile, ex);
        }
    }

    /** A resource of the plugin's own jar (or, for a classpath plugin, of the classpath). */
    public InputStream getResource(String filename) {
        try {
            URL url = loader instanceof URLClassLoader ? ((URLClassLoader) loader).findResource(filename) : loader.getResource(filename);
            if (url == null)
                return null;
            java.net.URLConnection connection = url.openConnection();
            connection.setUseCaches(false);
            return connection.getInputStream();
        } catch (IOException ex) {
            return null;
        }
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    @Override
    public String toString() {
        return description.getFullName();
    }
}
