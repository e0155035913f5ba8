/*
 * Runs the last screen of phone registration, where the user picks a user name and a password.
 * onCreate reads the SMS code, phone number and AreaItem passed from the previous step, binds
 * views and prefills the user name from shared preferences. Losing focus on the name or password
 * field shows a validation toast early. The complete button re-runs every local check in a fixed
 * order and only then hands the data to RegisterPhoneThreeStepPresenter; this activity implements
 * onRegisterError and onRegisterSuccess as the view side of that contract. Confirmed cancel closes
 * the registration flow through ActivityStack.
 */
package com.hikvision.hikconnect.pre.register.registerforphone;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.pre.password.RetrieveSuccessWelcomeActivity;
import com.hikvision.hikconnect.pre.BaseActivity;
import com.videogo.restful.bean.resp.AreaItem;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;
import com.videogo.util.ValidateUtil;

import unnamed.ActivityStack;
import unnamed.RegisterPhoneThreeStepPresenter;
import unnamed.RegisterPhoneThreeCallback;

public class RegisterPhoneThreeStep extends BaseActivity implements View.OnClickListener, RegisterPhoneThreeStepContract.RegisterPhoneThreeStepView {

	@Bind(R.id.area_edit)
    TextView mAreaId;
	@Bind(R.id.cancel_btn)
    Button mCancelBtn;
	@Bind(R.id.complete_btn)
    Button mComplete;
	@Bind(R.id.password_et)
    EditText mPwd;
	@Bind(R.id.confirmpsw_et)
    EditText mRePwd;
	@Bind(R.id.username_et)
    EditText mUserName;
    /**
     * Created in onCreate with this activity as its view; onClick reaches into its view and
     * registerBiz fields directly.
     */
    private RegisterPhoneThreeStepPresenter presenter;

    /**
     * Raw phone number handed over under phone_no_key; it stays null when the intent carries no
     * extras.
     */
    private String phoneNo;

    /**
     * SMS code from the previous step, sent again with the registration request.
     */
    private String smsCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.applyWindowStyle(getWindow());
        // The activity is put on the shared stack so that confirming cancel can close every
        // registration step at once through finishAll.
        ActivityStack.getInstance().putActivity(getLocalClassName(), this);
        setContentView(R.layout.register_new_set_passwd);
        this.presenter = new RegisterPhoneThreeStepPresenter(this);
        ButterKnife.bind(this);
        // Without extras, smsCode and phoneNo remain null rather than failing here.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            this.smsCode = bundle.getString("sms_code_key");
            this.phoneNo = bundle.getString("phone_no_key");
        }
        // A missing areaItem leaves area null; the label then stays blank and completing is
        // refused with please_select_area.
        this.area = (AreaItem) getIntent().getSerializableExtra("areaItem");
        this.mAreaId.setText(this.area == null ? "" : this.area.getName());
        this.mCancelBtn.setOnClickListener(this);
        this.mComplete.setOnClickListener(this);
        // Focus-loss checks only show a toast and ignore the result; the complete button repeats
        // them before anything is sent.
        this.mUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    validateUserName(RegisterPhoneThreeStep.this.mUserName.getText().toString());
                }
            }
        });
        this.mPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public final void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    validatePassword(RegisterPhoneThreeStep.this.mPwd.getText().toString());
                }
            }
        });
        // Prefills the name saved under user_name_key in the private videoGo preferences, or
        // leaves the field empty when none is stored.
        this.mUserName.setText(getSharedPreferences("videoGo", 0).getString("user_name_key", ""));
    }

    /**
     * Checks run in order and the first failure shows its toast and returns false, so the user
     * sees one message at a time. For example "abc" stops at too short, while "1234" passes the
     * length rule and fails as all digits.
     */
    private boolean validateUserName(String userName) {
        if ("".equals(userName)) {
            showToast(R.string.user_name_is_null);
        } else if (userName.length() < 4) {
            showToast(R.string.user_name_too_short);
        } else if (ValidateUtil.isAllDigits(userName)) {
            showToast(R.string.user_name_all_digit);
        } else if (ValidateUtil.isAllUnderline(userName)) {
            showToast(R.string.user_name_all_underline);
        } else {
            return true;
        }
        return false;
    }

    /**
     * Same first-failure pattern: empty, under 6 characters, one repeated character, all digits,
     * all letters. "aaaaaa" therefore reports the repeated-character message, not the all-letters
     * one, and "abc123" passes.
     */
    final boolean validatePassword(String pwd) {
        if ("".equals(pwd)) {
            showToast(R.string.password_is_null);
        } else if (pwd.length() < 6) {
            showToast(R.string.password_too_short);
        } else if (ValidateUtil.isSameCharacter(pwd)) {
            showToast(R.string.password_same_character);
        } else if (ValidateUtil.isAllDigits(pwd)) {
            showToast(R.string.pwd_all_digit);
        } else if (ValidateUtil.isAllLetters(pwd)) {
            showToast(R.string.pwd_all_letter);
        } else {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        AlertDialog.Builder builder;
        int userType;
        switch (v.getId()) {
            case R.id.cancel_btn:
                builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.register_abort_dialog_content));
                builder.setTitle(getString(R.string.register_abort_dialog_title));
                // Confirming abort finishes the activities registered on ActivityStack, then sets
                // result code 1001 on this one before finishing it.
                builder.setPositiveButton(getString(R.string.register_abort_dialog_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        ActivityStack.getInstance().finishAll();
                        RegisterPhoneThreeStep.this.setResult(1001);
                        RegisterPhoneThreeStep.this.finish();
                    }
                });
                // The negative button needs no action because AlertDialog buttons dismiss the
                // dialog by themselves.
                builder.setNegativeButton(getString(R.string.register_abort_dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.create().show();
                return;
            case R.id.complete_btn:
                String userName = this.mUserName.getText().toString();
                String pwd = this.mPwd.getText().toString();
                String rePwd = this.mRePwd.getText().toString();
                // Each failed check shows its message, moves focus to the offending field where
                // there is one and breaks out without sending a request.
                if (!validateUserName(userName)) {
                    focusUserName();
                    break;
                }
                if (!validatePassword(pwd)) {
                    this.mPwd.requestFocus();
                    this.mPwd.setSelection(this.mPwd.getSelectionEnd());
                    break;
                }
                // Compared exactly, so differing case or a trailing space counts as a mismatch.
                if (!pwd.equals(rePwd)) {
                    showToast(R.string.password_no_equals);
                    this.mRePwd.requestFocus();
                    this.mRePwd.setSelection(this.mRePwd.getSelectionEnd());
                    break;
                }
                if (!ValidateUtil.isNetworkAvailable(this)) {
                    showToast(R.string.verify_user_name_fail_network_exception);
                    break;
                }
                if (this.area == null) {
                    showToast(R.string.please_select_area);
                    break;
                }
                // Bundle.getInt yields 0 when user_type is absent.
                userType = getIntent().getExtras().getInt("user_type");
                RegisterPhoneThreeStepPresenter registerPhoneThreeStepPresenter = this.presenter;
                String userName2 = this.mUserName.getText().toString();
                String password = this.mPwd.getText().toString();
                // Joins the area's telephone code and the phone number with no separator; code "1"
                // and number "5550100" give "15550100".
                String telephoneCode = new StringBuilder().append(this.area.getTelephoneCode()).append(this.phoneNo).toString();
                String verificationCode = this.smsCode;
                // The area id is sent as text, e.g. id 7 becomes "7".
                String sb = new StringBuilder().append(this.area.getId()).toString();
                // The loading indicator is shown before the asynchronous registerUser call is
                // subscribed; RegisterPhoneThreeCallback receives the outcome together with the
                // presenter it wraps.
                registerPhoneThreeStepPresenter.view.showLoading();
                registerPhoneThreeStepPresenter.subscribeAsync(registerPhoneThreeStepPresenter.registerBiz.registerUser(userName2, password, userType, null, telephoneCode, verificationCode, 0, null, null, null, null, sb, 1), new RegisterPhoneThreeCallback(registerPhoneThreeStepPresenter));
                return;
            default:
        }
    }

    /**
     * Only delegates; this screen handles no returned results.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Used both after a failed local name check and when the server reports the name as taken; the
     * caret is kept at the end of the current text.
     */
    private void focusUserName() {
        this.mUserName.requestFocus();
        this.mUserName.setSelection(this.mUserName.getSelectionEnd());
    }

    /**
     * Set in onCreate from the areaItem extra and checked before registering.
     */
    private AreaItem area = null;

    /**
     * Maps a failure code to a message shown by showErrorToast with the code. 101002 (name taken)
     * also returns focus to the name field. Unlisted codes get the generic register_fail message
     * plus an error log entry.
     */
    @Override
    public final void onRegisterError(int errorCode) {
        switch (errorCode) {
            case 99991:
                showErrorToast(R.string.register_fail_network_exception, errorCode);
                return;
            case 99999:
                showErrorToast(R.string.register_fail_server_exception, errorCode);
                return;
            case 101002:
                showErrorToast(R.string.user_name_is_exist, errorCode);
                focusUserName();
                return;
            case 101011:
                showErrorToast(R.string.verify_code_error, errorCode);
                return;
            default:
                showErrorToast(R.string.register_fail, errorCode);
                LogUtil.error("RegisterStepThree", "handleRegisterFail->unkown error, errCode:" + errorCode);
                return;
        }
    }

    /**
     * Opens the welcome screen and forwards the EXTRA_LOGIN_OAUTH value this activity was started
     * with; this activity is not finished here.
     */
    @Override
    public final void onRegisterSuccess() {
        Intent intent = new Intent(this, RetrieveSuccessWelcomeActivity.class);
        intent.putExtra("com.videogo.EXTRA_LOGIN_OAUTH", getIntent().getStringExtra("com.videogo.EXTRA_LOGIN_OAUTH"));
        startActivity(intent);
    }
}
