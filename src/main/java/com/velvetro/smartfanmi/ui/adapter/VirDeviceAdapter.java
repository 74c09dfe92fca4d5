/*
 * Lists virtual devices by name in a RecyclerView and reports row taps by position to an
 * OnItemClickListener. A null list passed to the constructor is replaced with an empty one, and
 * the inflater is created once from the constructor's Context.
 */
package com.velvetro.smartfanmi.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.VirDevice;

import java.util.ArrayList;
import java.util.List;

public class VirDeviceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    private List<VirDevice> virDevices;
    private Context context;
    public VirDeviceAdapter(Context context, List<VirDevice> virDevices) {
        if (virDevices != null) {
            this.virDevices = virDevices;
        }else{
            this.virDevices = new ArrayList<VirDevice>();
        }
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public interface OnItemClickListener{
        void  OnClick(int position);
    }

    /**
     * Must be set before any row is tapped, because the click handler calls it without a null
     * check.
     */
    private  OnItemClickListener lintener;
    public void setOnItemOnClickListener(OnItemClickListener listener){

        this.lintener = listener;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = inflater.inflate(R.layout.item_virdevielayout, null);
        return new ViewHodler(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        final VirDevice virDevice = virDevices.get(position);
        // This check guards the cast. Since onCreateViewHolder only returns ViewHodler, the branch
        // runs for every bound row.
        if (viewHolder instanceof ViewHodler) {
            ViewHodler hodler = (ViewHodler) viewHolder;
            hodler.tvDeviceName.setText(virDevice.getDeviceName());
            hodler.llroot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the bind-time index captured through the final parameter, not
                    // the holder's current position.
                    lintener.OnClick(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return virDevices == null ? 0 : virDevices.size();
    }

    class ViewHodler extends RecyclerView.ViewHolder {
        private ImageView deviceImage;
        private TextView tvDeviceName;
        private TextView tvDeviceCortory;
        private LinearLayout llroot;

        public ViewHodler(View itemView) {
            super(itemView);
            initView(itemView);
        }

        /**
         * Looks up the view references once per holder, so onBindViewHolder needs no findViewById
         * calls.
         */
        private void initView(View item) {
            deviceImage = (ImageView) item.findViewById(R.id.iv_deviceimage);
            tvDeviceName = (TextView) item.findViewById(R.id.tv_devicename);
            tvDeviceCortory = (TextView) item.findViewById(R.id.tv_devicecoratory);
            llroot = (LinearLayout) item.findViewById(R.id.ll_root);
        }
    }
}
