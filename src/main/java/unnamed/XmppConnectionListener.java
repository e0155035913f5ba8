/*
 * Logs each event of the push connection held by XmppManager and acts on only one of them: when
 * the connection closes with an error, it disconnects the shared connection if it still reports
 * itself connected, then asks the manager to start reconnecting.
 */
package unnamed;

import com.videogo.smack.ConnectionListener;
import com.videogo.util.LogUtil;

/**
 * Watches the push connection of XmppManager: a connection that breaks with an error is
 * started again.
 */
public final class XmppConnectionListener implements ConnectionListener {
    private static final String TAG = "XmppConnectionListener";

    private final XmppManager manager;

    public XmppConnectionListener(XmppManager manager) {
        this.manager = manager;
    }

    @Override
    public void connectionClosed() {
        LogUtil.debugLog(TAG, "connectionClosed");
    }

    @Override
    public void connectionClosedOnError(Exception e) {
        LogUtil.errorLog(TAG, "connectionClosedOnError: " + e);
        // The disconnect runs only while the shared connection is still connected. A null
        // connection goes straight to startReconnection.
        if (manager.connection != null && manager.connection.isConnected()) {
            manager.connection.disconnect();
        }
        manager.startReconnection();
    }

    @Override
    public void reconnectingIn(int seconds) {
        LogUtil.debugLog(TAG, "reconnectingIn " + seconds);
    }

    @Override
    public void reconnectionFailed(Exception e) {
        LogUtil.errorLog(TAG, "reconnectionFailed: " + e);
    }

    @Override
    public void reconnectionSuccessful() {
        LogUtil.debugLog(TAG, "reconnectionSuccessful");
    }
}
