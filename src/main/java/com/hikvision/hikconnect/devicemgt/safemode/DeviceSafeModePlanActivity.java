/*
 * Keeps a working copy of the device's DefencePlanInfo in plan and shows its enable flag. On a
 * tap, PlanTask sends a copy with the flag flipped through CloudApi.setDefencePlan off the main
 * thread. The copy becomes plan, deviceInfo.defencePlan and defencePlanStatus only after the call
 * succeeds, so a failed request leaves both the screen and the device object unchanged. When the
 * device has no plan object, one is built from its serial and defencePlanStatus.
 */
package com.hikvision.hikconnect.devicemgt.safemode;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.util.ActivityUtils;
import com.videogo.device.DeviceInfoEx;
import com.videogo.main.RootActivity;
import com.videogo.restful.bean.resp.DefencePlanInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.widget.TitleBar;

import unnamed.CloudApi;
import unnamed.DeviceManager2;

/**
 * The timed arming plan of a whole device (EXTRA_DEVICE_ID): shows whether it is on and switches
 * it. The device's plan status follows the plan.
 */
public class DeviceSafeModePlanActivity extends RootActivity {
    private DeviceInfoEx deviceInfo;
    /**
     * Set in onCreate before the first refresh, and replaced only by a plan whose request
     * succeeded.
     */
    private DefencePlanInfo plan;
    private TextView stateText;
    private Button switchButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_safemode_plan_page);
        deviceInfo = DeviceManager2.getInstance().getDeviceBySerial(getIntent().getStringExtra("com.videogo.EXTRA_DEVICE_ID"));
        if (deviceInfo == null) {
            finish();
            return;
        }

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.set_defence_plan);
        titleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        stateText = (TextView) findViewById(R.id.safe_mode_plan_state_tv);
        switchButton = (Button) findViewById(R.id.safe_mode_plan_switch_btn);
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips a copy rather than plan itself: enable 1 becomes 0 and any other value
                // becomes 1, while plan keeps the shown state until success.
                DefencePlanInfo changed = plan.newCopy();
                changed.setEnable(plan.getEnable() == 1 ? 0 : 1);
                new PlanTask().execute(changed);
            }
        });

        if (deviceInfo.defencePlan != null) {
            // Copied so that changes made here do not reach deviceInfo.defencePlan before the
            // request succeeds.
            plan = deviceInfo.defencePlan.newCopy();
        } else {
            plan = new DefencePlanInfo(deviceInfo.getDeviceSerial(), 0);
            // Only a status of exactly 1 counts as on; 0, 2 or any other value starts the switch
            // as off.
            plan.setEnable(deviceInfo.defencePlanStatus == 1 ? 1 : 0);
        }
        refresh();
    }

    /**
     * Both the text and the switch image follow plan's enable flag; called after setup and after
     * each successful change.
     */
    private void refresh() {
        boolean on = plan.getEnable() == 1;
        stateText.setText(on ? R.string.alarm_setted_success : R.string.alarm_setted_close_success);
        switchButton.setBackgroundResource(on ? R.drawable.autologin_on : R.drawable.autologin_off);
    }

    private final class PlanTask extends AsyncTask<DefencePlanInfo, Void, Integer> {
        private DefencePlanInfo changed;

        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected Integer doInBackground(DefencePlanInfo... params) {
            changed = params[0];
            try {
                // A false return is mapped to 100000, so it reaches the default branch and shows
                // the failure toast with that number.
                return CloudApi.getInstance().setDefencePlan(changed.toJson()) ? 0 : 100000;
            } catch (VideoGoNetSDKException e) {
                return e.getErrorCode();
            }
        }

        @Override
        protected void onPostExecute(Integer errorCode) {
            if (isFinishing()) {
                return;
            }
            dismissProgressDialog();
            switch (errorCode) {
                case 0:
                    // All three are set from the same accepted plan so the screen and the device
                    // object agree; the status receives the enable value, 0 or 1.
                    plan = changed;
                    deviceInfo.defencePlan = changed;
                    deviceInfo.defencePlanStatus = changed.getEnable();
                    refresh();
                    break;
                case 99997:
                    ActivityUtils.handleSessionError(DeviceSafeModePlanActivity.this);
                    break;
                case 106002:
                    ActivityUtils.handleTerminalException(DeviceSafeModePlanActivity.this, null);
                    break;
                default:
                    showToastWithCode(R.string.detail_open_alarm_fail, errorCode);
                    break;
            }
        }
    }
}
