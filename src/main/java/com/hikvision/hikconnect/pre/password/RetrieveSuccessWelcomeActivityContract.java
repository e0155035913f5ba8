/*
 * Declares callbacks for the welcome screen: OAuth login, bind error code, and login success.
 */
package com.hikvision.hikconnect.pre.password;

import unnamed.BaseContract;

public class RetrieveSuccessWelcomeActivityContract {
    public interface RetrieveSuccessView extends BaseContract.BaseView {
        void loginWithOauth();

        void onBindError(int errorCode);

        void onLoginSuccess();
    }
}
