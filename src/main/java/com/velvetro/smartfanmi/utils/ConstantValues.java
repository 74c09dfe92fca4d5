/*
 * Fixed integer ids 0 to 2 for the home, settings and device-category fragments.
 */
package com.velvetro.smartfanmi.utils;

public class ConstantValues {

	/** 首页fragment的Id */
	public final static int HOME_FRAGMENT_INDEX = 0;
	/** 设置页面Id */
	public final static int SETTING_FRAGMENT_INDEX = 1;
	/** 设备分类页面Id */
	public final static int CATEGORY_FRAGMENT_INDEX = 2;

}
