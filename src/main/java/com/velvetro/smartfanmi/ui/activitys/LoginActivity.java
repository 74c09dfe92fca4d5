/*
 * Shows the phone-and-password login screen, checks the input locally, then sends a login request
 * from a background task and routes the user by the server's reply. loginByUser validates the
 * fields, hashes the password with MD5 and picks a per-user unique code before starting LoginTask.
 * LoginTask posts the request off the UI thread, and toJsonObject and getType turn the reply's
 * type code into a message for the UI-thread handler. On success the handler stores the account
 * and user record, starts the MQTT connection and opens the next screen. Other replies show a
 * toast, or open a verification screen for an unusual login location.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.bean.FanmiUser;
import com.velvetro.smartfanmi.db.FamiUserDao;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.net.LoginNet;
import com.velvetro.smartfanmi.utils.EmojiFilter;
import com.velvetro.smartfanmi.utils.InputUtil;
import com.velvetro.smartfanmi.utils.JsonTools;
import com.velvetro.smartfanmi.utils.Md5Tools;
import com.velvetro.smartfanmi.utils.MqttInitConfiguration;
import com.velvetro.smartfanmi.utils.NetWorkUtils;
import com.velvetro.smartfanmi.utils.RadomNumberUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.zyao89.view.zloading.ZLoadingDialog;
import com.zyao89.view.zloading.Z_TYPE;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    private static final String TAG = LoginActivity.class.getSimpleName();

    //登录成功
    private static final int LOGIN_SUCCESS = 0x01;
    //登录失败
    private static final int LOGIN_FAILED = 0x02;
    //用户不存在
    private static final int USER_NON_EXIST = 0x03;
    //用户在线
    private static final int USER_ISONLINE = 0x04;
    //不在常用登录地与注册地 采用手机验证码方式登录
    private static final int ISNOT_COMMON_USE = 0x05;
    //密码错误
    private static final int PASS_ISERROR = 0x06;
    //验证码不匹配
    private static final int CODE_ERROR = 0x07;
    //数据异常
    private static final int DATA_ERROR = 0x08;

    public static boolean isForeground = false;
    private FamiUserDao famiUserDao;
    private FanmiUser fanmiUser;

    /**
     * Request values shared between loginByUser, the background task and the handler;
     * user_uniquecode is the device code sent as uniqueCode and kept in the local user record.
     */
    private String user_name, user_pass, user_version, user_system, user_code, md5Pass, userId,user_uniquecode;
    private AppContext appContext;
    private Button mLoginButton;
    private Button mLoginError;
    private Button mRegister;
    private EditText et_name,et_pass;

    private LinearLayout line_login;
    /**
     * Last type code read from a reply; it keeps its previous value when a reply has no "type"
     * field.
     */
    private int type;
    /**
     * Raw reply text, written on the background thread and parsed there by toJsonObject.
     */
    private String result = null;//初始化为null
    private ZLoadingDialog loadingDialog;
    private Button bt_pwd_eye;
    private CheckBox cb_user_agreement;
    private TextView tv_user_agreement;

    public LoginActivity() {
        famiUserDao = new FamiUserDao(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loginlayout);

        appContext = AppContext.getInstance();
        findViewById();
        getLoginData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        loadViewLayout();
        setListener();
    }

    @Override
    protected void onDestroy() {
        // Pending handler messages are dropped and famiUserDao and loadingDialog are nulled, so
        // the guard at the top of handleMessage ignores any message a still-running task sends
        // later.
        super.onDestroy();
        if (famiUserDao != null) famiUserDao = null;
        if (handler != null) handler.removeCallbacksAndMessages(null);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    protected void getDataAgain() {

    }

    @Override
    protected void findViewById() {
        et_name = findViewById(R.id.username);
        et_pass = findViewById(R.id.password);
        bt_pwd_eye = findViewById(R.id.bt_pwd_eye);
        mLoginButton = findViewById(R.id.login);
        mLoginError = findViewById(R.id.login_error);
        mRegister = findViewById(R.id.register);

        line_login = (LinearLayout) findViewById(R.id.ll_login);
        // The dialog is built once here and reused for every login attempt: LoginTask shows it and
        // each handler branch dismisses it.
        loadingDialog = new ZLoadingDialog(this);
        loadingDialog.setLoadingBuilder(Z_TYPE.DOUBLE_CIRCLE)//设置类型
                .setLoadingColor(getResources().getColor(R.color.sys_bgcolor_b))//颜色
                .setHintText("登录中...")
                .setHintTextSize(12);  // 设置字体大小

        cb_user_agreement = (CheckBox) findViewById(R.id.cb_user_agreement);
        tv_user_agreement = (TextView) findViewById(R.id.tv_user_agreement);
    }

    @Override
    protected void loadViewLayout() {
    }

    @Override
    protected void processLogic() {
    }

    /**
     * Runs from onStart, so it runs again each time the screen becomes visible; each setter
     * replaces the earlier listener rather than adding another.
     */
    @Override
    protected void setListener() {
        bt_pwd_eye.setOnClickListener(this);
        mLoginButton.setOnClickListener(this);
        mLoginError.setOnClickListener(this);
        mRegister.setOnClickListener(this);
        tv_user_agreement.setOnClickListener(this);

        //点击空白处时获取焦点并收起输入法
        line_login.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    line_login.setFocusable(true);
                    line_login.setFocusableInTouchMode(true);
                    line_login.requestFocus();
                    InputUtil.closeKeybord(LoginActivity.this);
                    return false;
                }
            });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.bt_pwd_eye) {
            // 129 is TYPE_CLASS_TEXT (1) combined with TYPE_TEXT_VARIATION_PASSWORD (128), so a
            // hidden password becomes visible plain text and any other state goes back to hidden.
            if (et_pass.getInputType() == 129) {
                bt_pwd_eye.setBackgroundResource(R.drawable.button_eye_n);
                et_pass.setInputType(InputType.TYPE_CLASS_TEXT);
            } else {
                bt_pwd_eye.setBackgroundResource(R.drawable.button_eye_n);
                et_pass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
            // Puts the cursor back at the end of the text after the input type changes.
            et_pass.setSelection(et_pass.getText().toString().length());
        } else if (i == R.id.login) {
            // The agreement box and network state are checked before any field validation, so the
            // user sees those messages first.
            boolean checked = cb_user_agreement.isChecked();
            if (checked) {
                if (NetWorkUtils.isOnline(this)) {
                    loginByUser();
                } else {
                    ToastUtils.show("亲...请连接网络");
                }
            } else {
                ToastUtils.show("请勾选同意用户协议！");
            }

        } else if (i == R.id.login_error) {
            Intent intent = new Intent(this, ForgetPassActivity.class);
            startActivity(intent);
        } else if (i == R.id.register) {
            Intent intent = new Intent(this, RegisterActivity.class);
            // The regex takes 11 digits starting with 1 and a second digit from 3 to 9:
            // "13912345678" passes and "12912345678" fails. Only a valid number is passed on to
            // pre-fill the registration screen.
            if (!et_name.getText().toString().isEmpty() && StringUtils.checkFormet("^(1[3-9][0-9])\\d{8}$", et_name.getText().toString().trim())) {
                intent.putExtra("phone", et_name.getText().toString());
            }
            startActivity(intent);
        } else if (i == R.id.tv_user_agreement) {
            pushActivity(UserAgreementActivity.class, new Bundle());
        }
    }

    /**
     * Validates in order (nothing empty, phone format, password length of at least 6, the
     * EmojiFilter check, no spaces) and stops at the first failure with a toast. Only then does it
     * fill the request fields and start LoginTask.
     */
    private void loginByUser() {
        if (!StringUtils.checkInput(et_name) || !StringUtils.checkInput(et_pass)) {
            ToastUtils.show("请不要留有空信息!");
            return;
        }

        if (!StringUtils.checkFormet("^(1[3-9][0-9])\\d{8}$", et_name.getText().toString().trim())) {
            ToastUtils.show("手机号码格式不正确!");
            return;
        }

        // Length is measured on the untrimmed text, so leading or trailing whitespace counts
        // toward the 6 characters.
        if (et_pass.getText().toString().length()<6) {
            ToastUtils.show("密码长度最少不能低于6位!");
            return;
        }
        if(!EmojiFilter.containsEmoji(et_pass.getText().toString())){
            ToastUtils.show("密码不能包含特殊字符!");
            return;
        }
        if(et_pass.getText().toString().lastIndexOf(" ")>=0){
            ToastUtils.show("密码不能包含空格!");
            return;
        }
        user_name = et_name.getText().toString().trim();
        // Any password containing a space was rejected above, so this trim can only strip other
        // leading or trailing whitespace such as tabs.
        user_pass = et_pass.getText().toString().trim();
        md5Pass = Md5Tools.encryption(user_pass);
        user_uniquecode = null;
        // A local record for this phone number supplies the stored uuId, so the same code is sent
        // again on every login from this device. Without a usable uuId, a new short code is
        // generated at 242. A new empty record is created when none exists, and saveData fills it
        // on success.
        fanmiUser = famiUserDao.searchUserData(user_name);
        if (fanmiUser != null) {
            if (!StringUtils.isEmptyOrNull(fanmiUser.getUuId())) {
                user_uniquecode = fanmiUser.getUuId();
            }
        } else {
            fanmiUser = new FanmiUser();
        }
        if (StringUtils.isEmptyOrNull(user_uniquecode)) {
            user_uniquecode = RadomNumberUtils.generateShortUuid();
        }

        new LoginTask().execute();
    }

    /**
     * Called once from onCreate. systemType is always "0", and verifyCode is null, so org.json
     * drops the verifyCode key from the request body.
     */
    protected void getLoginData() {
        user_version = String.valueOf(AppContext.versionName);
        user_system = "0";
        user_code = null;
    }

    /**
     * 向服务器登录
     */
    class LoginTask extends AsyncTask<Void, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread, so the dialog is shown before the request
            // starts.
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(Void... arg0) {
            try {
                JSONObject obj_json = new JSONObject();
                obj_json.put("phoneNum", user_name);
                obj_json.put("passWord", md5Pass);
                obj_json.put("appVersion", user_version);
                obj_json.put("uniqueCode", user_uniquecode);
                obj_json.put("systemType", user_system);
                obj_json.put("verifyCode", user_code);
                result = LoginNet.reportingUserServer(obj_json, "userLogin");
                // Waits one more second after the reply arrives before parsing it, so the dialog
                // stays up at least that long.
                Thread.sleep(1000);
                toJsonObject();
            } catch (Exception e) {
                e.printStackTrace();
                // Message 15000 covers any exception thrown outside toJsonObject's own
                // JSONException catch, such as a failed network call, and shows the server-timeout
                // text.
                handler.sendEmptyMessage(15000);
            }
            return result;
        }
    }

    /**
     * Created during construction on the main thread, so handleMessage runs on the UI thread for
     * messages sent from LoginTask's worker thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (loadingDialog == null || famiUserDao == null) return;
            switch (msg.what) {
                case 15000:
                    loadingDialog.dismiss();
                    ToastUtils.show(getResources().getString(R.string.server_timeout));
                    break;
                case LOGIN_SUCCESS:
                    SharePrefUtil.saveString(LoginActivity.this, "user_account", user_name);
                    SharePrefUtil.saveString(LoginActivity.this, "user_pass", md5Pass);
                    // saveData writes the uuId preference before startFunctions reads it, so this
                    // order makes MQTT connect with the code just used to log in.
                    saveData();
                    startFunctions();
                    if (fanmiUser == null) {
                        loadingDialog.dismiss();
                        Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                        startActivity(intent);
                        finish();
                        Toast.makeText(LoginActivity.this, "登录成功!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    loadingDialog.dismiss();
                    String lock = fanmiUser.getLock();
                    // A record without a lock value goes to data sync and closes this screen. A
                    // locked record opens the lock screen with tag "1" and leaves this screen in
                    // the back stack.
                    if (lock == null) {
                        Intent intent = new Intent(LoginActivity.this, SyncDataActivity.class);
                        intent.putExtra("user_id", userId);
                        intent.putExtra("user_uniquecode",user_uniquecode);
                        startActivity(intent);
                        finish();
                        Toast.makeText(LoginActivity.this, "登录成功!", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(LoginActivity.this, HomeLockActivity.class);
                        intent.putExtra("user_id", userId);
                        intent.putExtra("user_uniquecode",user_uniquecode);
                        intent.putExtra("userLock", lock);
                        intent.putExtra("tag", "1");
                        startActivity(intent);
                    }

                    break;
                case LOGIN_FAILED:
                    loadingDialog.dismiss();
                    Toast.makeText(LoginActivity.this, "登录失败!", Toast.LENGTH_SHORT).show();
                    break;
                case USER_NON_EXIST:
                    loadingDialog.dismiss();
                    Toast.makeText(LoginActivity.this, "该用户不存在!", Toast.LENGTH_SHORT).show();
                    break;
                case USER_ISONLINE:
                    loadingDialog.dismiss();
                    Toast.makeText(LoginActivity.this, "当前用户在线!", Toast.LENGTH_SHORT).show();
                    break;
                case ISNOT_COMMON_USE:
                    loadingDialog.dismiss();
                    // Hands the already hashed password and the other request values to
                    // CheckActivity so the login can be repeated there, then closes this screen.
                    Intent intent = new Intent(LoginActivity.this, CheckActivity.class);
                    intent.putExtra("login_phone", user_name);
                    intent.putExtra("login_pass", md5Pass);
                    intent.putExtra("login_version", user_version);
                    intent.putExtra("login_unique", user_uniquecode);
                    intent.putExtra("login_system", user_system);
                    startActivity(intent);
                    finish();
                    break;
                case PASS_ISERROR:
                    loadingDialog.dismiss();
                    Toast.makeText(LoginActivity.this, "密码错误!", Toast.LENGTH_SHORT).show();
                    break;
                case CODE_ERROR:
                    loadingDialog.dismiss();
                    Toast.makeText(LoginActivity.this, "验证码错误!", Toast.LENGTH_SHORT).show();
                    break;
                case DATA_ERROR:
                    loadingDialog.dismiss();
                    ToastUtils.show("数据异常!");
                    break;
            }
        }
    };

    // 解析登录返回的数据
    private void toJsonObject() {
        try {
            JSONObject obj_json = new JSONObject(result);
            if (obj_json.has("type")) {
                type = JsonTools.getInt(obj_json, "type");
            }
            if (obj_json.has("userId")) {
                userId = JsonTools.getString(obj_json, "userId");
            }
            getType();
            SharePrefUtil.saveString(this, "userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(DATA_ERROR);
        }
    }

    /**
     * Updates the local user record for this phone number: it sets userId, name, flag "0" and the
     * unique code, keeps any existing home id (or "-1" when there is none), and saves it through
     * the DAO. It also stores uuId in preferences and sets the firstLogin flag to 1.
     */
    private void saveData() {
        if (fanmiUser == null) {
            ToastUtils.show("登录失败");
            return;
        }
        String useHomeId = fanmiUser.getUseHomeId();
        fanmiUser.setUserId(userId);
        fanmiUser.setUserName(user_name);
        fanmiUser.setFlag("0");
        fanmiUser.setUuId(user_uniquecode);
        SharePrefUtil.saveString(this, "uuId", user_uniquecode);
        SharedPreferences sharePreferences = getSharedPreferences("firstLogin", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharePreferences.edit();
        editor.putInt("firstLogin", 1);
        editor.apply();
        if (useHomeId != null) {
            fanmiUser.setUseHomeId(useHomeId);
        } else {
            //没有使用中的家庭时默认设为-1
            fanmiUser.setUseHomeId("-1");
        }

        famiUserDao.saveOrUpdate(fanmiUser);
    }

    //解析服务器返回结果
    private void getType() {
        if (type == 80300) {
            handler.sendMessage(handler.obtainMessage(LOGIN_SUCCESS));
        } else if (type == 80301) {
            handler.sendMessage(handler.obtainMessage(LOGIN_FAILED));
        } else if (type == 80003) {
            handler.sendMessage(handler.obtainMessage(USER_NON_EXIST));
        } else if (type == 80303) {
            handler.sendMessage(handler.obtainMessage(USER_ISONLINE));
        } else if (type == 80304) {
            handler.sendMessage(handler.obtainMessage(ISNOT_COMMON_USE));
        } else if (type == 80305) {
            handler.sendMessage(handler.obtainMessage(PASS_ISERROR));
        } else if (type == 80002) {
            handler.sendMessage(handler.obtainMessage(CODE_ERROR));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes this screen directly and reports the key as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 已保存uuId时启动mqtt连接
     */
    private void startFunctions() {
        // "-1" is the default for a missing uuId, so the MQTT connection only starts once saveData
        // has stored a code.
        String uuid = SharePrefUtil.getString(this, "uuId", "-1");
        if (!"-1".equals(uuid)) {
            MqttInitConfiguration operationItems = MqttInitConfiguration.getInstance(uuid);
            operationItems.mqttStartConnect(this);
        }
    }
}
