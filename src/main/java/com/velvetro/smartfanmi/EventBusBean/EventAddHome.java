/*
 * Mutable holder for room and home values. Each constructor fills a different subset of fields and
 * leaves the rest null until a setter is called. The two-string constructor carries a default
 * first room and hoomName, and the four-string one carries the switch, return, add and
 * current-pager values.
 */
package com.velvetro.smartfanmi.EventBusBean;

import com.velvetro.smartfanmi.bean.FanmiHome;

public class EventAddHome {


    private String switchRoom;
    private String returnRoom;
    private String addHome;
    private String currentPager;
    /**
     *添加默认房间。
     */
    private String defaultFirstRoom;
    /**
     *首房间。
     */
    private String hoomName;
    private String roomName;
    /**
     *添加用户的第一个房间。只提供默认房间信息。
     */
    private FanmiHome fanmiHome;

    /**
     * Leaves switchRoom, returnRoom, addHome, currentPager and fanmiHome null.
     */
    public EventAddHome(String defaultFirstRoom, String hoomName) {
        this.defaultFirstRoom = defaultFirstRoom;
        this.hoomName = hoomName;
    }

    /**
     * Leaves defaultFirstRoom, hoomName and fanmiHome null.
     */
    public EventAddHome(String switchRoom, String returnRoom, String addHome, String currentPager) {
        this.switchRoom = switchRoom;
        this.returnRoom = returnRoom;
        this.addHome = addHome;
        this.currentPager = currentPager;
    }

    public String getSwitchRoom() {
        return switchRoom;
    }

    public void setSwitchRoom(String switchRoom) {
        this.switchRoom = switchRoom;
    }

    public String getReturnRoom() {
        return returnRoom;
    }

    public void setReturnRoom(String returnRoom) {
        this.returnRoom = returnRoom;
    }

    public String getAddHome() {
        return addHome;
    }

    public void setAddHome(String addHome) {
        this.addHome = addHome;
    }

    public String getCurrentPager() {
        return currentPager;
    }

    public void setCurrentPager(String currentPager) {
        this.currentPager = currentPager;
    }

    public String getDefaultFirstRoom() {
        return defaultFirstRoom;
    }

    public void setDefaultFirstRoom(String defaultFirstRoom) {
        this.defaultFirstRoom = defaultFirstRoom;
    }

    public String getHoomName() {
        return hoomName;
    }

    public void setHoomName(String hoomName) {
        this.hoomName = hoomName;
    }

    public FanmiHome getFanmiHome() {
        return fanmiHome;
    }

    public void setFanmiHome(FanmiHome fanmiHome) {
        this.fanmiHome = fanmiHome;
    }

    /**
     * Lists every field, printing unset ones as "null" and fanmiHome through its own toString.
     */
    @Override
    public String toString() {
        return "EventAddHome{" +
                "switchRoom='" + switchRoom + '\'' +
                ", returnRoom='" + returnRoom + '\'' +
                ", addHome='" + addHome + '\'' +
                ", currentPager='" + currentPager + '\'' +
                ", defaultFirstRoom='" + defaultFirstRoom + '\'' +
                ", hoomName='" + hoomName + '\'' +
                ", roomName='" + roomName + '\'' +
                ", fanmiHome=" + fanmiHome +
                '}';
    }
}
