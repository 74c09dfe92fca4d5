/*
 * Reports completion with an int flags value, or failure with an Exception.
 */
package com.velvetro.smartfanmi.listener;

/**
 * @类说明：弹出框的是事件回调
 */
public interface PopWindowListener {

    void onFinish(int flags);

    void onError(Exception e);
}
