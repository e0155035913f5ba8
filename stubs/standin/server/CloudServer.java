// Stand-in for the cloud REST server (the app's ApiClient and Retrofit calls): an HTTP server on 127.0.0.1 that keeps accounts, sessions, devices and cameras in memory and answers the paths the app calls; a camera's alarm goes out through the push stand-in with its picture served here, encrypted while the camera's encryption is on (AES/ECB/PKCS5Padding, the key the first 16 hex digits of the MD5 of the camera's password).
package standin.server;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.GZIPInputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import standin.media.SyntheticStream;

/**
 * Every path answers HTTP 200 with a JSON object whose resultCode is 0 on success or the error
 * code (CloudError), and resultDes says what happened; an unknown path answers 404 with no body.
 * Requests are form posts; a session is named by the "sessionId" form field or header. Only the
 * picture-code path answers a PNG picture, the alarm-picture path a JPEG (encrypted or not), and the
 * cloud-record path the bytes of a recording.
 *
 * The app reaches it through its base-URL setting (http://127.0.0.1:8080 by default); the login
 * hands back the address the server was reached at as the area domain.
 */
public final class CloudServer {

    private static final String TAG = "CloudServer";

    private final CloudState state = new CloudState();
    private final Map<String, Route> routes = new HashMap<String, Route>();
    private HttpServer server;
    private ExecutorService executor;

    interface Handler {
        Object handle(Request r) throws CloudError;
    }

    static final class Route {
        final boolean sessionFree;
        final Handler handler;

        private Route(boolean sessionFree, Handler handler) {
            this.sessionFree = sessionFree;
            this.handler = handler;
        }

        static void free(Map<String, Route> routes, String path, Handler handler) {
            routes.put(path, new Route(true, handler));
        }

        static void session(Map<String, Route> routes, String path, Handler handler) {
            routes.put(path, new Route(false, handler));
        }
    }

    public CloudServer() {
        new AccountService(state).addRoutes(routes);
        new DeviceService(state).addRoutes(routes);
        Route.free(routes, "/api/alarm/picture", r -> {
            byte[] picture = state.alarmPictures.get(r.required("id"));
            if (picture == null) {
                throw new CloudError(CloudError.PARAM_ERROR, "no such alarm picture");
            }
            return picture;
        });
    }

    /** Listens on 127.0.0.1 at port (0 picks a free one). */
    public synchronized void start(int port) throws IOException {
        if (server != null) {
            throw new IllegalStateException("already started");
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, TAG);
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.start();
        state.push.start();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            state.push.stop();
            executor.shutdownNow();
            server = null;
            executor = null;
        }
    }

    public synchronized int getPort() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    /** The base URL the app's setting must name, e.g. http://127.0.0.1:8080. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** The push and region stand-in that serverInfo names as the push server. */
    public PushServer getPushServer() {
        return state.push;
    }

    // ---------- state for tests ----------

    /** An account as if registered: password is the plain text, phone the telephone code and number. */
    public void addAccount(String userName, String password, String phone, String email) {
        synchronized (state) {
            if (state.findLogin(userName) != null) {
                throw new IllegalArgumentException("user name taken: " + userName);
            }
            Account a = state.createAccount(userName);
            a.passwordHash = CloudState.md5(password);
            a.phone = phone;
            a.email = email;
        }
    }

    /** A company's sub account: it signs in with user type (category) 2. */
    public void addSubAccount(String userName, String password) {
        addAccount(userName, password, null, null);
        synchronized (state) {
            state.account(userName).category = 2;
        }
    }

    /** The last verification code sent to a phone number or e-mail address (or for a user name). */
    public String getSentCode(String destination) {
        synchronized (state) {
            return state.lastCodeSentTo(destination);
        }
    }

    /** The text of the last picture code shown for indexCode (a login name), or null. */
    public String getPictureCode(String indexCode) {
        synchronized (state) {
            return state.captchas.get(indexCode.toLowerCase(Locale.US));
        }
    }

    /** With binding on, terminals that are not bound need a verification code to sign in. */
    public void setTerminalBinding(String userName, boolean on) {
        synchronized (state) {
            account(userName).terminalBinding = on;
        }
    }

    /** Ends the account's sessions as if they had expired. */
    public void expireSessions(String userName) {
        synchronized (state) {
            state.closeSessions(account(userName).userName);
        }
    }

    public List<String> getPushRegistrations(String userName) {
        synchronized (state) {
            return new ArrayList<String>(account(userName).pushRegistrations);
        }
    }

    /** While down, the push registration path refuses every registration id. */
    public void setPushRegistrationDown(boolean down) {
        synchronized (state) {
            state.pushRegistrationDown = down;
        }
    }

    /** The panel-alarm push id a phone (Android id) sent last and its event, or null. */
    public String[] getPanelPushId(String deviceId) {
        synchronized (state) {
            String[] p = state.panelPushIds.get(deviceId);
            return p == null ? null : p.clone();
        }
    }

    /** A device that exists and is on line under its serial, in no account yet. */
    public StandinDevice addDevice(String serial, String verifyCode, String model, int channels) {
        synchronized (state) {
            if (!CloudState.SERIAL.matcher(serial).matches() || state.device(serial) != null) {
                throw new IllegalArgumentException("bad or known serial: " + serial);
            }
            StandinDevice d = new StandinDevice(state, serial.toUpperCase(Locale.US), verifyCode, model, channels);
            state.devices.put(d.serial, d);
            return d;
        }
    }

    public StandinDevice getDevice(String serial) {
        synchronized (state) {
            return state.device(serial);
        }
    }

    /**
     * The owner invites toUser to a camera of a device; returns the invitation id. permission
     * holds one digit per right, '1' granted (it travels as a number, so it starts with 1).
     */
    public int share(String owner, String serial, int channelNo, String toUser, int permission) {
        synchronized (state) {
            StandinDevice d = state.device(serial);
            Account to = account(toUser);
            if (d == null || !account(owner).userName.equals(d.owner) || !d.channels.containsKey(channelNo)) {
                throw new IllegalArgumentException("no camera " + serial + "/" + channelNo + " of " + owner);
            }
            CloudState.Share s = new CloudState.Share();
            s.id = state.nextShareId++;
            s.owner = d.owner;
            s.serial = d.serial;
            s.channelNo = channelNo;
            s.toUser = to.userName;
            s.permission = permission;
            s.modified = state.tick();
            state.shares.add(s);
            return s.id;
        }
    }

    /** An app release the version check offers from now on: updateType 1 optional, 2 forced. */
    public void publishRelease(String apkUrl, String md5, int updateType) {
        synchronized (state) {
            state.releaseApkUrl = apkUrl;
            state.releaseMd5 = md5;
            state.releaseUpdateType = updateType;
        }
    }

    /** A leave message's status (1 read, 0 unread), or -1 when the account no longer has it. */
    public int getLeaveMessageStatus(String userName, String messageId) {
        synchronized (state) {
            for (Account.LeaveMessage m : account(userName).leaveMessages) {
                if (m.messageId.equals(messageId)) {
                    return m.status;
                }
            }
            return -1;
        }
    }

    /** A notice the app shows for noticeKey; picUrl and url may be null. */
    public void postNotice(String noticeKey, int type, String content, String picUrl, String url) {
        synchronized (state) {
            List<String[]> list = state.notices.get(noticeKey);
            if (list == null) {
                list = new ArrayList<String[]>();
                state.notices.put(noticeKey, list);
            }
            list.add(new String[]{String.valueOf(type), content, picUrl, url});
        }
    }

    /**
     * The camera raises an alarm: a picture it takes now, kept here, is named in the push sent to
     * the push client pushUser (a phone's hardware code) with ext
     * "1,0,serial,channelNo,alarmTypeId,time,crypt,checksum,picUrl". While the device's encryption
     * is on, the picture is encrypted with its current password, crypt is 1 and checksum the MD5 of
     * the MD5 of the password. Returns how many clients got it.
     */
    public int raiseAlarm(String pushUser, String serial, int channelNo, int alarmTypeId, String time, String message) {
        String picUrl = getBaseUrl() + "/api/alarm/picture?id=";
        String ext;
        synchronized (state) {
            StandinDevice d = state.device(serial);
            if (d == null) {
                throw new IllegalArgumentException("no device " + serial);
            }
            boolean crypt = d.isEncrypt == 1 && d.encryptPwd != null;
            byte[] picture = SyntheticStream.jpeg(320, 180, System.currentTimeMillis());
            String id = state.newId();
            state.alarmPictures.put(id, crypt ? encrypt(picture, d.encryptPwd) : picture);
            ext = "1,0," + d.serial + "," + channelNo + "," + alarmTypeId + "," + time + "," + (crypt ? 1 : 0) + ","
                    + (crypt ? CloudState.md5(CloudState.md5(d.encryptPwd)) : "") + "," + picUrl + id;
        }
        return state.push.send(pushUser, null, message, ext);
    }

    /** AES/ECB/PKCS5Padding, the key the first 16 hex digits of the password's MD5. */
    private static byte[] encrypt(byte[] data, String password) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(CloudState.md5(password).substring(0, 16).getBytes("UTF-8"), "AES"));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private Account account(String userName) {
        Account a = state.account(userName);
        if (a == null) {
            throw new IllegalArgumentException("no account " + userName);
        }
        return a;
    }

    // ---------- HTTP ----------

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
            if (path.length() > 1 && path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            Route route = routes.get(path);
            if (route == null) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            String body = readBody(exchange);
            String host = exchange.getRequestHeaders().getFirst("Host");
            if (host == null || host.length() == 0 || host.startsWith("[")) {
                host = "127.0.0.1";
            } else if (host.indexOf(':') >= 0) {
                host = host.substring(0, host.indexOf(':'));
            }
            Request r = new Request(host, exchange.getLocalAddress().getPort(),
                    exchange.getRequestURI().getRawQuery(), body,
                    exchange.getRequestHeaders().getFirst("sessionId"));
            Object result;
            synchronized (state) {
                try {
                    if (!route.sessionFree) {
                        state.checkSession(r);
                    }
                    result = route.handler.handle(r);
                } catch (CloudError e) {
                    result = envelope(e.code, e.getMessage());
                } catch (RuntimeException e) {
                    result = envelope(99999, "server error: " + e);
                }
            }
            if (result instanceof byte[]) {
                send(exchange, path.startsWith("/cloud/") ? "video/mp4" : "image/png", (byte[]) result);
                return;
            }
            JsonObject json = (JsonObject) result;
            if (!json.has("resultCode")) {
                json.addProperty("resultCode", 0);
                json.addProperty("resultDes", "success");
            }
            send(exchange, "application/json;charset=UTF-8", json.toString().getBytes("UTF-8"));
        } finally {
            exchange.close();
        }
    }

    private static JsonObject envelope(int code, String des) {
        JsonObject o = new JsonObject();
        o.addProperty("resultCode", code);
        o.addProperty("resultDes", des);
        return o;
    }

    private static String readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        if ("gzip".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
            in = new GZIPInputStream(in);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange exchange, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }
}
