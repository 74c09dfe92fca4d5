/*
 * Reads and writes TimeCorresponding rows through an ORMLite Dao, picking rows by their uuid
 * column rather than by the integer id. The constructor gets the Dao from DatabaseManager's
 * helper, and every method then uses that one field; if getDao throws, the exception is only
 * printed and the field stays null. Each method catches SQLException, prints it and returns false,
 * 0 or null instead, so callers see failures only through these return values. The update first
 * looks up the stored row by uuid and copies its id onto the bean before writing.
 */
package com.velvetro.smartfanmi.db;

import android.content.Context;

import com.velvetro.smartfanmi.bean.TimeCorresponding;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;

public class DevTimeSearchUUIDDao implements IDevTimeSearchUUID{

    /**
     * Shared by all methods and set only in the constructor.
     */
    private Dao<TimeCorresponding,Integer> timesDao;

    public DevTimeSearchUUIDDao (Context context) {
        try {
            if (timesDao==null)
            timesDao = DatabaseManager.getInstance(context).getHelper().getDao(TimeCorresponding.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 插入一条数据
     *
     * @param bean
     * @return
     */
    @Override
    public boolean insertDevTime(TimeCorresponding bean) {
        int row = 0;
        try {
            row = timesDao.create(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // ORMLite create returns the number of rows inserted, so true means a row was written; a
        // SQLException leaves row at 0 and gives false.
        return row > 0;
    }


    /**
     * 删除一条数据
     *
     * @param uuid
     * @return
     */
    @Override
    public int deleteTimeCorresponding(String uuid) {
        DeleteBuilder<TimeCorresponding, Integer> deleteBuilder = timesDao.deleteBuilder();
        try {
            deleteBuilder.where().eq("uuid", uuid);
            // Returns how many rows had this uuid, and 0 when none matched or the delete threw.
            return deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 查找一条信息
     *
     * @param uuid
     * @return
     */
    @Override
    public List<TimeCorresponding>  devTimeSearchToTimCorresspond(String uuid) {
        List<TimeCorresponding> timeCorresponding = null;
        try {
            timeCorresponding = timesDao.queryBuilder().where().eq("uuid", uuid).query();
            // An empty result is turned into null, so callers must check for null and never get an
            // empty list.
            if (timeCorresponding!=null&&timeCorresponding.size()>0) {
                return timeCorresponding;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;


    }

    /**
     * 更新数据
     *
     * @param bean
     * @return
     */
    @Override
    public boolean updateTimeCorresponding(TimeCorresponding bean) {
        int row = 0;
        try {
            TimeCorresponding timeCorresponding =
                    timesDao.queryBuilder().where().eq("uuid",bean.getUuid()).queryForFirst();
            if (timeCorresponding!=null) {
                // The bean's own id is replaced with the stored row's id because ORMLite updates
                // by id; if several rows share the uuid only the first one returned is changed,
                // and with no match nothing is written and false is returned.
                bean.setId(timeCorresponding.getId());
                row = timesDao.update(bean);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return row > 0;
    }
    public  List<TimeCorresponding> searchUUID (String uuid){
        List<TimeCorresponding> times = null;
        try {
            times=timesDao.queryBuilder().where().eq("uuid", uuid).query();
            if (times!=null&&times.size()>0) {
                return times;
            }else
                return null;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
    public  List<TimeCorresponding> INSearchUUIDS (List<String> uuids){
        List<TimeCorresponding> timesALL = null;
        try {
            // Matches rows whose uuid equals any entry of the list; no match gives null, not an
            // empty list.
            timesALL= timesDao.queryBuilder().where().in("uuid", uuids).query();
            if (timesALL!=null&&timesALL.size()>0) {
                return timesALL;
            }else
                return null;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
    public  List<TimeCorresponding> INSearchUUIDS (String uuid){
        List<TimeCorresponding> timesALL = null;
        try {

            // IN with a single value matches the same rows as an equality test on uuid.
            timesALL= timesDao.queryBuilder().where().in("uuid", uuid).query();
            if (timesALL!=null&&timesALL.size()>0) {
                return timesALL;
            }else
                return null;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public  TimeCorresponding ONEINSearchUUID (String uuid){
        List<TimeCorresponding> timesALL = null;
        try {

            timesALL= timesDao.queryBuilder().where().in("uuid", uuid).query();
            if (timesALL!=null&&timesALL.size()>0) {
                // Only the first row of the result is returned, and any other rows with the same
                // uuid are ignored.
                return timesALL.get(0);
            }else
                return null;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
}
