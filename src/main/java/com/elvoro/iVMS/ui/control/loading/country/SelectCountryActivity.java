/*
 * Lets the user pick a country (region server) from a popup and opens the main screen once the
 * switch finishes. The popup opens by itself after the first layout pass and again each time the
 * button is pressed, preselecting the stored country value each time. A picked region is confirmed
 * in a dialog, and its buttons hand control back to the popup.
 */
package com.elvoro.iVMS.ui.control.loading.country;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.app.preference.AppPreference;
import com.elvoro.iVMS.ui.control.main.BaseFragment;

import unnamed.AppLauncher;
import unnamed.CancelSwitchListener;
import unnamed.ConfirmSwitchListener;
import unnamed.CountryPickerPopup;

/**
 * 选择所在国家（区域服务器）；切换完成后进入主界面
 * <p>
 * With "is_from_notification" the main screen opens on the alarm list.
 */
public class SelectCountryActivity extends Activity {

    private CountryPickerPopup picker;
    private boolean fromNotification = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_country_activity);
        fromNotification = getIntent().getBooleanExtra("is_from_notification", false);
        final ViewGroup root = (ViewGroup) findViewById(R.id.select_country_root);
        Button selectButton = (Button) findViewById(R.id.select_country_btn);

        // The popup is anchored in the root view and reports two events. A picked region asks for
        // confirmation, and a finished switch leaves for the main screen.
        picker = new CountryPickerPopup(this, root);
        picker.listener = new CountryPickerPopup.PickerListener() {
            @Override
            public void onSwitchDone() {
                openMain();
            }

            @Override
            public void onRegionSelected(int regionId) {
                confirmRegion(regionId);
            }
        };
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picker.show(AppPreference.getInstance().getCountryValue());
            }
        });
        // Posted so the popup shows only after root is attached and laid out. The isFinishing
        // check skips it if the activity is already closing by then.
        root.post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    picker.show(AppPreference.getInstance().getCountryValue());
                }
            }
        });
    }

    private void confirmRegion(int regionId) {
        // OK hands the popup a listener built from the region id, passed twice. Cancel hands the
        // popup a listener of its own.
        new AlertDialog.Builder(this)
                .setMessage(R.string.kSelectCountry)
                .setPositiveButton(android.R.string.ok, new ConfirmSwitchListener(picker, regionId, regionId))
                .setNegativeButton(android.R.string.cancel, new CancelSwitchListener(picker))
                .show();
    }

    /**
     * Follows the same steps as the loading screen's main branch: prepare the main screen, open
     * the alarm list when started from a notification and home otherwise, then finish so Back does
     * not return here.
     */
    private void openMain() {
        AppLauncher.prepareMainScreen(this);
        if (fromNotification) {
            AppLauncher.openRootActivity(this, BaseFragment.MODE_RESERVED_3, false);
        } else {
            AppLauncher.launchHome(this, false);
        }
        finish();
    }
}
