/*
 * Periodically sends a rotating chat announcement to every arena that has at least one player in
 * game, framed by a top line and a bottom line from the broadcaster settings. loadMessages reloads
 * the color-translated text and restarts the repeating task. start schedules that task, which
 * walks the message list in order and wraps back to the first message.
 */
package com.qualeza.minigame.Utils;

import com.qualeza.minigame.Main;
import com.qualeza.minigame.gamemanager.Arena;

import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

public class Broadcaster {

    BukkitTask task;

    String top_line;
    String bottom_line;

    ArrayList<String> messages = new ArrayList<>();

    public Broadcaster() {
        loadMessages();
    }

    public void loadMessages() {
        top_line = ChatColor.translateAlternateColorCodes('&', SettingsManager.getBroadcaster().getString("top-line"));

        messages.clear();
        for (String s : SettingsManager.getBroadcaster().getStringList("Messages"))
            messages.add(ChatColor.translateAlternateColorCodes('&', s));

        bottom_line = ChatColor.translateAlternateColorCodes('&', SettingsManager.getBroadcaster().getString("bottom-line"));

        // Cancelling the old timer before restarting keeps a reload from running two broadcasters
        // at once; with an empty list the old one stays cancelled and none starts.
        if (task != null)
            task.cancel();

        if (!messages.isEmpty())
            start();
    }

    public void start() {
        // The interval is send-every seconds times 20 ticks, so 30 becomes 600 ticks; the zero
        // delay sends the first message at once.
        task = new BukkitRunnable() {
            int index = 0;

            public void run() {
                if (index >= messages.size())
                    index = 0;

                String s = messages.get(index);

                for (Arena arena : Main.getInstance().getArenaManager().getArenasList()) {
                    if (arena.getIngame().size() == 0)
                        continue;

                    arena.broadcast(top_line);
                    arena.broadcast(s);
                    arena.broadcast(bottom_line);
                }

                index++;
            }
        }.runTaskTimer(Main.getInstance(), 0, Main.getInstance().getConfig().getInt("Broadcaster.send-every") * 20);
    }
}
