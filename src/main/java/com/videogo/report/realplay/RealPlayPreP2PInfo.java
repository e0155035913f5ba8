/*
 * Report record for the stage before a P2P preview, adding a task id, the CAS endpoint, one step
 * time with its result and a description to the common RealPlayInfo fields. fillFromStatistics
 * copies these from a P2PPreviewStatistics after the parent has loaded the shared values. The
 * Parcelable methods append these fields after the parent's block, in the same order on write and
 * on read.
 */
package com.videogo.report.realplay;

import android.os.Parcel;
import android.text.TextUtils;

import com.ezviz.statistics.P2PPreviewStatistics;
import com.videogo.exception.EZStreamClientException;

import unnamed.JsonField;

public class RealPlayPreP2PInfo extends RealPlayInfo {

    @JsonField(name = "tid")
    public String taskId = "";
    @JsonField(name = "casIP")
    public String casIp = "";
    @JsonField(name = "casPort")
    public int casPort;
    @JsonField(name = "t1")
    public long startTime;
    @JsonField(name = "r1")
    public int result;
    @JsonField(name = "des")
    public String description = "";

    public RealPlayPreP2PInfo() {
    }

    protected RealPlayPreP2PInfo(Parcel in) {
        super(in);
        taskId = in.readString();
        casIp = in.readString();
        casPort = in.readInt();
        startTime = in.readLong();
        result = in.readInt();
        description = in.readString();
    }

    public static final Creator<RealPlayPreP2PInfo> CREATOR = new Creator<RealPlayPreP2PInfo>() {
        @Override
        public RealPlayPreP2PInfo createFromParcel(Parcel in) {
            return new RealPlayPreP2PInfo(in);
        }

        @Override
        public RealPlayPreP2PInfo[] newArray(int size) {
            return new RealPlayPreP2PInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(taskId);
        dest.writeString(casIp);
        dest.writeInt(casPort);
        dest.writeLong(startTime);
        dest.writeInt(result);
        dest.writeString(description);
    }

    /**
     * The parent load runs first so the shared fields and result code are set before these fields
     * are copied; r1 goes through convertErrorCode, while t1, tid and des are copied as they are.
     */
    public final void fillFromStatistics(P2PPreviewStatistics statistics) {
        super.loadFromStatistics(statistics);
        taskId = statistics.tid;
        // A null or empty CAS address is sent as "0".
        casIp = TextUtils.isEmpty(statistics.casIP) ? "0" : statistics.casIP;
        casPort = statistics.casPort;
        startTime = statistics.t1;
        result = EZStreamClientException.convertErrorCode(statistics.r1);
        description = statistics.des;
    }
}
