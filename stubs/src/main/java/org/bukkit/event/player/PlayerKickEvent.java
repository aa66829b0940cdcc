// Stand-in for the Bukkit API of a 1.12.2 Minecraft server (no server is available here).
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;

public class PlayerKickEvent extends PlayerEvent implements Cancellable {

    private final String kickReason;
    private boolean cancel;

    public PlayerKickEvent(Player playerKicked, String kickReason) {
        super(playerKicked);
        this.kickReason = kickReason;
    }

    public String getReason() { return kickReason; }

    public boolean isCancelled() { return cancel; }

    public void setCancelled(boolean cancel) { this.cancel = cancel; }
}
