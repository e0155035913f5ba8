/*
 * Extends a playback segment record with device and CAS addresses and ports, filled from a direct
 * playback statistics object. Parcelling appends these four values after everything the parent
 * writes, and the parcel constructor reads them back in the same place after the parent's reads.
 */
package com.videogo.report.playback;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ezviz.statistics.DirectPlaybackStatistics;

import unnamed.JsonField;

/**
 * 直连http 回放设备数据
 */
public class PlayBackCasInfo extends PlayBackInfo {
    public static final Parcelable.Creator<PlayBackCasInfo> CREATOR = new Parcelable.Creator<PlayBackCasInfo>() {
        @Override
        public final PlayBackCasInfo createFromParcel(final Parcel source) {
            return new PlayBackCasInfo(source);
        }

        @Override
        public final PlayBackCasInfo[] newArray(final int size) {
            return new PlayBackCasInfo[size];
        }
    };

    protected PlayBackCasInfo(final Parcel in) {
        super(in);
        deviceIp = in.readString();
        devicePort = in.readInt();
        casIp = in.readString();
        casPort = in.readInt();
    }

    /**
     * Applies the shared statistics first, which also settles the result, then the address data.
     * An empty CAS IP is reported as "0", and statistics.a goes into the shared time info's
     * connect duration.
     */
    public final void applyStatistics(DirectPlaybackStatistics statistics) {
        super.applyBaseStatistics(statistics);
        deviceIp = statistics.deviceIP;
        devicePort = statistics.devicePort;
        casIp = TextUtils.isEmpty(statistics.casIP) ? "0" : statistics.casIP;
        casPort = statistics.casPort;
        timeInfo.connectDuration = statistics.a;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(deviceIp);
        dest.writeInt(devicePort);
        dest.writeString(casIp);
        dest.writeInt(casPort);
    }

    @JsonField(name = "deviceIP")
    public String deviceIp = "";

    @JsonField(name = "devicePort")
    public int devicePort;

    @JsonField(name = "casIP")
    public String casIp = "";

    @JsonField(name = "casPort")
    public int casPort;

    public PlayBackCasInfo() {

    }
}
