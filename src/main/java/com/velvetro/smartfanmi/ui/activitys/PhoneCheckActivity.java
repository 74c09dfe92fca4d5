/*
 * Second step of phone registration: it takes the phone number passed in by the previous screen,
 * lets the user request a verification code and enter a password twice, then sends the phone, the
 * MD5 of the password and the code to the server. Both network calls run in AsyncTasks. Their
 * worker threads parse the reply into shared fields and turn its "type" code into a message for
 * mHandler. mHandler runs on the main thread and shows a toast, runs the resend countdown or opens
 * TempActivity. onCreate must find views and read the intent before setListener, so no click can
 * start a task before the views and phone are set.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.bean.FanmiHome;
import com.velvetro.smartfanmi.bean.FanmiUser;
import com.velvetro.smartfanmi.db.FamiHomDao;
import com.velvetro.smartfanmi.db.FamiUserDao;
import com.velvetro.smartfanmi.net.LoginNet;
import com.velvetro.smartfanmi.utils.EmojiFilter;
import com.velvetro.smartfanmi.utils.InputUtil;
import com.velvetro.smartfanmi.utils.JsonTools;
import com.velvetro.smartfanmi.utils.Md5Tools;
import com.velvetro.smartfanmi.utils.NetWorkUtils;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.ToastUtils;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneCheckActivity extends BaseActivity {

    private ImageView back;
    private EditText et_pass, et_pass_qd, et_yzm;
    private Button btn_register;
    private TextView getCheckCode;
    private LinearLayout line_registercheck;

    /**
     * Seconds left on the resend countdown. getCode sets it to 120, only the GET_CODE branch of
     * mHandler lowers it, and onDestroy reads it to decide whether the timer still needs
     * cancelling.
     */
    private int timeCount;

    private TextView title;

    public FamiHomDao famiHomDao;
    public FanmiHome fanmiHome;

    /**
     * These are the "what" values of mHandler messages. getType maps server codes to 1 to 5, 15000
     * comes straight from the tasks' catch blocks, and GET_CODE (0) is a countdown tick.
     */
    private static final int REGISTER_SUCCESS = 1;
    private static final int REGISTER_FAILED = 2;
    private static final int USER_ACCOUNT_EXISTED = 3;
    private static final int EMAIL_EXISTED =4;
    private static final int CODE_ERROR=5;
    private static final int GET_CODE = 0x00;
    /**
     * phone comes from the "register_phone" intent extra. md5Pass is what gets sent and passed on;
     * the plain pass fields are only kept as entered.
     */
    private String phone;
    private String pass;
    private String md5Pass;
    private String pass_qd;
    private String code;
    private String userId;
    private int type;
    /**
     * Raw replies for the register and getVerify requests. Each is written and then parsed on that
     * task's own worker thread.
     */
    private String result = null;
    private String result1 = null;

    private Timer timer;

    private TextView tv_user_agreement;
    private CheckBox cb_user_agreement;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.phonechecklayout);
        loadViewLayout();
        findViewById();
        getDataAgain();
        setListener();
    }

    @Override
    protected void loadViewLayout() {
        fanmiHome = new FanmiHome();
        famiHomDao = new FamiHomDao(this);
    }

    /*
        绘制UI
     */
    @Override
    protected void findViewById() {
        back = (ImageView) findViewById(R.id.iv_register_back);
        et_pass = (EditText) findViewById(R.id.et_pass);
        et_pass_qd = (EditText) findViewById(R.id.et_pass_qd);
        et_yzm = (EditText) findViewById(R.id.et_register_yzm_check);
        getCheckCode = (TextView) findViewById(R.id.getcode_check);
        btn_register = (Button) findViewById(R.id.btn_register);
        line_registercheck = (LinearLayout) findViewById(R.id.ll_register_check);
        tv_user_agreement=(TextView)findViewById(R.id.tv_user_agreement);
        cb_user_agreement=(CheckBox)findViewById(R.id.cb_user_agreement);
    }

    /*
        设置监听器
     */
    @Override
    protected void setListener() {
        back.setOnClickListener(this);
        getCheckCode.setOnClickListener(this);
        btn_register.setOnClickListener(this);
        tv_user_agreement.setOnClickListener(this);
        // Touching the background moves focus off the text fields and hides the keyboard. It
        // returns false so the touch still gets normal handling.
        line_registercheck.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // 获得焦点
                line_registercheck.setFocusable(true);
                line_registercheck.setFocusableInTouchMode(true);
                line_registercheck.requestFocus();
                InputUtil.closeKeybord(PhoneCheckActivity.this);
                return false;
            }
        });
    }

    /*
        逻辑处理
     */
    @Override
    protected void processLogic() {

    }

    /*
        点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_register_back:
                finish();
                break;
            case R.id.btn_register:
                // The agreement box is checked before connectivity. The field checks happen later,
                // inside registerByMobile.
                if (cb_user_agreement.isChecked()){
                    if (NetWorkUtils.isOnline(PhoneCheckActivity.this)){
                        registerByMobile();
                    }else{
                        ToastUtils.show("亲...请连接网络");
                    }
                }else{
                    ToastUtils.show("请勾选同意用户协议！");
                }
                break;
            case R.id.getcode_check:
                if (NetWorkUtils.isOnline(PhoneCheckActivity.this)){
                    getCode();
                }else{
                    ToastUtils.show("亲...请连接网络");
                }
                break;
            case R.id.tv_user_agreement:
                pushActivity(UserAgreementActivity.class,new Bundle());
                break;
        }
    }

    /*
       获取验证码
     */
    private void getCode() {
        // Example: the first tick shows 120, then each tick lowers the count by one. The tick that
        // sees 0 re-enables the button, so the cycle takes about 121 seconds.
        timeCount = 120;
        timer = new Timer();
        // The task runs on the Timer thread, first at 0 ms and then every 1000 ms. It only posts
        // GET_CODE, so every view change happens on the main thread.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                mHandler.sendEmptyMessage(GET_CODE);
            }
        }, 0, 1000);
        // The code request starts together with the countdown. The countdown keeps running whether
        // or not the request succeeds.
        new GetCodeTask().execute();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is only cancelled here while the countdown is still running. Once it reaches
        // zero, the handler has already cancelled and cleared it.
        if (timer != null && timeCount > 0) {
            timer.cancel();
            timer = null;
        }
        if (mHandler != null) {
            // Dropping queued messages keeps pending ticks or server results from touching views
            // after the activity is destroyed.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * A Handler built without a Looper binds to the thread that creates the activity, which is the
     * main thread. That lets handleMessage update views even though messages come from Timer and
     * AsyncTask threads.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REGISTER_SUCCESS:
                    Intent intent = new Intent(PhoneCheckActivity.this, TempActivity.class);
                    intent.putExtra("user_phone", phone);
                    // The next screen gets the MD5 hash, never the typed password.
                    intent.putExtra("user_pass", md5Pass);
                    startActivity(intent);
                    finish();
                    break;
                case REGISTER_FAILED:
                    Toast.makeText(PhoneCheckActivity.this, "注册失败!", Toast.LENGTH_SHORT).show();
                    break;
                case USER_ACCOUNT_EXISTED:
                    Toast.makeText(PhoneCheckActivity.this, "用户名已存在!", Toast.LENGTH_SHORT).show();
                    break;
                case EMAIL_EXISTED:
                    Toast.makeText(PhoneCheckActivity.this, "邮箱重复!", Toast.LENGTH_SHORT).show();
                    break;
                case CODE_ERROR:
                    Toast.makeText(PhoneCheckActivity.this, "验证码错误!", Toast.LENGTH_SHORT).show();
                    break;
                // Both tasks send 15000 when the request or the parsing of its reply throws.
                case 15000:
                    ToastUtils.show(getResources().getString(R.string.server_timeout));
                    break;
                case GET_CODE:
                    // While counting, the button is disabled and shows the remaining seconds in
                    // red. At zero it is enabled again, its label is restored, and the timer is
                    // stopped.
                    if (timeCount > 0) {
                        String text = "<font color=#ff0000>" + timeCount + "</font>秒后重新获取";
                        getCheckCode.setText(Html.fromHtml(text));
                        timeCount--;
                        getCheckCode.setEnabled(false);
                    } else {
                        getCheckCode.setEnabled(true);
                        getCheckCode.setText("获取验证码");
                        timer.cancel();
                        timer = null;
                    }
                    break;

            }
        }
    };

    @Override
    protected void getDataAgain() {
        Intent intent = getIntent();
        if (intent != null) {
            phone = intent.getStringExtra("register_phone");
        }
    }

    class RegisterTask extends AsyncTask<String,Void,String>{
        @Override
        protected void onPreExecute(){
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {
            // All of this runs on the worker thread, including toJsonObject and saveData's
            // database write. No onPostExecute is overridden.
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("phoneNum", phone);
                jsonObject.put("passWord", md5Pass);
                jsonObject.put("verifyCode", code);
                // The reply is kept in the result field so toJsonObject can parse it.
                result = LoginNet.reportingUserServer(jsonObject, "register");
                Log.d("Register", result);
                toJsonObject();
            }catch (Exception e){
                e.printStackTrace();
                mHandler.sendEmptyMessage(15000);
            }
            return result;
        }
    }

    /*
        注册核心代码
     */
    private void registerByMobile() {
        // 验证数据的有效性
        if (!StringUtils.checkInput(et_pass)||!StringUtils.checkInput(et_pass_qd)
                ||!StringUtils.checkInput(et_yzm)){

            ToastUtils.show("请不要留有空信息!");
            return;
        }
        // Length is measured on the raw text. Spaces are rejected further down, so the trim below
        // cannot change an accepted password.
        if (et_pass.getText().toString().length()<6
                || et_pass_qd.getText().toString().length()<6){

            ToastUtils.show("密码长度不能低于6位!");
            return;
        }

        if (!EmojiFilter.containsEmoji(et_pass.getText().toString())
                ||!EmojiFilter.containsEmoji(et_pass_qd.getText().toString())){
            ToastUtils.show("密码不能包含字符!");
            return;
        }

        // lastIndexOf returning 0 or more means a space appears anywhere in the text.
        if (et_pass.getText().toString().lastIndexOf(" ") >= 0 ||
                et_pass_qd.getText().toString().lastIndexOf(" ") >= 0) {
            ToastUtils.show("密码不能包含空格!");
            return;
        }
        if (!et_pass.getText().toString().equals(et_pass_qd.getText().toString())) {
            ToastUtils.show("两次密码不一致!");
            return;
        }
        // The code must be exactly six characters, so "12345" is rejected here.
        if (et_yzm.getText().toString().length() != 6){
            ToastUtils.show("验证码格式错误!");
            return;
        }
        pass = et_pass.getText().toString().trim();
        pass_qd = et_pass_qd.getText().toString().trim();
        code = et_yzm.getText().toString().trim();
        // Only the hash goes into the request and to the next screen.
        md5Pass = Md5Tools.encryption(pass);

        new RegisterTask().execute();
    }

    private void toJsonObjectResult() {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(result1);
            // type is only overwritten when the key is present. Otherwise the value from an
            // earlier reply stays, and getType acts on that.
            if (jsonObject.has("type")){
                type = JsonTools.getInt(jsonObject, "type");
                Log.i("type--->", type + "");
            }
            // The getVerify reply goes through the same type-to-message mapping as the register
            // reply.
            getType();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void toJsonObject(){
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(result);
            if (jsonObject.has("type")) {
                type = JsonTools.getInt(jsonObject, "type");
                Log.i("type--->", type + "");
            }
            // userId is likewise kept from an earlier reply if this one has no "userId" key.
            if (jsonObject.has("userId")){
                userId = JsonTools.getString(jsonObject,"userId");
                Log.i("userId--->", userId);
            }
            // getType queues the outcome message first. saveData then runs whatever the type was.
            getType();
            saveData();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    class GetCodeTask extends AsyncTask<String,Void,String>{
        @Override
        protected void onPreExecute(){
            super.onPreExecute();
        }
        @Override
        protected String doInBackground(String... params) {
            try {
                JSONObject jsonObject = new JSONObject();
                // The phone number is sent under the "phoneEmail" key.
                jsonObject.put("phoneEmail", phone);
                result1 = LoginNet.reportingUserServer(jsonObject, "getVerify");
                Log.d("GetCode", result1);
                toJsonObjectResult();
            }catch (Exception e){
                e.printStackTrace();
                mHandler.sendEmptyMessage(15000);
            }
            return result1;
        }
    }

    /**
     * Any type not listed here sends no message, so the user sees no feedback for it.
     */
    private void getType() {
        if (type == 80200) {
            mHandler.sendMessage(
                    mHandler.obtainMessage(REGISTER_SUCCESS));
        } else if (type == 80201) {
            mHandler.sendMessage(
                    mHandler.obtainMessage(REGISTER_FAILED));
        } else if (type == 80202) {
            mHandler.sendMessage(
                    mHandler.obtainMessage(USER_ACCOUNT_EXISTED));
        }else if (type == 80203){
            mHandler.sendMessage(
                    mHandler.obtainMessage(EMAIL_EXISTED));
        }else if (type == 80002){
            mHandler.sendMessage(
                    mHandler.obtainMessage(CODE_ERROR));
        }
    }

    /**
     * Stores the phone number as the user name together with the server's userId. The boolean from
     * saveFamiUser is only logged.
     */
    private void saveData() {
        FamiUserDao userDao = new FamiUserDao(this);
        FanmiUser user = new FanmiUser();
        user.setUserId(userId);
        user.setUserName(phone);
        boolean saveFamiUser = userDao.saveFamiUser(user);
        Log.i(RegisterActivity.class.getName(), "Result--------->" + saveFamiUser);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity directly and returns false instead of passing the key to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
