/*
 * Lists devices for a scene, lets the user give each one an on/off, temperature or humidity
 * setting, then saves the choices locally or sends them to a server. onCreate reads Intent extras,
 * binds views, then loadViewLayout builds the DAOs, sets the title and calls processLogic, which
 * fills deviceList by the "click" extra and creates the adapter. setListener runs last because it
 * wires item clicks only when that adapter exists. Each item dialog stores a SenceDevice in
 * switchDeviceList, one per device id. Confirm either starts a background task that reports
 * through the handler, or, when homeId is "-1", writes straight to the local tables.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.DevicePurpose;
import com.velvetro.smartfanmi.bean.FamiRoom;
import com.velvetro.smartfanmi.bean.PresetSceneStyle;
import com.velvetro.smartfanmi.bean.SceneStyle;
import com.velvetro.smartfanmi.bean.SenceDevice;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.DevicePurposeDao;
import com.velvetro.smartfanmi.db.FamiRoomDao;
import com.velvetro.smartfanmi.db.PresetSceneStyleDao;
import com.velvetro.smartfanmi.db.RelaDevicesDao;
import com.velvetro.smartfanmi.db.SceneDeviceDao;
import com.velvetro.smartfanmi.db.SceneStyleDao;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.net.LoginNet;
import com.velvetro.smartfanmi.ui.adapter.SceneDeviceShowAdapter;
import com.velvetro.smartfanmi.utils.JsonTools;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.widget.DataInitDialog;
import com.umeng.socialize.utils.DeviceConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 显示设备列表
 */

public class DeviceShowListActivity extends BaseActivity {
    /**
     * Log tag for every Log.i call in this activity, including those in the background tasks.
     */
    private static final String TAG = DeviceShowListActivity.class.getName();
    private ListView lv_device;
    private SceneDeviceShowAdapter sceneDeviceAdapter;
    private ImageView back;   //返回按钮
    private Button confirm;//确认按钮
    private String roomId;//房间id
    private List<Device> deviceList;//设备类
    private String homeId;//房子id
    private DeviceDao deviceDao;//设备表
    private SceneDeviceDao sceneDeviceDao; //场景设备表
    private SceneStyleDao sceneStyleDao;//场景表
    private String roomName;//房间名称
    private String deviceId;
    private String deviceSId;
    private TextView title_name;
    private String sceneId;
    /**
     * "1" lists home devices whose purpose name is one of six known names, "2" lists every
     * category "1" device in roomId, "0" lists the devices already stored for sceneId; any other
     * value leaves deviceList empty.
     */
    private String clickState;             //判断是显示房间设备还是全宅设备
    /**
     * Label of the last temperature choice, shared by all temperature devices; it preselects the
     * matching row the next time any temperature dialog opens.
     */
    private String tempValue;
    private List<SenceDevice> sceneDeviceList;   //场景设备列表
    /**
     * The dialogs replace an entry whose device id matches before adding, so this list holds at
     * most one entry per device; onClick and both tasks read it as the user's selection.
     */
    private List<SenceDevice> switchDeviceList;  //选择的设备
    private DevicePurposeDao purposeDao;
    /**
     * Label of the last humidity choice, shared by all humidity devices and used to preselect the
     * next humidity dialog.
     */
    private String humValue;
    private DevicePurposeDao devicePurposeDao;
    private FamiRoomDao roomDao;
    /**
     * Index of the last on/off choice (0 or 1), passed as the preselected row of the next on/off
     * dialog for any device.
     */
    private int onValue = 0;
    private PresetSceneStyleDao presetSceneStyleDao;
    private String presetSceneIdFromSceneManger;
    /**
     * Only its null check matters: null in local mode means update an existing scene, non-null
     * means insert a new one.
     */
    private String currentSceneMark=null;
    private SceneStyle sceneStyle;
    private String userId;
    private String everyRoomId;
    /**
     * Raw server reply, written by whichever task ran last and returned from doInBackground.
     */
    private String result=null;
    private Dialog sendCommandDialog;
    private SenceDevice senceDevice;
    /**
     * Response type parsed by SceneDeviceEdidTask; AddSceneTask uses its own local variable
     * instead.
     */
    private int type;
    /**
     * EDIT_* and ADD_* are posted from the background tasks; VIR_* codes are posted from onClick
     * on the main thread for the local-only path.
     */
    private static final int EDIT_SUCCESS = 0;
    private static final int EDIT_FAILED = 1;
    private static final int VIR_SCENE_EDIT_SUCCESS = 2;
    private static final int VIR_SCENE_EDIT_FAILED = 3;
    private static final int NO_CHOOSE_DEVICE = 4;
    private static final int ADD_SUCCESS = 5;
    private static final int ADD_FAILED = 6;
    private static final int VIR_SCENE_ADD_SUCCESS = 7;
    /**
     * Process-wide context used for the DAOs and the adapter, and the source of homeId.
     */
    private AppContext appContext;
    /**
     * 请求处理handler
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case EDIT_SUCCESS:
                    ToastUtils.show("设备编辑成功");
                    if (sendCommandDialog != null) sendCommandDialog.hide();
                    finish();
                    break;
                case EDIT_FAILED:
                    if (sendCommandDialog != null) sendCommandDialog.hide();
                    ToastUtils.show("设备添加失败");
                    break;
                case VIR_SCENE_EDIT_SUCCESS:
                    ToastUtils.show("添加成功");
                    break;
                case VIR_SCENE_EDIT_FAILED:
                    ToastUtils.show("添加失败");
                    break;
                case NO_CHOOSE_DEVICE:
                    ToastUtils.show("场景添加成功");
                    break;
                case ADD_SUCCESS:
                    if (sendCommandDialog != null) sendCommandDialog.hide();
                    ToastUtils.show("场景添加成功");
                    finish();
                    break;
                case ADD_FAILED:
                    if (sendCommandDialog != null) sendCommandDialog.hide();
                    ToastUtils.show("添加失败");
                    break;
                case VIR_SCENE_ADD_SUCCESS:
                    ToastUtils.show("添加成功");
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_show_list);
        // Must run first: loadViewLayout and processLogic read sceneId, roomId, clickState and the
        // preset id set here.
        getDataAgain();
        findViewById();
        // Needs title_name from findViewById, and calls processLogic, so the adapter is created
        // before setListener runs.
        loadViewLayout();
        // If processLogic returned early or built no adapter, this wires only the back and confirm
        // buttons.
        setListener();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed and cleared so a loading dialog still showing is not left attached to the
        // finished window, and so no later code reuses it.
        if (sendCommandDialog != null) {
            sendCommandDialog.dismiss();
            sendCommandDialog = null;
        }
    }
    @Override
    protected void loadViewLayout() {
        appContext= AppContext.getInstance();
        // Read with a null default; it is sent as "userId" in both server requests.
        userId =SharePrefUtil.getString(this,"userId",null);
        // The value "-1" sends onClick down the local-only path that never calls the server.
        homeId = appContext.getHomeId();
        deviceList = new ArrayList<Device>();
        sceneDeviceList = new ArrayList<SenceDevice>();
        switchDeviceList = new ArrayList<SenceDevice>();
        deviceDao = new DeviceDao(appContext);
        sceneStyleDao=new SceneStyleDao(appContext);
        sceneDeviceDao=new SceneDeviceDao(appContext);
        purposeDao=new DevicePurposeDao(appContext);
        roomDao=new FamiRoomDao(appContext);
        // This DAO, built on the activity context, is the one the item-click handler uses to look
        // up a device's purpose.
        devicePurposeDao=new DevicePurposeDao(DeviceShowListActivity.this);
        presetSceneStyleDao=new PresetSceneStyleDao(appContext);
        senceDevice=new SenceDevice();
        // Built once here; onClick shows it before starting a task and the handler hides it when a
        // result arrives.
        sendCommandDialog = DataInitDialog.createLoadingDialog(this, "正在添加场景，请稍后");

        // Without a preset id the scene is loaded by sceneId and must exist, since its name is
        // read at once; with one, a blank SceneStyle receives only the preset's name, and onClick
        // or AddSceneTask fills in its ids later.
        if(presetSceneIdFromSceneManger==null){
            sceneStyle=sceneStyleDao.searchSceneStyle(sceneId);
            title_name.setText(sceneStyle.getSceneName());
        }else {
            sceneStyle=new SceneStyle();
            PresetSceneStyle presetSceneStyle = presetSceneStyleDao.getPresetSceneStyle(presetSceneIdFromSceneManger);
            sceneStyle.setSceneName(presetSceneStyle.getPresetSceneName());
            title_name.setText(presetSceneStyle.getPresetSceneName());
        }

        processLogic();

    }

    @Override
    protected void findViewById() {
        lv_device = (ListView) findViewById(R.id.lv_device_show);
        back = (ImageView) findViewById(R.id.iv_scenedevice_back);
        confirm = (Button) findViewById(R.id.btn_confirm);
        title_name = (TextView) findViewById(R.id.tv_title_scenename);
    }

    @Override
    protected void processLogic() {
        // clickState comes from the "click" extra and must not be null here, or equals throws.
        if (clickState.equals("1")) {
            // Whole-home mode: a null list means no devices are stored for the home, so the toast
            // is shown and no adapter is made.
            List<Device> tmpDeviceList = deviceDao.searchhomeIdToDevices(homeId);
            if (tmpDeviceList == null) {
                ToastUtils.show("当前无设备,请添加设备");
                return;
            }
            for (Device device : tmpDeviceList) {
                // Only category "1" devices are candidates in every mode that filters.
                if (device.getCategory().equals("1")) {
                    String purposeView = device.getDevicePurpose();
                    int purpose = -1;
                    // Maps the six known purpose names to 0 to 5; any other name leaves purpose at
                    // -1 and the device is skipped. getDevicePurpose must not be null, since a
                    // switch on a null String throws.
                    switch (purposeView) {
                        case "智能插座":
                            purpose = 0;
                            break;
                        case "加湿器":
                            purpose = 1;
                            break;
                        case "除湿器":
                            purpose = 2;
                            break;
                        case "电暖器":
                            purpose = 3;
                            break;
                        case "面板40A电暖温控器":
                            purpose = 4;
                            break;
                        case "面板30A电暖温控器":
                            purpose = 5;
                            break;
                        default:
                            break;

                    }
                    // Equivalent to purpose >= 0, that is, the name matched one of the six cases.
                    if (purpose == 0 || purpose == 1 || purpose == 2 || purpose == 3 || purpose == 4 || purpose == 5) {
                        deviceList.add(device);
                    }

                }
            }

            // Whole-home mode passes no room name to the adapter; room mode below passes the
            // room's name.
            sceneDeviceAdapter = new SceneDeviceShowAdapter(appContext, deviceList, null);
        } else if (clickState.equals("2")) {
            // Room mode keeps every category "1" device without the purpose-name filter used
            // above.
            List<Device> tmpDeviceList = deviceDao.searchRoomIdToDevices(roomId);
            if (tmpDeviceList == null) {
                ToastUtils.show("当前无设备,请添加设备");
                return;
            }
            for (Device device : tmpDeviceList) {
                if (device.getCategory().equals("1")) {
                    deviceList.add(device);
                }

            }
            // The room must exist in FamiRoomDao, because its name is read without a null check.
            FamiRoom room= roomDao.searchRoomInfo(roomId);
            sceneDeviceAdapter = new SceneDeviceShowAdapter(appContext,deviceList,room.getRoomName());
        } else if (clickState.equals("0")){
            // Scene mode: each stored scene entry's device id is looked up with
            // searchDeviceByDeviceSid and added in list order. With no entries, no adapter is
            // created, so setListener wires no item clicks.
            sceneDeviceList=sceneDeviceDao.searchSceneDevice(sceneId);
            //场景设备列表不为空的情况下
            if (sceneDeviceList != null&&sceneDeviceList.size()!=0) {
                for (SenceDevice sceneDevice : sceneDeviceList) {
                    Device device= deviceDao.searchDeviceByDeviceSid(sceneDevice.getDeviceId());
                    deviceList.add(device);
                }
                sceneDeviceAdapter = new SceneDeviceShowAdapter(appContext,deviceList,null);
            }

        }

        // Also catches the case where filtering removed every device, so an empty list shows a
        // toast instead of an empty adapter.
        if (deviceList != null&&deviceList.size()!=0) {
            lv_device.setAdapter(sceneDeviceAdapter);
        } else {
            ToastUtils.show("当前房子无可配置的设备");
        }
    }

    @Override
    protected void setListener() {
        // Both buttons route to this activity's onClick, which switches on the view id.
        back.setOnClickListener(this);
        confirm.setOnClickListener(this);

        // Guarded because processLogic leaves the adapter null when it finds nothing to show.
        if (sceneDeviceAdapter != null) {
            sceneDeviceAdapter.setItemOnClick(new SceneDeviceShowAdapter.itemOnClick() {
                @Override
                public void onClick(int position) {
                    // A fresh SenceDevice per tap; the dialog callback fills in its action and
                    // parameters and then adds it to switchDeviceList or replaces that device's
                    // earlier entry.
                    final SenceDevice senceItemDevice = new SenceDevice();
                    final Device itemDevice = deviceList.get(position);
                    deviceSId=deviceList.get(position).getDeviceSid();
                    deviceId=deviceList.get(position).getDeviceId();
                    senceItemDevice.setScDeviceSId(deviceSId);
                    senceItemDevice.setDeviceId(deviceId);
                    // sceneId is null when a new scene is being added; isAddSuccess(String) stamps
                    // the server's new id on the entry later.
                    senceItemDevice.setSceneId(sceneId);
                    String purposeId = deviceList.get(position).getPurposeId();
                    // The purpose must exist for purposeId. Its useCode picks the dialog: five
                    // codes get the temperature list, six codes get on/off, and otherwise a
                    // purpose name of humidifier or dehumidifier gets the humidity list; any other
                    // device opens no dialog.
                    final DevicePurpose purpose = devicePurposeDao.getPurposeIdToPurpose(purposeId);
                    // 温度类设备选择温度，开关类设备选择开关，加湿/除湿器选择湿度
                    if (purpose.getuseCode().equals("0001") || purpose.getuseCode().equals("000F") || purpose.getuseCode().equals("000C") || purpose.getuseCode().equals("0030") || purpose.getuseCode().equals("003F")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(DeviceShowListActivity.this);
                        // 28 labels from 5 to 32 followed by the off label at index 28; the
                        // dialog's which index lines up with these, so choosing "22" gives which
                        // 17.
                        final String arr[] = new String[]{"5", "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31", "32", "关"};
                        final ArrayList<String> listTemp = new ArrayList<String>();
						RelaDevicesDao relaDevicesDao = new RelaDevicesDao(DeviceConfig.context);
						// The dialog is offered only when RelaDevicesDao finds a related purpose
						// for this device id; otherwise a toast asks the user to link the device.
						if (relaDevicesDao.searchOneMDevicePurpose(deviceList.get(position).getDeviceId()) == null) {
							ToastUtils.show("设备未关联,请关联设备");
						} else {
							// Copies all 29 labels so indexes into listTemp match the dialog rows
							// and arr.
							for (int i=0;i<29;i++){
								listTemp.add(arr[i]);
							}
							// Preselects the row equal to tempValue from any earlier choice, else
							// row 0; for example tempValue "22" gives selectedIndex 17.
							int selectedIndex = 0;
							if (tempValue!=null){
								for (int j=0;j<listTemp.size();j++){
									if (listTemp.get(j).equals(tempValue)){
										selectedIndex=j;
									}
								}
							}
							builder.setTitle("请选择温度");
							builder.setIcon(R.drawable.attention);
							builder.setSingleChoiceItems(arr, selectedIndex, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									int temp = -1;
									// Finds the index of this device's entry in switchDeviceList,
									// or -1 if it has none yet, so the choice replaces an earlier
									// one rather than adding a duplicate.
									for (int i = 0; i < switchDeviceList.size(); i++) {
										String temDevice = switchDeviceList.get(i).getDeviceId();
										if (temDevice.equals(itemDevice.getDeviceId())) {
											temp = i;
										}
									}
									tempValue = listTemp.get(which);
									// Off sets action and state to "0" and stores the first label,
									// "5", as the value; other choices set "1" and store the
									// chosen label. Both keep the purpose's useCode as paramType.
									if (listTemp.get(which).equals("关")) {
										senceItemDevice.setActionStyle("0");
										senceItemDevice.setDeviceState("0");
										senceItemDevice.setParamType(purpose.getuseCode());
										senceItemDevice.setParamValue(arr[0]);
									} else {
										senceItemDevice.setActionStyle("1");
										senceItemDevice.setDeviceState("1");
										senceItemDevice.setParamType(purpose.getuseCode());
										senceItemDevice.setParamValue(listTemp.get(which));
									}
									if (temp == -1) {
										switchDeviceList.add(senceItemDevice);
									} else {
										switchDeviceList.set(temp, senceItemDevice);
									}
									// tempValue was just assigned, so this block always runs: the
									// label is saved on the Device row immediately, before confirm
									// and even if the user then backs out.
									if (tempValue != null) {
										itemDevice.setTemp(tempValue);//显示温度
										//更新数据库
										deviceDao.insertOrUpdate(itemDevice);
										sceneDeviceAdapter.notifyDataSetChanged();
									}
									dialog.dismiss();

								}
							});
							builder.setNegativeButton("取消", null);
							builder.show();
						}
                    } else if (purpose.getuseCode().equals("0000") || purpose.getuseCode().equals("0002") || purpose.getuseCode().equals("00C8") || purpose.getuseCode().equals("0040") || purpose.getuseCode().equals("0080") || purpose.getuseCode().equals("0100")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(DeviceShowListActivity.this);
                        builder.setTitle("请选择开关状态");
                        builder.setIcon(R.drawable.attention);
                        // onValue preselects the last on/off choice made for any device, not
                        // necessarily this one.
                        builder.setSingleChoiceItems(new String[]{"开", "关"}, onValue, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                int temp=-1;
                                for (int i=0;i<switchDeviceList.size();i++){
                                    String temDevice= switchDeviceList.get(i).getDeviceId();
                                    if (temDevice.equals(itemDevice.getDeviceId())){
                                        temp=i;
                                    }
                                }
                                onValue = which;
                                if (which == 0) {
                                    senceItemDevice.setActionStyle("1");
                                    senceItemDevice.setDeviceState("1");
                                    // On/off entries carry a single space as paramType and
                                    // paramValue, which SceneDeviceEdidTask sends unchanged.
                                    senceItemDevice.setParamType(" ");
                                    senceItemDevice.setParamValue(" ");
                                } else if (which == 1) {
                                    senceItemDevice.setActionStyle("0");
                                    senceItemDevice.setDeviceState("0");
                                    senceItemDevice.setParamType(" ");
                                    senceItemDevice.setParamValue(" ");
                                }
                                // onValue equals which at this point, so row 0 shows the on label
                                // and row 1 the off label on the device row.
                                if (onValue == 0) {
                                    itemDevice.setTemp("开");//显示开关状态
                                } else {
                                    itemDevice.setTemp("关");
                                }
                                if (temp==-1){
                                    switchDeviceList.add(senceItemDevice);
                                }else {
                                    switchDeviceList.set(temp,senceItemDevice);
                                }
                                //更新数据库
                                deviceDao.insertOrUpdate(itemDevice);
                                sceneDeviceAdapter.notifyDataSetChanged();
                                dialog.dismiss();

                            }
                        });
                        builder.setNegativeButton("取消", null);
                        builder.show();
                    } else if (purpose.getname().equals("加湿器") || purpose.getname().equals("除湿器")) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(DeviceShowListActivity.this);
                        // Eight labels from 20 to 90 in steps of 10 plus the off label at index 8;
                        // which 3 gives "50".
                        final String arr[] = new String[]{"20", "30", "40", "50", "60", "70", "80", "90", "关"};
                        final ArrayList<String> listTemp = new ArrayList<String>();
						RelaDevicesDao relaDevicesDao = new RelaDevicesDao(DeviceConfig.context);
						if (relaDevicesDao.searchOneMDevicePurpose(deviceList.get(position).getDeviceId()) == null) {
							ToastUtils.show("设备未关联,请关联设备");
						} else {
							for (int i=0;i<9;i++){
								listTemp.add(arr[i]);
							}
							int selectedIndex = 0;
							if (humValue!=null){
								for (int j=0;j<listTemp.size();j++){
									if (listTemp.get(j).equals(humValue)){
										selectedIndex=j;
									}
								}
							}
							builder.setTitle("请选择湿度");
							builder.setIcon(R.drawable.attention);
							builder.setSingleChoiceItems(arr, selectedIndex, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									int temp=-1;
									for (int i=0;i<switchDeviceList.size();i++){
										String temDevice= switchDeviceList.get(i).getDeviceId();
										if (temDevice.equals(itemDevice.getDeviceId())){
											temp=i;
										}
									}
									humValue = listTemp.get(which);
									// Same mapping as the temperature dialog: off stores the first
									// label, "20", with action and state "0".
									if (listTemp.get(which).equals("关")) {
										senceItemDevice.setActionStyle("0");
										senceItemDevice.setDeviceState("0");
										senceItemDevice.setParamType(purpose.getuseCode());
										senceItemDevice.setParamValue(arr[0]);
									} else {
										senceItemDevice.setActionStyle("1");
										senceItemDevice.setDeviceState("1");
										senceItemDevice.setParamType(purpose.getuseCode());
										senceItemDevice.setParamValue(listTemp.get(which));
									}
									if (temp==-1){
										switchDeviceList.add(senceItemDevice);
									}else {
										switchDeviceList.set(temp,senceItemDevice);
									}
									if (humValue != null) {
										itemDevice.setTemp(humValue ); //显示湿度
										//更新数据库
										deviceDao.insertOrUpdate(itemDevice);
										sceneDeviceAdapter.notifyDataSetChanged();
									}
									dialog.dismiss();

								}
							});
							builder.setNegativeButton("取消", null);
							builder.show();

						}
                    }

                }
            });
        }
    }


    @Override
    protected void getDataAgain() {
        // Every extra may be null. "currentSceneId" is the preset scene id, and "click" selects
        // the list mode in processLogic.
        roomId = this.getIntent().getStringExtra("roomId");
        clickState = this.getIntent().getStringExtra("click");
        Log.i(TAG, clickState+"--1还是2--");
        presetSceneIdFromSceneManger = this.getIntent().getStringExtra("currentSceneId");
        currentSceneMark=this.getIntent().getStringExtra("currentSceneMark");
        sceneId = this.getIntent().getStringExtra("sceneId");

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_scenedevice_back:
                finish();
                break;
            case R.id.btn_confirm:
                // Confirm does nothing but toast when no device was listed.
                if (deviceList == null||deviceList.size()==0) {
                    ToastUtils.show("当前房子无可配置的设备");
                    return;
                }
                // homeId must not be null here. A real home talks to the server: with a sceneId an
                // existing scene is edited, without one a new scene is created; in both cases at
                // least one device must have been set.
                if (!homeId.equals("-1")) {
                    if(sceneId!=null){
                        if (switchDeviceList==null||switchDeviceList.size()==0){
                            ToastUtils.show("请选择并编辑场景");
                        }else {
                            sendCommandDialog.show();
                            // The dialog stays visible until the handler receives a result; a
                            // reply the task does not recognize leaves it showing.
                            new SceneDeviceEdidTask().execute(senceDevice);
                        }

                    }else {
                        if (switchDeviceList == null || switchDeviceList.size() == 0) {
                            ToastUtils.show("请选择并编辑场景");
                        } else {
                            sendCommandDialog.show();
                            new AddSceneTask().execute();
                        }
                    }
                } else {
                    // Local-only mode runs on the main thread. Without currentSceneMark the
                    // existing scene and its devices are updated; with it the scene is filled from
                    // the extras and inserted. Either way only a toast follows, and the activity
                    // stays open.
                    if(currentSceneMark==null){
                        if (isUpdateSuccess()){
                            handler.sendEmptyMessage(VIR_SCENE_EDIT_SUCCESS);
                        }else {
                            handler.sendEmptyMessage(VIR_SCENE_EDIT_FAILED);
                        }
                    }else {
                        sceneStyle.setHomeId(homeId);
                        sceneStyle.setRoomId(roomId);
                        sceneStyle.setPresetSceneId(presetSceneIdFromSceneManger);
                        sceneStyle.setSceneName(sceneStyle.getSceneName());
                        // Style "2" matches the sceneType the server add path sends and stores.
                        sceneStyle.setSenceStyle("2");
                        sceneStyle.setSceneId(sceneId);
                        if (isAddSuccess()) {
                            handler.sendEmptyMessage(VIR_SCENE_ADD_SUCCESS);
                        } else {
                            handler.sendEmptyMessage(VIR_SCENE_EDIT_FAILED);
                        }
                    }
                }
                break;
        }

    }

    /**
     * Writes the scene style and every entry of switchDeviceList. An empty list returns
     * false without touching the database.
     */
    private boolean isAddSuccess(){
        if (switchDeviceList.size()>0){
            boolean sceneStyle1 = sceneStyleDao.insertOrUpdateSceneStyle(sceneStyle);
            boolean insertSceneStyle = true;
            for (SenceDevice device : switchDeviceList) {
                // The DAO call comes before && so every device is inserted even after an earlier
                // failure; the result is false if any insert failed.
                insertSceneStyle = sceneDeviceDao.insertSceneStyle(device) && insertSceneStyle;
            }
            return insertSceneStyle&&sceneStyle1;
        }else {
            Log.i(TAG, "--选择的设备,存在么?--" +switchDeviceList.size());
            return false;
        }
    }

    /**
     * Writes sceneStyle again on each pass and stamps sceneId onto each selected entry. added is
     * overwritten every pass, so the return value reflects the last device's insert with that
     * pass's style write; an empty list returns false.
     */
    private boolean isAddSuccess(String sceneId){
        boolean added=false;
        for (int i=0;i<switchDeviceList.size();i++){
            boolean sceneStyle1 = sceneStyleDao.insertOrUpdateSceneStyle(sceneStyle);
            SenceDevice senceDevice = switchDeviceList.get(i);
            senceDevice.setSceneId(sceneId);
            boolean insertSceneStyle = sceneDeviceDao.insertSceneStyle(senceDevice);
            added = insertSceneStyle&&sceneStyle1;
        }
        return added;
    }


    /**
     * Updates the scene style and every selected device. An empty list returns false.
     */
    private boolean isUpdateSuccess() {
        if (switchDeviceList.size()>0){
            boolean sceneStyle = sceneStyleDao.update(this.sceneStyle);
            boolean updateSceneDevice = true;
            for (SenceDevice device : switchDeviceList) {
                // As in isAddSuccess, the DAO call is evaluated first so every device is updated;
                // one failure makes the result false.
                updateSceneDevice = sceneDeviceDao.updateSceneDevice(device) && updateSceneDevice;
            }
            return sceneStyle&&updateSceneDevice;
        }else {
            Log.i(TAG, "--选择的设备,存在么?--" +switchDeviceList.size());
            return false;
        }
    }
    //发送给服务器场景设备编辑
    private class SceneDeviceEdidTask extends AsyncTask<SenceDevice,Void,String>{

        @Override
        protected String doInBackground(SenceDevice... params) {
            // Payload is {userId, sceneId, name, device:[{action, pidDevice, parameterType,
            // parameterValue}, …]}, built from switchDeviceList in list order.
            JSONObject jobj = new JSONObject();
            JSONArray jsonArray=new JSONArray();
            try {
                SenceDevice senceDevice;
                //存放设备的jsonArray
                for (int i=0;i<switchDeviceList.size();i++){
                    senceDevice = switchDeviceList.get(i);
                    JSONObject deviceObj=new JSONObject();
                    deviceObj.put("action",senceDevice.getActionStyle());
                    deviceObj.put("pidDevice",senceDevice.getScDeviceSId());
                    deviceObj.put("parameterType",senceDevice.getParamType());
                    deviceObj.put("parameterValue",senceDevice.getParamValue());
                    jsonArray.put(deviceObj);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                jobj.put("userId",userId);
                jobj.put("sceneId",sceneId);
                jobj.put("name",sceneStyle.getSceneName());
                jobj.put("device",jsonArray);
                //发送命令给服务器,返回的结果存放在result中
                result = LoginNet.reportingDevServer(jobj, "sceneEdit");
                Log.i(TAG, "---返回的结果---" + result);
                // Waits one second after the reply before parsing; an interruption posts
                // EDIT_FAILED.
                Thread.sleep(1000);
                // A reply that is not a JSON object throws JSONException here, which posts
                // EDIT_FAILED.
                JSONObject mJson = new JSONObject(result);
                if (mJson.has("type")) {
                    type = JsonTools.getInt(mJson, "type");
                    Log.i(TAG, "type--->" + type);
                    // 82402 means the edit was accepted, and local rows are saved only then. 82403
                    // posts EDIT_FAILED. Any other type or a reply without "type" posts nothing,
                    // so the dialog stays shown; an exception posts EDIT_FAILED.
                    if (type == 82402) { //场景编辑成功
                        // Local rows are written only after the server accepts: the scene style is
                        // updated and each selected device is inserted or updated.
                        boolean scenestyle = sceneStyleDao.update(sceneStyle);
                        boolean boolean1 = true;
                        for (SenceDevice senceDevice : switchDeviceList){
                            //是否添加场景设备
                            boolean insertOrUpdate = sceneDeviceDao.insertOrUpdate(senceDevice);
                            // boolean1 is overwritten on each pass, so with several devices the
                            // last insertOrUpdate alone decides between EDIT_SUCCESS and
                            // EDIT_FAILED.
                            boolean1 = insertOrUpdate;
                        }
                        if (scenestyle && boolean1) {    //场景和场景设备
                            handler.sendMessage(handler.obtainMessage(EDIT_SUCCESS));
                        } else {
                            handler.sendMessage(handler.obtainMessage(EDIT_FAILED));
                        }
                    } else if (type == 82403) {   //如果是失败(发送场景命令给服务器)
                        handler.sendMessage(handler.obtainMessage(EDIT_FAILED));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                handler.sendMessage(handler.obtainMessage(EDIT_FAILED));
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                handler.sendMessage(handler.obtainMessage(EDIT_FAILED));
            } catch (IOException e) {
                e.printStackTrace();
                handler.sendMessage(handler.obtainMessage(EDIT_FAILED));
            } catch (InterruptedException e) {
                e.printStackTrace();
                handler.sendMessage(handler.obtainMessage(EDIT_FAILED));
            }
            // No onPostExecute is defined, so the returned string is not used; all follow-up goes
            // through the handler.
            return result;
        }
    }
    //添加场景任务，添加场景的结果存储在result里面
    class AddSceneTask extends AsyncTask<SceneStyle,Void,String>{

        @Override
        protected String doInBackground(SceneStyle... params) {
            // The add request carries only the scene fields with sceneType "2"; the selected
            // devices are not sent and are stored locally after the server returns a new scene id.
            JSONObject jobj = new JSONObject();
            try {
                jobj.put("userId",userId);
                jobj.put("name",sceneStyle.getSceneName());
                jobj.put("houseId",homeId);
                jobj.put("roomId",roomId);
                jobj.put("sceneType","2");
                result = LoginNet.reportingDevServer(jobj, "scenario");
                Log.i(TAG, "---返回的结果---" + result);
                Thread.sleep(1000);
                JSONObject mJson = new JSONObject(result);
                // Unlike the edit task, a reply without "type" posts ADD_FAILED; a type other than
                // 82400 or 82401 posts nothing, so the loading dialog stays shown.
                if (mJson.has("type")) {
                    int type = JsonTools.getInt(mJson, "type");
                    Log.i(TAG, "type--->" + type);
                    if (type == 82400) {   //场景添加成功
                        // If a success reply has no "sceneId", sceneId keeps its earlier value,
                        // sceneStyle is left without the ids set below, and isAddSuccess still
                        // runs with that value.
                        if (mJson.has("sceneId")){
                            sceneId = JsonTools.getString(mJson, "sceneId");
                            Log.i(TAG, "sceneId--->" + sceneId);
                            sceneStyle.setHomeId(homeId);
                            sceneStyle.setRoomId(roomId);
                            // With no preset id from the scene manager, the new scene id is also
                            // used as its preset id.
                            if (StringUtils.isEmptyOrNull(presetSceneIdFromSceneManger)){
                                sceneStyle.setPresetSceneId(sceneId);
                            }else {
                                sceneStyle.setPresetSceneId(presetSceneIdFromSceneManger);
                            }
                            sceneStyle.setSceneId(sceneId);
                            sceneStyle.setSceneName(sceneStyle.getSceneName());
                            sceneStyle.setSenceStyle("2");
                            // All four equip fields receive the new scene id.
                            sceneStyle.setEquipLocal(sceneId);
                            sceneStyle.setEquipName(sceneId);
                            sceneStyle.setEquipStatus(sceneId);
                            sceneStyle.setEquipType(sceneId);
                        }
                        // Stamps the new scene id onto every selected device before inserting it,
                        // so the device rows point to the scene the server just created.
                        if (isAddSuccess(sceneId)) {
                            handler.sendMessage(handler.obtainMessage(ADD_SUCCESS));
                        } else {
                            handler.sendMessage(handler.obtainMessage(ADD_FAILED));
                        }
                    }else if (type == 82401){
                        handler.sendMessage(handler.obtainMessage(ADD_FAILED));
                    }
                    }else {
                    handler.sendMessage(handler.obtainMessage(ADD_FAILED));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                handler.sendMessage(handler.obtainMessage(ADD_FAILED));
            } catch (XmlPullParserException e) {
                e.printStackTrace();
                handler.sendMessage(handler.obtainMessage(ADD_FAILED));
            } catch (IOException e) {
                e.printStackTrace();
                handler.sendMessage(handler.obtainMessage(ADD_FAILED));
            } catch (InterruptedException e) {
                e.printStackTrace();
                handler.sendMessage(handler.obtainMessage(ADD_FAILED));
            }
            return result;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back finishes the activity directly and returns false; every other key is left to
            // the superclass.
            case KeyEvent.KEYCODE_BACK:
                finish();
                return false;
        }
        return super.onKeyDown(keyCode, event);

    }
}
