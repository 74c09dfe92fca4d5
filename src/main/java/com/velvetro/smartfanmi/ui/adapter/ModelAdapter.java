/*
 * Turns a list of DevTimes schedule entries into list rows, one per entry. Each row shows the
 * repeat days, the start and/or end time with the value to apply, an interval or mode line, and
 * extra mode text for air-conditioner entries. getView looks up the entry's Device through
 * DeviceDao to pick percent or degree units, then fills a recycled row through a ViewHodler cache.
 * Which of three blocks runs depends on whether the start time, the close time or both are set. A
 * later air-model block can overwrite texts those blocks set, so it must stay after them.
 */
package com.velvetro.smartfanmi.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.DevTimes;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;
import com.velvetro.smartfanmi.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 定时任务列表的适配器
 */
public class ModelAdapter extends BaseAdapter {
    /**
     * Backing list, held by reference rather than copied, so later changes by the caller show up
     * after a refresh. It is never null after construction, so getCount and getItem need no null
     * check.
     */
    private List<DevTimes> devTimes;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Queried on every getView call for the Device matching the entry's device number; created
     * once per adapter from the same context.
     */
    private DeviceDao deviceDao;
    private static final String TAG = ModelAdapter.class.getName();

    /**
     * A null list is replaced by an empty one, so the adapter reports zero rows instead of failing
     * in getCount.
     */
    public ModelAdapter(Context context, List<DevTimes> devTimes) {


        if (devTimes == null) {
            this.devTimes = new ArrayList<>();
        } else {
            this.devTimes = devTimes;
        }
        inflater = LayoutInflater.from(context);
        this.context = context;
        deviceDao = new DeviceDao(context);
    }

    @Override
    public int getCount() {
        return devTimes.size();
    }

    @Override
    public Object getItem(int i) {
        return devTimes.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id does not stay with an entry when the list is
        // reordered or shrinks.
        return i;
    }

    /**
     * Rows are recycled, so every field a branch leaves untouched keeps the text or visibility it
     * had for a previous entry; any new branch must set what it relies on.
     */
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        ViewHodler hodler;
        final DevTimes devTime = devTimes.get(i);
        // The device is read only when a limit value is short (four characters or fewer and not
        // "4"), where its purpose decides between a percent and a degree unit.
        Device device = deviceDao.searchDevice(devTime.getDevNum());

        // First use inflates the row and stores the child view lookups in a holder set as the view
        // tag; reused rows take the holder back from the tag and skip findViewById.
        if (convertView == null) {
            hodler = new ViewHodler();
            convertView = inflater.inflate(R.layout.item_timinglayout, null);
            hodler.rl_item_timing_bg = (RelativeLayout) convertView.findViewById(R.id.rl_item_timing_bg);
            hodler.tvCycle = (TextView) convertView.findViewById(R.id.tv_cycle);
            hodler.tvTimeBucket = (TextView) convertView.findViewById(R.id.tv_timebucket);
            hodler.tvTimedown = (TextView) convertView.findViewById(R.id.tv_countdown);
            hodler.tvSetValue = (TextView) convertView.findViewById(R.id.tv_set_value);
            hodler.tvFloatValue = (TextView) convertView.findViewById(R.id.tv_float_value);
            hodler.setShow = (TextView) convertView.findViewById(R.id.tv_setShow);
            hodler.floatShow = (TextView) convertView.findViewById(R.id.tv_floatShow);
            hodler.ll_float= (LinearLayout) convertView.findViewById(R.id.ll_float);
            hodler.ll_set = (LinearLayout) convertView.findViewById(R.id.ll_set_all);
            hodler.ll_left_set = (LinearLayout) convertView.findViewById(R.id.left_set);
            convertView.setTag(hodler);
        } else {
            hodler = (ViewHodler) convertView.getTag();
        }
        // Forced visible on every call because a recycled row may carry another state.
        hodler.tvCycle.setVisibility(View.VISIBLE);
        String taskState = devTime.getTimesTaskState();
        // A null, empty or "1" task state gives a transparent background; any other state, for
        // example "0", tints the row with translucent black.
        if (StringUtils.isEmptyOrNull(taskState) || taskState.equals("1")) {
            hodler.rl_item_timing_bg.setBackgroundColor(Color.parseColor("#00000000"));
        } else {
            hodler.rl_item_timing_bg.setBackgroundColor(Color.parseColor("#44000000"));
        }

        StringBuilder tempString = new StringBuilder();
        String weekLoop = devTime.getWeekLoop();

        // Each character of weekLoop is parsed as one digit, so every character must be 0 to 9 or
        // parseInt throws NumberFormatException; a null weekLoop fails at length().
        List<Integer> asciiList = new ArrayList<Integer>();

        for (int k = 0; k < weekLoop.length(); k++) {
            asciiList.add(Integer.parseInt(weekLoop.substring(k, k + 1)));
        }
        // Digits 0 to 6 map to Sunday through Saturday, each followed by a space except Saturday;
        // any other digit such as 7 adds nothing. Example: "135" builds "周一 周三 周五 ".
        for (int temp = 0; temp < asciiList.size(); temp++) {
            if (asciiList.get(temp) == 0) {
                tempString.append("周日");
                tempString.append(" ");
            } else if (asciiList.get(temp) == 1) {
                tempString.append("周一");
                tempString.append(" ");
            } else if (asciiList.get(temp) == 2) {
                tempString.append("周二");
                tempString.append(" ");
            } else if (asciiList.get(temp) == 3) {
                tempString.append("周三");
                tempString.append(" ");
            } else if (asciiList.get(temp) == 4) {
                tempString.append("周四");
                tempString.append(" ");
            } else if (asciiList.get(temp) == 5) {
                tempString.append("周五");
                tempString.append(" ");
            } else if (asciiList.get(temp) == 6) {
                tempString.append("周六");
            }
        }
        Log.i(TAG, "周期: " + weekLoop);
        // Summary labels take precedence over the built list. Any 7, or the run "0123456", shows
        // every day. Containing 1 through 5 with no 0 and no 6 shows workdays, so "12345" and
        // "54321" both qualify. Anything else shows the built list.
        if (weekLoop.contains("7") || weekLoop.contains("0123456")) {
            hodler.tvCycle.setText("每天");
        } else if (weekLoop.contains("1") && weekLoop.contains("2") && weekLoop.contains("3") && weekLoop.contains("4") && weekLoop.contains("5") && !weekLoop.contains("0") && !weekLoop.contains("6")) {
            hodler.tvCycle.setText("工作日");
        } else {
            hodler.tvCycle.setText(tempString);
        }

        //设备的周期时间设置与结束时间设置
        if (devTime.getDeviceStartTime() != null && devTime.getDeviceCloseTime() == null) {
            String startTimes = devTime.getDeviceStartTime();
            String[] starts = startTimes.split(":");
            int startOut = Integer.parseInt(starts[0]);
            int startInner = Integer.parseInt(starts[1]);
            String tempTime;
            // Pads each part to two digits: "8:5" becomes "08:05", "14:30" stays as is.
            if (startOut < 10 && startInner < 10) {
                tempTime = "0" + startOut + ":" + "0" + startInner;
            } else if (startOut < 10 && startInner >= 10) {
                tempTime = "0" + startOut + ":" + startInner;
            } else if (startOut >= 10 && startInner < 10) {
                tempTime = startOut + ":" + "0" + startInner;
            } else {
                tempTime = startOut + ":" + startInner;
            }
            if (devTime.getLimitValue() != null && devTime.getLimitValue().equals("4")) {
                hodler.tvTimeBucket.setText(tempTime);
            } else {
                hodler.tvTimeBucket.setText(tempTime);
            }
            // With a single time there is no interval, so the interval text and the float line are
            // hidden.
            hodler.tvTimedown.setVisibility(View.GONE);
            hodler.ll_float.setVisibility(View.GONE);
            hodler.setShow.setText("开始设定值: ");
            if (devTime.getLimitValue() != null) {
                // A limit of exactly "4" appends "/关" regardless of the device.
                if (devTime.getLimitValue().equals("4")) {
                    hodler.tvTimeBucket.append("/关");
                } else if (devTime.getLimitValue().length() > 4) {
                    String tempTemp = ByteUtil.hexStrToDecString(devTime.getLimitValue().substring(0, 2));
                    String startMode = devTime.getLimitValue().substring(12, 14);
                    // Modes 06 and 07 append no value; mode 03 appends a percent; any other mode
                    // appends degrees. Example: value part giving "26" with mode "02" makes
                    // "07:00/26℃".
                    if (startMode.equals("06") || startMode.equals("07")) {
                        hodler.tvTimeBucket.append("");
                    } else if (startMode.equals("03")) {
                        hodler.tvTimeBucket.append("/" + tempTemp + "%");
                    } else {
                        hodler.tvTimeBucket.append("/" + tempTemp + "℃");
                    }
                } else {
                    // Short limit values are shown raw: humidifier and dehumidifier purposes get a
                    // percent, every other purpose gets degrees, e.g. "25" for a fan gives "/25℃".
                    if (device.getDevicePurpose().equals("加湿器") || device.getDevicePurpose().equals("除湿器")) {
                        hodler.tvTimeBucket.append("/" + devTime.getLimitValue() + "%");
                    } else {
                        hodler.tvTimeBucket.append("/" + devTime.getLimitValue() + "℃");
                    }
                }
            } else {
                // Without a limit value the start ack decides the suffix: "0" shows off, any other
                // value shows on. The ack must be non-null here.
                if (devTime.getStartAck().equals("0")) {
                    hodler.tvTimeBucket.append("/关");
                } else {
                    hodler.tvTimeBucket.append("/开");
                }
            }

        }
        // Close-time-only entry, mirroring the start-only block with the close time, close limit
        // and close ack and the end label.
        if (devTime.getDeviceCloseTime() != null && devTime.getDeviceStartTime() == null) {
            String startTimes = devTime.getDeviceCloseTime();
            String[] starts = startTimes.split(":");
            int startOut = Integer.parseInt(starts[0]);
            int startInner = Integer.parseInt(starts[1]);
            String tempTime;
            if (startOut < 10 && startInner < 10) {
                tempTime = "0" + startOut + ":" + "0" + startInner;
            } else if (startOut < 10 && startInner >= 10) {
                tempTime = "0" + startOut + ":" + startInner;
            } else if (startOut >= 10 && startInner < 10) {
                tempTime = startOut + ":" + "0" + startInner;
            } else {
                tempTime = startOut + ":" + startInner;
            }
            if (devTime.getCloseLimitValue() != null && devTime.getCloseLimitValue().equals("4")) {
                hodler.tvTimeBucket.setText(tempTime);
            } else {
                hodler.tvTimeBucket.setText(tempTime);
            }

            hodler.tvTimedown.setVisibility(View.GONE);
            hodler.ll_float.setVisibility(View.GONE);
            hodler.setShow.setText("结束设定值: ");
            // Same suffix rules as the start-only block, applied to the close limit value.
            if (devTime.getCloseLimitValue() != null) {
                if (devTime.getCloseLimitValue().equals("4")) {
                    hodler.tvTimeBucket.append("/关");
                } else if (devTime.getCloseLimitValue().length() > 4) {
                    String tempTemp = ByteUtil.hexStrToDecString(devTime.getCloseLimitValue().substring(0, 2));
                    String startMode = devTime.getCloseLimitValue().substring(12, 14);
                    if (startMode.equals("06") || startMode.equals("07")) {
                        hodler.tvTimeBucket.append("");
                    } else if (startMode.equals("03")) {
                        hodler.tvTimeBucket.append("/" + tempTemp + "%");
                    } else {
                        hodler.tvTimeBucket.append("/" + tempTemp + "℃");
                    }
                } else {
                    if (device.getDevicePurpose().equals("加湿器") || device.getDevicePurpose().equals("除湿器")) {
                        hodler.tvTimeBucket.append("/" + devTime.getCloseLimitValue() + "%");
                    } else {
                        hodler.tvTimeBucket.append("/" + devTime.getCloseLimitValue() + "℃");
                    }
                }
            } else {
                // The close ack must be non-null whenever the close limit is null.
                if (devTime.getCloseAck().equals("0")) {
                    hodler.tvTimeBucket.append("/关");
                } else {
                    hodler.tvTimeBucket.append("/开");
                }
            }
        }
        // 一个计时模式，都设定了开始与结束的情况下
        if (devTime.getDeviceStartTime() != null && devTime.getDeviceCloseTime() != null) {
            //计算开始与结束之间的间隔并显示 小时与分钟
            String startTimes = devTime.getDeviceStartTime();
            // Both times are parsed once here and reused for the interval and for the padded
            // labels below.
            String[] starts = startTimes.split(":");
            int startOut = Integer.parseInt(starts[0]);
            int startInner = Integer.parseInt(starts[1]);

            String closeTimes = devTime.getDeviceCloseTime();
            String[] closes = closeTimes.split(":");
            int closeOut = Integer.parseInt(closes[0]);
            int closeInner = Integer.parseInt(closes[1]);

            // Start hour after close hour means the span wraps past midnight. Example 22:30 to
            // 06:15: hours 24-22+6-1 = 7, minutes 60-30+15 = 45, shown as 7 hours 45 minutes; the
            // minus one borrows an hour when the start minute is larger.
            if (startOut > closeOut) {
                if (startInner > closeInner) {
                    hodler.tvTimedown.setText("间隔:" + (24 - startOut + closeOut - 1) + "小时" + (60 - startInner + closeInner) + "分钟");
                } else if (startInner < closeInner) {
                    hodler.tvTimedown.setText("间隔:" + (24 - startOut + closeOut) + "小时" + (closeInner - startInner) + "分钟");
                } else if (startInner == closeInner) {
                    hodler.tvTimedown.setText("间隔:" + (24 - startOut + closeOut) + "小时");
                }
            } else if (startOut < closeOut) {
                // Same-day span with the same borrow rule. Example 08:40 to 10:15: hours 10-8-1 =
                // 1, minutes 60-40+15 = 35.
                if (startInner > closeInner) {
                    hodler.tvTimedown.setText("间隔:" + (closeOut - startOut - 1) + "小时" + (60 - startInner + closeInner) + "分钟");
                } else if (startInner < closeInner) {
                    hodler.tvTimedown.setText("间隔:" + (closeOut - startOut) + "小时" + (closeInner - startInner) + "分钟");
                } else if (startInner == closeInner) {
                    hodler.tvTimedown.setText("间隔:" + (closeOut - startOut) + "小时");
                }
            } else if (startOut == closeOut) {
                // Same hour: a start minute after the close minute counts as almost a full day,
                // e.g. 08:20 to 08:10 gives 23 hours 50 minutes; an earlier start minute gives 0
                // hours and the minute difference.
                if (startInner > closeInner) {
                    hodler.tvTimedown.setText("间隔:" + (23) + "小时" + (60 - startInner + closeInner) + "分钟");
                } else if (startInner < closeInner) {
                    hodler.tvTimedown.setText("间隔:" + (0) + "小时" + ((closeInner - startInner)) + "分钟");
                }
            }
            // startName and endName each collect "HH:MM/" plus a value, and are joined with " - "
            // once every value is appended.
            StringBuilder startName = new StringBuilder();
            StringBuilder endName = new StringBuilder();
            String tempStartTime;
            String tempEndTime;
            if (startOut < 10 && startInner < 10) {
                tempStartTime = "0" + startOut + ":" + "0" + startInner;
            } else if (startOut < 10 && startInner >= 10) {
                tempStartTime = "0" + startOut + ":" + startInner;
            } else if (startOut >= 10 && startInner < 10) {
                tempStartTime = startOut + ":" + "0" + startInner;
            } else {
                tempStartTime = startOut + ":" + startInner;
            }


            // End time is padded like the start time, e.g. 6 and 5 become "06:05".
            if (closeOut < 10 && closeInner < 10) {
                tempEndTime = "0" + closeOut + ":" + "0" + closeInner;
            } else if (closeOut < 10 && closeInner >= 10) {
                tempEndTime = "0" + closeOut + ":" + closeInner;
            } else if (closeOut >= 10 && closeInner < 10) {
                tempEndTime = closeOut + ":" + "0" + closeInner;
            } else {
                if (closeInner != 0) {
                    tempEndTime = closeOut + ":" + closeInner;
                } else {
                    tempEndTime = closeOut + ":" + "0" + closeInner;
                }
            }
            hodler.tvTimeBucket.setVisibility(View.VISIBLE);
            startName.append(tempStartTime);
            startName.append("/");
            endName.append(tempEndTime);
            endName.append("/");
            hodler.tvTimedown.setVisibility(View.VISIBLE);
            // With no limit values only the acks decide: "0" appends off, anything else appends
            // on, and a null ack appends nothing; the float value and its label stay hidden.
            if (devTime.getLimitValue() == null && devTime.getCloseLimitValue() == null) {
                hodler.setShow.setText("开始设定值: ");
                hodler.floatShow.setText("关闭设定值: ");
                hodler.tvFloatValue.setVisibility(View.INVISIBLE);
                hodler.floatShow.setVisibility(View.INVISIBLE);
                if (devTime.getStartAck() != null) {
                    if (devTime.getStartAck().equals("0")) {
                        startName.append("关");
                    } else {
                        startName.append("开");
                    }
                }
                if (devTime.getCloseAck() != null) {
                    if (devTime.getCloseAck().equals("0")) {
                        endName.append("关");
                    } else {
                        hodler.tvFloatValue.setText("开");
                        endName.append("开");
                    }
                }
            } else {
                //开始与结束都有设定值时，显示开始的设置项
                if (devTime.getLimitValue() != null && devTime.getCloseLimitValue() != null) {
                    hodler.tvSetValue.setVisibility(View .VISIBLE);
                    hodler.tvFloatValue.setVisibility(View.INVISIBLE);
                    hodler.floatShow.setVisibility(View.INVISIBLE);
                    hodler.setShow.setVisibility(View.VISIBLE);
                    hodler.setShow.setText("开始设定值: ");
                    // A start limit of "4" appends off; a long limit is read like the single-time
                    // case, except that a start ack of "0" shows off before the mode is looked at.
                    if (devTime.getLimitValue().equals("4")) {
                        startName.append("关");
                    } else if (devTime.getLimitValue().length() > 4) {
                        String tempTemp = ByteUtil.hexStrToDecString(devTime.getLimitValue().substring(0, 2));
                        if (devTime.getStartAck().equals("0")) {
                            startName.append("关");
                        } else {
                            String startMode = devTime.getLimitValue().substring(12, 14);
                            if (startMode.equals("06") || startMode.equals("07")) {
                                startName.append("");
                            } else if (startMode.equals("03")) {
                                startName.append(tempTemp);
                                startName.append("%");
                            } else {
                                startName.append(tempTemp);
                                startName.append("℃");
                            }
                        }
                    } else {
                        // A short start limit is appended raw with a unit chosen by device
                        // purpose, as in the single-time blocks.
                        if (device.getDevicePurpose().equals("加湿器") || device.getDevicePurpose().equals("除湿器")) {
                            startName.append(devTime.getLimitValue());
                            startName.append("%");
                        } else {
                            startName.append(devTime.getLimitValue());
                            startName.append("℃");
                        }
                        Log.i("devtrace", "2====：" + devTime.getCloseLimitValue());
                    }
                    //显示关闭设置项
                    hodler.floatShow.setText("结束设定值: ");
                    // The close side follows the same order: "4" means off, then the long form
                    // with the close ack checked first, then a short raw value with a unit by
                    // purpose.
                    if (devTime.getCloseLimitValue().equals("4")) {
                        endName.append("关");
                    } else if (devTime.getCloseLimitValue().length() > 4) {
                        String tempTemp = ByteUtil.hexStrToDecString(devTime.getCloseLimitValue().substring(0, 2));
                        if (devTime.getCloseAck().equals("0")) {
                            endName.append("关");
                        } else {
                            String startMode = devTime.getCloseLimitValue().substring(12, 14);
                            if (startMode.equals("06") || startMode.equals("07")) {
                                endName.append("");
                            } else if (startMode.equals("03")) {
                                endName.append(tempTemp);
                                endName.append("%");
                            } else {
                                endName.append(tempTemp);
                                endName.append("℃");
                            }
                        }
                    } else {
                        if (device.getDevicePurpose().equals("加湿器") || device.getDevicePurpose().equals("除湿器")) {
                            endName.append(devTime.getCloseLimitValue());
                            endName.append("%");
                        } else {
                            endName.append(devTime.getCloseLimitValue());
                            endName.append("℃");
                        }
                        Log.i("devtrace", "3====：" + devTime.getCloseLimitValue());
                    }
                }
            }
            // 设置具体的内容，还有计时与关闭各显示的内容
            hodler.tvTimeBucket.setText(startName + " - " +  endName);
        }


        // Air-conditioner entries run after the time blocks and overwrite what they set: the
        // set-value text gets the air temperature and the interval slot gets the mode. The limit
        // value for each time present must be at least 14 characters for the mode code.
        if (devTime.getAirModel() != null) {
            Log.i("devtrace", "是空调用途");
            if (devTime.getDeviceStartTime() != null && devTime.getDeviceCloseTime() == null) {
                //显示温度
                hodler.tvSetValue.setText(devTime.getAirStartTemp());
                //显示模式
                hodler.tvTimedown.setVisibility(View.VISIBLE);
                // The start-only block hid the interval view, so it is made visible again to hold
                // the mode from the start limit's code.
                showStartOrEndModel(hodler,devTime.getLimitValue().substring(12,14));
            } else if (devTime.getDeviceCloseTime() != null && devTime.getDeviceStartTime() == null) {
                hodler.tvSetValue.setText(devTime.getAirEndTemp());
                hodler.tvTimedown.setVisibility(View.VISIBLE);
                // Close-only entry: end temperature and the mode from the close limit's code.
                showStartOrEndModel(hodler,devTime.getCloseLimitValue().substring(12,14));
            } else if (devTime.getDeviceStartTime() != null && devTime.getDeviceCloseTime() != null) {
                //显示温度
                hodler.tvSetValue.setText(devTime.getAirStartTemp());
                // With both times, the float line shows the start mode in floatShow and the end
                // mode in tvFloatValue, replacing the end label set earlier, while the set value
                // shows the start temperature.
                hodler.ll_float.setVisibility(View.VISIBLE);
                hodler.floatShow.setVisibility(View .VISIBLE);
                hodler.tvFloatValue.setVisibility(View .VISIBLE);
                String startModel = devTime.getLimitValue().substring(12, 14);
                if (startModel.equals("01")) {
                    hodler.floatShow.setText("开始:自动");
                } else if (startModel.equals("02")) {
                    hodler.floatShow.setText("开始:制冷");
                } else if (startModel.equals("03")) {
                    hodler.floatShow.setText("开始:除湿");
                } else if (startModel.equals("04")) {
                    hodler.floatShow.setText("开始:恒温");
                } else if (startModel.equals("05")) {
                    hodler.floatShow.setText("开始:制热");
                } else if (startModel.equals("06")) {
                    hodler.floatShow.setText("开始:停用");
                } else if (startModel.equals("07")) {
                    hodler.floatShow.setText("开始:断电");
                }
                // Codes 01 to 07 map to auto, cooling, dehumidify, constant temperature, heating,
                // disabled and power cut; any other code leaves the text set earlier.
                String endModel = devTime.getCloseLimitValue().substring(12, 14);
                if (endModel.equals("01")) {
                    hodler.tvFloatValue.setText("  结束:自动");
                } else if (endModel.equals("02")) {
                    hodler.tvFloatValue.setText("  结束:制冷");
                } else if (endModel.equals("03")) {
                    hodler.tvFloatValue.setText("  结束:除湿");
                } else if (endModel.equals("04")) {
                    hodler.tvFloatValue.setText("  结束:恒温");
                } else if (endModel.equals("05")) {
                    hodler.tvFloatValue.setText("  结束:制热");
                } else if (endModel.equals("06")) {
                    hodler.tvFloatValue.setText("  结束:停用");
                } else if (endModel.equals("07")) {
                    hodler.tvFloatValue.setText("  结束:断电");
                }
            }
        }

        return convertView;
    }
    /**
     * Writes the mode label for codes 01 to 07 into the interval slot; any other code leaves that
     * view's previous text in place.
     */
    private void showStartOrEndModel(ViewHodler hodler,String startOrEndModel){
        if (startOrEndModel.equals("01")) {
            hodler .tvTimedown.setText("模式: 自动");
        } else if(startOrEndModel.equals("02")) {
            hodler .tvTimedown.setText("模式: 制冷");
        } else if (startOrEndModel.equals("03")) {
            hodler .tvTimedown.setText("模式: 除湿");
        } else if (startOrEndModel.equals("04")){
            hodler .tvTimedown.setText("模式: 恒温");
        } else if(startOrEndModel.equals("05")) {
            hodler .tvTimedown.setText("模式: 制热");
        } else if (startOrEndModel.equals("06")) {
            hodler .tvTimedown.setText("模式: 停用");
        } else if (startOrEndModel.equals("07")){
            hodler .tvTimedown.setText("模式: 断电");
        }
    }

    /**
     * Caches the row's child views so a recycled row is refilled without repeated lookups; one
     * instance lives in each row's tag.
     */
    public class ViewHodler {
        private RelativeLayout rl_item_timing_bg;
        private TextView tvCycle;
        private TextView tvTimeBucket;
        private TextView tvTimedown;
        private TextView tvSetValue;
        private TextView tvFloatValue;
        private TextView setShow;
        private TextView floatShow;
        private LinearLayout ll_set;
        private LinearLayout ll_left_set;
        private LinearLayout ll_float;
    }
}
