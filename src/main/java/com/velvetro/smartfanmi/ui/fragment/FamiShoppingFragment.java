/*
 * Shows an online shop in a WebView and logs the user into it. onCreate registers with EventBus,
 * reads the user ID from shared preferences, and has a pool thread fetch the shop account bound to
 * that user. The worker stores the account name and password in fields and posts a result code to
 * mHandler, which either starts a login through FamiShoppingUtils.velvetroLogin or opens
 * ShoppingLoginActivity. mHandler is also passed to that login call, and its cases 0 and 1 treat a
 * message as a failed or successful login. A successful login leaves cookie text in a field, and
 * the WebViewClient set in onStart copies it into CookieManager on the next navigation.
 */
package com.velvetro.smartfanmi.ui.fragment;

import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvetro.smartfanmi.EventBusBean.EventShopping;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseFragment;
import com.velvetro.smartfanmi.bean.FamiRoom;
import com.velvetro.smartfanmi.db.FamiRoomDao;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.net.ShoppingNet;
import com.velvetro.smartfanmi.ui.activitys.HomeActivity;
import com.velvetro.smartfanmi.ui.activitys.ShoppingLoginActivity;
import com.velvetro.smartfanmi.utils.FamiShoppingUtils;
import com.velvetro.smartfanmi.utils.JsonTools;
import com.velvetro.smartfanmi.utils.NetWorkUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.widget.MyDrawLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Function:饭客商城Fragment
 */
public class FamiShoppingFragment extends BaseFragment {
    private static final String TAG = FamiShoppingFragment.class.getName();
    private ImageView ivBack;// 返回图标
    private TextView tvTitleName;// 标题栏
    private ImageView ivAddRoom;// 加号图标
    private HomeActivity homeActivity;
    private FamiRoomDao famiRoomDao;
    /**
     * Replaced by the DAO result in initData and updateTitleBar, so it refers to the list last
     * returned for the current home ID.
     */
    private List<FamiRoom> famiRooms;// 存储当前家的房间信息
    private DeviceFragment fragment;
    private ArrayList<Fragment> roomFragments;// Fragment 集合
    private ArrayList<String> roomTitleNames = new ArrayList<>();// 房间名集合
    /**
     * Set to 1 once initData has finished building the room lists.
     */
    int flags = 0;
    /**
     * Created in processLogic and shut down and nulled in onDestroy; both account lookups run on
     * it.
     */
    private ExecutorService threadPool;// 线程池
    /**
     * Written on a pool thread in syncObtainFankeUserInfo and read on the main thread in the
     * handler's case 88000, together with fankePwd.
     */
    private String fankeUserName;
    private String fankePwd;
    private WebView wv_show;
    /**
     * Loaded after a successful login; inside shouldOverrideUrlLoading a parameter of the same
     * name hides this field.
     */
    String url = "https://shop.example/index.jsp";
    /**
     * Cookie text from a successful login, with cookies separated by semicolons;
     * shouldOverrideUrlLoading consumes it and then sets it to null.
     */
    private String text;
    private Handler mHandler;
    String weburl = "https://shop.example/index.jsp";
    /**
     * Read in processLogic; it is "-1" when no user ID is stored.
     */
    private String userID;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with the unregister call in onDestroy, so the bus stops delivering EventShopping
        // to this fragment once it is destroyed.
        EventBus.getDefault().register(this);
        // Must run before the next call, because it creates threadPool and sets userID.
        processLogic();
        syncObtainFankeUserInfo(userID);
        // A Handler built without a Looper binds to the current thread's Looper; onCreate runs on
        // the main thread, so every case below runs there and may touch views.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 界面已销毁(脱离Activity)后到达的联网结果不再处理
                if (getContext() == null) {
                    return;
                }
                switch (msg.what) {
                    // The account is bound; login starts only when both name and password are
                    // non-empty, and otherwise this message does nothing.
                    case 88000:
                        if (!StringUtils.isEmptyOrNull(fankeUserName) && !StringUtils.isEmptyOrNull(fankePwd)) {
                            initWebView();
                            FamiShoppingUtils.velvetroLogin(fankeUserName, fankePwd, getContext(), mHandler);
                        }
                        break;
                    // 88001 and 88002 both send the user to the login screen to enter an account.
                    case 88001:
                    case 88002:
                        Intent intent2 = new Intent(getContext(), ShoppingLoginActivity.class);
                        startActivity(intent2);
                        break;
                    // Failed login: the user sees a toast, the WebView still loads a shop page,
                    // and the login screen opens on top.
                    case 0:
                        ToastUtils.show("商城登录失败,请检查账号密码是否正确,重新登录");
                        wv_show.loadUrl("http://m.shop.example/col.jsp?id=111");
                        Intent intent1 = new Intent(getContext(), ShoppingLoginActivity.class);
                        startActivity(intent1);
                        break;
                    case 1:
                        // Stored before loadUrl, so the WebViewClient has the cookie text ready
                        // for the next URL it is asked about.
                        text = msg.obj.toString();
                        wv_show.loadUrl(url);
                        break;
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // wv_show is assigned inside initView, so it exists only from this point on; onStart and
        // the handler depend on that.
        return initView(inflater);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set on every start, so each time the fragment starts this new client replaces the
        // previous one.
        wv_show.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                ToastUtils.show("onReceivedError");
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                ToastUtils.show("onReceivedSslError");
                // 证书错误时取消加载
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 将登录返回的cookie设置到即将加载的url
                if (!StringUtils.isEmptyOrNull(text)) {
                    // Example: text "a=1; b=2" splits into "a=1" and " b=2", and each part is set
                    // as one cookie for the URL about to load.
                    String[] split = text.split(";");
                    CookieSyncManager cookieSyncManager = CookieSyncManager.
                            createInstance(getContext());
                    CookieManager cookieManager = CookieManager.getInstance();
                    cookieManager.setAcceptCookie(true);
                    for (String str : split) {
                        // Here url is the parameter, the page being navigated to, not the field.
                        cookieManager.setCookie(url, str);// 设置cookie
                    }
                    cookieSyncManager.sync();
                }
                // Cleared on every call, so the login cookies are applied to one navigation only
                // and not again until the next successful login.
                text = null;
                // The default WebViewClient returns false, so the WebView goes on loading the URL
                // itself.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null checks cover calls that arrive before onCreateView has set the WebView.
        if (wv_show != null) {
            wv_show.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (wv_show != null) {
            wv_show.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (wv_show != null) {
            wv_show.destroy();
        }
        // shutdown lets queued lookups finish but refuses new tasks; nulling the field stops
        // onDestroy from shutting it down twice.
        if (threadPool != null) {
            threadPool.shutdown();
            threadPool = null;
        }
    }

    /**
     * Returns true in every case, so the key counts as handled even when the WebView has no page
     * to go back to.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_show.canGoBack()) {
            wv_show.goBack();
        }
        return true;
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.fragment_roomdevicelayout, null);
        // 标题栏
        ivBack = (ImageView) view.findViewById(R.id.back_bar);
        tvTitleName = (TextView) view.findViewById(R.id.title_bar);
        wv_show = (WebView) view.findViewById(R.id.wv_show);
        return view;
    }

    @Override
    public void initData() {
        // The cast requires the host activity to be a HomeActivity and throws ClassCastException
        // otherwise.
        homeActivity = (HomeActivity) getActivity();

        famiRooms = new ArrayList<>();
        ivBack.setVisibility(View.INVISIBLE);
        tvTitleName.setText(getString(R.string.roomdevice_titlename));
        famiRoomDao = new FamiRoomDao(getActivity());

        roomFragments = new ArrayList<>();

        // 根据家庭ID 查找对应的房间列表
        List<FamiRoom> rooms = famiRoomDao.searchRooms(AppContext.getInstance().
                getHomeId());
        famiRooms = rooms;

        // A null or empty room list leaves roomFragments and roomTitleNames empty.
        if (famiRooms != null && famiRooms.size() > 0) {
            Log.i(TAG, "房间数-------->" + famiRooms.size());
            for (FamiRoom room : famiRooms) {
                fragment = new DeviceFragment();
                fragment.setRoomId(room.getRoomId()); // 设置房间ID
                roomFragments.add(fragment);
                // 将标题显示栏添加到Titles 集合中去
                if (!roomTitleNames.contains(room.getRoomName())) {
                    roomTitleNames.add(room.getRoomName());
                }
            }

        }
        flags = 1;

    }

    private void setSlidingMenuEnable(boolean enable) {
        // homeActivity is set in initData, so this needs initData to have run first.
        MyDrawLayout menu = homeActivity.getMenu();
        if (enable) {
            //侧边菜单可以拖出来
            menu.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            //侧边菜单不响应用户操作
            menu.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    // 重新读取房间列表,更新房间标题和Fragment信息
    private void updateTitleBar() {
        // Empties the previous DAO list before the field is pointed at a new query result.
        if (famiRooms != null) {
            famiRooms.clear();
            famiRooms.removeAll(famiRooms);
        }
        famiRooms = famiRoomDao.searchRooms(AppContext.getInstance().
                getHomeId());

        roomFragments.removeAll(roomFragments);
        roomTitleNames.removeAll(roomTitleNames);

        // If the DAO returns null, roomFragments and roomTitleNames stay empty.
        if (famiRooms == null) {
            return;
        }

        for (FamiRoom room : famiRooms) {
            fragment = new DeviceFragment();
            //设置房间ID
            fragment.setRoomId(room.getRoomId());
            roomFragments.add(fragment);
            // 将标题显示栏添加到Titles 集合中去
            if (!roomTitleNames.contains(room.getRoomName())) {
                roomTitleNames.add(room.getRoomName());
            }
            getTabTextss().contains(room.getRoomName());
        }
    }

    /**
     * Builds a new empty list on each call.
     */
    public List<String> getTabTextss() {
        return new ArrayList<>();
    }

    // 初始化线程池并读取用户ID
    private void processLogic() {
        threadPool = Executors.newCachedThreadPool();
        userID = SharePrefUtil.getString(mContext, "userId", "-1");
    }

    // 通过UserID查询绑定的商城账号信息,并通知Handler处理
    private void syncObtainFankeUserInfo(final String userId) {
        // Runs on a pool thread; its only way back to the UI is a message to mHandler.
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // 联网步骤
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("userId", userId);
                    String obtainFankeUserInfo = ShoppingNet.obtainFankeUserInfo(jsonObject);
                    // With no response the thread ends without a message, so the UI does not
                    // change.
                    if (obtainFankeUserInfo == null) {
                        return;
                    }
                    JSONObject resultObtainFankeUserInfo = new JSONObject(obtainFankeUserInfo);
                    // A response with no "type", or with a type other than the three below, sends
                    // no message.
                    if (resultObtainFankeUserInfo.has("type")) {
                        int type = JsonTools.getInt(resultObtainFankeUserInfo, "type");
                        switch (type) {
                            case 88000:
                                // The fields are set before the message is sent, so the handler's
                                // case 88000 reads the new values.
                                fankeUserName = JsonTools.getString(resultObtainFankeUserInfo, "fankeUserName");
                                fankePwd = JsonTools.getString(resultObtainFankeUserInfo, "fankePwd");
                                mHandler.sendEmptyMessage(88000);
                                break;
                            case 88001:
                                mHandler.sendEmptyMessage(88001);
                                break;
                            case 88002:
                                mHandler.sendEmptyMessage(88002);
                                break;
                        }
                    }
                } catch (JSONException | XmlPullParserException | IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 已绑定(88000)则更新密码,未绑定(88002)则绑定账号
    private void syncObtainFankeUserInfoForLogin(final String userId, final String userPassword, final String userName) {
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // 联网步骤
                    JSONObject jsonObjectLogin = new JSONObject();
                    jsonObjectLogin.put("userId", userId);
                    String obtainFankeUserInfo = ShoppingNet.obtainFankeUserInfo(jsonObjectLogin);
                    if (obtainFankeUserInfo == null) {
                        return;
                    }
                    JSONObject result = new JSONObject(obtainFankeUserInfo);
                    if (result.has("type")) {
                        int resultType = JsonTools.getInt(result, "type");
                        switch (resultType) {
                            // The account is already bound, so only the stored password is
                            // replaced with the new one.
                            case 88000:
                                JSONObject jsonObject2 = new JSONObject();
                                jsonObject2.put("userId", userId);
                                jsonObject2.put("fankePwd", userPassword);
                                String updateFankePwd = ShoppingNet.updateBindingFankePwd(jsonObject2);
                                JSONObject updateObject = new JSONObject(updateFankePwd);
                                // The returned type is read but does not change what happens next;
                                // the same holds for the binding result below.
                                JsonTools.getInt(updateObject, "type").intValue();
                                break;
                            // No account is bound yet, so name and password are bound to the user
                            // ID.
                            case 88002:
                                JSONObject jsonObject1 = new JSONObject();
                                jsonObject1.put("userId", userId);
                                jsonObject1.put("fankeUserName", userName);
                                jsonObject1.put("fankePwd", userPassword);
                                String bindingFankeMember = ShoppingNet.bindingFanKeMember(jsonObject1);
                                JSONObject resultBinding = new JSONObject(bindingFankeMember);
                                JsonTools.getInt(resultBinding, "type").intValue();
                                break;
                        }
                    }
                } catch (JSONException | XmlPullParserException | IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //Eventbus处理用户点击微商城请求登录操作
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventShopping eventShopping) {
        // Whatever the type, the WebView settings are applied first; a type other than 1, 2 or 3
        // does nothing else.
        if (eventShopping != null) {
            initWebView();
            switch (eventShopping.getType()) {
                case 1:
                    // 直接登入
                    FamiShoppingUtils.velvetroLogin(eventShopping.
                            getFankeUserName(), eventShopping.getFankePwd(), getContext(), mHandler);
                    break;
                // Example: type 2 queues the bind or update on the pool and starts login at once,
                // so login does not wait for that call to finish.
                case 2:// 同步绑定信息后登录
                    syncObtainFankeUserInfoForLogin(userID, eventShopping.getFankePwd(), eventShopping.getFankeUserName());
                    // 直接登入
                    FamiShoppingUtils.velvetroLogin(eventShopping.
                            getFankeUserName(), eventShopping.getFankePwd(), getContext(), mHandler);
                    break;
                // Loads the shop page without logging in.
                case 3:// 加载商城页面
                    wv_show.loadUrl("http://m.shop.example/col.jsp?id=111");
                    break;
            }
        }
    }

    //初始化WebView设置
    private void initWebView() {
        WebSettings webSettings = wv_show.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        // When online, pages load as normal; when offline, a cached copy is used if one exists and
        // the network only if not.
        if (NetWorkUtils.isOnline(getContext())) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        } else {// 否则就从本地获取
            webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        }
        webSettings.setLoadsImagesAutomatically(true);// 支持加载自动图片
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setDomStorageEnabled(true);// HTML5对页面进行存储支持
        // Resumes the WebView in case onPause paused it before this login or page load.
        wv_show.onResume();
    }
}
