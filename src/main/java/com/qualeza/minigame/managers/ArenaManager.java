/*
 * Keeps the loaded arenas in a list and finds them by arena name or by player name, each lookup
 * scanning the list in order.
 */
package com.qualeza.minigame.managers;

import com.qualeza.minigame.gamemanager.Arena;

import java.util.ArrayList;
import java.util.List;

public class ArenaManager {

    private List<Arena> arenas = new ArrayList<Arena>();

    public void addArena(Arena arena) {
        arenas.add(arena);
    }

    public void removeArena(Arena arena) {
        arenas.remove(arena);
        // Cancelling the Timer stops its once-a-second task, which would otherwise keep running
        // for the removed arena.
        arena.getTimer().cancel();
    }

    /**
     * A new list of names in list order; changing it does not change the arenas.
     */
    public List<String> getArenas() {
        List<String> names = new ArrayList<String>();
        for (Arena arena : arenas) {
            names.add(arena.getName());
        }
        return names;
    }

    /**
     * Returns the live list itself.
     */
    public List<Arena> getArenasList() {
        return arenas;
    }

    public Arena getArenaByName(String name) {
        for (Arena arena : arenas) {
            // An exact, case-sensitive match; the first arena with that name is returned.
            if (arena.getName().equals(name)) {
                return arena;
            }
        }
        return null;
    }

    /**
     * The arena that holds the name among its players in game or its spectators.
     */
    public Arena getArenaByPlayer(String name) {
        // Returns the first arena, in list order, that holds the name.
        for (Arena arena : arenas) {
            if (arena.getIngame().contains(name) || arena.getSpectators().contains(name)) {
                return arena;
            }
        }
        return null;
    }
}
