/*
 * Converts Chinese text to toneless pinyin one character at a time and leaves characters at or
 * below code 128 as they are. Output can be upper case, lower case, or lower case with the first
 * letter raised. The voice matcher calls it in lower case with no separator so that it can compare
 * homophones.
 */
package telvoLor;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**   
 * 中文转拼音工具  
 */ 
public class PinyinUtil {
	
	/**
	 * @param str	需要转化拼音的文本
	 * @param separator 分割符
	 * @param caseType 转换后的大小写类型   1:小写   2:大写  3:只是首字母大些
	 * @return 转换后的拼音文本
	 */
	public static String toPinYin(String str,String separator,Integer caseType){
		String result = "";
		try {
			// Blank or null input returns null, not an empty string.
			if( str == null || str.trim().length() == 0){
				return null;
			}
			if(separator == null){
				separator = "";
			}
			if(caseType == null){
				caseType = 2;
			}
			HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
			format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
			// Case type 3 also selects lower case here, and its first letter is raised further
			// down.
			if(caseType == 2){
				 format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
			}else{
				 format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
			}
			char[] input = str.toCharArray();
			String[] output = (String[])null;
			 for (int i=0; i<input.length; i++) {
				 if (input[i] <= 128) {
                 	result += input[i];
                 } else {
                 	// 每个字符重新取拼音，避免沿用上一个字符的结果
                 	output = null;
                 	try {
						output = PinyinHelper.toHanyuPinyinStringArray(input[i], format);
					} catch (BadHanyuPinyinOutputFormatCombination e) {
						e.printStackTrace();
					}
                 	// If a character has no pinyin reading, or the format fails, output stays null
                 	// and the character is appended unchanged.
                 	if (output == null) {
                         result += input[i];
                     }else{
                    	 // Only the first reading of a character with several readings is used.
                    	 String str1 = output[0];
                    	 if(caseType == 3){
                    		 str1 = output[0].toUpperCase().charAt(0) + str1.substring(1);
                    	 }
                    	 // No separator follows the last character, but one follows every other
                    	 // converted character, even when ASCII text comes next.
                    	 if(i == input.length - 1){
                    		 result += str1;
                    	 }else{
                    		 result += str1 + separator;
                    	 }
                     }
                 }
			 }
			 return result.trim();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
	public static void main(String[] args) {
		Integer caseType = 1;
		String str1 = "房jian";
		String str2 = "房间";
		// Both calls give the same string, because the Latin letters pass through unchanged and 间
		// reads as jian.
		String result1 = toPinYin(str1,"",caseType);
		String result2 = toPinYin(str2,"",caseType);
		System.out.println(result1);
		System.out.println(result2);
		
	}
}
