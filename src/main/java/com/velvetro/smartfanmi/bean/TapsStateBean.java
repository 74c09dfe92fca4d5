/*
 * Maps one device's state to the ORMLite table tb_tapsState, storing a DeviceId with two string
 * states (State and tempState) and an int localDataState. Getters and setters pass values through
 * unchanged, and toString prints every column for logging.
 */
package com.velvetro.smartfanmi.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "tb_tapsState")
public class TapsStateBean extends BaseBean {

    /**
     * Generated on insert while 0; with allowGeneratedIdInsert a nonzero Id set beforehand is
     * kept.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true)
    private int Id;
    /**
     * No uniqueness is declared, so more than one row may carry the same DeviceId.
     */
    @DatabaseField
    private String DeviceId;
    @DatabaseField
    private String State;
    @DatabaseField
    private String tempState;
    @DatabaseField
    private int localDataState;//数据在本地网络的状态

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public String getState() {
        return State;
    }

    public void setState(String state) {
        State = state;
    }

    public String getTempState() {
        return tempState;
    }

    public void setTempState(String tempState) {
        this.tempState = tempState;
    }

    public int getLocalDataState() {
        return localDataState;
    }

    public void setLocalDataState(int localDataState) {
        this.localDataState = localDataState;
    }

    @Override
    public String toString() {
        // String fields are printed in single quotes and ints bare; a null string prints as
        // 'null', e.g. Id 3 with only DeviceId "A" set gives TapsStateBean{Id=3, DeviceId='A',
        // State='null', tempState='null', localDataState=0}.
        return "TapsStateBean{" +
                "Id=" + Id +
                ", DeviceId='" + DeviceId + '\'' +
                ", State='" + State + '\'' +
                ", tempState='" + tempState + '\'' +
                ", localDataState=" + localDataState +
                '}';
    }
}
