// Stand-in for HolographicDisplays' hologram store: every hologram made through HologramsAPI.
package standin;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.gmail.filoghost.holographicdisplays.api.Hologram;

import org.bukkit.entity.Player;

public class Holograms {

    /** Live holograms: delete() removes them. */
    public static final List<Hologram> ALL = new CopyOnWriteArrayList<Hologram>();

    /** One "hologram at world x y z: line1 | line2" entry per hologram visible to p. */
    public static List<String> seenBy(Player p) {
        List<String> seen = new ArrayList<String>();
        for (Hologram hologram : ALL)
            if (hologram.getVisibilityManager().isVisibleTo(p))
                seen.add("hologram at " + hologram);
        return seen;
    }
}
