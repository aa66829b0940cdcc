/*
 * Keeps the state of one game arena and moves it from lobby to end. The state includes a roster of
 * in-game and spectator names, one team per player slot, kill counts, per-player sidebar boards,
 * and lists of placed, broken and saved blocks used to put the map back. The constructor reads the
 * saved block list from the arena file into a location-to-block map, builds the teams from the
 * spawn lists, loads join signs, and registers the instance with the arena manager and as an event
 * listener. joinPlayer picks a team for one player or a whole party, and join teleports the
 * player, swaps their inventory for lobby items, builds cages and balloons, and unpauses the timer
 * once enough players are in. During play the chests are filled from chest types, signs and boards
 * are refreshed from the timer and state, and playerKilled turns players into spectators and sets
 * END when one active team is left; resetArena then starts the tick-by-tick rollback and empties
 * the roster and teams.
 */
package com.qualeza.minigame.gamemanager;

import com.qualeza.minigame.Arena.BlocksSave;
import com.qualeza.minigame.Arena.Cuboid;
import com.qualeza.minigame.Main;
import com.qualeza.minigame.Utils.SettingsManager;
import com.qualeza.minigame.Utils.Utils;
import com.cryptomorin.xseries.XMaterial;
import com.alessiodp.parties.api.interfaces.PartyPlayer;
import com.qualeza.minigame.managers.ScoreboardManager;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.SortedSet;
import java.util.TreeSet;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Chest;
import org.bukkit.block.Sign;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Firework;
import org.bukkit.entity.LeashHitch;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockCanBuildEvent;
import org.bukkit.event.entity.EntityCombustEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.potion.PotionType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

/**
 * A game arena: join signs, scoreboards, block and breakage bookkeeping, spawn bases, inventory
 * menus and custom items. Its roster is kept by name, with per-player kills and teams; capacity
 * is maxPlayers times teamSize players. Cages are measured from each spawn's block, with the
 * floor one block below and the roof three blocks above.
 */
public class Arena implements Listener {


    // <editor-fold desc="vars">

    private class CBlock {
        /**
         * Material name exactly as written in the arena file; rollback turns it back into a
         * Material with Material.valueOf, so it must match an enum constant of the running server.
         */
        String type;
        /**
         * Legacy data byte of the saved block; entries saved with only four colon parts get 0
         * here.
         */
        byte data;

        private CBlock(String type, byte data) {
            this.type = type;
            this.data = data;
        }
    }
    /**
     * Created in the constructor with a reference back to this arena; its formatted time feeds
     * signs and boards, and its pause flag is cleared by the join paths once the roster reaches
     * minPlayers times teamSize.
     */
    private Timer timer;

    private String name;

    /**
     * Player names rather than Player objects; each use looks the player up again with
     * Bukkit.getPlayer, so most loops over this list expect every name to belong to an online
     * player.
     */
    private List<String> ingame;
    /**
     * Locations handed to addBlock; undoBuilds turns each one to air and then empties the list.
     */
    private List<Location> blocksPlaced;
    /**
     * Armor stands whose names updateOpenedChestsTime rewrites with the timer; removeArmorStands
     * removes them from the world together with the stands in empty.
     */
    private List<ArmorStand> opened;
    private List<ArmorStand> empty;
    private ChestType chestType;
    private ChestType refillChestType;
    /**
     * Names moved here by playerKilled; leave takes a name out, resetArena clears the whole list,
     * and the build event handler checks the blocks around each of these players.
     */
    private List<String> spectators;
    /**
     * Indexed like the teams: the team built for slot x takes spawns.get(x) when that index
     * exists. The custom cage generators match a spawn by object identity, so the Location objects
     * in this list are the ones teams hold.
     */
    private List<Location> spawns;
    /**
     * Balloon anchor per team slot, matched by index the same way as spawns; replaced with an
     * empty list in the constructor when null is passed.
     */
    private List<Location> balloonsSpawns;
    /**
     * A count of teams rather than players: with 8 here and a team size of 2, 8 teams are built
     * and the join checks allow 16 names in the roster.
     */
    private int maxPlayers;
    /**
     * Also counted in teams: with 2 here and a team size of 3, the join paths unpause the timer
     * when the roster reaches 6 names.
     */
    private int minPlayers;
    /**
     * Teleport target for joins while the state is LOBBY; its pitch and yaw are also read whenever
     * a player is placed.
     */
    private Location lobbySpawn;
    private Location spectatorsSpawn;
    /**
     * Starts as LOBBY; joinPlayer admits players only in LOBBY or STARTING, and an END state with
     * an empty roster triggers a reset on the next join.
     */
    private GameState state;
    private Location mainlobby;
    /**
     * Built from the bl constructor argument; rollback walks its blocks through iterator() and
     * uses contains() to pick the entities it removes.
     */
    private Cuboid cuboid;
    /**
     * Keys are Locations built from the doubles in the file plus the world, and rollback builds
     * its lookup keys from block coordinates in the same world, so a saved entry is found only
     * when both sets of numbers and the world are equal.
     */
    private HashMap<Location, CBlock> blocks; //for rollback
    /**
     * Every join path puts the player here with 0; the scoreboard updates read it by name, and
     * endBroadcast ranks it through getTopKills.
     */
    private Map<String, Integer> kills; //for score
    /**
     * One board per player name, made by inGameScore, inGameScoreTeams or lobbyScore; the update
     * methods loop over these keys and expect the teams of the matching layout to exist on each
     * board.
     */
    private Map<String, Scoreboard> scoreBoards;
    /**
     * Each value is "MATERIAL:data", for example "STONE:3"; undoBreaks splits it on the colon, and
     * a second break at the same location replaces the earlier value.
     */
    private Map<Location, String> blocksBreaked;
    /**
     * Parallel to tntLocation: undoBuilds gives the block at tntLocation index i the material at
     * index i here, so both lists must grow together.
     */
    private List<Material> tntMaterial;
    private List<Location> tntLocation;
    /**
     * Only cleared, by undoBuilds.
     */
    private List<Location> placedtnt;
    /**
     * Entities that undoBuilds removes and whose combustion entityBurn cancels; playerKilled also
     * removes those whose custom name starts with the dead player's name.
     */
    private List<LivingEntity> entities;
    /**
     * Each entry has the form "location:defaultType:refillType"; verifyChests reads the location
     * part as world, x, y and z separated by "=", defaultFill reads the second part and Refill the
     * third.
     */
    private List<String> chests;
    /**
     * Set to 0 by resetArena; otherwise changed only through setSpawnsUsed.
     */
    private int spawnsUsed;

    /**
     * Read once while the arena is built, so a change to the message file afterwards does not
     * reach this arena's join and error messages.
     */
    private String prefix = ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Prefix"));
    /**
     * True when the config disables the lobby scoreboard; every join path then skips creating or
     * switching the player's ScoreboardManager, in the lobby and in game alike.
     */
    private boolean lobbyscoreboard = Main.getInstance().getConfig().getBoolean("General.disable-lobby-scoreboard");
    /**
     * Stays null until loadSigns finds at least one stored location, which is why updateSign
     * checks for null first.
     */
    private List<Sign> signs;


    /**
     * Filled in the constructor with maxPlayers entries named "0" upward; the join paths scan it
     * in that order, so lower-numbered teams fill first.
     */
    private List<Teams> teams;
    private int teamSize;

    /**
     * A team enters when join places a player in it and leaves when playerKilled empties it; one
     * remaining team sets the state to END.
     */
    private List<Teams> activeTeams;

    // </editor-fold>

    private String eventString;
    /**
     * The part of eventString before the first colon, or null when there is no event string.
     */
    private String event;
    /**
     * Set from eventString only when the event is "worldborder" (any case); setCenter can replace
     * it later.
     */
    private Location center;
    private int radius;
    public List<Entity> ender;
    /**
     * Same name as the collision team that the balloon code creates or reuses on player
     * scoreboards.
     */
    public String scTeam;



    // <editor-fold desc="constructor">

    public Arena(String name, Location lobbySpawn, Location spectatorsSpawn, List<Location> spawns,
                 List<Location> balloonsSpawns, int maxPlayers, int minPlayers, List<String> chests,
                 Location mainlobby, int teamSize, String eventString, String bl) {
        //name and stats
        this.name = name;
        // The constructor's work runs in a fixed order: counts first, then the cuboid and block
        // map, the event, the lists, chest checks, the teams, the signs, and finally registration.
        // The teams loop needs both spawn lists in place, so balloonsSpawns is made non-null
        // before it runs.
        this.maxPlayers = maxPlayers;
        this.minPlayers = minPlayers;
        this.teamSize = teamSize;

        activeTeams = new ArrayList<>();

        // The same bl string is read again below: the legacy branch splits it on commas as world,
        // x1, y1, z1, x2, y2, z2, and the block map takes the world name from the text before the
        // first ", ".
        cuboid = new Cuboid(bl);
        ender = new ArrayList<Entity>();

        this.chests = chests;

        empty = new ArrayList<ArmorStand>();
        opened = new ArrayList<ArmorStand>();
        // Looks at the first saved entry only, after stripping the brackets and splitting on ", ".
        // When its fourth colon part is made of digits alone, the arena file is treated as the
        // older layout (as the log line says) and BlocksSave rewrites this arena's entry before
        // the map below reads it. allMatch on an empty stream returns true, so an empty fourth
        // part also takes this branch.
        if(SettingsManager.getArenas().getString("arenas." + name + ".blocks").replace("[", "").replace("]", "").split(", ")[0].split(":")[3].chars().allMatch( Character::isDigit )) {
            // Example: bl "world,0,64,0,10,70,10" gives the corners (0, 64, 0) and (10, 70, 10) in
            // the world named "world"; passing null as the first argument hands BlocksSave no
            // command sender.
            BlocksSave.BlocksSaveNoTask(null, new Cuboid(new Location(Bukkit.getWorld(bl.split(",")[0]), Double.valueOf(bl.split(",")[1]), Double.valueOf(bl.split(",")[2]), Double.valueOf(bl.split(",")[3])), new Location(Bukkit.getWorld(bl.split(",")[0]), Double.valueOf(bl.split(",")[4]), Double.valueOf(bl.split(",")[5]), Double.valueOf(bl.split(",")[6]))), name);
            Bukkit.getLogger().info("Found old arena config, regenerating file!");
        }
        blocks = new HashMap<>();
        // Each entry reads x:y:z:MATERIAL with an optional fifth data part. For example
        // "3:65:-2:STONE:1" maps (3.0, 65.0, -2.0) to STONE with data 1, and "3:65:-2:STONE" gets
        // data 0. A non-number in the first three parts or in the data part stops the constructor
        // with a NumberFormatException.
        for (String entry : SettingsManager.getArenas().getString("arenas." + name + ".blocks").replace("[", "").replace("]", "").split(", ")) {
            String[] parts = entry.split(":");
            blocks.put(new Location(Bukkit.getWorld(bl.split(", ")[0]), Double.valueOf(parts[0]), Double.valueOf(parts[1]), Double.valueOf(parts[2])), new CBlock(parts[3], parts.length > 4 ? Byte.valueOf(parts[4]) : 0));
        }
        this.eventString = eventString;
        // A null event string leaves event, center and radius unset; the world border data is
        // parsed only for the worldborder event, so getCenter and getRadius are not called for
        // other events.
        if(eventString != null){
            event = event();
            if (event.equalsIgnoreCase("worldborder")){
                center = getCenter();
                radius = getRadius();
            }
        }else{
            event = null;
        }
        teams = new ArrayList<>();
        tntLocation = new ArrayList<>();
        tntMaterial = new ArrayList<>();
        placedtnt = new ArrayList<>();
        //game stuff
        this.state = GameState.LOBBY;
        // The timer receives this arena before the roster lists exist, so it should not read them
        // while it is being constructed.
        this.timer = new Timer(this);
        this.ingame = new ArrayList<String>();
        this.spectators = new ArrayList<String>();
        this.blocksPlaced = new ArrayList<Location>();
        entities = new ArrayList<LivingEntity>();

        //locations
        this.lobbySpawn = lobbySpawn;
        this.spectatorsSpawn = spectatorsSpawn;
        this.spawns = spawns;
        this.kills = new HashMap<String, Integer>();
        this.scoreBoards = new HashMap<String, Scoreboard>();
        this.blocksBreaked = new HashMap<Location, String>();
        // Only logs chest entries whose block is not a chest; the arena still loads and the fill
        // methods skip those entries later.
        verifyChests();

        this.mainlobby = mainlobby;
        this.balloonsSpawns = balloonsSpawns;
        // The team loop below calls size() on this list, so null is replaced with an empty list
        // before it runs.
        if(balloonsSpawns == null) {
            this.balloonsSpawns = new ArrayList<Location>();
        }

        scTeam = "nocoll" + name;

        // The main scoreboard may still hold a team under this name; it is unregistered so its old
        // entries do not mix with this instance's players.
        if(Bukkit.getScoreboardManager().getMainScoreboard().getTeam("nocoll" + name) != null){
            Bukkit.getScoreboardManager().getMainScoreboard().getTeam("nocoll" + name).unregister();
        }

        // One team per player slot, named "0" to maxPlayers - 1, each with the spawns that exist
        // for it. Unlike balloonsSpawns, spawns itself must not be null.
        if(maxPlayers > 0) {
            for(int x = 0; x < maxPlayers; x++){
                // Example with maxPlayers 4, three spawns and one balloon spawn: team 0 gets both,
                // teams 1 and 2 get a spawn only, and team 3 gets neither, so its spawn is null
                // when a player is sent there.
                if(this.spawns.size() <= x && this.balloonsSpawns.size() <= x) {
                    getTeams().add(new Teams(String.valueOf(x), this, null, null, getTeamSize()));
                }else if(getSpawns().size() <= x) {
                    getTeams().add(new Teams(String.valueOf(x), this, null, getBalloonsSpawns().get(x), getTeamSize()));
                }else if(getBalloonsSpawns().size() <= x) {
                    getTeams().add(new Teams(String.valueOf(x), this, getSpawns().get(x), null, getTeamSize()));
                }else {
                    getTeams().add(new Teams(String.valueOf(x), this, getSpawns().get(x), getBalloonsSpawns().get(x), getTeamSize()));
                }
            }
        }

        // Signs are loaded after the teams so the first updateSign call sees the full state.
        loadSigns();

        // Add arena and register events
        Main.getInstance().getArenaManager().addArena(this);
        // Every arena registers its own listener, so each build and combust event reaches all
        // arenas, and each handler filters by its own spectators or entities.
        Bukkit.getPluginManager().registerEvents(this, Main.getInstance());
    }

    // </editor-fold>

    private void loadSigns(){
        // Each stored string is turned into a location by unserializeLocation2 and cast to a Sign,
        // so every stored location must hold a sign block when the arena loads or the cast throws.
        if(SettingsManager.getSigns().contains("joinsigns")) {
            if(SettingsManager.getSigns().contains("joinsigns." + name)) {
                List<String> locations = SettingsManager.getSigns().getStringList("joinsigns." + name);

                for(String location : locations) {
                    if(signs == null){
                        signs = new ArrayList<Sign>();
                        signs.add((Sign) Main.getInstance().unserializeLocation2(location).getBlock().getState());
                    }else{
                        signs.add((Sign) Main.getInstance().unserializeLocation2(location).getBlock().getState());
                    }
                }
            }
        }
    }

    public List<Location> getBalloonsSpawns() {
        return balloonsSpawns;
    }

    public void addBalloonsSpawn(Location location) {
        balloonsSpawns.add(location);
    }

    /**
     * Spawns one player's balloon at location: an invisible, frozen giant holding the balloon's
     * skull, a task that cycles the held item, a collision team for the giant and the player, and
     * an invisible bat leashed to a fence placed at location. Nothing is spawned for a null
     * location or when the player's selected balloon is "Default" in any case.
     */
    public void generateBalloons(Location location, Balloons balloon, Player p) {
        if(location == null) return;
        if(!Main.getInstance().getPlayerDataManager().getData(p).getSelectedBalloon().equalsIgnoreCase("Default")) {
            // A fresh Location keeps the yaw but sets the pitch to 0, so the giant stands level
            // whatever pitch the saved spawn had.
            location = new Location(location.getWorld(), location.getX(), location.getY(), location.getZ(), location.getYaw(), 0);
            LivingEntity giant = (LivingEntity) p.getWorld().spawnEntity(location,
                    EntityType.GIANT);
            // The effect lasts Integer.MAX_VALUE ticks, so it does not run out while the giant is
            // alive.
            giant.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, Integer.MAX_VALUE, 999));
            // The first held item comes from the first texture through createCustomSkull; the
            // animation task then replaces it with entries from getIcons().
            giant.getEquipment().setItemInMainHand(Utils.createCustomSkull(1, "test", Arrays.asList(""), balloon.getTexture().get(0)));

            // With collisions, gravity, AI and sound off and damage blocked, the giant stays where
            // it was spawned until the rollback removes it.
            giant.setCollidable(false);
            giant.setGravity(false);
            giant.setInvulnerable(true);
            giant.setRemoveWhenFarAway(false);
            giant.setAI(false);
            giant.setSilent(true);

            new BukkitRunnable() {
                int frame = 0;
                LivingEntity giantEntity = giant;

                @Override
                public void run() {
                    // The rollback removes the giant, and its animation ends with it
                    if (giantEntity.isDead()) {
                        cancel();
                        return;
                    }
                    giantEntity.getEquipment().setItemInMainHand(balloon.getIcons().get(frame));
                    // The frame wraps on the size of getTexture() but indexes getIcons(), so icons
                    // needs at least as many entries as textures. With 3 textures the frames run
                    // 0, 1, 2, 0. The task repeats every 10 ticks until the giant is gone.
                    if (frame != balloon.getTexture().size() - 1) {
                        frame++;
                    } else {
                        frame = 0;
                    }
                }
            }.runTaskTimer(Main.getPlugin(), 0, 10);

            // The team is looked for on the player's current scoreboard, which can be a board set
            // by this arena rather than the main one.
            boolean teamExists = false;
            for(Team team : p.getScoreboard().getTeams()) {
                if(team.getName().equals("nocoll" + name)) {
                    teamExists = true;
                }
            }
            Bukkit.getLogger().info(teamExists + "");
            if(teamExists) {
                Team t = p.getScoreboard().getTeam("nocoll" + name);
                // Collision NEVER stops the giant and the player from pushing each other, since
                // both are added as entries of this team.
                t.setOption(Team.Option.COLLISION_RULE, Team.OptionStatus.NEVER);
                t.setCanSeeFriendlyInvisibles(false);
                // Entities other than players are team entries by UUID string, and players by
                // name.
                t.addEntry(giant.getUniqueId().toString());
                t.addEntry(p.getName());
                Bukkit.getLogger().info("1");
            }else {
                Team t = p.getScoreboard().registerNewTeam("nocoll" + name);
                t.setOption(Team.Option.COLLISION_RULE, Team.OptionStatus.NEVER);
                t.setCanSeeFriendlyInvisibles(false);
                t.addEntry(giant.getUniqueId().toString());
                t.addEntry(p.getName());
                Bukkit.getLogger().info("2");
            }

            // The bat is placed from the giant's eye location moved by Utils.getRightSide with 4.5
            // and then two blocks down.
            Location batLoc = Utils.getRightSide(giant.getEyeLocation(), 4.5).subtract(0, 2, 0);
            LivingEntity bat = (LivingEntity) location.getWorld().spawnEntity(batLoc,
                    EntityType.BAT);
            // The bat is frozen, silent, invulnerable and invisible like the giant, and kept when
            // no player is near.
            bat.setAI(false);
            bat.setRemoveWhenFarAway(false);
            bat.setGliding(false);
            bat.setInvulnerable(true);
            bat.setSilent(true);
            bat.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, Integer.MAX_VALUE, 999));

            // The fence gives the leash hitch a block to hang on; the hitch becomes the bat's
            // leash holder.
            Block block = location.getBlock();
            // Material.FENCE is the pre-1.13 name; generateTeamBalloons resolves the fence
            // through XMaterial instead.
            block.setType(Material.FENCE);
            bat.setLeashHolder((LeashHitch) block.getWorld().spawnEntity(block.getLocation(), EntityType.LEASH_HITCH));
        }
    }

    /**
     * The team version of generateBalloons: it has no "Default" check, puts every online listed
     * player into the collision team after a 40-tick delay, and uses the older API calls on
     * servers whose version string contains "1.8". Unlike generateBalloons, it does not spawn the
     * bat on those servers.
     */
    public void generateTeamBalloons(Location location, Balloons balloon, List<String> players) {
        if(location == null) return;
        // The giant gets its own copy with pitch 0; the block work near the end of this method
        // moves the caller's location object itself.
        Location giantLoc = new Location(location.getWorld(), location.getX(), location.getY(), location.getZ(), location.getYaw(), 0);
        LivingEntity giant = (LivingEntity) location.getWorld().spawnEntity(giantLoc,
                EntityType.GIANT);
        giant.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, Integer.MAX_VALUE, 999));
        // On servers whose version string contains "1.8", only setItemInHand and a long no-damage
        // time are used in place of the main-hand and flag setters.
        if(!Bukkit.getVersion().contains("1.8")) {
            giant.getEquipment().setItemInMainHand(balloon.getIcons().get(0));

            giant.setCollidable(false);
            giant.setGravity(false);
            giant.setInvulnerable(true);

            giant.setRemoveWhenFarAway(false);
            giant.setAI(false);
            giant.setSilent(true);
        }else {
            giant.getEquipment().setItemInHand(balloon.getIcons().get(0));
            giant.setNoDamageTicks(Integer.MAX_VALUE);


        }
        // Same animation as generateBalloons: the frame wraps on the texture count and indexes
        // getIcons(), once every 10 ticks, and the task cancels itself once the giant is dead.
        new BukkitRunnable() {
            int frame = 0;
            LivingEntity giantEntity = giant;
            @Override
            public void run() {
                if (giantEntity.isDead()) {
                    cancel();
                    return;
                }
                if(!Bukkit.getVersion().contains("1.8")) {
                    giantEntity.getEquipment().setItemInMainHand(balloon.getIcons().get(frame));
                }else {
                    giantEntity.getEquipment().setItemInHand(balloon.getIcons().get(frame));
                }
                if(frame != balloon.getTexture().size() - 1) {
                    frame++;
                }else{
                    frame = 0;
                }

            }
        }.runTaskTimer(Main.getPlugin(), 0, 10);

        // The loop variable shadows the arena's name field, which is why the team name below uses
        // this.name and, inside the task, Arena.this.name.
        for(String name : players) {
            if(Bukkit.getPlayer(name) != null) {
                if(Bukkit.getPlayer(name).isOnline()) {
                    Player p = Bukkit.getPlayer(name);
                    boolean teamExists = false;
                    for (Team team : p.getScoreboard().getTeams()) {
                        if (team.getName().equals("nocoll" + this.name)) {
                            teamExists = true;
                        }
                    }
                    // 1.8 servers get no COLLISION_RULE option below, so collision for the player
                    // is switched off through the Spigot call instead.
                    if(Bukkit.getVersion().contains("1.8")) {
                        p.spigot().setCollidesWithEntities(false);
                    }
                    // Whether the team exists is checked now, but the team is created or filled 40
                    // ticks later (two seconds at 20 ticks per second); the task acts on the
                    // result of this earlier check.
                    final boolean finalTeamExists = teamExists;
                    new BukkitRunnable() {
                        @Override
                        public void run() {
                            if (finalTeamExists) {
                                Team t = p.getScoreboard().getTeam("nocoll" + Arena.this.name);
                                if(!Bukkit.getVersion().contains("1.8")) {
                                    t.setOption(Team.Option.COLLISION_RULE, Team.OptionStatus.NEVER);
                                }
                                t.setCanSeeFriendlyInvisibles(false);
                                t.addEntry(giant.getUniqueId().toString());
                                t.addEntry(p.getName());
                            } else {
                                Team t = p.getScoreboard().registerNewTeam("nocoll" + Arena.this.name);
                                if(!Bukkit.getVersion().contains("1.8")) {
                                    t.setOption(Team.Option.COLLISION_RULE, Team.OptionStatus.NEVER);
                                }
                                t.setCanSeeFriendlyInvisibles(false);
                                t.addEntry(giant.getUniqueId().toString());
                                t.addEntry(p.getName());
                            }
                        }
                    }.runTaskLater(Main.getPlugin(), 40);
                }
            }
        }
        if(!Bukkit.getVersion().contains("1.8")) {
            Location batLoc = Utils.getRightSide(giant.getEyeLocation(), 4.5).subtract(0, 2, 0);
            LivingEntity bat = (LivingEntity) location.getWorld().spawnEntity(batLoc,
                    EntityType.BAT);
            if(Bukkit.getVersion().contains("1.8"))
                bat.setNoDamageTicks(Integer.MAX_VALUE);
            else{
                bat.setAI(false);
                bat.setGliding(false);
                bat.setInvulnerable(true);
                bat.setSilent(true);
            }
            bat.setRemoveWhenFarAway(false);
            bat.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, Integer.MAX_VALUE, 999));
            // The fence is resolved through XMaterial so the same name works on servers before and
            // after the material renames.
            location.getBlock().setType(XMaterial.matchXMaterial("FENCE").get().parseMaterial());
            // Leash the bat to a hitch on the fence, then put back the block below it
            try {
                // Order of steps: mat is the fence just placed, the block below is saved as mat2
                // and cleared, the fence is set to air and back, the hitch is spawned, and the
                // block below is put back. Location.add changes the caller's object, so when every
                // step succeeds the location passed in ends one block below where it started. An
                // exception at any step is swallowed and leaves the blocks as they were at that
                // point.
                Material mat = location.getBlock().getType();
                location.add(0, -1, 0);
                Material mat2 = location.getBlock().getType();
                location.getBlock().setType(Material.AIR);
                location.add(0, 1, 0);
                location.getBlock().setType(Material.AIR);
                location.getBlock().setType(mat);
                bat.setLeashHolder(location.getWorld().spawn(location, LeashHitch.class));
                location.add(0, -1, 0).getBlock().setType(mat2);
            }catch (Exception e){ }
        }

    }

    /**
     * Takes every in-game and spectator name out of the collision team on the main scoreboard.
     * getTeam's result is used directly, so the team must exist there when this runs.
     */
    public void removeTeam(){
        for(String p: ingame){
            Bukkit.getScoreboardManager().getMainScoreboard().getTeam("nocoll" + name).removeEntry(p);
        }
        for(String p: spectators){
            Bukkit.getScoreboardManager().getMainScoreboard().getTeam("nocoll" + name).removeEntry(p);
        }
    }

    /**
     * Example: "worldborder:<location>:50" returns "worldborder"; a string with no colon returns
     * the whole string.
     */
    public String event(){
        if(eventString != null){
            return eventString.split(":")[0];
        }else{
            return null;
        }
    }

    /**
     * Parses the second colon part, so eventString must be non-null with at least two parts.
     */
    public Location getCenter(){
        return Main.getInstance().unserializeLocation2(eventString.split(":")[1]);
    }

    /**
     * Parses the third colon part: "...:75" gives 75. A non-integer part throws
     * NumberFormatException.
     */
    public int getRadius(){
        return Integer.valueOf(eventString.split(":")[2]);
    }

    /**
     * Fills every configured chest from the chest type named in the second part of its entry. Each
     * item line of the type is split on ':' and read by part count: five parts are material,
     * amount, enchantments, name and chance; four drop the name; three or fewer are material,
     * amount and chance. Kept items are then dropped into random slots.
     */
    public void defaultFill() {
        // An empty list only logs the setup hint to the console and fills nothing.
        if (chests.size() < 1) {
            // No chests
            Main.getInstance().getServer().getConsoleSender().sendMessage(Main.getInstance().chatColor("&7[&bSkyWars&7]&cYou don't have any chest configured on arena &b" + name + " &cyou can solve this by running command &b/arena addchest <arenaname> <defaultChestType> <refillChestType> &cwhile looking at a chest inside arena!"));
        } else {
            // Chests configured
            for (String str : chests) {
                String[] line = str.split(":");
                Location chestLoc = Main.getInstance().unserializeLocation2(line[0]);
                ChestType chesttype = Main.getInstance().getChestTypeManager().getChestTypeByName(line[1]);
                Block chest = chestLoc.getBlock();
                // An unknown type name is logged and the chest is left as it was, not cleared.
                if (chesttype == null) {
                    // null type
                    Main.getInstance().getServer().getConsoleSender().sendMessage(Main.getInstance().chatColor("&7[&bSkyWars&7]&cChestType " + line[1] + " doesn't exist on arena &b" + name + "!"));
                } else if (chest.getType() == Material.CHEST) {
                    // fill chest (a block that is no longer a chest is skipped)
                    Chest chestfill = (Chest) chest.getState();
                    // Clearing first removes items left from the previous game; the inventory gets
                    // only this fill's items.
                    chestfill.getBlockInventory().clear();
                    List<ItemStack> items = new ArrayList<>();
                    for (String itemstr : chesttype.getItems()) {
                        String[] itemsplit = itemstr.split(":");
                        // Example five-part line: "IRON_SWORD:1:null:&aBlade:40" gives one
                        // unenchanted iron sword named with color code &a, kept 40 times in 100.
                        if (itemsplit.length == 5) {
                            // A material part can carry data after a comma: "WOOL,14" is matched
                            // through XMaterial as "WOOL:14", and 14 is also passed on as the
                            // item's data.
                            String[] materialsplit = itemsplit[0].split(",");
                            Material material;
                            int materialdata = 0;
                            if (materialsplit.length > 1) {
                                materialdata = Integer.valueOf(materialsplit[1]);
                                material = XMaterial.matchXMaterial(materialsplit[0] + ":" + materialdata).get().parseMaterial();

                            } else {
                                material = XMaterial.matchXMaterial(itemsplit[0]).get().parseMaterial();

                            }
                            int amount = Integer.valueOf(itemsplit[1]);
                            List<String> enchantments = null;
                            // The literal "null" in any case means no enchantments; otherwise the
                            // part is a comma list whose entries are "NAME" or "NAME;level",
                            // resolved in createDisplayench.
                            if (!itemsplit[2].equalsIgnoreCase("null")) {
                                String[] enchantment = itemsplit[2].split(",");
                                enchantments = new ArrayList<>();
                                for (String enchant : enchantment) {
                                    enchantments.add(enchant);
                                }
                            }
                            String name = ChatColor.translateAlternateColorCodes('&', itemsplit[3]);
                            int chance = Integer.valueOf(itemsplit[4]);
                            int slot = (new Random().nextInt(27)) + 1;
                            // The draw is 1 to 100, so a chance of 30 keeps the item when the draw
                            // is 30 or less, 30 times in 100; 100 or more keeps it every time, and
                            // 0 or less never does.
                            if (chance >= (new Random().nextInt(100)) + 1) {
                                items.add(createDisplayench(material, slot, amount, name, enchantments, materialdata));
                            }
                        }
                        if (itemsplit.length == 4) {
                            String[] materialsplit = itemsplit[0].split(",");
                            Material material;
                            int materialdata = 0;
                            if (materialsplit.length > 1) {
                                materialdata = Integer.valueOf(materialsplit[1]);
                                material = XMaterial.matchXMaterial(materialsplit[0] + ":" + materialdata).get().parseMaterial();

                            } else {
                                material = XMaterial.matchXMaterial(itemsplit[0]).get().parseMaterial();
                            }
                            int amount = Integer.valueOf(itemsplit[1]);
                            List<String> enchantments = null;
                            if (!itemsplit[2].equalsIgnoreCase("null")) {
                                String[] enchantment = itemsplit[2].split(",");
                                enchantments = new ArrayList<>();
                                for (String enchant : enchantment) {
                                    enchantments.add(enchant);
                                }
                            }
                            int chance = Integer.valueOf(itemsplit[3]);
                            int slot = (new Random().nextInt(27)) + 1;
                            if (chance >= (new Random().nextInt(100)) + 1) {
                                items.add(createDisplayenchNoName(material, slot, amount, enchantments, materialdata));
                            }
                        }
                        // Lines in this branch need at least three parts, because the chance is
                        // read from itemsplit[2]; a two-part line throws
                        // ArrayIndexOutOfBoundsException.
                        if (itemsplit.length <= 3) {
                            String[] materialsplit = itemsplit[0].split(",");

                            // On servers whose version string contains "1.8", the comma part is
                            // always data; on other versions it names the potion type when the
                            // material is SPLASH_POTION.
                            if (Bukkit.getServer().getVersion().contains("1.8")) {
                                Material material;
                                int materialdata = 0;

                                if (materialsplit.length > 1) {
                                    materialdata = Integer.valueOf(materialsplit[1]);
                                    material = XMaterial.matchXMaterial(materialsplit[0] + ":" + materialdata).get().parseMaterial();
                                } else {
                                    material = XMaterial.matchXMaterial(itemsplit[0]).get().parseMaterial();
                                }
                                int amount = Integer.valueOf(itemsplit[1]);
                                List<String> enchantments = null;
                                int chance = Integer.valueOf(itemsplit[2]);
                                int slot = (new Random().nextInt(27)) + 1;
                                if (chance >= (new Random().nextInt(100)) + 1) {
                                    items.add(createDisplayenchNoName(material, slot, amount, enchantments, materialdata));
                                }
                            } else {
                                Material material;
                                int materialdata = 0;
                                String potionname = "";

                                // Example: "SPLASH_POTION,SPEED:2:50" gives two splash potions
                                // whose base type is SPEED, kept 50 times in 100; a bare
                                // "SPLASH_POTION" falls back to WEAKNESS.
                                if (materialsplit.length > 1) {
                                    material = XMaterial.matchXMaterial(materialsplit[0]).get().parseMaterial();
                                    if (!material.equals(XMaterial.matchXMaterial("SPLASH_POTION").get().parseMaterial())) {
                                        materialdata = Integer.valueOf(materialsplit[1]);
                                    } else {
                                        materialdata = 0;
                                        potionname = materialsplit[1];
                                    }
                                } else {
                                    material = XMaterial.matchXMaterial(itemsplit[0]).get().parseMaterial();
                                    if (!material.equals(XMaterial.matchXMaterial("SPLASH_POTION").get().parseMaterial())) {
                                        materialdata = 0;
                                        potionname = "";
                                    } else {
                                        materialdata = 0;
                                        potionname = "WEAKNESS";
                                    }
                                }
                                if (!material.equals(XMaterial.matchXMaterial("SPLASH_POTION").get().parseMaterial())) {
                                    int amount = Integer.valueOf(itemsplit[1]);
                                    List<String> enchantments = null;
                                    int chance = Integer.valueOf(itemsplit[2]);
                                    int slot = (new Random().nextInt(27)) + 1;
                                    if (chance >= (new Random().nextInt(100)) + 1) {
                                        items.add(createDisplayenchNoName(material, slot, amount, enchantments, materialdata));
                                    }
                                } else {
                                    int amount = Integer.valueOf(itemsplit[1]);
                                    // PotionType.valueOf needs the exact enum name, so a
                                    // misspelled potion name throws IllegalArgumentException and
                                    // stops the fill.
                                    ItemStack potion = new ItemStack(XMaterial.matchXMaterial("SPLASH_POTION").get().parseMaterial(), amount);
                                    PotionMeta potionMeta = (PotionMeta) potion.getItemMeta();
                                    potionMeta.setBasePotionData(new PotionData(PotionType.valueOf(potionname)));
                                    potion.setItemMeta(potionMeta);
                                    potion.setAmount(amount);
                                    int potionchance = Integer.valueOf(itemsplit[2]);
                                    if (potionchance >= (new Random().nextInt(100)) + 1) {
                                        items.add(potion);
                                    }
                                }
                            }
                        }
                    }
                    for (ItemStack item : items) {
                        // The slot is 1 to 26, so slot 0 of the 27-slot chest stays empty, and a
                        // later item that draws an occupied slot replaces the earlier one. Ten
                        // kept items can therefore end as fewer than ten stacks.
                        int slot = (new Random().nextInt(26)) + 1;
                        chestfill.getBlockInventory().setItem(slot, item);
                    }
                }
            }
        }
    }

    public Map<Location, String> getBlocksBreaked() {
        return blocksBreaked;
    }

    public List<Location> getBlocksPlaced() {
        return blocksPlaced;
    }

    /**
     * Reports each chest entry whose block is not a chest, using the location part split on "=":
     * "world=10=64=-3" prints world=world x=10 y=64 z=-3. A null chest list is skipped here,
     * unlike in the fill methods.
     */
    private void verifyChests() {
        if (chests != null) {
            for (String str : chests) {
                String[] line = str.split(":");
                Location chestLoc = Main.getInstance().unserializeLocation2(line[0]);
                String key = line[0];
                if (!chestLoc.getBlock().getType().equals(XMaterial.matchXMaterial("CHEST").get().parseMaterial())) {
                    Main.getInstance().getServer().getConsoleSender().sendMessage(Utils.prefix + Main.getInstance().chatColor(" &cBlock at location: &eworld=" + key.split("=")[0] + " x=" + key.split("=")[1] + " y=" + key.split("=")[2] + " z=" + key.split("=")[3] + " &cis not a chest! Arena setup has errors and might cause plugin malfunction."));
                }
            }
        }
    }

    /**
     * Refills every chest from the type named in the third part of its entry. The item-line
     * parsing below mirrors defaultFill step for step, so a change to the line format has to be
     * made in both. Unlike defaultFill, a missing type or a block that is no longer a chest is
     * skipped without a message.
     */
    public void Refill() {
        for (String str : chests) {
            String[] line = str.split(":");
            Location chestLoc = Main.getInstance().unserializeLocation2(line[0]);
            ChestType chesttype = Main.getInstance().getChestTypeManager().getChestTypeByName(line[2]);
            Block chest = chestLoc.getBlock();
            if (chest.getType() == Material.CHEST && chesttype != null) {
                // refill chest
                Chest chestfill = (Chest) chest.getState();
                // The chest is emptied before refilling, so items players left in it are gone
                // after a refill.
                chestfill.getBlockInventory().clear();
                List<ItemStack> items = new ArrayList<>();
                for (String itemstr : chesttype.getItems()) {
                    String[] itemsplit = itemstr.split(":");
                    if (itemsplit.length == 5) {
                        String[] materialsplit = itemsplit[0].split(",");
                        Material material;
                        int materialdata = 0;
                        if (materialsplit.length > 1) {
                            materialdata = Integer.valueOf(materialsplit[1]);
                            material = XMaterial.matchXMaterial(materialsplit[0] + ":" + materialdata).get().parseMaterial();
                        } else {
                            material = XMaterial.matchXMaterial(itemsplit[0]).get().parseMaterial();
                        }
                        int amount = Integer.valueOf(itemsplit[1]);
                        List<String> enchantments = null;
                        if (!itemsplit[2].equalsIgnoreCase("null")) {
                            String[] enchantment = itemsplit[2].split(",");
                            enchantments = new ArrayList<>();
                            for (String enchant : enchantment) {
                                enchantments.add(enchant);
                            }
                        }
                        String name = ChatColor.translateAlternateColorCodes('&', itemsplit[3]);
                        int chance = Integer.valueOf(itemsplit[4]);
                        // As in defaultFill, this slot is not where the item goes; the placement
                        // slot is drawn again in the loop at the end.
                        int slot = (new Random().nextInt(27)) + 1;
                        if (chance >= (new Random().nextInt(100)) + 1) {
                            items.add(createDisplayench(material, slot, amount, name, enchantments, materialdata));
                        }
                    }
                    if (itemsplit.length == 4) {
                        String[] materialsplit = itemsplit[0].split(",");
                        Material material;
                        int materialdata = 0;
                        if (materialsplit.length > 1) {
                            materialdata = Integer.valueOf(materialsplit[1]);
                            material = XMaterial.matchXMaterial(materialsplit[0] + ":" + materialdata).get().parseMaterial();
                        } else {
                            material = XMaterial.matchXMaterial(itemsplit[0]).get().parseMaterial();
                        }
                        int amount = Integer.valueOf(itemsplit[1]);
                        List<String> enchantments = null;
                        if (!itemsplit[2].equalsIgnoreCase("null")) {
                            String[] enchantment = itemsplit[2].split(",");
                            enchantments = new ArrayList<>();
                            for (String enchant : enchantment) {
                                enchantments.add(enchant);
                            }
                        }
                        int chance = Integer.valueOf(itemsplit[3]);
                        int slot = (new Random().nextInt(27)) + 1;
                        if (chance >= (new Random().nextInt(100)) + 1) {
                            items.add(createDisplayenchNoName(material, slot, amount, enchantments, materialdata));
                        }
                    }
                    // Same three-part rules as defaultFill: the version decides whether a comma
                    // part is data or a potion name, and the line needs a chance in its third
                    // part.
                    if (itemsplit.length <= 3) {
                        String[] materialsplit = itemsplit[0].split(",");

                        if (Bukkit.getServer().getVersion().contains("1.8")) {
                            Material material;
                            int materialdata = 0;

                            if (materialsplit.length > 1) {
                                materialdata = Integer.valueOf(materialsplit[1]);
                                material = XMaterial.matchXMaterial(materialsplit[0] + ":" + materialdata).get().parseMaterial();
                            } else {
                                material = XMaterial.matchXMaterial(itemsplit[0]).get().parseMaterial();
                            }
                            int amount = Integer.valueOf(itemsplit[1]);
                            List<String> enchantments = null;
                            int chance = Integer.valueOf(itemsplit[2]);
                            int slot = (new Random().nextInt(27)) + 1;
                            if (chance >= (new Random().nextInt(100)) + 1) {
                                items.add(createDisplayenchNoName(material, slot, amount, enchantments, materialdata));
                            }
                        } else {
                            Material material;
                            int materialdata = 0;
                            String potionname = "";

                            if (materialsplit.length > 1) {
                                material = XMaterial.matchXMaterial(materialsplit[0]).get().parseMaterial();
                                if (!material.equals(XMaterial.matchXMaterial("SPLASH_POTION").get().parseMaterial())) {
                                    materialdata = Integer.valueOf(materialsplit[1]);
                                } else {
                                    materialdata = 0;
                                    potionname = materialsplit[1];
                                }
                            } else {
                                material = XMaterial.matchXMaterial(itemsplit[0]).get().parseMaterial();
                                if (!material.equals(XMaterial.matchXMaterial("SPLASH_POTION").get().parseMaterial())) {
                                    materialdata = 0;
                                    potionname = "";
                                } else {
                                    materialdata = 0;
                                    potionname = "WEAKNESS";
                                }
                            }
                            if (!material.equals(XMaterial.matchXMaterial("SPLASH_POTION").get().parseMaterial())) {
                                int amount = Integer.valueOf(itemsplit[1]);
                                List<String> enchantments = null;
                                int chance = Integer.valueOf(itemsplit[2]);
                                int slot = (new Random().nextInt(27)) + 1;
                                if (chance >= (new Random().nextInt(100)) + 1) {
                                    items.add(createDisplayenchNoName(material, slot, amount, enchantments, materialdata));
                                }
                            } else {
                                int amount = Integer.valueOf(itemsplit[1]);
                                ItemStack potion = new ItemStack(XMaterial.matchXMaterial("SPLASH_POTION").get().parseMaterial(), amount);
                                PotionMeta potionMeta = (PotionMeta) potion.getItemMeta();
                                potionMeta.setBasePotionData(new PotionData(PotionType.valueOf(potionname)));
                                potion.setItemMeta(potionMeta);
                                potion.setAmount(amount);
                                int potionchance = Integer.valueOf(itemsplit[2]);
                                if (potionchance >= (new Random().nextInt(100)) + 1) {
                                    items.add(potion);
                                }
                            }
                        }
                    }
                }
                for (ItemStack item : items) {
                    // Slots 1 to 26 again, with later items replacing earlier ones in the same
                    // slot.
                    int slot = (new Random().nextInt(26)) + 1;
                    chestfill.getBlockInventory().setItem(slot, item);
                }
            }
        }
    }

    public List<ArmorStand> getOpenedChests() {
        return opened;
    }

    public List<ArmorStand> getEmptyChests() {
        return empty;
    }

    /**
     * Each opened-chest stand shows the timer's formatted time in green (&a); called repeatedly,
     * it keeps the names in step with the countdown.
     */
    public void updateOpenedChestsTime() {
        for (ArmorStand stand : this.opened) {
            stand.setCustomName(ChatColor.translateAlternateColorCodes('&', "&a" + this.getTimer().formatTime()));
        }
    }

    /**
     * Removes the stands from the world; the two lists are not cleared here.
     */
    public void removeArmorStands() {
        for (ArmorStand stand : this.opened) {
            stand.remove();
        }
        for (ArmorStand stand : this.empty) {
            stand.remove();
        }
    }

    /**
     * Builds one chest item. The data goes through (short)(byte), so 300 becomes 44 and 200
     * becomes -56, while 0 to 127 pass unchanged. Enchanted books put their enchantments on an
     * EnchantmentStorageMeta fetched from the item, and other items use addEnchant. Each
     * enchantment is added with the level restriction ignored, so levels above the normal maximum
     * are kept.
     */
    public ItemStack createDisplayench(Material mat, int slot, int amount, String name, List<String> enchantment, int matData) {
        ItemStack ib = new ItemStack(mat, amount, (short) (byte) matData);
        ib.setAmount(amount);
        ItemMeta ibmeta = ib.getItemMeta();
        ibmeta.setDisplayName(name);
        EnchantmentStorageMeta meta = null;
        if (enchantment != null) {
            for (String enchant : enchantment) {
                String[] parts = enchant.split(";");
                // "NAME;3" gives level 3 and a plain "NAME" gives level 1; the name is resolved
                // with Enchantment.getByName, which expects the Bukkit enchantment names.
                if (parts.length > 1) {
                    if (mat.equals(Material.ENCHANTED_BOOK)) {
                        if (meta == null) meta = (EnchantmentStorageMeta) ib.getItemMeta();
                        meta.addStoredEnchant(Enchantment.getByName(parts[0]), Integer.valueOf(parts[1]), true);
                    } else {
                        ibmeta.addEnchant(Enchantment.getByName(parts[0]), Integer.valueOf(parts[1]), true);
                    }
                } else {
                    if (mat.equals(Material.ENCHANTED_BOOK)) {
                        if (meta == null) meta = (EnchantmentStorageMeta) ib.getItemMeta();
                        meta.addStoredEnchant(Enchantment.getByName(parts[0]), 1, true);
                    } else {
                        ibmeta.addEnchant(Enchantment.getByName(parts[0]), 1, true);
                    }
                }
            }
        }
        // Only one of the two metas is applied: the storage meta when any book enchantment was
        // added, otherwise the meta carrying the display name and ordinary enchantments.
        if (meta != null) {
            ib.setItemMeta(meta);
        } else {
            ib.setItemMeta(ibmeta);
        }
        return ib;
    }

    /**
     * Same as createDisplayench without setting a display name; the data byte and enchantment
     * rules are identical.
     */
    public ItemStack createDisplayenchNoName(Material mat, int slot, int amount, List<String> enchantment, int matData) {
        ItemStack ib = new ItemStack(mat, amount, (short) (byte) matData);
        ib.setAmount(amount);
        ItemMeta ibmeta = ib.getItemMeta();
        EnchantmentStorageMeta meta = null;
        if (enchantment != null) {
            for (String enchant : enchantment) {
                String[] parts = enchant.split(";");
                if (parts.length > 1) {
                    if (mat.equals(Material.ENCHANTED_BOOK)) {
                        if (meta == null) meta = (EnchantmentStorageMeta) ib.getItemMeta();
                        meta.addStoredEnchant(Enchantment.getByName(parts[0]), Integer.valueOf(parts[1]), true);
                    } else {
                        ibmeta.addEnchant(Enchantment.getByName(parts[0]), Integer.valueOf(parts[1]), true);
                    }
                } else {
                    if (mat.equals(Material.ENCHANTED_BOOK)) {
                        if (meta == null) meta = (EnchantmentStorageMeta) ib.getItemMeta();
                        meta.addStoredEnchant(Enchantment.getByName(parts[0]), 1, true);
                    } else {
                        ibmeta.addEnchant(Enchantment.getByName(parts[0]), 1, true);
                    }
                }
            }
        }
        if (meta != null) {
            ib.setItemMeta(meta);
        } else {
            ib.setItemMeta(ibmeta);
        }
        return ib;
    }


    public Timer getTimer() {
        return this.timer;
    }

    public String getName() {
        return this.name;
    }

    public List<String> getIngame() {
        return this.ingame;
    }

    public List<String> getSpectators() {
        return this.spectators;
    }

    public int getMaxPlayers() {
        return this.maxPlayers;
    }

    /**
     * Changes the capacity checks and the %max% value on signs; the teams list built in the
     * constructor keeps the size it had.
     */
    public void SetMaxPlayers(int maxPlayers) {
        this.maxPlayers = maxPlayers;
    }

    public GameState getState() {
        return this.state;
    }

    public void SetState(GameState state) {
        this.state = state;
    }

    /**
     * Sends only to in-game names, not spectators, after translating & color codes. Each name must
     * resolve to a player, since isOnline is called on the lookup result directly.
     */
    public void broadcast(String msg) {
        if (this.ingame.size() >= 1) {
            for (String players : this.ingame) {
                if (Bukkit.getPlayer(players).isOnline()) {
                    Bukkit.getPlayer(players).sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
                }
            }
        }
    }

    /**
     * Sends every line of the list to each online in-game player, in list order, with & codes
     * translated.
     */
    public void broadcastList(List<String> list) {
        if (this.ingame.size() >= 1) {
            for (String players : this.ingame) {
                if (Bukkit.getPlayer(players).isOnline()) {
                    for (String msg : list) {
                        Bukkit.getPlayer(players).sendMessage(ChatColor.translateAlternateColorCodes('&', msg));
                    }
                }
            }
        }

    }

    /**
     * Volume 1 with pitch 10, at each in-game player's own location; every name must resolve to a
     * player.
     */
    public void sendSound(Sound sound) {
        for (String players : this.ingame) {
            Bukkit.getPlayer(players).playSound(Bukkit.getPlayer(players).getLocation(), sound, 1F, 10F);
        }
    }

    /**
     * Title and subtitle both get & codes translated; every in-game name must resolve to a player.
     */
    public void sendTitle(String title, String subtitle) {
        for (String players : this.ingame) {
            Bukkit.getPlayer(players).sendTitle(ChatColor.translateAlternateColorCodes('&', title), ChatColor.translateAlternateColorCodes('&', subtitle));
        }
    }

    public Location getLobbySpawn() {
        return this.lobbySpawn;
    }

    public void setLobbySpawn(Location loc) {
        this.lobbySpawn = loc;
    }

    public List<Location> getSpawns() {
        return this.spawns;
    }

    public void setSpawns(List<Location> spawns) {
        this.spawns = spawns;
    }

    public void addSpawn(Location loc) {
        this.spawns.add(loc);
    }

    public void removeSpawn(Location loc) {
        this.spawns.remove(loc);
    }

    public Map<String, Integer> getKills() {
        return this.kills;
    }

    /**
     * INGAME and REFILL share the "InGame" message, and every state other than LOBBY, STARTING,
     * INGAME and REFILL uses "End".
     */
    public String getCustomState() {
        String gameState = null;
        if (getState() == GameState.LOBBY) {
            gameState = SettingsManager.getMessage().getString("GameState.Lobby");
        } else if (getState() == GameState.STARTING) {
            gameState = SettingsManager.getMessage().getString("GameState.Starting");
        } else if (getState() == GameState.INGAME || getState() == GameState.REFILL) {
            gameState = SettingsManager.getMessage().getString("GameState.InGame");
        } else {
            gameState = SettingsManager.getMessage().getString("GameState.End");
        }
        return Main.getInstance().chatColor(gameState);
    }

    public void updateSign() {
        if(signs != null) {
            String gameType;
            if(getTeamSize() == 1) {
                gameType = Main.getInstance().chatColor(SettingsManager.getMessage().getString("Signs.solo"));
            } else {
                gameType = Main.getInstance().chatColor(SettingsManager.getMessage().getString("Signs.team"));
            }

            for(Sign sign : signs) {
                List<String> oldlist = SettingsManager.getMessage().getStringList("CustomJoinSign");
                List<String> newlist = new ArrayList<>();
                for(String string : oldlist) {
                    // Placeholders are replaced before & codes are translated, so codes inside the
                    // arena name or state text are translated too.
                    newlist.add(ChatColor.translateAlternateColorCodes('&', string
                            .replace("%arena%", name)
                            .replace("%gamestate%", getCustomState())
                            .replace("%ingame%", ingame.size() + "")
                            .replace("%max%", getMaxPlayers() * teamSize + "")
                            .replace("%gametype%", gameType)));
                }

                sign.setLine(0, newlist.get(0));
                sign.setLine(1, newlist.get(1));
                sign.setLine(2, newlist.get(2));
                sign.setLine(3, newlist.get(3));

                // setLine works on the sign's BlockState snapshot; update() writes the four lines
                // to the block in the world.
                sign.update();

                if(getState() == GameState.STARTING) {
                    updateGlass(sign.getLocation().getBlock(), (byte) Utils.startingGlass);
                }

                if(getState() == GameState.INGAME) {
                    updateGlass(sign.getLocation().getBlock(), (byte) Utils.ingameGlass);
                }

                if(getState() == GameState.END) {
                    updateGlass(sign.getLocation().getBlock(), (byte) Utils.endGlass);
                }

                if(getState() == GameState.LOBBY) {
                    updateGlass(sign.getLocation().getBlock(), (byte) Utils.lobbyGlass);
                }
            }
        }
    }

    /**
     * The data byte comes from the Utils color settings passed by updateSign.
     */
    @SuppressWarnings("deprecation")
    private void updateGlass(Block block, byte data) {
        // Versions whose string does not contain 1.14 to 1.17 read the attached face from the
        // legacy sign data and recolor only the block the sign hangs on, setting its data byte
        // after the type.
        if(!Bukkit.getVersion().contains("1.14") && !Bukkit.getVersion().contains("1.15") && !Bukkit.getVersion().contains("1.16") && !Bukkit.getVersion().contains("1.17")) {
            Block b = block.getRelative(((org.bukkit.material.Sign) ((Sign)block.getState()).getData()).getAttachedFace());
            b.setType(XMaterial.matchXMaterial("STAINED_GLASS:" + data).get().parseMaterial());
            b.setData(data);
        } else {
            // On 1.14 to 1.17 the attached face is not read; every non-air block among the sign's
            // four horizontal neighbours becomes stained glass, matched through XMaterial with the
            // data in its name.
            List<Block> blocks = new ArrayList<>();
            blocks.add(block.getRelative(BlockFace.EAST));
            blocks.add(block.getRelative(BlockFace.NORTH));
            blocks.add(block.getRelative(BlockFace.SOUTH));
            blocks.add(block.getRelative(BlockFace.WEST));

            for(Block b : blocks) {
                if(b.getType() != Material.AIR) {
                    b.setType(XMaterial.matchXMaterial("STAINED_GLASS:" + data).get().parseMaterial());
                }
            }
        }
    }

    /**
     * Refreshes the in-game boards. Each board must have the kills, state and event teams that
     * inGameScore and inGameScoreTeams create, and each player name must be in kills, since the
     * value's toString is called.
     */
    public void updateScoreBoards() {
        for(String playerName : scoreBoards.keySet()) {
            Scoreboard board = scoreBoards.get(playerName);

            Team kills = board.getTeam("kills");
            kills.setSuffix(ChatColor.GREEN + "" + this.kills.get(playerName).toString());

            Team state = board.getTeam("state");
            state.setSuffix(ChatColor.GREEN + "" + getIngame().size());

            if(getState() == GameState.INGAME) {
                Team event = board.getTeam("event");
                // The timer's refill flag decides the label: while it is true the countdown shows
                // as GameEnd, otherwise as Refill.
                if (getTimer().getRefill()) {
                    event.setPrefix(ChatColor.GREEN + "GameEnd " + getTimer().formatTime());
                } else {
                    event.setPrefix(ChatColor.GREEN + "Refill " + getTimer().formatTime());
                }
            }

            // In STARTING and END the event line shows the Starting or GameEnd countdown instead.
            if(getState() == GameState.STARTING) {
                Team teamsLeftNumber = board.getTeam("state");
                teamsLeftNumber.setSuffix(ChatColor.GREEN + "" + getIngame().size());

                Team nextEvent = board.getTeam("event");
                nextEvent.setPrefix(ChatColor.GREEN + "Starting " + getTimer().formatTime());
            }

            if(getState() == GameState.END) {
                Team teamsLeftNumber = board.getTeam("state");
                teamsLeftNumber.setSuffix(ChatColor.GREEN + "" + getIngame().size());

                Team nextEvent = board.getTeam("event");
                nextEvent.setPrefix(ChatColor.GREEN + "GameEnd " + getTimer().formatTime());
            }
        }
    }

    /**
     * Refreshes the lobby boards, which need the time and coins teams from lobbyScore; each name
     * must resolve to a player for the money lookup.
     */
    public void updateInLobby() {
        for(String playerName : scoreBoards.keySet()) {
            Scoreboard board = scoreBoards.get(playerName);

            Team players = board.getTeam("time");
            players.setSuffix(ChatColor.GREEN + "" + getTimer().formatTime());

            Team coins = board.getTeam("coins");
            coins.setSuffix(ChatColor.GREEN + "" + Main.getInstance().getPlayerDataManager().getData(Bukkit.getPlayer(playerName)).getMoney());
        }
    }

    /**
     * Only drops the map entry; the player's client keeps showing the board until another is set.
     */
    public void removeScoreBoard(String name) {
        scoreBoards.remove(name);
    }

    public Map<Location, CBlock> getCuboidBlocks() {
        return blocks;
    }

    /**
     * Rebuilds the block map from the arena file in the same x:y:z:MATERIAL[:data] format the
     * constructor reads, taking the world from the text before the first ", " in the cuboid's
     * string form.
     */
    @SuppressWarnings("deprecation")
    public void regenerateCuboidBlocks() {
        blocks = new HashMap<>();
        for(String s : SettingsManager.getArenas().getString("arenas."+name+".blocks").replace("[", "").replace("]", "").split(", ")) {
            String[] b = s.split(":");
            blocks.put(new Location(Bukkit.getWorld(cuboid.toString().split(", ")[0]), Double.valueOf(b[0]), Double.valueOf(b[1]), Double.valueOf(b[2])), new CBlock(b[3], b.length > 4 ? Byte.valueOf(b[4]) : 0));
        }
    }

    /**
     * Places glass two blocks below each spawn; getBlock floors the coordinates, so a spawn at y
     * 100.5 puts glass at block y 98. breakBase sets the same blocks to air.
     */
    public void generateBase() {
        for(Location loc : spawns) {
            new Location(loc.getWorld(), loc.getX(), loc.getY() - 2, loc.getZ()).getBlock().setType(Material.GLASS);
        }
    }

    public void breakBase() {
        for(Location loc : spawns) {
            new Location(loc.getWorld(), loc.getX(), loc.getY() - 2, loc.getZ()).getBlock().setType(Material.AIR);
        }
    }

    /**
     * getCenter parses the event string again, so this needs an event string with a location part.
     */
    public void resetBorder() {
        getCenter().getWorld().getWorldBorder().reset();
    }

    /**
     * Builds a fresh in-game sidebar for a solo player. Each line is a team whose single entry is
     * a unique color code, which shows as an empty line name; the visible text sits in the team's
     * prefix and suffix, so the update methods change only those. Scores 13 down to 2 fix the line
     * order from top to bottom.
     */
    public void inGameScore(Player p) {
        Scoreboard sc = Bukkit.getScoreboardManager().getNewScoreboard();
        final Objective objective = sc.registerNewObjective("stats", "dummy");


        objective.setDisplaySlot(DisplaySlot.SIDEBAR);
        objective.setDisplayName(ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Scoreboard.in-game.title")));


        Team name = sc.registerNewTeam("name");
        DateFormat df = new SimpleDateFormat("MM/dd/yy");
        Date now = new Date();
        // Every line needs a distinct entry string, so each line uses a different ChatColor code.
        name.addEntry(ChatColor.RED.toString());
        name.setPrefix(ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Scoreboard-GameType.solo") + " "));
        name.setSuffix(ChatColor.GRAY + "" + df.format(now));
        objective.getScore(ChatColor.RED.toString()).setScore(13);

        Team blank1 = sc.registerNewTeam("blank1");
        blank1.addEntry(ChatColor.BLUE.toString());
        objective.getScore(ChatColor.BLUE.toString()).setScore(12);

        Team nextEvent = sc.registerNewTeam("next-event");
        nextEvent.addEntry(ChatColor.GREEN.toString());
        nextEvent.setPrefix(ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Scoreboard.in-game.tags.next-event")));
        objective.getScore(ChatColor.GREEN.toString()).setScore(11);

        Team event = sc.registerNewTeam("event");
        event.addEntry(ChatColor.BLACK.toString());
        // The first event text always reads "Refill"; updateScoreBoards switches it to GameEnd or
        // Starting on later refreshes.
        event.setPrefix(ChatColor.GREEN + "Refill " + getTimer().formatTime());
        objective.getScore(ChatColor.BLACK.toString()).setScore(10);

        Team blank2 = sc.registerNewTeam("blank2");
        blank2.addEntry(ChatColor.AQUA.toString());
        objective.getScore(ChatColor.AQUA.toString()).setScore(9);

        Team state = sc.registerNewTeam("state");
        state.addEntry(ChatColor.YELLOW.toString());
        state.setPrefix(ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Scoreboard.in-game.tags.players-left")));
        state.setSuffix(ChatColor.GREEN + "" + getIngame().size());
        objective.getScore(ChatColor.YELLOW.toString()).setScore(8);

        Team blank3 = sc.registerNewTeam("blank3");
        blank3.addEntry(ChatColor.LIGHT_PURPLE.toString());
        objective.getScore(ChatColor.LIGHT_PURPLE.toString()).setScore(7);

        Team kills = sc.registerNewTeam("kills");
        kills.addEntry(ChatColor.WHITE.toString());
        kills.setPrefix(ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Scoreboard.in-game.tags.kills")));
        // The kills map entry is concatenated directly, so a player with no entry shows the text
        // "null" here.
        kills.setSuffix(ChatColor.GREEN + "" + this.kills.get(p.getName()));
        objective.getScore(ChatColor.WHITE.toString()).setScore(6);

        Team blank4 = sc.registerNewTeam("blank4");
        blank4.addEntry(ChatColor.DARK_AQUA.toString());
        objective.getScore(ChatColor.DARK_AQUA.toString()).setScore(5);

        Team map = sc.registerNewTeam("map");
        map.addEntry(ChatColor.DARK_RED.toString());
        map.setPrefix(ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Scoreboard.in-game.tags.map")));
        map.setSuffix(ChatColor.GREEN + this.name);
        objective.getScore(ChatColor.DARK_RED.toString()).setScore(4);

        Team blank5 = sc.registerNewTeam("blank5");
        blank5.addEntry(ChatColor.DARK_BLUE.toString());
        objective.getScore(ChatColor.DARK_BLUE.toString()).setScore(3);

        Team footer = sc.registerNewTeam("footer");
        footer.addEntry(ChatColor.DARK_GREEN.toString());
        String footertext = SettingsManager.getMessage().getString("Scoreboard.in-game.footer");
        // Team prefixes hold at most 16 characters on older servers, so longer footers are split
        // across prefix and suffix.
        if(footertext.length() <= 16) {
            footer.setPrefix(ChatColor.translateAlternateColorCodes('&', footertext));
        } else {
            // Example: a 20-character footer gives characters 0 to 15 in the prefix and 16 to 19
            // in the suffix. Only the first two chunks are used, so anything beyond 32 characters
            // is dropped.
            footer.setPrefix(ChatColor.translateAlternateColorCodes('&', splitByNumber(footertext, 16)[0]));
            footer.setSuffix(ChatColor.translateAlternateColorCodes('&', splitByNumber(footertext, 16)[1]));
        }
        objective.getScore(ChatColor.DARK_GREEN.toString()).setScore(2);

        // The player's previous board in the map is replaced, and the player's client is switched
        // to the new one.
        scoreBoards.remove(p.getName());
        scoreBoards.put(p.getName(), sc);
        p.setScoreboard(sc);
    }

    /**
     * Sets the event line of every stored board to the GameEnd countdown, whatever the state; each
     * board needs an event team.
     */
    public void inGameScoreboardUpdate() {
        for(String playerName : scoreBoards.keySet()) {
                Scoreboard bd = scoreBoards.get(playerName);
                Team refill = bd.getTeam("event");
                refill.setPrefix(ChatColor.GREEN + "" + "GameEnd " + getTimer().formatTime());
        }
    }

    /**
     * The name must belong to an online player. The name is removed from spectators only; ingame,
     * kills and team membership are not changed here.
     */
    public void leave(String name) {
        Player p = Bukkit.getPlayer(name);
        scoreBoards.remove(p.getName());
        Main.getInstance().getPlayerDataManager().getData(p).setArena(null);
        // A hit counts only for the game it was made in.
        Main.getInstance().getPlayerDataManager().getData(p).setLastDamage(null);
        if(spectators.contains(p.getName()))
            spectators.remove(p.getName());
        p.getInventory().clear();
        // Passing null clears all armor slots; together with the clear above, the player leaves
        // with an empty inventory.
        p.getInventory().setArmorContents(null);
        // Clears the sidebar slot of whatever board the player is showing, since this arena's
        // board was already dropped from the map.
        p.getScoreboard().clearSlot(DisplaySlot.SIDEBAR);
    }

    /**
     * One large-ball firework of the given color at the player's position, with power 2.
     */
    public void fireworks(Player player, Color color) {
        final Firework f = player.getWorld().spawn(player.getLocation(), Firework.class);
        FireworkMeta fm = f.getFireworkMeta();
        fm.addEffects(FireworkEffect.builder().withColor(color).with(FireworkEffect.Type.BALL_LARGE).build());
        fm.setPower(2);
        f.setFireworkMeta(fm);
    }

    public void addBlock(Location loc) {
        blocksPlaced.add(loc);
    }
    /**
     * Lookup by Location.equals, so the world and all three coordinates must match a stored
     * location exactly.
     */
    public boolean isBlock(Location location) {
        return blocksPlaced.contains(location);
    }
    public void removeBlock(Location loc) {
        blocksPlaced.remove(loc);
    }
    /**
     * Undoes a game's builds in a fixed order: placed blocks become air first, then the TNT
     * locations get their saved materials back, then tracked entities are removed. Because the TNT
     * restore comes second, a location in both lists ends with its saved material rather than air.
     */
    public void undoBuilds() {
        for(Location loc : blocksPlaced) {
            loc.getBlock().setType(Material.AIR);
        }
        blocksPlaced.clear();
        if(tntLocation.size() >= 1) {
            // Index i of tntLocation is paired with index i of tntMaterial, so the material list
            // must be at least as long as the location list.
            for (int i = 0; i < tntLocation.size(); i++) {
                Location loc = tntLocation.get(i);
                Material material = tntMaterial.get(i);
                loc.getBlock().setType(material);
            }
            tntLocation.clear();
            tntMaterial.clear();
        }
        if(entities.size() >= 1) {
            for(LivingEntity livingEntity : entities) {
                livingEntity.remove();
            }
            entities.clear();
        }
        placedtnt.clear();
    }
    //--------------------------------Undo Breaks--------------------------------//
    public void addBlockBreaked(Location loc, String type) {
        // Example value "STONE:3"; a second call for the same location replaces the first, so only
        // the latest value is restored.
        blocksBreaked.put(loc, type);
    }

    public List<Location> getTnt() {
        return tntLocation;
    }
    public List<Material> getTntMaterial() {
        return tntMaterial;

    }

    public List<LivingEntity> getLivingEntities() {
        return entities;
    }

    /**
     * Restores every broken block from its "MATERIAL:data" value, then clears the map.
     * Material.valueOf needs a current enum name, and the data must fit a byte, from -128 to 127.
     */
    public void undoBreaks() {
        for(Location loc : blocksBreaked.keySet()) {
            String mat = blocksBreaked.get(loc);
            String[] brokenBlock = mat.split(":");
            Material material = Material.valueOf(brokenBlock[0]);
            Byte data = Byte.valueOf(brokenBlock[1]);
            // The data is written before and after setType, because setType gives the new block
            // default data; the second write is the one that sticks.
            loc.getBlock().setData((byte) data);
            loc.getBlock().setType(material);
            loc.getBlock().setData((byte) data);
        }
        blocksBreaked.clear();

    }

    public ChestType getChestType() {
        return chestType;
    }
    public void setChestType(ChestType chestType) {
        this.chestType = chestType;
    }

    public ChestType getRefillChestType() {
        return refillChestType;
    }
    public void setRefillChestType(ChestType refillChestType) {
        this.refillChestType = refillChestType;
    }

    public List<String> getChests() {
        return chests;
    }
    public void setChests(List<String> chests) {
        this.chests = chests;
    }
    public void addChests(String loc) {
        chests.add(loc);
    }



    public Location getSpectatorsSpawn() {
        return spectatorsSpawn;
    }
    public void setSpectatorsSpawn(Location specspawn) {
        this.spectatorsSpawn = specspawn;
    }



    //--------------------------------Inventories--------------------------------//


    public Inventory spectatorsTeleporter(){
        // A 27-slot menu with one player head per in-game name; addItem fills the first free slot,
        // so names past the 27th do not appear.
        Inventory inv = Bukkit.createInventory(null, 27, ChatColor.translateAlternateColorCodes('&',SettingsManager.getMessage().getString("Items.spectators.teleporter-menu")));
        for(String name : getIngame()) {
            ItemStack skull = new ItemStack(XMaterial.matchXMaterial("SKULL_ITEM").get().parseMaterial(), 1, (byte) 3);
            SkullMeta itemMeta = (SkullMeta) skull.getItemMeta();
            itemMeta.setDisplayName(ChatColor.GREEN + name);
            // setOwner takes the player name, so the head shows that player's skin.
            itemMeta.setOwner(name);
            skull.setItemMeta(itemMeta);
            inv.addItem(skull);
        }
        return inv;
    }
    public Inventory spectatorsSettings() {
        // Speed choices sit in slots 11 to 15 of the 36-slot menu, from no speed (leather boots)
        // up to speed 4 (diamond boots); the item names come from the message file.
        Inventory settings = Bukkit.createInventory(null, 36, ChatColor.translateAlternateColorCodes('&',SettingsManager.getMessage().getString("Items.spectators.spectators-settings-menu")));

        ItemStack nope = new ItemStack(XMaterial.matchXMaterial("LEATHER_BOOTS").get().parseMaterial());
        ItemMeta nopeMeta = nope.getItemMeta();
        nopeMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&',SettingsManager.getMessage().getString("Items.spectators.no-speed")));
        nope.setItemMeta(nopeMeta);
        settings.setItem(11, nope);

        ItemStack speed1 = new ItemStack(XMaterial.matchXMaterial("CHAINMAIL_BOOTS").get().parseMaterial());
        ItemMeta speed1Meta = speed1.getItemMeta();
        speed1Meta.setDisplayName(ChatColor.translateAlternateColorCodes('&',SettingsManager.getMessage().getString("Items.spectators.speed-1")));
        speed1.setItemMeta(speed1Meta);
        settings.setItem(12, speed1);

        ItemStack speed2 = new ItemStack(XMaterial.matchXMaterial("IRON_BOOTS").get().parseMaterial());
        ItemMeta speed2Meta = speed2.getItemMeta();
        speed2Meta.setDisplayName(ChatColor.translateAlternateColorCodes('&',SettingsManager.getMessage().getString("Items.spectators.speed-2")));
        speed2.setItemMeta(speed2Meta);
        settings.setItem(13, speed2);

        ItemStack speed3 = new ItemStack(XMaterial.matchXMaterial("GOLD_BOOTS").get().parseMaterial());
        ItemMeta speed3Meta = speed3.getItemMeta();
        speed3Meta.setDisplayName(ChatColor.translateAlternateColorCodes('&',SettingsManager.getMessage().getString("Items.spectators.speed-3")));
        speed3.setItemMeta(speed3Meta);
        settings.setItem(14, speed3);

        ItemStack speed4 = new ItemStack(XMaterial.matchXMaterial("DIAMOND_BOOTS").get().parseMaterial());
        ItemMeta speed4Meta = speed4.getItemMeta();
        speed4Meta.setDisplayName(ChatColor.translateAlternateColorCodes('&',SettingsManager.getMessage().getString("Items.spectators.speed-4")));
        speed4.setItemMeta(speed4Meta);
        settings.setItem(15, speed4);

        return settings;
    }


    //--------------------------------CustomItems--------------------------------//
    public ItemStack kitSelector() {
        // The config value is "MATERIAL" or "MATERIAL:data": "COMPASS" becomes data 0 and is
        // matched as "COMPASS:0", while a value with three parts keeps data 0 because only
        // two-part values are read.
        String[] kit = Main.getInstance().getConfig().getString("Arena-Items.kit-selector").split(":");
        int data = 0;
        if (kit.length == 2) {
            data = Integer.valueOf(kit[1]);
        }
        ItemStack item = new ItemStack(XMaterial.matchXMaterial(kit[0] + ":" + data).get().parseMaterial(), 1, (byte) data);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(ChatColor.translateAlternateColorCodes('&',SettingsManager.getMessage().getString("Items.lobby.kit-selector")));
        item.setItemMeta(meta);
        return item;
    }


    //Menu for selecting the kit
    public Inventory kitSelection() {
        // A 27-slot menu filled in order from the kit manager's display items.
        Inventory inventory = Bukkit.createInventory(null, 27, ChatColor.translateAlternateColorCodes('&',SettingsManager.getMessage().getString("Items.lobby.kit-selector-menu")));
        for (ItemStack items : Main.getInstance().getKitManager().displayItems()) {
            inventory.addItem(items);
        }
        return inventory;
    }

    public ItemStack shopSelector() {
        // Same "MATERIAL" or "MATERIAL:data" format as the kit selector item, with the shop name
        // from the message file.
        String[] shop = Main.getInstance().getConfig().getString("Arena-Items.shop-selector").split(":");
        int data = 0;
        if (shop.length == 2) {
            data = Integer.valueOf(shop[1]);
        }
        ItemStack item = new ItemStack(XMaterial.matchXMaterial(shop[0] + ":" + data).get().parseMaterial(), 1, (byte) data);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(ChatColor.translateAlternateColorCodes('&',SettingsManager.getMessage().getString("Items.shop.shop")));
        item.setItemMeta(meta);
        return item;
    }

    /**
     * Builds the framed 54-slot shop menu with six buttons. Each button material comes from the
     * config as "MATERIAL" or "MATERIAL:data" and goes through Material.valueOf, not XMaterial, so
     * the names must be the running server's own enum names.
     */
    public Inventory swMenu(Player p) {
        Inventory i = inv(54, ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Items.shop.shop-menu")));
        ItemStack itemStack0;
        String[] kitsMaterial = Main.getInstance().getConfig().getString("GUI-Inventories.Shop.kits").split(":");
        // A second part is parsed with Byte.valueOf, so it must be between -128 and 127.
        if(kitsMaterial.length > 1){
            itemStack0 = new ItemStack(Material.valueOf(kitsMaterial[0]), 1, Byte.valueOf(kitsMaterial[1]));
        } else {
            itemStack0 = new ItemStack(Material.valueOf(kitsMaterial[0]));
        }

        ItemMeta itemMeta0 = itemStack0.getItemMeta();
        itemMeta0.setDisplayName(ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Items.shop.kits")));
        List<String> lore0 = new ArrayList<>();
        List<String> loreFromConfig0 = SettingsManager.getMessage().getStringList("Items.shop.kits-lore");
        for(String s : loreFromConfig0){
            lore0.add(ChatColor.translateAlternateColorCodes('&', s));
        }
        itemMeta0.setLore(lore0);

        itemStack0.setItemMeta(itemMeta0);
        // The buttons go to slots 11, 13, 15, 22, 40 and 49; slot 49 is also a frame slot in
        // inv(), and the coins button replaces the frame there.
        i.setItem(11, itemStack0);


        ItemStack itemStack1;
        String[] trailsMaterial = Main.getInstance().getConfig().getString("GUI-Inventories.Shop.trails").split(":");
        if(trailsMaterial.length > 1){
            itemStack1 = new ItemStack(Material.valueOf(trailsMaterial[0]), 1, Byte.valueOf(trailsMaterial[1]));
        } else {
            itemStack1 = new ItemStack(Material.valueOf(trailsMaterial[0]));
        }
        ItemMeta itemMeta1 = itemStack1.getItemMeta();
        itemMeta1.setDisplayName(ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Items.shop.trails")));
        List<String> lore1 = new ArrayList<>();
        List<String> loreFromConfig1 = SettingsManager.getMessage().getStringList("Items.shop.trails-lore");
        for(String s : loreFromConfig1){
            lore1.add(ChatColor.translateAlternateColorCodes('&', s));
        }
        itemMeta1.setLore(lore1);

        itemStack1.setItemMeta(itemMeta1);
        i.setItem(13, itemStack1);




        ItemStack itemStack2;
        String[] cagesMaterial = Main.getInstance().getConfig().getString("GUI-Inventories.Shop.cages").split(":");
        if(cagesMaterial.length > 1){
            itemStack2 = new ItemStack(Material.valueOf(cagesMaterial[0]), 1, Byte.valueOf(cagesMaterial[1]));
        } else {
            itemStack2 = new ItemStack(Material.valueOf(cagesMaterial[0]));
        }
        ItemMeta itemMeta2 = itemStack2.getItemMeta();
        itemMeta2.setDisplayName(ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Items.shop.cages")));
        List<String> lore2 = new ArrayList<>();
        List<String> loreFromConfig2 = SettingsManager.getMessage().getStringList("Items.shop.cages-lore");
        for(String s : loreFromConfig2){
            lore2.add(ChatColor.translateAlternateColorCodes('&', s));
        }
        itemMeta2.setLore(lore2);

        itemStack2.setItemMeta(itemMeta2);
        i.setItem(15, itemStack2);



        ItemStack itemStack3;
        String[] perksMaterial = Main.getInstance().getConfig().getString("GUI-Inventories.Shop.perks").split(":");
        if(perksMaterial.length > 1){
            itemStack3 = new ItemStack(Material.valueOf(perksMaterial[0]), 1, Byte.valueOf(perksMaterial[1]));
        } else {
            itemStack3 = new ItemStack(Material.valueOf(perksMaterial[0]));
        }
        ItemMeta itemMeta3 = itemStack3.getItemMeta();
        itemMeta3.setDisplayName(ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Items.shop.perks")));
        List<String> lore3 = new ArrayList<>();
        List<String> loreFromConfig3 = SettingsManager.getMessage().getStringList("Items.shop.perks-lore");
        for(String s : loreFromConfig3){
            lore3.add(ChatColor.translateAlternateColorCodes('&', s));
        }
        itemMeta3.setLore(lore3);

        itemStack3.setItemMeta(itemMeta3);
        i.setItem(22, itemStack3);



        ItemStack itemStack4;
        String[] statsMaterial = Main.getInstance().getConfig().getString("GUI-Inventories.Shop.stats").split(":");
        if(statsMaterial.length > 1){
            itemStack4 = new ItemStack(Material.valueOf(statsMaterial[0]), 1, Byte.valueOf(statsMaterial[1]));
        } else {
            itemStack4 = new ItemStack(Material.valueOf(statsMaterial[0]));
        }
        ItemMeta itemMeta4 = itemStack4.getItemMeta();
        itemMeta4.setDisplayName(ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Items.shop.stats")));
        List<String> lore4 = new ArrayList<>();

        List<String> loreFromConfig4 = SettingsManager.getMessage().getStringList("Items.shop.stats-lore");
        for(String s : loreFromConfig4){
            // Placeholders are replaced after the & codes are translated, so color codes inside
            // the substituted numbers are not translated.
            lore4.add(ChatColor.translateAlternateColorCodes('&', s)
                    .replace("%kills%", Main.getInstance().getPlayerDataManager().getData(p).getKills()+"")
                    .replace("%deaths%", Main.getInstance().getPlayerDataManager().getData(p).getDeaths()+"")
                    .replace("%wins%", Main.getInstance().getPlayerDataManager().getData(p).getWins()+"")
                    .replace("%arrows_launched%", Main.getInstance().getPlayerDataManager().getData(p).getProjectiles_launched()+"")
                    .replace("%arrows_hit%", Main.getInstance().getPlayerDataManager().getData(p).getProjectiles_hit()+"")
                    .replace("%blocks_breaked%", Main.getInstance().getPlayerDataManager().getData(p).getBlocks_broken()+"")
                    .replace("%blocks_placed%", Main.getInstance().getPlayerDataManager().getData(p).getBlocks_placed()+"")
            );
        }
        itemMeta4.setLore(lore4);

        itemStack4.setItemMeta(itemMeta4);
        i.setItem(40, itemStack4);



        ItemStack itemStack5;
        String[] coinsMaterial = Main.getInstance().getConfig().getString("GUI-Inventories.Shop.coins-souls").split(":");
        if(coinsMaterial.length > 1){
            itemStack5 = new ItemStack(Material.valueOf(coinsMaterial[0]), 1, Byte.valueOf(coinsMaterial[1]));
        } else {
            itemStack5 = new ItemStack(Material.valueOf(coinsMaterial[0]));
        }
        ItemMeta itemMeta5 = itemStack5.getItemMeta();
        itemMeta5.setDisplayName(ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Items.shop.coins")));
        List<String> lore5 = new ArrayList<>();
        List<String> loreFromConfig5 = SettingsManager.getMessage().getStringList("Items.shop.coins-lore");
        for(String s : loreFromConfig5){
            lore5.add(ChatColor.translateAlternateColorCodes('&', s)
                    .replace("%coins%", Main.getInstance().getPlayerDataManager().getData(p).getMoney()+"")
                    .replace("%souls%", Main.getInstance().getPlayerDataManager().getData(p).getSouls()+"")
            );
        }
        itemMeta5.setLore(lore5);

        itemStack5.setItemMeta(itemMeta5);
        i.setItem(49, itemStack5);
        return i;
    }
    public ItemStack cageSelector(){
        // Same "MATERIAL" or "MATERIAL:data" format as the other selector items.
        String[] string = Main.getInstance().getConfig().getString("Arena-Items.cage-selector").split(":");

        int data = 0;
        if(string.length == 2){
            data = Integer.valueOf(string[1]);

        }
        ItemStack item = new ItemStack(XMaterial.matchXMaterial(string[0]+":"+data).get().parseMaterial(), 1, (byte) data);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Items.lobby.cage-selector")));
        item.setItemMeta(meta);
        return item;
    }
    public Inventory cageSelection(){
        // A 36-slot menu filled in order from the cage manager's display items.
        Inventory i = Bukkit.createInventory(null, 36, ChatColor.translateAlternateColorCodes('&',SettingsManager.getMessage().getString("Items.lobby.cage-selector-menu")));
        for(ItemStack cage : Main.getInstance().getCageManager().getDisplayItem()){
            i.addItem(cage);
        }

        return i;
    }

    public int getMinPlayers() {
        return minPlayers;
    }

    public void setMinPlayers(int minPlayers) {
        this.minPlayers = minPlayers;
    }

    // Builds a cage of the given block around the location; fence cages get a wooden floor and roof center.
    public void generateCage(Location l, ItemStack block){
        // The shell covers a 3x3 area around the location: a full 3x3 floor and roof, the four
        // corner columns up to the roof, and walls beside the centre from the location's level up
        // two blocks, leaving a 1x1x3 space inside. The "Fence" test is on the item's display name
        // and is case-sensitive, so the item needs meta with a display name.
        if(block.getItemMeta().getDisplayName().contains("Fence")){
            // Material.WOOD is the pre-1.13 name; it fills only the floor and roof centres, and
            // the fence material goes everywhere else.
            ItemStack woodMaterial = new ItemStack(Material.WOOD);
            int x = l.getBlockX();
            int y = l.getBlockY();
            int z = l.getBlockZ();
            l.getWorld().getBlockAt(x, y - 1, z).setType(woodMaterial.getType());
            l.getWorld().getBlockAt(x, y + 3, z).setType(woodMaterial.getType());

            l.getWorld().getBlockAt(x, y - 1, z+1).setType(block.getType());
            l.getWorld().getBlockAt(x, y - 1, z-1).setType(block.getType());
            l.getWorld().getBlockAt(x+1, y - 1, z).setType(block.getType());
            l.getWorld().getBlockAt(x-1, y - 1, z).setType(block.getType());

            l.getWorld().getBlockAt(x, y + 3, z+1).setType(block.getType());
            l.getWorld().getBlockAt(x, y + 3, z-1).setType(block.getType());
            l.getWorld().getBlockAt(x+1, y + 3, z).setType(block.getType());
            l.getWorld().getBlockAt(x-1, y + 3, z).setType(block.getType());

            l.getWorld().getBlockAt(x+1, y - 1, z+1).setType(block.getType());
            l.getWorld().getBlockAt(x-1, y - 1, z-1).setType(block.getType());
            l.getWorld().getBlockAt(x+1, y - 1, z+1).setType(block.getType());
            l.getWorld().getBlockAt(x-1, y - 1, z-1).setType(block.getType());
            l.getWorld().getBlockAt(x-1, y - 1, z+1).setType(block.getType());
            l.getWorld().getBlockAt(x+1, y - 1, z-1).setType(block.getType());


            l.getWorld().getBlockAt(x+1, y, z+1).setType(block.getType());
            l.getWorld().getBlockAt(x-1, y, z-1).setType(block.getType());
            l.getWorld().getBlockAt(x+1, y, z+1).setType(block.getType());
            l.getWorld().getBlockAt(x-1, y, z-1).setType(block.getType());
            l.getWorld().getBlockAt(x-1, y, z+1).setType(block.getType());
            l.getWorld().getBlockAt(x+1, y, z-1).setType(block.getType());


            l.getWorld().getBlockAt(x+1, y+1, z+1).setType(block.getType());
            l.getWorld().getBlockAt(x-1, y+1, z-1).setType(block.getType());
            l.getWorld().getBlockAt(x+1, y+1, z+1).setType(block.getType());
            l.getWorld().getBlockAt(x-1, y+1, z-1).setType(block.getType());
            l.getWorld().getBlockAt(x-1, y+1, z+1).setType(block.getType());
            l.getWorld().getBlockAt(x+1, y+1, z-1).setType(block.getType());


            l.getWorld().getBlockAt(x+1, y+2, z+1).setType(block.getType());
            l.getWorld().getBlockAt(x-1, y+2, z-1).setType(block.getType());
            l.getWorld().getBlockAt(x+1, y+2, z+1).setType(block.getType());
            l.getWorld().getBlockAt(x-1, y+2, z-1).setType(block.getType());
            l.getWorld().getBlockAt(x-1, y+2, z+1).setType(block.getType());
            l.getWorld().getBlockAt(x+1, y+2, z-1).setType(block.getType());


            l.getWorld().getBlockAt(x+1, y+3, z+1).setType(block.getType());
            l.getWorld().getBlockAt(x-1, y+3, z-1).setType(block.getType());
            l.getWorld().getBlockAt(x+1, y+3, z+1).setType(block.getType());
            l.getWorld().getBlockAt(x-1, y+3, z-1).setType(block.getType());
            l.getWorld().getBlockAt(x-1, y+3, z+1).setType(block.getType());
            l.getWorld().getBlockAt(x+1, y+3, z-1).setType(block.getType());

            l.getWorld().getBlockAt(x, y, z+1).setType(block.getType());
            l.getWorld().getBlockAt(x, y, z-1).setType(block.getType());
            l.getWorld().getBlockAt(x, y+1, z+1).setType(block.getType());
            l.getWorld().getBlockAt(x, y+2, z+1).setType(block.getType());
            l.getWorld().getBlockAt(x, y+2, z+1).setType(block.getType());
            l.getWorld().getBlockAt(x, y+1, z-1).setType(block.getType());
            l.getWorld().getBlockAt(x, y+2, z-1).setType(block.getType());
            l.getWorld().getBlockAt(x, y+2, z-1).setType(block.getType());

            l.getWorld().getBlockAt(x-1, y, z).setType(block.getType());
            l.getWorld().getBlockAt(x-1, y+1, z).setType(block.getType());
            l.getWorld().getBlockAt(x-1, y+2, z).setType(block.getType());
            l.getWorld().getBlockAt(x-1, y+2, z).setType(block.getType());

            l.getWorld().getBlockAt(x+1, y, z).setType(block.getType());
            l.getWorld().getBlockAt(x+1, y+1, z).setType(block.getType());
            l.getWorld().getBlockAt(x+1, y+2, z).setType(block.getType());
            l.getWorld().getBlockAt(x+1, y+2, z).setType(block.getType());
        } else {
            // The same shell without the wooden centres: every position, floor and roof centres
            // included, uses the given block.
            int x = l.getBlockX();
            int y = l.getBlockY();
            int z = l.getBlockZ();
            l.getWorld().getBlockAt(x, y - 1, z).setType(block.getType());
            l.getWorld().getBlockAt(x, y + 3, z).setType(block.getType());

            l.getWorld().getBlockAt(x, y - 1, z+1).setType(block.getType());
            l.getWorld().getBlockAt(x, y - 1, z-1).setType(block.getType());
            l.getWorld().getBlockAt(x+1, y - 1, z).setType(block.getType());
            l.getWorld().getBlockAt(x-1, y - 1, z).setType(block.getType());

            l.getWorld().getBlockAt(x, y + 3, z+1).setType(block.getType());
            l.getWorld().getBlockAt(x, y + 3, z-1).setType(block.getType());
            l.getWorld().getBlockAt(x+1, y + 3, z).setType(block.getType());
            l.getWorld().getBlockAt(x-1, y + 3, z).setType(block.getType());

            l.getWorld().getBlockAt(x+1, y - 1, z+1).setType(block.getType());
            l.getWorld().getBlockAt(x-1, y - 1, z-1).setType(block.getType());
            l.getWorld().getBlockAt(x+1, y - 1, z+1).setType(block.getType());
            l.getWorld().getBlockAt(x-1, y - 1, z-1).setType(block.getType());
            l.getWorld().getBlockAt(x-1, y - 1, z+1).setType(block.getType());
            l.getWorld().getBlockAt(x+1, y - 1, z-1).setType(block.getType());


            l.getWorld().getBlockAt(x+1, y, z+1).setType(block.getType());
            l.getWorld().getBlockAt(x-1, y, z-1).setType(block.getType());
            l.getWorld().getBlockAt(x+1, y, z+1).setType(block.getType());
            l.getWorld().getBlockAt(x-1, y, z-1).setType(block.getType());
            l.getWorld().getBlockAt(x-1, y, z+1).setType(block.getType());
            l.getWorld().getBlockAt(x+1, y, z-1).setType(block.getType());


            l.getWorld().getBlockAt(x+1, y+1, z+1).setType(block.getType());
            l.getWorld().getBlockAt(x-1, y+1, z-1).setType(block.getType());
            l.getWorld().getBlockAt(x+1, y+1, z+1).setType(block.getType());
            l.getWorld().getBlockAt(x-1, y+1, z-1).setType(block.getType());
            l.getWorld().getBlockAt(x-1, y+1, z+1).setType(block.getType());
            l.getWorld().getBlockAt(x+1, y+1, z-1).setType(block.getType());


            l.getWorld().getBlockAt(x+1, y+2, z+1).setType(block.getType());
            l.getWorld().getBlockAt(x-1, y+2, z-1).setType(block.getType());
            l.getWorld().getBlockAt(x+1, y+2, z+1).setType(block.getType());
            l.getWorld().getBlockAt(x-1, y+2, z-1).setType(block.getType());
            l.getWorld().getBlockAt(x-1, y+2, z+1).setType(block.getType());
            l.getWorld().getBlockAt(x+1, y+2, z-1).setType(block.getType());


            l.getWorld().getBlockAt(x+1, y+3, z+1).setType(block.getType());
            l.getWorld().getBlockAt(x-1, y+3, z-1).setType(block.getType());
            l.getWorld().getBlockAt(x+1, y+3, z+1).setType(block.getType());
            l.getWorld().getBlockAt(x-1, y+3, z-1).setType(block.getType());
            l.getWorld().getBlockAt(x-1, y+3, z+1).setType(block.getType());
            l.getWorld().getBlockAt(x+1, y+3, z-1).setType(block.getType());

            l.getWorld().getBlockAt(x, y, z+1).setType(block.getType());
            l.getWorld().getBlockAt(x, y, z-1).setType(block.getType());
            l.getWorld().getBlockAt(x, y+1, z+1).setType(block.getType());
            l.getWorld().getBlockAt(x, y+2, z+1).setType(block.getType());
            l.getWorld().getBlockAt(x, y+2, z+1).setType(block.getType());
            l.getWorld().getBlockAt(x, y+1, z-1).setType(block.getType());
            l.getWorld().getBlockAt(x, y+2, z-1).setType(block.getType());
            l.getWorld().getBlockAt(x, y+2, z-1).setType(block.getType());

            l.getWorld().getBlockAt(x-1, y, z).setType(block.getType());
            l.getWorld().getBlockAt(x-1, y+1, z).setType(block.getType());
            l.getWorld().getBlockAt(x-1, y+2, z).setType(block.getType());
            l.getWorld().getBlockAt(x-1, y+2, z).setType(block.getType());

            l.getWorld().getBlockAt(x+1, y, z).setType(block.getType());
            l.getWorld().getBlockAt(x+1, y+1, z).setType(block.getType());
            l.getWorld().getBlockAt(x+1, y+2, z).setType(block.getType());
            l.getWorld().getBlockAt(x+1, y+2, z).setType(block.getType());
        }
    }

    /**
     * Clears the same 3x3 shell that generateCage builds around one location, setting each block
     * to air without checking what is there.
     */
    public void removeCage(Location location) {

        ItemStack air = new ItemStack(Material.AIR);

        int x = location.getBlockX();
        int y = location.getBlockY();
        int z = location.getBlockZ();



        // -----Below and above the player------
        location.getWorld().getBlockAt(x, y - 1, z).setType(air.getType());
        location.getWorld().getBlockAt(x, y + 3, z).setType(air.getType());

        //---floor edges---
        location.getWorld().getBlockAt(x, y - 1, z + 1).setType(air.getType());
        location.getWorld().getBlockAt(x, y - 1, z - 1).setType(air.getType());
        location.getWorld().getBlockAt(x + 1, y - 1, z).setType(air.getType());
        location.getWorld().getBlockAt(x - 1, y - 1, z).setType(air.getType());

        //---roof edges---
        location.getWorld().getBlockAt(x, y + 3, z + 1).setType(air.getType());
        location.getWorld().getBlockAt(x, y + 3, z - 1).setType(air.getType());
        location.getWorld().getBlockAt(x + 1, y + 3, z).setType(air.getType());
        location.getWorld().getBlockAt(x - 1, y + 3, z).setType(air.getType());

        //---corner columns---
        location.getWorld().getBlockAt(x + 1, y - 1, z + 1).setType(air.getType());
        location.getWorld().getBlockAt(x - 1, y - 1, z - 1).setType(air.getType());
        location.getWorld().getBlockAt(x + 1, y - 1, z + 1).setType(air.getType());
        location.getWorld().getBlockAt(x - 1, y - 1, z - 1).setType(air.getType());
        location.getWorld().getBlockAt(x - 1, y - 1, z + 1).setType(air.getType());
        location.getWorld().getBlockAt(x + 1, y - 1, z - 1).setType(air.getType());
        location.getWorld().getBlockAt(x + 1, y, z + 1).setType(air.getType());
        location.getWorld().getBlockAt(x - 1, y, z - 1).setType(air.getType());
        location.getWorld().getBlockAt(x + 1, y, z + 1).setType(air.getType());
        location.getWorld().getBlockAt(x - 1, y, z - 1).setType(air.getType());
        location.getWorld().getBlockAt(x - 1, y, z + 1).setType(air.getType());
        location.getWorld().getBlockAt(x + 1, y, z - 1).setType(air.getType());
        location.getWorld().getBlockAt(x + 1, y + 1, z + 1).setType(air.getType());
        location.getWorld().getBlockAt(x - 1, y + 1, z - 1).setType(air.getType());
        location.getWorld().getBlockAt(x + 1, y + 1, z + 1).setType(air.getType());
        location.getWorld().getBlockAt(x - 1, y + 1, z - 1).setType(air.getType());
        location.getWorld().getBlockAt(x - 1, y + 1, z + 1).setType(air.getType());
        location.getWorld().getBlockAt(x + 1, y + 1, z - 1).setType(air.getType());
        location.getWorld().getBlockAt(x + 1, y + 2, z + 1).setType(air.getType());
        location.getWorld().getBlockAt(x - 1, y + 2, z - 1).setType(air.getType());
        location.getWorld().getBlockAt(x + 1, y + 2, z + 1).setType(air.getType());
        location.getWorld().getBlockAt(x - 1, y + 2, z - 1).setType(air.getType());
        location.getWorld().getBlockAt(x - 1, y + 2, z + 1).setType(air.getType());
        location.getWorld().getBlockAt(x + 1, y + 2, z - 1).setType(air.getType());
        location.getWorld().getBlockAt(x + 1, y + 3, z + 1).setType(air.getType());
        location.getWorld().getBlockAt(x - 1, y + 3, z - 1).setType(air.getType());
        location.getWorld().getBlockAt(x + 1, y + 3, z + 1).setType(air.getType());
        location.getWorld().getBlockAt(x - 1, y + 3, z - 1).setType(air.getType());
        location.getWorld().getBlockAt(x - 1, y + 3, z + 1).setType(air.getType());
        location.getWorld().getBlockAt(x + 1, y + 3, z - 1).setType(air.getType());

        // ----------------Walls next to the player-----
        location.getWorld().getBlockAt(x, y, z + 1).setType(air.getType());
        location.getWorld().getBlockAt(x, y, z - 1).setType(air.getType());
        location.getWorld().getBlockAt(x, y + 1, z + 1).setType(air.getType());
        location.getWorld().getBlockAt(x, y + 2, z + 1).setType(air.getType());
        location.getWorld().getBlockAt(x, y + 2, z + 1).setType(air.getType());
        location.getWorld().getBlockAt(x, y + 1, z - 1).setType(air.getType());
        location.getWorld().getBlockAt(x, y + 2, z - 1).setType(air.getType());
        location.getWorld().getBlockAt(x, y + 2, z - 1).setType(air.getType());
        location.getWorld().getBlockAt(x - 1, y, z).setType(air.getType());
        location.getWorld().getBlockAt(x - 1, y + 1, z).setType(air.getType());
        location.getWorld().getBlockAt(x - 1, y + 2, z).setType(air.getType());
        location.getWorld().getBlockAt(x - 1, y + 2, z).setType(air.getType());
        location.getWorld().getBlockAt(x + 1, y, z).setType(air.getType());
        location.getWorld().getBlockAt(x + 1, y + 1, z).setType(air.getType());
        location.getWorld().getBlockAt(x + 1, y + 2, z).setType(air.getType());
        location.getWorld().getBlockAt(x + 1, y + 2, z).setType(air.getType());



    }





    /**
     * Builds the framed kit shop. In money mode each kit shows as unlocked or locked from the
     * player's data; otherwise it shows as unlocked or as needing a permission. Kits go in with
     * addItem, which fills the first free slot, and the frame already holds 26 of the 54 slots, so
     * up to 28 kits fit inside the border.
     */
    public Inventory shopKits(Player p){
        Inventory inv = inv(54, ChatColor.translateAlternateColorCodes('&',SettingsManager.getMessage().getString("Items.kits-shop.shop-menu")));

        for (Kit ks : Main.getInstance().getKitManager().getKitsList()){

            if (Main.getInstance().getConfig().getBoolean("General.use-money-for-kits")){
                if (Main.getInstance().getPlayerDataManager().getData(p).kitUnlocked(ks.getName())){
                    ItemStack item = ks.displayItem();
                    ItemMeta meta = item.getItemMeta();

                    meta.setDisplayName(ChatColor.GREEN + ks.getName());

                    List<String> lore = SettingsManager.getMessage().getStringList("Items.kits-shop.lore-unlocked");
                    List<String> loreNew = new ArrayList<>();
                    for (String ss : lore){
                        // A lore line equal to "%armor%" or "%items%" in any case inserts one "- "
                        // line per entry before itself, and then becomes empty through the replace
                        // below. Example: lore "&7%rarity%" and "%armor%" with armor A and B gives
                        // the rarity line, "- A", "- B" and an empty line.
                        if (ss.equalsIgnoreCase("%armor%")){
                            for (String arm : ks.getLoreArmor()){
                                loreNew.add("- " + arm);
                            }
                        }
                        if (ss.equalsIgnoreCase("%items%")){
                            for (String arm : ks.getLoreItems()){
                                loreNew.add("- " + arm);
                            }
                        }
                        loreNew.add(ChatColor.translateAlternateColorCodes('&',ss).replace("%rarity%",ks.getRarity()).replace("%name%",ks.getName()).replace("%armor%","").replace("%items%",""));
                    }
                    meta.setLore(loreNew);

                    item.setItemMeta(meta);
                    inv.addItem(item);
                }else{
                    ItemStack item = ks.displayItem();
                    ItemMeta meta = item.getItemMeta();

                    meta.setDisplayName(ChatColor.RED + ks.getName());

                    List<String> lore = SettingsManager.getMessage().getStringList("Items.kits-shop.lore-locked");
                    List<String> loreNew = new ArrayList<>();
                    for (String ss : lore){
                        if (ss.equalsIgnoreCase("%armor%")){
                            for (String arm : ks.getLoreArmor()){
                                loreNew.add("- " + arm);
                            }
                        }
                        if (ss.equalsIgnoreCase("%items%")){
                            for (String arm : ks.getLoreItems()){
                                loreNew.add("- " + arm);
                            }
                        }
                        // Only the locked lore fills %price%; the other lore lists leave that
                        // placeholder as written.
                        loreNew.add(ChatColor.translateAlternateColorCodes('&',ss).replace("%rarity%",ks.getRarity()).replace("%name%",ks.getName()).replace("%armor%","").replace("%items%","").replace("%price%",""+ks.getPrice()));
                    }
                    meta.setLore(loreNew);

                    item.setItemMeta(meta);
                    inv.addItem(item);
                }
            }else{
                if (!p.hasPermission(ks.getPermission())) {
                    ItemStack item = ks.displayItem();
                    ItemMeta meta = item.getItemMeta();

                    meta.setDisplayName(ChatColor.RED + ks.getName());

                    List<String> lore = SettingsManager.getMessage().getStringList("Items.kits-shop.lore-no-permission");
                    List<String> loreNew = new ArrayList<>();
                    for (String ss : lore) {
                        if (ss.equalsIgnoreCase("%armor%")) {
                            for (String arm : ks.getLoreArmor()) {
                                loreNew.add("- " + arm);
                            }
                        }
                        if (ss.equalsIgnoreCase("%items%")) {
                            for (String arm : ks.getLoreItems()) {
                                loreNew.add("- " + arm);
                            }
                        }
                        loreNew.add(ChatColor.translateAlternateColorCodes('&', ss).replace("%rarity%", ks.getRarity()).replace("%name%", ks.getName()).replace("%armor%", "").replace("%items%", ""));
                    }
                    meta.setLore(loreNew);

                    item.setItemMeta(meta);
                    inv.addItem(item);
                }else{
                    ItemStack item = ks.displayItem();
                    ItemMeta meta = item.getItemMeta();

                    meta.setDisplayName(ChatColor.GREEN + ks.getName());

                    List<String> lore = SettingsManager.getMessage().getStringList("Items.kits-shop.lore-unlocked");
                    List<String> loreNew = new ArrayList<>();
                    for (String ss : lore){
                        if (ss.equalsIgnoreCase("%armor%")){
                            for (String arm : ks.getLoreArmor()){
                                loreNew.add("- " + arm);
                            }
                        }
                        if (ss.equalsIgnoreCase("%items%")){
                            for (String arm : ks.getLoreItems()){
                                loreNew.add("- " + arm);
                            }
                        }
                        loreNew.add(ChatColor.translateAlternateColorCodes('&',ss).replace("%rarity%",ks.getRarity()).replace("%name%",ks.getName()).replace("%armor%","").replace("%items%",""));
                    }
                    meta.setLore(loreNew);

                    item.setItemMeta(meta);
                    inv.addItem(item);
                }
            }


        }

        // The go-back bow replaces the frame in slot 53, the last slot of the bottom row.
        ItemStack go = new ItemStack(Material.BOW);
        ItemMeta goMeta = go.getItemMeta();
        goMeta.setDisplayName(Main.getInstance().chatColor(SettingsManager.getMessage().getString("Items.shop.go-back")));
        go.setItemMeta(goMeta);

        inv.setItem(53,go);

        return inv;
    }

    /**
     * Same layout and three-way choice as shopKits for trails, without the %armor% and %items%
     * expansion; %price% is filled in the locked and no-permission lore.
     */
    public Inventory shopTrails(Player p){
        Inventory inv = inv(54, ChatColor.translateAlternateColorCodes('&',SettingsManager.getMessage().getString("Items.trails-shop.shop-menu")));

        for (Trails ls : Main.getInstance().getTrailsManager().getTrailsList()){

            if (Main.getInstance().getConfig().getBoolean("General.use-money-for-trails")){
                if (Main.getInstance().getPlayerDataManager().getData(p).trailUnlocked(ls.getName())){
                    ItemStack item = ls.getDisplay();
                    ItemMeta meta = item.getItemMeta();

                    meta.setDisplayName(ChatColor.GREEN + ls.getName());

                    List<String> lore = SettingsManager.getMessage().getStringList("Items.trails-shop.lore-unlocked");
                    List<String> loreNew = new ArrayList<>();
                    for (String ss : lore){

                        loreNew.add(ChatColor.translateAlternateColorCodes('&',ss).replace("%rarity%",ls.getRarity()).replace("%name%",ls.getName()));
                    }
                    meta.setLore(loreNew);

                    item.setItemMeta(meta);
                    inv.addItem(item);
                }else{
                    ItemStack item = ls.getDisplay();
                    ItemMeta meta = item.getItemMeta();

                    meta.setDisplayName(ChatColor.RED + ls.getName());

                    List<String> lore = SettingsManager.getMessage().getStringList("Items.trails-shop.lore-locked");
                    List<String> loreNew = new ArrayList<>();
                    for (String ss : lore){

                        loreNew.add(ChatColor.translateAlternateColorCodes('&',ss).replace("%rarity%",ls.getRarity()).replace("%name%",ls.getName()).replace("%price%",""+ls.getPrice()));
                    }
                    meta.setLore(loreNew);

                    item.setItemMeta(meta);
                    inv.addItem(item);
                }
            }else{
                if (!p.hasPermission(ls.getPermission())) {
                    ItemStack item = ls.getDisplay();
                    ItemMeta meta = item.getItemMeta();

                    meta.setDisplayName(ChatColor.RED + ls.getName());

                    List<String> lore = SettingsManager.getMessage().getStringList("Items.trails-shop.lore-no-permission");
                    List<String> loreNew = new ArrayList<>();
                    for (String ss : lore) {

                        loreNew.add(ChatColor.translateAlternateColorCodes('&', ss).replace("%rarity%", ls.getRarity()).replace("%name%", ls.getName()).replace("%price%",""+ls.getPrice()));
                    }
                    meta.setLore(loreNew);

                    item.setItemMeta(meta);
                    inv.addItem(item);
                }else{
                    ItemStack item = ls.getDisplay();
                    ItemMeta meta = item.getItemMeta();

                    meta.setDisplayName(ChatColor.GREEN + ls.getName());

                    List<String> lore = SettingsManager.getMessage().getStringList("Items.trails-shop.lore-unlocked");
                    List<String> loreNew = new ArrayList<>();
                    for (String ss : lore){

                        loreNew.add(ChatColor.translateAlternateColorCodes('&',ss).replace("%rarity%",ls.getRarity()).replace("%name%",ls.getName()));
                    }
                    meta.setLore(loreNew);

                    item.setItemMeta(meta);
                    inv.addItem(item);
                }
            }


        }

        ItemStack go = new ItemStack(Material.BOW);
        ItemMeta goMeta = go.getItemMeta();
        goMeta.setDisplayName(Main.getInstance().chatColor(SettingsManager.getMessage().getString("Items.shop.go-back")));
        go.setItemMeta(goMeta);

        inv.setItem(53,go);

        return inv;
    }

    /**
     * Same layout and choice for cages, using each cage's material item as its icon; %price% is
     * filled in the locked and no-permission lore.
     */
    public Inventory shopCages(Player p){
        Inventory inv = inv(54, ChatColor.translateAlternateColorCodes('&',SettingsManager.getMessage().getString("Items.cages-shop.shop-menu")));

        for (Cage ks : Main.getInstance().getCageManager().getCagesList()){

            if (Main.getInstance().getConfig().getBoolean("General.use-money-for-cages")){
                if (Main.getInstance().getPlayerDataManager().getData(p).cageUnlocked(ks.getName())){
                    ItemStack item = ks.getMaterial();
                    ItemMeta meta = item.getItemMeta();

                    meta.setDisplayName(ChatColor.GREEN + ks.getName());

                    List<String> lore = SettingsManager.getMessage().getStringList("Items.cages-shop.lore-unlocked");
                    List<String> loreNew = new ArrayList<>();
                    for (String ss : lore){

                        loreNew.add(ChatColor.translateAlternateColorCodes('&',ss).replace("%rarity%",ks.getRarity()).replace("%name%",ks.getName()));
                    }
                    meta.setLore(loreNew);

                    item.setItemMeta(meta);
                    inv.addItem(item);
                }else{
                    ItemStack item = ks.getMaterial();
                    ItemMeta meta = item.getItemMeta();

                    meta.setDisplayName(ChatColor.RED + ks.getName());

                    List<String> lore = SettingsManager.getMessage().getStringList("Items.cages-shop.lore-locked");
                    List<String> loreNew = new ArrayList<>();
                    for (String ss : lore){

                        loreNew.add(ChatColor.translateAlternateColorCodes('&',ss).replace("%rarity%",ks.getRarity()).replace("%name%",ks.getName()).replace("%price%",""+ks.getPrice()));
                    }
                    meta.setLore(loreNew);

                    item.setItemMeta(meta);
                    inv.addItem(item);
                }
            }else{
                if (!p.hasPermission(ks.getPermission())) {
                    ItemStack item = ks.getMaterial();
                    ItemMeta meta = item.getItemMeta();

                    meta.setDisplayName(ChatColor.RED + ks.getName());

                    List<String> lore = SettingsManager.getMessage().getStringList("Items.cages-shop.lore-no-permission");
                    List<String> loreNew = new ArrayList<>();
                    for (String ss : lore) {

                        loreNew.add(ChatColor.translateAlternateColorCodes('&', ss).replace("%rarity%", ks.getRarity()).replace("%name%", ks.getName()).replace("%price%",""+ks.getPrice()));
                    }
                    meta.setLore(loreNew);

                    item.setItemMeta(meta);
                    inv.addItem(item);
                }else{
                    ItemStack item = ks.getMaterial();
                    ItemMeta meta = item.getItemMeta();

                    meta.setDisplayName(ChatColor.GREEN + ks.getName());

                    List<String> lore = SettingsManager.getMessage().getStringList("Items.cages-shop.lore-unlocked");
                    List<String> loreNew = new ArrayList<>();
                    for (String ss : lore){

                        loreNew.add(ChatColor.translateAlternateColorCodes('&',ss).replace("%rarity%",ks.getRarity()).replace("%name%",ks.getName()));
                    }
                    meta.setLore(loreNew);

                    item.setItemMeta(meta);
                    inv.addItem(item);
                }
            }


        }

        ItemStack go = new ItemStack(Material.BOW);
        ItemMeta goMeta = go.getItemMeta();
        goMeta.setDisplayName(Main.getInstance().chatColor(SettingsManager.getMessage().getString("Items.shop.go-back")));
        go.setItemMeta(goMeta);

        inv.setItem(53,go);

        return inv;
    }









    public int getSpawnsUsed() {
        return spawnsUsed;
    }

    public void setSpawnsUsed(int spawnsUsed) {
        this.spawnsUsed = spawnsUsed;
    }

    /**
     * Removes the listed & codes only: "&aHello &lWorld" becomes "Hello World", while codes not in
     * the list, such as &r or &k, stay in the text.
     */
    public String stripString(String s){
        return s.replace("&4","").replace("&c","").replace("&6","").replace("&6","").replace("&e","")
                .replace("&2","").replace("&a","").replace("&b","").replace("&3","").replace("&1","")
                .replace("&9","").replace("&d","").replace("&5","").replace("&f","").replace("&7","")
                .replace("&8","").replace("&0","").replace("&l","").replace("&n","");
    }

    /**
     * Registered once per arena, so the handler runs for every build check on the server and looks
     * only at this arena's spectators.
     */
    @EventHandler
    public void onBlockCanBuildEvent(BlockCanBuildEvent e){
        for (String name : spectators) {
            Player player = Bukkit.getPlayer(name);

            // The y is the spectator's exact height while x and z are block numbers. A block's
            // location has a whole-number y, so the match needs the spectator to stand at a whole
            // height: at 64.0 it matches a block at y 64, at 64.5 it matches nothing.
            Location playerLocation = new Location(player.getWorld(), player.getLocation().getBlockX(), player.getLocation().getY(),
                    player.getLocation().getBlockZ());

            // The checked positions are the spectator's own block, the four horizontal neighbours
            // and the block above; each name must resolve to a player.
            Location east = new Location(player.getWorld(), player.getLocation().getBlockX() + 1, player.getLocation().getY(),
                    player.getLocation().getBlockZ());
            Location west = new Location(player.getWorld(), player.getLocation().getBlockX() - 1, player.getLocation().getY(),
                    player.getLocation().getBlockZ());
            Location south = new Location(player.getWorld(), player.getLocation().getBlockX(), player.getLocation().getY(),
                    player.getLocation().getBlockZ() + 1);
            Location north = new Location(player.getWorld(), player.getLocation().getBlockX(), player.getLocation().getY(),
                    player.getLocation().getBlockZ() - 1);
            Location up = new Location(player.getWorld(), player.getLocation().getBlockX(), player.getLocation().getY() + 1,
                    player.getLocation().getBlockZ());

            // Allow building where a spectator's body would otherwise block placement
            if (playerLocation.equals(e.getBlock().getLocation()) || east.equals(e.getBlock().getLocation())
                    || west.equals(e.getBlock().getLocation()) || south.equals(e.getBlock().getLocation())
                    || north.equals(e.getBlock().getLocation()) || up.equals(e.getBlock().getLocation())) {
                e.setBuildable(true);
            }
        }
    }

    /**
     * Sends the end summary to every in-game name and then every spectator. The winner text is
     * built from all members of the active teams, and the first-killer line needs at least one
     * kills entry, since getTopKills reads index rank minus one. The three branches differ only in
     * how they join the names.
     */
    public void endBroadcast() {
        if (ingame.size() > 1) {
            for (String p : ingame) {
                Player player = Bukkit.getPlayer(p);
                String winner = "";
                for (Teams teams : getActiveTeams()) {
                    for (String players : teams.getMembers()) {
                        // With more than one player left, each name is followed by ", ": members a
                        // and b give "a, b, ".
                        winner = winner + players + ", ";
                    }
                }

                for (String message : SettingsManager.getMessage().getStringList("Arena-Broadcast.endBroadcast.top")) {
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', message).replace("%winner%", winner));
                }
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Arena-Broadcast.endBroadcast.first-killer")
                ).replace("%killer%", getTopKills(kills, 1).getKey()).replace("%kills%", String.valueOf(getTopKills(kills, 1).getValue())));
                if (kills.size() >= 2) {
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Arena-Broadcast.endBroadcast.second-killer")
                    ).replace("%killer%", getTopKills(kills, 2).getKey()).replace("%kills%", String.valueOf(getTopKills(kills, 2).getValue())));
                }
                // Second and third place are read only when there are that many entries, since
                // getTopKills indexes rank - 1.
                if (kills.size() >= 3) {
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Arena-Broadcast.endBroadcast.third-killer")
                    ).replace("%killer%", getTopKills(kills, 3).getKey()).replace("%kills%", String.valueOf(getTopKills(kills, 3).getValue())));
                }

                for (String message : SettingsManager.getMessage().getStringList("Arena-Broadcast.endBroadcast.bottom")) {
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
                }
            }
        } else {
            for (String p : ingame) {
                Player player = Bukkit.getPlayer(p);
                String winner = "";
                for (Teams teams : getActiveTeams()) {
                    for (String players : teams.getMembers()) {
                        // With one or no player left, the names are joined with no separator.
                        winner = winner + players;
                    }
                }

                for (String message : SettingsManager.getMessage().getStringList("Arena-Broadcast.endBroadcast.top")) {
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', message).replace("%winner%", winner));
                }
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Arena-Broadcast.endBroadcast.first-killer")
                ).replace("%killer%", getTopKills(kills, 1).getKey()).replace("%kills%", String.valueOf(getTopKills(kills, 1).getValue())));
                if (kills.size() >= 2) {
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Arena-Broadcast.endBroadcast.second-killer")
                    ).replace("%killer%", getTopKills(kills, 2).getKey()).replace("%kills%", String.valueOf(getTopKills(kills, 2).getValue())));
                }
                if (kills.size() >= 3) {
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Arena-Broadcast.endBroadcast.third-killer")
                    ).replace("%killer%", getTopKills(kills, 3).getKey()).replace("%kills%", String.valueOf(getTopKills(kills, 3).getValue())));
                }

                for (String message : SettingsManager.getMessage().getStringList("Arena-Broadcast.endBroadcast.bottom")) {
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
                }
            }
        }
        if (spectators.size() >= 1) {
            for (String p : spectators) {
                Player player = Bukkit.getPlayer(p);
                String winner = "";
                for (Teams teams : getActiveTeams()) {
                    for (String players : teams.getMembers()) {
                        // Spectators get the names in reverse order, each followed by ", ":
                        // members a and b give "b, a, ".
                        winner = players + ", " + winner;
                    }
                }

                for (String message : SettingsManager.getMessage().getStringList("Arena-Broadcast.endBroadcast.top")) {
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', message).replace("%winner%", winner));
                }
                player.sendMessage(ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Arena-Broadcast.endBroadcast.first-killer")
                ).replace("%killer%", getTopKills(kills, 1).getKey()).replace("%kills%", String.valueOf(getTopKills(kills, 1).getValue())));
                if (kills.size() >= 2) {
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Arena-Broadcast.endBroadcast.second-killer")
                    ).replace("%killer%", getTopKills(kills, 2).getKey()).replace("%kills%", String.valueOf(getTopKills(kills, 2).getValue())));
                }
                if (kills.size() >= 3) {
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Arena-Broadcast.endBroadcast.third-killer")
                    ).replace("%killer%", getTopKills(kills, 3).getKey()).replace("%kills%", String.valueOf(getTopKills(kills, 3).getValue())));
                }

                for (String message : SettingsManager.getMessage().getStringList("Arena-Broadcast.endBroadcast.bottom")) {
                    player.sendMessage(ChatColor.translateAlternateColorCodes('&', message));
                }
            }
        }
    }

    /**
     * Combustion is cancelled only for entities in this arena's tracked list; List.contains
     * compares with equals.
     */
    @EventHandler
    public void entityBurn(EntityCombustEvent event) {
        if (entities.contains(event.getEntity())) {
            event.setCancelled(true);
        }
    }

    /**
     * Example: "abcdefghij" with size 4 gives 2 full chunks plus 1 for the remainder, so "abcd",
     * "efgh" and "ij". An empty string gives an empty array, and the callers read it only for
     * texts longer than 16 characters.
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
     * Orders entries by value from high to low. The comparator returns 0 only for the same key, so
     * two keys with equal values are both kept, the later one placed after the earlier. Example:
     * a=3, b=3, c=5 in that iteration order gives c, a, b.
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
     * Returns the entry at position rank in a copy of the map sorted by value from high to low;
     * rank 1 is the top. Example: a=2, b=5, c=1 with rank 2 returns a=2. A rank above the map size
     * throws IndexOutOfBoundsException.
     */
    public Map.Entry<String, Integer> getTopKills(Map<String, Integer> map, int rank) {

        Map<String, Integer> hm = new HashMap<>();

        // copying the map into a HashMap
        for (String key : map.keySet()) {
            hm.put(key, map.get(key));
        }

        // Collections.sort is stable, so entries with equal kill counts keep the copy's HashMap
        // iteration order.
        List<Map.Entry<String, Integer>> lst = new LinkedList<>(hm.entrySet());

        // Sorting the list
        Collections.sort(lst, new Comparator<Map.Entry<String, Integer>>() {

            @Override
            public int compare(Map.Entry<String, Integer> o1,
                               Map.Entry<String, Integer> o2) {
                // Subtraction gives the descending order; it holds for counts whose difference
                // fits in an int, which kill counts do.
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

    /**
     * Turns a dead player into a spectator. The name moves from ingame to spectators and leaves
     * its team; an emptied team leaves activeTeams, and one team left sets END. The team manager
     * must know the player's team, since its members are read directly.
     */
    public void playerKilled(Player p) {
        getIngame().remove(p.getName());
        getSpectators().add(p.getName());
        Teams team = Main.getInstance().getTeamManager().getTeambyPlayer(p.getName());
        team.getMembers().remove(p.getName());
        if (team.getMembers().size() == 0) {
            getActiveTeams().remove(team);
        }

        if (getActiveTeams().size() == 1) {
            SetState(GameState.END);
        }
        removeScoreBoard(p.getName());
        // Names with no player behind them are skipped; every online in-game player stops seeing
        // the dead player.
        for (String ingames : getIngame()) {
            if (Bukkit.getPlayer(ingames) == null) {
                continue;
            }
            Player ingame = Bukkit.getPlayer(ingames);
            if (ingame.isOnline()) {
                ingame.hidePlayer(p);
            }
        }
        p.getScoreboard().clearSlot(DisplaySlot.SIDEBAR);
        // The death is added to the player's stored totals, not to this arena's kills map.
        Main.getInstance().getPlayerDataManager().getData(p).addDeaths(1);
        for (LivingEntity entity : getEntities()) {
            // Tracked entities are matched by the text before "'s" in their custom name with
            // colors stripped: "§aSteve's Wolf" gives "Steve". Every tracked entity must have a
            // custom name, since it is split directly.
            if (ChatColor.stripColor(entity.getCustomName().split("'s")[0]).equals(p.getName())) {
                entity.remove();
            }
        }
    }

    /**
     * Makes a menu of the given size and fills its border with the frame item named " ", which
     * shows no visible name. The frame slots are the top row 0 to 8, the left and right columns at
     * 9, 17, 18, 26, 27, 35, 36 and 44, and the bottom row 45 to 53, so the layout assumes 54
     * slots.
     */
    private Inventory inv(int size, String title) {
        Inventory inv = Bukkit.createInventory(null, size, ChatColor.translateAlternateColorCodes('&', title));
        // The frame material uses Material.valueOf with an optional data byte after a colon, like
        // the shop buttons.
        String[] array = Main.getInstance().getConfig().getString("GUI-Inventories.frame-material").split(":");
        ItemStack frame;
        if (array.length > 1) {
            frame = new ItemStack(Material.valueOf(array[0]), 1, Byte.valueOf(array[1]));
        } else {
            frame = new ItemStack(Material.valueOf(array[0]), 1);
        }
        ItemMeta frameM = frame.getItemMeta();
        frameM.setDisplayName(" ");
        frame.setItemMeta(frameM);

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
        // Unlike the selector items, only the first part is matched through XMaterial, and the
        // data is applied separately as the item's byte.
        String[] array = Main.getInstance().getConfig().getString("Arena-Items.leave-item").split(":");
        int data = 0;
        if (array.length == 2) {
            data = Integer.valueOf(array[1]);
        }
        ItemStack is = new ItemStack(XMaterial.matchXMaterial(array[0]).get().parseMaterial(), 1, (byte) data);
        ItemMeta meta = is.getItemMeta();
        meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Items.return-to-lobby")));
        is.setItemMeta(meta);
        return is;
    }

    /**
     * Each updater skips names with no online player and players without a ScoreboardManager, then
     * asks that manager to redraw the lobby board.
     */
    public void updateLobbyScore() {
        for (String ingames : ingame) {
            Player p = Bukkit.getPlayer(ingames);
            if (p != null && p.isOnline()) {
                if (Main.getInstance().getPlayerDataManager().getData(p).getScore() != null) {
                    Main.getInstance().getPlayerDataManager().getData(p).getScore().updateLobbyScoreboard();
                }
            }
        }
    }

    /**
     * Same filtering as updateLobbyScore, but redraws the solo in-game board.
     */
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

    /**
     * Same filtering, but redraws the team in-game board.
     */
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

    /**
     * rollback only schedules a task that starts 10 ticks later and runs over several ticks, so
     * the state, roster and teams are reset before the blocks are back.
     */
    public void resetArena() {
        rollback();
        SetState(GameState.LOBBY);
        // The lobby countdown starts again from the configured lobbyTime.
        getTimer().setLobbyTime(Main.getInstance().getConfig().getInt("GameTimes.lobbyTime"));
        getActiveTeams().clear();
        getSpectators().clear();
        updateSign();
        setSpawnsUsed(0);
        updateSign();
        getKills().clear();
        getIngame().clear();
        // Members are cleared team by team because the same team objects are reused for the next
        // game.
        for (Teams team : getTeams()) {
            team.getMembers().clear();
        }

    }

    // Admits a player into the arena; a party leader brings the whole party onto one team.
    public void joinPlayer(Player player) {
        // An arena that ended with nobody in it resets on the next join, so a finished game can
        // take players again.
        if (getState() == GameState.END && ingame.size() == 0) {
            resetArena();
        }

        // This capacity check counts only the joining player; the party branches check the whole
        // party's size against the room left.
        if (getIngame().size() < (maxPlayers) * teamSize) {
            // A name already in the roster gets the already-on-game message instead of a second
            // entry.
            if (!getIngame().contains(player.getName())) {
                if (getState() == GameState.LOBBY || getState() == GameState.STARTING) {
                    // Two party systems are supported: the Parties API when partyEnabled() is
                    // true, and otherwise the party kept in the player's data.
                    if (Main.getInstance().partyEnabled()) {
                        PartyPlayer partyPlayer = Main.getInstance().getParties().getPartyPlayer(player.getUniqueId());
                        if (partyPlayer.isInParty()) {
                            com.alessiodp.parties.api.interfaces.Party party = Main.getInstance().getParties().getParty(partyPlayer.getPartyId());
                            // A party id with no matching party ends the join without a message.
                            if (party == null) {
                                return;
                            }

                            if (party.getLeader().equals(player.getUniqueId())) {
                                // A whole party must fit in one team and in the arena's remaining
                                // room; with a team size of 2 and 7 of 8 places filled, a
                                // two-player party passes the first check and fails the second.
                                if (party.getOnlineMembers().size() <= teamSize) {
                                    if (party.getOnlineMembers().size() + ingame.size() <= (maxPlayers) * teamSize) {
                                        // JOIN
                                        Teams teams = null;
                                        // As in the built-in party branch, the leader's team must
                                        // be empty; the first empty team wins because the leader's
                                        // team is set on that pass.
                                        for (Teams others : this.teams) {
                                            if (Main.getInstance().getPlayerDataManager().getData(player).getTeam() == null && others.getMembers().size() == 0) {
                                                teams = others;
                                                Main.getInstance().getPlayerDataManager().getData(player).setTeam(others);
                                            }
                                        }

                                        // Only the leader is told, and nothing of the party
                                        // joins.
                                        if (teams == null) {
                                            // No empty team means no one from the party joins, and
                                            // only the leader sees the message.
                                            player.sendMessage(Main.getInstance().chatColor(prefix + SettingsManager.getMessage().getString("Error.team-not-available")));
                                            return;
                                        }


                                        // Members are added one by one, so the join broadcast
                                        // shows the count rising with each name; offline members
                                        // are skipped.
                                        for (PartyPlayer partyPlayers : party.getOnlineMembers()) {
                                            Player online = Bukkit.getPlayer(partyPlayers.getPlayerUUID());
                                            if (online != null && online.isOnline()) {

                                                getIngame().add(online.getName());
                                                broadcast(this.prefix + SettingsManager.getMessage().getString("Arena-Broadcast.player-join").replace("%player%", online.getName()).replace("%ingame%", String.valueOf(ingame.size())).replace("%max%", String.valueOf((maxPlayers) * teamSize)));

                                                // Level and experience are stored on the player data
                                                // and then zeroed.
                                                Main.getInstance().getPlayerDataManager().getData(online).setLevel(online.getLevel());
                                                Main.getInstance().getPlayerDataManager().getData(online).setExp(online.getExp());
                                                online.setLevel(0);
                                                online.setExp(0);
                                                online.setAllowFlight(false);
                                                online.setFlying(false);
                                                if (getState() == GameState.LOBBY) {
                                                    online.teleport(getLobbySpawn());
                                                } else {
                                                    // Outside LOBBY, players go to the centre of the
                                                    // team's spawn block: spawn block (10, 64, -3) gives
                                                    // (10.5, 64.5, -2.5).
                                                    online.teleport(new Location(teams.getSpawn().getWorld(), teams.getSpawn().getBlockX() + 0.5, teams.getSpawn().getBlockY() + 0.5, teams.getSpawn().getBlockZ() + 0.5));
                                                }
                                                online.getLocation().setPitch(getLobbySpawn().getPitch());
                                                online.getLocation().setYaw(getLobbySpawn().getYaw());
                                                online.setGameMode(GameMode.SURVIVAL);
                                                // Every active potion effect is removed before the
                                                // game.
                                                for (PotionEffect potionEffect : online.getActivePotionEffects()) {
                                                    online.removePotionEffect(potionEffect.getType());
                                                }
                                                Main.getInstance().getScoreboards().remove(online);
                                                this.kills.put(online.getName(), 0);

                                                if (!this.lobbyscoreboard) {
                                                    if (Main.getInstance().getPlayerDataManager().getData(online).getScore() != null) {
                                                        Main.getInstance().getPlayerDataManager().getData(online).getScore().setLobbyScoreboard();
                                                    } else {
                                                        ScoreboardManager scoreboardManager = new ScoreboardManager(online);
                                                        Main.getInstance().getPlayerDataManager().getData(online).setScore(scoreboardManager);
                                                        scoreboardManager.setLobbyScoreboard();
                                                    }
                                                }

                                                // Inventory and armor contents are stored on the
                                                // player data before the inventory is cleared.
                                                Main.getInstance().getPlayerDataManager().getData(online).setInventory(online.getInventory().getContents());
                                                Main.getInstance().getPlayerDataManager().getData(online).setArmor(online.getInventory().getArmorContents());
                                                online.getInventory().clear();
                                                online.getInventory().setArmorContents(null);

                                                // The lobby hotbar: kit selector in slot 0, cage
                                                // selector in slot 1, shop in slot 4 and the leave
                                                // item in slot 8, the middle two only when the
                                                // config allows them.
                                                online.getInventory().setItem(0, kitSelector());
                                                if (!Main.getInstance().getConfig().getBoolean("General.disable-cages-item")) {
                                                    online.getInventory().setItem(1, cageSelector());
                                                }
                                                if (!Main.getInstance().getConfig().getBoolean("General.disable-shop-item")) {
                                                    online.getInventory().setItem(4, shopSelector());
                                                }
                                                online.getInventory().setItem(8, leaveItem());

                                                // Every member, the leader included, joins the
                                                // leader's team, and each member's data points at
                                                // that same team.
                                                Main.getInstance().getPlayerDataManager().getData(player).getTeam().addMembers(online.getName());
                                                Main.getInstance().getPlayerDataManager().getData(online).setTeam(Main.getInstance().getPlayerDataManager().getData(player).getTeam());
                                            }
                                        }

                                        // The timer starts counting once the roster reaches
                                        // minPlayers times teamSize, for example 2 teams of 2
                                        // gives 4 names.
                                        if (ingame.size() >= (minPlayers) * teamSize) {
                                            getTimer().setPaused(false);
                                        }
                                        updateLobbyScore();
                                        updateSign();

                                    }
                                } else if (this.teamSize == 1) {
                                    // When the party is too big for one team and teams hold one
                                    // player, the leader joins alone into the first empty team and
                                    // the rest of the party stays out.
                                    for (Teams teams : this.teams) {
                                        if (teams.getMembers().size() < 1) {
                                            if (Main.getInstance().getPlayerDataManager().getData(player).getTeam() == null) {
                                                teams.addMembers(player.getName());
                                                Main.getInstance().getPlayerDataManager().getData(player).setTeam(teams);
                                                getIngame().add(player.getName());
                                                broadcast(this.prefix + SettingsManager.getMessage().getString("Arena-Broadcast.player-join").replace("%player%", player.getName()).replace("%ingame%", String.valueOf(ingame.size())).replace("%max%", String.valueOf((maxPlayers) * teamSize)));

                                                Main.getInstance().getPlayerDataManager().getData(player).setLevel(player.getLevel());
                                                Main.getInstance().getPlayerDataManager().getData(player).setExp(player.getExp());
                                                player.setLevel(0);
                                                player.setExp(0);
                                                player.setAllowFlight(false);
                                                player.setFlying(false);
                                                if (getState() == GameState.LOBBY) {
                                                    player.teleport(getLobbySpawn());
                                                } else {
                                                    player.teleport(new Location(teams.getSpawn().getWorld(), teams.getSpawn().getBlockX() + 0.5, teams.getSpawn().getBlockY() + 0.5, teams.getSpawn().getBlockZ() + 0.5));
                                                }
                                                Main.getInstance().getScoreboards().remove(player);
                                                player.getLocation().setPitch(getLobbySpawn().getPitch());
                                                player.getLocation().setYaw(getLobbySpawn().getYaw());
                                                player.setGameMode(GameMode.SURVIVAL);
                                                this.kills.put(player.getName(), 0);

                                                if (!this.lobbyscoreboard) {
                                                    if (Main.getInstance().getPlayerDataManager().getData(player).getScore() != null) {
                                                        Main.getInstance().getPlayerDataManager().getData(player).getScore().setLobbyScoreboard();
                                                    } else {
                                                        ScoreboardManager scoreboardManager = new ScoreboardManager(player);
                                                        Main.getInstance().getPlayerDataManager().getData(player).setScore(scoreboardManager);
                                                        scoreboardManager.setLobbyScoreboard();
                                                    }
                                                }

                                                Main.getInstance().getPlayerDataManager().getData(player).setInventory(player.getInventory().getContents());
                                                Main.getInstance().getPlayerDataManager().getData(player).setArmor(player.getInventory().getArmorContents());
                                                player.getInventory().clear();
                                                player.getInventory().setArmorContents(null);

                                                player.getInventory().setItem(0, kitSelector());
                                                if (!Main.getInstance().getConfig().getBoolean("General.disable-cages-item")) {
                                                    player.getInventory().setItem(1, cageSelector());
                                                }
                                                if (!Main.getInstance().getConfig().getBoolean("General.disable-shop-item")) {
                                                    player.getInventory().setItem(4, shopSelector());
                                                }
                                                player.getInventory().setItem(8, leaveItem());

                                            }

                                            if (ingame.size() >= (minPlayers) * teamSize) {
                                                getTimer().setPaused(false);
                                            }
                                            updateLobbyScore();
                                            updateSign();

                                            // Returns after the first empty team; if the leader
                                            // already has a team, the join steps are skipped but
                                            // the timer check and refreshes still run.
                                            return;
                                        }
                                    }
                                }
                            } else {
                                // Only the leader can bring a party in; other members get this
                                // message.
                                player.sendMessage(Main.getInstance().chatColor(prefix + SettingsManager.getMessage().getString("Error.not-party-leader")));
                            }
                        } else {
                            // A player not in a party takes the first team that is empty or has
                            // room. An empty team ends the scan at once. A partly filled team
                            // joins the player and lets the scan go on, but later teams skip the
                            // player because their team is now set. Example with a team size of 2:
                            // team 0 holding one player takes the newcomer, and team 1, empty,
                            // then only ends the scan.
                            for (Teams teams : this.teams) {
                                if (teams.getMembers().size() < 1) {
                                    if (Main.getInstance().getPlayerDataManager().getData(player).getTeam() == null) {
                                        join(player, teams);
                                    }
                                    return;
                                } else {
                                    // Fill is compared with the team's own size, which follows
                                    // teamSize.
                                    if (teams.getMembers().size() < teams.getSize()) {
                                        if (Main.getInstance().getPlayerDataManager().getData(player).getTeam() == null) {
                                            join(player, teams);
                                        }
                                    }
                                }
                            }
                        }
                    } else if (!(Main.getInstance().getPlayerDataManager().getData(player).getParty() == null)) {
                        // The party kept in the player's data; the leader is compared as the same
                        // Player object.
                        Party party = Main.getInstance().getPlayerDataManager().getData(player).getParty();
                        if (party.getLeader() == player) {
                            if (party.getPlayers().size() <= teamSize) {
                                if (party.getPlayers().size() + ingame.size() <= (maxPlayers) * teamSize) {
                                    // JOIN
                                    Teams teams = null;
                                    // The leader's team is the first team with no members, found
                                    // while the leader has no team yet.
                                    for (Teams others : this.teams) {
                                        if (Main.getInstance().getPlayerDataManager().getData(player).getTeam() == null && others.getMembers().size() == 0) {
                                            teams = others;
                                            Main.getInstance().getPlayerDataManager().getData(player).setTeam(others);
                                        }
                                    }

                                    if (teams == null) {
                                        player.sendMessage(Main.getInstance().chatColor(prefix + SettingsManager.getMessage().getString("Error.team-not-available")));
                                        return;
                                    }


                                    // Every party member is added without an online check, so each
                                    // one must be an online player.
                                    for (Player partyPlayers : party.getPlayers()) {

                                        getIngame().add(partyPlayers.getName());
                                        broadcast(this.prefix + SettingsManager.getMessage().getString("Arena-Broadcast.player-join").replace("%player%", partyPlayers.getName()).replace("%ingame%", String.valueOf(ingame.size())).replace("%max%", String.valueOf((maxPlayers) * teamSize)));

                                        Main.getInstance().getPlayerDataManager().getData(partyPlayers).setLevel(partyPlayers.getLevel());
                                        Main.getInstance().getPlayerDataManager().getData(partyPlayers).setExp(partyPlayers.getExp());
                                        partyPlayers.setLevel(0);
                                        partyPlayers.setExp(0);
                                        partyPlayers.setAllowFlight(false);
                                        partyPlayers.setFlying(false);
                                        if (getState() == GameState.LOBBY) {
                                            partyPlayers.teleport(getLobbySpawn());
                                        } else {
                                            partyPlayers.teleport(new Location(teams.getSpawn().getWorld(), teams.getSpawn().getBlockX() + 0.5, teams.getSpawn().getBlockY() + 0.5, teams.getSpawn().getBlockZ() + 0.5));
                                        }
                                        partyPlayers.getLocation().setPitch(getLobbySpawn().getPitch());
                                        partyPlayers.getLocation().setYaw(getLobbySpawn().getYaw());
                                        partyPlayers.setGameMode(GameMode.SURVIVAL);
                                        for (PotionEffect potionEffect : partyPlayers.getActivePotionEffects()) {
                                            partyPlayers.removePotionEffect(potionEffect.getType());
                                        }
                                        Main.getInstance().getScoreboards().remove(partyPlayers);
                                        this.kills.put(partyPlayers.getName(), 0);

                                        if (!this.lobbyscoreboard) {
                                            if (Main.getInstance().getPlayerDataManager().getData(partyPlayers).getScore() != null) {
                                                Main.getInstance().getPlayerDataManager().getData(partyPlayers).getScore().setLobbyScoreboard();
                                            } else {
                                                ScoreboardManager scoreboardManager = new ScoreboardManager(partyPlayers);
                                                Main.getInstance().getPlayerDataManager().getData(partyPlayers).setScore(scoreboardManager);
                                                scoreboardManager.setLobbyScoreboard();
                                            }
                                        }

                                        Main.getInstance().getPlayerDataManager().getData(partyPlayers).setInventory(partyPlayers.getInventory().getContents());
                                        Main.getInstance().getPlayerDataManager().getData(partyPlayers).setArmor(partyPlayers.getInventory().getArmorContents());
                                        partyPlayers.getInventory().clear();
                                        partyPlayers.getInventory().setArmorContents(null);

                                        partyPlayers.getInventory().setItem(0, kitSelector());
                                        if (!Main.getInstance().getConfig().getBoolean("General.disable-cages-item")) {
                                            partyPlayers.getInventory().setItem(1, cageSelector());
                                        }
                                        if (!Main.getInstance().getConfig().getBoolean("General.disable-shop-item")) {
                                            partyPlayers.getInventory().setItem(4, shopSelector());
                                        }
                                        partyPlayers.getInventory().setItem(8, leaveItem());

                                        // Each member, the leader included, is added to the
                                        // leader's team.
                                        Main.getInstance().getPlayerDataManager().getData(player).getTeam().addMembers(partyPlayers.getName());
                                    }

                                    if (ingame.size() >= (minPlayers) * teamSize) {
                                        getTimer().setPaused(false);
                                    }
                                    updateLobbyScore();
                                    updateSign();

                                }
                            } else if (this.teamSize == 1) {
                                for (Teams teams : this.teams) {
                                    if (teams.getMembers().size() < 1) {
                                        if (Main.getInstance().getPlayerDataManager().getData(player).getTeam() == null) {
                                            teams.addMembers(player.getName());
                                            Main.getInstance().getPlayerDataManager().getData(player).setTeam(teams);
                                            getIngame().add(player.getName());
                                            broadcast(this.prefix + SettingsManager.getMessage().getString("Arena-Broadcast.player-join").replace("%player%", player.getName()).replace("%ingame%", String.valueOf(ingame.size())).replace("%max%", String.valueOf((maxPlayers) * teamSize)));

                                            Main.getInstance().getPlayerDataManager().getData(player).setLevel(player.getLevel());
                                            Main.getInstance().getPlayerDataManager().getData(player).setExp(player.getExp());
                                            player.setLevel(0);
                                            player.setExp(0);
                                            player.setAllowFlight(false);
                                            player.setFlying(false);
                                            if (getState() == GameState.LOBBY) {
                                                player.teleport(getLobbySpawn());
                                            } else {
                                                player.teleport(new Location(teams.getSpawn().getWorld(), teams.getSpawn().getBlockX() + 0.5, teams.getSpawn().getBlockY() + 0.5, teams.getSpawn().getBlockZ() + 0.5));
                                            }
                                            Main.getInstance().getScoreboards().remove(player);
                                            player.getLocation().setPitch(getLobbySpawn().getPitch());
                                            player.getLocation().setYaw(getLobbySpawn().getYaw());
                                            player.setGameMode(GameMode.SURVIVAL);
                                            this.kills.put(player.getName(), 0);

                                            if (!this.lobbyscoreboard) {
                                                if (Main.getInstance().getPlayerDataManager().getData(player).getScore() != null) {
                                                    Main.getInstance().getPlayerDataManager().getData(player).getScore().setLobbyScoreboard();
                                                } else {
                                                    ScoreboardManager scoreboardManager = new ScoreboardManager(player);
                                                    Main.getInstance().getPlayerDataManager().getData(player).setScore(scoreboardManager);
                                                    scoreboardManager.setLobbyScoreboard();
                                                }
                                            }

                                            Main.getInstance().getPlayerDataManager().getData(player).setInventory(player.getInventory().getContents());
                                            Main.getInstance().getPlayerDataManager().getData(player).setArmor(player.getInventory().getArmorContents());
                                            player.getInventory().clear();
                                            player.getInventory().setArmorContents(null);

                                            player.getInventory().setItem(0, kitSelector());
                                            if (!Main.getInstance().getConfig().getBoolean("General.disable-cages-item")) {
                                                player.getInventory().setItem(1, cageSelector());
                                            }
                                            if (!Main.getInstance().getConfig().getBoolean("General.disable-shop-item")) {
                                                player.getInventory().setItem(4, shopSelector());
                                            }
                                            player.getInventory().setItem(8, leaveItem());

                                        }

                                        if (ingame.size() >= (minPlayers) * teamSize) {
                                            getTimer().setPaused(false);
                                        }
                                        updateLobbyScore();
                                        updateSign();

                                        return;
                                    }
                                }
                            }
                        } else {
                            player.sendMessage(Main.getInstance().chatColor(prefix + SettingsManager.getMessage().getString("Error.not-party-leader")));
                        }
                    } else {
                        // Same scan as in the Parties branch for a player with no party.
                        for (Teams teams : this.teams) {
                            if (teams.getMembers().size() < 1) {
                                if (Main.getInstance().getPlayerDataManager().getData(player).getTeam() == null) {
                                    join(player, teams);
                                }
                                return;
                            } else {
                                if (teams.getMembers().size() < teams.getSize()) {
                                    if (Main.getInstance().getPlayerDataManager().getData(player).getTeam() == null) {
                                        join(player, teams);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Joining is closed in every state other than LOBBY and STARTING.
                    player.sendMessage(Main.getInstance().chatColor(SettingsManager.getMessage().getString("Error.game-started")));
                }
            } else {
                player.sendMessage(Main.getInstance().chatColor(SettingsManager.getMessage().getString("Error.player-already-on-game")));
            }
        } else {
            player.sendMessage(Main.getInstance().chatColor(SettingsManager.getMessage().getString("Error.game-full")));
        }


    }

    /**
     * Places one player on the given team. With solo-skip-waiting-lobby set, the player goes
     * straight to the team spawn and cage. Otherwise LOBBY sends them to the lobby spawn, and any
     * other state sends them to the spawn and cage. Each path saves the inventory, gives the lobby
     * items and checks whether the timer can start.
     */
    private void join(Player p, Teams team) {
        if(Main.getInstance().getConfig().getBoolean("General.solo-skip-waiting-lobby")){
            // Only the first joiner sets STARTING and builds glass cages at every spawn; later
            // joiners get their own cage below.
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
            broadcast(prefix + SettingsManager.getMessage().getString("Arena-Broadcast.player-join").replace("%player%", p.getName())
                    .replace("%ingame%", String.valueOf(ingame.size())).replace("%max%", String.valueOf(maxPlayers * teamSize)));
            Main.getInstance().getPlayerDataManager().getData(p).setLevel(p.getLevel());
            Main.getInstance().getPlayerDataManager().getData(p).setExp(p.getExp());
            p.setLevel(0);
            p.setExp(0);
            p.setAllowFlight(false);
            p.setFlying(false);
            // The player is centred on the team spawn block, half a block up, at the same offsets
            // as in joinPlayer.
            p.teleport(new Location(team.getSpawn().getWorld(), team.getSpawn().getBlockX() + 0.5, team.getSpawn().getBlockY() + 0.5, team.getSpawn().getBlockZ() + 0.5));
            Main.getInstance().getScoreboards().remove(p);
            p.getLocation().setPitch(getLobbySpawn().getPitch());
            p.getLocation().setYaw(getLobbySpawn().getYaw());
            p.setGameMode(GameMode.SURVIVAL);
            // Kills start at 0 so the board's kills line has a number to show.
            kills.put(p.getName(), 0);
            // Called after the name is in ingame, so the new player sees every in-game player and
            // no one else.
            hidePlayers(p);
            if(!getActiveTeams().contains(team)) getActiveTeams().add(team);
            // The cage and balloon follow a randomly chosen team member's selection, for example
            // index 0 or 1 for a team of two. Members include the new player, so the bound is at
            // least 1, and the chosen name must belong to an online player.
            int randomNumber = new Random().nextInt(team.getMembers().size());
            Cage cage = Main.getInstance().getCageManager().getCageByName(Main.getInstance().getPlayerDataManager().getData(Bukkit.getPlayer(team.getMembers().get(randomNumber))).getSelectedCage());
            Balloons balloons = Main.getInstance().getBalloonManager().getBalloonsByName(Main.getInstance().getPlayerDataManager().getData(Bukkit.getPlayer(team.getMembers().get(randomNumber))).getSelectedBalloon());
            // The balloon goes to the team's balloon spawn, so a team built without one gets no
            // balloon.
            if(balloons != null)
                generateBalloons(team.getBalloonSpawn(), balloons, p);
            // With no cage selected, this path falls back to a glass solo cage even when teams are
            // larger than one, as the non-lobby branch below does.
            if(cage == null){
                // The cage methods test the display name for "Fence", so the glass item gets a
                // name to test.
                ItemStack stack = new ItemStack(XMaterial.matchXMaterial("GLASS").get().parseMaterial());
                ItemMeta meta = stack.getItemMeta();
                meta.setDisplayName("Glass");
                stack.setItemMeta(meta);
                generateCustomSoloCage(stack, team.getSpawn());
                } else{
                    // A team size above 1 builds the 5x5 team cage; otherwise the small solo cage.
                    if(getTeamSize() > 1) generateCustomTeamCage(cage.getMaterial(), team.getSpawn());
                    else generateCustomSoloCage(cage.getMaterial(), team.getSpawn());
                }
            // Every in-game player is shown the new player, which undoes any earlier hiding
            // between them; every in-game name must belong to an online player.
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
            // Timer start check as in joinPlayer, with minPlayers times teamSize names needed.
            if(ingame.size() >= minPlayers * teamSize) getTimer().setPaused(false);
            if(!Main.getInstance().getConfig().getBoolean("General.disable-custom-nametags")) setNameColor();
            updateSign();
            updateSign();
            if(!lobbyscoreboard) {
                // Team size 1 gets the solo in-game board and larger teams the team board; a newly
                // made board is also redrawn at once in this branch.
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
            // In LOBBY no cage or balloon is built; the player waits at the lobby spawn with the
            // lobby board.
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
                kills.put(p.getName(), 0);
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
                // A join outside LOBBY, which joinPlayer allows only during STARTING, goes
                // straight to the spawn and cage, like the skip-lobby path but without its
                // first-joiner cage step.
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
                kills.put(p.getName(), 0);
                if(!lobbyscoreboard) {
                    if (getTeamSize() < 2) {
                        if (Main.getInstance().getPlayerDataManager().getData(p).getScore() != null)
                            Main.getInstance().getPlayerDataManager().getData(p).getScore().setInGameSolo();
                        else {
                            ScoreboardManager board = new ScoreboardManager(p);
                            Main.getInstance().getPlayerDataManager().getData(p).setScore(board);
                            // Here a newly made board is set up but not redrawn right away, unlike
                            // the skip-lobby branch.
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
                if(!getActiveTeams().contains(team)) getActiveTeams().add(team);
                int randomNumber = new Random().nextInt(team.getMembers().size());
                Cage cage = Main.getInstance().getCageManager().getCageByName(Main.getInstance().getPlayerDataManager().getData(Bukkit.getPlayer(team.getMembers().get(randomNumber))).getSelectedCage());
                Balloons balloons = Main.getInstance().getBalloonManager().getBalloonsByName(Main.getInstance().getPlayerDataManager().getData(Bukkit.getPlayer(team.getMembers().get(randomNumber))).getSelectedBalloon());
                if(balloons != null)
                    generateBalloons(team.getBalloonSpawn(), balloons, p);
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
     * Builds the lobby sidebar with the same one-team-per-line layout as the in-game boards, using
     * scores 13 down to 4. updateInLobby later rewrites only its time and coins lines.
     */
    public void lobbyScore(Player p) {
        Scoreboard board = Bukkit.getScoreboardManager().getNewScoreboard();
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
        // The souls maximum comes from the first permission the player has, checked in order:
        // souls1, then souls2, then the default.
        if(p.hasPermission("proskywars.souls1")) max = Main.getInstance().getConfig().getString("Souls.vip1Souls");
        else if(p.hasPermission("proskywars.souls2")) max = Main.getInstance().getConfig().getString("Souls.vip2Souls");
        else max = Main.getInstance().getConfig().getString("Souls.defaultSouls");
        souls.addEntry(ChatColor.YELLOW + "");
        souls.setPrefix(ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Scoreboard.lobby.tags.souls")));
        // Example suffix: 5 souls against a maximum of 50 shows "5/50", the maximum in gray.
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
        // Same 16-character split of the footer into prefix and suffix as the in-game boards.
        if (foot.length() <= 16) footer.setPrefix(ChatColor.translateAlternateColorCodes('&', foot));
        else {
            footer.setPrefix(ChatColor.translateAlternateColorCodes('&', splitByNumber(foot, 16)[0]));
            footer.setSuffix(ChatColor.translateAlternateColorCodes('&', splitByNumber(foot, 16)[1]));
        }
        objective.getScore(ChatColor.DARK_RED + "").setScore(4);

        // Unlike the in-game builders, the previous entry is not removed first; put replaces it
        // anyway.
        this.scoreBoards.put(p.getName(), board);
        p.setScoreboard(board);
    }

    // Builds a hollow 5x5x5 box of the given block around every spawn point.
    public void generateTeamCage(ItemStack block) {
        // Walks all spawns with their exact coordinates, so the box position follows the
        // fractional spawn position through flooring in getBlock.
        for (Location loc : getSpawns()) {
            World world = loc.getWorld();
            double minX = (loc.getX() - 2);
            double minY = (loc.getY() - 1);
            double minZ = (loc.getZ() - 2);
            // The material comes from the item's type, so any item data is not placed.
            Material mat = block.getType();
            for (int i = 0; i < 5; i++) {
                for (int j = 0; j < 5; j++) {
                    // k 0 is the floor and k 4 the roof. Between them, blocks go only where i or
                    // j is 0 or 4. The 3x3x3 interior is left as it was, not cleared.
                    for (int k = 0; k <= 4; k++) {
                        Location pos = new Location(world, minX + i, minY + k, minZ + j);
                        if (k == 4 || k == 0) {
                            pos.getBlock().setType(mat);
                        } else if (i >= 0 && j == 0 || i >= 0 && j == 4 || i == 0 && j >= 0 || i == 4 && j >= 0) {
                            pos.getBlock().setType(mat);
                        }
                    }
                }
            }
            // The "Fence" test uses the display name, so the item needs meta with a name. The wood
            // then goes at offsets 1 to 3 below the cage corner on both x and z, at floor level,
            // after the (int) cast. Example: a corner x of 8.5 gives blocks at x 7, 6 and 5.
            if (block.getItemMeta().getDisplayName().contains("Fence")) {
                // Material.WOOD is the pre-1.13 name.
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

    /**
     * Builds the same 3x3 solo shell as generateCage around every spawn, in the item's material,
     * with no fence check.
     */
    public void generateSoloCages(ItemStack item) {
        for (Location spawn : getSpawns()) {
            int x = spawn.getBlockX();
            int y = spawn.getBlockY();
            int z = spawn.getBlockZ();
            spawn.getWorld().getBlockAt(x, y - 1, z).setType(item.getType()); // Set the floor
            spawn.getWorld().getBlockAt(x, y + 3, z).setType(item.getType()); // Set the roof
            spawn.getWorld().getBlockAt(x, y - 1, z + 1).setType(item.getType());
            spawn.getWorld().getBlockAt(x, y - 1, z - 1).setType(item.getType());
            spawn.getWorld().getBlockAt(x + 1, y - 1, z).setType(item.getType());
            spawn.getWorld().getBlockAt(x - 1, y - 1, z).setType(item.getType());
            spawn.getWorld().getBlockAt(x, y + 3, z + 1).setType(item.getType());
            spawn.getWorld().getBlockAt(x, y + 3, z - 1).setType(item.getType());
            spawn.getWorld().getBlockAt(x + 1, y + 3, z).setType(item.getType());
            spawn.getWorld().getBlockAt(x - 1, y + 3, z).setType(item.getType());

            spawn.getWorld().getBlockAt(x + 1, y - 1, z + 1).setType(item.getType());
            spawn.getWorld().getBlockAt(x - 1, y - 1, z - 1).setType(item.getType());
            spawn.getWorld().getBlockAt(x + 1, y - 1, z + 1).setType(item.getType());
            spawn.getWorld().getBlockAt(x - 1, y - 1, z - 1).setType(item.getType());

            spawn.getWorld().getBlockAt(x - 1, y - 1, z + 1).setType(item.getType());
            spawn.getWorld().getBlockAt(x + 1, y - 1, z - 1).setType(item.getType());
            spawn.getWorld().getBlockAt(x + 1, y, z + 1).setType(item.getType());
            spawn.getWorld().getBlockAt(x - 1, y, z - 1).setType(item.getType());

            spawn.getWorld().getBlockAt(x + 1, y, z + 1).setType(item.getType());
            spawn.getWorld().getBlockAt(x - 1, y, z - 1).setType(item.getType());

            spawn.getWorld().getBlockAt(x - 1, y, z + 1).setType(item.getType());
            spawn.getWorld().getBlockAt(x + 1, y, z - 1).setType(item.getType());

            spawn.getWorld().getBlockAt(x + 1, y + 1, z + 1).setType(item.getType());
            spawn.getWorld().getBlockAt(x - 1, y + 1, z - 1).setType(item.getType());

            spawn.getWorld().getBlockAt(x + 1, y + 1, z + 1).setType(item.getType());
            spawn.getWorld().getBlockAt(x - 1, y + 1, z - 1).setType(item.getType());

            spawn.getWorld().getBlockAt(x - 1, y + 1, z + 1).setType(item.getType());
            spawn.getWorld().getBlockAt(x + 1, y + 1, z - 1).setType(item.getType());

            spawn.getWorld().getBlockAt(x + 1, y + 2, z + 1).setType(item.getType());
            spawn.getWorld().getBlockAt(x - 1, y + 2, z - 1).setType(item.getType());

            spawn.getWorld().getBlockAt(x + 1, y + 2, z + 1).setType(item.getType());
            spawn.getWorld().getBlockAt(x - 1, y + 2, z - 1).setType(item.getType());

            spawn.getWorld().getBlockAt(x - 1, y + 2, z + 1).setType(item.getType());
            spawn.getWorld().getBlockAt(x + 1, y + 2, z - 1).setType(item.getType());

            spawn.getWorld().getBlockAt(x + 1, y + 3, z + 1).setType(item.getType());
            spawn.getWorld().getBlockAt(x - 1, y + 3, z - 1).setType(item.getType());

            spawn.getWorld().getBlockAt(x + 1, y + 3, z + 1).setType(item.getType());
            spawn.getWorld().getBlockAt(x - 1, y + 3, z - 1).setType(item.getType());

            spawn.getWorld().getBlockAt(x - 1, y + 3, z + 1).setType(item.getType());
            spawn.getWorld().getBlockAt(x + 1, y + 3, z - 1).setType(item.getType());

            spawn.getWorld().getBlockAt(x, y, z + 1).setType(item.getType());
            spawn.getWorld().getBlockAt(x, y, z - 1).setType(item.getType());

            spawn.getWorld().getBlockAt(x, y + 1, z + 1).setType(item.getType());
            spawn.getWorld().getBlockAt(x, y + 2, z + 1).setType(item.getType());

            spawn.getWorld().getBlockAt(x, y + 2, z + 1).setType(item.getType());
            spawn.getWorld().getBlockAt(x, y + 1, z - 1).setType(item.getType());

            spawn.getWorld().getBlockAt(x, y + 2, z - 1).setType(item.getType());
            spawn.getWorld().getBlockAt(x, y + 2, z - 1).setType(item.getType());

            spawn.getWorld().getBlockAt(x - 1, y, z).setType(item.getType());
            spawn.getWorld().getBlockAt(x - 1, y + 1, z).setType(item.getType());

            spawn.getWorld().getBlockAt(x - 1, y + 2, z).setType(item.getType());
            spawn.getWorld().getBlockAt(x - 1, y + 2, z).setType(item.getType());

            spawn.getWorld().getBlockAt(x + 1, y, z).setType(item.getType());
            spawn.getWorld().getBlockAt(x + 1, y + 1, z).setType(item.getType());

            spawn.getWorld().getBlockAt(x + 1, y + 2, z).setType(item.getType());
            spawn.getWorld().getBlockAt(x + 1, y + 2, z).setType(item.getType());
        }
    }

    /**
     * Builds a 5x5x5 team cage at one spawn. The spawn is matched with ==, so location must be the
     * same object held in getSpawns(), as the team spawns built in the constructor are.
     */
    public void generateCustomTeamCage(ItemStack item, Location location) {
        List<Location> spawns = getSpawns();
        for (Location spawn : spawns) {
            if (spawn == location) {
                // 5x5x5 CAGE
                World world = spawn.getWorld();
                // These offsets place the cage corner two blocks back on x and z and one block
                // below the spawn's block, so the spawn stands over the centre of the floor. A
                // spawn at x 10.5 gives blocks 8 to 12, and one at x -10.5 blocks -13 to -9.
                double x = spawn.getBlockX() - 2;
                double y = spawn.getBlockY() - 1;
                double z = spawn.getBlockZ() - 2;

                // Only the item's material is placed; item data is not applied.
                Material type = item.getType();
                for (int i = 0; i < 5; i++) {
                    for (int j = 0; j < 5; j++) {
                        for (int k = 0; k <= 4; k++) {
                            Location loc = new Location(world, x + i, y + k, z + j);
                            if (k == 4 || k == 0) {
                                loc.getBlock().setType(type);
                            } else if ((i >= 0 && j == 0) || (i >= 0 && j == 4) || (i == 0 && j >= 0) || (i == 4 && j >= 0)) {
                                loc.getBlock().setType(type);
                            }
                        }
                    }
                }
                ItemMeta itemMeta = item.getItemMeta();
                // The "Fence" test reads the display name, so the item needs meta with a name.
                if (itemMeta.getDisplayName().contains("Fence")) {
                    ItemStack floorMeta = new ItemStack(Material.WOOD);
                    // Replaces the 3x3 patch of the floor layer at x and z offsets 1 to 3 from the
                    // cage corner, under the cage's inside.
                    spawn.getWorld().getBlockAt((int) x + 2, (int) y, (int) z + 2).setType(floorMeta.getType()); // Set the floor
                    spawn.getWorld().getBlockAt((int) x + 3, (int) y, (int) z + 2).setType(floorMeta.getType()); // Set the floor
                    spawn.getWorld().getBlockAt((int) x + 1, (int) y, (int) z + 2).setType(floorMeta.getType()); // Set the floor
                    spawn.getWorld().getBlockAt((int) x + 2, (int) y, (int) z + 3).setType(floorMeta.getType()); // Set the floor

                    spawn.getWorld().getBlockAt((int) x + 2, (int) y, (int) z + 1).setType(floorMeta.getType()); // Set the floor
                    spawn.getWorld().getBlockAt((int) x + 3, (int) y, (int) z + 1).setType(floorMeta.getType()); // Set the floor

                    spawn.getWorld().getBlockAt((int) x + 3, (int) y, (int) z + 3).setType(floorMeta.getType()); // Set the floor
                    spawn.getWorld().getBlockAt((int) x + 1, (int) y, (int) z + 3).setType(floorMeta.getType()); // Set the floor
                    spawn.getWorld().getBlockAt((int) x + 1, (int) y, (int) z + 1).setType(floorMeta.getType()); // Set the floor
                }
                // Checked after the fence test, so an iron fence item whose name contains "Fence"
                // ends with an iron floor. IRON_FENCE and IRON_BLOCK are the pre-1.13 names used
                // directly here.
                if (item.getType().equals(Material.IRON_FENCE)) {
                    ItemStack menu = new ItemStack(Material.IRON_BLOCK);
                    spawn.getWorld().getBlockAt((int) x + 2, (int) y, (int) z + 2).setType(menu.getType()); // Set the floor
                    spawn.getWorld().getBlockAt((int) x + 3, (int) y, (int) z + 2).setType(menu.getType()); // Set the floor
                    spawn.getWorld().getBlockAt((int) x + 1, (int) y, (int) z + 2).setType(menu.getType()); // Set the floor
                    spawn.getWorld().getBlockAt((int) x + 2, (int) y, (int) z + 3).setType(menu.getType()); // Set the floor

                    spawn.getWorld().getBlockAt((int) x + 2, (int) y, (int) z + 1).setType(menu.getType()); // Set the floor
                    spawn.getWorld().getBlockAt((int) x + 3, (int) y, (int) z + 1).setType(menu.getType()); // Set the floor

                    spawn.getWorld().getBlockAt((int) x + 3, (int) y, (int) z + 3).setType(menu.getType()); // Set the floor
                    spawn.getWorld().getBlockAt((int) x + 1, (int) y, (int) z + 3).setType(menu.getType()); // Set the floor
                    spawn.getWorld().getBlockAt((int) x + 1, (int) y, (int) z + 1).setType(menu.getType()); // Set the floor
                }
            }
        }
    }

    /**
     * Builds the solo shell at one spawn, matched by object identity like the team version, and
     * then swaps the floor centre for wood or iron when the item asks for it.
     */
    public void generateCustomSoloCage(ItemStack item, Location location) {
        List<Location> spawns = getSpawns();
        for (Location spawn : spawns) {
            if (spawn == location) {
                int x = spawn.getBlockX();
                int y = spawn.getBlockY();
                int z = spawn.getBlockZ();
                spawn.getWorld().getBlockAt(x, y - 1, z).setType(item.getType()); // Set the floor
                spawn.getWorld().getBlockAt(x, y + 3, z).setType(item.getType()); // Set the roof
                spawn.getWorld().getBlockAt(x, y - 1, z + 1).setType(item.getType());
                spawn.getWorld().getBlockAt(x, y - 1, z - 1).setType(item.getType());
                spawn.getWorld().getBlockAt(x + 1, y - 1, z).setType(item.getType());
                spawn.getWorld().getBlockAt(x - 1, y - 1, z).setType(item.getType());
                spawn.getWorld().getBlockAt(x, y + 3, z + 1).setType(item.getType());
                spawn.getWorld().getBlockAt(x, y + 3, z - 1).setType(item.getType());
                spawn.getWorld().getBlockAt(x + 1, y + 3, z).setType(item.getType());
                spawn.getWorld().getBlockAt(x - 1, y + 3, z).setType(item.getType());

                spawn.getWorld().getBlockAt(x + 1, y - 1, z + 1).setType(item.getType());
                spawn.getWorld().getBlockAt(x - 1, y - 1, z - 1).setType(item.getType());
                spawn.getWorld().getBlockAt(x + 1, y - 1, z + 1).setType(item.getType());
                spawn.getWorld().getBlockAt(x - 1, y - 1, z - 1).setType(item.getType());

                spawn.getWorld().getBlockAt(x - 1, y - 1, z + 1).setType(item.getType());
                spawn.getWorld().getBlockAt(x + 1, y - 1, z - 1).setType(item.getType());
                spawn.getWorld().getBlockAt(x + 1, y, z + 1).setType(item.getType());
                spawn.getWorld().getBlockAt(x - 1, y, z - 1).setType(item.getType());

                spawn.getWorld().getBlockAt(x + 1, y, z + 1).setType(item.getType());
                spawn.getWorld().getBlockAt(x - 1, y, z - 1).setType(item.getType());

                spawn.getWorld().getBlockAt(x - 1, y, z + 1).setType(item.getType());
                spawn.getWorld().getBlockAt(x + 1, y, z - 1).setType(item.getType());

                spawn.getWorld().getBlockAt(x + 1, y + 1, z + 1).setType(item.getType());
                spawn.getWorld().getBlockAt(x - 1, y + 1, z - 1).setType(item.getType());

                spawn.getWorld().getBlockAt(x + 1, y + 1, z + 1).setType(item.getType());
                spawn.getWorld().getBlockAt(x - 1, y + 1, z - 1).setType(item.getType());

                spawn.getWorld().getBlockAt(x - 1, y + 1, z + 1).setType(item.getType());
                spawn.getWorld().getBlockAt(x + 1, y + 1, z - 1).setType(item.getType());

                spawn.getWorld().getBlockAt(x + 1, y + 2, z + 1).setType(item.getType());
                spawn.getWorld().getBlockAt(x - 1, y + 2, z - 1).setType(item.getType());

                spawn.getWorld().getBlockAt(x + 1, y + 2, z + 1).setType(item.getType());
                spawn.getWorld().getBlockAt(x - 1, y + 2, z - 1).setType(item.getType());

                spawn.getWorld().getBlockAt(x - 1, y + 2, z + 1).setType(item.getType());
                spawn.getWorld().getBlockAt(x + 1, y + 2, z - 1).setType(item.getType());

                spawn.getWorld().getBlockAt(x + 1, y + 3, z + 1).setType(item.getType());
                spawn.getWorld().getBlockAt(x - 1, y + 3, z - 1).setType(item.getType());

                spawn.getWorld().getBlockAt(x + 1, y + 3, z + 1).setType(item.getType());
                spawn.getWorld().getBlockAt(x - 1, y + 3, z - 1).setType(item.getType());

                spawn.getWorld().getBlockAt(x - 1, y + 3, z + 1).setType(item.getType());
                spawn.getWorld().getBlockAt(x + 1, y + 3, z - 1).setType(item.getType());

                spawn.getWorld().getBlockAt(x, y, z + 1).setType(item.getType());
                spawn.getWorld().getBlockAt(x, y, z - 1).setType(item.getType());

                spawn.getWorld().getBlockAt(x, y + 1, z + 1).setType(item.getType());
                spawn.getWorld().getBlockAt(x, y + 2, z + 1).setType(item.getType());

                spawn.getWorld().getBlockAt(x, y + 2, z + 1).setType(item.getType());
                spawn.getWorld().getBlockAt(x, y + 1, z - 1).setType(item.getType());

                spawn.getWorld().getBlockAt(x, y + 2, z - 1).setType(item.getType());
                spawn.getWorld().getBlockAt(x, y + 2, z - 1).setType(item.getType());

                spawn.getWorld().getBlockAt(x - 1, y, z).setType(item.getType());
                spawn.getWorld().getBlockAt(x - 1, y + 1, z).setType(item.getType());

                spawn.getWorld().getBlockAt(x - 1, y + 2, z).setType(item.getType());
                spawn.getWorld().getBlockAt(x - 1, y + 2, z).setType(item.getType());

                spawn.getWorld().getBlockAt(x + 1, y, z).setType(item.getType());
                spawn.getWorld().getBlockAt(x + 1, y + 1, z).setType(item.getType());

                spawn.getWorld().getBlockAt(x + 1, y + 2, z).setType(item.getType());
                spawn.getWorld().getBlockAt(x + 1, y + 2, z).setType(item.getType());

                // A display name containing "Fence" gives a wooden floor centre, resolved through
                // XMaterial.
                if (item.getItemMeta().getDisplayName().contains("Fence")) {
                    ItemStack floor = new ItemStack(XMaterial.matchXMaterial("WOOD").get().parseMaterial());
                    spawn.getWorld().getBlockAt(x, y - 1, z).setType(floor.getType()); // Set the floor
                }
                // Checked after the name test, so an iron fence item ends with an iron block in
                // the floor centre.
                if (item.getType().equals(XMaterial.matchXMaterial("IRON_FENCE").get().parseMaterial())) {
                    ItemStack floor = new ItemStack(XMaterial.matchXMaterial("IRON_BLOCK").get().parseMaterial());
                    spawn.getWorld().getBlockAt(x, y - 1, z).setType(floor.getType()); // Set the floor
                }
            }
        }
    }

    /**
     * Clears the 5x5x5 team shell at every spawn using exact coordinates, like generateTeamCage,
     * so the same blocks are found for the same spawn.
     */
    public void breakTeamCage() {
        List<Location> spawns = getSpawns();
        for (Location spawn : spawns) {
            // 5x5x5 CAGE
            World world = spawn.getWorld();
            double x = spawn.getX() - 2;
            double y = spawn.getY() - 1;
            double z = spawn.getZ() - 2;
            Material type = Material.AIR;
            for (int i = 0; i < 5; i++) {
                for (int j = 0; j < 5; j++) {
                    for (int k = 0; k <= 4; k++) {
                        Location loc = new Location(world, x + i, y + k, z + j);
                        if (k == 4 || k == 0) {
                            loc.getBlock().setType(type);
                        } else if ((i >= 0 && j == 0) || (i >= 0 && j == 4) || (i == 0 && j >= 0) || (i == 4 && j >= 0)) {
                            loc.getBlock().setType(type);
                        }
                    }
                }
            }
        }
    }

	// Clears the solo cage around every spawn location by setting its blocks to air.
	public void breakSoloCage() {
		for (Location l : this.getSpawns()) {
			// Clears the 3x3 shell that generateSoloCages builds: the full floor and roof layers
			// and the ring between them.
			ItemStack air = new ItemStack(Material.AIR);
			int x = l.getBlockX();
			int y = l.getBlockY();
			int z = l.getBlockZ();

			l.getWorld().getBlockAt(x, y - 1, z).setType(air.getType());
			l.getWorld().getBlockAt(x, y + 3, z).setType(air.getType());
			l.getWorld().getBlockAt(x, y - 1, z + 1).setType(air.getType());
			l.getWorld().getBlockAt(x, y - 1, z - 1).setType(air.getType());
			l.getWorld().getBlockAt(x + 1, y - 1, z).setType(air.getType());
			l.getWorld().getBlockAt(x - 1, y - 1, z).setType(air.getType());
			l.getWorld().getBlockAt(x, y + 3, z + 1).setType(air.getType());
			l.getWorld().getBlockAt(x, y + 3, z - 1).setType(air.getType());
			l.getWorld().getBlockAt(x + 1, y + 3, z).setType(air.getType());
			l.getWorld().getBlockAt(x - 1, y + 3, z).setType(air.getType());
			l.getWorld().getBlockAt(x + 1, y - 1, z + 1).setType(air.getType());
			l.getWorld().getBlockAt(x - 1, y - 1, z - 1).setType(air.getType());
			l.getWorld().getBlockAt(x + 1, y - 1, z + 1).setType(air.getType());
			l.getWorld().getBlockAt(x - 1, y - 1, z - 1).setType(air.getType());
			l.getWorld().getBlockAt(x - 1, y - 1, z + 1).setType(air.getType());
			l.getWorld().getBlockAt(x + 1, y - 1, z - 1).setType(air.getType());
			l.getWorld().getBlockAt(x + 1, y, z + 1).setType(air.getType());
			l.getWorld().getBlockAt(x - 1, y, z - 1).setType(air.getType());
			l.getWorld().getBlockAt(x + 1, y, z + 1).setType(air.getType());
			l.getWorld().getBlockAt(x - 1, y, z - 1).setType(air.getType());
			l.getWorld().getBlockAt(x - 1, y, z + 1).setType(air.getType());
			l.getWorld().getBlockAt(x + 1, y, z - 1).setType(air.getType());
			l.getWorld().getBlockAt(x + 1, y + 1, z + 1).setType(air.getType());
			l.getWorld().getBlockAt(x - 1, y + 1, z - 1).setType(air.getType());
			l.getWorld().getBlockAt(x + 1, y + 1, z + 1).setType(air.getType());
			l.getWorld().getBlockAt(x - 1, y + 1, z - 1).setType(air.getType());
			l.getWorld().getBlockAt(x - 1, y + 1, z + 1).setType(air.getType());
			l.getWorld().getBlockAt(x + 1, y + 1, z - 1).setType(air.getType());
			l.getWorld().getBlockAt(x + 1, y + 2, z + 1).setType(air.getType());
			l.getWorld().getBlockAt(x - 1, y + 2, z - 1).setType(air.getType());
			l.getWorld().getBlockAt(x + 1, y + 2, z + 1).setType(air.getType());
			l.getWorld().getBlockAt(x - 1, y + 2, z - 1).setType(air.getType());
			l.getWorld().getBlockAt(x - 1, y + 2, z + 1).setType(air.getType());
			l.getWorld().getBlockAt(x + 1, y + 2, z - 1).setType(air.getType());
			l.getWorld().getBlockAt(x + 1, y + 3, z + 1).setType(air.getType());
			l.getWorld().getBlockAt(x - 1, y + 3, z - 1).setType(air.getType());
			l.getWorld().getBlockAt(x + 1, y + 3, z + 1).setType(air.getType());
			l.getWorld().getBlockAt(x - 1, y + 3, z - 1).setType(air.getType());
			l.getWorld().getBlockAt(x - 1, y + 3, z + 1).setType(air.getType());
			l.getWorld().getBlockAt(x + 1, y + 3, z - 1).setType(air.getType());

			l.getWorld().getBlockAt(x, y, z + 1).setType(air.getType());
			l.getWorld().getBlockAt(x, y, z - 1).setType(air.getType());
			l.getWorld().getBlockAt(x, y + 1, z + 1).setType(air.getType());
			l.getWorld().getBlockAt(x, y + 2, z + 1).setType(air.getType());
			l.getWorld().getBlockAt(x, y + 2, z + 1).setType(air.getType());
			l.getWorld().getBlockAt(x, y + 1, z - 1).setType(air.getType());
			l.getWorld().getBlockAt(x, y + 2, z - 1).setType(air.getType());
			l.getWorld().getBlockAt(x, y + 2, z - 1).setType(air.getType());

			l.getWorld().getBlockAt(x - 1, y, z).setType(air.getType());
			l.getWorld().getBlockAt(x - 1, y + 1, z).setType(air.getType());
			l.getWorld().getBlockAt(x - 1, y + 2, z).setType(air.getType());
			l.getWorld().getBlockAt(x - 1, y + 2, z).setType(air.getType());
			l.getWorld().getBlockAt(x + 1, y, z).setType(air.getType());
			l.getWorld().getBlockAt(x + 1, y + 1, z).setType(air.getType());
			l.getWorld().getBlockAt(x + 1, y + 2, z).setType(air.getType());
			l.getWorld().getBlockAt(x + 1, y + 2, z).setType(air.getType());
		}
	}
	
	/**
	 * The team version of inGameScore: it adds a teams line with the active team count and uses
	 * scores 13 down to 0. updateScoreTeams needs its teams, kills, state and event lines.
	 */
	public void inGameScoreTeams(Player p) {
		Scoreboard sb = Bukkit.getScoreboardManager().getNewScoreboard();
		Objective obj = sb.registerNewObjective("stats", "dummy");
		obj.setDisplaySlot(DisplaySlot.SIDEBAR);
		obj.setDisplayName(ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Scoreboard.in-game.title")));

		Team name = sb.registerNewTeam("name");	
		DateFormat time = new SimpleDateFormat("MM/dd/yy");
		Date now = new Date();

		name.addEntry(ChatColor.RED.toString());
		name.setPrefix(ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Scoreboard-GameType.team") + " "));
		name.setSuffix(ChatColor.GRAY + "" + time.format(now));
		obj.getScore(ChatColor.RED.toString()).setScore(13);

		sb.registerNewTeam("blank1").addEntry(ChatColor.BLUE.toString());
		obj.getScore(ChatColor.BLUE.toString()).setScore(12);

		Team nextevent = sb.registerNewTeam("next-event");
		nextevent.addEntry(ChatColor.GREEN.toString());
		nextevent.setPrefix(ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Scoreboard.in-game.tags.next-event")));
		obj.getScore(ChatColor.GREEN.toString()).setScore(11);

		Team event = sb.registerNewTeam("event");
		event.addEntry(ChatColor.BLACK.toString());
		event.setPrefix(ChatColor.GREEN + "Refill " + getTimer().formatTime());
		obj.getScore(ChatColor.BLACK.toString()).setScore(10);

		sb.registerNewTeam("blank2").addEntry(ChatColor.AQUA.toString());
		obj.getScore(ChatColor.AQUA.toString()).setScore(9);

		Team state = sb.registerNewTeam("state");
		state.addEntry(ChatColor.YELLOW.toString());
		state.setPrefix(ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Scoreboard.in-game.tags.players-left")));
		state.setSuffix(ChatColor.GREEN + String.valueOf(getIngame().size()));
		obj.getScore(ChatColor.YELLOW.toString()).setScore(8);

		sb.registerNewTeam("blank3").addEntry(ChatColor.LIGHT_PURPLE.toString());
		obj.getScore(ChatColor.LIGHT_PURPLE.toString()).setScore(7);

		Team teams = sb.registerNewTeam("teams");
		teams.addEntry(ChatColor.DARK_PURPLE.toString());
		teams.setPrefix(ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Scoreboard.in-game.tags.teams")));
		// The team count is the size of activeTeams at the moment the board is built;
		// updateScoreTeams refreshes it.
		teams.setSuffix(ChatColor.GREEN + String.valueOf(getActiveTeams().size()));
		obj.getScore(ChatColor.DARK_PURPLE.toString()).setScore(6);

		sb.registerNewTeam("blank6").addEntry(ChatColor.DARK_GRAY.toString());
		obj.getScore(ChatColor.DARK_GRAY.toString()).setScore(5);

		Team kills = sb.registerNewTeam("kills");
		kills.addEntry(ChatColor.WHITE.toString());
		kills.setPrefix(ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Scoreboard.in-game.tags.kills")));
		// As on the solo board, a player without a kills entry shows "null".
		kills.setSuffix(ChatColor.GREEN + String.valueOf(this.kills.get(p.getName())));
		obj.getScore(ChatColor.WHITE.toString()).setScore(4);

		sb.registerNewTeam("blank4").addEntry(ChatColor.DARK_AQUA.toString());
		obj.getScore(ChatColor.DARK_AQUA.toString()).setScore(3);

		Team map = sb.registerNewTeam("map");
		map.addEntry(ChatColor.DARK_RED.toString());
		map.setPrefix(ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Scoreboard.in-game.tags.map")));
		map.setSuffix(ChatColor.GREEN + this.name);
		obj.getScore(ChatColor.DARK_RED.toString()).setScore(2);

		sb.registerNewTeam("blank5").addEntry(ChatColor.DARK_BLUE.toString());
		obj.getScore(ChatColor.DARK_BLUE.toString()).setScore(1);

		Team footer = sb.registerNewTeam("footer");
		footer.addEntry(ChatColor.DARK_GREEN.toString());
		String s = SettingsManager.getMessage().getString("Scoreboard.in-game.footer");
		// Team prefixes and suffixes are limited to 16 characters on older servers. Longer footers
		// are split between prefix and suffix.
		if (s.length() <= 16) {
			footer.setPrefix(ChatColor.translateAlternateColorCodes('&', s));
		} else {
			footer.setPrefix(ChatColor.translateAlternateColorCodes('&', splitByNumber(s, 16)[0]));
			footer.setSuffix(ChatColor.translateAlternateColorCodes('&', splitByNumber(s, 16)[1]));
		}
		obj.getScore(ChatColor.DARK_GREEN.toString()).setScore(0);

		scoreBoards.remove(p.getName());
		scoreBoards.put(p.getName(), sb);
		p.setScoreboard(sb);
	}
	
	/**
	 * Refreshes the team boards. Each board must have the teams, kills, state and event teams, and
	 * each name must have a kills entry, since its toString is called.
	 */
	public void updateScoreTeams() {
		for (String name : scoreBoards.keySet()) {
			Scoreboard sb = scoreBoards.get(name);
			Team teams = sb.getTeam("teams");
			teams.setSuffix(ChatColor.GREEN + "" + getActiveTeams().size());
			
			Team kills = sb.getTeam("kills");
			kills.setSuffix(ChatColor.GREEN + this.kills.get(name).toString());

			Team state = sb.getTeam("state");
			state.setSuffix(ChatColor.GREEN + String.valueOf(getIngame().size()));
			
			// During INGAME the refill flag picks GameEnd or Refill; in STARTING and END the event
			// line shows Starting or GameEnd.
			if(getState() == GameState.INGAME) {
				if(getTimer().getRefill()) {
					Team eventt = sb.getTeam("event");
					eventt.setPrefix(ChatColor.GREEN + "GameEnd " + getTimer().formatTime());
				} else {
					Team eventt = sb.getTeam("event");
					eventt.setPrefix(ChatColor.GREEN + "Refill " + getTimer().formatTime());
				}
			}
			
			if(getState() == GameState.STARTING) {
				Team playersLeft = sb.getTeam("state");
				playersLeft.setSuffix(ChatColor.GREEN + String.valueOf(getIngame().size()));
				Team eventt = sb.getTeam("event");
				eventt.setPrefix(ChatColor.GREEN + "Starting " + getTimer().formatTime());
			}
			
			if(getState() == GameState.END) {
				Team playersLeft = sb.getTeam("state");
				playersLeft.setSuffix(ChatColor.GREEN + String.valueOf(getIngame().size()));
				Team eventt = sb.getTeam("event");
				eventt.setPrefix(ChatColor.GREEN + "GameEnd " + getTimer().formatTime());
			}
		}
	}
	
	public void setCenter(Location loc) {
		this.center = loc;
	}
	
	public void setRadius(int radius) {
		this.radius = radius;
	}

	public String getEvent() {
		return this.event;
	}
	
	public void setEvent(String event) {
		this.event = event;
	}

	public String getEventString() {
		return this.eventString;
	}

	public void setEventString(String event) {
		this.eventString = event;
	}
	
	/**
	 * Colors name tags per viewer. On each online in-game player's own scoreboard, a "mates" team
	 * with a green prefix and an "en" team with a red prefix are created or reused. In solo mode
	 * the viewer alone is a mate and every other in-game player an enemy; in team mode teammates,
	 * the viewer included, are mates.
	 */
	public void setNameColor(){
		if(!Main.getInstance().getConfig().getBoolean("General.disable-custom-nametags")) {

			if (teamSize == 1) {
				for (String s : ingame) {
					Player p = Bukkit.getPlayer(s);
					// Each in-game name must resolve to a player, since isOnline is called on the
					// lookup directly.
					if(p.isOnline()) {
						Scoreboard sb = p.getScoreboard();
						Team mates = sb.getTeam("mates");
						if (mates == null) {
							mates = sb.registerNewTeam("mates");
						}
						Team enemies = sb.getTeam("en");
						if (enemies == null) {
							enemies = sb.registerNewTeam("en");
						}
						mates.addPlayer(p);
						mates.setPrefix(ChatColor.GREEN + "");
						for (String e : getIngame()) {
							Player o = Bukkit.getPlayer(e);
							if (o.getName() != p.getName()) {
								enemies.addPlayer(o);
								enemies.setPrefix(ChatColor.RED + "");
							}
						}
						p.setScoreboard(sb);
					}	
				}
			} else {
				for (String s : ingame) {
					Player p = Bukkit.getPlayer(s);
					if(p.isOnline()) {
						// The team manager must return a team for every in-game player, since its
						// members are read directly.
						Teams team = Main.getInstance().getTeamManager().getTeambyPlayer(p.getName());
						//get scoreboard
						Scoreboard sb = p.getScoreboard();
						Team mates = sb.getTeam("mates");
						if (mates == null) {
							mates = sb.registerNewTeam("mates");
						}
						Team enemies = sb.getTeam("en");
						if (enemies == null) {
							enemies = sb.registerNewTeam("en");
						}
						for (String e : getIngame()) {
							Player o = Bukkit.getPlayer(e);
							if (team.getMembers().contains(e)) {
								mates.addPlayer(o);
								mates.setPrefix(ChatColor.GREEN + "");
							} else {
								enemies.addPlayer(o);
								enemies.setPrefix(ChatColor.RED + "");
							}
						}
						// The board is set again so the client shows the updated team membership.
						p.setScoreboard(sb);
					}
				}
			}
		}
	}
	
	/**
	 * Hides every online player from p, then shows the online in-game ones, so p sees only players
	 * of this arena.
	 */
	public void hidePlayers(Player p) {
		for (Player all : Bukkit.getOnlinePlayers()) {
			p.hidePlayer(all);
		}
		for (String s : ingame) {
			Player o = Bukkit.getPlayer(s);
			if(o.isOnline()) {
				p.showPlayer(o);
			}
		}
	}
	
	/**
	 * Shows every online player to p, undoing hidePlayers.
	 */
	public void showAll(Player p) {
		for (Player all : Bukkit.getOnlinePlayers()) {
			p.showPlayer(all);
		}
	}
	
	public boolean isSolo() {
		if(getTeamSize() == 1) {
			return true;
		}
		return false;
	}
	
	/**
	 * Puts the cuboid back from the saved map over several ticks. Saved blocks are restored and
	 * every other non-air block becomes air, so builds not listed in blocksPlaced are cleared too.
	 * Once every block is done, the task cancels and removes every non-player entity inside the
	 * cuboid.
	 */
	public void rollback() {
		World world = Bukkit.getWorld(cuboid.worldName);
		Iterator<Block> iterator = cuboid.iterator();
		
		// At most 10000 blocks per run: a cuboid of 50 by 30 by 50 holds 75000 blocks and takes 8
		// runs, the first starting 10 ticks after the call and the rest one tick apart.
		int cBlocks = 10000;
		new BukkitRunnable() {
			int current = 0;

			@Override
			public void run() {
				while (iterator.hasNext() && current < cBlocks) {
					Block block = iterator.next();
					// The key uses block coordinates, which are whole numbers, and the block's
					// world, so it finds a saved entry whose file numbers are the same whole
					// values, such as "3:65:-2".
					Location loc = new Location(block.getWorld(), block.getLocation().getBlockX(), block.getLocation().getY(),
							block.getLocation().getBlockZ());
					if (blocks.containsKey(loc)) {
						CBlock ba = blocks.get(loc);
						if(ba.type != block.getType().name() || ba.data != block.getData()) {
							// Restores the saved material by its name, then its data byte.
							block.setType(Material.valueOf(ba.type));
							block.setData(ba.data);
						}
					} else if (block.getType() != Material.AIR){ 
						block.setType(Material.AIR);
					}
					current++;
				}
				// The counter restarts at 0 so the next run can process another 10000 blocks.
				current = 0;
				if (!iterator.hasNext()) {
					cancel();
					// Entities are removed only after the last block, so the restore is complete
					// before the cleanup; players inside are left in place.
					List<Entity> entityList = world.getEntities();
					for (Entity entity : entityList) {
						if (!cuboid.contains(entity.getLocation()))
							continue;
						if (entity.getType().equals(EntityType.PLAYER)) {
							continue;
						}
						entity.remove();
					}
				}

			}
		}.runTaskTimer(Main.getInstance(), 10, 1L);
	}

	/**
	 * The same restore and entity cleanup as rollback, done in one pass during this call with no
	 * per-tick limit.
	 */
	public void rollbackDisable() {
		World world = Bukkit.getWorld(cuboid.worldName);
		Iterator<Block> iterator = cuboid.iterator();

		while (iterator.hasNext()) {
			Block block = iterator.next();
			Location loc = new Location(block.getWorld(), block.getLocation().getBlockX(),
					block.getLocation().getY(), block.getLocation().getBlockZ());
			if (blocks.containsKey(loc)) {
				CBlock ba = blocks.get(loc);
				if (ba.type != block.getType().name() || ba.data != block.getData()) {
					block.setType(Material.valueOf(ba.type));
					block.setData(ba.data);
				}
			} else if (block.getType() != Material.AIR) {

				block.setType(Material.AIR);
			}
		}
		if (!iterator.hasNext()) {
			List<Entity> entityList = world.getEntities();
			for (Entity entity : entityList) {
				if (!cuboid.contains(entity.getLocation()))
					continue;
				if (entity.getType().equals(EntityType.PLAYER)) {
					continue;
				}
				entity.remove();
			}
		}
	}
	
	public Cuboid getCuboid() {
		return cuboid;
	}

	public void setCuboid(Cuboid cuboid) {
		this.cuboid = cuboid;
	}
	
	public List<Sign> getSigns() {
		return signs;
	}

	public void setSigns(List<Sign> signs) {
		this.signs = signs;
	}
}
