/*
 * First page of both flows. It reads TYPE and an optional prefilled "Account" extra, then sets the
 * title, hint and empty-field message for one of three cases: reset, register by phone (Chinese
 * preference) or register by email. On Next, SendCodeTask asks the cloud service through CloudApi
 * to send a verification code for that case. On success it opens EZVIZInputCode for a result with
 * the account and TYPE, and a result 2 under request code 11 or 12 is passed up and closes this
 * page too.
 */
package com.elvoro.iVMS.ui.control.ezviz.register;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.app.preference.AppPreference;
import com.elvoro.iVMS.ui.component.ClearEditText;
import com.elvoro.iVMS.ui.component.CustomToast;
import com.elvoro.iVMS.ui.control.main.BaseActivity;
import com.elvoro.iVMS.ui.control.util.WidgetHelper;
import com.videogo.restful.bean.req.GetEmailRegister;
import com.videogo.restful.bean.req.GetSmsRegister;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.other.GetEmailCodeForRegisterReq;
import com.videogo.restful.model.other.GetSmsCodeForRegisterReq;
import com.videogo.restful.model.other.GetSmsCodeForRegisterResp;

import unnamed.CloudApi;

/**
 * The acitivity to enter the phone number or E-mail account.
 */
public class EZVIZInputPhone extends BaseActivity implements View.OnClickListener{
	
	private View phoneView;
	private ClearEditText accountInput; // Phone number or E-mail input
	private String type; // Register type
	private String account;
	/**
	 * A string resource id chosen in onCreate, shown by onClick when the trimmed account is empty.
	 */
	private int emptyPrompt; // Told when the field is empty
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ezviz_input_phone_nember);
		
		leftButton.setBackgroundResource(R.drawable.back_selector);
		rightButton.setVisibility(View.GONE);
		
		phoneView = LayoutInflater.from(EZVIZInputPhone.this).inflate(R.layout.ezviz_input_phone_nember, null, false);
		
		leftButton.setOnClickListener(this);

		type = getIntent().getStringExtra("TYPE");
		accountInput = (ClearEditText) findViewById(R.id.ce_ezviz_input_phone_number);
		accountInput.setText(getIntent().getStringExtra("Account"));
		// As the code is sent: a reset to the account, a registration by SMS (Chinese) or by mail
		boolean reset = type.equals("EZVIZ_FORFET_PWD"), phone = AppPreference.getInstance().isLastLanguageChinese();
		centerTitle.setText(reset ? R.string.kForgetPassword : R.string.kRegistNewAccount);
		accountInput.setHint(reset ? R.string.kUserName : phone ? R.string.kPhoneNum : R.string.kEmail);
		emptyPrompt = reset ? R.string.login_user_name_is_null : phone ? R.string.mobilephone_info_is_null : R.string.email_info_is_null;
		findViewById(R.id.btn_ezviz_input_phone_next).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_left_button:  // Close current activity
			this.finish();
			break;
		case R.id.btn_ezviz_input_phone_next: // Send the code and go to the code page
			account = accountInput.getText().toString().trim();
			// Spaces alone count as empty, because the value is trimmed first.
			if (TextUtils.isEmpty(account)) {
				CustomToast.makeText(this, emptyPrompt, Toast.LENGTH_LONG).show();
			} else {
				// The task reads the outer account and type fields set just before it starts.
				new SendCodeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 11 && resultCode == 2)
		{
			setResult(2);
			EZVIZInputPhone.this.finish();
		}
		else if (requestCode == 12 && resultCode == 2)
		{
			setResult(2);
			EZVIZInputPhone.this.finish();
		}
	}

	/**
	 * Sends the code: for a reset to the account's phone or mail, for registering by SMS to the
	 * phone (Chinese server) or else by mail. On success opens the code page for a result.
	 */
	public final class SendCodeTask extends AsyncTask<Object, Object, Object>
	{
		final AlertDialog dialog = WidgetHelper.createWaitDialog(EZVIZInputPhone.this);
		private int errorCode = 0;

		@Override
		protected Object doInBackground(Object[] params)
		{
			try {
				// Only VideoGoNetSDKException is turned into a false result with its error code;
				// other exceptions are not caught here.
				CloudApi cloudApi = CloudApi.getInstance();
				if (type.equals("EZVIZ_FORFET_PWD")) {
					cloudApi.requestResetPwdSmsCode(account, null, null);
				} else if (AppPreference.getInstance().isLastLanguageChinese()) {
					GetSmsRegister register = new GetSmsRegister();
					register.setPhoneNumber(account);
					cloudApi.apiClient.post(new GetSmsCodeForRegisterReq().buidParams(register),
							"/api/other/smsCode/regist", new GetSmsCodeForRegisterResp());
				} else {
					GetEmailRegister register = new GetEmailRegister();
					register.setEmail(account);
					cloudApi.apiClient.post(new GetEmailCodeForRegisterReq().buidParams(register),
							"/api/other/email/regist", new GetSmsCodeForRegisterResp());
				}
				// True as soon as the request returns without throwing; the response content is
				// not inspected here.
				return true;
			} catch (VideoGoNetSDKException e) {
				errorCode = e.getErrorCode();
				return false;
			}
		}

		@Override
		protected void onPostExecute(Object result)
		{
			dialog.dismiss();
			if ((Boolean) result) {
				Intent intent = new Intent(EZVIZInputPhone.this, EZVIZInputCode.class);
				intent.putExtra("VERIFY_ACCOUNT", account);
				intent.putExtra("TYPE", type);
				// The account goes in as both VERIFY_ACCOUNT and PHONE_NUMBER, so the code page
				// shows it in either mode.
				intent.putExtra("PHONE_NUMBER", account);
				// Request code 12 for reset and 11 otherwise, matching the two cases
				// onActivityResult accepts.
				startActivityForResult(intent, type.equals("EZVIZ_FORFET_PWD") ? 12 : 11);
			} else {
				WidgetHelper.showToastByCode(EZVIZInputPhone.this, errorCode);
			}
		}
	}
}
