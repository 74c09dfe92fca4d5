/*
 * Request to switch mesh on or off and to set its grouping on the main controller identified by
 * mac and house id. toString gives a JSON-like object.
 */
package com.velvetro.smartfanmi.sixteenagreement.entity;

public class CmdMeshSet {
    private String mac;// 主单片机mac值
    private Integer houseId;// 主单片机所属的家庭id值
    /**
     * The fields are declared as enable then group, the reverse of CmdMeshSelectBack, and toString
     * follows this class's order.
     */
    private Byte meshEnable; // 是否开启MESH 0：关闭 1：打开 1个字节
    private Byte meshGroup; // MESH分组值 0：表示不分组，开启后默认是0 1：MESH分组 1字节

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public Integer getHouseId() {
        return houseId;
    }

    public void setHouseId(Integer houseId) {
        this.houseId = houseId;
    }

    public Byte getMeshEnable() {
        return meshEnable;
    }

    public void setMeshEnable(Byte meshEnable) {
        this.meshEnable = meshEnable;
    }

    public Byte getMeshGroup() {
        return meshGroup;
    }

    public void setMeshGroup(Byte meshGroup) {
        this.meshGroup = meshGroup;
    }

    @Override
    public String toString() {
        // mac is quoted, so an unset mac prints as the text "null" rather than as a JSON null.
        return "{" +
                "\"mac\":" + "\"" + mac + "\"" +
                ",\"houseId\":" + houseId +
                ",\"meshEnable\":" + meshEnable +
                ",\"meshGroup\":" + meshGroup +
                '}';
    }
}
