// Stand-in for the Bukkit API of a 1.12.2 Minecraft server (no server is available here).
package org.bukkit.inventory.meta;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.bukkit.FireworkEffect;

public class FireworkMeta extends ItemMeta {

    private List<FireworkEffect> effects = new ArrayList<FireworkEffect>();
    private int power;

    /**
     * Null effects are added here, whereas Bukkit throws for them.
     */
    public void addEffects(FireworkEffect... effects) { this.effects.addAll(Arrays.asList(effects)); }

    public void setPower(int power) {
        // 128 passes here, whereas Bukkit accepts at most 127.
        if (power < 0 || power > 128) {
            throw new IllegalArgumentException("Power cannot be less than zero or greater than 128");
        }
        this.power = power;
    }

    @Override
    public boolean standinIsEmpty() { return super.standinIsEmpty() && effects.isEmpty() && power == 0; }

    @Override
    public FireworkMeta clone() {
        FireworkMeta copy = (FireworkMeta) super.clone();
        copy.effects = new ArrayList<FireworkEffect>(effects);
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o) && effects.equals(((FireworkMeta) o).effects) && power == ((FireworkMeta) o).power;
    }

    @Override
    public int hashCode() { return super.hashCode() * 31 + effects.hashCode() + power; }
}
