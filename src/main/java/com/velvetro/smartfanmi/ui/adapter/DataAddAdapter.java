/*
 * Supplies a list of checkable rows, one per Device, where each row shows a label chosen from the
 * device's relparam code and a check box whose state is read from a position-keyed map. The map is
 * handed in by the caller and stored in a static field, so every instance and any outside reader
 * share the same selection map. The caller must fill and update that map, because getView only
 * reads it and never writes it.
 */
package com.velvetro.smartfanmi.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.Device;

import java.util.List;
import java.util.Map;

public class DataAddAdapter extends BaseAdapter {
    /**
     * Keyed by list position. getView unboxes the value, so every position below getCount needs an
     * entry, or setChecked is handed null and unboxing throws.
     */
    public static Map<Integer, Boolean> isSelected;
    private List<Device> infoData;
    private LayoutInflater mInflater;
    Context context;

    public DataAddAdapter(Context context, List<Device>infoData, Map<Integer, Boolean> isSelected) {
        this.context = context;
        this.infoData = infoData;
        this.isSelected = isSelected;
        mInflater = LayoutInflater.from(context);

    }


    @Override
    public int getCount() {
        return infoData.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_dataadd, null);
            viewHolder.dataCheck = (CheckBox) convertView.findViewById(R.id.checked_data);
            viewHolder.dataNameTextView = (TextView) convertView.findViewById(R.id.data_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.dataCheck.setChecked(isSelected.get(position));
        // Codes 1 to 4 each select one of four fixed labels: temperature, humidity, AQI or PM2.5.
        // Any other code leaves the TextView text as it was, so a reused row keeps its earlier
        // label.
        if(infoData.get(position).getRelparam()==1){
            viewHolder.dataNameTextView.setText("温度");
        }else if(infoData.get(position).getRelparam()==2){
            viewHolder.dataNameTextView.setText("湿度");
        }else if(infoData.get(position).getRelparam()==3){
            viewHolder.dataNameTextView.setText("AQI");
        }else if(infoData.get(position).getRelparam()==4){
            viewHolder.dataNameTextView.setText("PM2.5");
        }
        return convertView;
    }

    public class ViewHolder {
        public CheckBox dataCheck;
        TextView dataNameTextView;
    }
}
