/*
 * Keeps one long-lived XMPP push connection for the app. startPush launches PushLoopThread, which
 * runs until stopRequested is set. Each pass waits for the region servers, asks the mobile service
 * for the push API host and port, and registers the handset by hardware code to get a device id
 * and a push host and port. It then connects, logs in with that id and attaches the notification
 * and connection-state listeners. stopPush launches StopPushThread, which detaches the listeners,
 * sets the stop flag, logs the device out, disconnects and clears the cached addresses; changes to
 * the shared connection happen under connectionLock.
 */
package com.elvoro.iVMS.business.cloudmessage.xmpp;

import android.text.TextUtils;

import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.app.preference.AppPreference;
import com.elvoro.iVMS.base.CustomLog;
import com.elvoro.iVMS.base.StringUtil;
import com.elvoro.iVMS.business.cloudmessage.CloudMsgUtil;
import com.elvoro.iVMS.business.hikonline.HikOnlineBusiness;
import com.videogo.smack.ConnectionConfiguration;
import com.videogo.smack.ConnectionListener;
import com.videogo.smack.PacketListener;
import com.videogo.smack.XMPPConnection;
import com.videogo.smack.XMPPException;
import com.videogo.smack.filter.PacketTypeFilter;
import com.videogo.smack.provider.ProviderManager;

import java.util.Locale;

/**
 * 向XMPP服务器注册，执行推送操作
 */
public class XMPPPushServerOperator
{
    /**
     * Created lazily by getInstance; every caller shares this one operator and its cached
     * addresses.
     */
    private static XMPPPushServerOperator  instance    = null;

    /**
     * Guards connection: the loop's connect step, isConnectionReady and StopPushThread all take
     * it, so a stop waits for a connect already in progress to finish.
     */
    private final Object                   connectionLock     = new Object();

    private XMPPConnection                 connection         = null;

    /**
     * Push API host and port from queryServerInfo.do; when empty they are fetched again.
     * TextUtils.isEmpty treats the initial "" and the null set by resetConnectionInfo alike.
     */
    private String                         apiHost            = "";

    private String                         apiPort            = "";

    private String                         pushHost           = "";

    /**
     * -1 marks an unknown push port; the readiness checks in the loop compare against it.
     */
    private int                            pushPort           = -1;

    /**
     * Id returned by registration, used as the XMPP login name and in the logout request.
     */
    private String                         deviceId           = "";

    /**
     * Most recent loop thread; connectionClosedOnError checks whether it is still alive before
     * starting another one.
     */
    private PushLoopThread                 listenerThread     = null;

    /**
     * Volatile because StopPushThread writes it and the loop thread reads it outside any common
     * lock.
     */
    private volatile boolean               stopRequested      = false;

    /**
     * Kept as single instances so StopPushThread can remove exactly the objects that were added.
     */
    private final ConnectionListener connectionListener = new ConnectionStateListener();

    private final PacketListener     packetListener     = new NotificationPacketListener();

    /**
     * Synchronized on the class so concurrent first calls still create only one instance.
     */
    public static synchronized XMPPPushServerOperator getInstance()
    {
        if (null == instance)
        {
            instance = new XMPPPushServerOperator();
        }

        return instance;
    }

    /**
     * Starts a new loop thread and records it; this method does not look for a running one, while
     * connectionClosedOnError checks aliveness before calling it.
     */
    public final synchronized void startPush()
    {
        CustomLog.log("XMPPPushServerOperator", "XMPPPushServerOperator  执行开启消息推送的流程");
        listenerThread = new PushLoopThread();
        listenerThread.start();
    }

    /**
     * Work runs on its own thread so the caller does not wait for the logout request and the
     * disconnect.
     */
    public final synchronized void stopPush()
    {
        CustomLog.log("XMPPPushServerOperator", "XMPPPushServerOperator  执行关闭消息推送的流程");
        new StopPushThread().start();
    }

    /**
     * Clearing everything makes the next loop pass start over with the server-info query and a new
     * registration. It is used after failed lookups, on a 401 login error and after stopping.
     */
    private void resetConnectionInfo()
    {
        apiHost = null;
        apiPort = null;
        pushHost = null;
        pushPort = -1;
        deviceId = null;
    }

    /**
     * A connection that is connected but not authenticated counts as not ready, so the loop builds
     * a new one.
     */
    private boolean isConnectionReady()
    {
        synchronized (connectionLock)
        {
            return (null != connection
                    && connection.isConnected()
                    && connection.isAuthenticated());
        }
    }

    /**
     * 开启推送的线程，执行流程：检查云服务在线状态，注册手机到推送服务器，连接推送服务器，接受推送的消息
     */
    final class PushLoopThread extends Thread
    {
        @Override
        public final void run()
        {
            // An exception escaping the inner handling, such as an interrupt during a sleep, ends
            // the thread here and skips the reset of stopRequested below.
            try
            {
                String username, ver, messageBuffer = null, xml, httpResult, regRet;
                StringBuffer buffer;
                String[] ret, ipAndPort;
                // Each pass either tries the full setup when not ready, or sleeps 3 s and checks
                // again when ready.
                while (!stopRequested)
                {
                    if (!isConnectionReady())
                    {
                        try
                        {
                            // 1.检查云服务是否在线
                            if (!HikOnlineBusiness.getInstance().ensureRegionServers())
                            {
                                // A continue inside the try still runs the finally block, so the
                                // loop sleeps 3 s before asking again instead of spinning.
                                continue;
                            }
                            // 2.取得连接推送服务器需要的信息
                            boolean apiOK = true;
                            // Queried only while the API host or port is missing; once found they
                            // are reused by later passes.
                            if (TextUtils.isEmpty(apiHost) || TextUtils.isEmpty(apiPort))
                            {
                                messageBuffer = String.format(Locale.getDefault(),
                                                              "http://%s/mobileService/queryServerInfo.do",
                                                              HikOnlineBusiness.getInstance().getServerAddress());
                                ver = CustomApplication.getInstance().configComponent.getVersionName();
                                // The clientversion attribute joins the app name and version, e.g.
                                // name "App" and version "2.1" give "App V2.1".
                                xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + "<request servertype=\"6\" version=\"1.0\" clientversion=\""
                                        + CustomApplication.getInstance().configComponent.getAppName() + " V" + ver + "\"></request>";
                                httpResult = CloudMsgUtil.sendRequest(messageBuffer,
                                                                      "POST",
                                                                      new String[][]{{"Content-type", "text/xml; charset=utf-8"}},
                                                                      xml).body;
                                CustomLog.log("XMPPPushServerOperator",
                                            "XMPPPushServerOperator  获取推送服务器地址      返回值："
                                                    + httpResult);
                                if (null == httpResult)
                                {
                                    apiOK = false;
                                }
                                else
                                {
                                    // The reply must carry both <ip> and <port> tags; if either is
                                    // missing, all cached info is cleared.
                                    apiHost = StringUtil.substringBetween(httpResult, "<ip>", "</ip>");
                                    apiPort = StringUtil.substringBetween(httpResult, "<port>", "</port>");
                                    if (TextUtils.isEmpty(apiHost) || TextUtils.isEmpty(apiPort))
                                    {
                                        resetConnectionInfo();
                                        apiOK = false;
                                    }
                                }
                            }
                            // Without an API host and port nothing else can proceed, so the pass
                            // ends and the finally block waits 3 s.
                            if (!apiOK)
                            {
                                // 未能得到推送服务器的API接口，启动下一个循环
                                resetConnectionInfo();
                                continue;
                            }
                            boolean regedAndLogined = (!TextUtils.isEmpty(apiHost) && !TextUtils.isEmpty(apiPort));
                            boolean gotPushHostAndPort = !TextUtils.isEmpty(pushHost) && pushPort != -1;
                            boolean gotClientId = !TextUtils.isEmpty(deviceId);
                            boolean clientIdOk = gotClientId;
                            // Registration runs only when the push host, port or device id is
                            // missing; otherwise the cached values are reused to reconnect.
                            if (!regedAndLogined || !gotPushHostAndPort || !gotClientId)
                            {
                                // 3.给推送服务器注册当前的设备
                                clientIdOk = false;
                                // The hardware code is sent both as username and as sim, and token
                                // is sent empty.
                                username = AppPreference.getInstance().getHardwareCode();
                                ver = CustomApplication.getInstance().configComponent.getVersionName();
                                buffer = new StringBuffer();
                                buffer.append("action=register");
                                buffer.append("&");
                                buffer.append("username=");
                                buffer.append(username);
                                buffer.append("&");
                                buffer.append("type=1");
                                buffer.append("&");
                                buffer.append("sim=");
                                buffer.append(username);
                                buffer.append("&");
                                buffer.append("token=");
                                buffer.append("&");
                                buffer.append("ver=");
                                buffer.append(ver);
                                buffer.append("&");
                                buffer.append("app=");
                                buffer.append(CustomApplication.getInstance().configComponent.getAppName());
                                messageBuffer = String.format(Locale.getDefault(),
                                                              "http://%s:%s/client_api.do",
                                                              apiHost,
                                                              apiPort);
                                String[][] headers = new String[][]{{"Content-type", "application/x-www-form-urlencoded"}};
                                CustomLog.log("XMPPPushServerOperator",
                                            "XMPPPushServerOperator buffer = "
                                                    + buffer.toString());
                                regRet = CloudMsgUtil.sendRequest(messageBuffer,
                                                                  "POST",
                                                                  headers,
                                                                  buffer.toString()).body;
                                CustomLog.log("XMPPPushServerOperator",
                                            "XMPPPushServerOperator  向推送服务器注册手机      返回值："
                                                    + regRet);
                                if (null != regRet)
                                {
                                    ret = regRet.split(",");
                                    if (null != ret
                                            && ret.length >= 3)
                                    {
                                        // A first field of 100 or 101 is treated as failure; any
                                        // other code is accepted.
                                        if (!"100".equals(ret[0])
                                                && !"101".equals(ret[0]))
                                        {
                                            deviceId = ret[1];
                                            if (!TextUtils.isEmpty(deviceId))
                                            {
                                                ipAndPort = ret[2].split(":");
                                                if (null != ipAndPort
                                                        && ipAndPort.length >= 2)
                                                {
                                                    pushHost = ipAndPort[0];
                                                    if (!TextUtils.isEmpty(ipAndPort[1]))
                                                    {
                                                        // A non-numeric port throws NumberFormatException,
                                                        // caught by the general handler; pushPort stays -1,
                                                        // so the next pass registers again.
                                                        pushPort = Integer.valueOf(ipAndPort[1]);
                                                        clientIdOk = !TextUtils.isEmpty(pushHost) && pushPort != -1;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                // Partial results are dropped so the next pass registers from
                                // scratch rather than mixing old and new values.
                                if (!clientIdOk)
                                {
                                    pushHost = null;
                                    pushPort = -1;
                                    deviceId = null;
                                    // 未能给推送服务器注册成功，启动下一个循环
                                    continue;
                                }
                            }
                            // Skips connecting when a connection became ready during the lookups
                            // above.
                            if (isConnectionReady())
                            {
                                continue;
                            }
                            // 4.连接推送服务器
                            synchronized (connectionLock)
                            {
                                // Create an inner connection object
                                // Specify the connection parameters
                                // Disable SASL authentication and compression
                                if (stopRequested)
                                {
                                    // The stop flag is checked under the same lock StopPushThread
                                    // holds, so once a stop has run no new connection is built.
                                    // The continue then passes the finally sleep, and the loop
                                    // condition ends the thread.
                                    continue;
                                }
                                // TLS is required while SASL and compression are turned off.
                                final ConnectionConfiguration configuration = new ConnectionConfiguration(pushHost, pushPort);
                                configuration.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
                                configuration.setSASLAuthenticationEnabled(false);
                                configuration.setCompressionEnabled(false);

                                // A connected but unauthenticated leftover is dropped before the
                                // field is replaced.
                                if (null != connection && connection.isConnected())
                                {
                                    connection.disconnect();
                                }
                                connection = new XMPPConnection(configuration);
                                connection.connect();

                                // Register your new extensions with the providermanager.
                                final ProviderManager pm = ProviderManager.getInstance();

                                // Registers NotificationIQProvider for the "notification" element
                                // in the "androidpn:iq:notification" namespace on the global
                                // ProviderManager, so those IQ packets can be matched by the
                                // NotificationIQ filter below.
                                pm.addIQProvider("notification",
                                                 "androidpn:iq:notification",
                                                 new NotificationIQProvider());

                                // Login must follow connect; it uses the device id as user, no
                                // password and resource "HIK".
                                connection.login(deviceId, null, "HIK");

                                // 准备一个包过滤器，只是接收对应的Notification消息
                                final PacketTypeFilter packetTypeFilter = new PacketTypeFilter(NotificationIQ.class);

                                // 添加一个监听器，监听连接状态，比如失去connection
                                connection.addConnectionListener(connectionListener);
                                // 添加一个监听器，监听到返回的Notification消息后，执行相应的操作；消息监听器，比如有消息过来
                                connection.addPacketListener(packetListener, packetTypeFilter);
                                CustomLog.log("XMPPPushServerOperator",
                                            "XMPPPushServerOperator  与推送服务器建立常连接      成功");
                            }
                        }
                        catch (XMPPException e)
                        {
                            e.printStackTrace();
                            // A message containing "401" clears all cached info, forcing a fresh
                            // query and registration; other failures keep the cache and only retry
                            // the connection.
                            if (e.getMessage().contains("401"))
                            {
                                resetConnectionInfo();
                            }
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                        finally
                        {
                            // 未连接成功时稍等再试
                            if (!isConnectionReady())
                            {
                                // Failed passes back off 3 s before the next attempt.
                                Thread.sleep(3 * 1000);
                            }
                        }

                        continue;
                    }
                    // A healthy connection is polled every 3 s.
                    Thread.sleep(3 * 1000);
                }

                // Clearing the flag after a normal exit lets a later startPush run its loop again.
                stopRequested = false;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            return;
        }
    }

    /**
     * 关闭推送的线程，执行流程：移除连接监听，移除消息监听，注销掉手机端，关闭与推送服务器的连接
     */
    final class StopPushThread extends Thread
    {
        @Override
        public final void run()
        {
            // The whole shutdown holds connectionLock, so it cannot interleave with the loop's
            // connect step.
            synchronized (connectionLock)
            {

                if (null != connection)
                {
                    // Listeners come off first, so no notifications or connection-state callbacks
                    // reach this operator during shutdown.
                    connection.removeConnectionListener(connectionListener);
                    connection.removePacketListener(packetListener);
                }

                // Set inside the lock, where the loop checks it before connecting.
                stopRequested = true;

                try
                {
                    // 5.注销各个手机端
                    if (!TextUtils.isEmpty(deviceId))
                    {
                        // 向推送服务器注销手机
                        String username = AppPreference.getInstance().getHardwareCode();
                        // Logout is sent only when registration produced a device id; the form
                        // carries the hardware code and that id.
                        StringBuffer buffer = new StringBuffer().append("action=logout")
                                .append("&")
                                .append("username=")
                                .append(username)
                                .append("&")
                                .append("type=1")
                                .append("&")
                                .append("deviceid=")
                                .append(deviceId);
                        String message = String.format(Locale.getDefault(),
                                                                     "http://%s:%s/client_api.do",
                                                                     apiHost,
                                                                     apiPort);
                        String[][] ret = new String[][]{{"Content-type", "application/x-www-form-urlencoded"}};
                        String logoutHttpResult = CloudMsgUtil.sendRequest(message,
                                                                           "POST",
                                                                           ret,
                                                                           buffer.toString()).body;

                        CustomLog.log("XMPPPushServerOperator",
                                    "XMPPPushServerOperator 向推送服务器注销手机      返回值: "
                                            + logoutHttpResult);
                        if (null != logoutHttpResult)
                        {
                            // The body is read as an integer; 1 means the logout was accepted and
                            // clears the id. A non-numeric body throws and is caught below,
                            // leaving the id set.
                            final int logoutRet = Integer.valueOf(logoutHttpResult);
                            if (1 == logoutRet)
                            {
                                deviceId = null;
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                // 6.关闭与推送服务器的连接
                if (null != connection && connection.isConnected())
                {
                    // The disconnect happens whether or not the logout request succeeded.
                    connection.disconnect();
                }

                // The host, port and id are cleared in every case, so the next startPush begins
                // with a fresh lookup.
                resetConnectionInfo();
                return;
            }
        }
    }

    /**
     * 监听连接状态
     */
    final class ConnectionStateListener implements ConnectionListener
    {

        /**
         * Only logs; a normal close starts no new loop.
         */
        @Override
        public final void connectionClosed()
        {
            CustomLog.log("XMPPPushServerOperator", "XMPPPushServerOperator  connectionClosed");
        }

        // 连接异常时再试图重新连接
        @Override
        public final void connectionClosedOnError(Exception e)
        {
            // Disconnects, then restarts the push loop if no loop thread is alive.
            CustomLog.log("XMPPPushServerOperator", "XMPPPushServerOperator  connectionClosedOnError");
            e.printStackTrace();
            // 先断开通道
            if (null != connection && connection.isConnected())
            {
                connection.disconnect();
            }
            // 再重新开启推送流程
            synchronized (XMPPPushServerOperator.this)
            {
                // Locking the outer instance uses the same monitor as startPush and stopPush, so
                // the aliveness check and the start cannot interleave with them.
                if (null == listenerThread || !listenerThread.isAlive())
                {
                    startPush();
                }
            }
        }

        /**
         * The reconnect callbacks only log.
         */
        @Override
        public final void reconnectingIn(int seconds)
        {
            CustomLog.log("XMPPPushServerOperator", "XMPPPushServerOperator  reconnectingIn");
        }

        @Override
        public final void reconnectionFailed(Exception e)
        {
            CustomLog.log("XMPPPushServerOperator", "XMPPPushServerOperator  reconnectionFailed");
        }

        @Override
        public final void reconnectionSuccessful()
        {
            CustomLog.log("XMPPPushServerOperator", "XMPPPushServerOperator  reconnectionSuccessful");
        }

    }
}
