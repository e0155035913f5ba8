/*
 * Opens the video intercom screen from a push or other launching intent. The intent supplies
 * device id, channel, flag, video start value and notification id. For flag 1 with a non-empty
 * device id, it requests the call status on an IO thread and keeps only responses with callStatus
 * 2. The caller info inside the response is used when verFlag is 1; otherwise it is fetched in a
 * second request, and either way startVideoIntercom launches VideoIntercomActivity. onCreate
 * always calls finish() right after subscribing, so the activity closes while the requests run. On
 * error code 99997, ReloginTask logs in again with stored credentials and repeats the status flow
 * once.
 */
package com.hikvision.hikconnect.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.hikvision.hikconnect.pre.videointercom.VideoIntercomActivity;
import com.videogo.common.HikAsyncTask;
import com.videogo.eventbus.StopPreviewEvent;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.device.IVideoIntercomBiz;
import com.videogo.pre.http.bean.device.transmission.GetCallStatusResp;
import com.videogo.pre.http.bean.device.transmission.GetCallerInfoResp;
import com.videogo.pre.model.device.doorbell.CallerInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.LogUtil;
import com.videogo.util.RealTimeLogUtil;

import de.greenrobot.event.EventBus;

import rx.Subscriber;
import rx.schedulers.Schedulers;

import rx.android.schedulers.AndroidSchedulers;
import unnamed.AppConfig;
import unnamed.LoginManager;
import rx.Observable;
import rx.functions.Func1;

/**
 * 通话第一个页面 主要根据Flag 来决定要跳转到哪里
 */
public class EmptyActivity extends Activity {
	private static final String TAG = "EmptyActivity";
	/**
	 * The only flag value the switch handles; any other value, including the default 0, goes
	 * straight to finish().
	 */
	private static final int FLAG_VIDEO_INTERCOM = 1;
		
		/**
		 * Set from the launching intent and passed on unchanged by startVideoIntercom; the inner
		 * subscribers also read deviceId for the second request.
		 */
		String deviceId;
		private int channelNo;
		private int videoStart = 0;
	    String notificationId = null;//推送消息id
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Intent intent = getIntent();
			
			deviceId = intent.getStringExtra("com.videogo.EXTRA_DEVICE_ID");
			channelNo = intent.getIntExtra("com.videogo.EXTRA_CHANNEL_NO", 0);
			int flag = intent.getIntExtra("com.videogo.EXTRA_FLAG", 0);
			videoStart = intent.getIntExtra("com.videogo.EXTRA_VIDEO_START", 0);
			notificationId = intent.getStringExtra("NOTIFICATION_ID");
			switch (flag) {
			case FLAG_VIDEO_INTERCOM://视频通话，获取呼叫状态
				if (!TextUtils.isEmpty(deviceId)) {
					final IVideoIntercomBiz biz = BizFactory.create(IVideoIntercomBiz.class);
					// Responses with any callStatus other than 2 are dropped by the filter, so
					// onNext never runs and no screen opens.
					Observable<GetCallStatusResp> observable = biz.getCallStatus(deviceId)
							.filter(new Func1<GetCallStatusResp, Boolean>() {
								@Override
								public Boolean call(GetCallStatusResp getCallStatusResp) {
									return getCallStatusResp.callStatus == 2;
								}
							})
							.subscribeOn(Schedulers.io())
							.observeOn(AndroidSchedulers.mainThread());

					observable.subscribe(new Subscriber<GetCallStatusResp>() {
						@Override
						public void onCompleted() {

						}

						@Override
						public void onNext(GetCallStatusResp getCallStatusResp) {

							LogUtil.debugLog(TAG, "获取状态信息成功");
							if (getCallStatusResp.verFlag == 1) {//状态信息中已带callerInfo，直接跳到通话页面
								startVideoIntercom(getCallStatusResp.callerInfo);

							} else {//单独获取callerInfo
								Observable<GetCallerInfoResp> callerInfoRespObservable = biz.getCallerInfo(deviceId)
										.subscribeOn(Schedulers.io())
										.observeOn(AndroidSchedulers.mainThread());

								callerInfoRespObservable.subscribe(new Subscriber<GetCallerInfoResp>() {
									@Override
									public void onCompleted() {

									}

									@Override
									public void onError(Throwable e) {
										// Failures of the separate caller-info request are only
										// logged; no re-login is tried here.
										if (e instanceof VideoGoNetSDKException) {
											VideoGoNetSDKException vgxe = (VideoGoNetSDKException) e;
											LogUtil.debugLog(TAG, "获取callerInfo信息失败 错误码 ：" + vgxe.getErrorCode());
										} else {
											LogUtil.errorLog(TAG, e.getMessage());
										}
									}

									@Override
									public void onNext(GetCallerInfoResp getCallerInfoResp) {
										LogUtil.debugLog(TAG, "获取callerInfo信息成功");
										// Copies the six location and device fields from the
										// response into the CallerInfo object that is handed to
										// the intercom screen.
										CallerInfo info = new CallerInfo();
										info.buildingNo = getCallerInfoResp.buildingNo;
										info.devNo = getCallerInfoResp.devNo;
										info.devType = getCallerInfoResp.devType;
										info.floorNo = getCallerInfoResp.floorNo;
										info.unitNo = getCallerInfoResp.unitNo;
										info.zoneNo = getCallerInfoResp.zoneNo;
										//获取信息后   手机上报推送点击消息
										RealTimeLogUtil.reportPushClick(notificationId);
										startVideoIntercom(info);
									}
								});
							}
						}

						@Override
						public void onError(Throwable e) {
							LogUtil.errorLog(TAG, e.getMessage());

							if (e instanceof VideoGoNetSDKException) {
								VideoGoNetSDKException vgxe = (VideoGoNetSDKException) e;

								LogUtil.debugLog(TAG, "获取信息失败 错误码errorCode: " + vgxe.getErrorCode());

								// Only this error code starts a re-login; every other error ends
								// with the log lines above.
								if (vgxe.getErrorCode() == 99997) {//session错误
									new ReloginTask().execute();
								}
							}
						}
					});

				}
				break;

			}
			// Runs right after subscribing, for every flag, so results arrive after the activity
			// has finished.
			finish();
		}

	/**
	 * Posts StopPreviewEvent on the default EventBus before the launch, then forwards the same
	 * extra keys that onCreate read, plus the caller info.
	 */
	public final void startVideoIntercom(CallerInfo callerInfo) {
		LogUtil.debugLog(TAG, "start video intercom");
		//停止预览跳转到 通话界面
		final EventBus eventBus = EventBus.getDefault();
		StopPreviewEvent event = new StopPreviewEvent();
		eventBus.post(event);
		final Intent intent = new Intent(this, VideoIntercomActivity.class);
		// The screen is started in a new task and kept out of the recent-apps list.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		intent.putExtra("com.videogo.EXTRA_DEVICE_ID", this.deviceId);
		intent.putExtra("com.videogo.EXTRA_CHANNEL_NO", this.channelNo);
		intent.putExtra("com.videogo.EXTRA_CALLER_INFO", callerInfo);
		intent.putExtra("com.videogo.EXTRA_VIDEO_START", this.videoStart);
		startActivity(intent);
	}

	/**
	 * Logs in again off the main thread, then repeats the call-status flow on the main thread if
	 * login returned a session id.
	 */
	final class ReloginTask extends HikAsyncTask<Void, Void, String> {
		private ReloginTask() {
		}

		/**
		 * Returns null when the stored user name or password is empty or the login throws. The
		 * login account is the server address joined directly to the user name, with nothing
		 * between them.
		 */
		private String pushLoginAfterSessionExpired() {
			String sessionId = null;
			String userName = AppConfig.getInstance().userName;
			String password = AppConfig.getInstance().getPassword();
			if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
				LogUtil.debugLog(TAG, "用户名和密码不齐全 消息推送不做登录..");
			} else {
				try {
					sessionId = LoginManager
							.getInstance()
							.login(AppConfig.getInstance().serverAddress + userName, password, null);
					LogUtil.debugLog(TAG, "session失效后 推送登录帐户成功");
				} catch (VideoGoNetSDKException e) {
					e.printStackTrace();
					LogUtil.debugLog(TAG, "session失效后 推送登录帐户自动登录失败");
				}
			}

			return sessionId;
		}

		@Override
		protected final String doInBackground(Void... nulls) {
			return pushLoginAfterSessionExpired();
		}

		@Override
		protected final void onPostExecute(String result) {
			// A null result does nothing. Errors in the repeated flow are only logged, so a second
			// session error does not start another re-login.
			if (result != null) {
				LogUtil.debugLog(TAG, "session失效后 重新获取状态信息");
				final IVideoIntercomBiz biz = BizFactory.create(IVideoIntercomBiz.class);
				Observable<GetCallStatusResp> observable = biz.getCallStatus(EmptyActivity.this.deviceId)
						.filter(new Func1<GetCallStatusResp, Boolean>() {
							@Override
							public Boolean call(GetCallStatusResp getCallStatusResp) {
								return getCallStatusResp.callStatus == 2;
							}
						})
						.subscribeOn(Schedulers.io())
						.observeOn(AndroidSchedulers.mainThread());

				observable.subscribe(new Subscriber<GetCallStatusResp>() {
					@Override
					public void onCompleted() {

					}

					@Override
					public void onError(Throwable e) {
						LogUtil.errorLog(TAG, e.getMessage());
					}

					@Override
					public void onNext(GetCallStatusResp getCallStatusResp) {
						LogUtil.debugLog(TAG, "session失效后 重新获取状态信息成功");

						if (getCallStatusResp.verFlag == 1) {//状态信息中已带callerInfo，直接跳到通话页面
							LogUtil.debugLog(TAG, "session失效后 重新获取状态信息成功，直接跳转");
							startVideoIntercom(getCallStatusResp.callerInfo);

						} else {//单独获取callerInfo
							LogUtil.debugLog(TAG, "session失效后 重新开始获取callerInfo");

							Observable<GetCallerInfoResp> callerInfoRespObservable = biz.getCallerInfo(deviceId)
									.subscribeOn(Schedulers.io())
									.observeOn(AndroidSchedulers.mainThread());

							callerInfoRespObservable.subscribe(new Subscriber<GetCallerInfoResp>() {
								@Override
								public void onCompleted() {

								}

								@Override
								public void onError(Throwable e) {
									LogUtil.errorLog(TAG, e.getMessage());
								}

								@Override
								public void onNext(GetCallerInfoResp getCallerInfoResp) {
									LogUtil.debugLog(TAG, "session失效后 获取callerInfo状态信息成功，直接跳转");
									CallerInfo info = new CallerInfo();
									info.buildingNo = getCallerInfoResp.buildingNo;
									info.devNo = getCallerInfoResp.devNo;
									info.devType = getCallerInfoResp.devType;
									info.floorNo = getCallerInfoResp.floorNo;
									info.unitNo = getCallerInfoResp.unitNo;
									info.zoneNo = getCallerInfoResp.zoneNo;
									startVideoIntercom(info);
								}
							});
						}

					}

				});

				// The super call is reached only when a session id came back.
				super.onPostExecute(result);
			}
		}
	}


}
