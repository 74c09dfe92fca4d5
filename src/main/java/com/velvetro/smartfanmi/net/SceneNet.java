/*
 * Sends scene create, edit, rename, delete and sync requests to the device web service over SOAP
 * 1.1 and returns the server's reply as text. Each method builds a new SoapObject named after the
 * server operation and puts a JSON string in its single arg0 parameter. It then wraps the object
 * in an envelope, posts it to SERVICE_URL_DEVICE with a 10-second timeout and reads the response
 * as a SoapPrimitive. The methods share only the static URL fields, so they can be called in any
 * order. Transport and parse errors are printed and rethrown, and an empty response gives null.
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

public class SceneNet {

    //服务端ip地址
    public static String SERVICE_PORT="http://192.168.200.118:8080/";
    public static String SERVICE_PACKAGE = "VelvetroSYS/webService/";
    /**
     * Every request's body element is created in this namespace, and it must match the namespace
     * the server's operations are declared in.
     */
    public static String SERVICE_NS = "http://webService.fire.com/";
     public static String SERVICE_USER = "WsUserService?wsdl";
    public static String SERVICE_DEVICE = "WsDeviceService?wsdl";

    public static String SERVICE_VERSION = "WsVersionService?wsdl";
    /**
     * Each URL is joined once, when the class is initialised, from NetConfig.SERVICE_URL, then
     * "VelvetroSYS/webService/", then the WSDL name. NetConfig.SERVICE_URL therefore needs a
     * trailing slash. Reassigning SERVICE_PACKAGE or a service name later does not change a URL
     * that is already built.
     */
    public static String SERVICE_URL_USER = com.velvetro.smartfanmi.utils.NetConfig.SERVICE_URL + SERVICE_PACKAGE
            + SERVICE_USER;
    public static String SERVICE_URL_DEVICE = com.velvetro.smartfanmi.utils.NetConfig.SERVICE_URL + SERVICE_PACKAGE
            + SERVICE_DEVICE;

    public static String SERVICE_URL_VERSION = com.velvetro.smartfanmi.utils.NetConfig.SERVICE_URL + SERVICE_PACKAGE
            + SERVICE_VERSION;

    //新建场景
    public String newSceneAdd(JSONObject jb)
            throws XmlPullParserException, IOException, JSONException {
        String string = null;
        try {
            SoapObject obj = new SoapObject(SERVICE_NS, "scenario");
            // The whole JSON object travels as one string. A null jb throws NullPointerException
            // here, before any request is sent.
            obj.addProperty("arg0", jb.toString());

            final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            // Leaving dotNet false stops ksoap2 from applying its .NET-specific encoding to the
            // request body.
            envelope.dotNet = false;
            envelope.bodyOut = obj;
            envelope.setOutputSoapObject(obj);
            // 超时时间可以自己设置 这里是10秒
            final HttpTransportSE HttpTransportSE = new HttpTransportSE(
                    SERVICE_URL_DEVICE, 10000);

            // The SOAPAction is null, so the server must pick the operation from the body element
            // alone. The call blocks for up to 10000 ms, so on Android it has to run off the main
            // thread.
            HttpTransportSE.call(null, envelope);

            // A missing response leaves the result null, and callers must treat null as no answer.
            // A response that is not a primitive fails the cast with a ClassCastException, which
            // is not caught here.
            if (envelope.getResponse() != null)
                string = ((SoapPrimitive) envelope.getResponse()).toString();
        } catch (XmlPullParserException | IOException e) {
            // The stack trace is printed, then the same exception is rethrown so the caller still
            // sees the failure.
            e.printStackTrace();
            throw e;
        }
        return string;
    }

    //修改场景
    public String newSceneEdit(JSONObject jb)
            throws XmlPullParserException, IOException, JSONException {
        String string = null;
        try {
            // The request is built the same way as in newSceneAdd; only the operation name
            // differs, so the server chooses the action from the name.
            SoapObject obj = new SoapObject(SERVICE_NS, "sceneEdit");
            obj.addProperty("arg0", jb.toString());
            final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = false;
            envelope.bodyOut = obj;
            envelope.setOutputSoapObject(obj);
            // 超时时间可以自己设置 这里是10秒
            final HttpTransportSE HttpTransportSE = new HttpTransportSE(
                    SERVICE_URL_DEVICE, 10000);

            HttpTransportSE.call(null, envelope);

            if (envelope.getResponse() != null)
                string = ((SoapPrimitive) envelope.getResponse()).toString();
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            throw e;
        }
        return string;
    }

    //场景修改
    public String newSceneIdUpdateName(JSONObject jb)
            throws XmlPullParserException, IOException, JSONException {
        String string = null;
        try {
            SoapObject obj = new SoapObject(SERVICE_NS, "updateSceneName");
            obj.addProperty("arg0", jb.toString());
            final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = false;
            envelope.bodyOut = obj;
            envelope.setOutputSoapObject(obj);
            // 超时时间可以自己设置 这里是10秒
            final HttpTransportSE HttpTransportSE = new HttpTransportSE(
                    SERVICE_URL_DEVICE, 10000);

            HttpTransportSE.call(null, envelope);

            if (envelope.getResponse() != null)
                string = ((SoapPrimitive) envelope.getResponse()).toString();
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            throw e;
        }
        return string;
    }

    //场景删除
    public String newSceneDelete(JSONObject jb)
            throws XmlPullParserException, IOException, JSONException {
        String string = null;
        try {
            // The operation name is sent exactly as written and must match the server's spelling.
            SoapObject obj = new SoapObject(SERVICE_NS, "delectScene");
            obj.addProperty("arg0", jb.toString());
            final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = false;
            envelope.bodyOut = obj;
            envelope.setOutputSoapObject(obj);
            final HttpTransportSE HttpTransportSE = new HttpTransportSE(
                    SERVICE_URL_DEVICE, 10000);

            HttpTransportSE.call(null, envelope);

            if (envelope.getResponse() != null)
                string = ((SoapPrimitive) envelope.getResponse()).toString();
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            throw e;
        }
        return string;
    }

    //同步场景
    public String newSceneSynchronization(String houseId)
            throws XmlPullParserException, IOException, JSONException {
        String string = null;
        try {
            SoapObject obj = new SoapObject(SERVICE_NS, "sceneSync");
            // For houseId "12" the request carries {"houseId":"12"}. With org.json, putting a null
            // value removes the key, so a null houseId sends {}.
            JSONObject jsonObject=new JSONObject();
            jsonObject.put("houseId",houseId);
            obj.addProperty("arg0", jsonObject.toString());
            final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
                    SoapEnvelope.VER11);
            envelope.dotNet = false;
            envelope.bodyOut = obj;
            envelope.setOutputSoapObject(obj);
            // 超时时间可以自己设置 这里是10秒
            final HttpTransportSE HttpTransportSE = new HttpTransportSE(
                    SERVICE_URL_DEVICE, 10000);

            HttpTransportSE.call(null, envelope);

            if (envelope.getResponse() != null)
                string = ((SoapPrimitive) envelope.getResponse()).toString();
        } catch (XmlPullParserException | IOException | JSONException e) {
            e.printStackTrace();
            throw e;
        }
        return string;
    }
}
