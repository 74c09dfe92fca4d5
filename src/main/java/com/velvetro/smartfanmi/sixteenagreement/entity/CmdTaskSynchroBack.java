/*
 * Reply holder for task synchronization: result and state codes, set and power values, on/off and
 * isTask flags, temp, controlLoca, a firmware string and a two-part command id. Setters store
 * values unchanged, getters return them, and nothing is derived. toString builds a one-line
 * JSON-style object with the command id first.
 */
package com.velvetro.smartfanmi.sixteenagreement.entity;

/**
 * description：任务同步返回实体类
 */
public class CmdTaskSynchroBack {
    private Byte resultCode;//返回码
    private Byte taskState;//状态码
    private Short setValue;
    private Byte index;
    /**
     * power is a Short, so readings above 32767 wrap when cast; for example 33000 becomes -32536.
     */
    private Short power;
    private Byte onoff;
    private Byte isTask;
    private Byte temp;
    private Byte controlLoca;
    private String firmware;
    /**
     * cmdId1 and cmdId2 have package access, so other classes in this package can read or write
     * them directly, bypassing the accessors.
     */
    Integer cmdId1;
    Short cmdId2;

    public Byte getResultCode() {
        return resultCode;
    }

    public void setResultCode(Byte resultCode) {
        this.resultCode = resultCode;
    }

    public Byte getTaskState() {
        return taskState;
    }

    public void setTaskState(Byte taskState) {
        this.taskState = taskState;
    }

    public Short getSetValue() {
        return setValue;
    }

    public void setSetValue(Short setValue) {
        this.setValue = setValue;
    }

    public Byte getIndex() {
        return index;
    }

    public void setIndex(Byte index) {
        this.index = index;
    }

    public Short getPower() {
        return power;
    }

    public void setPower(Short power) {
        this.power = power;
    }

    public Byte getOnoff() {
        return onoff;
    }

    public void setOnoff(Byte onoff) {
        this.onoff = onoff;
    }

    public Byte getIsTask() {
        return isTask;
    }

    public void setIsTask(Byte isTask) {
        this.isTask = isTask;
    }

    public Byte getTemp() {
        return temp;
    }

    public void setTemp(Byte temp) {
        this.temp = temp;
    }

    public Byte getControlLoca() {
        return controlLoca;
    }

    public void setControlLoca(Byte controlLoca) {
        this.controlLoca = controlLoca;
    }

    public String getFirmware() {
        return firmware;
    }

    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }

    public Integer getCmdId1() {
        return cmdId1;
    }

    public void setCmdId1(Integer cmdId1) {
        this.cmdId1 = cmdId1;
    }

    public Short getCmdId2() {
        return cmdId2;
    }

    public void setCmdId2(Short cmdId2) {
        this.cmdId2 = cmdId2;
    }

    @Override
    public String toString() {
        // The command id parts are printed before resultCode even though they are declared last,
        // so output order differs from field order. Only firmware is quoted, and unset numbers
        // print as a bare null.
        return "{" +
                "\"cmdId1\":" + cmdId1 +
                ",\"cmdId2\":" + cmdId2 +
                ",\"resultCode\":" + resultCode +
                ",\"taskState\":" + taskState +
                ",\"setValue\":" + setValue +
                ",\"index\":" + index +
                ",\"power\":" + power +
                ",\"onoff\":" + onoff +
                ",\"isTask\":" + isTask +
                ",\"temp\":" + temp +
                ",\"controlLoca\":" + controlLoca +
                ",\"firmware\":\"" + firmware + '\"' +
                '}';
    }
}
