/*
 * Holds an enabled flag and a permission string for one perk, both fixed at construction.
 */
package com.qualeza.minigame.gamemanager;

// A perk of config.yml's Perks section.
public class Perk {

    private boolean enabled;
    private String permission;

    public Perk(boolean enabled, String permission) {
        this.enabled = enabled;
        this.permission = permission;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getPermission() {
        return permission;
    }
}
