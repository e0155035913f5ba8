/*
 * First screen of password recovery, in the presenter style. The view collects the account and
 * builds an Observable that asks CloudApi for a reset code. It hands that Observable to
 * RetrievePwdStepOnePresenter together with a RetrievePwdStepOneCallback. goToStepTwo and
 * showError are the view-side hooks of that contract. regonNum is used both in the request and in
 * the extras for step two, so both carry the same region text.
 */
package com.hikvision.hikconnect.password;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.pre.BaseActivity;
import com.hikvision.hikconnect.pre.password.RetrievePwdStepOneContract;
import com.hikvision.hikconnect.pre.password.RetrievePwdStepTwo;
import com.hikvision.hikconnect.util.ActivityUtils;
import com.videogo.restful.bean.resp.RetrievePwdRespInfo;
import com.videogo.widget.TitleBar;

import java.util.concurrent.Callable;

import rx.Observable;
import unnamed.CloudApi;
import unnamed.RetrievePwdStepOneCallback;
import unnamed.RetrievePwdStepOnePresenter;

/**
 * First step of retrieving a password: the account (user name, email, or phone number after the
 * region prefix for login type 1) gets a reset code, then step two checks it. Started from login
 * with "userName", "loginType" and "regonText".
 */
public class RetrievePwdStepOne extends BaseActivity implements RetrievePwdStepOneContract.RetrievePwdView {
    private RetrievePwdStepOnePresenter presenter;
    private EditText accountText;
    /**
     * Region text without the "+" shown in the region label. It stays empty unless the login type
     * is 1 and a usable region was passed, and it is put before the account in the request.
     */
    private String regonNum = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.retrieve_pwd_step_one);
        presenter = new RetrievePwdStepOnePresenter(this);

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.kForgetPassword);
        titleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        accountText = (EditText) findViewById(R.id.retrieve_account_et);
        TextView regionText = (TextView) findViewById(R.id.retrieve_region_tv);
        Bundle extras = getIntent().getExtras();
        // Login type defaults to 2 both when there are no extras and when "loginType" is absent;
        // only 1 switches to the phone layout.
        int loginType = 2;
        if (extras != null) {
            loginType = extras.getInt("loginType", 2);
            String userName = extras.getString("userName");
            if (!TextUtils.isEmpty(userName)) {
                accountText.setText(userName);
                accountText.setSelection(userName.length());
            }
            String regon = extras.getString("regonText");
            // The literal text "null" is treated like a missing region, as is empty text; either
            // leaves regonNum empty and the label blank.
            if (loginType == 1 && !TextUtils.isEmpty(regon) && !"null".equalsIgnoreCase(regon)) {
                regonNum = regon;
            }
        }
        if (loginType == 1) {
            accountText.setHint(R.string.login_type_phone_hint);
            regionText.setText(TextUtils.isEmpty(regonNum) ? "" : "+" + regonNum);
            regionText.setVisibility(View.VISIBLE);
        } else {
            accountText.setHint(R.string.login_type_name_hint);
            regionText.setVisibility(View.GONE);
        }

        Button nextButton = (Button) findViewById(R.id.next_btn);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCode();
            }
        });
    }

    private void requestCode() {
        // The account is trimmed here and again in goToStepTwo, so step two gets the same text
        // that was sent, as long as the field is not edited in between.
        final String account = accountText.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            showToastRes(R.string.login_user_name_is_null);
            return;
        }
        Observable<RetrievePwdRespInfo> observable = Observable.fromCallable(new Callable<RetrievePwdRespInfo>() {
            @Override
            public RetrievePwdRespInfo call() throws Exception {
                // Region and account are joined without a separator, e.g. region "12" and account
                // "345" are sent as "12345".
                return CloudApi.getInstance().requestResetPwdSmsCode(regonNum + account, null, null);
            }
        });
        // The waiting dialog is shown through the presenter's view before subscribing.
        // fromCallable defers the network call until the subscription.
        presenter.view.showWaitingDialog();
        presenter.subscribeAsync(observable, new RetrievePwdStepOneCallback(presenter));
    }

    @Override
    public final void goToStepTwo() {
        Intent intent = new Intent(this, RetrievePwdStepTwo.class);
        intent.putExtra("phone_no_key", accountText.getText().toString().trim());
        intent.putExtra("regonNum", regonNum);
        // The OAuth extra this screen was started with is passed on unchanged, or null if it had
        // none.
        intent.putExtra("com.videogo.EXTRA_LOGIN_OAUTH", getIntent().getStringExtra("com.videogo.EXTRA_LOGIN_OAUTH"));
        startActivity(intent);
    }

    @Override
    public final void showError(int errorCode) {
        // Known codes get specific texts or session handling. Any other code shows the SMS failure
        // text together with the code.
        switch (errorCode) {
            case 99991:
                showToastRes(R.string.login_fail_network_exception);
                break;
            case 99999:
                showToastRes(R.string.login_fail_server_exception);
                break;
            case 101013:
                showToastRes(R.string.account_no_exit_hint);
                break;
            case 99997:
                ActivityUtils.handleSessionError(this);
                break;
            default:
                showToastWithCode(R.string.verify_fail_server_exception_sms, errorCode);
                break;
        }
    }
}
