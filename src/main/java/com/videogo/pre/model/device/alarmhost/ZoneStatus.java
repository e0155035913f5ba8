/*
 * Parcelable model of one zone's status: index, alarm, power, online state, name and linked
 * channel. The parcel constructor and writeToParcel must stay in the same order. Its fields are
 * public and also have plain getters and setters.
 */
package com.videogo.pre.model.device.alarmhost;

import android.os.Parcel;
import android.os.Parcelable;

public class ZoneStatus implements Parcelable {

    public int zoneIdx;

    public int zoneAlarm;

    public int zonePower;

    public String zoneName;

    /**
     * Defaults to -1 rather than 0 when not set, so an unset instance can be told apart from
     * channel 0; reading from a parcel replaces this value.
     */
    public int chanIdx = -1;
    public String chanSerialNo;
    public int zoneOnline;

    public int getZoneIdx() {
        return zoneIdx;
    }

    public void setZoneIdx(int zoneIdx) {
        this.zoneIdx = zoneIdx;
    }

    public int getZoneAlarm() {
        return zoneAlarm;
    }

    public void setZoneAlarm(int zoneAlarm) {
        this.zoneAlarm = zoneAlarm;
    }

    public int getZonePower() {
        return zonePower;
    }

    public void setZonePower(int zonePower) {
        this.zonePower = zonePower;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public int getChanIdx() {
        return chanIdx;
    }

    public void setChanIdx(int chanIdx) {
        this.chanIdx = chanIdx;
    }

    public String getChanSerialNo() {
        return chanSerialNo;
    }

    public void setChanSerialNo(String chanSerialNo) {
        this.chanSerialNo = chanSerialNo;
    }

    public int getZoneOnline() {
        return zoneOnline;
    }

    public void setZoneOnline(int zoneOnline) {
        this.zoneOnline = zoneOnline;
    }

    public ZoneStatus() {
    }

    /**
     * zoneOnline is read fourth, before zoneName, which differs from the field declaration order
     * but matches writeToParcel; the reading sequence is int, int, int, int, String, int, String.
     */
    protected ZoneStatus(Parcel in) {
        zoneIdx = in.readInt();
        zoneAlarm = in.readInt();
        zonePower = in.readInt();
        zoneOnline = in.readInt();
        // readString returns null when a null string was written, so a null zoneName or
        // chanSerialNo survives the round trip.
        zoneName = in.readString();
        chanIdx = in.readInt();
        chanSerialNo = in.readString();
    }

    public static final Creator<ZoneStatus> CREATOR = new Creator<ZoneStatus>() {
        @Override
        public ZoneStatus createFromParcel(Parcel in) {
            return new ZoneStatus(in);
        }

        @Override
        public ZoneStatus[] newArray(int size) {
            return new ZoneStatus[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(zoneIdx);
        dest.writeInt(zoneAlarm);
        dest.writeInt(zonePower);
        // Written fourth to match the constructor's read order, not the order the fields are
        // declared in.
        dest.writeInt(zoneOnline);
        dest.writeString(zoneName);
        dest.writeInt(chanIdx);
        dest.writeString(chanSerialNo);
    }
}
