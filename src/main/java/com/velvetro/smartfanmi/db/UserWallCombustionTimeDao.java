/*
 * Keeps UserWallCombustionTime rows through an ORMLite Dao from DatabaseManager, with each row
 * identified by homeId, devNum and userId together. getOneItem and insertOrUpdate both match on
 * that triple, and insertOrUpdate copies the found row's id so the update overwrites it.
 * deleteOneItem matches on devNum and homeId only. Errors are printed and reported as null, false
 * or -1.
 */
package com.velvetro.smartfanmi.db;

import android.content.Context;

import com.velvetro.smartfanmi.bean.UserWallCombustionTime;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;

public class UserWallCombustionTimeDao {

    private Dao<UserWallCombustionTime, Integer> userWallCombustionTimeIntegerDao;

    public UserWallCombustionTimeDao(Context context){
        try {
            if(userWallCombustionTimeIntegerDao==null){
                userWallCombustionTimeIntegerDao=DatabaseManager.getInstance(context).getHelper().getDao(UserWallCombustionTime.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    public UserWallCombustionTime getOneItem(String homeId,String devNum, String userId) {

        try {
            // All three columns must match; the first hit is returned, or null when nothing
            // matches or the query fails.
            List<UserWallCombustionTime> query = userWallCombustionTimeIntegerDao.queryBuilder().where()
                    .eq("homeId",homeId)
                    .and().eq("devNum",devNum)
                    .and().eq("userId",userId)
                    .query();
            if(query!=null&&query.size()>0){
                return query.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }

        return null;
    }

    public int deleteOneItem(String devNum,String homeID) {

        DeleteBuilder<UserWallCombustionTime, Integer> deleteBuilder = userWallCombustionTimeIntegerDao.deleteBuilder();
        try {
            // userId is not part of this filter, so the rows for every user of that device and
            // home are removed.
            deleteBuilder.where().eq("devNum", devNum)
                .and().eq("homeId", homeID);
            return deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
            // -1 marks an SQLException, so callers can tell a failure from a delete that matched 0
            // rows.
            return -1;
        }

    }


    public boolean insertData(UserWallCombustionTime userWallCombustionTime){

        boolean isInsert = false;
        try {
            // create returns the number of rows inserted; more than zero means the row was stored.
            isInsert = userWallCombustionTimeIntegerDao.create(userWallCombustionTime) > 0;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return isInsert;
    }




    public boolean update(UserWallCombustionTime userWallCombustionTime){
        boolean isUpdate = false;

        try {
            // Matches by the bean's id; false when no row was changed or the update threw.
            isUpdate = userWallCombustionTimeIntegerDao.update(userWallCombustionTime)>0;
        }catch (SQLException e){
            e.printStackTrace();
        }
        return isUpdate;
    }


    /**
     * Matches home, device number and user, as getOneItem does. An incoming item replaces the
     * row with the same three, taking over its id; otherwise it is inserted.
     */
    public boolean insertOrUpdate(UserWallCombustionTime userWallCombustionTime) {

        boolean isInsert	;

        try {
            List<UserWallCombustionTime> query = userWallCombustionTimeIntegerDao.queryBuilder().where()
                    .eq("homeId",userWallCombustionTime.getHomeId())
                    .and().eq("devNum",userWallCombustionTime.getDevNum())
                    .and().eq("userId",userWallCombustionTime.getUserId())
                    .query();
            if(query!=null&&query.size()>0){
                UserWallCombustionTime dbItem = query.get(0);
                userWallCombustionTime.setId(dbItem.getId());
                isInsert	=	update(userWallCombustionTime);
            }else{
                isInsert	=	insertData(userWallCombustionTime);
            }
            return isInsert;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }


    }
}
