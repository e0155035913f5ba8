/*
 * Sends the trimmed verification code to CameraGroupManager.setDeviceEncrypt with the value 0 on a
 * background CloseTask. On success it marks the DeviceInfoEx with encryption status 0 and closes.
 * onCreate resolves the device by serial and finishes at once if there is none, so the later
 * handlers use deviceInfo without a null check. The click handler validates the input, CloseTask
 * reduces the outcome to one integer, and onPostExecute picks a reaction by that integer.
 */
package com.hikvision.hikconnect.devicemgt;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.util.ActivityUtils;
import com.videogo.device.DeviceInfoEx;
import com.videogo.main.RootActivity;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.widget.TitleBar;

import unnamed.CameraGroupManager;
import unnamed.DeviceManager2;

/**
 * Turns the video encryption of a device (extra "device_id") off. The device's verification
 * code must be entered to do so.
 */
public class DeviceEncryptCloseActivity extends RootActivity {
    /**
     * Set once in onCreate and read by the click handler and CloseTask; it is non-null whenever
     * the screen stays open.
     */
    private DeviceInfoEx deviceInfo;
    private EditText codeText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_encrypt_close_page);
        deviceInfo = DeviceManager2.getInstance().getDeviceBySerial(getIntent().getStringExtra("device_id"));
        if (deviceInfo == null) {
            finish();
            return;
        }

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.setting_video_encryption_pwd);
        titleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tipText = (TextView) findViewById(R.id.encrypt_close_tip_tv);
        tipText.setText(R.string.detail_safe_close_btn_tip);
        codeText = (EditText) findViewById(R.id.encrypt_close_code_et);
        codeText.setHint(R.string.video_encryption_password_hint);
        Button confirmButton = (Button) findViewById(R.id.encrypt_close_btn);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so an input of only spaces counts as empty and is refused here without
                // any request.
                String code = codeText.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    showToastRes(R.string.verify_code_error);
                    return;
                }
                new CloseTask().execute(code);
            }
        });
    }

    /**
     * The result 0 means the call returned normally; any other value is the code of the
     * VideoGoNetSDKException it threw.
     */
    private final class CloseTask extends AsyncTask<String, Void, Integer> {
        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected Integer doInBackground(String... params) {
            try {
                // Only VideoGoNetSDKException is caught and turned into the task result. The
                // second argument 0 is the value that onPostExecute writes to setEncryptStatus on
                // success.
                CameraGroupManager.getInstance().setDeviceEncrypt(deviceInfo.getDeviceSerial(), 0, params[0], null);
                return 0;
            } catch (VideoGoNetSDKException e) {
                return e.getErrorCode();
            }
        }

        @Override
        protected void onPostExecute(Integer errorCode) {
            // If the screen is already closing, the result is dropped, together with the dialog
            // dismissal and any toast.
            if (isFinishing()) {
                return;
            }
            dismissProgressDialog();
            // Codes 99991, 99997 and 106002 each get their own branch; every other nonzero code is
            // shown in the close-failure toast together with the number.
            switch (errorCode) {
                case 0:
                    deviceInfo.setEncryptStatus(0);
                    showToastRes(R.string.encrypt_password_close_success);
                    finish();
                    break;
                case 99991:
                    showToastRes(R.string.encrypt_password_open_fail_networkexception);
                    break;
                case 99997:
                    ActivityUtils.handleSessionError(DeviceEncryptCloseActivity.this);
                    break;
                case 106002:
                    ActivityUtils.handleTerminalException(DeviceEncryptCloseActivity.this, null);
                    break;
                default:
                    showToastWithCode(R.string.encrypt_password_close_fail, errorCode);
                    break;
            }
        }
    }
}
