/*
 * Fills a RecyclerView with device purposes, one cell per DevicePurpose showing its name and an
 * image that DevPurImgManage maps from the purpose id. Each cell's tap sends its bound position to
 * the OnItemOnClickListener set through setOnItemOnClickLIastener. The other listeners and the
 * selection fields are stored here but are read nowhere in this class.
 */
package com.velvetro.smartfanmi.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.afire.config.DevPurImgManage;
import com.velvetro.smartfanmi.bean.DevicePurpose;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于展示设备用途的RecyclerView的适配器
 */
public class PurposesAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<DevicePurpose> devicePurposes;
    private LayoutInflater inflater;
    private DevicePurposeChecksOnClickListener listener;
    private boolean chooseFlag = false;
    private GridLayoutManager gridLayoutManager;
    private int choosePosition = -1;
    private DevicePurposeNoChecksOnClickListener noChecksOnClickListener;

    public void setNoChecksOnClickListener(DevicePurposeNoChecksOnClickListener noChecksOnClickListener) {
        this.noChecksOnClickListener = noChecksOnClickListener;
    }

    /**
     * 构造方法
     *
     * @param context
     */
    public PurposesAdapter(Context context, List<DevicePurpose> devicePurposes) {
        this.context = context;
        // A null list becomes an empty one, so later calls to get and size never meet null.
        if (devicePurposes != null) {
            this.devicePurposes = devicePurposes;
        } else {
            this.devicePurposes = new ArrayList<DevicePurpose>();
        }
        // The inflater is taken once from the constructor's context and reused for every cell.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DeviceHodler(inflater.inflate(R.layout.item_devicepurposes_layout, parent, false));
    }

    public void setDevicePurposeChecksOnClickListener(DevicePurposeChecksOnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        DeviceHodler hodler = (DeviceHodler) holder;
        DevicePurpose devicePurpose = devicePurposes.get(position);
        hodler.tvDevicePurposeName.setText(devicePurpose.getname());

        /* 根据设备用途ID取用途图片*/
        int purImg = DevPurImgManage.getDevPurImg(devicePurpose.getid());

        // The id from DevPurImgManage must name a drawable resource, or Resources throws
        // NotFoundException while binding.
        Drawable drawable = context.getResources().getDrawable(purImg);
        hodler.ivDevicePurposeImg.setImageDrawable(drawable);

        // The listener captures the position at bind time and calls itemonClickListener with no
        // null check, so that listener has to be set before any cell can be tapped.
        hodler.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemonClickListener.OnClick(position);
            }
        });
    }

    private OnItemOnClickListener itemonClickListener;

    public void setOnItemOnClickLIastener(OnItemOnClickListener lIastener) {
        itemonClickListener = lIastener;
    }

    public interface OnItemOnClickListener {
        public void OnClick(int position);
    }

    @Override
    public int getItemCount() {
        // devicePurposes is never null after construction, so this returns size() in practice.
        return devicePurposes == null ? 0 : devicePurposes.size();
    }

    /**
     * 用于显示设备用途的ViewHodler
     */
    class DeviceHodler extends RecyclerView.ViewHolder {
        private RelativeLayout item;
        private TextView tvDevicePurposeName;
        private ImageView ivDevicePurposeImg;

        public DeviceHodler(View itemView) {
            super(itemView);
            tvDevicePurposeName = (TextView) itemView.findViewById(R.id.tv_devicepurposename);
            ivDevicePurposeImg = (ImageView) itemView.findViewById(R.id.iv_devicepurposeimg);
            item = (RelativeLayout) itemView.findViewById(R.id.item);

        }

    }

    public interface DevicePurposeChecksOnClickListener {
        public void OnCheck(int position);
    }

    public interface DevicePurposeNoChecksOnClickListener {
        public void onNoCheck();
    }
}
