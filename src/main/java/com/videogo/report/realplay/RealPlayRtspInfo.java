/*
 * Report record for one RTSP real-play attempt: six numbered timestamp and result-code pairs, the
 * two server IP and port pairs between them, and a type value. The JsonField names are the short
 * keys the JSON mapper uses. The Parcelable members carry the same values between Android
 * components. Writing and reading both start with the superclass part and then walk the fields in
 * one fixed order, so the two lists must be kept in step.
 */
package com.videogo.report.realplay;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.JsonField;

public class RealPlayRtspInfo extends RealPlayInfo {

    /**
     * Starts at -1, while the other timestamps start at the Java default of 0 and every result
     * code starts at 0.
     */
    @JsonField(name = "t1")
    public long timestamp1 = -1;
    @JsonField(name = "r1")
    public int code1 = 0;

    @JsonField(name = "vtmIP")
    public String vtmIp = "";
    @JsonField(name = "vtmPort")
    public int vtmPortNumber;
    @JsonField(name = "t2")
    public long timestamp2;
    @JsonField(name = "r2")
    public int code2 = 0;

    @JsonField(name = "t3")
    public long timestamp3;
    @JsonField(name = "r3")
    public int code3 = 0;

    @JsonField(name = "vtduIP")
    public String vtduIp = "";
    @JsonField(name = "vtduPort")
    public int vtduPortNumber;
    @JsonField(name = "t4")
    public long timestamp4;
    @JsonField(name = "r4")
    public int code4 = 0;

    @JsonField(name = "t5")
    public long timestamp5;
    @JsonField(name = "r5")
    public int code5 = 0;

    @JsonField(name = "t6")
    public long timestamp6;
    @JsonField(name = "r6")
    public int code6 = 0;

    @JsonField(name = "type")
    public int type;

    public RealPlayRtspInfo(){
        super();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass writes its part first. The sequence below must match the Parcel
        // constructor exactly, because a Parcel carries no field names and a shifted read would
        // put, say, a port number into a result code.
        super.writeToParcel(dest, flags);
        dest.writeLong(this.timestamp1);
        dest.writeInt(this.code1);
        dest.writeString(this.vtmIp);
        dest.writeInt(this.vtmPortNumber);
        dest.writeLong(this.timestamp2);
        dest.writeInt(this.code2);
        dest.writeLong(this.timestamp3);
        dest.writeInt(this.code3);
        dest.writeString(this.vtduIp);
        dest.writeInt(this.vtduPortNumber);
        dest.writeLong(this.timestamp4);
        dest.writeInt(this.code4);
        dest.writeLong(this.timestamp5);
        dest.writeInt(this.code5);
        dest.writeLong(this.timestamp6);
        dest.writeInt(this.code6);
        dest.writeInt(this.type);
    }

    /**
     * Reached through CREATOR; it reads in the same order writeToParcel wrote, starting with the
     * superclass constructor.
     */
    protected RealPlayRtspInfo(Parcel in) {
        super(in);
        this.timestamp1 = in.readLong();
        this.code1 = in.readInt();
        this.vtmIp = in.readString();
        this.vtmPortNumber = in.readInt();
        this.timestamp2 = in.readLong();
        this.code2 = in.readInt();
        this.timestamp3 = in.readLong();
        this.code3 = in.readInt();
        this.vtduIp = in.readString();
        this.vtduPortNumber = in.readInt();
        this.timestamp4 = in.readLong();
        this.code4 = in.readInt();
        this.timestamp5 = in.readLong();
        this.code5 = in.readInt();
        this.timestamp6 = in.readLong();
        this.code6 = in.readInt();
        this.type = in.readInt();
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel, including
     * arrays of them.
     */
    public static final Parcelable.Creator<RealPlayRtspInfo> CREATOR = new Parcelable.Creator<RealPlayRtspInfo>() {
        @Override
        public RealPlayRtspInfo createFromParcel(Parcel source) {
            return new RealPlayRtspInfo(source);
        }

        @Override
        public RealPlayRtspInfo[] newArray(int size) {
            return new RealPlayRtspInfo[size];
        }
    };
}
