/*
 * Supplies the rooms of the current home as name-only FamiRoom objects read from the database. It
 * also keeps a per-position rated flag in the private preferences file named by STORAGE. Every
 * call to get builds a fresh instance, so callers never share the DAO objects or fields.
 */
package com.velvetro.smartfanmi.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.velvetro.smartfanmi.bean.FamiRoom;
import com.velvetro.smartfanmi.bean.FanmiHome;
import com.velvetro.smartfanmi.db.FamiHomDao;
import com.velvetro.smartfanmi.db.FamiRoomDao;
import com.velvetro.smartfanmi.manager.AppContext;

import java.util.ArrayList;
import java.util.List;

public class Shop {
    private static final String TAG = Shop.class.getSimpleName();
    private AppContext context = AppContext.getInstance();
    private FamiRoom famiRoom = new FamiRoom();
    private List<FamiRoom> famiRomms = new ArrayList<>();
    private FamiRoomDao famiRoomDao = new FamiRoomDao(context);
    private FamiHomDao famihomeDao = new FamiHomDao(context);
    private FanmiHome currentFanmiHome = new FanmiHome();
    private SharedPreferences storage = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
    private static final String STORAGE = "shop";

    public static Shop get() {

        return new Shop();
    }

    /**
     * Looks up the current home by its id, loads that home's rooms, then copies only each room's
     * name into a new object. If no rooms are found, the result is an empty list.
     */
    public List<FamiRoom> getData() {
        List<FamiRoom> famiRooms = new ArrayList<>();
        //加载数据库中当前家庭的房间
        String homeId = AppContext.getInstance().getHomeId();
        currentFanmiHome = famihomeDao.searchHomeId(homeId);
        famiRomms = famiRoomDao.searchRooms(currentFanmiHome.getHomeId());
        for (int i = 0; i < famiRomms.size(); i++) {
            FamiRoom famiRoom = new FamiRoom(famiRomms.get(i).getRoomName());
            Log.i(TAG, famiRomms.get(i).getRoomName() + "每一个的名字");
            famiRooms.add(famiRoom);
        }
        return famiRooms;
    }


    public boolean isRated(int position) {
        // The position, written as a decimal string, is the key, so position 3 is stored under
        // "3". Positions that were never set read as false.
        return storage.getBoolean(String.valueOf(position), false);
    }

    public void setRated(int position, boolean rated) {
        storage.edit().putBoolean(String.valueOf(position), rated).apply();
    }
}
