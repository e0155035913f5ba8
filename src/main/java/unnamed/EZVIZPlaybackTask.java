/*
 * Plays back EZVIZ channel recordings over a fixed time range. The constructor copies the
 * requested start and end times into the inherited calendars and logs them. startPlay follows the
 * live task's sequence, but it may switch to a linked parent device, can search for records first,
 * and clips the stop time to the channel's end time before building a CalendarPlayParam. Play end,
 * progress and status callbacks are attached only after the player starts. Both PTZ methods return
 * false.
 */
package unnamed;

import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.elvoro.iVMS.base.CustomLog;
import com.elvoro.iVMS.business.channel.EZVIZChannelBusiness;
import com.elvoro.iVMS.business.component.play.PlayComponentFactory;
import com.elvoro.iVMS.business.component.play.param.p.EZVIZPCServer;
import com.elvoro.iVMS.business.ezviz.EZVIZAccountBusiness;
import com.elvoro.iVMS.business.localconfig.LocalConfigBusiness;
import com.elvoro.iVMS.entity.EZVIZDevice;
import com.elvoro.iVMS.entity.channel.EZVIZChannel;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 录像回放任务
 */
public final class EZVIZPlaybackTask extends StreamPlayerBase {
    public EZVIZPlaybackTask(SurfaceView surfaceView, EZVIZDevice device, EZVIZChannel channel,
                             Calendar startTime, Calendar endTime, boolean enableFlag,
                             Handler eventHandler) {
        super(surfaceView, device, channel, eventHandler);

        this.startTime.setTimeInMillis(startTime.getTimeInMillis());
        this.endTime.setTimeInMillis(endTime.getTimeInMillis());
        // enableFlag decides whether startPlay searches for records before starting the player.
        needSearchRecords = enableFlag;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        CustomLog.printLog("CustomLog", "CustomLog A EZVIZ回放开始时间: " + sdf.format(this.startTime.getTimeInMillis())
                + " 结束时间： " + sdf.format(this.endTime.getTimeInMillis()));
    }

    /**
     * Both PTZ methods fail without setting a last error.
     */
    @Override
    public boolean ptzControl(boolean first, int command, int value) {
        return false;
    }

    @Override
    public boolean ptzPreset(int level, int speed) {
        return false;
    }

    /**
     * Order: network, cancel (last error 0), server info, password (105002), optional linked
     * device swap, operation code, status, optional record search, then start.
     */
    @Override
    public synchronized boolean startPlay() {
        if (!super.startPlay()) {
            return false;
        }
        if (isCancelled()) {
            AppErrorManager.getInstance().setLastError(0);
            return false;
        }

        ServerInfoHolder holder = EZVIZAccountBusiness.getInstance().getServerInfo();
        // Without server info there are no server addresses to play through, so this fails without
        // a last error.
        if (null == holder) {
            return false;
        }

        EZVIZDevice ezvizDevice = (EZVIZDevice) device;
        if (!EZVIZDeviceManager.getInstance().verifyPassword(ezvizDevice)) {
            AppErrorManager.getInstance().setLastError(105002);
            return false;
        }

        // The encrypted flag and the token are read from the original device before any
        // swap. The login keeps them even when the addresses and keys come from the linked device.
        int channelIndex = -1;
        boolean encrypted = ezvizDevice.encrypted;
        String deviceToken = ezvizDevice.token;
        // play through the linked device when it is available
        boolean linked = ezvizDevice.belongSerial != null
                && ezvizDevice.parentDevice != null
                && ezvizDevice.parentDevice.isEnabled();
        // The swap needs belongSerial, a parent device and that parent enabled. The parent then
        // supplies the operation code, status, record search and login fields, and belongNo
        // becomes the channel number.
        if (linked) {
            channelIndex = ezvizDevice.belongNo;
            ezvizDevice = ezvizDevice.parentDevice;
        }

        EZVIZChannel ezvizChannel = (EZVIZChannel) channel;
        EZVIZDeviceManager.getInstance().fetchOperationCode(ezvizDevice);

        EZVIZDeviceManager.getInstance().updateDeviceStatus(ezvizDevice);

        // The token checked is the one on the device actually in use, which may be the parent.
        if (TextUtils.isEmpty(ezvizDevice.token)) {
            return false;
        }

        if (needSearchRecords) {
            EZVIZChannelBusiness.getInstance();
            // channelIndex is -1 here unless the parent is used; a failed search ends the start
            // without a last error.
            if (!EZVIZChannelBusiness.searchRecords(ezvizDevice, ezvizChannel, startTime, endTime, channelIndex)) {
                return false;
            }
        }

        LoginInfo2 loginInfo = new LoginInfo2(ezvizDevice.encrypted, ezvizDevice.token);

        loginInfo.localIp = ezvizDevice.localIp;
        loginInfo.localCmdPort = ezvizDevice.localCmdPort;
        loginInfo.localStreamPort = ezvizDevice.localStreamPort;

        loginInfo.deviceIp = ezvizDevice.ip;
        loginInfo.deviceCmdPort = ezvizDevice.port;
        loginInfo.deviceStreamPort = ezvizDevice.streamPort;

        loginInfo.operationCode = ezvizDevice.token;
        loginInfo.encryptKey = ezvizDevice.getDeviceKey();
        loginInfo.permanentKey = ezvizDevice.getEncryptPwd();
        loginInfo.encryptType = ezvizDevice.encryptType;
        loginInfo.deviceSerial = ezvizDevice.getSerialNumber();

        loginInfo.casServerIp = ezvizDevice.casIp;
        loginInfo.casServerPort = ezvizDevice.casPort;
        // Unlike the constructor arguments above, these two come from the device as it was before
        // any swap.
        loginInfo.success = encrypted;
        loginInfo.message = deviceToken;
        loginInfo.streamServerIp = ezvizDevice.vtmIp;
        loginInfo.streamServerPort = ezvizDevice.vtmPort;

        // Linked playback addresses the parent's channel by belongNo; otherwise the channel's own
        // number is used.
        int channelNumber = !linked ? ezvizChannel.channelNumber : channelIndex;
        SimpleRange simpleRange = new SimpleRange(channelNumber,
                ezvizChannel.streamQuality);

        EZVIZPCServer ezvizPCServer = new EZVIZPCServer();
        ezvizPCServer.authAddr = holder.serverInfo.getAuthAddr();
        ezvizPCServer.puAddr = holder.serverInfo.getPushAddr();
        ezvizPCServer.httpPort = holder.serverInfo.getPushHttpPort();
        ezvizPCServer.httpsPort = holder.serverInfo.getPushHttpsPort();
        ezvizPCServer.stunIp1 = holder.serverInfo.getStun1Addr();
        ezvizPCServer.stunPort1 = holder.serverInfo.getStun1Port();
        ezvizPCServer.stunIp2 = holder.serverInfo.getStun2Addr();
        ezvizPCServer.stunPort2 = holder.serverInfo.getStun2Port();
        Calendar stopCal = Calendar.getInstance();
        // The stop time is the earlier of the channel's end time and the requested end, e.g. a
        // channel end of 10:00 with a requested end of 12:00 gives 10:00; on a tie, the requested
        // end is used.
        if(ezvizChannel.endTime.getTimeInMillis() < endTime.getTimeInMillis()){
            stopCal.setTimeInMillis(ezvizChannel.endTime.getTimeInMillis());
        }else{
            stopCal.setTimeInMillis(endTime.getTimeInMillis());
        }

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        CustomLog.printLog("CustomLog", "CustomLog B EZVIZ回放开始时间: " + sdf.format(startTime.getTimeInMillis())
                + " 结束时间： " + sdf.format(endTime.getTimeInMillis())
                + " 调整后的结束时间： " + sdf.format(stopCal.getTimeInMillis()));
        PlayParam param = new CalendarPlayParam(surfaceView.getHolder(), loginInfo,
                simpleRange, ezvizPCServer, startTime, stopCal);
        LocalConfigBusiness.getInstance();
        param.active = LocalConfigBusiness.isHardDecodeFirst();
        player = PlayComponentFactory.createPlayComponent(param);

        // On a failed start no callbacks are attached, and the player remains in the field for
        // stopPlay.
        if (!player.startPlay()) {
            AppErrorManager.getInstance().setLastError(player.getErrorCode());
            return false;
        }

        // These callbacks come from the base class and are attached only after a successful start.
        player.setPlayEndListener(playEndCallback);
        player.setDataCallback(progressCallback);
        player.setStatusListener(exceptionCallback);

        return true;
    }

    /**
     * Stop does not call logoutAfterDelay on the device, unlike the local tasks.
     */
    @Override
    public synchronized void stopPlay() {
        super.stopPlay();

        markCancelled();

        if (null != player) {
            player.unregisterCallback();
            player = null;
        }
    }
}
