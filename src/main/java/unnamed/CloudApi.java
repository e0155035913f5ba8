/*
 * Wraps the cloud REST endpoints behind one lazily created instance. Each method fills a request
 * bean, turns it into parameters with the matching Req class, and posts it through ApiClient to a
 * fixed path with a Resp parser. Returned beans are converted into app model objects, often
 * appended to lists the caller passes in. A login keeps the response, a reordered list of bound
 * terminals and a new session id; setting that id also empties the token cache. Tokens expire a
 * day after fetching, and the statistics session is reused for a day and dropped when a reporting
 * or server-info call fails with code 99997.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.videogo.accountmgt.UserInfo;
import com.videogo.camera.CameraGroupEx;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.device.PeripheralInfo;
import com.videogo.leavemessage.LeaveMessageItem;
import com.videogo.restful.SDKRegistInfo;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.req.AddDev;
import com.videogo.restful.bean.req.BatchGetTokens;
import com.videogo.restful.bean.req.CheckSmsCode;
import com.videogo.restful.bean.req.CloudDetailInfo;
import com.videogo.restful.bean.req.DataReport;
import com.videogo.restful.bean.req.DelDev;
import com.videogo.restful.bean.req.DelLeaveMsg;
import com.videogo.restful.bean.req.GetCloudDetailReq;
import com.videogo.restful.bean.req.GetDVRCamers;
import com.videogo.restful.bean.req.GetDetectrosInfo;
import com.videogo.restful.bean.req.GetDevInfo;
import com.videogo.restful.bean.req.GetDevStatus;
import com.videogo.restful.bean.req.GetImageCode;
import com.videogo.restful.bean.req.GetLeaveList;
import com.videogo.restful.bean.req.GetNVRCamers;
import com.videogo.restful.bean.req.GetSmsBind;
import com.videogo.restful.bean.req.GetSmsResetPwd;
import com.videogo.restful.bean.req.LoginInfo;
import com.videogo.restful.bean.req.MarkLeaveReadMsg;
import com.videogo.restful.bean.req.ModifyPwdInfo;
import com.videogo.restful.bean.req.RegistInfo;
import com.videogo.restful.bean.req.ResetPwdInfo;
import com.videogo.restful.bean.req.SaveLeaveReply;
import com.videogo.restful.bean.req.SearchInfo;
import com.videogo.restful.bean.resp.AddData;
import com.videogo.restful.bean.resp.BindTerminal;
import com.videogo.restful.bean.resp.CameraItem;
import com.videogo.restful.bean.resp.CamerasAndDevices;
import com.videogo.restful.bean.resp.CloudFile;
import com.videogo.restful.bean.resp.ConfigInfo;
import com.videogo.restful.bean.resp.DetectorItem;
import com.videogo.restful.bean.resp.DevStatus;
import com.videogo.restful.bean.resp.DeviceItem;
import com.videogo.restful.bean.resp.LeaveData;
import com.videogo.restful.bean.resp.LeaveItem;
import com.videogo.restful.bean.resp.LoginRespData;
import com.videogo.restful.bean.resp.RegisterRespInfo;
import com.videogo.restful.bean.resp.RetrievePwdRespInfo;
import com.videogo.restful.bean.resp.SearchDevice;
import com.videogo.restful.bean.resp.ServerInfo;
import com.videogo.restful.bean.resp.UpgradeData;
import com.videogo.restful.bean.resp.UserDto;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BooleanResponse;
import com.videogo.restful.model.accountmgr.BatchGetTokensReq;
import com.videogo.restful.model.accountmgr.BatchGetTokensResp;
import com.videogo.restful.model.accountmgr.LoginReq;
import com.videogo.restful.model.accountmgr.LoginResp;
import com.videogo.restful.model.accountmgr.LogoutReq;
import com.videogo.restful.model.accountmgr.LogoutResp;
import com.videogo.restful.model.accountmgr.ModifyPwdReq;
import com.videogo.restful.model.accountmgr.ModifyPwdResp;
import com.videogo.restful.model.accountmgr.RegisterReq;
import com.videogo.restful.model.accountmgr.RegisterResp;
import com.videogo.restful.model.accountmgr.ResetPwdReq;
import com.videogo.restful.model.accountmgr.ResetPwdResp;
import com.videogo.restful.model.accountmgr.VerifySmsCodeReq;
import com.videogo.restful.model.accountmgr.VerifySmsCodeResp;
import com.videogo.restful.model.cameramgr.GetCameraListReq;
import com.videogo.restful.model.cameramgr.GetCameraListResp;
import com.videogo.restful.model.cameramgr.GetCamerasAndDevicesResp;
import com.videogo.restful.model.cameramgr.GetDeviceListReq;
import com.videogo.restful.model.cameramgr.GetDeviceListResp;
import com.videogo.restful.model.cloudmgr.GetCloudDetailInfoResp;
import com.videogo.restful.model.devicemgr.AddDevReq;
import com.videogo.restful.model.devicemgr.AddDevResp;
import com.videogo.restful.model.devicemgr.DelDevReq;
import com.videogo.restful.model.devicemgr.DelDevResp;
import com.videogo.restful.model.devicemgr.GetDVRCamersReq;
import com.videogo.restful.model.devicemgr.GetDVRCamersResp;
import com.videogo.restful.model.devicemgr.GetDevDetectorReq;
import com.videogo.restful.model.devicemgr.GetDevDetectorResp;
import com.videogo.restful.model.devicemgr.GetDevInfoReq;
import com.videogo.restful.model.devicemgr.GetDevInfoResp;
import com.videogo.restful.model.devicemgr.GetDevStatusReq;
import com.videogo.restful.model.devicemgr.GetDevStatusResp;
import com.videogo.restful.model.devicemgr.GetNVRCamersReq;
import com.videogo.restful.model.devicemgr.GetNVRCamersResp;
import com.videogo.restful.model.devicemgr.GetUpradeInfoReq;
import com.videogo.restful.model.devicemgr.GetUpradeInfoResp;
import com.videogo.restful.model.devicemgr.SearchBySerialReq;
import com.videogo.restful.model.devicemgr.SearchBySerialResp;
import com.videogo.restful.model.msgmgr.DelLeaveMsgReq;
import com.videogo.restful.model.msgmgr.DelLeaveMsgResp;
import com.videogo.restful.model.msgmgr.GetLeaveMsgListReq;
import com.videogo.restful.model.msgmgr.GetLeaveMsgListResp;
import com.videogo.restful.model.msgmgr.MarkLeaveReadReq;
import com.videogo.restful.model.msgmgr.MarkLeaveReadResp;
import com.videogo.restful.model.msgmgr.SaveLeaveReplyReq;
import com.videogo.restful.model.msgmgr.SaveLeaveReplyResp;
import com.videogo.restful.model.other.DataReportReq;
import com.videogo.restful.model.other.DataReportResp;
import com.videogo.restful.model.other.GetImageCodeReq;
import com.videogo.restful.model.other.GetImageCodeResp;
import com.videogo.restful.model.other.GetSmsCodeForBindReq;
import com.videogo.restful.model.other.GetSmsCodeForBindResp;
import com.videogo.restful.model.other.GetSmsCodeForResetPwdReq;
import com.videogo.restful.model.other.GetSmsCodeForResetPwdResp;
import com.videogo.restful.model.servermgr.GetServersInfoReq;
import com.videogo.restful.model.servermgr.GetServersInfoResp;
import com.videogo.util.LogUtil;
import com.videogo.util.MD5Util;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;

public final class CloudApi {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static CloudApi instance = null;
    /**
     * Copied from the login response by applyLoginData; it stays 0 until a login succeeds.
     */
    public int userBindType;

    public AppConfig appConfig = null;
    public ApiClient apiClient = null;
    /**
     * Starts empty and is replaced only through setSessionId, which loginWithParams calls after a
     * successful login.
     */
    public String sessionId = "";
    /**
     * Null until applyLoginData receives a response; getAuthType returns an empty string while it
     * is null.
     */
    public LoginRespData loginData = null;
    /**
     * Token cache. It is null before the first fetch, emptied in place by clearTokens, and
     * pollToken takes tokens from its front.
     */
    private List<String> tokens = null;
    public List<ConfigInfo> configInfos = null;
    /**
     * The same list object that loginData returns, so reordering it in applyLoginData also
     * reorders the list held by the login response.
     */
    private List<BindTerminal> bindTerminals = null;
    private String deviceSign = null;
    /**
     * Time in milliseconds when the last refresh started. A value of 0 turns off the one-day
     * expiry check in ensureTokens, getTokens and pollToken.
     */
    private long tokensFetchTime = 0L;
    /**
     * Length of the last refresh in milliseconds. It is written even when the fetch throws, and
     * takeTokenFetchDuration reads it and resets it.
     */
    private long tokensFetchDuration = 0L;
    private int pendingTokenCount = 0;
    /**
     * An empty value makes getStatSessionId log in again. Code 99997 from reportData,
     * getServerInfo, reportVideoStat or reportP2pPre resets it to empty.
     */
    private String cachedStatSessionId = "";
    /**
     * Time of the last successful statistics login. Sessions older than one day (86,400,000 ms)
     * are renewed.
     */
    private long statSessionTime = 0L;
    /**
     * True only when the login response's bind-terminal value is exactly 1.
     */
    private boolean hasBindTerminal = false;
    /**
     * True only when the login response's open-terminal value is exactly 1.
     */
    private boolean terminalOpen = false;

    /**
     * Private, so getInstance is the only way to build one. It takes the AppConfig and ApiClient
     * singletons once and reuses them for every request.
     */
    private CloudApi() {
        appConfig = AppConfig.getInstance();
        apiClient = ApiClient.getInstance();
    }

    /**
     * Synchronized, so two threads calling it first at the same time still share one instance.
     */
    public static synchronized CloudApi getInstance() {
        if (CloudApi.instance == null) {
            CloudApi.instance = new CloudApi();
        }

        return CloudApi.instance;
    }

    /**
     * Adds a device by serial and validate code, then appends every returned camera and then the
     * single returned device to the caller's lists. The lists are not cleared first. A null
     * response appends nothing.
     */
    public final void addDevice(String deviceSerial, String validateCode, int userType, String deleteWeakUser,
            List<CameraInfoEx> cameras, List<DeviceInfoEx> devices) throws VideoGoNetSDKException {
        AddDev request = new AddDev();
        request.setDeviceSerial(deviceSerial);
        request.setValidateCode(validateCode);
        request.setUserType(userType);
        request.setDeleteWeakUser(deleteWeakUser);

        AddData data = (AddData) this.apiClient.post(new AddDevReq().buidParams(request), "/api/device/add",
                new AddDevResp());
        if (data != null) {
            List<CameraItem> cameraItems = data.getCameraItems();

            for (int i = 0; i < cameraItems.size(); ++i) {
                CameraInfoEx cameraInfo = cameraItems.get(i).convToCameraInfo();
                // New cameras and the new device are placed in the default group, whatever group
                // they had on the server.
                cameraInfo.groupId = CameraGroupEx.DEFAULT_GROUP_ID;
                cameras.add(cameraInfo);
            }

            DeviceInfoEx deviceInfo = data.getDeviceItem().convToDeviceInfo();
            deviceInfo.groupId = CameraGroupEx.DEFAULT_GROUP_ID;
            // The device keeps the validate code used for adding it as its password.
            deviceInfo.setPassword(validateCode, true);
            devices.add(deviceInfo);
        }

    }

    /**
     * Posts a data report. On error code 99997 it also clears the cached statistics session, so
     * the next getStatSessionId logs in again. The exception is always rethrown.
     */
    public final void reportData(DataReport report) throws VideoGoNetSDKException {
        try {
            this.apiClient.post(new DataReportReq().buidParams(report), "/api/other/data/report", new DataReportResp());
        } catch (VideoGoNetSDKException e) {
            // This error code drops the cached statistics session.
            if (e.getErrorCode() == 99997) {
                this.cachedStatSessionId = "";
            }

            throw e;
        }
    }

    public final void deleteDevice(String deviceSerial, String featureCode, int userType)
            throws VideoGoNetSDKException {
        DelDev request = new DelDev();
        request.setDeviceSerial(deviceSerial);
        request.setFeatureCode(featureCode);
        // Both cloud deletion flags are sent as 0 on every call.
        request.setDelCloudSubFlag(0);
        request.setDelCloudFlag(0);
        request.setUserType(userType);
        this.apiClient.post(new DelDevReq().buidParams(request), "/api/device/delete", new DelDevResp());
    }

    /**
     * Appends one converted camera per returned item to the caller's list. A null response leaves
     * the list unchanged.
     */
    public final void getAnalogCameras(List<CameraInfoEx> cameras, String deviceSerial)
            throws VideoGoNetSDKException {
        GetDVRCamers getDVRCamers = new GetDVRCamers();
        getDVRCamers.setDeviceSerial(deviceSerial);
        List cameraItems = (List) this.apiClient
                .post(new GetDVRCamersReq().buidParams(getDVRCamers), "/api/device/cameras/analog", new GetDVRCamersResp());
        if (cameraItems != null) {
            for (int i = 0; i < cameraItems.size(); ++i) {
                CameraInfoEx cameraInfo = ((CameraItem) cameraItems.get(i)).convToCameraInfo();
                cameras.add(cameraInfo);
            }
        }

    }

    /**
     * Posts to the digital-cameras path, but the items come back as DeviceItem and are appended as
     * DeviceInfoEx objects to the caller's device list; a null response appends nothing.
     */
    public final void getDigitalCameras(List<DeviceInfoEx> devices, String deviceSerial)
            throws VideoGoNetSDKException {
        GetNVRCamers getNVRCamers = new GetNVRCamers();
        getNVRCamers.setDeviceSerial(deviceSerial);
        List deviceItems = (List) this.apiClient
                .post(new GetNVRCamersReq().buidParams(getNVRCamers), "/api/device/cameras/digital", new GetNVRCamersResp());
        if (deviceItems != null) {
            for (int i = 0; i < deviceItems.size(); ++i) {
                DeviceInfoEx deviceInfo = ((DeviceItem) deviceItems.get(i)).convToDeviceInfo();
                devices.add(deviceInfo);
            }
        }

    }

    public final void getDetectors(List<PeripheralInfo> peripheralInfos, String deviceSerial)
            throws VideoGoNetSDKException {
        GetDetectrosInfo getDetectrosInfo = new GetDetectrosInfo();
        getDetectrosInfo.setDeviceSerial(deviceSerial);
        // The request always asks for sorted detectors; the items are appended in the order the
        // server returns them.
        getDetectrosInfo.sort = true;
        List detectorItems = (List) this.apiClient
                .post(new GetDevDetectorReq().buidParams(getDetectrosInfo), "/api/device/detectors",
                        new GetDevDetectorResp());
        if (detectorItems != null) {
            for (int i = 0; i < detectorItems.size(); ++i) {
                peripheralInfos.add(((DetectorItem) detectorItems.get(i)).convToPeripheralInfo());
            }
        }

    }

    /**
     * Fetches cameras and then devices as two separate requests. An exception from either one
     * reaches the caller before anything is appended.
     */
    public final void getCameraAndDeviceList(List<CameraInfoEx> cameras, List<DeviceInfoEx> devices)
            throws VideoGoNetSDKException {
        List<CameraItem> cameraItems = this.getCameraItems();
        List<DeviceItem> deviceItems = this.getDeviceItems();
        // Both lists must be non-null. If either is null, code 100002 is thrown and neither caller
        // list is touched.
        if (cameraItems != null && deviceItems != null) {
            int cameraIndex = 0;

            while (cameraIndex < cameraItems.size()) {
                cameras.add(cameraItems.get(cameraIndex).convToCameraInfo());
                ++cameraIndex;
            }

            for (int i = 0; i < deviceItems.size(); ++i) {
                DeviceInfoEx deviceInfo = deviceItems.get(i).convToDeviceInfo();
                devices.add(deviceInfo);
            }

        }
        else {
            throw new VideoGoNetSDKException("serv addr exception", 100002);
        }
    }

    /**
     * Returns the raw camera items, or null when the parser yields null. getCameraAndDeviceList
     * treats that null as a server error.
     */
    public final List<CameraItem> getCameraItems() throws VideoGoNetSDKException {
        return (List) this.apiClient.post(new GetCameraListReq((byte) 0).buidParams(new BaseInfo()), "/api/camera/list",
                new GetCameraListResp());
    }

    public final List<DeviceItem> getDeviceItems() throws VideoGoNetSDKException {
        return (List) this.apiClient.post(new GetDeviceListReq((byte) 0).buidParams(new BaseInfo()), "/api/device/list",
                new GetDeviceListResp());
    }

    /**
     * Updates the given device in place from its live status. A null argument sends no request,
     * and a null response leaves the device unchanged.
     */
    public final void refreshDeviceStatus(DeviceInfoEx deviceInfoEx) throws VideoGoNetSDKException {
        if (deviceInfoEx != null) {
            GetDevStatus getDevStatus = new GetDevStatus();
            getDevStatus.setDeviceSerial(deviceInfoEx.getDeviceSerial());
            DevStatus deviceStatus = (DevStatus) this.apiClient.post(new GetDevStatusReq().buidParams(getDevStatus),
                    "/api/device/getStatus", new GetDevStatusResp());
            if (deviceStatus != null) {
                deviceInfoEx.setDefence(deviceStatus.getDefence());
                // Only the first character of the disk status's decimal text is stored, at status
                // index 1. For example, 2 becomes '2', 12 becomes '1', and -1 becomes '-'.
                deviceInfoEx.setStatusChar(1, String.valueOf(deviceStatus.getDiskStatus()).charAt(0));
                deviceInfoEx.setOnlineStatus(deviceStatus.getOnlineStatus());
                deviceInfoEx.setPrivacyStatus(deviceStatus.getPrivateStatus());
                // Upgrade status and progress are copied only for devices that support upgrades;
                // other devices keep their previous values.
                if (deviceInfoEx.isUpgradeSupported()) {
                    deviceInfoEx.setUpgradeStatus(deviceStatus.getUpgradeStatus());
                    deviceInfoEx.upgradeProgress = deviceStatus.getUpgradeProgress();
                }
            }

        }
    }

    /**
     * Returns the parsed response bean as it is; a null response is passed through.
     */
    public final RetrievePwdRespInfo requestResetPwdSmsCode(String account, String identyCode, String imageCode)
            throws VideoGoNetSDKException {
        GetSmsResetPwd getSmsResetPwd = new GetSmsResetPwd();
        getSmsResetPwd.setAccount(account);
        getSmsResetPwd.setIdentyCode(identyCode);
        getSmsResetPwd.setImageCode(imageCode);

        return (RetrievePwdRespInfo) this.apiClient
                .post(new GetSmsCodeForResetPwdReq().buidParams(getSmsResetPwd), "/api/other/smsCode/reset",
                        new GetSmsCodeForResetPwdResp());
    }

    /**
     * Every call empties the token cache, even when the new id equals the old one.
     */
    public final void setSessionId(String sessionId) {
        this.sessionId = sessionId;
        this.clearTokens();
    }

    public final ServerInfo getServerInfo() throws VideoGoNetSDKException {
        ServerInfo serverInfo;
        try {
            serverInfo = (ServerInfo) this.apiClient.post(new GetServersInfoReq().buidParams(new BaseInfo()),
                    "/api/server/info/get", new GetServersInfoResp());
        } catch (VideoGoNetSDKException networkException) {
            // Error 99997 drops the statistics session before the exception is rethrown, just as
            // in reportData.
            if (networkException.getErrorCode() == 99997) {
                this.cachedStatSessionId = "";
            }

            throw networkException;
        }

        return serverInfo;
    }

    public final DeviceInfoEx getDeviceInfo(String deviceSerial) throws VideoGoNetSDKException {
        GetDevInfo getDevInfo = new GetDevInfo();
        getDevInfo.setDeviceSerial(deviceSerial);
        DeviceItem devItem;
        devItem = (DeviceItem) this.apiClient.post(new GetDevInfoReq().buidParams(getDevInfo), "/api/device/get",
                new GetDevInfoResp());
        // Returns null when the server sends no item, rather than an empty DeviceInfoEx.
        return devItem == null ? null : devItem.convToDeviceInfo();
    }

    public final UpgradeData getUpgradeInfo(String deviceSerial) throws VideoGoNetSDKException {
        GetDevInfo getDevInfo = new GetDevInfo();
        getDevInfo.setDeviceSerial(deviceSerial);
        return (UpgradeData) this.apiClient.post(new GetUpradeInfoReq().buidParams(getDevInfo),
                "/api/device/upgrade/info/get", new GetUpradeInfoResp());
    }

    /**
     * Static, and uses the ApiClient singleton directly, so it needs no CloudApi instance or login
     * state.
     */
    public static Drawable loadCaptchaImage(String indexCode) {
        InputStream inputStream = null;

        Drawable image;
        try {
            GetImageCode getImageCode = new GetImageCode();
            getImageCode.setIndexCode(indexCode);

            inputStream = (InputStream) ApiClient.getInstance()
                    .post(new GetImageCodeReq().buidParams(getImageCode), "/checkcodeServlet", new GetImageCodeResp());
            // Drawable.createFromStream returns null when the bytes cannot be decoded, so callers
            // must handle null even when the request succeeds.
            image = Drawable.createFromStream(inputStream, "image.png");
            return image;
        } catch (VideoGoNetSDKException networkException) {
            networkException.printStackTrace();
            image = null;
        } finally {
            // The finally block closes the stream on both the success and the failure path. A
            // failure to close is only printed.
            if (inputStream != null) {

                try {
                    inputStream.close();
                } catch (IOException ioException) {
                    ioException.printStackTrace();
                }
            }

        }

        return image;
    }

    public final boolean verifySmsCode(String account, String code) throws VideoGoNetSDKException {
        CheckSmsCode checkSmsCode = new CheckSmsCode();
        checkSmsCode.setAccount(account);
        checkSmsCode.setSmsCode(code);
        this.apiClient.post(new VerifySmsCodeReq().buidParams(checkSmsCode), "/api/user/sms/check",
                new VerifySmsCodeResp());
        // Always returns true. Any failure reaches the caller only as the exception thrown by
        // post.
        return true;
    }

    public final boolean requestBindSmsCode(String account, String password) throws VideoGoNetSDKException {
        GetSmsBind getSmsBind = new GetSmsBind();
        getSmsBind.setAccount(account);
        // The password is MD5-hashed before sending, and the SMS type is always 0.
        getSmsBind.setPassword(MD5Util.md5(password));
        getSmsBind.setSmsType(0);
        this.apiClient.post(new GetSmsCodeForBindReq().buidParams(getSmsBind), "/api/other/smsCode/bind",
                new GetSmsCodeForBindResp());
        return true;
    }

    /**
     * Builds the login parameters and hands them to loginWithParams, which does all the state
     * updates.
     */
    public final String login(LoginInfo loginInfo) throws VideoGoNetSDKException {
        return this.loginWithParams(new LoginReq().buidParams(loginInfo));
    }

    /**
     * Posts login parameters and, on a response, updates this object, the stored preferences, the
     * user info manager and AppConfig. It returns the user's index code. A null response returns
     * null and changes nothing.
     */
    public final String loginWithParams(List<NameValuePair> params) throws VideoGoNetSDKException {
        LoginRespData loginRespData = (LoginRespData) this.apiClient.post(params, "/api/user/login",
                new LoginResp());
        String indexCode;
        if (loginRespData == null) {
            indexCode = null;
        }
        else {
            // Runs before the session check, so login data, the terminal order, the bind flags and
            // login mode 1 are already stored when code 101069 is thrown.
            this.applyLoginData(loginRespData);
            PreferenceKey.LOGIN_MODE.set(Integer.valueOf(1));
            LogUtil.debugLog("LOGIN_MODE", "login_result :"
                    + (TextUtils.isEmpty(loginRespData.getSessionId()) ? "empty" : "ok"));
            // An empty or null session id is reported as code 101069 after the steps above have
            // already run.
            if (TextUtils.isEmpty(loginRespData.getSessionId())) {
                throw new VideoGoNetSDKException("session is null", 101069);
            }
            // Setting the new session also clears tokens fetched earlier.
            this.setSessionId(loginRespData.getSessionId());
            // Stores the response's user id under the SERVER_ADDRESS preference key.
            PreferenceKey.SERVER_ADDRESS.set(loginRespData.getUserId());
            UserDto userDto = loginRespData.getUserInfo();
            // toUserInfo returns a UserInfo even for a null DTO; the user id is then taken from
            // the response, not from the DTO.
            UserInfo userInfo = toUserInfo(userDto);
            userInfo.setUserId(loginRespData.getUserId());
            UserInfoManager.getInstance().setUserInfo(userInfo);
            // Stores the DTO's area info under the USER_ID preference key.
            PreferenceKey.USER_ID.set(userDto.getAreaInfo());
            // The cloud service shield, the area domain and the HTTP domain from the response are
            // written into the shared AppConfig.
            appConfig.cloudServiceShield = loginRespData.getCloudserviceShield();
            appConfig.setAreaDomain(loginRespData.getAreaDomain());
            appConfig.httpDomain = loginRespData.getHttpDomain();
            // The returned value is the same index code that toUserInfo stores as the user name.
            indexCode = userDto.getIndexCode();
        }

        return indexCode;
    }

    /**
     * Keeps the login response and reorders its bound terminals. The first sort puts "Bind"
     * terminals first, the second orders by modify time within each sign type, and then the
     * terminal whose sign matches this app's sign moves to the front. A null argument changes
     * nothing.
     */
    public final void applyLoginData(LoginRespData loginRespData) {
        if (loginRespData != null) {
            this.loginData = loginRespData;
            this.bindTerminals = this.loginData.getBindTerminalList();
            List<BindTerminal> bindTerminals = this.bindTerminals;
            if (bindTerminals != null) {
                try {
                    // Collections.sort is stable, so the second pass keeps the first pass's order
                    // between terminals it treats as equal. Any exception from either sort is
                    // printed, and the method goes on with whatever order the list then has.
                    Collections.sort(bindTerminals, new BindFirstComparator(this));
                    Collections.sort(bindTerminals, new LastModifyComparator(this));
                } catch (Exception exception) {
                    exception.printStackTrace();
                }

                // Moves this device's own terminal to the front of the list.
                String sign = this.appConfig.getSign();
                Iterator<BindTerminal> iterator = bindTerminals.iterator();

                while (iterator.hasNext()) {
                    BindTerminal bindTerminal = iterator.next();
                    if (TextUtils.equals(sign, bindTerminal.getSign())) {
                        // The loop breaks right after changing the list, so the iterator is never
                        // advanced over a modified list, which would throw
                        // ConcurrentModificationException. Only the first matching terminal is
                        // moved.
                        bindTerminals.remove(bindTerminal);
                        bindTerminals.add(0, bindTerminal);
                        break;
                    }
                }
            }

            // The bind type and both flags are set from every non-null response, even when the
            // terminal list is null.
            this.userBindType = loginRespData.getUserBindType();
            this.hasBindTerminal = loginRespData.getBindTerminal() == 1;
            this.terminalOpen = loginRespData.getOpenTerminal() == 1;
        }

    }

    /**
     * Returns an empty string, not null, before any login.
     */
    public final String getAuthType() {
        return this.loginData != null ? this.loginData.getAuthType() : "";
    }

    /**
     * Only tells the server. The session id, login data and tokens held here stay as they are.
     */
    public final void logout() throws VideoGoNetSDKException {
        this.apiClient.post(new LogoutReq().buidParams(new BaseInfo()), "/api/user/logout", new LogoutResp());
    }

    /**
     * Both passwords are MD5-hashed. The result is always true; failures come only as the
     * exception.
     */
    public final boolean modifyPassword(String oldPassword, String newPassword) throws VideoGoNetSDKException {
        ModifyPwdInfo modifyPwdInfo = new ModifyPwdInfo();
        modifyPwdInfo.setOldPassword(MD5Util.md5(oldPassword));
        modifyPwdInfo.setNewPassword(MD5Util.md5(newPassword));
        this.apiClient.post(new ModifyPwdReq().buidParams(modifyPwdInfo), "/api/user/password/modify", new ModifyPwdResp());
        return true;
    }

    public final SearchDevice searchDevice(SearchInfo searchInfo) throws VideoGoNetSDKException {
        return (SearchDevice) this.apiClient.post(new SearchBySerialReq().buidParams(searchInfo),
                "/api/device/search", new SearchBySerialResp());
    }

    /**
     * Copies the registration fields into a RegistInfo one by one. Only the password is
     * MD5-hashed.
     */
    public final RegisterRespInfo registerUser(SDKRegistInfo SDKRegistInfo) throws VideoGoNetSDKException {
        RegistInfo registInfo = new RegistInfo();
        registInfo.setCompanyAddress(SDKRegistInfo.companyAddress);
        registInfo.setContact(SDKRegistInfo.getContact());
        registInfo.setCuName(SDKRegistInfo.cuName);
        registInfo.setDomicile(SDKRegistInfo.getDomicile());
        registInfo.setEmail(SDKRegistInfo.email);
        registInfo.setEnableFeatureCode(SDKRegistInfo.enableFeatureCode);
        registInfo.setFeatureCode(SDKRegistInfo.featureCode);
        registInfo.setFixedPhone(SDKRegistInfo.fixedPhone);
        registInfo.setPassword(MD5Util.md5(SDKRegistInfo.getPassword()));
        registInfo.setPhoneNumber(SDKRegistInfo.getPhoneNumber());
        registInfo.setSmsCode(SDKRegistInfo.getSmsCode());
        registInfo.setUserName(SDKRegistInfo.getUserName());
        registInfo.setUserType(SDKRegistInfo.getUserType());
        registInfo.setOAuth(SDKRegistInfo.oAuth);
        registInfo.setOAuthAccToken(SDKRegistInfo.oAuthAccToken);
        registInfo.setOAuthId(SDKRegistInfo.oAuthId);
        registInfo.setReferrals(SDKRegistInfo.referrals);
        registInfo.setAreaId(SDKRegistInfo.areaId);
        registInfo.setRegType(SDKRegistInfo.regType);
        return (RegisterRespInfo) this.apiClient.post(new RegisterReq().buidParams(registInfo), "/api/user/regist",
                new RegisterResp());
    }

    /**
     * Goes by position: the first argument is sent as the account, the second as the SMS code, and
     * the third, MD5-hashed, as the new password.
     */
    public final void resetPassword(String pwd, String confirmPwd, String oldPwd) throws VideoGoNetSDKException {
        ResetPwdInfo resetPwdInfo = new ResetPwdInfo();
        resetPwdInfo.setAccount(pwd);
        resetPwdInfo.setSmsCode(confirmPwd);
        resetPwdInfo.setNewPassword(MD5Util.md5(oldPwd));
        String path = "/api/user/password/reset";
        ResetPwdReq resetPwdReq = new ResetPwdReq();
        apiClient.post(resetPwdReq.buidParams(resetPwdInfo), path, new ResetPwdResp());
    }

    /**
     * Returns the parsed file list as it is, null included.
     */
    public final List<CloudFile> getCloudFiles(CloudDetailInfo searchUserInfo) throws VideoGoNetSDKException {
        return (List) this.apiClient.post(new GetCloudDetailReq().buidParams(searchUserInfo),
                "/api/cloud/files/searchByIds", new GetCloudDetailInfoResp());
    }

    public final List<LeaveMessageItem> getLeaveMessages(String lastTime, int pageSize, int infoLevel)
            throws VideoGoNetSDKException {
        GetLeaveList getLeaveList = new GetLeaveList();
        getLeaveList.setLastTime(lastTime);
        getLeaveList.setPageSize(pageSize);
        // The query type is always 0, and infoLevel is sent as the sender type.
        getLeaveList.setQueryType(0);
        getLeaveList.setSenderType(infoLevel);
        LeaveData leaveData = (LeaveData) this.apiClient.post(new GetLeaveMsgListReq().buidParams(getLeaveList),
                "/api/message/leaves/get", new GetLeaveMsgListResp());
        // The result is never null: a null response gives an empty list.
        ArrayList<LeaveMessageItem> leaveMessageItems = new ArrayList<>();

        if (leaveData != null) {
            List<LeaveItem> leaveItems = leaveData.getLeaveItems();

            for (int i = 0; i < leaveItems.size(); ++i) {
                LeaveMessageItem leaveMessageItem = toLeaveMessageItem(leaveItems.get(i));
                leaveMessageItems.add(leaveMessageItem);
            }
        }

        return leaveMessageItems;
    }

    /**
     * Copies sixteen fields one to one from the response bean into a new LeaveMessageItem.
     */
    public static LeaveMessageItem toLeaveMessageItem(LeaveItem leaveItem) {
        LeaveMessageItem leaveMessageItem = new LeaveMessageItem();
        leaveMessageItem.setContentType(leaveItem.getContentType());
        leaveMessageItem.setCreateTime(leaveItem.getCreateTime());
        leaveMessageItem.setDeviceName(leaveItem.getDeviceName());
        leaveMessageItem.setDeviceSerial(leaveItem.getDeviceSerial());
        leaveMessageItem.setDuration(leaveItem.getDuration());
        leaveMessageItem.setIntRev(leaveItem.getIntRev());
        leaveMessageItem.setIsDeviceDel(leaveItem.getIsDeviceDel());
        leaveMessageItem.setMessageId(leaveItem.getMessageId());
        leaveMessageItem.setMsgDirection(leaveItem.getMsgDirection());
        leaveMessageItem.setMsgPicUrl(leaveItem.getMsgPicUrl());
        leaveMessageItem.setSenderName(leaveItem.getSenderName());
        leaveMessageItem.setSenderType(leaveItem.getSenderType());
        leaveMessageItem.setStatus(leaveItem.getStatus());
        leaveMessageItem.setStrRev(leaveItem.getStrRev());
        leaveMessageItem.setUpdateTime(leaveItem.getUpdateTime());
        leaveMessageItem.setCloudServerUrl(leaveItem.getCloudServerUrl());
        return leaveMessageItem;
    }

    /**
     * Marks one message as read by its id.
     */
    public final void markLeaveRead(String messageId) throws VideoGoNetSDKException {
        MarkLeaveReadMsg markLeaveReadMsg = new MarkLeaveReadMsg();
        markLeaveReadMsg.setMessageId(messageId);

        this.apiClient.post(new MarkLeaveReadReq().buidParams(markLeaveReadMsg), "/api/message/leave/read",
                new MarkLeaveReadResp());
    }

    /**
     * Sends only six of the item's fields: content type, device serial, duration, message id,
     * sender name and sender type.
     */
    public final void saveLeaveReply(LeaveMessageItem item) throws VideoGoNetSDKException {
        SaveLeaveReply saveLeaveReply = new SaveLeaveReply();
        saveLeaveReply.setContentType(item.getContentType());
        saveLeaveReply.setDeviceSerial(item.getDeviceSerial());
        saveLeaveReply.setDuration(item.getDuration());
        saveLeaveReply.setMessageId(item.getMessageId());
        saveLeaveReply.setSenderName(item.getSenderName());
        saveLeaveReply.setSenderType(item.getSenderType());
        this.apiClient.post(new SaveLeaveReplyReq().buidParams(saveLeaveReply), "/api/message/leave/save",
                new SaveLeaveReplyResp());
    }

    /**
     * All ids go in one request, so they succeed or fail together as far as this method can tell.
     */
    public final void deleteLeaveMessages(List<String> messageIds) throws VideoGoNetSDKException {
        DelLeaveMsg request = new DelLeaveMsg();
        request.setMessageId(messageIds);
        this.apiClient.post(new DelLeaveMsgReq().buidParams(request), "/api/message/leave/delete", new DelLeaveMsgResp());
    }

    /**
     * Fetches thirty tokens and replaces the cache.
     */
    public final void refreshTokens() throws VideoGoNetSDKException {
        try {
            // The start time is recorded before the fetch, so a failed fetch still restarts the
            // one-day expiry clock while the old cache stays in place.
            this.tokensFetchTime = System.currentTimeMillis();
            this.tokens = this.fetchTokens(30);
        } finally {
            // The finally block records the duration on both success and failure.
            this.tokensFetchDuration = System.currentTimeMillis() - this.tokensFetchTime;
        }

    }

    /**
     * Returns the fetched tokens without caching them; only refreshTokens stores the result.
     */
    public final List<String> fetchTokens(int count) throws VideoGoNetSDKException {
        BatchGetTokens request = new BatchGetTokens();
        request.setCount(count);
        return (List) this.apiClient.post(new BatchGetTokensReq().buidParams(request), "/api/user/token/get",
                new BatchGetTokensResp());
    }

    /**
     * Read-and-reset: a second call in a row returns 0.
     */
    public final long takeTokenFetchDuration() {
        long duration = this.tokensFetchDuration;
        this.tokensFetchDuration = 0L;
        return duration;
    }

    /**
     * Read-and-reset, like takeTokenFetchDuration.
     */
    public final int takePendingTokenCount() {
        int count = this.pendingTokenCount;
        this.pendingTokenCount = 0;
        return count;
    }

    /**
     * Drops expired tokens and refetches when the cache is null or empty. Fetch errors are only
     * printed, so the cache may stay empty after the call. For example, with a fetch at 1,000,000
     * ms and a current time of 87,400,001 ms, the gap is 86,400,001 ms, which is over a day, so
     * the tokens are cleared.
     */
    public final void ensureTokens() {
        // Tokens older than one day are discarded.
        if (this.tokensFetchTime > 0L && Math.abs(this.tokensFetchTime - System.currentTimeMillis()) > 86400000L) {
            this.clearTokens();
        }

        // A cache emptied by clearTokens is not null but has size 0, and it triggers a refetch
        // here as well.
        if (this.tokens == null || this.tokens.size() <= 0) {
            try {
                this.refreshTokens();
            } catch (VideoGoNetSDKException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Returns the cached list object itself, or null once the tokens are a day old. It never
     * fetches.
     */
    public final List<String> getTokens() {
        if (this.tokensFetchTime > 0L && Math.abs(this.tokensFetchTime - System.currentTimeMillis()) > 86400000L) {
            this.clearTokens();
            return null;
        }

        // Math.abs in the check above also expires the tokens when the clock is set back by more
        // than a day.
        return this.tokens;
    }

    public final String pollToken() {
        if (this.tokensFetchTime > 0L && Math.abs(this.tokensFetchTime - System.currentTimeMillis()) > 86400000L) {
            this.clearTokens();
            return null;
        }

        // Removes and returns the oldest token, or null when there are none; it never fetches.
        return this.tokens == null || this.tokens.size() <= 0 ? null : (String) this.tokens.remove(0);
    }

    /**
     * Empties the list in place, so a list taken earlier from getTokens also becomes empty. The
     * stream client manager's tokens are cleared too.
     */
    public final void clearTokens() {
        if (this.tokens != null) {
            this.tokens.clear();
        }

        AppManager.getInstance().ezStreamClientManager.clearTokens();
        // A fetch time of 0 turns off the expiry check until the next refresh.
        this.tokensFetchTime = 0L;
    }

    public final String getStatSessionId() {
        // Logs in with the statistics account; the session is reused for one day.
        if (TextUtils.isEmpty(this.cachedStatSessionId)
                || System.currentTimeMillis() - this.statSessionTime >= 86400000L) {
            // Logs in with a fixed account and an MD5-hashed password, plus this app's sign and cu
            // name.
            LoginInfo loginInfo = new LoginInfo();
            loginInfo.setAccount("ACCOUNT_PLACEHOLDER");
            loginInfo.setPassword(MD5Util.md5("PASSWORD_PLACEHOLDER"));
            loginInfo.setFeatureCode(this.appConfig.getSign());
            loginInfo.setCuName(this.appConfig.getCuName());

            LoginRespData loginRespData;
            try {
                // Posts directly instead of going through loginWithParams, so the main session,
                // the login data and the tokens stay untouched.
                loginRespData = (LoginRespData) this.apiClient.post(new LoginReq().buidParams(loginInfo), "/api/user/login",
                        new LoginResp());
            } catch (VideoGoNetSDKException e) {
                e.printStackTrace();
                loginRespData = null;
            }

            // A failed login returns null and leaves the cache and its timestamp as they were, so
            // the next call tries again.
            if (loginRespData == null) {
                return null;
            }

            // A null or empty session id from the response is cached as it is, and the next call
            // logs in again because of the emptiness check.
            this.cachedStatSessionId = loginRespData.getSessionId();
            this.statSessionTime = System.currentTimeMillis();
        }

        return this.cachedStatSessionId;
    }

    /**
     * Never returns null: a null DTO gives an empty UserInfo.
     */
    public static UserInfo toUserInfo(UserDto userDto) {
        UserInfo userInfo = new UserInfo();
        if (userDto != null) {
            userInfo.setCompanyAddress(userDto.getCompanyAddress());
            userInfo.setContact(userDto.getContact());
            userInfo.setEmail(userDto.getEmail());
            userInfo.setFixedPhone(userDto.getFixedPhone());
            userInfo.setLocation(userDto.getLocation());
            userInfo.setPhone(userDto.getPhone());
            // Several fields map across names: the index code becomes the user name, the category
            // the user type, the home title the nickname, and the DTO's user type the micro-portal
            // value.
            userInfo.setUserName(userDto.getIndexCode());
            userInfo.setUserType(userDto.getCategory());
            userInfo.setNickName(userDto.getHomeTitle());
            userInfo.setAvaterPath(userDto.getAvatarPath());
            userInfo.setUserMicroportal(userDto.getUserType());
            userInfo.setAreaId(userDto.getAreaId());
            userInfo.setAreaInfo(userDto.getAreaInfo());
            return userInfo;
        }
        else {
            return userInfo;
        }
    }

    public final boolean setDeviceLanguage(String deviceSerial, String language) throws VideoGoNetSDKException {
        // An anonymous BaseInfo whose annotated fields carry the serial and the language. Captured
        // parameters must be effectively final.
        Boolean returnValue = (Boolean) this.apiClient.post(new BaseInfo() {

            @HttpParam(name = "deviceSerialNo")
            private String deviceSerialNo = deviceSerial;

            @HttpParam(name = "language")
            private String languageCode = language;
        }, "/api/device/configLanguage", new BooleanResponse());
        // A null result counts as false.
        return returnValue != null && returnValue.booleanValue();
    }

    /**
     * Builds a TimeZoneConfigRequest from the arguments; a null result gives false.
     */
    public final boolean setTimeZone(String deviceSerial, int timeZoneN, String timeZone, int daylingSaving, int timeFormat) throws VideoGoNetSDKException {
        TimeZoneConfigRequest request = new TimeZoneConfigRequest(this, deviceSerial,
                timeZoneN, timeZone, daylingSaving, timeFormat);
        Boolean returnValue = (Boolean) this.apiClient.post(request, "/api/device/configTimeZone", new BooleanResponse());
        if (returnValue != null) {
            return returnValue.booleanValue();
        }
        else {
            return false;
        }
    }

    public final boolean setDefencePlan(String defencePlan) throws VideoGoNetSDKException {
        // Sends only the plan string as devTimingPlan; no device serial is part of this request.
        Boolean responseData = (Boolean) this.apiClient.post(new BaseInfo() {

            @HttpParam(name = "devTimingPlan")
            private String timingPlan = defencePlan;
        }, "/api/device/defence/plan2", new BooleanResponse());
        return responseData != null && responseData.booleanValue();
    }

    /**
     * Fetches one page of ten through DevicePageRequest and appends cameras, then devices, to the
     * caller's lists. It returns the response's isStop flag.
     */
    public final boolean getDevicePage(String filterType, int pageStart, List<CameraInfoEx> cameras,
            List<DeviceInfoEx> devices) throws VideoGoNetSDKException {
        DevicePageRequest request = new DevicePageRequest(this, filterType, pageStart);

        CamerasAndDevices camerasAndDevices = (CamerasAndDevices) apiClient
                .post(request, "/api/device/pagelist", new GetCamerasAndDevicesResp());

        List<CameraItem> cameraItems = camerasAndDevices.getCameraItemList();
        List<DeviceItem> deviceItems = camerasAndDevices.getDeviceItemList();
        // If either list is null, code 100002 is thrown and nothing is appended.
        if (cameraItems != null && deviceItems != null) {
            int i;
            for (i = 0; i < cameraItems.size(); ++i) {
                cameras.add(cameraItems.get(i).convToCameraInfo());
            }

            for (i = 0; i < deviceItems.size(); ++i) {
                devices.add(deviceItems.get(i).convToDeviceInfo());
            }

            return camerasAndDevices.isStop();
        }
        else {
            throw new VideoGoNetSDKException("Server Exception", 100002);
        }
    }

    public final List<CameraInfoEx> getCameraInfos(String serials, int groupId) throws VideoGoNetSDKException {
        CamerasAndDevices camerasAndDevices;
        // With NO_GROUP_ID the groupId parameter is left out of the request; otherwise it is sent
        // alongside the serials.
        if (groupId == CameraGroupEx.NO_GROUP_ID) {
            camerasAndDevices = (CamerasAndDevices) this.apiClient.post(new BaseInfo() {

                @HttpParam(name = "serials")
                private String serialList = serials;
            }, "/api/camera/infos", new GetCamerasAndDevicesResp());
        }
        else {
            camerasAndDevices = (CamerasAndDevices) this.apiClient.post(new BaseInfo() {

                @HttpParam(name = "serials")
                private String serialList = serials;

                @HttpParam(name = "groupId")
                private int group = groupId;
            }, "/api/camera/infos", new GetCamerasAndDevicesResp());
        }

        List<CameraInfoEx> cameraInfos = new ArrayList<>();
        List<CameraItem> cameraItems = camerasAndDevices.getCameraItemList();
        if (cameraItems != null) {
            for (int i = 0; i < cameraItems.size(); ++i) {
                CameraInfoEx cameraInfo = cameraItems.get(i).convToCameraInfo();
                // Every returned camera gets the requested groupId, NO_GROUP_ID included.
                cameraInfo.groupId = groupId;
                cameraInfos.add(cameraInfo);
            }

            return cameraInfos;
        }
        else {
            throw new VideoGoNetSDKException("Server Exception", 100002);
        }
    }

    /**
     * Posts one video statistics record with its request type. The statistics session fills in a
     * missing session id, and error 99997 drops that session before rethrowing.
     */
    public final boolean reportVideoStat(int requestType, String reportData) throws VideoGoNetSDKException {
        LogUtil.debugLog("_reportData", reportData + "        " + requestType);
        BaseInfo data = new BaseInfo() {
            @HttpParam(name = "requestType")
            private int type = requestType;

            @HttpParam(name = "reportData")
            private String data = reportData;
        };
        // getStatSessionId may log in over the network here, and it returns null when that login
        // fails.
        if (TextUtils.isEmpty(data.getSessionId())) {
            data.setSessionId(this.getStatSessionId());
        }
        try {
            Boolean success = (Boolean) this.apiClient.post(data, "/api/report/videoStat", new BooleanResponse());
            return success != null && success.booleanValue();
        } catch (VideoGoNetSDKException exception) {
            if (exception.getErrorCode() == 99997) {
                cachedStatSessionId = "";
            }
            throw exception;
        }
    }

    /**
     * Works like reportVideoStat, but without a request type and against the P2P path.
     */
    public final boolean reportP2pPre(String reportData) throws VideoGoNetSDKException {
        BaseInfo data = new BaseInfo() {
            @HttpParam(name = "reportData")
            private String data = reportData;
        };
        if (TextUtils.isEmpty(data.getSessionId())) {
            data.setSessionId(this.getStatSessionId());
        }
        try {
            Boolean success = (Boolean) this.apiClient.post(data, "/api/report/p2pPre", new BooleanResponse());
            return success != null && success.booleanValue();
        } catch (VideoGoNetSDKException exception) {
            if (exception.getErrorCode() == 99997) {
                cachedStatSessionId = "";
            }
            throw exception;
        }
    }

    /**
     * Static; reads the sign from AppConfig without needing a CloudApi instance.
     */
    public static String getDeviceSign() {
        return AppConfig.getInstance().getSign();
    }
}
