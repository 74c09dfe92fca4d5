package com.velvetro.smartfanmi.bean;

/**
 * The JSON body (through Gson) that JsonEncapsulation builds: the user and a state.
 */
public class UploadingServerType {
    private String userId;
    private String state;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setState(String state) {
        this.state = state;
    }
}
