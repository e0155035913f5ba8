/*
 * Fetches one day's recorded files for a device channel in the background and turns them into rows
 * for the playback list. doInBackground passes its string arguments to queryLocalFiles, which
 * searches through RemoteListFileCtrl, sorts the files and packs files starting in the same hour
 * into CloudFileEx rows of up to three, numbering each file from a start index. The returned code
 * reaches onPostExecute, which reports status and then the rows, an empty result or a failure,
 * unless cancelRequested was set. searchDate and isPlaybackSearch must be set before the task
 * runs.
 */
package unnamed;

import android.app.Activity;

import com.hikvision.hikconnect.remoteplayback.list.bean.CloudFileEx;
import com.elvoro.CTS.R;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DeviceInfoEx;
import com.videogo.exception.BaseException;
import com.videogo.remoteplayback.RemoteListFileCtrl;
import com.videogo.restful.bean.resp.CloudFile;
import com.videogo.util.CollectionUtil;
import com.videogo.util.DateTimeUtil;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public final class LocalFileQueryTask
  extends HikAsyncTask
{
  public Date searchDate;
  private List<CloudFile> files;
  /**
   * Volatile so a cancel set from another thread is seen when onPostExecute checks it; it
   * suppresses every callback but does not stop the search itself.
   */
  public volatile boolean cancelRequested = false;
  public boolean isPlaybackSearch = false;
  public RemoteListFileCtrl fileController = new RemoteListFileCtrl();
  private DeviceInfoEx deviceInfo;
  private CloudFileLoadCallback callback = null;
  private int channelNo;
  private int errorCode = 0;
  /**
   * Reported to onStatusUpdate: 24 by default, 23 once the search goes through an online linked
   * device.
   */
  private int hourSpan = 24;
  private String channelKey = "";
  private final String hourSuffix;
  private List<CloudFileEx> fileItems = new ArrayList();
  /**
   * Position number of the first file; each file of the day gets this value plus its index in the
   * sorted list.
   */
  private int startSegment;
  
  /**
   * The callback must also be an Activity, since it is cast to one to read the hour suffix; any
   * other callback throws ClassCastException here.
   */
  public LocalFileQueryTask(int channelNo, DeviceInfoEx deviceInfoEx, CloudFileLoadCallback callback)
  {
    this.hourSuffix = ((Activity)callback).getString(R.string.local_play_hour);
    this.channelNo = channelNo;
    this.deviceInfo = deviceInfoEx;
    this.callback = callback;
  }
  
  @Override
  protected final void onPreExecute() {}
  
  /**
   * Returns 4 when files were found, 2 when none were found and 10000 on error.
   */
  private Integer queryLocalFiles(String... params)
  {
    // Parsed before the try block, so a missing or non-numeric first argument throws instead of
    // yielding code 10000; only BaseException is caught.
    this.startSegment = Integer.parseInt(params[0]);
    try
    {
      if (this.deviceInfo == null)
      {
        LogUtil.logDebug("QueryPlayBackLocalListAsyncTask", "searchLocalFile deviceInfoEx is NULL");
        return Integer.valueOf(10000);
      }
      this.fileItems.clear();
      Date firstSegmentDate = DateTimeUtil.getDayStart(this.searchDate);
      Date lastSegmentDate = DateTimeUtil.getDayEnd(this.searchDate);
      
      DeviceInfoEx deviceInfoEx = this.deviceInfo;
      int channelNo = this.channelNo;
      String deviceSerial = this.deviceInfo.getDeviceSerial();
      
      DeviceInfoEx deviceInfo = deviceInfoEx;
      
      // A linked device is searched through the device it is attached to
      if ((this.deviceInfo.getLinkType() == 1) && (!Utils.isEmpty(this.deviceInfo.getLinkedDeviceSerial())))
      {
        deviceInfo = DeviceManager2.getInstance().getDeviceBySerial(this.deviceInfo.getLinkedDeviceSerial());
        
        boolean isMultiChannel = (deviceInfo != null) && (deviceInfo.getChannelCount() > 1) && (deviceInfo.supportsMultiChannel());
        
        // False only when the linked device has several channels, supports multi-channel and has
        // no camera on the linked channel number; a missing linked device leaves this true but
        // fails the null check next.
        boolean isSpecialCase = !(isMultiChannel && deviceInfo.getCameraInfo(this.deviceInfo.getLinkedChannelNo()) == null);
        if ((deviceInfo != null) && (deviceInfo.isOnline()) && (isSpecialCase))
        {
          channelNo = this.deviceInfo.getLinkedChannelNo();
          
          this.hourSpan = 23;
          
          StringBuilder cacheKeyBuilder = new StringBuilder();
          cacheKeyBuilder.append(deviceInfo.getDeviceId()).append(",").append(deviceInfo.getDeviceSerial());
          
          this.channelKey = cacheKeyBuilder.toString();
        }
        else
        {
          // An offline, missing or unusable linked device falls back to the original device and
          // channel, leaving hourSpan and channelKey unchanged.
          deviceInfo = deviceInfoEx;
        }
      }
      this.files = this.fileController.searchLocalFile(firstSegmentDate, lastSegmentDate, deviceInfo, channelNo, deviceSerial);
      
      if ((this.files == null) || (this.files.size() == 0))
      {
        return Integer.valueOf(2);
      }
      if (CollectionUtil.isNotEmpty(this.files)) {
        // Rows are built by comparing each file only with the ones right after it, so same-hour
        // files must sit next to each other after this sort.
        Collections.sort(this.files);
      }
      int fileCount = this.files.size();
      int i = 0;
      
      // Up to three consecutive files of the same hour share one row
      while (i < fileCount)
      {
        // Example with startSegment 0 and sorted starts 09:05, 09:20, 09:40, 09:55, 10:10: row one
        // holds positions 0 to 2, row two only 09:55 at position 3 because 10:10 is another hour,
        // and row three only 10:10 at position 4.
        CloudFileEx cloudFileEx = new CloudFileEx();
        CloudFile file = clipFileToRange(this.files.get(i), firstSegmentDate, lastSegmentDate);
        file.setPosition(this.startSegment + i);
        // Field 11 is Calendar.HOUR_OF_DAY, so labels run from 0 to 23 plus the suffix, without
        // zero padding; this label also becomes the row's section key.
        String hourLabel = formatHour(Utils.convertToCalendar(file.getStartTime()).get(11));
        cloudFileEx.date = hourLabel;
        cloudFileEx.firstFile = file;
        i++;
        
        if (i > fileCount - 1)
        {
          fileItems.add(cloudFileEx);
          continue;
        }
        CloudFile adjFile = clipFileToRange(this.files.get(i), firstSegmentDate, lastSegmentDate);
        
        String adjHour = formatHour(Utils.convertToCalendar(adjFile.getStartTime()).get(11));
        
        if (hourLabel.equals(adjHour))
        {
          adjFile.setPosition(this.startSegment + i);
          cloudFileEx.secondFile = adjFile;
          i++;
          
          if (i > fileCount - 1)
          {
            fileItems.add(cloudFileEx);
            continue;
          }
          CloudFile thirdFile = clipFileToRange(this.files.get(i), firstSegmentDate, lastSegmentDate);
          
          adjHour = formatHour(Utils.convertToCalendar(thirdFile.getStartTime()).get(11));
          
          if (hourLabel.equals(adjHour))
          {
            thirdFile.setPosition(this.startSegment + i);
            cloudFileEx.thirdFile = thirdFile;
            i++;
          }
        }
        fileItems.add(cloudFileEx);
      }
      if (CollectionUtil.isNotEmpty(fileItems))
      {
        return Integer.valueOf(4);
      }
      return Integer.valueOf(2);
    }
    catch (BaseException e)
    {
      e.printStackTrace();
      errorCode = e.getErrorCode();
    }
    return Integer.valueOf(10000);
  }
  
  /**
   * Clamps a file to the searched day. A start before the day's start becomes the day start, and a
   * stop after the day's end becomes the day end. Both are then written back into the CloudFile
   * itself as yyyyMMddHHmmss strings. A recording running from 23:50 of the previous day to 00:10
   * thus begins at the day start and keeps its 00:10 stop.
   */
  private static CloudFile clipFileToRange(CloudFile file, Date firstSegmentDate, Date lastSegmentDate)
  {
    Calendar startCal = Utils.convertToCalendar(file.getStartTime());
    if (startCal.getTimeInMillis() < firstSegmentDate.getTime())
    {
      startCal = Calendar.getInstance();
      startCal.setTime(firstSegmentDate);
    }
    Calendar stopCal = Utils.convertToCalendar(file.getStopTime());
    
    if (stopCal.getTimeInMillis() > lastSegmentDate.getTime())
    {
      stopCal = Calendar.getInstance();
      stopCal.setTime(lastSegmentDate);
    }
    file.setStartTime(new SimpleDateFormat("yyyyMMddHHmmss").format(startCal.getTime()));
    file.setStopTime(new SimpleDateFormat("yyyyMMddHHmmss").format(stopCal.getTime()));
    
    return file;
  }
  
  private String formatHour(int hourOfDay)
  {
    StringBuilder localBuilder = new StringBuilder();
    localBuilder.append(hourOfDay);
    localBuilder.append(this.hourSuffix);
    return localBuilder.toString();
  }
  
  @Override
  protected final void onPostExecute(Object result)
  {
    int type = ((Integer)result).intValue();
    if (!this.cancelRequested)
    {
      // Sent before the outcome callback on every run that was not cancelled, with hourSpan,
      // errorCode and channelKey as the search left them.
      this.callback.onStatusUpdate(1, this.hourSpan, this.errorCode, this.channelKey);
      
      if (type == 4)
      {
        this.callback.onFilesLoaded(this.fileItems);
      }
      else if (type == 2)
      {
        if (this.isPlaybackSearch) {
          this.callback.onPlaybackSearchEmpty();
        } else {
          this.callback.onSearchEmpty();
        }
      }
      else if (type == 10000)
      {
        if (this.isPlaybackSearch) {
          this.callback.onPlaybackSearchFailed();
        } else {
          this.callback.onSearchFailed();
        }
      }
    }
  }
  
  @Override
  protected final Object doInBackground(Object[] params)
  {
    return queryLocalFiles((String[])params);
  }
}
