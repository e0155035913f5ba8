/*
 * Drives the step of password retrieval where the user enters the SMS code: it registers an SMS
 * receiver that fills the code field, builds a hint around a masked phone number, enables Next
 * only from four characters on, and runs a 60-second countdown before the re-request link becomes
 * clickable. Network calls run on background threads and report back to VerifyHandler by message
 * code. The handler then updates the UI, moves on to the set-password screen or shows an error.
 * onCreate must create the handler before startCountdown, and onDestroy unregisters the receiver
 * and cancels the timer.
 */
package com.hikvision.hikconnect.password.onestep;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.hikvision.hikconnect.R;
import com.videogo.main.RootActivity;
import com.videogo.password.SMSReceiver;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.LogUtil;
import com.videogo.util.ValidateUtil;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.ActivityStack;
import unnamed.LoadingDialog;
import unnamed.SmsCodeManager;

public class RetrieveVerifyAccountStep extends RootActivity implements
		View.OnClickListener, SMSReceiver.VerificationCodeListener {
	/**
	 * Handler message codes for countdown ticks; the handler also uses literal codes 1, 2, 13 and
	 * 14, so new codes must not collide with any of them.
	 */
	private static final int SMS_COUNT_DOWN_START = 5;// 验证码倒计时开始标识
	private static final int SMS_COUNT_DOWN_END = 6;// 验证码倒计时结束标识
	private Button backBtn;
	private TextView tipTv;
	EditText verifyCodeEt;
	Button delCodeBtn;
	Button nextBtn;
	private TextView regetCodeTv;

	/**
	 * Read from the "account_key" extra; sent with every request and forwarded to the next and
	 * previous screens.
	 */
	String accountKey;

	private SMSReceiver smsReceiver;

	/**
	 * Masked number from the "return_phone_number" extra; the hint logic expects it to contain a
	 * run of four asterisks.
	 */
	private String phoneNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.retrieve_new_verify_account);
		ActivityStack.getInstance().putActivity(getLocalClassName(), this);
		// Registered here and unregistered in onDestroy; the two calls must stay paired.
		smsReceiver = new SMSReceiver (this);
		IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		registerReceiver(smsReceiver, filter);
		// Created on the main thread before startCountdown and before any worker thread can post,
		// so results are handled on the UI thread.
		handler = new VerifyHandler();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			accountKey = extras.getString("account_key");
			phoneNumber = extras.getString("return_phone_number");
		}
		backBtn = (Button) findViewById(R.id.back_btn);
		tipTv = (TextView) findViewById(R.id.retrieve_tip_tv);
		verifyCodeEt = (EditText) findViewById(R.id.verify_code_et);
		delCodeBtn = (Button) findViewById(R.id.del_verify_bt);
		nextBtn = (Button) findViewById(R.id.retrieve_verify_next_btn);
		regetCodeTv = (TextView) findViewById(R.id.retrieve_reget_verify_code_tv);
		// Not cancelable so the user cannot dismiss it mid-request; every result branch in
		// VerifyHandler dismisses it.
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setCancelable(false);
		backBtn.setOnClickListener(this);
		verifyCodeEt.addTextChangedListener(new TextWatcher (){
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Empty text hides the delete button and disables Next; 1 to 3 characters disable
				// Next; 4 or more enable it, e.g. "123" is disabled and "1234" is enabled.
				if(!TextUtils.isEmpty(s)){
					delCodeBtn.setVisibility(View.VISIBLE);
					if(s.length()>=4){
						nextBtn.setClickable(true);
						nextBtn.setBackgroundResource(R.drawable.redbtn_register);
						nextBtn.setTextColor(getResources().getColor(R.color.white));
					}else{
						nextBtn.setBackgroundResource(R.drawable.button_dis);
						nextBtn.setTextColor(getResources().getColor(R.color.gray));
						nextBtn.setClickable(false);
					}
				}else{
					delCodeBtn.setVisibility(View.GONE);
					nextBtn.setBackgroundResource(R.drawable.button_dis);
					nextBtn.setTextColor(getResources().getColor(R.color.gray));
					nextBtn.setClickable(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		delCodeBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		regetCodeTv.setOnClickListener(this);
		// The watcher fires only on changes, so the button starts disabled to match the empty
		// field.
		nextBtn.setClickable(false);
		if(!TextUtils.isEmpty(phoneNumber)){
			// TextUtils.split treats the separator as a regex, so the asterisks are escaped; e.g.
			// "12****89" gives ["12", "89"].
			String[] split = TextUtils.split(phoneNumber, "\\*\\*\\*\\*");
			if(split!=null&&split.length>=2){
				String first = split[0];
				String last = split[1];
				// The account is treated as this phone number when it shares the visible prefix
				// and suffix, e.g. "12345689" matches ["12", "89"], while a name such as "user1"
				// takes the other hint.
				if(accountKey.startsWith(first)&&accountKey.endsWith(last)){
					String strLast = getResources().getString(R.string.retrieve_please_input);
					String mobilePhone = phoneNumber;
					String strRev = getResources().getString(R.string.retrieve_rev_sms_code);
					SpannableString sp = new SpannableString(strLast+mobilePhone+strRev);
					// Offsets are cumulative: with a 5-character prefix and an 8-character number,
					// gray covers [0,5), black covers [5,13), and gray covers the rest.
					sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.upgrade_gray)), 0, strLast.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), strLast.length(), strLast.length()+mobilePhone.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.upgrade_gray)), strLast.length()+mobilePhone.length(), strLast.length()+mobilePhone.length()+strRev.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					tipTv.setText(sp);
				}else{// the account is not this phone number
					String strLast = getResources().getString(R.string.retrieve_account_bind);
					String mobilePhone = phoneNumber;
					String strRev = getResources().getString(R.string.retrieve_please_rv_sms_code);
					SpannableString sp = new SpannableString(strLast+mobilePhone+strRev);
					sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.upgrade_gray)), 0, strLast.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), strLast.length(), strLast.length()+mobilePhone.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.upgrade_gray)), strLast.length()+mobilePhone.length(), strLast.length()+mobilePhone.length()+strRev.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					tipTv.setText(sp);
				}
			}
		}
		// Runs on every creation, so the re-request link stays disabled for the first 60 seconds
		// on this screen.
		startCountdown();
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
		unregisterReceiver(smsReceiver);
		// Stops further tick messages from reaching the handler once the activity is gone.
		if (countdownTimer != null) {
			countdownTimer.cancel();
		}
	}

	LoadingDialog loadingDialog = null;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			showBackConfirm();
			break;
		case R.id.del_verify_bt:
			verifyCodeEt.setText("");
			break;
		case R.id.retrieve_verify_next_btn:
			final String code = verifyCodeEt.getText().toString();
			// Repeats the watcher's four-character rule in case the click gets through anyway.
			if (code.length() < 4) {
				showToastRes(R.string.verify_sms_code_must_4);
				return;
			}
			loadingDialog.show();
			// The submit call blocks, so it runs off the main thread; success posts what=1, and
			// failure posts what=2 with the server error code in arg1.
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						SmsCodeManager.getInstance().submitVerifyCode(accountKey, code);
						if (handler != null) {
							Message msg = handler.obtainMessage();
							msg.what = 1;
							handler.sendMessage(msg);
						}
					} catch (VideoGoNetSDKException e) {
						if (handler != null) {
							Message msg = handler.obtainMessage();
							msg.what = 2;
							msg.arg1 = e.getErrorCode();
							handler.sendMessage(msg);
						}
					}
					
				}
			}).start();
			break;
			//******************** 获取验证码  *******************
		case R.id.retrieve_reget_verify_code_tv:
			HikStat.onEvent(this, HikAction.ACTION_Login_verifyCode_get_again);
			AlertDialog.Builder mildlg1 = new AlertDialog.Builder(this);
			mildlg1.setMessage(getString(R.string.retrieve_reget_sms_dialog_content));
			// The positive button only closes the dialog; the negative button re-requests the
			// code.
			mildlg1.setPositiveButton(getString(R.string.wait), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (isFinishing()) {
						return;
					}
					dialog.dismiss();
				}

			});
			mildlg1.setNegativeButton(getString(R.string.reacquire), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (!isFinishing()) {
						dialog.dismiss();
					}
					// The request goes through retrievePwdInfo; success posts 14, which restarts
					// the countdown, and failure posts 13 with the error code.
					loadingDialog.show();
					new Thread(new Runnable() {
						@Override
						public void run() {
							Thread.currentThread().setName("Retrieve Get SMS Thread");
							try {
								SmsCodeManager.getInstance().retrievePwdInfo(accountKey);
								if (handler != null) {
									Message msg = handler.obtainMessage();
									msg.what = 14;
									handler.sendMessage(msg);
								}
							} catch (VideoGoNetSDKException e) {
								if (handler != null) {
									Message msg = handler.obtainMessage();
									msg.what = 13;
									msg.arg1 = e.getErrorCode();
									handler.sendMessage(msg);
								}
							}
						}
					}).start();
				};
			});
			mildlg1.create().show();
			break;
		default:
			break;
		}
	}

	private void showBackConfirm() {
		AlertDialog.Builder mildlg = new AlertDialog.Builder(this);
		mildlg.setMessage(getString(R.string.retrieve_back_abort_dialog_content));
		// Positive stays on this screen; negative abandons the step.
		mildlg.setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (isFinishing()) {
					return;
				}
				dialog.dismiss();
			}

		});
		mildlg.setNegativeButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (!isFinishing()) {
					dialog.dismiss();
				}
				// CLEAR_TOP goes back to an existing RetrieveAccountStep in the task and removes
				// this screen; "reback" and the account key let that screen restore its input, and
				// the OAuth extra is passed along unchanged.
				Intent intent = new Intent(RetrieveVerifyAccountStep.this, RetrieveAccountStep.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("reback", 1);
				intent.putExtra("back_accout_key", accountKey);
				intent.putExtra("com.videogo.EXTRA_LOGIN_OAUTH", getIntent().getStringExtra("com.videogo.EXTRA_LOGIN_OAUTH"));
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
				finish();
			}

		});
		mildlg.create().show();
	}

	/**
	 * Replaced on each startCountdown call; the re-request link only becomes clickable after the
	 * previous timer has cancelled itself, so two countdowns do not overlap.
	 */
	private Timer countdownTimer;

	// ************* 验证码倒计时 *********************
	private void startCountdown() {
		// Re-enabled only by the SMS_COUNT_DOWN_END message.
		regetCodeTv.setClickable(false);
		final Timer timer = new Timer();
		countdownTimer = timer;
		TimerTask task = new TimerTask() {
			// Each tick first decrements: ticks post 59 down to 0, which is 60 messages one second
			// apart, and the 61st tick reaches -1 and posts the end message instead.
			int countdown = 60;

			@Override
			public void run() {
				countdown--;
				LogUtil.log("timer", countdown + "");
				if (countdown != -1) {
					if (handler != null) {
						Message message = handler.obtainMessage();
						message.what = SMS_COUNT_DOWN_START;
						message.arg1 = countdown;
						handler.sendMessage(message);
					}
				} else {
					if (handler != null) {
						Message message = handler.obtainMessage();
						message.what = SMS_COUNT_DOWN_END;
						handler.sendMessage(message);
					}
					// Cancels both the task and the timer so the timer's thread stops.
					cancel();
					timer.cancel();
				}
			}
		};
		// The first tick comes after one second, then one per second.
		timer.schedule(task, 1000, 1000);
	}

	VerifyHandler handler = null;

	final class VerifyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SMS_COUNT_DOWN_START:
				regetCodeTv.setTextColor(Color.GRAY);
				// Shows the remaining seconds in full-width parentheses after the label, e.g.
				// "…（42）".
				regetCodeTv.setText(getString(R.string.retrieve_reget_verify_code) + "（" + msg.arg1 + "）");
				break;
			case SMS_COUNT_DOWN_END:
				regetCodeTv.setClickable(true);
				regetCodeTv.setTextColor(getResources().getColor(R.color.blue));
				regetCodeTv.setText(getString(R.string.retrieve_reget_verify_code));
				break;
			// Failure to re-request a code: dismisses the loading dialog and maps the server error
			// code to a message, adding the code for most cases.
			case 13:
				loadingDialog.dismiss();
				switch (msg.arg1) {
				case 101019:
					showToastWithCode(R.string.register_user_name_exist, msg.arg1);
					break;
				case 101021:
					showToastWithCode(R.string.register_para_exception, msg.arg1);
					break;
				case 101008:
					showToastRes(R.string.register_phone_illeagel);
					break;
				case 101011:
					showToastWithCode(R.string.verify_code_incorret, msg.arg1);
					break;
				case 101027:
					showToastWithCode(R.string.user_name_is_subaccount, msg.arg1);
					break;
				case 101020:
					showToastRes(R.string.register_get_only_once);
					break;
				case 101009:
					showToastRes(R.string.phone_number_not_match_user_name);
					break;
				case 101013:
					// For this code the message depends on the account's form: an "@" selects the
					// sub-account text, a valid phone number selects the phone text, and anything
					// else selects the user-name text.
					if (accountKey.contains("@")) {
						showToastRes(R.string.user_sub_not_exist);
					} else {
						if (ValidateUtil.isPhoneNumber(accountKey)) {
							showToastWithCode(R.string.user_phone_not_exist, msg.arg1);
						} else {
							showToastWithCode(R.string.user_name_not_exist, msg.arg1);
						}
					}
					break;
				case 99991:
					showToastWithCode(R.string.retrive_password_check_network, msg.arg1);
					break;
				default:
					showToastWithCode(R.string.register_get_verify_code_fail, msg.arg1);
					break;
				}
				break;
			// Forwards the code as typed plus the account key; this screen is not finished, so
			// going back from the next screen returns here.
			case 1:
				// go on to setting the new password
				Intent intent = new Intent(RetrieveVerifyAccountStep.this, RetrieveSetPasswd.class);
				intent.putExtra("verify_code_key", verifyCodeEt.getText().toString());
				intent.putExtra("account_key", accountKey);
				intent.putExtra("com.videogo.EXTRA_LOGIN_OAUTH", getIntent().getStringExtra("com.videogo.EXTRA_LOGIN_OAUTH"));
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				loadingDialog.dismiss();
				break;
			// A new code was sent, so the 60-second lock starts again.
			case 14:
				loadingDialog.dismiss();
				// 重新获取验证码，重新倒计时
				startCountdown();
				break;
			// Failure to submit the code, with the server error code in arg1.
			case 2:
				loadingDialog.dismiss();
				switch (msg.arg1) {
				case 101021:
					showToastRes(R.string.register_para_exception);
					break;
				case 101011:
					showToastRes(R.string.verify_code_error_sms);
					break;
				case 101012:
					showToastRes(R.string.verify_code_error_invalid);
					break;
				case 101043:
					// This dialog cannot be cancelled; its only button finishes the activity.
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(RetrieveVerifyAccountStep.this);
					alertDialog.setMessage(R.string.register_code_reget_tip).setNeutralButton(R.string.certain, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}).setCancelable(false).create().show();
					break;
				case 99999:
					showToastRes(R.string.verify_fail_server_exception_sms);
					break;
				default:
					showToastWithCode(R.string.register_sms_code_fail, msg.arg1);
					break;
				}
				break;
			}
		}
	}

	@Override
	public void onCodeReceived(String str) {
		// Setting the text fires the watcher, so a code of four or more characters enables Next;
		// the cursor is moved to the end.
		verifyCodeEt.setText(str);
		verifyCodeEt.setSelection(str.length());
	}
	@Override
	public void onBackPressed (){
		// The system back key gets the same confirmation as the on-screen back button.
		showBackConfirm( );
	}

}
