// Stand-in for the Bukkit API of a 1.12.2 Minecraft server (no server is available here).
package org.bukkit.metadata;

public interface Metadatable {

    void setMetadata(String metadataKey, MetadataValue newMetadataValue);
}
