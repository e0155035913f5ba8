/*
 * Describes one playback segment: transport, sequence, mode, protocol, result, buffer and stream
 * markers, flow, decode state and a PlayTimeInfo holding stage durations. Subclasses add address
 * data and fill the record from a statistics object through applyBaseStatistics, which settles the
 * outcome through updateResult. Parcelling writes the scalar fields first and then the time info
 * as a self-describing value.
 */
package com.videogo.report.playback;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ezviz.statistics.BasePlaybackStatistics;
import com.videogo.device.DeviceModel;
import com.videogo.exception.EZStreamClientException;
import com.videogo.report.PlayTimeInfo;
import com.videogo.report.ReportInfo;

import unnamed.JsonField;

/**
 * app 回放 根据不同回放方式扩展数据
 */
public class PlayBackInfo extends ReportInfo implements Parcelable {

	private static String TAG = "PlayBackInfo";

	public static final Parcelable.Creator<PlayBackInfo> CREATOR = new Parcelable.Creator<PlayBackInfo>() {
		@Override
		public PlayBackInfo createFromParcel(Parcel source) {
			return new PlayBackInfo(source);
		}

		@Override
		public PlayBackInfo[] newArray(int size) {
			return new PlayBackInfo[size];
		}
	};

	/**
	 * timeInfo is read with readValue to match writeValue in writeToParcel; all reads must mirror
	 * that method's order.
	 */
	protected PlayBackInfo(Parcel in) {
		this.uuid = in.readString();
		this.viaType = in.readInt();
		this.sequence = in.readInt();
		this.playbackMode = in.readInt();
		this.playbackProtocol = in.readInt();
		this.result = in.readInt();
		this.startBufferTime = in.readString();
		this.startStreamTime = in.readString();
		this.flow = in.readLong();
		this.decodeResult = in.readInt();
		this.timeInfo = (PlayTimeInfo) in.readValue(PlayTimeInfo.class
				.getClassLoader());
	}

	/* 文件回放协议 */
	@JsonField(name = "pbp")
	public int playbackProtocol;

	/** 结果，-2 表示未知 **/
	@JsonField(name = "r")
	public int result = -2;
	
	private int status = 0;
	
	/**
	 * 更新结果
	 */
	public final void updateResult(int result) {
        // A result counts as success once play time is nonzero or startBufferTime is no longer
        // "0"; without either, a reported 0 becomes -2 (unknown). The stored value then changes
        // only if it is still unknown or the new one is known, and never once it is 0. Example:
        // stored -2 with incoming 5 and no play gives 5; a later 0 with no play becomes -2 and
        // leaves 5; once play time is set, any call turns 5 into 0, which then sticks.
        if (timeInfo.playDuration != 0 || !TextUtils.equals(startBufferTime, "0")) {
            result = 0;
        } else {
            if(result == 0){
                result = -2;
            }
        }
        if (this.result == -2
                || result != -2) {
            if (this.result != 0) {
                this.result = result;
            }
        }
	}
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(uuid);
		dest.writeInt(this.viaType);
		dest.writeInt(this.sequence);
		dest.writeInt(this.playbackMode);
		dest.writeInt(this.playbackProtocol);
		dest.writeInt(this.result);
		dest.writeString(this.startBufferTime);
		dest.writeString(this.startStreamTime);
		dest.writeLong(this.flow);
		dest.writeInt(this.decodeResult);
		dest.writeValue(timeInfo);
	}

	/** uuid */
	@JsonField(name = "uuid")
	public String uuid;

	/** 第几段播放 */
	@JsonField(name = "seq")
	public int sequence;
	
    /** 流传输方式 */
    @JsonField(name = "via")
    public int viaType;

	/** 回访模式，1:N1,2:R1,3:R2,4:X2,5:X3,6:D1,7:DVR及其他,8:X4/X5, 9:设备回放**/
	@JsonField(name = "pbm")
	public int playbackMode;
	
	/**
     * 请求开始 缓冲时间
     */
    @JsonField(name = "sbt")
    public String startBufferTime = "0";

    /**
     * 开始播放时间
     */
    @JsonField(name = "sst")
    public String startStreamTime = "0";
    
    /**
     * 统计回放流量
     */
    @JsonField(name = "flow")
    public long flow;

	/**
     * 解码状态
     */
    @JsonField(name = "decd")
    public int decodeResult;

	public PlayTimeInfo timeInfo;

	public PlayBackInfo() {
		timeInfo = new PlayTimeInfo();
	}

	/**
	 * 更新播放模式
	 */
	public final void updatePlaybackMode(DeviceModel deviceModel, boolean isIpc) {
		// The IPC flag wins over the model and gives 9. With no flag and a null model the mode is
		// left unchanged, and models not listed below give 0.
		if (isIpc) {
			this.playbackMode = 9;
		} else if (deviceModel != null) {
			switch (deviceModel) {
				case N1:
					this.playbackMode = 1;
					break;
				case R1:
					this.playbackMode = 2;
					break;
				case R2:
					this.playbackMode = 3;
					break;
				case X2:
					this.playbackMode = 4;
					break;
				case X3:
					this.playbackMode = 5;
					break;
				case D1:
					this.playbackMode = 6;
					break;
				case DVR:
				case OTHER:
					this.playbackMode = 7;
					break;
				case X4_108P:
				case X4_116P:
				case X5_104T:
				case X5_108T:
				case X5_116T:
					this.playbackMode = 8;
					break;
				default:
					this.playbackMode = 0;
			}
		}
	}

	/**
	 * Play time is copied before updateResult runs, so a nonzero value makes the outcome success.
	 * The total goes through setTotalDuration, so it is never less than the sum of the stage
	 * fields.
	 */
	public final void applyBaseStatistics(BasePlaybackStatistics statistics) {
        this.viaType = statistics.via;
	    timeInfo.firstFrameDuration = statistics.b;
	    timeInfo.playDuration = statistics.c;
	    timeInfo.endDuration = statistics.d;
	    timeInfo.setTotalDuration(statistics.t);
        this.decodeResult = EZStreamClientException.convertErrorCode(statistics.decd);

        updateResult(EZStreamClientException.convertErrorCode(statistics.r));
    }
}
