/*
 * Drives a login by SMS code. onCreate reads the account, the password and the push-message
 * extras, builds loginName from the region code, and at once requests a code through SmsCodeTask.
 * A successful request starts a 60-second countdown that blocks asking again. Submitting the typed
 * code runs LoginTask, which logs in with loginName, password and code, saves the session and
 * opens the screen chosen by openAfterLogin. Both tasks return 0 or the server's error code, and
 * their onPostExecute turns that into a toast or the next step. Every way back leads to the login
 * screen.
 */
package com.hikvision.hikconnect.login;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.leavemessage.LeaveMessageListActivity;
import com.hikvision.hikconnect.message.MessageActivity;
import com.hikvision.hikconnect.util.ActivityUtils;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.AppConfig;
import unnamed.CloudApi;
import unnamed.LoginManager;

/**
 * Signs in with a code sent by SMS, when the server asks for one (101015) or this phone is not yet
 * trusted for the account (106002). The account comes as "userName" (or "account") with its
 * "password"; pushed-message extras are passed on to the screen opened after the login.
 */
public class VerifyCodeActivity extends BaseVerifyActivity {
    private static final String TAG = "VerifyCodeActivity";

    private String account;
    /** The account as the server knows it: the login region's prefix, then the account. */
    private String loginName;
    private String password;
    private String notificationExt;
    private String notificationMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // "userName" wins; "account" is read only when "userName" is missing or empty.
            account = extras.getString("userName");
            if (TextUtils.isEmpty(account)) {
                account = extras.getString("account");
            }
            password = extras.getString("password");
            notificationExt = extras.getString("NOTIFICATION_EXT");
            notificationMessage = extras.getString("NOTIFICATION_MESSAGE");
        }
        // With no account, or no password extra at all, there is nothing to log in with, so the
        // user goes back to login. An empty password still passes this check.
        if (TextUtils.isEmpty(account) || password == null) {
            ActivityUtils.goToLogin(this);
            finish();
            return;
        }
        String regionCode = AppConfig.getInstance().getRegionCode();
        // A null region code counts as empty. For example, region "xy" with account "abc" gives
        // "xyabc", and no region gives "abc".
        loginName = (regionCode == null ? "" : regionCode) + account;
        setTipText(getString(R.string.kSMSVerifyCodePrompt));
        btnNext.setOnClickListener(this);
        btnDelVerify.setOnClickListener(this);
        tvRegetVerifyCode.setOnClickListener(this);
        // A code is requested as soon as the screen opens, before the user taps the link.
        reacquireVerifyCode();
    }

    @Override
    protected final void onNavigateBack() {
        ActivityUtils.goToLogin(this);
        finish();
    }

    @Override
    public void onBackPressed() {
        onNavigateBack();
    }

    @Override
    public final void submitVerifyCode() {
        // The typed code goes to the server as it is, even when empty, and the server's answer
        // decides the outcome.
        new LoginTask().execute(etVerifyCode.getText().toString());
    }

    @Override
    public final void reacquireVerifyCode() {
        new SmsCodeTask().execute();
    }

    /**
     * Blocks re-requesting for 60 s and shows the seconds left on the link.
     */
    private void startCountdown() {
        tvRegetVerifyCode.setClickable(false);
        // Any earlier timer is cancelled first, so two countdowns never send ticks at once.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            int countdown = 60;

            @Override
            public void run() {
                // The first tick comes after 1 s. Ticks 1 to 60 send what=5 with arg1 counting 59
                // down to 0. Tick 61 sees -1, sends what=6 and cancels the task.
                countdown--;
                Message msg = handler.obtainMessage();
                if (countdown >= 0) {
                    msg.what = 5;
                    msg.arg1 = countdown;
                } else {
                    msg.what = 6;
                    cancel();
                }
                handler.sendMessage(msg);
            }
        }, 1000, 1000);
    }

    /**
     * After the login: the message screen a pushed message asked for, or the main tab.
     */
    private void openAfterLogin() {
        // ext stays -1 when there is no extra or its first comma-separated field is not an
        // integer, and that falls through to the main tab. For example, "2,abc" gives 2 and opens
        // the leave-message list.
        int ext = -1;
        if (!TextUtils.isEmpty(notificationExt)) {
            try {
                ext = Integer.parseInt(notificationExt.split(",")[0]);
            } catch (NumberFormatException e) {
                LogUtil.errorLog(TAG, "bad notification ext " + notificationExt);
            }
        }
        if (ext == 1 || ext == 2) {
            Intent intent = new Intent(this, ext == 1 ? MessageActivity.class : LeaveMessageListActivity.class);
            intent.putExtra("NOTIFICATION_MESSAGE", notificationMessage);
            intent.putExtra("NOTIFICATION_EXT", notificationExt);
            // With CLEAR_TOP, if the target already runs in this task, the screens above it are
            // closed instead of a second copy being stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            ActivityUtils.startMainActivity(this, true);
        }
        finish();
    }

    private final class SmsCodeTask extends AsyncTask<Void, Void, Integer> {
        @Override
        protected Integer doInBackground(Void... params) {
            try {
                // Only success starts the countdown, so after a failed request the re-request link
                // stays usable.
                CloudApi.getInstance().requestBindSmsCode(loginName, password);
                return 0;
            } catch (VideoGoNetSDKException e) {
                return e.getErrorCode();
            }
        }

        @Override
        protected void onPostExecute(Integer errorCode) {
            // The answer may arrive after the screen has closed; it is then dropped without a
            // toast.
            if (isFinishing()) {
                return;
            }
            if (errorCode == 0) {
                startCountdown();
            } else if (errorCode == 99991) {
                showToastRes(R.string.hardware_fail_network_exception);
            } else {
                showToastWithCode(R.string.verify_fail_server_exception_sms, errorCode);
            }
        }
    }

    private final class LoginTask extends AsyncTask<String, Void, Integer> {
        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected Integer doInBackground(String... params) {
            try {
                // A null or empty session without an exception is mapped to 100000, which ends in
                // the generic login-failure toast.
                String session = LoginManager.getInstance().login(loginName, password, params[0]);
                if (TextUtils.isEmpty(session)) {
                    return 100000;
                }
                // Only after a non-empty session are the login hooks run and the result saved. The
                // account is saved without the region prefix.
                Utils.onLoginSuccess();
                AppConfig.getInstance().saveLoginResult(session, account, password);
                return 0;
            } catch (VideoGoNetSDKException e) {
                return e.getErrorCode();
            }
        }

        @Override
        protected void onPostExecute(Integer errorCode) {
            // As in SmsCodeTask, a result arriving after the screen closed is ignored, and the
            // progress dialog is then left as it is.
            if (isFinishing()) {
                return;
            }
            dismissProgressDialog();
            switch (errorCode) {
                case 0:
                    openAfterLogin();
                    break;
                case 99991:
                    showToastRes(R.string.login_fail_network_exception);
                    break;
                // Both codes show the invalid-code message. The screen stays open, so the user can
                // retype or request a new code.
                case 101011:
                case 101012:
                    showToastRes(R.string.verify_code_error_invalid);
                    break;
                default:
                    showToastWithCode(R.string.login_fail, errorCode);
                    break;
            }
        }
    }
}
