package com.videogo.share;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.JsonField;

public class ShareInfo implements Parcelable {
    /**
     * The JSON keys "id" and "type" map onto fields named shareId and shareType; every other key
     * matches its field name.
     */
    @JsonField(name = "id")
    private int shareId;//分享ID(预览时logos区别使用)
    @JsonField(name = "deviceSerial")
    private String deviceSerial;//分享设备
    @JsonField(name = "channelNo")
    private int channelNo;//通道号
    @JsonField(name = "userId")
    private String userId;//分享人ID
    @JsonField(name = "cameraName")
    private String cameraName;//摄像头名
    @JsonField(name = "coverImageUrl")
    private String coverImageUrl;//分享封面图(摄像头封面)
    @JsonField(name = "password")
    private String password;//口令
    @JsonField(name = "type")
    private int shareType;//1预览，2回放，3预览/回放
    @JsonField(name = "beginTime")
    private String beginTime;//回放开始时间
    @JsonField(name = "endTime")
    private String endTime;//回放结束时间
    @JsonField(name = "viewedCount")
    private int viewedCount;//浏览次数
    @JsonField(name = "gmtCreate")
    private String gmtCreate;//创建时间
    @JsonField(name = "state")
    private int state;//状态 1有效，2无效
    @JsonField(name = "likeCount")
    private int likeCount;//点赞次数
    @JsonField(name = "timerPeriod")
    private String timerPeriod;//得到时间段设置参数
    @JsonField(name = "timerEnabled")
    private int timerEnabled;//能否设置时间段（1:能  0:否）
    @JsonField(name = "remarkCount")
    private int remarkCount; // 留言数量
    @JsonField(name = "gmtModified")
    private String gmtModified;//更新时间
    @JsonField(name = "description")
    private String description;//分享描述
    /**
     * startDate and endDate are boxed Longs and may be null, which is why they are parcelled with
     * writeValue and readValue rather than writeLong.
     */
    @JsonField(name = "startDate")
    private Long startDate;//开始时间
    @JsonField(name = "endDate")
    private Long endDate;//过期时间
    @JsonField(name = "vodCoverUrl")
    private String vodCoverUrl;//回放截图

    public ShareInfo() {

    }

    /**
     * Values are read by position. A field inserted here at a different position than in
     * writeToParcel shifts every later value into the wrong field.
     */
    protected ShareInfo(Parcel in) {
        shareId = in.readInt();
        deviceSerial = in.readString();
        channelNo = in.readInt();
        userId = in.readString();
        cameraName = in.readString();
        coverImageUrl = in.readString();
        shareType = in.readInt();
        beginTime = in.readString();
        endTime = in.readString();
        viewedCount = in.readInt();
        gmtCreate = in.readString();
        state = in.readInt();
        likeCount = in.readInt();
        timerPeriod = in.readString();
        timerEnabled = in.readInt();
        remarkCount = in.readInt();
        gmtModified = in.readString();
        description = in.readString();
        // readValue needs a class loader to rebuild the object; Long's loader restores the boxed
        // value, or null, as it was written.
        startDate = (Long) in.readValue(Long.class.getClassLoader());
        endDate = (Long) in.readValue(Long.class.getClassLoader());
        vodCoverUrl = in.readString();
        // password is read last because writeToParcel writes it last, even though it is declared
        // right after coverImageUrl.
        password = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(shareId);
        dest.writeString(deviceSerial);
        dest.writeInt(channelNo);
        dest.writeString(userId);
        dest.writeString(cameraName);
        dest.writeString(coverImageUrl);
        dest.writeInt(shareType);
        dest.writeString(beginTime);
        dest.writeString(endTime);
        dest.writeInt(viewedCount);
        dest.writeString(gmtCreate);
        dest.writeInt(state);
        dest.writeInt(likeCount);
        dest.writeString(timerPeriod);
        dest.writeInt(timerEnabled);
        dest.writeInt(remarkCount);
        dest.writeString(gmtModified);
        dest.writeString(description);
        dest.writeValue(startDate);
        dest.writeValue(endDate);
        dest.writeString(vodCoverUrl);
        dest.writeString(password);
    }

    @Override
    public int describeContents() {
        // Zero signals that the parcelled contents hold no file descriptors.
        return 0;
    }


    /**
     * Android uses this static CREATOR to unparcel ShareInfo objects, and newArray supplies typed
     * arrays when arrays of them are parcelled.
     */
    public static final Parcelable.Creator<ShareInfo> CREATOR = new Parcelable.Creator() {
        public ShareInfo createFromParcel(Parcel in) {
            return new ShareInfo(in);
        }

        public ShareInfo[] newArray(int size) {
            return new ShareInfo[size];
        }
    };
}
