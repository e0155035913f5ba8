/*
 * Finds which days of a month have recordings, either on the device through CASClient or in cloud
 * storage through a REST call. The local search may redirect to a linked owner device and picks a
 * server address from the device's local or net mode. It fills in an operation code and key cached
 * on DeviceInfoEx, fetching them through CAS when either is missing. It retries once with freshly
 * fetched codes on two specific error codes. Local results come back as a set of day numbers,
 * cloud results as a comma-joined string.
 */
package unnamed;

import android.text.TextUtils;

import com.hik.CASClient.CASClient;
import com.hik.CASClient.ST_DEV_INFO;
import com.hik.CASClient.ST_SEARCH_RECORD_INFO;
import com.hik.CASClient.ST_SERVER_INFO;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.CASClientSDKException;
import com.videogo.restful.bean.req.SearchCloudHasDateTime;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.cloudmgr.SearchCloudHasDateTimeReq;
import com.videogo.restful.model.cloudmgr.SearchCloudHasDateTimeResp;
import com.videogo.util.CollectionUtil;
import com.videogo.util.DateTimeUtil;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 远程回放管理类
 */
public final class RemoteListVideoDataManager {
    // 本类实例
    private static RemoteListVideoDataManager instance = new RemoteListVideoDataManager();

    /**
     * 构造函数
     */
    private RemoteListVideoDataManager() {
    }
    
    /**
     * Created eagerly; the query methods are static, so this instance holds no state.
     */
    public static RemoteListVideoDataManager getInstance() {
        return instance;
    }
    
    /**
     * 查询设备上每月有录像的日期
     * 
     * @param device 设备信息
     * @param channelNo 通道号
     * @param searchDate 查询日期
     * @return 有录像的日期集合，例如{3,6,9}表示3日,6日和9日有录像
     * @throws com.videogo.exception.CASClientSDKException
     */
    public static Set<Integer> searchLocalRecordDays(
                                                DeviceInfoEx device, 
                                                int channelNo, 
                                                Date searchDate) 
    throws CASClientSDKException {
        // channelExist starts true, so an owner with one camera or no linked devices skips the
        // channel check and only needs to be found and online.
        boolean useNVR = false;
        DeviceInfoEx ownerDeviceInfo = null;
        boolean ownerDeviceIsN1orR1 = false;
        boolean channelExist = true;
        String deviceSerial = device.getDeviceSerial();
        
        // When getLinkType() is 1 and getLinkedDeviceSerial() passes the Utils.isEmpty check, the
        // device with serial getLinkedDeviceSerial() is looked up as owner device.
        if ((device.getLinkType() == 1)
                && (!Utils.isEmpty(device.getLinkedDeviceSerial()))) {
            ownerDeviceInfo = DeviceManager2.getInstance().getDeviceBySerial(device.getLinkedDeviceSerial());
            if (null != ownerDeviceInfo 
                    && ownerDeviceInfo.getCameraNum() > 1
                    && ownerDeviceInfo.hasLinkedDevices()) {
                // When the owner passes the getCameraNum() > 1 and hasLinkedDevices() checks,
                // redirection also needs the owner to have channel getLinkedChannelNo().
                if(null != ownerDeviceInfo.getCameraInfo(device.getLinkedChannelNo()))
                    channelExist = true;
                else
                    channelExist = false;
            }

            if (null != ownerDeviceInfo 
                    && ownerDeviceInfo.isOnline() && channelExist) {
                ownerDeviceIsN1orR1 = true;
                LogUtil.debugLog("RemoteListVideoDataManager", "is N1orR1");
            }
        }
        
        // The search is sent to the owner device on channel getLinkedChannelNo(). deviceSerial
        // still holds the original serial, so searchRecord names the original device while devInfo
        // names the owner.
        if (ownerDeviceIsN1orR1) {
            // Example: a linked channel number of 3 makes searchRecord.iChannelNo 3, and the
            // owner's address and cached codes are used from here on.
            channelNo = device.getLinkedChannelNo();
            device = ownerDeviceInfo;
        }
        
        CASClient casClient = AppManager.getInstance().casClient;
        ST_SERVER_INFO sSserverInfo = new ST_SERVER_INFO();
        // Only the last branch sets useNVR. fillDevOperationCode always uses the
        // getCasIp()/getCasPort() server, whichever branch is taken here.
        if (device.getLocalMode() == 1) {
            useNVR = false;
            sSserverInfo.szServerIP = device.getLocalIp();
            sSserverInfo.nServerPort = device.getLocalPort();
        } else if (device.getNetMode() == 1) {
            useNVR = false;
            sSserverInfo.szServerIP = device.getNetIp();
            sSserverInfo.nServerPort = device.getNetPort();
        } else {
            useNVR = true;
            sSserverInfo.szServerIP = device.getCasIp();
            sSserverInfo.nServerPort = device.getCasPort();
        }
        
        String sessionId = CloudApi.getInstance().sessionId;
        
        ST_DEV_INFO devInfo = new ST_DEV_INFO();
        devInfo.szDevSerial = device.getDeviceSerial();
        fillDevOperationCode(device, casClient, sessionId, devInfo);
        
        ST_SEARCH_RECORD_INFO searchRecord = new ST_SEARCH_RECORD_INFO();
        searchRecord.iSearchType = 2;
        searchRecord.iChannelNo = channelNo;
        searchRecord.szDevSerial = deviceSerial;
        searchRecord.iRecordType = 0x000000FF;
        
        Calendar cal = Calendar.getInstance();
        
        cal.setTime(searchDate);
        // Calendar.MONTH is zero-based, so a date in March gives 2 + 1 = 3.
        int searchYear = cal.get(Calendar.YEAR);// 获取年份
        int searchMonth = cal.get(Calendar.MONTH) + 1;// 获取月份
        searchRecord.iYear = searchYear;
        searchRecord.iMonth = searchMonth;
        searchRecord.szRes = "";
        searchRecord.szStartTime = "";
        searchRecord.szStopTime = "";
        String LocalFileData = casClient.serchRecordByMounth(sSserverInfo, sessionId, devInfo,
                searchRecord, useNVR);

        // The SDK error is offset by 380000, so an SDK value of 0 becomes 380000, which is treated
        // as no error below.
        int lastError = casClient.getLastError()
                + 380000;
        
        LogUtil.debugLog("RemoteListVideoDataManager", "本地获取数据第一次返回码为：" + lastError + " ,重新获取操作码");
        // On either code, the cached operation code and key are cleared so fillDevOperationCode
        // fetches new ones. The search then runs exactly one more time, and its error replaces the
        // first.
        if (lastError == 380042 || lastError == 380003) {
            device.searchOperationCode = null;
            device.searchKey = null;
            fillDevOperationCode(device, casClient, sessionId, devInfo);
            LocalFileData = casClient.serchRecordByMounth(sSserverInfo, sessionId, devInfo, searchRecord, useNVR);
            lastError = casClient.getLastError()
                    + 380000;
        }

        // It throws only when there is no data and an error was set. Null data with error 380000
        // yields an empty set, and non-null data is used whatever the error.
        if (null == LocalFileData && lastError != 380000) {
            LogUtil.debugLog("RemoteListVideoDataManager", "本地 lastError:" + lastError);
            throw new CASClientSDKException(" LocalFileData size 0", lastError);
        }
        LogUtil.debugLog("RemoteListVideoDataManager", "localFileData：" + LocalFileData);
        Set<Integer> recordDaySet = new HashSet<Integer>();
        // "3,6,9" becomes {3, 6, 9}; null or empty data gives an empty set and repeated days
        // collapse. A non-numeric token would throw NumberFormatException from parseInt.
        if (!TextUtils.isEmpty(LocalFileData)) {
            String[] localRecords = LocalFileData.split(",");
            for (String localDay : localRecords) {
                recordDaySet.add(Integer.parseInt(localDay));
            }
        }
        return recordDaySet;
    }
    
    /**
     * 查询云存储上每月有录像的日期
     * @param deviceSerial 设备序列号
     * @param channelNo 设备通道号
     * @param date 查询日期
     * @return String 有云录像的日期，以“,”分割，例如“3,6,9”表示3日,6日和9日有录像
     * @throws VideoGoNetSDKException
     */
    public static String getCloudRecordDays(String deviceSerial, int channelNo, Date date) throws VideoGoNetSDKException {
        // The search date is sent as a full "yyyy-MM-dd HH:mm:ss" string with file type 1. The
        // response list holds "yyyy-MM-dd" strings.
        SearchCloudHasDateTime searchCloudHasDateTime = new SearchCloudHasDateTime();
        searchCloudHasDateTime.setChannelNo(channelNo);
        searchCloudHasDateTime.setDeviceSerial(deviceSerial);
        searchCloudHasDateTime.setFileType(1);
        searchCloudHasDateTime.setSearchDate(DateTimeUtil.formatDate(date, "yyyy-MM-dd HH:mm:ss"));
        List<String> days = (List<String>) CloudApi.getInstance().apiClient.post(new SearchCloudHasDateTimeReq().buidParams(searchCloudHasDateTime),
                "/api/cloud/hasDateTime/search", new SearchCloudHasDateTimeResp());
        // Stays null when the list is null or empty. Otherwise each day of month is followed by a
        // comma, so entries for the 3rd and 6th give "3,6," with a trailing comma.
        String cloudRecordDays = null;
        if(CollectionUtil.isNotEmpty(days)) {
            StringBuffer sb = new StringBuffer();
            for(String day : days) {
                Date daytime = DateTimeUtil.parseDate(day, "yyyy-MM-dd");
                Calendar cal = Calendar.getInstance(); 
                cal.setTime(daytime);
                int cloudDay = cal.get(Calendar.DAY_OF_MONTH);
                sb.append(cloudDay+",");
            }
            cloudRecordDays = sb.toString();
        } 
        LogUtil.errorLog("RemoteListVideoDataManager", "云："+days);
        return cloudRecordDays;
    }

    /**
     * 获取设备的操作码
     * @param device 设备信息
     * @param casClient CAS所依赖的sdk对象
     * @param sessionId 用户的sessionId
     * @param devInfo 待填充的对象
     * @throws CASClientSDKException
     */
    private static void fillDevOperationCode(DeviceInfoEx device, CASClient casClient, String sessionId, ST_DEV_INFO devInfo) throws CASClientSDKException{
        // The CAS request runs only if the code or key cached on the device is missing; otherwise
        // the cached pair is reused across searches.
        if(device.searchOperationCode == null || device.searchKey == null) {
            List<ST_DEV_INFO> devOpertionList = new ArrayList<ST_DEV_INFO>();
            ST_SERVER_INFO sSserverInfo = new ST_SERVER_INFO();
            sSserverInfo.szServerIP = device.getCasIp();
            sSserverInfo.nServerPort = device.getCasPort();
            int resendCnt = 0;
            boolean res = true;
            // At most three attempts: resendCnt reaches 1, 2 and then 3, which ends the loop. The
            // loop stops early on the first true result.
            do {
                res = casClient.getDevOperationCodeEx(sSserverInfo, sessionId,
                        AppConfig.getInstance().getHardwareCode(), new String[]{device.getDeviceSerial()}, 1, devOpertionList);
                resendCnt++;
                if (res) {
                    break;
                }
            } while (resendCnt <= 2);
            
            // Only the first returned entry is cached, and it stays on the device object for later
            // searches until cleared.
            if(devOpertionList.size() > 0) {
                device.searchOperationCode = devOpertionList.get(0).szOperationCode;
                device.searchKey = devOpertionList.get(0).szKey;
                device.searchEncryptType = devOpertionList.get(0).enEncryptType;
            }
            
            // If the code or key is still missing after the attempts, it throws with the CAS error
            // offset by 380000.
            if (device.searchOperationCode == null || device.searchKey == null) {
                int lastError = casClient.getLastError() + 380000;
                throw new CASClientSDKException("devInfoList size 0:" + lastError, lastError);
            }
        }
        devInfo.szOperationCode = device.searchOperationCode;
        devInfo.szKey = device.searchKey;
        devInfo.enEncryptType = device.searchEncryptType;
    }
}
