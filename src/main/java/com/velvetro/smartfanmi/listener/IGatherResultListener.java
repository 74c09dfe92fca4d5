/*
 * Result callback that receives a Map from String keys to Integer values.
 */
package com.velvetro.smartfanmi.listener;

import java.util.Map;

/**
 * @类描述：时间选择的结果 回调接口
 */

public interface IGatherResultListener {
    void result(Map<String, Integer> map);
}
