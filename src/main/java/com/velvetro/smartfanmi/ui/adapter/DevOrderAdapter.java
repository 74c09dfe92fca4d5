/*
 * Renders a list of scheduled device orders. Each row shows when the order runs and its on/off or
 * limit value, and orders that carry air-conditioner fields also show a mode, fan level and air
 * direction panel. getView first colours the row by comparing the order's start time with the
 * clock, then writes the time text, then the value, then fills or hides the panel. Each step may
 * overwrite visibility or text set by an earlier one, so the order of the blocks decides what a
 * row finally shows. The list passed in is kept by reference, and null is replaced by an empty
 * list.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.DevOrder;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;

import java.util.ArrayList;
import java.util.List;

public class DevOrderAdapter extends BaseAdapter {

    private List<DevOrder> devOrders;
    private LayoutInflater inflater;
    /**
     * Holds the order most recently bound in getView. It is overwritten on each call and read only
     * within that call.
     */
    private DevOrder devOrder;
    private Context context;
    private final static String TAG=DevOrderAdapter.class.getName();
    public DevOrderAdapter(Context context, List<DevOrder> devOrders) {
        if (devOrders == null) {
            this.devOrders = new ArrayList<DevOrder>();
        } else {
            this.devOrders = devOrders;
        }
        this.inflater = LayoutInflater.from(context);
        this.context=context;
    }

    /* (non-Javadoc)
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return devOrders.size();
    }
    /* (non-Javadoc)
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return devOrders.get(position);
    }
    /* (non-Javadoc)
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
    /* (non-Javadoc)
     * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHodler hodler ;
        hodler = new ViewHodler();

        devOrder = devOrders.get(position);

        // The holder built above is used only when the row is inflated here; for a recycled view
        // it is replaced by the one stored in the tag.
        if (view == null) {
            view = inflater.inflate(R.layout.item_makeanappointment_adapter, null);
            hodler.tvTimeBucket = (TextView) view.findViewById(R.id.tv_timebucket);
            hodler.show_value = (LinearLayout) view.findViewById(R.id.ll_set_float_value);
            hodler.show_set = (LinearLayout) view.findViewById(R.id.ll_set_value);
            hodler.show_float = (LinearLayout) view.findViewById(R.id.ll_float_value);
            hodler.setValue = (TextView) view.findViewById(R.id.tv_setValue);
            hodler.floatValue = (TextView) view.findViewById(R.id.tv_floatValue);
            hodler.setTextColor = (TextView) view.findViewById(R.id.tv_countdown);
            hodler.cycleTextColor = (TextView) view.findViewById(R.id.tv_cycle);
            hodler.modelText=view.findViewById(R.id.tv_show_model);
            hodler.windyLvText=view.findViewById(R.id.tv_show_windyDir);
            hodler.item=view.findViewById(R.id.rl_item);
            hodler.icon =view.findViewById(R.id.iv_model);
            hodler.right_model_windyLv=view.findViewById(R.id.right_value);
            hodler.modelValue=view.findViewById(R.id.tv_show_model_value);
            hodler.windyLvValue=view.findViewById(R.id.tv_show_windyDir_value);
            view.setTag(hodler);
        } else {
            hodler = (ViewHodler) view.getTag();
        }

        // startTime is parsed as epoch milliseconds, so it must be a decimal long string or
        // parseLong throws NumberFormatException. Past orders are greyed and made clickable;
        // future ones are blue and not clickable. When startTime equals the current millisecond
        // neither branch runs, and a recycled row keeps its previous colours.
        if (Long.parseLong(devOrder.getStartTime()) < System.currentTimeMillis()) {
            hodler.icon.setImageResource(R.drawable.ic_list_yy_g);
            hodler.tvTimeBucket.setTextColor(Color.GRAY);
            hodler.setTextColor.setTextColor(Color.GRAY);
            hodler.cycleTextColor.setTextColor(Color.GRAY);
            hodler.modelText.setTextColor(Color.GRAY);
            hodler.windyLvText.setTextColor(Color.GRAY);
            hodler.item.setLongClickable(true);
            hodler.item.setClickable(true);
        } else if (Long.parseLong(devOrder.getStartTime()) > System.currentTimeMillis()) {
            hodler.icon.setImageResource(R.drawable.clock_time_a);
            hodler.tvTimeBucket.setTextColor(Color.parseColor("#03A9F4"));
            hodler.setTextColor.setTextColor(Color.parseColor("#03A9F4"));
            hodler.cycleTextColor.setTextColor(Color.parseColor("#03A9F4"));
            hodler.modelText.setTextColor(Color.parseColor("#03A9F4"));
            hodler.windyLvText.setTextColor(Color.parseColor("#03A9F4"));
            hodler.item.setLongClickable(false);
            hodler.item.setClickable(false);
        }
        // Without airModel, the time text is set only when startAck is "1" or "0". Both values
        // give the same text and differ only in the log line, and any other startAck leaves the
        // time text unchanged. With airModel, the text is set every time.
        if (devOrder.getAirModel()==null){
            if (devOrder.getStartAck()!=null && devOrder.getStartAck().equals("1")){
                hodler.tvTimeBucket.setText(devOrder.getStartShowTime()+"  执行");
                Log.i(TAG,"---开启时间---" + devOrder.getStartShowTime()+"---开启时间---");
            }else if (devOrder.getStartAck()!=null && devOrder.getStartAck().equals("0")){
                hodler.tvTimeBucket.setText(devOrder.getStartShowTime()+"  执行");
                Log.i(TAG,"---关闭时间---" + devOrder.getStartShowTime()+"---关闭时间---");
            }
        }else {
            hodler.tvTimeBucket.setText(devOrder.getStartShowTime()+"  执行");
            Log.i(TAG,"---红外开启时间---"+ devOrder.getStartShowTime()+"---开启时间---");
        }

        // In this branch a null startAck or any value other than "1" shows off.
        if (devOrder.getLimitValue() == null && devOrder.getAirModel()==null) {
            if ("1".equals(devOrder.getStartAck())) {
                hodler.show_value.setVisibility(View.VISIBLE);
                hodler.setValue.setText("开");
            } else {
                hodler.show_value.setVisibility(View.VISIBLE);
                hodler.setValue.setText("关");
            }
        } else if (devOrder.getLimitValue() != null) {
            hodler.show_value.setVisibility(View.VISIBLE);
            if (devOrder.getLimitValue().equals("4")) {
                hodler.setValue.setText("关");
            } else {
                hodler.setValue.setText(devOrder.getLimitValue());
            }
        }
        // Hidden by default; the panel branch below makes it visible again.
        hodler.show_float.setVisibility(View.GONE);
        // The else branch runs when any of the three fields is set. A field missing there is
        // treated as an unknown code.
        if (devOrder.getAirModel() == null && devOrder.getWindyManualDirection()==null&&devOrder.getWindyLevel()==null){
            hodler.right_model_windyLv.setVisibility(View.GONE);
        }else {
            hodler.show_value.setVisibility(View.VISIBLE);
            hodler.right_model_windyLv.setVisibility(View.VISIBLE);
            hodler.show_float.setVisibility(View.VISIBLE);
            hodler.cycleTextColor.setVisibility(View.INVISIBLE);
            hodler.floatValue.setVisibility(View.INVISIBLE);
            hodler.windyLvValue.setVisibility(View.INVISIBLE);
            hodler.windyLvText.setVisibility(View.INVISIBLE);
            // Codes "01" through "07" each select a fixed mode label. Calling equals on the
            // literal keeps a null airModel from throwing.
            if ("01".equals(devOrder.getAirModel())){
                hodler.modelValue.setText("自动");
            }else if ("02".equals(devOrder.getAirModel())){
                hodler.modelValue.setText("制冷");
            }else if ("03".equals(devOrder.getAirModel())){
                hodler.modelValue.setText("除湿");
            }else if ("04".equals(devOrder.getAirModel())){
                hodler.modelValue.setText("恒温");
            }else if ("05".equals(devOrder.getAirModel())){
                hodler.modelValue.setText("制热");
            }else if ("06".equals(devOrder.getAirModel())){
                hodler.modelValue.setText("停用");
            }else if ("07".equals(devOrder.getAirModel())){
                hodler.modelValue.setText("断电");
            }
            // Fan-level codes "01" to "04" each pick a label; any other code leaves the reused
            // view's text unchanged.
            if ("01".equals(devOrder.getWindyLevel())){
                hodler.windyLvValue.setText("自动");
            }else if ("02".equals(devOrder.getWindyLevel())){
                hodler.windyLvValue.setText("低级");
            }else if ("03".equals(devOrder.getWindyLevel())){
                hodler.windyLvValue.setText("中级");
            }else if ("04".equals(devOrder.getWindyLevel())){
                hodler.windyLvValue.setText("高级");
            }
            hodler.cycleTextColor.setText("风向: ");
            // An automatic direction of "01" takes priority. windyManualDirection is read only
            // when it is not "01".
            if ("01".equals(devOrder.getWindyAutomaticDirection())){
                hodler.floatValue.setText("自动");
            }else if ("01".equals(devOrder.getWindyManualDirection())){
                hodler.floatValue.setText("向上");
            }else if ("02".equals(devOrder.getWindyManualDirection())){
                hodler.floatValue.setText("向中");
            }else if ("03".equals(devOrder.getWindyManualDirection())){
                hodler.floatValue.setText("向下");
            }
            // The order of checks matters: airSwitch "00" shows off first. Modes "07" and "06"
            // then hide the set value. Otherwise the setpoint comes from the hex airTemp string
            // through ByteUtil.hexStrToDecString; without airTemp the value set above stays.
            if (devOrder.getAirSwitch()!=null && devOrder.getAirSwitch().equals("00")){
                hodler.setValue.setText("关闭");
            }else if ("07".equals(devOrder.getAirModel()) || "06".equals(devOrder.getAirModel())){
                    hodler.setValue.setText("");
                    // getView never sets these two views back to VISIBLE, so once hidden on a view
                    // they stay hidden when that view is reused.
                    hodler.setValue.setVisibility(View.INVISIBLE);
                    hodler.setTextColor.setVisibility(View.INVISIBLE);
            }else if (devOrder.getAirTemp() != null) {
                // This result overwrites the on/off or limit text written earlier in getView.
                hodler.setValue.setText(ByteUtil.hexStrToDecString(devOrder.getAirTemp()));
            }
        }

        return view;
    }


    /**
     * Caches the row's child views in the row tag, so recycled rows skip the findViewById lookups.
     */
    public class ViewHodler {
        private TextView tvTimeBucket;
        private LinearLayout show_value;
        private LinearLayout show_set;
        private LinearLayout show_float;
        private TextView setValue;
        private TextView floatValue;
        private TextView setTextColor;
        private TextView cycleTextColor;
        private TextView modelText;
        private TextView windyLvText;
        private RelativeLayout item;
        private ImageView icon;
        private LinearLayout right_model_windyLv;
        private TextView modelValue;
        private TextView windyLvValue;
    }

}
