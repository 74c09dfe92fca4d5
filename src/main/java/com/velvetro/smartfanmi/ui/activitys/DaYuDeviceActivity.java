/*
 * A control screen for one heater device, which arrives in the launching intent under "device" and
 * is kept in dyDevice. It looks up the device's relation record (relaDevices) and the linked
 * collector device (colDevice), and builds MQTT topic strings from their MAC ids. Two pollers run
 * every 3 s while the screen is in front: mRunable on the main handler asks for switch and power
 * state, and a scheduler task asks for room temperature. Replies come in through update(), as an
 * observer of the MQTT service, and through EventBus subscribers. Every view change is funnelled
 * through handler by message code. Devices whose home id is "-1" use random values instead of
 * network traffic.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvetro.smartfanmi.DeviceOperation.AbnormalStateOperation;
import com.velvetro.smartfanmi.DeviceOperation.ControlDeviceOperation;
import com.velvetro.smartfanmi.DeviceOperation.HeaterDeviceOperation;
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
import com.velvetro.smartfanmi.bean.FamiRoom;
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
import com.velvetro.smartfanmi.listener.OnChengeNetGroupingListener;
import com.velvetro.smartfanmi.listener.OnCreateRelDeviceListener;
import com.velvetro.smartfanmi.listener.OnDeviceAbnormalSettingListener;
import com.velvetro.smartfanmi.listener.OnRemoveRelDeviceListener;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.manager.reportingServer.RelationLoadingServer;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.utils.AppNetWorkUtils;
import com.velvetro.smartfanmi.utils.CommandSpliceUtil;
import com.velvetro.smartfanmi.utils.HeartBeat;
import com.velvetro.smartfanmi.utils.RadomNumberUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.widget.ColorArcProgressBar;
import com.velvetro.smartfanmi.widget.DataInitDialog;
import com.velvetro.smartfanmi.widget.DeviceDialog;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;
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
 * 壁挂炉控制界面
 */
public class DaYuDeviceActivity extends BaseActivity implements IDeviceInfomationObserver {
	/**
	 * Message codes for handler. The values must stay distinct from each other and from the
	 * literal codes 61 and 65, which handleMessage also handles; a clash would route a message
	 * into the wrong branch.
	 */
	private static final int CHOOSE_PARMAS_DIALOG = 10;// 选择参加关系dialog
	/**
	 * Request code for the collector picker started with startActivityForResult; onActivityResult
	 * only acts when it gets this code back.
	 */
	private static final int ChangeColDeviceActivityTAG = 51;
	private static final int VIRTUAL_HOME_HEATER = 20;//虚拟体验馆壁挂炉
	private static final int NO_COL_DEVICE = 19;//采集设备不存在
	private static final int RELEVE_SUCCESS = 16;//关联成功handler 标签
	/**
	 * Compared only against resultCode in onActivityResult and never sent to handler, so sharing
	 * the value 1 with DEVICE_GET_TEMP routes nothing wrongly.
	 */
	private static final int ItemDeviceTAG = 1;// 选择参数返回标签
	private static final int HOUTAI_EXCUTER_FAILED = 7;// 后台执行失败handler标签
	private static final int HOUTAI_EXCUTER_SUCCESS = 8;// 后台执行成功handler标签
	private static final int INFORMATION_WAIT_OVERTIME = 2;// 远程请求超时
	private static final int DEVICE_GET_POWER = 0;// 设备实时功率
	private static final int DEVICE_OFFLINE = 3;// 设备下线
	private static final int DEVICE_GET_TEMP = 1;// 设备实时温度
	private static final int EXCUTER_FINISH = 9;// 设置返回结果成功
	private static final int NETWORK_ENVIROMATION = 11;//触发网络环境的判定
	private static final int LAN_SET_RELEVE_SUCCESS = 12;//触发局域网关联成功
	private static final int UNLED_DEVICE = 13;//同步设备状态返回
	private static final int TIMIOUT = 14;//上传Mqtt设备控制超时标示
	private static final int ZHUKONG_OFFLINE = 15;//局域网环境设备下线
	private static final int RELEVE_FAILED = 17;//关联失败
	private static final int RELEVE_UNFAILED = 18;//解除关联失败标示
	private static final int RELEVE_SUMBIT_SERVER = 22;//关联信息提交服务器
	private static final int TEMPERATURE_CONTROL = 23;//温控设定
	private static final int CACHE_OVERFLOW_MAX = 24;//缓存溢出

	private int deviceState = 0x00;// 设备执行状态发生改变，则更改设备对应的状态值
	private int heaterDevState = 0;
	private int position;
	private TextView power;
	private HeartBeat heartBeat;
	private TextView roomName;
	private TextView tvDevName;

	/** 设备数据库管理类 **/
	private DeviceDao deviceDao;
	private AppContext appContext;
	private TextView colTemp;
	/**设置温度Seekarc **/
	private ColorArcProgressBar mSetHeater;
	
	private RelaDevicesDao relaDevicesDao;

	/**
	 * Created on the thread that builds the activity, so it runs on the main thread. The scheduler
	 * task, the MQTT observer callback, the EventBus subscribers and the timeout runnables all
	 * post here, so views are only touched in handleMessage.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {// 通过handler回调得到返回值，再更改UI
			switch (msg.what) {
			// Relation reply: arg1 carries the relation index, either the rDevIndex from a type
			// "7" report or 1 from checkRelevDevice. dismissDialog also sets isReceiveInformation,
			// so a pending 6 s timeout posts nothing.
			case RELEVE_SUCCESS:
				dismissDialog();
				// The index is passed on as text; for example, arg1 1 becomes "1".
				String results = msg.arg1 + "";
				dyDevice.setOpenState(true);// 状态改变成打开状态
				failedHeaterUI(true);
				// The heater is passed as both devices, with relTempParameter, state 0 and
				// setpoint "20", so the record describes the heater related to itself.
				loadingServer.saveRDataAndUpServer(dyDevice, dyDevice, relTempParameter, 0, 20 + "", results);			
				// From here the heater is its own collector. splicingThemeCol builds
				// colsubscribeTheme from the same MAC, so it equals subscribeTheme and update()
				// enters both topic branches for one report.
				colDevice = dyDevice;
				if(colDevice != null){
					if (!StringUtils.isEmpty(colDevice.getDeviceId())) {					
							splicingThemeCol(colDevice.getmMacId());
					}
				}
				// After relating, the arc shows 25 as the setpoint until a sync reply brings
				// Limit_Value.
				mSetHeater.setCurrentValues(25);
				break;
			case RELEVE_SUMBIT_SERVER:
				// Posted by onServerReply on LOADING_SUCCESS. The relation is reloaded from the
				// database so that later switch and setpoint calls pass the saved record.
				relaDevices = relaDevicesDao.searchOneMDevicePurpose(dyDevice.getDeviceId());
				ToastUtils.show(getResources().getString(R.string.relevant_success));

				break;

			case RELEVE_FAILED:
				ToastUtils.show("关联失败");

				break;

			// The picker returned no device: the switch button is shown off and the temperature
			// arc is disabled, but failedHeaterUI still enables the timing, order and history
			// buttons.
			case NO_COL_DEVICE:
				mSetHeater.setCurrentBtnState(false);

				failedHeaterUI(false);
				break;
			// Posted by syncThreadTimeout when no reply arrived within 6 s. messageDialog is
			// created in loadViewLayout, so it exists by the time this runs.
			case TIMIOUT:
				messageDialog.dismiss();
				if (showWaitingDialog != null) {
					showWaitingDialog.hide();
				}
				break;
			// The relation is reloaded first, so virHomeHeaterUI and later clicks see the record
			// saved before this message was sent.
			case VIRTUAL_HOME_HEATER:
				relaDevices = relaDevicesDao.searchOneMDevicePurpose(dyDevice.getDeviceId());
				mSetHeater.setCurrentBtnState(false);
				virHomeHeaterUI();
				break;
			// Sync reply from a type "19" report: arg1 is the relay state, arg2 the parsed Current
			// value, and the bundle holds the whole report under "deviceMessage".
			case UNLED_DEVICE:
				bLedThread = true;
				closeProgressDialog();
				int relay_state = msg.arg1;// 电磁阀状态
				// A reply came over MQTT, so the device is marked type 1. This keeps mRunable
				// polling through the MQTT branch.
				dyDevice.setDeviceNetworkType(1);
				Bundle data = msg.getData();
				DevcieMessageBody deviceMessage = (DevcieMessageBody) data.get("deviceMessage");
				// 取出自己ＡＰＰ服务器放回的Flag 标志，做相应的处理
				int flag = Integer.parseInt(deviceMessage.getEnable_Flag());// 设备报文   
				// With a relation, the arc takes Limit_Value. The switch is first drawn from the
				// stored isOpen value, then redrawn below from the device's flag, so the flag has
				// the last word.
				if (relaDevices != null) {
					mSetHeater.setCurrentValues(Float.parseFloat(deviceMessage.getLimit_Value()));
					if (relaDevices.isOpen() == 0) {
						updateSwicthOpenToClose();
						dyDevice.setOpenState(false);
					} else {
						updateSwicthCloseToOpen();
						dyDevice.setOpenState(true);
					}
					// A relay state of 0 means the valve is shown off.
					if (relay_state == 0) {
						valveState.setText(R.string.heaterDevice_off);
						power.setText("功率:--W");
					} else {
						valveState.setText(R.string.heaterDevice_on);
					}
					// This is the same number as arg2. A value of 3 or less prints "--"; for
					// example, 3 gives "功率:--W" and 4 gives "功率:4W".
					int current = Integer.parseInt(deviceMessage.getCurrent());
					if (current <= 3) {
						power.setText("功率:--W");
					} else {
						power.setText("功率:");
						power.append(msg.arg2 + "W");
					}

					// The stored flag follows the device's flag; onPause writes relaDevices back
					// through relaDevicesDao.update.
					if (relaDevices.isOpen() != flag) {
						relaDevices.setIsOpen(flag);
					}
					// Flag 0 draws the closed UI. Flag 1 draws the open UI, then replaces the
					// state text with the abnormal notice. Flags 2 and 3 draw the open UI. Other
					// values keep what the isOpen branch drew.
					switch (flag) {
					case 0:// 无异常
						updateSwicthOpenToClose();
						tvShowDeviceState.setText(R.string.devicestate_areadly_off);
						break;
					case 1:// 有异常
						updateSwicthCloseToOpen();
						tvShowDeviceState.setText("有异常");
						break;

					case 2:// 已打开
					case 3:// 已打开
					{
						updateSwicthCloseToOpen();
						tvShowDeviceState.setText(R.string.devicestate_areadly_on);
					}
						break;
					default:
						break;
					}
				} else {
					
					// Without a relation, the relay state alone drives the switch; setIsDopen
					// stores the raw relay value on the open path.
					if (relay_state == 0) {
						updateSwicthOpenToClose();
						dyDevice.setOpenState(false);
						valveState.setText(R.string.heaterDevice_off);
					} else {
						updateSwicthCloseToOpen();
						dyDevice.setOpenState(true);
						dyDevice.setIsDopen(msg.arg1);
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
			// Sent by mRunable for virtual-home devices; arg1 is a random power value, shown only
			// while the device is open.
			case DEVICE_GET_POWER:// 更新功率状态
				if (dyDevice.isOpenState()) {
					power.setText("功率:");
					power.append(msg.arg1 + "W");
					valveState.setText(R.string.heaterDevice_on);
				} else {
					power.setText("功率:--W");
					valveState.setText(R.string.heaterDevice_off);
				}
				break;
			case DEVICE_GET_TEMP:
				// A virtual-home heater shows arg1, which is the random value from getTemp.
				// Otherwise arg2 is shown, which comes from a collector type "12" report.
				if (dyDevice.getHomeId().equals("-1")) {
					colTemp.setText("室温:" + msg.arg1 + "℃");
				} else {
					if(colDevice != null){
						// An offline collector (network type -1) shows "--" instead of a stale
						// reading.
						if(colDevice.getDeviceNetworkType() == -1){
							colTemp.setText("室温:--℃");
						}else{
							colTemp.setText("室温:" + msg.arg2 + "℃");
						}
					}else{
						colTemp.setText("室温:--℃");
					}
					
				}

				break;
			// Posted by onEventOutTime when the event's device flag is "2".
			case DEVICE_OFFLINE://下线标示
				closeProgressDialog();			
				bLedThread = true;
				// The switch button stays pressable while offline, but timing, order and the
				// labels are disabled.
				mSetHeater.setBtnEnable(true);		
				showDeviceOfflineToast();			
				mTvTiming.setEnabled(false);
				mTvOrder.setEnabled(false);
				tvShowDeviceState.setText("设备已离线");
				tvShowDeviceYuyu.setEnabled(false);
				tvShowDeviceTime.setEnabled(false);
				// Type -1 makes mRunable log instead of sending, until a handled reply sets the
				// type back to 1.
				dyDevice.setDeviceNetworkType(-1);
				updateSwicthOpenToClose();
				break;
			
			// Posted by onSwitchClick. The switch is redrawn from the stored openState, which
			// undoes the open look the click drew before the device answered.
			case INFORMATION_WAIT_OVERTIME://等待超时
				if (messageDialog != null) {
					messageDialog.dismiss();
				}
				if (showWaitingDialog != null) {
					showWaitingDialog.hide();
				}
				if(dyDevice.isOpenState()){
					updateSwicthCloseToOpen();
				}else{
					updateSwicthOpenToClose();
				}								
				break;
			case 61:// 更新功率显示
				// Power shows only while open and with arg1 at least 3; for example, arg1 2 prints
				// "--W".
				if (dyDevice.isOpenState() && msg.arg1 >= 3) {
					power.setText("功率:");
					power.append(msg.arg1 + "W");
				} else {
					power.setText("功率:--W");
				}
				break;
			case 65:// 开关状态返回
			{
				showWaitingDialog.hide();
				int switchState = msg.arg1;
				dyDevice.setDeviceNetworkType(1);
				if (switchState == 0) {
					dyDevice.setOpenState(false);
					valveState.setText(R.string.heaterDevice_off);
					if (relaDevices == null) {
						updateSwicthOpenToClose();
						mSetHeater.setCurrentBtnState(false);
					}
					power.setText("功率:--W");
				} else {
					dyDevice.setOpenState(true);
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
			}
				break;
			case CACHE_OVERFLOW_MAX:
				ToastUtils.show("网络错误,请检查您的网络是否顺畅");
				break;
			case TEMPERATURE_CONTROL:
				// Cancels, with interruption, any task the shared operation holds in future,
				// before handling the setpoint reply.
				if(operation.future != null){
					operation.future.cancel(true);
				}				
				// Setting this stops a pending syncThreadTimeout runnable from posting TIMIOUT.
				isReceiveInformation = true;
				showWaitingDialog.hide();
				dyDevice.setDeviceNetworkType(1);
				 // arg1 is the reply's ResultCode, and 0 counts as success.
				 if(msg.arg1 == 0){
					 ToastUtils.show("温控设定发送成功");
				 }else{
					 ToastUtils.show("温控设定发送失败");
				 }
				break;
			default:
				break;
			}
		}

	};

	private TextView tvShowDeviceYuyu, tvShowDeviceTime, tvShowDeviceState, valveState;
	private LinearLayout mTvTiming, mTvOrder, mTvSetting;
	private ImageView mIvBack, mIvShare;

	// 获取标题栏颜色
	SystemBarTintManager tintManager;
	/**壁挂炉背景 **/
	private RelativeLayout rlBg;
	/**是否后台在走 **/
	private boolean isNetWorkConnect;
	/** 页面暂停时为true,停止轮询 **/
	private boolean isOpen;
	private ProgressDialog reConnectDeviceDialog;
	private FamiRoomDao famiRoomDao;

	private DevOrderDao devOrderDao;
	private DevTimeDao devTimeDao;
	private Integer homeId;
	private Device itemDevice;
	private RelevantParameter relTempParameter;
	private RelationLoadingServer loadingServer;
	private Device dyDevice;
	
	private Device colDevice;
	private String publishTheme;
	private String subscribeServerTheme;
	private String subscribeTheme;
	private String colpublishTheme, colsubscribeTheme, colsubscribeServerTheme;
	private static final String TAG = DaYuDeviceActivity.class.getName();
	private RelaDevices relaDevices;

	private RelevantParameter relevantParameter;
	private MaterialDialog revMaterialDialog;
	private HashSet<Device> deviceHashSets;
	private List<Device> datas = null;
	private ScheduledExecutorService scheduler;
	boolean isConncet = true;
	private String currentRoomId;
	// 设备用途数据库管理类
	private DevicePurposeDao devicePurposeDao;
	private boolean isZhukongZaixian;
	private Dialog messageDialog;
	private FamiHomDao famiHomDao;

	private boolean isLanConnectDevice;
	private Socket socket;
	private PrintStream commandOut;
	private DataInputStream receiveServerMessageInput;
	private ExecutorService threadPool;
	private boolean isReceiveMessage = false;// 判断是否收到了设备返回的信息
	private boolean isReceiveDeviceMessage=false;//判断是否是设备回复的数据

	/**
	 * Written on the main thread by dismissDialog, sendCorrelationMessage and TEMPERATURE_CONTROL,
	 * and read by the timeout runnable on a threadPool thread.
	 */
	private boolean isReceiveInformation = false;// 判断是否收到了设备返回的信息

	/**等待对话框 **/
	private ProgressDialog showWaitingDialog;

	String correlationSubsrcibeTheme;// 关联订阅主题
	/**
	 * sendTempValues01 is what the arc listener sends on release; sendTempValues02 only follows
	 * progress while dragging.
	 */
	private String sendTempValues01, sendTempValues02;// 设置温度值
	private String userid;
	private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;
	/**
	 * A shared instance from getInstance, used for both the switch and the setpoint commands.
	 */
	HeaterDeviceOperation operation;
	
	/**
	 * Created and resumed in loadViewLayout, and released in onDestroy.
	 */
	private AbnormalStateOperation abnormalStateOperation;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_heater_device);
		// 状态栏透明化
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		// The intent must carry extras with a Device under "device"; getExtras() returns null when
		// there are none.
		dyDevice = (Device) getIntent().getExtras().get("device");
		tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		appContext = AppContext.getInstance();
		userid = SharePrefUtil.getString(this, "userId", null);
		homeId = Integer.valueOf(AppContext.getInstance().getHomeId());
		devOrderDao = new DevOrderDao(appContext);
		devTimeDao = new DevTimeDao(appContext);
		// The order matters. Views must exist before loadViewLayout sets the room and device
		// names. searchTempParameter fills relTempParameter before checkRelevDevice may save a
		// relation with it. loadViewLayout creates the DAOs, dialogs and loadingServer that
		// checkRelevDevice uses.
		findViewById();
		searchTempParameter();// 查询温度关联参数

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
		super.onResume();

		// onPause unregisters and nulls the service field, so it is fetched again from AppContext
		// here before this screen is added as an observer.
		if (mqttReceiveDeviceInformationService == null || appContext == null) {
			mqttReceiveDeviceInformationService = appContext.getMqttReceiveDeviceInformationService();
			if (mqttReceiveDeviceInformationService != null) {
				mqttReceiveDeviceInformationService.addOberver(this);
			}
		} else {
			mqttReceiveDeviceInformationService.addOberver(this);
		}
		// This must be cleared before the pollers start. mRunable returns without rescheduling
		// when isOpen is true, and the temperature task skips its work.
		isOpen = false;
		getPowerMyHandler();
		// Each call schedules another fixed-rate task. Tasks from earlier resumes stay scheduled;
		// they only skip their work while paused.
		getTemp();

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops both pollers from doing work; the mRunable chain ends at its next run.
		isOpen = true;

		// Device, relation and collector state changed by replies only reaches the database here.
		if (dyDevice != null) {
			deviceDao.update(dyDevice);
		}
		if (relaDevices != null) {
			relaDevicesDao.update(relaDevices);
		}
		if(colDevice != null){
			deviceDao.update(colDevice);
		}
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
		super.onDestroy();
		// This object was created in loadViewLayout, which onCreate always runs.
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
			// Blocks the main thread for 500 ms before streams, sockets and executors are
			// released.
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
			// shutdown also cancels the periodic temperature tasks, because by default a scheduled
			// executor does not continue periodic tasks after shutdown.
			scheduler.shutdown();
			scheduler = null;
		}

		if (threadPool != null) {
			threadPool.shutdown();
			threadPool = null;
		}

		if (handler != null) {
			// Ends the mRunable chain and drops queued messages before the handler reference is
			// cleared.
			handler.removeCallbacks(mRunable);
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		if (reConnectDeviceDialog != null) {
			reConnectDeviceDialog.dismiss();
		}
		
		// Tells other subscribers, through EventAddHome with the tag "CURRENT_PAGE", that this
		// screen is going away.
		EventBus.getDefault().post(new EventAddHome(null, null, null, "CURRENT_PAGE"));

	}

	@Override
	protected void findViewById() {
		mSetHeater = (ColorArcProgressBar) findViewById(R.id.heater_set);
		roomName = (TextView) this.findViewById(R.id.tv_rootname);
		power = (TextView) this.findViewById(R.id.tv_power);
		colTemp = (TextView) this.findViewById(R.id.tv_temp);
		mTvTiming = (LinearLayout) this.findViewById(R.id.ll_xhds);
		mTvOrder = (LinearLayout) this.findViewById(R.id.ll_dcyy);
		mTvSetting = (LinearLayout) this.findViewById(R.id.ll_history_search);
		tvShowDeviceYuyu = (TextView) this.findViewById(R.id.tv_device_order);
		tvShowDeviceTime = (TextView) this.findViewById(R.id.tv_device_time);
		tvShowDeviceState = (TextView) this.findViewById(R.id.tv_device_state);
		tvDevName = (TextView) this.findViewById(R.id.tv_configdevice_titlename);
		mIvBack = (ImageView) this.findViewById(R.id.iv_controldevice_back);
		rlBg = (RelativeLayout) this.findViewById(R.id.rl_controlbg);
		mIvShare = (ImageView) this.findViewById(R.id.iv_controldevice_share);
		valveState = (TextView) this.findViewById(R.id.tv_heater_device_valve);
		// Sets the lowest setpoint the arc allows to 5.
		mSetHeater.setMinValues(5);
		
	}

	@Override
	protected void loadViewLayout() {
		devicePurposeDao = new DevicePurposeDao(appContext);
		deviceHashSets = new HashSet<Device>();
		deviceDao = new DeviceDao(this);
		heartBeat = new HeartBeat();
		relaDevicesDao = new RelaDevicesDao(this);		
		famiRoomDao = new FamiRoomDao(this);	
		famiHomDao = new FamiHomDao(this);
		mqttReceiveDeviceInformationService = appContext.getMqttReceiveDeviceInformationService();
		// 实例化定时类 ExecutorService
		scheduler = Executors.newSingleThreadScheduledExecutor();
		threadPool = Executors.newCachedThreadPool();
		messageDialog = DataInitDialog.createLoadingDialog(this, "正在设置中...");
		showWaitingDialog = DataInitDialog.showWaitingDialog(this);
		loadingServer = new RelationLoadingServer(appContext);	
		// Kept for the "roomId" extra passed to the timing screen.
		currentRoomId = dyDevice.getRoomId();
		operation = HeaterDeviceOperation.getInstance();
		abnormalStateOperation = new AbnormalStateOperation(this);     
		abnormalStateOperation.onResume();
		if (famiRoomDao != null){
			if(dyDevice != null){
				// searchRoom must find the room; its name is read without a null check.
				FamiRoom room = famiRoomDao.searchRoom(currentRoomId);
				roomName.setText(room.getRoomName());
				tvDevName.setText(dyDevice.getDeviceName());
			}		
		}		
		splicingTheme(dyDevice.getmMacId());
		
	}

	/*
	 * 发送状态同步命令并开启同步超时提示
	 */
	private void pushUnLedDevice(String cDevIndex) {
		// Only runs when the heater has a MAC, since the command goes to the "app/" topic built
		// from it.
		if (!StringUtils.isEmpty(dyDevice.getmMacId())) {
			// The time is in whole minutes since the epoch; for example, 120,000 ms becomes 120 s
			// and then 2 min.
			Integer timestamp = (int) ((System.currentTimeMillis() / 1000) / 60);
			Short serialnum = 1;
			// cDevIndex must be a decimal string in -128..127, or Byte.valueOf throws
			// NumberFormatException.
			Byte register = Byte.valueOf(cDevIndex);
			CommandHexSpliceUtils.command_TASKSYNCHRO(mqttClient, publishTheme, dyDevice, userid, timestamp, serialnum, (byte) 0, homeId, register);
			// Shows the sync progress dialog after the command is sent.
			this.UnledOverTimeThread();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ChangeColDeviceActivityTAG) {
			if (resultCode == ItemDeviceTAG) {
				// data must be non-null whenever resultCode is ItemDeviceTAG. The returned device
				// is kept in itemDevice.
				itemDevice = (Device) data.getSerializableExtra("itemDevice");
				// A returned device marks the heater open and takes the VIRTUAL_HOME_HEATER path,
				// which reloads the relation. No device disables the setpoint arc.
				if (itemDevice != null) {
					dyDevice.setOpenState(true);
					handler.sendEmptyMessage(VIRTUAL_HOME_HEATER);
				} else {
					handler.sendEmptyMessage(NO_COL_DEVICE);
				}
			}
		}
	}

	@Override
	protected void setListener() {
		// Timing is allowed only when the database holds a relation. It queries afresh instead of
		// reading relaDevices, so a relation saved meanwhile counts.
		mTvTiming.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();				
				RelaDevices relDevice = relaDevicesDao.searchOneMDevicePurpose(dyDevice.getDeviceId());
				if(relDevice != null){
					bundle.putSerializable("device", dyDevice);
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
				RelaDevices relDevice = relaDevicesDao.searchOneMDevicePurpose(dyDevice.getDeviceId());
				if(relDevice != null){
					bundle.putSerializable("device", dyDevice);
					bundle.putSerializable("cDevice", colDevice);
					bundle.putInt("other", 2);
					pushActivity(MakeAnAppointmentActivity.class, bundle);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
				}else{
					ToastUtils.show("设备未关联,无法预约");
				}				
			}
		});

		// History opens without a relation check; the extras are added only when each device is
		// present.
		mTvSetting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				if (dyDevice != null) {
					bundle.putSerializable("device", dyDevice);
				}
				if (colDevice != null) {
					bundle.putSerializable("cDevice", colDevice);
				}
				pushActivity(PowerHistoryActivity.class, bundle);
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		});
		mSetHeater.setOnSeekBtnListener(new ColorArcProgressBar.OnSeekBtnListener() {

			@Override
			public void OnOpenClick() {
				// The setpoint is truncated to a whole number as text; for example, 25.7 becomes
				// "25".
				String str = 	(int)mSetHeater.getCurrentValues()+"";
				if(dyDevice == null){
					return;				
				}
				// A virtual-home heater changes only local state. The relation is saved through
				// loadingServer when userid, relTempParameter and colDevice are all set.
				if ("-1".equals(dyDevice.getHomeId())) {
					dyDevice.setOpenState(true);
					updateSwicthCloseToOpen();
					failedHeaterUI(true);
					if (userid != null && relTempParameter != null && colDevice != null) {
						relaDevices.setIsOpen(1);
						loadingServer.saveRelaDevices(appContext, userid, colDevice, dyDevice, relTempParameter, 1, str);
					}
				} else {
					if (AppNetWorkUtils.isNetworkAvailable(DaYuDeviceActivity.this)) {
						if (relaDevices != null) {
							// updateSwicthCloseToOpen forces openState to true and writes true to
							// the database. Restoring wasOpen and writing it again keeps the
							// stored state as it was until the device reports back.
							boolean wasOpen = dyDevice.isOpenState();
							updateSwicthCloseToOpen();
							dyDevice.setOpenState(wasOpen);
							deviceDao.updateDeviceState(dyDevice, wasOpen);
							// The 1 asks the device to open, sending the relation and the current
							// setpoint.
							operation.deviceSwitchOperation(appContext, dyDevice, colDevice, publishTheme, 1, relaDevices,
									str, showWaitingDialog);						
						} else {
							// Without a relation, the waiting dialog is shown and
							// ControlDeviceOperation handles the request instead.
							showWaitingDialog.show();
							new ControlDeviceOperation(appContext, dyDevice).longIsTance(dyDevice);
						}
					} else {
						ToastUtils.show("亲，请连接网络");
					}
				}
			}

			@Override
			public void OnCloseClick() {
				String str = 	(int)mSetHeater.getCurrentValues()+"";
				if ("-1".equals(dyDevice.getHomeId())) {
					dyDevice.setOpenState(false);
					updateSwicthOpenToClose();
					if (userid != null && relTempParameter != null && colDevice != null) {
						relaDevices.setIsOpen(0);
						loadingServer.saveRelaDevices(appContext, userid, colDevice, dyDevice, relTempParameter, 0, str);
					}
				} else {
					if (AppNetWorkUtils.isNetworkAvailable(DaYuDeviceActivity.this)) {
						if (relaDevices != null) {
							// updateSwicthOpenToClose leaves openState and the database untouched,
							// so unlike the open path nothing has to be restored.
							updateSwicthOpenToClose();
							// The 0 asks the device to close.
							operation.deviceSwitchOperation(appContext, dyDevice, colDevice, publishTheme, 0, relaDevices,
									str, showWaitingDialog);
						} else {
							showWaitingDialog.show();
							new ControlDeviceOperation(appContext, dyDevice).longIsTance(dyDevice);
						}
					} else {
						ToastUtils.show("亲，请连接网络");
					}
				}
			}

		});
		mSetHeater.setOnSeekArcChangeListener(new ColorArcProgressBar.OnSeekArcChangeListener() {

			@Override
			public void onStopTrackingTouch(ColorArcProgressBar seekBar) {
				Log.i(TAG, "onStopTrackingTouch =温度= " + seekBar.getCurrentValues());
				if(dyDevice.getHomeId().equals("-1")){
					ToastUtils.show("温控设定发送成功");
				}else{
					// The released value is truncated to an int as text; for example, 22.9 is sent
					// as "22".
					sendTempValues01 = (int) seekBar.getCurrentValues() + "";
					operation.deviceAdiustOperation(appContext, dyDevice, colDevice, publishTheme, relTempParameter, relaDevices, sendTempValues01, showWaitingDialog);
				}							
			}

			@Override
			public void onStartTrackingTouch(ColorArcProgressBar seekBar) {
				Log.i(TAG, "onStartTrackingTouch === 开始" + seekBar.getCurrentValues());
			}

			@Override
			public void onSeekBarChanged(ColorArcProgressBar seekBar, int progress) {
				Log.i(TAG, "onSeekBarChanged === " + progress);
			}

			@Override
			public void onProgressChanged(ColorArcProgressBar seekBar, int progress, boolean fromUser) {
				sendTempValues02 = progress + "";
			}
		});

		mIvShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An offline device (type -1) cannot open the settings dialog. Jurisdiction level
				// 3 on the device's home also blocks it.
				if (dyDevice.getDeviceNetworkType() == -1) {
					ToastUtils.show("设备已离线,请检查设备");
				} else {
					int grade = famiHomDao.searchHomeId(dyDevice.getHomeId()).getHomeJurisdiction();
					if (grade == 3) {
						ToastUtils.show("权限不足,无法设置");
						return;
					}
					final DeviceDialog deviceDialog = new DeviceDialog(DaYuDeviceActivity.this);
					deviceDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					deviceDialog.setSocketVisble(false);// 隐藏右侧面板
					deviceDialog.setTitle("关联");
					deviceDialog.setFenshuiqiTag(14);
					deviceDialog.setOnCreateRelDeviceListener(new OnCreateRelDeviceListener() {

						@Override
						public void OnCreateRelDevice() {
							// The level is checked again against the current home from AppContext,
							// not the device's own home.
							FamiHomDao famiHomDao = new FamiHomDao(appContext);
							int grade = famiHomDao.searchHomeId(AppContext.getInstance().getHomeId()).getHomeJurisdiction();
							if (grade == 3) {
								ToastUtils.show(getResources().getString(R.string.use_lelve));
								deviceDialog.dismiss();
								return;
							}
							// A device count of exactly 8 shows the limit toast instead of opening
							// the picker.
							if (dyDevice.getDeviceCount() == 8) {
								ToastUtils.show(getResources().getString(R.string.device_count_max));
								deviceDialog.dismiss();
								return;
							} else {
								DevicePurpose devicePurpose = devicePurposeDao.getPurposeIdToPurpose(dyDevice.getPurposeId());
								Intent intent = new Intent(DaYuDeviceActivity.this, WallFurnaceColDeviceActivity01.class);
								intent.putExtra("device", dyDevice);
								intent.putExtra("devicePurpose", devicePurpose);
								// The picker's answer comes back to onActivityResult under
								// ChangeColDeviceActivityTAG.
								startActivityForResult(intent, ChangeColDeviceActivityTAG);
								deviceDialog.dismiss();
							}

						}
					});
					deviceDialog.setOnAlterPorsDeviceListener(new OnAlterPorsDeviceListener() {

						@Override
						public void OnAlterPorsDevice() {
							Intent intent = new Intent();
							if (dyDevice != null) {
								intent.putExtra("roomId", dyDevice.getRoomId());
								intent.putExtra("device", dyDevice);
							}
							intent.setClass(DaYuDeviceActivity.this, ChangeDeviceUseActivity.class);
							startActivity(intent);
							// This screen is closed after the next one starts, so onPause persists
							// the state first.
							finish();
						}
					});
					deviceDialog.setOnRemoveRelDeviceListener(new OnRemoveRelDeviceListener() {

						@Override
						public void OnRemoveRelDevice() {
							Intent intent = new Intent(DaYuDeviceActivity.this, SettingDeviceLinkageActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("device", dyDevice);
							bundle.putSerializable("relaDevices", relaDevices);
							intent.putExtras(bundle);
							startActivity(intent);
							finish();
						}
					});

					deviceDialog.setOnChangerNetListener(new OnChangerNetListener() {

						@Override
						public void changerNet() {// 更改网络设置
							if ("-1".equals(dyDevice.getHomeId())) {
								ToastUtils.show("虚拟体验馆无法进行网络设置");
								return;
							}
							Intent intent = new Intent();
							intent.setClass(DaYuDeviceActivity.this, NetWorkSettingActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("device", dyDevice);
							intent.putExtras(bundle);
							intent.putExtra("homeId", dyDevice.getHomeId());
							startActivity(intent);
						}
					});
					deviceDialog.setOnDeviceAbnormalSettingListener(new OnDeviceAbnormalSettingListener() {

						@Override
						public void abnormalSetting() {
							if(relaDevices != null){
								abnormalStateOperation.showAbnormalStateDialog(dyDevice, relaDevices,userID);
							}else{
								ToastUtils.show("没有关联");
							}
						}
					});

					// Virtual-home devices are refused here. Otherwise the grouping screen gets
					// flag 2 and this screen finishes.
					deviceDialog.setOnChengeNetGroupingListener(new OnChengeNetGroupingListener() {// 监听网络分组

						@Override
						public void OnChengeNetGrouping() {
							if ("-1".equals(dyDevice.getHomeId())) {
								ToastUtils.show("虚拟馆无法网络分组");
								return;
							}
							Intent intent = new Intent();
							intent.putExtra("device", dyDevice);
							intent.putExtra("flag", 2);
							intent.setClass(DaYuDeviceActivity.this, NetGroupingActivity.class);
							startActivity(intent);
							deviceDialog.dismiss();
							finish();
						}
					});

					deviceDialog.show();
				}
			}
		});
		// The back arrow is handled by this activity's onClick.
		mIvBack.setOnClickListener(this);

	}

	// 关闭输入输出流
	private void closeStream() {
		// Called from onDestroy before the socket is closed.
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
	protected void processLogic() {// 查询房间名称
		// Repeats the room-name lookup done in loadViewLayout, using the device's own room id.
		if (famiRoomDao != null) {
			if (dyDevice != null) {
				FamiRoom room = famiRoomDao.searchRoom(dyDevice.getRoomId());
				roomName.setText(room.getRoomName());
			}

		}
	}

	/**
	 * 监听back键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(reConnectDeviceDialog !=null){			
				reConnectDeviceDialog.dismiss();
			}
			finish();
			// finish() has already been called, so returning false leaves the key unconsumed
			// without any further default handling here.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first, then the back arrow finishes this screen.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.iv_controldevice_back:
			isReceiveMessage = false;
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Switches the screen into its open look: openState is set to true, all controls are enabled,
	 * the stored state becomes true, and the timing and appointment labels are refreshed from the
	 * database.
	 */
	private void updateSwicthCloseToOpen() {
		dyDevice.setOpenState(true);// 状态改变成打开状态
		mSetHeater.setBtnEnable(true);
		mSetHeater.setCurrentBtnState(true);
		mSetHeater.setSeekEnable(true);
		mTvTiming.setEnabled(true);
		mTvOrder.setEnabled(true);
		mTvSetting.setEnabled(true);
		rlBg.setBackgroundResource(R.drawable.bg_background_b_new);
		tintManager.setStatusBarTintResource(R.color.sys_bgcolor);
		tvShowDeviceState.setText(R.string.devicestate_areadly_on);
		deviceDao.updateDeviceState(dyDevice, true);
		if (dyDevice != null) {
			// Any stored timer for this device shows "timed", whatever its time.
			List<DevTimes> devTimes = devTimeDao.searchDevTimesByDevNum(dyDevice.getDeviceId());
			if (devTimes != null && devTimes.size() > 0) {
				tvShowDeviceTime.setText("已定时");
			} else {
				tvShowDeviceTime.setText("无定时");
			}
			List<DevOrder> devOrders = devOrderDao.searchDevOrdersByDevNum(dyDevice.getDeviceId());
			if (devOrders != null && devOrders.size() > 0) {
				// The first appointment starting later than now turns the label on and stops the
				// loop. Earlier ones turn it off. For example, for orders starting at now-1000 and
				// now+5000, the label is first off, then on. startTime must be decimal
				// milliseconds.
				for (DevOrder devorder : devOrders) {
					if (devorder.getStartTime() != null) {
						long startTime = Long.parseLong(devorder.getStartTime());
						if (startTime > System.currentTimeMillis()) {
							tvShowDeviceYuyu.setText(R.string.AcconStateOn);
							break;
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

	private void updateSwicthOpenToClose() {
		// This close counterpart leaves openState, the database and the timing and order buttons
		// as they are; it only redraws the arc, background, tint and labels.
		mSetHeater.setSeekEnable(false);
		mSetHeater.setCurrentBtnState(false);
		rlBg.setBackgroundResource(R.drawable.bg_backgorund_off);
		tintManager.setStatusBarTintResource(R.color.tintColor);
		tvShowDeviceState.setText(R.string.devicestate_areadly_off);
		
		if (dyDevice != null) {
			List<DevTimes> devTimes = devTimeDao.searchDevTimesByDevNum(dyDevice.getDeviceId());
			if (devTimes != null && devTimes.size() > 0) {
				tvShowDeviceTime.setText("已定时");
			} else {
				tvShowDeviceTime.setText("无定时");
			}
			List<DevOrder> devOrders = devOrderDao.searchDevOrdersByDevNum(dyDevice.getDeviceId());
			if (devOrders != null && devOrders.size() > 0) {
				for (DevOrder devorder : devOrders) {
					if (devorder.getStartTime() != null) {
						long startTime = Long.parseLong(devorder.getStartTime());
						if (startTime > System.currentTimeMillis()) {
							tvShowDeviceYuyu.setText(R.string.AcconStateOn);
							break;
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
	 * 启用功能按钮,并设置温度调节是否可用
	 */
	private void failedHeaterUI(boolean isEnable) {
		// The three function buttons are always enabled; only the setpoint arc follows isEnable.
		mTvSetting.setEnabled(true);
		mTvOrder.setEnabled(true);
		mTvTiming.setEnabled(true);
		mSetHeater.setSeekEnable(isEnable);
	}

	/**
	 * 虚拟馆体验
	 */
	private void virHomeHeaterUI() {
		mTvSetting.setEnabled(true);
		mTvOrder.setEnabled(true);
		mTvTiming.setEnabled(true);
		// Random power and room temperature are shown only when the device is already marked open.
		if (dyDevice.isOpenState()) {
			power.setText("功率:" + RadomNumberUtils.getVirPower() + "W");
			colTemp.setText("室温:" + RadomNumberUtils.getRandTemp() + "℃");
		}

	}

	/**
	 * 拼接主题
	 * 
	 * @param macId
	 *            传过来的Mac ID
	 */
	private void splicingTheme(String macId) {
		// For example, the MAC "A1" gives "app/A1" to publish to and "device/A1" to match reports
		// in update(), plus "server/A1".
		publishTheme = "app/" + macId;
		subscribeTheme = "device/" + macId;
		subscribeServerTheme = "server/" + macId;
	}

	/**
	 * 拼接主题
	 * 
	 * @param colmacId
	 *            传过来的Mac ID
	 */
	private void splicingThemeCol(String colmacId) {
		// These are the same prefixes for the collector. update() matches colsubscribeTheme and
		// getTemp publishes to colpublishTheme.
		colpublishTheme = "app/" + colmacId;
		colsubscribeTheme = "device/" + colmacId;
		colsubscribeServerTheme = "server/" + colmacId;
	}

	/**
	 * 判断是否存在关联,没有数据的话，提醒用户，取出数据的话，查询采集设备信息。
	 */
	public void checkRelevDevice() {
		// Topics are built again here, so they match the current MAC even if it differs from the
		// one used in loadViewLayout.
		if (dyDevice != null) {
			splicingTheme(dyDevice.getmMacId());
			relaDevices = relaDevicesDao.searchOneMDevicePurpose(dyDevice.getDeviceId());
			if (relaDevices != null) {
				// Only real homes send the sync command, which also opens the progress dialog.
				if (!dyDevice.getHomeId().equals("-1")) {
					pushUnLedDevice(relaDevices.getcDevIndex());
				}
				String deviceid = relaDevices.getMDevicesId();
				if(deviceid != null){
					// The collector is loaded from the relation's MDevicesId; its topics are built
					// only when it has a device id.
					colDevice = deviceDao.searchDevice(deviceid);
					if (colDevice != null) {
						if (!StringUtils.isEmpty(colDevice.getDeviceId())) {

								splicingThemeCol(colDevice.getmMacId());
						}
					}					
				}								
			} else {
				ToastUtils.show(getResources().getString(R.string.find_one_temperature_dev));//找到温控设备
				// With no relation, a virtual-home heater saves one locally (state 0, setpoint
				// "20", index "1"). A real heater goes through RELEVE_SUCCESS with index 1, which
				// relates it to itself.
				if (dyDevice.getHomeId().equals("-1")) {
					loadingServer.saveRelaDevices(appContext, userid, colDevice, dyDevice, relTempParameter, 0, 20 + "", 1 + "");
					handler.sendEmptyMessage(VIRTUAL_HOME_HEATER);
					ToastUtils.show(getResources().getString(R.string.relevant_success));
				} else {
					Message msg = new Message();
					msg.arg1 = 1;
					msg.what = RELEVE_SUCCESS;
					handler.sendMessage(msg);
				}
			}
		}

	}

	@Override
	public void update(String topic, DevcieMessageBody deviceMessage) {		
		// Only reports on this heater's "device/" topic are handled here. Their Relay_State
		// updates openState before the type is dispatched.
		if (!StringUtils.isEmptyOrNull(subscribeTheme) && subscribeTheme.equals(topic)) {
			if(!StringUtils.isEmptyOrNull(deviceMessage.getRelay_State())){
				if (Integer.parseInt(deviceMessage.getRelay_State()) == 0) {
					dyDevice.setOpenState(false);
				} else {
					dyDevice.setOpenState(true);
				}
			}
			String messageType = deviceMessage.getMessageType();
			// The switch is on the message type string; a null type throws NullPointerException.
			switch (messageType) {
			case "0":// 设置返回
			{
				// Setpoint reply: ResultCode becomes arg1 of TEMPERATURE_CONTROL.
				int resultCode = Integer.valueOf(deviceMessage.getResultCode());			
				Message msg = handler.obtainMessage();
				msg.arg1 = resultCode;			
				msg.what = TEMPERATURE_CONTROL;
				handler.sendMessage(msg);
			}
				
				break;
			case "19":
			{
				int relay_state = Integer.parseInt(deviceMessage.getRelay_State());// 电磁阀状态
				
				Message msg = handler.obtainMessage();
				Bundle data = msg.getData();
				data.putSerializable("deviceMessage", deviceMessage);
				msg.setData(data);
				msg.what = UNLED_DEVICE;
				msg.arg1 = relay_state;
				// Current is parsed here and also inside UNLED_DEVICE; both parse it as decimal.
				msg.arg2 = Integer.parseInt(deviceMessage.getCurrent());
				handler.sendMessage(msg);
			}
			
			
			break;
			case "3":
			{
				int relay_state = Integer.parseInt(deviceMessage.getRelay_State());// 电磁阀状态
				Message msg = new Message();
				msg.what = 65;
				msg.arg1 = relay_state;
				handler.sendMessage(msg);
			}
				
			
				break;
			case "7"://关联
			{
				
				// A relation reply is acted on only when it carries a relation index.
				String rDevIndex = deviceMessage.getRdevIndex();
				
				if(!StringUtils.isEmptyOrNull(rDevIndex)){
					Message msg = new Message();
					msg.arg1 = Integer.parseInt(rDevIndex);
					msg.what = RELEVE_SUCCESS;	
					handler.sendMessage(msg);			
				}
			}
			
				break;

			default:
				break;
			}
		}
		// This is not an else branch: when the collector is the heater itself, both topics are
		// equal and one report passes through both switches.
		if (!StringUtils.isEmptyOrNull(colsubscribeTheme) && colsubscribeTheme.equals(topic)) {
			String messageType = deviceMessage.getMessageType();
			
			switch (messageType) {
			
			case "12":
				Message msg = new Message();
				msg.what = DEVICE_GET_TEMP;
				// The collector's Temp goes in arg2, which DEVICE_GET_TEMP shows for real homes.
				msg.arg2 = Integer.parseInt(deviceMessage.getTemp());
				handler.sendMessage(msg);
				break;
			default:
				break;
			}

		}

	}

	/**
	 * 查询温度关联参数
	 */
	public void searchTempParameter() {
		RelevantParameterDao dao = new RelevantParameterDao(appContext);
		List<RelevantParameter> relevantParameters = dao.getRelevantParameters();
		// A null list only shows a toast, which leaves relTempParameter null.
		if (relevantParameters == null) {
			ToastUtils.show("app出现异常");
		} else {
			for (RelevantParameter parameter : relevantParameters) {
				// FunCode is read as hex. For example, "01" gives 1 and is kept, while "0A" gives
				// 10 and is skipped. If several parameters have code 1, the last one wins.
				int function = Integer.parseInt(parameter.getFunCode(), 16);
				switch (function) {
				case 1:
					relTempParameter = parameter;
					break;
				default:
					break;
				}
			}

		}
	}

	/**
	 * 发送关联信息
	 * 
	 * @param acconDevice
	 * @param colDevice
	 */
	private void sendCorrelationMessage(Device acconDevice, Device colDevice) {
		String topic = "app/" + colDevice.getmMacId();
		Integer timestamp = (int) ((System.currentTimeMillis() / 1000) / 60);
		Short serialnum = 1;
		Byte ayncType = 0;// 设置同步类型为0
		// The purpose's use code is hex text turned into bytes; for example, "0102" becomes {0x01,
		// 0x02}.
		String useCode = devicePurposeDao.searchDevicePurposeName(acconDevice.getDevicePurpose()).getuseCode();// 获取目标操作对象的用途码
		byte[] newarrays = ByteUtil.hexStringToBytes(useCode);
		Integer masterControl = acconDevice.getIsMasterControl();
		CommandHexSpliceUtils.command_Relate(mqttClient, topic, colDevice, acconDevice, userid, timestamp, serialnum, (byte) 0, homeId,
				StaticConfig.CONTENT_RELATE_ADD, ayncType, newarrays, masterControl);
		// Replies to the relation request are expected on the collector's "device/" topic.
		correlationSubsrcibeTheme = "device/" + colDevice.getmMacId();
		showDialog();
		syncThreadTimeout();// 开启关联超时判定线程
		// The flag is reset after the timeout runnable starts. This is harmless because that
		// runnable sleeps 6 s before it reads the flag.
		isReceiveInformation = false;
	}

	/**
	 * 对话框显示进度条时开启子线程实现超时判断 如果6s内没有收到回复则超时
	 */
	private void syncThreadTimeout() {
		Runnable timeout = new Runnable() {

			@Override
			public void run() {
				try {
					// If no reply has set isReceiveInformation within 6 s, TIMIOUT is posted. An
					// interrupted sleep is treated the same way.
					Thread.sleep(6000);
					if (!isReceiveInformation) {// 6s 的进度框显示，如果isReceiveInformation
												// 还是false ，
						// 发送超时消息
						handler.sendEmptyMessage(TIMIOUT);
					}

				} catch (InterruptedException e) {
					e.printStackTrace();
					if (!isReceiveInformation) {// 6s 的进度框显示，如果isReceiveInformation
												// 还是false ，
						// 发送超时消息
						handler.sendEmptyMessage(TIMIOUT);
					}
				}
			}
		};
		threadPool.execute(timeout);
	}

	/**
	 * 解除进度条显示
	 */
	private void dismissDialog() {
		// The flag is set before the dialog closes, so a still-sleeping timeout runnable posts
		// nothing.
		isReceiveInformation = true;
		if (messageDialog != null) {
			messageDialog.dismiss();
		}
	}

	/**
	 * 显示进度条正在关联中。。。。
	 */
	private void showDialog() {
		// The null check covers any call made before loadViewLayout has created the dialog.
		if (messageDialog != null) {
			messageDialog.show();
		}
	}

	/**
	 * 获取实时温度
	 */
	private void getTemp() {
		// Runs every 3000 ms on the scheduler thread, starting at once. Every exception is caught,
		// because a periodic task that throws is never run again.
		scheduler.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				try {
					if(isOpen){
						return;
					}				
					if (colDevice != null) {
						Message msg = new Message();
						// A virtual-home collector gets a random temperature in arg1 and no
						// network traffic.
						if ("-1".equals(colDevice.getHomeId())) {// 虚拟体验馆
							int randTemp = RadomNumberUtils.getRandTemp();// 随机数
							msg = new Message();
							msg.what = DEVICE_GET_TEMP;
							msg.arg1 = randTemp;
							handler.sendMessage(msg);
						} else {
							Integer timestamp = (int) ((System.currentTimeMillis() / 1000) / 60);
							Short serialnum = 1;
							String getTempCommand = CommandSpliceUtil.getTempCommand(colDevice, userid);
							// Type 0 sends a text command over the socket stream. Type 1 publishes
							// a binary request to the collector's "app/" topic. Any other type,
							// such as -1 for offline, only logs.
							if(colDevice.getDeviceNetworkType() == 0){
								if (socket != null && commandOut != null) {
									commandOut.println(getTempCommand);
									commandOut.flush();
								} else {
									Log.i(TAG, "没有和设备进行连接，没有获得相应的通道，或者禁止访问功率，开关正在控制中");
								}
							}else if (colDevice.getDeviceNetworkType() == 1) {
								if (mqttClient.isConnected()) {
									CommandHexSpliceUtils.command_GetCollect(mqttClient, colpublishTheme, colDevice, userid, timestamp, serialnum, (byte) 0,
											homeId);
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
	
	@Override
	protected void getDataAgain() {
		
	}


	// 获得功率的实时性
	private void getPowerMyHandler() {
		// The first power poll runs 5 s after resume.
		handler.postDelayed(mRunable, 5000);
	}

	Runnable mRunable = new Runnable() {
		@Override
		public void run() {
			// Returning here skips the postDelayed at the end, so the chain stops while paused and
			// onResume starts it again.
			if(isOpen){
				return;
			}
			if (dyDevice != null) {
				// An offline device sends nothing, but the chain still reschedules itself.
				if (dyDevice.getDeviceNetworkType() == -1) {
					Log.i(TAG, "设备处于离线或者关闭状态");
				} else {
					Message msg = new Message();
					if ("-1".equals(dyDevice.getHomeId())) {
						// 虚拟体验馆使用随机功率
						int power = RadomNumberUtils.getVirPower();
						msg.what = DEVICE_GET_POWER;
						msg.arg1 = power;
						msg.arg2 = 1;// 虚拟体验馆已经关联
						handler.sendMessage(msg);

					} else {
						Integer timestamp = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
						Short serialnum = 1;
						Byte register = 0;
						// The register is the relation's cDevIndex, or 0 when there is no
						// relation.
						if (relaDevices != null) {
							register = Byte.valueOf(relaDevices.getcDevIndex());
						}
						// Type 0 sends nothing; only type 1 sends the sync over MQTT, and only
						// when the client is connected.
						if(dyDevice.getDeviceNetworkType() == 0){
							
						}else if (dyDevice.getDeviceNetworkType() == 1) {
							if (mqttClient.isConnected()) {
								CommandHexSpliceUtils.command_TASKSYNCHRO(mqttClient, publishTheme, dyDevice, userid, timestamp, serialnum, (byte) 0, homeId,
										register);			
							} else {
								Log.i(TAG, "mqtt客户端没连接，网络状态不好，请重新连接,或者禁止访问功率，开关正在控制中");		
							}
						} else {
							Log.i(TAG, "设备网络状态不正常");
						}
					}

				}
			}
			// 30 * 100 ms gives a 3 s poll interval.
			handler.postDelayed(this, 30 * 100);
		}
	};
	
	/**
	 * 接受页面跳转的消息请求
	 * @param event
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onPushActivity(EventOutTime event) {
		// A sticky event is delivered again on registration. Device flag "2" selects this screen
		// type, and the function flag picks the target screen.
		if(event.getBundle() == null){
			return;
		}
		if (event.getFunctionFlag() == null || event.getDeviceFlag() == null) {
			return;
		}
		if (event.getDeviceFlag().equals("2")) {
			if (event.getFunctionFlag().equals("DEVICE_TIME")) {
				pushActivity(DeviceTimingActivity.class, event.getBundle());			
			} else if (event.getFunctionFlag().equals("DEVICE_ORDER")) {
				pushActivity(MakeAnAppointmentActivity.class, event.getBundle());
			} else if (event.getFunctionFlag().equals("DEVICE_HISTORY")) {
				pushActivity(PowerHistoryActivity.class, event.getBundle());
			}
			
			// The transition applies whenever the device flag is "2", even if no function flag
			// matched.
			overridePendingTransition(R.anim.push_left_in, R.anim.push_right_out);
		}
	}
	
	
	/**
	 * 接受状态改变的消息请求
	 * @param event
	 */
	@Subscribe(priority = 1, sticky = true, threadMode = ThreadMode.MAIN)
	public void onEventOutTime(EventOutTime event) {
		// Priority 1 puts this between onSwitchClick (priority 2) and onPushActivity (default
		// priority) for the same EventOutTime.
		if (event.getDevice() == null) {
			return;
		}
		if (event.getDevice().equals("2")) {
			handler.sendEmptyMessage(DEVICE_OFFLINE);
		}
	}
	
	@Subscribe(priority = 2, sticky = true, threadMode = ThreadMode.MAIN)
	public void onSwitchClick(EventOutTime event) {
		// A switch timeout needs both the device and overTime equal to "2".
		String overTime = event.getOverTime();
		if (event.getDevice() == null || overTime == null) {
			return;
		}
		if (event.getDevice().equals("2") && event.getOverTime().equals("2")) {
			handler.sendEmptyMessage(INFORMATION_WAIT_OVERTIME);
		}
	}

	/**
	 * 接受服务器的回复
	 * @param event
	 */
	@Subscribe(priority = 2, sticky = true, threadMode = ThreadMode.MAIN)
	public void onServerReply(EventLoadingServer event) {		
		// Only the three known flags post a message; any other flag is ignored.
		if(event.getFlag().equals(EventLoadingServer.LOADING_SUCCESS)){
			handler.sendEmptyMessage(RELEVE_SUMBIT_SERVER);
		}
		else if(event.getFlag().equals(EventLoadingServer.LOADING_FAILED)){
			handler.sendEmptyMessage(RELEVE_FAILED);
		}else if(event.getFlag().equals(EventLoadingServer.CACHE_OVERFLOW_MAX)){
			handler.sendEmptyMessage(CACHE_OVERFLOW_MAX);
		}
	}
	
	
	/**
	 * 显示同步设备状态的进度框
	 */
	public void UnledOverTimeThread(){
		// Opens the inherited progress dialog with the sync tip for this device; UNLED_DEVICE and
		// DEVICE_OFFLINE close it.
		String tip = "正在同步设备状态";
		showProgressDialog(tip, bLedThread, dyDevice, "2");
	}

}
