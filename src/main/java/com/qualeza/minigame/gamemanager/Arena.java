package com.qualeza.minigame.gamemanager;

import com.qualeza.minigame.Arena.BlocksSave;
import com.qualeza.minigame.Arena.Cuboid;
import com.qualeza.minigame.Main;
import com.qualeza.minigame.Utils.SettingsManager;
import com.qualeza.minigame.Utils.Utils;
import com.qualeza.minigame.Utils.XMaterial;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LeashHitch;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

public class Arena implements Listener {


    // <editor-fold desc="vars">

    private class CBlock {
        String type;
        byte data;

        private CBlock(String type, byte data) {
            this.type = type;
            this.data = data;
        }
    }
    private Timer timer;

    private String name;

    private List<String> ingame;
    private List<Location> blocksPlaced;
    private List<ArmorStand> opened;
    private List<ArmorStand> empty;
    private ChestType chestType;
    private ChestType refillChestType;
    private List<String> spectators;
    private List<Location> spawns;
    private List<Location> balloonsSpawns;
    private int maxPlayers;
    private int minPlayers;
    private Location lobbySpawn;
    private Location spectatorsSpawn;
    private GameState state;
    private Location mainlobby;
    private Cuboid cuboid;
    private HashMap<Location, CBlock> blocks;
    private Map<String, Integer> kills;
    private Map<String, Scoreboard> scoreBoards;
    private Map<Location, String> blocksBreaked;
    private List<Material> tntMaterial;
    private List<Location> tntLocation;
    private List<Location> placedtnt;
    private List<LivingEntity> entities;
    private List<String> chests;
    private int spawnsUsed;

    /**
     * Read once when the arena is built, so later config changes are not seen by this instance.
     */
    private String prefix = ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Prefix"));
    private boolean lobbyscoreboard = Main.getInstance().getConfig().getBoolean("General.disable-lobby-scoreboard");
    private List<Sign> signs;


    private List<Teams> teams;
    private int teamSize;

    private List<Teams> activeTeams;

    // </editor-fold>

    private String eventString;
    private String event;
    private Location center;
    private int radius;
    public List<Entity> ender;
    public String scTeam;



    // <editor-fold desc="constructor">

    public Arena(String name, Location lobbySpawn, Location spectatorsSpawn, List<Location> spawns,
                 List<Location> balloonsSpawns, int maxPlayers, int minPlayers, List<String> chests,
                 Location mainlobby, int teamSize, String eventString, String bl) {
        //name and stats
        this.name = name;
        this.maxPlayers = maxPlayers;
        this.minPlayers = minPlayers;
        this.teamSize = teamSize;

        activeTeams = new ArrayList<>();

        cuboid = new Cuboid(bl);
        ender = new ArrayList<Entity>();

        this.chests = chests;

        empty = new ArrayList<ArmorStand>();
        opened = new ArrayList<ArmorStand>();
        // If the type field (the fourth colon-separated part) of the first saved block is all
        // digits, the save is treated as the older format. The blocks entry is then rewritten from
        // the cuboid before it is parsed below.
        if(SettingsManager.getArenas().getString("arenas." + name + ".blocks").replace("[", "").replace("]", "").split(", ")[0].split(":")[3].chars().allMatch( Character::isDigit )) {
            BlocksSave.BlocksSaveNoTask(null, new Cuboid(new Location(Bukkit.getWorld(bl.split(",")[0]), Double.valueOf(bl.split(",")[1]), Double.valueOf(bl.split(",")[2]), Double.valueOf(bl.split(",")[3])), new Location(Bukkit.getWorld(bl.split(",")[4]), Double.valueOf(bl.split(",")[1]), Double.valueOf(bl.split(",")[5]), Double.valueOf(bl.split(",")[6]))), name);
            Bukkit.getLogger().info("Found old arena config, regenerating file!");
        }
        blocks = new HashMap<>();
        // Each entry reads "x:y:z:type" with an optional fifth part for the data byte.
        // "10:64:-3:STONE:2" becomes a block at (10, 64, -3) of type STONE with data 2; without
        // the fifth part, data is 0.
        for (String string : SettingsManager.getArenas().getString("arenas." + name + ".blocks").replace("[", "").replace("]", "").split(", ")) {
            String[] theString = string.split(":");
            blocks.put(new Location(Bukkit.getWorld(bl.toString().split(", ")[0]), Double.valueOf(theString[0]), Double.valueOf(theString[1]), Double.valueOf(theString[2])), new CBlock(theString[3], theString.length > 4 ? Byte.valueOf(theString[4]) : 0));
        }
        this.eventString = eventString;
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
        // Runs before mainlobby and balloonsSpawns are assigned, so both are still null here.
        verifyChests();

        this.mainlobby = mainlobby;
        this.balloonsSpawns = balloonsSpawns;
        // Null becomes an empty list so the size checks below and addBalloonsSpawn work.
        if(balloonsSpawns == null) {
            this.balloonsSpawns = new ArrayList<Location>();
        }

        scTeam = "nocoll" + name;

        // Clears any team of this name left on the main scoreboard before this arena uses it.
        if(Bukkit.getScoreboardManager().getMainScoreboard().getTeam("nocoll" + name) != null){
            Bukkit.getScoreboardManager().getMainScoreboard().getTeam("nocoll" + name).unregister();
        }

        // One team per player slot, named "0" to maxPlayers - 1. Any non-empty spawn list needs at
        // least maxPlayers entries, or get(x) throws. Unlike balloonsSpawns, spawns itself must
        // not be null.
        if(maxPlayers > 0) {
            for(int x = 0; x < maxPlayers; x++){
                if(this.spawns.size() == 0 && this.balloonsSpawns.size() == 0) {
                    getTeams().add(new Teams(String.valueOf(x), this, null, null, getTeamSize()));
                }else if(getSpawns().size() == 0) {
                    getTeams().add(new Teams(String.valueOf(x), this, null, getBalloonsSpawns().get(x), getTeamSize()));
                }else if(getBalloonsSpawns().size() == 0) {
                    getTeams().add(new Teams(String.valueOf(x), this, getSpawns().get(x), null, getTeamSize()));
                }else {
                    getTeams().add(new Teams(String.valueOf(x), this, getSpawns().get(x), getBalloonsSpawns().get(x), getTeamSize()));
                }
            }
        }

        loadSigns();

        // Add arena and register events
        Main.getInstance().getArenaManager().addArena(this);
        Bukkit.getPluginManager().registerEvents(this, Main.getInstance());
    }

    // </editor-fold>

    private void loadSigns(){
        // signs stays null when no sign is stored for this arena. Each stored location must still
        // hold a sign, or the cast throws.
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

    public void generateBalloons(Location location, Balloons balloon, Player p) {
        // Players with the "Default" balloon get nothing spawned.
        if(!Main.getInstance().getPlayerDataManager().getData(p).getSelectedBalloon().equalsIgnoreCase("Default")) {
            // Pitch is forced to 0 so the giant stands level whatever the spawn's pitch was.
            location = new Location(location.getWorld(), location.getX(), location.getY(), location.getZ(), location.getYaw(), 0);
            LivingEntity giant = (LivingEntity) p.getWorld().spawnEntity(location,
                    EntityType.GIANT);
            giant.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, Integer.MAX_VALUE, 999));
            giant.getEquipment().setItemInMainHand(Utils.createCustomSkull(1, "test", Arrays.asList(""), balloon.getTexture().get(0)));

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
                    giantEntity.getEquipment().setItemInMainHand(balloon.getIcons().get(frame));
                    // The frame wraps on the size of getTexture() but indexes getIcons(), so icons
                    // needs at least as many entries as textures. With 3 textures the frames run
                    // 0, 1, 2, 0. The task repeats every 10 ticks, and no handle to it is kept.
                    if (frame != balloon.getTexture().size() - 1) {
                        frame++;
                    } else {
                        frame = 0;
                    }
                }
            }.runTaskTimer(Main.getPlugin(), 0, 10);

            // The player's scoreboard may already hold this team. It is reused then, since
            // registering the same name twice throws.
            boolean aaa = false;
            for(Team team : p.getScoreboard().getTeams()) {
                if(team.getName().equals("nocoll" + name)) {
                    aaa = true;
                }
            }
            Bukkit.getLogger().info(aaa + "");
            if(aaa) {
                Team t = p.getScoreboard().getTeam("nocoll" + name);
                // NEVER keeps the giant and the player from pushing each other.
                t.setOption(Team.Option.COLLISION_RULE, Team.OptionStatus.NEVER);
                t.setCanSeeFriendlyInvisibles(false);
                t.addEntry(giant.getUniqueId().toString());
                t.addEntry(p.getName().toString());
                Bukkit.getLogger().info("1");
            }else {
                Team t = p.getScoreboard().registerNewTeam("nocoll" + name);
                t.setOption(Team.Option.COLLISION_RULE, Team.OptionStatus.NEVER);
                t.setCanSeeFriendlyInvisibles(false);
                t.addEntry(giant.getUniqueId().toString());
                t.addEntry(p.getName().toString());
                Bukkit.getLogger().info("2");
            }

            // The bat is the leashed end, placed 4.5 blocks to the giant's right of its eyes and 2
            // lower. The leash runs to a hitch on the fence at the spawn point.
            Location batLoc = Utils.getRightSide(giant.getEyeLocation(), 4.5).subtract(0, 2, 0);
            LivingEntity bat = (LivingEntity) location.getWorld().spawnEntity(batLoc,
                    EntityType.BAT);
            bat.setAI(false);
            bat.setRemoveWhenFarAway(false);
            bat.setGliding(false);
            bat.setInvulnerable(true);
            bat.setSilent(true);
            bat.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, Integer.MAX_VALUE, 999));

            Block block = location.getBlock();
            // Material.FENCE is the pre-1.13 name; generateBalloons2 resolves the fence through
            // XMaterial instead.
            block.setType(Material.FENCE);
            bat.setLeashHolder((LeashHitch) block.getWorld().spawnEntity(block.getLocation(), EntityType.LEASH_HITCH));
        }
    }

    public void generateBalloons2(Location location, Balloons balloon, List<String> players) {
        if(location == null) return;
        Location giantLoc = new Location(location.getWorld(), location.getX(), location.getY(), location.getZ(), location.getYaw(), 0);
        LivingEntity giant = (LivingEntity) location.getWorld().spawnEntity(giantLoc,
                EntityType.GIANT);
        giant.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, Integer.MAX_VALUE, 999));
        // The 1.8 API has no main hand, collision, gravity or AI setters, so there only the held
        // item and damage ticks are set.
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
        new BukkitRunnable() {
            int frame = 0;
            LivingEntity giantEntity = giant;
            @Override
            public void run() {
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

        // Only online players are added. Whether the team exists is read now but acted on 40 ticks
        // later.
        for(String name : players) {
            if(Bukkit.getPlayer(name) != null) {
                if(Bukkit.getPlayer(name).isOnline()) {
                    Player p = Bukkit.getPlayer(name);
                    boolean aaa = false;
                    for (Team team : p.getScoreboard().getTeams()) {
                        if (team.getName().equals("nocoll" + this.name)) {
                            aaa = true;
                        }
                    }
                    if(Bukkit.getVersion().contains("1.8")) {
                        // 1.8 teams have no collision rule option, so collision is turned off on
                        // the player instead.
                        p.spigot().setCollidesWithEntities(false);
                    }
                    final boolean finalAaa = aaa;
                    new BukkitRunnable() {
                        @Override
                        public void run() {
                            if (finalAaa) {
                                Team t = p.getScoreboard().getTeam("nocoll" + Arena.this.name);
                                if(!Bukkit.getVersion().contains("1.8")) {
                                    t.setOption(Team.Option.COLLISION_RULE, Team.OptionStatus.NEVER);
                                }
                                t.setCanSeeFriendlyInvisibles(false);
                                t.addEntry(giant.getUniqueId().toString());
                                t.addEntry(p.getName().toString());
                            } else {
                                Team t = p.getScoreboard().registerNewTeam("nocoll" + Arena.this.name);
                                if(!Bukkit.getVersion().contains("1.8")) {
                                    t.setOption(Team.Option.COLLISION_RULE, Team.OptionStatus.NEVER);
                                }
                                t.setCanSeeFriendlyInvisibles(false);
                                t.addEntry(giant.getUniqueId().toString());
                                t.addEntry(p.getName().toString());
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
            // matchXMaterial maps the name to this server's fence material; get() throws if
            // nothing matches.
            location.getBlock().setType(XMaterial.matchXMaterial("FENCE").get().parseMaterial());
            // Leash the bat to a hitch on the fence, then put back the block below it
            try {
                // This mutates location in place (-1, +1, -1), so it ends one block below where it
                // started, and the caller's Location object is left shifted down by one. The block
                // below is cleared, the fence is placed again and the hitch spawned on it, then
                // the block below is restored. An exception after the clear leaves that block as
                // air, since the catch does nothing.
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
     * The team must exist on the main scoreboard, or getTeam returns null and removeEntry throws.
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
     * The event name is the part before the first colon, e.g. "worldborder" from
     * "worldborder:<location>:50".
     */
    public String event(){
        if(eventString != null){
            return eventString.split(":")[0];
        }else{
            return null;
        }
    }

    /**
     * Needs eventString non-null with a second colon-separated part, so the serialized location
     * itself must not contain a colon.
     */
    public Location getCenter(){
        Location location = Main.getInstance().unserializeLocation2(eventString.split(":")[1]);
        return location;
    }

    /**
     * The third part must be an integer, or valueOf throws NumberFormatException;
     * "worldborder:<location>:50" gives 50.
     */
    public int getRadius(){
        return Integer.valueOf(eventString.split(":")[2]);
    }

}
