/*
 * Checks that the new password has at least six characters and matches its confirmation, then
 * EncryptTask calls CameraGroupManager.setDeviceEncrypt with the value 1 and that password off the
 * main thread. Only after the call succeeds does it update the DeviceInfoEx: encryption status 1,
 * the encrypt key, and a copy stored through DevPwdUtil under the current AppConfig user id. The
 * device is resolved in onCreate and the screen finishes if the lookup fails, so the code below
 * assumes a non-null deviceInfo.
 */
package com.hikvision.hikconnect.devicemgt;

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
 * Turns the video encryption of a device (extra "deviceID") on with a password of the user's
 * own, entered twice. The password is kept on the phone so the video can be played.
 */
public class DeviceEncryptPasswordActivity extends RootActivity {
    /**
     * Inclusive minimum: a five-character password such as "abc12" is refused, while "abc123"
     * passes.
     */
    private static final int MIN_PASSWORD_LENGTH = 6;

    private DeviceInfoEx deviceInfo;
    private EditText passwordText;
    private EditText confirmText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_encrypt_password_page);
        deviceInfo = DeviceManager2.getInstance().getDeviceBySerial(getIntent().getStringExtra("deviceID"));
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
        passwordText = (EditText) findViewById(R.id.encrypt_password_et);
        confirmText = (EditText) findViewById(R.id.encrypt_password_confirm_et);
        passwordText.setHint(R.string.kNewPassword);
        confirmText.setHint(R.string.login_confirm_password_tv_txt);
        Button saveButton = (Button) findViewById(R.id.encrypt_password_btn);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Not trimmed, so spaces count toward the length and must be repeated exactly in
                // the confirmation field.
                String password = passwordText.getText().toString();
                if (TextUtils.isEmpty(password) || password.length() < MIN_PASSWORD_LENGTH) {
                    showToastRes(R.string.video_encryption_password_hint);
                    return;
                }
                // Compared with equals, so case and every character must match; a mismatch stops
                // before any request is made.
                if (!password.equals(confirmText.getText().toString())) {
                    showToastRes(R.string.kErrorApplicationPasswordNotMatch);
                    return;
                }
                new EncryptTask().execute(password);
            }
        });
    }

    private final class EncryptTask extends AsyncTask<String, Void, Integer> {
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes a value set in the
         * background visible to the main-thread callback.
         */
        private String password;

        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected Integer doInBackground(String... params) {
            password = params[0];
            try {
                // The arguments here are 1, an empty string and the new password, while the close
                // screen sends 0, the verification code and null.
                CameraGroupManager.getInstance().setDeviceEncrypt(deviceInfo.getDeviceSerial(), 1, "", password);
                return 0;
            } catch (VideoGoNetSDKException e) {
                return e.getErrorCode();
            }
        }

        @Override
        protected void onPostExecute(Integer errorCode) {
            // When the screen is finishing, nothing below runs, so the password is saved locally
            // only if the result arrives while the screen is still open.
            if (isFinishing()) {
                return;
            }
            dismissProgressDialog();
            switch (errorCode) {
                case 0:
                    deviceInfo.setEncryptStatus(1);
                    // The key, the status and the stored password are set in this branch only, so
                    // a failed call leaves the earlier local state untouched.
                    deviceInfo.setEncryptKey(password, true);
                    DevPwdUtil.saveDevicePassword(DeviceEncryptPasswordActivity.this, deviceInfo.getDeviceSerial(), password,
                            AppConfig.getInstance().userId, deviceInfo.getSupportValue("support_modify_pwd"));
                    showToastRes(R.string.encrypt_password_open_success);
                    finish();
                    break;
                case 99991:
                    showToastRes(R.string.encrypt_password_open_fail_networkexception);
                    break;
                case 99997:
                    ActivityUtils.handleSessionError(DeviceEncryptPasswordActivity.this);
                    break;
                case 106002:
                    ActivityUtils.handleTerminalException(DeviceEncryptPasswordActivity.this, null);
                    break;
                // Any code not listed above, including codes from the server, is shown with the
                // open-failure text and the number.
                default:
                    showToastWithCode(R.string.encrypt_password_open_fail, errorCode);
                    break;
            }
        }
    }
}
