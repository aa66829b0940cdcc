package com.qualeza.minigame.gamemanager;

import com.qualeza.minigame.Utils.XMaterial;
import java.util.List;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Places and removes cages of blocks around the spawn points from getSpawns(). Every cage is
 * measured from the spawn's block, with the floor one block below and the roof three blocks above.
 */
public class Arena implements Listener {

    /**
     * Encloses every spawn in a 3x3x5 shell of the item's block type. The floor is at y-1, the
     * roof at y+3, and the walls run from y to y+2, one block out. The spawn column from y to y+2
     * is never set, so whatever is there stays. For a spawn in block (10, 64, 10), the shell spans
     * x and z 9 to 11 and y 63 to 67, leaving (10, 64 to 66, 10) open. Only the item's type is
     * read.
     */
    public void generateSoloCages(ItemStack item) {
        for (Location spawn : getSpawns()) {
            int x = spawn.getBlockX();
            int y = spawn.getBlockY();
            int z = spawn.getBlockZ();
            // The first calls fill the 3x3 floor and roof, edges first and then corners. The
            // groups that follow raise the eight wall columns.
            spawn.getWorld().getBlockAt(x, y - 1, z).setType(item.getType()); // Set the floor
            spawn.getWorld().getBlockAt(x, y + 3, z).setType(item.getType()); // Set the roof
            spawn.getWorld().getBlockAt(x, y - 1, z + 1).setType(item.getType());
            spawn.getWorld().getBlockAt(x, y - 1, z - 1).setType(item.getType());
            spawn.getWorld().getBlockAt(x + 1, y - 1, z).setType(item.getType());
            spawn.getWorld().getBlockAt(x - 1, y - 1, z).setType(item.getType());
            spawn.getWorld().getBlockAt(x, y + 3, z + 1).setType(item.getType());
            spawn.getWorld().getBlockAt(x, y + 3, z - 1).setType(item.getType());
            spawn.getWorld().getBlockAt(x + 1, y + 3, z).setType(item.getType());
            spawn.getWorld().getBlockAt(x - 1, y + 3, z).setType(item.getType());

            spawn.getWorld().getBlockAt(x + 1, y - 1, z + 1).setType(item.getType());
            spawn.getWorld().getBlockAt(x - 1, y - 1, z - 1).setType(item.getType());
            spawn.getWorld().getBlockAt(x + 1, y - 1, z + 1).setType(item.getType());
            spawn.getWorld().getBlockAt(x - 1, y - 1, z - 1).setType(item.getType());

            spawn.getWorld().getBlockAt(x - 1, y - 1, z + 1).setType(item.getType());
            spawn.getWorld().getBlockAt(x + 1, y - 1, z - 1).setType(item.getType());
            // Corner columns from y to y+2.
            spawn.getWorld().getBlockAt(x + 1, y, z + 1).setType(item.getType());
            spawn.getWorld().getBlockAt(x - 1, y, z - 1).setType(item.getType());

            spawn.getWorld().getBlockAt(x + 1, y, z + 1).setType(item.getType());
            spawn.getWorld().getBlockAt(x - 1, y, z - 1).setType(item.getType());

            spawn.getWorld().getBlockAt(x - 1, y, z + 1).setType(item.getType());
            spawn.getWorld().getBlockAt(x + 1, y, z - 1).setType(item.getType());

            spawn.getWorld().getBlockAt(x + 1, y + 1, z + 1).setType(item.getType());
            spawn.getWorld().getBlockAt(x - 1, y + 1, z - 1).setType(item.getType());

            spawn.getWorld().getBlockAt(x + 1, y + 1, z + 1).setType(item.getType());
            spawn.getWorld().getBlockAt(x - 1, y + 1, z - 1).setType(item.getType());

            spawn.getWorld().getBlockAt(x - 1, y + 1, z + 1).setType(item.getType());
            spawn.getWorld().getBlockAt(x + 1, y + 1, z - 1).setType(item.getType());

            spawn.getWorld().getBlockAt(x + 1, y + 2, z + 1).setType(item.getType());
            spawn.getWorld().getBlockAt(x - 1, y + 2, z - 1).setType(item.getType());

            spawn.getWorld().getBlockAt(x + 1, y + 2, z + 1).setType(item.getType());
            spawn.getWorld().getBlockAt(x - 1, y + 2, z - 1).setType(item.getType());

            spawn.getWorld().getBlockAt(x - 1, y + 2, z + 1).setType(item.getType());
            spawn.getWorld().getBlockAt(x + 1, y + 2, z - 1).setType(item.getType());

            spawn.getWorld().getBlockAt(x + 1, y + 3, z + 1).setType(item.getType());
            spawn.getWorld().getBlockAt(x - 1, y + 3, z - 1).setType(item.getType());

            spawn.getWorld().getBlockAt(x + 1, y + 3, z + 1).setType(item.getType());
            spawn.getWorld().getBlockAt(x - 1, y + 3, z - 1).setType(item.getType());

            spawn.getWorld().getBlockAt(x - 1, y + 3, z + 1).setType(item.getType());
            spawn.getWorld().getBlockAt(x + 1, y + 3, z - 1).setType(item.getType());

            // Edge columns beside the spawn from y to y+2. Together with the corners they close
            // all four sides.
            spawn.getWorld().getBlockAt(x, y, z + 1).setType(item.getType());
            spawn.getWorld().getBlockAt(x, y, z - 1).setType(item.getType());

            spawn.getWorld().getBlockAt(x, y + 1, z + 1).setType(item.getType());
            spawn.getWorld().getBlockAt(x, y + 2, z + 1).setType(item.getType());

            spawn.getWorld().getBlockAt(x, y + 2, z + 1).setType(item.getType());
            spawn.getWorld().getBlockAt(x, y + 1, z - 1).setType(item.getType());

            spawn.getWorld().getBlockAt(x, y + 2, z - 1).setType(item.getType());
            spawn.getWorld().getBlockAt(x, y + 2, z - 1).setType(item.getType());

            spawn.getWorld().getBlockAt(x - 1, y, z).setType(item.getType());
            spawn.getWorld().getBlockAt(x - 1, y + 1, z).setType(item.getType());

            spawn.getWorld().getBlockAt(x - 1, y + 2, z).setType(item.getType());
            spawn.getWorld().getBlockAt(x - 1, y + 2, z).setType(item.getType());

            spawn.getWorld().getBlockAt(x + 1, y, z).setType(item.getType());
            spawn.getWorld().getBlockAt(x + 1, y + 1, z).setType(item.getType());

            spawn.getWorld().getBlockAt(x + 1, y + 2, z).setType(item.getType());
            spawn.getWorld().getBlockAt(x + 1, y + 2, z).setType(item.getType());
        }
    }

    /**
     * Builds the 5x5x5 cage only at the spawn that is the very same Location object as location,
     * since == compares references. An equal but separate Location matches nothing, and no blocks
     * are placed.
     */
    public void generateCustomTeamCage(ItemStack item, Location location) {
        List<Location> spawns = getSpawns();
        for (Location spawn : spawns) {
            if (spawn == location) {
                // 5x5x5 CAGE
                World world = spawn.getWorld();
                // These offsets place the cage corner two blocks back on x and z and one block
                // below the spawn, so the spawn stands over the centre of the floor. The values
                // stay doubles and getBlock() floors them. A spawn at x 10.5 gives blocks 8 to 12.
                double x = spawn.getX() - 2;
                double y = spawn.getY() - 1;
                double z = spawn.getZ() - 2;

                Material type = item.getType();
                for (int i = 0; i < 5; i++) {
                    for (int j = 0; j < 5; j++) {
                        for (int k = 0; k <= 4; k++) {
                            Location loc = new Location(world, x + i, y + k, z + j);
                            // Layers k 0 and 4 are the full 5x5 floor at y-1 and roof at y+3.
                            // Between them only the perimeter is set, because i and j are never
                            // negative and the test reduces to i or j being 0 or 4. The inner 3x3,
                            // three blocks high, is left as it was.
                            if (k == 4 || k == 0) {
                                loc.getBlock().setType(type);
                            } else if ((i >= 0 && j == 0) || (i >= 0 && j == 4) || (i == 0 && j >= 0) || (i == 4 && j >= 0)) {
                                loc.getBlock().setType(type);
                            }
                        }
                    }
                }
                // The match is on the display name, not the block type, and contains() is case
                // sensitive.
                ItemMeta itemMeta = item.getItemMeta();
                if (itemMeta.getDisplayName().contains("Fence")) {
                    ItemStack floorMeta = new ItemStack(Material.WOOD);
                    // Replaces a 3x3 patch of the floor layer at x offsets 1 to 3 and z offsets 0
                    // to 2 from the cage corner. The int cast truncates the double coordinates.
                    spawn.getWorld().getBlockAt((int) x + 2, (int) y, (int) z + 1).setType(floorMeta.getType()); // Set the floor
                    spawn.getWorld().getBlockAt((int) x + 3, (int) y, (int) z + 1).setType(floorMeta.getType()); // Set the floor
                    spawn.getWorld().getBlockAt((int) x + 1, (int) y, (int) z + 1).setType(floorMeta.getType()); // Set the floor
                    spawn.getWorld().getBlockAt((int) x + 2, (int) y, (int) z + 2).setType(floorMeta.getType()); // Set the floor

                    spawn.getWorld().getBlockAt((int) x + 2, (int) y, (int) z).setType(floorMeta.getType()); // Set the floor
                    spawn.getWorld().getBlockAt((int) x + 3, (int) y, (int) z).setType(floorMeta.getType()); // Set the floor

                    spawn.getWorld().getBlockAt((int) x + 3, (int) y, (int) z + 2).setType(floorMeta.getType()); // Set the floor
                    spawn.getWorld().getBlockAt((int) x + 1, (int) y, (int) z + 2).setType(floorMeta.getType()); // Set the floor
                    spawn.getWorld().getBlockAt((int) x + 1, (int) y, (int) z).setType(floorMeta.getType()); // Set the floor
                }
                // This runs after the Fence branch. An IRON_FENCE item whose display name also
                // contains "Fence" therefore ends with iron blocks on this patch.
                if (item.getType().equals(Material.IRON_FENCE)) {
                    ItemStack menu = new ItemStack(Material.IRON_BLOCK);
                    spawn.getWorld().getBlockAt((int) x + 2, (int) y, (int) z + 1).setType(menu.getType()); // Set the floor
                    spawn.getWorld().getBlockAt((int) x + 3, (int) y, (int) z + 1).setType(menu.getType()); // Set the floor
                    spawn.getWorld().getBlockAt((int) x + 1, (int) y, (int) z + 1).setType(menu.getType()); // Set the floor
                    spawn.getWorld().getBlockAt((int) x + 2, (int) y, (int) z + 2).setType(menu.getType()); // Set the floor

                    spawn.getWorld().getBlockAt((int) x + 2, (int) y, (int) z).setType(menu.getType()); // Set the floor
                    spawn.getWorld().getBlockAt((int) x + 3, (int) y, (int) z).setType(menu.getType()); // Set the floor

                    spawn.getWorld().getBlockAt((int) x + 3, (int) y, (int) z + 2).setType(menu.getType()); // Set the floor
                    spawn.getWorld().getBlockAt((int) x + 1, (int) y, (int) z + 2).setType(menu.getType()); // Set the floor
                    spawn.getWorld().getBlockAt((int) x + 1, (int) y, (int) z).setType(menu.getType()); // Set the floor
                }
            }
        }
    }

    /**
     * Builds the same 3x3x5 shell as generateSoloCages, but only for the spawn that is the same
     * object as location. For fence items only the single floor block under the spawn is swapped.
     */
    public void generateCustomSoloCage(ItemStack item, Location location) {
        List<Location> spawns = getSpawns();
        for (Location spawn : spawns) {
            if (spawn == location) {
                int x = spawn.getBlockX();
                int y = spawn.getBlockY();
                int z = spawn.getBlockZ();
                spawn.getWorld().getBlockAt(x, y - 1, z).setType(item.getType()); // Set the floor
                spawn.getWorld().getBlockAt(x, y + 3, z).setType(item.getType()); // Set the roof
                spawn.getWorld().getBlockAt(x, y - 1, z + 1).setType(item.getType());
                spawn.getWorld().getBlockAt(x, y - 1, z - 1).setType(item.getType());
                spawn.getWorld().getBlockAt(x + 1, y - 1, z).setType(item.getType());
                spawn.getWorld().getBlockAt(x - 1, y - 1, z).setType(item.getType());
                spawn.getWorld().getBlockAt(x, y + 3, z + 1).setType(item.getType());
                spawn.getWorld().getBlockAt(x, y + 3, z - 1).setType(item.getType());
                spawn.getWorld().getBlockAt(x + 1, y + 3, z).setType(item.getType());
                spawn.getWorld().getBlockAt(x - 1, y + 3, z).setType(item.getType());

                spawn.getWorld().getBlockAt(x + 1, y - 1, z + 1).setType(item.getType());
                spawn.getWorld().getBlockAt(x - 1, y - 1, z - 1).setType(item.getType());
                spawn.getWorld().getBlockAt(x + 1, y - 1, z + 1).setType(item.getType());
                spawn.getWorld().getBlockAt(x - 1, y - 1, z - 1).setType(item.getType());

                spawn.getWorld().getBlockAt(x - 1, y - 1, z + 1).setType(item.getType());
                spawn.getWorld().getBlockAt(x + 1, y - 1, z - 1).setType(item.getType());
                spawn.getWorld().getBlockAt(x + 1, y, z + 1).setType(item.getType());
                spawn.getWorld().getBlockAt(x - 1, y, z - 1).setType(item.getType());

                spawn.getWorld().getBlockAt(x + 1, y, z + 1).setType(item.getType());
                spawn.getWorld().getBlockAt(x - 1, y, z - 1).setType(item.getType());

                spawn.getWorld().getBlockAt(x - 1, y, z + 1).setType(item.getType());
                spawn.getWorld().getBlockAt(x + 1, y, z - 1).setType(item.getType());

                spawn.getWorld().getBlockAt(x + 1, y + 1, z + 1).setType(item.getType());
                spawn.getWorld().getBlockAt(x - 1, y + 1, z - 1).setType(item.getType());

                spawn.getWorld().getBlockAt(x + 1, y + 1, z + 1).setType(item.getType());
                spawn.getWorld().getBlockAt(x - 1, y + 1, z - 1).setType(item.getType());

                spawn.getWorld().getBlockAt(x - 1, y + 1, z + 1).setType(item.getType());
                spawn.getWorld().getBlockAt(x + 1, y + 1, z - 1).setType(item.getType());

                spawn.getWorld().getBlockAt(x + 1, y + 2, z + 1).setType(item.getType());
                spawn.getWorld().getBlockAt(x - 1, y + 2, z - 1).setType(item.getType());

                spawn.getWorld().getBlockAt(x + 1, y + 2, z + 1).setType(item.getType());
                spawn.getWorld().getBlockAt(x - 1, y + 2, z - 1).setType(item.getType());

                spawn.getWorld().getBlockAt(x - 1, y + 2, z + 1).setType(item.getType());
                spawn.getWorld().getBlockAt(x + 1, y + 2, z - 1).setType(item.getType());

                spawn.getWorld().getBlockAt(x + 1, y + 3, z + 1).setType(item.getType());
                spawn.getWorld().getBlockAt(x - 1, y + 3, z - 1).setType(item.getType());

                spawn.getWorld().getBlockAt(x + 1, y + 3, z + 1).setType(item.getType());
                spawn.getWorld().getBlockAt(x - 1, y + 3, z - 1).setType(item.getType());

                spawn.getWorld().getBlockAt(x - 1, y + 3, z + 1).setType(item.getType());
                spawn.getWorld().getBlockAt(x + 1, y + 3, z - 1).setType(item.getType());

                spawn.getWorld().getBlockAt(x, y, z + 1).setType(item.getType());
                spawn.getWorld().getBlockAt(x, y, z - 1).setType(item.getType());

                spawn.getWorld().getBlockAt(x, y + 1, z + 1).setType(item.getType());
                spawn.getWorld().getBlockAt(x, y + 2, z + 1).setType(item.getType());

                spawn.getWorld().getBlockAt(x, y + 2, z + 1).setType(item.getType());
                spawn.getWorld().getBlockAt(x, y + 1, z - 1).setType(item.getType());

                spawn.getWorld().getBlockAt(x, y + 2, z - 1).setType(item.getType());
                spawn.getWorld().getBlockAt(x, y + 2, z - 1).setType(item.getType());

                spawn.getWorld().getBlockAt(x - 1, y, z).setType(item.getType());
                spawn.getWorld().getBlockAt(x - 1, y + 1, z).setType(item.getType());

                spawn.getWorld().getBlockAt(x - 1, y + 2, z).setType(item.getType());
                spawn.getWorld().getBlockAt(x - 1, y + 2, z).setType(item.getType());

                spawn.getWorld().getBlockAt(x + 1, y, z).setType(item.getType());
                spawn.getWorld().getBlockAt(x + 1, y + 1, z).setType(item.getType());

                spawn.getWorld().getBlockAt(x + 1, y + 2, z).setType(item.getType());
                spawn.getWorld().getBlockAt(x + 1, y + 2, z).setType(item.getType());

                // The iron check below runs later, so it wins when both conditions hold.
                if (item.getItemMeta().getDisplayName().contains("Fence")) {
                    ItemStack menu = new ItemStack(XMaterial.matchXMaterial("WOOD").get().parseMaterial());
                    spawn.getWorld().getBlockAt(x, y - 1, z).setType(menu.getType()); // Set the floor
                }
                if (item.getType().equals(XMaterial.matchXMaterial("IRON_FENCE").get().parseMaterial())) {
                    ItemStack menu = new ItemStack(XMaterial.matchXMaterial("IRON_BLOCK").get().parseMaterial());
                    spawn.getWorld().getBlockAt(x, y - 1, z).setType(menu.getType()); // Set the floor
                }
            }
        }
    }

    /**
     * Sets to air the same 5x5x5 shell that generateCustomTeamCage builds, at every spawn,
     * whatever blocks are there. floor(getX() - 2) equals getBlockX() - 2, so this lines up with
     * the solo cages too. Their floor and roof are cleared, but their walls one block from the
     * spawn sit in this shell's untouched interior and stay. The block under each spawn becomes
     * air.
     */
    public void breakTeamCage() {
        List<Location> spawns = getSpawns();
        for (Location spawn : spawns) {
            // 5x5x5 CAGE
            World world = spawn.getWorld();
            double x = spawn.getX() - 2;
            double y = spawn.getY() - 1;
            double z = spawn.getZ() - 2;
            Material type = Material.AIR;
            for (int i = 0; i < 5; i++) {
                for (int j = 0; j < 5; j++) {
                    for (int k = 0; k <= 4; k++) {
                        Location loc = new Location(world, x + i, y + k, z + j);
                        if (k == 4 || k == 0) {
                            loc.getBlock().setType(type);
                        } else if ((i >= 0 && j == 0) || (i >= 0 && j == 4) || (i == 0 && j >= 0) || (i == 4 && j >= 0)) {
                            loc.getBlock().setType(type);
                        }
                    }
                }
            }
        }
    }
}
