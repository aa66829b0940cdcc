// Stand-in for the Bukkit API of a 1.12.2 Minecraft server (no server is available here).
package org.bukkit.potion;

public class PotionEffect {

    private final PotionEffectType type;
    private final int duration;
    private final int amplifier;

    /**
     * No ambient or particles flags, which Bukkit's PotionEffect also compares in equals.
     */
    public PotionEffect(PotionEffectType type, int duration, int amplifier) {
        if (type == null) {
            throw new IllegalArgumentException("effect type cannot be null");
        }
        this.type = type;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public PotionEffectType getType() { return type; }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PotionEffect)) {
            return false;
        }
        PotionEffect p = (PotionEffect) o;
        return type.equals(p.type) && duration == p.duration && amplifier == p.amplifier;
    }

    @Override
    public int hashCode() { return (type.hashCode() * 31 + duration) * 31 + amplifier; }

    @Override
    public String toString() { return type + ":" + duration + "t-x" + amplifier; }
}
