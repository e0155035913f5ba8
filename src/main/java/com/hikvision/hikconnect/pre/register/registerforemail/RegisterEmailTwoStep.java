/*
 * Second step of email registration: the user enters the received code, and the screen hands it to
 * the presenter for validation. onCreate wires the views and an SMS receiver that autofills the
 * code. It also starts a 60-second CountdownTask whose messages reach CountdownHandler on the main
 * thread. Until that countdown ends, the previous button and the back key are blocked.
 * goToNextStep and onRegisterError implement the Ui contract: the first opens the third step with
 * the collected data, the second shows a message per error code. onDestroy undoes the receiver and
 * timer set up in onCreate.
 */
package com.hikvision.hikconnect.pre.register.registerforemail;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.pre.BaseActivity;
import com.videogo.password.SMSReceiver;
import com.videogo.restful.bean.resp.AreaItem;

import java.util.Timer;

import unnamed.ActivityStack;
import unnamed.EmailVerifyCallback;
import rx.Observable;
import unnamed.RegisterEmailTwoStepPresenter;

public class RegisterEmailTwoStep extends BaseActivity implements View.OnClickListener, RegisterEmailTwoStepContract.Ui, SMSReceiver.VerificationCodeListener {
    @Bind(R.id.phone_no_et)
    EditText mSmsCodeEt;
    @Bind(R.id.cancel_btn)
    Button mCancel;
    @Bind(R.id.previous_btn)
    Button mPreButton;
    @Bind(R.id.next_btn)
    Button mNextButton;
    @Bind(R.id.sms_verify_tv)
    TextView mCheckCode;
    @Bind(R.id.register_tip)
    TextView mTip;
    /**
     * Package-private so CountdownTask can post to it. It is created in onCreate before the timer
     * is scheduled, because the task dereferences it on every tick.
     */
    CountdownHandler handler;
    private Timer countdownTimer;
    private SMSReceiver smsReceiver;
    /**
     * Set true in onCreate so onKeyDown swallows the back key while the countdown runs.
     * CountdownHandler clears it on the finish message.
     */
    private boolean backKeyDisabled = false;
    /**
     * Phone number from the starting extras. It stays null when the intent has no extras and is
     * then passed as-is to validation and to the next step.
     */
    private String phoneNo;
    private AreaItem areaItem = null;
    private RegisterEmailTwoStepPresenter presenter = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen in the shared activity stack under its local class name.
        ActivityStack.getInstance().putActivity(getLocalClassName(), this);
        setContentView(R.layout.register_step_two);

        smsReceiver = new SMSReceiver(this);
        // The receiver calls onCodeReceived; this registration is paired with the
        // unregisterReceiver call in onDestroy.
        registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
        handler = new CountdownHandler();
        presenter = new RegisterEmailTwoStepPresenter(this);

        // Must follow setContentView, since the binder looks the views up in the inflated layout,
        // and must precede the view setup below.
        ButterKnife.bind(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            phoneNo = extras.getString("phone_no_key");
            areaItem = (AreaItem) extras.getSerializable("areaItem");
        }
        mCheckCode.setText(R.string.email_verify_txt);
        mSmsCodeEt.setHint(R.string.register_verify_tip);
        mTip.setText(R.string.register_password_email_tip);
        mNextButton.setOnClickListener(this);
        mPreButton.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        backKeyDisabled = true;
        // The previous button stays disabled until the countdown's finish message enables it.
        mPreButton.setEnabled(false);

        countdownTimer = new Timer();
        // First tick after one second, then every second. The task holds this timer so it can
        // cancel it at the end.
        countdownTimer.schedule(new CountdownTask(this, countdownTimer), 1000, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_btn:
                String smsCode = mSmsCodeEt.getText().toString();
                // Local check only: empty input or fewer than 4 characters shows a toast and sends
                // nothing. For example, '123' fails and '1234' passes.
                boolean checkOk = true;
                // Check sms verify code
                if ("".equals(smsCode)) {
                    showToast(R.string.verify_sms_code_is_null);
                    checkOk = false;
                } else if (smsCode.length() < 4) {
                    showToast(R.string.verify_sms_code_must_4);
                    checkOk = false;
                }
                if (checkOk) {
                    // Sends the phone number from the extras with the typed code. The waiting
                    // dialog is shown before the async subscription starts.
                    Observable observable = this.presenter.registerBiz.validatePhoneCode(this.phoneNo, smsCode);
                    this.presenter.view.showWaitingDialog();
                    this.presenter.subscribeAsync(observable, new EmailVerifyCallback(this.presenter));
                }
                break;

            case R.id.previous_btn:
                // Reachable only once the countdown has re-enabled the button. It closes this
                // screen and returns to the one below it in the back stack.
                finish();
                break;

            case R.id.cancel_btn:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.register_abort_dialog_content));
                builder.setTitle(getString(R.string.register_abort_dialog_title));
                builder.setPositiveButton(getString(R.string.register_abort_dialog_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.setNegativeButton(getString(R.string.register_abort_dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                builder.create().show();
                break;
            default:
        }
    }

    @Override
    public final void onRegisterError(int errorCode) {
        // Each listed code gets a dedicated message. Any other code falls through to
        // showErrorToast, which also receives the code.
        switch (errorCode){
            case 99999:
                showToast(R.string.verify_fail_server_exception_email);
                break;

            case 101011:
                showToast(R.string.verify_code_error_sms);
                break;

            case 101012:
                showToast(R.string.verify_code_error_email_invalid);
                break;

            case 101021:
                showToast(R.string.register_para_exception);
                break;

            case 101043:
                // The dialog cannot be cancelled, so the user can only press its one button, and
                // that button finishes this screen.
                new AlertDialog.Builder(this)
                        .setMessage(R.string.register_code_reget_tip)
                        .setNeutralButton(R.string.certain,new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();
                break;

            default:
                showErrorToast(R.string.register_email_code_fail, errorCode);
        }
    }

    @Override
    public final void goToNextStep() {
        // Requires the starting intent to carry extras. getInt returns 0 when usertype is absent.
        int userType = getIntent().getExtras().getInt("usertype");
        // This screen is not finished here, so coming back from the third step lands on it again.
        // The typed code is forwarded as sms_code_key.
        Intent i = new Intent(this, RegisterEmailThreeStep.class);
        i.putExtra("phone_no_key", phoneNo);
        i.putExtra("sms_code_key", mSmsCodeEt.getText().toString());
        i.putExtra("user_type", userType);
        i.putExtra("areaItem", this.areaItem);
        i.putExtra("com.videogo.EXTRA_LOGIN_OAUTH", getIntent().getStringExtra("com.videogo.EXTRA_LOGIN_OAUTH"));
        startActivity(i);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While backKeyDisabled is true the back key is consumed. Otherwise, and for every other
        // key, the event goes to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (backKeyDisabled) {
                    return true;
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(smsReceiver);
        // Stops further ticks so no messages are posted after destroy. Cancelling a Timer the task
        // already cancelled has no effect.
        countdownTimer.cancel();
    }

    @Override
    public final void onCodeReceived(String code) {
        // Autofills the code input from the received SMS; validation still waits for the next
        // button.
        mSmsCodeEt.setText(code);
    }

    /**
     * Created on the main thread in onCreate, so messages posted from the Timer thread are handled
     * on the UI thread, where views may be touched.
     */
    final class CountdownHandler extends Handler {
        @Override
        public final void handleMessage(Message message) {
            switch (message.what) {
                case 1:
                    // what 1 carries the seconds left in arg1. For example, arg1 = 42 shows the
                    // previous label followed by （42） in grey.
                    RegisterEmailTwoStep.this.mPreButton.setTextColor(Color.GRAY);
                    RegisterEmailTwoStep.this.mPreButton.setText(RegisterEmailTwoStep.this.getString(R.string.previous_button_txt)+"（"+message.arg1+"）");
                    return;

                case 2:
                    // what 2 is the final message: it unblocks back, enables and recolors the
                    // previous button and restores its plain label.
                    RegisterEmailTwoStep.this.backKeyDisabled = false;
                    RegisterEmailTwoStep.this.mPreButton.setEnabled(true);
                    RegisterEmailTwoStep.this.mPreButton.setTextColor(RegisterEmailTwoStep.this.getResources().getColor(R.color.black_text));
                    RegisterEmailTwoStep.this.mPreButton.setText(R.string.previous_button_txt);
                    return;

                default:
                    return;
            }
        }
    }
}
