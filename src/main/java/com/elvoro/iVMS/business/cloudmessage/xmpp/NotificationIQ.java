/*
 * Carries the fields of one push notification as an XMPP IQ packet. It writes them out as a
 * notification child element in its own namespace, with one sub-element for each field that is
 * set. NotificationIQProvider fills an instance from incoming XML using the same element names,
 * and NotificationPacketListener reads its title and message.
 */
package com.elvoro.iVMS.business.cloudmessage.xmpp;

import org.jivesoftware.smack.packet.IQ;

/**
 * 推送服务器发来的通知（&lt;notification xmlns="androidpn:iq:notification"&gt;）
 */
public class NotificationIQ extends IQ {

    /**
     * NotificationIQProvider stops parsing at the end tag with this name, so the two classes must
     * agree on it.
     */
    public static final String ELEMENT_NAME = "notification";
    public static final String NAMESPACE = "androidpn:iq:notification";

    private String id;
    private String apiKey;
    private String title;
    private String message;
    private String uri;
    private String ext;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    /**
     * 报警类型（如 "vmd"）
     */
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 报警信息
     */
    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    /**
     * 云端推送的附加字段（类型、设备序列号、通道等，以逗号分隔）
     */
    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    /**
     * Example: with title "vmd", message "a<b" and every other field null, the result is
     * <notification
     * xmlns="androidpn:iq:notification"><title>vmd</title><message>a&lt;b</message></notification>.
     */
    @Override
    public String getChildElementXML() {
        StringBuilder buf = new StringBuilder();
        buf.append('<').append(ELEMENT_NAME).append(" xmlns=\"").append(NAMESPACE).append("\">");
        appendElement(buf, "id", id);
        appendElement(buf, "apiKey", apiKey);
        appendElement(buf, "title", title);
        appendElement(buf, "message", message);
        appendElement(buf, "uri", uri);
        appendElement(buf, "ext", ext);
        buf.append("</").append(ELEMENT_NAME).append('>');
        return buf.toString();
    }

    private static void appendElement(StringBuilder buf, String name, String value) {
        // A null field is left out entirely rather than written as an empty element.
        if (value != null) {
            buf.append('<').append(name).append('>').append(escape(value)).append("</").append(name).append('>');
        }
    }

    private static String escape(String value) {
        // '&' is replaced first, so the entities added by the later replacements are not escaped
        // again; "<" becomes "&lt;", not "&amp;lt;". Apostrophes are left unchanged.
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
