package com.velvetro.smartfanmi.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.utils.SharePrefUtil;

import org.eclipse.paho.client.mqttv3.MqttClient;

/**
 * Base of the infrared remote screens, which need an action bar (their toolbar): the same set-up
 * steps as BaseActivity, which each screen calls itself in onCreate, on an AppCompatActivity.
 */
public abstract class BaseOtherActivity extends AppCompatActivity implements View.OnClickListener {
    public String TAG;
    public MqttClient mqttClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TAG = getClass().getSimpleName();
        // As in BaseActivity: no client while no uuId is stored.
        String uuId = SharePrefUtil.getString(this, "uuId", "-1");
        if (!"-1".equals(uuId))
            mqttClient = AppContext.getInstance().getMqttClient(uuId);
    }

    protected abstract void getDataAgain();

    protected abstract void loadViewLayout();

    protected abstract void findViewById();

    protected abstract void processLogic();

    protected abstract void setListener();

    @Override
    public void onClick(View v) {
    }

    public void pushActivity(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }
}
