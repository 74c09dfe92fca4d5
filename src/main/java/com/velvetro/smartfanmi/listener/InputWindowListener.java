/*
 * Pair of parameterless, void callbacks named show and close.
 */
package com.velvetro.smartfanmi.listener;

/**
 * @类说明：输入值的回调方法
 */
public interface InputWindowListener {

    void show();

    void close();
}
