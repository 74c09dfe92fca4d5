/*
 * Lets the user confirm which Wi-Fi network and password a new device should join, then opens the
 * next pairing screen with those values. onCreate reads the device hotspot's scan result, the room
 * id and an optional virtual device from the intent. onStart fills in the current SSID and any
 * saved password, registers for MQTT messages and, when the hotspot SSID contains "Linked-", asks
 * the device over MQTT which Wi-Fi it already knows. One Handler, created in the constructor,
 * carries results from the background work back to the UI: the device sync thread, the connect
 * task and the SSID poller. The buttons go through ManualModeCheck5G and then ManualMode, which
 * checks the input before starting the next activity.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvetro.smartfanmi.Esp8266.bean.ActivityManager;
import com.velvetro.smartfanmi.Esp8266.bean.EspWifiAdminSimple;
import com.velvetro.smartfanmi.EventBusBean.EventAddHome;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.afire.util.CheckFormatUtil;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.bean.DevcieMessageBody;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.FanmiHome;
import com.velvetro.smartfanmi.listener.IDeviceInfomationObserver;
import com.velvetro.smartfanmi.listener.RequestPermissionListener;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.ui.activitys.adddevicemodule.ConnectionSimpleDeviceActivity;
import com.velvetro.smartfanmi.ui.activitys.adddevicemodule.ManualoperationConnDeviceApActivity;
import com.velvetro.smartfanmi.utils.AppNetWorkUtils;
import com.velvetro.smartfanmi.utils.DeviceUtils;
import com.velvetro.smartfanmi.utils.GpsUtils;
import com.velvetro.smartfanmi.utils.NetWorkUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.utils.WifiUtils;
import com.velvetro.smartfanmi.widget.PopWindowWifiSet;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import kr.co.namee.permissiongen.PermissionFail;
import kr.co.namee.permissiongen.PermissionGen;
import kr.co.namee.permissiongen.PermissionSuccess;

import org.greenrobot.eventbus.EventBus;

/**
 * 设备配网 设置wifi名称等
 * wifi SSID,点击设置网络的选择WIFI
 * 1.查询不到wifi的名称
 * 2.密码输入完整后打开下一页面
 *
 */
public class ConfigDeviceActivity extends BaseActivity implements IDeviceInfomationObserver {
    /**
     * Log tag built from the simple class name.
     */
    private static final String TAG = ConfigDeviceActivity.class.getSimpleName();
    /**
     * Compile-time switch for the verbose logging in getAllNetWorkList; while it is true every
     * scan entry is logged.
     */
    private static final boolean D = true;
    /**
     * btnConfiguration and btnConnectDevice are both bound to R.id.btn_configuration, so they
     * refer to the same view; only btnConnectDevice gets the click listener.
     */
    private Button btnConfiguration;
    private Button btnConnectDevice;
    private ImageView ivBack;
    private CheckBox cbWifiPassword;
    private EditText etWifiPassword;
    private TextView tvSSID;
    /**
     * Scan results after getAllNetWorkList has removed duplicates, with one entry per SSID. It
     * stays null until the location permission is granted and a scan has run. ConnectWifiThread
     * and RefreshSsidThread index into it with current_wifi_index.
     */
    private List<ScanResult> listScan;
    /**
     * Set by connectionConfiguration while a network is being joined, and dismissed by handler
     * messages 0x01 and 0x02.
     */
    private ProgressDialog progressDialog;
    /**
     * Taken from the "apwifi_flag" extra. When it is "one" the main button is relabelled. When it
     * is null, ManualMode goes straight to UdpScaningDevice and skips the confirmation dialog.
     */
    private String apwifi_one;
    private final int OPEN_WIFI_PERMISS = 0x0c;
    /**
     * Assigned in the constructor. A Handler built with no arguments uses the looper of the thread
     * that creates it, so messages from the worker threads run on that thread.
     */
    Handler handler;
    /**
     * Source of the connected SSID and its frequency for processLogic, onResume, the 0x02 message
     * and the 5 GHz check.
     */
    private EspWifiAdminSimple espWifiAdminSimple;
    private TextView tvSetNetwork;
    /**
     * One builder is reused for every "更换WIFI" click; each click calls setItems again with the
     * latest scan before the dialog is shown.
     */
    private AlertDialog.Builder listDialog;
    private ScanResult itemScanResult;   //接受上一界面传来的WIFI的信号信息
    /**
     * Scratch field that the loop in getAllNetWorkList overwrites on each pass; it ends up holding
     * the last scan entry.
     */
    private ScanResult scanResult;

    /**
     * Used both when the GPS settings page is opened and in onActivityResult, so a return from
     * that page can be recognised and the page reopened if GPS is still off.
     */
    private static final int GPS_REQUEST_CODE = 0x12d;
    private static final int REQUEST_CODE_WRITE_SETTINGS = 0x12e;   //动态申请写入系统
    /**
     * SSIDs offered in the network list dialog. Each scan swaps in a new set, and empty names are
     * skipped only when the dialog items are built.
     */
    private HashSet<String> hashSetWifiItems = new HashSet<>();
    /**
     * Reassigned each time a network is picked from the list; the confirm button of that network's
     * password dialog reads it.
     */
    private EditText edtWifiPassword = null;    //对话框输入WiFi密码

    private String roomId;  //房间ID
    /**
     * Optional extra passed on unchanged to the next page, and only when it is not null.
     */
    private Device virDevice;
    /**
     * Built by splicingTheme with the MAC taken from the hotspot; the sync thread sends it in its
     * MQTT requests.
     */
    private Device addDevice;

    /**
     * Starts as the position in the dialog's items array. Before connecting it is remapped to the
     * listScan position with the same SSID, and both the connect task and the poller use the
     * remapped value.
     */
    int current_wifi_index;
    /**
     * SSID the phone was on when processLogic last found Wi-Fi active. It is the key for the saved
     * password, and ConnectWifiThread forgets the stored configuration when the user picks this
     * same network again.
     */
    String mConnStrSSID;
    /**
     * SSID picked in the list dialog; used to find its position in listScan.
     */
    private String currentSsid;
    /**
     * Loop flag for RefreshSsidThread. It is set true when the poller starts and false on success,
     * after the retry limit or on interrupt.
     */
    private boolean isConnectWifiThread = false;
    private ConnectWifiThread connectWifiThread = null;
    private Button btn_manual;

    /**
     * Preferences file opened for each handler message; only message 0x04 uses its editor, and it
     * commits without having put any value.
     */
    private final String PREFERENCES_NAME = "userinfo";
    /**
     * Password typed in the network dialog; message 0x02 copies it into the main password field
     * after a successful join.
     */
    private String wifiPassword = "";
    /**
     * Mirrors the "remember password" checkbox. ManualMode uses it to decide whether to store the
     * password under the SSID key.
     */
    private boolean isCheckeds;
    /**
     * Shown while the device's Wi-Fi details are being fetched over MQTT. onDestroy sets it to
     * null, which is why the handler cases test for null first.
     */
    private ZLoadingDialog loadingDialog;

    //app和嵌入式mqtt之间交互
    private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;
    private AppContext appContext;
    /**
     * Topics built from the device MAC in splicingTheme: commands go out on publishTheme, and
     * update() accepts only messages on subscribeTheme.
     */
    private String publishTheme;
    private String subscribeTheme;
    private String subscribeServerTheme;
    /**
     * Handler codes for a successful or failed fetch of the device's Wi-Fi details.
     */
    private static final int WHAT_SYNC_WIFI_INFO = 0x12f;
    private static final int WHAT_SYNC_WIFI_INFO_FAILURE = 0x130;

    /**
     * Filled by update() from an MQTT reply. The sync thread stops resending once syncWifiName is
     * set, and ManualMode adds the "linkAP" extra only while it is empty.
     */
    private String syncWifiName;
    private String syncWifiPwd;
    /**
     * First read in onCreate, then refreshed by RefreshSsidThread on every polling pass.
     */
    private WifiInfo currentWifiInfo;
    /**
     * Text in tvSSID when the device reply arrived; it is compared with syncWifiName to decide
     * whether the mismatch dialog is shown.
     */
    private String currentLinkedWifi;


    /**
     * Creates the handler that runs all UI work for background results. 0x00 starts the SSID
     * poller, 0x01 reports a failed join, 0x04 marks a confirmed join and 0x02 refreshes the
     * fields after it. The two WHAT_SYNC codes end the device Wi-Fi fetch.
     */
    public ConfigDeviceActivity() {
        wifiPassword = "";
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
				Log.v(TAG, "msg.what = " + msg.what);
				// The preferences file is opened on every message, although only case 0x04 touches
				// the editor.
				SharedPreferences sp = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
                switch (msg.what) {
                    // Sent by ConnectWifiThread.onPostExecute once enableNetwork has been
                    // requested; polling then checks whether the phone really joined.
                    case 0x00:
                        new RefreshSsidThread().start();
                        break;
                    // Sent by the poller after its retry limit, or by the connect task when it
                    // returns null. The password field is cleared so the user has to type it
                    // again.
                    case 0x01:
                        if (progressDialog != null)
                            progressDialog.dismiss();
                        etWifiPassword.setText("");
                        ToastUtils.show("请重新连接");
                        new AlertDialog.Builder(ConfigDeviceActivity.this)
                                .setTitle("请重新连接")
                                .setMessage("连接失败，请重新连接!")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }

                                }).show();
                        break;
                    // Shows the password typed in the network dialog and the SSID the phone is now
                    // on, then closes the connecting dialog.
                    case 0x02:
                        etWifiPassword.setText(wifiPassword);
                        tvSSID.setText(espWifiAdminSimple.getWifiConnectedSsid());
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        break;
                    // Sent when the poller sees the target SSID with a non-zero IP. The 2 s wait
                    // runs on a separate thread so the handler's thread is not blocked while it
                    // sleeps, and 0x02 follows.
                    case 0x04:
                        editor.commit();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    Thread.sleep(2000);
                                    handler.sendEmptyMessage(0x02);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                        break;
                    // Sent when the sync thread has sent three requests and got no Wi-Fi name
                    // back. Only the loading dialog is closed, and the fields keep their current
                    // values.
                    case WHAT_SYNC_WIFI_INFO_FAILURE:
                        if (loadingDialog == null) {
                            break;
                        }
                        loadingDialog.cancel();
                        break;
                    // Sent by update() only after it has stored a non-empty syncWifiName. If the
                    // names match, only the loading dialog closes. For example, if the device
                    // reports "HomeNet" while tvSSID shows "HomeNet_5G", a dialog that cannot be
                    // cancelled asks which network to use.
                    case WHAT_SYNC_WIFI_INFO:
                        if (loadingDialog == null) {
                            break;
                        }
                        loadingDialog.cancel();
                        if (!syncWifiName.equals(currentLinkedWifi)) {
                            AlertDialog.Builder dialog = new AlertDialog.Builder(ConfigDeviceActivity.this);
                            dialog.setTitle("提示");
                            dialog.setMessage("当前手机和设备连接的网络不一致!\n" + "设备入网的wifi名称：" + syncWifiName
                                    + "\n-------------------\n" + "手机入网的wifi名称:" + currentLinkedWifi +
                                    "\n请选择接入的网络");
                            dialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    //将同步到的wifi名称和wifi密码设置给输入框
                                    setWifiNameAndPwdToTextView(syncWifiName, syncWifiPwd);
                                    dialog.dismiss();
                                }
                            });
                            dialog.setNegativeButton("我自己选", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Keeps the SSID text and reloads the password saved for the
                                    // phone's own SSID.
                                    setWifiPwdToTextView(mConnStrSSID);
                                    dialog.dismiss();
                                }
                            });
                            AlertDialog alertDialog = dialog.create();
                            alertDialog.setCancelable(false);
                            alertDialog.setCanceledOnTouchOutside(false);
                            alertDialog.show();
                        }
                        break;
                }
                super.handleMessage(msg);
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers the activity in both of ActivityManager's lists.
        ActivityManager.getInstance().addActivity(ConfigDeviceActivity.this);
        ActivityManager.getInstance().addActivityCapture(ConfigDeviceActivity.this);
        //监听输入法弹出，activity窗口不被顶上去
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.activity_config_device);
        appContext = AppContext.getInstance();
        roomId = getIntent().getStringExtra("roomId");
        // getSerializable gives null when no "virDevice" extra was sent, and ManualMode then
        // leaves it out of the next bundle.
        virDevice = (Device) getIntent().getExtras().getSerializable("virDevice");
        // The application context is used for the WifiManager; the same service object is used by
        // openWifi, closeWifi, the poller and the connect task.
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Snapshot of the current connection, refreshed later by RefreshSsidThread.
        currentWifiInfo = wifiManager.getConnectionInfo();
        // loadViewLayout must run before findViewById: it sets apwifi_one, which decides the
        // button label, and it creates espWifiAdminSimple, which later lifecycle steps use.
        loadViewLayout();
        findViewById();
        setListener();
    }

    @Override
    protected void onStart() {
        // The observer is registered before splicingTheme starts the sync thread, so replies can
        // reach update(). Each onStart repeats the sync when the hotspot is a "Linked-" one.
        super.onStart();
        processLogic();
        isWifiConnect();
        addObserveMQTT();
        splicingTheme(itemScanResult);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The observer is removed on stop and added back in onStart.
        closeObserveMQTT();
    }

    /**
     * 判断当前是否链接wifi
     */
    private void isWifiConnect() {
        // Only prompts the user. The button labelled "设置" is the negative one and opens the system
        // Wi-Fi picker; "取消" only closes the dialog.
        if (!AppNetWorkUtils.isWifi(this)) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("网络设置");
            dialog.setMessage("没有连接wifi，是否设置连接wifi");
            dialog.setNegativeButton("设置", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent wifiSettingsIntent = new Intent();
                    wifiSettingsIntent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
                    startActivity(wifiSettingsIntent);
                    dialog.dismiss();
                }
            });
            dialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshes the SSID every time the screen resumes, because the user may have switched
        // networks in the system settings.
        if (NetWorkUtils.isWifiConnected(this)) {
            tvSSID.setText(espWifiAdminSimple.getWifiConnectedSsid());
        } else {
            etWifiPassword.setText("");
        }

        // Scan results need location permission on newer Android versions, so the list is rebuilt
        // only after it is granted. If it is refused, listScan keeps its old value, or stays null.
        requestRuntimePermission(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, new RequestPermissionListener() {

            @Override
            public void onAgree() {
                //如果权限已经允许,调用wifi功能
                getAllNetWorkList();
            }

            @Override
            public void onRefuse(List<String> refusePermission) {
                ToastUtils.show("无法获取搜索wifi信息权限，请点击允许使用wifi权限");
            }
        });
    }

    private void showPopupWindow() {
        // Shows PopWindowWifiSet anchored at the bottom of the setwifi_view, with an x offset of 1
        // pixel.
        PopWindowWifiSet mPopWindow = new PopWindowWifiSet(this);
        mPopWindow.showAtLocation((View) this.findViewById(R.id.setwifi_view), Gravity.BOTTOM, 1, 0);
    }

    @Override
    protected void loadViewLayout() {
        espWifiAdminSimple = new EspWifiAdminSimple(this);
        listDialog = new AlertDialog.Builder(this);
        // 获取选择的AP
        Bundle bundle = getIntent().getExtras();
        // May be null. splicingTheme then returns early, and no topics or device sync are set up.
        itemScanResult = bundle.getParcelable("itemScanResult");
        apwifi_one = bundle.getString("apwifi_flag");

        // From API 23 on, the GPS settings page is opened when GPS is off; onActivityResult keeps
        // reopening it until GPS is on.
        if (Build.VERSION.SDK_INT >= 23) {
            //6.0以上的版本需要检查GPS是否开启了.
            if (!GpsUtils.checkGPSIsOpen(this)) {
                GpsUtils.openGPSSettings(ConfigDeviceActivity.this, GPS_REQUEST_CODE);
            }
        }
    }

    /**
     * 设置"更换WIFI"的样式
     */
    private void setNetworkStyle() {
        SpannableStringBuilder style = new SpannableStringBuilder();
        String content = "更换WIFI";
        style.append(content);
        UnderlineSpan spanUnderLine = new UnderlineSpan();
        ForegroundColorSpan spanForegroundColor = new ForegroundColorSpan(getResources().getColor(R.color.blue));
        // The spans cover indices 0 to 6, which is the whole text "更换WIFI": two Chinese characters
        // plus four letters.
        style.setSpan(spanUnderLine, 0, 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(spanForegroundColor, 0, 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        tvSetNetwork.setText(style);
    }

    @Override
    protected void findViewById() {
        // Both button fields use this id; see the field comments.
        btnConnectDevice = (Button) findViewById(R.id.btn_configuration);
        btn_manual = (Button) findViewById(R.id.btn_manual);
        ivBack = (ImageView) findViewById(R.id.iv_configdevice_back);
        tvSSID = (TextView) findViewById(R.id.tv_lan_ssid);
        etWifiPassword = (EditText) findViewById(R.id.et_wifi_password);
        btnConfiguration = (Button) findViewById(R.id.btn_configuration);
        cbWifiPassword = (CheckBox) findViewById(R.id.cb_password);
        tvSetNetwork = (TextView) findViewById(R.id.tv_setnetwork);

        TextView tv_add_page_tip = (TextView) findViewById(R.id.tv_add_page_tip);
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.black));
        ForegroundColorSpan span_yellow = new ForegroundColorSpan(getResources().getColor(R.color.yellow));
        // The black span covers indices 0 to 9, "请输入WIFI密码" (3 + 4 + 2 characters). The yellow
        // span covers 9 to 25: the two newlines and "提示：暂不支持5G WIFI". The last two newlines are
        // left unstyled.
        String str = "请输入WIFI密码\n\n提示：暂不支持5G WIFI\n\n";
        tv_add_page_tip.setText(str);
        SpannableStringBuilder ssb = new SpannableStringBuilder(tv_add_page_tip.getText().toString());
        ssb.setSpan(span, 0, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(span_yellow, 9, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_add_page_tip.setText(ssb);
        //初始化LoadingDialog
        loadingDialog = new ZLoadingDialog(ConfigDeviceActivity.this);
        loadingDialog.setLoadingBuilder(Z_TYPE.DOUBLE_CIRCLE)//设置类型
                .setLoadingColor(getResources().getColor(R.color.sys_bgcolor_b))//颜色
                .setHintText("校验设备网络环境中,请等待...")
                .setHintTextSize(12);//设置字体大小

        //设置目标页面按钮内容显示
        if (apwifi_one != null) {
            // A null flag keeps the label from the layout; "one" switches it to automatic adding.
            if (apwifi_one.equals("one")) {
                btnConnectDevice.setText("自动添加设备");
            }
        }
        setNetworkStyle();
    }

    @Override
    protected void processLogic() {
        // With Wi-Fi off, mConnStrSSID keeps any value from an earlier call, and that value is
        // still used below to look up a saved password.
        if (WifiUtils.isWifiActive(this)) {
            mConnStrSSID = espWifiAdminSimple.getWifiConnectedSsid();
            tvSSID.setText(espWifiAdminSimple.getWifiConnectedSsid());
        } else {
            etWifiPassword.setText("");
            Toast.makeText(ConfigDeviceActivity.this, "请连接WIFI，该操作需要连接WIFI", Toast.LENGTH_LONG).show();
        }
        setWifiPwdToTextView(mConnStrSSID);
    }

    @Override
    protected void setListener() {
        // The activity itself handles clicks in onClick; the checkbox only updates isCheckeds,
        // which ManualMode reads.
        btnConnectDevice.setOnClickListener(this);
        btn_manual.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        cbWifiPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isCheckeds = isChecked;
            }
        });
        tvSetNetwork.setOnClickListener(this);
    }

    @Override
    protected void getDataAgain() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_configdevice_back:
                finish();
                break;
            case R.id.btn_configuration:
                ManualModeCheck5G(false);
                break;
            case R.id.btn_manual:
                ManualModeCheck5G(true);
                break;
            case R.id.tv_setnetwork:
                // Wi-Fi is turned on first, and the list is built from the last scan. Empty SSIDs
                // are dropped, and the order follows HashSet iteration, not signal strength. If no
                // scan has run yet, the list is empty.
                openWifi();     //打开Wi-Fi
                List<String> listItems = new ArrayList<>();
                for (String strItems : hashSetWifiItems) {
                    if (!StringUtils.isEmptyOrNull(strItems))

                        listItems.add(strItems);
                }
                final String[] items = new String[listItems.size()];
                for (int i = 0; i < listItems.size(); i++) {
                    items[i] = listItems.get(i);
                }

                listDialog.setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // which indexes the items array, not listScan; it is remapped by SSID
                        // before connecting.
                        current_wifi_index = which;

                        currentSsid = items[current_wifi_index];

                        AlertDialog.Builder dialog_psw = new AlertDialog.Builder(ConfigDeviceActivity.this);
                        dialog_psw.setTitle("连接" + items[which]);

                        EditText et = new EditText(ConfigDeviceActivity.this);
                        et.setFocusable(true);
                        LayoutInflater layoutInflater = getLayoutInflater();
                        // The password view comes from access_point_dialog, and edtWifiPassword is
                        // reset to that view's field for the network just picked.
                        View psw_dialog_view = layoutInflater.inflate(R.layout.access_point_dialog, (ViewGroup) findViewById(R.id.dialog));
                        edtWifiPassword = (EditText) psw_dialog_view.findViewById(R.id.edtTextWifiPassword);
                        dialog_psw.setView(psw_dialog_view);

                        // The button labelled "取消" closes the password dialog and shows the
                        // network list again.
                        dialog_psw.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                listDialog.show();
                            }
                        });

                        // The button labelled "确定" starts the connection with the typed password.
                        dialog_psw.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Log.i("连接网络", "---------->" + current_wifi_index);
                                wifiPassword = edtWifiPassword.getText().toString();
                                // Both lists come from the same scan, so the picked SSID has
                                // exactly one entry in the deduplicated listScan. If several
                                // entries matched, the last one would win.
                                for (int i = 0; i < listScan.size(); i++) {
                                    if (listScan.get(i).SSID.equals(currentSsid)) {
                                        current_wifi_index = i;
                                    }
                                }

                                connectionConfiguration(current_wifi_index, edtWifiPassword.getText().toString(), "请稍候...");

                            }
                        });
                        dialog_psw.show();

                    }
                });

                listDialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                listDialog.show();
                break;
        }
    }

    WifiManager wifiManager;

    public void openWifi() {
        // Only turns Wi-Fi on when it is off; the call returns before the radio is actually up.
        if (!wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(true);
        }
    }

    public void closeWifi() {
        // Counterpart of openWifi: only turns Wi-Fi off when it is on.
        if (wifiManager.isWifiEnabled()) {
            wifiManager.setWifiEnabled(false);
        }
    }

    /**
     * 轮询检查是否已连接到所选的wifi
     *
     */
    class RefreshSsidThread extends Thread {
        /**
         * Polls once a second until the phone reports the target SSID with a non-zero IP, which
         * sends 0x04. The counter is checked before it is increased, so the seventh failed check
         * (count 6) sends 0x01. That is about seven seconds, since each pass sleeps 1 s after its
         * check.
         */
        @Override
        public void run() {
            isConnectWifiThread = true;
            int try_connect_count = 0;
            while (isConnectWifiThread) {
                if (wifiManager == null) {
                    wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                }
                currentWifiInfo = wifiManager.getConnectionInfo();

                // WifiInfo.getSSID returns a UTF-8 name in double quotes, so the scan SSID is
                // quoted before comparing. A zero IP means the link exists but no address has been
                // assigned yet.
                if (('\"' + listScan.get(current_wifi_index).SSID + '\"')
                        .equals(currentWifiInfo.getSSID()) && currentWifiInfo.getIpAddress() != 0) {
                    handler.sendEmptyMessage(0x04);
                    isConnectWifiThread = false;
                } else {
                    if (6 == try_connect_count) {
                        isConnectWifiThread = false;
                        handler.sendEmptyMessage(0x01);
                    }
                    try_connect_count++;
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupt stops polling without sending any message, so the connecting
                    // dialog stays open.
                    isConnectWifiThread = false;
                    e.printStackTrace();
                }

            }
            super.run();
        }
    }

    /**
     * 连接wifi的异步任务
     */
    class ConnectWifiThread extends AsyncTask<String, Integer, String> {

        /**
         * Position in listScan parsed from the first parameter; onPostExecute reads it again.
         */
        int currentIndex;

        /**
         * params[0] is the listScan index as text and params[1] is the password, both supplied by
         * connectionConfiguration.
         */
        @Override
        protected String doInBackground(String... params) {
            currentIndex = Integer.parseInt(params[0]);
            if (currentIndex > listScan.size()) {
                return null;
            }
            // When the user picks the network the phone was already on, the stored configuration
            // with that quoted SSID is forgotten first, so the new password takes effect.
            if (mConnStrSSID != null) {
                if (mConnStrSSID.equals(listScan.get(currentIndex).SSID)) {
                    List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
                    if (configuredNetworks != null) {
                        for (WifiConfiguration configuredNetwork : configuredNetworks) {
                            if (configuredNetwork.SSID.equals("\"" + mConnStrSSID + "\"")) {
                                // "forget" is not public API, so it is found by reflection and
                                // called with the network id and a null listener. Any method with
                                // that name is called, and reflection errors are only logged.
                                for (Method method : WifiManager.class.getMethods()) {
                                    if (method.getName().equals("forget")) {
                                        try {
                                            method.invoke(wifiManager, new Object[]{
                                                    configuredNetwork.networkId,
                                                    null
                                            });
                                        } catch (IllegalAccessException e) {
                                            e.printStackTrace();
                                        } catch (InvocationTargetException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
            }
            // The security type comes from the scan's capabilities string; for a type
            // CreateWifiInfo does not handle, it returns null.
            WifiConfiguration wifiConfiguration = CreateWifiInfo(listScan.get(currentIndex).SSID, params[1], getSecurity(listScan.get(currentIndex)));
            int networkId = wifiManager.addNetwork(wifiConfiguration);
            // addNetwork returns -1 when the configuration is refused. The code then falls back to
            // the id of an existing configuration with the same quoted SSID, if one exists.
            if (networkId == -1) {
                List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
                if (configuredNetworks != null) {
                    for (WifiConfiguration configuredNetwork : configuredNetworks) {
                        if (configuredNetwork.SSID.equals("\"" + listScan.get(currentIndex).SSID + "\"")) {
                            networkId = configuredNetwork.networkId;
                            break;
                        }
                    }
                }
            }
            // The true argument asks the system to disable the other configured networks while it
            // tries this one.
            wifiManager.enableNetwork(networkId, true);
            // Every path past the bounds check returns the selected SSID, so onPostExecute sends
            // 0x01 only for the null result.
            return listScan.get(currentIndex).SSID;
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread after the background work and compares the returned SSID
            // with the chosen entry.
            ScanResult scanResult = listScan.get(currentIndex);
            if (scanResult.SSID.equals(result)) {
                handler.sendEmptyMessage(0x00);
            } else {
                handler.sendEmptyMessage(0x01);
            }
            super.onPostExecute(result);
        }
    }

    /**
     * startScan only triggers a scan, and getScanResults returns the last finished one, so the
     * list may lag behind the radio. Duplicates are removed by SSID, keeping the first one seen.
     * For example, A(-40), B(-80), A(-60) becomes A(-40), B(-80), with names {A, B}.
     */
    public void getAllNetWorkList() {
        hashSetWifiItems.clear();
        // 开始扫描
        wifiManager.startScan();
        listScan = wifiManager.getScanResults();

        List<ScanResult> listScanSort = new ArrayList<>();
        //用来去重的集合
        HashSet<ScanResult> set = new HashSet<>();
        if (listScan != null) {
            HashSet<String> hashSetWifiNames = new HashSet<>();
            for (int i = 0; i < listScan.size(); i++) {
                if(D)Log.d(TAG, "listSize = " + listScan.size());
                scanResult = listScan.get(i);
                // All four signal-level branches add the same name, so every SSID ends up in the
                // set whatever its level.
                if (Math.abs(scanResult.level) > 100) {
                    hashSetWifiNames.add(scanResult.SSID);
                } else if (Math.abs(scanResult.level) > 70) {
                    hashSetWifiNames.add(scanResult.SSID);
                } else if (Math.abs(scanResult.level) > 50) {
                    hashSetWifiNames.add(scanResult.SSID);
                } else {
                    hashSetWifiNames.add(scanResult.SSID);
                }
                if(D)Log.i(TAG, scanResult.toString());
                if(D)Log.i(TAG, "wifi数：" + set.size());
                boolean isAdd = false;
                // Linear check against the kept entries; with n results this is O(n²) comparisons,
                // which is fine for typical scan sizes.
                for (ScanResult scanResultSets : set) {
                    if (scanResult.SSID.equals(scanResultSets.SSID)) {
                        isAdd = true;
                    }
                }
                if (!isAdd) {
                    set.add(scanResult);
                    listScanSort.add(scanResult);
                }
            }

            // The list from getScanResults is cleared and then replaced by the deduplicated copy.
            listScan.clear();
            listScan = listScanSort;
            // The new set replaces the field, so the clear at the start only matters when the scan
            // returns null.
            hashSetWifiItems=hashSetWifiNames;

        }
    }


    /**
     * Checks the capabilities string in order: WEP gives 1, PSK gives 2, EAP gives 3, otherwise 0.
     * For example, "[WPA2-PSK-CCMP][ESS]" gives 2 and "[ESS]" gives 0. A string with both WEP and
     * PSK counts as WEP.
     */
    public int getSecurity(ScanResult result) {
        if (result.capabilities.contains("WEP")) {
            return 1;
        } else if (result.capabilities.contains("PSK")) {
            return 2;
        } else if (result.capabilities.contains("EAP")) {
            return 3;
        }
        return 0;
    }

    @Override
    public void update(String theme, DevcieMessageBody devcieMsgBody) {
        // Until splicingTheme has built the topics, every message is ignored.
        if (StringUtils.isEmptyOrNull(subscribeTheme)) {
            return;
        }

        if (subscribeTheme.equals(theme)) {
            String messageType = devcieMsgBody.getMessageType();
            // Only messages of type "60" with result code "0" on the device topic are used;
            // anything else is dropped without a reply.
            if (messageType != null && "60".equals(messageType)) {
                if (devcieMsgBody.getResultCode().equals("0")) {
                    syncWifiName = devcieMsgBody.getWifiName();
                    syncWifiPwd = devcieMsgBody.getWifiPwd();
                    // The SSID is sampled here, when the reply arrives, so the handler compares
                    // against the value shown at that moment.
                    currentLinkedWifi = tvSSID.getText().toString();
                    Log.i(TAG, "WIFI名====" + syncWifiName);
                    // An empty name does not post a message, so the sync thread keeps resending
                    // until its three attempts are used up and then posts the failure.
                    if (StringUtils.isEmptyOrNull(syncWifiName)) {
                        return;
                    }
                    handler.sendEmptyMessage(WHAT_SYNC_WIFI_INFO);
                }
            }
        }
    }

    /**
     * Builds a WifiConfiguration for the given type. The SSID is always quoted. Type 0 is open,
     * with key management NONE and an empty quoted WEP key. Types 1 and 2 set a quoted
     * preSharedKey and mark the SSID hidden, and type 2 allows WPA_PSK with TKIP and CCMP. Any
     * other type returns null.
     */
    public WifiConfiguration CreateWifiInfo(String SSID, String password, int type) {
        WifiConfiguration wifiConfiguration = new WifiConfiguration();
        // The flag sets are cleared so that only the flags set below apply.
        wifiConfiguration.allowedAuthAlgorithms.clear();
        wifiConfiguration.allowedGroupCiphers.clear();
        wifiConfiguration.allowedKeyManagement.clear();
        wifiConfiguration.allowedPairwiseCiphers.clear();
        wifiConfiguration.allowedProtocols.clear();
        wifiConfiguration.SSID = "\"" + SSID + "\"";

        //nopass
        if (type == 0) {
            wifiConfiguration.wepKeys[0] = "\"" + "" + "\"";
            wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            wifiConfiguration.wepTxKeyIndex = 0;
        }
        //wep
        else if (type == 1) {
            wifiConfiguration.preSharedKey = "\"" + password + "\"";
            wifiConfiguration.hiddenSSID = true;
            wifiConfiguration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
            wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
            wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
            wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            wifiConfiguration.wepTxKeyIndex = 0;
        }
        //wpa
        else if (type == 2) {
            wifiConfiguration.preSharedKey = "\"" + password + "\"";
            wifiConfiguration.hiddenSSID = true;
            wifiConfiguration.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
            wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
            wifiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
            wifiConfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
            wifiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
            wifiConfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
            wifiConfiguration.status = WifiConfiguration.Status.ENABLED;
        } else {
            return null;
        }

        return wifiConfiguration;
    }

    public void connectionConfiguration(int index, String password, String upData) {
        // The progress dialog cannot be cancelled; only handler messages 0x01 or 0x02 close it.
        progressDialog = ProgressDialog.show(this, "正在连接...",
                upData, true);
        progressDialog.setCancelable(false);
        connectWifiThread = new ConnectWifiThread();
        // The index is passed as text because every AsyncTask parameter must be a String;
        // doInBackground parses it back.
        connectWifiThread.execute(index + "", password);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the GPS page is handled. Once GPS is on, the write-settings page is opened, and its
        // result code is not checked here.
        if (requestCode == GPS_REQUEST_CODE) {
            //GPS已打开则申请写入系统设置，否则再次打开GPS设置
            if (GpsUtils.checkGPSIsOpen(this)) {
                requestWriteSettings();
            } else {
                GpsUtils.openGPSSettings(this, GPS_REQUEST_CODE);
            }
        }
    }

    private void getPermiision() {
        // Requests the three Wi-Fi permissions through PermissionGen with OPEN_WIFI_PERMISS as the
        // request code.
        PermissionGen.with(this)
                .addRequestCode(OPEN_WIFI_PERMISS)
                .permissions(Manifest.permission.ACCESS_WIFI_STATE)
                .permissions(Manifest.permission.CHANGE_WIFI_MULTICAST_STATE)
                .permissions(Manifest.permission.CHANGE_WIFI_STATE)
                .request();

    }

    @PermissionSuccess(requestCode = 12)
    public void onpenApp() {
        ToastUtils.show("权限申请成功");
    }


    @PermissionFail(requestCode = 12)
    public void closeApp() {
        Log.i(TAG, "权限申请失败，退出app");
        ToastUtils.show("权限申请失败,退出当前页面");
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly; every other key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed and set to null, so handler messages that arrive later skip it.
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // Tells EventBus subscribers, with the "CURRENT_PAGE" tag and null for the other fields,
        // that this page has closed.
        EventBus.getDefault().post(new EventAddHome(null, null, null, "CURRENT_PAGE"));
    }

    private void requestWriteSettings() {
        // This action string opens the system page where the user can let this package change
        // system settings.
        String actionStr = "android.settings.action.MANAGE_WRITE_SETTINGS";
        Intent intent = new Intent(actionStr);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, REQUEST_CODE_WRITE_SETTINGS);
    }

    /**
     * 判断是不是5g频段
     *
     * @param isManualAdd
     */
    private void ManualModeCheck5G(final boolean isManualAdd) {
        // Looks at the frequency of the Wi-Fi the phone is on. On 5 GHz a dialog that cannot be
        // cancelled lets the user stop or continue; otherwise ManualMode runs at once with the
        // same flag.
        final int wifiFrequency = espWifiAdminSimple.getWifiFrequency();
        boolean is5GHzWifi = espWifiAdminSimple.is5GHzWifi(wifiFrequency);
        if (is5GHzWifi) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("检测到当前连接WIFI为5G频段!");
            dialog.setMessage("如果双频同名，请继续；\n否则请更换2.4G频段的WIFI；");
            dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            dialog.setPositiveButton("继续", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    ManualMode(isManualAdd);
                }
            });
            AlertDialog alertDialog = dialog.create();
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        } else {
            ManualMode(isManualAdd);
        }

    }

    /**
     * 点击"手动操作"按钮的处理
     * 首先判断是否已经连接WiFi,并且该WiFi的WEP名称和密码是否符合规范（不含中文字、特殊字符等）
     * 然后再跳转到指定界面（连接AP的界面）
     */
    private void ManualMode(final boolean isManualAdd) {
        // Checks run in this order: Wi-Fi is on, the SSID is not empty, the password is not empty,
        // both pass the format check, and they match the home when its control model is "1". The
        // first failure shows a message and returns, and nothing is saved.
        final String wifiSSID = tvSSID.getText().toString();
        final String wifiPasswords = etWifiPassword.getText().toString();
        //判断是否已经连接WiFi
        if (!WifiUtils.isWifiActive(this)) {
            ToastUtils.show("该操作必须连接WIFI下进行，请点击\"更换WIFI\"");
            return;
        }
        //判断WiFi的WEP名称是否为空
        if (StringUtils.isEmpty(wifiSSID)) {
            ToastUtils.show("请点击\"更换WIFI\"");
            return;
        }
        //判断WiFi密码是否为空
        if (StringUtils.isEmpty(wifiPasswords)) {
            ToastUtils.show("请输入WIFI密码");
            return;
        }
        //判断WiFi的WEP名称和密码是否符合规范（不含中文字、特殊字符等）
        if (!(CheckFormatUtil.wifiNameFormat(wifiSSID) && CheckFormatUtil.wifiPWDFormat(wifiPasswords))) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("尊敬的用户");
            dialog.setMessage("1.当前连接的wifi名或密码包含中文或特殊字符。" +
                    "\n===请您参考以下流程解决===\n1.先修改路由器wifi配置，保证wifi名称及密码不含中文及特殊字符，尽量使用数字和大小写字母；" +
                    "\n2.复位设备，重新进行添加流程。");
            dialog.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alertDialog = dialog.create();
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
            return;
        }
        //控制模式为1时，判断当前WiFi名称和密码是否与家庭保存的一致
        FanmiHome fanmiHome = famiHomDao.searchHomeId(AppContext.getInstance().getHomeId());
        String homeSSID = fanmiHome.getSSID();
        String homeWifiPwd = fanmiHome.getWifiPwd();
        String strType = fanmiHome.getControlModel();
        // Only control model "1" requires the typed SSID and password to equal the home's;
        // otherwise no comparison is made.
        if (!StringUtils.isEmptyOrNull(strType) && strType.equals("1")) {
            if (!homeSSID.equals(wifiSSID) || !homeWifiPwd.equals(wifiPasswords)) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(this);
                dialog.setTitle("尊敬的用户");
                dialog.setMessage("1.请检查WIFI名（" + homeSSID + "）及密码（" + homeWifiPwd + "）是否与当前连接的一致？" +
                        "\n===如果不一致，请您参考以下流程解决===" +
                        "\n1.点击界面：更换WIFI的按钮" +
                        "\n2.选择与本地家一致的WIFI进行连接" +
                        "\n3.重新添加时请注意输入正确密码");
                dialog.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alertDialog = dialog.create();
                alertDialog.setCancelable(false);
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.show();
                return;
            }
        }
        //  判断复选框是否选中   选中则以SSID为键保存wifi密码
        if (isCheckeds) {
            SharePrefUtil.saveString(this, wifiSSID, wifiPasswords);
        } else {
            SharePrefUtil.saveString(this, "wifiPassWord", null);
            SharePrefUtil.saveString(this, "SSID", null);
        }
        // The credentials are stored in AppContext before any navigation, so the later screens can
        // read them.
        appContext.setWifiPassword(wifiPasswords);
        appContext.setWifiSSID(wifiSSID);
        final Intent intent = new Intent();

        // With the flag set, the user confirms the password, shown as the dialog title, and this
        // page finishes after starting the next one. Without it, UdpScaningDevice is started with
        // only the SSID and room id, and this page stays open.
        if (apwifi_one != null) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(wifiPasswords);
            dialog.setMessage("请再次核对密码\n\n接下来,请保持手机与设备热点连接");
            dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    Bundle bundle = new Bundle();
                    bundle.putParcelable("itemScanResult", itemScanResult);
                    bundle.putString("value", wifiSSID);
                    bundle.putString("roomId", roomId);
                    bundle.putString("pwd", wifiPasswords);
                    if (virDevice != null) {
                        bundle.putSerializable("virDevice", virDevice);
                    }
                    if (isManualAdd) {
                        intent.setClass(ConfigDeviceActivity.this, ManualoperationConnDeviceApActivity.class);
                    } else {                //自动配网
                        // For a "Linked-" hotspot whose Wi-Fi details never came back, the next
                        // page gets the extra "linkAP".
                        if (itemScanResult.SSID.contains("Linked-")) {
                            //未同步到设备的wifi信息时标记linkAP
                            if (StringUtils.isEmptyOrNull(syncWifiName)) {
                                bundle.putString("linkAP", "linkAP");
                            }
                        }
                        intent.setClass(ConfigDeviceActivity.this, ConnectionSimpleDeviceActivity.class);
                    }
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
            });
            AlertDialog alertDialog = dialog.create();
            alertDialog.setCancelable(false);
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();
        } else {
            intent.putExtra("value", wifiSSID);
            intent.putExtra("roomId", roomId);
            intent.setClass(ConfigDeviceActivity.this, UdpScaningDevice.class);
            startActivity(intent);
        }
    }

    /**
     * 注册mqtt设备信息的观察者
     */
    private void addObserveMQTT() {
        // The service is reused when it is already held, or else fetched from AppContext. If
        // AppContext has none, no observer is added and update() is never called.
        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.addOberver(this);
        } else {
            mqttReceiveDeviceInformationService = appContext.getMqttReceiveDeviceInformationService();
            if (mqttReceiveDeviceInformationService != null) {
                mqttReceiveDeviceInformationService.addOberver(this);
            }
        }
    }

    /**
     * 关闭mqtt到的接收服务
     */
    private void closeObserveMQTT() {
        // The reference is dropped after removing the observer, so the next addObserveMQTT fetches
        // the service from AppContext again.
        if (mqttReceiveDeviceInformationService != null) {
            mqttReceiveDeviceInformationService.deleteOberver(this);
            mqttReceiveDeviceInformationService = null;
        }
    }

    /**
     * 动态拼接发布主题and订阅主题
     * 参数 设备AP热点
     *
     * @param scanResult
     */
    private void splicingTheme(ScanResult scanResult) {
        // Derives the MAC from the hotspot through DeviceUtils and builds three topics. For
        // example, a MAC AABBCC gives app/AABBCC, device/AABBCC and server/AABBCC. Only a hotspot
        // whose SSID contains "Linked-" shows the loading dialog and starts the sync thread.
        if (null == scanResult) {
            return;
        }
        addDevice = new Device();
        deviceMac = DeviceUtils.getDeviceModelAndMacByDeviceAPName(scanResult, 2);
        addDevice.setmMacId(deviceMac);
        publishTheme = "app" + "/" + deviceMac;
        subscribeTheme = "device" + "/" + deviceMac;//获取wifi信息
        subscribeServerTheme = "server" + "/" + deviceMac;//获取服务器回复的信息
        //仅Linked-热点需要同步设备的wifi信息
        if (scanResult.SSID.contains("Linked-")) {
            // Shown before the thread starts, and closed by whichever of the two WHAT_SYNC
            // messages arrives.
            loadingDialog.show();
            new syncDeviceWifiInfoThread(addDevice).start();
        }
    }

    /**
     * MAC of the device being added, set by splicingTheme and used in all three topics.
     */
    private String deviceMac;

    /**
     * wifi名称和之密码同步   mqtt发送获取wifi指令
     */
    private class syncDeviceWifiInfoThread extends Thread {
        /**
         * Device whose MAC goes into each sync request.
         */
        Device deviceThread;

        public syncDeviceWifiInfoThread(Device device) {
            this.deviceThread = device;
        }

        @Override
        public void run() {
            super.run();
            try {
                Thread.sleep(600);
                for (int i = 0, delayMillis = 2000; i < 3; i++, delayMillis -= 800) {
                    //如果返回的wifi名称有值 则退出循环
                    if (!StringUtils.isEmptyOrNull(syncWifiName)) {
                        break;
                    }
                    //wifi名称为空 则发送mqtt获取wifi名称 每次间隔2s 1.2s 0.4s 共发送3次  仍没回复提示入网失败
                    syncDeviceWifiNameAndPwd(deviceThread);
                    Thread.sleep(delayMillis);
                }
                //仍没返回值  发送handler提示
                if (StringUtils.isEmptyOrNull(syncWifiName)) {
                    handler.sendEmptyMessage(WHAT_SYNC_WIFI_INFO_FAILURE);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取设备wifi信息
     */
    private void syncDeviceWifiNameAndPwd(Device deviceParams) {
        // The timestamp is the count of minutes since the epoch, which fits in an int. The command
        // is published on publishTheme with the device, the user id and the home id.
        Integer homeId = Integer.valueOf(AppContext.getInstance().getHomeId());
        Integer currentTime = Long.valueOf(System.currentTimeMillis() / 1000 / 60).intValue();
        short responseFlag = 1;
        byte operateType = 0;
        CommandHexSpliceUtils.command_Sync_WifiName(mqttClient, publishTheme, deviceParams, userID, currentTime, responseFlag, operateType, homeId);
    }

    /**
     * 设置wifi名称和密码
     *
     * @param syncWifiName
     * @param syncWifiPwd
     */
    private void setWifiNameAndPwdToTextView(String syncWifiName, String syncWifiPwd) {
        // Overwrites both fields with the values the device reported.
        tvSSID.setText(syncWifiName);
        etWifiPassword.setText(syncWifiPwd);
    }

    /**
     * 设置wifi密码
     *
     * @param mConnStrSSID wifi ssid
     */
    private void setWifiPwdToTextView(String mConnStrSSID) {
        // Reads the password saved under this SSID by ManualMode. The box is checked in both
        // branches, so "remember password" is on by default; for example, a saved "HomeNet"
        // password fills the field.
        String strPsw = SharePrefUtil.getString(this, mConnStrSSID, null);
        if (!StringUtils.isEmpty(strPsw)) {
            etWifiPassword.setText(strPsw);
            cbWifiPassword.setChecked(true);
        } else {
            cbWifiPassword.setChecked(true);
        }
    }

    /**
     * 获取当前wifi和要连接设备的wifi频率 提示当前连接的是5g还是2.4g wifi
     */
    private void checkWifiType() {
        // The hotspot's frequency is only logged. A toast is shown for whichever band the phone's
        // connection is on, and none if the frequency is in neither band.
        int deviceWifiFrequency = itemScanResult.frequency;
        Log.i(TAG, "设备checkWifiType: " + deviceWifiFrequency);
        int wifiFrequency1 = espWifiAdminSimple.getWifiFrequency();
        Log.i(TAG, "当前连接checkWifiType: " + wifiFrequency1);
        boolean is5GHzWifi = espWifiAdminSimple.is5GHzWifi(wifiFrequency1);
        if (is5GHzWifi) {
            ToastUtils.show("连接的是5GWifi");
        }
        boolean is24GHzWifi = espWifiAdminSimple.is24GHzWifi(wifiFrequency1);
        if (is24GHzWifi) {
            ToastUtils.show("连接的是2.4GWifi");
        }

    }
}
