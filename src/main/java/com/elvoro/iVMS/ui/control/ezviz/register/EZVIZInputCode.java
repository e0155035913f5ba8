/*
 * Middle page of both flows. It shows where the code was sent, takes the code the user received,
 * and checks it with the server in VerifyCodeTask. On success it opens EZVIZConfirmPWD for a
 * result, passing the account, the code and TYPE, with request code 11 for register and 12 for
 * reset. When that page returns result 2 under either request code, this page also sets 2 and
 * finishes, so the chain closes back to the page that started it. The Next button is enabled only
 * while the trimmed code is non-empty.
 */
package com.elvoro.iVMS.ui.control.ezviz.register;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.app.preference.AppPreference;
import com.elvoro.iVMS.business.ezviz.EZVIZAccountBusiness;
import com.elvoro.iVMS.ui.component.ClearEditText;
import com.elvoro.iVMS.ui.component.CustomToast;
import com.elvoro.iVMS.ui.control.main.BaseActivity;
import com.elvoro.iVMS.ui.control.util.WidgetHelper;

import unnamed.AppErrorManager;

/**
 * The activity to enter the verification code of SMS or mail.
 */
public class EZVIZInputCode extends BaseActivity implements View.OnClickListener {
	
	ClearEditText codeInput; // Verification code input
	Button nextButton;
	private TextView phoneNumberView; // Shows the phone number or account
	private String type; // Register type
	private String verifyAccount; // Account
	/**
	 * Trimmed code from the last Next click; VerifyCodeTask.onPostExecute reads this field to pass
	 * it on.
	 */
	private String verifyCode; // Verification code
	private TextView promptView;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ezviz_input_verification);// Set content view

		leftButton.setBackgroundResource(R.drawable.back_selector);
		rightButton.setVisibility(View.GONE);
		centerTitle.setText(R.string.kModifyPassword);

		codeInput = (ClearEditText) findViewById(R.id.ce_ezviz_input_verification_code);
		phoneNumberView = (TextView) findViewById(R.id.tv_ezviz_input_verification_number);
		promptView = (TextView) findViewById(R.id.iv_ezviz_input_verification_input);
		nextButton = (Button) findViewById(R.id.btn_ezviz_input_verification_next);
		
		// Get validate account and phone number from previous page
		verifyAccount = getIntent().getStringExtra("VERIFY_ACCOUNT");
		type = getIntent().getStringExtra("TYPE");	
		String phoneNumber = getIntent().getStringExtra("PHONE_NUMBER");
		// A missing or empty "PHONE_NUMBER" extra falls back to showing the verify account.
		if(phoneNumber == null || phoneNumber.equals(""))
		{
			phoneNumberView.setText(verifyAccount);
		}
		else
		{
			phoneNumberView.setText(phoneNumber);
		}
		
		// The prompt information of language
		if (AppPreference.getInstance().isLastLanguageChinese()) // Chinese
		{
			promptView.setText(getResources().getString(R.string.kInputSMSVerifyCodePrompt)); // SMS Varification prompt
		}
		else // English
		{
			promptView.setText(getResources().getString(R.string.kInputEmailVerifyCodePrompt)); // Eail Varification prompt
		}
		
		// If the verification code input nothing, the button is disabled
		if (codeInput.getText().toString().trim().equals(""))
		{
			nextButton.setEnabled(false);
		}
		else
		{
			nextButton.setEnabled(true);
		}

		centerTitle.setText(R.string.kInputVerifyCode);

		nextButton.setOnClickListener(this);
		leftButton.setOnClickListener(this);

		// Add verification code text change listener
		codeInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// If the verification code input nothing, the button is disabled
				if (codeInput.getText().toString().trim().equals("")) {
					nextButton.setEnabled(false);
				} else {
					nextButton.setEnabled(true);
				}				
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_left_button: // Close current activity
			this.finish();
			break;
		case R.id.btn_ezviz_input_verification_next: // Go to next page
			verifyCode = codeInput.getText().toString().trim();

			// A second guard behind the watcher, which already disables the button for blank
			// input.
			if (TextUtils.isEmpty(verifyCode)) // The verification code input nothing, prompt error.
			{
				CustomToast.makeText(this, R.string.kVerifyCodeNotNull, Toast.LENGTH_LONG).show();
			}			
			else
			{//请求服务器验证
				// The task captures the account and trimmed code at the moment of the click.
				new VerifyCodeTask(verifyAccount, verifyCode).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);				
			}			

			break;
		default:
			break;
		}
	}
	
	/**
	 * Starts the target activity for a result with three string extras.
	 */
	public final void startActivityWithExtras(Context context, Class<?> targetClass, 
			String key1, String value1, String key2, String value2, 
			String key3, String value3, int requestCode)
	{
		// Any exception while building or starting the intent is caught and printed, and the page
		// stays open.
		try {
			Intent intent = new Intent();
			intent.putExtra(key1, value1);
			intent.putExtra(key2, value2);
			intent.putExtra(key3, value3);
			
			intent.setClass(context, targetClass);
			// The context argument only sets the intent target; the result always comes back to
			// this activity's onActivityResult.
			startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 2 is what EZVIZConfirmPWD sets on success; any other result, such as returning
		// with back, keeps this page open for another try.
		if (requestCode == 11 && resultCode == 2)
		{
			setResult(2);
			EZVIZInputCode.this.finish();
		}
		else if (requestCode == 12 && resultCode == 2)
		{
			setResult(2);
			EZVIZInputCode.this.finish();
		}
	}
	
	/*****************************************************************************/
	//验证码验证异步请求task
	public final class VerifyCodeTask extends AsyncTask<Object, Object, Object>
	{
		final AlertDialog dialog = WidgetHelper.createWaitDialog(EZVIZInputCode.this);
		private String account;
		private String code;
		private int errorCode = 0;
		public VerifyCodeTask(String account,String verifyCode)
		{
			this.account = account;
			this.code = verifyCode;
		}
		
		@Override
		protected Object doInBackground(Object[] params) 
		{
			// The same call is made whether the code was sent by SMS or by mail.
			boolean result = EZVIZAccountBusiness.getInstance().verifySmsCode(account,code);
			if(!result)
			{
				errorCode = AppErrorManager.getInstance().getLastError();
			}
			return result;
		}
		 
		@Override
		protected void onPostExecute(Object result) 
		{
			Boolean bmResult = (Boolean)result;
			dialog.dismiss();
			// The two branches below differ only in request code, which onActivityResult handles
			// the same way.
			if(bmResult)
			{
				// Directs to the password page
				if (type.equals("EZVIZ_REGISTER")) //the register type			
				{
					startActivityWithExtras(EZVIZInputCode.this, 
							EZVIZConfirmPWD.class, 
							"VERIFY_ACCOUNT", verifyAccount, 
							"VerifyCode", verifyCode, 
							"TYPE", type,
							11);					
				}
				else //the reset password type
				{
					startActivityWithExtras(EZVIZInputCode.this, 
							EZVIZConfirmPWD.class, 
							"VERIFY_ACCOUNT", verifyAccount, 
							"VerifyCode", verifyCode, 
							"TYPE", type,
							12);			
				}	
				
			}
			else 
			{
				WidgetHelper.showToastByCode(EZVIZInputCode.this, errorCode);
			}
		} 
	}	
}
