// Stand-in for the push servers: the region DDNS and alarm server (/mobileService/*.do), the push server's client API (/client_api.do) and its XMPP server, on 127.0.0.1 beside the cloud stand-in.
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * The region server keeps, per user id, the devices registered for DDNS (modifyUserDevice.do) and
 * for alarm forwarding (modifyAlarmDevice.do), and names the push server's API as its service of
 * type 6 (queryServerInfo.do). The push API registers a client (user name, type, token, app) under
 * a token computed from them and names the XMPP server; a client logs in there with that token
 * (after STARTTLS, with jabber:iq:auth) and receives notifications as androidpn notification IQs.
 */
public final class PushServer {

    private static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)=[\"']([^\"']*)[\"']");
    private static SSLContext tls;

    /** token -> user name of the registered push clients. */
    private final Map<String, String> clients = new HashMap<String, String>();
    private final Map<String, Set<String>> userDevices = new HashMap<String, Set<String>>();
    private final Map<String, Set<String>> alarmDevices = new HashMap<String, Set<String>>();
    private final Map<String, Session> online = new HashMap<String, Session>();
    private final Set<Session> sessions = new HashSet<Session>();
    private HttpServer http;
    private ServerSocket xmpp;
    private ExecutorService executor;
    private int sent;

    /** Listens on free ports of 127.0.0.1: one for HTTP, one for XMPP. */
    public synchronized void start() throws IOException {
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "PushServer");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::serve);
        http.setExecutor(executor);
        http.start();
        xmpp = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        final ServerSocket listening = xmpp;
        executor.execute(() -> {
            try {
                while (true) {
                    executor.execute(new Session(listening.accept()));
                }
            } catch (IOException e) {
                // closed by stop
            }
        });
    }

    public synchronized void stop() {
        if (http == null) {
            return;
        }
        http.stop(0);
        try {
            xmpp.close();
        } catch (IOException e) {
            // already closed
        }
        for (Session s : new ArrayList<Session>(sessions)) {
            s.close();
        }
        executor.shutdownNow();
        http = null;
    }

    /** "host:port" of the HTTP side (region server and push API), as a setting names it. */
    public synchronized String getAddress() {
        return "127.0.0.1:" + http.getAddress().getPort();
    }

    public synchronized int getHttpPort() {
        return http.getAddress().getPort();
    }

    /** Whether a client registered by this user name is logged in to the XMPP server. */
    public synchronized boolean isOnline(String userName) {
        for (String token : online.keySet()) {
            if (userName.equals(clients.get(token))) {
                return true;
            }
        }
        return false;
    }

    /** Sends a notification to every logged-in client of the user name; returns how many got it. */
    public synchronized int send(String userName, String title, String message, String ext) {
        int count = 0;
        for (Map.Entry<String, Session> e : online.entrySet()) {
            if (userName.equals(clients.get(e.getKey()))) {
                sent++;
                e.getValue().write("<iq type='set' id='n" + sent + "' to='" + e.getKey() + "@127.0.0.1'>"
                        + "<notification xmlns='androidpn:iq:notification'><id>n" + sent + "</id><apiKey>standin</apiKey>"
                        + element("title", title) + element("message", message) + element("ext", ext)
                        + "</notification></iq>");
                count++;
            }
        }
        return count;
    }

    /** A device's alarm, forwarded to the clients of each user who registered the device for alarms. */
    public synchronized int alarm(String serial, String type, String ext) {
        int count = 0;
        for (Map.Entry<String, Set<String>> e : alarmDevices.entrySet()) {
            if (e.getValue().contains(serial)) {
                count += send(e.getKey(), type, ext, null);
            }
        }
        return count;
    }

    private static String element(String name, String value) {
        return value == null ? "" : "<" + name + ">" + value.replace("&", "&amp;").replace("<", "&lt;") + "</" + name + ">";
    }

    // ---------- HTTP ----------

    private void serve(HttpExchange exchange) throws IOException {
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath();
        String answer;
        synchronized (this) {
            if (path.equals("/client_api.do")) {
                answer = clientApi(form(body));
            } else if (path.equals("/mobileService/queryServerInfo.do")) {
                answer = "6".equals(attributes(body).get("servertype"))
                        ? "<response><ip>127.0.0.1</ip><port>" + getHttpPort() + "</port></response>"
                        : "<response><ret>1</ret></response>";
            } else if (path.equals("/mobileService/modifyUserDevice.do")) {
                answer = modify(userDevices, attributes(body));
            } else if (path.equals("/mobileService/modifyAlarmDevice.do")) {
                answer = modify(alarmDevices, attributes(body));
            } else {
                answer = null;
            }
        }
        byte[] bytes = answer == null ? new byte[0] : answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** register answers "0,token,host:port" (100: no user name); logout answers 1, or 0 for no such client. */
    private String clientApi(Map<String, String> f) {
        String user = f.get("username");
        if (user == null || user.isEmpty()) {
            return "100,,";
        }
        String token = f.get("deviceid");
        if (token == null || token.isEmpty()) {
            token = sha1(user + "," + f.get("type") + "," + f.get("token") + "," + f.get("app")).substring(0, 20);
        }
        if ("register".equals(f.get("action"))) {
            clients.put(token, user);
            return "0," + token + ",127.0.0.1:" + xmpp.getLocalPort();
        }
        if ("logout".equals(f.get("action"))) {
            Session s = online.get(token);
            if (s != null) {
                s.close();
            }
            return clients.remove(token) != null ? "1" : "0";
        }
        return "101,,";
    }

    /** type 1 adds the serial, 2 removes it (ret 2: no such record), 3 clears the user's; ret 1: bad request. */
    private static String modify(Map<String, Set<String>> table, Map<String, String> a) {
        String user = a.get("userid");
        String type = a.get("type");
        Set<String> serials = table.get(user);
        int ret = 0;
        if (user == null || user.isEmpty()) {
            ret = 1;
        } else if ("1".equals(type) && a.get("serial") != null && !a.get("serial").isEmpty()) {
            if (serials == null) {
                table.put(user, serials = new HashSet<String>());
            }
            serials.add(a.get("serial"));
        } else if ("2".equals(type)) {
            ret = serials != null && serials.remove(a.get("serial")) ? 0 : 2;
        } else if ("3".equals(type)) {
            table.remove(user);
        } else {
            ret = 1;
        }
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><ret>" + ret + "</ret></response>";
    }

    private static Map<String, String> attributes(String xml) {
        Map<String, String> map = new HashMap<String, String>();
        int start = xml.indexOf("<request");
        Matcher m = ATTRIBUTE.matcher(start < 0 ? "" : xml.substring(start, xml.indexOf('>', start) + 1));
        while (m.find()) {
            map.put(m.group(1), m.group(2));
        }
        return map;
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> map = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String sha1(String text) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                b.append(String.format("%02x", x));
            }
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** A key pair with a self-signed certificate, made once with the JDK's keytool. */
    private static synchronized SSLContext tls() throws Exception {
        if (tls == null) {
            File store = File.createTempFile("pushserver", ".p12");
            store.delete();
            store.deleteOnExit();
            Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "xmpp",
                    "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=127.0.0.1", "-validity", "3650", "-storetype", "PKCS12",
                    "-keystore", store.getPath(), "-storepass", "standin", "-keypass", "standin").redirectErrorStream(true).start();
            readAll(p.getInputStream());
            p.waitFor();
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(store)) {
                keys.load(in, "standin".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, "standin".toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            tls = context;
        }
        return tls;
    }

    // ---------- XMPP ----------

    /** One client connection: stream header, STARTTLS, jabber:iq:auth with the token, then notifications. */
    private final class Session implements Runnable {
        private Socket socket;
        private InputStream in;
        private OutputStream out;
        private String token;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            synchronized (PushServer.this) {
                sessions.add(this);
            }
            in = socket.getInputStream();
            out = socket.getOutputStream();
        }

        @Override
        public void run() {
            try {
                for (String s; (s = next()) != null && !s.startsWith("</stream:stream"); ) {
                    if (s.startsWith("<stream:stream")) {
                        boolean secure = socket instanceof SSLSocket;
                        write("<?xml version='1.0'?><stream:stream xmlns='jabber:client' xmlns:stream='http://etherx.jabber.org/streams'"
                                + " id='" + Integer.toHexString(hashCode()) + "' from='127.0.0.1' version='1.0'><stream:features>"
                                + (secure ? "<auth xmlns='http://jabber.org/features/iq-auth'/>"
                                        : "<starttls xmlns='urn:ietf:params:xml:ns:xmpp-tls'/>") + "</stream:features>");
                    } else if (s.startsWith("<starttls")) {
                        write("<proceed xmlns='urn:ietf:params:xml:ns:xmpp-tls'/>");
                        SSLSocket ssl = (SSLSocket) tls().getSocketFactory().createSocket(socket, null, socket.getPort(), true);
                        ssl.setUseClientMode(false);
                        ssl.startHandshake();
                        socket = ssl;
                        in = ssl.getInputStream();
                        out = ssl.getOutputStream();
                    } else if (s.startsWith("<iq")) {
                        iq(s);
                    }
                }
            } catch (Exception e) {
                // the client went away
            } finally {
                close();
            }
        }

        private void iq(String s) {
            Matcher m = ATTRIBUTE.matcher(s.substring(0, s.indexOf('>')));
            Map<String, String> a = new HashMap<String, String>();
            while (m.find()) {
                a.put(m.group(1), m.group(2));
            }
            String id = a.get("id");
            String type = a.get("type");
            if (s.contains("jabber:iq:auth") && "get".equals(type)) {
                write("<iq type='result' id='" + id + "'><query xmlns='jabber:iq:auth'><username/><password/><resource/></query></iq>");
            } else if (s.contains("jabber:iq:auth") && "set".equals(type)) {
                // Only the username element is read, and it must be a token the push API
                // registered; the password and resource sent with the jabber:iq:auth set are
                // ignored in this stub, whereas a server that implements jabber:iq:auth checks the
                // password or digest before it accepts the login.
                int from = s.indexOf("<username>") + "<username>".length();
                String user = from < "<username>".length() ? "" : s.substring(from, s.indexOf("</username>"));
                synchronized (PushServer.this) {
                    if (clients.containsKey(user)) {
                        token = user;
                        online.put(token, this);
                        write("<iq type='result' id='" + id + "'/>");
                    } else {
                        write("<iq type='error' id='" + id + "'><error code='401' type='auth'>"
                                + "<not-authorized xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/></error></iq>");
                    }
                }
            } else if ("get".equals(type) || "set".equals(type)) {
                write("<iq type='result' id='" + id + "'/>");
            }
        }

        /** The next top-level element (or stream header) as text; whitespace keep-alives are skipped. */
        private String next() throws IOException {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            int depth = 0;
            int tagStart = -1;
            int quote = 0;
            byte[] bytes;
            while (true) {
                int c = in.read();
                if (c < 0) {
                    return null;
                }
                if (b.size() == 0 && c != '<') {
                    continue;
                }
                b.write(c);
                if (quote != 0) {
                    quote = c == quote ? 0 : quote;
                } else if (c == '<') {
                    tagStart = b.size() - 1;
                } else if (tagStart >= 0 && (c == '"' || c == '\'')) {
                    quote = c;
                } else if (c == '>' && tagStart >= 0) {
                    bytes = b.toByteArray();
                    String tag = new String(bytes, tagStart, bytes.length - tagStart, StandardCharsets.UTF_8);
                    tagStart = -1;
                    if (tag.startsWith("<?")) {
                        b.reset();
                        continue;
                    }
                    if (tag.startsWith("<stream:stream")) {
                        return tag;
                    }
                    depth += tag.startsWith("</") ? -1 : tag.endsWith("/>") ? 0 : 1;
                    if (depth <= 0) {
                        return new String(bytes, StandardCharsets.UTF_8);
                    }
                }
            }
        }

        void write(String text) {
            try {
                synchronized (this) {
                    out.write(text.getBytes(StandardCharsets.UTF_8));
                    out.flush();
                }
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            synchronized (PushServer.this) {
                if (token != null && online.get(token) == this) {
                    online.remove(token);
                }
                sessions.remove(this);
            }
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }
}
