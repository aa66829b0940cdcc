// Stand-in for the Bukkit API of a 1.12.2 Minecraft server (no server is available here).
package org.bukkit.scoreboard;

// The server keeps one of these (Bukkit.getScoreboardManager()).
public class ScoreboardManager {

    private final Scoreboard main = new Scoreboard();

    public Scoreboard getMainScoreboard() { return main; }

    public Scoreboard getNewScoreboard() { return new Scoreboard(); }
}
