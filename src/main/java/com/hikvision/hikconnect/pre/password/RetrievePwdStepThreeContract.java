package com.hikvision.hikconnect.pre.password;

import unnamed.BaseContract;

/**
 * View callbacks the step-three presenter calls once the new password is saved.
 */
public class RetrievePwdStepThreeContract {
    public interface RetrievePwdView extends BaseContract.BaseView {
        void showError(int errorCode);

        void onRetrieveSuccess();
    }
}
