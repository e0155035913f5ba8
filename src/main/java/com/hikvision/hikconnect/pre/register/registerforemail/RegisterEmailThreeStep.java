/*
 * Runs the last email-registration screen, where the user picks a user name and password and
 * submits the account. onCreate reads the verification code, the phone_no_key value and the area
 * from the launching intent, and prefills the user name from preferences. The user name and
 * password are checked when they lose focus and again, in order, when Complete is pressed. Only
 * when every check and the network test pass does the presenter send registerUser, with a
 * RegisterUserCallback. The View2 callbacks then open the welcome screen with the credentials, or
 * turn an error code into a toast.
 */
package com.hikvision.hikconnect.pre.register.registerforemail;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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
import unnamed.RegisterEmailThreeStepPresenter;
import unnamed.RegisterUserCallback;

public class RegisterEmailThreeStep extends BaseActivity implements View.OnClickListener,
        RegisterEmailThreeStepContract.View2{

    private RegisterEmailThreeStepPresenter presenter;
    /**
     * Set from the intent in onCreate; its name fills mAreaId, and its id becomes the area id sent
     * to registerUser.
     */
    private AreaItem areaItem = null;
    /**
     * Read from the "sms_code_key" extra and passed to registerUser.
     */
    private String smsCode;
    /**
     * Read from the "phone_no_key" extra; it is passed to registerUser and forwarded to the
     * welcome screen.
     */
    private String phoneNo;

    @Bind(R.id.cancel_btn) Button mCancelBtn;
    @Bind(R.id.username_et) EditText mUserName;
    @Bind(R.id.password_et) EditText mPwd;
    @Bind(R.id.confirmpsw_et) EditText mRePwd;
    @Bind(R.id.complete_btn) Button mComplete;
    @Bind(R.id.area_edit) TextView mAreaId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.applyWindowStyle(getWindow());
        // Registered so that the cancel dialog's ActivityStack.finishAll can close this screen
        // along with the rest of the flow.
        ActivityStack.getInstance().putActivity(getLocalClassName(), this);
        setContentView(R.layout.register_step_three);
        presenter = new RegisterEmailThreeStepPresenter(this);
        // Binding must come after setContentView, because the binder searches the inflated layout,
        // and listeners are attached only after it.
        ButterKnife.bind(this);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            smsCode = bundle.getString("sms_code_key");
            phoneNo = bundle.getString("phone_no_key");
            areaItem = (AreaItem) bundle.getSerializable("areaItem");
        }

        if (areaItem != null) {
            mAreaId.setText(areaItem.getName());
        }

        mCancelBtn.setOnClickListener(this);
        mComplete.setOnClickListener(this);

        // Validates on blur only, so typing triggers nothing and the toast appears when the user
        // leaves the field; the result is ignored here because Complete repeats the check.
        mUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String name = mUserName.getText().toString();
                    validateUserName(name);
                }
            }
        });

        // Same blur check for the password; mRePwd has no listener and is only compared when
        // Complete is pressed.
        mPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    String pwd = mPwd.getText().toString();
                    validatePassword(pwd);
                }
            }
        });

        SharedPreferences sharedPreferences = getSharedPreferences("videoGo", Context.MODE_PRIVATE);
        // Defaults to an empty string, so the field starts blank when nothing is stored.
        String userName = sharedPreferences.getString("user_name_key", "");
        mUserName.setText(userName);
    }

    /**
     * Returns true only when every check passes, and the first failing check shows its toast: ""
     * reports empty, "ab1" reports too short (3 < 4), and "1234" passes the length check but fails
     * the all-digits check.
     */
    private boolean validateUserName(String userName) {
        boolean result = false;
        if ("".equals(userName)) {
            showToastRes(R.string.user_name_is_null);
        } else if (userName.length() < 4) {
            showToastRes(R.string.user_name_too_short);
        } else if (ValidateUtil.isAllDigits(userName)) {
            showToastRes(R.string.user_name_all_digit);
        } else if (ValidateUtil.isAllUnderline(userName)) {
            showToastRes(R.string.user_name_all_underline);
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Same first-failure pattern with a 6-character minimum; because length is tested first,
     * "12345" reports too short before isSameCharacter or isAllDigits is reached.
     */
    final boolean validatePassword(String pwd) {
        boolean result = false;
        if ("".equals(pwd)) {
            showToastRes(R.string.password_is_null);
        } else if (pwd.length() < 6) {
            showToastRes(R.string.password_too_short);
        } else if (ValidateUtil.isSameCharacter(pwd)) {
            showToastRes(R.string.password_same_character);
        } else if (ValidateUtil.isAllDigits(pwd)) {
            showToastRes(R.string.pwd_all_digit);
        } else if (ValidateUtil.isAllLetters(pwd)) {
            showToastRes(R.string.pwd_all_letter);
        } else {
            result = true;
        }
        return result;
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.cancel_btn:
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
            case R.id.complete_btn:
                String userName = mUserName.getText().toString();

                // The order is user name, password, confirmation, then the
                // ValidateUtil.isNetworkAvailable(this) check. A failing field gets focus, and its
                // selection collapses to the cursor end.
                if(!validateUserName(userName)){
                    focusUserNameField();
                    return;
                }

                String password = mPwd.getText().toString();
                // The password gets the same focus-and-cursor treatment as focusUserNameField
                // gives the user name.
                if (!validatePassword(password)){
                    mPwd.requestFocus();
                    mPwd.setSelection(mPwd.getSelectionEnd());
                    return;
                }

                String confirmPwd = mRePwd.getText().toString();
                // Exact, case-sensitive comparison; the confirmation is not run through
                // validatePassword, since text equal to the password has already passed it.
                if (!(password.equals(confirmPwd))) {
                    showToastRes(R.string.password_no_equals);
                    mRePwd.requestFocus();
                    mRePwd.setSelection(mRePwd.getSelectionEnd());
                    return;
                }

                // Coming after the field checks, this lets input errors show even when the device
                // is offline.
                if (!ValidateUtil.isNetworkAvailable(this)) {
                    showToastRes(R.string.verify_user_name_fail_network_exception);
                    return;
                }

                int mUserType = getIntent().getExtras().getInt("user_type");
                // The area id is sent as a decimal string, so id 12 becomes "12".
                String areaId = "" + areaItem.getId();
                presenter.view.showWaitingDialog();
                // Sends the current field text, which matches the values just validated; the
                // result goes to a RegisterUserCallback built on the same presenter.
                presenter.subscribe(presenter.registerBiz.registerUser(mUserName.getText().toString(),
                        mPwd.getText().toString(), mUserType, phoneNo, null, smsCode, 0, null, null, null, null,
                        areaId, 2), new RegisterUserCallback(presenter));
                break;
            default:
                break;
        }
    }

    /**
     * Shared by the user-name check on Complete and by handleRegisterError's 101002 case, so both
     * leave the user in the field to edit it.
     */
    private void focusUserNameField() {
        mUserName.requestFocus();
        mUserName.setSelection(mUserName.getSelectionEnd());
    }

    @Override
    public final void navigateToWelcome(){
        // Passes the phone_no_key value, the typed password and this screen's OAuth extra to
        // RetrieveSuccessWelcomeActivity; this activity is not finished here.
        Intent intent = new Intent(this, RetrieveSuccessWelcomeActivity.class);
        intent.putExtra("phone_no_key", phoneNo);
        intent.putExtra("pwd_key", mPwd.getText().toString());
        intent.putExtra("com.videogo.EXTRA_LOGIN_OAUTH", getIntent().getStringExtra("com.videogo.EXTRA_LOGIN_OAUTH"));
        startActivity(intent);
    }

    @Override
    public final void handleRegisterError(int errorCode){
        // Every branch passes the code to showToastWithCode; only 101002 also moves focus to the
        // user name, and only the default case, for example code 101050, writes an error log line.
        switch (errorCode) {
            case 99991:
                showToastWithCode(R.string.register_fail_network_exception, errorCode);
                break;
            case 101002:
                showToastWithCode(R.string.user_name_is_exist, errorCode);
                focusUserNameField();
                break;
            case 101011:
                showToastWithCode(R.string.verify_code_error, errorCode);
                break;
            case 99999:
                showToastWithCode(R.string.register_fail_server_exception, errorCode);
                break;
            default:
                showToastWithCode(R.string.register_fail, errorCode);
                LogUtil.errorLog("RegisterStepThree", "handleRegisterFail->unkown error, errCode:" + errorCode);
                break;
        }
    }
}
