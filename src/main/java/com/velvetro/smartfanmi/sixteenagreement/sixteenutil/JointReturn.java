/*
 * Mutable pair of a value and its type name, both null until set; the value is an Object, so
 * readers cast it according to the type.
 */
package com.velvetro.smartfanmi.sixteenagreement.sixteenutil;

/**
 * 一个待拼接的值及其类型（StaticConfig.TYPE_*）
 */
public class JointReturn {
	private String type;
	private Object value;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

}
