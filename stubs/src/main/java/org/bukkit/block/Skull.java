// Stand-in for the Bukkit API of a 1.12.2 Minecraft server (no server is available here).
package org.bukkit.block;

import org.bukkit.SkullType;
import org.bukkit.World;

public class Skull extends BlockState {

    private String owner;
    private SkullType skullType = SkullType.SKELETON;

    public Skull(Block block) {
        super(block);
        World.StandinBlock r = record();
        if (r != null) {
            owner = r.owner;
            skullType = r.skullType;
        }
    }

    public boolean setOwner(String name) {
        if (name == null || name.length() > 16) {
            return false;
        }
        owner = name;
        skullType = SkullType.PLAYER;
        return true;
    }

    public void setSkullType(SkullType skullType) {
        this.skullType = skullType;
        if (skullType != SkullType.PLAYER) {
            owner = null;
        }
    }

    @Override
    protected void write(World.StandinBlock record) {
        record.owner = owner;
        record.skullType = skullType;
    }
}
