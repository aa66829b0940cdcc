// Stand-in for PlaceholderAPI's placeholder replacement over the registered expansions.
package standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.clip.placeholderapi.expansion.PlaceholderExpansion;

import org.bukkit.entity.Player;

public class Placeholders {

    /** Registered expansions by lower-case identifier. */
    public static final Map<String, PlaceholderExpansion> EXPANSIONS = new ConcurrentHashMap<String, PlaceholderExpansion>();

    private static final Pattern TOKEN = Pattern.compile("%([^%_]+)_([^%]+)%");

    public static String resolve(Player p, String text) {
        Matcher m = TOKEN.matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            PlaceholderExpansion expansion = EXPANSIONS.get(m.group(1).toLowerCase());
            String value = expansion == null ? null : expansion.onPlaceholderRequest(p, m.group(2));
            m.appendReplacement(out, Matcher.quoteReplacement(value == null ? m.group() : value));
        }
        m.appendTail(out);
        return out.toString();
    }
}
