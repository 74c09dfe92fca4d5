/*
 * Maps one row of the ORMLite table tb_humidity_history: a device key, twenty-four numbered
 * tempvalue columns, maxtemp, mintemp and a TempDate text, all as String. ORMLite fills instances
 * through the package-level no-argument constructor, while outside code builds them with the full
 * constructor. compareTo orders rows by the last two characters of TempDate alone, turned into
 * integers by StringUtils.toInt. Sorting a list therefore orders rows by that two-character suffix
 * and ignores everything before it. No value is parsed or checked when stored.
 */
package com.velvetro.smartfanmi.bean;

import com.velvetro.smartfanmi.utils.StringUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_humidity_history")
public class DeviceHumidity extends BaseBean implements Comparable<DeviceHumidity>{
    /**
     * The database assigns this key. The constructors leave it at 0, so inserts get a generated
     * value, and a nonzero value set through setId is kept because of allowGeneratedIdInsert.
     */
    @DatabaseField( allowGeneratedIdInsert = true, generatedId = true)
    private int id;
    /**
     * Plain column with no uniqueness declared, so many rows can share one device key.
     */
    @DatabaseField
    private String deviceSid;
    /**
     * Slots 1 to 24 are separate columns named after their fields; renaming a field changes the
     * column ORMLite reads and writes.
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
     * maxtemp and mintemp are stored as supplied; nothing here derives them from the slots.
     */
    @DatabaseField
    private String maxtemp;
    @DatabaseField
    private String mintemp;
    /**
     * compareTo reads the final two characters of this text. Every row that gets sorted needs a
     * non-null value at least two characters long: a null throws on length(), and a shorter value
     * makes substring throw.
     */
    @DatabaseField
    private String TempDate;
    /**
     * Package-private, so only this package can create an empty instance; ORMLite also builds rows
     * through it when reading.
     */
    DeviceHumidity() {
    }

    /**
     * Parameter order is device key, tempvalue1 to tempvalue24, maxtemp, mintemp, tempDate. All
     * are String, so a swapped pair compiles and lands in the wrong columns.
     */
    public DeviceHumidity(String deviceSid, String tempvalue1, String tempvalue2, String tempvalue3,
                          String tempvalue4, String tempvalue5, String tempvalue6, String tempvalue7,
                          String tempvalue8, String tempvalue9, String tempvalue10, String tempvalue11,
                          String tempvalue12, String tempvalue13, String tempvalue14, String tempvalue15,
                          String tempvalue16, String tempvalue17, String tempvalue18, String tempvalue19,
                          String tempvalue20, String tempvalue21, String tempvalue22, String tempvalue23,
                          String tempvalue24, String maxtemp, String mintemp, String tempDate) {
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
        // No this. is needed since the field TempDate differs in case from the parameter tempDate.
        TempDate = tempDate;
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
     * Returns tempvalue1, the same field as getTempvalue1; there is no matching setter.
     */
    public String getTempvalue() {
        return tempvalue1;
    }

    public String getTempDate() {
        return TempDate;
    }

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
     * Takes the last two characters of each TempDate and subtracts the integers StringUtils.toInt
     * gives for them. For example, if suffixes "07" and "15" are read as 7 and 15, the result is 7
     * - 15 = -8, so this row sorts first. Text that differs only before the last two characters
     * compares as 0. A stable sort such as Collections.sort keeps such rows in their existing
     * order.
     */
    @Override
    public int compareTo(DeviceHumidity another) {
        // substring(length - 2, length) is the final two characters; for "ab12" it is "12".
        int i = StringUtils.toInt(this.TempDate.substring((this.TempDate.length()-2),(this.TempDate.length())));
        int j = StringUtils.toInt(another.getTempDate().substring(another.getTempDate().length()-2,another.getTempDate().length()));
        return i-j;
    }
}
