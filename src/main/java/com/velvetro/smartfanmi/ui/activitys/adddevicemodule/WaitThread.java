/*
 * Posts a handler message after a delay unless it is told first that a result arrived. run sleeps
 * waitTime milliseconds, then sends mWhat only if mONOFF is still false. Calling setmONOFF(true)
 * before the sleep ends suppresses the message, and an interrupt during the sleep skips it as
 * well.
 */
package com.velvetro.smartfanmi.ui.activitys.adddevicemodule;

import android.os.Handler;

/**
 * 等待一段时间后，若未收到结果则发送消息的线程
 *
 */
public class WaitThread extends Thread {
    private Handler mHandler;
    private boolean mONOFF;
    private int mWhat;
    private long waitTime;

    public WaitThread(Handler handler, boolean onoff, int what, long waitTime) {
        this.mHandler = handler;
        this.mONOFF = onoff;
        this.mWhat = what;
        this.waitTime = waitTime;
    }

    @Override
    public void run() {
        super.run();

        try {
            Thread.sleep(waitTime);
            if (!mONOFF) {
                mHandler.sendEmptyMessage(mWhat);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void setmONOFF(boolean on) {
        this.mONOFF = on;
    }
}
