/*
 * Mutable holder for a remote-control group lookup: group index, group front index, remote name
 * and unique code. All four are strings that stay null until set, because only the default
 * constructor exists. Each field is read and written only through its plain getter and setter.
 */
package com.velvetro.smartfanmi.EventBusBean;

/**
 * 用于获取远程控制名字
 */

public class EventGetRemoteName {
    //    查询是否存在事件,以通过组来确定
    private String groupIndex;
    //    组编号
    private String groupFrontIndex;
    //    远程控制组名
    private String remoteName;
    //    遥控器唯一识别码
    private String uniqueCode;

    public String getGroupIndex() {
        return groupIndex;
    }

    public void setGroupIndex(String groupIndex) {
        this.groupIndex = groupIndex;
    }

    public String getGroupFrontIndex() {
        return groupFrontIndex;
    }

    public void setGroupFrontIndex(String groupFrontIndex) {
        this.groupFrontIndex = groupFrontIndex;
    }

    public String getRemoteName() {
        return remoteName;
    }

    public void setRemoteName(String remoteName) {
        this.remoteName = remoteName;
    }

    public String getUniqueCode() {
        return uniqueCode;
    }

    public void setUniqueCode(String uniqueCode) {
        this.uniqueCode = uniqueCode;
    }
}
