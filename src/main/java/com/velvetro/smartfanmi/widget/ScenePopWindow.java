/*
 * Shows a full-screen, transparent popup with three rows (set, delete and cancel) and reports
 * which one the user picked. The constructor inflates the layout, wires the rows to this class's
 * onClick and sets the window's size, focus and animation. A caller then registers a
 * ScenePopListener and shows the window. Tapping a row stores 0, 1 or 2 in index, passes it to the
 * listener's onFinish and dismisses the popup. A touch released above the divider line dismisses
 * it without any callback.
 */
package com.velvetro.smartfanmi.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.listener.ScenePopListener;

public class ScenePopWindow extends PopupWindow implements View.OnClickListener {
    private static String TAG = ScenePopWindow.class.getName();

    private RelativeLayout rela_set, rela_delete, rela_cancel;
    private TextView txt_set, txt_delete, txt_cancel;
    private View view;
    private Context context;
    private ScenePopListener listener;
    /**
     * Choice code shared by the constructor and onClick: 0 is set, 1 is delete, 2 is cancel.
     */
    int index;


    public ScenePopWindow(Context context, View.OnClickListener itemsOnClick,int index) {
        LayoutInflater inflater = LayoutInflater.from(context);
        view = inflater.inflate(R.layout.scene_pop, null);
        rela_set = (RelativeLayout) view.findViewById(R.id.rela_set);
        rela_delete = (RelativeLayout) view.findViewById(R.id.rela_delete);
        rela_cancel = (RelativeLayout) view.findViewById(R.id.rela_cancel);
        txt_set = (TextView) view.findViewById(R.id.txt_set);
        txt_delete = (TextView) view.findViewById(R.id.txt_delete);
        txt_cancel = (TextView) view.findViewById(R.id.txt_cancel);
        // 设置外部可点击
        this.setOutsideTouchable(true);
        /* 设置弹出窗口特征 */
        // 设置视图
        this.view.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // The divider's top and event.getY are both in the content view's own coordinates.
                // With the divider at 800 px, a release at y 300 lands in the empty area above it
                // and closes the popup.
                int line_height = view.findViewById(R.id.line_pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < line_height) {
                        dismiss();
                    }
                }
                // Returning true keeps the gesture on this listener, so its ACTION_UP reaches the
                // check above.
                return true;
            }
        });
        this.setContentView(this.view);
        // 设置弹出窗体的高
        this.setHeight(RelativeLayout.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的宽
        this.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);

        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.popwindow_anim);

        //增加图标和删除响应
        rela_set.setOnClickListener(this);
        rela_delete.setOnClickListener(this);
        rela_cancel.setOnClickListener(this);
        //增加选中
        switch (index){
            case 0:
                this.index = 0;
                break;
            case 1:
                this.index = 1;
                break;
            case 2:
                this.index = 2;
                break;
        }

    }

    @Override
    public void onClick(View v) {
        // The listener must be registered through setOnItemOnClickListener before a row is tapped,
        // because each case calls it unconditionally.
        switch (v.getId()) {
            case R.id.rela_set:
                index = 0;
                listener.onFinish(index);
                dismiss();
                break;
            case R.id.rela_delete:
                index = 1;
                listener.onFinish(index);
                dismiss();

                break;
            case R.id.rela_cancel:
                index = 2;
                listener.onFinish(index);
                dismiss();
                break;
        }

    }

    public void setOnItemOnClickListener(ScenePopListener listener) {
        this.listener = listener;
    }

}
