// Stand-in for the Bukkit API of a 1.12.2 Minecraft server (no server is available here).
package org.bukkit.scoreboard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.bukkit.ChatColor;

public class Scoreboard {

    private final Set<String> objectives = new LinkedHashSet<String>();
    private final Map<DisplaySlot, Objective> slots = new EnumMap<DisplaySlot, Objective>(DisplaySlot.class);
    private final Map<String, Team> teams = new LinkedHashMap<String, Team>();

    public synchronized Objective registerNewObjective(String name, String criteria) {
        if (name.length() > 16) {
            throw new IllegalArgumentException("The name '" + name + "' is longer than the limit of 16 characters");
        }
        // The criteria is never checked, even for null, which Bukkit refuses.
        if (!objectives.add(name)) {
            throw new IllegalArgumentException("An objective of name '" + name + "' already exists");
        }
        return new Objective(this, name);
    }

    synchronized void setSlot(Objective o, DisplaySlot slot) {
        slots.values().remove(o);
        // A null slot throws NullPointerException here, as EnumMap refuses null keys; in Bukkit,
        // setDisplaySlot(null) takes the objective out of its slot.
        slots.put(slot, o);
    }

    public synchronized void clearSlot(DisplaySlot slot) { slots.remove(slot); }

    public synchronized Team registerNewTeam(String name) {
        if (name.length() > 16) {
            throw new IllegalArgumentException("Team name '" + name + "' is longer than the limit of 16 characters");
        }
        if (teams.containsKey(name)) {
            throw new IllegalArgumentException("Team name '" + name + "' is already in use");
        }
        Team t = new Team(this, name);
        teams.put(name, t);
        return t;
    }

    synchronized void unregister(Team t) { teams.remove(t.getName()); }

    public synchronized Team getTeam(String name) { return teams.get(name); }

    public synchronized Set<Team> getTeams() { return new LinkedHashSet<Team>(teams.values()); }

    public synchronized Team getEntryTeam(String entry) {
        for (Team t : teams.values()) {
            if (t.hasEntry(entry)) {
                return t;
            }
        }
        return null;
    }

    // The sidebar as shown: its title, then its lines by descending score, each its team's
    // prefix + entry + suffix; colour codes stripped. Empty when no objective is in the sidebar.
    public synchronized List<String> standinSidebar() {
        List<String> lines = new ArrayList<String>();
        final Objective o = slots.get(DisplaySlot.SIDEBAR);
        if (o == null) {
            return lines;
        }
        lines.add(ChatColor.stripColor(o.getDisplayName()));
        List<String> entries = new ArrayList<String>(o.scores().keySet());
        Collections.sort(entries, new Comparator<String>() {
            public int compare(String a, String b) {
                int c = Integer.compare(o.scores().get(b), o.scores().get(a));
                return c != 0 ? c : a.compareTo(b);
            }
        });
        for (String entry : entries) {
            Team t = getEntryTeam(entry);
            lines.add(ChatColor.stripColor(t == null ? entry : t.getPrefix() + entry + t.getSuffix()));
        }
        return lines;
    }
}
