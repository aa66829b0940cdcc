/*
 * Bound to one player for its whole life. Each call looks that player's arena up again by name.
 * When the player is in no arena, every method does nothing. The set methods pass this player to
 * the arena, while the update methods take no player and act on the arena as a whole.
 */
package com.qualeza.minigame.managers;

import com.qualeza.minigame.Main;
import com.qualeza.minigame.gamemanager.Arena;
import com.qualeza.minigame.gamemanager.GameState;

import org.bukkit.entity.Player;

/**
 * A player's sidebar: each call hands on to the arena the player is in, if any.
 */
public class ScoreboardManager {

    private Player player;

    public ScoreboardManager(Player player) {
        this.player = player;
    }

    /**
     * Looked up on every call and never stored, so it follows the player from one arena to
     * another.
     */
    private Arena arena() {
        return Main.getInstance().getArenaManager().getArenaByPlayer(player.getName());
    }

    public void setLobbyScoreboard() {
        Arena arena = arena();
        if (arena != null) arena.lobbyScore(player);
    }

    // Only lobby boards carry the lines updateInLobby sets (a join while starting asks for it too)
    public void updateLobbyScoreboard() {
        Arena arena = arena();
        if (arena != null && arena.getState() == GameState.LOBBY) arena.updateInLobby();
    }

    public void setInGameSolo() {
        Arena arena = arena();
        if (arena != null) arena.inGameScore(player);
    }

    /**
     * Takes no player, so the arena refreshes whatever boards it holds, not only this player's.
     */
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
