/*
 * Carries one connection report: CAS, STUN, device, inner and UPnP addresses with ports, a punch
 * type, three time/result pairs, an overall result and a description, all set by callers as public
 * fields. The public constructor stamps client details taken from AppConfig, AppManager and
 * ConnectionDetector. The inherited toJson turns every JsonField-annotated field into a JSON key.
 * The Parcelable pair lets a filled report cross Android component boundaries, so the parcel
 * constructor and writeToParcel must keep the same field order.
 */
package com.videogo.report;

import android.content.Context;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;

import com.videogo.util.ConnectionDetector;
import com.videogo.util.Utils;

import unnamed.AppConfig;
import unnamed.AppManager;
import unnamed.JsonField;

/**
 * 上传预连接信息
 */
public class P2PPreConnectInfo extends ReportInfo implements Parcelable {
    @SuppressWarnings("unused")
	private static final String TAG2 = P2PPreConnectInfo.class.getSimpleName();

    /**
     * Android finds this factory by the exact static field name CREATOR; it rebuilds reports
     * through the protected parcel constructor.
     */
    public static final Parcelable.Creator<P2PPreConnectInfo> CREATOR = new Parcelable.Creator<P2PPreConnectInfo>() {
        @Override
        public final P2PPreConnectInfo createFromParcel(final Parcel source) {
            return new P2PPreConnectInfo(source);
        }

        @Override
        public final P2PPreConnectInfo[] newArray(final int size) {
            return new P2PPreConnectInfo[size];
        }
    };

    /**
     * Reads fields in the same sequence and with the same types that writeToParcel writes them, so
     * adding or moving a field on one side only shifts every later read. This path queries no
     * environment, so the values are exactly those that were written.
     */
    protected P2PPreConnectInfo(final Parcel in) {
        transactionId = in.readString();
        deviceSerial = in.readString();
        clientType = in.readInt();
        connectCount = in.readInt();
        deviceNetType = in.readInt();
        casIp = in.readString();
        casPort = in.readInt();
        stunIp = in.readString();
        stunPort = in.readInt();
        deviceIp = in.readString();
        devicePort = in.readInt();
        deviceInnerIp = in.readString();
        deviceInnerPort = in.readInt();
        upnpIp = in.readString();
        upnpPort = in.readInt();
        punchType = in.readInt();
        time1 = in.readLong();
        result1 = in.readInt();
        time2 = in.readLong();
        result2 = in.readInt();
        time3 = in.readLong();
        result3 = in.readInt();
        result = in.readInt();
        description = in.readString();
        clientVersion = in.readString();
        clientId = in.readString();
        systemVersion = in.readString();
        networkType = in.readInt();
        netType = in.readString();
        version = in.readInt();
        retryCount = in.readInt();
    }

    /**
     * transactionId must not be null, since replace is called on it; dashes are stripped, so
     * "aaaa-bbbb" is stored as "aaaabbbb".
     */
    public P2PPreConnectInfo(String transactionId) {
        super();
        this.transactionId = transactionId.replace("-", "");

        // Client details are read from shared singletons when the report is created, not when it
        // is sent. A connection type of 3 gives networkType 0 and netType "0"; any other type
        // gives networkType 1 and netType from getNetworkType.
        AppConfig appConfig = AppConfig.getInstance();
        Context context = appConfig.context;
        /** 尝试次数 */
        connectCount = AppManager.getInstance().netType;
        /** 客户端版本号 */
        clientVersion = Utils.getVersionName(appConfig.context);
        /** 客户端标示，硬件标示 */
        clientId = appConfig.getClientId();
        /** 系统版本号 */
        systemVersion = android.os.Build.VERSION.RELEASE;
        /** 客户端连接网络方式:Wi-Fi(0),移动网络(1) */
        networkType = ConnectionDetector.getConnectionType(context) == 3 ? 0 : 1;
        /** 网络类型 */
        netType = networkType == 0 ? "0" : ConnectionDetector.getNetworkType(context);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(transactionId);
        dest.writeString(deviceSerial);
        dest.writeInt(clientType);
        dest.writeInt(connectCount);
        dest.writeInt(deviceNetType);
        dest.writeString(casIp);
        dest.writeInt(casPort);
        dest.writeString(stunIp);
        dest.writeInt(stunPort);
        dest.writeString(deviceIp);
        dest.writeInt(devicePort);
        dest.writeString(deviceInnerIp);
        dest.writeInt(deviceInnerPort);
        dest.writeString(upnpIp);
        dest.writeInt(upnpPort);
        dest.writeInt(punchType);
        dest.writeLong(time1);
        dest.writeInt(result1);
        dest.writeLong(time2);
        dest.writeInt(result2);
        dest.writeLong(time3);
        dest.writeInt(result3);
        dest.writeInt(result);
        dest.writeString(description);
        dest.writeString(clientVersion);
        dest.writeString(clientId);
        dest.writeString(systemVersion);
        dest.writeInt(networkType);
        dest.writeString(netType);
        dest.writeInt(version);
        dest.writeInt(retryCount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Serialized under the key tid and holds the dash-free form from the public constructor.
     */
    @JsonField(name = "tid")
    public String transactionId = "";
    /** 设备序列号 */
    @JsonField(name = "devSerial")
    public String deviceSerial;

    /** 客户端类型 */
    @JsonField(name = "clientType")
    public int clientType = 55;

    @JsonField(name = "cnt")
    public int connectCount;

    @JsonField(name = "dnt")
    public int deviceNetType;

    @JsonField(name = "casIP")
    public String casIp;

    @JsonField(name = "casPort")
    public int casPort;

    @JsonField(name = "stunIP")
    public String stunIp;

    @JsonField(name = "stunPort")
    public int stunPort;

    @JsonField(name = "deviceIP")
    public String deviceIp;

    @JsonField(name = "devicePort")
    public int devicePort;

    @JsonField(name = "devinnerIP")
    public String deviceInnerIp;

    @JsonField(name = "devinnerPort")
    public int deviceInnerPort;

    /**
     * Starts as an empty string rather than null, so the upnpIP key is present even without an
     * address; buildJson drops null fields such as casIp until they are assigned.
     */
    @JsonField(name = "upnpIP")
    public String upnpIp = "";

    @JsonField(name = "upnpPort")
    public int upnpPort;

    @JsonField(name = "punchType")
    public int punchType;

    @JsonField(name = "t1")
    public long time1;

    @JsonField(name = "r1")
    public int result1;

    @JsonField(name = "t2")
    public long time2;

    @JsonField(name = "r2")
    public int result2;

    @JsonField(name = "t3")
    public long time3;

    @JsonField(name = "r3")
    public int result3;

    /**
     * Stays -1 until a caller stores an outcome; as a primitive it is always written to the JSON.
     */
    @JsonField(name = "r")
    public int result = -1;

    @JsonField(name = "des")
    public String description = "";

    @JsonField(name = "clnver")
    public String clientVersion;

    @JsonField(name = "clnid")
    public String clientId;

    @JsonField(name = "sysver")
    public String systemVersion;
    /**
     * 客户端连接网络方式:Wi-Fi(0),移动网络(1);
     */
    @JsonField(name = "net")
    public int networkType;
    /**
     * 网络类型，Wi-Fi 时为 0
     */
    @JsonField(name = "netType")
    public String netType = "0";

    /**
     * Neither version nor retryCount is set in this class; both stay 0 unless a caller assigns
     * them, and both are still sent.
     */
    @JsonField(name = "ver")
    public int version;

    @JsonField(name = "retryCount")
    public int retryCount;
}
