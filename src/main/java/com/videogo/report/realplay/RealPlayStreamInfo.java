/*
 * Report record for one private-stream preview: five timestamp and result-code pairs, the two
 * server addresses, a type, a pid and several status flags. loadFromStatistics fills most of it
 * from a PrivateStreamPreviewStatistics object and converts each raw result through
 * EZStreamClientException.convertErrorCode. gvp, np and rp are not touched there; callers set gvp
 * and np directly and rp only through setRp. JsonField names give the JSON keys, and the
 * Parcelable members copy every field in a fixed order that the Parcel constructor reads back.
 */
package com.videogo.report.realplay;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ezviz.statistics.PrivateStreamPreviewStatistics;
import com.videogo.exception.EZStreamClientException;

import unnamed.JsonField;

public class RealPlayStreamInfo extends RealPlayInfo {
    @JsonField(name = "t1")
    public long timestamp1=0;
    @JsonField(name = "r1")
    public int code1=0;

    @JsonField(name = "vtmIP")
    public String vtmIp = "";
    @JsonField(name = "vtmPort")
    public int vtmPortNumber;
    @JsonField(name = "t2")
    public long timestamp2;
    @JsonField(name = "r2")
    public int code2=0;

    @JsonField(name = "t3")
    public long timestamp3;
    @JsonField(name = "r3")
    public int code3=0;

    @JsonField(name = "vtduIP")
    public String vtduIp = "";
    @JsonField(name = "vtduPort")
    public int vtduPortNumber;
    @JsonField(name = "t4")
    public long timestamp4;
    @JsonField(name = "r4")
    public int code4=0;

    @JsonField(name = "t5")
    public long timestamp5;
    @JsonField(name = "r5")
    public int code5=0;

    @JsonField(name = "type")
    public int type;

    @JsonField(name="pid")
    public String pid;

    @JsonField(name = "gvp")
    public int gvp;//是否是gvp服务

    @JsonField(name = "np")
    public int np;

    // only the first non-zero value passed to setRp is kept
    @JsonField(name = "rp")
    private int rp;

    @JsonField(name = "p2pstatus")
    private int p2pStatus;//P2P使用状态

    @JsonField(name = "directstatus")
    private int directStatus;//直连使用状态

    public RealPlayStreamInfo(){
        super();
    }

    /**
     * Copies the superclass fields first. Timestamps, ports, type, pid and the two status values
     * are copied unchanged, while every r value is converted to this SDK's error code before it is
     * stored.
     */
    public final void loadFromStatistics(PrivateStreamPreviewStatistics privateStreamPreviewStatistics){
        super.loadFromStatistics(privateStreamPreviewStatistics);
        timestamp1 = privateStreamPreviewStatistics.t1;
        code1 = EZStreamClientException.convertErrorCode(privateStreamPreviewStatistics.r1);
        // An empty or null IP is stored as the string "0", so after loading neither address field
        // is empty; vtduIp below follows the same rule.
        vtmIp = TextUtils.isEmpty(privateStreamPreviewStatistics.vtmIP) ? "0" : privateStreamPreviewStatistics.vtmIP;
        vtmPortNumber = privateStreamPreviewStatistics.vtmPort;
        timestamp2 = privateStreamPreviewStatistics.t2;
        code2 = EZStreamClientException.convertErrorCode(privateStreamPreviewStatistics.r2);
        timestamp3 = privateStreamPreviewStatistics.t3;
        code3 = EZStreamClientException.convertErrorCode(privateStreamPreviewStatistics.r3);
        vtduIp = TextUtils.isEmpty(privateStreamPreviewStatistics.vtduIP) ? "0" : privateStreamPreviewStatistics.vtduIP;
        vtduPortNumber = privateStreamPreviewStatistics.vtduPort;
        timestamp4 = privateStreamPreviewStatistics.t4;
        code4 = EZStreamClientException.convertErrorCode(privateStreamPreviewStatistics.r4);
        timestamp5 = privateStreamPreviewStatistics.t5;
        code5 = EZStreamClientException.convertErrorCode(privateStreamPreviewStatistics.r5);
        type = privateStreamPreviewStatistics.type;
        // pid is copied without a null check; Parcel.writeString accepts null and readString
        // returns it as null.
        pid = privateStreamPreviewStatistics.pid;
        p2pStatus = privateStreamPreviewStatistics.p2pstatus;
        directStatus = privateStreamPreviewStatistics.directstatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor. gvp, np and rp come after pid even though
        // loadFromStatistics does not fill them, so they must stay in this position.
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
        dest.writeInt(this.type);
        dest.writeString(this.pid);
        dest.writeInt(gvp);
        dest.writeInt(this.np);
        dest.writeInt(this.rp);
        dest.writeInt(this.p2pStatus);
        dest.writeInt(this.directStatus);
    }

    /**
     * While rp is still 0 the argument is stored; after that, calls are ignored. For example,
     * setRp(0), setRp(5), setRp(7) leaves 5, because the 0 keeps the slot open.
     */
    public final void setRp(int rp) {
        if(this.rp == 0) {
            this.rp = rp;
        }
    }

    /**
     * Reads back in writeToParcel's order. A non-zero rp restored here also blocks every later
     * setRp call on the rebuilt object.
     */
    protected RealPlayStreamInfo(Parcel in) {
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
        this.type = in.readInt();
        this.pid = in.readString();
        this.gvp = in.readInt();
        this.np = in.readInt();
        this.rp = in.readInt();
        this.p2pStatus = in.readInt();
        this.directStatus = in.readInt();
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<RealPlayStreamInfo> CREATOR = new Parcelable.Creator<RealPlayStreamInfo>() {
        @Override
        public RealPlayStreamInfo createFromParcel(Parcel source) {
            return new RealPlayStreamInfo(source);
        }

        @Override
        public RealPlayStreamInfo[] newArray(int size) {
            return new RealPlayStreamInfo[size];
        }
    };
}
