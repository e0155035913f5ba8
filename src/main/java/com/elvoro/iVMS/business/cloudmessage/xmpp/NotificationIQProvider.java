/*
 * Builds a new NotificationIQ from a pull parser. A start tag named id, apiKey, title, message,
 * uri or ext sets the matching field from its text, and any other tag is skipped. Parsing stops at
 * the closing notification tag or at the end of the document, and the notification is returned
 * with whatever fields were found.
 */
package com.elvoro.iVMS.business.cloudmessage.xmpp;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.xmlpull.v1.XmlPullParser;

/**
 * 把 &lt;notification&gt; 元素解析为 NotificationIQ
 */
public class NotificationIQProvider implements IQProvider {

    @Override
    public IQ parseIQ(XmlPullParser parser) throws Exception {
        NotificationIQ notification = new NotificationIQ();
        for (boolean done = false; !done; ) {
            // Each pass moves the parser forward by one event.
            int eventType = parser.next();
            if (eventType == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if ("id".equals(name)) {
                    // nextText reads the element's text and leaves the parser on that element's
                    // end tag, so the loop never treats that end tag as the end of the
                    // notification. If an element appears twice, the later one overwrites the
                    // field.
                    notification.setId(parser.nextText());
                } else if ("apiKey".equals(name)) {
                    notification.setApiKey(parser.nextText());
                } else if ("title".equals(name)) {
                    notification.setTitle(parser.nextText());
                } else if ("message".equals(name)) {
                    notification.setMessage(parser.nextText());
                } else if ("uri".equals(name)) {
                    notification.setUri(parser.nextText());
                } else if ("ext".equals(name)) {
                    notification.setExt(parser.nextText());
                }
            } else if (eventType == XmlPullParser.END_TAG && NotificationIQ.ELEMENT_NAME.equals(parser.getName())) {
                // End tags with other names do not stop the loop; only the end tag named
                // ELEMENT_NAME does.
                done = true;
            } else if (eventType == XmlPullParser.END_DOCUMENT) {
                // Without this check, truncated input would loop forever, because next() keeps
                // returning END_DOCUMENT. With it, a partly filled notification is returned.
                done = true;
            }
        }
        return notification;
    }
}
