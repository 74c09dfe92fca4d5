/*
 * Maps one ORMLite row of tb_famiuser: the account's ids and names, email, picture address, uuId,
 * chosen home, gesture lock and a flag, exposed through plain getters and setters. Every field is
 * a column, and ORMLite names each column after its field, so renaming a field also renames the
 * column that queries and raw SQL must use.
 */
package com.velvetro.smartfanmi.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * The signed-in user. FamiUserDao looks rows up by UserId and UserName and sets useHomeId by raw SQL
 * on tb_famiuser.
 */
@DatabaseTable(tableName = "tb_famiuser")
public class FanmiUser implements Serializable {
    /**
     * Generated by ORMLite on insert; stays 0 on an object not yet created in the table.
     */
    @DatabaseField(generatedId = true)
    private int id;
    @DatabaseField
    private String UserId;
    @DatabaseField
    private String UserName;
    @DatabaseField
    private String NickName;
    @DatabaseField
    private String UserEmail;
    @DatabaseField
    private String ImgURl;
    @DatabaseField
    private String uuId;
    @DatabaseField
    private String useHomeId;
    // the gesture lock pattern, null when none is set
    @DatabaseField
    private String lock;
    @DatabaseField
    private String flag;

    /**
     * ORMLite needs this no-argument constructor to build objects from query rows.
     */
    public FanmiUser() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getNickName() {
        return NickName;
    }

    public void setNickName(String nickName) {
        NickName = nickName;
    }

    /**
     * Email has a setter only here; the value is still stored in its column and filled when a row
     * is loaded.
     */
    public void setUserEmail(String userEmail) {
        UserEmail = userEmail;
    }

    public String getImgURl() {
        return ImgURl;
    }

    public void setImgURl(String imgURl) {
        ImgURl = imgURl;
    }

    public String getUuId() {
        return uuId;
    }

    public void setUuId(String uuId) {
        this.uuId = uuId;
    }

    public String getUseHomeId() {
        return useHomeId;
    }

    public void setUseHomeId(String useHomeId) {
        this.useHomeId = useHomeId;
    }

    public String getLock() {
        return lock;
    }

    public void setLock(String lock) {
        this.lock = lock;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }
}
