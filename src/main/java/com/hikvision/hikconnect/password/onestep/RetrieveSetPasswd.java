/*
 * Screen of the forgot-password flow where the user picks a new password, which is sent together
 * with the account and verification code that arrived as intent extras. onCreate wires the views,
 * and a TextWatcher enables the complete button only once the input reaches six characters.
 * retrieveComplete validates the password, checks the network, shows a blocking dialog and calls
 * resetPassword on a worker thread. The worker reports back through PasswordResultHandler on the
 * main thread: message 0 saves the credentials and opens the welcome screen, and message 1 carries
 * an error code that handleModifyPswFail turns into a toast.
 */
package com.hikvision.hikconnect.password.onestep;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.pre.password.RetrieveSuccessWelcomeActivity;
import com.videogo.main.RootActivity;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.stat.HikAction;
import com.videogo.stat.HikStat;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;
import com.videogo.util.ValidateUtil;

import unnamed.ActivityStack;
import unnamed.AppConfig;
import unnamed.LoadingDialog;
import unnamed.SmsCodeManager;

/**
 * 忘记密码，设置新密码
 */
public class RetrieveSetPasswd extends RootActivity implements View.OnClickListener {
	
	/**
	 * Extra key for the verification code; onCreate reads it into verifyCode, which is later
	 * passed to resetPassword.
	 */
	private static final String INTENT_EXTRA_VERIFY_CODE = "verify_code_key";
	
	/**
	 * Extra key for the account; onCreate reads it into account, which is passed to resetPassword
	 * and stored in AppConfig on success.
	 */
	private static final String INTENT_EXTRA_ACCOUNT = "account_key";
	
	/**
	 * 账户信息
	 */
	String account;
	
	/**
	 * 验证码
	 */
	String verifyCode;
	
	/**
	 * 新密码
	 */
	String newPassword;

	/** 清空密码按钮 */
	Button clearPasswdBtn;
	/** 密码输入框与下面按钮之间的分隔线 */
	View divideView;
	
	/** 切换密码是键盘可见与不可见 */
	private Button toggleVisibilityBtn;
	/** 标记密码是显示还是加密状态 */
	private boolean passwordHidden = true;
	/** 完成按钮 */
	Button completeBtn;
	/** 密码输入框 */
	private EditText passwdEt;
	private Button backBtn;
	/** 进度框 */
	private LoadingDialog progressDialog3 = null;
	
	/** 设置新密码的结果与错误的处理的handler */
	PasswordResultHandler handler = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.applyWindowStyle(getWindow());
		setContentView(R.layout.retrieve_new_set_passwd);
		
		ActivityStack.getInstance().putActivity(this.getLocalClassName(), this);
		// Created on the main thread, so the handler runs its messages there; the worker thread
		// posts its results through it so that the dialog and activity calls happen on the UI
		// thread.
		this.handler = new PasswordResultHandler();
		
		// If the intent has no extras, account and verifyCode stay null and are still passed
		// unchanged to resetPassword.
		final Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			this.account = extras.getString(INTENT_EXTRA_ACCOUNT);
			this.verifyCode = extras.getString(INTENT_EXTRA_VERIFY_CODE);
		}
		
		// back button
		this.backBtn = (Button)this.findViewById(R.id.back_btn);
		
		// 忘记密码--设置新密码
		this.passwdEt = (EditText)this.findViewById(R.id.passwd_et);
		this.clearPasswdBtn = (Button)this.findViewById(R.id.del_passwd_bt);
		this.divideView = this.findViewById(R.id.divide_view);
		// 切换密码显示
		this.toggleVisibilityBtn = (Button)this.findViewById(R.id.dis_bt);
		// 完成按钮
		this.completeBtn = (Button)this.findViewById(R.id.retrieve_complete_btn);
		
		// new loading dialog
		this.progressDialog3 = new LoadingDialog(this);
		// Not cancelable, so the user cannot dismiss the dialog while the reset request runs; only
		// the handler's success and failure branches dismiss it.
		this.progressDialog3.setCancelable(false);
		
		this.backBtn.setOnClickListener(this);
		
		this.passwdEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear button and divider follow emptiness, while the complete button follows
				// length: "abc12" (5 chars) leaves it grey and unclickable, and "abc123" (6 chars)
				// turns it red and clickable.
				if (! TextUtils.isEmpty(s)) {
					clearPasswdBtn.setVisibility(View.VISIBLE);
					divideView.setVisibility(View.VISIBLE);
					if (s.length() >= 6) {
						completeBtn.setClickable(true);
						completeBtn.setBackgroundResource(R.drawable.redbtn_register);
						completeBtn.setTextColor(getResources().getColor(R.color.white));
					} else {
						completeBtn.setBackgroundResource(R.drawable.button_dis);
						completeBtn.setTextColor(getResources().getColor(R.color.gray_text));
						completeBtn.setClickable(false);
					}
				} else {
					clearPasswdBtn.setVisibility(View.GONE);
					divideView.setVisibility(View.GONE);
					completeBtn.setBackgroundResource(R.drawable.button_dis);
					completeBtn.setTextColor(getResources().getColor(R.color.gray_text));
					completeBtn.setClickable(false);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
			
			@Override
			public void afterTextChanged(Editable s) { }
		});
		
		this.clearPasswdBtn.setOnClickListener(this);
		this.toggleVisibilityBtn.setOnClickListener(this);
		this.completeBtn.setOnClickListener(this);
		// 设置初始状态下密码框为密文
		if (this.passwordHidden) {
			this.toggleVisibilityBtn.setBackgroundResource(R.drawable.hidden);
			this.passwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
		} else {
			this.toggleVisibilityBtn.setBackgroundResource(R.drawable.display);
			this.passwdEt.setTransformationMethod(SingleLineTransformationMethod.getInstance());
		}
		// The watcher fires only on edits, so the complete button must start disabled until the
		// text first reaches six characters.
		this.completeBtn.setClickable(false);
	}
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dis_bt:
			HikStat.onEvent(this, HikAction.ACTION_Login_password_show);
			// Flips the flag and swaps the transformation method so the field switches between
			// plain and masked text; the icon always shows the new state.
			if (this.passwordHidden) {
				this.passwordHidden = false;
				this.toggleVisibilityBtn.setBackgroundResource(R.drawable.display);
				this.passwdEt.setTransformationMethod(SingleLineTransformationMethod.getInstance());
			} else {
				this.passwordHidden = true;
				this.toggleVisibilityBtn.setBackgroundResource(R.drawable.hidden);
				this.passwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
			}
			// 每次切换后都要将字符移到最后
			this.passwdEt.setSelection(this.passwdEt.getText().length());
			break;
		
		case R.id.retrieve_complete_btn:
			// 设置新密码
			retrieveComplete();
			break;
			
		case R.id.del_passwd_bt:
			// Clearing the text triggers the watcher's empty branch, which hides the clear button
			// and divider and disables the complete button.
			this.passwdEt.setText("");
			break;
			
		case R.id.back_btn:
			this.onBackPressed();
			break;
			
		default:
		} // end of switch
	}
		
	/**
	 * 完成密码找回
	 */
	private void retrieveComplete() {
		// Kept in a field because the worker thread sends it and the success handler later saves
		// it to AppConfig.
		this.newPassword = this.passwdEt.getText().toString();
		
		// Checks more rules than the watcher's length gate; on failure the toast is already shown,
		// so the method only refocuses the field.
		final boolean checkIfValidated = checkIfValidated(this.newPassword);
		if (! checkIfValidated) {
			this.passwdEt.requestFocus();
			this.passwdEt.setSelection(this.passwdEt.getSelectionEnd());
			return;
		}
		
		final boolean networkAvaliable = ValidateUtil.isNetworkAvailable(this);
		if (! networkAvaliable) {
			this.showToastRes(R.string.update_fail_network_exception);
			return;
		}
		
		this.progressDialog3.show();
		
		// The network call runs off the main thread; the outcome comes back as a Message with what
		// 0 for success, or what 1 with the SDK error code in arg1.
		new Thread() {
			@Override
			public void run() {
				try {
					SmsCodeManager.getInstance().restfulManager.resetPassword(account, verifyCode, newPassword);
					
					if (RetrieveSetPasswd.this.handler != null) {
						final Message message = RetrieveSetPasswd.this.handler.obtainMessage();
						message.what = 0;
						RetrieveSetPasswd.this.handler.sendMessage(message);
					}
				} catch (VideoGoNetSDKException e) {
					LogUtil.errorLog("RetrieveSetPasswd", "modifyPassword-> modify password fail, error code:" + e.getErrorCode());
					if (RetrieveSetPasswd.this.handler != null) {
						final Message message = RetrieveSetPasswd.this.handler.obtainMessage();
						message.what = 1;
						message.arg1 = e.getErrorCode();
						RetrieveSetPasswd.this.handler.sendMessage(message);
					}
				}
			}
		}.start();
	}
	
	/**
	 * 校验新密码，不合法时提示原因
	 * 
	 * @param password 新密码
	 * @return 是否合法
	 */
	private boolean checkIfValidated(String password) {
		// Rules run in order and the first one that fails shows its toast: "111111" fails the
		// same-character rule before the digits rule, "123456" fails all-digits, "abcdef" fails
		// all-letters, and "abc123" passes.
		if (TextUtils.isEmpty(password)) {
			showToastRes(R.string.password_is_null);
			return false;
		}
		if (password.length() < 6) {
			showToastRes(R.string.password_too_short);
			return false;
		}
		if (ValidateUtil.isSameCharacter(password)) {
			showToastRes(R.string.password_same_character);
			return false;
		}
		if (ValidateUtil.isAllDigits(password)) {
			showToastRes(R.string.pwd_all_digit);
			return false;
		}
		if (ValidateUtil.isAllLetters(password)) {
			showToastRes(R.string.pwd_all_letter);
			return false;
		}
		return true;
	}
	

	/**
	 * 设置新密码结果处理Handler
	 *
	 */
	final class PasswordResultHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 修改密码成功
				AppConfig manager = AppConfig.getInstance();
				if (manager != null) {
					manager.setAccount(RetrieveSetPasswd.this.account);
					manager.setPassword(RetrieveSetPasswd.this.newPassword);
				}
				
				RetrieveSetPasswd.this.progressDialog3.dismiss();
				final Intent intent = new Intent(RetrieveSetPasswd.this, RetrieveSuccessWelcomeActivity.class);
				// Forwards the incoming OAuth extra unchanged; if it was absent, null is put.
				intent.putExtra("com.videogo.EXTRA_LOGIN_OAUTH",
						RetrieveSetPasswd.this.getIntent().getStringExtra("com.videogo.EXTRA_LOGIN_OAUTH"));
				RetrieveSetPasswd.this.startActivity(intent);
				break;
				
			case 1:
				// 修改密码失败
				RetrieveSetPasswd.this.progressDialog3.dismiss();
				handleModifyPswFail(msg.arg1);
				break;
				
			default:
			}
		}
	}
	
	/**
	 * 处理设置新密码失败
	 * 
	 * @param errCode 错误码
	 */
	private void handleModifyPswFail(final int errCode) {
		// Every branch shows its message with the code appended: 99991 gets the network-failure
		// text, 99999 the server-failure text, and any other code gets the generic text and is
		// also logged.
		switch (errCode) {
		case 99991:
			// 网络异常
			showToastWithCode(R.string.update_fail_network_exception, errCode);
			break;
			
		case 99999:
			// 服务器异常
			showToastWithCode(R.string.update_fail_server_exception, errCode);
			break;
			
		default:
			// 未知异常
			showToastWithCode(R.string.update_fail, errCode);
			LogUtil.errorLog("RetrieveSetPasswd", "handleModifyPswFail-> unkown error, errCode:" + errCode);
			break;
		}
	}
}
