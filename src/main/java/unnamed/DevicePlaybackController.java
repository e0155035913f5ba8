package unnamed;

import android.content.Context;

import com.elvoro.iVMS.entity.LocalDevice;

public abstract interface DevicePlaybackController
{
	/**
	 * Per-device calls (login, logout, refresh, delete) sit alongside loginNormalDevices,
	 * loginDdnsDevices and clearPushStates, which take no device.
	 */
	boolean loginDevice(LocalDevice dev);
	
	void configureDemoDevice(boolean playSound, boolean quiet, int auth);
	
	boolean activateDevice(LocalDevice dev, String keyId);
	
	void logoutAfterDelay(LocalDevice dev);
	
	void logoutImmediately(LocalDevice dev);
	
	void loginNormalDevices();
	
	void loginDdnsDevices();
	
	void clearPushStates();
	
	void init(Context ctx);
	
	boolean refreshChannelNamesAsync(LocalDevice dev);
	
	boolean refreshHttpPort(LocalDevice dev);
	
	boolean deleteDevice(LocalDevice dev);
}
