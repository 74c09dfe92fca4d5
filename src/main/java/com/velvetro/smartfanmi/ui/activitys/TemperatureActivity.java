/*
 * Logs each temperature value chosen on the DutyView together with the current day, hour and
 * minute, and shows the latest four readings in a vertical step view. Readings live in the
 * "temperature" preferences under two alternating key sets, J and O, plus shifted copies J1/O1 and
 * J2/O2. On each change the new reading goes into one set, and the older readings are read back
 * and copied one slot further, so the chain forms a four-entry window. findViewById must run
 * before setListener, because the listener's counter is read from sp when the listener is built.
 * Both the back image and the back key finish the activity.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.widget.DutyView;
import com.velvetro.smartfanmi.widget.VerticalStepView;

import java.util.ArrayList;
import java.util.List;

public class TemperatureActivity extends BaseActivity {

    private DutyView dutyView;

    private RelativeLayout rl_bottom_button;

    private RelativeLayout rl_step;

    private RelativeLayout rl_temperature;

    private VerticalStepView step;

    private List<String> list;

    private ImageView iv_back;

    /**
     * Opened in findViewById; editor is taken fresh from sp on every change.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    /**
     * The w, hour, min and day fields numbered 1 to 3 hold the three earlier readings, rebuilt on
     * each change. Set 1 is the previous reading and set 3 the oldest, and day holds the day of
     * the month.
     */
    private int w1;
    private int hour1;
    private int min1;
    private int day1;

    private int w2;
    private int hour2;
    private int min2;
    private int day2;

    private int w3;
    private int hour3;
    private int min3;
    private int day3;

    private static final String TAG = "TIME";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temperature);

        this.findViewById();
        this.setListener();
    }


    @Override
    protected void findViewById() {
        dutyView = (DutyView) this.findViewById(R.id.dutyview);
        rl_bottom_button = (RelativeLayout) this.findViewById(R.id.rl_bottom_button);
        rl_step = (RelativeLayout) this.findViewById(R.id.rl_step);
        rl_temperature = (RelativeLayout) this.findViewById(R.id.rl_temperature);
        iv_back = (ImageView) this.findViewById(R.id.iv_back);
        step = (VerticalStepView) this.findViewById(R.id.step_view0);
        // Assigned here rather than in setListener, because the listener's counter initializer
        // reads sp, so this method must run first.
        sp = getSharedPreferences("temperature", MODE_PRIVATE);

    }

    @Override
    protected void setListener() {
        dutyView.setOnDutyChangedListener(new DutyView.onDutyChangedListener() {
            // Counter kept in the preferences so it carries over between activities. Odd values
            // write the J key set and even values write the O key set.
            int count = sp.getInt("TemCount", 1);

            // Trace from empty preferences: a first value of 20 (count 1) stores TemJ=20, and
            // every missing key falls back to the value before it in the chain, so all four lines
            // show 20. A second value of 22 (count 2) stores TemO=22 and reads TemJ=20, so the
            // list is 20, 20, 20, 22. After four changes the list holds four distinct readings,
            // oldest first.
            @Override
            public void onDutyChanged(int dutyValue) {


                final Time t = new Time();
                t.setToNow();
                // mSecond holds the minute and mWeek the day of the month; they fill the minute
                // slot and the "TimeSec" day slot of each record.
                int mSecond = t.minute;
                int mHour = t.hour;
                int mWeek = t.monthDay;

                editor = sp.edit();

                // 奇偶次交替写入J/O两组记录，并读出此前的三条记录
                if ((count % 2) == 1) {
                    // Odd count: the new reading goes to J, the previous reading is read from O
                    // and copied to O1, J1 is copied to J2, and O2 supplies the oldest line.
                    editor.putInt("TemJ", dutyValue);
                    editor.putInt("TimeHourJ", mHour);
                    editor.putInt("TimeMinJ", mSecond);
                    editor.putInt("TimeSecJ", mWeek);

                    editor.commit();
                    // Each getInt default is the value read just before it, so on first use a
                    // missing key repeats the newer reading instead of showing 0.
                    w1 = sp.getInt("TemO", dutyValue);
                    hour1 = sp.getInt("TimeHourO", mHour);
                    min1 = sp.getInt("TimeMinO", mSecond);
                    day1 = sp.getInt("TimeSecO", mWeek);
                    editor.putInt("TemO1", w1);
                    editor.putInt("TimeHourO1", hour1);
                    editor.putInt("TimeMinO1", min1);
                    editor.putInt("TimeSecO1", day1);

                    editor.commit();
                    w2 = sp.getInt("TemJ1", w1);
                    hour2 = sp.getInt("TimeHourJ1", hour1);
                    min2 = sp.getInt("TimeMinJ1", min1);
                    day2 = sp.getInt("TimeSecJ1", day1);
                    editor.putInt("TemJ2", w2);
                    editor.putInt("TimeHourJ2", hour2);
                    editor.putInt("TimeMinJ2", min2);
                    editor.putInt("TimeSecJ2", day2);

                    editor.commit();
                    w3 = sp.getInt("TemO2", w2);
                    hour3 = sp.getInt("TimeHourO2", hour2);
                    min3 = sp.getInt("TimeMinO2", min2);
                    day3 = sp.getInt("TimeSecO2", day2);
                } else if ((count % 2) == 0) {
                    // The even count mirrors the odd branch with J and O swapped: the new reading
                    // goes to O, J is copied to J1, O1 is copied to O2, and J2 supplies the oldest
                    // line.
                    editor.putInt("TemO", dutyValue);
                    editor.putInt("TimeHourO", mHour);
                    editor.putInt("TimeMinO", mSecond);
                    editor.putInt("TimeSecO", mWeek);

                    editor.commit();
                    w1 = sp.getInt("TemJ", dutyValue);
                    hour1 = sp.getInt("TimeHourJ", mHour);
                    min1 = sp.getInt("TimeMinJ", mSecond);
                    day1 = sp.getInt("TimeSecJ", mWeek);
                    editor.putInt("TemJ1", w1);
                    editor.putInt("TimeHourJ1", hour1);
                    editor.putInt("TimeMinJ1", min1);
                    editor.putInt("TimeSecJ1", day1);

                    editor.commit();
                    w2 = sp.getInt("TemO1", w1);
                    hour2 = sp.getInt("TimeHourO1", hour1);
                    min2 = sp.getInt("TimeMinO1", min1);
                    day2 = sp.getInt("TimeSecO1", day1);
                    editor.putInt("TemO2", w2);
                    editor.putInt("TimeHourO2", hour2);
                    editor.putInt("TimeMinO2", min2);
                    editor.putInt("TimeSecO2", day2);

                    editor.commit();
                    w3 = sp.getInt("TemJ2", w2);
                    hour3 = sp.getInt("TimeHourJ2", hour2);
                    min3 = sp.getInt("TimeMinJ2", min2);
                    day3 = sp.getInt("TimeSecJ2", day2);

                }

                // Built oldest first: the day3 line, then day2, then day1, then the reading just
                // entered.
                list = new ArrayList<String>();
                list.add("时间:" + day3 + "日" + hour3 + ":" + min3 + " - " + "温度" + w3 + "℃");
                list.add("时间:" + day2 + "日" + hour2 + ":" + min2 + " - " + "温度" + w2 + "℃");
                list.add("时间:" + day1 + "日" + hour1 + ":" + min1 + " - " + "温度" + w1 + "℃");
                list.add("时间:" + mWeek + "日" + mHour + ":" + mSecond + " - " + "温度" + dutyValue + "℃");

                // The index list.size() - 1 is 3, which is the entry for the current reading.
                step.setStepsViewIndicatorComplectingPosition(list.size() - 1)//设置完成的步数
                        .reverseDraw(true)
                        .setTextSize(12)//set textSize
                        .setStepViewTexts(list)
                        .setStepsViewIndicatorCompletedLineColor(ContextCompat.getColor(getApplicationContext(), android.R.color.white))//设置StepsViewIndicator完成线的颜色
                        .setStepsViewIndicatorUnCompletedLineColor(ContextCompat.getColor(getApplicationContext(), R.color.uncompleted_text_color))//设置StepsViewIndicator未完成线的颜色
                        .setStepViewComplectedTextColor(ContextCompat.getColor(getApplicationContext(), android.R.color.white))//设置StepsView text完成线的颜色
                        .setStepViewUnComplectedTextColor(ContextCompat.getColor(getApplicationContext(), R.color.uncompleted_text_color))//设置StepsView text未完成线的颜色
                        .setStepsViewIndicatorCompleteIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.complted))//设置StepsViewIndicator CompleteIcon
                        .setStepsViewIndicatorAttentionIcon(ContextCompat.getDrawable(getApplicationContext(), R.drawable.attention));//设置StepsViewIndicator AttentionIcon

                // The counter cycles from 1 to 6 and back to 1, because values up to 5 step up and
                // 6 resets. Since 6 is even and 1 is odd, J and O still alternate across the wrap.
                if (count <= 5) {
                    count++;
                } else {
                    count = 1;

                }
                // Saved after each change so that the listener built the next time the activity
                // opens resumes the same parity.
                editor.putInt("TemCount", count);
                editor.commit();
            }
        });

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * The settings item is consumed with no action; any other item goes to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the activity and returns false, the same outcome as tapping iv_back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void getDataAgain() {

    }

    @Override
    protected void loadViewLayout() {

    }

    @Override
    protected void processLogic() {

    }
}
