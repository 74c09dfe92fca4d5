package com.velvetro.smartfanmi.widget;

/** A point of a FancyChart line: x on the chart's x scale, y its value. */
public class Point {
    public final int x;
    public final int y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }
}
