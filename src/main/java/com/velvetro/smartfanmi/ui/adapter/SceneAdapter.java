/*
 * Backs a ListView of scenes, with one row that can be shown pressed. setSeclection records the
 * tapped position in clickTemp and flips or sets the selected flag, and getView draws the row at
 * clickTemp from that flag. setSeclection does not call notifyDataSetChanged, so the caller has to
 * trigger a redraw after it. removeItem deletes a scene and redraws at once.
 */
package com.velvetro.smartfanmi.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.SceneStyle;

import java.util.ArrayList;
import java.util.List;

public class SceneAdapter extends BaseAdapter {

    private Context context;
    private List<SceneStyle> sceneData;
    /**
     * This is static and mirrors the last setSeclection of any SceneAdapter; rows are drawn from
     * each adapter's own selected flag.
     */
    public static boolean STATUS = true;
    /**
     * -1 means no row has been tapped yet, so no position matches and every row is drawn normal.
     */
    private int clickTemp = -1;
    /**
     * Whether the row at clickTemp is drawn pressed; changed only by setSeclection.
     */
    private boolean selected = false;

    private LayoutInflater mInflater;

    public SceneAdapter(Context context, List<SceneStyle> sceneData) {
        this.context = context;
        if (sceneData != null) {
            this.sceneData = sceneData;
        } else {
            this.sceneData = new ArrayList<SceneStyle>();
        }

        mInflater = LayoutInflater.from(context);
    }

    /**
     * Example: from the start (clickTemp -1, selected false), setSeclection(2) gives selected
     * true; setSeclection(2) again gives false; setSeclection(4) then gives true, because the
     * position is new. STATUS is always the reverse of the new flag.
     */
    public void setSeclection(int position) {
        selected = position != clickTemp || !selected;
        STATUS = !selected;
        clickTemp = position;
    }

    /**
     * get throws IndexOutOfBoundsException for a position outside the list before the null test
     * runs; a null entry is left in place and nothing is redrawn.
     */
    public void removeItem(int position) {
        if (sceneData.get(position) != null) {
            sceneData.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return sceneData.size();
    }

    @Override
    public Object getItem(int position) {
        return sceneData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Row views are inflated once and their child views cached in the tag, so recycled rows
        // skip findViewById.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_scene, null);
            vh.nameTextView = (TextView) convertView
                    .findViewById(R.id.scenemodel);
            vh.relativeLayout = (RelativeLayout) convertView
                    .findViewById(R.id.rela_scene_bg);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        if (clickTemp == position) {
            // Tapping the selected row again flips it between pressed and normal; a redraw
            // without a new tap keeps its state.
            if (selected) {
                vh.relativeLayout
                        .setBackgroundResource(R.drawable.scene_pressed);
                vh.nameTextView.setTextColor(Color.WHITE);
            } else {
                vh.relativeLayout.setBackgroundResource(R.drawable.scene_bg);
                int  blue_border= Color.rgb(77, 154, 216);
                vh.nameTextView.setTextColor( blue_border);
            }
        } else {
            // Every row other than clickTemp gets the normal background and blue text again, which
            // clears a pressed look left on a recycled view.
            vh.relativeLayout.setBackgroundResource(R.drawable.scene_bg);
            int  blue_border= Color.rgb(77, 154, 216);
            vh.nameTextView.setTextColor( blue_border);
        }
        vh.nameTextView.setText(sceneData.get(position).getSceneName());
        return convertView;
    }

    // 场景条目布局
    class ViewHolder {
        // 场景名称
        TextView nameTextView;
        RelativeLayout relativeLayout;
    }
}
