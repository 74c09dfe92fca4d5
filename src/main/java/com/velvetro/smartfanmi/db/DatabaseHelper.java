/*
 * Creates and migrates the app's local SQLite database through ORMLite, with one table per bean
 * class plus seed rows read from SQL files in the app's assets. Android calls onCreate the first
 * time famihome1.db is opened, and calls onUpgrade when the stored schema version is below
 * dataBaseVersion. onUpgrade either reruns onCreate or alters and reloads selected tables. Both
 * paths share executeAssetsSQL, which replays an asset file statement by statement inside one
 * transaction. onCreate also stores a fresh short uuId in shared preferences, so each run of it
 * replaces that value.
 */
package com.velvetro.smartfanmi.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.velvetro.smartfanmi.bean.ARCLibTab;
import com.velvetro.smartfanmi.bean.AccreditBean;
import com.velvetro.smartfanmi.bean.CacheTable;
import com.velvetro.smartfanmi.bean.DevOrder;
import com.velvetro.smartfanmi.bean.DevTime;
import com.velvetro.smartfanmi.bean.DevTimes;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.DeviceAirState;
import com.velvetro.smartfanmi.bean.DeviceDFireTime;
import com.velvetro.smartfanmi.bean.DeviceDPower;
import com.velvetro.smartfanmi.bean.DeviceHumidity;
import com.velvetro.smartfanmi.bean.DeviceMPower;
import com.velvetro.smartfanmi.bean.DeviceModel;
import com.velvetro.smartfanmi.bean.DevicePower;
import com.velvetro.smartfanmi.bean.DevicePurpose;
import com.velvetro.smartfanmi.bean.DeviceTemp;
import com.velvetro.smartfanmi.bean.DeviceUpdate;
import com.velvetro.smartfanmi.bean.FamiRoom;
import com.velvetro.smartfanmi.bean.FanmiHome;
import com.velvetro.smartfanmi.bean.FanmiUser;
import com.velvetro.smartfanmi.bean.GroupControlDevice;
import com.velvetro.smartfanmi.bean.HirFireTime;
import com.velvetro.smartfanmi.bean.HirHumidty;
import com.velvetro.smartfanmi.bean.HirPower;
import com.velvetro.smartfanmi.bean.HirTemp;
import com.velvetro.smartfanmi.bean.InfraredControl;
import com.velvetro.smartfanmi.bean.InfraredFans;
import com.velvetro.smartfanmi.bean.InfraredMatching;
import com.velvetro.smartfanmi.bean.InfraredTvRemote;
import com.velvetro.smartfanmi.bean.LinkageDeviceBean;
import com.velvetro.smartfanmi.bean.NewsBean;
import com.velvetro.smartfanmi.bean.PresetSceneStyle;
import com.velvetro.smartfanmi.bean.PurposeRelevance;
import com.velvetro.smartfanmi.bean.ReDevice;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.bean.RelevantParameter;
import com.velvetro.smartfanmi.bean.SceneStyle;
import com.velvetro.smartfanmi.bean.SenceDevice;
import com.velvetro.smartfanmi.bean.TapsStateBean;
import com.velvetro.smartfanmi.bean.TimeCorresponding;
import com.velvetro.smartfanmi.bean.UserWallCombustionTime;
import com.velvetro.smartfanmi.bean.VirDevice;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.utils.DataBaseUtils;
import com.velvetro.smartfanmi.utils.RadomNumberUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.SQLException;

public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String TAG = DatabaseHelper.class.getSimpleName();
	// 是否同步
	public static final boolean isSync = false;

	/**
	 * Changing this name makes Android open a new, empty file and run onCreate instead of
	 * onUpgrade.
	 */
	private static final String DataBaseName = "famihome1.db";

	/**
	 * Android compares this with the version stored in the file. Raising it makes onUpgrade run
	 * with the stored value as oldVersion, which is the value the thresholds 60 and 72 in
	 * onUpgrade are checked against.
	 */
	private static final int dataBaseVersion = 77;

	public DatabaseHelper(Context context) {
		super(context, DataBaseName, null, dataBaseVersion);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			// The uuId is saved before any table is made, so it is stored even if a table creation
			// below fails. An upgrade from below version 60 also comes through here and overwrites
			// the earlier value.
			String uuId = RadomNumberUtils.generateShortUuid();
			SharePrefUtil.saveString(AppContext.getInstance(), "uuId", uuId);

			// createTableIfNotExists leaves an existing table and its rows untouched, so onUpgrade
			// can call this method on an old database without losing data. Columns added to a bean
			// after its table was made are not added here.
			TableUtils.createTableIfNotExists(connectionSource, Device.class);
			TableUtils.createTableIfNotExists(connectionSource, FamiRoom.class);
			TableUtils
					.createTableIfNotExists(connectionSource, FanmiUser.class);
			TableUtils
					.createTableIfNotExists(connectionSource, FanmiHome.class);
			TableUtils.createTableIfNotExists(connectionSource,
					DeviceModel.class);
			TableUtils.createTableIfNotExists(connectionSource,
					SceneStyle.class);
			TableUtils
					.createTableIfNotExists(connectionSource, ReDevice.class);
			TableUtils.createTableIfNotExists(connectionSource,
					DevicePurpose.class);
			TableUtils.createTableIfNotExists(connectionSource,
					PurposeRelevance.class);
			TableUtils.createTableIfNotExists(connectionSource,
					AccreditBean.class);
			TableUtils.createTableIfNotExists(connectionSource, NewsBean.class);
			TableUtils.createTableIfNotExists(connectionSource,
					RelaDevices.class);
			TableUtils.createTableIfNotExists(connectionSource,
					CacheTable.class);
			TableUtils.createTableIfNotExists(connectionSource,
					RelevantParameter.class);
			TableUtils.createTableIfNotExists(connectionSource,
					VirDevice.class);
			TableUtils.createTableIfNotExists(connectionSource,
					DeviceUpdate.class);
			TableUtils.createTableIfNotExists(connectionSource,
					DevTime.class);
			TableUtils.createTableIfNotExists(connectionSource,
					DevOrder.class);
			TableUtils.createTableIfNotExists(connectionSource,
					DevTimes.class);
			TableUtils.createTableIfNotExists(connectionSource,TimeCorresponding.class);
			TableUtils.createTableIfNotExists(connectionSource,DevicePower.class);
			TableUtils.createTableIfNotExists(connectionSource,DeviceMPower.class);
			TableUtils.createTableIfNotExists(connectionSource,DeviceTemp.class);
			TableUtils.createTableIfNotExists(connectionSource,SenceDevice.class);
			TableUtils.createTableIfNotExists(connectionSource, PresetSceneStyle.class);

			TableUtils
					.createTableIfNotExists(connectionSource, InfraredMatching.class);
			TableUtils
					.createTableIfNotExists(connectionSource, InfraredControl.class);
			TableUtils.createTableIfNotExists(connectionSource, ARCLibTab.class);
			TableUtils.createTableIfNotExists(connectionSource, DeviceAirState.class);
			TableUtils.createTableIfNotExists(connectionSource, HirPower.class);
			TableUtils.createTableIfNotExists(connectionSource, HirTemp.class);

			TableUtils.createTableIfNotExists(connectionSource,
					TapsStateBean.class);
			TableUtils
					.createTableIfNotExists(connectionSource, LinkageDeviceBean.class);
			TableUtils.createTableIfNotExists(connectionSource,
					DeviceDPower.class);

			TableUtils.createTableIfNotExists(connectionSource,
					InfraredFans.class);
			TableUtils.createTableIfNotExists(connectionSource, InfraredTvRemote.class);

			TableUtils.createTableIfNotExists(connectionSource,
					GroupControlDevice.class);

			TableUtils.createTableIfNotExists(connectionSource, HirHumidty.class);
			TableUtils.createTableIfNotExists(connectionSource, DeviceHumidity.class);

			TableUtils.createTableIfNotExists(connectionSource, HirFireTime.class);
			TableUtils.createTableIfNotExists(connectionSource, DeviceDFireTime.class);

			TableUtils.createTableIfNotExists(connectionSource, UserWallCombustionTime.class);
			// The sqldata asset runs last, after all tables exist. When onCreate is rerun by
			// onUpgrade, the file runs again against tables that may already hold rows.
			executeAssetsSQL(db, "sqldata");

		} catch (SQLException e) {
			// Only a java.sql.SQLException from table creation is caught, and it is just printed.
			// Tables made before the failure stay, onCreate returns normally, and Android then
			// records the new version.
			e.printStackTrace();
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		Log.i(DatabaseHelper.class.getName(), "exception during onUpgrade old="+oldVersion+"="+"new="+newVersion);
		try {
			// Databases older than version 60 get no column changes: onCreate adds whichever
			// tables are missing and reruns sqldata, while existing tables keep their old columns.
			if (oldVersion< 60) {
				onCreate(db,connectionSource);
			} else {
				// Only versions 60 to 71 pass each listed bean to DataBaseUtils.upgradeTable with
				// the ADD operation; a database already at 72 or later skips this block.
				if(oldVersion<72){
					DataBaseUtils.upgradeTable(db, connectionSource, Device.class,DataBaseUtils.OPERATION_TYPE.ADD);
					DataBaseUtils.upgradeTable(db,connectionSource, RelaDevices.class,DataBaseUtils.OPERATION_TYPE.ADD);
					DataBaseUtils.upgradeTable(db,connectionSource, LinkageDeviceBean.class,DataBaseUtils.OPERATION_TYPE.ADD);
					DataBaseUtils.upgradeTable(db,connectionSource, DevTimes.class,DataBaseUtils.OPERATION_TYPE.ADD);
					DataBaseUtils.upgradeTable(db,connectionSource, DevOrder.class,DataBaseUtils.OPERATION_TYPE.ADD);
					DataBaseUtils.upgradeTable(db,connectionSource, SenceDevice.class,DataBaseUtils.OPERATION_TYPE.ADD);
					DataBaseUtils.upgradeTable(db,connectionSource, SceneStyle.class,DataBaseUtils.OPERATION_TYPE.ADD);
					DataBaseUtils.upgradeTable(db,connectionSource, InfraredTvRemote.class,DataBaseUtils.OPERATION_TYPE.ADD);
					DataBaseUtils.upgradeTable(db,connectionSource, TapsStateBean.class,DataBaseUtils.OPERATION_TYPE.ADD);

					DataBaseUtils.upgradeTable(db, connectionSource, FanmiHome.class,DataBaseUtils.OPERATION_TYPE.ADD);
					DataBaseUtils.upgradeTable(db, connectionSource,FamiRoom.class,DataBaseUtils.OPERATION_TYPE.ADD);
				}
				// onUpgrade only runs when the stored version is below 77, so every database
				// reaching this branch (60 to 76) passes this test and both tables are rebuilt.
				// Each table is dropped first (true tells ORMLite to ignore errors such as a
				// missing table), then recreated with the current columns, then refilled from its
				// asset file. Rows stored locally in these tables are therefore replaced by the
				// asset contents.
				if(oldVersion<=97){
					TableUtils.dropTable(connectionSource, PurposeRelevance.class, true);
					TableUtils.createTableIfNotExists(connectionSource, PurposeRelevance.class);
					executeAssetsSQL(db, "purposerelevancejson");
					TableUtils.dropTable(connectionSource, DevicePurpose.class, true);
					TableUtils.createTableIfNotExists(connectionSource, DevicePurpose.class);
					executeAssetsSQL(db, "devicepurposejson");
				}
			}
		} catch (Exception e) {
			// The failure is rethrown unchecked, so the database open fails. Android then rolls
			// back the upgrade transaction and keeps the old version, and the upgrade is tried
			// again on the next open.
			Log.e(DatabaseHelper.class.getName(), "exception during onUpgrade",e);
			throw new RuntimeException(e);
		}

	}

	// Runs the ';'-terminated SQL statements of an asset file in one transaction
	private void executeAssetsSQL(SQLiteDatabase db, String schemaName){

		BufferedReader in = null;
		try{

			in = new BufferedReader(new InputStreamReader(AppContext.getInstance().getAssets().open(schemaName)));
			// setTransactionSuccessful is reached only after the last line is read. A read error
			// therefore leaves the transaction unmarked, and endTransaction in the finally block
			// rolls back every statement of the file.
			db.beginTransaction(); //手动设置开始事务

			String line;
			// Collects lines until a statement ends. Lines are joined with no separator, so a
			// statement split across lines needs its own spacing at each line end.
			String buffer = "";

			while ((line = in.readLine()) != null){
				buffer += line;
				// A statement ends only where a trimmed line ends with ';'. For example, 'INSERT
				// INTO t VALUES(1,' and '2);' run together as one statement after the second line.
				// Text after the last such line is dropped when the loop ends.
				if (line.trim().endsWith(";")){
					// All ';' characters are stripped before the text reaches execSQL, which runs
					// one statement per call. If execSQL fails it throws the unchecked
					// android.database.SQLException, which is not caught here; it leaves through
					// the finally block and rolls the transaction back.
					db.execSQL(buffer.replace(";", ""));
					buffer = "";
				}
			}
			db.setTransactionSuccessful();

		}catch(IOException e){
			Log.e("db-error", e.toString());
		} finally {
			db.endTransaction();
			try{
				// The reader is null here if opening the asset failed.
				if(in != null)
					in.close();
			}catch(IOException e){
				Log.e("db-error", e.toString());
			}
		}
	}

}
