/*
 * In-memory registry of PlayerData by UUID. getData creates an entry the first time it is asked
 * for one, addPlayer replaces an entry, and getAll exposes the live values that onDisable saves.
 * Nothing here removes an entry.
 */
package com.qualeza.minigame.Player;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

/**
 * Keeps each player's PlayerData by UUID, so a player who logs in again finds the data kept so far.
 */
public class PlayerDataManager {

    private final Map<UUID, PlayerData> data = new HashMap<>();

    /**
     * Data is made (and loaded by PlayerData itself) the first time a player without any is asked for.
     */
    public PlayerData getData(Player player) {
        PlayerData playerData = data.get(player.getUniqueId());
        if (playerData == null) {
            playerData = new PlayerData(player, null, null, null);
            data.put(player.getUniqueId(), playerData);
        }
        return playerData;
    }

    public void addPlayer(Player player, PlayerData playerData) {
        // Overwrites any entry with the same UUID.
        data.put(player.getUniqueId(), playerData);
    }

    public Collection<PlayerData> getAll() {
        return data.values();
    }

}
