package unnamed;

import android.os.Handler;

import com.hik.CASClient.ST_DEV_INFO;
import com.hik.CASClient.ST_PTZ_INFO;
import com.hik.CASClient.ST_SERVER_INFO;
import com.videogo.device.DeviceInfoEx;
import com.videogo.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends the PTZ commands of a cloud camera's screen through the CAS server, in order, off the main
 * thread. Command flags: 0 up, 1 down, 2 left, 3 right (the drag directions), 5 zoom in, 6 zoom
 * out. A failed command is reported to the caller's handler as MSG_PTZ_FAIL with the error code
 * (380000 plus the CAS error, or -1 when the device or CAS client is missing) in arg1.
 */
public final class PtzCommandSender {
    private static final String TAG = "PtzCommandSender";
    public static final int MSG_PTZ_FAIL = 2;
    private static final int PTZ_SPEED = 3;

    /** One thread for all screens, so a release never overtakes its press. */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final RealPlayerControl control;

    public PtzCommandSender(RealPlayerControl control) {
        this.control = control;
    }

    /**
     * Starts (start true, on press) or stops (on release) the move of the flag on the screen's
     * camera.
     */
    public void sendPtzCommand(final String deviceSerial, final Handler handler, final int commandFlag,
                               final boolean start) {
        final String command = commandName(commandFlag);
        if (command == null || control.cameraInfo == null) {
            LogUtil.errorLog(TAG, "no cloud PTZ command for flag " + commandFlag);
            return;
        }
        final int channelNo = control.cameraInfo.getChannelNo();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int errorCode = send(deviceSerial, channelNo, command, start);
                LogUtil.debugLog(TAG, deviceSerial + " " + command + " start = " + start + ", errorCode = " + errorCode);
                if (errorCode != 0 && handler != null) {
                    handler.obtainMessage(MSG_PTZ_FAIL, errorCode, commandFlag).sendToTarget();
                }
            }
        });
    }

    private static String commandName(int commandFlag) {
        switch (commandFlag) {
            case 0:
                return "UP";
            case 1:
                return "DOWN";
            case 2:
                return "LEFT";
            case 3:
                return "RIGHT";
            case 5:
                return "ZOOMIN";
            case 6:
                return "ZOOMOUT";
            default:
                return null;
        }
    }

    /**
     * 0 when the device took the command. The operation code is fetched when the device has none
     * cached, and once more when the device refuses the cached one (380042, 380003).
     */
    private static int send(String deviceSerial, int channelNo, String command, boolean start) {
        CameraGroupManager manager = CameraGroupManager.getInstance();
        DeviceInfoEx deviceInfo = DeviceManager2.getInstance().getDeviceBySerial(deviceSerial);
        if (deviceInfo == null || manager.casClient == null) {
            LogUtil.errorLog(TAG, "no device " + deviceSerial);
            return -1;
        }
        String sessionId = manager.account.sessionId;
        ST_SERVER_INFO serverInfo = new ST_SERVER_INFO();
        serverInfo.szServerIP = deviceInfo.getCasIp();
        serverInfo.nServerPort = deviceInfo.getCasPort();
        int errorCode = 0;
        for (int attempt = 0; attempt < 2; attempt++) {
            if (deviceInfo.operationCode == null || deviceInfo.key == null) {
                for (int i = 0; i < 3; i++) {
                    List<ST_DEV_INFO> devInfoList = new ArrayList<ST_DEV_INFO>();
                    boolean gotCode = manager.casClient.getDevOperationCodeEx(serverInfo, sessionId, manager.clientId,
                            new String[]{deviceSerial}, 1, devInfoList);
                    errorCode = 380000 + manager.casClient.getLastError();
                    if (gotCode && devInfoList.size() > 0) {
                        deviceInfo.operationCode = devInfoList.get(0).szOperationCode;
                        deviceInfo.key = devInfoList.get(0).szKey;
                        deviceInfo.encryptType = devInfoList.get(0).enEncryptType;
                        break;
                    }
                }
                if (deviceInfo.operationCode == null || deviceInfo.key == null) {
                    return errorCode;
                }
            }
            ST_DEV_INFO devInfo = new ST_DEV_INFO();
            devInfo.szDevSerial = deviceSerial;
            devInfo.szOperationCode = deviceInfo.operationCode;
            devInfo.szKey = deviceInfo.key;
            devInfo.enEncryptType = deviceInfo.encryptType;
            ST_PTZ_INFO ptzInfo = new ST_PTZ_INFO();
            ptzInfo.iChannel = channelNo;
            ptzInfo.iSpeed = PTZ_SPEED;
            ptzInfo.iPresetIndex = -1;
            ptzInfo.szAction = start ? "START" : "STOP";
            ptzInfo.szCommand = command;
            if (manager.casClient.ptzCtrl(sessionId, serverInfo, devInfo, ptzInfo, true)) {
                return 0;
            }
            errorCode = 380000 + manager.casClient.getLastError();
            if (errorCode != 380042 && errorCode != 380003) {
                return errorCode;
            }
            deviceInfo.operationCode = null;
            deviceInfo.key = null;
        }
        return errorCode;
    }
}
