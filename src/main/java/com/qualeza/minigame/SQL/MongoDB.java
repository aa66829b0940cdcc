/*
 * Wraps a Morphia datastore of User documents. The constructor maps User and ensures its indexes;
 * getUser finds a document by UUID. getUserByPlayer builds a fresh User from the in-memory
 * PlayerData, and saveUser writes it. Because that User carries the stored id, saving it replaces
 * the player's document.
 */
package com.qualeza.minigame.SQL;

import com.mongodb.MongoClient;
import com.qualeza.minigame.Main;
import com.qualeza.minigame.Player.PlayerData;

import java.util.List;

import org.bukkit.entity.Player;
import org.mongodb.morphia.Datastore;
import org.mongodb.morphia.Morphia;

/**
 * Player statistics as User documents, found by the player's UUID.
 */
public class MongoDB {

    private final UserDAO userDAO;

    public MongoDB(String host, int port, String database) {
        Morphia morphia = new Morphia();
        morphia.map(User.class);
        // The MongoClient is not kept; all later access goes through userDAO.
        Datastore datastore = morphia.createDatastore(new MongoClient(host, port), database);
        datastore.ensureIndexes();
        this.userDAO = new UserDAO(User.class, datastore);
    }

    public User getUser(Player player) {
        // Gives null when no document has this UUID.
        return userDAO.findOne("uuid", player.getUniqueId().toString());
    }

    /**
     * A User holding the player's current data, with the stored document's id (a new id, one above the
     * highest, for a player not stored yet), so saving it replaces that document.
     */
    public User getUserByPlayer(Player player) {
        PlayerData data = Main.getInstance().getPlayerDataManager().getData(player);
        User stored = getUser(player);
        User user = new User();
        if (stored != null) {
            user.id = stored.id;
        } else {
            // "-_id" sorts by id descending, so get takes the highest; stored ids 1 to 7 give 8,
            // and an empty collection gives 1.
            User last = userDAO.createQuery().order("-_id").get();
            user.id = last == null ? 1 : last.id + 1;
        }
        user.uuid = player.getUniqueId().toString();
        user.name = player.getName();
        // Every field comes from PlayerData, so saving overwrites the stored values rather than
        // merging them.
        user.kills = data.getKills();
        user.deaths = data.getDeaths();
        user.wins = data.getWins();
        user.cage = data.getSelectedCage();
        user.trail = data.getSelectedTrail();
        user.kit = data.getSelectedKit();
        user.balloon = data.getSelectedBalloon();
        user.unlockedBalloons = data.getUnlockedBalloons();
        user.money = data.getMoney();
        user.souls = data.getSouls();
        user.projectiles_launched = data.getProjectiles_launched();
        user.projectiles_hit = data.getProjectiles_hit();
        user.blocks_placed = data.getBlocks_placed();
        user.blocks_breaked = data.getBlocks_broken();
        user.unlocked_kits = data.getUnlockedKits();
        user.unlocked_cages = data.getUnlockedCages();
        user.unlocked_trails = data.getUnlockedTrails();
        user.unlocked_perks = data.getUnlockedPerks();
        return user;
    }

    public void saveUser(User user) {
        userDAO.save(user);
    }

    public List<User> getAllUsers() {
        // Loads every document into one list in memory.
        return userDAO.find().asList();
    }

}
