/*
 * Wraps a single maxLine string, set by the constructor and changeable later through setMaxLine.
 */
package com.velvetro.smartfanmi.bean;

public class FastMaxItem {
    private String maxLine;

    public FastMaxItem(String maxLine){
        this.maxLine=maxLine;
    }

    public String getMaxLine() {
        return maxLine;
    }

    public void setMaxLine(String maxLine) {
        this.maxLine = maxLine;
    }
}
