/*
 * Declares the second retrieval step's view callbacks: show an error code, or advance to step
 * three.
 */
package com.hikvision.hikconnect.pre.password;

import unnamed.BaseContract;

public class RetrievePwdStepTwoContract {
    public interface RetrievePwdView extends BaseContract.BaseView {
        void showError(int errorCode);

        void goToStepThree();
    }
}
