/*
 * Manages one overlay window in two states: a small draggable ball and a full-screen voice-input
 * view. showPopupWindow must run first, because it gets the WindowManager, builds the shared
 * static LayoutParams and adds the ball. The later methods reuse that same params object, changing
 * its size, gravity and focus flag for each state. A short tap on the ball hides it and adds the
 * voice view, which hands the speech client and request to its recorder button. Touching the voice
 * panel, or pressing Home or Back, removes the voice view and shows the ball again.
 */
package com.velvetro.smartfanmi.ui.floatwindow;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alibaba.idst.nls.NlsClient;
import com.alibaba.idst.nls.internal.protocol.NlsRequest;
import com.velvetro.smartfanmi.R;

/**
 * 这是一个单实例类，用于创建一个悬浮窗口，计算悬浮窗口点击和拖动的操作。
 */
public class WindowUtils {

    private static final String LOG_TAG = "WindowUtils";
    /**
     * The single instance, created by the first call to the two-argument getWindowUtils.
     */
    private static  WindowUtils windowUtils = null;
    // 屏幕宽度
    private int screenWidth;
    // 悬浮窗口的View类
    // 小悬浮球的View类
    private View mView = null;
    /**
     * The voice-input view; set by showPopupWindowBtn and cleared to null only in hidePopupWindow.
     */
    private View btnView = null;
    // WindowManager类
    private WindowManager mWindowManager = null;
    // WindowManager.LayoutParams类
    private static WindowManager.LayoutParams mWmParams;
    // 在屏幕上的触摸位置
    private static float mStartX;
    /**
     * mStartX and mStartY hold the last raw screen position seen; each ACTION_MOVE measures its
     * step from them and then overwrites them.
     */
    private static float mStartY;
    // 在小悬浮球View内的触摸位置
    private static float mTouchStartX;
    /**
     * Finger position inside the ball view at ACTION_DOWN, compared on release with the last move
     * position.
     */
    private static float mTouchStartY;
    /**
     * Finger position inside the view at the latest ACTION_MOVE.
     */
    private static float mMoveStartX;
    private static float mMoveStartY;
    // 点击事件起始与终结时刻
    private static long startTime;
    /**
     * Together with startTime, measures how long the finger was down, to tell a tap from a press.
     */
    private static long endTime;
    // 是否增加View标记
    private Boolean isShown = false;
    // 是否显示小球标记
    private Boolean isBtnShown = false;
    // 上下文
    private Context mContext;

    /**
     * Handed to the recorder button of each voice view; the client is also stopped when recording
     * finishes.
     */
    private NlsClient mNlsClient;
    private NlsRequest mNlsRequest;

    private WindowUtils() {};

    /**
     * 构造方法，传入了AliYun的语音识别服务类和请求类
     * @param mNlsClient
     * @param mNlsRequest
     */
    public WindowUtils(NlsClient mNlsClient, NlsRequest mNlsRequest) {
        this.mNlsClient = mNlsClient;
        this.mNlsRequest = mNlsRequest;
    };

    /**
     * 获取单实例
     * @return
     */
    public static synchronized WindowUtils getWindowUtils(NlsClient mNlsClient, NlsRequest mNlsRequest) {
        // Later calls return the existing instance and ignore the client and request they are
        // given.
        if (windowUtils == null) {
            windowUtils = new WindowUtils(mNlsClient, mNlsRequest);
        }
        return windowUtils;
    }

    /**
     * 获取单实例
     * @return
     */
    public static synchronized WindowUtils getWindowUtils(){
        // Returns null until the two-argument overload has created the instance.
        if(windowUtils != null){
            return windowUtils;
        }
        return null;
    }

    /**
    * 隐藏了悬浮球的View
    * */
    private void showPopupWindowBtn(Context context){
        // Reached from the ball's tap handler right after invisiblePopupWindow has cleared
        // isShown. While the ball is still counted as shown, it returns here instead.
        if (isShown) {
            Log.i(LOG_TAG, "return cause already shown");
            return;
        }
        isShown = true;
        // isBtnShown tells hidePopupWindow that btnView must be removed as well.
        isBtnShown = true;

        // 设置View内容
        btnView = setBtnView(context);

        // 设置LayoutParams(全局变量）相关参数
        mWmParams.format = PixelFormat.TRANSLUCENT;
        // This changes the params object built in showPopupWindow, so that method must have run
        // first, or mWmParams is still null.
        mWmParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        mWmParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mWmParams.gravity = Gravity.BOTTOM;
        // Clearing FLAG_NOT_FOCUSABLE lets this window take focus, so key events can reach the
        // listener set in setBtnView.
        mWmParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // The ball view stays attached but invisible, so both windows exist until one is removed.
        mWindowManager.addView(btnView, mWmParams);

        Log.i(LOG_TAG, "showPopupWindowBtn");
    }

    /**
     * 显示弹出框
     *
     * @param context
     */
    public void showPopupWindow(final Context context) {
        // Returns early while the ball is up, so the WindowManager and params are rebuilt only
        // once per show cycle.
        if (isShown) {
            Log.i(LOG_TAG, "return cause already shown"+context.toString());
            return;
        }
        isShown = true;
        Log.i(LOG_TAG, "showPopupWindow");
        mContext = context;

        // 首先，声明WindowManager变量 并且赋值
        mWindowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // 屏幕宽度
        screenWidth = mWindowManager.getDefaultDisplay().getWidth();

        // A fresh params object on each show; every other method mutates this shared static
        // object.
        mWmParams = new WindowManager.LayoutParams();

        // From Android N on, TYPE_PHONE is always used. Below N, TYPE_PHONE is used only when the
        // overlay permission is granted, else TYPE_TOAST.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Android 7.0以上 使用TYPE_PHONE
            mWmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            PackageManager pm = mContext.getPackageManager();
            String packageName = mContext.getPackageName();
            if (pm.checkPermission("android.permission.SYSTEM_ALERT_WINDOW", packageName) == pm.PERMISSION_GRANTED) {
                mWmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
            // 没有悬浮窗权限时 使用TYPE_TOAST
                mWmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
        }
        // 窗口不获取焦点，并开启硬件加速
        mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;

        // 设置窗口半透明
        mWmParams.format = PixelFormat.TRANSLUCENT;
        // 设置窗口的显示状态
        mWmParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        mWmParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 设置窗口的显示位置
        mWmParams.gravity = Gravity.END | Gravity.BOTTOM;
        // With END|BOTTOM gravity, x and y are offsets from the bottom-right corner, so the ball
        // starts at the right edge, 300 pixels above the bottom.
        mWmParams.x = 0;
        mWmParams.y = 300;

        // 设置View内容
        mView = setView(context);
        mWindowManager.addView(mView, mWmParams);

        Log.i(LOG_TAG, "add view");

    }

    /**
     * 移除悬浮框
     */
    public void hidePopupWindow() {

        Log.i(LOG_TAG, "isBtnShown==" + isBtnShown);
        // The voice view, if it was added, is removed before the ball. removeViewImmediate
        // detaches the ball synchronously.
        if (isShown && (null != mView)) {
            if (true == isBtnShown) {
                if (null != btnView) {
                    mWindowManager.removeView(btnView);
                }
                isBtnShown = false;
                btnView = null;
            }
            mWindowManager.removeViewImmediate(mView);
            // Clearing isShown lets a later showPopupWindow add the ball again.
            isShown = false;
        }
    }

    /**
     * 隐藏悬浮框
     */
    public void invisiblePopupWindow (){
        // The view stays attached, only hidden; isShown is cleared so showPopupWindowBtn passes
        // its guard.
        if (isShown && (null != mView)) {
            mView.setVisibility(View.INVISIBLE);
            isShown = false;
        }
    }

    /**
     * 点击了语音识别视图之后隐藏语音识别视图，显示出小球的视图。
     */
    private void hideBtnPopupWindow(){
        // Puts the window back into the ball state: wrap-content size, not focusable again, and
        // gravity TOP|START, so the existing x and y are now measured from the top-left corner.
        if (isShown && (null != btnView)) {
            isBtnShown = false;
            mWindowManager.removeView(btnView);
            mWmParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            mWmParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mWmParams.gravity = Gravity.TOP|Gravity.START;
            mWmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            // 小球视图仍挂在窗口上，只需更新布局并重新显示
            mWindowManager.updateViewLayout(mView, mWmParams);
            mView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same state change as hideBtnPopupWindow, but it keeps the gravity and does not call
     * updateViewLayout, so the ball's window is not told of the new size and flags here.
     */
    private void showMovePopupWindow(){
        if (isShown && (null != btnView)) {
            isBtnShown = false;
            mWindowManager.removeView(btnView);
            mWmParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            mWmParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            mWmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            mView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 利用一个Activity的上下文来获取LayoutInflater实例来解析FloatWindow中的布局
     * 实现了小球的拖动与点击功能，回调了方法
     * @param context
     * @return
     */
    private View setView(final Context context) {
        // Inflated with no parent, so the window params alone decide the view's size.
        View view = LayoutInflater.from(context).inflate(
                R.layout.showfloatwindow, null);
        final ImageView showButton = (ImageView) view.findViewById(R.id.iv_showBtn);
        // 小圆点图标触控事件
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Raw values are screen coordinates; getX and getY are relative to the touched
                // view.
                final int x = (int) event.getRawX();
                final int y = (int) event.getRawY();
                final int viewX = (int) event.getX();
                final int viewY = (int) event.getY();

                boolean inView = false;

                Rect ur = new Rect();
                v.getGlobalVisibleRect(ur);
                if(ur.contains(viewX, viewY)) {
                    inView = true;
                }
                boolean isClick = false;
                switch (event.getAction()) {
                // 按下事件
                    case MotionEvent.ACTION_DOWN:
                        // 设置初始点击位置和触控位置
                        startTime = System.currentTimeMillis();
                        // Each press records its start time and both screen and in-view positions,
                        // for the drag and tap checks.
                        mStartX = event.getRawX();
                        mStartY = event.getRawY();
                        mTouchStartX = event.getX();
                        mTouchStartY = event.getY();
                        break;
                    // 鼠标移动事件
                    case MotionEvent.ACTION_MOVE:
                        mMoveStartX = event.getX();
                        mMoveStartY = event.getY();
                        int mMoveX = (int) event.getRawX();
                        int mMoveY = (int) event.getRawY();
                        // 得到X轴和Y轴的移动距离
                        int movedX = (int) (mMoveX - mStartX);
                        // Y is inverted because the window is anchored to the bottom, where a
                        // larger y sits higher. Example: moving from raw y 800 to 780 gives movedY
                        // = 20, so y goes from 300 to 320 and the ball rises 20 pixels with the
                        // finger.
                        int movedY = (int) (mStartY - mMoveY);
                        // Resetting the start point makes each move apply only the step since the
                        // previous event.
                        mStartX = mMoveX;
                        mStartY = mMoveY;
                        // 真实连动（跟手）
                         mWmParams.x += movedX;
                         mWmParams.y += movedY;
                         mWindowManager.updateViewLayout(v, mWmParams);
                        break;
                    // 鼠标放开事件
                    case MotionEvent.ACTION_UP:
                        if (Math.abs(mTouchStartX - mMoveStartX) > 3300 && Math.abs(mTouchStartY - mMoveStartY) > 3330) {
                            int endX = (x <= screenWidth / 2) ? 0
                                    : screenWidth;
                            mWmParams.x = (int) (endX - mTouchStartX);
                            mWmParams.y = (int) (y - mTouchStartY);
                            return false;
                        } else{
                            // A press lasting 150 ms or less counts as a click if inView is set.
                            // Example: down at 1000 ms and up at 1120 ms is 120 ms, a click; up at
                            // 1200 ms is 200 ms, no click.
                            endTime = System.currentTimeMillis();
                            // 如果按下时间在0.15s以内则认为是点击事件
                            if ((endTime - startTime) > 0.15 * 1000L) {
                            } else if(inView){
                                isClick = true;
                            }
                        }
                        break;
                }

                // The order matters: invisiblePopupWindow clears isShown first, otherwise
                // showPopupWindowBtn would return at its guard.
                if(isClick){
                    invisiblePopupWindow();
                    showPopupWindowBtn(context);
                }
                // Every touch on the ball is consumed.
                return true;
            }
        });
        return view;
    }

    /**
     * 点击过之后的一个View视图的显示，调用了语音识别开始说话的方法
     * 同时对Aliyun的语音识别进行回调监听
     * @param context
     * @return
     */
    private View setBtnView(Context context) {
        Log.i(LOG_TAG, "setUp view");
        View view = LayoutInflater.from(context).inflate(
                R.layout.floatwindow, null);
        AudioRecorderButton mAudioRecorderButton = (AudioRecorderButton) view.findViewById(R.id.id_recorder_button);
        // The button receives the same client and request that were passed to this instance.
        mAudioRecorderButton.setmNlsClient(mNlsClient);
        mAudioRecorderButton.setmNlsRequest(mNlsRequest);
        mAudioRecorderButton.setAudioFinishRecorderListener(new AudioRecorderButton.AudioFinishRecorderListener() {

            @Override
            public void onFinish(float seconds, String filePath) {
                // The client may be null if the instance was created with null arguments.
                if(mNlsClient!=null) {
                    mNlsClient.stop();
                }
            }
        });

        final View popupWindowView = view.findViewById(R.id.popup_window);
        // Together with the window made focusable in showPopupWindowBtn, this lets the view hold
        // focus and receive key events.
        view.setFocusableInTouchMode(true);

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i(LOG_TAG, "onTouch");
                int x = (int) event.getX();
                int y = (int) event.getY();
                Rect r = new Rect();
                popupWindowView.getGlobalVisibleRect(r);
                if(r.contains(x, y)) {
                    showMovePopupWindow();
                }
                Log.i(LOG_TAG, "onTouch : " + x + ", " + y + ", rect: " + r);
                return false;
            }
        });

        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Log.i(LOG_TAG, "OnKey : " + keyCode);
                switch(keyCode){
                    // Home and Back both return to the ball and consume the key; every other key
                    // is left unhandled.
                    case KeyEvent.KEYCODE_HOME :
                        hideBtnPopupWindow();
                        return true;

                    case KeyEvent.KEYCODE_BACK :
                        hideBtnPopupWindow();
                        return true;
                }
                return  false;
            }
        });

        return view;
    }
    /**
     * 创建属性动画
     * @param view
     * @param start
     * @param end
     * @return
     */
    private static ValueAnimator runAnimator(final View view,int start, int end) {
        // Animates the view's layout width from start to end, applying each value through
        // setLayoutParams.
        ValueAnimator valueAnima = ValueAnimator.ofInt(start, end);
        valueAnima.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int temp=(Integer)animation.getAnimatedValue();
                ViewGroup.LayoutParams params=view.getLayoutParams();
                params.width=temp;
                view.setLayoutParams(params);
            }
        });
        // Seeks to 1000 ms into the animation; the animator is returned without being started.
        valueAnima.setCurrentPlayTime(1000);

        return valueAnima;
    }
}
