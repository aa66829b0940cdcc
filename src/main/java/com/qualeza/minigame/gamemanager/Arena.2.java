package com.qualeza.minigame.gamemanager;
import com.qualeza.minigame.Main;
import com.qualeza.minigame.Utils.SettingsManager;
import com.qualeza.minigame.Utils.Utils;
import com.qualeza.minigame.Utils.XMaterial;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.ArmorStand;
import org.bukkit.event.Listener;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionType;

public class Arena implements Listener {

    private List<String> chests;
    private Timer timer;
    private String name;
    private List<String> ingame;
    private List<Location> blocksPlaced;
    private List<ArmorStand> opened;
    private List<ArmorStand> empty;
    private List<String> spectators;
    private List<Location> spawns;
    private int maxPlayers;
    private Location lobbySpawn;
    private GameState state;
    private Map<String, Integer> kills;
    private Map<Location, String> blocksBreaked;

    public void defaultFill() {
        if (chests.size() < 1) {
            // No chests
            Main.getInstance().getServer().getConsoleSender().sendMessage(Main.getInstance().chatColor("&7[&bSkyWars&7]&cYou don't have any chest configured on arena &b" + name + " &cyou can solve this by running command &b/arena addchest <arenaname> <defaultChestType> <refillChestType> &cwhile looking at a chest inside arena!"));
        } else {
            // Chests configured
            for (String str : chests) {
                // Each chest entry reads "location:defaultType:refillType". This method uses field
                // 1, and Refill uses field 2. An entry with fewer than two fields throws here.
                String[] line = str.split(":");
                Location chestLoc = Main.getInstance().unserializeLocation2(line[0]);
                ChestType chesttype = Main.getInstance().getChestTypeManager().getChestTypeByName(line[1]);
                Block chest = chestLoc.getBlock();
                if (chesttype == null) {
                    // null type
                    Main.getInstance().getServer().getConsoleSender().sendMessage(Main.getInstance().chatColor("&7[&bSkyWars&7]&cChestType " + line[1] + " doesn't exist on arena &b" + name + "!"));
                } else {
                    // fill chest
                    Chest chestfill = (Chest) chest.getState();
                    // Clearing first means the roll fully replaces the previous contents rather
                    // than adding to them.
                    chestfill.getBlockInventory().clear();
                    List<ItemStack> items = new ArrayList<>();
                    for (String itemstr : chesttype.getItems()) {
                        // Item lines are colon-separated. Five fields are
                        // "material[,data]:amount:enchants:name:chance", four drop the name, and
                        // three or fewer are "material[,data]:amount:chance". Lines with more than
                        // five fields are ignored. Lines with one or two fields throw on the
                        // missing index.
                        String[] itemsplit = itemstr.split(":");
                        if (itemsplit.length == 5) {
                            String[] materialsplit = itemsplit[0].split(",");
                            Material material;
                            int materialdata = 0;
                            if (materialsplit.length > 1) {
                                materialdata = Integer.valueOf(materialsplit[1]);
                                // get() throws when no material matches, so one bad item line
                                // aborts the whole fill.
                                material = XMaterial.matchXMaterial(materialsplit[0] + ":" + materialdata).get().parseMaterial();

                            } else {
                                material = XMaterial.matchXMaterial(itemsplit[0]).get().parseMaterial();

                            }
                            int amount = Integer.valueOf(itemsplit[1]);
                            List<String> enchantments = null;
                            // The literal "null", in any letter case, means no enchantments.
                            // Otherwise the field is a comma list of "NAME;level" or bare "NAME",
                            // which gets level 1.
                            if (!itemsplit[2].equalsIgnoreCase("null")) {
                                String[] enchantment = itemsplit[2].split(",");
                                enchantments = new ArrayList<>();
                                for (String str2 : enchantment) {
                                    enchantments.add(str2);
                                }
                            }
                            // This local shadows the arena name field. It is the item's display
                            // name, with '&' color codes translated.
                            String name = ChatColor.translateAlternateColorCodes('&', itemsplit[3]);
                            int chance = Integer.valueOf(itemsplit[4]);
                            int slot = (new Random().nextInt(27)) + 1;
                            // The roll is 1..100, so chance is a percentage. For example, 30
                            // passes on rolls 1..30, which is 30%. 100 always passes and 0 or less
                            // never does.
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
                                for (String str2 : enchantment) {
                                    enchantments.add(str2);
                                }
                            }
                            int chance = Integer.valueOf(itemsplit[3]);
                            int slot = (new Random().nextInt(27)) + 1;
                            if (chance >= (new Random().nextInt(100)) + 1) {
                                items.add(createDisplayenchNoName(material, slot, amount, enchantments, materialdata));
                            }
                        }
                        if (itemsplit.length <= 3) {
                            String[] materialsplit = itemsplit[0].split(",");

                            // This is a plain substring match on the server version string.
                            // Matching servers use the numeric data-value form "MATERIAL,data".
                            // All others look up the bare name and treat the comma part
                            // differently.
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

                                // Off the matching versions, the part after the comma on a
                                // SPLASH_POTION is a PotionType name, such as
                                // "SPLASH_POTION,SPEED". For other materials it is still read as a
                                // number.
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
                                        // A splash potion given without a type defaults to
                                        // WEAKNESS.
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
                                    // PotionType.valueOf throws on an unknown name, which aborts
                                    // the fill like a bad material does.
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
                        // The roll gives slots 1..26 of the 27-slot chest, so slot 0 is never
                        // filled. Items are placed in list order, and when two draw the same slot
                        // only the later one stays.
                        int slot = (new Random().nextInt(26)) + 1;
                        chestfill.getBlockInventory().setItem(slot, item);
                    }
                }
            }
        }
    }

    /**
     * This returns the live map, so callers change arena state directly.
     */
    public Map<Location, String> getBlocksBreaked() {
        return blocksBreaked;
    }

    /**
     * This returns the live list, so additions by callers are seen by the arena.
     */
    public List<Location> getBlocksPlaced() {
        return blocksPlaced;
    }

    /**
     * This only reports problems to the console and changes nothing. A null chest list is skipped.
     */
    private void verifyChests() {
        if (chests != null) {
            for (String str : chests) {
                String[] line = str.split(":");
                Location chestLoc = Main.getInstance().unserializeLocation2(line[0]);
                // The location key holds world and coordinates separated by '='. For example,
                // "world=10=64=-5" is reported as world=world x=10 y=64 z=-5.
                String key = line[0];
                if (!chestLoc.getBlock().getType().equals(XMaterial.matchXMaterial("CHEST").get().parseMaterial())) {
                    Main.getInstance().getServer().getConsoleSender().sendMessage(Utils.prefix + Main.getInstance().chatColor(" &cBlock at location: &eworld=" + key.split("=")[0] + " x=" + key.split("=")[1] + " y=" + key.split("=")[2] + " z=" + key.split("=")[3] + " &cis not a chest! Arena setup has errors and might cause plugin malfunction."));
                }
            }
        }
    }

    /**
     * Refill fills each chest from the refill type in field 2 of its entry. An entry is silently
     * skipped if its block is no longer a chest or the type name is unknown. Item lines use the
     * same formats as defaultFill.
     */
    public void Refill() {
        for (String str : chests) {
            String[] line = str.split(":");
            Location chestLoc = Main.getInstance().unserializeLocation2(line[0]);
            ChestType chesttype = Main.getInstance().getChestTypeManager().getChestTypeByName(line[2]);
            Block chest = chestLoc.getBlock();
            // Checking the type before the cast below keeps a broken block from stopping the loop.
            if (chest.getType() == Material.CHEST && chesttype != null) {
                // refill chest
                Chest chestfill = (Chest) chest.getState();
                // Clearing first means leftover items from earlier fills are removed before new
                // ones are placed.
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
                            for (String str2 : enchantment) {
                                enchantments.add(str2);
                            }
                        }
                        String name = ChatColor.translateAlternateColorCodes('&', itemsplit[3]);
                        int chance = Integer.valueOf(itemsplit[4]);
                        int slot = (new Random().nextInt(27)) + 1;
                        // Same 1..100 percentage roll as in defaultFill.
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
                            for (String str2 : enchantment) {
                                enchantments.add(str2);
                            }
                        }
                        int chance = Integer.valueOf(itemsplit[3]);
                        int slot = (new Random().nextInt(27)) + 1;
                        if (chance >= (new Random().nextInt(100)) + 1) {
                            items.add(createDisplayenchNoName(material, slot, amount, enchantments, materialdata));
                        }
                    }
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
                    // Slots 1..26 only. An item that draws an already used slot replaces the item
                    // there.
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
     * Every opened-chest stand shows the arena timer's current formatted time in green.
     */
    public void updateOpenedChestsTime() {
        for (ArmorStand stand : this.opened) {
            stand.setCustomName(ChatColor.translateAlternateColorCodes('&', "&a" + this.getTimer().formatTime()));
        }
    }

    /**
     * This removes the stand entities from the world but leaves both lists as they are.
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
     * This builds one item of the given amount and display name. Enchantments use "NAME;level" or
     * "NAME", which gets level 1.
     */
    public ItemStack createDisplayench(Material mat, int slot, int amount, String name, List<String> enchantment, int matData) {
        // The data value is narrowed to a byte before widening to short, so only 0..127 pass
        // through unchanged. For example, 200 becomes -56.
        ItemStack ib = new ItemStack(mat, amount, (short) (byte) matData);
        ib.setAmount(amount);
        ItemMeta ibmeta = ib.getItemMeta();
        ibmeta.setDisplayName(name);
        EnchantmentStorageMeta meta = null;
        if (enchantment != null) {
            for (String str4 : enchantment) {
                String[] split1 = str4.split(";");
                if (split1.length > 1) {
                    // Enchanted books keep their enchantments as stored enchantments on
                    // EnchantmentStorageMeta, not as enchantments on the item itself.
                    if (mat.equals(Material.ENCHANTED_BOOK)) {
                        meta = (EnchantmentStorageMeta) ib.getItemMeta();
                        meta.addStoredEnchant(Enchantment.getByName(split1[0]), Integer.valueOf(split1[1]), true);
                    } else {
                        ibmeta.addEnchant(Enchantment.getByName(split1[0]), Integer.valueOf(split1[1]), true);
                    }
                } else {
                    if (mat.equals(Material.ENCHANTED_BOOK)) {
                        meta = (EnchantmentStorageMeta) ib.getItemMeta();
                        meta.addStoredEnchant(Enchantment.getByName(split1[0]), 1, true);
                    } else {
                        ibmeta.addEnchant(Enchantment.getByName(split1[0]), 1, true);
                    }
                }
            }
        }
        // When any book enchantment was added, the storage meta is applied instead of ibmeta. This
        // means anything set only on ibmeta is not applied in that case.
        if (meta != null) {
            ib.setItemMeta(meta);
        } else {
            ib.setItemMeta(ibmeta);
        }
        return ib;
    }

    /**
     * Same as createDisplayench but leaves the default display name.
     */
    public ItemStack createDisplayenchNoName(Material mat, int slot, int amount, List<String> enchantment, int matData) {
        // As above, the data value passes through a byte, so only 0..127 keep their value.
        ItemStack ib = new ItemStack(mat, amount, (short) (byte) matData);
        ib.setAmount(amount);
        ItemMeta ibmeta = ib.getItemMeta();
        EnchantmentStorageMeta meta = null;
        if (enchantment != null) {
            for (String str4 : enchantment) {
                String[] split1 = str4.split(";");
                if (split1.length > 1) {
                    // Enchanted books take stored enchantments; every other material takes regular
                    // ones.
                    if (mat.equals(Material.ENCHANTED_BOOK)) {
                        meta = (EnchantmentStorageMeta) ib.getItemMeta();
                        meta.addStoredEnchant(Enchantment.getByName(split1[0]), Integer.valueOf(split1[1]), true);
                    } else {
                        ibmeta.addEnchant(Enchantment.getByName(split1[0]), Integer.valueOf(split1[1]), true);
                    }
                } else {
                    if (mat.equals(Material.ENCHANTED_BOOK)) {
                        meta = (EnchantmentStorageMeta) ib.getItemMeta();
                        meta.addStoredEnchant(Enchantment.getByName(split1[0]), 1, true);
                    } else {
                        ibmeta.addEnchant(Enchantment.getByName(split1[0]), 1, true);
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
     * ingame holds player names, and each one is looked up by name at send time. '&' color codes
     * are translated per message.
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
     * Every line of the list goes to each player in order before moving on to the next player.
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
     * Volume 1 and pitch 10 are used for every player in the arena, each at their own location.
     */
    public void sendSound(Sound sound) {
        for (String players : this.ingame) {
            Bukkit.getPlayer(players).playSound(Bukkit.getPlayer(players).getLocation(), sound, 1F, 10F);
        }
    }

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

    /**
     * This changes the current spawn list in place, and so does setSpawns' list if one was passed
     * in.
     */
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
     * REFILL shows the same text as INGAME. Any state other than LOBBY, STARTING, INGAME or REFILL
     * shows the End text.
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
}
