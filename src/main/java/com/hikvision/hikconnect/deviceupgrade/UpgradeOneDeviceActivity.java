/*
 * Loads the device record for the given serial, shows its version and upgrade state, and lets the
 * user start an upgrade when the server reports newer firmware. StatusTask refreshes the record
 * from CloudApi and, when the device is idle, asks which versions are waiting. UpgradeTask posts
 * the upgrade request. Both tasks report back on the main thread through showStatus. Polling uses
 * one Handler and one Runnable, and each task removes any pending poll before it schedules the
 * next. onPause and the paused flag stop the chain while the screen is hidden, and onResume
 * restarts it.
 */
package com.hikvision.hikconnect.deviceupgrade;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.util.ActivityUtils;
import com.videogo.device.DeviceInfoEx;
import com.videogo.main.RootActivity;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.bean.resp.UpgradeData;
import com.videogo.restful.bean.resp.VersionItem;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BooleanResponse;
import com.videogo.widget.TitleBar;

import java.util.List;

import unnamed.CloudApi;
import unnamed.DeviceManager2;
import unnamed.HttpParam;

/**
 * Upgrades one device (extra "deviceID") to the newest firmware and follows the upgrade: the
 * state is read again every few seconds while the device downloads, writes or restarts.
 */
public class UpgradeOneDeviceActivity extends RootActivity {
    /**
     * Delay before the next poll, in milliseconds. It is posted only after the previous request
     * finished, so polls come about three seconds apart plus the request time.
     */
    private static final long POLL_INTERVAL = 3000L;

    /** Upgrade states as the server reports them. */
    private static final int STATUS_IDLE = 0;
    /**
     * Only 1, 2 and 3 count as upgrading in isUpgrading. showStatus shows any value outside 0 to 3
     * as an error.
     */
    private static final int STATUS_DOWNLOADING = 1;
    private static final int STATUS_UPGRADING = 2;
    private static final int STATUS_REBOOTING = 3;

    /**
     * Created while the activity is built, so it posts to the main thread's looper and
     * pollRunnable starts its AsyncTask there.
     */
    private final Handler handler = new Handler();
    /**
     * The record DeviceManager2 returns for the serial. StatusTask updates it through CloudApi and
     * setUpgradeAvailable in the background, UpgradeTask writes status and progress directly, and
     * showStatus reads it.
     */
    private DeviceInfoEx deviceInfo;
    private TextView statusText;
    private ProgressBar progressBar;
    private Button upgradeButton;
    /**
     * True from onPause until onResume. StatusTask checks it so that a poll finishing while the
     * screen is hidden does not schedule another.
     */
    private boolean paused;

    /**
     * Each run starts a new StatusTask, and that task decides when it completes whether to post
     * this runnable again.
     */
    private final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            new StatusTask().execute();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upgrade_one_device_page);
        // An unknown or missing serial closes the screen at once. The other methods read
        // deviceInfo without a null check, and onResume tests it before polling.
        deviceInfo = DeviceManager2.getInstance().getDeviceBySerial(getIntent().getStringExtra("deviceID"));
        if (deviceInfo == null) {
            showToastRes(R.string.upgrade_device_not_found);
            finish();
            return;
        }

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.upgrade);
        titleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView versionText = (TextView) findViewById(R.id.upgrade_version_tv);
        versionText.setText(getString(R.string.kSoftwareVersion) + " " + deviceInfo.getVersion());
        statusText = (TextView) findViewById(R.id.upgrade_status_tv);
        progressBar = (ProgressBar) findViewById(R.id.upgrade_progress_pb);
        upgradeButton = (Button) findViewById(R.id.upgrade_now_btn);
        upgradeButton.setText(R.string.upgrade_now);
        upgradeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new UpgradeTask().execute();
            }
        });
        // The first draw uses whatever the stored record holds. The poll posted by onResume then
        // brings server values.
        showStatus();
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        if (deviceInfo != null) {
            // Polls immediately rather than after POLL_INTERVAL, so the state is refreshed each
            // time the screen returns.
            handler.post(pollRunnable);
        }
    }

    @Override
    public void onPause() {
        paused = true;
        // Drops a queued poll. A StatusTask already running still finishes, but it sees paused and
        // posts nothing.
        handler.removeCallbacks(pollRunnable);
        super.onPause();
    }

    /**
     * Reads the status on every call, so it sees the latest writes from both tasks. Status 0 and
     * any unknown value count as not upgrading.
     */
    private boolean isUpgrading() {
        int status = deviceInfo.getUpgradeStatus();
        return status == STATUS_DOWNLOADING || status == STATUS_UPGRADING || status == STATUS_REBOOTING;
    }

    private void showStatus() {
        int status = deviceInfo.getUpgradeStatus();
        // upgradeProgress is applied even when the bar is hidden, so the bar already holds the
        // value when it appears.
        progressBar.setVisibility(isUpgrading() ? View.VISIBLE : View.GONE);
        progressBar.setProgress(deviceInfo.upgradeProgress);
        switch (status) {
            case STATUS_IDLE:
                // Idle text follows the flag StatusTask stores. For example, status 0 with an
                // update available shows update_new_version and enables the button.
                statusText.setText(deviceInfo.isUpgradeAvailable() ? R.string.update_new_version : R.string.version_newest);
                break;
            case STATUS_DOWNLOADING:
                statusText.setText(getString(R.string.upgrade_status_downloading) + " " + deviceInfo.upgradeProgress + "%");
                break;
            case STATUS_UPGRADING:
                statusText.setText(getString(R.string.upgrade_status_upgrading) + " " + deviceInfo.upgradeProgress + "%");
                break;
            case STATUS_REBOOTING:
                statusText.setText(R.string.upgrade_status_rebooting);
                break;
            default:
                statusText.setText(R.string.upgrade_status_error);
                break;
        }
        // Enabled only when the status is not 1, 2 or 3 and a newer version is known, so no second
        // upgrade can start while one runs.
        upgradeButton.setEnabled(!isUpgrading() && deviceInfo.isUpgradeAvailable());
    }

    /**
     * 99997 goes to the shared session handling, 106002 to the terminal handling, and any other
     * code to a toast through showToastWithCode.
     */
    private void showError(int errorCode) {
        if (errorCode == 99997) {
            ActivityUtils.handleSessionError(this);
        } else if (errorCode == 106002) {
            ActivityUtils.handleTerminalException(this, null);
        } else {
            showToastWithCode(R.string.upgrade_status_error, errorCode);
        }
    }

    private final class StatusTask extends AsyncTask<Void, Void, Integer> {
        @Override
        protected Integer doInBackground(Void... params) {
            try {
                // Status and progress are refreshed on the record first, so the isUpgrading check
                // below reads the new values.
                CloudApi.getInstance().refreshDeviceStatus(deviceInfo);
                // Between upgrades the server tells whether a newer firmware waits for the device.
                if (!isUpgrading()) {
                    // A null response, null list or empty list clears the flag. A non-empty list
                    // sets it, which enables the button once the device is idle.
                    UpgradeData upgradeData = CloudApi.getInstance().getUpgradeInfo(deviceInfo.getDeviceSerial());
                    List<VersionItem> versions = upgradeData == null ? null : upgradeData.getVersionItems();
                    deviceInfo.setUpgradeAvailable(versions != null && !versions.isEmpty());
                }
                return 0;
            } catch (VideoGoNetSDKException e) {
                return e.getErrorCode();
            }
        }

        @Override
        protected void onPostExecute(Integer errorCode) {
            // A result arriving after the user left touches no view and posts no further poll.
            if (isFinishing()) {
                return;
            }
            showStatus();
            // An error ends polling. Nothing is posted again until onResume or a new upgrade.
            if (errorCode != 0) {
                showError(errorCode);
            } else if (isUpgrading() && !paused) {
                handler.removeCallbacks(pollRunnable);
                handler.postDelayed(pollRunnable, POLL_INTERVAL);
            }
        }
    }

    private final class UpgradeTask extends AsyncTask<Void, Void, Integer> {
        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected Integer doInBackground(Void... params) {
            final String serial = deviceInfo.getDeviceSerial();
            try {
                // The HttpParam annotation makes the captured serial the deviceSerial parameter of
                // a POST to /api/device/upgrade. Any failure arrives as VideoGoNetSDKException
                // with its code.
                CloudApi.getInstance().apiClient.post(new BaseInfo() {
                    @HttpParam(name = "deviceSerial")
                    private String deviceSerial = serial;
                }, "/api/device/upgrade", new BooleanResponse());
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
            if (errorCode != 0) {
                showError(errorCode);
                return;
            }
            // Treats the device as downloading from 0% so the screen shows progress at once,
            // before the first poll confirms the server state.
            deviceInfo.setUpgradeStatus(STATUS_DOWNLOADING);
            deviceInfo.upgradeProgress = 0;
            showStatus();
            handler.removeCallbacks(pollRunnable);
            // Starts a poll chain after POLL_INTERVAL, even if an earlier chain had ended on an
            // idle status.
            handler.postDelayed(pollRunnable, POLL_INTERVAL);
        }
    }
}
