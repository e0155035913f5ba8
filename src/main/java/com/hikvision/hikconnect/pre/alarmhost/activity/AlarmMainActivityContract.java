/*
 * Declares the view and presenter interfaces for the alarm host main screen. The presenter loads a
 * subsystem, changes its arming mode and deletes an alarm, each identified by device serial and
 * subsystem number. Results come back through the view callbacks, which cover showing subsystems,
 * the load state, guard-type results and a failed alarm deletion.
 */
package com.hikvision.hikconnect.pre.alarmhost.activity;

import com.videogo.pre.model.device.alarmhost.SubSystemInfo;

import java.util.List;

import unnamed.BaseContract;

public class AlarmMainActivityContract {

    public interface MainView extends BaseContract.BaseView {

        void onGuardTypeChangeFailed();

        void showSubSystems(List<SubSystemInfo> subSystems);

        public void showLoadState(int loadState);

        public void onGuardTypeChanged(int errorCode);

        void onDeleteAlarmFailed();
    }

    public interface MainPresenter {

        void loadSubSystem(String deviceSerial, int subSystemNo);

        /**
         * Sets the subsystem's arming mode, passed as type.
         */
        void setGuardType(String deviceSerial, int subSystemNo, int type);

        void deleteAlarm(String deviceSerial, int subSystemNo);
    }
}
