package unnamed;

import android.content.Context;

import com.videogo.camera.CameraInfoEx;
import com.videogo.restful.bean.req.LoginInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.LogUtil;
import com.videogo.util.MD5Util;
import com.videogo.util.ThreadManager;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * Signs the user in and out of the cloud and runs the tasks that follow a login.
 */
public final class LoginManager {
    private static final String TAG = "LoginManager";

    private static LoginManager instance = null;

    public final CloudApi cloudApi;
    public final Context context;
    /** Runs the tasks that follow a login, one after the other. */
    public final ThreadManager.ThreadPool taskRunner;
    public final Session session = new Session();

    /** State of the current login session that the follow-up tasks read. */
    public static final class Session {
        /** Whether the network was up when the follow-up tasks were queued. */
        public boolean networkAvailable = false;
    }

    private LoginManager() {
        cloudApi = CloudApi.getInstance();
        context = AppConfig.getInstance().context;
        taskRunner = ThreadManager.getNamedPool(TAG);
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public String login(String userName, String password) throws VideoGoNetSDKException {
        return login(userName, password, null);
    }

    /**
     * Signs in with the account (area code in front) and password. Returns the session id the
     * server gave; the user's information is kept by the cloud API.
     */
    public String login(String userName, String password, String verifyCode) throws VideoGoNetSDKException {
        AppConfig config = AppConfig.getInstance();
        LoginInfo loginInfo = new LoginInfo(userName, MD5Util.md5(password), verifyCode, null);
        loginInfo.setFeatureCode(config.getSign());
        loginInfo.setCuName(config.getCuName());
        cloudApi.login(loginInfo);
        String session = cloudApi.sessionId;
        LogUtil.debugLog(TAG, "login " + userName + (session == null || session.length() == 0 ? " no session" : " ok"));
        return session;
    }

    /**
     * Ends the session on the server and here. With clearAccount the stored password is dropped
     * too, so the next start does not sign in again.
     */
    public void logout(Context context, boolean clearAccount) {
        AppConfig config = AppConfig.getInstance();
        config.loggingOut = true;
        config.isLoggingOut = true;
        try {
            if (AppConfig.hasSession()) {
                cloudApi.logout();
            }
        } catch (VideoGoNetSDKException e) {
            LogUtil.errorLog(TAG, "logout failed:" + e.getErrorCode());
        }
        cloudApi.setSessionId("");
        // the push registration result belongs to this account: the next one's home tab must not show it
        EventBus.getDefault().removeStickyEvent(GcmRegisterEvent.class);
        UserInfoManager.getInstance().setUserInfo(null);
        // the devices and cameras were this account's: the next one's home tab must not list them
        DeviceManager2.getInstance().clearDeviceList();
        CameraManager.getInstance().addedCameraList = new ArrayList<CameraInfoEx>();
        // so were its pushed alarms and their unanswered notices: the next one's badges must not count them
        DeviceListNotifier notifier = DeviceListNotifier.getInstance();
        synchronized (notifier.pendingAlarms) {
            notifier.pendingAlarms.clear();
        }
        synchronized (notifier.notifications) {
            notifier.notifications.clear();
        }
        notifier.notifyAlarmChanged();
        if (clearAccount) {
            config.setPassword(null);
        }
        config.isLogout = true;
        config.loggingOut = false;
        config.isLoggingOut = false;
        LogUtil.debugLog(TAG, "logout " + context.getPackageName());
    }
}
