/*
 * Adds a device to the account, by one of two paths that start() picks from wifiMode. On the Wi-Fi
 * path, startWifiConfig hands the network to DeviceWifiConfigBusiness, listens for devices found
 * and arms a 60 s timeout. When the device is found, the work moves to the main thread, the search
 * stops, and the device either goes to ActivateActivity first or goes straight to AddDeviceTask.
 * onActivityResult continues after activation. AddDeviceTask registers the device with the cloud
 * and the local managers, then opens the success screen. configRunning ties the timeout, the
 * discovery callback and onDestroy together so that each stops the search only once.
 */
package com.hikvision.hikconnect.devicelist;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elvoro.iVMS.business.interfaces.IConfigDeviceWiFiBusiness;
import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.util.ActivityUtils;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.main.RootActivity;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.LogUtil;
import com.videogo.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import unnamed.CameraManager;
import unnamed.CloudApi;
import unnamed.DeviceManager2;
import unnamed.DeviceWifiConfigBusiness;
import unnamed.SadpManager;

/**
 * Brings a device ("SerialNo", with its verification code "very_code") onto the network and
 * into the account. With "support_Wifi" the network ("wifiSSID", "wifiPassword") is sent to the
 * device and the screen waits until the device shows up on the local network, where a device not
 * activated yet is activated first; a wired device ("support_net_work") is added at once. On
 * success AutoWifiSuccessActivity follows.
 */
public class AutoWifiConnectingActivity extends RootActivity {
    private static final String TAG = "AutoWifiConnectingActivity";
    /**
     * 60000 ms is 60 s. If the device has not shown up by then, timeoutRunnable stops the search
     * and shows the time-out message with the retry button.
     */
    private static final long WIFI_TIMEOUT = 60000L;

    /**
     * The Handler is created together with the activity on the main thread, so the runnables
     * posted to it run where views may be changed.
     */
    private final Handler handler = new Handler();
    private String serialNo;
    private String verifyCode;
    private boolean wifiMode;
    /**
     * This flag is true only from a successful startWifiConfig until stopWifiConfig. It makes
     * stopping idempotent and lets a discovery post that was queued earlier be dropped after a
     * timeout or an earlier find.
     */
    private boolean configRunning = false;
    private TextView statusText;
    private ProgressBar progressBar;
    private Button retryButton;

    private final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            stopWifiConfig();
            showFailure(getString(R.string.wifi_link_error_time_out));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auto_wifi_connecting);
        serialNo = getIntent().getStringExtra("SerialNo");
        verifyCode = getIntent().getStringExtra("very_code");
        wifiMode = getIntent().getBooleanExtra("support_Wifi", false);
        // The serial is required: the discovery callback compares against it, and AddDeviceTask
        // adds it.
        if (TextUtils.isEmpty(serialNo)) {
            finish();
            return;
        }

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.wifi_set_page_title);
        titleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        statusText = (TextView) findViewById(R.id.connecting_status_tv);
        progressBar = (ProgressBar) findViewById(R.id.connecting_progress_pb);
        retryButton = (Button) findViewById(R.id.connecting_retry_btn);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry runs the whole flow again from start(); in Wi-Fi mode that initializes the
                // business and starts a new search.
                start();
            }
        });
        start();
    }

    @Override
    public void onDestroy() {
        // The pending timeout is removed so it cannot run after the screen is gone, and any
        // running search is stopped with its callback detached.
        handler.removeCallbacks(timeoutRunnable);
        stopWifiConfig();
        super.onDestroy();
    }

    private void start() {
        // Resets the screen to its searching state so that a retry clears the previous failure.
        retryButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        statusText.setText(R.string.wifi_set_page_is_searching);
        if (wifiMode) {
            startWifiConfig();
        } else {
            new AddDeviceTask().execute();
        }
    }

    private void startWifiConfig() {
        IConfigDeviceWiFiBusiness business = DeviceWifiConfigBusiness.getInstance();
        business.initialize(getApplicationContext());
        SadpManager.getInstance().addingSerial = serialNo;
        business.setCallback(new IConfigDeviceWiFiBusiness.DeviceFoundListener() {
            @Override
            public void onDeviceFound(final IConfigDeviceWiFiBusiness.DiscoveryDeviceInfo info) {
                // Announcements from other devices are ignored, and the serial is compared without
                // regard to case. The rest is posted to the handler so it runs on the main thread,
                // whatever thread delivers the callback.
                if (!serialNo.equalsIgnoreCase(info.serialNo)) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked again on the main thread: once the timeout or an earlier find
                        // has stopped the search, a late post does nothing, so the device is not
                        // added twice.
                        if (!configRunning) {
                            return;
                        }
                        LogUtil.infoLog(TAG, "device found at " + info.ipAddress);
                        handler.removeCallbacks(timeoutRunnable);
                        stopWifiConfig();
                        // When the static activateStatus is non-zero, the device goes through
                        // ActivateActivity before it is added; the flow resumes in
                        // onActivityResult.
                        if (SadpManager.activateStatus != 0) {
                            ActivateActivity.launchForSerial(AutoWifiConnectingActivity.this, serialNo);
                        } else {
                            new AddDeviceTask().execute();
                        }
                    }
                });
            }
        });
        // If the business will not start, the callback is removed and configRunning stays false,
        // so no timeout is armed and only the retry button is offered.
        if (!business.startWifiConfig(getIntent().getStringExtra("wifiSSID"), getIntent().getStringExtra("wifiPassword"))) {
            business.setCallback(null);
            showFailure(getString(R.string.wifi_link_error_one));
            return;
        }
        // The flag is set and the timeout armed only after the start succeeded, so stopWifiConfig
        // does nothing for a search that never began.
        configRunning = true;
        handler.postDelayed(timeoutRunnable, WIFI_TIMEOUT);
    }

    /** The activation that launchForSerial started (request 2) ends with one of its RESULT_ codes. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code are left to the base class.
        if (requestCode != 2) {
            return;
        }
        if (resultCode == ActivateActivity.RESULT_SUCCESS) {
            new AddDeviceTask().execute();
        } else if (resultCode == ActivateActivity.RESULT_CANCELED) {
            finish();
        } else {
            showFailure(getString(R.string.kNonactivated));
        }
    }

    private void stopWifiConfig() {
        // The guard makes repeated calls from the timeout, the discovery post and onDestroy
        // harmless: only the first one detaches the callback and stops the search.
        if (configRunning) {
            configRunning = false;
            IConfigDeviceWiFiBusiness business = DeviceWifiConfigBusiness.getInstance();
            business.setCallback(null);
            business.stopWifiConfig();
        }
    }

    private void showFailure(String message) {
        progressBar.setVisibility(View.GONE);
        statusText.setText(message);
        retryButton.setVisibility(View.VISIBLE);
    }

    private final class AddDeviceTask extends AsyncTask<Void, Void, Integer> {
        @Override
        protected Integer doInBackground(Void... params) {
            // A device that is already known locally counts as added without a server call, so a
            // retry after an earlier success goes straight to the success screen.
            if (DeviceManager2.getInstance().getDeviceBySerial(serialNo) != null) {
                return 0;
            }
            List<CameraInfoEx> cameras = new ArrayList<CameraInfoEx>();
            List<DeviceInfoEx> devices = new ArrayList<DeviceInfoEx>();
            try {
                // The call fills both lists. They reach CameraManager and DeviceManager2 only when
                // it returns without an exception.
                CloudApi.getInstance().addDevice(serialNo, verifyCode, 0, null, cameras, devices);
            } catch (VideoGoNetSDKException e) {
                return e.getErrorCode();
            }
            CameraManager.getInstance().addCameras(cameras);
            for (DeviceInfoEx device : devices) {
                DeviceManager2.getInstance().addDeviceInfo(device, false);
            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer errorCode) {
            // Skips the result when the user has already left the screen.
            if (isFinishing()) {
                return;
            }
            switch (errorCode) {
                case 0:
                    Intent intent = new Intent(AutoWifiConnectingActivity.this, AutoWifiSuccessActivity.class);
                    intent.putExtra("com.videogo.EXTRA_DEVICE_ID", serialNo);
                    intent.putExtra("password", verifyCode);
                    DeviceInfoEx device = DeviceManager2.getInstance().getDeviceBySerial(serialNo);
                    // The user count comes from the locally stored device and is 0 if the lookup
                    // finds nothing.
                    intent.putExtra("deviceUserCount", device == null ? 0 : device.userCount);
                    startActivity(intent);
                    finish();
                    break;
                case 99997:
                    ActivityUtils.handleSessionError(AutoWifiConnectingActivity.this);
                    break;
                case 106002:
                    ActivityUtils.handleTerminalException(AutoWifiConnectingActivity.this, null);
                    break;
                // This code has its own message. Any other code shows the general message with the
                // code appended, for example " (12345)" for code 12345.
                case 99991:
                    showFailure(getString(R.string.add_camera_fail_network_exception));
                    break;
                default:
                    showFailure(getString(R.string.wifi_link_error_two) + " (" + errorCode + ")");
                    break;
            }
        }
    }
}
