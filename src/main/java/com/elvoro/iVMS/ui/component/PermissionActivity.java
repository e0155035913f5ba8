/*
 * Gates an activity behind the app password. onCreate builds a non-cancelable password dialog and
 * an error dialog but shows neither, so a subclass must call passwordDialog.show() itself. Confirm
 * compares the typed text with AppPreference's stored password. A match hides the keyboard and
 * calls onPasswordVerified, which each subclass supplies; a blank or wrong entry opens the error
 * dialog, whose button reopens the password dialog. Cancel finishes the activity, which is
 * registered with CActivityManager on create and removed on destroy.
 */
package com.elvoro.iVMS.ui.component;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnKeyListener;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.app.CActivityManager;
import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.app.preference.AppPreference;

import unnamed.CustomDialog;
import unnamed.PasswordVerifiedListener;

public abstract class PermissionActivity extends Activity implements PasswordVerifiedListener {

	public CustomDialog passwordDialog;
	EditText passwordEdit;
	protected CustomDialog errorDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered before the dialogs are built; onDestroy removes it again only after
		// super.onDestroy has run.
		CActivityManager.getInstance().addActivity(this);

		View passwordView = LayoutInflater.from(this)
				.inflate(R.layout.alert_dialog_text_entry, null);
		passwordEdit = (EditText) passwordView.findViewById(R.id.password_edit);
		CustomDialog.DialogBuilder passwordDialogBuilder = new CustomDialog.DialogBuilder(
				this);
		passwordDialogBuilder.setTitle(R.string.kEnterPassword);
		passwordDialogBuilder.customView = passwordView;
		// errorDialog is still null at this point; the listener reads it only when clicked, by
		// which time it has been assigned below.
		passwordDialogBuilder.setPositiveButton(R.string.kConfirm,
						new OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								String password = passwordEdit
										.getText().toString();
								String password2 = AppPreference.getInstance()
										.getPassword();
								// Blank and mismatched entries take one path but get different
								// messages: with "1234" stored, "" shows
								// kErrorApplicationPasswordNull and "12" shows
								// kErrorApplicationPasswordWrong. If the stored password is null,
								// no entry can match.
								if (password == null
										|| password.equals("")
										|| !password.equals(password2)) {
									// Cleared so the reopened password dialog starts with an empty
									// field.
									passwordEdit.setText("");
									String message = password == null
											|| password.equals("") ? CustomApplication
											.getInstance()
											.getResources()
											.getString(
													R.string.kErrorApplicationPasswordNull)
											: CustomApplication.getInstance()
											.getResources()
											.getString(
													R.string.kErrorApplicationPasswordWrong);
									errorDialog.setMessage(message);
									errorDialog.show();
									return;
								}
								InputMethodManager imm = (InputMethodManager) PermissionActivity.this
										.getSystemService(INPUT_METHOD_SERVICE);
								// The soft keyboard opened for the edit field is hidden before
								// control passes to the subclass callback.
								imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
								onPasswordVerified();
							}
						});
		passwordDialogBuilder.setNegativeButton(R.string.kCancel,
						new OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								finish();
							}
						});
		passwordDialogBuilder.cancelable = false;
		passwordDialog = passwordDialogBuilder.create();
		CustomDialog.DialogBuilder errorDialogBuilder = new CustomDialog.DialogBuilder(
				this);
		errorDialogBuilder.setTitle(R.string.kPrompt);
		errorDialogBuilder.setMessage(R.string.kErrorApplicationPasswordWrong);
		errorDialogBuilder.setPositiveButton(R.string.kConfirm,
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								passwordDialog.show();
							}
						});
		errorDialog = errorDialogBuilder.create();

		// Swallow the back key so the dialogs cannot be dismissed with it
		passwordDialog.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
								 KeyEvent event) {
				// Returns true for both the down and the up event of the back key; every other key
				// is left to the dialog's normal handling.
				return KeyEvent.KEYCODE_BACK == keyCode;
			}
		});

		errorDialog.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
								 KeyEvent event) {
				return KeyEvent.KEYCODE_BACK == keyCode;
			}
		});

	}

	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy so neither dialog stays attached to the activity window
		// being destroyed.
		passwordDialog.dismiss();
		errorDialog.dismiss();
		super.onDestroy();
		CActivityManager.getInstance().removeActivity(this);
	}

}
