/*
 * Feeds a RecyclerView with one row per device, followed by one last row for adding a device.
 * getItemCount and getItemViewType make the final position that add row. onCreateViewHolder
 * inflates a matching holder, and onBindViewHolder fills a device row from its network type,
 * category, purpose and status records. The device being bound is kept in the device field, which
 * the private status helpers read, so they give the right result only when called from
 * onBindViewHolder after that field is set. Row taps, long presses and taps on the add row go out
 * through listeners that the host registers with the setters.
 */
package com.velvetro.smartfanmi.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.afire.config.DevPurImgManage;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.bean.TapsStateBean;
import com.velvetro.smartfanmi.db.TapsStateDao;
import com.velvetro.smartfanmi.listener.ImageViewOnClickListener;
import com.velvetro.smartfanmi.listener.RelativeLayoutListener;
import com.velvetro.smartfanmi.listener.TextViewOnClickListener;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.utils.ButtonUtils;
import com.velvetro.smartfanmi.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class DevicesShortcutAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final String TAG = DevicesShortcutAdapter.class.getSimpleName();

    /**
     * The constructor replaces a null list with an empty one, so the add row still shows;
     * setDevices can still store null, and then getItemCount returns 0.
     */
    private List<Device> devices;
    private static int CONTROL_DEVICE_INDEX = 1;
    private boolean flag = false;

    private TextViewOnClickListener textViewOnClickListener;
    private RelativeLayoutListener relativeLayoutListener;
    /**
     * Device of the row being bound; set at the start of each item bind and read by
     * nonRelevancePurpose, purposeIsAir and purposeIdIs17, so it holds the right device only
     * during onBindViewHolder.
     */
    private Device device;
    /**
     * Source of per-device tap state, read only by purposeIdIs17.
     */
    private TapsStateDao tapsStateDao;

    private static final int TYPE_ITEM = 0;
    /**
     * View type of the single row placed at the last position, which is the add-device row, not a
     * row at the top.
     */
    public static final int TYPE_HEADER = 1;  //说明是带有Header的
    private Context context = null;
    private LayoutInflater inflater;

    private ImageViewOnClickListener imageViewOnClickListener;
    private AddDeviceOnClicListener addDeviceOnClicListener;
    private onLongItemClickListener onLongItemClickListener;

    private boolean isHasTouch = false;

    private int states;

    private int flags;
    /**
     * App singleton whose relaDevicesDao supplies the purpose status record for category 1 and 3
     * devices.
     */
    private AppContext appContext;

    public DevicesShortcutAdapter(Context context, List<Device> devices, String homeId) {
        if (devices != null) {
            this.devices = devices;
        } else {
            this.devices = new ArrayList<Device>();
        }
        this.context = context;
        tapsStateDao = new TapsStateDao(context);
        inflater = LayoutInflater.from(context);
        appContext = AppContext.getInstance();
        flags = 3;
    }

    public void setTextViewOnClickListener(TextViewOnClickListener textViewOnClickListener) {
        this.textViewOnClickListener = textViewOnClickListener;
    }

    public void setRelativeLayoutListener(RelativeLayoutListener relativeLayoutListener) {
        this.relativeLayoutListener = relativeLayoutListener;
    }

    public void setImageViewOnClickListener(ImageViewOnClickListener imageViewOnClickListener) {
        this.imageViewOnClickListener = imageViewOnClickListener;
    }

    public void setAddDeviceOnClicListener(AddDeviceOnClicListener addDeviceOnClicListener) {
        this.addDeviceOnClicListener = addDeviceOnClicListener;
    }

    public void setOnLongItemClickListener(DevicesShortcutAdapter.onLongItemClickListener onLongItemClickListener) {
        this.onLongItemClickListener = onLongItemClickListener;
    }

    /**
     * Receives the adapter position of a long-pressed device row.
     */
    public interface onLongItemClickListener {
        void onLongItemClick(int pos);
    }

    /**
     * Called when the last row, the add row, is tapped.
     */
    public interface AddDeviceOnClicListener {
        void addOnClick();
    }

    /**
     * Swaps in the new list reference only when it is non-null, and sends no change notification,
     * so the caller has to refresh the RecyclerView for the change to show.
     */
    public void addData(List<Device> devices) {
        if (devices != null) {
            this.devices = devices;
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {

        // i is the view type from getItemViewType: TYPE_ITEM gets a device row, and any other
        // value gets the add row.
        if (i == TYPE_ITEM) {
            ViewGroup viewGroups = (ViewGroup) inflater.inflate(R.layout.deviceshortcut_itemlayout, null);
            return new ViewHodler(viewGroups);
        } else {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adddevice_headerlayout, null);
            // Inflating with a null parent drops the layout parameters from the XML, so the add
            // row is given full width and wrapped height here.
            view.setLayoutParams(new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return new HeaderViewHodler(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Every position except the last is a device row; the last one goes to the add-row branch
        // below.
        if (getItemViewType(position) == TYPE_ITEM) {
            if (holder instanceof ViewHodler) {
                final ViewHodler hodler = (ViewHodler) holder;
                // Stored in the field so that the status helpers called below read this row's
                // device.
                device = devices.get(position);
                if (device != null) {

                    // A network type of -1 is shown as offline: grey name and label, and for
                    // categories other than "2" an on/off state taken from isOpenState.
                    if (device.getDeviceNetworkType() == -1) {
                        hodler.tv_device_net_state.setText(context.getResources().getString(R.string.devicestate_off_line));
                        hodler.tv_device_net_state.setTextColor(context.getResources().getColor(R.color.grey_4));
                        hodler.tvDeviceName.setText(device.getDeviceName());
                        hodler.tvDeviceName.setTextColor(context.getResources().getColor(R.color.grey_4));
                        // Category "2" rows show no state text and also hide tv_zw.
                        if (device.getCategory().equals("2")) {
                            hodler.tvDeviceState.setVisibility(View.INVISIBLE);
                            hodler.tv_zw.setVisibility(View.INVISIBLE);
                        } else {
                            hodler.tvDeviceState.setVisibility(View.VISIBLE);//显示设备的状态
                            if (device.isOpenState()) {
                                hodler.tvDeviceState.setTextColor(context.getResources().getColor(R.color.orange_5));
                                hodler.tvDeviceState.setText(context.getResources().getString(R.string.equip_on));
                            } else {
                                hodler.tvDeviceState.setText(context.getResources().getString(R.string.equip_off));
                                hodler.tvDeviceState.setTextColor(context.getResources().getColor(R.color.grey_4));
                            }
                        }
                    } else {
                        // Online rows show the room temperature when it parses to a positive
                        // number, so "26" becomes 26℃; "0", empty or null fall back to the online
                        // label.
                        String roomTemperature = device.getRoomTemperature();
                        if (!StringUtils.isEmptyOrNull(roomTemperature) && Integer.parseInt(roomTemperature) > 0) {
                            hodler.tv_device_net_state.setText(roomTemperature + "℃");
                        } else {
                            hodler.tv_device_net_state.setText(context.getResources().getString(R.string.devicestate_on_line));
                        }
                        hodler.tv_device_net_state.setTextColor(context.getResources().getColor(R.color.accent_blue_5));
                        hodler.tvDeviceName.setTextColor(context.getResources().getColor(R.color.accent_blue_5));
                        // Online rows start with the state hidden; only categories 1 and 3 make it
                        // visible again below.
                        hodler.tv_zw.setVisibility(View.INVISIBLE);
                        hodler.tvDeviceState.setVisibility(View.INVISIBLE);
                        if (device.getCategory().equals("1") || device.getCategory().equals("3")) {// 品类 1 和 3
                            // Looks up the purpose status record for this device; without one,
                            // nonRelevancePurpose takes the status from the device's own fields.
                            RelaDevices relaDevices = appContext.relaDevicesDao.searchOneMDevicePurpose(device.getDeviceId());
                            if (relaDevices != null) {
                                // Purpose "4" uses its own chain, which checks overload and lock
                                // time on the device before it reads the record's open code.
                                if (device.getPurposeId().equals("4")) {
                                    purposeIsAir(hodler, relaDevices);
                                } else {
                                    // Open codes 4 (overload) and 1 (abnormal) take priority over
                                    // lock time and over purpose-specific handling, so
                                    // purposeIdIs17 and purposeIsOther never receive either code.
                                    int open = relaDevices.isOpen();
                                    if (open == 4) {
                                        hodler.tvDeviceState.setText(context.getResources().getString(R.string.equip_overload));
                                        hodler.tvDeviceState.setTextColor(context.getResources().getColor(R.color.orange_5));
                                    } else if (open == 1) {
                                        hodler.tvDeviceState.setText(context.getResources().getString(R.string.equip_abnormal));
                                        hodler.tvDeviceState.setTextColor(context.getResources().getColor(R.color.orange_5));
                                    } else if (device.isAcconState()) {
                                        hodler.tvDeviceName.setTextColor(context.getResources().getColor(R.color.accent_blue_5));
                                        hodler.tvDeviceState.setText(context.getResources().getString(R.string.locktime));
                                        hodler.tvDeviceState.setTextColor(context.getResources().getColor(R.color.orange_5));
                                    } else if (device.getPurposeId().equals("17")) {
                                        purposeIdIs17(hodler, open);
                                    } else {
                                        purposeIsOther(hodler, open);
                                    }
                                }
                            } else {
                                nonRelevancePurpose(hodler);
                            }
                            hodler.tvDeviceState.setVisibility(View.VISIBLE);//显示设备的状态
                        }
                    }

                    // Set for offline and online rows alike; the online branch above only sets the
                    // name's colour.
                    hodler.tvDeviceName.setText(device.getDeviceName());
                    // The final position captured at bind time is what the host listener receives
                    // for this row.
                    hodler.rlDeviceItem.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //防止2000ms内重复点击item
                            if (!ButtonUtils.isFastDoubleClick(R.id.rl_item, 2000)) {
                                relativeLayoutListener.onClick(position);
                            }
                        }
                    });
                    hodler.rlDeviceItem.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (onLongItemClickListener != null) {
                                onLongItemClickListener.onLongItemClick(position);
                            }
                            // Returning true consumes the long press, so the row's click listener
                            // does not also fire.
                            return true;
                        }
                    });


                    // The icon is a drawable resource id that DevPurImgManage picks from the
                    // purpose id.
                    int devPurImg = DevPurImgManage.getDevPurImg(device.getPurposeId());
                    Drawable drawable = context.getResources().getDrawable(devPurImg);
                    hodler.ivDeviceImg.setImageDrawable(drawable);
                }
            }
        } else {
            if (holder instanceof HeaderViewHodler) {
                HeaderViewHodler hodler = (HeaderViewHodler) holder;
                // The add row only forwards its taps to the listener registered with
                // setAddDeviceOnClicListener.
                hodler.rl_add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addDeviceOnClicListener.addOnClick();
                    }
                });
            }
        }

    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the add row. With 3 devices the count is 4: positions 0 to 2 are
        // devices and position 3 is the add row. An empty list gives a count of 1, the add row
        // alone.
        if (position + 1 == getItemCount()) {
            return TYPE_HEADER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot holds the add row; a null list, possible only through setDevices, gives 0
        // rows, not even the add row.
        return devices == null ? 0 : devices.size() + 1;
    }

    /**
     * Holds the tappable area of the add row.
     */
    class HeaderViewHodler extends RecyclerView.ViewHolder {
        private RelativeLayout rl_add;

        public HeaderViewHodler(View itemView) {
            super(itemView);
            rl_add = (RelativeLayout) itemView.findViewById(R.id.rl_adddevice_header);
        }
    }

    /**
     * Caches the views of a device row so that binding does not search the layout again.
     */
    class ViewHodler extends RecyclerView.ViewHolder {

        private ImageView ivDeviceImg;
        private TextView tvDeviceName;
        private TextView tvDeviceState;
        private RelativeLayout rlDeviceItem;
        private TextView tv_device_net_state;
        private TextView tv_zw;

        public ViewHodler(View itemView) {
            super(itemView);
            ivDeviceImg = (ImageView) itemView.findViewById(R.id.device_img);
            tvDeviceName = (TextView) itemView.findViewById(R.id.tv_devicename);
            tvDeviceState = (TextView) itemView.findViewById(R.id.tv_device_state);
            tv_device_net_state = (TextView) itemView.findViewById(R.id.tv_device_net_state);
            rlDeviceItem = (RelativeLayout) itemView.findViewById(R.id.rl_item);
            tv_zw = (TextView) itemView.findViewById(R.id.tv_zw);

        }
    }

    public List<Device> getDevices() {
        return devices;
    }

    /**
     * Stores the reference as given, null included, without refreshing the view.
     */
    public void setDevices(List<Device> devices) {
        this.devices = devices;
    }


    /**
     * 非用途表中的设备
     *
     * @param hodler
     */
    private void nonRelevancePurpose(ViewHodler hodler) {
        // Sets the state for category 1 and 3 devices that have no purpose record, in priority
        // order: a current load of "4" shows overload, then lock time, then the power flag; an
        // isDopen value other than 0 or 1 leaves the state text unchanged.
        if (!StringUtils.isEmptyOrNull(device.getCurrentLoad()) && (Integer.parseInt(device.getCurrentLoad())) == 4) {//过载
            hodler.tvDeviceName.setTextColor(context.getResources().getColor(R.color.accent_blue_5));
            hodler.tvDeviceState.setText(context.getResources().getString(R.string.equip_overload));
            hodler.tvDeviceState.setTextColor(context.getResources().getColor(R.color.orange_5));
        } else if (device.isAcconState()) {
            hodler.tvDeviceName.setTextColor(context.getResources().getColor(R.color.accent_blue_5));
            hodler.tvDeviceState.setText(context.getResources().getString(R.string.locktime));
            hodler.tvDeviceState.setTextColor(context.getResources().getColor(R.color.orange_5));
        } else {
            switch (device.getIsDopen()) {//设备电源的开合状态 0 表示关闭，1 表示打开
                case 0:
                    hodler.tvDeviceState.setText(context.getResources().getString(R.string.equip_off));
                    hodler.tvDeviceState.setTextColor(context.getResources().getColor(R.color.grey_4));
                    break;
                case 1://开启
                    hodler.tvDeviceName.setTextColor(context.getResources().getColor(R.color.accent_blue_5));
                    hodler.tvDeviceState.setText(context.getResources().getString(R.string.equip_on));
                    hodler.tvDeviceState.setTextColor(context.getResources().getColor(R.color.orange_5));
                    break;
            }
        }
    }

    /**
     * 用途为4的设备处理方法
     *
     * @param hodler
     * @param relaDevices
     */
    private void purposeIsAir(ViewHodler hodler, RelaDevices relaDevices) {
        // Overload and lock time are checked on the device first, as in nonRelevancePurpose, and
        // the record's open code is read only when neither applies.
        if (!StringUtils.isEmptyOrNull(device.getCurrentLoad()) && (Integer.parseInt(device.getCurrentLoad())) == 4) {//过载
            hodler.tvDeviceName.setTextColor(context.getResources().getColor(R.color.accent_blue_5));
            hodler.tvDeviceState.setText(context.getResources().getString(R.string.equip_overload));
            hodler.tvDeviceState.setTextColor(context.getResources().getColor(R.color.orange_5));
        } else if (device.isAcconState()) {
            hodler.tvDeviceName.setTextColor(context.getResources().getColor(R.color.accent_blue_5));
            hodler.tvDeviceState.setText(context.getResources().getString(R.string.locktime));
            hodler.tvDeviceState.setTextColor(context.getResources().getColor(R.color.orange_5));
        } else {
            // Code 0 shows 停用 when isOpenState is true and 关闭 otherwise; any code outside 0 to 3,
            // such as 4, leaves the state text unchanged.
            int open = relaDevices.isOpen();// 0 为关闭,1 为异常,2 为待机,3 为运行
            switch (open) {
                case 0:
                    if (device.isOpenState()) {
                        hodler.tvDeviceState.setText("停用");
                    } else {
                        hodler.tvDeviceState.setText("关闭");
                    }
                    hodler.tvDeviceState.setTextColor(context.getResources().getColor(R.color.grey_4));
                    break;
                case 1:
                    hodler.tvDeviceState.setText("异常");
                    hodler.tvDeviceName.setTextColor(context.getResources().getColor(R.color.accent_blue_5));
                    hodler.tvDeviceState.setTextColor(context.getResources().getColor(R.color.orange_5));
                    break;
                case 2:
                    hodler.tvDeviceState.setText("休息");
                    hodler.tvDeviceState.setTextColor(context.getResources().getColor(R.color.grey_4));
                    break;
                case 3:
                    hodler.tvDeviceName.setTextColor(context.getResources().getColor(R.color.accent_blue_5));
                    hodler.tvDeviceState.setText("运行");
                    hodler.tvDeviceState.setTextColor(context.getResources().getColor(R.color.orange_5));
                    break;
            }
        }
    }


    /**
     * 其他用途的处理方式
     *
     * @param hodler
     * @param open
     */
    private void purposeIsOther(ViewHodler hodler, int open) {
        // Only codes 0, 2 and 3 have an effect here, because the caller handles 1 and 4 before
        // this method; any other code leaves the state text unchanged.
        switch (open) {
            case 0:
                hodler.tvDeviceState.setText(context.getResources().getString(R.string.equip_off));
                hodler.tvDeviceState.setTextColor(context.getResources().getColor(R.color.grey_4));
                break;
            case 2:  //待机
                hodler.tvDeviceState.setText("休息");
                hodler.tvDeviceState.setTextColor(context.getResources().getColor(R.color.grey_4));
                break;
            case 3://运转
                hodler.tvDeviceName.setTextColor(context.getResources().getColor(R.color.accent_blue_5));
                hodler.tvDeviceState.setText("运行");
                hodler.tvDeviceState.setTextColor(context.getResources().getColor(R.color.orange_5));
                break;
        }
    }

    /**
     * 水龙头的处理方式
     *
     * @param hodler  open 4 故障 3  运行 2  待机 1 异常  0 关闭
     */
    private void purposeIdIs17(ViewHodler hodler, int open) {
        // A stored tap state that is present and non-empty is combined with the power flag;
        // without one, the power flag alone decides.
        TapsStateBean tapsStateBean = tapsStateDao.searchTapsDevices(device.getDeviceId());
        String state = null;
        if (tapsStateBean != null) {
            state = tapsStateBean.getState(); //开关
        }
        int isDopen = device.getIsDopen();//设备电源的开合状态 0 表示关闭，1 表示打开
        if (!StringUtils.isEmptyOrNull(state)) {
            // Codes 2 and 3 show on when exactly one of two holds, state "1" or a non-zero
            // isDopen: state "1" with isDopen 0 shows on, state "0" with isDopen 1 shows on, and
            // state "1" with isDopen 1 shows off. Code 0 always shows off, and other codes leave
            // the text unchanged.
            switch (open) { //4 故障 3  运行 2  待机 1 异常  0 关闭
                case 0:
                    hodler.tvDeviceState.setText(context.getResources().getString(R.string.tapsDeviceState_off));
                    hodler.tvDeviceState.setTextColor(context.getResources().getColor(R.color.grey_4));
                    break;
                case 2:
                case 3:
                    if (state.equals("1")) {
                        if (isDopen == 0) {
                            hodler.tvDeviceName.setTextColor(context.getResources().getColor(R.color.accent_blue_5));
                            hodler.tvDeviceState.setText(context.getResources().getString(R.string.tapsDeviceState_on));
                            hodler.tvDeviceState.setTextColor(context.getResources().getColor(R.color.orange_5));
                        } else {
                            hodler.tvDeviceState.setText(context.getResources().getString(R.string.tapsDeviceState_off));
                            hodler.tvDeviceState.setTextColor(context.getResources().getColor(R.color.grey_4));
                        }
                    } else {
                        if (isDopen == 0) {
                            hodler.tvDeviceState.setText(context.getResources().getString(R.string.tapsDeviceState_off));
                            hodler.tvDeviceState.setTextColor(context.getResources().getColor(R.color.grey_4));
                        } else {
                            hodler.tvDeviceName.setTextColor(context.getResources().getColor(R.color.accent_blue_5));
                            hodler.tvDeviceState.setText(context.getResources().getString(R.string.tapsDeviceState_on));
                            hodler.tvDeviceState.setTextColor(context.getResources().getColor(R.color.orange_5));
                        }
                    }
                    break;
            }

        } else {
            // With no tap state, isDopen 1 shows 运行 and 0 shows off; other values leave the text
            // unchanged.
            switch (isDopen) {
                case 0:
                    hodler.tvDeviceState.setText(context.getResources().getString(R.string.tapsDeviceState_off));
                    hodler.tvDeviceState.setTextColor(context.getResources().getColor(R.color.grey_4));
                    break;
                case 1://开启
                    hodler.tvDeviceName.setTextColor(context.getResources().getColor(R.color.accent_blue_5));
                    hodler.tvDeviceState.setText("运行");
                    hodler.tvDeviceState.setTextColor(context.getResources().getColor(R.color.orange_5));
                    break;
            }

        }
    }

}
