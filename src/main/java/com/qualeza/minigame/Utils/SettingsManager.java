/*
 * Gives each of four YAML files one instance: messages, arenas, signs and broadcaster. setup
 * builds them, and static getters reach them. The constructor copies the jar's bundled file into
 * the data folder only when it is missing, then loads it. set changes only memory until save
 * writes the file. setup needs Main.getInstance to be set and must run before any getter, which
 * otherwise returns null.
 */
package com.qualeza.minigame.Utils;

import com.qualeza.minigame.Main;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * One YAML file of the data folder, written from the jar's copy on first start.
 */
public class SettingsManager {

    private static SettingsManager message;
    private static SettingsManager arenas;
    private static SettingsManager signs;
    private static SettingsManager broadcaster;

    private File file;
    private FileConfiguration config;

    private SettingsManager(String fileName) {
        file = new File(Main.getInstance().getDataFolder(), fileName);
        // With false, saveResource never overwrites; it throws if the jar holds no resource by
        // that name.
        if (!file.exists())
            Main.getInstance().saveResource(fileName, false);
        config = YamlConfiguration.loadConfiguration(file);
    }

    public static void setup() {
        message = new SettingsManager("messages.yml");
        arenas = new SettingsManager("arenas.yml");
        signs = new SettingsManager("signs.yml");
        broadcaster = new SettingsManager("broadcaster.yml");
    }

    public static SettingsManager getMessage() {
        return message;
    }

    public static SettingsManager getArenas() {
        return arenas;
    }

    public static SettingsManager getSigns() {
        return signs;
    }

    public static SettingsManager getBroadcaster() {
        return broadcaster;
    }

    /**
     * A list value gives the list's toString().
     */
    public String getString(String path) {
        return config.getString(path);
    }

    public List<String> getStringList(String path) {
        // A missing path gives an empty list.
        return config.getStringList(path);
    }

    public void set(String path, Object value) {
        config.set(path, value);
    }

    public boolean contains(String path) {
        return config.contains(path);
    }

    /**
     * Null when the path holds no section.
     */
    public ConfigurationSection getSection(String path) {
        return config.getConfigurationSection(path);
    }

    public void save() {
        try {
            // Writes the whole file, so every pending set on this instance goes out together; an
            // I/O failure is only printed, and the changes stay in memory.
            config.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
