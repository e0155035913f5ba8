/*
 * Holds the push connection, its listeners and the "androidpn" preferences as a singleton. Login
 * and reconnection are requested by app broadcasts and by restarting NotificationService, not by
 * calls on the connection. sendKeepAlive sends a heartbeat on the connection with this object as
 * the KeepAliveListener. The onSuccess, onClose and onError callbacks each log a HikStat event,
 * and onError also starts a reconnection.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.videogo.androidpn.BroadcastUtil;
import com.videogo.androidpn.NotificationService;
import com.videogo.androidpn.XmppConnectReceiver;
import com.videogo.smack.ConnectionListener;
import com.videogo.smack.KeepAliveListener;
import com.videogo.smack.PacketListener;
import com.videogo.smack.XMPPConnection;
import com.videogo.stat.HikStat;
import com.videogo.util.LogUtil;

import java.sql.Timestamp;

/**
 * 新创建一个链接,登陆,接受推送
 */
public class XmppManager implements KeepAliveListener
{

    public static final String TAG = LogUtil.getTag(XmppManager.class);
    private static XmppManager instance = null;
    public Context context;
    public SharedPreferences preferences;
    public ConnectionListener connectionListener;
    public PacketListener packetListener;
    public XMPPConnection connection;
    private String appLabel;
    private Handler handler;
    private Handler mainHandler;

    private XmppManager(Context context)
    {
        this.context = context;

        // The receiver is registered once, when the singleton is built, and gets this manager.
        XmppConnectReceiver.register(context, this);
        this.appLabel = context.getPackageManager()
                               .getApplicationLabel(context.getApplicationInfo())
                               .toString();

        // Mode 0 is Context.MODE_PRIVATE. hasSavedConfig reads its keys from this file.
        preferences = context.getSharedPreferences("androidpn", 0);

        connectionListener = new XmppConnectionListener(this);
        packetListener = new XmppPacketListener(this);

        // new Handler() binds to the Looper of the thread running the constructor, so getInstance
        // must first be called on a thread that has one. mainHandler always uses the main Looper.
        handler = new Handler();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Only the context from the first call is kept. Contexts passed on later calls are ignored.
     */
    public static final synchronized XmppManager getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new XmppManager(context);
        }
        return instance;
    }

    /**
     * 连接服务器
     */
    public final void connect()
    {
        LogUtil.debugLog(TAG, "connect()...");
        submitLogin();
    }

    /**
     * 重新连接
     */
    public final void startReconnection()
    {
        LogUtil.debugLog(TAG, "startReconnectionThread()...");
        // The attempt count is reset to 0 and the service is started with attempt 0 before the
        // reconnect broadcast is sent.
        XmppConnectReceiver.DelayTime.setAttempts(0);
        NotificationService.startWithAttempt(context, 0);
        BroadcastUtil.sendAppBroadcast(context, "org.androidpn.client.ANDROIDPN_ACTION_RECONNECT");
    }

    /**
     * XMPPConnect是否可用
     */
    public final boolean isConnected()
    {

        LogUtil.debugLog(TAG, "isConnected:" + this);
        // if the connection instance is there
        LogUtil.debugLog(TAG, "connection != null:" + (connection != null));

        // A null connection counts as not connected.
        if (connection != null)
        {
            // ask the connection if it's valid
            return connection.isConnected();
        }

        // the connection doesn't exist
        return false;
    }

    /**
     * XMPPConnect是否已经验证成功
     */
    public final boolean isAuthenticated()
    {
        if (connection != null)
        {
            // Requires a live connection that is also authenticated. A null connection returns
            // false.
            return (connection.isConnected() && connection.isAuthenticated());
        }
        return false;
    }

    /**
     * 是否存有重新连接时所需的配置信息
     */
    public final boolean hasSavedConfig()
    {
        // All four keys must be present. If any one is missing, it returns false.
        return preferences.contains("LEADER_HOST")
                && preferences.contains("DEVICE_TOKEN")
                && preferences.contains("XMPP_HOST")
                && preferences.contains("XMPP_PORT");
    }

    /**
     * 登陆
     */
    public final void submitLogin()
    {
        LogUtil.debugLog(TAG, "submitLoginTask()...");
        BroadcastUtil.sendAppBroadcast(context, "org.androidpn.client.ANDROIDPN_ACTION_LOGIN");
    }

    /**
     * 发送心跳
     */
    public final void sendKeepAlive() throws Exception
    {
        LogUtil.debugLog(TAG, "Sending keep alive");

        // make sure we are connected
        if (!isConnected())
        {
            // No heartbeat is sent in this branch. A reconnection starts instead, and no exception
            // is thrown.
            LogUtil.debugLog(TAG, "No connection to send to");
            // try to connect again
            startReconnection();
        }
        else
        {
            try
            {
                // send a keep alive
                connection.sendKeepAlive(this);
            }
            catch (Exception e)
            {
                // A failed send is logged and routed to onError, which starts a reconnection.
                LogUtil.errorLog("XmppManager", e.toString());

                onError();
            }
        }
    }

    @Override
    public void onSuccess()
    {
        LogUtil.debugLog(TAG, "send heartbeat:" + new Timestamp(System.currentTimeMillis()));
        // Each heartbeat callback logs event 7001 with start and end set to the current time and a
        // message naming the outcome.
        HikStat.logEvent(
                7001,
                0,
                System.currentTimeMillis(),
                System.currentTimeMillis(),
                "send heartbeat success ..." + new Timestamp(System.currentTimeMillis()));

    }

    @Override
    public void onClose()
    {
        LogUtil.debugLog(TAG, "heartbeat close......");
        HikStat.logEvent(
                7001,
                0,
                System.currentTimeMillis(),
                System.currentTimeMillis(),
                "heartbeat connection close..." + new Timestamp(System.currentTimeMillis()));
    }

    @Override
    public void onError()
    {
        LogUtil.debugLog(TAG, "send heartbeat fail");
        HikStat.logEvent(
                7001,
                0,
                System.currentTimeMillis(),
                System.currentTimeMillis(),
                "send heartbeat error..." + new Timestamp(System.currentTimeMillis()));
        // 出现异常,重新连接
        startReconnection();
    }
}
