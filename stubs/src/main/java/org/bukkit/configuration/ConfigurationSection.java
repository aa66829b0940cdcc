// Stand-in for the Bukkit API of a 1.12.2 Minecraft server (no server is available here).
// Bukkit's ConfigurationSection with MemorySection's behaviour: dotted paths, defaults from the root.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.file.FileConfiguration;

public class ConfigurationSection {

    protected final Map<String, Object> map = new LinkedHashMap<String, Object>();
    private final FileConfiguration root;
    private final String name, fullPath;

    /** The root section (a configuration). */
    protected ConfigurationSection() {
        root = (FileConfiguration) this;
        name = fullPath = "";
    }

    private ConfigurationSection(ConfigurationSection parent, String path) {
        root = parent.root;
        name = path;
        fullPath = parent.fullPath.isEmpty() ? path : parent.fullPath + "." + path;
    }

    /** The last node of the path. */
    public String getName() {
        return name;
    }

    public Set<String> getKeys(boolean deep) {
        return getValues(deep).keySet();
    }

    /** This section's values by relative path; deep adds those of the sections below. */
    public Map<String, Object> getValues(boolean deep) {
        Map<String, Object> result = new LinkedHashMap<String, Object>();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            result.put(entry.getKey(), entry.getValue());
            if (deep && entry.getValue() instanceof ConfigurationSection)
                for (Map.Entry<String, Object> child : ((ConfigurationSection) entry.getValue()).getValues(true).entrySet())
                    result.put(entry.getKey() + "." + child.getKey(), child.getValue());
        }
        return result;
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    public Object get(String path) {
        return get(path, getDefault(path));
    }

    public Object get(String path, Object def) {
        if (path.isEmpty())
            return this;
        ConfigurationSection section = this;
        String[] nodes = path.split("\\.", -1);
        for (int i = 0; i < nodes.length - 1; i++) {
            Object child = section.map.get(nodes[i]);
            if (!(child instanceof ConfigurationSection))
                return def;
            section = (ConfigurationSection) child;
        }
        Object value = section.map.get(nodes[nodes.length - 1]);
        return value == null ? def : value;
    }

    private Object getDefault(String path) {
        FileConfiguration defaults = root.getDefaults();
        return defaults == null ? null : defaults.get(fullPath.isEmpty() ? path : fullPath + "." + path);
    }

    /** Sets the value (null removes it), making the sections on the way. */
    public void set(String path, Object value) {
        // An empty path stores the value under the empty key in this stub, unlike MemorySection,
        // which rejects it with an IllegalArgumentException.
        int dot = path.lastIndexOf('.');
        // Missing sections on the way are created even when value is null, unlike MemorySection,
        // which returns without creating them when removing a value.
        ConfigurationSection section = dot < 0 ? this : sectionFor(path.substring(0, dot));
        String key = path.substring(dot + 1);
        if (value == null)
            section.map.remove(key);
        else
            section.map.put(key, value);
    }

    private ConfigurationSection sectionFor(String path) {
        ConfigurationSection section = this;
        for (String node : path.split("\\.", -1)) {
            ConfigurationSection sub = section.getConfigurationSection(node);
            section = sub != null ? sub : section.createSection(node);
        }
        return section;
    }

    public ConfigurationSection createSection(String path) {
        int dot = path.lastIndexOf('.');
        ConfigurationSection section = dot < 0 ? this : sectionFor(path.substring(0, dot));
        String key = path.substring(dot + 1);
        ConfigurationSection result = new ConfigurationSection(section, key);
        section.map.put(key, result);
        return result;
    }

    /** A section holding the values, maps becoming sections (how YAML is read). */
    public ConfigurationSection createSection(String path, Map<?, ?> values) {
        ConfigurationSection section = createSection(path);
        for (Map.Entry<?, ?> entry : values.entrySet()) {
            if (entry.getValue() instanceof Map)
                section.createSection(entry.getKey().toString(), (Map<?, ?>) entry.getValue());
            else
                section.set(entry.getKey().toString(), entry.getValue());
        }
        return section;
    }

    /** Any value as text (a list gives its toString()). */
    public String getString(String path) {
        Object val = get(path);
        return val != null ? val.toString() : null;
    }

    public int getInt(String path) {
        Object val = get(path);
        return val instanceof Number ? ((Number) val).intValue() : 0;
    }

    public boolean getBoolean(String path) {
        Object val = get(path);
        return val instanceof Boolean ? (Boolean) val : false;
    }

    public List<?> getList(String path) {
        Object val = get(path);
        return val instanceof List ? (List<?>) val : null;
    }

    /** The list's strings, numbers, booleans and characters as text; empty when missing. */
    public List<String> getStringList(String path) {
        List<?> list = getList(path);
        List<String> result = new ArrayList<String>();
        if (list != null)
            for (Object object : list)
                if (object instanceof String || object instanceof Number || object instanceof Boolean || object instanceof Character)
                    result.add(String.valueOf(object));
        return result;
    }

    /** The section at path; one only in the defaults is made here (as Bukkit does); null for other values. */
    public ConfigurationSection getConfigurationSection(String path) {
        Object val = get(path, null);
        if (val != null)
            return val instanceof ConfigurationSection ? (ConfigurationSection) val : null;
        return getDefault(path) instanceof ConfigurationSection ? createSection(path) : null;
    }

    @Override
    public String toString() {
        return "MemorySection[path='" + fullPath + "', root='" + root.getClass().getSimpleName() + "']";
    }
}
