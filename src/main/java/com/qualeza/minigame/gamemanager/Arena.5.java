package com.qualeza.minigame.gamemanager;

import com.qualeza.minigame.Main;
import com.qualeza.minigame.Utils.SettingsManager;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockCanBuildEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Arena implements Listener {

    /**
     * Holds spectator names, not Player objects. onBlockCanBuildEvent looks each one up through
     * Bukkit.getPlayer on every event.
     */
    private List<String> spectators;

    private int spawnsUsed;



    /**
     * Clears a cage centred on the given location. The cage is a 3 by 3 footprint from one block
     * below to three blocks above, after flooring through getBlockX/Y/Z. For block (10, 64, 10)
     * that is x 9 to 11, z 9 to 11 and y 63 to 67. The centre column at y 64 to 66 is left
     * untouched, so the player's own space is never changed.
     */
    public void removeCage(Location location) {

        // Every listed block becomes air whatever it was, so terrain overlapping the shell is
        // removed as well.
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
     * Builds the kit shop menu for one player, one entry per kit in the order of getKitsList. Lore
     * comes from the locked, unlocked or no-permission list in the messages file.
     */
    public Inventory shopKits(Player p){
        // 54 slots make six rows of nine, and slot 53 is the bottom-right one.
        Inventory inv = inv(54, ChatColor.translateAlternateColorCodes('&',SettingsManager.getMessage().getString("Items.kits-shop.shop-menu")));

        for (Kit ks : Main.getInstance().getKitManager().getKitsList()){

            // This flag picks the unlock model. With money, ownership comes from the player's
            // saved data; without it, from the kit's permission. Green names mark kits the player
            // can use, and red ones mark kits that are locked or lack permission.
            if (Main.getInstance().getConfig().getBoolean("General.use-money-for-kits")){
                // Ownership is looked up by kit name, so renaming a kit changes which saved unlock
                // it matches.
                if (Main.getInstance().getPlayerDataManager().getData(p).kitUnlocked(ks.getName())){
                    ItemStack item = ks.displayItem();
                    ItemMeta meta = item.getItemMeta();

                    meta.setDisplayName(ChatColor.GREEN + ks.getName());

                    List<String> lore = SettingsManager.getMessage().getStringList("Items.kits-shop.lore-unlocked");
                    List<String> loreNew = new ArrayList<>();
                    for (String ss : lore){
                        // A lore line equal to %armor%, ignoring case, expands into one "- " line
                        // per armor entry, placed before the line itself. With entries "Iron
                        // Helmet" and "Iron Boots" it yields "- Iron Helmet", "- Iron Boots" and
                        // then an empty line. If other text shares the line, there is no expansion
                        // and the token is only removed.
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
                        // Colour codes are translated before placeholders are filled. Any '&'
                        // codes inside a kit name or rarity therefore show as plain text rather
                        // than colours.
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
                        // Only the locked lore fills %price%, so the cost appears where the kit
                        // can still be bought.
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

        ItemStack go = new ItemStack(Material.BOW);
        ItemMeta goMeta = go.getItemMeta();
        goMeta.setDisplayName(Main.getInstance().chatColor(SettingsManager.getMessage().getString("Items.shop.go-back")));
        go.setItemMeta(goMeta);

        // The back button is set after the loop so it always ends up in the last slot. addItem
        // fills the first free slots, so at most 53 entries stay visible. A 54th entry lands in
        // slot 53 and is replaced here.
        inv.setItem(53,go);

        return inv;
    }

    /**
     * Same layout as the kit shop, driven by the use-money-for-trails flag. Trail lore has no
     * armor or items expansion. Only %rarity% and %name% are filled, plus %price% in the locked
     * and no-permission lore.
     */
    public Inventory shopTrails(Player p){
        Inventory inv = inv(54, ChatColor.translateAlternateColorCodes('&',SettingsManager.getMessage().getString("Items.trails-shop.shop-menu")));

        for (Trails ls : Main.getInstance().getTrailsManager().getTrailsList()){

            if (Main.getInstance().getConfig().getBoolean("General.use-money-for-trails")){
                // Ownership is looked up by trail name, so renaming a trail changes which saved
                // unlock it matches.
                if (Main.getInstance().getPlayerDataManager().getData(p).trailUnlocked(ls.getName())){
                    ItemStack item = ls.getDisplay();
                    ItemMeta meta = item.getItemMeta();

                    meta.setDisplayName(ChatColor.GREEN + ls.getName());

                    List<String> lore = SettingsManager.getMessage().getStringList("Items.trails-shop.lore-unlocked");
                    List<String> loreNew = new ArrayList<>();
                    for (String ss : lore){

                        // As in the kit shop, translation runs before substitution, so '&' codes
                        // in a trail name or rarity stay literal.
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
     * Same layout as the trail shop, driven by the use-money-for-cages flag. Each cage's
     * getMaterial item serves as its icon.
     */
    public Inventory shopCages(Player p){
        Inventory inv = inv(54, ChatColor.translateAlternateColorCodes('&',SettingsManager.getMessage().getString("Items.cages-shop.shop-menu")));

        for (Cage ks : Main.getInstance().getCageManager().getCagesList()){

            if (Main.getInstance().getConfig().getBoolean("General.use-money-for-cages")){
                // Ownership is looked up by cage name, so renaming a cage changes which saved
                // unlock it matches.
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









    /**
     * Read and written only through these accessors in this class. Nothing here changes it when a
     * cage is placed or removed.
     */
    public int getSpawnsUsed() {
        return spawnsUsed;
    }

    public void setSpawnsUsed(int spawnsUsed) {
        this.spawnsUsed = spawnsUsed;
    }

    /**
     * Removes only the listed '&' codes, and case-sensitively. "&a&lWinner" becomes "Winner",
     * while "&kX", "&oX" and "&AX" keep their codes. Codes already turned into section signs by
     * translateAlternateColorCodes are not matched.
     */
    public String stripString(String s){
        return s.replace("&4","").replace("&c","").replace("&6","").replace("&6","").replace("&e","")
                .replace("&2","").replace("&a","").replace("&b","").replace("&3","").replace("&1","")
                .replace("&9","").replace("&d","").replace("&5","").replace("&f","").replace("&7","")
                .replace("&8","").replace("&0","").replace("&l","").replace("&n","");
    }

    /**
     * This runs for every placement check on the server, because nothing here filters by world or
     * arena region.
     */
    @EventHandler
    public void onBlockCanBuildEvent(BlockCanBuildEvent e){
        // Six cells are checked per spectator: the feet cell, its four horizontal neighbours and
        // the cell above. Diagonal cells and the cell below the feet are never covered.
        for (String name : spectators) {
            Player player = Bukkit.getPlayer(name);

            // Location.equals compares exact coordinates. The player's Y stays a double here,
            // while block locations always have whole-number Y. A spectator at Y 64.0 matches the
            // block at y 64. One at Y 64.5, for example standing on a slab, matches no cell.
            Location playerLocation = new Location(player.getWorld(), player.getLocation().getBlockX(), player.getLocation().getY(),
                    player.getLocation().getBlockZ());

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
                // This only ever turns placement on and never sets it false. A block near no
                // spectator keeps the server's own decision, and one matching spectator is enough.
                e.setBuildable(true);
            }
        }
    }
}
