/*
 * Click callback that delivers a widget Point to onClick.
 */
package com.velvetro.smartfanmi.listener;

import com.velvetro.smartfanmi.widget.Point;

/**
 * @类描述：点击的坐标点回调接口
 */
public interface FancyChartPointListener {
    void onClick(Point point);
}
