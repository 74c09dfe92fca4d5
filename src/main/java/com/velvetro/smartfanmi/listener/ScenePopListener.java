/*
 * Reports completion with an int flags value, or failure with an Exception.
 */
package com.velvetro.smartfanmi.listener;

/**
 * @类描述：场景 弹出事件回调
 */
public interface ScenePopListener {
    void onFinish(int flags);
    void onError(Exception e);
}
