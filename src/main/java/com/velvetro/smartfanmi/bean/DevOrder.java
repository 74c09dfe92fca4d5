/*
 * Stores records in tb_DOrder through ORMLite: serial and user IDs, start and end acknowledgement
 * codes, start, close and display times, cycle, limit, control and shift values, text fields named
 * for air temperature, wind level and direction, switch and mode, plus a raw command string. All
 * of these are text except the generated key and localDataState. No field sets a column name, so
 * each column is named after its Java field and renaming one changes the schema. BaseBean makes
 * instances Serializable.
 */
package com.velvetro.smartfanmi.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

//通过注解,指定表名为tb_DOrder
@DatabaseTable(tableName = "tb_DOrder")
public class DevOrder extends BaseBean{
    //通过注解,指定名为ID的字段，一个表中最多且必须有一个字段作为ID，且类型为int型
    //通过注解,指定该字段为自增型（allowGeneratedIdInsert,属性是否可以指定Id的值，
    //generatedId属性是否自增）
    @DatabaseField(generatedId = true,allowGeneratedIdInsert = true)
    private int Id;

    /**
     * The dev number.
     * 序列号
     */
    @DatabaseField
    private String devNum;

    /**
     *  用户Id
     */
    @DatabaseField
    private String userId;

    /**
     * The Start ack.
     * 开启设备的返回码
     */
    @DatabaseField
    private String startAck;

    /**
     * The End ack.
     * 关闭设备的返回码
     */
    @DatabaseField
    private String endAck;

    /**
     * The Start time.
     * 开始时间
     */
    @DatabaseField
    private String startTime;

    /**
     * The Close time.
     * 关闭时间
     */
    @DatabaseField
    private String closeTime;

    /**
     * The Cycle flag.
     * 循环
     */
    @DatabaseField
    private String cycleFlag;

    /**
     * The Limit value.
     * 限时阈值
     */
    @DatabaseField
    private String limitValue;

    /**
     * The ctrlItem.
     * 控制项
     */
    @DatabaseField
    private String ctrlItem;


    /**
     * The shift value.
     * 移位

     */
    @DatabaseField
    private String shiftValue;

    /**
     * The Master dev number.
     */
    @DatabaseField
    private String masterDevNum;

    /**
     * The task id.
     */
    @DatabaseField
    private String taskId;

    /**
     * 显示的时间
     */
    @DatabaseField
    private String time;


    /**
     * 显示发送关闭的时间
     */
    @DatabaseField
    private String closeShowTime;

    /**
     * The Start show time.
     */
    @DatabaseField
    private String startShowTime;

    /**
     * These climate fields are strings as well, so a numeric value such as a temperature arrives
     * and leaves as text and needs parsing before arithmetic.
     */
    @DatabaseField
    private String airTemp;
    @DatabaseField
    private String windyLevel;
    @DatabaseField
    private String windyManualDirection;
    @DatabaseField
    private String windyAutomaticDirection;
    @DatabaseField
    private String airSwitch;
    @DatabaseField
    private String airModel;
    @DatabaseField
    private String type;

    /**
     * 命令的字符串
     */
    @DatabaseField
    private String commandString;

    /**
     * The column is named cDevIndex, matching the field name exactly including the lowercase c.
     */
    @DatabaseField
    private String cDevIndex;

    /**
     * The only int column besides the key; an object never given a value stores 0.
     */
    @DatabaseField
    private int localDataState;

    public String getAirTemp() {
        return airTemp;
    }

    public void setAirTemp(String airTemp) {
        this.airTemp = airTemp;
    }

    public String getWindyLevel() {
        return windyLevel;
    }

    public void setWindyLevel(String windyLevel) {
        this.windyLevel = windyLevel;
    }

    public String getWindyManualDirection() {
        return windyManualDirection;
    }

    public void setWindyManualDirection(String windyManualDirection) {
        this.windyManualDirection = windyManualDirection;
    }

    public String getWindyAutomaticDirection() {
        return windyAutomaticDirection;
    }

    public void setWindyAutomaticDirection(String windyAutomaticDirection) {
        this.windyAutomaticDirection = windyAutomaticDirection;
    }

    public String getAirSwitch() {
        return airSwitch;
    }

    public void setAirSwitch(String airSwitch) {
        this.airSwitch = airSwitch;
    }

    public String getAirModel() {
        return airModel;
    }

    public void setAirModel(String airModel) {
        this.airModel = airModel;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * getctrlItem and getCtrlItem, like their setters, read and write the same ctrlItem field, so
     * either pair can be used; ORMLite reads fields directly and ignores these method names.
     */
    public String getctrlItem() {
        return ctrlItem;
    }

    public void setctrlItem(String ctrlItem) {
        this.ctrlItem = ctrlItem;
    }

    public String getcycleFlag() {
        return cycleFlag;
    }

    public void setcycleFlag(String cycleFlag) {
        this.cycleFlag = cycleFlag;
    }

    public String getDevNum() {
        return devNum;
    }

    public void setDevNum(String devNum) {
        this.devNum = devNum;
    }

    /**
     * limitValue and shiftValue are strings, so any numeric meaning must be parsed by the caller.
     */
    public String getLimitValue() {
        return limitValue;
    }

    public void setLimitValue(String limitValue) {
        this.limitValue = limitValue;
    }

    /**
     * Stored as text alongside devNum; this class sets up no relation between the two serial
     * columns.
     */
    public String getMasterDevNum() {
        return masterDevNum;
    }

    public void setMasterDevNum(String masterDevNum) {
        this.masterDevNum = masterDevNum;
    }

    public String getshiftValue() {
        return shiftValue;
    }

    public void setshiftValue(String shiftValue) {
        this.shiftValue = shiftValue;
    }

    /**
     * Start and end acknowledgement codes are stored as text, and this class does not compare or
     * validate them.
     */
    public String getStartAck() {
        return startAck;
    }

    public void setStartAck(String startAck) {
        this.startAck = startAck;
    }

    public String getEndAck() {
        return endAck;
    }

    public void setEndAck(String endAck) {
        this.endAck = endAck;
    }

    /**
     * startTime and closeTime are separate columns from the display strings time, startShowTime
     * and closeShowTime; nothing here derives one from another, so callers must set each.
     */
    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCloseTime() {
        return closeTime;
    }

    public void setCloseTime(String closeTime) {
        this.closeTime = closeTime;
    }

    public String getCloseShowTime() {
        return closeShowTime;
    }

    public void setCloseShowTime(String closeShowTime) {
        this.closeShowTime = closeShowTime;
    }

    public String getStartShowTime() {
        return startShowTime;
    }

    public void setStartShowTime(String startShowTime) {
        this.startShowTime = startShowTime;
    }

    /**
     * Returned exactly as stored; the class neither builds nor parses the command text.
     */
    public String getCommandString() {
        return commandString;
    }

    public void setCommandString(String commandString) {
        this.commandString = commandString;
    }

    /**
     * Reads 0 until ORMLite inserts the row and copies the generated key back into this object.
     */
    public int getId() {
        return Id;
    }

    /**
     * A nonzero value set before insert is written as the key, since generated-ID insertion is
     * allowed; 0 leaves generation to the database.
     */
    public void setId(int id) {
        Id = id;
    }

    public String getCtrlItem() {
        return ctrlItem;
    }

    public void setCtrlItem(String ctrlItem) {
        this.ctrlItem = ctrlItem;
    }

    public String getcDevIndex() {
        return cDevIndex;
    }

    public void setcDevIndex(String cDevIndex) {
        this.cDevIndex = cDevIndex;
    }

    public int getLocalDataState() {
        return localDataState;
    }

    /**
     * Any int is accepted; no range is enforced.
     */
    public void setLocalDataState(int localDataState) {
        this.localDataState = localDataState;
    }
}
