/*
 * Collects typed values in call order: each put wraps a type tag and value in a JointReturn stored
 * under the next integer key, starting at 0, and get returns the entry for that position.
 */
package com.velvetro.smartfanmi.sixteenagreement.sixteenutil;

import java.util.HashMap;

/**
 * 数据组装
 */
public class JointCustom {
	private HashMap<Integer, JointReturn> map;
	private Integer size;

	/**
	 * 按顺序追加一个类型值
	 * 
	 * @param type
	 * @param value
	 */
	public void put(String type, Object value) {
		// The map and counter are created on the first put. Before that, get throws
		// NullPointerException and getSize returns null.
		if (map == null) {
			map = new HashMap<Integer, JointReturn>();
			size = 0;
		}
		JointReturn jr = new JointReturn();
		jr.setType(type);
		jr.setValue(value);
		map.put(size++, jr);
	}

	/**
	 * 获得对应的类型值
	 * 
	 * @param key
	 */
	public JointReturn get(Integer key) {
		return map.get(key);
	}

	public HashMap<Integer, JointReturn> getMap() {
		return map;
	}

	public void setMap(HashMap<Integer, JointReturn> map) {
		this.map = map;
	}

	public Integer getSize() {
		return size;
	}

	public void setSize(Integer size) {
		this.size = size;
	}

}
