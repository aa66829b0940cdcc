// Stand-in for the Bukkit API of a 1.12.2 Minecraft server (no server is available here).
package org.bukkit.command;

import java.util.ArrayList;
import java.util.List;

public abstract class Command {

    private final String name;
    private String usageMessage = "";
    private String permission;
    private final List<String> aliases = new ArrayList<String>();

    protected Command(String name) {
        this.name = name;
    }

    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);

    public String getName() { return name; }

    public List<String> getAliases() { return aliases; }

    public String getUsage() { return usageMessage; }

    public Command setUsage(String usage) { this.usageMessage = usage; return this; }

    public String getPermission() { return permission; }

    public void setPermission(String permission) { this.permission = permission; }

    /** Whether the sender may run it; tells the sender if not. */
    public boolean testPermission(CommandSender target) {
        // Unlike Bukkit, a semicolon-separated permission list is tested as one name, and the
        // refusal lacks Bukkit's red colour.
        if (permission == null || permission.isEmpty() || target.hasPermission(permission))
            return true;
        target.sendMessage("I'm sorry, but you do not have permission to perform this command. Please contact the server administrators if you believe that this is in error.");
        return false;
    }
}
