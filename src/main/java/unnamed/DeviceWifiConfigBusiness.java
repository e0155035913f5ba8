/*
 * Joins a one-step Wi-Fi configuration broadcast with SADP device discovery. initialize must run
 * first: it builds the configuration manager for the phone's masked IP and the discovery callback,
 * and both fields start null. startWifiConfig broadcasts the SSID and password, then starts SADP
 * search with that callback, and stops the broadcast again if the search cannot start.
 * stopWifiConfig ends both. The callback drops unusable replies and hands each remaining device to
 * SadpManager and then to the listener from setCallback, which is read and replaced under lock.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.hikvision.sadp.DeviceFindCallBack;
import com.hikvision.sadp.SADP_DEVICE_INFO;
import com.hikvision.sadp.Sadp;
import com.hikvision.wifi.configuration.BaseUtil;
import com.hikvision.wifi.configuration.OneStepWifiConfigurationManager;
import com.elvoro.iVMS.base.ByteArrayUtil;
import com.elvoro.iVMS.base.StringUtil;
import com.elvoro.iVMS.business.interfaces.IConfigDeviceWiFiBusiness;

import java.util.regex.Pattern;

public final class DeviceWifiConfigBusiness implements IConfigDeviceWiFiBusiness {
	private final Pattern			linkLocalPattern	= Pattern.compile("^169.254.*");
	private final Pattern			zeroAddressPattern	= Pattern.compile("0.0.0.0");
	private final Pattern			broadcastPattern	= Pattern.compile("255.255.255.*");
	/**
	 * Created on the first getInstance call; getInstance is synchronized, so concurrent first
	 * calls still build a single instance.
	 */
	private static DeviceWifiConfigBusiness	instance				= null;
	private IConfigDeviceWiFiBusiness.DeviceFoundListener	callback				= null;
	private OneStepWifiConfigurationManager	configManager			= null;
	private DeviceFindCallBack				findCallBack			= null;
	private final Object					lock					= new Object();
	/**
	 * True only between a successful startWifiConfig and the next stopWifiConfig; both are
	 * synchronized on the instance, so checks and updates of this flag do not interleave.
	 */
	private boolean							started					= false;

	private DeviceWifiConfigBusiness() {
	}

	public static synchronized IConfigDeviceWiFiBusiness getInstance() {
		if (instance == null) {
			instance = new DeviceWifiConfigBusiness();
		}
		return instance;
	}

	@Override
	public final void initialize(final Context context) {
		final String ip = BaseUtil.getMaskIpAddress(context);
		configManager = new OneStepWifiConfigurationManager(context, ip);
		findCallBack = new DeviceFindCallBack() {
			@Override
			public final void fDeviceFindCallBack(SADP_DEVICE_INFO deviceInfo) {
				byte[] serialNo = ByteArrayUtil.trimZeroBytes(deviceInfo.szSerialNO); //设备序列号
				byte[] deviceIpData = ByteArrayUtil.trimZeroBytes(deviceInfo.szIPv4Address); //设备IP地址
				int devicePort = deviceInfo.dwPort; //设备端口
				int canWizard = deviceInfo.iResult;
				// A reply is dropped when either trimmed buffer is null, the port lies outside
				// 1..65535, or the result code is not 1, 2 or 4; for example port 8000 with code 2
				// passes, while port 0 or 70000 is dropped.
				if ((serialNo == null) || (deviceIpData == null) || (devicePort <= 0) || (devicePort > 0x0000FFFF)
						|| ((1 != canWizard) && (2 != canWizard) && (4 != canWizard)))
					return;
				String deviceSerial = new String(serialNo);
				String deviceIp = new String(deviceIpData);
				//不关心链路本地地址
				if (linkLocalPattern.matcher(deviceIp).matches())
					return;
				//不关心地址为0.0.0.0的设备
				if (zeroAddressPattern.matcher(deviceIp).matches())
					return;
				//不关心广播地址
				if (broadcastPattern.matcher(deviceIp).matches())
					return;
				//设备自动发现
				IConfigDeviceWiFiBusiness.DiscoveryDeviceInfo discoverInfo = new IConfigDeviceWiFiBusiness.DiscoveryDeviceInfo();
				discoverInfo.ipAddress = deviceIp;
				discoverInfo.serialNo = deviceSerial;
				discoverInfo.port = devicePort;
				// SadpManager sees the raw device info before the listener gets the reduced
				// DiscoveryDeviceInfo.
				SadpManager.getInstance().updateAddingDeviceStatus(deviceInfo);
				synchronized (lock) {
					if (null != callback) {
						callback.onDeviceFound(discoverInfo);
					}
				}
			}
		};

	}

	@Override
	public final void setCallback(IConfigDeviceWiFiBusiness.DeviceFoundListener cb) {
		synchronized (lock) {
			callback = cb;
		}
	}

	@Override
	public final boolean isValidSerialNo(String serialNo) {
		return !TextUtils.isEmpty(serialNo) && StringUtil.isNumeric(serialNo)
				&& (serialNo.length() == 9);
	}

	@Override
	public final synchronized boolean startWifiConfig(String wifiSSID, String password) {
		// A second start while running returns true without restarting either the broadcast or
		// discovery.
		if (started) {
			return true;
		}
		// Only a return value of 2 counts as success; any other value returns false before
		// discovery is touched, so started stays false.
		int result = configManager.startConfig(wifiSSID, password, 5, 200, 0, 10, 20, 10, 20, 200, 1000, 200, 1000);
		if (result != 2) {
			return false;
		}
		// Stopping the broadcast here leaves nothing running after a failed start, matching
		// started still being false.
		if (!Sadp.getInstance().SADP_Start_V30(findCallBack)) {
			configManager.stopConfig();
			return false;
		}
		final int interval = 10;
		Sadp.getInstance().SADP_SetAutoRequestInterval(interval);

		started = true;
		return true;
	}

	@Override
	public final synchronized void stopWifiConfig() {
		// Does nothing when not started, so repeated stops are harmless; discovery is stopped
		// before the broadcast.
		if (started) {
			Sadp.getInstance().SADP_Stop();
			configManager.stopConfig();
			started = false;
		}
	}
}
