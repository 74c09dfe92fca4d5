/*
 * Holds one protocol field's byte length and type name, both fixed at construction; only the
 * length can be read back.
 */
package com.velvetro.smartfanmi.sixteenagreement.sixteenutil;

/**
 * 协议字段：字节长度与类型名（类型名同 StaticConfig.TYPE_*）
 */
public class Field {
	private Integer fieldLength;
	private String fieldType;

	public Field(Integer fieldLength, String fieldType) {
		this.fieldLength = fieldLength;
		this.fieldType = fieldType;
	}

	public Integer getFieldLength() {
		return fieldLength;
	}

}
