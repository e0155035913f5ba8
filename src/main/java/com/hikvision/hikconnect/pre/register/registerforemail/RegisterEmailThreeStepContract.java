/*
 * Declares the callbacks of the last email-registration screen: register error handling and
 * opening the welcome screen.
 */
package com.hikvision.hikconnect.pre.register.registerforemail;

import unnamed.BaseContract;

public class RegisterEmailThreeStepContract {

    public interface View2 extends BaseContract.BaseView {
        void handleRegisterError(int errorCode);
        void navigateToWelcome();
    }
}
