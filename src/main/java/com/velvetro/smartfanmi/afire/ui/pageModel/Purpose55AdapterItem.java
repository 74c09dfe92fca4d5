/*
 * Plain data holder for one room row: a room name, an integer task state and progress value, and
 * left and right label texts, each read and written through its own getter and setter with no
 * checks.
 */
package com.velvetro.smartfanmi.afire.ui.pageModel;

/**
 * 位置房间状态entity
 */

public class Purpose55AdapterItem {

    private String roomName;
    /**
     * Kept exactly as set, with no range enforced here; unset ints read as 0 and unset strings as
     * null.
     */
    private int taskState;
    private int progressValue;
    private String leftText;
    private String rightText;

    /**
     * 位置房间属性
     */
    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    /**
     * 状态属性
     */
    public int getTaskState() {
        return taskState;
    }

    public void setTaskState(int taskState) {
        this.taskState = taskState;
    }

    /**
     * 进度属性
     */
    public int getProgressValue() {
        return progressValue;
    }

    public void setProgressValue(int progressValue) {
        this.progressValue = progressValue;
    }

    /**
     * 左侧文本
     */
    public String getLeftText() {
        return leftText;
    }

    public void setLeftText(String leftText) {
        this.leftText = leftText;
    }

    /**
     * 右侧文本
     */
    public String getRightText() {
        return rightText;
    }

    public void setRightText(String rightText) {
        this.rightText = rightText;
    }
}
