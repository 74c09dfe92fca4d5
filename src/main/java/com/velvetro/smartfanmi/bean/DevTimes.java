/*
 * Maps one row of the ORMLite table tb_DTimes, a timed task record for a device, onto a Java
 * object. ORMLite reads and writes the annotated fields by reflection, and callers use the getters
 * and setters. Apart from the generated integer key and localDataState, every column is a String,
 * so codes, temperatures and times are kept as text, and this class does no parsing or checking of
 * them. Column names default to the field names, so renaming a field changes the column it binds
 * to.
 */
package com.velvetro.smartfanmi.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * ORMLite creates and queries the table under this exact name, so changing it points the class at
 * a different table and the rows already stored under the old name are no longer read.
 */
@DatabaseTable(tableName = "tb_DTimes")
public class DevTimes extends BaseBean{

	/**
	 * With generatedId the database assigns the key on insert while Id is still 0.
	 * allowGeneratedIdInsert lets a row be inserted with a non-zero Id already set, and that value
	 * is kept instead of a generated one.
	 */
	@DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
	private int Id;
	@DatabaseField
	private String devNum;
	@DatabaseField
	private String cycleFlag;
	@DatabaseField
	private String limitValue;
	@DatabaseField
	private String ctrlItem;
	@DatabaseField
	private String shiftValue;
	@DatabaseField
	private String masterDevNum;
	@DatabaseField
	private String userId;
	@DatabaseField
	private String closeLimitValue; // 用于关闭任务语音控制的定时值（限定值） 用户调温调温这类语音控制的定时关闭
	@DatabaseField
	private String type;   // 场景类型
	@DatabaseField
	private String airStartTemp; // 温度开始值
	@DatabaseField
	private String airEndTemp;   // 温度结束值
	@DatabaseField
	private String windyLevel;     // 调风档位
	@DatabaseField
	private String windyManualDirection;   // 手动调风向
	@DatabaseField
	private String windyAutomaticDirection;    // 自动调风向
	@DatabaseField
	private String airModel;        // 空调模式
	@DatabaseField
	private String deviceCloseTime;    // 关闭的时间

	@DatabaseField
	private String deviceStartTime; // 开启的时间
	@DatabaseField
	private String closeAck;   // 后台设置定时关闭时发起的ACK事务（状态为“未执行”）
	@DatabaseField
	private String startAck;   // 后台设置定时开启时发起的ACK事务（状态为“未执行” ）
	@DatabaseField
	private String closeTaskId;      // 定时关闭的任务ID，对应后台生成的定时关闭任务ID
	@DatabaseField
	private String startTaskId;      // 定时开启的任务ID，对应后台生成的定时开启任务ID

	@DatabaseField
	private String cDevIndex ;    // 控制 设备的cDevIndex
	@DatabaseField
	private String deviceSId ;    // APP定时设备SID

	@DatabaseField
	private String weekLoop;   // 定时周期
	/** 定时任务的ID */
	@DatabaseField
	private String TimingId;

	@DatabaseField
	private String timesTaskState; // 定时任务状态,00表示执行中，01表示暂停，02表示关闭
	/**
	 * An int column, so a record built in code and never given a state reads as 0. Nothing here
	 * says which state 0 stands for.
	 */
	@DatabaseField
	private int localDataState; // 本地数据的状态


	public String getStartAck() {
		return startAck;
	}

	public void setStartAck(String startAck) {
		this.startAck = startAck;
	}

	public String getCloseAck() {
		return closeAck;
	}

	public void setCloseAck(String closeAck) {
		this.closeAck = closeAck;
	}

	public String getCloseLimitValue() {
		return closeLimitValue;
	}

	public void setCloseLimitValue(String closeLimitValue) {
		this.closeLimitValue = closeLimitValue;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAirStartTemp() {
		return airStartTemp;
	}

	public void setAirStartTemp(String airStartTemp) {
		this.airStartTemp = airStartTemp;
	}

	public String getAirEndTemp() {
		return airEndTemp;
	}

	public void setAirEndTemp(String airEndTemp) {
		this.airEndTemp = airEndTemp;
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

	public String getAirModel() {
		return airModel;
	}

	public void setAirModel(String airModel) {
		this.airModel = airModel;
	}

	public String getDeviceCloseTime() {
		return deviceCloseTime;
	}

	public void setDeviceCloseTime(String deviceCloseTime) {
		this.deviceCloseTime = deviceCloseTime;
	}

	public String getDeviceStartTime() {
		return deviceStartTime;
	}

	public void setDeviceStartTime(String deviceStartTime) {
		this.deviceStartTime = deviceStartTime;
	}

	/**
	 * ORMLite writes the generated key back into Id after a create, so a new record reads 0 until
	 * it has been inserted.
	 */
	public int getId() {
		return Id;
	}
	public void setId(int id) {
		Id = id;
	}
	public String getDevNum() {
		return devNum;
	}
	public void setDevNum(String devNum) {
		this.devNum = devNum;
	}
	public String getcycleFlag() {
		return cycleFlag;
	}
	public void setcycleFlag(String cycleFlag) {
		this.cycleFlag = cycleFlag;
	}
	public String getLimitValue() {
		return limitValue;
	}
	public void setLimitValue(String limitValue) {
		this.limitValue = limitValue;
	}
	public String getCtrlItem() {
		return ctrlItem;
	}
	public void setCtrlItem(String ctrlItem) {
		this.ctrlItem = ctrlItem;
	}
	/**
	 * getshiftValue/setshiftValue and getShiftValue/setShiftValue further down read and write the
	 * same shiftValue field. A value set through either pair is therefore visible through both.
	 */
	public String getshiftValue() {
		return shiftValue;
	}
	public void setshiftValue(String shiftValue) {
		this.shiftValue = shiftValue;
	}
	public String getMasterDevNum() {
		return masterDevNum;
	}
	public void setMasterDevNum(String masterDevNum) {
		this.masterDevNum = masterDevNum;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getcDevIndex() {
		return cDevIndex;
	}

	public void setcDevIndex(String cDevIndex) {
		this.cDevIndex = cDevIndex;
	}
	
	public String getCloseTaskId() {
		return closeTaskId;
	}

	public void setCloseTaskId(String closeTaskId) {
		this.closeTaskId = closeTaskId;
	}
	
	public String getDeviceSId() {
		return deviceSId;
	}

	public void setDeviceSId(String deviceSId) {
		this.deviceSId = deviceSId;
	}

	/**
	 * Second accessor pair for shiftValue, sharing the field with the lowercase pair above, so
	 * both pairs must keep pointing at the same field.
	 */
	public String getShiftValue() {
		return shiftValue;
	}

	public void setShiftValue(String shiftValue) {
		this.shiftValue = shiftValue;
	}

	public String getStartTaskId() {
		return startTaskId;
	}

	public void setStartTaskId(String startTaskId) {
		this.startTaskId = startTaskId;
	}
	public String getWeekLoop() {
		return weekLoop;
	}

	public void setWeekLoop(String weekLoop) {
		this.weekLoop = weekLoop;
	}


	/**
	 * Reads the capitalized field TimingId, which is a separate column from closeTaskId and
	 * startTaskId.
	 */
	public String getTimingId() {
		return TimingId;
	}

	public void setTimingId(String timingId) {
		TimingId = timingId;
	}

	/**
	 * The state is stored as text, and the codes in the field comment are two-character strings.
	 * Compare with equals against "00" rather than parsing a number, because "0" and "00" are
	 * different values here.
	 */
	public String getTimesTaskState() {
		return timesTaskState;
	}

	public void setTimesTaskState(String timesTaskState) {
		this.timesTaskState = timesTaskState;
	}

	public int getLocalDataState() {
		return localDataState;
	}

	public void setLocalDataState(int localDataState) {
		this.localDataState = localDataState;
	}
}
