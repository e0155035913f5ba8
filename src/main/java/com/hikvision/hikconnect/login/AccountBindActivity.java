/*
 * Collects an account name and password to bind a third-party sign-in to, and rejects either field
 * when empty with a toast. When both are given, bind() stores them in AppConfig, forwards the
 * OAuth type kept from EXTRA_LOGIN_OAUTH to RetrieveSuccessWelcomeActivity and closes this screen.
 * Back, from the title bar or the device key, goes to the login screen instead of whatever screen
 * started this one.
 */
package com.hikvision.hikconnect.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.pre.password.RetrieveSuccessWelcomeActivity;
import com.hikvision.hikconnect.util.ActivityUtils;
import com.videogo.main.RootActivity;
import com.videogo.widget.TitleBar;

import unnamed.AppConfig;

/**
 * Binds a third-party sign-in (EXTRA_LOGIN_OAUTH) to an account of the user's: the account and
 * its password are kept as the ones to sign in with, and the welcome screen binds and signs in.
 */
public class AccountBindActivity extends RootActivity {
    private EditText accountText;
    private EditText passwordText;
    private String oauth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_bind_page);
        // Null when the extra is absent; the value is kept and forwarded unchanged in bind().
        oauth = getIntent().getStringExtra("com.videogo.EXTRA_LOGIN_OAUTH");

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.login_button_txt);
        titleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        accountText = (EditText) findViewById(R.id.bind_account_et);
        passwordText = (EditText) findViewById(R.id.bind_password_et);
        accountText.setHint(R.string.login_type_name_hint);
        passwordText.setHint(R.string.login_password_tv_txt);
        AppConfig config = AppConfig.getInstance();
        // The account field is prefilled with the stored user name when there is one; the password
        // field is never prefilled.
        if (config != null && !TextUtils.isEmpty(config.userName)) {
            accountText.setText(config.userName);
        }
        Button bindButton = (Button) findViewById(R.id.bind_btn);
        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bind();
            }
        });
    }

    private void bind() {
        // The account is trimmed but the password is not, so spaces typed in a password are kept.
        String account = accountText.getText().toString().trim();
        String password = passwordText.getText().toString();
        if (TextUtils.isEmpty(account)) {
            showToastRes(R.string.login_user_name_is_null);
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showToastRes(R.string.login_password_is_null);
            return;
        }
        // Only reached with both fields non-empty; the values replace the ones stored before, and
        // they do so before the next screen starts.
        AppConfig config = AppConfig.getInstance();
        config.setUserName(account);
        config.setPassword(password);
        Intent intent = new Intent(this, RetrieveSuccessWelcomeActivity.class);
        intent.putExtra("com.videogo.EXTRA_LOGIN_OAUTH", oauth);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The title-bar back button calls this too, so both ways back lead to the login screen and
        // close this one.
        ActivityUtils.goToLogin(this);
        finish();
    }
}
