/*
 * Shows one swipeable page per room of the current home and keeps that list, its tabs and the
 * selected page in step with the database and with EventBus events. The room list is read from
 * FamiRoomDao for AppContext's home id, and init and updateTitleBar turn it into parallel lists of
 * ConfigurationFragment, DeviceConfigPager and title strings. The pager and title lists are handed
 * to a RoomViewPagerAdapter, which initViewPager or resetViewPager builds anew on each initData,
 * onResume and room-switch event. The selected page index is written to AppContext by the page
 * listener and read back from there to restore the page, which also decides whether the side
 * drawer may be opened.
 */
package com.velvetro.smartfanmi.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvetro.smartfanmi.EventBusBean.EventAddHome;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseFragment;
import com.velvetro.smartfanmi.base.BasePager;
import com.velvetro.smartfanmi.bean.FamiRoom;
import com.velvetro.smartfanmi.bean.FanmiHome;
import com.velvetro.smartfanmi.db.FamiHomDao;
import com.velvetro.smartfanmi.db.FamiRoomDao;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.ui.activitys.HomeActivity;
import com.velvetro.smartfanmi.ui.adapter.MyPagerAdapter;
import com.velvetro.smartfanmi.ui.pager.DeviceConfigPager;
import com.velvetro.smartfanmi.utils.LogUtil;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.widget.MyDrawLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConfigurationRoomsFragment extends BaseFragment{
    /**
     * Message codes for the handler: HOME_UPDEATE carries a home in its bundle under "home", and
     * REFRESH_INTERFACE asks the adapter to redraw.
     */
    private static final int HOME_UPDEATE = 1;
    private static final int REFRESH_INTERFACE = 2;
    private FanmiHome fanmiHome;
    private List<FamiRoom> famiRooms;
    private String titleName;
    private TextView title;
    private ImageView back_img;
    private ImageView addService;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private ArrayList<String> mTitleList = new ArrayList<>();
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private MyPagerAdapter mAdapter = null;
    private final String TAG = ConfigurationRoomsFragment.class.getSimpleName();
    private String userId = null;
    private HomeActivity homeActivity;
    private FamiHomDao famiHomDao;
    private FamiRoomDao famiRoomDao;
    /**
     * Holds only the most recently built ConfigurationFragment; each loop overwrites it, and the
     * full set lives in mFragments.
     */
    private ConfigurationFragment fragment;
    private RoomViewPagerAdapter pagerAdapter;
    private LayoutInflater mLayoutInflater;
    /**
     * One DeviceConfigPager per room, in the order the DAO returns the rooms; this same list
     * object is given to every adapter, so clearing or refilling it changes what the adapter shows
     * once it is notified.
     */
    private List<BasePager> pagerList;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private AppContext app;
    private ConfigurationFragment otf;
    /**
     * Set to 1 at the end of init; the return-room event is handled only once this is 1, so it
     * never rebuilds the lists before init has created them.
     */
    private int flags;

    public ConfigurationRoomsFragment() {
    }

    @Override
    public View initView(LayoutInflater inflater) {
        // Inflated without a parent, so the layout's root layout parameters are not applied until
        // the base class attaches the view.
        View view = inflater.inflate(R.layout.orderlayout, null);
        mViewPager = (ViewPager) view.findViewById(R.id.vp_view_order);
        mTabLayout = (TabLayout) view.findViewById(R.id.tab_order);
        title = (TextView) view.findViewById(R.id.tv_scene_name);
        title.setText("服务管家");
        mLayoutInflater = LayoutInflater.from(getContext());
        famiRoomDao = new FamiRoomDao(homeActivity);
        famiHomDao = new FamiHomDao(homeActivity);
        // EventBus throws if the same subscriber registers twice, and this view can be built more
        // than once while onDestroy unregisters only once, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        app = AppContext.getInstance();
        init();
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * 初始化Fragment
     */
    private void init() {
        // Falls back to null when no user id is stored; updateTitleBar retries the read when it is
        // still empty.
        userId = SharePrefUtil.getString(getActivity(), "userId", null);
        famiRooms = famiRoomDao.searchRooms(AppContext.getInstance().getHomeId());
        pagerList = new ArrayList<BasePager>();
        if (famiRooms != null && famiRooms.size() > 0) {
            LogUtil.i(TAG, "房间数-------->" + famiRooms.size());
            for (FamiRoom room : famiRooms) {
                LogUtil.i(TAG, "房间Id-------->" + room.getRoomId());
                fragment = new ConfigurationFragment();
                fragment.setRoomId(room.getRoomId());
                mFragments.add(fragment);
                DeviceConfigPager pager = new DeviceConfigPager(getActivity(), room.getRoomId());
                pagerList.add(pager);
                mTitleList.add("服务1");
            }
            // Only the first title ever becomes a tab here: with three rooms there are three
            // pagers and three "服务1" titles, but a single tab, and the contains check stops a
            // second tab on a repeat call.
            if (!getTabTexts().contains(mTitleList.get(0))) {
                mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(0)));
            }
        }
        flags = 1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView; after this the subscriber gets no more room
        // events.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initData() {
        homeActivity = (HomeActivity) getActivity();
        mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // A non-null pagerAdapter means initViewPager already ran. Resetting re-adds the existing
        // page-change listener to the new view pager instead of creating another one; it is
        // removed first, since initData also runs on every start of the same view.
        if (pagerAdapter != null) {
            resetViewPager();
            mViewPager.removeOnPageChangeListener(pageChangeListener);
            mViewPager.addOnPageChangeListener(pageChangeListener);
        } else {
            initViewPager();
        }
        LogUtil.i(TAG, "initData调用initviewpager");
    }

    private void initViewPager() {
        // The adapter reads the live pagerList and mTitleList, so later edits to them reach the
        // screen only through notifyDataSetChanged.
        pagerAdapter = new RoomViewPagerAdapter(pagerList, mTitleList);
        mViewPager.setAdapter(pagerAdapter);
        // The tab strip and the pager are moved to the room position saved in AppContext by the
        // page listener, so the last viewed room is shown again.
        mTabLayout.setScrollPosition(app.getRoomPosition(), 0f, true);
        LogUtil.i(TAG, "拿到改变的房间position" + app.getRoomPosition());
        mViewPager.setCurrentItem(app.getRoomPosition());
        LogUtil.e(TAG, "-----拿到的是哪个位置---------------------------" + app.getRoomPosition());
        /**
         * 处理滑动 当用户从第一个服务界面向做刷动时候设置侧拉可用
         */
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Position 0 with zero pixel offset means the pager is resting on the first page,
                // where the drawer may be opened by swiping.
                if (position == 0 && positionOffsetPixels == 0) {
                    setSlidingMenuEnable(true);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // The newly selected pager is told it is in front; the index is also stored in
                // AppContext so onResume and the event handler can return to it.
                pagerList.get(position).onResume();
                app.setRoomPosition(position);
                app.setCurrentPage(position);
                LogUtil.i(TAG, "滑动到房间：" + position);

                // Only the first page leaves the drawer unlocked; on any other page a swipe must
                // move the pager, not open the menu.
                if (position != 0) {
                    setSlidingMenuEnable(false);
                } else {
                    setSlidingMenuEnable(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        mViewPager.addOnPageChangeListener(pageChangeListener);
    }

    private void resetViewPager() {
        // Unlike initViewPager, this leaves the page listener alone, so calling it repeatedly
        // never stacks listeners.
        pagerAdapter = new RoomViewPagerAdapter(pagerList, mTitleList);
        mViewPager.setAdapter(pagerAdapter);
        mTabLayout.setScrollPosition(app.getRoomPosition(), 0f, true);
    }

    /**
     * Created on the thread that builds the fragment, so messages from updateTitleName's worker
     * thread are handled on that thread's looper.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case HOME_UPDEATE:
                    FanmiHome home;
                    if (msg != null && msg.getData() != null) {
                        home = (FanmiHome) msg.getData().getSerializable("home");
                    }
                    break;
                case REFRESH_INTERFACE:
                    // Assumes initViewPager or resetViewPager has already created the adapter.
                    pagerAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * POSTING runs this on whatever thread posted the event; since it rebuilds views, the event
     * has to be posted from the main thread.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMessageEvent(EventAddHome event) {
        // A room switch rebuilds the adapter and then jumps to the room position already stored in
        // AppContext.
        if (event.getSwitchRoom() != null) {
            int target = app.getRoomPosition();
            LogUtil.i(TAG, "开始----------------event滑到当前的Position：" + target);
            resetViewPager();
            setOnPagePosition(target);
            LogUtil.i(TAG, "eventbus被调用");
        }
        // A returned room reloads the room list from the database and rebuilds the tabs before
        // moving to the saved position.
        if (flags == 1&&event.getReturnRoom() != null) {
            LogUtil.i(TAG, "event通知房子变化----------------");
            int targets = app.getRoomPosition();
            updateTitleName();
            updateTitleBar();
            setOnPagePosition(targets);
        }
    }

    /**
     * 更新title hom名字
     */
    private void updateTitleName() {
        // The home lookup runs off the main thread and hands its result to the handler under the
        // key "home" with code HOME_UPDEATE.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FanmiHome fanmiHome = famiHomDao.searchHomeId(AppContext.getInstance().getHomeId());
                Bundle bundle = new Bundle();
                bundle.putSerializable("home", fanmiHome);
                Message message = new Message();
                message.setData(bundle);
                message.what = HOME_UPDEATE;
                handler.sendMessage(message);
            }
        }).start();
    }

    /**
     * 更新title内容
     */
    private void updateTitleBar() {
        // clear empties the list the DAO returned last time; the list is then replaced by a fresh
        // query for the current home id.
        if (famiRooms != null) {
            famiRooms.clear();
            famiRooms.removeAll(famiRooms);
        }
        if (StringUtils.isEmptyOrNull(userId)) {
            userId = SharePrefUtil.getString(getActivity(), "userId", null);
        }
        famiRooms = famiRoomDao.searchRooms(AppContext.getInstance().getHomeId());
        // With no rooms every parallel list is emptied and the adapter is told, so the pager shows
        // no pages.
        if (famiRooms == null) {
            mTabLayout.removeAllTabs();
            mFragments.removeAll(mFragments);
            mTitleList.removeAll(mTitleList);
            pagerList.removeAll(pagerList);
            pagerAdapter.notifyDataSetChanged();
        } else {
            LogUtil.i(TAG, "eventbus房间数-------->" + famiRooms.size());
        }
        // The tabs and all three lists are emptied on every call, so the loop below always builds
        // them from scratch and pagers never pile up across calls.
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
            DeviceConfigPager pager = new DeviceConfigPager(getActivity(), room.getRoomId());
            pagerList.add(pager);
            // Each room adds four titles while adding one pager, so titles 0 to 3 always come from
            // the first room; the chain adds the first of "服务1" to "服务4" not yet shown as a tab,
            // giving one tab per room for up to four rooms and none after that.
            mTitleList.add("服务1");
                mTitleList.add("服务2");
                mTitleList.add("服务3");
                mTitleList.add("服务4");
            if (!getTabTexts().contains(mTitleList.get(0))) {
                mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(0)));
            } else if (!getTabTexts().contains(mTitleList.get(1))) {
                mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(1)));
            } else if (!getTabTexts().contains(mTitleList.get(2))) {
                mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(2)));
            } else if (!getTabTexts().contains(mTitleList.get(3))) {
                mTabLayout.addTab(mTabLayout.newTab().setText(mTitleList.get(3)));
            }
            // One String event per room, in room order, with the room's name as the payload.
            EventBus.getDefault().post(room.getRoomName());
        }
        // Runs after all lists are refilled, so the adapter sees the new page count in one step.
        pagerAdapter.notifyDataSetChanged();
    }

    public List<String> getTabTextss() {
        List<String> strList = new ArrayList<>();
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            strList.add(mTabLayout.getTabAt(i).getText().toString());
        }
        return strList;
    }

    /**
     * Builds a fresh list of the current tab labels in tab order; updateTitleBar uses it to avoid
     * adding a label twice.
     */
    public List<String> getTabTexts() {
        List<String> strList = new ArrayList<>();
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            strList.add(mTabLayout.getTabAt(i).getText().toString());
        }
        return strList;
    }

    /**
     * homeActivity is assigned in initData, so this must not run before initData.
     */
    private void setSlidingMenuEnable(boolean enable) {
        MyDrawLayout myDrawLayout = homeActivity.getMenu();
        if (enable) {
            myDrawLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        } else {
            // Both branches set LOCK_MODE_LOCKED_CLOSED, so disabling always ends with the drawer
            // locked closed whatever its current mode.
            if (myDrawLayout.getDrawerLockMode(GravityCompat.START) == DrawerLayout.LOCK_MODE_UNLOCKED) {
                myDrawLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            } else {
                myDrawLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }
        }
    }


    public MyPagerAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The saved position is read before the lists are rebuilt, so the room the user last
        // viewed is restored and not reset by the rebuild.
        int position = app.getRoomPosition();
        if (pagerAdapter != null) {
            resetViewPager();
        } else {
            initViewPager();
        }
        LogUtil.i(TAG, "程序运行时调用一次initviewpager" + position);
        // The title lookup is started on its worker thread, then the room lists are rebuilt right
        // away on this thread.
        updateTitleName();
        updateTitleBar();
        if (mViewPager != null) {
            // The position is applied only if it is inside the reloaded room list; for example, a
            // saved position of 3 with three rooms is skipped.
            if (famiRooms != null && famiRooms.size() > 0 && famiRooms.size() > position) {
                setOnPagePosition(position);
                LogUtil.i(TAG, "回到原位置" + position);
            }
        }
    }

    /**
     * 滑动到指定View
     *
     * @param target
     */
    private void setOnPagePosition(int target) {
        // A target of 0 does nothing here, so the pager stays on whatever page it already shows.
        if (mTabLayout != null) {
            LogUtil.i(TAG, "滑到当前的Position：" + target);
            if (target != 0) {
                mTabLayout.setScrollPosition(target, 1f, true);
                mViewPager.setCurrentItem(target);
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The listener is detached from the view being destroyed; initData attaches it again to
        // the next view.
        if (mViewPager != null && pageChangeListener != null) {
            mViewPager.removeOnPageChangeListener(pageChangeListener);
        }
    }
}
