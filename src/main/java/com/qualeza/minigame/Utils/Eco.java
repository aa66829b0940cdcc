/*
 * Looks up the economy provider registered through Vault's service manager and exposes it through
 * getEco. When no provider is registered, or the Vault classes are absent at runtime, it reports
 * this to the console, disables the plugin and leaves getEco returning null.
 */
package com.qualeza.minigame.Utils;

import com.qualeza.minigame.Main;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;

public class Eco {

    private Economy econ;

    public Eco() {
        try {
            try {
                // getRegistration yields null when no provider is registered, so the chained
                // getProvider throws the NullPointerException caught below.
                econ = Bukkit.getServicesManager().getRegistration(Economy.class).getProvider();
            } catch (NullPointerException e) {
                Bukkit.getServer().getConsoleSender().sendMessage(String.format("[%s] - " + ChatColor.RED + "You need an economy plugin compatible with vault to use vault hook!", Main.getInstance().getDescription().getName()));
                Bukkit.getServer().getPluginManager().disablePlugin(Main.getInstance());
                return;
            }

            if (econ != null)
                return;

            Bukkit.getLogger().severe(String.format("[%s] - Disabled due to no Vault dependency found!", Main.getInstance().getDescription().getName()));

            Bukkit.getServer().getPluginManager().disablePlugin(Main.getInstance());
        } catch (NoClassDefFoundError e) {
            Bukkit.getServer().getConsoleSender().sendMessage(String.format("[%s] - " + ChatColor.RED + "Disabled due to no Vault dependency found!", Main.getInstance().getDescription().getName()));

            Bukkit.getServer().getPluginManager().disablePlugin(Main.getInstance());

            econ = null;
        }
    }

    public Economy getEco() {
        return econ;
    }
}
