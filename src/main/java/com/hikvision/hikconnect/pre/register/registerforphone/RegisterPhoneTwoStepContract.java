/*
 * View callbacks RegisterPhoneTwoStep implements: advance to the next step, report verification or
 * resend failure codes, and restart the resend countdown.
 */
package com.hikvision.hikconnect.pre.register.registerforphone;

import unnamed.BaseContract;

public class RegisterPhoneTwoStepContract {

    public interface RegisterPhoneTwoStepView extends BaseContract.BaseView {
        void goToNextStep();

        void onSmsCodeError(int i);

        void onGetCodeError(int i);

        void restartCountdown();
    }
}
