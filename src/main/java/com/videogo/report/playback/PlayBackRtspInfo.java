/*
 * Playback report record that adds media-server and DU-server addresses and ports to the base
 * PlayBackInfo fields, reported under the vtmIP, vtmPort, vtduIP and vtduPort JSON keys. As a
 * Parcelable it writes the parent's data first and then these four fields in a fixed order, which
 * the Parcel constructor reads back in the same order.
 */
package com.videogo.report.playback;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.JsonField;

/**
 * 回放上报信息
 */
public class PlayBackRtspInfo extends PlayBackInfo {
    @JsonField(name = "vtmIP")
    public String mediaServerIp = "";
    @JsonField(name = "vtmPort")
    public int mediaServerPort;
    @JsonField(name = "vtduIP")
    public String duServerIp = "";
    @JsonField(name = "vtduPort")
    public int duServerPort;

    public PlayBackRtspInfo() {
    }

    /**
     * Reads must follow writeToParcel's sequence exactly, after the parent's block; a single
     * mismatch misreads every later field.
     */
    protected PlayBackRtspInfo(Parcel in) {
        super(in);
        mediaServerIp = in.readString();
        mediaServerPort = in.readInt();
        duServerIp = in.readString();
        duServerPort = in.readInt();
    }

    public static final Parcelable.Creator<PlayBackRtspInfo> CREATOR = new Parcelable.Creator<PlayBackRtspInfo>() {
        @Override
        public PlayBackRtspInfo createFromParcel(Parcel in) {
            return new PlayBackRtspInfo(in);
        }

        @Override
        public PlayBackRtspInfo[] newArray(int size) {
            return new PlayBackRtspInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mediaServerIp);
        dest.writeInt(mediaServerPort);
        dest.writeString(duServerIp);
        dest.writeInt(duServerPort);
    }
}
