/*
 * Logs in to a shop account over HTTP on a background thread and reports the session cookie
 * through a Handler. The login posts the account and password as a form, joins all response
 * headers into one string, and cuts out the _FSESSIONID value. That value goes out as a what=1
 * message, and any failure sends an empty what=0 message.
 */
package com.velvetro.smartfanmi.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicNameValuePair;

public class FamiShoppingUtils {

    /**
     * The what=1 code lets the receiving Handler tell the text from the what=0 failure signal;
     * with no Handler the text is only logged.
     */
    public   static  void sendMsg(String message, Handler mHandler) {
        if (mHandler != null){
            Message msg = new Message();
            msg.obj = message;
            msg.what = 1;
            mHandler.sendMessage(msg);
        } else
            Log.e("wifi", "no handler to deliver message");
    }

    /**
     * Returns true at once in every case, so callers must wait for the message on sendHandler to
     * learn the outcome.
     */
    public static boolean  velvetroLogin(final String username, final String pwd, final Context context, final Handler sendHandler) {
        new Thread() {
            @Override
            public void run() {
                DefaultHttpClient client = new DefaultHttpClient();
                HttpPost post = new HttpPost("https://shop-login.example/ajax/login_h.jsp?cmd=loginMember");
                List<NameValuePair> nvps = new ArrayList<>();
                try {
                    nvps.add(new BasicNameValuePair("acct", username));
                    nvps.add(new BasicNameValuePair("pwd", pwd));
                    nvps.add(new BasicNameValuePair("captcha", ""));
                    nvps.add(new BasicNameValuePair("autoLogin", "false"));
                    post.setEntity(new UrlEncodedFormEntity(nvps, "UTF8"));
                    BasicHeader cookieHeader = new BasicHeader("Cookie", "");
                    post.setHeader(cookieHeader);
                    BasicHeader userAgentInfo = new BasicHeader("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:61.0) Gecko/20100101 Firefox/61.0");
                    post.setHeader(userAgentInfo);
                    HttpResponse result = client.execute(post);
                    Header[] all = result.getAllHeaders();
                    String Headers = null;
                    // Joining every header's text form lets the cookie be found whichever header
                    // carries it.
                    for (int i = 0; i < all.length; i++) {
                        Headers += all[i];
                    }
                    // Extract the session id value between "_FSESSIONID=" and the next ';'
                    int FSessionIdIdex = Headers.indexOf("_FSESSIONID=");
                    Headers = Headers.substring(FSessionIdIdex);
                    int EndIndex = Headers.indexOf(";");
                    // 12 is the length of "_FSESSIONID=", so for "_FSESSIONID=abc; path=/" this
                    // keeps "abc", and the prefix is added back when sending.
                    Headers = Headers.substring(12, EndIndex);
                    sendMsg("_FSESSIONID=" + Headers, sendHandler);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception ends here, including the one thrown when the cookie is absent
                    // and indexOf returns -1, and the Handler gets message 0.
                    sendHandler.sendEmptyMessage(0);
                }
            }
        }.start();
        return true;
    }

}
