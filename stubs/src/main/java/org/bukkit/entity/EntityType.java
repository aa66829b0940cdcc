// Stand-in for the Bukkit API of a 1.12.2 Minecraft server (no server is available here).
package org.bukkit.entity;

public enum EntityType {
    DROPPED_ITEM("item", Item.class), ARROW("arrow", Arrow.class), LEASH_HITCH("leash_knot", LeashHitch.class),
    ARMOR_STAND("armor_stand", ArmorStand.class), PRIMED_TNT("tnt", TNTPrimed.class), FIREWORK("fireworks_rocket", Firework.class),
    /**
     * Only ten of Bukkit's entity types exist here.
     */
    GIANT("giant", Giant.class), ZOMBIE("zombie", Zombie.class), BAT("bat", Bat.class), PLAYER("player", Player.class);

    private final String name;
    private final Class<? extends Entity> clazz;

    EntityType(String name, Class<? extends Entity> clazz) {
        this.name = name;
        this.clazz = clazz;
    }

    public String getName() { return name; }

    public Class<? extends Entity> getEntityClass() { return clazz; }
}
