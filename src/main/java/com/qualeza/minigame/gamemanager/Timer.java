/*
 * Drives one arena's round from a repeating task that the constructor starts, with one tick per
 * second after a one-second delay. Each tick dispatches on the arena's state to the lobby
 * countdown, the starting countdown, the in-game phases or the end, and calls Arena for cages,
 * chests, signs, scoreboards and the border. The countdown fields hold this round's state:
 * resetTimes reloads them from the GameTimes config section, and last lets run notice when the
 * arena has returned to LOBBY from elsewhere. paused starts true, so no countdown moves until
 * setPaused(false) is called.
 */
package com.qualeza.minigame.gamemanager;

import com.qualeza.minigame.Main;
import com.qualeza.minigame.Player.PlayerData;
import com.qualeza.minigame.managers.ScoreboardManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.WorldBorder;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * The round of one arena, run once a second from the arena's creation: the lobby countdown, the
 * cages, the refill and the game's end, the arena's event, then the end and the reset.
 */
public class Timer extends BukkitRunnable {

    private Arena arena;
    private int lobbyTime;
    private int startingTime;
    private int refillTime;
    private int gameTime;
    private int endTime;
    /**
     * Stops only the lobby and starting countdowns; the in-game phases and the end run whether
     * paused or not.
     */
    private boolean paused = true;
    /**
     * False until the refill countdown runs out; then the in-game phase switches to the game
     * countdown.
     */
    private boolean refill;
    /**
     * The final border radius for the worldborder event; the border closes to a width of twice
     * this value.
     */
    private int radius;
    // Seconds since the arena's event began, -1 while none runs
    private int eventTime = -1;
    /**
     * Set by the first end() call, so the announcement and the wins happen once per round.
     */
    private boolean ended;
    /**
     * The arena's state as it stood at the end of the previous tick.
     */
    private GameState last = GameState.LOBBY;

    public Timer(Arena arena) {
        this.arena = arena;
        // The radius is taken from the arena only for the worldborder event; otherwise it stays 0
        // until setRadius is called.
        if ("worldborder".equalsIgnoreCase(arena.getEvent())) {
            radius = arena.getRadius();
        }
        setLobbyTime(time("lobbyTime"));
        resetTimes();
        // Delay and period are in ticks, and 20 ticks make one second on a server running at full
        // speed.
        runTaskTimer(Main.getInstance(), 20, 20);
    }

    private int time(String key) {
        return Main.getInstance().getConfig().getInt("GameTimes." + key);
    }

    /**
     * lobbyTime is not touched here; only the constructor and setLobbyTime set it.
     */
    private void resetTimes() {
        startingTime = time("startingTime");
        refillTime = time("refillTime");
        gameTime = time("gameTime");
        endTime = time("endTime");
        refill = false;
        eventTime = -1;
        ended = false;
    }

    @Override
    public void run() {
        GameState state = arena.getState();
        if (state == GameState.LOBBY) {
            // Back in the lobby by other hands (a join resetting a finished arena, quits while starting)
            if (last != GameState.LOBBY) reset();
            lobby();
        } else if (state == GameState.STARTING) {
            starting();
        } else if (state == GameState.INGAME || state == GameState.REFILL) {
            ingame();
        }
        // Checked after the branch, so when ingame() has just set END, end() makes its
        // announcement in the same second.
        if (arena.getState() == GameState.END) {
            end();
        }
        last = arena.getState();
    }

    private void reset() {
        if (eventTime >= 0 && "worldborder".equalsIgnoreCase(arena.getEvent())) {
            arena.resetBorder();
        }
        // The countdown stays paused while too few players are in game: with minPlayers 2 and
        // teamSize 2, 3 players keep it paused and 4 let it run.
        paused = arena.getIngame().size() < arena.getMinPlayers() * arena.getTeamSize();
        resetTimes();
    }

    private void lobby() {
        // An empty arena never counts down, even when it is not paused.
        if (paused || arena.getIngame().isEmpty()) return;
        // Decremented before the test, so a lobbyTime of 10 moves the arena to STARTING on the
        // tenth counted second.
        lobbyTime--;
        if (lobbyTime > 0) {
            arena.updateInLobby();
            arena.updateSign();
            return;
        }
        arena.SetState(GameState.STARTING);
        Random random = new Random();
        for (Teams team : arena.getTeams()) {
            // Teams without members get no cage, no balloon and no place among the active teams.
            if (team.getMembers().isEmpty()) continue;
            // The contains test keeps a team from being listed twice.
            if (!arena.getActiveTeams().contains(team)) arena.getActiveTeams().add(team);
            Location spawn = team.getSpawn();
            // The cage and balloon of one member, drawn at random, stand for the whole team
            PlayerData chooser = Main.getInstance().getPlayerDataManager().getData(Bukkit.getPlayer(team.getMembers().get(random.nextInt(team.getMembers().size()))));
            Cage cage = Main.getInstance().getCageManager().getCageByName(chooser.getSelectedCage());
            if (cage != null) {
                // Team arenas and solo arenas use different cage builders, and starting() breaks
                // the cages with the matching one.
                if (arena.getTeamSize() > 1) arena.generateCustomTeamCage(cage.getMaterial(), spawn);
                else arena.generateCustomSoloCage(cage.getMaterial(), spawn);
            } else {
                // A cage that is no longer known: glass, as Arena's joins build then
                ItemStack glass = new ItemStack(Material.GLASS);
                ItemMeta meta = glass.getItemMeta();
                meta.setDisplayName("Glass");
                glass.setItemMeta(meta);
                arena.generateCustomSoloCage(glass, spawn);
            }
            Balloons balloons = Main.getInstance().getBalloonManager().getBalloonsByName(chooser.getSelectedBalloon());
            // generateTeamBalloons moves the location it is given, so it gets a copy
            if (balloons != null && team.getBalloonSpawn() != null) {
                arena.generateTeamBalloons(team.getBalloonSpawn().clone(), balloons, team.getMembers());
            }
            for (String name : team.getMembers()) {
                Player p = Bukkit.getPlayer(name);
                if (p == null || !arena.getIngame().contains(name)) continue;
                // Teleports to the middle of the spawn's block: a spawn at x 10.7, z -3.2 gives x
                // 10.5, z -3.5, because getBlockZ of -3.2 is -4.
                p.teleport(new Location(spawn.getWorld(), spawn.getBlockX() + 0.5, spawn.getBlockY() + 0.5, spawn.getBlockZ() + 0.5));
                // The scoreboard is created the first time it is needed and then switched to the
                // solo or team game layout.
                if (!Main.getInstance().getConfig().getBoolean("General.disable-lobby-scoreboard")) {
                    PlayerData data = Main.getInstance().getPlayerDataManager().getData(p);
                    if (data.getScore() == null) data.setScore(new ScoreboardManager(p));
                    if (arena.getTeamSize() < 2) data.getScore().setInGameSolo();
                    else data.getScore().setInGameTeam();
                }
                arena.hidePlayers(p);
            }
        }
        arena.setNameColor();
        arena.updateSign();
        updateScores();
    }

    private void starting() {
        if (paused) return;
        // Scores are refreshed every second so the countdown they show keeps up.
        startingTime--;
        updateScores();
        if (startingTime > 0) return;
        arena.SetState(GameState.INGAME);
        // The cages are removed only once the countdown reaches 0, using the builder's counterpart
        // for solo or team.
        if (arena.getTeamSize() > 1) arena.breakTeamCage();
        else arena.breakSoloCage();
        for (String name : arena.getIngame()) {
            Player p = Bukkit.getPlayer(name);
            // Players who have gone offline are skipped; the inventories of online players are
            // emptied before the chests are filled.
            if (p != null) p.getInventory().clear();
        }
        arena.updateSign();
        updateScores();
        arena.defaultFill();
    }

    private void ingame() {
        // One active team, or none, ends the round, and run then calls end() in the same tick.
        if (arena.getActiveTeams().size() <= 1) {
            arena.SetState(GameState.END);
            return;
        }
        // Three phases follow in turn: the refill countdown, the game countdown, then the event's
        // seconds. With refillTime 180 and gameTime 300, the refill happens at second 180 and the
        // game countdown runs out at second 480.
        if (!refill) {
            refillTime--;
            if (refillTime <= 0) {
                refill = true;
                arena.Refill();
            }
        } else if (gameTime > 0) {
            gameTime--;
            if (gameTime <= 0) {
                // Without an event, the round simply ends when the game time runs out.
                if (arena.getEvent() == null) {
                    arena.SetState(GameState.END);
                    return;
                }
                startEvent();
            }
        } else if (eventTime >= 0) {
            eventTime++;
            // Every five seconds a lit TNT falls on each player in game
            if ("tntrain".equalsIgnoreCase(arena.getEvent()) && eventTime % 5 == 0) {
                for (String name : arena.getIngame()) {
                    Player p = Bukkit.getPlayer(name);
                    if (p != null) p.getWorld().spawnEntity(p.getLocation().add(0, 10, 0), EntityType.PRIMED_TNT);
                }
            }
        }
        updateScores();
    }

    private void startEvent() {
        // Every event starts its clock here; only worldborder needs setup.
        eventTime = 0;
        if ("worldborder".equalsIgnoreCase(arena.getEvent())) {
            Location center = arena.getCenter();
            // The border starts around the whole arena and closes in on the radius over a minute
            int half = Math.max(Math.max(Math.abs(center.getBlockX() - arena.getCuboid().x1), Math.abs(arena.getCuboid().x2 - center.getBlockX())),
                    Math.max(Math.abs(center.getBlockZ() - arena.getCuboid().z1), Math.abs(arena.getCuboid().z2 - center.getBlockZ()))) + 1;
            // This is the world's own border, so it applies to the whole world until reset() calls
            // resetBorder.
            WorldBorder border = center.getWorld().getWorldBorder();
            border.setCenter(center);
            // The half-width is the centre's largest distance to a cuboid side, plus one. With
            // centre x 0, x1 -40, x2 30, z1 -20 and z2 25 it is 40 + 1 = 41; with radius 15 the
            // border starts 82 wide and shrinks to 30 over 60 seconds.
            border.setSize(Math.max(half, radius) * 2);
            border.setSize(radius * 2, 60);
        }
    }

    private void end() {
        // The first end() call only announces and awards wins; the end countdown starts on the
        // next second.
        if (!ended) {
            ended = true;
            arena.updateSign();
            arena.endBroadcast();
            // Wins and fireworks go to a single remaining team; with no team left, nobody wins.
            if (arena.getActiveTeams().size() == 1) {
                for (String name : arena.getActiveTeams().get(0).getMembers()) {
                    Player p = Bukkit.getPlayer(name);
                    if (p == null) continue;
                    Main.getInstance().getPlayerDataManager().getData(p).addWins(1);
                    arena.fireworks(p, Color.GREEN);
                }
            }
            // The stats holograms show the round's kills, wins and coins
            if (Main.getInstance().getHologramsManager() != null) {
                Main.getInstance().getHologramsManager().updateStats(Main.getInstance().optionalLocation(Main.getInstance().getConfig().getString("Holograms.stats")));
            }
            updateScores();
            return;
        }
        // With endTime 10, everyone is sent away on the tenth second after the announcement.
        endTime--;
        updateScores();
        if (endTime > 0) return;
        // A snapshot of the players in game and the spectators, taken before any leave call.
        List<String> players = new ArrayList<String>(arena.getIngame());
        players.addAll(arena.getSpectators());
        for (String name : players) {
            Player p = Bukkit.getPlayer(name);
            if (p == null) continue;
            // The data is fetched before leave so that the saved inventory, armour, level and exp
            // can be put back after it.
            PlayerData data = Main.getInstance().getPlayerDataManager().getData(p);
            // leave clears the game's inventory, so what was saved at join goes back after it
            arena.leave(name);
            data.setTeam(null);
            p.getInventory().setContents(data.getInventory());
            p.getInventory().setArmorContents(data.getArmor());
            p.setLevel(data.getLevel());
            p.setExp(data.getExp());
            // The saved values are cleared once they are restored, so they are not applied a
            // second time.
            data.setInventory(null);
            data.setArmor(null);
            data.setLevel(0);
            data.setExp(0);
            for (PotionEffect effect : p.getActivePotionEffects()) {
                p.removePotionEffect(effect.getType());
            }
            p.setGameMode(GameMode.SURVIVAL);
            arena.showAll(p);
            // In bungee mode the player goes to the hub instead of this server's main lobby.
            if (Main.getInstance().bungeeMode()) {
                Main.getInstance().connectHub(p);
            } else {
                p.teleport(arena.getMainlobby());
            }
        }
        // Placed and broken blocks are undone only after everyone has been handled; reset() then
        // reloads the countdowns and recomputes the pause from who is still in game.
        arena.resetArena();
        arena.undoBuilds();
        arena.undoBreaks();
        reset();
        arena.updateSign();
    }

    private void updateScores() {
        // Solo arenas, those with a team size under 2, use the solo boards.
        if (arena.getTeamSize() < 2) arena.updateScoreBoards();
        else arena.updateScoreTeams();
    }

    /**
     * The running countdown as m:ss.
     */
    public String formatTime() {
        int time;
        GameState state = arena.getState();
        if (state == GameState.LOBBY) {
            time = lobbyTime;
        } else if (state == GameState.STARTING) {
            time = startingTime;
        } else if (state == GameState.END) {
            time = endTime;
        } else {
            // Before the refill this shows the refill countdown; after it, the game countdown,
            // which stays at 0 while an event runs.
            time = refill ? gameTime : refillTime;
        }
        // Negative values show as 0:00, and 125 seconds show as 2:05.
        time = Math.max(time, 0);
        return time / 60 + ":" + String.format("%02d", time % 60);
    }

    public void setLobbyTime(int lobbyTime) {
        this.lobbyTime = lobbyTime;
    }

    public void setStartingTime(int startingTime) {
        this.startingTime = startingTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    /**
     * Only lobby() and starting() read this flag.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * True once the round's refill has happened.
     */
    public boolean getRefill() {
        return refill;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }
}
