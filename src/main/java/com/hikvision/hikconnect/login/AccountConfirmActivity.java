/*
 * Offers two ways on for a third-party sign-in: bind it to an existing account or register a new
 * one. The OAuth type read from EXTRA_LOGIN_OAUTH puts the provider's name into the tip text and
 * is passed unchanged to AccountBindActivity or RegisterSelectUserType; either choice closes this
 * screen.
 */
package com.hikvision.hikconnect.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.open.common.OpenService;
import com.hikvision.hikconnect.register.RegisterSelectUserType;
import com.videogo.main.RootActivity;
import com.videogo.widget.TitleBar;

/**
 * A third-party sign-in (EXTRA_LOGIN_OAUTH) that no account of this region knows yet: the user
 * binds it to an account of theirs or registers a new one. The OAuth type goes on to either.
 */
public class AccountConfirmActivity extends RootActivity implements View.OnClickListener {
    private String oauth;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_confirm_page);
        oauth = getIntent().getStringExtra("com.videogo.EXTRA_LOGIN_OAUTH");

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.accurate_country_hint);
        titleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tipText = (TextView) findViewById(R.id.account_confirm_tip_tv);
        // When getOAuthType gives null, the tip keeps the text set in the layout.
        OpenService.OAuthType type = OpenService.OAuthType.getOAuthType(oauth);
        if (type != null) {
            tipText.setText(getString(R.string.third_already_binded_with_other, getString(type.getTextResId())));
        }
        Button bindButton = (Button) findViewById(R.id.account_bind_btn);
        Button registerButton = (Button) findViewById(R.id.account_register_btn);
        bindButton.setOnClickListener(this);
        registerButton.setText(R.string.login_register_now_tv_txt);
        registerButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.account_bind_btn:
                intent = new Intent(this, AccountBindActivity.class);
                break;
            case R.id.account_register_btn:
                intent = new Intent(this, RegisterSelectUserType.class);
                break;
            default:
                return;
        }
        // The extra is put even when oauth is null, so the next screen receives exactly what this
        // one did.
        intent.putExtra("com.videogo.EXTRA_LOGIN_OAUTH", oauth);
        startActivity(intent);
        finish();
    }
}
