/*
 * Runs the first screen of email registration: the user types an email address, and Next asks the
 * presenter to request a verification code for it. The View2 callbacks then either open
 * RegisterEmailTwoStep, carrying the email with the user type, area and OAuth extras received from
 * the previous screen, or turn a server error code into a toast. Cancel offers to abandon the flow
 * through ActivityStack, with which the activity registers itself in onCreate, and Previous goes
 * back.
 */
package com.hikvision.hikconnect.pre.register.registerforemail;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.pre.BaseActivity;
import com.videogo.restful.bean.resp.AreaItem;

import unnamed.ActivityStack;
import unnamed.EmailVerCodeCallback;
import unnamed.RegisterEmailOneStepPresenter;

public class RegisterEmailOneStep extends BaseActivity implements View.OnClickListener,
        RegisterEmailOneStepContract.View2 {

    /**
     * Built in onCreate with this activity as its view; onClick reaches through its public view
     * and registerBiz fields to start the code request.
     */
    private RegisterEmailOneStepPresenter presenter;

    @Bind(R.id.cancel_btn) Button mCancel;
    @Bind(R.id.phone_no_tv) TextView mRegisterManner;
    @Bind(R.id.register_tv) TextView mRegisterTitle;

    /**
     * Despite its name, this field holds the email address: onCreate gives it the email hint and a
     * 50-character limit, and its text is sent as the email.
     */
    @Bind(R.id.phone_no_et) EditText mPhoneEt;
    @Bind(R.id.next_btn) Button mNextButton;
    @Bind(R.id.previous_btn) Button mPreButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered under its local class name so that the cancel dialog's
        // ActivityStack.finishAll can close this screen together with the rest of the flow.
        ActivityStack.getInstance().putActivity(getLocalClassName(), this);
        setContentView(R.layout.register_step_one);
        presenter = new RegisterEmailOneStepPresenter(this);
        // Must follow setContentView, because the binder looks views up in the inflated layout,
        // and must come before the listener calls below, which would otherwise hit null fields.
        ButterKnife.bind(this);

        mNextButton.setOnClickListener(this);
        mPreButton.setOnClickListener(this);
        mCancel.setOnClickListener(this);

        // Prefills the field from the stored "phone_no_key" preference, or leaves it blank when
        // nothing is stored.
        SharedPreferences sharedPreferences = getSharedPreferences("videoGo", Context.MODE_PRIVATE);
        String phoneNo = sharedPreferences.getString("phone_no_key", "");
        mPhoneEt.setText(phoneNo);

        mRegisterTitle.setText(R.string.register_title_email);

        mRegisterManner.setText(R.string.register_email);
        mPhoneEt.setHint(R.string.register_email_et);
        // Replaces any existing filters; text beyond 50 characters is rejected as it is typed, so
        // a 60-character paste keeps only the first 50.
        mPhoneEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                // The positive button closes every activity registered in ActivityStack; the
                // negative button only dismisses the dialog and leaves this screen open.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.register_abort_dialog_content));
                builder.setTitle(getString(R.string.register_abort_dialog_title));
                builder.setPositiveButton(getString(R.string.register_abort_dialog_sure),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                                ActivityStack.getInstance().finishAll();
                            }
                        });
                builder.setNegativeButton(getString(R.string.register_abort_dialog_cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                builder.create().show();
                break;
            case R.id.next_btn:
                // Only emptiness is checked here, so input such as a single space passes and is
                // sent as is.
                if (TextUtils.isEmpty(mPhoneEt.getText().toString())) {
                    showToastRes(R.string.register_email_is_null);
                    return;
                }

                String emailNo = mPhoneEt.getText().toString();
                // Shows the waiting dialog before the request starts; the result goes to an
                // EmailVerCodeCallback built on the same presenter.
                presenter.view.showWaitingDialog();
                presenter.subscribe(presenter.registerBiz.getEmailVerCode(emailNo, null, null),
                        new EmailVerCodeCallback(presenter));
                break;
            case R.id.previous_btn:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    @Override
    public final void navigateToNextStep() {
        // Without extras nothing happens at all; with extras, usertype defaults to 0 if it is
        // absent, and areaItem may be null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            int mUserType = bundle.getInt("usertype");
            AreaItem areaItem = (AreaItem) getIntent().getSerializableExtra("areaItem");

            Intent intent = new Intent(this, RegisterEmailTwoStep.class);
            // The email travels under the "phone_no_key" extra, the same key used for the
            // preference prefill in onCreate.
            intent.putExtra("phone_no_key", mPhoneEt.getText().toString());
            intent.putExtra("usertype", mUserType );
            intent.putExtra("areaItem", areaItem);
            intent.putExtra("com.videogo.EXTRA_LOGIN_OAUTH",
                    getIntent().getStringExtra("com.videogo.EXTRA_LOGIN_OAUTH"));
            // This activity is not finished, so it stays on the back stack behind
            // RegisterEmailTwoStep with its input intact.
            startActivity(intent);
        }
    }

    @Override
    public final void handleVerifyCodeError(int errorCode) {
        // Known codes map to specific toasts, and 101006 and 101026 share one message; any other
        // code, for example 101099, falls to the generic failure toast, with the code passed to
        // showToastWithCode.
        switch (errorCode) {
            case 101006:
            case 101026:
                showToastRes(R.string.register_email_used);
                break;
            case 101008:
                showToastRes(R.string.register_email_illeagel);
                break;
            case 101009:
                showToastRes(R.string.email_not_match_user_name);
                break;
            case 101011:
                showToastRes(R.string.verify_code_incorret);
                break;
            case 101019:
                showToastRes(R.string.register_user_name_exist);
                break;
            case 101020:
                showToastRes(R.string.register_email_get_only_once);
                break;
            case 101021:
                showToastRes(R.string.register_para_exception);
                break;
            case 101032:
                showToastRes(R.string.email_info_is_invalidate);
                break;
            default:
                showToastWithCode(R.string.register_get_verify_code_fail, errorCode);
                break;
        }
    }
}
