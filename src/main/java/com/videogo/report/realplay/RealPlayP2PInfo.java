/*
 * Report record for a live preview made over P2P. It adds connect and disconnect counts, CAS, STUN
 * and device endpoints, three step results stamped with time text, an elapsed time with a final
 * result, and a description to the common RealPlayInfo fields. Unlike the CAS record, steps t1 to
 * t3 keep their times as strings while t4 is a long. The class only carries data: JsonField names
 * set the report keys, and the Parcelable methods write the parent's fields first and then these
 * in a fixed order that the Parcel constructor reads back.
 */
package com.videogo.report.realplay;

import android.os.Parcel;

import unnamed.JsonField;

/**
 * 使用了P2P模式预览
 */
public class RealPlayP2PInfo extends RealPlayInfo {

    @JsonField(name = "cnt")
    public int connectCount;
    @JsonField(name = "dnt")
    public int disconnectCount;
    @JsonField(name = "casIP")
    public String casIp = "";
    @JsonField(name = "casPort")
    public int casPort;
    /**
     * Has no initialiser, so it stays null until set; Parcel's writeString and readString carry a
     * null string through unchanged.
     */
    @JsonField(name = "stunIP")
    public String stunIp;
    @JsonField(name = "stunPort")
    public int stunPort;
    @JsonField(name = "deviceIP")
    public String deviceIp = "";
    @JsonField(name = "devicePort")
    public int devicePort;
    @JsonField(name = "t1")
    public String startTimeText;
    @JsonField(name = "r1")
    public int startResult;
    @JsonField(name = "t2")
    public String endTimeText;
    @JsonField(name = "r2")
    public int endResult;
    @JsonField(name = "t3")
    public String stateTimeText;
    @JsonField(name = "r3")
    public int stateResult;
    @JsonField(name = "t4")
    public long elapsedTime;
    @JsonField(name = "r4")
    public int finalResult;
    /**
     * Private and not assigned by any method here, so after construction it holds the empty string
     * until a parcel read replaces it.
     */
    @JsonField(name = "des")
    private String description = "";

    public RealPlayP2PInfo() {
    }

    /**
     * Must read in exactly the order writeToParcel writes after the parent's block; one misplaced
     * read misinterprets every value after it.
     */
    protected RealPlayP2PInfo(Parcel in) {
        super(in);
        connectCount = in.readInt();
        disconnectCount = in.readInt();
        casIp = in.readString();
        casPort = in.readInt();
        stunIp = in.readString();
        stunPort = in.readInt();
        deviceIp = in.readString();
        devicePort = in.readInt();
        startTimeText = in.readString();
        startResult = in.readInt();
        endTimeText = in.readString();
        endResult = in.readInt();
        stateTimeText = in.readString();
        stateResult = in.readInt();
        elapsedTime = in.readLong();
        finalResult = in.readInt();
        description = in.readString();
    }

    public static final Creator<RealPlayP2PInfo> CREATOR = new Creator<RealPlayP2PInfo>() {
        @Override
        public RealPlayP2PInfo createFromParcel(Parcel in) {
            return new RealPlayP2PInfo(in);
        }

        @Override
        public RealPlayP2PInfo[] newArray(int size) {
            return new RealPlayP2PInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent block comes first because the Parcel constructor begins with super(in).
        super.writeToParcel(dest, flags);
        dest.writeInt(connectCount);
        dest.writeInt(disconnectCount);

        dest.writeString(casIp);
        dest.writeInt(casPort);
        dest.writeString(stunIp);
        dest.writeInt(stunPort);
        dest.writeString(deviceIp);
        dest.writeInt(devicePort);

        dest.writeString(startTimeText);
        dest.writeInt(startResult);
        dest.writeString(endTimeText);
        dest.writeInt(endResult);
        dest.writeString(stateTimeText);
        dest.writeInt(stateResult);
        dest.writeLong(elapsedTime);
        dest.writeInt(finalResult);
        dest.writeString(description);
    }
}
