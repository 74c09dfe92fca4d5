/*
 * Stores and looks up InfraredFans rows through an ORMLite Dao that the constructor takes from the
 * DatabaseManager helper. searchFans reads by the pid_infraredDevice column. insertOrUpdate
 * matches on pid_infraredDevice plus f_infraredCode and then hands off to update or insertData.
 * Errors are printed and turned into null or false rather than thrown, so callers must check every
 * result.
 */
package com.velvetro.smartfanmi.db;

import android.content.Context;

import com.velvetro.smartfanmi.bean.InfraredFans;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class FansRemoteDao {
    /**
     * Set once in the constructor and shared by all methods; it stays null if getDao throws,
     * because the exception is only printed.
     */
    private Dao<InfraredFans, Integer> fansDao;

    public FansRemoteDao(Context context) {
        try {
            if (fansDao == null)
                fansDao = DatabaseManager.getInstance(context).getHelper()
                        .getDao(InfraredFans.class);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Returns the first row whose pid_infraredDevice equals devSid. Null covers both no match and
     * a failed query. With several matches, the one returned depends on the database's row order.
     */
    public InfraredFans searchFans(String devSid){


        try {
            List<InfraredFans> infraredFanses=fansDao.queryBuilder().where()
                    .eq("pid_infraredDevice", devSid).query();
            if(infraredFanses.size()!=0){

                return infraredFanses.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            return  null;
        }

        return null;
    }

    /**
     * Upsert keyed on the pair of device pid and infrared code. For example, a record with device
     * A and code 5 overwrites the existing A/5 row, while A/6 with no match becomes a new row.
     */
    public boolean insertOrUpdate(InfraredFans fans) {

        boolean success = false;

        try {
            List<InfraredFans> infraredFanses = fansDao.queryBuilder()
                    .where()
                    .eq
                            ("pid_infraredDevice", fans.getPid_infraredDevice())
                    .and()
                    .eq("f_infraredCode", fans.getF_infraredCode())
                    .query();
            if (infraredFanses != null && infraredFanses.size() > 0) {

                // Copying the matched id onto fans makes update target that row; the caller's
                // object is changed as well.
                fans.setId(infraredFanses.get(0).getId());
                success = update(fans);
            } else {

                success = insertData(fans);
            }
        } catch (SQLException e) {
            // A failed lookup leaves success false, and nothing is written.
            e.printStackTrace();

        }
        return success;
    }

    /**
     * ORMLite update finds the row by the entity's id and returns the count changed. A
     * SQLException leaves result at 0, so false means either an error or no row with that id.
     */
    public boolean update(InfraredFans infraredFans) {
        int result = 0;
        try {
            result = fansDao.update(infraredFans);
        } catch (SQLException e) {
            e.printStackTrace();

        }

        if (result > 0)
            return true;
        else
            return false;
    }

    public boolean insertData(InfraredFans infraredFans) {
        int result;
        try {
            // create returns the number of rows inserted; only a positive count is reported as
            // success.
            result = fansDao.create(infraredFans);
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }

        if (result > 0)
            return true;
        else
            return false;
    }
    /**
     * An empty table gives an empty list, while null means the query threw.
     */
    public List<InfraredFans> getAll(){
        try {
            return fansDao.queryBuilder().query();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
