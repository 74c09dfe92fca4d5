/*
 * Wraps one String, set once by the constructor and read through getMsg; there is no setter.
 */
package com.velvetro.smartfanmi.listener;

public class TitleName {
    private String mMsg;

    public TitleName(String msg) {
        mMsg = msg;
    }

    public String getMsg() {
        return mMsg;
    }
}
