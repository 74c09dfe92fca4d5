/*
 * Maps every given protocol type to one shared versions array; a repeated type keeps a single key,
 * and the caller's array is stored as is.
 */
package com.velvetro.smartfanmi.sixteenagreement.sixteenutil;

import java.util.HashMap;
import java.util.Map;

/**
 * 协议类型与其版本列表的对应：每个类型对应同一个版本列表
 */
public class TypeVersion {
	private Map<Integer, Integer[]> map = new HashMap<Integer, Integer[]>();

	public TypeVersion(Integer[] types, Integer[] versions) {
		for (Integer type : types) {
			map.put(type, versions);
		}
	}

	public Map<Integer, Integer[]> getMap() {
		return map;
	}

}
