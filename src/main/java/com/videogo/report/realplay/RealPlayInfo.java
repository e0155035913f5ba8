/*
 * Common per-attempt fields of a live-preview report: sequence, via, send times, traffic, decode
 * type and result code, shared by the CAS and P2P record types. loadFromStatistics fills them from
 * a BasePreviewStatistics. updateResultCode decides which result code is kept, so that a recorded
 * success is not overwritten later. Parceling covers only part of the state: clientVersion,
 * clientType, channelNo and deviceSerial are neither written nor read.
 */
package com.videogo.report.realplay;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ezviz.statistics.BasePreviewStatistics;
import com.videogo.exception.EZStreamClientException;
import com.videogo.report.PlayTimeInfo;
import com.videogo.report.ReportInfo;
import com.videogo.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import unnamed.AppConfig;
import unnamed.JsonField;

/**
 * 公共的上报信息
 */
public class RealPlayInfo extends ReportInfo implements Parcelable {
    //公共数据上报字段
    @JsonField(name = "uuid")
    public String uuid;
    @JsonField(name = "seq")
    public int sequence;
    @JsonField(name = "clnver")
    private String clientVersion = "0";
    @JsonField(name = "clienttype")
    private int clientType = 0;
    @JsonField(name = "cn")
    private int channelNo = 0;
    @JsonField(name = "devserial")
    private String deviceSerial = "0";
    @JsonField(name = "via")
    public int viaType;
    /**
     * -2 means no result yet and 0 means success; updateResultCode relies on both values.
     */
    @JsonField(name = "r")
    protected int resultCode = -2;
    @JsonField(name = "sbt")
    public String sentBeginTime = "0";
    @JsonField(name = "sst")
    public String sentEndTime = "0";
    @JsonField(name = "flow")
    public long flowBytes;
    @JsonField(name = "decd")
    public int decodeType;
    public PlayTimeInfo playTimeInfo;

    /**
     * The version name comes from the AppConfig singleton's context; the Parcel constructor skips
     * this, so a parceled copy keeps clientVersion at "0".
     */
    public RealPlayInfo() {
        Context context = AppConfig.getInstance().context;
        playTimeInfo = new PlayTimeInfo();
        clientVersion = Utils.getVersionName(context);
    }

    protected RealPlayInfo(Parcel in) {
        uuid = in.readString();
        sequence = in.readInt();
        viaType = in.readInt();
        resultCode = in.readInt();
        sentBeginTime = in.readString();
        sentEndTime = in.readString();
        flowBytes = in.readLong();
        decodeType = in.readInt();
        playTimeInfo = (PlayTimeInfo) in.readValue(PlayTimeInfo.class.getClassLoader());
    }

    public static final Creator<RealPlayInfo> CREATOR = new Creator<RealPlayInfo>() {
        @Override
        public RealPlayInfo createFromParcel(Parcel in) {
            return new RealPlayInfo(in);
        }

        @Override
        public RealPlayInfo[] newArray(int size) {
            return new RealPlayInfo[size];
        }
    };

    public final int getResultCode() {
        return resultCode;
    }

    /**
     * The incoming code is normalised first: if sentBeginTime is no longer "0" the play counts as
     * successful and the code becomes 0, otherwise a 0 is turned into -2. It is stored only if no
     * success is on record, and only if it is a real code or nothing was stored yet. Example:
     * stored -2, sbt "0", code 5, so 5 is stored and sentEndTime is stamped; a later -2 is then
     * ignored.
     */
    public final void updateResultCode(int resultCode) {
        if (!TextUtils.equals(sentBeginTime, "0")) {
            // 播放成功，异常返回值置0，改成播放成功
            resultCode = 0;
        } else if (resultCode == 0) {
            // 失败状态不要为0
            resultCode = -2;
        }
        if (this.resultCode == -2 || resultCode != -2) {
            // 已有成功记录时不再覆盖
            if (this.resultCode != 0) {
                this.resultCode = resultCode;
            }
            if (TextUtils.equals(sentEndTime, "0")) {
                sentEndTime = currentTimeText();
            }
        }
    }

    /**
     * A new formatter is built on each call, giving text such as "14:03:27:512" in the default
     * locale.
     */
    public static String currentTimeText() {
        return new SimpleDateFormat("HH:mm:ss:SSS", Locale.getDefault()).format(new Date());
    }

    public final void loadFromStatistics(BasePreviewStatistics baseStatistics) {
        sequence = baseStatistics.seq;
        viaType = baseStatistics.via;
        sentBeginTime = baseStatistics.sbt;
        sentEndTime = baseStatistics.sst;

        // Integer division turns bytes into whole units of 1024 bytes, so 1500 bytes is reported
        // as 1.
        flowBytes = baseStatistics.flow / 1024;
        decodeType = EZStreamClientException.convertErrorCode(baseStatistics.decd);

        // Must run after sbt and sst are copied, because updateResultCode checks sentBeginTime and
        // sentEndTime.
        updateResultCode(EZStreamClientException.convertErrorCode(baseStatistics.r));

        clientType = baseStatistics.clienttype;
        channelNo = baseStatistics.cn;
        deviceSerial = baseStatistics.devserial;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uuid);
        dest.writeInt(sequence);
        dest.writeInt(viaType);
        dest.writeInt(resultCode);
        dest.writeString(sentBeginTime);
        dest.writeString(sentEndTime);
        dest.writeLong(flowBytes);
        dest.writeInt(decodeType);
        dest.writeValue(playTimeInfo);
    }
}
