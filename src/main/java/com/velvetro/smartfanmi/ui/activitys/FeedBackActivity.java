/*
 * Collects a feedback text and a feedback type from the user and posts them, with the saved
 * account phone number, to the server on a background thread. onCreate builds the loading dialog
 * before looking up views, then registers listeners and loads defaults. The worker thread sends
 * result codes to the handler, which runs on the main thread, hides the dialog and shows the
 * outcome. onDestroy clears pending messages and drops the dialog, and handleMessage does nothing
 * once the dialog is gone.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.velvetro.smartfanmi.bean.CacheTable;
import com.velvetro.smartfanmi.db.CacheTableDao;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.net.LoginNet;
import com.velvetro.smartfanmi.utils.InputUtil;
import com.velvetro.smartfanmi.utils.JsonTools;
import com.velvetro.smartfanmi.utils.NetWorkUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.widget.DataInitDialog;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/*
* 用户反馈*/
public class FeedBackActivity extends BaseActivity {

    private ImageView back_img;
    private Button btn_feedback;
    private TextView title_text;
    private EditText et_feedback;
    private Dialog loadingDialog;
    private LinearLayout line_feedback;

    /**
     * type holds the last reply code and result the raw reply text; the worker thread writes both.
     */
    private int type;
    private String result = null;

    /**
     * Spinner labels; position 0 maps to type "1" and position 1 to type "2".
     */
    private static final String FEEDBACK_TYPE[] = new String[]{
        "异常类型",
        "建议类型"
    };

    private CacheTableDao cacheTableDao;
    private List<CacheTable> cacheTableList;
    private AppContext appContext;
    private String user_phone;
    private String user_type;

    /*反馈结果
    * 0：反馈成功
    * 1：反馈失败
    * 2：数据异常
    * */
    private static final int FEEDBACK_SUCCESS = 0X000;
    private static final int FEEDBACK_FAILED = 0X001;
    private static final int DATA_ERROR = 0X002;

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedbacklayout);

        // loadViewLayout can run before findViewById here because it only creates the DAO and the
        // loading dialog and touches no views.
        loadViewLayout();
        findViewById();
        setListener();
        getDataAgain();
    }


    @Override
    protected void loadViewLayout() {

        appContext = AppContext.getInstance();
        cacheTableList = new ArrayList<>();
        cacheTableDao = new CacheTableDao(appContext);
        loadingDialog = DataInitDialog.createLoadingDialog(this, "正在提交反馈...");

    }

    @Override
    protected void findViewById() {

        back_img = (ImageView) findViewById(R.id.back_bar);
        title_text = (TextView) findViewById(R.id.title_bar);
        title_text.setText("用户反馈");
        et_feedback = (EditText) findViewById(R.id.et_feedback);
        btn_feedback = (Button) findViewById(R.id.btn_feedback);
        line_feedback = (LinearLayout) findViewById(R.id.ll_feedback);

        spinner = (MaterialSpinner) findViewById(R.id.feedback_type_spinner);
        spinner.setItems(FEEDBACK_TYPE);
        spinner.setOnItemSelectedListener(new MaterialSpinner.OnItemSelectedListener<String>() {
            @Override
            public void onItemSelected(MaterialSpinner view, int position, long id, String item) {
                // Stores the 1-based position as a string, e.g. choosing the second item sets "2".
                user_type = String.valueOf(position+1);
                Toast.makeText(FeedBackActivity.this, "您选择的是"+item, Toast.LENGTH_SHORT).show();
            }
        });
        spinner.setOnNothingSelectedListener(new MaterialSpinner.OnNothingSelectedListener() {
            @Override
            public void onNothingSelected(MaterialSpinner spinner) {
            }
        });

    }

    @Override
    protected void setListener() {
        back_img.setOnClickListener(this);
        btn_feedback.setOnClickListener(this);
        // Touching the outer layout moves focus to it and closes the keyboard; returning false
        // lets the touch carry on to other handlers.
        line_feedback.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                line_feedback.setFocusable(true);
                line_feedback.setFocusableInTouchMode(true);
                line_feedback.requestFocus();
                InputUtil.closeKeybord(FeedBackActivity.this);
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_bar:
                finish();
                break;
            case R.id.btn_feedback:
                // When offline, nothing is sent and no dialog shows.
                if(NetWorkUtils.isOnline(this)){
                    sendFeedBack();
                }else{
                    ToastUtils.show("亲...请连接网络");
                }

                break;
            default:
                break;
        }
    }

    private void sendFeedBack(){

        // checkInput gates the request, and the text is trimmed before it is sent.
        if (StringUtils.checkInput(et_feedback)){
            loadingServer(et_feedback.getText().toString().trim());
        }else{
            ToastUtils.show("请不要留有空信息!");
        }
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void getDataAgain() {

        // When no "user_account" is saved this is null, and JSONObject.put with a null value
        // leaves "phoneNum" out of the request.
        user_phone = SharePrefUtil.getString(this, "user_account", null);
        // The default matches the first spinner item and is used when the user never changes the
        // selection.
        user_type = "1";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (handler!=null){
            // Removing all messages keeps a reply that arrives after destroy from reaching the
            // handler.
            handler.removeCallbacksAndMessages(null);
        }

        if (loadingDialog!=null){
            // Nulling the dialog also makes handleMessage ignore any later message.
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }



    private void loadingServer(final String content) {
        // The dialog shows before the thread starts and is hidden only by one of the four handler
        // cases.
        loadingDialog.show();
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Request body: phoneNum, content and type, passed with "feedback" to
                // LoginNet.reportingUserServer.
                JSONObject paramUserId = new JSONObject();
                try {
                    paramUserId.put("phoneNum", user_phone);
                    paramUserId.put("content", content);
                    paramUserId.put("type", user_type);
                    // The reply must be a JSON object. Only a "type" of 81700 or 81701 posts a
                    // message. Any other reply posts none, so the dialog stays shown. An exception
                    // posts DATA_ERROR; no reply (LoginNet returns null on a network error) posts
                    // the server timeout.
                    result = LoginNet.reportingUserServer(paramUserId, "feedback");
                    if (result == null) {
                        handler.sendEmptyMessage(15000);
                        return;
                    }
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("type")) {
                        type = JsonTools.getInt(jsonObject, "type");
                        if (type == 81700) {
                            handler.sendMessage(handler.obtainMessage(FEEDBACK_SUCCESS));
                        } else if (type == 81701) {
                            handler.sendMessage(handler.obtainMessage(FEEDBACK_FAILED));
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(DATA_ERROR);
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(DATA_ERROR);
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(DATA_ERROR);
                }
            }
        }.start();
    }

    /**
     * Created on the main thread with the default constructor, so it binds to the main looper and
     * handleMessage runs there; the worker thread only posts to it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (loadingDialog == null) {
                return;
            }
            switch (msg.what) {
                case FEEDBACK_SUCCESS:
                    loadingDialog.hide();
                    // Success closes the screen; failure and errors keep it open so the user can
                    // send again.
                    finish();
                    ToastUtils.show("反馈成功!");
                    break;
                case FEEDBACK_FAILED:
                    loadingDialog.hide();
                    ToastUtils.show("反馈失败!");
                    break;
                case DATA_ERROR:
                    loadingDialog.hide();
                    ToastUtils.show("数据异常!");
                    break;
                // 服务器连接超时
                case 15000:
                    loadingDialog.hide();
                    ToastUtils.show(getResources().getString(R.string.server_timeout));
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Same as the back bar: finish and return false without calling super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Declared here but looked up and set up in findViewById.
     */
    private MaterialSpinner spinner;
}
