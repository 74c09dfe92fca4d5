/*
 * Lists monthly ignition-time history records in a RecyclerView. Each row shows the month and the
 * total and peak values, which are divided by 60 before they appear under the hour label. Tapping
 * a row passes its layout position to the OnRecylerItemClick listener, if one is set. setPowerData
 * replaces the list without notifying, so callers call notifyDataSetChanged afterwards for the
 * rows to update.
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
import com.velvetro.smartfanmi.bean.HirFireTime;
import com.velvetro.smartfanmi.listener.OnRecylerItemClick;

import java.sql.SQLException;
import java.util.List;

/**
 * 设备分月历史记录列表
 */
public class PowerHistoryFireTimeRVAdapter extends RecyclerView.Adapter{

    private Context context;
    private List<HirFireTime> mData;
    private OnRecylerItemClick onRecylerItemClick;
    /**
     * Holds only the most recently bound holder; each bind overwrites it.
     */
    private ViewHolder vh;

    /**
     * mData may be null; getItemCount then reports 0 rows.
     */
    public PowerHistoryFireTimeRVAdapter(Context context,List<HirFireTime> mData){
        this.mData = mData;
        this.context = context;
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
        // Keeps the first seven characters, so a "yyyy-MM-dd" value shows as "yyyy-MM". A record
        // date shorter than seven characters throws StringIndexOutOfBoundsException.
        String month = mData.get(position).getRecordDate().substring(0,7);
        vh.month.setText(month);


        // "--" marks a missing value, which Float.parseFloat would reject. Only the total is
        // checked, so the peak is parsed only when the total is a number.
        if (mData.get(position).getTotalPower().equals("--")){
            vh.sumpower.setText("总点火时长：--小时");
            vh.peakpower.setText("峰值点火时长：--小时");
        }else {
            // The float division keeps the fraction: a total of "90" shows as 1.5, and "100"
            // prints as 1.6666666.
            float a = Float.parseFloat(mData.get(position).getTotalPower())/60;
            float b = Float.parseFloat(mData.get(position).getMaxPower())/60;
            StringBuffer sb1 = new StringBuffer("总点火时长："+a+"小时");
            StringBuffer sb2 = new StringBuffer("峰值点火时长："+b+"小时");
            vh.sumpower.setText(sb1);
            vh.peakpower.setText(sb2);
        }


        vh.month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

    }

    @Override
    public int getItemCount() {
        return mData!=null ? mData.size():0;
    }

    public void setPowerData(List<HirFireTime> mData){
        this.mData = mData;
    }

    /**
     * As an inner class, the click listener reads the adapter's current onRecylerItemClick at
     * click time, so setOnRecylerItemClick also works for rows that already exist.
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
                    // onItemClick is declared to throw SQLException; it is printed here and the
                    // click is otherwise ignored.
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
