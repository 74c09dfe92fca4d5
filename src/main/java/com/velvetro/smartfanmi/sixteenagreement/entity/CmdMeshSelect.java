/*
 * Holds a MESH query's mac and home id and prints them as JSON text.
 */
package com.velvetro.smartfanmi.sixteenagreement.entity;

/**
 * MESH 查询请求：mac、家庭 id
 */
public class CmdMeshSelect {
    private String mac;
    private Integer houseId;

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

    @Override
    public String toString() {
        // Built by hand: mac quoted, houseId bare, so mac "ab" and houseId 7 give
        // {"mac":"ab","houseId":7}; an unset houseId prints null.
        return "{" +
                "\"mac\":\"" + mac + '\"' +
                ",\"houseId\":" + houseId +
                '}';
    }
}
