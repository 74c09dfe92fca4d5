/*
 * Holds the fields of one device message as a plain in-memory bean with no database mapping:
 * callers fill it through setters, read it through getters, and toString renders every field as
 * text. Many setters accept Object and store String.valueOf of the argument, so numbers, booleans
 * and strings all end up as text. A null argument becomes the four-letter text "null" rather than
 * a Java null. Setters typed String store the argument unchanged, so those fields can hold a real
 * null. The primitive int fields start at 0, which several of the documented codes also use as a
 * real meaning.
 */
package com.velvetro.smartfanmi.bean;

import com.velvetro.smartfanmi.utils.StringUtils;

/**
 * 设备信息bean
 *
 */
public class DevcieMessageBody extends BaseBean {
    /** "00": 控制信息 "01": 查询信息 */
    private String messageType;
    /** 成功或失败
     * 请求客户端操作成功
     * AO70 指令执行超时 （无法链接依赖设备，有线设备重启）
     *
     * resultCode交互业务码  AO23 AO24 为ACK事务 反馈形式
     * */
    private String resultCode;
    /** 用户id */
    private String userID;
    /** APP向网关发送指令交互业务码 */
    private String cmdID1;
    /** 查询，控制等指令 */
    private String cmdID2;
    /** 每个家庭的唯一ID */
    private String homeId;
    /** 0当前状态； 1为查询状态 */
    private String Relay_State;
    /** 控制设备 02：语音 */
    private String controlItem;

    /** 03（门锁），04（家用电器），10（功能模块） 继电器编号 */
    private String controlLoca;
    //AP指令包上的原始cdevIndex
    private String RdevIndex;
    /** 是否定时操作(0普通操作 / 1为定时事务) */
    private String isTask;
    /** 湿度 */
    private String humidity;
    /** 亮度 */
    private String brightness;
    /** 温度 */
    private String temp;
    /** 红外 */
    private String infraredControlCode;
    /** mac */
    private String Mac;
    /** 固件版本 */
    private String firmware;
    /** 报警状态 （电量，电压，温度，窃电） “00”是否开启 */
    private String enable_Flag;
    /** 报警阈值 */
    private String limit_Value;
    /** 电流值 */
    private String current;
    /** 多联机可以查询组别 */
    private String mGroup;
    /** emesh 宝贝健在线状态 00为在线，01为不在线，02为不属于emesh
     * 0：手持贝已在设备关联，但无法检测到手持贝 在线
     * 1：手持贝已在设备关联，且手持贝在线
     * 2：手持贝未在设备关联
     * 3：未开启emesh
     * */
    private String emesh;
    /** 当前固件版本 */
    private String Version;
    /** ip */
    private String ip;
    /** 分组 */
    private String category;
    /** 型号   查询权限信息返回的通道数*/
    private String model;
    /** 不固定 控制 4位分时功能  */
    private String period;
    /** 用于判断是开还是关或调节参数   当为查询指令时 value =sequenceCode */
    private String value;
    /** 事务ID */
    private java.lang.Integer sequenceCode;
    /** 控制指令 */
    private String cmdTpye;
    /** wifi名称 */
    private String wifiName;
    /** wifi密码 */
    private String wifiPwd;
    /** 捆绑到一起的设备是否都开启  0：否，1：是 移动设备专用*/
    private int link_Enable_Flag;

    /** 应用身份标识
     *        00：智能社区。
     *        01：家联安全
     *
     *        AP设置帧中用于区分应用专用
     *
     *      */
    private String useCode;

    /** 遥控器使能
     *      0：关闭
     *      1：打开
     * */
    private String red_Enable_Flag;

    /** 已弃用 -》 本身是产测时用于后台展示 */
    private String temp2;

    /** 强劲热风显示界面
     *   编辑方向
     *   0：无
     *   1：+
     *   2：-
     *    */
    private int editDirection;

    /**
     * 强劲热风显示界面
     *   编辑温度值
     *  */
    private int editTempValue;

    /** 空气净化器
     * 温度符号
     * 0：正
     *  1：负数
     *  */
    private int symbol;

    /** 空气净化器
     *  修正后的室内温度
     * 强劲热风显示界面同样使用
     *  */
    private int revisedRoomTemp;
    /** 空气净化器
     *  室内温度值小数位
     *  */
    private int roomTempDecimal;

    /** udp 全网通时 */
    private String deviceId;

    /**
     * 温度绑定状态
     * 0: 绑定空调
     * 1: 绑定强劲热风
     * 2：绑定空气净化器
     * 3: 绑定空气预热器
     * 4：绑定智能插座
     * */
    private int tempBindState;

    /** 强劲热风显示界面
     *   温度参数范围最大值
     *    */
    private int scopeValueMax;
    /** 强劲热风显示界面
     *   温度参数范围最小值
     *    */
    private int scopeValueMin;

    /** 设备消息ID */
    private String deviceMsgID;

    /** 电热宝
     * 辅助出口状态值
     * 0：未开启
     * 1：开启
     */
    private String assistRelayState;

    /** 电热宝
     * 功能出口 1,8状态值
     * 0：未开启
     * 1：开启
     */
    private String relayState1And8;

    /** 电热宝
     * 功能出口 11,18状态值
     * 0：未开启
     * 1：开启
     */
    private String relayState11And18;

    /** 电热宝
     * 消防功能主要使用
     *  0：手动控制
     *  0-100：消防功能档位百分比
     */
    private int firePower;

    /** 电热宝
     * 虚拟出口 A,B逻辑值
     * 0：与
     * 1：或
     */
    private String mainRelayLogic;

    /** 电热宝
     * 同步模式
     *  0：普通模式
     *  1：同步模式
     */
    private int doubleRelaySyncModel;


    /**
     * The parameter is typed String, so unlike most siblings this stores the argument unchanged,
     * and null stays a real null.
     */
    public String getRed_Enable_Flag() {
        return red_Enable_Flag;
    }

    public void setRed_Enable_Flag(String red_Enable_Flag) {
        this.red_Enable_Flag = red_Enable_Flag;
    }


    public String getResultCode() {
        return resultCode;
    }

    /**
     * Stores String.valueOf(resultCode). Integer 70 becomes "70", and null becomes "null". Before
     * any call the field is null; after any call it is never null. Absence can therefore show up
     * either as null or as the text "null".
     */
    public void setResultCode(Object resultCode) {
        this.resultCode = String.valueOf(resultCode);
    }

    public String getUserID() {
        return userID;
    }

    /**
     * Same conversion as setResultCode: a Long 12 stores "12", and null stores "null".
     */
    public void setUserID(Object userID) {
        this.userID = String.valueOf(userID);
    }

    public String getCmdID1() {
        return cmdID1;
    }

    /**
     * Converts through String.valueOf. A number with leading zeros passed as an int loses them, so
     * int 5 stores "5", not "05".
     */
    public void setCmdID1(Object cmdID1) {
        this.cmdID1 = String.valueOf(cmdID1);
    }

    public String getCmdID2() {
        return cmdID2;
    }

    public void setCmdID2(Object cmdID2) {
        this.cmdID2 = String.valueOf(cmdID2);
    }

    public String getHomeId() {
        return homeId;
    }

    /**
     * Typed String, so the value is stored as given with no conversion. null stays null here,
     * whereas the Object setters would turn it into the text "null".
     */
    public void setHomeId(String homeId) {
        this.homeId = homeId;
    }

    public String getRelay_State() {
        return Relay_State;
    }

    /**
     * Converts with String.valueOf. Integer 1 stores "1", and Boolean true stores "true", so
     * callers comparing with a code must pass the same type the code was written in.
     */
    public void setRelay_State(Object relay_State) {
        this.Relay_State = String.valueOf(relay_State);
    }

    public String getControlItem() {
        return controlItem;
    }

    /**
     * The field documents two-digit codes such as "02", but passing int 2 stores "2", so a later
     * equals("02") check on the stored value would fail.
     */
    public void setControlItem(Object controlItem) {
        this.controlItem = String.valueOf(controlItem);
    }

    public String getControlLoca() {
        return controlLoca;
    }

    public void setControlLoca(Object controlLoca) {
        this.controlLoca = String.valueOf(controlLoca);
    }

    public String getRdevIndex() {
        return RdevIndex;
    }

    /**
     * Converts with String.valueOf, so whatever the caller passes, the getter returns text and
     * never a number.
     */
    public void setRdevIndex(Object rdevIndex) {
        this.RdevIndex = String.valueOf(rdevIndex);
    }

    public String getHumidity() {
        return humidity;
    }

    public void setHumidity(Object humidity) {
        this.humidity = String.valueOf(humidity);
    }


    public String getBrightness() {
        return brightness;
    }

    public void setBrightness(Object brightness) {
        this.brightness = String.valueOf(brightness);
    }

    public String getTemp() {
        return temp;
    }

    /**
     * Keeps the argument's own text form. Double 25.5 stores "25.5", and Integer 25 stores "25",
     * so callers parsing it later must accept both forms.
     */
    public void setTemp(Object temp) {
        this.temp = String.valueOf(temp);
    }

    public String getInfraredControlCode() {
        return infraredControlCode;
    }

    /**
     * Typed String, so the code is stored verbatim with no conversion.
     */
    public void setInfraredControlCode(String infraredControlCode) {
        this.infraredControlCode = infraredControlCode;
    }

    public String getMac() {
        return Mac;
    }

    /**
     * Assigns the capitalized field Mac directly. The parameter is typed String, so null stays
     * null.
     */
    public void setMac(String mac) {
        Mac = mac;
    }

    public String getFirmware() {
        return firmware;
    }

    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }

    public String getEnable_Flag() {
        return enable_Flag;
    }

    /**
     * The documented flag is two characters like "00", but int 0 passed here stores "0". Pass the
     * String form to keep the leading zero.
     */
    public void setEnable_Flag(Object enable_Flag) {
        this.enable_Flag = String.valueOf(enable_Flag);
    }

    public String getLimit_Value() {
        return limit_Value;
    }

    public void setLimit_Value(Object limit_Value) {
        this.limit_Value = String.valueOf(limit_Value);
    }

    public String getCurrent() {
        return current;
    }

    public void setCurrent(Object current) {
        this.current = String.valueOf(current);
    }


    public String getmGroup() {
        return mGroup;
    }

    /**
     * The accessor keeps the lowercase m of the field name mGroup. Like the other Object setters,
     * it stores String.valueOf of the argument.
     */
    public void setmGroup(Object mGroup) {
        this.mGroup = String.valueOf(mGroup);
    }

    public String getEmesh() {
        return emesh;
    }

    /**
     * The online-state codes in the field comment are digits. An int 1 stores "1", while the
     * String "01" stays "01", so the two forms are not equal as text.
     */
    public void setEmesh(Object emesh) {
        this.emesh = String.valueOf(emesh);
    }

    public String getVersion() {
        return Version;
    }

    public void setVersion(String version) {
        Version = version;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getCategory() {
        return category;
    }

    /**
     * Converts with String.valueOf, so a null category becomes the text "null" rather than staying
     * empty.
     */
    public void setCategory(Object category) {
        this.category = String.valueOf(category);
    }

    public String getModel() {
        return model;
    }

    public void setModel(Object model) {
        this.model = String.valueOf(model);
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(Object period) {
        this.period = String.valueOf(period);
    }

    public String getValue() {
        return value;
    }

    /**
     * Takes a String only, so an Integer such as sequenceCode has to be turned into text by the
     * caller before it is stored here.
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * A boxed Integer that is null until set. Unboxing it to int on that null throws
     * NullPointerException, so check it before arithmetic or comparison with ==.
     */
    public java.lang.Integer getSequenceCode() {
        return sequenceCode;
    }

    public void setSequenceCode(java.lang.Integer sequenceCode) {
        this.sequenceCode = sequenceCode;
    }

    public String getCmdTpye() {
        return cmdTpye;
    }

    public void setCmdTpye(String cmdTpye) {
        this.cmdTpye = cmdTpye;
    }

    public String getWifiName() {
        return wifiName;
    }

    public void setWifiName(String wifiName) {
        this.wifiName = wifiName;
    }

    /**
     * The only getter in this class that rewrites its value. The field itself keeps exactly what
     * setMessageType stored, and toString prints the raw field rather than this result.
     */
    public String getMessageType() {
        // 为空时返回字符串 "null"
        return StringUtils.isEmptyOrNull(messageType) ? "null" : messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getIsTask() {
        return isTask;
    }

    /**
     * Converts with String.valueOf, so an int 1 stores "1" and a Boolean stores "true" or "false".
     * Callers must use one form consistently to compare.
     */
    public void setIsTask(Object isTask) {
        this.isTask = String.valueOf(isTask);
    }
    /**
     * A primitive int, so it reads 0 until set, which the field comment lists as a real answer.
     * Unset and explicitly no cannot be told apart.
     */
    public int getLink_Enable_Flag() {
        return link_Enable_Flag;
    }

    public void setLink_Enable_Flag(int link_Enable_Flag) {
        this.link_Enable_Flag = link_Enable_Flag;
    }

    public String getUseCode() {
        return useCode;
    }

    public void setUseCode(String useCode) {
        this.useCode = useCode;
    }

    public String getTemp2() {
        return temp2;
    }

    /**
     * Converts with String.valueOf like the other Object setters, so null becomes the text "null".
     */
    public void setTemp2(Object temp2) {
        this.temp2 = String.valueOf(temp2);
    }

    /**
     * Defaults to 0 when never set, which is the same value the field comment gives for no
     * direction.
     */
    public int getEditDirection() {
        return editDirection;
    }

    public void setEditDirection(int editDirection) {
        this.editDirection = editDirection;
    }

    public int getEditTempValue() {
        return editTempValue;
    }

    public void setEditTempValue(int editTempValue) {
        this.editTempValue = editTempValue;
    }

    /**
     * An unset sign reads 0, the value documented for positive, so a message that never carried a
     * sign is treated as positive.
     */
    public int getSymbol() {
        return symbol;
    }

    public void setSymbol(int symbol) {
        this.symbol = symbol;
    }

    /**
     * Holds only the whole part of the temperature. The decimal digits are kept separately in
     * roomTempDecimal, and this class does not combine them.
     */
    public int getRevisedRoomTemp() {
        return revisedRoomTemp;
    }

    public void setRevisedRoomTemp(int revisedRoomTemp) {
        this.revisedRoomTemp = revisedRoomTemp;
    }

    public int getRoomTempDecimal() {
        return roomTempDecimal;
    }

    public void setRoomTempDecimal(int roomTempDecimal) {
        this.roomTempDecimal = roomTempDecimal;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getWifiPwd() {
        return wifiPwd;
    }

    public void setWifiPwd(String wifiPwd) {
        this.wifiPwd = wifiPwd;
    }

    /**
     * Starts at 0, which is also the first documented binding state. An unset value is therefore
     * indistinguishable from that binding.
     */
    public int getTempBindState() {
        return tempBindState;
    }

    public void setTempBindState(int tempBindState) {
        this.tempBindState = tempBindState;
    }

    public int getScopeValueMax() {
        return scopeValueMax;
    }

    /**
     * Stored without checking against scopeValueMin, so nothing here keeps min at or below max.
     */
    public void setScopeValueMax(int scopeValueMax) {
        this.scopeValueMax = scopeValueMax;
    }

    public int getScopeValueMin() {
        return scopeValueMin;
    }

    public void setScopeValueMin(int scopeValueMin) {
        this.scopeValueMin = scopeValueMin;
    }

    public String getDeviceMsgID() {
        return deviceMsgID;
    }

    public void setDeviceMsgID(String deviceMsgID) {
        this.deviceMsgID = deviceMsgID;
    }

    public String getAssistRelayState() {
        return assistRelayState;
    }

    public void setAssistRelayState(String assistRelayState) {
        this.assistRelayState = assistRelayState;
    }

    public String getRelayState1And8() {
        return relayState1And8;
    }

    public void setRelayState1And8(String relayState1And8) {
        this.relayState1And8 = relayState1And8;
    }

    public String getRelayState11And18() {
        return relayState11And18;
    }

    public void setRelayState11And18(String relayState11And18) {
        this.relayState11And18 = relayState11And18;
    }

    public int getFirePower() {
        return firePower;
    }

    /**
     * No range check is made here. Values outside the documented percentage range are stored as
     * given, and 0 doubles as the manual-control value.
     */
    public void setFirePower(int firePower) {
        this.firePower = firePower;
    }

    public String getMainRelayLogic() {
        return mainRelayLogic;
    }

    public void setMainRelayLogic(String mainRelayLogic) {
        this.mainRelayLogic = mainRelayLogic;
    }

    /**
     * A primitive int that reads 0, the documented normal mode, until set.
     */
    public int getDoubleRelaySyncModel() {
        return doubleRelaySyncModel;
    }

    public void setDoubleRelaySyncModel(int doubleRelaySyncModel) {
        this.doubleRelaySyncModel = doubleRelaySyncModel;
    }

    /**
     * Reads every field directly, including messageType without the getter's substitution. Null
     * String fields print as null between quotes, and sequenceCode prints as null when unset. The
     * order of symbol and the edit fields differs from declaration order.
     */
    @Override
    public String toString() {
        return "DevcieMessageBody{" +
                "messageType='" + messageType + '\'' +
                ", resultCode='" + resultCode + '\'' +
                ", userID='" + userID + '\'' +
                ", cmdID1='" + cmdID1 + '\'' +
                ", cmdID2='" + cmdID2 + '\'' +
                ", homeId='" + homeId + '\'' +
                ", Relay_State='" + Relay_State + '\'' +
                ", controlItem='" + controlItem + '\'' +
                ", controlLoca='" + controlLoca + '\'' +
                ", RdevIndex='" + RdevIndex + '\'' +
                ", isTask='" + isTask + '\'' +
                ", humidity='" + humidity + '\'' +
                ", brightness='" + brightness + '\'' +
                ", temp='" + temp + '\'' +
                ", infraredControlCode='" + infraredControlCode + '\'' +
                ", Mac='" + Mac + '\'' +
                ", firmware='" + firmware + '\'' +
                ", enable_Flag='" + enable_Flag + '\'' +
                ", limit_Value='" + limit_Value + '\'' +
                ", current='" + current + '\'' +
                ", mGroup='" + mGroup + '\'' +
                ", emesh='" + emesh + '\'' +
                ", Version='" + Version + '\'' +
                ", ip='" + ip + '\'' +
                ", category='" + category + '\'' +
                ", model='" + model + '\'' +
                ", period='" + period + '\'' +
                ", value='" + value + '\'' +
                ", sequenceCode=" + sequenceCode +
                ", cmdTpye='" + cmdTpye + '\'' +
                ", wifiName='" + wifiName + '\'' +
                ", wifiPwd='" + wifiPwd + '\'' +
                ", link_Enable_Flag=" + link_Enable_Flag +
                ", useCode='" + useCode + '\'' +
                ", red_Enable_Flag='" + red_Enable_Flag + '\'' +
                ", temp2='" + temp2 + '\'' +
                ", symbol=" + symbol +
                ", revisedRoomTemp=" + revisedRoomTemp +
                ", roomTempDecimal=" + roomTempDecimal +
                ", editDirection=" + editDirection +
                ", editTempValue=" + editTempValue +
                ", deviceId='" + deviceId + '\'' +
                ", tempBindState=" + tempBindState +
                ", scopeValueMax=" + scopeValueMax +
                ", scopeValueMin=" + scopeValueMin +
                ", deviceMsgID='" + deviceMsgID + '\'' +
                ", assistRelayState='" + assistRelayState + '\'' +
                ", relayState1And8='" + relayState1And8 + '\'' +
                ", relayState11And18='" + relayState11And18 + '\'' +
                ", firePower=" + firePower +
                ", mainRelayLogic='" + mainRelayLogic + '\'' +
                ", doubleRelaySyncModel=" + doubleRelaySyncModel +
                '}';
    }
}
