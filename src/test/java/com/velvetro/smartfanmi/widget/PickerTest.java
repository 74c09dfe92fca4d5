/*
 * Checks, under Robolectric, what the two picker widgets hand back. DateTimePicker should return
 * its strings zero-padded, with an impossible day moved to a real one. CustomTimePicker should
 * report the item a drag stops on. pick shows a DateTimePicker, attaches a listener that copies
 * its six strings, and clicks the first Button that confirmButton finds in the picker's window.
 * The wheel test sends touch events straight to a laid-out view.
 */
package com.velvetro.smartfanmi.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** What the appointment and timing screens get back from DateTimePicker and CustomTimePicker. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class) // the widgets need none of the app's start-up
public class PickerTest {

    /**
     * Searches depth-first, children in index order, and returns the first Button met, or the view
     * itself if it is one. It returns null when the tree holds no Button, so pick would then fail
     * on the click.
     */
    private static Button confirmButton(View view) {
        if (view instanceof Button)
            return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = confirmButton(((ViewGroup) view).getChildAt(i));
                if (b != null)
                    return b;
            }
        }
        return null;
    }

    /**
     * Returns year, month, day, hour, minute and value as the listener received them. The listener
     * is set before the click so the confirm reaches it; the entries stay null if it never fires.
     */
    private static String[] pick(DateTimePicker picker) {
        final String[] picked = new String[6];
        picker.show();
        picker.setOnDateTimePickListener(new DateTimePicker.OnYearMonthDayTempTimePickListener() {
            @Override
            public void onDateTimePicked(String year, String month, String day, String hour, String minute, String value) {
                String[] p = {year, month, day, hour, minute, value};
                System.arraycopy(p, 0, picked, 0, 6);
            }
        });
        confirmButton(picker.getWindow().getDecorView()).performClick();
        return picked;
    }

    @Test
    public void dateTimePickerReturnsThePresetPaddedAndKeepsDatesReal() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        DateTimePicker heater = new DateTimePicker(activity, 0, 3, 0);
        heater.setDateRangeStart(2024, 1, 1);
        heater.setDateRangeEnd(2050, 12, 30);
        // Month 5, day 1, hour 8 and minute 3 come back padded to two digits as "05", "01", "08"
        // and "03", while the value "20" passes unchanged.
        heater.setSelectedItem(2024, 5, 1, 8, 3, "20");
        assertEquals(Arrays.asList("2024", "05", "01", "08", "03", "20"), Arrays.asList(pick(heater)));

        // On/off devices (value type 1) with no preset value start on "开"; 30 February becomes 29.
        DateTimePicker onOff = new DateTimePicker(activity, 0, 3, 1);
        onOff.setDateRangeStart(2024, 1, 1);
        // 2024 is a leap year, so 29 is the last day of February and the day the picker keeps.
        onOff.setSelectedItem(2024, 2, 30, 23, 59);
        assertEquals(Arrays.asList("2024", "02", "29", "23", "59", "开"), Arrays.asList(pick(onOff)));
    }

    @Test
    public void timePickerKeepsTheSelectionGivenBeforeItsDataAndReportsTheDraggedItem() {
        CustomTimePicker wheel = new CustomTimePicker(RuntimeEnvironment.getApplication(), null);
        wheel.layout(0, 0, 100, 500); // one item per 100 px
        final String[] picked = new String[1];
        wheel.setOnSelectListener(new CustomTimePicker.onSelectListener() {
            @Override
            public void onSelect(String text) {
                picked[0] = text;
            }
        });
        // "22" is given before any data exists; in the list set next it is index 2, where the
        // first drag starts.
        wheel.setSelected("22");
        wheel.setData(Arrays.asList("20", "21", "22", "23", "24", "关"));

        // The finger moves from y 300 to 100, up 200 px or two items, so the selection goes from
        // index 2 to index 4, which is "24".
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 300, 0));
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, 100, 0));
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 100, 0));
        assertEquals("24", picked[0]);

        // Dragging past the last item stops on it.
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 400, 0));
        // This drag moves up 400 px, four items from index 4 to 8, past the last index 5, so the
        // wheel stops on "关".
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, 0, 0));
        wheel.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 50, 0, 0));
        assertEquals("关", picked[0]);
    }
}
