// Stand-in for the Bukkit API of a 1.12.2 Minecraft server (no server is available here).
package org.bukkit.potion;

public enum PotionType {
    UNCRAFTABLE, WATER, MUNDANE, THICK, AWKWARD, NIGHT_VISION, INVISIBILITY, JUMP, FIRE_RESISTANCE, SPEED, SLOWNESS,
    WATER_BREATHING, INSTANT_HEAL, INSTANT_DAMAGE, POISON, REGEN, STRENGTH, WEAKNESS, LUCK
}
