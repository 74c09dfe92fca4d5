/*
 * Covers the agreement and about pages, feedback, nickname and e-mail edits, stored messages and
 * the forced-offline message, each by building the real activity and clicking its views. Web pages
 * are checked through the WebView's last loaded URL. Dialogs are checked by searching the latest
 * dialog's view tree with find. Messages come in the way a pushed MQTT payload does, through
 * MessageMqttSaveUtils.saveMqttMessage. Server effects are read from hosts records, and local ones
 * from NewsBeanDao, the user database and shared preferences.
 */
package com.velvetro.smartfanmi.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.velvetro.smartfanmi.R;
import com.velvetro.smartfanmi.afire.ui.MainActivity;
import com.velvetro.smartfanmi.bean.FanmiUser;
import com.velvetro.smartfanmi.db.FamiUserDao;
import com.velvetro.smartfanmi.db.NewsBeanDao;
import com.velvetro.smartfanmi.ui.activitys.AboutActivity;
import com.velvetro.smartfanmi.ui.activitys.FeedBackActivity;
import com.velvetro.smartfanmi.ui.activitys.LoginActivity;
import com.velvetro.smartfanmi.ui.activitys.NewsActivity;
import com.velvetro.smartfanmi.ui.activitys.PersonDetailsActivity;
import com.velvetro.smartfanmi.ui.activitys.UserAgreementActivity;
import com.velvetro.smartfanmi.utils.MessageMqttSaveUtils;
import com.velvetro.smartfanmi.utils.SharePrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Hosts;

import static com.velvetro.smartfanmi.JobTestSupport.bindableMqttService;
import static com.velvetro.smartfanmi.JobTestSupport.find;
import static com.velvetro.smartfanmi.JobTestSupport.hosts;
import static com.velvetro.smartfanmi.JobTestSupport.idleUntil;
import static com.velvetro.smartfanmi.account.AccountTestSupport.loggedIn;
import static com.velvetro.smartfanmi.account.AccountTestSupport.serverRecord;
import static com.velvetro.smartfanmi.account.AccountTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Agreement pages, forced offline, nickname and e-mail, messages, feedback, about. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
    /**
     * Holds the server records, such as feedback and user rows, that the tests read back.
     */
    private Hosts hosts;

    @Before
    public void setUp() {
        hosts = hosts();
        bindableMqttService();
    }

    @After
    public void tearDown() {
        AccountTestSupport.closeDatabase();
    }

    /**
     * Returns the URL the agreement page's WebView loaded last; each page these tests open shows
     * its address in that one view.
     */
    private static String loadedUrl(Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.wv_user_agreement)).getLastLoadedUrl();
    }

    @Test
    public void a7_agreementFromThePrivacyDialog() {
        // Building the main activity shows the privacy dialog by itself, and its link text starts
        // the agreement page.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.widget.TextView.class, "《用户协议和隐私协议》").performClick();
        Activity page = Robolectric.buildActivity(UserAgreementActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("http://agreement.example/mProtocol.jsp", loadedUrl(page));
    }

    @Test
    public void a22_aboutOpensIntroductionAndCompanyPages() {
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.rl_function_introduce).performClick();
        // Each about row starts the same agreement screen with a different address, so each one is
        // built from its own started Intent.
        Activity intro = Robolectric.buildActivity(UserAgreementActivity.class, shadowOf(about).getNextStartedActivity()).setup().get();
        assertEquals("http://m.company.example/h-col-105.html", loadedUrl(intro));
        about.findViewById(R.id.rl_company).performClick();
        Activity company = Robolectric.buildActivity(UserAgreementActivity.class, shadowOf(about).getNextStartedActivity()).setup().get();
        assertEquals("http://m.company.example/h-col-106.html", loadedUrl(company));
        about.findViewById(R.id.rl_userfeedback).performClick();
        // With no one logged in, the feedback row opens LoginActivity instead of the feedback
        // form.
        assertEquals(LoginActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void a20_feedbackReachesTheServer() {
        loggedIn(hosts, "13800000020", "secret1");
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        about.findViewById(R.id.rl_userfeedback).performClick();
        Activity f = Robolectric.buildActivity(FeedBackActivity.class, shadowOf(about).getNextStartedActivity()).setup().get();
        // An empty submit is refused locally with a toast.
        f.findViewById(R.id.btn_feedback).performClick();
        assertEquals("请不要留有空信息!", ShadowToast.getTextOfLatestToast());
        type(f, R.id.et_feedback, "heater too loud");
        f.findViewById(R.id.btn_feedback).performClick();
        idleUntil(() -> "反馈成功!".equals(ShadowToast.getTextOfLatestToast()), 10000);
        com.alibaba.fastjson.JSONObject sent = hosts.soap.records("feedback").stream()
                .filter(o -> "13800000020".equals(o.getString("phoneNum"))).findFirst().get();
        assertEquals("heater too loud", sent.getString("content"));
        // Feedback from this screen is saved with type 1 under the user's phone number.
        assertEquals("1", sent.getString("type"));
    }

    /**
     * Clicks a profile row, types into the first EditText of the dialog it opens and presses its
     * confirm button. Failed input checks answer with a toast at once.
     */
    private void editInDialog(Activity a, int row, String text) {
        a.findViewById(row).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        find(dialog, EditText.class, null).setText(text);
        find(dialog, Button.class, "确定").performClick();
    }

    @Test
    public void a16_nicknameAndEmailEdited() {
        FanmiUser user = loggedIn(hosts, "13800000026", "secret1");
        Intent intent = new Intent().putExtra("user_name", "13800000026").putExtra("homeData", "1");
        Activity p = Robolectric.buildActivity(PersonDetailsActivity.class, intent).setup().get();
        editInDialog(p, R.id.rela_nick, "MeiLin");
        // Each edit is awaited before the next, because both read the latest dialog and the server
        // answer comes later.
        idleUntil(() -> "修改昵称成功!".equals(ShadowToast.getTextOfLatestToast()), 10000);
        editInDialog(p, R.id.rela_Email, "mei@example.org");
        idleUntil(() -> "修改Email成功!".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // Both values must reach the server record. The nickname is also saved to the local user
        // row, and the e-mail is shown on screen.
        assertEquals("MeiLin", serverRecord(hosts, user.getUserId()).getString("nickName"));
        assertEquals("mei@example.org", serverRecord(hosts, user.getUserId()).getString("email"));
        FanmiUser saved = new FamiUserDao(p).searchUsers(user.getUserId());
        assertEquals("MeiLin", saved.getNickName());
        assertEquals("mei@example.org", ((android.widget.TextView) p.findViewById(R.id.tv_UserEmail)).getText().toString());
    }

    @Test
    public void nicknameAndEmailChecks() {
        loggedIn(hosts, "13800000027", "secret1");
        // No homeData extra is passed here, and every check below is answered locally.
        Activity p = Robolectric.buildActivity(PersonDetailsActivity.class, new Intent().putExtra("user_name", "13800000027")).setup().get();
        editInDialog(p, R.id.rela_nick, "");
        assertEquals("用户名称不能为空", ShadowToast.getTextOfLatestToast());
        // abcdefghijk has 11 characters, one too many for a nickname.
        editInDialog(p, R.id.rela_nick, "abcdefghijk");
        assertEquals("用户名称不能超过10位", ShadowToast.getTextOfLatestToast());
        editInDialog(p, R.id.rela_nick, "a b");
        assertEquals("不允许含有空格", ShadowToast.getTextOfLatestToast());
        // A text without an @ fails the e-mail check.
        editInDialog(p, R.id.rela_Email, "mei.example.org");
        assertEquals("请输入正确的邮箱!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void a19_messageReadThenDeleted() {
        FanmiUser user = loggedIn(hosts, "13800000019", "secret1");
        // The payload is stored as one message for the logged-in user, and the count of 1 confirms
        // this before the screen opens.
        new MessageMqttSaveUtils(org.robolectric.RuntimeEnvironment.getApplication()).saveMqttMessage("{\"type\":800,\"content\":\"filter due\"}");
        NewsBeanDao news = new NewsBeanDao(org.robolectric.RuntimeEnvironment.getApplication());
        assertEquals(1, news.searchNews(user.getUserId()).size());
        Activity n = Robolectric.buildActivity(NewsActivity.class).setup().get();
        ListView list = n.findViewById(R.id.message_list);
        // The list is filled later, so the adapter is polled until it holds the one message.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 10000);
        n.findViewById(R.id.btn_delete).performClick();
        // Delete with nothing selected only shows a toast; the long press that follows selects the
        // row.
        assertEquals("请选择需要删除的条目!", ShadowToast.getTextOfLatestToast());
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        n.findViewById(R.id.btn_delete).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(news.searchNews(user.getUserId()));
    }

    @Test
    public void a19_secondDeleteKeepsTheUnselectedMessage() {
        FanmiUser user = loggedIn(hosts, "13800000018", "secret1");
        // Three messages are stored so that two separate deletes leave exactly one behind.
        for (String text : new String[]{"one", "two", "three"}) {
            new MessageMqttSaveUtils(org.robolectric.RuntimeEnvironment.getApplication()).saveMqttMessage("{\"type\":800,\"content\":\"" + text + "\"}");
        }
        Activity n = Robolectric.buildActivity(NewsActivity.class).setup().get();
        ListView list = n.findViewById(R.id.message_list);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3, 10000);
        for (int row = 0; row < 2; row++) { // the first row, then the second of the two left
            // The long-press listener gets a null view, so the selection depends only on the
            // position.
            list.getOnItemLongClickListener().onItemLongClick(list, null, row, 0);
            n.findViewById(R.id.btn_delete).performClick();
            ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, new NewsBeanDao(n).searchNews(user.getUserId()).size());
    }

    @Test
    public void a10_loggedInElsewhereForcesOffline() {
        loggedIn(hosts, "13800000010", "secret1");
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        MessageMqttSaveUtils saver = new MessageMqttSaveUtils(about);
        new Thread(() -> saver.saveMqttMessage("{\"type\":827}")).start(); // as the MQTT callback thread does
        // The message saved on the other thread leads to LoginActivity and clears the stored
        // userId.
        Intent login = AccountTestSupport.next(about);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertNull(SharePrefUtil.getString(about, "userId", null));
    }

    @Test
    public void a10_withTheOverlayPermissionTheNoticeComesFirst() {
        loggedIn(hosts, "13800000011", "secret1");
        // With overlay drawing allowed, the same message shows a notice dialog first instead of
        // going straight to login.
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        MessageMqttSaveUtils saver = new MessageMqttSaveUtils(about);
        new Thread(() -> saver.saveMqttMessage("{\"type\":827}")).start();
        // The message is saved on another thread, so the dialog is polled for.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null, 10000);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertNotNull(find(notice.getWindow().getDecorView(), android.widget.TextView.class, "【凡米智家】强制下线通知"));
        assertNotNull(SharePrefUtil.getString(about, "userId", null)); // still logged in until the notice is confirmed
        ((android.support.v7.app.AlertDialog) notice).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming leads to the same end as without the permission: LoginActivity opens and
        // userId is cleared.
        assertEquals(LoginActivity.class.getName(), AccountTestSupport.next(about).getComponent().getClassName());
        assertNull(SharePrefUtil.getString(about, "userId", null));
    }
}
