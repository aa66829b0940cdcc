// Stand-in for the Bukkit API of a 1.12.2 Minecraft server (no server is available here).
package org.bukkit.command;

import org.bukkit.plugin.Plugin;

public final class PluginCommand extends Command {

    private final Plugin owningPlugin;
    private CommandExecutor executor;

    public PluginCommand(String name, Plugin owner) {
        super(name);
        this.owningPlugin = owner;
    }

    @Override
    public boolean execute(CommandSender sender, String commandLabel, String[] args) {
        // Bukkit throws a CommandException here, which the server reports with this text; this
        // stub sends the text itself.
        if (!owningPlugin.isEnabled()) {
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            return false;
        }
        if (!testPermission(sender))
            return true;
        CommandExecutor target = executor != null ? executor : owningPlugin;
        if (!target.onCommand(sender, this, commandLabel, args) && !getUsage().isEmpty())
            for (String line : getUsage().replace("<command>", commandLabel).split("\n"))
                sender.sendMessage(line);
        return true;
    }

    public void setExecutor(CommandExecutor executor) { this.executor = executor; }
}
