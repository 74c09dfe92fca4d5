package com.velvetro.smartfanmi.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.DrawableRes;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvetro.smartfanmi.EventBusBean.EventAddHome;
import com.velvetro.smartfanmi.EventBusBean.EventLogin;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseBackHandledFragment;
import com.velvetro.smartfanmi.base.BasePager;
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
import com.velvetro.smartfanmi.ui.activitys.RegisterActivity;
import com.velvetro.smartfanmi.ui.activitys.RoomEditingActivity;
import com.velvetro.smartfanmi.ui.pager.HomePager;
import com.velvetro.smartfanmi.utils.LogUtil;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.ShareUtils;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.widget.MyDrawLayout;
import com.velvetro.smartfanmi.widget.PopWindowRoomAdd;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 蜂米管家页面：顶部可切换当前的家，通过TabLayout + ViewPager展示当前家的房间列表
 */
public class FanmiStewardFragment extends BaseBackHandledFragment implements View.OnClickListener {

    private static String TAG = FanmiStewardFragment.class.getSimpleName();

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private List<String> mTitleList = new ArrayList<>();
    private RoomViewPagerAdapter roomViewPagerAdapter;

    private List<BasePager> pagerList;
    private int y = 0;
    private RelativeLayout rl_xljt; //下拉箭头布局
    private ImageView iv_left_top;  //左上角标
    private ImageView iv_add;
    private AppContext app;
    private TextView tv_top;
    private ImageView ivArrows;
    private RelativeLayout rlTopTitle;

    private HomeActivity homeActivity;
    private ImageView share;
    private int onefalog = 0;
    PopWindowRoomAdd popWindowRoomAdd;
    private PopWindowDismisListener popWindowDismisListener;
    private PopUpWindowResultListener popUpWindowResultListener;
    private DeleteCurrentHomeListener deleteCurrentHomeListener;
    private List<FamiRoom> famiRomms;
    private ImageView img_msg;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册事件
        EventBus.getDefault().register(this);
        user_id = SharePrefUtil.getString(getActivity(), "userId", null);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Both resets must run together: rotateArrow reads popupState to choose its direction, so
        // clearing the flag first turns the arrow back to its closed position. searchData then
        // starts the user-info polling again.
        if (popupState) {//如果在展开状态
            popupState = false;
            rotateArrow();
        }
        searchData();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (pollRunnable != null) {
            handler.removeCallbacks(pollRunnable);
            pollRunnable = null;
        }
        // Every room page is paused so none keeps working while the fragment is hidden.
        if (pagerList != null && pagerList.size() > 0) {
            for (BasePager basePager : pagerList
                    ) {
                basePager.onPause();
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //反注册订阅
        EventBus.getDefault().unregister(this);
        if (pollRunnable != null) {
            handler.removeCallbacks(pollRunnable);
            pollRunnable = null;
        }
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

    //处理返回键事件
    @Override
    public boolean onBackPressed() {

        // The back key is consumed only while the dropdown is open. Returning false lets the host
        // handle it.
        if (popupState) {
            if (popWindowRoomAdd != null) {
                popWindowRoomAdd.dismiss();
                popupState = false;
                rotateArrow();
                return true;
            }
        }
        return false;
    }

    /**
     * 初始化View
     */
    @Override
    public View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.homelayout, null);
        mViewPager = (ViewPager) view.findViewById(R.id.vp_view);
        mTabLayout = (TabLayout) view.findViewById(R.id.tabs);
        iv_add = (ImageView) view.findViewById(R.id.iv_add); //添加房间按钮
        rl_xljt = (RelativeLayout) view.findViewById(R.id.rl_xljt);
        iv_left_top = (ImageView) view.findViewById(R.id.iv_left_top); //左上角菜单项
        img_msg = (ImageView) view.findViewById(R.id.home_red);
        tv_top = (TextView) view.findViewById(R.id.tv_top);
        ivArrows = (ImageView) view.findViewById(R.id.im_top_jtx);
        rlTopTitle = (RelativeLayout) view.findViewById(R.id.rl_top);
        share = (ImageView) view.findViewById(R.id.iv_share);
        initListener();
        return view;
    }

    /**
     * 初始化 TitleBar条- ViewPager条
     */
    @Override
    public void initData() {
        // The DAOs must exist before onSearchFanmiHomesData starts its thread. The pager is set up
        // at once with empty lists, and the background result fills it later.
        app = AppContext.getInstance();
        pagerList = new ArrayList<>();
        mTitleList = new ArrayList<>();
        famiRoomDao = new FamiRoomDao(app);
        famihomeDao = new FamiHomDao(app);
        famiUserDao = new FamiUserDao(app);
        homeActivity = (HomeActivity) getActivity();
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        LogUtil.i(TAG, "重新调用---------------");
        //初始化布局（房间列表）
        onSearchFanmiHomesData(1);
        android.util.Log.i(TAG,"1_onSearchFanmiHomesData");
        initViewPager();
    }

    private void initListener() {
        share.setOnClickListener(this);
        iv_add.setOnClickListener(this);
        rl_xljt.setOnClickListener(this);
        iv_left_top.setOnClickListener(this);
        rlTopTitle.setOnClickListener(this);
        popWindowDismisListener = new PopWindowDismisListener() {

            @Override
            public void OnDismiss() {
                popupState = false;

                rotateArrow();
            }
        };
        //弹出窗口中切换家的结果监听
        popUpWindowResultListener = new PopUpWindowResultListener() {
            @Override
            public void result(FanmiHome fanmiHome) {
                // Switching home stores its id and level both in preferences (the level as a
                // string) and in AppContext, resets to the first room, and posts an EventAddHome
                // before the rooms are reloaded with flag 0.
                tv_top.setText(fanmiHome.getHomeName()); //设置当前的蜂米家名称 内含切换家名称
                currentFanmiHome = fanmiHome; //切换家之后将当前的蜂米家数据提取出来
                app.setRoomPosition(0); //切换房间时 设置默认第一个房间
                //设定关于这个家的uid，以及权限等级
                SharePrefUtil.saveString(AppContext.getInstance().getApplicationContext(), "homeId", fanmiHome.getHomeId());
                SharePrefUtil.saveString(AppContext.getInstance().getApplicationContext(), "homeLeve", fanmiHome.getHomeJurisdiction() + "");
                AppContext.getInstance().setHomeId(currentFanmiHome.getHomeId());
                AppContext.getInstance().setHomeLevel(currentFanmiHome.getHomeJurisdiction());
                LogUtil.i(TAG, "currentFanmiHome------>" + currentFanmiHome.getHomeId());
                EventBus.getDefault().post(new EventAddHome("FIRST_ROOM", null));
                onSearchFanmiHomesData(0); //切换家，最终根据homeID 再次更新列表
                android.util.Log.i(TAG,"2_onSearchFanmiHomesData");

            }
        };
        //删除当前家后切换到新的家
        deleteCurrentHomeListener = new DeleteCurrentHomeListener() {
            @Override
            public void onDeleteCurrentHome(FanmiHome deleteCurrentFanmiHome) {
                // The same steps as a normal home switch, applied to the home chosen after the
                // current one was deleted.
                tv_top.setText(deleteCurrentFanmiHome.getHomeName()); //设置当前的蜂米家名称 内含切换家名称
                currentFanmiHome = deleteCurrentFanmiHome; //切换家之后将当前的蜂米家数据提取出来
                app.setRoomPosition(0); //切换房间时 设置默认第一个房间
                //设定关于这个家的uid，以及权限等级
                SharePrefUtil.saveString(AppContext.getInstance().getApplicationContext(), "homeId", deleteCurrentFanmiHome.getHomeId());
                SharePrefUtil.saveString(AppContext.getInstance().getApplicationContext(), "homeLeve", deleteCurrentFanmiHome.getHomeJurisdiction() + "");
                AppContext.getInstance().setHomeId(currentFanmiHome.getHomeId());
                AppContext.getInstance().setHomeLevel(currentFanmiHome.getHomeJurisdiction());
                LogUtil.i(TAG, "deleteCurrentFanmiHome------>" + currentFanmiHome.getHomeName());
                EventBus.getDefault().post(new EventAddHome("FIRST_ROOM", null));
                onSearchFanmiHomesData(0); //切换家，最终根据homeID 再次更新列表
                android.util.Log.i(TAG,"3_onSearchFanmiHomesData");
            }
        };
    }

    public UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            com.umeng.socialize.utils.Log.d("plat", "platform" + platform);
            // The favourite target gets a "saved" message. All other platforms get "shared".
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(getActivity(), platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(getActivity(), platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
            if (t != null) {
                com.umeng.socialize.utils.Log.d("throw", "throw:" + t.getMessage());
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
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_share:
                getResourcesUri(R.drawable.famismart_wechat);
                ShareUtils.share(mContext, "您的好友将他正在使用的凡米智家APP分享给您，请快点使用\nhttp://download.example/load/load.html");
                break;
            case R.id.iv_add://添加房间
                //未登录时直接进入房间编辑
                String user_id = SharePrefUtil.getString(homeActivity, "userId", null);
                if (StringUtils.isEmpty(user_id)) {
                    pushActivity(RoomEditingActivity.class, null);
                } else {
                    //编辑房间的上级为当前房间的homeId
                    if (currentFanmiHome.getHomeJurisdiction() == 3) {
                        ToastUtils.show("亲...您目前是使用权限，无法进行操作");
                        return;
                    }

                    LogUtil.i(TAG, "add-----currentFanmiHome---userId--->" + currentFanmiHome.getHomeId());
                    Intent intent = new Intent(getContext(), RoomEditingActivity.class);
                    // The new room's parent is the home id held in AppContext.
                    intent.putExtra("pId", AppContext.getInstance().getHomeId());
                    startActivity(intent);
                }
                break;

            case R.id.iv_left_top://左上角菜单
                // Saving the flag as "0" makes the next poll in getFlagData hide the red dot.
                if (fanmiUser != null) {
                    fanmiUser.setFlag("0");
                }
                boolean saveSuccess = famiUserDao.saveFamiUser(fanmiUser);
                LogUtil.i(RegisterActivity.class.getName(), "Result--------->" + saveSuccess);
                homeActivity.Menushow();
                if (popupState) {//如果在展开状态
                    popupState = false;
                    rotateArrow();
                }
                break;

            case R.id.rl_top://顶部房间切换
                if (popupState) {
                    popupState = false;
                    rotateArrow();
                }
                break;
            case R.id.rl_xljt://下拉箭头
                // The home dropdown needs a login. The popup is created only when opening; closing
                // here only flips the state.
                if (!isLogin()) {
                    showLoginDialog();
                    return;
                }
                if (popupState) {
                    popupState = false;
                } else {
                    popupState = true;
                    showPopWindow(v);
                }
                // This must come after popupState changes, because rotateArrow reads it to pick
                // 0→180 or 180→360.
                rotateArrow();
                break;
        }
    }

    private String getResourcesUri(@DrawableRes int id) {
        Resources resources = this.getResources();
        String uriPath = ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                resources.getResourcePackageName(id) + "/" +
                resources.getResourceTypeName(id) + "/" +
                resources.getResourceEntryName(id);
        return uriPath;
    }

    private FamiHomDao famihomeDao;
    private FamiRoomDao famiRoomDao;

    /**
     * 初始化ViewPager
     */
    private void initViewPager() {
        roomViewPagerAdapter = new RoomViewPagerAdapter(pagerList, mTitleList);
        mViewPager.setAdapter(roomViewPagerAdapter);
        mTabLayout.setupWithViewPager(mViewPager);
        //预加载10个页面
        mViewPager.setOffscreenPageLimit(10);
        mTabLayout.setScrollPosition(0, 0, true);
        //定位到当前房间，并确保其数据已加载
        mViewPager.setCurrentItem(app.getRoomPosition(), false);
        if (pagerList != null && pagerList.size() > 0) {
            if (!pagerList.get(app.getRoomPosition()).isLoadData) {
                pagerList.get(app.getRoomPosition()).onResume();
            }
        }
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float
                    positionOffset, int positionOffsetPixels) {
                // The side drawer may open only while the first room is shown and fully settled.
                // On any other page a swipe belongs to the pager.
                if (position == 0 && positionOffsetPixels == 0) {
                    setSlidingMenuEnable(true);

                }
            }

            @Override
            public void onPageSelected(int position) {
                mViewPagerPosition = position;
                // Exactly one page is resumed and all others paused. The index is also saved as
                // both current page and room position so later events can return to it.
                pagerList.get(position).onResume();
                for (int i = 0; i < pagerList.size(); i++) {
                    if (i != position)
                        pagerList.get(i).onPause();
                }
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
                // State 0 is the idle scroll state. The drawer unlocks only when idle on the first
                // page.
                if (state == 0 && mViewPagerPosition == 0) {
                    setSlidingMenuEnable(true);
                } else {
                    setSlidingMenuEnable(false);
                }
            }
        });
    }

    //刷新界面
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onPostingEvent(EventLogin eventLogin) {
        //更新当前家的登录状态
        android.util.Log.i("shawn", "更新当前家的状态");
        //最新虚拟家id为-1 tv初始化显示虚拟体验馆
        tv_top.setText("虚拟体验馆");
        app.setRoomPosition(0);
        SharePrefUtil.saveString(AppContext.getInstance().getApplicationContext(), "firstLogin", "0");
        // After login the current home becomes the virtual one ("-1") with level 5, before the
        // room list is reloaded.
        AppContext.getInstance().setHomeId("-1");
        AppContext.getInstance().setHomeLevel(5);
        //刷新房间列表
        onSearchFanmiHomesData(0);
        android.util.Log.i(TAG,"4_onSearchFanmiHomesData");
        android.util.Log.e(TAG, "eventLogin");
        mTabLayout.setScrollPosition(0, 0, true);
        mViewPager.setCurrentItem(0);
    }

    //设置当前房间内的位置
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onPostingEvent(EventAddHome eventAddHome) {
        android.util.Log.i("shawn", "房间相关操作" + eventAddHome.toString());
        // cancelEventDelivery is only allowed from a POSTING-mode subscriber. It stops
        // lower-priority subscribers from receiving this EventAddHome.
        if (eventAddHome.getAddHome() != null) {
            SharePrefUtil.saveString(AppContext.getInstance().getApplicationContext(), "homeLeve", "1");
            AppContext.getInstance().setHomeLevel(1);
            //添加完了最新的房间，最新编辑的房间，要显示当前的页面的位置
            setOnPagePosition(app.getRoomPosition());
            android.util.Log.e(TAG, "AddHome");
            //回到第一个房间
            mTabLayout.setScrollPosition(0, 0, true);
            mViewPager.setCurrentItem(0);
            //取消事件的分发
            EventBus.getDefault().cancelEventDelivery(eventAddHome);
        }
        if (eventAddHome.getCurrentPager() != null) {

            LogUtil.i(TAG, "当前页是------：" + app.getCurrentPage());
            setOnPagePosition(app.getCurrentPage());
            android.util.Log.e(TAG, "CurrentPager");
        }
        if (eventAddHome.getDefaultFirstRoom() != null) {
            mTabLayout.setScrollPosition(0, 0, true);
            mViewPager.setCurrentItem(0);
        }
    }

    /**
     * 处理推送的家更新消息：切换到虚拟体验馆并刷新房间列表；
     * 收到"1"时回到第一个房间
     *
     * @param event 消息内容
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        //推送消息
        if (!StringUtils.isEmptyOrNull(event) && event.equals("jpushhomeupdate")) {
            //信息更新
            FanmiHome fanmiHome = famihomeDao.searchHomeId("-1");
            tv_top.setText(fanmiHome.getHomeName());
            //切换家之后将当前的蜂米家数据提取出来
            currentFanmiHome = fanmiHome;
            //切换房间时 设置默认第一个房间
            app.setRoomPosition(0);
            //设定关于这个家的uid，以及权限等级
            SharePrefUtil.saveString(AppContext.getInstance().getApplicationContext(), "homeId", currentFanmiHome.getHomeId());
            SharePrefUtil.saveString(AppContext.getInstance().getApplicationContext(), "homeLeve", currentFanmiHome.getHomeJurisdiction() + "");
            AppContext.getInstance().setHomeId(currentFanmiHome.getHomeId());
            AppContext.getInstance().setHomeLevel(currentFanmiHome.getHomeJurisdiction());
            //切换家，最终根据homeID 再次更新列表
            onSearchFanmiHomesData(0);
            android.util.Log.i(TAG,"5_onSearchFanmiHomesData");
            android.util.Log.e(TAG, "currentFanmiHome---userId--->" + currentFanmiHome.getHomeId());
            EventBus.getDefault().post("1");
        }
        // "1" on its own also jumps to the first room, without reloading.
        if (event.equals("1")) {
            mTabLayout.setScrollPosition(0, 0, true);
            mViewPager.setCurrentItem(0);
        }
    }

    /*下拉刷新箭头转动*/
    //旋转动画的角度
    private void rotateArrow() {
        //Animation动画基类 定义动画的变换方式 透明度，移动的距离，旋转
        //RotateAnimation（float fromDegrees, float toDegrees, int pivotXType, float pivotXValue, int pivotYType, float pivotYValue）
        //第三，第四个参数表示指定的x轴的类型，和x轴的值。第五，第六个参数表示指定的y轴类型和y轴的值。
        boolean isPivotXType = false;
        boolean isPivotYType = false;
        float pivotXValue = 0.5f; //箭头中间位置
        float pivotYValue = 0.5f; //箭头中间位置
        float fromDegrees = 0f;
        float toDegrees = 180f;
        if (!popupState) {
            //设置动画变换方式
            fromDegrees = 180f;
            toDegrees = 360f;
        } else {
            fromDegrees = 0f;
            toDegrees = 180f;
        }

        // Both pivot types are ABSOLUTE because the flags are false. The pivot is therefore the
        // arrow's centre in pixels, and these values replace the 0.5f set above.
        pivotXValue = ivArrows.getWidth() / 2f;
        pivotYValue = ivArrows.getHeight() / 2f;
        RotateAnimation animation = new RotateAnimation(fromDegrees,
                toDegrees,
                isPivotXType ? Animation.RELATIVE_TO_SELF : Animation.ABSOLUTE, pivotXValue,
                isPivotYType ? Animation.RELATIVE_TO_SELF : Animation.ABSOLUTE, pivotYValue);
        //设置动画变换时间
        animation.setDuration(100);
        //动画结束后保留结束状态
        animation.setFillAfter(true);
        //设置组件的动画，开始变换
        ivArrows.startAnimation(animation);

    }

    /*下拉弹出窗口是否展开*/
    private boolean popupState = false;

    /**
     * 显示popupWindow
     * 弹框出现的位置
     */
    public void showPopWindow(View parent) {
        // A new popup is built on each open and anchored under the title bar found through the
        // activity, so getActivity must be non-null.
        popWindowRoomAdd = new PopWindowRoomAdd(getActivity(), popWindowDismisListener, popUpWindowResultListener, deleteCurrentHomeListener);
        popWindowRoomAdd.showAsDropDown(getActivity().findViewById(R.id.rl_top));
    }

    /**
     * 蜂米家管家碎片包含房间页面，需要判断是否显示侧拉界面的布局
     *
     * @param enable
     */
    private void setSlidingMenuEnable(boolean enable) {
        MyDrawLayout menu = homeActivity.getMenu();
        if (enable) {
            menu.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else if (menu.getDrawerLockMode(Gravity.START) == DrawerLayout.LOCK_MODE_UNLOCKED) {
            menu.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        } else {
            menu.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    private FanmiHome currentFanmiHome;

    /**
     * 获取当前登陆的用户家
     *
     * @param flag 1 表示首次加载，需按登录账号选择展示的家
     */
    private void onSearchFanmiHomesData(final int flag) {
        // This runs on a new thread and writes currentFanmiHome and famiRomms. onRefreshView reads
        // those fields on the handler's thread after HOME_ROOM_DATA_UPDATE_SUCCESS, so they must
        // be set before that message is sent.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String homeId = AppContext.getInstance().getHomeId();
                // "-1" is the id of the virtual showroom home. Only while that home is current
                // does the saved account home get a chance to replace it. getHomeId must not be
                // null here, because equals is called on it.
                if (homeId.equals("-1")) {
                    String userId = SharePrefUtil.getString(app, "userId", null);
                    if (userId != null) {
                        FanmiUser fanmiUser = famiUserDao.searchUsers(userId);
                        String useHomeId = fanmiUser.getUseHomeId();
                        SharedPreferences sharedperence = app.getSharedPreferences("firstLogin", Context.MODE_PRIVATE);
                        int isFirst = sharedperence.getInt("firstLogin", 0);
                        android.util.Log.e(TAG, "firstLogin: " + isFirst);
                        // The switch to the account's home happens only on the first load (flag 1)
                        // and only while the int "firstLogin" in the "firstLogin" preferences file
                        // equals 1. commit writes the reset synchronously, so a second load on
                        // this thread sees 0.
                        if (flag == 1 && isFirst == 1) { //首次进入，根据登录账号，设置展示那个家
                            if (useHomeId != null) {
                                homeId = useHomeId;
                                SharedPreferences.Editor edit = sharedperence.edit();
                                edit.putInt("firstLogin", 0);
                                //提交当前数据
                                edit.commit();
                            } else {
                                //账号没有记录使用的家，沿用当前的homeId
                                homeId = AppContext.getInstance().getHomeId();
                            }
                        }
                    } else {
                        homeId = AppContext.getInstance().getHomeId();
                    }

                }
                LogUtil.e(TAG, "当前homeId: " + homeId);
                if (!StringUtils.isEmpty(homeId)) {
                    if (homeId.equals("-1")) {
                        handler.sendEmptyMessage(NOTE_MSG);
                    }
                    currentFanmiHome = famihomeDao.searchHomeId(homeId);
                    // If the stored homeId has no row, this falls back to the virtual home and
                    // resets AppContext and preferences to its id. The fallback assumes the "-1"
                    // row exists.
                    if (currentFanmiHome == null) {
                        //找不到对应的家时回退到虚拟体验馆
                        currentFanmiHome = famihomeDao.searchHomeId("-1");
                        famiRomms = famiRoomDao.searchRooms(currentFanmiHome.getHomeId());
                        AppContext.getInstance().setHomeId("-1");
                        //保存当前家的homeId
                        SharePrefUtil.saveString(AppContext.getInstance().getApplicationContext(), "homeId", currentFanmiHome.getHomeId());
                    } else {
                        famiRomms = famiRoomDao.searchRooms(currentFanmiHome.getHomeId());
                        AppContext.getInstance().setHomeId(currentFanmiHome.getHomeId());
                        //保存当前家的homeId
                        SharePrefUtil.saveString(AppContext.getInstance().getApplicationContext(), "homeId", currentFanmiHome.getHomeId());
                    }
                } else {
                    // An empty homeId means no home is chosen yet, so the first stored home is
                    // used. If no homes exist, currentFanmiHome keeps its old value.
                    List<FanmiHome> fanmiHomes = famihomeDao.getFamiRoomAll();
                    if (fanmiHomes != null && fanmiHomes.size() > 0) {
                        currentFanmiHome = fanmiHomes.get(0);
                        famiRomms = famiRoomDao.searchRooms(currentFanmiHome.getHomeId());
                        AppContext.getInstance().setHomeId(currentFanmiHome.getHomeId());
                        //保存当前家的homeId
                        SharePrefUtil.saveString(AppContext.getInstance().getApplicationContext(), "homeId", currentFanmiHome.getHomeId());
                    }
                }
                // This is sent on every path, even when nothing was found. onRefreshView skips the
                // rebuild when currentFanmiHome is null.
                handler.sendEmptyMessage(HOME_ROOM_DATA_UPDATE_SUCCESS);
            }
        }).start();

    }

    /**
     * 刷新房间页面
     */
    private void onRefreshView() {
        // Pages and titles are rebuilt together from the room list so that index i of each matches
        // room i. With no rooms the pager stays cleared.
        if (currentFanmiHome != null) {
            //清理原有子页面数据
            clearRoom();
            //更新时刷新蜂米家名称，内含切换家名称
            String homeName = currentFanmiHome.getHomeName();
            tv_top.setText(homeName);
            //初始化房间页面
            if (famiRomms != null && famiRomms.size() > 0) {
                for (FamiRoom famiRomm : famiRomms) {
                    HomePager p = new HomePager(mContext, famiRomm.getRoomId());
                    pagerList.add(p);
                    mTitleList.add(famiRomm.getRoomName());
                }
                roomViewPagerAdapter.setPagerListAndTitleList(pagerList, mTitleList);
                roomViewPagerAdapter.notifyDataSetChanged();
                // The first page is resumed, not the saved room position. This matches the jumps
                // to item 0 made after a home switch.
                pagerList.get(0).onResume();
            } else {
                roomViewPagerAdapter.setPagerListAndTitleList(pagerList, mTitleList);
                roomViewPagerAdapter.notifyDataSetChanged();
            }
        }
    }

    private void clearRoom() {
        if (pagerList != null) {
            pagerList.clear();

        }
        if (mTitleList != null) {
            mTitleList.clear();

        }
        if (mViewPager != null) {
            // Old page views are removed before the adapter gets the new lists, so views of the
            // previous home do not linger.
            mViewPager.removeAllViews();
        }
    }


    private String user_id;
    private Thread thread;
    private volatile Runnable pollRunnable;

    /**
     * initData replaces this with a DAO built on the application context.
     */
    private FamiUserDao famiUserDao = new FamiUserDao(getActivity());
    private FanmiUser fanmiUser;
    private Dialog loadingDialog;

    private static final int HOME_ROOM_DATA_UPDATE_SUCCESS = 0X0;
    private static final int NOTE_MSG = 6;
    private static final int GENGXING_DATA = 6;
    private static final int DATA_UPDATE_FAILED = 0;
    private static final int DATA_UPDATE_SUCCESS = 1;
    private static final int DATA_AGAINUPDATE_SUCCESS = 3;
    private static final int NOT_DATA_AGAINUPDATE_SUCCESS = 4;


    private static final int GET_DATA = 5;


    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                //首页刷新
                case HOME_ROOM_DATA_UPDATE_SUCCESS:
                    onRefreshView();
                    break;
                case GET_DATA:

                    Bundle data = msg.getData();
                    // The user arrives in the message Bundle, so it must be Serializable.
                    fanmiUser = (FanmiUser) data.getSerializable("fanmiUser");
                    getFlagData();
                    break;
                case NOTE_MSG:
                    Toast.makeText(getContext(), R.string.home_note_msg, Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }

        }
    };

    private int mViewPagerPosition = 0;

    private void searchData() {
        if (pollRunnable != null) {
            handler.removeCallbacks(pollRunnable);
        }
        pollRunnable = new Runnable() {

            @SuppressWarnings("unchecked")
            @Override
            public void run() {
                if (pollRunnable != this) {
                    return;
                }
                // user_id is read once in onCreate. A login after that point is not seen by this
                // loop.
                if (StringUtils.isEmpty(user_id)) {
                    return;
                }
                if (famiUserDao != null) {
                    fanmiUser = famiUserDao.searchUserInfo(user_id);
                }

                Message message = new Message();
                Bundle data = new Bundle();
                data.putSerializable("fanmiUser", fanmiUser);
                message.setData(data);
                message.what = GET_DATA;
                handler.sendMessage(message);
                // This reposts the same Runnable on the handler every 2000 ms. After the first
                // pass on the new thread, each later pass runs on the handler's thread. With no
                // user id the run returns before rescheduling, so polling stops. It also stops once
                // pollRunnable no longer refers to this Runnable.
                handler.postDelayed(this, 2000);
            }
        };
        thread = new Thread(pollRunnable);
        thread.start();
    }

    /**
     * 用户flag为"1"或upgrade为"9"时显示小红点，否则隐藏
     */
    private void getFlagData() {
        // If the "upgrade" preference is absent it reads as "-1". The dot shows when the flag is
        // "1" or upgrade is "9". Nothing changes when the user or the flag is null.
        String updateStatus = SharePrefUtil.getString(app, "upgrade", "-1");
        if (fanmiUser != null && fanmiUser.getFlag() != null) {
            if (fanmiUser.getFlag().equals("1") || (!StringUtils.isEmptyOrNull(updateStatus) && updateStatus.equals("9"))) {
                //显示蜂米家图标的小红点
                img_msg.setVisibility(View.VISIBLE);
            } else if (fanmiUser.getFlag().equals("0") || (!StringUtils.isEmptyOrNull(updateStatus) && updateStatus.equals("9"))) {
                img_msg.setVisibility(View.INVISIBLE);
            } else {
                img_msg.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * The tab strip is placed at tab position-1 plus a full offset, which is tab position. For
     * example, 3 becomes setScrollPosition(2, 1f). Position 0 is skipped because the pager is
     * already expected there.
     */
    private void setOnPagePosition(int position) {
        if (mTabLayout != null) {
            LogUtil.i(TAG, "滑到当前的Position：" + position);
            if (position != 0) {
                mTabLayout.setScrollPosition(position - 1, 1f, true);
                mViewPager.setCurrentItem(position, false);
            }
        }
    }
}
