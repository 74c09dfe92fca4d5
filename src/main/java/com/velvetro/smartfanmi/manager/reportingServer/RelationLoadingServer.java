/*
 * Pairs two devices, zhuKongCorrelation and congKongCorrelation, and checks whether the server
 * still holds schedule data for a device. saveRDataAndUpServer runs on a pool thread and builds
 * the associatedDevice request. It then reads the local cache table to decide whether to queue the
 * request, refuse it or send it at once. When the request is queued or accepted, it stores the
 * pair through the eight-argument saveRelaDevices and posts an EventLoadingServer event on the
 * default EventBus, which is the only way callers learn the outcome.
 * syncAppointmentAndTimingDataForServer is static and blocks on two server queries in turn.
 */
package com.velvetro.smartfanmi.manager.reportingServer;

import com.velvetro.smartfanmi.DeviceOperation.FirstRelationDeviceOperation;
import com.velvetro.smartfanmi.EventBusBean.EventLoadingServer;
import com.velvetro.smartfanmi.bean.CacheTable;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.bean.RelevantParameter;
import com.velvetro.smartfanmi.db.CacheTableDao;
import com.velvetro.smartfanmi.db.RelaDevicesDao;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.net.LoginNet;
import com.velvetro.smartfanmi.utils.ServerUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class RelationLoadingServer {

    /**
     * A cached pool creates threads as needed and reuses idle ones, so several
     * saveRDataAndUpServer calls can run at the same time.
     */
    private ExecutorService threadPool;
    /**
     * Reassigned by each background task with a fresh read of the cache table before any size
     * check, so the empty list set in the constructor is not what the checks see.
     */
    private List<CacheTable> cacheTableList;
    private AppContext context;
    /**
     * Fetched once from its getInstance factory with this context; it is used only after the
     * server accepts an association with type 82000 or 82002.
     */
    FirstRelationDeviceOperation firstRelationDeviceOperation;


    public RelationLoadingServer(AppContext context){
        this.context = context;
        threadPool = Executors.newCachedThreadPool();
        cacheTableList = new ArrayList<>();
        firstRelationDeviceOperation = FirstRelationDeviceOperation.getInstance(context);
    }

    /**
     * 把关联设备的数据保存到本地并更新到服务器
     * @param cIndex 从控设备的index下标
     */
    public void saveRDataAndUpServer(Device congKongCorrelation, final Device zhuKongCorrelation, final RelevantParameter parameter, final int onOroff, final String TempValue, final String cIndex){
         // The database reads, the network call and the local save all happen on the pool thread;
         // the caller returns at once and gets the result from the posted event.
         threadPool.execute(new Runnable() {
             @Override
             public void run() {
                 // Read again on every call; with no stored id the default is null, and org.json's
                 // put with a null value leaves userId out of the request.
                 final String userId = SharePrefUtil.getString(context, "userId",null);
                 // Joins the two server ids with a colon, zhuKong first: sids 12 and 34 give
                 // "12:34".
                 String assName = zhuKongCorrelation.getDeviceSid()+":"+congKongCorrelation.getDeviceSid();

                 JSONObject jsonObject = new JSONObject();
                 try {
                     jsonObject.put("userId", userId);
                     jsonObject.put("assMasterId", zhuKongCorrelation.getDeviceSid());
                     jsonObject.put("assPerformId", congKongCorrelation.getDeviceSid());
                     // assParameter carries the function code, the same value the eight-argument
                     // saveRelaDevices stores as useCode.
                     jsonObject.put("assParameter", parameter.getFunCode());
                     jsonObject.put("assName", assName);
                     jsonObject.put("controlParameter", TempValue);
                     // Sent as a string, so onOroff 1 becomes "1".
                     jsonObject.put("controlState", Integer.toString(onOroff));
                     jsonObject.put("index", cIndex);

                     // The number of waiting cache entries picks the route: 5 queues this request,
                     // 20 or more refuses it, and 0 sends it to the server now.
                     cacheTableList = new CacheTableDao(context).getAllCache();
                     // With 1 to 19 entries waiting, the request is handed to
                     // ServerUtils.searchCache with 3 and the associatedDevice name. The pair is
                     // saved locally and success is posted, though the server has not seen the
                     // request yet.
                     if (cacheTableList != null && cacheTableList.size() >0 && cacheTableList.size() < 20) {
                         ServerUtils.searchCache(3, jsonObject, "associatedDevice", context);
                         saveRelaDevices(context, userId, zhuKongCorrelation, congKongCorrelation, parameter, onOroff, TempValue, cIndex);
                         EventBus.getDefault().post(new EventLoadingServer(EventLoadingServer.LOADING_SUCCESS));
                     }else if (cacheTableList.size() >= 20) {
                         EventBus.getDefault().post(new EventLoadingServer(EventLoadingServer.CACHE_OVERFLOW_MAX));
                     }else if (cacheTableList.size() == 0) {

                         String response = LoginNet.reportingDevServer(jsonObject, "associatedDevice");
                         // A null reply is handled like the queued case: the request goes to the
                         // cache, the pair is saved locally and LOADING_SUCCESS is posted.
                         if (null == response){
                             ServerUtils.searchCache(3, jsonObject, "associatedDevice", context);
                             saveRelaDevices(context, userId, zhuKongCorrelation, congKongCorrelation, parameter, onOroff, TempValue, cIndex);
                             EventBus.getDefault().post(new EventLoadingServer(EventLoadingServer.LOADING_SUCCESS));
                         }else{
                             // A reply that is not a JSON object throws JSONException, which ends
                             // in LOADING_FAILED through the catch below.
                             JSONObject jsonObjectResult = new JSONObject(response);
                             if (jsonObjectResult.has("type")) {
                                 int result = jsonObjectResult.getInt("type");
                                 switch (result) {
                                     // 82000 and 82002 both count as accepted: save locally, then
                                     // run checkSyncFirstRelation on the pair, then post success,
                                     // in that order. Any other type posts LOADING_FAILED and
                                     // saves nothing.
                                     case 82000:
                                     case 82002:
                                         saveRelaDevices(context, userId, zhuKongCorrelation, congKongCorrelation, parameter, onOroff, TempValue, cIndex);
                                         firstRelationDeviceOperation.checkSyncFirstRelation(zhuKongCorrelation, congKongCorrelation);
                                         EventBus.getDefault().post(new EventLoadingServer(EventLoadingServer.LOADING_SUCCESS));
                                         break;
                                     default:
                                         EventBus.getDefault().post(new EventLoadingServer(EventLoadingServer.LOADING_FAILED));
                                 }
                             }
                         }
                     }

                 } catch (JSONException e) {
                     // All three catch blocks end alike: the trace is printed and LOADING_FAILED
                     // is posted.
                     e.printStackTrace();
                     EventBus.getDefault().post(new EventLoadingServer(EventLoadingServer.LOADING_FAILED));
                 } catch (XmlPullParserException e) {
                     e.printStackTrace();
                     EventBus.getDefault().post(new EventLoadingServer(EventLoadingServer.LOADING_FAILED));
                 } catch (IOException e) {
                     e.printStackTrace();
                     EventBus.getDefault().post(new EventLoadingServer(EventLoadingServer.LOADING_FAILED));
                 }
             }
         });
    }


    /**
     * Returns true only when both the appointment query and the timing query come out true. The
     * timing query runs even after the appointment query has failed. A missing reply, a reply
     * without the type key, or any caught exception sets that query's flag to false.
     */
    public static boolean syncAppointmentAndTimingDataForServer(String userId, Device masterDevice){
        boolean syncOk = false;
        boolean syncAppointment = false;
        boolean syncTiming = false;
        try {
            JSONObject object = new JSONObject();
            object.put("userId", userId);
            // Keys the device by getDeviceId under devNum, while the timing query below uses
            // getDeviceSid under deviceId.
            object.put("devNum", masterDevice.getDeviceId());

            String response = LoginNet.reportingDevServer(object, "syncAppointment");
            if (response == null){
                syncAppointment = false;
            }else{
                JSONObject result = new JSONObject(response);
                if (result.has(LoginNet.SERVER_TYPE)) {
                    // The type is fetched with getString and parsed, so a numeric value and a
                    // quoted numeric string are both accepted.
                    switch (Integer.valueOf(result.getString(LoginNet.SERVER_TYPE))) {
                        // 82304 counts as in sync. 82307 counts only if appoint is present and
                        // parses to an empty array: "[]" gives true, one entry gives false. Any
                        // other code gives false.
                        case 82304:
                            syncAppointment = true;
                            break;
                        case 82307:
                            syncAppointment = result.has("appoint") && new JSONArray(result.getString("appoint")).length() <= 0;
                            break;

                        default:
                            syncAppointment = false;
                            break;
                    }
                }
            }
        } catch (JSONException | XmlPullParserException | IOException e) {
            e.printStackTrace();
            syncAppointment = false;
        }


        // Same pattern for timing, with codes 82204 and 82207 and the timing array.
        try {
            JSONObject object = new JSONObject();
            object.put("userId", userId);
            object.put("deviceId", masterDevice.getDeviceSid());

            String response = LoginNet.reportingDevServer(object, "syncTiming");
            if (response == null){
                syncTiming = false;
            }else {
                JSONObject result = new JSONObject(response);
                if (result.has(LoginNet.SERVER_TYPE)) {
                    switch (Integer.valueOf(result.getString(LoginNet.SERVER_TYPE))) {
                        case 82204:
                            syncTiming = true;
                            break;
                        case 82207:
                            // Under 82207, an empty timing array is the only case that gives true.
                            if (result.has("timing")) {
                                String timingData = result.getString("timing");
                                JSONArray array = new JSONArray(timingData);
                                if (array.length() <= 0) {
                                    syncTiming = true;
                                } else {
                                    syncTiming = false;
                                }
                            } else {
                                syncTiming = false;
                            }
                            break;
                        default:
                            syncTiming = false;
                    }
                }
            }
        } catch (JSONException | XmlPullParserException | IOException e) {
            e.printStackTrace();
            syncTiming = false;
        }
        // Example: appointment true and timing false give false.
        if (syncAppointment && syncTiming){
            syncOk = true;
        }
        return syncOk;
    }

    /**
     * 把关联设备数据保存到本地数据库
     */
    public void saveRelaDevices(AppContext context, String userId, Device zhuKongCorrelation, Device congKongCorrelation, RelevantParameter parameter, int open, String tempData){
        // Builds a new RelaDevices from both devices and passes it to saveOrUpdate. Unlike the
        // eight-argument overload, useCode comes from congKongCorrelation's purpose id, no index
        // is set and the save result is dropped.
        RelaDevicesDao relaDevicesDao = new RelaDevicesDao(context);
        RelaDevices relaDevices = new RelaDevices();
        relaDevices.setMDeviceName(zhuKongCorrelation.getDeviceName());
        relaDevices.setMDevicesId(zhuKongCorrelation.getDeviceId());
        relaDevices.setMuseCode(zhuKongCorrelation.getPurposeId());
        relaDevices.setServerZDeviceId(zhuKongCorrelation.getDeviceSid());

        relaDevices.setSDeviceName(congKongCorrelation.getDeviceName());
        relaDevices.setSDevicesId(congKongCorrelation.getDeviceId());
        relaDevices.setServerCDeviceID(congKongCorrelation.getDeviceSid());

        relaDevices.setUserId(userId);
        // Purpose id of congKongCorrelation, not the parameter's function code used by the
        // overload below.
        relaDevices.setUseCode(congKongCorrelation.getPurposeId());
        relaDevices.setUseCodeName(parameter.getRelevantparm());


        relaDevices.setMDevicesIdRoomId(zhuKongCorrelation.getRoomId());
        relaDevices.setSDevicesIdRoomId(congKongCorrelation.getRoomId());

        relaDevices.setOpen(open);
        relaDevices.setTempData(tempData);
        relaDevicesDao.saveOrUpdate(relaDevices);
    }

    /**
     * 把关联设备数据保存到本地数据库
     * @param index 从控设备的index下标
     * @return 保存结果
     */
    public boolean saveRelaDevices(AppContext context, String userId, Device zhuKongCorrelation, Device congKongCorrelation, RelevantParameter parameter, int open, String tempData, String index){
        // Same mapping as the overload above, except that useCode holds parameter.getFunCode() and
        // cDevIndex is filled. This is the overload saveRDataAndUpServer calls; it returns
        // saveOrUpdate's result, which that caller does not read.
        RelaDevicesDao relaDevicesDao = new RelaDevicesDao(context);
        RelaDevices relaDevices = new RelaDevices();
        relaDevices.setMDeviceName(zhuKongCorrelation.getDeviceName());
        relaDevices.setMDevicesId(zhuKongCorrelation.getDeviceId());
        relaDevices.setMuseCode(zhuKongCorrelation.getPurposeId());
        relaDevices.setServerZDeviceId(zhuKongCorrelation.getDeviceSid());

        relaDevices.setSDeviceName(congKongCorrelation.getDeviceName());
        relaDevices.setSDevicesId(congKongCorrelation.getDeviceId());
        relaDevices.setServerCDeviceID(congKongCorrelation.getDeviceSid());

        relaDevices.setUserId(userId);
        relaDevices.setUseCode(parameter.getFunCode());  //这里应该保存控制的功能代码
        relaDevices.setUseCodeName(parameter.getRelevantparm());


        relaDevices.setMDevicesIdRoomId(zhuKongCorrelation.getRoomId());
        relaDevices.setSDevicesIdRoomId(congKongCorrelation.getRoomId());

        relaDevices.setOpen(open);
        relaDevices.setTempData(tempData);
        // The index string passed on from saveRDataAndUpServer, the same value sent there as
        // index.
        relaDevices.setcDevIndex(index);
        return relaDevicesDao.saveOrUpdate(relaDevices);
    }


}
