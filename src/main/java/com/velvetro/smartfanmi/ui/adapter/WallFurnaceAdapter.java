/*
 * Serves a ViewPager whose pages are views the caller builds and passes in ready-made, one per
 * room, with each room's name used as the page title. The page count comes from roomNames while
 * the pages come from the view list at the same index, so the view list must hold at least as many
 * views as there are rooms. The two setters write temperature and power readings straight into the
 * first page's text views, so they need a non-empty view list at construction.
 */
package com.velvetro.smartfanmi.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.FamiRoom;
import com.velvetro.smartfanmi.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class WallFurnaceAdapter extends PagerAdapter {


    private static final String TAG = WallFurnaceAdapter.class.getSimpleName();
    private Context context;
    //装载各页面view的集合
    private ArrayList<View> viewContainter = new ArrayList<View>();
    //标题
    private ArrayList<String> titleContainer;
    private List<FamiRoom> roomNames = new ArrayList<>();
    private ColorArcProgressBarinterface colorArcProgressBarinterface;

    /**
     * Titles are built from roomNames at construction, so settitleContainer must be called again
     * after the room list changes.
     */
    public WallFurnaceAdapter(Context context,List<FamiRoom> roomNames, ArrayList<View> viewContainer) {
        this.context = context;
        this.roomNames = roomNames;
        this.viewContainter = viewContainer;
        // The temperature and power setters write to the first page's text views.
        if (viewContainer != null && viewContainer.size() > 0) {
            tv_temp = (TextView) viewContainer.get(0).findViewById(R.id.tv_temp);
            tv_power = (TextView) viewContainer.get(0).findViewById(R.id.tv_power);
        }
        this.settitleContainer();
    }

    private void setContainer() {
        if (viewContainter == null) {
            viewContainter = new ArrayList<View>();
        }
        if (this.roomNames != null && this.roomNames.size() > 0) {
            for (int i = 0; i < this.roomNames.size(); i++) {
                View inflate = LayoutInflater.from(context).inflate(R.layout.colorprogressbar, null);
                to_left = (Button) inflate.findViewById(R.id.btn_to_left);
                to_right = (Button) inflate.findViewById(R.id.btn_to_right);
                viewContainter.add(inflate);
            }
        }
    }

    /**
     * 设置tabTitle
     */
    public void settitleContainer() {
        // The list is created lazily and cleared on every call, so repeated calls rebuild the
        // titles rather than append to them. A null or empty room list leaves no titles.
        if (titleContainer == null) {
            this.titleContainer = new ArrayList<>();
        }
        titleContainer.clear();
        if (this.roomNames != null && this.roomNames.size() > 0) {
            for (int i = 0; i < this.roomNames.size(); i++) {
                titleContainer.add(this.roomNames.get(i).getRoomName());
            }
        }
    }

    private Button to_left;
    private Button to_right;
    private TextView tv_power;
    private TextView tv_temp;
    private String temp;
    private String power;

    private void setClickListener() {
        to_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

    }

    @Override
    public int getCount() {
        // roomNames must be non-null by the time the pager asks for the count.
        return this.roomNames.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The same View object is added and returned, which lets isViewFromObject match pages by
        // identity.
        container.addView(this.viewContainter.get(position));
        return this.viewContainter.get(position);

    }

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.titleContainer.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the page from the container but keeps it in viewContainter, so instantiateItem
        // can add the same View again later.
        container.removeView(this.viewContainter.get(position));
    }


    public void setColorArcProgressBarClickListener(ColorArcProgressBarinterface colorArcProgressBarinterface) {
        this.colorArcProgressBarinterface = colorArcProgressBarinterface;
    }

    public interface ColorArcProgressBarinterface{
        public void OnOpenClick(int mflValue);
        public void OnCloseClick(int mflValue);
    }


    public void wallFurnaceAdapter_setTemp(String temp) {
        this.temp = temp;
        // For temp "23" the label becomes 室温:23℃. A null or empty value shows 室温:----℃ instead.
        if(!StringUtils.isEmptyOrNull(temp)){
            this.tv_temp.setText("室温:");
            this.tv_temp.append(temp + "℃");
        } else {
            this.tv_temp.setText("室温:----℃");
        }
    }

    public void wallFurnaceAdapter_setPower(String power) {
        this.power = power;
        // For power "150" the label becomes 功率:150W. A null or empty value shows dashes in place
        // of the number.
        if(!StringUtils.isEmptyOrNull(power)){
            this.tv_power.setText("功率:");
            this.tv_power.append(power + "W");
        } else {
            this.tv_power.setText("功率:----W");
        }

    }
}
