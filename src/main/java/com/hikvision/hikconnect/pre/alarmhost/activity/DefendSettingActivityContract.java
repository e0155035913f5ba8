package com.hikvision.hikconnect.pre.alarmhost.activity;

import com.videogo.pre.http.bean.device.transmission.alarmhost.GetDefendAreaDetailResp;

import unnamed.BaseContract;

/**
 * Contract for the arm/disarm settings screen; View2 holds the callbacks a presenter uses to push
 * zone status, delays and failures to the screen.
 */
public class DefendSettingActivityContract {
    public interface View2 extends BaseContract.BaseView {

        /**
         * Tells the view that the zone was deleted.
         */
        void onDefendDeleted();

        /**
         * 显示获取到的布撤防信息
         *
         * @param isActive 布防状态
         */
        void showLoadState(int isActive);

        /**
         * 显示请求获取的布撤防信息
         *
         * @param resp response
         */
        void showDefendAreaDetail(GetDefendAreaDetailResp resp);

        /**
         * 显示当前布防延时
         *
         * @param second 秒数
         */
        void showBypassStatus(int second);

        /**
         * 显示 报警延时 (秒)
         * @param second 秒数
         */
        void showBypassFailed(int second);

        /**
         * 某种操作失败
         */
        void onOperationFailed();
    }
}
