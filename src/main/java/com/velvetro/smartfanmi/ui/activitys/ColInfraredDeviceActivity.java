/*
 * Lets the user link one infrared-capable device in the same room to the device passed in the
 * launching Intent. onCreate reads the Intent, filters the room's devices with a use-code bitmask,
 * preselects the current link or the first candidate, and shows the candidates in an expandable
 * list. The title button collects the checked device. For a device whose home id is "-1", the
 * choice goes back through setResult. For any other device, onSumbit publishes an MQTT relation
 * command, and update() receives the device's reply. The handler then reports the link to the
 * server in the background and saves it locally. Shared state includes childisCheck, which the
 * handler reads later, and isReceiveInformation, which ends the 5-second reply timeout; onDestroy
 * nulls the handler so late messages are dropped.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.velvetro.smartfanmi.EventBusBean.EventMqttMessage;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.TwoBaseActivity;
import com.velvetro.smartfanmi.bean.CacheTable;
import com.velvetro.smartfanmi.bean.ColDeviceBean;
import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.DevicePurpose;
import com.velvetro.smartfanmi.bean.FanmiHome;
import com.velvetro.smartfanmi.bean.Group;
import com.velvetro.smartfanmi.bean.InfraredMatching;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.bean.RelevantParameter;
import com.velvetro.smartfanmi.db.CacheTableDao;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.DevicePurposeDao;
import com.velvetro.smartfanmi.db.InfraredMatchingDao;
import com.velvetro.smartfanmi.db.RelaDevicesDao;
import com.velvetro.smartfanmi.db.RelevantParameterDao;
import com.velvetro.smartfanmi.listener.IDeviceInfomationObserver;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.net.InfraredNet;
import com.velvetro.smartfanmi.net.LoginNet;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.ui.adapter.ColDeviceAdapter;
import com.velvetro.smartfanmi.ui.adapter.MyexpandableListAdapter;
import com.velvetro.smartfanmi.utils.CommandSpliceUtil;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;
import com.velvetro.smartfanmi.utils.DeviceUtils;
import com.velvetro.smartfanmi.utils.JsonTools;
import com.velvetro.smartfanmi.utils.LogUtil;
import com.velvetro.smartfanmi.utils.MqttUtils;
import com.velvetro.smartfanmi.utils.NetWorkUtils;
import com.velvetro.smartfanmi.utils.RadomNumberUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.widget.DataInitDialog;
import com.velvetro.smartfanmi.widget.PinnedHeaderExpandableListView;
import com.velvetro.smartfanmi.widget.StickyLayout;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 红外采集关联界面
 */

public class ColInfraredDeviceActivity extends TwoBaseActivity
	implements IDeviceInfomationObserver, ColDeviceAdapter.MainRecycleViewClickListener, MyexpandableListAdapter
		.MainRecycleViewClickListener, ExpandableListView.OnChildClickListener,
	ExpandableListView.OnGroupClickListener {

	/**
	 * Message code the handler treats as a positive relation reply from the device; its arg1
	 * carries the relation index that update() parsed from the reply.
	 */
	private static final int DEVICE_SUCCESS = 1;
	/**
	 * Shares the value 1 with DEVICE_SUCCESS, so any message with what equal to 1 is handled by
	 * the DEVICE_SUCCESS case.
	 */
	private static final int RELEVE_SUCCESS = 1;//关联成功
	private static final int RELEVE_FAILED = 2;//关联失败
	private static final int RELEVE_UNSUCCESS = 3;//关联不成功
	private static final int RELEVE_UNFAILED = 4;//关联不失败
	private static final int DEVICE_FALED = 0;

	/**
	 * Used only as a Message.what code for the timeout notice, not as a duration; the actual wait
	 * is the 5000 ms sleep in syncThreadTimeout.
	 */
	private static final int TIMIOUT = 1000;

	/**
	 * 别重复关联
	 */
	private static final int ALREADY_RELEVE = 5;
	/**
	 * Posted from the worker thread once the server accepted the link and the local
	 * InfraredMatching insert succeeded; the handler then finishes the activity.
	 */
	private static final int TEXT_RELEVE_SUCCESS = 6;
	private static final int TEXT_RELEVE_FAILED = 7;
	private AppContext appContext;
	/**
	 * MQTT发布主题
	 */
	private String theme;
	/**
	 * Subscribe topic "device/<mac>" built by deviceOnLongNet alongside theme; update() matches
	 * against subscribeTheme instead.
	 */
	private String stheme;
	private CacheTableDao cacheTableDao;
	private CacheTable ct;
	/**
	 * 判断是本地关联还是网络关联  为true 表示网络关联
	 */
	private boolean isLongNet = false;
	
	private ProgressDialog progressDialog;
	
	
	List<ColDeviceBean> cols = new ArrayList<>();
	private int mSelectedPos = - 1;
	/*
     * recycleView的布局管理器
      */
	private final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);//线性排列管理
	
	
	private List<Device> devices = new ArrayList<>();
	private List<Device> heaterdevices = new ArrayList<>();
	private List<Device> isRelevanceDevices = new ArrayList<>();
	String virDeviceTag = "";
	private List<Device> virDevices = new ArrayList<>();
	private List<Device> virHeaterDevices = new ArrayList<>();
	
	String virRoomid;
	private String publishTheme;
	private String subscribeTheme;
	private String RoomID;
	
	private String DeviceTag;
	/**
	 * 当前要关联的设备
	 */
	private Device virDevice;
	
	private DeviceDao deviceDao;

	private DevicePurposeDao devicePurposeDao;
	private DevicePurpose devicePurpose;
	/**
	 * 功能码为1的关联参数
	 */
	private RelevantParameter relTempParameter;
	
	/**
	 * Runs on the main thread, so every toast, dialog change and finish() triggered by background
	 * work or MQTT replies is routed through here.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// onDestroy sets the field to null, so a message already queued when the activity is
			// torn down is dropped instead of touching a finished screen.
			if (handler == null) {
				return;
			}
			switch (msg.what) {
				case DEVICE_SUCCESS://通知关联
					dismissDialog();
					// Reloads the function-code-1 parameter from the database rather than using
					// the relTempParameter field.
					RelevantParameter parameter = searchTempParameters();
					int addr = msg.arg1;
					//当前的被关联设备
					Device itemsDevice = childisCheck.get(0);
					// childisCheck was filled by onClick before onSumbit sent the command, so
					// index 0 is the device the user confirmed; a fresh short id becomes the
					// uniqueCode shared by the server record and the local InfraredMatching row.
					String uniqueCode = RadomNumberUtils.generateShortUuid();
					// A relation index of 0 counts as failure. For example, a reply with rdevIndex
					// "3" gives addr 3, and "3" is sent to the server as the index.
					if (addr != 0) {
						saveRDataAndUpServer(virDevice, itemsDevice, parameter, uniqueCode, String.valueOf
							(addr));
					} else {
						ToastUtils.show("关联失败，请从新关联");
					}
					
					break;
				case RELEVE_FAILED://关联失败
					dismissDialog();
					ToastUtils.show("关联失败，请从新关联");
					break;
				case ALREADY_RELEVE:
					dismissDialog();
					ToastUtils.show("关联成功");
					finish();
					break;
				
				case TEXT_RELEVE_SUCCESS:
					ToastUtils.show(getResources().getString(R.string.relevant_success_red));
					finish();
					break;
				case TEXT_RELEVE_FAILED:
					ToastUtils.show("数据保存失败，请从新选择设备关联");
					break;
				case TIMIOUT:
					dismissDialog();
					ToastUtils.show("设备回复超时请从试");
					break;
				
				default:
					break;
			}
			
		}
	};
	
	//后台任务线程池
	private ExecutorService threadPool;
	
	private StickyLayout sticky_layout;
	private PinnedHeaderExpandableListView expandableListView;
	private ArrayList<Group> groupList;
	/**
	 * Set to false when a relation command is sent and to true by dismissDialog; the timeout
	 * runnable reads it after 5 seconds to decide whether to report a timeout.
	 */
	boolean isReceiveInformation;
	private TextView activity_change_walldevice_nodata;
	private MyexpandableListAdapter adapter;
	private String subscribeServerTheme;
	private FanmiHome currentFanmiHome;
	private MqttReceiveDeviceInformationService mReceiveDeviceIfs;
	/**
	 * Currently linked or preselected candidate; onDestroy writes it back through deviceDao so its
	 * checked flag is persisted.
	 */
	private Device itemDevice;
	/**
	 * Child most recently tapped in the expandable list; kept separately from itemDevice.
	 */
	private Device itemDeivce;
	/**
	 * Numeric home id passed into every relation command; Integer.valueOf throws if the stored
	 * home id is not a decimal number.
	 */
	private Integer homeid;
	private InfraredMatchingDao infraredMatchingDao;
	private String userId;
	private Device virItemDevice;
	private Dialog messageDialog;
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		// Creates the DAOs, worker pool and loading dialog. onCreate must call this before
		// searchDevicePurposeTable, which uses deviceDao, devicePurposeDao and
		// infraredMatchingDao.
		appContext = AppContext.getInstance();
		deviceDao = new DeviceDao(this);
		devicePurposeDao = new DevicePurposeDao(this);
		cacheTableDao = new CacheTableDao(this);
		// A cached pool serves all background jobs: server reporting, server deletion and the
		// reply timeout. onDestroy shuts it down and nulls it.
		threadPool = Executors.newCachedThreadPool();
		relaDevicesDao = new RelaDevicesDao(this);
		// Shown while a relation command waits for the device. dismissDialog only hides it, so the
		// same dialog can be shown again for the next attempt.
		messageDialog = DataInitDialog.createLoadingDialog(this, "正在设置中...");
		messageDialog.setCanceledOnTouchOutside(true);
		infraredMatchingDao = new InfraredMatchingDao(appContext);
		
		// The user id may be null when nobody has logged in; it is sent as-is in relation commands
		// and deletion requests.
		userId = SharePrefUtil.getString(this, "userId", null);
		homeid = Integer.valueOf(appContext.getHomeId());
		
		
	}
	
	/**
	 * Writes the RelaDevices record in saveRelaDevices after the server accepts a link.
	 */
	private RelaDevicesDao relaDevicesDao;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_walldevice01);
		// The Intent supplies the purpose and the device to link; both must be present, or
		// searchDevicePurposeTable returns without building a list and the no-data view is shown.
		devicePurpose = (DevicePurpose) getIntent().getSerializableExtra("devicePurpose");
		virDevice = (Device) getIntent().getSerializableExtra("device");
		DeviceTag = getIntent().getStringExtra("DeviceTag");
		setTitle("变更红外采集");
		title_temp.setVisibility(View.VISIBLE);
		title_temp.setText("关联");
		title_temp.setOnClickListener(this);
		// Order matters: views are bound first, initData creates the DAOs,
		// searchDevicePurposeTable fills groupList and childList, and only then does
		// loadViewLayout attach the adapter to those lists.
		findViewById();
		initData();
		searchDevicePurposeTable();
		loadViewLayout();
		setListener();
		// Builds the app/device/server topics from the device's MAC. publishTheme is needed by
		// sendCorrelationMessage and subscribeTheme by update().
		if (virDevice != null) {
			splicingTheme(virDevice.getmMacId());
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers this activity as an MQTT observer each time it resumes, fetching the service
		// from AppContext on first use; replies then arrive through update().
		if (mqttReceiveDeviceInformationService != null) {
			mqttReceiveDeviceInformationService.addOberver(this);
		} else {
			mqttReceiveDeviceInformationService = appContext.getMqttReceiveDeviceInformationService();
			Log.i(TAG, "后台服务实例" + mqttReceiveDeviceInformationService);
			mqttReceiveDeviceInformationService.addOberver(this);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Shutting down the pool stops new background jobs; jobs already running can still reach
		// sendHandlerMessage, which ignores them once the handler is null.
		if (threadPool != null) {
			threadPool.shutdown();
			threadPool = null;
		}
		// Persists the in-memory device objects, including checked flags changed on this screen.
		if (virDevice != null) {
			deviceDao.update(virDevice);
		}
		if (itemDevice != null) {
			deviceDao.update(itemDevice);
		}
		if (mqttReceiveDeviceInformationService != null) {
			mqttReceiveDeviceInformationService.deleteOberver(this);
			mqttReceiveDeviceInformationService = null;
		}
		// Removing queued messages and nulling the handler makes late replies from MQTT or worker
		// threads no-ops.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		if (messageDialog != null && messageDialog.isShowing()) {
			messageDialog.dismiss();
			messageDialog = null;
		}
		
	}
	/**
	 * Alternative candidate builder for a device with a negative id: it lists the room's devices
	 * of type "2" and keeps those whose use code overlaps the chosen mask, then groups them with
	 * getDataBean.
	 */
	private void initVirDeviceData() {
		if (virDevice != null) {
			int id;
			// StringUtils.toInt turns the device id into a number; only negative ids take the
			// room-search path below.
			id = StringUtils.toInt(virDevice.getDeviceId());
			if (id < 0) {
				virRoomid = virDevice.getRoomId();//获取到房间Id
				if (virRoomid != null) {
					virDevices = deviceDao.searchRoomIdAndTypeIdToDevices(virRoomid, "2");//获取到房间内所有的温控器
				}
				// An empty room list stops here with a toast, and virHeaterDevices stays empty, so
				// no list is built.
				if (virDevices.size() == 0 || virDevices == null) {
					ToastUtils.show("没有温控设备,请添加");
					return;
				} else //说明此房间有温控
				{
					// The switch on the hash code followed by equals selects case 0 only when
					// DeviceTag equals that literal. Case 0 uses mask 0x0200 (512); otherwise the
					// mask is the purpose's hex use code.
					String s = DeviceTag;
					int i = -1;
					switch (s.hashCode()) {
						case - 2018585277:
							if (s.equals("万能控制器")) {
								i = 0;
							}
							break;
					}
					switch (i) {
						case 0:
							i = Integer.parseInt("0200", 16);
							break;
						default:
							i = Integer.parseInt(devicePurpose.getuseCode(), 16);
					}
					// When the device purpose or DeviceTag equals this literal, no candidates are
					// collected, which leads to the "no device" toast below.
					if (virDevice.getDevicePurpose().equals("智能暖气阀门") || DeviceTag.equals
						("智能暖气阀门")) {
					} else
					{
						// Looks up each thermostat's purpose by device name; a missing purpose
						// leaves middleData at 1, which only passes the mask if the mask's lowest
						// bit is set.
						for (int n = 0; n < virDevices.size(); n++) {
							Device itemsDevice = virDevices.get(n);
							DevicePurpose devicepurpose = devicePurposeDao.searchDevicePurposeName
								(itemsDevice.getDeviceName());
							int middleData = 1;
							if (devicepurpose != null) {
								middleData = Integer.parseInt(devicepurpose.getuseCode(), 16);
							}
							// Keeps a device only when its code differs from the mask but shares a
							// bit. With mask 512, code 0x0201 (513) passes, 0x0200 fails as equal,
							// and 0x0100 (256) fails with no shared bit.
							if (!(i == middleData) && (i & middleData) != 0) {
								virHeaterDevices.add(itemsDevice);
							}
						}
					}
					// The first matching device becomes the default selection that onVirSumbit
					// returns.
					if (virHeaterDevices.size() != 0) {
						virItemDevice = virHeaterDevices.get(0);
					} else {
						ToastUtils.show("您好，此房间没有温控设备，请先添加再关联！");
					}
				}
			}
		}
		//把所有的设备添加到groupList集合
		if (virHeaterDevices.size() != 0) {
			getDataBean(virHeaterDevices);
		}
		
	}
	
	@Override
	protected void getDataAgain() {
	
	
	}
	
	@Override
	protected void loadViewLayout() {
		// A fresh adapter is built each time. Both branches below do the same thing: bind the
		// lists when both are non-empty, otherwise hide the list and show the no-data text.
		adapter = new MyexpandableListAdapter(this);
		if (virDevice != null && virDevice.getHomeId().equals("-1")) {
			if (groupList != null && childList != null && groupList.size() != 0 && childList
				.size() != 0) {
				adapter.setGroupList(groupList);
				adapter.setChildList(childList);
				adapter.setClickListener(this);
				expandableListView.setAdapter(adapter);
				// Before any group is expanded, getCount equals the number of group rows, so the
				// loop opens every group.
				int groupCount = expandableListView.getCount();
				for (int i = 0; i < groupCount; i++) {
					expandableListView.expandGroup(i);
				}
			} else {
				// Reached when searchDevicePurposeTable found no candidates or returned early,
				// which leaves groupList null.
				sticky_layout.setVisibility(View.INVISIBLE);
				activity_change_walldevice_nodata.setVisibility(View.VISIBLE);
				
			}
		} else {
			if (groupList != null && childList != null && groupList.size() != 0 && childList
				.size() != 0) {
				adapter.setGroupList(groupList);
				adapter.setChildList(childList);
				adapter.setClickListener(this);
				expandableListView.setAdapter(adapter);
				int groupCount = expandableListView.getCount();
				for (int i = 0; i < groupCount; i++) {
					expandableListView.expandGroup(i);
				}
			} else {
				sticky_layout.setVisibility(View.INVISIBLE);
				activity_change_walldevice_nodata.setVisibility(View.VISIBLE);
				
			}
		}
		
	}
	
	@Override
	protected void processLogic() {
	
	}
	
	@Override
	protected void findViewById() {
		expandableListView = (PinnedHeaderExpandableListView) findViewById(R.id.expandablelist);
		sticky_layout = (StickyLayout) findViewById(R.id.sticky_layout);
		activity_change_walldevice_nodata = (TextView) findViewById(R.id.activity_change_walldevice_nodata);
	}
	
	@Override
	protected void setListener() {
		// Child taps drive the single-selection logic in onChildClick; group taps return false so
		// the list keeps its default expand/collapse behaviour.
		expandableListView.setOnChildClickListener(this);
		expandableListView.setOnGroupClickListener(this);
	}
	/**
	 * Filled by onClick with every checked child. Only element 0 is used later, by onSumbit and by
	 * the handler when the device reply arrives.
	 */
	private ArrayList<Device> childisCheck = new ArrayList<>();
	
	//点击事件
	@Override
	public void onClick(View v) {
		// The base class handles its own views first; this override only reacts to the title
		// button, which onCreate labelled as the link action.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.title_temp:
				// Requires a network connection even for the home-id "-1" path, which only returns
				// a result and sends nothing.
				if (getNetWorkType()) {
					
					String userId = SharePrefUtil.getString(this, "userId", null);
					boolean isCheck = false;
					// Cleared so a previous attempt's selection cannot leak into this one.
					childisCheck.clear();
					// A device whose home id is "-1" never gets a network command; onVirSumbit
					// hands the selection back to the caller instead.
					if (virDevice != null && virDevice.getHomeId().equals("-1")) {
						// Checks heaterdevices for emptiness but walks childList, which
						// getDataBean built from those same devices.
						if (heaterdevices != null && heaterdevices.size() != 0) {
							//循环所有的设备，找到被选中的
							for (List<Device> deviceArrayList : childList) {
								for (Device device : deviceArrayList) {
									if (device.isChecked()) {
										isCheck = true;
										childisCheck.add(device);
									}
								}
							}
						} else {
							ToastUtils.show("您好，此房间没有红外设备，请先添加再关联！");
							return;
						}
						// When the user unticked the preselected item, nothing is checked and the
						// attempt stops here.
						if (isCheck == false) {
							ToastUtils.show("请选择一个设备关联！");
							return;
						}
						onVirSumbit();
					} else if (StringUtils.isEmptyOrNull(userId) && "-1".equals(virDevice
						.getHomeId())) {
						ToastUtils.show("亲...您还没有登录呢");
						Intent loginIntent = new Intent();
						loginIntent.setClass(this, LoginActivity.class);
						startActivity(loginIntent);
						finish();
					} else {
						// For a device that belongs to a home, the checked device is gathered the
						// same way and then related over MQTT by onSumbit.
						if (heaterdevices != null && heaterdevices.size() != 0) {
							//循环所有的设备，找到被选中的
							for (List<Device> deviceArrayList : childList) {
								for (Device device : deviceArrayList) {
									if (device.isChecked()) {
										isCheck = true;
										childisCheck.add(device);
									}
								}
							}
						} else {
							ToastUtils.show("您好，此房间没有红外设备，请先添加再关联！");
							return;
						}
						if (isCheck == false) {
							ToastUtils.show("请选择一个设备关联！");
							return;
						}
						onSumbit();
					}
				} else {
					ToastUtils.show("当前没有网络，请先设置网络！");
					return;
				}
				
				
				break;
			default:
				break;
			
		}
		
	}
	
	private ArrayList<List<Device>> childList;
	
	/**
	 * 把设备按分组整理到groupList和childList中
	 *
	 * @param devices
	 */
	private void getDataBean(List<Device> devices) {
		// Groups the candidates for the expandable list: one Group per device, all with the same
		// title and the device's room id, collected in a HashSet.
		groupList = new ArrayList<>();
		childList = new ArrayList<>();
		
		String[] title = {"红外设备"};//导航分类数组
		HashSet<Group> groupsSet = new HashSet<>();
		for (int i = 0; i < devices.size(); i++) {
			Group group = new Group();
			group.setTitle(title[0]);
			group.setRoomid(virDevice.getRoomId());
			// The HashSet merges duplicate groups only as far as Group's equals and hashCode treat
			// them as equal; each remaining group gets its own child list below.
			groupsSet.add(group);
		}
		//将集合数据存入group数组
		groupList = new ArrayList<>(groupsSet);
		//将同一组的设备放一起存入childList
		for (int i = 0; i < groupList.size(); i++) {
			Group group = groupList.get(i);
			ArrayList<Device> deviceDatas = new ArrayList<>();
			// Both cases collect every device whose room id matches the group's room id; since all
			// groups carry virDevice's room id, a room with three candidates gives each group
			// those three devices.
			switch (group.getTitle()) {
				case "红外设备":
					for (int j = 0; j < devices.size(); j++) {
						if (devices.get(j).getRoomId().equals(group.getRoomid())) {
							deviceDatas.add(devices.get(j));
						}
					}
					break;
				
				default:
					for (int j = 0; j < devices.size(); j++) {
						if (devices.get(j).getRoomId().equals(group.getRoomid())) {
							deviceDatas.add(devices.get(j));
						}
					}
					break;
			}
			// childList index i matches groupList index i, which the adapter and onChildClick rely
			// on.
			childList.add(deviceDatas);
		}
	}
	
	/**
	 * 查询房间内可关联的红外设备
	 */
	private void searchDevicePurposeTable() {
		
		// Without the device or its purpose there is nothing to filter, so groupList stays null
		// and loadViewLayout shows the no-data view.
		if (virDevice == null) {
			return;
		}
		if (devicePurpose == null) {
			return;
		}
		String deviceRoomNameString = virDevice.getRoomId();
		RoomID = deviceRoomNameString;
		// Loads every device in the device's room; RoomID keeps the room id for later use.
		devices = deviceDao.searchRoomIdToDevices(deviceRoomNameString);
		if (devices.size() == 0) {
			ToastUtils.show("没有红外设备,请添加");
		} else {
			if (devices != null) {
				if (devices.size() != 0) {
					for (int i = 0; i < devices.size(); i++) {
						Device itemsDevice = devices.get(i);
						DevicePurpose devicepurpose = devicePurposeDao.searchDevicePurposeName
							(itemsDevice.getDevicePurpose());
						// Fixed mask 0x0200 (512). A device qualifies when its purpose use code
						// differs from 512 but shares a bit with it, for example 0x0201 qualifies
						// and 0x0200 does not.
						int deviceType = Integer.parseInt("0200", 16);
						int middleDeviceType = Integer.parseInt(devicepurpose.getuseCode(), 16);
						if (!(deviceType == middleDeviceType) && (deviceType & middleDeviceType)
							!= 0) {
							heaterdevices.add(itemsDevice);
						}
					}
					
					if (heaterdevices.size() != 0) {
						// An existing InfraredMatching row for this device means a link already
						// exists, so its infrared device is preselected.
						InfraredMatching infraredMatching = infraredMatchingDao
							.getOnecInfraredMathcing
								(virDevice.getDeviceId());
						if (infraredMatching != null) {
							itemDevice = deviceDao.searchDevice(infraredMatching
								.getPid_infraredDevice());
							for (Device device : heaterdevices) {
								// Compares by device id because searchDevice returns a separate
								// object from those in heaterdevices.
								if (itemDevice != null && itemDevice.getDeviceId().equals(device.getDeviceId())) {
									device.setIsChecked(true);
								}
							}
						} else {
							// With no stored link, the first candidate is preselected, so onClick
							// always finds a checked device unless the user unticks it.
							itemDevice = heaterdevices.get(0);
							itemDevice.setIsChecked(true);
							
						}
						// The list is built only from the filtered candidates, never from the full
						// room list.
						getDataBean(heaterdevices);
					}else {
						ToastUtils.show("没有可以关联的设备");
					}
				} else {
					ToastUtils.show("没有可以关联的设备");
				}
			}else {
				ToastUtils.show("没有红外设备,请添加");
			}
		}
		
		
	}
	
	@Override
	public void checkChild(int groupPosition, int childPosition, boolean isChecked) {
	
	}
	
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
		// Returning false keeps the list's normal group expand/collapse handling.
		return false;
	}
	
	@Override
	public void onItemClick(int position) {
		// Used for the negative-id list. Because every item is unticked first, the tapped item
		// always ends up checked, and it becomes both itemDevice and virItemDevice.
		for (Device device : virHeaterDevices) {
			device.setIsChecked(false);
		}
		itemDevice = virHeaterDevices.get(position);
		virItemDevice = virHeaterDevices.get(position);
		if (itemDevice.isChecked()) {
			itemDevice.setIsChecked(false);
		} else {
			itemDevice.setIsChecked(true);
		}
	}
	
	@Override
	public void onItemLongClick(int position) {
	
	}
	
	/**
	 * Removes the device row by id and returns the deleted row count. A positive count posts a
	 * RESET_SUBSCRIBE event so subscribers can rebuild their MQTT subscriptions.
	 */
	public int DeleteLocationDataBase(Device item) {
		
		DeviceDao dao = new DeviceDao(this);
		
		int delete = dao.deleteDevice(item.getDeviceId());
		if (delete > 0) {
			
			EventBus.getDefault().post(new EventMqttMessage("RESET_SUBSCRIBE"));
		}
		return delete;
	}
	
	/**
	 * progressDialog must already exist from createProgressDialog, because show() is called right
	 * after the task starts; DeleteDeviceAsyncTask dismisses it.
	 */
	private void DeviceConn(Device device) {
		/**
		 * 连接设备删除
		 */
		DeleteDeviceAsyncTask deleteDeviceAsyncTask = new DeleteDeviceAsyncTask();
		deleteDeviceAsyncTask.execute(device);
		progressDialog.show();
	}
	
	
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int
		childPosition, long id) {
		/**
		 * 子标签的选中，点击一个子标签时，同组其他的都取消，然后切换当前子标签的选中状态
		 */
		CheckBox checkBox = (CheckBox) v.findViewById(R.id.cb_item);
		// Single selection within a group: every other child is unticked, then the tapped child
		// toggles. Tapping the checked child leaves nothing selected.
		itemDeivce = childList.get(groupPosition).get(childPosition);
		for (Device itemDevice : childList.get(groupPosition)) {
			if (! itemDevice.equals(itemDeivce)) {
				itemDevice.setIsChecked(false);
			}
		}
		// Refreshing before and after the toggle keeps the recycled row views consistent with the
		// model's checked flags.
		adapter.notifyDataSetChanged();
		if (itemDeivce.isChecked()) {
			itemDeivce.setIsChecked(false);
			// The CheckBox in the tapped row is set directly as well, so the change shows
			// immediately.
			checkBox.setChecked(false);
		} else {
			itemDeivce.setIsChecked(true);
			checkBox.setChecked(true);
		}
		adapter.notifyDataSetChanged();
		// Returning false lets the list run its default child-click handling after this selection
		// logic.
		return false;
	}
	
	
	/**
	 * 读取设备的回复信息，读完后关闭连接
	 *
	 * @param device 本地设备
	 * @return 收到有效的设备数据返回1，否则返回0
	 */
	private int receiveDeviceInformation(DataInputStream dis, PrintStream p, Device device, Socket
		socket) {
		// Reads one chunk of the device's reply from the socket, then closes the streams and the
		// socket. Returns 1 only for a reply the JSON parser accepts, otherwise 0.
		String info;
		// Only one read() is done, so at most 400 bytes of the reply are examined, and a reply
		// split across several packets may arrive only in part.
		byte[] b = new byte[400];
		int len;
		Log.i(TAG, "等待收取设备回复信息");
		int flag = 0;
		try {
			len = dis.read(b);
			Log.i(TAG, "收到的设备信息长度：" + len);
			// Replies shorter than 14 bytes are rejected without parsing, for example a 10-byte
			// answer returns 0. A closed stream yields len -1 and is rejected the same way.
			if (len < 14) {
				Log.i(TAG, "过滤信息长度小于14的");
				flag = 0;
			} else {
				// Decodes as UTF-8; the result counts as valid when
				// DeviceDataJsonUtils.getDeviceDatas returns non-null.
				info = new String(b, 0, len, "utf-8");
				Log.i(TAG, "收到设备的信息" + info);
				if (DeviceDataJsonUtils.getDeviceDatas(info) != null) {
					
					flag = 1;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Cleanup runs only while the socket is still connected, after a successful read or
			// after a read error alike.
			if (socket != null && socket.isConnected()) {
				if (dis != null) {
					try {
						dis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (p != null) {
					p.close();
				}
				try {
					socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return flag;
	}
	
	/**
	 * Shared MQTT observer service: registered in onResume, unregistered and nulled in onDestroy.
	 */
	private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;
	
	/**
	 * Main link path. It loads the function-code-1 parameter, checks the network and the MQTT
	 * client, then decides between adding a link (flag 1) and updating one (flag 2) before sending
	 * the relation command.
	 */
	public void onSumbit() {
		//从数据库查询  关联指令内容
		searchTempParameter();
		
		if (getNetWorkType()) {
			// mqttClient comes from the base activity; without a connection no command is sent and
			// only a toast is shown.
			if (mqttClient.isConnected()) {
				if (virDevice != null) {//如果当前设备存在
					if (childisCheck.size() != 0) {
						Device childRedisCheck = childisCheck.get(0);
						int flag;
						String relindex = "0";
						// Looks up the device's existing link; the linked infrared device decides
						// whether this is a repeat, an add or an update.
						InfraredMatching infraredMatching = infraredMatchingDao
							.getOnecInfraredMathcing
								(virDevice.getDeviceId());
						
						if (infraredMatching != null) {//存在关联设备
							Device device = deviceDao.searchDevice(infraredMatching
								.getPid_infraredDevice());
							
							if (device != null) {//已经关联了一个设备
								// Choosing the device that is already linked sends nothing;
								// ALREADY_RELEVE shows success and closes the screen.
								if (device.getDeviceId().equals(childRedisCheck.getDeviceId())) {//选中的是两次相同的设备
									handler.sendEmptyMessage(ALREADY_RELEVE);
									return;
								} else if (infraredMatching.getRelindex().equals("0") ||
									StringUtils.isEmptyOrNull(infraredMatching.getRelindex())) {
									flag = 1;
								} else {
									// A real index, for example "4", means an update: the device
									// receives index 4, and the old server record is deleted in
									// the background under its uniqueCode.
									flag = 2;
									relindex = infraredMatching.getRelindex();
									DeleteServerDeviceAsyncTask(infraredMatching
										.getF_uniqueCode());
									
								}
							} else
							{
								flag = 1;
							}
						} else {
							flag = 1;
							
						}
						// Network types are -1 offline, 0 direct and 1 long connection. Both must
						// be online, and only when both are 1 is the command sent. One 0 and one 1
						// gives the mismatch toast; both 0 sends nothing and shows nothing.
						if (virDevice.getDeviceNetworkType() != - 1 && childRedisCheck
							.getDeviceNetworkType() != - 1) {
							if (virDevice.getDeviceNetworkType() != 0 || childRedisCheck
								.getDeviceNetworkType() != 0) {
								if (virDevice.getDeviceNetworkType() == 1 && childRedisCheck
									.getDeviceNetworkType() == 1) {
									// Integer.valueOf(relindex) turns the kept index string into
									// the number the update command carries; with flag 1 it stays
									// 0.
									sendCorrelationMessage(childRedisCheck, virDevice, flag,
										Integer.valueOf(relindex));
								} else {
									ToastUtils.show("设备处于不相同的网络状况，无法进行关联");
								}
							}
						} else {
							ToastUtils.show(getResources().getString(R.string.device_online));
						}
					}
				}
			} else {
				ToastUtils.show(getResources().getString(R.string.network_failed));
			}
		} else {
			ToastUtils.show(getResources().getString(R.string.network_failed));
		}
	}
	
	public void onVirSumbit() {
		// Loads the parameter into relTempParameter, then returns the chosen device under extra
		// "wenkong" with result code 40 and closes the screen; nothing is sent to the device or
		// the server.
		searchTempParameter();//从数据库查询  关联指令内容
		Intent intent = new Intent();
		intent.putExtra("wenkong", virItemDevice);
		setResult(40, intent);
		ToastUtils.show(getResources().getString(R.string.relevant_success));
		finish();
	}
	
	private boolean saveRelaRedDevices(Device infraredDevice, Device executeDevice, String
		uniqueCode, String index) {
		// Builds the local link row. The infrared device's id goes into pid_infraredDevice, which
		// later visits use to preselect the linked device; ir_index is fixed at "0".
		InfraredMatching infraredMatching = new InfraredMatching();
		infraredMatching.setF_uniqueCode(uniqueCode);
		infraredMatching.setPid_infraredDevice(infraredDevice.getDeviceId());
		infraredMatching.setPid_executeDevice(executeDevice.getDeviceId());
		infraredMatching.setRelindex(index);
		infraredMatching.setIr_index("0");
		// The boolean from the insert alone decides whether saveRDataAndUpServer reports success.
		return infraredMatchingDao.insertceInfraredMathcing(infraredMatching);
	}
	
	/**
	 * 保存关联的设备到本地手机数据库中
	 *
	 * @param parameter
	 * @param index
	 * @param tempData
	 * @param cDevIndex
	 * @return
	 */
	private boolean saveRelaDevices(String userId, Device item, Device itemsDevice,
	                                RelevantParameter parameter, int index, String tempData,
	                                String cDevIndex) {
		// Copies the first device into the M fields and the second into the S fields, along with
		// both room ids and server ids. saveRDataAndUpServer passes the infrared device first, the
		// linked device second, open 0 and tempData "20".
		RelaDevices rela = new RelaDevices();
		rela.setMDeviceName(item.getDeviceName());
		rela.setMDevicesId(item.getDeviceId());
		rela.setMuseCode(item.getPurposeId());
		rela.setServerZDeviceId(item.getDeviceSid());
		rela.setSDeviceName(itemsDevice.getDeviceName());
		rela.setSDevicesId(itemsDevice.getDeviceId());
		rela.setServerCDeviceID(itemsDevice.getDeviceSid());
		rela.setUserId(userId);
		rela.setUseCode(itemsDevice.getPurposeId());
		// parameter comes from searchTempParameters and supplies the stored parameter name for
		// this record.
		rela.setUseCodeName(parameter.getRelevantparm());
		rela.setMDevicesIdRoomId(item.getRoomId());
		rela.setSDevicesIdRoomId(itemsDevice.getRoomId());
		rela.setOpen(index);
		rela.setTempData(tempData);
		rela.setcDevIndex(cDevIndex);
		// The DAO result is returned as is; the only caller ignores it.
		return relaDevicesDao.updateToSDevicesIdroomid(rela);
	}
	
	/*
     *查询功能码为1的关联参数
      */
	
	public void searchTempParameter() {
		// Scans every stored relevance parameter and keeps the one whose hex function code parses
		// to 1, for example "01"; "0A" parses to 10 and is skipped. With several matches the last
		// one wins.
		RelevantParameterDao relTHParameterDao = new RelevantParameterDao(this);
		List<RelevantParameter> relTHParameters = relTHParameterDao.getRelevantParameters();
		// A null list leaves relTempParameter unchanged and only logs and shows a toast.
		if (relTHParameters == null) {
			Log.i(TAG, "关联参数表是空的");
			ToastUtils.show("app出现异常");
		} else {
			for (int i = 0; i < relTHParameters.size(); i++) {
				RelevantParameter relevantParameter = relTHParameters.get(i);
				// parseInt with radix 16 throws on a function code that is not hex.
				int code = Integer.parseInt(relevantParameter.getFunCode(), 16);
				switch (code) {
					case 1:
						
						relTempParameter = relevantParameter;
						break;
					default:
						break;
					
				}
			}
		}
		
	}
	
	/**
	 * 通过MQTT向设备发送解绑指令
	 */
	private void deviceOnLongNet(Device item) {
		// Marks the long-connection path, shows the progress dialog (created beforehand by
		// createProgressDialog), and publishes the unbind command on "app/<mac>" with the client
		// tied to the stored uuId.
		isLongNet = true;
		progressDialog.show();//显示进度条
		String uuId = SharePrefUtil.getString(AppContext.getInstance(), "uuId", "-1");
		theme = "app" + "/" + item.getmMacId();
		stheme = "device" + "/" + item.getmMacId();
		// A missing uuId reads as "-1"; then nothing is published and only a log line is written.
		if (! "-1".equals(uuId)) {
			MqttUtils.publish(AppContext.getInstance().getMqttClient(uuId), theme,
				CommandSpliceUtil.getUnBindCommand(item.getDeviceId(), "123")
					.toString());
		} else {
			LogUtil.i(TAG, "删除设备失败");
		}
		
	}
	
	/**
	 * 生成 progressDialog
	 */
	private void createProgressDialog() {
		// Must run before DeviceConn or deviceOnLongNet, since both call progressDialog.show().
		progressDialog = new ProgressDialog(this);
		progressDialog.setTitle("删除设备");
		progressDialog.setMessage("正在删除设备,请等待...");
	}
	
	/**
	 * 检查设备联网状况
	 */
	
	
	private void checkNetWork(Device item) {
		// Dispatches on the device network type: offline and direct connections only show a toast,
		// while a long connection registers this activity as an observer and sends the unbind
		// command over MQTT.
		switch (item.getDeviceNetworkType()) {
			// -1代表离线，0代表直连，1代表长连
			case - 1://离线
				ToastUtils.show("设备处于离线状态");
				break;
			case 0://直连(局域网)
				ToastUtils.show("设备处于直连状态,也就是局域网");
				break;
			case 1://长连
				// 注册观察者
				mReceiveDeviceIfs = AppContext.getInstance()
					.getMqttReceiveDeviceInformationService();
				if (mReceiveDeviceIfs != null) {
					mReceiveDeviceIfs.addOberver(this);
					deviceOnLongNet(item);
				} else {
					LogUtil.i(TAG, "注册失败");
				}
				
				break;
			default:
				break;
		}
	}
	
	/**
	 * 发送关联消息
	 *
	 * @param childCheckdevice 被关联的设备
	 * @param virdevice        当前要关联的设备
	 * @param flag             1添加，2更新
	 * @param relindex         关联码
	 */
	
	private void sendCorrelationMessage(Device childCheckdevice, Device virdevice, int flag, int
		relindex) {
		// Shows the waiting dialog, then publishes one relation command on publishTheme,
		// "app/<mac>" of the device being linked, and starts the 5-second reply timeout.
		showDialog();
		// The timestamp is whole minutes since the epoch as an int, for example 1,700,000,000,000
		// ms gives 28,333,333.
		Integer timelong = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
		
		Short SerialIndex = 1;
		
		devicePurposeDao.searchDevicePurposeName(childCheckdevice.getDevicePurpose());
		//获取气候模式的UseCode
		byte[] UseCode = DeviceUtils.getDeviceAirUseCode("除湿");
		Integer isMasterControl = childCheckdevice.getIsMasterControl();
		// Flag 1 and any unknown flag send an ADD with relation number 0. Flag 2 sends an UPDATE
		// that carries the existing relation index converted to a byte.
		switch (flag) {
			case 1:
				Byte relateNum = (byte) 0;
				CommandHexSpliceUtils.command_Relate(mqttClient, publishTheme,
					virdevice, childCheckdevice, userId, timelong, SerialIndex,
					(byte) 0, homeid, StaticConfig.CONTENT_RELATE_ADD,
					relateNum, UseCode, isMasterControl);
				break;
			case 2:
				Byte createRelindex_Byte = ByteUtil.getByte(relindex);
				CommandHexSpliceUtils.command_Relate(mqttClient, publishTheme,
					virdevice, childCheckdevice, userId, timelong, SerialIndex,
					(byte) 0, homeid, StaticConfig.CONTENT_RELATE_UPDATE,
					createRelindex_Byte, UseCode, isMasterControl);
				break;
			default:
				Byte relIndex = (byte) 0;
				CommandHexSpliceUtils.command_Relate(mqttClient, publishTheme,
					virdevice, childCheckdevice, userId, timelong, SerialIndex,
					(byte) 0, homeid, StaticConfig.CONTENT_RELATE_ADD,
					relIndex, UseCode, isMasterControl);
				break;
		}
		
		// The timeout starts after publishing, so a reply handled within 5 s sets
		// isReceiveInformation through dismissDialog and prevents the timeout toast.
		syncThreadTimeout();
	}
	
	
	/**
	 * Same scan as searchTempParameter but returns the match instead of storing it. It returns
	 * null when the table is empty, has no function-code-1 row, or the list itself is null.
	 */
	public RelevantParameter searchTempParameters() {
		RelevantParameter relevantParameter2;
		
		RelevantParameterDao relevantParameterDao2 = new RelevantParameterDao(appContext);
		List<RelevantParameter> relevantParameters2 = relevantParameterDao2.getRelevantParameters();
		if (relevantParameters2 == null) {
			
			ToastUtils.show("app出现异常");
			relevantParameter2 = null;
		} else {
			relevantParameter2 = null;
			for (int i = 0; i < relevantParameters2.size(); i++) {
				RelevantParameter item = relevantParameters2.get(i);
				int code = Integer.parseInt(item.getFunCode(), 16);
				switch (code) {
					case 1:
						relevantParameter2 = item;
						break;
					default:
						break;
					
				}
			}
		}
		return relevantParameter2;
	}
	
	
	/**
	 * 保存数据到数据中并且上报服务器
	 *
	 * @param item        执行设备
	 * @param itemsDevice 红外设备
	 * @param parameter
	 * @param uniqueCode
	 * @param index
	 */
	private void saveRDataAndUpServer(final Device item, final Device itemsDevice, final
	RelevantParameter parameter, final String uniqueCode, final String index) {
		// All network and database work runs on the pool. Results come back only as
		// TEXT_RELEVE_SUCCESS or TEXT_RELEVE_FAILED posted through sendHandlerMessage.
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				String userId = SharePrefUtil.getString(ColInfraredDeviceActivity.this, "userId",
					null);
				
				searchTempParameters();
				
				JSONObject rootObject = new JSONObject();
				try {
					// The request body ties the shared uniqueCode to both devices' server ids and
					// the relation index the device replied with.
					rootObject.put("uniqueCode", uniqueCode);
					rootObject.put("infraredDevice", itemsDevice.getDeviceSid());
					rootObject.put("executeDevice", item.getDeviceSid());
					rootObject.put("index", index);
					rootObject.put("userId", userId);
					
					String AddInfra_Json = InfraredNet.AddInfrared(rootObject);
					JSONObject AddInfra_Object = new JSONObject(AddInfra_Json);
					// A response without a "type" field posts nothing; the waiting dialog has
					// already been hidden, so the screen simply stays open.
					if (AddInfra_Object.has("type")) {
						int returnType = JsonTools.getInt(AddInfra_Object, "type");
						// Only type 83700 leads to local saving; any other value is reported as
						// failure without writing anything.
						if (returnType == 83700) {
							boolean isSave = saveRelaRedDevices(itemsDevice, item, uniqueCode,
								index);
							boolean isSaveRDevices = saveRelaDevices(userId, itemsDevice, item,
								parameter, 0, "20", index);
							if (isSave ) {
								//上报服务器成功
								sendHandlerMessage(TEXT_RELEVE_SUCCESS);
							} else {
								sendHandlerMessage(TEXT_RELEVE_FAILED);
							}
						} else {
							sendHandlerMessage(TEXT_RELEVE_FAILED);
						}
						
					}
				} catch (JSONException | XmlPullParserException | IOException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 更新红外关联到服务器
	 *
	 * @param item
	 * @param itemsDevice 红外设备
	 * @param uniqueCode
	 */
	private void updateRelayInfraredUpServer(final Device item, final Device itemsDevice,
	                                         final String uniqueCode) {
		// Sends the infrared device's server id under an existing uniqueCode to the server's
		// update call on a pool thread; type 83704 shows the success toast, any other type the
		// failure toast.
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				String userId = SharePrefUtil.getString(ColInfraredDeviceActivity.this, "userId",
					null);
				
				searchTempParameters();
				
				JSONObject rootObject = new JSONObject();
				try {
					rootObject.put("uniqueCode", uniqueCode);
					rootObject.put("infraredDevice", itemsDevice.getDeviceSid());
					rootObject.put("userId", userId);
					String updateRelayInfrared_Json = InfraredNet.UpdateInfrared(rootObject);
					JSONObject update_Object = new JSONObject(updateRelayInfrared_Json);
					if (update_Object.has("type")) {
						int returnType = JsonTools.getInt(update_Object, "type");
						if (returnType == 83704) {
							ToastUtils.show("上报服务器成功");
						} else {
							ToastUtils.show("上报服务器失败");
						}
						
					}
				} catch (JSONException | XmlPullParserException | IOException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	private void syncThreadTimeout() {
		// Reset before each command, so a reply from an earlier attempt cannot cancel this
		// timeout.
		isReceiveInformation = false;
		threadPool.execute(new Runnable() {
			
			@Override
			public void run() {
				try {
					// Waits 5 seconds; an interrupt, for example from pool shutdown, skips the
					// rest of the wait but still runs the same check.
					Thread.sleep(5000);
					if (! isReceiveInformation) {
						sendHandlerMessage(TIMIOUT);
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
					if (! isReceiveInformation) {
						sendHandlerMessage(TIMIOUT);
					}
				}
				
			}
		});
	}
	
	private void sendHandlerMessage(int what) {
		// Copies the field once so the null check and the send use the same reference even if
		// onDestroy nulls the field in between.
		Handler h = handler;
		if (h != null) {
			h.sendEmptyMessage(what);
		}
	}
	
	private void dismissDialog() {
		// Set before hiding so a pending timeout check sees that a reply was handled; every reply
		// and timeout case in the handler goes through here.
		isReceiveInformation = true;
		if (messageDialog.isShowing()) {
			messageDialog.hide();
			
		}
	}
	
	private void showDialog() {
		if (messageDialog != null) {
			messageDialog.show();
		}
	}
	
	private boolean getNetWorkType() {
		// NetWorkUtils.isOnline reports whether the phone has a network connection; onClick and
		// onSumbit both check it.
		boolean isNetWorkType = NetWorkUtils.isOnline(this);
		
		return isNetWorkType;
		
	}
	
	private void splicingTheme(String mMacId) {
		// All three topics share the device MAC: commands go to "app/", replies are matched on
		// "device/", and "server/" is only stored here.
		publishTheme = "app" + "/" + mMacId;
		subscribeTheme = "device" + "/" + mMacId;
		subscribeServerTheme = "server" + "/" + mMacId;
	}
	
	/**
	 * 删除服务器上的红外关联，成功后删除本地记录
	 */
	
	private void DeleteServerDeviceAsyncTask(final String uniqueCode) {
		
		// Runs on the pool. Local InfraredMatching rows for the uniqueCode are removed only when
		// the server answers type 83702, so a failed request keeps the local record.
		threadPool.execute(new Runnable() {
			
			@Override
			public void run() {
				try {
					JSONObject objRoot = new JSONObject();
					objRoot.put("uniqueCode", uniqueCode);
					// Uses the userId field loaded in initData, which can be null when no user is
					// logged in.
					objRoot.put("userId", userId);
					String json = LoginNet.reportingDevServer(objRoot, "deleteInfrared");
					JSONObject object = new JSONObject(json);
					if (object.has("type")) {
						int resultType = JsonTools.getInt(object, "type");
						switch (resultType) {
							case 83702:
								infraredMatchingDao.deleteDatato_uniqueCode(uniqueCode);
								break;
							default:
								break;
							
						}
					}
				} catch (JSONException | XmlPullParserException | IOException e) {
					e.printStackTrace();
				}
				
			}
		});
		
	}
	
	
	@Override
	public void update(String topic, DevcieMessageBody db) {
		// Called by the MQTT service for every observed message; only messages on this device's
		// "device/<mac>" topic are handled.
		if (! StringUtils.isEmptyOrNull(subscribeTheme) && subscribeTheme.equals(topic)) {
			Log.i(TAG, "接收到订阅的信息：" + db.toString());
			// parseInt throws on a non-numeric result code from the device.
			int resultCode = Integer.parseInt(db.getResultCode());
			String messageType = db.getMessageType();
			if (messageType != null) {
				switch (messageType) {
					case "7":
						String rdevIndex = db.getRdevIndex();
						// Message type "7" with result code 0 or 6 counts as a successful
						// relation. The relation index is parsed into arg1, and the handler then
						// rejects an index of 0.
						if (resultCode == 0 || resultCode == 6) {
							Message message = new Message();
							message.what = DEVICE_SUCCESS;
							message.arg1 = StringUtils.toInt(rdevIndex);
							handler.sendMessage(message);
						} else {
							handler.sendEmptyMessage(RELEVE_FAILED);
						}
						break;
					default:
						break;
				}
			}
			
		}
		
	}
	
	/**
	 * Records an unbind request in the cache table for a later upload instead of calling the
	 * server directly. The shared ct field carries the cache row from doInBackground to
	 * onPostExecute.
	 */
	class DeleteServerDeviceAsyncTask extends AsyncTask<Device, Void, Integer> {
		
		
		Device device;
		
		
		@Override
		protected Integer doInBackground(Device... params) {
			device = params[0];
			cacheTableDao = new CacheTableDao(ColInfraredDeviceActivity.this);
			String userId = SharePrefUtil.getString(ColInfraredDeviceActivity.this, "userId", "-1");
			// Without a stored user id nothing is cached, and 0 makes onPostExecute log a failure.
			if ("-1".equals(userId)) {
				return 0;
			}
			JSONObject object = new JSONObject();
			try {
				object.put("userId", userId);
				object.put("deviceId", device.getDeviceSid());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// Cache row named "unbounddevice" whose content is the JSON holding the user id and
			// the device's server id.
			ct = new CacheTable();
			ct.setCachePort(2);
			ct.setCacheName("unbounddevice");
			ct.setCacheTime(System.currentTimeMillis());
			ct.setCacheContent(object.toString());
			try {
				cacheTableDao.insertCacheData(ct);
			} catch (SQLException e) {
				e.printStackTrace();
			}
			// The "uploadingtag" event is posted right after the cache insert, so subscribers can
			// upload the pending rows.
			EventBus.getDefault().post("uploadingtag");
			
			return 1;
		}
		
		@Override
		protected void onPostExecute(Integer integer) {
			// On 1 the cache row written above is deleted again.
			if (integer == 1) {
				LogUtil.i(TAG, "服务器删除成功");
				try {
					cacheTableDao.deleteCacheData(ct);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			} else {
				LogUtil.i(TAG, "服务器删除失败");
			}
			super.onPostExecute(integer);
		}
	}
	
	/**
	 * Unbinds over a direct TCP connection: it connects to the device's IP and port, sends the
	 * unbind command, and lets receiveDeviceInformation judge and close the connection.
	 */
	class DeleteDeviceAsyncTask extends AsyncTask<Device, Void, Integer> {
		Socket socket;
		Device device;
		
		
		@Override
		protected Integer doInBackground(Device... params) {
			device = params[0];
			socket = new Socket();
			// Integer.parseInt throws on a port that is not numeric, and connect() has no timeout,
			// so an unreachable device can block this background thread.
			InetSocketAddress inetSocketAddress = new InetSocketAddress(device.getIP(), Integer
				.parseInt(device.getPort()));
			try {
				socket.connect(inetSocketAddress);
				PrintStream p = new PrintStream(socket.getOutputStream());
				DataInputStream dis = new DataInputStream(socket.getInputStream());
				p.print(CommandSpliceUtil.getUnBindCommand(device.getDeviceId(), "123")
					.toString());
				// Returns 1 only when the device's reply parsed as device data; any I/O failure
				// falls through to 0.
				int caiBackData = receiveDeviceInformation(dis, p, device, socket);
				return caiBackData;
			} catch (IOException e) {
				e.printStackTrace();
			}
			return 0;
		}
		
		@Override
		protected void onPostExecute(Integer which) {
			super.onPostExecute(which);
			// Shows success or failure, then closes the progress dialog that DeviceConn opened.
			if (which == 1) {
				
				ToastUtils.show("删除成功");
			} else {
				ToastUtils.show("删除设备失败，请重试");
			}
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}
}
