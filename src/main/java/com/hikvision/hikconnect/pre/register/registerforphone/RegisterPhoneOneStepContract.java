/*
 * Declares the view callbacks of the phone number step: proceed to the next step, or report an
 * error code.
 */
package com.hikvision.hikconnect.pre.register.registerforphone;

import unnamed.BaseContract;

public class RegisterPhoneOneStepContract {
    public interface Ui extends BaseContract.BaseView{
        void goToNextStep();

        void onRegisterError(int errorCode);
    }
}
