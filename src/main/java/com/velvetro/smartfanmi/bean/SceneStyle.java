/*
 * Maps one scene-style record to the ORMLite table tb_Scenestyle: each field marked @DatabaseField
 * becomes a column, and the rest live only on the Java object. A row ties a scene (SceneId,
 * SceneName, SenceStyle) to a preset scene, a home and a room. The getters and setters only read
 * and write fields, with no checks or conversions, so any string, including null, is stored as
 * given.
 */
package com.velvetro.smartfanmi.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_Scenestyle")
public class SceneStyle extends BaseBean {

    /**
     * ORMLite fills Id on insert while it is 0; because allowGeneratedIdInsert is set, an Id set
     * beforehand through setId, say 7, is written as row 7 rather than replaced.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private int Id;          //主键
    @DatabaseField
    private String PresetSceneId;  //预制场景ID
    private String EquipName;   //设备名称
    private String EquipType;   //设备类型
    private String EquipLocal;  //设备位置
    private String EquipStatus; //设备状态
    @DatabaseField
    private String HomeId;      //设备所在家庭ID
    @DatabaseField
    private String roomId;
    @DatabaseField
    private String SceneName;   //场景名称
    @DatabaseField
    private String SceneId;     //场景Id
    @DatabaseField
    private String SenceStyle;  //场景样式
    /**
     * An int column, so a row saved without calling setLocalDataState holds 0, the Java default.
     */
    @DatabaseField
    private int localDataState;//数据在本地网络的状态

    public String getEquipName() {
        return EquipName;
    }

    public void setEquipName(String equipName) {
        EquipName = equipName;
    }

    public String getEquipType() {
        return EquipType;
    }

    public void setEquipType(String equipType) {
        EquipType = equipType;
    }

    public String getEquipLocal() {
        return EquipLocal;
    }

    public void setEquipLocal(String equipLocal) {
        EquipLocal = equipLocal;
    }

    public String getEquipStatus() {
        return EquipStatus;
    }

    public void setEquipStatus(String equipStatus) {
        EquipStatus = equipStatus;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getSceneName() {
        return SceneName;
    }

    /**
     * Sets SceneName; the parameter's spelling differs from the field, but it is the same
     * SceneName column.
     */
    public void setSceneName(String scenceName) {
        SceneName = scenceName;
    }

    public String getSceneId() {
        return SceneId;
    }

    public void setSceneId(String sceneId) {
        SceneId = sceneId;
    }

    public String getHomeId() {
        return HomeId;
    }

    public void setHomeId(String homeId) {
        HomeId = homeId;
    }

    public String getSenceStyle() {
        return SenceStyle;
    }

    /**
     * Writes the SenceStyle column; the getter and setter keep the field's own spelling.
     */
    public void setSenceStyle(String senceStyle) {
        SenceStyle = senceStyle;
    }

    public String getPresetSceneId() {
        return PresetSceneId;
    }

    public void setPresetSceneId(String presetSceneId) {
        PresetSceneId = presetSceneId;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public int getLocalDataState() {
        return localDataState;
    }

    public void setLocalDataState(int localDataState) {
        this.localDataState = localDataState;
    }
}
