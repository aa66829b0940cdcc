// Stand-in for the Bukkit API of a 1.12.2 Minecraft server (no server is available here).
package org.bukkit;

// Arena.sendSound takes one; the plugin names no sound.
public enum Sound {
}
