/*
 * Wraps a set of SOAP web-service operations behind one-call Java methods: each method puts a JSON
 * text into a single arg0 parameter of an operation element in namespace SERVICE_NS, posts it with
 * ksoap2 over HTTP to one of three endpoint addresses built at class load, and returns the reply's
 * primitive value as a String. Calls share nothing but those static address strings; every call
 * builds its own request object, envelope and transport, and blocks until the reply arrives or a
 * 10-second timeout expires. On failure the methods fall into two groups: the three reporting*
 * methods, bindDevice and newDeleteAssocateDevice print the stack trace and return null, while all
 * the others print and rethrow, so a null from them means only that the reply carried no value.
 * Parsing the returned text is left to callers.
 */
package com.velvetro.smartfanmi.net;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 网络请求数据处理
 */

public class LoginNet {
    public static String SERVICE_PORT       = "http://192.168.200.118:8080/";

    /**
     * Namespace of the operation element in every request; it has to equal the target namespace
     * the services declare, or the server will not match the element to an operation.
     */
    public static String SERVICE_NS         = "http://webService.fire.com/";
    /**
     * Path pieces are joined by plain concatenation with NetConfig.SERVICE_URL, so the base must
     * end in a slash for the result to be a valid path: base, then this segment, then
     * WsUserService?wsdl gives the user endpoint address.
     */
    public static String SERVICE_PACKAGE    = "VelvetroSYS/webService/";
    /**
     * The ?wsdl query stays part of the address the transport posts requests to, for this and the
     * two endpoint names below.
     */
    public static String SERVICE_USER       = "WsUserService?wsdl";
    public static String SERVICE_DEVICE     = "WsDeviceService?wsdl";
    public static String SERVICE_VERSION    = "WsVersionService?wsdl";

    /**
     * Holds the same endpoint name as SERVICE_DEVICE, so SERVICE_URL_VOICE resolves to the same
     * address as SERVICE_URL_DEVICE.
     */
    private static String SERVICE_VOICE     = "WsDeviceService?wsdl";

    /**
     * Built once when the class is initialised, reading NetConfig.SERVICE_URL and the segment
     * fields at that moment; assigning SERVICE_PACKAGE, SERVICE_USER or the others later leaves
     * these four addresses unchanged. The segment declarations must stay above these lines, since
     * a static initializer may not read a field declared after it by simple name.
     */
    private static String SERVICE_URL_USER = com.velvetro.smartfanmi.utils.NetConfig.SERVICE_URL + SERVICE_PACKAGE + SERVICE_USER;
    private static String SERVICE_URL_DEVICE = com.velvetro.smartfanmi.utils.NetConfig.SERVICE_URL + SERVICE_PACKAGE + SERVICE_DEVICE;
    private static String SERVICE_URL_VERSION = com.velvetro.smartfanmi.utils.NetConfig.SERVICE_URL + SERVICE_PACKAGE + SERVICE_VERSION;
    private static String SERVICE_URL_VOICE = com.velvetro.smartfanmi.utils.NetConfig.SERVICE_URL + SERVICE_PACKAGE + SERVICE_VOICE;
    public static String SERVER_TYPE = "type";

    /**
     * Calls the operation named by type on the device endpoint with json as its only argument.
     * Each caught failure is printed and turned into a null return, yet callers must still handle
     * the exceptions in the throws clause.
     */
    public static String reportingDevServer(final JSONObject json, String type) throws JSONException, IOException, XmlPullParserException {

        String result = null;
        try {

            // The element is named after the operation in type and carries the namespace; for
            // example type reSetDevice with json {"a":1} yields one reSetDevice element whose
            // single child arg0 holds the text {"a":1}.
            SoapObject soapObject = new SoapObject(SERVICE_NS, type);
            // A null json fails here with NullPointerException, which none of the catch blocks
            // handle, so it reaches the caller before any network traffic.
            soapObject.addProperty("arg0", json.toString());
            SoapSerializationEnvelope soapSerializationEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // false keeps ksoap2's standard serialization instead of its .NET-compatible mode.
            soapSerializationEnvelope.dotNet = false;
            soapSerializationEnvelope.bodyOut = soapObject;
            soapSerializationEnvelope.setOutputSoapObject(soapObject);
            // The timeout is in milliseconds: 10000 means the call gives up after ten seconds and
            // raises an IOException, which this method then turns into a null return.
            HttpTransportSE transportSE = new HttpTransportSE(SERVICE_URL_DEVICE, 10000);
            // Blocks the calling thread for the whole round trip. No SOAP action is given, so the
            // operation name travels only as the body element.
            transportSE.call(null, soapSerializationEnvelope);

            // getResponse returns null when the reply has no return element and throws SoapFault
            // when the server answered with a fault, which the catch below absorbs.
            if (soapSerializationEnvelope.getResponse() != null) {
                // The reply must be a single primitive value; a structured reply fails this cast
                // with ClassCastException, which is not caught. toString yields the value's text
                // unparsed.
                result = ((SoapPrimitive) soapSerializationEnvelope.getResponse()).toString();
            }

        } catch (XmlPullParserException e) {

            e.printStackTrace();
        } catch (SoapFault soapFault){
            soapFault.printStackTrace();
        } catch (IOException e){
            e.printStackTrace();
        }
        // null here covers both an empty reply and every caught failure, so callers cannot tell
        // them apart.
        return result;
    }

    /**
     * Same request shape as reportingDevServer but posted to the user endpoint. Its single
     * multi-catch also covers SoapFault, because that is an IOException; all three failures print
     * and yield null.
     */
    public static String reportingUserServer(final JSONObject json, String type) throws JSONException, IOException, XmlPullParserException {

        String result = null;

        try {
            SoapObject soapObject = new SoapObject(SERVICE_NS, type);
            soapObject.addProperty("arg0", json.toString());
            SoapSerializationEnvelope soapSerializationEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            soapSerializationEnvelope.dotNet = false;
            soapSerializationEnvelope.bodyOut = soapObject;
            soapSerializationEnvelope.setOutputSoapObject(soapObject);
            HttpTransportSE httpTransportSE = new HttpTransportSE(SERVICE_URL_USER, 10000);
            httpTransportSE.call(null, soapSerializationEnvelope);

            if (soapSerializationEnvelope.getResponse() != null){
                result = ((SoapPrimitive)soapSerializationEnvelope.getResponse()).toString();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Sends the operation named by type to the version endpoint; otherwise it matches
     * reportingDevServer, including the null return on any caught failure.
     */
    public static String reportingUpgradeServer(final JSONObject json, String type) throws JSONException, IOException, XmlPullParserException {

        String result = null;
        try {

            SoapObject soapObject = new SoapObject(SERVICE_NS, type);
            soapObject.addProperty("arg0", json.toString());
            SoapSerializationEnvelope soapSerializationEnvelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            soapSerializationEnvelope.dotNet = false;
            soapSerializationEnvelope.bodyOut = soapObject;
            soapSerializationEnvelope.setOutputSoapObject(soapObject);
            HttpTransportSE transportSE = new HttpTransportSE(SERVICE_URL_VERSION, 10000);
            transportSE.call(null, soapSerializationEnvelope);

            if (soapSerializationEnvelope.getResponse() != null) {
                result = ((SoapPrimitive) soapSerializationEnvelope.getResponse()).toString();
            }

        } catch (XmlPullParserException e) {

            e.printStackTrace();
        } catch (SoapFault soapFault){
            soapFault.printStackTrace();
        } catch (IOException e){
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Instance method that reads only static fields, so any instance serves. It builds the request
     * JSON itself from eight strings and calls the fixed bindingDevice operation on the device
     * endpoint; any caught failure, including one while building the JSON, prints a stack trace
     * and returns null.
     */
    public String bindDevice(String userId, String houseId, String roomId, String deviceNum, String lanIP, String devMID, String isOnline, String cnt) {

        String status = null;
        try {
            SoapObject soapObject = new SoapObject(SERVICE_NS, "bindingDevice");
            // org.json drops a key when put is given a null value, so a null argument means that
            // key is absent from the request rather than sent as null.
            org.json.JSONObject request = new org.json.JSONObject();
            request.put("userId", userId);
            request.put("houseId", houseId);
            request.put("roomId", roomId);
            request.put("deviceNum", deviceNum);
            request.put("lanIP", lanIP);
            // From here the parameter names differ from the wire keys: devMID goes out as addr,
            // isOnline as isAssociated and cnt as useCode; only the key strings matter to the
            // server.
            request.put("addr", devMID);
            request.put("isAssociated", isOnline);
            request.put("useCode", cnt);

            // The JSON object is serialised to text and travels as a plain string parameter, not
            // as nested XML.
            soapObject.addProperty("arg0", request.toString());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = false;
            envelope.bodyOut = soapObject;
            envelope.setOutputSoapObject(soapObject);
            HttpTransportSE httpTransportSE = new HttpTransportSE(SERVICE_URL_DEVICE, 10000);
            // The request is sent only after all eight puts succeed; a JSONException while
            // building it skips the network call entirely.
            httpTransportSE.call(null, envelope);

            if (envelope.getResponse() != null){
                status = ((SoapPrimitive)envelope.getResponse()).toString();
            }

        } catch (XmlPullParserException e) {

            e.printStackTrace();
        } catch (SoapFault soapFault){
            soapFault.printStackTrace();
        } catch (IOException e){
            e.printStackTrace();
        } catch (JSONException e){
            e.printStackTrace();
        }
        // status stays null unless the reply held a value.
        return status;
    }

    /**
     * Same request as reportingDevServer, but as an instance method that rethrows after logging,
     * so a null return here means only that the reply had no value; timeouts and faults reach the
     * caller as exceptions.
     */
    public String devicePortUploadServer(JSONObject json, String type) throws IOException, XmlPullParserException {

        String result = null;
        try {
            SoapObject soapObject = new SoapObject(SERVICE_NS, type);
            soapObject.addProperty("arg0", json.toString());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = false;
            envelope.bodyOut = soapObject;
            envelope.setOutputSoapObject(soapObject);
            HttpTransportSE transportSE = new HttpTransportSE(SERVICE_URL_DEVICE, 10000);
            // A timeout here surfaces as an IOException rethrown to the caller rather than as a
            // null.
            transportSE.call(null, envelope);

            if (envelope.getResponse() != null) {
                result = ((SoapPrimitive)envelope.getResponse()).toString();
            }

        } catch (XmlPullParserException e) {

            e.printStackTrace();
            // Rethrowing the caught object keeps its type and stack trace for the caller.
            throw e;
        } catch (SoapFault soapFault){
            soapFault.printStackTrace();
            // Rethrown as SoapFault, so callers that catch IOException still receive it, since
            // SoapFault extends IOException.
            throw soapFault;
        } catch (IOException e){
            e.printStackTrace();
            throw e;
        }
        return result;
    }

    /**
     * Calls the fixed REMOVE_ASSOCIATED_DEVICE operation on the device endpoint with the caller's
     * JSON unchanged; like bindDevice it swallows transport, parse and fault errors and returns
     * null, while a null params throws NullPointerException out of the method.
     */
    public String newDeleteAssocateDevice(JSONObject params) {
        String status = null;

        try{
            SoapObject soapObject = new SoapObject(SERVICE_NS, "REMOVE_ASSOCIATED_DEVICE");
            soapObject.addProperty("arg0", params.toString());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = false;
            envelope.bodyOut = soapObject;
            envelope.setOutputSoapObject(soapObject);
            HttpTransportSE transportSE = new HttpTransportSE(SERVICE_URL_DEVICE, 10000);
            transportSE.call(null, envelope);
            if (envelope.getResponse() != null){
                status = ((SoapPrimitive)envelope.getResponse()).toString();
            }
        } catch (XmlPullParserException e) {

            e.printStackTrace();
        } catch (SoapFault soapFault){
            soapFault.printStackTrace();
        } catch (IOException e){
            e.printStackTrace();
        }

        return status;

    }

    /**
     * Asks the user endpoint's authorizeUseResult operation, building a three-key JSON from the
     * arguments; unlike bindDevice it rethrows every caught exception, so null means only an empty
     * reply.
     */
    public String useLevelResult(String byUserId, String houseId, String roomId) throws XmlPullParserException, IOException, JSONException {
        String result = null;
        try {

            SoapObject soapObject = new SoapObject(SERVICE_NS, "authorizeUseResult");
            org.json.JSONObject params = new org.json.JSONObject();
            params.put("byUserId", byUserId);
            params.put("houseId", houseId);
            // The single roomId string is sent under the plural key roomIds; whatever the caller
            // passes is forwarded as is.
            params.put("roomIds", roomId);
            soapObject.addProperty("arg0", params.toString());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = false;
            envelope.bodyOut = soapObject;
            envelope.setOutputSoapObject(soapObject);
            HttpTransportSE transportSE = new HttpTransportSE(SERVICE_URL_USER, 10000);
            transportSE.call(null, envelope);
            if (envelope.getResponse() != null) {
                result = ((SoapPrimitive)envelope.getResponse()).toString();
            }

        } catch (XmlPullParserException e) {
            e.printStackTrace();
            throw e;
        } catch (SoapFault soapFault) {
            soapFault.printStackTrace();
            throw soapFault;
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } catch (JSONException e){
            e.printStackTrace();
            throw e;
        }

        return result;

    }

    /**
     * Same pattern as useLevelResult for authorizeManageResult, but the request holds only
     * byUserId and houseId with no room key; a null argument drops its key, because put removes
     * null mappings.
     */
    public String manageLevelResult(String byUserId, String houseId) throws XmlPullParserException, IOException, JSONException {

        String result = null;
        try {
            SoapObject soapObject = new SoapObject(SERVICE_NS, "authorizeManageResult");
            org.json.JSONObject params = new org.json.JSONObject();
            params.put("byUserId", byUserId);
            params.put("houseId", houseId);
            soapObject.addProperty("arg0", params.toString());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = false;
            envelope.bodyOut = soapObject;
            envelope.setOutputSoapObject(soapObject);
            HttpTransportSE transportSE = new HttpTransportSE(SERVICE_URL_USER, 10000);
            transportSE.call(null, envelope);
            if (envelope.getResponse() != null) {
                result = ((SoapPrimitive)envelope.getResponse()).toString();
            }

        } catch (XmlPullParserException e) {

            e.printStackTrace();
            throw e;
        } catch (SoapFault soapFault){
            soapFault.printStackTrace();
            throw soapFault;
        } catch (IOException e){
            e.printStackTrace();
            throw e;
        } catch (JSONException e){
            e.printStackTrace();
            throw e;
        }

        return result;
    }

    /**
     * Static call of the reSetDevice operation on the device endpoint with the caller's JSON. The
     * multi-catch rethrows the exception's actual type, so a SoapFault still reaches callers as a
     * SoapFault.
     */
    public static String cleanDeviceData(org.json.JSONObject params) throws XmlPullParserException, IOException, JSONException{

        String result = null;

        try {
            SoapObject soapObject = new SoapObject(SERVICE_NS, "reSetDevice");
            soapObject.addProperty("arg0", params.toString());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = false;
            envelope.bodyOut = soapObject;
            envelope.setOutputSoapObject(soapObject);
            HttpTransportSE transportSE = new HttpTransportSE(SERVICE_URL_DEVICE, 10000);
            transportSE.call(null, envelope);

            // The reply must hold at most one return value: none gives null, one primitive gives
            // its text.
            if (envelope.getResponse() != null){
                result = ((SoapPrimitive)envelope.getResponse()).toString();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            throw e;
        }
        return result;
    }

    /**
     * Sends params to addSwitchGroup on the device endpoint; as in cleanDeviceData, a reply
     * without a value gives null and every caught failure is rethrown.
     */
    public static String addSwitchGroup(org.json.JSONObject params) throws XmlPullParserException, IOException, JSONException{

        String result = null;
        try {
            SoapObject object = new SoapObject(SERVICE_NS, "addSwitchGroup");
            object.addProperty("arg0", params.toString());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = false;
            envelope.bodyOut = object;
            envelope.setOutputSoapObject(object);
            HttpTransportSE transportSE = new HttpTransportSE(SERVICE_URL_DEVICE, 10000);
            transportSE.call(null, envelope);
            if (envelope.getResponse() != null){
                result = ((SoapPrimitive)envelope.getResponse()).toString();
            }

        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            throw e;
        }
        return  result;
    }

    /**
     * Posts to bindingDevicePanel on the device endpoint; the Java name and the operation name
     * differ, so trace server calls by the string literal.
     */
    public static String bindDoubleControl(org.json.JSONObject params) throws XmlPullParserException, IOException, JSONException {

        String result = null;
        try {
            SoapObject object = new SoapObject(SERVICE_NS, "bindingDevicePanel");
            object.addProperty("arg0", params.toString());
            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = false;
            envelope.bodyOut = object;
            envelope.setOutputSoapObject(object);
            HttpTransportSE transportSE = new HttpTransportSE(SERVICE_URL_DEVICE, 10000);
            transportSE.call(null, envelope);
            if (envelope.getResponse() != null){
                result = ((SoapPrimitive)envelope.getResponse()).toString();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            throw e;
        }
        return result;
    }

    /**
     * Calls controlPerform on the device endpoint. SERVICE_URL_DEVICE and SERVICE_URL_VOICE hold
     * the same address, so this reaches the same service either way.
     */
    public static String voiceControlDevice(org.json.JSONObject params) throws XmlPullParserException, IOException, JSONException{

        String result = null;

        try {
            SoapObject object = new SoapObject(SERVICE_NS, "controlPerform");
            object.addProperty("arg0", params.toString());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = false;
            envelope.bodyOut = object;
            envelope.setOutputSoapObject(object);
            HttpTransportSE transportSE = new HttpTransportSE(SERVICE_URL_DEVICE, 10000);
            transportSE.call(null, envelope);
            if (envelope.getResponse() != null){
                result = ((SoapPrimitive)envelope.getResponse()).toString();
            }
        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            throw e;
        }

        return result;
    }

    /**
     * Calls ifCustomerInformation on the user endpoint with an org.json object; the result is the
     * raw reply text, or null when the reply carries no value.
     */
    public static String sampleUserInfo(JSONObject json) throws XmlPullParserException, IOException, JSONException{

        String result = null;

        try {
            SoapObject object = new SoapObject(SERVICE_NS, "ifCustomerInformation");
            object.addProperty("arg0", json.toString());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = false;
            envelope.bodyOut = object;
            envelope.setOutputSoapObject(object);

            HttpTransportSE transportSE = new HttpTransportSE(SERVICE_URL_USER, 10000);
            transportSE.call(null, envelope);
            if (envelope.getResponse() != null){
                result = ((SoapPrimitive)envelope.getResponse()).toString();
            }

        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            throw e;
        }

        return result;
    }

    /**
     * Takes a fastjson JSONObject instead of an org.json one; its toString produces the JSON text,
     * so the wire format is the same arg0 string. Calls addCustomerInformation on the user
     * endpoint.
     */
    public static String addSampleUserInfo(com.alibaba.fastjson.JSONObject json) throws XmlPullParserException, IOException, JSONException{

        String result = null;

        try {
            SoapObject object = new SoapObject(SERVICE_NS, "addCustomerInformation");
            object.addProperty("arg0", json.toString());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = false;
            envelope.bodyOut = object;
            envelope.setOutputSoapObject(object);

            HttpTransportSE transportSE = new HttpTransportSE(SERVICE_URL_USER, 10000);
            transportSE.call(null, envelope);
            if (envelope.getResponse() != null){
                result = ((SoapPrimitive)envelope.getResponse()).toString();
            }

        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            throw e;
        }

        return result;
    }

    /**
     * Calls addMerchantInfo on the user endpoint; operation and method names match, and errors are
     * printed and then rethrown.
     */
    public static String addMerchantInfo(com.alibaba.fastjson.JSONObject json) throws XmlPullParserException, IOException, JSONException{
        String result = null;
        try {
            SoapObject object = new SoapObject(SERVICE_NS, "addMerchantInfo");
            object.addProperty("arg0", json.toString());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = false;
            envelope.bodyOut = object;
            envelope.setOutputSoapObject(object);

            HttpTransportSE transportSE = new HttpTransportSE(SERVICE_URL_USER, 10000);
            transportSE.call(null, envelope);
            if (envelope.getResponse() != null){
                result = ((SoapPrimitive)envelope.getResponse()).toString();
            }

        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            throw e;
        }
        return result;
    }

    /**
     * Calls syncMerchantInfo on the user endpoint with a fastjson body; same flow as
     * addMerchantInfo.
     */
    public static String syncMerchantInfo(com.alibaba.fastjson.JSONObject json) throws XmlPullParserException, IOException, JSONException{

        String result = null;
        try {
            SoapObject object = new SoapObject(SERVICE_NS, "syncMerchantInfo");
            object.addProperty("arg0", json.toString());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = false;
            envelope.bodyOut = object;
            envelope.setOutputSoapObject(object);

            HttpTransportSE transportSE = new HttpTransportSE(SERVICE_URL_USER, 10000);
            transportSE.call(null, envelope);
            if (envelope.getResponse() != null){
                result = ((SoapPrimitive)envelope.getResponse()).toString();
            }

        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            throw e;
        }
        return result;
    }

    /**
     * The literal passed to SoapObject must match the service's operation name exactly, so
     * renaming the method leaves the call intact but editing the string changes which operation is
     * requested.
     */
    public static String sycnCustoms(com.alibaba.fastjson.JSONObject json) throws XmlPullParserException, IOException, JSONException{

        String result = null;

        try {
            SoapObject object = new SoapObject(SERVICE_NS, "sycnCustoms");
            object.addProperty("arg0", json.toString());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = false;
            envelope.bodyOut = object;
            envelope.setOutputSoapObject(object);

            HttpTransportSE transportSE = new HttpTransportSE(SERVICE_URL_USER, 10000);
            transportSE.call(null, envelope);
            if (envelope.getResponse() != null){
                result = ((SoapPrimitive)envelope.getResponse()).toString();
            }

        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            throw e;
        }

        return result;
    }

    /**
     * Calls getAgencyPrice on the user endpoint; the price comes back as whatever text the reply
     * holds, with no parsing or number conversion here.
     */
    public static String getAgencyPrice(com.alibaba.fastjson.JSONObject json) throws XmlPullParserException, IOException, JSONException{

        String result = null;

        try {
            SoapObject object = new SoapObject(SERVICE_NS, "getAgencyPrice");
            object.addProperty("arg0", json.toString());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = false;
            envelope.bodyOut = object;
            envelope.setOutputSoapObject(object);

            HttpTransportSE transportSE = new HttpTransportSE(SERVICE_URL_USER, 10000);
            transportSE.call(null, envelope);
            if (envelope.getResponse() != null){
                result = ((SoapPrimitive)envelope.getResponse()).toString();
            }

        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            throw e;
        }

        return result;
    }

    /**
     * Calls getPayCode on the user endpoint with a fastjson body and returns the reply text
     * unparsed.
     */
    public static String getPayCode(com.alibaba.fastjson.JSONObject json) throws XmlPullParserException, IOException, JSONException{

        String result = null;

        try {
            SoapObject object = new SoapObject(SERVICE_NS, "getPayCode");
            object.addProperty("arg0", json.toString());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = false;
            envelope.bodyOut = object;
            envelope.setOutputSoapObject(object);

            HttpTransportSE transportSE = new HttpTransportSE(SERVICE_URL_USER, 10000);
            transportSE.call(null, envelope);
            if (envelope.getResponse() != null){
                result = ((SoapPrimitive)envelope.getResponse()).toString();
            }

        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            throw e;
        }

        return result;
    }

    /**
     * Calls getMerchantState on the user endpoint, taking an org.json object rather than a
     * fastjson one like its neighbours; both serialise to the same kind of text.
     */
    public static String getMerchantState(JSONObject json) throws XmlPullParserException, IOException, JSONException{

        String result = null;

        try {

            SoapObject object = new SoapObject(SERVICE_NS, "getMerchantState");
            object.addProperty("arg0", json.toString());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = false;
            envelope.bodyOut = object;
            envelope.setOutputSoapObject(object);

            HttpTransportSE transportSE = new HttpTransportSE(SERVICE_URL_USER, 10000);
            transportSE.call(null, envelope);
            if (envelope.getResponse() != null){
                result = ((SoapPrimitive)envelope.getResponse()).toString();
            }

        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            throw e;
        }

        return result;
    }

    /**
     * The Java name differs from the operation: this sends isMerchantCode to the user endpoint.
     */
    public static String checkMerchantState(JSONObject json) throws XmlPullParserException, IOException, JSONException{

        String result = null;

        try {

            SoapObject object = new SoapObject(SERVICE_NS, "isMerchantCode");
            object.addProperty("arg0", json.toString());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = false;
            envelope.bodyOut = object;
            envelope.setOutputSoapObject(object);

            HttpTransportSE transportSE = new HttpTransportSE(SERVICE_URL_USER, 10000);
            transportSE.call(null, envelope);
            if (envelope.getResponse() != null){
                result = ((SoapPrimitive)envelope.getResponse()).toString();
            }

        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            throw e;
        }

        return result;
    }

    /**
     * Calls isSalesperson on the user endpoint; the answer is returned as text, not converted to a
     * boolean.
     */
    public static String isSalesperson(JSONObject json) throws XmlPullParserException, IOException, JSONException{

        String result = null;

        try {

            SoapObject object = new SoapObject(SERVICE_NS, "isSalesperson");
            object.addProperty("arg0", json.toString());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = false;
            envelope.bodyOut = object;
            envelope.setOutputSoapObject(object);

            HttpTransportSE transportSE = new HttpTransportSE(SERVICE_URL_USER, 10000);
            transportSE.call(null, envelope);
            if (envelope.getResponse() != null){
                result = ((SoapPrimitive)envelope.getResponse()).toString();
            }

        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            throw e;
        }

        return result;
    }

    /**
     * Calls addCustomAppoint on the user endpoint with a fastjson body; a null json throws
     * NullPointerException before any network traffic.
     */
    public static String addCustomAppoint(com.alibaba.fastjson.JSONObject json) throws XmlPullParserException, IOException, JSONException{

        String result = null;

        try {
            SoapObject object = new SoapObject(SERVICE_NS, "addCustomAppoint");
            object.addProperty("arg0", json.toString());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = false;
            envelope.bodyOut = object;
            envelope.setOutputSoapObject(object);

            HttpTransportSE transportSE = new HttpTransportSE(SERVICE_URL_USER, 10000);
            transportSE.call(null, envelope);
            if (envelope.getResponse() != null){
                result = ((SoapPrimitive)envelope.getResponse()).toString();
            }

        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            throw e;
        }

        return result;
    }

    /**
     * Calls isPayCode on the user endpoint; as with isSalesperson, the reply stays a string for
     * the caller to interpret.
     */
    public static String isPayCode(com.alibaba.fastjson.JSONObject json) throws XmlPullParserException, IOException, JSONException{

        String result = null;

        try {

            SoapObject object = new SoapObject(SERVICE_NS, "isPayCode");
            object.addProperty("arg0", json.toString());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = false;
            envelope.bodyOut = object;
            envelope.setOutputSoapObject(object);

            HttpTransportSE transportSE = new HttpTransportSE(SERVICE_URL_USER, 10000);
            transportSE.call(null, envelope);
            if (envelope.getResponse() != null){
                result = ((SoapPrimitive)envelope.getResponse()).toString();
            }

        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            throw e;
        }

        return result;
    }

    /**
     * Calls getRegionCommunitys on the user endpoint; any list in the reply must arrive as one
     * text value, since a structured reply would fail the SoapPrimitive cast.
     */
    public static String getRegionCommunitys(com.alibaba.fastjson.JSONObject json) throws XmlPullParserException, IOException, JSONException{

        String result = null;

        try {

            SoapObject object = new SoapObject(SERVICE_NS, "getRegionCommunitys");
            object.addProperty("arg0", json.toString());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = false;
            envelope.bodyOut = object;
            envelope.setOutputSoapObject(object);

            HttpTransportSE transportSE = new HttpTransportSE(SERVICE_URL_USER, 10000);
            transportSE.call(null, envelope);
            if (envelope.getResponse() != null){
                result = ((SoapPrimitive)envelope.getResponse()).toString();
            }

        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            throw e;
        }

        return result;
    }

    /**
     * Calls confirmAgreeReport on the user endpoint with a fastjson body, printing and rethrowing
     * failures like the rest of this group.
     */
    public static String confirmAgreeReport(com.alibaba.fastjson.JSONObject json) throws XmlPullParserException, IOException, JSONException{

        String result = null;

        try {

            SoapObject object = new SoapObject(SERVICE_NS, "confirmAgreeReport");
            object.addProperty("arg0", json.toString());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = false;
            envelope.bodyOut = object;
            envelope.setOutputSoapObject(object);

            HttpTransportSE transportSE = new HttpTransportSE(SERVICE_URL_USER, 10000);
            transportSE.call(null, envelope);
            if (envelope.getResponse() != null){
                result = ((SoapPrimitive)envelope.getResponse()).toString();
            }

        } catch (XmlPullParserException | IOException e) {
            e.printStackTrace();
            throw e;
        }

        return result;
    }
}
