/*
 * Runs the sample-request and installation-booking flows that start from the profile screen, with
 * the camera permission granted to the application. scan puts the scan text in the stub.scan.text
 * system property, builds CaptureActivity from the Intent the profile started for a result and
 * hands its result back. The profile then opens the form screen with the scanned code. The tests
 * fill the form views, check the toast each missing field gives and read the customer or
 * customAppoint records saved in hosts. Booking also goes through a region picker dialog, a
 * community lookup and a pay-code dialog whose right code comes from hosts.
 */
package com.velvetro.smartfanmi.account;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.bean.FanmiUser;
import com.velvetro.smartfanmi.ui.activitys.PersonDetailsActivity;
import com.velvetro.smartfanmi.ui.activitys.SampleUserInfoActivity;
import com.velvetro.smartfanmi.ui.activitys.UserSubscribeActivity;
import com.yzq.zxinglibrary.android.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Hosts;

import static com.velvetro.smartfanmi.JobTestSupport.bindableMqttService;
import static com.velvetro.smartfanmi.JobTestSupport.find;
import static com.velvetro.smartfanmi.JobTestSupport.hosts;
import static com.velvetro.smartfanmi.JobTestSupport.idleUntil;
import static com.velvetro.smartfanmi.account.AccountTestSupport.loggedIn;
import static com.velvetro.smartfanmi.account.AccountTestSupport.next;
import static com.velvetro.smartfanmi.account.AccountTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Request product samples, book an installation: from the profile screen through the scanner stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MerchantJobsTest {
    /**
     * Server state used to seed merchant, customer and appointment records and to read back what
     * the screens sent.
     */
    private Hosts hosts;

    @Before
    public void setUp() {
        hosts = hosts();
        bindableMqttService();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        AccountTestSupport.closeDatabase();
        // The scan text lives in a JVM-wide system property, so it is cleared after each test to
        // keep one test's code out of the next scan.
        System.clearProperty("stub.scan.text");
    }

    /**
     * Opens the profile for a phone with homeData set to 1; the callers then click its buttons to
     * start the flows.
     */
    private Activity profile(String phone) {
        return Robolectric.buildActivity(PersonDetailsActivity.class, new Intent().putExtra("user_name", phone).putExtra("homeData", "1")).setup().get();
    }

    /** runs the scanner the profile screen started and hands its result back */
    private void scan(Activity profile, String text) {
        // Set before the scanner is created below, so the created scanner can return this text.
        System.setProperty("stub.scan.text", text);
        // The assert fails unless the next activity the profile started for a result is
        // CaptureActivity.
        ShadowActivity.IntentForResult started = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), started.intent.getComponent().getClassName());
        // Robolectric also records a start-for-result in the plain started list, so this entry is
        // dropped here. That leaves next(profile) to return the form Intent the profile opens
        // after the result.
        shadowOf(profile).getNextStartedActivity();
        // The scanner only goes through create, which is enough for it to set the result code and
        // Intent read on the next line.
        Activity capture = Robolectric.buildActivity(CaptureActivity.class, started.intent).create().get();
        // Delivers the scanner's result code and Intent to the profile's onActivityResult, as the
        // system would.
        shadowOf(profile).receiveResult(started.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    /** turns a wheel of the region picker as a finger would */
    private static void turn(ViewGroup wheels, int wheel, int value) {
        // wheel is the child index among the picker's NumberPickers: 0 is the province and 1 the
        // city, as the calls below use them.
        NumberPicker w = (NumberPicker) wheels.getChildAt(wheel);
        int old = w.getValue();
        w.setValue(value);
        // NumberPicker.setValue does not notify listeners, so the listener is called by hand with
        // the old and new value, as a swipe would.
        shadowOf(w).getOnValueChangeListener().onValueChange(w, old, value);
    }

    @Test
    public void a17_sampleRequestSent() {
        FanmiUser user = loggedIn(hosts, "13800000017", "secret1");
        Activity p = profile("13800000017");
        // The sample button leads to the scanner. The scanned code FAIR2024 is later used to find
        // the submitted customer record by its unicode field.
        p.findViewById(R.id.btn_sample_login).performClick();
        scan(p, "FAIR2024");
        Intent form = next(p);
        assertEquals(SampleUserInfoActivity.class.getName(), form.getComponent().getClassName());
        Activity s = Robolectric.buildActivity(SampleUserInfoActivity.class, form).setup().get();
        type(s, R.id.et_sample_user_name, "Wang Li");
        // A 7-digit phone is rejected locally, so the toast can be read at once.
        type(s, R.id.et_sample_user_phone, "1380000");
        s.findViewById(R.id.btn_sample_summit).performClick();
        assertEquals("手机号不能为空或者查看手机号是否合法", ShadowToast.getTextOfLatestToast());
        type(s, R.id.et_sample_user_phone, "13800000017");
        type(s, R.id.et_sample_shipping_address, "1 Canal Road");
        type(s, R.id.et_sample_company_name, "Warmth Co");
        // With name, phone, address and company filled, the next missing item reported is the
        // company type.
        s.findViewById(R.id.btn_sample_summit).performClick();
        assertEquals("请选择公司类型", ShadowToast.getTextOfLatestToast());
        ((CheckBox) s.findViewById(R.id.cb_company_type_1)).setChecked(true);
        type(s, R.id.et_sample_company_business_region, "Hebei");
        ((CheckBox) s.findViewById(R.id.cb_company_business_type_2)).setChecked(true);
        ((RadioButton) s.findViewById(R.id.rb_company_business_sales_3)).setChecked(true);
        ((CheckBox) s.findViewById(R.id.cb_sample_type_1)).setChecked(true);
        s.findViewById(R.id.btn_sample_summit).performClick();
        // The success dialog appears only after the server answers, so it is polled for.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000);
        assertEquals("信息提交成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        JSONObject sent = hosts.soap.records("customer").stream().filter(c -> "FAIR2024".equals(c.getString("unicode"))).findFirst().get();
        assertEquals("Wang Li", sent.getString("name"));
        // The saved record links the request to the logged-in user and stores the typed region as
        // area.
        assertEquals(user.getUserId(), sent.getString("userId"));
        assertEquals("Hebei", sent.getString("area"));
    }

    @Test
    public void a18_installationBookedAndPaid() {
        FanmiUser user = loggedIn(hosts, "13800000028", "secret1");
        Activity p = profile("13800000028");
        // With no appointment on file, the button shows a dialog with a scan choice instead of
        // opening the form.
        p.findViewById(R.id.btn_user_installation).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog, 10000);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_user_sweep).performClick();
        scan(p, "SHOP01");
        Intent book = next(p);
        assertEquals(UserSubscribeActivity.class.getName(), book.getComponent().getClassName());
        // The scanned code reaches the booking screen as the merchantCode extra and is later saved
        // as f_merchantCode.
        assertEquals("SHOP01", book.getStringExtra("merchantCode"));

        // A community under region code 130602 is seeded before the booking screen is built, so
        // the lookup for the picked district finds it. The getRegionCommunitys assert below checks
        // that this code is the one sent.
        JSONObject community = new JSONObject();
        community.put("f_regCode", "130602");
        community.put("f_community", "Lotus Court");
        hosts.soap.put("customer", community);
        Activity u = Robolectric.buildActivity(UserSubscribeActivity.class, book).setup().get();
        // Building the booking screen opens the region picker straight away, so the latest dialog
        // is that picker.
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The wheels are reached through the parent of the first NumberPicker, so their child
        // order gives the indexes turn uses.
        ViewGroup wheels = (ViewGroup) find(picker, NumberPicker.class, null).getParent();
        turn(wheels, 0, 1); // 河北省
        turn(wheels, 1, 1); // 保定市, its first district 竞秀区
        // Confirming the picker sets the city text and requests the communities for the chosen
        // code. The spinner gets its adapter once that answer arrives.
        find(picker, TextView.class, "下一步").performClick();
        idleUntil(() -> ((Spinner) u.findViewById(R.id.spinner_region_list)).getAdapter() != null, 10000);
        assertEquals("已选择的城市:河北省保定市竞秀区", ((TextView) u.findViewById(R.id.tv_show_city)).getText().toString());
        assertEquals("130602", hosts.soap.calls("getRegionCommunitys").get(0).getJSONObject("arg0").getString("f_regCode"));
        type(u, R.id.et_affiliate_user_name, "Zhao Min");
        type(u, R.id.et_affiliate_user_phone, "13800000028");
        u.findViewById(R.id.btn_affiliate_summit).performClick();
        // Submit checks fields in order: the address first, then the option group whose choice is
        // saved as f_brand.
        assertEquals("详细地址不能为空", ShadowToast.getTextOfLatestToast());
        type(u, R.id.et_affiliate_user_address, "8 River Lane");
        u.findViewById(R.id.btn_affiliate_summit).performClick();
        assertEquals("品牌内容不能为空", ShadowToast.getTextOfLatestToast());
        ((RadioButton) u.findViewById(R.id.rb_affiliate_wall_type_2)).setChecked(true);
        u.findViewById(R.id.btn_affiliate_summit).performClick();
        // A valid submit saves the appointment and shows the pay dialog, a support-library
        // AlertDialog, which is waited for before the records are read.
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 10000);
        JSONObject appointment = hosts.soap.records("customAppoint").stream().filter(o -> user.getUserId().equals(o.getString("pid_user"))).findFirst().get();
        // The second wall-type option is saved as its brand text, not as an index.
        assertEquals("博世", appointment.getString("f_brand"));
        assertEquals("SHOP01", appointment.getString("f_merchantCode"));
        assertEquals("Lotus Court", appointment.getString("f_community"));

        AlertDialog pay = (AlertDialog) ShadowDialog.getLatestDialog();
        ((android.widget.EditText) pay.findViewById(R.id.et_dialog_pay_code)).setText(hosts.soap.payCode(user.getUserId()));
        pay.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "预约完成".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // Once paid, the submit button is hidden.
        assertEquals(View.GONE, u.findViewById(R.id.btn_affiliate_summit).getVisibility());

        // With an appointment now on file, the same button opens the booking screen directly; it
        // shows the saved name and keeps submit hidden.
        p.findViewById(R.id.btn_user_installation).performClick();
        Intent shown = next(p);
        Activity view = Robolectric.buildActivity(UserSubscribeActivity.class, shown).setup().get();
        assertEquals("Zhao Min", ((android.widget.TextView) view.findViewById(R.id.et_affiliate_user_name)).getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.btn_affiliate_summit).getVisibility());
    }

    @Test
    public void wrongPayCodeCanBeEnteredAgain() {
        FanmiUser user = loggedIn(hosts, "13800000038", "secret1");
        // The booking screen is built straight from a merchantCode extra, without going through
        // the profile or the scanner.
        Activity u = Robolectric.buildActivity(UserSubscribeActivity.class, new Intent().putExtra("merchantCode", "SHOP02")).setup().get();
        type(u, R.id.et_affiliate_user_name, "Sun Yi");
        type(u, R.id.et_affiliate_user_phone, "13800000038");
        type(u, R.id.et_affiliate_user_address, "3 Bridge Street");
        ((RadioButton) u.findViewById(R.id.rb_affiliate_wall_type_1)).setChecked(true);
        u.findViewById(R.id.btn_affiliate_summit).performClick();
        idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog, 10000);
        AlertDialog pay = (AlertDialog) ShadowDialog.getLatestDialog();
        ((android.widget.EditText) pay.findViewById(R.id.et_dialog_pay_code)).setText("12345");
        pay.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "请输入正确的支付代码".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertTrue(pay.isShowing());
        ((android.widget.EditText) pay.findViewById(R.id.et_dialog_pay_code)).setText(hosts.soap.payCode(user.getUserId()));
        pay.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "预约完成".equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertFalse(pay.isShowing());
    }

    @Test
    public void shownAppointmentChecksItsBrand() {
        FanmiUser user = loggedIn(hosts, "13800000048", "secret1");
        // A merchant and an appointment for this user are seeded so that the profile opens the
        // saved booking directly. The stored brand must map back to one of the options.
        JSONObject merchant = new JSONObject();
        merchant.put("pid_user", user.getUserId());
        merchant.put("f_merchantCode", "SHOP03");
        hosts.soap.put("merchant", merchant);
        JSONObject appointment = new JSONObject();
        appointment.put("pid_user", user.getUserId());
        appointment.put("f_name", "Qian Bo");
        appointment.put("f_brand", "八喜");
        appointment.put("state", "3");
        hosts.soap.put("customAppoint", appointment);
        Activity p = profile("13800000048");
        p.findViewById(R.id.btn_user_installation).performClick();
        Activity view = Robolectric.buildActivity(UserSubscribeActivity.class, next(p)).setup().get();
        // The stored brand ticks the sixth wall-type option when the saved appointment is shown.
        assertTrue(((RadioButton) view.findViewById(R.id.rb_affiliate_wall_type_6)).isChecked());
    }

    @Test
    public void knownSampleCustomerSeesTheirCompanyType() {
        loggedIn(hosts, "13800000057", "secret1");
        JSONObject customer = new JSONObject();
        customer.put("unicode", "FAIR2025");
        customer.put("name", "Zhou Ning");
        // quality holds company types as comma-ended text. This value must tick the second
        // company-type box and leave the first one clear.
        customer.put("quality", "代理商,");
        hosts.soap.put("customer", customer);
        Activity p = profile("13800000057");
        p.findViewById(R.id.btn_sample_login).performClick();
        // A code already on file makes the form fill itself from the stored customer instead of
        // starting empty.
        scan(p, "FAIR2025");
        Activity s = Robolectric.buildActivity(SampleUserInfoActivity.class, next(p)).setup().get();
        assertEquals("Zhou Ning", ((TextView) s.findViewById(R.id.et_sample_user_name)).getText().toString());
        assertTrue(((CheckBox) s.findViewById(R.id.cb_company_type_2)).isChecked());
        assertFalse(((CheckBox) s.findViewById(R.id.cb_company_type_1)).isChecked());
    }
}
