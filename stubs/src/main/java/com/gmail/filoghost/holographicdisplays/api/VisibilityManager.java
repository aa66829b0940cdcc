// Stand-in for the HolographicDisplays plugin's VisibilityManager (HolographicDisplays is not available here).
package com.gmail.filoghost.holographicdisplays.api;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.entity.Player;

public class VisibilityManager {

    private boolean visibleByDefault = true;
    private final Set<String> shownTo = new HashSet<String>();

    public void setVisibleByDefault(boolean visibleByDefault) {
        this.visibleByDefault = visibleByDefault;
    }

    public void showTo(Player player) {
        shownTo.add(player.getName());
    }

    public boolean isVisibleTo(Player player) {
        return visibleByDefault || shownTo.contains(player.getName());
    }
}
