/*
 * Wraps the item lines of one chest type and returns the same list it was given.
 */
package com.qualeza.minigame.gamemanager;

import java.util.List;

// A chest type of config.yml's ChestTypes section: item lines as Arena.defaultFill parses them.
public class ChestType {

    private List<String> items;

    public ChestType(List<String> items) {
        this.items = items;
    }

    public List<String> getItems() {
        return items;
    }
}
