package com.qualeza.minigame.gamemanager;

import com.qualeza.minigame.Arena.Cuboid;
import com.qualeza.minigame.Main;
import com.qualeza.minigame.Utils.SettingsManager;
import com.qualeza.minigame.Utils.Utils;
import com.qualeza.minigame.Utils.XMaterial;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Sign;
import org.bukkit.entity.Firework;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

/**
 * A game arena: join signs, scoreboards, block and breakage bookkeeping,
 * spawn bases, inventory menus and custom items.
 */
public class Arena implements Listener {

    private List<String> ingame;
    private List<String> spectators;

    private String name;

    private List<Location> spawns;
    private Location spectatorsSpawn;
    private Cuboid cuboid;

    private HashMap<Location, CBlock> blocks;
    private Map<String, Integer> kills;
    private Map<String, Scoreboard> scoreBoards;

    private List<LivingEntity> entities;
    private List<String> chests;
    private List<Sign> signs;

    private int teamSize;

    /**
     * A block to restore: its material name and legacy data byte, as read from the arena's stored
     * block list.
     */
    private class CBlock {
        private String type;
        private byte data;

        private CBlock(String mat, byte data) {
            type = mat;
            this.data = data;
        }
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
                // CustomJoinSign must have at least four lines, because lines 0 to 3 are read
                // below.
                List<String> oldlist = SettingsManager.getMessage().getStringList("CustomJoinSign");
                List<String> newlist = new ArrayList<>();
                for(String string : oldlist) {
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

                sign.update();

                // The glass colour behind the sign follows the game state; states other than these
                // four leave it unchanged.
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

    @SuppressWarnings("deprecation")
    private void updateGlass(Block block, byte data) {
        // Version check by substring: 1.14 to 1.17 take the else branch, and anything else is
        // handled through the legacy sign material data.
        if(!Bukkit.getVersion().contains("1.14") && !Bukkit.getVersion().contains("1.15") && !Bukkit.getVersion().contains("1.16") && !Bukkit.getVersion().contains("1.17")) {
            // Older servers expose the attached face, so only the block behind the sign is
            // recoloured.
            Block b = block.getRelative(((org.bukkit.material.Sign) ((Sign)block.getState()).getData()).getAttachedFace());
            b.setType(XMaterial.matchXMaterial("STAINED_GLASS:" + data).get().parseMaterial());
            b.setData(data);
        } else {
            // Here every non-air horizontal neighbour of the sign is recoloured, since the
            // attached face is not looked up.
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

    public void updateScoreBoards() {
        for(String playerName : scoreBoards.keySet()) {
            Scoreboard board = scoreBoards.get(playerName);

            // The "kills", "state" and "event" teams are created in inGameScore, so this only
            // works on boards built there.
            Team kills = board.getTeam("kills");
            // Every player with a scoreboard needs an entry in kills, or toString throws here.
            kills.setSuffix(ChatColor.GREEN + "" + this.kills.get(playerName).toString());

            Team state = board.getTeam("state");
            state.setSuffix(ChatColor.GREEN + "" + getIngame().size());

            if(getState() == GameState.INGAME) {
                Team event = board.getTeam("event");
                // A true refill flag means the countdown now leads to game end rather than the
                // next refill.
                if (getTimer().getRefill()) {
                    event.setPrefix(ChatColor.GREEN + "GameEnd " + getTimer().formatTime());
                } else {
                    event.setPrefix(ChatColor.GREEN + "Refill " + getTimer().formatTime());
                }
            }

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

    public void updateInLobby() {
        for(String playerName : scoreBoards.keySet()) {
            Scoreboard board = scoreBoards.get(playerName);

            // Expects boards that carry "time" and "coins" teams. Each named player must be
            // online, because getPlayer is used for the money lookup.
            Team players = board.getTeam("time");
            players.setSuffix(ChatColor.GREEN + "" + getTimer().formatTime());

            Team coins = board.getTeam("coins");
            coins.setSuffix(ChatColor.GREEN + "" + Main.getInstance().getPlayerDataManager().getData(Bukkit.getPlayer(playerName)).getMoney());
        }
    }

    public void removeScoreBoard(String name) {
        scoreBoards.remove(name);
    }

    public Map<Location, CBlock> getCuboidBlocks() {
        return blocks;
    }

    @SuppressWarnings("deprecation")
    public void regenerateCuboidBlocks() {
        // Replaces the whole map rather than merging, so blocks from an earlier load never
        // survive.
        blocks = new HashMap<>();
        // The stored list is read back from its bracketed text form by stripping the brackets and
        // splitting on ", ". Each entry is "x:y:z:TYPE" with an optional ":data" after it.
        for(String s : SettingsManager.getArenas().getString("arenas."+name+".blocks").replace("[", "").replace("]", "").split(", ")) {
            String[] b = s.split(":");
            // The world name is the first ", "-separated part of the cuboid's text. Data defaults
            // to 0 when an entry has only four fields, so "10:64:-3:STONE:1" becomes (10, 64, -3)
            // with STONE and data 1.
            blocks.put(new Location(Bukkit.getWorld(cuboid.toString().split(", ")[0]), Double.valueOf(b[0]), Double.valueOf(b[1]), Double.valueOf(b[2])), new CBlock(b[3], b.length > 4 ? Byte.valueOf(b[4]) : 0));
        }
    }

    /**
     * Puts a glass block two blocks below each spawn; breakBase turns the same positions back into
     * air.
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

    public void resetBorder() {
        getCenter().getWorld().getWorldBorder().reset();
    }

    public void inGameScore(Player p) {
        Scoreboard sc = Bukkit.getScoreboardManager().getNewScoreboard();
        final Objective objective = sc.registerNewObjective("stats", "dummy");


        objective.setDisplaySlot(DisplaySlot.SIDEBAR);
        objective.setDisplayName(ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Scoreboard.in-game.title")));


        Team name = sc.registerNewTeam("name");
        DateFormat df = new SimpleDateFormat("MM/dd/yy");
        Date dateobj = new Date();
        // Each sidebar line uses a distinct colour code as its entry, so every line has a unique,
        // invisible key whose text comes from the team prefix and suffix.
        name.addEntry(ChatColor.RED.toString());
        name.setPrefix(ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Scoreboard-GameType.solo") + " "));
        name.setSuffix(ChatColor.GRAY + "" + df.format(dateobj));
        // Scores 13 down to 2 fix the top-to-bottom order of the lines.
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
        // With no kills entry for this player, string concatenation shows "null".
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
        // across prefix and suffix. Exactly 16 characters also takes the split path.
        if(footertext.length() < 16) {
            footer.setPrefix(ChatColor.translateAlternateColorCodes('&', footertext));
        } else {
            footer.setPrefix(ChatColor.translateAlternateColorCodes('&', splitByNumber(footertext, 16)[0]));
            footer.setSuffix(ChatColor.translateAlternateColorCodes('&', splitByNumber(footertext, 16)[1]));
        }
        objective.getScore(ChatColor.DARK_GREEN.toString()).setScore(2);

        scoreBoards.remove(p.getName());
        // Replaces any board this player already had in the arena.
        scoreBoards.put(p.getName(), sc);
        p.setScoreboard(sc);
    }

    public void inGameScoreboardUpdate() {
        for(String uuid : scoreBoards.keySet()) {
                Scoreboard bd = scoreBoards.get(uuid);
                Team refill = bd.getTeam("event");
                refill.setSuffix(ChatColor.GREEN + "" + "GameEnd " + getTimer().formatTime());
        }
    }

    public void leave(String name) {
        // The player must be online, since getPlayer returns null otherwise and the next line
        // dereferences it.
        Player p = Bukkit.getPlayer(name);
        scoreBoards.remove(p.getName());
        // Clears the player's arena link so later lookups no longer treat them as part of this
        // arena.
        Main.getInstance().getPlayerDataManager().getData(p).setArena(null);
        if(spectators.contains(p.getName()))
            spectators.remove(p.getName());
        p.getInventory().clear();
        p.getInventory().setArmorContents(null);
        p.getScoreboard().clearSlot(DisplaySlot.SIDEBAR);
    }

    public void fireworks(Player player, Color color) {
        // Spawns a single large-ball firework with the given colour at the player's position,
        // flying at power 2.
        final Firework f = (Firework) player.getWorld().spawn(player.getLocation(), Firework.class);
        FireworkMeta fm = f.getFireworkMeta();
        fm.addEffects(FireworkEffect.builder().withColor(color).with(FireworkEffect.Type.BALL_LARGE).build());
        fm.setPower(2);
        f.setFireworkMeta(fm);
    }

    private List<Location> blocksPlaced;
    private ChestType chestType;
    private ChestType refillChestType;

    public void addBlock(Location loc) {
        blocksPlaced.add(loc);
    }
    public boolean isBlock(Location location) {
        return blocksPlaced.contains(location);
    }
    public void removeBlock(Location loc) {
        blocksPlaced.remove(loc);
    }
    /**
     * Removes placed blocks, restores recorded TNT positions, removes tracked entities and clears
     * the placedtnt list.
     */
    public void undoBuilds() {
        for(Location loc : blocksPlaced) {
            loc.getBlock().setType(Material.AIR);
        }
        blocksPlaced.clear();
        if(tntLocation.size() >= 1) {
            // tntLocation and tntMaterial are parallel lists: index i of one pairs with index i of
            // the other, so they must always grow and shrink together.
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
    private Map<Location, String> blocksBreaked;

    /**
     * Later calls for the same location overwrite earlier ones. The type must use the
     * "MATERIAL:data" form that undoBreaks parses.
     */
    public void addBlockBreaked(Location loc, String type) {
        blocksBreaked.put(loc, type);
    }

    private List<Material> tntMaterial;

    private List<Location> tntLocation;

    public List<Location> getTnt() {
        return tntLocation;
    }
    public List<Material> getTntMaterial() {
        return tntMaterial;

    }

    private List<Location> placedtnt;

    public List<LivingEntity> getLivingEntities() {
        return entities;
    }

    public void undoBreaks() {
        for(Location loc : blocksBreaked.keySet()) {
            String mat = blocksBreaked.get(loc);
            // Each record must read "MATERIAL:data"; a value without a colon makes index 1 throw,
            // and an unknown material name makes Material.valueOf throw.
            String[] brokenBlock = mat.split(":");
            Material material = Material.valueOf(brokenBlock[0]);
            Byte data = Byte.valueOf(brokenBlock[1]);
            // setType can reset the block's legacy data value, so the stored data is written both
            // before and after the material change.
            loc.getBlock().setData((byte) data);
            loc.getBlock().setType(material);
            loc.getBlock().setData((byte) data);
        }
        blocksPlaced.clear();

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
        // The menu has 27 slots; addItem leaves out any heads beyond that.
        Inventory inv = Bukkit.createInventory(null, 27, ChatColor.translateAlternateColorCodes('&',SettingsManager.getMessage().getString("Items.spectators.teleporter-menu")));
        for(String name : getIngame()) {
            ItemStack skull = new ItemStack(XMaterial.matchXMaterial("SKULL_ITEM").get().parseMaterial(), 1, (byte) 3);
            SkullMeta itemMeta = (SkullMeta) skull.getItemMeta();
            itemMeta.setDisplayName(ChatColor.GREEN + name);
            itemMeta.setOwner(name);
            skull.setItemMeta(itemMeta);
            inv.addItem(skull);
        }
        return inv;
    }
    public Inventory spectatorsSettings() {
        Inventory settings = Bukkit.createInventory(null, 36, ChatColor.translateAlternateColorCodes('&',SettingsManager.getMessage().getString("Items.spectators.spectators-settings-menu")));

        ItemStack nope = new ItemStack(XMaterial.matchXMaterial("LEATHER_BOOTS").get().parseMaterial());
        ItemMeta nopeMeta = nope.getItemMeta();
        nopeMeta.setDisplayName(ChatColor.translateAlternateColorCodes('&',SettingsManager.getMessage().getString("Items.spectators.no-speed")));
        nope.setItemMeta(nopeMeta);
        // The five speed options fill slots 11 to 15, the middle of the second row.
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
        // Config value is "MATERIAL" or "MATERIAL:data". Data defaults to 0, and any form other
        // than two parts keeps 0, so "WOOL:14" gives data 14.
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
        Inventory inventory = Bukkit.createInventory(null, 27, ChatColor.translateAlternateColorCodes('&',SettingsManager.getMessage().getString("Items.lobby.kit-selector-menu")));
        for (ItemStack items : Main.getInstance().getKitManager().displayItems()) {
            inventory.addItem(items);
        }
        return inventory;
    }

    public ItemStack shopSelector() {
        // Same "MATERIAL" or "MATERIAL:data" parsing as kitSelector, read from the shop-selector
        // key.
        String[] kit = Main.getInstance().getConfig().getString("Arena-Items.shop-selector").split(":");
        int data = 0;
        if (kit.length == 2) {
            data = Integer.valueOf(kit[1]);
        }
        ItemStack item = new ItemStack(XMaterial.matchXMaterial(kit[0] + ":" + data).get().parseMaterial(), 1, (byte) data);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(ChatColor.translateAlternateColorCodes('&',SettingsManager.getMessage().getString("Items.shop.shop")));
        item.setItemMeta(meta);
        return item;
    }


}
