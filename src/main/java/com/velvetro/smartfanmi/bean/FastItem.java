/*
 * Holds one named double value with its row and column in public fields, without any ORMLite
 * mapping.
 */
package com.velvetro.smartfanmi.bean;

public class FastItem {
    public int row;
    public int col;
    public String name;
    public double value;
    public FastItem(int row,int col,String name,double value){
        this.row=row;
        this.col=col;
        this.name=name;
        this.value=value;
    }
}
