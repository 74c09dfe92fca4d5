/*
 * Maps one device entry of a scene to the ORMLite table tb_Scenedevice, and every field here is a
 * column. A row ties a scene (SceneId) to a device (deviceId, ScDeviceSId) together with the
 * action, parameter type, parameter value and on/off state to use. The getters and setters pass
 * values through unchanged.
 */
package com.velvetro.smartfanmi.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_Scenedevice")
public class SenceDevice extends BaseBean {
    /**
     * SdID is generated on insert while it is 0; with allowGeneratedIdInsert a nonzero SdID set
     * through setSdID is kept as the key.
     */
    @DatabaseField(generatedId = true , allowGeneratedIdInsert = true)
    private int SdID;          //主键
    /**
     * A plain string column with no foreign-key mapping, so ORMLite does not check that the scene
     * exists, and several rows may share one SceneId.
     */
    @DatabaseField
    private String SceneId;     //场景ID
    @DatabaseField
    private String ScDeviceSId; //场景下某个设备的ID
    @DatabaseField
    private String actionStyle; //动作指令
    @DatabaseField
    private String deviceId;   //设备ID
    /**
     * paramType and paramValue are both text, so a number such as 25 is stored and returned as the
     * string "25".
     */
    @DatabaseField
    private String paramType;   //参数类型
    @DatabaseField
    private String paramValue;  //参数值
    @DatabaseField
    private String deviceState; //设备的开关状态
    /**
     * An int column, so it reads back 0 when it was never set.
     */
    @DatabaseField
    private int localDataState;//数据在本地网络的状态

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getSceneId() {
        return SceneId;
    }

    public void setSceneId(String sceneId) {
        SceneId = sceneId;
    }

    public int getSdID() {
        return SdID;
    }

    public void setSdID(int sdID) {
        SdID = sdID;
    }

    public String getScDeviceSId() {
        return ScDeviceSId;
    }

    public void setScDeviceSId(String scDeviceSId) {
        ScDeviceSId = scDeviceSId;
    }

    public String getActionStyle() {
        return actionStyle;
    }

    public void setActionStyle(String actionStyle) {
        this.actionStyle = actionStyle;
    }

    public String getParamType() {
        return paramType;
    }

    public void setParamType(String paramType) {
        this.paramType = paramType;
    }

    public String getParamValue() {
        return paramValue;
    }

    public void setParamValue(String paramValue) {
        this.paramValue = paramValue;
    }

    public String getDeviceState() {
        return deviceState;
    }

    public void setDeviceState(String deviceState) {
        this.deviceState = deviceState;
    }

    public int getLocalDataState() {
        return localDataState;
    }

    public void setLocalDataState(int localDataState) {
        this.localDataState = localDataState;
    }
}
