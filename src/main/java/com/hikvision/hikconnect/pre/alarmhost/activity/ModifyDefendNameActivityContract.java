/*
 * View callbacks the name presenter calls after trying to save a zone name.
 */
package com.hikvision.hikconnect.pre.alarmhost.activity;

import unnamed.BaseContract;

/**
 * @Description : 修改防区名字
 */

public class ModifyDefendNameActivityContract {
    public interface ModifyDefendNameView extends BaseContract.BaseView{
        void onSuccess();
        void onFailure();
    }
}
