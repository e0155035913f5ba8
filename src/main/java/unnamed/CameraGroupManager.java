package unnamed;

import com.hik.CASClient.CASClient;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.CASClientSDKException;
import com.videogo.exception.InnerException;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BooleanResponse;
import com.videogo.util.LogUtil;

/**
 * Device management of the signed-in account: the cloud and CAS clients the device screens
 * share, and the changes they make to a device (defence, encryption, infrared light, removal).
 */
public final class CameraGroupManager {
    private static final String TAG = "CameraGroupManager";

    private static CameraGroupManager instance = null;

    /** Cloud API the device calls go through. */
    public final CloudApi account;
    public final CloudApi remoteApi;
    public final CASClient casClient;
    /** Hardware code of this phone, sent to the CAS server. */
    public final String clientId;
    /** Feature code of this phone, sent with device removal. */
    public final String featureCode;

    private CameraGroupManager() {
        account = CloudApi.getInstance();
        remoteApi = account;
        casClient = AppManager.getInstance().casClient;
        clientId = AppConfig.getInstance().getHardwareCode();
        featureCode = AppConfig.getInstance().getSign();
    }

    public static synchronized CameraGroupManager getInstance() {
        if (instance == null) {
            instance = new CameraGroupManager();
        }
        return instance;
    }

    /**
     * Arms (status 1) or disarms (0) the camera's defence of the given type ("Global" for the
     * whole device). A refusal of the server comes back as InnerException with its code.
     */
    public void updateDefenceStatus(final String deviceSerial, final int channelNo, final String type,
                                    final int status) throws CASClientSDKException, InnerException {
        BaseInfo request = new BaseInfo() {
            @HttpParam(name = "deviceSerial")
            private String serial = deviceSerial;

            @HttpParam(name = "channelNo")
            private int channel = channelNo;

            @HttpParam(name = "type")
            private String defenceType = type;

            @HttpParam(name = "enable")
            private int enable = status;
        };
        try {
            account.apiClient.post(request, "/api/device/defence/set", new BooleanResponse());
        } catch (VideoGoNetSDKException e) {
            throw new InnerException(e.getMessage(), e.getErrorCode());
        }
    }

    /** Reports a defence switch: type 1 for on, 2 for off, with the error code (0 on success). */
    public void reportDefenceResult(DeviceInfoEx deviceInfo, int type, int errorCode) {
        LogUtil.infoLog(TAG, "defence " + (type == 1 ? "on" : "off") + " " + deviceInfo.getDeviceSerial()
                + " result:" + errorCode);
    }

    /** Turns the video encryption of the device on (1) or off (0); off needs the verify code. */
    public void setDeviceEncrypt(final String deviceSerial, final int enable, final String validateCode,
                                 final String newPassword) throws VideoGoNetSDKException {
        BaseInfo request = new BaseInfo() {
            @HttpParam(name = "deviceSerial")
            private String serial = deviceSerial;

            @HttpParam(name = "enable")
            private int encrypt = enable;

            @HttpParam(name = "validateCode")
            private String code = validateCode;

            @HttpParam(name = "newPassword")
            private String password = newPassword;
        };
        account.apiClient.post(request, "/api/device/encrypt/set", new BooleanResponse());
    }

    /** Turns the infrared light of the camera on (1) or off (0). */
    public void setInfraredLight(final String deviceSerial, final int enable, final int channelNo)
            throws VideoGoNetSDKException {
        BaseInfo request = new BaseInfo() {
            @HttpParam(name = "deviceSerial")
            private String serial = deviceSerial;

            @HttpParam(name = "enable")
            private int infrared = enable;

            @HttpParam(name = "channelNo")
            private int channel = channelNo;
        };
        account.apiClient.post(request, "/api/device/infrared/set", new BooleanResponse());
    }

    /**
     * Removes the device from the account, then its captures, cameras and entry here. When the
     * server refuses, nothing is removed here.
     */
    public void deleteDevice(String deviceSerial) throws VideoGoNetSDKException {
        remoteApi.deleteDevice(deviceSerial, featureCode, 0);
        CaptureManager.deleteCaptures(deviceSerial);
        CameraManager.getInstance().deleteCameras(deviceSerial);
        DeviceManager2.getInstance().deleteDevice(deviceSerial);
    }

    /** Drops the device (and with it its connections) from the device list. */
    public void removeDevice(String deviceSerial) {
        DeviceManager2.getInstance().deleteDevice(deviceSerial);
    }
}
