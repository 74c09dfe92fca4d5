package com.velvetro.smartfanmi.EventBusBean;

/**
 * A step of the manual soft-AP binding: codeType names it, codeContent its value.
 */
public class EventApWifiManualoperBean {
    private String codeType;
    private String codeContent;

    public EventApWifiManualoperBean(String codeType, String codeContent) {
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
