// Stand-in server's console output: every line goes to stdout and to a capture list tests can read.
package standin;

import java.util.ArrayList;
import java.util.List;

public class Out {

    private static final List<String> LINES = new ArrayList<String>();

    public static synchronized void print(String line) {
        System.out.println(line);
        LINES.add(line);
    }

    /** Every captured line so far. */
    public static synchronized List<String> lines() {
        return new ArrayList<String>(LINES);
    }

    /** The captured lines, then forgets them. */
    public static synchronized List<String> drain() {
        List<String> lines = lines();
        LINES.clear();
        return lines;
    }

    static synchronized int size() {
        return LINES.size();
    }

    /** Lines captured since index from (those a console line printed). */
    static synchronized List<String> since(int from) {
        return new ArrayList<String>(LINES.subList(Math.min(from, LINES.size()), LINES.size()));
    }
}
