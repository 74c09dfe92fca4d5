/*
 * Lets a user reset a forgotten password with their phone number and a six-digit verification
 * code. onClick checks connectivity and then either asks for a code through getCode or validates
 * the form through reSetPass. Each of these starts an AsyncTask. getCode also starts a Timer that
 * posts GET_CODE once a second to run a two-minute countdown on the "get code" text. Both tasks
 * write the server reply into the shared field result and parse it on the background thread into
 * the shared field type. They report back only by posting message codes to handler, which runs on
 * the main thread and updates dialogs, toasts and the countdown.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.app.Dialog;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.net.LoginNet;
import com.velvetro.smartfanmi.utils.EmojiFilter;
import com.velvetro.smartfanmi.utils.InputUtil;
import com.velvetro.smartfanmi.utils.JsonTools;
import com.velvetro.smartfanmi.utils.Md5Tools;
import com.velvetro.smartfanmi.utils.NetWorkUtils;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.widget.DataInitDialog;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 介绍：忘记密码
 */
public class ForgetPassActivity extends BaseActivity {
    /**
     * These are bound in findViewById, so they stay null until onCreate has called setContentView
     * and then findViewById.
     */
    private EditText et_name, et_pass, et_again_pass,et_code;//输入控件
    // 获取的字符串
    private String user_name, user_pass, user_again_pass,user_code,md5Pass1,md5Pass2;
    private Button mForget;//重置按钮

    private ImageView back;//返回图标
    private TextView getCheckCode,title;
    /**
     * Seconds left in the code countdown. getCode sets it to 120, and each GET_CODE message shows
     * it and then lowers it by one.
     */
    private int timeCount;
    /**
     * This is created only in GetPassTask.onPreExecute, so it is null until the first reset
     * attempt.
     */
    private Dialog loadingDialog;
    private LinearLayout line_forget;//整块的布局
    private Timer timer;
    /**
     * Written by both GetCodeTask and GetPassTask on their background threads, and read by
     * toJsonObject and toJsonObjectResult.
     */
    private String result = null;//服务器返回的json字符串
    /**
     * Last "type" code parsed from a reply. It is assigned only when the reply has that key, so
     * otherwise it keeps its previous value.
     */
    private int type;
    /**
     * These are the message codes handled by handler. The separate code 15000 is posted from the
     * tasks' catch blocks.
     */
    private static final int SET_PASS_SUCCESS= 0;
    private static final int SET_PASS_FAILED=  1;
    private static final int CODE_ERROR=  2;
    private static final int USER_NON_EXIST= 3;
    private static final int GET_CODE= 4;
    private static final int DATA_ERROR= 5;
    @Override
    protected void getDataAgain() {
    }

    @Override
    protected void loadViewLayout() {

    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: the layout must be set before findViewById can find the controls, and
        // setListener needs those controls to be non-null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgetpasslayout);
        loadViewLayout();
        findViewById();// 找到控件
        setListener();// 设置监听
    }

    @Override
    protected void findViewById() {
        et_name = (EditText) findViewById(R.id.et_username_forgetpass);// 帐号（手机号）
        et_pass = (EditText) findViewById(R.id.et_password_forgetpass);// 密码
        et_again_pass = (EditText) findViewById(R.id.et_password_new_forgetpass);// 确认密码
        et_code=(EditText)findViewById(R.id.et_yzm_forgetpass);//验证码
        back = (ImageView) findViewById(R.id.iv_forgetPass_back);// 返回按钮
        mForget = (Button) findViewById(R.id.btn_forgetpass);// 重置按钮
        getCheckCode=(TextView)findViewById(R.id.getcheckcode_forgetpass);//获取验证码
        line_forget=(LinearLayout)findViewById(R.id.ll_forget);//整块的布局


    }

    /**
     * 设置监听
     */
    protected void setListener(){
        // All three clicks go to onClick below, which tells them apart by view id.
        mForget.setOnClickListener(this);
        back.setOnClickListener(this);
        getCheckCode.setOnClickListener(this);
        //给整块的布局加一个监听，获取焦点，用于失去输入框焦点并且关闭软键盘
        line_forget.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Making the container focusable lets it take focus away from the EditTexts before
                // the keyboard is closed.
                line_forget.setFocusable(true);
                line_forget.setFocusableInTouchMode(true);
                line_forget.requestFocus();
                InputUtil.closeKeybord(ForgetPassActivity.this);
                // Returning false leaves the touch unconsumed, so normal touch handling still goes
                // on.
                return false;
            }
        });
    }

    /**
     * 点击事件监听
     * @param view
     */
    @Override
    public void onClick(View view){
        switch (view.getId()) {

            case R.id.btn_forgetpass:

                // Both network actions check connectivity first and only show a toast when
                // offline.
                if (NetWorkUtils.isOnline(ForgetPassActivity.this)){
                    //判断联网状况，若是没网络提示连接网络
                    reSetPass();
                }
                else {
                    ToastUtils.show("亲...请连接网络");
                }

                break;
            case R.id.iv_forgetPass_back:
                finish();
                break;
            case R.id.getcheckcode_forgetpass:
                if (NetWorkUtils.isOnline(ForgetPassActivity.this)){
                    //判断联网状况，若是没网络提示连接网络
                    getCode();
                }
                else {
                    ToastUtils.show("亲...请连接网络");
                }
                break;
        }
    }

    /**
     * 重置密码
     */
    private void reSetPass() {
        // Checks run in a fixed order and only the first failing one shows its toast. Only when
        // every check passes are the fields read, hashed and sent.
        if (StringUtils.checkInput(et_name) &&
                StringUtils.checkInput(et_pass) &&
                StringUtils.checkInput(et_again_pass) &&
                StringUtils.checkInput(et_code)) {
            // The regex needs 11 digits: a 1, then a digit from 3 to 9, then nine more. For
            // example 13912345678 matches, but 12012345678 and 1391234567 do not.
            boolean isPhoneNumber = StringUtils.checkFormet("^(1[3-9][0-9])\\d{8}$",
                    et_name.getText().toString().trim());
            if (isPhoneNumber) {
                // Length is measured on the untrimmed text. A 5-character password shows the
                // length toast even when the other checks would pass.
                if (et_pass.getText().toString().length() >= 6 && et_again_pass.getText().toString().length() >= 6) {
                    if (EmojiFilter.containsEmoji(et_pass.getText().toString())
                            && EmojiFilter.containsEmoji(et_again_pass.getText().toString())) {
                        // lastIndexOf returns -1 only when there is no space, so this passes only
                        // for passwords with no space at all.
                        if (et_pass.getText().toString().lastIndexOf(" ") < 0 &&
                                et_again_pass.getText().toString().lastIndexOf(" ") < 0){
                            if (et_pass.getText().toString().equals(
                                    et_again_pass.getText().toString())) {
                                // The code must be exactly 6 characters, untrimmed; "12345" or
                                // "1234567" shows the format toast.
                                if (et_code.getText().toString().length()==6){

                                    user_name = et_name.getText().toString().trim();//获得用户输入的帐号
                                    user_pass = et_pass.getText().toString().trim();//获得用户输入的密码
                                    user_again_pass = et_again_pass.getText().toString().trim();//获得用户再次输入的密码
                                    user_code=et_code.getText().toString().trim();//获得用户输入的验证码
                                    // Only md5Pass1 is sent, as newPwd in GetPassTask; the plain
                                    // password is not put into the request.
                                    md5Pass1 = Md5Tools.encryption(user_pass);
                                    md5Pass2=Md5Tools.encryption(user_again_pass);
                                    //联网重置密码
                                    new GetPassTask().execute(et_name.getText().toString().trim());

                                }else {
                                    ToastUtils.show("验证码格式不正确!");
                                }
                            }else {
                                ToastUtils.show("两次密码不一致!");
                            }

                        }else {
                            ToastUtils.show("密码不能包含空格!");
                        }
                    }else {
                        ToastUtils.show("密码不能包含特殊字符!");
                    }
                }else {
                    ToastUtils.show("密码长度不能低于6位!");
                }
            }else {
                ToastUtils.show("手机号格式不正确!");
            }
        }else {
            ToastUtils.show("请不要留有空信息!");
        }
    }


    /**
     * 获取验证码，并开始倒计时
     */
    private void getCode() {
        if (StringUtils.checkInput(et_name)){
                boolean isPhoneNumber = StringUtils.checkFormet("^(1[3-9][0-9])\\d{8}$",
                        et_name.getText().toString().trim());
                if (isPhoneNumber){
                    // 120 ticks at 1000 ms make two minutes. The first tick has a 0 ms delay, so
                    // the text shows 120 and the button is disabled straight away.
                    timeCount = 2 * 60;
                    timer = new Timer();
                    // TimerTask runs on the Timer's own thread, so it only posts a message and
                    // lets handler touch the views on the main thread.
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            handler.sendEmptyMessage(GET_CODE);
                        }
                    }, 0, 1000);

                    // The request runs alongside the countdown. The countdown goes on whatever the
                    // server replies.
                    new GetCodeTask().execute(et_name.getText().toString().trim());
                }else {
                    ToastUtils.show("请确认您的手机号是否正确!");
                }

        }else {
            ToastUtils.show("请先填写手机号码!");
        }

    }

    /**
     * 获取验证码联网请求
     * String :传入的手机号
     */
    class GetCodeTask extends AsyncTask<String,Void,String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                //与服务器通信
                JSONObject jsonObject=new JSONObject();
                jsonObject.put("phoneEmail",params[0]);
                // Sends {"phoneEmail": phone} with the action name "getVerify" and keeps the raw
                // reply in the shared result.
                result= LoginNet.reportingUserServer(jsonObject,"getVerify");
                Log.d("GetCode",result);
                // Parsing runs here on the background thread, and its outcome reaches the UI only
                // through handler messages.
                toJsonObjectResult();
            }catch (Exception e){
                e.printStackTrace();
                // Any exception in the request or the parsing posts 15000, which handler shows as
                // the server-timeout string.
                handler.sendEmptyMessage(15000);
            }
            return result;
        }
    }

    /**
     * 重置密码联网请求
     * String :传入的手机号
     */
    class GetPassTask extends AsyncTask<String,Void,String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Created on the main thread before the background work starts. The handler cases for
            // the reply dismiss it.
            loadingDialog= DataInitDialog.createLoadingDialog(ForgetPassActivity.this, "重置密码中……");
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                //与服务器通信
                JSONObject jsonObject=new JSONObject();
                jsonObject.put("phoneEmail",params[0]);
                // The server receives the MD5 form of the new password together with the code the
                // user typed.
                jsonObject.put("newPwd",md5Pass1);
                jsonObject.put("captcha",user_code);
                result= LoginNet.reportingUserServer(jsonObject,"setPwd");
                Log.d("GetPass",result);
                // Waits one second after the reply arrives before parsing it, so the loading
                // dialog stays up at least that long.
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
     * 解析重置密码时服务器返回的信息，提示用户是否成功
     */
    private void toJsonObject() {
        try {
            // The reply must be a JSON object; any other text throws JSONException and ends in
            // DATA_ERROR below.
            JSONObject  object=new JSONObject(result);//返回的信息就是code
            if (object.has("type")){//对返回的对象进行解析
                type= JsonTools.getInt(object, "type");
                Log.i("type--->",""+type);

            }
            // Only the four known codes reach getType. A missing type or any other value, for
            // example 12345, posts DATA_ERROR and shows "数据异常".
            if (object.has("type") && (type==80500 || type==80501 || type==80002 || type==80003)) {
                getType();
            } else {
                handler.sendEmptyMessage(DATA_ERROR);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(DATA_ERROR);
        }
    }

    /**
     * 获得验证码时请求数据解析
     */
    private void toJsonObjectResult() {
        try {
            // Same parsing as toJsonObject, but used for the code request.
            JSONObject  object=new JSONObject(result);//返回的信息就是code
            if (object.has("type")){//对返回的对象进行解析
                type= JsonTools.getInt(object, "type");
                Log.i("type--->",""+type);

            }
            // Unlike toJsonObject, this calls getType even when type is missing or unknown. Since
            // getType posts nothing for other values, the countdown then runs with no toast.
            getType();
        } catch (JSONException e) {
            // A parse failure here is only logged and no message is posted.
            e.printStackTrace();

        }
    }

    /**
     * 返回消息处理
     */

    private void getType() {
        // Maps 80500 to SET_PASS_SUCCESS, 80501 to SET_PASS_FAILED, 80002 to CODE_ERROR and 80003
        // to USER_NON_EXIST. Any other value sends nothing.
        if (type == 80500) {

            handler.sendMessage(handler.obtainMessage(SET_PASS_SUCCESS));
        }
        else if(type==80501){
            handler.sendMessage(handler.obtainMessage(SET_PASS_FAILED));
        }
        else if(type==80002){
            handler.sendMessage(handler.obtainMessage(CODE_ERROR));
        }
        else if(type==80003){
            handler.sendMessage(handler.obtainMessage(USER_NON_EXIST));
        }

    }
    /**
     * 事件判断处理
     */
    private Handler handler = new Handler(){
        // The handler was created while the activity was being built on the main thread, so these
        // cases may update views and dialogs.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case SET_PASS_SUCCESS:
                    // After success the screen closes. The toast uses the activity context and
                    // still appears after finish.
                    loadingDialog.dismiss();
                    finish();
                    Toast.makeText(ForgetPassActivity.this,"重置密码成功!",Toast.LENGTH_SHORT).show();
                    break;
                case SET_PASS_FAILED:
                    // 重置密码失败
                    if (loadingDialog != null) loadingDialog.dismiss();
                    Toast.makeText(ForgetPassActivity.this, "重置密码失败!", Toast.LENGTH_SHORT).show();
                    break;
                case CODE_ERROR:
                    //验证码错误
                    if (loadingDialog != null) loadingDialog.dismiss();
                    Toast.makeText(ForgetPassActivity.this, "验证码错误!", Toast.LENGTH_SHORT).show();
                    break;
                case USER_NON_EXIST:
                    //该用户不存在
                    if (loadingDialog != null) loadingDialog.dismiss();
                    Toast.makeText(ForgetPassActivity.this, "该用户不存在!", Toast.LENGTH_SHORT).show();

                    break;
                case GET_CODE:
                    // With timeCount at 120 this shows "120秒后重新获取" in red and lowers the count to
                    // 119. When the count reaches 0, the next tick re-enables the text instead.
                    if (timeCount >0){
                        String time="<font color=#ff0000>" +timeCount+ "</font>秒后重新获取";
                        getCheckCode.setText(Html.fromHtml(time));
                        timeCount--;
                        getCheckCode.setEnabled(false);
                    }else{
                        getCheckCode.setEnabled(true);
                        getCheckCode.setText("获取验证码");
                        //关闭时钟器
                        timer.cancel();
                        timer = null;
                    }
                    break;
                case DATA_ERROR:
                    loadingDialog.dismiss();
                    ToastUtils.show("数据异常!");
                    break;

                // Posted from either task's catch block when the request or parsing throws.
                case 15000:
                    // 服务器超时
                    if (loadingDialog != null) loadingDialog.dismiss();
                    ToastUtils.show(getString(R.string.server_timeout));
                    break;

                default:
                    break;

            }
        }
    };

    /**
     * 销毁Handler和timer
     */

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is cancelled only while a countdown is still running. Once it reaches zero,
        // the handler has already cancelled it.
        if (timer != null && timeCount >0) {

            timer.cancel();

            timer = null;
        }
        if (handler != null) {
            // Drops pending countdown and reply messages, so none of them touch views or dialogs
            // after the screen is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }
    /**
     * 重写物理返回
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the screen and returns false instead of passing the event on to
        // the superclass.
        if (keyCode==KeyEvent.KEYCODE_BACK){
            finish();
            return false;
        }else {
            return super.onKeyDown(keyCode,event);
        }

    }

}
