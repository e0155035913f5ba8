/*
 * Keeps the device store of EzvizDeviceManager in step with the devices and cameras listed for the
 * logged-in cloud account. syncDevices is the main path. It optionally clears local devices and
 * fetches the cloud list through fetchDeviceList. It then removes local devices missing from that
 * list, refills matching ones in place and adds new ones. Finally it links parent and child
 * devices and attaches channels built by fetchChannels. addDevice calls syncDevices after a
 * successful add, and the account login calls it with an account-changed flag. addDevice,
 * deleteDevice, findDevice and syncDevices are synchronized on the instance and store SDK error
 * codes in AppErrorManager.
 */
package com.elvoro.iVMS.business.ezviz;

import android.text.TextUtils;

import com.elvoro.iVMS.app.preference.AppPreference;
import com.elvoro.iVMS.base.IpUtil;
import com.elvoro.iVMS.base.NetStatusUtil;
import com.elvoro.iVMS.entity.EZVIZDevice;
import com.elvoro.iVMS.entity.channel.EZVIZChannel;
import com.videogo.camera.CameraInfoEx;
import com.videogo.device.DeviceInfoEx;
import com.videogo.restful.bean.req.SearchInfo;
import com.videogo.restful.bean.resp.CameraItem;
import com.videogo.restful.bean.resp.DeviceItem;
import com.videogo.restful.bean.resp.SearchDevice;
import com.videogo.restful.exception.VideoGoNetSDKException;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppErrorManager;
import unnamed.CloudApi;
import unnamed.EzvizDeviceManager;
import unnamed.SearchDeviceCache;

public class EZVIZAccountDeviceBusiness implements SearchDeviceCache {

	public EZVIZAccountDeviceBusiness() {
	}

	private static EZVIZAccountDeviceBusiness instance = null;

	public static SearchDeviceCache getInstance() {
		if (null == instance) {
			instance = new EZVIZAccountDeviceBusiness();
		}

		return instance;
	}

	/**
	 * Requires a prior successful account login. getUserInfo() must be non-null, or the index
	 * code lookup throws NullPointerException. Returns true even when the cloud returns no
	 * device info.
	 */
	@Override
	public final synchronized boolean addDevice(final String deviceId,
			final String secret) {
		try {
			// Both lists start empty and are filled by the cloud call; a sync runs only if
			// deviceInfos ends up non-empty.
			final ArrayList<CameraInfoEx> cameraInfos = new ArrayList<>();
			final List<DeviceInfoEx> deviceInfos = new ArrayList<>();
			CloudApi.getInstance().addDevice(deviceId, secret, 0, "0",
					cameraInfos, deviceInfos);

			if (deviceInfos.size() != 0) {
				syncDevices(
						false,
						EZVIZAccountBusiness.getInstance()
								.getUserInfo().user.getIndexCode());
			}
		} catch (final VideoGoNetSDKException e) {
			e.printStackTrace();
			AppErrorManager.getInstance().setLastError(e.getErrorCode());
			return false;
		}

		return true;
	}

	@Override
	public final synchronized boolean deleteDevice(final String deviceSerial) {
		try {
			CloudApi.getInstance().deleteDevice(deviceSerial,
					AppPreference.getInstance().getHardwareCode(), 0);
		} catch (final VideoGoNetSDKException e) {
			AppErrorManager.getInstance().setLastError(e.getErrorCode());
			e.printStackTrace();
			return false;
		}

		// Once the cloud delete succeeds, the result depends only on removing that serial from the
		// local store.
		return EzvizDeviceManager.getInstance().removeDeviceBySerial(
				deviceSerial);
	}

	@Override
	public final synchronized SearchDevice findDevice(final String search) {
		SearchDevice result;
		final SearchInfo si = new SearchInfo();
		si.setDeviceSerial(search);

		try {
			result = CloudApi.getInstance().searchDevice(si);
		} catch (final VideoGoNetSDKException e) {
			AppErrorManager.getInstance().setLastError(e.getErrorCode());
			e.printStackTrace();
			// Null signals an SDK failure, with the code left in AppErrorManager.
			result = null;
		}

		return result;
	}

	@Override
	public final synchronized void syncDevices(final boolean accountChanged,
			String extraInfo) {

		// The clear happens before the fetch, so a changed account followed by a cloud error
		// leaves the store cleared.
		if (accountChanged) {
			EzvizDeviceManager.getInstance().clearDevices();
		}

		final ArrayList<EZVIZDevice> devices = fetchDeviceList(extraInfo);
		final ArrayList<EZVIZDevice> existsDevices = EzvizDeviceManager
				.getInstance().getDevices();

		// A null list means the fetch failed: local devices are left untouched and only channel
		// binding runs.
		if (null != devices) {
			if (null != existsDevices && !existsDevices.isEmpty()) {
				final ArrayList<EZVIZDevice> needRemoveDevices = new ArrayList<>();

				// Local devices whose serial is absent from the cloud list are collected first and
				// removed after the loop. Example: local A, B, C against cloud B, C, D removes A.
				for (final EZVIZDevice existsDevice : existsDevices) {
					boolean found = false;

					for (final EZVIZDevice device : devices) {
						if (existsDevice.getSerialNumber().equals(
								device.getSerialNumber())) {
							found = true;
							break;
						}
					}

					if (!found) {
						needRemoveDevices.add(existsDevice);
					}
				}

				if (!needRemoveDevices.isEmpty()) {
					for (final EZVIZDevice device : needRemoveDevices) {
						EzvizDeviceManager.getInstance().removeDeviceBySerial(
								device.getSerialNumber());
					}
				}

				/**
				 * 注意！如果删除了旧设备列表，情况可能会有变化
				 */
				final ArrayList<EZVIZDevice> freshExistsDeviceList = EzvizDeviceManager
						.getInstance().getDevices();

				// If the removals emptied the store, all cloud devices are added in one call;
				// otherwise each is matched by serial. Continuing the example, B and C are matched
				// and updated, and D is added.
				if (null == freshExistsDeviceList
						|| freshExistsDeviceList.isEmpty()) {
					EzvizDeviceManager.getInstance().addDevices(devices);
					linkDevices();
				} else {
					for (final EZVIZDevice device : devices) {
						// Cloud devices with an empty serial are skipped here, although the bulk
						// addDevices branches add them.
						if (!TextUtils.isEmpty(device.getSerialNumber())) {
							boolean found = false;

							for (final EZVIZDevice existsDevice : freshExistsDeviceList) {
								if (device.getSerialNumber().equals(
										existsDevice.getSerialNumber())) {
									found = true;

									// Fields are copied only when equals reports a difference, but
									// updateDevice below runs for every matched device either way.
									if (!existsDevice.equals(device)) {
										// 在远程列表也有，需要检查是否需要更新
										if (!TextUtils.isEmpty(device
												.getSerialNumber())
												&& device.getSerialNumber()
														.equals(existsDevice
																.getSerialNumber())) {
											// 开始重新填充
											existsDevice.extraInfo = device.extraInfo;
											// The local object is refilled field by field rather
											// than replaced, so its identity and any fields not
											// listed, such as its channels, stay as they were.
											existsDevice.parentDevice = device.parentDevice;
											existsDevice.belongNo = device.belongNo;
											existsDevice.belongSerial = device.belongSerial;
											existsDevice.casIp = device.casIp;
											existsDevice.casPort = device.casPort;
											existsDevice.ip = device.ip;
											existsDevice.port = device.port;
											existsDevice.type = device.type;
											existsDevice.encrypted = device.encrypted;
											existsDevice.deviceKey = device
													.getDeviceKey();
											existsDevice.lanReachable = device.lanReachable;
											existsDevice.localIp = device.localIp;
											existsDevice.localCmdPort = device.localCmdPort;
											existsDevice.localStreamPort = device.localStreamPort;
											existsDevice.childDevice = device.childDevice;
											existsDevice.setName(device
													.getName());
											existsDevice.setEnabled(device
													.isEnabled());
											existsDevice
													.setSerialNumber(device
															.getSerialNumber());
											existsDevice.encryptPwd = device
													.getEncryptPwd();
											existsDevice.streamPort = device.streamPort;
											existsDevice.upnp = device.upnp;
											existsDevice.setUserName(device
													.getUserName());
											existsDevice.vtmIp = device.vtmIp;
											existsDevice.vtmPort = device.vtmPort;
										}
									}

									EzvizDeviceManager.getInstance()
											.updateDevice(existsDevice);

									break;
								}
							}

							if (!found) {
								// 本地列表没有，添加
								EzvizDeviceManager.getInstance().addDevice(
										device);
							}
						}
					}

					// Linking runs after both updates and additions, so parents added in this pass
					// can be found.
					linkDevices();
				}
			} else {
				EzvizDeviceManager.getInstance().addDevices(devices);
				linkDevices();
			}
		}

		// Channels are bound even when the device fetch failed, attaching cloud cameras to
		// whatever devices are stored.
		bindChannels();
	}

	/**
	 * Returns null on a cloud error or a null list. An empty cloud list gives an empty, non-null
	 * result, so syncDevices then removes every local device.
	 */
	private static ArrayList<EZVIZDevice> fetchDeviceList(final String extraInfo) {
		final ArrayList<EZVIZDevice> deviceDtors;
		final List<DeviceItem> deviceItems;

		try {
			deviceItems = CloudApi.getInstance().getDeviceItems();
		} catch (VideoGoNetSDKException e) {
			e.printStackTrace();
			AppErrorManager.getInstance().setLastError(e.getErrorCode());
			return null;
		}

		if (null != deviceItems && deviceItems.size() >= 0) {
			deviceDtors = new ArrayList<>();
		} else {
			return null;
		}

		for (final DeviceItem deviceItem : deviceItems) {
			final EZVIZDevice device = new EZVIZDevice();

			// Every device built from the cloud list gets type 1 and an empty user name.
			device.type = 1;
			device.setName(deviceItem.getName());
			device.setUserName("");
			// encrypted is getIsEncrypt() == 1, and enabled is isOnline().
			device.encryptPwd = deviceItem.getEncryptPwd();
			device.setSerialNumber(deviceItem.getDeviceSerialNo());
			device.encrypted = deviceItem.getIsEncrypt() == 1;
			device.setEnabled(deviceItem.isOnline());

			// Host fields go through resolveHost, so a host name becomes an IP when the lookup
			// succeeds and stays as given otherwise.
			device.casIp = resolveHost(deviceItem.getCasIp());
			device.casPort = deviceItem.getCasPort();
			device.ip = deviceItem.getDeviceIP();
			device.port = deviceItem.getDevicePort();
			device.streamPort = deviceItem.getStreamPort();
			device.localIp = deviceItem.getLocalIp();
			device.localCmdPort = deviceItem.getLocalCmdPort();
			device.localStreamPort = deviceItem.getLocalStreamPort();
			device.upnp = deviceItem.getUpnp();
			device.belongNo = deviceItem.getBelongNo();
			// belongSerial carries getBelongSerial, which linkDevices treats as the serial of the
			// parent device.
			device.belongSerial = deviceItem.getBelongSerial();
			// Every device gets the caller's value, which is the account index code when called
			// from login or addDevice.
			device.extraInfo = extraInfo;
			device.vtmIp = resolveHost(deviceItem.getVtmDomain());
			device.vtmPort = deviceItem.getVtmPort();
			device.ttsIp = resolveHost(deviceItem.getTtsIp());
			device.ttsPort = deviceItem.getTtsPort();

			deviceDtors.add(device);
		}

		return deviceDtors;
	}

	/**
	 * Returns null on an SDK error and on an empty camera list, and bindChannels then does
	 * nothing. Unlike the other cloud calls here, this one sets no last error.
	 */
	private static ArrayList<EZVIZChannel> fetchChannels() {
		final ArrayList<EZVIZChannel> channels;
		final List<CameraItem> cameras;

		try {
			cameras = CloudApi.getInstance().getCameraItems();
		} catch (VideoGoNetSDKException e) {
			e.printStackTrace();
			return null;
		}

		if (null == cameras || cameras.isEmpty()) {
			channels = null;
		} else {
			channels = new ArrayList<>();
			for (final CameraItem camera : cameras) {
				final EZVIZChannel channel = new EZVIZChannel();

				channel.alarmCount = camera.getAlarmCount();
				channel.deviceSerial = camera.getBigThumbnailUrl();
				channel.capability = camera.getCapability();
				channel.channelName = camera.getCameraName();
				channel.channelNumber = camera.getChannelNo();
				channel.cameraId = camera.getCameraID();
				channel.channelIndex = camera.getType();
				channel.defence = camera.getDefence();
				channel.defencePeriod = camera.getDefencePeriod();
				channel.defencePlanEnable = camera.getDefencePlanEnable();
				channel.defenceStartTime = camera.getDefenceStartTime();
				channel.defenceStopTime = camera.getDefenceStopTime();
				channel.channelId = -1L; // 默认为-1
				// deviceId holds the camera's device serial and is what bindChannels compares with
				// stored device serials.
				channel.deviceId = camera.getDeviceSerialNo();
				channel.fullModel = camera.getFullModel();
				channel.gpsDefence = camera.getGpsDefence();
				channel.latitude = camera.getLatitude();
				channel.longitude = camera.getLongitude();
				channel.midThumbnailUrl = camera.getMidThumbnailUrl();
				channel.permission = camera.getPermission();
				channel.radius = camera.getRadius();
				channel.smallThumbnailUrl = camera.getSmallThumbnailUrl();
				channel.channelStatus = camera.getStatus();
				channel.supportExt = camera.getSupportExt();
				channel.videoLevel = camera.getVideoLevel();

				channels.add(channel);
			}
		}

		return channels;
	}

	/**
	 * Links each device whose belongSerial is set to the device with that serial, ignoring case. A
	 * parent with several children keeps only the last one in list order as childDevice. Every
	 * serial must be non-null.
	 */
	private static void linkDevices() {
		final ArrayList<EZVIZDevice> existsList = EzvizDeviceManager
				.getInstance().getDevices();
		// Example: if B has belongSerial "a1" and A has serial "A1", B.parentDevice becomes A and
		// A.childDevice becomes B.
		for (final EZVIZDevice sub : existsList) {
			final String mama = sub.belongSerial;

			if (null != mama) {
				// 有母设备
				for (final EZVIZDevice master : existsList) {
					if (master.getSerialNumber().equalsIgnoreCase(mama)) {
						// 找到母设备对象，双方更新
						sub.parentDevice = master;
						master.childDevice = sub;
						break;
					}
				}
			}
		}
	}

	private static void bindChannels() {
		// 更新通道
		final ArrayList<EZVIZDevice> existsList = EzvizDeviceManager
				.getInstance().getDevices();
		final ArrayList<EZVIZChannel> channels = fetchChannels();

		if (null == channels || channels.size() < 0) {
			return;
		}

		if (null == existsList || existsList.isEmpty()) {
			return;
		}

		// Each cloud channel goes to the first stored device whose serial matches exactly, with
		// case counted. Within that device, a channel with the same channelNumber is updated;
		// otherwise the new channel is added. Channels whose device is not stored are dropped.
		for (final EZVIZChannel channel : channels) {
			for (final EZVIZDevice device : existsList) {
				if (channel.deviceId.equals(device.getSerialNumber())) {
					// 找到通道对应父设备
					EZVIZChannel cachedChannelDtor = null;

					for (final EZVIZChannel cachedChannel : device.getChannels()) {
						if (channel.channelNumber == cachedChannel.channelNumber) {
							cachedChannelDtor = cachedChannel;
							break;
						}
					}

					// Updating in place keeps the cached channel object and leaves its channelId,
					// cameraId and deviceId as they were.
					if (null != cachedChannelDtor) {
						cachedChannelDtor.alarmCount = channel.alarmCount;
						cachedChannelDtor.deviceSerial = channel.deviceSerial;
						cachedChannelDtor.capability = channel.capability;
						cachedChannelDtor.channelName = channel.channelName;
						cachedChannelDtor.channelIndex = channel.channelIndex;
						cachedChannelDtor.defence = channel.defence;
						cachedChannelDtor.defencePeriod = channel.defencePeriod;
						cachedChannelDtor.defencePlanEnable = channel.defencePlanEnable;
						cachedChannelDtor.defenceStartTime = channel.defenceStartTime;
						cachedChannelDtor.defenceStopTime = channel.defenceStopTime;
						cachedChannelDtor.fullModel = channel.fullModel;
						cachedChannelDtor.gpsDefence = channel.gpsDefence;
						cachedChannelDtor.latitude = channel.latitude;
						cachedChannelDtor.longitude = channel.longitude;
						cachedChannelDtor.midThumbnailUrl = channel.midThumbnailUrl;
						cachedChannelDtor.permission = channel.permission;
						cachedChannelDtor.radius = channel.radius;
						cachedChannelDtor.smallThumbnailUrl = channel.smallThumbnailUrl;
						cachedChannelDtor.channelStatus = channel.channelStatus;
						channel.streamQuality = cachedChannelDtor.streamQuality;
						cachedChannelDtor.supportExt = channel.supportExt;
						cachedChannelDtor.videoLevel = channel.videoLevel;
					} else {
						device.addChannel(channel);
					}

					break;
				}
			}
		}
	}

	/**
	 * Maps null to null and keeps a valid IP literal as is. Any other name is looked up with
	 * NetStatusUtil, and the original name is returned when the lookup gives null.
	 */
	private static String resolveHost(final String input) {
		String ip;

		if (null == input) {
			ip = null;
		} else if (IpUtil.isValidIp(input)) {
			ip = input;
		} else {
			final String hostIp = NetStatusUtil.getHostIp(input);
			ip = null == hostIp ? input : hostIp;
		}

		return ip;
	}
}
