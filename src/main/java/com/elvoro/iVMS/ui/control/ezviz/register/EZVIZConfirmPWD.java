/*
 * Final page of the EZVIZ register and forgot-password flows. It takes the verified account and
 * code from the intent, collects a username (register only) and a new password typed twice, and
 * checks them locally. Then it runs background tasks: for register, CheckUsernameTask asks the
 * server about the username and on success starts RegisterTask, picking SMS or email mode from the
 * last language preference; for reset, ResetPasswordTask sends account, code and new password. A
 * successful task sets result code 2 and finishes, which the earlier pages watch for to close
 * themselves; a failed one shows the error code captured in the background. The TYPE extra read in
 * onCreate drives the title, the completeness check and the click branch.
 */
package com.elvoro.iVMS.ui.control.ezviz.register;

import android.app.AlertDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.app.preference.AppPreference;
import com.elvoro.iVMS.business.ezviz.EZVIZAccountBusiness;
import com.elvoro.iVMS.ui.component.ClearEditText;
import com.elvoro.iVMS.ui.component.CustomToast;
import com.elvoro.iVMS.ui.control.main.BaseActivity;
import com.elvoro.iVMS.ui.control.util.Utils;
import com.elvoro.iVMS.ui.control.util.WidgetHelper;
import com.videogo.restful.bean.resp.RegisterRespInfo;

import unnamed.AppErrorManager;

/**
 * The acitivity to input confirm the new password.
 */
public class EZVIZConfirmPWD extends BaseActivity implements View.OnClickListener {
	
	ClearEditText usernameInput; // Username input
	ClearEditText password1Input;
	ClearEditText password2Input;
	Button finishButton;
	private RelativeLayout usernameLayout;
	private InputMethodManager inputMethodManager; // The input method manager.
	/**
	 * "EZVIZ_REGISTER" for register; any other value is handled as the password reset path by
	 * isInputComplete and onClick.
	 */
	private String type; // Register type
	/**
	 * Trimmed username from the last confirm click; CheckUsernameTask passes this outer field to
	 * RegisterTask.
	 */
	private String username;
	/**
	 * Kept as a field because CheckUsernameTask reads it later, on the UI thread, to start
	 * RegisterTask.
	 */
	private String password;
	/**
	 * Account and code verified on the previous page, from the "VERIFY_ACCOUNT" and "VerifyCode"
	 * extras; for reset the account is sent as the username.
	 */
	private String verifyAccount;
	private String verifyCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ezviz_confirm_password);// Set content layout
		
		// Fetched once so onClick can hide the soft keyboard before showing toasts or starting a
		// task.
		inputMethodManager = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
		
		// leftButton, rightButton and centerTitle are inherited from BaseActivity; the left one
		// acts as back and the right one is hidden.
		leftButton.setBackgroundResource(R.drawable.back_selector);
		rightButton.setVisibility(View.GONE);
		
		usernameInput = (ClearEditText)findViewById(R.id.ce_ezviz_confirmpwd_user);
		password1Input = (ClearEditText)findViewById(R.id.ce_ezviz_confirmpwd_pwd1);
		password2Input = (ClearEditText)findViewById(R.id.ce_ezviz_confirmpwd_pwd2);
		finishButton = (Button)findViewById(R.id.ezviz_confirmpwd_finish);
		usernameLayout = (RelativeLayout)findViewById(R.id.rl_ezviz_confirmpwd_user); // Account layout
		
		// Get validate account and code from previous page
		verifyAccount = getIntent().getStringExtra("VERIFY_ACCOUNT");
		verifyCode = getIntent().getStringExtra("VerifyCode");
		type = getIntent().getStringExtra("TYPE");
		
		// Reset the title
		if (type.equals("EZVIZ_REGISTER")){
			centerTitle.setText(R.string.kSetAccountInfo); // Set register title
			usernameLayout.setVisibility(View.VISIBLE); // Show account layout for register
		}
		else if (type.equals("EZVIZ_FORFET_PWD")){
			centerTitle.setText(R.string.kModifyPassword); // Set forget password title
			usernameLayout.setVisibility(View.GONE); // Hide account layout
		}
		
		// When conditions do not filled, next button is disable
		finishButton.setEnabled(isInputComplete());
		
		// Both buttons go to onClick, which switches on the view id.
		finishButton.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		
		// Add account text change listener
		usernameInput.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable arg0) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
				
			}
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// When conditions do not filled, next button is disable
				finishButton.setEnabled(isInputComplete());
				
				// Filter valid characters and show
				String str = usernameInput.getText().toString();
				String strTmp = Utils.removeNonWordChars(str);
				// Only writes back when filtering changed the text; setText fires onTextChanged
				// again, and that second pass finds nothing to remove, which stops the recursion.
				if (!str.equals(strTmp)) {
					usernameInput.setText(strTmp);
				}
				// setText leaves the cursor at the start, so it is moved to the end to keep typing
				// natural.
				usernameInput.setSelection(usernameInput.length());// Position the cursor
			}
		});
		
		// Add password1 text change listener
		password1Input.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable arg0) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
				
			}
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// When conditions do not filled, next button is disable
				finishButton.setEnabled(isInputComplete());
				
				// Filter valid characters and show
				String str = password1Input.getText().toString();
				// Password fields only lose whitespace, while the username goes through
				// removeNonWordChars.
				String strTmp = Utils.removeWhitespace(str);
				if (!str.equals(strTmp)) {
					password1Input.setText(strTmp);
				}
				password1Input.setSelection(password1Input.length());// Position the cursor
			}
		});
		
		// Add password2 text change listener
		password2Input.addTextChangedListener(new TextWatcher(){

			@Override
			public void afterTextChanged(Editable arg0) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
				
			}
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				// When conditions do not filled, next button is disable
				finishButton.setEnabled(isInputComplete());
				
				// Filter valid characters and show
				String str = password2Input.getText().toString();
				// Same filtering as the first password, so the two are compared on equal terms in
				// onClick.
				String strTmp = Utils.removeWhitespace(str);
				if (!str.equals(strTmp)) {
					password2Input.setText(strTmp);
				}
				password2Input.setSelection(password2Input.length());// Position the cursor
			}
		});
	}
	
	/*
	 *  When conditions do not filled, next button is disable
	 */
	final boolean isInputComplete() {
		// Only trimmed emptiness is tested here, so "  " counts as empty; length and pattern rules
		// wait for onClick. Outside register the username field is hidden and ignored.
		boolean ret = true;
		if (type.equals("EZVIZ_REGISTER")) // Register
		{
			if (TextUtils.isEmpty(usernameInput.getText().toString().trim())
					|| TextUtils.isEmpty(password1Input.getText().toString().trim())
					|| TextUtils.isEmpty(password2Input.getText().toString().trim())) {
				ret = false;
			}
			
		}
		else // Modify password
		{
			if (TextUtils.isEmpty(password1Input.getText().toString().trim())
					|| TextUtils.isEmpty(password2Input.getText().toString().trim())) {
				ret = false;
			}
		}
		
		return ret;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_left_button: // Close current activity
			this.finish();
			break;
		case R.id.ezviz_confirmpwd_finish:// Confirm
			// The keyboard is hidden first so the toast or wait dialog that follows is not
			// covered.
			inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
			if (type.equals("EZVIZ_REGISTER")) // Register
			{
				// The username is trimmed, but the passwords are taken as typed; the watchers have
				// already removed whitespace from them.
				username = usernameInput.getText().toString().trim();
				password = password1Input.getText().toString();
				String strPwd = password2Input.getText().toString();
				
				// Determine the efficacy and length of the account pattern
				if(username.length() < 4)
				{
					// Checks run in order and only the first failure is shown; "abc" fails on
					// length, while "1234" passes length 4 and is then tested by isDigits.
					CustomToast.makeText(this, R.string.kSP7UserNameLengthLimit, Toast.LENGTH_LONG).show();
				}
				else if (Utils.isDigits(username))
				{
					CustomToast.makeText(this, R.string.kUsernameCannotDigitalOnly, Toast.LENGTH_LONG).show();
				}
				else if (Utils.isUnderscores(username))
				{
					CustomToast.makeText(this, R.string.kUsernameCannotUnderlineOnly, Toast.LENGTH_LONG).show();
				}
				else if(isPasswordValid(password))
				{
					// The match is checked only after isPasswordValid passes, since that method
					// shows its own toast on failure.
					if (!strPwd.equals(password)) // Password and confirmation password is not match
					{
						CustomToast.makeText(this, R.string.kErrorApplicationPasswordNotMatch, Toast.LENGTH_LONG).show();
					}
					else
					{
						// Registration is not started here; CheckUsernameTask starts RegisterTask
						// only if the server accepts the username.
						new CheckUsernameTask(username).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				}
			}
			else    // Modify password
			{
				password = password1Input.getText().toString();
				String strPwd = password2Input.getText().toString();
				if(isPasswordValid(password))
				{
					if (!strPwd.equals(password)) // Password and confirmation password is not match
					{
						CustomToast.makeText(this, R.string.kErrorApplicationPasswordNotMatch, Toast.LENGTH_LONG).show();
					}
					else
					{
						// The verified account stands in as the username for the reset call.
						new ResetPasswordTask(verifyAccount, verifyCode, password).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					}
				}
				
			}
			break;
		default:
			break;
		}
	}
	
	private boolean isPasswordValid(String password) {
		// Returns true only when every rule passes, and shows a toast for the first rule that
		// fails. The length bounds are inclusive: 6 and 16 characters pass, 5 and 17 fail.
		boolean ret = false;
		// Determine the efficacy and length of the password pattern
        if (password.length() < 6 || password.length() > 16)
		{
			CustomToast.makeText(this, R.string.kSP7PasswordLengthLimit, Toast.LENGTH_LONG).show();
		}
		else if (Utils.isAllSameChar(password)) // Check whether all of the same characters
		{
			CustomToast.makeText(this, R.string.kPasswordCannotSameChar, Toast.LENGTH_LONG).show();
		}
		else if (Utils.isDigits(password))
		{
			CustomToast.makeText(this, R.string.kPasswordCannotDigitalOnly, Toast.LENGTH_LONG).show();
		}
		else if (Utils.isLetters(password))
		{
			CustomToast.makeText(this, R.string.kPasswordCannotCharOnly, Toast.LENGTH_LONG).show();
		}
		else
		{
			ret = true;
		}
		
		return ret;
    }
	
	/*----------------------------Asynchronous task----------------------------
	-------------------------------------------------------------------------*/
	// Check username
	public final class CheckUsernameTask extends AsyncTask<Object, Object, Object>
	{
		/**
		 * Created together with the task object and dismissed in onPostExecute on both outcomes.
		 */
		final AlertDialog dialog = WidgetHelper.createWaitDialog(EZVIZConfirmPWD.this);
		private String username;
		/**
		 * Written in doInBackground on a worker thread and read in onPostExecute on the UI thread;
		 * AsyncTask orders the two.
		 */
		private int errorCode = 0;
		
		protected CheckUsernameTask(String account)
		{
			this.username = account;
		}
		
		@Override
		protected Object doInBackground(Object[] params) 
		{
			// The last error is read right after the failing call, before any later call can
			// replace it.
			boolean ret = EZVIZAccountBusiness.getInstance().isAccountValid(username);
			if(!ret)
			{
				errorCode = AppErrorManager.getInstance().getLastError();
			}
			return ret;
		}
		 
		@Override
		protected void onPostExecute(Object result) 
		{
			Boolean ret = (Boolean)result;
			dialog.dismiss();
			if(ret) // Check success
			{
				// The language preference picks SMS mode (true) or email mode (false), the same
				// test the earlier pages used to choose how the code was sent.
				if (AppPreference.getInstance().isLastLanguageChinese())
				{ // SMS verification
					new RegisterTask(true, EZVIZConfirmPWD.this.username, password, verifyAccount, verifyCode).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
				else 
				{ // Email verification
					new RegisterTask(false, EZVIZConfirmPWD.this.username, password, verifyAccount, verifyCode).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
			else
			{
				// On failure no registration is attempted, and the user stays on this page to
				// change the username.
				WidgetHelper.showToastByCode(EZVIZConfirmPWD.this, errorCode);
			}
		}
	}
	
	// Register
	public final class RegisterTask extends AsyncTask<Object, Object, Object>
	{
		final AlertDialog dialog = WidgetHelper.createWaitDialog(EZVIZConfirmPWD.this);
		private String username;
		private String password;
		private String verifyAccount;
		private String verifyCode;
		/**
		 * Chooses which pair of register arguments receives the verify account and code.
		 */
		private Boolean smsMode; // Whether SMS verification
		private int errorCode = 0;
		
		protected RegisterTask(Boolean mode, String username, String password,String verifyAccount, String verifyCode)
		{
			this.smsMode = mode;
			this.username = username;
			this.password = password;
			this.verifyAccount = verifyAccount;
			this.verifyCode = verifyCode;
		}
		
		@Override
		protected Object doInBackground(Object[] params) 
		{
			RegisterRespInfo ret = null;
			if (smsMode) // SMS verification
			{
				// The arguments are positional: SMS mode fills the first account/code pair and
				// sends empty strings for the second; email mode does the reverse.
				ret = EZVIZAccountBusiness.getInstance().register(smsMode, username, password, verifyAccount, verifyCode, "", "");
			}
			else // Email verification
			{
				ret = EZVIZAccountBusiness.getInstance().register(smsMode, username, password, "", "", verifyAccount, verifyCode);
			}
			if(ret == null)
			{
				errorCode = AppErrorManager.getInstance().getLastError();
			}
			// Reduced to a Boolean so onPostExecute can cast the result; the response body itself
			// is not used.
			return ret != null;
		}
		 
		@Override
		protected void onPostExecute(Object result) 
		{
			Boolean isSuccess = (Boolean)result;
			dialog.dismiss();
			if(isSuccess) // Check success
			{
				// Result code 2 is the value EZVIZInputCode and EZVIZInputPhone test in
				// onActivityResult to close in turn.
				setResult(2);
				EZVIZConfirmPWD.this.finish();
			}
			else
			{
				WidgetHelper.showToastByCode(EZVIZConfirmPWD.this, errorCode);
			}
		}
	}
	
	// Reset password
	public final class ResetPasswordTask extends AsyncTask<Object, Object, Object>
	{
		final AlertDialog dialog = WidgetHelper.createWaitDialog(EZVIZConfirmPWD.this);
		/**
		 * Holds the verify account from the intent, not a typed username.
		 */
		private String username;
		private String verifyCode;
		private int errorCode = 0;
		private String password;
		
		protected ResetPasswordTask(String username, String verifyCode, String password)
		{
			this.username = username;
			this.verifyCode = verifyCode;
			this.password = password;
		}
		
		@Override
		protected Object doInBackground(Object[] params) 
		{
			// On false, the reason comes from AppErrorManager's last error rather than from the
			// return value.
			boolean ret = EZVIZAccountBusiness.getInstance().resetPassword(username, verifyCode, password);
			if(!ret)
			{
				errorCode = AppErrorManager.getInstance().getLastError();
			}
			return ret;
		}
		 
		@Override
		protected void onPostExecute(Object result) 
		{
			Boolean isSuccess = (Boolean)result;
			dialog.dismiss();
			if(isSuccess) // Check success
			{
				// Same success signal as RegisterTask, so the previous pages unwind the same way.
				setResult(2);
				EZVIZConfirmPWD.this.finish();
			}
			else
			{
				WidgetHelper.showToastByCode(EZVIZConfirmPWD.this, errorCode);
			}
		}
	}

}
