/*
 * Completion callback that delivers a HashMap from Integer keys to Boolean values.
 */
package com.velvetro.smartfanmi.listener;

import java.util.HashMap;

/**
 * @类描述：自定义的复选框对话框返回值
 */
public interface PopWindowCustomListener {

    void onFinish(HashMap<Integer, Boolean> map);
}
