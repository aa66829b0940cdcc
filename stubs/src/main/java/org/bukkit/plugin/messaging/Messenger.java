// Stand-in for the Bukkit API of a 1.12.2 Minecraft server (no server is available here).
package org.bukkit.plugin.messaging;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.plugin.Plugin;

public class Messenger {

    private final Map<Plugin, Set<String>> outgoing = new ConcurrentHashMap<Plugin, Set<String>>();

    public void registerOutgoingPluginChannel(Plugin plugin, String channel) {
        // Channel names are not length-checked here; Bukkit rejects ones over 20 characters.
        outgoing.computeIfAbsent(plugin, p -> ConcurrentHashMap.<String>newKeySet()).add(channel);
    }

    public void unregisterOutgoingPluginChannel(Plugin plugin) {
        outgoing.remove(plugin);
    }

    public boolean isOutgoingChannelRegistered(Plugin plugin, String channel) {
        Set<String> channels = outgoing.get(plugin);
        return channels != null && channels.contains(channel);
    }
}
