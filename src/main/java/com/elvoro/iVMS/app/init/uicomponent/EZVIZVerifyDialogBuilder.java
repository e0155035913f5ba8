/*
 * Builds a non-cancelable dialog that asks for a device verification code and checks it against
 * the device's stored hash. A match stores the code as the password, updates EzvizDeviceManager
 * and calls onSuccess. A mismatch shows a prompt, different for an empty or a wrong code, whose
 * confirm button opens a fresh verify dialog. The loop repeats until a match or Cancel, and the
 * callback is not called on a mismatch. Cancel hides the keyboard and calls onCancel with the
 * device. The caller must show the returned dialog.
 */
package com.elvoro.iVMS.app.init.uicomponent;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.entity.EZVIZDevice;
import com.videogo.util.MD5Util;

import unnamed.CustomDialog;
import unnamed.EzvizDeviceManager;

public class EZVIZVerifyDialogBuilder {
	
	/** 重试验证回调接口	 */
	interface RetryAction 
	{
		/**
		 * Used only to reopen the verify dialog after a failed attempt.
		 */
		void onRetry();
	}
	
	/**
	 * 验证设备验证码
	 * @param device
	 */
	public static Dialog showVerifyDialog(final Activity activity, final EZVIZVerifyDialogBuilder.VerifyCallback callback, 
			final EZVIZDevice device )
	{
			CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder(activity);
			String nickName =  device.getName();
			// The dialog title is the device name.
			builder.title = nickName;
			LayoutInflater inflater = LayoutInflater.from(activity);
			View view = inflater.inflate(R.layout.ezviz_device_verifycode_dialog, null);
			final EditText verifyCodeEdit = (EditText) view.findViewById(R.id.sp7_device_verifycode_et);
			builder.customView = view;
			builder.setPositiveButton(R.string.kConfirm, new android.content.DialogInterface.OnClickListener() 
							{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					//隐藏键盘
					InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive())
					{
						imm.hideSoftInputFromWindow(verifyCodeEdit.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
					}
					
					// The trimmed code is passed twice through MD5Util.md5 and compared with
					// device.getEncryptPwd().
					String code = verifyCodeEdit.getText().toString().trim();
					String pass = device.getEncryptPwd();
					String temp = MD5Util.md5(code);
					temp = MD5Util.md5(temp);

					if (pass.equals(temp))
					{
						// Only a matching code is stored as the password. The device is then
						// updated in EzvizDeviceManager before onSuccess runs.
						device.setPassword(code);
						EzvizDeviceManager.getInstance().updateDevice(device);
						callback.onSuccess();
					}
					else
					{
						//弹出重新验证设备dialog
						final RetryAction retryAction = new RetryAction()
						{
							@Override
							public void onRetry() {
								// Each retry builds a new dialog with the same activity, callback
								// and device, so the eventual onSuccess or onCancel still reaches
								// the original caller.
								EZVIZVerifyDialogBuilder.showVerifyDialog(activity, callback, device).show();
							}
						};

						CustomDialog.DialogBuilder notiBuilder = new CustomDialog.DialogBuilder(activity);
						notiBuilder.setTitle(R.string.kPrompt);

						// The emptiness test uses the trimmed code, so input of only spaces gets
						// the "not null" message rather than the "error" one.
						if (TextUtils.isEmpty(code))
						{
							//空码
							notiBuilder.setMessage(R.string.kVerifyCodeNotNull);
						}
						else
						{
							//错误码
							notiBuilder.setMessage(R.string.kVerifyCodeError);
						}

						//提示框点击重新验证设备
						notiBuilder.setPositiveButton(R.string.kConfirm, new android.content.DialogInterface.OnClickListener() 
						{
							@Override
							public void onClick(DialogInterface dialog, int which) 
							{
								retryAction.onRetry();
							}
						});
						CustomDialog notiDlg = notiBuilder.create();
						// The prompt can only be closed by its confirm button, so the user always
						// returns to a verify dialog.
						notiDlg.setCancelable(false);
						notiDlg.setCanceledOnTouchOutside(false);
						notiDlg.show();
					}

				}
			});

			//验证设备dialog里点击取消
			builder.setNegativeButton(R.string.kCancel, new android.content.DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive())
					{
						imm.hideSoftInputFromWindow(verifyCodeEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}

					callback.onCancel(device);
				}
			});

			Dialog dialog = builder.create();
			// With cancel and outside-touch disabled, the dialog closes only through one of its
			// two buttons, so each session ends in a retry, onSuccess or onCancel.
			dialog.setCancelable(false);  
			dialog.setCanceledOnTouchOutside(false);  
			return dialog;
	}
	
	
	/**
	 * onSuccess runs after the device's password is set and saved; onCancel receives the device
	 * that was being verified.
	 */
	public interface VerifyCallback
	{
		void onSuccess();
		void onCancel(EZVIZDevice device);
	}
}
