/*
 * Gate screen that checks a drawn nine-point gesture against the lock pattern passed in the
 * launching Intent. onCreate reads the expected pattern and flags from the Intent, and onResume
 * binds listeners and loads the stored user on a background thread that reports back through the
 * handler. A match opens SyncDataActivity with the user id and code. The third mismatch asks the
 * server to reset the lock through an AsyncTask, reopens HomeActivity with an exit flag, and loads
 * the home with id "-1" to post on EventBus. Background work reports its outcome by message code
 * to the single handler, which shows toasts and persists the user.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.bean.FanmiHome;
import com.velvetro.smartfanmi.bean.FanmiUser;
import com.velvetro.smartfanmi.db.FamiHomDao;
import com.velvetro.smartfanmi.db.FamiUserDao;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.net.LoginNet;
import com.velvetro.smartfanmi.utils.JsonTools;
import com.velvetro.smartfanmi.utils.NetWorkUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.widget.Lock9View;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：主界面跳转解锁后的界面
 */
public class HomeLockActivity extends BaseActivity {
    /**
     * Message codes understood by the handler; 15000 is a further code that the request task sends
     * on any exception.
     */
    private static final int GET_DATA = 0;// 得到数据
    private static final int DATA_ERROR = 1;// 数据错误
    private Lock9View lock9View;
    private ImageView iv_left_top;// 左上角的小图片
    private String pwd, tag;
    /**
     * Running count of mismatched gestures for this activity instance; it is never reset, so the
     * third failure in total triggers logout.
     */
    private int i = 0;
    private FanmiUser fanmiUser;
    private FamiUserDao famiUserDao = new FamiUserDao(this);
    private Thread thread;
    private int type;
    /**
     * Raw server reply, written by deleteLock in the background and then parsed by toJsonObject.
     */
    private String result = null;
    private String userCode, userId;
    private static final int SET_LOCK_SUCCESS = 2;// 删除手势锁成功
    private static final int SET_LOCK_FAILED = 3;// 删除手势锁失败
    private static final int TUICHUDENGLU_UPDATE_VIR = 4;// 退出登录之后更新家庭
    private AppContext context;
    /**
     * Created as a field on the main thread, so every message sent from the worker threads and the
     * AsyncTask is handled on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case GET_DATA:
                    Bundle bundle = msg.getData();
                    // Replaces the user with the one loaded by searchData; this may be null if the
                    // DAO found nothing or was already cleared.
                    fanmiUser = (FanmiUser) bundle.getSerializable("fanmiUser");
                    break;
                case DATA_ERROR:
                    ToastUtils.show("数据异常!");
                    break;
                case SET_LOCK_SUCCESS:// 删除手势锁成功
                    // Clears the lock locally and saves the user, so the stored record matches the
                    // server after a successful reset.
                    fanmiUser.setLock(null);
                    // famiUserDao is cleared in onDestroy, which can run before this reply arrives.
                    FamiUserDao userDao = famiUserDao != null ? famiUserDao
                            : new FamiUserDao(HomeLockActivity.this);
                    userDao.saveOrUpdate(fanmiUser);
                    ToastUtils.show("删除手势锁成功!");
                    break;
                case SET_LOCK_FAILED:// 删除手势锁失败
                    ToastUtils.show("删除手势锁失败!");
                    break;
                case 15000:// 服务器超时
                    ToastUtils.show(getResources().getString(R.string.server_timeout));
                    break;
                case TUICHUDENGLU_UPDATE_VIR:
                    // Only sent by refreshCurrentHome when the "-1" home exists; it makes that
                    // home current and broadcasts it to subscribers.
                    if (msg.obj != null) {
                        FanmiHome fanmiHome = (FanmiHome) msg.obj;
                        if (fanmiHome != null) {
                            context.setHomeId(fanmiHome.getHomeId());
                            EventBus.getDefault().post(fanmiHome);
                        }
                    }
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homelocklayout);
        // Must come before getDataAgain, which hides iv_left_top when the tag is "1".
        findViewById();
        getDataAgain();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listeners and the user lookup are redone on every resume, not just once at creation.
        loadViewLayout();
        setListener();
        searchData();
    }

    private void searchData() {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (famiUserDao != null) {
                    // Uses the userId read from preferences in getDataAgain, not the one from the
                    // Intent.
                    fanmiUser = famiUserDao.searchUserInfo(userId);
                }
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putSerializable("fanmiUser", fanmiUser);
                message.setData(bundle);
                message.what = GET_DATA;
                handler.sendMessage(message);
            }
        });
        thread.start();
    }

    @Override
    protected void loadViewLayout() {
        context = AppContext.getInstance();
    }

    @Override
    protected void findViewById() {
        lock9View = (Lock9View) findViewById(R.id.lock_9_view);
        iv_left_top = (ImageView) findViewById(R.id.iv_left_top);
    }

    @Override
    protected void setListener() {
        iv_left_top.setOnClickListener(this);
        lock9View.setCallBack(new Lock9View.CallBack() {
            @Override
            public void onFinish(String password) {
                // If no "userLock" extra was given, pwd is null and equals returns false, so every
                // gesture counts as a failure.
                if (password.equals(pwd)) {
                    Intent intent = new Intent(HomeLockActivity.this, SyncDataActivity.class);
                    intent.putExtra("user_id", userId);
                    intent.putExtra("user_uniquecode", userCode);
                    startActivity(intent);
                    finish();
                    ToastUtils.show("验证成功");
                } else {
                    i++;
                    if (i >= 3) {
                        if (NetWorkUtils.isOnline(HomeLockActivity.this)) {
                            // Set before the task starts, so the request sends lockNum "-1" as the
                            // cleared value, and no drawn pattern matches afterwards.
                            pwd = "-1";
                            new deleteLock().execute();
                        } else {
                            ToastUtils.show("网络异常!");
                        }
                        // The user is sent home with exit "1" whether or not the reset request
                        // could be made.
                        Intent intent = new Intent(HomeLockActivity.this,
                                HomeActivity.class);
                        intent.putExtra("exit", "1");
                        startActivity(intent);
                        finish();
                        ToastUtils.show("验证失败,请重新登录!");
                        refreshCurrentHome();
                    } else {
                        ToastUtils.show("验证失败");
                    }

                }
            }
        });
    }

    /**
     * 清除缓存
     */
    private void exitLogin() {
        SharePrefUtil.saveString(this, "userId", null);
        SharePrefUtil.saveString(this, "user_account", null);
    }


    private void refreshCurrentHome() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FamiHomDao famiHomDao = new FamiHomDao(context);
                // Looks up the home stored with id "-1"; if none is found, nothing is sent and the
                // current home stays unchanged.
                FanmiHome fanmiHomeData = famiHomDao.searchHomeId("-1");
                if (fanmiHomeData != null) {
                    Message msg = new Message();
                    msg.what = TUICHUDENGLU_UPDATE_VIR;
                    msg.obj = fanmiHomeData;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * 点击事件处理
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left_top:
                finish();
                break;
        }
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void getDataAgain() {
        Intent intent = getIntent();
        if (intent != null) {
            pwd = intent.getStringExtra("userLock");
            tag = intent.getStringExtra("tag");
            userCode = intent.getStringExtra("user_uniquecode");
            userId = intent.getStringExtra("user_id");
        }
        // With tag "1" the back button is hidden, so the user must pass the gesture check to
        // leave.
        if ("1".equals(tag)) {
            iv_left_top.setVisibility(View.INVISIBLE);
        }
        // Overrides the Intent's user_id with the stored value; for example, if no "userId" is
        // saved, userId becomes null even when the Intent carried one.
        userId = SharePrefUtil.getString(this, "userId", null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Interrupting only signals the lookup thread; the lookup itself is not stopped by it.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
        if (famiUserDao != null) {
            famiUserDao = null;
        }
        if (handler != null) {
            // Drops queued messages, but a reply from a still-running deleteLock can arrive later;
            // this is why the handler falls back to a fresh DAO.
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 异步请求接口
     */
    class deleteLock extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                JSONObject jsonObject = new JSONObject();
                // 用户id
                jsonObject.put("userId", userId);
                // 手势锁
                jsonObject.put("lockNum", pwd);
                // Posts the JSON to the "setLock" action; any exception here or during parsing
                // ends up as the 15000 timeout toast.
                result = LoginNet.reportingUserServer(jsonObject, "setLock");
                Log.d("Lock", result);
                toJsonObject();

            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(15000);
            }

            return result;
        }
    }


    /**
     * 解析json
     */
    private void toJsonObject() {

        try {
            // A reply that is not valid JSON shows the "数据异常" toast through DATA_ERROR instead of
            // a result.
            JSONObject jsonObject = new JSONObject(result);
            // 类型
            if (jsonObject.has("type")) {
                // If the key is absent, type keeps whatever value it had before, so an earlier
                // code can be acted on again.
                type = JsonTools.getInt(jsonObject, "type");
                Log.i("type--->", type + "");
            }
            getType();
        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(DATA_ERROR);
        }
    }

    private void getType() {
        // 80700 and 80701 map to success and failure; any other code produces no message at all.
        if (type == 80700) {
            handler.sendMessage(handler.obtainMessage(SET_LOCK_SUCCESS));
        } else if (type == 80701) {
            handler.sendMessage(handler.obtainMessage(SET_LOCK_FAILED));
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                ToastUtils.show("请输入手势锁");
                // The back key is not passed on to the base class, so it only shows a prompt and
                // the screen stays open.
                return false;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
