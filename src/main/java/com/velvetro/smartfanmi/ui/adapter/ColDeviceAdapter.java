/*
 * Lists devices for selection in a RecyclerView, showing each device's name, a type icon, a room
 * label and a check mark. Rows bind from cols, which the constructor sets and setList replaces
 * before redrawing. For the 温湿光控制器 type, the related-device table is queried on each bind to
 * decide whether to show the 智能供水阀门 badge. Item taps and long taps go through a listener held in a
 * static field, so one listener is shared by every instance of this adapter.
 */
package com.velvetro.smartfanmi.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.db.RelaDevicesDao;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ColDeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Points at the holder most recently bound; during onBindViewHolder it is the same object as
     * h.
     */
    ColDeviceAdapter.MainViewHolder mainViewHolder;
    private LayoutInflater mLayoutInflater;
    private List<Device> mlist = new ArrayList<>();
    /**
     * Static, so setting a listener on any adapter replaces it for all adapters of this class; the
     * row click handlers call it without a null check, so it must be set before rows can be
     * tapped.
     */
    private static MainRecycleViewClickListener mListener; //短按、长按点击动作监听
    private Context mContext;
    private Device Heatdevice;
    private RelaDevices relaDevices;

    private RelaDevicesDao relaDevicesDao;
    /**
     * These four room ids map to fixed room labels in onBindViewHolder. Any other id shows an
     * empty label.
     */
    private static final String ROOMID_01 = "-1";
    private static final String ROOMID_02 = "-2";
    private static final String ROOMID_03 = "-3";
    private static final String ROOMID_04 = "-4";

    /**
     * Backing list for getItemCount and onBindViewHolder; the constructor uses the caller's list
     * directly.
     */
    List<Device> cols = new ArrayList<>();

    public ColDeviceAdapter(Context context, Device device, List<Device> cols) {
        mContext = context;
        Heatdevice = device;
        mLayoutInflater = LayoutInflater.from(mContext);
        this.cols = cols;
        relaDevicesDao = new RelaDevicesDao(context);
    }

    public void setList(List<Device> list) {
        // The new list replaces cols, which the rows bind from; the previous list is left as it was.
        mlist = list;
        cols = mlist;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against parent without attaching, so the row gets layout params from the
        // RecyclerView.
        ColDeviceAdapter.MainViewHolder viewHolder = new ColDeviceAdapter.MainViewHolder(mLayoutInflater.inflate(R.layout.item_coldevice, parent, false));
        viewHolder.setDelayAdapter(this);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        Device device = cols.get(position);
        final MainViewHolder h = (MainViewHolder) holder;
        mainViewHolder = h;
        mainViewHolder.tvColDeviceName.setText(cols.get(position).getDeviceName());
        // Only these two device names set an image here; any other name leaves the icon from the
        // recycled row, and a null name throws from the string switch.
        switch (device.getDeviceName()) {
            case "温湿光控制器":
                Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_home_wsgz);
                mainViewHolder.ivColDevice.setImageBitmap(bitmap);
                // The badge shows when any related device is 智能供水阀门; otherwise it is
                // hidden. An empty list leaves the recycled visibility unchanged.
                List<RelaDevices> list = relaDevicesDao.searchSDevicePurpose(device.getDeviceId());
                // Hiding first and then showing on a match means a single 智能供水阀门 among several
                // related devices, for example [风机, 智能供水阀门], ends with the badge visible.
                if (list.size() != 0) {
                    mainViewHolder.tv_item_fenshuiqi.setVisibility(View.INVISIBLE);
                    for (RelaDevices devices : list) {

                        switch (devices.getSDeviceName()) {
                            case "智能供水阀门":
                                mainViewHolder.tv_item_fenshuiqi.setVisibility(View.VISIBLE);
                                break;

                            default:
                                break;
                        }
                    }
                }
                break;
            case "智能供水阀门":
                Bitmap bitmap1 = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.ic_yt_znfm);
                mainViewHolder.ivColDevice.setImageBitmap(bitmap1);
                break;
        }


        // Room ids are compared as strings, so getRoomId must be non-null.
        switch (device.getRoomId()) {
            case ROOMID_01:
                mainViewHolder.tvColDeviceRoom.setText("客厅");
                break;
            case ROOMID_02:
                mainViewHolder.tvColDeviceRoom.setText("主卧");
                break;
            case ROOMID_03:
                mainViewHolder.tvColDeviceRoom.setText("次卧");
                break;
            case ROOMID_04:
                mainViewHolder.tvColDeviceRoom.setText("厨房");
                break;
            default:
                mainViewHolder.tvColDeviceRoom.setText("");
                break;
        }


        // A checked device always shows ic_list_ok. An unchecked one hides the button and gets a
        // click listener that sets the ok background only while a listener is registered; that
        // click does not change the device's checked flag.
        if (device.isChecked()){
            h.ivCheck.setVisibility(View.VISIBLE);
            h.ivCheck.setBackgroundResource(R.drawable.ic_list_ok);
        }else {
            h.ivCheck.setVisibility(View.INVISIBLE);
            h.ivCheck.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        view.setBackgroundResource(R.drawable.ic_list_ok);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return cols.size();
    }

    public void setOnMainRecycleOnClickListener(MainRecycleViewClickListener listener) {
        mListener = listener;
    }

    public interface MainRecycleViewClickListener {

        void onItemClick(int position);

        void onItemLongClick(int position);
    }

    class MainViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivColDevice;
        private TextView tvColDeviceName;
        private TextView tvColDeviceRoom;
        private TextView tv_item_fenshuiqi;
        private ImageButton ivCheck;

        private ColDeviceAdapter colDeviceAdapter;
        private WeakReference<ColDeviceAdapter> ref;

        /**
         * Child views are looked up once per holder; the click handlers report getLayoutPosition,
         * the row's position in the current layout.
         */
        public MainViewHolder(View itemView) {
            super(itemView);
            ivColDevice = (ImageView) itemView.findViewById(R.id.iv_coldeviceimg);
            tvColDeviceName = (TextView) itemView.findViewById(R.id.tv_coldevice);
            tvColDeviceRoom = (TextView) itemView.findViewById(R.id.tv_coldevice_room);
            ivCheck = (ImageButton) itemView.findViewById(R.id.iv_check);
            tv_item_fenshuiqi = (TextView) itemView.findViewById(R.id.tv_item_fenshuiqi);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(getLayoutPosition());
                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    mListener.onItemLongClick(getLayoutPosition());
                    return true;
                }
            });
        }

        /**
         * Called with this from onCreateViewHolder, so the weak reference is set before get is
         * read; colDeviceAdapter then also holds the same adapter through a strong reference.
         */
        public void setDelayAdapter(ColDeviceAdapter adapter) {
            if (adapter != null) {
                ref = new WeakReference<ColDeviceAdapter>(adapter);
            }
            colDeviceAdapter = ref.get();
        }

    }
}
