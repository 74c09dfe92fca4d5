/*
 * Sends heating relation commands to a main device and records the result on the stored relation.
 * Both public entry points share one pattern: read the relation index and user id, refresh homeId,
 * then branch on the device network type. Type 0 sends a UDP packet plus a local linkage command,
 * type 1 publishes over the inherited mqttClient, and -1 posts an EventOutTime and stops. Relation
 * state goes through updateRelaDevices into RelaDevicesDao. countdownThree is started before the
 * static Constants.isReceiveDeviceMessage flag is cleared, and a reply that later sets the flag
 * true suppresses the 5-second timeout event.
 */
package com.velvetro.smartfanmi.DeviceOperation;

import android.app.ProgressDialog;
import android.util.Log;

import com.velvetro.smartfanmi.Esp8266.fanlianudp.udptask.UdpConnectDevice;
import com.velvetro.smartfanmi.EventBusBean.EventOutTime;
import com.velvetro.smartfanmi.base.BaseOperation;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.bean.RelevantParameter;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.RelaDevicesDao;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.sixteenagreement.process.UDPCommandHexSpliceUtils;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.utils.CommandSpliceUtil;
import com.velvetro.smartfanmi.utils.Constants;
import com.velvetro.smartfanmi.utils.DeviceUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.TimeBucketUtil;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.utils.WallUtils;

import java.io.PrintStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.greenrobot.eventbus.EventBus;

/**
 * 升温设备操作
 */
public class HeaterDeviceOperation extends BaseOperation {


    /**
     * Eagerly created singleton, so homeId, relaDevicesDao and future are shared by every caller
     * of getInstance.
     */
    private static HeaterDeviceOperation instance = new HeaterDeviceOperation();
    private RelaDevicesDao relaDevicesDao;
    /**
     * Refreshed from AppContext at the start of each operation, so every command carries the
     * current home id.
     */
    private Integer homeId;

    private static final String TAG = "deviceSwitchOperation";
    /**
     * Read by socketDevice; when it is null that method shows the offline toast instead of
     * writing.
     */
    private PrintStream commandOut;
    /**
     * A cached pool gives each countdownThree task an idle or new thread, so several timeouts can
     * be pending at once.
     */
    private ExecutorService threadPool = Executors.newCachedThreadPool();
    /**
     * Future of the most recent timeout task; each countdownThree call overwrites it.
     */
    public Future future;

    public static HeaterDeviceOperation getInstance(){
        if (instance==null)
            instance = new HeaterDeviceOperation();
        return instance;
    }

    private HeaterDeviceOperation() {
    }

    /**
     * 开关升温设备
     *
     * @param appContext 上下文
     * @param mDevice 设备
     * @param relate   关联的设备
     */
    public void deviceSwitchOperation(final AppContext appContext, final Device mDevice, final Device aDevice, final String topic, final int islight, final RelaDevices relate, final String tempdata, final ProgressDialog hudialog) {

        // relate must be non-null because it is read before any check; index must later parse as a
        // byte, so "5" works and "200" throws NumberFormatException.
        final String index = relate.getcDevIndex();
        final String id = TimeBucketUtil.getUserId(appContext);
        relaDevicesDao = new RelaDevicesDao(appContext);
        homeId = Integer.valueOf(AppContext.getInstance().getHomeId());

        // Without a main device or a main-device id on the relation, only a toast is shown and
        // nothing is saved or sent.
        if (mDevice == null || relate.getMDevicesId() == null) {
            ToastUtils.show("当前没有关联设备");
            return;
        } else {
            if (islight == 1) {
                //温度控制任务 开关
                CommandSpliceUtil.getNTempTaskCommand(mDevice.getDeviceId(), tempdata, "0001", "1", 1, index, relate.getSDevicesId(), id);
            } else {
                CommandSpliceUtil.DelTempTaskCommand(mDevice.getDeviceId(), tempdata, "0001", "0", 0, index, relate.getSDevicesId(), id);
            }

            //按联网方式发送：-1 离线，0 局域网(UDP)，1 MQTT
            int deviceNetworkType = mDevice.getDeviceNetworkType();
            // Network type -1 means offline: the timeout event "2" is posted before any state is
            // saved. Types other than 0 and 1 pass this check but match no case below, so nothing
            // happens.
            if (deviceNetworkType != -1) {

            } else {
                EventBus.getDefault().post(new EventOutTime("2"));
                return;

            }
            switch (deviceNetworkType) {
                case 0:
                    // The LAN path stores state 3 and the new value before sending, whatever
                    // islight is.
                    relate.setIsOpen(3);
                    updateRelaDevices(appContext, relate, 3, tempdata);
                    //发命令给本地的
                    Integer timeStamp = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
                    Short ratingPower = (short) 1;
                    // tempdata must be a decimal that fits a short, so "30" gives 30 while "abc"
                    // or "40000" throws before the dialog or any packet.
                    Short intervals = Short.valueOf(tempdata);
                    byte[] useCode = DeviceUtils.getDeviceUseCode("升温");
                    Short tmpvalue = StaticConfig.DEVICE_COMMAND_FLOATVALUE;

                    // islight 1 enables the relation task; any other value disables it.
                    Integer tasak_status = StaticConfig.CONTENT_RELATETASKENABLE_FALSE;
                    if (islight == 1) {
                        tasak_status = StaticConfig.CONTENT_RELATETASKENABLE_TRUE;
                    }
                    Byte tasak_index = Byte.valueOf(index);

                    hudialog.show();
                    // Builds the relation-edit packet for the main and auxiliary pair and sends it
                    // over UDP to mDevice.
                    byte[] bytes = UDPCommandHexSpliceUtils.command_RelateEdit(mDevice, aDevice, id, timeStamp, ratingPower, (byte) 0, homeId, intervals, useCode, tmpvalue, tasak_status, tasak_index);
                    UdpConnectDevice.getInstance(appContext).executeUdpClient(mDevice, bytes);


                    // The linkage command follows on the local path with the same timestamp, value
                    // and status.
                    WallUtils.sendLinkageDeviceCommandLocal(appContext, relate, id, homeId, intervals, tasak_status, tmpvalue, timeStamp, ratingPower);
                    // The flag is cleared only after the task is submitted, well inside its 5 s
                    // sleep, so only a reply that sets it true in that window stops the timeout
                    // event.
                    countdownThree();
                    Constants.isReceiveDeviceMessage = false;
                    break;
                case 1:
                    // Same minute timestamp and short parsing as the LAN case, so the same
                    // NumberFormatException rules apply.
                    Integer timestamp = Long.valueOf((System.currentTimeMillis() / 1000 / 60)).intValue();
                    Short ratithPower = (short) 1;
                    Short time = Short.valueOf(tempdata);
                    byte[] useCode1 = DeviceUtils.getDeviceUseCode("升温");

                    Short TEMPVALUE = StaticConfig.DEVICE_COMMAND_FLOATVALUE;
                    Integer status = StaticConfig.CONTENT_RELATETASKENABLE_FALSE;
                    if (islight == 1) {
                        status = StaticConfig.CONTENT_RELATETASKENABLE_TRUE;
                    }
                    Byte index1 = Byte.valueOf(index);


                    // When MQTT is down nothing is sent, shown or saved.
                    if (mqttClient.isConnected()) {

                        hudialog.show(); //在这里等待预留响应
                        // On this path the linkage command is published before the relation edit.
                        WallUtils.sendLinkageDeviceCommand(appContext, relate, mqttClient, id, homeId, time, status, TEMPVALUE, timestamp, ratithPower);
                        CommandHexSpliceUtils.command_RelateEdit(mqttClient, topic, mDevice, aDevice, id, timestamp, ratithPower, (byte) 0, homeId, time, useCode1, TEMPVALUE, status, index1);
                    } else {
                        Log.i(TAG, "mqtt客户端没连接，网络状态不好，请重新连接,或者禁止访问功率，开关正在控制中");

                    }

                    // State is saved only with a user id and a still-connected client: islight 1
                    // stores 3, otherwise 0, each with tempdata unchanged. The dialog is shown a
                    // second time here.
                    if (id != null && mqttClient.isConnected()) {
                        hudialog.show(); //在这里等待预留响应
                        if (islight == 1) { //当前是关闭状态
                            relate.setIsOpen(3);
                            updateRelaDevices(appContext, relate, 3, tempdata);
                        } else {
                            relate.setIsOpen(0);
                            updateRelaDevices(appContext, relate, 0, tempdata);
                        }
                    }
                    break;
            }

        }
    }

    /**
     * 微调
     *
     * @param appContext
     * @param mDevice
     * @param aDevice
     * @param topic
     * @param mqttAccess
     * @param relate
     * @param temperature
     */
    public void deviceAdiustOperation(final AppContext appContext, final Device mDevice, final Device aDevice, final String topic, final RelevantParameter mqttAccess, final RelaDevices relate, final String temperature, final ProgressDialog hudialog) {
        //注意这里负责调节温度  温度发完命令 调节温度要一个确定有效的关联设备
        if (relate != null) {
            //升温
            final String id = TimeBucketUtil.getUserId(appContext);
            // relate is known non-null here; mDevice is read below without a null check.
            homeId = Integer.valueOf(AppContext.getInstance().getHomeId());

            final String index = relate.getcDevIndex();
            // An empty or null temperature makes the whole call a no-op.
            if (!StringUtils.isEmptyOrNull(temperature)) {
                int deviceNetworkType = mDevice.getDeviceNetworkType();
                if (deviceNetworkType != -1) {

                } else {
                    EventBus.getDefault().post(new EventOutTime("2"));
                    return;
                }
                switch (deviceNetworkType) {
                    case 0:
                        // The LAN path still needs a non-empty user id and a non-null mqttAccess;
                        // otherwise nothing is saved or sent.
                        if (!StringUtils.isEmptyOrNull(id) && mqttAccess != null) {
                            relate.setIsOpen(3);
                            // Adjusting always stores state 3 and sends the task as enabled.
                            updateRelaDevices(appContext, relate, 3, temperature);
                            //发命令给本地的
                            Integer timeStamp = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
                            Short ratingPower = (short) 1;
                            Short intervals = Short.valueOf(temperature);
                            byte[] useCode = DeviceUtils.getDeviceUseCode("升温");
                            Short tmpvalue = StaticConfig.DEVICE_COMMAND_FLOATVALUE;
                            Integer tasak_status = StaticConfig.CONTENT_RELATETASKENABLE_TRUE;

                            Byte tasak_index = Byte.valueOf(index);

                            byte[] bytes = UDPCommandHexSpliceUtils.command_RelateEdit(mDevice, aDevice, id, timeStamp, ratingPower, (byte) 0, homeId, intervals, useCode, tmpvalue, tasak_status, tasak_index);
                            UdpConnectDevice.getInstance(appContext).executeUdpClient(mDevice, bytes);

                            WallUtils.sendLinkageDeviceCommandLocal(appContext, relate, id, homeId, intervals, tasak_status, tmpvalue, timeStamp, ratingPower);
                            // This LAN path clears the reply flag but submits no timeout task.
                            Constants.isReceiveDeviceMessage = false;

                        }
                        break;
                    case 1:
                        if (!StringUtils.isEmptyOrNull(id) && mDevice != null && mqttAccess != null) {
                            relate.setIsOpen(3);
                            // Saved before the connection check, so the new value is stored even
                            // when the publish below is skipped.
                            updateRelaDevices(appContext, relate, 3, temperature);
                            Integer timeStamp = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
                            Short ratingPower = (short) 1;
                            Short intervals = Short.valueOf(temperature);
                            byte[] useCode = DeviceUtils.getDeviceUseCode("升温");
                            Short tmpvalue = StaticConfig.DEVICE_COMMAND_FLOATVALUE;
                            Integer tasak_status = StaticConfig.CONTENT_RELATETASKENABLE_TRUE;

                            Byte tasak_index = Byte.valueOf(index);
                            if (mqttClient.isConnected()) {
                                hudialog.show();
                                CommandHexSpliceUtils.command_RelateEdit(mqttClient, topic, mDevice, aDevice, id, timeStamp, ratingPower, (byte) 0, homeId, intervals, useCode, tmpvalue, tasak_status, tasak_index);
                                WallUtils.sendLinkageDeviceCommand(appContext, relate, mqttClient, id, homeId, intervals, tasak_status, tmpvalue, timeStamp, ratingPower);
                                // Timeout started, then the flag cleared, in the same order as the
                                // switch path.
                                countdownThree();

                                Constants.isReceiveDeviceMessage = false;
                            } else {

                                Log.i(TAG, "mqtt客户端没连接，网络状态不好，请重新连接,或者禁止访问功率，开关正在控制中");
                            }
                        }
                        break;
                }

            }
        } else {
            ToastUtils.show("当前没有关联设备");
            return;
        }
    }

    /**
     * Rebinds the DAO field to appContext, writes isOpen and data unchanged onto relate and saves
     * it; a null relate is ignored.
     */
    private void updateRelaDevices(AppContext appContext, RelaDevices relate, int i, String data) {
        relaDevicesDao = new RelaDevicesDao(appContext);
        if (relate != null) {
            relate.setIsOpen(i);
            relate.setTempData(data);
            relaDevicesDao.saveOrUpdate(relate);
        }
    }

    /**
     * LAN控制
     * 更新开关状态
     */
    private void socketDevice(String data) {
        if (commandOut != null) {
            commandOut.println(data);
            commandOut.flush();
        } else {
            ToastUtils.show("设备已离线，请检查设备");
        }

        // The timeout check starts even when nothing was written.
        countdownThree();
    }

    public void countdownThree() {

        // The Thread is only used as a Runnable; the pool thread calls run, so the Thread object
        // itself is never started.
        Thread thread = new Thread() {

            @Override
            public void run() {
                try {
                    // After 5 s, posts EventOutTime("2","2") only if no reply has set the flag. An
                    // interrupt, for example from cancelling future with interruption, prints the
                    // trace and posts nothing.
                    sleep(5000);
                    if (!Constants.isReceiveDeviceMessage) {
                        EventBus.getDefault().post(new EventOutTime("2", "2"));
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        future = threadPool.submit(thread);
    }

    /**
     * Resends over MQTT only, using the stored relation, and does nothing while the client is
     * disconnected. This method sets homeId from the app context before sending.
     */
    public void deviceSwitchOperation(AppContext appContext, Device device) {

        RelaDevicesDao relaDevicesDao = new RelaDevicesDao(appContext);
        DeviceDao deviceDao = new DeviceDao(appContext);

        // The relation is looked up by device id before the connection check.
        RelaDevices relaDevices = relaDevicesDao.searchOneMDevicePurpose(device.getDeviceId());

        if (mqttClient.isConnected()) {
            String id = SharePrefUtil.getString(appContext, "userId", null);
            homeId = Integer.valueOf(AppContext.getInstance().getHomeId());
            // Topic is "app/" followed by the device's mac id.
            String topic = "app/" + device.getmMacId();
            Integer timeStamp = Long.valueOf((System.currentTimeMillis() / 1000 / 60)).intValue();
            Short ratithPower = (short) 1;
            byte[] deviceUseCode = DeviceUtils.getDeviceUseCode("升温");
            Short tmpvalue = StaticConfig.DEVICE_COMMAND_FLOATVALUE;
            if (relaDevices != null) {
                Device slave_device = deviceDao.searchDevice(relaDevices.getMDevicesId());
                // The stored value is sent as-is, for example "30" gives 30; a non-numeric value
                // throws.
                Short intervalsType = Short.valueOf(relaDevices.getTempData());
                Byte tasak_index = Byte.valueOf(relaDevices.getcDevIndex());
                Integer status = StaticConfig.CONTENT_RELATETASKENABLE_TRUE;
                // Open states 1 and 3 send the task as disabled, anything else as enabled; for
                // example isOpen 3 gives FALSE and 0 gives TRUE.
                if (relaDevices.isOpen() == 1 || relaDevices.isOpen() == 3) {
                    status = StaticConfig.CONTENT_RELATETASKENABLE_FALSE;
                }
                CommandHexSpliceUtils.command_RelateEdit(mqttClient, topic, device, slave_device, id, timeStamp, ratithPower, (byte) 0, homeId, intervalsType, deviceUseCode, tmpvalue, status, tasak_index);
                // The task sync follows the relation edit, using the same timestamp, home id and
                // index.
                CommandHexSpliceUtils.command_TASKSYNCHRO(mqttClient, topic, device, id, timeStamp, ratithPower, (byte) 0, homeId, tasak_index);
            } else {
                // With no stored relation, the device is handed to
                // ControlDeviceOperation.longIsTance instead.
                ControlDeviceOperation controlDeviceOperation = new ControlDeviceOperation(appContext, device);
                controlDeviceOperation.longIsTance(device);
            }
        }
    }
}
