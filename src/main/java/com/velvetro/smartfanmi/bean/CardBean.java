package com.velvetro.smartfanmi.bean;

/**
 * One choice of the history screens' day/month picker: its index and the text shown.
 */
public class CardBean {
    private int id;
    private String cardNo;

    public CardBean(int id, String cardNo) {
        this.id = id;
        this.cardNo = cardNo;
    }

    public String getPickerViewText() {
        return cardNo;
    }
}
