/*
 * Sums hourly fire-time values from DeviceDFireTime records over an hour range, and sends linkage
 * edit commands to the devices linked to a master device, either through an MQTT client or as UDP
 * packets. Both send methods load the master's relation rows from RelaDevicesDao. They drop the
 * caller's own slave row and any row whose slave device purpose or association name does not
 * match, then build one command per remaining row. checkLinkageDeviceState applies a similar
 * filter but reads each row's use code instead of looking up the device. No state is kept between
 * calls: every method creates its DAOs from the Context it is given.
 */
package com.velvetro.smartfanmi.utils;

import android.content.Context;

import com.velvetro.smartfanmi.Esp8266.fanlianudp.udptask.UdpConnectDevice;
import com.velvetro.smartfanmi.bean.Device;
import com.velvetro.smartfanmi.bean.DeviceDFireTime;
import com.velvetro.smartfanmi.bean.RelaDevices;
import com.velvetro.smartfanmi.db.DeviceDao;
import com.velvetro.smartfanmi.db.RelaDevicesDao;
import com.velvetro.smartfanmi.db.TapsStateDao;
import com.velvetro.smartfanmi.sixteenagreement.process.CommandHexSpliceUtils;
import com.velvetro.smartfanmi.sixteenagreement.process.UDPCommandHexSpliceUtils;

import java.util.Iterator;
import java.util.List;

import org.eclipse.paho.client.mqttv3.MqttClient;

/**
 * Holds only static helpers and has no fields. Callers pass in the Context, the MQTT client and
 * the records to work on.
 */
public class WallUtils {

    /**
     * 获取某个时间段的热水器的设备开启量
     * @param startTime
     * @param endTime
     * @return
     */
    public static int getSumForPeriodTime(int startTime,int endTime,List<DeviceDFireTime> dFireTimeList){
        // Running total over every visited hour slot of every record. A slot holding "-1000" adds
        // 0; any other value is parsed and added.
        int sumOfHours = 0;
        // The list index picks the hour range to read. Index 0 reads startTime..24, the last index
        // reads 1..endTime, and every index in between reads all 24 slots. Example: three records
        // with startTime 22 and endTime 3 read slots 22-24 of the first, 1-24 of the second and
        // 1-3 of the third. With a single-entry list only the index-0 branch runs, so endTime has
        // no effect. An empty list returns 0.
        for (int i = 0; i < dFireTimeList.size(); i++) {
            // The first record is the start of the span, so its slots are read from startTime up
            // to the last hour, 24.
            if(i==0){
                DeviceDFireTime dFireTime = dFireTimeList.get(0);
                // If startTime is 24 only slot 24 is read. If startTime is above 24 the loop body
                // never runs and this record adds nothing.
                for (int j = startTime; j <=24; j++) {
                    // Each loop value j from 1 to 24 maps to the getter getFireTimeN with N equal
                    // to j. Every case adds through parsetIntToFireTime, so a non-numeric slot
                    // other than "-1000" throws NumberFormatException.
                    switch (j){
                        case 1:
                            sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime1());
                            break;
                        case 2:
                            sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime2());
                            break;
                        case 3:
                            sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime3());
                            break;
                        case 4:
                            sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime4());
                            break;
                        case 5:
                            sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime5());
                            break;
                        case 6:
                            sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime6());
                            break;
                        case 7:
                            sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime7());
                            break;
                        case 8:
                            sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime8());
                            break;
                        case 9:
                            sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime9());
                            break;
                        case 10:
                            sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime10());
                            break;
                        case 11:
                            sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime11());
                            break;
                        case 12:
                            sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime12());
                            break;
                        case 13:
                            sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime13());
                            break;
                        case 14:
                            sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime14());
                            break;
                        case 15:
                            sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime15());
                            break;
                        case 16:
                            sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime16());
                            break;
                        case 17:
                            sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime17());
                            break;
                        case 18:
                            sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime18());
                            break;
                        case 19:
                            sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime19());
                            break;
                        case 20:
                            sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime20());
                            break;
                        case 21:
                            sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime21());
                            break;
                        case 22:
                            sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime22());
                            break;
                        case 23:
                            sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime23());
                            break;
                        case 24:
                            sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime24());
                            break;
                        // Values outside 1..24 fall here and add nothing. For example, startTime 0
                        // just skips the j = 0 pass.
                        default:
                            break;
                    }
                }
            }else if(i==dFireTimeList.size()-1){
                DeviceDFireTime dFireTime = dFireTimeList.get(dFireTimeList.size()-1);
                // An endTime of 0 or less skips this record entirely. An endTime above 24 still
                // reads only slots 1..24, because the extra j values hit the default case.
                for (int j = 1; j <=endTime; j++) {
                    switch (j){
                        case 1:
                            sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime1());
                            break;
                        case 2:
                            sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime2());
                            break;
                        case 3:
                            sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime3());
                            break;
                        case 4:
                            sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime4());
                            break;
                        case 5:
                            sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime5());
                            break;
                        case 6:
                            sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime6());
                            break;
                        case 7:
                            sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime7());
                            break;
                        case 8:
                            sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime8());
                            break;
                        case 9:
                            sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime9());
                            break;
                        case 10:
                            sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime10());
                            break;
                        case 11:
                            sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime11());
                            break;
                        case 12:
                            sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime12());
                            break;
                        case 13:
                            sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime13());
                            break;
                        case 14:
                            sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime14());
                            break;
                        case 15:
                            sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime15());
                            break;
                        case 16:
                            sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime16());
                            break;
                        case 17:
                            sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime17());
                            break;
                        case 18:
                            sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime18());
                            break;
                        case 19:
                            sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime19());
                            break;
                        case 20:
                            sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime20());
                            break;
                        case 21:
                            sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime21());
                            break;
                        case 22:
                            sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime22());
                            break;
                        case 23:
                            sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime23());
                            break;
                        case 24:
                            sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime24());
                            break;
                        default:
                            break;
                    }
                }
            }else{
                DeviceDFireTime dFireTime = dFireTimeList.get(i);

                for (int j = 1; j <=24; j++) {
                    switch (j){
                        case 1:
                            sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime1());
                            break;
                        case 2:
                            sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime2());
                            break;
                        case 3:
                            sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime3());
                            break;
                        case 4:
                            sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime4());
                            break;
                        case 5:
                            sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime5());
                            break;
                        case 6:
                            sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime6());
                            break;
                        case 7:
                            sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime7());
                            break;
                        case 8:
                            sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime8());
                            break;
                        case 9:
                            sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime9());
                            break;
                        case 10:
                            sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime10());
                            break;
                        case 11:
                            sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime11());
                            break;
                        case 12:
                            sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime12());
                            break;
                        case 13:
                            sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime13());
                            break;
                        case 14:
                            sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime14());
                            break;
                        case 15:
                            sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime15());
                            break;
                        case 16:
                            sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime16());
                            break;
                        case 17:
                            sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime17());
                            break;
                        case 18:
                            sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime18());
                            break;
                        case 19:
                            sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime19());
                            break;
                        case 20:
                            sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime20());
                            break;
                        case 21:
                            sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime21());
                            break;
                        case 22:
                            sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime22());
                            break;
                        case 23:
                            sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime23());
                            break;
                        case 24:
                            sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime24());
                            break;
                        default:
                            break;
                    }
                }
            }
        }
        // The result is a plain int sum, so it can overflow if the stored values are large.
        return sumOfHours;
    }
    /**
     * 获取某个时间段的热水器的设备开启量
     * @param startTime
     * @param endTime
     * @return
     */
    public static int getSumForPeriodTime(int startTime,int endTime,DeviceDFireTime dFireTime){
        // Single-record form: sums only the slots from startTime to endTime, both ends included,
        // of one DeviceDFireTime. Example: startTime 8 and endTime 10, with slot 8 = "2", slot 9 =
        // "-1000" and slot 10 = "3", gives 2 + 0 + 3 = 5.
        int sumOfHours = 0;
        // If startTime is greater than endTime the loop never runs and the result is 0. The range
        // does not wrap past midnight.
        for (int j = startTime; j <= endTime; j++) {
            switch (j){
                case 1:
                    sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime1());
                    break;
                case 2:
                    sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime2());
                    break;
                case 3:
                    sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime3());
                    break;
                case 4:
                    sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime4());
                    break;
                case 5:
                    sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime5());
                    break;
                case 6:
                    sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime6());
                    break;
                case 7:
                    sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime7());
                    break;
                case 8:
                    sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime8());
                    break;
                case 9:
                    sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime9());
                    break;
                case 10:
                    sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime10());
                    break;
                case 11:
                    sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime11());
                    break;
                case 12:
                    sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime12());
                    break;
                case 13:
                    sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime13());
                    break;
                case 14:
                    sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime14());
                    break;
                case 15:
                    sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime15());
                    break;
                case 16:
                    sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime16());
                    break;
                case 17:
                    sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime17());
                    break;
                case 18:
                    sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime18());
                    break;
                case 19:
                    sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime19());
                    break;
                case 20:
                    sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime20());
                    break;
                case 21:
                    sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime21());
                    break;
                case 22:
                    sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime22());
                    break;
                case 23:
                    sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime23());
                    break;
                case 24:
                    sumOfHours = sumOfHours + parsetIntToFireTime(dFireTime.getFireTime24());
                    break;
                // Bounds outside 1..24 contribute nothing, so a wide range such as 0..30 sums just
                // slots 1..24.
                default:
                    break;
            }
        }
        // Returns the inclusive-range total. Each slot is converted by parsetIntToFireTime, so
        // "-1000" counts as 0.
        return sumOfHours;
    }
    /**
     * Converts one stored slot string to an int. The marker "-1000" becomes 0 so it does not lower
     * the sum. Anything else goes through Integer.parseInt, which throws NumberFormatException for
     * text that is not a decimal integer. A null argument is not handled here, because equals is
     * called on it directly.
     */
    private static int parsetIntToFireTime(String fireTime){
        // The check is an exact string match, so an integer value of -1000 stored in another form
        // (for example with padding) would be parsed and added as a negative number.
        if(fireTime.equals("-1000")){
            return 0;
        }else{
            // Example: "4" returns 4, and "-2" is parsed as -2 and would reduce the caller's sum.
            return Integer.parseInt(fireTime);
        }
    }

    /**
     * 发送 tcp 联动命令
     * @param context
     * @param rela
     * @param mqttClient
     * @param isOpen
     * @param dFireTimeId1
     * @param dFireTimeState1
     * @param dFireTimeId2
     * @param dFireTimeState2
     * @param dFireTimeId3
     * @param dFireTimeState3
     */
    public static void sendLinkageDeviceCommand(Context context , RelaDevices rela, MqttClient mqttClient, String isOpen,
                                                Integer dFireTimeId1, Short dFireTimeState1,
                                                Integer dFireTimeId2, Short dFireTimeState2,
                                                Integer dFireTimeId3, Short dFireTimeState3){
        // Commands are sent only when the triggering relation has a non-empty association name.
        // Otherwise the method returns at once without touching any DAO.
        if(!StringUtils.isEmptyOrNull(rela.getAssName())){
            RelaDevicesDao modedao = new RelaDevicesDao(context);
            DeviceDao deviceDao = new DeviceDao(context);
            TapsStateDao tapsStateDao = new TapsStateDao(context);
            // Loads every relation row that shares the triggering row's master device id. This
            // list is then filtered in place down to the rows that get a command.
            List<RelaDevices> deviceForms = modedao.selectMDeviceForm(rela.getMDevicesId());
            // Filtering is done through the Iterator so rows can be removed while walking the
            // list. Calling remove on the list inside a for-each loop would throw
            // ConcurrentModificationException.
            if(deviceForms!=null&&deviceForms.size()!=0) {
                Iterator<RelaDevices> iterator = deviceForms.iterator();
                while (iterator.hasNext()) {
                    RelaDevices deviceForm = iterator.next();
                    // Drops the row for the triggering slave device itself, so it is never sent a
                    // command about its own change.
                    if (deviceForm.getSDevicesId().equals(rela.getSDevicesId())) {
                        iterator.remove();
                        continue;
                    } else {
                        // Looks up the slave device so its purpose id can be read. The code
                        // assumes the lookup returns a device, since getPurposeId is called on the
                        // result directly.
                        Device searchDevice = deviceDao.searchDevice(deviceForm.getSDevicesId());
                        String purposeId = searchDevice.getPurposeId();
                        // A device with a null or empty purpose id skips the switch, so its row
                        // stays in the list.
                        if(!StringUtils.isEmptyOrNull(purposeId)){
                            // Only purpose ids "2", "17", "21" and "33" can keep a row, and only
                            // when the row's association name equals the triggering row's.
                            // Example: trigger assName "A", with rows S2 (purpose "17", assName
                            // "A"), S3 (purpose "17", assName "B") and S4 (purpose "5"). Only S2
                            // survives.
                            switch (purposeId){
                                case "2":
                                case "17":
                                case "21":
                                case "33":
                                    // Rows with a null or empty association name are removed, and
                                    // so are rows whose name differs from the trigger's.
                                    if(!StringUtils.isEmptyOrNull(deviceForm.getAssName())){
                                        if(deviceForm.getAssName().equals(rela.getAssName())){

                                        }else{
                                            iterator.remove() ;
                                            continue;
                                        }
                                    }else{
                                        iterator.remove() ;
                                        continue;
                                    }
                                    // Reached only when the names match, which leaves the row in
                                    // the list.
                                    break;
                                // Any other purpose id removes the row.
                                default:
                                    iterator.remove();
                                    continue;
                            }
                        }
                    }
                }
            }
            // After filtering, an empty or null list means there is nothing to send and the method
            // returns.
            if(deviceForms!=null&&deviceForms.size()!=0){
                // If the MQTT client is not connected, nothing is sent and no error is raised. The
                // surviving rows are simply skipped.
                if(!mqttClient.isConnected()){

                }else {

                    // Sends one command per surviving row, in list order.
                    for (RelaDevices form : deviceForms) {
                        // The client device and the target device are found by the row's
                        // server-side device ids. The target is looked up by getServerZDeviceId.
                        Device clientDevice = deviceDao.searchHomeToDeviceSid(form.getServerCDeviceID());
                        Device ztDevice = deviceDao.searchHomeToDeviceSid(form.getServerZDeviceId());
                        // The MQTT client id passed to the command builder is "app/" followed by
                        // the client device's MAC id.
                        String clientId = "app/" + clientDevice.getmMacId();
                        String zidx = form.getcDevIndex();
                        // Byte.valueOf parses the row's device index as a decimal byte. It throws
                        // NumberFormatException unless the text is a number between -128 and 127.
                        Byte zidxByte = Byte.valueOf(zidx);
                        byte[] zStateUse = null;
                        // Use code "17" takes the state code from the client device's stored taps
                        // state. Any other use code takes the fixed code for the label "升温". In
                        // the "17" case a taps-state record must exist for that device id, because
                        // getState is called on the lookup result directly.
                        if (form.getUseCode().equals("17")) {
                            zStateUse = DeviceUtils.getDeviceStateUseCode(tapsStateDao.searchTapsDevices(clientDevice.getDeviceId()).getState());
                        } else {
                            zStateUse = DeviceUtils.getDeviceUseCode("升温");
                        }
                        // Arguments are not passed in parameter order. The third id and state come
                        // first, then a zero byte, then the first id and state, the state/use
                        // code, the second state before the second id, and finally the device
                        // index byte. The builder's signature defines these positions, so any
                        // change must keep them aligned with it.
                        CommandHexSpliceUtils.command_RelateEdit(mqttClient,clientId,clientDevice,ztDevice,isOpen,dFireTimeId3,dFireTimeState3,(byte) 0,
                                dFireTimeId1,dFireTimeState1,zStateUse,dFireTimeState2,dFireTimeId2,zidxByte);
                    }
                }
            }else return ;
        }else return ;
    }
    /**
     * 发送 udp 联动命令
     * @param context
     * @param rela
     * @param isOpen
     * @param dFireTimeId1
     * @param dFireTimeState1
     * @param dFireTimeId2
     * @param dFireTimeState2
     * @param dFireTimeId3
     * @param dFireTimeState3
     */
    public static void sendLinkageDeviceCommandLocal(Context context,RelaDevices rela,String isOpen,
                                                     Integer dFireTimeId1, Short dFireTimeState1,
                                                     Integer dFireTimeId2, Short dFireTimeState2,
                                                     Integer dFireTimeId3, Short dFireTimeState3){
            // UDP counterpart of sendLinkageDeviceCommand. It uses the same filtering but needs no
            // MQTT client, and it hands each built packet to UdpConnectDevice for the target
            // device.
            if(!StringUtils.isEmptyOrNull(rela.getAssName())){
                RelaDevicesDao modedao = new RelaDevicesDao(context);
                DeviceDao deviceDao = new DeviceDao(context);
                TapsStateDao tapsStateDao = new TapsStateDao(context);
                // Same query as the MQTT path: every relation row under the triggering row's
                // master device id.
                List<RelaDevices> deviceForms = modedao.selectMDeviceForm(rela.getMDevicesId());
                // The filter rules match the MQTT version exactly. The row for the trigger's own
                // slave is removed, rows whose slave purpose is outside "2", "17", "21" and "33"
                // are removed, and rows in those purposes are kept only when their association
                // name equals the trigger's. Rows whose device has an empty purpose id are kept.
                if(deviceForms!=null&&deviceForms.size()!=0) {
                    Iterator<RelaDevices> iterator = deviceForms.iterator();
                    while (iterator.hasNext()) {
                        RelaDevices deviceForm = iterator.next();
                        // Removing the caller's own slave row stops the device that triggered the
                        // linkage from being sent its own update.
                        if (deviceForm.getSDevicesId().equals(rela.getSDevicesId())) {
                            iterator.remove();
                            continue;
                        } else {
                            Device searchDevice = deviceDao.searchDevice(deviceForm.getSDevicesId());
                            String purposeId = searchDevice.getPurposeId();
                            // A null or empty purpose id leaves the row in place, because the
                            // switch below is skipped entirely.
                            if(!StringUtils.isEmptyOrNull(purposeId)){
                                switch (purposeId){
                                    case "2":
                                    case "17":
                                    case "21":
                                    case "33":
                                        if(!StringUtils.isEmptyOrNull(deviceForm.getAssName())){
                                            if(deviceForm.getAssName().equals(rela.getAssName())){

                                            }else{
                                                iterator.remove() ;
                                                continue;
                                            }
                                        }else{
                                            iterator.remove() ;
                                            continue;
                                        }
                                        break;
                                    default:
                                        iterator.remove();
                                        continue;
                                }
                            }
                        }
                    }
                }


            // There is no connection check on this path. Each surviving row is sent straight away.
            if(deviceForms!=null&&deviceForms.size()!=0) {
                for (RelaDevices form : deviceForms) {
                    Device clientDevice = deviceDao.searchHomeToDeviceSid(form.getServerCDeviceID());
                    Device ztDevice = deviceDao.searchHomeToDeviceSid(form.getServerZDeviceId());
                    // clientId is built the same way as in the MQTT path but is not passed to the
                    // UDP builder, which takes the device objects instead.
                    String clientId = "app/" + clientDevice.getmMacId();
                    String zidx = form.getcDevIndex();
                    // The row's device index must be a decimal number in byte range, or
                    // Byte.valueOf throws and the remaining rows are not sent.
                    Byte zidxByte = Byte.valueOf(zidx);
                    byte[] zStateUse = null;
                    // Chooses the state/use code the same way as the MQTT path. Use code "17"
                    // reads the client device's taps state; every other code uses the fixed "升温"
                    // label.
                    if (form.getUseCode().equals("17")) {
                        zStateUse = DeviceUtils.getDeviceStateUseCode(tapsStateDao.searchTapsDevices(clientDevice.getDeviceId()).getState());
                    } else {
                        zStateUse = DeviceUtils.getDeviceUseCode("升温");
                    }
                    // Builds the packet with the same argument order as the MQTT command: third id
                    // and state, a zero byte, first id and state, the state/use code, second state
                    // then second id, and the index byte. The bytes are then sent over UDP,
                    // addressed to the target device.
                    byte[] command_RelateEdit = UDPCommandHexSpliceUtils.command_RelateEdit(clientDevice, ztDevice, isOpen, dFireTimeId3,
                            dFireTimeState3, (byte) 0, dFireTimeId1, dFireTimeState1, zStateUse,
                            dFireTimeState2, dFireTimeId2, zidxByte);

                    //开始发送数据
                    UdpConnectDevice.getInstance(context).executeUdpClient(ztDevice,command_RelateEdit);
             }
            }else{
                // A null or empty filtered list ends the call without sending.
                return ;
            }
        }else{
                // A trigger with no association name ends the call before any database access.
                return ;
            }

    }

    /**
     * 检查联动状态
     * @param context
     * @param mdevice
     * @return  如果返回值为空，则代表没有联动或者已经作废，否则有联动
     */
    public static List<RelaDevices> checkLinkageDeviceState(Context context,RelaDevices mdevice){
        // Reports which relation rows under a master device still count as active linkages. Unlike
        // the send methods, it reads the row's own use code instead of looking up the slave
        // device, and it does not drop the caller's own row.
        RelaDevicesDao dao = new RelaDevicesDao(context);
        // Loads all relation rows for the given master device id. The list is filtered in place
        // and returned.
        List<RelaDevices> deviceForms2 = dao.selectMDeviceForm(mdevice.getMDevicesId());
        // A null or empty query result returns null, the same as a list that filtering empties.
        if(deviceForms2 !=null&&deviceForms2.size()!=0) {
            Iterator<RelaDevices> iterator = deviceForms2.iterator();
            while (iterator.hasNext()) {
                RelaDevices form = iterator.next();
                // The value tested is the row's use code, not a device purpose id, so no device
                // lookup happens here.
                String purposeId = form.getUseCode();
                // Rows with a null or empty use code skip the switch and are kept.
                if(!StringUtils.isEmptyOrNull(purposeId)){
                    switch (purposeId){
                        case "2":
                        case "17":
                        case "21":
                        case "33":
                            // In the four accepted use codes, a row stays only when its
                            // association name is non-empty and not "0". In this check "0" counts
                            // the same as no name.
                            if(!StringUtils.isEmptyOrNull(form.getAssName())&&!form.getAssName().equals("0")) {

                            }
                            else{
                                // Removes rows in an accepted use code whose association name is
                                // empty, null or "0".
                                iterator.remove();
                            }
                            break;
                        default:
                            // Any use code outside "2", "17", "21" and "33" removes the row.
                            iterator.remove();
                            break;
                    }

                }
            }
            // Returns the filtered list only when at least one row survived. Example: rows with
            // use codes "17"/assName "A", "17"/assName "0" and "8"/assName "A" return a
            // one-element list holding the first row.
            if (deviceForms2.size()!=0) {
                return deviceForms2;
            }else{
                // Callers must treat null as meaning no linkage. An empty list is never returned.
                return null;
            }
        } else{
            // Reached when the DAO returned null or an empty list, so the result matches the case
            // where filtering removes every row.
            return null;
        }
    }
}
