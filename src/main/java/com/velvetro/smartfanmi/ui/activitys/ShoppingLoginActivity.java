/*
 * Runs the screen where a user logs in to, or registers, a shopping account linked to the app
 * account. The login button's label picks the mode. loginByUser checks the input and then either
 * hands the name and MD5 password to FamiShoppingUtils.velvetroLogin or starts OneRegisterTask.
 * Worker threads report back only by sending message codes to the shared handler. On the UI
 * thread, the handler closes the loading dialog, shows a toast, or posts an EventShopping on
 * EventBus and finishes. The fields user_name, md5Pass, userId, type, result and loadingDialog are
 * shared by the tasks, the parsing methods and the handler.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvetro.smartfanmi.EventBusBean.EventShopping;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.db.FamiUserDao;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.net.LoginNet;
import com.velvetro.smartfanmi.net.ShoppingNet;
import com.velvetro.smartfanmi.utils.EmojiFilter;
import com.velvetro.smartfanmi.utils.FamiShoppingUtils;
import com.velvetro.smartfanmi.utils.InputUtil;
import com.velvetro.smartfanmi.utils.JsonTools;
import com.velvetro.smartfanmi.utils.Md5Tools;
import com.velvetro.smartfanmi.utils.NetWorkUtils;
import com.velvetro.smartfanmi.utils.SameNameUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.widget.DataInitDialog;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ShoppingLoginActivity extends BaseActivity{
    private static final String TAG = ShoppingLoginActivity.class.getSimpleName();

    private EditText et_name;
    private EditText et_pass;
    private Button bt_pwd_eye;
    private Button mLoginButton;
    private Button mLoginError;
    private Button btn_shopping_one_register;
    private LinearLayout line_login;
    private TextView tv_shop_login;
    private TextView tv_shop_register;

    /**
     * MD5 of the trimmed password, set in loginByUser; it is sent with login or registration and
     * copied into the LOGIN_SUCCESS event.
     */
    private String md5Pass;
    private String userId;
    private String user_name;
    private String user_pass;
    private String user_code;
    private String user_version;
    private String user_system;
    /**
     * Raw login reply written by LoginTask and parsed by toJsonObject; it stays null until a
     * LoginTask request returns.
     */
    private String result = null;
    /**
     * Replaced each time a login or registration starts; the handler closes whichever dialog was
     * created last, so every handler case except LOGIN_SUCCESS expects one to exist.
     */
    private Dialog loadingDialog;
    /**
     * Response code from the latest login reply, read by getType.
     */
    private int type;

    /**
     * Message codes for the handler; the tasks also send the raw codes 15000 (exception) and 88202
     * (account exists), and the handler accepts 0 as well.
     */
    private static final int LOGIN_SUCCESS = 1;
    private static final int ONE_REGISTER_SUCCESS = 2;
    private static final int ONE_REGISTER_FAILED = 3;
    private static final int USER_ISONLINE = 4;
    private static final int USER_NON_EXIST = 3;
    private static final int PASS_ISERROR = 6;
    private static final int DATA_ERROR = 8;
    private FamiUserDao famiUserDao = new FamiUserDao(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shoppinglogin);
        findViewById();
        // Fills version and system type before any login request can be built.
        getLoginData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to the foreground; setting the same listeners again only replaces
        // the earlier ones.
        loadViewLayout();
        setListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (famiUserDao != null) {
            famiUserDao = null;
        }
        if (handler != null) {
            // Drops handler messages still queued when the activity is destroyed, so they are not
            // handled afterwards.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void loadViewLayout() {

    }
    @Override
    protected void processLogic() {

    }
    @Override
    protected void findViewById() {
        et_name = (EditText) findViewById(R.id.username);
        et_pass = (EditText) findViewById(R.id.password);
        bt_pwd_eye = (Button) findViewById(R.id.bt_pwd_eye);
        mLoginButton = (Button) findViewById(R.id.login);
        mLoginError = (Button) findViewById(R.id.login_error);
        btn_shopping_one_register = (Button) findViewById(R.id.btn_shopping_one_register);
        line_login = (LinearLayout) findViewById(R.id.ll_login);
        tv_shop_login = (TextView) findViewById(R.id.tv_shop_login);
        tv_shop_register = (TextView) findViewById(R.id.tv_shop_register);
    }
    @Override
    protected void setListener() {
        tv_shop_login.setOnClickListener(this);
        tv_shop_register.setOnClickListener(this);
        bt_pwd_eye.setOnClickListener(this);
        mLoginButton.setOnClickListener(this);
        mLoginError.setOnClickListener(this);
        btn_shopping_one_register.setOnClickListener(this);
        // A touch on the outer layout pulls focus off the text fields and closes the keyboard;
        // returning false lets the touch continue to normal handling.
        line_login.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                line_login.setFocusable(true);
                line_login.setFocusableInTouchMode(true);
                line_login.requestFocus();
                InputUtil.closeKeybord(ShoppingLoginActivity.this);
                return false;
            }
        });
    }

    @Override
    protected void getDataAgain() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_pwd_eye:
                // Switches the password field between masked and plain text.
                if (et_pass.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                    bt_pwd_eye.setBackgroundResource(R.drawable.button_eye_n);
                    et_pass.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    bt_pwd_eye.setBackgroundResource(R.drawable.button_eye_n);
                    et_pass.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Changing the input type can move the cursor, so it is put back at the end of the
                // text.
                et_pass.setSelection(et_pass.getText().toString().length());
                break;
          case R.id.login:
              // The label is set by the two tabs below and decides in loginByUser whether this is
              // a login or a registration.
              String loginText = mLoginButton.getText().toString();
              if (NetWorkUtils.isOnline(this)){
                  loginByUser(loginText);
              }else {
                  ToastUtils.show("亲...请连接网络");
              }
                break;
            case R.id.btn_shopping_one_register:
                if (NetWorkUtils.isOnline(this)){
                    // Null credentials make oneRegister fall back to the account and password
                    // saved in preferences.
                    oneRegister(null,null);
                }else {
                    ToastUtils.show("亲...请连接网络");
                }
                break;
            case R.id.login_error:
                Intent intent = new Intent(ShoppingLoginActivity.this, ForgetPassActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_shop_login:
                tv_shop_register.setTextColor(getResources().getColor(R.color.grey_4));
                tv_shop_login.setTextColor(getResources().getColor(R.color.black));
                mLoginButton.setText("登录");
                break;
            case R.id.tv_shop_register:
                tv_shop_register.setTextColor(getResources().getColor(R.color.black));
                tv_shop_login.setTextColor(getResources().getColor(R.color.grey_4));
                mLoginButton.setText("注册");
                break;
            default:
                break;
        }
    }

    /*用户登录*/
    private void loginByUser(String loginText) {
        // Checks run in order and the first failure stops with a toast: both fields filled, then
        // the account code from SameNameUtils, then the EmojiFilter check on the password, then no
        // space anywhere in the password.
        if (StringUtils.checkInput(et_name) && StringUtils.checkInput(et_pass)) {
            int roomCurrentNum = SameNameUtils.shoppingNameCheckroutineSet(et_name.getText().toString());
            if (roomCurrentNum == 1){//1:账号填写
                ToastUtils.show("请填写帐户名");
                return;
            }
            if (roomCurrentNum == 3){//3:账号包含空格
                ToastUtils.show("不允许含有空格");
                return;
            }
            if (roomCurrentNum == 4) {//账号包含特字符
                ToastUtils.show("只允许输入汉字、数字、大小写字母");
                return;
            }
            if( !EmojiFilter.containsEmoji(et_pass.getText().toString())){
                ToastUtils.show("密码不能包含特殊字符!");
                return;
            }
            // lastIndexOf returns -1 only when there is no space, so "ab c" gives 2 and is
            // rejected.
            int passNum = et_pass.getText().toString().lastIndexOf(" ");
            if ( passNum >=0 ){
                ToastUtils.show("密码不能包含空格!");
                return;
            }else{
                user_name = et_name.getText().toString().trim();
                user_pass = et_pass.getText().toString().trim();
                // The hash is computed once and used for either login or registration.
                md5Pass = Md5Tools.encryption(user_pass);
                if (loginText.equals("登录")){
                    loadingDialog = DataInitDialog.createLoadingDialog(this, "登录中……");
                    loadingDialog.show();
                    // The dialog is shown first so that the handler can close it when
                    // velvetroLogin reports back through the handler.
                    FamiShoppingUtils.velvetroLogin(user_name,md5Pass,this,handler);
                }else {
                    // Only registration checks length, on the plain password: "abcde" (5
                    // characters) is rejected, while "abcdef" is accepted.
                    if (user_pass.length() >= 6){
                        oneRegister(user_name,md5Pass);
                    }else {
                        ToastUtils.show("密码长度最少不能低于6位!");
                    }
                }
            }
        } else {
            ToastUtils.show("请不要留有空信息!");
        }
    }
    /**
     * Needs the app account id saved under "userId"; without it the user is sent to LoginActivity.
     * The parameters hide the fields of the same name. Empty arguments are replaced by the saved
     * "user_account" and "user_pass". If these are also empty, the user must log in again;
     * otherwise registration runs on a worker thread.
     */
    private void oneRegister(String user_name,String user_pass){
        String userId = SharePrefUtil.getString(ShoppingLoginActivity.this, "userId", null);
        if (StringUtils.isEmpty(userId)){
            ToastUtils.show("亲...您还没有登录呢，请登录再操作");
            pushActivity(LoginActivity.class, null);
        }else {
            if (StringUtils.isEmptyOrNull(user_name) || StringUtils.isEmptyOrNull(user_pass)){
                user_name = SharePrefUtil.getString(ShoppingLoginActivity.this, "user_account",null);
                user_pass = SharePrefUtil.getString(ShoppingLoginActivity.this,"user_pass",null);
            }
            if (StringUtils.isEmptyOrNull(user_name) || StringUtils.isEmptyOrNull(user_pass)){
                ToastUtils.show("请重新登录账号");
                pushActivity(LoginActivity.class,null);
            }else {
                new OneRegisterTask(userId,user_name,user_pass).execute();
            }
        }
    }
    /**
     * Builds the login JSON from the fields set by getLoginData and loginByUser, and calls
     * LoginNet.reportingUserServer off the UI thread. It waits one second and then parses the
     * reply through toJsonObject. Any exception, including a network or JSON failure, sends code
     * 15000.
     */
    class LoginTask extends AsyncTask<Void, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog = DataInitDialog.createLoadingDialog(ShoppingLoginActivity.this, "登录中……");
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {
            try {
                JSONObject json = new JSONObject();
                json.put("phoneNum", user_name);
                json.put("passWord", md5Pass);
                json.put("appVersion", user_version);
                json.put("systemType", user_system);
                json.put("verifyCode", user_code);
                result = LoginNet.reportingUserServer(json, "userLogin");
                Log.d("Login", result);
                Thread.sleep(1000);
                toJsonObject();
            }catch (Exception e){
                e.printStackTrace();
                handler.sendEmptyMessage(15000);
            }
            return result;

        }
    }

    /**
     * Every login request sends systemType "0" and a null verify code.
     */
    protected void getLoginData() {
        user_version = String.valueOf(AppContext.versionName);
        user_system = "0";
        user_code = null;
    }

    /**
     * Reads "type" and "userId" only when present, so a missing key keeps the previous value.
     * getType then dispatches the code. The userId is saved under the same preference key that
     * oneRegister reads, so it replaces the stored app account id. A reply that is not JSON sends
     * DATA_ERROR.
     */
    private void toJsonObject(){
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("type")){
                type = JsonTools.getInt(jsonObject, "type");
                Log.i("type--->",type + "");
            }
            if (jsonObject.has("userId")){
                userId = JsonTools.getString(jsonObject, "userId");
                Log.i("userId--->",userId);
            }
            getType();
            SharePrefUtil.saveString(ShoppingLoginActivity.this, "userId", userId);
        }catch ( JSONException e){
            e.printStackTrace();
            handler.sendEmptyMessage(DATA_ERROR);
        }
    }
    /**
     * Maps server codes to handler messages: 80003 to USER_NON_EXIST, 80303 to USER_ISONLINE and
     * 80305 to PASS_ISERROR. Codes 80300, 80301 and 80304, and any other code, send nothing, so
     * the loading dialog stays open.
     */
    private void getType(){
        switch (type){
            case 80300:
            case 80301:
                break;
            case 80003:
                handler.sendMessage(handler.obtainMessage(USER_NON_EXIST));
                break;
            case 80303:
                handler.sendMessage(handler.obtainMessage(USER_ISONLINE));
                break;
            case 80304:
                break;
            case 80305:
                handler.sendMessage(handler.obtainMessage(PASS_ISERROR));
                break;
            default:
                break;
        }
    }

    /**
     * Created on the UI thread while the activity is built, so handleMessage runs there even when
     * worker threads send the messages.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOGIN_SUCCESS:
                    // Type 2 marks a login; the event carries the hashed password, not the plain
                    // one.
                    EventShopping eventShopping = new EventShopping();
                    eventShopping.setUserID(userId);
                    eventShopping.setFankeUserName(user_name);
                    eventShopping.setFankePwd(md5Pass);
                    eventShopping.setType(2);
                    EventBus.getDefault().post(eventShopping);
                    ShoppingLoginActivity.this.finish();
                    break;
                case ONE_REGISTER_SUCCESS:
                    loadingDialog.hide();
                    // Forwards the type 1 event that OneRegisterTask built and passed in the
                    // message Bundle as a Serializable.
                    EventShopping eventShopping1 = (EventShopping) msg.getData().getSerializable("eventShopping");
                    EventBus.getDefault().post(eventShopping1);
                    ShoppingLoginActivity.this.finish();
                    break;
                case ONE_REGISTER_FAILED:
                    loadingDialog.hide();
                    ToastUtils.show("一建注册失败,请您重新注册");
                    break;
                case 0:
                    loadingDialog.hide();
                    ToastUtils.show("密码错误");
                    break;
                case USER_ISONLINE:
                    loadingDialog.hide();
                    Toast.makeText(ShoppingLoginActivity.this, "当前用户在线!", Toast.LENGTH_SHORT).show();
                    break;
                case PASS_ISERROR:
                    loadingDialog.dismiss();
                    Toast.makeText(ShoppingLoginActivity.this, "密码错误!", Toast.LENGTH_SHORT).show();
                    break;
                case DATA_ERROR:
                    loadingDialog.dismiss();
                    ToastUtils.show("数据异常!");
                    break;
                // Sent by either task when any exception is thrown during its request.
                case 15000:
                    loadingDialog.dismiss();
                    ToastUtils.show(getResources().getString(R.string.server_timeout));
                    break;
                // With no break, this case falls into default, which only breaks.
                case 88202:
                    loadingDialog.hide();
                    ToastUtils.show("账号已存在");
                default:
                    break;
            }
        }
    };

    /**
     * Keeps its own copies of the id and credentials, so later changes to the activity's fields do
     * not alter a request already started.
     */
    private class OneRegisterTask extends AsyncTask<Void, Void, String> {
        private String userId;
        private String fankeUserName;
        private String fankePwd;

        public OneRegisterTask(String userId, String fankeUserName, String fankePwd) {
            this.userId = userId;
            this.fankeUserName = fankeUserName;
            this.fankePwd = fankePwd;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog = DataInitDialog.createLoadingDialog(ShoppingLoginActivity.this, "注册中……");
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {

            try {
                JSONObject json = new JSONObject();
                json.put("userId", userId);
                json.put("fankeUserName", fankeUserName);
                json.put("fankePwd", fankePwd);
                // Each reply code has its own handler message. 88200 builds a type 1 event and
                // sends ONE_REGISTER_SUCCESS, 88201 sends ONE_REGISTER_FAILED and 88202 is passed
                // on as is. Any other code, or a reply without "type", sends nothing.
                String response = ShoppingNet.addFankeMember(json);
                JSONObject resultJson = new JSONObject(response);
                if (resultJson.has("type")) {
                    int type = JsonTools.getInt(resultJson, "type");
                    switch (type) {
                        case 88200://注册成功
                            EventShopping eventShopping = new EventShopping();
                            eventShopping.setUserID(userId);
                            eventShopping.setFankeUserName(fankeUserName);
                            eventShopping.setFankePwd(fankePwd);
                            eventShopping.setType(1);
                            Message msg = handler.obtainMessage();
                            msg.what = ONE_REGISTER_SUCCESS;
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("eventShopping", eventShopping);
                            msg.setData(bundle);
                            handler.sendMessage(msg);
                            break;
                        case 88201://注册失败
                            handler.sendEmptyMessage(ONE_REGISTER_FAILED);
                            break;
                        case 88202://账号已存在
                            handler.sendEmptyMessage(88202);
                            break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(15000);
            }
            // Returns the activity's result field, not this request's response.
            return result;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back tells subscribers the screen was left (type 3) and finishes without calling super;
        // all other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventShopping eventShopping = new EventShopping();
            eventShopping.setType(3);
            EventBus.getDefault().post(eventShopping);
            finish();
        } else {
            return super.onKeyDown(keyCode, event);
        }

        return false;
    }


}
