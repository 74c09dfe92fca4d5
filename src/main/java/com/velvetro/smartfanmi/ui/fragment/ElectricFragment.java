/*
 * Draws a seven-day power chart for the device passed in the hosting activity's intent. Each
 * onStart calls onDraw, which starts a request thread that asks DeviceInformationNet for power
 * data and parses up to seven readings into yValues. A second thread in onStart waits on that
 * request thread with join, then posts work to the chart view that builds a ChartData from
 * yValues, with zeros where no data was parsed. Errors are shown as toasts posted back to the
 * chart's view queue.
 */
package com.velvetro.smartfanmi.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.net.DeviceInformationNet;
import com.velvetro.smartfanmi.net.IDeviceInformationNet;
import com.velvetro.smartfanmi.utils.SharePrefUtil;
import com.velvetro.smartfanmi.utils.ToastUtils;
import com.velvetro.smartfanmi.widget.ChartData;
import com.velvetro.smartfanmi.widget.FancyChart;

import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Draws a seven-day power chart from data fetched on a background thread, once that thread ends.
 */
public class ElectricFragment extends Fragment {


    private FancyChart chart_ele;
    private Device device;
    private int deviceId;
    private String userId;
    /**
     * Seven daily readings, written by the request thread and read by the chart build; null until
     * the first reply with type "82600".
     */
    private double[] yValues;
    private JSONArray power;
    private String TAG="ADAD";
    /**
     * Starts as a thread that is never started, on which join returns at once; onDraw replaces it
     * with the real request thread before onStart joins it.
     */
    private Thread threadT=new Thread();
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_electric, container, false);
        Log.i("TempFragment", "-----");
        chart_ele = (FancyChart) view.findViewById(R.id.chart_ele);
        device = (Device) getActivity().getIntent().getSerializableExtra("device");
        userId = SharePrefUtil.getString(getActivity(), "userId", null);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        //        1.获取数据
        onDraw();
        //2.拿到数据集合
        new Thread() {
            @Override
            public void run() {
                try {
                    // join waits, off the main thread, until the request thread ends, so yValues is
                    // settled before the chart is built.
                    threadT.join();
                } catch (InterruptedException e) {
                }
                // The chart is built on the main thread, through the chart view's queue.
                chart_ele.post(new Runnable() {
                    @Override
                    public void run() {
                        // Points are days 1 to 7 taken from yValues indexes 0 to 6, and the int
                        // cast drops fractions, so a reading of 2.7 is plotted as 2.
                        ChartData data5 = new ChartData("#3b86c4");
                        for (int j = 1; j <= 7; j++) {
                            // 没有拿到用电数据时按0绘制
                            data5.addPoint(j, yValues == null ? 0 : (int) yValues[j - 1]);
                            data5.addXValue(j,"星期"+j);
                        }
                        // The y axis always gets five labels, from 0kw/h to 4kw/h, whatever the
                        // readings are.
                        for (int k = 0; k <= 4; k++) {
                            data5.addYValue(k,k+"kw/h");
                        }
                        //将图表数据传入chart_ele
                        chart_ele.addData(data5);
                    }
                });
            }
        }.start();
    }


    private void onDraw() {
        threadT=new Thread(){
            @Override
            public void run() {
                super.run();
                try {
                    JSONObject param = new JSONObject();
                    final IDeviceInformationNet deviceInformationNet = new DeviceInformationNet();
                    try {
                        deviceInformationNet.newgetPower(param);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    }
                    // org.json removes a key when it is put with a null value, so a missing device
                    // or user id leaves that key out of the request.
                    param.put("deviceId", device == null ? null : device.getDeviceSid());
                    param.put("userId", userId);
                    String json = null;
                    try {
                        json = deviceInformationNet.newgetPower(param);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    }
                    if (json != null) {
                        JSONObject jsonObject = new JSONObject(json);
                        if (jsonObject.has("type")) {
                            String type = jsonObject.getString("type");
                            // Only type "82600" fills yValues; any other type leaves the values
                            // from the last successful reply, or null, and shows no message.
                            if ("82600".equals(type)) {
                                Log.i(TAG, "拿到的是什么----------------------------" + json);
                                String powers = jsonObject.getString("powers");
                                power = new JSONArray(powers);
                                yValues = new double[7];
                                // Missing entries become 0: if powers holds three entries, yValues
                                // gets those three readings followed by four zeros.
                                for (int i = 0; i < 7; i++) {
                                    if (power.length() > i) {
                                        JSONObject obj = (JSONObject) power.get(i);
                                        double power = obj.getDouble("power");
                                        yValues[i] = power;
                                    } else {
                                        yValues[i] = 0;
                                    }
                                }
                                for (double v : yValues) {
                                    Log.e(TAG, v + "-------------------------------------");
                                }
                            }
                        } else {
                            // Toasts need the main thread; on this thread they would throw.
                            chart_ele.post(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.show("信息错误");
                                }
                            });
                        }
                    } else {
                        chart_ele.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show("没有用电信息");
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A malformed reply ends the thread here, leaving yValues as it was, so the
                    // chart still draws.
                    e.printStackTrace();
                }
            }
        };
        threadT.start();
    }
}
