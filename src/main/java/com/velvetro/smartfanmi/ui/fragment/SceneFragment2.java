/*
 * Shows one swipeable page per room of the current home, with a scrollable tab strip of room names
 * and the home name as the title. initView loads the rooms and builds a SceneManagerPager for
 * each, and initData and onResume then either attach a RoomViewPagerAdapter with a page listener
 * (first time) or only swap in a new adapter, restoring the room index kept in AppContext.
 * onResume also reads the home name on a worker thread and hands it to the main handler, then
 * rebuilds the room, title and pager lists in place. Selecting a page stores its index in
 * AppContext and locks the activity's drawer on every page except the first.
 */
package com.velvetro.smartfanmi.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvetro.smartfanmi.EventBusBean.EventAddHome;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseFragment;
import com.velvetro.smartfanmi.base.BasePager;
import com.velvetro.smartfanmi.bean.FamiRoom;
import com.velvetro.smartfanmi.bean.FanmiHome;
import com.velvetro.smartfanmi.db.FamiHomDao;
import com.velvetro.smartfanmi.db.FamiRoomDao;
import com.velvetro.smartfanmi.listener.TitleName;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.ui.activitys.HomeActivity;
import com.velvetro.smartfanmi.ui.adapter.MyPagerAdapter;
import com.velvetro.smartfanmi.ui.pager.DeviceConfigPager;
import com.velvetro.smartfanmi.ui.pager.SceneManagerPager;
import com.velvetro.smartfanmi.utils.LogUtil;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.widget.MyDrawLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 类的介绍：配置页面
 */
public class SceneFragment2 extends BaseFragment {
    private ViewPager mViewPager;
    private TextView title;
    private TabLayout mTabLayout;
    private LayoutInflater mLayoutInflater;
    /**
     * Room names in DAO order; a name already present is skipped, so two rooms sharing a name give
     * two pagers but only one title.
     */
    private ArrayList<String> mTitleList = new ArrayList<>();//页卡标题集合
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ConfigurationFragment fragment;
    private MyPagerAdapter mAdapter = null;//viewpager适配器
    private FamiRoomDao famiRoomDao;
    private List<FamiRoom> famiRooms;
    private FamiHomDao famiHomDao;
    private final String TAG = SceneFragment2.class.getSimpleName();
    private AppContext app;
    private RoomViewPagerAdapter pagerAdapter;
    private String titleName;
    private ConfigurationFragment otf;
    private int flags;
    private HomeActivity homeActivity;
    private ImageView back_img;
    private String userId = null;
    /**
     * One SceneManagerPager per room, in the same order as famiRooms; the adapter is built over
     * this list, so updateTitleBar changes it in place and then notifies the adapter.
     */
    private List<BasePager> pagerList;
    private int mCurrentPosition;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private String homeId;
    private static final int HOME_UPDEATE = 1;
    private static final int REFRESH_INTERFACE = 2;

    private static final int NOTE_MSG = 3;
    private FanmiHome fanmiHome;
    /**
     * Built without a Looper argument, so it runs on the thread that creates the fragment;
     * updateTitleName's worker thread posts here instead of touching the title view itself.
     */
    private Handler handler = new Handler() {
        @Override

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case REFRESH_INTERFACE:
                    pagerAdapter.notifyDataSetChanged();
                    break;
                case HOME_UPDEATE:
                    if (msg != null && msg.getData() != null) {
                        // The "home" key matches the bundle filled in updateTitleName.
                        FanmiHome home = (FanmiHome) msg.getData().getSerializable("home");
                        title.setText(home.getHomeName());
                    }
                    break;
                case NOTE_MSG:
                    Toast.makeText(getContext(), R.string.home_note_msg, Toast.LENGTH_LONG).show();

                    break;
            }
        }
    };

    @Override
    public View initView(LayoutInflater inflater) {
        app = AppContext.getInstance();
        View view = inflater.inflate(R.layout.orderlayout, null);
        mViewPager = (ViewPager) view.findViewById(R.id.vp_view_order);
        title = (TextView) view.findViewById(R.id.tv_scene_name);
        mTabLayout = (TabLayout) view.findViewById(R.id.tab_order);
        mLayoutInflater = LayoutInflater.from(getContext());
        famiRoomDao = new FamiRoomDao(homeActivity);
        famiHomDao = new FamiHomDao(homeActivity);
        homeId = app.getHomeId();
        // The guard keeps a recreated view from registering this instance a second time, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Must run before initData, because the adapter is built over the pagerList and mTitleList
        // filled here.
        init();//先加载的viewpager
        String homeName = famiHomDao.searchHomeId(homeId).getHomeName();
        title.setText(homeName);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A home id of "-1" posts NOTE_MSG, so the handler shows a long toast.
        if (homeId.equals("-1")) {
            handler.sendEmptyMessage(NOTE_MSG);
        }
    }

    private void init() {

        userId = SharePrefUtil.getString(getActivity(), "userId", null);
        famiRooms = famiRoomDao.searchRooms(homeId);
        pagerList = new ArrayList<>();
        if (famiRooms != null && famiRooms.size() > 0) {
            for (FamiRoom room : famiRooms) {
                fragment = new ConfigurationFragment();
                fragment.setRoomId(room.getRoomId());
                mFragments.add(fragment);
                SceneManagerPager pager = new SceneManagerPager(getActivity(), room.getRoomId());
                pagerList.add(pager);
                if (!mTitleList.contains(room.getRoomName())) {
                    mTitleList.add(room.getRoomName());
                }
            }
            // Only the first room gets a tab here; setupWithViewPager in initViewPager later fills
            // the tabs from the adapter.
            if(!getTabTexts().contains(mTitleList.get(0))){
                mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(0)));
            }


        }

        flags = 1;


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);//解除
    }

    @Override
    public void initData() {

        // setSlidingMenuEnable reads this field, so it must be set before any page event arrives.
        homeActivity = (HomeActivity) getActivity();
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // The first call creates the adapter and adds the page listener; later calls only replace
        // the adapter, so the listener is not added twice.
        if (pagerAdapter != null) {
            resetViewPager();
        } else {
            initViewPager();
        }

    }

    private void initViewPager() {
        pagerAdapter = new RoomViewPagerAdapter(pagerList, mTitleList);
        mViewPager.setAdapter(pagerAdapter);//给ViewPager设置适配器
        mTabLayout.setupWithViewPager(mViewPager);//将TabLayout和ViewPager关联起来。
        //当前position
        int roomPosition = app.getRoomPosition();
        // Moves the tab indicator, while setCurrentItem selects the page; ViewPager clamps an
        // index past the last page to the last page.
        mTabLayout.setScrollPosition(roomPosition, 0, true);
        LogUtil.i(TAG, "拿到改变的房间position" + roomPosition);
        mViewPager.setCurrentItem(roomPosition);
        LogUtil.e(TAG, "-----拿到的是哪个位置---------------------------" + app.getRoomPosition());


        /**
         * 只有一个房间时不会触发页面切换，直接刷新
         */
        if (pagerList != null && pagerList.size() == 1) {
            // With a single page no page change ever fires, so the only pager is resumed directly.
            SceneManagerPager manager = (SceneManagerPager) pagerList.get(0);
            manager.onResume();
            LogUtil.e(TAG, "只有一个房间：");

        }

        /**
         * 拿取到当前的页数
         */
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Position 0 with a zero pixel offset means the first page is fully settled, so
                // the drawer is unlocked.
                if (position == 0 && positionOffsetPixels == 0) {
                    setSlidingMenuEnable(true);
                }
            }

            @Override
            public void onPageSelected(int position) {
                pagerList.get(position).onResume();
                app.setRoomPosition(position);
                app.setCurrentPage(position);
                // Indexes famiRooms with the pager position, which relies on both lists being
                // filled in the same loop and in the same order.
                app.setCurrentConfigRoom(famiRooms.get(position).getRoomId());

                LogUtil.i(TAG, "滑动到房间：" + position);
                mCurrentPosition = position;
                // The drawer can be swiped open only on the first page; on other pages a swipe
                // moves between rooms instead.
                if (position == 0) {
                    setSlidingMenuEnable(true);//设置启用
                } else {
                    setSlidingMenuEnable(false);//设置禁用
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        mViewPager.addOnPageChangeListener(pageChangeListener);

    }

    private void resetViewPager() {
        // A fresh adapter over the same lists; the page listener added in initViewPager stays
        // attached.
        pagerAdapter = new RoomViewPagerAdapter(pagerList, mTitleList);
        mViewPager.setAdapter(pagerAdapter);//给ViewPager设置适配器
        int roomPosition = app.getRoomPosition();

        mTabLayout.setScrollPosition(roomPosition, 0, true);
        mViewPager.setCurrentItem(roomPosition);

    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageEvent(EventAddHome addHome) {
        //家庭变更后刷新标题
        String homeId = AppContext.getInstance().getHomeId();
        if (homeId != null) {
            FanmiHome home = famiHomDao.searchHomeId(homeId);
            String homeName = home.getHomeName();
            title.setText(homeName);
        }
    }

    public void onEvent(TitleName title) {
        // Copies the event's message text into the title view.
        String msg = title.getMsg();
        this.title.setText(msg);
    }

    //在子线程中读取当前家庭，交给handler刷新标题
    private void updateTitleName() {
        new Thread(new Runnable() {

            @Override
            public void run() {

                // The database read happens on this worker thread; only the result goes back
                // through the handler.
                FanmiHome fanmiHome = famiHomDao.searchHomeId(AppContext.getInstance().getHomeId());
                Bundle bundle = new Bundle();
                bundle.putSerializable("home", fanmiHome);
                Message mag = new Message();
                mag.setData(bundle);
                mag.what = HOME_UPDEATE;
                handler.sendMessage(mag);

            }
        }).start();

    }

    /*
    用于主动调用刷新房间列表
     */
    private void updateTitleBar() {

        if (famiRooms != null) {
            // Empties the list the DAO returned earlier before a new one is fetched.
            famiRooms.clear();
            famiRooms.removeAll(famiRooms);//先进行一次清理
        }
        if (StringUtils.isEmptyOrNull(userId)) {
            userId = SharePrefUtil.getString(getActivity(), "userId", null);
        }
        famiRooms = famiRoomDao.searchRooms(AppContext.getInstance().getHomeId());
        // When the DAO finds no rooms, tabs, titles and pagers are emptied and the adapter is told
        // at once; the later clearing then repeats harmlessly before the early return.
        if (famiRooms == null) {
            mTabLayout.removeAllTabs();
            mFragments.removeAll(mFragments);
            mTitleList.removeAll(mTitleList);
            pagerList.removeAll(pagerList);
            pagerAdapter.notifyDataSetChanged();
        } else
            LogUtil.i(TAG, "eventbus房间数-------->" + famiRooms.size());

        mTabLayout.removeAllTabs();
        mFragments.removeAll(mFragments);
        mTitleList.removeAll(mTitleList);
        pagerList.removeAll(pagerList);
        pagerList.clear();
        if (famiRooms == null) {
            return;
        }
        for (FamiRoom room : famiRooms) {
            fragment = new ConfigurationFragment();
            fragment.setRoomId(room.getRoomId());
            mFragments.add(fragment);
            SceneManagerPager pager = new SceneManagerPager(getActivity(), room.getRoomId());

            pagerList.add(pager);
            if (!mTitleList.contains(room.getRoomName())) {
                mTitleList.add(room.getRoomName());
            }

            // Tab texts are checked, so rooms sharing a name get a single tab.
            if (!getTabTextss().contains(room.getRoomName())) {
                mTabLayout.addTab(mTabLayout.newTab().setText(room.getRoomName()));
                // The saved index is bounds-checked before use; for example index 3 with three
                // pagers is skipped, and only a DeviceConfigPager at that index is resumed.
                if (pagerList != null && app.getRoomPosition() < pagerList.size()
                        && pagerList.get(app.getRoomPosition()) instanceof DeviceConfigPager) {
                    pagerList.get(app.getRoomPosition()).onResume();

                }

            }
            // Posts the room name as a plain String event to any String subscriber.
            EventBus.getDefault().post(room.getRoomName());
        }
        // Called once after every list is refilled, so the adapter sees a consistent pager count.
        pagerAdapter.notifyDataSetChanged();


    }

    public List<String> getTabTextss() {
        List<String> tabTitleList = new ArrayList<>();
        // Collects each tab's current text so callers can test for a name before adding a tab.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            tabTitleList.add(mTabLayout.getTabAt(i).getText().toString());
        }

        return tabTitleList;
    }


    public List<String> getTabTexts() {
        List<String> tabTitleList;
        tabTitleList = new ArrayList<>();
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            tabTitleList.add(mTabLayout.getTabAt(i).getText().toString());
        }
        return tabTitleList;
    }

    private void setSlidingMenuEnable(boolean b) {
        // true unlocks the drawer; false leaves it locked closed.
        MyDrawLayout slidingMenu = homeActivity.getMenu();

        if (b) {
            slidingMenu.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        } else {
            // Both branches set LOCKED_CLOSED, so the result is locked closed whatever the
            // previous mode.
            if (slidingMenu.getDrawerLockMode(Gravity.START) == DrawerLayout.LOCK_MODE_UNLOCKED) {
                slidingMenu.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

            } else
                slidingMenu.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        }
    }


    public MyPagerAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read before the rebuild so the saved room index survives the page events fired below.
        int rooType = app.getRoomPosition();
        if (pagerAdapter != null) {
            resetViewPager();
        } else {
            initViewPager();
        }


        LogUtil.i(TAG, "程序运行时调用一次initviewpager" + rooType);
        //刷新title返回用
        updateTitleName();
        //刷新房间列表
        updateTitleBar();
        //           名字刷新完成后恢复到原位置
        if (mViewPager != null && famiRooms != null && famiRooms.size() > 0) {
            if (famiRooms.size() > rooType) {
                // Moving to page 1 and back to 0 fires onPageSelected even when page 0 was already
                // shown; with a single room, index 1 clamps to 0 and nothing fires.
                mViewPager.setCurrentItem(1);
                mViewPager.setCurrentItem(0);
                // For example, a saved index of 2 with three rooms passes the size check, so the
                // pager steps 1, 0 and then lands on 2.
                setOnPagePosition(rooType);
                LogUtil.i(TAG, "回到原位置" + rooType);
            }
        }


    }

    /**
     * 拿到当前滑到的那个房间
     *
     * @param rooType
     */
    private void setOnPagePosition(int rooType) {
        // Index 0 needs no move, since the pager was just set to the first page.
        if (mTabLayout != null) {
            LogUtil.i(TAG, "滑到当前的Position：" + rooType);
            if (rooType != 0) {
                mTabLayout.setScrollPosition(rooType, 1, true);
                mViewPager.setCurrentItem(rooType);
            }

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != mViewPager) {
            if (null != pageChangeListener) {
                // Detaches the page listener so the destroyed view's pager no longer calls back
                // into this fragment.
                mViewPager.removeOnPageChangeListener(pageChangeListener);
            }
        }

    }
}
