/*
 * Holds one CityDBHelper in a lazily created singleton, so region DAOs share one connection to the
 * city database.
 */
package com.velvetro.smartfanmi.db;

import android.content.Context;

public class CityDBManager {

    private static CityDBManager instance;

    private CityDBHelper helper;


    public static CityDBManager getInstance(Context context) {
        // Later calls ignore their context and return the existing instance.
        if (instance == null) {
            instance = new CityDBManager(context);
        }

        return instance;
    }



    public CityDBManager(Context context) {
        helper = new CityDBHelper(context);
    }

    public CityDBHelper getHelper() {
        return helper;
    }
}
