/*
 * Implements the PlaybackControl pan-tilt-zoom calls. ptzControl and ptzPreset call HCNetSDK
 * directly with a login handle. casPtzControl and casPtzPreset both go through ptzCasControl,
 * which builds the CAS server, device and PTZ structs from a LoginInfo2 and the current cloud
 * session id. Each method returns true on success. lastError is written only on failure, so
 * getLastError is meaningful only right after a false return.
 */
package com.elvoro.iVMS.business.component.play.ptz;

import com.hik.CASClient.CASClient;
import com.hik.CASClient.ST_DEV_INFO;
import com.hik.CASClient.ST_PTZ_INFO;
import com.hik.CASClient.ST_SERVER_INFO;
import com.hikvision.netsdk.HCNetSDK;
import com.videogo.util.LogUtil;

import unnamed.CloudApi;
import unnamed.LoginInfo2;
import unnamed.PlaybackControl;
import unnamed.SimpleRange;

/**
 * PTZ control through two paths: HCNetSDK with a login handle, and CASClient with the cloud
 * session. A failure stores its code in lastError, which getLastError returns.
 */
public class PTZComponent implements PlaybackControl {

    private static final String TAG = PTZComponent.class.getName();
    /**
     * HCNetSDK codes are stored unchanged, while CAS codes are shifted by setErrorCode, so the
     * range of the value shows which path failed.
     */
    private int lastError = 0;

    @Override
    public final boolean ptzControl(int userId, boolean bStop, int command, int speed) {
        boolean result = false;
        // bStop is passed as the SDK's integer stop flag: 1 for true and 0 for false.
        if (!HCNetSDK.getInstance().NET_DVR_PTZControlWithSpeed(userId, command, bStop ? 1 : 0, speed)) {
            lastError = HCNetSDK.getInstance().NET_DVR_GetLastError();
            LogUtil.debugLog(TAG, "handle = " + userId + ",stop = " + bStop + ",command = " + command + ",speed = " + speed + ",succ = false");
        } else {
            LogUtil.debugLog(TAG, "handle = " + userId + ",stop = " + bStop + ",command = " + command + ",speed = " + speed + ",succ = true");
            result = true;
        }
        return result;
    }

    @Override
    public final boolean ptzPreset(int userId, int command, int index) {
        boolean result = false;
        if (!HCNetSDK.getInstance().NET_DVR_PTZPreset(userId, command, index)) {
            lastError = HCNetSDK.getInstance().NET_DVR_GetLastError();
            LogUtil.debugLog(TAG, "handle = " + userId + ",command = " + command + ",index = " + index + ",succ = false");
        } else {
            LogUtil.debugLog(TAG, "handle = " + userId + ",command = " + command + ",index = " + index + ",succ = true");
            result = true;
        }
        return result;
    }

    @Override
    public final boolean casPtzControl(LoginInfo2 loginInfo2, SimpleRange simpleRange, String action, String command, int index) {
        // For movement commands the int argument becomes the speed, and the preset index is set to
        // -1.
        return ptzCasControl(false, loginInfo2, simpleRange, action, command, index, -1);
    }

    @Override
    public final boolean casPtzPreset(LoginInfo2 loginInfo2, SimpleRange simpleRange, String action, String command, int index) {
        // For presets the speed is fixed at 4, and index carries the preset number.
        return ptzCasControl(true, loginInfo2, simpleRange, action, command, 4, index);
    }

    @Override
    public final int getLastError() {
        return lastError;
    }

    private boolean ptzCasControl(boolean isPreset, LoginInfo2 loginInfo2, SimpleRange simpleRange, String action, String command, int speed, int index) {
        boolean result = false;

        // The session id is read at call time, so the request uses whatever session CloudApi holds
        // at that moment.
        String sessionId = CloudApi.getInstance().sessionId;
        ST_SERVER_INFO serverInfo = new ST_SERVER_INFO();
        // The LoginInfo2 fields land in CAS fields with different names, e.g. casServerIp in
        // szServerIP and encryptType in enEncryptType. Change both sides together.
        serverInfo.szServerIP = loginInfo2.casServerIp;
        serverInfo.nServerPort = loginInfo2.casServerPort;
        ST_DEV_INFO devInfo = new ST_DEV_INFO();
        devInfo.szDevSerial = loginInfo2.deviceSerial;
        devInfo.szOperationCode = loginInfo2.operationCode;
        devInfo.szKey = loginInfo2.encryptKey;
        devInfo.enEncryptType = loginInfo2.encryptType;
        ST_PTZ_INFO ptzInfo = new ST_PTZ_INFO();
        // Only the start of the range is used, as the channel number.
        ptzInfo.iChannel = simpleRange.start;
        ptzInfo.iSpeed = speed;
        ptzInfo.iPresetIndex = index;
        ptzInfo.szAction = action;
        ptzInfo.szCommand = command;
        // Both CAS calls receive the same three structs and true as the last argument. The CAS
        // client's last error is read right after the failing call.
        if (isPreset) {
            if (!CASClient.getInstance().ptzPresetCtrl(sessionId, serverInfo, devInfo, ptzInfo, true)) {
                setErrorCode(CASClient.getInstance().getLastError());
            } else {
                result = true;
            }
        } else if (!CASClient.getInstance().ptzCtrl(sessionId, serverInfo, devInfo, ptzInfo, true)) {
            setErrorCode(CASClient.getInstance().getLastError());
        } else {
            result = true;
        }
        return result;
    }

    private void setErrorCode(int error) {
        // Moves CAS codes into their own range; for example, CAS error 5 is stored as 380005.
        this.lastError = (380000 + error);
    }
}
