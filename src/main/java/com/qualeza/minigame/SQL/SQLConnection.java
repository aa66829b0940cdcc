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

    protected static Connection connection;
    private static String dbHost;
    private static String dbPort;
    private static String dbName;
    private static String dbUser;
    private static String dbPass;

    /**
     * The settings are static, so each new instance replaces them for all callers. The open runs
     * on a new thread, and the log line is written once getConnection returns, whether or not a
     * connection exists yet.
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
     * Returns the cached connection if one is set. Otherwise it schedules an async open and
     * returns the field as it stands, which stays null until that task finishes. A failed open
     * disables the plugin.
     */
    public static Connection getConnection(){

        if(connection != null)
            return connection;
            // A missing driver class is only printed, and the connect attempt still goes ahead.
            try {
                Class.forName("com.mysql.jdbc.Driver");
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
            Bukkit.getScheduler().runTaskAsynchronously(Main.getInstance(),new Runnable() {
                @Override
                public void run() {
                    try {
                        connection = DriverManager.getConnection("jdbc:mysql://" + dbHost + ":" + dbPort + "/" + dbName, dbUser, dbPass);
                    } catch (SQLException e) {
                        Bukkit.getLogger().severe("Tried opening connection to the database but failed.");
                        e.printStackTrace();
                        Bukkit.getServer().getPluginManager().disablePlugin(Main.getInstance());
                    }
                }
            });


        return connection;
    }

}
