/*
 * Holds a balloon's textures and builds one named player head per texture at construction, in the
 * same order, so icon i shows texture i; both lists are handed out without a copy.
 */
package com.qualeza.minigame.gamemanager;

import com.qualeza.minigame.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.inventory.ItemStack;

// A balloon: its animation frames as base64 head textures, and a head for each.
public class Balloons {

    private List<String> texture;
    private List<ItemStack> icons;

    public Balloons(String name, List<String> texture) {
        this.texture = texture;
        this.icons = new ArrayList<>();
        for (String t : texture) {
            icons.add(Utils.createCustomSkull(1, name, new ArrayList<String>(), t));
        }
    }

    public List<String> getTexture() {
        return texture;
    }

    public List<ItemStack> getIcons() {
        return icons;
    }
}
