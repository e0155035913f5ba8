/*
 * Starts and stops live viewing of an EZVIZ channel through a play component, and forwards PTZ
 * commands to it. startPlay fetches account server info, checks the device password, and refreshes
 * the device's operation code and status. It then copies device addresses, keys and the token into
 * a login object and pairs that with the server addresses in a ServerPlayParam. The created player
 * stays in the inherited player field; ptzControl and ptzPreset use it, and stopPlay unregisters
 * and clears it. Pause and resume are not supported.
 */
package unnamed;

import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.elvoro.iVMS.business.component.play.PlayComponentFactory;
import com.elvoro.iVMS.business.component.play.param.p.EZVIZPCServer;
import com.elvoro.iVMS.business.ezviz.EZVIZAccountBusiness;
import com.elvoro.iVMS.business.localconfig.LocalConfigBusiness;
import com.elvoro.iVMS.entity.EZVIZDevice;
import com.elvoro.iVMS.entity.channel.EZVIZChannel;

/**
 * 萤石实时预览任务
 */
public final class EZVIZLivePlayTask extends StreamPlayerBase {
    public EZVIZLivePlayTask(SurfaceView surfaceView, EZVIZDevice device, EZVIZChannel channel,
                             Handler eventHandler) {
        super(surfaceView, device, channel, eventHandler);
    }

    /**
     * Both pause and resume report failure without setting a last error.
     */
    @Override
    public boolean pausePlay() {
        return false;
    }

    @Override
    public boolean resumePlay() {
        return false;
    }

    /**
     * Steps run in order: network, cancel, server info, password check, then operation code fetch
     * and status update. Only a cancel, a failed password check or a failed start sets a last
     * error. A missing server info or an empty operation code returns false without one.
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
        // The server info supplies every server address below, so there is no play without it.
        if (null == holder) {
            return false;
        }

        EZVIZDevice ezvizDevice = (EZVIZDevice) device;
        EZVIZChannel ezvizChannel = (EZVIZChannel) channel;

        if (!EZVIZDeviceManager.getInstance().verifyPassword(ezvizDevice)) {
            AppErrorManager.getInstance().setLastError(105002);
            return false;
        }

        // The token check below runs after these two calls, so it sees whatever they leave on the
        // device; an empty token fails without a last error.
        EZVIZDeviceManager.getInstance().fetchOperationCode(ezvizDevice);

        EZVIZDeviceManager.getInstance().updateDeviceStatus(ezvizDevice);

        if (TextUtils.isEmpty(ezvizDevice.token)) {
            return false;
        }

        // The constructor already receives encrypted and the token; the fields below set the same
        // device values again.
        LoginInfo2 loginInfo = new LoginInfo2(ezvizDevice.encrypted, ezvizDevice.token);

        loginInfo.localIp = ezvizDevice.localIp;
        loginInfo.localCmdPort = ezvizDevice.localCmdPort;
        loginInfo.localStreamPort = ezvizDevice.localStreamPort;

        loginInfo.deviceIp = ezvizDevice.ip;
        loginInfo.deviceCmdPort = ezvizDevice.port;
        loginInfo.deviceStreamPort = ezvizDevice.streamPort;

        // The operation code sent to the player is the token as it stands after the refresh above.
        loginInfo.operationCode = ezvizDevice.token;
        loginInfo.encryptKey = ezvizDevice.getDeviceKey();
        loginInfo.permanentKey = ezvizDevice.getEncryptPwd();
        loginInfo.encryptType = ezvizDevice.encryptType;
        loginInfo.deviceSerial = ezvizDevice.getSerialNumber();

        loginInfo.casServerIp = ezvizDevice.casIp;
        loginInfo.casServerPort = ezvizDevice.casPort;
        loginInfo.success = ezvizDevice.encrypted;
        loginInfo.message = ezvizDevice.token;
        loginInfo.streamServerIp = ezvizDevice.vtmIp;
        loginInfo.streamServerPort = ezvizDevice.vtmPort;

        // The channel number together with the channel's stream quality selects the stream to
        // play.
        SimpleRange simpleRange = new SimpleRange(ezvizChannel.channelNumber,
                ezvizChannel.streamQuality);

        // Every server address and port comes from the account server info fetched above, not from
        // the device.
        EZVIZPCServer ezvizPCServer = new EZVIZPCServer();
        ezvizPCServer.authAddr = holder.serverInfo.getAuthAddr();
        ezvizPCServer.puAddr = holder.serverInfo.getPushAddr();
        ezvizPCServer.httpPort = holder.serverInfo.getPushHttpPort();
        ezvizPCServer.httpsPort = holder.serverInfo.getPushHttpsPort();
        ezvizPCServer.stunIp1 = holder.serverInfo.getStun1Addr();
        ezvizPCServer.stunPort1 = holder.serverInfo.getStun1Port();
        ezvizPCServer.stunIp2 = holder.serverInfo.getStun2Addr();
        ezvizPCServer.stunPort2 = holder.serverInfo.getStun2Port();

        PlayParam param = new ServerPlayParam(surfaceView.getHolder(), loginInfo,
                simpleRange, ezvizPCServer);
        LocalConfigBusiness.getInstance();
        // The hard-decode preference from local config is passed on as param.active.
        param.active = LocalConfigBusiness.isHardDecodeFirst();
        player = PlayComponentFactory.createPlayComponent(param);

        // On failure the player stays in the field, so a later stopPlay still unregisters it.
        if (!player.startPlay()) {
            AppErrorManager.getInstance().setLastError(player.getErrorCode());
            return false;
        }

        return true;
    }

    /**
     * Unlike the local tasks, stop does not call logoutAfterDelay on the device.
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

    /**
     * Without a player, as before startPlay or after stopPlay, this records 5607; a failed move
     * copies the player's error code. ptzPreset below follows the same two rules.
     */
    @Override
    public boolean ptzControl(boolean first, int command, int value) {
        if (null == player) {
            AppErrorManager.getInstance().setLastError(5607);
            return false;
        }

        if (!player.ptzMove(first, command, value)) {
            AppErrorManager.getInstance().setLastError(player.getErrorCode());
            return false;
        }

        return true;
    }

    @Override
    public boolean ptzPreset(int level, int speed) {
        if (null == player) {
            AppErrorManager.getInstance().setLastError(5607);
            return false;
        }

        if (!player.ptzPreset(level, speed)) {
            AppErrorManager.getInstance().setLastError(player.getErrorCode());
            return false;
        }

        return true;
    }
}
