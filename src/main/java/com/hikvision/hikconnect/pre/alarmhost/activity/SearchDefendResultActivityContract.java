/*
 * Declares the callbacks the add-defend presenter uses to report success or an error code.
 */
package com.hikvision.hikconnect.pre.alarmhost.activity;

import unnamed.BaseContract;

public class SearchDefendResultActivityContract {
    
    public interface SearchDefendResultView extends BaseContract.BaseView {
        
        void onAddFailed(int errCode);

        void onAddSuccess();
    }
}
