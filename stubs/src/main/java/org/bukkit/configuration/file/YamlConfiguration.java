// Stand-in for the Bukkit API of a 1.12.2 Minecraft server (no server is available here).
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Reader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.error.YAMLException;
import org.yaml.snakeyaml.representer.Representer;

public class YamlConfiguration extends FileConfiguration {

    @Override
    public String saveToString() {
        DumperOptions options = new DumperOptions();
        options.setIndent(2);
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        // SnakeYAML's default representer dumps the values here; Bukkit's YamlRepresenter also
        // writes ConfigurationSerializable objects as maps with a == type key.
        String dump = new Yaml(options).dump(plain(this));
        return dump.equals("{}\n") ? "" : dump;
    }

    /** Sections as plain maps, for SnakeYAML. */
    private static Map<String, Object> plain(ConfigurationSection section) {
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Object> entry : section.getValues(false).entrySet())
            result.put(entry.getKey(), entry.getValue() instanceof ConfigurationSection
                    ? plain((ConfigurationSection) entry.getValue()) : entry.getValue());
        return result;
    }

    @Override
    public void loadFromString(String contents) throws InvalidConfigurationException {
        Object input;
        try {
            // A 1.12.2 server's loader has no size limit, so large arenas.yml files still load
            LoaderOptions options = new LoaderOptions();
            options.setCodePointLimit(Integer.MAX_VALUE);
            // SafeConstructor leaves maps with a == key as plain maps, so they become sections;
            // Bukkit's YamlConstructor deserializes them back into ConfigurationSerializable
            // objects.
            input = new Yaml(new SafeConstructor(options), new Representer(new DumperOptions()), new DumperOptions(), options).load(contents);
        } catch (YAMLException e) {
            throw new InvalidConfigurationException(e);
        }
        if (input == null)
            return;
        if (!(input instanceof Map))
            throw new InvalidConfigurationException("Top level is not a Map.");
        for (Map.Entry<?, ?> entry : ((Map<?, ?>) input).entrySet()) {
            if (entry.getValue() instanceof Map)
                createSection(entry.getKey().toString(), (Map<?, ?>) entry.getValue());
            else
                set(entry.getKey().toString(), entry.getValue());
        }
    }

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (FileNotFoundException ignored) {
        } catch (Exception ex) {
            Bukkit.getLogger().log(Level.SEVERE, "Cannot load " + file, ex);
        }
        return config;
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(reader);
        } catch (Exception ex) {
            Bukkit.getLogger().log(Level.SEVERE, "Cannot load configuration from stream", ex);
        }
        return config;
    }
}
