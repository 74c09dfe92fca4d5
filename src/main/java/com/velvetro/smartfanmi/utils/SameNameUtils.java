/*
 * Validates user-entered names and checks device and room names for duplicates. The validators
 * return a numeric code, and every check runs in turn, so a later failing check overwrites an
 * earlier one. The duplicate checks load names through the DAOs on the AppContext singleton and
 * compare them exactly.
 */
package com.velvetro.smartfanmi.utils;

import android.util.Log;

import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.FamiRoom;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.FamiRoomDao;
import com.velvetro.smartfanmi.manager.AppContext;

import java.util.ArrayList;
import java.util.List;

public class SameNameUtils {

    private static final String TAG = SameNameUtils.class.getName();

    /**
     * 校验名称：0 合法，1 为空，2 超过10个字符，3 含空格，4 含表情
     * @param name
     * @return
     */

    public static int  routineSet(String name) {
        // Precedence follows from the order: space (3) beats length (2), which beats empty (1),
        // which beats emoji (4). For example, "ab cdefghijk" is 12 characters with a space; the
        // length check sets 2, then the space check sets 3, so 3 is returned.
        int result = 0;
        if (EmojiFilter.filterCharToNormal(name)) {
            result = 4;
        }
        if (StringUtils.isEmptyOrNull(name)) {//判空
            result = 1;
        }
        if (name.length() > 10) {//判断是否大于给定的最大值
            result = 2;
        }
        // lastIndexOf(" ") >= 0 matches a space anywhere, including leading or trailing ones.
        if (name.lastIndexOf(" ")  >=0) {
            result = 3;
        }
        return result;
    }

    /**
     * 校验wifi 名称或者密码：0 合法，1 为空或未选择，2 超过20个字符，3 含空格，4 含非法字符
     * @param name
     * @return
     */
    public static int  checkWifiNameAndPwd(String name) {
        // Same order-based precedence as routineSet, with a 20-character limit and the second
        // EmojiFilter check. The placeholder prompt text also counts as empty.
        int result = 0;
        if (EmojiFilter.filterCharToNormal2(name)) {
            result = 4;
        }
        if (StringUtils.isEmptyOrNull(name) || "请选择修改的wifi名称".equals(name)) {//判空
            result = 1;
        }
        if (name.length() > 20) {//判断是否大于给定的最大值
            result = 2;
        }
        if (name.lastIndexOf(" ")  >=0) {
            result = 3;
        }
        return result;
    }


    /**
     * 校验名称（不限长度）：0 合法，1 为空，3 含空格，4 含表情
     * @param name
     * @return
     */

    public static int  shoppingNameCheckroutineSet(String name) {
        // Like routineSet without a length limit, so results are only 0, 1, 3 or 4.
        int result = 0;
        if (EmojiFilter.filterCharToNormal(name)) {
            result = 4;
        }
        if (StringUtils.isEmptyOrNull(name)) {//判空
            result = 1;
        }
        if (name.lastIndexOf(" ")  >=0) {
            result = 3;
        }
        return result;
    }


    /**
     * 判断设备在房间中是否有同名的
     */
    public static  boolean deviceSameName(String name,String roomName) {
        Log.e(TAG,"刚设置的名: " +name);
            AppContext appContext = AppContext.getInstance();
            DeviceDao deviceDao = new DeviceDao(appContext);
            List<String> device = new ArrayList<>();
            // The room name is passed to searchRoomIdToDevices as-is; a null list means no
            // duplicate, so the method returns false.
            List<Device> deviceList = deviceDao.searchRoomIdToDevices(roomName);
            if (deviceList!=null) {
                for (Device device1 : deviceList) {
                    String deviceName =  device1.getDeviceName();
                    device.add(deviceName);
                    Log.e(TAG,"设备名: " +deviceName);
                }
                // contains uses String.equals, so the match is exact and case-sensitive.
                if (device.contains(name)) {
                    return true;
                }

            }

        return false;
    }

    /**
     * 房间同名
     * @param name
     * @return
     */
    public static boolean roomSameName(String name) {
        AppContext appContext = AppContext.getInstance();
       FamiRoomDao  famiRoomDao = new FamiRoomDao(appContext);
       List<String> roomNameList = new ArrayList<>();
       List<FamiRoom> rooms = famiRoomDao.getFamiRoomAll();
       // Each room's name is collected, and a match is exact and case-sensitive.
       for (FamiRoom room : rooms) {
           roomNameList.add(room.getRoomName());
       }
        if (roomNameList.contains(name)) {
            return true;
        }
        return false;
    }





}
