/*
 * Declares the device-service calls as methods that each take a JSON object of request fields and
 * return the service's reply as a string. Failures reach the caller as IOException or
 * XmlPullParserException instead of a null result. DevicePowerHistoryNet, by contrast, catches
 * every error and returns null. Callers of this interface therefore have to handle both exception
 * types.
 */
package com.velvetro.smartfanmi.net;

import java.io.IOException;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public interface IDeviceInformationNet {

    /**
     * The only method here that takes a port string next to the JSON fields; every other method
     * takes just the JSON object.
     */
    public String devicePortUploadServer(JSONObject j, String port) throws IOException, XmlPullParserException;

    //设备跟随服务
    public String newMoveDevice(JSONObject j) throws IOException, XmlPullParserException;

    //新增关联
    public String newAddLinkage(JSONObject j) throws IOException, XmlPullParserException;

    //探测器绑定设置
    public String newBindDevice(JSONObject j) throws IOException, XmlPullParserException;

    //探测器撤防
    public String newUnBindDevice(JSONObject j) throws IOException, XmlPullParserException;

    //设备状态设置
    public String newSetDeviceUse(JSONObject j) throws IOException, XmlPullParserException;

    //设备预约
    public String newAppointMentDevice(JSONObject j) throws IOException, XmlPullParserException;

    //添加定时任务执行
    public String newTimeDevice(JSONObject j) throws IOException, XmlPullParserException;

    //更新定时任务执行
    public String updateTimeDevice(JSONObject j) throws IOException, XmlPullParserException;


    //执行预约更新
    public String updateAppointMentDevice(JSONObject j) throws IOException, XmlPullParserException;

    //取消执行定时任务
    public String newDeleteTimeDevice(JSONObject j) throws IOException, XmlPullParserException;



    //设备耗电量
    public String newgetPower(JSONObject j) throws IOException, XmlPullParserException;

    //复位开关按键
    public String newsetResetSwithch(JSONObject j) throws IOException, XmlPullParserException;

    //修改device
    public String newUpdateDeviceName(JSONObject j) throws IOException, XmlPullParserException;


    //取消预约
    public String newDeleteAppointmentDevice(JSONObject j) throws IOException, XmlPullParserException;

    //专为wifi设备关联
    public String newAssocateDevice(JSONObject j) throws IOException, XmlPullParserException;

    //专为wifi设备关联解绑
    public String newDeleteAssocateDevice(JSONObject j) throws IOException, XmlPullParserException;


}
