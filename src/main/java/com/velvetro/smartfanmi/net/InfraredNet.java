/*
 * Wraps remote operations of a SOAP 1.1 web service as methods that each send one JSON document
 * and return the service's reply as text. Each method follows the same sequence: build a
 * SoapObject named after the operation in SERVICE_NS, put the caller's JSON text into its single
 * argument arg0, wrap it in an envelope, post it through an HttpTransportSE with a 10000 ms
 * timeout, then read back a simple reply value. Endpoint URLs are composed once at class load from
 * NetConfig.SERVICE_URL plus a package path and a service name. getAdvertisement posts to the user
 * service and all other methods post to the device service. The methods keep no state between
 * calls beyond those static strings, so they can be called in any order; transport and parse
 * errors are printed and then rethrown to the caller.
 */
package com.velvetro.smartfanmi.net;

import java.io.IOException;

import org.json.JSONException;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Holds no instance fields. Every request method is static except SyncInfraredName, which needs an
 * InfraredNet instance to be called.
 */
public class InfraredNet {
    /**
     * Path pieces and the namespace shared by the requests. The three service names choose the
     * endpoint, SERVICE_NS is the namespace given to every operation element, and SERVICE_PACKAGE
     * is the path between the base URL and the service name. These fields are public, static and
     * not final, so code can reassign them, but the URL fields below copy their values only once,
     * during class initialization.
     */
    public static String
            SERVICE_USER = "WsUserService?wsdl",
            SERVICE_DEVICE = "WsDeviceService?wsdl",
            SERVICE_VERSION = "WsVersionService?wsdl",
            SERVICE_NS = "http://webService.fire.com/",
            SERVICE_PACKAGE = "VelvetroSYS/webService/",
            SERVICE_PORT = "http://192.168.200.118:8080/";

    /**
     * Built during class initialization; static fields initialize top to bottom, so the pieces
     * declared above are already set when this runs. Example: if NetConfig.SERVICE_URL held the
     * text B, this becomes B + "VelvetroSYS/webService/" + "WsUserService?wsdl". Changing
     * NetConfig.SERVICE_URL or SERVICE_PACKAGE later leaves this string as it was; only assigning
     * the field itself changes where later calls go.
     */
    public static String SERVICE_URL_USER = com.velvetro.smartfanmi.utils.NetConfig.SERVICE_URL + SERVICE_PACKAGE + SERVICE_USER;
    /**
     * Endpoint for every operation in this class except getAdvertisement. The ?wsdl suffix stays
     * part of the URL the transport posts to, and each call reads this field afresh, so
     * reassigning it redirects later requests.
     */
    public static String SERVICE_URL_DEVICE = com.velvetro.smartfanmi.utils.NetConfig.SERVICE_URL + SERVICE_PACKAGE + SERVICE_DEVICE;
    /**
     * Composed the same way from WsVersionService?wsdl; the request methods below post to the user
     * and device URLs rather than this one.
     */
    public static String SERVICE_URL_VERSION = com.velvetro.smartfanmi.utils.NetConfig.SERVICE_URL + SERVICE_PACKAGE + SERVICE_VERSION;


    /**
     * 添加红外数据到服务器
     *
     * @param json
     * @return
     * @throws XmlPullParserException
     * @throws IOException
     * @throws JSONException
     */
    public static String AddInfrared(org.json.JSONObject json) throws XmlPullParserException, IOException, JSONException {
        // Sends the JSON text to the device-service operation addInfrared and returns the reply as
        // a string, or null when the response holds no value. A null json fails with
        // NullPointerException at toString below, before any connection is opened.
        SoapObject soapObject;
        soapObject = new SoapObject(SERVICE_NS, "addInfrared");
        // The whole JSON object travels as one string argument named arg0, so the server must
        // parse it itself; for a json of {"id":1} the argument text is exactly {"id":1}. Every
        // method in this class passes its data this way.
        soapObject.addProperty("arg0",json.toString());
        // VER11 selects SOAP 1.1 envelope framing, which the server side must expect.
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        // Changing this flag alters how ksoap2 qualifies the arg0 element when writing the body,
        // so it has to match what the server accepts.
        envelope.dotNet = false;//这里是设置是否调用的是.Net开发的   WebService
        envelope.bodyOut = soapObject;
        envelope.setOutputSoapObject(soapObject);
        // The transport reads the URL now, per call; 10000 is the timeout in milliseconds given to
        // the connection.
        HttpTransportSE httpSE = new HttpTransportSE(SERVICE_URL_DEVICE, 10000);
        try {
            // A null SOAPAction is passed, so the server has to select the operation from the
            // element name in the body. The call blocks the calling thread until a reply arrives
            // or the transport gives up.
            httpSE.call(null, envelope);//调用
            // getResponse returns the first value inside the response element. A SOAP fault is
            // raised from it as SoapFault, which is an IOException subclass, so it reaches the
            // catch below and is rethrown.
            if (null != envelope.getResponse()) {
                // The cast expects a simple value. A complex SoapObject reply would raise
                // ClassCastException, which the catch clause does not cover and which passes
                // straight to the caller.
                final SoapPrimitive obj = (SoapPrimitive) envelope.getResponse();
                // A SoapPrimitive's toString gives its text content, so a JSON reply comes back
                // still unparsed and the caller decides how to read it.
                return obj.toString();
            } else {
                return null;
            }
        } catch (XmlPullParserException | IOException e) {
            // The stack trace goes to standard error and the same exception object is rethrown, so
            // callers still see the original XmlPullParserException or IOException and must handle
            // the failure themselves.
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * 删除红外
     *
     * @param json
     * @return
     * @throws XmlPullParserException
     * @throws IOException
     * @throws JSONException
     */
    public static String DeleteInfrared(org.json.JSONObject json) throws XmlPullParserException, IOException, JSONException {
        // Same request sequence as AddInfrared, sent to deleteInfrared on the device service; the
        // reply text, or null for an empty response, is returned unchanged.
        SoapObject soapObject;
        soapObject = new SoapObject(SERVICE_NS, "deleteInfrared");
        soapObject.addProperty("arg0",json.toString());
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = false;//这里是设置是否调用的是.Net开发的   WebService
        envelope.bodyOut = soapObject;
        envelope.setOutputSoapObject(soapObject);
        HttpTransportSE httpSE = new HttpTransportSE(SERVICE_URL_DEVICE, 10000);
        try {
            httpSE.call(null, envelope);//调用
            if (null != envelope.getResponse()) {
                final SoapPrimitive obj = (SoapPrimitive) envelope.getResponse();
                return obj.toString();
            } else {
                return null;
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * 更新红外按键状态
     *
     * @param json
     * @return
     * @throws XmlPullParserException
     * @throws IOException
     * @throws JSONException
     */
    public static String UpdateInfrared(org.json.JSONObject json) throws XmlPullParserException, IOException, JSONException {
        SoapObject soapObject;
        // The Java name and the operation differ: this method calls updateRelayInfrared, while
        // EditInfrared is the one that calls updateInfrared. Renaming either method must keep
        // these operation strings as they are.
        soapObject = new SoapObject(SERVICE_NS, "updateRelayInfrared");
        soapObject.addProperty("arg0",json.toString());
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = false;//这里是设置是否调用的是.Net开发的   WebService
        envelope.bodyOut = soapObject;
        envelope.setOutputSoapObject(soapObject);
        HttpTransportSE httpSE = new HttpTransportSE(SERVICE_URL_DEVICE, 10000);
        try {
            httpSE.call(null, envelope);//调用
            if (null != envelope.getResponse()) {
                final SoapPrimitive obj = (SoapPrimitive) envelope.getResponse();
                return obj.toString();
            } else {
                return null;
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * 通知服务器，编辑过红外数据
     *
     * @param json
     * @return
     * @throws XmlPullParserException
     * @throws IOException
     * @throws JSONException
     */
    public static String EditInfrared(org.json.JSONObject json) throws XmlPullParserException, IOException, JSONException {
        SoapObject soapObject;
        // Calls updateInfrared on the device service. This is not the target of UpdateInfrared,
        // which goes to updateRelayInfrared, so choose between the two by operation rather than by
        // method name.
        soapObject = new SoapObject(SERVICE_NS, "updateInfrared");
        soapObject.addProperty("arg0",json.toString());
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = false;//这里是设置是否调用的是.Net开发的   WebService
        envelope.bodyOut = soapObject;
        envelope.setOutputSoapObject(soapObject);
        HttpTransportSE httpSE = new HttpTransportSE(SERVICE_URL_DEVICE, 10000);
        try {
            httpSE.call(null, envelope);//调用
            if (null != envelope.getResponse()) {
                final SoapPrimitive obj = (SoapPrimitive) envelope.getResponse();
                return obj.toString();
            } else {
                return null;
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * 修改红外设备名称
     *
     * @param json
     * @return
     * @throws XmlPullParserException
     * @throws IOException
     * @throws JSONException
     */
    public static String EditInfraredName(org.json.JSONObject json) throws XmlPullParserException, IOException, JSONException {
        SoapObject soapObject;
        // Targets updateNameInfrared on the device service; the JSON must carry whatever
        // identifies the entry and its new name, since arg0 is the only argument sent.
        soapObject = new SoapObject(SERVICE_NS, "updateNameInfrared");
        soapObject.addProperty("arg0",json.toString());
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = false;//这里是设置是否调用的是.Net开发的   WebService
        envelope.bodyOut = soapObject;
        envelope.setOutputSoapObject(soapObject);
        HttpTransportSE httpSE = new HttpTransportSE(SERVICE_URL_DEVICE, 10000);
        try {
            httpSE.call(null, envelope);//调用
            if (null != envelope.getResponse()) {
                final SoapPrimitive obj = (SoapPrimitive) envelope.getResponse();
                return obj.toString();
            } else {
                return null;
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            throw e;
        }

    }

    /**
     * 同步指定名称的红外控制数据
     *
     * @param json
     * @return
     * @throws XmlPullParserException
     * @throws IOException
     * @throws JSONException
     */
    public static String SyncContorlInfraredName(org.json.JSONObject json) throws XmlPullParserException, IOException, JSONException {
        SoapObject soapObject;
        // Sends to syncInfrareda. SyncInfraredName sends syncInfraredb; the two methods differ
        // only in that string and in static versus instance access.
        soapObject = new SoapObject(SERVICE_NS, "syncInfrareda");
        soapObject.addProperty("arg0",json.toString());
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = false;//这里是设置是否调用的是.Net开发的   WebService
        envelope.bodyOut = soapObject;
        envelope.setOutputSoapObject(soapObject);
        HttpTransportSE httpSE = new HttpTransportSE(SERVICE_URL_DEVICE, 10000);
        try {
            httpSE.call(null, envelope);//调用
            if (null != envelope.getResponse()) {
                final SoapPrimitive obj = (SoapPrimitive) envelope.getResponse();
                return obj.toString();
            } else {
                return null;
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            throw e;
        }


    }

    /**
     * 同步红外设备名称
     *
     * @param json
     * @return
     * @throws XmlPullParserException
     * @throws IOException
     * @throws JSONException
     */
    public String SyncInfraredName(org.json.JSONObject json) throws XmlPullParserException, IOException, JSONException {
        SoapObject soapObject;
        // Needs an InfraredNet instance because it is not static, though it reads no instance
        // state; the request goes to syncInfraredb on the device service.
        soapObject = new SoapObject(SERVICE_NS, "syncInfraredb");
        soapObject.addProperty("arg0",json.toString());
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = false;//这里是设置是否调用的是.Net开发的   WebService
        envelope.bodyOut = soapObject;
        envelope.setOutputSoapObject(soapObject);
        HttpTransportSE httpSE = new HttpTransportSE(SERVICE_URL_DEVICE, 10000);
        try {
            httpSE.call(null, envelope);//调用
            if (null != envelope.getResponse()) {
                final SoapPrimitive obj = (SoapPrimitive) envelope.getResponse();
                return obj.toString();
            } else {
                return null;
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            throw e;
        }
    }


    /**
     * 删除联动列表数据
     * 描述: 删除联动列表数据
     *
     * @param jsob
     * @return
     * @throws XmlPullParserException
     * @throws IOException
     * @throws JSONException
     */
    public static String DeleteToServerLinkageDevicesData(org.json.JSONObject jsob) throws XmlPullParserException, IOException, JSONException {
        SoapObject soapObject;
        // Sends to deleteLinkage. The argument is jsob serialized as a whole, so any fields the
        // server needs to select the linkage must already be inside it.
        soapObject = new SoapObject(SERVICE_NS, "deleteLinkage");
        soapObject.addProperty("arg0", jsob.toString());
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = false;//这里是设置是否调用的是.Net开发的   WebService
        envelope.bodyOut = soapObject;
        envelope.setOutputSoapObject(soapObject);
        HttpTransportSE httpSE = new HttpTransportSE(SERVICE_URL_DEVICE, 10000);
        try {
            httpSE.call(null, envelope);//调用
            if (null != envelope.getResponse()) {
                final SoapPrimitive obj = (SoapPrimitive) envelope.getResponse();
                return obj.toString();
            } else {
                return null;
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            throw e;
        }
    }


    /**
     * 增加 联动列表数据
     * 描述: 增加 联动列表数据
     *
     * @param jsob
     * @return
     * @throws XmlPullParserException
     * @throws IOException
     * @throws JSONException
     */
    public static String postToServerLinkageDevicesData(org.json.JSONObject jsob) throws XmlPullParserException, IOException, JSONException {
        SoapObject soapObject;
        // Sends to addLinkage on the device service, using the same endpoint and arg0 convention
        // as DeleteToServerLinkageDevicesData above.
        soapObject = new SoapObject(SERVICE_NS, "addLinkage");
        soapObject.addProperty("arg0", jsob.toString());
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = false;//这里是设置是否调用的是.Net开发的   WebService
        envelope.bodyOut = soapObject;
        envelope.setOutputSoapObject(soapObject);
        HttpTransportSE httpSE = new HttpTransportSE(SERVICE_URL_DEVICE, 10000);
        try {
            httpSE.call(null, envelope);//调用
            if (null != envelope.getResponse()) {
                final SoapPrimitive obj = (SoapPrimitive) envelope.getResponse();
                return obj.toString();
            } else {
                return null;
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            throw e;
        }
    }


    /**
     * 修改场景联动中的一个状态
     * 描述: 修改场景联动中的一个状态
     *
     * @param jsob
     * @return
     * @throws XmlPullParserException
     * @throws IOException
     */
    public static String postToServerTapsSetStates(org.json.JSONObject jsob) throws XmlPullParserException, IOException, JSONException {
        SoapObject soapObject;

        // The operation sent is setNStatus. If the connection or reply does not come within the
        // transport timeout, the failure surfaces as an IOException after its stack trace is
        // printed.
        soapObject = new SoapObject(SERVICE_NS, "setNStatus");
        soapObject.addProperty("arg0", jsob.toString());
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = false;//这里是设置是否调用的是.Net开发的   WebService
        envelope.bodyOut = soapObject;
        envelope.setOutputSoapObject(soapObject);
        HttpTransportSE httpSE = new HttpTransportSE(SERVICE_URL_DEVICE, 10000);
        try {
            httpSE.call(null, envelope);//调用
            if (null != envelope.getResponse()) {
                final SoapPrimitive obj = (SoapPrimitive) envelope.getResponse();

                return obj.toString();
            } else {
                return null;
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * 删除场景
     *
     * @param jsob
     * @return
     * @throws XmlPullParserException
     * @throws IOException
     */
    public static String postToServerDeleteScene(org.json.JSONObject jsob) throws XmlPullParserException, IOException, JSONException {
        SoapObject soapObject;
        // The string delectScene is sent as written and must match the server's operation name
        // character for character.
        soapObject = new SoapObject(SERVICE_NS, "delectScene");
        soapObject.addProperty("arg0", jsob.toString());
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = false;//这里是设置是否调用的是.Net开发的   WebService
        envelope.bodyOut = soapObject;
        envelope.setOutputSoapObject(soapObject);
        HttpTransportSE httpSE = new HttpTransportSE(SERVICE_URL_DEVICE, 10000);
        try {
            httpSE.call(null, envelope);//调用
            if (null != envelope.getResponse()) {
                final SoapPrimitive obj = (SoapPrimitive) envelope.getResponse();
                return obj.toString();
            } else {
                return null;
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            throw e;
        }

    }

    /**
     * 上傳一條紅外 反控碼到服务器数据，新增遥控器反控碼
     *
     * @param jsob
     * @return
     * @throws XmlPullParserException
     * @throws IOException
     */
    public static String postToServerAddInfraredContraryRedCode(org.json.JSONObject jsob) throws XmlPullParserException, IOException, JSONException {
        SoapObject soapObject;
        // Sends to addInfraredInfo; the next three methods send updateInfraredInfo,
        // deleteInfraredInfo and getInfraredInfo to the same device endpoint in the same way.
        soapObject = new SoapObject(SERVICE_NS, "addInfraredInfo");
        soapObject.addProperty("arg0", jsob.toString());
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = false;//这里是设置是否调用的是.Net开发的   WebService
        envelope.bodyOut = soapObject;
        envelope.setOutputSoapObject(soapObject);
        HttpTransportSE httpSE = new HttpTransportSE(SERVICE_URL_DEVICE, 10000);
        try {
            httpSE.call(null, envelope);//调用
            if (null != envelope.getResponse()) {
                final SoapPrimitive obj = (SoapPrimitive) envelope.getResponse();
                return obj.toString();
            } else {
                return null;
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            throw e;
        }

    }


    /**
     * 修改一条遥控器反控碼
     *
     * @param jsob
     * @return
     * @throws XmlPullParserException
     * @throws IOException
     */
    public static String postToServerUpdateInfraredContraryRedCode(org.json.JSONObject jsob) throws XmlPullParserException, IOException, JSONException {
        SoapObject soapObject;
        // Sends to updateInfraredInfo; no separate key parameter exists, so the JSON alone must
        // identify the entry being changed.
        soapObject = new SoapObject(SERVICE_NS, "updateInfraredInfo");
        soapObject.addProperty("arg0", jsob.toString());
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = false;//这里是设置是否调用的是.Net开发的   WebService
        envelope.bodyOut = soapObject;
        envelope.setOutputSoapObject(soapObject);
        HttpTransportSE httpSE = new HttpTransportSE(SERVICE_URL_DEVICE, 10000);
        try {
            httpSE.call(null, envelope);//调用
            if (null != envelope.getResponse()) {
                final SoapPrimitive obj = (SoapPrimitive) envelope.getResponse();
                return obj.toString();
            } else {
                return null;
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            throw e;
        }
    }


    /**
     * 删除一条遥控器反控碼
     *
     * @param jsob
     * @return
     * @throws XmlPullParserException
     * @throws IOException
     */
    public static String postToServerDeleteInfraredContraryRedCode(org.json.JSONObject jsob) throws XmlPullParserException, IOException, JSONException {
        SoapObject soapObject;
        // Sends to deleteInfraredInfo; as with the other methods, an empty response yields null
        // rather than an empty string, so callers must check for null before parsing.
        soapObject = new SoapObject(SERVICE_NS, "deleteInfraredInfo");
        soapObject.addProperty("arg0", jsob.toString());
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = false;//这里是设置是否调用的是.Net开发的   WebService
        envelope.bodyOut = soapObject;
        envelope.setOutputSoapObject(soapObject);
        HttpTransportSE httpSE = new HttpTransportSE(SERVICE_URL_DEVICE, 10000);
        try {
            httpSE.call(null, envelope);//调用
            if (null != envelope.getResponse()) {
                final SoapPrimitive obj = (SoapPrimitive) envelope.getResponse();
                return obj.toString();
            } else {
                return null;
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            throw e;
        }
    }


    /**
     * 获取所有遥控器反控碼
     */
    public static String postToServerGetInfraredContraryRedCode(org.json.JSONObject jsob) throws XmlPullParserException, IOException, JSONException {
        SoapObject soapObject;
        // Sends to getInfraredInfo and returns the reply text as is. Any list the server returns
        // must still be parsed by the caller, and an empty response gives null.
        soapObject = new SoapObject(SERVICE_NS, "getInfraredInfo");
        soapObject.addProperty("arg0", jsob.toString());
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = false;//这里是设置是否调用的是.Net开发的   WebService
        envelope.bodyOut = soapObject;
        envelope.setOutputSoapObject(soapObject);
        HttpTransportSE httpSE = new HttpTransportSE(SERVICE_URL_DEVICE, 10000);
        try {
            httpSE.call(null, envelope);//调用
            if (null != envelope.getResponse()) {
                final SoapPrimitive obj = (SoapPrimitive) envelope.getResponse();

                return obj.toString();
            } else {
                return null;
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * 描述:  获取广告信息
     */
    public static String getAdvertisement(org.json.JSONObject jsob) throws XmlPullParserException, IOException, JSONException {
        SoapObject soapObject;
        // Uses the same request sequence but is the only method here posting to SERVICE_URL_USER
        // instead of the device endpoint. The namespace is still SERVICE_NS, since every service
        // here shares it.
        soapObject = new SoapObject(SERVICE_NS, "getAdvertisement");
        soapObject.addProperty("arg0", jsob.toString());
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = false;//这里是设置是否调用的是.Net开发的   WebService
        envelope.bodyOut = soapObject;
        envelope.setOutputSoapObject(soapObject);
        // The user-service URL is the one difference from the other methods; the timeout and
        // handling of the reply are identical.
        HttpTransportSE httpSE = new HttpTransportSE(SERVICE_URL_USER, 10000);
        try {
            httpSE.call(null, envelope);//调用
            if (null != envelope.getResponse()) {
                final SoapPrimitive obj = (SoapPrimitive) envelope.getResponse();

                return obj.toString();
            } else {
                return null;
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * 描述:同步场景与设备联动状态
     */
    public static String updateFirstRelation(org.json.JSONObject jsob) throws XmlPullParserException, IOException, JSONException {
        SoapObject soapObject;
        // Sends to updateFirstRelation on the device service, with the JSON text as arg0 and the
        // reply returned as text or null.
        soapObject = new SoapObject(SERVICE_NS, "updateFirstRelation");
        soapObject.addProperty("arg0", jsob.toString());
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = false;//这里是设置是否调用的是.Net开发的   WebService
        envelope.bodyOut = soapObject;
        envelope.setOutputSoapObject(soapObject);
        HttpTransportSE httpSE = new HttpTransportSE(SERVICE_URL_DEVICE, 10000);
        try {
            httpSE.call(null, envelope);//调用
            if (null != envelope.getResponse()) {
                final SoapPrimitive obj = (SoapPrimitive) envelope.getResponse();

                return obj.toString();
            } else {
                return null;
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            throw e;
        }
    }


    /**
     * 描述:同步第一关联
     *
     * @throws XmlPullParserException
     * @throws IOException
     */
    public static String syncFirstRelation(org.json.JSONObject jsob) throws XmlPullParserException, IOException, JSONException {

        SoapObject soapObject;
        // Sends to syncFirstRelation; pairs with updateFirstRelation above, and no call here
        // depends on the other having run first.
        soapObject = new SoapObject(SERVICE_NS, "syncFirstRelation");
        soapObject.addProperty("arg0", jsob.toString());
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = false;//这里是设置是否调用的是.Net开发的   WebService
        envelope.bodyOut = soapObject;
        envelope.setOutputSoapObject(soapObject);
        HttpTransportSE httpSE = new HttpTransportSE(SERVICE_URL_DEVICE, 10000);
        try {
            httpSE.call(null, envelope);//调用
            if (null != envelope.getResponse()) {
                final SoapPrimitive obj = (SoapPrimitive) envelope.getResponse();

                return obj.toString();
            } else {
                return null;
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * 描述: 同步更新第二关联
     */
    public static String updateMBWBP00(org.json.JSONObject jsob) throws XmlPullParserException, IOException, JSONException {
        SoapObject soapObject;
        // Sends to updateMBWBP00, with the operation name written exactly as the server must
        // receive it.
        soapObject = new SoapObject(SERVICE_NS, "updateMBWBP00");
        soapObject.addProperty("arg0", jsob.toString());
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = false;//这里是设置是否调用的是.Net开发的   WebService
        envelope.bodyOut = soapObject;
        envelope.setOutputSoapObject(soapObject);
        HttpTransportSE httpSE = new HttpTransportSE(SERVICE_URL_DEVICE, 10000);
        try {
            httpSE.call(null, envelope);//调用
            if (null != envelope.getResponse()) {
                final SoapPrimitive obj = (SoapPrimitive) envelope.getResponse();

                return obj.toString();
            } else {
                return null;
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            throw e;
        }

    }

    /**
     * 描述:同步第二关联
     *
     * @throws XmlPullParserException
     * @throws IOException
     */
    public static String syncMBWBP00(org.json.JSONObject jsob) throws XmlPullParserException, IOException, JSONException {
        SoapObject soapObject;

        // Sends to syncMBWBP00 on the device service, using the same sequence as updateMBWBP00
        // above.
        soapObject = new SoapObject(SERVICE_NS, "syncMBWBP00");
        soapObject.addProperty("arg0", jsob.toString());
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = false;//这里是设置是否调用的是.Net开发的   WebService
        envelope.bodyOut = soapObject;
        envelope.setOutputSoapObject(soapObject);
        HttpTransportSE httpSE = new HttpTransportSE(SERVICE_URL_DEVICE, 10000);
        try {
            httpSE.call(null, envelope);//调用
            if (null != envelope.getResponse()) {
                final SoapPrimitive obj = (SoapPrimitive) envelope.getResponse();

                return obj.toString();
            } else {
                return null;
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            throw e;
        }
    }


    /**
     * 描述: 设置M状态时，修改一级联动和二级联动
     */
    public static String editRelationState(org.json.JSONObject jsob) throws XmlPullParserException, IOException, JSONException {

        SoapObject soapObject;
        // Sends to editRelationState. Whatever the server changes is decided there; this method
        // only forwards the JSON and returns the reply text.
        soapObject = new SoapObject(SERVICE_NS, "editRelationState");
        soapObject.addProperty("arg0", jsob.toString());
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = false;//这里是设置是否调用的是.Net开发的   WebService
        envelope.bodyOut = soapObject;
        envelope.setOutputSoapObject(soapObject);
        HttpTransportSE httpSE = new HttpTransportSE(SERVICE_URL_DEVICE, 10000);
        try {
            httpSE.call(null, envelope);//调用
            if (null != envelope.getResponse()) {
                final SoapPrimitive obj = (SoapPrimitive) envelope.getResponse();

                return obj.toString();
            } else {
                return null;
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            throw e;
        }
    }


    /**
     * 描述: 同步辅助设备
     */
    public static String syncAssDevice(org.json.JSONObject jsob) throws XmlPullParserException, IOException, JSONException {
        SoapObject soapObject;
        // Sends to syncAssDevice on the device service; a failure to connect or to parse the reply
        // is printed and rethrown.
        soapObject = new SoapObject(SERVICE_NS, "syncAssDevice");
        soapObject.addProperty("arg0", jsob.toString());
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = false;//这里是设置是否调用的是.Net开发的   WebService
        envelope.bodyOut = soapObject;
        envelope.setOutputSoapObject(soapObject);
        HttpTransportSE httpSE = new HttpTransportSE(SERVICE_URL_DEVICE, 10000);
        try {
            httpSE.call(null, envelope);//调用
            if (null != envelope.getResponse()) {
                final SoapPrimitive obj = (SoapPrimitive) envelope.getResponse();

                return obj.toString();
            } else {
                return null;
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            throw e;
        }
    }


    /**
     * 描述: 增加蓝光阈值
     */
    public static String upDateBglThreshold(org.json.JSONObject jsob) throws XmlPullParserException, IOException, JSONException {
        SoapObject soapObject;
        // Sends to upDateBglThreshold, with the capitalization as written, since the server
        // matches the operation name exactly.
        soapObject = new SoapObject(SERVICE_NS, "upDateBglThreshold");
        soapObject.addProperty("arg0", jsob.toString());
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = false;//这里是设置是否调用的是.Net开发的   WebService
        envelope.bodyOut = soapObject;
        envelope.setOutputSoapObject(soapObject);
        HttpTransportSE httpSE = new HttpTransportSE(SERVICE_URL_DEVICE, 10000);
        try {
            httpSE.call(null, envelope);//调用
            if (null != envelope.getResponse()) {
                final SoapPrimitive obj = (SoapPrimitive) envelope.getResponse();

                return obj.toString();
            } else {
                return null;
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * 描述: 同步蓝光阈值
     */
    public static String syncBglThreshold(org.json.JSONObject jsob) throws XmlPullParserException, IOException, JSONException {
        SoapObject soapObject;
        // Sends to syncBglThreshold on the device service; the reply is text or null, as with
        // upDateBglThreshold above.
        soapObject = new SoapObject(SERVICE_NS, "syncBglThreshold");
        soapObject.addProperty("arg0", jsob.toString());
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = false;//这里是设置是否调用的是.Net开发的   WebService
        envelope.bodyOut = soapObject;
        envelope.setOutputSoapObject(soapObject);
        HttpTransportSE httpSE = new HttpTransportSE(SERVICE_URL_DEVICE, 10000);
        try {
            httpSE.call(null, envelope);//调用
            if (null != envelope.getResponse()) {
                final SoapPrimitive obj = (SoapPrimitive) envelope.getResponse();

                return obj.toString();
            } else {
                return null;
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Sends the JSON to getTempUpdate on the device service using the same envelope, 10000 ms
     * timeout and reply handling as the methods above. It returns the reply's text, or null when
     * the response holds nothing, and rethrows transport or parse failures after printing them.
     */
    public static String getTempUpdate(org.json.JSONObject jsob) throws XmlPullParserException, IOException, JSONException {
        SoapObject soapObject;
        soapObject = new SoapObject(SERVICE_NS, "getTempUpdate");
        soapObject.addProperty("arg0", jsob.toString());
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = false;//这里是设置是否调用的是.Net开发的   WebService
        envelope.bodyOut = soapObject;
        envelope.setOutputSoapObject(soapObject);
        HttpTransportSE httpSE = new HttpTransportSE(SERVICE_URL_DEVICE, 10000);
        try {
            httpSE.call(null, envelope);//调用
            // As in each method, getResponse is read once to test for null and again for the cast;
            // both reads see the same parsed body.
            if (null != envelope.getResponse()) {
                final SoapPrimitive obj = (SoapPrimitive) envelope.getResponse();

                return obj.toString();
            } else {
                return null;
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            throw e;
        }
    }
}
