/*
 * Lets the user choose which temperature-collecting device in a room a boiler companion or
 * radiator valve (the Device passed in the "device" extra) is associated with, and can also record
 * a boiler–valve linkage. onCreate loads the room's collectors into groupList, builds a childList
 * aligned with it by index, and pre-checks the collector that is already related. The "确定" title
 * button collects the checked groups into childisCheck and calls onSumbit, or onVirSumbit when the
 * device's home id is "-1". For real devices a relate command goes out over UDP or MQTT, and the
 * reply arrives through update() and then the Handler; the association is then saved locally or
 * reported to the server on threadPool. A five-second timer posts TIMIOUT unless dismissDialog has
 * set isReceiveInformation first.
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
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.velvetro.smartfanmi.DeviceOperation.DeviceDataOperation;
import com.velvetro.smartfanmi.DeviceOperation.FirstRelationDeviceOperation;
import com.velvetro.smartfanmi.Esp8266.fanlianudp.udptask.UdpConnectDevice;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.TwoBaseActivity;
import com.velvetro.smartfanmi.bean.CacheTable;
import com.velvetro.smartfanmi.bean.ColDeviceBean;
import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.DevicePurpose;
import com.velvetro.smartfanmi.bean.LinkageDeviceBean;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.bean.RelevantParameter;
import com.velvetro.smartfanmi.db.CacheTableDao;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.DevicePurposeDao;
import com.velvetro.smartfanmi.db.LinkageDeviceDao;
import com.velvetro.smartfanmi.db.RelaDevicesDao;
import com.velvetro.smartfanmi.db.RelevantParameterDao;
import com.velvetro.smartfanmi.listener.IDeviceInfomationObserver;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.net.InfraredNet;
import com.velvetro.smartfanmi.net.LoginNet;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.sixteenagreement.process.UDPCommandHexSpliceUtils;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.ui.adapter.ColDeviceAdapter;
import com.velvetro.smartfanmi.ui.adapter.WallAndTapsexpandableListAdapter;
import com.velvetro.smartfanmi.utils.CommandSpliceUtil;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;
import com.velvetro.smartfanmi.utils.HeartBeat;
import com.velvetro.smartfanmi.utils.JsonTools;
import com.velvetro.smartfanmi.utils.LogUtil;
import com.velvetro.smartfanmi.utils.MqttUtils;
import com.velvetro.smartfanmi.utils.NetWorkUtils;
import com.velvetro.smartfanmi.utils.RadomNumberUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.TimeBucketUtil;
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
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 壁挂炉智能伴侣/智能暖气阀门与采集设备的关联页面
 */
public class WallAndTapsColDeviceActivity extends TwoBaseActivity implements IDeviceInfomationObserver, ColDeviceAdapter.MainRecycleViewClickListener,
		WallAndTapsexpandableListAdapter.MainRecycleViewClickListener, ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupClickListener {

	/**
	 * Set to true by deviceOnLongNet when the unbind command is published over MQTT.
	 */
	private boolean isLongNet = false;

	private RecyclerView colDeviceRV;
	List<ColDeviceBean> cols = new ArrayList<>();
	private ColDeviceAdapter colDeviceAdapter;
	private int mSelectedPos = -1;
	private final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
	/**
	 * The device whose association is being edited, read from the "device" extra in onCreate. A
	 * home id of "-1" selects the offline path through initVirDeviceData and onVirSumbit.
	 */
	private Device virDevice;
	/**
	 * Collectors of virRoomid returned by deviceDao.searchForCollect. getDataBean assigns this
	 * same list object to groupList, so a checked flag set through either name is seen through
	 * both.
	 */
	List<Device> RoomDevices = new ArrayList();
	private List<Device> devices = new ArrayList<>();
	private ProgressDialog progressDialog;
	private String theme;
	private String stheme;
	private CacheTableDao cacheTableDao;

	private DevicePurposeDao devicePurposeDao;
	private DeviceDao deviceDao;

	private CacheTable ct;
	private MqttReceiveDeviceInformationService mReceiveDeviceIfs;
	private String userId;
	private LinkageDeviceDao linkageDeviceDao;
	private String publishTheme;
	private String subscribeTheme;
	private String subscribeServerTheme;
	private static final int DEVICE_FALED = 0x00;
	private static final int DEVICE_SUCCESS = 0x01;
	private static final int RELEVE_FAILED = 0x02;
	private static final int RELEVE_UNSUCCESS = 0x03;
	private static final int ALREADY_RELEVE = 0x05;
	private static final int RELEVE_SUCCESS = 0x06;
	private static final int RELEVE_PERMISSIONS = 0x07;
	private static final int RELEVE_UNFAILED = 0x04;
	/**
	 * START_RELEVE has the same value as DEVICE_SUCCESS (0x01). A START_RELEVE message posted from
	 * update() is therefore handled by the DEVICE_SUCCESS case of the handler.
	 */
	private static final int START_RELEVE = 0x01;
	/**
	 * A message code for the handler, not a delay. The wait itself is the 5000 ms sleep in
	 * syncThreadTimeout.
	 */
	private static final int TIMIOUT = 1000;
	/**
	 * Holds one child list per group at the same index as groupList. onChildClick, onGroupClick,
	 * onSumbit and onVirSumbit rely on that alignment when they read childList.get(groupPosition)
	 * or scan for checked children.
	 */
	private ArrayList<List<Device>> childList;
	private List<Device> groupList;
	private WallAndTapsexpandableListAdapter adapter;
	private PinnedHeaderExpandableListView expandableListView;
	private StickyLayout sticky_layout;
	private TextView activity_change_walldevice_nodata;
	private AppContext appContext;
	private ExecutorService threadPool;

	private String deviceCategory;
	private Dialog messageDialog;
	/**
	 * The cDevIndex of the relation that already exists, copied in onSumbit when the device is
	 * re-related to another collector. It stays null when there was no earlier relation.
	 */
	private String index;
	private Device isRelevanceDevice;
	/**
	 * Shared between the UI thread and the timeout task without synchronisation. dismissDialog
	 * sets it to true; syncThreadTimeout and the TIMIOUT case reset it to false.
	 */
	boolean isReceiveInformation;
	private boolean isUnRealDevice;
	private Device itemDevice;

	private RelaDevicesDao relaDevicesDao;
	private Device heaterDevice;
	private List<Device> heaterdevices = new ArrayList<>();
	private List<Device> isRelevanceDevices = new ArrayList<>();
	String virDeviceTag = "";
	private Device virItemDevice;
	/**
	 * The relation in which virDevice is the secondary device, found in initVirDeviceData.
	 * onVirSumbit compares its master id with the chosen collector to decide whether only the
	 * linkage needs handling.
	 */
	private RelaDevices virRelaDevices;
	private List<Device> virDevices = new ArrayList<>();
	private List<Device> virHeaterDevices = new ArrayList<>();
	String virRoomid;
	DeviceDataOperation deviceDataOperation;
	/**
	 * Set by searchTempParameter to the parameter whose function code parses as hexadecimal 1. Its
	 * getRelevantparm() value becomes the useCodeName of every relation saved here.
	 */
	private RelevantParameter relTempParameter;
	private HeartBeat heartBeat;
	private Integer homeid;
	private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;
	private Device itemOnceDeivce;
	private RelaDevices wallRelaDevices;
	/**
	 * The relation that already exists for virDevice in virRoomid, found by
	 * searchDevicePurposeTable. When it is non-null, Rel_Col_DeviceNet first removes it on the
	 * server before reporting the new association.
	 */
	private RelaDevices relaDevicesTrue;

	FirstRelationDeviceOperation firstRelationDeviceOperation;

	/**
	 * Created as a field during construction, so it is bound to the main looper. Timeout tasks,
	 * Rel_Col_DeviceNet and postServerLinkageData all report back through it, which keeps the
	 * toasts and dialog changes on the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case ALREADY_RELEVE:
					dismissDialog();
					ToastUtils.show("设备已经关联，请选择其他设备");
					break;
				// Reached through START_RELEVE from update(). arg1 carries the collector index
				// from the device reply: for example, rdevIndex "3" gives s = "3", which becomes
				// the cDevIndex of the saved relation.
				case DEVICE_SUCCESS:
					dismissDialog();
					int i = msg.arg1;
					String s = i + "";
					// The use code of virDevice's purpose is sent to the server as assParameter.
					// If the purpose table has no matching row, the is null.
					DevicePurpose the = devicePurposeDao.searchDevicePurposeName(virDevice.getDevicePurpose());
					String usecode = the.getuseCode();

					// The first group collected by onClick is the collector to relate. onClick
					// returns early when nothing is checked, so this list is not empty when a
					// relate command has been sent.
					Device device = childisCheck.get(0);
					// In local mode the relation is only stored on the device, with temperature
					// "20" and the reply's index. Otherwise it is reported to the server with
					// control parameter "25", and success is posted from the worker thread.
					if (isLocalModel()) {
						boolean tag = saveRelaDevices(userId, device, virDevice, relTempParameter, 0, "20", s);
						if (tag) {
							handler.sendEmptyMessage(RELEVE_SUCCESS);
						} else {
							ToastUtils.show("关联失败");
						}
					} else {
						Rel_Col_DeviceNet(userId, device, virDevice, usecode, "0", "25", "0", s);
					}
					break;
				case RELEVE_SUCCESS:
					ToastUtils.show("设备关联成功");
					finsh();
					break;
				case RELEVE_FAILED:
					dismissDialog();
					ToastUtils.show("关联失败，请从新关联");
					break;
				case RELEVE_PERMISSIONS:
					ToastUtils.show("权限不足，请获取权限再关联设备");
					break;
				// Used as a message code by postServerLinkageData and by onSumbit when the chosen
				// collector is already the related one. It shows success and closes the screen.
				case 84100:
					ToastUtils.show("设备关联成功");
					finsh();
					break;
				case 84101:
					ToastUtils.show("设备联动失败");
					break;
				// dismissDialog has just set the flag to true, so it is put back to false here.
				// That leaves the next send attempt able to time out again.
				case TIMIOUT:
					dismissDialog();
					ToastUtils.show("回复信息超时，请从试");
					isReceiveInformation = false;
					break;
			}
		}
	};
	/**
	 * Rebuilt from groupList on every tap of the confirm button. Several groups can be collected,
	 * but only index 0 is used as the collector.
	 */
	private ArrayList<Device> childisCheck = new ArrayList<>();
	private ArrayList<Device> childisLinkage = new ArrayList<>();

	@Override
	protected void processLogic() {

	}

	@Override
	protected void getDataAgain() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_walldevice01);
		virDevice = (Device) getIntent().getSerializableExtra("device");
		setTitle(R.string.setting_menu_col_temp);
		title_temp.setVisibility(View.VISIBLE);
		title_temp.setText("确定");
		title_temp.setOnClickListener(this);
		// The views must be found and the DAOs built by initData before the room lookups below,
		// which use deviceDao and relaDevicesDao. loadViewLayout also needs them later.
		findViewById();
		initData();

		if (virDevice != null) {

			// Builds the MQTT topics from the MAC id. subscribeTheme is what update() matches
			// incoming replies against.
			splicingTheme(virDevice.getmMacId());
			// A boiler companion takes its room from the "roomID" extra. Every other purpose uses
			// the room stored on the device itself.
			switch (virDevice.getDevicePurpose()) {
				case "壁挂炉智能伴侣":
					virRoomid = getIntent().getStringExtra("roomID");
					break;
				default:
					virRoomid = virDevice.getRoomId();
					break;
			}

		}
		// -1 + "" is the string "-1". A device with that home id is handled entirely offline, so
		// only its local relation rows are read.
		if (virDevice != null && virDevice.getHomeId().equals(-1 + "")) {
			initVirDeviceData();
		} else {
			searchDevicePurposeTable();
		}
		// Runs after the room lookups so that groupList and childList are already built, or still
		// null when the room had no collectors.
		loadViewLayout();
		setListener();

	}

	/**
	 * Registers this activity as an observer so that update() receives device replies while the
	 * screen is visible. The service instance is fetched from AppContext on the first resume and
	 * then reused.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		if (mqttReceiveDeviceInformationService != null) {
			mqttReceiveDeviceInformationService.addOberver(this);
		} else {
			mqttReceiveDeviceInformationService = appContext.getMqttReceiveDeviceInformationService();
			Log.i(TAG, "后台服务实例" + mqttReceiveDeviceInformationService);
			mqttReceiveDeviceInformationService.addOberver(this);
		}
	}

	/**
	 * Saves the checked state of heaterDevice and itemDevice, unregisters the MQTT observer, and
	 * clears the handler. Once handler is null, a timeout task still sleeping finds it null and
	 * posts nothing.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// shutdown() lets tasks that were already submitted run to the end; it does not interrupt
		// them.
		if (threadPool != null) {
			threadPool.shutdown();
			threadPool = null;
		}
		if (heaterDevice != null) {
			deviceDao.update(heaterDevice);
		}

		if (itemDevice != null) {
			deviceDao.update(itemDevice);
		}

		if (mqttReceiveDeviceInformationService != null) {
			mqttReceiveDeviceInformationService.deleteOberver(this);
			mqttReceiveDeviceInformationService = null;
		}

		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		if (messageDialog.isShowing() || messageDialog != null) {
			messageDialog.dismiss();
			messageDialog = null;
		}
	}

	/**
	 * Offline counterpart of searchDevicePurposeTable. It looks the relation up by virDevice's id
	 * alone through searchOneMDevicePurpose and also checks for an existing linkage.
	 */
	private void initVirDeviceData() {
		if (virDevice != null) {
			//				把当前房间的设备列表查询出来
			RoomDevices = deviceDao.searchForCollect(virRoomid);
			if (RoomDevices == null || RoomDevices.size() == 0) {
				ToastUtils.show("当前房间没有温控采集设备，请添加");
				return;
			}

			// A non-null result means virDevice is already related. Its master collector is then
			// checked in RoomDevices by comparing device ids.
			virRelaDevices = relaDevicesDao.searchOneMDevicePurpose(virDevice.getDeviceId());
			if (virRelaDevices != null) {
				virItemDevice = deviceDao.searchDevice(virRelaDevices.getMDevicesId());
				for (Device d : RoomDevices) {
					if (virItemDevice.getDeviceId().equals(d.getDeviceId())) {
						d.setIsChecked(true);
					}
				}
				//关联上了，看是否设置联动
				LinkageDeviceBean linkageDeviceBean = linkageDeviceDao.masterToSearchLinkage(virItemDevice.getDeviceId());
				// When the related collector also has a linkage, the boiler or valve on the other
				// side is looked up by id and marked checked. Which side is looked up depends on
				// virDevice's purpose.
				if (linkageDeviceBean != null) {
					switch (virDevice.getDevicePurpose()) {
						case "壁挂炉智能伴侣":
							String tapsDeviceId = linkageDeviceBean.getTapsDeviceId();
							Device tapsDevice = deviceDao.searchDevice(tapsDeviceId);
							tapsDevice.setChecked(true);
							break;
						case "智能暖气阀门":
							String wallDeviceId = linkageDeviceBean.getWallDeviceId();
							Device wallDevice = deviceDao.searchDevice(wallDeviceId);
							wallDevice.setChecked(true);
							break;
					}

				}
			} else {
				// With no relation, the first collector in the room is pre-selected. This way a
				// single confirm tap relates the device to it.
				if (RoomDevices.size() != 0) {
					virItemDevice = RoomDevices.get(0);
					virItemDevice.setIsChecked(true);
				} else {
					ToastUtils.show("您好，此房间没有温控设备，请先添加再关联！");
				}
			}
		}

//		遍历当前房间的设备  看看有没有类型相同并相互关联的设备  如果没有就选中使用 RoomDevices.get(0)的设备 并让其checked
//		 如果有关联的 遍历列表 直到找到这个设备并设置checked为true
		if (RoomDevices.size() != 0) {
			// Builds the group and child lists only when there are collectors. Otherwise groupList
			// stays null and loadViewLayout shows the no-data view.
			getDataBean(RoomDevices);
		}

	}

	/**
	 * Creates the adapter in every case, so the later notifyDataSetChanged calls and click
	 * handlers always have one. It is attached to the list only when there is at least one group.
	 */
	@Override
	protected void loadViewLayout() {
		adapter = new WallAndTapsexpandableListAdapter(this, virDevice);
		if (virDevice != null && virDevice.getHomeId().equals(-1 + "")) {
			if (groupList != null && childList != null && groupList.size() != 0) {
				adapter.setGroupList(groupList);
				adapter.setChildList(childList);
				adapter.setClickListener(this);
				expandableListView.setAdapter(adapter);
			} else {
				// An empty room hides the sticky list and shows the no-data text instead.
				sticky_layout.setVisibility(View.INVISIBLE);
				activity_change_walldevice_nodata.setVisibility(View.VISIBLE);
			}
		} else {
			if (groupList != null && childList != null && groupList.size() != 0) {
				adapter.setGroupList(groupList);
				adapter.setChildList(childList);
				adapter.setClickListener(this);
				expandableListView.setAdapter(adapter);
			} else {
				sticky_layout.setVisibility(View.INVISIBLE);
				activity_change_walldevice_nodata.setVisibility(View.VISIBLE);
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void findViewById() {
		expandableListView = (PinnedHeaderExpandableListView) findViewById(R.id.expandablelist);
		sticky_layout = (StickyLayout) findViewById(R.id.sticky_layout);
		activity_change_walldevice_nodata = (TextView) findViewById(R.id.activity_change_walldevice_nodata);

	}

	@Override
	protected void setListener() {
		expandableListView.setOnChildClickListener(this);
		expandableListView.setOnGroupClickListener(this);
	}

	/**
	 * Called by the MQTT service for every observed message. Only replies on "device/"+MAC with
	 * message type "7" are acted on.
	 */
	@Override
	public void update(String theme, DevcieMessageBody msgBody) {
		if (!StringUtils.isEmptyOrNull(subscribeTheme)) {
			if (subscribeTheme.equals(theme)) {
				String messageType = msgBody.getMessageType();
				if ("7".equals(messageType)) {
					String rdevIndex = msgBody.getRdevIndex();
					int resultCode = Integer.parseInt(msgBody.getResultCode());
					// Result codes 0 and 6 both count as success. The index from the reply is
					// passed on in arg1 so that the handler can store it as the relation's
					// cDevIndex.
					if (resultCode == 0 || resultCode == 6) {
						//		绑定
						Message msg = new Message();
						msg.what = START_RELEVE;
						msg.arg1 = StringUtils.toInt(rdevIndex);
						handler.sendMessage(msg);

					} else if (messageType.equals("10") && resultCode == 7) {
						handler.sendEmptyMessage(RELEVE_FAILED);
					}
				}
			}
		}

	}

	/**
	 * Handles the confirm button. It reads the selection from the checked flags on groupList, then
	 * chooses the offline or the online submission path based on virDevice's home id.
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.title_temp:
				// Read fresh from preferences, shadowing the field that initData set.
				String userId = SharePrefUtil.getString(this, "userId", null);
				boolean tag = false;
				if (virDevice != null && virDevice.getHomeId().equals("-1")) {
					if (RoomDevices != null && RoomDevices.size() != 0) {
						// On the offline path nothing happens when NetWorkUtils reports no
						// network; no toast is shown.
						if (NetWorkUtils.isOnline(this)) {
							childisCheck.clear();
							// Checked flags live on the group Device objects themselves, which the
							// checkbox listeners set, so the selection is read back from
							// groupList.
							for (Device device : groupList) {
								if (device.isChecked()) {
									childisCheck.add(device);
									tag = true;
								}
							}
							if (!tag) {
								ToastUtils.show("请选择一个设备关联！");
								return;
							}
							onVirSumbit();
						}
					} else {
						ToastUtils.show("您好，此房间没有温控设备，请先添加再关联！");
					}
				} else {
					if (StringUtils.isEmptyOrNull(userId) && ("-1").equals(virDevice.getHomeId())) {
						ToastUtils.show("亲...您还没有登录呢");
						Intent intent = new Intent();
						intent.setClass(this, LoginActivity.class);
						startActivity(intent);
						finish();
					} else {
						if (RoomDevices != null && RoomDevices.size() != 0) {
							//收集选中的设备
							childisCheck.clear();
							for (Device device : groupList) {
								if (device.isChecked()) {
									childisCheck.add(device);
									tag = true;
								}
							}
							if (!tag) {
								ToastUtils.show("请选择一个设备关联！");
								return;
							}
							// Passes 1 as the default command type. onSumbit changes it to 2 or
							// keeps 1 when the device was already related elsewhere.
							onSumbit(1);
						} else {
							ToastUtils.show("您好，此房间没有温控设备，请先添加再关联！");
						}
					}
				}

				break;
			case R.id.iv_forward:
				ToastUtils.show("点击");
				break;
		}
	}

	/**
	 * Must run before any room lookup or send, because it creates every DAO, the thread pool, the
	 * dialog and the firstRelationDeviceOperation helper used later.
	 */
	private void initData() {
		appContext = AppContext.getInstance();
		deviceDao = new DeviceDao(this);
		devicePurposeDao = new DevicePurposeDao(this);
		cacheTableDao = new CacheTableDao(this);
		// The cached pool runs the five-second timeout tasks and the server calls. A new thread is
		// created when all existing ones are busy.
		threadPool = Executors.newCachedThreadPool();
		relaDevicesDao = new RelaDevicesDao(this);
		// The dialog cannot be cancelled by the user. Only dismissDialog, called from the handler
		// cases, hides it again.
		messageDialog = DataInitDialog.createLoadingDialog(this, "正在设置中...");
		messageDialog.setCancelable(false);
		messageDialog.setCanceledOnTouchOutside(false);
		userId = TimeBucketUtil.getUserId(this);
		linkageDeviceDao = new LinkageDeviceDao(this);
		// Integer.valueOf needs AppContext's home id to be a decimal string. The value is sent in
		// every relate command.
		homeid = Integer.valueOf(appContext.getHomeId());
		deviceDataOperation = new DeviceDataOperation(this);

		firstRelationDeviceOperation = FirstRelationDeviceOperation.getInstance(this);

	}

	/**
	 * Makes localDevices the group list and adds exactly one child list per group. As a result,
	 * childList.get(g) always exists for every g below groupList.size().
	 */
	private void getDataBean(List<Device> localDevices) {
		//以当前房间的设备为父条目，构建子条目列表
		groupList = new ArrayList<Device>();
		childList = new ArrayList<>();
		// Replaces the list created just above, so groupList and RoomDevices refer to the same
		// object.
		groupList = localDevices;
		int i = 0;
		while (i < groupList.size()) {
			Device device = groupList.get(i);
			ArrayList<Device> childMember = new ArrayList<>();
			// Looks up the relations in which this group's collector is the master, keyed by its
			// device id.
			List<RelaDevices> secondaryDevices = relaDevicesDao.searchSDevicePurpose(device.getDeviceId());
			if (secondaryDevices != null && secondaryDevices.size() != 0) {
				for (RelaDevices secondaryDevice : secondaryDevices) {
					deviceDao.searchDevice(secondaryDevice.getSDevicesId());
					String virCategoryId = virDevice.getDevicePurpose();
					switch (virCategoryId) {
						case "壁挂炉智能伴侣":
							break;
						case "智能暖气阀门":
							break;
					}
				}
			}
			childList.add(childMember);
			i++;
		}

	}

	/**
	 * Online counterpart of initVirDeviceData. The existing relation is searched by virDevice's id
	 * and room, and the result is kept in relaDevicesTrue so that Rel_Col_DeviceNet can replace it
	 * later.
	 */
	private void searchDevicePurposeTable() {
		if (virDevice != null) {
			//把当前房间的设备列表查询出来
			RoomDevices = deviceDao.searchForCollect(virRoomid);
			if (RoomDevices == null || RoomDevices.size() == 0) {
				ToastUtils.show("当前房间没有温控采集设备，请添加");
				return;
			}
			relaDevicesTrue = relaDevicesDao.getMDevicePurposeAlready(virDevice.getDeviceId(), virRoomid);
			//找到彼此关联的设备
			if (relaDevicesTrue != null) {
				virItemDevice = deviceDao.searchDevice(relaDevicesTrue.getMDevicesId());

				for (Device d : RoomDevices) {
					if (virItemDevice.getDeviceId().equals(d.getDeviceId())) {
						d.setIsChecked(true);
					}
				}
			} else {
				if (RoomDevices.size() != 0) {
					virItemDevice = RoomDevices.get(0);
					virItemDevice.setIsChecked(true);
				} else {
					ToastUtils.show("您好，此房间没有温控设备，请先添加再关联！");
				}
			}
		}

//		遍历当前房间的设备  看看有没有类型相同并相互关联的设备  如果没有就选中使用 RoomDevices.get(0)的设备 并让其checked
//		 如果有关联的 遍历列表 直到找到这个设备并设置checked为true
		if (RoomDevices.size() != 0) {
			getDataBean(RoomDevices);
		}

	}

	/**
	 * Click handler for ColDeviceAdapter rows, which are backed by virHeaterDevices. pos must be a
	 * valid index in that list.
	 */
	@Override
	public void onItemClick(int pos) {
		// Because every flag is cleared here, the toggle below always finds the tapped item
		// unchecked and checks it. A second tap on the same row keeps it selected.
		for (Device d : virHeaterDevices) {
			d.setIsChecked(false);
		}
		itemDevice = virHeaterDevices.get(pos);
		virItemDevice = virHeaterDevices.get(pos);
		if (itemDevice.isChecked()) {
			itemDevice.setIsChecked(false);
		} else {
			itemDevice.setIsChecked(true);
		}
		colDeviceAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemLongClick(int postion) {
		//用不到
	}

	@Override
	public void checkChild(int groupPosition, int childPosition, boolean checkedState) {

	}

	/**
	 * Gives single selection inside one group. Checking a child also makes its group the only
	 * checked group, which is what onClick then collects.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		CheckBox cbitem = (CheckBox) v.findViewById(R.id.cb_item);
		// A child is picked by position from the list aligned with groupList. Objects are compared
		// with equals(), so the result depends on how Device implements it.
		itemOnceDeivce = childList.get(groupPosition).get(childPosition);
		for (Device d : childList.get(groupPosition)) {
			if (!d.equals(itemOnceDeivce)) {
				d.setIsChecked(false);
			}
		}
		adapter.notifyDataSetChanged();

		// Toggling happens after the siblings are cleared, so unchecking the current child leaves
		// the whole group with none checked.
		if (itemOnceDeivce.isChecked()) {
			itemOnceDeivce.setIsChecked(false);
			cbitem.setChecked(false);
		} else {
			itemOnceDeivce.setIsChecked(true);
			cbitem.setChecked(true);
			// 当前父条目被选中

			Device down = groupList.get(groupPosition);

			// Only reached when a child becomes checked. All other groups are unchecked so that
			// childisCheck holds just this one.
			for (Device d : groupList) {
				if (!d.equals(down)) {
					d.setIsChecked(false);
				}
			}

			groupList.get(groupPosition).setChecked(true);

		}

		adapter.notifyDataSetChanged();
		// Returning false leaves the list's default child-click handling in place.
		return false;
	}

	/**
	 * Each click installs a new listener on the group's checkbox. Selection therefore happens when
	 * the checkbox itself is tapped, not when the row is tapped.
	 */
	@Override
	public boolean onGroupClick(ExpandableListView parent, View v, final int groupPosition, long id) {
		final Device group = groupList.get(groupPosition);

		//父条目单选，没有子条目时不展开
		final CheckBox cbitem = (CheckBox) v.findViewById(R.id.cb_item);
		cbitem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A device with purpose id "53" cannot change the association of its own room.
				// onSumbit enforces the same rule.
				if (virDevice.getPurposeId().equals("53") && virDevice.getRoomId().equals(group.getRoomId())) {
					ToastUtils.showLong("此房间的关联不可以被操作");
				} else {
					for (Device d : groupList) {
						if (!d.equals(group)) {
							d.setIsChecked(false);
						}

					}

					adapter.notifyDataSetChanged();
					if (group.isChecked()) {
						group.setIsChecked(false);
						cbitem.setChecked(false);
					} else {
						group.setIsChecked(true);
						cbitem.setChecked(true);
					}
				}
			}
		});

		adapter.notifyDataSetChanged();
		// Returning true consumes the click, so the group does not expand when it has no child
		// list. Returning false lets it expand and collapse normally.
		if (childList.size() <= groupPosition) {
			return true;
		}
		return false;
	}

	/**
	 * Queues an "unbounddevice" request in the cache table on port 2 and wakes the uploader
	 * through EventBus with "uploadingtag".
	 */
	class DeleteServerDeviceAsyncTask extends AsyncTask<Device, Void, Integer> {

		Device device;

		@Override
		protected Integer doInBackground(Device... params) {
			device = params[0];
			cacheTableDao = new CacheTableDao(WallAndTapsColDeviceActivity.this);
			String userId = SharePrefUtil.getString(WallAndTapsColDeviceActivity.this, "userId", "-1");
			// "-1" is the default used when no user id is stored. In that case nothing is queued
			// and the result is 0.
			if ("-1".equals(userId)) {
				return 0;
			} else {
				JSONObject jobj = new JSONObject();
				try {
					jobj.put("userId", userId);
					jobj.put("deviceId", device.getDeviceSid());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Kept in the activity field so that onPostExecute can delete the same row. If a
				// JSON put fails, the row is still written with whatever fields were set.
				ct = new CacheTable();
				ct.setCachePort(2);
				ct.setCacheName("unbounddevice");
				ct.setCacheTime(System.currentTimeMillis());
				ct.setCacheContent(jobj.toString());
				try {
					cacheTableDao.insertCacheData(ct);
				} catch (SQLException e) {
					e.printStackTrace();
				}
				EventBus.getDefault().post("uploadingtag");
				return 1;
			}
		}

		@Override
		protected void onPostExecute(Integer integer) {
			// Result 1 only means the row was queued and the event was posted. The row written in
			// doInBackground is then deleted through the shared ct field.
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
	 * 删除设备的异步任务
	 */
	class DeleteDeviceAsyncTask extends AsyncTask<Device, Void, Integer> {

		Device device;
		Socket socket;

		@Override
		protected Integer doInBackground(Device... params) {
			// Opens a TCP connection to the device's own IP and port, sends the unbind command,
			// and lets receiveDeviceInformation judge the single reply. Any IOException yields 0
			// and the failure toast.
			device = params[0];
			socket = new Socket();
			InetSocketAddress inetSocketAddress = new InetSocketAddress(device.getIP(), Integer.parseInt(device.getPort()));

			try {
				//连接服务器
				socket.connect(inetSocketAddress);
				//构造发送输出流
				PrintStream ps = new PrintStream(socket.getOutputStream());
				//构造接收流
				DataInputStream dis = new DataInputStream(socket.getInputStream());
				ps.print(CommandSpliceUtil.getUnBindCommand(device.getDeviceId(), "123").toString());

				// receiveDeviceInformation closes the streams and the socket, so nothing is closed
				// here on the success path.
				return receiveDeviceInformation(dis, ps, device, socket);

			} catch (IOException e) {
				e.printStackTrace();
				return 0;
			}
		}

		@Override
		protected void onPostExecute(Integer integer) {
			super.onPostExecute(integer);
			if (integer == 1) {
				ToastUtils.show("删除成功");
			} else {
				ToastUtils.show("删除设备失败，请重试");
			}
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}

	}

	/**
	 * Makes one read of up to 400 bytes. It returns 1 only when the reply is at least 14 bytes
	 * long and DeviceDataJsonUtils can parse it into a Bundle; anything else, including an
	 * IOException, gives 0.
	 */
	private int receiveDeviceInformation(DataInputStream dis, PrintStream ps, Device device, Socket socket) {
//		读取设备反馈的信息
		byte[] data = new byte[400];
		boolean isInfoCorrect = false;
		Log.i(TAG, "等待收取设备回复信息");
		try {
			int len = dis.read(data);
			Log.i(TAG, "收到的设备信息长度：" + len);
			//			 过滤数据小于14的
			if (len < 14) {
				Log.i(TAG, "过滤信息长度小于14的");
			} else {
				String message = new String(data, 0, len, "utf-8");
				Log.i(TAG, "收到设备的信息" + message);
				Bundle deviceIfs = DeviceDataJsonUtils.getDeviceDatas(message);
				if (deviceIfs != null) {
					isInfoCorrect = true;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Streams and socket are closed only while the socket reports connected. The same
			// cleanup runs whether the read succeeded or threw.
			if (socket != null) {
				if (socket.isConnected()) {
					if (dis != null) {
						try {
							dis.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if (ps != null) {
						ps.close();
					}
					try {
						socket.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		if (isInfoCorrect) {
			return 1;
		}
		return 0;
	}

	/**
	 * 提交与采集设备的关联
	 *
	 * @param correlationType 关联命令类型，设备之前已有关联时按设备种类重新确定
	 */
	public void onSumbit(int correlationType) {
		// Runs first so that relTempParameter is set before any relation is saved in the handler
		// or in Rel_Col_DeviceNet.
		searchTempParameter();
		if (virDevice == null || childisCheck.size() == 0) {
			return;
		}
		// The chosen collector takes the master side of the new relation, and virDevice takes the
		// secondary side.
		Device zhuKongCorrelation = childisCheck.get(0);

		//判断是否是普通房 和房间ID一样

		if (virDevice.getPurposeId().equals("53") && virDevice.getRoomId().equals(zhuKongCorrelation.getRoomId())) {
			ToastUtils.showLong("此房间的关联不可以被操作");
			return;
		}
		// The master-control value as a string. "1" or "2" turns a re-association into an update
		// command (type 2), and "3" into an add command (type 1).
		deviceCategory = virDevice.getIsMasterControl() + "";
		// The relation virDevice already has in the chosen collector's room. Its master is the
		// currently related collector, compared below with the new choice.
		RelaDevices relaDevices = relaDevicesDao.getMDevicePurposeAlready(virDevice.getDeviceId(), zhuKongCorrelation.getRoomId());
		Device congKongCorrelation = null;
		if (relaDevices != null) {

			congKongCorrelation = deviceDao.searchDevice(relaDevices.getMDevicesId());
		}

		boolean isAlreadyCorrelation = false;
//		查询当前采集器设备的集合  并将选中的选择出来
		Device heaterIsSelectedDevice = null;
		// Scans every child list for a checked boiler or valve. If more than one is checked, the
		// last one found wins.
		for (List<Device> devices : childList) {
			for (Device device : devices) {
				if (device.isChecked()) {
					heaterIsSelectedDevice = device;
					isAlreadyCorrelation = true;
				}
			}
		}

		// A checked child means the user also picked the other side of a boiler–valve linkage. The
		// search key for that linkage depends on virDevice's purpose.
		if (isAlreadyCorrelation) {
			//查询联动数据
			LinkageDeviceBean linkageDeviceBean2 = null;
			//查询是否设置联动
			switch (virDevice.getDevicePurpose()) {
				case "壁挂炉智能伴侣":
					linkageDeviceBean2 = linkageDeviceDao.wallToSearchLinkage(virDevice.getDeviceId());
					break;
				case "智能暖气阀门":
					linkageDeviceBean2 = linkageDeviceDao.tapsToSearchLinkage(virDevice.getDeviceId());
					break;
			}
			// With an existing linkage, a companion updates the valve side when the checked child
			// differs from it, while a valve only reports an identical link. The return below
			// means no relate command is sent on this path.
			if (linkageDeviceBean2 != null) {
				//关联上了，看是否设置联动
				switch (virDevice.getDevicePurpose()) {
					case "壁挂炉智能伴侣":
						for (List<Device> devices : childList) {
							for (Device device : devices) {
								if (device.isChecked()) {
									String tapsDeviceId = linkageDeviceBean2.getTapsDeviceId();
									if (tapsDeviceId.equals(device.getDeviceId())) {
										ToastUtils.show("设备已联动");
									} else {
										RelaDevices iteRel = relaDevicesDao.searchRelaDevicesByIdAndRid(device.getDeviceId(), device.getRoomId());

										// Uses the checked valve's own relation index in its room,
										// and keeps the currently related collector as the
										// linkage's master.
										boolean isLinkageUpdateSuccess = linkageDeviceDao.updateTapsLinkageForTapsDeviceIDandTapsReindex(device.getDeviceId(), iteRel
												.getcDevIndex(), virDevice.getDeviceId(), congKongCorrelation.getDeviceId());
										if (isLinkageUpdateSuccess) {
											ToastUtils.show("更新联动成功");
											finish();
										} else {
											ToastUtils.show("更新联动失败");
										}
									}
								}
							}
						}
						break;
					case "智能暖气阀门":
						for (List<Device> devices : childList) {
							for (Device device : devices) {
								if (device.isChecked()) {
									String wallDeviceId = linkageDeviceBean2.getWallDeviceId();
									if (wallDeviceId.equals(device.getDeviceId())) {
										ToastUtils.show("设备已联动");
									} else {
										relaDevicesDao.searchRelaDevicesByIdAndRid(device.getDeviceId(), device.getRoomId());
									}
								}
							}
						}
						break;
				}
				return;
			} else {
				// Without a linkage, one is registered on the server. There is no return here, so
				// execution then continues with the relate steps below.
				switch (virDevice.getDevicePurpose()) {
					case "壁挂炉智能伴侣":
						RelaDevices heaterTempDevice1 = relaDevicesDao.searchRelaDevicesByIdAndRid(heaterIsSelectedDevice.getDeviceId(), heaterIsSelectedDevice
								.getRoomId());
						postServerLinkageData(heaterIsSelectedDevice, virDevice, congKongCorrelation, relaDevices, heaterTempDevice1);
						break;
					case "智能暖气阀门":
						RelaDevices wallTempDevice1 = relaDevicesDao.searchRelaDevicesByIdAndRid(heaterIsSelectedDevice.getDeviceId(), heaterIsSelectedDevice
								.getRoomId());
						// The arguments are mirrored: for a valve, virDevice takes the valve
						// position and the checked child becomes the boiler side.
						postServerLinkageData(virDevice, heaterIsSelectedDevice, congKongCorrelation, relaDevices, wallTempDevice1);
						break;
				}
			}
		}

		// A non-null value means virDevice already has a relation in the collector's room.
		if (congKongCorrelation != null) {
			//已与该设备关联，直接结束
			if (congKongCorrelation.getDeviceId().equals(zhuKongCorrelation.getDeviceId())) {
				handler.sendEmptyMessage(84100);
				return;
			}
			// Example: isMasterControl 2 gives deviceCategory "2", correlationType 2 and index =
			// the old relation's cDevIndex, say "4". The command then updates slot 4 instead of
			// adding a new one. Any other category keeps the type passed in.
			if (deviceCategory.equals("1") || deviceCategory.equals("2")) {
				index = relaDevices.getcDevIndex();
				correlationType = 2;
			} else if (deviceCategory.equals("3")) {
				index = relaDevices.getcDevIndex();
				correlationType = 1;
			}
			// The old relation is removed through the shared helper before the new command is
			// sent.
			firstRelationDeviceOperation.deleteFirstRelDevice(congKongCorrelation, virDevice, null);
		}

		// Network type -1 is offline and only toasts. 0 sends over UDP, 1 sends over MQTT, and any
		// other value is refused. The dialog stays up until the reply handler or the timeout hides
		// it.
		if (virDevice.getDeviceNetworkType() == -1) {
			ToastUtils.show(getResources().getString(R.string.device_online));
		} else if (virDevice.getDeviceNetworkType() == 0) {
			messageDialog.show();
			if (correlationType == 1) {
				sendCorrelationMessageLocal(zhuKongCorrelation, virDevice, 1, index);
			} else if (correlationType == 2) {
				sendCorrelationMessageLocal(zhuKongCorrelation, virDevice, 2, index);
			} else {
				sendCorrelationMessageLocal(zhuKongCorrelation, virDevice, 0, index);
			}
		} else if (virDevice.getDeviceNetworkType() == 1) {
			messageDialog.show();
			if (correlationType == 1) {
				sendCorrelationMessage(zhuKongCorrelation, virDevice, 1, index);
			} else if (correlationType == 2) {
				sendCorrelationMessage(zhuKongCorrelation, virDevice, 2, index);
			} else {
				sendCorrelationMessage(zhuKongCorrelation, virDevice, 0, index);
			}
		} else {
			ToastUtils.show("设备处于不相同的网络状况，无法进行关联");
		}
	}

	/**
	 * Offline submission for a device whose home id is "-1". Everything is stored locally: the
	 * relation through saveVirRdataToDM and the linkage through linkageDeviceDao. No command is
	 * sent to any device.
	 */
	public void onVirSumbit() {
		// Loads relTempParameter, which saveVirRdataToDM needs for the relation's useCodeName.
		searchTempParameter();
		Device zhuKongCorrelation = null;
		if (childisCheck != null && childisCheck.size() != 0) {
			zhuKongCorrelation = childisCheck.get(0);
		}

		boolean isAl = false;

		// virItemDevice is the collector pre-checked in initVirDeviceData. The whole method does
		// nothing unless it is also offline and a collector was chosen.
		if ("-1".equals(virItemDevice.getHomeId()) && zhuKongCorrelation != null) {
			if (virRelaDevices != null) {
				// The chosen collector is already the related one, so only the linkage part is
				// handled before returning.
				if (virRelaDevices.getMDevicesId().equals(zhuKongCorrelation.getDeviceId())) {
					Device heaterIsSelectedDevice = null;
					for (List<Device> devices : childList) {
						for (Device device : devices) {
							if (device.isChecked()) {
								heaterIsSelectedDevice = device;
								isAl = true;
							}
						}
					}
					// A checked child is required to create or change a linkage. Without one, the
					// toast below tells the user that the device is already associated.
					if (isAl) {
						//查询是否设置联动
						LinkageDeviceBean linkageDeviceBean = null;
						switch (virDevice.getDevicePurpose()) {
							case "壁挂炉智能伴侣":
								linkageDeviceBean = linkageDeviceDao.wallToSearchLinkage(virDevice.getDeviceId());
								break;
							case "智能暖气阀门":
								linkageDeviceBean = linkageDeviceDao.tapsToSearchLinkage(virDevice.getDeviceId());
								break;
						}
						if (linkageDeviceBean != null) {
							//关联上了，看是否设置联动
							switch (virDevice.getDevicePurpose()) {
								case "壁挂炉智能伴侣":
									for (List<Device> devices : childList) {
										for (Device device : devices) {
											if (device.isChecked()) {
												String tapsDeviceId = linkageDeviceBean.getTapsDeviceId();
												if (tapsDeviceId.equals(device.getDeviceId())) {
													ToastUtils.show("设备已联动");
												} else {
													RelaDevices iteRel = relaDevicesDao.searchRelaDevicesByIdAndRid(device.getDeviceId(), device.getRoomId());

													boolean isLinkageUpdateSuccess = linkageDeviceDao.updateTapsLinkageForTapsDeviceIDandTapsReindex(device.getDeviceId(),
															iteRel.getcDevIndex(), virDevice.getDeviceId());
													if (isLinkageUpdateSuccess) {
														ToastUtils.show("更新联动成功");
														finish();
													} else {
														ToastUtils.show("更新联动失败");
													}
												}
											}
										}
									}
									break;
								case "智能暖气阀门":
									// For a valve, only an identical master collector is reported.
									// No update is made here.
									String masterDeviceId = linkageDeviceBean.getMasterDeviceId();
									if (masterDeviceId.equals(zhuKongCorrelation.getDeviceId())) {
										ToastUtils.show("设备已联动");
									}
									break;
							}
						} else {
							// The linkage is built locally with fixed values: temperature "20",
							// both indexes "1", use id "0001", and a key from RadomNumberUtils
							// instead of a server id.
							LinkageDeviceBean linkageDeviceBean1 = new LinkageDeviceBean();
							switch (virDevice.getDevicePurpose()) {
								case "壁挂炉智能伴侣":
									linkageDeviceBean1.setWallDeviceId(virDevice.getDeviceId());
									linkageDeviceBean1.setTapsDeviceId(heaterIsSelectedDevice.getDeviceId());
									break;
								case "智能暖气阀门":
									linkageDeviceBean1.setWallDeviceId(heaterIsSelectedDevice.getDeviceId());
									linkageDeviceBean1.setTapsDeviceId(virDevice.getDeviceId());
									break;
							}

							// The chosen collector becomes the master for both sides of the
							// linkage.
							linkageDeviceBean1.setMasterDeviceId(zhuKongCorrelation.getDeviceId());
							linkageDeviceBean1.setTemp("20");
							linkageDeviceBean1.setWallIndex("1");
							linkageDeviceBean1.setTapsIndex("1");
							linkageDeviceBean1.setRoomID(virRoomid);
							linkageDeviceBean1.setKeyID(RadomNumberUtils.generateShortUuidCommandId());
							linkageDeviceBean1.setUseID("0001");

							boolean insert = linkageDeviceDao.insertOrUpdate(linkageDeviceBean1);
							if (insert) {
								ToastUtils.show("联动成功");
								finish();
							} else {
								ToastUtils.show("联动失败");
							}
						}

					} else {
						ToastUtils.show("设备已关联，请从新选择");
					}
					return;
				}
			}

			// Reached when the collector changed or there was no relation. The new relation is
			// saved first, then any linkage of virDevice is deleted, because it pointed at the old
			// collector.
			boolean isSuccess = saveVirRdataToDM(virDevice, zhuKongCorrelation, relTempParameter);
//			联动信息
			//查询是否设置联动
			LinkageDeviceBean linkageDeviceBean = null;
			switch (virDevice.getDevicePurpose()) {
				case "壁挂炉智能伴侣":
					linkageDeviceBean = linkageDeviceDao.wallToSearchLinkage(virDevice.getDeviceId());
					break;
				case "智能暖气阀门":
					linkageDeviceBean = linkageDeviceDao.tapsToSearchLinkage(virDevice.getDeviceId());
					break;
			}
			if (linkageDeviceBean != null) {
				//关联上了，这样关联  需要删除原有联动
				switch (virDevice.getDevicePurpose()) {
					case "壁挂炉智能伴侣":
						linkageDeviceDao.deleteDeviceDataForWall(linkageDeviceBean.getWallDeviceId());
						break;
					case "智能暖气阀门":
						linkageDeviceDao.deleteDeviceDataForTaps(linkageDeviceBean.getTapsDeviceId());
						break;
				}
			}
			// The toast reports the save result, but the screen closes in both cases.
			if (isSuccess) {
				ToastUtils.show(getResources().getString(R.string.relevant_success));
			} else {
				ToastUtils.show(getResources().getString(R.string.relevant_failed) + "，已经与设备关联");
			}
			finish();
		}
	}

	/**
	 * 离线获取采集器时调用
	 */
	private boolean saveVirRdataToDM(Device virDevice, Device core, RelevantParameter rel) {
		//需要保存虚拟设备与实体采集器在本地的关联成功，再进行离线模式下主控与采集以及暖气片的关联
		String userId = SharePrefUtil.getString(this, "userId", null);
		// The collector is the master and virDevice the secondary. The collector's room id is
		// passed as the index, so offline relations store the room id in cDevIndex.
		return saveRelaDevicesToM(userId, core, virDevice, rel, 0, "20", core.getRoomId());
	}

	/**
	 * Copies the master-side (M) fields from the first device and the secondary-side (S) fields
	 * from the second. relParameter must be non-null, because its getRelevantparm() is read
	 * directly. It is saved through updateToSDevicesIdroomid, and the DAO's boolean result is
	 * returned.
	 */
	private boolean saveRelaDevices(String userId, Device zhuKongCorrelation, Device congKongCorrelation, RelevantParameter relParameter, int open,
	                                String tempData, String index) {

		RelaDevices relaDevices = new RelaDevices();
		relaDevices.setMDeviceName(zhuKongCorrelation.getDeviceName());
		relaDevices.setMDevicesId(zhuKongCorrelation.getDeviceId());
		relaDevices.setMuseCode(zhuKongCorrelation.getPurposeId());
		relaDevices.setServerZDeviceId(zhuKongCorrelation.getDeviceSid());
		relaDevices.setSDeviceName(congKongCorrelation.getDeviceName());
		relaDevices.setSDevicesId(congKongCorrelation.getDeviceId());
		relaDevices.setServerCDeviceID(congKongCorrelation.getDeviceSid());
		relaDevices.setUserId(userId);
		relaDevices.setUseCode(congKongCorrelation.getPurposeId());
		relaDevices.setUseCodeName(relParameter.getRelevantparm());
		relaDevices.setMDevicesIdRoomId(zhuKongCorrelation.getRoomId());
		relaDevices.setSDevicesIdRoomId(congKongCorrelation.getRoomId());
		relaDevices.setOpen(open);
		relaDevices.setTempData(tempData);
		relaDevices.setcDevIndex(index);

		return relaDevicesDao.updateToSDevicesIdroomid(relaDevices);
	}

	/**
	 * Builds the same record as saveRelaDevices. The only difference is that it is persisted
	 * through updateToMDevicesId.
	 */
	private boolean saveRelaDevicesToM(String userId, Device zhuKongCorrelation, Device congKongCorrelation, RelevantParameter relParameter, int open,
	                                   String tempData, String index) {
		RelaDevices relaDevices = new RelaDevices();
		relaDevices.setMDeviceName(zhuKongCorrelation.getDeviceName());
		relaDevices.setMDevicesId(zhuKongCorrelation.getDeviceId());
		relaDevices.setMuseCode(zhuKongCorrelation.getPurposeId());
		relaDevices.setServerZDeviceId(zhuKongCorrelation.getDeviceSid());
		relaDevices.setSDeviceName(congKongCorrelation.getDeviceName());
		relaDevices.setSDevicesId(congKongCorrelation.getDeviceId());
		relaDevices.setServerCDeviceID(congKongCorrelation.getDeviceSid());
		relaDevices.setUserId(userId);
		relaDevices.setUseCode(congKongCorrelation.getPurposeId());
		relaDevices.setUseCodeName(relParameter.getRelevantparm());
		relaDevices.setMDevicesIdRoomId(zhuKongCorrelation.getRoomId());
		relaDevices.setSDevicesIdRoomId(congKongCorrelation.getRoomId());
		relaDevices.setOpen(open);
		relaDevices.setTempData(tempData);
		relaDevices.setcDevIndex(index);
		return relaDevicesDao.updateToMDevicesId(relaDevices);
	}

	/**
	 * 查询温控关联参数
	 */
	public void searchTempParameter() {
		RelevantParameterDao relParmDatabase = new RelevantParameterDao(this);
		List<RelevantParameter> devicesRelevantData = relParmDatabase.getRelevantParameters();
		if (devicesRelevantData != null) {
			for (RelevantParameter rel : devicesRelevantData) {
				String pCode = rel.getFunCode();
				// Function codes are parsed as hexadecimal: "01" and "1" both give 1 and are kept,
				// while "0A" gives 10 and is skipped. If several match, the last one wins.
				int typeInt = Integer.parseInt(pCode, 16);
				switch (typeInt) {
					case 1:
						relTempParameter = rel;
						break;

				}
			}
		} else {
			// With no parameter list, relTempParameter keeps whatever value it had before.
			ToastUtils.show("app出现异常");
		}
	}

	/**
	 * 通过长连接向设备发送解绑命令
	 */
	private void deviceOnLongNet(Device device) {
		// 显示异步任务框
		isLongNet = true;
		// The device's topics are stored in theme and stheme. Publishing needs the stored "uuId"
		// to look up the MQTT client, and "-1", its default when unset, means nothing is sent.
		progressDialog.show();
		// 获取uuid
		String uuid = SharePrefUtil.getString(AppContext.getInstance(), "uuId", "-1");
		theme = "app/" + device.getDeviceId();
		stheme = "device/" + device.getDeviceId();
		if (!"-1".equals(uuid)) {
			MqttUtils.publish(AppContext.getInstance().getMqttClient(uuid), theme, CommandSpliceUtil.getUnBindCommand(device.getDeviceId(), "123").toString());
		} else {
			LogUtil.i(TAG, "删除设备失败");
		}

	}

	/**
	 * 检查网络类型
	 */
	private void checkNetWork(Device device) {
		// Only network type 1 sends anything. The observer is registered before publishing so that
		// the reply reaches update(). Types -1 and 0 only show a toast.
		switch (device.getDeviceNetworkType()) {
			case -1:
				ToastUtils.show("设备处于离线状态");
				break;
			case 0:
				ToastUtils.show("设备处于直连状态,也就是局域网");
				break;
			case 1:
				mReceiveDeviceIfs = AppContext.getInstance().getMqttReceiveDeviceInformationService();
				if (mReceiveDeviceIfs != null) {
					mReceiveDeviceIfs.addOberver(this);
					deviceOnLongNet(device);
				} else {
					LogUtil.i(TAG, "注册失败");
				}
				break;
		}
	}

	/**
	 * 通过MQTT发送关联命令
	 */
	private void sendCorrelationMessage(Device zhuKongCorrelation, Device congKongCorrelation, int correlationType, String index) {
		// Whole minutes since the epoch: for example, 125000 ms becomes 125 s and then 2 minutes.
		Integer timeStamp = (int) (System.currentTimeMillis() / 1000 / 60);
		Short safeVerify = 1;
		// For MQTT, the use code comes from virDevice's purpose (congKongCorrelation). It is
		// converted from hexadecimal text to bytes.
		String useCode = devicePurposeDao.searchDevicePurposeName(congKongCorrelation.getDevicePurpose()).getuseCode();// 实体设备不能有null的设备用途
		byte[] useId = ByteUtil.hexStringToBytes(useCode);
		Integer isMasterControl = zhuKongCorrelation.getIsMasterControl();

		// Type 2 sends CONTENT_RELATE_UPDATE with the stored index as the slot byte. Type 1 and
		// every other value send CONTENT_RELATE_ADD with slot 0.
		switch (correlationType) {
			case 1:
				Byte feedBackLocation = 0x00;
				CommandHexSpliceUtils.command_Relate(mqttClient, publishTheme, congKongCorrelation, zhuKongCorrelation, userId, timeStamp, safeVerify, (byte) 0x00,
						homeid, StaticConfig.CONTENT_RELATE_ADD, feedBackLocation, useId, isMasterControl);
				break;
			case 2:
				// Byte.valueOf parses a decimal string in the range -128..127. For example, index
				// "4" selects slot 4.
				Byte valid_bit = Byte.valueOf(index);// index值
				CommandHexSpliceUtils.command_Relate(mqttClient, publishTheme, congKongCorrelation, zhuKongCorrelation, userId, timeStamp, safeVerify, (byte) 0x00, homeid,
						StaticConfig.CONTENT_RELATE_UPDATE, valid_bit, useId, isMasterControl);
				break;
			default:
				feedBackLocation = 0x00;
				CommandHexSpliceUtils.command_Relate(mqttClient, publishTheme, congKongCorrelation, zhuKongCorrelation, userId, timeStamp, safeVerify, (byte) 0x00,
						homeid, StaticConfig.CONTENT_RELATE_ADD, feedBackLocation, useId, isMasterControl);
				break;
		}
		// Starts the five-second wait after the command is handed to the MQTT helper.
		syncThreadTimeout();
	}

	private void sendCorrelationMessageLocal(Device zhuKongCorrelation, Device congKongCorrelation, int correlationType, String indexValue) {
		Integer timeStamp = (int) (System.currentTimeMillis() / 1000 / 60);
		Short safeVerify = 1;
		// In the UDP path the use code is taken from the collector's purpose, not from
		// virDevice's.
		String useCode = devicePurposeDao.searchDevicePurposeName(zhuKongCorrelation.getDevicePurpose()).getuseCode();// 实体设备不能有null的设备用途
		byte[] useId = ByteUtil.hexStringToBytes(useCode);
		Integer isMasterControl = zhuKongCorrelation.getIsMasterControl();
		byte[] command = null;
		switch (correlationType) {
			case 1:
				Byte feedBackLocation = 0x00;
				command = UDPCommandHexSpliceUtils.command_Relate(congKongCorrelation, zhuKongCorrelation, userId, timeStamp, safeVerify, (byte) 0x00, homeid,
						StaticConfig.CONTENT_RELATE_ADD, feedBackLocation, useId, isMasterControl);
				break;
			case 2:
				Byte index = Byte.valueOf(indexValue);// index值
				command = UDPCommandHexSpliceUtils.command_Relate(congKongCorrelation, zhuKongCorrelation, userId, timeStamp, safeVerify, (byte) 0x00, homeid,
						StaticConfig.CONTENT_RELATE_UPDATE, index, useId, isMasterControl);
				break;
			default:
				feedBackLocation = 0x00;
				command = UDPCommandHexSpliceUtils.command_Relate(congKongCorrelation, zhuKongCorrelation, userId, timeStamp, safeVerify, (byte) 0x00, homeid,
						StaticConfig.CONTENT_RELATE_ADD, feedBackLocation, useId, isMasterControl);
				break;
		}
		// The UDP packet goes to virDevice. Its reply is expected to come back through the
		// observer path, and the timeout below covers a missing answer.
		UdpConnectDevice.getInstance(this).executeUdpClient(congKongCorrelation, command);
		syncThreadTimeout();
	}

	/**
	 * Builds a text relate command. isDelete maps 1 to "1", 0 to "0" and anything else to "2".
	 */
	private String getCorrelationCommand(Device congKongCorrelation, Device zhuKongCorrelation, int correlationType, int isDelete) {
		String deletTag = null;
		switch (isDelete) {
			case 1:// 如果之前有关联的，先进行解除操作
				deletTag = "1";
				break;
			case 0:// 如果之间没有关联，不进行解除
				deletTag = "0";
				break;
			default:
				deletTag = "2";
				break;
		}

		String masterSid = congKongCorrelation.getDeviceId();
		// 实体设备不能有null的设备用途
		DevicePurpose masterPurpose = devicePurposeDao.searchDevicePurposeName(zhuKongCorrelation.getDevicePurpose());
		String deviceTag = zhuKongCorrelation.getRoomId();
		String deviceSid = "0";
		// The slot id stays "0" unless a relation already exists for congKongCorrelation in the
		// collector's room; in that case the index field is sent.
		boolean isRelTrue = relaDevicesDao.searchRelaDevices(masterSid, deviceTag);
		if (isRelTrue) {
			deviceSid = index;
		}
		return CommandSpliceUtil.getRelateCommand(congKongCorrelation.getDeviceId(), deletTag, deviceSid, zhuKongCorrelation.getDeviceId(), zhuKongCorrelation.getmMacId(),
				zhuKongCorrelation.getCategory(), masterPurpose.getuseCode(), "1", userId).toString();
	}

	/**
	 * On the pool, saves the relation locally and then queues a "corelation" request on cache port
	 * 3 for the uploader.
	 */
	private void saveRDataAndUpServer(final Device congKongCorrelation, final Device zhuKongCorrelation, final RelevantParameter relevantparm, final String index) {
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				String userId = SharePrefUtil.getString(WallAndTapsColDeviceActivity.this, "userId", null);
				// The collector is the master here as well, with temperature "20" and the given
				// index.
				saveRelaDevices(userId, zhuKongCorrelation, congKongCorrelation, relevantparm, 0, "20", index);
				CacheTable corelation = new CacheTable();
				corelation.setCachePort(3);
				corelation.setCacheTime(System.currentTimeMillis());
				corelation.setCacheName("corelation");
				JSONObject crldata = new JSONObject();
				try {
					crldata.put("assParameter", relevantparm.getRelevantparm());
					crldata.put("assMasterId", zhuKongCorrelation.getDeviceSid());
					crldata.put("assPerformId", congKongCorrelation.getDeviceSid());
					crldata.put("assName", relevantparm.getRelevantparm());
					crldata.put("userId", userId);
					crldata.put("index", index);
					corelation.setCacheContent(crldata.toString());
				} catch (JSONException e1) {
					e1.printStackTrace();
					Log.i(TAG, "封装异常");
				}
				try {
					// "uploadingtag" is posted only after the insert succeeds, because an
					// SQLException skips the post.
					cacheTableDao.insertCacheData(corelation);
					EventBus.getDefault().post("uploadingtag");
				} catch (SQLException e) {
					e.printStackTrace();
				}

			}
		});
	}

	private void syncThreadTimeout() {
		isReceiveInformation = false;
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					// A reply has 5 seconds to arrive. dismissDialog() sets isReceiveInformation
					// to true, and that stops this timeout message from firing. The flag is
					// cleared before each attempt so every attempt can time out.
					Thread.sleep(5000);
					// The field is read into a local once, so the null check and the send use the
					// same reference even if onDestroy clears the field in between.
					Handler h = handler;
					if (!isReceiveInformation && h != null) {
						h.sendEmptyMessage(TIMIOUT);
					}
				} catch (InterruptedException e) {
					// An interrupted wait is treated like an expired one and can also post
					// TIMIOUT.
					e.printStackTrace();
					Handler h = handler;
					if (!isReceiveInformation && h != null) {
						h.sendEmptyMessage(TIMIOUT);
					}
				}
			}
		});

	}

	/**
	 * Sets the flag before hiding, so a timeout task that wakes after this sees a reply as
	 * received. hide() keeps the dialog so that it can be shown again for the next attempt.
	 */
	private void dismissDialog() {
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
		return NetWorkUtils.isOnline(this);
	}

	/**
	 * For example, MAC id 00AB gives "app/00AB" for publishing, "device/00AB" for replies and
	 * "server/00AB".
	 */
	private void splicingTheme(String macId) {
		publishTheme = "app/" + macId;
		subscribeTheme = "device/" + macId;
		subscribeServerTheme = "server/" + macId;
	}

	/**
	 * 联网情况下  通过网络上报关联
	 */
	private void Rel_Col_DeviceNet(final String userId, final Device zhuKongCorrelation, final Device congKongCorrelation, final String relevantparm, final String
			assName, final String controlParameter, final String controlState, final String index) {
		// Runs on the pool. It reports the association to the server, saves it locally when the
		// reply is a success, and posts the outcome to the handler. The handler passes the
		// collector as zhuKongCorrelation and virDevice as congKongCorrelation.
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject object = new JSONObject();
					object.put("userId", userId);
					object.put("assMasterId", zhuKongCorrelation.getDeviceSid());
					object.put("assPerformId", congKongCorrelation.getDeviceSid());
					object.put("assParameter", relevantparm);
					object.put("assName", assName);
					object.put("controlParameter", controlParameter);
					object.put("controlState", controlState);
					object.put("index", index); //  采集器参数存储的索引
					//如果之前有关联的先解除 否则直接执行关联操作
					String jsonToServerString = null;
					// When the device had a relation, the new one is reported only after the old
					// one is removed on the server. A failed removal leaves the response null,
					// which becomes RELEVE_FAILED.
					if (relaDevicesTrue != null) {
						//如果设备之前有关联 先解除
						boolean b = deviceDataOperation.relieveDeviceForServer(relaDevicesTrue);
						if (b) {
							jsonToServerString = LoginNet.reportingDevServer(object, "associatedDevice");
						}
					} else {
						jsonToServerString = LoginNet.reportingDevServer(object, "associatedDevice");
					}

					if (jsonToServerString != null) {
						JSONObject jsonObj = new JSONObject(jsonToServerString);
						if (jsonObj.has("type")) {
							int typeInt = jsonObj.getInt("type");
							switch (typeInt) {
								// Types 82000 and 82002 are both handled as success.
								case 82000:
								case 82002: {
									boolean isSuccess = false;
									if (relaDevicesTrue != null) {
										relaDevicesTrue.setcDevIndex(index);
										relaDevicesTrue.setUserId(userId);
										relaDevicesTrue.setMDeviceName(zhuKongCorrelation.getDeviceName());
										relaDevicesTrue.setMDevices(zhuKongCorrelation.getDeviceId());
										relaDevicesTrue.setMDevicesIdRoomId(zhuKongCorrelation.getRoomId());
										relaDevicesTrue.setMuseCode(zhuKongCorrelation.getPurposeId());
										relaDevicesTrue.setServerZDeviceId(zhuKongCorrelation.getDeviceSid());
										// saveRelaDevices builds a new record from the two devices
										// whether or not an old relation existed.
										isSuccess = saveRelaDevices(userId, zhuKongCorrelation, congKongCorrelation, relTempParameter, 0, "25", index);

									} else {
										isSuccess = saveRelaDevices(userId, zhuKongCorrelation, congKongCorrelation, relTempParameter, 0, "25", index);
									}

									// After a successful save, checkSyncFirstRelation is run for
									// the pair, and RELEVE_SUCCESS then closes the screen.
									if (isSuccess) {
										firstRelationDeviceOperation.checkSyncFirstRelation(zhuKongCorrelation, congKongCorrelation);
										handler.sendEmptyMessage(RELEVE_SUCCESS);
									} else {
										handler.sendEmptyMessage(RELEVE_FAILED);
									}
								}
								break;
								// Type 82001 is only logged; no message reaches the handler.
								case 82001:
									Log.i(TAG, "设备关联失败");
									break;
								case 80001:
									handler.sendEmptyMessage(RELEVE_PERMISSIONS);
									break;
								default:
									Log.i(TAG, "温控上报服务器失败");
									break;
							}
						}
					} else {
						// A null response, whether from a failed removal or a failed report, is
						// shown as a failed association.
						handler.sendEmptyMessage(RELEVE_FAILED);
					}
				} catch (JSONException | XmlPullParserException | IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Runs on the pool and removes a relation on the server. The local relation row is deleted
	 * when the server answers 82003, and also when there is no answer at all.
	 */
	private void DeleteServerDeviceAsyncTask(final Device congKongCorrelation, final Device zhuKongCorrelation) {
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				JSONObject jobj = new JSONObject();
				new LoginNet();
				String response;
				try {
					jobj.put("assMasterId", zhuKongCorrelation.getDeviceSid());
					jobj.put("assPerformId", congKongCorrelation.getDeviceSid());
					jobj.put("userId", userId);
					// A null response means the server could not be reached, so the request is
					// queued on cache port 4 for a later upload.
					response = LoginNet.reportingDevServer(jobj, "removeAssociatedDevice");
					if (response != null) {
						JSONObject jobj2 = new JSONObject(response);
						if (jobj2.has("type")) {
							int type = JsonTools.getInt(jobj2, "type");
							if (type == 82003) {
								relaDevicesDao.deleteMdSidOrSdSidForm(zhuKongCorrelation.getDeviceId(), congKongCorrelation.getDeviceId());
							}
						}
					} else {
						CacheTable ct = new CacheTable();
						ct.setCachePort(4);
						ct.setCacheContent(jobj.toString());
						ct.setCacheName("REMOVE_ASSOCIATED_DEVICE");
						ct.setCacheTime(System.currentTimeMillis());
						CacheTableDao cacheTableDao = new CacheTableDao(appContext);
						// The uploader is notified before the row is inserted.
						EventBus.getDefault().post("uploadingtag");
						cacheTableDao.insertCacheData(ct);
						relaDevicesDao.deleteMdSidOrSdSidForm(zhuKongCorrelation.getDeviceId(), congKongCorrelation.getDeviceId());
					}
				} catch (JSONException | SQLException | IOException | XmlPullParserException e) {
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Only closes the screen.
	 */
	private void checkDeviceLinkageState() {
		finsh();

	}

	/**
	 * Keeps the last relation of this master whose use code is "17". The DAO must return a
	 * non-null list, because it is iterated without a check.
	 */
	private void checkMasterControlWithWallDevices(String masterControlId) {
		List<RelaDevices> secondaryDevices = relaDevicesDao.searchSDevicePurpose(masterControlId);
		for (RelaDevices rr : secondaryDevices) {
			String secondaryDevicesId = rr.getUseCode();
			if (secondaryDevicesId.equals("17")) {
				wallRelaDevices = rr;
			}
		}
	}

	/**
	 * 上传联动信息至服务器，成功后用返回的id保存联动
	 */
	private void postServerLinkageData(final Device dh, final Device smart, final Device col, final RelaDevices TDevices, final RelaDevices WDevices) {
		// Runs on its own thread instead of threadPool. dh takes the valve side, smart the furnace
		// side and col the collector; the room and home are read from dh.
		new Thread() {
			@Override
			public void run() {
				try {
					JSONObject jsonObject = new JSONObject();
					// The furnace index comes from WDevices and the valve index from TDevices. The
					// use code is also taken from TDevices.
					jsonObject.put("userId", userId);
					jsonObject.put("pid_room", dh.getRoomId());
					jsonObject.put("pid_house", dh.getHomeId());
					jsonObject.put("pid_furnace", smart.getDeviceSid());
					jsonObject.put("pid_valve", dh.getDeviceSid());
					jsonObject.put("pid_thermostat", col.getDeviceSid());
					jsonObject.put("f_furnaceIndex", WDevices.getcDevIndex());
					jsonObject.put("f_valveIndex", TDevices.getcDevIndex());
					jsonObject.put("f_taskStatus", "0");
					jsonObject.put("f_taskValue", "0");
					jsonObject.put("f_useCode", TDevices.getUseCode());
					// The reply must be JSON with "type" and "linkageId". Any exception, including
					// a null reply, is only printed.
					String result = InfraredNet.postToServerLinkageDevicesData(jsonObject);
					JSONObject jsonObj = new JSONObject(result);
					if (jsonObj.has("type")) {
						String type = jsonObj.getString("type");
						String key = jsonObj.getString("linkageId");
						// The type string is turned into an int so that it can be matched against
						// the 84100 and 84101 codes, which are then posted to the handler as they
						// are.
						int i = StringUtils.toInt(type);
						switch (i) {
							case 84100:
								LinkageDeviceBean linkageDeviceBean = new LinkageDeviceBean();
								linkageDeviceBean.setWallDeviceId(smart.getDeviceId());
								linkageDeviceBean.setMasterDeviceId(col.getDeviceId());
								linkageDeviceBean.setTapsDeviceId(dh.getDeviceId());
								linkageDeviceBean.setTemp("20");
								linkageDeviceBean.setWallIndex(WDevices.getcDevIndex());
								linkageDeviceBean.setTapsIndex(TDevices.getcDevIndex());
								linkageDeviceBean.setRoomID(dh.getRoomId());
								// The local linkage uses the server's linkageId as its key, so
								// later edits refer to the same server record.
								linkageDeviceBean.setKeyID(key);
								linkageDeviceBean.setUseID(TDevices.getUseCode());
								boolean isSuccess = linkageDeviceDao.insertOrUpdate(linkageDeviceBean);
								// Message 84100 shows success and closes the screen, while 84101
								// shows that the linkage failed.
								if (isSuccess) {
									handler.sendEmptyMessage(84100);
								} else {
									handler.sendEmptyMessage(84101);
								}


								break;
							case 84101:
								handler.sendEmptyMessage(84101);
								break;
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * A thin wrapper around finish(), used by the handler cases and checkDeviceLinkageState.
	 */
	private void finsh() {
		finish();
	}
}
