/*
 * Declares the view callbacks of the email code step: proceed to the next step, or report an error
 * code.
 */
package com.hikvision.hikconnect.pre.register.registerforemail;

import unnamed.BaseContract;

public class RegisterEmailTwoStepContract {
    public interface Ui extends BaseContract.BaseView{
        void goToNextStep();

        void onRegisterError(int errorCode);
    }
}
