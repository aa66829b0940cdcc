package com.qualeza.minigame.gamemanager;
import com.qualeza.minigame.Main;
import com.qualeza.minigame.Utils.SettingsManager;
import com.qualeza.minigame.Utils.XMaterial;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityCombustEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scoreboard.DisplaySlot;

public class Arena implements Listener {

    private List<Teams> teams;
    private List<Teams> activeTeams;

    private List<String> ingame;
    private List<String> spectators;

    private Location mainlobby;

    private Map<String, Integer> kills;

    private List<LivingEntity> entities;

    public void endBroadcast() {
        if (ingame.size() > 1) {
            for (String p : ingame) {
                Player player = Bukkit.getPlayer(p);
                // The winner text is rebuilt for each recipient. Members A and B of the active
                // teams give "A, B, ".
                String winner = "";
                for (Teams teams : getActiveTeams()) {
                    for (String players : teams.getMembers()) {
                        winner = winner + players + ", ";
                    }
                }

                for (String message : SettingsManager.getMessage().getStringList("Arena-Broadcast.endBroadcast.top")) {
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', message).replace("%winner%", winner));
                }
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Arena-Broadcast.endBroadcast.first-killer")
                ).replace("%killer%", getTopKills(kills, 1).getKey()).replace("%kills%", String.valueOf(getTopKills(kills, 1).getValue())));
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Arena-Broadcast.endBroadcast.second-killer")
                ).replace("%killer%", getTopKills(kills, 2).getKey()).replace("%kills%", String.valueOf(getTopKills(kills, 2).getValue())));
                // Third place is read only when there are at least three entries, since
                // getTopKills indexes rank - 1.
                if (kills.size() >= 3) {
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Arena-Broadcast.endBroadcast.third-killer")
                    ).replace("%killer%", getTopKills(kills, 3).getKey()).replace("%kills%", String.valueOf(getTopKills(kills, 3).getValue())));
                }

                for (String message1 : SettingsManager.getMessage().getStringList("Arena-Broadcast.endBroadcast.bottom")) {
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', message1));
                }
            }
        } else {
            for (String p : ingame) {
                Player player = Bukkit.getPlayer(p);
                // In this branch names are joined with no separator, so A and B give "AB".
                String winner = "";
                for (Teams teams : getActiveTeams()) {
                    for (String players : teams.getMembers()) {
                        winner = winner + players;
                    }
                }

                for (String message : SettingsManager.getMessage().getStringList("Arena-Broadcast.endBroadcast.top")) {
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', message).replace("%winner%", winner));
                }
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Arena-Broadcast.endBroadcast.first-killer")
                ).replace("%killer%", getTopKills(kills, 1).getKey()).replace("%kills%", String.valueOf(getTopKills(kills, 1).getValue())));
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Arena-Broadcast.endBroadcast.second-killer")
                ).replace("%killer%", getTopKills(kills, 2).getKey()).replace("%kills%", String.valueOf(getTopKills(kills, 2).getValue())));
                if (kills.size() >= 3) {
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Arena-Broadcast.endBroadcast.third-killer")
                    ).replace("%killer%", getTopKills(kills, 3).getKey()).replace("%kills%", String.valueOf(getTopKills(kills, 3).getValue())));
                }

                for (String message1 : SettingsManager.getMessage().getStringList("Arena-Broadcast.endBroadcast.bottom")) {
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', message1));
                }
            }
        }
        if (spectators.size() >= 1) {
            for (String p : spectators) {
                Player player = Bukkit.getPlayer(p);
                // Each name is put in front, so members A and B give "B, A, ".
                String winner = "";
                for (Teams teams : getActiveTeams()) {
                    for (String players : teams.getMembers()) {
                        winner = players + ", " + winner;
                    }
                }

                for (String message : SettingsManager.getMessage().getStringList("Arena-Broadcast.endBroadcast.top")) {
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', message).replace("%winner%", winner));
                }
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Arena-Broadcast.endBroadcast.first-killer")
                ).replace("%killer%", getTopKills(kills, 1).getKey()).replace("%kills%", String.valueOf(getTopKills(kills, 1).getValue())));
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Arena-Broadcast.endBroadcast.second-killer")
                ).replace("%killer%", getTopKills(kills, 2).getKey()).replace("%kills%", String.valueOf(getTopKills(kills, 2).getValue())));
                if (kills.size() >= 3) {
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Arena-Broadcast.endBroadcast.third-killer")
                    ).replace("%killer%", getTopKills(kills, 3).getKey()).replace("%kills%", String.valueOf(getTopKills(kills, 3).getValue())));
                }

                for (String message1 : SettingsManager.getMessage().getStringList("Arena-Broadcast.endBroadcast.bottom")) {
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', message1));
                }
            }
        }
    }

    @EventHandler
    public void entityBurn(EntityCombustEvent event) {
        // Combustion is cancelled only for entities in this arena's list. contains matches by
        // equals.
        if (entities.contains(event.getEntity())) {
            event.setCancelled(true);
        }
    }

    /**
     * Cuts s into pieces of chunkSize characters, with the last piece holding the rest. A length
     * of 10 with chunkSize 4 gives 2 + 1 = 3 chunks of 4, 4 and 2. An empty string gives no
     * chunks, and a chunkSize of 0 throws ArithmeticException.
     */
    private static String[] splitByNumber(String s, int chunkSize) {
        int chunkCount = s.length() / chunkSize     // integer division
                + (s.length() % chunkSize == 0 ? 0 : 1);  // use 1 chunk more in case of remainder
        String[] returnVal = new String[chunkCount];
        for (int i = 0; i < returnVal.length; i++) {
            returnVal[i] = s.substring(i * chunkSize, Math.min((i + 1) * chunkSize, s.length()));
        }
        return returnVal;
    }

    /**
     * Sorts entries by value, highest first. Entries with equal values and different keys are all
     * kept, because the comparator returns 0 only when the keys match.
     */
    static <K, V extends Comparable<? super V>> SortedSet<Map.Entry<K, V>> entriesSortedByValues(Map<K, V> map) {
        SortedSet<Map.Entry<K, V>> sortedEntries = new TreeSet<Map.Entry<K, V>>(
                new Comparator<Map.Entry<K, V>>() {
                    @Override
                    public int compare(Map.Entry<K, V> e1, Map.Entry<K, V> e2) {
                        int res = e2.getValue().compareTo(e1.getValue());
                        if (e1.getKey().equals(e2.getKey())) {
                            return res;
                        } else return res != 0 ? res : 1; // Special fix to preserve items with equal values
                    }
                }
        );
        sortedEntries.addAll(map.entrySet());
        return sortedEntries;
    }

    /**
     * Returns the entry at a 1-based rank, highest value first. For example, {a=5, b=9, c=2} at
     * rank 2 gives a=5. A rank above the map size throws IndexOutOfBoundsException.
     */
    public Map.Entry<String, Integer> getTopKills(Map<String, Integer> map, int rank) {

        // The sort works on this copy, so the caller's map is never reordered, and setValue on the
        // returned entry does not reach it.
        Map<String, Integer> hm = new HashMap<>();

        // copying the map into a HashMap
        for (String key : map.keySet()) {
            hm.put(key, map.get(key));
        }

        List<Map.Entry<String, Integer>> lst = new LinkedList<>(hm.entrySet());

        // Sorting the list
        Collections.sort(lst, new Comparator<Map.Entry<String, Integer>>() {

            @Override
            public int compare(Map.Entry<String, Integer> o1,
                               Map.Entry<String, Integer> o2) {
                return (o2.getValue() - o1.getValue());
            }
        });

        return lst.get(rank - 1);

    }

    public List<LivingEntity> getEntities() {
        return this.entities;
    }

    public void setEntities(List<LivingEntity> entities) {
        this.entities = entities;
    }

    public void playerKilled(Player p) {
        getIngame().remove(p.getName());
        getSpectators().add(p.getName());
        Teams team = Main.getInstance().getTeamManager().getTeambyPlayer(p.getName());
        // The player leaves the team before the empty check, so a team is dropped from the active
        // teams by the death of its last member.
        team.getMembers().remove(p.getName());
        if (team.getMembers().size() == 0) {
            getActiveTeams().remove(team);
        }

        // A single remaining active team ends the game.
        if (getActiveTeams().size() == 1) {
            SetState(GameState.END);
        }
        removeScoreBoard(p.getName());
        for (String ingames : getIngame()) {
            if (Bukkit.getPlayer(ingames) == null) {
                return;
            }
            Player ingame = Bukkit.getPlayer(ingames);
            if (ingame.isOnline()) {
                ingame.hidePlayer(p);
            }
        }
        p.getScoreboard().clearSlot(DisplaySlot.SIDEBAR);
        Main.getInstance().getPlayerDataManager().getData(p).addDeaths(1);
        for (LivingEntity entity : getEntities()) {
            // Removes entities whose name, with colors stripped, has the player's name before
            // "'s". "Steve's Wolf" matches Steve.
            if (ChatColor.stripColor(entity.getCustomName().split("'s")[0]).equals(p.getName())) {
                entity.remove();
            }
        }
    }

    /**
     * Builds a 54-slot, 6x9 inventory with a frame item on the border slots. Only the 28 inner
     * slots stay empty.
     */
    private Inventory inv(int players, String title) {
        Inventory inv = Bukkit.createInventory(null, 54, ChatColor.translateAlternateColorCodes('&', title));
        // The config value is "MATERIAL" or "MATERIAL:data". An unknown material name throws
        // IllegalArgumentException, and data that is not a byte throws NumberFormatException.
        String[] array = Main.getInstance().getConfig().getString("GUI-Inventories.frame-material").split(":");
        ItemStack frame;
        if (array.length > 1) {
            frame = new ItemStack(Material.valueOf(array[0]), 1, Byte.valueOf(array[1]));
        } else {
            frame = new ItemStack(Material.valueOf(array[0]), 1);
        }
        ItemMeta frameM = frame.getItemMeta();
        // A single space as the name gives the frame a blank hover name.
        frameM.setDisplayName(" ");
        frame.setItemMeta(frameM);

        // Top row 0-8, left column 9-45 and right column 17-53 in steps of 9, and bottom row
        // 45-53.
        int[] frames = {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 17, 18, 26, 27, 35, 36, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53};
        for (int f : frames) {
            inv.setItem(f, frame);
        }
        return inv;
    }

    public Location getMainlobby() {
        return this.mainlobby;
    }

    public void setMainlobby(Location loc) {
        this.mainlobby = loc;
    }

    public List<Teams> getTeams() {
        return this.teams;
    }

    public void setTeams(List<Teams> teams) {
        this.teams = teams;
    }

    private int teamSize;

    public int getTeamSize() {
        return this.teamSize;
    }

    public void setTeamSize(int teamSize) {
        this.teamSize = teamSize;
    }

    public List<Teams> getActiveTeams() {
        return this.activeTeams;
    }

    public void setActiveTeams(List<Teams> activeTeams) {
        this.activeTeams = activeTeams;
    }

    private ItemStack leaveItem() {
        // The format is "MATERIAL" or "MATERIAL:data". Data is read only when there are exactly
        // two parts, and otherwise stays 0.
        String[] array = Main.getInstance().getConfig().getString("Arena-Items.leave-item").split(":");
        int data = 0;
        if (array.length == 2) {
            data = Integer.valueOf(array[1]);
        }
        // get() throws NoSuchElementException when the name matches no XMaterial. The data value
        // is cast to a byte.
        ItemStack is = new ItemStack(XMaterial.matchXMaterial(array[0]).get().parseMaterial(), 1, (byte) data);
        ItemMeta meta = is.getItemMeta();
        meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Items.return-to-lobby")));
        is.setItemMeta(meta);
        return is;
    }

    public void updateLobbyScore() {
        // Players who are offline or have no score object are skipped.
        for (String ingames : ingame) {
            Player p = Bukkit.getPlayer(ingames);
            if (p != null && p.isOnline()) {
                if (Main.getInstance().getPlayerDataManager().getData(p).getScore() != null) {
                    Main.getInstance().getPlayerDataManager().getData(p).getScore().updateLobbyScoreboard();
                }
            }
        }
    }

    public void updateSoloScore() {
        for (String ingames : ingame) {
            Player p = Bukkit.getPlayer(ingames);
            if (p != null && p.isOnline()) {
                if (Main.getInstance().getPlayerDataManager().getData(p).getScore() != null) {
                    Main.getInstance().getPlayerDataManager().getData(p).getScore().updateSoloScoreboard();
                }
            }
        }
    }

    public void updateTeamScore() {
        for (String ingames : ingame) {
            Player p = Bukkit.getPlayer(ingames);
            if (p != null && p.isOnline()) {
                if (Main.getInstance().getPlayerDataManager().getData(p).getScore() != null) {
                    Main.getInstance().getPlayerDataManager().getData(p).getScore().updateTeamScoreboard();
                }
            }
        }
    }

    public void resetArena() {
        rollback();
        SetState(GameState.LOBBY);
        getTimer().setLobbyTime(Main.getInstance().getConfig().getInt("GameTimes.lobbyTime"));
        // Team objects stay in the teams list with their members emptied. Only the active team
        // list is cleared.
        getActiveTeams().clear();
        getSpectators().clear();
        updateSign();
        setSpawnsUsed(0);
        updateSign();
        getKills().clear();
        getIngame().clear();
        for (Teams teams1 : getTeams()) {
            teams1.getMembers().clear();
        }

    }
}
