/*
 * Fetches a device's encryption key and hands it back to the caller as an activity result. On
 * creation it sets the tip to the account's email, or to the phone when the email is empty. It
 * then looks up the device by the serial from the intent and immediately starts an EncryptKeyTask,
 * which reports through onEncryptKeyReady or onEncryptKeyFailed. Submitting runs a VerifyCodeTask
 * on the typed code. startCountdown drives the base class's re-request link through the inherited
 * timer and handler.
 */
package com.hikvision.hikconnect.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.hikvision.hikconnect.R;
import com.videogo.accountmgt.UserInfo;
import com.videogo.device.DeviceInfoEx;
import com.videogo.util.DevPwdUtil;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.DeviceManager2;
import unnamed.EncryptKeyTask;
import unnamed.AppConfig;
import unnamed.UserInfoManager;
import unnamed.VerifyCodeTask;

public class DeviceVerifyCodeActivity extends BaseVerifyActivity implements VerifyCodeTask.VerifyCodeTaskListener, EncryptKeyTask.EncryptKeyTaskListener{

	private EncryptKeyTask encryptKeyTask;
	private DeviceInfoEx deviceInfo;
	/**
	 * -1 when the intent has no screen_index; in that case the key is also stored on the device
	 * and in the saved device passwords, otherwise it is only returned.
	 */
	private int screenIndex;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		UserInfo userInfo = UserInfoManager.getInstance().getUserInfo();
		// Email takes precedence; the phone number is shown only when the account has no email.
		if(TextUtils.isEmpty(userInfo.getEmail())){
			setTipText((CharSequence) getString(R.string.device_pwd_phone_tip, userInfo.getPhone()));
		}else{
			setTipText((CharSequence) getString(R.string.device_pwd_email_tip, userInfo.getEmail()));
		}
		
		final String deviceSerial = getIntent().getStringExtra("com.videogo.EXTRA_DEVICE_ID");
		screenIndex = getIntent().getIntExtra("screen_index",-1);
		deviceInfo = DeviceManager2.getInstance().getDeviceBySerial(deviceSerial);
		
		requestEncryptKey();
    }
	
	private void requestEncryptKey(){
		// Any earlier key request is cancelled and dropped before a new one starts, e.g. when the
		// user re-requests while a request is still pending.
		if ( encryptKeyTask != null ) {
			encryptKeyTask.cancelTask();
            encryptKeyTask = null;
        }
		encryptKeyTask = new EncryptKeyTask(this,this);
		encryptKeyTask.execute(new Void[]{});
	}
	
	@Override
	protected final void onNavigateBack() {
		onBackPressed();
	}
	
	@Override
	public final void submitVerifyCode() {
		// The typed code is the task's only parameter; failures come back through onVerifyFailed.
		new VerifyCodeTask(this, deviceInfo, this).execute(new String[]{etVerifyCode.getText().toString()});
	}
	
	@Override
	public final void reacquireVerifyCode() {
		requestEncryptKey();
	}
	
	@Override
	public final void startCountdown() {
        // Disables the link, then ticks every second after a one-second delay. With countdown
        // starting at 60, ticks 1 to 60 post 59 down to 0. Tick 61 reaches -1, posts message 6 and
        // stops.
        tvRegetVerifyCode.setClickable(false);
        final Timer countdownTimer = new Timer();
        // Stored in the base field so onDestroy can cancel it if the screen closes mid-countdown.
        timer = countdownTimer;
        countdownTimer.schedule(new TimerTask() {
            int countdown = 60;
            @Override
            public final void run() {
                countdown--;
                if (countdown != -1) {
                    if (handler != null) {
                        Message msg = handler.obtainMessage();
                        msg.what = 5;
                        msg.arg1 = countdown;
                        handler.sendMessage(msg);
                    }
                } else {
                    if (handler != null) {
                        Message msg = handler.obtainMessage();
                        msg.what = 6;
                        handler.sendMessage(msg);
                    }
                    // Stops both this task and the timer thread, so no further ticks run.
                    cancel();
                    countdownTimer.cancel();
                }
            }
        }, 1000, 1000);
    }
	
	@Override
	public final void onEncryptKeyFailed(int errorCode) {
		showToastWithCode(R.string.get_encrypt_key_fail, errorCode);
	}
	
	@Override
	public final void onEncryptKeyReady(String encryptKey) {
		// Only without a screen index is the key saved on the device record and in the stored
		// passwords, keyed by serial and user id.
		if(screenIndex == -1){
			deviceInfo.setEncryptKey(encryptKey, true);
			DevPwdUtil.saveDevicePassword(this, deviceInfo.getDeviceSerial(), encryptKey, AppConfig.getInstance().userId, deviceInfo.getSupportValue("support_modify_pwd"));
		}
		
		// The caller receives the key and the screen index it passed in, with RESULT_OK.
		Intent data = new Intent();
		data.putExtra("encryptKey", encryptKey);
		data.putExtra("screen_index",screenIndex);
		this.setResult(Activity.RESULT_OK,data);
		this.finish();
	}

	@Override
	public final void onVerifyFailed(int errorCode) {
		// A failed code check shows the same message as a failed key request, with the error code
		// attached.
		showToastWithCode(R.string.get_encrypt_key_fail, errorCode);
	}
	
}
