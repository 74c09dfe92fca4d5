/*
 * One adapter shows four kinds of monthly history, chosen by showType. Type 1 is power from mData;
 * type 2 is temperature from mDataTemp, or from mData when the device's homeId is "-1"; types 3
 * and 4 are ignition minutes and gas use from hirFireTimeList. getItemCount and onBindViewHolder
 * choose the list by the same rules, so only the list for the current type must be set. The
 * setters replace the lists, device or type without notifying, while clear empties all three lists
 * and refreshes. Gas figures divide each value by combustionTime.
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
import com.velvetro.smartfanmi.bean.HirFireTime;
import com.velvetro.smartfanmi.bean.HirPower;
import com.velvetro.smartfanmi.bean.HirTemp;
import com.velvetro.smartfanmi.listener.OnRecylerItemClick;
import com.velvetro.smartfanmi.utils.BigDecimalUtils;

import java.sql.SQLException;
import java.util.List;

/**
 * 设备分月历史记录列表
 */
public class PowerHistoryRVAdapter extends RecyclerView.Adapter{

    private Context context;
    private List<HirPower> mData;
    private List<HirTemp> mDataTemp;
    private OnRecylerItemClick onRecylerItemClick;
    private Device device;
    private ViewHolder vh;
    /**
     * 1 power, 2 temperature, 3 ignition time, 4 gas; any other value gives 0 rows.
     */
    private int showType = 1;
    private List<HirFireTime> hirFireTimeList;
    /**
     * Stays at -1 until setCombustionTime is called, and every gas figure in type 4 is divided by
     * it.
     */
    private double combustionTime = -1;

    /**
     * Power mode: showType keeps its default of 1.
     */
    public PowerHistoryRVAdapter(Context context,List<HirPower> mData){
        this.mData = mData;
        this.context = context;
    }

    /**
     * Meant for types 3 and 4. With type 1 or 2, getItemCount reads lists this constructor leaves
     * null and reports 0 rows.
     */
    public PowerHistoryRVAdapter(Context context,List<HirFireTime> hirFireTimeList,int showType){
        this.hirFireTimeList = hirFireTimeList;
        this.context = context;
        this.showType = showType;
    }

    /**
     * Sets temperature data but leaves showType at 1, where getItemCount reads the null mData.
     * Rows appear only after setShowType(2).
     */
    public PowerHistoryRVAdapter(Context context,List<HirTemp> mDataTemp, Device device){
        this.mDataTemp = mDataTemp;
        this.context = context;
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
        // The month label reads the same list that getItemCount counts for this mode.
        String month = (showType == 3 || showType == 4 ? hirFireTimeList.get(position).getRecordDate()
                : showType == 2 && !(device != null && device.getHomeId().equals("-1")) ? mDataTemp.get(position).getRecordDate()
                : mData.get(position).getRecordDate()).substring(0,7);
        vh.month.setText(month);

        //根据展示类型（1：功率，2：温度,3:点火时长,4:燃气）
        switch (showType){
            case 1:
                // Values are shown as stored, with no unit conversion.
                StringBuffer sb1 = new StringBuffer("总用电量："+mData.get(position).getTotalPower()+"度");
                StringBuffer sb2 = new StringBuffer("峰值电量："+mData.get(position).getMaxPower()+"度");
                vh.sumpower.setText(sb1);
                vh.peakpower.setText(sb2);
                break;
            case 2:
                    StringBuffer sb3,sb4;
                    // Calls getHomeId on any non-null device, so its homeId must not be null. A
                    // homeId of "-1" takes the temperatures from the HirPower max and min fields
                    // in mData instead of mDataTemp.
                    if (device != null && device.getHomeId().equals("-1")){
                        sb3 = new StringBuffer("最高温度："+mData.get(position).getMaxPower()+"\u2103");
                        sb4 = new StringBuffer("最低温度："+mData.get(position).getMinPower()+"\u2103");
                    }else {
                        sb3 = new StringBuffer("最高温度："+mDataTemp.get(position).getMaxTemp()+"\u2103");
                        sb4 = new StringBuffer("最低温度："+mDataTemp.get(position).getMinTemp()+"\u2103");
                    }
                    vh.sumpower.setText(sb3);
                    vh.peakpower.setText(sb4);
                break;
            case 3:
            case 4:
                // As in case 2, a missing device counts as a real one. A homeId of "-1" or a total
                // of "--" shows placeholders.
                if ((device != null && device.getHomeId().equals("-1")) || hirFireTimeList.get(position).getTotalPower().equals("--")){
                    if (showType == 4){
                        vh.sumpower.setText("总燃气消耗：--立方");
                        vh.peakpower.setText("峰值燃气消耗：--立方");
                    }else {
                        vh.sumpower.setText("总点火时长：--分钟");
                        vh.peakpower.setText("峰值点火时长：--分钟");
                    }
                }else {
                    StringBuffer sb5,sb6;
                    if (showType == 4){
                        // Each value is divided by combustionTime with a scale argument of 2. For
                        // example, a total of "12" with combustionTime 4.0 becomes div("12",
                        // "4.0", 2).
                        sb5 = new StringBuffer("总燃烧消耗："+computeCombustiontime(hirFireTimeList.get(position).getTotalPower(),combustionTime)+"立方");
                        sb6 = new StringBuffer("峰值燃气消耗："+computeCombustiontime(hirFireTimeList.get(position).getMaxPower(),combustionTime)+"立方");
                    }else {
                        // Minutes are shown as stored; this adapter does not divide by 60 the way
                        // the fire-time adapter does.
                        sb5 = new StringBuffer("总点火时长："+hirFireTimeList.get(position).getTotalPower()+"分钟");
                        sb6 = new StringBuffer("峰值点火时长："+hirFireTimeList.get(position).getMaxPower()+"分钟");
                    }
                    vh.sumpower.setText(sb5);
                    vh.peakpower.setText(sb6);
                }

                break;
            default:
                break;

        }


        vh.month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

    }

    @Override
    public int getItemCount() {
        // Null lists count as 0 rows. The homeId test for type 2 matches the one in
        // onBindViewHolder, so the count and the bound list stay in step.
        switch (showType){
            case 1:
                return mData!=null ? mData.size():0;
            case 2:
                if (device != null && device.getHomeId().equals("-1")){
                    return mData!=null ? mData.size():0;
                }else {
                    return mDataTemp!=null? mDataTemp.size() : 0;
                }
            case 3:
            case 4:
                return hirFireTimeList!=null? hirFireTimeList.size() : 0;
            default:return 0;

        }

    }

    /**
     * String.valueOf turns the double into text, for example 4.0 into "4.0", before it is passed
     * to the divider.
     */
    private String computeCombustiontime(String totalpower, double combustionTime) {

        return BigDecimalUtils.div(totalpower,String.valueOf(combustionTime),2);
    }


    /**
     * Also replaces the device, whose homeId decides whether types 3 and 4 show placeholders.
     */
    public void setHirFireTimeList(List<HirFireTime> hirFireTimeList,Device mydevice){
        this.device = mydevice;
        this.hirFireTimeList = hirFireTimeList;
    }

    public void setShowType(int type){
        this.showType = type;
    }

    public void setPowerData(List<HirPower> mData, Device device){
        this.device = device;
        this.mData = mData;
    }

    public void setTempData(List<HirTemp> mDataTemp, Device device){
        this.device = device;
        this.mDataTemp = mDataTemp;
    }


    /**
     * With all lists null, getItemCount returns 0 for every type, and the refresh removes all
     * rows.
     */
    public void clear() {
        this.mData = null;
        this.hirFireTimeList = null;
        this.mDataTemp = null;
        notifyDataSetChanged();
    }

    public double getCombustionTime() {
        return combustionTime;
    }

    public void setCombustionTime(double combustionTime) {
        this.combustionTime = combustionTime;
    }

    /**
     * Same row layout and click forwarding as the fire-time adapter. Because the listener reads
     * the adapter field at click time, it can be set after rows are created.
     */
    class ViewHolder extends RecyclerView.ViewHolder{

        TextView month,sumpower,peakpower;
        ImageView checkmonth;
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
