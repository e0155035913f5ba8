/*
 * Screen where the user replaces the password given by an invitation. The save button checks the
 * new password against the rules in isValid and then against the confirmation field. ResetTask
 * then sends the stored current password and the new one to CloudApi off the main thread. Only on
 * success is the new password written back to AppConfig and the screen finished.
 */
package com.hikvision.hikconnect.password;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.util.ActivityUtils;
import com.videogo.main.RootActivity;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.ValidateUtil;
import com.videogo.widget.TitleBar;

import unnamed.AppConfig;
import unnamed.CloudApi;

/**
 * After signing in from an invitation: the user sets a password of their own in place of the one
 * the invitation gave, entered twice.
 */
public class ResetPassWordActivity extends RootActivity {
    private EditText passwordText;
    private EditText confirmText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reset_password);

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.kModifyPassword);
        passwordText = (EditText) findViewById(R.id.new_password_et);
        confirmText = (EditText) findViewById(R.id.confirm_password_et);
        passwordText.setHint(R.string.kNewPassword);
        confirmText.setHint(R.string.login_confirm_password_tv_txt);
        Button saveButton = (Button) findViewById(R.id.reset_password_btn);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The raw text is used without trimming, so leading or trailing spaces count as
                // password characters and must match in the confirmation too.
                String password = passwordText.getText().toString();
                if (!isValid(password)) {
                    return;
                }
                // Validation runs before the match check, so a weak password is reported even when
                // the two fields differ.
                if (!password.equals(confirmText.getText().toString())) {
                    showToastRes(R.string.kErrorApplicationPasswordNotMatch);
                    return;
                }
                new ResetTask().execute(password);
            }
        });
    }

    /**
     * The first rule the password breaks is shown: empty, shorter than 6, one character repeated,
     * digits only or letters only.
     */
    private boolean isValid(String password) {
        // The checks run in this order. For example, "aaaaa" reports too short rather than
        // repeated character, and "123456" passes the first three checks and reports all digits.
        if (TextUtils.isEmpty(password)) {
            showToastRes(R.string.password_is_null);
            return false;
        }
        if (password.length() < 6) {
            showToastRes(R.string.password_too_short);
            return false;
        }
        if (ValidateUtil.isSameCharacter(password)) {
            showToastRes(R.string.password_same_character);
            return false;
        }
        if (ValidateUtil.isAllDigits(password)) {
            showToastRes(R.string.pwd_all_digit);
            return false;
        }
        if (ValidateUtil.isAllLetters(password)) {
            showToastRes(R.string.pwd_all_letter);
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // The invitation password has to be replaced before the app can be used.
    }

    private final class ResetTask extends AsyncTask<String, Void, Integer> {
        private String password;

        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected Integer doInBackground(String... params) {
            // The password is kept in a field so that onPostExecute can store it after success.
            password = params[0];
            try {
                // The old password is read from AppConfig. A thrown VideoGoNetSDKException becomes
                // its error code, and 0 means success.
                CloudApi.getInstance().modifyPassword(AppConfig.getInstance().getPassword(), password);
                return 0;
            } catch (VideoGoNetSDKException e) {
                return e.getErrorCode();
            }
        }

        @Override
        protected void onPostExecute(Integer errorCode) {
            // If the activity is already finishing, the result is dropped, including the dialog
            // dismissal and the AppConfig update.
            if (isFinishing()) {
                return;
            }
            dismissProgressDialog();
            // Known codes get their own message or session and terminal handling. Any other code
            // shows the generic failure text together with the code.
            switch (errorCode) {
                case 0:
                    // Saving locally only after the server accepted the change keeps AppConfig in
                    // step with the account password.
                    AppConfig.getInstance().setPassword(password);
                    showToastRes(R.string.kModifyPasswordOk);
                    finish();
                    break;
                case 99991:
                    showToastRes(R.string.login_fail_network_exception);
                    break;
                case 99997:
                    ActivityUtils.handleSessionError(ResetPassWordActivity.this);
                    break;
                case 106002:
                    ActivityUtils.handleTerminalException(ResetPassWordActivity.this, null);
                    break;
                default:
                    showToastWithCode(R.string.kErrorApplicationPasswordWrong, errorCode);
                    break;
            }
        }
    }
}
