/*
 * Holds one power reading as text with its record date; with no ORMLite annotations it is an
 * in-memory value only.
 */
package com.velvetro.smartfanmi.bean;

public class Power {
    private String power;
    private String recordDate;

    public Power(String power, String recordDate) {
        this.power = power;
        this.recordDate = recordDate;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getRecordDate() {
        return recordDate;
    }

    public void setRecordDate(String recordDate) {
        this.recordDate = recordDate;
    }

    @Override
    public String toString() {
        // For example, power "12" with a null date prints Power{power='12', recordDate='null'}.
        return "Power{" +
                "power='" + power + '\'' +
                ", recordDate='" + recordDate + '\'' +
                '}';
    }
}
