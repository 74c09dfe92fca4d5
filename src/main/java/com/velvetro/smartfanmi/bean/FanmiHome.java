/*
 * Maps one home row of tb_famihome through ORMLite: a network SSID and its password, home id,
 * parent id, name, address and image url, an owning user id, an int jurisdiction value, a current
 * mode string and a sort number. The column fields sit both above and below the accessors, and the
 * accessors only read and write them. compareTo sorts homes by sortNum from highest to lowest.
 */
package com.velvetro.smartfanmi.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_famihome")
public class FanmiHome extends BaseBean implements Comparable<FanmiHome>{
    @DatabaseField
    private String SSID;

    @DatabaseField
    private int sortNum;

    /**
     * Left at 0 until insert, when ORMLite generates it; a non-zero id set beforehand is kept
     * because allowGeneratedIdInsert is on.
     */
    @DatabaseField(generatedId=true,allowGeneratedIdInsert = true)
    private int Id;
	
	/**
	 * A plain int column; this class checks no range for it.
	 */
	@DatabaseField
	private int HomeJurisdiction;

	public FanmiHome() {
		super();
	}


    public String getSSID() {
        return SSID;
    }

    public void setSSID(String SSID) {
        this.SSID = SSID;
    }

    public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public int getHomeJurisdiction() {
		return HomeJurisdiction;
	}

	public void setHomeJurisdiction(int homeJurisdiction) {
		HomeJurisdiction = homeJurisdiction;
	}

	public String getHomePid() {
		return HomePid;
	}

	public void setHomePid(String homePid) {
		HomePid = homePid;
	}

	public String getHomeId() {
		return HomeId;
	}

	public void setHomeId(String homeId) {
		HomeId = homeId;
	}

	public String getHomeName() {
		return HomeName;
	}

	public void setHomeName(String homeName) {
		HomeName = homeName;
	}

	public String getHomePosition() {
		return HomePosition;
	}

	public void setHomePosition(String homePosition) {
		HomePosition = homePosition;
	}

	public String getHomeImgUrl() {
		return HomeImgUrl;
	}

	public void setHomeImgUrl(String homeImgUrl) {
		HomeImgUrl = homeImgUrl;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	@DatabaseField
	private String HomePid;//上级ID

	@DatabaseField
	private String HomeId;//家id

	@DatabaseField
	private String HomeName;//家名称

	@DatabaseField
	private String HomePosition;//家地址

	@DatabaseField
	private String HomeImgUrl;//家图片地址

	@DatabaseField
	private String userId;//用户ID

	@DatabaseField
	private String wifiPwd;//WiFi的密码

	@DatabaseField
	private String controlModel;//当前模式

	public String getWifiPwd() {
		return wifiPwd;
	}

	public void setWifiPwd(String wifiPwd) {
		this.wifiPwd = wifiPwd;
	}

	public String getControlModel() {
		return controlModel;
	}

	public void setControlModel(String controlModel) {
		this.controlModel = controlModel;
	}

    public int getSortNum() {
        return sortNum;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }

    /**
     * Descending: this home with 2 compared with one with 5 gives 5 - 2 = 3, so the home with 5
     * comes first. This is the reverse of FamiRoom's ascending order.
     */
    @Override
    public int compareTo(FanmiHome another) {
        return another.sortNum-this.sortNum;
    }
}
