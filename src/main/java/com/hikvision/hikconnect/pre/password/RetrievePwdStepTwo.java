/*
 * Runs the second step of retrieving a password by SMS: the user types the code sent to the phone
 * number from the previous step, or an SMS broadcast receiver fills it in. The code is then sent,
 * together with the region number and phone number, to the presenter for checking. On creation, a
 * one-second timer counts down from 60 and posts messages to a handler on the UI thread, which
 * updates the Previous button. While the countdown runs, Previous is disabled and Back is
 * swallowed. The view contract's showError and goToStepThree handle the result, and goToStepThree
 * carries the code, phone number, region number and OAuth extra on to the third step.
 */
package com.hikvision.hikconnect.pre.password;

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
import com.hikvision.hikconnect.util.ActivityUtils;
import com.videogo.password.SMSReceiver;
import com.videogo.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.ActivityStack;
import rx.Observable;
import unnamed.RetrievePwdStepTwoPresenter;
import unnamed.RetrievePwdStepTwoCallback;

/**
 * 短信找回密码第二步
 */
public class RetrievePwdStepTwo extends BaseActivity implements View.OnClickListener,
        RetrievePwdStepTwoContract.RetrievePwdView, SMSReceiver.VerificationCodeListener {

    /**
     * Created in onCreate with this activity as its view; onClick reaches into its passwordBiz and
     * view fields directly to start the check.
     */
    private RetrievePwdStepTwoPresenter presenter;

    /**
     * Built in onCreate on the UI thread, so it handles messages there; this lets the timer
     * thread's ticks change the button where views may be touched.
     */
    class CountdownHandler extends Handler {
        @Override
        public final void handleMessage(Message message) {
            switch (message.what) {
                // Countdown tick: arg1 holds the seconds left, so the button shows the previous
                // label followed by (59) down to (0) in full-width parentheses.
                case 5:
                    mPreButton.setTextColor(Color.GRAY);
                    mPreButton.setText(getString(R.string.previous_button_txt) + "（" + message.arg1 + "）");
                    break;
                // Countdown finished: clearing counting lets Back work again, and Previous becomes
                // clickable with its plain label and normal colour.
                case 6:
                    counting = false;
                    mPreButton.setEnabled(true);
                    mPreButton.setTextColor(getResources().getColor(R.color.black_text));
                    mPreButton.setText(R.string.previous_button_txt);
                    break;
                default:
                    break;
            }
        }
    }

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
     * Created in onCreate before the timer is scheduled, so the timer task always finds it set.
     */
    CountdownHandler handler = null;
    private String phoneNo = null;
    /**
     * True from onCreate until the handler receives the end-of-countdown message; onKeyDown reads
     * it to block Back.
     */
    private boolean counting = false;
    /**
     * Region prefix joined before phoneNo when validating; stays empty when the extra is absent or
     * holds the text null.
     */
    private String regNum = "";

    /**
     * 短信验证码广播接收者
     */
    private SMSReceiver smsReceiver;
    /**
     * Kept so onDestroy can cancel the countdown if the screen goes away before it ends.
     */
    private Timer countdownTimer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().putActivity(getLocalClassName(), this);

        setContentView(R.layout.retrieve_pwd_step_two);
        handler = new CountdownHandler();

        smsReceiver = new SMSReceiver(this);
        // This activity is passed to SMSReceiver as its VerificationCodeListener, so a received
        // code arrives in onCodeReceived; the matching unregister is in onDestroy.
        registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));

        presenter = new RetrievePwdStepTwoPresenter(this);
        // Must run after setContentView so the bound views exist, and before fields such as
        // mCheckCode are used below.
        ButterKnife.bind(this);
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            phoneNo = bundle.getString("phone_no_key");
            // Keeps the region number only when it is present and not the literal text null in any
            // letter case, so NULL or Null also leave regNum empty.
            if ((null != bundle.getString("regonNum")) && (false == bundle.getString("regonNum").equalsIgnoreCase("null"))) {
                regNum = bundle.getString("regonNum");
            }
        }
        mCheckCode.setText(getResources().getString(R.string.email_verify_txt));
        mSmsCodeEt.setHint(getResources().getString(R.string.register_verify_tip));
        mTip.setText(getResources().getString(R.string.retrive_password_email_tip));

        mNextButton.setOnClickListener(this);
        mPreButton.setOnClickListener(this);
        mCancel.setOnClickListener(this);

        // Previous stays disabled and Back is blocked until the countdown's final message
        // re-enables them.
        counting = true;
        mPreButton.setEnabled(false);
        Timer timer = new Timer();
        countdownTimer = timer;
        // The first tick comes after one second, then one every second. secondsLeft goes 59, 58
        // and so on down to 0 as countdown messages. The 61st tick makes it -1, which sends the
        // end message and stops both the task and the timer, about 61 seconds after creation.
        timer.schedule(new TimerTask() {
            int secondsLeft = 60;

            @Override
            public final void run() {
                secondsLeft = secondsLeft - 1;
                LogUtil.debugLog("timer", secondsLeft + "");
                Message message = Message.obtain();
                if (secondsLeft != -1) {
                    message.what = 5;
                    message.arg1 = secondsLeft;
                } else {
                    message.what = 6;
                    cancel();
                    timer.cancel();
                }
                handler.sendMessage(message);
            }
        }, 1000L, 1000L);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_btn:
                String smsCodeStr = mSmsCodeEt.getText().toString();
                // Empty input and input shorter than four characters are rejected with a toast
                // before any request; longer codes go through as typed.
                if ("".equals(smsCodeStr)) {
                    showToast(R.string.verify_sms_code_is_null);
                } else if (smsCodeStr.length() < 4) {
                    showToast(R.string.verify_sms_code_must_4);
                } else {
                    // The account key is the region number and phone number joined directly. For
                    // example, regNum 86 with phoneNo 123456 gives 86123456, or just 123456 when
                    // regNum is empty.
                    Observable observable = presenter.passwordBiz.validatePhoneCode(regNum + phoneNo, smsCodeStr);
                    // The waiting dialog is shown before subscribing so it is up while the check
                    // runs; RetrievePwdStepTwoCallback receives the result.
                    presenter.view.showWaitingDialog();
                    presenter.subscribe(observable, new RetrievePwdStepTwoCallback(presenter));
                }
                break;
            // Only reachable once the countdown has ended, since the button is disabled until
            // then.
            case R.id.previous_btn:
                finish();
                break;
            // Asks for confirmation: confirming closes this screen and opens login, while
            // declining only dismisses the dialog.
            case R.id.cancel_btn:
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
                dialogBuilder.setMessage(getString(R.string.verify_abort_dialog_content));
                dialogBuilder.setTitle(getString(R.string.register_abort_dialog_title));
                dialogBuilder.setPositiveButton(getString(R.string.register_abort_dialog_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        ActivityUtils.goToLogin(RetrievePwdStepTwo.this);
                    }
                });
                dialogBuilder.setNegativeButton(getString(R.string.register_abort_dialog_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = dialogBuilder.create();
                alert.show();
                return;
            default:
                break;
        }
    }

    /**
     * Maps a failed check's error code to a message. Listed codes get their own toast, except
     * 101043, which shows a dialog. Any other code shows a generic failure toast that includes the
     * code.
     */
    @Override
    public final void showError(int errorCode) {
        switch (errorCode) {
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
                // The dialog cannot be cancelled, so its one button is the only way out, and it
                // ends this step by returning to login.
                AlertDialog betweenTipDialog = new AlertDialog.Builder(this).setMessage(R.string.register_code_reget_tip).setNeutralButton(R.string.certain, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                        ActivityUtils.goToLogin(RetrievePwdStepTwo.this);
                    }
                }).setCancelable(false).create();
                betweenTipDialog.show();
                break;
            default:
                showErrorToast(R.string.register_email_code_fail, errorCode);
                break;
        }
    }

    /**
     * Passes the entered code and identity on to the third step; this screen is not finished, so
     * it stays on the back stack.
     */
    @Override
    public final void goToStepThree() {
        Intent intent;
        intent = new Intent(RetrievePwdStepTwo.this,
                RetrievePwdStepThree.class);
        intent.putExtra("verify_code_key", mSmsCodeEt.getText().toString());
        intent.putExtra("phone_no_key", phoneNo);
        intent.putExtra("regonNum", regNum);
        // Forwards the OAuth extra unchanged, which is null when this screen was started without
        // it.
        intent.putExtra("com.videogo.EXTRA_LOGIN_OAUTH", getIntent().getStringExtra("com.videogo.EXTRA_LOGIN_OAUTH"));
        startActivity(intent);
    }

    /**
     * While counting, Back is consumed by returning true so the screen cannot be left; every other
     * key, and Back after the countdown, goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (counting) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    return true;
                default:
                    return super.onKeyDown(keyCode, event);
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Unregisters the receiver added in onCreate and cancels the timer, so no further ticks post
     * messages after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(smsReceiver);
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    /**
     * Only fills the field; the user still presses Next to submit the code.
     */
    @Override
    public final void onCodeReceived(String code) {
        mSmsCodeEt.setText(code);
    }
}
