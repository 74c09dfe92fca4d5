/*
 * Lets a user try air-conditioner infrared codes through a linked sender device, step through or
 * auto-scan candidate codes, and confirm one. processLogic reads the device, the current code and
 * the candidate list from the Intent extras. It then looks up the sender (colDevice) through the
 * stored InfraredMatching record and builds MQTT topic strings for both devices. onClick derives a
 * command from redCode with AirCompareMatchUtils and publishes it, and the confirm button sends a
 * match-code edit through CommandHexSpliceUtils. Device replies reach update() through the MQTT
 * observer and are posted to the handler, which on success saves the match on the server and
 * locally via threadPool, then opens the next screen. typeIndex, redCode, currentPYinItem and
 * suspendBoolean are shared by the UI thread, the scheduler thread and the observer callback.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvetro.smartfanmi.DeviceOperation.AirConditionerOperation;
import com.velvetro.smartfanmi.Esp8266.bean.ActivityManager;
import com.velvetro.smartfanmi.EventBusBean.EventOutTime;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.bean.AdapterPYinItem;
import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.InfraredMatching;
import com.velvetro.smartfanmi.bean.InfraredTvRemote;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.InfraredMatchingDao;
import com.velvetro.smartfanmi.db.RelaDevicesDao;
import com.velvetro.smartfanmi.db.TVRemoteDao;
import com.velvetro.smartfanmi.listener.IDeviceInfomationObserver;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.net.InfraredNet;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.utils.AirCompareMatchUtils;
import com.velvetro.smartfanmi.utils.JsonTools;
import com.velvetro.smartfanmi.utils.RadomNumberUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class AirRemoteControlActivity extends BaseActivity implements IDeviceInfomationObserver{
    /**
     * Air-conditioner being controlled, read from the "device" extra in processLogic; the handler
     * and onClick dereference it without a null check.
     */
    private Device airDevice;
    /**
     * Sender device resolved in processLogic from the stored match record's infrared-device id,
     * for models "1", "2" and "6" only; while it is null, onClick builds commands but sends none.
     */
    private Device colDevice;
    private RelaDevicesDao relaDevicesDao;
    private InfraredMatchingDao infraredMatchingDao;
    private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;
    private AirConditionerOperation airConditionerOperation;
    /**
     * Hex infrared code under test. It starts from the "code" extra and is replaced when the user
     * steps through candidates or the auto-match loop advances.
     */
    private String redCode;
    private MqttClient mqttClient;
    private String userId;//用户ID
    /**
     * "app/<mac>" topic of airDevice, used for match-code edits and the power query in getPower.
     */
    private String publishTheme;
    private Integer homeid;
    private AppContext appContext;
    private String subscribeServerTheme;
    private String redindex;
    /**
     * "app/<mac>" topic of colDevice; sendStudyRedCommand publishes every direct infrared command
     * here.
     */
    private String colpublishTheme;
    private String colsubscribeTheme;
    private String colsubscribeServerTheme;
    private SystemBarTintManager tintManager;
    /**
     * "device/<mac>" topic of airDevice; update() compares incoming topics against it to pick
     * which replies to handle.
     */
    private String subscribeTheme;
    /**
     * Cached pool for blocking server posts and the timeout wait; it is shut down and nulled in
     * onDestroy.
     */
    private ExecutorService threadPool;
    TVRemoteDao tvRemoteDao;

    /**
     * Handler message codes. 1 and 2 are learning success and failure, 35 carries a match reply
     * built in update().
     */
    private static final int OUT_TIME = 3;
    private static final int NO_RELDEVICE_INDEX = 0;
    private int index;
    private DeviceDao deviceDao;
    private TextView textViewFourNo;
    private TextView textViewFourYes;
    private TextView textViewPower;
    private TextView textViewTempSub;
    private TextView textViewTempAdd;
    private TextView textViewMode;
    private TextView text_air_AutoMatching;
    private TextView mTextViewTemp;
    private TextView mTextViewModeAuto;
    private TextView mTextViewModeCool;
    private TextView mTextViewModeDrying;
    private TextView mTextViewModeWind;
    private TextView mTextViewModeWarm;
    private TextView mTextViewRate;
    private TextView mTextViewDir;
    /**
     * Current set-point shown on screen; onClick clamps it to the range 19..32.
     */
    private Integer tempValue = 19;
    /**
     * Power toggle state: 1 makes the next power tap send "开启", 0 makes it send "待机".
     */
    private Integer onOrOff = 1;
    private TextView tv_air_remoteControl_title;
    /**
     * Candidate codes from the "typeNameList" extra. processLogic replaces it with that extra,
     * which may be null.
     */
    ArrayList<AdapterPYinItem> typeNameList = new ArrayList<>();
    /**
     * Position of the current candidate in typeNameList, shared by onClick, the handler title text
     * and the auto-match loop.
     */
    private int typeIndex = 0;
    AdapterPYinItem currentPYinItem;
    private String py;
    private ProgressDialog showAutoMatchingMsgProgressDialog;
    private static final int CHANG_MSG = 5;
    private static final int DEVICE_POWER = 4;
    private AlertDialog showAutoMatchingMsgDialog;
    /**
     * Two-thread scheduler that runs the auto-match loop started in startSyncThreadAutoMatching.
     */
    private ScheduledExecutorService scheduler;
    /**
     * outTime posts OUT_TIME unless this is true when its wait ends.
     */
    private boolean isReceiveDeviceMessage = false;
    /**
     * Gate for the auto-match loop. While it is false, scheduled ticks do nothing, but the
     * periodic task stays registered and resumes once the flag is set to true again.
     */
    private boolean suspendBoolean = true;
    /**
     * Threshold for "19" current readings in update(); a value above 20 while the loop runs counts
     * as the device reacting.
     */
    private int currentPower = 20;
private ImageView iv_backward;

//    空调红外控制界面
    private Handler handler = new Handler(){
        // Runs on the main thread and turns worker and observer results into UI actions, chosen by
        // msg.what.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case NO_RELDEVICE_INDEX:
                    ToastUtils.show("当前设备没有关联，请关联红外设备");
                    Bundle bundle2 = new Bundle();
                    pushActivity(HomeActivity.class, bundle2);
                    break;
                // Learning saved: clear the activities registered with ActivityManager (this one
                // was added in getDataAgain), then open UniversalControllerActivity for model "8"
                // or AirConditionerActivity for any other model.
                case 1:
                    bLedThread = true;
                    closeProgressDialog();
                    ToastUtils.show("红外学习成功!");
                    ActivityManager.removeAll();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("device", airDevice);
                    if (airDevice.getPidModel().equals("8")) {
                        Intent intent = new Intent(AirRemoteControlActivity.this, UniversalControllerActivity.class);
                        intent.putExtra("device", airDevice);
                        startActivity(intent);
                    }else {
                        pushActivity(AirConditionerActivity.class, bundle);
                    }
                    break;
                case 2:
                    bLedThread = true;
                    closeProgressDialog();
                    ToastUtils.show("红外学习失败，请重新学习");
                    break;
                case OUT_TIME:
                    closeProgressDialog();
                    ToastUtils.show("连接超时,请重新尝试");
                    break;
                case CHANG_MSG:
                    // Shows a 1-based position. For example, 30 candidates with typeIndex 4 read
                    // "第5套"; the ternary yields typeIndex+1 in both branches.
                    tv_air_remoteControl_title.setText("共有"+(typeNameList!=null?typeNameList.size():0)+"套红外编码方案可能符合条件，当前为第"+((typeIndex!=0)?1+typeIndex:1)+"套");
                    break;
                // A power response confirmed the candidate: stop the loop and let the user confirm
                // by hand. The progress dialog exists only once auto-matching has started.
                case DEVICE_POWER:
                    suspendBoolean=false;
                    ToastUtils.show("此红外码可用，请再次手动确认");
                    if (showAutoMatchingMsgProgressDialog!=null){
                        showAutoMatchingMsgProgressDialog.dismiss();
                    }
                    break;
                // Reply to a match-code edit, posted by update() for message type "38"; arg1 holds
                // the result code and arg2 the device's sequence code.
                case 35:
                    int resultCode = msg.arg1;
                    int sequenceCode = msg.arg2;
                    // Result 6 gets its own message and stops here, before the success test.
                    if (resultCode == 6){
                        ToastUtils.show("红外匹配失败，请移动设备清除数据，重新进行红外匹配学习");
                        return;
                    }
                    // Only 0 and 13 are treated as success; any other code falls through to the
                    // failure toast at the end.
                    boolean bSuccess = ((resultCode == 0)||(resultCode == 13));
                    if (bSuccess){
                        if (redCode == null){
                            ToastUtils.show("红外匹配失败，请从新进行红外学习");
                            return;
                        }
                        // Model "8" records the code as a remote entry through tvRemoteDao,
                        // instead of through an InfraredMatching record tied to a separate sender.
                        if (airDevice.getPidModel().equals("8")){
                            if (redCode != null&&airDevice!=null&&currentPYinItem!=null){
                                // Values are copied into finals so the anonymous Runnable can read
                                // them on the pool thread; type, name and index fields use the
                                // fixed string "06".
                                final JSONObject jsonObject = new JSONObject();
                                final String userId = AirRemoteControlActivity.this.userId;//用户ID
                                final String uniqueCodel = RadomNumberUtils.generateShortUuid();//红外码ID
                                final String infraredDevice = airDevice.getDeviceId();//设备ID
                                final String infraredType="06";
                                final String brand = currentPYinItem.getName();//品牌
                                final String brandLe = currentPYinItem.getPyin();//品牌拼音
                                final String model=currentPYinItem.getName();//型号
                                final String name="06";
                                final String infraredCode=redCode;//红外码
                                final String controlType="06";
                                final String groupIndex="06";
                                final String groupFrontIndex=currentPYinItem.getPyin();
                                threadPool.execute(new Runnable() {
                                @Override
                                public void run() {
                                try {
                                    jsonObject.put("userId", userId);
                                    jsonObject.put("uniqueCodel", uniqueCodel);
                                    jsonObject.put("infraredDevice", infraredDevice);
                                    jsonObject.put("infraredType", infraredType);
                                    jsonObject.put("brand", brand);
                                    jsonObject.put("brandLe", brandLe);
                                    jsonObject.put("model", model);
                                    jsonObject.put("name", name);
                                    jsonObject.put("infraredCode", infraredCode);
                                    jsonObject.put("controlType", controlType);
                                    jsonObject.put("groupIndex", groupIndex);
                                    jsonObject.put("groupFrontIndex", groupFrontIndex);
                                    // Blocking call on the pool thread. Response type 86200 with
                                    // an "infraredId" saves the entry and posts 1 or 2 depending
                                    // on the DAO result, and 86201 posts 2. Any other type, or a
                                    // missing key, posts nothing.
                                    String jsonStr = InfraredNet.postToServerAddInfraredContraryRedCode(jsonObject);
                                    JSONObject jsonObjectReturn = new JSONObject(jsonStr);
                                    if (jsonObjectReturn.has("type")){
                                        int netType = JsonTools.getInt(jsonObjectReturn, "type");
                                        switch (netType){
                                            case 86200:
                                                {
                                                    if (jsonObjectReturn.has("infraredId")){
                                                        String infraredId = jsonObjectReturn.getString("infraredId");
                                                        InfraredTvRemote infraredTvRemote = new InfraredTvRemote();
                                                        infraredTvRemote.setPid_infraredDevice(airDevice.getDeviceId());//设备ID
                                                        infraredTvRemote.setF_PinYin(currentPYinItem.getPyin());//拼音
                                                        infraredTvRemote.setF_infraredCode(redCode);//十六进制码
                                                        infraredTvRemote.setF_brand(currentPYinItem.getName());//品牌
                                                        infraredTvRemote.setName("06");
                                                        infraredTvRemote.setRemoteType("06");
                                                        infraredTvRemote.setInfraredId(infraredId);
                                                        if (tvRemoteDao.insertOrUpdate(infraredTvRemote)){
                                                            handler.sendEmptyMessage(1);
                                                        }else {
                                                            handler.sendEmptyMessage(2);
                                                        }
                                                    }
                                                }
                                                break;
                                            case 86201:
                                                handler.sendEmptyMessage(2);
                                                break;
                                        }
                                    }
                                } catch (JSONException | XmlPullParserException | IOException e) {
                                    e.printStackTrace();
                                }
                                }
                                });
                            }
                        }else {
                            //保存设备控制指令码到本地
                            byte[] redControlCodeByte = AirCompareMatchUtils.hexToBytes(redCode);
                            // The full code bytes go into F_uniqueCode_Byte, and the segment cut
                            // out by interCeptUniqueCode goes, as text, into unique and, as bytes,
                            // into F_infraredCode_Byte.
                            String interCeptUniqueCode = AirCompareMatchUtils.interCeptUniqueCode(redCode);
                            byte[] redCodeBytes = AirCompareMatchUtils.hexToBytes(interCeptUniqueCode);
                            String sameDeviceIdMathcingCode="";
                            // An existing record for this device is updated and keeps its unique
                            // code, so the server edit targets the same entry; otherwise a new
                            // short id is generated.
                            InfraredMatching dbMathcing = infraredMatchingDao.getOnecInfraredMathcing(airDevice.getDeviceId());
                            if (dbMathcing != null){
                                sameDeviceIdMathcingCode = dbMathcing.getF_uniqueCode();
                                dbMathcing.setF_infraredCode(redCode);
                                dbMathcing.setF_infraredCode_Byte(redCodeBytes);
                                dbMathcing.setF_uniqueCode_Byte(redControlCodeByte);
                                dbMathcing.setUnique(interCeptUniqueCode);
                                // Stores the device-reported sequence code as ir_index. The
                                // confirm branch in onClick reads it back to choose matching_type
                                // 2 and the stored index.
                                dbMathcing.setIr_index(String.valueOf(sequenceCode));
                                dbMathcing.setPid_executeDevice(airDevice.getDeviceId());
                                if (colDevice != null){
                                    dbMathcing.setPid_infraredDevice(colDevice.getDeviceId());
                                }
                            }else {
                                sameDeviceIdMathcingCode = RadomNumberUtils.generateShortUuid();
                                dbMathcing = new InfraredMatching();
                                dbMathcing.setF_uniqueCode(sameDeviceIdMathcingCode);
                                dbMathcing.setF_infraredCode(redCode);
                                dbMathcing.setF_infraredCode_Byte(redCodeBytes);
                                dbMathcing.setF_uniqueCode_Byte(redControlCodeByte);
                                dbMathcing.setUnique(interCeptUniqueCode);
                                dbMathcing.setIr_index(String.valueOf(sequenceCode));
                                dbMathcing.setPid_executeDevice(airDevice.getDeviceId());
                                if (colDevice != null){
                                    dbMathcing.setPid_infraredDevice(colDevice.getDeviceId());
                                }
                            }
                            // Brand falls back from the current item, to the candidate at
                            // typeIndex, to a single space when typeIndex is out of range.
                            String brandName;
                            if (currentPYinItem!=null){
                                brandName=currentPYinItem.getName();
                            }else if (typeIndex<typeNameList.size()){
                                brandName=typeNameList.get(typeIndex).getName();
                            }else {
                                brandName=" ";
                            }
                            // The control list holds one placeholder entry whose name and code are
                            // single spaces.
                            JSONArray jsonArray = new JSONArray();
                            final JSONObject jsonObject = new JSONObject();
                            try{
                                jsonObject.put("controlName", " ");
                                jsonObject.put("controlCode", " ");
                                jsonArray.put(jsonObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            //同步到服务器
                            submitToServer_updateNameInfrared(String.valueOf(homeid),userId,brandName,redCode,sameDeviceIdMathcingCode,"6",dbMathcing,jsonArray);
                        }
                    }else {
                        ToastUtils.show("红外匹配失败，请从新进行红外学习");
                    }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // getDataAgain must run before processLogic, which uses the DAOs it creates, and
        // findViewById must run before processLogic, which sets the title view; appContext must
        // already be set for getDataAgain.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_air_remotecontrol);
        appContext = AppContext.getInstance();
        // On API 19 and later the system bars are made translucent, and SystemBarTintManager
        // paints the status bar with sys_bgcolor behind them.
        if (Build.VERSION.SDK_INT >= 19) {
            // 透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 透明导航栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setNavigationBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.sys_bgcolor);
        getDataAgain();
        findViewById();
        processLogic();
        loadViewLayout();
    }

    /**
     * Marks a pending wait and shows the progress dialog with tag "7", the same tag onEventOutTime
     * checks; handler cases 1 and 2 reset bLedThread and close the dialog.
     */
    public void UnledOverTimeThread(){
        bLedThread = false;
        showProgressDialog("等待设备回复...",bLedThread,airDevice,"7");
    }

    @Override
    protected void setListener() {
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        String command=null;
        switch (v.getId()) {
            case R.id.iv_backward:
                finish();
                break;
            case R.id.text_air_power:
                command = sendPowerOnOff(redCode);
                break;
            // Lowering from 19 gives 18, which is clamped back to 19, so the command is still
            // built with 19; raising works the same way at 32.
            case R.id.text_air_tempsub://温度--
                tempValue--;
                if (tempValue<19){
                    tempValue=19;
                    mTextViewTemp.setText("19");
                }else {
                    mTextViewTemp.setText(String.valueOf(tempValue));
                }
                command = AirCompareMatchUtils.subRedCommand(redCode,"温度减",tempValue);
                break;
            case R.id.text_air_tempadd:
                tempValue++;
                if (tempValue>32){
                    tempValue=32;
                    mTextViewTemp.setText("32");
                }else {
                    mTextViewTemp.setText(String.valueOf(tempValue));
                }
                command = AirCompareMatchUtils.subRedCommand(redCode,"温度加",tempValue);
                break;
            case R.id.text_air_mode:
                command = AirCompareMatchUtils.subRedCommand(redCode,"风级_自动");
                break;
            // The first tap creates the progress dialog and schedules the loop. Later taps only
            // set suspendBoolean and reshow the dialog, because the periodic task is still
            // scheduled and picks up at typeIndex.
            case R.id.text_air_AutoMatching:
                // 自动匹配
                if (typeNameList == null){
                    break;
                }
                suspendBoolean = true;
                if (typeIndex>=typeNameList.size()){
                    typeIndex=0;
                }
                if (showAutoMatchingMsgProgressDialog==null){
                    setShowAutoMatching(typeNameList, typeIndex);
                }else {
                    showAutoMatchingMsgProgressDialog.show();
                }
                break;
            // In "其他类型" mode this steps to the next candidate and wraps, for example index 2 of 3
            // becomes 0. It updates redCode and the title but sends nothing; in other modes it
            // closes the screen.
            case R.id.text_four_no:
                if (py!=null&&py.equals("其他类型")){
                    typeIndex++;
                    if (typeIndex>=typeNameList.size()){
                        typeIndex=0;
                    }
                    currentPYinItem = typeNameList.get(typeIndex);
                    redCode = currentPYinItem.getmCode();
                    tv_air_remoteControl_title.setText("共有"+(typeNameList!=null?typeNameList.size():0)+"套红外编码方案可能符合条件，当前为第"+((typeIndex!=0)?1+typeIndex:1)+"套");
                }else {
                    finish();
                }
                break;
            case R.id.text_four_yes:
                // A home id of "-1" stores a local record with code "-1" for this device and
                // publishes nothing.
                if (airDevice.getHomeId().equals("-1")){
                    ToastUtils.show("匹配成功");
                    InfraredMatching inf = new InfraredMatching();
                    inf.setPid_executeDevice(airDevice.getDeviceId());
                    inf.setF_infraredCode("-1");
                    infraredMatchingDao.insertOnceInfraredMathcing(inf);
                }else {
                    if (redCode != null){
                        // Defaults mean a new match (type 1, index 0). A stored nonzero ir_index,
                        // for example "5", switches to type 2 with index 5.
                        Integer ir_Index = 0;
                        Integer matching_type = 1;
                        InfraredMatching infraredMatching = infraredMatchingDao.getOnecInfraredMathcing(airDevice.getDeviceId());
                        if (infraredMatching!=null){
                            String ir_index = infraredMatching.getIr_index();
                            if (!StringUtils.isEmptyOrNull(ir_index)&&!ir_index.equals("0")){
                                ir_Index = Integer.valueOf(ir_index);
                                matching_type=2;
                            }
                        }
                        String interCeptNumberLine = AirCompareMatchUtils.interCeptNumberLine(redCode);
                        // The hex segment from interCeptNumberLine is converted to bytes and read
                        // as a short, which goes out as the numberLine argument.
                        Short numberLine=ByteUtil.getShort(ByteUtil.hexStringToBytes(interCeptNumberLine));
                        final String interCeptUniqueCodeData = AirCompareMatchUtils.interCeptUniqueCodeData(redCode);
                        // Timestamp in whole minutes since the epoch, cast to int; getPower and
                        // sendStudyRedCommand build it the same way.
                        Integer timeMillis=(int)((System.currentTimeMillis()/1000)/60);
                        Short sequenceNumber = 0X0001;
                        // The wait dialog is shown before publishing, so a reply (case 35 then 1
                        // or 2) or the "7" timeout event can close it.
                        UnledOverTimeThread();
                        // 按设备型号发送匹配码
                        switch (airDevice.getPidModel()){
                            case "1":
                            case "2":
                                if (colDevice!=null){
                                    CommandHexSpliceUtils.command_IrMatchCodeEdit(mqttClient,publishTheme, airDevice,colDevice,userId,timeMillis,
                                            sequenceNumber, (byte) 0,
                                            homeid, matching_type, StaticConfig.CONTENT_IRTYPE_AIRCONDITIONER,
                                            ir_Index,numberLine,interCeptUniqueCodeData,
                                            StaticConfig.CONTENT_CODELENGTH_AIRCONDITIONER);
                                }
                                break;
                            case "6":
                                if (colDevice!=null){
                                CommandHexSpliceUtils.command_IrMatchCodeEdit(mqttClient,publishTheme, airDevice,colDevice,userId,timeMillis,
                                            sequenceNumber, (byte) 0,
                                            homeid, StaticConfig.CONTENT_RELATE_ADD, StaticConfig.CONTENT_IRTYPE_AIRCONDITIONER,
                                            StaticConfig.CONTENT_IRSERIALCODE_ADD,numberLine,interCeptUniqueCodeData,
                                            StaticConfig.CONTENT_CODELENGTH_AIRCONDITIONER);
                                }
                                break;
                            case "8":
                                CommandHexSpliceUtils.command_IrMatchCodeEdit(mqttClient,publishTheme, airDevice,airDevice,userId,timeMillis,
                                        sequenceNumber, (byte) 0,
                                        homeid, StaticConfig.CONTENT_RELATE_ADD, StaticConfig.CONTENT_IRTYPE_AIRCONDITIONER,
                                        StaticConfig.CONTENT_IRSERIALCODE_ADD, numberLine,interCeptUniqueCodeData,
                                        StaticConfig.CONTENT_CODELENGTH_AIRCONDITIONER);
                                break;
                        }
                    }else {
                        ToastUtils.show("请从新获取红外码！");
                        return;
                    }
                }
                break;
            default:
                command = redCode;
                break;
        }
        // Buttons that act directly leave command null, so this send covers only power,
        // temperature, mode and unknown view ids.
        if (colDevice != null&&command!=null){
            sendStudyRedCommand(colDevice,command);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes directly and returns without calling super.
        if (keyCode == event.KEYCODE_BACK){
            finish();
            return false;
         }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (mqttReceiveDeviceInformationService != null&&appContext!=null){
            mqttReceiveDeviceInformationService.addOberver(this);
        }else if (appContext!=null) {
            mqttReceiveDeviceInformationService = appContext.getMqttReceiveDeviceInformationService();
            mqttReceiveDeviceInformationService.addOberver(this);
        }
    }
    @Override
    protected void findViewById() {
        iv_backward = (ImageView) findViewById(R.id.iv_backward);
        tv_air_remoteControl_title = (TextView) findViewById(R.id.tv_air_remoteControl_title);
        mTextViewModeAuto = (TextView) findViewById(R.id.text_air_mode_auto);
        mTextViewModeCool = (TextView) findViewById(R.id.text_air_mode_cool);
        mTextViewModeDrying = (TextView) findViewById(R.id.text_air_mode_drying);
        mTextViewModeWind = (TextView) findViewById(R.id.text_air_mode_wind);
        mTextViewModeWarm = (TextView) findViewById(R.id.text_air_mode_warm);
        mTextViewRate = (TextView) findViewById(R.id.text_air_rate);
        mTextViewDir = (TextView) findViewById(R.id.text_air_dir);
        mTextViewTemp = (TextView) findViewById(R.id.text_air_temp);
        Typeface mtypeface = Typeface.createFromAsset(getAssets(), "fonts/Clockopia.ttf");
        mTextViewTemp.setTypeface(mtypeface);
        mTextViewTemp.setText(String.valueOf(tempValue));
        textViewPower = (TextView) findViewById(R.id.text_air_power);
        textViewPower.setOnClickListener(this);
        textViewPower.setBackgroundResource(R.drawable.ic_power_selector);
        textViewTempSub = (TextView) findViewById(R.id.text_air_tempsub);
        textViewTempSub.setOnClickListener(this);
        textViewTempSub.setBackgroundResource(R.drawable.ic_button_cast_selector);
        textViewTempAdd = (TextView) findViewById(R.id.text_air_tempadd);
        textViewTempAdd.setOnClickListener(this);
        textViewTempAdd.setBackgroundResource(R.drawable.ic_button_cast_selector);
        textViewMode = (TextView) findViewById(R.id.text_air_mode);
        textViewMode.setOnClickListener(this);
        textViewMode.setBackgroundResource(R.drawable.ic_button_cast_selector);
        text_air_AutoMatching = (TextView) findViewById(R.id.text_air_AutoMatching);
        text_air_AutoMatching.setOnClickListener(this);
        text_air_AutoMatching.setBackgroundResource(R.drawable.ic_button_cast_selector);
        textViewFourNo = (TextView) findViewById(R.id.text_four_no);
        textViewFourNo.setOnClickListener(this);
        textViewFourNo.setText(R.string.str_no_back);
        textViewFourNo.setBackgroundResource(R.drawable.ic_button_cast_selector);
        textViewFourYes = (TextView) findViewById(R.id.text_four_yes);
        textViewFourYes.setOnClickListener(this);
        textViewFourYes.setBackgroundResource(R.drawable.ic_button_cast_selector);
        iv_backward.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        airDevice = (Device) bundle.getSerializable("device");
        redCode = bundle.getString("code");
        index = bundle.getInt("index");
        typeNameList = bundle.getParcelableArrayList("typeNameList");
        currentPYinItem = bundle.getParcelable("currentItem");
        py = bundle.getString("py");
        if (typeNameList!=null){
            // The scan does not stop at the first hit, so the last entry matching redCode wins.
            // For example, codes [A, B, A] with redCode A give typeIndex 2.
            for (int i = 0; i < typeNameList.size(); i++) {
                if (typeNameList.get(i).getmCode().equals(redCode)){
                    typeIndex=i;
                }
            }
        }
        // The candidate counter is shown only in "其他类型" mode; otherwise the title view is hidden.
        if (py!=null&&py.equals("其他类型")){
            tv_air_remoteControl_title.setText("共有"+(typeNameList!=null?typeNameList.size():0)+"套红外编码方案可能符合条件，当前为第"+(typeIndex+1)+"套");
        }else {
            tv_air_remoteControl_title.setVisibility(View.GONE);
        }
        if (typeNameList!=null){
            // The prompt opens only for more than 20 candidates; see showAutoMatchingMsg.
            showAutoMatchingMsg(typeNameList);
        }
        if (airDevice != null){
            final RelaDevices devices = relaDevicesDao.searchOneMDevicePurpose(airDevice.getDeviceId());
            if (devices != null){
                redindex = devices.getcDevIndex();
            }else {
                if (colDevice != null){
                    splicingThemeCol(colDevice.getmMacId());
                }
            }
            // Models "1", "2" and "6" find their sender through the stored match record and build
            // its topics; other models keep colDevice null.
            if (airDevice.getPidModel().equals("1")||airDevice.getPidModel().equals("2")||airDevice.getPidModel().equals("6")){
                InfraredMatching infraredMatching = infraredMatchingDao.getOnecInfraredMathcing(airDevice.getDeviceId());
                if (infraredMatching != null){
                    colDevice = deviceDao.searchDevice(infraredMatching.getPid_infraredDevice());
                    if (colDevice != null){
                        splicingThemeCol(colDevice.getmMacId());
                    }
                }
            }
            splicingTheme(airDevice.getmMacId());
        }
    }

    @Override
    protected void getDataAgain() {
        ActivityManager.getInstance().addActivity(this);
        airConditionerOperation = AirConditionerOperation.getInstance();
        infraredMatchingDao = new InfraredMatchingDao(appContext);
        relaDevicesDao = new RelaDevicesDao(appContext);
        deviceDao = new DeviceDao(appContext);
        tvRemoteDao = new TVRemoteDao(appContext);
        String uuid = SharePrefUtil.getString(this, "uuId", "-1");
        mqttClient = appContext.getMqttClient(uuid);
        userId = SharePrefUtil.getString(AirRemoteControlActivity.this,"userId",null);
        homeid = Integer.valueOf(AppContext.getInstance().getHomeId());
        threadPool = Executors.newCachedThreadPool();
        scheduler = Executors.newScheduledThreadPool(2);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (threadPool != null){
            threadPool.shutdown();
            threadPool = null;
        }
        if (scheduler!=null){
            scheduler.shutdown();
            scheduler=null;
        }
        if (showAutoMatchingMsgDialog!=null){
            showAutoMatchingMsgDialog.dismiss();
            showAutoMatchingMsgDialog = null;
        }
    }

    @Override
    protected void loadViewLayout() {
    }

    /**
     * Publishes the raw infrared code to colpublishTheme with sequence 1 and flag 0; currentDevice
     * is only passed through as the target device.
     */
    private void sendStudyRedCommand(Device currentDevice, String redControlCode){
        Integer mMillis=(int)((System.currentTimeMillis()/1000)/60);
        CommandHexSpliceUtils.command_IrDirectConnect(mqttClient,colpublishTheme,currentDevice,userId,
                mMillis,
                (short) 1,
                (byte) 0,
                homeid,
                redControlCode);
    }

    /**
     * For example, mac "AB12" gives "app/AB12" to publish to, "device/AB12" for replies and
     * "server/AB12".
     */
    private void splicingThemeCol(String macid){
        colpublishTheme = "app/"+macid;
        colsubscribeTheme = "device/"+macid;
        colsubscribeServerTheme = "server/"+macid;
    }

    private void splicingTheme(String macid){
            publishTheme = "app/"+macid;
            subscribeTheme = "device/"+macid;
            subscribeServerTheme = "server/"+macid;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mqttReceiveDeviceInformationService != null){
            mqttReceiveDeviceInformationService.deleteOberver(this);
            mqttReceiveDeviceInformationService = null;
        }
    }

    /**
     * Waits 5 seconds on a pool thread and posts OUT_TIME unless isReceiveDeviceMessage was set;
     * an interrupt takes the same path.
     */
    private void outTime(){
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
            try {
                Thread.sleep(5*1000);
                if (!isReceiveDeviceMessage){
                    handler.sendEmptyMessage(OUT_TIME);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
                if (!isReceiveDeviceMessage){
                    handler.sendEmptyMessage(OUT_TIME);
                }
            }
            }
        });
    }

    /**
     * Sends the edited match to the server on the pool thread, with matchIndex taken from the
     * record's ir_index. 83706 saves the record and posts 1 or 2 from the insert result, and 83707
     * posts 2. Other types and exceptions post nothing.
     */
    private void submitToServer_updateNameInfrared(final String houseId, final String userId, final String brand, final String infraredCode, final String uniqueCode, final String type, final InfraredMatching infraredMatching, final JSONArray control){
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                try{
                    jsonObject.put("houseId", houseId);
                    jsonObject.put("userId", userId);
                    jsonObject.put("brand", brand);
                    jsonObject.put("infraredCode", infraredCode);
                    jsonObject.put("uniqueCode", uniqueCode);
                    jsonObject.put("type", type);
                    jsonObject.put("matchIndex", infraredMatching.getIr_index());
                    jsonObject.put("control", control);
                    String jsonStr = InfraredNet.EditInfrared(jsonObject);
                    JSONObject jsonObjectReturn = new JSONObject(jsonStr);
                    if (jsonObjectReturn.has("type")){
                        int netType = JsonTools.getInt(jsonObjectReturn, "type");
                        switch (netType){
                            case 83706:
                                // Replaces the intercepted segment set in the handler with the
                                // record's unique id before the local insert.
                                infraredMatching.setUnique(uniqueCode);
                                if (infraredMatchingDao.insertOnceInfraredMathcing(infraredMatching)){
                                    handler.sendEmptyMessage(1);
                                }else {
                                    handler.sendEmptyMessage(2);
                                }
                                break;
                            case 83707:
                                handler.sendEmptyMessage(2);
                                break;
                        }
                    }
                } catch (JSONException | XmlPullParserException | IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //添加订阅者
    @Subscribe(sticky = true,threadMode= ThreadMode.MAIN)
    //方法一定要声明为public
    public void onEventOutTime(EventOutTime eventOutTime){
        // Sticky EventBus event delivered on the main thread; device tag "7", the tag
        // UnledOverTimeThread uses, is reported as failure through handler case 2.
        final String device = eventOutTime.getDevice();
        if (eventOutTime!=null&&eventOutTime.getDevice()!=null&&device.equals("7")){
            handler.sendEmptyMessage(2);
        }
    }

    @Override
    public void update(String nStringTheme, DevcieMessageBody devcieMessageBody) {
        if (subscribeTheme!=null&&subscribeTheme.equals(nStringTheme)){
            String messageType = devcieMessageBody.getMessageType();
            if (messageType !=null){
                switch (messageType){
                    case "38":
                        int resultCode = Integer.parseInt(devcieMessageBody.getResultCode());
                        int sequenceCode = devcieMessageBody.getSequenceCode();
                        //发送handler进行处理
                        Message msg = handler.obtainMessage();
                        msg.what = 35;
                        msg.arg1=resultCode;
                        msg.arg2=sequenceCode;
                        handler.sendMessage(msg);
                        break;
                    case "19":
                        int current = Integer.parseInt(devcieMessageBody.getCurrent());
                        Message message = handler.obtainMessage();
                        // Only while the loop is active: current 35 posts DEVICE_POWER, while 15,
                        // or any reading after a pause, is ignored.
                        if (current>currentPower&&suspendBoolean){
                            message.what=DEVICE_POWER;
                            handler.sendMessage(message);
                        }

                        break;
                }
            }
        }
        if (colsubscribeTheme != null&&colsubscribeTheme.equals(nStringTheme)){
            String messageType = devcieMessageBody.getMessageType();
            if (messageType != null) {
                switch (messageType){
                    case "38":
                        int resultCode = Integer.parseInt(devcieMessageBody.getResultCode());
                        int sequenceCode = devcieMessageBody.getSequenceCode();
                        //发送handler进行处理
                        Message msg = handler.obtainMessage();
                        msg.what = 35;
                        msg.arg1=resultCode;
                        msg.arg2=sequenceCode;
                        handler.sendMessage(msg);
                        break;
                }
            }
        }
    }

    /**
     * For example, 21 candidates open the dialog and 20 do not. It can be closed only by its
     * buttons, and "启用" starts auto-matching from typeIndex as it is at click time.
     */
    private void showAutoMatchingMsg(final ArrayList<AdapterPYinItem> typeNameList){
        if (typeNameList.size()>20){
            String msg = "共有"+typeNameList.size()+"套红外编码方案可能符合条件，是否启用自动匹配";
            showAutoMatchingMsgDialog = new AlertDialog.Builder(this).setIcon(R.mipmap.appicon_hdpi)
                    .setTitle("自动匹配功能")
                    .setMessage(msg)
                    .setPositiveButton("启用", new DialogInterface.OnClickListener() {// 设置确定按钮
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            setShowAutoMatching(typeNameList,typeIndex);
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {// 设置取消按钮
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create();
            showAutoMatchingMsgDialog.setCancelable(false);
            // 点击对话框外部不可取消
            showAutoMatchingMsgDialog.setCanceledOnTouchOutside(false);
            // 将对话框显示出来
            showAutoMatchingMsgDialog.show();
        }
    }

    /**
     * Each call schedules another periodic task, so onClick calls this only while no progress
     * dialog exists.
     */
    private void setShowAutoMatching(final ArrayList<AdapterPYinItem> typeNameList, final int typeIndex){
        showLoading(typeNameList.size(),typeIndex);
        startSyncThreadAutoMatching(typeNameList);
    }

    /**
     * Fixed-rate executions never overlap, so the 4-second sleep makes each candidate take about 4
     * seconds despite the 3-second period. A tick with suspendBoolean false or an out-of-range
     * index does nothing.
     */
    private void startSyncThreadAutoMatching(final ArrayList<AdapterPYinItem> typeNameList){
        scheduler.scheduleAtFixedRate(new Runnable() {

            @Override
            public void run() {
                if (typeIndex<typeNameList.size()&&suspendBoolean) {
                    try {
                        currentPYinItem = typeNameList.get(typeIndex);
                        // The candidate becomes current in the fields shared with onClick and the
                        // handler.
                        redCode = currentPYinItem.getmCode();
                        // Every candidate is tested with the "开启" command.
                        String command = AirCompareMatchUtils.subRedCommand(redCode,"开启");
                        sendStudyRedCommand(colDevice, command);
                        Thread.sleep(4 * 1000);
                        // Asks airDevice for its status; a "19" reply reaches update(), which may
                        // stop the loop through DEVICE_POWER.
                        getPower();
                        int state = typeIndex+1;
                        showAutoMatchingMsgProgressDialog.setProgress(state);
                        typeIndex++;
                        // After the last candidate, for example the 25th of 25, the loop pauses,
                        // resets to the first candidate and clears the progress bar.
                        if (typeIndex == typeNameList.size()) {
                            showAutoMatchingMsgProgressDialog.dismiss();
                            suspendBoolean=false;//完全执行一次，暂停
                            typeIndex=0;
                            redCode = typeNameList.get(typeIndex).getmCode();
                            showAutoMatchingMsgProgressDialog.setProgress(0);
                        }
                        // The title refresh is posted to the handler so it runs on the main
                        // thread.
                        handler.sendEmptyMessage(CHANG_MSG);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        },0,3000, TimeUnit.MILLISECONDS);
    }

    /**
     * Sends a task-sync request with flag 1 to airDevice's topic, and only while the MQTT client
     * is connected; otherwise nothing is sent.
     */
    private void getPower(){
        Integer mMillis=(int)((System.currentTimeMillis()/1000)/60);
        if (mqttClient.isConnected()){
            CommandHexSpliceUtils.command_TASKSYNCHRO(mqttClient,publishTheme,airDevice,userId,mMillis,(short) 1
                    ,(byte) 0,
                    homeid,
                    (byte) 1);
        }
    }

    /**
     * Alternates on each call: with onOrOff 1 it builds "开启" and sets 0, and the next call builds
     * "待机" and sets 1 again.
     */
    private String sendPowerOnOff(String code){
        String command;
        if (onOrOff == 1){
            command = AirCompareMatchUtils.subRedCommand(code,"开启");
            onOrOff = 0;
        }else {
            command = AirCompareMatchUtils.subRedCommand(code,"待机");
            onOrOff = 1;
        }
        return command;
    }
    /**
     * Horizontal bar with max = candidate count, starting at the current index. "进行手动操作" pauses
     * the loop and cancels the dialog, and a later auto-match tap reshows the same dialog.
     */
    private void showLoading(int total,int index) {
        showAutoMatchingMsgProgressDialog = new ProgressDialog(this);
        showAutoMatchingMsgProgressDialog.setProgress(index);
        showAutoMatchingMsgProgressDialog.setTitle("自动匹配中...");
        showAutoMatchingMsgProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        showAutoMatchingMsgProgressDialog.setMax(total);
        // 设置ProgressDialog 的一个Button
        showAutoMatchingMsgProgressDialog.setButton(ProgressDialog.BUTTON_NEGATIVE, "进行手动操作",new DialogInterface.OnClickListener() {
            // 设置ProgressDialog 的停止按钮和响应事件
            @Override
            public void onClick(DialogInterface dialog, int which) {
                suspendBoolean=false;
                dialog.cancel();
            }
        });

        showAutoMatchingMsgProgressDialog.show();
    }
}
