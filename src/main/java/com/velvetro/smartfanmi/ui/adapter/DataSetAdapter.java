/*
 * Backs a list of Device rows that each show a label picked from the device's relparam code, and
 * lets items be removed by position. Rows are inflated once and their views cached in a ViewHolder
 * stored as the view's tag, so scrolling reuses them. The caller's list is kept by reference, so
 * removals made through this adapter change that list too.
 */
package com.velvetro.smartfanmi.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.Device;

import java.util.List;

public class DataSetAdapter extends BaseAdapter {
    private List<Device> infoData;
    private LayoutInflater mInflater;
    private Context context;


    public DataSetAdapter(Context context,List<Device> list) {
        this.context=context;
        this.infoData=list;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Removes the entry at position from the shared list and redraws. get throws
     * IndexOutOfBoundsException for a position outside the list, and an entry that is null is left
     * in place.
     */
    public void removeItem(int position){
        if (infoData.get(position)!=null){
            infoData.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return infoData.size();
    }

    @Override
    public Object getItem(int position) {
        return infoData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_dataset, null);
            viewHolder.dataTextView = (TextView)convertView.findViewById(R.id.data_name_info);
            viewHolder.setTextView = (TextView) convertView.findViewById(R.id.data_set_info);
            convertView.setTag(viewHolder);

        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Uses the same code-to-label mapping as the add list: codes 1 to 4 set a label, and any
        // other code leaves the recycled row's text unchanged.
        if(infoData.get(position).getRelparam()==1){
            viewHolder.dataTextView.setText("温度");
        }else if(infoData.get(position).getRelparam()==2){
            viewHolder.dataTextView.setText("湿度");
        }else if(infoData.get(position).getRelparam()==3){
            viewHolder.dataTextView.setText("AQI");
        }else if(infoData.get(position).getRelparam()==4){
            viewHolder.dataTextView.setText("PM2.5");
        }

        return convertView;
    }

    public static class ViewHolder {
        TextView dataTextView;
        public static TextView setTextView;
    }
}
