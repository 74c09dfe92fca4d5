/*
 * Backs an adapter view of scenes. Each row shows an icon whose resource id is parsed from the
 * scene's equipType and a name from equipName. setSeclection records a position, and getView
 * colours only that row's name blue while STATUS is true. setSeclection does not refresh the views
 * itself, so callers must trigger a redraw.
 */
package com.velvetro.smartfanmi.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.SceneStyle;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends BaseAdapter {
    /**
     * Position of the last selected row; -1 means none, so no row is highlighted until
     * setSeclection is called.
     */
    private int clickTemp = -1;
    private Context context;
    private List<SceneStyle> homeData;
    private LayoutInflater mInflater;
    /**
     * Whether the selected row is highlighted. Each HomeAdapter keeps its own and only
     * setSeclection changes it: another row is highlighted, the same row again flips it.
     */
    public boolean STATUS = true;

    public HomeAdapter(Context context, List<SceneStyle> data) {
        this.context = context;
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        if (data != null) {
            homeData = data;
        } else {
            homeData = new ArrayList<>();
        }
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Trace: with clickTemp -1, selecting 2 sets STATUS true, selecting 2 again sets it false, and
     * selecting 5 sets it true again.
     */
    public void setSeclection(int position) {
        STATUS = clickTemp != position || !STATUS;
        clickTemp = position;
    }

    public void removeItem(int position) {
        // get throws IndexOutOfBoundsException for a bad position; a null entry is left in place
        // and nothing is refreshed.
        if (homeData.get(position) != null) {
            homeData.remove(position);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return homeData.size();
    }

    @Override
    public Object getItem(int position) {
        return homeData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Because the id is the position, ids of later rows shift after removeItem.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_home, null);
            holder.iconImageView = (ImageView) convertView.findViewById(R.id.home_img);
            holder.nameTextView = (TextView) convertView.findViewById(R.id.home_txt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        // Colour is set on every path so a recycled view drops an earlier highlight.
        if (clickTemp == position) {
            if (STATUS) {
                holder.nameTextView.setTextColor(Color.rgb(77, 154, 216));
            } else {
                holder.nameTextView.setTextColor(Color.BLACK);
            }

        } else {
            holder.nameTextView.setTextColor(Color.BLACK);
        }

        // equipType must hold a decimal drawable resource id; any other text makes parseInt throw
        // NumberFormatException.
        holder.iconImageView.setBackgroundResource(Integer.parseInt(homeData.get(position).getEquipType()));
        holder.nameTextView.setText(homeData.get(position).getEquipName());
        return convertView;
    }

    class ViewHolder {
        ImageView iconImageView;
        TextView nameTextView;
    }

}
