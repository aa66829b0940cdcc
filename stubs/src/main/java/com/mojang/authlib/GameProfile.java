// Stand-in for Mojang's authlib (a 1.12.2 server ships it; the plugin sets head textures through it).
package com.mojang.authlib;

import com.mojang.authlib.properties.PropertyMap;
import java.util.UUID;

public class GameProfile {

    private final UUID id;
    private final String name;
    private final PropertyMap properties = new PropertyMap();

    public GameProfile(UUID id, String name) {
        if (id == null && (name == null || name.isEmpty())) {
            throw new IllegalArgumentException("Name and ID cannot both be blank");
        }
        this.id = id;
        this.name = name;
    }

    public PropertyMap getProperties() { return properties; }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GameProfile)) {
            return false;
        }
        GameProfile p = (GameProfile) o;
        return (id == null ? p.id == null : id.equals(p.id)) && (name == null ? p.name == null : name.equals(p.name));
    }

    @Override
    public int hashCode() { return (id == null ? 0 : id.hashCode()) * 31 + (name == null ? 0 : name.hashCode()); }
}
