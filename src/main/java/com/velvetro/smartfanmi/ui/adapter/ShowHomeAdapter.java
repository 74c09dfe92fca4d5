/*
 * Shows FanmiHome entries in a RecyclerView followed by one extra footer row. getItemViewType
 * marks the last position as the footer, so every earlier position indexes into the home list and
 * shows its name plus a role tag from its jurisdiction value. Taps on a home row go to the item
 * click listener with the bound position; the footer's button opens HomeActivity and then calls
 * the exit listener. Both listeners must be set before the views they serve are created or tapped.
 */
package com.velvetro.smartfanmi.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.FanmiHome;
import com.velvetro.smartfanmi.db.FamiHomDao;
import com.velvetro.smartfanmi.db.FamiRoomDao;
import com.velvetro.smartfanmi.listener.ExitAccreditListener;
import com.velvetro.smartfanmi.listener.OnItemClickLitener;
import com.velvetro.smartfanmi.net.LoginNet;
import com.velvetro.smartfanmi.ui.activitys.HomeActivity;
import com.velvetro.smartfanmi.utils.SharePrefUtil;

import java.util.List;

/**
 * 查询家庭的适配器
 *
 */

public class ShowHomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static String TAG = AddHomeAdapter.class.getName();
    //定义两种基本的item类型
    private static final int TYPE_ITEM = 0; //item主体，显示数据集
    private static final int TYPE_FOOTER = 1; //底部，显示退出接管按钮
    private List<FanmiHome> fanmiHomes;//家庭数据集合
    private Context context;
    private FamiRoomDao famiRoomDao;
    private FamiHomDao famiHomDao;
    private LoginNet loginNet;
    /**
     * Read once from shared preferences at construction; null when no value is stored.
     */
    private String userId;

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        // Must be called before rows are created: each MyViewHolderView checks this listener in
        // its constructor, and holders made earlier never get a click handler.
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    public void setExitAccreditListener(ExitAccreditListener exitAccreditListener) {
        // Must be set before the footer button is tapped, because the click handler calls it
        // without a null check.
        this.exitAccreditListener = exitAccreditListener;
    }

    private OnItemClickLitener mOnItemClickLitener;//主体点击时间接口
    private ExitAccreditListener exitAccreditListener;

    /**
     * 家庭列表recyclerview的适配器
     *
     * @param context
     * @param fanmiHomes
     */
    public ShowHomeAdapter(Context context, List<FanmiHome> fanmiHomes) {

        this.context = context;
        this.fanmiHomes = fanmiHomes;
        Log.i(TAG, "适配器中的数据------>" + this.fanmiHomes.size());
        this.context = context;
        famiRoomDao = new FamiRoomDao(context);
        famiHomDao = new FamiHomDao(context);
        loginNet = new LoginNet();
        userId = SharePrefUtil.getString(context, "userId", null);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == TYPE_ITEM) {
            return new MyViewHolderView(LayoutInflater.from(context).inflate(R.layout.item_recyclerlayout, parent, false));

        } else if (viewType == TYPE_FOOTER) {
            // The footer is inflated with no parent, which drops its root layout params, so
            // full-width, wrap-height params are set by hand.
            View foot_view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_footerview, null);
            foot_view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new FooterViewHolder(foot_view);
        }
        return null;
    }

    /**
     * 家庭列表recyclerview的展示
     *
     * @param holder
     * @param position
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        if (viewType == TYPE_ITEM) {
            if (holder instanceof MyViewHolderView) {
                final MyViewHolderView myViewHolderView = (MyViewHolderView) holder;
                //将点击的位置传过去
                myViewHolderView.setPosition(position);

                FanmiHome fanmiHome = fanmiHomes.get(position);
                Log.i(TAG, "适配器中有数据--------->" + fanmiHomes.get(position).getHomeName());
                myViewHolderView.tvShowHomeName.setText(fanmiHome.getHomeName());

                // Jurisdiction 1, 2 and 3 append a role tag after the name, and any other value
                // shows the name alone; setText above clears the tag from a previous bind, so tags
                // do not pile up on reuse.
                if (1 == fanmiHome.getHomeJurisdiction()) {
                    myViewHolderView.tvShowHomeName.append("(主控)");
                }
                if (2 == fanmiHome.getHomeJurisdiction()) {
                    myViewHolderView.tvShowHomeName.append("(管理)");
                }
                if (3 == fanmiHome.getHomeJurisdiction()) {
                    myViewHolderView.tvShowHomeName.append("(使用)");
                }

            }
        } else if (viewType == TYPE_FOOTER) {
            if (holder instanceof FooterViewHolder) {
                final FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            }
        }

    }


    @Override
    public int getItemCount() {
        //最后多一个footer
        return fanmiHomes.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position + 1 == getItemCount()) {
            //最后一个item设置为footerView
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id follows the row's place, not the home.
        return position;
    }

    public class MyViewHolderView extends RecyclerView.ViewHolder {
        TextView tvShowHomeName;
        View relativeLayout;
        int position;

        private void setPosition(int position) {
            this.position = position;
        }

        public MyViewHolderView(View itemView) {
            super(itemView);
            tvShowHomeName = (TextView) itemView.findViewById(R.id.tv_homename);
            this.relativeLayout = itemView;
            // The listener is read once here, at holder creation, not at click time.
            if (mOnItemClickLitener != null) {
                this.relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.i(TAG, "点击--->" + position);
                        mOnItemClickLitener.onItemClick(relativeLayout, position);
                    }
                });
            }

        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {

        private TextView tvExitAccredit;

        public FooterViewHolder(View itemView) {
            super(itemView);
            tvExitAccredit = (TextView) itemView.findViewById(R.id.tv_exit);
            tvExitAccredit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Starts HomeActivity from the tapped view's context before telling the exit
                    // listener.
                    Intent intent = new Intent();
                    intent.setClass(view.getContext(), HomeActivity.class);
                    view.getContext().startActivity(intent);
                    exitAccreditListener.onFinish();
                }
            });

        }
    }
}
