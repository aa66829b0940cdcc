/*
 * Snapshots an arena's blocks into arenas.yml. The constructor defers the work one tick with a
 * BukkitRunnable. BlocksSaveNoTask walks the Cuboid, builds one string per block, replaces the
 * arena's blocks list, saves the file and reports the count to the player.
 */
package com.qualeza.minigame.Arena;

import com.qualeza.minigame.Main;
import com.qualeza.minigame.Utils.SettingsManager;
import com.qualeza.minigame.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Stores every block of a cuboid, air included, as "x:y:z:TYPE:data" under arenas.<name>.blocks,
 * the snapshot an arena is rolled back to.
 */
public class BlocksSave {

    /**
     * Saves on the next tick, after the command that asked for it has written the arena's section.
     */
    public BlocksSave(final Player player, final Cuboid cuboid, final String arenaName) {
        new BukkitRunnable() {
            @Override
            public void run() {
                BlocksSaveNoTask(player, cuboid, arenaName);
            }
        }.runTaskLater(Main.getInstance(), 1);
    }

    @SuppressWarnings("deprecation")
    public static void BlocksSaveNoTask(Player player, Cuboid cuboid, String arenaName) {
        List<String> blocks = new ArrayList<String>();
        // The order follows Cuboid's iterator (x fastest, then z, then y), so the list always
        // starts at the lower corner.
        for (Block block : cuboid) {
            blocks.add(block.getX() + ":" + block.getY() + ":" + block.getZ() + ":" + block.getType().name() + ":" + block.getData());
        }
        SettingsManager.getArenas().set("arenas." + arenaName + ".blocks", blocks);
        // save writes the whole arenas.yml, so any other pending change to that file is written
        // too.
        SettingsManager.getArenas().save();
        // A null player skips only the chat report; the save still happens.
        if (player != null) {
            player.sendMessage(Utils.prefix + Main.getInstance().chatColor("&aSaved &b" + blocks.size() + " &ablocks of arena &b" + arenaName));
        }
    }
}
