/*
 * A ViewPager subclass that records whether its screen is active through onResume and onPause, and
 * inflates the color progress bar layout when it is built. The running flag is only stored here
 * and read back through isRunme. The scroll and click overrides just call ViewPager's own
 * versions.
 */
package com.velvetro.smartfanmi.ui.pager;

import android.content.Context;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.FamiRoom;
import com.velvetro.smartfanmi.db.FamiRoomDao;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.widget.ColorArcProgressBar;

import java.util.ArrayList;
import java.util.List;

public class WallFurnacePager extends ViewPager
{
    private static final String TAG = WallFurnacePager.class.getSimpleName();
    /**
     * Set by onResume and cleared by onPause; it is false until onResume is first called.
     */
    private boolean isRunme;
    public View rootView;
    public TextView txt_title;
    private FamiRoomDao famiRoomDao;
    private List<FamiRoom> rooms = new ArrayList<>();
    private List<FamiRoom> famiRooms;
    PagerTabStrip tabStrip;
    public boolean isLoadData = false;
    private String homeId;
    private Button to_left;
    ColorArcProgressBar colorArcProgressBar;
    AppContext context;

    public WallFurnacePager(Context context)
    {
        super(context);
        // homeId is read only in this constructor, so the XML constructor leaves it null.
        homeId = AppContext.getInstance().getHomeId();
        initData();
    }

    public WallFurnacePager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initData();
    }


    /**
     * 设置界面开始执行
     */
    public void onResume()
    {
        isRunme = true;
    }


    /**
     * 设置停止执行
     */
    public void onPause()
    {
        isRunme = false;
    }

    public boolean isRunme()
    {
        return isRunme;
    }

    /**
     * Returns the public rootView field rather than the root of the view hierarchy, so it is null
     * until a caller assigns it.
     */
    @Override
    public View getRootView()
    {
        return rootView;
    }

    @Override
    protected void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);

    }

    @Override
    public void setOnClickListener(OnClickListener l)
    {
        super.setOnClickListener(l);
    }

    public void initData()
    {

        // The layout is inflated with a null parent, so it is not attached to this pager, and the
        // returned view is not stored.
        LayoutInflater.from(getContext()).inflate(R.layout.colorprogressbar, null);

    }
}
