// Stand-in for the Bukkit API of a 1.12.2 Minecraft server (no server is available here).
package org.bukkit.block;

import org.bukkit.World;

public class Sign extends BlockState {

    private final String[] lines = {"", "", "", ""};

    public Sign(Block block) {
        super(block);
        World.StandinBlock r = record();
        if (r != null && r.lines != null) {
            System.arraycopy(r.lines, 0, lines, 0, 4);
        }
    }

    public String[] getLines() { return lines.clone(); }

    public String getLine(int index) { return lines[index]; }

    public void setLine(int index, String line) {
        if (line == null) {
            throw new IllegalArgumentException("Line cannot be null");
        }
        lines[index] = line;
    }

    @Override
    protected void write(World.StandinBlock record) {
        record.lines = lines.clone();
    }
}
