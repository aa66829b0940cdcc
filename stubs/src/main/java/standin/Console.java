// Stand-in for a server console: the typed lines by which players and the world act (host.md).
//   join NAME | quit NAME | kick NAME [REASON] | perm NAME NODE | cmd NAME LINE | console LINE
//   tp NAME X Y Z [YAW PITCH] | look NAME X Y Z | hold NAME SLOT | click NAME left|right|air [X Y Z]
//   give NAME TYPE[:DATA] [AMOUNT] | set X Y Z TYPE[:DATA] | sign X Y Z L1|L2|L3|L4 | wait TICKS
//   show NAME | block X Y Z | entities | papi NAME TEXT | party LEADER MEMBER... | stop
// Lines for the events the plugin's listeners handle that the lines above do not fire:
//   die NAME CAUSE [KILLER]  EntityDamageEvent (ByEntity with a killer) then PlayerDeathEvent; CAUSE a DamageCause
//   hit NAME ATTACKER [arrow]  EntityDamageByEntityEvent of 1 damage (ENTITY_ATTACK, or PROJECTILE by an arrow)
//   launch NAME              ProjectileLaunchEvent of an arrow the player shoots
//   respawn NAME             Player.spigot().respawn(): PlayerRespawnEvent
//   hunger NAME LEVEL        FoodLevelChangeEvent        drop NAME SLOT   PlayerDropItemEvent
//   combust ID|NAME [SECONDS]  EntityCombustEvent (ID as listed by entities)
//   place NAME X Y Z         BlockCanBuildEvent, then BlockPlaceEvent of the held block
//   break NAME X Y Z         BlockBreakEvent
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.Chest;
import org.bukkit.block.Sign;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockCanBuildEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityCombustEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.potion.PotionEffect;

import net.milkbowl.vault.economy.Economy;

public class Console {

    private final StandInServer server;

    Console(StandInServer server) {
        this.server = server;
    }

    /** Runs one line; mistakes print and change nothing. */
    public void execute(String line) {
        String[] w = line.trim().split("\\s+");
        try {
            if (!run(w[0].toLowerCase(), w, line.trim()))
                Out.print("Unknown console line: " + line.trim());
        } catch (IllegalArgumentException | IndexOutOfBoundsException ex) {
            Out.print("Cannot run '" + line.trim() + "': " + ex);
        } catch (RuntimeException ex) {
            server.getLogger().log(Level.SEVERE, "Error running console line '" + line.trim() + "'", ex);
        }
    }

    private boolean run(String verb, String[] w, String line) {
        World world = server.getWorld();
        switch (verb) {
            case "join": server.join(w[1]); return true;
            case "stop": server.stop(); return true;
            case "wait": server.waitTicks(Long.parseLong(w[1])); return true;
            case "console": server.dispatchCommand(server.getConsoleSender(), rest(line, 1)); return true;
            case "set": block(w, 1).setType(material(w[4])); block(w, 1).setData(data(w[4])); return true;
            case "block": showBlock(block(w, 1)); return true;
            case "entities":
                for (Entity entity : world.getEntities())
                    Out.print("#" + entity.getEntityId() + " " + entity.getType() + " at " + at(entity.getLocation())
                            + (entity.getCustomName() != null ? " \"" + ChatColor.stripColor(entity.getCustomName()) + "\"" : "")
                            + (entity.getFireTicks() > 0 ? " burning " + entity.getFireTicks() + " ticks" : ""));
                return true;
            case "sign": {
                Block block = block(w, 1);
                block.setType(Material.WALL_SIGN);
                Sign sign = (Sign) block.getState();
                String[] lines = rest(line, 4).split("\\|", -1);
                for (int i = 0; i < 4 && i < lines.length; i++)
                    sign.setLine(i, lines[i]);
                sign.update();
                return true;
            }
            case "combust": {
                Entity entity = null;
                for (Entity each : world.getEntities())
                    if (String.valueOf(each.getEntityId()).equals(w[1]) || each instanceof Player && each.getName().equalsIgnoreCase(w[1]))
                        entity = each;
                if (entity == null) {
                    Out.print("No entity " + w[1]);
                    return true;
                }
                EntityCombustEvent event = call(new EntityCombustEvent(entity, w.length > 2 ? Integer.parseInt(w[2]) : 8));
                if (!event.isCancelled())
                    entity.setFireTicks(Math.max(entity.getFireTicks(), event.getDuration() * 20));
                Out.print("#" + entity.getEntityId() + " " + entity.getType() + (event.isCancelled() ? " does not burn (cancelled)" : " burns for " + event.getDuration() + " s"));
                return true;
            }
            case "party": {
                PartiesStandIn.createParty(w[1], Arrays.asList(w).subList(2, w.length));
                Out.print("Party of " + w[1] + ": " + String.join(", ", Arrays.asList(w).subList(1, w.length)));
                return true;
            }
        }
        if (w.length < 2 || !Arrays.asList("quit", "kick", "perm", "cmd", "tp", "look", "hold", "click", "give", "show", "papi",
                "die", "hit", "launch", "respawn", "hunger", "drop", "place", "break").contains(verb))
            return false;
        Player p = server.getPlayerExact(w[1]);
        if (p == null) {
            Out.print(w[1] + " is not online");
            return true;
        }
        PlayerInventory inventory = p.getInventory();
        switch (verb) {
            case "quit": server.quit(p, null); break;
            case "kick": server.quit(p, w.length > 2 ? rest(line, 2) : "Kicked by an operator."); break;
            case "perm": server.grant(p, w[2]); break;
            case "cmd":
                Out.print(p.getName() + " issued server command: /" + rest(line, 2));
                server.dispatchCommand(p, rest(line, 2));
                break;
            case "tp":
                p.teleport(new Location(world, Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]),
                        w.length > 6 ? Float.parseFloat(w[5]) : p.getLocation().getYaw(), w.length > 6 ? Float.parseFloat(w[6]) : p.getLocation().getPitch()));
                break;
            case "look": p.standinSetTarget(block(w, 2)); break;
            case "hold": inventory.setHeldItemSlot(Integer.parseInt(w[2])); break;
            case "give":
                inventory.addItem(new ItemStack(material(w[2]), w.length > 3 ? Integer.parseInt(w[3]) : 1, data(w[2])));
                break;
            case "click": {
                Block block = w.length > 5 ? block(w, 3) : null;
                if (!Arrays.asList("left", "right", "air").contains(w[2]))
                    throw new IllegalArgumentException("click is left, right or air");
                Action action = w[2].equals("left") ? (block != null ? Action.LEFT_CLICK_BLOCK : Action.LEFT_CLICK_AIR)
                        : w[2].equals("right") && block != null ? Action.RIGHT_CLICK_BLOCK : Action.RIGHT_CLICK_AIR;
                ItemStack item = inventory.getItemInMainHand();
                PlayerInteractEvent event = call(new PlayerInteractEvent(p, action, item.getType() == Material.AIR ? null : item,
                        block, block != null ? BlockFace.UP : BlockFace.SELF, EquipmentSlot.HAND));
                // An uncancelled right click on a chest opens it, as on a server.
                if (!event.isCancelled() && action == Action.RIGHT_CLICK_BLOCK && block.getState() instanceof Chest)
                    p.openInventory(((Chest) block.getState()).getBlockInventory());
                break;
            }
            case "papi": Out.print(Placeholders.resolve(p, rest(line, 2))); break;
            case "show": show(p); break;
            case "die": {
                DamageCause cause = DamageCause.valueOf(w[2].toUpperCase());
                Player killer = w.length > 3 ? online(w[3]) : null;
                damage(p, killer == null ? null : cause == DamageCause.PROJECTILE ? shoot(killer) : killer, cause, p.getHealth());
                break;
            }
            case "hit": {
                Player attacker = online(w[2]);
                boolean arrow = w.length > 3 && w[3].equals("arrow");
                damage(p, arrow ? shoot(attacker) : attacker, arrow ? DamageCause.PROJECTILE : DamageCause.ENTITY_ATTACK, 1);
                break;
            }
            case "launch": {
                Entity arrow = shoot(p);
                Out.print(p.getName() + " shot #" + arrow.getEntityId() + (arrow.isDead() ? " (launch cancelled)" : ""));
                break;
            }
            case "place": {
                Block block = block(w, 2);
                ItemStack held = inventory.getItemInMainHand();
                if (!held.getType().isBlock() || held.getType() == Material.AIR) {
                    Out.print(p.getName() + " holds no block");
                    break;
                }
                boolean free = block.getType() == Material.AIR;
                for (Player other : server.getOnlinePlayers())
                    if (other.getWorld() == world && other.getLocation().getBlockX() == block.getX() && other.getLocation().getBlockZ() == block.getZ()
                            && (block.getY() == other.getLocation().getBlockY() || block.getY() == other.getLocation().getBlockY() + 1))
                        free = false;
                if (!call(new BlockCanBuildEvent(block, held.getType(), free)).isBuildable()) {
                    Out.print(p.getName() + " cannot build at " + w[2] + " " + w[3] + " " + w[4]);
                    break;
                }
                BlockState replaced = block.getState();
                block.setType(held.getType());
                block.setData((byte) held.getDurability());
                if (call(new BlockPlaceEvent(block, held, p)).isCancelled()) {
                    replaced.update(true);
                    Out.print(p.getName() + " did not place " + held.getType() + " (cancelled)");
                } else if (p.getGameMode() != GameMode.CREATIVE)
                    inventory.setItemInMainHand(held.getAmount() > 1 ? withAmount(held, held.getAmount() - 1) : null);
                break;
            }
            case "break": {
                Block block = block(w, 2);
                if (call(new BlockBreakEvent(block, p)).isCancelled())
                    Out.print(p.getName() + " did not break " + block.getType() + " (cancelled)");
                else
                    block.setType(Material.AIR);
                break;
            }
            case "respawn":
                if (!p.isDead())
                    Out.print(p.getName() + " is not dead");
                p.spigot().respawn();
                break;
            case "hunger": {
                FoodLevelChangeEvent event = call(new FoodLevelChangeEvent(p, Integer.parseInt(w[2])));
                if (!event.isCancelled())
                    p.setFoodLevel(event.getFoodLevel());
                Out.print(p.getName() + " food level " + p.getFoodLevel() + (event.isCancelled() ? " (change cancelled)" : ""));
                break;
            }
            case "drop": {
                int slot = Integer.parseInt(w[2]);
                ItemStack stack = inventory.getItem(slot);
                if (stack == null || stack.getType() == Material.AIR) {
                    Out.print(p.getName() + " has nothing in slot " + slot);
                    break;
                }
                inventory.setItem(slot, null);
                Item drop = world.dropItem(p.getEyeLocation(), stack);
                if (call(new PlayerDropItemEvent(p, drop)).isCancelled()) {
                    drop.remove();
                    inventory.setItem(slot, stack);
                    Out.print(p.getName() + " keeps " + item(stack) + " (drop cancelled)");
                } else
                    Out.print(p.getName() + " dropped " + item(stack) + " as #" + drop.getEntityId());
                break;
            }
        }
        return true;
    }

    /** Damage by damager (or none); uncancelled, it lowers the health, and at 0 the player dies with its drops. */
    private void damage(Player p, Entity damager, DamageCause cause, double amount) {
        if (p.isDead()) {
            Out.print(p.getName() + " is dead");
            return;
        }
        EntityDamageEvent damage = call(damager != null ? new EntityDamageByEntityEvent(damager, p, cause, amount)
                : new EntityDamageEvent(p, cause, amount));
        if (damage.isCancelled()) {
            Out.print("The damage to " + p.getName() + " was cancelled");
            return;
        }
        p.setLastDamageCause(damage);
        // Health drops by the event's raw damage; a real server first takes off armour and other
        // reductions (the event's final damage).
        p.setHealth(Math.max(0, p.getHealth() - damage.getDamage()));
        if (p.getHealth() > 0)
            return;
        List<ItemStack> drops = new ArrayList<ItemStack>();
        for (ItemStack stack : p.getInventory().getContents())
            if (stack != null && stack.getType() != Material.AIR)
                drops.add(stack);
        for (ItemStack stack : p.getInventory().getArmorContents())
            if (stack != null && stack.getType() != Material.AIR)
                drops.add(stack);
        // The message is always NAME died; a real server names the cause and any killer.
        PlayerDeathEvent event = call(new PlayerDeathEvent(p, drops, p.getName() + " died"));
        // The inventory is cleared whatever keepInventory the listeners set on the event, unlike
        // on a real server.
        p.getInventory().clear();
        for (ItemStack stack : event.getDrops())
            server.getWorld().dropItemNaturally(p.getLocation(), stack);
        if (event.getDeathMessage() != null && !event.getDeathMessage().isEmpty())
            server.broadcastMessage(event.getDeathMessage());
    }

    /** An arrow the player shoots (ProjectileLaunchEvent); a cancelled launch removes it. */
    private Entity shoot(Player p) {
        Projectile arrow = (Projectile) server.getWorld().spawnEntity(p.getEyeLocation(), EntityType.ARROW);
        arrow.setShooter(p);
        if (call(new ProjectileLaunchEvent(arrow)).isCancelled())
            arrow.remove();
        return arrow;
    }

    private static ItemStack withAmount(ItemStack stack, int amount) {
        ItemStack copy = stack.clone();
        copy.setAmount(amount);
        return copy;
    }

    private void show(Player p) {
        PlayerInventory inventory = p.getInventory();
        Out.print(p.getName() + " at " + at(p.getLocation()) + " yaw " + p.getLocation().getYaw() + " pitch " + p.getLocation().getPitch()
                + ", " + p.getGameMode() + ", health " + p.getHealth() + ", food " + p.getFoodLevel() + ", level " + p.getLevel()
                + ", exp " + p.getExp() + ", held slot " + inventory.getHeldItemSlot());
        items("  ", inventory, 36);
        String[] armour = {"boots", "leggings", "chestplate", "helmet"};
        for (int i = 0; i < 4; i++)
            if (inventory.getItem(36 + i) != null)
                Out.print("  " + armour[i] + ": " + item(inventory.getItem(36 + i)));
        Inventory menu = p.standinOpenMenu();
        if (menu != null) {
            Out.print("  menu \"" + ChatColor.stripColor(menu.getTitle()) + "\"");
            items("    ", menu, menu.getSize());
        }
        for (String line : p.getScoreboard().standinSidebar())
            Out.print("  sidebar: " + line);
        if (p.standinLastTitle() != null)
            Out.print("  title: " + p.standinLastTitle());
        List<String> hidden = new ArrayList<String>();
        for (Player other : server.getOnlinePlayers())
            if (!p.canSee(other))
                hidden.add(other.getName());
        if (!hidden.isEmpty())
            Out.print("  hidden: " + String.join(", ", hidden));
        for (PotionEffect effect : p.getActivePotionEffects())
            Out.print("  effect: " + effect);
        for (String hologram : Holograms.seenBy(p))
            Out.print("  " + hologram);
        RegisteredServiceProvider<Economy> economy = server.getServicesManager().getRegistration(Economy.class);
        if (economy != null)
            Out.print("  balance: " + economy.getProvider().getBalance(p));
    }

    private void showBlock(Block block) {
        Out.print("block " + block.getX() + " " + block.getY() + " " + block.getZ() + ": " + block.getType() + ":" + block.getData());
        BlockState state = block.getState();
        if (state instanceof Sign)
            Out.print("  sign: " + ChatColor.stripColor(String.join(" | ", ((Sign) state).getLines())));
        if (state instanceof Chest)
            items("  ", ((Chest) state).getBlockInventory(), 27);
    }

    private static void items(String indent, Inventory inventory, int slots) {
        for (int slot = 0; slot < slots; slot++)
            if (inventory.getItem(slot) != null && inventory.getItem(slot).getType() != Material.AIR)
                Out.print(indent + slot + ": " + item(inventory.getItem(slot)));
    }

    /** TYPE[:data] xAMOUNT "name". */
    static String item(ItemStack stack) {
        String name = stack.hasItemMeta() && stack.getItemMeta().hasDisplayName() ? " \"" + ChatColor.stripColor(stack.getItemMeta().getDisplayName()) + "\"" : "";
        return stack.getType() + (stack.getDurability() != 0 ? ":" + stack.getDurability() : "") + " x" + stack.getAmount() + name;
    }

    private static String at(Location l) {
        return l.getWorld().getName() + " " + l.getX() + " " + l.getY() + " " + l.getZ();
    }

    private <T extends Event> T call(T event) {
        server.getPluginManager().callEvent(event);
        return event;
    }

    private Player online(String name) {
        Player p = server.getPlayerExact(name);
        if (p == null)
            throw new IllegalArgumentException(name + " is not online");
        return p;
    }

    private Block block(String[] w, int from) {
        return server.getWorld().getBlockAt(Integer.parseInt(w[from]), Integer.parseInt(w[from + 1]), Integer.parseInt(w[from + 2]));
    }

    private static Material material(String spec) {
        Material material = Material.getMaterial(spec.split(":")[0].toUpperCase());
        if (material == null)
            throw new IllegalArgumentException("no material " + spec);
        return material;
    }

    private static byte data(String spec) {
        return spec.contains(":") ? Byte.parseByte(spec.split(":")[1]) : 0;
    }

    /** The line after its first n words. */
    private static String rest(String line, int n) {
        String[] parts = line.split("\\s+", n + 1);
        return parts.length > n ? parts[n] : "";
    }
}
