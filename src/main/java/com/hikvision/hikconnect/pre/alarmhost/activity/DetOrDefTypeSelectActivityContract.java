/*
 * Pairs the screen's callbacks with its presenter requests: the activity calls loadTypeList and
 * selectType, and the presenter answers through the View2 methods.
 */
package com.hikvision.hikconnect.pre.alarmhost.activity;

import unnamed.BaseContract;

public class DetOrDefTypeSelectActivityContract {

    public interface View2 extends BaseContract.BaseView {
        void showTypeList(Object obj);

        void setSelectedType(String typeId);

        void showError();

        void setLoadingState(int state);
    }

    public interface Presenter {
        void loadTypeList(String deviceSerial);

        void selectType(String deviceSerial, String typeId, int defendId);
    }
}
