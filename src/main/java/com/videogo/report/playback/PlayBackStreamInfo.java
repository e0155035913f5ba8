/*
 * Playback report record holding five step timestamps, each paired with a result, plus
 * media-server and DU-server endpoints, layered on the PlayBackInfo base fields. The JsonField
 * names (t1 to t5, r1 to r5 and the server keys) give the keys used when the record is turned into
 * JSON. Parcelable support lets the record cross component boundaries. The parcel layout is the
 * base class's data, then each time/result pair in step order, then the two endpoints, and
 * writeToParcel and the Parcel constructor must keep that order identical.
 */
package com.videogo.report.playback;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.JsonField;

public class PlayBackStreamInfo extends PlayBackInfo {
    /**
     * Steps are stored as pairs: a long time tN followed by its int result rN; every numeric field
     * starts at 0 and both server addresses start as empty strings.
     */
    @JsonField(name = "t1")
    public long startTime = 0;
    @JsonField(name = "r1")
    public int resultOne = 0;
    @JsonField(name = "t2")
    public long endTime;
    @JsonField(name = "r2")
    public int resultTwo = 0;
    @JsonField(name = "t3")
    public long timeThree;
    @JsonField(name = "r3")
    public int resultThree = 0;
    @JsonField(name = "t4")
    public long timeFour;
    @JsonField(name = "r4")
    public int resultFour = 0;
    @JsonField(name = "t5")
    public long timeFive;
    @JsonField(name = "r5")
    public int resultFive = 0;
    @JsonField(name = "vtmIP")
    public String mediaServerIp = "";
    @JsonField(name = "vtmPort")
    public int mediaServerPort;
    @JsonField(name = "vtduIP")
    public String duServerIp = "";
    @JsonField(name = "vtduPort")
    public int duServerPort;

    public PlayBackStreamInfo() {
    }

    /**
     * Reads mirror writeToParcel pair by pair; a new field must be added at the same position in
     * both methods or all later values shift.
     */
    protected PlayBackStreamInfo(Parcel in) {
        super(in);
        startTime = in.readLong();
        resultOne = in.readInt();
        endTime = in.readLong();
        resultTwo = in.readInt();
        timeThree = in.readLong();
        resultThree = in.readInt();
        timeFour = in.readLong();
        resultFour = in.readInt();
        timeFive = in.readLong();
        resultFive = in.readInt();
        mediaServerIp = in.readString();
        mediaServerPort = in.readInt();
        duServerIp = in.readString();
        duServerPort = in.readInt();
    }

    public static final Parcelable.Creator<PlayBackStreamInfo> CREATOR = new Parcelable.Creator<PlayBackStreamInfo>() {
        @Override
        public PlayBackStreamInfo createFromParcel(Parcel in) {
            return new PlayBackStreamInfo(in);
        }

        @Override
        public PlayBackStreamInfo[] newArray(int size) {
            return new PlayBackStreamInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields go first because the Parcel constructor calls super(in) before reading
        // anything of its own.
        super.writeToParcel(dest, flags);

        dest.writeLong(startTime);
        dest.writeInt(resultOne);

        dest.writeLong(endTime);
        dest.writeInt(resultTwo);

        dest.writeLong(timeThree);
        dest.writeInt(resultThree);

        dest.writeLong(timeFour);
        dest.writeInt(resultFour);

        dest.writeLong(timeFive);
        dest.writeInt(resultFive);

        dest.writeString(mediaServerIp);
        dest.writeInt(mediaServerPort);
        dest.writeString(duServerIp);
        dest.writeInt(duServerPort);
    }
}
