/*
 * Shows monthly history rows either as electricity totals when bCompany is true (the default) or
 * as humidity maxima and minima when it is false. Electricity rows always read the HirPower list
 * mData. Humidity rows read mData's max and min power fields when the device's homeId is "-1", and
 * mDataTemp otherwise. getItemCount and onBindViewHolder choose the list by these same rules and
 * do no null checks, so the list for the current mode must be set before the RecyclerView counts
 * rows. The setters change data and mode without notifying.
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
import com.velvetro.smartfanmi.listener.OnRecylerItemClick;

import java.sql.SQLException;
import java.util.List;

/**
 * 设备分月历史记录列表
 */
public class PowerHumidityHistoryRVAdapter extends RecyclerView.Adapter{

    private Context context;
    private List<HirPower> mData;
    private List<HirHumidty> mDataTemp;
    private OnRecylerItemClick onRecylerItemClick;
    /**
     * true shows electricity totals, false shows humidity; it changes only through setTypeCompany.
     */
    private Boolean bCompany = true;
    private Device device;
    private ViewHolder vh;

    public PowerHumidityHistoryRVAdapter(Context context,List<HirPower> mData){
        this.mData = mData;
        this.context = context;
    }

    /**
     * Leaves bCompany true, and in that mode getItemCount reads mData, which this constructor does
     * not set. setTypeCompany(false) has to come before the list is laid out.
     */
    public PowerHumidityHistoryRVAdapter(List<HirHumidty> mDataTemp, Device device){
        this.mDataTemp = mDataTemp;
        context = context;
        this.device = device;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_powerhistory_rv,parent,false);
        return new ViewHolder(view);
    }

    public void setOnRecylerItemClick(OnRecylerItemClick onRecylerItemClick) {
        this.onRecylerItemClick = onRecylerItemClick;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        vh = (ViewHolder) holder;
        // The month label reads the list that getItemCount counts: mDataTemp for humidity of a
        // device whose homeId is not "-1", mData otherwise.
        boolean fromTemp = !bCompany && !(device != null && device.getHomeId().equals("-1"));
        String month = (fromTemp ? mDataTemp.get(position).getRecordDate() : mData.get(position).getRecordDate()).substring(0,7);
        vh.month.setText(month);

        StringBuffer sb1,sb2;
        // In electricity mode the device is not consulted at all.
        if (bCompany){
            sb1 = new StringBuffer("总用电量："+mData.get(position).getTotalPower()+"度");
            sb2 = new StringBuffer("峰值电量："+mData.get(position).getMaxPower()+"度");
        }else {
            // Calls getHomeId on any non-null device, so its homeId must not be null. "-1" reads
            // the humidity from the HirPower max and min fields.
            if (device != null && device.getHomeId().equals("-1")){
                sb1 = new StringBuffer("最高湿度："+mData.get(position).getMaxPower()+"%");
                sb2 = new StringBuffer("最低湿度："+mData.get(position).getMinPower()+"%");
            }else {
                sb1 = new StringBuffer("最高湿度："+mDataTemp.get(position).getMaxTemp()+"%");
                sb2 = new StringBuffer("最低湿度："+mDataTemp.get(position).getMinTemp()+"%");
            }

        }
        vh.sumpower.setText(sb1);
        vh.peakpower.setText(sb2);


        vh.month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

    }

    @Override
    public int getItemCount() {
        // Uses the same branches as onBindViewHolder, so the count always matches the list that
        // bind reads.
        if (bCompany){
            return mData.size();
        }else {
            if (device != null && device.getHomeId().equals("-1")){
                return mData.size();
            }else {
                return mDataTemp.size();
            }
        }
    }


    /**
     * No refresh follows; the caller notifies the adapter so rows are recounted in the new mode.
     */
    public void setTypeCompany(boolean bIsCompany){
        this.bCompany = bIsCompany;
    }

    public void setPowerData(List<HirPower> mData, Device device){
        this.device = device;
        this.mData = mData;
    }

    public void setTempData(List<HirHumidty> mDataTemp, Device device){
        this.device = device;
        this.mDataTemp = mDataTemp;
    }

    /**
     * Same row layout and click forwarding as the other history adapters. The click is ignored
     * when no listener is set.
     */
    class ViewHolder extends RecyclerView.ViewHolder{

        public TextView month,sumpower,peakpower;
        public ImageView checkmonth;
        public ViewHolder(View itemView) {
            super(itemView);
            month = itemView.findViewById(R.id.item_powerhistory_month);
            sumpower = itemView.findViewById(R.id.item_powerhistory_sumpower);
            peakpower = itemView.findViewById(R.id.item_powerhistory_peakpower);
            checkmonth = itemView.findViewById(R.id.item_powerhistory_check);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (onRecylerItemClick != null)
                            onRecylerItemClick.onItemClick(getLayoutPosition());
                    } catch (SQLException e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

}
