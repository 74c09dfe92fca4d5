/*
 * Plain in-memory holder for a title, an action address and an int check flag; it has no ORM
 * mapping and is not Serializable.
 */
package com.velvetro.smartfanmi.bean;

/**
 * 收藏设备的动作脚本
 *
 */
public class ColDeviceBean {
    private String useTitle;
    private String actionAddress;
    private int isCheck;

    /**
     * The only constructor needs all three values; isCheck accepts any int without validation.
     */
    public ColDeviceBean(String useTitle, String actionAddress, int isCheck) {
        this.useTitle = useTitle;
        this.actionAddress = actionAddress;
        this.isCheck = isCheck;
    }

    public String getUseTitle() {
        return useTitle;
    }

    public void setUseTitle(String useTitle) {
        this.useTitle = useTitle;
    }

    public String getActionAddress() {
        return actionAddress;
    }

    public void setActionAddress(String actionAddress) {
        this.actionAddress = actionAddress;
    }

    public int getIsCheck() {
        return isCheck;
    }

    public void setIsCheck(int isCheck) {
        this.isCheck = isCheck;
    }
}
