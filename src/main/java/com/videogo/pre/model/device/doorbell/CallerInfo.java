/*
 * Carries the six integer position fields of a calling door station through an Android Parcel.
 * writeToParcel writes them in declaration order, and the Parcel constructor, reached through
 * CREATOR, reads them back in that order.
 */
package com.videogo.pre.model.device.doorbell;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where a ringing door station stands; passed to the call screen as an intent extra.
 */
public class CallerInfo implements Parcelable {

    public int buildingNo;
    public int devNo;
    public int devType;
    public int floorNo;
    public int unitNo;
    public int zoneNo;

    public CallerInfo() {
    }

    /**
     * Each read takes the next int in the parcel. Swapping or dropping one line here without
     * matching writeToParcel moves every later value into the wrong field.
     */
    protected CallerInfo(Parcel in) {
        buildingNo = in.readInt();
        devNo = in.readInt();
        devType = in.readInt();
        floorNo = in.readInt();
        unitNo = in.readInt();
        zoneNo = in.readInt();
    }

    public static final Creator<CallerInfo> CREATOR = new Creator<CallerInfo>() {
        @Override
        public CallerInfo createFromParcel(Parcel in) {
            return new CallerInfo(in);
        }

        @Override
        public CallerInfo[] newArray(int size) {
            return new CallerInfo[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because every field is a plain int.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor.
        dest.writeInt(buildingNo);
        dest.writeInt(devNo);
        dest.writeInt(devType);
        dest.writeInt(floorNo);
        dest.writeInt(unitNo);
        dest.writeInt(zoneNo);
    }
}
