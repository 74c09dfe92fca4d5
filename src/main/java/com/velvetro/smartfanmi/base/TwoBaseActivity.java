package com.velvetro.smartfanmi.base;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;

/**
 * Base of the second-level screens: BaseActivity whose layouts carry a title row (iv_backward,
 * text_title, and the right-hand controls title_temp and btn_forward that screens show when they
 * need them). The row shows the activity title; the back arrow closes the screen.
 */
public abstract class TwoBaseActivity extends BaseActivity {
    public TextView title_temp;
    public Button btn;
    private TextView titleText;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        titleText = (TextView) findViewById(R.id.text_title);
        title_temp = (TextView) findViewById(R.id.title_temp);
        btn = (Button) findViewById(R.id.btn_forward);
        titleText.setText(getTitle());
        findViewById(R.id.iv_backward).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        if (titleText != null)
            titleText.setText(title);
    }
}
