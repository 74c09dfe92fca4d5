/*
 * Sends humidification relation commands to a main device and records relation state, choosing the
 * channel by the device's network type. The switch path builds text commands with
 * CommandSpliceUtil and writes them to a TCP stream taken from AppContext for type 0, or publishes
 * binary relation edits over mqttClient for type 1. The use code comes from the device's purpose
 * record, from the first two characters of its name. updateRelaDevices stores the value divided by
 * 10, and the resend method appends "0" to restore the scale. Every send path that submits
 * countdownThree does so before clearing Constants.isReceiveDeviceMessage, so a reply must set it
 * true within 5 s.
 */
package com.velvetro.smartfanmi.DeviceOperation;

import android.app.ProgressDialog;

import com.velvetro.smartfanmi.EventBusBean.EventOutTime;
import com.velvetro.smartfanmi.base.BaseOperation;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.DevicePurpose;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.bean.RelevantParameter;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.DevicePurposeDao;
import com.velvetro.smartfanmi.db.RelaDevicesDao;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.utils.CommandSpliceUtil;
import com.velvetro.smartfanmi.utils.Constants;
import com.velvetro.smartfanmi.utils.DeviceUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.TimeBucketUtil;
import com.velvetro.smartfanmi.utils.ToastUtils;

import java.io.PrintStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.greenrobot.eventbus.EventBus;

/**
 * 湿化设备设备操作
 */
public class HumidificationDeviceOperation extends BaseOperation {
    /**
     * Eagerly created singleton whose homeId, DAO fields, commandOut and future are shared by
     * every caller.
     */
    private static HumidificationDeviceOperation instance = new HumidificationDeviceOperation( );
    private RelaDevicesDao relaDevicesDao;
    private DevicePurposeDao devicePurposeDao;
    private Integer homeId;
    private static final String TAG = "HumidificationDeviceOperation";
    private PrintStream commandOut;
    /**
     * Cached pool running countdownThree tasks; overlapping timeouts each get a thread.
     */
    private ExecutorService threadPool = Executors.newCachedThreadPool();
    /**
     * Future of the latest timeout task, replaced on each countdownThree call.
     */
    public Future future;
    /**
     * 返回旧的实例
     *
     * @return
     */
    public static HumidificationDeviceOperation getInstance() {
        if (instance == null)
            instance = new HumidificationDeviceOperation( );
        return instance;
    }

    private HumidificationDeviceOperation() {
    }

    /**
     * 开关设备
     *
     * @param appContext
     * @param mDevice
     * @param aDevice
     * @param topic
     * @param islight
     * @param relate
     * @param tempdata
     * @param hudialog
     */
    public void deviceSwitchOperation(final AppContext appContext, final Device mDevice, final Device aDevice, final String topic, final int islight, final RelaDevices relate, final String tempdata, final ProgressDialog hudialog) {

        // relate and mDevice must be non-null: both are dereferenced before the check below.
        final String index = relate.getcDevIndex( );
        final String id = TimeBucketUtil.getUserId(appContext);
        relaDevicesDao = new RelaDevicesDao(appContext);
        devicePurposeDao = new DevicePurposeDao(appContext);
        // The purpose record supplies both the text use code and the name used for the MQTT use
        // code.
        DevicePurpose purposeIdToPurpose = devicePurposeDao.getPurposeIdToPurpose(mDevice.getPurposeId( ));
        homeId = Integer.valueOf(AppContext.getInstance().getHomeId());

        // Only a missing main-device id is checked; in that case a toast is shown and nothing is
        // built or sent.
        if (relate.getMDevicesId( ) == null) {
            ToastUtils.show("当前没有关联设备");
            return;
        } else {
            StringBuilder stringBuilder = null;
            StringBuilder stringBuilder2 = null;

            // Only the builder for the chosen action is filled; the other stays null, and the LAN
            // case below reads only the filled one.
            if (islight == 1) {
                //温度控制任务 开关
                stringBuilder = CommandSpliceUtil.getNTempTaskCommand(mDevice.getDeviceId( ), tempdata, purposeIdToPurpose.getuseCode( ), "1", 1, index, relate.getSDevicesId( ), id);
            } else {
                stringBuilder2 = CommandSpliceUtil.DelTempTaskCommand(mDevice.getDeviceId( ), tempdata, purposeIdToPurpose.getuseCode( ), "0", 0, index, relate.getSDevicesId( ), id);

                                      }

            //按联网方式发送：-1 离线，0 局域网，1 MQTT
            int deviceNetworkType = mDevice.getDeviceNetworkType( );

            // -1 means offline and posts timeout event "2"; types other than 0 and 1 match no case
            // and do nothing.
            if (deviceNetworkType != -1) {

            } else {
                EventBus.getDefault( ).post(new EventOutTime("2"));
                return;
            }
            switch (deviceNetworkType) {
                case 0:
                //发命令给本地的

                    if(islight==1){
                        // The LAN path sends only the text command and stores no relation state.
                        socketDevice(stringBuilder.toString( ));
                    }else {
                        socketDevice(stringBuilder2.toString( ));
                    }
                        break;

                 case 1:
                        Integer timestamp = Long.valueOf((System.currentTimeMillis( ) / 1000 / 60)).intValue( );
                        Short ratithPower = (short) 1;
                        // tempdata must fit a short: "250" gives 250, while "abc" or "40000"
                        // throws before anything is sent.
                        Short time = Short.valueOf(tempdata);
                        // Use code from the first two characters of the purpose name; a name
                        // shorter than two characters throws StringIndexOutOfBoundsException.
                        byte[] useCode = DeviceUtils.getDeviceUseCode(purposeIdToPurpose.getname( ).substring(0, 2));
                        Short TEMPVALUE = StaticConfig.DEVICE_COMMAND_FLOATVALUE;


                        // islight 1 enables the task; any other value disables it.
                        Integer status = StaticConfig.CONTENT_RELATETASKENABLE_FALSE;
                        if (islight == 1) {
                            status = StaticConfig.CONTENT_RELATETASKENABLE_TRUE;
                        }
                        Byte index1 = Byte.valueOf(index);


                        // When disconnected, nothing is sent, logged or saved.
                        if (mqttClient.isConnected( )) {
                            hudialog.show( ); //在这里等待预留响应
                    CommandHexSpliceUtils.command_RelateEdit(mqttClient, topic, mDevice, aDevice, id, timestamp, ratithPower, (byte) 0, homeId, time, useCode, TEMPVALUE, status, index1);
                        }

                        // islight 1 stores state 3, otherwise 0; updateRelaDevices saves tempdata
                        // divided by 10.
                        if (id != null && mqttClient.isConnected( )) {
                            hudialog.show( ); //在这里等待预留响应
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
     * @param appContext
     * @param mDevice
     * @param aDevice
     * @param topic
     * @param relevantParameter
     * @param relate
     * @param tempdata
     * @param pd
     */
    public void deviceAdiustOperation(final AppContext appContext, final Device mDevice, final Device aDevice, final String topic, final RelevantParameter relevantParameter, final RelaDevices relate, final String tempdata, final ProgressDialog pd) {
        //注意这里负责调节温度  温度发完命令 调节温度要一个确定有效的关联设备
        if (relate == null) {
            ToastUtils.show("当前没有关联设备");
            return;
        } else {
            // mDevice must be non-null: its purpose id is read before the guard below checks it.
            final String id = TimeBucketUtil.getUserId(appContext);
            homeId = Integer.valueOf(AppContext.getInstance().getHomeId());
            devicePurposeDao = new DevicePurposeDao(appContext);
            DevicePurpose purposeIdToPurpose = devicePurposeDao.getPurposeIdToPurpose(mDevice.getPurposeId( ));
            final String index = relate.getcDevIndex( );
            // An empty or null tempdata makes the call a no-op.
            if (!StringUtils.isEmptyOrNull(tempdata)) {
                int deviceNetworkType = mDevice.getDeviceNetworkType( );

                if (deviceNetworkType != -1) {

                } else {
                    EventBus.getDefault( ).post(new EventOutTime("2"));
                    return;
                }
                // Only MQTT (type 1) is handled, so a LAN device gets no adjustment.
                switch (deviceNetworkType) {

             case 1:
                        if (!StringUtils.isEmptyOrNull(id) && mDevice != null && relevantParameter != null) {
                            relate.setIsOpen(3);
                            // State 3 is saved before the connection check, so the value is stored
                            // even when nothing is published.
                            updateRelaDevices(appContext, relate, 3, tempdata);
                            Integer timeStamp = Long.valueOf(System.currentTimeMillis( ) / 1000 / 60).intValue( );
                            Short ratingPower = (short) 1;
                            Short intervals = Short.valueOf(tempdata);
                            byte[] useCode = DeviceUtils.getDeviceUseCode(purposeIdToPurpose.getname( ).substring(0, 2));
                            Short tmpvalue = StaticConfig.DEVICE_COMMAND_FLOATVALUE;
                            Integer tasak_status = StaticConfig.CONTENT_RELATETASKENABLE_TRUE;
                            Byte tasak_index = Byte.valueOf(index);
                            if (mqttClient.isConnected( )) {
                                pd.show( ); //在这里等待预留响应
                                CommandHexSpliceUtils.command_RelateEdit(mqttClient, topic, mDevice, aDevice, id, timeStamp, ratingPower, (byte) 0, homeId, intervals, useCode, tmpvalue, tasak_status, tasak_index);
                                // Timeout submitted before the flag is cleared, so only a reply
                                // within the 5 s sleep suppresses the event.
                                countdownThree();
                                Constants.isReceiveDeviceMessage = false;
                            }
                        }
                        break;
                }
            }
        }
    }

    /**
     * 更新关联设备的状态和数据（数值除以10后保存）
     *
     * @param appContext
     * @param relate
     * @param i
     */
    private void updateRelaDevices(AppContext appContext, RelaDevices relate, int i, String tempdata) {
        // Integer division truncates toward zero: "253" saves "25" and "-15" saves "-1". A
        // non-numeric value throws before anything is saved.
        int newtempdata = Integer.valueOf(tempdata) / 10;
        // Rebinds the DAO field to appContext; a null relate is ignored after the parse.
        relaDevicesDao = new RelaDevicesDao(appContext);
        if (relate != null) {
            relate.setIsOpen(i);
            relate.setTempData(String.valueOf(newtempdata));
            relaDevicesDao.saveOrUpdate(relate);
        }
    }

    /**
     * LAN控制
     * 更新开关状态
     */
    private void socketDevice(String data) {
        // The stream of the screen's TCP connection to the device, kept in AppContext.
        commandOut = AppContext.getInstance().getDataOut();
        // Writes one line, flushed at once; with no stream, only the offline toast is shown.
        if (commandOut != null) {
            commandOut.println(data);
            commandOut.flush( );
        } else {
            ToastUtils.show("设备已离线，请检查设备");
        }

        // The timeout check starts even when nothing was written.
        countdownThree();
    }

    public void countdownThree() {

        // Used only as a Runnable; the pool thread runs it and the Thread object is never started
        // itself.
        Thread thread = new Thread( ) {

            @Override
            public void run() {
                try {
                    // Posts EventOutTime("2","2") after 5 s if no reply has set the flag; an
                    // interrupt prints the trace and posts nothing.
                    sleep(5000);
                    if (! Constants.isReceiveDeviceMessage) {
                        EventBus.getDefault( ).post(new EventOutTime("2", "2"));
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace( );
                }
            }
        };
        future = threadPool.submit(thread);
    }

    /**
     * Resends over MQTT only and does nothing while disconnected. It reads the home id from the
     * application context before sending.
     */
    public void deviceSwitchOperation(AppContext appContext, Device device){

        RelaDevicesDao relaDevicesDao=new RelaDevicesDao(appContext);
        DeviceDao deviceDao=new DeviceDao(appContext);

        // The relation is found by device id before the connection check.
        RelaDevices relaDevices = relaDevicesDao.searchOneMDevicePurpose(device.getDeviceId( ));

        if (mqttClient.isConnected()) {
            String id=SharePrefUtil.getString(appContext,"userId",null);
            homeId = Integer.valueOf(AppContext.getInstance().getHomeId());
            // Topic is "app/" followed by the device's mac id.
            String topic="app/"+device.getmMacId();
            Integer timeStamp = Long.valueOf((System.currentTimeMillis() / 1000 / 60)).intValue();
            Short ratithPower = (short) 1;
            // Takes the first two characters of the device's purpose string, so a shorter string
            // throws.
            byte[] deviceUseCode = DeviceUtils.getDeviceUseCode(device.getDevicePurpose().substring(0, 2));
            Short tmpvalue = StaticConfig.DEVICE_COMMAND_FLOATVALUE;
            if(relaDevices!=null){
                Device slave_device = deviceDao.searchDevice(relaDevices.getMDevicesId( ));
                // Appending "0" multiplies the stored value by 10: "25" becomes 250. An empty
                // stored value gives "0", which is 0.
                Short intervalsType =  Short.valueOf((relaDevices.getTempData()+"0"));
                Byte tasak_index = Byte.valueOf((relaDevices.getcDevIndex()));
                Integer status = StaticConfig.CONTENT_RELATETASKENABLE_TRUE;
                // Open states 1 and 3 send the task as disabled, anything else as enabled.
                if ( relaDevices.isOpen()== 1||relaDevices.isOpen()==3) {
                    status = StaticConfig.CONTENT_RELATETASKENABLE_FALSE;
                }
                CommandHexSpliceUtils.command_RelateEdit(mqttClient, topic, device, slave_device, id, timeStamp, Short.valueOf(ratithPower), (byte) 0, homeId, intervalsType, deviceUseCode, tmpvalue, status, tasak_index);
                // The task sync follows the relation edit with the same timestamp, home id and
                // index.
                CommandHexSpliceUtils.command_TASKSYNCHRO(mqttClient, topic, device,  id, timeStamp,ratithPower,(byte) 0, homeId,  tasak_index);
            }else{
                // With no stored relation, the device is passed to
                // ControlDeviceOperation.longIsTance instead.
                ControlDeviceOperation controlDeviceOperation = new ControlDeviceOperation(appContext, device);
                controlDeviceOperation.longIsTance(device);

            }

        }
    }

}
