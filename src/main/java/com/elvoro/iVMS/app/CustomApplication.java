/*
 * Bootstraps the process when the application is created. It first publishes itself as the static
 * instance, then records first-launch state and a persistent random string in the "system_config"
 * preferences. It then initializes storage, the database, the SDKs and helper components, and
 * finally sets up the EZVIZ account host and the device-verification hook. getInstance returns
 * null until onCreate has run.
 */
package com.elvoro.iVMS.app;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Handler;

import com.elvoro.iVMS.app.init.EZVIZInitControl;
import com.elvoro.iVMS.app.init.uicomponent.UIComponentInitControl;
import com.elvoro.iVMS.app.preference.AppPreference;
import com.elvoro.iVMS.base.CustomLog;
import com.elvoro.iVMS.base.StringUtil;

import unnamed.AppVersionInfo;
import unnamed.DatabaseManager;
import unnamed.DeviceStorage;
import unnamed.DisplayInfo;
import unnamed.GcmOnlineSync;
import unnamed.LocalDeviceBusinessImpl;
import unnamed.NetSdkInitializer;
import unnamed.PreferenceKey;
import unnamed.ScreenStateReceiver;
import unnamed.SdkInitializer;

public class CustomApplication extends Application
{
	private static CustomApplication instance;
	public ScreenStateReceiver stateHolder = null;
	public GcmOnlineSync networkComponent = null;
	public AppVersionInfo configComponent = null;
	public DisplayInfo sessionComponent = null;
	public Handler mainHandler;

	private boolean initialized = false;
	
	@Override
	public void onCreate() 
	{
		super.onCreate();
		// Assigned before anything else, so code reached from the later steps can already call
		// getInstance.
		instance = this;
		AppPreference preference = AppPreference.getInstance();
		preference.context = this;
		SharedPreferences sharedPreferences = preference.context.getSharedPreferences("system_config", 0);
		// 未保存过语言设置时视为首次启动
		preference.firstLaunch = !sharedPreferences.contains("is_last_language_chinese");
		// The random string is generated only on the first run and persisted. Later launches read
		// it back, so it stays the same across restarts until app data is cleared.
		if (!sharedPreferences.contains("random_str"))
		{
			preference.randomStr = StringUtil.generateRandomNumber();
			SharedPreferences.Editor editor = preference.context.getSharedPreferences("system_config", 0).edit();
			editor.putString("random_str", preference.randomStr);
			editor.apply();
		}
		else
		{
			preference.randomStr = sharedPreferences.getString("random_str", "");
		}
		DeviceStorage.getInstance().context = this;
		DatabaseManager.getInstance().initDatabase(this);
		LocalDeviceBusinessImpl.getInstance().init(this);
		new NetSdkInitializer(this);
		new SdkInitializer(this);
		stateHolder = new ScreenStateReceiver(this);
		sessionComponent =  new DisplayInfo(this);
		configComponent = new AppVersionInfo(this);
		networkComponent = new GcmOnlineSync(this);
		PreferenceKey.init(getApplicationContext());
		
		new EZVIZInitControl();
		// Constructing this registers the EZVIZ key provider as a side effect, so the object needs
		// no reference.
		new UIComponentInitControl();
		// This must follow the firstLaunch assignment and configComponent's creation, because it
		// reads both.
		EZVIZInitControl.initEzvizAccount(this, configComponent.getAppName());
		
		// The no-argument Handler binds to the current thread's looper; Application.onCreate runs
		// on the main thread, so posts go to the UI thread.
		mainHandler = new Handler();
		
		CustomLog.printLog("CustomLog", "CustomLog 初始化");
	}
	
	public static CustomApplication getInstance()
	{
		return instance;
	}
}
