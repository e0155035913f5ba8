package com.videogo.remoteplayback;

import com.hik.CASClient.CASClient;
import com.hik.CASClient.ST_DEV_INFO;
import com.hik.CASClient.ST_FINDFILE_V17;
import com.hik.CASClient.ST_SEARCH_RECORD_INFO;
import com.hik.CASClient.ST_SERVER_INFO;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.exception.CASClientSDKException;
import com.videogo.restful.bean.req.SearchCloudHasDateTime;
import com.videogo.restful.bean.resp.CloudFile;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.cloudmgr.GetCloudDetailInfoResp;
import com.videogo.util.LogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.AppConfig;
import unnamed.CloudApi;

/**
 * Finds the record files of a camera for the record lists: those on the device's storage card
 * (through the CAS server) and those in the cloud (through the REST server). Both come back as
 * CloudFile; a card file carries its RemoteFileInfo.
 */
public class RemoteListFileCtrl {
    private static final String TAG = "RemoteListFileCtrl";

    /** Files asked for per search page. */
    private static final int PAGE_SIZE = 100;

    /** CAS errors are reported offset by this. */
    private static final int CAS_ERROR_BASE = 380000;

    private static final String CAS_TIME_FORMAT = "yyyyMMdd'T'HHmmss'Z'";

    private static final String FILE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** Set to stop a card search after the page in progress. */
    public volatile boolean cancelled = false;

    public RemoteListFileCtrl() {
    }

    /**
     * The card files of the channel between start and end, in time order. deviceInfo is the
     * device that holds the card (for a linked camera, the recorder it is attached to).
     */
    public List<CloudFile> searchLocalFile(Date start, Date end, DeviceInfoEx deviceInfo, int channelNo,
                                           String deviceSerial) throws BaseException {
        CASClient casClient = CASClient.getInstance();
        String sessionId = CloudApi.getInstance().sessionId;

        ST_SERVER_INFO serverInfo = new ST_SERVER_INFO();
        serverInfo.szServerIP = deviceInfo.getCasIp();
        serverInfo.nServerPort = deviceInfo.getCasPort();

        ST_DEV_INFO devInfo = new ST_DEV_INFO();
        devInfo.szDevSerial = deviceInfo.getDeviceSerial();
        fillOperationCode(casClient, serverInfo, sessionId, deviceInfo, devInfo);

        ST_SEARCH_RECORD_INFO search = new ST_SEARCH_RECORD_INFO();
        search.szDevSerial = deviceSerial;
        search.iChannelNo = channelNo;
        search.iRecordType = 0xFF;
        search.iSearchType = 1;
        search.szRes = "";
        SimpleDateFormat casFormat = new SimpleDateFormat(CAS_TIME_FORMAT, Locale.US);
        search.szStartTime = casFormat.format(start);
        search.szStopTime = casFormat.format(end);

        List<ST_FINDFILE_V17> found = new ArrayList<ST_FINDFILE_V17>();
        while (true) {
            List<ST_FINDFILE_V17> page = new ArrayList<ST_FINDFILE_V17>();
            int result = casClient.serchRecordFileEx(serverInfo, sessionId, devInfo, search, PAGE_SIZE, page, true);
            if (result != 0 && result != 1) {
                int error = CAS_ERROR_BASE + casClient.getLastError();
                LogUtil.errorLog(TAG, "searchLocalFile failed: " + error);
                throw new CASClientSDKException("search record failed", error);
            }
            found.addAll(page);
            if (result == 1 || page.isEmpty() || cancelled) {
                break;
            }
            // the next page starts where this one ended
            search.szStartTime = page.get(page.size() - 1).szStopTime;
        }

        List<CloudFile> files = new ArrayList<CloudFile>();
        SimpleDateFormat fileFormat = new SimpleDateFormat(FILE_TIME_FORMAT, Locale.US);
        for (ST_FINDFILE_V17 record : found) {
            Calendar begin = parse(casFormat, record.szStartTime);
            Calendar finish = parse(casFormat, record.szStopTime);
            if (begin == null || finish == null) {
                continue;
            }
            RemoteFileInfo info = new RemoteFileInfo();
            info.startTime = begin;
            info.stopTime = finish;
            info.crypt = record.iCrypt;
            info.keyChecksum = record.szKeyChecksum;
            CloudFile file = new CloudFile();
            file.setStartTime(fileFormat.format(begin.getTime()));
            file.setStopTime(fileFormat.format(finish.getTime()));
            file.setRemoteFileInfo(info);
            files.add(file);
        }
        return files;
    }

    /**
     * The cloud record files of the channel on a day ("yyyy-MM-dd").
     */
    public static List<CloudFile> getCloudFileList(String deviceSerial, int channelNo, String date)
            throws VideoGoNetSDKException {
        SearchCloudHasDateTime search = new SearchCloudHasDateTime();
        search.setDeviceSerial(deviceSerial);
        search.setChannelNo(channelNo);
        search.setFileType(1);
        search.setSearchDate(date);
        @SuppressWarnings("unchecked")
        List<CloudFile> files = (List<CloudFile>) CloudApi.getInstance().apiClient.post(search,
                "/api/cloud/files/get", new GetCloudDetailInfoResp());
        return files != null ? files : new ArrayList<CloudFile>();
    }

    /**
     * The CAS server needs the device's operation code; it is asked for once and kept on the
     * device.
     */
    private static void fillOperationCode(CASClient casClient, ST_SERVER_INFO serverInfo, String sessionId,
                                          DeviceInfoEx deviceInfo, ST_DEV_INFO devInfo) throws CASClientSDKException {
        if (deviceInfo.searchOperationCode == null || deviceInfo.searchKey == null) {
            List<ST_DEV_INFO> codes = new ArrayList<ST_DEV_INFO>();
            boolean ok = casClient.getDevOperationCodeEx(serverInfo, sessionId,
                    AppConfig.getInstance().getHardwareCode(), new String[]{deviceInfo.getDeviceSerial()}, 1, codes);
            if (!ok || codes.isEmpty()) {
                throw new CASClientSDKException("no operation code", CAS_ERROR_BASE + casClient.getLastError());
            }
            deviceInfo.searchOperationCode = codes.get(0).szOperationCode;
            deviceInfo.searchKey = codes.get(0).szKey;
            deviceInfo.searchEncryptType = codes.get(0).enEncryptType;
        }
        devInfo.szOperationCode = deviceInfo.searchOperationCode;
        devInfo.szKey = deviceInfo.searchKey;
        devInfo.enEncryptType = deviceInfo.searchEncryptType;
    }

    private static Calendar parse(SimpleDateFormat format, String time) {
        if (time == null) {
            return null;
        }
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(time));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }
}
