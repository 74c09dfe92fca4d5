/*
 * Builds the upload payload for the server: it wraps a user id and a numeric state, sent as its
 * decimal string, in UploadingServerType and serialises that with Gson.
 */
package com.velvetro.smartfanmi.utils;

import com.velvetro.smartfanmi.bean.UploadingServerType;
import com.google.gson.Gson;

public class JsonEncapsulation {

    public static String getAppToServerJson(String userId, int state) {
        UploadingServerType uploadingServer = new UploadingServerType();
        uploadingServer.setUserId(userId);
        uploadingServer.setState(state + "");
        return new Gson().toJson(uploadingServer);
    }

}
