/*
 * Builds protocol command frames for a smart-home device. Each static method fills one fresh Cmd*
 * entity with the target device's MAC, a house ID and fields specific to that command, then hands
 * it to the matching App* sender. Methods that take an MqttClient and receiveAddress let the
 * sender publish directly. The others call the sender's send or get with the entity alone: those
 * declared byte[] return the encoded frame for the caller to transmit, while the void ones pass
 * nothing back. No state is kept between calls. Every method parses messageId with
 * Integer.valueOf, so a non-numeric or null ID throws NumberFormatException before the sender
 * runs.
 */
package com.velvetro.smartfanmi.sixteenagreement.process;

import android.util.Log;

import com.velvetro.smartfanmi.bean.DevOrder;
import com.velvetro.smartfanmi.bean.DevTimes;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdCheckHomeId;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdDeviceCollectTempSettingEdit;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdDeviceNetAbnormalSettingEdit;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdDoubleControlTimingDelete;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdDoubleControlTimingEdit;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdFirePower;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdFirmUpgrade;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdFirstRelate;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdGetCollect;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdGroupControl;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdGroupEdit;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdIrDirectConnect;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdIrExecute;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdIrLearn;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdIrMatchCodeDelete;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdIrMatchCodeEdit;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdIrTimingDelete;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdIrTimingEdit;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdLinkageSettingEdit;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdMeshSelect;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdMeshSet;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdModifyUse;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdNetworkReset;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdOnoff;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdRedCodeRelateEdit;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdRelate;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdRelateEdit;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdRelateTimingDelete;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdRelateTimingEdit;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdResetDevice;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdSyncWifiName;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdTaskSynchro;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdTheAgentRelateEdit;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdTheAgentSyncPerFormEdit;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdTimingDelete;
import com.velvetro.smartfanmi.sixteenagreement.entity.CmdTimingEdit;
import com.velvetro.smartfanmi.sixteenagreement.send.AppCheckHomeId;
import com.velvetro.smartfanmi.sixteenagreement.send.AppCmdTheAgentSyncPerFormEdit;
import com.velvetro.smartfanmi.sixteenagreement.send.AppDeviceCollectTempSettingEdit;
import com.velvetro.smartfanmi.sixteenagreement.send.AppDeviceNetAbnormalStateSettingEdit;
import com.velvetro.smartfanmi.sixteenagreement.send.AppDoubleOnoff;
import com.velvetro.smartfanmi.sixteenagreement.send.AppFirePower;
import com.velvetro.smartfanmi.sixteenagreement.send.AppFirmUpgrade;
import com.velvetro.smartfanmi.sixteenagreement.send.AppFirstRelate;
import com.velvetro.smartfanmi.sixteenagreement.send.AppGetCollect;
import com.velvetro.smartfanmi.sixteenagreement.send.AppGroupEdit;
import com.velvetro.smartfanmi.sixteenagreement.send.AppIrDirectConnect;
import com.velvetro.smartfanmi.sixteenagreement.send.AppIrExecute;
import com.velvetro.smartfanmi.sixteenagreement.send.AppIrLearn;
import com.velvetro.smartfanmi.sixteenagreement.send.AppIrMatchCodeDelete;
import com.velvetro.smartfanmi.sixteenagreement.send.AppIrMatchCodeEdit;
import com.velvetro.smartfanmi.sixteenagreement.send.AppIrTimingDelete;
import com.velvetro.smartfanmi.sixteenagreement.send.AppIrTimingEdit;
import com.velvetro.smartfanmi.sixteenagreement.send.AppLinkageSettingEdit;
import com.velvetro.smartfanmi.sixteenagreement.send.AppMeshSelect;
import com.velvetro.smartfanmi.sixteenagreement.send.AppMeshSet;
import com.velvetro.smartfanmi.sixteenagreement.send.AppModifyUse;
import com.velvetro.smartfanmi.sixteenagreement.send.AppNetworkReset;
import com.velvetro.smartfanmi.sixteenagreement.send.AppOnoff;
import com.velvetro.smartfanmi.sixteenagreement.send.AppRedCodeRelateEdit;
import com.velvetro.smartfanmi.sixteenagreement.send.AppRelate;
import com.velvetro.smartfanmi.sixteenagreement.send.AppRelateEdit;
import com.velvetro.smartfanmi.sixteenagreement.send.AppRelateTimingDelete;
import com.velvetro.smartfanmi.sixteenagreement.send.AppRelateTimingEdit;
import com.velvetro.smartfanmi.sixteenagreement.send.AppResetDevice;
import com.velvetro.smartfanmi.sixteenagreement.send.AppSyncWifiName;
import com.velvetro.smartfanmi.sixteenagreement.send.AppTaskSynchro;
import com.velvetro.smartfanmi.sixteenagreement.send.AppTheAgentRelateEdit;
import com.velvetro.smartfanmi.sixteenagreement.send.AppTimingDelete;
import com.velvetro.smartfanmi.sixteenagreement.send.AppTimingDeleteDoubleControl;
import com.velvetro.smartfanmi.sixteenagreement.send.AppTimingEdit;
import com.velvetro.smartfanmi.sixteenagreement.send.AppTimingEditDoubleControl;
import com.velvetro.smartfanmi.sixteenagreement.sixteenutil.ByteUtil;

import org.eclipse.paho.client.mqttv3.MqttClient;

/**
 * 函数介绍: 指令拼装类<br>
 * <br>
 * 将参数填入对应的指令实体，再交给对应的发送类编码（返回字节数组）或通过mqtt发送。<br>
 * 常用参数：<br>
 * device（被操控设备对象）<br>
 * messageId（消息标识）<br>
 * sequence（序列号）<br>
 * flags（控制标识）<br>
 * priority（优先级）<br>
 * houseId（家庭id）<br>
 */
public class UDPCommandHexSpliceUtils {
	/**
	 * 函数介绍: 开关指令编码<br>
	 * 控制类型与控制位置均为0<br>
	 * 
	 * 返回值 : byte[]
	 */

	public static byte[] command_CMD_ONOFF(Device device, String messageId,
			Integer sequence, Short flags, byte priority, Integer houseId,
			Integer controlItem, Integer onoff) {
		CmdOnoff e = new CmdOnoff();
		e.setMac(device.getmMacId());
		e.setHomeId(houseId);
		e.setControlItem(controlItem);
		e.setOnoff(onoff);
		// Control type and location are pinned to 0 here, so callers of this byte-array overload
		// cannot choose them. The twelve-argument MQTT overload is the one that takes both from
		// the caller.
		Integer controlLoca = 0;
		Integer controlType = 0;
		e.setControlType(controlType);
		e.setControlLoca(controlLoca);
		AppOnoff appOnoff = new AppOnoff();
		// messageId arrives as text but the frame takes an Integer, and Integer.valueOf reads
		// decimal only: "42" becomes 42, while "0x2A" throws NumberFormatException.
		byte[] send = appOnoff.send(e, Integer.valueOf(messageId), sequence,
				flags, priority);
		return send;
	}
	
	

	/**
	 * mqtt 开关发送
	 */
	public static void command_CMD_ONOFF(MqttClient mqttClient,
			String receiveAddress, Device device, String messageId,
			Integer sequence, Short flags, Byte prority, Integer houseId,
			Integer controlItem, Integer onoff) {

		// This ten-argument MQTT overload sets neither control type nor control location. The
		// frame therefore carries whatever a new CmdOnoff holds for them, unlike the byte-array
		// overload, which sets both to 0.
		CmdOnoff e = new CmdOnoff();
		e.setMac(device.getmMacId());
		e.setHomeId(houseId);
		e.setControlItem(controlItem);
		e.setOnoff(onoff);
		AppOnoff appOnoff = new AppOnoff();
		// Publishing is left entirely to AppOnoff. The parameter spelled prority is the usual
		// priority byte, passed here already boxed as a Byte.
		appOnoff.send(mqttClient, receiveAddress, e, Integer.valueOf(messageId),
				sequence, flags, prority);

	}
	/**
	 * mqtt 双路开关发送
	 */
	public static void command_CMD_ONOFF_DOUBLE(MqttClient mqttClient,
			String receiveAddress, Device device, String messageId,
			Integer sequence, Short flags, Byte prority, Integer houseId,
			Integer operateItem, Integer onoff, Integer actionMode, Integer controlLocate) {

		// Two-way switching uses the group-control entity rather than CmdOnoff. It adds an action
		// mode and a control location next to the operate item, and AppDoubleOnoff is the sender
		// that encodes and publishes it.
		CmdGroupControl e = new CmdGroupControl();
		e.setMac(device.getmMacId());
		e.setHomeId(houseId);
		e.setOperateItem(operateItem);
		e.setOnoff(onoff);
		e.setActionMode(actionMode);
		e.setControlLocate(controlLocate);
		AppDoubleOnoff appOnoff = new AppDoubleOnoff();
		appOnoff.send(mqttClient, receiveAddress, e, Integer.valueOf(messageId),
				sequence, flags, prority);	
	}

	/**
	 * mqtt 开关发送
	 */
	public static void command_CMD_ONOFF(MqttClient mqttClient,
			String receiveAddress, Device device, String messageId,
			Integer sequence, Short flags, Byte prority, Integer houseId,
			Integer controlItem, Integer onoff,Integer controlType,Integer controlLoca) {

		// Same as the ten-argument overload, but controlType and controlLoca come from the caller.
		// This makes it the only on-off path in this class where both are chosen per call.
		CmdOnoff e = new CmdOnoff();
		e.setMac(device.getmMacId());
		e.setHomeId(houseId);
		e.setControlItem(controlItem);
		e.setOnoff(onoff);
		e.setControlType(controlType);
		e.setControlLoca(controlLoca);
		AppOnoff appOnoff = new AppOnoff();
		appOnoff.send(mqttClient, receiveAddress, e, Integer.valueOf(messageId),
				sequence, flags, prority);
	}


	/**
	 * 函数介绍: checkHomeId<br>
	 * <br>
	 * 配置房屋id<br>
	 * 
	 * @param messageId
	 * @param ip
	 * @param port
	 * @return
	 */
	public static byte[] command_CMD_CHECKHOMEID(Device device,
			String messageId, Integer sequence, Short flags, byte priority,
			Integer houseId, String ip, Short port) {
		// Sets only MAC, house ID, IP and port; the wifi name, its length and the password stay
		// unset. That is the difference from the overload below, which also delivers network
		// credentials.
		CmdCheckHomeId e = new CmdCheckHomeId();
		e.setMac(device.getmMacId());
		e.setHouseId(houseId);
		e.setIP(ip);
		e.setPort(port);
		AppCheckHomeId appOnoff = new AppCheckHomeId();
		byte[] send = appOnoff.send(e, Integer.valueOf(messageId), sequence,
				flags, Byte.valueOf(priority));
		return send;
	}
	
	/**
	 * 函数介绍: checkHomeId<br>
	 * <br>
	 * 配置房屋id，同时下发wifi名称和密码<br>
	 * 
	 * @param messageId
	 * @param ip
	 * @param port
	 * @return
	 */
	public static byte[] command_CMD_CHECKHOMEID(Device device,
			String messageId, Integer sequence, Short flags, byte priority,
			Integer houseId, String ip, Short port,Integer wifiNameL,String wifiName,String wifiPwd) {
		// wifiNameL is passed separately from wifiName rather than computed from it, and nothing
		// here compares the two. A length of 7 is sent as given even if wifiName holds a different
		// number of characters, so the caller must keep them consistent.
		CmdCheckHomeId e = new CmdCheckHomeId();
		e.setMac(device.getmMacId());
		e.setHouseId(houseId);
		e.setIP(ip);
		e.setPort(port);
		e.setWifiNameL(wifiNameL);
		e.setWifiName(wifiName);
		e.setWifiPwd(wifiPwd);
		AppCheckHomeId appOnoff = new AppCheckHomeId();
		byte[] send = appOnoff.send(e, Integer.valueOf(messageId), sequence,
				flags, Byte.valueOf(priority));
		return send;
	}

	/**
	 * 任务同步指令编码。
	 * 
	 * @return
	 */
	public static byte[] command_TASKSYNCHRO(Device device, String messageId,
			Integer sequence, Short flags, byte priority, Integer houseId,
			Byte index) {
		// Logs the target MAC at info level before encoding, so every byte-form task sync leaves a
		// trace in logcat.
		Log.i("shawn", "发送指令18===" + device.getmMacId());
		CmdTaskSynchro e = new CmdTaskSynchro();
		e.setMac(device.getmMacId());
		e.setHouseId(houseId);
		e.setIndex(index);
		AppTaskSynchro appTaskSynchro = new AppTaskSynchro();
		// The byte form calls AppTaskSynchro.get and returns its frame, whereas the MQTT overloads
		// below call send with a client and return nothing.
		byte[] send = appTaskSynchro.get(e, Integer.valueOf(messageId),
				sequence, flags, priority);
		return send;
	}

	/**
	 * mqtt 任务同步发送。
	 */
	public static void command_TASKSYNCHRO(MqttClient mqttClient,
			String receiveAddress, Device device, String messageId,
			Integer sequence, Short flags, byte priority, Integer houseId,
			Byte index) {
		// MQTT task sync without a control location: the entity's controlLoca is never set on this
		// path.
		CmdTaskSynchro e = new CmdTaskSynchro();
		e.setMac(device.getmMacId());
		e.setHouseId(houseId);
		e.setIndex(index);
		AppTaskSynchro appTaskSynchro = new AppTaskSynchro();
		appTaskSynchro.send(mqttClient, receiveAddress, e,
				Integer.valueOf(messageId), sequence, flags, priority);

	}
	/**
	 * mqtt 任务同步发送，带控制位置。
	 */
	public static void command_TASKSYNCHRO(MqttClient mqttClient,
			String receiveAddress, Device device, String messageId,
			Integer sequence, Short flags, byte priority, Integer houseId,
			Byte index,String controlLoca) {
		// controlLoca arrives as text and is parsed with Byte.valueOf, which accepts only signed
		// decimal in -128..127. "2" gives 2, while "0x02" or "200" throw NumberFormatException
		// before anything is published.
		CmdTaskSynchro e = new CmdTaskSynchro();
		e.setMac(device.getmMacId());
		e.setHouseId(houseId);
		e.setIndex(index);
		e.setControlLoca(Byte.valueOf(controlLoca));
		AppTaskSynchro appTaskSynchro = new AppTaskSynchro();
		appTaskSynchro.send(mqttClient, receiveAddress, e,
				Integer.valueOf(messageId), sequence, flags, priority);

	}
	
	/**
	 * mqtt 任务同步发送，带控制位置。
	 */
	public static void command_TASKSYNCHRO(MqttClient mqttClient,
			String receiveAddress, Device device, String messageId,
			Integer sequence, Short flags, byte priority, Integer houseId,
			Byte index,Byte controlLoca) {
		// Byte overload of the same command. A call that passes a bare null literal for
		// controlLoca matches both this and the String overload, so it needs a cast to compile.
		CmdTaskSynchro e = new CmdTaskSynchro();
		e.setMac(device.getmMacId());
		e.setHouseId(houseId);
		e.setIndex(index);
		e.setControlLoca(controlLoca);
		AppTaskSynchro appTaskSynchro = new AppTaskSynchro();
		appTaskSynchro.send(mqttClient, receiveAddress, e,
				Integer.valueOf(messageId), sequence, flags, priority);
		
	}

	/**
	 * 函数介绍: ModifyUse 指令编码
	 * 函数参数:houseId 房屋ID
	 */
	public static byte[] command_ModifyUse(Device device,
			String messageId, Integer sequence, Short flags, byte priority,
			Integer houseId) {
		// Only MAC and house ID are set. AppModifyUse.get builds the rest of the frame, and its
		// result is returned unchanged.
		CmdModifyUse e = new CmdModifyUse();
		e.setMac(device.getmMacId());
		e.setHomeId(houseId);

		AppModifyUse at = new AppModifyUse();
		return at.get(e, Integer.valueOf(messageId), sequence, flags, priority);
	}

	/**
	 * 设备升级
	 * 
	 * @param mqttClient
	 * @param receiveAddress
	 * @param device
	 * @param messageId
	 * @param sequence
	 */
	public static void command_FirmUpgrade(MqttClient mqttClient,
			String receiveAddress, Device device, String messageId,
			Integer sequence, Short flags, byte priority, Integer houseId) {
		// The upgrade request carries nothing beyond MAC and house ID. AppFirmUpgrade publishes it
		// through the given client to receiveAddress.
		CmdFirmUpgrade e = new CmdFirmUpgrade();
		e.setMac(device.getmMacId());
		e.setHomeId(houseId);

		AppFirmUpgrade appFirmUpgrade = new AppFirmUpgrade();
		appFirmUpgrade.send(mqttClient, receiveAddress, e,
				Integer.valueOf(messageId), sequence, flags, priority);

	}

	/**
	 * 函数介绍: 添加关联配置<br>
	 * <br>
	 * 型号id取自采集设备的 pidModel
	 * 
	 * @param collectDevice
	 *            -- 关联的采集设备
	 * @param messageId
	 * @param operate
	 *            -- 操作
	 * @param controlType
	 *            -- 控制类型
	 * 
	 * @return
	 */
	public static byte[] command_Relate(Device device, Device collectDevice,
			String messageId, Integer sequence, Short flags, byte priority,
			Integer houseId, Integer operate, Byte index,
			byte[] useCode, Integer controlType) {
		// The model ID is decoded from the collecting device's pidModel with Byte.decode, which
		// accepts decimal, 0x or # hex, and leading-zero octal. For example "0x1F" yields 31,
		// "010" yields 8, and anything outside -128..127 throws NumberFormatException. Because
		// this runs first, a bad model string stops the method before any entity is built.
		Byte modelId = Byte.decode(collectDevice.getPidModel());

		CmdRelate e = new CmdRelate();
		e.setMac(device.getmMacId());
		e.setHouseId(houseId);
		e.setOperate(operate);
		// The entity holds two MACs: the controlled device's as its own MAC, and the collecting
		// device's as collectMac.
		e.setCollectMac(collectDevice.getmMacId());
		e.setIndex(index);
		e.setModelId(modelId);
		e.setUseCode(useCode);
		e.setControlType(controlType);
		AppRelate at = new AppRelate();
		return at.get(e, Integer.valueOf(messageId), sequence, flags, priority);
	}

	/**
	 * 函数介绍: 编辑设备关联控制配置<br>
	 * <br>
	 * 返回值 : byte[]
	 * 
	 * @param messageId
	 * @param setValue
	 * @param floatValue
	 * @param enable
	 * @param index
	 * 
	 * @return
	 */
	public static byte[] command_RelateEdit(Device device, Device collectDevice,
			String messageId, Integer sequence, Short flags, byte priority,
			Integer houseId, Short setValue, byte[] useCode,
			Short floatValue, Integer enable, Byte index) {

		// The relation being edited is identified by index. setValue, floatValue, enable and
		// useCode are copied exactly as given, with no range or length checks.
		CmdRelateEdit e = new CmdRelateEdit();
		e.setMac(device.getmMacId());
		e.setHouseId(houseId);
		e.setSetValue(setValue);
		e.setUseCode(useCode);
		e.setFloatValue(floatValue);
		e.setEnable(enable);
		e.setIndex(index);
		AppRelateEdit at = new AppRelateEdit();
		return at.get(e, Integer.valueOf(messageId), sequence, flags, priority);
	}
	
	
	/**
	 * 
	 * 函数介绍: mqtt checkhomeid<br>
	 * <br>
	 * 
	 * @param mqttClient
	 * @param receiveAddress
	 * @param device
	 * @param messageId
	 * @param sequence
	 * @param flags
	 * @param priority
	 * @param houseId
	 * @param ip
	 * @param port
	 * @param wifiNameL
	 * @param wifiName
	 * @param wifiPwd
	 */
	public static void command_CheckHomeId(MqttClient mqttClient, String receiveAddress,
			Device device, String messageId, Integer sequence, Short flags,
			byte priority, Integer houseId, String ip, Short port,Integer wifiNameL,String wifiName,String wifiPwd) {
		// MQTT counterpart of the credential overload of command_CMD_CHECKHOMEID. It fills the
		// same seven fields but publishes through AppCheckHomeId instead of returning bytes.
		CmdCheckHomeId e = new CmdCheckHomeId();
		e.setMac(device.getmMacId());
		e.setHouseId(houseId);
		e.setIP(ip);
		e.setPort(port);
		e.setWifiNameL(wifiNameL);
		e.setWifiName(wifiName);
		e.setWifiPwd(wifiPwd);
		AppCheckHomeId appOnoff = new AppCheckHomeId();
		 appOnoff.send(mqttClient, receiveAddress, e, Integer.valueOf(messageId),
				sequence, flags, Byte.valueOf(priority));
	}

	/**
	 * 函数介绍: 查看子机列表信息
	 * 
	 * 返回值 : byte[]
	 * 
	 * @param messageId
	 * @param device
	 * @return
	 */
	public static byte[] command_GetCollect(Device device, String messageId,
			Integer sequence, Short flags, byte priority, Integer houseId) {
		CmdGetCollect e = new CmdGetCollect();
		e.setMac(device.getmMacId());
		e.setHouseId(houseId);
		// The byte form always requests with red sequence code 0xFF, which is -1 as a Java byte.
		// The MQTT overload lets the caller pick the code.
		e.setRedSequenceCode((byte) 0xFF);
		AppGetCollect at = new AppGetCollect();
		return at
				.send(e, Integer.valueOf(messageId), sequence, flags, Byte.valueOf(priority));
	}

	/**
	 * mqtt 查看子机列表信息。
	 * 
	 * @param mqttClient
	 * @param receiveAddress
	 * @param messageId
	 * @param sequence
	 * @param device
	 * @param redSequenceCode
	 */
	public static void command_GetCollect(MqttClient mqttClient,
			String receiveAddress, Device device, String messageId,
			Integer sequence, Short flags, byte priority, Integer houseId,
			byte redSequenceCode) {
		CmdGetCollect e = new CmdGetCollect();
		e.setMac(device.getmMacId());
		e.setHouseId(houseId);
		// The code comes from the caller; passing (byte) 0xFF reproduces the request made by the
		// byte-array overload.
		e.setRedSequenceCode(redSequenceCode);
		AppGetCollect appFirmUpgrade = new AppGetCollect();
		appFirmUpgrade.send(mqttClient, receiveAddress, e,
				Integer.valueOf(messageId), sequence, flags, Byte.valueOf(priority));
	}

	/**
	 * 函数介绍: 创建定时器
	 * 
	 * 返回值 : void
	 * 
	 * @param device
	 * @param taskId
	 * @param sequence
	 * @param timestamps
	 *            -- 逗号分隔，最多取前6个
	 * @param messageId
	 */
	public static void command_Edit_Time(Device device, String taskId,
			Integer sequence, Short flags, byte priority, String onoff, String period,
			String tsNumber, String timestamps, String messageId) {
		CmdTimingEdit e = new CmdTimingEdit();
		e.setMac(device.getmMacId());
		// The house ID is read from device.getHomeId() and parsed as decimal instead of being
		// passed in. The device record must therefore already hold a numeric home ID, or
		// Integer.valueOf throws.
		e.setHouseId(Integer.valueOf(device.getHomeId()));
		e.setTaskId(Integer.valueOf(taskId));
		// onoff, period and tsNumber are decimal strings, each parsed with Byte.valueOf, so each
		// must lie within -128..127.
		e.setOnoff(Byte.valueOf(onoff));
		e.setPeriod(Byte.valueOf(period));
		e.setTsNumber(Byte.valueOf(tsNumber));
		// The timestamps text is split on commas, and the nested checks fill slots one to six in
		// order, ignoring extra parts. "100,200,300" sets timestamps 1 to 3 and leaves 4 to 6
		// unset, while "1,2,3,4,5,6,7" drops the 7. An empty string splits into one empty element,
		// so Integer.valueOf("") throws NumberFormatException. tsNumber is never compared with the
		// number of parts.
		String[] split = timestamps.split(",");
		if (split.length >= 1) {
			e.setTimestamp1(Integer.valueOf(split[0]));
			if (split.length >= 2) {
				e.setTimestamp2(Integer.valueOf(split[1]));
				if (split.length >= 3) {
					e.setTimestamp3(Integer.valueOf(split[2]));
					if (split.length >= 4) {
						e.setTimestamp4(Integer.valueOf(split[3]));
						if (split.length >= 5) {
							e.setTimestamp5(Integer.valueOf(split[4]));
							if (split.length >= 6) {
								e.setTimestamp6(Integer.valueOf(split[5]));
							}
						}
					}
				}
			}
		}
		// The entity is sent without a client and this method returns nothing, so callers get no
		// encoded bytes back.
		AppTimingEdit at = new AppTimingEdit();
		at.send(e, Integer.valueOf(messageId), sequence, flags, priority);
	}

	/**
	 * 函数介绍: 删除定时器
	 * 
	 * 返回值 : void
	 * 
	 * @param device
	 * @param taskId
	 * @param sequence
	 * @param messageId
	 */
	public static void command_Delete_Time(Device device, String taskId,
			Integer sequence, Short flags, byte priority, String messageId) {
		// Deletion needs only MAC, task ID and the device's own home ID. taskId must be a decimal
		// integer string.
		CmdTimingDelete e = new CmdTimingDelete();
		e.setMac(device.getmMacId());
		e.setTaskId(Integer.valueOf(taskId));
		e.setHouseId(Integer.valueOf(device.getHomeId()));
		AppTimingDelete at = new AppTimingDelete();
		at.send(e, Integer.valueOf(messageId), sequence, flags, priority);
	}

	/**
	 * 创建联动定时器
	 * 
	 * @param device
	 * @param messageId
	 */
	public static void command_Edit_Rel_Time(Device device, String taskId,
			DevTimes times, DevOrder order, Integer sequence, Short flags,
			byte priority, String operate, String setValue, String onoff, String tsNumber,
			String timestamps, String messageId) {
		// The operate argument is parsed with Byte.valueOf and stored as the entity's index, and
		// setValue is parsed as a short. The house ID again comes from the device record.
		CmdRelateTimingEdit e = new CmdRelateTimingEdit();
		e.setMac(device.getmMacId());
		e.setTaskId(Integer.valueOf(taskId));
		e.setSetValue(Short.valueOf(setValue));
		e.setIndex(Byte.valueOf(operate));
		e.setOnoff(Byte.valueOf(onoff));
		e.setHouseId(Integer.valueOf(device.getHomeId()));
		e.setTsNumber(Byte.valueOf(tsNumber));
		// When a DevTimes record is given, the float value, use code and period come from it, with
		// the use code converted from its hex text by ByteUtil. The timestamps text is split into
		// up to six slots, exactly as in command_Edit_Time.
		if (times != null) {
			e.setFloatValue(Short.valueOf(times.getShiftValue()));
			e.setUseCode(ByteUtil.hexStringToBytes(times.getCtrlItem()));
			e.setPeriod(Byte.valueOf(times.getcycleFlag()));
			String[] split = timestamps.split(",");
			if (split.length >= 1) {
				e.setTimestamp1(Integer.valueOf(split[0]));
				if (split.length >= 2) {
					e.setTimestamp2(Integer.valueOf(split[1]));
					if (split.length >= 3) {
						e.setTimestamp3(Integer.valueOf(split[2]));
						if (split.length >= 4) {
							e.setTimestamp4(Integer.valueOf(split[3]));
							if (split.length >= 5) {
								e.setTimestamp5(Integer.valueOf(split[4]));
								if (split.length >= 6) {
									e.setTimestamp6(Integer.valueOf(split[5]));
								}
							}
						}
					}
				}
			}
		}
		// This DevOrder block runs after the DevTimes block, so if both are non-null the order's
		// values replace float value, use code, period and timestamp1. Here the whole timestamps
		// string is parsed as one integer: "1700" works, but "1700,1800" throws
		// NumberFormatException. If both records are null, none of these fields is set.
		if (order != null) {
			e.setFloatValue(Short.valueOf(order.getshiftValue()));
			e.setUseCode(ByteUtil.hexStringToBytes(order.getCtrlItem()));
			e.setPeriod(Byte.valueOf(order.getcycleFlag()));
			e.setTimestamp1(Integer.valueOf(timestamps));
		}
		// Encoded without a client; this void method passes nothing back.
		AppRelateTimingEdit at = new AppRelateTimingEdit();
		at.send(e, Integer.valueOf(messageId), sequence, flags, priority);
	}

	/**
	 * 删除联动定时器
	 * 
	 * @param device
	 * @param messageId
	 */
	public static void command_Delete_Rel_Time(Device device, String taskId,
			String operate, Integer sequence, Short flags, byte priority,
			String messageId) {
		// operate is parsed as a byte and stored as index, the same way command_Edit_Rel_Time
		// stores it. Deleting therefore uses the same operate value that created the relation
		// timer.
		CmdRelateTimingDelete e = new CmdRelateTimingDelete();
		e.setMac(device.getmMacId());
		e.setTaskId(Integer.valueOf(taskId));
		e.setIndex(Byte.valueOf(operate));
		e.setHouseId(Integer.valueOf(device.getHomeId()));
		AppRelateTimingDelete at = new AppRelateTimingDelete();
		at.send(e, Integer.valueOf(messageId), sequence, flags, priority);
	}

	/**
	 * 查询网络设置
	 * 
	 * @param device
	 * @param sequence
	 * @param messageId
	 */
	public static void command_Mesh_Select(Device device, Integer sequence,
			Short flags, byte priority, String messageId) {
		// The query carries only MAC and the house ID from the device record. This void method
		// returns no reply to the caller.
		CmdMeshSelect e = new CmdMeshSelect();
		e.setMac(device.getmMacId());
		e.setHouseId(Integer.valueOf(device.getHomeId()));
		AppMeshSelect at = new AppMeshSelect();
		at.send(e, Integer.valueOf(messageId), sequence, flags, priority);
	}

	/**
	 * 网络设置
	 * 
	 * @param device
	 * @param meshEnable
	 * @param sequence
	 * @param messageId
	 */
	public static void command_Set_Mesh(Device device, String meshEnable,
			Integer sequence, Short flags, byte priority, String messageId) {
		CmdMeshSet e = new CmdMeshSet();
		e.setMac(device.getmMacId());
		// meshEnable comes from the caller, while the mesh group is read from device.getIsMesh().
		// Both are parsed with Byte.valueOf, so the device record must hold a decimal value there.
		e.setMeshEnable(Byte.valueOf(meshEnable));
		e.setMeshGroup(Byte.valueOf(device.getIsMesh()));
		e.setHouseId(Integer.valueOf(device.getHomeId()));
		AppMeshSet at = new AppMeshSet();
		at.send(e, Integer.valueOf(messageId), sequence, flags, priority);
	}

	/**
	 * 函数介绍: 添加红外关联配置 方法名：command_RedCodeRelateEdit 
	 * 函数参数：@param messageId
	 * 函数参数：@param device
	 * 函数参数：@param redindex 红外索引
	 * 函数参数：@param redControlOpen 开指令
	 * 函数参数：@param redControlClose 关指令
	 */
	public static void command_RedCodeRelateEdit(MqttClient mqttClient,
			String receiveAddress, Device device, String messageId,
			Integer sequence, Short flags, byte priority, Integer houseId,
			Short setValue, byte[] useCode, Short floatValue, Integer enable,
			Byte index, Byte redindex, String redControlOpen,
			String redControlClose) {

		// Besides the fields set in command_RelateEdit, this adds an infrared index and the open
		// and close command strings. The open string goes through setRedControlOpne.
		CmdRedCodeRelateEdit e = new CmdRedCodeRelateEdit();
		e.setMac(device.getmMacId());
		e.setHouseId(houseId);
		e.setSetValue(setValue);
		e.setUseCode(useCode);
		e.setFloatValue(floatValue);
		e.setEnable(enable);
		e.setIndex(index);
		e.setRedindex(redindex);
		e.setRedControlOpne(redControlOpen);
		e.setRedControlClose(redControlClose);

		// Published over MQTT by AppRedCodeRelateEdit; nothing is returned.
		AppRedCodeRelateEdit at = new AppRedCodeRelateEdit();
		at.send(mqttClient, receiveAddress, e, Integer.valueOf(messageId),
				sequence, flags, priority);
	}

	/**
	 * 函数介绍: 恢复出厂指令
	 * 
	 * 返回值 : byte[]
	 * 
	 * @param device
	 * @param messageId
	 * @param sequence
	 */
	public static byte[] command_ResetDevice(Device device, String messageId,
			Integer sequence, Short flags, byte priority, Integer houseId) {
		// The reset frame carries only MAC and the given house ID. The value of
		// AppResetDevice.send is returned directly, so this sender's client-less send form yields
		// bytes.
		CmdResetDevice e = new CmdResetDevice();
		e.setMac(device.getmMacId());
		e.setHouseId(houseId);

		AppResetDevice at = new AppResetDevice();
		return at.send(e, Integer.valueOf(messageId), sequence, flags, priority);
	}

	/**
	 * 红外学习
	 * 
	 * @param mqttClient
	 * @param receiveAddress
	 * @param messageId
	 * @param sequence
	 * @param device
	 * @param houseId
	 */
	public static void command_IrLearn(MqttClient mqttClient,
			String receiveAddress, Device device, String messageId,
			Integer sequence, Short flags, byte priority, Integer houseId) {
		// Infrared learning request: only MAC and house ID are set, and the sender publishes it to
		// receiveAddress.
		CmdIrLearn e = new CmdIrLearn();
		e.setMac(device.getmMacId());
		e.setHouseId(houseId);

		AppIrLearn at = new AppIrLearn();
		at.send(mqttClient, receiveAddress, e, Integer.valueOf(messageId),
				sequence, flags, priority);
	}

	/**
	 * 函数介绍: 红外匹配码编辑指令<br>
	 * <br>
	 * 数据长度取 dataUniqueCode 转成字节后的长度
	 * 
	 * @param messageId
	 * @param operate
	 *            --操作
	 * @param device
	 * @param collectDevice
	 * @param houseId
	 * @param irType
	 *            --红外类型
	 * @param irMatchSerialCode
	 *            --红外匹配码序列号
	 * @param irCmdLineNumber
	 *            --红外指令行数
	 * @param irCmdControlLength
	 *            --红外控制指令数据长度
	 */

	public static void command_IrMatchCodeEdit(MqttClient mqttClient,
			String receiveAddress, Device device, Device collectDevice,
			String messageId, Integer sequence, Short flags, byte priority,
			Integer houseId, Integer operate, Integer irType,
			Integer irMatchSerialCode, Short irCmdLineNumber,
			String dataUniqueCode, Integer irCmdControlLength) {

		// The data length field is derived rather than passed in: it is the length of the array
		// that ByteUtil.hexStringToBytes returns for dataUniqueCode. The same string is also
		// stored unconverted, so the two fields always come from one source.
		Integer dataLength = ByteUtil.hexStringToBytes(dataUniqueCode).length;

		CmdIrMatchCodeEdit e = new CmdIrMatchCodeEdit();
		e.setMac(device.getmMacId());
		e.setHouseId(houseId);
		e.setOperate(operate);
		e.setIrType(irType);
		e.setIrMatchSerialCode(irMatchSerialCode);
		e.setIrCmdLineNumber(irCmdLineNumber);
		e.setDataLength(dataLength);
		e.setDataUniqueCode(dataUniqueCode);
		// collectDevice supplies the second MAC as colMac. irCmdControlLength is taken as given
		// and not checked against the derived data length.
		e.setColMac(collectDevice.getmMacId());
		e.setIrCmdControlLength(irCmdControlLength);

		AppIrMatchCodeEdit at = new AppIrMatchCodeEdit();
		at.send(mqttClient, receiveAddress, e, Integer.valueOf(messageId),
				sequence, flags, priority);
	}

	/**
	 * 函数介绍: 网络切换
	 * 
	 * @param device
	 * @param length
	 *            -- wifi名称长度
	 * @param wifiName
	 * @param lock
	 *            -- wifi密码
	 * @param messageId
	 */
	public static void command_Net_Change(final Device device, int length,
			final String wifiName, final String lock, Integer sequence,
			Short flags, byte priority, final String messageId) {
		// The house ID comes from the device record, and the wifi name length is supplied by the
		// caller rather than derived from wifiName. The lock argument is stored as the wifi
		// password.
		CmdNetworkReset e = new CmdNetworkReset();
		e.setMac(device.getmMacId());
		e.setHouseId(Integer.valueOf(device.getHomeId()));
		e.setWifiNameLength(length);
		e.setWifiName(wifiName);
		e.setWifiPwd(lock);
		AppNetworkReset at = new AppNetworkReset();
		at.send(e, Integer.valueOf(messageId), sequence, flags, priority);
	}
	/**
	 * 
	 * 函数介绍: 红外匹配码删除<br>
	 * <br>
	 * 
	 * @param device
	 * @param messageId
	 * @param sequence
	 * @param flags
	 * @param priority
	 * @param houseId
	 * @param irMatchSerialCode --红外匹配码序列号
	 * @return byte[]<br>
	 */
	public static byte[] command_IrMatchCodeDelete(
			Device device, String messageId, Integer sequence, Short flags,
			byte priority, Integer houseId,Integer irMatchSerialCode) {
		// Deletion needs only the match serial code besides MAC and house ID. The frame from
		// AppIrMatchCodeDelete.get goes straight back to the caller.
		CmdIrMatchCodeDelete e = new CmdIrMatchCodeDelete();
		e.setMac(device.getmMacId());
		e.setHouseId(houseId);
		e.setIrMatchSerialCode(irMatchSerialCode);

		AppIrMatchCodeDelete at = new AppIrMatchCodeDelete();
		return at.get(e, Integer.valueOf(messageId), sequence, flags,priority);
		
	}
	
	/**
	 * 红外执行指令
	 * @param mqttClient 发送mqtt
	 * @param receiveAddress
	 * @param device  被操控设备
	 * @param messageId
	 * @param sequence
	 * @param flags
	 * @param priority
	 * @param houseId
	 * @param conditionCode --执行状态
	 * @param irType 红外类型
	 * @param irMatchSerialCode --红外匹配码序列号
	 */
	public static void command_IrExecute(MqttClient mqttClient,
			String receiveAddress, Device device,  String messageId,
			Integer sequence, Short flags, byte priority, Integer houseId,
			String conditionCode, Integer irType, Integer irMatchSerialCode) {
		// The entity carries the infrared type, match serial code and condition code exactly as
		// given. Nothing is parsed here, so messageId is the only input that can raise
		// NumberFormatException.
		CmdIrExecute e = new CmdIrExecute();
		e.setMac(device.getmMacId());
		e.setHouseId(houseId);
		e.setIrType(irType);
		e.setIrMatchSerialCode(irMatchSerialCode);
		e.setConditionCode(conditionCode);
		AppIrExecute at = new AppIrExecute();
		at.send(mqttClient, receiveAddress, e, Integer.valueOf(messageId),
				sequence, flags, priority);
	}
	
	/**
	 * 函数介绍: 编辑红外定时<br>
	 * <br>
	 * 返回值 : void
	 * 
	 * @param device
	 * @param messageId
	 */
	public static void command_Edit_Infrared_Time(Device device,
			DevTimes times, DevOrder order, String taskId, String index,
			String irMatchSerialCode, String conditionCode, int tsNumber, String timestamps,
			Integer sequence, Short flags, byte priority, String messageId) {
		// Task ID, match serial code and index are parsed from decimal strings, while tsNumber is
		// already an int. The house ID comes from the device record.
		CmdIrTimingEdit e = new CmdIrTimingEdit();
		e.setMac(device.getmMacId());
		e.setTaskId(Integer.valueOf(taskId));
		e.setHouseId(Integer.valueOf(device.getHomeId()));
		e.setConditionCode(conditionCode);
		e.setIrMatchSerialCode(Integer.valueOf(irMatchSerialCode));
		e.setIndex(Integer.valueOf(index));
		e.setTsNumber(tsNumber);
		// 周期模式
		if (times != null) {
			// In the periodic branch, type and cycle flag come from the DevTimes record, and up to
			// six comma-separated timestamps fill the slots, with extras ignored. Parse failures
			// here are not caught and propagate to the caller.
			e.setIrType(Integer.valueOf(times.getType()));
			e.setPeriod(Integer.valueOf( times.getcycleFlag()));
			String[] split = timestamps.split(",");
			if (split.length >= 1) {
				e.setTimestamp1(Integer.valueOf(split[0]));
				if (split.length >= 2) {
					e.setTimestamp2(Integer.valueOf(split[1]));
					if (split.length >= 3) {
						e.setTimestamp3(Integer.valueOf(split[2]));
						if (split.length >= 4) {
							e.setTimestamp4(Integer.valueOf(split[3]));
							if (split.length >= 5) {
								e.setTimestamp5(Integer.valueOf(split[4]));
								if (split.length >= 6) {
									e.setTimestamp6(Integer.valueOf(split[5]));
								}
							}
						}
					}
				}
			}
		}
		//单次模式
		if (order != null) {
			// The single-run branch parses the whole timestamps string as one integer. Any
			// exception is caught and only logged, so a value such as "1,2" still lets the method
			// reach send with whatever fields were set before the failure. When both records are
			// given, these values overwrite the periodic ones.
			try {
				e.setIrType(Integer.valueOf(order.getType()));
				e.setPeriod(Integer.valueOf(order.getcycleFlag()));
				e.setTimestamp1(Integer.valueOf(timestamps));
			} catch (Exception e2) {
				Log.i("Exception", e2.toString());
			}
		}
		
		// Encoded without a client; nothing is returned to the caller.
		AppIrTimingEdit at = new AppIrTimingEdit();
		at.send(e, Integer.valueOf(messageId), sequence, flags, priority);
	}
	
	/**
	 * 函数介绍: 删除红外定时<br>
	 * <br>
	 *
	 */
	public static void command_Delete_Infrared_Time(Device device,
			String taskId, String relateIndex, Integer sequence, Short flags,
			byte priority, String messageId) {
		// relateIndex is parsed as an Integer and stored as the entity's relate index. Every
		// numeric input here is a decimal string, and the house ID comes from the device record.
		CmdIrTimingDelete e = new CmdIrTimingDelete();
		e.setMac(device.getmMacId());
		e.setHouseId(Integer.valueOf(device.getHomeId()));
		e.setTaskId(Integer.valueOf(taskId));
		e.setRelateIndex(Integer.valueOf(relateIndex));
		
		AppIrTimingDelete at = new AppIrTimingDelete();
		at.send(e, Integer.valueOf(messageId), sequence, flags, priority);
	}
	
	
	/**
	 * 红外直接发送
	 * @param mqttClient 发送mqtt 
	 * @param receiveAddress
	 * @param device  被操控设备
	 * @param messageId
	 * @param sequence
	 * @param flags
	 * @param priority
	 * @param houseId
	 * @param irDirectSendData 红外控制指令
	 */
	public static void command_IrDirectConnect(MqttClient mqttClient,
			String receiveAddress, Device device, String messageId,
			Integer sequence, Short flags, byte priority, Integer houseId,
			String irDirectSendData) {
		// The infrared payload is stored as the given string, with no conversion here;
		// AppIrDirectConnect encodes and publishes it.
		CmdIrDirectConnect e = new CmdIrDirectConnect();
		e.setMac(device.getmMacId());
		e.setHouseId(houseId);
		e.setIrDirectSendData(irDirectSendData);
		AppIrDirectConnect at = new AppIrDirectConnect();
		at.send(mqttClient, receiveAddress, e, Integer.valueOf(messageId),
				sequence, flags, priority);
	}
	
	/**
	 * 
	 * 函数介绍: 分组编辑<br>
	 * <br>
	 * @param mqttClient
	 * @param receiveAddress
	 * @param deviceReceive
	 * @param messageId
	 * @param sequence
	 * @param flags
	 * @param priority
	 * @param houseId
	 * @param groupNum
	 * @param controlLocate
	 * @param actionMode
	 * @param operateItem
	 * @return void<br>
	 */
	public static void command_CmdGroupEdit(MqttClient mqttClient,
			String receiveAddress, Device deviceReceive, String messageId,
			Integer sequence, Short flags, byte priority, Integer houseId,Integer groupNum,
			Integer controlLocate,Integer actionMode,Integer operateItem) {
		

		// The group entity's MAC comes from deviceReceive. Group number, control location, action
		// mode and operate item are copied without validation.
		CmdGroupEdit e = new CmdGroupEdit();
		e.setMac(deviceReceive.getmMacId());
		e.setHomeId(houseId);
		e.setGroupNum(groupNum);
		e.setControlLocate(controlLocate);
		e.setActionMode(actionMode);
		e.setOperateItem(operateItem);
		
		AppGroupEdit at = new AppGroupEdit();
		at.send(mqttClient, receiveAddress, e, Integer.valueOf(messageId),
				sequence, flags, priority);
		
	}
	
	
	/**
	 * 函数介绍: 创建双路开关定时器
	 * 
	 * 返回值 : void
	 * 
	 * @param device
	 * @param taskId
	 * @param sequence
	 * @param controlLocation
	 * @param timestamps
	 *            -- 逗号分隔，最多取前6个
	 * @param messageId
	 */
	public static void command_Edit_Double_Control_Time(Device device,
			String taskId, Integer sequence, Short flags, byte priority,
			String onoff,String controlLocation, String period, String tsNumber,
			String timestamps, String messageId) {
		// Same flow as command_Edit_Time plus a control location. controlLocation, onoff, period
		// and tsNumber must be decimal strings within byte range.
		CmdDoubleControlTimingEdit e = new CmdDoubleControlTimingEdit();
		e.setMac(device.getmMacId());
		e.setHouseId(Integer.valueOf(device.getHomeId()));
		e.setTaskId(Integer.valueOf(taskId));
		e.setOnoff(Byte.valueOf(onoff));
		e.setControlLocation(Byte.valueOf(controlLocation));
		e.setPeriod(Byte.valueOf(period));
		e.setTsNumber(Byte.valueOf(tsNumber));
		// The control action is fixed at 0x00, so callers cannot choose it through this method.
		e.setControlAction((byte) 0x00);
		// Same splitting as in command_Edit_Time: up to six timestamps fill the slots in order,
		// extras are dropped, and an empty string throws.
		String[] split = timestamps.split(",");
		if (split.length >= 1) {
			e.setTimestamp1(Integer.valueOf(split[0]));
			if (split.length >= 2) {
				e.setTimestamp2(Integer.valueOf(split[1]));
				if (split.length >= 3) {
					e.setTimestamp3(Integer.valueOf(split[2]));
					if (split.length >= 4) {
						e.setTimestamp4(Integer.valueOf(split[3]));
						if (split.length >= 5) {
							e.setTimestamp5(Integer.valueOf(split[4]));
							if (split.length >= 6) {
								e.setTimestamp6(Integer.valueOf(split[5]));
							}
						}
					}
				}
			}
		}
		// Sent through the double-control timing sender without a client; this void method returns
		// nothing.
		AppTimingEditDoubleControl at = new AppTimingEditDoubleControl();
		at.send(e, Integer.valueOf(messageId), sequence, flags, priority);
	}

	/**
	 * 函数介绍: 删除双路控制定时器
	 * 
	 * 返回值 : void
	 * 
	 * @param device
	 * @param taskId
	 * @param sequence
	 * @param controlLocation
	 * @param messageId
	 */
	public static void command_Delete_Double_Control_Time(Device device,
			String taskId, Integer sequence, Short flags,String controlLocation, byte priority,
			String messageId) {
		// Note the parameter order: controlLocation sits between flags and priority, unlike the
		// edit method where it follows onoff. Positional callers must follow this signature
		// exactly.
		CmdDoubleControlTimingDelete e = new CmdDoubleControlTimingDelete();
		e.setMac(device.getmMacId());
		e.setTaskId(Integer.valueOf(taskId));
		e.setHouseId(Integer.valueOf(device.getHomeId()));
		e.setControlLocation(Byte.valueOf(controlLocation));
		AppTimingDeleteDoubleControl at = new AppTimingDeleteDoubleControl();
		at.send(e, Integer.valueOf(messageId), sequence, flags, priority);
	}

	
	/**
	 * 函数介绍: 添加关联配置（FirstRelate）<br>
	 * 
	 * @return
	 */
	public static byte[] command_First_Relate(Device device, String assPerformMac,
			String messageId, Integer sequence, Short flags, byte priority,
			Integer houseId, Integer operate, Byte index,
			byte[] useCode, Byte useCodeIndex, byte setTempMax,byte setTempMin,byte setTempStep,byte relevanceCheck) {

		// Eleven fields are filled. assPerformMac is passed in as a MAC string, not read from a
		// Device as command_Relate does with collectDevice. The max, min and step temperature
		// bytes are copied without any check that min is below max.
		CmdFirstRelate e = new CmdFirstRelate();
		e.setMac(device.getmMacId());
		e.setHouseId(houseId);
		e.setOperate(operate);
		e.setAssPerformMac(assPerformMac);
		e.setIndex(index);
		e.setUseCode(useCode);
		e.setUseCodeIndex(useCodeIndex);
		e.setSetTempMax(setTempMax);
		e.setSetTempMin(setTempMin);
		e.setSetTempStep(setTempStep);
		e.setRelevanceCheck(relevanceCheck);
		AppFirstRelate at = new AppFirstRelate();
		return at.get(e, Integer.valueOf(messageId), sequence, flags, priority);
	}
	
	/**
	 * 函数介绍: 火焰高度设定<br>
	 * <br>
	 * 返回值 : byte[]
	 * 
	 * @param messageId
	 * @param power
	 *            -- 火焰高度
	 * 
	 * @return
	 */
	public static byte[] command_Fire_Power(Device device,
			String messageId, Integer sequence, Short flags, byte priority, Integer houseId, Integer power) {
		// power is an Integer copied as given, with no range check in this method. The frame from
		// AppFirePower.get is returned.
		CmdFirePower e = new CmdFirePower();
		e.setHouseId(houseId);
		e.setMac(device.getmMacId());
		e.setPower(power);
		
		AppFirePower at = new AppFirePower();
		return at.get(e, Integer.valueOf(messageId), sequence, flags, priority);
	}
	
	
	/**
	 * 函数介绍: 同步wifi名称<br>
	 * <br>
	 * 返回值 : void
	 * 
	 * @param messageId
	 * @param sequence
	 * @param device
	 */
	public static void command_Sync_WifiName(MqttClient mqttClient,
			String receiveAddress, Device device, String messageId,
			Integer sequence, Short flags, byte priority, Integer houseId) {
		// The request carries only house ID and MAC; it is published through the client, not
		// returned.
		CmdSyncWifiName e = new CmdSyncWifiName();
		e.setHouseId(houseId);
		e.setMac(device.getmMacId());
		AppSyncWifiName at = new AppSyncWifiName();
		at.send(mqttClient, receiveAddress, e, Integer.valueOf(messageId),
				sequence, flags, priority);
	}
	
	/**
	 * 联动配置<br>
	 * 
	 * @return
	 */
	public static byte[] command_Linkage_Setting(Device device,
			String messageId, Integer sequence, Short flags, byte priority, Integer houseId,
			Integer operateItem, Byte index, String linkMac, Byte setValue,Byte linkLogic,Byte anomalyLogic) {
		
		// linkMac names the linked device as a MAC string, and setValue, linkLogic and
		// anomalyLogic are single bytes copied as given. The frame from AppLinkageSettingEdit.get
		// is returned.
		CmdLinkageSettingEdit e = new CmdLinkageSettingEdit();
		e.setMac(device.getmMacId());
		e.setHouseId(houseId);
		e.setOperateItem(operateItem);
		e.setIndex(index);
		e.setLinkMac(linkMac);
		e.setSetValue(setValue);
		e.setLinkLogic(linkLogic);
		e.setAnomalyLogic(anomalyLogic);
		AppLinkageSettingEdit at = new AppLinkageSettingEdit();
		return at.get(e, Integer.valueOf(messageId), sequence, flags, priority);
	}
	
	
	/**
	 * 设备异常状态设置<br>
	 * 
	 * @return
	 */
	public static byte[] command_Device_Abnormal_State_Setting(Device device,
			String messageId, Integer sequence, Short flags, byte priority, Integer houseId,
			 Byte index, Byte relAbnormalState, Byte linkAbnormalState) {
		
		// Sets the relation and link abnormal-state bytes for the relation at index.
		// AppDeviceNetAbnormalStateSettingEdit.get encodes the frame, which is returned.
		CmdDeviceNetAbnormalSettingEdit e = new CmdDeviceNetAbnormalSettingEdit();
		e.setMac(device.getmMacId());
		e.setHouseId(houseId);
		e.setIndex(index);
		e.setRelAbnormalState(relAbnormalState);
		e.setLinkAbnormalState(linkAbnormalState);
		AppDeviceNetAbnormalStateSettingEdit at = new AppDeviceNetAbnormalStateSettingEdit();
		return at.get(e, Integer.valueOf(messageId), sequence, flags, priority);
	}
	
	/**
	 * 采集设备温度值设置<br>
	 */
	public static void command_Collect_Device_Temp_Value_Setting(
			MqttClient mqttClient, String receiveAddress, Device device,
			String messageId, Integer sequence, Short flags, byte priority,
			Integer houseId, Byte directionState, Byte tempValue) {
		// directionState and tempValue are single signed bytes, so the temperature value is
		// limited to -128..127 by its type. The command is published through the client.
		CmdDeviceCollectTempSettingEdit e = new CmdDeviceCollectTempSettingEdit();
		e.setMac(device.getmMacId());
		e.setHouseId(houseId);
		e.setDirectionState(directionState);
		e.setTempValue(tempValue);
		AppDeviceCollectTempSettingEdit at = new AppDeviceCollectTempSettingEdit();
		at.send(mqttClient, receiveAddress, e, Integer.valueOf(messageId),
				sequence, flags, priority);

		
	}

	/**
	 * 函数介绍: 代理同步被控设备<br>
	 * <br>
	 * 返回值 : void
	 * 
	 * @param deviceperfom
	 *            -- 被控设备
	 * @param messageId
	 * @param type
	 * @param index
	 */
	public static void command_THE_AGENT_SYNC_Perform(
			MqttClient mqttClient, String receiveAddress, Device device,Device deviceperfom,
			String messageId, Integer sequence, Short flags, byte priority,
			Integer houseId, Byte type, Byte index) {
		
		// The entity's MAC is the agent device's, while the controlled device is identified by its
		// numeric device ID. deviceperfom.getDeviceId() is parsed with Integer.parseInt, so a
		// non-numeric or null ID throws NumberFormatException before publishing.
		CmdTheAgentSyncPerFormEdit e = new CmdTheAgentSyncPerFormEdit();
		e.setMac(device.getmMacId());
		e.setHouseId(houseId);
		e.setIndex(index);
		e.setType(type);
		e.setPerformID(Integer.parseInt(deviceperfom.getDeviceId()));//被控设备
		AppCmdTheAgentSyncPerFormEdit at = new AppCmdTheAgentSyncPerFormEdit();
		at.send(mqttClient, receiveAddress, e, Integer.valueOf(messageId),
				sequence, flags, priority);
	}

	/**
	 * 函数介绍: 代理编辑设备关联控制配置<br>
	 * <br>
	 * 返回值 : void
	 * 
	 * @param deviceperfom
	 *            -- 被控设备
	 * @param messageId
	 * @param setValue
	 * @param floatValue
	 * @param enable
	 * @param index
	 */
	public static void command_THE_AGENT_RelateEdit(
			MqttClient mqttClient, String receiveAddress, Device device,Device deviceperfom,
			String messageId, Integer sequence, Short flags, byte priority,
			Integer houseId, Short setValue, byte[] useCode, Short floatValue,
			Integer enable, Byte index) {

		// Agent form of command_RelateEdit: the same relation fields plus the controlled device's
		// ID. device supplies the entity's MAC.
		CmdTheAgentRelateEdit e = new CmdTheAgentRelateEdit();
		e.setMac(device.getmMacId());
		e.setHouseId(houseId);
		// Integer.parseInt throws NumberFormatException for a non-numeric or null device ID,
		// stopping the method before the sender is created.
		e.setPerformID(Integer.parseInt(deviceperfom.getDeviceId()));//被控设备
		e.setSetValue(setValue);
		e.setUseCode(useCode);
		e.setFloatValue(floatValue);
		e.setEnable(enable);
		e.setIndex(index);
		// Published through AppTheAgentRelateEdit; this void method returns nothing.
		AppTheAgentRelateEdit at = new AppTheAgentRelateEdit();
		at.send(mqttClient, receiveAddress, e, Integer.valueOf(messageId),
				sequence, flags, priority);
	}
	
}
