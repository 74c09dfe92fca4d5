/*
 * Backs a list view of SceneStyle entries whose check boxes mirror a position-to-boolean map
 * passed to the constructor. The map is held in a static field, so every instance shares it, and
 * the map of the most recently constructed adapter is the one all of them read. Each getView call
 * reuses or builds a row holder and binds the switch listener again; that listener rewrites the
 * row's status text whenever the switch changes.
 */
package com.velvetro.smartfanmi.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.SceneStyle;
import com.velvetro.smartfanmi.widget.SwitchButton;

import java.util.List;
import java.util.Map;

public class EquipAddAdapter extends BaseAdapter {

    private List<SceneStyle> equipData;
    /**
     * Keyed by list position; getView unboxes the value for each position, so the map needs an
     * entry for every position from 0 to getCount()-1, or that lookup throws.
     */
    public static Map<Integer, Boolean> isSelected;
    Context context;

    private LayoutInflater mInflater;

    public EquipAddAdapter(Context context, List<SceneStyle> list,
                           Map<Integer, Boolean> isSelected) {

        this.context = context;
        this.equipData = list;
        EquipAddAdapter.isSelected = isSelected;

        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return equipData.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_equipadd, null);

            holder.shebeiImageView = (ImageView) convertView.findViewById(R.id.shebei_img);
            holder.shebeiNameTextView = (TextView) convertView.findViewById(R.id.shebei_name);
            holder.shebeiLocalTextView = (TextView) convertView.findViewById(R.id.shebei_local);
            holder.shebeiStatusTextView = (TextView) convertView.findViewById(R.id.shebei_status);
            holder.shebeiCheck = (CheckBox) convertView.findViewById(R.id.checked);

            holder.shebeiSwitchButton = (SwitchButton) convertView.findViewById(R.id.wiperSwitchAdd);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }

        // Runs on every bind, so a recycled row's switch gets a new listener tied to this holder's
        // status view.
        holder.setOnClickAdd();

        //=========数据处理==========//

        holder.shebeiImageView.setBackgroundResource(R.drawable.equip_icon);
        // Binding resets the box from the map, so a check change survives recycling only if it was
        // written into isSelected.
        holder.shebeiCheck.setChecked(isSelected.get(position));

        return convertView;
    }

    public class ViewHolder {

        public CheckBox shebeiCheck;

        ImageView shebeiImageView;
        TextView shebeiNameTextView;
        TextView shebeiLocalTextView;
        TextView shebeiStatusTextView;


        SwitchButton shebeiSwitchButton;

        /**
         * The switch callback shows 开启 in black when the switch turns on and 关闭 in grey when it
         * turns off.
         */
        public void setOnClickAdd(){
            shebeiSwitchButton.setOnChangeListener(new SwitchButton.OnChangeListener() {
                @Override
                public void onChange(SwitchButton sb, boolean state) {
                    if(state){

                        shebeiStatusTextView.setTextColor(Color.BLACK);
                        shebeiStatusTextView.setText("开启");
                    }else{

                        shebeiStatusTextView.setTextColor(Color.GRAY);
                        shebeiStatusTextView.setText("关闭");
                    }

                }
            });
        }
    }


}
