/*
 * Shows the signed-in EZVIZ account and lets the user open password change, toggle auto login, or
 * log out. onCreate reads the user from the EZVIZAccountBusiness singleton and the saved settings
 * from AppPreference, then sets up the views; onClick picks a branch by view id. Logout asks for
 * confirmation first. It then runs the logout call on a worker thread and posts the cleanup back
 * through the handler so the dialog and activity are touched on the main thread.
 */
package com.elvoro.iVMS.ui.control.ezviz;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.app.preference.AppPreference;
import com.elvoro.iVMS.business.ezviz.EZVIZAccountBusiness;
import com.elvoro.iVMS.ui.control.main.BaseActivity;

import unnamed.CustomDialog;
import unnamed.LoadingDialog;
import unnamed.UserHolder;

public class EZVIZAccountMgrActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView accountView;
	private TextView contactLabelView;
	private TextView contactView;
	private RelativeLayout changePwdLayout;
	private ImageView autoLoginSwitch;
	/**
	 * Mirrors the stored auto-login preference and decides which switch image is shown; onClick
	 * changes flag, preference and image together.
	 */
	private boolean autoLoginEnabled = false;
	private LinearLayout logoutLayout;
	/**
	 * Built during construction on the main thread, so runnables posted from the logout thread run
	 * on the UI thread.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle arg0) {

		super.onCreate(arg0);

		this.setContentView(R.layout.ezviz_account_manager);

		leftButton.setBackgroundResource(R.drawable.back_selector);
		rightButton.setVisibility(View.GONE);
		centerTitle.setText(R.string.kAccountManage);

		accountView = (TextView) this
				.findViewById(R.id.tv_ezviz_login_account);
		contactView = (TextView) this
				.findViewById(R.id.tv_ezviz_accmgr_phonenumber);
		contactLabelView = (TextView) this
				.findViewById(R.id.tv_ezviz_accmgr_phone);
		changePwdLayout = (RelativeLayout) this
				.findViewById(R.id.rl_ezviz_accmgr_change_click);
		autoLoginSwitch = (ImageView) this
				.findViewById(R.id.iv_ezviz_accmgr_autologin);
		logoutLayout = (LinearLayout) this
				.findViewById(R.id.ll_ezviz_accmgr_logout);

		UserHolder user = EZVIZAccountBusiness.getInstance().getUserInfo();
		// The account's index code is what is shown as the login account.
		accountView.setText(user.user.getIndexCode());
		// Chinese-language users see the phone number and its label; everyone else sees the email
		// address and the email label.
		if (AppPreference.getInstance().isLastLanguageChinese()) {
			contactLabelView.setText(R.string.kPhoneNum);
			contactView.setText(user.user.getPhone());
		} else {
			contactLabelView.setText(R.string.kEmail);
			contactView.setText(user.user.getEmail());
		}

		if (AppPreference.getInstance().isAccountAutoLogin()) {
			autoLoginEnabled = true;
			autoLoginSwitch.setBackgroundResource(R.mipmap.switch_on_btn);
		} else {
			autoLoginEnabled = false;
			autoLoginSwitch.setBackgroundResource(R.mipmap.switch_off_btn);
		}

		changePwdLayout.setOnClickListener(this);
		logoutLayout.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		autoLoginSwitch.setOnClickListener(this);

	}

	@Override
	public void onClick(View arg0) {
		int id = arg0.getId();
		// Each listener registered at the end of onCreate maps to exactly one branch here.
		if (id == R.id.base_left_button) {
			this.finish();
		} else if (id == R.id.rl_ezviz_accmgr_change_click) {
			try {
				Intent intent = new Intent();
				intent.setClass(this, EZVIZChangePWDActivity.class);
				this.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (id == R.id.iv_ezviz_accmgr_autologin) {
			// The new value is written to preferences immediately, so it is kept even if the user
			// leaves the screen without doing anything else.
			if (autoLoginEnabled) {
				autoLoginEnabled = false;
				AppPreference.getInstance().setAccountAutoLogin(
						autoLoginEnabled);
				autoLoginSwitch.setBackgroundResource(R.mipmap.switch_off_btn);
			} else {
				autoLoginEnabled = true;
				AppPreference.getInstance().setAccountAutoLogin(
						autoLoginEnabled);
				autoLoginSwitch.setBackgroundResource(R.mipmap.switch_on_btn);
			}
		} else if (id == R.id.ll_ezviz_accmgr_logout) {
			new CustomDialog.DialogBuilder(this)
					.setTitle(R.string.kPrompt)
					.setMessage(R.string.kConfirmLogout)
					.setPositiveButton(R.string.kConfirm,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {

									// Not cancelable, so the user cannot dismiss it while logout
									// is running; only the posted runnable dismisses it.
									final Dialog loadingDialog = new LoadingDialog(
											EZVIZAccountMgrActivity.this);
									loadingDialog.setCancelable(false);
									loadingDialog.show();
									new Thread(new Runnable() {

										@Override
										public void run() {

											EZVIZAccountBusiness.getInstance()
													.logout();

											handler.post(new Runnable() {
												@Override
												public void run() {
													loadingDialog.dismiss();
													// Result code 2 reports a finished logout to
													// whichever screen started this one.
													EZVIZAccountMgrActivity.this
															.setResult(2);
													// Auto login is switched off so the next start does
													// not sign back in with the old account.
													AppPreference.getInstance()
															.setAccountAutoLogin(
																	false);
													// Saved credentials are rewritten with the same
													// username and an empty password, so the username is
													// kept but the password is forgotten.
													AppPreference
															.getInstance()
															.setAccount(
																	AppPreference
																			.getInstance()
																			.getAccountUsername(),
																	"");
													EZVIZAccountMgrActivity.this
															.finish();
												}
											});
										}
									}).start();
								}
							}).setNegativeButton(R.string.kCancel, null)
					.show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
