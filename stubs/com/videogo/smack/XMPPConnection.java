// Stand-in for the maker's copy of Smack 3: the served Smack 3.2.1 XMPPConnection, with the copy's exception type and keep-alive.
package com.videogo.smack;

import java.io.IOException;
import java.io.Writer;

public class XMPPConnection extends org.jivesoftware.smack.XMPPConnection {

    public XMPPConnection(ConnectionConfiguration configuration) {
        super(configuration);
    }

    @Override
    public void connect() throws XMPPException {
        try {
            super.connect();
        } catch (org.jivesoftware.smack.XMPPException e) {
            throw new XMPPException(e);
        }
    }

    @Override
    public synchronized void login(String username, String password, String resource) throws XMPPException {
        try {
            super.login(username, password, resource);
        } catch (org.jivesoftware.smack.XMPPException e) {
            throw new XMPPException(e);
        }
    }

    /** Writes a whitespace keep-alive on the open stream and tells the listener how it went. */
    public void sendKeepAlive(KeepAliveListener listener) {
        Writer out = writer;
        if (!isConnected() || out == null) {
            listener.onClose();
            return;
        }
        try {
            synchronized (out) {
                out.write(" ");
                out.flush();
            }
        } catch (IOException e) {
            listener.onError();
            return;
        }
        listener.onSuccess();
    }
}
