/*
 * Keeps one AirDBHelper in a lazily created singleton, so all IR-library DAOs share one database
 * connection.
 */
package com.velvetro.smartfanmi.db;

import android.content.Context;

public class AirDBManager {
    private static AirDBManager instance;

    private AirDBHelper helper;

    public static AirDBManager getInstance(Context context) {
        // Only the first call's context is used; later calls return the existing instance whatever
        // context they pass.
        if (instance == null) {
            instance = new AirDBManager(context);
        }

        return instance;
    }



    public AirDBManager(Context context) {
        helper = new AirDBHelper(context);
    }

    public AirDBHelper getHelper() {
        return helper;
    }
}
