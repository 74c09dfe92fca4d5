/*
 * Binds a device on the server from a background thread and reports the parsed reply through a
 * BoundDeviceListener. Each call starts a new thread. That thread creates a LoginNet, sends the
 * bind request and reads five string fields from the JSON reply. It then calls onFinish or
 * onError, so both callbacks run off the caller's thread.
 */
package com.velvetro.smartfanmi.utils;

import android.util.Log;

import com.velvetro.smartfanmi.listener.BoundDeviceListener;
import com.velvetro.smartfanmi.net.LoginNet;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceAsyncServer {
	/**
	 * Shared by every call, and each new thread replaces it before use.
	 */
	private static LoginNet loginNet;
	private static String TAG = DeviceAsyncServer.class.getName();

	public static void BoundDevice(final String bindUserId,
			final String bindUserName, final String homeId,
			final String deviceId, final String lanIP,
			final String deviceName, final String deviceEncrypt,
			final String sAssociated, final BoundDeviceListener listener) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				loginNet = new LoginNet();
				String boundResultMsg = loginNet.bindDevice(bindUserId,
						bindUserName, homeId, deviceId, lanIP, deviceName,
						sAssociated, "0003");
				if (boundResultMsg != null) {
					try {
						JSONObject jo = new JSONObject(boundResultMsg);
						String purposeId = null;
						String serverDeviceId = null;
						String categryId = null;
						String model = null;
						String mlogo = null;
						if (jo.has("category")) {
							// The reply's "category" becomes purposeId and its "type" becomes
							// categryId.
							purposeId = jo.getString("category");
							Log.i(TAG, "category------>" + purposeId);
						}
						if (jo.has("id")) {
							serverDeviceId = jo.getString("id");
							Log.i(TAG, "id------>" + serverDeviceId);
						}
						if (jo.has("type")) {
							categryId = jo.getString("type");
							Log.i(TAG, "type------>" + categryId);
						}
						if (jo.has("model")) {
							model = jo.getString("model");
						}

						if (jo.has("mlogo")) {
							mlogo = jo.getString("mlogo");
							Log.i(TAG, "mlogo------>" + mlogo);
						}

						// onFinish fires only when all five fields are present; otherwise, and on
						// a JSON error, onError is called.
						if (purposeId != null && serverDeviceId != null
								&& categryId != null && model != null
								&& mlogo != null) {
							// Arguments go in the order purpose id, server id, model, type, logo,
							// which differs from the order the fields are read above.
							listener.onFinish(purposeId, serverDeviceId, model,
									categryId, mlogo);
						} else {
							listener.onError(false);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Log.i(TAG, e.toString());
						// Every failure is reported as onError(false), so the listener cannot tell
						// a parse error from missing fields or a null reply.
						listener.onError(false);
					}
				} else {
					// onError also runs when bindDevice returns null.
					listener.onError(false);
				}

			}   
		}.start();
	}

}
