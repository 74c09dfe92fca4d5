package com.velvetro.smartfanmi.account;

import android.content.ComponentName;
import android.content.Intent;

import com.velvetro.smartfanmi.service.MqttReceiveDeviceInformationService;

import android.app.Activity;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velvetro.smartfanmi.utils.Md5Tools;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import standin.Hosts;

import static com.velvetro.smartfanmi.JobTestSupport.idleUntil;
import static org.robolectric.Shadows.shadowOf;

/** What the system does for the account screens under Robolectric: hands the bound service's binder to bindService. */
final class AccountTestSupport {
    private AccountTestSupport() {
    }

    static void bindableMqttService() {
        MqttReceiveDeviceInformationService service = Robolectric.buildService(MqttReceiveDeviceInformationService.class).create().get();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MqttReceiveDeviceInformationService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(RuntimeEnvironment.getApplication(), MqttReceiveDeviceInformationService.class), service.onBind(intent));
    }

    /** a user the web service knows, with the MD5 password the app sends */
    static String serverUser(Hosts hosts, String phone, String password) {
        JSONObject u = new JSONObject();
        u.put("phoneNum", phone);
        u.put("passWord", Md5Tools.encryption(password));
        u.put("userName", phone);
        u.put("nickName", phone);
        return hosts.soap.put("user", u);
    }

    /** waits for the screen the activity starts next and returns its intent */
    static Intent next(Activity a) {
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null, 15000);
        return shadowOf(a).getNextStartedActivity();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }
}
