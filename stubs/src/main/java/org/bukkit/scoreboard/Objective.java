// Stand-in for the Bukkit API of a 1.12.2 Minecraft server (no server is available here).
package org.bukkit.scoreboard;

import java.util.LinkedHashMap;
import java.util.Map;

public class Objective {

    private final Scoreboard board;
    private String displayName;
    private final Map<String, Integer> scores = new LinkedHashMap<String, Integer>();

    Objective(Scoreboard board, String name) {
        this.board = board;
        this.displayName = name;
    }

    Map<String, Integer> scores() { return scores; }

    /**
     * Package-private here; Bukkit's getDisplayName is public.
     */
    String getDisplayName() { return displayName; }

    public void setDisplayName(String displayName) {
        // A null name gives NullPointerException, not Bukkit's IllegalArgumentException.
        if (displayName.length() > 32) {
            throw new IllegalArgumentException("Display name '" + displayName + "' is longer than the limit of 32 characters");
        }
        this.displayName = displayName;
    }

    public void setDisplaySlot(DisplaySlot slot) { board.setSlot(this, slot); }

    public Score getScore(String entry) {
        if (entry.length() > 40) {
            throw new IllegalArgumentException("Score '" + entry + "' is longer than the limit of 40 characters");
        }
        return new Score(this, entry);
    }
}
