/*
 * Puts the IR library database on device storage and hands out ORMLite DAOs for it. Construction
 * copies the irlibaray.db asset into the app's fanmiair folder, opens the copy with SQLite and
 * wraps it in an AndroidConnectionSource, which getDao then binds new DAOs to. AirDBManager builds
 * its instance through the public constructor, not through getInstance.
 */
package com.velvetro.smartfanmi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.AndroidConnectionSource;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.DaoManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AirDBHelper {
    /**
     * Set lazily by getInstance; instances made with the public constructor are separate, and each
     * one opens its own database.
     */
    private static AirDBHelper dbHelper = null;
    private AndroidConnectionSource connectionSource;
    public static AirDBHelper getInstance(Context context){
        if(dbHelper == null){
            dbHelper = new AirDBHelper(context);
        }
        return  dbHelper;
    }
    public AirDBHelper(Context context){
        SQLiteDatabase db = getsqlDataBase(context);
        connectionSource = new AndroidConnectionSource(db);
    }
    /**
     * 获取本地数据库
     * @param context
     * @return
     */
    public SQLiteDatabase getsqlDataBase(Context context){
        File folder = new File("data/data/com.velvetro.smartfanmi/fanmiair/");
        if (!folder.exists()) {
            folder.mkdirs();
            Log.i("copySd2phone","新建data/data目录成功");
        }
        String filename = "irlibaray.db";
        Log.i("createNewFile","filename= "+filename);

        File impFile = new File(folder,filename);

        try {
            if(!impFile.exists()){
                impFile.createNewFile();
            }
            Log.i("createNewFile", "生成文件成功"+impFile.getName());
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(impFile.exists()){
            try {
                // FileOutputStream truncates the file, so every construction overwrites the device
                // copy with the asset and discards earlier changes to it.
                FileOutputStream fos = new FileOutputStream(impFile);
                InputStream sis = context.getAssets().open("irlibaray.db");
                // Copies in 1024-byte chunks: a 2500-byte asset is written as 1024, 1024 and 452
                // bytes, and read returns -1 at the end of the stream.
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
        // If the file could not be created, the copy is skipped and openOrCreateDatabase creates
        // an empty database at that path.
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
