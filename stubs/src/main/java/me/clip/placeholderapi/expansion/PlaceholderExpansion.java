// Stand-in for PlaceholderAPI's PlaceholderExpansion (PlaceholderAPI is not available here).
package me.clip.placeholderapi.expansion;

import org.bukkit.entity.Player;

import standin.Placeholders;

public abstract class PlaceholderExpansion {

    public abstract String getIdentifier();

    public abstract String getAuthor();

    public abstract String getVersion();

    public boolean persist() {
        return false;
    }

    public boolean canRegister() {
        return true;
    }

    public String onPlaceholderRequest(Player player, String identifier) {
        return null;
    }

    public boolean register() {
        if (!canRegister())
            return false;
        Placeholders.EXPANSIONS.put(getIdentifier().toLowerCase(), this);
        return true;
    }
}
