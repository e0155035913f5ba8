package unnamed;

import com.videogo.accountmgt.UserInfo;

/**
 * Holds the signed-in user's information and the account calls made for that user.
 */
public final class UserInfoManager {
    private static UserInfoManager instance = null;

    /** Account requests of the signed-in user (password change and the like). */
    public final CloudApi accountApi;

    private UserInfo userInfo = null;

    private UserInfoManager() {
        accountApi = CloudApi.getInstance();
    }

    public static synchronized UserInfoManager getInstance() {
        if (instance == null) {
            instance = new UserInfoManager();
        }
        return instance;
    }

    public synchronized UserInfo getUserInfo() {
        return userInfo;
    }

    public UserInfo getCurrentUser() {
        return getUserInfo();
    }

    /** Set by the login; null after a logout. */
    public synchronized void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /** Takes the user's information after the user changed it. */
    public synchronized void updateUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public synchronized boolean isLoggedIn() {
        return userInfo != null && AppConfig.hasSession();
    }

    /** Whether live streams of this account go through the private stream servers. */
    public boolean isPrivateStreamEnabled() {
        AppConfig config = AppConfig.getInstance();
        return config != null && config.prefs.getBoolean("private_stream", false);
    }

    public boolean isStreamOptionEnabled() {
        return isPrivateStreamEnabled();
    }
}
