/*
 * Shows centered Android toasts. Plain text toasts use the application context from the AppContext
 * singleton, and custom-view toasts use the caller's context.
 */
package com.velvetro.smartfanmi.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.velvetro.smartfanmi.manager.AppContext;

public class ToastUtils {

	/**
	 * Holds only the most recent text toast; each show or showLong call replaces it with a new
	 * one.
	 */
	private static Toast toast;

	/**
	 * 方便使用toast的方法 只用传递一个字符串 toast就会显示
	 */
	public static void show(String str) {
		// The application context lets this be called without an Activity; Toast itself must still
		// be shown from a thread with a Looper, normally the main thread.
		toast = Toast.makeText(AppContext.getInstance()
				.getApplicationContext(), str, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * 方便使用toast的方法 只用传递一个字符串 toast就会显示，显示时间较长
	 */
	public static void showLong(String str) {
		toast = Toast.makeText(
				AppContext.getInstance().getApplicationContext(), str,
				Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	public static void showToastWithView(Context mContext, String str,
			View contentview) {
		// Uses a local Toast, so the shared field is untouched. The caller's view becomes the
		// whole toast content.
		Toast toast1 = new Toast(mContext);
		toast1.setGravity(Gravity.CENTER, 0, 0);
		toast1.setDuration(Toast.LENGTH_SHORT);
		toast1.setView(contentview);
		toast1.show();
	}
}
