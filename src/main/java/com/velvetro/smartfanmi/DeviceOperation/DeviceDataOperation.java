/*
 * Keeps device data in step between a remote service, the local DAO tables and the devices
 * themselves. Each sync method builds a JSON request, sends it through LoginNet or InfraredNet,
 * reads the numeric "type" field of the reply, and changes local rows only for the type codes it
 * accepts. Many of these calls run on the inherited threadPool while the caller blocks on
 * Future.get, so they behave synchronously and fall back to false or null when the task throws or
 * is interrupted. Device commands go out as byte frames, over MQTT on an "app/<mac>" topic or over
 * UDP. The user id and home id are read once at construction and reused by many requests.
 */
package com.velvetro.smartfanmi.DeviceOperation;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.velvetro.smartfanmi.Esp8266.fanlianudp.udptask.UdpConnectDevice;
import com.velvetro.smartfanmi.afire.util.AppMath;
import com.velvetro.smartfanmi.base.BaseOperation;
import com.velvetro.smartfanmi.bean.DevOrder;
import com.velvetro.smartfanmi.bean.DevTimes;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.FamiRoom;
import com.velvetro.smartfanmi.bean.GroupControlDevice;
import com.velvetro.smartfanmi.bean.InfraredMatching;
import com.velvetro.smartfanmi.bean.LinkageDeviceBean;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.db.DevOrderDao;
import com.velvetro.smartfanmi.db.DevTimeDao;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.DevicePurposeDao;
import com.velvetro.smartfanmi.db.FamiRoomDao;
import com.velvetro.smartfanmi.db.GroupControlDeviceDao;
import com.velvetro.smartfanmi.db.InfraredMatchingDao;
import com.velvetro.smartfanmi.db.LinkageDeviceDao;
import com.velvetro.smartfanmi.db.PurposeRelevanceDao;
import com.velvetro.smartfanmi.db.RelaDevicesDao;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.net.InfraredNet;
import com.velvetro.smartfanmi.net.LoginNet;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.sixteenagreement.process.UDPCommandHexSpliceUtils;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;
import com.velvetro.smartfanmi.utils.JsonTools;
import com.velvetro.smartfanmi.utils.MqttUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class DeviceDataOperation extends BaseOperation {
    private Context mContext;
    /**
     * Log tag used by the MQTT delete helpers near the end of the class.
     */
    public String TAG = DeviceDataOperation.class.getSimpleName();

    /**
     * Public so callers can reach the device-cleaning logic directly; reSetDeviceToServer hands
     * the final local wipe to it.
     */
    public StewardContentOperation stewardContentOperation;
    private DevTimeDao devTimeDao;
    private DevOrderDao devOrderDao;
    private DevicePurposeDao devicePurposeDao;
    private RelaDevicesDao relaDevicesDao;
    private LinkageDeviceDao linkageDeviceDao;
    private DeviceDao deviceDao;
    private InfraredMatchingDao matchingDao;
    private PurposeRelevanceDao purposeRelevanceDao;

    /**
     * Captured once in the constructor and put into most request bodies as "userId"; a later login
     * change is not seen by an existing instance.
     */
    private String userId;
    /**
     * Snapshot of the current home id taken at construction. commandModifyUse and
     * commandModifyUseLocal read the home id again at call time through a local of the same name,
     * so they can see a newer value than this field.
     */
    private String homeID;
    private GroupControlDeviceDao groupControlDeviceDao;
    private FamiRoomDao famiRoomDao;

    /**
     * Builds one DAO per table from the given context, plus the StewardContentOperation helper.
     * Every later method relies on these being set, so an instance is usable only once the
     * constructor has finished.
     */
    public DeviceDataOperation(Context context) {
        devTimeDao = new DevTimeDao(context);
        devOrderDao = new DevOrderDao(context);
        devicePurposeDao = new DevicePurposeDao(context);
        relaDevicesDao = new RelaDevicesDao(context);
        linkageDeviceDao = new LinkageDeviceDao(context);
        deviceDao = new DeviceDao(context);
        matchingDao = new InfraredMatchingDao(context);
        purposeRelevanceDao = new PurposeRelevanceDao(context);
        groupControlDeviceDao = new GroupControlDeviceDao(context);
        stewardContentOperation = new StewardContentOperation(context);
        famiRoomDao = new FamiRoomDao(context);
        // When no user is stored, the default "-1" becomes the user id and is sent as-is in every
        // request that uses this field.
        userId = SharePrefUtil.getString(context, "userId", "-1");
        homeID = AppContext.getInstance().getHomeId();
    }


    /**
     * 解除关联设备
     *
     * @return 是否删除
     */
    public boolean deleteRelaDevices(Device mDevice) {


        // mDevicesList drives the first deletion pass and sRelaList the second. Each list stays
        // null when its branch does not fill it, and a null list leaves its result flag false.
        List<RelaDevices> mDevicesList = null;
        List<RelaDevices> sRelaList = null;
        boolean result = false;
        boolean resultWall = false;
        // Branches on the control role: 1 and 2 have their own cases, and every other value,
        // including 3, falls to default, which fills the same two lists as case 2 but keeps local
        // linkage rows.
        switch (mDevice.getIsMasterControl()) {
            case 1://主控
                // In the role-1 case only the first list is filled, so sRelaList stays null and
                // resultWall stays false; the return value then depends on the first pass alone.
                mDevicesList = relaDevicesDao.searchSDevicePurpose(mDevice.getDeviceId());
                List<InfraredMatching> matchingList = matchingDao.getInfraredMathcing(mDevice.getDeviceId());
                if (matchingList != null) {
                    for (InfraredMatching itemMatching : matchingList) {
                        // Each infrared match is removed on the server and, when the server
                        // accepts it, locally; this is a blocking network call on the current
                        // thread, and its boolean result is ignored here.
                        syncInfraredDelete(matchingDao, userId, itemMatching.getF_uniqueCode());
                    }
                }
                break;
            case 2://从控
                mDevicesList = relaDevicesDao.searchSDeviceAllPurpose(mDevice.getDeviceId());
                sRelaList = relaDevicesDao.searchSDevicePurpose(mDevice.getDeviceId());
                // In the role-2 case the linkage rows are removed, by device purpose, before any
                // relation row is touched.
                deleteDataLocalDevice(mDevice);
                break;
            default:
                mDevicesList = relaDevicesDao.searchSDeviceAllPurpose(mDevice.getDeviceId());
                sRelaList = relaDevicesDao.searchSDevicePurpose(mDevice.getDeviceId());

                break;
        }
        // Each relation row is deleted in turn, and result keeps only the outcome of the last
        // deleteClume call. A related device whose purpose is "壁挂炉智能伴侣" also loses its wall
        // linkage rows first.
        if (mDevicesList != null && mDevicesList.size() > 0) {
            for (RelaDevices itemRela : mDevicesList) {
                Device itemDevice = deviceDao.searchDevice(itemRela.getSDevicesId());
                if (itemDevice != null) {
                    if (itemDevice.getDevicePurpose().equals("壁挂炉智能伴侣")) {
                        linkageDeviceDao.deleteDeviceDataForWall(itemDevice.getDeviceId());
                    }
                }
                result = relaDevicesDao.deleteClume(itemRela);

            }
        } else if (mDevicesList != null && mDevicesList.size() == 0) {
            result = true;
        }

        // The second pass deletes the rows from searchSDevicePurpose. resultWall is reset to false
        // first, so only the last deletion decides it.
        if (sRelaList != null && sRelaList.size() > 0) {
            resultWall = false;
            for (RelaDevices itemRela : sRelaList) {
                resultWall = relaDevicesDao.deleteClume(itemRela);
            }
        } else if (sRelaList != null && sRelaList.size() == 0) {
            resultWall = true;
        }
        // The non-short-circuit OR returns true if either pass succeeded. Example: role 1 with an
        // empty first list gives result true and resultWall false, so the method returns true.
        return result | resultWall;
    }


    /**
     * 删除设备本地的定时和预约数据
     *
     * @param mDevice
     */
    public void deleteDaoData(Device mDevice) {
        // Role 1 removes timings and appointments keyed by the master device number. Roles 2 and 3
        // remove those keyed by the device's own number, and any other role value removes nothing.
        switch (mDevice.getIsMasterControl()) {
            case 1:
                devTimeDao.deleteDevTimesFromMasterDevNum(mDevice.getDeviceId());
                devOrderDao.deleteDevOrderFromMasterDevNum(mDevice.getDeviceId());
                break;
            case 2:
            case 3:
                devTimeDao.deleteDevTimesFromDevNum(mDevice.getDeviceId());
                devOrderDao.deleteDevOrderFromDevNum(mDevice.getDeviceId());
                break;
        }

    }

    /**
     * 按动作序号删除关联设备的定时和预约
     *
     * @param relaDevices
     */
    public void deleteDeviceTimAndOrderForIndex(RelaDevices relaDevices) {
        // Narrower than deleteDaoData: only the timing and appointment rows of the slave device
        // for this one action index are removed; rows with other indexes stay.
        devTimeDao.deleteDevTimesToIndexAndDevNum(relaDevices.getSDevicesId(), relaDevices.getcDevIndex());
        devOrderDao.deleteDevOrderForIndexAndDevNum(relaDevices.getSDevicesId(), relaDevices.getcDevIndex());
    }

    /**
     * 按设备用途删除本地联动数据
     *
     * @param mDevice
     */
    private void deleteDataLocalDevice(Device mDevice) {
        // A String switch, so the purpose must be non-null. Purposes not listed remove nothing,
        // and "万能控制器" and "温湿光控制器" share the master-side cleanup.
        switch (mDevice.getDevicePurpose()) {
            case "万能控制器":
            case "温湿光控制器":
                linkageDeviceDao.deleteDeviceDataForMaster(mDevice.getDeviceId());
                break;
            case "智能暖气阀门":
                linkageDeviceDao.deleteDeviceDataForTaps(mDevice.getDeviceId());
                break;
            case "壁挂炉智能伴侣":
                linkageDeviceDao.deleteDeviceDataForWall(mDevice.getDeviceId());
                break;
        }

    }


    // ═══════════════════════════════════════════════════════════
    //
    //                          命令相关
    //
    // ═══════════════════════════════════════════════════════════

    /**
     * 对设备下发修改使用号码指令
     */
    public void commandModifyUse(Device mDevice) {


        // The MQTT topic is "app/" followed by the device MAC id; the MQTT delete helpers below
        // use the same form.
        String topic = "app/" + mDevice.getmMacId();

        // Whole minutes since the Unix epoch, cut to an int. Example: 1,700,000,000,000 ms / 1000
        // / 60 gives 28,333,333.
        Integer timeOutNum = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();

        // Integer.valueOf throws NumberFormatException unless the current home id is a plain
        // decimal string, so a home must be selected before this is called.
        Integer homeID = Integer.valueOf(AppContext.getInstance().getHomeId());

        // Operation flag 1 and control byte 0 are passed straight into the frame builder, with the
        // same values as the local variant below.
        short operation = 1;

        byte control = (byte)0;

        // Builds the frame and publishes it through the inherited mqttClient in one call; nothing
        // here waits for a reply from the device.
        CommandHexSpliceUtils.command_ModifyUse(mqttClient, topic, mDevice, userId, timeOutNum, operation, control, homeID);


    }

    /**
     * 对设备下发修改使用号码指令（局域网）
     */
    public void commandModifyUseLocal(Device mDevice) {


        Integer timeOutNum = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();

        Integer homeID = Integer.valueOf(AppContext.getInstance().getHomeId());

        short operation = 1;

        byte control = (byte)0;


        // Same fields as commandModifyUse, but the UDP builder returns the bytes, which are then
        // sent by the UdpConnectDevice singleton to the device itself.
        byte[] sendByteData =   UDPCommandHexSpliceUtils.command_ModifyUse( mDevice, userId, timeOutNum, operation, control, homeID);
        UdpConnectDevice.getInstance(mContext).executeUdpClient(mDevice, sendByteData);
    }

    /**
     * 远程解除设备关联
     *
     * @param mDevice
     * @param sDevice
     * @param deviceState
     */
    public void relieveDeviceRemote(Device mDevice, Device sDevice, Byte deviceState, String index, Integer value
            ) {

        String topic = "app/" + mDevice.getmMacId();

        Integer timeOutNum = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
        short operationFlag = 1;
        // The purpose row is found by the slave's purpose name, and its use code, held as a hex
        // string, is turned into bytes for the frame.
        byte[] useCode = ByteUtil.hexStringToBytes(devicePurposeDao.searchDevicePurposeName(sDevice.getDevicePurpose()).getuseCode());
        // The slave's control-role value is passed where the builder takes its chip id argument.
        Integer mDevChipID = sDevice.getIsMasterControl();
        // index must be a decimal string, because Integer.valueOf throws otherwise. The frame goes
        // to the master's topic while carrying both devices' data.
        CommandHexSpliceUtils.command_Relate(mqttClient, topic, mDevice, sDevice, userId, timeOutNum, operationFlag, (byte)0, Integer.valueOf(index), value, deviceState, useCode, mDevChipID);

    }

    /**
     * 局域网解除设备关联
     *
     * @param mDevice
     * @param sDevice
     * @param deviceState
     */
    public void relieveDeviceRemoteLocal(Device mDevice, Device sDevice, Byte deviceState, String index, Integer value
    ) {

        Integer timeOutNum = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
        short operationFlag = 1;
        byte[] useCode = ByteUtil.hexStringToBytes(devicePurposeDao.searchDevicePurposeName(sDevice.getDevicePurpose()).getuseCode());
        Integer mDevChipID = sDevice.getIsMasterControl();
        // Same frame as relieveDeviceRemote, built by the UDP splice utility and sent on the local
        // network to the master device instead of over MQTT.
        byte[] sendByteData =  UDPCommandHexSpliceUtils.command_Relate(mDevice, sDevice, userId, timeOutNum, operationFlag, (byte)0, Integer.valueOf(index), value, deviceState, useCode, mDevChipID);
        UdpConnectDevice.getInstance(mContext).executeUdpClient(mDevice, sendByteData);
    }


    /**
     * 服务器删除关联设备
     *
     * @param device 关联设备对象
     */
    public boolean relieveDeviceForServer(final Device device ) {

        // The request runs on the pool, but the caller blocks on get() below. Any exception thrown
        // inside call(), including JSONException, surfaces as ExecutionException and ends in
        // false.
        final Future<Boolean> submit = threadPool.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                JSONObject json = new JSONObject();
                json.put("deviceId", device.getDeviceSid());
                // The control role is sent as a string, for example "2", so the server can remove
                // the device's associations for that role.
                json.put("controlType", String.valueOf(device.getIsMasterControl()));
                json.put("userId", userId);
                String netResult = LoginNet.reportingDevServer(json, "removeAssDeviceAll");
                JSONObject mJson = new JSONObject(netResult);

                if (mJson.has("type")) {
                    int type = JsonTools.getInt(mJson, "type");
                    // Only codes 82003 and 82005 remove local relations. 82004, any other code, or
                    // a reply without "type" returns false.
                    switch (type) {
                        case 82003:
                        case 82005:
                            // The local cleanup result is ignored, so true means the server
                            // accepted the request even if no local row was deleted.
                            deleteRelaDevices(device);
                            return true;
                        case 82004:

                            return false;
                    }
                }


                return false;
            }
        });

        try {
            return submit.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 服务器删除单个关联设备
     *
     * @param relaDevices
     * @return
     */

    public boolean relieveDeviceForServerThread(final RelaDevices relaDevices) {


        // Same request as relieveDeviceForServer(RelaDevices), but wrapped in a pool task that the
        // caller waits on, with JSON and network errors caught inside the task.
        Future<Boolean> submit = threadPool.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                try {
                    JSONObject json = new JSONObject();
                    json.put("assMasterId", relaDevices.getServerZDeviceId());
                    json.put("assPerformId", relaDevices.getServerCDeviceID());
                    json.put("userId", userId);
                    boolean result = false;

                    String netResult = LoginNet.reportingDevServer(json, "removeAssociatedDevice");
                    JSONObject mJson = new JSONObject(netResult);
                    if (mJson.has("type")) {
                        int type = JsonTools.getInt(mJson, "type");
                        // 82003 and 82005 delete the local relation row and return that deletion's
                        // result; 82004 and unknown codes return false.
                        switch (type) {
                            case 82003:
                            case 82005:
                                result = relaDevicesDao.deleteClume(relaDevices);
                                break;
                            case 82004:
                                return false;
                        }

                    }

                    return result;
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return false;
            }
        });


        try {
            return submit.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 服务器删除单个关联设备
     *
     * @param relaDevices
     * @return
     */
    public boolean relieveDeviceForServer(RelaDevices relaDevices) {


        // Runs on the caller's thread. addDeviceRelaToServer uses this version from inside its own
        // pool task, before it creates the relation again.
        try {
            JSONObject json = new JSONObject();
            json.put("assMasterId", relaDevices.getServerZDeviceId());
            json.put("assPerformId", relaDevices.getServerCDeviceID());
            json.put("userId", userId);

            boolean result = false;

            String netResult = LoginNet.reportingDevServer(json, "removeAssociatedDevice");
            JSONObject mJson = new JSONObject(netResult);
            if (mJson.has("type")) {
                int type = JsonTools.getInt(mJson, "type");
                // On 82003 or 82005 the local row is deleted and its outcome is returned; every
                // other code leaves result false.
                switch (type) {
                    case 82003:
                    case 82005:
                        result = relaDevicesDao.deleteClume(relaDevices);
                        break;
                }

            }

            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;

    }

    /**
     * 服务器删除单个关联设备（不清除本地数据）
     *
     * @param relaDevices
     * @return
     */
    public boolean relieveDeviceForServerNoCleanLoca(RelaDevices relaDevices) {


        try {
            JSONObject json = new JSONObject();
            // Unlike the other removal calls, the performer id goes in assMasterId and the master
            // id in assPerformId. The user id is taken from the relation object, not from this
            // instance.
            json.put("assMasterId", relaDevices.getServerCDeviceID());
            json.put("assPerformId", relaDevices.getServerZDeviceId());
            json.put("userId", relaDevices.getUserId());

            boolean result = false;

            String netResult = LoginNet.reportingDevServer(json, "removeAssociatedDevice");
            JSONObject mJson = new JSONObject(netResult);
            if (mJson.has("type")) {
                int type = JsonTools.getInt(mJson, "type");
                // Reports only whether the server accepted the request (82003 or 82005); no local
                // row is touched either way.
                switch (type) {
                    case 82003:
                    case 82005:
                        result = true;
                        break;
                }

            }

            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;

    }


    /**
     * 删除某一关联设备的定时
     *
     * @param relaDevices
     * @return
     */

    public boolean onTheRelIndexDeleteLotTimeServer(final RelaDevices relaDevices) {


        // Both this method and DeleteLotTimeServerForIndex call "deTimingAppointByIndex" with the
        // same body; they differ only in how much local data they clear afterwards.
        Future<Boolean> submit = threadPool.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                try {
                    boolean result = false;
                    JSONObject json = new JSONObject();
                    json.put("userId", userId);
                    json.put("deviceId", relaDevices.getServerCDeviceID());
                    // deviceId carries the server id of the controlled device, while devNum
                    // carries its local device number.
                    json.put("devNum", relaDevices.getSDevicesId());
                    json.put("index", relaDevices.getcDevIndex());

                    String netResult = LoginNet.reportingDevServer(json, "deTimingAppointByIndex");
                    JSONObject mJson = new JSONObject(netResult);
                    if (mJson.has("type")) {
                        int type = mJson.getInt("type");
                        switch (type) {
                            case 85100:
                                // On 85100 the device is looked up by the relation's slave value
                                // and deleteDaoData clears all of its timings and appointments,
                                // not just those with this index.
                                Device device = deviceDao.searchDevice(relaDevices.getSDevices());
                                deleteDaoData(device);
                                result = true;
                                break;
                            case 85101:
                                result = false;
                                break;
                        }

                    }

                    return result;
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                return false;
            }
        });


        try {
            return submit.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * 删除某一关联设备的某一动作的对应的所有定时和预约
     *
     * @param relaDevices
     * @return
     */

    public boolean DeleteLotTimeServerForIndex(final RelaDevices relaDevices) {


        // Shares the server call with onTheRelIndexDeleteLotTimeServer, but on success removes
        // only local rows matching the slave device and this action index.
        Future<Boolean> submit = threadPool.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                try {
                    boolean result = false;
                    JSONObject json = new JSONObject();
                    json.put("userId", userId);
                    json.put("deviceId", relaDevices.getServerCDeviceID());
                    json.put("devNum", relaDevices.getSDevicesId());
                    json.put("index", relaDevices.getcDevIndex());
                    String netResult = LoginNet.reportingDevServer(json, "deTimingAppointByIndex");
                    JSONObject mJson = new JSONObject(netResult);
                    if (mJson.has("type")) {
                        int type = mJson.getInt("type");
                        switch (type) {
                            // 85100 triggers the index-scoped local delete and returns true
                            // without checking that delete; 85101 and unknown codes return false.
                            case 85100:
                                deleteDeviceTimAndOrderForIndex(relaDevices);
                                result = true;
                                break;
                            case 85101:
                                result = false;
                                break;
                        }
                    }
                    return result;

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return false;

            }
        });

        try {
            return submit.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return false;
    }



    /**
     * 删除红外匹配 同步服务器
     *
     * @return
     */
    private boolean syncInfraredDelete(InfraredMatchingDao matchingDao, String userId, String uniqueCode) {
        // Runs on the calling thread; deleteRelaDevices calls it for each infrared match of a
        // master device.
        try {
            JSONObject json = new JSONObject();
            json.put("uniqueCode", uniqueCode);
            json.put("userId", userId);
            String netResult = InfraredNet.DeleteInfrared(json);
            JSONObject mJson = new JSONObject(netResult);
            if (mJson.has("type")) {
                // Here the type arrives as a string and is parsed with Integer.valueOf.
                int type = Integer.valueOf(JsonTools.getString(mJson, "type"));
                switch (type) {
                    case 83702:

                        // Only code 83702 deletes the local match, and true is returned only when
                        // that delete succeeds; every other path falls through to false.
                        boolean result = matchingDao.deleteDatato_uniqueCode(uniqueCode);
                        if (result) {
                            return true;
                        }
                        break;
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 删除Server和本地的联动数据
     *
     * @return
     */
    public boolean DeleteLinkageToServerAndLocalData(final Device device) {

        // Picks the linkage rows to remove by the device's purpose id. Any id other than "28",
        // "29", "17" or "21" leaves the list null, and the task then returns true without any
        // request.
        Future<Boolean> submit = threadPool.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                try {
                    JSONObject json = new JSONObject();
                    String purposeId = device.getPurposeId();
                    List<LinkageDeviceBean> list = null;
                    switch (purposeId) {
                        case "28":
                        case "29":
                            list = linkageDeviceDao.searchMasterDeviceidList(device.getDeviceId());
                            break;
                        case "17":
                            // The "17" case narrows the search to the device's own room as well as
                            // its id.
                            list = linkageDeviceDao.tapsAndRoomToSearchLinkageList(device.getDeviceId(), device.getRoomId());

                            break;
                        case "21":
                            list = linkageDeviceDao.searchtapsWallIdList(device.getDeviceId());
                            break;
                    }
                    if (list != null) {
                        // One server call per linkage row. The same JSON object is reused, so each
                        // pass overwrites the three keys before sending.
                        for (LinkageDeviceBean linkage : list) {
                            json.put("userId", userId);
                            json.put("linkageId", linkage.getKeyID());
                            json.put("pid_house", homeID);

                            String netResult = InfraredNet.DeleteToServerLinkageDevicesData(json);
                            JSONObject mjson = new JSONObject(netResult);

                            if (mjson.has("type")) {

                                int type = JsonTools.getInt(mjson, "type");

                                // 84400 and 84401 both delete the local row; other codes leave it
                                // in place, yet the loop goes on.
                                switch (type) {
                                    case 84400:
                                    case 84401:
                                        linkageDeviceDao.deleteClume(linkage);
                                        break;
                                }
                            }
                        }

                        // Returns true once the loop ends, even if some rows were kept because the
                        // server rejected them.
                        return true;
                    } else {
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        try {
            return submit.get();

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return false;

    }


    // ═══════════════════════════════════════════════════════════
//
//                       定时和预约的所有操作
//
// ═══════════════════════════════════════════════════════════


    /**
     * 添加定时 同步服务器
     *
     * @return
     */

    public boolean addDeviceTimesToServer(DevTimes DevTimes) {
        try {
            JSONObject json = new JSONObject();
            // The timing's server device id goes in "deviceId". The start and close halves are
            // sent as separate limit values, actions and task ids.
            json.put("deviceId", DevTimes.getDeviceSId());
            json.put("cycleFlag", DevTimes.getcycleFlag());
            json.put("startLimitValue", DevTimes.getLimitValue());
            json.put("endLimitValue", DevTimes.getCloseLimitValue());
            json.put("startAction", DevTimes.getStartAck());
            json.put("endAction", DevTimes.getCloseAck());
            json.put("ctrlItem", DevTimes.getCtrlItem());
            json.put("shiftValue", DevTimes.getShiftValue());
            json.put("index", DevTimes.getcDevIndex());
            json.put("startTime", DevTimes.getDeviceStartTime());
            json.put("endTime", DevTimes.getDeviceCloseTime());
            json.put("startTaskid", DevTimes.getStartTaskId());
            json.put("endTaskid", DevTimes.getCloseTaskId());
            json.put("customLoop", DevTimes.getWeekLoop());
            json.put("userId", DevTimes.getUserId());
            boolean result = false;
            // Runs on the calling thread with no pool task; an empty or null reply skips parsing
            // and returns false.
            String netResult = LoginNet.reportingDevServer(json, "timingDevice");
            if (!StringUtils.isEmpty(netResult)) {
                JSONObject mjson = new JSONObject(netResult);
                if (mjson.has("type")) {
                    // type is read as a string and parsed. A reply without "type", or with any
                    // code other than 82200, inserts nothing.
                    int type = Integer.parseInt(mjson.getString("type"));
                    switch (type) {
                        case 82200:

                            DevTimes.setTimingId(mjson.getString("timingId"));
                            // On success the caller's object is changed in place. It gets the
                            // server's timingId, and that object is then inserted under a key the
                            // database gives. Only code 82200 stores the row, and an empty
                            // response gives false.

                            result = devTimeDao.insertDevTime(DevTimes);
                            break;
                    }
                }
            }
            return result;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 修改定时 同步服务器
     *
     * @return
     */

    public boolean updateDeviceTimesToServer(DevTimes DevTimes) {

        try {
            JSONObject json = new JSONObject();

            // Editing is keyed by the server timingId, which addDeviceTimesToServer stored when
            // the timing was created.
            json.put("timingId", DevTimes.getTimingId());
            json.put("cycleFlag", DevTimes.getcycleFlag());
            json.put("startLimitValue", DevTimes.getLimitValue());
            json.put("endLimitValue", DevTimes.getCloseLimitValue());
            json.put("startAction", DevTimes.getStartAck());
            json.put("endAction", DevTimes.getCloseAck());
            json.put("startTaskid", DevTimes.getStartTaskId());
            json.put("endTaskid", DevTimes.getCloseTaskId());
            json.put("ctrlItem", DevTimes.getCtrlItem());
            json.put("shiftValue", DevTimes.getShiftValue());
            json.put("index", DevTimes.getcDevIndex());
            json.put("startTime", DevTimes.getDeviceStartTime());
            json.put("endTime", DevTimes.getDeviceCloseTime());
            // A null week loop is sent as an empty string, so the key is always present in the
            // request.
            if (DevTimes.getWeekLoop() != null) {
                json.put("customLoop", DevTimes.getWeekLoop());
            } else {
                json.put("customLoop", "");
            }

            boolean result = false;
            String netResult = LoginNet.reportingDevServer(json, "redactTimingDevice");
            if (!StringUtils.isEmpty(netResult)) {
                JSONObject mjson = new JSONObject(netResult);
                if (mjson.has("type")) {
                    int type = Integer.parseInt(mjson.getString("type"));
                    switch (type) {
                        // Only 82205 writes the edited timing to the local table; any other code
                        // leaves the local row as it was.
                        case 82205:
                            result = devTimeDao.updateDevTime(DevTimes);
                            break;
                    }
                }
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 删除定时 同步服务器
     *
     * @return
     */

    public boolean deleteDeviceTimesToServer(final DevTimes DevTimes) {


        // Waits on the pool task. Parsing is not caught inside call(), so a reply without "type"
        // becomes an ExecutionException and the method returns false.
        Future<Boolean> submit = threadPool.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                JSONObject json = new JSONObject();
                json.put("timingId", DevTimes.getTimingId());
                json.put("userId", userId);
                boolean result = false;
                String netResult = LoginNet.reportingDevServer(json, "delectTimingDevice");
                if (!StringUtils.isEmpty(netResult)) {
                    JSONObject mjson = new JSONObject(netResult);
                    int type = Integer.parseInt(mjson.getString("type"));
                    switch (type) {
                        case 82202:
                        // 82202 and 82204 are handled the same. The local row is removed by its
                        // start task id when one is set, otherwise by its close task id.
                        case 82204:

                            if (DevTimes.getStartTaskId() != null) {
                                result = devTimeDao.deleteDevTimes(DevTimes.getDevNum(), DevTimes.getStartTaskId());
                                break;
                            } else if (DevTimes.getCloseTaskId() != null && DevTimes.getStartTaskId() == null) {
                                result = devTimeDao.deleteCloseDevTimes(DevTimes.getDevNum(), DevTimes.getCloseTaskId());
                                break;
                            }
                    }
                }
                return result;
            }
        });
        try {
            return submit.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 添加预约 同步服务器
     *
     * @return
     */

    public boolean addDeviceOrderToServer(DevOrder devOrder) {
        try {
            JSONObject json = new JSONObject();

            json.put("devNum", devOrder.getDevNum());
            json.put("taskId", devOrder.getTaskId());
            // The start time is stored in milliseconds and sent in whole minutes. Example:
            // "1700000060000" / 1000 / 60 gives "28333334". A non-numeric value throws
            // NumberFormatException.
            json.put("startTime", Long.toString(Long.parseLong(devOrder.getStartTime()) / 1000 / 60));
            json.put("startAck", devOrder.getStartAck());
            // Appointments are always sent as one-off, with cycleFlag "0".
            json.put("cycleFlag", "0");
            json.put("limitValue", devOrder.getLimitValue());
            json.put("ctrlItem", devOrder.getCtrlItem());
            json.put("shiftValue", devOrder.getshiftValue());
            json.put("index", devOrder.getcDevIndex());
            json.put("userId", devOrder.getUserId());

            boolean result = false;
            String netResult = LoginNet.reportingDevServer(json, "appointmentDevice");


            JSONObject mjson = new JSONObject(netResult);
            if (mjson.has("type")) {
                int type = JsonTools.getInt(mjson, "type");
                // Only 82300 inserts the appointment locally; the same object is stored without
                // any id from the reply.
                switch (type) {
                    case 82300:

                        result = devOrderDao.insertDevOrder(devOrder);
                        break;
                }
            }

            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 添加关联保持与服务器同步
     *
     * @param itemRela 关联的数据
     */
    public boolean addDeviceRelaToServer(final RelaDevices itemRela) {
        Future<Boolean> submit = threadPool.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {


                try {
                    // Any existing relation for this master and performer pair is first removed on
                    // the server and, on success, locally. The outcome is ignored, so the add goes
                    // ahead either way.
                    relieveDeviceForServer(itemRela);

                    JSONObject json = new JSONObject();
                    json.put("userId", userId);
                    json.put("assMasterId", itemRela.getServerZDeviceId());
                    json.put("assPerformId", itemRela.getServerCDeviceID());
                    // The use code is sent as the association parameter. The name, control
                    // parameter and control state are fixed values, and only the index varies per
                    // action.
                    json.put("assParameter", itemRela.getUseCode());
                    json.put("assName", "关联");
                    json.put("controlParameter", "25");
                    json.put("controlState", "0");
                    json.put("index", itemRela.getcDevIndex());
                    boolean result = false;
                    String netResult = LoginNet.reportingDevServer(json, "associatedDevice");

                    JSONObject mjson = new JSONObject(netResult);
                    if (mjson.has("type")) {
                        int type = JsonTools.getInt(mjson, "type");
                        switch (type) {
                            // 82000 and 82002 store the relation locally; 82001 and unknown codes
                            // return false.
                            case 82000:
                            case 82002:
                                result = relaDevicesDao.insertData(itemRela);
                                break;
                            case 82001:
                                break;
                        }
                    }
                    return result;
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        try {
            return submit.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 更新预约 同步服务器
     *
     * @return
     */

    public boolean updateDeviceOrderToServer(DevOrder devOrder) {
        try {
            JSONObject json = new JSONObject();
            new LoginNet();
            json.put("taskId", devOrder.getTaskId());
            // Same minute conversion as addDeviceOrderToServer, so the stored start time must be a
            // millisecond string.
            json.put("startTime", Long.toString(Long.parseLong(devOrder.getStartTime()) / 1000 / 60));
            json.put("cycleFlag", "0");
            json.put("startAck", devOrder.getStartAck());
            json.put("limitValue", devOrder.getLimitValue());
            json.put("ctrlItem", devOrder.getCtrlItem());
            json.put("shiftValue", devOrder.getshiftValue());
            json.put("index", devOrder.getcDevIndex());
            json.put("userId", devOrder.getUserId());
            json.put("devNum", devOrder.getDevNum());

            boolean result = false;
            String netResult = LoginNet.reportingDevServer(json, "redactAppointmentDevice");

            JSONObject mjson = new JSONObject(netResult);
            if (mjson.has("type")) {
                int type = JsonTools.getInt(mjson, "type");
                switch (type) {
                    // Only 82305 updates the local appointment; the row is matched by the DAO,
                    // using this object as given.
                    case 82305:
                        result = devOrderDao.updateDevOrder(devOrder);
                        break;
                }
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 删除预约
     *
     * @param devOrder
     * @return
     */
    public boolean deleteDeviceOrderToServer(final DevOrder devOrder) {

        Future<Boolean> submit = threadPool.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {

                try {
                    JSONObject json = new JSONObject();
                    json.put("userId", userId);
                    json.put("taskId", devOrder.getTaskId());
                    // The local number and task id are sent together, and the same pair is used to
                    // find the local row to delete.
                    json.put("devNum", devOrder.getDevNum());

                    boolean result = false;
                    String netResult = LoginNet.reportingDevServer(json, "delectAppointmentDevice");
                    JSONObject mjson = new JSONObject(netResult);
                    if (mjson.has("type")) {
                        int type = JsonTools.getInt(mjson, "type");
                        switch (type) {
                            // Only 82302 deletes locally; any other code returns false.
                            case 82302:
                                result = devOrderDao.deleteDevOrder(devOrder.getDevNum(), devOrder.getTaskId());
                                break;
                        }
                    }
                    return result;
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return false;
            }
        });

        try {
            return submit.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 服务器清除设备所有数据，成功后清除本地数据
     *
     * @param mDevice 设备数据
     * @return 是否清除成功
     */
    public boolean reSetDeviceToServer( final Device mDevice) {

        final Future<Boolean> submit = threadPool.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                try {
                    JSONObject json = new JSONObject();
                    json.put("deviceId", mDevice.getDeviceSid());
                    json.put("houseId", mDevice.getHomeId());
                    json.put("userId", userId);

                    boolean result = false;

                    // Asks the server to wipe all data of this device for its house, using the
                    // device's server id.
                    String netResult = LoginNet.cleanDeviceData(json);
                    JSONObject mjson = new JSONObject(netResult);
                    if (mjson.has("type")) {
                        int type = mjson.getInt("type");
                        switch (type) {
                            case 86700:
                               // On 86700 the result is whatever the local cleanup by
                               // stewardContentOperation reports, so a server success can still
                               // return false.
                               return result = stewardContentOperation.cleanDevice(mDevice);
                            case 86701: //删除设备数据失败
                                break;
                        }
                    }
                    return result;
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return false;

            }
        });

        try {
            return submit.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 添加分控 同步服务器
     *
     * @param mDevice
     * @return
     */
    public boolean addGroupControlToServer(final GroupControlDevice mDevice) {
        final Future<Boolean> submit = threadPool.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {

                try {
                    JSONObject json = new JSONObject();
                    json.put("deviceId", mDevice.getDeviceId());
                    json.put("houseId", mDevice.getHouseId());
                    json.put("userId", mDevice.getUserId());
                    json.put("groupNum", mDevice.getGroupNum());
                    json.put("actionMode", mDevice.getActionMode());
                    boolean result = false;

                    String netResult = LoginNet.addSwitchGroup(json);
                    JSONObject mjson = new JSONObject(netResult);
                    if (mjson.has("type")) {
                        int type = mjson.getInt("type");
                        switch (type) {
                            case 87100:
                                // The server-assigned switchGroupId is set on the caller's object
                                // before the insert, so the object is changed even if the insert
                                // fails.
                                String switchGroupId = mjson.getString("switchGroupId");
                                mDevice.setSwitchGroupId(switchGroupId);
                                result = groupControlDeviceDao.insertData(mDevice);
                                break;
                            case 87101:
                                break;
                        }
                    }
                    return result;
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return false;

            }
        });

        try {
            return submit.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 删除分控 同步服务器
     *
     * @param mDevice
     * @return
     */
    public boolean deleteGroupControlToServer(final GroupControlDevice mDevice) {

        final Future<Boolean> submit = threadPool.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {

                try {
                    JSONObject json = new JSONObject();
                    json.put("userId", mDevice.getUserId());
                    json.put("switchGroupId", mDevice.getSwitchGroupId());
                    json.put("houseId", mDevice.getHouseId());
                    boolean result = false;

                    String netResult = LoginNet.addSwitchGroup(json);
                    JSONObject mjson = new JSONObject(netResult);
                    if (mjson.has("type")) {
                        int type = mjson.getInt("type");
                        switch (type) {
                            // Only 87200 deletes the local group row; 87201 and unknown codes
                            // return false.
                            case 87200:

                                result = groupControlDeviceDao.delete(mDevice);
                                break;
                            case 87201:
                                break;
                        }
                    }
                    return result;
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return false;

            }
        });

        try {

            return submit.get();

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * 添加双控设备 同步服务器
     *
     * @param mDevice
     * @return
     */

    public boolean addGroupControlToServer(final Device mDevice, final String userId, final String addrDetailProvinceCity, final String addrDetail) {

        // Registers one physical device as two logical sub-devices in a single request. This
        // overload takes its user id from the parameter, which hides the field.
        final Future<Boolean> submit = threadPool.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {

                try {
                    JSONObject json = new JSONObject();
                    json.put("houseId", mDevice.getHomeId());
                    json.put("userId", userId);
                    json.put("roomId", mDevice.getRoomId());
                    // Sub-devices are named by suffixing "_1" and "_2" to both the device number
                    // and the MAC. Example: number "A7" gives "A7_1" and "A7_2".
                    json.put("deviceNum_1", mDevice.getDeviceId() + "_" + "1");
                    json.put("deviceNum_2", mDevice.getDeviceId() + "_" + "2");
                    json.put("lanIP", mDevice.getIP());
                    json.put("addr", addrDetailProvinceCity);
                    json.put("isAssociated", "0");
                    json.put("pidUse", mDevice.getPurposeId());
                    json.put("deviceName", mDevice.getDeviceName());
                    json.put("modelId", mDevice.getPidModel());
                    json.put("mac_1", mDevice.getmMacId() + "_" + "1");
                    json.put("mac_2", mDevice.getmMacId() + "_" + "2");
                    json.put("addrDetail", addrDetail);
                    String vendorId = null;
                    // A null firm mark falls back to vendor "1". Only null is checked here, while
                    // addDeviceToServer also treats an empty mark as missing.
                    if (mDevice.getFirmMark() == null) {
                        vendorId = "1";
                    } else {
                        vendorId = mDevice.getFirmMark();
                    }
                    json.put("vendorId", vendorId);
                    boolean result = false;

                    String netResult = LoginNet.bindDoubleControl(json);
                    JSONObject mjson = new JSONObject(netResult);
                    if (mjson.has("type")) {
                        int type = mjson.getInt("type");
                        switch (type) {
                            case 86900:
                                String deviceId_1 = mjson.getString("id_1");
                                String deviceId_2 = mjson.getString("id_2");
                                // Local copies are built with resetDevice, and each gets its own
                                // server id from "id_1" and "id_2" before it is inserted.
                                Device device1 = resetDevice(mDevice, "1");
                                device1.setDeviceSid(deviceId_1);
                                Device device2 = resetDevice(mDevice, "2");
                                device2.setDeviceSid(deviceId_2);

                                boolean resultData1 = deviceDao.insertData(device1);
                                boolean resultData2 = deviceDao.insertData(device2);
                                // Both inserts must succeed for true. If only one succeeds, that
                                // row stays in the table and the method still returns false.
                                if (resultData1 && resultData2) {
                                    result = true;
                                } else {
                                    result = false;
                                }

                                break;
                            case 87101:
                                break;
                        }
                    }
                    return result;
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return false;

            }
        });

        try {
            return submit.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 服务器添加设备
     *
     * @param mDevice                      设备数据
     * @param addrDetailProvinceCity       详细地址1
     * @param addrDetail                   详细地址2
     * @return true or false
     */
    public boolean addDeviceToServer(final Device mDevice, final String addrDetailProvinceCity, final String addrDetail) {


        Future<Boolean> submit = threadPool.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                try {
                    JSONObject json = new JSONObject();

                    // Missing fields are logged and left out of the request rather than stopping
                    // it, so the server decides whether the request is complete.
                    if (StringUtils.isEmptyOrNull(userId)) {
                        Log.e("DeviceDataOperation", "userId:null");
                    } else {
                        json.put("userId", userId);
                    }

                    if (StringUtils.isEmptyOrNull(mDevice.getHomeId())) {
                        Log.e("DeviceDataOperation", "HomeId:null");
                    } else {
                        json.put("houseId", mDevice.getHomeId());
                    }
                    if (StringUtils.isEmptyOrNull(mDevice.getRoomId())) {
                        Log.e("DeviceDataOperation", "RoomId:null");
                    } else {
                        json.put("roomId", mDevice.getRoomId());
                    }
                    if (StringUtils.isEmptyOrNull(mDevice.getDeviceId())) {
                        Log.e("DeviceDataOperation", "DeviceId:null");
                    } else {
                        json.put("deviceNum", mDevice.getDeviceId());
                    }
                    if (StringUtils.isEmptyOrNull(mDevice.getIP())) {
                        // A missing LAN IP or address is replaced by a fixed placeholder value
                        // instead of being left out.
                        json.put("lanIP", "192.168.233.201");
                    } else {
                        json.put("lanIP", mDevice.getIP());
                    }
                    if (StringUtils.isEmptyOrNull(addrDetailProvinceCity)) {
                        json.put("addr", "北京");
                    } else {
                        json.put("addr", addrDetailProvinceCity);
                    }
                    if (StringUtils.isEmptyOrNull(addrDetail)) {
                        json.put("addrDetail", "北京");
                    } else {
                        json.put("addrDetail", addrDetail);
                    }
                    json.put("isAssociated", "0");
                    if (StringUtils.isEmptyOrNull(mDevice.getDeviceName())) {
                        Log.e("DeviceDataOperation", "DeviceName:null");
                    } else {
                        json.put("deviceName", mDevice.getDeviceName());
                    }
                    if (StringUtils.isEmptyOrNull(mDevice.getPurposeId())) {
                        Log.e("DeviceDataOperation", "PurposeId:null");
                    } else {
                        json.put("pidUse", mDevice.getPurposeId());
                    }
                    if (StringUtils.isEmptyOrNull(mDevice.getmMacId())) {
                        Log.e("DeviceDataOperation", "MacId:null");
                    } else {
                        json.put("mac", mDevice.getmMacId());
                    }
                    // String.valueOf is never empty for a number, so controlType is always sent.
                    if (StringUtils.isEmptyOrNull(String.valueOf(mDevice.getIsMasterControl()))) {
                        Log.e("DeviceDataOperation", "Control:null");
                    } else {
                        json.put("controlType", String.valueOf(mDevice.getIsMasterControl()));
                    }
                    if (StringUtils.isEmptyOrNull(mDevice.getPidModel())) {
                        Log.e("DeviceDataOperation", "PidModel:null");
                    } else {
                        json.put("modelId", mDevice.getPidModel());
                    }
                    String vendorId = null;
                    String firmMark = mDevice.getFirmMark();
                    // Empty or null firm marks both map to vendor "1".
                    if (StringUtils.isEmptyOrNull(firmMark)) {
                        vendorId = "1";
                    } else {
                        vendorId = firmMark;
                    }
                    json.put("vendorId", vendorId);
                    boolean result = false;

                    String netResult = LoginNet.reportingDevServer(json, "bindingDevice");

                    // A null or empty reply returns false before any parsing.
                    if (StringUtils.isEmptyOrNull(netResult)) {
                        return result;
                    }

                    JSONObject mjson = new JSONObject(netResult);
                    if (mjson.has("type")) {
                        int type = JsonTools.getInt(mjson, "type");
                        switch (type) {
                            case 81800:

                                // On 81800 the server id from "id" is written into the caller's
                                // object before anything is saved locally.
                                String id = JsonTools.getString(mjson, "id");
                                mDevice.setDeviceSid(id);

                                // A local device with the same number is first wiped by
                                // cleanDevice, along with its timings, relations and linkage rows,
                                // so the new binding starts with no local history.
                                Device device = deviceDao.searchDevice(mDevice.getDeviceId());
                                if (device != null) {
                                    cleanDevice(device);
                                }
                                // insertOrUpdate then stores the device with its new server id;
                                // its result is the method's result.
                                result = deviceDao.insertOrUpdate(mDevice);

                                break;
                            case 81801:

                                break;
                        }


                    }
                    return result;
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return false;
            }
        });


        try {
            return submit.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 更新关联设备 同步服务器
     *
     * @param mDevice     主设备
     * @param sDevice     从设备
     * @param relaDevices 关联数据
     * @return
     */
    public boolean updateRelDeviceForServer(Device mDevice, Device sDevice, RelaDevices relaDevices) {
        try {
            JSONObject json = new JSONObject();
            json.put("userId", userId);
            json.put("assMasterId", mDevice.getDeviceSid());
            json.put("assPerformId", sDevice.getDeviceSid());
            // The control parameter and state are fixed values, so only the pair of server ids and
            // the house change between calls.
            json.put("controlParameter", "升温");
            json.put("controlState", "0");
            json.put("pid_house", mDevice.getHomeId());

            boolean result = false;
            String netResult = LoginNet.reportingDevServer(json, "updateAssDevice");
            JSONObject mjson = new JSONObject(netResult);
            if (mjson.has("type")) {
                int type = mjson.getInt("type");
                // Only 83500 saves the relation locally, through saveOrUpdate, so a row missing
                // locally is created.
                if (type == 83500) {
                    result = relaDevicesDao.saveOrUpdate(relaDevices);
                }
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 复制设备数据，生成双控设备的子设备
     *
     * @param mDevice 原设备
     * @param index   子设备序号
     * @return 子设备
     */
    private Device resetDevice(Device mDevice, String index) {
        // Copies every listed field from the parent. Only the device id and MAC get an "_"+index
        // suffix, while names get the bare index. Example: name "Lamp" with index "2" becomes
        // "Lamp2".
        Device device = new Device();
        device.setVersionUpdateURL(mDevice.getVersionUpdateURL());
        device.setVersionState(mDevice.isVersionState());
        device.setIsChecked(mDevice.isChecked());
        device.setDeviceId(mDevice.getDeviceId() + "_" + index);
        device.setDeviceName(mDevice.getDeviceName() + index);
        device.setName(mDevice.getName() + index);
        device.setOpenState(mDevice.isOpenState());
        device.setOffLine(mDevice.isOffLine());
        device.setAddState(mDevice.isAddState());
        device.setRelState(mDevice.isRelState());
        device.setAcconState(mDevice.isAcconState());
        device.setImgUrl(mDevice.getImgUrl());
        device.setPosition(mDevice.getPosition());
        device.setIP(mDevice.getIP());
        device.setSSID(mDevice.getSSID());
        device.setPort(mDevice.getPort());
        device.setCategory(mDevice.getCategory());
        device.setModelName(mDevice.getModelName());
        device.setPidModel(mDevice.getPidModel());
        device.setRelCategory(mDevice.getRelCategory());
        device.setRelparam(mDevice.getRelparam());
        device.setFirmVersion(mDevice.getFirmVersion());
        // The parent's server id is copied here too; addGroupControlToServer replaces it with each
        // sub-device's own id right after.
        device.setDeviceSid(mDevice.getDeviceSid());
        device.setHomeId(mDevice.getHomeId());
        device.setRoomId(mDevice.getRoomId());
        device.setMode(mDevice.getMode());
        device.setElectrricity(mDevice.getElectrricity());
        device.setTemp(mDevice.getTemp());
        device.setDeviceCount(mDevice.getDeviceCount());
        device.setServerChiJiuHuaIndex(mDevice.getServerChiJiuHuaIndex());
        device.setDevicePurpose(mDevice.getDevicePurpose());
        device.setIsMasterControl(mDevice.getIsMasterControl());
        device.setPurposeId(mDevice.getPurposeId());
        device.setmMacId(mDevice.getmMacId() + "_" + index);
        device.setIsRollBack(mDevice.getIsRollBack());
        device.setIsAssociated(mDevice.getIsAssociated());
        device.setControlledLogic(mDevice.getControlledLogic());
        device.setDeviceNetworkType(mDevice.getDeviceNetworkType());
        device.setSetTemp(mDevice.getSetTemp());
        device.setIsDopen(mDevice.getIsDopen());
        device.setIsMesh(mDevice.getIsMesh());
        device.setFirmMark(mDevice.getFirmMark());
        return device;
    }


    /**
     * 判断该房间是否有相同名字的设备存在
     *
     * @param
     */
    public boolean checkDeviceNameForRoomId(String roomId, String deviceName) {
        // Compares names with equals, so the check is case-sensitive. An empty or null room list
        // means no clash.
        List<Device> devices = deviceDao.searchRoomIdToDevices(roomId);
        if (devices != null && devices.size() != 0) {
            for (Device device : devices) {
                if (device.getDeviceName().equals(deviceName)) {
                    return true;
                }
            }
        } else {
            return false;
        }
        return false;
    }

    /***
     * 如果有重复项则 设备名称自动添加1防止重复
     * @param roomId 房间id
     * @param deviceName 设备名称
     * @return
     */
    public String addDeviceName(String roomId, String deviceName) {
        // Renames recursively until the room has no device with that name.
        boolean isExist = checkDeviceNameForRoomId(roomId, deviceName);
        if (isExist) {
            // The last character decides the rename: when StringUtils.isNumber accepts it, that
            // digit is raised by one. Example: "Fan1" becomes "Fan2", and "Fan9" becomes "Fan10".
            // Only one trailing character is read, so "Fan10" becomes "Fan11".
            String lastDeviceName = deviceName.substring(deviceName.length() - 1, deviceName.length());
            boolean isNumber = StringUtils.isNumber(lastDeviceName);
            if (isNumber) {
                int number = Integer.parseInt(lastDeviceName) + 1;
                String subString = deviceName.substring(0, deviceName.length() - 1);


                deviceName = subString + number;

                return addDeviceName(roomId, deviceName);

            } else {
                // A name not ending in a digit gets "1" appended. Example: "Fan" becomes "Fan1",
                // and then the check runs again.
                return addDeviceName(roomId, deviceName + "1");
            }


        } else {
            return deviceName;
        }
    }


    /**
     * 判断设备模块是否另外有用途
     *
     * @param mDevice
     * @return
     */
    public boolean checkDeviceMorePurpose(Device mDevice) {
        // Model ids "24", "25" and "6" are checked first and always give false, whatever the
        // control role or purpose.
        if (mDevice.getPidModel().equals("24") || mDevice.getPidModel().equals
                ("25") || mDevice.getPidModel().equals
                ("6")) {
            return false;
        }
        // Otherwise true for control role 1 or 3, for any of the four listed purposes, or for
        // model name "KZ10J00".
        if (mDevice.getIsMasterControl() == 1 || mDevice
                .getIsMasterControl() == 3
                || mDevice.getDevicePurpose().equals("壁挂炉智能伴侣")
                || mDevice.getDevicePurpose().equals("灯具智能伴侣")
                || mDevice.getDevicePurpose().equals("台灯")
                || mDevice.getDevicePurpose().equals("双控云智能面板")
                || mDevice.getModelName().equals("KZ10J00")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 通过类型获取返回对应设备用途
     *
     * @param mDevice
     * @return
     */
    public String[] checkDevicePurpose(Device mDevice) {

        // Purpose ids linked to the device's model are read from the relevance table, in the order
        // the DAO returns them.
        List<String> datas = purposeRelevanceDao.getModelPurposeIds(mDevice.getPidModel());

        List<String> result = new ArrayList<>();
        // With no linked purposes the answer is just {"1"}. This path returns before the firmware
        // check, so "56" is never added to it.
        if (datas == null || datas.size() == 0) {
            return new String[]{"1"};
        } else {
            for (String useID : datas) {
                // Keeps only ids from the fixed set 1, 2, 4, 5, 6, 17, 41 and 42, in their
                // original order. Example: ["2","9","17"] becomes ["2","17"].
                switch (useID) {
                    case "1":
                        result.add(useID);
                        break;
                    case "2":
                        result.add(useID);
                        break;
                    case "4":
                        result.add(useID);
                        break;
                    case "6":
                        result.add(useID);
                        break;
                    case "5":
                        result.add(useID);
                        break;
                    case "17":
                        result.add(useID);
                        break;
                    case "41":
                        result.add(useID);
                        break;
                    case "42":
                        result.add(useID);
                        break;
                }

            }
            // "56" is appended when AppMath.vsVersion accepts the firmware version against 6, 1,
            // 1. The firmware version must be non-null for toCharArray.
            boolean inBoolean = AppMath.vsVersion(6, 1, 1, mDevice.getFirmVersion().toCharArray());
            if (inBoolean) {
                result.add("56");
            }
            // The kept ids are copied into an array, which can be empty when none of the linked
            // ids is in the allowed set.
            String[] strings = new String[result.size()];
            for (int i = 0; i < result.size(); i++) {
                strings[i] = result.get(i);

            }
            return strings;
        }

    }


    /**
     * 通过类型获取返回对应设备用途 (CZ10J01)
     *
     * @param mDevice
     * @return
     */
    public String[] checkDevicePurposeByCZ10J01(Device mDevice) {

        List<String> datas = purposeRelevanceDao.getModelPurposeIds(mDevice.getPidModel());

        List<String> result = new ArrayList<>();
        // Falls back to {"48"} when the model has no linked purposes. Otherwise only 48, 41, 42
        // and 17 are kept, with no firmware check.
        if (datas == null || datas.size() == 0) {
            return new String[]{"48"};
        } else {
            for (String purposeId : datas) {
                switch (purposeId) {
                    case "48":
                        result.add(purposeId);
                        break;
                    case "41":
                        result.add(purposeId);
                        break;
                    case "42":
                        result.add(purposeId);
                        break;
                    case "17":
                        result.add(purposeId);
                        break;
                }

            }

            String[] strings = new String[result.size()];
            for (int i = 0; i < result.size(); i++) {
                strings[i] = result.get(i);

            }
            return strings;
        }

    }

    /**
     * 通过类型获取返回对应设备用途 (MB10W00)
     *
     * @return
     */
    public String[] checkDevicePurposeByMB10W00() {
        // Fixed list, no lookup: the device argument is not needed.
        return new String[]{"17", "30", "39", "57"};
    }

    /**
     * 通过类型获取返回对应设备用途 (CZ10W00 和 MB10W10)
     *
     * @return
     */
    public String[] checkDevicePurposeByCZ10W00AndMB10W10() {
        // Fixed list for the two models in the method name.
        return new String[]{"53", "54"};
    }


    /**
     * 清除设备数据库有关联的数据
     *
     * @param mDevice 设备数据
     */
    public void cleanDevice(final Device mDevice) {
        // Clears local data only. The device row goes first, then timings and appointments by
        // role, then relations, then linkage rows by purpose. For role 1 the relation step also
        // syncs infrared deletions with the server.
        deviceDao.deleteDevice(mDevice.getDeviceId());
        deleteDaoData(mDevice);
        deleteRelaDevices(mDevice);
        deleteDataLocalDevice(mDevice);
    }

    //清除设备预约/定时数据同时关联预约和定时
    public boolean cleanDeviceAppointmentAndTimingForIndex(final Device mDevice, final String index) {
        // Timings are cleared before appointments. Both helpers catch their own JSON and network
        // errors, so the task returns true unless an unchecked exception escapes.
        final Future<Boolean> submit = threadPool.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {

                cleanDeviceTiming(mDevice, index);

                cleanDeviceAppointment(mDevice, index);
                return true;
            }
        });

        try {
            return submit.get();

        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }


        return false;
    }

    /**
     * 清除预约指令
     *
     * @param device 设备对象
     */
    public void cleanDeviceAppointment(Device device, String index) {

        // Collects the appointments to cancel. Only MQTT delete commands are sent; no local
        // appointment row is removed here.
        List<DevOrder> mDevOrder = new ArrayList<>();
        try {
            JSONObject obj = new JSONObject();
            obj.put("userId", userId);
            obj.put("devNum", device.getDeviceId());
            // The server is asked for the device's appointments by its local number.
            String appointment = LoginNet.reportingDevServer(obj, "syncAppointment");
            if (!StringUtils.isEmptyOrNull(appointment)) {
                JSONObject json = new JSONObject(appointment);

                if (json.has("type")) {
                    int type = json.getInt("type");

                    if (type == 82307) {
                        String appointmentBody = json.getString("appoint");
                        JSONArray array = new JSONArray(appointmentBody);

                        if (array.length() != 0) {
                            for (int i = 0; array.length() > i; i++) {
                                JSONObject append = (JSONObject) array.get(i);
                                DevOrder itemDevOrder = new DevOrder();
                                itemDevOrder.setDevNum(append.getString("devNum"));
                                itemDevOrder.setTaskId(append.getString("taskId"));
                                itemDevOrder.setcDevIndex(append.getString("index"));

                                // Filtering happens only for purpose "壁挂炉智能伴侣" with a non-empty
                                // index: only entries for this device with that index are kept. In
                                // every other case all returned entries are cancelled.
                                if (device.getDevicePurpose().equals("壁挂炉智能伴侣") && !StringUtils.isEmptyOrNull(index)) {
                                    if (device.getDeviceId().equals(itemDevOrder.getDevNum()) && index
                                            .equals(itemDevOrder.getcDevIndex())) {
                                        mDevOrder.add(itemDevOrder);
                                    }
                                } else {
                                    mDevOrder.add(itemDevOrder);
                                }


                            }
                        }
                    }


                }
            }
            if (mDevOrder.size() != 0) {
                for (int i = 0; i < mDevOrder.size(); i++) {

                    DevOrder itemOrder = mDevOrder.get(i);

                    // The target device is looked up again by each entry's number, so an entry
                    // whose device is not in the local table cannot be sent.
                    Device searchDevice = deviceDao.searchDevice(itemOrder.getDevNum());

                    mqttDeleteOrder(searchDevice, itemOrder.getTaskId(), itemOrder.getcDevIndex());
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


    }


    /**
     * 清除定时指令
     *
     * @param device 设备对象
     */
    public void cleanDeviceTiming(Device device, String index) {

        // Works like cleanDeviceAppointment, but the server is queried by the device's server id
        // and each timing can carry two task ids.
        List<DevTimes> mDevTimes = new ArrayList<>();
        try {

            JSONObject obj = new JSONObject();
            obj.put("userId", userId);
            obj.put("deviceId", device.getDeviceSid());
            String meet = LoginNet.reportingDevServer(obj, "syncTiming");


            if (!StringUtils.isEmptyOrNull(meet)) {
                JSONObject json = new JSONObject(meet);

                if (json.has("type")) {
                    int type = json.getInt("type");
                    if (type == 82207) {
                        String timing = json.getString("timing");
                        JSONArray array = new JSONArray(timing);

                        if (array.length() != 0) {
                            for (int i = 0; array.length() > i; i++) {
                                JSONObject timingInto = (JSONObject) array.get(i);
                                DevTimes itemTiming = new DevTimes();
                                itemTiming.setDeviceSId(timingInto.getString("deviceId"));
                                itemTiming.setcDevIndex(timingInto.getString("index"));
                                itemTiming.setStartTaskId(timingInto.getString("startTaskid"));
                                itemTiming.setCloseTaskId(timingInto.getString("endTaskid"));
                                itemTiming.setTimingId(timingInto.getString("timingId"));
                                // The same purpose-and-index filter, but matched on server device
                                // ids instead of local numbers.
                                if (device.getDevicePurpose().equals("壁挂炉智能伴侣") && !StringUtils.isEmptyOrNull
                                        (index)) {
                                    if (device.getDeviceSid().equals(itemTiming.getDeviceSId()) && index.equals(itemTiming.getcDevIndex())) {
                                        mDevTimes.add(itemTiming);


                                    }
                                } else {
                                    mDevTimes.add(itemTiming);
                                }


                            }
                        }
                    }
                }
            }
            if (mDevTimes.size() != 0) {
                for (int i = 0; i < mDevTimes.size(); i++) {
                    DevTimes devtiming = mDevTimes.get(i);

                    // Local devices are found by server id, since timing entries carry only that
                    // id.
                    Device searchDevice = deviceDao.searchHomeToDeviceSid(devtiming.getDeviceSId());

                    mqttDeleteTiming(searchDevice, devtiming.getStartTaskId(), devtiming.getCloseTaskId(), devtiming.getcDevIndex());
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    /**
     * 删除定时mqtt
     */
    private void mqttDeleteTiming(Device device, String startTaskId, String closeTaskId, String index) {

        // Shares one minute timestamp and operation flag for both halves of the timing.
        Integer timeOutNum = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();

        short operationFlag = 1;
        String topic = "app/" + device.getmMacId();
        // The start and close tasks are deleted by separate commands. Each frame is built, then
        // fetched with getSendByteData and published before the next build; a null or empty task
        // id skips its half.
        if (!StringUtils.isEmptyOrNull(startTaskId)) {

            CommandHexSpliceUtils.command_Delete_Rel_Time(device, startTaskId, index, timeOutNum, operationFlag, (byte) 0, userId);
            byte[] byteHexData1 = DeviceDataJsonUtils.getSendByteData();
            MqttUtils.publish(mqttClient, topic, byteHexData1);
            Log.e(TAG, "定时===开始：===id:" + startTaskId + "===index:" + index + "===device:" + device.toString());
        }
        if (!StringUtils.isEmptyOrNull(closeTaskId)) {

            CommandHexSpliceUtils.command_Delete_Rel_Time(device, closeTaskId, index, timeOutNum, operationFlag, (byte) 0, userId);
            byte[] byteHexData2 = DeviceDataJsonUtils.getSendByteData();
            MqttUtils.publish(mqttClient, topic, byteHexData2);
            Log.e(TAG, "定时===结束：===id:" + closeTaskId + "===index:" + index + "===device:" + device.toString());
        }
    }

    /**
     * 删除预约mqtt
     */
    private void mqttDeleteOrder(Device device, String taskId, String index) {
        Integer timeOutNum = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();

        short operationFlag = 1;

        String topic = "app/" + device.getmMacId();
        // One command per appointment, built and published the same way as in mqttDeleteTiming; an
        // empty task id sends nothing.
        if (!StringUtils.isEmptyOrNull(taskId)) {
            CommandHexSpliceUtils.command_Delete_Rel_Time(device, taskId, index, timeOutNum, operationFlag, (byte) 0, userId);
            byte[] byteHexData1 = DeviceDataJsonUtils.getSendByteData();
            MqttUtils.publish(mqttClient, topic, byteHexData1);
            Log.e(TAG, "预约：===id:" + taskId + "===index:" + index + "===device:" + device.toString());
        }
    }


    /**
     * 同步房间中显示的多控联动设备
     *
     * @param mDevice1
     * @return
     */
    public List<Device> syncDevicesForRoom(final Device mDevice1, final Device device2) {

        // Runs only local DAO queries, yet still goes through the pool and blocks the caller. The
        // result is null when the home id is empty, the home has no rooms, or nothing was picked.
        final Future<List<Device>> submit = threadPool.submit(new Callable<List<Device>>() {
            @Override
            public List<Device> call() throws Exception {

                List<Device> netSyncDevicesList = new ArrayList<>();
                // Relations are read once for device2 and matched against each room's candidate
                // devices below.
                List<RelaDevices> relaDevicesList = relaDevicesDao.searchMDevicePurpose(device2.getDeviceId());
                String homeId = device2.getHomeId();
                if (StringUtils.isEmptyOrNull(homeId)) {
                    return null;
                }

                List<FamiRoom> roomList = famiRoomDao.searchRooms(homeId);
                if (roomList != null && roomList.size() != 0) {

                    List<Device> synsDevices = new ArrayList<>();

                    for (FamiRoom itemRoom : roomList) {
                        // In device2's own room, when device2's purpose is "53", device2 itself is
                        // picked for that room and the other devices there are not checked.
                        if (device2.getPurposeId().equals("53") && device2.getRoomId().equals(itemRoom.getRoomId())) {
                            netSyncDevicesList.add(device2);
                            continue;
                        }

                        List<Device> devicesList = deviceDao.searchRoomIdToDevices(itemRoom.getRoomId());
                        if (devicesList != null && devicesList.size() != 0) {
                            for (Device itemDevice : devicesList) {
                                // Only devices with purpose ids "28", "29" or "39" are candidates.
                                switch (itemDevice.getPurposeId()) {
                                    case "28":
                                    case "29":
                                    case "39":
                                        synsDevices.add(itemDevice);
                                        break;
                                }
                            }
                        }
                        if (synsDevices.size() != 0) {

                            boolean getItemBoolean = false;
                            // Every candidate that is the master of one of device2's relations is
                            // added, so a room can add more than one device.
                            for (Device itemDevice2 : synsDevices) {
                                for (RelaDevices relDevice : relaDevicesList) {


                                    if (relDevice.getMDevicesId().equals(itemDevice2.getDeviceId())) {
                                        getItemBoolean = true;
                                        netSyncDevicesList.add(itemDevice2);
                                        break;
                                    }

                                }
                            }
                            // With no related candidate, the room still adds its first candidate.
                            // Example: candidates [X, Y] with no relation to either adds X.
                            if (!getItemBoolean) {
                                netSyncDevicesList.add(synsDevices.get(0));
                            }
                        }


                        // The candidate list is shared across rooms, so it is cleared here before
                        // the next room starts.
                        synsDevices.clear();


                    }
                    if (netSyncDevicesList.size() != 0) {
                        return netSyncDevicesList;
                    }
                }
                return null;
            }
        });
        try {
            return submit.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 获取设备对应的关联
     *
     * @param mDevice 主设备
     * @param sDevice 从设备
     */
    public List<RelaDevices> syncDeviceRel(final Device mDevice, final Device sDevice) {


        final Future<List<RelaDevices>> submit = threadPool.submit(new Callable<List<RelaDevices>>() {
            @Override
            public List<RelaDevices> call() throws Exception {
                try {
                    JSONObject json = new JSONObject();
                    json.put("userId", userId);


                    // With only one device given, the other side is sent as "-1". With neither
                    // given, only the user id is sent.
                    if (mDevice != null && sDevice == null) {
                        json.put("assMasterId", mDevice.getDeviceSid());
                        json.put("assPerformId", "-1");
                    }
                    if (sDevice != null && mDevice == null) {
                        json.put("assPerformId", sDevice.getDeviceSid());
                        json.put("assMasterId", "-1");

                    }
                    if (sDevice != null && mDevice != null) {
                        json.put("assMasterId", mDevice.getDeviceSid());
                        json.put("assPerformId", sDevice.getDeviceSid());
                    }

                    String netResult = InfraredNet.syncAssDevice(json);
                    if (!StringUtils.isEmptyOrNull(netResult)) {
                        JSONObject mJSONObject = new JSONObject(netResult);
                        if (mJSONObject.has("type")) {
                            int type = mJSONObject.getInt("type");
                            switch (type) {
                                case 83600:
                                    String assinfo = mJSONObject.getString("assinfo");
                                    JSONArray jsonArray = new JSONArray(assinfo);
                                    List<RelaDevices> relaDevicesList = new ArrayList<>();
                                    if (jsonArray.length() != 0) {
                                        RelaDevices itemRena = null;
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject item = jsonArray.getJSONObject(i);
                                            itemRena = new RelaDevices();
                                            // Server ids from each entry are mapped back to local
                                            // devices, so both devices must exist locally for the
                                            // relation to be built.
                                            Device localzDevice = deviceDao.searchHomeToDeviceSid(item.getString("assMasterId"));
                                            itemRena.setMDevicesId(localzDevice.getDeviceId());
                                            itemRena.setServerZDeviceId(localzDevice.getDeviceSid());
                                            Device localcDevice = deviceDao.searchHomeToDeviceSid(item.getString("assPerformId"));
                                            itemRena.setServerCDeviceID(localcDevice.getDeviceSid());
                                            itemRena.setSDevicesId(localcDevice.getDeviceId());
                                            itemRena.setUseCode(item.getString("assParameter"));
                                            item.getString("assName");
                                            itemRena.setTempData(item.getString("controlParameter"));
                                            itemRena.setState(item.getString("state"));
                                            itemRena.setcDevIndex(item.getString("index"));
                                            // An empty "defaultState" is stored as null rather
                                            // than an empty string.
                                            String abnormalState = item.getString("defaultState");
                                            if (StringUtils.isEmptyOrNull(abnormalState)) {
                                                abnormalState = null;
                                            }


                                            itemRena.setAbnormalState(abnormalState);

                                            relaDevicesList.add(itemRena);
                                        }

                                        // Returns a list only when code 83600 comes with at least
                                        // one entry; an empty array or any other code gives null.
                                        return relaDevicesList;
                                    }
                                    break;

                            }
                        }
                    }
                    return null;
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });

        try {
            return submit.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 编辑关联离家模式是否有效
     *
     * @param itemDevice 运行关联的对象
     * @param reaType    状态
     */
    public boolean editRelationState(final RelaDevices itemDevice, final String reaType) {
        final Future<Boolean> submit = threadPool.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                try {
                    JSONObject json = new JSONObject();
                    json.put("userId", userId);
                    json.put("houseId", homeID);
                    json.put("assPerformId", itemDevice.getServerCDeviceID());

                    // "states" maps the master's server id to the new state, so one call changes
                    // just this one relation.
                    JSONObject statesJsonObject = new JSONObject();
                    statesJsonObject.put(itemDevice.getServerZDeviceId(), reaType);
                    json.put("states", statesJsonObject);

                    boolean result = false;

                    String netResult = InfraredNet.editRelationState(json);
                    if (!StringUtils.isEmptyOrNull(netResult)) {
                        JSONObject mJSONObject = new JSONObject(netResult);
                        if (mJSONObject.has("type")) {
                            int type = mJSONObject.getInt("type");
                            switch (type) {
                                // Only 89000 updates the local control state; 89001 and unknown
                                // codes return false.
                                case 89000:
                                    result = relaDevicesDao.updateDeviceControlState(itemDevice, reaType);
                                    break;
                                case 89001:
                                    break;
                            }
                        }
                    }

                    return result;
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return false;
            }
        });

        try {
            return submit.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 编辑壁挂炉的阀值
     */
    public boolean editWallThresholdValue(final String deviceSID, final String pumpPower, final String
            ignitionPower, final String gasConsum) {
        final Future<Boolean> submit = threadPool.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                try {
                    JSONObject json = new JSONObject();
                    json.put("userId", userId);
                    json.put("deviceId", deviceSID);
                    json.put("pumpPower", pumpPower);
                    json.put("ignitionPower", ignitionPower);
                    // gasConsum is optional: an empty value leaves the key out, while both power
                    // values are always sent.
                    if (!StringUtils.isEmptyOrNull(gasConsum)) {
                        json.put("gasConsum", gasConsum);
                    }

                    boolean result = false;

                    String netResult = InfraredNet.upDateBglThreshold(json);
                    if (!StringUtils.isEmptyOrNull(netResult)) {
                        JSONObject mJSONObject = new JSONObject(netResult);
                        if (mJSONObject.has("type")) {
                            int type = mJSONObject.getInt("type");
                            switch (type) {
                                // Success is only reported; no local data is stored for the
                                // thresholds.
                                case 90000:
                                    result = true;
                                    break;
                                case 90001:
                                    break;
                            }
                        }
                    }

                    return result;
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return false;
            }
        });

        try {
            return submit.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取壁挂炉的阀值
     */
    public Bundle syncBglThreshold(final String deviceSID) {
        final Future<Bundle> submit = threadPool.submit(new Callable<Bundle>() {
            @Override
            public Bundle call() throws Exception {
                Bundle mBundle = new Bundle();
                try {
                    JSONObject json = new JSONObject();
                    json.put("userId", userId);
                    json.put("deviceId", deviceSID);

                    String netResult = InfraredNet.syncBglThreshold(json);
                    if (!StringUtils.isEmptyOrNull(netResult)) {
                        JSONObject mJSONObject = new JSONObject(netResult);
                        if (mJSONObject.has("type")) {
                            int type = mJSONObject.getInt("type");
                            switch (type) {
                                case 91000:
                                    // A missing or empty power value falls back to 105; gasConsum
                                    // is copied only when present and is otherwise left out of the
                                    // bundle.
                                    if (mJSONObject.has("pumpPower") && !StringUtils.isEmptyOrNull(mJSONObject
                                            .getString("pumpPower"))) {
                                        mBundle.putInt("pumpPower", mJSONObject.getInt
                                                ("pumpPower"));
                                    } else {
                                        mBundle.putInt("pumpPower", 105);//默认阀值105
                                    }
                                    if (mJSONObject.has("ignitionPower") && !StringUtils.isEmptyOrNull
                                            (mJSONObject.getString("ignitionPower"))) {
                                        mBundle.putInt("ignitionPower", mJSONObject.getInt
                                                ("ignitionPower"));
                                    } else {
                                        mBundle.putInt("ignitionPower", 105);//默认阀值105
                                    }
                                    if (mJSONObject.has("gasConsum") && !StringUtils.isEmptyOrNull(mJSONObject
                                            .getString("gasConsum"))) {
                                        mBundle.putString("gasConsum", mJSONObject.getString("gasConsum"));
                                    }
                                    break;
                                // 91001 and 91002 both give a bundle with the two default powers
                                // and no gasConsum.
                                case 91001:
                                case 91002:
                                    mBundle.putInt("pumpPower", 105);//默认阀值105
                                    mBundle.putInt("ignitionPower", 105);//默认阀值105
                                    break;
                                // Any other code gives null, which callers can tell apart from a
                                // bundle holding defaults.
                                default:
                                    return null;
                            }

                            return mBundle;
                        }
                    }
                    return null;
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });

        try {
            return submit.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 同步温度更新策略
     *
     * @param deviceSID
     * @return
     */
    public Bundle syncGetTempUpdate(final String deviceSID) {
        final Future<Bundle> submit = threadPool.submit(new Callable<Bundle>() {
            @Override
            public Bundle call() throws Exception {
                Bundle bundle = new Bundle();
                try {
                    JSONObject json = new JSONObject();
                    json.put("userId", userId);
                    json.put("deviceId", deviceSID);
                    // Unlike the threshold calls, the house id snapshot from construction is sent
                    // as well.
                    json.put("pid_house", homeID);

                    String netResult = InfraredNet.getTempUpdate(json);
                    if (!StringUtils.isEmptyOrNull(netResult)) {
                        JSONObject mJSONObject = new JSONObject(netResult);
                        if (mJSONObject.has("type")) {
                            int type = mJSONObject.getInt("type");
                            switch (type) {
                                // A missing "tempDirect" defaults to 1 and a missing "tempUpdate"
                                // to 0, the same values 92641 returns.
                                case 92640:
                                    if (mJSONObject.has("tempDirect")) {
                                        bundle.putInt("tempDirect", mJSONObject.getInt("tempDirect"));
                                    } else {
                                        bundle.putInt("tempDirect", 1);
                                    }
                                    if (mJSONObject.has("tempUpdate")) {
                                        bundle.putInt("tempUpdate", mJSONObject.getInt("tempUpdate"));
                                    } else {
                                        bundle.putInt("tempUpdate", 0);
                                    }
                                    break;
                                case 92641:
                                    bundle.putInt("tempDirect", 1);
                                    bundle.putInt("tempUpdate", 0);
                                    break;
                                // Unknown codes, a reply without "type", or an empty reply give
                                // null instead of defaults.
                                default:
                                    return null;
                            }

                            return bundle;
                        }
                    }
                    return null;
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });

        try {
            return submit.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

}
