package com.velvetro.smartfanmi.EventBusBean;

/**
 * A step of the soft-AP binding for the thread that talks to the device: codeType names the frame to send
 * ("闪灯", "绑定", "切网"), codeContent its value.
 */
public class EventApWifiSendCodeBean {
    private String codeType;
    private String codeContent;

    public EventApWifiSendCodeBean(String codeType, String codeContent) {
        this.codeType = codeType;
        this.codeContent = codeContent;
    }

    public String getCodeType() {
        return codeType;
    }

    public String getCodeContent() {
        return codeContent;
    }
}
