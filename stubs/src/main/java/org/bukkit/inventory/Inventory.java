// Stand-in for the Bukkit API of a 1.12.2 Minecraft server (no server is available here).
package org.bukkit.inventory;

import java.util.HashMap;
import org.bukkit.Material;

public class Inventory {

    private final String title;
    protected final ItemStack[] items;

    public Inventory(InventoryHolder holder, int size, String title) {
        this.title = title;
        this.items = new ItemStack[size];
    }

    public int getSize() { return items.length; }
    public String getTitle() { return title; }

    public synchronized ItemStack getItem(int index) { return items[index]; }

    public synchronized void setItem(int index, ItemStack item) {
        items[index] = item == null || item.getType() == Material.AIR ? null : item.clone();
    }

    public synchronized ItemStack[] getContents() {
        ItemStack[] copy = new ItemStack[getSize()];
        for (int i = 0; i < copy.length; i++) {
            copy[i] = getItem(i);
        }
        return copy;
    }

    public synchronized void setContents(ItemStack[] contents) {
        if (contents.length > getSize()) {
            throw new IllegalArgumentException("Invalid inventory size; expected " + getSize() + " or less");
        }
        for (int i = 0; i < getSize(); i++) {
            setItem(i, i < contents.length ? contents[i] : null);
        }
    }

    // Slots addItem fills (a player's armour slots are not among them).
    protected int storageSize() { return items.length; }

    // Fills similar stacks first, then empty slots; returns what did not fit, by argument index.
    public synchronized HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> left = new HashMap<Integer, ItemStack>();
        for (int n = 0; n < stacks.length; n++) {
            ItemStack item = stacks[n];
            int amount = item.getAmount();
            int max = item.getMaxStackSize();
            for (int i = 0; i < storageSize() && amount > 0; i++) {
                ItemStack s = items[i];
                if (s != null && s.isSimilar(item) && s.getAmount() < max) {
                    int put = Math.min(amount, max - s.getAmount());
                    s.setAmount(s.getAmount() + put);
                    amount -= put;
                }
            }
            for (int i = 0; i < storageSize() && amount > 0; i++) {
                if (items[i] == null) {
                    ItemStack s = item.clone();
                    s.setAmount(Math.min(amount, max));
                    items[i] = s;
                    amount -= s.getAmount();
                }
            }
            if (amount > 0) {
                ItemStack rest = item.clone();
                rest.setAmount(amount);
                left.put(n, rest);
            }
        }
        return left;
    }

    public synchronized void clear() {
        for (int i = 0; i < items.length; i++) {
            items[i] = null;
        }
    }
}
