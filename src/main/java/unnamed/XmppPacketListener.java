/*
 * Turns each packet from the push connection into an app broadcast. Each packet is serialised back
 * to XML and walked with a pull parser, which collects four text fields once a notification
 * element is seen. Only packets that parse and hold that element are broadcast, through the
 * manager's shared context.
 */
package unnamed;

import android.content.Intent;
import android.util.Xml;

import com.videogo.smack.PacketListener;
import com.videogo.util.LogUtil;

import org.jivesoftware.smack.packet.Packet;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

/**
 * Takes the notifications that arrive on the push connection of XmppManager and hands each to
 * the app as a NOTIFICATION_RECEIVED_ACTION broadcast.
 */
public final class XmppPacketListener implements PacketListener {
    private static final String TAG = "XmppPacketListener";
    private static final String ACTION_NOTIFICATION_RECEIVED = "com.videogo.androidpn.NOTIFICATION_RECEIVED_ACTION";

    private final XmppManager manager;

    public XmppPacketListener(XmppManager manager) {
        this.manager = manager;
    }

    /** Reads the id, apiKey, message and ext elements of a notification packet. */
    @Override
    public void processPacket(Packet packet) {
        // All four fields start as null, so an element the packet lacks reaches the broadcast as a
        // null extra.
        String id = null;
        String apiKey = null;
        String message = null;
        String ext = null;
        boolean notification = false;
        try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(packet.toXML()));
            // Only start tags matter. nextText moves the parser past the element's text, so the
            // next loop step continues after that element.
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                String name = parser.getName();
                if ("notification".equals(name)) {
                    notification = true;
                } else if (notification && "id".equals(name)) {
                    id = parser.nextText();
                } else if (notification && "apiKey".equals(name)) {
                    apiKey = parser.nextText();
                } else if (notification && "message".equals(name)) {
                    message = parser.nextText();
                } else if (notification && "ext".equals(name)) {
                    ext = parser.nextText();
                }
            }
        } catch (Exception e) {
            LogUtil.errorLog(TAG, "bad packet: " + e);
            return;
        }
        // A well-formed packet with no notification element is silently ignored.
        if (!notification) {
            return;
        }
        LogUtil.debugLog(TAG, "notification " + id);
        Intent intent = new Intent(ACTION_NOTIFICATION_RECEIVED);
        intent.putExtra("NOTIFICATION_ID", id);
        intent.putExtra("NOTIFICATION_API_KEY", apiKey);
        intent.putExtra("NOTIFICATION_MESSAGE", message);
        intent.putExtra("NOTIFICATION_EXT", ext);
        // The broadcast goes out through the context held by the manager, so that context must be
        // set before packets arrive.
        manager.context.sendBroadcast(intent);
    }
}
