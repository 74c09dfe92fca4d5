/*
 * Shows a list of authorization records, one row per ReDevice, with avatar, nickname, phone, room
 * and a permission-level label. A list passed in is kept as is, so removeItem edits that same list
 * and then redraws; getView reuses rows through a ViewHolder kept in each row's tag.
 */
package com.velvetro.smartfanmi.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.ReDevice;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 授权信息列表
 */

public class AccreditAdapter extends BaseAdapter {

    private Context context;
    private List<ReDevice> reDevices;
    private LayoutInflater mInflater;

    public AccreditAdapter(Context context, List<ReDevice> reDevices) {
        this.context = context;
        // A null list becomes an empty ArrayList, so getCount and getView never see null.
        if (reDevices != null) {
            this.reDevices = reDevices;
        } else {
            this.reDevices = new ArrayList<>();
        }
        mInflater = LayoutInflater.from(context);
    }

    /**
     * The null check only skips slots that hold null; an index outside 0 to size-1 makes get throw
     * before anything changes.
     */
    public void removeItem(int position) {
        //判断缓存中该项是否存在
        if (reDevices.get(position) != null) {
            reDevices.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return reDevices.size();
    }

    @Override
    public Object getItem(int i) {
        return reDevices.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the item id, so ids shift after removeItem.
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_accreditinfo, null);
            viewHolder.circleImageView = (CircleImageView) convertView.findViewById(R.id.circle_sq);
            viewHolder.nickTextView = (TextView) convertView.findViewById(R.id.user_nickname);
            viewHolder.phoneTextView = (TextView) convertView.findViewById(R.id.user_phonenum);
            viewHolder.roomTextView = (TextView) convertView.findViewById(R.id.equip_sq_room);
            viewHolder.levelTextView = (TextView) convertView.findViewById(R.id.user_level);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // getPhotoUrl must hold a decimal drawable resource id, which goes straight to
        // setImageResource; non-numeric text makes parseInt throw NumberFormatException.
        viewHolder.circleImageView.setImageResource(Integer.parseInt(reDevices.get(i).getPhotoUrl()));
        viewHolder.nickTextView.setText(reDevices.get(i).getUserNick());
        viewHolder.phoneTextView.setText(reDevices.get(i).getPhone());
        viewHolder.roomTextView.setText(reDevices.get(i).getRoomName());
        // Levels 1, 2 and 3 map to 主控权, 管理权 and 使用权; any other value leaves the label as the
        // recycled row last had it.
        if (reDevices.get(i).getHomeJurisdiction() == 1) {
            viewHolder.levelTextView.setText("主控权");
        } else if (reDevices.get(i).getHomeJurisdiction() == 2) {
            viewHolder.levelTextView.setText("管理权");
        } else if (reDevices.get(i).getHomeJurisdiction() == 3) {
            viewHolder.levelTextView.setText("使用权");
        }

        return convertView;
    }

    class ViewHolder {
        CircleImageView circleImageView; //用户头像
        TextView nickTextView; //用户昵称
        TextView phoneTextView; //用户电话号码
        TextView roomTextView; //房间名称
        TextView levelTextView; //授权级别


    }
}
