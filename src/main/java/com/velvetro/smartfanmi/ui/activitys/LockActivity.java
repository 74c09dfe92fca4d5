/*
 * Drives a screen where the user draws a pattern on a Lock9View to verify and then set a gesture
 * lock for the logged-in user. onCreate reads the user id from shared preferences, loads the user
 * record from FamiUserDao and picks a mode in index: verify when a lock is stored, otherwise set.
 * The draw callback registered in onStart checks each pattern and posts message codes to the
 * main-thread handler, which updates the prompt text and shows toasts. Once two matching drawings
 * are taken, the handler stores the pattern locally and shows a loading dialog. setLockServer then
 * reports the pattern on a worker thread and posts back success, failure or the 15000 code.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.FanmiUser;
import com.velvetro.smartfanmi.db.FamiUserDao;
import com.velvetro.smartfanmi.net.LoginNet;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.widget.DataInitDialog;
import com.velvetro.smartfanmi.widget.Lock9View;

import org.json.JSONObject;

/**
 * 手势锁
 */
public class LockActivity extends FragmentActivity implements View.OnClickListener {
        private static final String TAG = LockActivity.class.getSimpleName();

        /**
         * Message codes for the handler's what field; only their distinctness matters, and
         * setLockServer also posts the literal 15000, which is outside this set.
         */
        private static final int  PASSWORD_ERROR = 0x0;
        private static final int PASSWORD_ONE=0x05;
        private static final int PASSWORD_TRUE=0x03;
        private static final int PASSWORD_SUCCESS=0x04;
        private static final int PASSWORD_TWO=0x01;
        private static final int SET_PASSWORD_SUCCESS=0x06;
        private static final int SET_PASSWORD_FAIL=0x07;

        private static final int PWD_TRUE=0x08;
        private static final int PWD_FALSE=0x09;
        private static final int PWD_LENGTH=0x0A;


        private Button btnRecet,btnConfirmation;
        private RelativeLayout rlOperation;
        private TextView tvMessage;
        private ImageView ivBack;
        private Lock9View lock9View;
        private FanmiUser fanmiUser;
        /**
         * First and second drawing while setting a lock; the empty string marks a drawing not yet
         * taken, and both are reset to empty after a mismatch or a rejected server reply.
         */
        private String pwd="";
        private String pwdTwo="";
        /**
         * Read once in onCreate; it is null when no user id is saved, because null is the default
         * passed to getString.
         */
        String userId;
        /**
         * Loading dialog created in PASSWORD_SUCCESS; the success, failure and 15000 cases dismiss
         * it, so they expect it to exist already.
         */
        private Dialog dialog;

        /**
         * The callback also sets 3 after two matching drawings, a value neither of its branches
         * handles, so further drawings are ignored while the server call runs; the failure case
         * puts it back to 2.
         */
        private int index=0x1;//判断锁的为止 1 判断密码 2 设置密码

        /**
         * Reused by toastShow so a new message replaces the text of the one on screen instead of
         * queuing behind it.
         */
        private Toast toast;
        private FamiUserDao famiUserDao;
        /**
         * Created with the no-argument constructor while the activity is built on the main thread,
         * so it runs on the main looper; worker threads post codes here and only the handler
         * touches views.
         */
        private Handler handler=new Handler(){
                @Override
                public void handleMessage(final Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what){
                                case PASSWORD_ERROR:
                                        toastShow("输入第二次密码错误");
                                        break;
                                // Shows the completion text first, then a short-lived thread posts
                                // PASSWORD_SUCCESS, so the saving step runs as a later message
                                // after this one returns.
                                case PASSWORD_TRUE:
                                        tvMessage.setText("手势锁设置完成");
                                        new Thread(new Runnable() {
                                                @Override
                                                public void run() {
                                                        try {
                                                                handler.sendEmptyMessage(PASSWORD_SUCCESS);
                                                        } catch (Exception e) {
                                                                e.printStackTrace();
                                                        }
                                                }
                                        }).start();
                                        break;
                                case PASSWORD_SUCCESS:
                                        // The pattern is written to the local user record before
                                        // the server is asked.
                                        fanmiUser.setLock(pwdTwo);
                                        famiUserDao.update(fanmiUser);
                                        dialog=DataInitDialog.createLoadingDialog(LockActivity.this,"正在设置手势锁中...");
                                        dialog.show();
                                        setLockServer();
                                        break;
                                case  PASSWORD_ONE:
                                        tvMessage.setText("再次绘制相同手势");
                                        break;
                                case SET_PASSWORD_SUCCESS:
                                        dialog.dismiss();
                                        finish();
                                        toastShow("设置手势锁成功");
                                        break;
                                case SET_PASSWORD_FAIL:
                                        dialog.dismiss();
                                        // Clearing both drawings and returning to mode 2 makes the
                                        // next two drawings start a fresh set attempt.
                                        pwd="";
                                        pwdTwo="";
                                        index=0x2;
                                        toastShow("设置手势锁失败,请重新设置");
                                        tvMessage.setText("设置失败，请重新设置");
                                        break;
                                case PWD_TRUE:
                                        // Verification passed, so the next drawing is taken as the
                                        // first of a new pattern.
                                        index = 0x2;
                                        tvMessage.setTextColor(0xff000000);
                                        tvMessage.setText("请绘制新的手势锁");
                                        toastShow("绘制验证当前密码成功");
                                        break;
                                // index stays 1, so the user can retry verification as often as
                                // needed.
                                case PWD_FALSE:
                                        tvMessage.setTextColor(0xffcc0000);
                                        tvMessage.setText("验证失败，请重新验证");
                                        toastShow("绘制验证当前密码失败");
                                        break;
                                case PWD_LENGTH:
                                        tvMessage.setText("设置失败，请绘制大于3个点");
                                        break;
                                // Posted by setLockServer when the request, the JSON handling or
                                // the sleep throws.
                                case 15000:
                                        dialog.dismiss();
                                        ToastUtils.show(getResources().getString(R.string.server_timeout));
                                        break;
                        }
                }
        };

        /**
         * Sends {"userId": userId, "lockNum": pwdTwo} through LoginNet.reportingUserServer with
         * the "setLock" action on a new thread and parses the reply as JSON. A reply type of
         * "80700" posts SET_PASSWORD_SUCCESS and any other type posts SET_PASSWORD_FAIL, each
         * after a one-second sleep; a reply without a type key posts nothing.
         */
        private void setLockServer(){
                new Thread(new Runnable() {
                        @Override
                        public void run() {
                                try {
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("userId",userId);
                                        jsonObject.put("lockNum",pwdTwo);
                                        String result = LoginNet.reportingUserServer(jsonObject,"setLock");
                                        Log.i(TAG,"手势锁设置返回参数"+result);
                                        JSONObject jsonObject1 = new JSONObject(result);
                                        if(jsonObject1.has("type")){
                                                String type = jsonObject1.getString("type");
                                                Thread.sleep(1000);
                                                if("80700".equals(type)){
                                                        handler.sendEmptyMessage(SET_PASSWORD_SUCCESS);
                                                }else {
                                                        handler.sendEmptyMessage(SET_PASSWORD_FAIL);
                                                }
                                        }
                                }catch (Exception e){
                                        e.printStackTrace();
                                        handler.sendEmptyMessage(15000);
                                }

                        }
                }).start();
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.locklayout);
                // FLAG_TRANSLUCENT_STATUS and the tinted status bar are only applied from KitKat
                // on, so older versions keep the default bar.
                if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.KITKAT) {
                        setTranslucentStatus(true);
                        SystemBarTintManager tintManager = new SystemBarTintManager(this);
                        tintManager.setStatusBarTintEnabled(true);
                        tintManager.setStatusBarTintResource(R.color.sys_bgcolor);
                }
                // A missing id only shows a toast; setup continues with a null id.
                userId = SharePrefUtil.getString(this, "userId",null);
                if(StringUtils.isEmpty(userId)){
                        ToastUtils.show("您还没登录呢");
                }
                // Order matters: views must exist before initData writes tvMessage, and inData
                // must load fanmiUser before initData reads its lock.
                initView();
                inData();
                initData();
        }


        /**
         * Sets or clears only the translucent status bit in the window flags, leaving every other
         * flag untouched, then reapplies the attributes.
         */
        private  void setTranslucentStatus(boolean on) {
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

         private void initData(){
                // A null or empty stored lock means none is set, so the screen starts in set mode
                // 2; any other value starts verification in mode 1.
                if(fanmiUser.getLock()!=null&&!fanmiUser.getLock().equals("")){
                        index=0x1;
                        tvMessage.setText("请验证当前手势锁");
                }else {
                        index=0x2;
                        tvMessage.setText("请绘制手势锁!");
                }
        }

        /**
         * 显示短时间持续显示新消息
         *
         * @param s
         */
        private void toastShow(String s) {
                // The first call creates the toast; later calls change its text and show it again.
                if (this.toast == null) {
                        this.toast = Toast.makeText(this, s, Toast.LENGTH_SHORT);
                } else {
                        this.toast.setText(s);
                }
                this.toast.show();
        }

        private void initView(){
                btnRecet=(Button)findViewById(R.id.btn_recet);
                btnConfirmation=(Button)findViewById(R.id.btn_confirmation);
                rlOperation=(RelativeLayout)findViewById(R.id.rl_operate);
                tvMessage=(TextView)findViewById(R.id.tv_message);
                ivBack=(ImageView)findViewById(R.id.iv_left_top);
                lock9View=(Lock9View)findViewById(R.id.lock_9_view);
        }

        private void inData(){
                famiUserDao=new FamiUserDao(this);
                fanmiUser=famiUserDao.searchUsers(userId);
        }

        @Override
        protected void onStart() {
                super.onStart();
                // Listeners are attached here rather than in onCreate, so they are set again each
                // time the activity starts; each click listener replaces the earlier one rather
                // than adding to it.
                btnRecet.setOnClickListener(this);
                btnConfirmation.setOnClickListener(this);
                ivBack.setOnClickListener(this);
                lock9View.setCallBack(new Lock9View.CallBack() {

                                @Override
                                public void onFinish(String password) {
                                        // Drawings of three characters or fewer are rejected with
                                        // PWD_LENGTH in every mode; for example "123" is rejected
                                        // and "1235" passes.
                                        if(password.toCharArray().length>0x03){
                                                if(index==2){
                                                        // On the first drawing pwdTwo is still empty, so the
                                                        // check below is skipped; PASSWORD_ONE then replaces
                                                        // the prompt set here once the handler runs.
                                                        if(pwd.equals("")){
                                                                pwd=password;
                                                                tvMessage.setTextColor(0xff000000);
                                                                tvMessage.setText("请再次绘制");
                                                                handler.sendEmptyMessage(PASSWORD_ONE);
                                                        }else {
                                                                pwdTwo=password;
                                                        }
                                                        // Example: "1235" then "1235" gives PASSWORD_TRUE
                                                        // and mode 3; "1235" then "1236" gives
                                                        // PASSWORD_ERROR and clears both, so the next
                                                        // drawing counts as a new first one.
                                                        if(!pwd.equals("")&&!pwdTwo.equals("")){
                                                                if(!pwd.equals(pwdTwo)){
                                                                        handler.sendEmptyMessage(PASSWORD_ERROR);
                                                                        tvMessage.setTextColor(0xffcc0000);
                                                                        tvMessage.setText("两次输入不正确，请再次输入");
                                                                        pwd="";
                                                                        pwdTwo="";
                                                                }else {
                                                                        handler.sendEmptyMessage(PASSWORD_TRUE);
                                                                        index=3;
                                                                }
                                                        }
                                                }else if(index==1){
                                                        // An exact string match against the lock loaded in
                                                        // onCreate.
                                                        if(!password.equals(fanmiUser.getLock())){
                                                                handler.sendEmptyMessage(PWD_FALSE);
                                                        }else {
                                                                handler.sendEmptyMessage(PWD_TRUE);
                                                        }
                                                }
                                        }else {
                                                handler.sendEmptyMessage(PWD_LENGTH);
                                        }
                                }
                        }
                );
        }

        @Override
        public void onClick(View v) {
                // Only the back image is handled; the reset and confirm buttons also get this
                // listener but match no case, so they do nothing.
                switch (v.getId()){
                        case R.id.iv_left_top:
                                finish();
                                break;
                }
        }
}
