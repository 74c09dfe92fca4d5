package com.velvetro.smartfanmi.widget;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/** One line of a FancyChart: its colour ("#rrggbb"), its points and the axis labels at given x and y. */
public class ChartData {
    final int color;
    final List<Point> points = new ArrayList<>();
    final TreeMap<Integer, String> xLabels = new TreeMap<>();
    final TreeMap<Integer, String> yLabels = new TreeMap<>();

    public ChartData(String color) {
        this.color = Color.parseColor(color);
    }

    public void addPoint(int x, int y) {
        points.add(new Point(x, y));
    }

    public void addXValue(int x, String label) {
        xLabels.put(x, label);
    }

    public void addYValue(int y, String label) {
        yLabels.put(y, label);
    }
}
