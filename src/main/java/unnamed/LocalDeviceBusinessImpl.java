/*
 * Manages logins, channel lists and related settings for locally stored devices through HCNetSDK.
 * Sessions are counted per device: loginToDevice either reuses an open userId and increments
 * loginCount, or logs in, rebuilds the analog, IP and zero channels from the login reply and paged
 * IP configuration, and then counts one. Callers pair each successful login with logoutAfterDelay,
 * which logs out three seconds after the count returns to zero, while logoutImmediately ends the
 * session and resets the count. Background threads refresh channel names and log in normal or DDNS
 * devices in bulk. init must supply a Context before any login that creates channels, because
 * channel names come from its resources.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_ACTIVATECFG;
import com.hikvision.netsdk.NET_DVR_DEVICEINFO_V30;
import com.hikvision.netsdk.NET_DVR_IPPARACFG_V40;
import com.hikvision.netsdk.NET_DVR_NETCFG_V30;
import com.hikvision.netsdk.NET_DVR_PICCFG_V30;
import com.hikvision.netsdk.NET_DVR_UPNP_NAT_STATE;
import com.hikvision.netsdk.NET_DVR_ZEROCHANCFG;
import com.elvoro.iVMS.R;
import com.elvoro.iVMS.base.ByteArrayUtil;
import com.elvoro.iVMS.base.CustomLog;
import com.elvoro.iVMS.base.NetStatusUtil;
import com.elvoro.iVMS.base.constant.DeviceConstant;
import com.elvoro.iVMS.business.hikonline.HikOnlineBusiness;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.entity.channel.LocalChannel;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 本地设备业务逻辑类
 */

public final class LocalDeviceBusinessImpl implements DevicePlaybackController {
    /**
     * Created lazily by getInstance; init then stores the Context on it.
     */
    private static LocalDeviceBusinessImpl InstanceInside = null;

    //region 私有变量

    private Context context = null;
    //endregion


    private LocalDeviceBusinessImpl() {
    }

    public static DevicePlaybackController getInstance() {
        if (InstanceInside == null) {
            InstanceInside = new LocalDeviceBusinessImpl();
        }
        return InstanceInside;
    }

    @Override
    public void init(Context context) {
        // Used by loginToDevice and addDefaultChannel to read the channel name strings.
        this.context = context;
    }

    //region 激活设备
    @Override
    public boolean activateDevice(LocalDevice device, String secretKey) {
        // Stays false unless the SDK activation call itself succeeds, even when the device turns
        // out to be activated already.
        boolean result = false;
        if (NetStatusUtil.isNetworkConnected()) {
            NET_DVR_ACTIVATECFG activate = new NET_DVR_ACTIVATECFG();
            byte[] key = secretKey.getBytes();
            // The key is copied into the fixed-size sPassword buffer: a longer key is cut to the
            // buffer length, and a shorter one leaves the remaining bytes as they were.
            System.arraycopy(key, 0, activate.sPassword, 0, Math.min(key.length, activate.sPassword.length));
            if (HCNetSDK.getInstance().NET_DVR_ActivateDevice(device.host, device.port, activate)) {
                result = true;
                device.activationState = 1;
                // The password is stored before loginDevice so the login uses the new key.
                device.setPassword(secretKey); //设置设备登录密码
                loginDevice(device);
            } else {
                int error = HCNetSDK.getInstance().NET_DVR_GetLastError();
                // Error 252 is handled as already activated: the state is set and a login is
                // tried, but the method still returns false and records 252 as the last error.
                if (252 == error) {   //已经激活过了
                    device.activationState = 1;
                    loginDevice(device);
                }
                AppErrorManager.getInstance().setLastError(error);
            }
        } else {
            AppErrorManager.getInstance().setLastError(5600); //无有效网络连接
        }
        return result;
    }
    //endregion

    //region 设备播放
    @Override
    public boolean loginDevice(LocalDevice device) {
        // Login happens under alarmLock, so it cannot interleave with the delayed logout in
        // logoutAfterDelay. After a failed login or with no network, a device with no channels gets
        // one default channel so it still lists something.
        boolean result = false;
        ArrayList<LocalChannel> channelList = null;
        if (NetStatusUtil.isNetworkConnected()) {
            synchronized (device.alarmLock) {
                result = loginToDevice(device);
                if (!result) {
                    channelList = device.getChannelsCopy();
                    if (channelList.size() <= 0) {
                        addDefaultChannel(device);
                    }
                }
                // Runs after both success and failure, so the manager gets the updated enabled
                // flag, activation state and any default channel.
                LocalDeviceManager3.getInstance().updateDevice(device, false);
                if (result) {
                    // Time sync runs only after a successful login, while alarmLock is still held.
                    DeviceTimeSync.getInstance();
                    DeviceTimeSync.syncDeviceTime(device);
                }
            }
        } else {
            // With no network, no login is attempted, but an empty device still gets its default
            // channel.
            channelList = device.getChannelsCopy();
            if (channelList.size() <= 0) {
                addDefaultChannel(device);
            }
            AppErrorManager.getInstance().setLastError(5600); //无有效网络连接
        }
        return result;
    }

    /**
     * Each successful loginToDevice adds one to loginCount, and each call here removes one. At
     * zero, a thread waits 3 s and logs out only if the count is still zero. A login inside that
     * window therefore keeps the session open.
     */
    @Override
    public void logoutAfterDelay(LocalDevice device) {
        //登录计数减1，归零后延迟3秒执行登出
        synchronized (device.alarmLock) {
            // A call with the count already at zero changes nothing and starts no thread.
            if (device.loginCount > 0) {
                if (device.loginCount <= 0) {
                    CustomLog.logThrowable(new Throwable("mLoginCount 计算不正确"));
                } else {
                    device.loginCount--;
                }
                if (device.loginCount == 0) {
                    // A new thread starts each time the count reaches zero; each thread re-checks
                    // the count under alarmLock, so only threads that still see zero log out.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // An interrupted sleep is printed and the thread goes straight on
                                // to the check, so the logout may come early.
                                Thread.sleep(3000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // userId below 0 means not logged in, so a logoutImmediately that
                            // happened during the wait makes this a no-op.
                            synchronized (device.alarmLock) {
                                if (device.loginCount == 0) {
                                    if (device.userId >= 0) {
                                        CustomLog.log("LocalDeviceBusiness", "logoutAfterDelay() 正执行登出操作" + device.getName() + " 登陆计数：" + device.loginCount);
                                        HCNetSDK.getInstance().NET_DVR_Logout_V30(device.userId);
                                        device.userId = -1;
                                    }
                                } else {
                                    CustomLog.log("LocalDeviceBusiness", "logoutAfterDelay() 还不需要执行登出操作");
                                }
                            }
                        }
                    }).start();
                }
            }
        }
    }

    @Override
    public void logoutImmediately(LocalDevice device) {
        synchronized (device.alarmLock) {
            // userId -1 marks no session, so a second call does nothing; resetting loginCount
            // makes any pending delayed logout a no-op.
            if (device.userId >= 0) {
                CustomLog.log("LocalDeviceBusiness", "logoutImmediately() 正执行登出操作" + device.getName() + " 登陆计数：" + device.loginCount);
                HCNetSDK.getInstance().NET_DVR_Logout_V30(device.userId);
                device.loginCount = 0;
                device.userId = -1;
            }
        }
    }

    @Override
    public boolean refreshChannelNamesAsync(LocalDevice device) {
        // Returns true as soon as the thread starts, whatever the refresh later does, so callers
        // cannot learn the outcome here.
        new Thread(new ChannelNameTask(device)).start();
        return true;
    }

    /**
     * Runs refreshChannelNames on a background thread for the device given at construction.
     */
    class ChannelNameTask implements Runnable {
        LocalDevice device = null;

        ChannelNameTask(LocalDevice device) {
            this.device = device;
        }

        @Override
        public void run() {
            refreshChannelNames(device);
        }
    }
    //endregion

    //region 设备暂停
    @Override
    public boolean refreshHttpPort(LocalDevice device) {
        // result follows only the login; it is true even when the network config read fails, and
        // that login's count is released at the end.
        boolean result = false;
        if (loginToDevice(device)) {
            NET_DVR_NETCFG_V30 netCfg = new NET_DVR_NETCFG_V30();
            // httpPort is set to 80 before the read, so the log line and the comparison below
            // measure the new port against 80, and a found port of 80 leaves the database
            // unchanged.
            device.httpPort = 80;//将http端口都设置为80
            if (HCNetSDK.getInstance().NET_DVR_GetDVRConfig(device.userId, 1000, 0, netCfg)) {
                //[获得相关端口 start ...
                //http 端口
                int webPort = 80;
                // A configured port of 0 is treated as 80.
                if (netCfg.wHttpPortNo == 0) {
                    webPort = 80;
                } else {
                    webPort = netCfg.wHttpPortNo;
                }
                //]获得相关端口 ...;end

                //检测当前设备的HTTP端口改变否
                byte[] eth0 = ByteArrayUtil.trimZeroBytes(netCfg.struEtherNet[0].struDVRIP.sIpV4);
                String ipLocal0 = new String(eth0);
                byte[] eth1 = ByteArrayUtil.trimZeroBytes(netCfg.struEtherNet[1].struDVRIP.sIpV4);
                String ipLocal1 = new String(eth1);
                byte[] ddns = ByteArrayUtil.trimZeroBytes(netCfg.struPPPoE.struPPPoEIP.sIpV4);
                String ipDdns = new String(ddns);
                // When the stored host is one of the device's own addresses (first or second
                // Ethernet, or PPPoE), the configured port is kept; otherwise the first UPnP
                // mapping is checked.
                if ((device.host != null) && (device.host.equals(ipLocal0) || device.host.equals(ipLocal1) || device.host.equals(ipDdns))) {
                    //不需要自动端口映射，我们保持原有的
                } else {
                    NET_DVR_UPNP_NAT_STATE lpUpnpNatState = new NET_DVR_UPNP_NAT_STATE();
                    if (HCNetSDK.getInstance().NET_DVR_GetUpnpNatState(device.userId, lpUpnpNatState)) {
                        if (lpUpnpNatState.strUpnpPort[0].dwStatus == 3) {
                            // Only status 3 replaces the port, using the first entry's external
                            // port, or 80 when that port is 0.
                            webPort = (lpUpnpNatState.strUpnpPort[0].wExternalPort != 0) ? lpUpnpNatState.strUpnpPort[0].wExternalPort : 80;
                        }
                    }
                }
                CustomLog.log("LocalDeviceBusiness", "LocalDeviceBusiness 之前的HTTP PORT : " + device.httpPort + " 新的HTTP PORT： " + webPort);
                // Writes to the database only when the port differs, e.g. 80 to 8080.
                if (device.httpPort != webPort) {
                    device.httpPort = webPort;
                    DatabaseManager.getInstance().updateLocalDevice(device.toDatabaseBean());
                }
            }
            // Balances the count taken by loginToDevice at the start of this method.
            logoutAfterDelay(device);
            result = true;
        }
        return result;
    }
    //endregion

    //region Configure
    @Override
    public void configureDemoDevice(boolean addTestDevice, boolean updateTestDevice, int configureCount) {
        // addTestDevice adds a fixed demo device. Otherwise updateTestDevice rewrites the first
        // stored device at the old demo host and port 8800 with the demo values, only while
        // configureCount is below 11, and then stops.
        if (addTestDevice) {
            LocalDevice newDevice = new LocalDevice("Hangzhou, China", "guest", "<PASSWORD>", DeviceConstant.REG_MODE_TYPE_ENUM.IP_DOMAIN);
            newDevice.host = "203.0.113.5";
            newDevice.port = 8800;
            LocalDeviceManager3.getInstance().addDevice(newDevice);
        } else if (updateTestDevice) {
            for (LocalDevice device : LocalDeviceManager3.getInstance().getDevices()) {
                if (configureCount < 11 && device.host.equals("203.0.113.18") && device.port == 8800) {
                    device.setName("Hangzhou, China");
                    device.host = "203.0.113.5";
                    device.port = 8800;
                    device.setUserName("guest");
                    device.setPassword("<PASSWORD>");
                    LocalDeviceManager3.getInstance().updateDevice(device, false);
                    return;
                }
            }
        }
    }
    //endregion

    //region 设备之自己的操作
    @Override
    public boolean deleteDevice(LocalDevice device) {
        // Error codes: 5606 for a null device, 5607 when pushState is not 1, 5406 when the cloud
        // update fails.
        boolean bool = false;
        if (device == null) {
            AppErrorManager.getInstance().setLastError(5606);
        } else if (device.pushState != 1) {
            AppErrorManager.getInstance().setLastError(5607);
        } else if (!CloudMessageManager.getInstance().deleteFromDdns(device)) {
            AppErrorManager.getInstance().setLastError(5406);
        } else {
            // The local record is removed only after the cloud removal succeeds, so a cloud
            // failure keeps the device.
            bool = LocalDeviceManager3.getInstance().deleteDevice(device.getDeviceId());
        }
        return bool;
    }
    //endregion

    //region 停止和启动
    @Override
    public void clearPushStates() {
        ArrayList<LocalDevice> devices = LocalDeviceManager3.getInstance().getDevices();
        for (LocalDevice device : devices) {
            // Each device is saved back through the manager after its push state is cleared.
            device.pushState = 0;
            LocalDeviceManager3.getInstance().updateDevice(device, false);
        }
    }

    /**
     * With ddns true, only DDNS devices are handled, and only once the region servers are known;
     * with false, only the others. Stop flags are checked before each device. logoutAfterDelay
     * balances the count taken by loginDevice.
     */
    final class DdnsRefreshTask implements Runnable {
        boolean bDdns = false;

        DdnsRefreshTask(boolean ddns) {
            bDdns = ddns;
        }

        @Override
        public void run() {
            // Without region servers the whole DDNS pass ends before any device is touched.
            if (bDdns && (!HikOnlineBusiness.getInstance().ensureRegionServers())) {
                return;
            }
            ArrayList<LocalDevice> devices = LocalDeviceManager3.getInstance().getDevices();
            for (LocalDevice device : devices) {
                if (bDdns) {
                    if (ddnsStopped) {
                        return;
                    } else if (device.regMode != DeviceConstant.REG_MODE_TYPE_ENUM.DDNS) {
                        continue;
                    }
                } else {
                    if (normalStopped) {
                        return;
                    }else if(device.regMode == DeviceConstant.REG_MODE_TYPE_ENUM.DDNS){
                        continue;
                    }
                }
                // The asynchronous refresh always returns true, so logoutAfterDelay runs for every
                // successful login; the refresh thread takes and releases its own count.
                if (loginDevice(device) && refreshChannelNamesAsync(device)) {
                    logoutAfterDelay(device);
                }
            }
        }
    }

    /**
     * Read by DdnsRefreshTask before each device; loginNormalDevices and loginDdnsDevices clear
     * the matching flag before starting a pass.
     */
    private boolean normalStopped = false;
    private boolean ddnsStopped = false;

    @Override
    public void loginNormalDevices() {
        normalStopped = false;
        new Thread(new DdnsRefreshTask(false)).start();
    }

    @Override
    public void loginDdnsDevices() {
        ddnsStopped = false;
        new Thread(new DdnsRefreshTask(true)).start();
    }
    //endregion

    //region 设备登录(内部使用)
    private boolean loginToDevice(LocalDevice device) {
        boolean result = true;
        // An open session is shared: only the count grows, and no channel data is refreshed.
        if (device.userId >= 0) {
            device.incrementLoginCount();
        } else {
            // The state is -1 until the login result is known; it becomes 0 on error 250 and 1 on
            // success.
            device.activationState = -1;
            String host = device.host;
            int port = device.port;
            String username = device.getUserName();
            String password = device.getPassword();
            NET_DVR_DEVICEINFO_V30 deviceInfo = new NET_DVR_DEVICEINFO_V30();
            int loginId = HCNetSDK.getInstance().NET_DVR_Login_V30(host, port, username, password, deviceInfo);
            if (loginId < 0) {
                result = false;
                device.setEnabled(false);
                int error = HCNetSDK.getInstance().NET_DVR_GetLastError();
                if (250 == error) {
                    device.activationState = 0;
                }
                AppErrorManager.getInstance().setLastError(HCNetSDK.getInstance().NET_DVR_GetLastError());
            } else {
                device.setEnabled(true);
                device.userId = loginId;
                device.activationState = 1;
                device.alarmOutPortNum = deviceInfo.byAlarmOutPortNum;
                device.startDTalkChan = deviceInfo.byStartDTalkChan;
                byte[] bySerialNumber = ByteArrayUtil.trimZeroBytes(deviceInfo.sSerialNumber);
                String serialNumber = new String(bySerialNumber);
                // A changed serial counts only when a non-empty serial was stored before and
                // differs from the new one; the device is then removed from cloud push and the
                // manager, and the registration check below adds it back.
                boolean updated = !TextUtils.isEmpty(device.getSerialNumber()) && !serialNumber.equals(device.getSerialNumber());
                if (updated) {
                    CloudMessageManager.getInstance().removeDevice(device);
                    device.pushState = 0;
                    LocalDeviceManager3.getInstance().deleteDevice(device.getDeviceId());
                }
                boolean bReg = isDeviceRegistered(device);
                if (!bReg) {
                    LocalDeviceManager3.getInstance().addDevice(device);
                }
                device.setSerialNumber(serialNumber);
                CustomLog.log("LocalDeviceBusiness", "设备名称： " + device.getName() + " serialNo: " + serialNumber);

                // Every existing channel is hidden first; the steps below show only the channels
                // the device reports as enabled.
                ArrayList<LocalChannel> channelList = device.getChannelsCopy();
                for (LocalChannel c : channelList) {
                    c.showPreview = false;
                }
                int originalSize = channelList.size();
                //region 本地或者模拟通道(分配或者更新一次)
                for (int k = 0; k < deviceInfo.byChanNum; ++k) {
                    if (k < originalSize) {
                        LocalChannel channel = channelList.get(k);
                        channel.channelIndex = 1;
                        channel.channelNumber = deviceInfo.byStartChan + k;
                        channel.showPreview = true;
                        LocalDeviceManager3.getInstance().updateChannelAndNotify(channel);
                    } else {
                        String CHANNEL_NAME = context.getResources().getString(R.string.kCamera);
                        String channelName = String.format(Locale.getDefault(), CHANNEL_NAME + " %02d", (k + 1));
                        int initChannelIndex = k + deviceInfo.byStartChan;
                        LocalChannel channel = new LocalChannel(device.getDeviceId(), channelName, 1, initChannelIndex, true);
                        channelList.add(channel);
                        LocalDeviceManager3.getInstance().addChannel(channel);
                    }
                }
                //endregion
                device.startChan = deviceInfo.byStartChan;

                device.analogChannelCount = deviceInfo.byChanNum; //模拟通道总数
                // The IP channel total combines a high and a low byte: byHighDChanNum 1 and
                // byIPChanNum 8 give 264.
                int ipTotalNum = ((deviceInfo.byHighDChanNum * 256) + deviceInfo.byIPChanNum);

                boolean isAnalog = ((deviceInfo.byChanNum % 64) == 0);
                boolean isDigital = ((ipTotalNum % 64) == 0);
                // Pages hold 64 channels: 4 analog channels give one page, 264 IP channels give 4
                // full pages plus 1, so lPages is 5; 0 analog channels give 0 pages.
                int lAnalogPages = (isAnalog) ? (deviceInfo.byChanNum / 64) : ((deviceInfo.byChanNum / 64) + 1);        //模拟通道循
                int lDigitalPages = (isDigital) ? (ipTotalNum / 64) : ((ipTotalNum / 64) + 1);        //IP通道循
                int lPages = (lAnalogPages < lDigitalPages) ? lDigitalPages : lAnalogPages;
                for (int page = 0; page < lPages; page++) {
                    NET_DVR_IPPARACFG_V40 ipAccessCfg = new NET_DVR_IPPARACFG_V40();
                    // Each page is read with command 1062 and the page number; a failed page is
                    // skipped, leaving those channels hidden and not created.
                    if (HCNetSDK.getInstance().NET_DVR_GetDVRConfig(loginId, 1062, page, ipAccessCfg)) {
                        //region 配置模拟通道
                        if (deviceInfo.byChanNum > 0) {
                            int iChannelCount;
                            // The last partial page covers only the remainder, e.g. 4 channels of
                            // a 4-channel device; positions page*64+index rely on the analog
                            // entries made above.
                            iChannelCount = (!isAnalog && (page == (lAnalogPages - 1))) ? (deviceInfo.byChanNum % 64) : 64;

                            for (int index = 0; (page < lAnalogPages) && (index < iChannelCount); ++index) {
                                LocalChannel channel = channelList.get((page * 64) + index);
                                channel.showPreview = (ipAccessCfg.byAnalogChanEnable[index] != 0);
                                LocalDeviceManager3.getInstance().updateChannelAndNotify(channel);
                            }
                        }
                        //endregion

                        //region IP通道设置(分配或者更新一次)
                        int size = channelList.size();
                        if ((ipTotalNum > 0) && (page < lDigitalPages)) {
                            int iChannelCount = (!isDigital && (page == (lDigitalPages - 1))) ? (ipTotalNum % 64) : 64;
                            for (int index = 0; index < iChannelCount; ++index) {
                                // IP channels follow the analog ones in the list: with 4 analog
                                // channels, page 1 index 2 is position 70 and gets channel number
                                // byStartDChan + 66.
                                if (((page * 64) + index + deviceInfo.byChanNum) < size) {
                                    LocalChannel channel = channelList.get((page * 64) + index + deviceInfo.byChanNum);
                                    channel.channelIndex = 0;
                                    channel.channelNumber = deviceInfo.byStartDChan + index + (page * 64);
                                    channel.showPreview = (ipAccessCfg.struIPChanInfo[index].byEnable != 0);
                                    LocalDeviceManager3.getInstance().updateChannelAndNotify(channel);
                                } else {
                                    String CHANNEL_NAME = context.getResources().getString(R.string.kCamera);
                                    // New IP channels are numbered from 1 across all pages, e.g.
                                    // page 1 index 2 ends in " 67".
                                    String channelName = String.format(Locale.getDefault(), "IP" + CHANNEL_NAME + " %02d", ((page * 64) + index + 1));
                                    boolean enabled = ipAccessCfg.struIPChanInfo[index].byEnable != 0;
                                    int iDChannelNum = deviceInfo.byStartDChan + (page * 64) + index;
                                    LocalChannel channel = new LocalChannel(device.getDeviceId(), channelName, 0, iDChannelNum, enabled);
                                    channelList.add(channel);
                                    LocalDeviceManager3.getInstance().addChannel(channel);
                                }
                            }
                            // Set only when an IP page was read, so after no successful IP page
                            // the zero-channel position below uses the earlier value.
                            device.ipChannelCount = ipTotalNum;
                            device.startDChan = deviceInfo.byStartDChan;
                        }
                        //endregion
                    }
                }
                //=========region 配置零通道信息
                if (deviceInfo.byZeroChanNum > 0) {
                    NET_DVR_ZEROCHANCFG struZeroChanCfg = new NET_DVR_ZEROCHANCFG();
                    boolean enabled = true;
                    if (HCNetSDK.getInstance().NET_DVR_GetDVRConfig(device.userId, 1102, 1, struZeroChanCfg)) {
                        // enabled stays true when the command 1102 read fails.
                        enabled = !(struZeroChanCfg.byEnable == 0);
                    }
                    //region 分配或者更新一次
                    int size = channelList.size();
                    int iZeroChannel = deviceInfo.byChanNum + device.ipChannelCount;
                    // The zero channel sits right after the analog and IP channels, e.g. position
                    // 268 for 4 analog and 264 IP channels, and takes index 3 and number 1.
                    if (iZeroChannel < size) {
                        LocalChannel channel = channelList.get(iZeroChannel);
                        channel.channelIndex = 3;
                        channel.channelNumber = 1;
                        channel.showPreview = enabled;
                        channel.channelName = context.getResources().getString(R.string.kZeroChannel);
                        channel.setQuality(0);
                        LocalDeviceManager3.getInstance().updateChannelAndNotify(channel);
                    } else {
                        String channelName = context.getResources().getString(R.string.kZeroChannel);
                        LocalChannel channel = new LocalChannel(device.getDeviceId(), channelName, 3, 1, enabled);
                        channel.setQuality(0);
                        channelList.add(channel);
                        LocalDeviceManager3.getInstance().addChannel(channel);
                    }
                    //endregion
                    device.zeroChannelFlag = 1;
                    //=========end 配置零通道信息]
                }
                // The device's own lists are cleared under channelLock and then refilled from the
                // rebuilt working list.
                synchronized (device.channelLock) {
                    device.channelList.clear();
                    device.enabledChannels.clear();
                }
                device.addChannels(channelList);
                // The count grows only after the channel rebuild, so the caller holds one
                // reference to release with logoutAfterDelay.
                device.incrementLoginCount();
            }
        }
        return result;
    }

    private static boolean isDeviceRegistered(LocalDevice device) {
        ArrayList<LocalDevice> copyDevices = LocalDeviceManager3.getInstance().getDevices();
        for (LocalDevice copyDevice : copyDevices) {
            // Relies on LocalDevice.equals to find a match among the manager's devices; the first
            // match returns true.
            if ((copyDevice).equals(device)) {
                CustomLog.log("LocalDeviceBusiness", "LocalDeviceBusiness 设备已经添加");
                return true;
            }
        }
        CustomLog.log("LocalDeviceBusiness", "LocalDeviceBusiness 设备还未添加");
        return false;
    }

    private boolean refreshChannelNames(LocalDevice device) {
        boolean result = false;
        boolean loggedIn;
        synchronized (device.alarmLock) {
            // Only the login takes alarmLock; the name reads below run outside it.
            loggedIn = loginToDevice(device);
        }
        if (loggedIn) {
            ArrayList<LocalChannel> channels = device.getChannelsCopy();
            for (LocalChannel channel : channels) {
                // The zero channel (index 3) and hidden channels are skipped, so their names are
                // never read.
                if (3 == channel.channelIndex) {
                    continue;
                }
                if (channel.showPreview) {
                    NET_DVR_PICCFG_V30 pictureConfig = new NET_DVR_PICCFG_V30();
                    // Command 1002 is read per channel number; any successful read marks the
                    // channel encrypted.
                    if (HCNetSDK.getInstance().NET_DVR_GetDVRConfig(device.userId, 1002, channel.channelNumber, pictureConfig)) {
                        channel.encrypted = true;
                        String chanName = ByteArrayUtil.bytesToString(pictureConfig.sChanName);
                        boolean changed;
                        // An empty device name clears the stored name; changed decides between
                        // updateChannelName and a plain updateChannel.
                        if (TextUtils.isEmpty(chanName)) {
                            changed = !TextUtils.isEmpty(channel.channelName);
                            channel.channelName = "";
                        } else {
                            changed = !channel.channelName.equals(chanName);
                            channel.channelName = chanName;
                        }
                        if (changed) {
                            LocalDeviceManager3.getInstance().updateChannelName(channel);
                        } else {
                            LocalDeviceManager3.getInstance().updateChannel(channel);
                        }
                    }
                }
            }
            // Releases the count taken by loginToDevice above.
            logoutAfterDelay(device);
            result = true;
        }
        return result;
    }

    private void addDefaultChannel(LocalDevice device) {
        String CHANNEL_NAME = context.getResources().getString(R.string.kCamera);
        // Unlike the names built in loginToDevice, this format has no space before the number.
        String channelName = String.format(Locale.getDefault(), CHANNEL_NAME + "%02d", 1);
        LocalChannel channel = new LocalChannel(device.getDeviceId(), channelName, 1, 1, true);
        // The single fallback channel is analog channel 1, and startChan is set to 1 to match it.
        device.startChan = 1;
        device.addChannel(channel);
        LocalDeviceManager3.getInstance().addChannel(channel);
    }
    //endregion


}
