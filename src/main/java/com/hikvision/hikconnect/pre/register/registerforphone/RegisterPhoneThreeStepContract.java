/*
 * View callbacks RegisterPhoneThreeStep implements to receive a registration failure code or
 * success.
 */
package com.hikvision.hikconnect.pre.register.registerforphone;

import unnamed.BaseContract;

public class RegisterPhoneThreeStepContract {

    public interface RegisterPhoneThreeStepView extends BaseContract.BaseView {
        void onRegisterError(int i);

        void onRegisterSuccess();
    }
}
