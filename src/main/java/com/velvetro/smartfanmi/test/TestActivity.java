/*
 * Test screen with two buttons that both route to one click handler, which dispatches on the view
 * id. The disconnect case tears down the MQTT connection for the uuId saved in shared preferences
 * and then closes the screen. A separate helper builds a JSON reset request with fixed ids and
 * sends it through the device network interface on a background thread, logging the returned
 * string.
 */
package com.velvetro.smartfanmi.test;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.manager.AppContext;
import com.velvetro.smartfanmi.net.DeviceInformationNet;
import com.velvetro.smartfanmi.net.IDeviceInformationNet;
import com.velvetro.smartfanmi.utils.MqttInitConfiguration;
import com.velvetro.smartfanmi.utils.SharePrefUtil;

import java.io.IOException;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class TestActivity extends AppCompatActivity implements View.OnClickListener {

    private IDeviceInformationNet idevicenet;
    private Button btnStart;
    private Button btnDisConnect;
    private MqttInitConfiguration mqttInitConfiguration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test2);
        // Created when the activity is created, so the network object exists before any request is
        // built.
        idevicenet = new DeviceInformationNet();
        initView();
    }

    private void initView() {
        btnStart = (Button) findViewById(R.id.btn_start);
        btnDisConnect = (Button) findViewById(R.id.btn_disconnect);
        // Both buttons share this activity as listener, so onClick must tell them apart by view
        // id.
        btnStart.setOnClickListener(this);
        btnDisConnect.setOnClickListener(this);
    }

    private void test(){
        final JSONObject json = new JSONObject();
        try {
            json.put("deviceId","15586846");
            json.put("userId","121");
            json.put("isRollBack","1");
            // A one-element array lets the anonymous Runnable store the result, since captured
            // locals must be effectively final.
            final String[] rsult = {null};
            // The request runs off the main thread because Android does not allow network access
            // on the UI thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        rsult[0] = idevicenet.newsetResetSwithch(json);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (XmlPullParserException e) {
                        e.printStackTrace();
                    }
                    // This log runs even after a caught exception, in which case the result is
                    // still null.
                    Log.i("访问结果：","结果："+rsult[0]);
                }
            }).start();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()){
           case R.id.btn_disconnect:
               try {
                   // As HomeActivity does: the instance of the stored uuId. getInstance keeps the
                   // first id it is given, so without a uuId it is not called (nothing is connected).
                   String uuId = SharePrefUtil.getString(this, "uuId", "-1");
                   if (!"-1".equals(uuId)) {
                       mqttInitConfiguration = MqttInitConfiguration.getInstance(uuId);
                       mqttInitConfiguration.mqttDisconnect(AppContext.getInstance(),this);
                   }
                   // finish runs whether or not a uuId was stored; an MqttException from
                   // disconnect skips it and leaves the screen open.
                   finish();
               } catch (MqttException e) {
                   e.printStackTrace();
               }
               break;
       }
    }
}
