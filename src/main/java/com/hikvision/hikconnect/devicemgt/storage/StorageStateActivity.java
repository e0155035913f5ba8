/*
 * Shows the disk status held in the DeviceInfoEx, first from the cached value and again after
 * StatusTask asks CloudApi.refreshDeviceStatus to update the device. Formatting is confirmed in a
 * dialog, then FormatTask posts it to /api/device/format, marks the status locally and starts
 * another StatusTask. showStatus is the one place that maps the status to text and enables or
 * disables the format button. showError is the shared failure reaction for both tasks. The device
 * comes from the EXTRA_DEVICE_ID serial, and onCreate finishes the screen if it is absent.
 */
package com.hikvision.hikconnect.devicemgt.storage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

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
 * The state of a device's storage card (EXTRA_DEVICE_ID), read again from the server on entry,
 * and formatting it after a warning.
 */
public class StorageStateActivity extends RootActivity {
    private DeviceInfoEx deviceInfo;
    private TextView statusText;
    /**
     * Kept as a field because showStatus enables or disables it on every redraw.
     */
    private Button formatButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.storage_state_page);
        deviceInfo = DeviceManager2.getInstance().getDeviceBySerial(getIntent().getStringExtra("com.videogo.EXTRA_DEVICE_ID"));
        if (deviceInfo == null) {
            finish();
            return;
        }

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.storage_status);
        titleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        statusText = (TextView) findViewById(R.id.storage_status_tv);
        formatButton = (Button) findViewById(R.id.storage_format_btn);
        formatButton.setText(R.string.storage_format);
        formatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(StorageStateActivity.this)
                        .setTitle(R.string.storage_attention)
                        .setMessage(R.string.storage_init_warn)
                        .setNegativeButton(R.string.storage_cancel, null)
                        .setPositiveButton(R.string.storage_sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new FormatTask().execute();
                            }
                        })
                        .create()
                        .show();
            }
        });
        // The cached status is shown at once; StatusTask runs without a progress dialog and
        // redraws when it returns.
        showStatus();
        new StatusTask().execute();
    }

    /**
     * Disk status: 0 normal, 1 faulty, 2 not formatted, 3 formatting, anything else no card.
     */
    private void showStatus() {
        String status = deviceInfo.getDiskStatus();
        int textId;
        boolean formattable = true;
        // The constant comes first in each comparison, so a null status falls through to the last
        // branch, the same as "4".
        if ("0".equals(status)) {
            textId = R.string.storage_normal;
        } else if ("1".equals(status)) {
            textId = R.string.storage_error;
        } else if ("2".equals(status)) {
            textId = R.string.storage_unformatted;
        } else if ("3".equals(status)) {
            textId = R.string.storage_fomatting;
            // A card that is already formatting or absent cannot be formatted, so the button is
            // disabled in these two cases only.
            formattable = false;
        } else {
            textId = R.string.storage_no_sdcard;
            formattable = false;
        }
        statusText.setText(textId);
        formatButton.setEnabled(formattable);
    }

    /**
     * Used by both tasks; textId picks the failure text shown for codes other than 99997 and
     * 106002.
     */
    private void showError(int errorCode, int textId) {
        if (errorCode == 99997) {
            ActivityUtils.handleSessionError(this);
        } else if (errorCode == 106002) {
            ActivityUtils.handleTerminalException(this, null);
        } else {
            showToastWithCode(textId, errorCode);
        }
    }

    private final class StatusTask extends AsyncTask<Void, Void, Integer> {
        @Override
        protected Integer doInBackground(Void... params) {
            try {
                CloudApi.getInstance().refreshDeviceStatus(deviceInfo);
                return 0;
            } catch (VideoGoNetSDKException e) {
                return e.getErrorCode();
            }
        }

        @Override
        protected void onPostExecute(Integer errorCode) {
            if (isFinishing()) {
                return;
            }
            // On failure, the error is reported and the status is still redrawn from whatever the
            // device object holds.
            if (errorCode != 0) {
                showError(errorCode, R.string.storage_get_info_error);
            }
            showStatus();
        }
    }

    private final class FormatTask extends AsyncTask<Void, Void, Integer> {
        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            final String serial = deviceInfo.getDeviceSerial();
            try {
                CloudApi.getInstance().apiClient.post(new BaseInfo() {
                    @HttpParam(name = "deviceSerial")
                    private String deviceSerial = serial;

                    // The request always names disk index 0.
                    @HttpParam(name = "diskIndex")
                    private int diskIndex = 0;
                }, "/api/device/format", new BooleanResponse());
                // The BooleanResponse is not inspected; success means no exception was thrown.
                return 0;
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
            // On failure, the status is left as it was and no refresh follows.
            if (errorCode != 0) {
                showError(errorCode, R.string.storage_format_disk_error);
                return;
            }
            // Marks the cached status with '3', which showStatus maps to formatting with the
            // button disabled, until StatusTask reads the server's state.
            deviceInfo.setStatusChar(1, '3');
            showStatus();
            // A new StatusTask replaces the local mark with the state the server reports.
            new StatusTask().execute();
        }
    }
}
