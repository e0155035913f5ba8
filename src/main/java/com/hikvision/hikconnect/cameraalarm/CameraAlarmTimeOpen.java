/*
 * Views and switches the timed arming plan of one camera. The screen keeps `plan` as a working
 * copy. A tap builds a further copy with the enable flag flipped and PlanTask sends its JSON
 * through CloudApi. Only when the server accepts does the copy become `plan`, get written back to
 * where storedPlan reads it, and get shown. Because it always works on copies, a failed request
 * leaves both the screen and the cached device or camera data as they were.
 */
package com.hikvision.hikconnect.cameraalarm;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.util.ActivityUtils;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.main.RootActivity;
import com.videogo.restful.bean.resp.DefencePlanInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.widget.TitleBar;

import unnamed.CameraManager;
import unnamed.CloudApi;
import unnamed.DeviceManager2;

/**
 * The timed arming plan of one camera (extras "deviceSerial", "channelNo"): shows whether it is
 * on and switches it. A camera model keeps its plan on the device, any other on the camera's
 * defence info.
 */
public class CameraAlarmTimeOpen extends RootActivity {
    /**
     * Both lookups must succeed in onCreate; later code uses them without null checks.
     */
    private DeviceInfoEx deviceInfo;
    private CameraInfoEx cameraInfo;
    /**
     * Working copy of the plan; refresh() reads its enable flag, and it is replaced only after a
     * successful request.
     */
    private DefencePlanInfo plan;
    private TextView stateText;
    private Button switchButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_time_open);
        String deviceSerial = getIntent().getStringExtra("deviceSerial");
        // Channel 1 is used when the extra is missing.
        int channelNo = getIntent().getIntExtra("channelNo", 1);
        deviceInfo = DeviceManager2.getInstance().getDeviceBySerial(deviceSerial);
        cameraInfo = CameraManager.getInstance().getCamera(deviceSerial, channelNo);
        if (deviceInfo == null || cameraInfo == null) {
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
        stateText = (TextView) findViewById(R.id.alarm_time_state_tv);
        switchButton = (Button) findViewById(R.id.alarm_time_switch_btn);
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips on a copy so `plan` keeps its old state if the request fails: an enable
                // value of 1 becomes 0, and any other value becomes 1.
                DefencePlanInfo changed = plan.newCopy();
                changed.setEnable(plan.getEnable() == 1 ? 0 : 1);
                new PlanTask().execute(changed);
            }
        });

        DefencePlanInfo stored = storedPlan();
        // With no stored plan, a new one is built from serial and channel, so `plan` is never null
        // after this point.
        plan = stored != null ? stored.newCopy() : newPlan();
        refresh();
    }

    private DefencePlanInfo storedPlan() {
        // Camera models read the plan straight from the device. Other models read it from the
        // camera's defence info, and return null when that info is absent.
        if (deviceInfo.getDeviceModel().isCamera()) {
            return deviceInfo.defencePlan;
        }
        return cameraInfo.getDefenceInfo() == null ? null : cameraInfo.getDefenceInfo().getDefencePlan();
    }

    private DefencePlanInfo newPlan() {
        // Non-camera models with defence info address the plan by its sub-serial and channel.
        // Every other case uses the device serial and the camera's channel.
        if (!deviceInfo.getDeviceModel().isCamera() && cameraInfo.getDefenceInfo() != null) {
            return new DefencePlanInfo(cameraInfo.getDefenceInfo().getSubSerial(), cameraInfo.getDefenceInfo().getChannelNo());
        }
        return new DefencePlanInfo(deviceInfo.getDeviceSerial(), cameraInfo.getChannelNo());
    }

    private void refresh() {
        // Only an enable value of exactly 1 counts as on; any other value shows the off state.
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
                // A false reply is turned into 100000 so it falls through to the default toast,
                // which shows that code. A thrown exception yields its own error code.
                return CloudApi.getInstance().setDefencePlan(changed.toJson()) ? 0 : 100000;
            } catch (VideoGoNetSDKException e) {
                return e.getErrorCode();
            }
        }

        @Override
        protected void onPostExecute(Integer errorCode) {
            // Skips all UI work when the screen is already closing.
            if (isFinishing()) {
                return;
            }
            dismissProgressDialog();
            switch (errorCode) {
                case 0:
                    // The accepted copy is stored where storedPlan looks, so the screen shows the
                    // new state when opened again. For a non-camera with no defence info, only
                    // this screen's copy changes.
                    plan = changed;
                    if (deviceInfo.getDeviceModel().isCamera()) {
                        deviceInfo.defencePlan = changed;
                    } else if (cameraInfo.getDefenceInfo() != null) {
                        cameraInfo.getDefenceInfo().setDefencePlan(changed);
                    }
                    refresh();
                    break;
                // These two codes go to ActivityUtils handlers instead of a toast.
                case 99997:
                    ActivityUtils.handleSessionError(CameraAlarmTimeOpen.this);
                    break;
                case 106002:
                    ActivityUtils.handleTerminalException(CameraAlarmTimeOpen.this, null);
                    break;
                default:
                    showToastWithCode(R.string.detail_open_alarm_fail, errorCode);
                    break;
            }
        }
    }
}
