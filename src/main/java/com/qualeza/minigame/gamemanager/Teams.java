/*
 * Keeps one team's spawn points, which can be moved after creation, and the names of its members,
 * with a link back to its arena.
 */
package com.qualeza.minigame.gamemanager;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;

/**
 * One team of an arena: its spawn, its balloon spawn and the names of its members.
 */
public class Teams {

    private String name;
    private Location spawn;
    private Location balloonSpawn;
    private Arena arena;
    /**
     * Holds names rather than Player objects; addMembers appends, so a name added twice appears
     * twice.
     */
    private List<String> members = new ArrayList<String>();

    public Teams(String name, Arena arena, Location spawn, Location balloonSpawn, int size) {
        this.name = name;
        this.spawn = spawn;
        this.balloonSpawn = balloonSpawn;
        this.arena = arena;
    }

    public String getName() {
        return name;
    }

    public Location getSpawn() {
        return spawn;
    }

    public void setSpawn(Location spawn) {
        this.spawn = spawn;
    }

    public Location getBalloonSpawn() {
        return balloonSpawn;
    }

    public void setBalloonSpawn(Location balloonSpawn) {
        this.balloonSpawn = balloonSpawn;
    }

    /**
     * The live list: Timer reads it to pick a random member and to teleport each member.
     */
    public List<String> getMembers() {
        return members;
    }

    public void addMembers(String name) {
        members.add(name);
    }

    /** The arena's current team size, so that setteamsize takes effect at once. */
    public int getSize() {
        return arena.getTeamSize();
    }
}
