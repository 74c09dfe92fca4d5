/*
 * Puts the city database on device storage and hands out ORMLite DAOs for it, the same way
 * AirDBHelper does for the IR library. The constructor copies the city1.db asset into the fanmiair
 * folder, opens it and wraps it in the connection source that getDao uses. CityDBManager creates
 * its instance through the constructor, not through getInstance.
 */
package com.velvetro.smartfanmi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CityDBHelper {
    private static CityDBHelper dbHelper = null;
    private AndroidConnectionSource connectionSource;
    public static CityDBHelper getInstance(Context context){
        if(dbHelper == null){
            dbHelper = new CityDBHelper(context);
        }
        return  dbHelper;
    }
    public CityDBHelper(Context context){
        SQLiteDatabase db = getsqlDataBase(context);
        connectionSource = new AndroidConnectionSource(db);
    }
    /**
     * 获取本地数据库
     * @param context
     * @return
     */
    public SQLiteDatabase getsqlDataBase(Context context){
        // Shared with AirDBHelper, which writes irlibaray.db to the same folder; only the file
        // names keep the two apart.
        File folder = new File("data/data/com.velvetro.smartfanmi/fanmiair/");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        String filename = "city1.db";

        File impFile = new File(folder,filename);
        try {
            if(!impFile.exists()){
                impFile.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(impFile.exists()){
            try {
                // Truncates the existing file, so the asset replaces the device copy on every
                // construction.
                FileOutputStream fos = new FileOutputStream(impFile);
                InputStream sis = context.getAssets().open("city1.db");
                byte[] buf = new byte[1024];
                int len = 0;
                while((len = sis.read(buf)) != -1){
                    fos.write(buf, 0, len);
                }
                sis.close();
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Opens the copied file; if creating the file failed, an empty database is created at this
        // path.
        return SQLiteDatabase.openOrCreateDatabase(impFile, null);
    }
    /**
     * 获取 Dao
     * @param clazz
     * @param <D>
     * @param <T>
     * @return
     * @throws Exception
     */
    public <D extends Dao<T, ?>, T> D getDao(Class<T> clazz ) throws Exception {
        if(connectionSource!= null){
            return DaoManager.createDao(connectionSource, clazz);
        }
        return null;

    }
}
