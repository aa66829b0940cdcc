package com.qualeza.minigame.Utils;

/**
 * A player's tab list; PlayerData only stores it.
 */
public class PlayerList {
}
