/*
 * Drives SADP device discovery through the Sadp library and mirrors the results into
 * SADPDeviceManager. startSearch registers deviceFindCallback, which turns each reported
 * SADP_DEVICE_INFO into a SADPDevice. The callback adds, updates or removes that device in the
 * manager according to the result code, then tells the one registered SearchCallback.
 * activateDevice and modifyNetParam send commands to a device found this way. Every failed library
 * call stores the library's last error code in AppErrorManager and returns false.
 */
package unnamed;

import com.hikvision.sadp.DeviceFindCallBack;
import com.hikvision.sadp.SADP_DEVICE_INFO;
import com.hikvision.sadp.SADP_DEV_NET_PARAM;
import com.hikvision.sadp.Sadp;
import com.elvoro.iVMS.base.ByteArrayUtil;
import com.elvoro.iVMS.base.CustomLog;
import com.elvoro.iVMS.entity.SADPDevice;
import com.elvoro.iVMS.manager.sadpdevice.SADPDeviceManager;

/**
 * SADP 设备搜索
 */
public final class SadpBusiness implements SadpSearcher {

    private static SadpBusiness instance = null;
    /**
     * Only one listener is kept; setSearchCallback replaces any earlier one, and passing null
     * turns notifications off.
     */
    private SadpSearcher.SearchCallback listener;

    private SadpBusiness() {
    }

    public static SadpSearcher getInstance() {
        if (null == instance) {
            instance = new SadpBusiness();
        }
        return instance;
    }

    /**
     * 启动设备搜索
     */
    @Override
    public boolean startSearch() {
        // LazySingleton.getInstance is called first, then three library steps run in order and
        // stop at the first failure. They set filter rule 0 with no data, start the search with
        // deviceFindCallback, and finally set the automatic request interval. If the filter call
        // fails, the search is never started; either failure records SADP_GetLastError in
        // AppErrorManager.
        boolean isSuccess = false;
        LazySingleton.getInstance();
        if (!Sadp.getInstance().SADP_SetDeviceFilterRule(0, null)) {
            AppErrorManager.getInstance().setInternalError(Sadp.getInstance().SADP_GetLastError());
        } else if (!Sadp.getInstance().SADP_Start_V30(deviceFindCallback)) {
            AppErrorManager.getInstance().setInternalError(Sadp.getInstance().SADP_GetLastError());
        } else {
            // 自动请求间隔为30
            Sadp.getInstance().SADP_SetAutoRequestInterval(30);
            isSuccess = true;
        }
        return isSuccess;
    }

    /**
     * 停止设备搜索
     */
    @Override
    public boolean stopSearch() {
        boolean isSuccess = false;
        // Only a successful stop empties SADPDeviceManager, so a failed stop keeps the found
        // devices; the listener is not notified either way.
        if (Sadp.getInstance().SADP_Stop()) {
            SADPDeviceManager.getInstance().clear();
            isSuccess = true;
        } else {
            isSuccess = false;
            AppErrorManager.getInstance().setInternalError(Sadp.getInstance().SADP_GetLastError());
        }

        return isSuccess;
    }

    /**
     * 激活设备
     *
     * @param strPwd   设备密码
     * @param sadpInfoTmp SADP设备信息
     */
    @Override
    public boolean activateDevice(String strPwd, SADPDevice sadpInfoTmp) {
        boolean isSuccess = true;
        // Activation is keyed by serial number, and a return of 1 means success. The device is
        // then marked activated and written to SADPDeviceManager, and the listener hears of it
        // only when that update returns true. A failed manager update returns false without
        // recording an error, and the object stays marked activated.
        if (1 == Sadp.getInstance().SADP_ActivateDevice(sadpInfoTmp.serialNo, strPwd)) {
            sadpInfoTmp.activated = true;
            if (SADPDeviceManager.getInstance().updateDevice(sadpInfoTmp)) {
                notifyListener();
            } else {
                isSuccess = false;
            }
        } else {
            isSuccess = false;
            AppErrorManager.getInstance().setInternalError(Sadp.getInstance().SADP_GetLastError());
        }
        return isSuccess;
    }

    /**
     * 修改设备网络参数
     *
     * @param strPwd      设备密码
     * @param sadpDevTmp SADP设备信息
     */
    @Override
    public boolean modifyNetParam(String strPwd, SADPDevice sadpDevTmp) {
        boolean isSuccess = true;
        // The struct is filled field by field. Each IPv4 string is copied as its default-charset
        // bytes, cut to the destination buffer length by minLength. For example, if a buffer holds
        // 16 bytes and the string gives 20, only the first 16 are copied and no terminating zero
        // follows them.
        SADP_DEV_NET_PARAM struSuccessDevNetParam = new SADP_DEV_NET_PARAM();
        // get ip v4
        int length = minLength(struSuccessDevNetParam.szIPv4Address, sadpDevTmp.ipv4Address.getBytes());
        System.arraycopy(sadpDevTmp.ipv4Address.getBytes(), 0, struSuccessDevNetParam.szIPv4Address, 0, length);
        length = minLength(struSuccessDevNetParam.szIPv4SubnetMask, sadpDevTmp.subnetMask.getBytes());
        System.arraycopy(sadpDevTmp.subnetMask.getBytes(), 0, struSuccessDevNetParam.szIPv4SubnetMask, 0, length);
        length = minLength(struSuccessDevNetParam.szIPv4Gateway, sadpDevTmp.gateway.getBytes());
        System.arraycopy(sadpDevTmp.gateway.getBytes(), 0, struSuccessDevNetParam.szIPv4Gateway, 0, length);
        // use null ip v6 config
        System.arraycopy("::".getBytes(), 0, struSuccessDevNetParam.szIPv6Address, 0,
                "::".getBytes().length);
        // Both IPv6 fields receive the two bytes of "::" without a length check, so each buffer
        // must hold at least two bytes.
        System.arraycopy("::".getBytes(), 0, struSuccessDevNetParam.szIPv6Gateway, 0,
                "::".getBytes().length);
        // Ports are narrowed to short and the DHCP flag to byte by dropping high bits; a port of
        // 40000 becomes -25536, whose 16 bits still read 40000 when taken as unsigned.
        struSuccessDevNetParam.wPort = (short) sadpDevTmp.port;
        struSuccessDevNetParam.wHttpPort = (short) sadpDevTmp.httpPort;
        struSuccessDevNetParam.byDhcpEnabled = (byte) sadpDevTmp.dhcpEnabled;
        // The device is addressed by its MAC string here, unlike activateDevice, which uses the
        // serial number; a return of 1 means success, and any other value records the library's
        // last error.
        if (1 == Sadp.getInstance().SADP_ModifyDeviceNetParam(sadpDevTmp.mac, strPwd, struSuccessDevNetParam)) {
        } else {
            isSuccess = false;
            AppErrorManager.getInstance().setInternalError(Sadp.getInstance().SADP_GetLastError());
        }
        return isSuccess;
    }

    @Override
    public void setSearchCallback(SadpSearcher.SearchCallback clr) {
        this.listener = clr;
    }

    /**
     * Calls the listener directly on the current thread, which for search events is the thread
     * that runs deviceFindCallback.
     */
    private void notifyListener() {
        if (null != listener) {
            listener.onSearchEvent();
        }
    }

    /**
     * 设备搜索回调
     */
    private DeviceFindCallBack deviceFindCallback = new DeviceFindCallBack() {

        @Override
        public void fDeviceFindCallBack(SADP_DEVICE_INFO pDeviceInfo) {
            // Builds a fresh SADPDevice for each report. Serial, IPv4 fields, MAC and description
            // pass through ByteArrayUtil.trim before conversion, while the software version and
            // IPv6 fields are converted untrimmed.
            SADPDevice sadpInfoTmp = new SADPDevice();
            byte[] szSerialNO = ByteArrayUtil.trim(pDeviceInfo.szSerialNO);
            byte[] szIPv4Address = ByteArrayUtil.trim(pDeviceInfo.szIPv4Address);
            byte[] szIPv4Gateway = ByteArrayUtil.trim(pDeviceInfo.szIPv4Gateway);
            byte[] szIPv4SubnetMask = ByteArrayUtil.trim(pDeviceInfo.szIPv4SubnetMask);
            byte[] szMAC = ByteArrayUtil.trim(pDeviceInfo.szMAC);
            byte[] szDevDesc = ByteArrayUtil.trim(pDeviceInfo.szDevDesc);
            // activated is true exactly when byActivated is 0.
            boolean btmp = 0 == pDeviceInfo.byActivated;
            byte[] sztember = pDeviceInfo.szDeviceSoftwareVersion;
            byte[] sbtember = pDeviceInfo.szIPv6Address;
            byte[] sctember = pDeviceInfo.szIPv6Gateway;
            byte bytember = pDeviceInfo.byIPv6MaskLen;
            byte byDhcpEnabled = pDeviceInfo.byDhcpEnabled;
            short htttpPort = pDeviceInfo.wHttpPort;
            int nDataPort = pDeviceInfo.dwPort;
            sadpInfoTmp.serialNo = bytesToString(szSerialNO);
            sadpInfoTmp.ipv4Address = bytesToString(szIPv4Address);
            sadpInfoTmp.port = nDataPort;
            sadpInfoTmp.subnetMask = bytesToString(szIPv4SubnetMask);
            sadpInfoTmp.gateway = bytesToString(szIPv4Gateway);
            sadpInfoTmp.mac = bytesToString(szMAC);
            sadpInfoTmp.activated = btmp;
            sadpInfoTmp.softwareVersion = bytesToString(sztember);
            sadpInfoTmp.ipv6Address = bytesToString(sbtember);
            sadpInfoTmp.ipv6Gateway = bytesToString(sctember);
            sadpInfoTmp.ipv6MaskLength = bytember;
            sadpInfoTmp.dhcpEnabled = byDhcpEnabled;
            sadpInfoTmp.httpPort = htttpPort;
            sadpInfoTmp.description = bytesToString(szDevDesc);
            // Result 1 adds the device, 2 updates it and 3 removes it. Result 4 updates when the
            // manager already contains the device and adds it otherwise. Any other code changes
            // nothing, yet the listener is still notified below.
            switch (pDeviceInfo.iResult) {
                case 1:
                    CustomLog.log("SADPBusiness", "sadp add");
                    SADPDeviceManager.getInstance().addDevice(sadpInfoTmp);
                    break;
                case 2:
                    CustomLog.log("SADPBusiness", "sadp update");
                    SADPDeviceManager.getInstance().updateDevice(sadpInfoTmp);
                    break;
                case 3:
                    CustomLog.log("SADPBusiness", "sadp dec");
                    SADPDeviceManager.getInstance().removeDevice(sadpInfoTmp);
                    break;
                case 4:
                    // 已存在则更新，否则添加
                    CustomLog.log("SADPBusiness", "sadp restart");
                    if (SADPDeviceManager.getInstance().contains(sadpInfoTmp)) {
                        SADPDeviceManager.getInstance().updateDevice(sadpInfoTmp);
                    } else {
                        SADPDeviceManager.getInstance().addDevice(sadpInfoTmp);
                    }
                    break;
            }
            notifyListener();
        }
    };

    /**
     * 基于安全考虑，根据源串的最小长度，取出固定长度部分
     *
     * @param desBuffer 目的串
     * @param sourcBuffer 源串
     * @return 最小长度
     */
    private static int minLength(byte[] desBuffer, byte[] sourcBuffer) {
        // Returns the smaller of the two lengths, so 16 and 20 give 16, and arraycopy neither
        // writes past the destination nor reads past the source.
        return desBuffer.length < sourcBuffer.length ? desBuffer.length : sourcBuffer.length;
    }

    /**
     * 字节数组转字符串，为空时返回空串
     */
    private static String bytesToString(byte[] bytes) {
        // new String(bytes) decodes with the platform default charset; a null array gives an empty
        // string instead of throwing.
        return bytes == null ? "" : new String(bytes);
    }
}
