/*
 * Runs one account login off the main thread. doInBackground builds a LoginInfo from the fields
 * set in the constructor, asks the account business singleton to log in, and keeps the last error
 * code if that fails. onPostExecute passes the Boolean result to onLoginResult, which does nothing
 * here; subclasses override it.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.elvoro.iVMS.business.ezviz.EZVIZAccountBusiness;
import com.videogo.restful.bean.req.LoginInfo;
import com.videogo.util.MD5Util;

public class LoginTask extends AsyncTask {
    public int errorCode;
    private Context context;
    private String account;
    private String password;
    private String verifyCode;
    private String token;
    private boolean chinaServer;

    protected Object doInBackground(Object[] params) {
        // The password is passed through MDUtil's md5 call first, and the feature code comes from
        // AppConfig's sign.
        LoginInfo loginInfo = new LoginInfo(account, MD5Util.md5(password), verifyCode, token);
        loginInfo.setFeatureCode(AppConfig.getInstance().getSign());
        boolean success = EZVIZAccountBusiness.getInstance().loginAccount(chinaServer,
                loginInfo);
        if (!success)
            errorCode = AppErrorManager.getInstance().getLastError();
        return success;
    }

    protected void onPostExecute(Object result) {
        onLoginResult((Boolean) result);
    }

    protected void onLoginResult(Boolean success) {
    }

    public LoginTask(Context context, String account, String password,
                     String verifyCode, String token, boolean chinaServer) {
        errorCode = 0;
        this.context = context;
        this.account = account;
        this.password = password;
        this.verifyCode = verifyCode;
        this.token = token;
        this.chinaServer = chinaServer;
    }
}
