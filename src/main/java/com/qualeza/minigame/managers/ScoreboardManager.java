package com.qualeza.minigame.managers;

import com.qualeza.minigame.Main;
import com.qualeza.minigame.gamemanager.Arena;

import org.bukkit.entity.Player;

/**
 * A player's sidebar: each call hands on to the arena the player is in, if any.
 */
public class ScoreboardManager {

    private Player player;

    public ScoreboardManager(Player player) {
        this.player = player;
    }

    private Arena arena() {
        return Main.getInstance().getArenaManager().getArenaByPlayer(player.getName());
    }

    public void setLobbyScoreboard() {
        Arena arena = arena();
        if (arena != null) arena.lobbyScore(player);
    }

    public void updateLobbyScoreboard() {
        Arena arena = arena();
        if (arena != null) arena.updateInLobby();
    }

    public void setInGameSolo() {
        Arena arena = arena();
        if (arena != null) arena.inGameScore(player);
    }

    public void updateSoloScoreboard() {
        Arena arena = arena();
        if (arena != null) arena.updateScoreBoards();
    }

    public void setInGameTeam() {
        Arena arena = arena();
        if (arena != null) arena.inGameScoreTeams(player);
    }

    public void updateTeamScoreboard() {
        Arena arena = arena();
        if (arena != null) arena.updateScoreTeams();
    }
}
