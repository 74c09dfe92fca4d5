/*
 * Lets the user either pick a new brand for an air device or start infrared code matching for it.
 * onCreate runs the base-class hooks in a fixed order: it registers the screen, binds the three
 * views, attaches click listeners, creates the matching DAO and then reads the Intent extras. Both
 * forward paths pass the same bundle of air device, colDevice and type "06" to the next screen.
 * When the device's home id is "-1", the matching button skips the guide screen. Instead it stores
 * a local matching record and closes.
 */
package com.velvetro.smartfanmi.ui.activitys;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.velvetro.smartfanmi.Esp8266.bean.ActivityManager;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.base.BaseActivity;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.InfraredMatching;
import com.velvetro.smartfanmi.db.InfraredMatchingDao;
import com.velvetro.smartfanmi.ui.activitys.red.fans.AirBrandSelectActivity;
import com.velvetro.smartfanmi.utils.ToastUtils;

public class ChangeAirTypeAndRedcodeKeyActivity extends BaseActivity {

    String devicetype;
    Button btn_changeairtype, btn_airredcodematch;
    ImageView iv_configdevice_back;
    Device airDevice, colDevice;
    InfraredMatchingDao infraredMatchingDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changeairandredcodekey);
        loadViewLayout();
        findViewById();
        setListener();
        processLogic();
        // airDevice, colDevice and devicetype are set only here, after listeners are attached;
        // clicks are handled only after onCreate returns, so the handler sees them filled.
        getDataAgain();

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_changeairtype:
                // Both forward branches build the same three extras, so a receiving screen can
                // read "device", "colDevice" and "type" the same way.
                Bundle bundle = new Bundle();
                bundle.putSerializable("device", airDevice);
                bundle.putSerializable("colDevice", colDevice);
                bundle.putString("type", "06");
                pushActivity(AirBrandSelectActivity.class, bundle);
                break;
            case R.id.btn_airredcodematch:
                // equals is called on getHomeId(), so a device without a home id throws here; the
                // "-1" case records a match locally instead of opening the guide.
                if (airDevice.getHomeId().equals("-1")) {
                    ToastUtils.show("匹配成功");
                    InfraredMatching im = new InfraredMatching();
                    im.setPid_executeDevice(airDevice.getDeviceId());
                    im.setF_infraredCode("-1");
                    // The record links the executing device id to infrared code "-1";
                    // infraredMatchingDao comes from processLogic, which onCreate has already run.
                    infraredMatchingDao.insertOnceInfraredMathcing(im);
                    finish();
                } else {
                    Bundle b = new Bundle();
                    b.putSerializable("device", airDevice);
                    b.putSerializable("colDevice", colDevice);
                    b.putString("type", "06");
                    pushActivity(RedDevcieGuideThreeTipsActivity.class, b);
                }
                break;
            case R.id.iv_configdevice_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the screen directly and returns false rather than handing the key to the
        // superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void loadViewLayout() {
        // Registers with the shared ActivityManager singleton before any views are bound.
        ActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void findViewById() {
        btn_changeairtype = findViewById(R.id.btn_changeairtype);
        btn_airredcodematch = findViewById(R.id.btn_airredcodematch);
        iv_configdevice_back = findViewById(R.id.iv_configdevice_back);
    }

    @Override
    protected void processLogic() {
        infraredMatchingDao = new InfraredMatchingDao(this);
    }

    @Override
    protected void setListener() {
        btn_changeairtype.setOnClickListener(this);
        btn_airredcodematch.setOnClickListener(this);
        iv_configdevice_back.setOnClickListener(this);
    }

    @Override
    protected void getDataAgain() {
        // getExtras() is null when the Intent carried no extras, so this screen must be started
        // with a bundle; missing "colDevice" or "type" keys only leave those fields null.
        Bundle b = getIntent().getExtras();
        airDevice = (Device) b.getSerializable("device");
        colDevice = (Device) b.getSerializable("colDevice");
        devicetype = b.getString("type");
    }

}
