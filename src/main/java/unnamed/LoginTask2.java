package unnamed;

import com.videogo.util.LogUtil;

/**
 * Second task after a login: fetches the stream tokens that playback needs.
 */
public final class LoginTask2 implements Runnable {
    private static final String TAG = "LoginTask2";

    private final LoginManager loginManager;

    public LoginTask2(LoginManager loginManager) {
        this.loginManager = loginManager;
    }

    @Override
    public void run() {
        loginManager.cloudApi.ensureTokens();
        LogUtil.debugLog(TAG, "tokens ensured");
    }
}
