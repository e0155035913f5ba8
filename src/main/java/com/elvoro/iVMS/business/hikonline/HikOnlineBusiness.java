/*
 * Resolves and caches the server addresses for the selected country. A central DDNS server is
 * asked through HCNetSDK for a region DDNS and a region alarm address; the region DDNS address is
 * then used to find a push server and to check one device's DDNS status. One process-wide instance
 * holds these addresses in fields, and the region pair is also stored through AppPreference.
 * queryPushServer and checkDeviceDdnsStatus need ensureRegionServers to succeed first;
 * checkDeviceDdnsStatus always calls it, and queryPushServer calls it only while the DDNS address
 * is empty. Network and SDK failures store an error code in AppErrorManager and return false
 * instead of throwing.
 */
package com.elvoro.iVMS.business.hikonline;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_CHECK_DDNS_RET;
import com.hikvision.netsdk.NET_DVR_QUERY_COUNTRYID_COND;
import com.hikvision.netsdk.NET_DVR_QUERY_COUNTRYID_RET;
import com.hikvision.netsdk.NET_DVR_QUERY_DDNS_COND;
import com.hikvision.netsdk.NET_DVR_QUERY_SERVERTYPE_COND;
import com.hikvision.netsdk.NET_DVR_QUERY_SERVERTYPE_RET;
import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.app.preference.AppPreference;
import com.elvoro.iVMS.base.CustomLog;
import com.elvoro.iVMS.base.NetStatusUtil;
import com.elvoro.iVMS.base.constant.DebugConstant;
import com.elvoro.iVMS.base.constant.DeviceConstant;
import com.elvoro.iVMS.base.constant.ModuleConstant;
import com.elvoro.iVMS.business.interfaces.IHikOnlineBusiness;
import com.elvoro.iVMS.entity.LocalDevice;

import java.io.UnsupportedEncodingException;

import unnamed.AppErrorManager;

public class HikOnlineBusiness implements IHikOnlineBusiness {
    /**
     * Created lazily by getInstance; the other methods lock on this instance, not on the class.
     */
    private static IHikOnlineBusiness instance = null;

    /**
     * Null or empty means not resolved, because every check uses TextUtils.isEmpty.
     */
    private String regionDdnsAddr = null;

    private String regionAlarmAddr = null;

    private String pushServerAddr = null;

    /**
     * Set only together with pushServerAddr; clearPushServer leaves the old port in place.
     */
    private int pushServerPort = 0;

    /**
     * 获取单实例
     */
    public static synchronized IHikOnlineBusiness getInstance() {
        // getInstance is static synchronized, so concurrent first calls still build a single
        // instance.
        if (instance == null) {
            instance = new HikOnlineBusiness();
        }
        return instance;
    }

    /**
     * Reads the same "system_config" file, opened with mode 0 (MODE_PRIVATE), that setCountryValue
     * writes.
     */
    @Override
    public final void loadRegionServers() {
    	// Missing preference keys load as empty strings, which ensureRegionServers treats as not
    	// cached.
    	regionDdnsAddr = AppPreference.getInstance().context.getSharedPreferences("system_config", 0).getString("region_ddns_addr", "");
    	regionAlarmAddr = AppPreference.getInstance().context.getSharedPreferences("system_config", 0).getString("region_alarm_addr", "");
    }

    /**
     * Returns true at once for any non-empty cached pair, whether it came from preferences, the
     * setters or an earlier query; a cached pair is never refreshed here, even after the country
     * changes.
     */
    @Override
    public final synchronized boolean ensureRegionServers() {
        boolean result = false;
        if (!TextUtils.isEmpty(regionDdnsAddr) && !TextUtils.isEmpty(regionAlarmAddr)) {
        	result = true;
        	CustomLog.printLog("4500_CLOUD_MESSAGE", "4500_CLOUD_MESSAGE 区域DDNS服务器: " + regionDdnsAddr + " 区域报警服务器: " + regionAlarmAddr);
        	return result;
        }
        if (!checkNetwork())
            return result;

        // Reached only with no cached addresses and a live network; a country value of zero or
        // below then returns false.
        if (!isCountrySelected())
            return result;

        int country = AppPreference.getInstance().getCountryValue();
        // Null means the SDK call failed, and fetchRegionServers has already stored the SDK error.
        NET_DVR_QUERY_COUNTRYID_RET res = fetchRegionServers(country);
        if (res != null) {
            // Fresh results replace both fields and are persisted, so a later loadRegionServers
            // reloads them without a server round trip.
            regionDdnsAddr = trimAtNull(new String(res.szResolveSvrAddr));
            regionAlarmAddr = trimAtNull(new String(res.szAlarmSvrAddr));
            result = true;
        	AppPreference.getInstance().setRegionDdnsAddr(regionDdnsAddr);
        	AppPreference.getInstance().setRegionAlarmAddr(regionAlarmAddr);
            CustomLog.printLog("4500_CLOUD_MESSAGE", "4500_CLOUD_MESSAGE 区域DDNS服务器: " + regionDdnsAddr + " 区域报警服务器: " + regionAlarmAddr);
        }

        return result;
    }

    @Override
    public final synchronized boolean selectRegionServer(int countryValue, IHikOnlineBusiness.RegionServerBean regionServer) {
        boolean result = false;
        if (!checkNetwork())
            return result;

        // Country zero fails this check, as isCountrySelected treats zero as no country
        // selected.
        if (countryValue > 0 && regionServer != null) {
            NET_DVR_QUERY_COUNTRYID_RET res = fetchRegionServers(countryValue);
            if (res != null) {
                result = true;
                regionServer.serverAddress = trimAtNull(new String(res.szResolveSvrAddr));
                regionServer.alarmServerAddress = trimAtNull(new String(res.szAlarmSvrAddr));
            }
        } else {
            // The network is checked first, so with no connection 5600 is reported even for a bad
            // country or a null bean.
            AppErrorManager.getInstance().setLastError(5606);
        }

        return result;
    }

    @Override
    public final synchronized boolean queryPushServer() {
        // A non-empty push address is cached; only clearPushServer clears it and forces a new
        // query.
        if (!TextUtils.isEmpty(pushServerAddr)) {
        	return true;
        }
        
    	boolean result = false;
        if (!checkNetwork())
            return result;

        // ensureRegionServers fills regionDdnsAddr before it is read below, and returns false when
        // no country is set.
        if (TextUtils.isEmpty(regionDdnsAddr)) {
            if (!ensureRegionServers()) {
                return result;
            }
        }

        // Each string is copied into a fixed-size SDK buffer and cut at that buffer's length, e.g.
        // a 70-byte address into a 64-byte buffer keeps its first 64 bytes.
        NET_DVR_QUERY_SERVERTYPE_COND queryCond = new NET_DVR_QUERY_SERVERTYPE_COND();
        NET_DVR_QUERY_SERVERTYPE_RET queryRet = new NET_DVR_QUERY_SERVERTYPE_RET();
        // App name and version name are joined with no separator, e.g. "App" and "1.2" give
        // "App1.2"; the same string is built for all three queries.
        String strClientVersion = CustomApplication.getInstance().configComponent.getAppName() + CustomApplication.getInstance().configComponent.getVersionName();
        byte[] szDDNSServerAddress = regionDdnsAddr.getBytes();
        {
            int nUsrLen = regionDdnsAddr.getBytes().length;
            nUsrLen = nUsrLen > queryCond.szSvrAddr.length ? queryCond.szSvrAddr.length : nUsrLen;
            System.arraycopy(szDDNSServerAddress, 0, queryCond.szSvrAddr, 0, nUsrLen);
            queryCond.wSvrType = 6;

            byte[] szClientVersionStr = strClientVersion.getBytes();
            nUsrLen = szClientVersionStr.length > queryCond.szClientVersion.length ? queryCond.szClientVersion.length : szClientVersionStr.length;
            System.arraycopy(szClientVersionStr, 0, queryCond.szClientVersion, 0, nUsrLen);
        }

        if (!HCNetSDK.getInstance().NET_DVR_GetAddrInfoByServer(1, queryCond, queryRet)) {
            // pushServerAddr stays empty on failure, so the next call runs the query again.
            AppErrorManager.getInstance().setLastError(HCNetSDK.getInstance().NET_DVR_GetLastError());
            return result;
        }

        result = true;

        pushServerAddr = trimAtNull(new String(queryRet.szSvrAddr));
        pushServerPort = queryRet.wSvrPort;
        CustomLog.printLog("4500_CLOUD_MESSAGE", "4500_CLOUD_MESSAGE " + "区域推送服务器地址： " + pushServerAddr + " 区域推送服务器端口： " + pushServerPort);
        return result;
    }

    @Override
    public final synchronized boolean checkDeviceDdnsStatus(LocalDevice device) {
        boolean result = false;
        {
            if (device.regMode != DeviceConstant.REG_MODE_TYPE_ENUM.DDNS) {
                AppErrorManager.getInstance().setLastError(5607);
                return result;
            }
        }
        
        if (!checkNetwork())
            return result;

        // Cheap when the pair is cached, because ensureRegionServers returns before any network
        // query.
        if (!ensureRegionServers())
            return result;

        NET_DVR_QUERY_DDNS_COND cond = new NET_DVR_QUERY_DDNS_COND();
        NET_DVR_CHECK_DDNS_RET ret = new NET_DVR_CHECK_DDNS_RET();
        String strClientVersion = CustomApplication.getInstance().configComponent.getAppName() + CustomApplication.getInstance().configComponent.getVersionName();
        {
            // The server address and client version use the platform default charset, and only the
            // domain is encoded as GB2312.
            byte[] source = regionDdnsAddr.getBytes();
            int nUsrLen = minLength(cond.szResolveSvrAddr, source);
            System.arraycopy(source, 0, cond.szResolveSvrAddr, 0, nUsrLen);

            source = strClientVersion.getBytes();
            nUsrLen = minLength(cond.szClientVersion, source);
            System.arraycopy(source, 0, cond.szClientVersion, 0, nUsrLen);

            // the same GB2312 bytes serve as nick name and serial
            source = toGb2312Bytes(device.domain);
            nUsrLen = minLength(cond.szDevNickName, source);
            System.arraycopy(source, 0, cond.szDevNickName, 0, nUsrLen);
            nUsrLen = minLength(cond.szDevSerial, source);
            System.arraycopy(source, 0, cond.szDevSerial, 0, nUsrLen);
        }

        if (!HCNetSDK.getInstance().NET_DVR_GetAddrInfoByServer(4, cond, ret)) {
			CustomLog.printLog("4500_CLOUD_MESSAGE", "4500_CLOUD_MESSAGE 检测设备失败， 错误码： " + HCNetSDK.getInstance().NET_DVR_GetLastError());
			AppErrorManager.getInstance().setLastError(HCNetSDK.getInstance().NET_DVR_GetLastError());
            return result;
        }

        CustomLog.printLog("4500_CLOUD_MESSAGE", "4500_CLOUD_MESSAGE 设备区域： " + ret.wRegionID + "  设备状态: " + ret.byDevStatus);
        DeviceConstant.DDNS_DEVICE_SERVER_STATUS serverStatus = DeviceConstant.DDNS_DEVICE_SERVER_STATUS.NORMAL;
        // Codes 0 to 3 map to statuses; any other code keeps the NORMAL default, e.g. byDevStatus
        // 5 gives NORMAL.
        switch (ret.byDevStatus) {
            case 0:
                serverStatus = DeviceConstant.DDNS_DEVICE_SERVER_STATUS.NORMAL;
                break;
            case 1:
                serverStatus = DeviceConstant.DDNS_DEVICE_SERVER_STATUS.UN_EXIST;
                break;
            case 2:
                serverStatus = DeviceConstant.DDNS_DEVICE_SERVER_STATUS.OFFLINE;
                break;
            case 3:
                serverStatus = DeviceConstant.DDNS_DEVICE_SERVER_STATUS.NOT_IN_CURRENT_AREA;
                break;
            default:
                break;
        }
        // The outcome is written into the device the caller passed in; the boolean only reports
        // whether the query ran.
        device.serverStatus = serverStatus;
        device.ddnsRegionId = ret.wRegionID;
        result = true;

        return result;
    }

    @Override
    public final void clearPushServer() {
        // The next queryPushServer call then queries the server again.
        pushServerAddr = null;
    }

    @Override
    public final boolean isCountrySelected() {
    	int countryValue = AppPreference.getInstance().getCountryValue();
		if(countryValue <= 0){
			return false;
		}
    	return true;
    }

    @Override
    public final void setCountryValue(int countryValue) {
    	 // apply updates the in-memory preferences at once and writes to disk later; the cached
    	 // region addresses are not cleared.
    	 SharedPreferences.Editor edit = AppPreference.getInstance().context.getSharedPreferences("system_config", 0).edit();
    	    edit.putInt("country_value", countryValue);
    	    edit.apply();
    }

    @Override
    public final int getCountryValue() {
        return AppPreference.getInstance().getCountryValue();
    }

    @Override
    public final void setServerAddress(String serverAddr) {
    	// Passing an empty value makes the next ensureRegionServers query the central server
    	// again.
    	regionDdnsAddr = serverAddr;
    	AppPreference.getInstance().setRegionDdnsAddr(regionDdnsAddr);
    }

    @Override
    public final String getServerAddress() {
    	// With this debug flag on, only this getter returns the fixed test host; the queries still
    	// read regionDdnsAddr directly.
    	if(DebugConstant.DEBUG.TEST_DDNS_ADDRESS.is()){
    		return "ddns-test.example";
    	}
    	
    	return regionDdnsAddr;
    }

    @Override
    public final void setAlarmServerAddress(String acct) {
    	// Stored the same way as the DDNS address, and also persisted.
    	regionAlarmAddr = acct;
    	AppPreference.getInstance().setRegionAlarmAddr(regionAlarmAddr);
    }

    @Override
    public final String getAlarmServerAddress() {
    	if(DebugConstant.DEBUG.TEST_DDNS_ADDRESS.is()){
    		return "alarm-test.example";
    	}
    	return regionAlarmAddr;
    }

    /**
     * Returns the raw SDK result, so callers trim its byte arrays again, or null after storing the
     * SDK error.
     */
    private static NET_DVR_QUERY_COUNTRYID_RET fetchRegionServers(int countryValue) {
        String centerServerAddr = ModuleConstant.defaultDdnsType.getCenterDDNSServer();
        CustomLog.printLog("4500_CLOUD_MESSAGE", "4500_CLOUD_MESSAGE" + "countryValue: " + countryValue + "  centerServerAddr: " + centerServerAddr);
        String strClientVersion = CustomApplication.getInstance().configComponent.getAppName() + CustomApplication.getInstance().configComponent.getVersionName();
        NET_DVR_QUERY_COUNTRYID_COND cond = new NET_DVR_QUERY_COUNTRYID_COND();
        NET_DVR_QUERY_COUNTRYID_RET ret = new NET_DVR_QUERY_COUNTRYID_RET();
        {
            byte[] sourceByte = centerServerAddr.getBytes();
            int nUsrLen = minLength(cond.szSvrAddr, sourceByte);
            System.arraycopy(sourceByte, 0, cond.szSvrAddr, 0, nUsrLen);
            // The cast keeps the low 16 bits, so 40000 becomes -25536.
            cond.wCountryID = (short) countryValue;

            sourceByte = strClientVersion.getBytes();
            nUsrLen = minLength(cond.szClientVersion, sourceByte);
            System.arraycopy(sourceByte, 0, cond.szClientVersion, 0, nUsrLen);
        }

        if (!HCNetSDK.getInstance().NET_DVR_GetAddrInfoByServer(0, cond, ret)) {
            AppErrorManager.getInstance().setLastError(HCNetSDK.getInstance().NET_DVR_GetLastError());
            return null;
        }

        String regionDDNSServer = trimAtNull(new String(ret.szResolveSvrAddr));
        String regionAlarmServer = trimAtNull(new String(ret.szAlarmSvrAddr));

        CustomLog.printLog("4500_CLOUD_MESSAGE", "4500_CLOUD_MESSAGE countryValue: " + countryValue + "  中心DDNS: " + centerServerAddr
                + " 区域DDNS地址: " + regionDDNSServer
                + " 区域Alarm地址: " + regionAlarmServer);
        return ret;
    }

    private static String trimAtNull(String s) {
        // The limit of 2 splits only at the first NUL, e.g. "ab\0\0" gives "ab"; a string with no
        // NUL comes back whole, and a leading NUL gives "".
        return s.split("\0", 2)[0];
    }

    private static boolean checkNetwork() {
        boolean result = true;
        if (!NetStatusUtil.isNetworkConnected()) {
            // Stores 5600 as the last error so callers can return false without setting one.
            AppErrorManager.getInstance().setLastError(5600);
            result = false;
        }
        return result;
    }

    private static int minLength(byte[] a, byte[] b) {
        // Gives the number of bytes that fit, used to cut each copy at the destination array's
        // size.
        return (a.length < b.length ? a.length : b.length);
    }

    private static byte[] toGb2312Bytes(String source) {
        byte[] result;
        try {
            // A null source throws here; if GB2312 is unsupported, the platform default charset is
            // used instead.
            result = source.getBytes("GB2312");
        } catch (UnsupportedEncodingException e) {
            result = source.getBytes();
            e.printStackTrace();
        }

        return result;
    }
}
