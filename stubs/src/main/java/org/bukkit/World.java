// Stand-in for the Bukkit API of a 1.12.2 Minecraft server (no server is available here).
package org.bukkit;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

// Blocks live in a map keyed by block coordinates; a missing entry is AIR.
// For the world file: standinBlocks() lists every non-air block (sorted by x, y, z); read each with
// getType()/getData() and, for signs, ((Sign) getState()).getLines(). To restore one, call
// getBlockAt(x, y, z).setType(type), setData(data), then ((Sign) getState()).setLine(..) and update().
public class World {

    // What one block holds: type, data and its tile state (sign lines, chest inventory, skull owner).
    public static final class StandinBlock {
        public Material type;
        public byte data;
        public String[] lines;
        public org.bukkit.inventory.Inventory inventory;
        public String owner;
        public SkullType skullType = SkullType.SKELETON;
    }

    private final String name;
    private final Map<List<Integer>, StandinBlock> blocks = new HashMap<List<Integer>, StandinBlock>();
    private final List<Entity> entities = new ArrayList<Entity>();
    private final WorldBorder border = new WorldBorder(this);
    private Location spawn;

    public World(String name) {
        this.name = name;
        // The spawn here is always 0.5, 64, 0.5 and nothing changes it, unlike a server, which
        // returns the spawn point stored for the world.
        this.spawn = new Location(this, 0.5, 64, 0.5);
    }

    public String getName() { return name; }

    public Location getSpawnLocation() { return spawn.clone(); }

    public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }

    public Block getBlockAt(Location location) {
        return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    public WorldBorder getWorldBorder() { return border; }

    // The block record at x, y, z; created (as AIR) when create is true, else null when absent.
    public synchronized StandinBlock standinBlock(int x, int y, int z, boolean create) {
        List<Integer> key = key(x, y, z);
        StandinBlock b = blocks.get(key);
        if (b == null && create) {
            b = new StandinBlock();
            b.type = Material.AIR;
            blocks.put(key, b);
        }
        return b;
    }

    // Forgets the record of an AIR block.
    public synchronized void standinClear(int x, int y, int z) {
        blocks.remove(key(x, y, z));
    }

    public synchronized List<Block> standinBlocks() {
        List<List<Integer>> keys = new ArrayList<List<Integer>>();
        for (Map.Entry<List<Integer>, StandinBlock> e : blocks.entrySet()) {
            if (e.getValue().type != Material.AIR) {
                keys.add(e.getKey());
            }
        }
        keys.sort(new Comparator<List<Integer>>() {
            public int compare(List<Integer> a, List<Integer> b) {
                for (int i = 0; i < 3; i++) {
                    int c = Integer.compare(a.get(i), b.get(i));
                    if (c != 0) {
                        return c;
                    }
                }
                return 0;
            }
        });
        List<Block> list = new ArrayList<Block>();
        for (List<Integer> k : keys) {
            list.add(getBlockAt(k.get(0), k.get(1), k.get(2)));
        }
        return list;
    }

    private static List<Integer> key(int x, int y, int z) {
        List<Integer> k = new ArrayList<Integer>(3);
        k.add(x);
        k.add(y);
        k.add(z);
        return k;
    }

    public synchronized List<Entity> getEntities() { return new ArrayList<Entity>(entities); }

    // Entities enter the world here (online players too) and leave via standinRemove.
    public synchronized void standinAdd(Entity entity) {
        if (!entities.contains(entity)) {
            entities.add(entity);
        }
    }

    public synchronized void standinRemove(Entity entity) {
        entities.remove(entity);
    }

    public Entity spawnEntity(Location location, EntityType type) {
        Entity entity = Entity.standinCreate(type, location);
        standinAdd(entity);
        return entity;
    }

    @SuppressWarnings("unchecked")
    public <T extends Entity> T spawn(Location location, Class<T> clazz) {
        for (EntityType type : EntityType.values()) {
            if (type.getEntityClass() == clazz && type != EntityType.PLAYER) {
                return (T) spawnEntity(location, type);
            }
        }
        throw new IllegalArgumentException("Cannot spawn an entity for " + clazz.getName());
    }

    public Item dropItem(Location location, ItemStack item) {
        Item drop = (Item) spawnEntity(location, EntityType.DROPPED_ITEM);
        drop.setItemStack(item);
        return drop;
    }

    public Item dropItemNaturally(Location location, ItemStack item) {
        // The item lands exactly at the location in this stub, unlike a server, where
        // dropItemNaturally adds a small random offset.
        return dropItem(location, item);
    }

    @Override
    public String toString() { return "CraftWorld{name=" + name + "}"; }
}
