/*
 * Rebuilds one ORMLite table in place. The old table is renamed to its name plus _temp, a fresh
 * table is created from the class, the columns both tables share are copied across, and the temp
 * table is dropped. Without setTransactionSuccessful, endTransaction rolls back the statements run
 * on db.
 */
package com.velvetro.smartfanmi.utils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Brings a stored table up to its class on a schema upgrade, keeping the rows.
 */
public class DataBaseUtils {

    public enum OPERATION_TYPE {
        // the class has gained columns: the rows are copied into the new table, new columns empty
        ADD
    }

    public static <T> void upgradeTable(SQLiteDatabase db, ConnectionSource connectionSource, Class<T> clazz,
                                        OPERATION_TYPE type) throws SQLException {
        String table = DatabaseTableConfig.extractTableName(connectionSource.getDatabaseType(), clazz);
        String temp = table + "_temp";
        db.beginTransaction();
        try {
            db.execSQL("ALTER TABLE `" + table + "` RENAME TO `" + temp + "`");
            TableUtils.createTable(connectionSource, clazz);
            // Only columns found in both tables are copied, in the old table's order. For example,
            // old (id, name) and new (id, name, ssid) copy id and name and leave ssid at its
            // default. The data of a dropped column is lost.
            List<String> kept = columns(db, temp);
            kept.retainAll(columns(db, table));
            StringBuilder cols = new StringBuilder();
            for (String c : kept) {
                cols.append(cols.length() == 0 ? "" : ",").append('`').append(c).append('`');
            }
            db.execSQL("INSERT INTO `" + table + "` (" + cols + ") SELECT " + cols + " FROM `" + temp + "`");
            db.execSQL("DROP TABLE `" + temp + "`");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static List<String> columns(SQLiteDatabase db, String table) {
        List<String> names = new ArrayList<>();
        Cursor c = db.rawQuery("PRAGMA table_info(`" + table + "`)", null);
        try {
            while (c.moveToNext()) {
                names.add(c.getString(c.getColumnIndex("name")));
            }
        } finally {
            c.close();
        }
        return names;
    }
}
