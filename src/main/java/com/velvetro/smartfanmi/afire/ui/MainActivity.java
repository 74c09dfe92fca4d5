/*
 * Entry screen that decides whether a privacy consent dialog must be shown before moving on to
 * LaunchActivity. onCreate sets the layout, tries to turn off a platform hidden-API warning
 * through reflection, then runs checkAgree. checkAgree either shows the dialog or records consent
 * and leaves at once. The field flag is shared by the dialog's button callbacks and its key
 * listener: it counts back-key events, and each button resets it.
 */
package com.velvetro.smartfanmi.afire.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.afire.ui.fireView.CommonDialog;
import com.velvetro.smartfanmi.ui.activitys.LaunchActivity;
import com.velvetro.smartfanmi.ui.activitys.UserAgreementActivity;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.StringUtils;
import com.velvetro.smartfanmi.utils.ToastUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class MainActivity extends BaseActivity {
    /**
     * Count of back-key events seen by the consent dialog; reset to 0 by every dialog button and
     * by any non-back key.
     */
    private int flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        closeAndroidPDialog();
        checkAgree();
    }

    /**
     * Each step has its own try block, so a missing class or member in the first step does not
     * skip the second; exceptions are only printed, and onCreate carries on.
     */
    private void closeAndroidPDialog() {
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            // currentActivityThread is static, so it is invoked with a null receiver and returns
            // the running ActivityThread instance.
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog appears only when both stored values are empty. A stored userId alone skips it,
     * and the else branch then writes is_agree as "1", so later starts skip the dialog even if
     * userId is cleared.
     */
    private void checkAgree() {
        String userId = SharePrefUtil.getString(this, "userId", null);
        String isAgree = SharePrefUtil.getString(this, "is_agree", null);
        if (StringUtils.isEmpty(userId) && StringUtils.isEmpty(isAgree)) {
            CommonDialog dialog = new CommonDialog(this);
            dialog.setTitle("示例公司")
                    .setMessage("我司非常重视用户隐私政策并严格遵守相关的法律法规。请您先阅读并同意《凡米智家用户协议和隐私协议》后再继续使用。如果您继续使用我们的服务，表示您已经充分阅读和理解我们协议的全部内容。")
                    .setSingle(false).setPositive("同意并继续").setNegtive("拒绝并退出").setOnClickBottomListener(new CommonDialog
                    .OnClickBottomListener() {
                @Override
                public void onPositiveClick() {
                    flag = 0;
                    // Consent is stored before leaving, so the next start takes the else branch
                    // below.
                    SharePrefUtil.saveString(MainActivity.this, "is_agree", "1");
                    jumpActivity(MainActivity.this, LaunchActivity.class, null);
                    finish();
                }

                @Override
                public void onNegtiveClick() {
                    flag = 0;
                    System.exit(0);
                }

                @Override
                public void onPrivacyClick() {
                    flag = 0;
                    // Opens the agreement screen without finishing, so the dialog is still up on
                    // return.
                    jumpActivity(MainActivity.this, UserAgreementActivity.class, null);
                }
            }).show();

            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // The action is not checked, so one physical press delivers both a down and an
                    // up event. The first press takes flag to 1 (toast) then 2; the down of the
                    // second press makes it 3 and ends the process.
                    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                        flag++;
                        if (flag == 1) {
                            ToastUtils.show("再按一次退出应用！");
                        } else if (flag == 3) {
                            System.exit(0);
                        }
                        // Consuming the back key keeps the dialog from being dismissed without a
                        // choice.
                        return true;
                    } else
                        flag = 0;
                    return false;
                }
            });
        } else {
            SharePrefUtil.saveString(this, "is_agree", "1");
            jumpActivity(this, LaunchActivity.class, null);
            finish();
        }
    }

}
