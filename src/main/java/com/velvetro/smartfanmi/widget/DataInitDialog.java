/*
 * Static factories for the app's loading, waiting, choice and prompt dialogs. Most methods build
 * and return a dialog without showing it, and the caller must call show(). showTispDialog is the
 * only one that shows its dialog itself. The two loading factories share the static tipTextView,
 * and each call repoints it at the label of the dialog it just built.
 */
package com.velvetro.smartfanmi.widget;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.DevicePurpose;
import com.velvetro.smartfanmi.utils.ToastUtils;

/**
 * dialog的实现
 */
public class DataInitDialog {

    /**
     * Overwritten by every call to either loading factory. The red dialog's countdown writes
     * through this field, so it updates the label of whichever loading dialog was built most
     * recently.
     */
    public static TextView tipTextView;

    public static Dialog createLoadingDialog(Context context, String msg) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.loading_dialog, null);// 得到加载view
        RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.dialog_view);// 加载布局

        tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
        tipTextView.setText(msg);// 设置加载信息

        ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
        // The animation starts when the dialog is built, before it is shown.
        spaceshipImage.startAnimation(anim);

        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
        // Neither the back key nor an outside touch cancels this dialog, so the caller must
        // dismiss it.
        loadingDialog.setCancelable(false);// 不可以用“返回键”取消
        // The content layout fills the dialog window in both directions; FILL_PARENT is the older
        // name of MATCH_PARENT.
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));// 设置布局

        return loadingDialog;
    }

    /**
     * 显示红色的LDialog
     * @param context
     */
    public static Dialog createRedLoadingDialog(Context context, String msg) {

        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.red_loading_dialog, null);// 得到加载view
        RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.red_dialog_view);// 加载布局

        tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
        tipTextView.setText(msg);// 设置加载信息
        final TextView tv_wait_number = (TextView) v.findViewById(R.id.tv_wait_number);
        // Runs for 21 seconds with one tick per second. timeSecond is the remaining milliseconds
        // divided by 1000, so the label starts changing only when fewer than 16,000 ms remain
        // (15999 / 1000 = 15); from then on it shows the countdown in seconds. The timer starts
        // when the dialog is built, not when it is shown. onFinish is empty, so the last text
        // written stays on screen.
        new CountDownTimer(20*1000+1000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long timeSecond = millisUntilFinished/1000;
                if(timeSecond<=15){
                    tipTextView.setText("开始学习");
                    tv_wait_number.setText(String.valueOf(timeSecond)+"秒");
                }
            }

            @Override
            public void onFinish() {
            }
        }.start();
        ImageView spaceshipImage = (ImageView) v.findViewById(R.id.iv_scanning_device);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.rotate_bg);
        animation.setInterpolator(new LinearInterpolator());
        // The linear interpolator and the 9000 ms duration set here replace any values from the
        // loaded animation resource, so the image turns at a constant speed.
        animation.setDuration(9000);
        // 使用ImageView的startAnimation方法执行动画
        spaceshipImage.startAnimation(animation);

        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
        loadingDialog.setCancelable(false);// 不可以用“返回键”取消
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));// 设置布局

        return loadingDialog;
    }

    /**
     * 展示等待的Dialog
     */
    public static ProgressDialog showWaitingDialog(Context context) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle("您好");
        progressDialog.setMessage("请等待...");
        progressDialog.setCanceledOnTouchOutside(false);
        // This variant can be cancelled with the back key but not by touching outside it. The
        // titled overload below allows neither.
        progressDialog.setCancelable(true);
        return progressDialog;
    }

    public static ProgressDialog showWaitingDialog(Context context,String title, String messsage) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(title);
        progressDialog.setMessage(messsage);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        return progressDialog;
    }


    /**
     * 选择
     */
    public static AlertDialog showTapsStateDialog(Context context) {

        // Item 0 starts checked. Picking an item toasts its text and closes the dialog; the
        // neutral button closes it without a choice.
        final String items[] = {"常开", "常关"};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("请选择常开还是常关").setIcon(R.mipmap.ic_launcher)
                .setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        ToastUtils.show(items[which]);
                        dialog.dismiss();
                    }
                }).setNeutralButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ToastUtils.show("什么也不选");
                        dialog.dismiss();
                    }
                });

        return builder.create();
    }



    public static void showTispDialog(final Context context, final Class<?> toActicity, String title, String message,
                                          final Device airDevice, final Device colDevice, DevicePurpose purpose, String redOrTap){
        // The dialog is created and shown here and ignores the back key and outside touches, so
        // only its two buttons close it.
        AlertDialog.Builder builder = new  AlertDialog.Builder(context );
        builder.setTitle(title).setIcon(R.mipmap.appicon_hdpi).setMessage(message);
        builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setPositiveButton("前往", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The target activity gets both devices as Serializable extras under "device" and
                // "colDevice", plus the string "06" under "type".
                Intent intent=new Intent(context,toActicity);
                Bundle bundle = new Bundle();
                bundle.putSerializable("device", airDevice);
                bundle.putSerializable("colDevice", colDevice);
                bundle.putString("type", "06");
                intent.putExtras(bundle);
                context.startActivity(intent);
                dialog.dismiss();
            }
        });
        AlertDialog alert = builder.create();

        alert.setCanceledOnTouchOutside(false);
        alert.setCancelable(false);
        alert.show();
    }


    /**
     * 初始化未注册用户dialog
     */
    public static AlertDialog.Builder initUnRegisterUserDialog(Context context, String title, String message) {
        // Returns the builder, not the dialog created below, so the non-cancelable flags set on
        // that dialog do not carry over. A dialog the caller builds from the returned builder uses
        // the builder's own cancelable setting.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);

        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(message);
        dialogBuilder.setIcon(R.mipmap.ic_launcher);

        AlertDialog dialog = dialogBuilder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        return dialogBuilder;
    }

    /**
     * 弹出绑定设备dialog
     */
    public static AlertDialog initBindDeviceDialog(Activity activity, String title, String message) {
        // Returns the created dialog itself: already non-cancelable and not yet shown.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);

        dialogBuilder.setTitle(title);
        dialogBuilder.setMessage(message);
        dialogBuilder.setIcon(R.mipmap.appicon_mdpi);

        AlertDialog dialog = dialogBuilder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        return dialog;
    }

}
