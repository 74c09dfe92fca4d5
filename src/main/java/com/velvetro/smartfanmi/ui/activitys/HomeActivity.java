/*
 * Runs the main screen: a left drawer of account and settings rows, a bottom tab bar that swaps
 * fragments inside one container, and the background wiring for MQTT device messages, app-update
 * checks and voice commands. onCreate builds helpers, the drawer, views and listeners, subscribes
 * MQTT topics and registers a one-shot receiver for system-dialog closes. Each onResume then
 * starts a repeating user lookup, binds the device-information service and reshows the remembered
 * tab. Worker threads and the thread pool hand their results to mHandler, which applies them on
 * the main thread. The saved "userId" preference is the login state; isExitStatus rechecks it on
 * every start, and the back and home-key exits save app information, disconnect MQTT and finish
 * all activities.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.ViewDragHelper;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.idst.nls.NlsClient;
import com.alibaba.idst.nls.NlsListener;
import com.alibaba.idst.nls.StageListener;
import com.alibaba.idst.nls.internal.protocol.NlsRequest;
import com.velvetro.smartfanmi.EventBusBean.EventAddHome;
import com.velvetro.smartfanmi.EventBusBean.EventLogin;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.base.BaseBackHandledFragment;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.FanmiHome;
import com.velvetro.smartfanmi.bean.FanmiUser;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.db.AirDBHelper;
import com.velvetro.smartfanmi.db.FamiHomDao;
import com.velvetro.smartfanmi.db.FamiUserDao;
import com.velvetro.smartfanmi.listener.BackHandlerInterface;
import com.velvetro.smartfanmi.listener.RequestPermissionListener;
import com.velvetro.smartfanmi.manager.ActivityCollector;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.manager.AppVersion;
import com.velvetro.smartfanmi.net.LoginNet;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.ui.floatwindow.AlivoiceUtils;
import com.velvetro.smartfanmi.ui.floatwindow.WindowUtils;
import com.velvetro.smartfanmi.ui.fragment.ConfigurationRoomsFragment;
import com.velvetro.smartfanmi.ui.fragment.FamiShoppingFragment;
import com.velvetro.smartfanmi.ui.fragment.FanmiStewardContentFragment;
import com.velvetro.smartfanmi.ui.fragment.SceneFragment2;
import com.velvetro.smartfanmi.utils.FamiShopUtils;
import com.velvetro.smartfanmi.utils.JsonTools;
import com.velvetro.smartfanmi.utils.LogUtil;
import com.velvetro.smartfanmi.utils.MqttInitConfiguration;
import com.velvetro.smartfanmi.utils.MqttUtils;
import com.velvetro.smartfanmi.utils.NetWorkUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.utils.TransformationUtils;
import com.velvetro.smartfanmi.utils.UpdateChecker;
import com.velvetro.smartfanmi.widget.MyDrawLayout;
import com.velvetro.smartfanmi.widget.TabWidget;
import com.umeng.socialize.UMShareAPI;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.drakeet.materialdialog.MaterialDialog;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

import permison.FloatWindowManager;

/**
 * 主界面，相关方法的链接点,点击侧边栏和tasbar的跳转页面都在这里
 * Tabwidget tabwidget三个分frament fanmiStewardFragment orderFragment sceneFragment
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener, TabWidget.OnTabSelectedListener
        ,BackHandlerInterface{

    /**
     * Log tag for the Log and LogUtil calls in this class.
     */
    private static final String TAG = HomeActivity.class.getSimpleName();
    /******************
     * 版本升级
     ******************/
    AppVersion appVersion;
    /**
     * Created in initData; UpdateTask.onPostExecute calls checkUpdateInfo on it once the server
     * reply has been copied into the AppVersion singleton.
     */
    UpdateChecker updateChecker;
    /**
     * Held as a field so the button listeners built in setNetwork can dismiss the same dialog they
     * belong to.
     */
    private MaterialDialog materialDialog;
    /**
     * Handler code sent by refreshCurrentHome; msg.obj carries the FanmiHome row stored under home
     * id "-1".
     */
    private static final int TUICHUDENGLU_UPDATE_VIR = 111;
    /**
     * Request code that onActivityResult checks; a RESULT_OK answer to it reruns the silent update
     * check.
     */
    static final int REQUESTPACKAGEINSTALLS = 10010;
    private final static int HOME_CODE = 1;
    /**
     * Handler code sent by the searchData lookup; the user record travels in the message Bundle
     * under "fanmiUser".
     */
    private final static int GET_DATA = 0;
    /**
     * Handler code sent from the voice worker when the server answers a command with type 900; it
     * shows the "命令已发送" toast.
     */
    private static final int VOICE_SUCCESS = 112;
    /**
     * The drawer set up in sildMenuInit; the click handlers close it and Menushow opens it.
     */
    private MyDrawLayout menu;
    private FragmentManager mFragmentManager;
    LinearLayout drawerlayout_menu;
    /**三个分frament fanmiStewardFragment orderFragment Sceneframent*/
    private BaseBackHandledFragment fanmiStewardFragment;
    /**
     * Created and added only together with the first fanmiStewardFragment in onTabSelected; after
     * that, hideFragments hides it and no branch shows it again.
     */
    private  ConfigurationRoomsFragment orderFragment;
    private FamiShoppingFragment equipFragment;
    private SceneFragment2 sceneFragment2;
    /**管家下各个控件*/
    private RelativeLayout rl_sqsy; // 授权使用
    private RelativeLayout rl_wdxx; // 我的消息
    private RelativeLayout rl_jcgx; // 检查更新
    private RelativeLayout rl_bbgx; // 版本更新
    private RelativeLayout rl_gjsj; // 固件升级
    private RelativeLayout rl_sjtb; // 数据同步
    private RelativeLayout rl_guanyv; // 关于我们
    private RelativeLayout rl_shoushisuo; // 修改手势锁
    RelativeLayout rl_grxx; // 个人信息
    private RelativeLayout rl_tcdl; // 退出登录
    private RelativeLayout rl_affiliate; // 联盟
    private CircleImageView circleImageView;
    private TextView user_phone;
    private TextView user_details;
    private TextView tv_appversion;
    private LinearLayout ll_check_update;
    private ImageView img_msg;
    private ImageView msg_upgrade;
    private ImageView msg_dupgrade;
    /****--------*****/
    private Thread thread;
    private Intent intent;
    /**
     * Current user record; the GET_DATA handler replaces it, and showData, getFlagData and the
     * drawer clicks read it.
     */
    private FanmiUser fanmiUser;
    private FamiHomDao famiHomDao;
    private AppContext appContext;
    private String exit;
    private String photo;
    /**
     * 0 while homeBackReceiver is registered; InnerRecevier sets it to 1 when it unregisters
     * itself, so onDestroy skips a second unregisterReceiver, which Android rejects with
     * IllegalArgumentException.
     */
    int unregisterReceiverState = 0;
    private String nick;
    private String user_uniquecode; // 用户唯一码
    /**
     * Read from the "userId" preference by getLocation and isExitStatus; null or empty means
     * logged out and is the test used by showData, searchData and the person-details row.
     */
    private String user_id ; // 用户ID号
    private TabWidget mTabWidget;
    /**
     * Tab index last applied by onTabSelected; it is saved and restored under "index", and
     * onResume reselects it.
     */
    private int mIndex;
    //数据库连接
    private FamiUserDao famiUserDao = new FamiUserDao(this);
    private AirDBHelper airDBHelper;
    /**
     * Cached pool from initData; it runs the uuId polling loops and the voice-command network
     * call, and onDestroy shuts it down.
     */
    private ExecutorService threadPool ;
    /**
     * Loop flag shared by both uuId polling loops: initData sets it true, and onDestroy or a
     * successful bind in receiveDeviceInformation sets it false, which also ends any isMqttConnect
     * loop at its next check.
     */
    private boolean isSearchUUID ;
    private ConnectivityManager manager;
    /**
     * Non-null once a bind of MqttReceiveDeviceInformationService has been requested or is
     * pending; receiveDeviceInformation uses it to avoid binding again on each onResume.
     */
    private DevicesReceiveMessage devicesReceiveMessage;
    private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;
    /**
     * Registered in scribeUserMessage for ACTION_CLOSE_SYSTEM_DIALOGS.
     */
    HomeActivity.InnerRecevier homeBackReceiver;
    //阿里语音相关
    private NlsClient mNlsClient;
    private NlsRequest mNlsRequest;
    private AlivoiceUtils alivoiceUtils;
    //语音悬浮框工具类WindowUtils
    private static WindowUtils windowUtils;
    private String app_version; // APP版本
    private String app_system; // 系统类型
    /**
     * Set from the server's "type" by toJsonData: 82501 leads onPostExecute into the update flow,
     * 82500 to the "latest version" toast for a manual check, and any other value does nothing.
     */
    private int update_type = 0; // 服务器返回是否升级标识符
    private String update_url; // 服务器APK下载路径
    private String update_message; // 服务器返回升级信息

    private BaseBackHandledFragment mBackHanderFragment;
    /**
     * Toggle for tab 2: false means the next selection opens the shop and sets it true; true means
     * the next selection, such as onResume reselecting tab 2 after returning from the shop, shows
     * the home tab instead and resets it.
     */
    private boolean jumpTaobaoBoolean = false;
    /**
     * Set true by the DevicesReceiveMessage constructor and back to false in onDestroy.
     */
    private boolean devicesReceiveMessageBoolean = false;
    //用来记录上次退出时间
    private long mExitTime;
    private boolean hadIntercept;
    //查询到的数据
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case GET_DATA:
                    Bundle data = msg.getData();
                    // Refreshes the red message dot first, then the name texts, both from the
                    // newly looked-up user.
                    fanmiUser = (FanmiUser) data.getSerializable("fanmiUser");
                    getFlagData();
                    showData();
                    break;
                case TUICHUDENGLU_UPDATE_VIR:
                    // The home row found under "-1" becomes the current home in AppContext,
                    // switching the app to the virtual home after logout.
                    if (msg.obj != null) {
                        FanmiHome mFamiHome = (FanmiHome) msg.obj;
                        if (mFamiHome != null) {
                            appContext.setHomeId(mFamiHome.getHomeId());
                        }
                    }
                    break;
                // Message code 15000 shows the localized server-timeout string.
                case 15000:
                    ToastUtils.show(getResources().getString(R.string.server_timeout));
                     break;
                case VOICE_SUCCESS:
                    ToastUtils.show("命令已发送");
                    break;
                default:
                    Log.i(TAG, "handler没有内容 - " + msg.what);
                    break;
            }
        }
    };

    public MyDrawLayout getMenu() {
        return menu;
    }

    public void setMenu(MyDrawLayout menu) {
        this.menu = menu;
    }

    /**
     * 初始化数据
     *
     */
    public void initData() {
        //更新处理
        updateChecker=new UpdateChecker(HomeActivity.this);
        threadPool = Executors.newCachedThreadPool();
        isSearchUUID = true;
        //订阅用户自己消息
        scribeUserMessage();
    }


    @Override
    protected void loadViewLayout() {

    }

    @Override
    protected void findViewById() {

    }

    @Override
    protected void setListener() {

    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void getDataAgain() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initView must run before initListener, initEvents and getLocation,
        // because they use the views it finds, and checkUpdate uses the app_version that
        // getLocation sets.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        initHome();
        initData();
        airDBHelper = AirDBHelper.getInstance(this);
        sildMenuInit();
        // The result is ignored here; when offline the call only shows the toast and the Wi-Fi
        // settings dialog.
        checkNetworkState();
        //初始化控件
        initView();
        initListener();
        initEvents();
        //获取本地信息
        getLocation();
        // Type 0 keeps the check silent when the app is already current.
        checkUpdate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Rechecks the saved login on every start, so a logout done elsewhere, or the "exit" extra
        // handled in getLocation, resets the drawer, disconnects MQTT and switches to the virtual
        // home; isCloseApp then lets the home-key receiver close the app.
        isExitStatus();
        isCloseApp = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isCloseApp = true;
        // Starts another user-lookup chain on each resume; searchData returns at once when no user
        // is logged in.
        searchData();
        receiveDeviceInformation();
        // 显示当前选中的页面
        onTabSelected(mIndex);
        mTabWidget.setTabsDisplay(this, mIndex);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Cleared while paused, so InnerRecevier only tears the app down when this activity was
        // resumed at the time the broadcast arrived.
        isCloseApp = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
     boolean isCloseApp;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stop any uuId polling still running on the pool.
        isSearchUUID = false;
        if (threadPool != null) {
            threadPool.shutdownNow();
        }
        if (devicesReceiveMessage != null) {
            // unbindService throws IllegalArgumentException when no bind happened, for example
            // when receiveDeviceInformation created the connection but its polling loop never
            // found a uuId, so the exception is caught here.
            try {
                unbindService(devicesReceiveMessage);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            devicesReceiveMessage= null;
            devicesReceiveMessageBoolean = false;
        }
        // Skipped once InnerRecevier has unregistered itself.
        if (unregisterReceiverState == 0) {
             unregisterReceiver(homeBackReceiver);
        }
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
        /**清掉关联对象*/
        if (famiHomDao != null) {
            famiHomDao = null;
        }
        if (famiUserDao != null) {
            famiUserDao = null;
        }
        // The lookup Runnable from searchData reposts itself to mHandler every 2000 ms, so
        // clearing the handler's callbacks is what stops those repeats; interrupting the thread
        // alone does not.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }

       }

    /**
     * Must run before initData and the first tab selection, because the handler, onTabSelected and
     * the voice listener read appContext, and refreshCurrentHome and the authorise row read
     * famiHomDao.
     */
    private void initHome() {
        // 版本实体类
        appVersion = AppVersion.getInstance();
        // 获取代理实例
        appContext = AppContext.getInstance();
        // 实例化
        famiHomDao = new FamiHomDao(this);
    }

    /**
     * Locks the drawer closed after every close, so swiping cannot open it and only Menushow can;
     * it is unlocked while open so the user can swipe it shut.
     */
    private void sildMenuInit() {

        menu = (MyDrawLayout) findViewById(R.id.drawerlayout);

        // 设置菜单出现时背景是否变暗
        menu.setScrimColor(Color.TRANSPARENT);
        // 关闭菜单
        menu.closeDrawer(Gravity.START);
        // 设置抽屉侦听器
        menu.setDrawerListener(new MyDrawLayout.DrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {

                // 设置侧滑关闭后，其不能滑动
                menu.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // 设置侧滑打开后，其能滑动
                menu.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    /**
     * Opens the left drawer programmatically, which the locked-closed mode still allows; does
     * nothing before sildMenuInit has set menu.
     */
    public void Menushow() {

        if (menu != null) {
            menu.openDrawer(Gravity.START);
        }

    }

    /**
     * 判断mqttClient是否连接
     *  如果mqtt出错，并且不在连接，那么就查询该用户的UUID
     *  然后重启连接mqtt,让它从新连接
     *
     */
    private void isMqttConnect() {
        // Only acts when a client exists but is disconnected: a pool task polls the "uuId"
        // preference once a second while isSearchUUID holds, and as soon as it is not "-1" starts
        // an MQTT connection for that id and stops.
        if( mqttClient != null && !mqttClient.isConnected()){
            threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    while (isSearchUUID){
                       String uuId = SharePrefUtil.getString(HomeActivity.this, "uuId", "-1");
                        LogUtil.i(TAG,"用户配置文件中的clientid="+uuId);
                       if ("-1".equals(uuId)){
                           Log.i(TAG,"没有查询到uuid");
                           try {
                               Thread.sleep(1000);
                           } catch (InterruptedException e) {
                               e.printStackTrace();
                           }
                       }else {
                           //开始连接
                           MqttInitConfiguration mqttInitConfiguration =MqttInitConfiguration.getInstance(uuId);
                           mqttInitConfiguration.mqttStartConnect(HomeActivity.this);
                           break;
                       }
                    }
                }
            });
        }
    }

    /*
     * 对各种控件进行设置、赋值、方法调用等
     * 
     */
    private void initEvents() {
        // Must follow initView, which assigns mTabWidget.
        mTabWidget.setOnTabSelectedListener(this);
    }

    /**
     *  检查网络，判断是否有可用的网络
     *
     */
    private boolean checkNetworkState()  {
        // getActiveNetworkInfo returns null with no active network, so the flag stays false and
        // the settings prompt is shown.
        boolean flag_0 = false;
        //得到网络连接信息
        manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        //去进行判断网络是否连接
        if(manager.getActiveNetworkInfo()!=null){
            flag_0 = manager.getActiveNetworkInfo().isAvailable();
        }

        if (!flag_0) {
            setNetwork();

        }
        return flag_0;

    }

    /**
     *  如果网络不可用，会弹出框，意思是当前网络不可用,请连接网络!是否设置网络
     */
    private void setNetwork() {
        Toast.makeText(this, "当前网络不可用,请连接网络!", Toast.LENGTH_SHORT).show();
        materialDialog=new MaterialDialog(this);
        materialDialog.setTitle("设置网络");
        materialDialog.setPositiveButton("设置", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.i(TAG, "执行----->123");
                        materialDialog.dismiss();
                        // The positive button closes the dialog and opens the system Wi-Fi
                        // settings; the negative button only closes it.
                        Intent ideaIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                        startActivity(ideaIntent);
                    }
                });
        materialDialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        materialDialog.dismiss();
                    }
                });
        materialDialog.show();



    }

    private void checkUpdate() {
        // Type 0 marks an automatic check, which stays silent when no update exists; the menu row
        // uses type 1.
        UpdateTask updateTask = new UpdateTask(0);
        updateTask.execute();
    }

    @Override
    public void setSelectedFragment(BaseBackHandledFragment selectedFragment) {
        // Stores the fragment reported through BackHandlerInterface; the back handling below
        // consults fanmiStewardFragment directly.
        this.mBackHanderFragment = selectedFragment;
    }

    @Override
    public void onBackPressed() {
        LogUtil.i(TAG, "监听back键");
        if (fanmiStewardFragment != null && fanmiStewardFragment.onBackPressed()) {
              return;
        }
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            super.onBackPressed();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * 转换JSON
     *
     * @param dataJson
     *            json内容
     * @return Map(String,String)
     */
    protected Map<String, String> toJsonData(String dataJson) {
        Map<String, String> jsonMap = null;
        try {
            JSONObject json = new JSONObject(dataJson);

            if (json.has("type")) {
                update_type = JsonTools.getInt(json, "type");
                Log.i("Update", "------->" + update_type);
            }
            if (json.has("url")) {
                update_url = JsonTools.getString(json, "url");
                Log.i("Update", "------->" + update_url);
            }
            if (json.has("updataMessage")) {
                update_message = JsonTools.getString(json, "updataMessage");
                Log.i("Update", "------->" + update_message);
            }

            // The map carries string copies of the three fields, so the type is turned back into
            // an int by parseInt in onPostExecute.
            jsonMap = new HashMap<String, String>();
            jsonMap.put("data_type", String.valueOf(update_type));
            jsonMap.put("data_url", update_url);
            jsonMap.put("data_message", update_message);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("data---->", jsonMap.get("data_message") + "");
        return jsonMap;
    }


    /**
     * 通过子线程去查询数据库内容，因为主线程最好不要做数据库操作
     */
    private void searchData() {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (StringUtils.isEmpty(user_id)) {
                      return;
                }else {
                    if (famiUserDao !=null) {
                        fanmiUser = famiUserDao.searchUserInfo(user_id);
                      }
                    if (fanmiUser == null) {
                        // With no stored row a placeholder holding only the id is sent, so the
                        // GET_DATA handler always receives a non-null user.
                        fanmiUser = new FanmiUser();
                        fanmiUser.setUserId(user_id);
                      }
                    Message msg = new Message();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("fanmiUser", fanmiUser);
                    msg.setData(bundle);
                    msg.what = GET_DATA;
                    mHandler.sendMessage(msg);
                    mHandler.postDelayed(this, 2000);
                  }
              }
           });
        thread.start();
    }

    /**消息已读时隐藏红点*/
    private void  getFlagData(){
        if (fanmiUser != null) {
            if (fanmiUser.getFlag() != null) {
                if (!fanmiUser.getFlag().equals("1") && fanmiUser.getFlag().equals("0")) {
                    img_msg.setVisibility(View.INVISIBLE);
                }
            }
        }
     }

    /**
     * 初始化view
     */
    private void initView() {
        // Every drawer row is looked up inside drawerlayout_menu, so these ids must exist in that
        // menu layout.
        mFragmentManager = getSupportFragmentManager();
        //tabwidget fragment
        mTabWidget = (TabWidget) findViewById(R.id.tab_widget);
        drawerlayout_menu = (LinearLayout) findViewById(R.id.drawerlayout_menu);
        // 个人信息
        rl_grxx = (RelativeLayout) drawerlayout_menu.findViewById(R.id.person_details);
        rl_wdxx = (RelativeLayout) drawerlayout_menu.findViewById(R.id.rl_wdxx);
        img_msg = (ImageView) drawerlayout_menu.findViewById(R.id.msg_red);
        msg_upgrade = (ImageView) drawerlayout_menu.findViewById(R.id.msg_upgrade);
        msg_dupgrade = (ImageView) drawerlayout_menu.findViewById(R.id.msg_dupgrade);
        // The "upgrade" preference defaults to "-1"; only the value "9" reveals the two upgrade
        // badges, and the firmware row stores "0", so the badges stay hidden after the next
        // initView.
        String upgrade = SharePrefUtil.getString(this, "upgrade", "-1");
        if (!StringUtils.isEmptyOrNull(upgrade)){
            if (upgrade.equals("9")){
                msg_upgrade.setVisibility(View.VISIBLE);
                msg_dupgrade.setVisibility(View.VISIBLE);
            }
        }
        rl_sqsy = (RelativeLayout) drawerlayout_menu.findViewById(R.id.rl_sqsy);
        rl_jcgx = (RelativeLayout) drawerlayout_menu.findViewById(R.id.rl_jcgx);
        rl_bbgx = (RelativeLayout) drawerlayout_menu.findViewById(R.id.rl_bbgx);
        rl_gjsj = (RelativeLayout) drawerlayout_menu.findViewById(R.id.rl_gjsj);
        rl_sjtb = (RelativeLayout) drawerlayout_menu.findViewById(R.id.rl_sjtb);
        rl_guanyv = (RelativeLayout) drawerlayout_menu.findViewById(R.id.rl_guanyv);
        rl_shoushisuo = (RelativeLayout) drawerlayout_menu.findViewById(R.id.rl_shoushisuo);
        rl_tcdl = (RelativeLayout) drawerlayout_menu.findViewById(R.id.rl_tcdl);
        rl_affiliate = (RelativeLayout) drawerlayout_menu.findViewById(R.id.rl_affiliate);
        user_phone = (TextView) drawerlayout_menu.findViewById(R.id.t1);
        tv_appversion = (TextView) drawerlayout_menu.findViewById(R.id.tv_versionNumber);
        user_details = (TextView) drawerlayout_menu.findViewById(R.id.t2);
        circleImageView = (CircleImageView) drawerlayout_menu.findViewById(R.id.circle);
        ll_check_update = (LinearLayout) drawerlayout_menu.findViewById(R.id.ll_check_update);
        loadViewLayout();
    }



    /**
     * 为view 添加监听
     */
    private void initListener() {
        // Every row and the check-update panel route to onClick, which switches on the view id.
        rl_grxx.setOnClickListener(this);
        rl_wdxx.setOnClickListener(this);
        rl_sqsy.setOnClickListener(this);
        rl_sjtb.setOnClickListener(this);
        rl_jcgx.setOnClickListener(this);
        rl_shoushisuo.setOnClickListener(this);
        rl_guanyv.setOnClickListener(this);
        rl_tcdl.setOnClickListener(this);
        ll_check_update.setOnClickListener(this);
        rl_bbgx.setOnClickListener(this);
        rl_gjsj.setOnClickListener(this);
        rl_affiliate.setOnClickListener(this);
    }

    @Override
    public void onTabSelected(int index) {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        hideFragments(ft);
        switch (index) {
            case 0:// 管家
                // 如果fanmiStewardFragment已经创建过，就显示，否则创建
                if (fanmiStewardFragment == null) {
                    fanmiStewardFragment = new FanmiStewardContentFragment();
                    ft.add(R.id.fl_frag, orderFragment = new ConfigurationRoomsFragment());
                    ft.add(R.id.fl_frag, fanmiStewardFragment);
                } else {
                    ft.show(fanmiStewardFragment);
                }
                // 通知房间切换
                EventBus.getDefault().post(new EventAddHome("ROOM_SWITCH",null,null,null));
                EventBus.getDefault().post(new EventAddHome(null,"ROOM_RETURN_SWITCH",null,null));

                break;
            case 1:// 情景
                if (sceneFragment2 == null) {
                    sceneFragment2 = new SceneFragment2();
                    ft.add(R.id.fl_frag, sceneFragment2);
                } else {
                    ft.show(sceneFragment2);
                }
                // 通知房间切换
                EventBus.getDefault().post(
                        new EventAddHome("ROOM_SWITCH", null, appContext.getHomeId(), null));
                EventBus.getDefault().post(
                        new EventAddHome(null, "ROOM_RETURN_SWITCH", null, null));
                break;
            case 2:// 淘宝
                // Example: first tap on tab 2 with the flag false opens the shop app or web page
                // and sets the flag, and mIndex becomes 2; when the activity resumes, tab 2 is
                // reselected with the flag true, so the home fragment is shown, the flag resets
                // and index becomes 0.
                if (jumpTaobaoBoolean) {
                    jumpTaobaoBoolean = false;
                    if (fanmiStewardFragment == null) {
                        fanmiStewardFragment = new FanmiStewardContentFragment();
                        ft.add(R.id.fl_frag, fanmiStewardFragment);
                    } else {
                        ft.show(fanmiStewardFragment);
                    }
                    index = 0;
                }else {
                    /**
                     * 判断淘宝是否安装
                     * 没有安装，跳webView
                     */
                    if(FamiShopUtils.checkPackage(this,"com.taobao.taobao")){
                        try {
                            FamiShopUtils.jumpToTaoBao(this);
                        }catch (Exception e){
                            ToastUtils.show("跳转链接出现错误");
                        }
                    }else {
                        FamiShopUtils.jumpWeb(this);
                    }
                    jumpTaobaoBoolean = true;
                }
                break;
        }
        mIndex = index;
        // commitAllowingStateLoss lets the switch go through even after onSaveInstanceState, where
        // plain commit throws IllegalStateException.
        ft.commitAllowingStateLoss();
    }

    /**
     *  隐藏所有页面
     * @param ft
     */
    private void hideFragments(FragmentTransaction ft) {
        if (fanmiStewardFragment != null) {
             ft.hide(fanmiStewardFragment);
        }
        if (equipFragment != null) {
            equipFragment.onPause();
             ft.hide(equipFragment);
        }
        if (orderFragment != null) {
          ft.hide(orderFragment);
        }
        if (sceneFragment2 != null) {
           ft.hide(sceneFragment2);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
         // Only the tab index is written under "index".
         outState.putInt("index", mIndex);
    }

    /**
     * 重新恢复数据
     * @param savedInstanceState
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
         // onRestoreInstanceState runs before onResume, so the restored index is the tab onResume
         // reselects.
         mIndex = savedInstanceState.getInt("index");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        LogUtil.i(TAG,"监听back键");
        if (equipFragment != null && mIndex ==3){
            equipFragment.onKeyDown(keyCode, event);
            return true;
        }
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        if(fanmiStewardFragment != null && fanmiStewardFragment.onBackPressed()) {
              return true;
         }
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            if(mIndex != 0) {
                onTabSelected(0);
                mTabWidget.setTabsDisplay(this, 0);
                 return true;
             }else if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() ==  KeyEvent.ACTION_DOWN) {

                // Example: with mExitTime 0, a press at 10000 ms gives 10000 > 2000, so the toast
                // shows and mExitTime becomes 10000; a second press at 11500 ms gives 1500, so the
                // app exits; a press at 12500 ms instead would only show the toast again.
                if ((System.currentTimeMillis() - mExitTime) > 2000) {

                    Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    mExitTime = System.currentTimeMillis();

                    // The first press also closes an open drawer, and application information is
                    // saved on both presses.
                    if (menu.isDrawerOpen(Gravity.START)) {
                       menu.closeDrawer(Gravity.START);
                     }
                    /* 保存应用信息 */
                    saveApplicationInformation();
                } else {
                    /* 保存应用信息 */
                    saveApplicationInformation();
                     // Exit order: disconnect MQTT, hide the voice popup if one was created,
                     // finish every activity tracked by ActivityCollector, then this one.
                     stopMqttConnect();
                     if (windowUtils != null) {
                      windowUtils.hidePopupWindow();
                     }
                     ActivityCollector.finishAll();
                    finish();
                }
                return true;
            }

        } else {
            // With fragment back-stack entries the top one is popped, then the key still reaches
            // super.
            getSupportFragmentManager().popBackStack();
         }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Unsubscribes device topics first, then disconnects the MqttInitConfiguration instance for
     * the stored "uuId"; the default "-1" means no id was saved, so only a log line is written.
     */
    private void stopMqttConnect() {
        // 取消订阅设备信息
        unSubscriptionDevicesInformation();
        String uuId = SharePrefUtil.getString(this, "uuId", "-1");
        if (!"-1".equals(uuId)){
            MqttInitConfiguration mqttInitConfiguration = MqttInitConfiguration.getInstance(uuId);
            try {
                mqttInitConfiguration.mqttDisconnect(AppContext.getInstance(),this);
             } catch (MqttException e) {
                e.printStackTrace();
             }
        }else {
            Log.i(TAG, "uuid为null" );
        }
    }

    /**
     * 获取本地用户信息和版本号
     */
    protected void getLocation() {
        // The "userId" preference defaults to null, so a fresh install reads as logged out;
        // app_system is always sent as "0" in update requests.
        user_id = SharePrefUtil.getString(this, "userId", null);
        Log.i("user_id", user_id+"");

        // APP版本
        app_version = String.valueOf(AppContext.versionName);
        app_system = "0";

         tv_appversion.setText(app_version);

        Intent intent = getIntent();
        if (intent != null) {
            exit = intent.getStringExtra("exit");

            // Any "exit" extra clears the saved login here, inside onCreate; onStart then runs
            // isExitStatus, sees no userId and resets the drawer and MQTT.
            if (exit != null) {
                exitLogin();
            }
        }
    }

    /**
     * 用来显示数据
     */
    private void showData() {

        if (!StringUtils.isEmptyOrNull(user_id)) {
            if (fanmiUser!=null && StringUtils.isEmptyOrNull(fanmiUser.getNickName())) {
                if (StringUtils.isEmptyOrNull(fanmiUser.getUserName())) {
                    user_phone.setText("泛联用户");
                } else {
                    user_phone.setText(fanmiUser.getUserName());
                }
                user_details.setText("个人详情");
                rl_tcdl.setVisibility(View.VISIBLE);
            }
            if (fanmiUser!=null && !StringUtils.isEmptyOrNull(fanmiUser.getNickName())) {
                if (StringUtils.isEmptyOrNull(fanmiUser.getUserName())) {
                    user_phone.setText("泛联用户");
                } else {
                    user_phone.setText(fanmiUser.getNickName());
                }
                user_details.setText("个人详情");
                rl_tcdl.setVisibility(View.VISIBLE);
            }

        }else {

            user_details.setText("点击登录");
        }
    }

    /**
     *  当用户已经登录了之后，点击退出登录按钮执行的方法
     *  将上次保存的配置文件删除
     *  然后将当前现在的家庭ID和上次用户配置文件用户的家庭ID<-1>的比较,正常情况下是<-1>
     */
    private void exitLogin() {
        // 清除用户ID号
        SharePrefUtil.saveString(this, "userId", null);
        SharePrefUtil.saveString(this, "user_account", null);
        String homeId = SharePrefUtil.getString(this, "homeId", null);
        if (homeId != null && !homeId.equals("-1")){
             if (!StringUtils.isEmptyOrNull(user_id)){
                FanmiUser fanmiUser=famiUserDao.searchUsers(user_id);
                //用来存储退出账号时，存储用户最近切换到的家庭ID
                famiUserDao.saveUseHomeId(fanmiUser,homeId);
            }
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            /*个人信息*/
            case R.id.person_details:
                // A logged-out tap opens login; otherwise PersonDetailsActivity is started with
                // request code 1, whose "userNick" result onActivityResult writes straight into
                // the name text.
                if (StringUtils.isEmptyOrNull(user_id)){
                    intent = new Intent(HomeActivity.this, LoginActivity.class);
                    startActivity(intent);
                }else {
                    intent = new Intent(HomeActivity.this, PersonDetailsActivity.class);
                    intent.putExtra("user_name",fanmiUser.getUserName() );
                    intent.putExtra("homeData", "1");
                    Bundle intents = new Bundle();
                    intent.putExtras(intents);
                    startActivityForResult(intent, 1);
                   }
                //关闭侧滑
                menu.closeDrawer(Gravity.START);
                break;
            //联盟
            case R.id.rl_affiliate:
                if (isLogin()) {
                    startActivity(new Intent(HomeActivity.this,AffiliateActivity.class));
                }else {
                    startActivity(new Intent(HomeActivity.this, LoginActivity.class));
                    Toast.makeText(HomeActivity.this, "亲,请先登录!", Toast.LENGTH_SHORT).show();
                }
                //关闭侧滑
                menu.closeDrawer(Gravity.START);
                break;
            /*版本更新*/
            case R.id.rl_bbgx:
                // Hides the check-update panel, then runs UpdateTask with type 1 so the "already
                // latest" toast is shown when there is no update.
                ll_check_update.setVisibility(View.GONE);
                if(NetWorkUtils.isOnline(this)) {
                    UpdateTask updateTask = new UpdateTask(1);
                    updateTask.execute();
                }else {
                    ToastUtils.show("亲...请连接网络");
                }
                //关闭侧滑
                menu.closeDrawer(Gravity.START);
                break;
            /*固件升级*/
            case R.id.rl_gjsj:
                if (isLogin()) {
                    // "homeLeve" defaults to "-1"; only levels 1 and 2 may upgrade. Example: "2"
                    // opens UpgradeActivity and stores "upgrade" = "0"; "3" shows the permission
                    // toast. The early return on "-1" skips hiding the panel and closing the
                    // drawer.
                    String homeLeve = SharePrefUtil.getString(this, "homeLeve", "-1");
                    if (homeLeve.equals("-1")){
                        ToastUtils.show("只有主控权、管理权才可升级固件!");
                        return;
                    }else {
                        int level = Integer.parseInt(homeLeve);
                        if (level == 1 || level == 2){
                            intent = new Intent(HomeActivity.this,UpgradeActivity.class);
                            startActivity(intent);
                            SharePrefUtil.saveString(this,"upgrade","0");
                        }else {
                            ToastUtils.show("只有主控权、管理权才可升级固件!");
                        }
                    }

                } else {
                    startActivity(new Intent(HomeActivity.this, LoginActivity.class));
                    Toast.makeText(HomeActivity.this, "亲,请先登录!", Toast.LENGTH_SHORT).show();
                }
                ll_check_update.setVisibility(View.GONE);
                //关闭侧滑
                menu.closeDrawer(Gravity.START);
                break;
            case R.id.rl_guanyv:
                intent = new Intent(HomeActivity.this, AboutActivity.class);
                startActivity(intent);
                //关闭侧滑
                menu.closeDrawer(Gravity.START);
                break;
            case R.id.rl_jcgx:
                // Toggles the check-update panel in place; the drawer stays open for this row.
                if(ll_check_update.isShown()){
                    ll_check_update.setVisibility(View.GONE);
                }else {
                    ll_check_update.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rl_shoushisuo:
                if (isLogin()) {
                    intent = new Intent(HomeActivity.this, SecuritySetActivity.class);
                    startActivity(intent);
                } else {
                    startActivity(new Intent(HomeActivity.this, LoginActivity.class));
                    Toast.makeText(HomeActivity.this, "亲,请先登录!", Toast.LENGTH_SHORT).show();
                }
                //关闭侧滑
                menu.closeDrawer(Gravity.START);
                break;
            case R.id.rl_sjtb:
                // Sync needs a network, a login and a real home; home id "-1" is the virtual home
                // and only gets a toast.
                if (NetWorkUtils.isOnline(this)){
                    if (isLogin()) {
                        String homeId = AppContext.getInstance().getHomeId();
                        if (homeId.equals("-1")){
                            ToastUtils.show("当前是虚拟体验馆");
                        }else {
                            syncData();
                        }
                    } else {
                        startActivity(new Intent(HomeActivity.this, LoginActivity.class));
                        Toast.makeText(HomeActivity.this, "亲,请先登录!", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    ToastUtils.show("亲...请连接网络");
                }
                //关闭侧滑
                menu.closeDrawer(Gravity.START);
                break;
            case R.id.rl_sqsy:
                // Shadows the field with the same singleton. A home not found locally counts as
                // level 0; only levels 1 and 2 reach AccreditInfoActivity, and level 3 or home
                // "-1" return early with the drawer left open.
                AppContext appContext = AppContext.getInstance();
                if (isLogin()) {
                    FanmiHome famiHome = famiHomDao.searchHomeId(appContext.getHomeId());
                    int homeJurisdiction = famiHome != null ? famiHome.getHomeJurisdiction() : 0;
                    if (homeJurisdiction == 3){
                        ToastUtils.show("使用权或虚拟体验馆不能授权!");
                        return;
                    }else if (appContext.getHomeId().equals("-1")) {
                        ToastUtils.show("使用权或虚拟体验馆不能授权!");
                        return;
                    } else if (homeJurisdiction ==1 || homeJurisdiction==2) {
                        intent = new Intent(HomeActivity.this, AccreditInfoActivity.class);
                        startActivity(intent);
                    }else {
                        ToastUtils.show("使用权或虚拟体验馆不能授权!");
                    }
                } else {
                    startActivity(new Intent(HomeActivity.this, LoginActivity.class));
                    Toast.makeText(HomeActivity.this, "亲,请先登录!", Toast.LENGTH_SHORT).show();
                }
                //关闭侧滑
                menu.closeDrawer(Gravity.START);
                break;
            case R.id.rl_tcdl:
                // exitLogin clears the saved login first, so isExitStatus then sees no user and
                // resets the UI, MQTT and current home; EventLogin tells EventBus subscribers
                // about the logout.
                exitLogin();
                isExitStatus();
                //通知退出登录
                EventBus.getDefault().post(new EventLogin());
                ToastUtils.show("退出成功!请重新登录!");
                 //关闭侧滑
                menu.closeDrawer(Gravity.START);
                break;
            case R.id.rl_wdxx:
                if (isLogin()) {
                    intent = new Intent(HomeActivity.this, NewsActivity.class);
                    // Marks messages read: the dot is hidden and flag "0" is saved, so getFlagData
                    // keeps it hidden on later lookups.
                    img_msg.setVisibility(View.INVISIBLE);
                    fanmiUser.setFlag("0");
                    boolean result = famiUserDao.saveFamiUser(fanmiUser);
                    Log.i(RegisterActivity.class.getName(),"Result--------->"+result);

                    startActivity(intent);

                } else {
                    startActivity(new Intent(HomeActivity.this, LoginActivity.class));
                    Toast.makeText(HomeActivity.this, "亲,请先登录!", Toast.LENGTH_SHORT).show();
                }
                //关闭侧滑
                menu.closeDrawer(Gravity.START);
                break;
            default:
                break;
        }

    }

    /**
     * 判断登录状态
     */
    private void isExitStatus() {
        // A null or empty saved "userId" means logged out: the drawer shows the logged-in-out
        // texts, MQTT is disconnected, app information is saved and the current home is switched
        // to "-1"; nothing happens while a user is saved.
        user_id = SharePrefUtil.getString(HomeActivity.this, "userId", null);
        if (StringUtils.isEmptyOrNull(user_id)) {
            showExit();
            //停止mqtt连接
            stopMqttConnect();
            //保存应用信息
            saveApplicationInformation();
            //切换回虚拟体验馆
            refreshCurrentHome();
        }
    }



    /**
     * 退出显示数据
     */
    private void showExit() {
        // Hiding the logout row leaves a logged-out user only the login entry.
        user_phone.setText("泛联用户");
        user_details.setText("点击登录");
        rl_tcdl.setVisibility(View.INVISIBLE);
    }

    /**
     * 手动数据同步
     */
    private void syncData() {
        // user_uniquecode keeps its previous value, possibly null, when no user row is found; the
        // activity finishes after starting SyncDataActivity.
        if (!StringUtils.isEmptyOrNull(user_id)) {
            FanmiUser fanmiUser = famiUserDao.searchUserInfo(user_id);
            if (fanmiUser != null) {
                user_uniquecode = fanmiUser.getUuId();
            }
        }
        Intent intent = new Intent(HomeActivity.this, SyncDataActivity.class);
        intent.putExtra("user_id", user_id);
        intent.putExtra("user_uniquecode", user_uniquecode);
        startActivity(intent);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        /*自己本身的*/
        super.onActivityResult(requestCode, resultCode, data);
        /*从personeDetails返回**/
        if (requestCode == 1 && data != null) {
            Bundle extras = data.getExtras();
            nick = (String) extras.get("userNick");
            //减少一次查询数据库
            user_phone.setText(nick);
         }
        if (requestCode == REQUESTPACKAGEINSTALLS && resultCode == RESULT_OK){
            getPackageManager().canRequestPackageInstalls();
            UpdateTask updateTask = new UpdateTask(0);
            updateTask.execute();
        }
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
     }


    /**
     * 切换到虚拟体验馆
     */

    private void refreshCurrentHome() {
        // The lookup for home "-1" runs off the main thread and the handler applies it; when no
        // such row exists the current home is left unchanged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FanmiHome fanmiHome = famiHomDao.searchHomeId("-1");
                if (fanmiHome != null) {
                    Message message = new Message();
                    message.what = TUICHUDENGLU_UPDATE_VIR;
                    message.obj = fanmiHome;
                    mHandler.sendMessage(message);
                }
            }
        }).start();
     }


    /**
     * 绑定设备信息接收服务
     * <p>
     * 如果mqttClient为null，等查询到uuid后生成新的mqtt对象，再绑定服务
     *
     */
    private void receiveDeviceInformation() {
        //判断mqttClient
        if (mqttClient != null) {
            if (devicesReceiveMessage == null) {
                devicesReceiveMessage = new DevicesReceiveMessage();
                bindService(new Intent(HomeActivity.this,
                        MqttReceiveDeviceInformationService.class), devicesReceiveMessage, BIND_AUTO_CREATE);
            }
        } else {
            devicesReceiveMessage = new DevicesReceiveMessage();
            threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    while (isSearchUUID) {
                        String uuId = SharePrefUtil.getString(HomeActivity.this, "uuId", "-1");
                        if ("-1".equals(uuId)) {
                            Log.i(TAG, "没有查询到uuid");
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            mqttClient = appContext.getMqttClient(uuId);
                            bindService(new Intent(HomeActivity.this,
                                    MqttReceiveDeviceInformationService.class), devicesReceiveMessage, BIND_AUTO_CREATE);
                            isSearchUUID = false;
                            break;
                        }
                    }
                }
            });
        }
    }

    private void sendMqttInformation() {
         // Sends a broadcast with action "MqttInformation" and no extras.
         Intent intent =new Intent("MqttInformation");
        sendBroadcast(intent);
    }




    /**
     * 接收消息服务检测状态
     *
     */
    class DevicesReceiveMessage implements ServiceConnection {

        public DevicesReceiveMessage() {
             devicesReceiveMessageBoolean =true;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtil.i(TAG, "homeActivity绑定信息接收服务");
            // The cast expects the service's DataBuild binder, as returned for an in-process bind.
            MqttReceiveDeviceInformationService.DataBuild DataBuild = (MqttReceiveDeviceInformationService.DataBuild) service;
            mqttReceiveDeviceInformationService = DataBuild.getMqttReceiveDeviceInformationService();
            appContext.setMqttReceiveDeviceInformationService(mqttReceiveDeviceInformationService);
            LogUtil.i(TAG, "绑定设备信息服务成功----------" + String.valueOf(mqttReceiveDeviceInformationService));
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }
    /**
     * 检查版本更新
     */
    private class UpdateTask extends AsyncTask<Void, Void, Map<String, String>> {
        private int type = 0;
        public UpdateTask(int type) {
            super();
            this.type = type;
        }

        @Override
        protected Map<String, String> doInBackground(Void... params) {
            Map<String, String> data = null;
            try {
                Log.i("执---->", "-----");
                JSONObject json = new JSONObject();
                json.put("appversion", app_version);
                json.put("sysType", app_system);
                LoginNet loginNet = new LoginNet();
                // Blocking network call on the AsyncTask worker thread; the reply string is parsed
                // by toJsonData, which also sets update_type.
                String date = loginNet.reportingUpgradeServer(json, "updataAppversion");
                Log.d("Update----->", date);
                data = toJsonData(date);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return data;
        }

        @Override
        protected void onPostExecute(Map<String, String> result) {
            super.onPostExecute(result);

            if (result != null) {
                // The branch reads the update_type field that toJsonData set on the worker thread,
                // not the returned map.
                if (update_type == 82501) {

                    // The map values are copied into the AppVersion singleton before
                    // checkUpdateInfo, which runs afterwards with them in place.
                    appVersion.setApkType(Integer.parseInt(result.get("data_type")));
                    Log.i("123",  result.get("data_type")+"");

                    appVersion.setApkUrl(result.get("data_url"));
                    Log.i("123",  result.get("data_url")+"");
                    appVersion.setUpdateMessage(result.get("data_message"));
                    Log.i("123",  result.get("data_message")+"");
                    //回复是升级时执行下面文件
                    updateChecker.checkUpdateInfo();
                }else if (update_type == 82500){
                    if (type == 1)
                        ToastUtils.show("当前已是最新版本");
                }
            }
        }
    }

    //屏幕左边缘灵敏区域调整
    private void setDrawerLeftEdgeSize (Activity activity, DrawerLayout drawerLayout, float displayWidthPercentage) {
        if (activity == null || drawerLayout == null) return;
        try {
            // 找到 DrawerLayout 中定义的 mLeftDragger 字段
            Field leftDraggerField =
                    drawerLayout.getClass().getDeclaredField("mLeftDragger");
            leftDraggerField.setAccessible(true);
            ViewDragHelper leftDragger = (ViewDragHelper) leftDraggerField.get(drawerLayout);

            // 找到 ViewDragHelper 中定义的 mEdgeSize 字段
            Field edgeSizeField = leftDragger.getClass().getDeclaredField("mEdgeSize");
            edgeSizeField.setAccessible(true);
            int edgeSize = edgeSizeField.getInt(leftDragger);

            // 设置新的边缘大小
            Point displaySize = new Point();
            activity.getWindowManager().getDefaultDisplay().getSize(displaySize);
            edgeSizeField.setInt(leftDragger, Math.max(edgeSize, (int) (displaySize.x *
                    displayWidthPercentage)));
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * One-shot receiver: on its first broadcast, whatever the reason, it unregisters itself and
     * sets unregisterReceiverState, so later home presses during this activity's life are not
     * seen.
     */
    class InnerRecevier extends BroadcastReceiver {
        final String SYSTEM_DIALOG_REASON_KEY = "reason";
        final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            unregisterReceiverState = 1;
            unregisterReceiver(this);
            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (reason != null) {
                    // Only the "homekey" reason tears down, and only while isCloseApp is true:
                    // save information, stop MQTT, hide the voice popup, finish every tracked
                    // activity; "recentapps" is ignored.
                    if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                        //点击home键时保存信息并退出
                        if (isCloseApp) {
                            saveApplicationInformation();
                            // 停掉mqtt服务
                            stopMqttConnect();
                            if (windowUtils != null) {
                                windowUtils.hidePopupWindow();
                            }
                            ActivityCollector.finishAll();
                            finish();
                        }
                    } else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {
                        // 最近任务键
                    }
                }
            }
        }
    }

    /**
     * 初始化阿里语音悬浮窗和语音识别
     */
    private void initAliFloatWindowAndAliVoice() {
        // Requests the floating-window permission through FloatWindowManager, then asks for
        // RECORD_AUDIO; the recognizer and popup are built only when it is granted, and a refusal
        // just shows a toast.
        FloatWindowManager.getInstance().applyOrShowFloatWindow(this);
        // 请求录音的Runtime-permission
        requestRuntimePermission(new String[]{Manifest.permission.RECORD_AUDIO}, new RequestPermissionListener() {
            @Override
            public void onAgree() {
                alivoiceUtils = new AlivoiceUtils(HomeActivity.this);
                mNlsRequest = alivoiceUtils.initNlsRequest();
                //设置appkey
                mNlsRequest.setApp_key("nls-service-multi-domain");
                //设置音频格式
                mNlsRequest.setAsr_sc("opu");
                mNlsRequest.setAsrVocabularyId("YOUR_ASR_VOCABULARY_ID");
                //打开SDK内部日志控制
                NlsClient.openLog(true);
                //sdk全局配置设置context
                NlsClient.configure(getApplicationContext());
                //创建识别实例
                mNlsClient = NlsClient.newInstance(HomeActivity.this, mRecognizeListener,
                        mStageListener, mNlsRequest);
                // Recording stops after at most 60000 ms or 1000 ms of stall, anything under 500
                // ms counts as too short, auto-stop is off, and volume callbacks arrive every 200
                // ms.
                mNlsClient.setMaxRecordTime(60 * 1000);
                mNlsClient.setMaxStallTime(1000);
                mNlsClient.setMinRecordTime(500);
                mNlsClient.setRecordAutoStop(false);
                //设置录音音量的回调时间间隔
                mNlsClient.setMinVoiceValueInterval(200);
                // Stored in the static field so getWindowUtils can return it; the popup is shown
                // 1000 ms later on the main thread through mHandler.
                windowUtils = WindowUtils.getWindowUtils(mNlsClient, mNlsRequest);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        windowUtils.showPopupWindow(HomeActivity.this);
                    }
                }, 1000);
            }
            @Override
            public void onRefuse(List<String> refusePermissionList) {
                ToastUtils.show("您要想使用语音功能，请开启语音权限！");
            }
        });
    }

    /**
     * 语音监听
     */
     private NlsListener mRecognizeListener = new NlsListener() {

        @Override
        public void onRecognizingResult(int status, RecognizedResult result) {
            // While the virtual home "-1" is current only the warning toast shows and no status is
            // handled; otherwise status 0 hands the final text to threadPool, and codes 1, 2 and 4
            // show the toasts below.
            if(appContext.getHomeId().equals("-1")){
                Toast.makeText(HomeActivity.this,"当前是虚拟体验馆,请切换到真实房间，进行语音控制",Toast.LENGTH_LONG).show();
            }else {
            switch (status) {
                case 0:
                    //识别结束
                    threadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            TransformationUtils transformationUtils =new TransformationUtils();
                            String result2 = null;
                            try {
                                // The recognized text sits two JSON levels deep: result.results
                                // holds a JSON string "out", which itself holds "result"; any
                                // parse error leaves result2 null, and nothing is sent.
                                JSONObject json = new JSONObject(result.results);
                                if (json.has("out")) {
                                    String out = json.getString("out");
                                    JSONObject json1 = new JSONObject(out);
                                    if (json1.has("result")) {
                                     result2 = json1.getString("result");
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (!StringUtils.isEmptyOrNull(result2)){
                                // Each device name in the current home is turned into
                                // hyphen-joined pinyin and searched in the spoken pinyin. Every
                                // match is cut out of both the pinyin and the Chinese text, so
                                // later word and number checks do not see the name; when several
                                // names match, the last one in the list is used.
                                String pinyinToStr = transformationUtils.toPinYin(result2, "-", null);
                                String homeId = AppContext.getInstance().getHomeId();
                                String deviceManagerRoomId = AppContext.getInstance().getDeviceManagerRoomId();
                                List<Device> devices = deviceDao.searchhomeIdToDevices(homeId);
                                if (devices!= null && devices.size() != 0) {
                                    Device mdevices = null;
                                    for (int i =0;i <devices.size();i++){
                                        String devicePinyin = transformationUtils.toPinYin(devices.get(i).getDeviceName(), "-", null);
                                        if (pinyinToStr.contains(devicePinyin)){
                                            mdevices = devices.get(i);
                                            pinyinToStr = pinyinToStr.replace(devicePinyin, "-");
                                            result2 = result2.replace(mdevices.getDeviceName(),"-");
                                        }
                                    }

                                    if (mdevices != null){
                                        // Defaults describe a set-value command, and censorCommand
                                        // stays 0 unless a rule below fills in a sendable command.
                                        int censorCommand = 0;
                                        String taskValue = "2";
                                        String taskUse = "0001";
                                        String action = "2";
                                        String use = "温湿光控制";
                                        String index = "1";
                                        String enableSign = "1";
                                        /**开关命令判断规则，否则按温湿光控制处理*/
                                        if (result2.contains("打开") || result2.contains("开") || result2.contains("关闭") || result2.contains("关")){
                                            String devicePurpose = mdevices.getDevicePurpose();
                                            action = "0";
                                            enableSign = "1";
                                            use = "智能插座";
                                            censorCommand = 1;
                                            taskValue = "25";
                                            switch (devicePurpose) {
                                                case "电暖器":
                                                    taskUse = "0001";
                                                    if (result2.contains("关闭") || result2.contains("关")) {
                                                        action = "2";
                                                        use = "温湿光控制";
                                                        enableSign = "0";
                                                    }
                                                      break;
                                                case "加湿器":
                                                    taskUse = "0001";
                                                    if (result2.contains("关闭") || result2.contains("关")) {
                                                        action = "2";
                                                        use = "温湿光控制";
                                                        enableSign = "0";
                                                    }
                                                    break;
                                                case "除湿器":
                                                    taskUse = "0001";
                                                    if (result2.contains("关闭") || result2.contains("关")) {
                                                        action = "2";
                                                        use = "温湿光控制";
                                                        enableSign = "0";
                                                    }
                                                    break;
                                                case "智能插座":
                                                    taskUse = "0001";
                                                    action = "0";
                                                    enableSign = "1";
                                                    use = "智能插座";
                                                    if(result2.contains("打开") || result2.contains("开")){
                                                        action = "0";
                                                    }else if(result2.contains("关闭") || result2.contains("关")){
                                                        action = "1";
                                                    }
                                                    break;
                                                default:
                                                    break;
                                            }
                                        }else{
                                             // Without a switch word the command sets a value: the
                                             // index comes from the related-device row when one
                                             // exists, and the number from checkNum must lie in 0
                                             // to 90. Example: a heater with 40 becomes taskValue
                                             // "32" with taskUse "0001"; a dehumidifier with 60
                                             // stays "60" with "0008". Without a valid number,
                                             // nothing is sent.
                                             RelaDevices relaDevices = relaDevicesDao.searchOneMDevicePurpose(mdevices.getDeviceId());
                                            if(relaDevices != null){
                                                index = relaDevices.getcDevIndex();
                                            }
                                            String num = transformationUtils.checkNum(pinyinToStr);
                                            if (!StringUtils.isEmptyOrNull(num) && Integer.valueOf(num) >= 0 && Integer.valueOf(num) <=90){
                                                taskValue = num;
                                                String devicePurpose = mdevices.getDevicePurpose();
                                                switch (devicePurpose) {
                                                    case "电暖器":
                                                        if (Integer.valueOf(taskValue) >=32){
                                                            taskValue = "32";
                                                        }
                                                        taskUse = "0001";
                                                        break;
                                                    case "加湿器":
                                                        if (Integer.valueOf(taskValue) >=90){
                                                            taskValue = "90";
                                                        }
                                                        taskUse = "0004";
                                                        break;
                                                    case "除湿器":
                                                        if (Integer.valueOf(taskValue) >=90){
                                                            taskValue = "90";
                                                        }
                                                        taskUse = "0008";
                                                        break;
                                                    default:
                                                        break;
                                                }
                                                censorCommand = 1;
                                            }
                                            action = "2";
                                            use = "温湿光控制";
                                            enableSign = "1";
                                        }
                                        // The POST runs synchronously on the pool thread; only a
                                        // reply with type 900 triggers the success toast, and
                                        // other replies or exceptions end silently.
                                        if (censorCommand != 0){
                                            try {
                                                JSONObject jo = new JSONObject();
                                                jo.put("userId", user_id);//当前用户id
                                                jo.put("houseId", homeId);//当前家庭id
                                                jo.put("roomId", deviceManagerRoomId);//当前房间id
                                                jo.put("mac", mdevices.getmMacId());//mac
                                                jo.put("action", action);//标识命令类型
                                                jo.put("use", use);//标示设备类型
                                                jo.put("devName", mdevices.getDeviceName());//设备名称
                                                jo.put("taskValue", taskValue);//内容，不为空
                                                jo.put("taskUse", taskUse);//用意，不为空
                                                jo.put("index", index);//设备索引
                                                jo.put("enableSign", enableSign);//使能标志
                                                String msg = LoginNet.voiceControlDevice(jo);
                                                JSONObject json = new JSONObject(msg);
                                                if (json.has("type")) {
                                                    int type = json.getInt("type");
                                                    if (type == 900){
                                                        mHandler.sendEmptyMessage(VOICE_SUCCESS);
                                                    }
                                                }

                                            } catch (JSONException | XmlPullParserException | IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        }
                                }
                            }
                        }
                    });
                    break;

                case 1:
                    Toast.makeText(HomeActivity.this, "解析错误，请重新操作", Toast.LENGTH_LONG).show();
                    break;

                case 2:
                    Toast.makeText(HomeActivity.this, "数据错误，请重新操作", Toast.LENGTH_LONG).show();
                    break;

                case 4:
                    //没有检测到输入
                    Toast.makeText(HomeActivity.this, "没有收到语音，请离话筒近一点", Toast.LENGTH_LONG).show();
                    break;

                default:
                    break;
            }
        }
    }};

    /**
     * 状态监听
     */
    private StageListener mStageListener = new StageListener() {

        @Override
        public void onStartRecognizing(NlsClient recognizer) {
            super.onStartRecognizing(recognizer);
        }

        @Override
        public void onStopRecognizing(NlsClient recognizer) {
            super.onStopRecognizing(recognizer);
        }

        @Override
        public void onStartRecording(NlsClient recognizer) {
            super.onStartRecording(recognizer);
        }

        @Override
        public void onStopRecording(NlsClient recognizer) {
            super.onStopRecording(recognizer);
        }

        @Override
        public void onVoiceVolume(int volume) {
            super.onVoiceVolume(volume);
        }

    };

    /**
     * 返回windows语音控件
     * @return
     */
     public static WindowUtils getWindowUtils() {
        return windowUtils;
    }

    /**
     *  订阅用户自己消息
     */
    private void scribeUserMessage(){
        //查询用户的
        String userId = SharePrefUtil.getString(this, "userId", null);
        if (!StringUtils.isEmptyOrNull(userId)){
            FanmiUser fanmiUser = famiUserDao.searchUserInfo(userId);
            /**
             * 订阅自己的
             */
            if (fanmiUser != null) {
                String uuId= fanmiUser.getUuId();
                // The client subscribes to a topic named by the user's own uuId and to the shared
                // "velvetroNews" topic.
                MqttUtils.subscribe(mqttClient,uuId);
                LogUtil.i(TAG,"用户订阅的主题："+uuId);
            }
            MqttUtils.subscribe(mqttClient,"velvetroNews");

        }
        homeBackReceiver = new HomeActivity.InnerRecevier();
        IntentFilter homefilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        //注册广播
        registerReceiver(homeBackReceiver, homefilter);
    }


}
