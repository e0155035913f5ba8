/*
 * Declares the callbacks of the first email-registration screen: error-code handling and moving to
 * the next step.
 */
package com.hikvision.hikconnect.pre.register.registerforemail;

import unnamed.BaseContract;

public class RegisterEmailOneStepContract {

    public interface View2 extends BaseContract.BaseView {
        void handleVerifyCodeError(int errorCode);

        void navigateToNextStep();
    }
}
