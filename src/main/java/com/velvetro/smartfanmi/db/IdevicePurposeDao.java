/*
 * Declares persistence of DevicePurpose records: insert, update, combined insert-and-update for
 * one or many, save for one or many, and lookup of a record from a purpose string.
 */
package com.velvetro.smartfanmi.db;

import com.velvetro.smartfanmi.bean.DevicePurpose;

import java.util.List;

/**
 * 设备功能属性
 *
 */
public interface IdevicePurposeDao {
	/**
	 * 添加函数
	 */
	public boolean insertData(DevicePurpose devicePurpose);

	public boolean update(DevicePurpose devicePurpose);

	public boolean insertAndupdate(DevicePurpose devicePurpose);

	public boolean insertAndupdateDatas(List<DevicePurpose> devicePurpose);

	public boolean saveDevicePurposes(List<DevicePurpose> devicePurpose);

	public boolean save(DevicePurpose devicePurpose);

	public DevicePurpose getPurposeIdToPurpose(String purpose);

}
