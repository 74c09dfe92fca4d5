/*
 * Stores InfraredTvRemote rows through an ORMLite Dao from DatabaseManager, grouped by the parent
 * device in the pid_infraredDevice column. Searches narrow that device's rows by name, groupIndex
 * or remoteType, returning either the first row or the full list, and null when nothing matches.
 * insertOrUpdate and insertOrUpdateSync share the same code, keyed on the device plus
 * f_infraredCode, and both give false after an SQLException. The delete methods return a row
 * count, with 0 after an error.
 */
package com.velvetro.smartfanmi.db;

import android.content.Context;

import com.velvetro.smartfanmi.bean.InfraredTvRemote;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;

public class TVRemoteDao {
    private Dao<InfraredTvRemote, Integer> tvRemoteIntegerDao;

    public TVRemoteDao(Context context){
        try {
            if(tvRemoteIntegerDao==null){
                tvRemoteIntegerDao=DatabaseManager.getInstance(context).getHelper().getDao(InfraredTvRemote.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public InfraredTvRemote searchTv(String deviceId) {
        List<InfraredTvRemote> query = null;
        InfraredTvRemote tv = null;
        try {
            // Returns the first remote of the device; with no rows, or after an SQLException, tv
            // is still null.
            query = tvRemoteIntegerDao.queryBuilder().where().eq("pid_infraredDevice",	deviceId).query();
            if(query.size()!=0){
                tv = query.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            return tv;
        }

        return tv;
    }

    public List<InfraredTvRemote> searchGroup(String deviceId) {
        List<InfraredTvRemote> query = null;


        try {
            // All remotes of the device, or null when there are none.
            query = tvRemoteIntegerDao.queryBuilder().where().eq("pid_infraredDevice",	deviceId).query();
            if(query.size()!=0){
                return query;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }

        return null;
    };


    public InfraredTvRemote searchTvRemoteForName(String infraredId,String deviceId) {
        List<InfraredTvRemote> query = null;
        InfraredTvRemote tv = null;
        try {
            // The infraredId argument is compared with the name column, and the parent device must
            // match as well.
            query = tvRemoteIntegerDao.queryBuilder().where().eq("name",	infraredId)
                    .and().eq("pid_infraredDevice",	deviceId)
                    .query();
            if(query.size()!=0){
                tv = query.get(0);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            return tv;
        }

        return tv;
    }




    public List<InfraredTvRemote> searchTvGroup(String deviceId,String groupIndex) {
        List<InfraredTvRemote> query = null;


        try {
            // groupIndex is compared as a string, so it must be passed in the same form as it is
            // stored.
            query = tvRemoteIntegerDao.queryBuilder().where().eq("pid_infraredDevice",	deviceId)
                    .and().eq("groupIndex",	groupIndex)
                    .query();
            if(query.size()!=0){
                return query;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }

        return null;
    };

    public List<InfraredTvRemote> searchTvAndIptvAndTvbox(String deviceId,String remoteType) {
        List<InfraredTvRemote> query = null;


        try {
            // Narrows the device's remotes to one remoteType; an empty result gives null.
            query = tvRemoteIntegerDao.queryBuilder().where().eq("pid_infraredDevice",	deviceId)
                    .and().eq("remoteType",	remoteType)
                    .query();
            if(query.size()!=0){
                return query;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            return null;
        }

        return null;
    };



   public boolean insertOrUpdate(InfraredTvRemote tv) {

        boolean isInsert = false;
       try {
           // A remote is identified by its parent device and f_infraredCode. If that pair exists,
           // its id is copied into tv so the update replaces that row; otherwise tv is inserted.
           List<InfraredTvRemote> query = tvRemoteIntegerDao.queryBuilder().where()
                   .eq("pid_infraredDevice",	tv.getPid_infraredDevice())
                   .and().eq("f_infraredCode",	tv.getF_infraredCode())
                   .query();

            if(query!=null&&query.size()>0){
                InfraredTvRemote ir = query.get(0);
                tv.setId(ir.getId());
                isInsert = update(tv);
            }else {
                isInsert = insertData(tv);
            }


            } catch (SQLException e) {
                e.printStackTrace();
                return false;
            }


        return isInsert;
    }


    public boolean insertOrUpdateSync(InfraredTvRemote tv) {

        boolean isInsert = false;
        try {
            // Same lookup and branch as insertOrUpdate; here an SQLException leaves isInsert false
            // instead of returning false directly, which gives the same result.
            List<InfraredTvRemote> query = tvRemoteIntegerDao.queryBuilder().where()
                    .eq("pid_infraredDevice",	tv.getPid_infraredDevice())
                    .and().eq("f_infraredCode",	tv.getF_infraredCode())
                    .query();

            if(query!=null&&query.size()>0){
                InfraredTvRemote ir = query.get(0);
                tv.setId(ir.getId());
                isInsert = update(tv);
            }else {
                isInsert = insertData(tv);
            }


        } catch (SQLException e) {
            e.printStackTrace();
        }


        return isInsert;
    }


    public boolean update(InfraredTvRemote tv) {
        boolean isUpdate = false;
        try {
            // Matches by the bean's id field; false when no row has that id.
            isUpdate = tvRemoteIntegerDao.update(tv)>0;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return isUpdate;
    }

    public boolean insertData(InfraredTvRemote tv){
        boolean isInsert = false;
        try {
            isInsert = tvRemoteIntegerDao.create(tv) > 0;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return isInsert;
    }

    public List<InfraredTvRemote> getAll(){
        List<InfraredTvRemote> tvRemotes = null;
        try {
            // A query builder with no where clause returns every row in the table.
            tvRemotes = tvRemoteIntegerDao.queryBuilder().query();
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
        return tvRemotes;
    }

    public int deleteDevice(String deviceId,String infraredId){

        DeleteBuilder<InfraredTvRemote, Integer> deleteBuilder = tvRemoteIntegerDao.deleteBuilder();
        int delete =0;
        try {
            // Removes only rows matching both the parent device and the infraredId column; the
            // count of deleted rows is returned.
            deleteBuilder.where().eq("pid_infraredDevice",	deviceId).and().eq("infraredId",infraredId);
            delete = deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
            return delete;
        }
        return delete;
    }

    public int	deleteDevice(String	deviceId)	{
        DeleteBuilder<InfraredTvRemote,	Integer>	deleteBuilder	=	tvRemoteIntegerDao.deleteBuilder();
        int	delete	=	0;
        try	{
            // Removes every remote under the device and returns how many rows went.
            deleteBuilder.where().eq("pid_infraredDevice",	deviceId);
            delete	=	deleteBuilder.delete();
        }	catch	(SQLException	e)	{
            e.printStackTrace();
            return	delete;
        }

        return	delete;
    }
}
