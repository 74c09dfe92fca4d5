/*
 * Routes one decoded protocol-type-1, version-1 packet to the handler class for its command code.
 * Each call builds a fresh handler around the same Analysis and invokes its single entry method,
 * and nothing is kept between calls. Codes 1 through 44 are covered one by one, then a sparse set
 * of even codes from 50 to 70; any other value is ignored.
 */
package com.velvetro.smartfanmi.sixteenagreement.type.version;

import com.velvetro.smartfanmi.sixteenagreement.entity.Analysis;
import com.velvetro.smartfanmi.sixteenagreement.recieve.CheckHomeId;
import com.velvetro.smartfanmi.sixteenagreement.recieve.CheckScopeSettingBack;
import com.velvetro.smartfanmi.sixteenagreement.recieve.CollectTempSettingEditBack;
import com.velvetro.smartfanmi.sixteenagreement.recieve.DeviceOffline;
import com.velvetro.smartfanmi.sixteenagreement.recieve.DeviceRadio;
import com.velvetro.smartfanmi.sixteenagreement.recieve.DeviceReport;
import com.velvetro.smartfanmi.sixteenagreement.recieve.DeviceReportPower;
import com.velvetro.smartfanmi.sixteenagreement.recieve.DeviceReportPowerCollect;
import com.velvetro.smartfanmi.sixteenagreement.recieve.DoubleControlTimingDeleteBack;
import com.velvetro.smartfanmi.sixteenagreement.recieve.DoubleControlTimingEditBack;
import com.velvetro.smartfanmi.sixteenagreement.recieve.FirmDownload;
import com.velvetro.smartfanmi.sixteenagreement.recieve.FirmDownloadBack;
import com.velvetro.smartfanmi.sixteenagreement.recieve.FirmUpgrade;
import com.velvetro.smartfanmi.sixteenagreement.recieve.FirmUpgradeBack;
import com.velvetro.smartfanmi.sixteenagreement.recieve.GetCollect;
import com.velvetro.smartfanmi.sixteenagreement.recieve.GetCollectBack;
import com.velvetro.smartfanmi.sixteenagreement.recieve.GroupEditBack;
import com.velvetro.smartfanmi.sixteenagreement.recieve.IrDirectConnect;
import com.velvetro.smartfanmi.sixteenagreement.recieve.IrExecute;
import com.velvetro.smartfanmi.sixteenagreement.recieve.IrLearn;
import com.velvetro.smartfanmi.sixteenagreement.recieve.IrLearnReturnCode;
import com.velvetro.smartfanmi.sixteenagreement.recieve.IrMatchCodeDelete;
import com.velvetro.smartfanmi.sixteenagreement.recieve.IrMatchCodeDeleteBack;
import com.velvetro.smartfanmi.sixteenagreement.recieve.IrMatchCodeEdit;
import com.velvetro.smartfanmi.sixteenagreement.recieve.IrMatchCodeEditBack;
import com.velvetro.smartfanmi.sixteenagreement.recieve.IrTimingDelete;
import com.velvetro.smartfanmi.sixteenagreement.recieve.IrTimingEdit;
import com.velvetro.smartfanmi.sixteenagreement.recieve.MainRelaySettingEditBack;
import com.velvetro.smartfanmi.sixteenagreement.recieve.MeshSelect;
import com.velvetro.smartfanmi.sixteenagreement.recieve.MeshSelectBack;
import com.velvetro.smartfanmi.sixteenagreement.recieve.MeshSet;
import com.velvetro.smartfanmi.sixteenagreement.recieve.MeshSetBack;
import com.velvetro.smartfanmi.sixteenagreement.recieve.ModifyUse;
import com.velvetro.smartfanmi.sixteenagreement.recieve.NetworkReset;
import com.velvetro.smartfanmi.sixteenagreement.recieve.Onoff;
import com.velvetro.smartfanmi.sixteenagreement.recieve.OnoffBack;
import com.velvetro.smartfanmi.sixteenagreement.recieve.PeriodAdjust;
import com.velvetro.smartfanmi.sixteenagreement.recieve.RQTiming;
import com.velvetro.smartfanmi.sixteenagreement.recieve.RQTimingBack;
import com.velvetro.smartfanmi.sixteenagreement.recieve.Relate;
import com.velvetro.smartfanmi.sixteenagreement.recieve.RelateBack;
import com.velvetro.smartfanmi.sixteenagreement.recieve.RelateEdit;
import com.velvetro.smartfanmi.sixteenagreement.recieve.RelateTimingDelete;
import com.velvetro.smartfanmi.sixteenagreement.recieve.RelateTimingEdit;
import com.velvetro.smartfanmi.sixteenagreement.recieve.ResetDevice;
import com.velvetro.smartfanmi.sixteenagreement.recieve.SyncDeviceWifiNameBack;
import com.velvetro.smartfanmi.sixteenagreement.recieve.TaskSynchro;
import com.velvetro.smartfanmi.sixteenagreement.recieve.TaskSynchroBack;
import com.velvetro.smartfanmi.sixteenagreement.recieve.TheAgentSyncPerformBack;
import com.velvetro.smartfanmi.sixteenagreement.recieve.TimingDelete;
import com.velvetro.smartfanmi.sixteenagreement.recieve.TimingEdit;
import com.velvetro.smartfanmi.sixteenagreement.recieve.UnifiedBack;

/**
 * 十六进制
 * 类型1
 * 版本1
 *
 */

public class Version1  {

    /**
     * Parsed packet shared by every handler this instance creates; the same object is passed
     * unchanged to whichever handler matches.
     */
    private Analysis analy;
    /**
     * Command code already converted to an int by the caller, e.g. 27 selects DeviceReport; as an
     * Integer, a null value would throw when the switch unboxes it.
     */
    private Integer cmdType;

    /**
     * Stores both values without checking them; VersionType1 only builds this object after
     * confirming the code appears in the type-1 version-1 command table.
     */
    public Version1(Analysis analysis, Integer cmdType) {
        this.analy = analysis;
        this.cmdType = cmdType;
    }

    /**
     * Creates the matching handler and calls it synchronously, so any work or exception in the
     * handler happens before this returns. The result is null on every path, including unmatched
     * codes, so callers get nothing back from the handler.
     */
    public Object distribute() {
        // Trace: cmdType 27 reaches case 27, constructs DeviceReport(analy) and calls report(27),
        // then breaks out to return null; cmdType 45 matches no case and falls straight through to
        // the return.
        switch (cmdType){
            case 1:
                // Many handlers receive their own command code as an argument, always equal to the
                // case label, while others take no argument; keep the label and the argument in
                // step when renumbering.
                new UnifiedBack(analy).unifiedBack(1);
                // Each case ends with break, so exactly one handler runs per packet; dropping a
                // break would also run the next case's handler on the same packet.
                break;
            case 2:
                // Several codes come in request/reply pairs, e.g. 2 and 3 go to Onoff and
                // OnoffBack, 20 and 21 to MeshSelect and MeshSelectBack, with the reply handler on
                // the next code up.
                new Onoff(analy).onoff(2);
                break;
            case 3:
                new OnoffBack(analy).onoffBack(3);
                break;
            case 4:
                new FirmUpgrade(analy).firmUpgrade(4);
                break;
            case 5:
                new FirmUpgradeBack(analy).firmUpgradeBack();
                break;
            case 6:
                new Relate(analy).relate();
                break;
            case 7:
                new RelateBack(analy).relateBack(7);
                break;
            case 8:
                new RelateEdit(analy).relateEdit();
                break;
            case 9:
                new DeviceRadio(analy).deviceRadio();
                break;
            case 10:
                new CheckHomeId(analy).checkHomeId(10);
                break;
            case 11:
                new GetCollect(analy).getCollect();
                break;
            case 12:
                new GetCollectBack(analy).getCollectBack(12);
                break;
            case 13:
                new TimingEdit(analy).timingEdit(13);
                break;
            case 14:
                new TimingDelete(analy).timingDelete(14);
                break;
            case 15:
                new RelateTimingEdit(analy).relateTimingEdit(15);
                break;
            case 16:
                new RelateTimingDelete(analy).relateTimingDelete(16);
                break;
            case 17:
                new ModifyUse(analy).modifyUse(17);
                break;
            case 18:
                new TaskSynchro(analy).taskSynchro();
                break;
            case 19:
                new TaskSynchroBack(analy).taskSynchroBack(19);
                break;
            case 20:
                new MeshSelect(analy).meshSelect(20);
                break;
            case 21:
                new MeshSelectBack(analy).meshSelectBack(21);
                break;
            case 22:
                new MeshSet(analy).meshSet(22);
                break;
            case 23:
                new MeshSetBack(analy).meshSetBack(23);
                break;
            case 24:
                new RQTiming(analy).rQTiming(24);
                break;
            case 25:
                new RQTimingBack(analy).rQTimingBack();
                break;
            case 26:
                new DeviceOffline(analy).deviceOffline(26);
                break;
            case 27:
                new DeviceReport(analy).report(27);
                break;
            case 28:
                new DeviceReportPower(analy).reportPower(28);
                break;
            case 29:
                new DeviceReportPowerCollect(analy).reportPowerCollect(29);
                break;
            case 30:
                new PeriodAdjust(analy).periodAdjust();
                break;
            case 31:
                new FirmDownload(analy).firmDownload();
                break;
            case 32:
                new FirmDownloadBack(analy).firmDownloadBack();
                break;
            case 33:
                new NetworkReset(analy).networkReset();
                break;
            case 34:
                new ResetDevice(analy).resetDevice();
                break;
            case 35:
                new IrLearn(analy).irLearn();
                break;
            case 36:
                new IrLearnReturnCode(analy).irLearnReturnCode(36);
                break;
            case 37:
                new IrMatchCodeEdit(analy).irMatchCodeEdit();
                break;
            case 38:
                new IrMatchCodeEditBack(analy).irMatchCodeEditBack(38);
                break;
            case 39:
                new IrMatchCodeDelete(analy).irMatchCodeDelete();
                break;
            case 40:
                new IrMatchCodeDeleteBack(analy).irMatchCodeDeleteBack(40);
                break;
            case 41:
                new IrExecute(analy).irExecute();
                break;
            case 42:
                new IrTimingEdit(analy).irTimingEdit();
                break;
            case 43:
                new IrTimingDelete(analy).irTimingDelete();
                break;
            case 44:
                new IrDirectConnect(analy).irDirectConnect();
                break;
            // Above 44 only the even codes 50, 52, 54, 56, 60, 64, 66 and 70 are handled; odd
            // codes and the gaps between them do nothing even if the command table lets them
            // through.
            case 50:
                new GroupEditBack(analy).groupEditBack(50);
                break;
            case 52:
                new DoubleControlTimingEditBack(analy).doubleEditBack(52);
                break;
            case 54:
                new DoubleControlTimingDeleteBack(analy).doubleDeleteBack(54);
                break;
            case 56:
                new CheckScopeSettingBack(analy).doubleDeleteBack(56);
                break;
            case 60:
                new SyncDeviceWifiNameBack(analy).syncWifiName(60);
                break;
            case 64:
                new CollectTempSettingEditBack(analy).editTempSettingBack(64);
                break;
            case 66:
                new TheAgentSyncPerformBack(analy).agentSyncPerformBack(66);
                break;
            case 70:
                new MainRelaySettingEditBack(analy).mainRelaySettingBack(70);
                break;

        }
        // Reached after every case and for unmatched codes alike.
        return null;
    }

}
