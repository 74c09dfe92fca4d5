/*
 * Lets the user set a sensor's temperature or humidity float value and a collector's temperature
 * correction, and carries each change to the device and the server. The float dialog sends the
 * chosen level straight to the server and, on success, writes it to the local relation table. The
 * correction dialog instead publishes an MQTT command on the device's app topic. When update()
 * later sees a matching reply on the device's topic, the handler forwards the same values to the
 * server. Server calls run one at a time on a single-thread executor while a separate thread waits
 * for them, and results come back through the handler and EventBus; onResume must run before any
 * reply can be observed, and onDestroy undoes it.
 */
package com.velvetro.smartfanmi.DeviceOperation;

import android.app.Activity;
import android.app.Dialog;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseOperation;
import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.LinkageDeviceBean;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.db.LinkageDeviceDao;
import com.velvetro.smartfanmi.db.RelaDevicesDao;
import com.velvetro.smartfanmi.listener.IDeviceInfomationObserver;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.net.LoginNet;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.utils.MoneyInputFilter;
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

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class FloatValueSettingOperation extends BaseOperation implements IDeviceInfomationObserver {

    /**
     * Loading dialog built once in the constructor; the timer's finish callback cancels it.
     */
    private Dialog messageDialog = null;
    /**
     * Three-second timer with one-second ticks; only its finish callback does anything.
     */
    private CountDownTimer countDownTimer;
    /**
     * Device from the last correction dialog. The handler reads it when the accepted reply
     * arrives, so it must be set before that reply.
     */
    private Device mZhuDevice;
    /**
     * Topic the correction command is published to: "app/" followed by the device MAC id.
     */
    private String colpublishTheme;
    // Topic on which the device publishes its replies
    private String subscribeTheme;

    /**
     * Fetched once in the constructor and may be null, which onResume and onDestroy guard against.
     */
    private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;

    private LinkageDeviceDao linkageDeviceDao;

    private LinkageDeviceBean linkageDeviceBean;
    private RelaDevicesDao relaDevicesDao;


    /**
     * Text of the radio button last picked in the float dialog. It stays null until the user
     * changes the choice.
     */
    private String floatValue;
    private RelaDevices relaDevices;



    /**
     * Read once from AppContext when this object is built, then sent as pid_house in every server
     * request.
     */
    private Integer homeId = Integer.valueOf(AppContext.getInstance().getHomeId());


    /**
     * Activity used to build dialogs and views and to open the DAOs.
     */
    private Activity mContext;

    /**
     * Direction code "1", "2" or "3". It is sent in the device command and, after the device
     * replies, to the server.
     */
    private String collectTempDirect;
    /**
     * Label of the direction button the user picked, or null if the preset choice was left
     * unchanged.
     */
    private String collectTempDirectEdit;
    /**
     * Correction value as typed, or "0" for the clear direction. It is kept as a field because the
     * handler sends it to the server after the device replies.
     */
    private String collectTempUpdate;
    /**
     * Message code set by update() on matched replies and checked by the handler.
     */
    private final int WHAT_TEMP_SETTING_STATE = 1;
    /**
     * Created without a Looper argument, so it runs on the looper of the thread that builds this
     * object.
     */
    private Handler handler;

    // cmdID1 + cmdID2 of the last temperature setting command, used to match the reply
    private String cmdID1_cmdID2_TempSetting;

    /**
     * Read from shared preferences at construction; "-1" when nothing is stored.
     */
    private String userId;

    // Worker thread for server requests
    private ExecutorService threadPool;

    /**
     * Builds the shared dialog, timer, executor, DAOs and handler. Because of the Handler, it has
     * to be constructed on a thread that has a Looper, normally the UI thread.
     */
    public FloatValueSettingOperation(final Activity mContext) {
        this.mContext = mContext;
        messageDialog = DataInitDialog.createLoadingDialog(mContext,"\u6b63\u5728\u8bbe\u7f6e\u4e2d...");
        countDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {
                // Timed out waiting for the device reply
                messageDialog.cancel();
                ToastUtils.showLong("\u63a5\u6536\u8bbe\u5907\u56de\u590d\u8d85\u65f6\uff0c\u8bf7\u68c0\u67e5\u8bbe\u5907");
            }
        };
        // A single thread means setTempUpdate and setDefaultFloat requests run in submit order and
        // never overlap.
        threadPool = Executors.newSingleThreadExecutor();

        userId = SharePrefUtil.getString(mContext, "userId", "-1");
        relaDevicesDao = new RelaDevicesDao(mContext);
        linkageDeviceDao = new LinkageDeviceDao(mContext);
        mqttReceiveDeviceInformationService = AppContext.getInstance().getMqttReceiveDeviceInformationService();


        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // arg1 carries the parsed result code from update(); 0 counts as accepted and any
                // other value as failure.
                if (msg.what == WHAT_TEMP_SETTING_STATE) {
                    if (msg.arg1 == 0) {
                        // Device accepted the setting, now store it on the server. The answer is
                        // waited for off the UI thread and shown back on it through this handler.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The direction, value and device come from fields set by the last
                                // confirmed correction dialog, not from the reply message.
                                final boolean b = collectTempUpdate(collectTempDirect,collectTempUpdate,mZhuDevice);
                                // post moves the toast and the EventBus event back onto the
                                // handler's thread.
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (b) {
                                            ToastUtils.show("\u504f\u79bb\u503c\u8bbe\u5b9a\u6210\u529f");
                                            EventBus.getDefault().post("\u91c7\u96c6\u7aef\u4fee\u6b63\u6570\u636e\u540c\u6b65");
                                        } else {
                                            ToastUtils.show("\u504f\u79bb\u503c\u8bbe\u5b9a\u5931\u8d25");
                                        }
                                    }
                                });
                            }
                        }).start();
                    } else {
                        ToastUtils.show("\u504f\u79bb\u503c\u8bbe\u5b9a\u5931\u8d25");
                    }
                }
            }
        };
    }

    /**
     * Registers this operation as an observer of incoming device messages.
     */
    public void onResume() {
        // update() gets no device messages until this registration runs.
        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.addOberver(this);
        }
    }

    /**
     * Unregisters this operation from incoming device messages.
     */
    public void onDestroy() {
        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.deleteOberver(this);
        }
    }



    /**
     * Publishes the device abnormal-state setting command to the device's app topic.
     */
    public void command_Device_Abnormal_State_Setting(Device mDevice, Integer cmdID1, String cmdIDTime_s,Byte n14State, Byte n6State, Byte n0n5State,Integer cmdID2, Short cmdID3) {
        // The command goes to the app topic of the given device's MAC id.
        String topicTemp = "app/" + mDevice.getmMacId();
        // The helper takes the arguments in its own order: cmdID1 comes after the fixed zero byte,
        // unlike this method's parameter order.
        CommandHexSpliceUtils.command_Device_Abnormal_State_Setting(mqttClient, topicTemp, mDevice, cmdIDTime_s, cmdID2, cmdID3, (byte) 0, cmdID1, n14State, n6State, n0n5State);
    }




    /**
     * Sends the collect-side temperature correction to the server.
     * @param tempDirect : correction direction, 1 up, 2 down, 3 clear
     * @param tempUpdate : correction value
     * @param mDevice
     */
    public boolean collectTempUpdate(String tempDirect, String tempUpdate, Device mDevice) {
        // The request body is built and sent inside the executor thread; the calling thread only
        // waits on the Future.
        Future<Boolean> submit = threadPool.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                try {
                    JSONObject json = new JSONObject();
                    json.put("userId", userId);
                    json.put("deviceId", mDevice.getDeviceSid());
                    json.put("tempDirect", tempDirect);
                    json.put("tempUpdate", tempUpdate);
                    json.put("pid_house", homeId);

                    String result = LoginNet.reportingDevServer(json, "setTempUpdate");

                    // A reply that is not JSON throws JSONException and gives false.
                    JSONObject j = new JSONObject(result);
                    if (j.has("type")) {
                        // Only 92630 gives true. 92631, any other type, or a reply with no type
                        // key all end in false.
                        switch (j.getInt("type")) {
                            case 92630:  // success
                                return true;
                            case 92631:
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
            // Blocks the caller, a thread started by the handler, until the request ends. An
            // interrupt, or an exception escaping call(), gives false.
            Boolean aBoolean = submit.get();
            return aBoolean;
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Shows the dialog for choosing the temperature or humidity float value.
     * @param mRelaDevices
     * @param model
     */
    public void showFloatStateDialog(final RelaDevices mRelaDevices,String model) {
        // floatValue is cleared so that a level picked in an earlier dialog is not reused when the
        // user confirms without touching the buttons.
        relaDevices = mRelaDevices;  floatValue = null;
        final MaterialDialog setMaterialDialog = new MaterialDialog(mContext);

        // The title depends on whether model equals one specific model string, while the layout
        // below depends on whether model is "3".
        if(model.equals("\u58c1\u6302\u7089\u667a\u80fd\u4f34\u4fa3")){
            setMaterialDialog.setTitle(R.string.setting_menu_float_temp_title);
        }else{
            setMaterialDialog.setTitle(R.string.setting_menu_float_value_title);
        }

        final View inflate = View.inflate(mContext, R.layout.dialog_float_value_edit, null);
        LinearLayout ll_temp=(LinearLayout)inflate.findViewById(R.id.ll_float_temp);
        LinearLayout ll_hum=(LinearLayout)inflate.findViewById(R.id.ll_float_hum);
        // Model "3" shows only the humidity choices; every other model shows only the temperature
        // choices.
        if (model.equals("3")){
            ll_temp.setVisibility(View.GONE);
            ll_hum.setVisibility(View.VISIBLE);
        }else {
            ll_temp.setVisibility(View.VISIBLE);
            ll_hum.setVisibility(View.GONE);
        }

        RadioGroup group=(RadioGroup)inflate.findViewById(R.id.rg_float_temp);
        if(!model.equals("3")){
            // A stored level from 1 to 5 checks the matching button, and 0 or any other value
            // checks the first. The check runs before the listener is attached, so it does not
            // fill floatValue.
            switch (mRelaDevices.getFloatValue()){
                case 1:  group.check(R.id.rb_float_temp_1); break;
                case 2:  group.check(R.id.rb_float_temp_2); break;
                case 3:  group.check(R.id.rb_float_temp_3); break;
                case 4:  group.check(R.id.rb_float_temp_4); break;
                case 5:  group.check(R.id.rb_float_temp_5); break;
                default: group.check(R.id.rb_float_temp_1); break;
            }
        }

        // Keeps the button text, such as "1.5", which the positive button converts to a level
        // later.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton button = (RadioButton) inflate.findViewById(group.getCheckedRadioButtonId());
                floatValue = button.getText().toString();
            }
        });

        // The same variable now refers to the humidity group.
        group=(RadioGroup)inflate.findViewById(R.id.rg_flout_hum);
        if(model.equals("3")){
            // Stored humidity values 5, 10 and 15 check the three buttons; any other value leaves
            // none checked.
            switch (mRelaDevices.getHumFloatValue()) {
                case 5: group.check(R.id.rb_float_hum_1); break;
                case 10: group.check(R.id.rb_float_hum_2); break;
                case 15: group.check(R.id.rb_float_hum_3); break;
            }
        }

        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton button = (RadioButton) inflate.findViewById(group.getCheckedRadioButtonId());
                floatValue = button.getText().toString();
            }
        });

        setMaterialDialog.setContentView(inflate);

        setMaterialDialog.setPositiveButton("\u786e\u5b9a", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tempValue=null,humValue=null;
                if(model.equals("3")){
                    // With no change by the user, the stored humidity value is resent, or "5" when
                    // none is stored. A picked humidity button's text is sent as it is.
                    if (StringUtils.isEmptyOrNull(floatValue)) {
                        int humValue1 = mRelaDevices.getHumFloatValue();
                        if(humValue1!=0){
                            humValue = String.valueOf(humValue1);
                        }else {
                            humValue = "5";
                        }
                    } else {
                        humValue=floatValue;
                    }
                }else {
                    // The selected offset (0.5 steps) is stored as level 1..5
                    if (StringUtils.isEmptyOrNull(floatValue)) {
                        // With no change by the user, the stored level is resent, or level "1"
                        // when the stored value is 0.
                        int value = mRelaDevices.getFloatValue();
                        if(value!=0){
                            tempValue = String.valueOf(value);
                        }else {
                            tempValue = "1";
                        }
                    } else {
                        // The level is twice the offset; for example "1.5" becomes "3".
                        // Unrecognised text gives "1".
                        switch (floatValue){
                            case "0.5":  tempValue = "1"; break;
                            case "1":    tempValue = "2"; break;
                            case "1.5":  tempValue = "3"; break;
                            case "2":    tempValue = "4"; break;
                            case "2.5":  tempValue = "5"; break;
                            default: tempValue = "1"; break;
                        }
                    }
                }
                // The server request is waited for off the UI thread. Its answer is shown, and the
                // dialog closed, back on the UI thread through the handler.
                final String mTempValue = tempValue, mHumValue = humValue;
                // Only one of mTempValue and mHumValue is non-null here, chosen by model.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final boolean b = updateDateToServer(mRelaDevices,mTempValue,mHumValue);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (b) {
                                    ToastUtils.show("\u504f\u79bb\u503c\u8bbe\u5b9a\u6210\u529f");
                                    EventBus.getDefault().post("\u5173\u8054\u5237\u65b0");

                                } else {
                                    ToastUtils.show("\u504f\u79bb\u503c\u8bbe\u5b9a\u5931\u8d25");
                                }
                                // The dialog stays open until the server answers, because it is
                                // dismissed only here, on both success and failure.
                                setMaterialDialog.dismiss();
                            }
                        });
                    }
                }).start();
            }
        });
        setMaterialDialog.setNegativeButton("\u53d6\u6d88", new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                setMaterialDialog.dismiss();
            }
        });
        setMaterialDialog.show();
    }

    /**
     * Sends the float value to the server and stores it locally on success.
     * @param mRelaDevices
     * @param tempValue
     * @param humValue
     * @return true if the server and the local database were updated
     */
    public boolean updateDateToServer(final RelaDevices mRelaDevices, final String tempValue,final String humValue) {
        // Same pattern as collectTempUpdate: the request runs on the executor while the calling
        // thread waits.
        Future<Boolean> submit = threadPool.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                try {
                    JSONObject json = new JSONObject();
                    json.put("userId", userId);
                    json.put("deviceId", mRelaDevices.getServerCDeviceID());
                    json.put("index", mRelaDevices.getcDevIndex());
                    // Only non-empty values are added, so a humidity change sends no tempFloat key
                    // and a temperature change sends no humidFloat key.
                    if(!StringUtils.isEmptyOrNull(tempValue))
                        json.put("tempFloat", tempValue);
                    if(!StringUtils.isEmptyOrNull(humValue))
                        json.put("humidFloat", humValue);

                    json.put("pid_house", homeId);
                    String result = LoginNet.reportingDevServer(json, "setDefaultFloat");
                    JSONObject j = new JSONObject(result);
                    if (j.has("type")) {
                        switch (j.getInt("type")) {
                            case 92620:  // success
                                // On the success code, the local row is updated too. If both
                                // values were set, the temperature update runs first and only the
                                // humidity result is returned.
                                boolean b=false;
                                if(!StringUtils.isEmptyOrNull(tempValue)){
                                    b = relaDevicesDao.updateFloatValue(mRelaDevices, Integer.parseInt(tempValue));
                                }
                                if(!StringUtils.isEmptyOrNull(humValue)){
                                    return  relaDevicesDao.updateHumFloatValue(mRelaDevices, Integer.parseInt(humValue));
                                }else
                                    return b;
                            case 92621:  // failure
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
            // Blocks the calling thread; an interrupt, or an exception escaping call(), gives
            // false.
            Boolean aBoolean = submit.get();
            return aBoolean;
        } catch (InterruptedException | ExecutionException e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Shows the dialog for the collect-side temperature correction and sends it to the device.
     * @param mDevice
     * @param tempDirect
     * @param tempValue
     */
    public void showCollectTempSettingDialog(final Device mDevice, int tempDirect, int tempValue) {
        // These fields outlive the dialog and are read when the device's reply arrives.
        mZhuDevice = mDevice;
        colpublishTheme="app/" + mDevice.getmMacId();
        // update() compares this string with the macId it receives, so replies on any other topic
        // are ignored.
        subscribeTheme = "device/" + mDevice.getmMacId();
        // Cleared so a direction picked in an earlier dialog is not reused.
        collectTempDirectEdit = null;
        final MaterialDialog setMaterialDialog = new MaterialDialog(mContext);
        setMaterialDialog.setTitle(R.string.setting_menu_collect_temp_title);
        final View inflate = View.inflate(mContext, R.layout.dialog_collect_temp_edit, null);
        final EditText et_collect_temp = (EditText)inflate.findViewById(R.id.et_collect_temp);

        // setFilters replaces any filters the EditText already had with this one, set to a decimal
        // length of 1.
        MoneyInputFilter moneyInputFilter = new MoneyInputFilter();
        moneyInputFilter.setDecimalLength(1);
        et_collect_temp.setFilters(new InputFilter[]{moneyInputFilter});

        // The box is prefilled with the current correction value passed in as an int.
        et_collect_temp.setText(String.valueOf(tempValue));

        RadioGroup group=(RadioGroup)inflate.findViewById(R.id.rg_collect_temp);
        // Directions 1, 2 and 3 check up, down or clear. The check runs before the listener is
        // attached, so collectTempDirectEdit stays null unless the user changes it.
        switch (tempDirect) {
            case 1: group.check(R.id.rb_collect_temp_up); break;
            case 2: group.check(R.id.rb_collect_temp_down); break;
            case 3: group.check(R.id.rb_collect_temp_clear); break;
        }
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton button = (RadioButton) inflate.findViewById(group.getCheckedRadioButtonId());
                collectTempDirectEdit = button.getText().toString();
            }
        });
        setMaterialDialog.setContentView(inflate);

        setMaterialDialog.setPositiveButton("\u786e\u5b9a", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read on confirm and kept in the field so the handler can send it to the server
                // after the device replies.
                collectTempUpdate =  et_collect_temp.getText().toString().trim();
                if (StringUtils.isEmptyOrNull(collectTempUpdate)) {
                    ToastUtils.show("\u8bf7\u8f93\u5165\u4fee\u6b63\u6e29\u5ea6\u6570\u503c");   return;
                }else {
                    // Accepts 0 to 5 inclusive; for example "5.5" shows a toast and returns with
                    // the dialog still open.
                    if(!(Float.parseFloat(collectTempUpdate)>=0 && Float.parseFloat(collectTempUpdate)<=5)){
                        ToastUtils.show("\u4fee\u6b63\u504f\u79bb\u503c\u4e0d\u80fd\u5c0f\u4e8e0\u2103\u6216\u8005\u5927\u4e8e5\u2103");   return;
                    }
                }

                // Each of the three labels maps to code "1", "2" or "3". When the user made no
                // change, the tempDirect passed in is reused.
                if(!StringUtils.isEmptyOrNull(collectTempDirectEdit)){
                    switch (collectTempDirectEdit) {
                        case "\u4e0a\u8c03": collectTempDirect="1"; break;
                        case "\u4e0b\u8c03": collectTempDirect="2"; break;
                        case "\u6e05\u9664": collectTempDirect="3"; break;
                    }
                }else
                    collectTempDirect=String.valueOf(tempDirect);
                // Clearing always sends 0, whatever was typed.
                if(collectTempDirect.equals("3")){
                    collectTempUpdate="0";
                }

                // Minutes since the epoch; for example 1,700,000,000,000 ms gives 28,333,333.
                Integer cmdID1 = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
                // Second part of the key used to match the reply, taken from AppContext.
                Short cmdID3 = AppContext.getCMD2();
                // For example, cmdID1 28333333 and cmdID3 7 give "283333337". update() builds the
                // same kind of string from the reply's cmdID1 and cmdID2 and compares the two.
                cmdID1_cmdID2_TempSetting = "" + cmdID1 + cmdID3;

                // The value is sent in tenths of a degree
                byte collectTempUpdate_byte = (byte) (int)(Float.parseFloat(collectTempUpdate) * 10);
                // A value of 2.5 is sent as byte 25; after the range check the largest value is
                // 50, which fits in a byte.
                CommandHexSpliceUtils.command_Collect_Device_Temp_Value_Setting(mqttClient , colpublishTheme, mDevice, userId, cmdID1, cmdID3, (byte) 0, homeId, Byte.valueOf(collectTempDirect), collectTempUpdate_byte);

                // The dialog closes right after publishing; the result arrives later through
                // update() and the handler.
                setMaterialDialog.dismiss();
            }
        });
        setMaterialDialog.setNegativeButton("\u53d6\u6d88", new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                setMaterialDialog.dismiss();
            }
        });
        setMaterialDialog.show();
    }

    private void showTimer() {
        messageDialog.show();
        countDownTimer.start();
    }

    private void closeTimer() {
        countDownTimer.cancel();
        if (messageDialog != null) {
            messageDialog.cancel();
        }
    }


    /**
     * Called by the MQTT service for observed messages. The result is handed to the handler so
     * that the follow-up runs on the handler's looper.
     */
    @Override
    public void update(String macId, DevcieMessageBody devcieMessageBody) {
        // Nothing can match until a correction dialog has set subscribeTheme.
        if(StringUtils.isEmptyOrNull(subscribeTheme)){
            return;
        }else {
            if(subscribeTheme.equals(macId)){
                switch (devcieMessageBody.getMessageType()) {
                    case "64": // reply to the temperature setting command
                        String cmdIDTime_R = devcieMessageBody.getCmdID1();
                        String cmdID2_R = devcieMessageBody.getCmdID2();
                        // Replies carrying other command ids, including replies to earlier
                        // commands, are ignored.
                        if (!StringUtils.isEmptyOrNull(cmdID1_cmdID2_TempSetting) && cmdID1_cmdID2_TempSetting.equals(cmdIDTime_R + cmdID2_R)) {
                            Message message = handler.obtainMessage();
                            String resultCode = devcieMessageBody.getResultCode();
                            // The handler treats a parsed value of 0 as accepted and starts the
                            // server update.
                            message.arg1 = Integer.parseInt(resultCode);
                            message.what = WHAT_TEMP_SETTING_STATE;
                            handler.sendMessage(message);
                        }
                        break;
                }
            }
        }
    }
}
