/*
 * Turns a broadcast carrying "title" and "content" string extras into a status-bar notification.
 * onReceive reads the two extras and passes them to notification, together with the next value of
 * a static counter as the notification id. Because each broadcast gets a new id, each one posts
 * its own entry instead of replacing the last. Tapping an entry sends a broadcast to
 * NotificationReceiver.
 */
package com.velvetro.smartfanmi.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import com.velvetro.smartfanmi.R;

public class ShowNotificationReceiver extends BroadcastReceiver {
	  
    /**
     * Static, so the id sequence carries on across receiver instances: the first post uses 0, the
     * next 1, and so on.
     */
    private static int count = 0;  
    public ShowNotificationReceiver() {  
          
    }  
  
    @Override  
    public void onReceive(Context context, Intent intent) {
    	
        String title = intent.getStringExtra("title");
        String content = intent.getStringExtra("content");
        notification(context,title,content,count++);
    }  
      
    public void notification(Context context,String title,String cotent,int id){
    	
    	Intent intent = new Intent(context,NotificationReceiver.class);
    	// Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
    	// PendingIntent, and each call updates that intent rather than adding another.
    	PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
    			  intent, PendingIntent.FLAG_UPDATE_CURRENT);
       BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
     
    	Notification notify = new Notification.Builder(context)
    	.setContentTitle(title)
    	.setWhen(System.currentTimeMillis())
    	.setContentText(cotent)
    	.setAutoCancel(true)//在通知栏上点击此通知后自动清除此通知
    	.setTicker("您有新的消息")
    	.setContentIntent(pendingIntent)
    	.setSmallIcon(R.drawable.ic_launcher).build();
    	
    	notify.flags |= Notification.FLAG_AUTO_CANCEL; // 点击通知后自动清除
    	
    	NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    	notificationManager.notify(id, notify);
    	}
}
