/*
 * Serializable holder of a shopping type, fankeUserName, fankePwd and userID; the fields default
 * to 0 or null until set.
 */
package com.velvetro.smartfanmi.EventBusBean;

import java.io.Serializable;

/**
 * Implementing Serializable lets instances go through standard Java serialization, for example as
 * a Bundle or Intent extra.
 */
public class EventShopping implements Serializable {
    //商城类型：1为登录用户商城，0为登录大客户经理商城
    private int type;
    private String fankeUserName;
    private String fankePwd;
    private String userID;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFankeUserName() {
        return fankeUserName;
    }

    public void setFankeUserName(String fankeUserName) {
        this.fankeUserName = fankeUserName;
    }

    public String getFankePwd() {
        return fankePwd;
    }

    public void setFankePwd(String fankePwd) {
        this.fankePwd = fankePwd;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
