/*
 * Shared base for the app's screens: onCreate sets portrait orientation, EventBus and
 * ActivityCollector registration, the DAOs, the UDP helper, the saved user id, an MQTT client and
 * a tinted status bar, all of which subclasses then use. A Stack of fragments mirrors the support
 * FragmentManager back stack, so the push and back methods can decide when to pop and when to
 * finish. A 180-second CountTimer is started in onStop when AppContext reports no live or resumed
 * screens, and when it runs out it finishes the activities; onResume cancels it. Dialog helpers
 * cover network errors, a progress dialog with a 5-second EventBus timeout, runtime permissions,
 * forced logout, home-takeover warnings, device reset and diagnosis, and DeleteDeviceTask does the
 * reset's server call off the main thread.
 */
package com.velvetro.smartfanmi.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.velvetro.smartfanmi.DeviceOperation.StewardContentOperation;
import com.velvetro.smartfanmi.Esp8266.fanlianudp.udptask.UdpConnectDevice;
import com.velvetro.smartfanmi.EventBusBean.EventOutTime;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.FanmiUser;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.FamiHomDao;
import com.velvetro.smartfanmi.db.FamiRoomDao;
import com.velvetro.smartfanmi.db.FamiUserDao;
import com.velvetro.smartfanmi.db.RelaDevicesDao;
import com.velvetro.smartfanmi.listener.RequestPermissionListener;
import com.velvetro.smartfanmi.manager.ActivityCollector;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.net.LoginNet;
import com.velvetro.smartfanmi.ui.activitys.HomeActivity;
import com.velvetro.smartfanmi.ui.activitys.LoginActivity;
import com.velvetro.smartfanmi.ui.activitys.diagnosisDeviceState.DeviceStatusDiagnosisProgramActivity;
import com.velvetro.smartfanmi.ui.activitys.diagnosisDeviceState.DeviceStatusForAbnormalProgramActivity;
import com.velvetro.smartfanmi.ui.activitys.diagnosisDeviceState.DeviceStatusForPowerAndTaskProgramActivity;
import com.velvetro.smartfanmi.ui.floatwindow.WindowUtils;
import com.velvetro.smartfanmi.utils.FireDateUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.widget.DataInitDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Subclasses must supply loadViewLayout, findViewById, processLogic, setListener and getDataAgain;
 * nothing in this class calls the first four, so each subclass decides their order. The empty
 * onClick lets a subclass pass this as a listener and override only what it needs.
 */
public abstract class BaseActivity extends FragmentActivity implements
        View.OnClickListener {

    /**
     * Every fragment entry after the root is added under this one name, so each popBackStack call
     * removes one pushed fragment.
     */
    private final String BACK_STACK_FLAG = "BACK_STACK_FLAG";
    /**
     * Filled in onCreate with the concrete subclass's simple name and used as the log tag in
     * onEvent.
     */
    public String TAG;
    public SystemBarTintManager tintManager;
    public FamiUserDao famiUserDao;
    public DeviceDao deviceDao;
    public FamiHomDao famiHomDao;
    public FamiRoomDao famiRoomDao;
    private FragmentManager fragmentManager;
    public RelaDevicesDao relaDevicesDao;
    /**
     * Mirror of the fragments added by pushFragment and pushFragmentAnimations, root at index 0.
     * It is created lazily on the first push, so the back, destroy and lookup methods other than
     * getStackSize expect at least one push before they are called.
     */
    private Stack<Fragment> fragmentStack;
    /**
     * Time of the last back press that showed the exit toast; zero until the first press, and
     * onKeyDown compares the next press against it.
     */
    private long firstTime;
    private AppContext appContext;

    /**
     * Created once by showProgressDialog and reused by later calls; closeProgressDialog only
     * dismisses it, so the same instance is shown again next time.
     */
    protected ProgressDialog progressDialog;
    public UdpConnectDevice udpConnectDevice;
    /**
     * Read from preferences in onCreate and null when no user id is saved; DeleteDeviceTask sends
     * it to the server as userId.
     */
    public String userID;
    protected abstract void getDataAgain();

    /**
     * Each activity instance has its own timer, so onResume cancels only this screen's countdown.
     */
    CountTimer countDownTimer;


    /**
     * Holds the listener from the latest requestRuntimePermission call; a new request replaces it,
     * and onRequestPermissionsResult reports to whichever is current.
     */
    private RequestPermissionListener listener;
    private FanmiUser fanmiUser;
    /**
     * The two ids handed to showDialog and told apart in onCreateDialog.
     */
    private final int SHOW_NETERROR_DIALOG = 1;
    private final int SHOW_SETNET_DIALOG = 0;
    /**
     * Stays null unless preferences hold a uuId other than "-1"; unSubscriptionDevicesInformation
     * calls it directly, so it needs a saved key.
     */
    public MqttClient mqttClient;
    /**
     * Read by the progress dialog's timeout thread after 5 s; while it is still false and a device
     * was given, that device is marked offline. Nothing in this class sets it to true.
     */
    public boolean bLedThread = false;

    /**
     * Replaced with a new builder on each showCommonDialog call.
     */
    private AlertDialog.Builder commonDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks portrait for each screen that calls super.onCreate.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // EventBus refuses to register a class with no @Subscribe method; onEventOutTime and
        // onEvent below are this class's.
        EventBus.getDefault().register(this);
        // Registers this screen with ActivityCollector so finishAll in the timer and in offLine
        // can close it; onDestroy removes it again.
        ActivityCollector.addActivity(this);
        TAG = getClass().getSimpleName();
        appContext = AppContext.getInstance();
        fragmentManager = getSupportFragmentManager();
        if (countDownTimer == null) {
            // 180000 ms total with 1000 ms ticks, i.e. the app closes 180 s after onStop starts
            // the timer; the ticks do nothing.
            countDownTimer = new CountTimer(180000, 1000);
        }
        famiUserDao = new FamiUserDao(this);
        deviceDao = new DeviceDao(this);
        famiRoomDao = new FamiRoomDao(this);
        famiHomDao = new FamiHomDao(this);
        relaDevicesDao = new RelaDevicesDao(this);
        udpConnectDevice = UdpConnectDevice.getInstance(this);
        // Same preference key that isLogin checks and offLine clears.
        userID = SharePrefUtil.getString(this, "userId", null);
        AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Plays the focus navigation sound effect each time a screen is created.
        am.playSoundEffect(AudioManager.FX_FOCUS_NAVIGATION_DOWN);
        String thisMqttKey = SharePrefUtil.getString(this, "uuId", "-1");
        // "-1" is the default returned when no uuId is saved, and in that case no MQTT client is
        // looked up.
        if (!"-1".equals(thisMqttKey))
            mqttClient = appContext.getMqttClient(thisMqttKey);
        // FLAG_TRANSLUCENT_STATUS exists from API 19, so the transparent status bar and the colour
        // the tint manager paints behind it are only set up there.
        if (Build.VERSION.SDK_INT >= 19) {
            setTranslucentStatus(true);
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.sys_bgcolor);//通知栏所需颜色
        }
    }
    /**
     * Sets or clears only the translucent status bit with OR and AND-NOT on the window's layout
     * flags, leaving the other flags as they were, then writes the params back with setAttributes
     * so the window applies the change.
     */
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * 初始化布局
     */
    protected abstract void loadViewLayout();

    /**
     * 查找View
     */
    protected abstract void findViewById();

    /**
     * 处理业务逻辑，状态恢复等操作
     */
    protected abstract void processLogic();

    /**
     * 设置监听
     */
    protected abstract void setListener();

    @Override
    public void onClick(View v) {
    }

    // 执行fragment
    public void pushFragment(Fragment fragment, int container, String... tags) {
        // Adds the fragment on top of what is already in the container (it replaces nothing) and
        // records it on fragmentStack. The tags parameter is not read.
        if (fragmentStack == null) {
            fragmentStack = new Stack<Fragment>();
        }

        fragmentStack.push(fragment);
        FragmentTransaction beginTransaction = fragmentManager
                .beginTransaction();

        beginTransaction.add(container, fragment);

        // After three pushes the sizes are 1, 2 and 3, so only the second and third fragments are
        // on the FragmentManager back stack and a pop can never remove the root.
        if (fragmentStack.size() > 1) {// 根视图不要添加返回事件
            beginTransaction.addToBackStack(BACK_STACK_FLAG);
        }

        // Allows pushes after onSaveInstanceState without an IllegalStateException, at the cost
        // that the transaction may not survive a state restore.
        beginTransaction.commitAllowingStateLoss();
    }

    /**
     * Same as pushFragment, with enter and exit animations applied to the added fragment.
     */
    public void pushFragmentAnimations(Fragment fragment,
                                       int container, int animOpen, int animClose, String... tags) {
        if (fragmentStack == null) {
            fragmentStack = new Stack<Fragment>();
        }

        fragmentStack.push(fragment);
        FragmentTransaction beginTransaction = fragmentManager
                .beginTransaction();
        // Custom animations apply only to operations added after them in the transaction, so this
        // must come before add.
        beginTransaction.setCustomAnimations(animOpen, animClose);

        beginTransaction.add(container, fragment);

        if (fragmentStack.size() > 1) {// 根视图不要添加返回事件
            beginTransaction.addToBackStack(BACK_STACK_FLAG);
        }

        beginTransaction.commitAllowingStateLoss();

    }

    /**
     * 返回一个Fragmetn
     */
    public void backStackFragment() {
        // With only the root left the activity finishes instead of popping, because the root is
        // never on the back stack. popBackStack runs asynchronously and does not touch
        // fragmentStack; the mirror shrinks only when fragmentDestroy is called, so the size read
        // here stays the same until then.
        if (fragmentStack.size() == 1) {
            finish();
        } else {
            fragmentManager.popBackStack();
        }

    }

    /**
     * 下一页点击返回到指定位置的fragment
     *
     * @param clazz
     */
    public void backStackTo(Class<?> clazz) {
        // Walks from the top down to index 1, popping once for each entry that is not exactly the
        // given class and stopping at the first match; subclasses do not match and the root is
        // never checked or popped. Example: stack [A, B, C] with clazz B pops at i=2 (C) and
        // returns at i=1.
        for (int i = fragmentStack.size() - 1; i > 0; i--) {
            if (fragmentStack.get(i).getClass() == clazz) {
                return;
            }
            backStackFragment();
        }
    }

    /**
     * 下一页点击返回到指定位置的fragment
     *
     * @param showIndex
     */
    public void backStackTo(int showIndex) {
        // An index at or beyond the stack size clears all pushed fragments through finishActivity;
        // it does not finish the activity.
        if (showIndex >= fragmentStack.size()) {
            finishActivity();
            return;
        }

        // Issues showIndex pops, for example 2 removes the top two back stack entries; zero or a
        // negative index pops nothing.
        for (int i = showIndex; i > 0; i--) {
            fragmentManager.popBackStack();
        }
    }

    public void backStackToRoot() {
        // One backStackFragment per entry above the root, for example size 4 gives three pops; at
        // size 1 the loop body never runs, so the activity is not finished.
        for (int i = fragmentStack.size() - 1; i > 0; i--) {
            backStackFragment();
        }
    }

    /**
     * Keeps fragmentStack in step with the fragments that have gone away. A null argument removes
     * the top entry; otherwise the first equal entry is removed, and a fragment that is not in the
     * stack leaves it unchanged. An empty stack is left alone.
     */
    public void fragmentDestroy(Fragment fragment) {
        if (fragmentStack.size() > 0) {
            if (fragment == null) {
                fragmentStack.remove(fragmentStack.size() - 1);
            } else {
                fragmentStack.remove(fragment);
            }
        }
    }

    /**
     * 结束子集Fragment视图
     */
    public void finishActivity() {
        // The count is read once before popping; since each popBackStack is queued, the loop asks
        // for exactly one pop per entry that existed at the start.
        int backStackEntryCount = fragmentManager.getBackStackEntryCount();

        for (int i = 0; i < backStackEntryCount; i++) {
            fragmentManager.popBackStack();
        }

        if (fragmentStack != null) {
            // The mirror is emptied including the root, but the root fragment itself was never on
            // the back stack, so the pops above leave it in its container.
            fragmentStack.removeAllElements();
        }
    }

    /**
     * 跟据类型找到对的的Fragment
     *
     * @param clazz
     * @return
     */
    public Fragment getFragmentByClass(Class<?> clazz) {
        // Searches from the root upward and returns the lowest fragment whose class is exactly
        // clazz, or null when none matches.
        int size = fragmentStack.size();

        for (int i = 0; i < size; i++) {
            Fragment fragment = fragmentStack.get(i);

            if (fragment.getClass() == clazz) {
                return fragment;
            }
        }

        return null;
    }

    public int getStackSize() {
        // Returns 0 before the first push instead of reading the uncreated stack.
        return fragmentStack == null ? 0 : fragmentStack.size();
    }

    public void pushActivity(Class<?> clazz, Bundle bundle) {
        // A null bundle starts the activity with no extras.
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 显示网络错误的对话窗
     */
    public void showNetFailedDialog() {
        // Uses the activity's managed dialogs: onCreateDialog builds the dialog the first time
        // this id is shown and the activity reuses it on later calls.
        showDialog(SHOW_SETNET_DIALOG);
    }

    /**
     * 显示网络错误的对话窗
     */
    public void showNetErrorDialog() {
        showDialog(SHOW_NETERROR_DIALOG);
    }

    /**
     * Called by the framework when an id is first shown. While the activity is finishing, both
     * cases break out and null is returned, so no dialog appears.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case SHOW_SETNET_DIALOG:
                if (!this.isFinishing()) {
                    return new AlertDialog.Builder(this)
                            .setTitle("提示")
                            .setMessage("没用网络连接，请设置网络！")
                            .setPositiveButton("设置网络",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                            Intent intent = new Intent(
                                                    Settings.ACTION_WIRELESS_SETTINGS);
                                            // Started with request code 0; onActivityResult only
                                            // reacts to 0x1000, so coming back from the wireless
                                            // settings screen triggers nothing here.
                                            startActivityForResult(intent, 0);
                                        }
                                    })
                            .setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                            dialog.cancel();
                                        }
                                    }).create();
                }
                break;
            case SHOW_NETERROR_DIALOG:
                if (!this.isFinishing()) {
                    return new AlertDialog.Builder(this)
                            .setTitle("提示")
                            .setMessage("网络不稳定！请重试")
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                            // The retry button calls the subclass's getDataAgain;
                                            // the dialog closes itself after the click.
                                            getDataAgain();
                                        }
                                    })
                            .setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int whichButton) {
                                            dialog.cancel();
                                        }
                                    }).create();

                }
                break;
            default:
                // Any other id gets the Activity's default handling.
                return super.onCreateDialog(id);
        }

        return null;
    }

    /**
     * 对返回按钮处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled here for every screen: the first press shows a toast, records the time
        // and saves the home id and login day; a second press within 2000 ms ends the process.
        // Example: presses at 10000 and 11500 are 1500 ms apart, so System.exit(0) runs; a press
        // at 13000 after one at 10000 is 3000 ms apart and only restarts the window.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long secondTime = System.currentTimeMillis();
            if (firstTime == 0) {
                ToastUtils.show("再按一次退出程序");
                firstTime = secondTime;// 更新firstTime
                saveApplicationInformation();
            } else {
                if (secondTime - firstTime < 2000) {
                    // System.exit ends the whole process, not just this activity.
                    System.exit(0);
                } else {
                    ToastUtils.show("再按一次退出程序");
                    firstTime = secondTime;// 更新firstTime
                    saveApplicationInformation();

                }
            }

            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void setTitleBarView(boolean isLeftBtn, String string,
                                   int i, boolean b) {
    }

    /**
     * Default tab index for subclasses that do not override it.
     */
    protected int getTabIndex() {
        return 0;
    }

    /***
     * 保存当前所在的家庭的id homeId 保存最近登陆时间，供自动登陆使用
     */
    public void saveApplicationInformation() {
        // Stores the current home id from AppContext and today's date from FireDateUtils under
        // "userLoginTime"; onKeyDown and the CountTimer call it before the app closes.
        SharePrefUtil.saveString(this, "homeId", appContext.getHomeId());
        String currentDay = FireDateUtils.getCurrentDay();
        SharePrefUtil.saveString(AppContext.getInstance(), "userLoginTime", currentDay);
    }

    /**
     * A dialog is created only when none exists and the activity is not finishing; with no dialog
     * the method returns at once, but an existing one is shown even while finishing. Touches
     * outside do not cancel it. The cancelToBack parameter is not read.
     */
    protected void showProgressDialog(String message, boolean cancelToBack, final Device device, final String flag) {
        if (!isFinishing() && progressDialog == null)
            progressDialog = new ProgressDialog(this);
        if (progressDialog == null) return;
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Only the first back key event (repeat count 0) is consumed; repeated events from
                // a held key fall through to the dialog's default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getRepeatCount() == 0) {
                    return true;
                }
                return false;
            }
        });
        progressDialog.setMessage(message);
        progressDialog.show();
        // A new cached pool is created on each call and closeProgressDialog shuts down the latest
        // one. shutdown lets a task that has already started finish its sleep, so both timeout
        // events can still be posted after the dialog closes.
        threadPool = Executors.newCachedThreadPool();
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(5000);
                    // EventOutTime(1) is posted on every timeout, whatever bLedThread holds.
                    EventBus.getDefault().post(new EventOutTime(1));
                    Log.e("66666666666666666", bLedThread + "");
                    if (!bLedThread && device != null) {
                        // Changes the caller's Device object in place;
                        // goToDeviceStatusDiagnosisProgram later reads -1 to choose diagnosisType
                        // 1.
                        device.setDeviceNetworkType(-1);
                        EventBus.getDefault().post(new EventOutTime(flag));
                        Log.e("66666666666666666", "EventBus.getDefault().post(new EventOutTime());");
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private ExecutorService threadPool;


    /**
     * Receives plain String events, such as the "jpushhomeupdate" string onEvent posts, on the
     * posting thread; here it does nothing.
     */
    @Subscribe
    public void onEventOutTime(String aString) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Stops the pending close countdown when this screen comes back to the front.
        countDownTimer.cancel();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The countdown starts only when AppContext reports zero activities and zero resumed ones;
        // otherwise only a log line is written.
        if (AppContext.getmActivityCount() == 0 && AppContext.getmActivityOnResume() == 0) {
            countDownTimer.start();
        } else {
            Log.d("AppContext---BaseStop", "有界面活着");
        }
    }

    /**
     * Countdown whose finish closes the app after the background delay; onTick is empty, so only
     * onFinish matters.
     */
    private class CountTimer extends CountDownTimer {
        /**
         * @param millisInFuture    The number of millis in the future from the call
         *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
         *                          is called.
         * @param countDownInterval The interval along the way to receive
         *                          {@link #onTick(long)} callbacks.
         */
        public CountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            // The counts are checked again when the timer ends, so if a screen came back in the
            // meantime nothing is closed even though this timer was not cancelled.
            if (AppContext.getmActivityCount() == 0 && AppContext.getmActivityOnResume() == 0) {
                saveApplicationInformation();
                // finishAll is called for the activities registered with ActivityCollector, and
                // finish() also closes this one.
                ActivityCollector.finishAll();
                finish();
            }
        }

    }

    /**
     * Each call builds and shows a new dialog; a null listener leaves that button to just close
     * the dialog.
     */
    public void showCommonDialog(String title, String message, String NegativeStr, String PositiveStr, DialogInterface.OnClickListener negativeCbNegativeListener, DialogInterface.OnClickListener PositiveListener) {
        commonDialog = new AlertDialog.Builder(this);
        commonDialog.setMessage(message);
        commonDialog.setTitle(title);
        commonDialog.setNegativeButton(NegativeStr, negativeCbNegativeListener);
        commonDialog.setPositiveButton(PositiveStr, PositiveListener);
        AlertDialog dialog = commonDialog.create();
        dialog.show();
    }

    /**
     * Does nothing to the dialog when none was ever created, and stops the latest timeout pool if
     * one exists.
     */
    protected void closeProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (threadPool != null) threadPool.shutdown();
    }

    /**
     * A null or empty saved userId counts as logged out; offLine writes null under this key.
     */
    public boolean isLogin() {
        String userId = SharePrefUtil.getString(this, "userId", null);
        if (StringUtils.isEmptyOrNull(userId)) {
            return false;
        }
        return true;
    }

    /**
     * Collects only the permissions not yet granted. If any are left they are requested with code
     * 1 and the answer arrives in onRequestPermissionsResult; if none are left, onAgree runs at
     * once. Example: CAMERA granted and location denied means only location is requested.
     */
    public void requestRuntimePermission(String[] permission, RequestPermissionListener listener) {

        this.listener = listener;

        List<String> permissionList = new ArrayList<>();

        // 得到所有被拒绝的权限
        for (String permission1 : permission) {
            // 第一次首先调用ContextCompat.checkSelfPermission()方法判断用户是否已被授权
            int permissionResult = ContextCompat.checkSelfPermission(this, permission1);
            if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission1);
            }

        }

        // 如果拒绝的权限集合不为空
        if (!permissionList.isEmpty()) {

            // Request code 1 is the case that onRequestPermissionsResult handles.
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), 1);
        } else {
            // 已经授权
            this.listener.onAgree();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:

                if (grantResults.length > 0) {
                    List<String> deniedPermission = new ArrayList<>();
                    for (int i = 0; i < grantResults.length; i++) {

                        int grantResult = grantResults[i];
                        String permission = permissions[i];

                        if (grantResult == PackageManager.PERMISSION_GRANTED) {

                        } else {
                            deniedPermission.add(permission);
                        }

                    }
                    // 授权成功
                    if (deniedPermission.isEmpty()) {
                        if (listener != null) {
                            listener.onAgree();
                        }
                    } else {
                        if (listener != null) {
                            listener.onRefuse(deniedPermission);

                        }
                    }
                }

                break;

            default:
                break;
        }
    }

    /**
     * Only request code 0x1000 is handled, and only from API 23 (M). With overlay permission
     * granted a non-cancelable system alert is shown and its button logs out; without it the user
     * is logged out at once and a toast explains why.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0x1000) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (Settings.canDrawOverlays(this)) {
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                    builder.setTitle("强制下线通知");
                    builder.setMessage("您的账号已在别地登录，如不是本人操作，请尽快修改密码");
                    builder.setCancelable(false);
                    final Activity currentActivity = this;
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            BaseActivity.offLine(currentActivity);
                        }
                    });
                    android.support.v7.app.AlertDialog alertDialog = builder.create();
                    // TYPE_SYSTEM_ALERT puts the dialog above other apps, which needs the overlay
                    // permission checked just above.
                    alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                    alertDialog.show();
                } else {
                    BaseActivity.offLine(this);
                    ToastUtils.show("您的账号已在别地登录，如不是本人操作，请尽快修改密码");
                }
            }
        }
    }

    /**
     * Static so any Activity can trigger logout: it writes null under userId, tag_login and
     * user_account, sets the home id to "-1", finishes the registered activities and opens
     * LoginActivity with FLAG_ACTIVITY_NEW_TASK.
     */
    public static void offLine(Activity currentActivity) {
        //注销登录
        SharePrefUtil.saveString(currentActivity, "userId", null);
        SharePrefUtil.saveString(currentActivity, "tag_login", null);
        SharePrefUtil.saveString(currentActivity, "user_account", null);
        AppContext.getInstance().setHomeId("-1");
        ActivityCollector.finishAll();
        Intent intent = new Intent(currentActivity, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        currentActivity.startActivity(intent);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Bundle bundle) {
        Log.i(TAG, "房子被操作");
        if (bundle != null) {
            Log.i(TAG, "接收到权限被控制");
            String oheHome_id = bundle.getString("homeId");
            if (!StringUtils.isEmptyOrNull(oheHome_id)) {
                if (oheHome_id.equals(appContext.getHomeId())) {
                    // On HomeActivity no new intent is built, so the button only posts the refresh
                    // string. The intent is a field, so one built by an earlier event stays set
                    // for later ones.
                    if (!(this instanceof HomeActivity)) {
                        String user_account = SharePrefUtil.getString(this, "user_account", null);
                        // Passes the saved account under "tag_login" to HomeActivity.
                        intent = new Intent();
                        intent.putExtra("tag_login", user_account);
                        intent.setClass(this, HomeActivity.class);
                    }
                    Log.i(TAG, "当前房子被操作");
                    android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                    builder.setTitle("警告！");
                    builder.setMessage("当前房子被其它用户操作中,请点击确定跳转到其它房间");
                    builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (intent != null) {
                                startActivity(intent);
                                EventBus.getDefault().post("jpushhomeupdate");
                            } else {
                                EventBus.getDefault().post("jpushhomeupdate");
                            }
                        }
                    });
                    builder.setCancelable(false);
                    builder.show();
                }
            }
        }
    }

    Intent intent = null;

    @Override
    public Resources getResources() {//还原字体大小
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the ActivityCollector and EventBus registrations made in onCreate.
        ActivityCollector.removeActivity(this);
        EventBus.getDefault().unregister(this);
    }

    public void unSubscriptionDevicesInformation() {
        // Builds one topic per stored device as "device/" plus its mac id and unsubscribes them in
        // one call, only while the client is connected; with no devices nothing is sent. An
        // MqttException is only logged.
        List<Device> pessoasAll = deviceDao.getPessoasAll();
        if (pessoasAll != null && pessoasAll.size() > 0) {
            if (mqttClient.isConnected()) {
                String[] topicFirst = new String[pessoasAll.size()];
                int[] qos = new int[pessoasAll.size()];
                for (int i = 0; i < pessoasAll.size(); i++) {
                    topicFirst[i] = "device/" + pessoasAll.get(i).getmMacId();
                    qos[i] = 2;
                }
                try {
                    mqttClient.unsubscribe(topicFirst);
                } catch (MqttException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    //  判断Action在不在进行监听中
    private boolean isRegister(LocalBroadcastManager localBroadcastManager, String action) {
        // Reads the private fields mReceivers of LocalBroadcastManager and mActions of each
        // IntentFilter by reflection and returns true if any registered filter lists the action.
        // If either field cannot be found or read, the exception is logged and false is returned.
        // The break leaves only the innermost loop, which does not change the result.
        boolean isReg = false;
        try {
            Field mReceivers = localBroadcastManager.getClass().getDeclaredField("mReceivers");
            mReceivers.setAccessible(true);
            HashMap<BroadcastReceiver, ArrayList<IntentFilter>> rec = (HashMap<BroadcastReceiver, ArrayList<IntentFilter>>) mReceivers.get(localBroadcastManager);
            Iterator<BroadcastReceiver> iter = rec.keySet().iterator();
            while (iter.hasNext()) {
                BroadcastReceiver br = iter.next();
                ArrayList<IntentFilter> value = rec.get(br);
                for (int i = 0; i < value.size(); i++) {
                    IntentFilter intentFilter = value.get(i);
                    Field mActions = intentFilter.getClass().getDeclaredField("mActions");
                    mActions.setAccessible(true);
                    ArrayList<String> mActionList = (ArrayList<String>) mActions.get(intentFilter);
                    for (int j = 0; j < mActionList.size(); j++) {
                        String s = mActionList.get(j);
                        if (s.equals(action)) {
                            isReg = true;
                            break;
                        }
                    }
                }
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return isReg;
    }

    public ProgressDialog getShowDialog(String title, String meg) {
        // Builds the dialog with a title and message but does not show it; the caller must call
        // show().
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setTitle(title);
        dialog.setMessage(meg);
        return dialog;
    }

    //  判断当前是不是房主
    public boolean isMaster() {
        // Looks up the current home by AppContext's home id and returns true only for jurisdiction
        // value 1; the lookup must find a record.
        if (famiHomDao.searchHomeId(AppContext.getInstance().getHomeId()).getHomeJurisdiction() == 1) {
            return true;
        } else return false;

    }

    /**
     * 注册Home HOme键广播
     */

    InnerRecevier homeBackReceiver;

    /**
     * Handles ACTION_CLOSE_SYSTEM_DIALOGS, whose "reason" extra is "homekey" when Home is pressed;
     * in that case the floating popup is hidden if WindowUtils has an instance. The recent-apps
     * reason does nothing.
     */
    class InnerRecevier extends BroadcastReceiver {
        final String SYSTEM_DIALOG_REASON_KEY = "reason";
        final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
        final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
                if (reason != null) {
                    if (reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY)) {
                        WindowUtils utils = WindowUtils.getWindowUtils();
                        if (utils != null)
                            utils.hidePopupWindow();
                    } else if (reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)) {

                    }
                }
            }
        }
    }

    private StewardContentOperation stewardContentOperation;

    public void theDeviceHasBeenManuallyReset(int type, final Device mDevice, final Activity mContext) {
        // Only type 88 acts. The helper is created on first use and the DeleteDeviceTask methods
        // rely on it being set here first. The delete button passes "1" to the task and the
        // restore button passes null.
        if (type == 88) {
            if (stewardContentOperation == null)
                stewardContentOperation = new StewardContentOperation(AppContext.getInstance());
            // A call while the dialog is still showing does nothing, so repeated reset reports do
            // not stack dialogs.
            if (showDialog88 == null || !showDialog88.isShowing()) {
                showDialog88 = DataInitDialog.initBindDeviceDialog(mContext, "提示", "此设备已经被手动复位,\n1.恢复：只清除数据，不删除设备\n2.删除：删除设备并清空数据");
                showDialog88.setButton(DialogInterface.BUTTON_POSITIVE, "删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new DeleteDeviceTask(mContext, "1").execute(mDevice);
                        dialog.dismiss();
                    }
                });
                showDialog88.setButton(DialogInterface.BUTTON_NEGATIVE, "恢复", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new DeleteDeviceTask(mContext, null).execute(mDevice);
                        dialog.dismiss();
                    }
                });
                showDialog88.show();
            }
        }
    }

    //  是否是局域网模式
    public boolean isLocalModel() {
        // True only when the current home's control model is the string "1"; null or empty gives
        // false. The lookup must find a home record.
        String controlModel = famiHomDao.searchHomeId(AppContext.getInstance().getHomeId()).getControlModel();
        return (!StringUtils.isEmptyOrNull(controlModel) && controlModel.equals("1"));
    }

    public void showDeviceOfflineToast() {
        ToastUtils.show(getResources().getString(R.string.device_online));
    }

    //  根据异常类型提示用户，并跳转到对应的设备诊断页面
    public void goToDeviceStatusDiagnosisProgram(final Device mDevice, final RelaDevices relaDevices, final int type) {
        // The type picks the target screen and the message: 1 and any unknown value go to the
        // general diagnosis screen with different messages, 2 to the power and task screen, 3 to
        // the abnormal one.
        final Intent linkageIntent = new Intent();
        String message;
        switch (type) {
            case 1:
                linkageIntent.setClass(this, DeviceStatusDiagnosisProgramActivity.class);
                message = "发现设备离线是否进行状态诊断...";
                break;
            case 2:
                linkageIntent.setClass(this, DeviceStatusForPowerAndTaskProgramActivity.class);
                message = "壁挂炉运行状态智能分析...";
                break;
            case 3:
                linkageIntent.setClass(this, DeviceStatusForAbnormalProgramActivity.class);
                message = "发现设备通讯异常是否进行诊断...";
                break;
            default:
                linkageIntent.setClass(this, DeviceStatusDiagnosisProgramActivity.class);
                message = "发现设备运行状态异常是否进行诊断...";
                break;
        }
        android.support.v7.app.AlertDialog dialog = DataInitDialog.initBindDeviceDialog(this, "提示", message);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "前往", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("mDevice", mDevice);
                // The network type is read at click time, so a device marked -1 by the progress
                // timeout opens diagnosisType 1, and any other value opens 0.
                if (mDevice.getDeviceNetworkType() == -1) {
                    bundle.putInt("diagnosisType", 1);
                } else {
                    bundle.putInt("diagnosisType", 0);
                }
                if (relaDevices != null) {
                    bundle.putSerializable("relaDevices", relaDevices);
                }
                linkageIntent.putExtras(bundle);
                startActivity(linkageIntent);
                dialog.dismiss();
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "不需要", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Only type 3 warns, in a long toast, when the user declines.
                if (type == 3) {
                    ToastUtils.showLong("如果不需要诊断,设备在异常状态下，可能无法正常控制，设备会按照异常默认配置运行，请您知晓");
                }
            }
        });
        dialog.show();
    }

    private android.support.v7.app.AlertDialog showDialog88;

    /**
     * A non-empty type deletes the device on the server and locally; a null type restores it,
     * rebinding it to Wi-Fi over MQTT and clearing its data. onPreExecute and onPostExecute use
     * stewardContentOperation, so the task expects theDeviceHasBeenManuallyReset to have created
     * it.
     */
    private class DeleteDeviceTask extends AsyncTask<Device, Void, Integer> {

        Activity mContext;
        String mType;
        Device mDevice;

        public DeleteDeviceTask(Activity mContext, String mtype) {
            this.mContext = mContext;
            this.mType = mtype;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            stewardContentOperation.showDialog("提示", "正在清除设备数据,请等待...", mContext);
        }

        @Override
        protected Integer doInBackground(Device... params) {
            // The result becomes 1 only when the server's reply has one of the two accepted type
            // codes, the local delete or clean succeeds and b is true. Delete sets b at once;
            // restore sets it only when an SSID and password were found and bindDeviceToMQTT was
            // called, whose return value is not checked.
            Integer isSucess = 0;
            boolean b = false;
            mDevice = params[0];
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("deviceId", mDevice.getDeviceSid());
                jsonObject.put("houseId", mDevice.getHomeId());
                jsonObject.put("userId", userID);
                if (!StringUtils.isEmptyOrNull(mType)) {
                    jsonObject.put("isDelete", "1");
                    b = true;
                } else {
                    String ssid = appContext.getWifiSSID();
                    String password = appContext.getWifiPassword();
                    if (StringUtils.isEmptyOrNull(password)) {
                        // When AppContext has no Wi-Fi password, the one saved in preferences
                        // under the SSID as key is used.
                        password = SharePrefUtil.getString(BaseActivity.this, ssid, null);
                    }

                    if (!StringUtils.isEmptyOrNull(ssid) && !StringUtils.isEmptyOrNull(password)) {
                        stewardContentOperation.bindDeviceToMQTT(mDevice, mDevice.getHomeId(), ssid, password);
                        b = true;
                    }
                }

                // The network call runs on the background thread; a reply with no "type" key
                // leaves the result at 0.
                String deleteHomeRoom = LoginNet.cleanDeviceData(jsonObject);
                JSONObject jsonObject1 = new JSONObject(deleteHomeRoom);

                if (jsonObject1.has("type")) {
                    int type = jsonObject1.getInt("type");
                    if (type == 86700 || type == 86702) {
                        // A null type leads to cleanDevice (restore) and a non-empty one to
                        // DeleteDevice.
                        boolean reBond = StringUtils.isEmptyOrNull(mType) ? stewardContentOperation.cleanDevice(mDevice) : stewardContentOperation.DeleteDevice(mDevice);
                        if (reBond && b) {
                            isSucess = 1;
                        }
                    }
                }

            } catch (JSONException | XmlPullParserException | IOException e) {
                // Any of these exceptions leaves the result at 0, so onPostExecute shows the
                // failure toast.
                e.printStackTrace();
            }


            return isSucess;
        }

        @Override
        protected void onPostExecute(Integer result) {
            stewardContentOperation.hideDialog();//隐藏正在加载框
            // On success the activity passed to the task is finished, not necessarily this one.
            if (result != 0) {
                ToastUtils.show("操作成功");
                mContext.finish();
            } else {
                ToastUtils.show("操作失败");
            }

        }
    }
}
