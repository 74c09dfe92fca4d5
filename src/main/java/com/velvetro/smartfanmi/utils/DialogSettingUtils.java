/*
 * Shows a help popup next to an anchor image, with its text picked by a numeric id and placed in
 * the floating-text layout, then wrapped in a SmartPopupWindow.
 */
package com.velvetro.smartfanmi.utils;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.widget.window.SmartPopupWindow;

public class DialogSettingUtils {

    public static void showAbnormalHelpWindow(Activity activity, ImageView anchorView, int device_id) {
        View view = activity.getLayoutInflater().inflate(R.layout.layout_flaot, null);
        TextView tv = view.findViewById(R.id.tv_flaot_text);
        // Ids 1 to 4 each set one fixed help text; any other id sets no text, so the TextView
        // keeps whatever the layout gives it.
        switch (device_id) {
            case 1:
                tv.setText("请在壁挂炉仅水泵工作时，观察APP对应控制页面，即当前上一级温控页面所显示功率值，误差在10W以内，尽量填写整10数值。");
                break;
            case 2:
                tv.setText("请在壁挂炉点火加热，即风机与水泵均工作时，观察APP对应控制页面，即当前上一级温控页面所显示功率值，误差在10W以内，尽量填写整10数值。");
                break;
            case 3:
                // The text's own example: 300 minutes of ignition over a day that used 10 cubic
                // meters gives 300/10 = 30 minutes per cubic meter.
                tv.setText("该数据为每立方燃气可以支持的点火加热时长，请在配置好以上两项参数后，观察一段时间内燃气消耗量及历史数据对应点火时长。例如：今天0点到明天0点这24小时燃气消耗量为10立方，历史数据对应时段点火时长累积为300分钟，则填写数值为 300/10 即 30 分钟/立方");
                break;
            case 4:
                tv.setText("开：设备网络异常继电器开\n关：设备网络异常继电器关\n保持：设备网络异常继电器保持之前状态");
                break;
        }
        // A new popup is built and shown on every call, straight after the view is inflated.
        SmartPopupWindow popupWindow = SmartPopupWindow.Builder.build(activity,view)
                .createPopupWindow();
        popupWindow.showAtAnchorView(anchorView,1,0);

    }
}
