/*
 * Converts Chinese text to toneless pinyin with pinyin4j and extracts digits from strings. One
 * HanyuPinyinOutputFormat per instance is set up in the constructor. toPinYin changes that
 * format's case type on every call, so calls with different types on the same instance must not
 * run concurrently.
 */
package com.velvetro.smartfanmi.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 将中文转成拼音
 * 需要 pinyin4j 包
 */
public class TransformationUtils {
	/** 输出拼音的大小写类型 */
	public enum Type {
		/** 全部大写 */
		UPPERCASE,
		/** 全部小写 */
		LOWERCASE,
		/** 首字母大写 */
		FIRSTUPPER
	}

	private HanyuPinyinOutputFormat format = null;

	public TransformationUtils() {
		format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	/**
	 * 将指定的中文转成大写拼音
	 * @param str
	 * @throws BadHanyuPinyinOutputFormatCombination
	 */
	public String toPinYin(String str) throws BadHanyuPinyinOutputFormatCombination {
		return toPinYin(str, "", Type.UPPERCASE);
	}

	/**
	 * 将指定的中文转成大写拼音
	 * @param str
	 * @param spliter 汉字拼音之间的分隔符
	 * @throws BadHanyuPinyinOutputFormatCombination
	 */
	public String toPinYin(String str, String spliter) throws BadHanyuPinyinOutputFormatCombination {
		return toPinYin(str, spliter, Type.UPPERCASE);
	}

	/**
	 * 将指定的中文转成拼音
	 * @param str
	 * @param spliter 汉字拼音之间的分隔符
	 * @param type    大小写类型
	 * @return 拼音，输入为空时返回 null
	 */
	public String toPinYin(String str, String spliter, Type type) {
		//判断输入的参数是否为空
		if (null == str || str.trim().length() == 0) {
			// Null, empty or whitespace-only input gives null, not an empty string.
			return null;
		}
		//设置大小写的类型
		if (type == Type.UPPERCASE) {
			format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		} else {
			format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		}
		//定义一个空字符串
		String py = "";
		String temp = "";
		String[] t = null;
		for (int i = 0; i < str.length(); i++) {
			//取出当前字符
			char c = str.charAt(i);
			//ASCII 字符直接追加，后跟 "-"
			if ((int) c <= 128) {
				// Characters with code up to 128 are copied with a "-" after them, whatever
				// spliter is. For example, "A中" with spliter " " and UPPERCASE gives "A-ZHONG".
				py += c + "-";
			} else {
				try {
					//用这个进行转换拼音
					t = PinyinHelper.toHanyuPinyinStringArray(c, format);
				} catch (BadHanyuPinyinOutputFormatCombination e) {
					e.printStackTrace();
				}
				// A null result means the character has no pinyin, so it is appended unchanged
				// with no separator.
				if (t == null) {
					py += c;
				} else {
					temp = t[0];
					// FIRSTUPPER runs with lowercase format, so only the first letter is raised,
					// for example "zhong" becomes "Zhong". For characters with several readings
					// only the first, t[0], is used.
					if (type == Type.FIRSTUPPER) {
						temp = t[0].toUpperCase().charAt(0) + temp.substring(1);
					}
					// No spliter is added after the last character. trim at the end removes only
					// whitespace, so a trailing "-" from an ASCII character stays.
					py += temp + (i == str.length() - 1 ? "" : spliter);
				}
			}
		}
		return py.trim();
	}

	/**
	 * Concatenates every ASCII digit in order of appearance, for example "Room 12a3" gives "123";
	 * returns an empty string when there are none.
	 */
	public String checkNum(String name) {
		Matcher m = Pattern.compile("[0-9]")
				.matcher(name);

		String num="";
		while ((m.find()))
			num+=m.group();
		return num;

	}


}
