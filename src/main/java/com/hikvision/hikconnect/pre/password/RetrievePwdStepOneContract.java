package com.hikvision.hikconnect.pre.password;

import unnamed.BaseContract;

/**
 * View callbacks the step-one presenter calls once the reset code is requested.
 */
public class RetrievePwdStepOneContract {
    public interface RetrievePwdView extends BaseContract.BaseView {
        void showError(int errorCode);

        void goToStepTwo();
    }
}
