// Stand-in for the Bukkit API of a 1.12.2 Minecraft server (no server is available here).
package org.bukkit.potion;

public final class PotionData {

    private final PotionType type;

    /**
     * Keeps no extended or upgraded flags, unlike Bukkit's PotionData.
     */
    public PotionData(PotionType type) {
        if (type == null) {
            throw new IllegalArgumentException("Potion Type must not be null");
        }
        this.type = type;
    }

    public PotionType getType() { return type; }

    @Override
    public boolean equals(Object o) { return o instanceof PotionData && ((PotionData) o).type == type; }

    @Override
    public int hashCode() { return type.hashCode(); }

    @Override
    public String toString() { return type.toString(); }
}
