package com.qualeza.minigame.SQL;

import com.qualeza.minigame.Main;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.bukkit.Bukkit;

/**
 * Holds one JDBC connection and its settings in static fields, shared by every caller.
 */
public class SQLConnection {

    protected static volatile Connection connection;
    private static String dbHost;
    private static String dbPort;
    private static String dbName;
    private static String dbUser;
    private static String dbPass;

    /**
     * The settings are static, so each new instance replaces them for all callers. The open runs
     * on a new thread, and the log line is written once getConnection returns, even after a
     * failed open.
     */
    public SQLConnection(String dbName, String dbHost, String dbPort, String dbUser, String dbPass) {
        this.dbName = dbName;
        this.dbHost = dbHost;
        this.dbPort = dbPort;
        this.dbUser = dbUser;
        this.dbPass = dbPass;
        new Thread(new Runnable() {
            @Override
            public void run() {
                connection = getConnection();
                Bukkit.getLogger().info("Created connection to the MySQL server.");
            }
        }).start();
    }

    /**
     * Returns the cached connection while it is still valid. Otherwise it opens one on the calling
     * thread, one caller at a time, so every caller gets an open connection. A failed open
     * disables the plugin.
     */
    public static synchronized Connection getConnection(){

        try {
            if(connection != null && connection.isValid(2))
                return connection;
        } catch (SQLException e) {
            e.printStackTrace();
        }
            // A missing driver class is only printed, and the connect attempt still goes ahead.
            try {
                Class.forName("com.mysql.jdbc.Driver");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            try {
                connection = DriverManager.getConnection("jdbc:mysql://" + dbHost + ":" + dbPort + "/" + dbName, dbUser, dbPass);
            } catch (SQLException e) {
                Bukkit.getLogger().severe("Tried opening connection to the database but failed.");
                e.printStackTrace();
                Bukkit.getServer().getPluginManager().disablePlugin(Main.getInstance());
            }


        return connection;
    }

}
