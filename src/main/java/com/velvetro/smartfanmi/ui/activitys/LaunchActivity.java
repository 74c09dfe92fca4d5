/*
 * Drives the launch screen. onCreate loads the stored user, builds the MQTT client id and a
 * date-based login flag, fetches an advertisement on a pool thread, and starts the cache service
 * and the MQTT connection. Background work reports back only through handler, whose cases run on
 * the main thread: 88300 shows the ad with a countdown, 88301 goes straight to HomeActivity,
 * GET_DATA routes a known user onward, and APP_DATA_INIT runs startFunctions. Apart from the back
 * key, the ad screen is left through the countdown's onFinish, the skip text or a tap on the
 * background. onDestroy unbinds the service, stops the timer and clears handler so that late
 * pool-thread results are dropped.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseLaunchActivity;
import com.velvetro.smartfanmi.bean.FanmiUser;
import com.velvetro.smartfanmi.db.DatabaseManager;
import com.velvetro.smartfanmi.db.FamiUserDao;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.net.InfraredNet;
import com.velvetro.smartfanmi.service.CacheService;
import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;
import com.velvetro.smartfanmi.utils.BarUtils;
import com.velvetro.smartfanmi.utils.FireDateUtils;
import com.velvetro.smartfanmi.utils.JsonTools;
import com.velvetro.smartfanmi.utils.LogUtil;
import com.velvetro.smartfanmi.utils.MqttInitConfiguration;
import com.velvetro.smartfanmi.utils.NetWorkUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class LaunchActivity extends BaseLaunchActivity {

    private static final String TAG = LaunchActivity.class.getSimpleName();
    /**
     * 防秘APP进入过程中调用数据的标识号
     */
    private static final int GET_DATA = 0;
    /**
     * 应用程序启动初始化
     */
    private static final int APP_DATA_INIT = 4;
    private static final long APP_INIT_TIME = 5000;
    /**
     * mNumber is the tick interval and mStart the total length of countDownTimer, both in
     * milliseconds, so the count runs from about six seconds down in one-second steps.
     */
    private final int mNumber = 1000;
    private int mStart = 6000;
    private TextView tv_in_home;
    private TextView tv_jump_home;
    /**
     * 广告的跳转地址
     */
    private String jump_url;
    /**
     * 广告图片地址
     */
    private String advertisement_url;

    /**
     * 线程池
     */
    private ExecutorService threadPool;
    private CountDownTimer countDownTimer;
    /**
     * Holds the first digit of the remaining milliseconds as shown in tv_in_home. It starts at
     * "1", so a skip click before the first tick does nothing.
     */
    private String countdownNumber = "1";
    /**
     * Copy of the IS_FIRST_START preference read in onFinish; it is true when the key has never
     * been written.
     */
    private boolean isFirst;
    private RelativeLayout rl_launch_bg;


    /**
     * Set before any bindService call; while it is non-null, onDestroy unbinds it.
     */
    private DevicesReceiveMessage devicesReceiveMessage;
    private MqttReceiveDeviceInformationService mqttReceiveDeviceInformationService;
    /**
     * 当前登录的用户生成的uuid
     */
    private String uuid;
    /**
     * Loop condition for the pool-thread polls in receiveDeviceInformation and isMqttConnect. Only
     * the binding poll clears it after it binds.
     */
    private boolean isSearchUUID;
    private Thread thread;

    /**
     * 应用程序的全局上下文都保存在这里
     */
    private AppContext appContext;
    /**
     * 当前登录的用户
     */
    private FanmiUser fanmiUser;
    /**
     * 当前登录用户的id
     */
    private String user_id;
    /**
     * Created when the activity is constructed, replaced in initMqttClient and dropped in
     * onDestroy.
     */
    private FamiUserDao famiUserDao = new FamiUserDao(this);

    /**
     * Holds the countdown and skip controls. It is made visible only when the ad case 88300
     * arrives.
     */
    private LinearLayout ll_launch_jump;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.launchlayout);
        // getDataAgain must run before loadViewLayout and receiveDeviceInformation: it creates
        // threadPool and, through initMqttClient, sets uuid and mqttClient, which those steps
        // read.
        findViewById();
        getDataAgain();
        loadViewLayout();
        // Must be true before the two polling loops start, or they would exit at once without
        // finding a client id.
        isSearchUUID = true;
        receiveDeviceInformation();
        // Only posts APP_DATA_INIT, so startFunctions runs after onCreate returns, on the main
        // thread.
        processLogic();
        isMqttConnect();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        DatabaseManager.init(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (devicesReceiveMessage != null) {
            unbindService(devicesReceiveMessage);
            devicesReceiveMessage = null;
        }
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
        if (countDownTimer != null) {
            // Cancelling stops further ticks, so the timer cannot reach onFinish and start another
            // activity after destroy.
            countDownTimer.cancel();
        }
        if (famiUserDao != null) {
            famiUserDao = null;
        }
        if (handler != null) {
            // Dropping pending messages and nulling handler makes sendToHandler from a
            // still-running pool thread a no-op, so a late ad reply cannot open HomeActivity after
            // destroy.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    protected void loadViewLayout() {
        // The advertisement is fetched on a pool thread, and the result goes to the main thread as
        // message 88300 or 88301. A reply without "type", or with any other value, counts as
        // "no advertisement" and sends 88301.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                // The request object carries only the single pair put below; the reply string is
                // then parsed as JSON.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("null", "null");
                    String advertisement_message = InfraredNet.getAdvertisement(jsonObject);
                    JSONObject advertisement_object = new JSONObject(advertisement_message);
                    if (advertisement_object.has("type")) {
                        switch (JsonTools.getInt(advertisement_object, "type")) {
                            // 有广告
                            case 88300:
                                if (advertisement_object.has("picLink")) {
                                    // picLink and jumpLink are optional. A missing one leaves its
                                    // field null, which skips the image load in case 88300 or
                                    // makes background taps do nothing. Both are written before
                                    // sendToHandler(88300), so the handler reads them already set.
                                    advertisement_url = JsonTools.getString(advertisement_object, "picLink");
                                }
                                if (advertisement_object.has("jumpLink")) {
                                    jump_url = JsonTools.getString(advertisement_object, "jumpLink");
                                }
                                sendToHandler(88300);
                                break;
                            // 没有广告
                            case 88301:
                            default:
                                sendToHandler(88301);
                                break;
                        }
                    } else {
                        sendToHandler(88301);
                    }
                } catch (XmlPullParserException | IOException | JSONException e) {
                    e.printStackTrace();
                    // A network, XML or JSON failure is treated like "no advertisement", so the
                    // launch still moves on to HomeActivity.
                    sendToHandler(88301);
                }
            }
        });
        countDownTimer = new CountDownTimer(mStart, mNumber) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Takes the leading digit of the remaining time: for example 4987 gives "4" and
                // 1992 gives "1".
                countdownNumber = String.valueOf(millisUntilFinished).substring(0, 1);
                tv_in_home.setText(countdownNumber);
                // On reaching "1" the timer is cancelled and onFinish is called directly, so
                // navigation happens about a second before the full six seconds run out.
                if ("1".equals(countdownNumber)) {
                    countDownTimer.cancel();
                    countDownTimer.onFinish();
                }
            }

            @Override
            public void onFinish() {
                SharedPreferences sharedPreferences = getSharedPreferences("IS_FIRST_START", MODE_PRIVATE);
                // Navigation happens only when this flag is true, which is also its default; when
                // it reads false, onFinish starts no activity.
                isFirst = sharedPreferences.getBoolean("IS_FIRST_START", true);
                if (isFirst) {
                    // A non-null but empty user_id goes straight to HomeActivity. A non-empty one
                    // reloads fanmiUser and posts GET_DATA, which decides the target from that
                    // user.
                    if (user_id != null) {
                        //用户已经登录了
                        fanmiUser = famiUserDao.searchUsers(user_id);
                        if (!StringUtils.isEmptyOrNull(user_id)) {
                            handler.sendEmptyMessage(GET_DATA);
                        } else {
                            Intent intent = new Intent(LaunchActivity.this, HomeActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        // 转入主页面
                        Intent intent = new Intent(LaunchActivity.this, HomeActivity.class);
                        startActivity(intent);
                    }
                }
            }
        };
    }

    @Override
    protected void findViewById() {
        rl_launch_bg = (RelativeLayout) findViewById(R.id.rl_launch_bg);
        ll_launch_jump = (LinearLayout) findViewById(R.id.ll_launch_jump);
        tv_jump_home = (TextView) findViewById(R.id.tv_jump_home);
        tv_in_home = (TextView) findViewById(R.id.tv_in_home);
        BarUtils.setStatusBarVisibility(this, false);
    }

    @Override
    protected void setListener() {
        tv_jump_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Guards against a second navigation: once the display shows "1", onFinish has
                // already run from onTick.
                if (!countdownNumber.equals("1")) {
                    countDownTimer.onFinish();
                    countDownTimer.cancel();
                }
            }
        });
        rl_launch_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only when the ad reply carried jumpLink. finish removes the launch screen,
                // so going back from AdvertisingActivity does not return here.
                if (jump_url != null) {
                    countDownTimer.cancel();
                    Intent intent = new Intent(LaunchActivity.this, AdvertisingActivity.class);
                    intent.putExtra("url", jump_url);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected void getDataAgain() {
        // Read again here because initMqttClient looks up its own copy of the same preference.
        user_id = SharePrefUtil.getString(this, "userId", null);
        appContext = AppContext.getInstance();
        // A cached pool creates threads as needed; it runs the ad fetch and the client-id polling
        // loops.
        threadPool = Executors.newCachedThreadPool();
        initMqttClient();
    }

    @Override
    protected void processLogic() {
        handler.sendEmptyMessage(APP_DATA_INIT);
    }

    class SearchDataTask extends Thread {
        @Override
        public void run() {
            super.run();
            Message message = new Message();
            Bundle bundle = new Bundle();
            bundle.putSerializable("fanmiUser", fanmiUser);
            message.setData(bundle);
            message.what = GET_DATA;
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // No stored user leads to HomeActivity. A user without a lock goes to
                // SyncDataActivity with user_id and the user's uuid. A user with a lock goes to
                // HomeLockActivity with the lock, the uuid and tag "1".
                case GET_DATA:
                    msg.getData();
                    if (fanmiUser != null) {
                        if (StringUtils.isEmptyOrNull(fanmiUser.getLock())) {
                            Intent intent = new Intent(LaunchActivity.this, SyncDataActivity.class);
                            intent.putExtra("user_id", user_id);
                            intent.putExtra("user_uniquecode", fanmiUser.getUuId());
                            startActivity(intent);
                            finish();
                        } else {
                            String lock = fanmiUser.getLock();
                            Intent intent = new Intent(LaunchActivity.this, HomeLockActivity.class);
                            intent.putExtra("userLock", lock);
                            intent.putExtra("user_uniquecode", fanmiUser.getUuId());
                            intent.putExtra("tag", "1");
                            startActivity(intent);
                        }
                    } else {
                        Intent intent = new Intent(LaunchActivity.this, HomeActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    break;
                case APP_DATA_INIT:
                    // 启动远程服务
                    startFunctions();
                    break;
                case 88300:
                    // 显示广告图片并开始倒计时
                    if (NetWorkUtils.isOnline(LaunchActivity.this) && advertisement_url != null) {
                        final ImageView imageView = new ImageView(LaunchActivity.this);
                        Picasso.with(LaunchActivity.this).load(advertisement_url).into(imageView, new com.squareup.picasso.Callback() {
                            @Override
                            public void onSuccess() {
                                Drawable drawable = imageView.getDrawable();
                                rl_launch_bg.setBackground(drawable);
                            }

                            @Override
                            public void onError() {

                            }
                        });
                    }
                    // The skip controls and the countdown start whether or not the picture loads,
                    // so the screen always moves on after the countdown.
                    ll_launch_jump.setVisibility(View.VISIBLE);
                    countDownTimer.start();
                    break;
                case 88301:
                    // 没有广告，直接进入主页
                    Intent intentJump = new Intent(LaunchActivity.this, HomeActivity.class);
                    startActivity(intentJump);
                    finish();
                    break;
            }

        }
    };

    /**
     * 应用程序启动时其他功能的调用入口
     */
    private void startFunctions() {
        Intent intent = new Intent(this, CacheService.class);
        // From API 26 (O) the cache service is started as a foreground service; earlier versions
        // use a plain start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(intent);
        } else {
            startService(intent);
        }
        // uuid as built in initMqttClient always contains an underscore, so it never equals "-1"
        // and the connect call runs.
        if (!"-1".equals(uuid)) {
            MqttInitConfiguration.getInstance(uuid).mqttStartConnect(this);
        } else {
            Log.i(TAG, "uuid为null");
        }
    }

    private void searchData() {
        thread = new SearchDataTask();
        thread.start();
    }

    private void sendToHandler(int what) {
        // Reads the field once so the null check and the send use the same reference, even if
        // onDestroy nulls handler in between.
        Handler launchHandler = handler;
        if (launchHandler != null) {
            launchHandler.sendEmptyMessage(what);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //点击返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back finishes the activity directly without calling super; returning false reports
            // the key as not handled.
            LaunchActivity.this.finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 主页业务数据接收
     */
    private void receiveDeviceInformation() {
        // With a client already made in initMqttClient, the service is bound at once. Otherwise a
        // pool thread waits for a client id to appear in the preferences.
        if (mqttClient != null) {
            devicesReceiveMessage = new DevicesReceiveMessage();
            Intent intent = new Intent(this, MqttReceiveDeviceInformationService.class);
            bindService(intent, devicesReceiveMessage, Context.BIND_AUTO_CREATE);
        } else {
            devicesReceiveMessage = new DevicesReceiveMessage();
            threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    while (isSearchUUID) {
                        // "-1" is the default for a missing "uuId" key. The loop checks once a
                        // second, and an interrupted sleep is only logged before the next check.
                        String mqttCId = SharePrefUtil.getString(LaunchActivity.this, "uuId", "-1");
                        if ("-1".equals(mqttCId)) {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            //与服务端交互的客户端id
                            mqttClient = appContext.getMqttClient(mqttCId);
                            Intent intent = new Intent(LaunchActivity.this, MqttReceiveDeviceInformationService.class);
                            bindService(intent, devicesReceiveMessage, Context.BIND_AUTO_CREATE);
                            // Clearing the flag after binding ends this loop and also stops the
                            // isMqttConnect loop on its next check.
                            isSearchUUID = false;
                            break;
                        }
                    }
                }
            });
        }
    }

    private class DevicesReceiveMessage implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder handed over by the service is its DataBuild type; the service object it
            // yields is stored both here and on appContext.
            mqttReceiveDeviceInformationService = ((MqttReceiveDeviceInformationService.DataBuild) service).getMqttReceiveDeviceInformationService();
            appContext.setMqttReceiveDeviceInformationService(mqttReceiveDeviceInformationService);

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }


    private void isMqttConnect() {
        // Polls only when a client exists but is not yet connected; it connects through the
        // MqttInitConfiguration instance for the first stored id that is not "-1".
        if (mqttClient != null && !mqttClient.isConnected()) {
            threadPool.execute(new Runnable() {
                @Override
                public void run() {
                    while (isSearchUUID) {
                        String mqttCId = SharePrefUtil.getString(LaunchActivity.this, "uuId", "-1");
                        LogUtil.i(TAG, "用户配置文件中的clientid=" + mqttCId);
                        if ("-1".equals(mqttCId)) {
                            Log.i(TAG, "没有查询到uuid");
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        } else {
                            //连接服务器
                            MqttInitConfiguration.getInstance(mqttCId).mqttStartConnect(LaunchActivity.this);
                            // Leaves the loop with break rather than clearing isSearchUUID.
                            break;
                        }
                    }
                }
            });
        }
    }

    /**
     * 初始化mqtt的客户端
     */
    public void initMqttClient() {

        // Read before the flag is updated further down, so this launch builds its client id with
        // the previous flag value.
        int userLoginFlag = SharePrefUtil.getInt(AppContext.getInstance(), "userLoginFlag", 1);
        famiUserDao = new FamiUserDao(LaunchActivity.this);
        String userId = SharePrefUtil.getString(this, "userId", null);
        if (StringUtils.isEmptyOrNull(userId)) {
            fanmiUser = null;
        } else {
            fanmiUser = famiUserDao.searchUsers(userId);
        }
        String uuId;
        // The id always gets an underscore suffix. No user: the stored "uuId" plus "_0", for
        // example "abc" becomes "abc_0". A user id that already contains "_" is kept as is.
        // Otherwise the login flag is appended, so "abc" with flag 2 becomes "abc_2".
        if (fanmiUser == null) {
            uuId = SharePrefUtil.getString(this, "uuId", "null") + "_0";
        } else {
            if (fanmiUser.getUuId().contains("_")) {
                uuId = fanmiUser.getUuId();
            } else {
                uuId = fanmiUser.getUuId() + "_" + userLoginFlag;
            }

        }
        //时间间隔判断
        String currentDay = FireDateUtils.getCurrentDay();
        // "时间" is the default meaning no login day has been stored; the first launch saves today
        // and resets the flag to 1.
        String userLoginTime = SharePrefUtil.getString(this, "userLoginTime", "时间");
        if (userLoginTime.equals("时间")) {
            String currentDay2 = FireDateUtils.getCurrentDay();
            SharePrefUtil.saveString(AppContext.getInstance(), "userLoginTime", currentDay2);
            SharePrefUtil.saveInt(AppContext.getInstance(), "userLoginFlag", 1);
        } else {
            // When FireDateUtils.getLastIsThree returns true for today and the stored day, the
            // login flag goes up by one on every such launch.
            if (FireDateUtils.getLastIsThree(currentDay, userLoginTime)) {
                int oldLoginFlag = SharePrefUtil.getInt(AppContext.getInstance(), "userLoginFlag", 1);
                SharePrefUtil.saveInt(AppContext.getInstance(), "userLoginFlag", oldLoginFlag + 1);
                boolean isLogin = isLogin();
                if (isLogin) {
                    // Only the logged-in branch stores today's date; after the LoginActivity
                    // branch the old day stays, so the same check runs again next launch.
                    String currentDay2 = FireDateUtils.getCurrentDay();
                    SharePrefUtil.saveString(AppContext.getInstance(), "userLoginTime", currentDay2);
                    Intent intent1 = new Intent(LaunchActivity.this, SyncDataActivity.class);
                    intent1.putExtra("user_id", userId);
                    intent1.putExtra("user_uniquecode", fanmiUser.getUuId());
                    startActivity(intent1);
                } else {
                    startActivity(new Intent(LaunchActivity.this, LoginActivity.class));
                    ToastUtils.show("亲,请先登录!");
                }
            }
        }

        // Kept in the field for startFunctions, which connects with this id after onCreate
        // returns.
        uuid = uuId;
        if (!"-1".equals(uuId)) {
            //连接连接服务器
            mqttClient = appContext.getMqttClient(uuId);
        }
        //初始化app的版本号
        checkAppIsNotUpdate(uuId, userId);

    }

    /**
     * 首次记录当前app的版本号
     */
    public void checkAppIsNotUpdate(String uuId, String user_id) {
        // Saves the installed versionCode under "appUpdate" only while that key reads 0. For
        // example, a first launch at versionCode 12 stores 12, and later launches keep 12 even
        // after the app is upgraded.
        PackageInfo info = null;
        try {
            info = getPackageManager().getPackageInfo(LaunchActivity.this.getPackageName(), 0);
            int versionCode = info.versionCode;
            int appUpdate = SharePrefUtil.getInt(AppContext.getInstance(), "appUpdate", 0);
            if (appUpdate == 0) {
                //不进行提示
                SharePrefUtil.saveInt(AppContext.getInstance(), "appUpdate", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
