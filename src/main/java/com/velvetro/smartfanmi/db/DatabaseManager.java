package com.velvetro.smartfanmi.db;

import android.content.Context;

/**
 * Holds the one DatabaseHelper (famihome1.db) of the running application, from which every DAO
 * gets its ORMLite DAOs.
 */
public class DatabaseManager {
    private static DatabaseManager instance;

    private final DatabaseHelper helper;
    private final Context application;

    private DatabaseManager(Context context) {
        application = context.getApplicationContext();
        helper = new DatabaseHelper(application);
    }

    public static synchronized void init(Context context) {
        if (instance == null || isOtherApplication(context)) {
            instance = new DatabaseManager(context);
        }
    }

    /** A context of another application (a new start of the app); one not yet attached keeps the helper. */
    private static boolean isOtherApplication(Context context) {
        try {
            Context app = context.getApplicationContext();
            return app != null && app != instance.application;
        } catch (NullPointerException notAttached) {
            return false;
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
