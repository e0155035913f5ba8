package com.videogo.restful.bean.resp;

import com.videogo.remoteplayback.RemoteFileInfo;
import com.videogo.util.Utils;

import java.util.Calendar;

import unnamed.JsonField;

/**
 * One recording of the playback list. A cloud recording comes from the server; a recording on
 * the device's card carries the RemoteFileInfo it plays from. Files sort by start time.
 */
public class CloudFile implements Comparable<CloudFile> {
    @JsonField(name = "fileId")
    private String fileId;
    @JsonField(name = "startTime")
    private String startTime;
    @JsonField(name = "stopTime")
    private String stopTime;
    @JsonField(name = "downLoadPath")
    private String downLoadPath;
    @JsonField(name = "coverPic")
    private String coverPic;
    @JsonField(name = "crypt")
    private int crypt;
    @JsonField(name = "keyChecksum")
    private String keyChecksum;
    @JsonField(name = "deviceSerial")
    private String deviceSerial;
    @JsonField(name = "channelNo")
    private int channelNo;

    /** Index of the file in the list it is shown in. */
    private int position;
    private RemoteFileInfo remoteFileInfo;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStopTime() {
        return stopTime;
    }

    public void setStopTime(String stopTime) {
        this.stopTime = stopTime;
    }

    public String getDownLoadPath() {
        return downLoadPath;
    }

    public String getCoverPic() {
        return coverPic;
    }

    public int getCrypt() {
        return crypt;
    }

    public String getKeyChecksum() {
        return keyChecksum;
    }

    public String getSerial() {
        return deviceSerial;
    }

    public int getChannelNo() {
        return channelNo;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public RemoteFileInfo getRemoteFileInfo() {
        return remoteFileInfo;
    }

    public void setRemoteFileInfo(RemoteFileInfo remoteFileInfo) {
        this.remoteFileInfo = remoteFileInfo;
    }

    /** A file without card file info is a cloud recording. */
    public boolean isCloud() {
        return remoteFileInfo == null;
    }

    public long getStartMillis() {
        return toMillis(startTime);
    }

    public long getStopMillis() {
        return toMillis(stopTime);
    }

    /**
     * Takes over the details of the same file fetched again; the list position and the card file
     * stay.
     */
    public void copy(CloudFile file) {
        fileId = file.fileId;
        startTime = file.startTime;
        stopTime = file.stopTime;
        downLoadPath = file.downLoadPath;
        coverPic = file.coverPic;
        crypt = file.crypt;
        keyChecksum = file.keyChecksum;
        deviceSerial = file.deviceSerial;
        channelNo = file.channelNo;
    }

    @Override
    public int compareTo(CloudFile another) {
        // Times are written with the largest unit first, so text order is time order.
        String mine = startTime == null ? "" : startTime;
        String other = another.startTime == null ? "" : another.startTime;
        return mine.compareTo(other);
    }

    private static long toMillis(String time) {
        Calendar calendar = Utils.convertToCalendar(time);
        return calendar == null ? 0 : calendar.getTimeInMillis();
    }
}
