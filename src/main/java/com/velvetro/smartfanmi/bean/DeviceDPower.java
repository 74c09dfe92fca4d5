/*
 * Maps one row of the ORMLite table tb_dpower_histroy: a device key, twenty-four numbered power
 * values, max, min and sum figures, and a date text, all held as String. ORMLite builds rows
 * through the no-argument constructor and the fields, and callers build them through the full
 * constructor; both are then read back through the getters. compareTo gives rows a natural order
 * on the date text, so lists of them can be sorted with Collections.sort. Nothing here parses,
 * checks or derives any value, so the summary fields hold whatever the creator supplies.
 */
package com.velvetro.smartfanmi.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * @Description: 每日功率数据
 */
@DatabaseTable(tableName = "tb_dpower_histroy")
public class DeviceDPower extends BaseBean implements Comparable<DeviceDPower>{
    /**
     * ORMLite lets the database assign this key on insert. Both constructors leave it at 0, which
     * ORMLite treats as unset, so a new id is generated. Because allowGeneratedIdInsert is set, a
     * nonzero value set through setId is written as given instead.
     */
    @DatabaseField( allowGeneratedIdInsert = true, generatedId = true)
    private int id;
    /**
     * Plain column with no index or uniqueness declared, so several rows may share one device key.
     */
    @DatabaseField
    private String deviceSid;
    /**
     * Slots 1 to 24 are separate String columns rather than a collection, so each has its own
     * getter, setter and column named after the field. Renaming a field renames the column ORMLite
     * expects.
     */
    @DatabaseField
    private String powervalue1;
    @DatabaseField
    private String powervalue2;
    @DatabaseField
    private String powervalue3;
    @DatabaseField
    private String powervalue4;
    @DatabaseField
    private String powervalue5;
    @DatabaseField
    private String powervalue6;
    @DatabaseField
    private String powervalue7;
    @DatabaseField
    private String powervalue8;
    @DatabaseField
    private String powervalue9;
    @DatabaseField
    private String powervalue10;
    @DatabaseField
    private String powervalue11;
    @DatabaseField
    private String powervalue12;
    @DatabaseField
    private String powervalue13;
    @DatabaseField
    private String powervalue14;
    @DatabaseField
    private String powervalue15;
    @DatabaseField
    private String powervalue16;
    @DatabaseField
    private String powervalue17;
    @DatabaseField
    private String powervalue18;
    @DatabaseField
    private String powervalue19;
    @DatabaseField
    private String powervalue20;
    @DatabaseField
    private String powervalue21;
    @DatabaseField
    private String powervalue22;
    @DatabaseField
    private String powervalue23;
    @DatabaseField
    private String powervalue24;
    /**
     * maxPower, minPower and sumPower are stored as given. Nothing in this class computes them
     * from the slots, so a caller that changes a slot must update them itself to keep them
     * consistent.
     */
    @DatabaseField
    private String maxPower;
    @DatabaseField
    private String minPower;
    @DatabaseField
    private String sumPower;
    /**
     * compareTo orders by this whole value as text. It must be non-null for any row that gets
     * sorted.
     */
    @DatabaseField
    private String PowerDate;

    /**
     * ORMLite creates the object through this constructor when reading a row and then fills the
     * fields from the columns, so it must stay.
     */
    public DeviceDPower() {
    }

    /**
     * Takes every column except id, in column order: device key, slots 1 to 24, then max, min, sum
     * and date. All parameters are String, so two swapped arguments still compile and silently
     * land in the wrong columns. For example, swapping maxPower and minPower gives a row whose max
     * is the smaller figure.
     */
    public DeviceDPower(String deviceSid, String powervalue1, String powervalue2, String powervalue3,
                        String powervalue4, String powervalue5, String powervalue6, String powervalue7,
                        String powervalue8, String powervalue9, String powervalue10, String powervalue11,
                        String powervalue12, String powervalue13, String powervalue14, String powervalue15,
                        String powervalue16, String powervalue17, String powervalue18, String powervalue19,
                         String powervalue20, String powervalue21, String powervalue22, String powervalue23,
                         String powervalue24, String maxPower, String minPower,String sumPower, String powerDate) {
        // Stores the references as passed; a null argument stays null and becomes a NULL column on
        // insert.
        this.deviceSid = deviceSid;
        this.powervalue1 = powervalue1;
        this.powervalue2 = powervalue2;
        this.powervalue3 = powervalue3;
        this.powervalue4 = powervalue4;
        this.powervalue5 = powervalue5;
        this.powervalue6 = powervalue6;
        this.powervalue7 = powervalue7;
        this.powervalue8 = powervalue8;
        this.powervalue9 = powervalue9;
        this.powervalue10 = powervalue10;
        this.powervalue11 = powervalue11;
        this.powervalue12 = powervalue12;
        this.powervalue13 = powervalue13;
        this.powervalue14 = powervalue14;
        this.powervalue15 = powervalue15;
        this.powervalue16 = powervalue16;
        this.powervalue17 = powervalue17;
        this.powervalue18 = powervalue18;
        this.powervalue19 = powervalue19;
        this.powervalue20 = powervalue20;
        this.powervalue21 = powervalue21;
        this.powervalue22 = powervalue22;
        this.powervalue23 = powervalue23;
        this.powervalue24 = powervalue24;
        this.maxPower = maxPower;
        this.minPower = minPower;
        this.sumPower = sumPower;
        // No this. is needed because the field name starts with a capital P and so differs from
        // the parameter powerDate.
        PowerDate = powerDate;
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

    public String getPowervalue1() {
        return powervalue1;
    }

    public void setPowervalue1(String powervalue1) {
        this.powervalue1 = powervalue1;
    }

    public String getPowervalue2() {
        return powervalue2;
    }

    public void setPowervalue2(String powervalue2) {
        this.powervalue2 = powervalue2;
    }

    public String getPowervalue3() {
        return powervalue3;
    }

    public void setPowervalue3(String powervalue3) {
        this.powervalue3 = powervalue3;
    }

    public String getPowervalue4() {
        return powervalue4;
    }

    public void setPowervalue4(String powervalue4) {
        this.powervalue4 = powervalue4;
    }

    public String getPowervalue5() {
        return powervalue5;
    }

    public void setPowervalue5(String powervalue5) {
        this.powervalue5 = powervalue5;
    }

    public String getPowervalue6() {
        return powervalue6;
    }

    public void setPowervalue6(String powervalue6) {
        this.powervalue6 = powervalue6;
    }

    public String getPowervalue7() {
        return powervalue7;
    }

    public void setPowervalue7(String powervalue7) {
        this.powervalue7 = powervalue7;
    }

    public String getPowervalue8() {
        return powervalue8;
    }

    public void setPowervalue8(String powervalue8) {
        this.powervalue8 = powervalue8;
    }

    public String getPowervalue9() {
        return powervalue9;
    }

    public void setPowervalue9(String powervalue9) {
        this.powervalue9 = powervalue9;
    }

    public String getPowervalue10() {
        return powervalue10;
    }

    public void setPowervalue10(String powervalue10) {
        this.powervalue10 = powervalue10;
    }

    public String getPowervalue11() {
        return powervalue11;
    }

    public void setPowervalue11(String powervalue11) {
        this.powervalue11 = powervalue11;
    }

    public String getPowervalue12() {
        return powervalue12;
    }

    public void setPowervalue12(String powervalue12) {
        this.powervalue12 = powervalue12;
    }

    public String getPowervalue13() {
        return powervalue13;
    }

    public void setPowervalue13(String powervalue13) {
        this.powervalue13 = powervalue13;
    }

    public String getPowervalue14() {
        return powervalue14;
    }

    public void setPowervalue14(String powervalue14) {
        this.powervalue14 = powervalue14;
    }

    public String getPowervalue15() {
        return powervalue15;
    }

    public void setPowervalue15(String powervalue15) {
        this.powervalue15 = powervalue15;
    }

    public String getPowervalue16() {
        return powervalue16;
    }

    public void setPowervalue16(String powervalue16) {
        this.powervalue16 = powervalue16;
    }

    public String getPowervalue17() {
        return powervalue17;
    }

    public void setPowervalue17(String powervalue17) {
        this.powervalue17 = powervalue17;
    }

    public String getPowervalue18() {
        return powervalue18;
    }

    public void setPowervalue18(String powervalue18) {
        this.powervalue18 = powervalue18;
    }

    public String getPowervalue19() {
        return powervalue19;
    }

    public void setPowervalue19(String powervalue19) {
        this.powervalue19 = powervalue19;
    }

    public String getPowervalue20() {
        return powervalue20;
    }

    public void setPowervalue20(String powervalue20) {
        this.powervalue20 = powervalue20;
    }

    public String getPowervalue21() {
        return powervalue21;
    }

    public void setPowervalue21(String powervalue21) {
        this.powervalue21 = powervalue21;
    }

    public String getPowervalue22() {
        return powervalue22;
    }

    public void setPowervalue22(String powervalue22) {
        this.powervalue22 = powervalue22;
    }

    public String getPowervalue23() {
        return powervalue23;
    }

    public void setPowervalue23(String powervalue23) {
        this.powervalue23 = powervalue23;
    }

    public String getPowervalue24() {
        return powervalue24;
    }

    public void setPowervalue24(String powervalue24) {
        this.powervalue24 = powervalue24;
    }

    public String getMaxPower() {
        return maxPower;
    }

    public void setMaxPower(String maxPower) {
        this.maxPower = maxPower;
    }

    public String getMinPower() {
        return minPower;
    }

    public void setMinPower(String minPower) {
        this.minPower = minPower;
    }

    public String getPowerDate() {
        return PowerDate;
    }

    public void setPowerDate(String powerDate) {
        PowerDate = powerDate;
    }

    public String getSumPower() {
        return sumPower;
    }

    public void setSumPower(String sumPower) {
        this.sumPower = sumPower;
    }


    /**
     * Compares with String.compareTo, which works character by character. The result follows date
     * order only when all values share one fixed-width layout, such as zero-padded numbers, since
     * "10" sorts before "9" as text. The result is only negative, zero or positive, not a count of
     * days.
     */
    @Override
    public int compareTo(DeviceDPower other) {
        // Records are ordered by the whole date text, so dates in different months or years
        // keep their order and only identical dates compare as 0.
        return this.PowerDate.compareTo(other.getPowerDate());

    }
}
