// Stand-in for Mojang's authlib (a 1.12.2 server ships it; the plugin sets head textures through it).
package com.mojang.authlib.properties;

public class Property {

    private final String name;
    private final String value;

    public Property(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() { return name; }

    public String getValue() { return value; }
}
