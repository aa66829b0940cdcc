// Stand-in for the Bukkit API of a 1.12.2 Minecraft server (no server is available here).
package org.bukkit;

import java.util.ArrayList;
import java.util.List;

public final class FireworkEffect {

    public enum Type { BALL, BALL_LARGE, STAR, BURST, CREEPER }

    private final Type type;
    private final List<Color> colors;

    private FireworkEffect(Type type, List<Color> colors) {
        this.type = type;
        this.colors = colors;
    }

    public static Builder builder() { return new Builder(); }

    @Override
    public boolean equals(Object o) {
        return o instanceof FireworkEffect && ((FireworkEffect) o).type == type && ((FireworkEffect) o).colors.equals(colors);
    }

    @Override
    public int hashCode() { return type.hashCode() * 31 + colors.hashCode(); }

    @Override
    public String toString() { return type + colors.toString(); }

    public static final class Builder {
        private Type type = Type.BALL;
        private final List<Color> colors = new ArrayList<Color>();

        public Builder with(Type type) {
            this.type = type;
            return this;
        }

        public Builder withColor(Color color) {
            colors.add(color);
            return this;
        }

        /**
         * Builds even with no color in this stub, where Bukkit rejects an effect without one.
         */
        public FireworkEffect build() { return new FireworkEffect(type, new ArrayList<Color>(colors)); }
    }
}
