package unnamed;

import android.app.Application;
import android.content.Context;

import com.ezviz.stream.EZStreamClientManager;
import com.hik.CASClient.CASClient;
import com.hik.RtspClient.RtspClient;
import com.hik.ppvclient.PPVClient;
import com.hik.streamclient.StreamClient;
import com.hik.streamconvert.StreamConvert;
import com.hik.stunclient.StunClient;
import com.hikvision.netsdk.HCNetSDK;
import com.videogo.restful.bean.resp.ServerInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LogUtil;

import org.MediaPlayer.PlayM4.Player;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.util.Collections;

/**
 * Holds the SDK instances the app shares (set up by the application), the cloud server info
 * and what is known of the phone's network.
 */
public final class AppManager {
    private static final String TAG = "AppManager";

    private static AppManager instance = null;

    /** The application context, set when the application registers its services. */
    public static Context appContext = null;
    /** Context the ISP type is read for; the same application context. */
    public static Context ispContext = null;

    public Application application = null;
    public AppConfig appConfig = null;

    public StunClient stunClient = null;
    public HCNetSDK hcNetSdk = null;
    public HCNetSDK netSdk = null;
    public Player playSdk = null;
    public Player player = null;
    public CASClient casClient = null;
    public StreamConvert streamConvert = null;
    public EZStreamClientManager ezStreamManager = null;
    public EZStreamClientManager streamClientManager = null;
    public EZStreamClientManager playerContext = null;
    public EZStreamClientManager ezStreamClientManager = null;
    /** Engines that are not loaded here; they stay null and are released only when set. */
    public RtspClient rtspClient = null;
    public RtspClient mediaLib = null;
    public StreamClient streamClient = null;
    public StreamClient tsLib = null;
    public PPVClient ppvClient = null;
    public PPVClient ppvLib = null;

    /** Network type name last seen by the network receiver. */
    public String netInfoType = null;
    /** Connection type of the phone (ConnectionDetector) at the last refresh. */
    public int netType = ConnectionDetector.NONE;
    /** The phone's own IP address at the last refresh. */
    public String ipAddress = null;
    public String clientIp = null;
    /** Number of cameras of the signed-in account. */
    public int cameraCount = 0;

    private ServerInfo serverInfo = null;
    private int ispType = -1;

    private AppManager() {
        netSdk = HCNetSDK.getInstance();
        player = Player.getInstance();
        streamClientManager = EZStreamClientManager.create();
        playerContext = streamClientManager;
        ezStreamClientManager = streamClientManager;
    }

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /** Server addresses (STUN, picture server) of the cloud; fetched once and kept. */
    public synchronized ServerInfo getServerInfo() throws VideoGoNetSDKException {
        if (serverInfo == null) {
            serverInfo = CloudApi.getInstance().getServerInfo();
        }
        return serverInfo;
    }

    /** After a network change: fetches the server info again and notes the phone's address. */
    public void refreshNetInfo() throws VideoGoNetSDKException {
        if (appContext != null) {
            netType = ConnectionDetector.getConnectionType(appContext);
        }
        ipAddress = getLocalAddress();
        clientIp = ipAddress;
        ServerInfo info = CloudApi.getInstance().getServerInfo();
        synchronized (this) {
            serverInfo = info;
        }
        LogUtil.debugLog(TAG, "refreshNetInfo ip:" + ipAddress + ", netType:" + netType);
    }

    /** ISP type of the phone's network, -1 while unknown. */
    public int getIspType() {
        return ispType;
    }

    public int getIspType(Context context) {
        if (context == null || !ConnectionDetector.isNetworkAvailable(context)) {
            return -1;
        }
        return ispType;
    }

    public static boolean isMobileNetwork(Context context) {
        int type = ConnectionDetector.getConnectionType(context);
        return type != ConnectionDetector.NONE && type != ConnectionDetector.WIFI;
    }

    /** The IP address of a host name; the name itself when it cannot be resolved. */
    public static String resolveDomain(String host) {
        try {
            return InetAddress.getByName(host).getHostAddress();
        } catch (UnknownHostException e) {
            LogUtil.errorLog(TAG, "resolveDomain failed:" + host);
            return host;
        }
    }

    private static String getLocalAddress() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.errorLog(TAG, "getLocalAddress failed");
        }
        return null;
    }
}
