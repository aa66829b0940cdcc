// Stand-in for the Bukkit API of a 1.12.2 Minecraft server (no server is available here).
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public class FoodLevelChangeEvent extends EntityEvent implements Cancellable {

    private final int level;
    private boolean cancel;

    public FoodLevelChangeEvent(Entity what, int level) {
        super(what);
        this.level = level;
    }

    /**
     * No setFoodLevel here, unlike Bukkit, where listeners can change the level.
     */
    public int getFoodLevel() { return level; }

    public boolean isCancelled() { return cancel; }

    public void setCancelled(boolean cancel) { this.cancel = cancel; }
}
