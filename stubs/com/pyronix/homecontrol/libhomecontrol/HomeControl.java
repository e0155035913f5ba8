// Stand-in for the alarm panel library (com.pyronix.homecontrol.libhomecontrol.HomeControl): the cloud link and the panel are simulated here; the panel keeps its areas, inputs and event log, answers connect, arm, disarm, alarm reset, bypass and history commands through the listener with the JSON the app reads; no network.
package com.pyronix.homecontrol.libhomecontrol;

import com.plugin.websocket.WebSocketConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * Connecting (run on connectThread) reports progress, checks the panel id, password and user code
 * (a panel keeps the credentials of its first connection) and then sends the areas and the inputs.
 * Panel commands: 52 input flag = bypass, 53 50 = history, 47 count areas... = disarm; a(areas,
 * false) arms, a(areas, true) resets the alarm. Messages are {"type": ..., "Detail": [...]}:
 * areas {"C","R","N","S","V","LastSet","LastUnSet"} with V 0 disarmed, 3 arming, 1 armed; inputs
 * {"A": {"areaIds": [...]}, "B" bypass, "L", "N", "O", "R" number, "S", "T", "V" 1 open, "status" 1 normal, "bypassSupport" 0 for fire inputs}; log
 * entries {"time": "yyyy-MM-dd HH:mm:ss", "text", "user", "area"} newest first.
 */
public class HomeControl implements Runnable {

    public interface Listener {
        void onData(String data);

        void onProgress(String progress);
    }

    public enum PanelMsgTypes {
        STG_BEGIN,
        STG_OPENING,
        STG_REQ_SUBS,
        STG_CONN_IDLE,
        STG_REQ_PANEL,
        STG_KEYS_PANEL,
        STG_DATA_PANEL
    }

    public enum CloudMsgTypes {
        MSG_CONN_TO_PANEL
    }

    public enum Errors {
        none,
        sendFail
    }

    private static final String CLOUD_URI = "wss://127.0.0.1/homecontrol";
    private static final long EXIT_DELAY_MILLIS = 2000;
    private static final int MAX_LOG = 100;

    private static final int CMD_DISARM = 47;
    private static final int CMD_BYPASS = 52;
    private static final int CMD_LOG = 53;
    private static final int CMD_LOG_ALL = 50;

    /** Input status as the app reads it: 0 offline, 1 normal, 2 fault. */
    private static final int INPUT_NORMAL = 1;

    private static final int DISARMED = 0;
    private static final int ARMED = 1;
    private static final int ARMING = 3;

    public static volatile PanelMsgTypes currentStage = PanelMsgTypes.STG_BEGIN;
    public static volatile PanelMsgTypes nextStage = PanelMsgTypes.STG_BEGIN;
    public static int socketIndex;

    private static volatile HomeControl active;
    private static final Map<String, Panel> PANELS = new HashMap<String, Panel>();

    public Listener listener;
    public final PanelEncrypt panelEncrypt = new PanelEncrypt();
    public final WebSocketConfig webSocketConfig;
    public Thread connectThread;
    public volatile Errors lastError = Errors.none;

    public String appUser;
    public String pushId;
    public String deviceId;
    public String appVersion;
    public int appType;
    public String osVersion;
    public String osName;
    public String networkType;
    public String appLang;
    public String panelId;
    public String panelPwd;
    public String userCode;
    public int saveAppPwd;

    private volatile boolean connected;
    private volatile boolean closed;
    private Panel panel;
    private ScheduledExecutorService socket;

    public HomeControl() throws URISyntaxException {
        webSocketConfig = new WebSocketConfig();
        webSocketConfig.uri = new URI(CLOUD_URI);
    }

    // ---- the simulated panel ----

    private static final class Area {
        final int id;
        final String code;
        final String name;
        int state = DISARMED;
        String lastSetUser = "Installer";
        String lastUnsetUser = "Installer";

        Area(int id, String code, String name) {
            this.id = id;
            this.code = code;
            this.name = name;
        }

        String label() {
            return state == ARMED ? "Armed" : state == ARMING ? "Arming" : "Disarmed";
        }
    }

    private static final class Input {
        final int number;
        final String name;
        final String location;
        final String type;
        final String subtype;
        final int[] areas;
        int bypass;
        int open;

        Input(int number, String name, String location, String type, String subtype, int open,
              int... areas) {
            this.number = number;
            this.name = name;
            this.location = location;
            this.type = type;
            this.subtype = subtype;
            this.open = open;
            this.areas = areas;
        }

        boolean inArea(int areaId) {
            for (int a : areas) {
                if (a == areaId) {
                    return true;
                }
            }
            return false;
        }
    }

    private static final class Panel {
        final String password;
        final String userCode;
        final List<Area> areas = new ArrayList<Area>();
        final List<Input> inputs = new ArrayList<Input>();
        final LinkedList<String[]> log = new LinkedList<String[]>();

        Panel(String password, String userCode) {
            this.password = password;
            this.userCode = userCode;
            areas.add(new Area(1, "A", "House"));
            areas.add(new Area(2, "B", "Garage"));
            inputs.add(new Input(1, "Front door", "Hall", "Entry", "Door", 0, 1));
            inputs.add(new Input(2, "Hall PIR", "Hall", "Intruder", "PIR", 0, 1));
            inputs.add(new Input(3, "Kitchen window", "Kitchen", "Intruder", "Window", 0, 1));
            inputs.add(new Input(4, "Garage door", "Garage", "Entry", "Door", 1, 2));
            inputs.add(new Input(5, "Garage PIR", "Garage", "Intruder", "PIR", 0, 2));
            inputs.add(new Input(6, "Smoke detector", "Landing", "Fire", "Smoke", 0, 1, 2));
        }

        Area area(int id) {
            for (Area a : areas) {
                if (a.id == id) {
                    return a;
                }
            }
            return null;
        }

        Input input(int number) {
            for (Input i : inputs) {
                if (i.number == number) {
                    return i;
                }
            }
            return null;
        }

        void log(String text, String user, int areaId) {
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
            log.addFirst(new String[]{time, text, user == null ? "" : user, String.valueOf(areaId)});
            while (log.size() > MAX_LOG) {
                log.removeLast();
            }
        }
    }

    // ---- connection ----

    private void progress(String text) {
        Listener l = listener;
        if (l != null) {
            l.onProgress(text);
        }
    }

    private void data(String json) {
        Listener l = listener;
        if (l != null) {
            l.onData(json);
        }
    }

    private static boolean empty(String s) {
        return s == null || s.length() == 0;
    }

    /** Binds the panel; returns the progress error, or null when the credentials are accepted. */
    private String logon() {
        if (empty(panelId)) {
            return "errorPanelUnknown";
        }
        if (empty(panelPwd) || empty(userCode)) {
            return "errorAccessDenied";
        }
        synchronized (PANELS) {
            Panel p = PANELS.get(panelId);
            if (p == null) {
                p = new Panel(panelPwd, userCode);
                PANELS.put(panelId, p);
            } else if (!p.password.equals(panelPwd) || !p.userCode.equals(userCode)) {
                return "errorAccessDenied";
            }
            panel = p;
            p.log("Remote logon", appUser, 0);
        }
        return null;
    }

    /** The connection: cloud link, credentials, then the panel's areas and inputs. */
    @Override
    public void run() {
        if (closed) {
            return;
        }
        synchronized (this) {
            if (socket == null) {
                socket = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
                    @Override
                    public Thread newThread(Runnable r) {
                        Thread t = new Thread(r, "HomeControl-" + panelId);
                        t.setDaemon(true);
                        return t;
                    }
                });
            }
        }
        // The opener marks the link as opening right after starting this thread; the link comes
        // up after that, as a socket would.
        for (int i = 0; i < 50 && currentStage != PanelMsgTypes.STG_OPENING && !closed; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                break;
            }
        }
        if (closed) {
            return;
        }
        progress("cloudConnected");
        currentStage = PanelMsgTypes.STG_REQ_SUBS;
        progress("sentDetails");
        String error = logon();
        if (error != null) {
            progress(error);
            close();
            return;
        }
        progress("receivedCloudPwdData");
        progress("receivedCloudSubscriptionData");
        if (closed) {
            return;
        }
        currentStage = PanelMsgTypes.STG_REQ_PANEL;
        progress("sentPaneldetails");
        currentStage = PanelMsgTypes.STG_KEYS_PANEL;
        connected = true;
        active = this;
        currentStage = PanelMsgTypes.STG_DATA_PANEL;
        nextStage = PanelMsgTypes.STG_DATA_PANEL;
        progress("panelData");
        sendAreas(0);
        sendInputs(0);
    }

    public void disconnect() {
        close();
    }

    public void close() {
        ScheduledExecutorService s;
        synchronized (this) {
            if (closed) {
                return;
            }
            closed = true;
            connected = false;
            s = socket;
            socket = null;
        }
        if (active == this) {
            active = null;
            currentStage = PanelMsgTypes.STG_BEGIN;
            nextStage = PanelMsgTypes.STG_BEGIN;
        }
        if (s != null) {
            s.shutdownNow();
        }
        progress("disconnected");
    }

    private boolean post(Runnable task, long delayMillis) {
        synchronized (this) {
            if (!connected || socket == null) {
                lastError = Errors.sendFail;
                return false;
            }
            socket.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
        }
        lastError = Errors.none;
        return true;
    }

    /** Little-endian bytes of a value; callers send the first byte. */
    public static byte[] toBytes(int value) {
        return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16),
                (byte) (value >> 24)};
    }

    public byte[] buildCloudMessage(CloudMsgTypes type) {
        byte[] id = panelId == null ? new byte[0] : panelId.getBytes();
        byte[] message = new byte[id.length + 1];
        message[0] = (byte) (type.ordinal() + 1);
        System.arraycopy(id, 0, message, 1, id.length);
        return message;
    }

    /** Sends a cloud message on the open link; connect-to-panel sends the panel data again. */
    public static boolean sendData(byte[] message, boolean encrypted) {
        final HomeControl h = active;
        if (h == null || message == null || message.length == 0) {
            return false;
        }
        // Only the connect-to-panel message does anything here, answered from the simulated panel,
        // and the encrypted flag is ignored; the library's sendData puts the message on its cloud
        // socket.
        if (message[0] == CloudMsgTypes.MSG_CONN_TO_PANEL.ordinal() + 1) {
            return h.post(new Runnable() {
                @Override
                public void run() {
                    h.sendAreas(0);
                    h.sendInputs(0);
                }
            }, 0);
        }
        return false;
    }

    public boolean sendPanelCommand(byte[] command) {
        if (command == null || command.length == 0) {
            lastError = Errors.sendFail;
            return false;
        }
        final byte[] cmd = command.clone();
        return post(new Runnable() {
            @Override
            public void run() {
                handleCommand(cmd);
            }
        }, 0);
    }

    /** Arms the given areas (reset false) or resets their alarm (reset true). */
    public boolean a(byte[] areaIds, final boolean reset) {
        if (areaIds == null || areaIds.length == 0) {
            lastError = Errors.sendFail;
            return false;
        }
        final byte[] ids = areaIds.clone();
        return post(new Runnable() {
            @Override
            public void run() {
                for (byte id : ids) {
                    if (reset) {
                        resetAlarm(id & 0xFF);
                    } else {
                        arm(id & 0xFF);
                    }
                }
            }
        }, 0);
    }

    private void handleCommand(byte[] cmd) {
        int code = cmd[0] & 0xFF;
        if (code == CMD_BYPASS && cmd.length >= 3) {
            bypass(cmd[1] & 0xFF, cmd[2] & 0xFF);
        } else if (code == CMD_LOG && cmd.length >= 2 && (cmd[1] & 0xFF) == CMD_LOG_ALL) {
            sendLog();
        } else if (code == CMD_DISARM && cmd.length >= 3) {
            int count = cmd[1] & 0xFF;
            for (int i = 0; i < count && 2 + i < cmd.length; i++) {
                disarm(cmd[2 + i] & 0xFF);
            }
        } else {
            progress("errorUnknownData");
        }
    }

    private void bypass(int number, int flag) {
        synchronized (panel) {
            Input input = panel.input(number);
            if (input == null || flag > 1) {
                progress("errorUnknownData");
                return;
            }
            input.bypass = flag;
            panel.log(flag == 1 ? "Input " + number + " bypassed" : "Input " + number + " unbypassed",
                    appUser, 0);
        }
        sendInputs(number);
    }

    private void disarm(int areaId) {
        synchronized (panel) {
            Area area = panel.area(areaId);
            if (area == null) {
                progress("errorUnknownData");
                return;
            }
            area.state = DISARMED;
            area.lastUnsetUser = appUser;
            panel.log("Area " + area.name + " unset", appUser, areaId);
        }
        sendAreas(areaId);
    }

    /** An open input that is not bypassed keeps the area from arming. */
    private void arm(final int areaId) {
        synchronized (panel) {
            Area area = panel.area(areaId);
            if (area == null) {
                progress("errorUnknownData");
                return;
            }
            if (area.state == DISARMED) {
                boolean blocked = false;
                for (Input input : panel.inputs) {
                    if (input.inArea(areaId) && input.open == 1 && input.bypass == 0) {
                        blocked = true;
                    }
                }
                if (blocked) {
                    panel.log("Area " + area.name + " set failed: input open", appUser, areaId);
                } else {
                    area.state = ARMING;
                }
            }
        }
        sendAreas(areaId);
        post(new Runnable() {
            @Override
            public void run() {
                boolean armed = false;
                synchronized (panel) {
                    Area area = panel.area(areaId);
                    if (area != null && area.state == ARMING) {
                        area.state = ARMED;
                        area.lastSetUser = appUser;
                        panel.log("Area " + area.name + " set", appUser, areaId);
                        armed = true;
                    }
                }
                if (armed) {
                    sendAreas(areaId);
                }
            }
        }, EXIT_DELAY_MILLIS);
    }

    private void resetAlarm(int areaId) {
        synchronized (panel) {
            Area area = panel.area(areaId);
            if (area == null) {
                progress("errorUnknownData");
                return;
            }
            panel.log("Area " + area.name + " alarm reset", appUser, areaId);
        }
        sendAreas(areaId);
    }

    private static JSONObject user(String name) throws JSONException {
        JSONObject u = new JSONObject();
        u.put("D", "App");
        u.put("U", name == null ? "" : name);
        return u;
    }

    /** All areas, the one with firstId first. */
    private void sendAreas(int firstId) {
        JSONArray list = new JSONArray();
        try {
            synchronized (panel) {
                List<Area> ordered = new ArrayList<Area>(panel.areas);
                Area first = panel.area(firstId);
                if (first != null) {
                    ordered.remove(first);
                    ordered.add(0, first);
                }
                for (Area a : ordered) {
                    JSONObject o = new JSONObject();
                    o.put("C", a.code);
                    o.put("R", a.id);
                    o.put("N", a.name);
                    o.put("S", a.label());
                    o.put("V", a.state);
                    o.put("LastSet", user(a.lastSetUser));
                    o.put("LastUnSet", user(a.lastUnsetUser));
                    list.put(o);
                }
            }
            data(message("area", list));
        } catch (JSONException e) {
            progress("errorUnknownData");
        }
    }

    /** All inputs, the one with firstNumber first. */
    private void sendInputs(int firstNumber) {
        JSONArray list = new JSONArray();
        try {
            synchronized (panel) {
                List<Input> ordered = new ArrayList<Input>(panel.inputs);
                Input first = panel.input(firstNumber);
                if (first != null) {
                    ordered.remove(first);
                    ordered.add(0, first);
                }
                for (Input i : ordered) {
                    JSONObject o = new JSONObject();
                    JSONArray ids = new JSONArray();
                    for (int a : i.areas) {
                        ids.put(a);
                    }
                    JSONObject area = new JSONObject();
                    area.put("areaIds", ids);
                    o.put("A", area);
                    o.put("B", i.bypass);
                    o.put("L", i.location);
                    o.put("N", i.name);
                    o.put("O", i.number);
                    o.put("R", i.number);
                    o.put("S", i.subtype);
                    o.put("T", i.type);
                    o.put("V", i.open);
                    o.put("status", INPUT_NORMAL);
                    o.put("bypassSupport", "Fire".equals(i.type) ? 0 : 1);
                    list.put(o);
                }
            }
            data(message("input", list));
        } catch (JSONException e) {
            progress("errorUnknownData");
        }
    }

    private void sendLog() {
        JSONArray list = new JSONArray();
        try {
            synchronized (panel) {
                for (String[] entry : panel.log) {
                    JSONObject o = new JSONObject();
                    o.put("time", entry[0]);
                    o.put("text", entry[1]);
                    o.put("user", entry[2]);
                    o.put("area", Integer.parseInt(entry[3]));
                    list.put(o);
                }
            }
            data(message("log", list));
        } catch (JSONException e) {
            progress("errorUnknownData");
        }
    }

    private static String message(String type, JSONArray detail) throws JSONException {
        JSONObject m = new JSONObject();
        m.put("type", type);
        m.put("Detail", detail);
        return m.toString();
    }
}
