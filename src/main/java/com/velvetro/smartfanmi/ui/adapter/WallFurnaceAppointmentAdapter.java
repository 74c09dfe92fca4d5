/*
 * Feeds a ListView with appointment rows built from a list of DevOrder. Each row is inflated once
 * and its child views are cached in a ViewHodler stored as the row's tag. getView then styles the
 * row by comparing the order's start time with the clock, and fills its texts from the order's
 * acknowledgement fields. The devOrder field is overwritten on every getView call, so it only
 * holds the row bound last.
 */
package com.velvetro.smartfanmi.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.DevOrder;

import java.util.ArrayList;
import java.util.List;

public class WallFurnaceAppointmentAdapter extends BaseAdapter {
    private static final String TAG = WallFurnaceAppointmentAdapter.class.getName();

    private List<DevOrder> devOrders;
    private LayoutInflater inflater;
    /**
     * Set at the start of each getView call and has no meaning between calls.
     */
    private DevOrder devOrder;

    /**
     * A null list is replaced by an empty one, so getCount returns 0 instead of failing. A
     * non-null list is kept by reference, so the adapter reads the caller's list directly.
     */
    public WallFurnaceAppointmentAdapter(Context context, List<DevOrder> devOrders1) {
        if (devOrders1 == null) {
            this.devOrders = new ArrayList<DevOrder>();
        } else {
            this.devOrders = devOrders1;
        }
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return devOrders.size();
    }

    @Override
    public Object getItem(int position) {
        return devOrders.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        devOrder = devOrders.get(position);
        ViewHodler hodler;
        if (convertView == null) {
            hodler = new ViewHodler();
            // Inflated with no parent, so the layout root's own layout parameters are not applied.
            convertView = inflater.inflate(R.layout.item_makeanappointment_adapter, null);

            hodler.tvTimeBucket = (TextView) convertView.findViewById(R.id.tv_timebucket);
            hodler.setValue = (TextView) convertView.findViewById(R.id.tv_setValue);
            hodler.floatValue = (TextView) convertView.findViewById(R.id.tv_floatValue);

            hodler.setTextColor = (TextView) convertView.findViewById(R.id.tv_countdown);
            hodler.cycleTextColor = (TextView) convertView.findViewById(R.id.tv_cycle);
            hodler.item = (RelativeLayout) convertView.findViewById(R.id.rl_item);
            hodler.icon = (ImageView) convertView.findViewById(R.id.iv_model);
            hodler.modelValue = (TextView) convertView.findViewById(R.id.tv_show_model_value);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }

        // The start time is a millisecond timestamp held as a string. Past orders turn grey and
        // clickable, future ones blue and not clickable. A start time equal to the current
        // millisecond matches neither branch, and a recycled row then keeps its previous styling.
        // parseLong throws on a null or non-numeric value.
        if (Long.parseLong(devOrder.getStartTime()) < System.currentTimeMillis()) {
            hodler.icon.setImageResource(R.drawable.ic_list_yy_g);
            hodler.tvTimeBucket.setTextColor(Color.GRAY);
            hodler.setTextColor.setTextColor(Color.GRAY);
            hodler.setValue.setTextColor(Color.GRAY);
            hodler.floatValue.setTextColor(Color.GRAY);
            hodler.cycleTextColor.setTextColor(Color.GRAY);
            hodler.cycleTextColor.setText("浮动值: ");
            hodler.item.setLongClickable(true);
            hodler.item.setClickable(true);
        } else if (Long.parseLong(devOrder.getStartTime()) > System.currentTimeMillis()) {
            hodler.icon.setImageResource(R.drawable.clock_time_a);
            hodler.tvTimeBucket.setTextColor(Color.parseColor("#0669B9"));
            hodler.setTextColor.setTextColor(Color.parseColor("#0669B9"));
            hodler.cycleTextColor.setTextColor(Color.parseColor("#0669B9"));
            hodler.setValue.setTextColor(Color.parseColor("#0669B9"));
            hodler.floatValue.setTextColor(Color.parseColor("#0669B9"));
            hodler.cycleTextColor.setText("浮动值: ");
            hodler.item.setLongClickable(false);
            hodler.item.setClickable(false);

        }

        // The label follows the acknowledgements: a start ack gives "open", otherwise an end ack
        // gives "close". With neither ack, a recycled row keeps its old label.
        if(devOrder.getStartAck() != null){
            hodler.tvTimeBucket.setText(devOrder.getStartShowTime() + " 开启");
            Log.i(TAG,"---开启时间---"+devOrder.getStartShowTime()+"---开启时间---");
        }else if(devOrder.getEndAck() !=null){
            hodler.tvTimeBucket.setText(devOrder.getStartShowTime() + " 关闭");
            Log.i(TAG,"---关闭时间---"+devOrder.getStartShowTime()+"---关闭时间---");
        }
        hodler.setValue.setText(devOrder.getLimitValue());
        hodler.floatValue.setText(devOrder.getshiftValue());

        // The mode shows "off" when there is no start ack and "on" when only a start ack exists.
        // With both acks set, the text is left as it was.
        if(devOrder.getStartAck()==null){
            hodler.modelValue.setText("关");
        }else if(devOrder.getEndAck()==null){
            hodler.modelValue.setText("开");
        }
        return convertView;
    }

    /**
     * Holds the row's child views so that a recycled row skips the findViewById lookups.
     */
    public class ViewHodler {
        private TextView tvTimeBucket;
        private TextView cycleTextColor;
        private TextView setTextColor;
        private TextView setValue;
        private TextView floatValue;
        private ImageView icon;
        private RelativeLayout item;
        private TextView modelValue;
    }
}
