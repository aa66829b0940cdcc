/*
 * Keeps parties in two separate collections that nothing here keeps in step. A caller adding or
 * removing a party must update both the map and the list.
 */
package com.qualeza.minigame.managers;

import com.qualeza.minigame.gamemanager.Party;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// The plugin's own parties, by name and as a list.
public class PartyManager {

    private Map<String, Party> parties = new HashMap<>();
    private List<Party> partiesList = new ArrayList<>();

    public Map<String, Party> getParties() {
        return parties;
    }

    public List<Party> getPartieslist() {
        return partiesList;
    }
}
