// Stand-in for the Bukkit API of a 1.12.2 Minecraft server (no server is available here).
package org.bukkit.inventory.meta;

import com.mojang.authlib.GameProfile;

// The head's texture rides on the private field profile, which 1.12 plugins set by reflection.
public class SkullMeta extends ItemMeta {

    private String owner;
    private GameProfile profile;

    public boolean setOwner(String owner) {
        if (owner != null && owner.length() > 16) {
            return false;
        }
        // Only the name is stored and profile stays as it was, whereas Bukkit replaces the profile
        // with one built from the name.
        this.owner = owner;
        return true;
    }

    @Override
    public boolean standinIsEmpty() { return super.standinIsEmpty() && owner == null && profile == null; }

    @Override
    public SkullMeta clone() { return (SkullMeta) super.clone(); }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && eq(owner, ((SkullMeta) o).owner) && eq(profile, ((SkullMeta) o).profile);
    }

    @Override
    public int hashCode() { return super.hashCode() * 31 + (owner == null ? 0 : owner.hashCode()); }

    @Override
    public String toString() { return super.toString() + (owner != null ? " owner=" + owner : "") + (profile != null ? " textured" : ""); }
}
