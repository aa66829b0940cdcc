/*
 * Handles the deaths of players who are in an arena, and their item drops. onDeath hides the
 * server's own death line and stores a respawn location in the player's data. It then either only
 * respawns a player who was already a spectator, or runs the full death path. That path runs the
 * configured death commands and finds a recent killer. It lets the arena process the death, then
 * clears the team, may spawn a Revenge zombie, rewards the killer and broadcasts a message for the
 * death cause. Drops are then discarded or shown for 30 seconds, and a respawn is forced one
 * second later. onItemDrop removes items that arena players drop after 30 seconds.
 */
package com.qualeza.minigame.listeners;

import com.qualeza.minigame.Main;
import com.qualeza.minigame.Utils.SettingsManager;
import com.qualeza.minigame.gamemanager.Arena;

import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;

public class PlayerDeath implements Listener {

	/**
	 * Main instance given to the constructor, used for the arena manager, player data, reward
	 * amounts and the scheduler.
	 */
	Main plugin;

	public PlayerDeath(Main plugin) {
		this.plugin = plugin;
	}

	/**
	 * Field initializers run when the listener is constructed, so the Prefix message is read and
	 * its & colour codes translated once, not on each death.
	 */
	private String prefix = ChatColor
			.translateAlternateColorCodes('&',
					SettingsManager.getMessage().getString("Prefix"));

	@EventHandler
	public void onDeath(PlayerDeathEvent event) {
		final Player p = event.getEntity();
		// Deaths outside any arena fall through untouched, leaving the normal death message, drops
		// and respawn.
		if (plugin.getArenaManager().getArenaByPlayer(p.getName()) != null) {
			boolean voidDeath = false;
			final Arena arenaByPlayer = plugin.getArenaManager().getArenaByPlayer(p.getName());
			final DamageCause cause = p.getLastDamageCause().getCause();
			// An empty death message keeps the server's default death line out of chat; arena
			// broadcasts replace it below.
			event.setDeathMessage("");
			// The default respawn point is 3 blocks above the death spot; void deaths later move
			// it to 25 blocks above, or to 3 above the killer.
			Main.getInstance().getPlayerDataManager().getData(p)
					.setDeathLocation(p.getLocation().add(0, 3, 0));
			// A spectator who dies again only respawns, as a void death does below, and stays a
			// spectator: the round counts no death and credits no killer.
			if (arenaByPlayer.getSpectators().contains(p.getName())) {
				if (cause == DamageCause.VOID) {
					Main.getInstance().getPlayerDataManager().getData(p).setDeathLocation(p.getLocation().add(0, 25, 0));
				}
				// Clearing the drops means a spectator's death leaves no items in the world.
				event.getDrops().clear();
				// The respawn is forced after 20 ticks (one second), so the player skips the death
				// screen.
				new BukkitRunnable() {
					public void run() {
						p.spigot().respawn();
					}
				}.runTaskLater(Main.getPlugin(), 20);
				return;
			}
			if (plugin.titles) {
				p.sendTitle(ChatColor.translateAlternateColorCodes('&',
						SettingsManager.getMessage().getString(
								"Titles.player-dead-1")), ChatColor
						.translateAlternateColorCodes('&', SettingsManager
								.getMessage().getString("Titles.player-dead-2")));
			}

			// Each configured command runs as the console with %player% replaced by the dead
			// player's name, whether or not there is a killer.
			if (Main.getInstance().getConfig()
					.getBoolean("Death-Commands.enabled")) {
				for (String command : Main.getInstance().getConfig()
						.getStringList("Death-Commands.Commands")) {
					command = command.replace("%player%", p.getName());
					Bukkit.dispatchCommand(Bukkit.getConsoleSender(), command);
				}
			}

			// The last damager only counts as killer if still online and hit within the last 10 seconds
			Player damager = null;
			if (Main.getInstance().getPlayerDataManager().getData(p)
					.getLastDamage() != null) {
				if (Bukkit.getPlayer(Main.getInstance().getPlayerDataManager()
						.getData(p).getLastDamage()) != null
						&& Bukkit.getPlayer(Main.getInstance().getPlayerDataManager()
						.getData(p).getLastDamage()).isOnline()) {
					// Example: a last hit at time T and a death at T plus 9 seconds gives a
					// killer; a death at T plus 11 seconds leaves damager null.
					if (Main.getInstance().getPlayerDataManager().getData(p)
							.getLastDamageTime() + (1000 * 10) >= System
							.currentTimeMillis()) {
						damager = Bukkit.getPlayer(Main.getInstance()
								.getPlayerDataManager().getData(p).getLastDamage());
					}
				}
			}
			// The arena handles the death while the team is still set. The team is cleared only
			// afterwards. It runs before the Revenge zombie spawns, as playerKilled removes the
			// dead player's named mobs.
			arenaByPlayer.playerKilled(p);
			Main.getInstance().getPlayerDataManager().getData(p).setTeam(null);

			// The perk must be enabled globally, and the player must either have unlocked it or
			// hold its permission.
			if (Main.getInstance().getPerksManager().getPerkbyName("Revenge").isEnabled()) {
				if (Main.getInstance().getPlayerDataManager().getData(p).perkUnlocked("Revenge") || p.hasPermission(Main.getInstance().getPerksManager().getPerkbyName("Revenge").getPermission())) {
					Random r = new Random();
					// nextInt(100) yields 0 to 99, so chance runs from 1 to 100 and the values 1
					// to 6 spawn a zombie: a 6 in 100 chance.
					int chance = r.nextInt(100) + 1;
					if (chance <= 6) {
						LivingEntity zombie = (LivingEntity)p.getWorld().spawnEntity(p.getLocation(), EntityType.ZOMBIE);
						zombie.setCustomName(ChatColor.AQUA + p.getName() + "'s " + zombie.getType().getName());
						zombie.setCustomNameVisible(true);
						// The zombie is tagged SW_MOB and added to the arena's entity list, so the
						// arena's own handling can find it.
						zombie.setMetadata("SW_MOB", new FixedMetadataValue(Main.getInstance(),true));
						arenaByPlayer.getEntities().add(zombie);
					}
				}
			}
			if (damager != null) {
				if (damager instanceof Player) {
					// Adds one to the killer's kill count for this round in the arena's map, keyed
					// by the killer's name.
					arenaByPlayer.getKills().put(
							damager.getName(),
							arenaByPlayer.getKills().get(damager.getName()) + 1);
					if (damager.isOnline()) {
						Main.getInstance().getPlayerDataManager().getData(damager).addKills(1);

						int souls = Main.getInstance().getPlayerDataManager()
								.getData(damager).getSouls();

						// The soul cap is chosen from the killer's first matching permission: souls1,
						// then souls2, then default. Souls are added whenever the killer is at or below
						// the cap, so one kill can push the total past it by up to rewardsSouls.
						if (damager.hasPermission("proskywars.souls1")) {
							// Example: with a cap of 50, a killer on 50 souls and rewardsSouls of
							// 10 ends on 60; with 51 souls, nothing is added.
							if (souls <= Main.getInstance().getConfig().getInt("Souls.vip1Souls")) {
								Main.getInstance().getPlayerDataManager()
								.getData(damager).addSouls(plugin.rewardsSouls);
							}
						} else if (damager.hasPermission("proskywars.souls2")) {
							if (souls <= Main.getInstance().getConfig().getInt("Souls.vip2Souls")) {
								Main.getInstance().getPlayerDataManager()
								.getData(damager).addSouls(plugin.rewardsSouls);
							}
						} else {
							if (souls <= Main.getInstance().getConfig().getInt("Souls.defaultSouls")) {
								Main.getInstance().getPlayerDataManager()
								.getData(damager).addSouls(plugin.rewardsSouls);
							}
						}
					}

					// Only the causes checked here get a killer broadcast; other causes give the
					// kill and rewards without a message.
					if (cause == DamageCause.CONTACT
							|| cause == DamageCause.ENTITY_ATTACK) {
						arenaByPlayer.broadcast(prefix
								+ SettingsManager
								.getMessage()
								.getString(
										"In-Game-Broadcast.dead-by-player")
								.replace("%player%", p.getName())
								.replace("%killer%", damager.getName()));
					} else if (cause == DamageCause.VOID) {
						arenaByPlayer.broadcast(prefix
								+ SettingsManager
								.getMessage()
								.getString(
										"In-Game-Broadcast.dead-void-by-player")
								.replace("%player%", p.getName())
								.replace("%killer%", damager.getName()));
						// A void kill drops no items, and the victim respawns 3 blocks above the
						// killer's current position.
						voidDeath = true;
						Main.getInstance()
								.getPlayerDataManager()
								.getData(p)
								.setDeathLocation(
										damager.getLocation().add(
												0, 3, 0));
					} else if (cause == DamageCause.LAVA
							|| cause == DamageCause.FIRE) {
						arenaByPlayer.broadcast(prefix
								+ SettingsManager
								.getMessage()
								.getString(
										"In-Game-Broadcast.dead-burned-by-player")
								.replace("%player%", p.getName())
								.replace("%killer%", damager.getName()));
					} else if (cause == DamageCause.PROJECTILE) {
						arenaByPlayer
								.broadcast(prefix
										+ SettingsManager
										.getMessage()
										.getString(
												"In-Game-Broadcast.dead-projectile-by-player")
										.replace("%player%", p.getName())
										.replace("%killer%", damager.getName()));
					} else if (cause == DamageCause.POISON) {
						arenaByPlayer
								.broadcast(prefix
										+ SettingsManager
										.getMessage()
										.getString(
												"In-Game-Broadcast.dead-poison-by-player")
										.replace("%player%", p.getName())
										.replace("%killer%", damager.getName()));
					}

					if (Main.getInstance().getPerksManager().getPerkbyName("Bulldozer").isEnabled()) {
						if (Main.getInstance().getPlayerDataManager().getData(damager).perkUnlocked("Bulldozer") || damager.hasPermission(Main.getInstance().getPerksManager().getPerkbyName("Bulldozer").getPermission())) {
							// Strength with amplifier 1 (level II) for 60 ticks, which is three
							// seconds.
							damager.addPotionEffect(new PotionEffect(PotionEffectType.INCREASE_DAMAGE, 60, 1));
						}
					}
					if (Main.getInstance().getPerksManager().getPerkbyName("Juggernaut").isEnabled()) {
						if (Main.getInstance().getPlayerDataManager().getData(damager).perkUnlocked("Juggernaut") || damager.hasPermission(Main.getInstance().getPerksManager().getPerkbyName("Juggernaut").getPermission())) {
							// HEAL is an instant effect, so the amplifier sets how much health is
							// restored and the duration has no lasting effect.
							damager.addPotionEffect(new PotionEffect(PotionEffectType.HEAL, 65, 1));
						}
					}

					if (Main.getInstance().getPerksManager().getPerkbyName("Nourishment").isEnabled()) {
						if (Main.getInstance().getPlayerDataManager().getData(damager).perkUnlocked("Nourishment") || damager.hasPermission(Main.getInstance().getPerksManager().getPerkbyName("Nourishment").getPermission())) {
							// Full food and saturation, the usual maximum of 20 for each.
							damager.setFoodLevel(20);
							damager.setSaturation(20f);
						}
					}

					// The money multiplier comes from the first permission matched, checked from
					// highest to lowest. Example: with rewardsMoney 10, a killer with both 5x and
					// 3x gets 50.
					if (damager.hasPermission("proskywars.5x")) {
						plugin.getPlayerDataManager()
								.getData(damager)
								.addMoney(plugin.rewardsMoney * 5);
					} else if (damager.hasPermission("proskywars.4x")) {
						plugin.getPlayerDataManager()
								.getData(damager)
								.addMoney(plugin.rewardsMoney * 4);
					} else if (damager.hasPermission("proskywars.3x")) {
						plugin.getPlayerDataManager()
								.getData(damager)
								.addMoney(plugin.rewardsMoney * 3);
					} else if (damager.hasPermission("proskywars.2x")) {
						plugin.getPlayerDataManager()
								.getData(damager)
								.addMoney(plugin.rewardsMoney * 2);
					} else {
						plugin.getPlayerDataManager()
								.getData(damager)
								.addMoney(plugin.rewardsMoney);
					}

					// The plugin's kill commands run as the console, with %player% replaced by the
					// killer's name rather than the victim's.
					for (String command : plugin.commands) {
						command = command.replace("%player%",
								damager.getName());
						Bukkit.dispatchCommand(Bukkit.getConsoleSender(),
								command);
					}
				}
			} else {
				// With no killer, only the causes listed here are broadcast; any other cause is
				// silent.
				if (cause == DamageCause.VOID) {
					arenaByPlayer.broadcast(prefix
							+ SettingsManager.getMessage()
							.getString("In-Game-Broadcast.dead-void")
							.replace("%player%", p.getName()));
					voidDeath = true;
					// The respawn point goes 25 blocks above the void death spot, higher than the
					// usual 3.
					Main.getInstance()
							.getPlayerDataManager()
							.getData(p)
							.setDeathLocation(
									p.getLocation().add(0, 25, 0));
				} else if (cause == DamageCause.SUFFOCATION) {
					arenaByPlayer.broadcast(prefix
							+ SettingsManager
							.getMessage()
							.getString("In-Game-Broadcast.dead-suffocation")
							.replace("%player%", p.getName()));
				} else if (cause == DamageCause.DROWNING) {
					arenaByPlayer.broadcast(prefix
							+ SettingsManager
							.getMessage()
							.getString("In-Game-Broadcast.dead-drowning")
							.replace("%player%", p.getName()));
				} else if (cause == DamageCause.LAVA
						|| cause == DamageCause.FIRE) {
					arenaByPlayer.broadcast(prefix
							+ SettingsManager.getMessage()
							.getString("In-Game-Broadcast.dead-lava")
							.replace("%player%", p.getName()));
				} else if (cause == DamageCause.SUICIDE) {
					arenaByPlayer.broadcast(prefix
							+ SettingsManager.getMessage()
							.getString("In-Game-Broadcast.dead")
							.replace("%player%", p.getName()));
				} else if (cause == DamageCause.POISON) {
					arenaByPlayer.broadcast(prefix
							+ SettingsManager.getMessage()
							.getString("In-Game-Broadcast.dead-poison")
							.replace("%player%", p.getName()));
				}
			}

			// Applied again after every death, so each in-game player has every current spectator
			// hidden.
			for (String ingame : arenaByPlayer.getIngame()) {
				for (String spectator : arenaByPlayer.getSpectators()) {
					Bukkit.getPlayer(ingame).hidePlayer(
							Bukkit.getPlayer(spectator));
				}
			}

			// Void deaths lose their drops; otherwise drops are spawned manually and removed after 30 seconds
			if (!voidDeath) {
				if (event.getDrops().size() > 0) {
					// The array matches the drop list index for index; AIR entries stay null,
					// which the removal task skips.
					final Item[] item = new Item[event.getDrops().size()];
	                for (int index = 0; index < event.getDrops().size(); index++) {
	                    if (!event.getDrops().get(index).getType().equals(Material.AIR)) {
	                        item[index] = event.getEntity().getWorld().dropItemNaturally(event.getEntity().getLocation(), event.getDrops().get(index));
	                    }
	                }
	                // The drops were already spawned by hand, so clearing the list keeps the
	                // server from dropping them a second time.
	                event.getDrops().clear();
	                new BukkitRunnable() {
						
						@Override
						public void run() {
							for (Item dropped : item) {
			                    if (dropped != null) {
			                        dropped.remove();
			                    }
			                }
						}
					}.runTaskLater(plugin, 20 * 30);
		        }
			} else {
				event.getDrops().clear();
			}

			// Every arena death that does not return early ends with a forced respawn after one
			// second.
			new BukkitRunnable() {
				public void run() {
					p.spigot().respawn();
				}
			}.runTaskLater(Main.getPlugin(), 20);
			// Set at once, before the delayed respawn, so the player is in adventure mode on
			// respawning.
			p.setGameMode(GameMode.ADVENTURE);
		}
	}
	
	@EventHandler
	public void onItemDrop(PlayerDropItemEvent e)
	{
		final Player player = e.getPlayer();
		if(plugin.getArenaManager().getArenaByPlayer(player.getName()) != null)
		{
			// Each item an arena player drops is removed after 600 ticks, the same 30 seconds used
			// for death drops, whatever the arena's state.
			Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, new Runnable() {

			    public void run() {
			        e.getItemDrop().remove();
			    }
			}, 600L);
		}
	}

}
