/*
 * Maps one ORMLite row of tb_redevice linking a user to a home, with that member's level, phone,
 * nickname, photo address and room. Serializable lets a whole row, generated id included, go
 * through Java serialization; columns take their field names.
 */
package com.velvetro.smartfanmi.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A member of a home and the level granted to them (homeJurisdiction 1 master, 2 manager, 3 user),
 * as ReDeviceDao queries it.
 */
@DatabaseTable(tableName = "tb_redevice")
public class ReDevice implements Serializable {
    @DatabaseField(generatedId=true)
    private int id;
    @DatabaseField
    private String userId;
    @DatabaseField
    private String homeId;
    /**
     * Primitive int, so a row whose level was never set holds 0, which is none of the levels 1 to
     * 3.
     */
    @DatabaseField
    private int homeJurisdiction;
    @DatabaseField
    private String phone;
    /**
     * Nickname and photo address have getters only here; they are filled from the table when
     * ORMLite loads a row.
     */
    @DatabaseField
    private String userNick;
    @DatabaseField
    private String photoUrl;
    /**
     * Room id and name are separate columns, and nothing here keeps them consistent.
     */
    @DatabaseField
    private String roomId;
    @DatabaseField
    private String roomName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getHomeId() {
        return homeId;
    }

    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public int getHomeJurisdiction() {
        return homeJurisdiction;
    }

    public void setHomeJurisdiction(int homeJurisdiction) {
        this.homeJurisdiction = homeJurisdiction;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getUserNick() {
        return userNick;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }
}
