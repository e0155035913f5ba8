/*
 * Report record for a live preview that went through the CAS path, adding device and CAS endpoints
 * and four step times with their results to the common RealPlayInfo fields. fillFromStatistics
 * copies values from a DirectPreviewStatistics object. It first lets the parent load the shared
 * fields and result code, then passes raw result codes through
 * EZStreamClientException.convertErrorCode. As a Parcelable it writes the parent's data first and
 * then these fields in a fixed order, which the Parcel constructor mirrors.
 */
package com.videogo.report.realplay;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ezviz.statistics.DirectPreviewStatistics;
import com.videogo.exception.EZStreamClientException;

import unnamed.JsonField;

/**
 * 使用了CAS模式预览
 */
public class RealPlayCasInfo extends RealPlayInfo {
    @JsonField(name = "t1")
    public long deviceStartTime;
    @JsonField(name = "deviceIP")
    public String deviceIp = "";
    @JsonField(name = "devicePort")
    public int devicePort;
    @JsonField(name = "casIP")
    public String casIp = "";
    @JsonField(name = "casPort")
    public int casPort;
    @JsonField(name = "r1")
    public int casResult = 0;
    /**
     * Starts at -1 rather than 0, and fillFromStatistics does not set it, so it keeps -1 unless a
     * caller assigns it.
     */
    @JsonField(name = "t2")
    public long casStartTime = -1;
    @JsonField(name = "r2")
    public int casStatus = 0;
    @JsonField(name = "t3")
    public long casEndTime;
    @JsonField(name = "r3")
    public int previewError = 0;
    @JsonField(name = "t4")
    public long previewEndTime;
    @JsonField(name = "r4")
    public int casError = 0;

    public RealPlayCasInfo() {
    }

    protected RealPlayCasInfo(Parcel in) {
        super(in);
        deviceIp = in.readString();
        devicePort = in.readInt();
        casIp = in.readString();
        casPort = in.readInt();
        deviceStartTime = in.readLong();
        casResult = in.readInt();
        casStartTime = in.readLong();
        casStatus = in.readInt();
        casEndTime = in.readLong();
        previewError = in.readInt();
        previewEndTime = in.readLong();
        casError = in.readInt();
    }

    /**
     * Typed with the parent class as its generic argument, while the nested Caster still builds
     * RealPlayCasInfo instances and arrays.
     */
    public static final Parcelable.Creator<RealPlayInfo> CREATOR = new Caster();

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
        dest.writeLong(deviceStartTime);
        dest.writeInt(casResult);
        dest.writeLong(casStartTime);
        dest.writeInt(casStatus);
        dest.writeLong(casEndTime);
        dest.writeInt(previewError);
        dest.writeLong(previewEndTime);
        dest.writeInt(casError);
    }

    private static class Caster implements Parcelable.Creator<RealPlayInfo> {
        @Override
        public RealPlayCasInfo createFromParcel(Parcel in) {
            return new RealPlayCasInfo(in);
        }

        @Override
        public RealPlayCasInfo[] newArray(int size) {
            return new RealPlayCasInfo[size];
        }
    }

    /**
     * The parent's loadFromStatistics runs first so the shared fields and result code are set
     * before the CAS ones; only t1, r1, t3 and r3 are copied here, leaving casStartTime,
     * casStatus, previewEndTime and casError unchanged.
     */
    public final void fillFromStatistics(DirectPreviewStatistics directPreviewStatistics) {
        super.loadFromStatistics(directPreviewStatistics);
        deviceIp = directPreviewStatistics.deviceIP;
        devicePort = directPreviewStatistics.devicePort;
        // A null or empty CAS address is reported as the text "0", the same placeholder the parent
        // uses for its unset string fields.
        casIp = TextUtils.isEmpty(directPreviewStatistics.casIP) ? "0" : directPreviewStatistics.casIP;
        casPort = directPreviewStatistics.casPort;

        deviceStartTime = directPreviewStatistics.t1;
        casResult = EZStreamClientException.convertErrorCode(directPreviewStatistics.r1);
        casEndTime = directPreviewStatistics.t3;
        previewError = EZStreamClientException.convertErrorCode(directPreviewStatistics.r3);

    }
}
