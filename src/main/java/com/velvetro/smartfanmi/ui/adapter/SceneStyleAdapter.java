/*
 * Backs an AdapterView list of SceneStyle items from the caller's own List, inflating
 * item_scenestyle rows and reusing them through a holder kept in each view's tag. removeItem
 * deletes from that same list, so the caller's list shrinks too, then refreshes the view.
 */
package com.velvetro.smartfanmi.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.SceneStyle;

import java.util.List;

public class SceneStyleAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    private List<SceneStyle> sceneStyleData;

    public SceneStyleAdapter(Context context, List<SceneStyle> sceneStyleData) {
        this.context = context;
        this.sceneStyleData = sceneStyleData;
        mInflater = LayoutInflater.from(context);
    }

    public void removeItem(int position) {
        // A position outside the list makes get throw IndexOutOfBoundsException; a null element is
        // left in place and no refresh is sent.
        if (sceneStyleData.get(position) != null) {
            sceneStyleData.remove(position);
            notifyDataSetChanged();
        }
    }


    @Override
    public int getCount() {
        return sceneStyleData.size();
    }

    @Override
    public Object getItem(int position) {
        return sceneStyleData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when removeItem deletes an earlier row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a fresh row is inflated and has its child views looked up; a recycled row hands
        // back the holder cached in its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Inflated with no parent, so the root layout params from item_scenestyle are not
            // applied.
            convertView = mInflater.inflate(R.layout.item_scenestyle, null);
            viewHolder.jq_zdyImageView = (ImageView) convertView.findViewById(R.id.mode_img_zdy);
            viewHolder.name_zdyTextView = (TextView) convertView.findViewById(R.id.mode_name_zdy);
            viewHolder.local_zdyTextView = (TextView) convertView.findViewById(R.id.mode_local_zdy);
            viewHolder.status_zdyTextView = (TextView) convertView.findViewById(R.id.mode_status_zdy);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        return convertView;
    }

    class ViewHolder {
        ImageView jq_zdyImageView;
        TextView status_zdyTextView;
        TextView name_zdyTextView;
        TextView local_zdyTextView;

    }
}
