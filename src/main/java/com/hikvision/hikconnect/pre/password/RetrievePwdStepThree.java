/*
 * Takes a new password, checks it on the phone and resets it on the server with the code and
 * account passed on from the previous step. submit checks the text and compares both fields, then
 * hands CloudApi.resetPassword to the presenter's subscribeAsync, which reports back through
 * onRetrieveSuccess or showError. On success the new login is stored in AppConfig and the welcome
 * screen opens, with the OAuth extra passed on.
 */
package com.hikvision.hikconnect.pre.password;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.pre.BaseActivity;
import com.hikvision.hikconnect.util.ActivityUtils;
import com.videogo.util.ValidateUtil;
import com.videogo.widget.TitleBar;

import java.util.concurrent.Callable;

import rx.Observable;
import unnamed.AppConfig;
import unnamed.CloudApi;
import unnamed.RetrievePwdStepThreeCallback;
import unnamed.RetrievePwdStepThreePresenter;

/**
 * Last step of retrieving a password: a new password, entered twice, is set with the checked code
 * ("verify_code_key") for the account ("regonNum" + "phone_no_key"). The welcome screen then
 * signs in with it.
 */
public class RetrievePwdStepThree extends BaseActivity implements RetrievePwdStepThreeContract.RetrievePwdView {
    private RetrievePwdStepThreePresenter presenter;
    private EditText passwordText;
    private EditText confirmText;
    private String verifyCode;
    private String phoneNo;
    /**
     * Stays empty unless the intent holds a real region; the account is regonNum followed by the
     * phone number, so an empty region gives the bare phone number.
     */
    private String regonNum = "";
    /**
     * Kept from submit so onRetrieveSuccess saves the exact password that was sent.
     */
    private String newPassword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.retrieve_pwd_step_three);
        presenter = new RetrievePwdStepThreePresenter(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            verifyCode = extras.getString("verify_code_key");
            phoneNo = extras.getString("phone_no_key");
            String regon = extras.getString("regonNum");
            // A missing extra, or the literal text "null" in any letter case, leaves regonNum
            // empty, so "null" never ends up in front of the phone number.
            if (regon != null && !"null".equalsIgnoreCase(regon)) {
                regonNum = regon;
            }
        }

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.kForgetPassword);
        titleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        passwordText = (EditText) findViewById(R.id.new_password_et);
        confirmText = (EditText) findViewById(R.id.confirm_password_et);
        passwordText.setHint(R.string.kNewPassword);
        confirmText.setHint(R.string.login_confirm_password_tv_txt);
        Button finishButton = (Button) findViewById(R.id.next_btn);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
    }

    private void submit() {
        final String password = passwordText.getText().toString();
        // isValid shows its own toast, so a failing password just returns here.
        if (!isValid(password)) {
            return;
        }
        if (!password.equals(confirmText.getText().toString())) {
            showToastRes(R.string.kErrorApplicationPasswordNotMatch);
            return;
        }
        newPassword = password;
        // Example: regonNum "86" and phoneNo "5551234" give the account "865551234".
        final String account = regonNum + phoneNo;
        // The reset runs only when the observable is subscribed; it yields TRUE, and a failure
        // reaches the callback as the exception resetPassword throws.
        Observable<Boolean> observable = Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                CloudApi.getInstance().resetPassword(account, verifyCode, password);
                return Boolean.TRUE;
            }
        });
        // The waiting dialog goes up before subscribing, so it is showing before any result can
        // arrive.
        presenter.view.showWaitingDialog();
        presenter.subscribeAsync(observable, new RetrievePwdStepThreeCallback(presenter));
    }

    /**
     * The first rule the password breaks is shown: empty, shorter than 6, one character repeated,
     * digits only or letters only.
     */
    private boolean isValid(String password) {
        if (TextUtils.isEmpty(password)) {
            showToastRes(R.string.password_is_null);
            return false;
        }
        if (password.length() < 6) {
            showToastRes(R.string.password_too_short);
            return false;
        }
        // The order of checks matters: "aaaaaa" passes the length check and is rejected here as
        // one repeated character, so the all-letters toast is never reached for it.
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
    public final void onRetrieveSuccess() {
        // When AppConfig is null nothing is saved, but the welcome screen still opens.
        AppConfig config = AppConfig.getInstance();
        if (config != null) {
            config.setUserName(phoneNo);
            config.setPassword(newPassword);
            // The stored area code is replaced only when a region came with the intent.
            if (!TextUtils.isEmpty(regonNum)) {
                config.areaCode = regonNum;
            }
        }
        Intent intent = new Intent(this, RetrieveSuccessWelcomeActivity.class);
        intent.putExtra("com.videogo.EXTRA_LOGIN_OAUTH", getIntent().getStringExtra("com.videogo.EXTRA_LOGIN_OAUTH"));
        // CLEAR_TOP drops any activities above an existing welcome screen in the task, and finish
        // removes this one as well.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public final void showError(int errorCode) {
        // Each known code picks its own toast; 99997 goes to the shared session handler instead,
        // and any other code shows the wrong-password text together with the number.
        switch (errorCode) {
            case 99991:
                showToastRes(R.string.login_fail_network_exception);
                break;
            case 101011:
            case 101012:
                showToastRes(R.string.verify_code_error_invalid);
                break;
            case 99997:
                ActivityUtils.handleSessionError(this);
                break;
            default:
                showToastWithCode(R.string.kErrorApplicationPasswordWrong, errorCode);
                break;
        }
    }
}
