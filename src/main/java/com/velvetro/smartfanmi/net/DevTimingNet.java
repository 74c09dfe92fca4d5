/*
 * Creates, edits and deletes device timing entries through SOAP 1.1 calls to the device web
 * service. Each method packs fields of a DevTimes into a JSON object and sends its text as the
 * single arg0 property of a request named after the server operation. It returns the text of the
 * response primitive. Exceptions from JSON building, the transport and XML parsing are caught and
 * printed, so a caller sees only null and must treat null as failure.
 */
package com.velvetro.smartfanmi.net;

import com.velvetro.smartfanmi.bean.DevTimes;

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

public class DevTimingNet {
    /**
     * Namespace given to every request built in this class.
     */
    public static String SERVICE_NS = "http://webService.fire.com/";
    public static String SERVICE_PACKAGE = "VelvetroSYS/webService/";
    public static String SERVICE_USER = "WsUserService?wsdl";
    public static String SERVICE_DEVICE = "WsDeviceService?wsdl";
    public static String SERVICE_VERSION = "WsVersionService?wsdl";
    /**
     * Computed once when the class loads, from NetConfig.SERVICE_URL and the parts above.
     * Assigning new values to SERVICE_PACKAGE or the service names later leaves these full URLs
     * unchanged.
     */
    public static String SERVICE_URL_USER = com.velvetro.smartfanmi.utils.NetConfig.SERVICE_URL + SERVICE_PACKAGE + SERVICE_USER;
    public static String SERVICE_URL_DEVICE = com.velvetro.smartfanmi.utils.NetConfig.SERVICE_URL + SERVICE_PACKAGE + SERVICE_DEVICE;
    public static String SERVICE_URL_VERSION = com.velvetro.smartfanmi.utils.NetConfig.SERVICE_URL + SERVICE_PACKAGE + SERVICE_VERSION;

    /**
     * Creates a timing entry. Returns the server's reply text, or null when the reply is empty or
     * a caught exception occurs.
     */
    public static String timingDevice(DevTimes devTimes) {
        SoapObject request = new SoapObject(SERVICE_NS, "timingDevice");
        String result = null;
        JSONObject jsonObject = new JSONObject();
        try {

            // Values go in as the getters return them; with org.json a null value removes the key,
            // so unset fields are left out rather than sent empty, unlike redactTimingDevice.
            jsonObject.put("deviceId", devTimes.getDeviceSId());
            jsonObject.put("cycleFlag", devTimes.getcycleFlag());
            jsonObject.put("limitValue", devTimes.getLimitValue());
            jsonObject.put("ctrlItem",devTimes.getCtrlItem());
            jsonObject.put("shiftValue", devTimes.getshiftValue());
            jsonObject.put("index", devTimes.getcDevIndex());

            jsonObject.put("startTime", devTimes.getDeviceStartTime());
            jsonObject.put("endTime", devTimes.getDeviceCloseTime());
            jsonObject.put("startTaskid", devTimes.getStartTaskId());
            jsonObject.put("endTaskid", devTimes.getCloseTaskId());
            jsonObject.put("customLoop", devTimes.getWeekLoop());
            jsonObject.put("userId", devTimes.getUserId());
            request.addProperty("arg0", jsonObject.toString());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            // Sets the ksoap2 envelope for a non-.NET service. The bodyOut assignment and
            // setOutputSoapObject both make the same request the outgoing body.
            envelope.dotNet = false;
            envelope.bodyOut = request;
            envelope.setOutputSoapObject(request);

            // The ksoap2 timeout is 10000 milliseconds; a timeout surfaces as an IOException and
            // yields null.
            HttpTransportSE httpTransportSE = new HttpTransportSE(SERVICE_URL_DEVICE,10000);
            // Calls with a null SOAP action; the reply is then read back from the same envelope.
            httpTransportSE.call(null, envelope);
            // An empty reply leaves result null, which looks the same as a failure.
            if (envelope.getResponse() != null) {
                SoapPrimitive sb = (SoapPrimitive) envelope.getResponse();
                result = sb.toString();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (SoapFault soapFault) {
            soapFault.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }





    /**
     * Edits the entry identified by timingId; unlike timingDevice it sends no userId, deviceId or
     * task ids.
     */
    public static String redactTimingDevice(DevTimes devTimes) {
        SoapObject request = new SoapObject(SERVICE_NS, "redactTimingDevice");
        String result = null;
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("timingId", devTimes.getTimingId());
            jsonObject.put("cycleFlag", devTimes.getcycleFlag());
            // Each optional field falls back to an empty string so its key is always present: a
            // null ctrlItem is sent as "ctrlItem":"" rather than left out.
            if (devTimes.getLimitValue() != null){
                jsonObject.put("limitValue", devTimes.getLimitValue());
            }else {
                jsonObject.put("limitValue", "");
            }

            if (devTimes.getCtrlItem() != null){
                jsonObject.put("ctrlItem",devTimes.getCtrlItem());
            }else {
                jsonObject.put("ctrlItem", "");
            }

            if (devTimes.getshiftValue() != null){
                jsonObject.put("shiftValue", devTimes.getshiftValue());
            }else {
                jsonObject.put("shiftValue", "");
            }

            if (devTimes.getcDevIndex() != null){
                jsonObject.put("index", devTimes.getcDevIndex());
            }else{
                jsonObject.put("index", "");
            }


            // startTime and endTime get no fallback, so a null value drops its key.
            jsonObject.put("startTime", devTimes.getDeviceStartTime());
            jsonObject.put("endTime", devTimes.getDeviceCloseTime());
            if (devTimes.getWeekLoop() != null){
                jsonObject.put("customLoop", devTimes.getWeekLoop());
            }else {
                jsonObject.put("customLoop", "");
            }

            request.addProperty("arg0", jsonObject.toString());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = false;
            envelope.bodyOut = request;
            envelope.setOutputSoapObject(request);

            HttpTransportSE httpTransportSE = new HttpTransportSE(SERVICE_URL_DEVICE,10000);
            httpTransportSE.call(null, envelope);
            if (envelope.getResponse() != null) {
                SoapPrimitive sb = (SoapPrimitive) envelope.getResponse();
                result = sb.toString();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (SoapFault soapFault) {
            soapFault.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }



    /**
     * Deletes the entry identified by timingId for the given userId; the result is returned the
     * same way as above.
     */
    public static String delectTimingDevice(DevTimes devTimes) {
        SoapObject request = new SoapObject(SERVICE_NS, "delectTimingDevice");
        String result = null;
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("timingId", devTimes.getTimingId());
            jsonObject.put("userId", devTimes.getUserId());

            request.addProperty("arg0", jsonObject.toString());

            SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
            envelope.dotNet = false;
            envelope.bodyOut = request;
            envelope.setOutputSoapObject(request);

            HttpTransportSE httpTransportSE = new HttpTransportSE(SERVICE_URL_DEVICE,10000);
            httpTransportSE.call(null, envelope);
            if (envelope.getResponse() != null) {
                SoapPrimitive sb = (SoapPrimitive) envelope.getResponse();
                result = sb.toString();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (SoapFault soapFault) {
            soapFault.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }






}
