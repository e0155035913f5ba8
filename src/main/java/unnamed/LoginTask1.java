package unnamed;

import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.LogUtil;

/**
 * First task after a login: fetches the cloud server addresses (STUN, picture server).
 */
public final class LoginTask1 implements Runnable {
    private static final String TAG = "LoginTask1";

    public LoginTask1(LoginManager loginManager) {
    }

    @Override
    public void run() {
        try {
            AppManager.getInstance().getServerInfo();
        } catch (VideoGoNetSDKException e) {
            LogUtil.errorLog(TAG, "getServerInfo failed:" + e.getErrorCode());
        }
    }
}
