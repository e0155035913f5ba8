/*
 * Declares the two callbacks the delay-selection screen implements: the current delay in seconds,
 * and a failed operation.
 */
package com.hikvision.hikconnect.pre.alarmhost.activity;

import unnamed.BaseContract;

public class DelayTimeSelectActivityContract {

    public interface View2 extends BaseContract.BaseView {

        /**
         * 显示当前布防延时
         *
         * @param delayTime 延时(秒)
         */
        void onDelayTimeChanged(int delayTime);

        /**
         * 操作失败
         */
        void onOperationFailed();
    }
}
