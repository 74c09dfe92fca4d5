/*
 * Calls the user and device web services over SOAP 1.1 to report devices and to manage member
 * accounts: look up a user, add a member, change passwords and bind devices. Each static method
 * turns its JSON argument into the arg0 parameter of an operation named after the server method.
 * It posts the request with a 10-second timeout and returns the reply as text. reportingDevServer
 * is the only method that takes the operation name from its caller and targets the device service;
 * the rest use fixed names and the user service. Transport and XML errors are printed and
 * swallowed.
 */
package com.velvetro.smartfanmi.net;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class ShoppingNet {
    //服务端ip地址
    public static String SERVICE_PORT="http://192.168.200.118:8080/";
    public static String SERVICE_PACKAGE = "VelvetroSYS/webService/";
    public static String SERVICE_NS = "http://webService.fire.com/";
    public static String SERVICE_USER = "WsUserService?wsdl";
    public static String SERVICE_DEVICE = "WsDeviceService?wsdl";
    public static String SERVICE_VERSION = "WsVersionService?wsdl";
    /**
     * SERVICE_VOICE names the same WSDL as SERVICE_DEVICE, so SERVICE_URL_VOICE resolves to the
     * same address as SERVICE_URL_DEVICE.
     */
    private static String SERVICE_VOICE = "WsDeviceService?wsdl";

    /**
     * The constant is the key string "type" itself; the control-or-listen choice is stored as the
     * value under this key.
     */
    public static String SERVER_TYPE = "type";//附近设备上传类型(控制(控制附近的设备)还是监听(感应器打开监听附近设备))

    /**
     * These URLs are private and are built once, when the class is initialised, from
     * NetConfig.SERVICE_URL plus the package path and WSDL name. Changing NetConfig.SERVICE_URL
     * after this class has loaded has no effect here.
     */
    private static String SERVICE_URL_USER = com.velvetro.smartfanmi.utils.NetConfig.SERVICE_URL + SERVICE_PACKAGE
            + SERVICE_USER;
    private static String SERVICE_URL_DEVICE = com.velvetro.smartfanmi.utils.NetConfig.SERVICE_URL + SERVICE_PACKAGE
            + SERVICE_DEVICE;

    private static String SERVICE_URL_VERSION = com.velvetro.smartfanmi.utils.NetConfig.SERVICE_URL + SERVICE_PACKAGE
            + SERVICE_VERSION;

    private static String SERVICE_URL_VOICE = com.velvetro.smartfanmi.utils.NetConfig.SERVICE_URL + SERVICE_PACKAGE
            + SERVICE_VOICE;


    /**
     * 上报设备(设备上报)
     *
     * @param jb 请求参数
     * @param methodName 服务端方法名
     * @return String
     * @throws JSONException
     * @throws IOException
     * @throws XmlPullParserException
     */
    public static String reportingDevServer(JSONObject jb,String methodName)
            throws JSONException, IOException, XmlPullParserException {
        String string = null;
        try {
            // The caller's methodName becomes the body element's name. Passing "bindingDevice",
            // for example, sends a bindingDevice element in SERVICE_NS to the device service. The
            // name must be an operation that service offers.
            SoapObject obj = new SoapObject(SERVICE_NS, methodName);
            obj.addProperty("arg0", jb.toString());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = false;
            envelope.bodyOut = obj;
            envelope.setOutputSoapObject(obj);
            // The transport object is created, used once and dropped, so each call runs its own
            // request with a 10000 ms timeout. Nothing is reused between calls.
            new HttpTransportSE(SERVICE_URL_DEVICE, 10000).call(null, envelope);

            // A missing response leaves the result null. A non-primitive response would throw
            // ClassCastException, which the catch below does not handle.
            if (envelope.getResponse() != null) {
                string = ((SoapPrimitive) envelope.getResponse()).toString();
            }
        } catch (XmlPullParserException | IOException e) {
            // The error is only printed, not rethrown, so a timeout or malformed XML returns null.
            // Callers cannot tell a failed call from an empty reply.
            e.printStackTrace();
        }
        return string;

    }

    /**
     * 番客用户查询
     *
     * @param jb 请求参数
     * @return String
     * @throws JSONException
     * @throws IOException
     * @throws XmlPullParserException
     */
    public static String obtainFankeUserInfo(JSONObject jb)
            throws JSONException, IOException, XmlPullParserException {
        String string = null;
        try {
            // The operation name is fixed, and the request goes to the user service rather than
            // the device service.
            SoapObject obj = new SoapObject(SERVICE_NS, "obtainFankeUserInfo");
            obj.addProperty("arg0", jb.toString());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = false;
            envelope.bodyOut = obj;
            envelope.setOutputSoapObject(obj);
            // The call blocks the calling thread for up to 10 seconds, so on Android it must not
            // run on the main thread.
            new HttpTransportSE(SERVICE_URL_USER, 10000)
                    .call(null, envelope);
            if (envelope.getResponse() != null) {
                string = ((SoapPrimitive) envelope.getResponse()).toString();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
        return string;

    }

    /**
     * 番客用户成员添加
     *
     * @param jb 请求参数
     * @return String
     * @throws JSONException
     * @throws IOException
     * @throws XmlPullParserException
     */
    public static String addFankeMember(JSONObject jb)
            throws JSONException, IOException, XmlPullParserException {
        String string = null;
        try {
            // The JSON is sent unchanged, and no fields are checked here, so a missing field only
            // shows up in the server's reply text.
            SoapObject obj = new SoapObject(SERVICE_NS, "addFankeMember");
            obj.addProperty("arg0", jb.toString());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = false;
            envelope.bodyOut = obj;
            envelope.setOutputSoapObject(obj);
            new HttpTransportSE(SERVICE_URL_USER, 10000)
                    .call(null, envelope);
            if (envelope.getResponse() != null) {
                string = ((SoapPrimitive) envelope.getResponse()).toString();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
        return string;

    }

    /**
     * 番客用户密码修改
     *
     * @param jb 请求参数
     * @return String
     * @throws JSONException
     * @throws IOException
     * @throws XmlPullParserException
     */
    public static String updateFankePwd(JSONObject jb)
            throws JSONException, IOException, XmlPullParserException {
        String string = null;
        try {
            // The request path matches obtainFankeUserInfo; only the operation name chooses the
            // password change on the server.
            SoapObject obj = new SoapObject(SERVICE_NS, "updateFankePwd");
            obj.addProperty("arg0", jb.toString());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = false;
            envelope.bodyOut = obj;
            envelope.setOutputSoapObject(obj);
            new HttpTransportSE(SERVICE_URL_USER, 10000)
                    .call(null, envelope);
            if (envelope.getResponse() != null) {
                string = ((SoapPrimitive) envelope.getResponse()).toString();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
        return string;

    }

    /**
     * 番客用户与绑定设备密码同时修改
     *
     * @param jb 请求参数
     * @return String
     * @throws JSONException
     * @throws IOException
     * @throws XmlPullParserException
     */
    public static String updateBindingFankePwd(JSONObject jb)
            throws JSONException, IOException, XmlPullParserException {
        String string = null;
        try {
            // This differs from updateFankePwd only in the operation name. Any extra effect on
            // bound devices happens on the server, not in this method.
            SoapObject obj = new SoapObject(SERVICE_NS, "updateBindingFankePwd");
            obj.addProperty("arg0", jb.toString());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = false;
            envelope.bodyOut = obj;
            envelope.setOutputSoapObject(obj);
            new HttpTransportSE(SERVICE_URL_USER, 10000)
                    .call(null, envelope);
            if (envelope.getResponse() != null) {
                string = ((SoapPrimitive) envelope.getResponse()).toString();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
        return string;

    }
    /**
     * 番客用户绑定设备
     *
     * @param jb 请求参数
     * @return String
     * @throws JSONException
     * @throws IOException
     * @throws XmlPullParserException
     */
    public static String bindingFanKeMember(JSONObject jb)
            throws JSONException, IOException, XmlPullParserException {
        String string = null;
        try {
            // The request goes to the user service like the other member methods, not to the
            // device service, even though it binds a device.
            SoapObject obj = new SoapObject(SERVICE_NS, "bindingFanKeMember");
            obj.addProperty("arg0", jb.toString());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = false;
            envelope.bodyOut = obj;
            envelope.setOutputSoapObject(obj);
            new HttpTransportSE(SERVICE_URL_USER, 10000)
                    .call(null, envelope);
            if (envelope.getResponse() != null) {
                string = ((SoapPrimitive) envelope.getResponse()).toString();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
        // As in every method here, null means either no response or a swallowed transport or XML
        // error.
        return string;

    }




}
