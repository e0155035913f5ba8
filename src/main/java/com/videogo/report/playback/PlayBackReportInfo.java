/*
 * Builds one playback report: a header of client, device, network and timing fields plus a list of
 * per-segment PlayBackInfo records. toJson emits both as a single JSON object with the segments
 * under a detail array. The constructor snapshots client data from AppConfig, AppManager,
 * ConnectionDetector and the default time zone. The mark and set methods then record each event
 * once, using sentinel values (empty string, "-1", -1, -2) to tell unset from set. toJson returns
 * an empty string until at least one segment has been added.
 */
package com.videogo.report.playback;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.videogo.report.ReportInfo;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import unnamed.AppConfig;
import unnamed.AppManager;
import unnamed.JsonField;

/**
 * app上传的数据
 */
public class PlayBackReportInfo extends ReportInfo implements Parcelable {

	private static final String TAG4 = PlayBackReportInfo.class
			.getSimpleName();

	public static final Parcelable.Creator<PlayBackReportInfo> CREATOR = new Parcelable.Creator<PlayBackReportInfo>() {
		@Override
		public PlayBackReportInfo createFromParcel(Parcel source) {
			return new PlayBackReportInfo(source);
		}

		@Override
		public PlayBackReportInfo[] newArray(int size) {
			return new PlayBackReportInfo[size];
		}
	};

	/**
	 * The segment list is read last, into the list made by the field initializer, which runs
	 * before this constructor body; readList restores each element under the class it was written
	 * with, so subclass records return as their own types.
	 */
	protected PlayBackReportInfo(Parcel in) {
		this.hardwareCode = in.readString();
		this.serialNumber = in.readString();
		this.channelNo = in.readInt();
		this.networkType = in.readInt();
		this.netType = in.readString();
		this.clientIp = in.readString();
		this.ispType = in.readInt();
		this.videoCodec = in.readInt();
		this.startTime = in.readString();
		this.retryCount = in.readInt();
		this.dataTime = in.readString();
		this.displayTime = in.readString();
		this.result = in.readInt();
		this.videoLevel = in.readInt();
		this.playWindow = in.readInt();
		this.stopTime = in.readString();
		this.via = in.readInt();
		this.uuid = in.readString();
		this.stopReason = in.readInt();
		this.connectCount = in.readInt();
		this.startDate = in.readString();
		this.timeZone = in.readString();
		this.playMode = in.readInt();
		this.startMillis = in.readLong();
		this.displayDuration = in.readLong();
		this.deviceNetType = in.readInt();
		in.readList(this.playbackInfos, PlayBackInfo.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(hardwareCode);
		dest.writeString(serialNumber);
		dest.writeInt(this.channelNo);
		dest.writeInt(this.networkType);
		dest.writeString(this.netType);
		dest.writeString(this.clientIp);
		dest.writeInt(this.ispType);
		dest.writeInt(this.videoCodec);
		dest.writeString(this.startTime);
		dest.writeInt(this.retryCount);
		dest.writeString(this.dataTime);
		dest.writeString(this.displayTime);
		dest.writeInt(this.result);
		dest.writeInt(this.videoLevel);
		dest.writeInt(this.playWindow);
		dest.writeString(this.stopTime);
		dest.writeInt(this.via);
		dest.writeString(this.uuid);
		dest.writeInt(this.stopReason);
		dest.writeInt(this.connectCount);
		dest.writeString(this.startDate);
		dest.writeString(this.timeZone);
		dest.writeInt(this.playMode);
		dest.writeLong(this.startMillis);
		dest.writeLong(this.displayDuration);
		dest.writeInt(this.deviceNetType);
		dest.writeList(playbackInfos);
	}

	@JsonField(name = "dnt")
	public int deviceNetType;

	/** 硬件标识 */
	@JsonField(name = "hc")
	public String hardwareCode = "";

	/** 设备的序列号 */
	@JsonField(name = "sn")
	public String serialNumber = "";

	/**
	 * 通道号
	 */
	@JsonField(name = "cn")
	public int channelNo;

	/** 客户端连接网络方式:Wi-Fi(0),移动网络(1) */
	@JsonField(name = "net")
	public int networkType;

	/**
	 * 客户端网络类型，Wi-Fi 时为 0
	 */
	@JsonField(name = "netType")
	public String netType = "0";

	/**
	 * 客户端ip
	 */
	@JsonField(name = "ip")
	public String clientIp;

	/***
	 * 运营商类型，默认 5
	 */
	@JsonField(name = "isp")
	public int ispType = 5;

	/**
	 * 终端 首次显示画面的时间，-1 表示客户端未开始解码播放
	 */
	@JsonField(name = "display_t")
	private String displayTime = "-1";

	/**
	 * 终端 视频解码开始时间
	 */
	@JsonField(name = "data_t")
	public String dataTime = "";

	/**
	 * 终端 首次发起请求时间
	 */
	@JsonField(name = "start_t")
	private String startTime = "";

	/**
	 * 视频编码类型，-1 未知
	 */
	@JsonField(name = "vc")
	private int videoCodec = -1;

	/**
	 * 请求结果，-2 表示未知
	 */
	@JsonField(name = "r")
	private int result = -2;

	/** 视频清晰度，默认 3 */
	@JsonField(name = "vl")
	public int videoLevel = 3;

    /** 播放窗口*/
	@JsonField(name = "pw")
	private int playWindow = 1;

	/** 播放模式*/
    @JsonField(name = "pm")
	private int playMode = 1;

	/**
	 * 终端停止播放时间 HH:MM:SS:Millis
	 */
	@JsonField(name = "stop_t")
	public String stopTime;
	
    /**
     * 停止播放原因
     */
    @JsonField(name = "stop_r")
    public int stopReason = -1;

	/**
	 * 流传输方式
	 */
	@JsonField(name = "via")
	private int via = -1;

	/**
	 * uuid
	 */
	@JsonField(name = "uuid")
	private String uuid;

	/**
	 * 尝试连接次数。
	 */
	@JsonField(name = "cnt")
	public int connectCount;

	/** 当前每一次回放信息 */
	private List<PlayBackInfo> playbackInfos = new ArrayList<PlayBackInfo>();

	@JsonField(name = "retryCount")
	public int retryCount;

	/**
	 * 回放日期
	 */
	@JsonField(name = "start_d")
	private String startDate;

	/**
	 * UTC时区
	 */
	@JsonField(name = "time_zone")
	private String timeZone;

	/**
	 * Set by markStartTime and used only to derive displayDuration; neither field is annotated, so
	 * both stay out of the JSON.
	 */
	private long startMillis = 0;

	public long displayDuration = 0;

	/**
	 * uuid must not be null. Dashes are removed, and addPlaybackInfo later copies this form onto
	 * every segment.
	 */
	public PlayBackReportInfo(String uuid) {
		super();
		this.uuid = uuid.replace("-", "");

		AppConfig appConfig = AppConfig.getInstance();
		/** 客户端标示，硬件标示 */
		hardwareCode = appConfig.getClientId();

		Context context = appConfig.context;
		// A connection type of 3 gives networkType 0 and netType "0"; any other type gives
		// networkType 1 and the detected network type.
		networkType = ConnectionDetector.getConnectionType(context) == 3 ? 0
				: 1;
		netType = networkType == 0 ? "0" : ConnectionDetector.getNetworkType(context);

		/** 客户端ip */
		clientIp = AppManager.getInstance().clientIp;

		/** 运营商类型 */
		int status = AppManager.getInstance().getIspType();
		// A value of -1 from AppManager leaves the default of 5 in place.
		if (status != -1) {
			ispType = status;
		}

		/** 尝试连接次数 */
		connectCount = AppManager.getInstance().netType;
		// 时区，GMT 替换为 UTC
		timeZone = TimeZone.getDefault().getDisplayName(false,
				TimeZone.SHORT);
		// The short name of the default zone, for example GMT+08:00, is reported as UTC+08:00;
		// startDate then records the local date at creation.
		timeZone = timeZone.replaceAll("GMT", "UTC");

		startDate = new SimpleDateFormat("yyyy-MM-dd",
				Locale.getDefault()).format(new Date());
	}

	private static String formatNowTime() {
		return new SimpleDateFormat("HH:mm:ss:SSS",
				Locale.getDefault()).format(new Date());
	}

	/**
	 * Only the first call counts while startTime is empty; the same instant is kept in
	 * milliseconds so display delays can be computed later.
	 */
	public final void markStartTime(long startMillis) {
		if (TextUtils.isEmpty(this.startTime)) {
			this.startTime = new SimpleDateFormat("HH:mm:ss:SSS",
					Locale.getDefault()).format(new Date(startMillis));
			this.startMillis = startMillis;
		}
	}

	public final void markStopTime() {
		if (TextUtils.isEmpty(this.stopTime)) {
			this.stopTime = formatNowTime();
			// If nothing was displayed, the delay falls back to the time from start to stop; it
			// stays 0 when markStartTime was never called.
			if (displayDuration == 0 && startMillis != 0) {
				displayDuration = System.currentTimeMillis() - startMillis;
			}
		}
	}

	public final void markDataTime() {
		if (TextUtils.isEmpty(this.dataTime)) {
			this.dataTime = formatNowTime();
		}
	}

	/**
	 * "-1" means nothing has been shown yet. The first display records the clock time and replaces
	 * displayDuration with the time since start.
	 */
	public final void markDisplayTime() {
		if (TextUtils.equals(this.displayTime, "-1")) {
			this.displayTime = formatNowTime();
			if (startMillis != 0) {
				displayDuration = System.currentTimeMillis() - startMillis;
			}
		}
	}

	public final void setVideoCodec(int videoCodec) {
		if (this.videoCodec == -1) {
			this.videoCodec = videoCodec;
		}
	}

	/**
	 * Follows the same rule as PlayBackInfo.updateResult but treats any display as success.
	 * Whenever the update branch runs, it also sets stopReason to the new result when that result
	 * is known, or to 0 otherwise. Example: with nothing displayed, 7 gives result 7 and
	 * stopReason 7; a later 0 becomes -2 and changes neither.
	 */
	public final void setResult(int result) {
		int stopReason = 0;
		if (!TextUtils.equals(this.displayTime, "-1")) {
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
            if(result != -2){
                stopReason = result;
            }
            this.stopReason = stopReason;
        }
	}

	public final void setVia(int via) {
		if (this.via == -1) {
			this.via = via;
		}
	}

	/**
	 * Null is ignored. Each added segment takes this report's uuid in place of its own, so all
	 * details share one id.
	 */
	public final void addPlaybackInfo(PlayBackInfo playbackInfo) {
		if (playbackInfo != null) {
			playbackInfo.uuid = this.uuid;
			playbackInfos.add(playbackInfo);
		}
	}

	@Override
	public final String toJson() {
		// With no segments there is no report, and an empty string is returned instead of JSON.
		if (playbackInfos.size() == 0) {
			return "";
		}

		// Uses only this class's own annotated fields; playbackInfos, startMillis and
		// displayDuration carry no annotation and are left out.
		String publicJson = buildJson(PlayBackReportInfo.class);
		LogUtil.debugLog(TAG4, "回放公共信息:" + publicJson);

		StringBuffer detailBuffer = new StringBuffer();
		detailBuffer.append("\"detail\":[");
		for (int i = 0; i < playbackInfos.size(); ++i) {
			PlayBackInfo playbackInfo = playbackInfos.get(i);
			if (i > 0) {
				detailBuffer.append(",");
			}
			detailBuffer.append("{");
			String addressStr = playbackInfo.buildJson(PlayBackInfo.class);
			LogUtil.debugLog(TAG4, "回放地址信息:" + addressStr);
			// Each object's outer braces are cut off so that three objects merge into one detail
			// entry: base PlayBackInfo fields, then the segment class's own fields, then the time
			// durations. An empty "{}" is skipped.
			if(addressStr.length() > 2) {
                detailBuffer.append(addressStr, 1, addressStr.length() - 1);
            }
			// For a CAS segment this adds deviceIP, devicePort, casIP and casPort.
			String timeInfoJson = playbackInfo.buildJson(playbackInfo.getClass());
			LogUtil.debugLog(TAG4, "回放播放信息:" + timeInfoJson);
			if(timeInfoJson.length() > 2) {
                detailBuffer.append(",").append(timeInfoJson, 1, timeInfoJson.length() - 1);
            }
			String playTimeStr = playbackInfo.timeInfo.toJson();
			LogUtil.debugLog(TAG4, "回放耗时信息:" + playTimeStr);
			if(playTimeStr.length() > 2) {
                detailBuffer.append(",").append(playTimeStr, 1, playTimeStr.length() - 1);
            }
			detailBuffer.append("}");
		}
		detailBuffer.append("]");
		LogUtil.debugLog(TAG4, "回放详细信息:" + detailBuffer);

		// The header's closing brace is dropped and the detail array appended, so {"sn":"X"}
		// becomes {"sn":"X","detail":[{...}]}.
		publicJson = new StringBuffer().append(publicJson, 0,
				publicJson.length() - 1).append(',').append(detailBuffer)
				.append('}').toString();
		return publicJson;
	}
}
