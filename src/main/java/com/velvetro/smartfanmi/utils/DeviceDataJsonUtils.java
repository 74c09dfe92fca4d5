/*
 * Translates between the JSON a device exchanges and Android-side containers. Incoming strings are
 * parsed into a HashMap (getDeviceInformation) or a Bundle (getDeviceDatas, getDeviceDbackDatas,
 * getRedDatas), copying only the keys that are present. putDeviceDatas(Integer, String) works the
 * other way: it remaps a parsed object's fields into an org.json "device" or "devback" envelope
 * and leaves the serialized text in THREADLOCAL for the calling thread. The other putDeviceDatas
 * overload and putSendData keep an object or a byte array in static fields that all threads share,
 * read back through the getters. Parse failures are caught, printed and returned as null rather
 * than thrown.
 */
package com.velvetro.smartfanmi.utils;

import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.velvetro.smartfanmi.bean.DevcieMessageBody;

import java.util.HashMap;

import org.json.JSONException;

/**
 * 设备数据json封装与解析
 */
public class DeviceDataJsonUtils {
    /**
     * Written by putDeviceDatas(String, Object) for codes "1" and "3" and read through
     * getObjectData. It is public and static, so a write from any thread or class replaces it for
     * every reader.
     */
    public static Object objectData;
    /**
     * Holds the array reference passed to putSendData, not a copy, so later changes the caller
     * makes to that array show through getSendByteData.
     */
    public static byte[] sendByteData;
    private static String deviceJson;

    public static String getDeviceJson() {
        return deviceJson;
    }

    public static Object getObjectData() {
        return objectData;
    }

    public static byte[] getSendByteData() {
        return sendByteData;
    }

    /**
     * Receives the serialized envelope built by putDeviceDatas(Integer, String). It must be read
     * on the same thread after that call. The value stays until the next successful build on that
     * thread overwrites it, and nothing in this class clears it.
     */
    public static ThreadLocal<String> THREADLOCAL = new ThreadLocal<String>();
    public static ThreadLocal<DevcieMessageBody> THREADLOCAL_DEVICE_MSG = new ThreadLocal<DevcieMessageBody>();

    /**
     * 更新设备列表信息请求，填充的数据
     *
     * @param devicejson 设备返回的数据
     * @return 填充的数据
     */
    public static HashMap<String, Object> getDeviceInformation(String devicejson) {
        // A map is returned only when the top-level object has a "device" member. A "File" member,
        // any other shape, null input or malformed text (fastjson throws, and the catch below
        // handles it) all give null. fastjson's getIntValue gives 0 for an absent or null value,
        // so the numeric entries are never null, while getString entries such as Funparm and Mac
        // can be.
        try {
            JSONObject obj = JSONObject.parseObject(devicejson);
            if (obj != null) {
                if (obj.containsKey("device")) {
                    HashMap<String, Object> map = new HashMap<>();
                    // If "device" maps to JSON null, object is null and the next containsKey
                    // throws. The catch turns that into a null result.
                    JSONObject object = obj.getJSONObject("device");
                    if (object.containsKey("devNum")) {
                        // devNum is read as an int and stored as text, so {"devNum":"0012"}
                        // becomes "12". A non-numeric value makes getIntValue throw, and the whole
                        // call then returns null.
                        map.put("devNum", object.getIntValue("devNum") + "");    //设备号devNum

                    }
                    if (object.containsKey("Category")) {

                        map.put("Category", object.getIntValue("Category"));  //设备类型Category
                    }
                    if (object.containsKey("IPV4")) {
                        // The key is renamed to "ip". Appending "" turns a JSON null value into
                        // the text "null" instead of a null entry.
                        map.put("ip", object.getString("IPV4") + "");
                    }
                    if (object.containsKey("Relay_State")) {
                        map.put("Relay_State", object.getIntValue("Relay_State"));
                    }
                    if (object.containsKey("Mode")) {
                        map.put("Mode", object.getIntValue("Mode"));
                    }
                    if (object.containsKey("Model")) {
                        map.put("Model", object.getIntValue("Model"));
                    }
                    if (object.containsKey("ConFlag")) {
                        map.put("ConFlag", object.getIntValue("ConFlag"));
                    }
                    if (object.containsKey("Voltage")) {
                        map.put("Voltage", object.getIntValue("Voltage"));
                    }
                    if (object.containsKey("Electricity")) {
                        map.put("Electricity", object.getIntValue("Electricity"));
                    }
                    if (object.containsKey("Funparm")) {
                        map.put("Funparm", object.getString("Funparm"));
                    }
                    if (object.containsKey("Current")) {
                        map.put("Current", object.getIntValue("Current"));
                    }
                    if (object.containsKey("temp")) {
                        map.put("temp", object.getIntValue("temp"));
                    }
                    if (object.containsKey("Frequency")) {
                        map.put("Frequency", object.getIntValue("Frequency"));
                    }
                    if (object.containsKey("Version")) {
                        map.put("Version", object.getIntValue("Version"));
                    }
                    if (object.containsKey("cmdid")) {
                        map.put("cmdid", object.getIntValue("cmdid"));
                    }
                    if (object.containsKey("UUID")) {
                        map.put("UUID", object.getIntValue("UUID"));
                    }
                    if (object.containsKey("NewVersion")) {
                        map.put("NewVersion", object.getIntValue("NewVersion"));
                    }
                    if (object.containsKey("Mac")) {
                        map.put("Mac", object.getString("Mac"));
                    }
                    if (object.containsKey("Emesh")) {
                        map.put("Emesh", object.getIntValue("Emesh"));
                    }
                    if (object.containsKey("MGroup")) {
                        map.put("MGroup", object.getIntValue("MGroup"));
                    }

                    // Only keys present in the input appear, so callers need containsKey or a null
                    // check on get. For example {"device":{"Mode":2}} yields the one-entry map
                    // {Mode=2}.
                    return map;
                } else if (obj.containsKey("File")) {
                    // The "File" object is fetched and discarded, so file messages produce null
                    // here.
                    obj.getJSONObject("File");


                    return null;
                }
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
        return null;
    }

    /**
     * 更新信息
     */

    public static Bundle getDeviceDatas(String dataString) {
        // The Bundle is created up front but dropped on every early return. Callers must handle
        // null for the sentinel strings, "File" messages and parse errors. They must also handle
        // an empty Bundle when the JSON has neither "device" nor "devback", or has "devback"
        // together with "offline".
        Bundle bundle = new Bundle();
        try {
            // A null dataString reaches the catch, at the latest when isEmpty is called, and the
            // method then returns null.
            Log.i("json数据：", dataString);

            if (dataString.isEmpty()) {
                Log.i("json数据：", dataString);
                Log.i("json", "" + null);
                return null;
            }
            // These plain status words are filtered before parsing and return null, just like a
            // parse failure.
            if (dataString.equals("Nodata")) {
                return null;
            }
            if (dataString.equals("POWERON")) {
                return null;
            }
            if (dataString.equals("offline")) {
                return null;
            }
            // This is a substring test on the whole raw text, JSON or not. For example, a JSON
            // message whose string value contains "RQ" also returns null.
            if (dataString.contains("RQ")) {
                return null;
            }
            JSONObject obj = JSONObject.parseObject(dataString);

            if (obj != null) {

                // Branch order matters. A message with both "device" and "devback" is read only as
                // "device", and a message with "File" returns null even if it also carries
                // "devback".
                if (obj.containsKey("device")) {
                    JSONObject object = obj.getJSONObject("device");
                    if (object.containsKey("devNum")) {
                        // Uses the same int-to-text conversion as getDeviceInformation. The
                        // devback branch below instead copies devNum unchanged with getString.
                        bundle.putString("devNum", object.getIntValue("devNum") + "");   //设备号devNum
                    }


                    if (object.containsKey("sequenceCode")) {
                        bundle.putString("sequenceCode", object.getString("sequenceCode"));
                    }
                    if (object.containsKey("Category")) {
                        bundle.putInt("Category", object.getIntValue("Category"));  //设备类型Category
                    }
                    if (object.containsKey("IPV4")) {
                        bundle.putString("ip", object.getString("IPV4") + "");     //设备IP地址IPV4
                    }
                    if (object.containsKey("cmdID1")) {
                        bundle.putString("cmdID1", object.getString("cmdID1") + "");
                    }
                    if (object.containsKey("cmdID2")) {
                        bundle.putString("cmdID2", object.getString("cmdID2") + "");
                    }
                    if (object.containsKey("Relay_State")) {
                        bundle.putInt("Relay_State", object.getIntValue("Relay_State"));   //设备继电器当前状态Relay_State
                    }
                    if (object.containsKey("Mode")) {
                        bundle.putInt("Mode", object.getIntValue("Mode"));

                    }
                    if (object.containsKey("Model")) {
                        bundle.putInt("Model", object.getIntValue("Model"));

                    }
                    if (object.containsKey("ConFlag")) {
                        bundle.putInt("ConFlag", object.getIntValue("ConFlag"));

                    }


                    if (object.containsKey("Voltage")) {
                        bundle.putInt("Voltage", object.getIntValue("Voltage"));


                    }
                    if (object.containsKey("Electricity")) {
                        bundle.putInt("Electricity", object.getIntValue("Electricity"));


                    }
                    if (object.containsKey("Funparm")) {
                        bundle.putString("Funparm", object.getString("Funparm"));

                    }
                    if (object.containsKey("Current")) {
                        bundle.putInt("Current", object.getIntValue("Current"));
                    }
                    if (object.containsKey("temp")) {
                        // temp, Version, Emesh and MGroup are stored as strings here, while
                        // getDeviceInformation stores them as ints; Mac is a string in both.
                        // Readers must use the matching
                        // getter; Bundle.getInt on a String key returns the default 0.
                        bundle.putString("temp", object.getString("temp"));


                    }
                    if (object.containsKey("Frequency")) {
                        bundle.putInt("Frequency", object.getIntValue("Frequency"));


                    }
                    if (object.containsKey("Version")) {
                        bundle.putString("Version", object.getString("Version"));

                    }
                    if (object.containsKey("cmdid")) {
                        // cmdid is also kept as a String here, whereas getDeviceInformation stores
                        // it as an int.
                        bundle.putString("cmdid", object.getString("cmdid"));

                    }

                    if (object.containsKey("humidity")) {

                        // putDeviceDatas writes humidity and brightness as strings. getIntValue
                        // still parses a numeric string, so "45" becomes 45, and a null becomes 0.
                        bundle.putInt("humidity", object.getIntValue("humidity"));


                    }
                    if (object.containsKey("brightness")) {
                        bundle.putInt("brightness", object.getIntValue("brightness"));

                    }

                    if (object.containsKey("UUID")) {

                        bundle.putInt("UUID", object.getIntValue("UUID"));


                    }
                    if (object.containsKey("NewVersion")) {

                        bundle.putInt("NewVersion", object.getIntValue("NewVersion"));


                    }

                    // Return, userId, CmdTpye, Value, RdevIndex, sequenceCode,
                    // infraredControlCode, controlLoca and wifiName match the names
                    // putDeviceDatas(Integer, String) writes into its "device" envelope. A string
                    // taken from THREADLOCAL can therefore be read back through this branch.
                    if (object.containsKey("Return")) {

                        bundle.putString("Return", object.getString("Return"));
                    }
                    if (object.containsKey("userId")) {

                        bundle.putString("userId", object.getString("userId"));

                    }
                    if (object.containsKey("CmdTpye")) {

                        // The key is spelled CmdTpye everywhere in this class. Changing it in one
                        // place breaks the round trip between the builder and the parsers.
                        bundle.putString("CmdTpye", object.getString("CmdTpye"));
                    }
                    if (object.containsKey("Value")) {

                        bundle.putString("Value", object.getString("Value"));

                    }

                    if (object.containsKey("RdevIndex")) {

                        bundle.putString("RdevIndex", object.getString("RdevIndex"));
                    }
                    if (object.containsKey("Mac")) {

                        bundle.putString("Mac", object.getString("Mac"));


                    }
                    if (object.containsKey("Emesh")) {

                        bundle.putString("Emesh", object.getString("Emesh"));


                    }
                    if (object.containsKey("MGroup")) {

                        bundle.putString("MGroup", object.getString("MGroup"));


                    }
                    if (object.containsKey("infraredControlCode")) {
                        bundle.putString("infraredControlCode", object.getString("infraredControlCode"));

                    }
                    // cmdID1 and cmdID2 were already put above with the null-to-"null" conversion.
                    // A Bundle keeps the last put, so readers see these plain getString values,
                    // and a JSON null ends up as a null String.
                    if (object.containsKey("cmdID1")) {
                        bundle.putString("cmdID1", object.getString("cmdID1"));

                    }
                    if (object.containsKey("cmdID2")) {
                        bundle.putString("cmdID2", object.getString("cmdID2"));

                    }
                    if (object.containsKey("controlLoca")) {
                        bundle.putString("controlLoca", object.getString("controlLoca"));

                    }
                    if (object.containsKey("wifiName")) {
                        bundle.putString("wifiName", object.getString("wifiName"));

                    }
                    return bundle;
                } else if (obj.containsKey("File")) {
                    obj.getJSONObject("File");

                    return null;
                } else if (!obj.containsKey("offline") && obj.containsKey("devback")) {
                    JSONObject object = obj.getJSONObject("devback");

                    if (object.containsKey("devNum")) {
                        bundle.putString("devNum", object.getString("devNum"));
                    }
                    if (object.containsKey("Relay_State")) {

                        bundle.putInt("Relay_State", object.getIntValue("Relay_State"));
                    }
                    if (object.containsKey("CmdTpye")) {


                        bundle.putString("CmdTpye", object.getString("CmdTpye"));
                    }


                    if (object.containsKey("Enable_Flag")) {
                        // Enable_Flag and Limit_Value are kept as Strings here, while
                        // getDeviceDbackDatas stores the same keys as ints. Whoever reads the
                        // Bundle must know which method filled it and use getString or getInt to
                        // match.
                        bundle.putString("Enable_Flag", object.getString("Enable_Flag"));


                    }
                    if (object.containsKey("Limit_Value")) {
                        bundle.putString("Limit_Value", object.getString("Limit_Value"));

                    }
                    if (object.containsKey("RIndex")) {

                        bundle.putString("RIndex", object.getString("RIndex"));

                    }
                    if (object.containsKey("cmdid")) {
                        bundle.putString("cmdid", object.getString("cmdid"));

                    }
                    if (object.containsKey("userId")) {
                        bundle.putString("userId", object.getString("userId"));

                    }

                }
                // JSON that matched no branch returns an empty Bundle, not null. Callers that
                // treat null as "nothing to do" must also check isEmpty.
                return bundle;
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
        return null;
    }


    /**
     * Handles "devback" replies only. It applies the same sentinel filtering as getDeviceDatas and
     * converts numeric fields to ints. Any JSON without "devback" gives an empty Bundle.
     * Conversion is all-or-nothing: one bad number sends control to the catch, which returns null,
     * and every key already copied is lost.
     */
    public static Bundle getDeviceDbackDatas(String devicejson) {
        Bundle bundle = new Bundle();
        try {
            Log.i("json数据：", devicejson);

            // There is no "RQ" check here, unlike getDeviceDatas, so text containing "RQ" is still
            // parsed.
            if (devicejson.isEmpty()) {
                Log.i("json数据：", devicejson);
                return null;
            }
            if (devicejson.equals("POWERON")) {
                return null;
            }
            if (devicejson.equals("offline")) {
                return null;
            }
            if (devicejson.equals("Nodata")) {
                return null;
            }
            JSONObject obj = JSONObject.parseObject(devicejson);

            if (obj != null) {
                // Neither "offline" nor "device" is checked first, so
                // {"offline":1,"devback":{...}} is still parsed here, unlike in getDeviceDatas.
                if (obj.containsKey("devback")) {
                    JSONObject object = obj.getJSONObject("devback");
                    if (object.containsKey("devNum")) {
                        bundle.putString("devNum", object.getString("devNum"));
                    }
                    if (object.containsKey("Relay_State")) {
                        bundle.putInt("Relay_State", object.getIntValue("Relay_State"));
                    }
                    if (object.containsKey("CmdTpye")) {

                        bundle.putString("CmdTpye", object.getString("CmdTpye"));
                    }


                    if (object.containsKey("Enable_Flag")) {


                        // getIntValue turns a numeric string such as "1" into 1 and a JSON null
                        // into 0. An explicit null therefore cannot be told apart from a real
                        // zero.
                        bundle.putInt("Enable_Flag", object.getIntValue("Enable_Flag"));
                    }
                    if (object.containsKey("Limit_Value")) {

                        bundle.putInt("Limit_Value", object.getIntValue("Limit_Value"));
                    }
                    if (object.containsKey("RIndex")) {

                        bundle.putString("RIndex", object.getString("RIndex"));

                    }
                    if (object.containsKey("cmdid")) {

                        bundle.putString("cmdid", object.getString("cmdid"));

                    }
                    if (object.containsKey("userId")) {

                        bundle.putString("userId", object.getString("userId"));

                    }
                    if (object.containsKey("Current")) {

                        // Current and isTask go through Integer.valueOf on the string form, so
                        // "12" becomes 12. null, "" or "1.5" throws NumberFormatException, and the
                        // method then returns null. putDeviceDatas case 19 fills Current from the
                        // input's power field as a string, which this parses back.
                        bundle.putInt("Current", Integer.valueOf(object.getString("Current")));

                    }
                    if (object.containsKey("isTask")) {

                        bundle.putInt("isTask", Integer.valueOf(object.getString("isTask")));

                    }
                    if (object.containsKey("firmware")) {

                        bundle.putString("firmware", object.getString("firmware"));

                    }

                    if (object.containsKey("cmdID1")) {

                        bundle.putString("cmdID1", object.getString("cmdID1"));

                    }

                    if (object.containsKey("cmdID2")) {

                        bundle.putString("cmdID2", object.getString("cmdID2"));

                    }

                }
                // When parsing succeeds the Bundle is returned, possibly empty. null comes only
                // from the sentinels, a null top-level parse or an exception.
                return bundle;
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
        return null;
    }

    /**
     * 填充设备对象
     */
    public static JSONObject putDeviceDatas(Integer cmd, String deviceId) {
        // deviceId is parsed as a JSON object before the empty check. An empty string, a null cmd
        // (unboxed by the switch), null text or unparseable text all end with a null result. A
        // case that reads fields from a null object throws, and the catch also returns null.
        JSONObject object;


        try {
            object = JSONObject.parseObject(deviceId);
            Log.i("16进制解析后的对象：", deviceId);
            if (deviceId.isEmpty()) {

                return null;
            }
            org.json.JSONObject obj = new org.json.JSONObject();
            // Each handled cmd copies selected input fields under the output's own names (for
            // example resultCode becomes Return and onoff becomes Relay_State), adds a fixed
            // CmdTpye and stores the serialized envelope in THREADLOCAL. A listed cmd with a bare
            // break leaves THREADLOCAL unchanged but still returns the parsed input. An unlisted
            // cmd, such as 45 or 51, returns null.
            switch (cmd) {
                case 1:
                    // org.json's put with a null value removes the key. An input field that is
                    // missing, and so read as null by getString, is therefore left out of the
                    // output rather than written as null.
                    org.json.JSONObject devs = new org.json.JSONObject();

                    // Input key casing differs between cases. This one reads cmdId1, cmdId2 and
                    // userId, while most others read cmdID1, cmdID2 and userID. fastjson lookups
                    // are case-sensitive, so the wrong casing reads null and the field is dropped.
                    devs.put("Return", object.getString("resultCode"));
                    devs.put("cmdID1", object.getString("cmdId1"));
                    devs.put("cmdID2", object.getString("cmdId2"));
                    devs.put("userId", object.getString("userId"));  //用户id
                    devs.put("CmdTpye", "66");  //命令类型
                    obj.put("device", devs);
                    THREADLOCAL.set(obj.toString());

                    break;
                case 2:
                    break;
                case 3:
                    org.json.JSONObject device3 = new org.json.JSONObject();
                    device3.put("Return", object.getString("resultCode"));  //返回结果码
                    device3.put("userId", object.getString("userID"));     //用户的id（操作人）
                    device3.put("cmdID1", object.getString("cmdID1"));
                    device3.put("cmdID2", object.getString("cmdID2"));
                    // onoff is copied as the string form of whatever the input held.
                    // getDeviceDatas later reads Relay_State with getIntValue, which turns a
                    // numeric string back into an int.
                    device3.put("Relay_State", object.getString("onoff"));  //继电器状态
                    device3.put("controlItem", object.getString("controlItem"));
                    device3.put("controlLoca", object.getString("controlLoca"));  //控制来源
                    device3.put("CmdTpye", "1");  //命令类型

                    obj.put("device", device3);
                    THREADLOCAL.set(obj.toString());
                    break;
                case 4:
                    break;
                case 5:
                    org.json.JSONObject device5 = new org.json.JSONObject();
                    device5.put("Return", object.getString("resultCode"));
                    device5.put("userId", object.getString("userID"));  //用户id
                    device5.put("cmdID1", object.getString("cmdID1"));
                    device5.put("cmdID2", object.getString("cmdID2"));
                    device5.put("homeId", object.getString("homeId"));  //home指令的id
                    device5.put("CmdTpye", "6");  //返回命令码
                    obj.put("device", device5);

                    THREADLOCAL.set(obj.toString());
                    break;
                case 6:
                    break;
                case 7:

                    org.json.JSONObject device7 = new org.json.JSONObject();
                    device7.put("Return", object.getString("resultCode"));   //操作结果
                    device7.put("RdevIndex", object.getString("index"));
                    device7.put("userId", object.getString("userID"));  //用户id
                    device7.put("cmdID1", object.getString("cmdID1"));
                    device7.put("cmdID2", object.getString("cmdID2"));
                    device7.put("CmdTpye", "10");  //返回命令码
                    obj.put("device", device7);
                    THREADLOCAL.set(obj.toString());
                    break;
                case 8:
                case 9:
                case 10:
                    // Cases 8, 9 and 10 fall through to one shared empty body.
                    break;
                case 11:
                    break;
                case 12:

                    org.json.JSONObject device12 = new org.json.JSONObject();
                    device12.put("userId", object.getString("userID"));  //用户id
                    device12.put("cmdID1", object.getString("cmdID1"));
                    device12.put("cmdID2", object.getString("cmdID2"));
                    device12.put("humidity", object.getString("humidity"));   //湿度
                    device12.put("brightness", object.getString("brightness"));  //亮度
                    device12.put("temp", object.getString("temp"));  //温度
                    device12.put("infraredControlCode", object.getString("infraredControlCode"));
                    device12.put("CmdTpye", "9");  //返回命令码
                    obj.put("device", device12);

                    THREADLOCAL.set(obj.toString());
                    break;
                case 13:
                    break;
                case 14:
                    break;
                case 15:
                    break;
                case 16:
                    break;
                case 17:
                    org.json.JSONObject devback17 = new org.json.JSONObject();
                    devback17.put("Mac", object.getString("mac"));   //设备的mac地址
                    devback17.put("homeId", object.getString("homeId"));
                    devback17.put("userId", object.getString("userID"));  //用户id
                    devback17.put("cmdID1", object.getString("cmdID1"));
                    devback17.put("cmdID2", object.getString("cmdID2"));
                    devback17.put("CmdTpye", "16");  //返回命令码
                    // This case and case 19 use a "devback" envelope instead of "device", so their
                    // output is read by the devback branches of the parsing methods.
                    obj.put("devback", devback17);
                    THREADLOCAL.set(obj.toString());
                    break;
                case 18:
                    break;
                case 19:

                    org.json.JSONObject devback19 = new org.json.JSONObject();
                    devback19.put("cmdID1", object.getString("cmdId1"));
                    devback19.put("cmdID2", object.getString("cmdId2"));
                    devback19.put("firmware", object.getString("firmware"));  //固件信息
                    devback19.put("Return", object.getString("resultCode"));   //操作结果
                    // Input names are mapped onto the devback field names that getDeviceDbackDatas
                    // reads: taskState to Enable_Flag, setValue to Limit_Value, index to RIndex
                    // and power to Current.
                    devback19.put("Enable_Flag", object.getString("taskState"));
                    devback19.put("Limit_Value", object.getString("setValue"));
                    devback19.put("RIndex", object.getString("index"));
                    devback19.put("Current", object.getString("power"));
                    devback19.put("Relay_State", object.getString("onoff"));
                    devback19.put("controlLoca", object.getString("controlLoca"));
                    devback19.put("temp", object.getString("temp"));
                    devback19.put("CmdTpye", "60");  //返回命令码
                    devback19.put("isTask", object.getString("isTask"));
                    obj.put("devback", devback19);
                    THREADLOCAL.set(obj.toString());


                    break;
                case 20:
                    break;
                case 21:

                    org.json.JSONObject device21 = new org.json.JSONObject();
                    device21.put("Return", object.getString("resultCode"));   //操作结果
                    device21.put("MGroup", object.getString("meshGroup"));
                    device21.put("Emesh", object.getString("meshEnable"));
                    device21.put("CmdTpye", "64");  //返回命令码
                    obj.put("device", device21);
                    THREADLOCAL.set(obj.toString());
                    break;
                case 22:
                    break;
                case 23:

                    org.json.JSONObject device23 = new org.json.JSONObject();
                    device23.put("Return", object.getString("resultCode"));   //操作结果
                    device23.put("Emesh", object.getString("meshEnable"));
                    device23.put("cmdID1", object.getString("cmdId1"));
                    device23.put("cmdID2", object.getString("cmdId2"));
                    device23.put("CmdTpye", "63");  //返回命令码
                    obj.put("device", device23);

                    THREADLOCAL.set(obj.toString());

                    break;
                case 24:
                    org.json.JSONObject device24 = new org.json.JSONObject();
                    device24.put("Mac", object.getString("mac"));   //设备的mac地址
                    device24.put("Version", object.getString("devVersion"));
                    device24.put("ip", object.getString("IP"));
                    device24.put("CmdTpye", "61");  //返回命令码
                    obj.put("device", device24);
                    THREADLOCAL.set(obj.toString());

                    break;
                case 25:
                    break;
                case 26:
                    // No fields are added, so THREADLOCAL receives the text of an empty object,
                    // {}.
                    THREADLOCAL.set(obj.toString());

                    break;
                case 27:
                    org.json.JSONObject device27 = new org.json.JSONObject();
                    device27.put("Mac", object.getString("mac"));   //设备的mac地址
                    // Category and Model are written as strings. getDeviceDatas reads both with
                    // getIntValue, so a numeric string such as "3" comes back as 3.
                    device27.put("Category", object.getString("categoryId"));
                    device27.put("Model", object.getString("modelId"));
                    device27.put("Relay_State", object.getString("onoff"));
                    device27.put("period", object.getString("period"));
                    // Only this case reads the input's user ID under the all-lowercase key userid.
                    device27.put("userId", object.getString("userid"));   //User ID
                    device27.put("CmdTpye", "62");  //返回命令码
                    obj.put("device", device27);
                    THREADLOCAL.set(obj.toString());
                    break;
                case 28:
                    org.json.JSONObject device28 = new org.json.JSONObject();
                    device28.put("Mac", object.getString("mac"));   //设备的mac地址
                    device28.put("Category", object.getString("categoryId"));
                    device28.put("Model", object.getString("modelId"));
                    device28.put("Relay_State", object.getString("onoff"));
                    device28.put("period", object.getString("period"));
                    device28.put("Electricity", object.getString("electricity"));
                    device28.put("userId", object.getString("userID"));   //用户id
                    device28.put("cmdID1", object.getString("cmdID1"));
                    device28.put("cmdID2", object.getString("cmdID2"));
                    device28.put("CmdTpye", "65");  //返回命令码
                    obj.put("device", device28);
                    THREADLOCAL.set(obj.toString());
                    break;
                case 29:
                    org.json.JSONObject device29 = new org.json.JSONObject();
                    device29.put("Mac", object.getString("mac"));   //设备的mac地址
                    device29.put("Category", object.getString("categoryId"));
                    device29.put("Model", object.getString("modelId"));
                    device29.put("Relay_State", object.getString("onoff"));
                    device29.put("period", object.getString("period"));
                    device29.put("Electricity", object.getString("electricity"));
                    device29.put("temp", object.getString("temp"));
                    device29.put("humidity", object.getString("humidity"));
                    device29.put("brightness", object.getString("brightness"));
                    device29.put("userId", object.getString("userID"));
                    device29.put("cmdID1", object.getString("cmdID1"));
                    device29.put("cmdID2", object.getString("cmdID2"));
                    device29.put("CmdTpye", "67");
                    obj.put("device", device29);
                    THREADLOCAL.set(obj.toString());
                    break;
                case 30:
                    break;
                case 31:
                    break;
                case 32:
                    break;
                case 33:
                    break;
                case 34:
                    break;
                case 35:
                    break;
                case 36:
                    org.json.JSONObject device36 = new org.json.JSONObject();
                    device36.put("userId", object.getString("userID"));
                    device36.put("cmdID1", object.getString("cmdID1"));
                    device36.put("cmdID2", object.getString("cmdID2"));
                    device36.put("Value", object.getString("irValue"));
                    device36.put("CmdTpye", "32");
                    obj.put("device", device36);
                    THREADLOCAL.set(obj.toString());
                    break;
                case 37:
                    break;
                case 38:
                    org.json.JSONObject device38 = new org.json.JSONObject();
                    device38.put("userId", object.getString("userID"));
                    device38.put("cmdID1", object.getString("cmdID1"));
                    device38.put("cmdID2", object.getString("cmdID2"));
                    device38.put("Return", object.getString("resultCode"));
                    // Cases 38 and 40 read the same fields, including irMatchSerialCode into
                    // sequenceCode, and differ only in CmdTpye (35 versus 34).
                    device38.put("sequenceCode", object.getString("irMatchSerialCode"));
                    device38.put("CmdTpye", "35");
                    obj.put("device", device38);
                    THREADLOCAL.set(obj.toString());

                    break;
                case 39:
                    break;
                case 40:
                    org.json.JSONObject device40 = new org.json.JSONObject();
                    device40.put("userId", object.getString("userID"));
                    device40.put("cmdID1", object.getString("cmdID1"));
                    device40.put("cmdID2", object.getString("cmdID2"));
                    device40.put("Return", object.getString("resultCode"));
                    device40.put("sequenceCode", object.getString("irMatchSerialCode"));
                    device40.put("CmdTpye", "34");
                    obj.put("device", device40);
                    THREADLOCAL.set(obj.toString());
                    break;
                case 41:
                    break;
                case 42:
                    break;
                case 43:
                    break;
                case 44:
                    break;
                case 50:
                    org.json.JSONObject device50 = new org.json.JSONObject();
                    device50.put("userId", object.getString("userId"));
                    device50.put("cmdID1", object.getString("cmdId1"));
                    device50.put("cmdID2", object.getString("cmdId2"));
                    device50.put("Return", object.getString("resultCode"));
                    device50.put("controlLoca", object.getString("controlLocate"));
                    // Cases 50, 52 and 54 build the same fields, including controlLocate renamed
                    // to controlLoca. They differ only in CmdTpye, which here equals the cmd
                    // number.
                    device50.put("CmdTpye", "50");
                    obj.put("device", device50);
                    THREADLOCAL.set(obj.toString());
                    break;
                case 52:
                    org.json.JSONObject device52 = new org.json.JSONObject();
                    device52.put("userId", object.getString("userId"));
                    device52.put("cmdID1", object.getString("cmdId1"));
                    device52.put("cmdID2", object.getString("cmdId2"));
                    device52.put("Return", object.getString("resultCode"));
                    device52.put("controlLoca", object.getString("controlLocate"));
                    device52.put("CmdTpye", "52");
                    obj.put("device", device52);
                    THREADLOCAL.set(obj.toString());

                    break;
                case 54:
                    org.json.JSONObject device54 = new org.json.JSONObject();
                    device54.put("userId", object.getString("userId"));
                    device54.put("cmdID1", object.getString("cmdId1"));
                    device54.put("cmdID2", object.getString("cmdId2"));
                    device54.put("Return", object.getString("resultCode"));
                    device54.put("controlLoca", object.getString("controlLocate"));
                    device54.put("CmdTpye", "54");
                    obj.put("device", device54);
                    THREADLOCAL.set(obj.toString());
                    break;
                case 60:
                    org.json.JSONObject wifi = new org.json.JSONObject();
                    wifi.put("userId", object.getString("userId"));
                    wifi.put("cmdID1", object.getString("cmdId1"));
                    wifi.put("cmdID2", object.getString("cmdId2"));
                    wifi.put("Return", object.getString("resultCode"));
                    wifi.put("wifiName", object.getString("wifiName"));
                    // cmd 60 is sent with CmdTpye 68, and cmd 19 produces CmdTpye 60, so CmdTpye
                    // values do not in general equal cmd numbers.
                    wifi.put("CmdTpye", "68");
                    obj.put("device", wifi);
                    THREADLOCAL.set(obj.toString());
                    break;
                default:
                    return null;
            }
            // The caller gets back the parsed input, not the envelope built above. The envelope is
            // reachable only through THREADLOCAL on this same thread.
            return object;
        } catch (Exception e) {

            e.printStackTrace();
        }
        return null;
    }


    /**
     * Stores devicejson in objectData and returns it only for codes "1" and "3". Any other code
     * returns null and leaves objectData as it was. A null codeCmd makes the String switch throw
     * NullPointerException, and nothing here catches it.
     */
    public static Object putDeviceDatas(String codeCmd, Object devicejson) {
        switch (codeCmd) {
            case "1":
                objectData = devicejson;
                break;
            case "3":
                objectData = devicejson;
                break;
            default:
                return null;
        }
        return devicejson;
    }

    /**
     * Listed codes keep the array in sendByteData and return it; every other code returns null and
     * leaves the field unchanged. Decimal and hex labels are different values: 0X14 is 20 and 0X16
     * is 22, so 14 and 0X14 are separate cases. Likewise 0X21, 0X2a, 0X2b, 0X33 and 0X35 are 33,
     * 42, 43, 51 and 53.
     */
    public static byte[] putSendData(int codeCmd, byte[] data) {
        switch (codeCmd) {
            case 13:
                sendByteData = data;
                break;
            case 14:
                sendByteData = data;
                break;
            case 15:
                sendByteData = data;
                break;
            case 16:
                sendByteData = data;
                break;
            case 0X14:
                sendByteData = data;
                break;
            case 0X16:
                sendByteData = data;
                break;
            case 0X21:
                sendByteData = data;
                break;
            case 0X2a:
                sendByteData = data;
                break;

            case 0X2b:
                sendByteData = data;
                break;

            case 0X33:
                sendByteData = data;
                break;

            case 0X35:
                sendByteData = data;
                break;
            default:
                return null;
        }
        return data;
    }

    /**
     * A Bundle is returned only for type 83710 with an "infrareda" array whose first element has
     * at least one of the listed fields. Type 83711, other or missing types, a missing array and
     * an empty result all give null. Input that StringUtils.isEmptyOrNull reports as empty returns
     * null before any parsing.
     */
    public static Bundle getRedDatas(String devicejson) {
        Bundle bundle = new Bundle();
        if (StringUtils.isEmptyOrNull(devicejson))
            return null;
        try {
            org.json.JSONObject object = new org.json.JSONObject(devicejson);
            if (object.has("type")) {
                // The switch has no default, so an unknown type leaves the Bundle empty, and the
                // size check below turns that into null.
                int type = JsonTools.getInt(object, "type");
                switch (type) {
                    case 83710:
                        if (object.has("infrareda")) {
                            org.json.JSONArray JSON_reda = object.getJSONArray("infrareda");
                            // Only the first array element is read. getJSONObject(0) throws
                            // JSONException on an empty array or a non-object first element, and
                            // the catch returns null.
                            org.json.JSONObject reda_ArrayJson = JSON_reda.getJSONObject(0);
                            if (reda_ArrayJson.has("infraredDevice"))
                                bundle.putString("infraredDevice", reda_ArrayJson.getString("infraredDevice"));

                            if (reda_ArrayJson.has("executeDevice"))
                                bundle.putString("executeDevice", reda_ArrayJson.getString("executeDevice"));

                            if (reda_ArrayJson.has("brand"))
                                bundle.putString("brand", reda_ArrayJson.getString("brand"));

                            if (reda_ArrayJson.has("brand"))
                                bundle.putString("brand", reda_ArrayJson.getString("brand"));

                            if (reda_ArrayJson.has("byName"))
                                bundle.putString("byName", reda_ArrayJson.getString("byName"));

                            if (reda_ArrayJson.has("infraredCode"))
                                bundle.putString("infraredCode", reda_ArrayJson.getString("infraredCode"));

                            if (reda_ArrayJson.has("matchIndex"))
                                bundle.putString("matchIndex", reda_ArrayJson.getString("matchIndex"));

                            if (reda_ArrayJson.has("index"))
                                bundle.putString("index", reda_ArrayJson.getString("index"));

                            if (reda_ArrayJson.has("uniqueCode"))
                                bundle.putString("uniqueCode", reda_ArrayJson.getString("uniqueCode"));
                            break;
                        } else
                            bundle = null;
                        break;

                    case 83711:
                        return null;
                }
            }
            if (bundle == null || bundle.size() == 0)
                return null;
            return bundle;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

}
