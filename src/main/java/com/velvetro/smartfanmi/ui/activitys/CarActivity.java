/*
 * Shows a list filled by a car adapter, with a top-left image that closes the screen.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.ui.adapter.MyCarsAdapter;

public class CarActivity extends FragmentActivity implements View.OnClickListener {

    private ListView lv_lb;
    private ImageView im_exit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.carlayout);
        // The views must be bound before the listener and adapter are attached to them.
        initView();
        initListener();
        dataView();

    }

    private void initView() {
        im_exit = (ImageView) findViewById(R.id.iv_left_top);
        lv_lb = (ListView) findViewById(R.id.lv_lb);
    }

    private void initListener() {
        im_exit.setOnClickListener(this);
    }

    private void dataView() {
        // The adapter receives only the activity; it provides the list rows itself.
        MyCarsAdapter myCarsAdapter = new MyCarsAdapter(this);
        lv_lb.setAdapter(myCarsAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Only the top-left image is registered, so it is the only view that reaches this
            // switch.
            case R.id.iv_left_top:
                finish();
                break;
            default:
                break;
        }
    }
}
