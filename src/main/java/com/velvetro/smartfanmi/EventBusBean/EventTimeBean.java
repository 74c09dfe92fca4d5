package com.velvetro.smartfanmi.EventBusBean;

/**
 * The outcome of a timer task change: whether it succeeded and the message to show.
 */
public class EventTimeBean {
    private boolean isBoolean;
    private String msg;

    public boolean isBoolean() {
        return isBoolean;
    }

    public void setBoolean(boolean isBoolean) {
        this.isBoolean = isBoolean;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
