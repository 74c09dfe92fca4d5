/*
 * Holds twenty-four numbered temperature readings together with a max, a min, a date and a device
 * ID, all as strings. It carries no ORMLite annotations and does not extend BaseBean, so it is a
 * plain in-memory holder and not a table row. Values arrive either through the 24-argument
 * constructor or through the setters, and toString prints them all.
 */
package com.velvetro.smartfanmi.bean;

public class Temp{
    /**
     * tempvalue1 to tempvalue24 are numbered slots from 1 to 24; each is a String, so nothing here
     * parses a value or checks its range.
     */
    private String tempvalue1;
    private String tempvalue2;
    private String tempvalue3;
    private String tempvalue4;
    private String tempvalue5;
    private String tempvalue6;
    private String tempvalue7;
    private String tempvalue8;
    private String tempvalue9;
    private String tempvalue10;
    private String tempvalue11;
    private String tempvalue12;
    private String tempvalue13;
    private String tempvalue14;
    private String tempvalue15;
    private String tempvalue16;
    private String tempvalue17;
    private String tempvalue18;
    private String tempvalue19;
    private String tempvalue20;
    private String tempvalue21;
    private String tempvalue22;
    private String tempvalue23;
    private String tempvalue24;
    /**
     * maxtemp and mintemp are set only through their setters; nothing in this class derives them
     * from the twenty-four slots.
     */
    private String maxtemp;
    private String mintemp;
    /**
     * date and deviceID are set by neither constructor, only by setDate and setDeviceID.
     */
    private String date;
    private String deviceID;

    /**
     * Leaves all 28 fields null, so every value must come from the setters.
     */
    public Temp() {
    }

    /**
     * Assigns the slots in parameter order, the first argument to tempvalue1 and the 24th to
     * tempvalue24; after it returns, maxtemp, mintemp, date and deviceID are still null until
     * their setters are called.
     */
    public Temp(String tempvalue1, String tempvalue2, String tempvalue3, String tempvalue4, String tempvalue5, String tempvalue6, String tempvalue7, String tempvalue8, String tempvalue9, String tempvalue10, String tempvalue11, String tempvalue12, String tempvalue13, String tempvalue14, String tempvalue15, String tempvalue16, String tempvalue17, String tempvalue18, String tempvalue19, String tempvalue20, String tempvalue21, String tempvalue22, String tempvalue23, String tempvalue24) {
        this.tempvalue1 = tempvalue1;
        this.tempvalue2 = tempvalue2;
        this.tempvalue3 = tempvalue3;
        this.tempvalue4 = tempvalue4;
        this.tempvalue5 = tempvalue5;
        this.tempvalue6 = tempvalue6;
        this.tempvalue7 = tempvalue7;
        this.tempvalue8 = tempvalue8;
        this.tempvalue9 = tempvalue9;
        this.tempvalue10 = tempvalue10;
        this.tempvalue11 = tempvalue11;
        this.tempvalue12 = tempvalue12;
        this.tempvalue13 = tempvalue13;
        this.tempvalue14 = tempvalue14;
        this.tempvalue15 = tempvalue15;
        this.tempvalue16 = tempvalue16;
        this.tempvalue17 = tempvalue17;
        this.tempvalue18 = tempvalue18;
        this.tempvalue19 = tempvalue19;
        this.tempvalue20 = tempvalue20;
        this.tempvalue21 = tempvalue21;
        this.tempvalue22 = tempvalue22;
        this.tempvalue23 = tempvalue23;
        this.tempvalue24 = tempvalue24;
        this.maxtemp = maxtemp;
        this.mintemp = mintemp;
    }

    /**
     * Each slot getter returns the stored string unchanged, or null if it was never set.
     */
    public String getTempvalue1() {
        return tempvalue1;
    }

    /**
     * Each slot setter overwrites its slot only, so setting tempvalue1 leaves the other 23 slots
     * as they were.
     */
    public void setTempvalue1(String tempvalue1) {
        this.tempvalue1 = tempvalue1;
    }

    public String getTempvalue2() {
        return tempvalue2;
    }

    public void setTempvalue2(String tempvalue2) {
        this.tempvalue2 = tempvalue2;
    }

    public String getTempvalue3() {
        return tempvalue3;
    }

    public void setTempvalue3(String tempvalue3) {
        this.tempvalue3 = tempvalue3;
    }

    public String getTempvalue4() {
        return tempvalue4;
    }

    public void setTempvalue4(String tempvalue4) {
        this.tempvalue4 = tempvalue4;
    }

    public String getTempvalue5() {
        return tempvalue5;
    }

    public void setTempvalue5(String tempvalue5) {
        this.tempvalue5 = tempvalue5;
    }

    public String getTempvalue6() {
        return tempvalue6;
    }

    public void setTempvalue6(String tempvalue6) {
        this.tempvalue6 = tempvalue6;
    }

    public String getTempvalue7() {
        return tempvalue7;
    }

    public void setTempvalue7(String tempvalue7) {
        this.tempvalue7 = tempvalue7;
    }

    public String getTempvalue8() {
        return tempvalue8;
    }

    public void setTempvalue8(String tempvalue8) {
        this.tempvalue8 = tempvalue8;
    }

    public String getTempvalue9() {
        return tempvalue9;
    }

    public void setTempvalue9(String tempvalue9) {
        this.tempvalue9 = tempvalue9;
    }

    public String getTempvalue10() {
        return tempvalue10;
    }

    public void setTempvalue10(String tempvalue10) {
        this.tempvalue10 = tempvalue10;
    }

    public String getTempvalue11() {
        return tempvalue11;
    }

    public void setTempvalue11(String tempvalue11) {
        this.tempvalue11 = tempvalue11;
    }

    public String getTempvalue12() {
        return tempvalue12;
    }

    public void setTempvalue12(String tempvalue12) {
        this.tempvalue12 = tempvalue12;
    }

    public String getTempvalue13() {
        return tempvalue13;
    }

    public void setTempvalue13(String tempvalue13) {
        this.tempvalue13 = tempvalue13;
    }

    public String getTempvalue14() {
        return tempvalue14;
    }

    public void setTempvalue14(String tempvalue14) {
        this.tempvalue14 = tempvalue14;
    }

    public String getTempvalue15() {
        return tempvalue15;
    }

    public void setTempvalue15(String tempvalue15) {
        this.tempvalue15 = tempvalue15;
    }

    public String getTempvalue16() {
        return tempvalue16;
    }

    public void setTempvalue16(String tempvalue16) {
        this.tempvalue16 = tempvalue16;
    }

    public String getTempvalue17() {
        return tempvalue17;
    }

    public void setTempvalue17(String tempvalue17) {
        this.tempvalue17 = tempvalue17;
    }

    public String getTempvalue18() {
        return tempvalue18;
    }

    public void setTempvalue18(String tempvalue18) {
        this.tempvalue18 = tempvalue18;
    }

    public String getTempvalue19() {
        return tempvalue19;
    }

    public void setTempvalue19(String tempvalue19) {
        this.tempvalue19 = tempvalue19;
    }

    public String getTempvalue20() {
        return tempvalue20;
    }

    public void setTempvalue20(String tempvalue20) {
        this.tempvalue20 = tempvalue20;
    }

    public String getTempvalue21() {
        return tempvalue21;
    }

    public void setTempvalue21(String tempvalue21) {
        this.tempvalue21 = tempvalue21;
    }

    public String getTempvalue22() {
        return tempvalue22;
    }

    public void setTempvalue22(String tempvalue22) {
        this.tempvalue22 = tempvalue22;
    }

    public String getTempvalue23() {
        return tempvalue23;
    }

    public void setTempvalue23(String tempvalue23) {
        this.tempvalue23 = tempvalue23;
    }

    /**
     * The last numbered slot; there is no slot 25, and no getter takes an index, so a loop over
     * the slots must call each named getter in turn.
     */
    public String getTempvalue24() {
        return tempvalue24;
    }

    public void setTempvalue24(String tempvalue24) {
        this.tempvalue24 = tempvalue24;
    }

    /**
     * Returns whatever string was last given to setMaxtemp, or null.
     */
    public String getMaxtemp() {
        return maxtemp;
    }

    public void setMaxtemp(String maxtemp) {
        this.maxtemp = maxtemp;
    }

    /**
     * Returns whatever string was last given to setMintemp, or null.
     */
    public String getMintemp() {
        return mintemp;
    }

    public void setMintemp(String mintemp) {
        this.mintemp = mintemp;
    }

    /**
     * The date is kept as a free-form string, with no parsing or format check.
     */
    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    /**
     * Note the capital ID in this name, unlike deviceId in the other beans.
     */
    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    @Override
    public String toString() {
        // Prints every field in declaration order, each value in single quotes; an unset field
        // shows as 'null', e.g. a new Temp() prints tempvalue1='null' through deviceID='null'.
        return "Temp{" +
                "tempvalue1='" + tempvalue1 + '\'' +
                ", tempvalue2='" + tempvalue2 + '\'' +
                ", tempvalue3='" + tempvalue3 + '\'' +
                ", tempvalue4='" + tempvalue4 + '\'' +
                ", tempvalue5='" + tempvalue5 + '\'' +
                ", tempvalue6='" + tempvalue6 + '\'' +
                ", tempvalue7='" + tempvalue7 + '\'' +
                ", tempvalue8='" + tempvalue8 + '\'' +
                ", tempvalue9='" + tempvalue9 + '\'' +
                ", tempvalue10='" + tempvalue10 + '\'' +
                ", tempvalue11='" + tempvalue11 + '\'' +
                ", tempvalue12='" + tempvalue12 + '\'' +
                ", tempvalue13='" + tempvalue13 + '\'' +
                ", tempvalue14='" + tempvalue14 + '\'' +
                ", tempvalue15='" + tempvalue15 + '\'' +
                ", tempvalue16='" + tempvalue16 + '\'' +
                ", tempvalue17='" + tempvalue17 + '\'' +
                ", tempvalue18='" + tempvalue18 + '\'' +
                ", tempvalue19='" + tempvalue19 + '\'' +
                ", tempvalue20='" + tempvalue20 + '\'' +
                ", tempvalue21='" + tempvalue21 + '\'' +
                ", tempvalue22='" + tempvalue22 + '\'' +
                ", tempvalue23='" + tempvalue23 + '\'' +
                ", tempvalue24='" + tempvalue24 + '\'' +
                ", maxtemp='" + maxtemp + '\'' +
                ", mintemp='" + mintemp + '\'' +
                ", date='" + date + '\'' +
                ", deviceID='" + deviceID + '\'' +
                '}';
    }
}
