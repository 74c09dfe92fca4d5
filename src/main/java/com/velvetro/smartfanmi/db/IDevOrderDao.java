/*
 * Declares the contract for the DevOrder command table: deletes by device number, by one order, by
 * a list, or by order id with device number, plus insert, lookup by device number, save and single
 * or list update. Each write reports success as a boolean.
 */
package com.velvetro.smartfanmi.db;

import com.velvetro.smartfanmi.bean.DevOrder;

import java.util.List;

/**
 * 设备命令表，管理设备命令表
 *
 */
public interface IDevOrderDao {
	/**
	 * 功能：根据设备主码的删除此表内的所有数据
	 */
	boolean deleteDevOrderFromDevNum(String devNum);
	/**
	 * 功能：根据设备主码，删除某一个命令
	 */
	boolean deleteDevOrder(DevOrder kindId);
	/**
	 * 功能：根据命令集合，删除集合内所有命令
	 */
	boolean deleteDevOrders(List<DevOrder> devOrders);
	/**
	 * 功能：根据设备主码，命令idy ，清除一条命令
	 */
	boolean deleteDevOrder(String orderId,String devNum);
	/**
	 * 功能：插入设备命令
	 */
	boolean insertDevOrder(DevOrder devOrder);

	/**
	 * 功能：根据设备主码查询这个设备的所有命令，返回命令table表单
	 */
	List<DevOrder> searchDevOrdersByDevNum(String devNum);
	public boolean saveDevOrder(DevOrder devOrder);
	public boolean updateDevOrder(DevOrder devOrder);
	public boolean updateDevOrders(List<DevOrder> devOrders);

}
