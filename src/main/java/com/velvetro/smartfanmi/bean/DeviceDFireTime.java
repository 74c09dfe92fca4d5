/*
 * Holds one row of the ORMLite table tb_d_fire_time: for one device, identified by deviceSid, it
 * stores twenty-four numbered fire-time values plus max, min and sum values and a date string, all
 * as text. Rows are built either empty, for ORMLite to fill when reading, or all at once through
 * the full constructor. The class is Comparable, and compareTo orders rows by the last two
 * characters of fireTimeDate, so a sorted list runs by that two-character suffix. Nothing here
 * computes the max, min or sum from the twenty-four slots; they are stored as supplied.
 */
package com.velvetro.smartfanmi.bean;

import com.velvetro.smartfanmi.utils.StringUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_d_fire_time")
public class DeviceDFireTime extends BaseBean implements Comparable<DeviceDFireTime> {
    /**
     * Generated primary key: 0 on a new object and filled in by ORMLite on insert, unless the
     * caller has set a non-zero value, which allowGeneratedIdInsert lets through.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private int id;
    /**
     * Ties the row to a device; nothing here makes deviceSid unique, so several rows may share it.
     */
    @DatabaseField
    private String deviceSid;
    /**
     * First of twenty-four numbered slots, fireTime1 to fireTime24, each a separate text column
     * with its own accessor pair; there is no array or indexed access, so code that walks them
     * must call each getter by name.
     */
    @DatabaseField
    private String fireTime1;
    @DatabaseField
    private String fireTime2;
    @DatabaseField
    private String fireTime3;
    @DatabaseField
    private String fireTime4;

    @DatabaseField
    private String fireTime5;
    @DatabaseField
    private String fireTime6;
    @DatabaseField
    private String fireTime7;
    @DatabaseField
    private String fireTime8;
    @DatabaseField
    private String fireTime9;
    @DatabaseField
    private String fireTime10;
    @DatabaseField
    private String fireTime11;
    @DatabaseField
    private String fireTime12;
    @DatabaseField
    private String fireTime13;
    @DatabaseField
    private String fireTime14;
    @DatabaseField
    private String fireTime15;
    @DatabaseField
    private String fireTime16;
    @DatabaseField
    private String fireTime17;
    @DatabaseField
    private String fireTime18;
    @DatabaseField
    private String fireTime19;
    @DatabaseField
    private String fireTime20;
    @DatabaseField
    private String fireTime21;
    @DatabaseField
    private String fireTime22;
    @DatabaseField
    private String fireTime23;
    @DatabaseField
    private String fireTime24;
    /**
     * maxFireTime, minFireTime and sumFireTime are independent columns that are not derived from
     * the slots here, so they agree with the slots only if the writer sets them together.
     */
    @DatabaseField
    private String maxFireTime;
    @DatabaseField
    private String minFireTime;
    @DatabaseField
    private String sumFireTime;
    /**
     * Date text that compareTo depends on: it must be non-null and at least two characters long,
     * and only its last two characters take part in ordering.
     */
    @DatabaseField
    private String fireTimeDate;

    /**
     * No-argument constructor needed by ORMLite, which creates the object this way and then sets
     * each column field when reading a row.
     */
    public DeviceDFireTime() {

    }

    /**
     * Takes all twenty-nine values in column order: deviceSid, then fireTime1 to fireTime24, then
     * max, min, sum and date. Every argument is a positional String, so swapping two of them still
     * compiles. The id is left at 0 for ORMLite to generate.
     */
    public DeviceDFireTime(String deviceSid, String fireTime1, String fireTime2, String fireTime3, String fireTime4, String fireTime5, String fireTime6, String fireTime7, String fireTime8, String fireTime9, String fireTime10, String fireTime11, String fireTime12, String fireTime13, String fireTime14, String fireTime15, String fireTime16, String fireTime17, String fireTime18, String fireTime19, String fireTime20, String fireTime21, String fireTime22, String fireTime23, String fireTime24, String maxFireTime, String minFireTime, String sumFireTime, String fireTimeDate) {
        this.deviceSid = deviceSid;
        this.fireTime1 = fireTime1;
        this.fireTime2 = fireTime2;
        this.fireTime3 = fireTime3;
        this.fireTime4 = fireTime4;
        this.fireTime5 = fireTime5;
        this.fireTime6 = fireTime6;
        this.fireTime7 = fireTime7;
        this.fireTime8 = fireTime8;
        this.fireTime9 = fireTime9;
        this.fireTime10 = fireTime10;
        this.fireTime11 = fireTime11;
        this.fireTime12 = fireTime12;
        this.fireTime13 = fireTime13;
        this.fireTime14 = fireTime14;
        this.fireTime15 = fireTime15;
        this.fireTime16 = fireTime16;
        this.fireTime17 = fireTime17;
        this.fireTime18 = fireTime18;
        this.fireTime19 = fireTime19;
        this.fireTime20 = fireTime20;
        this.fireTime21 = fireTime21;
        this.fireTime22 = fireTime22;
        this.fireTime23 = fireTime23;
        this.fireTime24 = fireTime24;
        this.maxFireTime = maxFireTime;
        this.minFireTime = minFireTime;
        this.sumFireTime = sumFireTime;
        this.fireTimeDate = fireTimeDate;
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

    public String getFireTime1() {
        return fireTime1;
    }

    public void setFireTime1(String fireTime1) {
        this.fireTime1 = fireTime1;
    }

    public String getFireTime2() {
        return fireTime2;
    }

    public void setFireTime2(String fireTime2) {
        this.fireTime2 = fireTime2;
    }

    public String getFireTime3() {
        return fireTime3;
    }

    public void setFireTime3(String fireTime3) {
        this.fireTime3 = fireTime3;
    }

    public String getFireTime4() {
        return fireTime4;
    }

    public void setFireTime4(String fireTime4) {
        this.fireTime4 = fireTime4;
    }

    public String getFireTime5() {
        return fireTime5;
    }

    public void setFireTime5(String fireTime5) {
        this.fireTime5 = fireTime5;
    }

    public String getFireTime6() {
        return fireTime6;
    }

    public void setFireTime6(String fireTime6) {
        this.fireTime6 = fireTime6;
    }

    public String getFireTime7() {
        return fireTime7;
    }

    public void setFireTime7(String fireTime7) {
        this.fireTime7 = fireTime7;
    }

    public String getFireTime8() {
        return fireTime8;
    }

    public void setFireTime8(String fireTime8) {
        this.fireTime8 = fireTime8;
    }

    public String getFireTime9() {
        return fireTime9;
    }

    public void setFireTime9(String fireTime9) {
        this.fireTime9 = fireTime9;
    }

    public String getFireTime10() {
        return fireTime10;
    }

    public void setFireTime10(String fireTime10) {
        this.fireTime10 = fireTime10;
    }

    public String getFireTime11() {
        return fireTime11;
    }

    public void setFireTime11(String fireTime11) {
        this.fireTime11 = fireTime11;
    }

    public String getFireTime12() {
        return fireTime12;
    }

    public void setFireTime12(String fireTime12) {
        this.fireTime12 = fireTime12;
    }

    public String getFireTime13() {
        return fireTime13;
    }

    public void setFireTime13(String fireTime13) {
        this.fireTime13 = fireTime13;
    }

    public String getFireTime14() {
        return fireTime14;
    }

    public void setFireTime14(String fireTime14) {
        this.fireTime14 = fireTime14;
    }

    public String getFireTime15() {
        return fireTime15;
    }

    public void setFireTime15(String fireTime15) {
        this.fireTime15 = fireTime15;
    }

    public String getFireTime16() {
        return fireTime16;
    }

    public void setFireTime16(String fireTime16) {
        this.fireTime16 = fireTime16;
    }

    public String getFireTime17() {
        return fireTime17;
    }

    public void setFireTime17(String fireTime17) {
        this.fireTime17 = fireTime17;
    }

    public String getFireTime18() {
        return fireTime18;
    }

    public void setFireTime18(String fireTime18) {
        this.fireTime18 = fireTime18;
    }

    public String getFireTime19() {
        return fireTime19;
    }

    public void setFireTime19(String fireTime19) {
        this.fireTime19 = fireTime19;
    }

    public String getFireTime20() {
        return fireTime20;
    }

    public void setFireTime20(String fireTime20) {
        this.fireTime20 = fireTime20;
    }

    public String getFireTime21() {
        return fireTime21;
    }

    public void setFireTime21(String fireTime21) {
        this.fireTime21 = fireTime21;
    }

    public String getFireTime22() {
        return fireTime22;
    }

    public void setFireTime22(String fireTime22) {
        this.fireTime22 = fireTime22;
    }

    public String getFireTime23() {
        return fireTime23;
    }

    public void setFireTime23(String fireTime23) {
        this.fireTime23 = fireTime23;
    }

    public String getFireTime24() {
        return fireTime24;
    }

    public void setFireTime24(String fireTime24) {
        this.fireTime24 = fireTime24;
    }

    public String getMaxFireTime() {
        return maxFireTime;
    }

    public void setMaxFireTime(String maxFireTime) {
        this.maxFireTime = maxFireTime;
    }

    public String getMinFireTime() {
        return minFireTime;
    }

    public void setMinFireTime(String minFireTime) {
        this.minFireTime = minFireTime;
    }

    public String getSumFireTime() {
        return sumFireTime;
    }

    public void setSumFireTime(String sumFireTime) {
        this.sumFireTime = sumFireTime;
    }

    public String getFireTimeDate() {
        return fireTimeDate;
    }

    public void setFireTimeDate(String fireTimeDate) {
        this.fireTimeDate = fireTimeDate;
    }

    /**
     * Passes the last two characters of each fireTimeDate through StringUtils.toInt and returns
     * the difference. For example, a date ending in "07" against one ending in "12" gives
     * toInt("07") - toInt("12"), which is -5 when those parse as 7 and 12, so the first sorts
     * earlier. Dates that share their last two characters compare as 0 even if the rest differs. A
     * null date throws NullPointerException on length(), and one shorter than two characters makes
     * substring throw StringIndexOutOfBoundsException.
     */
    @Override
    public int compareTo(DeviceDFireTime o) {
        return StringUtils.toInt(this.fireTimeDate.substring(this.fireTimeDate.length() - 2, this.fireTimeDate.length())) - StringUtils.toInt(o.getFireTimeDate().substring(o.getFireTimeDate().length() - 2, o.getFireTimeDate().length()));
    }
}
