/*
 * Abstract base fragment that gives the app's fragments shared setup, navigation helpers, dialogs
 * and login checks. onCreate fetches an MQTT client when a uuId is stored, and creates the
 * context, dialog and AppContext references the later helpers rely on. Subclasses build their
 * layout in initView and load data in initData, which runs on every onStart. The navigation
 * helpers forward to the host activity, which they cast to BaseActivity, and login state is read
 * from the userId preference.
 */
package com.velvetro.smartfanmi.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.ui.activitys.LoginActivity;
import com.velvetro.smartfanmi.ui.activitys.RegisterActivity;
import com.velvetro.smartfanmi.utils.InputUtil;
import com.velvetro.smartfanmi.utils.LoadingDialog;
import com.velvetro.smartfanmi.utils.LogUtil;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.widget.CueDialog;

import org.eclipse.paho.client.mqttv3.MqttClient;

public abstract class BaseFragment extends Fragment implements View.OnClickListener {
    /**
     * The host activity, set in onCreate; showDialogLoading casts it to Activity.
     */
    public Context mContext;
    /**
     * 手机登录页面显示对话框
     */
    private CueDialog cueDialog;
    /**
     * 通用AlertDialog
     */
    private AlertDialog.Builder commonDialog;

    protected Bundle savedInstanceState;
    public View view;
    /**
     * Set through setOnCallFragment; callFrament only logs while this is null.
     */
    OnCallFragment onCallFragment;
    public AppContext mAppContext;
    public MqttClient mqttClient;

    private LoadingDialog progressDialog;

    /**
     * Called from onStart, so it runs again each time the fragment restarts, not just once.
     */
    public abstract void initData();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
        return initView(inflater);
    }

    public abstract View initView(LayoutInflater inflater);

    @Override
    public void onStart() {
        super.onStart();
        initData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        this.savedInstanceState = savedInstanceState;
        // "-1" is the default when no uuId is stored, and in that case mqttClient stays null.
        String uuId = SharePrefUtil.getString(getActivity(), "uuId", "-1");
        if (!"-1".equals(uuId)){
            mqttClient = AppContext.getInstance().getMqttClient(uuId);
        }
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // Both dialog objects are created here, so showLoginDialog and showCommonDialog need
        // onCreate to have run first.
        cueDialog = new CueDialog(mContext);
        commonDialog = new AlertDialog.Builder(mContext);
        mAppContext = AppContext.getInstance();
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the soft keyboard of the host activity as the fragment is destroyed.
        InputUtil.closeKeybord(getActivity());
    }

    /**
     * Each navigation helper casts the host activity, which throws ClassCastException if the host
     * is not a BaseActivity.
     */
    public void backFragmentTo(int index) {
        ((BaseActivity) getActivity()).backStackTo(index);
    }

    public void backFragmentTo(Class<?> fragmentClass) {
        ((BaseActivity) getActivity()).backStackTo(fragmentClass);
    }

    public void backFragmentToRoot() {
        ((BaseActivity) getActivity()).backStackToRoot();
    }

    public void finishActivity() {
        ((BaseActivity) getActivity()).finishActivity();
    }

    /**
     * Pushes with an empty string as the third argument.
     */
    public void pushFragment(Fragment fragment, int level) {
        ((BaseActivity) getActivity()).pushFragment(fragment, level, "");
    }

    public void pushFragmentAnimations(Fragment fragment, int enter, int exit, int popEnter) {
        ((BaseActivity) getActivity()).pushFragmentAnimations(fragment, enter, exit, popEnter);
    }

    public void pushActivity(Class<?> activityClass, Bundle bundle) {
        ((BaseActivity) getActivity()).pushActivity(activityClass, bundle);
    }

    public Fragment getFragmentByClass(Class<?> fragmentClass) {
        return ((BaseActivity) getActivity()).getFragmentByClass(fragmentClass);
    }

    public void showLoadingView() {
        // Needs the public view field to hold a layout containing pb_progressbar; this class never
        // assigns view itself.
        view.findViewById(R.id.pb_progressbar).setVisibility(View.VISIBLE);
    }

    public void hideLoadingView() {
        view.findViewById(R.id.pb_progressbar).setVisibility(View.GONE);
    }

    public void showDialogLoading() {
        if (mContext == null) return;
        // Created lazily, then reused until it is dismissed.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(mContext, R.style.CustomProgressDialog);
        }
        // Skips showing when the dialog is already visible or the host activity is finishing.
        if (progressDialog.isShowing() || ((Activity) mContext).isFinishing()) return;
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("加载中...");
        progressDialog.show();
    }

    public void dismissDialogLoaing() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            // Dropped after dismissal so the next showDialogLoading builds a new dialog; nothing
            // is reset if it was not showing.
            this.progressDialog = null;
        }
    }

    public void setOnCallFragment(OnCallFragment onCallFragment) {
        this.onCallFragment = onCallFragment;
    }

    public void callFrament(Bundle bundle) {
        if (onCallFragment != null) {
            onCallFragment.onCallListener(bundle);
        } else {
            LogUtil.e("OnCallFragment is Null");
        }
    }

    public boolean isLogin() {
        // Logged in means a non-empty userId is stored in preferences.
        String useId = SharePrefUtil.getString(getContext(), "userId", null);
        if (!StringUtils.isEmptyOrNull(useId)) {
            return true;
        } else {
            return false;
        }
    }

    public void showLoginDialog() {
        // A fresh layout is inflated each call and set on the one shared cueDialog; the close,
        // login and register controls each dismiss it, the last two after starting their activity.
        View view = View.inflate(mContext, R.layout.item_cue_login_title, null);
        TextView tv_close = (TextView) view.findViewById(R.id.close_title);
        Button btn_login = (Button) view.findViewById(R.id.btn_cue_login);
        Button btn_register = (Button) view.findViewById(R.id.btn_cue_register);
        cueDialog.setView(view);
        tv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cueDialog.dismiss();
            }
        });
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mContext, LoginActivity.class);
                startActivity(intent);
                cueDialog.dismiss();
            }
        });
        btn_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(mContext, RegisterActivity.class);
                startActivity(intent);
                cueDialog.dismiss();
            }
        });
        cueDialog.show();
    }

    /**
     * The shared builder is reused, so each call overwrites title, message and both buttons before
     * creating a new dialog.
     */
    public void showCommonDialog(String title, String msg, String NegativeButton, String PositiveButton, DialogInterface.OnClickListener listener1, DialogInterface.OnClickListener listener2) {
        commonDialog.setMessage(msg);
        commonDialog.setTitle(title);
        commonDialog.setNegativeButton(NegativeButton, listener1);
        commonDialog.setPositiveButton(PositiveButton, listener2);
        commonDialog.create().show();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Lets an owner receive Bundles that the fragment sends through callFrament.
     */
    public interface OnCallFragment {
        void onCallListener(Bundle bundle);
    }

    public String getUserId() {
        return SharePrefUtil.getString(getContext(), "userId", null);
    }

    public void initCheckWifiDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("您好，绑定设备必须需要开启WIFI，否则将无法绑定设备!");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //关闭窗口
                dialog.dismiss();
                //跳转到系统wifi界面
                Intent intent = new Intent("android.settings.WIFI_SETTINGS");
                mContext.startActivity(intent);
            }
        });
        AlertDialog checkWifiCueDailog = builder.create();
        // Back and outside taps do not close it, so the user must choose cancel or open the system
        // Wi-Fi settings.
        checkWifiCueDailog.setCancelable(false);
        checkWifiCueDailog.setCanceledOnTouchOutside(false);
        checkWifiCueDailog.show();
    }

    public boolean back() {
        return false;
    }

    /**
     * Returns true, the opposite of isLogin, when no userId is stored, and in that case it has
     * already started LoginActivity.
     */
    public boolean checkLogin() {
        boolean b = false;
        String userId = SharePrefUtil.getString(mContext, "userId", null);
        if (StringUtils.isEmpty(userId)) {
            Intent intent = new Intent();
            intent.setClass(mContext, LoginActivity.class);
            mContext.startActivity(intent);
            b = true;
        }
        return b;
    }

    /**
     * The dialog is returned without being shown, so the caller must show and dismiss it.
     */
    public ProgressDialog getShowDialog(String title, String message) {
        ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setTitle(title);
        dialog.setMessage(message);
        return dialog;
    }

}
