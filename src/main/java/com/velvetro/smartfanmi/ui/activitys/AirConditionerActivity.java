/*
 * Runs the control screen for one air-conditioner socket. It loads the Device from the launching
 * Intent and reads its room, relation (RelaDevices) and infrared pairing (InfraredMatching)
 * through DAOs. It then shows relay power, task state, mode, fan speed, swing and set point.
 * Commands are built by CommandHexSpliceUtils and published over MQTT on "app/"+MAC topics.
 * Replies reach update() as an observer of the MQTT service and are posted to the Handler, so the
 * views change on the main thread. Two 3-second polls read power and temperature while the screen
 * is resumed. Server calls and 5-second reply waits run on a cached pool. A home id of "-1" marks
 * a virtual device, which is simulated locally.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvetro.smartfanmi.DeviceOperation.AirConditionerOperation;
import com.velvetro.smartfanmi.DeviceOperation.FloatValueSettingOperation;
import com.velvetro.smartfanmi.Esp8266.bean.ActivityManager;
import com.velvetro.smartfanmi.EventBusBean.EventAddHome;
import com.velvetro.smartfanmi.EventBusBean.EventLoadingServer;
import com.velvetro.smartfanmi.EventBusBean.EventOutTime;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.bean.CacheTable;
import com.velvetro.smartfanmi.bean.DevOrder;
import com.velvetro.smartfanmi.bean.DevTimes;
import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.DeviceAirState;
import com.velvetro.smartfanmi.bean.DevicePurpose;
import com.velvetro.smartfanmi.bean.FamiRoom;
import com.velvetro.smartfanmi.bean.InfraredControl;
import com.velvetro.smartfanmi.bean.InfraredMatching;
import com.velvetro.smartfanmi.bean.RedCodeBean;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.bean.RelevantParameter;
import com.velvetro.smartfanmi.db.CacheTableDao;
import com.velvetro.smartfanmi.db.DevOrderDao;
import com.velvetro.smartfanmi.db.DevTimeDao;
import com.velvetro.smartfanmi.db.DeviceAirStateDao;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.DevicePurposeDao;
import com.velvetro.smartfanmi.db.FamiHomDao;
import com.velvetro.smartfanmi.db.FamiRoomDao;
import com.velvetro.smartfanmi.db.InfraredMatchingDao;
import com.velvetro.smartfanmi.db.RelaDevicesDao;
import com.velvetro.smartfanmi.db.RelevantParameterDao;
import com.velvetro.smartfanmi.listener.IDeviceInfomationObserver;
import com.velvetro.smartfanmi.listener.OnAlterPorsDeviceListener;
import com.velvetro.smartfanmi.listener.OnChangerNetListener;
import com.velvetro.smartfanmi.listener.OnChengeDeviceTypeListener;
import com.velvetro.smartfanmi.listener.OnChengeNetGroupingListener;
import com.velvetro.smartfanmi.listener.OnCreateRelDeviceListener;
import com.velvetro.smartfanmi.listener.OnDeviceAbnormalSettingListener;
import com.velvetro.smartfanmi.listener.OnRemoveRelDeviceListener;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.net.InfraredNet;
import com.velvetro.smartfanmi.net.LoginNet;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.StaticConfig;
import com.velvetro.smartfanmi.utils.AirCompareMatchUtils;
import com.velvetro.smartfanmi.utils.ButtonUtils;
import com.velvetro.smartfanmi.utils.DeviceDataJsonUtils;
import com.velvetro.smartfanmi.utils.DeviceUtils;
import com.velvetro.smartfanmi.utils.JsonTools;
import com.velvetro.smartfanmi.utils.NetWorkUtils;
import com.velvetro.smartfanmi.utils.RadomNumberUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.TimeBucketUtil;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.widget.AirDeviceColorArcProgressBar;
import com.velvetro.smartfanmi.widget.DataInitDialog;
import com.velvetro.smartfanmi.widget.DeviceDialog;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import me.drakeet.materialdialog.MaterialDialog;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 空调操作页面
 */
public class AirConditionerActivity extends BaseActivity implements IDeviceInfomationObserver {
	/**
	 * Tag for most of the log lines here; a few calls pass literal tags such as "devlog" instead.
	 */
	private static final String TAG = AirConditionerActivity.class.getSimpleName();

	private TextView airTitleName;
	private ImageView back, setting;
	private LinearLayout modelSwitch;
	private TextView tv_model, tv_windy;
	private ImageView iv_model, iv_windy;
	private LinearLayout windySwitch, AirStateSwitch;
	private LinearLayout setTime, setOrder, history;
	private TextView roomName;
	private AirDeviceColorArcProgressBar progress;
	/**
	 * tv_temp shows either room temperature or humidity, depending on isTempAndHum when a
	 * DEVICE_GET_TEMP message arrives.
	 */
	private TextView tv_power, tv_temp;// 功率，温度
	private LinearLayout rl_bg_wall;

	private AppContext appContext;
	/**
	 * Obtained in getDataAgain from AppContext, keyed by the "uuId" preference. Most senders test
	 * isConnected() before publishing and only log when it is down.
	 */
	public MqttClient mqttClient;
	private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;
	private MaterialDialog revMaterialDialog;
	// 订单
	private ImageView iv_order_state;
	private TextView tv_device_order;// 文本显示的信息
	/**
	 * Relay (socket) state. Cases 0, 1 and UNLED_DEVICE set it, and it gates the arc, mode, fan
	 * and task controls, each of which shows "请开启电源！" while it is false.
	 */
	private boolean power_on;// 记录设备的开关状态

	// 闹钟
	private ImageView iv_time_state;
	private TextView tv_device_time;
	private TextView tv_open;// 关闭状态要改
	private TextView tvShowDeviceState;//只看设备的状态
	// 针对空调
	private TextView tv_UpOrDown;
	private ImageView iv_air_windy_img;
	private ImageView iv_air_power_state;
	/**
	 * Task state of the air conditioner, separate from the relay. It follows the device's enable
	 * flag, the task toggle and changeAirUiState, and the fan, swing and mode clicks refuse to
	 * send while it is false.
	 */
	private boolean air_power_on;
	private LinearLayout ll_air_state_open;
	private TextView tv_air_state_open;
	/**
	 * Mirrors the task label, either "开启" or "停用". The listeners compare against it before
	 * sending. findViewById seeds it from the layout text so it is non-null before the first state
	 * reply.
	 */
	private String arrStateTxt;
	private AlertDialog.Builder open_alertDialog;

	/**
	 * Holds the mode the next mode click will select, not the current one. For example, a stored
	 * mode of "2" gives 3 in onResume, so the next click stores mode "3" and moves the cursor on
	 * to 4.
	 */
	private int airModelUi;
	/**
	 * mark_Current_Power holds the wattage from the last UNLED_DEVICE reply. mark_Power copies it
	 * when the task is switched to "停用".
	 */
	private int mark_Power = 0;
	private int mark_Current_Power = 0;

	// 参数的传递
	private String roomId;
	private String userId;
	private Integer homeid;
	/**
	 * airDevice comes from the Intent. colDevice is the relation master that is polled for
	 * temperature. redDevice receives direct IR frames, and congRedDevice is the single emitter
	 * picked by checkInfraredDevice.
	 */
	private Device airDevice, colDevice, redDevice, congRedDevice;
	private FamiRoom famiRoom;
	/**
	 * Loaded with searchOneMDevicePurpose by the air device id. While it is null, the
	 * relation-edit senders, the timer and order entries and the floating-value dialog refuse to
	 * act.
	 */
	private RelaDevices relaDevices;// create这个关联信息的时候需要
	private DevicePurpose devicePurpose;
	private InfraredMatching matching;
	/**
	 * Decoded form of redCode, built by AirCompareMatchUtils.subRedCommandToObject. Each control
	 * mutates its fields (model, windy, temp, keyValue, onOff) and then re-encodes it, so it
	 * carries the last values sent.
	 */
	private RedCodeBean redCodeBean;

	private String infraredControlCode;

	/**
	 * True between onResume and onPause. The scheduled polls stay scheduled but return early while
	 * it is false.
	 */
	private boolean isON;

	/**
	 * Cached pool for server requests, the IR sync and the 5-second wait tasks. onDestroy shuts it
	 * down and sets it to null.
	 */
	private ExecutorService threadPool;
	// 接收设备状态，定时任务
	private ScheduledExecutorService scheduler;
	/**
	 * Created from the handler in getDataAgain. It is started together with messageDialog after IR
	 * and relation sends, and dismissDialog cancels it.
	 */
	private CountDownTimer countDownTimer;
	/**
	 * Loading dialog shown while a command waits for its reply. Replies and timeouts hide it
	 * through the handler cases.
	 */
	private Dialog messageDialog;
	private AirConditionerOperation airConditionerOperation;
	private FloatValueSettingOperation floatValueSettingOperation;

	/**
	 * The RelevantParameter whose fun code parses as hexadecimal 1, set by searchTempParameter. It
	 * is stored with each relation saved locally.
	 */
	private RelevantParameter relTempParameter;

	/**
	 * Topics of colDevice, built by splicingThemeCol. Temperature polls and direct IR frames are
	 * published on colpublishTheme.
	 */
	private String colpublishTheme;
	private String colsubscribeTheme;
	private String colsubscribeServerTheme;
	private String correlationSubsrcibeTheme;// 收集数据的时候使用

	/**
	 * Topics of the air device itself, built once in getDataAgain. update() matches subscribeTheme
	 * for relay, relation, task-sync and temperature replies.
	 */
	private String publishTheme;
	private String subscribeTheme;
	private String subscribeServerTheme;

	/**
	 * Topics of the IR device, built by splicingThemeRed. update() only handles control replies
	 * arriving on redsubscribeTheme.
	 */
	private String redpublishTheme;
	private String redsubscribeTheme;
	private String redsubscribeServerTheme;

	/**
	 * The matched IR code string. While it is null, most controls open the matching prompt for
	 * ChangeAirTypeAndRedcodeKeyActivity instead of sending, and onPause skips saving
	 * deviceAirState.
	 */
	String redCode;// 红外
	/**
	 * Short random command ids passed to sendColDeviceCommand when a relation request is sent to a
	 * colour device.
	 */
	private String cmdID_Type_red, cmdID_Type_Col;// 单个控制的时候使用

	/**
	 * Cases 0, 1, 4, 7, 9 and 20001 use bare numbers. Case 9 matches a named constant below (9
	 * waiting timeout). 83710 and 83711 come from the sync task. A new constant must not reuse any
	 * of these values.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Relay-off result. It updates the views, persists the closed state through deviceDao
			// and sets isReceiveDeviceMessage so a pending 5-second wait stays silent.
			// processLogic and the virtual close path post it.
			case 0:
				messageDialog.hide();
				power_on = false;
				tv_power.setText("功率:--W");
				tv_open.setText(R.string.heater_off);
				isReceiveDeviceMessage = true;
				airDevice.setOpenState(false);
				deviceDao.insertOrUpdate(airDevice);
				progress.setCurrentBtnState(false);
				updateSwicthOpenToClose();
				break;
			// Relay-on result, the mirror of case 0. It persists the open state and restores the
			// "on" background through updateSwicthCloseToOpen.
			case 1:
				messageDialog.hide();
				power_on = true;
				isReceiveDeviceMessage = true;
				airDevice.setOpenState(true);
				deviceDao.insertOrUpdate(airDevice);
				progress.setCurrentBtnState(true);
				tv_open.setText(R.string.heater_on);
				updateSwicthCloseToOpen();
				break;
			// bLedThread is set before closeProgressDialog. The timer and order entries and the
			// arc are then disabled until a later state reply.
			case DEVICE_OFFLINE:
				bLedThread = true;
				closeProgressDialog();
				setOrder.setEnabled(false);
				setTime.setEnabled(false);
				tvShowDeviceState.setText("已离线");
				progress.setEnabled(false);
				updateSwicthOpenToClose();
				showDeviceOfflineToast();
				break;
			// arg1 is temperature and arg2 humidity; zero is shown as "--". For example, arg1 26
			// with isTempAndHum true gives "室温:26℃", while in dehumidify mode arg2 is shown
			// instead.
			case DEVICE_GET_TEMP:
				if (isTempAndHum) {
					if (msg.arg1 != 0) {
						tv_temp.setText("室温:" + msg.arg1 + "℃");
					} else {
						tv_temp.setText("室温:--℃");
					}
				} else {
					if (msg.arg2 != 0) {
						tv_temp.setText("湿度:" + msg.arg2 + "%");
					} else {
						tv_temp.setText("湿度:--%");
					}
				}
				// Runs once per sync: case 83710 sets mark_First_Temp_In and the first reading
				// here clears it. A code whose first seven characters are all "0" does not refresh
				// deviceAirState.
				if (infraredControlCode != null && !infraredControlCode.substring(0, 7).equals("0000000")) {
					if (mark_First_Temp_In) {
						mark_First_Temp_In = false;
						deviceAirState = deviceAirStateDao.refreshAirStateForTempInfraredControlCode(infraredControlCode, deviceAirState);
					}
				}
				break;
			// Resets the background, order and timer labels to their idle look through
			// failedHeaterUI.
			case 4:
				failedHeaterUI();
				break;
			case NO_RED_MSG:// 失败
				ToastUtils.show("匹配红外失败，请从新学习");
				break;
			case 7:
				progress.setCurrentBtnState(true);
				break;
			// Posted by checkInfraredDevice with both devices in the Bundle. It reports the
			// pairing to the server on the pool and, separately, saves a local pairing at once on
			// the main thread.
			case RED_COL_DEVICE_SUCCESS:
				dismissDialog();
				if (congRedDevice == null) {
					ToastUtils.show("红外发射设备为空,无法关联");
					return;
				}
				// arg1 carries the relation index. It travels as a string in the JSON and in the
				// local record.
				String redindex = String.valueOf(msg.arg1);
				Bundle data = msg.getData();
				final Device Pid_infraredDevice = (Device) data.getSerializable("Pid_infraredDevice");
				final Device Pid_executeDevice = (Device) data.getSerializable("Pid_executeDevice");
				threadPool.execute(new Runnable() {
					@Override
					public void run() {
						String uniqueCode = RadomNumberUtils.generateShortUuid();
						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("uniqueCode", uniqueCode);
							jsonObject.put("infraredDevice", Pid_infraredDevice.getDeviceSid());
							jsonObject.put("executeDevice", Pid_executeDevice.getDeviceSid());
							jsonObject.put("index", redindex);
							jsonObject.put("userId", userId);
							String result = InfraredNet.AddInfrared(jsonObject);
							JSONObject object = new JSONObject(result);
							if (object.has("type")) {
								Integer type = JsonTools.getInt(object, "type");
								// 83700 is the only server type handled as success here, and only
								// then is the pairing stored with its unique code and index. Any
								// other type just shows a failure toast.
								if (type == 83700) {
									boolean resulst = saveRelaRedDevices(Pid_infraredDevice.getDeviceSid(), Pid_executeDevice, uniqueCode, redindex);
									if (resulst) {
										ToastUtils.show("本地数据成功");
									} else {
										ToastUtils.show("本地数据失败");
									}
								} else {
									ToastUtils.show("上报服务器失败");
								}
							}
						} catch (JSONException | XmlPullParserException | IOException e) {
							e.printStackTrace();
						}
					}
				});
				// This save does not wait for the server. It stores only the two device ids, and
				// the pool task above may later store a record with the unique code as well.
				if (Pid_infraredDevice != null && Pid_executeDevice != null) {
					InfraredMatching bean = new InfraredMatching();
					bean.setPid_infraredDevice(Pid_infraredDevice.getDeviceId());
					bean.setPid_executeDevice(Pid_executeDevice.getDeviceId());
					boolean result = infraredMatchingDao.insertOnceInfraredMathcing(bean);
					if (result) {
						ToastUtils.show("保存红外关联成功");
					} else {
						ToastUtils.show("保存红外关联失败");
					}
				} else {
					ToastUtils.show("保存红外关联失败");
				}
				break;
			case 9:
				dismissDialog();
				ToastUtils.show("设备已经存在关联");
				break;
			case REDSEND_WAIT_OVERTIME5:
				dismissDialog();
				ToastUtils.show("5秒过后，设备没有收到红外指令，请重试");
				break;
			// 联网界面显示的关联成功与失败
			case RELEVE_SUCCESS_OK:
				RelationSuccessResetAgain();
				Bundle data2 = msg.getData();
				String redColResult = data2.getString("redColResult");
				ToastUtils.show(redColResult + "关联成功");
				break;
			// 设备状态同步回复
			case UNLED_DEVICE:
				bLedThread = true;
				closeProgressDialog();
				int lightSwitch = msg.arg1;
				Bundle bundle = msg.getData();
				DevcieMessageBody messageBody = (DevcieMessageBody)bundle.get("deviceMessage");
				airDevice.setDeviceNetworkType(1);
				// Relay state 0 takes the off branch. Any other value counts as on and shows arg2
				// as the power, for example 850 gives "功率:850W".
				if (lightSwitch == 0) {
					power_on = false;
					updateSwicthOpenToClose();
					tv_air_state_open.setTextColor(getResources().getColor(R.color.text_gray2));
					progress.setCurrentBtnState(false);
					airDevice.setOpenState(false);
					tv_open.setText(R.string.heater_off);
					tv_power.setText("功率:");
					tv_power.append("--W");
				} else {
					// Counts on-replies only after a task toggle has set mark_Boolean_Count. That
					// toggle also resets the count to 0.
					if (mark_Boolean_Count) {
						mark_OnOff_Count += 1;
					}
					mark_Current_Power = msg.arg2;
					tv_power.setText("功率:");
					tv_power.append(msg.arg2+ "W");
					updateSwicthCloseToOpen();
					airDevice.setOpenState(true);
					tv_open.setText(R.string.heater_on);
					power_on = true;
					air_power_on = true;
				}
				String enableFlag = messageBody.getEnable_Flag();
				// Integer.parseInt throws on a missing or non-numeric enable flag, so a malformed
				// reply ends this case before any task state is shown.
				int int_enableFlag = Integer.parseInt(enableFlag);
				theDeviceHasBeenManuallyReset(int_enableFlag, airDevice, AirConditionerActivity.this);
				
				// Task state is shown only once IR data has been decoded into redCodeBean; until
				// then only the relay part of the reply is applied.
				if (redCodeBean != null) {
					//1.获取任务状态
					String taskValue = messageBody.getRed_Enable_Flag();
					showTaskStateByValue(messageBody.getEnable_Flag(), taskValue);
					
					String useCode = messageBody.getUseCode();
					mark_First_Power_In = false;

					// Keeps the in-memory relation's open flag in step with the device. The
					// relation is not written to the database here.
					if (relaDevices != null && relaDevices.isOpen() != int_enableFlag) {
						relaDevices.setIsOpen(int_enableFlag);
					}
					// Any non-zero enable flag counts as task on. The arc is then enabled and the
					// label set to "开启"; a zero flag greys the labels and locks the arc.
					if (int_enableFlag != 0) {
						air_power_on = true;
						setTextColorWhite();
						tv_air_state_open.setText("开启");
						arrStateTxt = "开启";
						deviceAirState.setAir_state("开启");
						progress.setSeekEnable(true);
					} else {
						air_power_on = false;
						setTextColorGray();
						tv_air_state_open.setText("停用");
						arrStateTxt = "停用";
						deviceAirState.setAir_state("停用");
						progress.setSeekEnable(false);
					}
					// The use code sets the stored mode: "8001" gives "5", "8002" gives "2",
					// "8008" gives "3" and "8003" gives "4". Other codes leave the mode unchanged,
					// and Limit_Value becomes the stored set point.
					if (!StringUtils.isEmptyOrNull(useCode)) {
						String air_Temp = messageBody.getLimit_Value();
						deviceAirState.setAir_Temp(air_Temp);
						Log.i("devlog", "用途码：" + useCode);
						switch (useCode) {
						case "8001":
							deviceAirState.setAir_Mode("5");
							break;
						case "8002":
							deviceAirState.setAir_Mode("2");
							break;
						case "8008":
							deviceAirState.setAir_Mode("3");
							break;
						case "8003":
							deviceAirState.setAir_Mode("4");
							break;
						}
					}
					changeAirUiState();
				}
				break;
			// Posted by update() for a type "7" reply whose command id matches sendCmdIdTime. An
			// index of "0" means the reply carried none, and nothing is reported.
			case RELEVE_SUCCESS:
				dismissDialog();
				if (colDevice == null) {
					ToastUtils.showLong("没有温控设备，无法关联");
					return;
				}
				String index =String.valueOf(msg.arg1);
				// The purpose is looked up by name. Its use code is sent as assParameter, with
				// assName "0", controlParameter "31" and controlState "0".
				DevicePurpose purpose = devicePurposeDao.searchDevicePurposeName(airDevice.getDevicePurpose());
				if (!index.equals("0")) {
					String assMasterId = colDevice.getDeviceSid();
					String assPerformId = airDevice.getDeviceSid();
					String assParameter = purpose.getuseCode();
					String assName = "0";
					String controlParameter = "31";
					String controlState = "0";
					// 服务与两台设备进行关联
					PidModel_6_Rel_Col_DeviceNet(userId, assMasterId, assPerformId, assParameter, assName, controlParameter, controlState,
							index);
				} else {
					ToastUtils.show("没有收到设备回复的index");
				}
				break;
			case RELEVE_FAILD:
				dismissDialog();
				ToastUtils.show("关联失败");
				break;
			case INFORMATION_WAIT_OVERTIME5:
				dismissDialog();
				ToastUtils.show("5秒过后没，获取信息超时，关联失败");
				break;
			// Posted by onServerReply after a server load. It re-reads the relation and, when one
			// exists, its master device.
			case RELEVE_SUMBIT_SERVER:
				relaDevices = relaDevicesDao.searchOneMDevicePurpose(airDevice.getDeviceId());
				if (relaDevices != null) {
					colDevice = deviceDao.searchDevice(relaDevices.getMDevicesId());
				}
				break;
			// Posted by update() for a control reply with result 0 on any of the three topics; it
			// only closes the wait dialog.
			case 20001:
				dismissDialog();
				break;
			// Posted at the end of loadViewLayout when no IR pairing is stored. It reports an IR
			// relation with index "0", but only when colDevice is already known.
			case ADD_REDDATE:
				if (colDevice != null) {
					PidModel_6_Rel_Red_DeviceNet(userId, colDevice.getDeviceSid(), airDevice.getDeviceSid(), "0");
				}
				break;
			// Posted by getPower. It shows arg2 as watts while power_on is true and "--W"
			// otherwise.
			case DEVICE_GET_POWER:
				if(power_on){
					tv_power.setText("功率:");
					tv_power.append(msg.arg2+ "W");
				}else{
					tv_power.setText("功率:");
					tv_power.append( "--W");
				}
				
				break;
			// 同步服务器的红外数据
			case 83710:
				Bundle syncData = msg.getData();
				Device executeDevice = deviceDao.searchHomeToDeviceSid(syncData.getString("executeDevice"));
				Device infraredDevice = deviceDao.searchHomeToDeviceSid(syncData.getString("infraredDevice"));
				String syncUniqueCode = syncData.getString("uniqueCode");
				String infraredCode = syncData.getString("infraredCode");
				String relIndex = syncData.getString("index");
				String matchIndex = syncData.getString("matchIndex");
				if (executeDevice != null && infraredDevice != null) {
					// The infrared device serves as both temperature source and IR emitter, so the
					// colour and IR topics are rebuilt from the same device.
					colDevice = infraredDevice;
					redDevice = infraredDevice;
					if (!StringUtils.isEmpty(colDevice.getmMacId())) {
						splicingThemeCol(colDevice.getmMacId());
					}
					if (redDevice != null) {
						splicingThemeRed(redDevice.getmMacId());
						// With a match index, both first-in flags are set and a collect request
						// carrying that index is sent to the IR device. Byte.valueOf throws when
						// the index is not a number from -128 to 127.
						if (matchIndex != null) {
							mark_First_Power_In = true;
							mark_First_Temp_In = true;
							Integer reqTime = (int) (System.currentTimeMillis() / 1000 / 60);
							Short cmdID = Short.valueOf(String.valueOf(1));
							Byte matchIndex_byte = Byte.valueOf(matchIndex);
							CommandHexSpliceUtils.command_GetCollect(mqttClient, redpublishTheme, redDevice, userId, reqTime, cmdID, (byte) 0, homeid,
									matchIndex_byte.byteValue());
						}
					}
					// With a local pairing, three cases follow. The same IR code keeps the record
					// and updates its match index. A different code replaces the record with the
					// server's data. No code compares unique codes instead.
					InfraredMatching onecInfraredMathcing = infraredMatchingDao.getOnecInfraredMathcing(airDevice.getDeviceId());
					if (onecInfraredMathcing != null) {
						String f_uniqueCode = onecInfraredMathcing.getF_uniqueCode();
						String f_infraredCode = onecInfraredMathcing.getF_infraredCode();
						if (syncUniqueCode != null) {
							if (infraredCode != null) {
								if (infraredCode.equals(f_infraredCode)) {
									redCode = infraredCode;
									onecInfraredMathcing.setIr_index(matchIndex);
									infraredMatchingDao.insertOnceInfraredMathcing(onecInfraredMathcing);
									ToastUtils.show("红外编码数据同步成功");
								} else {
									matching = new InfraredMatching();
									splicingThemeRed(executeDevice.getmMacId());
									matching.setPid_infraredDevice(infraredDevice.getDeviceId());
									matching.setPid_executeDevice(executeDevice.getDeviceId());
									matching.setF_brand(syncData.getString("brand"));
									matching.setF_byName(syncData.getString("byName"));
									matching.setF_infraredCode(infraredCode);
									matching.setDevType("6");
									matching.setIr_index(syncData.getString("matchIndex"));
									matching.setRelindex(syncData.getString("index"));
									matching.setF_uniqueCode(syncData.getString("uniqueCode"));
									infraredMatchingDao.insertOnceInfraredMathcing(matching);
									redCode = matching.getF_infraredCode();
									redCodeBean = AirCompareMatchUtils.subRedCommandToObject(infraredCode, matching.getF_uniqueCode());
									redCodeBean.setIr_index(matching.getIr_index());
									ToastUtils.show("红外编码数据同步成功...");
								}
								// When the air device has no relation yet, a fresh command id is
								// drawn and a relation request goes to the colour device.
								if (relaDevicesDao.searchOneMDevicePurpose(airDevice.getDeviceId()) == null) {
									cmdID_Type_red = RadomNumberUtils.generateShortUuidCommandId();
									sendColDeviceCommand(airDevice, colDevice, cmdID_Type_red);
								}
							} else if (syncUniqueCode.equals(f_uniqueCode)) {
								ToastUtils.show("红外设备同步成功，请您匹配红外编码");
							} else {
								// A different unique code repoints the local record at the
								// server's IR device, relation index and match index, keeping its
								// other fields.
								onecInfraredMathcing.setPid_infraredDevice(infraredDevice.getDeviceId());
								onecInfraredMathcing.setRelindex(relIndex);
								onecInfraredMathcing.setIr_index(matchIndex);
								infraredMatchingDao.insertOnceInfraredMathcing(onecInfraredMathcing);
							}
						} else if (onecInfraredMathcing.getPid_infraredDevice().equals(infraredDevice.getDeviceId())) {
							ToastUtils.show("数据同步成功");
						}
						// For real devices, redCodeBean is rebuilt from redCode with the local
						// unique code. redCode may still hold an earlier value when this sync
						// brought none.
						String localUniqueCode = onecInfraredMathcing.getF_uniqueCode();
						if (redCode != null && !airDevice.getHomeId().equals("-1")) {
							redCodeBean = AirCompareMatchUtils.subRedCommandToObject(redCode, localUniqueCode);
							redCodeBean.setIr_index(matchIndex);
						}
					} else {
						// No local pairing exists: the server's pairing is saved through
						// airConditionerOperation and then read back into matching.
						relaDevices = relaDevicesDao.searchOneMDevicePurpose(airDevice.getDeviceId());
						if (syncUniqueCode != null) {
							airConditionerOperation.saveRelaRedDevices(AirConditionerActivity.this, infraredDevice, executeDevice, syncUniqueCode,
									infraredCode, matchIndex);
							matching = infraredMatchingDao.getOnecInfraredMathcing(executeDevice.getDeviceId());
						}
						redCode = infraredCode;
						// An empty code leaves redCodeBean as it was and asks the user to match
						// the IR code.
						if (StringUtils.isEmptyOrNull(infraredCode)) {
							ToastUtils.show("请匹配空调红外控制码");
						} else {
							redCodeBean = AirCompareMatchUtils.subRedCommandToObject(infraredCode, syncData.getString("uniqueCode"));
							redCodeBean.setIr_index(matchIndex);
						}
					}
				}
				break;
			case 83711:
				ToastUtils.show("同步红外数据失败！请从新匹配红外数据");
				break;
			}
		}
	};

	/**
	 * 当前的代码和数据库的代码，是否一致
	 */
	private  boolean mark_First_Power_In;
	/**
	 * Set in case 83710 when a match index arrives, and cleared by the first temperature message
	 * that refreshes the air state.
	 */
	private boolean mark_First_Temp_In;
	private InfraredControl infraredControl;
	/**
	 * Persisted view state, all as strings: mode "2" to "5", wind direction "0" to "3", fan level
	 * "1" to "4", set point and task label. onResume loads or creates it, and onPause saves it
	 * only when redCode is known.
	 */
	private DeviceAirState deviceAirState;
	private DeviceAirStateDao deviceAirStateDao;
	private InfraredMatchingDao infraredMatchingDao;
	/**
	 * While true, UNLED_DEVICE on-replies increment mark_OnOff_Count. Both are set by the task
	 * toggle.
	 */
	private boolean mark_Boolean_Count = false;
	private int mark_OnOff_Count;
	private FamiHomDao famiHomDao;
	private FamiRoomDao famiRoomDao;
	private DevOrderDao devOrderDao;
	private DevTimeDao devTimeDao;
	private DevicePurposeDao devicePurposeDao;
	private DeviceDao deviceDao;
	private RelaDevicesDao relaDevicesDao;
	SystemBarTintManager tintManager;
	private boolean isTempAndHum = true;// true代表温度，false代表湿度
	/**
	 * Indexed by mode in changeAirUiState: "2" uses 0, "3" uses 1, "4" uses 3 and "5" uses 2.
	 */
	private int[] arrModelImage = new int[] { R.drawable.ic_kt_zl, R.drawable.ic_kt_cs, R.drawable.ic_kt_zr, R.drawable.ic_kt_constant_temp };
	private String[] arrWindyLv = new String[] { "自动", "低级", "中级", "高级" };
	/**
	 * Fan level "1" to "4" selects index 0 to 3. arrWindImage below does the same for wind
	 * direction "0" to "3".
	 */
	private int[] arrWindyImage = new int[] { R.drawable.ic_kt_fs_a, R.drawable.ic_kt_fs_2, R.drawable.ic_kt_fs_3, R.drawable.ic_kt_fs_4 };// 风速
	private int[] arrWindImage = new int[] { R.drawable.ic_kt_fs_a, R.drawable.ic_kt_fx_s, R.drawable.ic_kt_fx_a, R.drawable.ic_kt_fx_x };// 风向
	/**
	 * Minutes since the epoch followed by the command id, for example 28000000 and 1 give
	 * "280000001". update() compares type "7" replies against CmdID1+CmdID2 to accept only this
	 * screen's relation reply.
	 */
	private String sendCmdIdTime;
	private static final int SUCCESS_RED_MSG = 6;
	/**
	 * 13 and 14 are posted after 5 seconds by countdownThree and waitThreadRedCode. All these
	 * constants share the handler's switch with its literal cases, so no two may be equal.
	 */
	private static final int INFORMATION_WAIT_OVERTIME5 = 13;// 等待5秒过后，获取信息为空，超时关联失败
	private static final int REDSEND_WAIT_OVERTIME5 = 14;// 等待5秒过后设备没有红外匹配
	private static final int RED_COL_DEVICE_SUCCESS = 8;// 保存红外关联
	private static final int RELEVE_SUMBIT_SERVER = 20;// 刷新关联的信息
	private static final int VIR_COL_DEVICE_SUCCESS = 7;
	private static final int DEVICE_MESSAGE_OK = 10;
	private static final int ADD_REDDATE = 17;
	private static final int DEVICE_OFFLINE = 2;
	private static final int DEVICE_GET_TEMP = 3;
	private static final int NO_RED_MSG = 5;
	private static final int NO_COL_DEVICE = 4;

	private static final int INFORMATION_WAIT_OVERTIME = 9;
	private static final int RELEVE_SUCCESS = 11;// 设备回复关联成功，携带index
	private static final int RELEVE_FAILD = 12;// 关联失败

	private static final int RELEVE_SUCCESS_OK = 15;// 关联成功
	private static final int UNLED_DEVICE = 16;// 设备状态同步
	/**
	 * Cleared before a wait starts and set by replies and by dismissDialog. The wait tasks read it
	 * after sleeping, so any reply, for any command, stops a pending timeout.
	 */
	private boolean isReceiveDeviceMessage = false;
	// The IR sync's result for the next loadViewLayout run; null until the sync has finished.
	private Boolean syncResult;
	// 上阵关联刷新页面时使用
	public static final String UPDATE_REL_DATA = "关联刷新";
	private static final int DEVICE_GET_POWER = 18;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_air_conditioner);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		// getDataAgain has to come first because it loads airDevice, the DAOs, the dialog, the
		// timer and the topics. findViewById, setListener and processLogic then read the views and
		// fields it prepared.
		getDataAgain();
		findViewById();
		setListener();
		processLogic();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Relies on famiRoom and airDevice loaded by getDataAgain.
		String roomName = famiRoom.getRoomName();
		this.roomName.setText(roomName);
		airTitleName.setText(airDevice.getDeviceName());
		// Registers as observer on each start; onDestroy unregisters. When the service is not
		// cached yet, it is fetched from AppContext, and if that also fails, update() receives
		// nothing.
		if (mqttReceiveDeviceInformationService != null && appContext != null) {
			mqttReceiveDeviceInformationService.addOberver(this);
		} else {
			if (appContext != null) {
				mqttReceiveDeviceInformationService = appContext.getMqttReceiveDeviceInformationService();
				if (mqttReceiveDeviceInformationService != null) {
					mqttReceiveDeviceInformationService.addOberver(this);
				}
			}
		}
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		// For a real device this first call only starts the IR sync and returns. The sync reruns
		// it on the UI thread later, after deviceAirState below has been loaded.
		loadViewLayout();
		isON = true;
		deviceAirState = deviceAirStateDao.searchOnec(airDevice.getDeviceId());
		// With no stored state, it defaults to mode "2", direction "0", fan level "1", 25 degrees
		// and task "停用".
		if (deviceAirState == null) {
			deviceAirState = new DeviceAirState();
			deviceAirState.setDeviceId(airDevice.getDeviceId());
			deviceAirState.setAir_WindDirection("0");
			deviceAirState.setAir_Mode("2");
			deviceAirState.setAir_WindyLv("1");
			deviceAirState.setAir_Temp("25");
			deviceAirState.setAir_state("停用");
			airModelUi = 3;
		} else {
			// parseInt throws on a non-numeric stored mode. Modes other than 2 to 5 keep their own
			// number as the next-mode cursor.
			int mode = Integer.parseInt(deviceAirState.getAir_Mode());
			airModelUi = mode;
			switch (mode) {
			case 2:// 制冷
				airModelUi = 3;
				break;
			case 3:// 除湿
				airModelUi = 4;
				// Dehumidify switches the temperature line to humidity before the first poll
				// arrives.
				isTempAndHum = false;
				break;
			case 4:// 恒温
				airModelUi = 5;
				break;
			case 5:// 制热
				airModelUi = 2;
				break;
			}
		}
		// getPower and getTemp add their fixed-rate tasks on each resume.
		searchDeviceTimeState();
		getPower();
		getTemp();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops the polls from sending. deviceAirState is saved only when an IR code is known; the
		// device row is always updated.
		isON = false;
		if (redCode != null) {
			if(deviceAirState!=null){
				deviceAirStateDao.insertOrUpdate(deviceAirState);
			}
		}
		deviceDao.update(airDevice);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Executors are shut down and handler is set to null. The sync callback and the wait tasks
		// check handler for null before posting, so a closed screen goes no further.
		if (scheduler != null) {
			scheduler.shutdown();
			scheduler = null;
		}
		if (threadPool != null) {
			threadPool.shutdown();
			threadPool = null;
		}
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}
		if (messageDialog != null) {
			messageDialog.dismiss();
		}
		if (mqttReceiveDeviceInformationService != null) {
			mqttReceiveDeviceInformationService.deleteOberver(this);
			mqttReceiveDeviceInformationService = null;
		}
		// Announces through EventBus that this page has closed, using the "CURRENT_PAGE" tag.
		EventBus.getDefault().post(new EventAddHome(null, null, null, "CURRENT_PAGE"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 作用：相当于loadData init_view
	 */
	@Override
	protected void loadViewLayout() {
		// relTempParameter has to be loaded first because the local relation saves below read it.
		searchTempParameter();
		boolean ifSuccess = true;
		// Virtual devices skip the server sync. For real ones, the sync runs off the UI thread and
		// this method runs again with its result in syncResult. Automatic association stops here
		// if the server already holds IR data, which then arrives through message 83710.
		if (!airDevice.getHomeId().equals("-1")) {
			if (syncResult == null) {
				syncInfrareda(userId, airDevice.getDeviceSid());
				return;
			}
			ifSuccess = syncResult;
			syncResult = null;
		}
		// pidModel "6" devices serve as their own colour device. Virtual ones save the relation
		// and an IR pairing locally with index "0". Real ones report the relation
		// (controlParameter "25") and the IR relation to the server.
		if (ifSuccess) {
			String pidModel = airDevice.getPidModel();
			if (pidModel.equals("6")) {
				DevicePurpose purposeName = devicePurposeDao.searchDevicePurposeName(airDevice.getDevicePurpose());
				colDevice = airDevice;
				if (colDevice.getHomeId().equals("-1")) {// 相当于虚拟的
					// 相当于关联操作，在这里需要存入红外数据
					String uniqueCode = RadomNumberUtils.generateShortUuid();
					saveRelaDevices(userId, airDevice, airDevice, relTempParameter, 0, "25");
					saveRelaRedDevices(airDevice.getDeviceId(), airDevice, uniqueCode, "0");
					ToastUtils.show("关联成功");
				} else {
					if (colDevice != null && airDevice != null) {
						// 关联红外
						PidModel_6_Rel_Col_DeviceNet(userId, colDevice.getDeviceSid(), airDevice.getDeviceSid(), purposeName.getuseCode(), "0", "25", "0", "0");
						PidModel_6_Rel_Red_DeviceNet(userId, colDevice.getDeviceSid(), airDevice.getDeviceSid(), "0");
					}
				}
			} else if (pidModel.equals("1") || pidModel.equals("2") || pidModel.equals("4")) {
				int useCode_Col = Integer.parseInt("023F", 16);
				int useCode_Red = Integer.parseInt("0003", 16);
				int useCode_Air = Integer.parseInt("0200", 16);
				colAndRedRoomDevices = new ArrayList<Device>();
				List<Device> devices_col = deviceDao.searchRoomIdAndTypeIdToDevicesData(roomId, "8");
				List<Device> devices_heart = deviceDao.searchRoomIdAndTypeIdToDevicesData(roomId, "28");
				if (devices_col != null && devices_col.size() != 0) {
					colAndRedRoomDevices.addAll(devices_col);
				}
				if (devices_heart != null && devices_heart.size() != 0) {
					colAndRedRoomDevices.addAll(devices_heart);
				}
				// No candidate device: a real device still requests a task sync with index "0"
				// before the toast, and the method returns without reloading the relation.
				if (devices_col == null && colAndRedRoomDevices.size() == 0) {
					if (!airDevice.getHomeId().equals("-1")) {
						pushUnLedDevice("0");
					}
					ToastUtils.show("当前房间没有红外设备，请添加");
					return;
				} else if (colAndRedRoomDevices.size() == 1) {// 房间一
					if (airDevice.getHomeId().equals("-1")) {
						ToastUtils.show("关联成功");
						colDevice = colAndRedRoomDevices.get(0);
						// 关联操作
						saveRelaDevices(userId, colDevice, airDevice, relTempParameter, 1, "25");
						saveRelaRedDevices(airDevice.getDeviceId(), airDevice, "0000", "0");
						return;
					}
					// 获取房间内第一个设备，判断是否为万能控制器
					Device device = colAndRedRoomDevices.get(0);
					colDevice = device;
					if (colDevice != null) {
						splicingThemeCol(colDevice.getmMacId());
					}
					DevicePurpose devicePurpose01 = devicePurposeDao.getPurposeIdToPurpose(colDevice.getPurposeId());
					if ((devicePurpose01 == null || !devicePurpose01.getid().equals("29")) && !devicePurpose01.getid().equals("52")) {
						colDevice = null;
						ToastUtils.show("当前房间没有万能控制器请添加");
						return;
					}
				} else if (colAndRedRoomDevices.size() >= 2) {// 房间二
					// 跳转页面（万能控制器）
					Intent intent = new Intent(this, ColInfraredDeviceActivity.class);
					intent.putExtra("device", airDevice);
					intent.putExtra("devicePurpose", devicePurpose);
					intent.putExtra("DeviceTag", "温湿光控制器");
					startActivityForResult(intent, 30);
				}
			} else {
				ToastUtils.show("不是空调类型的设备");
			}
		}
		// Reached only when no early return happened above. With a stored pairing and relation, a
		// real device asks for a task sync on the relation's index; with no pairing, ADD_REDDATE
		// is posted.
		relaDevices = relaDevicesDao.searchOneMDevicePurpose(airDevice.getDeviceId());
		matching = infraredMatchingDao.getOnecInfraredMathcing(airDevice.getDeviceId());
		if(matching != null){
			if (!airDevice.getHomeId().equals("-1")) {
				if (relaDevices != null) {
					pushUnLedDevice(relaDevices.getcDevIndex());
				}
			}
		}else{
			handler.sendEmptyMessage(ADD_REDDATE);
		}
	}

	@Override
	protected void findViewById() {
		airTitleName = (TextView) findViewById(R.id.tv_configdevice_titlename);// 自定义布局tv

		back = (ImageView) findViewById(R.id.iv_air_back);
		setting = (ImageView) findViewById(R.id.iv_air_setting);

		modelSwitch = (LinearLayout) findViewById(R.id.rl_model_switch);
		tv_model = (TextView) findViewById(R.id.tv_model_text);
		tv_windy = (TextView) findViewById(R.id.tv_windy);
		iv_model = (ImageView) findViewById(R.id.iv_icon_model);
		iv_windy = (ImageView) findViewById(R.id.iv_icon_windy);
		windySwitch = (LinearLayout) findViewById(R.id.rl_windy_switch);
		AirStateSwitch = (LinearLayout) findViewById(R.id.tv_air_power_state_switch);

		setTime = (LinearLayout) findViewById(R.id.ll_xhds);
		setOrder = (LinearLayout) findViewById(R.id.ll_dcyy);
		history = (LinearLayout) findViewById(R.id.ll_history_search);

		roomName = (TextView) findViewById(R.id.tv_rootname);
		progress = (AirDeviceColorArcProgressBar) findViewById(R.id.air_adjust);// 主页面

		tv_power = (TextView) findViewById(R.id.tv_power);
		tv_temp = (TextView) findViewById(R.id.tv_temp);
		rl_bg_wall = (LinearLayout) findViewById(R.id.rl_bg_wall);// 背景颜色变化

		iv_order_state = (ImageView) findViewById(R.id.iv_switch_state);
		tv_device_order = (TextView) findViewById(R.id.tv_air_power_state_open);

		iv_time_state = (ImageView) findViewById(R.id.iv_air_time_state);// 定时的状态
		tv_device_time = (TextView) findViewById(R.id.tv_air_time);// 是否开了定时

		ll_air_state_open = (LinearLayout) findViewById(R.id.ll_air_state_open);
		tv_open = (TextView) findViewById(R.id.tv_heater_device_valve);
		tvShowDeviceState=(TextView)findViewById(R.id.tv_device_state);

		/** 空调----start */
		tv_air_state_open = (TextView) findViewById(R.id.tv_air_state_open);
		/** 空调----end */
		// 针对空调界面的
		tv_UpOrDown = (TextView) findViewById(R.id.tv_UpOrDown);// 上下字样
		iv_air_windy_img = (ImageView) findViewById(R.id.iv_air_windy_img);// 风向图片显示
		iv_air_power_state = (ImageView) findViewById(R.id.iv_air_power_state);

		// Seeds the task label so listeners comparing it with "停用" have a value before the first
		// state reply.
		arrStateTxt = tv_air_state_open.getText().toString();

		// isTempAndHum is still at its default of true here, so the arc starts on the temperature
		// scale with a minimum of 19.
		if (isTempAndHum) {
			progress.setMinValues(19.0f);
		} else {
			progress.setMinValues(1);
		}
	}

	@Override
	protected void processLogic() {
		// Virtual devices show their saved relay state at once through cases 1 and 0. Real devices
		// wait for the UNLED_DEVICE reply.
		if (airDevice.getHomeId().equals("-1")) {
			if (airDevice.isOpenState()) {
				handler.sendEmptyMessage(1);
			} else {
				handler.sendEmptyMessage(0);
			}
		}
		// 弹窗
		open_alertDialog = new AlertDialog.Builder(this);
		open_alertDialog.setTitle("温馨提示");
	}

	@Override
	protected void setListener() {
		progress.setOnSeekBtnListener(new AirDeviceColorArcProgressBar.OnSeekBtnListener() {
			@Override
			public void OnOpenClick() {
				// Virtual devices switch on locally. Real ones branch on network type: -1 posts
				// the offline case, 0 does nothing and 1 sends the relay-on command.
				if (airDevice.getHomeId().equals("-1")) {
					handler.sendEmptyMessage(1);
				} else {
					if (airDevice != null) {
						int deviceNetworkType = airDevice.getDeviceNetworkType();
						switch (deviceNetworkType) {
						case -1:
							handler.sendEmptyMessage(DEVICE_OFFLINE);
							break;
						case 0:
							break;
						case 1:
							longIsTance("开");
							break;
						}

					} else if (redDevice != null) {
						ToastUtils.show("请关联温控设备");
					} else if (colDevice != null) {
						ToastUtils.show("请关联红外设备");
					}
				}
			}

			@Override
			public void OnCloseClick() {
				// The relay cannot be switched off while the task is "开启"; the user has to stop
				// the task first.
				if (arrStateTxt != null && arrStateTxt.equals("开启")) {
					ToastUtils.show("请先关闭关联任务，才能关闭电源");
					return;
				}
				open_alertDialog.setMessage("您确定关闭空调插座么?关闭电源后，定时预约可能无法执行..");
				open_alertDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// A second confirm within 2000 ms on the same view id is dropped and only
						// logged.
						if (ButtonUtils.isFastDoubleClick(R.id.air_adjust, 2000)) {
							Log.i("TAG", "1秒内多次被点击");
						} else {
							if (airDevice.getHomeId().equals("-1")) {
								handler.sendEmptyMessage(0);
							} else {
								int deviceNetworkType = airDevice.getDeviceNetworkType();
								switch (deviceNetworkType) {
								case -1:
									handler.sendEmptyMessage(DEVICE_OFFLINE);
									break;
								case 0:

									break;
								case 1:
									longIsTance("关");
									break;
								}
							}
						}
					}
				});
				open_alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancel puts the arc back to its on state, since the arc may already show
						// off.
						progress.setCurrentBtnState(true);
						dialog.dismiss();
					}
				});
				open_alertDialog.show();
			}
		});
		/**
		 * 用户的调节按钮
		 */
		progress.setOnSeekArcChangeListener(new AirDeviceColorArcProgressBar.OnSeekArcChangeListener() {
			@Override
			public void onStopTrackingTouch(AirDeviceColorArcProgressBar seekArc) {
				// The set point is sent only after the relay check, the task check and the redCode
				// check. For example, an arc value of 26.7 is cut to 26, sent as hex "1a" and
				// stored in the "airTemp" preference.
				if (!power_on) {
					ToastUtils.show("请开启电源！");
					return;
				}
				// 温度
				int progress = (int) seekArc.getCurrentValues();
				if (arrStateTxt != null && arrStateTxt.equals("停用")) {
					ToastUtils.show("请开启空调");
					return;
				} else {
					if (redCode != null) {
						// 如果是虚拟的就是按钮调节
						if (airDevice.getHomeId().equals("-1")) {
							// Virtual devices store the set point in the relation through
							// updateDeviceTempData instead of sending it.
							relaDevicesDao.updateDeviceTempData(airDevice, String.valueOf(progress));
						} else {
							if (redCode != null) {
								deviceAirState.setAir_Temp(String.valueOf(progress));
								SharePrefUtil.saveInt(AirConditionerActivity.this, "airTemp", progress);
								sendAirModelColdAndHotCommand(progress);
							} else {
								Class<ChangeAirTypeAndRedcodeKeyActivity> airRedCode = ChangeAirTypeAndRedcodeKeyActivity.class;
								DataInitDialog.showTispDialog(AirConditionerActivity.this, airRedCode, "温馨提示", "设备还未进行空调红外编码匹配，确认将为您进行配置设置", airDevice, colDevice,
										devicePurpose, "万能控制器");
								if (isTempAndHum) {
									seekArc.setCurrentValuesForTemp(0);
								} else {
									seekArc.setCurrentValuesForHum(15);
								}
							}
						}
					} else {
						Class<ChangeAirTypeAndRedcodeKeyActivity> airRedCode = ChangeAirTypeAndRedcodeKeyActivity.class;
						DataInitDialog.showTispDialog(AirConditionerActivity.this, airRedCode, "温馨提示", "设备还未进行空调红外编码匹配，确认将为您进行配置设置", airDevice, colDevice,
								devicePurpose, "万能控制器");
					}
				}
			}

			@Override
			public void onStartTrackingTouch(AirDeviceColorArcProgressBar arg0) {
			}

			@Override
			public void onSeekBarChanged(AirDeviceColorArcProgressBar progressBar, int progress) {

			}

			@Override
			public void onProgressChanged(AirDeviceColorArcProgressBar seekArc, int progress, boolean fromUser) {
			}
		});

		windySwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cycles the wind direction "0", "1", "2", "3" and back to "0". Virtual devices
				// only change the stored state; real ones also send a direct IR frame.
				if (arrStateTxt.equals("停用")) {
					ToastUtils.show("请开启空调");
					return;
				}
				if (redCode == null) {
					Class<ChangeAirTypeAndRedcodeKeyActivity> airRedCode = ChangeAirTypeAndRedcodeKeyActivity.class;
					DataInitDialog.showTispDialog(AirConditionerActivity.this, airRedCode, "温馨提示", "设备还未进行空调红外编码匹配，确认将为您进行配置设置", airDevice, colDevice,
							devicePurpose, "万能控制器");
					return;
				} else {
					if (!power_on) {
						ToastUtils.show("请开启电源！");
						return;
					}
					if (!air_power_on) {
						ToastUtils.show("请开启空调...");
						return;
					}
					if (airDevice.getHomeId().equals("-1")) {
						// 虚拟设备的风向
						String currentWindy = deviceAirState.getAir_WindDirection();
						switch (currentWindy) {
						case "0":
							deviceAirState.setAir_WindDirection("1");
							break;
						case "1":
							deviceAirState.setAir_WindDirection("2");
							break;
						case "2":
							deviceAirState.setAir_WindDirection("3");
							break;
						case "3":
							deviceAirState.setAir_WindDirection("0");
							break;
						}
					} else {
						if (redCode != null) {
							// 风向
							String currentWindy = deviceAirState.getAir_WindDirection();
							// Directions "1" to "3" send windy "01" to "03" with key "04". The
							// wrap back to "0" sends autowindy "01" with key "05" and leaves windy
							// unchanged.
							redCodeBean.setOnOff("01");
							switch (currentWindy) {
							case "0":
								deviceAirState.setAir_WindDirection("1");
								redCodeBean.setWindy("01");
								redCodeBean.setKeyValue("04");
								redCodeBean.setAutowindy("00");
								break;
							case "1":
								deviceAirState.setAir_WindDirection("2");
								redCodeBean.setWindy("02");
								redCodeBean.setKeyValue("04");
								redCodeBean.setAutowindy("00");
								break;
							case "2":
								deviceAirState.setAir_WindDirection("3");
								redCodeBean.setWindy("03");
								redCodeBean.setKeyValue("04");
								redCodeBean.setAutowindy("00");
								break;
							case "3":
								deviceAirState.setAir_WindDirection("0");
								redCodeBean.setAutowindy("01");
								redCodeBean.setKeyValue("05");
								break;
							}
							String controlAirStudyCmd = AirCompareMatchUtils.subRedCommandForAirControl(redCodeBean);// 红外控制
							// The frame goes to redDevice with redCode as the template. The dialog
							// and timer then wait for the reply, but deviceAirState already holds
							// the new direction.
							sendStudyRedCommandFor44(redDevice, controlAirStudyCmd, redCode);
							messageDialog.show();
							countDownTimer.start();
						} else {
							ToastUtils.show("请匹配空调！");
						}
					}
				}
				// Redraws from deviceAirState on every path that did not return early, including
				// the virtual one.
				changeAirUiState();
			}
		});

		// Toggles the task between "开启" and "停用". Virtual devices flip it locally only. Real ones
		// flip the views first, then send a relation edit carrying the enable flag.
		ll_air_state_open.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!power_on) {
					ToastUtils.show("请开启电源！");
					return;
				}
				if (redCode == null) {
					Class<ChangeAirTypeAndRedcodeKeyActivity> airRedCode = ChangeAirTypeAndRedcodeKeyActivity.class;
					DataInitDialog.showTispDialog(AirConditionerActivity.this, airRedCode, "温馨提示", "设备还未进行空调红外编码匹配，确认将为您进行配置设置", airDevice, colDevice,
							devicePurpose, "万能控制器");
					return;
				}

				String air_state = deviceAirState.getAir_state();

				if (airDevice.getHomeId().equals("-1")) {
					if (air_state.equals("停用")) {
						updateSwicthCloseToOpen();
						tv_air_state_open.setText("开启");
						arrStateTxt = "开启";
						// 存入参数
						deviceAirState.setAir_state("开启");
						progress.setSeekEnable(true);
					} else {
						// 关闭
						updateSwicthOpenToClose();
						tv_air_state_open.setText("停用");
						arrStateTxt = "停用";
						// 存入参数
						deviceAirState.setAir_state("停用");
						progress.setSeekEnable(false);
					}
				} else {
					if (redCode == null) {
						ToastUtils.show("请匹配空调！");
						return;
					}
					switch (air_state) {
					case "开启":
						iv_air_power_state.setImageResource(R.drawable.ic_air_power_off);
						// Remembers the wattage in use at the moment the task is stopped.
						mark_Power = mark_Current_Power;
						air_power_on = false;
						setTextColorGray();
						tv_air_state_open.setText("停用");
						arrStateTxt = "停用";
						deviceAirState.setAir_state("停用");
						progress.setSeekEnable(false);
						break;
					case "停用":
						iv_air_power_state.setImageResource(R.drawable.ic_air_power_on);
						air_power_on = true;
						setTextColorWhite();
						tv_air_state_open.setText("开启");
						arrStateTxt = "开启";
						deviceAirState.setAir_state("开启");
						progress.setSeekEnable(true);
						break;
					}
					messageDialog.show();
					countDownTimer.start();
					// Starts counting on-replies from zero for this toggle.
					mark_OnOff_Count = 0;
					mark_Boolean_Count = true;
					if (air_power_on) {
						sendDehumidificationCommandOn(StaticConfig.CONTENT_RELATETASKENABLE_TRUE);
					} else {
						sendDehumidificationCommandOn(StaticConfig.CONTENT_RELATETASKENABLE_FALSE);
					}
				}
			}
		});

		modelSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With the task stopped, a mode click still stores the next mode and sends a
				// relation edit with task-enable false. The device then keeps the mode without
				// running it.
				if (arrStateTxt.equals("停用")) {
					if (redCode != null) {
						switch (airModelUi) {
						case 2:
							redCodeBean.setOnOff("01");
							deviceAirState.setAir_Mode("2");
							redCodeBean.setModel("02");
							showViewForAirTypeState(false);
							airModelUi = 3;
							break;
						// Example: cursor 3 stores mode "3", sets bean model "03", switches the
						// arc to the humidity scale and moves the cursor to 4.
						case 3:
							redCodeBean.setOnOff("01");
							deviceAirState.setAir_Mode("3");
							redCodeBean.setModel("03");
							showViewForAirTypeState(true);
							airModelUi = 4;
							break;
						// Modes "4" and "5" both encode bean model "05"; they differ only in the
						// stored mode and the use code that sendRedCommandFor27 derives from it.
						case 4:
							redCodeBean.setOnOff("01");
							deviceAirState.setAir_Mode("4");
							redCodeBean.setModel("05");
							showViewForAirTypeState(false);
							airModelUi = 5;
							break;
						case 5:
							redCodeBean.setOnOff("01");
							deviceAirState.setAir_Mode("5");
							redCodeBean.setModel("05");
							showViewForAirTypeState(false);
							airModelUi = 2;
							break;
						}
						sendDehumidificationCommandOn(StaticConfig.CONTENT_RELATETASKENABLE_FALSE);
					} else {
						ToastUtils.show("请匹配空调！");
					}
				} else {
					if (!power_on) {
						ToastUtils.show("请开启电源！");
						return;
					}
					if (redCode == null) {
						Class<ChangeAirTypeAndRedcodeKeyActivity> airRedCode = ChangeAirTypeAndRedcodeKeyActivity.class;
						DataInitDialog.showTispDialog(AirConditionerActivity.this, airRedCode, "温馨提示", "设备还未进行空调红外编码匹配，确认将为您进行配置设置", airDevice, colDevice,
								devicePurpose, "万能控制器");
						return;
					}
					if (!air_power_on) {
						ToastUtils.show("请开启空调...");
						return;
					}
					// Virtual devices cycle "1" to "5" and then back to "1". Real devices follow
					// the airModelUi cursor, which never selects "1".
					if (airDevice.getHomeId().equals("-1")) {
						String mode = deviceAirState.getAir_Mode();
						switch (mode) {
						case "1":
							deviceAirState.setAir_Mode("2");
							break;
						case "2":
							deviceAirState.setAir_Mode("3");
							break;
						case "3":
							deviceAirState.setAir_Mode("4");
							break;
						case "4":
							deviceAirState.setAir_Mode("5");
							break;
						case "5":
							deviceAirState.setAir_Mode("1");
							break;
						}
					} else {
						if (redCode == null) {
							ToastUtils.show("请匹配空调！");
						} else {
							// Key "02" marks a mode change. A relation edit with the current arc
							// value is sent only when a relation exists.
							redCodeBean.setKeyValue("02");
							switch (airModelUi) {// 根据当前界面的模式切换到下一个模式
							case 2:
								redCodeBean.setOnOff("01");
								deviceAirState.setAir_Mode("2");
								redCodeBean.setModel("02");
								airModelUi = 3;
								break;
							case 3:
								redCodeBean.setOnOff("01");
								deviceAirState.setAir_Mode("3");
								redCodeBean.setModel("03");
								showViewForAirTypeState(true);
								airModelUi = 4;
								break;
							case 4:
								redCodeBean.setOnOff("01");
								deviceAirState.setAir_Mode("4");
								redCodeBean.setModel("05");
								showViewForAirTypeState(false);
								airModelUi = 5;
								break;
							case 5:
								redCodeBean.setOnOff("01");
								deviceAirState.setAir_Mode("5");
								redCodeBean.setModel("05");
								showViewForAirTypeState(false);
								airModelUi = 2;
								break;
							}
							if (relaDevices != null) {
								int currentValue = (int) progress.getCurrentValues();
								sendAirModelColdAndHotCommand(currentValue);
							}
						}
					}
				}
				changeAirUiState();
				/**
				 * 服务器模式状态的切换
				 */
				if (relaDevices != null) {
					pushUnLedDevice(relaDevices.getcDevIndex());// 为了获取当前的模式状态
				}
			}
		});

		/**
		 * 风速切换
		 */
		AirStateSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (arrStateTxt.equals("停用")) {
					ToastUtils.show("请开启空调");
					return;
				}
				if (!power_on) {
					ToastUtils.show("请开启电源！");
					return;
				}
				if (redCode == null) {
					Class<ChangeAirTypeAndRedcodeKeyActivity> airRedCode = ChangeAirTypeAndRedcodeKeyActivity.class;
					DataInitDialog.showTispDialog(AirConditionerActivity.this, airRedCode, "温馨提示", "设备还未进行空调红外编码匹配，确认将为您进行配置设置", airDevice, colDevice,
							devicePurpose, "万能控制器");
					return;
				} else {
					if (!air_power_on) {
						ToastUtils.show("请开启空调...");
						return;
					}
					// Cycles fan level "1" to "4" and back to "1". Real devices send windyLev "01"
					// to "04" with key "03" as a direct IR frame.
					if (airDevice.getHomeId().equals("-1")) {
						String speed = deviceAirState.getAir_WindyLv();
						switch (speed) {
						case "1":
							deviceAirState.setAir_WindyLv("2");
							break;
						case "2":
							deviceAirState.setAir_WindyLv("3");
							break;
						case "3":
							deviceAirState.setAir_WindyLv("4");
							break;
						case "4":
							deviceAirState.setAir_WindyLv("1");
							break;
						}
					} else {
						if (redCode != null) {
							String speed = deviceAirState.getAir_WindyLv();
							redCodeBean.setKeyValue("03");
							redCodeBean.setOnOff("01");
							switch (speed) {
							case "1":
								deviceAirState.setAir_WindyLv("2");
								redCodeBean.setWindyLev("02");
								break;
							case "2":
								deviceAirState.setAir_WindyLv("3");
								redCodeBean.setWindyLev("03");
								break;
							case "3":
								deviceAirState.setAir_WindyLv("4");
								redCodeBean.setWindyLev("04");
								break;
							case "4":
								deviceAirState.setAir_WindyLv("1");
								redCodeBean.setWindyLev("01");
								break;
							}
							String controlAirStudyCmd = AirCompareMatchUtils.subRedCommandForAirControl(redCodeBean);// 红外控制
							sendStudyRedCommandFor44(redDevice, controlAirStudyCmd, redCode);
							messageDialog.show();
							countDownTimer.start();
						} else {
							ToastUtils.show("请匹配空调！");
						}
					}
				}
				changeAirUiState();
			}
		});

		// These five views go through onClick(View) below.
		setTime.setOnClickListener(this);
		setOrder.setOnClickListener(this);
		history.setOnClickListener(this);
		back.setOnClickListener(this);
		setting.setOnClickListener(this);
	}

	@Override
	protected void getDataAgain() {
		// Registers this screen with ActivityManager.
		ActivityManager.getInstance().addActivity(this);
		Intent intent = getIntent();
		// The Intent has to carry "device": roomId and most of the setup below read it without a
		// null check.
		airDevice = (Device) intent.getSerializableExtra("device");
		roomId = airDevice.getRoomId();
		userId = SharePrefUtil.getString(AirConditionerActivity.this, "userId", null);
		homeid = Integer.valueOf(AppContext.getInstance().getHomeId());
		messageDialog = DataInitDialog.createLoadingDialog(this, "指令发送中，正在设置，请等待......");
		// The timer is built from the handler so that it can post to this screen's switch.
		countDownTimer = AirConditionerOperation.getCountTimer(handler);
		threadPool = Executors.newCachedThreadPool();
		tintManager = new SystemBarTintManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		appContext = AppContext.getInstance();
		String uuId_Client = SharePrefUtil.getString(AirConditionerActivity.this, "uuId", "-1");
		mqttClient = appContext.getMqttClient(uuId_Client);
		famiRoomDao = new FamiRoomDao(AirConditionerActivity.this);
		famiHomDao = new FamiHomDao(this);
		famiRoom = famiRoomDao.searchRoomInfo(roomId);
		devicePurposeDao = new DevicePurposeDao(AirConditionerActivity.this);
		deviceDao = new DeviceDao(this);
		relaDevicesDao = new RelaDevicesDao(this);
		devicePurpose = devicePurposeDao.getPurposeIdToPurpose(airDevice.getPurposeId());
		infraredMatchingDao = new InfraredMatchingDao(AirConditionerActivity.this);
		devOrderDao = new DevOrderDao(this);
		devTimeDao = new DevTimeDao(this);
		// matching starts as a placeholder object, so the settings dialog's "matching != null"
		// checks pass until loadViewLayout reloads it from the database.
		matching = new InfraredMatching();
		infraredControl = new InfraredControl();
		deviceAirStateDao = new DeviceAirStateDao(AirConditionerActivity.this);

		floatValueSettingOperation = new FloatValueSettingOperation(AirConditionerActivity.this);

		scheduler = Executors.newScheduledThreadPool(2);

		airConditionerOperation = AirConditionerOperation.getInstance();
		// Only this device's own topics are built here; the colour and IR topics follow once those
		// devices are known.
		if (airDevice != null && !StringUtils.isEmpty(airDevice.getmMacId())) {
			splicingTheme(airDevice.getmMacId());
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.iv_air_back:
			finish();
			break;
		case R.id.iv_air_setting:
			// 跳转的接口判断
			Integer homeJurisdiction = famiHomDao.searchHomeId(airDevice.getHomeId()).getHomeJurisdiction();
			if (homeJurisdiction == 3) {
				ToastUtils.show("权限不足,无法设置");
			} else {
				final Intent airSetIntent = new Intent(AirConditionerActivity.this, WallFurnaceColDeviceActivity01.class);
				airSetIntent.putExtra("device", airDevice);
				airSetIntent.putExtra("devicePurpose", devicePurpose);
				final DeviceDialog dialog_setting = new DeviceDialog(AirConditionerActivity.this);
				dialog_setting.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog_setting.setSocketVisble(false);
				// Dialog tag 3 for pidModel "6" and 4 for "1" or "2"; other models keep the
				// dialog's default.
				if (airDevice.getPidModel().equals("6")) {
					dialog_setting.setFenshuiqiTag(3);
				} else if (airDevice.getPidModel().equals("1") || airDevice.getPidModel().equals("2")) {
					dialog_setting.setFenshuiqiTag(4);
				}
				dialog_setting.setTitle("关联");
				dialog_setting.setOnCreateRelDeviceListener(new OnCreateRelDeviceListener() {
					@Override
					public void OnCreateRelDevice() {
						// Creating a relation opens WallFurnaceColDeviceActivity01 with request
						// code 70.
						if (matching != null) {
							airSetIntent.putExtra("DeviceTag", "温湿光控制器");
							startActivityForResult(airSetIntent, 70);
							dialog_setting.dismiss();
						} else {
							ToastUtils.show("请匹配空调红外控制码");
						}
					}
				});

				dialog_setting.setOnRemoveRelDeviceListener(new OnRemoveRelDeviceListener() {
					@Override
					public void OnRemoveRelDevice() {
						// 另外一种布局跳转
						if (matching != null) {
							Intent intent = new Intent(AirConditionerActivity.this, ColInfraredDeviceActivity.class);
							intent.putExtra("device", airDevice);
							intent.putExtra("devicePurpose", devicePurpose);
							intent.putExtra("DeviceTag", "万能控制器");
							startActivityForResult(intent, 50);
							dialog_setting.dismiss();
						} else {
							ToastUtils.show("请匹配空调红外控制码");
						}
					}
				});

				dialog_setting.setOnAlterPorsDeviceListener(new OnAlterPorsDeviceListener() {
					@Override
					public void OnAlterPorsDevice() {
						if (!power_on) {
							ToastUtils.show("请开启电源！");
							return;
						}
						Bundle colInfItraredBundle = new Bundle();
						colInfItraredBundle.putSerializable("device", airDevice);
						colInfItraredBundle.putSerializable("colDevice", colDevice);
						colInfItraredBundle.putString("type", "06");
						// Re-matching the IR code needs the relay on, and it passes type "06" with
						// both devices.
						pushActivity(ChangeAirTypeAndRedcodeKeyActivity.class, colInfItraredBundle);
						dialog_setting.dismiss();
					}
				});

				dialog_setting.setOnChengeDeviceTypeListener(new OnChengeDeviceTypeListener() {
					@Override
					public void OnChengeDeviceType() {
						// 更换设备的用途
						if (airDevice.getPidModel().equals("1") || airDevice.getPidModel().equals("2")) {
							Intent intent = new Intent();
							if (airDevice != null) {
								intent.putExtra("roomId", airDevice.getRoomId());
								intent.putExtra("device", airDevice);
								intent.putExtra("devicePurpose", devicePurpose);
							}
							intent.setClass(AirConditionerActivity.this, ChangeDeviceUseActivity.class);
							startActivity(intent);
							dialog_setting.dismiss();
							finish();
						}
					}
				});

				dialog_setting.setOnChengeNetGroupingListener(new OnChengeNetGroupingListener() {
					@Override
					public void OnChengeNetGrouping() {

					}
				});

				dialog_setting.setOnChangerNetListener(new OnChangerNetListener() {
					@Override
					public void changerNet() {
						// Virtual devices cannot open network settings.
						if ("-1".equals(airDevice.getHomeId())) {
							ToastUtils.show("虚拟体验馆无法进行网络设置");
							return;
						}
						Intent it = new Intent();
						it.setClass(AirConditionerActivity.this, NetWorkSettingActivity.class);
						Bundle setWallFurnaceBundle = new Bundle();
						setWallFurnaceBundle.putSerializable("device", airDevice);
						it.putExtras(setWallFurnaceBundle);
						it.putExtra("homeId", airDevice.getHomeId());
						startActivity(it);
					}
				});

				dialog_setting.setOnDeviceAbnormalSettingListener(new OnDeviceAbnormalSettingListener() {
					@Override
					public void abnormalSetting() {
						if (relaDevices != null) {
							// The floating-value dialog receives the relation and the current
							// stored mode.
							floatValueSettingOperation.showFloatStateDialog(relaDevices, deviceAirState.getAir_Mode());
						} else {
							ToastUtils.show("请匹配空调红外控制码");
						}
					}
				});

				dialog_setting.show();
			}
			break;
		case R.id.ll_xhds:
			// Timer and order entries both need a known IR code and a stored relation. "other" = 4
			// tells the target screens which device type they serve.
			RelaDevices relaDevices1 = relaDevicesDao.searchOneMDevicePurpose(airDevice.getDeviceId());
			if (redCode == null) {
				DataInitDialog.showTispDialog(this, ChangeAirTypeAndRedcodeKeyActivity.class, "温馨提示", "设备还未进行空调红外编码匹配，确认将为您进行配置设置", airDevice,
						colDevice, devicePurpose, "万能控制器");
				return;
			}
			if (relaDevices1 == null) {
				ToastUtils.show("当前设备未关联");
				return;
			} else {
				bundle.putSerializable("device", airDevice);
				bundle.putSerializable("cDevice", colDevice);
				bundle.putSerializable("other", 4);// 区分类型
				pushActivity(DeviceTimingActivity.class, bundle);
			}
			break;
		case R.id.ll_history_search:
			bundle.putSerializable("device", airDevice);
			bundle.putString("roomID", airDevice.getRoomId());
			pushActivity(PowerHumTempHistoryActivity.class, bundle);
			break;
		case R.id.ll_dcyy:
			RelaDevices relaDevices = relaDevicesDao.searchOneMDevicePurpose(airDevice.getDeviceId());
			if (redCode == null) {
				DataInitDialog.showTispDialog(this, ChangeAirTypeAndRedcodeKeyActivity.class, "温馨提示", "设备还未进行空调红外编码匹配，确认将为您进行配置设置", airDevice,
						colDevice, devicePurpose, "万能控制器");
				return;
			}
			if (relaDevices == null) {
				ToastUtils.show("当前设备未关联");
				return;
			}
			bundle.putSerializable("device", airDevice);
			bundle.putSerializable("cDevice", colDevice);
			bundle.putSerializable("other", 4);// 区分类型
			pushActivity(MakeAnAppointmentActivity.class, bundle);
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen directly and returns false, so the default key handling does
		// not run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 处理设备回复的消息
	 */
	@Override
	public void update(String theme, DevcieMessageBody messageBody) {
		// Runs for every MQTT message passed by the service. It changes no views itself; each
		// reply becomes a Handler message. A topic equal to more than one of the three stored
		// topics is handled by each matching block.
		if (!StringUtils.isEmptyOrNull(subscribeTheme)) {// 物理开关动作，和返回数据的处理
			if (subscribeTheme.equals(theme)) {
				String messageType = messageBody.getMessageType();
				switch (messageType) {
				// Result 0 closes the wait dialog through 20001, and 14 reports an IR failure;
				// other codes are ignored. Integer.valueOf throws on a missing result code.
				case "0":// 控制回复
					String respondCode = messageBody.getResultCode();
					int SCode = Integer.valueOf(respondCode);
					if (SCode == 0) {
						handler.sendEmptyMessage(20001);
					}
					if (SCode == 14) {
						handler.sendEmptyMessage(NO_RED_MSG);
					}
					break;
				// The device reported a state change by itself. A task sync is requested without
				// the progress dialog, and the flag keeps a pending wait from timing out.
				case "3":// 同步设备状态
					 isReceiveDeviceMessage = true;
					 pushUnLedDeviceSyncState("0");
					 break;
				case "7":// 创建关联回复
					String index = messageBody.getCmdID1() + messageBody.getCmdID2();
					if (!StringUtils.isEmptyOrNull(sendCmdIdTime) && sendCmdIdTime.equals(index)) {
						String resultString = messageBody.getResultCode();
						String rdevIndex = messageBody.getRdevIndex();
						int result = Integer.valueOf(resultString);
						// Results 0 and 6 both count as a created relation. A missing rdevIndex
						// becomes 0, which case RELEVE_SUCCESS treats as no index.
						if (result == 0 || result == 6) {// 就是关联成功了
							Message Relmessage = new Message();
							Relmessage.what = RELEVE_SUCCESS;
							if (!StringUtils.isEmptyOrNull(rdevIndex)) {
								Relmessage.arg1 = StringUtils.toInt(rdevIndex);
							} else {
								Relmessage.arg1 = StringUtils.toInt("0");
							}
							handler.sendMessage(Relmessage);
						}
					} else {
						Log.i("devlog空调", "收到关联回复，单不是当前界面发送的");
					}
					break;
				case "12": // 获取温湿度回复
					// Unlike the colour-topic branch below, empty values here make Integer.valueOf
					// throw instead of defaulting to 0.
					int temp = Integer.valueOf(messageBody.getTemp());
					int hum = Integer.valueOf(messageBody.getHumidity());
					Message message = new Message();
					message.what = DEVICE_GET_TEMP;
					message.arg1 = temp;
					message.arg2 = hum;
					handler.sendMessage(message);
					break;
				case "19":// 任务同步回复
					// Relay state and current are parsed as ints and passed in arg1 and arg2. The
					// whole body travels in the Bundle for the enable flags and use code.
					int relayState = Integer.parseInt(messageBody.getRelay_State());
					String current = messageBody.getCurrent();
					Message mess = handler.obtainMessage();
					Bundle bundle = mess.getData();
					bundle.putSerializable("deviceMessage", messageBody);
					mess.setData(bundle);
					mess.what = UNLED_DEVICE;
					mess.arg1 = relayState;
					mess.arg2 = Integer.parseInt(current);
					handler.sendMessage(mess);
					break;
				case "36":// 红外信息回复
					String redInfo = messageBody.getValue();
					if (redInfo != null) {
						// A reply whose first five characters are "00000" is reported as no IR
						// data; substring throws when the value is shorter than five characters.
						String RedInfoString = redInfo.substring(0, 5);
						if (RedInfoString.equals("00000")) {
							handler.sendEmptyMessage(NO_RED_MSG);
						} else {
							handler.sendEmptyMessage(SUCCESS_RED_MSG);
						}
					}
					break;
				}
			}
		}

		if (!StringUtils.isEmptyOrNull(redsubscribeTheme)) {
			if (redsubscribeTheme.equals(theme)) {
				String messageType = messageBody.getMessageType();
				if (messageType != null) {
					switch (messageType) {
					case "0":// 直接控制的回复
						String respondCode = messageBody.getResultCode();
						int SCode = Integer.valueOf(respondCode);
						if (SCode == 0) {
							handler.sendEmptyMessage(20001);
						}
						if (SCode == 14) {
							handler.sendEmptyMessage(NO_RED_MSG);
						}
						break;
					}
				}
			}
		}
		// Colour-device temperature replies default missing values to 0, which DEVICE_GET_TEMP
		// shows as "--".
		if (!StringUtils.isEmptyOrNull(colsubscribeTheme)) {
			if (colsubscribeTheme.equals(theme)) {
				final String callbackMessageType = messageBody.getMessageType();
				if (!StringUtils.isEmptyOrNull(callbackMessageType)) {
					switch (callbackMessageType) {
					case "0":// 控制回复
						String respondCode = messageBody.getResultCode();
						int SCode = Integer.valueOf(respondCode);
						if (SCode == 0) {
							handler.sendEmptyMessage(20001);
						}
						if (SCode == 14) {
							handler.sendEmptyMessage(NO_RED_MSG);
						}
						break;
					case "12":// 温湿度回复
						String temp = messageBody.getTemp();
						String hum = messageBody.getHumidity();
						Message message = new Message();
						message.what = DEVICE_GET_TEMP;
						if (!StringUtils.isEmptyOrNull(temp)) {
							message.arg1 = StringUtils.toInt(temp);
						} else {
							message.arg1 = StringUtils.toInt("0");
						}
						if (!StringUtils.isEmptyOrNull(hum)) {
							message.arg2 = StringUtils.toInt(hum);
						} else {
							message.arg2 = StringUtils.toInt("0");
						}
						handler.sendMessage(message);
						break;
					}

				}
			}
		}
	}

	/**
	 * 查询功能码为1的关联参数
	 */
	public void searchTempParameter() {
		// Picks the parameter whose fun code parses as hexadecimal 1, for example "01" or "0001".
		// When several match, the last one wins; a null list leaves relTempParameter unchanged.
		RelevantParameterDao relevantParameterDao = new RelevantParameterDao(AirConditionerActivity.this);
		List<RelevantParameter> allRelevantParameter = relevantParameterDao.getRelevantParameters();
		if (allRelevantParameter == null) {
			ToastUtils.show("app出现异常");
		} else {
			for (final RelevantParameter relevantParameter : allRelevantParameter) {
				if (Integer.parseInt(relevantParameter.getFunCode(), 16) == 1) {
					relTempParameter = relevantParameter;
				}
			}
		}
	}

	/**
	 * Each device has three topics: "app/" for publishing, plus "device/" and "server/" for
	 * incoming messages. For example, MAC "A1B2" publishes on "app/A1B2".
	 */
	private void splicingTheme(String mac) {
		publishTheme = "app/" + mac;
		subscribeTheme = "device/" + mac;
		subscribeServerTheme = "server/" + mac;
	}

	private void splicingThemeCol(String mac) {
		colpublishTheme = "app/" + mac;
		colsubscribeTheme = "device/" + mac;
		colsubscribeServerTheme = "server/" + mac;
	}

	private void splicingThemeRed(String mac) {
		redpublishTheme = "app/" + mac;
		redsubscribeTheme = "device/" + mac;
		redsubscribeServerTheme = "server/" + mac;
	}

	private boolean getNetWorkType() {
		boolean online = NetWorkUtils.isOnline(this);
		return online;
	}

	private List<Device> colAndRedRoomDevices;// 获取同一个房间存放的红外相关设备

	/**
	 * Returns early when the air device already has a paired IR device. Otherwise it either pairs
	 * the device with itself or looks for one emitter in the room.
	 */
	private void checkInfraredDevice() {
		if (airDevice == null || airDevice.getDevicePurpose() == null) {
			return;
		}
		InfraredMatching onecInfraredMathcing = infraredMatchingDao.getOnecInfraredMathcing(airDevice.getDeviceId());
		if (onecInfraredMathcing != null && onecInfraredMathcing.getPid_infraredDevice() != null) {
			return;
		}
		DevicePurpose devicePurpose = devicePurposeDao.searchDevicePurposeName(airDevice.getDevicePurpose());
		String useCode = devicePurpose.getuseCode();
		int useCode_Air = Integer.parseInt("0200", 16);
		int useCode_Y = Integer.parseInt(useCode, 16);
		// A purpose use code sharing the 0x0200 bit pairs the device with itself. For example,
		// "0203" gives 0x0203 & 0x0200 = 0x200, which is non-zero.
		int result_Y = useCode_Air & useCode_Y;
		if (result_Y != 0) {
			// 设备本身带红外，直接保存关联
			Message message = new Message();
			Bundle bundle = new Bundle();
			message.what = RED_COL_DEVICE_SUCCESS;
			bundle.putSerializable("Pid_executeDevice", airDevice);
			bundle.putSerializable("Pid_infraredDevice", airDevice);
			message.setData(bundle);
			handler.sendMessage(message);
		} else {
			String roomId = airDevice.getRoomId();
			// Room devices of type "2" and "3" are candidates. One is kept when its use code
			// shares the 0x0200 bit but is not exactly 0x0200, for example "0201" is kept and
			// "0200" is not.
			List<Device> redDevices = deviceDao.searchRoomIdAndTypeIdToDevices(roomId, "2");
			List<Device> redDevices_Phantom = deviceDao.searchRoomIdAndTypeIdToDevices(roomId, "3");
			if (redDevices_Phantom != null && redDevices_Phantom.size() != 0) {
				redDevices.addAll(redDevices_Phantom);
			}
			if (redDevices.size() == 0) {
				ToastUtils.show("当前房间没有红外设备!");
				return;
			}
			for (int i = 0; i < redDevices.size(); i++) {
				Device device = redDevices.get(i);
				DevicePurpose devicePurpose1 = devicePurposeDao.searchDevicePurposeName(device.getDeviceName());
				String useCode_red = devicePurpose1.getuseCode();
				int useCode_Y_red = Integer.parseInt(useCode_red, 16);
				int result_Red = useCode_Air & useCode_Y_red;
				if (useCode_Air != useCode_Y_red && result_Red != 0) {
					redColDevices.add(device);
				}
			}
			if (redColDevices != null) {
				// One candidate gets a relation request straight away; several open the picker
				// with request code 50.
				if (redColDevices.size() == 1) {// 房间一
					congRedDevice = redColDevices.get(0);
					if (airDevice != null && congRedDevice != null) {
						cmdID_Type_red = RadomNumberUtils.generateShortUuidCommandId();
						sendColDeviceCommand(airDevice, congRedDevice, cmdID_Type_red);
					}
				} else if (redColDevices.size() > 1) {// 房间二
					// 跳转页面（万能控制器）
					Intent intent = new Intent(this, ColInfraredDeviceActivity.class);
					intent.putExtra("device", airDevice);
					intent.putExtra("devicePurpose", devicePurpose);
					intent.putExtra("DeviceTag", "万能控制器");
					startActivityForResult(intent, 50);
				}
			} else {
				ToastUtils.show("没有红外设备");
			}
		}
	}

	private List<Device> redColDevices = new ArrayList<>();

	public void getPower() {
		// Starts immediately and repeats every 3000 ms. The off-state check comes before the isON
		// test, so a switched-off device still posts DEVICE_GET_POWER while paused.
		scheduler.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				if(!airDevice.isOpenState()){
					handler.sendEmptyMessage(DEVICE_GET_POWER);
				}
				if (!isON) {
					return;
				}
				int netWorkType = airDevice.getDeviceNetworkType();
				if (netWorkType == -1) {
					Log.i(TAG, "设备处于离线或者关闭状态");
				} else {
					Message message = new Message();
					// Virtual devices get a random wattage. Real ones on network type 1 send a
					// task sync using the relation's index, or 0 without a relation.
					if ("-1".equals(airDevice.getHomeId())) {
						int power = RadomNumberUtils.getVirPower();
						int temp = RadomNumberUtils.getRandTemp();
						Log.i(TAG, "随机功率产生：" + power);
						message.what = DEVICE_GET_POWER;
						message.arg2 = power;
						handler.sendMessage(message);
					}else {
						Integer reqTime = (int) (System.currentTimeMillis() / 1000 / 60);
						Short cmdID = Short.valueOf(String.valueOf(1));
						Byte cDevIndex = (byte) 0;
						if(relaDevices!=null){
							cDevIndex = Byte.valueOf(relaDevices.getcDevIndex());
						}
						int deviceNetworkType = airDevice.getDeviceNetworkType();
						switch (deviceNetworkType) {
						case 0:
							break;
						case 1:
							if (mqttClient.isConnected()) {
								CommandHexSpliceUtils.command_TASKSYNCHRO(mqttClient, publishTheme, airDevice, userId, reqTime, cmdID, (byte) 0,  homeid,cDevIndex);
							} else {
								Log.i(TAG, "mqtt客户端没连接，网络状态不好，请重新连接,或者禁止访问功率，开关正在控制中");
							}
							break;
						default:
							Log.i(TAG, "设备网络状态不正常");
						}
					}
				}
			}
		}, 0, 3000l, TimeUnit.MILLISECONDS);
	}

	/**
	 * 主动获取设备温湿度
	 */
	private void getTemp() {
		// Every 3000 ms while resumed: virtual devices post a random temperature. A known colour
		// device on network type 1 also gets a collect request on colpublishTheme.
		scheduler.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				if (!isON) {
					return;
				}
					Message message = new Message();
					if ("-1".equals(airDevice.getHomeId())) {
						int temp = RadomNumberUtils.getRandTemp();
						message.what = DEVICE_GET_TEMP;
						message.arg1 = temp;
						handler.sendMessage(message);
					}
					if (colDevice != null) {
						Integer reqTime = (int) (System.currentTimeMillis() / 1000 / 60);
						Short cmdID = Short.valueOf(String.valueOf(1));
						int deviceNetworkType = colDevice.getDeviceNetworkType();
						switch (deviceNetworkType) {
						case 0:
							break;
						case 1:
							if (mqttClient.isConnected()) {
								if(!StringUtils.isEmptyOrNull(colpublishTheme)){
									CommandHexSpliceUtils.command_GetCollect(mqttClient, colpublishTheme, colDevice, userId, reqTime, cmdID, (byte) 0,  homeid);
								}
							} else {
								Log.i(TAG, "mqtt客户端没连接，网络状态不好，请重新连接,或者禁止访问功率，开关正在控制中");
							}
							break;
						default:
							Log.i(TAG, "设备网络状态不正常");
						}
					}
			}
		}, 0, 3000l, TimeUnit.MILLISECONDS);
	}

	/**
	 * The index starts at 255 and is replaced by uniqueCode parsed as an int when one is given. A
	 * non-numeric uniqueCode throws NumberFormatException.
	 */
	private void sendStudyRedCommandFor41(Device infraredDevice, String cmdValueForm01, String uniqueCode) {
		Integer reqTime = (int) (System.currentTimeMillis() / 1000 / 60);
		Short cmdID = Short.valueOf(String.valueOf(1));
		boolean isOK = mqttClient.isConnected();
		if (isOK) {
			int useCodeIndex = Integer.parseInt("255");
			if (uniqueCode != null && !uniqueCode.isEmpty()) {
				useCodeIndex = Integer.valueOf(uniqueCode);
			}
			CommandHexSpliceUtils.command_IrExecute(mqttClient, redpublishTheme, infraredDevice, userId, reqTime, cmdID, (byte) 0,
					 homeid, cmdValueForm01, StaticConfig.CONTENT_IRTYPE_AIRCONDITIONER, useCodeIndex);
		} else {
			Log.i(TAG, "发送命令失败");
		}
	}

	/**
	 * Builds a relation edit published on the air device's own topic. Callers pass the relation's
	 * cDevIndex as completeTime and the IR match index as index; each is parsed as a Byte and
	 * throws outside -128 to 127.
	 */
	private void sendRedCommandFor27(short temperatureValue, String model, String completeTime, String index, String cmdValueOpen, String cmdValueClose,
			Integer inforType, Short jumpTemp) {
		short temperature = temperatureValue;
		// The use code bytes come from the mode name, such as "制冷" or "除湿".
		byte[] useCode = DeviceUtils.getDeviceAirUseCode(model);
		Byte completeTime_byte = Byte.valueOf(completeTime);
		Byte index_byte = Byte.valueOf(index);
		Integer reqTime = (int) (System.currentTimeMillis() / 1000 / 60); // 精确到分
		Short cmdID = Short.valueOf(String.valueOf(1));
		boolean isOK = mqttClient.isConnected();
		if (isOK) {
			CommandHexSpliceUtils.command_RedCodeRelateEdit(mqttClient, publishTheme, airDevice, userId, reqTime, cmdID,
					(byte) 0,  homeid, temperature, useCode, jumpTemp, inforType, completeTime_byte,
					index_byte, cmdValueOpen, cmdValueClose);
		} else {
			Log.i(TAG, "发送命令失败");
		}
	}

	/**
	 * Restores the "on" background and status-bar tint, sets the arc button on and refreshes the
	 * timer and order labels.
	 */
	private void updateSwicthCloseToOpen() {
		rl_bg_wall.setBackgroundResource(R.mipmap.bg_background_c);
		tintManager.setStatusBarTintResource(R.color.sys_bgcolor);
		progress.setCurrentBtnState(true);
		searchDeviceTimeState();
	}

	/**
	 * 设备的状态定时，预约
	 */
	private void searchDeviceTimeState() {
		if (airDevice != null) {
			// Any stored DevTimes row shows "已定时".
			List<DevTimes> airDevTimes = devTimeDao.searchDevTimesByDevNum(airDevice.getDeviceId());// 设置定时过后保存
			if (airDevTimes != null && airDevTimes.size() > 0) {
				tv_device_time.setText("已定时");
				iv_time_state.setImageResource(R.drawable.passport_btn_checkbox_on_normal_light);
			} else {
				tv_device_time.setText("无定时");
				iv_time_state.setImageResource(R.drawable.passport_btn_checkbox_off_normal_light);
			}
			List<DevOrder> devOrders = devOrderDao.searchDevOrdersByDevNum(airDevice.getDeviceId());
			if (devOrders != null && devOrders.size() > 0) {
				// Orders are checked in stored order, and the first with a start time in the
				// future (epoch milliseconds) shows "on" and returns. For example, [past, future]
				// ends on, and [future, past] also ends on.
				for (DevOrder devOrder : devOrders) {
					if (devOrder.getStartTime() != null) {
						Long startTime_long = Long.parseLong(devOrder.getStartTime());
						long CurrentTimeMillis = System.currentTimeMillis();
						if (startTime_long > CurrentTimeMillis) {
							tv_device_order.setText(R.string.AcconStateOn);
							iv_order_state.setImageResource(R.drawable.passport_btn_checkbox_on_normal_light);
							return;
						} else {
							tv_device_order.setText(R.string.AcconStateOff);
							iv_order_state.setImageResource(R.drawable.passport_btn_checkbox_off_normal_light);
						}
					}
				}
			} else {// 设备未预约，拿不到start时间
				tv_device_order.setText(R.string.AcconStateOff);
				iv_order_state.setImageResource(R.drawable.passport_btn_checkbox_off_normal_light);
			}
		}
	}

	/**
	 * Same label logic as searchDeviceTimeState, applied after switching to the "off" background.
	 */
	private void updateSwicthOpenToClose() {
		rl_bg_wall.setBackgroundResource(R.drawable.bg_backgorund_off);
		tintManager.setStatusBarTintResource(R.color.tintColor);
		iv_order_state.setImageResource(R.drawable.passport_btn_checkbox_off_normal_light);
		if (airDevice != null) {
			List<DevTimes> airDevTimes = devTimeDao.searchDevTimesByDevNum(airDevice.getDeviceId());// 设置定时过后保存
			if (airDevTimes != null && airDevTimes.size() > 0) {
				tv_device_time.setText("已定时");
				iv_time_state.setImageResource(R.drawable.passport_btn_checkbox_on_normal_light);
			} else {
				tv_device_time.setText("无定时");
				iv_time_state.setImageResource(R.drawable.passport_btn_checkbox_off_normal_light);
			}
			List<DevOrder> devOrders = devOrderDao.searchDevOrdersByDevNum(airDevice.getDeviceId());
			if (devOrders != null && devOrders.size() > 0) {
				for (DevOrder devOrder : devOrders) {
					if (devOrder.getStartTime() != null) {
						Long startTime_long = Long.parseLong(devOrder.getStartTime());
						long CurrentTimeMillis = System.currentTimeMillis();
						if (startTime_long > CurrentTimeMillis) {
							tv_device_order.setText(R.string.AcconStateOn);
							iv_order_state.setImageResource(R.drawable.passport_btn_checkbox_on_normal_light);
							// Here a future order continues the loop, so a later past order
							// overwrites it. For example, [future, past] ends off, unlike
							// searchDeviceTimeState.
							continue;
						} else {
							tv_device_order.setText(R.string.AcconStateOff);
							iv_order_state.setImageResource(R.drawable.passport_btn_checkbox_off_normal_light);
						}
					}
				}
			} else {// 设备未预约，拿不到start时间
				tv_device_order.setText(R.string.AcconStateOff);
				iv_order_state.setImageResource(R.drawable.passport_btn_checkbox_off_normal_light);
			}
		}
	}

	/**
	 * 保存本地关联关系
	 */
	private void saveRelaDevices(String userId, Device colDevice, Device airDevice, RelevantParameter airRelevantParameter, int open,
			String tempData) {
		// The colour device is stored as master (M) and the air device as slave (S). The
		// relation's use code is the slave's purpose id, and saveOrUpdate writes the row.
		RelaDevices datatoAirModel = new RelaDevices();
		datatoAirModel.setMDeviceName(colDevice.getDeviceName());
		datatoAirModel.setMDevicesId(colDevice.getDeviceId());// 主人
		datatoAirModel.setMuseCode(colDevice.getPurposeId());
		datatoAirModel.setServerZDeviceId(colDevice.getDeviceSid());
		datatoAirModel.setSDeviceName(airDevice.getDeviceName());
		datatoAirModel.setSDevicesId(airDevice.getDeviceId());// 奴
		datatoAirModel.setServerCDeviceID(airDevice.getDeviceSid());
		datatoAirModel.setUserId(userId);
		datatoAirModel.setUseCode(airDevice.getPurposeId());// 创建关联使用的用途码，是奴的用途码
		datatoAirModel.setUseCodeName(airRelevantParameter.getRelevantparm());
		datatoAirModel.setMDevicesIdRoomId(colDevice.getRoomId());
		datatoAirModel.setSDevicesIdRoomId(airDevice.getRoomId());
		datatoAirModel.setOpen(open);
		datatoAirModel.setTempData(tempData);
		relaDevicesDao.saveOrUpdate(datatoAirModel);
	}

	/**
	 * The frame is "3001" + a middle part from uniqueCode + the encoded control + a foot part.
	 * Everything after the first "ff" is then dropped, and a one-byte checksum is appended before
	 * publishing on colpublishTheme.
	 */
	private void sendStudyRedCommandFor44(Device infraredDevice, String cmdValueForm01, String uniqueCode) {
		Integer reqTime = (int) (System.currentTimeMillis() / 1000 / 60);
		Short cmdID = Short.valueOf(String.valueOf(1));
		String controlAirHead = "3001";
		// 调用之前需要添加一个2位校验和
		String controlAirMiddle = AirCompareMatchUtils.interCeptNumberLine(uniqueCode);
		String controlAirFoot = AirCompareMatchUtils.interCeptUniqueCodeData(uniqueCode);

		String redDirectCallback = controlAirHead + controlAirMiddle + cmdValueForm01 + controlAirFoot;
		// 检验和
		int indexOfff = redDirectCallback.indexOf("ff");
		String verifyCallback = redDirectCallback.substring(0, indexOfff + 2);
		byte[] bytesResult = AirCompareMatchUtils.hexToBytes(verifyCallback);
		// The checksum keeps the last two hex digits of the byte sum. For example, 0x30+0x01+0xff
		// = 0x130 gives "30", and a sum below 0x10 gives "00".
		int checkSum = 0;
		for (int i = 0; i < bytesResult.length; i++) {
			checkSum += bytesResult[i] & 0xff;
		}
		String checkSum2 = Integer.toHexString(checkSum);
		if (checkSum2.length() >= 2) {
			checkSum2 = checkSum2.substring(checkSum2.length() - 2, checkSum2.length());
		} else {
			checkSum2 = "00";
		}
		verifyCallback += checkSum2;
		// 开始link设备
		boolean isOK = mqttClient.isConnected();
		if (isOK) {
			CommandHexSpliceUtils.command_IrDirectConnect(mqttClient, colpublishTheme, infraredDevice, userId, reqTime, cmdID, (byte) 0,
					 homeid, verifyCallback);
		} else {
			Log.i(TAG, "发送命令失败");
		}
	}

	private void failedHeaterUI() {
		rl_bg_wall.setBackgroundResource(R.drawable.bg_backgorund_off);
		// Unlike updateSwicthOpenToClose, this sets the navigation-bar tint and the fixed texts
		// "未预约" and "未定时".
		tintManager.setNavigationBarTintResource(R.color.tintColor);
		iv_order_state.setImageResource(R.drawable.passport_btn_checkbox_off_normal_light);
		tv_device_order.setText("未预约");
		tv_device_time.setText("未定时");
	}

	/**
	 * 发送开关指令，并等待设备回复
	 */
	private void longIsTance(String isOpened_action) {
		// Relay command on channel index 0. The flag is cleared before sending and the 5-second
		// wait starts even when the client was not connected.
		Byte index = (byte) 0;
		isReceiveDeviceMessage = false;
		Integer reqTime = (int) (System.currentTimeMillis() / 1000 / 60);
		Short cmdID = Short.valueOf(String.valueOf(1));
		if (isOpened_action.equals("开")) {
			boolean isOK = mqttClient.isConnected();
			if (isOK) {
				CommandHexSpliceUtils.command_CMD_ONOFF(mqttClient, publishTheme, airDevice, TimeBucketUtil.getUserId(AirConditionerActivity.this),
						reqTime, cmdID, index, homeid, StaticConfig.CONTENT_ONOFF_RELAY, StaticConfig.CONTENT_ONOFF_ON);
			} else {
				Log.i(TAG, "发送命令失败");
			}
		} else {
			boolean isClose = mqttClient.isConnected();
			if (isClose) {
				CommandHexSpliceUtils.command_CMD_ONOFF(mqttClient, publishTheme, airDevice, TimeBucketUtil.getUserId(AirConditionerActivity.this),
						reqTime, cmdID, index, homeid, StaticConfig.CONTENT_ONOFF_RELAY, StaticConfig.CONTENT_ONOFF_OFF);
			} else {
				Log.i(TAG, "发送命令失败");
			}
		}
		countdownThree();
	}

	/**
	 * 等待5秒，没有收到设备信息就提示超时
	 */
	public void countdownThree() {
		// Sleeps 5 seconds on the pool and then posts INFORMATION_WAIT_OVERTIME5 unless a reply
		// set the flag meanwhile. The handler check covers a screen destroyed during the sleep.
		Runnable countdownThreeRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(5000);// 睡眠秒数
					if (!isReceiveDeviceMessage) {
						if (handler != null) {
							handler.sendEmptyMessage(INFORMATION_WAIT_OVERTIME5);// 等待5秒过后没有获取信息
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		threadPool.execute(countdownThreeRunnable);
	}

	/**
	 * 等待5秒，设备没有回复红外指令就提示超时
	 */
	public void waitThreadRedCode() {
		// Same as countdownThree but clears the flag on the pool thread itself and reports
		// REDSEND_WAIT_OVERTIME5.
		Runnable countdownSeconds = new Runnable() {
			@Override
			public void run() {
				try {
					isReceiveDeviceMessage = false;
					Thread.sleep(5000);// 睡眠秒数
					if (!isReceiveDeviceMessage) {
						if (handler != null) {
							handler.sendEmptyMessage(REDSEND_WAIT_OVERTIME5);// 等待5秒过后没有获取信息
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
		threadPool.execute(countdownSeconds);
	}

	/**
	 * Publishes on the first argument's "app/" topic and records sendCmdIdTime so update() can
	 * match the reply. The use code is always that of "除湿", and the reserve byte comes from
	 * getIsMasterControl.
	 */
	private void sendCorrelationMessage(Device colDevice, Device airDevice, String TYPE) {
		String publishTheme = "app/" + colDevice.getmMacId();
		Integer reqTime = (int) (System.currentTimeMillis() / 1000 / 60);
		Short cmdID = Short.valueOf(String.valueOf(1));
		sendCmdIdTime = reqTime + "" + cmdID;
		Byte offSetTime = 0;// 时区
		devicePurposeDao.searchDevicePurposeName(airDevice.getDevicePurpose());
		byte[] useCode = DeviceUtils.getDeviceAirUseCode("除湿");
		Integer reserve = airDevice.getIsMasterControl();
		// 关联
		CommandHexSpliceUtils.command_Relate(mqttClient, publishTheme, colDevice, airDevice, userId, reqTime, cmdID, (byte) 0,  homeid,
				StaticConfig.CONTENT_CONTROLTYPE_MASTER, offSetTime, useCode, reserve);
		correlationSubsrcibeTheme = "device/" + airDevice.getmMacId();
		showDialog();
		countdownThree();
	}

	/**
	 * Hiding the dialog also cancels the timer and sets the flag, so any pending 5-second wait
	 * stays silent.
	 */
	private void dismissDialog() {
		messageDialog.hide();
		countDownTimer.cancel();
		isReceiveDeviceMessage = true;
	}

	private void showDialog() {
		if (messageDialog != null) {
			messageDialog.show();
		}
	}

	// 上报
	private void PidModel_6_Rel_Col_DeviceNet(final String userId, final String assMasterId, final String assPerformId, final String assParameter,
			final String assName, final String controlParameter, final String controlState, final String index) {
		// Posts the relation to "associatedDevice" on the pool. Types 82000 and 82002 save the
		// relation locally (82002 with control value "20") and post RELEVE_SUCCESS_OK; 80001 and
		// 82001 are only logged.
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				JSONObject json = new JSONObject();
				try {
					json.put("userId", userId);
					json.put("assMasterId", assMasterId);
					json.put("assPerformId", assPerformId);
					json.put("assParameter", assParameter);// 关联的用途码
					json.put("assName", assName);
					json.put("controlParameter", controlParameter);// 控制参数
					json.put("controlState", controlState);
					json.put("index", index);// 索引
					String resultStr = LoginNet.reportingDevServer(json, "associatedDevice");
					Message message = new Message();
					message.what = RELEVE_SUCCESS_OK;
					Bundle bundle = new Bundle();
					bundle.putString("redColResult", "温控");
					message.setData(bundle);

					// A null result is handled as a network failure: the JSON is queued in
					// CacheTable with port 3, "uploadingtag" is posted, and the relation is saved
					// locally with "20" without a success message.
					if (resultStr != null) {
						JSONObject object = new JSONObject(resultStr);
						if (object.has("type")) {
							int type = object.getInt("type");
							switch (type) {
							case 80001:
								Log.i(TAG, "权限不足");
								break;
							case 82000:
								if (airDevice != null && colDevice != null) {
									DeviceUtils.saveRelDeviceData(AirConditionerActivity.this, userId, colDevice, airDevice, relTempParameter, 0,
											controlParameter,index);
								}
								handler.sendMessage(message);
								break;
							case 82001:
								Log.i(TAG, "设备关联失败");
								break;
							case 82002:
								if (airDevice != null && colDevice != null) {
									DeviceUtils.saveRelDeviceData(AirConditionerActivity.this, userId, colDevice, airDevice, relTempParameter, 0,
											"20",index);
								}
								handler.sendMessage(message);
								break;
							default:
								Log.i(TAG, "温控上报服务器失败");
								break;
							}
						}
					} else {
						// 网络原因，先保存到缓存表中
						CacheTable cacheTable = new CacheTable();
						cacheTable.setCachePort(3);
						cacheTable.setCacheContent(json.toString());// json字符串
						cacheTable.setCacheName("associatedDevice");
						cacheTable.setCacheTime(System.currentTimeMillis());
						CacheTableDao cacheTableDao = new CacheTableDao(appContext);
						EventBus.getDefault().post("uploadingtag");
						cacheTableDao.insertCacheData(cacheTable);
						DeviceUtils.saveRelDeviceData(AirConditionerActivity.this, userId, colDevice, airDevice, relTempParameter, 0, "20",index);
					}
				} catch (JSONException | SQLException | XmlPullParserException | IOException e) {
					e.printStackTrace();
				}
			}
		});
	}

	// 上报红外关联
	private void PidModel_6_Rel_Red_DeviceNet(final String userId, final String assMasterId, final String assPerformId, final String index) {
		// Each call draws a new unique code. Only type 83700 stores the pairing, and it reads the
		// colDevice field at reply time rather than assMasterId.
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				JSONObject jsonObject = new JSONObject();
				final String uniqueCode = RadomNumberUtils.generateShortUuid();
				try {
					jsonObject.put("uniqueCode", uniqueCode);
					jsonObject.put("infraredDevice", assMasterId);
					jsonObject.put("executeDevice", assPerformId);
					jsonObject.put("index", index);
					jsonObject.put("userId", userId);
					String result = InfraredNet.AddInfrared(jsonObject);
					JSONObject object = new JSONObject(result);
					if (object.has("type")) {
						Integer type = JsonTools.getInt(object, "type");
						if (type == 83700) {
							boolean resulst = saveRelaRedDevices(colDevice.getDeviceId(), airDevice, uniqueCode, index);
							if (resulst) {
								Log.i(TAG, "本地数据成功");
							} else {
								Log.i(TAG, "本地数据失败");
							}
						} else {
							ToastUtils.show("红外上报服务器失败");
						}
					}
				} catch (JSONException | IOException | XmlPullParserException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Runs the IR sync request on the pool and, once it finishes, loadViewLayout again on the UI
	 * thread with its result: true only when the server returned no IR data. When data came back,
	 * it is posted as message 83710 first and the result is false, as on any error, so
	 * loadViewLayout skips its automatic association.
	 */
	private void syncInfrareda(final String userId, final String assPerformId) {
		final Future<Boolean> future = threadPool.submit(new Callable<Boolean>() {
			@Override
			public Boolean call() throws Exception {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("executeDevice", assPerformId);
					jsonObject.put("userId", userId);
					String result = InfraredNet.SyncContorlInfraredName(jsonObject);
					Bundle bundle = DeviceDataJsonUtils.getRedDatas(result);// 同步红外信息
					Message message = handler.obtainMessage();
					// A null Bundle means the server has no IR data for this device, which is the
					// one case where automatic association proceeds.
					if (bundle == null) {
						return true;
					}
					message.what = 83710;
					message.setData(bundle);
					handler.sendMessage(message);
				} catch (JSONException | IOException | XmlPullParserException e) {
					e.printStackTrace();
					return false;
				}
				return false;
			}
		});

		// A second pool task blocks on the future, so the UI thread never waits for the network.
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				boolean b = false;
				try {
					b = future.get();
				} catch (InterruptedException | ExecutionException e) {
					b = false;
					e.printStackTrace();
				}
				final boolean ifSuccess = b;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// onDestroy sets handler to null; a closed screen goes no further.
						if (handler != null) {
							syncResult = ifSuccess;
							loadViewLayout();
						}
					}
				});
			}
		});
	}

	/**
	 * 需要绑定的是两个设备，col 创建关联关系
	 */
	private void sendColDeviceCommand(Device airDevice, Device colDevice, String TYPE) {
		// Either device offline shows a toast. Both on type 0 sends nothing, both on type 1 sends
		// a relation request, and a mix is refused.
		if (airDevice.getDeviceNetworkType() == -1 || colDevice.getDeviceNetworkType() == -1) {// 设备处于离线或者关闭状态
			ToastUtils.show(getResources().getString(R.string.device_online));
		} else {
			if (airDevice.getDeviceNetworkType() != 0 || colDevice.getDeviceNetworkType() != 0) {
				if (airDevice.getDeviceNetworkType() == 1 && colDevice.getDeviceNetworkType() == 1) {// 都在智能联网模式
					// sendCorrelationMessage names its first parameter colDevice, so this request
					// is published on the air device's topic.
					sendCorrelationMessage(airDevice, colDevice, TYPE);
				} else {
					ToastUtils.show("设备处于不相同的网络状况，无法进行关联");
				}
			}
		}
	}

	/**
	 * Stores the unique code, IR device id, executing device id and relation index, and returns
	 * the DAO's success flag.
	 */
	private boolean saveRelaRedDevices(String redCollection_touchDevice_id, Device device, String uniqueCode, String index) {
		InfraredMatching bean = new InfraredMatching();
		bean.setF_uniqueCode(uniqueCode);
		bean.setPid_infraredDevice(redCollection_touchDevice_id);// 红外Id
		bean.setPid_executeDevice(device.getDeviceId()); // 物理空调
		bean.setRelindex(index);
		boolean isSaveOk = infraredMatchingDao.insertOnceInfraredMathcing(bean);
		return isSaveOk;
	}

	// 主页颜色更改
	private void setTextColorWhite() {
		tv_air_state_open.setTextColor(getResources().getColor(R.color.white));
		tv_windy.setTextColor(getResources().getColor(R.color.white));
		tv_UpOrDown.setTextColor(getResources().getColor(R.color.white));
		tv_model.setTextColor(getResources().getColor(R.color.white));
	}

	private void setTextColorGray() {
		tv_air_state_open.setTextColor(getResources().getColor(R.color.text_gray2));
		tv_windy.setTextColor(getResources().getColor(R.color.text_gray2));
		tv_UpOrDown.setTextColor(getResources().getColor(R.color.text_gray2));
		tv_model.setTextColor(getResources().getColor(R.color.text_gray2));
	}

	/**
	 * Enable flag "4" takes priority, then an IR flag of "1", then enable "0" to "3". For example,
	 * enable "3" with IR flag "0" shows "运行中", while IR flag "1" shows "红外异常"; unknown values
	 * leave the label as it is.
	 */
	private void showTaskStateByValue(String enableFlag,String redEnableFlag) {
		/*
		 * "0"代表无任务 
		 * "1"代表温控器异常， 
		 * "2"代表设备休息
		 * "3"代表正常运行中，
		 * "4"代表电量过流
		 */
		if(enableFlag.equals("4")){
			tvShowDeviceState.setText("电量过流");
			tvShowDeviceState.setTextColor(Color.RED);
		}else{
			if(redEnableFlag.equals("1")){
				tvShowDeviceState.setText("红外异常");
				tvShowDeviceState.setTextColor(Color.RED);
			}else{
				switch (enableFlag) {
				case "0":
					tvShowDeviceState.setText("无任务");
					tvShowDeviceState.setTextColor(Color.WHITE);
					break;
				case "1":
					tvShowDeviceState.setText("温控异常");
					tvShowDeviceState.setTextColor(Color.RED);
					break;
				case "2":
					tvShowDeviceState.setText("在休息");
					tvShowDeviceState.setTextColor(Color.WHITE);
					break;
				case "3":// 正常运行
					tvShowDeviceState.setText("运行中");
					tvShowDeviceState.setTextColor(Color.WHITE);
					break;
				}
			}
		}
	}

	/**
	 * Redraws everything from deviceAirState. Unknown string values leave their view unchanged,
	 * and Float.valueOf throws on a missing set point.
	 */
	private void changeAirUiState() {
		if (deviceAirState != null) {
			String air_state = deviceAirState.getAir_state();
			switch (air_state) {
			case "开启":
				iv_air_power_state.setImageResource(R.drawable.ic_air_power_on);
				air_power_on = true;
				tv_air_state_open.setText("开启");
				arrStateTxt = "开启";
				setTextColorWhite();
				break;
			case "停用":
				iv_air_power_state.setImageResource(R.drawable.ic_air_power_off);
				air_power_on = false;
				tv_air_state_open.setText("停用");
				arrStateTxt = "停用";
				setTextColorGray();
				break;
			}
			String air_WindDirection = deviceAirState.getAir_WindDirection();
			switch (air_WindDirection) {
			case "0":
				iv_air_windy_img.setImageResource(arrWindImage[0]);
				break;
			case "1":
				iv_air_windy_img.setImageResource(arrWindImage[1]);
				break;
			case "2":
				iv_air_windy_img.setImageResource(arrWindImage[2]);
				break;
			case "3":
				iv_air_windy_img.setImageResource(arrWindImage[3]);
				break;
			}
			String air_Mode = deviceAirState.getAir_Mode();
			switch (air_Mode) {
			case "2":
				iv_model.setImageResource(arrModelImage[0]);
				showViewForAirTypeStateByModel(false);
				break;
			case "3":
				iv_model.setImageResource(arrModelImage[1]);
				showViewForAirTypeStateByModel(true);
				break;
			case "4":
				iv_model.setImageResource(arrModelImage[3]);
				showViewForAirTypeStateByModel(false);
				break;
			case "5":
				iv_model.setImageResource(arrModelImage[2]);
				showViewForAirTypeStateByModel(false);
				break;
			}
			String air_WindyLv = deviceAirState.getAir_WindyLv();
			switch (air_WindyLv) {
			case "1":
				iv_windy.setImageResource(arrWindyImage[0]);
				break;
			case "2":
				iv_windy.setImageResource(arrWindyImage[1]);
				break;
			case "3":
				iv_windy.setImageResource(arrWindyImage[2]);
				break;
			case "4":
				iv_windy.setImageResource(arrWindyImage[3]);
				break;
			}
			String air_Temp = deviceAirState.getAir_Temp();// 本地温度
			float temp_float = Float.valueOf(air_Temp);
			// On the temperature scale, values above 32 are drawn as 0. For example, "26" draws
			// 26.0 and "35" draws 0; the humidity scale takes the value unchanged.
			if (isTempAndHum) {
				if (temp_float > 32) {
					progress.setCurrentValuesForTemp(0);
				} else {
					progress.setCurrentValuesForTemp(temp_float);
				}
			} else {
				progress.setCurrentValuesForHum(temp_float);
			}
		}
	}

	/**
	 * 同步设备任务状态，并显示等待进度
	 */
	private void pushUnLedDevice(String cDevIndex) {
		// Requests a task sync for the given relation index and then shows the progress dialog
		// through UnledOverTimeThread. It publishes without testing the connection.
		Integer reqTime = (int) (System.currentTimeMillis() / 1000 / 60);
		Short cmdID = Short.valueOf(String.valueOf(1));
		Byte cDevIndex_byte = Byte.valueOf(cDevIndex);// 传入的index能获取定时数据
		CommandHexSpliceUtils.command_TASKSYNCHRO(mqttClient, publishTheme, airDevice, userId, reqTime, cmdID, (byte) 0,  homeid,
				cDevIndex_byte);
		UnledOverTimeThread();
	}

	// 上报同步设备但是不显示Dialog进度条
	private void pushUnLedDeviceSyncState(String cDevIndex) {
		// Same request as pushUnLedDevice, without the progress dialog; update() uses it for
		// device-initiated state changes.
		Integer reqTime = (int) (System.currentTimeMillis() / 1000 / 60);
		Short cmdID = Short.valueOf(String.valueOf(1));
		Byte cDevIndex_byte = Byte.valueOf(cDevIndex);// 传入的index能获取定时数据
			CommandHexSpliceUtils.command_TASKSYNCHRO(mqttClient, publishTheme, airDevice, userId, reqTime, cmdID,
					(byte) 0,  homeid, cDevIndex_byte);
	}

	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEventOutTime(EventOutTime loadingServerBean) {
		// Device tag "5" is the tag UnledOverTimeThread passes to showProgressDialog, so a
		// timed-out state sync is shown as offline.
		if (loadingServerBean.getDevice() != null && loadingServerBean.getDevice().equals("5")) {
			handler.sendEmptyMessage(DEVICE_OFFLINE);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventByAirMsg(String redCollection) {
		// Receives every String event, including "uploadingtag"; only UPDATE_REL_DATA reloads the
		// relation.
		if (redCollection.equals(UPDATE_REL_DATA)) {
			relaDevices = relaDevicesDao.searchOneMDevicePurpose(airDevice.getDeviceId());
		}
	}

	@Subscribe(priority = 2, sticky = true, threadMode = ThreadMode.MAIN)
	public void onServerReply(EventLoadingServer loadingServerBean) {
		// A successful server load reloads the relation and its master device through
		// RELEVE_SUMBIT_SERVER.
		if (loadingServerBean.getFlag().equals(EventLoadingServer.LOADING_SUCCESS)) {
			// 设置关联信息
			handler.sendEmptyMessage(RELEVE_SUMBIT_SERVER);
		}
	}

	public void UnledOverTimeThread() {
		// Passes bLedThread and tag "5", which onEventOutTime matches.
		showProgressDialog("正在同步设备状态", bLedThread, airDevice, "5");
	}

	private void RelationSuccessResetAgain() {
		// Reloads the relation restricted to this room, then rebuilds the colour topics.
		relaDevices = relaDevicesDao.getMDevicePurposeAlready(airDevice.getDeviceId(), roomId);
		if (colDevice != null) {
			splicingThemeCol(colDevice.getmMacId());
		}
	}

	/**
	 * 对空调模式进行切换
	 * 
	 * @param isVisible
	 * 
	 *            true代表的是 除湿；false代表的不是除湿
	 */
	private void showViewForAirTypeStateByModel(boolean isVisible) {
		// Only rescales the arc: dehumidify uses 1 with max 16 and "%" and hides fan and swing.
		// Other modes use 19 with max 13 and "℃". The current value is left unchanged.
		if (isVisible) {
			isTempAndHum = false;
			progress.setMaxValues(16);
			progress.setMinValues(1);
			progress.setTitle("%");
			windySwitch.setVisibility(View.INVISIBLE);
			AirStateSwitch.setVisibility(View.INVISIBLE);
		} else {
			isTempAndHum = true;
			progress.setMaxValues(13);
			progress.setMinValues(19);
			progress.setTitle("℃");
			windySwitch.setVisibility(View.VISIBLE);
			AirStateSwitch.setVisibility(View.VISIBLE);
		}
		progress.setTempAndHum(isTempAndHum);
	}

	private void showViewForAirTypeState(boolean isVisible) {
		// Like showViewForAirTypeStateByModel, but also resets the arc to 60 on the humidity
		// scale, or to 25 on the temperature scale with "25" written into deviceAirState.
		if (isVisible) {// 除湿的时候
			isTempAndHum = false;
			progress.setMaxValues(16);
			progress.setMinValues(1);
			progress.setCurrentValuesForHum(60);
			progress.setTitle("%");
			windySwitch.setVisibility(View.INVISIBLE);
			AirStateSwitch.setVisibility(View.INVISIBLE);
		} else {
			isTempAndHum = true;
			progress.setMaxValues(13);
			progress.setMinValues(19);
			progress.setCurrentValuesForTemp(25);
			progress.setTitle("℃");
			deviceAirState.setAir_Temp("25");
			windySwitch.setVisibility(View.VISIBLE);
			AirStateSwitch.setVisibility(View.VISIBLE);
		}
		progress.setTempAndHum(isTempAndHum);
	}

	/**
	 * Sends the current set point and mode as a relation edit carrying the given task-enable flag.
	 * redCodeBean must be non-null, and nothing is sent without a relation. Mode "1" returns
	 * without sending, and an unknown mode is sent as dehumidify.
	 */
	private void sendDehumidificationCommandOn(Integer inforType) {
		if (relaDevices == null) {
			ToastUtils.show("当前设备未关联");
			return;
		}
		short jumpTemp;// 波动范围
		String model;// 空调模式
		String temperature;// 十六进制的温度
		short temperature_10 = 25;
		String model02 = deviceAirState.getAir_Mode();// 空调模式
		switch (model02) {
		case "1":// 自动模式不发送
			return;
		case "2":// 制冷
			model = "制冷";
			redCodeBean.setModel("02");
			break;
		case "3":// 除湿
			model = "除湿";
			redCodeBean.setModel("03");
			break;
		case "4":// 恒温
			model = "恒温";
			redCodeBean.setModel("05");
			break;
		case "5":// 制热
			model = "制热";
			redCodeBean.setModel("05");
			break; 
		default:
			model = "除湿";
			break;
		}
		// Example: an arc value of 25 becomes the short 25 and hex "19" in the IR frames.
		int currentValue = (int) progress.getCurrentValues();
		temperature_10 = (short) currentValue;
		temperature = Integer.toHexString(currentValue);
		redCodeBean.setTemp(temperature);
		redCodeBean.setKeyValue("02");
		// Two frames are encoded from the same bean: open (onOff "01", key "02") and close (onOff
		// "00", key "01"), each padded with "000000". The bean is left in its close settings
		// afterwards.
		redCodeBean.setOnOff("01");
		String redCodeStudyOpenForm01 = AirCompareMatchUtils.subRedCommandForAirControl(redCodeBean);
		String redCodeStudyOpen = redCodeStudyOpenForm01 + "000000";
		redCodeBean.setOnOff("00");
		redCodeBean.setKeyValue("01");
		String redCodeStudyCloseForm01 = AirCompareMatchUtils.subRedCommandForAirControl(redCodeBean);
		String redCodeStudyClose = redCodeStudyCloseForm01 + "000000";
		// Dehumidify uses the relation's humidity float value, or 5 when it is zero; other modes
		// use the temperature float value, or 1.
		if (model.equals("除湿")) {
			jumpTemp = (short) relaDevices.getHumFloatValue();
			if (jumpTemp == 0) {
				jumpTemp = 5;
			}
		} else {
			jumpTemp = (short) relaDevices.getFloatValue();
			if (jumpTemp == 0) {
				jumpTemp = 1;
			}
		}
		sendRedCommandFor27(temperature_10, model, relaDevices.getcDevIndex(), redCodeBean.getIr_index(), redCodeStudyOpen, redCodeStudyClose, inforType,
				jumpTemp);
	}

	/**
	 * Same frame building as sendDehumidificationCommandOn, but it takes the value from the
	 * caller. It also needs a non-empty IR match index and always sends task-enable true.
	 */
	private void sendAirModelColdAndHotCommand(int currentValue) {
		if (redCodeBean != null) {
			String temperature;// 十六进制的温度
			short temperature_10 = 25;
			String model02 = deviceAirState.getAir_Mode();// 空调模式
			short jumpTemp;// 波动范围
			String model;//
			switch (model02) {
			case "1":// 自动模式不发送
				return;
			case "2":// 制冷
				model = "制冷";
				redCodeBean.setModel("02");
				break;
			case "3":// 除湿
				model = "除湿";
				redCodeBean.setModel("03");
				break;
			case "4":// 恒温
				model = "恒温";
				redCodeBean.setModel("05");
				break;
			case "5":// 制热
				model = "制热";
				redCodeBean.setModel("05");
				break;
			default:
				model = "除湿";// 默认模式
				break;
			}
			if (relaDevices != null && !StringUtils.isEmptyOrNull(redCodeBean.getIr_index())) {
				temperature_10 = (short) currentValue;
				temperature = Integer.toHexString(currentValue);
				redCodeBean.setTemp(temperature);
				redCodeBean.setKeyValue("02");
				redCodeBean.setOnOff("01");

				String redCodeStudyOpenForm01 = AirCompareMatchUtils.subRedCommandForAirControl(redCodeBean);
				String redCodeStudyOpen = redCodeStudyOpenForm01 + "000000";
				redCodeBean.setOnOff("00");
				redCodeBean.setKeyValue("01");
				String redCodeStudyCloseForm01 = AirCompareMatchUtils.subRedCommandForAirControl(redCodeBean);
				String redCodeStudyClose = redCodeStudyCloseForm01 + "000000";
				if (model.equals("除湿")) {
					jumpTemp = (short) relaDevices.getHumFloatValue();
					if (jumpTemp == 0) {
						jumpTemp = 5;
					}
				} else {
					jumpTemp = (short) relaDevices.getFloatValue();
					if (jumpTemp == 0) {
						jumpTemp = 1;
					}
				}
				sendRedCommandFor27(temperature_10, model, relaDevices.getcDevIndex(), redCodeBean.getIr_index(), redCodeStudyOpen, redCodeStudyClose,
						StaticConfig.CONTENT_RELATETASKENABLE_TRUE, jumpTemp);
			} else {
				ToastUtils.show("当前设备未关联");
			}
		} else {
			ToastUtils.show("红外数据不存在");
		}
	}

}
