/*
 * Lets the user set a device's adjustable temperature range or its screen-lock state through
 * dialogs. It sends each choice as an MQTT command through CommandHexSpliceUtils and matches the
 * device's replies against the last command sent. Both dialogs store the device and its topics in
 * fields, then call one of the two updateFirstRelDevice overloads, which record a reply key before
 * publishing. As an observer registered in onResume and removed in onDestroy, update checks
 * incoming messages on the subscribed topic against that key and forwards matches to the Handler,
 * which stops the wait timer and shows the result. updateDateToServer posts default-status changes
 * to the server on a single-thread executor, blocks for the answer and, on success, updates the
 * local DAO rows.
 */
package com.velvetro.smartfanmi.DeviceOperation;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.method.DigitsKeyListener;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseOperation;
import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.LinkageDeviceBean;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.db.DevicePurposeDao;
import com.velvetro.smartfanmi.db.LinkageDeviceDao;
import com.velvetro.smartfanmi.db.RelaDevicesDao;
import com.velvetro.smartfanmi.listener.IDeviceInfomationObserver;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.net.LoginNet;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.widget.DataInitDialog;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import me.drakeet.materialdialog.MaterialDialog;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class RoomTemScopeOperation extends BaseOperation implements IDeviceInfomationObserver {


    /**
     * Device last passed to either dialog; both updateFirstRelDevice overloads read its MAC and
     * purpose from here.
     */
    private Device mDevice;
    private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;
    /**
     * Set to "device/" plus the MAC by each dialog; update ignores every message until this is
     * set.
     */
    private String subscribeTheme;
    private String publishTheme;
    private String userId;
    private RelaDevices relaDevices;
    private LinkageDeviceBean linkageDeviceBean;
    private String relAbnormal;
    private String linkAbnormal;
    private Activity mContext;
    private Dialog messageDialog;
    /**
     * Timeout for a device reply: runs 3000 ms and ticks each 1000 ms. Only showTimer starts it
     * and only closeTimer cancels it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Single-thread pool, so server calls from updateDateToServer run one at a time in submit
     * order.
     */
    private ExecutorService threadPool;
    private LinkageDeviceDao linkageDeviceDao;
    private RelaDevicesDao relaDevicesDao;
    private final int WHAT_ABNORMAL_SETTING_STATE = 0x01;
    private Handler handler;
    private DevicePurposeDao devicePurposeDao;
    /**
     * Read once when the object is built, so a later change of home in AppContext is not seen by
     * commands sent from this instance.
     */
    private Integer homeId = Integer.valueOf(AppContext.getInstance().getHomeId());
    /**
     * Last range sent by the range overload of updateFirstRelDevice; both fields stay 0 until the
     * first valid submit.
     */
    private int minNumber;
    private int maxNumber;
    /**
     * Lock choice from showTapsStateDialog: 0 means nothing picked, otherwise 0x04 or 0x05.
     */
    private int controlType;
    /**
     * Reply key built by plain string concatenation of the two command IDs, e.g. cmdID1 12 and
     * cmdID2 3 give "123"; update compares replies against it.
     */
    private String cmdID1_cmdID2_Abnormal;

    public RoomTemScopeOperation(Activity mContext) {
        this.mContext = mContext;
        messageDialog = DataInitDialog.createLoadingDialog(mContext, "正在设置中...");
        // The tick callback does nothing; only the end matters, where the loading dialog is
        // dismissed and a timeout toast is shown.
        countDownTimer = new CountDownTimer(1000 * 3, 1000) {
            @Override
            public void onTick(long l) {
            }

            @Override
            public void onFinish() {
                messageDialog.dismiss();
                ToastUtils.showLong("接收设备回复超时，请检查设备");
            }
        };
        threadPool = Executors.newSingleThreadExecutor();

        // Created without an explicit Looper, so it runs on the looper of the thread that builds
        // this object; update posts here so result toasts run on that thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == WHAT_ABNORMAL_SETTING_STATE) {
                    // Stop the timeout first so its timeout toast cannot follow a reply that
                    // already arrived.
                    closeTimer();

                    // A result code of 0 counts as success; any other value counts as an error
                    // reply.
                    if (msg.arg1 == 0) {
                        ToastUtils.show("参数配置成功");
                    } else {
                        ToastUtils.show("与设备进行交互，返回值错误");
                    }
                }
            }
        };
        // Falls back to "-1" when no user id is stored; that value is then sent in commands and
        // server posts.
        userId = SharePrefUtil.getString(mContext, "userId", "-1");
        relaDevicesDao = new RelaDevicesDao(mContext);
        devicePurposeDao = new DevicePurposeDao(mContext);
        linkageDeviceDao = new LinkageDeviceDao(mContext);
        // May be null; onResume and onDestroy both check for this before registering or removing.
        mqttReceiveDeviceInformationService = AppContext.getInstance().getMqttReceiveDeviceInformationService();
    }

    /**
     * Registers this instance for device messages; pair it with onDestroy so the service drops the
     * reference.
     */
    public void onResume() {
        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.addOberver(this);
        }
    }

    public void onDestroy() {
        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.deleteOberver(this);
        }
    }

    /**
     * @param stateType     厂家自定义抽样状态(异常1,抽样2)
     * @param statusType    控制状态(设备控制命令 1B)0x0X:保留;0x10:状态;0x20:命令
     * @param statusControl 0x81:状态(获取设备状态);0x11:控制
     */
    public void command_Device_Abnormal_State_Setting(Device device, Integer stateType, String statusType, Byte
            statusControl, Byte
                                                              timeNumber, Byte data, Integer cmd1, Short cmd2) {
        // Builds the topic locally, so this method leaves the publishTheme and subscribeTheme
        // fields unchanged and no reply key is recorded.
        String publishTheme = "app/" + device.getmMacId();
        byte header = 0;
        CommandHexSpliceUtils.command_Device_Abnormal_State_Setting(mqttClient, publishTheme, device, statusType, cmd1, cmd2, header, stateType, statusControl, timeNumber, data);
    }

    /**
     * Blocks the caller until the background request ends. It returns true only when the server
     * answers type 92610 and at least one of the local updates reports success. Null beans and
     * empty status strings are left out of the request.
     */
    public boolean updateDateToServer(final RelaDevices relaDevices, final LinkageDeviceBean linkageDeviceBean,
                                      final String relAbnormal, final String linkAbnormal, final Device mDevice) {
        Future<Boolean> future = threadPool.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {

                try {
                    JSONObject postData = new JSONObject();
                    postData.put("userId", userId);
                    postData.put("deviceId", mDevice.getDeviceSid());
                    if (relaDevices != null) {
                        // Only the keys whose source value exists are added, so the server
                        // receives a partial object when one side is absent.
                        postData.put("index", relaDevices.getcDevIndex());
                    }

                    if (linkageDeviceBean != null) {
                        postData.put("seriesIndex", linkageDeviceBean.getTapsIndex());
                    }
                    if (!StringUtils.isEmptyOrNull(relAbnormal)) {
                        postData.put("relateStatus", relAbnormal);
                    }
                    if (!StringUtils.isEmptyOrNull(linkAbnormal)) {
                        postData.put("seriesStatus", linkAbnormal);
                    }
                    String responseData = LoginNet.reportingDevServer(postData, "setDefaultStatus");
                    JSONObject json = new JSONObject(responseData);
                    // A reply without "type", or with any code other than the two handled, falls
                    // through to false.
                    if (json.has("type")) {
                        int type = json.getInt("type");
                        switch (type) {
                            case 92611: // 失败
                                break;
                            case 92610: //更新成功
                                boolean linkUpdate = false;
                                if (linkageDeviceBean != null) {
                                    linkUpdate = linkageDeviceDao.updateTempState(linkAbnormal, linkageDeviceBean);
                                }
                                boolean relateUpdate = false;
                                if (relaDevices != null) {
                                    relateUpdate = relaDevicesDao.updateDeviceAbnormalState(relaDevices, relAbnormal);
                                }
                                // Local rows are updated only after the server confirms; either
                                // update succeeding is enough for true.
                                return linkUpdate || relateUpdate;
                        }
                    }
                } catch (JSONException | XmlPullParserException | IOException e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        try {
            // Waits on the calling thread; an interrupt or an exception thrown inside the task is
            // logged and gives false.
            return future.get();
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * flag true selects the room-temperature limits 5..32, false the limits 5..80. Current values
     * fill the fields only when both are nonzero and inside those limits.
     */
    public void showRoomTempScopeDialog(final Device mDevice, final boolean flag, int roomMaxTem, int roomMinTem) {
        this.mDevice = mDevice;
        subscribeTheme = "device/" + mDevice.getmMacId();
        publishTheme = "app/" + mDevice.getmMacId();
        final MaterialDialog setMaterialDialog = new MaterialDialog(mContext);
        setMaterialDialog.setTitle("配置可调控范围");
        View dialogView = View.inflate(mContext, R.layout.dialog_room_temp_scope, null);
        TextView tv_room_temp_scope_min = (TextView) dialogView.findViewById(R.id.tv_room_temp_scope_min);
        TextView tv_room_temp_scope_max = (TextView) dialogView.findViewById(R.id.tv_room_temp_scope_max);
        if (flag) {//室温
            tv_room_temp_scope_min.setText("请设置室温最低调控范围:5<=设置值");
            tv_room_temp_scope_max.setText("请设置室温最高调控范围:设置值<=32");
        } else {
            tv_room_temp_scope_min.setText("请设置室温最低调控范围:5<=设置值");
            tv_room_temp_scope_max.setText("请设置室温最高调控范围:设置值<=80");
        }

        final EditText et_room_temp_scope_min = (EditText) dialogView.findViewById(R.id.et_room_temp_scope_min);
        final EditText et_room_temp_scope_max = (EditText) dialogView.findViewById(R.id.et_room_temp_scope_max);

        // 数字键盘
        et_room_temp_scope_min.setKeyListener(DigitsKeyListener.getInstance("1234567890"));
        et_room_temp_scope_max.setKeyListener(DigitsKeyListener.getInstance("1234567890"));

        Button btn_room_temp_scope_reset = (Button) dialogView.findViewById(R.id.btn_room_temp_scope_reset);
        Button btn_room_temp_scope_summit = (Button) dialogView.findViewById(R.id.btn_room_temp_scope_summit);
        // Example: with flag true, min 10 and max 40 are not filled in because 40 > 32, and min 0
        // leaves both fields empty. min ≤ max is not checked here.
        if (roomMaxTem != 0 && roomMinTem != 0) {//室温
            if (flag) {
                if (roomMinTem >= 5 && roomMaxTem <= 32) {
                    et_room_temp_scope_min.setText(String.valueOf(roomMinTem));
                    et_room_temp_scope_max.setText(String.valueOf(roomMaxTem));
                }
            } else {
                if (roomMinTem >= 5 && roomMaxTem <= 80) {
                    et_room_temp_scope_min.setText(String.valueOf(roomMinTem));
                    et_room_temp_scope_max.setText(String.valueOf(roomMaxTem));
                }
            }
        }
        setMaterialDialog.setContentView(dialogView);
        btn_room_temp_scope_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                et_room_temp_scope_min.setText("");
                et_room_temp_scope_max.setText("");
            }
        });
        btn_room_temp_scope_summit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String etMinString = et_room_temp_scope_min.getText().toString().trim();
                String etMaxString = et_room_temp_scope_max.getText().toString().trim();
                if (StringUtils.isEmptyOrNull(etMinString) || StringUtils.isEmptyOrNull(etMaxString)) {
                    ToastUtils.show("请设置上下限范围...");
                    return;
                }
                byte min;
                byte max;
                // Parsing as a byte means input such as "200" throws and gets the same range toast
                // as any other out-of-range value.
                try {
                    min = Byte.parseByte(etMinString);
                    max = Byte.parseByte(etMaxString);
                } catch (NumberFormatException e) {
                    // 超出 byte 范围的输入同样视为不符合要求
                    ToastUtils.show(flag ? "室温调控范围:5<=设置值<=32,当前设置值不符合要求,请修改"
                            : "地温调控范围:5<=设置值<=80,当前设置值不符合要求,请修改");
                    return;
                }
                if (flag) {
                    // min must be at least 5, max at most the upper limit, and min not above max.
                    if (min < 5 || max > 32 || min > max) {
                        ToastUtils.show("室温调控范围:5<=设置值<=32,当前设置值不符合要求,请修改");
                        return;
                    }
                } else {
                    if (min < 5 || max > 80 || min > max) {
                        ToastUtils.show("地温调控范围:5<=设置值<=80,当前设置值不符合要求,请修改");
                        return;
                    }
                }
                // Only input that passed every check reaches the command.
                updateFirstRelDevice(flag, min, max);
            }
        });

        setMaterialDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setMaterialDialog.dismiss();
            }
        });

        setMaterialDialog.show();
    }

    /**
     * Offers lock or unlock; index 0 maps to 0x04 and 1 to 0x05. Confirming sends the choice
     * through the lock overload of updateFirstRelDevice.
     */
    public void showTapsStateDialog(Context mOwner, final Device mDevice, final boolean flag) {
        this.mDevice = mDevice;
        subscribeTheme = "device/" + mDevice.getmMacId();
        publishTheme = "app/" + mDevice.getmMacId();
        final String items[] = {"锁屏", "解锁"};
        // Reset on each open so an earlier choice cannot be sent again without a new pick.
        controlType = 0;
        AlertDialog.Builder builder = new AlertDialog.Builder(mOwner, R.style.dialog_theme_transparent);
        builder.setTitle("请设置是否锁屏").setIcon(R.mipmap.appicon_xhdpi)
                .setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        int[] taps = {0x04, 0x05};
                        controlType = taps[which];
                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // controlType is reset to 0 each time the dialog opens, so 0 means no item was
                // picked and nothing is sent.
                if (controlType == 0) {
                    ToastUtils.show("请选择锁屏或解锁");
                    return;
                }
                updateFirstRelDevice(flag, controlType);
            }
        }).setNeutralButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes the first back-key press so it cannot close the dialog; repeat events
                // are passed through.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        builder.create().setCanceledOnTouchOutside(true);
        // Set on the builder before the final create, so it applies to the dialog shown on the
        // next line.
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * Lock-state command. flag picks fixed control mode, read flag and upper value (32 or 80, the
     * same limits as the range dialog). It publishes on the publishTheme stored by the dialog.
     */
    private void updateFirstRelDevice(boolean flag, int controlType) {
        Integer cmdID1 = AppContext.getCMD1();
        Short cmdID2 = AppContext.getCMD2();
        byte cmdIndex = 0;
        String mDeviceIndex = mDevice.getmMacId();
        // Fixed two-byte value parsed from hex, unlike the range overload, which looks it up by
        // the device's purpose.
        byte[] centralAgencyMac = ByteUtil.hexStringToBytes("0001");
        Byte priority;
        Byte readAll;
        Byte controlMode;
        Byte maxValue;
        if (flag) {//室温
            priority = 0x05;
            controlMode = 0x01;
            readAll = 0x01;
            maxValue = 32;
        } else {
            priority = 0x05;
            controlMode = 0x05;
            readAll = 0x02;
            maxValue = 80;
        }
        // Recorded before publishing so a fast reply can already be matched in update.
        cmdID1_cmdID2_Abnormal = "" + cmdID1 + cmdID2;
        CommandHexSpliceUtils.command_First_Relate(mqttClient, publishTheme, mDevice, mDeviceIndex, userId, cmdID1, cmdID2, cmdIndex, homeId, controlType, readAll, centralAgencyMac, cmdIndex, maxValue, priority, controlMode,
                (byte) 0x01);
        // The success toast appears right after publishing, without waiting for the device's
        // reply.
        ToastUtils.show("参数设置成功");

    }

    /**
     * Range command. It always sends control type 2 and passes max before min in the argument
     * list. It stores both values for the getters and posts an EventBus string event for
     * subscribers.
     */
    private void updateFirstRelDevice(boolean flag, Byte min, Byte max) {
        Integer cmdID1 = AppContext.getCMD1();
        Short cmdID2 = AppContext.getCMD2();
        byte cmdIndex = 0;
        String mDeviceIndex = mDevice.getmMacId();
        // Needs a purpose record for the device's purpose; a null lookup result throws here before
        // anything is sent.
        byte[] centralAgencyMac = ByteUtil.hexStringToBytes(devicePurposeDao.searchDevicePurposeName(mDevice.getDevicePurpose()).getuseCode());
        Byte readAll;
        Byte controlMode;
        if (flag) {// 室温
            controlMode = 0x01;
            readAll = 0x01;
        } else {// 地温
            controlMode = 0x05;
            readAll = 0x02;
        }
        // Unboxes the Bytes into the int fields; validated input keeps them between 5 and 80.
        minNumber = min;
        maxNumber = max;
        cmdID1_cmdID2_Abnormal = "" + cmdID1 + cmdID2;
        CommandHexSpliceUtils.command_First_Relate(mqttClient, publishTheme, mDevice, mDeviceIndex, userId, cmdID1, cmdID2, cmdIndex, homeId, 2, readAll, centralAgencyMac, cmdIndex, max, min,
                controlMode, (byte) 0x01);
        EventBus.getDefault().post("室温类型");
    }

    /**
     * Shows the loading dialog and starts the 3 s reply timeout.
     */
    private void showTimer() {
        messageDialog.show();
        countDownTimer.start();
    }

    /**
     * Cancels the timeout and hides the loading dialog; this is safe to call when the timer is not
     * running.
     */
    private void closeTimer() {
        countDownTimer.cancel();
        if (messageDialog != null) {
            messageDialog.cancel();
        }
    }

    /**
     * Returns 0 until a range has been sent from this instance.
     */
    public int getMinNumber() {
        return minNumber;
    }

    public int getMaxNumber() {
        return maxNumber;
    }

    @Override
    public void update(String theme, DevcieMessageBody devcieMessageBody) {
        if (!StringUtils.isEmptyOrNull(subscribeTheme)) {
            if (subscribeTheme.equals(theme)) {
                String messageTypeStr = devcieMessageBody.getMessageType();
                int messageType = -1;
                switch (messageTypeStr) {
                    case "0":
                        messageType = 0;
                        break;
                }
                switch (messageType) {
                    case 0:
                        String cmdID1 = devcieMessageBody.getCmdID1();//功能参数
                        String cmdID2 = devcieMessageBody.getCmdID2();
                        // No command has been sent yet, so there is nothing to match.
                        if (StringUtils.isEmptyOrNull(cmdID1_cmdID2_Abnormal)) {
                            return;
                        }
                        // A reply matches when its IDs concatenate to the stored key, e.g. "12"
                        // and "3" give "123".
                        if (cmdID1_cmdID2_Abnormal.equals(cmdID1 + cmdID2)) {
                            Message message = handler.obtainMessage();
                            // The result code must parse as an integer; a non-numeric code throws
                            // NumberFormatException here.
                            message.arg1 = Integer.valueOf(devcieMessageBody.getResultCode());
                            message.what = WHAT_ABNORMAL_SETTING_STATE;
                            // Hands the result to the Handler's looper, which cancels the timeout
                            // and shows the result toast.
                            handler.sendMessage(message);
                        }
                        break;
                }
            }
        }
    }
}
