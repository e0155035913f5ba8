// Stand-in for the cloud REST server: one request as the app sends it (form fields, the "sessionId" header, the host it was sent to).
package standin.server;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Form fields come from the query string and from an application/x-www-form-urlencoded body. A
 * field sent without "=" (the older client's null values) or with an empty value counts as absent.
 */
final class Request {

    final String host;
    final int port;
    private final Map<String, String> fields = new LinkedHashMap<String, String>();
    private final String headerSession;

    /** The account of the request's session, set once the session is checked. */
    Account account;
    String sessionId;

    Request(String host, int port, String query, String body, String headerSession) {
        this.host = host;
        this.port = port;
        this.headerSession = headerSession;
        parse(query);
        parse(body);
    }

    private void parse(String text) {
        if (text == null || text.length() == 0) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            fields.put(name, value);
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /** The session the request names: the form field first, else the header. */
    String session() {
        String s = str("sessionId");
        if (s == null && headerSession != null && headerSession.length() > 0) {
            s = headerSession;
        }
        return s;
    }

    /** The URL this server was reached at; it serves every area and every sister service. */
    String baseUrl() {
        return "http://" + host + ":" + port;
    }

    String str(String name) {
        String v = fields.get(name);
        return v == null || v.length() == 0 || "null".equals(v) ? null : v;
    }

    String required(String name) throws CloudError {
        String v = str(name);
        if (v == null) {
            throw new CloudError(CloudError.PARAM_ERROR, "missing parameter " + name);
        }
        return v;
    }

    int integer(String name, int fallback) throws CloudError {
        String v = str(name);
        if (v == null) {
            return fallback;
        }
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new CloudError(CloudError.PARAM_ERROR, "parameter " + name + " is not a number");
        }
    }

    int requiredInt(String name) throws CloudError {
        required(name);
        return integer(name, 0);
    }

    /** Values sent as name[0], name[1] ... in order. */
    List<String> indexed(String name) {
        List<String> values = new ArrayList<String>();
        for (int i = 0; ; i++) {
            String v = str(name + "[" + i + "]");
            if (v == null) {
                return values;
            }
            values.add(v);
        }
    }
}
