/*
 * Maps each device operation to a fixed server operation name and forwards the org.json request to
 * the devicePortUploadServer method of a LoginNet instance. That method makes the call and returns
 * the reply text. The forwarding methods pass IOException and XmlPullParserException on to the
 * caller instead of catching them. newAddLinkage and every overload taking a fastjson JSONObject
 * return null without contacting the server.
 */
package com.velvetro.smartfanmi.net;

import java.io.IOException;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class DeviceInformationNet implements IDeviceInformationNet{

    /**
     * One LoginNet per instance, created in the constructor and shared by every forwarding call.
     */
    private LoginNet loginNet = null;

    public DeviceInformationNet(){
        loginNet = new LoginNet();
    }


    /**
     * The operation name is passed through unchanged, so a spelling such as removeBindingDevice
     * reaches the server exactly as written.
     */
    @Override
    public String newUnBindDevice(JSONObject jsonObject) throws IOException, XmlPullParserException {
        return  devicePortUploadServer(jsonObject, "removeBindingDevice");
    }

    @Override
    public String newBindDevice(JSONObject jsonObject) throws IOException, XmlPullParserException {
        return devicePortUploadServer(jsonObject, "bindingDevice");
    }

    @Override
    public String newAppointMentDevice(JSONObject jsonObject) throws IOException, XmlPullParserException{
        return devicePortUploadServer(jsonObject, "appointmentDevice");
    }

    /**
     * Edits and deletions use the redact and delect names, the same ones DevTimingNet sends for
     * timing entries.
     */
    @Override
    public String updateAppointMentDevice(JSONObject jsonObject) throws IOException, XmlPullParserException {
        return devicePortUploadServer(jsonObject, "redactAppointmentDevice");
    }

    @Override
    public String newDeleteAppointmentDevice(JSONObject jsonObject) throws IOException, XmlPullParserException {
        return devicePortUploadServer(jsonObject, "delectAppointmentDevice");
    }

    /**
     * Same timingDevice operation that DevTimingNet.timingDevice calls itself, but reached through
     * LoginNet with a JSON object the caller builds.
     */
    @Override
    public String newTimeDevice(JSONObject jsonObject) throws IOException, XmlPullParserException{
        return devicePortUploadServer(jsonObject, "timingDevice");
    }

    @Override
    public String updateTimeDevice(JSONObject jsonObject) throws IOException, XmlPullParserException {
        return devicePortUploadServer(jsonObject, "redactTimingDevice");
    }

    @Override
    public String newDeleteTimeDevice(JSONObject jsonObject) throws IOException, XmlPullParserException {
        return devicePortUploadServer(jsonObject, "delectTimingDevice");
    }

    @Override
    public String newMoveDevice(JSONObject jsonObject) throws IOException, XmlPullParserException {
        return devicePortUploadServer(jsonObject, "deviceMove");
    }

    @Override
    public String newUpdateDeviceName(JSONObject jsonObject)  throws IOException, XmlPullParserException{
        return devicePortUploadServer(jsonObject, "updateDeviceName");
    }

    /**
     * associatedDevice is also the name RelationLoadingServer passes to
     * LoginNet.reportingDevServer.
     */
    @Override
    public String newAssocateDevice(JSONObject jsonObject) throws IOException, XmlPullParserException{
        return devicePortUploadServer(jsonObject, "associatedDevice");
    }

    @Override
    public String newDeleteAssocateDevice(JSONObject jsonObject) throws IOException, XmlPullParserException {
        return devicePortUploadServer(jsonObject, "removeAssociatedDevice");
    }

    @Override
    public String newsetResetSwithch(JSONObject jsonObject) throws IOException, XmlPullParserException {
        return devicePortUploadServer(jsonObject, "setReset");
    }

    /**
     * Returns null without a network call, so a caller cannot tell it from a null reply.
     */
    @Override
    public String newAddLinkage(JSONObject jsonObject) throws IOException, XmlPullParserException {
        return null;
    }

    @Override
    public String newSetDeviceUse(JSONObject jsonObject) throws IOException, XmlPullParserException {
        return devicePortUploadServer(jsonObject, "setDeviceUse");
    }

    @Override
    public String newgetPower(JSONObject jsonObject) throws IOException, XmlPullParserException {
        return devicePortUploadServer(jsonObject, "getPower");
    }

    /**
     * 服务器接口报挂号，这个接口中都是输入用户id账号和其他关于设备方面的参数
     * @param mothedName  调用服务器接口的函数生
     */
    @Override
    public String devicePortUploadServer(JSONObject params, String mothedName) throws IOException, XmlPullParserException{
        // All the org.json methods above come through here, and params and the operation name
        // reach LoginNet unchanged.
        return loginNet.devicePortUploadServer(params, mothedName);
    }

    public String devicePortUploadServer(com.alibaba.fastjson.JSONObject params, String mothedName) throws IOException,
            XmlPullParserException {
        return null;
    }

    public String newAddLinkage(com.alibaba.fastjson.JSONObject jsonObject) throws IOException, XmlPullParserException {
        return null;
    }

    public String newAppointMentDevice(com.alibaba.fastjson.JSONObject jsonObject) throws IOException,
            XmlPullParserException {
        return null;
    }

    public String newAssocateDevice(com.alibaba.fastjson.JSONObject jsonObject) throws IOException, XmlPullParserException {
        return null;
    }

    public String newBindDevice(com.alibaba.fastjson.JSONObject jsonObject) throws IOException, XmlPullParserException {
        return null;
    }

    public String newDeleteAppointmentDevice(com.alibaba.fastjson.JSONObject jsonObject) throws IOException,
            XmlPullParserException {
        return null;
    }

    public String newDeleteAssocateDevice(com.alibaba.fastjson.JSONObject jsonObject) throws IOException,
            XmlPullParserException {
        return null;
    }

    public String newDeleteTimeDevice(com.alibaba.fastjson.JSONObject jsonObject) throws IOException,
            XmlPullParserException {
        return null;
    }

    public String newMoveDevice(com.alibaba.fastjson.JSONObject jsonObject) throws IOException, XmlPullParserException {
        return null;
    }

    public String newSetDeviceUse(com.alibaba.fastjson.JSONObject jsonObject) throws IOException, XmlPullParserException {
        return null;
    }

    public String newTimeDevice(com.alibaba.fastjson.JSONObject jsonObject) throws IOException, XmlPullParserException {
        return null;
    }

    public String newUnBindDevice(com.alibaba.fastjson.JSONObject jsonObject) throws IOException, XmlPullParserException {
        return null;
    }

    public String newUpdateDeviceName(com.alibaba.fastjson.JSONObject jsonObject) throws IOException,
            XmlPullParserException {
        return null;
    }

    public String newgetPower(com.alibaba.fastjson.JSONObject jsonObject) throws IOException, XmlPullParserException {
        return null;
    }

    public String newsetResetSwithch(com.alibaba.fastjson.JSONObject jsonObject) throws IOException, XmlPullParserException {
        return null;
    }

    public String updateAppointMentDevice(com.alibaba.fastjson.JSONObject jsonObject) throws IOException,
            XmlPullParserException {
        return null;
    }

    /**
     * As with the other fastjson overloads, passing a fastjson object here gives null, which reads
     * the same as a failed server call.
     */
    public String updateTimeDevice(com.alibaba.fastjson.JSONObject jsonObject) throws IOException, XmlPullParserException {
        return null;
    }


}
