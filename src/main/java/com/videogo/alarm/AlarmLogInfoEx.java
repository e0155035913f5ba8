package com.videogo.alarm;

import android.os.Parcel;

/**
 * An alarm message as the message list and the push receiver handle it.
 */
public class AlarmLogInfoEx extends AlarmLogInfo {

    public AlarmLogInfoEx() {
    }

    protected AlarmLogInfoEx(Parcel in) {
        super(in);
    }

    public static final Creator<AlarmLogInfoEx> CREATOR = new Creator<AlarmLogInfoEx>() {
        @Override
        public AlarmLogInfoEx createFromParcel(Parcel in) {
            return new AlarmLogInfoEx(in);
        }

        @Override
        public AlarmLogInfoEx[] newArray(int size) {
            return new AlarmLogInfoEx[size];
        }
    };
}
