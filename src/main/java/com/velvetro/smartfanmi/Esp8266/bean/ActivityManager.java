/*
 * Tracks activities in three static queues so that each group can be finished in one call. The
 * constructor creates each queue only if it is still null, and getInstance builds one shared
 * instance lazily. Activities are added through the instance, while the clearing and logging
 * methods are static and work on the same queues. AppExit goes through the system activity service
 * instead of these queues.
 */
package com.velvetro.smartfanmi.Esp8266.bean;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.velvetro.smartfanmi.ui.activitys.HomeActivity;

import java.util.LinkedList;

/**
 * 功能描述:   （Activity堆栈管理
 */

public class ActivityManager {
	private static ActivityManager instance=null;
	/**
	 * These queues are static, so every instance and every static method share the same three
	 * lists.
	 */
	private static LinkedList<FragmentActivity> activityList;
	private static LinkedList<FragmentActivity> activityListRegister;
	private static LinkedList<FragmentActivity> activityListCapture;
	public ActivityManager(){
		if (activityList==null) {
			activityList=new LinkedList<FragmentActivity>();
		}
		if (activityListRegister==null) {
			activityListRegister=new LinkedList<FragmentActivity>();
		}

		if (activityListCapture==null) {
			activityListCapture=new LinkedList<FragmentActivity>();
		}
	}
	/**
	 * 获取单例的实例
	 */
	public static ActivityManager getInstance(){
		if (instance==null){
			instance=new ActivityManager();
		}
		return instance;
	}

	/**
	 * 添加Activity到activityList中
	 */
	public void addActivity(FragmentActivity activity){
		activityList.add(activity);
	}
	public void addActivityRegiser(FragmentActivity activity){
		activityListRegister.add(activity);
	}
	public void addActivityCapture(FragmentActivity activity){
		activityListCapture.add(activity);
	}
	/**
	 * 移除所有Activity
	 */
	public static void  removeAll(){
		// Polls from the head, so activities finish in the order they were added; null entries and
		// ones already finishing are dropped, and the queue ends empty. An instance must have been
		// created first, because the queue is only built in the constructor.
		while (activityList.size()!=0){
			FragmentActivity activity=activityList.poll();
			if (activity!=null && !activity.isFinishing()){
				activity.finish();
			}
		}
	}
	public static void  removeRegisterAll(){
		// Clears the register queue the same way, in insertion order.
		while (activityListRegister.size()!=0){
			FragmentActivity activity=activityListRegister.poll();
			if (activity!=null && !activity.isFinishing()){
				activity.finish();
			}
		}
	}
	public static void removeCaptureAll() {
		while (activityListCapture.size()!=0){
			FragmentActivity activity=activityListCapture.poll();
			if (activity!=null && !activity.isFinishing()){
				activity.finish();
			}
		}
	}



	public static void logListSize(){
		// The null check lets this run before any instance exists; it then logs the empty message.
		if (activityList==null || activityList.size()==0){
			Log.i("ActivityManager","空栈");
		}else {
			Log.i("ActivityManager","队列个数:"+activityList.size());
		}
	}

	public void AppExit(HomeActivity context) {
		// Kills this package's background processes through the system service without finishing
		// any queued activity; the call needs the KILL_BACKGROUND_PROCESSES permission.
		android.app.ActivityManager mActivityManager = (android.app.ActivityManager) context .getSystemService(Context.ACTIVITY_SERVICE);
		mActivityManager.killBackgroundProcesses(context.getPackageName());
	}

}
