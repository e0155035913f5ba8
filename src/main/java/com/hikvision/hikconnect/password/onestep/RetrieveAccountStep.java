/*
 * Asks SmsCodeManager for a reset code for the typed account inside an AsyncTask. On success it
 * opens RetrieveVerifyAccountStep with that account and the OAuth extra this screen received. The
 * screen registers itself in ActivityStack under its local class name when created. fillAccount
 * runs both at creation and in onNewIntent, so a returning intent refreshes the field even when
 * this instance is reused.
 */
package com.hikvision.hikconnect.password.onestep;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.hikvision.hikconnect.R;
import com.videogo.main.RootActivity;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.widget.TitleBar;

import unnamed.ActivityStack;
import unnamed.SmsCodeManager;

/**
 * First step of retrieving a password in one flow: the account gets a reset code by SMS, then
 * RetrieveVerifyAccountStep checks it. Coming back from that step ("reback" 1) fills in the
 * account it had ("back_accout_key").
 */
public class RetrieveAccountStep extends RootActivity {
    private EditText accountText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.retrieve_new_account);
        ActivityStack.getInstance().putActivity(getLocalClassName(), this);

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.kForgetPassword);
        titleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        accountText = (EditText) findViewById(R.id.retrieve_account_et);
        accountText.setHint(R.string.login_type_name_hint);
        fillAccount(getIntent());
        Button nextButton = (Button) findViewById(R.id.retrieve_account_next_btn);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String account = accountText.getText().toString().trim();
                if (TextUtils.isEmpty(account)) {
                    showToastRes(R.string.login_user_name_is_null);
                    return;
                }
                new RequestCodeTask().execute(account);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls, such as the OAuth extra read after success, see
        // the new intent instead of the first one.
        setIntent(intent);
        fillAccount(intent);
    }

    private void fillAccount(Intent intent) {
        // Only "reback" equal to 1 fills the field. A null account leaves the text as it was.
        if (intent.getIntExtra("reback", 0) == 1) {
            String account = intent.getStringExtra("back_accout_key");
            if (account != null) {
                accountText.setText(account);
                // The cursor is placed at the end of the restored account.
                accountText.setSelection(account.length());
            }
        }
    }

    private final class RequestCodeTask extends AsyncTask<String, Void, Integer> {
        private String account;

        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected Integer doInBackground(String... params) {
            // The account is kept for onPostExecute, which passes it to the next step as
            // "account_key".
            account = params[0];
            try {
                // A thrown VideoGoNetSDKException becomes its code. 0 stands for success, so the
                // switch below treats any non-zero code as a failure.
                SmsCodeManager.getInstance().retrievePwdInfo(account);
                return 0;
            } catch (VideoGoNetSDKException e) {
                return e.getErrorCode();
            }
        }

        @Override
        protected void onPostExecute(Integer errorCode) {
            // A finishing activity drops the result, so no dialog dismissal or navigation happens
            // after the user has left.
            if (isFinishing()) {
                return;
            }
            dismissProgressDialog();
            switch (errorCode) {
                case 0:
                    Intent intent = new Intent(RetrieveAccountStep.this, RetrieveVerifyAccountStep.class);
                    intent.putExtra("account_key", account);
                    intent.putExtra("com.videogo.EXTRA_LOGIN_OAUTH", getIntent().getStringExtra("com.videogo.EXTRA_LOGIN_OAUTH"));
                    startActivity(intent);
                    // The slide animation runs only on success. On failure the user stays on this
                    // screen and sees a toast.
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    break;
                case 99991:
                    showToastRes(R.string.login_fail_network_exception);
                    break;
                case 101013:
                    showToastRes(R.string.account_no_exit_hint);
                    break;
                // Codes without their own case show the SMS failure text together with the code.
                default:
                    showToastWithCode(R.string.verify_fail_server_exception_sms, errorCode);
                    break;
            }
        }
    }
}
