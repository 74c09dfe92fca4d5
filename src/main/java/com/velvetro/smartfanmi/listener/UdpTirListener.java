/*
 * Error-only callback that receives an Exception through onError.
 */
package com.velvetro.smartfanmi.listener;

/**
 * @类描述：重发机制的接口回调
 */
public interface UdpTirListener {
    void onError(Exception e);
}
