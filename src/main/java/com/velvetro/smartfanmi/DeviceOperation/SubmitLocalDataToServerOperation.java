/*
 * Uploads data created while a user's houses were in local control mode to the server, and deletes
 * a device's local records. submitDataToServer runs the upload steps in a fixed order: bind
 * devices, then relations, then timings and orders. Each step submits a Callable to the inherited
 * threadPool and blocks on Future.get, so the steps run one after another while the caller waits.
 * addDeviceToServer fills the shared deviceList field, and the later steps read that list, so they
 * depend on it having run first. cleanDevice removes a device row and then its timing, order,
 * relation and linkage data; for switch-type devices it also deletes infrared records on the
 * server before removing them locally.
 */
package com.velvetro.smartfanmi.DeviceOperation;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.velvetro.smartfanmi.base.BaseOperation;
import com.velvetro.smartfanmi.bean.DevOrder;
import com.velvetro.smartfanmi.bean.DevTimes;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.FanmiHome;
import com.velvetro.smartfanmi.bean.InfraredMatching;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.db.DevOrderDao;
import com.velvetro.smartfanmi.db.DevTimeDao;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.DevicePurposeDao;
import com.velvetro.smartfanmi.db.FamiRoomDao;
import com.velvetro.smartfanmi.db.InfraredMatchingDao;
import com.velvetro.smartfanmi.db.LinkageDeviceDao;
import com.velvetro.smartfanmi.db.PurposeRelevanceDao;
import com.velvetro.smartfanmi.db.RelaDevicesDao;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.net.InfraredNet;
import com.velvetro.smartfanmi.net.LoginNet;
import com.velvetro.smartfanmi.utils.JsonTools;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class SubmitLocalDataToServerOperation extends BaseOperation {
    public String TAG = SubmitLocalDataToServerOperation.class.getSimpleName();
    private FamiRoomDao famiRoomDao;
    private DevTimeDao devTimeDao;
    private DevOrderDao devOrderDao;
    private DevicePurposeDao devicePurposeDao;
    private RelaDevicesDao relaDevicesDao;
    private LinkageDeviceDao linkageDeviceDao;
    private DeviceDao deviceDao;
    private InfraredMatchingDao matchingDao;
    private PurposeRelevanceDao purposeRelevanceDao;
    public StewardContentOperation stewardContentOperation;
    /**
     * Null until addDeviceToServer runs and rebuilt on each of its calls. addDeviceRelaToServer,
     * addDeviceTimesToServer and addDeviceOrderToServer only iterate this list, so it must be
     * filled before they are called.
     */
    private List<Device> deviceList;
    /**
     * Read once in the constructor, with "-1" when no value is stored. A later change to the
     * stored userId is not seen by this instance.
     */
    private String userId;
    private String homeID;
    /**
     * The controlModel value that marks a house as local mode; addHomeData, addDeviceToServer and
     * checkHousesIsLocalType compare against it.
     */
    private String localState = "1";
    private Context mContext;
    /**
     * Preferences file "ADDRESS"; addDeviceToServer reads the province, city, district, street and
     * street-direction parts from it.
     */
    private SharedPreferences sp;

    /**
     * Every DAO is built from the same context. userId and homeID are snapshotted here rather than
     * read on each call.
     */
    public SubmitLocalDataToServerOperation(Context context) {
        super();
        this.mContext = context;
        devTimeDao = new DevTimeDao(context);
        devOrderDao = new DevOrderDao(context);
        devicePurposeDao = new DevicePurposeDao(context);
        relaDevicesDao = new RelaDevicesDao(context);
        linkageDeviceDao = new LinkageDeviceDao(context);
        deviceDao = new DeviceDao(context);
        matchingDao = new InfraredMatchingDao(context);
        purposeRelevanceDao = new PurposeRelevanceDao(context);
        stewardContentOperation = new StewardContentOperation(context);
        famiRoomDao = new FamiRoomDao(context);
        userId = SharePrefUtil.getString(mContext, "userId", "-1");
        homeID = AppContext.getInstance().getHomeId();
        sp = mContext.getSharedPreferences("ADDRESS", Context.MODE_PRIVATE);
    }


    /**
     * Each later step runs only if the step before returned true. addDeviceToServer returns false
     * only when the worker threw or was interrupted. addDeviceTimesToServer always returns true,
     * so the order upload always follows it. Nothing is sent when no house is in local mode.
     */
    public void submitDataToServer() {
        boolean isLocal = checkHousesIsLocalType();
        if (isLocal) {
            boolean deviceFinished = addDeviceToServer();
            if (deviceFinished) {
                boolean relaFinished = addDeviceRelaToServer();
                if (relaFinished) {
                    addDeviceTimesToServer();
                    addDeviceOrderToServer();
                }
            }
        }
    }

    public void addHomeData() {
        // Sends each local-mode house to "addHouse". When the reply type is 80800 and carries an
        // id, the house's local homeId is replaced with that id and the house is saved. The method
        // waits for the worker but discards its Boolean result.
        Future<Boolean> submit = threadPool.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<FanmiHome> listDatas = famiHomDao.searchAllHomes(userId);
                for (FanmiHome famiHome : listDatas) {
                    String controlModel = famiHome.getControlModel();
                    // Houses with a null or empty controlModel are skipped, as are houses whose
                    // mode differs from localState.
                    if (!StringUtils.isEmptyOrNull(controlModel)) {
                        if (controlModel.equals(localState)) {//上传本地模式情况下添加房子的数据
                            JSONObject json = new JSONObject();
                            try {
                                json.put("userId", userId);
                                json.put("house", famiHome.getHomeId());
                                String ssid = famiHome.getSSID();
                                String wifiPwd = famiHome.getWifiPwd();
                                // The wifi fields and type "1" are added only when both SSID and
                                // password are non-empty. The setters below leave controlModel
                                // equal to localState. They only reach the database through
                                // saveFamiRoom when the server returns an id.
                                if (!StringUtils.isEmptyOrNull(ssid) && !StringUtils.isEmptyOrNull(wifiPwd)) {
                                    json.put("wifiName", ssid);
                                    json.put("wifiPwd", wifiPwd);
                                    json.put("type", "1");
                                    famiHome.setControlModel("1");
                                    famiHome.setSSID(ssid);
                                    famiHome.setWifiPwd(wifiPwd);
                                }
                                // The reply is parsed with no empty check, so a reply that is not
                                // JSON throws JSONException, and the catch below handles it.
                                String response = LoginNet.reportingUserServer(json, "addHouse");
                                JSONObject jobject = new JSONObject(response);
                                if (jobject.has("type")) {
                                    // The type arrives as a string and is parsed to an int. A
                                    // non-numeric value throws NumberFormatException, which is not
                                    // in the catch list and surfaces at submit.get as an
                                    // ExecutionException.
                                    int type = Integer.parseInt(jobject.getString("type"));
                                    if (type == 80800) {
                                        if (jobject.has("id")) {
                                            String  id = jobject.getString("id");
                                            famiHome.setHomeId(id);
                                            famiHomDao.saveFamiRoom(famiHome);
                                        }
                                    }
                                } else { Log.i(TAG, "添加房子失败，服务器异常");}
                            } catch (JSONException | XmlPullParserException | IOException e) {
                                e.printStackTrace();
                                // Returning here ends the loop, so houses after the failing one
                                // are not sent during this call.
                                return false;
                            }
                        }
                    }
                }
                return true;
            }
        });
        try {
            // Blocks until every house has been processed; exceptions are only printed.
            boolean b = submit.get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将以本地模式添加大设备的数据上传到服务器
     */
    public boolean addDeviceToServer() {
        // Binds every device of every local-mode house through summitJson and collects those
        // devices into deviceList for the later steps.
        Future<Boolean> submit = threadPool.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // locationAddr is the province alone. locationAddrDetail joins province, city,
                // district, street and street direction with no separator, with missing keys read
                // as "". Example: province "P", city "C" and nothing else gives "PC".
                String locationAddr = sp.getString("address_province", "");
                String locationAddrDetail = locationAddr + sp.getString("address_city", "") + sp.getString("address_district", "") + sp.getString("address_street", "") + sp.getString("address_streetDir", "");
                // The list is reset before the houses are read, so repeated calls do not
                // accumulate duplicates.
                deviceList = new ArrayList<>();
                List<FanmiHome> listDatas = famiHomDao.searchAllHomes(userId);
                // With no houses, the call returns true and leaves deviceList empty, so the
                // following steps loop over nothing.
                if (listDatas == null || listDatas.size() == 0) {
                    return true;
                }
                for (FanmiHome famiHome : listDatas) {
                    String homeId = famiHome.getHomeId();
                    // Houses whose homeId is the placeholder "-1" are not uploaded.
                    if (!homeId.equals("-1")) {
                        String controlModel = famiHome.getControlModel();
                        if (!StringUtils.isEmptyOrNull(controlModel)) {
                            if (controlModel.equals(localState)) {//上传本地模式情况下的数据
                                // deviceList collects the devices of every local-mode house,
                                // so the later relation, timing and order steps iterate them
                                // all.
                                List<Device> homeDevices = deviceDao.searchhomeIdToDevices(famiHome.getHomeId());
                                // A house without devices adds nothing and the loop moves on to
                                // the next house.
                                if (homeDevices == null || homeDevices.size() == 0) {
                                    continue;
                                }
                                deviceList.addAll(homeDevices);
                                // summitJson catches its own exceptions, so a failed binding for
                                // one device neither stops the loop nor changes the true result.
                                for (Device device : homeDevices) {
                                    /**--------------开始同步本地-------------*/
                                    summitJson(device, locationAddr, locationAddrDetail);
                                }
                            }
                        }
                    }
                }
                return true;
            }
        });
        try {
            // Returns the worker's result; an interruption or an exception thrown inside call is
            // printed, and the method then returns false.
            return submit.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 上传关联设备数据
     */
    public boolean addDeviceRelaToServer() {
        // Only type 2 or 3 devices are considered. Their relation is looked up by device id and
        // room id, the local executor and master ids are swapped for the devices' server ids
        // (deviceSid, set by summitJson), and the relation is posted to "associatedDevice". The
        // relation is written back only when the reply type is 82000 or 82002.
        Future<Boolean> submit = threadPool.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Device device : deviceList) {
                    int isMasterControl = device.getIsMasterControl();
                    RelaDevices relaDevices = null;
                    if (isMasterControl == 2 || isMasterControl == 3) {
                        relaDevices = relaDevicesDao.searchRelaDevicesByIdAndRid(device.getDeviceId(), device.getRoomId());
                    } else {
                        continue;
                    }
                    if (relaDevices == null) {
                       continue;
                    }
                    String sd = relaDevices.getSDevicesId();
                    String cd = relaDevices.getServerCDeviceID();
                    // Only relations whose server executor id still equals the local executor id
                    // are sent. After a saved upload, that field holds the executor's deviceSid,
                    // so the relation is skipped on later runs unless the two ids match.
                    if (!sd.equals(cd)) {
                        continue;
                    }
                    Device sDevice = deviceDao.searchDevice(sd);
                    String md = relaDevices.getMDevicesId();
                    Device mDevice = deviceDao.searchDevice(md);

                    // These setters change only the in-memory relation. The database sees the
                    // server ids only if update runs below.
                    relaDevices.setServerCDeviceID(sDevice.getDeviceSid());
                    relaDevices.setServerZDeviceId(mDevice.getDeviceSid());

                    try {
                        JSONObject json = new JSONObject();
                        json.put("userId", userId);
                        json.put("assMasterId", relaDevices.getServerZDeviceId());
                        json.put("assPerformId", relaDevices.getServerCDeviceID());
                        json.put("assParameter", relaDevices.getUseCode());
                        json.put("assName", "关联");
                        json.put("controlParameter", "25");
                        json.put("controlState", "0");
                        // index is taken from the relation's cDevIndex field.
                        json.put("index", relaDevices.getcDevIndex());
                        String relaResponse = LoginNet.reportingDevServer(json, "associatedDevice");
                        JSONObject jobject = new JSONObject(relaResponse);
                        if (jobject.has("type")) {
                            int type = JsonTools.getInt(jobject, "type");
                            if (type == 82000 || type == 82002) {
                                relaDevicesDao.update(relaDevices);
                            }
                        }
                    } catch (JSONException | XmlPullParserException | IOException e) {
                        // A failure on one relation is printed, and the loop goes on with the next
                        // device.
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });
        try {
            // The worker always returns true, so false comes back only when call threw or the wait
            // was interrupted.
            return submit.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 上传定时数据
     */
    public boolean addDeviceTimesToServer() {
        // For each type 2 or 3 device, fetches its timings and uploads only those whose timingId
        // still equals the local deviceId. A successful upload replaces timingId with the server's
        // id, which keeps that timing out of later runs.
        Future<Boolean> submit = threadPool.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Device device : deviceList) {
                    int isMasterControl = device.getIsMasterControl();
                    if (isMasterControl == 2 || isMasterControl == 3) {
                        List<DevTimes> devTimes = devTimeDao.searchDevTimesByDevNum(device.getDeviceId());
                        if (devTimes == null || devTimes.size() == 0) {
                            continue;
                        }
                        for (DevTimes devTime : devTimes) {
                            if (devTime.getTimingId().equals(device.getDeviceId())) {
                                addDeviceTimesJson(devTime);
                            }
                        }
                    }
                }
                return true;
            }
        });
        try {
            boolean b = submit.get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
        // Returns true whatever the worker did, so submitDataToServer always goes on to the order
        // upload.
        return true;
    }

    /**
     * 上传预约数据
     */
    public boolean addDeviceOrderToServer() {
        // For each type 2 or 3 device, uploads the orders whose localDataState is 1 or 2. States
        // other than these are left untouched.
        Future<Boolean> submit = threadPool.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Device device : deviceList) {
                    int isMasterControl = device.getIsMasterControl();
                    if (isMasterControl == 2 || isMasterControl == 3) {
                        List<DevOrder> devOrders = devOrderDao.searchDevOrdersByDevNum(device.getDeviceId());
                        if (devOrders == null || devOrders.size() == 0) {
                            continue;
                        }
                        for (DevOrder devOrder : devOrders) {
                            if (devOrder.getLocalDataState() == 1 || devOrder.getLocalDataState() == 2) {
                                addDeviceOrderJson(devOrder);
                            }
                        }
                    }
                }
                return true;
            }
        });
        try {
            boolean b = submit.get();
        } catch (ExecutionException | InterruptedException e) {
            e.printStackTrace();
        }
        // Like addDeviceTimesToServer, this always reports true.
        return true;
    }

    /**
     * 补充定时数据的上传
     *
     * @param devTimes
     * @return
     */
    public boolean addDeviceTimesJson(DevTimes devTimes) {
        // Stays false unless the reply type is 82200 and updateDevTime succeeds.
        boolean b = false;
        try {
            JSONObject json = new JSONObject();
            json.put("deviceId", devTimes.getDeviceSId());
            json.put("cycleFlag", devTimes.getcycleFlag());
            json.put("startLimitValue", devTimes.getLimitValue());
            json.put("endLimitValue", devTimes.getCloseLimitValue());
            json.put("startAction", devTimes.getStartAck());
            json.put("endAction", devTimes.getCloseAck());
            json.put("ctrlItem", devTimes.getCtrlItem());
            json.put("shiftValue", devTimes.getShiftValue());
            json.put("index", devTimes.getcDevIndex());
            json.put("startTime", devTimes.getDeviceStartTime());
            json.put("endTime", devTimes.getDeviceCloseTime());
            json.put("startTaskid", devTimes.getStartTaskId());
            json.put("endTaskid", devTimes.getCloseTaskId());
            json.put("customLoop", devTimes.getWeekLoop());
            json.put("userId", devTimes.getUserId());
            String response = LoginNet.reportingDevServer(json, "timingDevice");

            // An empty reply is skipped without parsing, so it yields false rather than an
            // exception.
            if (!StringUtils.isEmpty(response)) {
                JSONObject jsonObject = new JSONObject(response);
                if (jsonObject.has("type")) {
                    int type = Integer.parseInt(jsonObject.getString("type"));
                    if (type == 82200) {
                        // Storing the server's timingId makes this record fail the
                        // timingId-equals-deviceId filter in addDeviceTimesToServer next time.
                        devTimes.setTimingId(jsonObject.getString("timingId"));
                        devTimes.setId(devTimes.getId() + 1);
                        b = devTimeDao.updateDevTime(devTimes);
                    }
                }
            }
        } catch (XmlPullParserException | JSONException | IOException e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * 补充预约数据的上传
     *
     * @param devOrder
     * @return
     */
    public boolean addDeviceOrderJson(DevOrder devOrder) {
        // cycleFlag is always sent as "0" here, while timings send their stored flag. The reply is
        // parsed without an empty check, so an empty reply throws JSONException, which is printed,
        // and the method returns false.
        boolean b = false;
        try {
            JSONObject json = new JSONObject();
            json.put("devNum", devOrder.getDevNum());
            json.put("taskId", devOrder.getTaskId());
            json.put("startTime", devOrder.getStartTime());
            json.put("startAck", devOrder.getStartAck());
            json.put("cycleFlag", "0");
            json.put("limitValue", devOrder.getLimitValue());
            json.put("ctrlItem", devOrder.getCtrlItem());
            json.put("shiftValue", devOrder.getshiftValue());
            json.put("index", devOrder.getcDevIndex());
            json.put("userId", devOrder.getUserId());

            String response = LoginNet.reportingDevServer(json, "appointmentDevice");
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.has("type")) {
                int type = JsonTools.getInt(jsonObject, "type");
                if (type == 82300) {
                    // updateDevOrder receives the order exactly as it was passed in; nothing is
                    // copied from the reply.
                    b = devOrderDao.updateDevOrder(devOrder);
                }
            }
        } catch (JSONException | XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * 删除云端存储的红外数据，成功后删除本地数据
     *
     * @param infrareddao
     * @param user_id
     * @param f_uniqueCode
     * @return
     */
    private boolean syncInfraredDelete(InfraredMatchingDao infrareddao, String user_id, String f_uniqueCode) {
        // Deletes on the server first. The local rows with this uniqueCode are removed only when
        // the reply type is 83702, and true is returned only if that local delete also succeeds.
        boolean b = false;
        JSONObject json = new JSONObject();
        try {
            json.put("uniqueCode", f_uniqueCode);
            json.put("userId", user_id);
            String response = InfraredNet.DeleteInfrared(json);
            JSONObject jObject = new JSONObject(response);
            if (jObject.has("type")) {
                // The type is read as a string and converted with Integer.valueOf.
                int type = Integer.valueOf(JsonTools.getString(jObject, "type"));
                if (type == 83702) {
                    if (infrareddao.deleteDatato_uniqueCode(f_uniqueCode)) {
                        b = true;
                    }
                }
            }
        } catch (JSONException | IOException | XmlPullParserException e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * 开始同步本地和网络
     */
    private void summitJson(Device device, String locationAddr, String locationAddrDetail) {
        // Builds the "bindingDevice" body. A missing userId, house, room, device id, name,
        // purpose, MAC or model is only logged, and that key is left out. lanIP, addr, addrDetail
        // and vendorId get fixed fallbacks instead. On reply type 81800, the returned id becomes
        // the device's deviceSid, which addDeviceRelaToServer later sends as the relation's server
        // ids.
        try {
            JSONObject json = new JSONObject();
            if (StringUtils.isEmptyOrNull(userId)) {
                Log.e("DeviceDataOperation", "userId:null");
            } else {
                json.put("userId", userId);
            }
            if (StringUtils.isEmptyOrNull(device.getHomeId())) {
                Log.e("DeviceDataOperation", "HomeId:null");
            } else {
                json.put("houseId", device.getHomeId());
            }
            if (StringUtils.isEmptyOrNull(device.getRoomId())) {
                Log.e("DeviceDataOperation", "RoomId:null");
            } else {
                json.put("roomId", device.getRoomId());
            }
            if (StringUtils.isEmptyOrNull(device.getDeviceId())) {
                Log.e("DeviceDataOperation", "DeviceId:null");
            } else {
                json.put("deviceNum", device.getDeviceId());//设备id
            }

            // An empty IP is replaced with a fixed fallback value.
            if (StringUtils.isEmptyOrNull(device.getIP())) {
                json.put("lanIP", "192.168.233.201");
            } else {
                json.put("lanIP", device.getIP());
            }

            // The two address fields fall back to fixed strings independently. A missing province
            // alone leaves addr on its fallback, while addrDetail can still hold the city and
            // later parts.
            if (StringUtils.isEmptyOrNull(locationAddr)) {
                json.put("addr", "全国");
            } else {
                json.put("addr", locationAddr);
            }
            if (StringUtils.isEmptyOrNull(locationAddrDetail)) {
                json.put("addrDetail", "北京");
            } else {
                json.put("addrDetail", locationAddrDetail);
            }

            // Every binding is sent as not associated; relations are posted separately in
            // addDeviceRelaToServer.
            json.put("isAssociated", "0");
            if (StringUtils.isEmptyOrNull(device.getDeviceName())) {
                Log.e("DeviceDataOperation", "DeviceName:null");
            } else {
                json.put("deviceName", device.getDeviceName());
            }
            if (StringUtils.isEmptyOrNull(device.getPurposeId())) {
                Log.e("DeviceDataOperation", "PurposeId:null");
            } else {
                json.put("pidUse", device.getPurposeId());
            }
            if (StringUtils.isEmptyOrNull(device.getmMacId())) {
                Log.e("DeviceDataOperation", "MacId:null");
            } else {
                json.put("mac", device.getmMacId());
            }
            // String.valueOf of an int is never empty or null, so this branch always sends
            // controlType, e.g. "2" for a type 2 device.
            if (StringUtils.isEmptyOrNull(String.valueOf(device.getIsMasterControl()))) {
                Log.e("DeviceDataOperation", "Control:null");
            } else {
                json.put("controlType", String.valueOf(device.getIsMasterControl()));
            }
            if (StringUtils.isEmptyOrNull(device.getPidModel())) {
                Log.e("DeviceDataOperation", "PidModel:null");
            } else {
                json.put("modelId", device.getPidModel());
            }

            String vendor = device.getFirmMark();
            if (StringUtils.isEmptyOrNull(vendor)) {
                // A device without a firm mark is sent with vendorId "1".
                json.put("vendorId", "1");
            } else {
                json.put("vendorId", vendor);
            }
            String response = LoginNet.reportingDevServer(json, "bindingDevice");

            // A null or empty reply leaves deviceSid unchanged and writes nothing to the database.
            if (!StringUtils.isEmptyOrNull(response)) {
                JSONObject jobject = new JSONObject(response);
                if (jobject.has("type")) {
                    int type = JsonTools.getInt(jobject, "type");
                    if (type == 81800) {
                        device.setDeviceSid(JsonTools.getString(jobject, "id"));
                        deviceDao.update(device);
                    }
                }
            }
        } catch (JSONException | XmlPullParserException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除设备以及所有的相关数据
     *
     * @param device
     */
    public void cleanDevice(Device device) {
        // The device row is deleted first; the timing and order rows, the relations and the
        // linkage data are removed afterwards by device id. For type 2 devices, deleteRelaDevices
        // also calls deleteDataLocalDevice, so their linkage deletion runs twice.
        deviceDao.deleteDevice(device.getDeviceId());
        deleteDaoData(device);
        deleteRelaDevices(device);
        deleteDataLocalDevice(device);
    }

    public void deleteDaoData(Device device) {
        // Type 1 uses the DAOs' "FromMaster" deletes, and types 2 and 3 use the "FromDevNum"
        // deletes. Any other value deletes no timings or orders.
        int isControl = device.getIsMasterControl();
        switch (isControl) {
            case 1://1 开关
                //删除该开关设备定时数据
                devTimeDao.deleteDevTimesFromMasterDevNum(device.getDeviceId());
                //删除该开关设备预约数据
                devOrderDao.deleteDevOrderFromMasterDevNum(device.getDeviceId());
                break;
            case 2:////2、执行设备多封装成的，基本是多按键配置的关联设备，3智能红外
            case 3:////3、封装型红外配置的关联设备
                devTimeDao.deleteDevTimesFromDevNum(device.getDeviceId());
                devOrderDao.deleteDevOrderFromDevNum(device.getDeviceId());
                break;
        }
    }

    private void deleteDataLocalDevice(Device device){
        int typeDevice;
        // The string switch throws NullPointerException when the purpose is null. Any purpose not
        // listed maps to -1, and no linkage data is deleted for it.
        switch (device.getDevicePurpose()) {
            case "壁挂炉智能伴侣":
                typeDevice = 0;
                break;
            case "智能暖气阀门":
                typeDevice = 1;
                break;
            case "万能控制器":
                typeDevice = 2;
                break;
            case "温湿光控制器":
                typeDevice = 3;
                break;
            default:
                typeDevice = -1;
                break;
        }
        // Codes 2 and 3 share the same master deletion; code -1 matches no case.
        switch (typeDevice) {
            case 0:
                linkageDeviceDao.deleteDeviceDataForWall(device.getDeviceId());
                break;
            case 1:
                linkageDeviceDao.deleteDeviceDataForTaps(device.getDeviceId());
                break;
            case 2:
            case 3:
                linkageDeviceDao.deleteDeviceDataForMaster(device.getDeviceId());
                break;
        }
    }



    /**
     * 删除设备之前清除设备相关的所有数据，
     * 即：找到该设备往关联表中查SDeviceId数据都删除
     *
     * @param device 切记做完操作 deleteDaoData(device)
     */
    public boolean deleteRelaDevices(Device device) {
        // Picks which relation lists to delete from the device type. Type 1 loads only the "CLume"
        // list through searchSDevicePurpose and also deletes each of the device's infrared records
        // through syncInfraredDelete, ignoring the results. Types 2, 3 and any other value load
        // both lists. be1 and be2 each end up as the result of the last deleteClume, true for an
        // empty list or false for a null list.
        boolean be1 = false, be2 = false;
        List<RelaDevices> relaDevicesCLume = null;
        List<RelaDevices> relaDevicesSLume = null;
        int isDeviceLocal = device.getIsMasterControl();
        switch (isDeviceLocal) {
            case 1://未知设备或开关 删除关联对应的数据库数据和服务器数据
                relaDevicesCLume = relaDevicesDao.searchSDevicePurpose(device.getDeviceId());
                //删除设备的infraredstring中删除该主设备的对象数据
                List<InfraredMatching> list_infrared = matchingDao.getInfraredMathcing(device.getDeviceId());
                if (list_infrared != null) {
                    for (InfraredMatching infrared : list_infrared) {
                        syncInfraredDelete(matchingDao, userId, infrared.getF_uniqueCode());
                    }
                }
                break;
            case 2:////2、执行设备多封装成的，基本是多按键配置的关联设备
                relaDevicesCLume = relaDevicesDao.searchSDeviceAllPurpose(device.getDeviceId());
                relaDevicesSLume = relaDevicesDao.searchSDevicePurpose(device.getDeviceId());
                // Type 2 also clears its linkage data here, before the relation rows are removed.
                deleteDataLocalDevice(device);
                break;
            case 3:////3、封装型红外配置的关联设备
            default:
                relaDevicesCLume = relaDevicesDao.searchSDeviceAllPurpose(device.getDeviceId());
                relaDevicesSLume = relaDevicesDao.searchSDevicePurpose(device.getDeviceId());
                break;
        }

        if (relaDevicesCLume != null && relaDevicesCLume.size() > 0) {
            for (RelaDevices relaDevices : relaDevicesCLume) {
                Device mdevice = deviceDao.searchDevice(relaDevices.getSDevicesId());
                if (mdevice != null) {
                    // Of the related devices, only one with the wall-hung boiler companion purpose
                    // has its linkage data deleted before its relation row goes.
                    switch (mdevice.getDevicePurpose()) {
                        case "壁挂炉智能伴侣":
                            linkageDeviceDao.deleteDeviceDataForWall(mdevice.getDeviceId());
                            break;
                    }
                }

                be1 = relaDevicesDao.deleteClume(relaDevices);
            }
        } else {
            if (relaDevicesCLume != null && relaDevicesCLume.size() == 0) {
                be1 = true;
            } else {
                be1 = false;
            }
        }
        // For type 1, relaDevicesSLume stays null, so be2 is false and the result depends only on
        // be1.
        if (relaDevicesSLume != null && relaDevicesSLume.size() > 0) {
            for (RelaDevices relaDevices : relaDevicesSLume) {
                be2 = relaDevicesDao.deleteClume(relaDevices);
            }
        } else {
            if (relaDevicesSLume != null && relaDevicesSLume.size() == 0) {
                be2 = true;
            } else {
                be2 = false;
            }
        }
        // Non-short-circuit OR: true when either list finished with a successful last delete or
        // was empty. Example: type 1 with an empty first list gives be1 true and be2 false, and
        // returns true.
        return be1 | be2;
    }



    private boolean checkHousesIsLocalType() {
        // Returns true at the first house whose controlModel equals localState. With no houses, or
        // none in local mode, it returns false, and submitDataToServer then uploads nothing.
        List<FanmiHome> listDatas = famiHomDao.searchAllHomes(userId);
        boolean isHousesLocal = false;
        if (listDatas == null || listDatas.size() == 0) {
            return isHousesLocal;
        }
        for (FanmiHome famiHome : listDatas) {
            String controlModel = famiHome.getControlModel();
            if (!StringUtils.isEmptyOrNull(controlModel)) {
                if (controlModel.equals(localState)) {
                    isHousesLocal = true;
                    break;
                }
            }
        }
        return isHousesLocal;
    }
}
