/*
 * Shows and controls one heater panel device through a two-page pager, room temperature on page 0
 * and floor temperature on page 1. onCreate reads the device from the intent, builds the DAOs,
 * workers and dialogs, and then checkRelevDevice does one of two things: it asks a related device
 * to sync its state, or it relates the heater to itself. Replies arrive through update, as an
 * observer of the MQTT receive service registered in onResume and removed in onPause, or through
 * the LAN reader thread. Both turn replies into Messages for the single main-thread handler, which
 * changes heaterDevice, relaDevices and the views. Commands go out on topics built from MAC ids,
 * and a handler runnable polls power every 3 s until onPause sets isOpen; a virtual home (home id
 * "-1") gets random values instead.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvetro.smartfanmi.DeviceOperation.AbnormalStateOperation;
import com.velvetro.smartfanmi.DeviceOperation.ControlDeviceOperation;
import com.velvetro.smartfanmi.DeviceOperation.RoomTemScopeOperation;
import com.velvetro.smartfanmi.Esp8266.externalreference.EspTcpIp;
import com.velvetro.smartfanmi.EventBusBean.EventAddHome;
import com.velvetro.smartfanmi.EventBusBean.EventLoadingServer;
import com.velvetro.smartfanmi.EventBusBean.EventOutTime;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.bean.DevOrder;
import com.velvetro.smartfanmi.bean.DevTimes;
import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.DevicePurpose;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.bean.RelevantParameter;
import com.velvetro.smartfanmi.db.DevOrderDao;
import com.velvetro.smartfanmi.db.DevTimeDao;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.DevicePurposeDao;
import com.velvetro.smartfanmi.db.FamiHomDao;
import com.velvetro.smartfanmi.db.FamiRoomDao;
import com.velvetro.smartfanmi.db.RelaDevicesDao;
import com.velvetro.smartfanmi.db.RelevantParameterDao;
import com.velvetro.smartfanmi.listener.IDeviceInfomationObserver;
import com.velvetro.smartfanmi.listener.OnAlterPorsDeviceListener;
import com.velvetro.smartfanmi.listener.OnChangerNetListener;
import com.velvetro.smartfanmi.listener.OnChengeDeviceTypeListener;
import com.velvetro.smartfanmi.listener.OnChengeNetGroupingListener;
import com.velvetro.smartfanmi.listener.OnCreateRelDeviceListener;
import com.velvetro.smartfanmi.listener.OnDeviceAbnormalSettingListener;
import com.velvetro.smartfanmi.listener.TcpConnectListener;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.manager.reportingServer.RelationLoadingServer;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.ui.adapter.Panel40AAdapter;
import com.velvetro.smartfanmi.ui.pager.WallFurnacePager;
import com.velvetro.smartfanmi.utils.AppNetWorkUtils;
import com.velvetro.smartfanmi.utils.CommandSpliceUtil;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;
import com.velvetro.smartfanmi.utils.DeviceUtils;
import com.velvetro.smartfanmi.utils.NetWorkUtils;
import com.velvetro.smartfanmi.utils.RadomNumberUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.TimeBucketUtil;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.widget.ColorArcProgressBar;
import com.velvetro.smartfanmi.widget.DataInitDialog;
import com.velvetro.smartfanmi.widget.DeviceDialog;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import me.drakeet.materialdialog.MaterialDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 40A型号的面板设备页面，可切换室温/地温设置
 */
public class Panel40ADeviceActivity extends BaseActivity implements
		IDeviceInfomationObserver {

	/**
	 * 等待回复超时
	 */
	private static final int TIMIOUT = 14;

	/**
	 * EventBus String payload; onEventRefreshByMsg reacts only to this exact text and then
	 * re-applies the range held by roomTemScopeOperation.
	 */
	public static final String REFRESH_ROOM_SWITCH_TYPE = "室温类型";

	private static final String TAG = Panel40ADeviceActivity.class.getName();
	/**
	 * Starts as the control in the activity layout, but onPageSelected replaces it with the
	 * control inside the selected page, and the seek listeners are attached only there.
	 */
	private ColorArcProgressBar mSetHeater;// 温控器
	private LinearLayout mTvTiming, mTvOrder, mTvSetting;// 下方的定时，预约等按钮
	private TextView tvShowDeviceYuyu, tvShowDeviceTime, tvShowDeviceState;
	/**
	 * heaterDevice comes from the intent extra "device". colDevice is the temperature source: it
	 * is loaded from the relation's MDevicesId, and after a self relation it is set to
	 * heaterDevice.
	 */
	private Device heaterDevice, colDevice, itemDevice;

	/**
	 * Set true in onPause and false in onResume; while it is true, mRunable and the getTemp task
	 * return at once without sending anything.
	 */
	private boolean isOpen;
	private FamiRoomDao famiRoomDao;
	private RelaDevicesDao relaDevicesDao;
	private DeviceDao deviceDao;
	private List<Device> datas = null;
	/**
	 * Parsed from the AppContext home id string with Integer.valueOf, so a non-numeric id throws
	 * during onCreate; it is sent inside every hex command.
	 */
	private Integer homeId;
	private String userid;
	private PagerTabStrip tabStrip;
	private DevicePurposeDao devicePurposeDao;

	private MaterialDialog revMaterialDialog;
	private String currentRoomId;
	private TextView tvDevName, power, valveState, colTemp;// 设备名称，功率，阀门状态，温度
	private ImageView mIvBack, mIvShare;// 后退键;分享
	private boolean isZhukongZaixian;
	private LinearLayout rlBg;// 设备打开关闭背景变化
	private FamiHomDao famiHomDao;

	private AbnormalStateOperation abnormalStateOperation;
	private RoomTemScopeOperation roomTemScopeOperation;

	/**
	 * "app/" plus the heater MAC id, set by splicingTheme; relate-edit, task-sync and scope
	 * commands to the heater are published here.
	 */
	private String publishTheme;
	/**
	 * The same three topics built for colDevice; getTemp publishes to colpublishTheme, and update
	 * matches colsubscribeTheme to route temperature replies.
	 */
	private String colpublishTheme, colsubscribeTheme, colsubscribeServerTheme;
	private Button to_left, to_right;
	/**
	 * Changed only by the arrow buttons in onClick. Swipes do not update it, and only the left
	 * button stops at 0.
	 */
	private int mCurrentPosition = 0;// 当前viewpager的位置
	private int position = 0;
	private static final int PAGER_NUM = 0;
	/**
	 * Equals the selected page position plus 1, so it is 1 for room and 2 for floor. It is sent as
	 * the cdevIndex byte in power and relate-edit commands, and it selects Temp or Temp2 in update
	 * and the label in DEVICE_GET_TEMP.
	 */
	private int currentIndex = 1;

	private AppContext appContext;
	SystemBarTintManager tintManager;
	private String sendTempValues01;
	/**
	 * Passed to the scope and taps dialogs so they act on the page being shown.
	 */
	private boolean showRoomType = true;// 表示当前是否显示的是室温
	/**
	 * Filled from type "56" replies only when the reported value is nonzero; both values are
	 * handed to showRoomTempScopeDialog.
	 */
	private int scopeMaxValue;// 设定的最大值
	private int scopeMinValue;// 设定的最小值

	private static final int HOUTAI_EXCUTER_FAILED = 7;
	private static final int RESTART_CONNECT_DEVICE_FALULT = 6;
	private static final int DEVICE_OFFLINE = 3;

	private static final int LAN_SET_RELEVE_SUCCESS = 12;
	private static final int VIRTUAL_HOME_HEATER = 20;

	private static final int UNLED_DEVICE = 13;
	// 温控设定的回复
	private static final int TEMPERATURE_CONTROL = 23;

	private static final int NETWORK_ENVIROMATION = 11;

	private ProgressDialog reConnectDeviceDialog;
	/**
	 * Written by getTemp's LAN branch only when socket and commandOut are both non-null; onDestroy
	 * closes these streams through closeStream and then closes the socket.
	 */
	private PrintStream commandOut;
	private DataInputStream receiveServerMessageInput;
	private Socket socket;

	String correlationSubsrcibeTheme;

	/**
	 * Each page is a separately inflated colorprogressbar layout, so the same view ids exist once
	 * per page.
	 */
	private WallFurnacePager wallFurnacePager;// 装有室温/地温设置页面的viewpager
	private String[] titles = { "室温设置", "地温设置" };// viewpager标签名称
	ArrayList<View> viewContainter;
	/**
	 * Defaults to the two titles in setContainer; setContainer inflates one page per entry.
	 */
	private List<String> famiRoomsHaveCategory2or3;
	private Panel40AAdapter panel40AAdapter;
	private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;
	private HashSet<Device> deviceHashSets;
	private static final int RELEVE_SUMBIT_SERVER = 22;

	private static final int RELEVE_SUCCESS = 16;
	private static final int RELEVE_FAILED = 17;

	private Dialog messageDialog;

	/**
	 * A cached pool that runs the LAN reader loop and the 6-second reply timeouts; it is shut down
	 * in onDestroy.
	 */
	private ExecutorService threadPool;
	private String subscribeTheme;
	private String subscribeServerTheme;
	/**
	 * Cleared when a relate command is sent, and set by dismissDialog and by the temperature
	 * control reply. syncThreadTimeout posts TIMIOUT only if it is still false after 6 s.
	 */
	private boolean isReceiveInformation = false;
	private boolean isReceiveDeviceMessage = false;
	boolean isConncet = true;
	private ProgressDialog showWaitingDialog;
	/**
	 * Loop condition for setCLientThreadReceive. sendLanCorrelationMessage sets it, and the back
	 * button and onDestroy clear it; a reader blocked inside read sees the change only after that
	 * read returns.
	 */
	private boolean isReceiveMessage = false;// 判断是否处于接受数据的状态

	private static final int INFORMATION_WAIT_OVERTIME = 2;
	private static final int ZHUKONG_OFFLINE = 15;

	private static final int DEVICE_GET_TEMP = 1;// 获得室内温度
	private static final int DEVICE_GET_POWER = 0;// 获得电源功率

	private static final int CACHE_OVERFLOW_MAX = 24;// 缓存溢出
	private RelevantParameter relevantParameter;
	/**
	 * The last stored parameter whose hex funCode equals 1, found by searchTempParameter; it stays
	 * null when none matches, and it is passed to every relation save.
	 */
	private RelevantParameter relTempParameter;// 室温设定的关联参数
	private RelationLoadingServer loadingServer;
	/**
	 * A single-thread scheduler that getTemp uses for the 3-second temperature poll; onDestroy
	 * shuts it down.
	 */
	private ScheduledExecutorService scheduler;// 定时轮询温度
	/**
	 * The stored relation for the heater, or null when unrelated. The handler cases and the switch
	 * listeners branch on it, and onPause writes it back.
	 */
	private RelaDevices relaDevices;// 关联信息
	private DevOrderDao devOrderDao;
	private DevTimeDao devTimeDao;
	private boolean isLanConnectDevice;
	/**
	 * Built with the no-argument Handler while the activity is being constructed on the main
	 * thread, so handleMessage runs there. onDestroy nulls it, and background code reads it into a
	 * local before use.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what codes come from update, the LAN reader, the EventBus subscribers,
			// checkRelevDevice and the timers; arg1 and arg2 carry reply numbers.
			switch (msg.what) {
			case CACHE_OVERFLOW_MAX:// 缓存溢出
				ToastUtils.show("网络错误,请检查您的网络是否顺畅");
				break;
			/** 更新室温信息 */
			case DEVICE_GET_TEMP:
				// In a virtual home the value is arg1, a random number from getTemp; real readings
				// come in arg2 from update's colDevice branch. For example, arg2 23 on the floor
				// page shows "地温:23℃".
				if (heaterDevice.getHomeId().equals("-1")) {
					colTemp.setText("室温:" + msg.arg1 + "℃");
				} else {
					// 判断获取温度的设备是否存在
					if (colDevice == null
							|| colDevice.getDeviceNetworkType() == -1) {
						colTemp.setText("室温:--℃");
					} else {
						if (currentIndex == 1) {
							colTemp.setText("室温:" + msg.arg2 + "℃");
						} else {
							colTemp.setText("地温:" + msg.arg2 + "℃");
						}
					}
				}
				break;
			// Posted only by mRunable for a virtual home, with a random power in arg1.
			case DEVICE_GET_POWER:
				if (heaterDevice.isOpenState()) {
					power.setText("功率:");
					power.append(msg.arg1 + "W");
					valveState.setText(R.string.heaterDevice_on);
				} else {
					power.setText("功率:--W");
					valveState.setText(R.string.heaterDevice_off);
				}
				break;
			case 61:// 功率回复
				// Readings below 3 are shown as "--W"; for example, arg1 2 with the device open
				// still shows "功率:--W".
				if (heaterDevice.isOpenState() && msg.arg1 >= 3) {
					power.setText("功率:");
					power.append(msg.arg1 + "W");
				} else {
					power.setText("功率:--W");
				}
				break;
			case 65:// 开关设置的回复
				// Posted by update for type "3" replies with arg1 set to the relay state. arg2 is
				// never set there, so it stays 0 and the power line below shows "--W".
				showWaitingDialog.hide();
				int relayState = msg.arg1;
				// Any reply proves the device is reachable, so it is marked online (1) again.
				heaterDevice.setDeviceNetworkType(1);
				if (relayState == 0) {
					heaterDevice.setOpenState(false);
					valveState.setText(R.string.heaterDevice_off);
					// The relay state drives the switch control only when unrelated; when related,
					// UNLED_DEVICE drives it from the relation's open flag and the device's enable
					// flag.
					if (relaDevices == null) {
						updateSwicthOpenToClose();
						mSetHeater.setCurrentBtnState(false);
					}
					power.setText("功率:--W");
				} else {
					heaterDevice.setOpenState(true);
					valveState.setText(R.string.heaterDevice_on);
					if (relaDevices == null) {
						updateSwicthCloseToOpen();
						mSetHeater.setCurrentBtnState(true);
					}
					if (msg.arg2 >= 3) {
						power.setText("功率:" + msg.arg2 + "W");
					} else {
						power.setText("功率:--W");
					}
				}
				break;
			case INFORMATION_WAIT_OVERTIME:// 等待回复超时
				// Posted by onSwitchClick; it closes both dialogs and redraws the switch from the
				// stored open state, undoing any optimistic change.
				if (messageDialog != null) {
					messageDialog.dismiss();
				}
				if (showWaitingDialog != null) {
					showWaitingDialog.hide();
				}
				if (heaterDevice.isOpenState()) {
					updateSwicthCloseToOpen();
				} else {
					updateSwicthOpenToClose();
				}
				break;
			case DEVICE_OFFLINE:// 当前设备处理离线状态
				// Posted by onEventOutTime. Setting network type -1 makes mRunable skip power
				// requests and makes the share button refuse to open the dialog.
				closeProgressDialog();
				bLedThread = true;
				mSetHeater.setBtnEnable(true);
				mTvTiming.setEnabled(false);
				mTvOrder.setEnabled(false);
				tvShowDeviceState.setText("设备已离线");
				tvShowDeviceYuyu.setEnabled(false);
				tvShowDeviceTime.setEnabled(false);
				heaterDevice.setDeviceNetworkType(-1);
				updateSwicthOpenToClose();
				showDeviceOfflineToast();// 设备不在线就弹出此对话框
				break;
			case RESTART_CONNECT_DEVICE_FALULT:// 关闭重连对话框
				if (reConnectDeviceDialog != null) {
					reConnectDeviceDialog.dismiss();
				}
				break;
			case HOUTAI_EXCUTER_FAILED:// 自动关联失败
				// Closes the relate dialog if any, then re-enables the three bottom buttons
				// through failedHeaterUI.
				if (revMaterialDialog != null){
					revMaterialDialog.dismiss();
				}
				ToastUtils.showLong("无温度采集设备,自动关联失败");
				failedHeaterUI(false);
				break;
			// A LAN relate reply is taken as an MQTT relate reply is: with the index the device
			// gave as RIndex, and left alone without one.
			case LAN_SET_RELEVE_SUCCESS:
				if (StringUtils.isEmptyOrNull(msg.getData().getString("RIndex"))) {
					break;
				}
				// Falls through on purpose: arg1 is overwritten with the parsed index, so the case
				// below handles LAN and MQTT replies alike; for example, RIndex "2" gives
				// relevant_id "2".
				msg.arg1 = Integer.parseInt(msg.getData().getString("RIndex"));
			// arg1 is the relation index: 1 from checkRelevDevice, or rdevIndex from a type "7"
			// reply or RIndex from a LAN one. The heater is related to itself, so colDevice
			// becomes the heater and its topics are reused for temperature.
			case RELEVE_SUCCESS:// 关联成功之后的操作
				// dismissDialog also sets isReceiveInformation, which stops a pending
				// syncThreadTimeout from posting TIMIOUT.
				dismissDialog();
				String relevant_id = msg.arg1 + "";
				heaterDevice.setOpenState(true);
				failedHeaterUI(true);
				// Saves the heater related to itself with state 0, value "20" and the given index.
				// The server outcome returns as an EventLoadingServer to onServerReply.
				loadingServer.saveRDataAndUpServer(heaterDevice, heaterDevice,
						relTempParameter, 0, "20", relevant_id);
				// From here on, temperature polling and temperature replies use the heater's own
				// topics.
				colDevice = heaterDevice;
				if (colDevice != null
						&& !StringUtils.isEmpty(colDevice.getDeviceId())) {
					splicingThemeCol(colDevice.getmMacId());
				}
				break;
			case RELEVE_SUMBIT_SERVER:// 服务器提交成功
				// Reloads the relation from the database after the server confirms, so later
				// switch and UNLED_DEVICE handling take the related branch.
				relaDevices = relaDevicesDao
						.searchOneMDevicePurpose(heaterDevice.getDeviceId());
				ToastUtils.show(getResources().getString(
						R.string.relevant_success));
				break;
			case RELEVE_FAILED:// 关联失败
				ToastUtils.show("关联失败");
				break;
			case NETWORK_ENVIROMATION:
			// Both LAN failure paths, connection errors and an unreachable master, end the relate
			// attempt the same way.
			case ZHUKONG_OFFLINE:
				dismissDialog();
				ToastUtils.show("关联失败");
				break;
			case VIRTUAL_HOME_HEATER:// 虚拟家的处理
				// Reloads the relation saved for the virtual home, shows the switch as off and
				// fills random power and temperature if the device is open.
				relaDevices = relaDevicesDao
						.searchOneMDevicePurpose(heaterDevice.getDeviceId());
				mSetHeater.setCurrentBtnState(false);
				virHomeHeaterUI();
				break;
			case UNLED_DEVICE:// 设备状态同步回复：开关状态刷新
				// Posted by update for type "19" with arg1 set to the relay state, arg2 set to the
				// current, and the whole reply in the "deviceMessage" bundle entry; any such reply
				// closes the sync dialog.
				bLedThread = true;
				closeProgressDialog();// 一旦设备进行反馈就代表设备上线
				int reportedRelayState = msg.arg1;
				heaterDevice.setDeviceNetworkType(1);
				DevcieMessageBody deviceBodys = (DevcieMessageBody) msg
						.getData().get("deviceMessage");
				// The enable flag decides the displayed state below: 0 off, 1 abnormal, 2 or 3 on.
				int currentswitchStatus1 = Integer.parseInt(deviceBodys
						.getEnable_Flag());
				theDeviceHasBeenManuallyReset(currentswitchStatus1,
						heaterDevice, Panel40ADeviceActivity.this);// 当设备处于人工手动模式，进行人工归位
				if (relaDevices != null) {// 已关联
					// A related device reports its setpoint in Limit_Value, which moves the arc to
					// match.
					mSetHeater.setCurrentValues(Float.parseFloat(deviceBodys
							.getLimit_Value()));
					if (relaDevices.isOpen() == 0) {// 目前设备处于关得状态
						updateSwicthOpenToClose();
						heaterDevice.setOpenState(false);// 更换当前开关状态
					} else {// 目前设备处于开的状态;
						updateSwicthCloseToOpen();
						heaterDevice.setOpenState(true);
					}
					if (reportedRelayState == 0) {
						valveState.setText(R.string.heaterDevice_off);
						power.setText("功率:--W");
					} else {
						valveState.setText(R.string.heaterDevice_on);
					}
					// The threshold test reads the body's Current, while arg2 holds the same value
					// parsed in update; for example, Current "120" shows "功率:120W" and "3" shows
					// "--W".
					int current = Integer
							.parseInt(deviceBodys.getCurrent()); 
					if (current <= 3) {
						power.setText("功率:--W");
					} else {
						power.setText("功率:");
						power.append(msg.arg2 + "W");
					}
					// Copies the device's flag into the relation so that onPause persists it
					// through relaDevicesDao.update.
					if (relaDevices.isOpen() != currentswitchStatus1) {
						relaDevices.setIsOpen(currentswitchStatus1);
					}
					// This switch overrides the isOpen-based switch state set above. Status 1
					// keeps the switch open but shows the text in red, and values outside 0 to 3
					// leave the earlier text in place.
					switch (currentswitchStatus1) {
					case 0:// 开关：关
						updateSwicthOpenToClose();
						heaterDevice.setOpenState(false);
						tvShowDeviceState.setText(R.string.devicestate_areadly_off);
						tvShowDeviceState.setTextColor(Color.WHITE);
						break;
					case 1:// 异常
						updateSwicthCloseToOpen();
						tvShowDeviceState.setText("有异常");
						tvShowDeviceState.setTextColor(Color.RED);
						break;
					case 2:
					case 3:
						updateSwicthCloseToOpen();
						tvShowDeviceState.setText(R.string.devicestate_areadly_on);// 已启动
						tvShowDeviceState.setTextColor(Color.WHITE);
						break;
					}
				} else {
					// Unrelated device: the relay state alone decides the switch, and the open
					// path also stores arg1 through setIsDopen.
					if (reportedRelayState == 0) {
						updateSwicthOpenToClose();
						heaterDevice.setOpenState(false);
						valveState.setText(R.string.heaterDevice_off);
					} else {
						updateSwicthCloseToOpen();
						heaterDevice.setOpenState(true);
						heaterDevice.setIsDopen(msg.arg1);
						valveState.setText(R.string.heaterDevice_on);
					}
					if (msg.arg2 <= 3) {
						power.setText("功率:--W");
					} else {
						power.setText("功率:");
						power.append(msg.arg2 + "W");
					}
				}
				break;
			case TEMPERATURE_CONTROL:// 温控设定回复
				// Posted for type "0" replies, with result code 0 meaning success; setting
				// isReceiveInformation stops the pending timeout toast path.
				isReceiveInformation = true;
				showWaitingDialog.hide();
				heaterDevice.setDeviceNetworkType(1);
				int valves = msg.arg1;// 获得温控设定的处理情况,
										// 是否设定成功
				if (valves == 0) {
					ToastUtils.show("温控设定发送成功");
				} else {
					ToastUtils.show("温控设定发送失败");
				}
				break;
			case TIMIOUT:// 等待回复超时
				// Posted by syncThreadTimeout 6 s after a relate command with no reply.
				// messageDialog exists from loadViewLayout onward.
				messageDialog.dismiss();
				if (showWaitingDialog != null) {
					showWaitingDialog.hide();
				}
				break;

			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_panel_40a);
		// Translucent system bars from API 19; tintManager then colours them, and the on and off
		// screens switch that colour.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		// 获得当前设备
		heaterDevice = (Device) getIntent().getExtras().get("device");
		tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		appContext = AppContext.getInstance();
		userid = SharePrefUtil.getString(this, "userId", null);
		homeId = Integer.valueOf(AppContext.getInstance().getHomeId());
		devOrderDao = new DevOrderDao(appContext);
		devTimeDao = new DevTimeDao(appContext);
		findViewById();
		searchTempParameter();// 查询最新的关联参数
		loadViewLayout();
		checkRelevDevice();
		setListener();
		processLogic();
	}
	

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onStart() {
		super.onStart();
		
	}

	@Override
	protected void onResume() {
		// Runs after onCreate as well as on every return to the screen.
		super.onResume();
		// 重新加载
		if(wallFurnacePager!=null){
			// Moving to page 1 and back to 0 fires onPageSelected for the page actually shown.
			// Setting 0 alone would not fire it, and the page's views, arc listeners and room
			// range would stay unbound; each switch also sends scope and power requests.
			wallFurnacePager.setCurrentItem(1);
			wallFurnacePager.setCurrentItem(0);
		}
		// onPause nulls the service field, so after a pause the else branch fetches it again from
		// appContext; on the first resume it is still the one set in loadViewLayout.
		if (mqttReceiveDeviceInformationService != null && appContext != null) {
			// 被观察者已经进行了初始化
			mqttReceiveDeviceInformationService.addOberver(this);
		} else {
			mqttReceiveDeviceInformationService = appContext
					.getMqttReceiveDeviceInformationService();
			if (mqttReceiveDeviceInformationService != null) {
				mqttReceiveDeviceInformationService.addOberver(this);
			}
		}
		isOpen = false;
		// Starts the power chain after 5 s. The chain ends at the first run after onPause, because
		// the early isOpen return skips the repost.
		getPowerMyHandler();// 显示功率
	}
	@Override
	protected void onPause() {
		// Persists the heater, the relation and the collector, then stops receiving updates while
		// the screen is hidden.
		super.onPause();
		isOpen = true;
		if (heaterDevice != null) {
			deviceDao.update(heaterDevice);
		}
		if (relaDevices != null) {
			relaDevicesDao.update(relaDevices);
		}
		if (colDevice != null) {
			deviceDao.update(colDevice);
		}
		// 从观察者中移除本身
		if (mqttReceiveDeviceInformationService != null) {
			mqttReceiveDeviceInformationService.deleteOberver(this);
			mqttReceiveDeviceInformationService = null;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		
	}


	@Override
	protected void onDestroy() {
		// Stops the LAN reader loop, blocks the main thread for 500 ms, closes the LAN streams and
		// socket, shuts both executors down and clears the handler. A reply arriving later finds
		// handler null in syncThreadTimeout.
		super.onDestroy();
		abnormalStateOperation.onDestroy();
		isReceiveMessage = false;
		if (showWaitingDialog != null) {
			showWaitingDialog.dismiss();
			showWaitingDialog = null;
		}
		if (isConncet) {
			isConncet = false;
		}
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (deviceDao != null) {
			deviceDao = null;
		}
		closeStream();
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (scheduler != null) {
			scheduler.shutdown();
			scheduler = null;
		}
		if (threadPool != null) {
			threadPool.shutdown();
			threadPool = null;
		}
		if (handler != null) {
			handler.removeCallbacks(mRunable);
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		if (reConnectDeviceDialog != null) {
			reConnectDeviceDialog.dismiss();
		}
		// Posts an EventAddHome carrying only "CURRENT_PAGE" as the screen closes.
		EventBus.getDefault().post( new EventAddHome(null, null, null,
		"CURRENT_PAGE"));
	}

	@Override
	protected void findViewById() {
		wallFurnacePager = (WallFurnacePager) findViewById(R.id.pager_wall);
		tabStrip = (PagerTabStrip) findViewById(R.id.tab_strip);
		mSetHeater = (ColorArcProgressBar) findViewById(R.id.heater_set);
		to_left = (Button) findViewById(R.id.btn_to_left);
		to_right = (Button) findViewById(R.id.btn_to_right);
		mTvTiming = (LinearLayout) findViewById(R.id.ll_xhds);
		mTvOrder = (LinearLayout) findViewById(R.id.ll_dcyy);
		mTvSetting = (LinearLayout) findViewById(R.id.ll_history_search);
		tvShowDeviceYuyu = (TextView) findViewById(R.id.tv_device_order);// 预约显示
		tvShowDeviceTime = (TextView) findViewById(R.id.tv_device_time);// 定时是否运行显示
		tvShowDeviceState = (TextView) findViewById(R.id.tv_device_state);// 设备状态显示
		tvDevName = (TextView) findViewById(R.id.tv_configdevice_titlename);// 设备名称
		mIvBack = (ImageView) findViewById(R.id.iv_controldevice_back);// 后退按钮
		rlBg = (LinearLayout) findViewById(R.id.rl_bg_wall);// 背景图片
		mIvShare = (ImageView) findViewById(R.id.iv_WallFurnace_share);// 分享
		tabStrip.setBackgroundResource(R.drawable.btn_time);
		tabStrip.setTabIndicatorColor(getResources().getColor(R.color.white_1));
		tabStrip.setTextSpacing(10);
		tabStrip.setTextColor(Color.WHITE);
		tabStrip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
	}

	@Override
	protected void loadViewLayout() {
		/** 本地数据 */
		devicePurposeDao = new DevicePurposeDao(appContext);
		deviceHashSets = new HashSet<Device>();
		deviceDao = new DeviceDao(Panel40ADeviceActivity.this);
		relaDevicesDao = new RelaDevicesDao(Panel40ADeviceActivity.this);
		famiRoomDao = new FamiRoomDao(this);
		famiHomDao = new FamiHomDao(this);
		mqttReceiveDeviceInformationService = appContext
				.getMqttReceiveDeviceInformationService();
		// 控制器
		scheduler = Executors.newSingleThreadScheduledExecutor();
		threadPool = Executors.newCachedThreadPool();
		messageDialog = DataInitDialog.createLoadingDialog(this, "正在设置中...");
		showWaitingDialog = DataInitDialog.showWaitingDialog(this);
		loadingServer = new RelationLoadingServer(appContext);
		currentRoomId = heaterDevice.getRoomId();
		abnormalStateOperation = new AbnormalStateOperation(Panel40ADeviceActivity.this);
		roomTemScopeOperation = new RoomTemScopeOperation(Panel40ADeviceActivity.this);
		abnormalStateOperation.onResume();
		if (famiRoomDao != null && heaterDevice != null) {
			famiRoomDao.searchRoom(currentRoomId);
			tvDevName.setText(heaterDevice.getDeviceName());
		}
	}

	/**
	 * 未上线命令
	 **/
	private void pushUnLedDevice(String cDevIndex) {
		if (!StringUtils.isEmpty(heaterDevice.getmMacId())) {
			// Minutes since the epoch cast to int; for example, 1,700,000,000,000 ms gives
			// 28,333,333. The same time stamp is built for every command here.
			Integer CModuleTime = (int) (System.currentTimeMillis() / 1000 / 60);
			Short DataLength = (short) 1;
			// Byte.valueOf parses the decimal index text, so the index must lie between -128 and
			// 127 or a NumberFormatException is thrown.
			Byte cdevIndex = Byte.valueOf(cDevIndex);
			CommandHexSpliceUtils.command_TASKSYNCHRO(mqttClient,
					publishTheme, heaterDevice, userid,
					CModuleTime, DataLength, (byte) 0, homeId, cdevIndex);
			UnledOverTimeThread();
		}
	}

	@Override
	protected void setListener() {
		// The arrow buttons, and the back button at the end, are routed to onClick.
		to_left.setOnClickListener(this);
		to_right.setOnClickListener(this);
		mTvTiming.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// Reads the relation fresh from the database rather than from the relaDevices
				// field, so a relation saved since the screen opened is honoured.
				RelaDevices relaDevice = relaDevicesDao.searchOneMDevicePurpose(heaterDevice.getDeviceId());
				if(relaDevice != null){
					bundle.putSerializable("device", heaterDevice);
					bundle.putSerializable("cDevice", colDevice);
					bundle.putSerializable("roomId", currentRoomId);
					bundle.putInt("other", 2);
					pushActivity(DeviceTimingActivity.class, bundle);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
				}else{
					ToastUtils.show("设备未关联,无法定时");
				}
			}
		});

		mTvOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				RelaDevices relaDevice = relaDevicesDao.searchOneMDevicePurpose(heaterDevice.getDeviceId());
                if(relaDevice!=null){
                	bundle.putSerializable("device", heaterDevice);
                	bundle.putSerializable("cDevice", colDevice);
                	bundle.putInt("other", 2);
                	pushActivity(MakeAnAppointmentActivity.class, bundle);
                	overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
                }else{
                	ToastUtils.show("设备未关联,无法预约");
                }
			}
		});
		mTvSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				if(heaterDevice != null){
					bundle.putSerializable("device", heaterDevice);
				}
				if(colDevice != null){
					bundle.putSerializable("cDevice", colDevice);
				}
				pushActivity(PowerHistoryActivity.class, bundle);
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
			}
		});
		// Each page has its own inflated layout, so on selection the text fields and the arc are
		// rebound to that page and their listeners are attached again.
		wallFurnacePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {// 页面选择响应函数
				colTemp = (TextView) viewContainter.get(position).findViewById(
						R.id.tv_temp);
				power = (TextView) viewContainter.get(position).findViewById(
						R.id.tv_power);
				valveState = (TextView) viewContainter.get(position)
						.findViewById(R.id.tv_heater_valve);
				mSetHeater = (ColorArcProgressBar) viewContainter
						.get(position).findViewById(R.id.heater_set);
				currentIndex = position + 1;
				Log.i("devlog", "currentIndex===" + currentIndex);
				if (position == 0) {
					showRoomType = true;
					switchRoomOrWaterToTemp(showRoomType);
				} else {
					showRoomType = false;
					switchRoomOrWaterToTemp(showRoomType);
				}
				mSetHeater
						.setOnSeekBtnListener(new ColorArcProgressBar.OnSeekBtnListener() {
							// 根据温控器开启,关闭提交命令
							@Override
							public void OnOpenClick() {
								// The current arc value truncated to an integer, for example 22.7
								// becomes "22"; it travels as the setpoint.
								String value = (int) mSetHeater.getCurrentValues()+"";
								if (heaterDevice == null) {
									return;
								}
								// A virtual home sends nothing to a device; it updates the UI and
								// saves the relation with state 1 and the current value.
								if ("-1".equals(heaterDevice.getHomeId())) {
									heaterDevice.setOpenState(true);
									updateSwicthCloseToOpen();
									failedHeaterUI(true);
									if (userid != null
											&& relTempParameter != null
											&& colDevice != null) {
										relaDevices.setIsOpen(1);
										loadingServer.saveRelaDevices(
												appContext, userid, colDevice,
												heaterDevice, relTempParameter,
												1, value);
									}
									return;
								}
								if (!AppNetWorkUtils
										.isNetworkAvailable(Panel40ADeviceActivity.this)) {
									ToastUtils.show("亲，请连接网络");
									return;
								}
								// Related: the UI switches at once and a relate-edit with enable
								// true is sent for the current page, and no reply is waited for.
								// Unrelated: the waiting dialog shows until a type "3" reply
								// reaches case 65.
								if (relaDevices != null) {
									updateSwicthCloseToOpen();
									send_command_RelateEdit(value, String.valueOf(currentIndex), true);
								} else {
									showWaitingDialog.show();
									new ControlDeviceOperation(appContext, heaterDevice)
											.longIsTance(heaterDevice);
								}
							}
							@Override
							public void OnCloseClick() {
								String value = (int) mSetHeater.getCurrentValues()+"";
								// Mirrors OnOpenClick with state 0 and enable false.
								if ("-1".equals(heaterDevice.getHomeId())) {
									heaterDevice.setOpenState(false);
									updateSwicthOpenToClose();
									if (userid != null
											&& relTempParameter != null
											&& colDevice != null) {
										relaDevices.setIsOpen(0);
										loadingServer.saveRelaDevices(
												appContext, userid, colDevice,
												heaterDevice, relTempParameter,
												0, value);
									}
									return;
								}
								if (!AppNetWorkUtils
										.isNetworkAvailable(Panel40ADeviceActivity.this)) {
									ToastUtils.show("亲，请连接网络");
									return;
								}
								if (relaDevices != null) {
									updateSwicthOpenToClose();
									send_command_RelateEdit(value, String.valueOf(currentIndex), false);
								} else {
									showWaitingDialog.show();
									new ControlDeviceOperation(appContext, heaterDevice)
											.longIsTance(heaterDevice);
								}
							}
						});
				mSetHeater
						.setOnSeekArcChangeListener(new ColorArcProgressBar.OnSeekArcChangeListener() {
							@Override
							public void onStopTrackingTouch(
									ColorArcProgressBar seekArc) {

								// Fires on release only. A virtual home just shows the success
								// toast; otherwise the new setpoint is sent with enable true, and
								// the type "0" reply reaches TEMPERATURE_CONTROL.
								if (heaterDevice.getHomeId().equals("-1")) {
									ToastUtils.show("温控设定发送成功");
								} else {
									sendTempValues01 = (int) seekArc
											.getCurrentValues() + "";
									send_command_RelateEdit(sendTempValues01,String.valueOf(currentIndex), true);
								}
							}

							@Override
							public void onStartTrackingTouch(
									ColorArcProgressBar seekArc) {

							}
							@Override
                            public void onSeekBarChanged(
                                    ColorArcProgressBar seekArc, int values) {

                            }
							@Override
                            public void onProgressChanged(
                                    ColorArcProgressBar seekArc, int progress,
                                    boolean fromUser) {
                            }
                        });
            }
            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {  
				
            }
            @Override
            public void onPageScrollStateChanged(int state) {
               
            }
        });	
	    mIvShare.setOnClickListener(new View.OnClickListener() {
	        @Override
            public void onClick(View v) {
	        	// The menu refuses to open when the device is offline or the home's jurisdiction
	        	// is 3.
	        	if(heaterDevice.getDeviceNetworkType()==-1){
	        		ToastUtils.show("设备已离线,请检查设备");
	        		return;
	        	}
	        	if(famiHomDao.searchHomeId(heaterDevice.getHomeId()).getHomeJurisdiction()==3){
	        		ToastUtils.show("权限不足,无法设置");
	        		return;
	        	}
	        	final DeviceDialog deviceDialog = new DeviceDialog(
	        	        Panel40ADeviceActivity.this);
	        	deviceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        	deviceDialog.setSocketVisble(false);
	        	deviceDialog.setTitle("关联");
	        	// Each menu entry gets its own listener below, and each entry opens a dialog or
	        	// another screen for the heater.
	        	deviceDialog.setFenshuiqiTag(16);
	        	deviceDialog.setOnCreateRelDeviceListener(new OnCreateRelDeviceListener() {
	        	@Override
                public void OnCreateRelDevice() {
                FamiHomDao fam = new FamiHomDao(appContext);
                if(fam.searchHomeId(AppContext.getInstance().getHomeId()).getHomeJurisdiction()==3){
                    ToastUtils.show(getResources().getString(R.string.use_lelve));
                    deviceDialog.dismiss();
                }else if(heaterDevice.getDeviceCount()==8){   //限制第9个device的关联
                    ToastUtils.show(getResources().getString(
                            R.string.device_count_max));
                    deviceDialog.dismiss();
                } else {
                    // The relation screen receives the heater and its purpose record.
                    DevicePurpose devicePurpose = devicePurposeDao.getPurposeIdToPurpose(heaterDevice.getPurposeId());
                    Intent intent = new Intent(Panel40ADeviceActivity.this,
                            WallFurnaceColDeviceActivity01.class);
                    intent.putExtra("device", heaterDevice);
                    intent.putExtra("devicePurpose", devicePurpose);
                    startActivity(intent);
                    deviceDialog.dismiss();
               
                }
            }
        });
        deviceDialog.setOnAlterPorsDeviceListener(new OnAlterPorsDeviceListener() {
			@Override
			public void OnAlterPorsDevice() {
				// Passes the last nonzero max and min from "56" replies, or 0 if none has arrived
				// yet.
				roomTemScopeOperation.showRoomTempScopeDialog(heaterDevice, showRoomType,scopeMaxValue, scopeMinValue);
				deviceDialog.dismiss();
            }
        });
      //设置设备类型
        deviceDialog.setOnChengeDeviceTypeListener(new OnChengeDeviceTypeListener() {
           @Override
           public void OnChengeDeviceType() {
        	   roomTemScopeOperation.showTapsStateDialog(
                       Panel40ADeviceActivity.this, heaterDevice,showRoomType);
            }
        });
        deviceDialog.setOnChangerNetListener(new OnChangerNetListener() {
           @Override
           public void changerNet() {
        	   if ("-1".equals(heaterDevice.getHomeId())) {
        		   ToastUtils.show("虚拟体验馆无法进行网络设置");
        		   return;
        	   } else {
        		   Intent intent = new Intent();
        		   intent.setClass(Panel40ADeviceActivity.this,NetWorkSettingActivity.class);
        		   Bundle bundle=new Bundle();
        		   bundle.putSerializable("device", heaterDevice);
        		   intent.putExtras(bundle);
        		   intent.putExtra("homeId", heaterDevice.getHomeId());
   					startActivity(intent);
        	   }
             }
         });
        deviceDialog.setOnDeviceAbnormalSettingListener(new OnDeviceAbnormalSettingListener() {
	 	@Override
		public void abnormalSetting() {
             if(relaDevices != null){
              	abnormalStateOperation.showAbnormalStateDialog(heaterDevice,relaDevices, userID);
              }else{
              	ToastUtils.show("没有关联");
              }
		    }
	    });

       deviceDialog.setOnChengeNetGroupingListener(new OnChengeNetGroupingListener() {
	       @Override
           public void OnChengeNetGrouping() {
	    	   if ("-1".equals(heaterDevice.getHomeId())) {
	    		   ToastUtils.show("虚拟馆无法网络分组");
	    	   } else {
	    		   Intent intent = new Intent();
	    		   intent.putExtra("device", heaterDevice);
	    		   intent.putExtra("flag", 2);
	    		   intent.setClass(Panel40ADeviceActivity.this,
   								NetGroupingActivity.class);
   						startActivity(intent);
   						deviceDialog.dismiss();
   						// This screen closes after opening grouping, unlike the other menu
   						// entries.
   						finish();
   					}
   				}
   			});
   			deviceDialog.show();
   		}
   	});
   	mIvBack.setOnClickListener(this);
   }
    
    /**
	 * 关闭流操作
	 */
	private void closeStream() {
		if (commandOut != null) {
			commandOut.close();
		}
		if (receiveServerMessageInput != null) {
			try {
				receiveServerMessageInput.close();
			} catch (IOException e) {
				e.printStackTrace();
				receiveServerMessageInput = null;
			}
			commandOut = null;
			receiveServerMessageInput = null;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			if (reConnectDeviceDialog != null) {
				reConnectDeviceDialog.dismiss();
			}
			finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 点击事件监听
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_to_left:
			// The left arrow stops at 0. The right arrow increments without an upper check, and
			// ViewPager limits the index it shows.
			if (mCurrentPosition != 0) {
				mCurrentPosition -= 1;
				wallFurnacePager.setCurrentItem(mCurrentPosition, true);
			}
			break;
		case R.id.btn_to_right:
			if (mCurrentPosition != -1) {
				mCurrentPosition += 1;
				wallFurnacePager.setCurrentItem(mCurrentPosition, true);
			}
			break;
		case R.id.iv_controldevice_back:
			// Stops the LAN reader loop before finishing, like onDestroy.
			isReceiveMessage = false;
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	protected void getDataAgain() {
		
	}
	@Override
	protected void processLogic() {
		
	}
	/**
	 * 切换为开启状态的界面
	 */
	private void updateSwicthCloseToOpen() {
		heaterDevice.setOpenState(true);
		mSetHeater.setBtnEnable(true);
		mSetHeater.setCurrentBtnState(true);
		mSetHeater.setSeekEnable(true);
		mTvTiming.setEnabled(true);
		mTvOrder.setEnabled(true);
		mTvSetting.setEnabled(true);
		rlBg.setBackgroundResource(R.drawable.bg_background_b_new);
		tintManager.setStatusBarTintResource(R.color.sys_bgcolor);
		tvShowDeviceState.setText(R.string.devicestate_areadly_on);// 已启动
		deviceDao.updateDeviceState(heaterDevice, true);
		if (heaterDevice != null) {
			List<DevTimes> devTimes = devTimeDao.searchDevTimesByDevNum(heaterDevice.getDeviceId());
			if (devTimes != null && devTimes.size() > 0) {
				tvShowDeviceTime.setText("已定时");
			} else {
				tvShowDeviceTime.setText("无定时");
			}
			List<DevOrder> devOrders = devOrderDao.searchDevOrdersByDevNum(heaterDevice.getDeviceId());
			if (devOrders!=null && devOrders.size()>0) {
				// The first order with a future start sets "on" and leaves the method; past starts
				// set "off". For orders [past, future] the label ends "on", and orders whose start
				// times are all null leave the label unchanged.
				for (DevOrder devOrder : devOrders) {
					if (devOrder.getStartTime()!=null) {
						// 预约时间大于当前时间则是开启
						if (Long.parseLong(devOrder.getStartTime())>System.currentTimeMillis()) {
							tvShowDeviceYuyu.setText(R.string.AcconStateOn);
							return;
						} else {
							tvShowDeviceYuyu.setText(R.string.AcconStateOff);
						}
					}
				}
			} else {
				tvShowDeviceYuyu.setText(R.string.AcconStateOff);
			}
		}
	}
	/**
	 * Visual counterpart of updateSwicthCloseToOpen that does not change or persist heaterDevice's
	 * state; callers set that themselves.
	 */
	private void updateSwicthOpenToClose() {
		mSetHeater.setSeekEnable(false);
		mSetHeater.setCurrentBtnState(false);
		rlBg.setBackgroundResource(R.drawable.bg_backgorund_off);
		tintManager.setStatusBarTintResource(R.color.tintColor);
		tvShowDeviceState.setText(R.string.devicestate_areadly_off);
		if (heaterDevice != null) {
			List<DevTimes> devTimes = devTimeDao.searchDevTimesByDevNum(heaterDevice.getDeviceId());
			if (devTimes != null && devTimes.size() > 0) {
				tvShowDeviceTime.setText("已定时");
			} else {
				tvShowDeviceTime.setText("无定时");
			}
			List<DevOrder> devOrders = devOrderDao.searchDevOrdersByDevNum(heaterDevice.getDeviceId());
			if (devOrders != null && devOrders.size() > 0) {
				for (DevOrder devOrder : devOrders) {
					if (devOrder.getStartTime() != null) {
						// 预约时间大于当前时间则是开启
						if (Long.parseLong(devOrder.getStartTime()) > System.currentTimeMillis()) {
							tvShowDeviceYuyu.setText(R.string.AcconStateOn);
							return;
						} else {
							tvShowDeviceYuyu.setText(R.string.AcconStateOff);
						}
					}
				}
			} else {
				tvShowDeviceYuyu.setText(R.string.AcconStateOff);
			}
		}
	}

	/**
	 * Re-enables the three bottom buttons; the flag does not affect the result.
	 */
	private void failedHeaterUI(boolean isHomeId) {
		mTvSetting.setEnabled(true);
		mTvOrder.setEnabled(true);
		mTvTiming.setEnabled(true);
	}

	/**
	 * Random power and temperature are shown only while the virtual heater is open.
	 */
	private void virHomeHeaterUI() {
		mTvSetting.setEnabled(true);
		mTvOrder.setEnabled(true);
		mTvTiming.setEnabled(true);
		if (heaterDevice.isOpenState()) {
			power.setText("功率:" + RadomNumberUtils.getVirPower() + "W");
			colTemp.setText("室温:" + RadomNumberUtils.getRandTemp() + "℃");
		}
	}

	/**
	 * For MAC "A1B2" this gives "app/A1B2", "device/A1B2" and "server/A1B2". update matches only
	 * when the observer passes the full "device/…" topic as imei.
	 */
	private void splicingTheme(String imei) {
		publishTheme = "app/" + imei;
		subscribeTheme = "device/" + imei;
		subscribeServerTheme="server/"+imei;
	}

	private void splicingThemeCol(String imei) {
		colpublishTheme = "app/" + imei;
		colsubscribeTheme = "device/" + imei;
		colsubscribeServerTheme="server/"+imei;
	}

	
	/**
	 * Builds the heater topics and loads its relation. If a relation exists, a real device is
	 * asked to sync and the collector is resolved. If none exists, a virtual home saves a default
	 * relation, and a real device gets a queued RELEVE_SUCCESS with index 1, which the handler
	 * processes after onCreate returns.
	 */
	public void checkRelevDevice() {
		if (heaterDevice != null) {
			splicingTheme(heaterDevice.getmMacId());
			relaDevices = relaDevicesDao.searchOneMDevicePurpose(heaterDevice
					.getDeviceId());
			if (relaDevices != null) {
				if(!heaterDevice.getHomeId().equals("-1")){
					pushUnLedDevice(relaDevices.getcDevIndex());
				}
				String cDeviceId = relaDevices.getMDevicesId();
				if (cDeviceId != null) {
					colDevice = deviceDao.searchDevice(cDeviceId);
					if (colDevice != null
							&& !StringUtils.isEmpty(colDevice.getDeviceId())) {
						splicingThemeCol(colDevice.getmMacId());
					}
				}
			} else {
				ToastUtils.show(getResources().getString(
						R.string.find_one_temperature_dev));
				if (heaterDevice.getHomeId().equals("-1")) {
					// A default relation with state 0, value "20" and index "1";
					// VIRTUAL_HOME_HEATER then reloads it from the database.
					loadingServer.saveRelaDevices(appContext, userid, colDevice,
							heaterDevice, relTempParameter, 0, "20", "1");
					handler.sendEmptyMessage(VIRTUAL_HOME_HEATER);
					ToastUtils.show(getResources().getString(
							R.string.relevant_success));
				} else {
					Message message = new Message();
					message.arg1 = 1;
					message.what = RELEVE_SUCCESS;
					handler.sendMessage(message);
				}
			}
			// Builds the pager pages here, so they exist before onResume selects page 0.
			setContainer();
		}
	}
	

	@Override
	public void update(String imei, DevcieMessageBody deviceMessage) {
		if (!StringUtils.isEmptyOrNull(subscribeTheme)
				&& subscribeTheme.equals(imei)) {
			// Any message type carrying Relay_State updates the open state before dispatch; 0
			// means closed and anything else means open.
			if (!StringUtils.isEmptyOrNull(deviceMessage.getRelay_State())) {
				if (Integer.parseInt(deviceMessage.getRelay_State()) == 0) {
					heaterDevice.setOpenState(false);
				} else {
					heaterDevice.setOpenState(true);
				}
			}
			int resultCode;
			switch (deviceMessage.getMessageType()) {
			// Scope reply to checkDeviceTempScopeSettingValue.
			case "56":
				resultCode = Integer.parseInt(deviceMessage.getResultCode());
				if (resultCode == 0) {
					int max = deviceMessage.getScopeValueMax();
					int min = deviceMessage.getScopeValueMin();
					// Zero means not reported and keeps the previous bound; for example, max 30
					// and min 0 changes only scopeMaxValue.
					if(max!=0){
						scopeMaxValue = max;
					}
					if(min!=0){
						scopeMinValue = min;
					}
					Log.i(TAG, "56回复max=="+max+"===min"+min);
				}
				break;
			case "3":// 下达开关设置后返回回复
				resultCode = Integer.parseInt(deviceMessage.getRelay_State());
				Message m2 = new Message();
				m2.what = 65;
				m2.arg1 = resultCode;
				handler.sendMessage(m2);
				break;
			case "19":
				// The reply to the task-sync sent by pushUnLedDevice and sendPowerCommand,
				// carrying relay state and current.
				int state = Integer.parseInt(deviceMessage.getRelay_State());
				Message m3 = handler.obtainMessage();
				m3.getData().putSerializable("deviceMessage", deviceMessage);
				m3.what = UNLED_DEVICE;
				m3.arg1 = state;
				m3.arg2 = Integer.parseInt(deviceMessage.getCurrent());
				handler.sendMessage(m3);
				break;
			case "0": // 温控设定回复
				resultCode = Integer.parseInt(deviceMessage.getResultCode());
				Message m = handler.obtainMessage();
				m.arg1 = resultCode;
				m.what = TEMPERATURE_CONTROL;
				handler.sendMessage(m);
				break;
			case "7":// 关联设备后发回来的指令编码
				// A relate reply without an index is ignored, leaving the timeout to close the
				// dialog.
				String rdevIndex = deviceMessage.getRdevIndex();
				if (!StringUtils.isEmptyOrNull(rdevIndex)) {
					Message message = new Message();
					message.arg1 = Integer.parseInt(rdevIndex);
					message.what = RELEVE_SUCCESS;
					handler.sendMessage(message);
				}
				break;
			}
		}
		// This is not an else. After a self relation colsubscribeTheme equals subscribeTheme, so
		// one "19" reply drives both UNLED_DEVICE above and DEVICE_GET_TEMP here.
		if (!StringUtils.isEmptyOrNull(colsubscribeTheme)
				&& colsubscribeTheme.equals(imei)) {
			if ("19".equals(deviceMessage.getMessageType())) {
				int temp;
				// The room page reads Temp and the floor page reads Temp2; the value goes in arg2,
				// which the handler reads for real devices.
				if (currentIndex == 1) {
					temp = Integer.parseInt(deviceMessage.getTemp());
				} else {
					temp = Integer.parseInt(deviceMessage.getTemp2());
				}
				Message message = new Message();
				message.what = DEVICE_GET_TEMP;
				message.arg2 = temp;
				handler.sendMessage(message);
			}
		}
	}

	/**
	 * 查询室温设定对应的关联参数
	 */
	public void searchTempParameter() {
		// Parses each funCode as hex and keeps the last one equal to 1; for example, "01" matches
		// and "0A" (10) does not. A null list only shows a toast and leaves relTempParameter
		// unchanged.
		RelevantParameterDao relevantParameterDao = new RelevantParameterDao(appContext);
		List<RelevantParameter> rps = relevantParameterDao.getRelevantParameters();
		if (rps == null) {
			ToastUtils.show("app出现异常");
		} else {
			for (RelevantParameter temp : rps) {
				if (Integer.parseInt(temp.getFunCode(), 16) == 1) {// 判断是否是室温设定中的一种记录
					relTempParameter = temp;
				}
			}
		}
	}

	/**
	 * Each call inflates one page per title and appends it to viewContainter before the adapter is
	 * built.
	 */
	public void setContainer() {
		if (viewContainter == null) {
			viewContainter = new ArrayList<View>();
		}

		if (famiRoomsHaveCategory2or3 == null) {
			famiRoomsHaveCategory2or3 = new ArrayList<String>();
			famiRoomsHaveCategory2or3.add(titles[0]);
			famiRoomsHaveCategory2or3.add(titles[1]);
		}
		if (famiRoomsHaveCategory2or3.size() > 0) {
			for (int i = 0; i < famiRoomsHaveCategory2or3.size(); i++) {
				View view = LayoutInflater.from(this).inflate(
						R.layout.colorprogressbar, null);
				viewContainter.add(view);
			}
		}
		panel40AAdapter = new Panel40AAdapter(famiRoomsHaveCategory2or3,
				viewContainter);
		wallFurnacePager.setAdapter(panel40AAdapter);
		// Binds the text fields to page 0 so handler cases can update them before onPageSelected
		// first runs.
		power = (TextView) viewContainter.get(0).findViewById(R.id.tv_power);
		colTemp = (TextView) viewContainter.get(0).findViewById(R.id.tv_temp);
		valveState = (TextView) viewContainter.get(0).findViewById(
				R.id.tv_heater_valve);

	}

	/*
	 * 提交关联
	 **/
	public void onSumbit() {
		searchTempParameter();
		if ("-1".equals(heaterDevice.getHomeId())) {// 虚拟馆
			loadingServer.saveRelaDevices(appContext, userid, heaterDevice,
					heaterDevice, relTempParameter, 0, "20", "1");
			handler.sendEmptyMessage(VIRTUAL_HOME_HEATER);
			ToastUtils.show(getResources().getString(R.string.relevant_success));
		} else if (!NetWorkUtils.isOnline(this)
				|| !mqttClient.isConnected()) {
			ToastUtils.show(getResources().getString(R.string.network_failed));
		} else if (heaterDevice != null) {
			if (heaterDevice.getDeviceNetworkType() == -1) {// 设备不在线
				ToastUtils.show(getResources().getString(R.string.device_online));
			} else if (heaterDevice.getDeviceNetworkType() == 0) {// 局域网连接
				messageDialog.show();
				sendLanCorrelationMessage(heaterDevice, heaterDevice);
			} else if (heaterDevice.getDeviceNetworkType() == 1) {
				sendCorrelationMessage(heaterDevice, heaterDevice);
			} else {
				ToastUtils.show("设备处于不相同的网络状况，无法进行关联");
			}
		}
	}

	/**
	 * Room mode uses the range 5 to 27 starting at 22, and floor mode uses 5 to 80 starting at 50
	 * with the bottom buttons hidden. It then asks for the stored scope, answered by "56", and
	 * requests state for the page index.
	 */
	private void switchRoomOrWaterToTemp(boolean showRoomType) {
		this.showRoomType = showRoomType;
		if (showRoomType) {// 设置为显示室温的状态
			mSetHeater.setMaxValues(27);
			mSetHeater.setMinValues(5);
			mSetHeater.setCurrentValues(22);
			mTvTiming.setVisibility(View.VISIBLE);
			mTvOrder.setVisibility(View.VISIBLE);
			mTvSetting.setVisibility(View.VISIBLE);
		} else {// 显示地温
			mSetHeater.setMaxValues(80);
			mSetHeater.setMinValues(5);
			mSetHeater.setCurrentValues(50);
			mTvTiming.setVisibility(View.INVISIBLE);
			mTvOrder.setVisibility(View.INVISIBLE);
			mTvSetting.setVisibility(View.INVISIBLE);
		}
		checkDeviceTempScopeSettingValue(showRoomType);//去核实下当前显示状态
		sendPowerCommand((byte) currentIndex);
	}
	/**
	 * 按设定的温度范围切换温控器
	 */
	public void switchRoomOrWaterToTemp(int max, int min) {
		// The integer division runs before floor, so max 30 and min 10 give 20, and max 25 and min
		// 10 give 35/2 = 17.
		int value = (int) Math.floor((max+min)/2);
		// The arc maximum receives the span, not max itself; for example, 30 and 10 give 20.
		mSetHeater.setMaxValues(max-min);
		mSetHeater.setMinValues(min);
		mSetHeater.setCurrentValues(value);
		// The midpoint is sent at once as the new setpoint with enable true.
		send_command_RelateEdit(String.valueOf(value), String.valueOf(currentIndex), true);
		sendPowerCommand((byte) currentIndex);
	}

	/** 发送关联订阅消息 */
	private void sendCorrelationMessage(final Device cDevice,
			final Device mDevice) {
		final String pubTheme = "app/" + mDevice.getmMacId();
		Integer CModuleTime = (int) (System.currentTimeMillis() / 1000 / 60);
		Short DataLength = (short) 1;
		Byte datagramSerialnum = (byte) 0;

		DevicePurpose devicePurpose = devicePurposeDao
				.searchDevicePurposeName(cDevice.getDevicePurpose());
		byte useCode[] = ByteUtil.hexStringToBytes(devicePurpose.getuseCode());

		Integer isMasterControl = cDevice.getIsMasterControl();
		CommandHexSpliceUtils.command_Relate(mqttClient, pubTheme, mDevice,
				cDevice, userid, CModuleTime, DataLength, (byte) 0, homeId,
				StaticConfig.CONTENT_RELATE_ADD, datagramSerialnum, useCode, isMasterControl);
		correlationSubsrcibeTheme = "device/" + mDevice.getmMacId();
		showDialog();
		syncThreadTimeout();
		// Cleared after the timeout is started; this holds because the timeout thread sleeps 6 s
		// before checking.
		isReceiveInformation = false;// 等待回复
	}

	/**
	 * 发送局域网关联请求
	 */
	private void sendLanCorrelationMessage(final Device cDevice,
			final Device mDevice) {
		isReceiveMessage = true;
		final String message = getCorrelationCommand(mDevice, cDevice, 0);
		/** 连接主设备 */

		Log.i(TAG, "主控设备Ip：" + cDevice.getIP());
		EspTcpIp.connectDevice(cDevice.getIP(), "8267",
				new TcpConnectListener() {
					@Override
					public void onFinish(PrintStream out,
							DataInputStream dataIn, Socket socket) {
						isZhukongZaixian = true;
					}

					@Override
					public void onError(Exception e) {
						handler.sendEmptyMessage(NETWORK_ENVIROMATION);
					}
				});

		Log.i(TAG, "从控设备Ip：" + mDevice.getIP());
		EspTcpIp.connectDevice(mDevice.getIP(), "8267",
				new TcpConnectListener() {
					@Override
					public void onFinish(final PrintStream out,
							final DataInputStream dataIn, Socket socket) {
						/** 如果主控在线则发送局域网关联命令 */
						if (isZhukongZaixian) {
							isReceiveInformation = false;
							out.print(message);
							// The reader runs on the pool because reading blocks; its parsed
							// replies reach the handler as LAN_SET_RELEVE_SUCCESS.
							threadPool.execute(new Runnable() {
								@Override
								public void run() {
									setCLientThreadReceive(dataIn);
								}
							});

							syncThreadTimeout();
							showDialog();
						} else {
							Log.i(TAG, "主控设备离线");
							handler.sendEmptyMessage(ZHUKONG_OFFLINE);
						}
					}

					@Override
					public void onError(Exception e) {
						handler.sendEmptyMessage(NETWORK_ENVIROMATION);
					}
				});

	}

	/**
	 * @param dataIn
	 *            从控设备 输入数据源
	 */
	public void setCLientThreadReceive(DataInputStream dataIn) {
		String content = null;
		Message msg = null;
		int length = 0;
		byte data[] = new byte[400];
		// Runs until isReceiveMessage is cleared or the device closes the connection. An
		// IOException closes the stream and ends the loop too.
		while (isReceiveMessage) {
			Log.i(TAG, "等待收取设备回复信息");
			if (dataIn != null) {
				try {
					length = dataIn.read(data);
					// End of stream (-1) ends the loop. Reads shorter than 14 bytes are skipped
					// without parsing.
					if (length == -1) {
						break;
					}
					if (length < 14) {// 过滤垃圾消息
						Log.i(TAG, "过滤垃圾消息");
						continue;
					} else {
						content = new String(data, 0, length, "utf-8");
						Log.i(TAG, "收到设备的信息" + content);
						msg = Message.obtain();
						Bundle deviceMsg = new Bundle();
						if ((deviceMsg = DeviceDataJsonUtils
								.getDeviceDatas(content)) != null) {
							msg.what = LAN_SET_RELEVE_SUCCESS;
							msg.setData(deviceMsg);
							handler.sendMessage(msg);
						} else {
							Log.i(TAG, "接收设备信息错误");
						}
					}
				} catch (IOException e1) {
					e1.printStackTrace();
					if (dataIn != null) {
						try {
							dataIn.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					break;
				}
			}
		}
	}

	/**
	 * Marks the reply as received as well as closing the dialog, so any pending timeout stays
	 * silent.
	 */
	private void dismissDialog() {
		isReceiveInformation = true;
		if (messageDialog != null)
			messageDialog.dismiss();
	}

	private void showDialog() {
		if (messageDialog != null)
			messageDialog.show();
	}

	/**
	 * 获得关联指令
	 */
	private String getCorrelationCommand(Device mDevice, Device cDevice,
			int tag) {
		String userId = TimeBucketUtil.getUserId(Panel40ADeviceActivity.this);

		DevicePurpose devicePurpose = devicePurposeDao
				.searchDevicePurposeName(cDevice.getDevicePurpose());
		return CommandSpliceUtil.getRelateCommand(
				mDevice.getDeviceId(), "1", "0", cDevice.getDeviceId(),
				cDevice.getmMacId(), cDevice.getCategory(),
				devicePurpose.getuseCode(), "1", // 温度表示
				userId).toString();
	}

	/**
	 * 关联编辑 关联开关设备
	 * 
	 * @param status
	 *            开关设备的状态 false:关闭 true：打开
	 */
	private void send_command_RelateEdit(String values,String index, boolean status) {
		Integer CModuleTime = (int) (System.currentTimeMillis() / 1000 / 60);
		Short DataLength = AppContext.getCMD2();
		Byte cdevIndex = Byte.valueOf(index);
		Short CurrentValue = Short.valueOf(values);
		Short ValueDigit = StaticConfig.DEVICE_COMMAND_FLOATVALUE;
		Integer rlayState;
		if (status) {
			rlayState = StaticConfig.CONTENT_RELATETASKENABLE_TRUE;
		} else {
			rlayState = StaticConfig.CONTENT_RELATETASKENABLE_FALSE;
		}

		// The use code is looked up for the "升温" purpose no matter which page is shown.
		byte useCode[] = DeviceUtils.getDeviceUseCode("升温");

		if (mqttClient.isConnected()) {
			CommandHexSpliceUtils.command_RelateEdit(mqttClient,
					publishTheme, heaterDevice, colDevice, userid,
					CModuleTime, DataLength, (byte) 0, homeId,
					CurrentValue, useCode, ValueDigit, rlayState, cdevIndex);
		} else {
			ToastUtils.show("与设备的通讯连接已断开，请稍候再试");
		}

	}

	/** 开启线程进行等待超时设定 */
	private void syncThreadTimeout() {
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(6000);
					Handler h = handler;
					if (!isReceiveInformation && h != null) {
						h.sendEmptyMessage(TIMIOUT);
					}
				} catch (InterruptedException e) {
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
	 * 每隔3秒请求一次温度
	 */
	private void getTemp() {
		scheduler.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				try {
					if (isOpen) {
						return;
					}
					if (colDevice != null) {
						Message message = new Message();
						if ("-1".equals(colDevice.getHomeId())) {
							int temp = RadomNumberUtils.getRandTemp();
							message.what = DEVICE_GET_TEMP;
							message.arg1 = temp;
							handler.sendMessage(message);
						} else {
							Integer CModuleTime = (int) (System
									.currentTimeMillis() / 1000 / 60);
							Short DataLength = (short) 1;
							String geTemperature = CommandSpliceUtil
									.getTempCommand(colDevice, userid);
							if (colDevice.getDeviceNetworkType() == 0) { // 局域网通信
								if (socket != null && commandOut != null) {
									commandOut.println(geTemperature);
									commandOut.flush();
								} else {
									Log.i(TAG,
													"没有和设备进行连接，没有获得相应的通道，或者禁止访问功率，开关正在控制中");
								}
							} else if (colDevice.getDeviceNetworkType() == 1) {
								if (mqttClient.isConnected()) {
									CommandHexSpliceUtils
											.command_GetCollect(mqttClient,
													colpublishTheme, colDevice,
													userid, CModuleTime,
													DataLength, (byte) 0, homeId);
								} else {
									Log.i(TAG, "mqtt客户端没连接，网络状态不好，请重新连接,或者禁止访问功率，开关正在控制中");
								}
							} else {
								Log.i(TAG, "设备网络状态不正常");
							}
						}
					}
				} catch (Exception e) {
					Log.i(TAG, "Exception:" + e.toString());
				}
			}
		}, 0, 3000, TimeUnit.MILLISECONDS);
	}

	/**
	 * 功率值刷新
	 */
	private void getPowerMyHandler() {
		handler.postDelayed(mRunable, 5000);
	}

	/**
	 * Posts random power for a virtual home, otherwise sends a task-sync whose "19" reply updates
	 * power through UNLED_DEVICE. It reposts itself every 3 s, including for offline devices,
	 * until it meets isOpen.
	 */
	Runnable mRunable = new Runnable() {
		@Override
		public void run() {
			if (isOpen)// 当返回上一个页面的时候，就中断查询
				return;
			if (heaterDevice != null) {
				if (heaterDevice.getDeviceNetworkType() != -1) {
					Message message = new Message();
					if ("-1".equals(heaterDevice.getHomeId())) {
						int power = RadomNumberUtils.getVirPower();
						message.what = DEVICE_GET_POWER;
						message.arg1 = power;
						message.arg2 = 1;
						handler.sendMessage(message);
					} else {
						sendPowerCommand((byte) currentIndex);
					}
				}else{
					Log.i(TAG, "设备处于离线或者关闭状态");
				}
			}
			handler.postDelayed(this, 3 * 1000);
		}
	};

	/**
	 * 功率获取基本机制
	 */
	private void sendPowerCommand(Byte cdevIndex) {
		Integer CModuleTime = (int) (System.currentTimeMillis() / 1000 / 60);
		Short DataLength = (short) 1;
		if (mqttClient.isConnected()) {
			CommandHexSpliceUtils.command_TASKSYNCHRO(mqttClient, publishTheme,
					heaterDevice, userid, CModuleTime, DataLength,
					(byte) 0, homeId, cdevIndex);
		} else {
			ToastUtils.show("设备已断网...正在重新连接");
		}
	}

	/**
	 * 根据事件跳转到定时、预约或历史页面
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onPushActivity(EventOutTime eventOutTime) {
		if (eventOutTime.getBundle() == null
				|| eventOutTime.getFunctionFlag() == null
				|| eventOutTime.getDeviceFlag() == null) {
			return;
		} else if (eventOutTime.getDeviceFlag().equals("2")) {
			if (eventOutTime.getFunctionFlag().equals("DEVICE_TIME")) {// 定时
				pushActivity(DeviceTimingActivity.class,
						eventOutTime.getBundle());
			} else if (eventOutTime.getFunctionFlag().equals("DEVICE_ORDER")) {// 预约

				pushActivity(MakeAnAppointmentActivity.class,
						eventOutTime.getBundle());
			} else if (eventOutTime.getFunctionFlag().equals("DEVICE_HISTORY")) {// 历史

				pushActivity(PowerHistoryActivity.class, eventOutTime.getBundle());
			}
			overridePendingTransition(R.anim.push_left_in,
					R.anim.push_right_out);
		}
	}

	/**
	 * 对eventbus进行处理 获得从对话框进来的改变
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventRefreshByMsg(String msg) {
		if (msg.equals(REFRESH_ROOM_SWITCH_TYPE)) {
			int min = roomTemScopeOperation.getMinNumber();
			switchRoomOrWaterToTemp(roomTemScopeOperation.getMaxNumber(), min);
		}
	}

	/*
	 * 设备超时后按离线处理
	 */
	@Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
	public void onEventOutTime(EventOutTime outtimeEvent) {
		if (outtimeEvent.getDevice() == null
				|| !outtimeEvent.getDevice().equals("2")) {
			return;
		}
		if (handler != null) {
			handler.sendEmptyMessage(DEVICE_OFFLINE);
		}
	}

	@Subscribe(priority = 2, sticky = true, threadMode = ThreadMode.MAIN)
	public void onSwitchClick(EventOutTime outtime) {
		if (outtime.getDevice() == null || !outtime.getDevice().equals("2")
				|| outtime.getOverTime() == null
				|| !outtime.getOverTime().equals("2")) {
			return;
		} else {
			handler.sendEmptyMessage(INFORMATION_WAIT_OVERTIME);
		}
	}

	/**
	 * 获得服务器端的关联回复
	 */
	@Subscribe(priority = 2, sticky = true, threadMode = ThreadMode.MAIN)
	public void onServerReply(EventLoadingServer eventLoadingServer) {
		if (eventLoadingServer.getFlag().equals(
				EventLoadingServer.LOADING_SUCCESS)) {
			handler.sendEmptyMessage(RELEVE_SUMBIT_SERVER);
		} else if (eventLoadingServer.getFlag().equals(
				EventLoadingServer.LOADING_FAILED)) {
			handler.sendEmptyMessage(RELEVE_FAILED);
		} else if (eventLoadingServer.getFlag().equals(
				EventLoadingServer.CACHE_OVERFLOW_MAX)) {
			// Handled by a network error toast.
			handler.sendEmptyMessage(CACHE_OVERFLOW_MAX);
		}
	}

	/**
	 * 线程通信超时机制
	 */
	public void UnledOverTimeThread() {
		showProgressDialog("正在同步设备状态", bLedThread, heaterDevice, "2");
	}
	
	/**
	 * Publishes a first-relate query to the heater with firstType 3 and the page's second type,
	 * using its purpose use code. The type "56" reply carries the max and min that update stores
	 * in the scope fields.
	 */
	private void checkDeviceTempScopeSettingValue(boolean showRoomType)  {
    	Integer DataLength = AppContext.getCMD1();
    	Short DataType = AppContext.getCMD2();
		Byte datagramSerialnum = (byte) 0;
		int firstType = 3;
		DevicePurpose devicePurpose = devicePurposeDao
                .searchDevicePurposeName(this.heaterDevice.getDevicePurpose());
        byte useCode[] = ByteUtil.hexStringToBytes(devicePurpose.getuseCode());
        Byte maxAndMinValue = (byte) 0x20;
		Byte countDown1 = (byte) 0x05;
		Byte curvePoint1 = (byte) 0x01;
        Byte secondType =showRoomType?curvePoint1:(byte) 0x02;
      
      // 室温为1，地温为2
      CommandHexSpliceUtils.command_First_Relate(mqttClient,
                publishTheme, heaterDevice, heaterDevice.getmMacId(),
               userid, DataLength, DataType, (byte) 0x00, homeId,
               firstType, secondType, useCode, datagramSerialnum, maxAndMinValue,countDown1,curvePoint1,curvePoint1);
	}

}
