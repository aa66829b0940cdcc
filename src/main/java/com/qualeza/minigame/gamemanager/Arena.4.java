package com.qualeza.minigame.gamemanager;

import com.qualeza.minigame.Main;
import com.qualeza.minigame.Utils.SettingsManager;
import com.qualeza.minigame.Utils.XMaterial;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.Listener;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Builds the shop and cage-selector menus and items, and places cage blocks in the world.
 * minPlayers is only stored here and is never checked.
 */
public class Arena implements Listener {
    /**
     * Stays 0 until setMinPlayers is called. No range is enforced.
     */
    private int minPlayers;

    /**
     * Fills a 54-slot (6x9) menu. Slots 11, 13, 15 sit in row 1 at columns 2, 4, 6; slots 22, 40,
     * 49 sit in column 4 of rows 2, 4, 5. All other slots stay empty.
     */
    public Inventory swMenu(Player p) {
        Inventory i = inv(54, ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Items.shop.shop-menu")));
        ItemStack itemStack0;
        // The config value is "MATERIAL" or "MATERIAL:data". Anything after a second colon is
        // ignored. A missing key gives a null here, and split then fails.
        String[] str = Main.getInstance().getConfig().getString("GUI-Inventories.Shop.kits").split(":");
        if(str.length > 1){
            // The name must be an exact Material constant, or valueOf throws. The data part must
            // parse as a byte (-128..127), or Byte.valueOf throws.
            itemStack0 = new ItemStack(Material.valueOf(str[0]), 1, Byte.valueOf(str[1]));
        } else {
            itemStack0 = new ItemStack(Material.valueOf(str[0]));
        }

        ItemMeta itemMeta0 = itemStack0.getItemMeta();
        itemMeta0.setDisplayName(ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Items.shop.kits")));
        List<String> lore0 = new ArrayList<>();
        // A missing lore list gives an empty list, so the item gets no lore lines.
        List<String> loreFromConfig0 = SettingsManager.getMessage().getStringList("Items.shop.kits-lore");
        for(String s : loreFromConfig0){
            lore0.add(ChatColor.translateAlternateColorCodes('&', s));
        }
        itemMeta0.setLore(lore0);

        itemStack0.setItemMeta(itemMeta0);
        i.setItem(11, itemStack0);


        ItemStack itemStack1;
        String[] str1 = Main.getInstance().getConfig().getString("GUI-Inventories.Shop.trails").split(":");
        if(str1.length > 1){
            itemStack1 = new ItemStack(Material.valueOf(str1[0]), 1, Byte.valueOf(str1[1]));
        } else {
            itemStack1 = new ItemStack(Material.valueOf(str1[0]));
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
        String[] str2 = Main.getInstance().getConfig().getString("GUI-Inventories.Shop.cages").split(":");
        if(str2.length > 1){
            itemStack2 = new ItemStack(Material.valueOf(str2[0]), 1, Byte.valueOf(str2[1]));
        } else {
            itemStack2 = new ItemStack(Material.valueOf(str2[0]));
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
        String[] str3 = Main.getInstance().getConfig().getString("GUI-Inventories.Shop.perks").split(":");
        if(str3.length > 1){
            itemStack3 = new ItemStack(Material.valueOf(str3[0]), 1, Byte.valueOf(str3[1]));
        } else {
            itemStack3 = new ItemStack(Material.valueOf(str3[0]));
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
        String[] str4 = Main.getInstance().getConfig().getString("GUI-Inventories.Shop.stats").split(":");
        if(str4.length > 1){
            itemStack4 = new ItemStack(Material.valueOf(str4[0]), 1, Byte.valueOf(str4[1]));
        } else {
            itemStack4 = new ItemStack(Material.valueOf(str4[0]));
        }
        ItemMeta itemMeta4 = itemStack4.getItemMeta();
        itemMeta4.setDisplayName(ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Items.shop.stats")));
        List<String> lore4 = new ArrayList<>();

        // Colour codes are translated before the placeholders are replaced, so the inserted
        // numbers are never colour-translated. The player's data is fetched again for every
        // placeholder on every line.
        List<String> loreFromConfig4 = SettingsManager.getMessage().getStringList("Items.shop.stats-lore");
        for(String s : loreFromConfig4){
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
        // The material comes from the "coins-souls" config key, while the name and lore come from
        // the "coins" message keys.
        String[] str5 = Main.getInstance().getConfig().getString("GUI-Inventories.Shop.coins-souls").split(":");
        if(str5.length > 1){
            itemStack5 = new ItemStack(Material.valueOf(str5[0]), 1, Byte.valueOf(str5[1]));
        } else {
            itemStack5 = new ItemStack(Material.valueOf(str5[0]));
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
        // Same "MATERIAL" or "MATERIAL:data" format as the shop items.
        String[] string = Main.getInstance().getConfig().getString("Arena-Items.cage-selector").split(":");

        int data = 0;
        // Data is read only when there are exactly two parts. "STONE:1:2" keeps data 0, and
        // "STONE" becomes "STONE:0" below.
        if(string.length == 2){
            data = Integer.valueOf(string[1]);

        }
        // The match result is unwrapped with no fallback, so the name and data must resolve. The
        // cast keeps only the low 8 bits of data, so 300 becomes 44.
        ItemStack item = new ItemStack(XMaterial.matchXMaterial(string[0]+":"+data).get().parseMaterial(), 1, (byte) data);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', SettingsManager.getMessage().getString("Items.lobby.cage-selector")));
        item.setItemMeta(meta);
        return item;
    }
    public Inventory cageSelection(){
        // 36 slots, which is four rows of 9.
        Inventory i = Bukkit.createInventory(null, 36, ChatColor.translateAlternateColorCodes('&',SettingsManager.getMessage().getString("Items.lobby.cage-selector-menu")));
        // addItem fills the first free slots in order. Items past slot 35 come back as leftovers,
        // and this loop ignores them.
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
        // Matches the display name, not the material, and the check is case-sensitive. A block
        // named "fence" takes the else branch.
        if(block.getItemMeta().getDisplayName().contains("Fence")){
            ItemStack woodMaterial = new ItemStack(Material.WOOD);
            // getBlockX/Y/Z floor the coordinates, so x = -5.3 gives -6. For (10, 64, -5) the cage
            // spans x 9..11, y 63..67 and z -6..-4.
            int x = l.getBlockX();
            int y = l.getBlockY();
            int z = l.getBlockZ();
            // Only the floor and roof centers are planks. Every other block in this branch uses
            // the given type.
            l.getWorld().getBlockAt(x, y - 1, z).setType(woodMaterial.getType());
            l.getWorld().getBlockAt(x, y + 3, z).setType(woodMaterial.getType());

            // The floor edges around the center, one layer below the player's feet.
            l.getWorld().getBlockAt(x, y - 1, z+1).setType(block.getType());
            l.getWorld().getBlockAt(x, y - 1, z-1).setType(block.getType());
            l.getWorld().getBlockAt(x+1, y - 1, z).setType(block.getType());
            l.getWorld().getBlockAt(x-1, y - 1, z).setType(block.getType());

            l.getWorld().getBlockAt(x, y + 3, z+1).setType(block.getType());
            l.getWorld().getBlockAt(x, y + 3, z-1).setType(block.getType());
            l.getWorld().getBlockAt(x+1, y + 3, z).setType(block.getType());
            l.getWorld().getBlockAt(x-1, y + 3, z).setType(block.getType());

            // Floor corners. Together with the center and edges they close the 3x3 floor.
            l.getWorld().getBlockAt(x+1, y - 1, z+1).setType(block.getType());
            l.getWorld().getBlockAt(x-1, y - 1, z-1).setType(block.getType());
            l.getWorld().getBlockAt(x+1, y - 1, z+1).setType(block.getType());
            l.getWorld().getBlockAt(x-1, y - 1, z-1).setType(block.getType());
            l.getWorld().getBlockAt(x-1, y - 1, z+1).setType(block.getType());
            l.getWorld().getBlockAt(x+1, y - 1, z-1).setType(block.getType());


            // Corner posts are set at y, y+1 and y+2. The y+3 corners further down complete the
            // 3x3 roof.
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

            // The side walls run from y to y+2. The column (x, y..y+2, z) is never set, so
            // whatever blocks it already holds stay there, and the player's space is 1x1x3.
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
            // Same shape as the fence branch, except the floor and roof centers also use the given
            // type.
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
}
