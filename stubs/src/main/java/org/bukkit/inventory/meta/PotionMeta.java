// Stand-in for the Bukkit API of a 1.12.2 Minecraft server (no server is available here).
package org.bukkit.inventory.meta;

import org.bukkit.potion.PotionData;
import org.bukkit.potion.PotionType;

public class PotionMeta extends ItemMeta {

    private PotionData base = new PotionData(PotionType.UNCRAFTABLE);

    public void setBasePotionData(PotionData data) {
        if (data == null) {
            throw new IllegalArgumentException("Base PotionData cannot be null");
        }
        base = data;
    }

    @Override
    public boolean standinIsEmpty() { return super.standinIsEmpty() && base.getType() == PotionType.UNCRAFTABLE; }

    @Override
    public PotionMeta clone() { return (PotionMeta) super.clone(); }

    @Override
    public boolean equals(Object o) { return super.equals(o) && base.equals(((PotionMeta) o).base); }

    @Override
    public int hashCode() { return super.hashCode() * 31 + base.hashCode(); }

    @Override
    public String toString() { return super.toString() + " potion=" + base; }
}
