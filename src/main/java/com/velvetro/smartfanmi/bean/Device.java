/*
 * Maps one device to a row of the ORMLite table tb_device and carries it through the app as a
 * plain value object with a getter and setter for each field. Every field marked @DatabaseField
 * becomes a column. isChecked and state carry no annotation, so they live only in memory and
 * return to their defaults (false and null) whenever a row is read back. Several codes and flags,
 * such as isRollBack, isMasterControl, devicePurpose and isMesh, are held as int or String rather
 * than boolean or enum, so callers compare raw values. isAbnormal derives one warning flag from
 * the two task-state columns, and toString prints every field, stored or not.
 */
package com.velvetro.smartfanmi.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_device")
public class Device extends BaseBean {
    /**
     * Primary key. ORMLite assigns it on insert while it still holds 0, and allowGeneratedIdInsert
     * lets a caller insert a row with a non-zero id it set itself instead of taking a generated
     * one.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private int Id;

    @DatabaseField
    private String versionUpdateURL;//版本更新的URL

    @DatabaseField
    private boolean versionState;

    /**
     * Not a column: a selection mark kept only in memory, so it is false again on every read from
     * the database; both setIsChecked and setChecked write it.
     */
    private boolean isChecked;

    /**
     * Also not a column, so a state string set here is lost once the object is reloaded from the
     * table, although toString still prints it.
     */
    private String state;
    /**
     * Text identifier of the device; deviceSid further down is a separate column, and nothing in
     * this class links the two.
     */
    @DatabaseField
    private String DeviceId;//设备ID
    @DatabaseField
    private String DeviceName;//设备名称
    @DatabaseField
    public String Name;//模块名
    @DatabaseField
    private boolean OpenState; //设备是否开启
    /**
     * Stored apart from OpenState, so a device can be recorded as switched on and offline at the
     * same time; its accessors are isOffLine and setOffLine.
     */
    @DatabaseField
    private boolean isOffLine;

    @DatabaseField
    private boolean AddState;
    @DatabaseField
    private boolean RelState;//设备联动功能是否开启
    @DatabaseField
    private boolean AcconState;

    @DatabaseField
    private String imgUrl;


    @DatabaseField
    private String position;

    @DatabaseField
    private String IP;

    @DatabaseField
    private String SSID;

    /**
     * Port is kept as a String, so a caller needing a number has to parse it first.
     */
    @DatabaseField
    private String Port;

    @DatabaseField
    private String Category;


    @DatabaseField
    private String ModelName;

    @DatabaseField
    private String pidModel;

    /**
     * Accessors for fields declared near the end of the class; isAbnormal reads these same two
     * values.
     */
    public int getLinkTaskState() {
        return linkTaskState;
    }

    public void setLinkTaskState(int linkTaskState) {
        this.linkTaskState = linkTaskState;
    }

    public int getRelevanceTaskState() {
        return relevanceTaskState;
    }

    public void setRelevanceTaskState(int relevanceTaskState) {
        this.relevanceTaskState = relevanceTaskState;
    }

    /**
     * Stored as int, unlike Category, which is a String, so the two cannot be compared without
     * conversion.
     */
    @DatabaseField
    private int RelCategory;

    @DatabaseField
    private int Relparam;

    @DatabaseField
    private String FirmVersion;

    @DatabaseField
    private String deviceSid;

    @DatabaseField
    private String homeId;

    @DatabaseField
    private String roomId;
    @DatabaseField
    private String Mode;
    @DatabaseField
    private String currentLoad;
    @DatabaseField
    private String electrricity;

    @DatabaseField
    private String temp;

    @DatabaseField
    private int deviceCount;

    @DatabaseField
    private int serverChiJiuHuaIndex;

    public String getIsMesh() {
        return isMesh;
    }

    public void setIsMesh(String isMesh) {
        this.isMesh = isMesh;
    }

    public String getFirmMark() {
        return firmMark;
    }

    public void setFirmMark(String firmMark) {
        this.firmMark = firmMark;
    }

    /**
     * Float column, separate from the String fields temp and roomTemperature; an unset value is
     * 0.0 rather than null.
     */
    @DatabaseField
    private float setTemp;

    public float getSetTemp() {
        return setTemp;
    }

    public void setSetTemp(float setTemp) {
        this.setTemp = setTemp;
    }

    public int getDeviceNetworkType() {
        return deviceNetworkType;
    }

    public void setDeviceNetworkType(int deviceNetworkType) {
        this.deviceNetworkType = deviceNetworkType;
    }

    @DatabaseField
    private int deviceNetworkType; //0 wifi  集中控制

    /**
     * Kept as int, not boolean, like isMasterControl, isDopen and isRollBack; a new object starts
     * at 0.
     */
    @DatabaseField
    private int isAssociated;

    public int getIsAssociated() {
        return isAssociated;
    }

    public void setIsAssociated(int isAssociated) {
        this.isAssociated = isAssociated;
    }

    @DatabaseField
    private int controlledLogic;

    public int getControlledLogic() {
        return controlledLogic;
    }

    public void setControlledLogic(int controlledLogic) {
        this.controlledLogic = controlledLogic;
    }

    /**
     * 功能 控制方式
     * 断电记忆（0），通电关闭(1) 通电开启 （2）
     */
    @DatabaseField
    private int isRollBack;

    /**
     * Returns the raw int code described on the field; there is no range check, so any value
     * passed to setIsRollBack is stored and returned unchanged.
     */
    public int getIsRollBack() {
        return isRollBack;
    }

    public void setIsRollBack(int isRollBack) {
        this.isRollBack = isRollBack;
    }

    /**
     * 紧急类型
     * 可以是设备用途中的状态
     * <p>
     * 无（0）
     * 手动（100）
     * 紧急（1）
     * 抄表（2）
     * 精简集抄（3）
     */
    @DatabaseField
    private String purposeId;

    /**
     * purposeId holds its codes as text, so a test for the manual code must compare with "100",
     * not the number 100.
     */
    public String getPurposeId() {
        return purposeId;
    }

    public void setPurposeId(String purposeId) {
        this.purposeId = purposeId;
    }

    /**
     * 是否是主控
     */
    @DatabaseField
    private int isMasterControl;

    /**
     * Returns an int, so a master device is found by comparing the value rather than by a boolean
     * test; 0 is the default for a new object.
     */
    public int getIsMasterControl() {
        return isMasterControl;
    }

    public void setIsMasterControl(int isMasterControl) {
        this.isMasterControl = isMasterControl;
    }

    /**
     * 设备的模式类型
     * 空调 0
     * 通断类型 1
     * 窗帘 2
     * 空气净化 3
     * 多联机 4
     * 热泵热水机 5
     * 新风 6
     * 红外设备 7
     * 智能情景开关 8
     * 防盗报警 9
     * 地暖 10
     * 插座 11
     * 6080插座 12
     * 一灯模块 13
     * <p>
     * 空气检测 15
     * 空调面板 16
     * 空气净化面板 17
     */
    @DatabaseField
    private String devicePurpose;

    /**
     * The purpose codes listed on the field are stored as strings, so "1" and "12" are distinct
     * values that must be compared with equals, not by numeric order.
     */
    public String getDevicePurpose() {
        return devicePurpose;
    }

    public void setDevicePurpose(String devicePurpose) {
        this.devicePurpose = devicePurpose;
    }

    public int getServerChiJiuHuaIndex() {
        return serverChiJiuHuaIndex;
    }

    public void setServerChiJiuHuaIndex(int serverChiJiuHuaIndex) {
        this.serverChiJiuHuaIndex = serverChiJiuHuaIndex;
    }

    public String getMode() {
        return Mode;
    }


    public boolean isOffLine() {
        return isOffLine;
    }

    public void setOffLine(boolean offLine) {
        isOffLine = offLine;
    }

    public void setMode(String mode) {
        Mode = mode;
    }

    public String getCurrentLoad() {
        return currentLoad;
    }

    public void setCurrentLoad(String currentLoad) {
        this.currentLoad = currentLoad;
    }

    public String getElectrricity() {
        return electrricity;
    }

    public void setElectrricity(String electrricity) {
        this.electrricity = electrricity;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public int getDeviceCount() {
        return deviceCount;
    }

    public void setDeviceCount(int deviceCount) {
        this.deviceCount = deviceCount;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getHomeId() {
        return homeId;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public String getDeviceSid() {
        return deviceSid;
    }

    public void setDeviceSid(String deviceSid) {
        this.deviceSid = deviceSid;
    }

    /**
     * Returns only the in-memory value; after a reload this is null because the field is not a
     * column.
     */
    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getVersionUpdateURL() {
        return versionUpdateURL;
    }

    public void setVersionUpdateURL(String versionUpdateURL) {
        this.versionUpdateURL = versionUpdateURL;
    }

    public boolean isVersionState() {
        return versionState;
    }

    public void setVersionState(boolean versionState) {
        this.versionState = versionState;
    }

    public String getFirmVersion() {
        return FirmVersion;
    }

    public void setFirmVersion(String firmVersion) {
        FirmVersion = firmVersion;
    }

    /**
     * Writes the same field as setChecked below, so either setter has the same effect.
     */
    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public String getDeviceName() {
        return DeviceName;
    }

    public void setDeviceName(String deviceName) {
        DeviceName = deviceName;
    }

    /**
     * Declared among the accessors; its getter and setter keep the m prefix, as getmMacId and
     * setmMacId.
     */
    @DatabaseField
    private String mMacId;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    /**
     * Returns 0 for a device not yet inserted; after an ORMLite create the generated key has been
     * written back into this field.
     */
    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public boolean isOpenState() {
        return OpenState;
    }

    public void setOpenState(boolean openState) {
        this.OpenState = openState;
    }

    public boolean isAddState() {
        return AddState;
    }

    public void setAddState(boolean addState) {
        AddState = addState;
    }

    public boolean isRelState() {
        return RelState;
    }

    public void setRelState(boolean relState) {
        RelState = relState;
    }

    public boolean isAcconState() {
        return AcconState;
    }

    public void setAcconState(boolean acconState) {
        AcconState = acconState;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }


    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }


    public int getRelCategory() {
        return RelCategory;
    }

    public void setRelCategory(int relCategory) {
        RelCategory = relCategory;
    }

    public int getRelparam() {
        return Relparam;
    }

    public void setRelparam(int relparam) {
        Relparam = relparam;
    }

    public String getIP() {
        return IP;
    }

    public void setIP(String IP) {
        this.IP = IP;
    }

    public String getSSID() {
        return SSID;
    }

    public void setSSID(String SSID) {
        this.SSID = SSID;
    }

    public String getPort() {
        return Port;
    }

    public void setPort(String port) {
        Port = port;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }


    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }


    public String getModelName() {
        return ModelName;
    }

    public void setModelName(String modelName) {
        ModelName = modelName;
    }

    public String getPidModel() {
        return pidModel;
    }

    public void setPidModel(String pidModel) {
        this.pidModel = pidModel;
    }

    public String getmMacId() {
        return mMacId;
    }

    public void setmMacId(String mMacId) {
        this.mMacId = mMacId;
    }

    /**
     * Another int-coded column whose accessors add no checking.
     */
    @DatabaseField
    private int isDopen;

    public int getIsDopen() {
        return isDopen;
    }

    public void setIsDopen(int isDopen) {
        this.isDopen = isDopen;
    }

    /**
     * Kept as a String; its note marks a mesh device with the text true, so readers must compare
     * text, and null is possible here, unlike with a boolean column.
     */
    @DatabaseField
    private String isMesh;//是否是Mesh。true标识是mesh

    @DatabaseField
    private String firmMark;//是否能升级

    /**
     * One of the two values isAbnormal inspects; only the value 1 makes the device count as
     * abnormal.
     */
    @DatabaseField
    private int linkTaskState;

    /*
     * 设备 异常状态  任务 异常状态
     */
    @DatabaseField
    private int relevanceTaskState;
    /**
     * 0 表示 本地的数据未同步，1表示 本地数据已经同步  最新状态，0表示非最新状态。
     */
    @DatabaseField
    private int localDataState;


    /**
     * Returns the sync marker described on the field; 0 is also the default, so a freshly built
     * object counts as not synced until a caller sets 1.
     */
    public int getLocalDataState() {
        return localDataState;
    }

    public void setLocalDataState(int localDataState) {
        this.localDataState = localDataState;
    }
    /**
     * Text column, separate from temp and the float setTemp; the three are stored independently
     * and nothing here keeps them consistent.
     */
    @DatabaseField
    private String roomTemperature;

    public String getRoomTemperature() {
        return roomTemperature;
    }

    public void setRoomTemperature(String roomTemperature) {
        this.roomTemperature = roomTemperature;
    }

    /**
     * True when either task state equals exactly 1. For example, linkTaskState 0 and
     * relevanceTaskState 1 gives true, while 0 and 2 gives false, because any value other than 1
     * counts as normal.
     */
    public boolean isAbnormal() {
        if (linkTaskState == 1 || relevanceTaskState == 1) {
            return true;
        }
        return false;
    }


    /**
     * Builds a debug string of every field, including the unstored isChecked and state; String
     * fields are wrapped in single quotes, so a null one prints as 'null', and numbers and
     * booleans appear bare.
     */
    @Override
    public String toString() {
        return "Device{" +
                "versionUpdateURL='" + versionUpdateURL + '\'' +
                ", versionState=" + versionState +
                ", isChecked=" + isChecked +
                ", state='" + state + '\'' +
                ", Id=" + Id +
                ", DeviceId='" + DeviceId + '\'' +
                ", DeviceName='" + DeviceName + '\'' +
                ", Name='" + Name + '\'' +
                ", OpenState=" + OpenState +
                ", isOffLine=" + isOffLine +
                ", AddState=" + AddState +
                ", RelState=" + RelState +
                ", AcconState=" + AcconState +
                ", imgUrl='" + imgUrl + '\'' +
                ", position='" + position + '\'' +
                ", IP='" + IP + '\'' +
                ", SSID='" + SSID + '\'' +
                ", Port='" + Port + '\'' +
                ", Category='" + Category + '\'' +
                ", ModelName='" + ModelName + '\'' +
                ", pidModel='" + pidModel + '\'' +
                ", RelCategory=" + RelCategory +
                ", Relparam=" + Relparam +
                ", FirmVersion='" + FirmVersion + '\'' +
                ", deviceSid='" + deviceSid + '\'' +
                ", homeId='" + homeId + '\'' +
                ", roomId='" + roomId + '\'' +
                ", Mode='" + Mode + '\'' +
                ", currentLoad='" + currentLoad + '\'' +
                ", electrricity='" + electrricity + '\'' +
                ", temp='" + temp + '\'' +
                ", deviceCount=" + deviceCount +
                ", serverChiJiuHuaIndex=" + serverChiJiuHuaIndex +
                ", devicePurpose='" + devicePurpose + '\'' +
                ", isMasterControl=" + isMasterControl +
                ", purposeId='" + purposeId + '\'' +
                ", mMacId='" + mMacId + '\'' +
                ", isRollBack=" + isRollBack +
                ", isAssociated=" + isAssociated +
                ", controlledLogic=" + controlledLogic +
                ", deviceNetworkType=" + deviceNetworkType +
                ", setTemp=" + setTemp +
                ", isDopen=" + isDopen +
                ", isMesh='" + isMesh + '\'' +
                ", firmMark='" + firmMark + '\'' +
                ", linkTaskState=" + linkTaskState +
                ", relevanceTaskState=" + relevanceTaskState +
                ", localDataState=" + localDataState +
                ", roomTemperature='" + roomTemperature + '\'' +
                '}';
    }
}
