// Stand-in for the Bukkit API of a 1.12.2 Minecraft server (no server is available here).
package org.bukkit.scoreboard;

import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import org.bukkit.OfflinePlayer;

// 1.12 limits: prefix and suffix at most 16 characters, entries 40.
public class Team {

    public enum Option { NAME_TAG_VISIBILITY, DEATH_MESSAGE_VISIBILITY, COLLISION_RULE }

    public enum OptionStatus { ALWAYS, NEVER, FOR_OTHER_TEAMS, FOR_OWN_TEAM }

    private final Scoreboard board;
    private final String name;
    private String prefix = "";
    private String suffix = "";
    private boolean seeInvisibles = true;
    private final Set<String> entries = new LinkedHashSet<String>();
    private final Map<Option, OptionStatus> options = new EnumMap<Option, OptionStatus>(Option.class);
    private boolean registered = true;

    Team(Scoreboard board, String name) {
        this.board = board;
        this.name = name;
    }

    private void check() {
        if (!registered) {
            throw new IllegalStateException("Unregistered scoreboard component");
        }
    }

    private static String limit(String what, String value) {
        if (value == null) {
            throw new IllegalArgumentException(what + " cannot be null");
        }
        if (value.length() > 16) {
            throw new IllegalArgumentException(what + " '" + value + "' is longer than the limit of 16 characters");
        }
        return value;
    }

    /**
     * Unlike Bukkit, these getters and hasEntry skip check() and still answer after unregister,
     * where Bukkit throws IllegalStateException; getPrefix, getSuffix and hasEntry are also
     * package-private here, public in Bukkit.
     */
    public String getName() { return name; }
    String getPrefix() { return prefix; }
    String getSuffix() { return suffix; }
    public void setPrefix(String prefix) { check(); this.prefix = limit("Prefix", prefix); }
    public void setSuffix(String suffix) { check(); this.suffix = limit("Suffix", suffix); }
    public void setCanSeeFriendlyInvisibles(boolean enabled) { check(); seeInvisibles = enabled; }
    public void setOption(Option option, OptionStatus status) { check(); options.put(option, status); }

    boolean hasEntry(String entry) { return entries.contains(entry); }

    // An entry belongs to one team of a scoreboard at a time.
    public void addEntry(String entry) {
        check();
        if (entry.length() > 40) {
            throw new IllegalArgumentException("Entry '" + entry + "' is longer than the limit of 40 characters");
        }
        Team old = board.getEntryTeam(entry);
        if (old != null && old != this) {
            old.entries.remove(entry);
        }
        entries.add(entry);
    }

    public boolean removeEntry(String entry) { check(); return entries.remove(entry); }

    @Deprecated
    public void addPlayer(OfflinePlayer player) { addEntry(player.getName()); }

    public void unregister() {
        check();
        board.unregister(this);
        registered = false;
    }
}
