/*
 * Shows the signed-in user's profile (nickname, email, number of homes and number of devices in
 * the current home) and lets the user edit it or start the merchant-install and sample-claim
 * flows. The local DAOs are queried on a worker thread, and the results travel to the main thread
 * through the handler as a GET_DATA message. Nickname and email edits go to the server in
 * SetNickTask; its reply code becomes a handler message, and on success saveData writes the new
 * value into the local user record. The QR flows chain AsyncTasks through onActivityResult:
 * SyncGetMerchantState can lead to a merchant scan checked by SyncCheckMerchantCode or to a
 * pay-code dialog checked by SyncCheckPlayCode, and the sample scan is sent by SyncSummitFrom. The
 * avatar flow runs pick or capture, then crop, then rounding, then multipart upload, and onCreate
 * must set up the views, DAOs, user_id and homeId before onResume reads them.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.design.widget.TextInputEditText;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.FanmiHome;
import com.velvetro.smartfanmi.bean.FanmiUser;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.FamiHomDao;
import com.velvetro.smartfanmi.db.FamiUserDao;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.net.LoginNet;
import com.velvetro.smartfanmi.utils.ConfigParamters;
import com.velvetro.smartfanmi.utils.HttpUrlConn;
import com.velvetro.smartfanmi.utils.ImageTools;
import com.velvetro.smartfanmi.utils.JsonTools;
import com.velvetro.smartfanmi.utils.NetWorkUtils;
import com.velvetro.smartfanmi.utils.SameNameUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.utils.UploadLinsener;
import com.velvetro.smartfanmi.widget.DataInitDialog;
import com.yzq.zxinglibrary.android.CaptureActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * Acts as the upload listener of each HttpUrlConn built in uploadPic; its three callbacks do
 * nothing, so upload progress and outcome never reach the screen.
 */
public class PersonDetailsActivity extends BaseActivity implements UploadLinsener {
    private static final String TAG = PersonDetailsActivity.class.getName();
    private ImageView back_img;
    private Button btn_user_installation, btn_sample_login;
    /**
     * Shared by the nickname and email dialogs. Each dialog puts a new EditText here when it
     * opens, so a positive button reads from whichever dialog was opened most recently.
     */
    private EditText edit;
    private RelativeLayout rela_photo;
    private TextView txt_nickName, txt_equipNum, txt_homeNum, title_pd, txt_sb;
    private TextView txt_sq;
    private TextView tv_UserEmail;
    private CircleImageView circleImageView;
    private RelativeLayout rela_nick, rela_Email;
    //拍照
    protected static final int TAKE_PICTURE = 1;
    //选择照片
    protected static final int CHOOSE_PICTURE = 0;
    /**
     * Static, so it outlives a single activity instance. It is first set to the camera's output
     * file before capture, then overwritten by startPhotoZoom with the URI being cropped, and
     * finally handed to ImageTools.toRoundBitmap.
     */
    protected static Uri tempUri;
    /**
     * Submitted nickname. SetNickTask reads it on its worker thread and the handler reads it again
     * on SET_NICK_SUCCESS, so it must keep the submitted value until the reply arrives.
     */
    public String name_set;
    /**
     * Reply code from the latest SetNickTask response, parsed from the "type" key.
     */
    private int type;
    //服务器返回的结果
    private String result = null;
    //获取返回的结果
    private static final int SET_NICK_SUCCESS = 4, SET_NICK_FAILED = 5, USER_NON_EXIST = 6, SERVER_EXCEPTION = 7, SET_EMAIL_SUCCESS = 8, SET_EMAIL_FAILED = 9;
    private static final int HOME_CODE = 1;
    /**
     * Cropped avatar after ImageTools.toRoundBitmap. This bitmap is shown in circleImageView and
     * then saved and uploaded.
     */
    public Bitmap photo;
    /**
     * Multipart endpoint used by uploadPic, built once per instance by joining a host and a port
     * into an http URL.
     */
    private String path_url = "http://" + com.velvetro.smartfanmi.utils.NetConfig.standIn("192.168.200.149", 0) + ":" + com.velvetro.smartfanmi.utils.NetConfig.standIn("8080", 1) + "/UploadSerice/fileload!uploadfielandparam.action";
    /**
     * Connection settings passed with every avatar upload. Created in findViewById, so views must
     * be bound before any upload starts.
     */
    private ConfigParamters cp;
    /**
     * Worker most recently started by searchData, kept so onDestroy can interrupt it.
     */
    private Thread thread;
    private AppContext appContext;
    private FamiUserDao famiUserDao;
    private FanmiUser fanmiUser;
    private FamiHomDao famiHomDao;
    /**
     * Filled by searchData and copied back through the handler. Stays null until the first load;
     * showData shows a null list as a count of "0".
     */
    private List<FanmiHome> fanmiHomes = null;
    private DeviceDao deviceDao;
    private List<Device> devices = null;
    /**
     * homeId comes from AppContext, user_id from shared preferences (null when nobody is logged
     * in), and imagePath is the file written by uploadPic.
     */
    private String homeId, user_id, imagePath;
    private String user_name;
    /**
     * Name of the current home, used as the prefix of the device-count label. Only replaced when a
     * home with homeId is found.
     */
    private String homeName;
    /**
     * handleMessage checks 15000 as a timeout before its switch, so this code and the SET_* codes
     * must stay distinct from each other and from 15000.
     */
    private static final int GET_DATA = 3;
    public String user_email;
    /**
     * Replaced on every call of loadViewLayout, which runs in both onCreate and onStart. The tasks
     * show it while they run and dismiss it when done.
     */
    private Dialog loadingDialog;
    /**
     * Request codes for the two CaptureActivity launches. They must differ from 0, 1 and 2, which
     * the avatar picker, camera and crop use in the same onActivityResult switch.
     */
    static final int REQUEST_CODE_SCAN = 10001;
    static final int REQUEST_CODE_SAMPLE_SCAN = 10002;

    //加载布局

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdlayout);
        // Order matters: views first, then DAOs and the loading dialog, then getDataAgain for
        // user_id and homeId. searchData in onResume needs all of them, and it runs after
        // onCreate.
        findViewById();
        loadViewLayout();
        getDataAgain();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // Rebuilds the DAOs and loading dialog each time the screen becomes visible again, then
        // attaches click listeners, which all lead to onClick.
        loadViewLayout();
        setListener();
    }


    @Override
    protected void onResume() {
        // The database is read again on every resume, so home and device counts refresh when the
        // user comes back from another screen.
        super.onResume();

        //获取数据并显示
        searchData();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // A task may still have the dialog up when the screen is left; it is dismissed here so it
        // is not kept while paused.
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    //在数据库里搜索数据
    private void searchData() {
        // DAO queries run off the main thread. A lookup is skipped when its DAO is null, which is
        // the case after onDestroy clears them, and the field then keeps its earlier value.
        thread = new Thread(new Runnable() {
            @Override
            public void run() {
                if (famiUserDao != null) {
                    // May return null when no local record exists for user_id; showData then falls
                    // back to user_name.
                    fanmiUser = famiUserDao.searchUsers(user_id);
                }
                if (famiHomDao != null) {
                    fanmiHomes = famiHomDao.searchAllHomes(user_id);
                }
                if (deviceDao != null) {
                    devices = deviceDao.searchhomeIdToDevices(homeId);
                }
                if (famiHomDao != null) {
                    // If no home matches homeId, homeName is left as it was.
                    FanmiHome tmpHome = famiHomDao.searchHomeId(homeId);
                    if (tmpHome != null) {
                        homeName = tmpHome.getHomeName();//获取当前家庭名字
                    }
                }
                // The results are packed into a Bundle and posted to the handler, which puts them
                // back into fields on the main thread before calling showData. The casts need the
                // DAO lists to be Serializable at runtime.
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putSerializable("fanmiUser", fanmiUser);
                bundle.putSerializable("fanmiHomes", (Serializable) fanmiHomes);
                bundle.putSerializable("devices", (Serializable) devices);
                bundle.putString("homeName", homeName);
                message.setData(bundle);
                message.what = GET_DATA;
                handler.sendMessage(message);
            }
        });
        thread.start();
    }

    @Override
    protected void processLogic() {

    }

    @Override
    protected void loadViewLayout() {
        // Each DAO is built on the application-wide context held by AppContext.
        appContext = AppContext.getInstance();
        //得到数据操作类
        famiUserDao = new FamiUserDao(appContext);
        famiHomDao = new FamiHomDao(appContext);
        deviceDao = new DeviceDao(appContext);
        loadingDialog = DataInitDialog.createLoadingDialog(this, "提交信息中……");
    }

    @Override
    protected void findViewById() {
        title_pd = (TextView) findViewById(R.id.title_bar);
        title_pd.setText("个人详情");
        back_img = (ImageView) findViewById(R.id.back_bar);
        circleImageView = (CircleImageView) findViewById(R.id.user_photo);
        txt_nickName = (TextView) findViewById(R.id.user_name);
        txt_equipNum = (TextView) findViewById(R.id.user_equip_number);
        txt_homeNum = (TextView) findViewById(R.id.user_house_number);
        txt_sb = (TextView) findViewById(R.id.txt_equip);
        tv_UserEmail = (TextView) findViewById(R.id.tv_UserEmail);
        rela_photo = (RelativeLayout) findViewById(R.id.rela_photo);
        rela_nick = (RelativeLayout) findViewById(R.id.rela_nick);
        rela_Email = (RelativeLayout) findViewById(R.id.rela_Email);
        btn_sample_login = (Button) findViewById(R.id.btn_sample_login);
        btn_user_installation = (Button) findViewById(R.id.btn_user_installation);
        //初始化配置类
        cp = new ConfigParamters(true, true, false, "POST");
    }

    @Override
    protected void setListener() {
        // Every view routes to onClick below, which dispatches on the view id.
        back_img.setOnClickListener(this);
        rela_photo.setOnClickListener(this);
        rela_nick.setOnClickListener(this);
        rela_Email.setOnClickListener(this);
        btn_sample_login.setOnClickListener(this);
        btn_user_installation.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_bar://返回到主界面
                Intent intent = getIntent();
                Bundle bundle = intent.getExtras();
                // The local record is read again, so a nickname changed on this screen is what
                // goes back to the caller.
                fanmiUser = famiUserDao.searchUsers(user_id);
                // With no stored nickname, the caller gets the name it passed in and the marker
                // "not" instead of a photo URL. Otherwise it gets the stored image URL and
                // nickname.
                if (fanmiUser == null || StringUtils.isEmptyOrNull(fanmiUser.getNickName())) {
                    bundle.putSerializable("userPhoto", "not");
                    bundle.putSerializable("userNick", user_name);
                } else {
                    bundle.putSerializable("userPhoto", fanmiUser.getImgURl());
                    bundle.putSerializable("userNick", fanmiUser.getNickName());
                }
                intent.putExtras(bundle);
                // Result code 1 carries the returned extras. The hardware back key in onKeyDown
                // finishes without setting this result.
                this.setResult(1, intent);
                finish();
                break;
            case R.id.btn_sample_login:
                // Both scan buttons need a stored user id. Without one they open LoginActivity and
                // stop.
                if (StringUtils.isEmptyOrNull(user_id)) {
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }
                // Without camera permission the request is made with code 1 and the tap ends.
                // onRequestPermissionsResult only forwards to EasyPermissions, so the user must
                // tap again once permission is granted.
                if (!EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
                    EasyPermissions.requestPermissions(this, "需要获取您的照相使用权限", 1, Manifest.permission.CAMERA);
                    return;
                }
                // The scanned text comes back in onActivityResult under REQUEST_CODE_SAMPLE_SCAN
                // and is sent by SyncSummitFrom.
                Intent scan = new Intent(this, CaptureActivity.class);
                startActivityForResult(scan, REQUEST_CODE_SAMPLE_SCAN);
                break;
            case R.id.btn_user_installation:
                if (StringUtils.isEmptyOrNull(user_id)) {
                    startActivity(new Intent(this, LoginActivity.class));
                    return;
                }
                if (!EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
                    EasyPermissions.requestPermissions(this, "需要获取您的照相使用权限", 1, Manifest.permission.CAMERA);
                    return;
                }
                // Camera permission is checked before the merchant-state request, because one of
                // its outcomes opens the scanner. What follows depends on the reply code handled
                // in SyncGetMerchantState.onPostExecute.
                new SyncGetMerchantState().execute();
                break;
            case R.id.rela_Email:
                final MaterialDialog setEmailDialog = new MaterialDialog(this);
                setEmailDialog.setTitle("修改邮箱");
                edit = new EditText(this);
                setEmailDialog.setContentView(edit);
                setEmailDialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The address is checked with isEmail, then connectivity is checked. On
                        // either failure a toast is shown and the dialog stays open so the value
                        // can be corrected.
                        user_email = edit.getText().toString();
                        if (!StringUtils.isEmail(user_email)) {
                            ToastUtils.show("请输入正确的邮箱!");
                            return;
                        }
                        if (!NetWorkUtils.isOnline(PersonDetailsActivity.this)) {
                            ToastUtils.show("请检查网络");
                            return;
                        }
                        setEmailDialog.dismiss();
                        // "updateUserInfo" selects the email branch of SetNickTask.
                        new SetNickTask("updateUserInfo").execute();
                    }
                });
                setEmailDialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setEmailDialog.dismiss();
                    }
                });
                setEmailDialog.show();
                break;
            case R.id.rela_nick://修改昵称
                final MaterialDialog setMaterialDialog = new MaterialDialog(this);
                setMaterialDialog.setTitle("修改昵称");
                edit = new EditText(this);
                setMaterialDialog.setContentView(edit);
                setMaterialDialog.setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        name_set = edit.getText().toString();
                        int result = 0;
                        // Per the toasts, routineSet returns 1 for empty, 2 for over 10 characters
                        // and 3 when spaces are present. Any other value lets the nickname
                        // through.
                        result = SameNameUtils.routineSet(name_set);
                        switch (result) {
                            case 1:
                                ToastUtils.show("用户名称不能为空");
                                return;
                            case 2:
                                ToastUtils.show("用户名称不能超过10位");
                                return;
                            case 3:
                                ToastUtils.show("不允许含有空格");
                                return;
                            default:
                                break;
                        }
                        if (!NetWorkUtils.isOnline(PersonDetailsActivity.this)) {
                            ToastUtils.show("请检查网络");
                            return;
                        }
                        setMaterialDialog.dismiss();
                        // "updateNickName" selects the nickname branch of SetNickTask, which reads
                        // name_set.
                        new SetNickTask("updateNickName").execute();
                    }
                });
                setMaterialDialog.setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setMaterialDialog.dismiss();
                    }
                });
                setMaterialDialog.show();
                break;
        }
    }


    @Override
    protected void getDataAgain() {
        //得到上一个界面所传过来的数据
        //从intent中获取到userName
        Intent intent = this.getIntent();
        // user_name is whatever the launching screen passed. It is the displayed nickname until a
        // local record with a nickname exists.
        user_name = intent.getStringExtra("user_name");
        Log.i(TAG, "---------->" + user_name);
        // The null default is what the scan buttons test with isEmptyOrNull to decide whether to
        // send the user to log in.
        user_id = SharePrefUtil.getString(this, "userId", null);
        Log.i("user_id", String.valueOf(user_id));
        // homeId selects which home's devices are counted and which home name labels the count.
        homeId = AppContext.getInstance().getHomeId();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions receives the result with this activity as the callback target; no scan
        // is restarted from here.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The worker is interrupted and the DAOs are dropped. A worker still running then finds
        // null DAOs and skips the remaining lookups.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
        if (famiUserDao != null) {
            famiUserDao = null;
        }
        if (famiHomDao != null) {
            famiHomDao = null;
        }
        if (deviceDao != null) {
            deviceDao = null;
        }
        if (handler != null) {
            // A null token removes every pending message, so no queued GET_DATA or task reply
            // calls showData, saveData or a Toast after destruction.
            handler.removeCallbacksAndMessages(null);
        }
    }

    //显示数据
    private void showData() {
        // The stored nickname wins. user_name from the intent is shown when there is no record or
        // its nickname is empty.
        if (fanmiUser == null || StringUtils.isEmptyOrNull(fanmiUser.getNickName())) {
            txt_nickName.setText(user_name);
        } else {
            txt_nickName.setText(fanmiUser.getNickName());
        }
        // Counts are list sizes turned into text: three homes show "3", and a null or empty list
        // shows "0".
        if (fanmiHomes != null && fanmiHomes.size() > 0) {
            txt_homeNum.setText(fanmiHomes.size() + "");
        } else {
            txt_homeNum.setText("0");
        }
        if (devices != null && devices.size() > 0) {
            txt_equipNum.setText(devices.size() + "");
            // The label is set the same way in both branches, so it always follows the current
            // homeName.
            txt_sb.setText(homeName + "中的设备数量");
        } else {
            txt_equipNum.setText("0");
            txt_sb.setText(homeName + "中的设备数量");
        }
    }

    //创建handler
    private Handler handler = new Handler() {
        //处理子线程给我们发送的消息。
        @Override
        public void handleMessage(Message msg) {
            // 15000 is posted by SetNickTask when its request or parsing throws. It is handled
            // first and shows the server-timeout text.
            if (msg.what == 15000) {//超时
                loadingDialog.dismiss();
                ToastUtils.show(getResources().getString(R.string.server_timeout));
                return;
            }
            switch (msg.what) {
                case GET_DATA://初始化数据
                    Bundle bundle = msg.getData();
                    // The values are read back under the same keys searchData used. A null user or
                    // list passes through, and showData handles it.
                    fanmiUser = (FanmiUser) bundle.getSerializable("fanmiUser");
                    fanmiHomes = (List<FanmiHome>) bundle.getSerializable("fanmiHomes");
                    devices = (List<Device>) bundle.getSerializable("devices");
                    homeName = bundle.getString("homeName");
                    //显示数据
                    showData();
                    break;
                case SET_NICK_SUCCESS:
                    loadingDialog.dismiss();
                    txt_nickName.setText(name_set);
                    // The local record changes only after the server confirms, so a failed request
                    // leaves the stored nickname as it was.
                    saveData(SET_NICK_SUCCESS, name_set);
                    Toast.makeText(PersonDetailsActivity.this, "修改昵称成功!", Toast.LENGTH_SHORT).show();
                    break;
                case SET_NICK_FAILED: //服务器响应异常
                    loadingDialog.dismiss();
                    Toast.makeText(PersonDetailsActivity.this, "修改昵称失败!", Toast.LENGTH_SHORT)
                            .show();
                    break;
                case USER_NON_EXIST:
                    loadingDialog.dismiss();
                    Toast.makeText(PersonDetailsActivity.this, "该用户不存在!", Toast.LENGTH_SHORT).show();
                    break;
                // Sent when the reply has no "type" key.
                case SERVER_EXCEPTION: //服务器出现异常
                    ToastUtils.show("服务器异常");
                    break;
                case SET_EMAIL_SUCCESS:
                    loadingDialog.dismiss();
                    tv_UserEmail.setText(user_email);
                    // The email is written locally only after the server confirms it.
                    saveData(SET_EMAIL_SUCCESS, user_email);
                    Toast.makeText(PersonDetailsActivity.this, "修改Email成功!", Toast.LENGTH_SHORT).show();
                    break;
                case SET_EMAIL_FAILED: //服务器响应异常
                    loadingDialog.dismiss();
                    Toast.makeText(PersonDetailsActivity.this, "修改Email失败!", Toast.LENGTH_SHORT)
                            .show();
                    break;
            }
        }
    };

    //和界面交互
    protected void showChoosePicDialog() {
        // Avatar source chooser. Row order matters because the tapped row index is matched against
        // the request constants.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("设置头像");
        String[] items = {"选择本地照片", "拍照"};
        builder.setNegativeButton("取消", null);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped row: 0 is the album and 1 is the camera, matching
                // CHOOSE_PICTURE = 0 and TAKE_PICTURE = 1. Those same values are used as request
                // codes.
                switch (which) {
                    case CHOOSE_PICTURE: // 选择本地照片
                        Intent openAlbumIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
                        break;
                    case TAKE_PICTURE: // 拍照
                        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The photo is written to image.jpg at the root of external storage. Its
                        // URI is kept in tempUri because onActivityResult crops tempUri for camera
                        // results instead of reading the returned intent.
                        tempUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "image.jpg"));
                        // 将拍照所得的相片保存到SD卡根目录
                        openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
                        startActivityForResult(openCameraIntent, TAKE_PICTURE);
                        break;
                }
            }
        });
        builder.create().show();
    }

    /**
     * Request code for the crop step, distinct from 0 and 1 used by the picker and the camera.
     */
    private static final int CROP_SMALL_PICTURE = 2;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 如果返回码是可以用的
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case TAKE_PICTURE:
                    // Camera results crop the saved file through tempUri. Album results crop the
                    // URI carried by the returned intent.
                    startPhotoZoom(tempUri); // 开始对图片进行裁剪处理
                    break;
                case CHOOSE_PICTURE:
                    startPhotoZoom(data.getData()); // 开始对图片进行裁剪处理
                    break;
                case CROP_SMALL_PICTURE:
                    // The crop returns the bitmap inside the intent extras, so a null intent means
                    // nothing to show.
                    if (data != null) {
                        setImageToView(data); // 让刚才选择裁剪得到的图片显示在界面上
                    }
                    break;
                case REQUEST_CODE_SCAN://扫描商家唯一码
                    if (data != null) {
                        // CaptureActivity puts the decoded text in "codedContent". It must be
                        // non-empty and pass isLetterAndChinese before SyncCheckMerchantCode sends
                        // it; otherwise a toast asks for a correct code.
                        String content = data.getStringExtra("codedContent");
                        if (StringUtils.isEmptyOrNull(content) || !StringUtils.isLetterAndChinese(content)) {
                            ToastUtils.show("轻扫描正确的二维码");
                            break;
                        }
                        new SyncCheckMerchantCode().execute(content);
                    }
                    break;
                case REQUEST_CODE_SAMPLE_SCAN://扫描样品领取码
                    // The sample code is sent as scanned, without the content check used for
                    // merchant codes.
                    if (data != null) new SyncSummitFrom().execute(data.getStringExtra("codedContent"));
                    break;
            }
        }

    }

    /**
     * 裁剪图片方法实现
     */
    protected void startPhotoZoom(Uri uri) {
        if (uri == null) {
            Log.i("tag", "The uri is not exist.");
        }
        // tempUri now points at the crop source, which setImageToView later passes to
        // toRoundBitmap.
        tempUri = uri;
        // Crop request through the camera app's crop action: a 1:1 aspect, a 150×150 output, and
        // return-data true so the bitmap comes back in the "data" extra that setImageToView reads.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 设置裁剪
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CROP_SMALL_PICTURE);
    }

    /**
     * 保存裁剪之后的图片数据
     */
    protected void setImageToView(Intent picdata) {
        // The cropped bitmap is the "data" parcelable. It is rounded, shown, and then uploaded by
        // uploadPic.
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            photo = extras.getParcelable("data");
            photo = ImageTools.toRoundBitmap(photo, tempUri);// 这个时候的图片已经被处理成圆形的了
            circleImageView.setImageBitmap(photo);
            // 上传头像
            uploadPic(photo);
        }
    }

    private void uploadPic(Bitmap photo2) {
        // 注意这里得到的图片已经是圆形图片了
        imagePath = ImageTools.savePhoto(photo2, Environment.getExternalStorageDirectory().getAbsolutePath(), String.valueOf(System.currentTimeMillis()));
        Log.e("imagePath", String.valueOf(imagePath));
        // When offline, only a toast is shown; the new image stays on screen and the saved file
        // remains.
        if (NetWorkUtils.isOnline(this)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 上传一个图片
                    HttpUrlConn conn = new HttpUrlConn();
                    // Progress and outcome are reported to this activity's UploadLinsener
                    // callbacks.
                    conn.setUploadlinsener(PersonDetailsActivity.this);
                    HashMap<String, String> params = new HashMap<>();
                    // The form carries userId, and the file goes under "file" only when a
                    // non-empty path was saved. Otherwise the request has parameters only.
                    params.put("userId", user_id);
                    HashMap<String, File> files = new HashMap<>();
                    if (imagePath != null && !imagePath.equals("")) {
                        files.put("file", new File(imagePath));
                    }
                    // Runs on the worker thread because it performs network I/O.
                    conn.getHttpUrlConnInstances(path_url, params, files, cp);
                }
            }).start();
        } else {
            ToastUtils.show("亲...请连接网络");
        }
    }

    @Override
    public void uploading(double s) {

    }

    @Override
    public void uploadFail(String s) {
    }

    @Override
    public void uploadSucsess(String s) {
    }

    /**
     * 保存数据
     */
    private void saveData(int i, String s) {
        // The user is read again and only the field chosen by the code is updated:
        // SET_NICK_SUCCESS sets the nickname, SET_EMAIL_SUCCESS the email. With no local record
        // nothing is saved.
        fanmiUser = famiUserDao.searchUsers(user_id);
        if (fanmiUser != null) {
            switch (i) {
                case SET_NICK_SUCCESS:
                    fanmiUser.setNickName(s);
                    break;
                case SET_EMAIL_SUCCESS:
                    fanmiUser.setUserEmail(s);
            }
            famiUserDao.saveFamiUser(fanmiUser);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes directly and returns false, bypassing the result that the
        // on-screen back button sets.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Sends a nickname or email change, chosen by serverMethod. It has no onPostExecute; the reply
     * code is posted to the handler, which dismisses the loading dialog and updates the screen.
     */
    class SetNickTask extends AsyncTask<Void, Void, String> {
        String serverMethod;

        SetNickTask(String tmp) {
            serverMethod = tmp;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                org.json.JSONObject obj = new org.json.JSONObject();
                switch (serverMethod) {
                    case "updateNickName":
                        obj.put("userId", user_id);
                        obj.put("nickName", name_set);
                        // Both branches call the same LoginNet method with a different method name
                        // and a JSON body holding userId plus the changed field.
                        result = LoginNet.reportingUserServer(obj, "updateNickName");
                        break;
                    case "updateUserInfo":
                        obj.put("userId", user_id);
                        obj.put("email", user_email);
                        result = LoginNet.reportingUserServer(obj, "updateUserInfo");
                        break;
                }
                // Any exception, including a null or malformed reply, lands in the catch and is
                // reported as code 15000, the timeout message.
                org.json.JSONObject jsonResult = new org.json.JSONObject(result);
                // 解析参数
                if (jsonResult.has("type")) {
                    type = JsonTools.getInt(jsonResult, "type");
                    // Codes per the comments: 80600 and 80601 for the nickname, 86100 and 86101
                    // for the email, 80003 for an unknown user. Other codes post no message.
                    switch (type) {
                        case 80600://修改昵称成功
                            handler.sendMessage(handler.obtainMessage(SET_NICK_SUCCESS));
                            break;
                        case 80601: // 修改昵称失败
                            handler.sendMessage(handler.obtainMessage(SET_NICK_FAILED));
                            break;
                        case 80003:
                            handler.sendMessage(handler.obtainMessage(USER_NON_EXIST));
                            break;
                        case 86100: //修改EMAIL成功
                            handler.sendMessage(handler.obtainMessage(SET_EMAIL_SUCCESS));
                            break;
                        case 86101: // 修改EMAIL失败
                            handler.sendMessage(handler.obtainMessage(SET_EMAIL_FAILED));
                            break;
                    }

                } else {
                    handler.sendEmptyMessage(SERVER_EXCEPTION);
                }

            } catch (final Exception e) {
                e.printStackTrace();
                handler.sendEmptyMessage(15000);
            }
            return result;
        }
    }

    //拿用户的提交上去的merchantCode去服务器验证，验证成功
    private class SyncCheckMerchantCode extends AsyncTask {
        /**
         * Saved in doInBackground so onPostExecute can pass the same code to
         * UserSubscribeActivity.
         */
        String merchantCode;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
        }

        @Override
        protected void onPostExecute(Object o) {
            loadingDialog.dismiss();
            if (o == null) {
                return;
            }
            // The boxed Integer is unboxed. A returned 0 (an unexpected type) matches no case and
            // only clears the dialog.
            switch ((int) o) {
                case 91501:
                    ToastUtils.show("请输入正确的商户代码");
                    break;
                // On success the booking screen opens with just the merchant code in its extras.
                case 91500://绑定成功
                    Intent intent = new Intent(PersonDetailsActivity.this, UserSubscribeActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("merchantCode", merchantCode);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {

            try {
                merchantCode = (String) objects[0];
                org.json.JSONObject jsonObject = new org.json.JSONObject();
                jsonObject.put("pid_user", user_id);
                jsonObject.put("f_merchantCode", merchantCode);
                String result = LoginNet.checkMerchantState(jsonObject);
                org.json.JSONObject jsonResult = new org.json.JSONObject(result);
                // 解析参数
                if (jsonResult.has("type")) {
                    // A reply without "type" skips this switch and falls through to return null.
                    switch (jsonResult.getInt("type")) {
                        case 91501:
                            return 91501;
                        case 91500:
                            return 91500;
                        default:
                            return 0;
                    }
                }
            } catch (XmlPullParserException | IOException | JSONException e1) {
                e1.printStackTrace();
            }
            return null;
        }
    }


    //GET_MERCHANT_STATE
    private class SyncGetMerchantState extends AsyncTask {
        /**
         * Filled only in the 91402 branch of doInBackground, then read by onPostExecute and passed
         * along to the next screen or task.
         */
        Bundle bundle = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
        }

        @Override
        protected void onPostExecute(Object o) {
            loadingDialog.hide();
            if (o == null) {
                return;
            }
            switch ((int) o) {
                case 91400://未扫商家码
                    // The scan button in this dialog starts CaptureActivity with
                    // REQUEST_CODE_SCAN. onActivityResult then hands the text to
                    // SyncCheckMerchantCode.
                    final MaterialDialog setMaterialDialog = new MaterialDialog(PersonDetailsActivity.this);
                    setMaterialDialog.setTitle("请扫描商户代码");
                    View view = View.inflate(PersonDetailsActivity.this, R.layout.dialog_check_merchant, null);
                    ((Button) view.findViewById(R.id.btn_user_sweep)).setOnClickListener(new View.OnClickListener() {  //打开二维码扫描
                        @Override
                        public void onClick(View v) {
                            Intent cameraIntent = new Intent(PersonDetailsActivity.this, CaptureActivity.class);
                            startActivityForResult(cameraIntent, REQUEST_CODE_SCAN);
                            setMaterialDialog.dismiss();
                        }
                    });
                    setMaterialDialog.setContentView(view);
                    setMaterialDialog.setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setMaterialDialog.dismiss();
                        }
                    });
                    setMaterialDialog.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setMaterialDialog.dismiss();
                        }
                    });
                    setMaterialDialog.setCanceledOnTouchOutside(false);
                    setMaterialDialog.show();
                    break;
                case 91403:// 用户没有预约或者审核没有通过
                    ToastUtils.show("验证错误");
                    break;
                case 91402://审核通过
                    // bundle is null unless doInBackground reached the 91402 branch.
                    if (bundle == null) {
                        ToastUtils.show("验证错误");
                        break;
                    }
                    String status = bundle.getString("state");
                    // State "2", or no state, asks for a pay code before going further. Any other
                    // state opens the booking screen directly with the same bundle.
                    if (status == null || status.equals("2")) {

                        android.app.AlertDialog.Builder inputServer = new android.app.AlertDialog.Builder(PersonDetailsActivity.this);
                        inputServer.setTitle("预约信息上报成功,向商家支付248元定金后，索取支付代码");
                        View v2 = View.inflate(PersonDetailsActivity.this, R.layout.dialog_pay_code, null);
                        // The pay-code dialog. Submitting runs SyncCheckPlayCode with the code and
                        // the same bundle, so the booking screen receives the merchant details
                        // once the code is accepted. An empty code only shows a toast.
                        final TextInputEditText et_dialog_pay_code = (TextInputEditText) v2.findViewById(R.id.et_dialog_pay_code);
                        inputServer.setView(v2);
                        inputServer.setPositiveButton("提交", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String payCode = et_dialog_pay_code.getText().toString().trim();
                                if (StringUtils.isEmptyOrNull(payCode)) {
                                    ToastUtils.show("请输入支付码");
                                    return;
                                }
                                new SyncCheckPlayCode().execute(payCode, bundle);
                            }
                        });
                        inputServer.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        inputServer.show();
                    } else {
                        Intent intent = new Intent(PersonDetailsActivity.this, UserSubscribeActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }

                    break;
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                org.json.JSONObject jsonObject = new org.json.JSONObject();
                jsonObject.put("pid_user", user_id);
                String result = LoginNet.getMerchantState(jsonObject);
                // Parsed with fastjson here; jsonResult and its "type" are both null-checked
                // before the switch.
                com.alibaba.fastjson.JSONObject jsonResult = JSON.parseObject(result);
                // 解析参数
                if (jsonResult != null && jsonResult.getInteger("type") != null) {
                    switch (jsonResult.getInteger("type")) {
                        case 91400:
                            return 91400; //未扫商家码
                        case 91403:
                            return 91403;//审核没有通过
                        case 91402:
                            // Each optional field is copied only when its key is present, so the
                            // receiving screen must allow any of them to be missing.
                            bundle = new Bundle();
                            if (jsonResult.containsKey("f_name")) {
                                bundle.putString("f_name", jsonResult.getString("f_name"));
                            }
                            if (jsonResult.containsKey("f_phone")) {
                                bundle.putString("f_phone", jsonResult.getString("f_phone"));
                            }
                            if (jsonResult.containsKey("f_address")) {
                                bundle.putString("f_address", jsonResult.getString("f_address"));
                            }
                            if (jsonResult.containsKey("f_installTime")) {
                                // The install time is read with fastjson's getDate and stored as
                                // text in the pattern yyyy-MM-dd, that is, a four-digit year, then
                                // two-digit month and day.
                                Date date = jsonResult.getDate("f_installTime");
                                String time = new SimpleDateFormat("yyyy-MM-dd").format(date);
                                bundle.putString("f_installTime", time);
                            }
                            if (jsonResult.containsKey("f_brand")) {
                                bundle.putString("f_brand", jsonResult.getString("f_brand"));
                            }
                            if (jsonResult.containsKey("f_city")) {
                                bundle.putString("f_city", jsonResult.getString("f_city"));
                            }
                            if (jsonResult.containsKey("f_province")) {
                                bundle.putString("f_province", jsonResult.getString("f_province"));
                            }
                            if (jsonResult.containsKey("f_region")) {
                                bundle.putString("f_region", jsonResult.getString("f_region"));
                            }
                            if (jsonResult.containsKey("f_shopName")) {
                                bundle.putString("f_shopName", jsonResult.getString("f_shopName"));
                            }
                            // "state" is the value onPostExecute tests to decide whether a pay
                            // code is needed first.
                            if (jsonResult.containsKey("state")) {
                                bundle.putString("state", jsonResult.getString("state"));
                            }
                            if (jsonResult.containsKey("f_community")) {
                                bundle.putString("f_community", jsonResult.getString("f_community"));
                            }

                            return 91402;
                        default:
                            return 0;
                    }
                }
            } catch (XmlPullParserException | IOException | JSONException | com.alibaba.fastjson.JSONException e1) {
                e1.printStackTrace();
            }
            return null;
        }
    }

    //检验支付码
    private class SyncCheckPlayCode extends AsyncTask {
        Bundle bundle;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingDialog.show();
        }

        @Override
        protected void onPostExecute(Object o) {
            loadingDialog.cancel();
            if (o == null) {
                return;
            }
            // 92200 opens the booking screen. 92201 and any other non-null code ask for a correct
            // pay code, and null shows nothing.
            switch ((int) o) {
                case 92201:
                    ToastUtils.showLong("请输入正确的支付代码");
                    break;
                case 92200:
                    ToastUtils.showLong("预约完成");
                    Intent intent = new Intent(PersonDetailsActivity.this, UserSubscribeActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                default:
                    ToastUtils.showLong("请输入正确的支付代码");
                    break;
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                String payCode = (String) objects[0];
                bundle = (Bundle) objects[1];
                // Uses the fastjson JSONObject imported at the top, not org.json as the other
                // tasks do.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("pid_user", userID);

                jsonObject.put("f_payCode", payCode);
                String result = LoginNet.isPayCode(jsonObject);
                com.alibaba.fastjson.JSONObject jsonResult = JSON.parseObject(result);
                // 解析参数
                if (jsonResult != null && jsonResult.getInteger("type") != null) {
                    // Only 92201 and 92200 are returned. Any other code, or a missing "type", ends
                    // in null.
                    switch (jsonResult.getInteger("type")) {
                        case 92201:
                            return 92201;
                        case 92200:
                            return 92200;
                    }
                }
            } catch (XmlPullParserException | IOException | JSONException | com.alibaba.fastjson.JSONException e1) {
                e1.printStackTrace();
            }
            return null;
        }
    }

    //用户向服务器上报用户信息
    private class SyncSummitFrom extends AsyncTask {
        /**
         * unicode is kept for onPostExecute. info holds the server's customerInfo text when the
         * user already exists.
         */
        String unicode, info = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Object o) {
            if (o == null) {
                return;
            }
            // Reply 91202 opens the info screen with the code alone, and 91203 opens it with the
            // customer info as well. A result of 0 asks for a correct QR code.
            int i = (int) o;
            switch (i) {

                case 91202: //发送成功
                    Intent intent = new Intent(PersonDetailsActivity.this, SampleUserInfoActivity.class);
                    intent.putExtra("unicode", unicode);
                    startActivity(intent);
                    break;
                case 91203:
                    if (info != null) {
                        Intent intent1 = new Intent(PersonDetailsActivity.this, SampleUserInfoActivity.class);
                        intent1.putExtra("info", info);
                        intent1.putExtra("unicode", unicode);
                        startActivity(intent1);
                    } else {
                        ToastUtils.show("回复的数据有错误");
                    }
                    break;
                case 0:
                    ToastUtils.show("请扫描正确的二维码");
                    break;
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            try {
                unicode = (String) objects[0];
                org.json.JSONObject obj = new org.json.JSONObject();
                obj.put("userId", user_id);
                obj.put("unicode", unicode);
                String result = LoginNet.sampleUserInfo(obj);
                org.json.JSONObject jsonResult = new org.json.JSONObject(result);
                // 解析参数
                if (jsonResult.has("type")) {
                    // Per the comments, 91201 means already sent and is mapped to 0, as are
                    // unknown codes. For 91203, a missing "customerInfo" makes getString throw, so
                    // the task ends with null and shows nothing.
                    switch (jsonResult.getInt("type")) {
                        case 91201:  //已经向服务器发送
                            return 0;
                        case 91202: //发送成功
                            return 91202;
                        case 91203: //用户已经存在
                            info = jsonResult.getString("customerInfo");
                            return 91203;
                        default:
                            return 0;
                    }
                }
            } catch (XmlPullParserException | IOException | JSONException e1) {
                e1.printStackTrace();
            }
            return null;
        }
    }
}
