/*
 * Session-level live-preview report that gathers device, network, timing and result data for one
 * play session and carries a list of RealPlayInfo detail records. The constructor records host
 * code, network state and type, IP, ISP, camera count, time zone and local date. Callers then
 * stamp milestones through the set methods, most of which take effect only once, and attach
 * per-attempt records with addDetail, which gives each record the session id. toJson merges the
 * session fields and every detail into one JSON object, and returns an empty string when no detail
 * was added.
 */
package com.videogo.report.realplay;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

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

public class RealPlayReportInfo extends ReportInfo implements Parcelable {
    public final static String TAG = RealPlayReportInfo.class.getSimpleName();
    /**
     * Holds CAS, P2P or pre-P2P records; it has no JsonField tag, so toJson writes it by hand as
     * the "detail" array.
     */
    private List<RealPlayInfo> details;
    @JsonField(name = "uuid")
    public String sessionId;
    @JsonField(name = "hc")
    public String hostCode;
    @JsonField(name = "sn")
    public String serialNumber;
    @JsonField(name = "cn")
    public int channelNo;
    @JsonField(name = "net")
    public int netState;
    @JsonField(name = "netType")
    public String networkType;
    @JsonField(name = "ip")
    public String ipAddress;
    @JsonField(name = "isp")
    public int ispType;
    /**
     * 播放次数
     */
    @JsonField(name = "vc")
    private int viewCount;
    @JsonField(name = "start_t")
    private String startTime;
    @JsonField(name = "data_t")
    public String dataTime;
    @JsonField(name = "display_t")
    private String displayTime;
    @JsonField(name = "cnt")
    public int cameraCount;
    @JsonField(name = "dnt")
    public int deviceCount;
    @JsonField(name = "r")
    private int resultCode;
    @JsonField(name = "vl")
    public int videoLevel;
    @JsonField(name = "pw")
    private int playWindow;
    @JsonField(name = "pm")
    private int playMode;
    @JsonField(name = "stop_t")
    public String stopTime;
    @JsonField(name = "via")
    public int via;
    @JsonField(name = "start_d")
    private String startDate;
    @JsonField(name = "time_zone")
    private String timeZone;
    /**
     * In-memory start stamp in milliseconds, used as the base for durationMillis; neither field is
     * parceled, so both come back as 0 after a round trip.
     */
    private long startMillis;
    public long durationMillis;

    public RealPlayReportInfo(String id) {
        details = new ArrayList<>();
        serialNumber = "";
        // Defaults act as not-yet-set markers: ISP 5 stays when the lookup returns -1, resultCode
        // -2, displayTime "-1", viewCount -1 and via -1 are what the set methods test before
        // writing.
        ispType = 5;
        resultCode = -2;
        startTime = "";
        dataTime = "";
        displayTime = "-1";
        viewCount = -1;
        startMillis = 0;
        durationMillis = 0;
        videoLevel = 3;
        via = -1;

        // Dashes are stripped, so "a-b-c" becomes "abc"; a null id throws here.
        sessionId = id.replace("-", "");
        //主机码
        AppConfig context = AppConfig.getInstance();
        hostCode = context.getHostCode();
        Context context1 = context.context;
        // Connection type 3 gives net 0 and network type "0"; any other type gives net 1 and the
        // detector's type name.
        netState = ConnectionDetector.getConnectionType(context1) == 3 ? 0 : 1;
        //网络类型
        networkType = netState == 0 ? "0" : ConnectionDetector.getConnectionTypeName(context1);
        ipAddress = AppManager.getInstance().ipAddress;
        //运营商
        int ispValue = AppManager.getInstance().getIspType();
        if (ispValue != -1) {
            ispType = ispValue;
        }
        //相机个数
        cameraCount = AppManager.getInstance().cameraCount;
        //用户时区
        timeZone = TimeZone.getDefault().getDisplayName(false, 0);
        // The short, non-daylight display name of the default zone with GMT renamed, so
        // "GMT+08:00" becomes "UTC+08:00".
        timeZone = timeZone.replaceAll("GMT", "UTC");
        //当地日期 yyyy-MM-dd
        startDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
    }

    protected RealPlayReportInfo(Parcel in) {
        hostCode = in.readString();
        serialNumber = in.readString();
        channelNo = in.readInt();
        netState = in.readInt();
        networkType = in.readString();
        ipAddress = in.readString();
        ispType = in.readInt();
        viewCount = in.readInt();
        startTime = in.readString();
        dataTime = in.readString();
        displayTime = in.readString();
        resultCode = in.readInt();
        cameraCount = in.readInt();
        deviceCount = in.readInt();
        videoLevel = in.readInt();
        playWindow = in.readInt();
        playMode = in.readInt();
        stopTime = in.readString();
        via = in.readInt();
        sessionId = in.readString();
        timeZone = in.readString();
        startDate = in.readString();
        details = new ArrayList<>();
        // writeList stores each element with its class, so CAS and P2P records come back as their
        // own subclasses.
        in.readList(details, RealPlayInfo.class.getClassLoader());
    }

    public static final Creator<RealPlayReportInfo> CREATOR = new Creator<RealPlayReportInfo>() {
        @Override
        public RealPlayReportInfo createFromParcel(Parcel in) {
            return new RealPlayReportInfo(in);
        }

        @Override
        public RealPlayReportInfo[] newArray(int size) {
            return new RealPlayReportInfo[size];
        }
    };

    /**
     * Any formatting failure is swallowed and gives an empty string.
     */
    private static String formatTime(long time) {
        String timeText = "";
        try {
            timeText = new SimpleDateFormat("HH:mm:ss:SSS", Locale.getDefault()).format(new Date(time));
        } catch (Exception ignore) {
        }
        return timeText;
    }

    private static String currentTimeText() {
        String timeText = "";
        try {
            timeText = new SimpleDateFormat("HH:mm:ss:SSS", Locale.getDefault()).format(new Date());
        } catch (Exception ignore) {
        }
        return timeText;
    }

    /**
     * * 开始时间
     */
    public final void setStartTime(long time) {
        // Only the first call takes effect while startTime is empty, and startMillis is saved with
        // it for the duration calculations.
        if (TextUtils.isEmpty(startTime)) {
            startTime = formatTime(time);
            startMillis = time;
        }
    }

    /**
     * * 停止时间
     */
    public final void setStopTime() {
        if (TextUtils.isEmpty(stopTime)) {
            stopTime = currentTimeText();
            // A duration already set by setDisplayTime is kept; otherwise it runs from start to
            // stop. Example: start 1000 ms, stop 4500 ms, no display, so 3500.
            if (durationMillis == 0) {
                durationMillis = System.currentTimeMillis() - startMillis;
            }
        }
    }

    /**
     * * 数据时间
     */
    public final void setDataTime() {
        if (TextUtils.isEmpty(dataTime)) {
            dataTime = currentTimeText();
        }
    }

    /**
     * * 显示时间
     */
    public final void setDisplayTime() {
        if (TextUtils.equals(displayTime, "-1")) {
            displayTime = currentTimeText();
            // Display overwrites any duration set by stop, so whenever a display was stamped the
            // duration is the time from start to first display.
            durationMillis = System.currentTimeMillis() - startMillis;
        }
    }

    /**
     * * 录制等级
     */
    public final void setVideoLevel(int type) {
        // Inputs 0, 1 and 2 map in reverse to 2, 1 and 0; any other value gives 3.
        switch (type) {
            case 0:
                videoLevel = 2;
                break;
            case 1:
                videoLevel = 1;
                break;
            case 2:
                videoLevel = 0;
                break;
            default:
                videoLevel = 3;
                break;
        }
    }

    /**
     * * 播放次数，仅首次设置生效
     */
    public final void setViewCount(int count) {
        if (viewCount == -1) {
            viewCount = count;
        }
    }

    /**
     * * 播放模式
     */
    public final void setPlayMode(int mode) {
        Log.d(TAG, "setPlayMode : " + mode);
        playMode = mode;
    }

    /**
     * * 播放窗口数
     */
    public final void setPlayWindow(int window) {
        Log.d(TAG, "setPlayWindow : " + window);
        playWindow = window;
    }

    /**
     * * 返回码
     */
    public final void setResultCode(int code) {
        // Same rule as RealPlayInfo.updateResultCode, keyed on displayTime: once something is
        // displayed the code becomes 0, a stored 0 is never replaced, and -2 only fills an empty
        // slot. Example: stored -2 and code 7 stores 7; a later 0 with nothing displayed becomes
        // -2 and is ignored.
        if (!TextUtils.equals(displayTime, "-1")) {
            code = 0;
        } else if (code == 0) {
            code = -2;
        }
        if ((this.resultCode == -2 || code != -2)
                && this.resultCode != 0) {
            this.resultCode = code;
        }
    }

    /**
     * * 来源，仅首次设置生效
     */
    public final void setVia(int via) {
        if (this.via == -1) {
            this.via = via;
        }
    }

    /**
     * Null is dropped; each kept record's uuid is overwritten with this session's id so every
     * detail row links back to the session.
     */
    public final void addDetail(RealPlayInfo detail) {
        if (detail != null) {
            detail.uuid = sessionId;
            details.add(detail);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hostCode);
        dest.writeString(serialNumber);
        dest.writeInt(channelNo);
        dest.writeInt(netState);
        dest.writeString(networkType);
        dest.writeString(ipAddress);
        dest.writeInt(ispType);
        dest.writeInt(viewCount);
        dest.writeString(startTime);
        dest.writeString(dataTime);
        dest.writeString(displayTime);
        dest.writeInt(resultCode);
        dest.writeInt(cameraCount);
        dest.writeInt(deviceCount);
        dest.writeInt(videoLevel);
        dest.writeInt(playWindow);
        dest.writeInt(playMode);
        dest.writeString(stopTime);
        dest.writeInt(via);
        dest.writeString(sessionId);
        dest.writeString(timeZone);
        dest.writeString(startDate);
        dest.writeList(details);
    }

    @Override
    public final String toJson() {
        // Without details there is nothing to report, so no session-only object is produced.
        if (details.size() == 0) {
            return "";
        }

        // Session fields as one JSON object; its closing brace is cut off at the end so the detail
        // array can be placed inside it.
        String info = buildJson(RealPlayReportInfo.class);
        LogUtil.debugLog(TAG, "预览公共信息:" + info);

        StringBuffer detail = new StringBuffer();
        detail.append("\"detail\":[");
        for (int i = 0; i < details.size(); i++) {
            RealPlayInfo realPlayInfo = details.get(i);
            if (i > 0) {
                detail.append(",");
            }
            detail.append("{");
            //详细信息
            String viaJsonInfo = realPlayInfo.buildJson(RealPlayInfo.class);
            LogUtil.debugLog(TAG, "预览地址信息:" + viaJsonInfo);
            if (viaJsonInfo.length() > 2) {
                // > 2 is {}
                detail.append(viaJsonInfo, 1, viaJsonInfo.length() - 1);
            }

            //播放信息 详细的上报
            String playInfo = realPlayInfo.buildJson(realPlayInfo.getClass());
            LogUtil.debugLog(TAG, "预览播放信息:" + playInfo);
            if (playInfo.length() > 2) {
                // The comma is written only when a subclass part follows.
                detail.append(',');
                // > 2 is {}
                detail.append(playInfo, 1, playInfo.length() - 1);
            }
            detail.append("}");
        }
        detail.append(']');
        LogUtil.debugLog(TAG, "预览详细信息:" + detail);
        // Example: info {"uuid":"x"} with one detail gives {"uuid":"x","detail":[{...}]}.
        return new StringBuffer().append(info, 0, info.length() - 1).append(',').append(detail).append('}').toString();
    }
}
