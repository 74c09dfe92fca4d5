/*
 * Fetches a device's history from a SOAP web service: run time, power use, monthly power,
 * temperature, monthly temperature and humidity. Each public method puts the user, device and date
 * range into one JSON object. It sends that object's string form as the only argument of a named
 * operation in SERVICE_NS, posted to SERVICE_URL_DEVICE with a 10000 ms timeout. The reply comes
 * back as the string of a SoapPrimitive; an empty reply or any exception gives null, so callers
 * must check for null. Each call blocks its thread until the service answers or the timeout ends
 * it.
 */
package com.velvetro.smartfanmi.net;

import com.velvetro.smartfanmi.bean.Device;

import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Keeps no instance state; each method builds its own request, envelope and transport, so one
 * instance can be reused for any number of calls.
 */
public class DevicePowerHistoryNet {

    public static String SERVICE_PORT = "http://192.168.200.118:8080/";
    /**
     * Namespace given to every SoapObject request; the operation names used below are resolved
     * under it.
     */
    public static String SERVICE_NS = "http://webService.fire.com/";
    public static String SERVICE_PACKAGE="VelvetroSYS/webService/";
    public static String SERVICE_USER="WsUserService?wsdl";
    public static String SERVICE_DEVICE="WsDeviceService?wsdl";
    public static String SERVICE_VERSION="WsVersionService?wsdl";
    /**
     * The URLs are joined once, when the class loads, from NetConfig.SERVICE_URL, the package path
     * and a WSDL name; because the parts are plain statics, changing SERVICE_PACKAGE or
     * SERVICE_DEVICE later does not change these URLs.
     */
    public static String SERVICE_URL_USER= com.velvetro.smartfanmi.utils.NetConfig.SERVICE_URL+SERVICE_PACKAGE+SERVICE_USER;
    /**
     * Every method in this class posts to this URL; the user and version URLs are not used here.
     */
    public static String SERVICE_URL_DEVICE=com.velvetro.smartfanmi.utils.NetConfig.SERVICE_URL+SERVICE_PACKAGE+SERVICE_DEVICE;
    public static String SERVICE_URL_VERSION=com.velvetro.smartfanmi.utils.NetConfig.SERVICE_URL+SERVICE_PACKAGE+SERVICE_VERSION;


    //得到设备运行时间
    public String getDevicePowerFireTime(String userId, String deviceId, String startTime,String endTime){
        // Calls operation syncIgnition; the service's reply string is handed back unparsed.
        SoapObject request = new SoapObject(SERVICE_NS,"syncIgnition");
        // The JSON keys are userId, deviceId, startDate and endDate; startTime and endTime map to
        // startDate and endDate.
        JSONObject j = new JSONObject();
        try {
            j.put("userId",userId);
            j.put("deviceId", deviceId);
            j.put("startDate",startTime);
            j.put("endDate",endTime);
            // The whole JSON goes as one string property, arg0, rather than as separate SOAP
            // fields.
            request.addProperty("arg0", j.toString());
            //SoapSerializationEnvelope 创建新的SOAP数据
            SoapSerializationEnvelope env = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // Keeps ksoap2's .NET-style encoding off for this service.
            env.dotNet = false;
            //设置传输到Web Service的SOAP数据主体
            env.bodyOut = request;
            //设置要发送的SOAP对象
            env.setOutputSoapObject(request);
            //HttpTransportSE 传送SOAP数据
            HttpTransportSE  st = new HttpTransportSE(SERVICE_URL_DEVICE,10000);
            SoapPrimitive resSOAP = null;
            String back=null;
            //发送请求并接收响应
            st.call(null, env);
            // getResponse is null when the reply body holds no result, and that case falls through
            // to the final return null. A reply that is not a SoapPrimitive makes the cast throw
            // ClassCastException, which the catch also turns into null.
            if(env.getResponse() != null){
                resSOAP = (SoapPrimitive)env.getResponse();
                back = resSOAP.toString();
                return back;
            }
        } catch (Exception ex) {
            // Timeouts, IO errors, XML parse errors and JSON errors are only printed, so the
            // caller gets the same null as for an empty reply.
            ex.printStackTrace();
        }
        return null;
    }


    //得到耗电量
    public String getDevicePower(String userId, String deviceId, String startTime,String endTime){
        // Same flow as getDevicePowerFireTime, sent to operation getPower with the same four keys.
        SoapObject request = new SoapObject(SERVICE_NS,"getPower");
        JSONObject j = new JSONObject();
        try {
            j.put("userId",userId);
            j.put("deviceId", deviceId);
            j.put("startDate",startTime);
            j.put("endDate",endTime);

            request.addProperty("arg0", j.toString());
            //SoapSerializationEnvelope 创建新的SOAP数据
            SoapSerializationEnvelope env = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            env.dotNet = false;
            //设置传输到Web Service的SOAP数据主体
            env.bodyOut = request;
            //设置要发送的SOAP对象
            env.setOutputSoapObject(request);
            //HttpTransportSE 传送SOAP数据
            HttpTransportSE  st = new HttpTransportSE(SERVICE_URL_DEVICE,10000);
            SoapPrimitive resSOAP = null;
            String back=null;
            //发送请求并接收响应
            st.call(null, env);
            if(env.getResponse() != null){
                resSOAP = (SoapPrimitive)env.getResponse();
                back = resSOAP.toString();
                return back;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;

    }

    //得到每月耗电量
    public String getDeviceMonthPower(String userId, String deviceId, String startTime,String endTime) {
        // Same flow, sent to operation getPowerMonth.
        SoapObject request = new SoapObject(SERVICE_NS, "getPowerMonth");
        JSONObject j = new JSONObject();
        try {
            j.put("userId",userId);
            j.put("deviceId", deviceId);
            j.put("startDate",startTime);
            j.put("endDate",endTime);
            request.addProperty("arg0", j.toString());
            //SoapSerializationEnvelope 创建新的SOAP数据
            SoapSerializationEnvelope env = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            env.dotNet = false;
            //设置传输到Web Service的SOAP数据主体
            env.bodyOut = request;
            //设置要发送的SOAP对象
            env.setOutputSoapObject(request);
            //HttpTransportSE 传送SOAP数据
            HttpTransportSE st = new HttpTransportSE(SERVICE_URL_DEVICE, 10000);
            SoapPrimitive resSOAP = null;
            String back = null;
            //发送请求并接收响应
            st.call(null, env);
            if (env.getResponse() != null) {
                resSOAP = (SoapPrimitive) env.getResponse();
                back = resSOAP.toString();
            }
            // Here the return sits after the if, so back is returned even while still null; the
            // caller sees the same null as from the outer return.
            return back;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }


    //得到温度
    public String getDeviceTemp(String userId, String deviceId, String startTime,String endTime){
        // Same flow, sent to operation getTemp.
        SoapObject request = new SoapObject(SERVICE_NS,"getTemp");
        JSONObject j = new JSONObject();
        try {
            j.put("userId",userId);
            // The deviceId argument goes under key pidHomeL here, not deviceId as in the power and
            // monthly temperature calls.
            j.put("pidHomeL", deviceId);
            j.put("startDate",startTime);
            j.put("endDate",endTime);

            request.addProperty("arg0", j.toString());
            //SoapSerializationEnvelope 创建新的SOAP数据
            SoapSerializationEnvelope env = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            env.dotNet = false;
            //设置传输到Web Service的SOAP数据主体
            env.bodyOut = request;
            //设置要发送的SOAP对象
            env.setOutputSoapObject(request);
            //HttpTransportSE 传送SOAP数据
            HttpTransportSE  st = new HttpTransportSE(SERVICE_URL_DEVICE,10000);
            SoapPrimitive resSOAP = null;
            String back=null;
            //发送请求并接收响应
            st.call(null, env);
            if(env.getResponse() != null){
                resSOAP = (SoapPrimitive)env.getResponse();
                back = resSOAP.toString();
                return back;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;

    }


    //得到每月温度
    public String getDeviceMonthTemp(String userId, String deviceId, String startTime,String endTime) {
        // Same flow, sent to operation getTempMonth, with the id under key deviceId.
        SoapObject request = new SoapObject(SERVICE_NS, "getTempMonth");
        JSONObject j = new JSONObject();
        try {
            j.put("userId",userId);
            j.put("deviceId", deviceId);
            j.put("startDate",startTime);
            j.put("endDate",endTime);

            // 设置需调用WebService接口需要传入的参数
            request.addProperty("arg0", j.toString());
            //SoapSerializationEnvelope 创建新的SOAP数据
            SoapSerializationEnvelope env = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            env.dotNet = false;
            //设置传输到Web Service的SOAP数据主体
            env.bodyOut = request;
            //设置要发送的SOAP对象
            env.setOutputSoapObject(request);
            //HttpTransportSE 传送SOAP数据
            HttpTransportSE st = new HttpTransportSE(SERVICE_URL_DEVICE, 10000);
            SoapPrimitive resSOAP = null;
            String back = null;
            //发送请求并接收响应
            st.call(null, env);
            if (env.getResponse() != null) {
                resSOAP = (SoapPrimitive) env.getResponse();
                back = resSOAP.toString();
            }
            return back;
        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }

    //得到湿度
    public String getDeviceHumidity(Device device, String userId, String deviceId, String startTime,String endTime){
        // Same flow, sent to operation getHumidity; it is the only method here that also needs a
        // Device object.
        SoapObject request = new SoapObject(SERVICE_NS,"getHumidity");
        JSONObject j = new JSONObject();
        try {
            j.put("userId",userId);
            j.put("pidHomeL", deviceId);
            j.put("startDate",startTime);
            j.put("endDate",endTime);
            // Two ids are sent: the deviceId argument under pidHomeL and device.getDeviceSid()
            // under deviceId. A null device throws NullPointerException here, which the catch logs
            // before the method returns null.
            j.put("deviceId",device.getDeviceSid());

            request.addProperty("arg0", j.toString());
            //SoapSerializationEnvelope 创建新的SOAP数据
            SoapSerializationEnvelope env = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            env.dotNet = false;
            //设置传输到Web Service的SOAP数据主体
            env.bodyOut = request;
            //设置要发送的SOAP对象
            env.setOutputSoapObject(request);
            //HttpTransportSE 传送SOAP数据
            HttpTransportSE  st = new HttpTransportSE(SERVICE_URL_DEVICE,10000);
            SoapPrimitive resSOAP = null;
            String back=null;
            //发送请求并接收响应
            st.call(null, env);
            if(env.getResponse() != null){
                resSOAP = (SoapPrimitive)env.getResponse();
                back = resSOAP.toString();
                return back;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

}
