/*
 * Runs the SMS-verification step of phone registration. onCreate reads the phone number and area,
 * registers an SMSReceiver that can fill the code field, and wires the buttons. It also starts a
 * 60-second countdown that keeps the resend link disabled. A Timer thread counts down and posts
 * messages to CountdownHandler, which updates the resend link on the main thread. The next button
 * sends the area telephone code, the formatted phone number and the typed code to
 * RegisterPhoneTwoStepPresenter. The contract methods then move on to RegisterPhoneThreeStep, show
 * error messages or restart the countdown. onDestroy releases the receiver, the timer and pending
 * messages.
 */
package com.hikvision.hikconnect.pre.register.registerforphone;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.pre.BaseActivity;
import com.videogo.password.SMSReceiver;
import com.videogo.pre.http.bean.BaseResp;
import com.videogo.register.onestep.PhoneNoUtil;
import com.videogo.restful.bean.resp.AreaItem;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

import rx.schedulers.Schedulers;

import unnamed.ActivityStack;
import unnamed.RegisterPhoneTwoStepPresenter;
import unnamed.RegisterPhoneTwoSuccessCallback;
import unnamed.RegisterPhoneTwoCallback;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class RegisterPhoneTwoStep extends BaseActivity implements View.OnClickListener, RegisterPhoneTwoStepContract.RegisterPhoneTwoStepView, SMSReceiver.VerificationCodeListener {

	@Bind(R.id.back_btn)
    Button backButton;
	@Bind(R.id.register_begin_tip_tv)
    TextView inputPhoneTextView;
	@Bind(R.id.verify_code_et)
    EditText verifyCodeEditText;
	@Bind(R.id.del_verify_bt)
    Button delVerifyButton;
	@Bind(R.id.register_verify_next_btn)
    Button verifyNextButton;
	@Bind(R.id.register_reget_verify_code_tv)
    TextView regetVerifyCodeTextView;
	RegisterPhoneTwoStepPresenter presenter;
    /**
     * Created in onCreate before startCountdown, which needs it to obtain messages.
     */
    private CountdownHandler countdownHandler;
    private Timer countdownTimer;
    private SMSReceiver smsReceiver;
    private String phoneNo;
    /**
     * Phone number as returned by PhoneNoUtil.formatPhoneNo. This is what server requests and the
     * next step receive, while the tip text shows the raw phoneNo.
     */
    String formattedPhone;
    AreaItem area = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register_new_verify_code);
        ActivityStack.getInstance().putActivity(getLocalClassName(), this);
        presenter = new RegisterPhoneTwoStepPresenter(this);
        ButterKnife.bind(this);
        this.smsReceiver = new SMSReceiver(this);
        // The receiver gets this activity as its VerificationCodeListener and is unregistered in
        // onDestroy, so the two calls stay paired.
        registerReceiver(this.smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
        // A Handler built here with no Looper argument binds to the main thread, so messages sent
        // from the timer thread are handled where views may be updated.
        this.countdownHandler = new CountdownHandler();
        Bundle bundle = getIntent().getExtras();
        // Without extras, phoneNo and formattedPhone stay null.
        if (bundle != null) {
            this.phoneNo = bundle.getString("phone_no_key");
            this.formattedPhone = PhoneNoUtil.formatPhoneNo(this.phoneNo);
        }
        this.area = (AreaItem) getIntent().getSerializableExtra("areaItem");
        this.verifyCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @SuppressLint({"SetTextI18n"})
            @Override
            public final void afterTextChanged(Editable s) {
                // Any text shows the clear button and makes next clickable. An empty field hides
                // the button and blocks next, matching the initial state set below.
                boolean flag = true;
                RegisterPhoneTwoStep.this.delVerifyButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                RegisterPhoneTwoStep.this.verifyNextButton.setClickable(s.length() <= 0 ? false : flag);
            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        this.backButton.setOnClickListener(this);
        this.regetVerifyCodeTextView.setOnClickListener(this);
        this.verifyNextButton.setOnClickListener(this);
        this.delVerifyButton.setOnClickListener(this);
        String string = getResources().getString(R.string.register_please_input);
        String str = this.phoneNo;
        String string2 = getResources().getString(R.string.register_rv_sms_code);
        // Builds the tip from the prompt, the raw phone number and the SMS hint, joined by single
        // spaces.
        SpannableString spannableString = new SpannableString(new StringBuilder().append(string).append(" ").append(str).append(" ").append(string2).toString());
        this.inputPhoneTextView.setText(spannableString);
        this.inputPhoneTextView.setVisibility(View.VISIBLE);
        this.verifyNextButton.setClickable(false);
        // Resending stays locked for the first 60 seconds after this screen opens.
        startCountdown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate. The timer is cancelled and pending handler
        // messages are dropped, so no countdown update reaches a destroyed activity.
        unregisterReceiver(this.smsReceiver);
        if (this.countdownTimer != null) {
            this.countdownTimer.cancel();
        }
        this.countdownHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Filling the field fires the TextWatcher, so a received code also enables next; the caret is
     * placed after the code.
     */
    @Override
    public final void onCodeReceived(String code) {
        this.verifyCodeEditText.setText(code);
        this.verifyCodeEditText.setSelection(code.length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                showBackConfirm();
                return;
            case R.id.del_verify_bt:
                this.verifyCodeEditText.setText("");
                return;
            case R.id.register_verify_next_btn:
                String verifyCode = this.verifyCodeEditText.getText().toString();
                // Codes shorter than 4 characters are rejected locally; longer ones go to the
                // server unchanged.
                if (verifyCode.length() < 4) {
                    showToast(R.string.verify_sms_code_must_4);
                    return;
                }
                RegisterPhoneTwoStepPresenter registerPhoneTwoStepPresenter = this.presenter;
                // Telephone code and formatted number are concatenated without a separator, the
                // same form the resend request uses.
                String str = this.area.getTelephoneCode() + this.formattedPhone;
                // The request runs on the io scheduler and its result is observed on the main
                // thread; RegisterPhoneTwoSuccessCallback gets the outcome along with the
                // presenter.
                Observable<BaseResp> observable = registerPhoneTwoStepPresenter.registerBiz.validatePhoneCode(str, verifyCode);
                registerPhoneTwoStepPresenter.view.showLoading();
                registerPhoneTwoStepPresenter.subscribe(observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()), new RegisterPhoneTwoSuccessCallback(registerPhoneTwoStepPresenter));
                return;
            case R.id.register_reget_verify_code_tv:
                HikStat.onEvent(this, HikAction.ACTION_Login_verifyCode_get_again);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.register_reget_sms_dialog_content));
                // Wait only closes the dialog; the isFinishing check skips dismissal once the
                // activity is closing.
                builder.setPositiveButton(getString(R.string.wait), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        if (!RegisterPhoneTwoStep.this.isFinishing()) {
                            dialog.dismiss();
                        }
                    }
                });
                // Reacquire requests a new code for the same number, with RegisterPhoneTwoCallback
                // handling the reply. The countdown is not restarted here; restartCountdown is the
                // view method for that.
                builder.setNegativeButton(getString(R.string.reacquire), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        if (!RegisterPhoneTwoStep.this.isFinishing()) {
                            dialog.dismiss();
                        }
                        RegisterPhoneTwoStepPresenter registerPhoneTwoStepPresenter = RegisterPhoneTwoStep.this.presenter;
                        String str = new StringBuilder().append(RegisterPhoneTwoStep.this.area.getTelephoneCode()).append(RegisterPhoneTwoStep.this.formattedPhone).toString();
                        registerPhoneTwoStepPresenter.view.showLoading();
                        registerPhoneTwoStepPresenter.subscribe(registerPhoneTwoStepPresenter.registerBiz.getPhoneVerCodeForRegister(str, null, null).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()), new RegisterPhoneTwoCallback(registerPhoneTwoStepPresenter));
                    }
                });
                builder.create().show();
                return;
            default:
                return;
        }
    }

    /**
     * Shared by the back button and the system back key. The positive button, labelled cancel,
     * keeps the user here. The negative button, labelled confirm, finishes only this activity and
     * leaves earlier steps open.
     */
    private void showBackConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.register_back_abort_dialog_content));
        builder.setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                if (!RegisterPhoneTwoStep.this.isFinishing()) {
                    dialog.dismiss();
                }
            }
        });
        builder.setNegativeButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                if (!RegisterPhoneTwoStep.this.isFinishing()) {
                    dialog.dismiss();
                }
                RegisterPhoneTwoStep.this.finish();
            }
        });
        builder.create().show();
    }

    // Ticks once a second; message 1 shows the remaining seconds, message 2 re-enables resending.
    private void startCountdown() {
        // The resend link stays unclickable until message 2 arrives. Trace: the counter starts at
        // 60 and the first tick, one second in, sends 59; the sixtieth tick sends 0. The
        // sixty-first tick reaches -1, sends message 2 and stops, so the link is re-enabled about
        // 61 seconds after the call.
        this.regetVerifyCodeTextView.setClickable(false);
        // Kept final and local so the task can cancel its own timer.
        final Timer timer = new Timer();
        // Stored so onDestroy can cancel it; a later call replaces the reference with the new
        // timer.
        this.countdownTimer = timer;
        timer.schedule(new TimerTask() {
            private int countdown = 60;

            @Override
            public final void run() {
                Message msg = RegisterPhoneTwoStep.this.countdownHandler.obtainMessage();
                this.countdown--;
                LogUtil.debug("timer", "" + this.countdown);
                if (this.countdown != -1) {
                    msg.what = 1;
                    msg.arg1 = this.countdown;
                } else {
                    msg.what = 2;
                    // Cancelling both the task and its timer ends the timer thread after this last
                    // message.
                    cancel();
                    timer.cancel();
                }
                RegisterPhoneTwoStep.this.countdownHandler.sendMessage(msg);
            }
        }, 1000, 1000);
    }

    /**
     * Hands step three the formatted number, the code currently in the field, the OAuth extra and
     * the area under the keys it reads. This activity stays open and on ActivityStack, so step
     * three's abort can close it.
     */
    @Override
    public final void goToNextStep() {
        Intent intent = new Intent(this, RegisterPhoneThreeStep.class);
        intent.putExtra("phone_no_key", this.formattedPhone);
        intent.putExtra("sms_code_key", this.verifyCodeEditText.getText().toString());
        intent.putExtra("com.videogo.EXTRA_LOGIN_OAUTH", getIntent().getStringExtra("com.videogo.EXTRA_LOGIN_OAUTH"));
        intent.putExtra("areaItem", this.area);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Maps a verification failure code to a toast. 101043 instead shows a non-cancelable dialog
     * whose only button finishes this step. Unknown codes go through showErrorToast with the code.
     */
    @Override
    public final void onSmsCodeError(int errCode) {
        switch (errCode) {
            case 99999:
                showToast(R.string.verify_fail_server_exception_sms);
                return;
            case 101011:
                showToast(R.string.verify_code_error_sms);
                return;
            case 101012:
                showToast(R.string.verify_code_error_invalid);
                return;
            case 101021:
                showToast(R.string.register_para_exception);
                return;
            case 101043:
                new AlertDialog.Builder(this).setMessage(R.string.register_code_reget_tip).setNeutralButton(R.string.certain, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        RegisterPhoneTwoStep.this.finish();
                    }
                }).setCancelable(false).create().show();
                return;
            default:
                showErrorToast(R.string.register_sms_code_fail, errCode);
                return;
        }
    }

    /**
     * Maps failures of the resend request to specific toasts, falling back to showErrorToast with
     * the code.
     */
    @Override
    public final void onGetCodeError(int errCode) {
        switch (errCode) {
            case 101006:
                showToast(R.string.register_phone_used);
                return;
            case 101008:
                showToast(R.string.register_phone_illeagel);
                return;
            case 101009:
                showToast(R.string.phone_number_not_match_user_name);
                return;
            case 101011:
                showToast(R.string.verify_code_incorret);
                return;
            case 101019:
                showToast(R.string.register_user_name_exist);
                return;
            case 101020:
                showToast(R.string.register_get_only_once);
                return;
            case 101021:
                showToast(R.string.register_para_exception);
                return;
            default:
                showErrorToast(R.string.register_get_verify_code_fail, errCode);
                return;
        }
    }

    /**
     * Starts a fresh 60-second lock on the resend link, exactly as on opening.
     */
    @Override
    public final void restartCountdown() {
        startCountdown();
    }

    /**
     * The system back key asks for confirmation, like the back button, instead of closing
     * directly.
     */
    @Override
    public void onBackPressed() {
        showBackConfirm();
    }

    /**
     * Runs on the main thread and ignores message codes other than 1 and 2.
     */
    final class CountdownHandler extends Handler {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The fixed color marks the link as inactive while counting; message 2 swaps
                    // it for R.color.blue.
                    RegisterPhoneTwoStep.this.regetVerifyCodeTextView.setTextColor(-7829368);
                    // With arg1 42 the label reads the resend text followed by "（42）" in
                    // full-width parentheses.
                    RegisterPhoneTwoStep.this.regetVerifyCodeTextView.setText(RegisterPhoneTwoStep.this.getString(R.string.register_reget_verify_code) + "（" + msg.arg1 + "）");
                    return;
                case 2:
                    // Only this branch makes the link clickable again, undoing the lock set in
                    // startCountdown.
                    RegisterPhoneTwoStep.this.regetVerifyCodeTextView.setClickable(true);
                    RegisterPhoneTwoStep.this.regetVerifyCodeTextView.setTextColor(RegisterPhoneTwoStep.this.getResources().getColor(R.color.blue));
                    RegisterPhoneTwoStep.this.regetVerifyCodeTextView.setText(RegisterPhoneTwoStep.this.getString(R.string.register_reget_verify_code));
                    return;
                default:
                    return;
            }
        }
    }
}
