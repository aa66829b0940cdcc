/*
 * The phases of an arena's round; REFILL counts as running, just like INGAME.
 */
package com.qualeza.minigame.gamemanager;

public enum GameState {
    LOBBY, STARTING, INGAME, REFILL, END
}
