/*
 * Carries one infrared command row in memory: its line number, temperature, fan level and
 * direction, sweep flag, power switch, key value, mode, unique code, controller code and an extra
 * index, all held as Strings. It has no ORMLite annotations, so nothing in it is persisted. Fields
 * are filled either all at once through the eleven-argument constructor or one by one through
 * setters.
 */
package com.velvetro.smartfanmi.bean;

/**
 * 红外命令行
 */
public class RedCodeBean {

    /**
     * 行号（可用于修改红外命令）
     */
    String lineNumber;

    /**
     * 内部温度
     */
    String temp;

    /**
     * 风速等级
     * 风   速  0=自动
     *         1=第1档
     *         2=第2档
     */
    String windyLev;

    /**
     * 风扇扇页方向
     * 01=上下摆风 02=左右摆风
     */
    String windy;

    /**
     * 字符串类型   是否扫风
     */
    String autowindy;

    /**
     * 开关 1=开、0==关
     */
    String onOff;

    /**
     * 字符串类型 获取的按钮值
     */
    String keyValue;

    /**
     * 空调模式：1=自动，2=制冷，3 =抽湿，4=制热，5=送风
     */
    String model;

    /**
     * 原处理的红外数据唯一码(不要随便修改了,起意匹配有关)
     */
    String unique;

    /**
     * 空调的控制器码
     */
    String uniqueCode;

    /**
     * 非必要字节(直接在后面添加就行)
     */
    String Ir_index;


    /**
     * Leaves every field null, so callers must set each value they later read.
     */
    public RedCodeBean() {
    }

    /**
     * All eleven parameters are Strings taken by position, so swapping two, such as temp and
     * windyLev, still compiles and stores each value in the other's field.
     */
    public RedCodeBean(String lineNumber, String temp, String windyLev, String windy, String autowindy, String onOff, String keyValue, String model, String unique, String uniqueCode, String ir_index) {
        this.lineNumber = lineNumber;
        this.temp = temp;
        this.windyLev = windyLev;
        this.windy = windy;
        this.autowindy = autowindy;
        this.onOff = onOff;
        this.keyValue = keyValue;
        this.model = model;
        this.unique = unique;
        this.uniqueCode = uniqueCode;
        Ir_index = ir_index;
    }


    /**
     * Sets Ir_index.
     *
     * @param ir_index the Ir_index
     */
    public void setIr_index(String ir_index) {
        // The field starts with a capital I, so it differs from the parameter ir_index and needs
        // no this. prefix.
        Ir_index = ir_index;
    }

    /**
     * Fields have package access, so classes in this package can read or change them without going
     * through these accessors.
     */
    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public String getWindy() {
        return windy;
    }

    public void setWindy(String windy) {
        this.windy = windy;
    }

    public String getAutowindy() {
        return autowindy;
    }

    public void setAutowindy(String autowindy) {
        this.autowindy = autowindy;
    }

    public String getOnOff() {
        return onOff;
    }

    public void setOnOff(String onOff) {
        this.onOff = onOff;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getWindyLev() {
        return windyLev;
    }

    public void setWindyLev(String windyLev) {
        this.windyLev = windyLev;
    }

    public String getLineNumber() {
        return lineNumber;
    }

    public void setLineNumber(String lineNumber) {
        this.lineNumber = lineNumber;
    }

    public String getUniqueCode() {
        return uniqueCode;
    }

    public void setUniqueCode(String uniqueCode) {
        this.uniqueCode = uniqueCode;
    }

    public String getKeyValue() {
        return keyValue;
    }

    public void setKeyValue(String keyValue) {
        this.keyValue = keyValue;
    }

    public String getUnique() {
        return unique;
    }

    public void setUnique(String unique) {
        this.unique = unique;
    }

    public String getIr_index() {
        return Ir_index;
    }
}
