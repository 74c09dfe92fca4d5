package com.velvetro.smartfanmi.adddevice;

import android.Manifest;
import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.velvetro.smartfanmi.bean.DevicePurpose;
import com.velvetro.smartfanmi.bean.FamiRoom;
import com.velvetro.smartfanmi.bean.FanmiHome;
import com.velvetro.smartfanmi.bean.FanmiUser;
import com.velvetro.smartfanmi.bean.PurposeRelevance;
import com.velvetro.smartfanmi.db.DevicePurposeDao;
import com.velvetro.smartfanmi.db.FamiHomDao;
import com.velvetro.smartfanmi.db.FamiRoomDao;
import com.velvetro.smartfanmi.db.FamiUserDao;
import com.velvetro.smartfanmi.db.PurposeRelevanceDao;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.utils.SharePrefUtil;

import org.robolectric.RuntimeEnvironment;

import standin.Hosts;

import static org.robolectric.Shadows.shadowOf;

/** A logged-in master of one home with one room, on the web service and in the local database; the device catalogue. */
final class Fixture {
    final String userId, homeId, roomId;

    Fixture(Hosts hosts) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        userId = hosts.soap.put("user", new JSONObject().fluentPut("phoneNum", "13800000000"));
        homeId = hosts.soap.put("house", new JSONObject().fluentPut("houseName", "Home"));
        hosts.soap.put("right", new JSONObject().fluentPut("userId", userId).fluentPut("houseId", homeId).fluentPut("level", "1"));
        roomId = hosts.soap.put("room", new JSONObject().fluentPut("pid", homeId).fluentPut("roomName", "Hall"));
        SharePrefUtil.saveString(app, "userId", userId);
        SharePrefUtil.saveString(app, "uuId", "uu" + userId);
        FanmiUser user = new FanmiUser();
        user.setUserId(userId);
        user.setUuId("uu" + userId);
        new FamiUserDao(app).saveFamiUser(user);
        FanmiHome home = new FanmiHome();
        home.setHomeId(homeId);
        home.setHomeName("Home");
        home.setUserId(userId);
        home.setHomeJurisdiction(1);
        home.setControlModel("0");
        new FamiHomDao(app).saveOrUpdate(home);
        FamiRoom room = new FamiRoom();
        room.setRoomId(roomId);
        room.setRoomPid(homeId);
        room.setRoomName("Hall");
        new FamiRoomDao(app).saveOrUpdate(room);
        AppContext.getInstance().setHomeId(homeId);
        // the catalogue of models and purposes the app ships in its database (its asset is empty here)
        PurposeRelevance model = new PurposeRelevance();
        model.setid("1");
        model.setModelName("BGL01");
        model.setModelNote("壁挂炉");
        model.setPidModel("5");
        model.setpidCategory("1");
        model.setpidUse("5");
        new PurposeRelevanceDao(app).insertData(model);
        DevicePurpose purpose = new DevicePurpose();
        purpose.setid("5");
        purpose.setname("壁挂炉");
        purpose.setuseCode("5");
        new DevicePurposeDao(app).insertData(purpose);
    }
}
