// Stand-in for the Bukkit API of a 1.12.2 Minecraft server (no server is available here).
package org.bukkit.metadata;

import org.bukkit.plugin.Plugin;

public class FixedMetadataValue implements MetadataValue {

    private final Plugin plugin;
    /**
     * Nothing reads value back here, whereas Bukkit's value() returns it.
     */
    private final Object value;

    public FixedMetadataValue(Plugin owningPlugin, Object value) {
        this.plugin = owningPlugin;
        this.value = value;
    }

    public Plugin getOwningPlugin() { return plugin; }
}
