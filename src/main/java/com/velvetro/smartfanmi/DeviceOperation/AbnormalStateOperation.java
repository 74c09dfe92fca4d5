/*
 * Lets the user choose, in a dialog, which default state a device should take when its network
 * fails. The choice can be made for a related device, for a linked device, or for both. The choice
 * is sent to the device over UDP in local mode or over MQTT otherwise, and is recorded only once
 * the device confirms it. A confirm click stores a command-id key in cmdID1_cmdID2_Abnormal and
 * starts a three-second loading timer. update() matches incoming MQTT replies against that key and
 * passes the result code to the handler, which then writes the states to the local DAOs or reports
 * them to the server first. The dialog fields mDevice, relaDevices, linkageDeviceBean, relAbnormal
 * and linkAbnormal are shared state that each newly opened dialog overwrites, and
 * onResume/onDestroy must bracket the observer registration.
 */
package com.velvetro.smartfanmi.DeviceOperation;

import android.app.Activity;
import android.app.Dialog;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.velvetro.smartfanmi.Esp8266.fanlianudp.udptask.UdpConnectDevice;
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
import com.velvetro.smartfanmi.sixteenagreement.process.UDPCommandHexSpliceUtils;
import com.velvetro.smartfanmi.utils.DialogSettingUtils;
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

/**
 * isLocalModel() and mqttClient are inherited from BaseOperation and decide which transport a
 * command takes; update() is the observer callback through which MQTT replies arrive.
 */
public class AbnormalStateOperation extends BaseOperation implements IDeviceInfomationObserver {
    private Activity mContext;
    /**
     * Message codes for the handler: the first carries the device's result code in arg1, the
     * second carries the server-report outcome (1 or 0) in arg1.
     */
    private final int WHAT_ABNORMAL_SETTING_STATE=1;
    private final int WHAT_ABNORMAL_SERVER_STATE=2;
    private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;

    /**
     * After a confirm click this holds "0", "1" or "2"; in the first dialog it briefly holds the
     * radio button's text until the confirm click rewrites it to a digit.
     */
    private String relAbnormal;//非联动关联设备网络异常默认状态
    private Dialog messageDialog;
    /**
     * Three-second guard on the device reply, ticking every second with no tick work; if
     * closeTimer() does not cancel it first, onFinish hides the loading dialog and shows a timeout
     * toast.
     */
    private CountDownTimer countDownTimer;
    /**
     * Key for matching the device reply: cmdID1 and cmdID2 joined as decimal text, so cmdID1 1500
     * with cmdID2 7 gives "15007".
     */
    private String cmdID1_cmdID2_Abnormal;
    private Device mDevice;
    /**
     * Reply topic "device/<mac>", set by each dialog; until a dialog has been shown it is null and
     * update() ignores every message.
     */
    private String subscribeTheme;
    private RelaDevices relaDevices;
    private LinkageDeviceBean linkageDeviceBean;
    /**
     * Read once when the object is created, so every command from this instance carries the home
     * id current at that moment.
     */
    private Integer homeId= Integer.valueOf(AppContext.getInstance().getHomeId());
    private String linkAbnormal;//联动关联设备网络异常默认状态

    private RelaDevicesDao relaDevicesDao;
    private LinkageDeviceDao linkageDeviceDao;

    /**
     * Used only for the server report; the dialogs and device commands use the userID passed to
     * them instead.
     */
    private String userID;
    /**
     * A single worker, so server reports run one at a time in the order they were submitted.
     */
    private ExecutorService threadPool;

    public AbnormalStateOperation(Activity context) {
        this.mContext = context;
        // One loading dialog is built here and reused by every showTimer()/closeTimer() pair.
        messageDialog = DataInitDialog.createLoadingDialog(mContext, "正在设置中...");
        countDownTimer=new CountDownTimer(3000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }
            @Override
            public void onFinish() {
                messageDialog.dismiss();//结束
                ToastUtils.showLong("接收设备回复超时，请检查设备");
            }
        };
        // The executor is created per instance and is not shut down anywhere in this class.
        threadPool= Executors.newSingleThreadExecutor();
        // Falls back to "-1" when no user id was stored.
        userID=SharePrefUtil.getString(mContext, "userId","-1");
        relaDevicesDao=new RelaDevicesDao(mContext);
        linkageDeviceDao=new LinkageDeviceDao(mContext);
        // May be null; onResume and onDestroy check for that before touching the observer list.
        mqttReceiveDeviceInformationService= AppContext.getInstance().getMqttReceiveDeviceInformationService();
    }

    /**
     * Registers this object for MQTT device messages; without it update() is never called and
     * every command ends in the timeout toast.
     */
    public void onResume(){
        if(mqttReceiveDeviceInformationService!=null){
            mqttReceiveDeviceInformationService.addOberver(this);
        }
    }
    /**
     * Unregisters from the service so it stops calling back into this object after its activity is
     * gone.
     */
    public void onDestroy(){
        if(mqttReceiveDeviceInformationService!=null){
            mqttReceiveDeviceInformationService.deleteOberver(this);
        }
    }

    /**
     * 设备网络异常默认状态设置
     */
    public void command_Device_Abnormal_State_Setting(Device device, Integer homeId, String userID, Byte index,
                                                      Byte relState, Byte linkState,Integer cmdID1,Short cmdID2){
        // Commands go out on "app/<mac>" while replies are expected on "device/<mac>"
        // (subscribeTheme).
        String topic="app/"+device.getmMacId();
        // Local mode builds the byte command and sends it to the device by UDP; otherwise the
        // helper publishes it through mqttClient. Both pass 0 as the same fixed byte argument.
        if(isLocalModel()){
            byte[] command=UDPCommandHexSpliceUtils.command_Device_Abnormal_State_Setting(device,userID,cmdID1,cmdID2,(byte)0,homeId,index,relState,linkState);
            UdpConnectDevice.getInstance(mContext).executeUdpClient(device,command);
        }else {
            CommandHexSpliceUtils.command_Device_Abnormal_State_Setting(mqttClient,topic,device,userID,cmdID1,cmdID2,(byte)0,homeId,index,relState,linkState);
        }
    }

    /**
     * Reports the confirmed states to the server and, on the accepted response, mirrors them into
     * the local DAOs; it returns true only if the response has type 92610 and at least one DAO
     * update returned true. It blocks until the worker finishes, so it must not run on the UI
     * thread.
     */
    public boolean updateDateToServer(RelaDevices relaDevices, LinkageDeviceBean linkageDeviceBean, String relAbnormal, String linkAbnormal, Device mDevice){
        // The request and the database writes run on the single pool thread; the result is read
        // back through the Future below.
        Future<Boolean> future=threadPool.submit(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                try {
                    JSONObject jo=new JSONObject();
                    jo.put("userId",userID);
                    jo.put("deviceId",mDevice.getDeviceSid());
                    // Each optional key is left out when its source is absent: a pump setting with
                    // no related device sends no "index", and an empty relAbnormal sends no
                    // "relateStatus".
                    if(relaDevices!=null){
                        jo.put("index",relaDevices.getcDevIndex());
                    }
                    if(linkageDeviceBean!=null){
                        jo.put("seriesIndex",linkageDeviceBean.getTapsIndex());
                    }
                    if(!StringUtils.isEmptyOrNull(relAbnormal)){
                        jo.put("relateStatus",relAbnormal);
                    }
                    if(!StringUtils.isEmptyOrNull(linkAbnormal)){
                        jo.put("seriesStatus",linkAbnormal);
                    }
                    // Posts the JSON to the "setDefaultStatus" endpoint; network or XML failures
                    // are caught below and turn into false.
                    String result=LoginNet.reportingDevServer(jo,"setDefaultStatus");
                    // A reply that is not JSON throws JSONException and yields false; a JSON reply
                    // without "type" falls through to the final return false.
                    JSONObject joo=new JSONObject(result);
                    if(joo.has("type")){
                        int resultCode=joo.getInt("type");
                        switch (resultCode){
                            // Only this response code updates local storage; 92611 and every other
                            // code leave the database untouched.
                            case 92610:
                                boolean isLinkage=false;
                                boolean isRelevent=false;
                                if(linkageDeviceBean!=null){
                                    // Each DAO is updated only for the side that was configured,
                                    // so with just a linkage bean isRelevent stays false and the
                                    // result depends on the linkage write alone.
                                    isLinkage=linkageDeviceDao.updateTempState(linkAbnormal,linkageDeviceBean);
                                }
                                if(relaDevices!=null){
                                    isRelevent=relaDevicesDao.updateDeviceAbnormalState(relaDevices,relAbnormal);
                                }
                                return isLinkage||isRelevent;
                            case 92611:
                                return false;
                            default:
                                return false;
                        }
                    }
                } catch (JSONException|XmlPullParserException|IOException e) {
                    e.printStackTrace();
                }
                return false;
            }
        });
        try {
            // This blocks the calling thread until the server request and the database writes on
            // the pool thread finish, so the handler calls it from a thread of its own.
            // Interruption or an exception thrown inside the task ends up as false.
            boolean isSuc=future.get();
            return isSuc;
        } catch (InterruptedException|ExecutionException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 设备网络异常默认状态配置对话框显示
     */
    public void showAbnormalStateDialog(Device device, RelaDevices relaDevices, String userID ){
        // Related-device-only dialog: the linkage state is always sent as 2 here, and the index
        // comes from relaDevices, which must therefore be non-null.
        mDevice=device;
        this.relaDevices=relaDevices;
        subscribeTheme="device/"+mDevice.getmMacId();
        // Cleared so a choice from an earlier dialog cannot be sent; no radio button is
        // preselected here, so the user must pick one.
        relAbnormal=null;
        final MaterialDialog setMaterialDialog = new MaterialDialog(mContext);
        setMaterialDialog.setTitle("设备网络异常时默认状态配置");
        final View view = View.inflate(mContext,
                R.layout.dialog_abnormal_edit, null);
        final ImageView iv_rel_abnormal_help= (ImageView) view.findViewById(R.id.iv_rel_abnormal_help);
        iv_rel_abnormal_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogSettingUtils.showAbnormalHelpWindow(mContext,iv_rel_abnormal_help, 4);
            }
        });
        RadioGroup rg_rel_abnormal= (RadioGroup) view.findViewById(R.id.rg_rel_abnormal);
        rg_rel_abnormal.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Stores the button text itself; the confirm handler converts it to the digit
                // string.
                RadioButton radioButton = (RadioButton) view.findViewById(group.getCheckedRadioButtonId());
                relAbnormal = radioButton.getText().toString();
            }
        });
        setMaterialDialog.setContentView(view);
        setMaterialDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text is mapped to both the byte sent and the digit stored: "开" gives 1/"1", "关"
                // gives 0/"0", "保持" gives 2/"2".
                Byte relState=(byte) 0;
                if (StringUtils.isEmptyOrNull(relAbnormal)){
                    ToastUtils.show("请选择关联时设备网络异常状态");
                    return;
                }else {
                    switch (relAbnormal){
                        case "开":
                            relState=(byte) 1;
                            relAbnormal="1";
                            break;
                        case "关":
                            relState=(byte) 0;
                            relAbnormal="0";
                            break;
                        case "保持":
                            relState=(byte) 2;
                            relAbnormal="2";
                            break;
                    }
                }

                // The timer starts before sending so the loading dialog and timeout cover both the
                // UDP and the MQTT path.
                showTimer();
                // cmdID1 is whole minutes since the epoch, e.g. 90,000,000 ms gives 1500; with
                // cmdID2 it forms the key that update() compares.
                Integer cmdID1 = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
                Short cmdID2 = AppContext.getCMD2();
                cmdID1_cmdID2_Abnormal = cmdID1 + "" + cmdID2;
                // The key must be stored before sending so that a fast reply can already be
                // matched.
                command_Device_Abnormal_State_Setting(device, homeId, userID, Byte.valueOf(relaDevices.getcDevIndex()), relState, (byte) 2, cmdID1, cmdID2);

                setMaterialDialog.dismiss();
            }
        });
        setMaterialDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMaterialDialog.dismiss();
            }
        });

        setMaterialDialog.show();
    }

    /**
     * 设备网络异常默认状态配置对话框显示
     */
    public void showAbnormalStateDialog(Device device, RelaDevices relaDevices, String userID, LinkageDeviceBean linkageDeviceBean){
        // Either branch ends with the field equal to the argument, so a null argument clears any
        // linkage bean from an earlier dialog.
        mDevice=device;
        this.relaDevices=relaDevices;
        if(linkageDeviceBean!=null){
            this.linkageDeviceBean=linkageDeviceBean;
        }else {
            this.linkageDeviceBean=null;
        }
        subscribeTheme="device/"+mDevice.getmMacId();
        // The stored related state is loaded next, so the field starts from it rather than from an
        // earlier dialog.
        relAbnormal=null;
        final MaterialDialog setMaterialDialog = new MaterialDialog(mContext);
        setMaterialDialog.setTitle(R.string.setting_menu_wall_abnormal);
        final View view = View.inflate(mContext,
                R.layout.dialog_abnormal_edit, null);
        final ImageView iv_rel_abnormal_help= (ImageView) view.findViewById(R.id.iv_rel_abnormal_help);
        final ImageView iv_link_abnormal_help= (ImageView) view.findViewById(R.id.iv_link_abnormal_help);
        LinearLayout ll_link_abnormal= (LinearLayout) view.findViewById(R.id.ll_link_abnormal);
        // The linkage section is shown only when there is a linkage bean; otherwise it keeps the
        // visibility set in the layout.
        if(linkageDeviceBean!=null){
            ll_link_abnormal.setVisibility(View.VISIBLE);
        }
        iv_rel_abnormal_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogSettingUtils.showAbnormalHelpWindow(mContext,iv_rel_abnormal_help, 4);
            }
        });
        iv_link_abnormal_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogSettingUtils.showAbnormalHelpWindow(mContext,iv_rel_abnormal_help, 4);
            }
        });

        RadioGroup rg_rel_abnormal= (RadioGroup) view.findViewById(R.id.rg_rel_abnormal);
        // check() runs before the listener is attached, so preselection does not pass through it;
        // that is why relAbnormal is set from the stored value by hand. An empty stored state
        // selects the "0" button but leaves relAbnormal null, which the confirm click turns into
        // "0".
        if (relaDevices!=null){
            String  abnormalState=relaDevices.getAbnormalState();
            if(StringUtils.isEmptyOrNull(abnormalState)){
                rg_rel_abnormal.check(R.id.rb_rel_abnormal_2);
            }else {
                relAbnormal=abnormalState;
                switch (abnormalState){
                    case "0":
                        rg_rel_abnormal.check(R.id.rb_rel_abnormal_2);
                        break;
                    case "1":
                        rg_rel_abnormal.check(R.id.rb_rel_abnormal_1);
                        break;
                    case "2":
                        rg_rel_abnormal.check(R.id.rb_rel_abnormal_3);
                        break;
                }
            }
        }
        // Unlike the first dialog, this listener stores the digit directly, matching what the
        // preselection put in relAbnormal.
        rg_rel_abnormal.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = (RadioButton) view.findViewById(group.getCheckedRadioButtonId());
                switch (radioButton.getText().toString()){
                    case "开":
                        relAbnormal="1";
                        break;
                    case "关":
                        relAbnormal="0";
                        break;
                    case "保持":
                        relAbnormal="2";
                        break;
                }

            }
        });

        RadioGroup rg_link_abnormal= (RadioGroup) view.findViewById(R.id.rg_link_abnormal);
        if (linkageDeviceBean!=null){
            // The linkage default state is kept in the bean's temp field, as the same field
            // updateTempState writes after a confirmed change.
            String  abnormalState=linkageDeviceBean.getTemp();
            if(StringUtils.isEmptyOrNull(abnormalState)){
                linkAbnormal=null;
                rg_link_abnormal.check(R.id.rb_link_abnormal_2);
            }else {
                linkAbnormal=abnormalState;
                switch (abnormalState){
                    case "0":
                        rg_link_abnormal.check(R.id.rb_link_abnormal_2);
                        break;
                    case "1":
                        rg_link_abnormal.check(R.id.rb_link_abnormal_1);
                        break;
                    case "2":
                        rg_link_abnormal.check(R.id.rb_link_abnormal_3);
                        break;
                    // An unrecognised stored value is treated like an empty one: the "0" button is
                    // selected and the confirm click sends 0.
                    default:
                        linkAbnormal=null;
                        rg_link_abnormal.check(R.id.rb_link_abnormal_2);
                        break;
                }
            }

        }
        rg_link_abnormal.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = (RadioButton) view.findViewById(group.getCheckedRadioButtonId());
                switch (radioButton.getText().toString()){
                    case "开":
                        linkAbnormal="1";
                        break;
                    case "关":
                        linkAbnormal="0";
                        break;
                    case "保持":
                        linkAbnormal="2";
                        break;
                }

            }
        });

        setMaterialDialog.setContentView(view);
        setMaterialDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Byte relState;
                Byte linkState;
                // Missing choices default to "0"; Byte.valueOf parses the digit string, so "2"
                // gives the byte 2.
                if(StringUtils.isEmptyOrNull(relAbnormal)){
                    relAbnormal="0";
                    relState=(byte) 0;
                }else {
                    relState=Byte.valueOf(relAbnormal);
                }
                if (linkageDeviceBean!=null){
                    if(StringUtils.isEmptyOrNull(linkAbnormal)){
                        linkAbnormal="0";
                        linkState=(byte) 0;
                    }else {
                        linkState=Byte.valueOf(linkAbnormal);
                    }
                }else {
                    // Without a linkage bean the linkage state is sent as 0 and linkAbnormal is
                    // nulled so the server report leaves out "seriesStatus".
                    linkAbnormal=null;
                    linkState=(byte) 0;
                }
                showTimer();
                Integer cmdID1 = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
                Short cmdID2 = AppContext.getCMD2();
                cmdID1_cmdID2_Abnormal = cmdID1 + "" + cmdID2;
                // With a linkage bean the command targets its taps index; otherwise the related
                // device index is used, which then requires relaDevices to be non-null.
                if(linkageDeviceBean!=null){
                    command_Device_Abnormal_State_Setting(device,homeId,userID,Byte.valueOf(linkageDeviceBean.getTapsIndex()),relState,linkState,cmdID1,cmdID2);
                }else {
                    command_Device_Abnormal_State_Setting(device,homeId,userID,Byte.valueOf(relaDevices.getcDevIndex()),relState,linkState,cmdID1,cmdID2);
                }
                setMaterialDialog.dismiss();
            }
        });
        setMaterialDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMaterialDialog.dismiss();
            }
        });

        setMaterialDialog.show();
    }

    /**
     * 泵关联网络异常默认状态配置对话框显示
     */
    public void showPumpsAbnormalStateDialog(Device device, String userID, LinkageDeviceBean linkageDeviceBean) {
        // Pump dialog for the linkage state only: relaDevices is cleared so the handler and the
        // server report skip the related-device update.
        mDevice=device;
        if(linkageDeviceBean!=null){
            this.linkageDeviceBean=linkageDeviceBean;
        }
        subscribeTheme="device/"+mDevice.getmMacId();
        relAbnormal=null;
        relaDevices=null;
        final MaterialDialog setMaterialDialog = new MaterialDialog(mContext);
        setMaterialDialog.setTitle(R.string.setting_menu_wall_pumps_abnormal);
        final View view = View.inflate(mContext,
                R.layout.dialog_abnormal_edit, null);
        final ImageView iv_rel_abnormal_help= (ImageView) view.findViewById(R.id.iv_rel_abnormal_help);
        final ImageView iv_link_abnormal_help= (ImageView) view.findViewById(R.id.iv_link_abnormal_help);
        LinearLayout ll_relate_abnormal= (LinearLayout) view.findViewById(R.id.ll_relate_abnormal);
        // The related section is hidden and the linkage section forced visible, whatever the
        // layout's defaults are.
        ll_relate_abnormal.setVisibility(View.GONE);
        LinearLayout ll_link_abnormal= (LinearLayout) view.findViewById(R.id.ll_link_abnormal);
        ll_link_abnormal.setVisibility(View.VISIBLE);
        iv_rel_abnormal_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogSettingUtils.showAbnormalHelpWindow(mContext,iv_rel_abnormal_help, 4);
            }
        });
        iv_link_abnormal_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogSettingUtils.showAbnormalHelpWindow(mContext,iv_rel_abnormal_help, 4);
            }
        });

        RadioGroup rg_rel_abnormal= (RadioGroup) view.findViewById(R.id.rg_rel_abnormal);
        rg_rel_abnormal.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = (RadioButton) view.findViewById(group.getCheckedRadioButtonId());
                switch (radioButton.getText().toString()){
                    case "开":
                        relAbnormal="1";
                        break;
                    case "关":
                        relAbnormal="2";
                        break;
                    case "保持":
                        relAbnormal="0";
                        break;
                }

            }
        });

        // Preselection follows the same rules as the general dialog: empty or unknown stored
        // values select the "0" button and leave linkAbnormal null.
        RadioGroup rg_link_abnormal= (RadioGroup) view.findViewById(R.id.rg_link_abnormal);
        if (linkageDeviceBean!=null){
            String  abnormalState=linkageDeviceBean.getTemp();
            if(StringUtils.isEmptyOrNull(abnormalState)){
                linkAbnormal=null;
                rg_link_abnormal.check(R.id.rb_link_abnormal_2);
            }else {
                linkAbnormal=abnormalState;
                switch (abnormalState){
                    case "0":
                        rg_link_abnormal.check(R.id.rb_link_abnormal_2);
                        break;
                    case "1":
                        rg_link_abnormal.check(R.id.rb_link_abnormal_1);
                        break;
                    case "2":
                        rg_link_abnormal.check(R.id.rb_link_abnormal_3);
                        break;
                    default:
                        linkAbnormal=null;
                        rg_link_abnormal.check(R.id.rb_link_abnormal_2);
                        break;
                }
            }
        }
        rg_link_abnormal.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = (RadioButton) view.findViewById(group.getCheckedRadioButtonId());
                switch (radioButton.getText().toString()){
                    case "开":
                        linkAbnormal="1";
                        break;
                    case "关":
                        linkAbnormal="0";
                        break;
                    case "保持":
                        linkAbnormal="2";
                        break;
                }

            }
        });

        setMaterialDialog.setContentView(view);
        setMaterialDialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The related state is always sent as 0 from this dialog because that section is
                // hidden.
                Byte relState=(byte) 0;
                Byte linkState;
                if(StringUtils.isEmptyOrNull(linkAbnormal)){
                    linkAbnormal="0";
                    linkState=(byte) 0;
                }else {
                    linkState=Byte.valueOf(linkAbnormal);
                }
                showTimer();
                Integer cmdID1 = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
                Short cmdID2 = AppContext.getCMD2();
                cmdID1_cmdID2_Abnormal = cmdID1 + "" + cmdID2;
                // The index comes from the argument linkageDeviceBean, so this confirm click needs
                // a non-null bean.
                command_Device_Abnormal_State_Setting(device,homeId,userID,Byte.valueOf(linkageDeviceBean.getTapsIndex()),relState,linkState,cmdID1,cmdID2);

                setMaterialDialog.dismiss();
            }
        });
        setMaterialDialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMaterialDialog.dismiss();
            }
        });

        setMaterialDialog.show();
    }

    /**
     * Shows the loading dialog and starts the three-second reply timeout.
     */
    private void showTimer(){
        messageDialog.show();
        countDownTimer.start();
    }
    /**
     * Cancelling the timer before hiding the dialog stops onFinish from showing the timeout toast
     * after a reply has already arrived.
     */
    private void closeTimer(){
        countDownTimer.cancel();
        if(messageDialog!=null){
            messageDialog.cancel();
        }
    }

    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * builds this object; update() can run on another thread and hands its result here through
     * messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_ABNORMAL_SETTING_STATE:
                    // Any matched reply, whatever its code, ends the timeout and hides the loading
                    // dialog.
                    closeTimer();
                    int result = msg.arg1;//设备回复的结果码，0为设置成功
                    if (result == 0) {
                        boolean isSuccess=false;
                        // In local mode the states are written to the DAOs right here on the
                        // handler's thread; success means at least one of the two writes returned
                        // true.
                        if(isLocalModel()){
                            boolean isLinkageSuc=false;
                            boolean isRelatSuc=false;
                            if(linkageDeviceBean!=null){
                                isLinkageSuc=linkageDeviceDao.updateTempState(linkAbnormal,linkageDeviceBean);
                            }
                            if(relaDevices!=null){
                                isRelatSuc=relaDevicesDao.updateDeviceAbnormalState(relaDevices,relAbnormal);
                            }
                            isSuccess=isLinkageSuc||isRelatSuc;
                        }else {
                            // The server call is waited for off the UI thread. Its result comes
                            // back to this handler as WHAT_ABNORMAL_SERVER_STATE.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Message message=handler.obtainMessage();
                                    // updateDateToServer blocks on its Future, so it runs on this
                                    // extra thread and only its boolean result, as 1 or 0, is sent
                                    // back.
                                    message.arg1=updateDateToServer(relaDevices,linkageDeviceBean,relAbnormal,linkAbnormal,mDevice)?1:0;
                                    message.what=WHAT_ABNORMAL_SERVER_STATE;
                                    handler.sendMessage(message);
                                }
                            }).start();
                            // Leaves the switch early so that no toast is shown yet; the result
                            // toast comes from the WHAT_ABNORMAL_SERVER_STATE case.
                            break;
                        }

                        if(isSuccess){
                            ToastUtils.show("默认状态参数配置成功");
                            // Posts the string event "关联联动" so EventBus subscribers can refresh
                            // after a successful change.
                            EventBus.getDefault().post("关联联动");
                        }else {
                            ToastUtils.show("默认状态参数配置失败");
                        }

                    }else {
                        ToastUtils.show("与设备进行交互，返回值错误");
                    }
                    break;
                // Second step of the remote path: arg1 is 1 only when the server accepted the
                // change and a local write succeeded.
                case WHAT_ABNORMAL_SERVER_STATE:
                    if(msg.arg1==1){
                        ToastUtils.show("默认状态参数配置成功");
                        EventBus.getDefault().post("关联联动");
                    }else {
                        ToastUtils.show("默认状态参数配置失败");
                    }
                    break;

            }
        }
    };

    @Override
    public void update(String topic, DevcieMessageBody me) {
        if(!StringUtils.isEmptyOrNull(subscribeTheme)){
            if(subscribeTheme.equals(topic)){
                String  messageType=me.getMessageType();
                if(messageType.equals("0")){
                    String cmdID1=me.getCmdID1();
                    String cmdID2=me.getCmdID2();
                    // The key is set only by a confirm click and is not cleared afterwards, so
                    // before the first command every reply is ignored.
                    if(!StringUtils.isEmptyOrNull(cmdID1_cmdID2_Abnormal)){
                        if(cmdID1_cmdID2_Abnormal.equals(cmdID1+""+cmdID2)){
                            int resultCode=Integer.valueOf(me.getResultCode());
                            Message message=handler.obtainMessage();
                            message.arg1=resultCode;
                            message.what=WHAT_ABNORMAL_SETTING_STATE;
                            handler.sendMessage(message);
                        }
                    }
                }
            }
        }

    }


}
