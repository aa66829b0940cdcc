/*
 * Keeps a named party's leader and members as Player objects and sends a message to every member.
 */
package com.qualeza.minigame.gamemanager;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.Player;

// The plugin's own party: a leader and its members, the leader included.
public class Party {

    private String name;
    private Player leader;
    private List<Player> players;

    public Party(String name, Player leader) {
        this.name = name;
        this.leader = leader;
        this.players = new ArrayList<>();
        // The leader is always the first member.
        this.players.add(leader);
    }

    public String getName() {
        return name;
    }

    public Player getLeader() {
        return leader;
    }

    public List<Player> getPlayers() {
        return players;
    }

    /**
     * Removes one occurrence; removing the leader leaves the leader field unchanged.
     */
    public void removePlayer(Player player) {
        players.remove(player);
    }

    public void sendMessage(String message) {
        for (Player player : players) {
            player.sendMessage(message);
        }
    }
}
