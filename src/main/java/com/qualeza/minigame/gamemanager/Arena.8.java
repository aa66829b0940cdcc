package com.qualeza.minigame.gamemanager;
import com.qualeza.minigame.Main;
import com.qualeza.minigame.Utils.SettingsManager;
import com.qualeza.minigame.Utils.XMaterial;
import com.qualeza.minigame.managers.ScoreboardManager;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

/**
 * Per-arena state: the players in the game, player limits, kill counts and per-player scoreboards,
 * plus joining and cage building.
 */
public class Arena implements Listener {
    private List<String> ingame;

    private int maxPlayers;

    private int minPlayers;

    private Map<String, Integer> kills;

    private Map<String, Scoreboard> scoreBoards;

    /**
     * Read once at construction; later edits to the message file do not reach an existing Arena.
     */
    private String prefix = ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Prefix"));

    /**
     * Holds the disable flag, so true means no scoreboards are set up on join. It is read once at
     * construction.
     */
    private boolean lobbyscoreboard = Main.getInstance().getConfig().getBoolean("General.disable-lobby-scoreboard");

    private int teamSize;

    private void join(Player p, Teams team) {
        if(Main.getInstance().getConfig().getBoolean("General.solo-skip-waiting-lobby")){
            // With skip-waiting on, the first joiner switches the arena to STARTING and builds
            // glass cages at once, bypassing the lobby.
            if(ingame.size() == 0){
                    SetState(GameState.STARTING);
                    ItemStack stack = new ItemStack(Material.GLASS);
                    ItemMeta meta = stack.getItemMeta();
                    meta.setDisplayName("Glass");
                    stack.setItemMeta(meta);
                    generateSoloCages(stack);
                }
            team.addMembers(p.getName());
            Main.getInstance().getPlayerDataManager().getData(p).setTeam(team);
            getIngame().add(p.getName());
            // %max% is total player capacity, maxPlayers times teamSize. For example, 8 and 2 give
            // 16.
            broadcast(prefix + SettingsManager.getMessage().getString("Arena-Broadcast.player-join").replace("%player%", p.getName())
                    .replace("%ingame%", String.valueOf(ingame.size())).replace("%max%", String.valueOf(maxPlayers * teamSize)));
            Main.getInstance().getPlayerDataManager().getData(p).setLevel(p.getLevel());
            Main.getInstance().getPlayerDataManager().getData(p).setExp(p.getExp());
            p.setLevel(0);
            p.setExp(0);
            p.setAllowFlight(false);
            p.setFlying(false);
            // Teleports to the centre of the spawn block. For example, spawn block 10, 64, -3
            // becomes 10.5, 64.5, -2.5. This Location carries no yaw or pitch.
            p.teleport(new Location(team.getSpawn().getWorld(), team.getSpawn().getBlockX() + 0.5, team.getSpawn().getBlockY() + 0.5, team.getSpawn().getBlockZ() + 0.5));
            Main.getInstance().getScoreboards().remove(p);
            p.getLocation().setPitch(getLobbySpawn().getPitch());
            p.getLocation().setYaw(getLobbySpawn().getYaw());
            p.setGameMode(GameMode.SURVIVAL);
            kills.put(p.getName().toString(), 0);
            hidePlayers(p);
            getActiveTeams().add(team);
            // The index is drawn after p was added to the team, so the member list holds at least
            // one name and nextInt never gets zero. One index feeds both lookups, so the cage and
            // the balloon come from the same randomly chosen member's selections.
            int randomNumber = new Random().nextInt(team.getMembers().size());
            Cage cage = Main.getInstance().getCageManager().getCageByName(Main.getInstance().getPlayerDataManager().getData(Bukkit.getPlayer(team.getMembers().get(randomNumber))).getSelectedCage());
            Balloons balloons = Main.getInstance().getBalloonManager().getBalloonsByName(Main.getInstance().getPlayerDataManager().getData(Bukkit.getPlayer(team.getMembers().get(randomNumber))).getSelectedBalloon());
            if(balloons != null)
                generateBalloons(team.getBalloonSpawn(), balloons, p);
            // With no cage selected, this path falls back to a glass solo cage even when teams are
            // larger than one. The non-lobby branch below builds no cage in that case.
            if(cage == null){
                ItemStack stack = new ItemStack(XMaterial.matchXMaterial("GLASS").get().parseMaterial());
                ItemMeta meta = stack.getItemMeta();
                meta.setDisplayName("Glass");
                stack.setItemMeta(meta);
                generateCustomSoloCage(stack, team.getSpawn());
                } else{
                    if(getTeamSize() > 1) generateCustomTeamCage(cage.getMaterial(), team.getSpawn());
                    else generateCustomSoloCage(cage.getMaterial(), team.getSpawn());
                }
            // p is already in ingame at this point, so p is also shown to itself. This runs after
            // hidePlayers, so the arena's players still see the newcomer.
            for(String pp : this.ingame)
                Bukkit.getPlayer(pp).showPlayer(p);
            // Inventory and armor must be stored before the clear below, or the player's items are
            // lost. Level and exp are saved before zeroing for the same reason.
            Main.getInstance().getPlayerDataManager().getData(p).setInventory(p.getInventory().getContents());
            Main.getInstance().getPlayerDataManager().getData(p).setArmor(p.getInventory().getArmorContents());
            p.getInventory().clear();
            p.getInventory().setArmorContents(null);
            p.getInventory().setItem(0, kitSelector());
            if(!Main.getInstance().getConfig().getBoolean("General.disable-cages-item")) p.getInventory().setItem(1, cageSelector());
            if(!Main.getInstance().getConfig().getBoolean("General.disable-shop-item")) p.getInventory().setItem(4, shopSelector());
            p.getInventory().setItem(8, leaveItem());
            // The countdown unpauses once ingame reaches minPlayers times teamSize, counting the
            // player who just joined. For example, minPlayers 2 and teamSize 2 need 4 players.
            if(ingame.size() >= minPlayers * teamSize) getTimer().setPaused(false);
            if(!Main.getInstance().getConfig().getBoolean("General.disable-custom-nametags")) setNameColor();
            updateSign();
            updateSign();
            // A true lobbyscoreboard means scoreboards are disabled. An existing ScoreboardManager
            // is reused. Otherwise one is created and stored so later joins reuse it. teamSize
            // below 2 gets the solo layout.
            if(!lobbyscoreboard) {
                if (getTeamSize() < 2) {
                    if (Main.getInstance().getPlayerDataManager().getData(p).getScore() != null) Main.getInstance().getPlayerDataManager().getData(p).getScore().setInGameSolo();
                    else {
                        ScoreboardManager board = new ScoreboardManager(p);
                        Main.getInstance().getPlayerDataManager().getData(p).setScore(board);
                        board.setInGameSolo();
                        board.updateSoloScoreboard();
                    }
                } else {
                    if (Main.getInstance().getPlayerDataManager().getData(p).getScore() != null) Main.getInstance().getPlayerDataManager().getData(p).getScore().setInGameTeam();
                    else {
                        ScoreboardManager board = new ScoreboardManager(p);
                        Main.getInstance().getPlayerDataManager().getData(p).setScore(board);
                        board.setInGameTeam();
                        board.updateTeamScoreboard();
                    }
                }
            }
        } else{
            // A lobby join sends the player to the lobby spawn with the lobby scoreboard. It
            // builds no cage, hides no players and does not add the team to the active teams.
            if(getState() == GameState.LOBBY){
                team.addMembers(p.getName());
                Main.getInstance().getPlayerDataManager().getData(p).setTeam(team);
                getIngame().add(p.getName());
                broadcast(prefix + SettingsManager.getMessage().getString("Arena-Broadcast.player-join").replace("%player%", p.getName())
                        .replace("%ingame%", String.valueOf(ingame.size())).replace("%max%", String.valueOf(maxPlayers * teamSize)));
                Main.getInstance().getPlayerDataManager().getData(p).setLevel(p.getLevel());
                Main.getInstance().getPlayerDataManager().getData(p).setExp(p.getExp());
                p.setLevel(0);
                p.setExp(0);
                p.setAllowFlight(false);
                p.setFlying(false);
                p.teleport(getLobbySpawn());
                Main.getInstance().getScoreboards().remove(p);
                p.getLocation().setPitch(getLobbySpawn().getPitch());
                p.getLocation().setYaw(getLobbySpawn().getYaw());
                p.setGameMode(GameMode.SURVIVAL);
                kills.put(p.getName().toString(), 0);
                if(!lobbyscoreboard){
                    if(Main.getInstance().getPlayerDataManager().getData(p).getScore() != null) Main.getInstance().getPlayerDataManager().getData(p).getScore().setLobbyScoreboard();
                    else {
                        ScoreboardManager board = new ScoreboardManager(p);
                        Main.getInstance().getPlayerDataManager().getData(p).setScore(board);
                        board.setLobbyScoreboard();
                    }
                }
                Main.getInstance().getPlayerDataManager().getData(p).setInventory(p.getInventory().getContents());
                Main.getInstance().getPlayerDataManager().getData(p).setArmor(p.getInventory().getArmorContents());
                p.getInventory().clear();
                p.getInventory().setArmorContents(null);
                p.getInventory().setItem(0, kitSelector());
                if(!Main.getInstance().getConfig().getBoolean("General.disable-cages-item")) p.getInventory().setItem(1, cageSelector());
                if(!Main.getInstance().getConfig().getBoolean("General.disable-shop-item")) p.getInventory().setItem(4, shopSelector());
                p.getInventory().setItem(8, leaveItem());
                if(ingame.size() >= minPlayers * teamSize) getTimer().setPaused(false);
                updateLobbyScore();
                updateSign();
            } else{
                team.addMembers(p.getName());
                Main.getInstance().getPlayerDataManager().getData(p).setTeam(team);
                getIngame().add(p.getName());
                broadcast(prefix + SettingsManager.getMessage().getString("Arena-Broadcast.player-join").replace("%player%", p.getName())
                        .replace("%ingame%", String.valueOf(ingame.size())).replace("%max%", String.valueOf(maxPlayers * teamSize)));
                Main.getInstance().getPlayerDataManager().getData(p).setLevel(p.getLevel());
                Main.getInstance().getPlayerDataManager().getData(p).setExp(p.getExp());
                p.setLevel(0);
                p.setExp(0);
                p.setAllowFlight(false);
                p.setFlying(false);
                p.teleport(new Location(team.getSpawn().getWorld(), team.getSpawn().getBlockX() + 0.5, team.getSpawn().getBlockY() + 0.5, team.getSpawn().getBlockZ() + 0.5));
                Main.getInstance().getScoreboards().remove(p);
                p.getLocation().setPitch(getLobbySpawn().getPitch());
                p.getLocation().setYaw(getLobbySpawn().getYaw());
                p.setGameMode(GameMode.SURVIVAL);
                kills.put(p.getName().toString(), 0);
                if(!lobbyscoreboard) {
                    if (getTeamSize() < 2) {
                        if (Main.getInstance().getPlayerDataManager().getData(p).getScore() != null)
                            Main.getInstance().getPlayerDataManager().getData(p).getScore().setInGameSolo();
                        else {
                            ScoreboardManager board = new ScoreboardManager(p);
                            Main.getInstance().getPlayerDataManager().getData(p).setScore(board);
                            board.setInGameSolo();
                        }
                    } else {
                        if (Main.getInstance().getPlayerDataManager().getData(p).getScore() != null)
                            Main.getInstance().getPlayerDataManager().getData(p).getScore().setInGameTeam();
                        else {
                            ScoreboardManager board = new ScoreboardManager(p);
                            Main.getInstance().getPlayerDataManager().getData(p).setScore(board);
                            board.setInGameTeam();
                        }
                    }
                }
                hidePlayers(p);
                getActiveTeams().add(team);
                int randomNumber = new Random().nextInt(team.getMembers().size());
                Cage cage = Main.getInstance().getCageManager().getCageByName(Main.getInstance().getPlayerDataManager().getData(Bukkit.getPlayer(team.getMembers().get(randomNumber))).getSelectedCage());
                Balloons balloons = Main.getInstance().getBalloonManager().getBalloonsByName(Main.getInstance().getPlayerDataManager().getData(Bukkit.getPlayer(team.getMembers().get(randomNumber))).getSelectedBalloon());
                if(balloons != null)
                    generateBalloons(team.getBalloonSpawn(), balloons, p);
                if(cage != null){
                    if(getTeamSize() > 1) generateCustomTeamCage(cage.getMaterial(), team.getSpawn());
                    else generateCustomSoloCage(cage.getMaterial(), team.getSpawn());
                }
                for(String pp : this.ingame)
                    Bukkit.getPlayer(pp).showPlayer(p);
                Main.getInstance().getPlayerDataManager().getData(p).setInventory(p.getInventory().getContents());
                Main.getInstance().getPlayerDataManager().getData(p).setArmor(p.getInventory().getArmorContents());
                p.getInventory().clear();
                p.getInventory().setArmorContents(null);
                p.getInventory().setItem(0, kitSelector());
                if(!Main.getInstance().getConfig().getBoolean("General.disable-cages-item")) p.getInventory().setItem(1, cageSelector());
                if(!Main.getInstance().getConfig().getBoolean("General.disable-shop-item")) p.getInventory().setItem(4, shopSelector());
                p.getInventory().setItem(8, leaveItem());
                if(ingame.size() >= minPlayers * teamSize) getTimer().setPaused(false);
                if(!Main.getInstance().getConfig().getBoolean("General.disable-custom-nametags")) setNameColor();
                updateLobbyScore();
                updateSign();
            }
        }
    }

    /**
     * Builds a fresh sidebar on each call. Each line is a team whose single entry is a distinct
     * colour code, which renders invisibly; the visible text is the prefix and suffix. Entries
     * must stay unique, since score lines are keyed by entry. Scores 13 down to 4 fix the order
     * from top to bottom.
     */
    public void lobbyScore(Player p) {
        Scoreboard board = Bukkit.getScoreboardManager().getNewScoreboard();
        // The dummy criterion means scores change only when code sets them.
        Objective objective = board.registerNewObjective("stats", "dummy");
        objective.setDisplaySlot(DisplaySlot.SIDEBAR);
        objective.setDisplayName(ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Scoreboard.lobby.title")));

        Team blank1 = board.registerNewTeam("blank1");
        blank1.addEntry(ChatColor.BLUE + "");
        objective.getScore(ChatColor.BLUE + "").setScore(13);

        Team kills = board.registerNewTeam("kills");
        kills.addEntry(ChatColor.RED + "");
        kills.setPrefix(ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Scoreboard.lobby.tags.kills")));
        kills.setSuffix(ChatColor.GREEN + "" + Main.getInstance().getPlayerDataManager().getData(p).getKills());
        objective.getScore(ChatColor.RED + "").setScore(12);

        Team wins = board.registerNewTeam("wins");
        wins.addEntry(ChatColor.WHITE + "");
        wins.setPrefix(ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Scoreboard.lobby.tags.wins")));
        wins.setSuffix(ChatColor.GREEN + "" + Main.getInstance().getPlayerDataManager().getData(p).getWins());
        objective.getScore(ChatColor.WHITE + "").setScore(11);

        Team blank2 = board.registerNewTeam("blank2");
        blank2.addEntry(ChatColor.BLACK + "");
        objective.getScore(ChatColor.BLACK + "").setScore(10);

        Team coins = board.registerNewTeam("coins");
        coins.addEntry(ChatColor.GREEN + "");
        coins.setPrefix(ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Scoreboard.lobby.tags.coins")));
        coins.setSuffix(ChatColor.GREEN + "" + Main.getInstance().getPlayerDataManager().getData(p).getMoney());
        objective.getScore(ChatColor.GREEN + "").setScore(9);

        Team souls = board.registerNewTeam("souls");
        String max;
        // souls1 is checked first, so a player holding both permissions gets the vip1 cap. The
        // suffix shows it as current souls / max.
        if(p.hasPermission("proskywars.souls1")) max = Main.getInstance().getConfig().getString("Souls.vip1Souls");
        else if(p.hasPermission("proskywars.souls2")) max = Main.getInstance().getConfig().getString("Souls.vip2Souls");
        else max = Main.getInstance().getConfig().getString("Souls.defaultSouls");
        souls.addEntry(ChatColor.YELLOW + "");
        souls.setPrefix(ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Scoreboard.lobby.tags.souls")));
        souls.setSuffix(ChatColor.GREEN + "" + Main.getInstance().getPlayerDataManager().getData(p).getSouls() + "" + ChatColor.GRAY + "/" + max);
        objective.getScore(ChatColor.YELLOW + "").setScore(8);

        Team blank3 = board.registerNewTeam("blank3");
        blank3.addEntry(ChatColor.DARK_AQUA + "");
        objective.getScore(ChatColor.DARK_AQUA + "").setScore(7);

        Team time = board.registerNewTeam("time");
        time.addEntry(ChatColor.DARK_BLUE + "");
        time.setPrefix(ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Scoreboard.lobby.tags.timer")));
        time.setSuffix(ChatColor.GREEN + "" + getTimer().formatTime());
        objective.getScore(ChatColor.DARK_BLUE + "").setScore(6);

        Team blank4 = board.registerNewTeam("blank4");
        blank4.addEntry(ChatColor.DARK_GRAY + "");
        objective.getScore(ChatColor.DARK_GRAY + "").setScore(5);

        Team footer = board.registerNewTeam("footer");
        footer.addEntry(ChatColor.DARK_RED + "");
        String foot = SettingsManager.getMessage().getString("Scoreboard.lobby.footer");
        // Footers under 16 characters fit in the prefix. Longer ones are spread over prefix and
        // suffix, and only the first two pieces are used.
        if (foot.length() < 16) footer.setPrefix(ChatColor.translateAlternateColorCodes('&', foot));
        else {
            footer.setPrefix(ChatColor.translateAlternateColorCodes('&', splitByNumber(foot, 16)[0]));
            footer.setSuffix(ChatColor.translateAlternateColorCodes('&', splitByNumber(foot, 16)[1]));
        }
        objective.getScore(ChatColor.DARK_RED + "").setScore(4);

        // Stored by player name, replacing any earlier board for that name, before being shown to
        // the player.
        this.scoreBoards.put(p.getName(), board);
        p.setScoreboard(board);
    }

    // Builds a hollow 5x5x5 box of the given block around every spawn point.
    public void generateTeamCage(ItemStack block) {
        for (Location loc : getSpawns()) {
            World world = loc.getWorld();
            // For a spawn at 100, 64, 100 the box spans x 98 to 102, y 63 to 67 and z 98 to 102.
            // The floor sits one block below the spawn.
            double minX = (loc.getX() - 2);
            double minY = (loc.getY() - 1);
            double minZ = (loc.getZ() - 2);
            Material mat = block.getType();
            for (int i = 0; i < 5; i++) {
                for (int j = 0; j < 5; j++) {
                    // k1 0 is the floor and k1 4 the roof. Between them, blocks go only where i or
                    // j is 0 or 4. The 3x3x3 interior is left as it was, not cleared.
                    for (int k1 = 0; k1 <= 4; k1++) {
                        Location pos = new Location(world, minX + i, minY + k1, minZ + j);
                        if (k1 == 4 || k1 == 0) {
                            pos.getBlock().setType(mat);
                        } else if (i >= 0 && j == 0 || i >= 0 && j == 4 || i == 0 && j >= 0 || i == 4 && j >= 0) {
                            pos.getBlock().setType(mat);
                        }
                    }
                }
            }
            // For fence cages, a 3x3 patch of WOOD is laid at floor height just beyond the cage's
            // minimum x and z corner. With minX and minZ at 98, that covers x 95 to 97 and z 95 to
            // 97.
            if (block.getItemMeta().getDisplayName().contains("Fence")) {
                ItemStack fence = new ItemStack(Material.WOOD);
                loc.getWorld().getBlockAt((int) minX - 1, (int) minY, (int) minZ - 1).setType(fence.getType());
                loc.getWorld().getBlockAt((int) minX - 2, (int) minY, (int) minZ - 1).setType(fence.getType());
                loc.getWorld().getBlockAt((int) minX - 1, (int) minY, (int) minZ - 2).setType(fence.getType());
                loc.getWorld().getBlockAt((int) minX - 2, (int) minY, (int) minZ - 2).setType(fence.getType());
                loc.getWorld().getBlockAt((int) minX - 3, (int) minY, (int) minZ - 1).setType(fence.getType());
                loc.getWorld().getBlockAt((int) minX - 3, (int) minY, (int) minZ - 2).setType(fence.getType());
                loc.getWorld().getBlockAt((int) minX - 3, (int) minY, (int) minZ - 3).setType(fence.getType());
                loc.getWorld().getBlockAt((int) minX - 1, (int) minY, (int) minZ - 3).setType(fence.getType());
                loc.getWorld().getBlockAt((int) minX - 2, (int) minY, (int) minZ - 3).setType(fence.getType());
            }
        }
    }

}
