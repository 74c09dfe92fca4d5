package com.velvetro.smartfanmi.db;

import android.content.Context;

/**
 * Holds the one DatabaseHelper (famihome1.db) that every DAO gets its ORMLite DAOs from.
 */
public class DatabaseManager {
    private static DatabaseManager instance;

    private final DatabaseHelper helper;

    private DatabaseManager(Context context) {
        helper = new DatabaseHelper(context.getApplicationContext());
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new DatabaseManager(context);
        }
    }

    public static synchronized DatabaseManager getInstance(Context context) {
        init(context);
        return instance;
    }

    public DatabaseHelper getHelper() {
        return helper;
    }
}
