// Stand-in for the cloud REST server: a device the server knows (serial, verification code, channels, settings kept in the cloud) and the device's own answers to commands passed through to it (alarm host, door station).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A device that exists under its serial, whether or not an account has added it. Tests take it
 * from CloudServer.addDevice and may switch it off line, link it to a recorder, ring its door
 * station or leave messages and cloud recordings on it. All state is guarded by the server's lock.
 *
 * Passed-through commands are JSON objects whose "command" names them; the device answers a JSON
 * object whose "rc" is 1 on success, else one of the RC_ codes.
 */
public final class StandinDevice {

    static final int RC_OK = 1;
    static final int RC_BAD_PARAM = 2;
    static final int RC_NO_SUCH_ITEM = 3;
    static final int RC_UNSUPPORTED = 4;
    static final int RC_WRONG_STATE = 5;

    /** Upgrade states as the device reports them; each status query moves a running upgrade on. */
    static final int UPGRADE_IDLE = 0;
    static final int UPGRADE_DOWNLOADING = 1;
    static final int UPGRADE_WRITING = 2;
    static final int UPGRADE_REBOOTING = 3;
    static final int UPGRADE_STEP = 50;

    /** Languages the device's menus come in, its default first. */
    static final String LANGUAGES = "ENGLISH,SPANISH,FRENCH,GERMAN";

    /** Door station call states. */
    static final int CALL_IDLE = 1;
    static final int CALL_RINGING = 2;
    static final int CALL_TALKING = 3;

    static final int MAX_ZONES = 32;
    static final int MAX_DELAY = 255;
    static final int MAX_VOLUME = 10;

    static final List<String> ZONE_TYPES = Arrays.asList("instantZone", "24hourAudibleZone", "delayZone",
            "interiorWithDelayZone", "keyswitchZone", "supervisedFireZone", "perimeterZone", "24hourSlientZone",
            "24hourAuxiliaryAlarmIn", "24hourVibrationAlarmIn", "disable");
    static final List<String> DETECTOR_TYPES = Arrays.asList("panicButton", "magneticContact", "smokeDetector",
            "activeInfraredDetector", "passiveInfraredDetector", "glassBreakDetector", "vibrationDetector",
            "dualTechnologyPirDetector", "tripleTechnologyPirDetector", "humidityDetector", "temperatureDetector",
            "combustibleGasDetector", "otherDetector");

    private final CloudState state;
    final String serial;
    final String verifyCode;
    final String model;
    /** The kind of device the lists show it as (IPC camera, VIS intercom, ...). */
    String category = "IPC";
    /** What the device can do, as the device list reports it: support_cloud, support_ptz, ... */
    final Map<String, String> abilities = new LinkedHashMap<String, String>();

    String name;
    boolean online = true;
    /** User name of the account the device is added to, null when none. */
    String owner;
    long addedAt;

    int defence;
    int privacy;
    int isEncrypt;
    String encryptPwd;
    String language;
    /** Sound the device makes on an alarm, as the app set it. */
    int alarmSoundType;
    /** How many times the device's storage was formatted. */
    int formatCount;
    final Map<String, String> timeZone = new LinkedHashMap<String, String>();
    /** Notification switches by request type (1: offline notification). */
    final Map<Integer, Integer> notifySwitches = new TreeMap<Integer, Integer>();

    /** Firmware the device runs, and a newer one the server offers for it (null when none). */
    String version = "V5.4.0 build 170101";
    String newFirmware;
    int upgradeStatus = UPGRADE_IDLE;
    int upgradeProgress;

    /** The recorder this device is a channel of. */
    String belongSerial;
    int belongNo;

    String hiddnsDomain;
    int hiddnsMappingMode;
    int hiddnsServerPort;
    int hiddnsHttpPort;

    /** Detection algorithms by name: enable and result. */
    final Map<String, JsonObject> algorithms = new LinkedHashMap<String, JsonObject>();

    final Map<Integer, Channel> channels = new TreeMap<Integer, Channel>();

    // Alarm host
    final List<Subsystem> subsystems = new ArrayList<Subsystem>();
    final Map<Integer, Zone> zones = new TreeMap<Integer, Zone>();
    int soundStatus = 1;
    int promptStatus = 1;

    // Door station
    int callStatus = CALL_IDLE;
    int[] caller;
    int auIn = MAX_VOLUME / 2;
    int auOut = MAX_VOLUME / 2;
    final Map<Integer, Integer> unlocks = new HashMap<Integer, Integer>();

    static final class Channel {
        final int no;
        String name;
        int videoLevel = 1;
        /** The levels the camera offers, highest first: 2 HD, 1 balanced, 0 fluent. */
        String videoLevelList = "2-1-0";
        int defence;
        int infrared;
        JsonObject defencePlan;
        /** Cloud recordings: file id to start and stop time in milliseconds. */
        final Map<String, long[]> cloudRecords = new LinkedHashMap<String, long[]>();

        Channel(int no, String name) {
            this.no = no;
            this.name = name;
        }

        int defencePlanEnable() {
            return defencePlan != null && defencePlan.has("enable") ? defencePlan.get("enable").getAsInt() : 0;
        }
    }

    static final class Subsystem {
        int enable = 1;
        int guardType;
        int inDelayTime;
        int outDelayTime;
    }

    static final class Zone {
        int subsysIdx;
        String detectorSerial;
        String zoneName;
        String detectorType = "otherDetector";
        String zoneType = "instantZone";
        int bypassStatus;
        int inDelay;
        int outDelay;
        int zoneAlarm;
        String chanSerialNo;
        int chanIdx = -1;
    }

    StandinDevice(CloudState state, String serial, String verifyCode, String model, int channelCount) {
        this.state = state;
        this.serial = serial;
        this.verifyCode = verifyCode;
        this.model = model;
        this.name = model + "(" + serial + ")";
        int count = Math.max(1, channelCount);
        for (int i = 1; i <= count; i++) {
            channels.put(i, new Channel(i, count == 1 ? name : name + " " + i));
        }
        subsystems.add(new Subsystem());
        category = categoryOf(model);
        abilities.put("support_upgrade", "1");
        if (!"SCP".equals(category)) {
            abilities.put("support_timezone", "1");
            abilities.put("support_language", LANGUAGES);
            language = LANGUAGES.split(",")[0];
        }
        if ("IPC".equals(category)) {
            abilities.put("support_defence", "1");
            abilities.put("support_encrypt", "1");
        }
    }

    /** The kind of device a model code names: door stations, alarm hosts, recorders, else cameras. */
    static String categoryOf(String model) {
        String m = model == null ? "" : model.toUpperCase(java.util.Locale.US);
        if (m.startsWith("DS-KV") || m.startsWith("DS-KD") || m.startsWith("DS-KH")) {
            return "VIS";
        }
        if (m.startsWith("DS-19A") || m.startsWith("DS-PWA") || m.startsWith("DS-PHA")) {
            return "SCP";
        }
        if (m.startsWith("DS-76") || m.startsWith("DS-77") || m.startsWith("DS-96")) {
            return "NVR";
        }
        if (m.startsWith("DS-71") || m.startsWith("DS-72") || m.startsWith("DS-73") || m.startsWith("DS-90")) {
            return "DVR";
        }
        return "IPC";
    }

    /** A state query: the device reports where a running upgrade is, and the upgrade moves on. */
    void advanceUpgrade() {
        // In this stub an upgrade moves on only when its state is queried, unlike a real device,
        // whose upgrade runs on its own time whether or not anyone asks. An idle device is left
        // alone here, so a newer firmware offered with offerFirmware stays waiting until some
        // other step leaves UPGRADE_IDLE.
        if (upgradeStatus == UPGRADE_IDLE) {
            return;
        }
        if (upgradeStatus == UPGRADE_REBOOTING) {
            version = newFirmware;
            newFirmware = null;
            upgradeStatus = UPGRADE_IDLE;
            upgradeProgress = 0;
        } else if (upgradeProgress + UPGRADE_STEP < 100) {
            upgradeProgress += UPGRADE_STEP;
        } else {
            upgradeStatus++;
            upgradeProgress = upgradeStatus == UPGRADE_REBOOTING ? 100 : 0;
        }
    }

    /** Whether a newer firmware waits for the device and no upgrade runs. */
    boolean upgradeAvailable() {
        return newFirmware != null && upgradeStatus == UPGRADE_IDLE;
    }

    public String getSerial() {
        return serial;
    }

    /** User name of the account the device is added to, or null. */
    public String getOwner() {
        synchronized (state) {
            return owner;
        }
    }

    public void setAbility(String key, String value) {
        synchronized (state) {
            abilities.put(key, value);
        }
    }

    public String getName() {
        synchronized (state) {
            return name;
        }
    }

    public String getLanguage() {
        synchronized (state) {
            return language;
        }
    }

    /** The firmware version the device runs. */
    public String getVersion() {
        synchronized (state) {
            return version;
        }
    }

    /** The server gets a newer firmware release for this device. */
    public void offerFirmware(String newVersion) {
        synchronized (state) {
            newFirmware = newVersion;
        }
    }

    /** The time zone setting the app sent last ("timeZone", "timeZoneNo", "daylightSaving", "timeFormat"). */
    public String getTimeZone(String key) {
        synchronized (state) {
            return timeZone.get(key);
        }
    }

    /** The domain setting as the app sent it: "domain mappingMode serverPort httpPort". */
    public String getHiddns() {
        synchronized (state) {
            return hiddnsDomain + " " + hiddnsMappingMode + " " + hiddnsServerPort + " " + hiddnsHttpPort;
        }
    }

    public int getAlarmSoundType() {
        synchronized (state) {
            return alarmSoundType;
        }
    }

    public int getFormatCount() {
        synchronized (state) {
            return formatCount;
        }
    }

    public boolean isOnline() {
        synchronized (state) {
            return online;
        }
    }

    public void setOnline(boolean online) {
        synchronized (state) {
            this.online = online;
        }
    }

    public int getDefence() {
        synchronized (state) {
            return defence;
        }
    }

    public boolean isEncrypted() {
        synchronized (state) {
            return isEncrypt == 1;
        }
    }

    public int getVideoLevel(int channelNo) {
        synchronized (state) {
            Channel c = channels.get(channelNo);
            return c == null ? -1 : c.videoLevel;
        }
    }

    /** Makes this device channel channelNo of the recorder nvrSerial. */
    public void linkTo(String nvrSerial, int channelNo) {
        synchronized (state) {
            belongSerial = nvrSerial;
            belongNo = channelNo;
        }
    }

    /** A visitor rings at the door station: the call waits for an answer. */
    public void ring(int zoneNo, int buildingNo, int unitNo, int floorNo, int devNo, int devType) {
        synchronized (state) {
            caller = new int[]{zoneNo, buildingNo, unitNo, floorNo, devNo, devType};
            callStatus = CALL_RINGING;
        }
    }

    public int getCallStatus() {
        synchronized (state) {
            return callStatus;
        }
    }

    public int getUnlockCount(int channel) {
        synchronized (state) {
            Integer n = unlocks.get(channel);
            return n == null ? 0 : n;
        }
    }

    /** A visitor leaves a message at the door station for the owning account; returns its id. */
    public String addLeaveMessage(String senderName, int contentType, int duration) {
        synchronized (state) {
            Account a = owner == null ? null : state.account(owner);
            if (a == null) {
                throw new IllegalStateException("device " + serial + " is not added to an account");
            }
            Account.LeaveMessage m = new Account.LeaveMessage();
            m.messageId = state.newId();
            m.deviceSerial = serial;
            m.deviceName = name;
            m.contentType = contentType;
            m.duration = duration;
            m.senderName = senderName;
            m.senderType = 0;
            m.msgDirection = 0;
            m.createTime = state.tick();
            m.updateTime = m.createTime;
            a.leaveMessages.add(m);
            return m.messageId;
        }
    }

    /** A recording of channelNo kept in cloud storage; returns its file id. */
    public String addCloudRecord(int channelNo, long startMillis, long stopMillis) {
        synchronized (state) {
            Channel c = channels.get(channelNo);
            if (c == null || stopMillis <= startMillis) {
                throw new IllegalArgumentException("no channel " + channelNo + " or empty range");
            }
            String id = state.newId();
            c.cloudRecords.put(id, new long[]{startMillis, stopMillis});
            return id;
        }
    }

    /** For tests: the device's answer to a command given as JSON text, as passed through. */
    public String answer(String commandJson) {
        synchronized (state) {
            return command(JsonParser.parseString(commandJson).getAsJsonObject());
        }
    }

    /** The alarm host gets another subsystem; returns its number (from 1). */
    public int addSubsystem() {
        synchronized (state) {
            subsystems.add(new Subsystem());
            return subsystems.size();
        }
    }

    /** An alarm goes off in a zone of the alarm host. */
    public void raiseAlarm(int zoneIdx) {
        synchronized (state) {
            Zone z = zones.get(zoneIdx);
            if (z == null) {
                throw new IllegalArgumentException("no zone " + zoneIdx);
            }
            z.zoneAlarm = 1;
        }
    }

    /** Forgets what the last account set; called when the device leaves an account. */
    void release() {
        owner = null;
        defence = 0;
        isEncrypt = 0;
        encryptPwd = null;
        notifySwitches.clear();
        hiddnsDomain = null;
        for (Channel c : channels.values()) {
            c.defence = 0;
            c.defencePlan = null;
        }
    }

    /** The device's answer to a passed-through command, as JSON text. */
    String command(JsonObject req) {
        JsonObject ans = new JsonObject();
        int rc;
        try {
            rc = run(str(req, "command"), req, ans);
        } catch (IllegalArgumentException e) {
            rc = RC_BAD_PARAM;
        }
        JsonObject out = new JsonObject();
        out.addProperty("rc", rc);
        if (rc == RC_OK) {
            for (Map.Entry<String, JsonElement> e : ans.entrySet()) {
                out.add(e.getKey(), e.getValue());
            }
        }
        return out.toString();
    }

    private int run(String command, JsonObject req, JsonObject ans) {
        if (command == null) {
            return RC_BAD_PARAM;
        }
        Zone zone;
        switch (command) {
            case "GetSubSystem": {
                int idx = num(req, "subsysIdx", 1);
                if (idx == 0) {
                    idx = 1;
                }
                Subsystem s = subsystem(idx);
                if (s == null) {
                    return RC_NO_SUCH_ITEM;
                }
                ans.addProperty("subsysNum", subsystems.size());
                ans.addProperty("subsysIdx", idx);
                ans.addProperty("guardType", s.guardType);
                ans.addProperty("inDelayTime", s.inDelayTime);
                ans.addProperty("outDelayTime", s.outDelayTime);
                ans.addProperty("maxDelayTime", MAX_DELAY);
                JsonArray enable = new JsonArray();
                for (Subsystem each : subsystems) {
                    enable.add(each.enable);
                }
                ans.add("enableArray", enable);
                JsonArray list = new JsonArray();
                for (Map.Entry<Integer, Zone> e : zones.entrySet()) {
                    Zone z = e.getValue();
                    if (z.subsysIdx != idx) {
                        continue;
                    }
                    JsonObject o = new JsonObject();
                    o.addProperty("zoneIdx", e.getKey());
                    o.addProperty("zoneAlarm", z.zoneAlarm);
                    o.addProperty("zoneName", z.zoneName);
                    o.addProperty("chanIdx", z.chanIdx);
                    if (z.chanSerialNo != null) {
                        o.addProperty("chanSerialNo", z.chanSerialNo);
                    }
                    o.addProperty("zoneOnline", online ? 1 : 0);
                    list.add(o);
                }
                ans.add("zoneStatus", list);
                ans.addProperty("zoneAddEnable", zones.size() < MAX_ZONES ? 1 : 0);
                return RC_OK;
            }
            case "SetSubSystemStatus": {
                Subsystem s = subsystem(num(req, "subsysIdx", -1));
                if (s == null) {
                    return RC_NO_SUCH_ITEM;
                }
                s.guardType = range(num(req, "guardType", -1), 0, 3);
                // The host's defence, as the device list carries it, is the guard type of its first armed subsystem.
                defence = 0;
                for (Subsystem each : subsystems) {
                    if (each.guardType != 0) {
                        defence = each.guardType;
                        break;
                    }
                }
                return RC_OK;
            }
            case "SubSystemDelAlarm": {
                int idx = num(req, "subsysIdx", -1);
                if (subsystem(idx) == null) {
                    return RC_NO_SUCH_ITEM;
                }
                for (Zone z : zones.values()) {
                    if (z.subsysIdx == idx) {
                        z.zoneAlarm = 0;
                    }
                }
                return RC_OK;
            }
            case "SetSystemDelay": {
                Subsystem s = subsystem(num(req, "subsysIdx", -1));
                if (s == null) {
                    return RC_NO_SUCH_ITEM;
                }
                s.inDelayTime = range(num(req, "inDelayTime", -1), 0, MAX_DELAY);
                s.outDelayTime = range(num(req, "outDelayTime", -1), 0, MAX_DELAY);
                return RC_OK;
            }
            case "AddDefend": {
                int idx = num(req, "subsysIdx", -1);
                String detector = str(req, "detectorSerial");
                if (subsystem(idx) == null) {
                    return RC_NO_SUCH_ITEM;
                }
                if (detector == null) {
                    return RC_BAD_PARAM;
                }
                for (Zone z : zones.values()) {
                    if (detector.equalsIgnoreCase(z.detectorSerial)) {
                        return RC_WRONG_STATE;
                    }
                }
                if (zones.size() >= MAX_ZONES) {
                    return RC_WRONG_STATE;
                }
                int zoneIdx = 0;
                while (zones.containsKey(zoneIdx)) {
                    zoneIdx++;
                }
                Zone z = new Zone();
                z.subsysIdx = idx;
                z.detectorSerial = detector;
                z.zoneName = "Zone " + (zoneIdx + 1);
                zones.put(zoneIdx, z);
                ans.addProperty("zoneIdx", zoneIdx);
                return RC_OK;
            }
            case "DeleteDefendArea":
                return zones.remove(num(req, "zoneIdx", -1)) == null ? RC_NO_SUCH_ITEM : RC_OK;
            case "SetInDelayTime":
                if ((zone = zone(req)) == null) {
                    return RC_NO_SUCH_ITEM;
                }
                zone.inDelay = range(num(req, "inDelay", -1), 0, MAX_DELAY);
                return RC_OK;
            case "SetOutDelayTime":
                if ((zone = zone(req)) == null) {
                    return RC_NO_SUCH_ITEM;
                }
                zone.outDelay = range(num(req, "outDelay", -1), 0, MAX_DELAY);
                return RC_OK;
            case "SetDetectorType":
                if ((zone = zone(req)) == null) {
                    return RC_NO_SUCH_ITEM;
                }
                zone.detectorType = oneOf(str(req, "detectorType"), DETECTOR_TYPES);
                return RC_OK;
            case "SetDefendAreaType":
                if ((zone = zone(req)) == null) {
                    return RC_NO_SUCH_ITEM;
                }
                zone.zoneType = oneOf(str(req, "zoneType"), ZONE_TYPES);
                return RC_OK;
            case "SetDefendName": {
                if ((zone = zone(req)) == null) {
                    return RC_NO_SUCH_ITEM;
                }
                String zoneName = str(req, "zoneName");
                if (zoneName == null || zoneName.trim().length() == 0) {
                    return RC_BAD_PARAM;
                }
                zone.zoneName = zoneName;
                return RC_OK;
            }
            case "SetByPassState":
                if ((zone = zone(req)) == null) {
                    return RC_NO_SUCH_ITEM;
                }
                zone.bypassStatus = range(num(req, "bypassStatus", -1), 0, 1);
                return RC_OK;
            case "AddDefendIpc": {
                if ((zone = zone(req)) == null) {
                    return RC_NO_SUCH_ITEM;
                }
                String chanSerial = str(req, "chanSerialNo");
                if (chanSerial == null) {
                    return RC_BAD_PARAM;
                }
                zone.chanSerialNo = chanSerial;
                zone.chanIdx = num(req, "chanIdx", -1);
                return RC_OK;
            }
            case "GetDefendAreaDetail":
                if ((zone = zone(req)) == null) {
                    return RC_NO_SUCH_ITEM;
                }
                ans.addProperty("linkChanIdx", Math.max(zone.chanIdx, 0));
                if (zone.chanSerialNo != null) {
                    ans.addProperty("chanSerialNum", zone.chanSerialNo);
                }
                ans.addProperty("bypassFlag", 1);
                ans.addProperty("bypassStatus", zone.bypassStatus);
                ans.addProperty("zoneName", zone.zoneName);
                ans.addProperty("detectorType", zone.detectorType);
                ans.addProperty("zoneType", zone.zoneType);
                ans.addProperty("inDelay", zone.inDelay);
                ans.addProperty("outDelay", zone.outDelay);
                ans.addProperty("sirelessFlag", 1);
                ans.addProperty("delayFlag", zone.zoneType.equals("delayZone")
                        || zone.zoneType.equals("interiorWithDelayZone") ? 1 : 0);
                return RC_OK;
            case "GetDetectorTypeList":
                ans.addProperty("detecType", join(DETECTOR_TYPES));
                return RC_OK;
            case "GetDefendTypeList":
                ans.addProperty("zoneType", join(ZONE_TYPES));
                return RC_OK;
            case "GetVoiceState":
                ans.addProperty("soundEnable", 1);
                ans.addProperty("soundStatus", soundStatus);
                return RC_OK;
            case "SetVoiceState":
                soundStatus = range(num(req, "soundStatus", -1), 0, 1);
                return RC_OK;
            case "GetVoicePromot":
                ans.addProperty("soundStatus", promptStatus);
                return RC_OK;
            case "SetVoicePromot":
                promptStatus = range(num(req, "soundStatus", -1), 0, 1);
                return RC_OK;
            case "Call": {
                int cmdId = num(req, "cmdId", -1);
                if (cmdId == 2) {
                    if (callStatus != CALL_RINGING) {
                        return RC_WRONG_STATE;
                    }
                    callStatus = CALL_TALKING;
                } else if (cmdId == 3) {
                    if (callStatus != CALL_RINGING) {
                        return RC_WRONG_STATE;
                    }
                    callStatus = CALL_IDLE;
                    caller = null;
                } else if (cmdId == 5) {
                    if (callStatus == CALL_IDLE) {
                        return RC_WRONG_STATE;
                    }
                    callStatus = CALL_IDLE;
                    caller = null;
                } else {
                    return RC_BAD_PARAM;
                }
                return RC_OK;
            }
            case "Unlock": {
                int channel = num(req, "channel", -1);
                if (channel < 0 || channel > channels.size()) {
                    return RC_NO_SUCH_ITEM;
                }
                Integer n = unlocks.get(channel);
                unlocks.put(channel, n == null ? 1 : n + 1);
                return RC_OK;
            }
            case "GetCallStatus":
                ans.addProperty("callStatus", callStatus);
                ans.addProperty("verFlag", caller != null ? 1 : 0);
                if (caller != null) {
                    ans.add("callerInfo", callerInfo());
                }
                return RC_OK;
            case "GetCallerInfo":
                if (caller == null) {
                    return RC_WRONG_STATE;
                }
                for (Map.Entry<String, JsonElement> e : callerInfo().entrySet()) {
                    ans.add(e.getKey(), e.getValue());
                }
                return RC_OK;
            case "GetBeelVoice":
                ans.addProperty("auIn", auIn);
                ans.addProperty("auOut", auOut);
                return RC_OK;
            case "SetBeelVoice": {
                // type 1 is the microphone (auIn), 0 the speaker (auOut), as the volume screens send them
                int value = range(num(req, "value", -1), 0, MAX_VOLUME);
                if (num(req, "type", 0) == 1) {
                    auIn = value;
                } else {
                    auOut = value;
                }
                return RC_OK;
            }
            default:
                return RC_UNSUPPORTED;
        }
    }

    private JsonObject callerInfo() {
        JsonObject o = new JsonObject();
        o.addProperty("zoneNo", caller[0]);
        o.addProperty("buildingNo", caller[1]);
        o.addProperty("unitNo", caller[2]);
        o.addProperty("floorNo", caller[3]);
        o.addProperty("devNo", caller[4]);
        o.addProperty("devType", caller[5]);
        return o;
    }

    /** Detectors of the alarm host, one per zone that has one. */
    JsonArray detectors() {
        JsonArray list = new JsonArray();
        for (Map.Entry<Integer, Zone> e : zones.entrySet()) {
            Zone z = e.getValue();
            JsonObject o = new JsonObject();
            o.addProperty("detectorSerial", z.detectorSerial);
            o.addProperty("zoneIdx", e.getKey());
            o.addProperty("zoneName", z.zoneName);
            o.addProperty("detectorType", z.detectorType);
            o.addProperty("subsysIdx", z.subsysIdx);
            list.add(o);
        }
        return list;
    }

    private Subsystem subsystem(int idx) {
        return idx >= 1 && idx <= subsystems.size() ? subsystems.get(idx - 1) : null;
    }

    private Zone zone(JsonObject req) {
        return zones.get(num(req, "zoneIdx", -1));
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int num(JsonObject o, String key, int fallback) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) {
            return fallback;
        }
        try {
            return e.getAsInt();
        } catch (RuntimeException ex) {
            throw new IllegalArgumentException(key);
        }
    }

    private static int range(int value, int min, int max) {
        if (value < min || value > max) {
            throw new IllegalArgumentException("out of range");
        }
        return value;
    }

    private static String oneOf(String value, List<String> allowed) {
        if (value == null || !allowed.contains(value)) {
            throw new IllegalArgumentException("unknown type");
        }
        return value;
    }

    private static String join(List<String> values) {
        StringBuilder sb = new StringBuilder();
        for (String v : values) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(v);
        }
        return sb.toString();
    }
}
