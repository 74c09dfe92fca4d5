/*
 * Builds rows for picking a device's target state when adding a scene. Each row's title is the
 * room name, or the current home's name when no room is given, followed by the device name. The
 * device's purpose code decides what a tap on the status area does: code "28" opens a temperature
 * picker and code "1" opens an on/off picker, and the chosen value is written only into that row's
 * icon and status text, not into the Device. The current home is looked up once in the constructor
 * from the AppContext home id and reused for every row.
 */
package com.velvetro.smartfanmi.ui.adapter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.FanmiHome;
import com.velvetro.smartfanmi.bean.SenceDevice;
import com.velvetro.smartfanmi.db.FamiHomDao;
import com.velvetro.smartfanmi.manager.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：添加场景表中的设备Adapter
 */
public class AddSceneAdapter extends BaseAdapter {
    private List<Device> list;
    private LayoutInflater inflater;
    private AppContext context;
    private static String TAG = AddSceneAdapter.class.getName();
    private String roomName;
    private boolean isSwitch = false;
    private String homeId;
    private FamiHomDao famiHomeDao;
    private FanmiHome currentFanmiHome;
    private AlertDialog.Builder builder;

    /**
     * The home is loaded once here, so rows show the home name as it was when the adapter was
     * built.
     */
    public AddSceneAdapter(AppContext context, List<Device> list, String roomName){
        this.context = context;
        this.list = list;
        this.roomName = roomName;
        inflater = LayoutInflater.from(context);
        homeId = context.getHomeId();
        famiHomeDao = new FamiHomDao(context);
        currentFanmiHome = famiHomeDao.searchHomeId(homeId);
        builder = new AlertDialog.Builder(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final ViewHolder holder;
        SenceDevice senceDevice = new SenceDevice();
        // View lookups happen only for a fresh row; a recycled row brings its ViewHolder back from
        // the tag.
        if(convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_addscene, null);
            holder.rl_switch_state = (RelativeLayout) convertView.findViewById(R.id.rl_switch_state);
            holder.tv_deviceName = (TextView) convertView.findViewById(R.id.tv_add_devicename);
            holder.iv_switch_state = (ImageView) convertView.findViewById(R.id.iv_switch_state);
            holder.tv_switch_state = (TextView) convertView.findViewById(R.id.tv_switch_state);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        // With roomName null the prefix comes from currentFanmiHome; otherwise the room name is
        // the prefix, so room 客厅 with device 灯 shows 客厅灯.
        if(roomName == null){
            holder.tv_deviceName.setText(currentFanmiHome.getHomeName() + list.get(position).getDeviceName());
        }else{
            holder.tv_deviceName.setText(roomName + list.get(position).getDeviceName());
        }

        // purposeId must be non-null, since equals is called on it; codes other than "28" and "1"
        // set no click listener in this method.
        String purposeId = list.get(position).getPurposeId();
        Log.e(TAG,"--用途码的样式--:" + purposeId);
        if(purposeId.equals("28")){
            holder.rl_switch_state.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // 创建构建器

                    AlertDialog.Builder builder = new AlertDialog.Builder(parent.getContext());
                    // 设置参数
                    // 温度
                    final String[] ss = {"20","21","22","23","24","25","26","27","28","关"};
                    // The ten labels are copied into listTemp so the dialog callback can look up
                    // the picked label by index; picking index 4 yields "24", shown as "24℃".
                    final ArrayList<String> listTemp = new ArrayList<>();
                    for(int i = 0 ; i < 10 ; i++){
                        listTemp.add(ss[i]);
                    }
                    // The dialog opens with index 2 (22) preselected; tapping any item applies it
                    // and dismisses the dialog, while 取消 closes it with no change to the row.
                    builder.setTitle("请选择温度").setIcon(
                            R.drawable.attention).setSingleChoiceItems(
                            ss, 2,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Both status views are made visible first; choosing 关 then
                                    // hides only the icon, leaving the text 关 shown.
                                    holder.iv_switch_state.setVisibility(View.VISIBLE);
                                    holder.tv_switch_state.setVisibility(View.VISIBLE);
                                    if (listTemp.get(whichButton).equals("关")) {
                                        holder.tv_switch_state.setText("关");
                                        holder.iv_switch_state.setVisibility(View.INVISIBLE);
                                    } else {
                                        holder.tv_switch_state.setText(listTemp.get(whichButton) + "℃");
                                    }
                                    dialog.dismiss();
                                }
                            }).setNegativeButton("取消", null).show();
                }
            });

        }else if(purposeId.equals("1")){
            // The on/off picker opens with index 1 (关) preselected; index 0 shows the icon and 开,
            // and index 1 hides the icon but keeps the text 关 visible.
            holder.rl_switch_state.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 创建构建器

                    AlertDialog.Builder builder = new AlertDialog.Builder(parent.getContext());
                    // 设置参数
                    builder.setTitle("请选择开关状态").setIcon(
                            R.drawable.attention).setSingleChoiceItems(
                            new String[]{"开","关"}, 1,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    if(whichButton == 0){
                                        holder.iv_switch_state.setVisibility(View.VISIBLE);
                                        holder.tv_switch_state.setVisibility(View.VISIBLE);
                                        holder.tv_switch_state.setText("开");
                                    }else if(whichButton == 1){
                                        holder.iv_switch_state.setVisibility(View.INVISIBLE);
                                        holder.tv_switch_state.setVisibility(View.VISIBLE);
                                        holder.tv_switch_state.setText("关");
                                    }
                                    dialog.dismiss();
                                }
                            }).setNegativeButton("取消", null).show();
                }
            });
        }
        return convertView;
    }

    public class ViewHolder{
        RelativeLayout rl_switch_state;
        TextView tv_deviceName ;
        ImageView iv_switch_state;
        TextView tv_switch_state;
    }
}
