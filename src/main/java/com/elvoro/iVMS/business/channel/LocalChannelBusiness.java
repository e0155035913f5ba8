/*
 * Searches a logged-in local device's recordings on one channel through HCNetSDK between two
 * Calendars. searchRecords copies both Calendars field by field into a file condition and opens a
 * find handle. It then polls for the next file until the SDK reports the end, closes the handle
 * and converts each hit with toCalendar. Found ranges are clamped to the request and stored on the
 * channel with its cursors, and errors go to AppErrorManager. The single instance is handed out as
 * a PlaybackTimeChecker.
 */
package com.elvoro.iVMS.business.channel;

import com.hikvision.netsdk.HCNetSDK;
import com.hikvision.netsdk.NET_DVR_FILECOND;
import com.hikvision.netsdk.NET_DVR_FINDDATA_V30;
import com.hikvision.netsdk.NET_DVR_TIME;
import com.elvoro.iVMS.base.CustomLog;
import com.elvoro.iVMS.entity.channel.LocalChannel;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedList;

import unnamed.AppErrorManager;
import unnamed.PlaybackTimeChecker;
import unnamed.TimeRange;

/**
 * 本地设备通道的录像搜索
 * 
 */
public class LocalChannelBusiness extends BaseChannelBusiness implements PlaybackTimeChecker
{
    /**
     * Created lazily under the class lock in getInstance and typed as the PlaybackTimeChecker
     * interface.
     */
    private static PlaybackTimeChecker instance;
    
    public static synchronized PlaybackTimeChecker getInstance()
    {
        if (instance == null)
        {
            instance = new LocalChannelBusiness();
        }
        
        return instance;
    }
    
    @Override
    public final boolean searchRecords(int iUserID, LocalChannel channel, Calendar searchStartTime,
            Calendar searchStopTime)
    {
        // An iUserID of -1 or a null channel returns false without setting an error code and
        // without clearing the channel's segments.
        if (-1 == iUserID || null == channel)
        {
            return false;
        }
        
        // The search loop stops when channel.searchCancelled turns true, so it is cleared first.
        // Old segments are dropped before searching.
        channel.searchCancelled = false;
        channel.recordSegments.clear(); // 所有录像清空
        
        LinkedList<TimeRange> recordSelected = new LinkedList<TimeRange>();
        
        // 本地录像回放中check时间段中是否有录像
        NET_DVR_FILECOND fileCondition = new NET_DVR_FILECOND();
        // There is no channel-number override here; the channel's own number is always used.
        fileCondition.lChannel = channel.channelNumber;
        fileCondition.dwFileType = 255;// 0xff 表示所有文件类型
        fileCondition.dwIsLocked = 255;// 0xff 表示或取所有文件状态
        fileCondition.dwUseCardNo = 0; // 不使用卡号查询
        // 录象搜索开始时间
        fileCondition.struStartTime.dwYear = searchStartTime.get(Calendar.YEAR);
        // Calendar months start at 0, so May, MONTH 4, is sent as 5; the fields are read in each
        // Calendar's own time zone.
        fileCondition.struStartTime.dwMonth = searchStartTime.get(Calendar.MONTH) + 1;
        fileCondition.struStartTime.dwDay = searchStartTime.get(Calendar.DAY_OF_MONTH);
        fileCondition.struStartTime.dwHour = searchStartTime.get(Calendar.HOUR_OF_DAY);
        fileCondition.struStartTime.dwMinute = searchStartTime.get(Calendar.MINUTE);
        fileCondition.struStartTime.dwSecond = searchStartTime.get(Calendar.SECOND);
        
        // 录象搜索结束时间
        fileCondition.struStopTime.dwYear = searchStopTime.get(Calendar.YEAR);
        fileCondition.struStopTime.dwMonth = searchStopTime.get(Calendar.MONTH) + 1;
        fileCondition.struStopTime.dwDay = searchStopTime.get(Calendar.DAY_OF_MONTH);
        fileCondition.struStopTime.dwHour = searchStopTime.get(Calendar.HOUR_OF_DAY);
        fileCondition.struStopTime.dwMinute = searchStopTime.get(Calendar.MINUTE);
        fileCondition.struStopTime.dwSecond = searchStopTime.get(Calendar.SECOND);
        
        // 启动文件搜索
        int lFindFile = HCNetSDK.getInstance().NET_DVR_FindFile_V30(iUserID, fileCondition);
        // -1 means no search was opened, so there is no handle to close; the SDK's last error
        // becomes the app error.
        if (-1 == lFindFile)
        {
            int ret = HCNetSDK.getInstance().NET_DVR_GetLastError(); // 获取最后操作的错误码
            AppErrorManager.getInstance().setLastError(ret);
            return false;
        }
        
        // 逐个获取录像文件
        NET_DVR_FINDDATA_V30 fileAttributes = new NET_DVR_FINDDATA_V30();
        do
        {
            if (channel.searchCancelled)
            {
                break;
            }
            
            // Each call fills fileAttributes. The handled codes are 1000 for a file found, 1001
            // for nothing found, 1002 for still searching and 1003 for finished; anything else is
            // an error.
            int ret = HCNetSDK.getInstance().NET_DVR_FindNextFile_V30(lFindFile, fileAttributes);

            if (1000 == ret)
            {
                // 找到文件，转换成Calendar类型时间
                Calendar startTime = toCalendar(fileAttributes.struStartTime);
                // toCalendar copies the fields into new Calendars, so the next call's reuse of
                // fileAttributes does not change ranges already stored.
                Calendar stopTime = toCalendar(fileAttributes.struStopTime);
                recordSelected.add(new TimeRange(startTime, stopTime));
            }
            else if (1001 == ret)
            {
                // 一个录像文件也没搜索到
                AppErrorManager.getInstance().setLastError(5300);
                // The handle is closed before each early return, just as after the loop.
                HCNetSDK.getInstance().NET_DVR_FindClose_V30(lFindFile);
                return false;
            }
            else if (1002 == ret)
            {
                // 正在搜索中
                try
                {
                    // 设置线程挂起
                    Thread.sleep(10);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
                // continue goes to the while (true) test, so the loop polls again after about 10
                // ms. An interrupt is only printed; the catch clears its flag and polling goes on.
                continue;
            }
            else if (1003 != ret)
            {
                // 其他错误情况
                AppErrorManager.getInstance().setLastError(HCNetSDK.getInstance().NET_DVR_GetLastError());
                HCNetSDK.getInstance().NET_DVR_FindClose_V30(lFindFile);
                return false;
            }
            else
            {
                // 已经搜索完录像文件
                break;
            }
        }
        while (true);
        
        //关闭查找NET_DVR_FindClose_V30
        HCNetSDK.getInstance().NET_DVR_FindClose_V30(lFindFile);
        
        // An empty list here means the search finished, or searchCancelled stopped it, before any
        // file arrived.
        if (false == recordSelected.isEmpty())
        {
            // 若录像开始时间早于输入的开始时间，则使用输入的开始时间
            setIfBefore(recordSelected.get(0).start, searchStartTime);
            
            // 若录像结束时间晚于输入的结束时间，则使用输入的结束时间
            setIfAfter(recordSelected.get(recordSelected.size() - 1).endTime, searchStopTime);
            // For example, an 08:00–18:00 search whose first file starts at 07:45 stores it from
            // 08:00; the clamped Calendars are the same objects later passed to setStartTime and
            // setEndTime.
            channel.addRecordSegments(recordSelected);
            
            // 起始cursor设为第一段录像开始，结束cursor设为最后一段录像结束
            channel.setStartTime(recordSelected.get(0).start);
            channel.setEndTime(recordSelected.get(recordSelected.size() - 1).endTime);
            
            return true;
        }
        else
        {
            CustomLog.debug("LocalChannelBusiness", "LocalChannelBusiness 搜索录像成功，但没有录像文件，不应该走到该流程！");
            // 当前时间范围内无录像文件
            AppErrorManager.getInstance().setLastError(5300);
            
            // This gives the same 5300 code as the 1001 branch, so the code alone does not
            // separate a cancelled search from an empty one.
            return false;
        }
    }
    
    /**
     * Builds the Calendar in the default time zone, subtracting 1 from dwMonth; for example,
     * dwMonth 12 gives Calendar.DECEMBER, which is 11.
     */
    private static Calendar toCalendar(NET_DVR_TIME time)
    {
        return new GregorianCalendar(time.dwYear, time.dwMonth - 1, time.dwDay, time.dwHour, time.dwMinute,
                time.dwSecond);
    }
}
