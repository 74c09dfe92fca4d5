/*
 * Tracks one TapsStateBean row per DeviceId, in the tb_tapsState table, through an ORMLite Dao
 * from DatabaseManager. Rows can be listed or looked up by DeviceId. The State column can be
 * changed on its own with raw SQL, or the whole bean can be upserted, with an existing row's id
 * carried over. Failures are printed and come back as false, null or 0.
 */
package com.velvetro.smartfanmi.db;

import android.content.Context;

import com.velvetro.smartfanmi.bean.TapsStateBean;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;

public class TapsStateDao{
    private Dao<TapsStateBean, Integer> tapsStateDao;

    public	TapsStateDao(Context	context){
        try {
            if(tapsStateDao==null){
                tapsStateDao=DatabaseManager.getInstance(context).getHelper().getDao(TapsStateBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 数据库查询所有的节点
     */
    public	List<TapsStateBean>	getPessoasAll(){
        List<TapsStateBean> rows;
        try {
            // Returns every row; any exception gives null.
            rows = tapsStateDao.queryBuilder().query();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return rows;
    }


    public	TapsStateBean searchTapsDevices(String deviceId){
       TapsStateBean tapsState;

        try {

            // First row for the DeviceId, or null when none exists or the query fails.
            List<TapsStateBean> tapsStateBeen = tapsStateDao.queryBuilder().where().eq("DeviceId", deviceId).query();
            if(tapsStateBeen!=null&&tapsStateBeen.size()>0) {
                tapsState = tapsStateBeen.get(0);
                return tapsState;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }


    public boolean updateDeviceState(String id,String state){
        boolean isUpdate;
        try {
            // Raw SQL changes only the State column without loading the bean; the two ?
            // placeholders are bound in order, state first and then id. The table and column names
            // here must match the bean's mapping.
            String sql = "UPDATE `tb_tapsState` SET State = ? WHERE DeviceId = ? ;";
            int update = tapsStateDao.updateRaw(sql, state, id);
            // Zero rows changed means no row had that DeviceId; this method never inserts one.
            isUpdate = update > 0;

        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return isUpdate;
    }
    public boolean insertOrUpdate(TapsStateBean tapsState) {

        boolean isInsert;

        try {
            // DeviceId is the key: a matching row's id goes into the incoming bean so update
            // overwrites that row, otherwise the bean is inserted.
            List<TapsStateBean> tapsStates = tapsStateDao.queryBuilder().where()
                    .eq("DeviceId",tapsState.getDeviceId()).query();

                if(tapsStates!=null&&tapsStates.size()>0){
                    TapsStateBean existing = tapsStates.get(0);
                    tapsState.setId(existing.getId());
                    isInsert	=	update(tapsState);
                }else {
                    isInsert = insertData(tapsState);
                }


        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }

        return isInsert;
    }


    public boolean update(TapsStateBean tapsState){
        boolean isUpdate = false;

        try {
            // Update targets the row with the bean's id and reports false when nothing changed.
            isUpdate = tapsStateDao.update(tapsState)>0;
        }catch (SQLException e){
            e.printStackTrace();
        }
        return isUpdate;
    }



    public boolean insertData(TapsStateBean tapsState){

        boolean isInsert = false;
        try {
            isInsert = tapsStateDao.create(tapsState) > 0;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return isInsert;
    }

    public	int	deleteDevice(String	deviceId){
        DeleteBuilder<TapsStateBean,	Integer>	deleteBuilder	=	tapsStateDao.deleteBuilder();
        int	delete	=	0;
        try	{
            // Removes all rows for the DeviceId and returns the count, which is 0 after an
            // SQLException.
            deleteBuilder.where().eq("DeviceId",	deviceId);
            delete	=	deleteBuilder.delete();
        }	catch	(SQLException	e)	{
            e.printStackTrace();
            return	delete;
        }

        return	delete;
    }
}
