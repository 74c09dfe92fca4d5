/*
 * Stores and looks up SenceDevice rows through an ORMLite Dao, which the constructor fetches from
 * DatabaseManager's helper. Rows are found by the SceneId column, alone or together with a device
 * column, and each search returns null rather than an empty list when nothing matches. The delete
 * and upsert methods call those searches first and then act on the rows they return. Every
 * SQLException is printed and turned into a false or null result, so callers see failure only
 * through the return value.
 */
package com.velvetro.smartfanmi.db;

import android.content.Context;

import com.velvetro.smartfanmi.bean.SenceDevice;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class SceneDeviceDao {
    private Dao<SenceDevice,Integer> sceneDeviceDao = null;


    public SceneDeviceDao(Context context){

        // If getDao throws, the exception is only printed and the field stays null, so later calls
        // run against a null Dao.
        if(sceneDeviceDao==null){
            try {
                sceneDeviceDao=DatabaseManager.getInstance(context).getHelper().getDao(SenceDevice.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public boolean insertSceneStyle(SenceDevice senceDevice){
        boolean isInsert = false;
        try {
            // create reports how many rows it inserted, so more than zero means success; an
            // SQLException leaves the result false.
            isInsert=sceneDeviceDao.create(senceDevice)>0;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return isInsert;
    }

    public boolean deleteSceneStyle(String sceneID){
        boolean isDelete = false;
        // searchSceneDevice gives null for both no match and an error, which is why null is
        // checked before the size.
        List<SenceDevice> senceDevices = searchSceneDevice(sceneID);
        if (senceDevices!=null&&senceDevices.size() > 0){
            isDelete = deleteSceneDevices(senceDevices);
        }
        return isDelete;
    }

    public boolean deleteSceneDevices(List<SenceDevice> senceDevices){
        boolean isDelete = false;
        try {
            if (senceDevices!=null&&senceDevices.size() > 0) {
                // Deletes the whole list in one call and reports true if at least one row went, so
                // a partial delete still counts as success.
                isDelete = sceneDeviceDao.delete(senceDevices) > 0;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return isDelete;
    }

    public boolean deleteOnlyDevice(String sceneId,String deviceId){
        boolean isDelete = false;
        // Matches both SceneId and ScDeviceId and takes only the first hit, so any other rows with
        // the same pair remain.
        SenceDevice senceDevice = searchOnlySceneDeviceData(sceneId,deviceId);
        try {
            isDelete = sceneDeviceDao.delete(senceDevice) > 0;
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return isDelete;
    }
    public List<SenceDevice> searchSceneDevice(String sceneID){
        List<SenceDevice> senceDevices;

        try {
            // A null sceneID skips the query entirely, and an empty result also falls through to
            // null, so callers cannot tell "no rows" from an error.
            if (sceneID!=null) {
                senceDevices =sceneDeviceDao.queryBuilder().where().eq("SceneId",sceneID).query();
                if(senceDevices!=null&&senceDevices.size()>0){
                    return senceDevices;
                }

            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public SenceDevice searchOnlySceneDeviceData(String sceneId,String deviceId){
        SenceDevice senceDevice;
        try {
            List<SenceDevice> senceDevices = sceneDeviceDao.queryBuilder().where().eq("SceneId",sceneId)
                    .and().eq("ScDeviceId",deviceId)
                    .query();

            if(senceDevices!=null&&senceDevices.size()>0){
                senceDevice = senceDevices.get(0);
                return senceDevice;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

    public SenceDevice searchDataForDeviceID(String deviceId){
        SenceDevice senceDevice;
        try {
            // Filters on the deviceId column, not ScDeviceId as in searchOnlySceneDeviceData, and
            // ignores the scene, so the first row for that device in any scene is returned.
            List<SenceDevice> senceDevices = sceneDeviceDao.queryBuilder().where().eq("deviceId",deviceId).query();
            if(senceDevices!=null&&senceDevices.size()>0){
                senceDevice = senceDevices.get(0);
                return senceDevice;
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return null;
    }

  public boolean deleteOnecDevice(String dwviceId	){

      boolean isDelete	=	false;
      // Removes only the first row found for the device, whatever its scene.
      SenceDevice senceDevice	=	searchDataForDeviceID(dwviceId);
      try	{
          isDelete	=	sceneDeviceDao.delete(senceDevice)	>	0;
      }	catch	(SQLException	e)	{
          e.printStackTrace();
      }

      return isDelete;
  }
    public boolean updateSceneDevice(SenceDevice senceDevice){
        boolean isUpdate=false;
        try {
            // ORMLite updates the row whose id field equals the bean's, so the id must already be
            // set; zero rows changed gives false.
            isUpdate=sceneDeviceDao.update(senceDevice)>0;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return isUpdate;
    }

    public boolean insertOrUpdate(SenceDevice senceDevice){

        try {
            // The match is on SceneId plus deviceId. Example: if a row for scene "7" and device
            // "d1" has sdID 12, the incoming bean takes sdID 12 and update overwrites that row;
            // with no match it is inserted as new.
            List<SenceDevice> senceDevices = sceneDeviceDao.queryBuilder().where().eq("SceneId",senceDevice.getSceneId())
                    .and()
                    .eq("deviceId", senceDevice.getDeviceId())
                    .query();
            if(senceDevices==null||senceDevices.size()==0){
                return insertSceneStyle(senceDevice);
            }else{
                SenceDevice oldSenceDevice = senceDevices.get(0);
                senceDevice.setSdID(oldSenceDevice.getSdID());
                return updateSceneDevice(senceDevice);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
    }


    public boolean saveOrUpdate(SenceDevice senceDevice,String sceneId){
        // Looks up the scene given as the argument, which need not be the bean's own SceneId.
        List<SenceDevice> senceDevices = searchSceneDevice(sceneId);

        boolean isInsert = false;

        if (senceDevices!=null&& senceDevices.size()>0){

            // The state comes from the first row of that scene, whichever device it belongs to,
            // and replaces the bean's own state before saving.
            senceDevice.setDeviceState(senceDevices.get(0).getDeviceState());

            isInsert = updateSceneDevice(senceDevice);
            // When the update changes nothing, for example because the bean's id matches no row,
            // the bean is inserted instead.
            if (!isInsert) {
                isInsert = insertSceneStyle(senceDevice);
            }

        }else {
            isInsert = insertSceneStyle(senceDevice);
        }

        return isInsert;
    }

}
