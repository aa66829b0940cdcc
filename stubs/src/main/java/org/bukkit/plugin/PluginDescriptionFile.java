// Stand-in for the Bukkit API of a 1.12.2 Minecraft server (no server is available here).
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

/** A plugin.yml: name, main, version, authors, commands. */
public final class PluginDescriptionFile {

    private final String name, main, version;
    private final List<String> authors = new ArrayList<String>();
    private final Map<String, Map<String, Object>> commands = new LinkedHashMap<String, Map<String, Object>>();

    public PluginDescriptionFile(String pluginName, String pluginVersion, String mainClass) {
        name = pluginName;
        version = pluginVersion;
        main = mainClass;
    }

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(InputStream stream) {
        Object loaded = new Yaml(new SafeConstructor()).load(stream);
        // Bad files throw IllegalArgumentException here, whereas Bukkit throws
        // InvalidDescriptionException.
        if (!(loaded instanceof Map))
            throw new IllegalArgumentException("plugin.yml is not a map");
        Map<String, Object> map = (Map<String, Object>) loaded;
        if (map.get("name") == null || map.get("main") == null)
            throw new IllegalArgumentException("plugin.yml lacks name or main");
        // The name is taken as written, whereas Bukkit rejects unusual characters and turns spaces
        // into underscores.
        name = map.get("name").toString();
        main = map.get("main").toString();
        // A missing version becomes the text null here, whereas Bukkit rejects the file.
        version = String.valueOf(map.get("version"));
        if (map.get("author") != null)
            authors.add(map.get("author").toString());
        if (map.get("authors") instanceof List)
            for (Object author : (List<Object>) map.get("authors"))
                authors.add(author.toString());
        if (map.get("commands") instanceof Map)
            for (Map.Entry<String, Object> entry : ((Map<String, Object>) map.get("commands")).entrySet())
                commands.put(entry.getKey(), entry.getValue() instanceof Map
                        ? (Map<String, Object>) entry.getValue() : new LinkedHashMap<String, Object>());
    }

    public String getName() { return name; }

    public String getMain() { return main; }

    public String getVersion() { return version; }

    public String getFullName() { return name + " v" + version; }

    public List<String> getAuthors() { return Collections.unmodifiableList(authors); }

    public Map<String, Map<String, Object>> getCommands() { return commands; }
}
