/*
 * Runs one step after login: when the session marks the network as up, it loads the full camera
 * list through the controller; otherwise it returns at once.
 */
package unnamed;

import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.LogUtil;

/**
 * Last task after a login: loads the account's cameras, when the network was up.
 */
public final class LoginTask3 implements Runnable {
    private static final String TAG = "LoginTask3";

    private final LoginManager loginManager;

    public LoginTask3(LoginManager loginManager) {
        this.loginManager = loginManager;
    }

    @Override
    public void run() {
        if (!loginManager.session.networkAvailable) {
            return;
        }
        try {
            CameraListController.getInstance().getAllCameraList();
        } catch (VideoGoNetSDKException e) {
            LogUtil.errorLog(TAG, "getAllCameraList failed:" + e.getErrorCode());
        }
    }
}
