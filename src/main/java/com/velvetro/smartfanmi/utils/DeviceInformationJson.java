/*
 * Turns a JSON device status message into an Android Bundle. Each known key of its "device" object
 * that is present is copied, mostly as an int under the same name. Keys that are absent are left
 * out of the Bundle.
 */
package com.velvetro.smartfanmi.utils;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInformationJson {

	// Reads the fields of the "device" object into a Bundle; any other
	// message yields null.
	public static Bundle getDeviceInformation(String json) {
		try {
			JSONObject JO = new JSONObject(json);
			if (JO.has("device")) {
				Bundle bundle = new Bundle();
				JSONObject JOT = JO.getJSONObject("device");
				if (JOT.has("devNum")) {
					// devNum is read as a number but stored as text, so 12 becomes "12".
					bundle.putString("devNum", "" + JOT.getInt("devNum"));
				}
				if (JOT.has("Category")) {
					bundle.putInt("Category", JOT.getInt("Category"));
				}
				if (JOT.has("IPV4")) {
					// IPV4 is the only key renamed: it is stored under "ip".
					bundle.putString("ip", JOT.getString("IPV4"));
				}
				// A value that cannot be read as an int throws JSONException. That discards the
				// partly filled Bundle, and the method returns null.
				if (JOT.has("Relay_State")) {
					bundle.putInt("Relay_State", JOT.getInt("Relay_State"));
				}
				if (JOT.has("Mode")) {
					bundle.putInt("Mode", JOT.getInt("Mode"));
				}
				if (JOT.has("Model")) {
					bundle.putInt("Model", JOT.getInt("Model"));
				}
				if (JOT.has("ConFlag")) {
					bundle.putInt("ConFlag", JOT.getInt("ConFlag"));
				}
				if (JOT.has("Voltage")) {
					bundle.putInt("Voltage", JOT.getInt("Voltage"));
				}
				if (JOT.has("Electricity")) {
					bundle.putInt("Electricity", JOT.getInt("Electricity"));
				}
				if (JOT.has("Funparm")) {
					bundle.putString("Funparm", JOT.getString("Funparm"));
				}
				if (JOT.has("Current")) {
					bundle.putInt("Current", JOT.getInt("Current"));
				}
				if (JOT.has("temp")) {
					bundle.putInt("temp", JOT.getInt("temp"));
				}
				if (JOT.has("Frequency")) {
					bundle.putInt("Frequency", JOT.getInt("Frequency"));
				}
				if (JOT.has("Version")) {
					bundle.putInt("Version", JOT.getInt("Version"));
				}
				if (JOT.has("cmdid")) {
					bundle.putInt("cmdid", JOT.getInt("cmdid"));
				}
				if (JOT.has("UUID")) {
					bundle.putInt("UUID", JOT.getInt("UUID"));
				}
				if (JOT.has("NewVersion")) {
					bundle.putInt("NewVersion", JOT.getInt("NewVersion"));
				}

				// Absent keys are left out, so getInt on them returns the Bundle default of 0.
				return bundle;
			} else if (JO.has("File")) {
				JSONObject JOT = JO.getJSONObject("File");

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return null;
	}
}
