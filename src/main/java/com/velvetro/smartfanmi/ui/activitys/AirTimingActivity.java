package com.velvetro.smartfanmi.ui.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvetro.smartfanmi.Esp8266.externalreference.EspTcpIp;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.bean.DevTimes;
import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.DeviceAirState;
import com.velvetro.smartfanmi.bean.InfraredMatching;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.db.DevTimeDao;
import com.velvetro.smartfanmi.db.DeviceAirStateDao;
import com.velvetro.smartfanmi.db.InfraredMatchingDao;
import com.velvetro.smartfanmi.db.RelaDevicesDao;
import com.velvetro.smartfanmi.listener.IDeviceInfomationObserver;
import com.velvetro.smartfanmi.listener.PopWindowCustomListener;
import com.velvetro.smartfanmi.listener.PopWindowListener;
import com.velvetro.smartfanmi.listener.TcpConnectListener;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.net.LoginNet;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.utils.Constants;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;
import com.velvetro.smartfanmi.utils.DeviceUtils;
import com.velvetro.smartfanmi.utils.FireDateUtils;
import com.velvetro.smartfanmi.utils.HeartBeat;
import com.velvetro.smartfanmi.utils.LogUtil;
import com.velvetro.smartfanmi.utils.MqttUtils;
import com.velvetro.smartfanmi.utils.NetWorkUtils;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.TimeBucketUtil;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.widget.AirSwitchDialog;
import com.velvetro.smartfanmi.widget.CustomTimePicker;
import com.velvetro.smartfanmi.widget.DataInitDialog;
import com.velvetro.smartfanmi.widget.PopWindowViewExit;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 新增和编辑空调定时
 */
public class AirTimingActivity extends BaseActivity implements IDeviceInfomationObserver {

	private final static String TAG = AirTimingActivity.class.getName();
	/**
	 * Message codes posted to handler from the worker threads, so dialogs, toasts and finish() run
	 * on the thread that built the handler.
	 */
	private final static int DEVICE_TIMING_SUCCESS = 0;
	private final static int DEVICE_TIMING_FAILED = 1;
	private final static int RESTART_CONNECT_DEVICE = 4;
	private final static int TIMING_UPDATE_SUCCESS = 2;
	private final static int TIMING_UPDATE_FAILED = 3;
	private final static int TIMING_COMMAND_SUCCESS = 6;
	private final static int TIMING_COMMAND_FAILED = 7;
	private final static int DEVICE_OFFLINE = 10;
	private final static int SERVER_EXCEPTION = 8;
	/**
	 * Result code passed to setResult together with the "data" and "update" extras once a timer
	 * has been saved.
	 */
	private final static int  RESUTL_CODE=1001;

	private RelativeLayout rlStartTime, rlCloseTime, model, direction, windy, switchCycle;
	private TextView tvSetStartTime, tvSetCloseTime, title;
	private TextView iv_model_text, iv_direction_text, iv_windy_text;
	private ImageView iv_model_icon, iv_direction_icon, iv_windy_icon;
	private Button confirm;
	private TextView tvRepeatCount;
	private ImageView back, ivStartPointer, ivClosePointer;
	private CustomTimePicker ctpHour, ctpMinute,ctpTemp;
	/**
	 * isStartTime picks the side that the time wheels, the value wheel and the mode and wind
	 * dialogs write to; isSwitchStart and isSwitchClose mark the sides that get a device command
	 * and, on timeout, a delete command. A new timer starts with only the start side selected.
	 */
	private boolean isStartTime = true, isSwitchStart = true, isSwitchClose = false;
	private String closeTime, startTime;
	private Device airDevice;
	private Calendar calendar;
	/**
	 * currenthour and currentminute are captured once in initTime and used to reset the wheels
	 * when a side is cleared; switchHour and switchMinute hold the same moment parsed from "HH:mm"
	 * for the same-day check in timeSwitch; currentWeek counts from 0 for Sunday.
	 */
	private int currenthour, currentminute, currentWeek,switchHour,switchMinute;
	/**
	 * shour and sMinute track the wheels' current zero-padded hour and minute, shared by both
	 * sides' labels; tempStart and tempClose hold each side's value wheel text, which may be "关".
	 */
	private String shour, sMinute, tempClose, tempStart;
	/**
	 * Hour and minute parsed out of each side's label by splitTime and fed to FireDateUtils.toDate
	 * when timestamps are built.
	 */
	private String startHour, startMinute, closeHour, closeMinute;
	private String userId;
	//数组存储设备上选择的时间条件
	private ArrayList startList, closeList,dayList;
	private RelaDevicesDao relaDevicesDao;
	private ArrayList<String> delComStart,delComClose;
	/**
	 * Keys are the cmdId minute followed by cmdId2; update removes an acknowledged key from
	 * cmdIdUpdateArrayList, and syncThreadTimeout treats an empty list as success.
	 */
	private ArrayList<String> cmdIdArrayList,cmdIdUpdateArrayList;
	private InfraredMatching infraredMatching;
	private String redCode;
	private String controlTheme, receiveTheme, serverTheme;
	/*发送命令，0是局域网，1是云端，-1是都不可行，2是本地模式*/
	private int commandSendModel = 2;
	private Intent intent;
	/**
	 * cmdIdTimeInteger is the current time in whole minutes since the epoch, cast to int; cmdId2
	 * is 1 for start frames and 2 for close frames, while delete frames always use 1.
	 */
	private  Integer cmdIdTimeInteger;
	private  Short cmdId2;
	/**
	 * Command frames, each read from DeviceDataJsonUtils.getSendByteData right after the
	 * CommandHexSpliceUtils call that builds it; delStartCommand and delCloseCommand are the
	 * rollback frames published on timeout.
	 */
	private  byte[]  startCommand,closeCommand,upStartCommand,upCloseCommand,delCloseCommand,delStartCommand;
	private Socket socket;
	private PrintStream dataOutCommand;
	private DataInputStream dataInIformation;
	/**
	 * isReceiveInformation turns true once the handler has processed a TCP reply and tells the
	 * timeout an outcome exists; isUpdate is true only in edit mode and steers every add or edit
	 * branch.
	 */
	private boolean isReceiveInformation = false, isUpdate = false;
	private SimpleDateFormat hourAndMinute,simpleDateFormat;
	/**
	 * Keeps the TCP read loop running; the handler clears it once a reply is processed, and the
	 * loop sees that after its current read returns.
	 */
	private boolean isThreadRun = false;
	/**
	 * Set when frames have been written on the TCP socket; a parsed reply counts as success only
	 * while it is true, and the success case clears it.
	 */
	private boolean isCommand = false;
	private Dialog addDialog;
	/**
	 * updateDevTimes is the record being edited and is replaced on confirm by the copy
	 * getUpdateDevTimes builds; devTimes is the new record in add mode and is replaced by
	 * getPacketDevTimes.
	 */
	private DevTimes updateDevTimes, devTimes;
	private InfraredMatchingDao matchingDao;
	private DevTimeDao devTimeDao;
	private HeartBeat heartBeat;
	private DeviceAirState deviceAirState;
	private DeviceAirStateDao deviceAirStateDao;
	/**
	 * Task ids taken from the edited timer: updateOneTaskId for a timer with one side, the other
	 * two for a timer that had both sides; getUpdateDevTimes uses that pair to send a delete for a
	 * side that was cleared.
	 */
	private String updateOneTaskId = null, updateTwoStartTaskId = null,updateTwoCloseTaskId = null;
	private ExecutorService threadPool;
	private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;
	private PopupWindow.OnDismissListener onDismissListener;
	/**
	 * 1 means every day and 2 chosen weekdays, as confirm sets it from the repeat label; the popup
	 * may briefly store its raw type here before mapping it.
	 */
	private int cycleFlag = 1;
	private int[] customTimingCycle;//排序后的自定义时间数组
	private Device masterDev;
	/**
	 * Entry holder reused by the custom-days iterator in showPopWindow.
	 */
	private Map.Entry<Integer, Boolean> m;
	private AppContext appContext;
	private AirSwitchDialog switchDialog;
	/**
	 * Seven two-character fields per side: index 1 holds wind speed, 2 the manual direction, 3 the
	 * auto-direction flag ("01" means auto) and 6 the mode. A limit value is built as the value in
	 * hex followed by indexes 1 to 4, "02" and index 6, and initStartAndCloseUI splits a stored
	 * limit value back into all seven slots.
	 */
	private String[] startUI={"25","01","02","01","01","01","02"};
	private String[] closeUI={"25","01","02","01","01","01","02"};
	/**
	 * Labels and icons share index order. Modes go 02, 03, 05, 04, 06, 07 by index, as
	 * followModelChangeUI maps them; directions go auto, up, middle, down, so direction code "04"
	 * shows index 0 and codes "01" to "03" show indexes 1 to 3.
	 */
	private String[] arrModel = {"制冷","除湿","制热","恒温","停用","断电"};
	private String[] arrDirection = {"自动","向上","向中","向下"};
	private String[] arrWindyLv = {"自动","低级","中级","高级"};
	private int[] arrModelImage = {R.drawable.ic_kt_zl_b,R.drawable.ic_kt_cs_b,R.drawable.ic_kt_zr_b,R.drawable.ic_kt_constant_temp_b,R.drawable.ic_kt_stop_off,R.drawable.ic_kt_power_off};
	private int[] arrDirectionImage = {R.drawable.ic_kt_fx_a_b,R.drawable.ic_kt_fx_s_b,R.drawable.ic_kt_fx_z_b,R.drawable.ic_kt_fx_x_b};
	private int[] arrWindyImage = {R.drawable.ic_kt_fs_a_b,R.drawable.ic_kt_fs_2_b,R.drawable.ic_kt_fs_3_b,R.drawable.ic_kt_fs_4_b};

	private TextView tv_set_airStart_model,tv_set_airClose_model;
	private TextView tv_air_temp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: getDataAgain supplies the airDevice that loadViewLayout dereferences,
		// initTime sets shour, sMinute and tempStart before initTimePicker selects them, and
		// findViewById binds tv_air_temp before initTimePicker writes to it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_airtiming);
		getDataAgain();
		initTime();
		findViewById();
		loadViewLayout();
		initTimePicker();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// appContext was set in loadViewLayout during onCreate; a null service here is looked up
		// again in onResume.
		mqttReceiveDeviceInformationService=appContext.getMqttReceiveDeviceInformationService();
		Log.i(TAG,"后台服务实例"+mqttReceiveDeviceInformationService);
		// The presence of this extra selects edit mode; without it a fresh DevTimes with default
		// choices is prepared in the last branch below.
		updateDevTimes = (DevTimes) getIntent().getSerializableExtra("updateTime");
		if (updateDevTimes != null) {
			isUpdate = true;
			// Fills startUI and closeUI from the stored limit values before the branches below
			// read their mode slots.
			initStartAndCloseUI(updateDevTimes.getLimitValue(),updateDevTimes.getCloseLimitValue());
			//开启的有时间值，关闭的没有时间值
			if (updateDevTimes.getDeviceStartTime() != null && updateDevTimes.getDeviceCloseTime() == null) {
				tempStart = updateDevTimes.getAirStartTemp();
				// Keeps the stored time's text before the first space, e.g. "08:30" from "08:30
				// x", then splits it at ":" into the wheels' hour and minute.
				startTime = updateDevTimes.getDeviceStartTime().toString().split(" ")[0];
				Log.e(TAG, "startTime: " + startTime);
				String[] time = startTime.split(":");
				shour=time[0];
				sMinute=time[1];
				ctpHour.setSelected(shour);
				ctpMinute.setSelected(sMinute);

				updateOneTaskId = updateDevTimes.getStartTaskId();
				tempStart = updateDevTimes.getAirStartTemp();

				// A stored value of "4" is shown as off: the wheel and the label show "关" instead
				// of degrees.
				if (updateDevTimes.getAirStartTemp() != null && updateDevTimes.getAirStartTemp().equals("4")) {//关
					ctpTemp.setSelected("关");
					tvSetStartTime.setText(updateDevTimes.getDeviceStartTime() + " -  关");
				} else if (updateDevTimes.getAirStartTemp() != null && !updateDevTimes.getAirStartTemp().equals("4")) {
					ctpTemp.setSelected(updateDevTimes.getAirStartTemp());
					tvSetStartTime.setText(updateDevTimes.getDeviceStartTime() + " - " + updateDevTimes.getAirStartTemp()+"℃");
				}
				// Characters 12 and 13 of the limit value are the same mode code
				// initStartAndCloseUI put in startUI[6]; the stored string needs at least 14
				// characters or substring throws.
				String startModel = updateDevTimes.getLimitValue().substring(12,14);
				updateShowTextViewByModel(startModel,true);
				followModelChangeUI(startModel);
			} else if (updateDevTimes.getDeviceCloseTime() != null && updateDevTimes.getDeviceStartTime() == null) {
				// Timer with only a close side: the close side becomes the selected one, pointer
				// and colours move to it, and its time and value are loaded into the shared
				// wheels.
				isStartTime = false;
				isSwitchStart=false;
				isSwitchClose = true;
				tempClose = updateDevTimes.getAirEndTemp();
				ivClosePointer.setVisibility(View.VISIBLE);
				ivStartPointer.setVisibility(View.INVISIBLE);
				tvSetStartTime.setTextColor(getResources().getColor(R.color.convention_gray));
				tv_set_airStart_model.setTextColor(getResources().getColor(R.color.convention_gray));
				tvSetCloseTime.setTextColor(getResources().getColor(R.color.convention_blue));
				tv_set_airClose_model.setTextColor(getResources().getColor(R.color.convention_blue));

				closeTime = updateDevTimes.getDeviceCloseTime().toString().split(" ")[0];
				Log.e(TAG, "closeTime: " + closeTime);
				String[] time = closeTime.split(":");
				ctpHour.setSelected(time[0]);
				ctpMinute.setSelected(time[1]);

				updateOneTaskId = updateDevTimes.getCloseTaskId();
				tempClose = updateDevTimes.getAirEndTemp();
				if (updateDevTimes.getAirEndTemp() != null && updateDevTimes.getAirEndTemp().equals("4")) {//关
					ctpTemp.setSelected("关");
					tvSetCloseTime.setText(updateDevTimes.getDeviceCloseTime() + " - 关");
				} else if (updateDevTimes.getAirEndTemp() != null && !updateDevTimes.getAirEndTemp().equals("4")) {
					ctpTemp.setSelected(updateDevTimes.getAirEndTemp());
					tvSetCloseTime.setText(updateDevTimes.getDeviceCloseTime() + " - " + updateDevTimes.getAirEndTemp()+"℃");
				}
				String closeModel = updateDevTimes.getCloseLimitValue().substring(12,14);
				updateShowTextViewByModel(closeModel,false);
				followModelChangeUI(closeModel);

			} else if (updateDevTimes.getDeviceCloseTime() != null && updateDevTimes.getDeviceStartTime() != null) {
				// Timer with both sides: the start side is selected and loaded into the wheels,
				// while the close time is kept only as text until the user switches sides.
				isStartTime = true;
				isSwitchStart = true;
				isSwitchClose = false;
				ivStartPointer.setVisibility(View.VISIBLE);
				ivClosePointer.setVisibility(View.INVISIBLE);

				tempStart = updateDevTimes.getLimitValue();
				startTime = updateDevTimes.getDeviceStartTime().toString().split(" ")[0];
				Log.e(TAG, "startTime: " + startTime);
				 String[] time = startTime.split(":");
				shour=time[0];
				sMinute=time[1];
				ctpHour.setSelected(shour);
				ctpMinute.setSelected(sMinute);
				updateTwoStartTaskId =updateDevTimes. getStartTaskId();
				closeTime =updateDevTimes. getDeviceCloseTime().toString().split(" ")[0];
				Log.e(TAG, "closeTime: " + closeTime);
				closeTime.split(":");
				updateTwoCloseTaskId = updateDevTimes.getCloseTaskId();
				tempStart = updateDevTimes.getAirStartTemp();
				tempClose = updateDevTimes.getAirEndTemp();
				if (updateDevTimes.getLimitValue().equals("4")) {//关
					ctpTemp.setSelected("关");
					tvSetStartTime.setText(updateDevTimes.getDeviceStartTime() + " - 关");
				} else {
					ctpTemp.setSelected(updateDevTimes.getLimitValue());
					tvSetStartTime.setText(updateDevTimes.getDeviceStartTime() + " - " +updateDevTimes.getAirStartTemp()+"℃");
				}

				if (updateDevTimes.getCloseLimitValue().equals("4")) {//关
					tvSetCloseTime.setText(updateDevTimes.getDeviceCloseTime() + " - 关");
				} else {
					tvSetCloseTime.setText(updateDevTimes.getDeviceCloseTime() + " - " +updateDevTimes.getAirEndTemp()+"℃");
				}

				String startModel = updateDevTimes.getLimitValue().substring(12,14);
				String closeModel = updateDevTimes.getCloseLimitValue().substring(12,14);
				updateShowTextViewByModel(startModel,true);
				updateShowTextViewByModel(closeModel,false);
				// Only the start mode drives the shared panel, since the start side is the
				// selected one.
				followModelChangeUI(startModel);
			}
			//设置星期的东西
			setCycle(updateDevTimes.getWeekLoop());
			title.setText("编辑定时");
			// Throws NumberFormatException if the stored flag is not a number.
			cycleFlag = Integer.parseInt(updateDevTimes.getcycleFlag());
			followWindyLvChangeUI(updateDevTimes.getWindyLevel());
			// An auto-direction flag of "01" is shown through code "04", the auto entry; otherwise
			// the stored manual direction code picks the label.
			if(updateDevTimes.getWindyAutomaticDirection().equals("01")){
				followWindyChangeUI("04");
			}else {
				followWindyChangeUI(updateDevTimes.getWindyManualDirection());
			}
		} else {
			// shour, sMinute and tempStart come from initTime, so a screen opened at 09:05 shows
			// "09:05 - 25℃".
			tvSetStartTime.setText(shour + ":" + sMinute + " - " + tempStart+"℃");
			tvRepeatCount.setText(Constants.CYCLE_NAME[1]);
			// Defaults for a new timer: start action "1", cool mode "02", auto direction with
			// manual middle "02", and auto wind speed "01"; the dialogs overwrite these fields.
			devTimes = new DevTimes();
			devTimes.setStartAck("1");
			devTimes.setAirModel("02");
			devTimes.setWindyAutomaticDirection("01");//默认自动模式
			devTimes.setWindyManualDirection("02");//[风向]向中
			devTimes.setWindyLevel("01");//[风速]自动
			title.setText("添加定时");
			showTextViewByModel("02");
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Registers for MQTT device replies on each resume, repeating the service lookup if
		// onStart got null; onDestroy removes the registration.
		if(mqttReceiveDeviceInformationService!=null){
			mqttReceiveDeviceInformationService.addOberver(this);
		}else {
			mqttReceiveDeviceInformationService=appContext.getMqttReceiveDeviceInformationService();
			Log.i(TAG,"后台服务实例"+mqttReceiveDeviceInformationService);
			if (mqttReceiveDeviceInformationService!=null){
				mqttReceiveDeviceInformationService.addOberver(this);
			}
		}
		// Rebinds every listener on each resume; each call replaces the listeners set by the
		// previous one.
		setListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// switchDialog refers to the most recently created dialog, since every panel tap builds a
		// new one.
		if (switchDialog != null) {
			switchDialog.dismiss();
		}
		if (mqttReceiveDeviceInformationService != null) {
			mqttReceiveDeviceInformationService.deleteOberver(this);
			mqttReceiveDeviceInformationService=null;
		}

	}

	@Override
	protected void loadViewLayout() {
		// Runs inside onCreate after getDataAgain, so airDevice must already be set; a null device
		// throws at the first getmMacId call below.
		appContext = AppContext.getInstance();
		userId= TimeBucketUtil.getUserId(this);
		// A cached pool runs the heartbeat probe, TCP writes and reads, the 5-second timeout and
		// the server reports.
		threadPool=Executors.newCachedThreadPool();
		heartBeat = new HeartBeat();
		switchDialog = new AirSwitchDialog(this);
		relaDevicesDao = new RelaDevicesDao(AirTimingActivity.this);
		deviceAirStateDao = new DeviceAirStateDao(AirTimingActivity.this);
		matchingDao = new InfraredMatchingDao(AirTimingActivity.this);
		devTimeDao = new DevTimeDao(AirTimingActivity.this);
		cmdIdArrayList = new ArrayList<>();
		cmdIdUpdateArrayList = new ArrayList<>();
		groupTheme(airDevice.getmMacId());
		// A null match, or one without an ir index, makes confirm stop with "请匹配空调" whenever a
		// start side is set.
		infraredMatching = matchingDao.getOnecInfraredMathcing(airDevice.getDeviceId());
		// Restores full window brightness when the repeat popup closes; the listener is handed to
		// the popup's constructor.
		onDismissListener=new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		};
		// The send mode is chosen once here, after the topics have been set.
		chooseSendCommandModel();
		// May be null; getPacketDevTimes then falls back to mode "2" for 停用 and 断电 frames.
		deviceAirState = deviceAirStateDao.searchOnec(airDevice.getDeviceId());
	}

	@Override
	protected void findViewById() {
		// Binds every view used later; onStart and initTimePicker write to these, so this runs
		// before both.
		rlStartTime = (RelativeLayout) findViewById(R.id.rl_air_start);
		rlCloseTime = (RelativeLayout) findViewById(R.id.rl_air_close);
		model = (RelativeLayout) findViewById(R.id.rl_model_time_adjust);
		direction = (RelativeLayout) findViewById(R.id.rl_time_direction_adjust);
		windy = (RelativeLayout) findViewById(R.id.rl_windy_time_adjust);
		iv_model_icon = (ImageView) findViewById(R.id.iv_air_model_time_icon);
		iv_direction_icon = (ImageView) findViewById(R.id.iv_time_air_directionIcon);
		iv_windy_icon = (ImageView) findViewById(R.id.iv_air_windy_time_icon);
		iv_model_text = (TextView) findViewById(R.id.tv_time_model);
		iv_direction_text = (TextView) findViewById(R.id.tv_time_direction);
		iv_windy_text = (TextView) findViewById(R.id.tv_time_windy);
		back = (ImageView) findViewById(R.id.iv_air_settime_back);
		confirm = (Button) findViewById(R.id.btn_air_confirm);
		switchCycle = (RelativeLayout) findViewById(R.id.rl_air_repeat);
		tvSetStartTime = (TextView) findViewById(R.id.tv_set_airStartTime);
		tvSetCloseTime = (TextView) findViewById(R.id.tv_set_airCloseTime);
		title = (TextView) findViewById(R.id.tv_set_air_title);
		tvRepeatCount = (TextView) findViewById(R.id.tv_air_repeatCount);
		ivStartPointer = (ImageView) findViewById(R.id.iv_set_air_startPointer);
		ivClosePointer = (ImageView) findViewById(R.id.iv_set_air_closePointer);
		tv_air_temp = (TextView) findViewById(R.id.tv_air_temp);
		tv_set_airStart_model = (TextView) findViewById(R.id.tv_set_airStart_model);
		tv_set_airClose_model = (TextView) findViewById(R.id.tv_set_airClose_model);

	}

	@Override
	protected void setListener() {
		// The two pointer images clear a side through onClick below; the switchCycle listener set
		// here is replaced a few lines further down.
		ivStartPointer.setOnClickListener(this);
		ivClosePointer.setOnClickListener(this);
		switchCycle.setOnClickListener(this);
		back.setOnClickListener(this);
		confirm.setOnClickListener(this);

		rlStartTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Selecting the start side restores the mode, wind speed and direction panels from
				// startUI; followModelChangeUI also rebuilds the value wheel for that side's mode.
				isStartTime = true;
				isSwitchStart = true;
				ivStartPointer.setVisibility(View.VISIBLE);
				ivClosePointer.setVisibility(View.INVISIBLE);

				tvSetStartTime.setTextColor(getResources().getColor(R.color.convention_blue));
				tv_set_airStart_model.setTextColor(getResources().getColor(R.color.convention_blue));
				tvSetCloseTime.setTextColor(getResources().getColor(R.color.convention_gray));
				tv_set_airClose_model.setTextColor(getResources().getColor(R.color.convention_gray));
				followModelChangeUI(startUI[6]);
				followWindyLvChangeUI(startUI[1]);
				// Slot 3 set to "01" means auto direction, shown through code "04"; otherwise slot
				// 2 holds the manual direction shown.
				if(startUI[3].equals("01")){
					followWindyChangeUI("04");
				}else {
					followWindyChangeUI(startUI[2]);
				}
			}
		});

		rlCloseTime.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isStartTime = false;
				// Marks the close side for a device frame; isSwitchStart keeps its value, so both
				// sides can be sent together.
				isSwitchClose = true;

				// A newly selected close side starts with the start temperature. On a new timer its
				// label starts at the wheels' time, so confirm gives it a task id.
				if (!isUpdate || tempClose == null) {
					tempClose=tempStart;
				}
				if (!isUpdate){
					if(tempClose.equals("关")){
						tvSetCloseTime.setText(shour + ":" + sMinute + " - " + tempClose);
					}else {
						tvSetCloseTime.setText(shour + ":" + sMinute + " - " + tempClose+"℃");
					}
				}

				ivStartPointer.setVisibility(View.INVISIBLE);
				ivClosePointer.setVisibility(View.VISIBLE);

				tvSetStartTime.setTextColor(getResources().getColor(R.color.convention_gray));
				tv_set_airStart_model.setTextColor(getResources().getColor(R.color.convention_gray));
				tvSetCloseTime.setTextColor(getResources().getColor(R.color.convention_blue));
				tv_set_airClose_model.setTextColor(getResources().getColor(R.color.convention_blue));
				followModelChangeUI(closeUI[6]);
				followWindyLvChangeUI(closeUI[1]);
				if(closeUI[3].equals("01")){
					followWindyChangeUI("04");
				}else {
					followWindyChangeUI(closeUI[2]);
				}
			}
		});

		switchCycle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the repeat popup and dims the window to half brightness; the popup's
				// dismiss listener restores it.
				showPopWindow(v);
				backgroundAlpha(0.5f);
			}
		});

		//模式
		model.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new dialog per tap. In edit mode the choice is written into updateDevTimes,
				// otherwise into devTimes, and also into the selected side's slot of startUI or
				// closeUI.
				switchDialog=new AirSwitchDialog(AirTimingActivity.this);
				switchDialog.setClickButton(1);
				switchDialog.setTitle("模式选择");
				if (isUpdate){
					modelSwitch(updateDevTimes);
				}else {
					modelSwitch(devTimes);
				}
				switchDialog.show();
			}
		});
		//风向
		direction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switchDialog = new AirSwitchDialog(AirTimingActivity.this);
				switchDialog.setClickButton(3);
				switchDialog.setTitle("风向选择");
				if (isUpdate) {
					directionSWitch(updateDevTimes);
				} else {
					directionSWitch(devTimes);
				}
				switchDialog.show();
			}
		});
		//风速
		windy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switchDialog = new AirSwitchDialog(AirTimingActivity.this);
				switchDialog.setClickButton(2);
				switchDialog.setTitle("风速选择");
				if (isUpdate) {
					windyLvSwitch(updateDevTimes);
				} else {
					windyLvSwitch(devTimes);
				}
				switchDialog.show();
			}
		});
	}

	/**
	 * Wires the six dialog items to mode codes 02, 03, 05, 04, 06 and 07 in that order. Each item
	 * writes its code to the record and to the selected side's slot 6, rebuilds the value wheel
	 * (humidity only for dehumidify "03") and hides the value wheel for 停用 and 断电.
	 */
	private void modelSwitch(final DevTimes devTimes) {
		switchDialog.setOnClickOneItemListener(new AirSwitchDialog.OnClickOneItemListener() {
			@Override
			public void OnSetOneItem() {
				iv_model_icon.setImageResource(arrModelImage[0]);
				iv_model_text.setText(arrModel[0]);
				devTimes.setAirModel("02");
				modelSwitchMark("02");
				initTimePickrByTemp(true);
				switchTempByModel(true);
			}
		});
		switchDialog.setOnClickTwoItemListener(new AirSwitchDialog.OnClickTwoItemListener() {
			@Override
			public void OnSetTwoItem() {
				iv_model_icon.setImageResource(arrModelImage[1]);
				iv_model_text.setText(arrModel[1]);
				devTimes.setAirModel("03");
				modelSwitchMark("03");
				initTimePickrByTemp(false);
				switchTempByModel(true);
			}
		});
		switchDialog.setOnClickThrItemListener(new AirSwitchDialog.OnClickThrItemListener() {
			@Override
			public void OnSetThrItem() {
				iv_model_icon.setImageResource(arrModelImage[2]);
				iv_model_text.setText(arrModel[2]);
				devTimes.setAirModel("05");
				modelSwitchMark("05");
				initTimePickrByTemp(true);
				switchTempByModel(true);
			}
		});
		switchDialog.setOnClickFouItemListener(new AirSwitchDialog.OnClickFouItemListener() {
			@Override
			public void OnSetFouItem() {
				iv_model_icon.setImageResource(arrModelImage[3]);
				iv_model_text.setText(arrModel[3]);
				devTimes.setAirModel("04");
				modelSwitchMark("04");
				initTimePickrByTemp(true);
				switchTempByModel(true);
			}
		});
		switchDialog.setOnClickFivItemListener(new AirSwitchDialog.OnClickFivItemListener() {
			@Override
			public void OnSetFivItem() {
				iv_model_icon.setImageResource(arrModelImage[4]);
				iv_model_text.setText(arrModel[4]);
				devTimes.setAirModel("06");
				modelSwitchMark("06");
				initTimePickrByTemp(true);
				switchTempByModel(false);
			}
		});
		switchDialog.setOnClickSixItemListener(new AirSwitchDialog.OnClickSixItemListener() {
			@Override
			public void OnSetSixItem() {
				iv_model_icon.setImageResource(arrModelImage[5]);
				iv_model_text.setText(arrModel[5]);
				devTimes.setAirModel("07");
				modelSwitchMark("07");
				initTimePickrByTemp(true);
				switchTempByModel(false);
			}
		});

	}

	/**
	 * 记录模式变化
	 * @param airModel
	 */
	private void modelSwitchMark(String airModel) {
		// Null or empty codes are ignored; otherwise slot 6 of the side chosen by isStartTime
		// takes the code and that side's mode label follows it.
		if (!StringUtils.isEmptyOrNull(airModel)) {
			if (isStartTime){
				startUI[6] = airModel;
			}else {
				closeUI[6] = airModel;
			}
			//更新TextView数据
			showTextViewByModel(airModel);
			Log.i(TAG, "startUI:"+ Arrays.toString(startUI)+"---"+"closeUI:"+Arrays.toString(closeUI));
		}
	}

	/**
	 *编辑-更新TextView数据
	 * @param tv_model_text
	 */
	private void updateShowTextViewByModel(String tv_model_text,boolean isStart) {
		// Unlike showTextViewByModel, the side comes from the parameter, so onStart can label both
		// sides while loading an edit; an unknown code leaves the label as it was.
		if (isStart){
			switch (tv_model_text) {
				case "02":
					tv_set_airStart_model.setText("模式:制冷");
					break;
				case "03":
					tv_set_airStart_model.setText("模式:除湿");
					break;
				case "05":
					tv_set_airStart_model.setText("模式:制热");
					break;
				case "04":
					tv_set_airStart_model.setText("模式:恒温");
					break;
				case "06":
					tv_set_airStart_model.setText("模式:停用");
					break;
				case "07":
					tv_set_airStart_model.setText("模式:断电");
					break;
			}
		}else {
			switch (tv_model_text) {
				case "02":
					tv_set_airClose_model.setText("模式:制冷");
					break;
				case "03":
					tv_set_airClose_model.setText("模式:除湿");
					break;
				case "05":
					tv_set_airClose_model.setText("模式:制热");
					break;
				case "04":
					tv_set_airClose_model.setText("模式:恒温");
					break;
				case "06":
					tv_set_airClose_model.setText("模式:停用");
					break;
				case "07":
					tv_set_airClose_model.setText("模式:断电");
					break;
			}
		}
	}

	/**
	 * 模式切换TextView数据
	 */
	private void showTextViewByModel(String airModel) {
		// The side comes from isStartTime; codes outside the six listed leave the label unchanged.
		if (isStartTime){
			switch (airModel) {
				case "02":
					tv_set_airStart_model.setText("模式:制冷");
					break;
				case "03":
					tv_set_airStart_model.setText("模式:除湿");
					break;
				case "05":
					tv_set_airStart_model.setText("模式:制热");
					break;
				case "04":
					tv_set_airStart_model.setText("模式:恒温");
					break;
				case "06":
					tv_set_airStart_model.setText("模式:停用");
					break;
				case "07":
					tv_set_airStart_model.setText("模式:断电");
					break;
			}
		}else {
			switch (airModel) {
				case "02":
					tv_set_airClose_model.setText("模式:制冷");
					break;
				case "03":
					tv_set_airClose_model.setText("模式:除湿");
					break;
				case "05":
					tv_set_airClose_model.setText("模式:制热");
					break;
				case "04":
					tv_set_airClose_model.setText("模式:恒温");
					break;
				case "06":
					tv_set_airClose_model.setText("模式:停用");
					break;
				case "07":
					tv_set_airClose_model.setText("模式:断电");
					break;
			}
		}
	}

	/**
	 * Dialog items 1 to 4 are auto, up, middle and down. Auto stores flag "01" with manual
	 * direction "02"; the others store flag "00" with manual codes 01, 02 and 03.
	 */
	private void directionSWitch(final DevTimes devTimes) {
		switchDialog.setOnClickOneItemListener(new AirSwitchDialog.OnClickOneItemListener() {
			@Override
			public void OnSetOneItem() {
				iv_direction_icon.setImageResource(arrDirectionImage[0]);
				iv_direction_text.setText(arrDirection[0]);
				devTimes.setWindyAutomaticDirection("01");
				devTimes.setWindyManualDirection("02");
				directionSWitchMark("04");
			}
		});
		switchDialog.setOnClickTwoItemListener(new AirSwitchDialog.OnClickTwoItemListener() {
			@Override
			public void OnSetTwoItem() {
				iv_direction_icon.setImageResource(arrDirectionImage[1]);
				iv_direction_text.setText(arrDirection[1]);
				devTimes.setWindyAutomaticDirection("00");
				devTimes.setWindyManualDirection("01");
				directionSWitchMark("01");
			}
		});
		switchDialog.setOnClickThrItemListener(new AirSwitchDialog.OnClickThrItemListener() {
			@Override
			public void OnSetThrItem() {
				iv_direction_icon.setImageResource(arrDirectionImage[2]);
				iv_direction_text.setText(arrDirection[2]);
				devTimes.setWindyAutomaticDirection("00");
				devTimes.setWindyManualDirection("02");
				directionSWitchMark("02");
			}
		});
		switchDialog.setOnClickFouItemListener(new AirSwitchDialog.OnClickFouItemListener() {
			@Override
			public void OnSetFouItem() {
				iv_direction_icon.setImageResource(arrDirectionImage[3]);
				iv_direction_text.setText(arrDirection[3]);
				devTimes.setWindyAutomaticDirection("00");
				devTimes.setWindyManualDirection("03");
				directionSWitchMark("03");
			}
		});

	}

	/**
	 * 记录方向变化
	 * @param windyDirection
	 */
	private void directionSWitchMark(String windyDirection) {
		// "04" sets only the auto flag to "01", leaving slot 2 at its last manual direction; any
		// other code goes to slot 2 with the flag "00". For example, "03" on the start side gives
		// startUI[2] = "03" and startUI[3] = "00".
		if (!StringUtils.isEmptyOrNull(windyDirection)) {
			if (isStartTime){
				if (windyDirection.equals("04")){
					startUI[3] = "01";
				}else {
					startUI[2] = windyDirection;
					startUI[3] = "00";
				}
			}else {
				if (windyDirection.equals("04")){
					closeUI[3] = "01";
				}else {
					closeUI[2] = windyDirection;
					closeUI[3] = "00";
				}
			}
			Log.i(TAG, "startUI:"+ Arrays.toString(startUI)+"---"+"closeUI:"+Arrays.toString(closeUI));
		}
	}

	/**
	 * Dialog items 1 to 4 give wind-speed codes "01" to "04" for auto, low, middle and high.
	 */
	private void windyLvSwitch(final DevTimes devTimes) {
		switchDialog.setOnClickOneItemListener(new AirSwitchDialog.OnClickOneItemListener() {
			@Override
			public void OnSetOneItem() {
				iv_windy_icon.setImageResource(arrWindyImage[0]);
				iv_windy_text.setText(arrWindyLv[0]);
				devTimes.setWindyLevel("01");
				windyLvSwitchMark("01");
			}
		});
		switchDialog.setOnClickTwoItemListener(new AirSwitchDialog.OnClickTwoItemListener() {
			@Override
			public void OnSetTwoItem() {
				iv_windy_icon.setImageResource(arrWindyImage[1]);
				iv_windy_text.setText(arrWindyLv[1]);
				devTimes.setWindyLevel("02");
				windyLvSwitchMark("02");
			}
		});
		switchDialog.setOnClickThrItemListener(new AirSwitchDialog.OnClickThrItemListener() {
			@Override
			public void OnSetThrItem() {
				iv_windy_icon.setImageResource(arrWindyImage[2]);
				iv_windy_text.setText(arrWindyLv[2]);
				devTimes.setWindyLevel("03");
				windyLvSwitchMark("03");
			}
		});
		switchDialog.setOnClickFouItemListener(new AirSwitchDialog.OnClickFouItemListener() {
			@Override
			public void OnSetFouItem() {
				iv_windy_icon.setImageResource(arrWindyImage[3]);
				iv_windy_text.setText(arrWindyLv[3]);
				devTimes.setWindyLevel("04");
				windyLvSwitchMark("04");
			}
		});
	}
	/**
	 * 记录风速变化
	 * @param windyLevel
	 */
	private void windyLvSwitchMark(String windyLevel) {
		// Writes slot 1 of the side chosen by isStartTime; null or empty codes are ignored.
		if (!StringUtils.isEmptyOrNull(windyLevel)) {
			if (isStartTime){
				startUI[1] = windyLevel;
			}else {
				closeUI[1] = windyLevel;
			}
			Log.i(TAG, "startUI:"+ Arrays.toString(startUI)+"---"+"closeUI:"+Arrays.toString(closeUI));
		}
	}

	@Override
	protected void getDataAgain() {
		// Reads the two Device extras; airDevice must be present, because loadViewLayout
		// dereferences it.
		Intent it = getIntent();
		airDevice = (Device) it.getSerializableExtra("device");
		masterDev = (Device) it.getSerializableExtra("cDevice");
	}

	/**
	 * 初始化组主题mqtt接收数据使用
	 *
	 * @param mac
	 */
	private void groupTheme(String mac) {
		// For MAC "AB12", frames are published to "app/AB12" and update accepts replies only on
		// "device/AB12".
		controlTheme = "app" + "/" + mac;
		receiveTheme = "device" + "/" + mac;
		serverTheme = "device" + "/" + mac;
	}
	/**
	 * 根据模式切换温度圆盘
	 * @param isTemperature
	 */
	private void initTimePickrByTemp(boolean isTemperature){
		// Temperature mode offers 19 to 32 (14 entries) with a ℃ unit; humidity mode offers 20, 30
		// and so on up to 90 (8 entries) with a % unit.
		List<String> list2=new ArrayList<>();
		if(isTemperature){
			tv_air_temp.setText("℃  ");
			for (int t= 19; t<33; t++) {
				list2.add(String.valueOf(t));
			}
		}else {
			tv_air_temp.setText("%  ");
				for (int t = 2; t<10; t++) {
					list2.add(String.valueOf(t*10));
				}
		}
		ctpTemp.setData(list2);
	}

	private void initTimePicker() {
		//时间选择器
		ctpHour = (CustomTimePicker) findViewById(R.id.ctp_airtime_hour);
		ctpMinute = (CustomTimePicker) findViewById(R.id.ctp_airtime_minute);
		ctpTemp =  (CustomTimePicker) findViewById(R.id.ctp_air_value);
		List<String> list = new ArrayList<>();
		List<String> list1 = new ArrayList<>();
		// Hours "00" to "23" and minutes "00" to "59" are zero-padded to match shour and sMinute
		// from initTime, so setSelected finds them.
		for (int i = 0; i < 24; i++) {
			if (i < 10) {
				list.add("0" + i);
			} else {
				list.add(i + "");
			}
		}
		for (int i = 0; i < 60; i++) {
			if (i < 10) {
				list1.add("0" + i);
			} else {
				list1.add(i + "");
			}
		}

		initTimePickrByTemp(true);

		// During onCreate isUpdate is still false, because onStart sets it, so the default
		// temperature is always preselected here; an edit reselects the wheels later in onStart.
		if (!isUpdate){
			ctpTemp.setSelected(tempStart);
		}



		// Stores the picked value for the selected side and rebuilds its label as "HH:mm - value"
		// plus a unit, "%" only when that side's mode slot is "03"; e.g. "26" on the start side in
		// cool mode at 08:30 gives "08:30 - 26℃". Confirm later splits this label on spaces.
		ctpTemp.setOnSelectListener(new CustomTimePicker.onSelectListener() {
			@Override
			public void onSelect(String text) {
				if (isStartTime) {
					tempStart = text;
					if(tempStart.equals("关")){
						tvSetStartTime.setText(shour + ":" + sMinute + " - " + "关");
					}else {
						if(startUI[6].equals("03")){
							tvSetStartTime.setText(shour + ":" + sMinute + " - " + tempStart+"%");
						}else {
							tvSetStartTime.setText(shour + ":" + sMinute + " - " + tempStart+"℃");
						}
					}

					ctpTemp.setSelected(tempStart);
				} else {
					tempClose=text;
					if(tempClose.equals("关")){
						tvSetCloseTime.setText(shour + ":" + sMinute + " - " + "关");
					}else {
						if(closeUI[6].equals("03")){
							tvSetCloseTime.setText(shour + ":" + sMinute + " - " + tempClose+"%");
						}else {
							tvSetCloseTime.setText(shour + ":" + sMinute + " - " +tempClose+"℃");
						}
					}
					ctpTemp.setSelected(tempClose);
				}
			}
		});

		ctpHour.setData(list);
		// Updates the shared hour and the selected side's time and label; the label keeps that
		// side's current value, shown without a unit when it is "关".
		ctpHour.setOnSelectListener(new CustomTimePicker.onSelectListener() {
			@Override
			public void onSelect(String text) {
				shour = text;
				if (isStartTime){
					startTime=shour + ":" + sMinute;
					if(tempStart.equals("关")){
						tvSetStartTime.setText(shour + ":" + sMinute + " - " + tempStart);
					}else {
						tvSetStartTime.setText(shour + ":" + sMinute + " - " + tempStart+"℃");
					}
				}else {
					closeTime=shour + ":" + sMinute;
					if(tempClose.equals("关")){
						tvSetCloseTime.setText(shour + ":" + sMinute + " - " + tempClose);
					}else {
						tvSetCloseTime.setText(shour + ":" + sMinute + " - " + tempClose+"℃");
					}
				}

			}
		});
		ctpMinute.setData(list1);
		ctpMinute.setOnSelectListener(new CustomTimePicker.onSelectListener() {
			@Override
			public void onSelect(String text) {
				sMinute = text;
				if (isStartTime){
					startTime=shour + ":" + sMinute;
					if(tempStart.equals("关")){
						tvSetStartTime.setText(shour + ":" + sMinute + " - " + tempStart);
					}else {
						tvSetStartTime.setText(shour + ":" + sMinute + " - " + tempStart+"℃");
					}
				}else {
					closeTime=shour + ":" + sMinute;
					if(tempClose.equals("关")){
						tvSetCloseTime.setText(shour + ":" + sMinute + " - " + tempClose);
					}else {
						tvSetCloseTime.setText(shour + ":" + sMinute + " - " + tempClose+"℃");
					}
				}

			}
		});
		// Starts both wheels at the time captured in initTime; in edit mode onStart selects the
		// stored time afterwards.
		ctpHour.setSelected(shour);
		ctpMinute.setSelected(sMinute);


	}

	/**
	 * Captures the current moment once; every later day and same-day comparison uses these values,
	 * not the time of confirm.
	 */
	private void initTime() {
		//实例化日期
		calendar = Calendar.getInstance();
		simpleDateFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss");
		hourAndMinute = new SimpleDateFormat("HH:mm");
		// For example "07:05" parses to switchHour 7 and switchMinute 5.
		String str= hourAndMinute.format(System.currentTimeMillis());
		String[] split=str.split(":");
		ArrayList<Integer> listSplit=new ArrayList<>();
		for(String item:split){
			listSplit.add(Integer.valueOf(item));
		}
		switchHour=listSplit.get(0);
		switchMinute=listSplit.get(1);

		Log.i(TAG,switchHour+"----------"+switchMinute);


		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one gives 0 to 6
		// with Sunday as 0, the numbering the day lists and week loop strings use.
		currentWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;//获取当前星期
		Log.e(TAG, "今天星期几?今天星期" + currentWeek);
		currenthour = calendar.get(Calendar.HOUR_OF_DAY);
		currentminute = calendar.get(Calendar.MINUTE);
		// Zero-pads to match the wheel entries, e.g. 7 becomes "07".
		if (currenthour < 10) {
			shour = "0" + currenthour;
		} else {
			shour = "" + currenthour;
		}
		if (currentminute < 10) {
			sMinute = "0" + currentminute;
		} else {
			sMinute = "" + currentminute;
		}
		// Default start value, which is one of the temperature wheel's entries.
		tempStart="25";
		Log.i(TAG, shour + ":" + sMinute);
	}

	/**
	 * Sorts in place in ascending order and returns the same array, e.g. [5, 1, 3] becomes [1, 3,
	 * 5].
	 */
	private int[] sortTiming(int[] timing) {
		//对数组进行排序
		Arrays.sort(timing);
		LogUtil.i(TAG, "timing" + timing);
		return timing;
	}

	@Override
	public void onClick(View v) {
		// BaseActivity's onClick runs first; the cases below handle confirm, back and clearing one
		// side.
		super.onClick(v);
		switch (v.getId()) {
			// 确认
			case R.id.btn_air_confirm:
				//设置开启时间
				if(!tvSetStartTime.getText().toString().equals("未设置")){
					// Reached only when the start label is not "未设置"; a missing match or ir index
					// then ends confirm with a toast before anything is built.
					if (infraredMatching == null) {
						ToastUtils.show("请匹配空调");
						return;
					}else {
						redCode=infraredMatching.getIr_index();
						if (redCode==null){
							ToastUtils.show("请匹配空调");
							return;
						}
					}

					String startTimeValue=tvSetStartTime.getText().toString();
					// Splits the label on spaces: "08:30 - 26℃" gives ["08:30", "-", "26℃"], so
					// index 0 is the time, and index 2 split at ℃ gives "26", while "关" passes
					// through unchanged.
					String strings[]=startTimeValue.split(" ");
					startTime=strings[0];

					if (!isUpdate){
						devTimes.setDeviceStartTime(startTime);
					}

					String[] sTemp=strings[2].split("℃");
					// Off is stored as limit value "4" with action "0", a number as itself with
					// action "1"; a new timer also gets a fresh start task id from TimeBucketUtil.
					if(sTemp[0].equals("关")){
						if (isUpdate){
							updateDevTimes.setLimitValue("4");
							updateDevTimes.setStartAck("0");
						}else {
							devTimes.setLimitValue("4");
							devTimes.setStartAck("0");
							devTimes.setStartTaskId(TimeBucketUtil.getTaskId(this) + "");
						}
					}else {
						//拿掉摄氏度
						if (isUpdate){
							updateDevTimes.setLimitValue(sTemp[0]);
							updateDevTimes.setStartAck("1");
						}else {
							devTimes.setLimitValue(sTemp[0]);
							devTimes.setStartAck("1");
							devTimes.setStartTaskId(TimeBucketUtil.getTaskId(this) + "");
						}
					}
					Log.e(TAG, "开启时间显示tvStartTime: " + startTime + "----开始温度参数----" + sTemp[0]);
				}
				//设置关闭时间
				if(!tvSetCloseTime.getText().toString().equals("未设置")){
					// The same parsing for the close side, writing the close fields and, for a new
					// timer, a fresh close task id.
					String closeTimeValue=tvSetCloseTime.getText().toString();
					String strings[]=closeTimeValue.split(" ");
					closeTime=strings[0];
					if (!isUpdate){
						devTimes.setDeviceCloseTime(closeTime);
					}
					String[] eTemp=strings[2].split("℃");
					if(eTemp[0].equals("关")){
						if (isUpdate){
							updateDevTimes.setCloseLimitValue("4");
							updateDevTimes.setCloseAck("0");
						}else {
							devTimes.setCloseLimitValue("4");
							devTimes.setCloseAck("0");
							devTimes.setCloseTaskId(TimeBucketUtil.getTaskId(this) + "");
						}
					}else {
						//拿掉摄氏度
						if (isUpdate){
							updateDevTimes.setCloseLimitValue(eTemp[0]);
							updateDevTimes.setCloseAck("1");
						}else {
							devTimes.setCloseLimitValue(eTemp[0]);
							devTimes.setCloseAck("1");
							devTimes.setCloseTaskId(TimeBucketUtil.getTaskId(this) + "");
						}
					}
					Log.e(TAG, "关闭时间显示tvStartTime: " + closeTime + "----结束温度参数----" + eTemp[0]);
				}

				if (isUpdate) {
					// Edit mode restores times and task ids: with one side left, its id comes from
					// the two-side id if the edit began with both sides, else from the single id;
					// with both sides, any side still lacking an id gets a fresh one.
					if (startTime != null && closeTime == null) {
						updateDevTimes.setDeviceStartTime(startTime);
						if (updateTwoStartTaskId != null) {
							updateDevTimes.setStartTaskId(updateTwoStartTaskId);
						} else {
							updateDevTimes.setStartTaskId(updateOneTaskId);
						}

					}else if (closeTime != null && startTime == null) {
						updateDevTimes.setDeviceCloseTime(closeTime);
						if (updateTwoCloseTaskId != null) {
							updateDevTimes.setCloseTaskId(updateTwoCloseTaskId);
						} else {
							updateDevTimes.setCloseTaskId(updateOneTaskId);
						}
					}else if (startTime != null && closeTime != null) {
						updateDevTimes.setDeviceStartTime(startTime);
						updateDevTimes.setDeviceCloseTime(closeTime);
						if (updateDevTimes.getStartTaskId() == null) {
							updateDevTimes.setStartTaskId(TimeBucketUtil.getTaskId(AirTimingActivity.this) + "");
						}
						if (updateDevTimes.getCloseTaskId() == null) {
							updateDevTimes.setCloseTaskId(TimeBucketUtil.getTaskId(AirTimingActivity.this) + "");
						}
					}
				}
				// Equal texts such as "08:30" and "08:30" are rejected before anything is sent.
				if (startTime!=null&&closeTime!=null){
					if(startTime.equals(closeTime)){
						ToastUtils.show("开启和关闭时间不能相同");
						return;
					}
				}
				if (StringUtils.isEmpty(startTime) && StringUtils.isEmpty(closeTime)) {
					ToastUtils.show("请选择定时时间");
					return;
				}
				//添加
				if (!airDevice.getHomeId().equals("-1")) {
					// A home id other than "-1" means the device receives frames; "-1" takes the
					// local branch at the end.
					if (isUpdate) {
						//更新定时操作
						addDialog = DataInitDialog.createLoadingDialog(AirTimingActivity.this,"正在更新定时，请稍后");
						// splitTime parses hour and minute from the labels. Both "每天" and the full
						// seven-day string build daily timestamps with cycleFlag 1; any other
						// label builds per-weekday timestamps with cycleFlag 2.
						splitTime();
						if (tvRepeatCount.getText().toString().equals("每天")) {
							cycleFlag = 1;
							everyDaycycle();
						} else if (tvRepeatCount.getText().toString().equals("周日 周一 周二 周三 周四 周五 周六 ")) {
							Log.e(TAG, "走这个了");
							cycleFlag= 1;
							everyDaycycle();
						} else {
							cycleFlag= 2;
							switchWeek();
						}
						// Builds the edited copy and its frames; for a timer that had both sides
						// and lost one, this also publishes a delete for that side at once.
						updateDevTimes = getUpdateDevTimes();
						// -1 only warns, without showing the dialog; 0 writes the frames over a
						// new TCP connection; 1 publishes them over MQTT. commandSendModel is
						// never 2 here, since only home id "-1" leaves it at 2. The flag is
						// cleared right after the timeout thread starts, and that thread sleeps 5
						// s before reading it.
						switch (commandSendModel) {
							case -1:
								//设备离线
								ToastUtils.show(getResources().getString(R.string.device_online));
								break;
							case 0:
								addDialog.show();
								upRelTimmingSocketSendCommand();
								syncThreadTimeout();
								isReceiveInformation = false;
								break;
							case 1:
								addDialog.show();
								if (updateDevTimes.getDeviceStartTime() != null) {
									MqttUtils.publish(mqttClient,controlTheme, upStartCommand);
								}
								if (updateDevTimes.getDeviceCloseTime() != null) {
									MqttUtils.publish(mqttClient,controlTheme, upCloseCommand);
								}
								syncThreadTimeout();
								isReceiveInformation = false;
								break;
							default:
								break;
						}
					} else {
						//添加定时操作
						addDialog = DataInitDialog.createLoadingDialog(AirTimingActivity.this,"正在添加定时，请稍后");
						splitTime();
						if (tvRepeatCount.getText().toString().equals("每天")) {
							cycleFlag= 1;
							everyDaycycle();
						} else if (tvRepeatCount.getText().toString().equals("周日 周一 周二 周三 周四 周五 周六 ")) {
							Log.e(TAG, "走这个了");
							cycleFlag = 1;
							everyDaycycle();
						} else {
							cycleFlag= 2;
							switchWeek();
						}
						// getPacketDevTimes builds startCommand and closeCommand only for the
						// sides marked by isSwitchStart and isSwitchClose, and only those are
						// published below.
						devTimes = getPacketDevTimes();
						switch (commandSendModel) {
							case -1:
								//设备离线
								ToastUtils.show(getResources().getString(R.string.device_online));
								break;
							case 0:
								addDialog.show();
								addRelTimmingSocketSendCommand();
								syncThreadTimeout();
								isReceiveInformation = false;
								break;
							case 1:
								addDialog.show();
								if (isSwitchStart){
									MqttUtils.publish(mqttClient,controlTheme, startCommand);
								}
								if (isSwitchClose){
									MqttUtils.publish(mqttClient,controlTheme, closeCommand);
								}
								syncThreadTimeout();
								isReceiveInformation = false;
								break;
							default:
								break;
						}
					}
				} else {
					//只增加本地模式
					if (isUpdate) {
						//更新本地模式
						addDialog = DataInitDialog.createLoadingDialog(this,"正在更新定时，请稍后");
						// Local mode sends nothing to the device;
						// sendResultTimeDataFinishActivitys goes straight to the local database,
						// and its result arrives through the handler.
						addDialog.show();
						addDialog = DataInitDialog.createLoadingDialog(this,"正在更新定时，请稍后");
						splitTime();
						if (tvRepeatCount.getText().toString().equals("每天")) {
							cycleFlag= 1;
							everyDaycycle();
						} else if (tvRepeatCount.getText().toString().equals("周日 周一 周二 周三 周四 周五 周六 ")) {
							Log.e(TAG, "走这个了");
							cycleFlag= 1;
							everyDaycycle();
						} else {
							cycleFlag= 2;
							switchWeek();
						}
						updateDevTimes = getUpdateDevTimes();
						sendResultTimeDataFinishActivitys(updateDevTimes);
					} else {
						//添加本地配置模式
						addDialog = DataInitDialog.createLoadingDialog(this,"正在添加定时，请稍后");
						addDialog.show();
						splitTime();
						if (tvRepeatCount.getText().toString().equals("每天")) {
							cycleFlag= 1;
							everyDaycycle();
						} else if (tvRepeatCount.getText().toString().equals("周日 周一 周二 周三 周四 周五 周六 ")) {
							Log.e(TAG, "走这个了");
							cycleFlag= 1;
							everyDaycycle();
						} else {
							cycleFlag= 2;
							switchWeek();
						}
						devTimes = getPacketDevTimes();
						sendResultTimeDataFinishActivitys(devTimes);
					}

				}

				break;
			// 后退
			case R.id.iv_air_settime_back:
				finish();
				break;
			case R.id.iv_set_air_closePointer:
				// Clearing the close side resets the record's close fields, returns the wheels to
				// the captured time, and sets the "未设置" label that makes confirm and splitTime
				// skip this side.
				if (isUpdate){
					updateDevTimes.setCloseAck(null);
					updateDevTimes.setStartAck(null);
					updateDevTimes.setDeviceCloseTime(null);
					updateDevTimes.setCloseTaskId(null);
					updateDevTimes.setCloseLimitValue(null);
				}else {
					devTimes.setCloseAck(null);
					devTimes.setStartAck(null);
					devTimes.setDeviceStartTime(null);
					devTimes.setCloseLimitValue(null);
				}
				if (currenthour < 10) {
					shour = "0" + currenthour;
				} else {
					shour = "" + currenthour;
				}
				if (currentminute < 10) {
					sMinute = "0" + currentminute;
				} else {
					sMinute = "" + currentminute;
				}

				ctpHour.setSelected(shour);
				ctpMinute.setSelected(sMinute);
				ctpTemp.setSelected(tempClose);
				ivClosePointer.setVisibility(View.INVISIBLE);

				tvSetCloseTime.setText("未设置");
				tv_set_airClose_model.setText("模式:");
				isSwitchClose = false;
				closeTime = null;
				break;
			case R.id.iv_set_air_startPointer:
				// Clearing the start side mirrors the close case and also clears isSwitchStart, so
				// no start frame is built.
				if (isUpdate){
					updateDevTimes.setStartAck(null);
					updateDevTimes.setCloseAck(null);
					updateDevTimes.setDeviceStartTime(null);
					updateDevTimes.setStartTaskId(null);
					updateDevTimes.setLimitValue(null);
				}else {
					devTimes.setStartAck(null);
					devTimes.setCloseAck(null);
					devTimes.setDeviceStartTime(null);
					devTimes.setLimitValue(null);
				}
				if (currenthour < 10) {
					shour = "0" + currenthour;
				} else {
					shour = "" + currenthour;
				}
				if (currentminute < 10) {
					sMinute = "0" + currentminute;
				} else {
					sMinute = "" + currentminute;
				}

				ctpHour.setSelected(shour);
				ctpMinute.setSelected(sMinute);
				ctpTemp.setSelected(tempStart);
				ivStartPointer.setVisibility(View.INVISIBLE);

				tvSetStartTime.setText("未设置");
				tv_set_airStart_model.setText("模式:");
				isSwitchStart = false;
				startTime = null;
				break;

			default:
				break;
		}
	}

	/**
	 * 发送命令方式选择 0（局域网，1云端，-1都不可能，2本地模式）
	 */
	private void chooseSendCommandModel() {
		// Home id "-1" means local mode (2) and no device commands. Otherwise: MQTT (1) when the
		// client is connected and the device network type is 1; a heartbeat probe when on the same
		// Wi-Fi; -1 in every other case. The heartbeat path sets the mode to 0, and a failed probe
		// lowers it to -1. Mode 0 is also set inside the TCP connect callbacks. This runs once from
		// loadViewLayout, so the mode reflects the network when the screen opened.
		if(airDevice != null && "-1".equals(airDevice.getHomeId())){
			//本地模式
			commandSendModel = 2;
			return;
		}
		if (mqttClient.isConnected() && airDevice.getDeviceNetworkType() == 1) {
			commandSendModel = 1;
		} else {
			boolean isLan = NetWorkUtils.isWifissIdSame(this, airDevice);
			if (airDevice != null && isLan) {
				//发送局域网命令之前检测连接是否匹配，同时修改发送状态model，心跳包方式
				hearBeat();
			} else {
				commandSendModel = -1;
			}
		}
	}

	/**
	 * 心跳包方式
	 */

	private void hearBeat(){
		// Mode 0 is set at once, so confirm can use the LAN before the probe finishes. Only
		// network type 0 is probed; a failed probe marks the device type -1 and the mode -1, while
		// other types keep mode 0.
		commandSendModel = 0;
		if(airDevice.getDeviceNetworkType() == 0){
			threadPool.execute(new Runnable() {
				@Override
				public void run() {
					boolean success = heartBeat.deviceHearBeat(airDevice);
					if (!success) {
						airDevice.setDeviceNetworkType(-1);
						commandSendModel = -1;
					}
				}
			});
		}
	}

	/**
	 * 创建一个连接后发多条命令,添加定时
	 */
	private void addRelTimmingSocketSendCommand() {
		// On connect the streams are stored, the start frame is written at once and the close
		// frame 100 ms later on a pool thread, and the reader starts with isCommand set so the
		// next parsed reply counts as success. A null frame for an unselected side is skipped by
		// writeCommand.
		TcpConnectListener tcpConnectListener = new TcpConnectListener() {
			@Override
			public void onFinish(PrintStream outCommand, DataInputStream inIformation, Socket mSocket) {
				Log.i(TAG, "连接设备成功");
				commandSendModel = 0;
				dataOutCommand = outCommand;
				dataInIformation = inIformation;
				writeCommand(startCommand);

				twoSendAddCommand();
				//接受tcp信息
				isThreadRun = true;
				isCommand = true;
				receiveDeviceInformation(dataInIformation);
			}

			@Override
			public void onError(Exception e) {
				Log.i(TAG, "局域网下连接设备连接设备失败");
				// A failed connect shows no message of its own; the outcome is left to
				// syncThreadTimeout.
				commandSendModel = -1;
			}
		};

		// A new socket per confirm; EspTcpIp.connectDevice gets the device's IP and port and
		// reports through the listener.
		socket = new Socket();
		if (airDevice != null) {
			EspTcpIp.connectDevice(airDevice.getIP(), airDevice.getPort(), tcpConnectListener, socket);
		} else {
			Log.i(TAG, "不处于同一局域网下，设备离线");
			commandSendModel = -1;
		}
	}

	private void twoSendUpdateCommand() {
		// Waits 100 ms on a pool thread, so the close frame follows the start frame as a separate
		// write.
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(100);//强制线程暂停100ms
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				writeCommand(upCloseCommand);
			}
		});
	}

	private void twoSendAddCommand() {
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(100);//强制线程暂停100ms
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				writeCommand(closeCommand);
			}
		});
	}
	/**
	 * 创建一个连接后发多条命令,更新定时
	 */
	private void upRelTimmingSocketSendCommand() {
		// Same sequence as the add path but with the update frames; the start frame is written
		// only when it exists.
		TcpConnectListener tcpConnectListener = new TcpConnectListener() {
			@Override
			public void onFinish(PrintStream outCommand, DataInputStream inIformation, Socket mSocket) {
				Log.i(TAG, "连接设备成功");
				commandSendModel = 0;
				dataOutCommand = outCommand;
				dataInIformation = inIformation;
				if (dataOutCommand != null && upStartCommand != null) {
					writeCommand(upStartCommand);
				}
				twoSendUpdateCommand();

				//接受tcp信息
				isThreadRun = true;
				isCommand = true;
				receiveDeviceInformation(dataInIformation);
			}

			@Override
			public void onError(Exception e) {
				Log.i(TAG, "局域网下连接设备连接设备失败");
				commandSendModel = -1;
			}
		};


		socket = new Socket();
		if (airDevice != null) {
			EspTcpIp.connectDevice(airDevice.getIP(), airDevice.getPort(), tcpConnectListener, socket);
		} else {
			Log.i(TAG, "不处于同一局域网下，设备离线");
			commandSendModel = -1;
		}
	}

	/**
	 * Writes the raw command bytes to the TCP connection. A null command is skipped.
	 */
	private void writeCommand(byte[] command) {
		if (dataOutCommand != null && command != null) {
			// PrintStream reports write errors through checkError instead of throwing, so a failed
			// write raises nothing here.
			dataOutCommand.write(command, 0, command.length);
			dataOutCommand.flush();
		}
	}


	/**
	 * 接收tcp返回数据
	 */
	private void receiveDeviceInformation(final DataInputStream dataIn) {
		// Reads up to 400 bytes per call until the handler clears isThreadRun. Reads shorter than
		// 14 bytes are skipped. A reply counts as success only if DeviceDataJsonUtils parses it
		// and isCommand is true; any other reply ends the attempt as failed. An IOException closes
		// the stream, posts RESTART_CONNECT_DEVICE and ends the loop, as the end of the stream does.
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				// One 400-byte buffer is reused for every read; a reply longer than that arrives
				// over several reads, each handled on its own.
				byte[] bytes = new byte[400];
				while (isThreadRun) {
					Log.i(TAG, "等待收取设备回复信息");
					try {
						int length = dataIn.read(bytes);
						Log.i(TAG, "收到的设备信息长度：" + length);
						if (length == -1) {
							break;
						}
						if (length < 14) {
							Log.i(TAG, "过滤信息长度小于14的");
							continue;
						}
						// Only the bytes read in this call are decoded, as UTF-8.
						String jsonData = new String(bytes, 0, length, "utf-8"); // 指定编码格式utf-8
						Log.i(TAG, "收到设备的信息" + jsonData);
						new Bundle();
						if (DeviceDataJsonUtils.getDeviceDatas(jsonData) != null && isCommand) {
							handler.sendEmptyMessage(TIMING_COMMAND_SUCCESS);
						} else {
							handler.sendEmptyMessage(TIMING_COMMAND_FAILED);
						}
					} catch (IOException e) {
						if (handler != null) {
							handler.sendEmptyMessage(RESTART_CONNECT_DEVICE);
						}
						e.printStackTrace();
						if (dataIn != null) {
							try {
								dataIn.close();
							} catch (IOException e1) {
								e1.printStackTrace();
							}
						}
						break;
					}
				}
			}
		});
	}

	/**
	 * Creates new startList, closeList and dayList on every confirm, so timestamps from an earlier
	 * attempt do not carry over; startList and closeList later get Long minute stamps and dayList
	 * the matching day numbers.
	 */
	private void splitTime() {
		//起始时间数据结构
		startList = new ArrayList();
		//结束时间数据结构
		closeList = new ArrayList();
		//周天数据结构
		dayList = new ArrayList();

		ArrayList<String> splitStartList = new ArrayList<>();
		ArrayList<String> splitEndList = new ArrayList<>();

		// "08:30 - 26℃" splits at ":" into "08" and "30 - 26℃", and the second part split on
		// spaces gives minute "30". An unset side leaves its hour and minute fields as they were.
		if (!tvSetStartTime.getText().toString().equals("未设置")) {
			String startTime[] = tvSetStartTime.getText().toString().split(":");
			for (String time : startTime) {
				splitStartList.add(time);
			}
			startHour = splitStartList.get(0);
			String minute[] = splitStartList.get(1).split(" ");
			startMinute = minute[0];
		}

		if (!tvSetCloseTime.getText().toString().equals("未设置")) {
			String closeTime[] = tvSetCloseTime.getText().toString().split(":");
			for (String time : closeTime) {
				splitEndList.add(time);
			}
			closeHour = splitEndList.get(0);
			String minute[] = splitEndList.get(1).split(" ");
			closeMinute = minute[0];
		}

	}
	//每天定时
	private void everyDaycycle() {
		// toDate's result is turned into whole minutes since the epoch (milliseconds / 1000 / 60),
		// the unit every timestamp here uses.
		long startTime = FireDateUtils.toDate(null, null, null,startHour, startMinute, "00")
				.getTime() / 1000 / 60;
		Log.i(TAG, "每天start定时时间点" + startTime);
		long closeTime = FireDateUtils.toDate(null, null, null, closeHour, closeMinute, "00")
				.getTime() / 1000 / 60;
		Log.i(TAG, "每天end定时时间点" + closeTime);
		Log.i(TAG, "当前时间: " + System.currentTimeMillis() / 1000 / 60);

		// A time already past by the current minute is pushed one day, 1440 minutes, ahead: a
		// stamp of 1000 with the clock at 1100 becomes 2440.
		if (startTime < (System.currentTimeMillis() / 1000 / 60)) {
			startTime +=1440;
			Log.i(TAG, "1440+: " + startTime);
		}
		if (closeTime < (System.currentTimeMillis() / 1000 / 60)) {
			closeTime +=1440;
		}
		startList.add(startTime);
		closeList.add(closeTime);
		// "7" marks every day, the same digit setCycle shows as "每天".
		dayList.add("7");

	}

	/**
	 * Custom days chosen in this screen take priority. Otherwise the edited timer's stored week
	 * loop is parsed one digit at a time, which needs updateDevTimes. Each day adds its timestamps
	 * first and then its number to dayList.
	 */
	private void switchWeek() {
		if (customTimingCycle!=null) {
			for (int j = 0; j < customTimingCycle.length; j++) {
				timeSwitch(customTimingCycle,j);
				dayList.add(customTimingCycle[j]);
			}

		} else {
			String updateCycle = updateDevTimes.getWeekLoop();
			int[] newCycle = new int[updateCycle.length()];
			for (int j = 0; j < updateCycle.length(); j++) {
				// Each character is one day, e.g. "135" gives 1, 3 and 5.
				newCycle[j] = Integer.parseInt(updateCycle.substring(j, j + 1));
				timeSwitch(newCycle,j);
				dayList.add(newCycle[j]);
			}
		}

	}

	private void timeSwitch(int[] tempCycle,int extend) {
		// Days before today get the time plus (7 - distance) days: with today 3 and day 1 the
		// distance is 2, so 5 days, 5 * 24 * 60 * 60 / 60 = 7200 minutes, are added.
		if (tempCycle[extend] < currentWeek) {
			//设定周比当前时间小,判断过去的那一天的时间
			long startTime = FireDateUtils.toDate(null, null, null, startHour, startMinute, "00")
					.getTime() / 1000 / 60;
			Log.i(TAG, "过去的start定时时间点" + startTime);
			long closeTime = FireDateUtils.toDate(null, null, null,closeHour, closeMinute, "00")
					.getTime() / 1000 / 60;
			Log.i(TAG, "过去的end定时时间点" + closeTime);

			startTime = startTime + (7 - Math.abs(tempCycle[extend] - currentWeek)) * 24 * 60 * 60 / 60;
			Log.i(TAG, "过去的start定时时间点" + startTime);
			closeTime = closeTime + (7 - Math.abs(tempCycle[extend] - currentWeek)) * 24 * 60 * 60 / 60;
			Log.i(TAG, "过去的end定时时间点" + closeTime);

			startList.add(startTime);
			closeList.add(closeTime);
		} else if (tempCycle[extend] == currentWeek) {
			//设定时间等于当前的星期
			int timeHour = Integer.parseInt(startHour);
			// Same day as today: the start hour and minute are compared with the captured time,
			// and that one result decides both the start and the close stamp.
			Log.i(TAG, timeHour + "小时");
			int timeMinute = Integer.parseInt(startMinute);
			Log.i(TAG, timeMinute + "分钟");

			//设定分钟比现在的验证
			if ((switchHour > timeHour && timeHour>=0) || switchHour == timeHour && switchMinute > timeMinute||(switchHour == timeHour && switchMinute == timeMinute)){
				// This branch runs when the start time is at or before the captured time. It adds
				// 7 (that is, 7 - 0) days, in minutes, to today's time. If neither branch matches,
				// nothing is added for that day.
				long startTime = FireDateUtils.toDate(null, null, null, startHour, startMinute, "00")
						.getTime() / 1000 / 60 + (7 - Math.abs(tempCycle[extend] - currentWeek)) * 24 * 60 * 60 / 60;
				long closeTime = FireDateUtils.toDate(null, null, null,closeHour,closeMinute, "00")
						.getTime() / 1000 / 60 + (7 - Math.abs(tempCycle[extend] - currentWeek)) * 24 * 60 * 60 / 60;
				startList.add(startTime);
				closeList.add(closeTime);
			} else if ( switchHour < timeHour && timeHour<24|| switchHour == timeHour && switchMinute < timeMinute ) {
				long startTime = FireDateUtils.toDate(null, null, null, startHour, startMinute, "00")
						.getTime() / 1000 / 60;
				// Start later today: both stamps stay at the plain time, with no days added.
				Log.i(TAG,"--相同星期下的时间,很快就到了的--"+startTime);
				long closeTime = FireDateUtils.toDate(null, null, null, closeHour, closeMinute, "00")
						.getTime() / 1000 / 60;
				Log.i(TAG,"--相同星期下的时间,很快就到了的--"+closeTime);

				startList.add(startTime);
				closeList.add(closeTime);
				Log.i(TAG,"--相同星期下的时间,很快就到了的--"+startTime);
			}
		} else if (tempCycle[extend] > currentWeek) {
			//设定星期大于当前星期，判断下一周内的时间，并且添加
			Log.i(TAG, "本周--选择日期" + tempCycle[extend]);
			long startTime = FireDateUtils.toDate(null, null, null, startHour, startMinute, "00")
					.getTime() / 1000 + (tempCycle[extend] - currentWeek) * 24 * 60 * 60;
			long closeTime = FireDateUtils.toDate(null, null, null, closeHour, closeMinute, "00")
					.getTime() / 1000 + (tempCycle[extend] - currentWeek) * 24 * 60 * 60;
			startTime = startTime / 60;
			closeTime = closeTime / 60;
			startList.add(startTime);
			Log.i(TAG, "本周start定时时间点" + startTime);
			closeList.add(closeTime);
			Log.i(TAG, "本周end定时时间点" + closeTime);
		}
	}

	/**
	 * 编辑提取信息
	 *
	 * @return
	 */
	private DevTimes getUpdateDevTimes() {
		// Starts a fresh record and copies ids and infrared data from the edited one, so only the
		// fields set below change.
		userId = TimeBucketUtil.getUserId(this);
		DevTimes updateTimes = new DevTimes();
		updateTimes.setId(updateDevTimes.getId());
		updateTimes.setDevNum(updateDevTimes.getDevNum());
		updateTimes.setDeviceSId(updateDevTimes.getDeviceSId());
		updateTimes.setcycleFlag(cycleFlag + "");
		updateTimes.setUserId(userId);
		updateTimes.setTimingId(updateDevTimes.getTimingId());
		//红外数据
		updateTimes.setcDevIndex(updateDevTimes.getcDevIndex());
		//红外Id
		updateTimes.setMasterDevNum(updateDevTimes.getMasterDevNum());
		//数据类型
		updateTimes.setType(updateDevTimes.getType());
		// The mode code comes from the panel's label text; a label outside the seven listed leaves
		// the mode unset.
		String model = iv_model_text.getText().toString();
		if (model.equals("自动")) {
			updateTimes.setAirModel("01");
		} else if (model.equals("制冷")) {
			updateTimes.setAirModel("02");
		} else if (model.equals("除湿")) {
			updateTimes.setAirModel("03");
		} else if (model.equals("恒温")) {
			updateTimes.setAirModel("04");
		} else if (model.equals("制热")) {
			updateTimes.setAirModel("05");
		} else if (model.equals("停用")) {
			updateTimes.setAirModel("06");
		} else if (model.equals("断电")) {
			updateTimes.setAirModel("07");
		}
		//风向
		String windDirection = updateDevTimes.getWindyManualDirection();
		// Wind values come from updateDevTimes, where the direction and speed dialogs wrote them
		// in edit mode.
		String autoWindyFlag = updateDevTimes.getWindyAutomaticDirection();
		String windySpeed = updateDevTimes.getWindyLevel();
		updateTimes.setCtrlItem(DeviceUtils.getCtrlItemByModel(updateTimes.getAirModel()));
		//开始
		if (updateDevTimes.getDeviceStartTime()!= null){
			// The limit value is the value in hex followed by startUI[1] to [4], "02" and
			// startUI[6]; with a two-character hex part it is 14 characters long, so onStart can
			// read the mode back from characters 12 and 13.
			updateTimes.setLimitValue(ByteUtil.decStrToHexString(tempStart) + startUI[1] + startUI[2]+startUI[3]+startUI[4]+"02"+startUI[6]);
			updateTimes.setStartAck(updateDevTimes.getStartAck());
			updateTimes.setAirStartTemp(tempStart);
			updateTimes.setDeviceStartTime(startTime);
		}
		//结束
		if (updateDevTimes.getDeviceCloseTime()!= null){
			updateTimes.setCloseLimitValue(ByteUtil.decStrToHexString(tempClose)+closeUI[1] + closeUI[2]+closeUI[3]+closeUI[4]+"02"+closeUI[6]);
			updateTimes.setCloseAck(updateDevTimes.getCloseAck());
			updateTimes.setAirEndTemp(tempClose);
			updateTimes.setDeviceCloseTime(closeTime);
		}
		// 先删除
		if (!airDevice.getHomeId().equals("-1")){
			// For a timer that had both sides, a side whose task id is now null was cleared: a
			// delete for its old task id is published over MQTT at once, whatever the send mode,
			// and its key goes to cmdIdArrayList.
			if (updateTwoStartTaskId != null && updateTwoCloseTaskId != null) {
				cmdIdTimeInteger = new Integer(new Long(System.currentTimeMillis() / 1000 / 60).intValue());
				cmdId2 = 1;
				cmdIdArrayList.add("" + cmdIdTimeInteger + cmdId2);
				if (updateDevTimes.getStartTaskId() == null) {
					CommandHexSpliceUtils.command_Delete_Time(airDevice, updateTwoStartTaskId,
							cmdIdTimeInteger,
							cmdId2, (byte) 0, updateDevTimes.getUserId());
					delStartCommand = DeviceDataJsonUtils.getSendByteData();
					MqttUtils.publish(mqttClient, controlTheme, delStartCommand);
				}

				if (updateDevTimes.getCloseTaskId() == null) {
					CommandHexSpliceUtils.command_Delete_Time(airDevice, updateTwoCloseTaskId,
							cmdIdTimeInteger,
							cmdId2, (byte) 0, updateDevTimes.getUserId());
					delCloseCommand = DeviceDataJsonUtils.getSendByteData();
					MqttUtils.publish(mqttClient, controlTheme, delCloseCommand);
				}

			}
		}

		updateTimes.setWindyLevel(windySpeed);
		updateTimes.setWindyAutomaticDirection(autoWindyFlag);
		updateTimes.setWindyManualDirection(windDirection);

		// Keeps the task ids, including fresh ones that confirm assigned.
		if (updateDevTimes.getStartTaskId()!= null) {
			updateTimes.setStartTaskId(updateDevTimes.getStartTaskId());
		}
		if (updateDevTimes.getCloseTaskId()!= null) {
			updateTimes.setCloseTaskId(updateDevTimes.getCloseTaskId());
		}
		StringBuilder stringBuilder = new StringBuilder();
		// Week loop from the repeat label: "每天" gives "7", "工作日" gives "12345", and other labels
		// map each day name to its digit, e.g. "周一 周三 " gives "13". Its length is sent as the day
		// count.
		String[] resultCycle = tvRepeatCount.getText().toString().split(" ");
		Log.e(TAG, "星期: " + tvRepeatCount.getText().toString());
		if (tvRepeatCount.getText().toString().equals("每天")) {
			stringBuilder.append("7");
		} else if (tvRepeatCount.getText().toString().equals("工作日")) {
			stringBuilder.append("12345");
		} else {
			for (String s : resultCycle) {
				if (s.equals("周日")) {
					stringBuilder.append(0);
				} else if (s.equals("周一")) {
					stringBuilder.append(1);
				} else if (s.equals("周二")) {
					stringBuilder.append(2);
				} else if (s.equals("周三")) {
					stringBuilder.append(3);
				} else if (s.equals("周四")) {
					stringBuilder.append(4);
				} else if (s.equals("周五")) {
					stringBuilder.append(5);
				} else if (s.equals("周六")) {
					stringBuilder.append(6);
				}
			}
		}
		updateTimes.setWeekLoop(stringBuilder.toString());
		// The related-device row must exist for a non-local home, since its getcDevIndex is read
		// for each frame.
		RelaDevices relaDevTimes = relaDevicesDao.searchOneMDevicePurpose(airDevice.getDeviceId());
		if (!airDevice.getHomeId().equals("-1")){
			//发送命令
			if (updateTimes.getStartTaskId() != null) {
				// Per side: action, control item and shift value come from that side's mode, the
				// edit frame is built and captured, its key waits in cmdIdUpdateArrayList, and a
				// matching delete frame is prepared for the timeout. Both sides write into one
				// record, so with two sides the stored control item and shift value are the close
				// side's.
				String startModel=startUI[6];
				//浮动值
				String startShiftValue= DeviceUtils.getShiftValueByModel(startModel, relaDevTimes);
				updateTimes.setShiftValue(startShiftValue);
				updateTimes.setStartAck(DeviceUtils.getTaskActionByModel(startModel));
				updateTimes.setCtrlItem(DeviceUtils.getCtrlItemByModel(startModel));

				Log.e(TAG, "更新：开始任务执行动作: " + updateTimes.getStartAck());
				String timsStringStart = StringUtils.listToString(startList);
				// Minutes since the epoch, cast to int; with cmdId2 of 1 the key reads as that
				// number followed by "1".
				cmdIdTimeInteger = new Long(System.currentTimeMillis() / 1000 / 60).intValue();
				cmdId2 = 1;
				cmdIdUpdateArrayList.add("" + cmdIdTimeInteger + cmdId2);
				CommandHexSpliceUtils.command_Edit_Rel_Time(airDevice, updateTimes.getStartTaskId(),
						updateTimes, null, cmdIdTimeInteger, cmdId2, (byte) 0,
						relaDevTimes.getcDevIndex(), updateTimes.getAirStartTemp(), updateTimes.getStartAck(),
						Integer.toString(stringBuilder.length()), timsStringStart, userId);
				upStartCommand = DeviceDataJsonUtils.getSendByteData();
				deleteUnSuccessConmand(true, updateTimes);
			}
			if (updateTimes.getCloseTaskId() != null) {
				String closeModel=closeUI[6];
				//浮动值
				String closeShiftValue= DeviceUtils.getShiftValueByModel(closeModel, relaDevTimes);
				updateTimes.setShiftValue(closeShiftValue);
				updateTimes.setCloseAck(DeviceUtils.getTaskActionByModel(closeModel));
				updateTimes.setCtrlItem(DeviceUtils.getCtrlItemByModel(closeModel));
				Log.e(TAG, "更新：结束任务执行动作: " + updateTimes.getCloseAck());
				String timsStringClose = StringUtils.listToString(closeList);
				cmdIdTimeInteger = new Long(System.currentTimeMillis() / 1000 / 60).intValue();
				cmdId2 = 2;
				cmdIdUpdateArrayList.add("" + cmdIdTimeInteger + cmdId2);
				CommandHexSpliceUtils.command_Edit_Rel_Time(airDevice, updateTimes.getCloseTaskId(),
						updateTimes, null, cmdIdTimeInteger, cmdId2, (byte) 0,
						relaDevTimes.getcDevIndex(), updateTimes.getAirEndTemp(), updateTimes.getCloseAck(),
						Integer.toString(stringBuilder.length()), timsStringClose,userId);
				upCloseCommand = DeviceDataJsonUtils.getSendByteData();
				deleteUnSuccessConmand(false, updateTimes);
			}
		}

		return updateTimes;
	}

	/**
	 * 获取新增打包设备定时信息
	 *
	 * @return
	 */
	private DevTimes getPacketDevTimes() {
		// Builds the record from devTimes, which holds the dialog choices and the times and task
		// ids set in confirm.
		DevTimes addDevTimes = new DevTimes();
		addDevTimes.setDevNum(airDevice.getDeviceId());
		addDevTimes.setDeviceSId(airDevice.getDeviceSid());
		addDevTimes.setcycleFlag(cycleFlag + "");
		addDevTimes.setUserId(userId);
		if (infraredMatching != null) {
			addDevTimes.setMasterDevNum(infraredMatching.getPid_infraredDevice());
		}
		//数据类型,红外的传06
		addDevTimes.setType("06");
		String model = devTimes.getAirModel();
		String windDirection = devTimes.getWindyManualDirection();
		String autoWindyFlag = devTimes.getWindyAutomaticDirection();
		String windySpeed = devTimes.getWindyLevel();
		Log.e(TAG, "红外数据: " + model + "--" + windDirection + "--" + autoWindyFlag + "--" + windySpeed);
		//开始
		if(devTimes.getDeviceStartTime()!=null){
			// "关" is stored as "19", the lowest temperature on the wheel, and that number is what
			// the hex conversion below receives.
			if(tempStart.equals("关")){
				addDevTimes.setAirStartTemp("19");
			}else {
				addDevTimes.setAirStartTemp(tempStart);
			}
			addDevTimes.setStartAck(devTimes.getStartAck());
			addDevTimes.setDeviceStartTime(devTimes.getDeviceStartTime());
			addDevTimes.setStartTaskId(devTimes.getStartTaskId());
			String closeLimitValue=ByteUtil.decStrToHexString(addDevTimes.getAirStartTemp());
			Log.e(TAG,"16进制字符串"+closeLimitValue);
			// Same layout as in getUpdateDevTimes: the value in hex, slots 1 to 4, "02", then the
			// mode in slot 6.
			closeLimitValue=closeLimitValue+startUI[1] + startUI[2]+startUI[3]+startUI[4]+"02"+startUI[6];
			Log.e(TAG, "开始红外数据: " + closeLimitValue);
			addDevTimes.setLimitValue(closeLimitValue);
		}
		//结束
		if(devTimes.getDeviceCloseTime()!=null){
			if(tempClose.equals("关")){
				addDevTimes.setAirEndTemp("19");
			}else {
				addDevTimes.setAirEndTemp(tempClose);
			}
			addDevTimes.setCloseAck(devTimes.getCloseAck());
			addDevTimes.setDeviceCloseTime(closeTime);
			addDevTimes.setCloseTaskId(devTimes.getCloseTaskId());
			String closeLimitValue=ByteUtil.decStrToHexString(addDevTimes.getAirEndTemp());
			Log.e(TAG,"16进制字符串"+closeLimitValue);
			closeLimitValue=closeLimitValue+closeUI[1] + closeUI[2]+closeUI[3]+closeUI[4]+"02"+closeUI[6];
			Log.e(TAG, "结束红外数据: " + closeLimitValue);
			addDevTimes.setCloseLimitValue(closeLimitValue);
		}
		addDevTimes.setWindyLevel(windySpeed);
		addDevTimes.setWindyAutomaticDirection(autoWindyFlag);
		addDevTimes.setWindyManualDirection(windDirection);
		addDevTimes.setAirModel(model);
		// dayList is joined into the stored week loop; its length is sent with each frame as the
		// day count.
		String weekLoop = StringUtils.ListToString(dayList);
		Log.e(TAG, "添加到数据库的星期---" + dayList);
		addDevTimes.setWeekLoop(weekLoop);
		Log.e(TAG, "选择的时间个数: " + weekLoop.length() + "个 -- " + weekLoop);
		// Non-local homes also store the infrared index and build device frames for the selected
		// sides.
		if (!airDevice.getHomeId().equals("-1")){
			addDevTimes.setcDevIndex(redCode);
			RelaDevices relaDevTimes = relaDevicesDao.searchOneMDevicePurpose(airDevice.getDeviceId());
			// isSwitchStart starts out true, so a new timer sends a start frame unless its start
			// side was cleared.
			if (isSwitchStart) {
				String startModel=startUI[6];
				addDevTimes.setStartAck(DeviceUtils.getTaskActionByModel(startModel));
				String startCtrlItem;
				// For 停用 ("06") and 断电 ("07"), the control item comes from the stored air state's
				// mode, prefixed with "0" to get the two-digit form. With no stored state it takes
				// cool ("2"), the mode the air conditioner screen starts from.
				if (startModel.equals("06")||startModel.equals("07")){
					startCtrlItem=DeviceUtils.getCtrlItemByModel("0"+(deviceAirState != null ? deviceAirState.getAir_Mode() : "2"));
				}else {
					startCtrlItem=DeviceUtils.getCtrlItemByModel(startModel);
				}
				addDevTimes.setCtrlItem(startCtrlItem);
				//浮动值
				String startShiftValue= DeviceUtils.getShiftValueByModel(startModel, relaDevTimes);
				addDevTimes.setShiftValue(startShiftValue);
				Log.e(TAG, "开始用途码: " + startCtrlItem);
				Log.e(TAG, "开始浮动值: " + startShiftValue);
				String timsStringStart = StringUtils.listToString(startList);
				Log.e(TAG, "startTimeString数量: " + timsStringStart);
				Log.e(TAG, "开启TaskId: " + addDevTimes.getStartTaskId());
				// The frame's key stays in cmdIdUpdateArrayList until update sees a matching
				// acknowledgement.
				cmdIdTimeInteger = new Long(System.currentTimeMillis() / 1000 / 60).intValue();
				cmdId2 = 1;
				cmdIdUpdateArrayList.add("" + cmdIdTimeInteger + cmdId2);
				Log.e(TAG, "红外Index: " + addDevTimes.getcDevIndex());
				Log.e(TAG, "关联Index: " + relaDevTimes.getcDevIndex());
				Log.e(TAG, "开始任务执行动作: " + addDevTimes.getStartAck());
				Log.e(TAG, "开始任务设定值: " + addDevTimes.getAirStartTemp());
				CommandHexSpliceUtils.command_Edit_Rel_Time(airDevice, addDevTimes.getStartTaskId(),
						addDevTimes, null, cmdIdTimeInteger, cmdId2, (byte) 0,
						relaDevTimes.getcDevIndex(), addDevTimes.getAirStartTemp(),
						addDevTimes.getStartAck(),
						Integer.toString(weekLoop.length()), timsStringStart, userId);
				startCommand = DeviceDataJsonUtils.getSendByteData();
				deleteUnSuccessConmand(true, addDevTimes);
			}
			// Same steps for the close side, with cmdId2 set to 2.
			if (isSwitchClose) {
				String closeModel=closeUI[6];
				addDevTimes.setCloseAck(DeviceUtils.getTaskActionByModel(closeModel));
				String closeCtrlItem;
				if (closeModel.equals("06")||closeModel.equals("07")){
					closeCtrlItem=DeviceUtils.getCtrlItemByModel("0"+(deviceAirState != null ? deviceAirState.getAir_Mode() : "2"));
				}else {
					closeCtrlItem=DeviceUtils.getCtrlItemByModel(closeModel);
				}
				addDevTimes.setCtrlItem(closeCtrlItem);
				//浮动值
				String closeShiftValue= DeviceUtils.getShiftValueByModel(closeModel, relaDevTimes);
				addDevTimes.setShiftValue(closeShiftValue);
				Log.e(TAG, "结束用途码: " + closeCtrlItem);
				Log.e(TAG, "结束浮动值: " + closeShiftValue);
				String timesStringClose = StringUtils.listToString(closeList);
				Log.e(TAG, "timsStringClose数量: " + timesStringClose);
				Log.e(TAG, "关闭TaskId: " + addDevTimes.getCloseTaskId());
				Log.e(TAG, "结束任务执行动作: " + addDevTimes.getCloseAck());
				Log.e(TAG, "结束任务设定值: " + addDevTimes.getAirEndTemp());
				cmdIdTimeInteger = new Long(System.currentTimeMillis() / 1000 / 60).intValue();
				cmdId2 = 2;
				cmdIdUpdateArrayList.add("" + cmdIdTimeInteger + cmdId2);
				CommandHexSpliceUtils.command_Edit_Rel_Time(airDevice, addDevTimes.getCloseTaskId(), addDevTimes,
						null, cmdIdTimeInteger, cmdId2, (byte) 0, relaDevTimes.getcDevIndex(), addDevTimes.getAirEndTemp(),
						addDevTimes.getCloseAck(),
						Integer.toString(weekLoop.length()), timesStringClose, userId);
				closeCommand = DeviceDataJsonUtils.getSendByteData();
				deleteUnSuccessConmand(false, addDevTimes);
			}
		}

		return addDevTimes;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen without setting a result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void update(String theme, DevcieMessageBody body) {
		// Messages on receiveTheme with result code "0" or "4" and message type "0" remove the
		// matching key; messages on any other topic post DEVICE_OFFLINE, which only logs.
		if (!StringUtils.isEmptyOrNull(receiveTheme) && receiveTheme.equals(theme)) {
			String resultCode = body.getResultCode();
			if (resultCode != null && (resultCode.equals("0") || resultCode.equals("4"))) {
				String info = body.getMessageType();
				Log.i(TAG, "update设备回复：" + info);
				// The key is cmdID1 followed by cmdID2, the same layout used when the frames were
				// built.
				String cmdId = body.getCmdID1() + body.getCmdID2();
				if (info.equals("0") && cmdIdUpdateArrayList != null) {
					Log.i(TAG, "update接受回复成功：" + cmdIdUpdateArrayList.size());
					cmdIdUpdateArrayList.remove(cmdId);
				}
			}
		} else {
			handler.sendEmptyMessage(DEVICE_OFFLINE);
		}
	}

	private void setCycle(String cycle) {
		//设置星期的东西
		StringBuilder stringBuilder = new StringBuilder();
		List<Integer> cycleList = new ArrayList<>();
		// Each digit becomes a day name followed by a space, except Saturday: "135" gives "周一 周三
		// 周五 ", and "6" gives "周六".
		for (int i = 0; i < cycle.length(); i++) {
			cycleList.add(Integer.parseInt(cycle.substring(i, i + 1)));
		}
		for (int i = 0; i < cycleList.size(); i++) {
			if (cycleList.get(i) == 0) {
				stringBuilder.append("周日").append(" ");
			} else if (cycleList.get(i) == 1) {
				stringBuilder.append("周一").append(" ");
			} else if (cycleList.get(i) == 2) {
				stringBuilder.append("周二").append(" ");
			} else if (cycleList.get(i) == 3) {
				stringBuilder.append("周三").append(" ");
			} else if (cycleList.get(i) == 4) {
				stringBuilder.append("周四").append(" ");
			} else if (cycleList.get(i) == 5) {
				stringBuilder.append("周五").append(" ");
			} else if (cycleList.get(i) == 6) {
				stringBuilder.append("周六");
			}
		}
		Log.i(TAG, "周期: " + cycle);
		// "7", or all digits 0 to 6, show "每天"; exactly 1 to 5 without 0 and 6 show "工作日". Confirm
		// compares the label with these exact strings.
		if (cycle.contains("7")) {
			tvRepeatCount.setText("每天");
		} else if (cycle.contains("0") && cycle.contains("1") && cycle.contains("2") && cycle.contains("3") && cycle.contains("4")
				&& cycle.contains("5") && cycle.contains("6")) {
			tvRepeatCount.setText("每天");
		} else if (cycle.contains("1") && cycle.contains("2") && cycle.contains("3") && cycle.contains("4") && cycle.contains("5") &&
				!cycle.contains("0") && !cycle.contains("6")) {
			tvRepeatCount.setText("工作日");
		} else {
			tvRepeatCount.setText(stringBuilder);
		}
	}


	/**
	 * 添加Activity之间传值
	 */
	private void sendResultTimeDataFinishActivitys(DevTimes upTimes) {
		// Starts the server report on a pool thread and stores the record under "data"; the
		// handler's success case adds the "update" flag and returns this intent.
		if (isUpdate){
			reportUpdateToServer(upTimes);
		}else {
			reportAddToServer(upTimes);
		}
		intent = new Intent();
		intent.putExtra("data", upTimes);
	}

	/**
	 * 弹出popwindow,切换时间,
	 */
	public void showPopWindow(View v) {
		// The popup opens at the bottom of main_view and reports either a type or a map of custom
		// days.
		PopWindowViewExit popWindowExit = new PopWindowViewExit(this,onClickListener,cycleFlag,onDismissListener);
		//在底部显示
		popWindowExit.showAtLocation((View) findViewById(R.id.main_view),
				Gravity.BOTTOM, 0, 0);

		popWindowExit.setOnItemOnClickListener(new PopWindowListener() {
			@Override
			public void onFinish(int type) {
				// Type 1 is every day; type 4 is the custom entry and maps to cycleFlag 2; other
				// types keep their raw value.
				cycleFlag = type;
				switch (type) {
					case 1:
						tvRepeatCount.setText(R.string.timing_exiteveryone);
						cycleFlag = 1;
						break;
					case 4://自定义的事件
						tvRepeatCount.setText(R.string.timing_exitcustom);
						cycleFlag = 2;
						break;
					default:
						break;
				}
			}

			@Override
			public void onError(Exception e) {

			}
		});

		popWindowExit.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				backgroundAlpha(1f);
			}
		});

		popWindowExit.setOnCustomListener(new PopWindowCustomListener() {
			@Override
			public void onFinish(HashMap<Integer, Boolean> map) {
				// Counts the checked days to size the array, then fills it in a second pass. For
				// {1: true, 3: true, 5: false} the array is [1, 3], sorted, shown as "周一 周三 ", and
				// kept in customTimingCycle for switchWeek.
				int saveCount = 0;
				//循环遍历排序
				for (Map.Entry<Integer, Boolean> entry : map.entrySet()) {
					if (entry.getValue()) {
						saveCount++;
					}
				}
				int[] timing = new int[saveCount];
				int n = 0;
				//重新遍历map
				for (Iterator<Map.Entry<Integer, Boolean>> it = map.entrySet().iterator(); it.hasNext(); ) {
					m = it.next();
					//迭代器取出值
					if (m.getValue()) {
						timing[n] = m.getKey();
						n++;
					}
				}
				customTimingCycle = sortTiming(timing);
				StringBuilder stringBuilder=new StringBuilder();
				for (int i=0;i<customTimingCycle.length;i++){
					Log.e(TAG,"排序好的数组值------->"+customTimingCycle[i]);
					if (customTimingCycle[i]==0){
						stringBuilder.append("周日").append(" ");
					}else if (customTimingCycle[i]==1){
						stringBuilder.append("周一").append(" ");
					}else if (customTimingCycle[i]==2){
						stringBuilder.append("周二").append(" ");
					}else if (customTimingCycle[i]==3){
						stringBuilder.append("周三").append(" ");
					}else if (customTimingCycle[i]==4){
						stringBuilder.append("周四").append(" ");
					}else if (customTimingCycle[i]==5){
						stringBuilder.append("周五").append(" ");
					}else if (customTimingCycle[i]==6){
						stringBuilder.append("周六").append(" ");
					}
				}
				Log.e(TAG,"星期: "+stringBuilder);
				// No day chosen shows the every-day text; Monday to Friday shows "工作日", and all
				// seven show "每天".
				if (stringBuilder.toString().equals("")){
					tvRepeatCount.setText(getResources().getString(R.string.timing_exiteveryone));
				}else if (stringBuilder.toString().equals("周一 周二 周三 周四 周五 ")){
					tvRepeatCount.setText("工作日");
				}else if (stringBuilder.toString().equals("周日 周一 周二 周三 周四 周五 周六 ")){
					tvRepeatCount.setText("每天");
				}else {
					tvRepeatCount.setText(stringBuilder.toString());
				}

			}

		});

	}

	/**
	 * 空的点击监听
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

		}
	};

	/**
	 * 设置窗口透明度
	 * @param bgAlpha
	 */
	public void backgroundAlpha(float bgAlpha)
	{
		// Changes the alpha of the whole activity window: 0.5 while the popup is open, 1
		// afterwards.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = bgAlpha;
		getWindow().setAttributes(lp);
	}

	/**
	 * Built when the activity is constructed, so it runs messages on the main thread; the worker
	 * threads use it for every UI change.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case DEVICE_OFFLINE:
					Log.i(TAG, "设备已离线");
					break;
				// Final success after the local save: closes the dialog, returns the record with
				// the "update" flag and finishes.
				case DEVICE_TIMING_SUCCESS:
					if (addDialog != null) {
						addDialog.dismiss();
					}
					if (isUpdate) {
						intent.putExtra("update",true);
						setResult(RESUTL_CODE, intent);
						finish();
						ToastUtils.show("更新成功");
					} else {
						intent.putExtra("update",false);
						setResult(RESUTL_CODE,intent);
						finish();
						ToastUtils.show("添加成功");
					}
					break;
				case DEVICE_TIMING_FAILED:
					if (addDialog != null) {
						addDialog.dismiss();
					}
					ToastUtils.show("添加定时失败");
					finish();
					break;
				case TIMING_UPDATE_FAILED:
					if (addDialog != null) {
						addDialog.dismiss();
					}
					ToastUtils.show("更新定时失败");
					finish();
					break;
				case SERVER_EXCEPTION:
					ToastUtils.show("服务器异常");
					break;
				// A processed reply marks an outcome for the timeout, then reports and saves the
				// record, whose outcome comes back as a later message. Clearing isThreadRun ends
				// the read loop after its current read.
				case TIMING_COMMAND_SUCCESS:
					isReceiveInformation = true;
					isCommand = false;
					if (addDialog!=null){
						addDialog.dismiss();
					}
					if (isUpdate) {
						sendResultTimeDataFinishActivitys(updateDevTimes);
					} else {
						sendResultTimeDataFinishActivitys(devTimes);
					}

					isThreadRun = false;
					break;
				// A reply that does not parse ends the screen with a toast.
				case TIMING_COMMAND_FAILED:
					isReceiveInformation = true;
					if (addDialog.isShowing()){
						addDialog.dismiss();
					}
					ToastUtils.show("失败");
					isThreadRun = false;
					finish();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * After 5 s: if every key was acknowledged over MQTT the frames count as successful;
	 * otherwise, if no TCP reply was processed either, failure is posted and the prepared delete
	 * frames for the selected sides are published over MQTT. If neither holds, nothing happens
	 * here.
	 */
	private void syncThreadTimeout() {
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(5000);
					if (cmdIdUpdateArrayList.size() == 0 && handler != null) {
						handler.sendEmptyMessage(TIMING_COMMAND_SUCCESS);
						return;
					}
					if (!isReceiveInformation) {
						handler.sendEmptyMessage(TIMING_COMMAND_FAILED);
						if (cmdIdArrayList != null) {
							if (isSwitchStart){
								MqttUtils.publish(mqttClient,controlTheme, delStartCommand);
								Log.e(TAG, "添加超时指令发送------ start");
							}
							if (isSwitchClose){
								MqttUtils.publish(mqttClient,controlTheme, delCloseCommand);
								Log.e(TAG, "添加超时指令发送------ close");
							}

						}
					}

				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 删除超时定时
	 * @param isStart
	 * @param updateTimes
	 */
	private void deleteUnSuccessConmand(boolean isStart, DevTimes updateTimes) {
		// Builds a delete frame for the side's task id, always with cmdId2 1, captured immediately
		// like every other frame.
		cmdIdTimeInteger = new Integer(new Long(System.currentTimeMillis() / 1000 / 60).intValue());
		cmdId2 = 1;
		if (isStart){
			CommandHexSpliceUtils.command_Delete_Time(airDevice, updateTimes.getStartTaskId(), cmdIdTimeInteger,
					cmdId2, (byte) 0, updateTimes.getUserId());
			delStartCommand = DeviceDataJsonUtils.getSendByteData();
		}else {
			CommandHexSpliceUtils.command_Delete_Time(airDevice, updateTimes.getCloseTaskId(), cmdIdTimeInteger,
					cmdId2, (byte) 0, updateTimes.getUserId());
			delCloseCommand = DeviceDataJsonUtils.getSendByteData();
		}

	}

	/**
	 * 添加到服务器并返回结果
	 *
	 * @param devTimes
	 */
	private void reportAddToServer(final DevTimes devTimes) {
		// Posts the JSON to "timingDevice" on a pool thread. A null reply or a missing "type"
		// posts SERVER_EXCEPTION; type "82200" with a non-empty timingId stores the id and saves
		// locally; another type posts DEVICE_TIMING_FAILED. XML and IO errors are only printed.
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				if (!airDevice.getHomeId().equals("-1")){
					try {
						JSONObject addJson = new JSONObject();
						addJson.put("deviceId", devTimes.getDeviceSId());
						addJson.put("cycleFlag", devTimes.getcycleFlag());
						addJson.put("startLimitValue", devTimes.getLimitValue());
						addJson.put("endLimitValue", devTimes.getCloseLimitValue());
						addJson.put("startAction", devTimes.getStartAck());
						addJson.put("endAction", devTimes.getCloseAck());
						addJson.put("ctrlItem",devTimes.getCtrlItem());
						addJson.put("shiftValue",devTimes.getShiftValue());
						addJson.put("index", devTimes.getcDevIndex());
						addJson.put("startTime", devTimes.getDeviceStartTime());
						addJson.put("endTime", devTimes.getDeviceCloseTime());
						addJson.put("startTaskid", devTimes.getStartTaskId());
						addJson.put("endTaskid", devTimes.getCloseTaskId());
						addJson.put("customLoop", devTimes.getWeekLoop());
						addJson.put("userId", devTimes.getUserId());
						String backTimingReport = LoginNet.reportingDevServer(addJson, "timingDevice");
						//服务器异常
						if (backTimingReport == null) {
							handler.sendEmptyMessage(SERVER_EXCEPTION);
							return;
						}
						JSONObject jsonObject = new JSONObject(backTimingReport);
						if (jsonObject.has("type")) {
							if ("82200".equals(jsonObject.getString("type"))) {
								// A type "82200" reply without a "timingId" key posts nothing.
								if (jsonObject.has("timingId")) {
									String timingId = jsonObject.getString("timingId");
									if(!StringUtils.isEmpty(timingId)){
										devTimes.setTimingId(timingId);
										insertDataLocal(devTimes);
									}else {
										handler.sendEmptyMessage(DEVICE_TIMING_FAILED);
										Log.e(TAG, "2.添加服务器定时失败,没有timingId");
									}
								}
							} else {
								handler.sendEmptyMessage(DEVICE_TIMING_FAILED);
								Log.e(TAG, "1.添加服务器定时失败");
							}
						} else {
							Log.i(TAG, "服务器异常");
							handler.sendEmptyMessage(SERVER_EXCEPTION);
						}

					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(SERVER_EXCEPTION);
					} catch (XmlPullParserException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}else {
					// Local homes skip the server and save at once.
					insertDataLocal(devTimes);
				}


			}
		});
	}

	//编辑
	private void reportUpdateToServer(final DevTimes updateTimes) {
		// Posts to "redactTimingDevice"; type "82205" updates the local row, another type posts
		// TIMING_UPDATE_FAILED, a reply without "type" posts SERVER_EXCEPTION, and an empty reply
		// posts nothing. Local homes go straight to the database.
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					if (!airDevice.getHomeId().equals("-1")){
						JSONObject updateJson = new JSONObject();
						updateJson.put("timingId", updateTimes.getTimingId());
						updateJson.put("cycleFlag", updateTimes.getcycleFlag());
						updateJson.put("startLimitValue", updateTimes.getLimitValue());
						updateJson.put("endLimitValue", updateTimes.getCloseLimitValue());
						updateJson.put("startAction", updateTimes.getStartAck());
						updateJson.put("endAction", updateTimes.getCloseAck());
						updateJson.put("startTaskid", updateTimes.getStartTaskId());
						updateJson.put("endTaskid", updateTimes.getCloseTaskId());
						updateJson.put("ctrlItem",updateTimes.getCtrlItem());
						updateJson.put("shiftValue",updateTimes.getShiftValue());
						updateJson.put("index", updateTimes.getcDevIndex());
						updateJson.put("startTime", updateTimes.getDeviceStartTime());
						updateJson.put("endTime", updateTimes.getDeviceCloseTime());
						updateJson.put("customLoop", updateTimes.getWeekLoop());
						String backTimingReport = LoginNet.reportingDevServer(updateJson, "redactTimingDevice");
						if (!StringUtils.isEmpty(backTimingReport)){
							Log.d(TAG, "添加房间返回数据：" + backTimingReport);
							JSONObject jsonObject = new JSONObject(backTimingReport);
							if (jsonObject.has("type")) {
								if ("82205".equals(jsonObject.getString("type"))) {
									updateDataLocal(updateTimes);
								} else {
									handler.sendEmptyMessage(TIMING_UPDATE_FAILED);
									Log.e(TAG, "1.服务器更新失败");
								}
							} else {
								Log.i(TAG, "服务器异常");
								handler.sendEmptyMessage(SERVER_EXCEPTION);
							}
						}


					}else {
						updateDataLocal(updateTimes);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(SERVER_EXCEPTION);
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}


			}
		});
	}

	private void insertDataLocal(DevTimes addDevTime) {
		// Runs on the report thread and turns the DAO's boolean into a handler message.
		if (devTimeDao.insertDevTime(addDevTime)) {
			handler.sendEmptyMessage(DEVICE_TIMING_SUCCESS);
		}else {
			handler.sendEmptyMessage(DEVICE_TIMING_FAILED);
			Log.e(TAG, "3.添加本地定时失败");
		}
	}

	private void updateDataLocal(DevTimes updateTimes) {
		// Same for updates; a failed update posts TIMING_UPDATE_FAILED.
		if (devTimeDao.updateDevTime(updateTimes)) {
			handler.sendEmptyMessage(DEVICE_TIMING_SUCCESS);
		}else {
			handler.sendEmptyMessage(TIMING_UPDATE_FAILED);
			Log.e(TAG, "2.数据库更新失败");
		}
	}
	private void initStartAndCloseUI(String strStart,String strClose) {
		// Splits a stored limit value into seven two-character slots, e.g. "AABBCCDDEEFFGG" into
		// "AA" to "GG". Null values or values of four characters or fewer, such as "4", leave the
		// defaults; anything longer must reach 14 characters or substring throws.
		if (strStart!=null&&strStart.length()>4){
			String start0=strStart.substring(0,2);
			startUI[0]=start0;
			String start1=strStart.substring(2,4);
			startUI[1]=start1;
			String start2=strStart.substring(4,6);
			startUI[2]=start2;
			String start3=strStart.substring(6,8);
			startUI[3]=start3;
			String start4=strStart.substring(8,10);
			startUI[4]=start4;
			String start5=strStart.substring(10,12);
			startUI[5]=start5;
			String start6=strStart.substring(12,14);
			startUI[6]=start6;
		}
		if (strClose!=null&&strClose.length()>4){
			String close0=strClose.substring(0,2);
			closeUI[0]=close0;
			String close1=strClose.substring(2,4);
			closeUI[1]=close1;
			String close2=strClose.substring(4,6);
			closeUI[2]=close2;
			String close3=strClose.substring(6,8);
			closeUI[3]=close3;
			String close4=strClose.substring(8,10);
			closeUI[4]=close4;
			String close5=strClose.substring(10,12);
			closeUI[5]=close5;
			String close6=strClose.substring(12,14);
			closeUI[6]=close6;
		}
	}

	/**
	 * 根据模式选择是否切换温度选择器
	 * @param isShow
	 */
	private void switchTempByModel(boolean isShow){
		// INVISIBLE hides the wheel and its unit while keeping their space in the layout.
		ctpTemp.setVisibility(isShow?View.VISIBLE:View.INVISIBLE);
		tv_air_temp.setVisibility(isShow?View.VISIBLE:View.INVISIBLE);
	}

	/**
	 * 根据模式切换UI
	 * @param tempModel
	 */
	private void followModelChangeUI(String tempModel) {
		// Maps the mode code to an index into arrModel, then rebuilds the value wheel, sets its
		// visibility and updates the panel; unknown codes leave the index at -1 and change
		// nothing.
		if (!StringUtils.isEmptyOrNull(tempModel)) {
			int model = -1;
			switch (tempModel) {
				case "02"://制冷
					model = 0;
					break;
				case "03"://除湿
					model = 1;
					break;
				case "05"://制热
					model = 2;
					break;
				case "04"://恒温
					model = 3;
					break;
				case "06"://停用
					model = 4;
					break;
				case "07"://断电
					model = 5;
					break;
			}
			switch (model) {
				//制冷
				case 0:
					initTimePickrByTemp(true);
					switchTempByModel(true);
					iv_model_text.setText(arrModel[0]);
					iv_model_icon.setImageResource(arrModelImage[0]);
					break;
				//除湿
				case 1:
					initTimePickrByTemp(false);
					switchTempByModel(true);
					iv_model_text.setText(arrModel[1]);
					iv_model_icon.setImageResource(arrModelImage[1]);
					break;
				//制热
				case 2:
					initTimePickrByTemp(true);
					switchTempByModel(true);
					iv_model_text.setText(arrModel[2]);
					iv_model_icon.setImageResource(arrModelImage[2]);
					break;
				//恒温
				case 3:
					initTimePickrByTemp(true);
					switchTempByModel(true);
					iv_model_text.setText(arrModel[3]);
					iv_model_icon.setImageResource(arrModelImage[3]);
					break;
				//停用
				case 4:
					initTimePickrByTemp(true);
					switchTempByModel(false);
					iv_model_text.setText(arrModel[4]);
					iv_model_icon.setImageResource(arrModelImage[4]);
					break;
				//断电
				case 5:
					initTimePickrByTemp(true);
					switchTempByModel(false);
					iv_model_text.setText(arrModel[5]);
					iv_model_icon.setImageResource(arrModelImage[5]);
					break;
			}
		}
	}

	/**
	 * 根据风向切换UI
	 * @param windyDirection
	 */
	private void followWindyChangeUI(String windyDirection) {
		// "04" is auto and shows index 0; "01" to "03" show up, middle and down at indexes 1 to 3.
		// Unknown codes change nothing.
		if (!StringUtils.isEmptyOrNull(windyDirection)) {
			int direction = -1;
			switch (windyDirection) {
				case "01"://向上
					direction = 0;
					break;
				case "02"://向中
					direction = 1;
					break;
				case "03"://向下
					direction = 2;
					break;
				case "04"://自动
					direction = 3;
					break;
			}
			switch (direction) {
				//向上
				case 0:
					iv_direction_text.setText(arrDirection[1]);
					iv_direction_icon.setImageResource(arrDirectionImage[1]);
					break;
				//向中
				case 1:
					iv_direction_text.setText(arrDirection[2]);
					iv_direction_icon.setImageResource(arrDirectionImage[2]);
					break;
				//向下
				case 2:
					iv_direction_text.setText(arrDirection[3]);
					iv_direction_icon.setImageResource(arrDirectionImage[3]);
					break;
				//自动
				case 3:
					iv_direction_text.setText(arrDirection[0]);
					iv_direction_icon.setImageResource(arrDirectionImage[0]);
					break;
			}
		}
	}

	/**
	 * 根据风速切换UI
	 * @param windyLevel
	 */
	private void followWindyLvChangeUI(String windyLevel) {
		// "01" to "04" show auto, low, middle and high at indexes 0 to 3; unknown codes change
		// nothing.
		if (!StringUtils.isEmptyOrNull(windyLevel)) {
			int windyLv = -1;
			switch (windyLevel) {
				case "01"://自动
					windyLv = 0;
					break;
				case "02"://低级
					windyLv = 1;
					break;
				case "03"://中级
					windyLv = 2;
					break;
				case "04"://高级
					windyLv = 3;
					break;
			}
			switch (windyLv) {
				//自动
				case 0:
					iv_windy_text.setText(arrWindyLv[0]);
					iv_windy_icon.setImageResource(arrWindyImage[0]);
					break;
				//低
				case 1:
					iv_windy_text.setText(arrWindyLv[1]);
					iv_windy_icon.setImageResource(arrWindyImage[1]);
					break;
				//中
				case 2:
					iv_windy_text.setText(arrWindyLv[2]);
					iv_windy_icon.setImageResource(arrWindyImage[2]);
					break;
				//高
				case 3:
					iv_windy_text.setText(arrWindyLv[3]);
					iv_windy_icon.setImageResource(arrWindyImage[3]);
					break;
			}
		}
	}

	@Override
	protected void processLogic() {
	}

}
