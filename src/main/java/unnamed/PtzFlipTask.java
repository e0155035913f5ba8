/*
 * Sends a "CENTER" display command for one camera channel through the CAS client. A non-cancelable
 * loading dialog shows while it runs, and a toast shows the result afterwards. sendDisplayCtrl
 * runs in the background. It makes sure the device's operation code and key are cached, picks a
 * local, net or server address, and makes up to four attempts. On two specific errors it clears
 * the cached code so that the next attempt fetches a fresh one. A failure ends as a
 * CASClientSDKException, and its code is stored in errorCode for onPostExecute to map to a
 * message.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.hik.CASClient.ST_DEV_INFO;
import com.hik.CASClient.ST_DISPLAY_INFO;
import com.hik.CASClient.ST_SERVER_INFO;
import com.hikvision.hikconnect.util.ActivityUtils;
import com.elvoro.CTS.R;
import com.videogo.camera.CameraInfoEx;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.CASClientSDKException;
import com.videogo.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A task for setting PTZ flip
 */
public final class PtzFlipTask extends HikAsyncTask {
    private Context context;
    private DeviceInfoEx deviceInfo;
    private CameraInfoEx cameraInfo;
    private Dialog progressDialog;
    /**
     * Set only when sendDisplayCtrl catches an exception. It is read in onPostExecute, which runs
     * after the background work.
     */
    private int errorCode = 0;

    public PtzFlipTask(Context context, DeviceInfoEx deviceInfo, CameraInfoEx cameraInfo) {
        this.context = context;
        this.cameraInfo = cameraInfo;
        this.deviceInfo = deviceInfo;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // The dialog is created on the UI thread and dismissed in onPostExecute, so the context
        // must be able to host a dialog.
        progressDialog = new LoadingDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return sendDisplayCtrl();
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean rsp = (Boolean)result;
        super.onPostExecute(rsp);
        progressDialog.dismiss();
        if(rsp) {
            Utils.showToast(context, R.string.set_ptz_flip_success);
        } else {
            // Codes in the 380000 range are CAS client errors offset by 380000. Any code not
            // listed shows the generic flip failure along with the code.
            switch (errorCode) {
                case 99991:
                    Utils.showToast(context, R.string.encrypt_password_open_fail_networkexception);
                    break;
                case 99997:
                    // This branch casts context to Activity, so it needs an Activity context.
                    ActivityUtils.handleSessionError((Activity) context);
                    break;
                case 106002:
                    ActivityUtils.handleTerminalException(context, null);
                    break;
                case 380451:
                    Utils.showErrorToast(context, R.string.ptz_control_timeout_sound_lacalization_failed,errorCode);
                    break;
                case 380452:
                    Utils.showErrorToast(context, R.string.ptz_control_timeout_cruise_track_failed,errorCode);
                    break;
                case 380453:
                    Utils.showErrorToast(context, R.string.ptz_preset_invalid_position_failed,errorCode);
                    break;
                case 380454:
                    Utils.showErrorToast(context, R.string.ptz_preset_current_position_failed,errorCode);
                    break;
                case 380455:
                    Utils.showErrorToast(context, R.string.ptz_preset_sound_localization_failed,errorCode);
                    break;
                case 380457:
                case 380458:
                case 380462:
                case 380463:
                    Utils.showErrorToast(context, R.string.ptz_operation_too_frequently,errorCode);
                    break;
                case 380459:
                    Utils.showErrorToast(context, R.string.ptz_operation_failed,errorCode);
                    break;

                case 380460:
                    Utils.showErrorToast(context, R.string.ptz_preset_exceed_maxnum_failed,errorCode);
                    break;
                case 380461:
                    Utils.showErrorToast(context, R.string.ptz_privacying_failed,errorCode);
                    break;
                case 380464:
                    Utils.showErrorToast(context, R.string.ptz_mirroring_failed,errorCode);
                    break;
                case 380450:
                case 380456:
                    Utils.showErrorToast(context, R.string.camera_lens_too_busy, errorCode);
                    break;
                default:
                    Utils.showErrorToast(context, R.string.set_ptz_flip_fail, errorCode);
                    break;
            }
        }
    }

    private Boolean sendDisplayCtrl() {
        try {
            CameraGroupManager manager = CameraGroupManager.getInstance();
            DeviceInfoEx deviceInfo = this.deviceInfo;
            CameraInfoEx cameraInfo = this.cameraInfo;
            if (deviceInfo != null && cameraInfo != null && manager.casClient != null) {
                String sessionId = manager.account.sessionId;
                int retry = 0;
                // retry is incremented before each attempt, so attempts run with retry from 1 to
                // 4. After a failed fourth attempt retry is above 3 and the exception is thrown.
                while (retry <= 3) {
                    retry++;
                    List<ST_DEV_INFO> devInfoList = new ArrayList<>();
                    ST_SERVER_INFO serverInfo = new ST_SERVER_INFO();
                    serverInfo.szServerIP = deviceInfo.getCasIp();
                    serverInfo.nServerPort = deviceInfo.getCasPort();
                    // fetch the operation code and key first if they are not cached yet
                    if (deviceInfo.operationCode == null || deviceInfo.encryptKey == null) {
                        int lastError = 0;
                        // Up to three fetch tries. lastError keeps the error from the last try.
                        for (int i = 0; i < 3; i++) {
                            boolean gotCode = manager.casClient.getDevOperationCodeEx(serverInfo, sessionId,
                                    manager.clientId, new String[]{deviceInfo.getDeviceSerial()}, 1, devInfoList);
                            // CAS errors are offset by 380000 so they match the codes handled in
                            // onPostExecute.
                            lastError = 380000 + manager.casClient.getLastError();
                            if (gotCode && devInfoList.size() > 0) {
                                // The code, key and encryption type are cached on the device
                                // object, so later attempts and later users of the same object
                                // skip the fetch.
                                deviceInfo.operationCode = devInfoList.get(0).szOperationCode;
                                deviceInfo.encryptKey = devInfoList.get(0).szKey;
                                deviceInfo.encryptType = devInfoList.get(0).enEncryptType;
                                break;
                            }
                        }
                        // If every fetch try failed, give up with the last error.
                        if (deviceInfo.operationCode == null || deviceInfo.encryptKey == null) {
                            throw new CASClientSDKException("getDevOperationCode null", lastError);
                        }
                    }
                    ST_DEV_INFO devInfo = new ST_DEV_INFO();
                    devInfo.szDevSerial = deviceInfo.getDeviceSerial();
                    devInfo.szOperationCode = deviceInfo.operationCode;
                    devInfo.szKey = deviceInfo.encryptKey;
                    devInfo.enEncryptType = deviceInfo.encryptType;
                    // The server path is used only when neither local mode nor net mode is 1.
                    // Local mode wins when both are set, and the address set above is then
                    // replaced.
                    boolean viaServer = true;
                    if (deviceInfo.getLocalMode() == 1) {
                        viaServer = false;
                        serverInfo.szServerIP = deviceInfo.getLocalIp();
                        serverInfo.nServerPort = deviceInfo.getLocalPort();
                    } else if (deviceInfo.getNetMode() == 1) {
                        viaServer = false;
                        serverInfo.szServerIP = deviceInfo.getNetIp();
                        serverInfo.nServerPort = deviceInfo.getNetPort();
                    }
                    ST_DISPLAY_INFO displayInfo = new ST_DISPLAY_INFO();
                    displayInfo.szCommand = "CENTER";
                    displayInfo.iChannel = cameraInfo.getChannelNo();
                    displayInfo.szRes = "";
                    boolean displayCtrl = manager.casClient.displayCtrl(sessionId, serverInfo, devInfo, displayInfo, viaServer);
                    int lastError = 380000 + manager.casClient.getLastError();
                    if (displayCtrl) {
                        // Success leaves the loop, and the method returns true.
                        break;
                    }
                    // On errors other than 380042 and 380003 the next attempt reuses the cached
                    // code.
                    if (lastError != 380042 && lastError != 380003) {
                        if (retry > 3) {
                            throw new CASClientSDKException("displayCtrl null", lastError);
                        }
                    } else {
                        // the cached operation code is no longer valid, fetch it again on the next try
                        deviceInfo.operationCode = null;
                        deviceInfo.encryptKey = null;
                        if (retry > 3) {
                            throw new CASClientSDKException("displayCtrl null", lastError);
                        }
                    }
                }
            }
        } catch (CASClientSDKException e) {
            errorCode = e.getErrorCode();
            return false;
        }
        return true;
    }
}
