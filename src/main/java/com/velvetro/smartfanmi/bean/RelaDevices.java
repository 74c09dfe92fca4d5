package com.velvetro.smartfanmi.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 主设备与从设备的关联
 */
@DatabaseTable(tableName = "tb_RelaDevices")
public class RelaDevices extends BaseBean {

    /**
     * 自增id
     */
    @DatabaseField(allowGeneratedIdInsert = true, generatedId = true)
    private int id;

    /**
     * 主设备ID
     */
    @DatabaseField
    private String MDevicesId;

    /**
     * 主设备ID所在房间ID
     */
    @DatabaseField
    private String MDevicesIdRoomId;
    /**
     * 主设备名称
     */
    @DatabaseField
    private String MDeviceName;

    /**
     * 从设备ID
     */
    @DatabaseField
    private String SDevicesId;

    /**
     * 从设备ID所在房间ID
     */
    @DatabaseField
    private String SDevicesIdRoomId;

    /**
     * 从设备名称
     */
    @DatabaseField
    private String SDeviceName;

    /**
     * 服务器设备id
     */
    @DatabaseField
    private String serverZDeviceId;

    /**
     * 服务器中控id
     */
    @DatabaseField
    private String serverCDeviceID;

    /**
     * 用户id
     */
    @DatabaseField
    private String userId;

    /**
     * 使用码
     */
    @DatabaseField
    private String useCode;

    /**
     * 品类名称
     */
    @DatabaseField
    private String useCodeName;

    /**
     * 主设备的使用码
     */
    @DatabaseField
    private String MuseCode;

    /**
     * 开关状态
     */
    @DatabaseField
    private int isOpen;

    /**
     * 温度数据
     */
    @DatabaseField
    private String tempData;

    /**
     * 下一级设备的序号
     */
    @DatabaseField
    private String cDevIndex;

    /**
     * 关联名称
     */
    @DatabaseField
    private String assName;

    /**
     * 控制状态
     */
    @DatabaseField
    private String controlState;

    /**
     * 状态
     */
    @DatabaseField
    private String state;

    /**
     * 异常状态
     */
    @DatabaseField
    private String abnormalState;

    /**
     * 浮动值
     */
    @DatabaseField
    private int floatValue;

    /**
     * 湿度浮动值
     */
    @DatabaseField
    private int humFloatValue;

    /**
     * 本地数据状态
     */
    @DatabaseField
    private int localDataState;

    /**
     * Gets open.
     *
     * @return the open
     */
    public int isOpen() {
        // Despite the is-prefix, this returns the int column, not a boolean. It reads the same
        // field as getIsOpen(), so both names always agree.
        return isOpen;
    }

    /**
     * Sets open.
     *
     * @param open the open
     */
    public void setOpen(int open) {
        // Writes the same field as setIsOpen(), so either can be used. No range is checked, and
        // any int is stored.
        isOpen = open;
    }

    /**
     * Gets temp data.
     *
     * @return the temp data
     */
    public String getTempData() {
        // Temperature is kept as a string. No unit or format is checked here.
        return tempData;
    }

    /**
     * Sets temp data.
     *
     * @param tempData the temp data
     */
    public void setTempData(String tempData) {
        this.tempData = tempData;
    }

    /**
     * Gets mDevices.
     *
     * @return the mDevices
     */
    public String getMDevices() {
        // Alias of getMDevicesId(). Both read MDevicesId, so a value set through either setter
        // shows through both getters.
        return MDevicesId;
    }

    /**
     * Sets mDevices.
     *
     * @param MDevicesId the mDevices
     */
    public void setMDevices(String MDevicesId) {
        // Writes the same field as setMDevicesId(). There is no separate MDevices column.
        this.MDevicesId = MDevicesId;
    }

    /**
     * Gets sDevices.
     *
     * @return the sDevices
     */
    public String getSDevices() {
        // Alias of getSDevicesId(). Both read SDevicesId.
        return SDevicesId;
    }

    /**
     * Sets sDevices.
     *
     * @param SDevicesId the sDevices
     */
    public void setSDevices(String SDevicesId) {
        // Writes the same field as setSDevicesId().
        this.SDevicesId = SDevicesId;
    }

    /**
     * Gets user id.
     *
     * @return the user id
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Sets user id.
     *
     * @param userId the user id
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Gets use code.
     *
     * @return the use code
     */
    public String getUseCode() {
        return useCode;
    }

    /**
     * Sets use code.
     *
     * @param useCode the use code
     */
    public void setUseCode(String useCode) {
        this.useCode = useCode;
    }

    /**
     * Gets musecode.
     *
     * @return the musecode
     */
    public String getMuseCode() {
        return MuseCode;
    }

    /**
     * Sets musecode.
     *
     * @param museCode the musecode
     */
    public void setMuseCode(String museCode) {
        // The parameter differs from the field MuseCode only in case. Renaming it to MuseCode
        // would turn this line into a self-assignment.
        MuseCode = museCode;
    }

    /**
     * Gets id.
     *
     * @return the id
     */
    public int getId() {
        return id;
    }

    /**
     * Sets id.
     *
     * @param id the id
     */
    public void setId(int id) {
        // A non-zero id set before create is stored as given (allowGeneratedIdInsert). 0 lets the
        // database assign one.
        this.id = id;
    }

    /**
     * Gets mDevicesId.
     *
     * @return the mDevicesId
     */
    public String getMDevicesId() {
        return MDevicesId;
    }

    /**
     * Sets mDevicesId.
     *
     * @param MDevicesId the mDevicesId
     */
    public void setMDevicesId(String MDevicesId) {
        this.MDevicesId = MDevicesId;
    }

    /**
     * Gets sDevicesId.
     *
     * @return the sDevicesId
     */
    public String getSDevicesId() {
        return SDevicesId;
    }

    /**
     * Sets sDevicesId.
     *
     * @param sDevicesId the sDevicesId
     */
    public void setSDevicesId(String sDevicesId) {
        // This works without "this." only because the parameter's first letter is lower case. A
        // parameter named SDevicesId would assign to itself.
        SDevicesId = sDevicesId;
    }

    /**
     * Gets server zdevice id.
     *
     * @return the server zdevice id
     */
    public String getServerZDeviceId() {
        return serverZDeviceId;
    }

    /**
     * Sets server zdevice id.
     *
     * @param serverZDeviceId the server zdevice id
     */
    public void setServerZDeviceId(String serverZDeviceId) {
        this.serverZDeviceId = serverZDeviceId;
    }

    /**
     * Gets server cdevice id.
     *
     * @return the server cdevice id
     */
    public String getServerCDeviceID() {
        // Column names follow field names. This one ends in "ID" while serverZDeviceId ends in
        // "Id", so queries must match each spelling exactly.
        return serverCDeviceID;
    }

    /**
     * Sets server cdevice id.
     *
     * @param serverCDeviceID the server cdevice id
     */
    public void setServerCDeviceID(String serverCDeviceID) {
        this.serverCDeviceID = serverCDeviceID;
    }

    /**
     * Gets m device name.
     *
     * @return the m device name
     */
    public String getMDeviceName() {
        return MDeviceName;
    }

    /**
     * Sets m device name.
     *
     * @param MDeviceName the m device name
     */
    public void setMDeviceName(String MDeviceName) {
        this.MDeviceName = MDeviceName;
    }

    /**
     * Gets s device name.
     *
     * @return the s device name
     */
    public String getSDeviceName() {
        return SDeviceName;
    }

    /**
     * Sets s device name.
     *
     * @param SDeviceName the s device name
     */
    public void setSDeviceName(String SDeviceName) {
        this.SDeviceName = SDeviceName;
    }

    /**
     * Gets use code name.
     *
     * @return the use code name
     */
    public String getUseCodeName() {
        return useCodeName;
    }

    /**
     * Sets use code name.
     *
     * @param useCodeName the use code name
     */
    public void setUseCodeName(String useCodeName) {
        this.useCodeName = useCodeName;
    }

    /**
     * Gets m devices id room id.
     *
     * @return the m devices id room id
     */
    public String getMDevicesIdRoomId() {
        return MDevicesIdRoomId;
    }

    /**
     * Sets m devices id room id.
     *
     * @param MDevicesIdRoomId the m devices id room id
     */
    public void setMDevicesIdRoomId(String MDevicesIdRoomId) {
        this.MDevicesIdRoomId = MDevicesIdRoomId;
    }

    /**
     * Gets s devices id room id.
     *
     * @return the s devices id room id
     */
    public String getSDevicesIdRoomId() {
        return SDevicesIdRoomId;
    }

    /**
     * Sets s devices id room id.
     *
     * @param SDevicesIdRoomId the s devices id room id
     */
    public void setSDevicesIdRoomId(String SDevicesIdRoomId) {
        this.SDevicesIdRoomId = SDevicesIdRoomId;
    }

    /**
     * Gets c dev index.
     *
     * @return the c dev index
     */
    public String getcDevIndex() {
        // Held as a string, so comparisons are textual: "10" sorts before "9".
        return cDevIndex;
    }

    /**
     * Sets c dev index.
     *
     * @param cDevIndex the c dev index
     */
    public void setcDevIndex(String cDevIndex) {
        this.cDevIndex = cDevIndex;
    }

    /**
     * Gets is open.
     *
     * @return the is open
     */
    public int getIsOpen() {
        return isOpen;
    }

    /**
     * Sets is open.
     *
     * @param open the open
     */
    public void setIsOpen(int open) {
        // Writes the same field as setOpen().
        isOpen = open;
    }

    /**
     * Gets ass name.
     *
     * @return the ass name
     */
    public String getAssName() {
        return assName;
    }

    /**
     * Sets ass name.
     *
     * @param assName the ass name
     */
    public void setAssName(String assName) {
        this.assName = assName;
    }

    /**
     * Gets control state.
     *
     * @return the control state
     */
    public String getControlState() {
        return controlState;
    }

    /**
     * Sets control state.
     *
     * @param controlState the control state
     */
    public void setControlState(String controlState) {
        // Stored as given, with no set of allowed values defined here. The same holds for state
        // and abnormalState.
        this.controlState = controlState;
    }

    /**
     * Gets state.
     *
     * @return the state
     */
    public String getState() {
        return state;
    }

    /**
     * Sets state.
     *
     * @param state the state
     */
    public void setState(String state) {
        this.state = state;
    }

    /**
     * Gets abnormal state.
     *
     * @return the abnormal state
     */
    public String getAbnormalState() {
        return abnormalState;
    }

    /**
     * Sets abnormal state.
     *
     * @param abnormalState the abnormal state
     */
    public void setAbnormalState(String abnormalState) {
        this.abnormalState = abnormalState;
    }

    /**
     * Gets float value.
     *
     * @return the float value
     */
    public int getFloatValue() {
        return floatValue;
    }

    /**
     * Sets float value.
     *
     * @param floatValue the float value
     */
    public void setFloatValue(int floatValue) {
        // This is an int column, so a bean never given a value persists 0, not null.
        this.floatValue = floatValue;
    }

    /**
     * Gets hum float value.
     *
     * @return the hum float value
     */
    public int getHumFloatValue() {
        return humFloatValue;
    }

    /**
     * Sets hum float value.
     *
     * @param humFloatValue the hum float value
     */
    public void setHumFloatValue(int humFloatValue) {
        // Like floatValue, this defaults to 0 when unset.
        this.humFloatValue = humFloatValue;
    }

    /**
     * Gets local data state.
     *
     * @return the local data state
     */
    public int getLocalDataState() {
        return localDataState;
    }

    /**
     * Sets local data state.
     *
     * @param localDataState the local data state
     */
    public void setLocalDataState(int localDataState) {
        // Defaults to 0. This class defines no codes for it, and any int is stored.
        this.localDataState = localDataState;
    }

    @Override
    public String toString() {
        // Covers every persisted field. A null string prints as 'null' inside quotes, so a missing
        // value and the literal text "null" look the same.
        return "RelaDevices{" +
                "id=" + id +
                ", MDevicesId='" + MDevicesId + '\'' +
                ", MDevicesIdRoomId='" + MDevicesIdRoomId + '\'' +
                ", MDeviceName='" + MDeviceName + '\'' +
                ", SDevicesId='" + SDevicesId + '\'' +
                ", SDevicesIdRoomId='" + SDevicesIdRoomId + '\'' +
                ", SDeviceName='" + SDeviceName + '\'' +
                ", serverZDeviceId='" + serverZDeviceId + '\'' +
                ", serverCDeviceID='" + serverCDeviceID + '\'' +
                ", userId='" + userId + '\'' +
                ", useCode='" + useCode + '\'' +
                ", useCodeName='" + useCodeName + '\'' +
                ", MuseCode='" + MuseCode + '\'' +
                ", isOpen=" + isOpen +
                ", tempData='" + tempData + '\'' +
                ", cDevIndex='" + cDevIndex + '\'' +
                ", assName='" + assName + '\'' +
                ", controlState='" + controlState + '\'' +
                ", state='" + state + '\'' +
                ", abnormalState='" + abnormalState + '\'' +
                ", floatValue=" + floatValue +
                ", humFloatValue=" + humFloatValue +
                ", localDataState=" + localDataState +
                '}';
    }
}
