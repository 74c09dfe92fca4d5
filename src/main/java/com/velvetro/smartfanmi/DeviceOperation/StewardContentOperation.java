/*
 * Removes devices and their linked local records, sends device commands over MQTT or UDP, and asks
 * the server to unbind linkage devices. The constructor reads the stored userId once and builds
 * every DAO plus a single-thread executor. The two server calls are queued on that executor, and
 * the caller blocks on Future.get until the reply is handled. DeleteDevice and cleanDevice run the
 * same three cleanup helpers in a fixed order. The remote senders publish on the "app/<mac>" topic
 * through the inherited mqttClient. The local ones build a byte array and hand it to
 * UdpConnectDevice.
 */
package com.velvetro.smartfanmi.DeviceOperation;

import android.app.ProgressDialog;
import android.content.Context;

import com.velvetro.smartfanmi.Esp8266.fanlianudp.udptask.UdpConnectDevice;
import com.velvetro.smartfanmi.base.BaseOperation;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.InfraredMatching;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.db.DevOrderDao;
import com.velvetro.smartfanmi.db.DevTimeDao;
import com.velvetro.smartfanmi.db.DeviceAirStateDao;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.DevicePurposeDao;
import com.velvetro.smartfanmi.db.GroupControlDeviceDao;
import com.velvetro.smartfanmi.db.InfraredMatchingDao;
import com.velvetro.smartfanmi.db.LinkageDeviceDao;
import com.velvetro.smartfanmi.db.RelaDevicesDao;
import com.velvetro.smartfanmi.db.TapsStateDao;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.net.LoginNet;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.sixteenagreement.process.UDPCommandHexSpliceUtils;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.utils.JsonTools;
import com.velvetro.smartfanmi.utils.MqttUtils;
import com.velvetro.smartfanmi.utils.NetConfig;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class StewardContentOperation extends BaseOperation{

    private Context mContext;
    /**
     * Single worker thread, so server requests submitted here run one after another in submission
     * order.
     */
    private ExecutorService threadPool;//请求服务器用的线程池
    /**
     * Holds only the most recently shown dialog; showDialog overwrites it on every call.
     */
    private ProgressDialog progressDialog;// 请求服务器的进度条
    private DeviceDao deviceDao;
    /**
     * Read once in the constructor with a default of "-1" when nothing is stored, so a later login
     * does not change this instance's value.
     */
    private String userId;
    private RelaDevicesDao relaDevicesDao;
    private TapsStateDao tapsStateDao;
    private DevTimeDao devTimeDao;
    private DevOrderDao devOrderDao;
    private InfraredMatchingDao matchingDao;
    private LinkageDeviceDao linkageDeviceDao;
    private DeviceAirStateDao deviceAirStateDao;
    private GroupControlDeviceDao groupControlDeviceDao;
    private DevicePurposeDao devicePurposeDao;

    public StewardContentOperation(Context mContext){
        this.mContext = mContext;
        userId = SharePrefUtil.getString(mContext, "userId", "-1");
        this.relaDevicesDao = new RelaDevicesDao(mContext);
        this.tapsStateDao = new TapsStateDao(mContext);
        this.devTimeDao = new DevTimeDao(mContext);
        this.devOrderDao = new DevOrderDao(mContext);
        this.matchingDao = (new InfraredMatchingDao(mContext));
        this.linkageDeviceDao = new LinkageDeviceDao(mContext);
        this.deviceAirStateDao = new DeviceAirStateDao(mContext);
        this.groupControlDeviceDao = new GroupControlDeviceDao(mContext);
        this.deviceDao = new DeviceDao(mContext);
        this.devicePurposeDao = new DevicePurposeDao(mContext);
        //返回一个串行的线程池（单条线程）
        threadPool = Executors.newSingleThreadExecutor();
    }

    /**
     * 远程控制码发送命令
     */
    public void longNetWorkSendCommand(Device device){
        // Commands go out on "app/<mac>", and replies are expected on "device/<mac>", which is
        // subscribed just below before anything is published.
        String app = "app/"+device.getmMacId();
        String fromTopic = "device/"+device.getmMacId();
        Integer sCMD1 = AppContext.getCMD1();
        Short sCMD2 = AppContext.getCMD2();
        // Integer.valueOf throws NumberFormatException if the stored home id is not a decimal
        // number.
        Integer sHomeId = Integer.valueOf(AppContext.getInstance().getHomeId());
        // Nothing is subscribed or sent when there is no MQTT client or the userId is empty; a
        // "-1" default is not empty and passes.
        if (mqttClient != null && !userId.isEmpty()) {
            MqttUtils.subscribe(mqttClient, fromTopic);
            // Control type 1 requests collected data, 2 syncs tasks chosen by purpose name, 3
            // branches on purpose id; any other value sends nothing after the subscribe.
            switch (device.getIsMasterControl()) {
                case 1:
                    CommandHexSpliceUtils.command_GetCollect(mqttClient, app, device, userId, sCMD1, sCMD2,(byte)0,sHomeId);
                    break;
                case 2:
                    // A switch on a null String throws NullPointerException, so the purpose name
                    // must be set for type 2 devices.
                    String dPurpose = device.getDevicePurpose();
                    switch (dPurpose) {
                        case "壁挂炉智能伴侣":
                            Byte cDevIndex0 = 0;
                            CommandHexSpliceUtils.command_TASKSYNCHRO(mqttClient, app, device, userId, sCMD1, sCMD2, (byte) 0, sHomeId, cDevIndex0);
                            break;
                        default:
                            // The task index comes from the stored relation row for this device
                            // when one exists.
                            RelaDevices relaDevices0 = relaDevicesDao.searchOneMDevicePurpose(device.getDeviceId());
                            if (relaDevices0 != null) {
                                // Byte.decode accepts decimal, "0x" hex and leading-zero octal:
                                // "5" gives 5, "0x0A" gives 10, "010" gives 8; values outside
                                // -128..127 throw NumberFormatException.
                                Byte cDevIndex1 = Byte.decode(relaDevices0.getcDevIndex());
                                CommandHexSpliceUtils.command_TASKSYNCHRO(mqttClient, app, device, userId, sCMD1, sCMD2, (byte) 0, sHomeId, cDevIndex1);
                            } else {
                                // Without a relation row the sync is sent for index 0.
                                Byte cDevIndex2 = 0;
                                CommandHexSpliceUtils.command_TASKSYNCHRO(mqttClient, app, device, userId, sCMD1, sCMD2, (byte) 0, sHomeId, cDevIndex2);
                            }
                            break;
                    }
                    break;
                case 3:
                    String dPurpose2 = device.getPurposeId();
                    switch (dPurpose2) {
                        // Purpose id "37" gets the same index-0 task sync as the named purpose in
                        // the type 2 branch; every other id falls back to a collect request.
                        case "37":
                            Byte cDevIndex0 = 0;
                            CommandHexSpliceUtils.command_TASKSYNCHRO(mqttClient, app, device, userId, sCMD1, sCMD2, (byte) 0, sHomeId, cDevIndex0);
                            break;
                        default:
                            CommandHexSpliceUtils.command_GetCollect(mqttClient, app, device, userId, sCMD1, sCMD2,(byte)0,sHomeId);
                    }
                    break;
            }

        }
    }

    /**
     * Runs the three cleanup helpers first, then removes the device row; only that last delete
     * decides the result, so true means at least one device row was removed.
     */
    public boolean  DeleteDevice(Device device){

        deleteAirData(device);
        deleteRelaDevices(device);
        deleteDaoData(device);
        //移除本地数据库中的设备
        int deletedRows = deviceDao.deleteDevice(device.getDeviceId());
        return deletedRows > 0;
    }

    /**
     * Same cleanup as DeleteDevice but the device row itself is kept; the result is whatever
     * deleteRelaDevices reports.
     */
    public boolean  cleanDevice(Device device){
        deleteAirData(device);
        boolean isExitRe = deleteRelaDevices(device);
        deleteDaoData(device);

        return isExitRe;
    }

    public boolean deleteRelaDevices(Device device){
        List<RelaDevices> allRe=null;//所有的添加人
        List<RelaDevices> purposeRe=null;//相应的除去自己
        boolean isExitAll;
        boolean isExitPurpose;
        // Type 1 looks up only the purpose-filtered relations into allRe and leaves purposeRe
        // null; types 2, 3 and others fill both lists.
        switch (device.getIsMasterControl()){
            case 1:
                allRe = relaDevicesDao.searchSDevicePurpose(device.getDeviceId());
                break;
            case 2:
                allRe = relaDevicesDao.searchSDeviceAllPurpose(device.getDeviceId());
                purposeRe = relaDevicesDao.searchSDevicePurpose(device.getDeviceId());
                // Type 2 devices also lose their purpose-specific linkage tables and their
                // temporary taps state.
                deleteDataLocalDevice(device);
                //删除卷帘的暂时状态
                tapsStateDao.deleteDevice(device.getDeviceId());
                break;
            case 3:
                purposeRe = relaDevicesDao.searchSDevicePurpose(device.getDeviceId());
                allRe = relaDevicesDao.searchSDeviceAllPurpose(device.getDeviceId());
                break;
            default:
                allRe = relaDevicesDao.searchSDeviceAllPurpose(device.getDeviceId());
                purposeRe = relaDevicesDao.searchSDevicePurpose(device.getDeviceId());
                break;
        }
        // Purpose id "55" always gets the purpose-filtered list, which matters for type 1 where
        // purposeRe would otherwise stay null; a null purpose id throws here.
        if (device.getPurposeId().equals("55")){
            purposeRe = relaDevicesDao.searchSDevicePurpose(device.getDeviceId());
        }

        // Each list maps to a flag: null gives false, empty gives true, non-empty gives only the
        // last deleteClume result. Example: three rows deleting with true, true, false leave the
        // flag false.
        if(allRe!=null && allRe.size()>0){
            isExitAll = false;
            for(RelaDevices allReD:allRe){
                isExitAll = relaDevicesDao.deleteClume(allReD);
            }
        }else if(allRe!=null && allRe.size()==0){
            isExitAll = true;
        }else{
            isExitAll = false;
        }

        if(purposeRe!=null && purposeRe.size()>0){
            isExitPurpose = false;
            for(RelaDevices pD:purposeRe){
                isExitPurpose = relaDevicesDao.deleteClume(pD);
            }
        }else if(purposeRe!=null && purposeRe.size()==0){
            isExitPurpose = true;
        }else{
            isExitPurpose = false;
        }
        // True if either flag is true; for type 1 with an empty allRe and no "55" purpose this is
        // true || false = true.
        return isExitAll || isExitPurpose;
    }

    public void deleteDaoData(Device device){
        //删除表中的预约信息
        switch (device.getIsMasterControl()){
            case 1:
                devTimeDao.deleteDevTimesFromMasterDevNum(device.getDeviceId()) ;
                devOrderDao.deleteDevOrderFromMasterDevNum(device.getDeviceId());
                break;
            case 2:
                devTimeDao.deleteDevTimesFromDevNum(device.getDeviceId()) ;
                devOrderDao.deleteDevOrderFromDevNum(device.getDeviceId());
                break;
            case 3:
                devTimeDao.deleteDevTimesFromDevNum(device.getDeviceId()) ;
                devOrderDao.deleteDevOrderFromDevNum(device.getDeviceId());
                break;
        }
    }

    /**
     * 删除设备本地关联表数据
     * @param device
     */
    private void deleteDataLocalDevice(Device device){
        // Called only for type 2 devices from deleteRelaDevices; purposes not listed leave every
        // table untouched, and a null purpose name throws.
        switch (device.getDevicePurpose()){
            case "智能暖气阀门":
            case "联动阀门":
            case "联动泵":
                //删除表中电机状态数据
                linkageDeviceDao.deleteDeviceDataForTaps(device.getDeviceId());
                break;
            case "双控云智能面板":
                // This purpose is removed by its server-side id (deviceSid), unlike the other
                // cases, which use deviceId.
                groupControlDeviceDao.deleteForDeviceSid(device.getDeviceSid());
                break;
            case "万能控制器":
            case "温湿光控制器":
                //删除表，删除表中数据
                linkageDeviceDao.deleteDeviceDataForMaster(device.getDeviceId());
                break;
            case "壁挂炉智能伴侣":
                //删除表，删除表中数据
                linkageDeviceDao.deleteDeviceDataForWall(device.getDeviceId());
                break;
        }
    }

    /**
     * The air state row is removed for every control type before the matching codes are handled.
     */
    private void deleteAirData(Device device){
        //删除表中空调伴侣数据dev
        deviceAirStateDao.deleteDevice(device.getDeviceId());
        //删除空调伴侣对码表

        switch (device.getIsMasterControl()){
            // Type 1 may own several matching rows; each is removed by its unique code, and a null
            // list is skipped.
            case 1:
                List<InfraredMatching> matchings = matchingDao.getInfraredMathcing(device.getDeviceId());
                if(matchings!=null){
                    for(InfraredMatching matching:matchings){
                        matchingDao.deleteDatato_uniqueCode(matching.getF_uniqueCode());
                    }
                }
                break;
            // Types 2 and 3 hold at most the one row returned here, removed by its infrared device
            // id.
            case 2:
            case 3:
                InfraredMatching matching = matchingDao.getOnecInfraredMathcing(device.getDeviceId());
                if(matching!=null){
                    matchingDao.deleteData(matching.getPid_infraredDevice());
                }
                break;
        }
    }

    /**
     * 服务器关联设备订阅的指令动作
     * @param device 操作设备
     * @param assDevice 关联设备
     * @param index 索引
     * @param devNum 设备编号
     */
    public void relieveDeviceRemote(Device device,Device assDevice,Byte index,String devNum){
        String toApp = "app/"+device.getmMacId();
        // Minutes since the epoch fit in an int: 1,700,000,000,000 ms / 1000 / 60 = 28,333,333.
        Integer sCurrentTime = Long.valueOf((System.currentTimeMillis()/1000/60)).intValue();
        Short iCmdType = 1;
        // The associated device's purpose name selects a row in the purpose table, whose hex
        // useCode is converted to the bytes sent with the command.
        byte[] bUseCode = ByteUtil.hexStringToBytes(devicePurposeDao.searchDevicePurposeName(assDevice.getDevicePurpose()).getuseCode());
        Integer bControlType = assDevice.getIsMasterControl();
        // Sends a relation-delete command for the given index; Integer.valueOf(devNum) throws
        // NumberFormatException if devNum is not decimal.
        CommandHexSpliceUtils.command_Relate(mqttClient,toApp,
                device,assDevice,userId,sCurrentTime,iCmdType,(byte)0,Integer.valueOf(devNum), StaticConfig.CONTENT_RELATE_DELETE,index, bUseCode,bControlType);
    }

    /**
     * 局域网关联设备订阅的指令动作
     * @param device 操作设备
     * @param assDevice 关联设备
     * @param index 索引
     * @param devNum 设备编号
     */
    public void relieveDeviceRemoteLocal(Device device,Device assDevice,Byte index,String devNum){
        Integer sCurrentTime = Long.valueOf((System.currentTimeMillis()/1000/60)).intValue();
        Short iCmdType = 1;
        byte[]  bUseCode = ByteUtil.hexStringToBytes(devicePurposeDao.searchDevicePurposeName(assDevice.getDevicePurpose()).getuseCode());
        Integer bControlType = assDevice.getIsMasterControl();
        // Builds the same relation-delete fields as the MQTT variant but returns the frame as
        // bytes for a direct UDP send.
        byte[] b10 = UDPCommandHexSpliceUtils.command_Relate(device,assDevice,userId,sCurrentTime,iCmdType,(byte)0,Integer.valueOf(devNum), StaticConfig.CONTENT_RELATE_DELETE,index, bUseCode,bControlType);
        UdpConnectDevice.getInstance(mContext).executeUdpClient(device,b10);
    }

    /**
     * 发送命令，恢复出厂设置
     */
    public void deleteDeviceRemote(final Device device){
        String app = "app/"+device.getmMacId();
        Integer sCurrentTime = Long.valueOf((System.currentTimeMillis()/1000/60)).intValue();
        Short iCmdType = 1;
        byte[] commend =CommandHexSpliceUtils.command_CMD_CHECKHOMEID(device,userId,sCurrentTime,iCmdType, (byte)0,
                0, "1.1.1.1", (short) 0);
        MqttUtils.publish(mqttClient, app, commend);
    }

    /**
     * 发送命令，局域网恢复出厂设置
     */
    public void deleteDeviceRemoteLocal(final Device device){
        Integer sCurrentTime = Long.valueOf((System.currentTimeMillis()/1000/60)).intValue();
        Short iCmdType = 1;
        // Same frame as deleteDeviceRemote, delivered over UDP instead of MQTT.
        byte[] b10 =CommandHexSpliceUtils.command_CMD_CHECKHOMEID(device,userId,sCurrentTime,iCmdType, (byte)0,
                0, "1.1.1.1", (short) 0);
        UdpConnectDevice.getInstance(mContext).executeUdpClient(device,b10);
    }


    /**
     * 联动设备解除服务器时间同步
     * @param relaDevices 要删除的数据
     */
    public boolean onTheRelIndexDeleteLotTimeServer(final RelaDevices relaDevices) {
        // Stays false if the wait below is interrupted or the task throws something it does not
        // catch.
        boolean isExit = false;
        //提交到线程池
        Future future = threadPool.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                try {
                    JSONObject jObj = new JSONObject();
                    jObj.put("userId",userId);
                    jObj.put("deviceId",relaDevices.getServerCDeviceID());
                    jObj.put("devNum",relaDevices.getSDevicesId());
                    jObj.put("index",relaDevices.getcDevIndex());
                    // Posts userId, server device id, device number and index to
                    // "deTimingAppointByIndex" and parses the reply as JSON.
                    String result = LoginNet.reportingDevServer(jObj,"deTimingAppointByIndex");

                    JSONObject job = new JSONObject(result);
                    if (job.has("type")) {
                        int getType = job.getInt("type");

                        // 85100 means the timing link was removed, and the local timings and
                        // orders of the device looked up by getSDevices are deleted; 85101, a
                        // missing "type" or any other code returns false.
                        switch (getType){
                            case 85100:
                                //解绑成功
                                Device device = deviceDao.searchDevice(relaDevices.getSDevices());
                                deleteDaoData(device);
                                return true;
                            case 85101:
                                return false;
                        }
                    }
                } catch (JSONException | XmlPullParserException | IOException e) {
                    e.printStackTrace();
                    return false;
                }
                return false;
            }
        });
        try {
            // Blocks the calling thread until the single worker reaches and finishes this task.
            isExit = (Boolean) future.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return isExit;
    }

    /**
     * 联动设备解除服务器关联
     * @param device 要删除的数据
     */
    public boolean relieveDeviceForServer(final Device device) {
        boolean isExit = false;
        //提交到线程池
        Future future = threadPool.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                    // Unlike the timing call, nothing here catches exceptions; any failure
                    // surfaces as ExecutionException at get and leaves the result false.
                    JSONObject jObj = new JSONObject();
                    jObj.put("deviceId",device.getDeviceSid());
                    jObj.put("controlType",String.valueOf(device.getIsMasterControl()));
                    jObj.put("userId",userId);
                    String result = LoginNet.reportingDevServer(jObj,"removeAssDeviceAll");
                    JSONObject job = new JSONObject(result);
                    if (job.has("type")) {
                        int getType = JsonTools.getInt(job, "type");
                        // 82005 and 82003 both count as unbound: local relation rows are removed
                        // and true is returned regardless of what deleteRelaDevices reports; 82004
                        // and unknown codes give false.
                        switch (getType) {
                            case 82005:
                            case 82003:
                                //解绑成功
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
            isExit = (Boolean)future.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return isExit;
    }

    /**
     *  解除设备红外码数据
     * @param device
     *   设备对象
     */
    public void deviceRemoveRedData(Device device,Integer matchingCode,String devNum) {
        // 获取长MAC 查询长MAC 是否_存在
        String longMac = SharePrefUtil.getString(AppContext.getInstance(), "uuId", "-1");
        String app = "app/"+device.getmMacId();
        // The command is sent only when a "uuId" preference has been stored; its value is not
        // otherwise used here.
        if (!("-1".equals(longMac))) {
            Integer sCurrentTime = Long.valueOf((System.currentTimeMillis()/1000/60)).intValue();
            Short iCmdType = 1;
            // Deletes the infrared matching code for the given device number through the MQTT
            // helper, which receives the client and topic itself.
            CommandHexSpliceUtils.command_IrMatchCodeDelete(mqttClient,app,device,userId,sCurrentTime,iCmdType,(byte)0,Integer.valueOf(devNum),matchingCode);
        }
    }

    /**
     *  解除局域网设备红外码数据
     * @param device
     *   设备对象
     */
    public void deviceRemoveRedDataLocal(Device device,Integer matchingCode,String devNum) {
        String longMac = SharePrefUtil.getString(AppContext.getInstance(), "uuId", "-1");
        // Same stored-uuId condition as the MQTT variant.
        if (!("-1".equals(longMac))) {
            Integer sCurrentTime = Long.valueOf((System.currentTimeMillis()/1000/60)).intValue();
            Short iCmdType = 1;
            byte[] bytes = UDPCommandHexSpliceUtils.command_IrMatchCodeDelete(device,userId,sCurrentTime,iCmdType,(byte)0,Integer.valueOf(devNum),matchingCode);
            UdpConnectDevice.getInstance(mContext).executeUdpClient(device,bytes);
        }
    }

    /**
     * 显示对话框
     */
    public void showDialog(String title, String msg, Context context){
        // A new dialog is created per call, so a previously shown one is no longer reachable
        // through this field.
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(title);
        progressDialog.setMessage(msg);
        progressDialog.show();
    }

    /**
     * 隐藏对话框
     */
    public void hideDialog(){
        if(progressDialog!=null) {
            // hide() leaves the dialog object alive; calling showDialog again still builds a fresh
            // one.
            progressDialog.hide();
        }
    }


    public void bindDeviceToMQTT(Device mDevice,String mHomeID,String longMac,String longCode){
        // Binding needs both a long mac and a long code; if either is empty or null nothing is
        // sent.
        if(StringUtils.isEmptyOrNull(longMac) || StringUtils.isEmptyOrNull(longCode)){return;}

        // The home id must be a decimal string or NumberFormatException is thrown.
        Integer homeId = Integer.valueOf(mHomeID);
        Integer sCurrentTime = Long.valueOf((System.currentTimeMillis()/1000/60)).intValue();
        // 321 is the binding command type; the frame carries the home id, the broker address and
        // port from NetConfig, and the long mac preceded by its length.
        Short iCmdType = 321;//绑定命令
        String fromApp = "app/"+mDevice.getmMacId();
        CommandHexSpliceUtils.command_CheckHomeId(mqttClient,fromApp,mDevice,userId,sCurrentTime,iCmdType, (byte)0,
                homeId, NetConfig.mqttIP, NetConfig.port, longMac.length(), longMac, longCode);
    }

}
