/*
 * Draws a fixed seven-day temperature line in a FancyChart. onCreateView only inflates the layout
 * and finds the chart, and each onStart builds a new ChartData on a worker thread and adds it to
 * that chart.
 */
package com.velvetro.smartfanmi.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.widget.ChartData;
import com.velvetro.smartfanmi.widget.FancyChart;

public class TempFragment  extends Fragment {
	    protected static final int FRESH = 1;
		private FancyChart chart_temp;
	    private LinearLayout ll_temp;
		@Override
	   public View onCreateView(LayoutInflater inflater, ViewGroup container,
	      Bundle savedInstanceState) {
	      View v = inflater.inflate(R.layout.fragment_temp, container, false);
	      Log.i("TempFragment", "-----");
	      chart_temp = (FancyChart) v.findViewById(R.id.chart_temp);
	      ll_temp=(LinearLayout)v.findViewById(R.id.ll_temp);
	      return v;
	   }
		@Override
		public void onStart() {
			super.onStart();
			Log.i("TempFragment", "onstart-----");
			
			new Thread() {
				
				@Override
				public void run() {
					
					// j must not exceed the seven entries in temperature, since point k reads
					// index k - 1 (k = 7 reads index 6).
					int j = 7;//X轴结束点
					
					int Y=0;//当前Y轴点，开始点
					int d=5;//循环间距
					int h=40;//结束点
					ChartData data = new ChartData ("#cf6e6e");
					
					int[] temperature = { 5, 9, 23, 24, 34, 12, 34 };
					
					for (int k = 1; k<= j; k++) {

						data.addPoint(k,temperature[k - 1]);// 预设的值
						data.addXValue(k,"星期"+k);//预设X轴的值
					}
					// Steps 0, 5, … 40, giving nine Y-axis labels from 0℃ to 40℃.
					for ( int l=Y ;l<=h;l=l+d ){
						data.addYValue(l,l+"℃");
					}

					// Runs on the worker thread, and each onStart passes another series to the
					// chart.
					chart_temp.addData(data);
					
				}
			}.start();
			
		}
}
