/*
 * Fetches one device channel's cloud recordings for a day and groups consecutive files that start
 * in the same hour into entries of up to three. The caller must set date before executing.
 * loadFiles runs in the background and fills fileExList and cloudFiles. onPostExecute then maps
 * the returned code to a callback on the UI thread, unless cancelled is set.
 */
package unnamed;

import android.app.Activity;

import com.hikvision.hikconnect.remoteplayback.list.bean.CloudFileEx;
import com.elvoro.CTS.R;
import com.videogo.common.HikAsyncTask;
import com.videogo.remoteplayback.RemoteListFileCtrl;
import com.videogo.restful.bean.resp.CloudFile;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.CollectionUtil;
import com.videogo.util.DateTimeUtil;
import com.videogo.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public final class CloudFileLoadTask extends HikAsyncTask {

    private int errorCode = 0;
    private final String hourSuffix;
    private String deviceSerial;
    private int channelNo;
    public Date date;
    public RemoteListFileCtrl fileCtrl = null;
    private CloudFileLoadCallback callback;
    List<CloudFileEx> fileExList = new ArrayList<CloudFileEx>();
    private List<CloudFile> cloudFiles;
    public volatile boolean cancelled = false;

    public CloudFileLoadTask(final String deviceSerial, final int channelNo, final CloudFileLoadCallback callback) {
        // The callback is cast to Activity to read the hour label, so a callback that is not an
        // Activity fails here with ClassCastException.
        hourSuffix = ((Activity) callback).getString(R.string.play_hour);
        this.deviceSerial = deviceSerial;
        this.channelNo = channelNo;
        this.fileCtrl = new RemoteListFileCtrl();
        this.callback = callback;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return loadFiles();
    }

    @Override
    protected final void onPostExecute(Object result) {

        Integer rsp = (Integer)result;
        if (!cancelled) {
            // The status is always reported first, carrying the error code of a failed request, or
            // 0.
            callback.onStatusUpdate(0, 25, errorCode, "");
            // loadFiles returns 3 for a request error or an empty result and 11 otherwise, so
            // those are the codes that arrive here from it.
            if (rsp == 2) {
                callback.onLoadFailed();
            } else if (rsp == 1) {
                callback.onFilesReady(fileExList, 1, cloudFiles);
            } else if (rsp == 11) {
                callback.onFilesReady(fileExList, 0, cloudFiles);
            } else if (rsp == 12) {
                callback.onFilesReady(fileExList, 2, cloudFiles);
            } else if (rsp == 3) {
                callback.onNoFiles();
            } else if (rsp == 10000) {
                callback.onLoadFailed();
            }
        }
    }

    private Integer loadFiles() {
        boolean error = false;
        int fileCount = 1;

        try {
            // The day is sent as year-month-day.
            String dateString = DateTimeUtil.formatDate(date, "yyyy-MM-dd");
            cloudFiles = RemoteListFileCtrl.getCloudFileList(deviceSerial, channelNo, dateString);
            int total = cloudFiles.size();
            /* 有结果的话直接放在列表中 */
            for (int i = 0; i < total; i++) {
                CloudFileEx fileEx = new CloudFileEx();
                CloudFile cloudFile1 = cloudFiles.get(i);
                cloudFile1.setPosition(i);
                // The hour of a file's start time is the grouping key, turned into a label made of
                // the hour number plus the hour suffix.
                int index = Utils.toCalendar(cloudFile1.getStartTime()).get(Calendar.HOUR_OF_DAY);
                String day = formatHour(index);
                fileEx.date = day;
                fileEx.firstFile = cloudFile1;
                if (i + 1 > total - 1) { // 如果是最后一个，只有一条
                    fileExList.add(fileEx);
                } else { // 非最后一个
                    CloudFile cloudFile2 = cloudFiles.get(i + 1);
                    // Example: files starting at 9:05, 9:20, 9:40, 9:50 and 10:10 give the entries
                    // [9:05, 9:20, 9:40], [9:50] and [10:10]. A fourth file in the same hour
                    // starts a new entry. Each position is the file's index in cloudFiles.
                    if ((day.equals(formatHour(Utils.toCalendar(cloudFile2.getStartTime()).get(Calendar.HOUR_OF_DAY))))) {
                        cloudFile2.setPosition(i + 1);
                        fileEx.secondFile = cloudFile2;
                        // Advancing i here skips the file just grouped, so the loop resumes after
                        // it.
                        i++;
                        if (i + 1 > total - 1) {
                            fileExList.add(fileEx);
                        } else {
                            CloudFile cloudFile3 = cloudFiles.get(i + 1);
                            if ((day.equals(formatHour(Utils.toCalendar(cloudFile3.getStartTime()).get(Calendar.HOUR_OF_DAY))))) {
                                cloudFile3.setPosition(i + 1);
                                fileEx.thirdFile = cloudFile3;
                                i++;
                            }
                            fileExList.add(fileEx);
                        }
                    } else {
                        fileExList.add(fileEx);
                    }
                }
            }

            // The value 2 marks an empty result, and it is turned into code 3 below.
            fileCount = CollectionUtil.isNotEmpty(fileExList) ? 1 : 2;
        } catch (VideoGoNetSDKException e) {
            e.printStackTrace();
            errorCode = e.getErrorCode();
            error = true;
            fileCount = 2;
        }


        // An error or an empty result gives 3, and anything else gives 11.
        if(error){
            return 3;
        } else if(!error){
            if(fileCount == 2 ){
                return 3;
            }
            return 11;
        }
        return 2;
    }

    private String formatHour(int hour) {
        return hour + this.hourSuffix;
    }
}
