/*
 * Wraps an ORMLite DAO for InfraredMatching rows, taken in the constructor from the helper held by
 * DatabaseManager, and offers lookups, upserts and deletes keyed on the execute-device PID, the
 * infrared-device PID or f_uniqueCode. Every method catches SQLException, prints it and reports
 * failure as null or false instead of throwing. The two insert methods first query by
 * execute-device PID and then hand off to update, insertData or deleteData. All of these use the
 * single DAO field.
 */
package com.velvetro.smartfanmi.db;

import android.content.Context;

import com.velvetro.smartfanmi.bean.InfraredMatching;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;

public class InfraredMatchingDao {
    /**
     * Set only in the constructor; if getDao throws, the exception is printed and the field stays
     * null for the life of this object.
     */
    private Dao<InfraredMatching, Integer> matchingIntegerDao;

    public InfraredMatchingDao(Context context) {
        if (matchingIntegerDao == null) {
            try {
                matchingIntegerDao = DatabaseManager.getInstance(context).getHelper().getDao(InfraredMatching.class);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 通过执行设备PID查询一个匹配码库
     *
     * @param pid_executeDevice 执行终端的PID
     * @return 执行设备的匹配码库，不存在即返回null
     */
    public InfraredMatching getOnecInfraredMathcing(String pid_executeDevice) {
        InfraredMatching infraredMatching = null;
        try {
            // queryForFirst gives the first row whose pid_executeDevice equals the argument, or
            // null when none matches; any further matches are ignored.
            InfraredMatching infraredMathing = matchingIntegerDao.queryBuilder().where().eq("pid_executeDevice", pid_executeDevice).queryForFirst();

            infraredMatching = infraredMathing;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return infraredMatching;
    }

    /**
     * 通过执行设备UniqueCode查询一个匹配码库
     *
     * @param f_uniqueCode 执行终端的UniqueCode
     * @return 执行设备的匹配码库，不存在即返回null
     */
    public InfraredMatching getOnecInfraredMathchingForUn(String f_uniqueCode) {
        InfraredMatching infraredMatching = null;
        try {
            // Same single-row lookup on the f_uniqueCode column: first match or null.
            InfraredMatching infraredMathing = matchingIntegerDao.queryBuilder().where().eq("f_uniqueCode", f_uniqueCode).queryForFirst();

            infraredMatching = infraredMathing;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return infraredMatching;
    }

    /**
     * 通过红外设备PID查询执行设备的匹配码库
     *
     * @param pid_infraredDevice 红外终端的PID
     * @return 执行设备的匹配码库，查询失败即返回null
     */
    public List<InfraredMatching> getInfraredMathcing(String pid_infraredDevice) {
        List<InfraredMatching> matchingInfraredDevices = null;
        try {
            // Returns every row for the infrared PID, so several execute devices that share one
            // infrared device all come back; stays null only if the query throws.
            matchingInfraredDevices = matchingIntegerDao.queryBuilder().where().eq("pid_infraredDevice", pid_infraredDevice).query();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return matchingInfraredDevices;
    }

    /**
     * 通过执行设备的PID查询对应的匹配码库，若存在即进行修改更新，若不存在即进行添加插入。
     * <p>
     * 注意：每个执行终端只有一个对应的匹配码库。
     *
     * @param infraredMatching
     * @return 插入或修改是否成功
     */
    public boolean insertOnceInfraredMathcing(InfraredMatching infraredMatching) {
        boolean inserted = false;
        try {
            List<InfraredMatching> matchingInfraredDevices = matchingIntegerDao.queryBuilder().where()
                    .eq("pid_executeDevice", infraredMatching.getPid_executeDevice()).query();
            // Upsert keyed on pid_executeDevice. For example, if the row with id 12 already holds
            // this PID, the argument is given id 12 and update overwrites that row; otherwise a
            // new row is created. Only the first match's id is reused.
            if (matchingInfraredDevices != null && matchingInfraredDevices.size() > 0) {
                //若存在同执行终端的码库，则沿用其ID进行更新
                infraredMatching.setId(matchingInfraredDevices.get(0).getId());
                inserted = update(infraredMatching);
            } else {
                inserted = insertData(infraredMatching);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return inserted;
    }


    /**
     * 插入匹配码库，若已存在同执行设备PID的码库，则按其红外设备PID删除原有数据
     *
     * @param infraredMatching
     * @return 插入是否成功
     */
    public boolean insertceInfraredMathcing(InfraredMatching infraredMatching) {
        boolean inserted = false;
        try {
            List<InfraredMatching> matchingInfraredDevices = matchingIntegerDao.queryBuilder().where()
                    .eq("pid_executeDevice", infraredMatching.getPid_executeDevice()).query();
            // The existing row is replaced rather than updated. deleteData removes every row whose
            // pid_infraredDevice equals the first match's, which can include rows of other execute
            // devices, and then a fresh row is inserted. The delete's result is ignored, so the
            // insert runs even when nothing was removed.
            if (matchingInfraredDevices != null && matchingInfraredDevices.size() > 0) {
                //若存在同执行终端的码库，则取出该码库的红外设备PID进行删除
                deleteData(matchingInfraredDevices.get(0).getPid_infraredDevice());
                inserted = insertData(infraredMatching);
            } else {
                inserted = insertData(infraredMatching);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return inserted;
    }

    public boolean update(InfraredMatching infraredMatching) {
        int driect = 0;
        try {
            // ORMLite updates by the id the object carries and returns the rows changed. No row
            // with that id, or an exception, yields false.
            driect = matchingIntegerDao.update(infraredMatching);

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return driect > 0;
    }

    public boolean insertData(InfraredMatching infraredMatching) {
        int drict = 0;
        try {
            // create returns the number of rows inserted; an SQLException returns false before the
            // count is checked.
            drict = matchingIntegerDao.create(infraredMatching);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return drict > 0;
    }


    /**
     * 通过红外设备pid删除绑定的执行设备（遥控器）
     *
     * @param pid_clume Device->pid即可删除
     */
    public boolean deleteData(String pid_clume) {

        DeleteBuilder<InfraredMatching, Integer> deleteBuilder = matchingIntegerDao
                .deleteBuilder();
        int drict;
        try {
            // Removes all rows bound to the infrared PID, not just one; true when at least one row
            // was deleted.
            deleteBuilder.where().eq("pid_infraredDevice", pid_clume);

            drict = deleteBuilder.delete();

        } catch (SQLException e) {
            e.printStackTrace();

            return false;
        }
        return drict > 0;
    }
    /**
     * 通过执行设备pid删除插座匹配数据
     *
     * @param pid_clume
     */
    public boolean deleteDataForExecute(String pid_clume) {

        DeleteBuilder<InfraredMatching, Integer> deleteBuilder = matchingIntegerDao
                .deleteBuilder();
        int drict;
        try {
            // Same delete keyed on pid_executeDevice instead.
            deleteBuilder.where().eq("pid_executeDevice", pid_clume);

            drict = deleteBuilder.delete();

        } catch (SQLException e) {
            e.printStackTrace();

            return false;
        }
        return drict > 0;
    }

    /**
     * 通过执行设备uniquecode删除插座匹配数据
     *
     * @param value
     */
    public boolean deleteDatato_uniqueCode(String value) {

        DeleteBuilder<InfraredMatching, Integer> deleteBuilder = matchingIntegerDao
                .deleteBuilder();
        int drict;
        try {
            // Delete keyed on f_uniqueCode; false both on exception and when no row matched.
            deleteBuilder.where().eq("f_uniqueCode", value);

            drict = deleteBuilder.delete();

        } catch (SQLException e) {
            e.printStackTrace();

            return false;
        }
        return drict > 0;
    }
}
