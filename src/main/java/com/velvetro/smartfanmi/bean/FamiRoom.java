/*
 * Maps one room row of tb_famiroom through ORMLite: name, image url, room id, level and parent id,
 * text values for several air and light readings, a sort number and a local state flag. Both
 * constructors leave Id at 0, so ORMLite generates it on insert. compareTo sorts rooms by sortNum
 * in ascending order.
 */
package com.velvetro.smartfanmi.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_famiroom")
public class FamiRoom extends BaseBean implements Comparable<FamiRoom>{
    public int getLocalDataState() {
        return localDataState;
    }

    public void setLocalDataState(int localDataState) {
        this.localDataState = localDataState;
    }

    @DatabaseField(generatedId=true,allowGeneratedIdInsert = true)
	private int Id;

    /**
     * Public and also reachable through getRoomName and setRoomName; both routes write the same
     * column.
     */
    @DatabaseField
	public String RoomName;

    @DatabaseField
	private String RImgUrl;

    @DatabaseField
	private String RoomId;

    @DatabaseField
	private int RoomLevel;

    @DatabaseField
	private String RoomPid;
    @DatabaseField
    private String TempData;

    @DatabaseField
    private String HumData;

    @DatabaseField
    private String BriData;

    /**
     * The reading columns hold strings, so callers must parse them before comparing or computing
     * with them.
     */
    @DatabaseField
    private String PM2Data;

    @DatabaseField
    private String TVOC;

    @DatabaseField
    private String AIQ;

    /**
     * An unset sortNum is 0, so such rooms sort before any room with a positive number.
     */
    @DatabaseField
    private int sortNum;

    /**
     * Stored as a plain int column; in this class only its getter and setter at the top touch it.
     */
    @DatabaseField
    private int localDataState;

	public FamiRoom(){
		super();
	}

    public FamiRoom(String RoomName){
        super();
        this.RoomName = RoomName;
    }

	public int getRoomLevel() {
		return RoomLevel;
	}

	public void setRoomLevel(int roomLevel) {
		RoomLevel = roomLevel;
	}

	public String getRoomPid() {
		return RoomPid;
	}

	public void setRoomPid(String roomPid) {
		RoomPid = roomPid;
	}

	public String getRoomId() {
		return RoomId;
	}

	public void setRoomId(String roomId) {
		RoomId = roomId;
	}

	public String getRoomName() {
		return RoomName;
	}

	public void setRoomName(String roomName) {
		RoomName = roomName;
	}

	public String getRImgUrl() {
		return RImgUrl;
	}

	public void setRImgUrl(String rImgUrl) {
		RImgUrl = rImgUrl;
	}
	public String getTempData() {
		return TempData;
	}

	public void setTempData(String tempData) {
		TempData = tempData;
	}

	public String getHumData() {
		return HumData;
	}

	public void setHumData(String humData) {
		HumData = humData;
	}

	public String getBriData() {
		return BriData;
	}

	public void setBriData(String briData) {
		BriData = briData;
	}

	public String getPM2Data() {
		return PM2Data;
	}

	public void setPM2Data(String pM2Data) {
		PM2Data = pM2Data;
	}

	public String getTVOC() {
		return TVOC;
	}

	public void setTVOC(String tVOC) {
		TVOC = tVOC;
	}

	public String getAIQ() {
		return AIQ;
	}

	public void setAIQ(String aIQ) {
		AIQ = aIQ;
	}

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

    public int getSortNum() {
        return sortNum;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }

    /**
     * Ascending: a room with 2 compared with one with 5 gives 2 - 5 = -3, so it comes first. Equal
     * numbers give 0, which leaves their relative order to the sort in use.
     */
    @Override
    public int compareTo(FamiRoom another) {
        return this.sortNum-another.sortNum;
    }
}
