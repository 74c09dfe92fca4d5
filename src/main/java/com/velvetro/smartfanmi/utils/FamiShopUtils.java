/*
 * Checks whether an app package is on the device and opens a shop page, either in a shopping app
 * through an explicit activity or in whatever handles a web URL.
 */
package com.velvetro.smartfanmi.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class FamiShopUtils {
	public static boolean isAppInstalled(Context context, String packagename) {
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> installedPackages = pm.getInstalledPackages(0);
		List<String> pName = new ArrayList<String>();
		// Collects every installed package name and tests membership, so only an exact name match
		// gives true; a null list gives false.
		if (installedPackages != null) {
			for (int i = 0; i < installedPackages.size(); i++) {
				pName.add(installedPackages.get(i).packageName);
			}
		}
		return pName.contains(packagename);
	}
	public static void jumpToTaoBao(Context context){
		PackageManager packageManager = context.getPackageManager();
		// The shopping app must be installed, since its launch intent is used directly and is then
		// pointed at one product URL and one detail activity.
		Intent intent = packageManager.getLaunchIntentForPackage("com.taobao.taobao");
		intent.setAction("Android.intent.action.VIEW");
		Uri uri = Uri.parse("https://item.taobao.com/item.htm?spm=a1z10.5-c.w4002-21078046862.11.50237515ASnIvs&id=581766299944");
		intent.setData(uri);
		intent.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
		// NEW_TASK lets the activity start from a Context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	public static void jumpWeb(Context mContext){
		// An implicit VIEW intent lets the system pick a browser or other handler for the shop
		// URL.
		Intent intent =new Intent();
		intent.setData(Uri.parse("https://shop.example"));
		intent.setAction(Intent.ACTION_VIEW);
		mContext.startActivity(intent);
	}

	 public static boolean checkPackage(Context c, String packagename) {  
	        try {  
	            // A null or empty name gives false without a lookup; otherwise a found package
	            // means true and NameNotFoundException means false.
	            if (packagename == null || "".equals(packagename))  
	                return false;  
	            c.getPackageManager().getApplicationInfo(packagename,  
	                    PackageManager.GET_UNINSTALLED_PACKAGES);  
	            return true;  
	        } catch (PackageManager.NameNotFoundException e) {  
	            return false;  
	        }  
	    }  
	
}
