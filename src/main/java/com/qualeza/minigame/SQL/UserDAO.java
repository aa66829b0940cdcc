package com.qualeza.minigame.SQL;

import org.mongodb.morphia.Datastore;
import org.mongodb.morphia.dao.BasicDAO;

/**
 * Morphia BasicDAO for User keyed by Integer ids, passing the entity class and datastore through.
 */
public class UserDAO extends BasicDAO<User, Integer> {

    public UserDAO(Class<User> entityClass, Datastore ds) {
        super(entityClass, ds);
    }

}
