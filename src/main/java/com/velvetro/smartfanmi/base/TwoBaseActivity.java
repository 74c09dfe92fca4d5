package com.velvetro.smartfanmi.base;

import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.velvetro.smartfanmi.R;

/**
 * Base of the second-level screens: BaseActivity with a title bar above the screen's own layout.
 * The bar shows the activity title, a back arrow that closes the screen, and two right-hand
 * controls the screens show when they need them (title_temp, btn). Back closes the screen.
 */
public abstract class TwoBaseActivity extends BaseActivity {
    public TextView title_temp;
    public Button btn;
    private TextView titleText;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.two_base_activity);
        LayoutInflater.from(this).inflate(layoutResID, (ViewGroup) findViewById(R.id.two_base_content), true);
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
