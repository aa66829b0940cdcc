/*
 * Finds the team that holds a player name by scanning every arena's teams in list order. It
 * returns the first match, or null when no team lists the name, so a name in two teams yields the
 * first.
 */
package com.qualeza.minigame.managers;

import com.qualeza.minigame.Main;
import com.qualeza.minigame.gamemanager.Arena;
import com.qualeza.minigame.gamemanager.Teams;

public class TeamManager {

    public Teams getTeambyPlayer(String name) {
        for (Arena arena : Main.getInstance().getArenaManager().getArenasList()) {
            for (Teams team : arena.getTeams()) {
                if (team.getMembers().contains(name)) {
                    return team;
                }
            }
        }
        return null;
    }
}
