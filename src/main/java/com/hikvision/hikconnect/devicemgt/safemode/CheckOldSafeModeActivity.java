/*
 * Validates three fields locally, then ModifyTask sends the old and new passwords together through
 * CameraGroupManager.setDeviceEncrypt with the value 1. The old password is therefore judged by
 * that call, not on the phone. On success, the DeviceInfoEx gets the new encrypt key and
 * DevPwdUtil stores it for the current AppConfig user; the encryption status is left as it was.
 * The device is looked up in onCreate and the screen finishes if it is absent, so later code uses
 * deviceInfo without checks.
 */
package com.hikvision.hikconnect.devicemgt.safemode;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.util.ActivityUtils;
import com.videogo.device.DeviceInfoEx;
import com.videogo.main.RootActivity;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.DevPwdUtil;
import com.videogo.widget.TitleBar;

import unnamed.AppConfig;
import unnamed.CameraGroupManager;
import unnamed.DeviceManager2;

/**
 * Changes the video encryption password of a device (EXTRA_DEVICE_ID): the old one is checked by
 * the server together with the new one, entered twice.
 */
public class CheckOldSafeModeActivity extends RootActivity {
    /**
     * Applies to the new password only; the old one just has to be non-empty.
     */
    private static final int MIN_PASSWORD_LENGTH = 6;

    private DeviceInfoEx deviceInfo;
    private EditText oldText;
    private EditText newText;
    private EditText confirmText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_check_old_safe_mode);
        deviceInfo = DeviceManager2.getInstance().getDeviceBySerial(getIntent().getStringExtra("com.videogo.EXTRA_DEVICE_ID"));
        if (deviceInfo == null) {
            finish();
            return;
        }

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.modify_safemode_modify_tx);
        titleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        oldText = (EditText) findViewById(R.id.old_safe_mode_et);
        newText = (EditText) findViewById(R.id.new_safe_mode_et);
        confirmText = (EditText) findViewById(R.id.confirm_safe_mode_et);
        oldText.setHint(R.string.kOldPassword);
        newText.setHint(R.string.kNewPassword);
        confirmText.setHint(R.string.login_confirm_password_tv_txt);
        Button saveButton = (Button) findViewById(R.id.safe_mode_save_btn);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPassword = oldText.getText().toString();
                String newPassword = newText.getText().toString();
                // The checks run in this order and stop at the first failure: old password empty,
                // new one shorter than six, confirmation different. For example, old "x" with new
                // and confirmation "abcdef" passes locally.
                if (TextUtils.isEmpty(oldPassword)) {
                    showToastRes(R.string.kErrorApplicationPasswordNull);
                    return;
                }
                // An empty new password also fails here, since its length 0 is below the minimum.
                if (newPassword.length() < MIN_PASSWORD_LENGTH) {
                    showToastRes(R.string.video_encryption_password_hint);
                    return;
                }
                if (!newPassword.equals(confirmText.getText().toString())) {
                    showToastRes(R.string.kErrorApplicationPasswordNotMatch);
                    return;
                }
                // The argument order matters: doInBackground reads the old password at index 0 and
                // the new one at index 1.
                new ModifyTask().execute(oldPassword, newPassword);
            }
        });
    }

    private final class ModifyTask extends AsyncTask<String, Void, Integer> {
        /**
         * Set in doInBackground and used in onPostExecute, which AsyncTask runs afterwards on the
         * main thread with this value visible.
         */
        private String newPassword;

        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected Integer doInBackground(String... params) {
            newPassword = params[1];
            try {
                // A rejected call comes back as the code of a VideoGoNetSDKException and is
                // handled by the switch in onPostExecute.
                CameraGroupManager.getInstance().setDeviceEncrypt(deviceInfo.getDeviceSerial(), 1, params[0], newPassword);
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
            switch (errorCode) {
                case 0:
                    // The local key and the stored password change only after the call returned
                    // without an exception.
                    deviceInfo.setEncryptKey(newPassword, true);
                    DevPwdUtil.saveDevicePassword(CheckOldSafeModeActivity.this, deviceInfo.getDeviceSerial(), newPassword,
                            AppConfig.getInstance().userId, deviceInfo.getSupportValue("support_modify_pwd"));
                    showToastRes(R.string.kModifyPasswordOk);
                    finish();
                    break;
                case 99997:
                    ActivityUtils.handleSessionError(CheckOldSafeModeActivity.this);
                    break;
                case 106002:
                    ActivityUtils.handleTerminalException(CheckOldSafeModeActivity.this, null);
                    break;
                // All other codes, including 99991, use the open-failure text with the code.
                default:
                    showToastWithCode(R.string.encrypt_password_open_fail, errorCode);
                    break;
            }
        }
    }
}
