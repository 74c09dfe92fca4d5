/*
 * Shows the user's homes in a RecyclerView list that ends in an "add home" footer row, and runs
 * each home's settings actions from its gear icon. The actions are deleting a home, giving up use
 * or manager rights, editing, network setup and switching between remote and local control mode.
 * Each server call runs off the UI thread through LoginNet.reportingUserServer and reads the
 * reply's "type" code. On success it updates the local DAO tables, then posts a what-code to the
 * shared handler, which shows a toast, dismisses the shared loading dialog and notifies the delete
 * or mode-change listener with the row position in arg1.
 */
package com.velvetro.smartfanmi.ui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.CacheTable;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.FamiRoom;
import com.velvetro.smartfanmi.bean.FanmiHome;
import com.velvetro.smartfanmi.db.CacheTableDao;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.FamiHomDao;
import com.velvetro.smartfanmi.db.FamiRoomDao;
import com.velvetro.smartfanmi.listener.AddHomeOnclickListener;
import com.velvetro.smartfanmi.listener.OnItemClickLitener;
import com.velvetro.smartfanmi.listener.OnMenuIClickLitener;
import com.velvetro.smartfanmi.net.LoginNet;
import com.velvetro.smartfanmi.ui.activitys.AddHomeActivity;
import com.velvetro.smartfanmi.ui.activitys.LoginActivity;
import com.velvetro.smartfanmi.ui.activitys.NetWorkSettingActivity;
import com.velvetro.smartfanmi.utils.AppNetWorkUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.widget.DataInitDialog;
import com.velvetro.smartfanmi.widget.DeleteHomeDialog;
import com.velvetro.smartfanmi.widget.HomeDialog;
import com.velvetro.smartfanmi.widget.PopWindowRoomAdd;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import me.drakeet.materialdialog.MaterialDialog;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Adapter over the caller's FanmiHome list; it keeps the list reference it is given, so a host
 * that removes a home after a success callback changes what this adapter shows.
 */
public class AddHomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes; getItemViewType only ever returns TYPE_ITEM or TYPE_FOOTER, so TYPE_HEADER
     * is never produced by this adapter.
     */
    public static final int TYPE_HEADER = 1;
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 2;
    private HomeDialog homeDialog;
    private DeleteHomeDialog deleteHomeDialog;
    private List<FanmiHome> fanmiHomes;
    private FamiRoomDao famiRoomDao;
    private DeviceDao deviceDao;
    private FamiHomDao famiHomDao;
    private OnItemClickLitener mOnItemClickLitener;
    private Context context;
    private AlertDialog.Builder commonDialog;
    /**
     * Single loading dialog shared by every background operation; each operation replaces it
     * before starting, and the handler dismisses whichever one was created last.
     */
    private Dialog dataInitDialog;
    /**
     * Cached pool used by give-up and mode-change requests; home deletion starts its own Thread
     * instead.
     */
    private ExecutorService threadPoolExecutor;
    private AddHomeOnclickListener addHomeOnclickListener;
    private OnMenuIClickLitener onMenuIClickLitener;
    /**
     * Read once in the constructor from SharePrefUtil; deletion re-reads the preference so it sees
     * a login made after construction.
     */
    private String userId;
    private OnEditingFinishListener onEditingFinishListener;
    private PopWindowRoomAdd.DeleteSuccessListener deleteSuccessListener;
    /**
     * Distinct SSIDs from the first WiFi scan; once non-null, getWifiInfo no longer rebuilds it,
     * so later scans do not refresh the picker list.
     */
    private List<String> data;
    private WifiManager wifiManager;
    private String wifiName;
    private String wifiPwd;
    /**
     * Array copy of data that feeds the SSID picker in showLocalModel; stays null until
     * getWifiInfo finds at least one scan result.
     */
    private String[] arr;
    /**
     * Shared across all rows: the mode-change branch sets it just before showing a dialog, and the
     * confirm callbacks read it later, so it must be assigned before either dialog is shown.
     */
    private boolean isOnlineModel = true;//用于判断是设置为在线模式还是本地模式

    /**
     * Builds the DAOs, dialog builders and thread pool once per adapter, and installs a no-op menu
     * listener that getOnMenuIClickLitener hands out.
     */
    public AddHomeAdapter(Context context, List<FanmiHome> fanmiHomes) {
        this.fanmiHomes = fanmiHomes;
        this.context = context;
        deviceDao = new DeviceDao(context);
        famiRoomDao = new FamiRoomDao(context);
        famiHomDao = new FamiHomDao(context);
        cacheTableDao = new CacheTableDao(context);
        commonDialog = new AlertDialog.Builder(context);
        threadPoolExecutor = Executors.newCachedThreadPool();
        userId = SharePrefUtil.getString(context, "userId", null);
        // Taken from the application context so the WifiManager is tied to the application context
        // rather than to this context.
        wifiManager = (WifiManager)context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        listDialog = new AlertDialog.Builder(context);
        onMenuIClickLitener = new OnMenuIClickLitener() {
            @Override
            public void onItemClick(int position, FanmiHome fanmiHome) {

            }
        };
    }

    /**
     * Receives the row position after a delete or give-up succeeds; it must be set before any such
     * request finishes, because the handler calls it without a null check.
     */
    public void setDeleteSuccessListener(PopWindowRoomAdd.DeleteSuccessListener listener) {
        deleteSuccessListener = listener;
    }

    private PopWindowRoomAdd.ChangeHomeModelListener changeHomeModelListener;
    /**
     * Receives the row position after a mode change is saved; like the delete listener, it is used
     * by the handler without a null check.
     */
    public void setChangeHomeModelListener(PopWindowRoomAdd.ChangeHomeModelListener listener){
        this.changeHomeModelListener = listener;
    }

    public void setOnEditingFinishListener(OnEditingFinishListener listener) {
        this.onEditingFinishListener = listener;
    }


    /**
     * Handler what-codes posted by the worker threads; 15000 to 15002 and 92680/92681 are used as
     * literal codes alongside these names.
     */
    private final static int GIVE_USE_SUCCESS = 3;
    private final static int GIVE_USE_FAILED = 4;
    private final static int GIVE_MANAGER_SUCCESS = 5;
    private final static int GIVE_MANAGER_FAILED = 6;
    private final static int DELETE_HOME_FAIL = 0;
    private final static int DELETE_HOME_SUCCESS = 1;
    private final static int UNDELETE_DEVICES = 2;
    private final static int SERVER_EXCEPTION = 7;
    private final static int NO_DEVICE = 8;
    private List<FamiRoom> roomDatas;
    private List<FanmiHome> homeDatas;
    /**
     * Created with the no-argument constructor, so messages run on the thread that built the
     * adapter; the workers only post to it and never touch views or dialogs directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DELETE_HOME_FAIL:// 删除失败
                    ToastUtils.show("删除失败，请重新操作");
                    dataInitDialog.dismiss();
                    break;
                case DELETE_HOME_SUCCESS:// 删除成功
                    // arg1 carries the list position set by deleteDatabaseHome, letting the host
                    // remove the matching row.
                    deleteSuccessListener.onSuccess(msg.arg1);
                    ToastUtils.show("删除成功");
                    dataInitDialog.dismiss();
                    break;
                case UNDELETE_DEVICES:
                    ToastUtils.show("房间下有设备，请解绑后再操作");
                    dataInitDialog.dismiss();
                    break;

                case GIVE_USE_SUCCESS://放弃使用权的成功
                    ToastUtils.show("放弃使用权成功");
                    deleteSuccessListener.onSuccess(msg.arg1);
                    dataInitDialog.dismiss();
                    break;

                case GIVE_USE_FAILED:

                    ToastUtils.show("放弃使用权失败，");
                    dataInitDialog.dismiss();
                    break;

                case GIVE_MANAGER_SUCCESS:
                    ToastUtils.show("放弃管理权成功");
                    deleteSuccessListener.onSuccess(msg.arg1);
                    dataInitDialog.dismiss();
                    break;

                case GIVE_MANAGER_FAILED:

                    ToastUtils.show("放弃管理权失败");
                    dataInitDialog.dismiss();
                    break;

                case SERVER_EXCEPTION:
                    ToastUtils.show("服务器异常或网络超时，请稍后操作");
                    dataInitDialog.dismiss();
                    break;
                case NO_DEVICE:
                    ToastUtils.show("该房子唯一,不允许删除");
                    break;
                // Same number as the server's success type in changeHomeModelToServer, which
                // reuses it as the message code after the local update succeeds.
                case 92680:// 变更房子模式成功
                    ToastUtils.show("变更房子模式成功!");
                    changeHomeModelListener.onSuccess(msg.arg1);
                    dataInitDialog.dismiss();
                    break;

                case 92681:// 变更房子模式失败
                    ToastUtils.show("变更房子模式失败!");
                    dataInitDialog.dismiss();
                    break;

                // 15001 comes from an XmlPullParserException and 15002 from a JSONException while
                // building or sending a request; both show the same data-error toast.
                case 15001:
                case 15002:
                    ToastUtils.show("操作失败,数据错误");
                    dataInitDialog.dismiss();
                    break;
                // Posted for an IOException in the delete and manager-right requests; the
                // use-right request posts SERVER_EXCEPTION for the same exception instead.
                case 15000:// 服务器繁忙
                    ToastUtils.show("服务器繁忙，请稍后再试");
                    dataInitDialog.dismiss();
                    break;
            }
        }
    };


    public void setAddHomeOnclickListener(AddHomeOnclickListener addHomeOnclickListener) {
        this.addHomeOnclickListener = addHomeOnclickListener;
    }

    public void setOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            return new MyViewHolderView(LayoutInflater.from(context).inflate(R.layout.item_recyclerlayout, parent, false));
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycle_footerviewlayout, null);
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return new FooterViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Stores the position in the holder so its click listeners, created once in the holder
        // constructor, read the row that is bound at click time.
        if (getItemViewType(position) == TYPE_ITEM) {
            if (holder instanceof MyViewHolderView) {
                MyViewHolderView myViewHolderView = (MyViewHolderView) holder;
                myViewHolderView.setPosition(position);
                FanmiHome fanmiHome = fanmiHomes.get(position);
                myViewHolderView.tvShowHomeName.setText(fanmiHome.getHomeName());
                String model = fanmiHome.getControlModel();
                // A non-empty control model other than "0" marks local mode and takes precedence
                // over the rights suffix. For example, model "1" with jurisdiction 1 shows "(本地)",
                // not "(主控)".
                if (!StringUtils.isEmptyOrNull(model) && !model.equals("0")){
                    myViewHolderView.tvShowHomeName.append("(本地)");
                }else {
                    // Jurisdiction 1, 2 and 3 map to master, manager and user suffixes; any other
                    // value leaves the bare name. setText above resets the text, so a recycled row
                    // never keeps an old suffix.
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
            }
        } else if (getItemViewType(position) == TYPE_FOOTER) {
            if (holder instanceof FooterViewHolder) {
                FooterViewHolder holderfooter = (FooterViewHolder) holder;
            }
        }
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer; with 3 homes this returns 4 and position 3 is the
        // add-home row.
        return fanmiHomes.size() + 1;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Called after this adapter launches another screen from the home dialog, so the host can
     * close its own UI.
     */
    public interface OnEditingFinishListener {
        void finish();
    }

    public interface OnEditingListener {
        void onEdit();
    }

    public interface OnDeleteListener {
        void onDelete();
    }

    /**
     * Callback handed to HomeDialog for its network-setting action; in the manager branch it only
     * forwards to onEditingFinishListener.
     */
    public interface OnSetNetListener {
        void finish();
    }

    /**
     * Callback handed to HomeDialog for its mode-change action; only the full-rights branch sets
     * it.
     */
    public interface OnChangeHomeModel {
        void finish();
    }
    private CacheTableDao cacheTableDao;
    private List<CacheTable> cacheTableList = new ArrayList<>();

    /**
     * Row holder for one home; its listeners are built once and resolve the home through the
     * position field each time they fire.
     */
    public class MyViewHolderView extends RecyclerView.ViewHolder {
        TextView tvShowHomeName;
        ImageView iv_home_setting;
        View relativeLayout;
        int position;

        private void setPosition(int position) {
            this.position = position;
        }

        public MyViewHolderView(View itemView) {
            super(itemView);
            tvShowHomeName = (TextView) itemView.findViewById(R.id.tv_homename);
            iv_home_setting = (ImageView) itemView.findViewById(R.id.iv_home_setting);
            this.relativeLayout = itemView;
            iv_home_setting.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The demo home with id "-1" is blocked before any dialog opens, whatever its
                    // jurisdiction.
                    final FanmiHome fanmiHome = fanmiHomes.get(position);
                    if (fanmiHome != null && fanmiHome.getHomeId().equals("-1")) {
                        ToastUtils.show("虚拟体验馆不可编辑");
                        return;
                    }
                    // Branch by rights: 3 only offers giving up use, 2 offers giving up management
                    // plus edit and network, and any other value gets delete, edit, network setup
                    // and mode change.
                    if (fanmiHome.getHomeJurisdiction() == 3) {
                        showCommonDialog("提示", "亲，您是否放弃此房子的使用权限", "确定", "取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Passes the adapter's userId read in the constructor, not a fresh
                                // preference value.
                                giveupUse(fanmiHome, userId, position);
                            }
                        }, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                    } else if (fanmiHome.getHomeJurisdiction() == 2) {
                        homeDialog = new HomeDialog(context);
                        homeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        homeDialog.setTitleName(fanmiHome.getHomeName());
                        homeDialog.setDeleteShowText("放弃管理权");
                        homeDialog.setOnDeleteListener(new OnDeleteListener() {

                            @Override
                            public void onDelete() {
                                AlertDialog.Builder deleteDialog = new AlertDialog.Builder(context);
                                deleteDialog.setTitle("警告");
                                deleteDialog.setMessage("亲，您确定放弃该房屋管理权吗？");
                                deleteDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The home dialog is closed before the request starts, so
                                        // only the loading dialog remains while it runs.
                                        homeDialog.dismiss();
                                        giveupManagerRight(userId, fanmiHome, position);
                                    }
                                });
                                deleteDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        homeDialog.dismiss();
                                        dialog.dismiss();
                                    }
                                });
                                deleteDialog.show();

                            }
                        });
                        homeDialog.setOnEditingListener(new OnEditingListener() {
                            @Override
                            public void onEdit() {
                                Intent intent = new Intent();
                                intent.setClass(context, AddHomeActivity.class);
                                // The home is passed as a Serializable extra;
                                // onEditingFinishListener must be set, since it is called right
                                // after the activity starts.
                                intent.putExtra("home", (Serializable) fanmiHomes.get(position));
                                context.startActivity(intent);
                                onEditingFinishListener.finish();
                            }
                        });

                        homeDialog.setNetListener(new OnSetNetListener() {
                            @Override
                            public void finish() {
                                onEditingFinishListener.finish();
                            }
                        });
                        homeDialog.show();
                    } else {
                        homeDialog = new HomeDialog(context);
                        homeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        // Called only in this full-rights branch; the manager branch does not call
                        // it.
                        homeDialog.setSetNetVisble();
                        homeDialog.setTitleName(fanmiHomes.get(position).getHomeName());
                        homeDialog.setOnDeleteListener(new OnDeleteListener() {
                            @Override
                            public void onDelete() {
                                deleteHomeDialog = new DeleteHomeDialog(context);
                                deleteHomeDialog.setTitle("警告！");
                                deleteHomeDialog.setOnDeleteListener(new OnDeleteListener() {
                                    @Override
                                    public void onDelete() {
                                        // Runs after the second confirmation in DeleteHomeDialog;
                                        // searchDeviceTable applies the last-home and master-home
                                        // rules before any server call.
                                        searchDeviceTable(fanmiHomes.get(position), position);// 查询该房子下的需解绑的数据表
                                    }
                                });
                                deleteHomeDialog.show();
                            }
                        });

                        homeDialog.setOnEditingListener(new OnEditingListener() {
                            @Override
                            public void onEdit() {
                                Intent intent = new Intent();
                                intent.setClass(context, AddHomeActivity.class);
                                intent.putExtra("home", (Serializable) fanmiHomes.get(position));
                                context.startActivity(intent);
                                onEditingFinishListener.finish();
                            }
                        });
                        homeDialog.setNetListener(new OnSetNetListener() {
                            @Override
                            public void finish() {
                                // Re-checks the demo id although the click handler already
                                // returned for it, keeping this callback guarded on its own.
                                if ("-1".equals(fanmiHome.getHomeId())) {
                                    ToastUtils.show("虚拟体验馆无法进行网络设置");
                                    return;
                                }
                                Intent intent = new Intent();
                                intent.setClass(context, NetWorkSettingActivity.class);
                                intent.putExtra("homeId",fanmiHome.getHomeId());
                                context.startActivity(intent);
                                onEditingFinishListener.finish();
                            }
                        });

                        homeDialog.setOnChangeHomeModel(new OnChangeHomeModel() {
                            @Override
                            public void finish() {
                                // Checks the network first, then lets only the two account values
                                // listed below continue; every other account gets a toast and the
                                // mode is left unchanged.
                                if (!AppNetWorkUtils.isNetworkAvailable(context)) {
                                    ToastUtils.show("网络不可用，请检查网络");
                                    return;
                                }
                                String account = SharePrefUtil.getString(context,"user_account","0");
                                if (account.equals("00000000001") || account.equals("00000000002")){

                                }else {
                                    ToastUtils.show("功能正在开发中！");
                                    return;
                                }
                                final AlertDialog.Builder remindDialog = new AlertDialog.Builder(context);
                                // The home's current mode decides the direction: empty or "0"
                                // means remote now, so the switch goes to local; any other value
                                // switches back to remote.
                                final String datas = fanmiHome.getControlModel();
//                                datas是房屋模式有无（之前的状态是哪种状态）；isOnlineModel是没有设置房子模式，后来根据弹出框是否取消还是确认进行改变

                                if (StringUtils.isEmptyOrNull(datas) || datas.equals("0")){//判断需要变为本地模式
                                    // Fills arr with scanned SSIDs before the local-mode form
                                    // opens, so its picker button has choices.
                                    getWifiInfo();
                                    isOnlineModel = false;
                                    showLocalModel(position, fanmiHome);
                                }else {//判断需要变为在线模式
                                    isOnlineModel = true;
                                    remindDialog.setTitle("警告");
                                    remindDialog.setMessage("亲，您确定该房屋变更为远程模式吗？在远程模式下，设备处于远程网络通讯");
                                    remindDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            homeDialog.dismiss();
                                            // Switching to remote resends the SSID and password
                                            // already stored on the home instead of asking for new
                                            // ones.
                                            changeHomeModelToServer(position, isOnlineModel, fanmiHome, fanmiHome.getSSID(),fanmiHome.getWifiPwd());
                                            dialog.dismiss();
                                        }
                                    });
                                    remindDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            homeDialog.dismiss();
                                            dialog.dismiss();
                                        }
                                    });
                                    remindDialog.show();
                                }

                            }
                        });
                        homeDialog.show();
                    }
                }
            });
            // The whole-row click listener is attached only if mOnItemClickLitener was set before
            // this holder was created; setting it later affects only holders created afterwards.
            if (mOnItemClickLitener != null) {
                relativeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mOnItemClickLitener.onItemClick(relativeLayout, position);
                    }
                });
            }
        }
    }

    /**
     * Footer row; its add-home link opens the add screen when a userId is stored and the login
     * screen otherwise.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        private TextView tvAddHome;

        public FooterViewHolder(View convertView) {
            super(convertView);
            tvAddHome = (TextView) convertView.findViewById(R.id.tv_addhome);
            tvAddHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!StringUtils.isEmpty(SharePrefUtil.getString(v.getContext(), "userId", null))) {
                        Intent intent = new Intent();
                        intent.setClass(v.getContext(), AddHomeActivity.class);
                        v.getContext().startActivity(intent);
                        // Called on both paths, so addHomeOnclickListener must be set before the
                        // footer can be tapped.
                        addHomeOnclickListener.onFinish();
                    } else {
                        ToastUtils.show("亲...您还没有登录呢，请登录再操作");
                        Intent intent = new Intent();
                        intent.setClass(v.getContext(), LoginActivity.class);
                        v.getContext().startActivity(intent);
                        addHomeOnclickListener.onFinish();
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the footer. With getItemCount 4, position 3 gives TYPE_FOOTER
        // and 0 to 2 give TYPE_ITEM.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }


    /**
     * Deletes a home in stages: local guards, then a worker thread that checks devices, deletes
     * each room on the server, then the house, and finally the local rows. Every outcome is
     * reported through the handler.
     */
    private void searchDeviceTable(final FanmiHome fanmiHome, final int position) {// 房子下没有设备且房间都删除成功后才能删除这个房子
        if (!AppNetWorkUtils.isNetworkAvailable(context)) {
            ToastUtils.show(context.getResources().getString(R.string.network_failed));
            return;
        }
        // Home count comes from the local table for this user, while the master count comes from
        // the list shown in the adapter.
        homeDatas = famiHomDao.searchAllHomes(userId);
        int count = 0;
        for (FanmiHome remain : fanmiHomes) {
            if (remain.getHomeJurisdiction() == 1) {
                count++;
            }
        }
        // Blocks deletion when at most one home is stored or exactly one master home is listed.
        // For example, listed rights [1, 2, 3] give count 1 and the "keep one master home"
        // message, even if the database holds five homes.
        if (homeDatas.size() <= 1 || count == 1) {

            String message;
            if (count == 1) {
                message = "必须保留一个主控房子";
            } else {
                message = "最后一个房子不允许删除";
            }

            android.app.AlertDialog.Builder builer = new android.app.AlertDialog.Builder(context);
            builer.setMessage(message);
            builer.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builer.show();
        } else {
            dataInitDialog = DataInitDialog.createLoadingDialog(context, "正在删除，请等待...");
            dataInitDialog.show();
            final String homeId = fanmiHome.getHomeId();
            // Re-read here, so a user who logged in after the adapter was built is still sent as
            // the requester.
            final String userId = SharePrefUtil.getString(context, "userId", null);
            if (StringUtils.isEmpty(userId)) {
                handler.sendEmptyMessage(DELETE_HOME_FAIL);
                return;
            }

            new Thread(new Runnable() {
                @Override
                public void run() {
                    int successCounter = 0;
                    List<Device> deviceList = deviceDao.searchhomeIdToDevices(homeId);
                    // Stored in the shared roomDatas field from the worker thread, then passed on
                    // explicitly to deleteServerQuest.
                    roomDatas = famiRoomDao.searchRooms(homeId);

                    // Any device still bound to the home stops the deletion before a request is
                    // sent; the user must unbind devices first.
                    if (deviceList != null && deviceList.size() > 0) {
                        handler.sendEmptyMessage(UNDELETE_DEVICES);
                    } else if (roomDatas != null && roomDatas.size() > 0) {
                            for (FamiRoom room : roomDatas) {

                                JSONObject jsonObject;
                                String deleteRoom = null;
                                try {
                                    jsonObject = new JSONObject();
                                    jsonObject.put("pid",homeId);
                                    jsonObject.put("roomId", room.getRoomId());
                                    jsonObject.put("userId", userId);
                                    // One server call per room; the first JSON, IO or XML
                                    // exception ends the whole loop and posts its error code, so
                                    // later rooms are not attempted.
                                    deleteRoom = LoginNet.reportingUserServer(jsonObject, "delectRoom");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    handler.sendEmptyMessage(15002);
                                    return;
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    handler.sendEmptyMessage(15000);
                                    return;
                                } catch (XmlPullParserException e) {
                                    e.printStackTrace();
                                    handler.sendEmptyMessage(15001);
                                    return;
                                }
                                if (!StringUtils.isEmpty(deleteRoom)) {
                                    try {
                                        JSONObject object = new JSONObject(deleteRoom);
                                        if (object.has("type")) {
                                            // 房间删除成功
                                            if ("80903".equals(object.getString("type"))) {
                                                successCounter ++;
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        // The house request runs only when every room reply succeeded. For
                        // example, 3 rooms with 2 successes sends DELETE_HOME_FAIL.
                        if (successCounter == roomDatas.size()){
                            deleteServerQuest(roomDatas, homeId, userId, fanmiHome, position);
                        }else {
                            handler.sendEmptyMessage(DELETE_HOME_FAIL);
                        }
                    } else {
                        // No rooms, as a null or empty list: the house request is sent directly,
                        // and deleteHomeDataBase later skips room deletion only when the list is
                        // null.
                        deleteServerQuest(roomDatas, homeId, userId, fanmiHome, position);
                    }
                }
            }).start();
        }
    }

    /**
     * Sends the house deletion after the rooms are gone on the server and, on reply type "80907",
     * removes the rooms and home locally. It runs on the deletion worker thread.
     */
    private void deleteServerQuest(List<FamiRoom> roomDatas, String homeId, String userId, FanmiHome fanmiHome, int position) {

        JSONObject jsonObject;
        String houseRespond;
        try {
            cacheTableList = cacheTableDao.getAllCache();
            // A cache table holding 1 to 19 rows ends the deletion with DELETE_HOME_FAIL before
            // the house request; a null or empty result, or 20 or more rows, lets it continue.
            if (cacheTableList != null && cacheTableList.size() > 0){
                if (cacheTableList.size() < 20) {
                    handler.sendEmptyMessage(DELETE_HOME_FAIL);
                    return;
                }
            }
            jsonObject = new JSONObject();
            jsonObject.put("pid",homeId);
            jsonObject.put("userId", userId);
            houseRespond = LoginNet.reportingUserServer(jsonObject, "delectHouse");
        } catch (JSONException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(15002);
            return;
        } catch (IOException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(15000);
            return;
        } catch (XmlPullParserException e) {
            e.printStackTrace();
            handler.sendEmptyMessage(15001);
            return;
        }
        // Only a reply with a "type" field reaches a handler message here: "80907" leads to the
        // local delete and any other code to DELETE_HOME_FAIL.
        if (!StringUtils.isEmpty(houseRespond)) {
            try {
                JSONObject jsonObject1 = new JSONObject(houseRespond);
                if (jsonObject1.has("type")) {
                    if ("80907".equals(jsonObject1.getString("type"))) {
                        deleteDatabaseHome(roomDatas, fanmiHome, position);
                    } else {
                        handler.sendEmptyMessage(DELETE_HOME_FAIL);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Turns the local delete result into a handler message, putting the row position in arg1 on
     * success so the listener can remove the right row.
     */
    private void deleteDatabaseHome(List<FamiRoom> roomDatas, FanmiHome fanmiHome, int position) {
        boolean deleteComplete = deleteHomeDataBase(fanmiHome, roomDatas);
        if (deleteComplete) {// 删除房子成功
            Message message = Message.obtain();
            message.arg1 = position;
            message.what = DELETE_HOME_SUCCESS;
            handler.sendMessage(message);
        } else {
            handler.sendEmptyMessage(DELETE_HOME_FAIL);
        }
    }

    /**
     * With a room list, rooms are deleted before the home and the home is left in place if room
     * deletion reports failure; a null list goes straight to the home.
     */
    private boolean deleteHomeDataBase(FanmiHome fanmiHome, List<FamiRoom> roomDatas) {
        if (roomDatas == null) {// 没有房间数据,直接解绑
            return deleteHome(fanmiHome);
        } else {
            if (famiRoomDao.deleteRooms(roomDatas)) {
                return deleteHome(fanmiHome);
            } else {
                return false;
            }
        }
    }

    private boolean deleteHome(FanmiHome fanmiHome) {
        if (famiHomDao.delete(fanmiHome)) {
            return true;
        }
        return false;
    }

    /**
     * Builds the dialog from the shared commonDialog builder, so every call replaces the previous
     * title, message and buttons before showing a new dialog.
     */
    public void showCommonDialog(String title, String message, String positive,
                                 String negative, DialogInterface.OnClickListener negativeListener, DialogInterface.OnClickListener positiveListener) {

        commonDialog.setMessage(message);
        commonDialog.setTitle(title);
        commonDialog.setNegativeButton(positive, negativeListener);
        commonDialog.setPositiveButton(negative, positiveListener);
        commonDialog.create().show();
    }


    // 放弃使用权
    public void giveupUse(final FanmiHome fanmiHome, final String userId, final int position) {
        if (!AppNetWorkUtils.isNetworkAvailable(context)) {
            ToastUtils.show("网络不可用，请检查网络");
            return;
        }
        dataInitDialog = DataInitDialog.createLoadingDialog(context, "正在放弃使用权，请等待...");
        dataInitDialog.show();
        threadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject;
                String giveupUseRespond;
                try {
                    jsonObject = new JSONObject();
                    // The requester goes in as byUserId and the home as houseId; the server call
                    // name differs from giveupManagerRight only in its last word.
                    jsonObject.put("byUserId", userId);
                    jsonObject.put("houseId", fanmiHome.getHomeId());
                    giveupUseRespond = LoginNet.reportingUserServer(jsonObject, "quitAuthorizeUse");
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(15001);
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    // Here an IOException maps to SERVER_EXCEPTION, while the manager-right and
                    // delete paths map it to 15000.
                    handler.sendEmptyMessage(SERVER_EXCEPTION);
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(15002);
                    return;
                }
                if (giveupUseRespond != null) {
                    try {
                        JSONObject object = new JSONObject(giveupUseRespond);
                        if (object.has("type")) {
                            String code = object.getString("type");
                            // "81500" is the only success code; "81501", any other code, a missing
                            // type or a parse error all end in GIVE_USE_FAILED.
                            if ("81500".equals(code)) {
                                //清除本地保存的该房子的房间和房子数据
                                famiRoomDao.deleteRoomsForHomeId(fanmiHome.getHomeId());
                                // The boolean from deleteHome is ignored here, so success is
                                // reported even if the local row could not be removed.
                                deleteHome(fanmiHome);
                                Message message = new Message();
                                message.arg1 = position;
                                message.what = GIVE_USE_SUCCESS;
                                handler.sendMessage(message);

                            } else if ("81501".equals(code)) {
                                handler.sendEmptyMessage(GIVE_USE_FAILED);
                            } else {
                                handler.sendEmptyMessage(GIVE_USE_FAILED);
                            }
                        } else {
                            handler.sendEmptyMessage(GIVE_USE_FAILED);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(GIVE_USE_FAILED);
                    }
                } else {
                    // A null reply is treated as a server or timeout failure rather than a
                    // refusal.
                    handler.sendEmptyMessage(SERVER_EXCEPTION);
                }
            }
        });
    }

    /**
     * 向服务器提交房子模式变更
     * @param position 房子在列表中的位置
     * @param isOnlineModel true变更为远程模式，false变更为本地模式
     * @param fanmiHome 房子信息
     * @param wifiName WIFI名
     * @param wifiPwd WIFI密码
     */
    private void changeHomeModelToServer(final int position, final boolean isOnlineModel, final FanmiHome fanmiHome, final String wifiName, final String wifiPwd) {
        // Shows the shared loading dialog on the calling thread before the pool task starts, so
        // the handler has a dialog to dismiss for each outcome.
        dataInitDialog = DataInitDialog.createLoadingDialog(context, "正在放弃提交数据，请等待...");
        dataInitDialog.show();
        threadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject;
                String houseRespond;
                try {
                    jsonObject = new JSONObject();
                    jsonObject.put("userId", userId);
                    jsonObject.put("houseId", fanmiHome.getHomeId());
                    jsonObject.put("wifiName",wifiName);
                    jsonObject.put("wifiPwd", wifiPwd);
                    // Request type "0" asks for remote mode and "1" for local mode, the same
                    // values stored in controlModel after success.
                    if (isOnlineModel) {
                        jsonObject.put("type","0");
                    }else {
                        jsonObject.put("type","1");
                    }
                    houseRespond = LoginNet.reportingUserServer(jsonObject, "updateHouseType");
                    if (houseRespond != null) {
                        try {
                            JSONObject object = new JSONObject(houseRespond);
                            Message msg = handler.obtainMessage();
                            if (object.has("type")){
                                final int type = object.getInt("type");
                                switch (type) {
                                    // Server success updates the in-memory home first, then the
                                    // local table; only a successful update posts 92680 with the
                                    // position, and a failed update posts 92681 although the
                                    // server already accepted the change.
                                    case 92680://操作成功
                                        fanmiHome.setSSID(wifiName);
                                        fanmiHome.setWifiPwd(wifiPwd);
                                        if (isOnlineModel){
                                            // Matches onBindViewHolder: "0" shows the normal
                                            // rights suffix, and "1" adds the local-mode marker.
                                            fanmiHome.setControlModel("0");
                                        }else {
                                            fanmiHome.setControlModel("1");
                                        }
                                        boolean result = famiHomDao.update(fanmiHome);
                                        if (result){
                                            msg.arg1 = position;
                                            msg.what = 92680;
                                            handler.sendMessage(msg);//表示上传服务器成功
                                        }else {
                                            handler.sendEmptyMessage(92681);//表示本地保存失败
                                        }
                                        break;

                                    // Both server failure codes collapse into 92681, giving one
                                    // failure toast.
                                    case 92681: //操作失败
                                    case 92682://手机数据包错误
                                         handler.sendEmptyMessage(92681);//表示上传服务器失败
                                         break;
                                }
                            }else {//解析失败
                                handler.sendEmptyMessage(92681);//表示上传服务器失败
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.sendEmptyMessage(92681);//表示上传服务器失败
                        }
                    } else {
                        handler.sendEmptyMessage(SERVER_EXCEPTION);
                    }
                } catch (JSONException | XmlPullParserException | IOException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(SERVER_EXCEPTION);
                }
            }
        });
    }

    // 放弃管理权
    public void giveupManagerRight(final String userId, final FanmiHome fanmiHome, final int position) {
        if (!AppNetWorkUtils.isNetworkAvailable(context)) {
            ToastUtils.show("网络不可用，请检查网络");
            return;
        }
        dataInitDialog = DataInitDialog.createLoadingDialog(context, "正在放弃管理权，请等待...");
        dataInitDialog.show();
        threadPoolExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String giveupManagerRespond;
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject();
                    jsonObject.put("byUserId", userId);
                    jsonObject.put("houseId", fanmiHome.getHomeId());
                    // The reply is parsed only after the call returns normally; each exception
                    // posts its own code and returns before parsing.
                    giveupManagerRespond = LoginNet.reportingUserServer(jsonObject, "quitAuthorizeManage");
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(15002);
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(15000);
                    return;
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(15001);
                    return;
                }
                if (giveupManagerRespond != null) {
                    try {
                        JSONObject object = new JSONObject(giveupManagerRespond);
                        if (object.has("type")) {
                            String code = object.getString("type");
                            // "81300" succeeds; "81301", other codes, a missing type and
                            // unparsable JSON all post GIVE_MANAGER_FAILED.
                            if ("81300".equals(code)) {
                                //清除本地保存的该房子的房间和房子数据
                                famiRoomDao.deleteRoomsForHomeId(fanmiHome.getHomeId());
                                deleteHome(fanmiHome);
                                Message message = new Message();
                                message.arg1 = position;
                                message.what = GIVE_MANAGER_SUCCESS;
                                handler.sendMessage(message);
                            } else if ("81301".equals(code)) {
                                handler.sendEmptyMessage(GIVE_MANAGER_FAILED);
                            } else {
                                handler.sendEmptyMessage(GIVE_MANAGER_FAILED);
                            }
                        } else {
                            handler.sendEmptyMessage(GIVE_MANAGER_FAILED);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(GIVE_MANAGER_FAILED);
                    }
                } else {
                    // A null reply is reported as a server or network failure.
                    handler.sendEmptyMessage(SERVER_EXCEPTION);
                }
            }
        });
    }

    /**
     * Returns the no-op listener created in the constructor; no other method in this class
     * replaces it.
     */
    public OnMenuIClickLitener getOnMenuIClickLitener() {
        return onMenuIClickLitener;
    }

    /**
     * Shared builder for the SSID picker; each click of the select button sets its items and
     * cancel button again before showing it.
     */
    private AlertDialog.Builder listDialog;
    /**
     * Collects the WiFi name and password for local mode in a form, pre-filled from the home's
     * stored values, and submits the change only when both fields are non-empty.
     */
    private void showLocalModel(final int position, final FanmiHome fanmiHome) {
        final MaterialDialog setMaterialDialog = new MaterialDialog(context);
        setMaterialDialog.setTitle("本地模式WIFI信息配置");
        View inflate = View.inflate(context, R.layout.dialog_changhomemodetolocal, null);
        final EditText et_add_home_wifiName = (EditText) inflate.findViewById(R.id.et_add_home_wifiName);
        final EditText et_change_home_model_wifiPwd = (EditText) inflate.findViewById(R.id.et_change_home_model_wifiPwd);
        Button btn_show_home_select_wifi = (Button) inflate.findViewById(R.id.btn_show_home_select_wifi);
        // Also stores the home's values in the adapter fields, which the picker and confirm
        // callbacks overwrite.
        wifiName = fanmiHome.getSSID();
        wifiPwd = fanmiHome.getWifiPwd();
        if (!StringUtils.isEmptyOrNull(wifiName)){
            et_add_home_wifiName.setText(wifiName);
        }
        if (!StringUtils.isEmptyOrNull(wifiPwd)){
            et_change_home_model_wifiPwd.setText(wifiPwd);
        }
        setMaterialDialog.setContentView(inflate);


        btn_show_home_select_wifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offers the SSIDs gathered by getWifiInfo; choosing one fills the name field but
                // leaves the password field as it is.
                listDialog.setItems(arr, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        wifiName = arr[which];
                        et_add_home_wifiName.setText(wifiName);
                    }
                });
                listDialog.setPositiveButton("取消",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                listDialog.show();
            }
        });
        setMaterialDialog.setPositiveButton("确认",new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are trimmed before the check, so input of only spaces counts as
                // empty and the dialog stays open with a toast.
                wifiPwd = et_change_home_model_wifiPwd.getText().toString().trim();
                wifiName = et_add_home_wifiName.getText().toString().trim();
                if (StringUtils.isEmptyOrNull(wifiName) || StringUtils.isEmptyOrNull(wifiPwd)) {
                    ToastUtils.show("当前选择本地模式，请输入WIFI名和密码，否则不能控制本地房间的设备");
                } else {
                  // Sends isOnlineModel as set by the mode-change branch, which is false on this
                  // path.
                  changeHomeModelToServer(position, isOnlineModel, fanmiHome, wifiName,wifiPwd);
                    setMaterialDialog.dismiss();
                }

            }
        }).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMaterialDialog.dismiss();
            }
        });
        setMaterialDialog.show();
    }

    /**
     * 获取WIFI名字
     */
    private void getWifiInfo(){
        if (wifiManager != null) {
            wifiManager.startScan();
            List<ScanResult> results = wifiManager.getScanResults();//扫描到的WIFI列表
            // Builds the list only on the first call with scan results available; later calls keep
            // the first list.
            if (data == null) {
                data = new ArrayList<>();
                for (int i = 0; i < results.size(); i++) {
                    String SSID = results.get(i).SSID;
                    if (!data.contains(SSID)) {
                        data.add(SSID);
                        // Refreshed after each new SSID, so arr ends up equal to data; with no
                        // scan results it keeps its earlier value, null on the first call.
                        arr = data.toArray(new String[data.size()]);
                    }
                }
            }
        }
    }

}
