/*
 * Registers a key provider with EZVIZDeviceManager when constructed. When that manager needs a
 * device code, the provider shows the verification dialog on the main thread and blocks the
 * calling thread until the user succeeds or cancels, then returns the device password.
 */
package com.elvoro.iVMS.app.init.uicomponent;

import android.os.Handler;
import android.os.Looper;

import com.elvoro.iVMS.app.CActivityManager;
import com.elvoro.iVMS.entity.EZVIZDevice;

import java.util.concurrent.Semaphore;

import unnamed.DeviceManager;
import unnamed.EZVIZDeviceManager;

public class UIComponentInitControl {
	
	private Handler mainHandler;
	
	private Semaphore resultSignal;
	
	private DeviceManager.KeyProvider verifier;

	public UIComponentInitControl() {
		mainHandler = null;
		resultSignal = null;

		// The semaphore starts with zero permits, so acquire below waits until a dialog callback
		// releases one.
		resultSignal = new Semaphore(0);
		mainHandler = new Handler(Looper.getMainLooper());
		verifier = new DeviceManager.KeyProvider() {
			
			// 在主线程弹出验证码对话框，阻塞等待用户操作后返回验证码
			@Override
			public synchronized String getKey(final EZVIZDevice device) {
				// The dialog must be shown on the main thread. getKey therefore must be called
				// from another thread, or the acquire would block the thread that has to run this
				// post.
				mainHandler.post(new Runnable() {
					
					@Override
					public void run() {
						// currentActivity must be set to a live activity here, because it hosts
						// the dialog.
						EZVIZVerifyDialogBuilder.showVerifyDialog(CActivityManager.getInstance().currentActivity, 
								new EZVIZVerifyDialogBuilder.VerifyCallback() {

							@Override
							public void onSuccess() {
								resultSignal.release();
							}

							@Override
							public void onCancel(EZVIZDevice ezvizDevice) {
								// Cancel stamps lastUpdateTime and leaves the password unchanged
								// before releasing the waiting thread.
								ezvizDevice.lastUpdateTime = System.currentTimeMillis();
								resultSignal.release();
							}
						}, device).show();
					
					}
				});
				
				try {
					// If interrupted, the wait ends early and the method returns whatever password
					// the device holds at that moment.
					resultSignal.acquire();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// After onSuccess, this is the code the user entered; after onCancel, it is the
				// previous password. Because getKey is synchronized, only one request waits at a
				// time.
				return device.getPassword();
			}
		};
		
		EZVIZDeviceManager.getInstance().setKeyProvider(verifier);

	}
	
	
}
