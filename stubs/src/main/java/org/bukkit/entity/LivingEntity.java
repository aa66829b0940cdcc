// Stand-in for the Bukkit API of a 1.12.2 Minecraft server (no server is available here).
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import org.bukkit.Location;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.projectiles.ProjectileSource;

public abstract class LivingEntity extends Entity implements ProjectileSource {

    /**
     * One cap for every living entity, unlike Bukkit, where maximum health depends on the kind of
     * entity and can be changed.
     */
    static final double MAX_HEALTH = 20;

    private double health = MAX_HEALTH;
    private boolean ai = true;
    private boolean collidable = true;
    private boolean removeWhenFarAway = true;
    private boolean gliding;
    private int noDamageTicks;
    private Entity leashHolder;
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<PotionEffectType, PotionEffect>();
    protected EntityEquipment equipment = new EntityEquipment(null);

    protected LivingEntity(EntityType type, Location location) {
        super(type, location);
    }

    public double getHealth() { return health; }

    public void setHealth(double health) {
        if (health < 0 || health > MAX_HEALTH) {
            throw new IllegalArgumentException("Health must be between 0 and " + MAX_HEALTH);
        }
        this.health = health;
    }

    @Override
    public boolean isDead() { return super.isDead() || health <= 0; }

    /**
     * Uses a fixed 1.62 eye height for every kind, where Bukkit uses each entity's own height.
     */
    public Location getEyeLocation() { return getLocation().add(0, 1.62, 0); }

    public EntityEquipment getEquipment() { return equipment; }

    // As on 1.12: an effect of a type already active stays.
    public synchronized boolean addPotionEffect(PotionEffect effect) {
        if (effects.containsKey(effect.getType())) {
            return false;
        }
        effects.put(effect.getType(), effect);
        return true;
    }

    public synchronized void removePotionEffect(PotionEffectType type) { effects.remove(type); }
    public synchronized Collection<PotionEffect> getActivePotionEffects() { return new ArrayList<PotionEffect>(effects.values()); }

    public void setAI(boolean ai) { this.ai = ai; }
    public void setCollidable(boolean collidable) { this.collidable = collidable; }
    public void setRemoveWhenFarAway(boolean remove) { removeWhenFarAway = remove; }
    public void setGliding(boolean gliding) { this.gliding = gliding; }
    public void setNoDamageTicks(int ticks) { noDamageTicks = ticks; }

    public boolean setLeashHolder(Entity holder) {
        leashHolder = holder;
        return true;
    }
}
