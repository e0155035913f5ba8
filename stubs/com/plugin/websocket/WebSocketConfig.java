// Stand-in for the cordova websocket plugin's socket settings: the handshake's uri, protocol draft and headers, and the open sockets by key.
package com.plugin.websocket;

import com.pyronix.homecontrol.libhomecontrol.HomeControl;

import org.json.JSONObject;

import java.net.URI;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WebSocketConfig {

    /** The only protocol version these sockets speak (RFC 6455). */
    private static final String DRAFT_RFC6455 = "RFC6455";

    /** Open sockets by their "_cordova_websocket_" key. */
    public static final Map<String, HomeControl> sockets = new ConcurrentHashMap<String, HomeControl>();

    public URI uri;

    public String draft;

    public Map<String, String> headers;

    public static String createDraft(JSONObject options) {
        return DRAFT_RFC6455;
    }

    /** Copies the name/value pairs of options' "headers" object; any other value gives no headers. */
    public static Map<String, String> createHeaders(JSONObject options) {
        Map<String, String> headers = new HashMap<String, String>();
        JSONObject given = options.optJSONObject("headers");
        if (given != null) {
            Iterator<String> keys = given.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                headers.put(key, given.optString(key));
            }
        }
        return headers;
    }
}
