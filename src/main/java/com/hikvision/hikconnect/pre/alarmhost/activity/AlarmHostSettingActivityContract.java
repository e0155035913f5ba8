/*
 * Pairs the view and presenter interfaces of the alarm host settings screen:
 * AlarmHostSettingActivity implements SettingView and calls a SettingPresenter, which reports back
 * through the view methods.
 */
package com.hikvision.hikconnect.pre.alarmhost.activity;

import com.videogo.pre.http.bean.device.transmission.alarmhost.GetVoiceStateResp;

import unnamed.BaseContract;

public class AlarmHostSettingActivityContract {
    public interface SettingPresenter {
        void loadVoiceState(String deviceId);

        void setVoiceState(String deviceId, int state);

        void deleteDevice(String deviceId);
    }

    public interface SettingView extends BaseContract.BaseView {
        /**
         * Takes 0 (loading), 1 (content) or 2 (failed), as AlarmHostSettingActivity interprets
         * them.
         */
        void showLoadState(int state);

        void showVoiceState(GetVoiceStateResp state);

        void onLoadFailed();

        void onDeleteSuccess();

        void onDeleteFail(int errorCode);
    }
}
