/*
 * Binds a list of Purpose55AdapterItem rows to a RecyclerView, each row showing a room name, an
 * on/off button and a FireHProgressBar. onBindViewHolder styles each row from shared adapter
 * state: the chosen row index gets its own background, and the powerState flag combines with each
 * item's task state to pick the button image. Row taps, button taps and progress-bar releases are
 * all forwarded to one DevicePurpose55AdapterListener, with the row view passed along. The row's
 * position is stored as that view's tag so the listener can find the item.
 */
package com.velvetro.smartfanmi.afire.ui.devicePurposeAdapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.afire.ui.fireView.FireHProgressBar;
import com.velvetro.smartfanmi.afire.ui.pageModel.Purpose55AdapterItem;

import java.util.List;

/**
 * Constants POWER_ON_RUN, POWER_ON_REST and POWER_OFF are the task-state codes read from each
 * item; choose is the adapter position drawn as selected.
 */
public class DevicePurpose55Adapter extends RecyclerView.Adapter {
    Context context;
    LayoutInflater inflater;
    List<Purpose55AdapterItem> itemList;
    int choose;
    boolean powerState;

    public static final int POWER_ON_RUN = 1;
    public static final int POWER_ON_REST = 2;
    public static final int POWER_OFF = 3;


    public DevicePurpose55Adapter(Context context, List<Purpose55AdapterItem> itemList, boolean powerState, int choose) {
        this.choose = choose;
        this.context = context;
        this.itemList = itemList;
        this.powerState = powerState;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Every ItemViewHolder click handler calls this field directly, so setListener must be called
     * before rows can be tapped.
     */
    private DevicePurpose55AdapterListener listener = null;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.device_purpose55_item, null);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            // The position tag is what listener callbacks receive with the row view, letting them
            // map a click back to itemList.
            itemViewHolder.itemView.setTag(position);
            Purpose55AdapterItem item = itemList.get(position);
            //顶部选项
            itemViewHolder.tv_rootname.setText(item.getRoomName());
            // Only the row whose position equals choose gets purpose55_roomname; every other row,
            // including all rows when choose is out of range, gets purpose55_roomnamered.
            if (position == choose) {
                Drawable chooseDrawable = context.getResources().getDrawable(R.drawable.purpose55_roomname);
                itemViewHolder.tv_rootname.setBackground(chooseDrawable);
            } else {
                Drawable chooseDrawable = context.getResources().getDrawable(R.drawable.purpose55_roomnamered);
                itemViewHolder.tv_rootname.setBackground(chooseDrawable);
            }
            int taskState = item.getTaskState();
            //progressbar样式
            itemViewHolder.progressBar.setLeftText(item.getLeftText());
            itemViewHolder.progressBar.setRightText(item.getRightText());
            itemViewHolder.progressBar.setProgressValue(item.getProgressValue());
            //是否可以点击progressbar
            if (taskState == POWER_OFF) {
                itemViewHolder.progressBar.setEnable(false);
            } else {
                itemViewHolder.progressBar.setEnable(true);
            }
            //btn样式
            int resId = R.drawable.poweron_on_run;
            switch (taskState) {
                case POWER_OFF:
                    if (powerState)
                        resId = R.drawable.poweron_off;
                    else
                        resId = R.drawable.poweroff_off;
                    break;
                case POWER_ON_REST:
                    if (powerState)
                        resId = R.drawable.poweron_on_rest;
                    else
                        resId = R.drawable.poweroff_on_rest;
                    break;
                case POWER_ON_RUN:
                    if (powerState)
                        resId = R.drawable.poweron_on_run;
                    else
                        resId = R.drawable.poweroff_on_run;
                    break;
            }
            Drawable drawable = context.getResources().getDrawable(resId);
            itemViewHolder.iv_btn.setImageDrawable(drawable);

        }
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the adapter can be built before data arrives.
        return itemList != null ? itemList.size() : 0;
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView tv_rootname;
        ImageView iv_btn;
        FireHProgressBar progressBar;

        public ItemViewHolder(final View view) {
            super(view);
            tv_rootname = view.findViewById(R.id.device_purpose55_rootname);
            iv_btn = view.findViewById(R.id.device_purpose55_btn);
            progressBar = view.findViewById(R.id.device_purpose55_progressBar);
            // The handlers pass the whole row view rather than the clicked child, so callers read
            // the tag set in onBindViewHolder.
            tv_rootname.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClickRoom(view);
                }
            });
            iv_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onClickOnOff(view);
                }
            });
            progressBar.setChangeListener(new FireHProgressBar.FireHProgressBarListener() {
                @Override
                public void onChanged(FireHProgressBar progressbar, int value) {
                    listener.onChanged(progressbar, value, view);
                }
            });
        }
    }


    public int getChoose() {
        return choose;
    }

    /**
     * Only stores the value. Rows are restyled on their next bind, so callers must notify the
     * adapter for the change to show.
     */
    public void setChoose(int choose) {
        this.choose = choose;
    }

    public boolean getPowerState() {
        return powerState;
    }

    public void setPowerState(boolean powerState) {
        this.powerState = powerState;
    }

    public List<Purpose55AdapterItem> getItemList() {
        return itemList;
    }

    /**
     * The list is kept by reference and no notify call is made here. The caller must trigger a
     * rebind itself.
     */
    public void setItemList(List<Purpose55AdapterItem> itemList) {
        this.itemList = itemList;
    }

    public void setListener(DevicePurpose55AdapterListener listener) {
        this.listener = listener;
    }

    public interface DevicePurpose55AdapterListener {
        void onClickRoom(View view);

        void onClickOnOff(View view);

        void onChanged(FireHProgressBar progressBar, int value, View view);


    }
}
