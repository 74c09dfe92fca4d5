/*
 * Builds an EspResult device description from one of two sources: a JSON response text that holds
 * a "device" object, or a parsed CmdDeviceRadio record. Both overloads return null when there is
 * no usable input and otherwise fill the same fields, so callers get one result shape whatever the
 * source.
 */
package com.velvetro.smartfanmi.Esp8266.util;

import com.velvetro.smartfanmi.Esp8266.fanlianudp.bean.EspResult;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdDeviceRadio;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class DevieDataUtil {
    /**
     * Parses the text with Gson. The keys Mac, devNum, IPV4 and Category must be present inside
     * "device": get returns null for an absent key, and getAsString on that null throws a
     * NullPointerException. Malformed JSON makes Gson throw instead of returning null.
     */
    public static EspResult getResult(String response) {
        JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
        if (jsonObject != null && jsonObject.has("device")) {
            EspResult espResult = new EspResult();
            JsonObject asJsonObject = jsonObject.getAsJsonObject("device");
            espResult.setMacId(asJsonObject.get("Mac").getAsString());
            espResult.setDeviceId(asJsonObject.get("devNum").getAsString());
            espResult.setIp(asJsonObject.get("IPV4").getAsString());
            espResult.setCategreId(asJsonObject.get("Category").getAsString());
            // Model is optional, and when it is absent the fixed value "3" is stored.
            if (asJsonObject.has("Model")) {
                espResult.setpidModel(asJsonObject.get("Model").getAsString());
            } else {
                espResult.setpidModel("3");
            }
            return espResult;
        }
        return null;

    }

    public static EspResult getResult(CmdDeviceRadio realData) {
        if (realData != null) {
            EspResult espResult = new EspResult();
            espResult.setMacId(realData.getMac());
            espResult.setDeviceId(ByteUtil.byteTo10(realData.getMac()));
            espResult.setIp(realData.getIP());
            // The cast keeps only the low eight bits as a signed byte, so a category of 200 is
            // stored as "-56".
            espResult.setCategreId(Byte.toString((byte) realData.getCategoryId()));
            String s = Byte.toString((byte) realData.getModelId());
            if (s != null) {
                espResult.setpidModel(s);
                // A non-null, non-zero control type from the record is used as it is. Otherwise
                // the control type is looked up from the model string. For example, model 15 gives
                // "15" and control 2, while model 200 becomes "-56" and falls to the default of 1.
                if (realData.getControlType() == null || realData.getControlType() == 0) {
                    // No control type reported: derive it from the model id
                    switch (s) {
                        case "7":
                        case "8":
                        case "9":
                        case "10":
                        case "12":
                        case "13":
                        case "14":
                            espResult.setIsMasterControl(1);
                            break;
                        case "1":
                        case "2":
                        case "3":
                        case "4":
                        case "5":
                        case "11":
                        case "15":
                        case "16":
                        case "17":
                            espResult.setIsMasterControl(2);
                            break;
                        case "6":
                        case "18":
                            espResult.setIsMasterControl(3);
                            break;
                        default:
                            espResult.setIsMasterControl(1);
                            break;
                    }
                } else {
                    espResult.setIsMasterControl(realData.getControlType());
                }
            } else {
                espResult.setpidModel("3");
                espResult.setIsMasterControl(realData.getControlType());
            }

            return espResult;
        }
        return null;

    }
}
