/*
 * Converts a string to pinyin through ETPyin.Pyin with mode 2, and falls back to ETPyinEx.Pyin if
 * that throws UnsupportedEncodingException.
 */
package com.velvetro.smartfanmi.utils;

import et.song.jni.ETPyin;
import et.song.jni.ETPyinEx;

import java.io.UnsupportedEncodingException;

public class PingYinUtil {


	public static String getPingYin(String inputString) {
		String s1="";
		try {
			s1= ETPyin.Pyin(inputString, 2);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			s1= ETPyinEx.Pyin(inputString);
		}

		return s1;
	}

}
