package com.velvetro.smartfanmi.bean;

import java.io.Serializable;

/**
 * A remote (TV, box, fan...) of an infrared controller as the remote list shows it: name, key codes,
 * type and pinyin.
 */
public class RemoteItemType implements Serializable {
    private String name;
    private String code;
    private String flag;
    private String type;
    private String pyin;
    private String groupIndex;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPyin(String pyin) {
        this.pyin = pyin;
    }

    public String getGroupIndex() {
        return groupIndex;
    }

    public void setGroupIndex(String groupIndex) {
        this.groupIndex = groupIndex;
    }
}
