/*
 * Decides which screen the app opens first and then closes itself. On first launch it opens the
 * new-feature introduction. When the online DDNS is the default and no country is stored or
 * chosen, it opens the country picker. Otherwise it opens the main screen. Every branch forwards
 * the notification flag, so the path can still end on the alarm list.
 */
package com.elvoro.iVMS.ui.control.loading;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.app.preference.AppPreference;
import com.elvoro.iVMS.base.constant.HikOnlineConstant;
import com.elvoro.iVMS.base.constant.ModuleConstant;
import com.elvoro.iVMS.business.cloudmessage.CloudMsgParser;
import com.elvoro.iVMS.business.hikonline.HikOnlineBusiness;
import com.elvoro.iVMS.ui.control.loading.country.SelectCountryActivity;
import com.elvoro.iVMS.ui.control.main.BaseFragment;

import unnamed.AppLauncher;

/**
 * 启动界面：首次启动进入新功能介绍，未选国家时先选国家，否则进入主界面
 * <p>
 * From a notification ("is_from_notification") its alarm is added to the alarm list and the main
 * screen opens on that list.
 */
public class LoadingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean fromNotification = getIntent().getBooleanExtra("is_from_notification", false);
        if (fromNotification) {
            // the alarm the notification carried joins the alarm list
            CloudMsgParser.getInstance().dispatchIntent(getIntent());
        }

        // The checks run in this order, so first launch takes priority over the country check. A
        // country counts as unset only when the stored value is zero or below and the business
        // layer also reports that none is selected.
        if (CustomApplication.getInstance().configComponent.firstLaunch) {
            Intent intent = new Intent(this, NewFeatureActivity.class);
            intent.putExtra("IS_FROM_LOADING_ACTIVITY", true);
            intent.putExtra("is_from_notification", fromNotification);
            startActivity(intent);
        } else if (ModuleConstant.defaultDdnsType == HikOnlineConstant.DDNS_TYPE_ENUM.HIK_ONLINE_DDNS
                && AppPreference.getInstance().getCountryValue() <= 0
                && !HikOnlineBusiness.getInstance().isCountrySelected()) {
            Intent intent = new Intent(this, SelectCountryActivity.class);
            intent.putExtra("is_from_notification", fromNotification);
            startActivity(intent);
        } else {
            // The main screen is prepared before either of the launch calls below.
            AppLauncher.prepareMainScreen(this);
            if (fromNotification) {
                AppLauncher.openRootActivity(this, BaseFragment.MODE_RESERVED_3, false);
            } else {
                AppLauncher.launchHome(this, false);
            }
        }
        // Reached in every branch, so Back from the next screen does not return to this one.
        finish();
    }
}
