/*
 * Shows monthly history rows in a RecyclerView from one of three lists, picked by showType: 1
 * shows power (mData), 2 shows temperature (mDataTemp, or mData when the device's home id is
 * "-1"), and 3 shows humidity (mDataHum). The constructors or the set…Data setters supply the list
 * and device, and setShowType picks the mode. getItemCount and onBindViewHolder must pick the same
 * list for the same mode, or binding reads past the end of a shorter list or reads a null one.
 * Taps on a whole row pass the row's layout position to the OnRecylerItemClick listener. clear()
 * drops all three lists, so the count falls to 0.
 */
package com.velvetro.smartfanmi.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.HirHumidty;
import com.velvetro.smartfanmi.bean.HirPower;
import com.velvetro.smartfanmi.bean.HirTemp;
import com.velvetro.smartfanmi.listener.OnRecylerItemClick;

import java.sql.SQLException;
import java.util.List;

public class PowerTempHumRVAdapter extends RecyclerView.Adapter {
    /**
     * 每个item的点击事件
     */
    private OnRecylerItemClick onRecylerItemClick;
    /**
     * Holds power records, and in temperature mode for a device whose home id is "-1" it also
     * holds that device's temperatures, read through getMaxPower and getMinPower.
     */
    private List<HirPower> mData;
    private List<HirHumidty> mDataHum;
    private List<HirTemp> mDataTemp;
    private Context context;
    private Device device;
    /**
     * Starts at 1, and only the humidity constructor changes it. After the temperature constructor
     * the adapter still counts mData, so setShowType(2) is needed before mDataTemp is shown.
     */
    private int showType = 1;

    public PowerTempHumRVAdapter(Context context, List<HirPower> list) {
        this.mData = list;
        this.context = context;
    }
    /**
     * The type argument becomes showType; this list is read only when type is 3.
     */
    public PowerTempHumRVAdapter(Context context, List<HirHumidty> list, int type) {

        this.mDataHum = list;
        this.context = context;
        this.showType = type;
    }
    public PowerTempHumRVAdapter(Context context, List<HirTemp> list, Device device) {
        this.mDataTemp = list;
        this.context = context;
        this.device = device;
    }

    @Override

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_powerhistory_rv, parent, false);
        return new ViewHolder(view);
    }

    /**
     * 设置整个item的点击事件
     *
     * @param onRecylerItemClick
     */
    public void setOnRecylerItemClick(OnRecylerItemClick onRecylerItemClick) {
        this.onRecylerItemClick = onRecylerItemClick;
    }

    /**
     * Reassigned on every bind and read only inside onBindViewHolder, so it always refers to the
     * holder being bound at that moment.
     */
    private ViewHolder vh;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        vh = (ViewHolder) holder;
        // The month label comes from the same list as the values below. The first seven characters
        // of the record date are kept; a shorter string throws StringIndexOutOfBoundsException.
        final String month = (showType == 3 ? mDataHum.get(position).getRecordDate()
                : showType == 2 && !(device != null && device.getHomeId().equals("-1")) ? mDataTemp.get(position).getRecordDate()
                : mData.get(position).getRecordDate()).substring(0, 7);
        vh.month.setText(month);
        // getItemCount returns 0 for any showType other than 1 to 3, so binding never reaches this
        // switch with such a value.
        switch (showType) {
            case 1:
                StringBuffer sumBuffer = new StringBuffer(
                        "总用电量：" + mData.get(position).getTotalPower() + "度" );
                StringBuffer peakBuffer = new StringBuffer(
                        "峰值电量：" + mData.get(position).getMaxPower() + "度" );
                vh.sumpower.setText(sumBuffer);
                vh.peakpower.setText(peakBuffer);
                break;
            case 2:
                StringBuffer sumBuffer2;
                StringBuffer peakBuffer2;
                // A null home id on a non-null device throws here; getItemCount makes the same
                // test, so both choose mData or mDataTemp alike.
                if (device != null && device.getHomeId().equals("-1")) {
                    sumBuffer2 = new StringBuffer(
                            "最高温度：" + mData.get(position).getMaxPower() + "℃");
                    peakBuffer2 = new StringBuffer(
                            "最低温度：" + mData.get(position).getMinPower() + "℃" );
                } else {
                    sumBuffer2 = new StringBuffer(
                            "最高温度：" + mDataTemp.get(position).getMaxTemp() + "℃");
                    peakBuffer2 = new StringBuffer(
                            "最低温度：" + mDataTemp.get(position).getMinTemp() + "℃" );
                }
                vh.sumpower.setText(sumBuffer2);
                vh.peakpower.setText(peakBuffer2);
                break;
            case 3:
                // HirHumidty exposes its highest and lowest values through getters named for
                // temperature; they are shown here with a percent sign.
                StringBuffer sumBuffer3 = new StringBuffer(
                        "最高湿度：" + mDataHum.get(position).getMaxTemp() + "%");
                StringBuffer peakBuffer3 = new StringBuffer(
                        "最低湿度：" + mDataHum.get(position).getMinTemp() + "%" );
                vh.sumpower.setText(sumBuffer3);
                vh.peakpower.setText(peakBuffer3);
                break;
        }

        // Giving the month label its own empty click listener makes it clickable, so taps on the
        // label stop there and do not fire the row listener set in ViewHolder.
        vh.month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    public int getItemCount() {
        // Example: showType 2, device home id "-1", and mData holding 5 records gives 5 rows,
        // whatever size mDataTemp has.
        switch (showType) {
            case 1:
                return (null != mData ? mData.size() : 0);
            case 2:
                if (null != device && device.getHomeId().equals("-1")) {
                    return (null != mData ? mData.size() : 0);
                } else {
                    return (null != mDataTemp ? mDataTemp.size() : 0);
                }
            case 3:
                return (null != mDataHum ? mDataHum.size() : 0);
        }
        return 0;
    }

    /**
     * 定义item的布局
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView month;
        TextView sumpower;
        TextView peakpower;
        ImageView checkmonth;

        public ViewHolder(View itemView) {
            super(itemView);
            month = (TextView) itemView
                    .findViewById(R.id.item_powerhistory_month);
            sumpower = (TextView) itemView
                    .findViewById(R.id.item_powerhistory_sumpower);
            peakpower = (TextView) itemView
                    .findViewById(R.id.item_powerhistory_peakpower);
            checkmonth = (ImageView) itemView
                    .findViewById(R.id.item_powerhistory_check);
            // Set once per holder, so it reports the holder's current layout position at tap time
            // rather than the position it was first bound at.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (onRecylerItemClick != null) {
                            onRecylerItemClick
                                    .onItemClick(getLayoutPosition());
                        }

                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    /**
     * None of the three setters calls notifyDataSetChanged, so the list refreshes only when the
     * caller notifies.
     */
    public void setHumData(List<HirHumidty> data, Device device) {
        this.device = device;
        mDataHum = data;
    }
    public void setShowType(int i) {
        this.showType = i;
    }

    public void setPowerData(List<HirPower> data, Device device) {
        this.device = device;
        mData = data;
    }
    public void setTempData(List<HirTemp> data, Device device) {
        this.device = device;
        mDataTemp = data;
    }

    /**
     * With every list null, getItemCount returns 0 in every mode; the notify redraws the view as
     * empty.
     */
    public void clear() {
        mData = null;
        mDataHum = null;
        mDataTemp = null;
        notifyDataSetChanged();
    }

}
