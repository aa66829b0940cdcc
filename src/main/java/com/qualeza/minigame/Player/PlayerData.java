/*
 * Keeps one player's minigame statistics, cosmetic selections and unlock lists, along with match
 * state that only lives in memory: party, arena, team, last damager, death location and a stored
 * inventory. The constructor chooses storage from plugin config flags. When MySQL, MongoDB and
 * Redis are all disabled, it opens a YAML file named after the player's UUID in the data folder's
 * playerdata directory. It then sets defaults and calls load(), which overwrites fields from
 * whichever enabled backend has data; save() writes them back. Money goes through the economy
 * provider when Main.getEco() is non-null. A stats hologram is requested 20 ticks after
 * construction.
 */
package com.qualeza.minigame.Player;

import com.qualeza.minigame.Main;
import com.qualeza.minigame.SQL.MySQL;
import com.qualeza.minigame.SQL.Redis;
import com.qualeza.minigame.SQL.User;
import com.qualeza.minigame.Utils.Hologram;
import com.qualeza.minigame.Utils.PlayerList;
import com.qualeza.minigame.gamemanager.Arena;
import com.qualeza.minigame.gamemanager.Party;
import com.qualeza.minigame.gamemanager.Teams;
import com.qualeza.minigame.managers.ScoreboardManager;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

public class PlayerData {
	/**
	 * Set only in file mode, when all three database flags are off; otherwise it stays null and
	 * getConfig() returns null.
	 */
	private FileConfiguration config;
	private Player player;
	/**
	 * First points at the playerdata directory, then at this player's file inside it; save()
	 * writes back to that file.
	 */
	private File file;
	private String name;
	private UUID uuid;
	private Party party;
	private Arena arena;
	private int kills;
	private int deaths;
	private int wins;
	private int money;
	private int souls;
	private int projectiles_launched;
	private int projectiles_hit;
	private int blocks_placed;
	private int blocks_broken;
	private boolean spectating;
	private Location deathLocation;
	private PlayerList tabList = null;
	private int level;
	private float exp;
	private ItemStack[] inventory;
	private ItemStack[] armor;
	private Teams team;

	/**
	 * Each unlock list is one string whose entries are joined by " , ", e.g. "Default , Sword";
	 * the *Unlocked checks split on that exact separator.
	 */
	private String unlockedKits;
	private String unlockedCages;
	private String unlockedTrails;
	private String unlockedPerks;
	private String unlockedBalloons;

	private String selectedBalloon;

	/**
	 * The last damager, the damage description and its time are per-match state and are never
	 * written by save().
	 */
	private Player lastDamager;
	private String lastDamage;
	private Long lastDamageTime;

	private String selectedKit;
	private String selectedCage;
	private String selectedTrail;
	private Hologram hologram;
	private ScoreboardManager score;

	/**
	 * The finalMap, minigame and matchtype arguments are not read in this constructor; only the
	 * player drives loading.
	 */
	public PlayerData(Player player, String finalMap, String minigame, String matchtype) {
		// A Hologram is made only when a holograms manager exists, so getHologram() may return
		// null.
		this.hologram = (Main.getInstance().getHologramsManager() == null ? null : new Hologram());
		this.player = player;
		// File storage is used only when every database flag is false; any enabled backend skips
		// all file handling.
		if ((!Main.getInstance().getConfig().getBoolean("MySQL.enabled"))
				&& (!Main.getInstance().getConfig().getBoolean("MongoDB.enabled"))
				&& (!Main.getInstance().getConfig().getBoolean("Redis.enabled"))) {
			this.file = new File(Main.getInstance().getDataFolder().getAbsolutePath() + File.separator + "playerdata");
			// mkdir creates just the last directory in the path, so the plugin's data folder must
			// already exist.
			if (!this.file.exists()) {
				this.file.mkdir();
			}
			this.file = new File(Main.getInstance().getDataFolder().getAbsolutePath() + File.separator + "playerdata"
					+ File.separator + player.getUniqueId().toString() + ".yml");
			// A new file is empty, so it loads as an empty config; load() then finds no
			// "statistics" section and keeps the defaults.
			if (!this.file.exists()) {
				try {
					this.file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// On an I/O or YAML parse error the trace is printed and config stays empty, so the
			// player starts with default values.
			this.config = new YamlConfiguration();
			try {
				this.config.load(this.file);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (InvalidConfigurationException e) {
				e.printStackTrace();
			}
		}
		this.name = player.getName();
		this.uuid = player.getUniqueId();
		// Party and team start unset; callers assign them when the player joins.
		this.party = null;
		this.team = null;
		this.spectating = false;
		// Each unlock list starts as the single entry "Default", and each selection as "Default" too,
		// as MySQL and Redis write for a new player. These defaults must be set before load(), which
		// overwrites them only when a backend has data.
		this.selectedKit = "Default";
		this.selectedCage = "Default";
		this.selectedTrail = "Default";
		this.selectedBalloon = "Default";
		this.unlockedKits = "Default";
		this.unlockedCages = "Default";
		this.unlockedTrails = "Default";
		this.unlockedPerks = "Default";
		this.unlockedBalloons = "Default";
		// The arena, last damage and last damage time are reset before load(), giving a damage
		// time of 0 rather than null.
		setArena(null);
		// A final copy is needed so the anonymous task below can capture the player.
		final Player owner = player;
		setLastDamage(null);
		setLastDamageTime(Long.valueOf(0l));
		load();
		(new BukkitRunnable() {
			// Runs on the server thread 20 ticks later. It checks the manager, the hologram and
			// that the player is still online again, because the player may have quit during the
			// delay.
			public void run() {
				if (Main.getInstance().getHologramsManager() != null)
					if (PlayerData.this.hologram != null && owner.isOnline()) {
						Main.getInstance().getHologramsManager().createStats(owner, PlayerData.this);
					}
			}
		}).runTaskLater(Main.getInstance(), 20L);
	}

	/**
	 * Deletes only the underlying display hologram; the Hologram wrapper stays in the field.
	 */
	public void clearHologram() {
		if ((this.hologram != null) && (this.hologram.getHologram() != null))
			this.hologram.getHologram().delete();
	}

	public void setPlayerList(PlayerList tabList) {
		this.tabList = tabList;
	}

	public PlayerList getPlayerList() {
		return this.tabList;
	}

	/**
	 * Appends without checking for duplicates. Adding "Sword" to "Default" gives "Default ,
	 * Sword", and adding "Sword" again gives "Default , Sword , Sword", which kitUnlocked still
	 * treats as one match.
	 */
	public void addUnlockedKit(String kit) {
		this.unlockedKits = (this.unlockedKits + " , " + kit);
	}

	public void addUnlockedCage(String cage) {
		this.unlockedCages = (this.unlockedCages + " , " + cage);
	}

	public void addUnlockedTrail(String trail) {
		this.unlockedTrails = (this.unlockedTrails + " , " + trail);
	}

	public void addUnlockedPerk(String perk) {
		this.unlockedPerks = (this.unlockedPerks + " , " + perk);
	}

	public void addUnlockedBalloon(String balloon) {
		this.unlockedBalloons = (this.unlockedBalloons + " , " + balloon);
	}

	/**
	 * Membership is tested against the entries of the joined string built by addUnlockedPerk. The
	 * other *Unlocked methods do the same with their own lists.
	 */
	public boolean perkUnlocked(String perk) {
		// Example: "Default , Sword".split(" , ") gives ["Default", "Sword"], so "Sword" returns
		// true. "sword" or "Sword " return false, because the match is exact and case-sensitive.
		if (Arrays.asList(this.unlockedPerks.split(" , ")).contains(perk)) {
			return true;
		}
		return false;
	}

	public boolean cageUnlocked(String cage) {
		if (Arrays.asList(this.unlockedCages.split(" , ")).contains(cage)) {
			return true;
		}
		return false;
	}

	public boolean kitUnlocked(String kit) {
		if (Arrays.asList(this.unlockedKits.split(" , ")).contains(kit)) {
			return true;
		}
		return false;
	}

	public boolean trailUnlocked(String trail) {
		if (Arrays.asList(this.unlockedTrails.split(" , ")).contains(trail)) {
			return true;
		}
		return false;
	}

	public boolean balloonUnlocked(String balloon) {
		if (Arrays.asList(this.unlockedBalloons.split(" , ")).contains(balloon)) {
			return true;
		}
		return false;
	}

	public Player getPlayer() {
		return this.player;
	}

	public String getName() {
		return this.name;
	}

	public UUID getUUID() {
		return this.uuid;
	}

	public Party getParty() {
		return this.party;
	}

	public int getKills() {
		return this.kills;
	}

	public int getDeaths() {
		return this.deaths;
	}

	/**
	 * amount is added as given; a negative amount lowers the count.
	 */
	public void addKills(int amount) {
		this.kills += amount;
	}

	public void addDeaths(int amount) {
		this.deaths += amount;
	}

	public void setParty(Party party) {
		this.party = party;
	}

	public boolean isSpectating() {
		return this.spectating;
	}

	public FileConfiguration getConfig() {
		return this.config;
	}

	/**
	 * The disable flag matters only for the Redis branch; MongoDB, file and MySQL writes happen
	 * either way.
	 */
	public void save(boolean disable) {
		if (Main.getInstance().getConfig().getBoolean("MongoDB.enabled")) {
			// Saves the User object that the Mongo manager returns for this player; none of this
			// object's fields are copied into it here.
			User fuser = Main.getInstance().getMongodb().getUserByPlayer(this.player);
			Main.getInstance().getMongodb().saveUser(fuser);
		}
		if ((!Main.getInstance().getConfig().getBoolean("MySQL.enabled"))
				&& (!Main.getInstance().getConfig().getBoolean("MongoDB.enabled"))
				&& (!Main.getInstance().getConfig().getBoolean("Redis.enabled"))) {
			// createSection puts a new section at "statistics", and every key below is then
			// written from the current fields.
			this.config.createSection("statistics");
			this.config.set("statistics.name", this.player.getName());
			this.config.set("statistics.kills", Integer.valueOf(this.kills));
			this.config.set("statistics.deaths", Integer.valueOf(this.deaths));
			this.config.set("statistics.wins", Integer.valueOf(this.wins));
			this.config.set("statistics.money", Integer.valueOf(this.money));
			this.config.set("statistics.souls", Integer.valueOf(this.souls));
			this.config.set("statistics.projectiles_launched", Integer.valueOf(this.projectiles_launched));
			this.config.set("statistics.projectiles_hit", Integer.valueOf(this.projectiles_hit));
			// The key is "blocks_breaked", the same key load() reads; renaming it on one side only
			// would lose the value on reload.
			this.config.set("statistics.blocks_breaked", Integer.valueOf(this.blocks_broken));
			this.config.set("statistics.blocks_placed", Integer.valueOf(this.blocks_placed));
			this.config.set("statistics.kit", this.selectedKit);
			this.config.set("statistics.cage", this.selectedCage);
			this.config.set("statistics.trail", this.selectedTrail);
			this.config.set("statistics.balloon", this.selectedBalloon);
			this.config.set("statistics.unlockedKits", this.unlockedKits);
			this.config.set("statistics.unlockedCages", this.unlockedCages);
			this.config.set("statistics.unlockedTrails", this.unlockedTrails);
			this.config.set("statistics.unlockedPerks", this.unlockedPerks);
			this.config.set("statistics.unlockedBalloons", this.unlockedBalloons);
			try {
				this.config.save(this.file);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (Main.getInstance().getConfig().getBoolean("MySQL.enabled")) {
			String cages;
			String kits;
			String trails;
			String balloons;
			// Null selections fall back to "Default" only for MySQL; the Redis calls pass the raw
			// fields, nulls included.
			if (this.selectedCage == null) {
				cages = "Default";
			} else {
				cages = this.selectedCage;
			}
			if (this.selectedKit == null) {
				kits = "Default";
			} else {
				kits = this.selectedKit;
			}
			if (this.selectedTrail == null) {
				trails = "Default";
			} else {
				trails = this.selectedTrail;
			}
			if (this.selectedBalloon == null) {
				balloons = "Default";
			} else {
				balloons = this.selectedBalloon;
			}
			// Arguments follow the index layout that load() reads back. Kills, deaths and wins are
			// 0 to 2, cage 3, kit 4, money through blocks broken 5 to 10, then unlocked kits 11,
			// unlocked cages 12, selected trail 13, unlocked trails 14, perks 15, selected balloon
			// 16 and unlocked balloons 17.
			MySQL.updateAll(this.player, this.kills, this.deaths, this.wins, cages, kits, this.money, this.souls,
					this.projectiles_launched, getProjectiles_hit(), this.blocks_placed, this.blocks_broken,
					this.unlockedKits, this.unlockedCages, trails, this.unlockedTrails, this.unlockedPerks,
					balloons, this.unlockedBalloons);
		}
		// A disabling plugin cannot schedule this task; saveRedis(true) writes at once instead
		if (!disable && Main.getInstance().getConfig().getBoolean("Redis.enabled")) {
			Redis.updateData(this.player, this.kills, this.deaths, this.wins, this.selectedCage, this.selectedKit,
					this.money, this.souls, this.projectiles_launched, getProjectiles_hit(), this.blocks_placed,
					this.blocks_broken, this.unlockedKits, this.unlockedCages, this.selectedTrail, this.unlockedTrails,
					this.unlockedPerks, this.selectedBalloon, this.unlockedBalloons);
		}
	}

	/**
	 * When Redis is enabled, writes the same values as save() through Redis.updateDataDisable,
	 * which is the path save(true) relies on.
	 */
	public void saveRedis(boolean disable) {
		if (Main.getInstance().getConfig().getBoolean("Redis.enabled")) {
			Redis.updateDataDisable(this.player, this.kills, this.deaths, this.wins, this.selectedCage, this.selectedKit,
					this.money, this.souls, this.projectiles_launched, getProjectiles_hit(), this.blocks_placed,
					this.blocks_broken, this.unlockedKits, this.unlockedCages, this.selectedTrail, this.unlockedTrails,
					this.unlockedPerks, this.selectedBalloon, this.unlockedBalloons);
		}
	}

	/**
	 * Expects at least 18 entries in the load() index layout. Numeric entries go through
	 * Integer.valueOf, so a non-numeric value throws NumberFormatException and a shorter list
	 * throws IndexOutOfBoundsException, leaving earlier fields already changed.
	 */
	public void loadasync(List<String> sql) {
		this.kills = Integer.valueOf(sql.get(0)).intValue();
		this.deaths = Integer.valueOf(sql.get(1)).intValue();
		this.wins = Integer.valueOf(sql.get(2)).intValue();
		this.selectedCage = sql.get(3);
		this.selectedKit = sql.get(4);
		this.money = Integer.valueOf(sql.get(5)).intValue();
		this.souls = Integer.valueOf(sql.get(6)).intValue();
		this.projectiles_launched = Integer.valueOf(sql.get(7)).intValue();
		this.projectiles_hit = Integer.valueOf(sql.get(8)).intValue();
		this.blocks_placed = Integer.valueOf(sql.get(9)).intValue();
		this.blocks_broken = Integer.valueOf(sql.get(10)).intValue();
		this.unlockedKits = sql.get(11);
		this.unlockedCages = sql.get(12);
		this.selectedTrail = sql.get(13);
		this.unlockedTrails = sql.get(14);
		this.unlockedPerks = sql.get(15);
		this.selectedBalloon = sql.get(16);
		this.unlockedBalloons = sql.get(17);
	}

	/**
	 * Backends are read in this order: MongoDB, MySQL, Redis, then file. If several are enabled
	 * and have data, the later one's values overwrite the earlier ones. The file is read only when
	 * all three flags are off.
	 */
	public void load() {
		if (Main.getInstance().getConfig().getBoolean("MongoDB.enabled")) {
			User fuser = Main.getInstance().getMongodb().getUser(this.player);
			// A missing Mongo user returns from the whole method, so the MySQL and Redis branches
			// are skipped too and the constructor defaults remain.
			if (fuser == null) {
				return;
			}
			this.kills = fuser.kills;
			this.deaths = fuser.deaths;
			this.wins = fuser.wins;
			this.selectedCage = fuser.cage;
			this.selectedKit = fuser.kit;
			this.money = fuser.money;
			this.souls = fuser.souls;
			this.projectiles_launched = fuser.projectiles_launched;
			this.projectiles_hit = fuser.projectiles_hit;
			this.blocks_placed = fuser.blocks_placed;
			this.blocks_broken = fuser.blocks_breaked;
			this.unlockedKits = fuser.unlocked_kits;
			this.unlockedCages = fuser.unlocked_cages;
			this.selectedTrail = fuser.trail;
			this.selectedBalloon = fuser.balloon;
			this.unlockedTrails = fuser.unlocked_trails;
			this.unlockedPerks = fuser.unlocked_perks;
			this.unlockedBalloons = fuser.unlockedBalloons;
		}
		if ((Main.getPlugin().getConfig().getBoolean("MySQL.enabled"))
				&& (MySQL.playerDataContainsPlayer(this.player))) {
			// Runs only when the player already has a MySQL row; otherwise the defaults stay until
			// save() writes one.
			List<String> sql = MySQL.getAll(this.player);
			this.kills = Integer.valueOf(sql.get(0)).intValue();
			this.deaths = Integer.valueOf(sql.get(1)).intValue();
			this.wins = Integer.valueOf(sql.get(2)).intValue();
			this.selectedCage = sql.get(3);
			this.selectedKit = sql.get(4);
			this.money = Integer.valueOf(sql.get(5)).intValue();
			this.souls = Integer.valueOf(sql.get(6)).intValue();
			this.projectiles_launched = Integer.valueOf(sql.get(7)).intValue();
			this.projectiles_hit = Integer.valueOf(sql.get(8)).intValue();
			this.blocks_placed = Integer.valueOf(sql.get(9)).intValue();
			this.blocks_broken = Integer.valueOf(sql.get(10)).intValue();
			this.unlockedKits = sql.get(11);
			this.unlockedCages = sql.get(12);
			this.selectedTrail = sql.get(13);
			this.unlockedTrails = sql.get(14);
			this.unlockedPerks = sql.get(15);
			this.selectedBalloon = sql.get(16);
			this.unlockedBalloons = sql.get(17);
		}
		// Uses the same index layout as loadasync.
		if ((Main.getInstance().getConfig().getBoolean("Redis.enabled")) && (Redis.checkData(this.player))) {
			// Read only when Redis.checkData finds an entry for this player, so a first-time
			// player keeps the defaults.
			List<String> redis = Redis.getPlayerData(this.player);
			this.kills = Integer.valueOf(redis.get(0)).intValue();
			this.deaths = Integer.valueOf(redis.get(1)).intValue();
			this.wins = Integer.valueOf(redis.get(2)).intValue();
			this.selectedCage = redis.get(3);
			this.selectedKit = redis.get(4);
			this.money = Integer.valueOf(redis.get(5)).intValue();
			this.souls = Integer.valueOf(redis.get(6)).intValue();
			this.projectiles_launched = Integer.valueOf(redis.get(7)).intValue();
			this.projectiles_hit = Integer.valueOf(redis.get(8)).intValue();
			this.blocks_placed = Integer.valueOf(redis.get(9)).intValue();
			this.blocks_broken = Integer.valueOf(redis.get(10)).intValue();
			this.unlockedKits = redis.get(11);
			this.unlockedCages = redis.get(12);
			this.selectedTrail = redis.get(13);
			this.unlockedTrails = redis.get(14);
			this.unlockedPerks = redis.get(15);
			this.selectedBalloon = redis.get(16);
			this.unlockedBalloons = redis.get(17);
		}
		// In file mode each key is applied only if present. A file without "souls", for example,
		// leaves souls at 0 and keeps the other fields loaded.
		if ((!Main.getInstance().getConfig().getBoolean("MongoDB.enabled"))
				&& (!Main.getInstance().getConfig().getBoolean("MySQL.enabled"))
				&& (!Main.getInstance().getConfig().getBoolean("Redis.enabled"))
				&& (this.config.contains("statistics"))) {
			ConfigurationSection cs = this.config.getConfigurationSection("statistics");
			if (cs.contains("kills"))
				this.kills = this.config.getInt("statistics.kills");
			if (cs.contains("deaths"))
				this.deaths = this.config.getInt("statistics.deaths");
			if (cs.contains("wins"))
				this.wins = this.config.getInt("statistics.wins");
			if (cs.contains("cage"))
				this.selectedCage = this.config.getString("statistics.cage");
			if (cs.contains("kit")) {
				this.selectedKit = this.config.getString("statistics.kit");
			}
			if (cs.contains("trail")) {
				this.selectedTrail = this.config.getString("statistics.trail");
			}
			if (cs.contains("balloon")) {
				this.selectedBalloon = this.config.getString("statistics.balloon");
			}
			if (cs.contains("money")) {
				this.money = this.config.getInt("statistics.money");
			}
			if (cs.contains("souls")) {
				this.souls = this.config.getInt("statistics.souls");
			}
			if (cs.contains("projectiles_launched")) {
				this.projectiles_launched = this.config.getInt("statistics.projectiles_launched");
			}
			if (cs.contains("projectiles_hit")) {
				this.projectiles_hit = this.config.getInt("statistics.projectiles_hit");
			}
			if (cs.contains("blocks_breaked")) {
				this.blocks_broken = this.config.getInt("statistics.blocks_breaked");
			}
			if (cs.contains("blocks_placed")) {
				this.blocks_placed = this.config.getInt("statistics.blocks_placed");
			}
			if (cs.contains("unlockedKits")) {
				this.unlockedKits = this.config.getString("statistics.unlockedKits");
			}
			if (cs.contains("unlockedCages")) {
				this.unlockedCages = this.config.getString("statistics.unlockedCages");
			}
			if (cs.contains("unlockedTrails")) {
				this.unlockedTrails = this.config.getString("statistics.unlockedTrails");
			}
			if (cs.contains("unlockedPerks")) {
				this.unlockedPerks = this.config.getString("statistics.unlockedPerks");
			}
			if (cs.contains("unlockedBalloons")) {
				this.unlockedBalloons = this.config.getString("statistics.unlockedBalloons");
			}
		}
	}

	public Arena getArena() {
		return this.arena;
	}

	public void setArena(Arena arena) {
		this.arena = arena;
	}

	public String getSelectedKit() {
		return this.selectedKit;
	}

	public void setSelectedKit(String selectedKit) {
		this.selectedKit = selectedKit;
	}

	public String getSelectedCage() {
		return this.selectedCage;
	}

	public void setSelectedCage(String selectedCage) {
		this.selectedCage = selectedCage;
	}

	public void setSelectedBalloon(String selectedBalloon) {
		this.selectedBalloon = selectedBalloon;
	}

	public String getSelectedBalloon() {
		return this.selectedBalloon;
	}

	public void setUnlockedBalloons(String unlockedBalloons) {
		this.unlockedBalloons = unlockedBalloons;
	}

	public String getUnlockedBalloons() {
		return this.unlockedBalloons;
	}

	public int getWins() {
		return this.wins;
	}

	public void setWins(int wins) {
		this.wins = wins;
	}

	/**
	 * With an economy provider, the balance is cast to int, which drops the fraction, so 12.75
	 * becomes 12; the local money field is ignored.
	 */
	public int getMoney() {
		if (Main.getInstance().getEco() != null) {
			return (int) Main.getInstance().getEco().getEco().getBalance(this.player);
		}
		return this.money;
	}

	/**
	 * With an economy provider, this sets the balance by moving the difference. Balance 100 set to
	 * 150 deposits 50; set to 80, diff is -20 and 20 is withdrawn. A diff of 0 withdraws 0.
	 */
	public void setMoney(int money) {
		if (Main.getInstance().getEco() != null) {
			int diff = money - getMoney();
			if (diff > 0l) {
				Main.getInstance().getEco().getEco().depositPlayer(this.player, diff);
			} else {
				// diff is not positive here, so withdraw its magnitude
				Main.getInstance().getEco().getEco().withdrawPlayer(this.player, -diff);
			}
		} else {
			this.money = money;
		}
	}

	/**
	 * With an economy provider the amount goes to the provider, and the money field, which save()
	 * still writes, is left as it was.
	 */
	public void addMoney(int amount) {
		if (Main.getInstance().getEco() != null) {
			Main.getInstance().getEco().getEco().depositPlayer(this.player, amount);
		} else {
			this.money += amount;
		}
	}

	/**
	 * In local mode there is no lower bound: 10 minus 15 leaves money at -5. With a provider, the
	 * withdrawal result is not checked.
	 */
	public void removeMoney(int amount) {
		if (Main.getInstance().getEco() != null) {
			Main.getInstance().getEco().getEco().withdrawPlayer(this.player, amount);
		} else {
			this.money -= amount;
		}
	}

	/**
	 * Has no lower bound either: 3 souls minus 5 leaves -2.
	 */
	public void removeSouls(int amount) {
		this.souls -= amount;
	}

	public int getSouls() {
		return this.souls;
	}

	public void setSouls(int souls) {
		this.souls = souls;
	}

	public void addWins(int amount) {
		this.wins += amount;
	}

	public void addSouls(int amount) {
		this.souls += amount;
	}

	public int getProjectiles_launched() {
		return this.projectiles_launched;
	}

	public void addPorjectilesLaunched(int amount) {
		this.projectiles_launched += amount;
	}

	public void setProjectiles_launched(int projectiles_launched) {
		this.projectiles_launched = projectiles_launched;
	}

	public int getProjectiles_hit() {
		return this.projectiles_hit;
	}

	public void addProjectilesHit(int amount) {
		this.projectiles_hit += amount;
	}

	public void setProjectiles_hit(int projectiles_hit) {
		this.projectiles_hit = projectiles_hit;
	}

	public int getBlocks_placed() {
		return this.blocks_placed;
	}

	public void addBlocksPlaced(int amount) {
		this.blocks_placed += amount;
	}

	public void setBlocks_placed(int blocks_placed) {
		this.blocks_placed = blocks_placed;
	}

	public int getBlocks_broken() {
		return this.blocks_broken;
	}

	public void addBlockBroked(int amount) {
		this.blocks_broken += amount;
	}

	public void setBlocks_broken(int blocks_broken) {
		this.blocks_broken = blocks_broken;
	}

	public Player getLastDamager() {
		return this.lastDamager;
	}

	public void setLastDamager(Player lastDamager) {
		this.lastDamager = lastDamager;
	}

	public String getUnlockedTrails() {
		return this.unlockedTrails;
	}

	public void setUnlockedTrails(String unlockedTrails) {
		this.unlockedTrails = unlockedTrails;
	}

	public String getUnlockedCages() {
		return this.unlockedCages;
	}

	public String getUnlockedKits() {
		return this.unlockedKits;
	}

	public String getSelectedTrail() {
		return this.selectedTrail;
	}

	public void setSelectedTrail(String selectedTrail) {
		this.selectedTrail = selectedTrail;
	}

	public Hologram getHologram() {
		return this.hologram;
	}

	public void setHologram(Hologram hologram) {
		this.hologram = hologram;
	}

	/**
	 * Level, exp, inventory and armor are held only in memory; neither save() nor load() touches
	 * them.
	 */
	public int getLevel() {
		return this.level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public float getExp() {
		return this.exp;
	}

	public void setExp(float exp) {
		this.exp = exp;
	}

	/**
	 * Returns the stored array itself, so a caller's changes to it show up here.
	 */
	public ItemStack[] getInventory() {
		return this.inventory;
	}

	public void setInventory(ItemStack[] inventory) {
		this.inventory = inventory;
	}

	public ItemStack[] getArmor() {
		return this.armor;
	}

	public void setArmor(ItemStack[] armor) {
		this.armor = armor;
	}

	/**
	 * Null until setTeam is called; the constructor clears it.
	 */
	public Teams getTeam() {
		return this.team;
	}

	public void setTeam(Teams team) {
		this.team = team;
	}

	public String getUnlockedPerks() {
		return this.unlockedPerks;
	}

	public void setUnlockedPerks(String unlockedPerks) {
		this.unlockedPerks = unlockedPerks;
	}

	public void setKills(int kills) {
		this.kills = kills;
	}

	public void setDeaths(int deaths) {
		this.deaths = deaths;
	}

	/**
	 * Null until a scoreboard manager is assigned with setScore.
	 */
	public ScoreboardManager getScore() {
		return this.score;
	}

	public void setScore(ScoreboardManager score) {
		this.score = score;
	}

	/**
	 * Holds whatever location was last set; nothing in this class clears it between matches.
	 */
	public Location getDeathLocation() {
		return this.deathLocation;
	}

	public void setDeathLocation(Location deathLocation) {
		this.deathLocation = deathLocation;
	}

	/**
	 * Null after construction until a damage event sets it.
	 */
	public String getLastDamage() {
		return this.lastDamage;
	}

	public void setLastDamage(String string) {
		this.lastDamage = string;
	}

	/**
	 * Starts at 0 from the constructor, so it is non-null unless a caller passes null to the
	 * setter.
	 */
	public Long getLastDamageTime() {
		return this.lastDamageTime;
	}

	public void setLastDamageTime(Long lastDamageTime) {
		this.lastDamageTime = lastDamageTime;
	}
}
