/*
 * Shows the rooms of the current home as scrollable tabs over a ViewPager, one
 * StewardContentFragment per room keyed by "roomId". onSearchFanmiHomesData works out the home id
 * on a worker thread from AppContext, preferences and the database. It stores the home and its
 * rooms in fields, then sends message 0, and the handler rebuilds the pages on the main thread in
 * onRefreshView. A header popup switches or deletes homes; popupState and rotateArrow keep the
 * header arrow in step with it. searchData polls the user record every two seconds to toggle the
 * message dot, and EventBus events (registered in onCreate, unregistered in onDestroy) trigger
 * reloads or page jumps.
 */
package com.velvetro.smartfanmi.ui.fragment;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvetro.smartfanmi.EventBusBean.EventAddHome;
import com.velvetro.smartfanmi.EventBusBean.EventLogin;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseBackHandledFragment;
import com.velvetro.smartfanmi.bean.FamiRoom;
import com.velvetro.smartfanmi.bean.FanmiHome;
import com.velvetro.smartfanmi.bean.FanmiUser;
import com.velvetro.smartfanmi.db.FamiHomDao;
import com.velvetro.smartfanmi.db.FamiRoomDao;
import com.velvetro.smartfanmi.db.FamiUserDao;
import com.velvetro.smartfanmi.listener.DeleteCurrentHomeListener;
import com.velvetro.smartfanmi.listener.PopUpWindowResultListener;
import com.velvetro.smartfanmi.listener.PopWindowDismisListener;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.ui.activitys.HomeActivity;
import com.velvetro.smartfanmi.ui.activitys.RoomEditingActivity;
import com.velvetro.smartfanmi.ui.floatwindow.WindowUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.widget.MyDrawLayout;
import com.velvetro.smartfanmi.widget.PopWindowRoomAdd;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also acts as the click listener for the header views wired in initListener; back presses reach
 * onBackPressed through the base class.
 */
public class FanmiStewardContentFragment extends BaseBackHandledFragment implements View.OnClickListener {
    private static String TAG = FanmiStewardContentFragment.class.getSimpleName();
    /**
     * Message code whose Bundle carries the polled user record under "fanmiUser".
     */
    private static final int GET_DATA = 5;
    private AppContext app;

    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    private List<StewardContentFragment> pagerList;
    private RoomContentPagerAdapter roomViewPagerAdapter;
    private List<String> mTitleList = new ArrayList<String>();

    //头部标题
    private TextView tv_top;
    //头部添加房间
    private ImageView iv_add;
    //箭头
    private ImageView ivArrows;
    //设备消息
    private ImageView img_msg;

    //左上角
    private ImageView iv_left_top;
    //箭头旋转
    private RelativeLayout rl_xljt;
    private int y = 0;
    private HomeActivity homeActivity;
    private RelativeLayout rlTopTitle;
    /**
     * Rooms of the current home, written by the loader thread and read by onRefreshView only after
     * message 0 arrives.
     */
    private List<FamiRoom> famiRomms;
    /**
     * Written by the loader thread and by the popup listeners; onClick reads its jurisdiction
     * before opening room editing.
     */
    private FanmiHome currentFanmiHome;
    private FamiHomDao famihomeDao;
    private FamiRoomDao famiRoomDao;
    private String user_id;
    /**
     * Holds only the first polling thread started by searchData; restarts posted through the
     * handler are new threads that are not stored here.
     */
    private Thread thread;
    /**
     * Read by polling threads and replaced or cleared on the main thread, so volatile lets each
     * run see the latest value when it checks whether it is still the current runnable.
     */
    private volatile Runnable searchRunnable;
    /**
     * Replaced in initData by a DAO built on the application context and cleared in onDestroy; the
     * polling runnable checks it for null before querying.
     */
    private FamiUserDao famiUserDao = new FamiUserDao(getActivity());
    private int onefalog = 0;
    private FanmiUser fanmiUser;
    private static final int GENGXING_DATA = 6;
    /**
     * Messages with this code show the home note toast; the loader sends it when the resolved home
     * id is "-1".
     */
    private static final int NOTE_MSG = 6;
    private PopWindowDismisListener popWindowDismisListener;
    private PopUpWindowResultListener popUpWindowResultListener;
    private DeleteCurrentHomeListener deleteCurrentHomeListener;
    /**
     * True while the home popup is considered open; rotateArrow reads it to choose the direction,
     * so it must be updated before rotateArrow is called.
     */
    private boolean popupState;
    private static final int HOME_ROOM_DATA_UPDATE_SUCCESS = 0;
    private Dialog loadingDialog;

    /**
     * handler处理系统消息
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HOME_ROOM_DATA_UPDATE_SUCCESS:
                    onRefreshView();
                    break;
                case NOTE_MSG:
                    Toast.makeText(getContext(), R.string.home_note_msg, Toast.LENGTH_LONG).show();
                    break;
                //升级检查
                case GET_DATA:
                    Bundle data = msg.getData();
                    // Kept in the field so getFlagData and the left-top click see the latest
                    // polled record, which may be null.
                    fanmiUser = (FanmiUser) data.getSerializable("fanmiUser");
                    getFlagData();
                    break;
                default:
                    break;
            }
        }
    };
    private int mViewPagerPosition = 0;
    private ImageView share;

    /**
     * 分享接口回调
     */

    public UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            // The favorite target is matched by its enum name and gets a "saved" message instead
            // of a "shared" one.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(getActivity(), platform + " 收藏成功啦",
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), platform + " 分享成功啦",
                        Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(getActivity(), platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(getActivity(), platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs while mFragmentManager is still unset, so the reflective lookup path is taken
        // rather than the cached one.
        invokeFragmentManagerNoteStateNotSaved();
        // Enables the @Subscribe methods below; the matching unregister is in onDestroy.
        EventBus.getDefault().register(this);
        // Read once; the polling runnable returns at once when this is empty, so guests never
        // poll.
        user_id = SharePrefUtil.getString(getActivity(), "userId", null);
        mFragmentManager = getChildFragmentManager();
    }




    @Override
    public void onResume() {
        super.onResume();
        // If the popup was flagged open when the fragment left the screen, the flag is cleared and
        // the arrow turned back (180 to 360 degrees).
        if(popupState){
            popupState = false;
            rotateArrow();
        }
        // A fresh chain starts on each resume; the new runnable also retires any older chain still
        // scheduled.
        searchData();
        // The floating window is shown only while resumed and hidden again in onPause; both calls
        // are skipped when no WindowUtils instance exists.
        WindowUtils windowUtils = WindowUtils.getWindowUtils();
        if (windowUtils != null) {
            windowUtils.showPopupWindow(getContext());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A restart already queued on the handler still launches one thread, which returns at its
        // first check.
        searchRunnable = null;
        WindowUtils windowUtils = WindowUtils.getWindowUtils();
        if (windowUtils != null) {
            windowUtils.hidePopupWindow();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Interrupts only the stored first polling thread; later polling threads end through the
        // searchRunnable check instead.
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
        if (famihomeDao != null) {
            famihomeDao = null;
        }
        if (famiRoomDao != null) {
            famiRoomDao = null;
        }
        if (famiUserDao != null) {
            famiUserDao = null;
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            // Sets the support Fragment's private child-manager field to null by reflection; if
            // the field is missing or inaccessible the checked exception is rethrown unchecked, so
            // onDestroyView fails instead of continuing.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Consumes the back press only to close the home popup; otherwise returns false and leaves
        // back handling to the caller.
        if (popupState && popWindowRoomAdd != null) {
            popWindowRoomAdd.dismiss();
            popupState = false;
            rotateArrow();
            return true;
        }else {
            return false;
        }
    }

    /**
     * Simple class names that stop the superclass walk in invokeFragmentManagerNoteStateNotSaved.
     */
    private String[] activityClassName = { "Activity", "FragmentActivity"};

    FragmentManager mFragmentManager;

    /**
     * 在Fragment onSaveInstanceState之后不要执行FragmentTransaction的问题，
     * 通过反射调用FragmentManager的noteStateNotSaved
     */
    private Method noteStateNotSavedMethod;
    private Object fragmentMgr;
    /**
     * Below API 11 nothing happens. With a cached Method and a set mFragmentManager it invokes
     * noteStateNotSaved directly. Otherwise it walks up from this class to the first ancestor
     * named "Activity" or "FragmentActivity", reads that class's "mFragments" field from this
     * object, finds noteStateNotSaved on the value's class hierarchy, caches it and invokes it.
     * Every exception along the way, including from the walk, is swallowed, so a failed lookup
     * leaves state unchanged.
     */
    private void invokeFragmentManagerNoteStateNotSaved() {
        if (Build.VERSION.SDK_INT < 11) {
            return;
        }
        try {
            if (null != noteStateNotSavedMethod && null != mFragmentManager) {
                noteStateNotSavedMethod.invoke(mFragmentManager);
                return;
            }
            Class cls = getClass();
            do {
                cls = cls.getSuperclass();
            } while (!activityClassName[0].equals(cls.getSimpleName())
                    && !activityClassName[1].equals(cls.getSimpleName()));

            Field fragmentMgrField = prepareField(cls, "mFragments");
            if (null != fragmentMgrField) {
                fragmentMgr = fragmentMgrField.get(this);
                noteStateNotSavedMethod = getDeclaredMethod(fragmentMgr, "noteStateNotSaved");
                if (null != noteStateNotSavedMethod) {
                    noteStateNotSavedMethod.invoke(fragmentMgr);
                }
            }
        } catch (Exception ex) {
        }
    }
    /**
     * Looks only at fields declared directly on clz and makes the one found accessible; a null
     * class or an absent field throws NoSuchFieldException to the caller.
     */
    private Field prepareField(Class<?> clz, String fieldName) throws NoSuchFieldException {
        if (clz == null) {throw new NoSuchFieldException();}
        Field localField;
        try {
            localField = clz.getDeclaredField(fieldName);
            if (null != localField) {
                localField.setAccessible(true);
            }
        } finally {
            clz = clz.getSuperclass();
        }
        return localField;
    }
    /**
     * Walks from the object's runtime class up to, but excluding, Object and returns the first
     * declared method matching the name and parameter types, private ones included. Lookup errors
     * at each level are ignored, and null means no match; with no parameter types only a
     * no-argument overload matches.
     */
    private Method getDeclaredMethod(Object object, String methodName, Class<?>... parameterTypes) {
        Method method = null;
        for (Class<?> clazz = object.getClass(); clazz != Object.class; clazz = clazz.getSuperclass()) {
            try {
                method = clazz.getDeclaredMethod(methodName, parameterTypes);
                return method;
            } catch (Exception e) {}
        }
        return null;
    }

    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.homelayout, null);
        mViewPager = (ViewPager) view.findViewById(R.id.vp_view);
        mTabLayout = (TabLayout) view.findViewById(R.id.tabs);
        iv_add = (ImageView) view.findViewById(R.id.iv_add);//添加房间
        rl_xljt = (RelativeLayout) view.findViewById(R.id.rl_xljt);
        iv_left_top = (ImageView) view.findViewById(R.id.iv_left_top);
        img_msg = (ImageView) view.findViewById(R.id.home_red); // 消息提示
        tv_top = (TextView) view.findViewById(R.id.tv_top);//头部标题
        ivArrows = (ImageView) view.findViewById(R.id.im_top_jtx);
        rlTopTitle = (RelativeLayout) view.findViewById(R.id.rl_top);
        share = (ImageView) view.findViewById(R.id.iv_share);
        if (StringUtils.isEmpty(SharePrefUtil.getString(getActivity(), "userId", null))) {
            share.setVisibility(View.INVISIBLE);
        }
        initListener();
        return view;
    }

    @Override
    public void initData() {
        app = AppContext.getInstance();
        pagerList = new ArrayList<StewardContentFragment>();
        mTitleList = new ArrayList<String>();
        famiRoomDao = new FamiRoomDao(app);
        famihomeDao = new FamiHomDao(app);
        famiUserDao = new FamiUserDao(app);
        // The host must be HomeActivity; Menushow and setSlidingMenuEnable go through this
        // reference.
        homeActivity = (HomeActivity) getActivity();
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // Argument 1 lets the loader switch to the user's own home when the "firstLogin"
        // preference is 1.
        onSearchFanmiHomesData(1);//设置当前
        initViewPager();
    }

    /**
     * 初始化监听
     */
    private void initListener() {
        share.setOnClickListener(this);
        iv_add.setOnClickListener(this);
        rl_xljt.setOnClickListener(this);
        iv_left_top.setOnClickListener(this);
        rlTopTitle.setOnClickListener(this);

        // Called when the popup closes by itself, so the flag and arrow return to the closed
        // state.
        popWindowDismisListener = new PopWindowDismisListener() {
            @Override
            public void OnDismiss() {
                popupState = false;
                rotateArrow();
            }
        };
        // Choosing a home stores its id and jurisdiction in preferences and AppContext and resets
        // the room position to 0. It then posts an EventAddHome and reloads with argument 0, so
        // the first-login switch is not applied.
        popUpWindowResultListener = new PopUpWindowResultListener() {
            @Override
            public void result(FanmiHome fanmiHome) {
                //更新刷新
                tv_top.setText(fanmiHome.getHomeName());
                currentFanmiHome = fanmiHome;
                app.setRoomPosition(0);
                SharePrefUtil.saveString(AppContext.getInstance().getApplicationContext(), "homeId", fanmiHome.getHomeId());
                SharePrefUtil.saveString(AppContext.getInstance().getApplicationContext(), "homeLeve", fanmiHome.getHomeJurisdiction() + "");
                AppContext.getInstance().setHomeId(currentFanmiHome.getHomeId());
                AppContext.getInstance().setHomeLevel(currentFanmiHome.getHomeJurisdiction());
                EventBus.getDefault().post(new EventAddHome("FIRST_ROOM", null));//通知刷新
                // AppContext already holds the chosen id here, so the loader looks that home up
                // directly unless the id is "-1".
                onSearchFanmiHomesData(0);
            }
        };

        // Same steps as a selection, using the home passed back after the current one is deleted.
        deleteCurrentHomeListener = new DeleteCurrentHomeListener() {
            @Override
            public void onDeleteCurrentHome(FanmiHome firstHome) {
                tv_top.setText(firstHome.getHomeName());
                currentFanmiHome = firstHome;
                app.setRoomPosition(0);
                SharePrefUtil.saveString(AppContext.getInstance().getApplicationContext(), "homeId", currentFanmiHome.getHomeId());
                SharePrefUtil.saveString(AppContext.getInstance().getApplicationContext(), "homeLeve", currentFanmiHome.getHomeJurisdiction() + "");
                AppContext.getInstance().setHomeId(currentFanmiHome.getHomeId());
                AppContext.getInstance().setHomeLevel(currentFanmiHome.getHomeJurisdiction());
                EventBus.getDefault().post(new EventAddHome("FIRST_ROOM", null));//通知刷新
                onSearchFanmiHomesData(0);
            }
        };
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_add:
                // Guests go to room editing with no extras. Logged-in users with jurisdiction 3
                // only get a toast. Everyone else opens editing with the current home id as "pId".
                if (StringUtils.isEmpty(SharePrefUtil.getString(getActivity(), "userId", null))) {
                    pushActivity(RoomEditingActivity.class,null);
                    return;
                } else {
                    if (currentFanmiHome.getHomeJurisdiction() == 3) {
                        ToastUtils.show("亲...您目前是使用权限，无法进行操作");
                        return;
                    }
                    Intent intent = new Intent(getContext(), RoomEditingActivity.class);
                    intent.putExtra("pId", AppContext.getInstance().getHomeId());
                    startActivity(intent);
                }
                break;
            case R.id.iv_left_top:
                // Marks the user's flag as "0" and saves it. With an "upgrade" value other than
                // "9", the next poll then hides the message dot in getFlagData.
                if (fanmiUser != null) {
                    fanmiUser.setFlag("0");
                }
                    famiUserDao.saveFamiUser(fanmiUser);
                    homeActivity.Menushow();
                    if (popupState) {
                        popupState = false;
                        rotateArrow();
                    }
                break;
            case R.id.rl_xljt:
                // Without login only the login dialog appears. Otherwise the flag flips and the
                // popup is created when opening. rotateArrow runs after the flip, so it animates
                // toward the new state.
                if (!isLogin()) { //判断是否登录
                    showLoginDialog();
                    return;
                } else {
                    if (popupState) {
                        popupState = false;
                    } else {
                        popupState = true;
                        showPopWindow(v);
                    }
                    rotateArrow();
                }
                break;
            // Tapping the header bar only turns the arrow back when the popup is flagged open.
            case R.id.rl_top:
                if(popupState){
                    popupState = false;
                    rotateArrow();
                }
                break;
            case R.id.iv_share:
                String uri = getResourcesUri(R.drawable.famismart_wechat);
                // Shares a fixed text message through the system chooser.
                share(mContext, "您的好友将他正在使用的凡米智家APP分享给您，请快点使用\nhttp://app-download.example/load/load.html");
                break;
            default:
                break;
        }
    }

    /**
     * 调用系统Android原生的分享界面从而实现分享功能
     * @param context
     */
    private void share(Context context,String url) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(intent, "分享"));
    }

    /**
     * Resource 下资源--Uri
     * @param resId
     * @return
     */
    private String getResourcesUri(int resId) {
        Resources r = getResources();
        String uri = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                r.getResourcePackageName(resId) + "/"
                + r.getResourceTypeName(resId) + "/"
                + r.getResourceEntryName(resId);
        return uri;
    }

    /**
     * 初始化viewpager
     */
    private void initViewPager() {
        mFragmentManager = getChildFragmentManager();
        roomViewPagerAdapter = new RoomContentPagerAdapter(mFragmentManager, pagerList, mTitleList);
        mViewPager.setAdapter(roomViewPagerAdapter);
        mViewPager.setOffscreenPageLimit(1);
        mTabLayout.setScrollPosition(0, 0, true);
        mViewPager.setCurrentItem(0, false);
        mViewPager.clearOnPageChangeListeners();
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The side drawer is unlocked only when the pager rests exactly on the first page.
                if (position == 0 && positionOffsetPixels == 0) {
                    setSlidingMenuEnable(true);
                }
            }
            @Override
            public void onPageSelected(int position) {
               mViewPagerPosition = position;
                // Each page's room id comes from the "roomId" argument set in onRefreshView and
                // becomes the device-manager room.
                if (pagerList.size() != 0) {
                    final String roomId = pagerList.get(position).getArguments().getString("roomId");
                    app.setDeviceManagerRoomId(roomId);
                }
                // Pages are resumed and paused by hand so only the selected room is active; with
                // three rooms, selecting 1 resumes page 1 and pauses pages 0 and 2.
                pagerList.get(position).onResume();
                //所有未选中的房间都暂停
                for (int i = 0; i < pagerList.size(); i++) {
                    if (i != position) {
                        pagerList.get(i).onPause();
                    }
                }

                // Stored so setOnPagePosition can later restore this page from an EventAddHome.
                app.setCurrentPage(position);
                app.setRoomPosition(position);
                if (position != 0) {
                    setSlidingMenuEnable(false);
                } else {
                    setSlidingMenuEnable(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // State 0 is idle; the drawer unlocks only when idle on the first page, and any
                // drag or settle locks it.
                if (state == 0 && mViewPagerPosition == 0) {
                    setSlidingMenuEnable(true);
                } else {
                    setSlidingMenuEnable(false);
                }
            }
        });
        // Builds the tabs from the adapter's page titles.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    //登录
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onPostingEvent(EventLogin loginFlagEvent) {
            tv_top.setText("虚拟体验馆");
            app.setRoomPosition(0);
            SharePrefUtil.saveString(AppContext.getInstance().getApplicationContext(), "firstLogin", "0");
            AppContext.getInstance().setHomeId("-1");
            AppContext.getInstance().setHomeLevel(5);
            onSearchFanmiHomesData(0);//设置当前
            mTabLayout.setScrollPosition(0, 0, true);
            mViewPager.setCurrentItem(0);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onPostingEvent(EventAddHome addHomeEvent) {
        if (addHomeEvent.getAddHome() != null) {
            SharePrefUtil.saveString(AppContext.getInstance().getApplicationContext(), "homeLeve", "1");
            AppContext.getInstance().setHomeLevel(1);
            // The stored room position is restored first, then the pager is sent back to page 0.
            setOnPagePosition(app.getRoomPosition());
            mTabLayout.setScrollPosition(0, 0, true);
            mViewPager.setCurrentItem(0);
            EventBus.getDefault().cancelEventDelivery(addHomeEvent);
        }
        if (addHomeEvent.getCurrentPager() != null) {
            setOnPagePosition(app.getCurrentPage());
        }
        if (addHomeEvent.getDefaultFirstRoom() != null) {
            mTabLayout.setScrollPosition(0, 0, true);
            mViewPager.setCurrentItem(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)//后台线程
    public void onEvent(String curretnTag) {
        if ("5".equals(curretnTag)) {
            if (pagerList != null && pagerList.size() != 0) {
                for (StewardContentFragment pager : pagerList) {
                    pager.onPause();
                }
            }
        }
        if ("6".equals(curretnTag)) {
            onSearchFanmiHomesData(1);
        }
    }

    
    /**
     * Turns the arrow about its centre over 100 ms, 0 to 180 degrees when open and 180 to 360 when
     * closed. Keeping the end angle makes 360 look like the starting position. Before layout the
     * size is 0, so the pivot falls at the corner.
     */
    private void rotateArrow() {
        float pivotX = ivArrows.getWidth() / 2f;
        float pivotY = ivArrows.getHeight() / 2f;
        float fromDegrees = 0f;
        float toDegrees = 0f;
        if (popupState) {
            fromDegrees = 0f;
            toDegrees = 180;
        } else {
            fromDegrees = 180f;
            toDegrees = 360;
        }
        RotateAnimation animation = new RotateAnimation(fromDegrees, toDegrees, pivotX, pivotY);
        animation.setDuration(100);
        animation.setFillAfter(true);
        ivArrows.startAnimation(animation);
    }

    PopWindowRoomAdd popWindowRoomAdd;
    /**
     * A new popup is created on every open with the three listeners, anchored below the activity's
     * rl_top header.
     */
    public void showPopWindow(View v) {
        popWindowRoomAdd = new PopWindowRoomAdd(getActivity(), popWindowDismisListener, popUpWindowResultListener, deleteCurrentHomeListener);
        popWindowRoomAdd.showAsDropDown(getActivity().findViewById(R.id.rl_top));
    }

    /**
     * @param enable 更新侧滑状态
     */
    private void setSlidingMenuEnable(boolean enable) {
        MyDrawLayout menu = homeActivity.getMenu();
        if (enable) {
            menu.setDrawerLockMode(MyDrawLayout.LOCK_MODE_UNLOCKED);
        } else {
            if (menu.getDrawerLockMode(Gravity.START) == MyDrawLayout.LOCK_MODE_UNLOCKED) {
                menu.setDrawerLockMode(MyDrawLayout.LOCK_MODE_LOCKED_CLOSED);
            } else {
                menu.setDrawerLockMode(MyDrawLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        }
    }

    /**
     * 查询数据库获取房屋信息
     */
    private void onSearchFanmiHomesData(final int isFirstLogin) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                famihomeDao = new FamiHomDao(app);
                famiRoomDao = new FamiRoomDao(app);
                String homeId = AppContext.getInstance().getHomeId();
                if (homeId.equals("-1")) {
                    String userId = SharePrefUtil.getString(app, "userId", null);
                    if (userId != null) {
                        FanmiUser fanmiUser = famiUserDao.searchUsers(userId);
                        FanmiHome fuser = famihomeDao.searchUserId(userId);
                        String useHomeId = null;
                        if (fuser != null) {
                            useHomeId = fuser.getHomeId();
                        } else {
                            useHomeId = fanmiUser.getUseHomeId();
                        }
                        SharedPreferences mS = app.getSharedPreferences("firstLogin", app.MODE_PRIVATE);
                        int mode = mS.getInt("firstLogin",0);
                        if (isFirstLogin == 1 && mode == 1) {
                            if (useHomeId != null) {
                                SharedPreferences mShared = app.getSharedPreferences("firstLogin", app.MODE_PRIVATE);
                                SharedPreferences.Editor editor = mShared.edit();
                                editor.putInt("firstLogin", 0);
                                // commit writes synchronously, so the reset is stored before this
                                // thread goes on.
                                editor.commit();
                                homeId = useHomeId;
                            } else {
                                homeId = AppContext.getInstance().getHomeId();
                            }
                        }
                    } else {
                        homeId = AppContext.getInstance().getHomeId();
                    }
                }
                if (!StringUtils.isEmpty(homeId)) {
                    if (homeId.equals("-1")) {
                        handler.sendEmptyMessage(NOTE_MSG);
                    }
                    currentFanmiHome = famihomeDao.searchHomeId(homeId);
                    if (currentFanmiHome == null) {
                        // The fallback expects a stored home with id "-1" to exist.
                        currentFanmiHome = famihomeDao.searchHomeId("-1");
                        famiRomms = famiRoomDao.searchRooms(currentFanmiHome.getHomeId());
                        AppContext.getInstance().setHomeId("-1");
                        SharePrefUtil.saveString(AppContext.getInstance().getApplicationContext(), "homeId", currentFanmiHome.getHomeId());
                    } else {
                        famiRomms = famiRoomDao.searchRooms(currentFanmiHome.getHomeId());
                        AppContext.getInstance().setHomeId(currentFanmiHome.getHomeId());
                        SharePrefUtil.saveString(AppContext.getInstance().getApplicationContext(), "homeId", currentFanmiHome.getHomeId());
                    }
                } else {
                    List<FanmiHome> rooms = famihomeDao.getFamiRoomAll();
                    if (rooms != null && rooms.size()>0) {
                        currentFanmiHome = rooms.get(0);
                        famiRomms = famiRoomDao.searchRooms(currentFanmiHome.getHomeId());
                        AppContext.getInstance().setHomeId(currentFanmiHome.getHomeId());
                        SharePrefUtil.saveString(AppContext.getInstance().getApplicationContext(), "homeId", currentFanmiHome.getHomeId());
                    }
                }
                handler.sendEmptyMessage(HOME_ROOM_DATA_UPDATE_SUCCESS);
            }
        }).start();
    }

    /**
     * 刷新界面
     */
    private void onRefreshView() {
        if (currentFanmiHome != null) {
            clearRoom();
            String currentHomeName = currentFanmiHome.getHomeName();
            tv_top.setText(currentHomeName);
            if (famiRomms != null && famiRomms.size() > 0) {
                Collections.sort(famiRomms);
                for (FamiRoom room : famiRomms) {
                    StewardContentFragment pFragment = new StewardContentFragment();
                    Bundle args = new Bundle();
                    args.putString("roomId", room.getRoomId());
                    pFragment.setArguments(args);
                    pagerList.add(pFragment);
                    mTitleList.add(room.getRoomName());
                }
                // The first room becomes the device-manager room, matching page 0 shown after the
                // refresh.
                mAppContext.setDeviceManagerRoomId(famiRomms.get(0).getRoomId());
                roomViewPagerAdapter.setPagerListAndTitleList(pagerList, mTitleList);
                roomViewPagerAdapter.notifyDataSetChanged();
                pagerList.get(0).onResume();
                for (int i=0; i<pagerList.size(); i++){
                    if (i != 0) {
                        pagerList.get(i).onPause();
                    }
                }
            } else {
                roomViewPagerAdapter.setPagerListAndTitleList(pagerList, mTitleList);
                roomViewPagerAdapter.notifyDataSetChanged();
            }
        }
    }


    /**
     * Clears in place rather than replacing, because the adapter holds these same list instances.
     */
    private void clearRoom() {
        if (pagerList!=null) {
            pagerList.clear();
        }
        if(mTitleList!=null){
            mTitleList.clear();
        }
    }

    /**
     * 每隔2秒查询数据库，刷新界面是否存在升级消息
     */
    private void searchData() {
        searchRunnable = new Runnable() {

            @Override
            public void run() {
                if (StringUtils.isEmpty(user_id) || searchRunnable != this) {
                    return;
                }
                if (famiUserDao != null) {
                    fanmiUser = famiUserDao.searchUserInfo(user_id);
                }
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putSerializable("fanmiUser", fanmiUser);
                msg.setData(bundle);
                msg.what = GET_DATA;
                handler.sendMessage(msg);
                // Every 2 seconds the handler starts a new thread running this Runnable again; the
                // loop stops once searchRunnable no longer refers to it, as after onPause or a
                // later searchData call.
                final Runnable self = this;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new Thread(self).start();
                    }
                }, 2 * 1000);
            }
        };
        thread = new Thread(searchRunnable);
        thread.start();
    }

    /**
     * 查询数据库FLAG 有改变刷新界面UI
     */
    private void getFlagData() {
        String str = SharePrefUtil.getString(app, "upgrade", "-1");
        if (fanmiUser != null && fanmiUser.getFlag() != null) {
            if (fanmiUser.getFlag().equals("1") || (!StringUtils.isEmptyOrNull(str) && str.equals("9"))) {

                img_msg.setVisibility(View.VISIBLE);
            } else if (fanmiUser.getFlag().equals("0") || !str.equals("9")) {
                img_msg.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Position 0 is ignored. Otherwise the tab indicator is placed at position - 1 with offset 1,
     * which lands fully on the target tab, and the pager jumps there without animation; position 2
     * gives setScrollPosition(1, 1).
     */
    private void setOnPagePosition(int position) {
        if (mTabLayout != null) {
            if (position != 0) {
                mTabLayout.setScrollPosition(position - 1, 1, true);
                mViewPager.setCurrentItem(position, false);
            }
        }
    }

}
