/*
 * Shows the account and security screen and turns the user's gesture lock on or off. On each
 * resume a worker thread loads the stored user by the saved userId and posts it to the main-thread
 * handler. The handler paints the lock switch and records its state in shared preferences as
 * "status", "1" for on and "2" for off. Tapping the switch reads that status back. When it is on,
 * an AsyncTask sends a delete request and its parsed result code returns to the handler; when it
 * is off, LockActivity opens. The other rows open the password and account-removal screens.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.afire.ui.safeAccount.DelUserActivity;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.bean.FanmiUser;
import com.velvetro.smartfanmi.db.FamiUserDao;
import com.velvetro.smartfanmi.net.LoginNet;
import com.velvetro.smartfanmi.utils.JsonTools;
import com.velvetro.smartfanmi.utils.NetWorkUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.ToastUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SecuritySetActivity extends BaseActivity{

    private ImageView back_img;
    private TextView txt_title;
    private Button btn_lock;
    private RelativeLayout rela_setlock;
    private RelativeLayout rela_setpass;
    private RelativeLayout rela_deluser;

    /**
     * Created with the activity as context during construction; onDestroy sets it to null, and
     * searchData checks for that before querying.
     */
    private FamiUserDao famiUserDao = new FamiUserDao(this);
    private FanmiUser fanmiUser;
    /**
     * Raw server reply from the last delete request; written on the AsyncTask's worker thread and
     * parsed there by toJsonObject.
     */
    private String result = null;
    /**
     * Sent as lockNum in every delete request; this class never changes it.
     */
    private String pwd = "-1";

    /**
     * Message codes for the handler; 15000 is also posted directly, as the code for a request that
     * threw.
     */
    private static final int GET_DATA = 0;
    private static final int DATA_ERROR = 1;
    private static final int SET_LOCK_SUCCESS = 2;
    private static final int SET_LOCK_FAILED = 3;
    /**
     * Kept between requests: a reply without a type key leaves the previous value for getType to
     * act on again, and the starting value 0 matches neither result code.
     */
    private int type;//响应数据中的type值
    private TextView txt_set;
    private String userId;
    private Thread thread;

    /**
     * Built on the main thread during construction, so its messages run on the UI thread and may
     * touch views; the lookup thread and the AsyncTask post here instead of updating views
     * themselves.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
                switch (msg.what){
                    case GET_DATA:

                        Bundle bundle = msg.getData();
                        fanmiUser = (FanmiUser) bundle.getSerializable("fanmiUser");
                        // A non-empty lock means the gesture lock is on: dark text, on background
                        // and status 1. An empty or null lock gives the grey off state and status
                        // 2. The click handlers below go by this saved status, not by fanmiUser.
                        if(!StringUtils.isEmptyOrNull(fanmiUser.getLock())){

                            btn_lock.setBackground(getResources().getDrawable(R.drawable.btnona));
                            txt_set.setTextColor(Color.parseColor("#161616"));
                            SharePrefUtil.saveString(SecuritySetActivity.this,"status","1");
                        }else {
                            btn_lock.setBackground(getResources().getDrawable(R.drawable.btnoffa));
                            txt_set.setTextColor(Color.parseColor("#A9B7B7"));
                            SharePrefUtil.saveString(SecuritySetActivity.this,"status","2");

                        }
                        break;
                    case DATA_ERROR:
                        ToastUtils.show("数据异常!");
                        break;
                    // Posted by deleteLock when the request or its logging throws anything other
                    // than a JSON parsing error.
                    case 15000:
                        ToastUtils.show(getResources().getString(R.string.server_timeout));
                        break;
                    case SET_LOCK_SUCCESS:
                        btn_lock.setBackground(getResources().getDrawable(R.drawable.btnoffa));
                        txt_set.setTextColor(Color.parseColor("#A9B7B7"));
                        SharePrefUtil.saveString(SecuritySetActivity.this,"status","2");
                        // Also clears the lock on the locally stored user, so the next lookup on
                        // resume reads it as off.
                        fanmiUser.setLock(null);
                        famiUserDao.saveOrUpdate(fanmiUser);
                        ToastUtils.show("删除手势锁成功!");
                        break;
                    case SET_LOCK_FAILED:
                        ToastUtils.show("删除手势锁失败!");
                        break;
                }

        }
    };

    @Override
    protected void loadViewLayout() {

    }

    /**
     * Needs the views from findViewById, which onCreate calls first; every clickable row and the
     * switch route to onClick below.
     */
    @Override
    protected void setListener() {
        back_img.setOnClickListener(this);
        rela_setlock.setOnClickListener(this);
        rela_setpass.setOnClickListener(this);
        rela_deluser.setOnClickListener(this);
        btn_lock.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void findViewById() {
        back_img = (ImageView) findViewById(R.id.back_bar);
        txt_title = (TextView) findViewById(R.id.title_bar);
        txt_title.setText("账号与安全");
        btn_lock = (Button) findViewById(R.id.btn_lock);
        txt_set = (TextView) findViewById(R.id.txt_set_lock);

        rela_setlock = (RelativeLayout) findViewById(R.id.rela_set_lock);
        rela_setpass = (RelativeLayout) findViewById(R.id.rela_set_pass);
        rela_deluser = (RelativeLayout) findViewById(R.id.rela_del_user);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.securitysetlayout);
        loadViewLayout();
        findViewById();
        setListener();
        // Loads userId here so it is already set when onResume, which the system calls after
        // onCreate, starts the lookup.
        getDataAgain();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so the switch reflects changes made in LockActivity.
        searchData();
    }

    private void searchData() {
        thread = new Thread(new Runnable() {
            @Override
            public void run() {

                // After onDestroy the dao is null; the lookup is then skipped and whatever
                // fanmiUser already holds is posted.
                if(famiUserDao!=null) {
                    fanmiUser = famiUserDao.searchUserInfo(userId);
                }
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putSerializable("fanmiUser",fanmiUser);
                msg.setData(bundle);
                msg.what = GET_DATA;
                handler.sendMessage(msg);
            }
        });
        thread.start();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_bar:
                finish();
                break;
            case R.id.btn_lock:

                // Status 1 means the lock is on, so this tap removes it on the server. Status 2
                // means it is off, so the switch shows on at once and LockActivity opens to set a
                // pattern.
                String status = SharePrefUtil.getString(SecuritySetActivity.this,"status",null);
                if(status.equals("1")){
                    if(NetWorkUtils.isOnline(SecuritySetActivity.this)){

                        new deleteLock().execute();
                    }else {

                        ToastUtils.show("网络异常!");
                    }
                }else if(status.equals("2")){
                     btn_lock.setBackground(getResources().getDrawable(R.drawable.btnona));
                     txt_set.setTextColor(Color.parseColor("#161616"));
                    SharePrefUtil.saveString(SecuritySetActivity.this,"status","1");
                    startActivity(new Intent(this,LockActivity.class));

                }

                break;
            case R.id.rela_set_lock:
                //设置跳转到手势锁设置
                String str = SharePrefUtil.getString(this,"status",null);
                Log.i("status123",str+"");
                // Editing the pattern is offered only while the lock is on (status 1).
                if(str.equals("1")){
                    startActivity(new Intent(this,LockActivity.class));
                }else if(str.equals("2")){
                    ToastUtils.show("请先开启手势锁!");
                }


                break;
            case R.id.rela_set_pass:
                startActivity(new Intent(this,SetPassActivity.class));
                break;
            case R.id.rela_del_user:
                startActivity(new Intent(this,DelUserActivity.class));
                break;
        }
    }

    @Override
    protected void getDataAgain() {
        // Null when no userId is saved; it is then passed as is to the lookup and to the request.
        userId = SharePrefUtil.getString(this,"userId",null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Interrupts the lookup thread. Removing queued messages afterwards keeps a late GET_DATA
        // or result message from updating views of a destroyed activity.
        if(thread!=null){
            thread.interrupt();
            thread = null;
        }

        if(famiUserDao!=null){


          famiUserDao =null;
        }


        if(handler!=null){

            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Reads type from result and hands it to getType; a reply that is not valid JSON posts
     * DATA_ERROR instead. Runs on the AsyncTask's worker thread.
     */
    private void toJsonObject(){
        try {
            //--------------解析JSON数据------------------
            JSONObject jsonObject = new JSONObject(result);
            if(jsonObject.has("type")) {
                type = JsonTools.getInt(jsonObject, "type");
                Log.i("type--->",""+type);
            }


            //--------------判断成功失败------------------
            getType();
        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(DATA_ERROR);
        }
    }


    /**
     * 发送删除手势锁的请求，并获取结果
     */
    class deleteLock extends AsyncTask<Void,Void,String>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(Void... params) {

            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("userId",userId);
                jsonObject.put("lockNum",pwd);

                //访问服务器上的设置手势锁接口，解析数据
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
     * 响应数据中的type值，成功80700/失败80701
     */
    private void getType(){


        // Example: a reply {"type":80700} posts SET_LOCK_SUCCESS and 80701 posts SET_LOCK_FAILED;
        // any other code posts nothing, so the screen stays as it was.
        if(type == 80700){
            handler.sendMessage(handler.obtainMessage(SET_LOCK_SUCCESS));
        }else if(type == 80701){
            handler.sendMessage(handler.obtainMessage(SET_LOCK_FAILED));
        }

    }

    /**
     * Back finishes the activity and returns false; every other key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //控制键盘的返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 点击了返回键
            finish();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }
}
