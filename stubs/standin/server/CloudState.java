// Stand-in for the cloud REST server: everything the server keeps in memory (accounts, sessions, verification codes, devices, shares, notices) and the checks on it.
package standin.server;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * The server's lock is this object: every request and every test accessor holds it.
 */
final class CloudState {

    static final long SESSION_IDLE_LIFETIME = 7L * 24 * 60 * 60 * 1000;
    static final long CODE_LIFETIME = 10L * 60 * 1000;
    static final long CODE_RESEND_INTERVAL = 60L * 1000;
    static final int CODE_MAX_WRONG_TRIES = 5;
    /** Wrong passwords in a row after which a login needs a verification code. */
    static final int LOGIN_TRIES_BEFORE_CODE = 3;

    static final String PURPOSE_REGISTER = "register";
    static final String PURPOSE_RESET = "reset";
    static final String PURPOSE_BIND = "bind";

    static final Pattern PHONE = Pattern.compile("^\\+?[0-9]{6,20}$");
    static final Pattern EMAIL = Pattern.compile("^[\\w.%+\\-]+@[\\w\\-]+(\\.[\\w\\-]+)+$");
    static final Pattern SERIAL = Pattern.compile("^[A-Za-z0-9]{1,32}$");

    private final SecureRandom random = new SecureRandom();
    private long lastTick;

    /** Accounts by lower-case user name. */
    final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
    final Map<String, Session> sessions = new LinkedHashMap<String, Session>();
    /** Verification codes by purpose and target. */
    final Map<String, Code> codes = new LinkedHashMap<String, Code>();
    /** Every code sent, oldest first. */
    final List<Code> outbox = new ArrayList<Code>();
    /** Picture codes by the index code the picture was asked for. */
    final Map<String, String> captchas = new LinkedHashMap<String, String>();
    /** Devices by upper-case serial. */
    /** The push and region stand-in, started beside this server. */
    final PushServer push = new PushServer();
    final Map<String, StandinDevice> devices = new LinkedHashMap<String, StandinDevice>();
    final List<Share> shares = new ArrayList<Share>();
    int nextShareId = 1;
    /** The app release the version check offers (1 optional, 2 forced update); none while the URL is null. */
    String releaseApkUrl;
    String releaseMd5;
    int releaseUpdateType;
    /** Notices by notice key: each one type, content, picture URL and link. */
    final Map<String, List<String[]>> notices = new LinkedHashMap<String, List<String[]>>();
    /** Push ids for panel alarms by phone (Android id): the registration id and its last event. */
    final Map<String, String[]> panelPushIds = new LinkedHashMap<String, String[]>();
    /** While set, a phone's push registration id is refused. */
    boolean pushRegistrationDown;
    /** The pictures of the alarms raised, by the id their address names. */
    final Map<String, byte[]> alarmPictures = new LinkedHashMap<String, byte[]>();

    static final class Session {
        final String id;
        final String userName;
        final String featureCode;
        long lastUse;

        Session(String id, String userName, String featureCode, long now) {
            this.id = id;
            this.userName = userName;
            this.featureCode = featureCode;
            this.lastUse = now;
        }
    }

    static final class Code {
        String purpose;
        String target;
        String destination;
        String code;
        long sentAt;
        int wrongTries;
    }

    /** A camera one account shares with another; pending until the other accepts it. */
    static final class Share {
        int id;
        String owner;
        String serial;
        int channelNo;
        String toUser;
        /** Permission digits the receiver gets (see DeviceService.OWNER_PERMISSION). */
        int permission;
        boolean accepted;
        long modified;
    }

    // ---------- ids and time ----------

    String newId() {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format(Locale.US, "%02x", x & 0xff));
        }
        return sb.toString();
    }

    String digits(int n) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append((char) ('0' + random.nextInt(10)));
        }
        return sb.toString();
    }

    int nextInt(int bound) {
        return random.nextInt(bound);
    }

    /** The current time, strictly later than the last one handed out, so orderings are stable. */
    long tick() {
        long now = System.currentTimeMillis();
        lastTick = now > lastTick ? now : lastTick + 1;
        return lastTick;
    }

    static String md5(String text) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(text.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------- accounts ----------

    Account account(String userName) {
        return userName == null ? null : accounts.get(userName.toLowerCase(Locale.US));
    }

    /** The account a login name names: its user name, its phone or its e-mail address. */
    Account findLogin(String login) {
        if (login == null) {
            return null;
        }
        Account a = account(login);
        if (a != null) {
            return a;
        }
        for (Account each : accounts.values()) {
            if (login.equals(each.phone) || login.equalsIgnoreCase(each.email)) {
                return each;
            }
        }
        return null;
    }

    Account byPhone(String phone) {
        for (Account each : accounts.values()) {
            if (phone.equals(each.phone)) {
                return each;
            }
        }
        return null;
    }

    Account byEmail(String email) {
        for (Account each : accounts.values()) {
            if (email.equalsIgnoreCase(each.email)) {
                return each;
            }
        }
        return null;
    }

    Account createAccount(String userName) {
        Account a = new Account(newId(), userName);
        accounts.put(userName.toLowerCase(Locale.US), a);
        return a;
    }

    static boolean legalUserName(String userName) {
        if (userName.length() > 32 || userName.indexOf('@') >= 0) {
            return false;
        }
        for (int i = 0; i < userName.length(); i++) {
            if (Character.isWhitespace(userName.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    // ---------- sessions ----------

    String openSession(Account a, String featureCode) {
        String id = newId();
        sessions.put(id, new Session(id, a.userName, featureCode, System.currentTimeMillis()));
        return id;
    }

    /** Sets the request's account from its session, or refuses it. */
    void checkSession(Request r) throws CloudError {
        String id = r.session();
        Session s = id == null ? null : sessions.get(id);
        long now = System.currentTimeMillis();
        if (s != null && now - s.lastUse > SESSION_IDLE_LIFETIME) {
            sessions.remove(id);
            s = null;
        }
        Account a = s == null ? null : account(s.userName);
        if (a == null) {
            throw new CloudError(CloudError.SESSION_INVALID, "session invalid");
        }
        s.lastUse = now;
        r.sessionId = id;
        r.account = a;
    }

    void closeSessions(String userName) {
        Iterator<Session> it = sessions.values().iterator();
        while (it.hasNext()) {
            if (it.next().userName.equalsIgnoreCase(userName)) {
                it.remove();
            }
        }
    }

    // ---------- verification codes ----------

    private static String key(String purpose, String target) {
        return purpose + ":" + target.toLowerCase(Locale.US);
    }

    /** Makes a new code for the target and "sends" it to the destination. */
    void sendCode(String purpose, String target, String destination) throws CloudError {
        long now = System.currentTimeMillis();
        Code old = codes.get(key(purpose, target));
        if (old != null && now - old.sentAt < CODE_RESEND_INTERVAL) {
            throw new CloudError(CloudError.CODE_SENT_RECENTLY, "a code was sent less than a minute ago");
        }
        Code c = new Code();
        c.purpose = purpose;
        c.target = target;
        c.destination = destination;
        c.code = digits(6);
        c.sentAt = now;
        codes.put(key(purpose, target), c);
        outbox.add(c);
    }

    Code code(String purpose, String target) {
        return target == null ? null : codes.get(key(purpose, target));
    }

    /** Compares a code the user typed with the one sent; a right code is used up when asked. */
    void verifyCode(Code c, String given, boolean useUp) throws CloudError {
        if (c == null || System.currentTimeMillis() - c.sentAt > CODE_LIFETIME) {
            if (c != null) {
                codes.remove(key(c.purpose, c.target));
            }
            throw new CloudError(CloudError.CODE_INVALID, "verification code invalid");
        }
        if (c.wrongTries >= CODE_MAX_WRONG_TRIES) {
            throw new CloudError(CloudError.CODE_TRIED_TOO_OFTEN, "verification code tried too often");
        }
        if (given == null || !c.code.equals(given.trim())) {
            c.wrongTries++;
            if (c.wrongTries >= CODE_MAX_WRONG_TRIES) {
                throw new CloudError(CloudError.CODE_TRIED_TOO_OFTEN, "verification code tried too often");
            }
            throw new CloudError(CloudError.CODE_WRONG, "verification code wrong");
        }
        if (useUp) {
            codes.remove(key(c.purpose, c.target));
        }
    }

    void removeCode(String purpose, String target) {
        codes.remove(key(purpose, target));
    }

    /** True when the picture code shown for indexCode is the one given; each picture counts once. */
    boolean takeCaptcha(String indexCode, String given) {
        String expected = indexCode == null ? null : captchas.get(indexCode.toLowerCase(Locale.US));
        if (expected == null || given == null) {
            return false;
        }
        captchas.remove(indexCode.toLowerCase(Locale.US));
        return expected.equalsIgnoreCase(given.trim());
    }

    String lastCodeSentTo(String destination) {
        for (int i = outbox.size() - 1; i >= 0; i--) {
            Code c = outbox.get(i);
            if (destination.equalsIgnoreCase(c.destination) || destination.equalsIgnoreCase(c.target)) {
                return c.code;
            }
        }
        return null;
    }

    // ---------- devices and shares ----------

    StandinDevice device(String serial) {
        return serial == null ? null : devices.get(serial.toUpperCase(Locale.US));
    }

    /** The account's own devices in the order they were added. */
    List<StandinDevice> ownDevices(Account a) {
        List<StandinDevice> list = new ArrayList<StandinDevice>();
        for (StandinDevice d : devices.values()) {
            if (a.userName.equals(d.owner)) {
                list.add(d);
            }
        }
        java.util.Collections.sort(list, new java.util.Comparator<StandinDevice>() {
            @Override
            public int compare(StandinDevice x, StandinDevice y) {
                return Long.compare(x.addedAt, y.addedAt);
            }
        });
        return list;
    }

    /** Accepted shares the account receives. */
    List<Share> sharesTo(Account a) {
        List<Share> list = new ArrayList<Share>();
        for (Share s : shares) {
            if (s.accepted && s.toUser.equalsIgnoreCase(a.userName)) {
                list.add(s);
            }
        }
        return list;
    }

    /** Own devices first, then the devices of cameras shared with the account. */
    List<StandinDevice> visibleDevices(Account a) {
        List<StandinDevice> list = ownDevices(a);
        for (Share s : sharesTo(a)) {
            StandinDevice d = device(s.serial);
            if (d != null && !list.contains(d)) {
                list.add(d);
            }
        }
        return list;
    }

    /** The channels of the device the account sees: all of its own, the shared ones of others. */
    List<StandinDevice.Channel> visibleChannels(Account a, StandinDevice d) {
        List<StandinDevice.Channel> list = new ArrayList<StandinDevice.Channel>();
        if (a.userName.equals(d.owner)) {
            list.addAll(d.channels.values());
            return list;
        }
        for (Share s : sharesTo(a)) {
            StandinDevice.Channel c = d.channels.get(s.channelNo);
            if (s.serial.equalsIgnoreCase(d.serial) && c != null && !list.contains(c)) {
                list.add(c);
            }
        }
        return list;
    }

    void dropShares(StandinDevice d) {
        Iterator<Share> it = shares.iterator();
        while (it.hasNext()) {
            if (it.next().serial.equalsIgnoreCase(d.serial)) {
                it.remove();
            }
        }
    }
}
