/*
 * Keeps SceneStyle rows through an ORMLite Dao taken from DatabaseManager. Styles are looked up by
 * SceneId, by PresetSceneId or by roomId. insertOrUpdateSceneStyle treats PresetSceneId as the
 * key: a matching row takes the incoming data under its own id. resetSceneStyle finds a style by
 * SceneId and, depending on its preset id, either renames it and unlinks it from the scene, or
 * deletes it. Errors are printed and reported as false or null.
 */
package com.velvetro.smartfanmi.db;

import android.content.Context;

import com.velvetro.smartfanmi.bean.SceneStyle;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.List;

public class SceneStyleDao{
    private Dao<SceneStyle,Integer> sceneStylesDao = null;

    public SceneStyleDao(Context context){
        if(sceneStylesDao==null){
            try {
                sceneStylesDao=DatabaseManager.getInstance(context).getHelper().getDao(SceneStyle.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public List<SceneStyle> getSceneStyleAll(){
        List<SceneStyle> sceneStyles = null;
        try {
            // queryForAll loads every row; an error of any kind returns null.
            sceneStyles = sceneStylesDao.queryForAll();
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
        return sceneStyles;
    }


    public boolean insertSceneStyle(SceneStyle sceneStyle){
        boolean isInsert = false;
        try {
            isInsert = sceneStylesDao.create(sceneStyle) > 0;
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }
        return isInsert;
    }

    public boolean update(SceneStyle sceneStyle){
        boolean isUpdate = false;
        try {
            // Update targets the row with the bean's id; false when no row matched or the query
            // failed.
            isUpdate =  sceneStylesDao.update(sceneStyle)>0;
        }catch (SQLException e){
            e.printStackTrace();
        }

        return isUpdate;

    }


    public boolean insertOrUpdateSceneStyle(SceneStyle sceneStyle){


        try {
            // Only PresetSceneId is compared. The first row with that id has its id copied into
            // the incoming bean, so update overwrites it instead of adding a second row.
            List<SceneStyle> sceneStyles = sceneStylesDao.queryBuilder().where()
                    .eq("PresetSceneId",sceneStyle.getPresetSceneId())
                    .query();
            if (sceneStyles!=null&&sceneStyles.size() > 0){
                SceneStyle oldSceneStyle = sceneStyles.get(0);
                sceneStyle.setId(oldSceneStyle.getId());
                return update(sceneStyle);
            }else {
                return insertSceneStyle(sceneStyle);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            return false;
        }

    }

    public boolean resetSceneStyle(SceneStyle sceneStyle,String sceneId){
        boolean isInsert = false;

        try {
            // queryForFirst yields null when no row has the SceneId; in that case, or when the row
            // has no preset id, nothing changes and false is returned.
            SceneStyle style = sceneStylesDao.queryBuilder().where().eq("SceneId", sceneId).queryForFirst();
            String presetSceneId;
            if (style != null&&style.getPresetSceneId()!=null){
                presetSceneId = style.getPresetSceneId();

                String newPresetSceneName = null;

                // preset scenes get their default name back, custom scenes are deleted
                switch (presetSceneId){
                    case  "1":
                        newPresetSceneName = "\u79bb\u5bb6";
                        break;
                    case  "2":
                        newPresetSceneName = "\u56de\u5bb6";
                        break;
                    case  "3":
                        newPresetSceneName = "\u6668\u8d77";
                        break;
                    case  "4":
                        newPresetSceneName = "\u7761\u89c9";
                        break;
                    case  "5":
                        return deleteSceneStyle(style,sceneId);
                }



                // A preset id other than "1" to "5" matches no case, so the name stays null and
                // the row is still updated below with a null name.
                style.setId(style.getId());
                style.setSceneName(newPresetSceneName);
                // Clearing SceneId detaches the row from its scene, so later searches by that
                // scene no longer find it, while PresetSceneId stays for insertOrUpdateSceneStyle
                // to match.
                style.setSceneId(null);
                isInsert = update(style);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            isInsert = false;
        }

        return isInsert;
    }

    /**
     * Deletes every row whose SceneId matches, which is the same work as the one-argument
     * overload; true if at least one row was removed.
     */
    public boolean deleteSceneStyle(SceneStyle sceneStyle,String sceneId){
        DeleteBuilder<SceneStyle,Integer> deleteBuilder = sceneStylesDao.deleteBuilder();
        boolean isDelete = false;
        try {
            deleteBuilder.where().eq("SceneId",sceneId);
            isDelete = deleteBuilder.delete() > 0;

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return isDelete;
    }

    public boolean deleteSceneStyle(String sceneId){
        DeleteBuilder<SceneStyle,Integer> deleteBuilder = sceneStylesDao.deleteBuilder();
        boolean isDelete = false;
        try {
            deleteBuilder.where().eq("SceneId",sceneId);
            isDelete = deleteBuilder.delete() > 0;

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return isDelete;
    }

    /**
     * Returns all styles for the room as the query gives them; null only after an SQLException.
     */
    public List<SceneStyle> searchCurrentRoomDevices(String roomId){
        List<SceneStyle> sceneStyles = null;

        try {
            sceneStyles =	sceneStylesDao.queryBuilder().where().eq("roomId", roomId).query();
        } catch (SQLException e) {
            e.printStackTrace();
            sceneStyles = null;
        }

        return sceneStyles;
    }

    public SceneStyle searchSceneStyle(String sceneId){
        // Takes the first style of the scene; an empty list gives null.
        List<SceneStyle>  sceneStyles = searchAllSceneStyle(sceneId);
        if (sceneStyles.size() > 0){
            return sceneStyles.get(0);
        }
        return null;
    }
    public List<SceneStyle> searchAllSceneStyle(String sceneId){
        List<SceneStyle> sceneStyles ;
        try {
             // The result list is returned unchanged, so no matches gives an empty list here,
             // unlike the searches in SceneDeviceDao.
             sceneStyles =	sceneStylesDao.queryBuilder().where().eq("SceneId", sceneId).query();
            return sceneStyles;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }

    public List<SceneStyle> searchAllSceneStyleRoomid(String roomid){
        List<SceneStyle> sceneStyles ;
        try {
            sceneStyles =	sceneStylesDao.queryBuilder().where().eq("roomId", roomid).query();
            return sceneStyles;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return null;
    }
    public boolean updateSceneStyleName(String id,String name){
        // Returns early only when both id and name are empty or null; if just one is, the lookup
        // still runs.
        if (StringUtils.isEmptyOrNull(id)&&StringUtils.isEmptyOrNull(name)){
            return false;
        }

        boolean isUpdate = false;

        try {
            // id is matched against SceneId, not the row id; with no such row the method returns
            // false.
            SceneStyle sceneStyleData = sceneStylesDao.queryBuilder().where().eq("SceneId", id).queryForFirst();

            if (sceneStyleData != null) {
                sceneStyleData.setId(sceneStyleData.getId());
                sceneStyleData.setSceneId(sceneStyleData.getSceneId());
                sceneStyleData.setSceneName(name);
                // Writes through the Dao directly rather than through update(), with the same rule
                // of matching by the row id.
                isUpdate = sceneStylesDao.update(sceneStyleData) > 0;
            }
        } catch (SQLException e) {
            e.printStackTrace();
            isUpdate = false ;
        }

        return isUpdate;
    }




    public SceneStyle searchCurrentPresetSceneStyle(String presetSceneId,String roomId){
        SceneStyle sceneStyles = null;

        try {
            // First style matching both preset id and room, or null when none matches or the query
            // fails.
            sceneStyles =	sceneStylesDao.queryBuilder().where()
                    .eq("PresetSceneId", presetSceneId)
                    .and()
                    .eq("roomId", roomId)
                    .queryForFirst();
        } catch (SQLException e) {
            e.printStackTrace();
            sceneStyles = null;
        }

        return sceneStyles;
    }

}
