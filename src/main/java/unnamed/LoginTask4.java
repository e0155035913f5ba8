package unnamed;

import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.LogUtil;

/**
 * Task after a login: notes the phone's network and refreshes the server info for it, when
 * the network was up.
 */
public final class LoginTask4 implements Runnable {
    private static final String TAG = "LoginTask4";

    private final LoginManager loginManager;

    public LoginTask4(LoginManager loginManager) {
        this.loginManager = loginManager;
    }

    @Override
    public void run() {
        if (!loginManager.session.networkAvailable) {
            return;
        }
        try {
            AppManager.getInstance().refreshNetInfo();
        } catch (VideoGoNetSDKException e) {
            LogUtil.errorLog(TAG, "refreshNetInfo failed:" + e.getErrorCode());
        }
    }
}
