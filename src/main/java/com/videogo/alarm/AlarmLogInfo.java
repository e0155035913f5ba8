package com.videogo.alarm;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An alarm message of a device: which device and channel, what kind, when, its picture and the
 * recording around it.
 */
public class AlarmLogInfo extends BaseMessageInfo implements Parcelable {
    public String deviceSerial;
    public int channelNo;
    public int alarmTypeId;
    public String alarmName;
    /** "yyyy-MM-dd HH:mm:ss". */
    public String alarmTime;
    public String picUrl;
    /** Whether the picture is encrypted with the device's password. */
    public boolean encrypted;
    /** Checksum of the password the picture is encrypted with. */
    public String checksum;
    /** Where the recording of the alarm is kept; empty when there is none. */
    public String recordInfo;
    /** 1 recorded on the device, 4 recorded in the cloud. */
    public int recordFlags;
    /** Where the message came from; 5 an alarm panel. */
    public int sourceType;
    /** The alarm of the camera linked to this one (e.g. a detector's camera). */
    public AlarmLogInfo linkedAlarm;

    public AlarmLogInfo() {
    }

    protected AlarmLogInfo(Parcel in) {
        msgType = in.readInt();
        msgSubType = in.readInt();
        deviceSerial = in.readString();
        channelNo = in.readInt();
        alarmTypeId = in.readInt();
        alarmName = in.readString();
        alarmTime = in.readString();
        picUrl = in.readString();
        encrypted = in.readInt() != 0;
        checksum = in.readString();
        recordInfo = in.readString();
        recordFlags = in.readInt();
        sourceType = in.readInt();
        if (in.readInt() != 0) {
            linkedAlarm = new AlarmLogInfo(in);
        }
    }

    public AlarmType getAlarmType() {
        return AlarmType.getAlarmTypeById(alarmTypeId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(msgType);
        dest.writeInt(msgSubType);
        dest.writeString(deviceSerial);
        dest.writeInt(channelNo);
        dest.writeInt(alarmTypeId);
        dest.writeString(alarmName);
        dest.writeString(alarmTime);
        dest.writeString(picUrl);
        dest.writeInt(encrypted ? 1 : 0);
        dest.writeString(checksum);
        dest.writeString(recordInfo);
        dest.writeInt(recordFlags);
        dest.writeInt(sourceType);
        dest.writeInt(linkedAlarm != null ? 1 : 0);
        if (linkedAlarm != null) {
            linkedAlarm.writeToParcel(dest, flags);
        }
    }

    public static final Creator<AlarmLogInfo> CREATOR = new Creator<AlarmLogInfo>() {
        @Override
        public AlarmLogInfo createFromParcel(Parcel in) {
            return new AlarmLogInfo(in);
        }

        @Override
        public AlarmLogInfo[] newArray(int size) {
            return new AlarmLogInfo[size];
        }
    };
}
