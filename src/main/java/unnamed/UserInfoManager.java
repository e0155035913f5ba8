package unnamed;

import com.videogo.accountmgt.UserInfo;
import com.videogo.restful.model.BooleanResponse;
import com.videogo.restful.exception.VideoGoNetSDKException;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import java.util.ArrayList;
import java.util.List;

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

    /** Saves the user's changed information on the server, then keeps it. */
    public void updateUserInfo(UserInfo userInfo) throws VideoGoNetSDKException {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("sessionId", accountApi.sessionId));
        params.add(new BasicNameValuePair("contact", userInfo.getContact()));
        params.add(new BasicNameValuePair("phone", userInfo.getPhone()));
        params.add(new BasicNameValuePair("fixedPhone", userInfo.getFixedPhone()));
        params.add(new BasicNameValuePair("email", userInfo.getEmail()));
        params.add(new BasicNameValuePair("companyAddress", userInfo.getCompanyAddress()));
        accountApi.apiClient.post(params, "/api/user/info/update", new BooleanResponse());
        setUserInfo(userInfo);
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
