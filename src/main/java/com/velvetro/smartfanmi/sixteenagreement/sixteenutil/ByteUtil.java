/*
 * Static helpers that slice, join and convert protocol bytes, packing and reading numbers
 * big-endian and converting between bytes and hex or decimal text.
 */
package com.velvetro.smartfanmi.sixteenagreement.sixteenutil;

import java.util.Arrays;

/**
 * 协议字节工具。
 * 所有多字节数值（int 4 字节、short 2 字节、cmdType 2 字节）一律大端（网络字节序，高位在前）；
 * 单个字节按无符号读取。
 */
public class ByteUtil {

	/**
	 * 截取 src 中下标 start 到 end（含）的字节；end 为 start-1 时得到空数组，越界返回 null
	 */
	public static byte[] bytesSplit(byte[] src, int start, int end) {
		// With src of length 4, start 2 and end 1 gives an empty array; end 4 or start -1 gives
		// null.
		if (src == null || start < 0 || end >= src.length || end < start - 1) {
			return null;
		}
		return Arrays.copyOfRange(src, start, end + 1);
	}

	/**
	 * 两个数组首尾相接
	 */
	public static byte[] byteMerger(byte[] first, byte[] second) {
		// Neither argument may be null; copyOf pads with zeros that the copy then fills.
		byte[] all = Arrays.copyOf(first, first.length + second.length);
		System.arraycopy(second, 0, all, first.length, second.length);
		return all;
	}

	/**
	 * 无符号字节值 0..255
	 */
	public static int getInt(byte b) {
		return b & 0xFF;
	}

	/**
	 * 大端读取；4 字节即 int（可为负）
	 */
	public static int getInt(byte[] bytes) {
		int value = 0;
		for (byte b : bytes) {
			// Each byte shifts in from the right; {0x01,0x02} gives 258, and bytes beyond four
			// push the first ones out.
			value = (value << 8) | (b & 0xFF);
		}
		return value;
	}

	/**
	 * 大端读取 2 字节
	 */
	public static short getShort(byte[] bytes) {
		// {0xFF,0xFE} reads 65534, and the cast makes it -2.
		return (short) getInt(bytes);
	}

	public static byte getByte(int value) {
		return (byte) value;
	}

	/**
	 * int 转 4 字节（大端）
	 */
	public static byte[] getBytes(int value) {
		return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
	}

	/**
	 * short 转 2 字节（大端）
	 */
	public static byte[] getBytes(short value) {
		return new byte[]{(byte) (value >> 8), (byte) value};
	}

	/**
	 * 命令类型转 2 字节（大端，CMDTYPE 字段）
	 */
	public static byte[] getBytesPart(int value) {
		// Only the low 16 bits survive, so 0x12345 packs as {0x23,0x45}.
		return getBytes((short) value);
	}

	/**
	 * 2 字节命令类型转回 int（大端，无符号）
	 */
	public static int byte2Int(byte[] bytes) {
		return getInt(bytes);
	}

	/**
	 * 十六进制字符串（大小写均可，如 mac "2c3ae80de80a"）转字节
	 */
	public static byte[] hexStringToBytes(String hex) {
		if (hex == null) {
			return null;
		}
		// An odd length drops the last character; a non-hex pair throws NumberFormatException.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	/**
	 * 字节转小写十六进制字符串，每字节两位
	 */
	public static String bytesToHexString(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xFF));
		}
		return sb.toString();
	}

	/**
	 * value 在 array 中的下标，不存在返回 -1
	 */
	public static int isExist(Integer[] array, Integer value) {
		for (int i = 0; i < array.length; i++) {
			// A null element throws NullPointerException.
			if (array[i].equals(value)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 十进制字符串转两位十六进制字符串，如 "25" -> "19"
	 */
	public static String decStrToHexString(String dec) {
		// Values above 255 give more than two digits, e.g. "300" -> "12c".
		return String.format("%02x", Integer.parseInt(dec));
	}

	/**
	 * 十六进制字符串转十进制字符串，如 "19" -> "25"
	 */
	public static String hexStrToDecString(String hex) {
		return String.valueOf(Integer.parseInt(hex, 16));
	}

}
