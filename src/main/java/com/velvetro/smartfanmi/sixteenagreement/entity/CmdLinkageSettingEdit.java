/*
 * Holder for editing a linkage setting on the device at mac. It carries which item is edited, the
 * configuration slot, the linked switch's mac, the value to set and two filter conditions. It has
 * only getters and setters.
 */
package com.velvetro.smartfanmi.sixteenagreement.entity;

public class CmdLinkageSettingEdit {
    private String mac;//设备mac

    private Integer houseId;//家庭id值

    private Integer operateItem;// 操作条目 1:名称 2:联动cmd 3:异常cmd 4:采集器mac  1个字节

    /**
     * index, setValue and both logic fields are Byte, so each holds -128 to 127; a raw byte of 200
     * reads back as -56.
     */
    private Byte index;// 与采集器进行关联的配置序号,可配置最多 1个字节

    private String linkMac;// 联动sw msc/sn mac 12个字节

    private Byte setValue;// 联动sw应当设置的值 只有开关 0,1 1个字节

    private Byte linkLogic;// 联动筛选条件 1个字节

    private Byte anomalyLogic; // 异常筛选条件 1个字节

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

    public Integer getOperateItem() {
        return operateItem;
    }

    public void setOperateItem(Integer operateItem) {
        this.operateItem = operateItem;
    }

    public Byte getIndex() {
        return index;
    }

    public void setIndex(Byte index) {
        this.index = index;
    }

    public String getLinkMac() {
        return linkMac;
    }

    public void setLinkMac(String linkMac) {
        this.linkMac = linkMac;
    }

    public Byte getSetValue() {
        return setValue;
    }

    public void setSetValue(Byte setValue) {
        this.setValue = setValue;
    }

    public Byte getLinkLogic() {
        return linkLogic;
    }

    public void setLinkLogic(Byte linkLogic) {
        this.linkLogic = linkLogic;
    }

    public Byte getAnomalyLogic() {
        return anomalyLogic;
    }

    public void setAnomalyLogic(Byte anomalyLogic) {
        this.anomalyLogic = anomalyLogic;
    }
}
