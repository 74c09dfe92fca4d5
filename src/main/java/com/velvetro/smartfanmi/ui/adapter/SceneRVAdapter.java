/*
 * Shows scenes in a RecyclerView, one item per SceneStyle with an icon and a name chosen by the
 * scene's preset id. A caller-set id string from setSceneTextColor picks the items drawn in black
 * text. Taps and long presses are passed out by layout position to two caller-set listeners, and
 * each must be set before its gesture first happens, since the handlers call them without a null
 * check.
 */
package com.velvetro.smartfanmi.ui.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.SceneStyle;
import com.velvetro.smartfanmi.listener.OnRecylerItemClick;
import com.velvetro.smartfanmi.utils.StringUtils;

import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

public class SceneRVAdapter extends RecyclerView.Adapter{

    private Context context;

    /**
     * Holder most recently bound; onBindViewHolder overwrites it on each call and does all its
     * work through it.
     */
    private  ViewHolder vh;

    /**
     * Backing list for getItemCount and onBindViewHolder, indexed by adapter position and replaced
     * as a whole by setPresetSceneStyles.
     */
    private LinkedList<SceneStyle> presetSceneStyles;

    private String[] data;

    private OnRecylerItemClick onRecylerItemClick;

    private OnRecylerLongItemClick onRecylerLongItemClick;

    /**
     * textColor holds the preset id whose item gets black text: "1" to "5" match preset ids, "10"
     * matches items with no preset id, and null or empty marks none.
     */
    private String currentRoomid,textColor;

    /**
     * 传入情景信息
     * @param context
     * @param list
     */
    public SceneRVAdapter(Context context, List<SceneStyle> list){

        // The argument must really be a LinkedList; any other List type makes this cast throw
        // ClassCastException.
        presetSceneStyles = (LinkedList<SceneStyle>) list;

        this.context = context;
    }

    /**
     * 获取布局
     * @param parent
     * @param viewType
     * @return
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching keeps item_scene_rv's layout params, and
        // RecyclerView attaches the view itself.
        View view = LayoutInflater.from(parent
                .getContext()).inflate(R.layout.item_scene_rv, parent
                ,false);

        return new ViewHolder(view);
    }

    /**
     * 给点击事件一个接口
     * @param onRecylerItemClick
     */
    public void setOnRecylerItemClick(OnRecylerItemClick onRecylerItemClick) {
        this.onRecylerItemClick = onRecylerItemClick;
    }

    /**
     * 给长摁事件一个接口
     * @param onRecylerLongItemClick
     */
    public void setOnRecylerItemLongClick(OnRecylerLongItemClick onRecylerLongItemClick) {
        this.onRecylerLongItemClick = onRecylerLongItemClick;
    }

    public void setSceneTextColor(String textColor) {
        // Only stored; rows already on screen keep their colour until they are bound again.
        this.textColor = textColor;
    }

    /**
     * 绑定数据
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        vh = (ViewHolder)holder;

        // Holders are recycled, so the colour captured when the holder was made is restored first;
        // without this a row once drawn black would stay black when reused for another scene.
        vh.item_scene_text.setTextColor(vh.defaultTextColors);

        SceneStyle style = presetSceneStyles.get(position) ;

        if(style.getPresetSceneId() != null) {

            // Preset ids "1" to "4" use a fixed icon and show the stored scene name once a scene
            // id exists, else a built-in label; "5" always shows the name; "6" shows a fixed label
            // and is never drawn black. Example: with textColor "3", a preset "3" item with a null
            // scene id is drawn black with ic_cj_cq and its built-in label, while a preset "1"
            // item keeps the default colour.
            switch (style.getPresetSceneId()){

                case "1" :

                    // Black text only when textColor names this preset. Otherwise the layout's
                    // own colour, restored above, is kept.
                    if(!StringUtils.isEmptyOrNull(textColor) && textColor.equals("1")){
                        vh.item_scene_text.setTextColor(Color.parseColor("#000000"));
                    }

                    vh.item_scene_img.setImageResource(R.mipmap.ic_cj_lj) ;

                    // A non-null scene id switches the text from the built-in label to the stored
                    // scene name.
                    if (presetSceneStyles.get(position).getSceneId() != null) {

                        vh.item_scene_text.setText(style.getSceneName());

                    } else {

                        vh.item_scene_text.setText("离家");

                    }

                    break;

                case "2" :

                    if(!StringUtils.isEmptyOrNull(textColor) && textColor.equals("2")){
                        vh.item_scene_text.setTextColor(Color.parseColor("#000000"));
                    }

                    vh.item_scene_img.setImageResource(R.mipmap.ic_cj_hj);

                    if (presetSceneStyles.get(position).getSceneId() != null) {

                        vh.item_scene_text.setText(style.getSceneName());

                    } else {

                        vh.item_scene_text.setText("回家");
                    }

                    break;

                case "3" :

                    if(!StringUtils.isEmptyOrNull(textColor) && textColor.equals("3")){
                        vh.item_scene_text.setTextColor(Color.parseColor("#000000"));
                    }

                    vh.item_scene_img.setImageResource(R.mipmap.ic_cj_cq);

                    if (presetSceneStyles.get(position).getSceneId() != null) {

                        vh.item_scene_text.setText(style.getSceneName());

                    } else {

                        vh.item_scene_text.setText("晨起");

                    }

                    break;

                case "4" :

                    if(!StringUtils.isEmptyOrNull(textColor) && textColor.equals("4")){
                        vh.item_scene_text.setTextColor(Color.parseColor("#000000"));
                    }

                    vh.item_scene_img.setImageResource(R.mipmap.ic_cj_sj);

                    if (presetSceneStyles.get(position).getSceneId() != null) {

                        vh.item_scene_text.setText(style.getSceneName());

                    } else {

                        vh.item_scene_text.setText("睡觉");

                    }

                    break;

                case "5" :

                    if(!StringUtils.isEmptyOrNull(textColor) && textColor.equals("5")){
                        vh.item_scene_text.setTextColor(Color.parseColor("#000000"));
                    }

                    vh.item_scene_img.setImageResource(R.mipmap.ic_cj_zdy);

                    vh.item_scene_text.setText(style.getSceneName());


                    break;

                case "6" :

                    vh.item_scene_img.setImageResource(R.mipmap.ic_cj_zdy);

                    vh.item_scene_text.setText("自定义");
                    break;

            }

        }else{

            // Items without a preset id use the custom icon and their own name; with textColor
            // "10" every such item goes black together, since the check does not tell them apart.
            vh.item_scene_img.setImageResource(R.mipmap.ic_cj_zdy);

            if(!StringUtils.isEmptyOrNull(textColor) && textColor.equals("10")){
                vh.item_scene_text.setTextColor(Color.parseColor("#000000"));
            }

            vh.item_scene_text.setText(style.getSceneName());

        }

    }

    /**
     * 给个数据量
     * @return
     */
    @Override
    public int getItemCount() {
        // Size of the current list, so the count follows whatever setPresetSceneStyles last
        // installed.
        return presetSceneStyles.size();
    }

    /**
     * 设置情景数据
     * @param presetSceneStyles
     */
    public void setPresetSceneStyles(LinkedList<SceneStyle> presetSceneStyles){

        // Sends no change notification; rows refresh only when the caller notifies the adapter.
        this.presetSceneStyles = presetSceneStyles;

    }

    /**
     * 得到控件
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        public TextView item_scene_text;

        public ImageView item_scene_img;

        public ColorStateList defaultTextColors;

        public ViewHolder(View view) {

            super(view);

            item_scene_img = (ImageView) view.findViewById(R.id.item_scene_img);

            item_scene_text= (TextView) view.findViewById(R.id.item_scene_text);

            // Captured before any bind changes it, giving the layout's own colour that
            // onBindViewHolder restores on reuse.
            defaultTextColors = item_scene_text.getTextColors();

            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    try {
                        // getLayoutPosition is the position as currently laid out; a SQLException
                        // from the listener is caught and only printed.
                        onRecylerItemClick.onItemClick(getLayoutPosition());
                    }catch (SQLException e){
                        e.printStackTrace();
                    }
                }
            });

            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    onRecylerLongItemClick.onLongItemClick(getLayoutPosition());

                    // Returning true consumes the long press so the click listener does not also
                    // fire.
                    return true;
                }
            });
        }
    }

    /**
     * Callback for long presses, receiving the item's layout position.
     */
    public interface OnRecylerLongItemClick {
        void onLongItemClick(int pos);
    }
}
