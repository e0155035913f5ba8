/*
 * Measures playback stages in wall-clock milliseconds. start sets createTime and lastTickTime.
 * Each record method stores the gap since lastTickTime, and some of them then move lastTickTime
 * forward so the next stage is timed from there. Zero guards let each stage be recorded only once
 * per object, and finish derives a total no smaller than the sum of the stages. Only
 * JsonField-annotated fields are exported by toJson, so createTime, lastTickTime and requestTime
 * stay internal but still travel through the parcel.
 */
package com.videogo.report;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.JsonField;

/**
 * 播放耗时统计信息
 */
public class PlayTimeInfo extends ReportInfo implements Parcelable {
    @SuppressWarnings("unused")
    private static final String TAG3 = PlayTimeInfo.class.getSimpleName();

    public static final Parcelable.Creator<PlayTimeInfo> CREATOR = new Parcelable.Creator<PlayTimeInfo>() {
        @Override
        public PlayTimeInfo createFromParcel(Parcel source) {
            return new PlayTimeInfo(source);
        }

        @Override
        public PlayTimeInfo[] newArray(int size) {
            return new PlayTimeInfo[size];
        }
    };

    /**
     * Reads the twelve longs in the order writeToParcel writes them.
     */
    protected PlayTimeInfo(Parcel in) {
        this.createTime = in.readLong();
        this.lastTickTime = in.readLong();
        this.requestTime = in.readLong();
        this.connectDuration = in.readLong();
        this.firstFrameDuration = in.readLong();
        this.firstDataDelay = in.readLong();
        this.dataStartDelay = in.readLong();
        this.streamStartDelay = in.readLong();
        this.playDuration = in.readLong();
        this.bufferDuration = in.readLong();
        this.endDuration = in.readLong();
        this.totalDuration = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(createTime);
        dest.writeLong(lastTickTime);
        dest.writeLong(requestTime);
        dest.writeLong(connectDuration);
        dest.writeLong(firstFrameDuration);
        dest.writeLong(firstDataDelay);
        dest.writeLong(dataStartDelay);
        dest.writeLong(streamStartDelay);
        dest.writeLong(playDuration);
        dest.writeLong(bufferDuration);
        dest.writeLong(endDuration);
        dest.writeLong(totalDuration);
    }

    private long createTime = 0;

    private long lastTickTime;

    /**
     * 请求播放时刻
     */
    public long requestTime;

    /**
     * 连接耗时
     */
    @JsonField(name = "a")
    public long connectDuration;
    
    /**
     * 首帧缓冲耗时
     */
    @JsonField(name = "b")
    public long firstFrameDuration;

    /** 首数据延迟*/
    @JsonField(name = "c_d")
    private long firstDataDelay;
    
    /** 取到开始数据的延迟*/
    @JsonField(name = "d_s")
    private long dataStartDelay;
    
    /** 取到开始播放的延迟*/
    @JsonField(name = "s_p")
    private long streamStartDelay;

    /** 实时播放时间 */
    @JsonField(name = "c")
    public long playDuration;

    /** 缓冲时长*/
    @JsonField(name = "c_b")
    private long bufferDuration;
    
    /**
     * 关闭耗时
     */
    @JsonField(name = "d")
    public long endDuration;
    
    /**
     * 总耗时
     */
    @JsonField(name = "t")
    private long totalDuration;

    public PlayTimeInfo() {

    }

    /** 整个过程开始 */
    public final void start() {
        // Only the first call counts, so a later start cannot reset a run in progress; finish
        // measures from createTime, which stays 0 if start was never called.
        if (createTime == 0) {
            createTime = System.currentTimeMillis();
            lastTickTime = createTime;
        }
    }

    /** 连接耗时 */
    public final void recordConnect() {
        // Example: start at 1000 ms and recordConnect at 1500 ms store 500 and move lastTickTime
        // to 1500. A result of 0, with both calls in the same millisecond, leaves the guard open
        // for a later call.
        if (connectDuration == 0) {
            connectDuration = System.currentTimeMillis() - lastTickTime;
            lastTickTime = System.currentTimeMillis();
        }
    }

    /** 首帧缓冲耗时 */
    public final void recordFirstFrame() {
        // Gaps of 100 ms or less are not stored, which leaves the field at 0 so a later call can
        // try again, but lastTickTime still moves on; for example, an 80 ms gap records nothing
        // and restarts the clock.
        if (firstFrameDuration == 0) {
            long duration = System.currentTimeMillis() - lastTickTime;
            if (duration > 100) {
                firstFrameDuration = duration;
            }
            lastTickTime = System.currentTimeMillis();
        }
    }

    /**
     * Stores the argument as given, and only while the field is still 0; the next two setters
     * follow the same rule.
     */
    public final void setFirstDataDelay(long firstFrameDuration){
        if (this.firstDataDelay == 0) {
            this.firstDataDelay = firstFrameDuration;
        }
    }

    public final void setDataStartDelay(long firstFrameDuration){
        if (this.dataStartDelay == 0) {
            this.dataStartDelay = firstFrameDuration;
        }
    }

    /**
     * Unlike the two setters above, this one also restarts lastTickTime, so the next timed stage
     * is measured from here.
     */
    public final void setStreamStartDelay(long firstFrameDuration){
        if (this.streamStartDelay == 0) {
            this.streamStartDelay = firstFrameDuration;
            lastTickTime = System.currentTimeMillis();
        }
    }

    /** 记录播放时间 */
    public final void recordPlayTime() {
        if (playDuration == 0) {
            // With requestTime set, play time is measured from the request and lastTickTime is
            // left alone; otherwise it is measured from the last tick, which then moves on.
            if (requestTime != 0) {
                playDuration = System.currentTimeMillis() - requestTime;
            } else {
                playDuration = System.currentTimeMillis() - lastTickTime;
                lastTickTime = System.currentTimeMillis();
            }
        }
    }

    /** 停止缓冲时间 */
    public final void recordBufferTime() {
        // Neither this method nor recordEndTime advances lastTickTime, so both measure from the
        // same earlier tick.
        if (bufferDuration == 0) {
            bufferDuration = System.currentTimeMillis() - lastTickTime;
        }
    }

    /** 停止播放耗时 */
    public final void recordEndTime() {
        if (endDuration == 0) {
            endDuration = System.currentTimeMillis() - lastTickTime;
        }
    }

    /**
     * Keeps the larger of the given duration and the sum of the eight stage fields; for example,
     * 800 with stages summing to 950 stores 950.
     */
    public final void setTotalDuration(long duration) {
        totalDuration = (int) Math.max(duration, connectDuration
                + firstFrameDuration + firstDataDelay + dataStartDelay + streamStartDelay
                + playDuration + bufferDuration + endDuration);
    }

    /** 整个过程结束 */
    public final void finish() {
        // Runs only while no total exists, so a total already set through setTotalDuration, as
        // PlayBackInfo does from statistics, is not replaced.
        if (totalDuration == 0) {
            setTotalDuration(System.currentTimeMillis() - createTime);
        }
    }
}
