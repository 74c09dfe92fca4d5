/*
 * Mutable holder for a group edit request: the target controller's mac and home id, the group
 * number, the position, the action mode, the operated item and the on/off state. It has only plain
 * getters and setters and no toString, so printing an instance gives the default class-and-hash
 * text rather than the field values.
 */
package com.velvetro.smartfanmi.sixteenagreement.entity;

/**
 * Every field is a boxed type that starts as null, so unboxing an unset one into an int throws
 * NullPointerException. No setter checks the ranges noted beside the fields.
 */
public class CmdGroupEdit {
    private String mac;// 主单片机mac值
    private Integer homeId;// 主单片机所属的家庭id值
    private Integer groupNum;// 0--100 群组分组编号,100 预留管控管联动分组编号 6个字节
    private Integer controlLocate;// 管控位置，1&1--第一行第一个 1&2--第一行第二个 16&8--第二行第八个 6个字节
    private Integer actionMode;// 操作模式 1:添加 2:修改 3:删除 1个字节
    private Integer operateItem; // 操作项目 1:命令 2:名称 1个字节
    private Integer onoff; // 开关状态 1个字节

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public Integer getHomeId() {
        return homeId;
    }

    public void setHomeId(Integer homeId) {
        this.homeId = homeId;
    }

    public Integer getGroupNum() {
        return groupNum;
    }

    public void setGroupNum(Integer groupNum) {
        this.groupNum = groupNum;
    }

    public Integer getControlLocate() {
        return controlLocate;
    }

    public void setControlLocate(Integer controlLocate) {
        this.controlLocate = controlLocate;
    }

    public Integer getActionMode() {
        return actionMode;
    }

    public void setActionMode(Integer actionMode) {
        this.actionMode = actionMode;
    }

    public Integer getOperateItem() {
        return operateItem;
    }

    public void setOperateItem(Integer operateItem) {
        this.operateItem = operateItem;
    }

    public Integer getOnoff() {
        return onoff;
    }

    public void setOnoff(Integer onoff) {
        this.onoff = onoff;
    }
}
