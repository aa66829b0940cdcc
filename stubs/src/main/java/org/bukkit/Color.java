// Stand-in for the Bukkit API of a 1.12.2 Minecraft server (no server is available here).
package org.bukkit;

public final class Color {

    public static final Color GREEN = fromRGB(0x008000);

    private final int rgb;

    private Color(int rgb) {
        // High bits are masked off in this stub; Bukkit's fromRGB throws on them.
        this.rgb = rgb & 0xFFFFFF;
    }

    public static Color fromRGB(int rgb) { return new Color(rgb); }

    @Override
    public boolean equals(Object o) { return o instanceof Color && ((Color) o).rgb == rgb; }

    @Override
    public int hashCode() { return rgb; }

    @Override
    public String toString() { return "Color:" + Integer.toHexString(rgb); }
}
