/*
 * Hosts a local web page that edits a local device's configuration and links it to native code
 * through a callback object that the WebView sees as "App". onCreate sets up the WebView and
 * starts a LoginTask, which logs the device out and back in off the UI thread. The page is loaded
 * only if that login succeeds; on failure an error toast is shown and the activity finishes. The
 * page asks for app info and sends requests through the callbacks, and each answer goes back by
 * posting a ScriptCallRunnable that calls webSetInfo or webRequest. finishOnBack, set by the page,
 * decides whether the back key closes the activity.
 */
package com.elvoro.iVMS.ui.control.devices.config;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.elvoro.iVMS.R;
import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.entity.channel.LocalChannel;
import com.elvoro.iVMS.ui.control.devices.LocalDeviceInfoActivity;
import com.elvoro.iVMS.ui.control.devices.config.entity.AppInfo;
import com.elvoro.iVMS.ui.control.devices.config.entity.WebAppChannel;
import com.elvoro.iVMS.ui.control.util.WidgetHelper;

import java.util.ArrayList;

import unnamed.AlarmTypeConfig;
import unnamed.AppErrorManager;
import unnamed.DatabaseManager;
import unnamed.LocalDeviceBusinessImpl;

public class LocalDeviceConfigActivity extends Activity {
	private JavaScriptinterface jsInterface;
	WebView webView;
	private LinearLayout waitProgressBar;
	private RelativeLayout titleBar;
	private boolean finishOnBack = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.local_device_config);
		webView = (WebView) findViewById(R.id.local_device_config_webview);
		waitProgressBar = (LinearLayout) findViewById(R.id.device_config_wait_progress_bar);
		titleBar = (RelativeLayout) findViewById(R.id.title_bar);

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		// setAllowUniversalAccessFromFileURLs exists only from API 16, so older devices skip it;
		// the page itself is loaded from a file URL.
		if (android.os.Build.VERSION.SDK_INT >= 16)
			settings.setAllowUniversalAccessFromFileURLs(true);

		//sub-class is implement by anonymous class
		jsInterface = new JavaScriptinterface(new JavaScriptinterface.Callback() {
					// Runs once the page is up: it replaces the key listener set in
					// LoginTask.onPreExecute and hides the progress bar and the title bar.
					@Override
					public final void onPageLoaded() {
						// setting webView onKey listener
						webView.setOnKeyListener(new View.OnKeyListener(){
								// monitoring back key,will return true
								@Override
								public boolean onKey(View v, int keyCode, KeyEvent event) {
									//only monitoring key for back
									if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
										// A back key-down is passed to the page's webViewGoBack
										// and consumed, so the page handles back navigation
										// itself.
										webView.loadUrl("javascript:webViewGoBack()");
										return true;
									}

									//finish activity if finishOnBack is set
									if (finishOnBack && keyCode == KeyEvent.KEYCODE_BACK) {
										// Only back events that are not ACTION_DOWN get here,
										// since key-down returns above; so when finishOnBack is
										// set, releasing the back key closes the activity.
										finish();
									}
									return false;
								}
							});

						// Posting to the view makes the visibility changes run on the UI thread.
						waitProgressBar.post(new Runnable() {
									@Override
									public void run() {
										waitProgressBar.setVisibility(View.GONE);
										titleBar.setVisibility(View.INVISIBLE);
									}
								});
					}

					@Override
					public final void onRequestAppInfo() {
						AlarmTypeConfig localDeviceConfigData = AlarmTypeConfig.getInstance();
						LocalDeviceBusinessImpl.getInstance().logoutAfterDelay(LocalDeviceInfoActivity.getLocalDevice());
						LocalDevice localDevice = LocalDeviceInfoActivity.getLocalDevice();

						AppInfo appInfo = new AppInfo();
						String language = CustomApplication.getInstance().configComponent.context.getResources().getConfiguration().locale.toString();
						appInfo.setLanguage(language);
						// The alpha byte is dropped and the title colour is formatted as lowercase
						// hex with no padding: 0xFF1A2B3C gives "1a2b3c", and 0xFF00ABCD gives
						// "abcd".
						String colorString = Integer.toHexString(0xffffff & CustomApplication.getInstance().configComponent.context.getResources().getColor(R.color.bg_title_color));
						appInfo.setSkin(colorString);

						appInfo.setHostName(localDevice.host);
						appInfo.setDevicePort(localDevice.httpPort);
						appInfo.setUserName(localDevice.getUserName());
						appInfo.setPassword(localDevice.getPassword());
						appInfo.setAnalogChannelNum(localDevice.analogChannelCount);
						appInfo.setAnalogAlarmInputNum(localDevice.alarmOutPortNum);

						//use device channel number to calculate local channel number
						int channelNumber = localDevice.analogChannelCount;
						ArrayList<LocalChannel> localChannels = localDevice.getChannelsCopy();
						ArrayList<WebAppChannel> webAppChannels=new ArrayList<>();
						int count=0;
						// Channels with channelIndex 3 are left out. Index-1 channels keep their
						// own channelNumber, and every other channel is numbered after the analog
						// channels in list order. For example, with analogChannelCount 4, four
						// index-1 channels numbered 1 to 4 and two index-2 channels, the page gets
						// 1, 2, 3, 4, 5 and 6.
						for (int i = 0; i < localChannels.size(); i++) {
							LocalChannel localChannel = localChannels.get(i);
							//skip channels of type 3
							if (3==localChannel.channelIndex){
								continue;
							}

							WebAppChannel webAppChannel = new WebAppChannel();

							if (1==localChannel.channelIndex){
								webAppChannel.setChannelNo(localChannel.channelNumber);
							}else {
								count++;
								webAppChannel.setChannelNo(channelNumber + count);
							}
							webAppChannel.setName(localChannel.channelName);
							webAppChannel.setEnable(localChannel.showPreview);
							webAppChannels.add(webAppChannel);
						}
						appInfo.setChannelList(webAppChannels);

						appInfo.setCapabilities(localDeviceConfigData.alarmTypeSwitches);
						//bean to String by JSON
						String appInfoJsonString = JSON.toJSONString(appInfo);

						//transfer InfoString to webView
						if (webView != null) {
							// The JSON text goes into the script as is, so the page receives it as
							// an object literal; the null check skips the call once onDestroy has
							// cleared webView.
							webView.post(new ScriptCallRunnable(LocalDeviceConfigActivity.this,"webSetInfo", appInfoJsonString));
						}
					}

					@Override
					public final void onSerialNumberChanged(String serialNumber) {
						AlarmTypeConfig.getInstance();
						LocalDeviceInfoActivity.getLocalDevice().setSerialNumber(serialNumber);
						// The new serial number is set on the shared device and written to the
						// database in the same callback.
						DatabaseManager.getInstance().updateLocalDevice(LocalDeviceInfoActivity.getLocalDevice().toDatabaseBean());
					}

					@Override
					public final void onLoadingFinished(boolean loadingFinish) {
						// true lets a later back key release close the activity through the key
						// listener; false closes it at once.
						finishOnBack = loadingFinish;
						//finish activity when false
						if (!loadingFinish) {
							finish();
						}
					}

					@Override
					public final void onRequest(String requestJsonString) {
						AlarmTypeConfig.getInstance();
						// The request is answered synchronously on the calling thread, and then
						// the response is posted back to the page through webRequest.
						String responseJsonString = AlarmTypeConfig.requestDeviceConfig(requestJsonString);

						//transfer responseJsonString to webView
						if (webView != null) {
							webView.post(new ScriptCallRunnable(LocalDeviceConfigActivity.this, "webRequest", responseJsonString));
						}
					}
				});

		new LoginTask().execute();
	}

	@Override
	public void onDestroy() {
		setResult(RESULT_OK);
		finishOnBack = false;

		// webView is cleared through the view's own queue, so script calls already posted run
		// first; the callbacks check for null before posting new ones.
		webView.post(new Runnable() {
			@Override
			public void run() {
				webView=null;
			}
		});
		super.onDestroy();
	}

	/**
	 * Runs the device login off the UI thread; doInBackground sets errorCode and device, and
	 * onPostExecute reads them.
	 */
	final class LoginTask extends AsyncTask<Object, Object, Object> {
		protected int errorCode = 0;
		LocalDevice device = null;


		@Override
		protected Object doInBackground(Object[] params) {
			device=LocalDeviceInfoActivity.getLocalDevice();

			LocalDeviceBusinessImpl.getInstance().logoutImmediately(device);

			boolean success = LocalDeviceBusinessImpl.getInstance().loginDevice(device);
			if (!success) {
				// The error code is read right after the failed login so that onPostExecute can
				// show the matching toast.
				errorCode = AppErrorManager.getInstance().getLastError();
			} else {
				// reads the device's HTTP port, which the page is given
				LocalDeviceBusinessImpl.getInstance().refreshHttpPort(device);
			}
			return success;
		}

		@Override
		protected void onPostExecute(Object result) {
			boolean isSuccess = (Boolean) result;

			if (isSuccess) {
				LocalDeviceBusinessImpl.getInstance().refreshChannelNamesAsync(device);

				// webView is null once the runnable posted by onDestroy has run; in that case the
				// page is not loaded.
				if (webView == null) {
					return;
				}
				// The interface is added before loadUrl so that the page can see the App object
				// from the moment it starts.
				webView.addJavascriptInterface(jsInterface, "App");
				webView.loadUrl("file:///android_asset/webs/index.html");
			} else {
				waitProgressBar.setVisibility(View.GONE);
				WidgetHelper.showToastByCode(LocalDeviceConfigActivity.this, errorCode);
				finish();
			}
		}

		@Override
		protected void onPreExecute() {
			waitProgressBar.setVisibility(View.VISIBLE);
			// Important,let user can not do something before onKey is operable
			webView.setOnKeyListener(new View.OnKeyListener() {
						@Override
						public boolean onKey(View v, int keyCode, KeyEvent event) {
							if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK)
								return true;
							return false;
						}
					});
		}
	}
}
