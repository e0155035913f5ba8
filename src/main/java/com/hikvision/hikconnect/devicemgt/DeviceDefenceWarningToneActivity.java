/*
 * Sets the alarm sound mode of one device. showMode draws the three checks. onClick maps the
 * tapped view to a mode, shows it at once and sends it with SoundModeTask. deviceInfo's mode is
 * the reference throughout: it changes only when the server accepts, and a failure redraws from
 * it, which undoes the early check.
 */
package com.hikvision.hikconnect.devicemgt;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckedTextView;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.util.ActivityUtils;
import com.videogo.device.DeviceInfoEx;
import com.videogo.main.RootActivity;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BooleanResponse;
import com.videogo.widget.TitleBar;

import unnamed.CloudApi;
import unnamed.DeviceManager2;
import unnamed.HttpParam;

/**
 * The sound a device (extra "serialno") makes when its alarm goes off: a short tone (0), a long
 * one (1) or none (2). A pick is sent at once; a refused pick falls back to the device's mode.
 */
public class DeviceDefenceWarningToneActivity extends RootActivity implements View.OnClickListener {
    private DeviceInfoEx deviceInfo;
    private CheckedTextView shortTone;
    private CheckedTextView longTone;
    private CheckedTextView silentTone;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.defend_warningtone_setting);
        // A serial that DeviceManager2 does not know closes the screen before any view is set up.
        deviceInfo = DeviceManager2.getInstance().getDeviceBySerial(getIntent().getStringExtra("serialno"));
        if (deviceInfo == null) {
            finish();
            return;
        }

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.about_alarm_sound_mode);
        titleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        shortTone = (CheckedTextView) findViewById(R.id.short_warningtone_ctv);
        longTone = (CheckedTextView) findViewById(R.id.long_warningtone_ctv);
        silentTone = (CheckedTextView) findViewById(R.id.silent_warningtone_ctv);
        shortTone.setText(R.string.short_warningtone);
        longTone.setText(R.string.long_warningtone);
        silentTone.setText(R.string.silent_warningtone);
        shortTone.setOnClickListener(this);
        longTone.setOnClickListener(this);
        silentTone.setOnClickListener(this);
        showMode(deviceInfo.getAlarmSoundMode());
    }

    private void showMode(int mode) {
        // Any mode other than 1 or 2, including unexpected values, shows the short tone as
        // checked.
        shortTone.setChecked(mode != 1 && mode != 2);
        longTone.setChecked(mode == 1);
        silentTone.setChecked(mode == 2);
    }

    @Override
    public void onClick(View v) {
        int mode;
        if (v == longTone) {
            mode = 1;
        } else if (v == silentTone) {
            mode = 2;
        } else {
            mode = 0;
        }
        // Nothing is sent when the pick equals the device's current mode. For example, with mode 1
        // stored, tapping the long tone does nothing.
        if (mode != deviceInfo.getAlarmSoundMode()) {
            showMode(mode);
            new SoundModeTask().execute(mode);
        }
    }

    private final class SoundModeTask extends AsyncTask<Integer, Void, Integer> {
        private int mode;

        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            mode = params[0];
            // Copied into final locals because the fields of the anonymous BaseInfo below are
            // initialized from them.
            final String serial = deviceInfo.getDeviceSerial();
            final int soundType = mode;
            try {
                // The annotated fields carry the serial and the mode under the names deviceSerial
                // and type. Returning without an exception counts as success.
                CloudApi.getInstance().apiClient.post(new BaseInfo() {
                    @HttpParam(name = "deviceSerial")
                    private String deviceSerial = serial;

                    @HttpParam(name = "type")
                    private int type = soundType;
                }, "/api/device/alarm/sound/set", new BooleanResponse());
                return 0;
            } catch (VideoGoNetSDKException e) {
                return e.getErrorCode();
            }
        }

        @Override
        protected void onPostExecute(Integer errorCode) {
            // Skips the result when the screen is already closing.
            if (isFinishing()) {
                return;
            }
            dismissProgressDialog();
            if (errorCode == 0) {
                // The accepted mode is written to the cached device, so later taps and later
                // visits compare against it.
                deviceInfo.setAlarmSoundMode(mode);
                return;
            }
            // The cached mode is still the old one here, so redrawing from it brings the checks
            // back to the device's real state.
            showMode(deviceInfo.getAlarmSoundMode());
            if (errorCode == 99997) {
                ActivityUtils.handleSessionError(DeviceDefenceWarningToneActivity.this);
            } else if (errorCode == 106002) {
                ActivityUtils.handleTerminalException(DeviceDefenceWarningToneActivity.this, null);
            } else {
                showToastWithCode(R.string.detail_modify_fail, errorCode);
            }
        }
    }
}
