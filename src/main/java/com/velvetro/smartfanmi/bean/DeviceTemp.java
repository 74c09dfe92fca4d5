/*
 * Maps one row of tb_temp_history through ORMLite: a device sid, twenty-four separate text slots
 * for temperature readings, a max, a min and a TempDate string. Records are built either through
 * the full constructor or by ORMLite through the package-private no-argument constructor and the
 * setters. Instances order themselves by the last two characters of TempDate read as a number, so
 * a list of them can be sorted through Comparable once every TempDate is set.
 */
package com.velvetro.smartfanmi.bean;

import com.velvetro.smartfanmi.utils.StringUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_temp_history")
public class DeviceTemp extends BaseBean implements Comparable<DeviceTemp> {
    /**
     * Package visibility lets ORMLite create an empty object and fill its columns when reading a
     * row; code outside this package has to use the full constructor.
     */
    DeviceTemp() {
    }

    /**
     * While the value is still 0, ORMLite generates the key on insert; because
     * allowGeneratedIdInsert is on, a non-zero id set through setId before insert is written as
     * given.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private int id;

    @DatabaseField
    private String deviceSid;

    /**
     * Every one of the twenty-four slots is a String column with its own getter and setter, so
     * callers must parse a slot before doing any arithmetic with it.
     */
    @DatabaseField
    private String tempvalue1;

    @DatabaseField
    private String tempvalue2;

    @DatabaseField
    private String tempvalue3;

    @DatabaseField
    private String tempvalue4;

    @DatabaseField
    private String tempvalue5;

    @DatabaseField
    private String tempvalue6;

    @DatabaseField
    private String tempvalue7;

    @DatabaseField
    private String tempvalue8;

    @DatabaseField
    private String tempvalue9;

    @DatabaseField
    private String tempvalue10;

    @DatabaseField
    private String tempvalue11;

    @DatabaseField
    private String tempvalue12;

    @DatabaseField
    private String tempvalue13;

    @DatabaseField
    private String tempvalue14;

    @DatabaseField
    private String tempvalue15;

    @DatabaseField
    private String tempvalue16;

    @DatabaseField
    private String tempvalue17;

    @DatabaseField
    private String tempvalue18;

    @DatabaseField
    private String tempvalue19;

    @DatabaseField
    private String tempvalue20;

    @DatabaseField
    private String tempvalue21;

    @DatabaseField
    private String tempvalue22;

    @DatabaseField
    private String tempvalue23;

    @DatabaseField
    private String tempvalue24;

    /**
     * Stored on its own: nothing in this class derives maxtemp or mintemp from the twenty-four
     * slots, so each holds whatever its creator passed in.
     */
    @DatabaseField
    private String maxtemp;

    @DatabaseField
    private String mintemp;

    /**
     * ORMLite takes the column name from the field name by default, so renaming this field renames
     * the column. compareTo reads its last two characters, so it must be at least two characters
     * long whenever records are sorted.
     */
    @DatabaseField
    private String TempDate;

    /**
     * Arguments follow field order: device sid, slots 1 to 24, max, min, date. All are String, so
     * two swapped arguments still compile. id stays 0 here, so ORMLite generates it on insert.
     */
    public DeviceTemp(String deviceSid, String tempvalue1, String tempvalue2, String tempvalue3, String tempvalue4, String tempvalue5, String tempvalue6, String tempvalue7, String tempvalue8, String tempvalue9, String tempvalue10, String tempvalue11, String tempvalue12, String tempvalue13, String tempvalue14, String tempvalue15, String tempvalue16, String tempvalue17, String tempvalue18, String tempvalue19, String tempvalue20, String tempvalue21, String tempvalue22, String tempvalue23, String tempvalue24, String maxtemp, String mintemp, String TempDate) {
        this.deviceSid = deviceSid;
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
        this.TempDate = TempDate;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDeviceSid() {
        return deviceSid;
    }

    public void setDeviceSid(String deviceSid) {
        this.deviceSid = deviceSid;
    }

    /**
     * Returns the same field as getTempvalue1, the first slot, not any summary of the twenty-four.
     */
    public String getTempvalue() {
        return tempvalue1;
    }


    public String getTempDate() {
        return TempDate;
    }

    /**
     * Changing the date after a list has been sorted leaves that list out of order until it is
     * sorted again.
     */
    public void setTempDate(String tempDate) {
        TempDate = tempDate;
    }

    public String getTempvalue1() {
        return tempvalue1;
    }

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

    public String getTempvalue24() {
        return tempvalue24;
    }

    public void setTempvalue24(String tempvalue24) {
        this.tempvalue24 = tempvalue24;
    }

    public String getMaxtemp() {
        return maxtemp;
    }

    public void setMaxtemp(String maxtemp) {
        this.maxtemp = maxtemp;
    }

    public String getMintemp() {
        return mintemp;
    }

    public void setMintemp(String mintemp) {
        this.mintemp = mintemp;
    }

    /**
     * Orders records by the number in the last two characters of TempDate, lowest first. For
     * suffixes 14 and 09, if StringUtils.toInt reads them as 14 and 9, the result is 14 - 9 = 5,
     * so this record sorts after the other; equal suffixes give 0.
     */
    @Override
    public int compareTo(DeviceTemp other) {
        // A null TempDate on either side throws NullPointerException, and one shorter than two
        // characters throws StringIndexOutOfBoundsException from substring.
        int hour1 = StringUtils.toInt(TempDate.substring(TempDate.length() - 2, TempDate.length()));
        int hour2 = StringUtils.toInt(other.getTempDate().substring(other.getTempDate().length() - 2, other.getTempDate().length()));
        return hour1 - hour2;
    }
}
