// Stand-in for a simulated recorder's web (ISAPI) server: an HTTP server on 127.0.0.1, on a free port that the device SDK stand-in (HCNetSDK) reports as the device's HTTP port; it takes digest auth with the device's user and password and answers GET on the paths the device knows.
package com.hikvision.netsdk;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

abstract class DeviceWebServer implements HttpHandler {
    private static final String REALM = "DVR";
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Pattern PARAMETER = Pattern.compile("(\\w+)=(?:\"([^\"]*)\"|([^,\\s]*))");

    private final String userName;
    private final String nonce = new BigInteger(64, new SecureRandom()).toString(16);
    private final HttpServer server;

    DeviceWebServer(String userName) {
        this.userName = userName;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/", this);
        server.start();
    }

    /** The password the device takes now; null while it is not activated. */
    abstract String password();

    /** The XML the device answers to GET on path, or null when it has no such page. */
    abstract String answer(String path);

    int port() {
        return server.getAddress().getPort();
    }

    void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization == null || !authorization.startsWith("Digest ")
                || !authorized(authorization.substring(7), exchange.getRequestMethod())) {
            exchange.getResponseHeaders().add("WWW-Authenticate",
                    "Digest realm=\"" + REALM + "\", qop=\"auth\", nonce=\"" + nonce + "\"");
            exchange.sendResponseHeaders(401, -1);
            exchange.close();
            return;
        }
        // Any method other than GET gets 404 here, even with valid credentials, unlike a real
        // recorder's ISAPI server, which also takes PUT and POST requests to change its settings.
        String answer = "GET".equals(exchange.getRequestMethod()) ? answer(exchange.getRequestURI().getPath()) : null;
        if (answer == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] body = answer.getBytes(UTF8);
        exchange.getResponseHeaders().add("Content-Type", "application/xml; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /** RFC 2617 digest, with or without qop "auth". */
    private boolean authorized(String digest, String method) {
        Map<String, String> fields = new HashMap<String, String>();
        Matcher matcher = PARAMETER.matcher(digest);
        while (matcher.find()) {
            fields.put(matcher.group(1), matcher.group(2) != null ? matcher.group(2) : matcher.group(3));
        }
        String password = password();
        if (password == null || !userName.equals(fields.get("username")) || !REALM.equals(fields.get("realm"))
                || !nonce.equals(fields.get("nonce")) || fields.get("uri") == null || fields.get("response") == null) {
            return false;
        }
        String ha1 = md5(userName + ":" + REALM + ":" + password);
        String ha2 = md5(method + ":" + fields.get("uri"));
        String expected = fields.get("qop") == null ? md5(ha1 + ":" + nonce + ":" + ha2)
                : md5(ha1 + ":" + nonce + ":" + fields.get("nc") + ":" + fields.get("cnonce") + ":"
                        + fields.get("qop") + ":" + ha2);
        return expected.equals(fields.get("response"));
    }

    private static String md5(String text) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(text.getBytes(UTF8));
            return String.format("%032x", new BigInteger(1, hash));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
