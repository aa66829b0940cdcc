// Stand-in for the Bukkit API of a 1.12.2 Minecraft server (no server is available here).
package org.bukkit.material;

import org.bukkit.Material;

// Legacy (pre-1.13) type + data view of a block.
public class MaterialData {

    private final Material type;
    private final byte data;

    public MaterialData(Material type, byte data) {
        this.type = type;
        this.data = data;
    }

    public Material getItemType() { return type; }

    public byte getData() { return data; }
}
