// Stand-in for the Bukkit API of a 1.12.2 Minecraft server (no server is available here).
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.metadata.Metadatable;

public abstract class Entity implements Metadatable {

    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final int id = NEXT_ID.getAndIncrement();
    private final EntityType type;
    protected UUID uuid = UUID.randomUUID();
    protected Location location;
    private boolean removed;
    private String customName;
    private boolean customNameVisible;
    private boolean gravity = true;
    private boolean silent;
    private boolean invulnerable;
    private int fireTicks;
    private EntityDamageEvent lastDamageCause;
    private final Map<String, List<MetadataValue>> metadata = new HashMap<String, List<MetadataValue>>();

    protected Entity(EntityType type, Location location) {
        this.type = type;
        this.location = location.clone();
    }

    // The entity a World spawns for a type.
    public static Entity standinCreate(EntityType type, Location location) {
        // Only these nine types can be created and any other type throws, unlike a Bukkit server,
        // where World.spawnEntity spawns every spawnable type.
        switch (type) {
            case DROPPED_ITEM: return new Item(location);
            case ARROW: return new Arrow(location);
            case LEASH_HITCH: return new LeashHitch(location);
            case ARMOR_STAND: return new ArmorStand(location);
            case FIREWORK: return new Firework(location);
            case PRIMED_TNT: return new TNTPrimed(location);
            case GIANT: return new Giant(location);
            case ZOMBIE: return new Zombie(location);
            case BAT: return new Bat(location);
            default: throw new IllegalArgumentException("Cannot spawn an entity of type " + type);
        }
    }

    public int getEntityId() { return id; }
    public UUID getUniqueId() { return uuid; }
    public EntityType getType() { return type; }
    public Location getLocation() { return location.clone(); }
    public World getWorld() { return location.getWorld(); }

    public boolean teleport(Location to) {
        if (removed) {
            return false;
        }
        World from = location.getWorld();
        location = to.clone();
        if (from != to.getWorld() && from.getEntities().contains(this)) {
            from.standinRemove(this);
            to.getWorld().standinAdd(this);
        }
        return true;
    }

    public void remove() {
        removed = true;
        getWorld().standinRemove(this);
    }

    public boolean isDead() { return removed; }

    public String getName() { return customName != null ? customName : type.getName(); }
    public String getCustomName() { return customName; }
    public void setCustomName(String name) { customName = name; }
    public void setCustomNameVisible(boolean flag) { customNameVisible = flag; }
    /**
     * Gravity, silence, invulnerability and fire ticks are only stored, and nothing here acts on
     * them, unlike a server, where they change how the entity moves, sounds, takes damage and
     * burns.
     */
    public void setGravity(boolean gravity) { this.gravity = gravity; }
    public void setSilent(boolean flag) { silent = flag; }
    public void setInvulnerable(boolean flag) { invulnerable = flag; }
    public int getFireTicks() { return fireTicks; }
    public void setFireTicks(int ticks) { fireTicks = ticks; }
    public EntityDamageEvent getLastDamageCause() { return lastDamageCause; }
    public void setLastDamageCause(EntityDamageEvent event) { lastDamageCause = event; }

    // One value per plugin under each key.
    public synchronized void setMetadata(String key, MetadataValue value) {
        List<MetadataValue> values = metadata.get(key);
        if (values == null) {
            values = new ArrayList<MetadataValue>();
            metadata.put(key, values);
        }
        for (int i = 0; i < values.size(); i++) {
            if (values.get(i).getOwningPlugin() == value.getOwningPlugin()) {
                values.set(i, value);
                return;
            }
        }
        values.add(value);
    }

    @Override
    public boolean equals(Object o) { return o instanceof Entity && ((Entity) o).id == id; }

    @Override
    public int hashCode() { return id; }

    @Override
    public String toString() { return getClass().getSimpleName() + "{id=" + id + ", " + getName() + "}"; }
}
