/*
 * Searches the recordings of one cloud-connected device channel through CASClient, page by page,
 * between two Calendars. searchRecords fills the request structures, then loops requesting up to
 * 100 files per page, each page starting where the previous page's last file stopped.
 * appendSegments and parseTime turn each file's time strings into a TimeRange. When anything is
 * found, the first and last ranges are clamped to the request and stored on the channel with its
 * start and end cursors. Failures give a false result and an error code through AppErrorManager.
 */
package com.elvoro.iVMS.business.channel;

import com.hik.CASClient.CASClient;
import com.hik.CASClient.ST_DEV_INFO;
import com.hik.CASClient.ST_FINDFILE_V17;
import com.hik.CASClient.ST_SEARCH_RECORD_INFO;
import com.hik.CASClient.ST_SERVER_INFO;
import com.elvoro.iVMS.entity.EZVIZDevice;
import com.elvoro.iVMS.entity.channel.EZVIZChannel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import unnamed.AppErrorManager;
import unnamed.CloudApi;
import unnamed.TimeRange;

public class EZVIZChannelBusiness extends BaseChannelBusiness
{
    /**
     * Created lazily under the class lock in getInstance; searchRecords and its helpers are static
     * and keep no state on it.
     */
    private static EZVIZChannelBusiness instance;
    
    /**
     *
     * @return
     */
    public static synchronized EZVIZChannelBusiness getInstance()
    {
        if (instance == null)
        {
            instance = new EZVIZChannelBusiness();
        }
        
        return instance;
    }
    
    /**
     * 判断通道是否有录像，若有则设置最早开始录像时间和最晚录像结束时间，及各段录像时间； 若无录像文件则返回false，错误码为5300。
     * 
     * @param device
     *  设备
     * @param channel
     *  指定通道
     * @param startTime
     *  开始时间
     * @param stopTime
     *  结束时间
     * @param iChannelNo
     *  通道号，小于0时使用通道自身的通道号
     * @return
     */
    public static boolean searchRecords(EZVIZDevice device, EZVIZChannel channel, Calendar startTime, Calendar stopTime,int iChannelNo)
    {
        // Returns with 5606 before touching the channel, so its existing segments stay in place
        // when the device, channel or token is missing.
        if (null == device || null == channel || null == device.token)
        {
            AppErrorManager.getInstance().setLastError(5606);
            return false;
        }
    
        // The paging loop stops as soon as channel.searchCancelled turns true, so it is cleared
        // first. Old segments are dropped even if the search later fails.
        channel.searchCancelled = false;
        channel.recordSegments.clear(); // 所有录像清空
    
        // 请求参数
        String sessionID = CloudApi.getInstance().sessionId;
    
        // The server address and device serial are set once and reused for every page.
        ST_SERVER_INFO serverInfo = new ST_SERVER_INFO();
        serverInfo.szServerIP = device.casIp;
        serverInfo.nServerPort = device.casPort;
    
        ST_DEV_INFO devInfo = new ST_DEV_INFO();
        devInfo.szDevSerial = device.getSerialNumber();
    
        ST_SEARCH_RECORD_INFO searchInfo = new ST_SEARCH_RECORD_INFO();
        // A negative iChannelNo, for example -1, searches channel.channelNumber; 0 or more
        // overrides it.
        if (iChannelNo < 0)
        {
        	searchInfo.iChannelNo = channel.channelNumber;	
        }
        else
        {
        	searchInfo.iChannelNo = iChannelNo;
        }
        searchInfo.szDevSerial = device.getSerialNumber();
        searchInfo.iRecordType = 255;// 搜索的录像类型，255-全部类型
        searchInfo.szRes = "";
        searchInfo.iSearchType = 1; // 搜索类型
    
        // Both bounds go through formatTime; only szStartTime changes later, as pages advance.
        String szStartTime = formatTime(startTime);
        String szStopTime = formatTime(stopTime);
        searchInfo.szStartTime = szStartTime; // 查询开始时间
        searchInfo.szStopTime = szStopTime; // 搜索结束时间

        // Ranges are kept in the order pages and files arrive; the code after the loop takes the
        // first element as the earliest and the last as the latest.
        LinkedList<TimeRange> recordSelected = new LinkedList<TimeRange>();
        int totalNum = 100; // 一次查询的录像文件数量
        // Accumulates every file returned so far; only its last element is read, to move the next
        // page's start.
        List<ST_FINDFILE_V17> referFileList = new ArrayList<ST_FINDFILE_V17>();

        do
        {
            // Checked once per page before each request, so a cancel takes effect after the
            // current call returns, and ranges already collected are still clamped and stored.
            if (channel.searchCancelled)
            {
                break;
            }
    
            // 预处理
            devInfo.szOperationCode = device.token;
            // Token, key and encryption type are copied from the device on each page, so values
            // changed on the device between pages reach the next request.
            devInfo.szKey = device.getDeviceKey();
            devInfo.enEncryptType = device.encryptType;
    
            // A fresh list per page means appendSegments sees only that page's files.
            List<ST_FINDFILE_V17> findFileList = new ArrayList<ST_FINDFILE_V17>();
    
            // 此处如果上次找到记录，这次从查找的最后一条录像记录的时间开始查找
            if (referFileList.size() != 0)
            {
                // For example, if the last file so far stops at 12:30:00, the next request starts
                // at 12:30:00 with the same stop time.
                ST_FINDFILE_V17 findFile = referFileList.get(referFileList.size() - 1);
                searchInfo.szStartTime = findFile.szStopTime;
            }
    
            // 录像搜索
            int result = CASClient.getInstance().serchRecordFileEx(serverInfo, sessionID, devInfo, searchInfo,
                    totalNum, findFileList, true);
    
            // The code treats 1 as the final page, 0 as more pages to come and any other value as
            // a failure.
            if (1 == result)
            {
                // 搜索已结束，收集本次结果后停止
                if (findFileList.size() > 0)
                {
                    referFileList.addAll(findFileList);
    
                    appendSegments(findFileList, recordSelected);
                }
                
                break;
            }
            else if (0 == result)
            {
                // 还有更多录像，继续搜索
                if (findFileList.size() > 0)
                {
                    referFileList.addAll(findFileList);
    
                    appendSegments(findFileList, recordSelected);
                }
            }
            else
            {
                // The CASClient error goes to setOffsetError and no ranges are stored, so the
                // channel keeps its emptied segment list even if earlier pages returned files.
                AppErrorManager.getInstance().setOffsetError(CASClient.getInstance().getLastError());
                return false;
            }
            
        }
        while (true);
        
        // For example, an 08:00–18:00 request whose first file runs 07:50–08:30 and whose last
        // runs 17:40–18:20 stores 08:00–08:30 through 17:40–18:00. The clamps change the Calendar
        // objects inside the list, and those same objects go to the channel.
        if (false == recordSelected.isEmpty())
        {
            // 若录像开始时间早于输入的开始时间，则使用输入的开始时间；若录像结束时间晚于输入的结束时间，则使用输入的结束时间
            setIfBefore(recordSelected.get(0).start, startTime);
            setIfAfter(recordSelected.get(recordSelected.size() - 1).endTime, stopTime);
            channel.addRecordSegments(recordSelected);
        
            // 起始cursor设为第一段录像开始，结束cursor设为最后一段录像结束
            channel.setStartTime(recordSelected.get(0).start);
            channel.setEndTime(recordSelected.get(recordSelected.size() - 1).endTime);
            
            return true;
        }
        else
        {
            // 当前时间范围内无录像文件
            AppErrorManager.getInstance().setLastError(5300);
            // Also reached with 5300 when a cancel stopped the loop before any file arrived.
            return false;
        }
    }
    
    /**
     * 将各段录像信息抽取到集合中
     * 
     * @param findFileList
     *  集合
     * @param recordSelected
     */
    private static void appendSegments(List<ST_FINDFILE_V17> findFileList, LinkedList<TimeRange> recordSelected)
    {
        // Each file becomes one TimeRange in list order; parseTime builds new Calendars, so the
        // ranges share no objects with the request times.
        for (int i = 0; i < findFileList.size(); i++)
        {
            ST_FINDFILE_V17 findFile = findFileList.get(i);
        
            Calendar start = parseTime(findFile.szStartTime);
            Calendar stop = parseTime(findFile.szStopTime);
            recordSelected.add(new TimeRange(start, stop));
        }
    }
    
    /**
     * 将传入的时间格式化：
     * <ul>
     * <li>输入：2012年5月1日12时3分4秒</li>
     * <li>输出：20120501T120304Z</li>
     * </ul>
     * 
     * @param time
     * @return
     */
    private static String formatTime(Calendar time)
    {
        // The pattern emits ',' and '.' as placeholders that are then swapped for T and Z, which
        // avoids quoted letters. Z is a fixed character, and the digits come from the formatter's
        // default time zone, not the Calendar's zone.
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyyMMdd,HHmmss.", Locale.getDefault());
        return dataFormat.format(time.getTime()).replace(',', 'T').replace('.', 'Z');
    }
    
    /**
     * 将20120501T120304Z这样的字符串转为GregorianCalendar
     * 
     * @param time
     * @return
     */
    private static Calendar parseTime(String time)
    {
        GregorianCalendar gregorianCalendar = null;

        // Only strings of exactly 16 characters, in the yyyyMMddTHHmmssZ layout, are accepted;
        // anything else, or null, yields null.
        if (null == time || 16 != time.length())
        {
            return null;
        }
        
        // Positions 8 and 15, the T and the Z, are skipped without checking; non-digit characters
        // in the other positions make Integer.valueOf throw NumberFormatException.
        String year = time.substring(0, 4);
        String month = time.substring(4, 6);
        String day = time.substring(6, 8);
        String hour = time.substring(9, 11);
        String minute = time.substring(11, 13);
        String second = time.substring(13, 15);
        
        // Month is reduced by 1 because Calendar months start at 0; the result is in the default
        // time zone.
        gregorianCalendar = new GregorianCalendar(Integer.valueOf(year), Integer.valueOf(month) - 1,
                Integer.valueOf(day), Integer.valueOf(hour), Integer.valueOf(minute), Integer.valueOf(second));

        return gregorianCalendar;
    }
}
