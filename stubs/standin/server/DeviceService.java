// Stand-in for the cloud REST server: the device and camera paths (lists, add, delete, status, settings, commands passed through to devices, shares, leave messages, cloud recordings, Pyronix panels and their push registration, the access server's device keys).
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Serves the device and camera routes from the in-memory CloudState rather than from real devices.
 * addRoutes binds each path to a handler. Most handlers first find the device through visible (any
 * device the session account sees) or own (the owner only), and many then require it to be online.
 * They read or change the shared StandinDevice, Channel, Share and Account records, answer with a
 * JSON object (raw bytes for /cloud/record) and refuse requests through CloudError codes.
 */
final class DeviceService {

    /** Permission digits of an owner's camera: every right granted. */
    static final int OWNER_PERMISSION = 1111;

    private final CloudState state;

    DeviceService(CloudState state) {
        this.state = state;
    }

    void addRoutes(Map<String, CloudServer.Route> routes) {
        CloudServer.Route.session(routes, "/api/camera/list", this::cameraList);
        CloudServer.Route.session(routes, "/api/device/list", this::deviceList);
        CloudServer.Route.session(routes, "/api/device/pagelist", this::pageList);
        CloudServer.Route.session(routes, "/api/camera/infos", this::cameraInfos);
        CloudServer.Route.session(routes, "/api/device/search", this::search);
        CloudServer.Route.session(routes, "/api/device/add", this::add);
        CloudServer.Route.session(routes, "/api/device/delete", this::delete);
        CloudServer.Route.session(routes, "/api/device/get", this::get);
        CloudServer.Route.session(routes, "/api/device/getStatus", this::status);
        CloudServer.Route.session(routes, "/api/device/cameras/analog", this::analogCameras);
        CloudServer.Route.session(routes, "/api/device/cameras/digital", this::digitalCameras);
        CloudServer.Route.session(routes, "/api/device/detectors", this::detectors);
        CloudServer.Route.session(routes, "/api/device/upgrade/info/get", this::upgradeInfo);
        CloudServer.Route.session(routes, "/api/device/upgrade", this::upgrade);
        CloudServer.Route.session(routes, "/api/device/querySwitchStatus", this::switchStatus);
        CloudServer.Route.session(routes, "/api/device/notify/switch", this::notifySwitch);
        CloudServer.Route.session(routes, "/api/device/defence/set", this::setDefence);
        CloudServer.Route.session(routes, "/api/device/defence/plan2", this::setDefencePlan);
        CloudServer.Route.session(routes, "/api/device/encrypt/set", this::setEncrypt);
        CloudServer.Route.session(routes, "/api/cas/devKey", this::casKey);
        CloudServer.Route.session(routes, "/api/device/updateName", this::setName);
        CloudServer.Route.session(routes, "/api/device/alarm/sound/set", this::setAlarmSound);
        CloudServer.Route.session(routes, "/api/device/format", this::format);
        CloudServer.Route.session(routes, "/api/device/infrared/set", this::setInfrared);
        CloudServer.Route.session(routes, "/api/device/configLanguage", this::setLanguage);
        CloudServer.Route.session(routes, "/api/device/configTimeZone", this::setTimeZone);
        CloudServer.Route.session(routes, "/api/camera/setVideoLevel", this::setVideoLevel);
        CloudServer.Route.session(routes, "/api/device/hiddns/set", this::setHiddns);
        CloudServer.Route.session(routes, "/api/device/algorithm/set", this::setAlgorithm);
        CloudServer.Route.session(routes, "/api/device/algorithm/get", this::getAlgorithm);
        CloudServer.Route.session(routes, "/api/device/transmission", this::transmit);
        CloudServer.Route.session(routes, "/api/device/share/accounts", this::shareAccounts);
        CloudServer.Route.session(routes, "/api/device/share/list", this::sharedDevices);
        CloudServer.Route.session(routes, "/api/invite/getInitInfo", this::invites);
        CloudServer.Route.session(routes, "/api/invite/accept", this::acceptInvite);
        CloudServer.Route.session(routes, "/api/invite/reject", this::rejectInvite);
        CloudServer.Route.session(routes, "/api/invite/quit", this::quitShare);
        CloudServer.Route.session(routes, "/api/message/leaves/get", this::leaves);
        CloudServer.Route.session(routes, "/api/message/leave/read", this::readLeave);
        CloudServer.Route.session(routes, "/api/message/leave/save", this::replyLeave);
        CloudServer.Route.session(routes, "/api/message/leave/delete", this::deleteLeaves);
        CloudServer.Route.session(routes, "/api/cloud/hasDateTime/search", this::cloudDays);
        CloudServer.Route.session(routes, "/api/cloud/files/searchByIds", this::cloudFiles);
        CloudServer.Route.session(routes, "/api/cloud/files/get", this::cloudFilesOfDay);
        CloudServer.Route.free(routes, "/cloud/record", this::cloudRecordData);
        CloudServer.Route.session(routes, "/api/pyronix/add", this::addPyronix);
        CloudServer.Route.session(routes, "/api/pyronix/update", this::updatePyronix);
        CloudServer.Route.session(routes, "/api/pyronix/delete", this::deletePyronix);
        CloudServer.Route.free(routes, "/pushregister.php", this::pushRegister);
    }

    // ---------- lookups ----------

    private StandinDevice visible(Request r, String field) throws CloudError {
        StandinDevice d = state.device(r.required(field));
        if (d == null || !state.visibleDevices(r.account).contains(d)) {
            throw new CloudError(CloudError.DEVICE_NOT_FOUND, "no such device in this account");
        }
        return d;
    }

    private StandinDevice own(Request r, String field) throws CloudError {
        StandinDevice d = state.device(r.required(field));
        if (d == null || !r.account.userName.equals(d.owner)) {
            throw new CloudError(CloudError.DEVICE_NOT_FOUND, "no such device in this account");
        }
        return d;
    }

    private static StandinDevice online(StandinDevice d) throws CloudError {
        if (!d.online) {
            throw new CloudError(CloudError.DEVICE_OFFLINE, "device not online");
        }
        return d;
    }

    private static StandinDevice.Channel channel(StandinDevice d, int channelNo) throws CloudError {
        StandinDevice.Channel c = d.channels.get(channelNo);
        if (c == null) {
            throw new CloudError(CloudError.PARAM_ERROR, "no channel " + channelNo);
        }
        return c;
    }

    private static int flag(Request r, String field) throws CloudError {
        int v = r.requiredInt(field);
        if (v != 0 && v != 1) {
            throw new CloudError(CloudError.PARAM_ERROR, field + " must be 0 or 1");
        }
        return v;
    }

    static String cameraId(StandinDevice d, StandinDevice.Channel c) {
        return d.serial + "_" + c.no;
    }

    // ---------- items ----------

    /** Where the device is reached: the stand-in's CAS, VTM and TTS servers are this server. */
    private static JsonObject deviceItem(Request r, StandinDevice d) {
        JsonObject o = new JsonObject();
        o.addProperty("name", d.name);
        o.addProperty("deviceSerialNo", d.serial);
        o.addProperty("fullModel", d.model);
        o.addProperty("deviceCategory", d.category);
        JsonObject abilities = new JsonObject();
        for (Map.Entry<String, String> e : d.abilities.entrySet()) {
            abilities.addProperty(e.getKey(), e.getValue());
        }
        o.addProperty("supportExt", abilities.toString());
        o.addProperty("online", d.online);
        o.addProperty("defence", d.defence);
        o.addProperty("version", d.version);
        o.addProperty("upgradeAvailable", d.upgradeAvailable() ? 1 : 0);
        if (d.language != null) {
            o.addProperty("language", d.language);
        }
        if (d.timeZone.containsKey("timeZoneNo")) {
            o.addProperty("timeZoneNo", Integer.parseInt(d.timeZone.get("timeZoneNo")));
            o.addProperty("daylightSaving", Integer.parseInt(d.timeZone.get("daylightSaving")));
            o.addProperty("timeFormat", Integer.parseInt(d.timeZone.get("timeFormat")));
        }
        o.addProperty("isEncrypt", d.isEncrypt);
        if (r.account.userName.equals(d.owner) && d.encryptPwd != null) {
            o.addProperty("encryptPwd", d.encryptPwd);
        }
        o.addProperty("casIp", r.host);
        o.addProperty("casPort", r.port);
        o.addProperty("vtmDomain", r.host);
        o.addProperty("vtmPort", r.port);
        o.addProperty("ttsIp", r.host);
        o.addProperty("ttsPort", r.port);
        if (d.belongSerial != null) {
            o.addProperty("belongSerial", d.belongSerial);
            o.addProperty("belongNo", d.belongNo);
        }
        if (d.hiddnsDomain != null) {
            // The ports are kept for the mapping mode that was set: automatic (0) or manual.
            String ports = d.hiddnsMappingMode == 0 ? "hiddns" : "mappingHiddns";
            o.addProperty("domain", d.hiddnsDomain);
            o.addProperty("upnpMappingMode", d.hiddnsMappingMode);
            o.addProperty(ports + "CmdPort", d.hiddnsServerPort);
            o.addProperty(ports + "HttpPort", d.hiddnsHttpPort);
        }
        return o;
    }

    private JsonObject cameraItem(Request r, StandinDevice d, StandinDevice.Channel c) {
        JsonObject o = new JsonObject();
        o.addProperty("cameraID", cameraId(d, c));
        o.addProperty("cameraName", c.name);
        o.addProperty("deviceSerialNo", d.serial);
        o.addProperty("channelNo", c.no);
        o.addProperty("fullModel", d.model);
        o.addProperty("status", d.online ? 1 : 0);
        o.addProperty("videoLevel", c.videoLevel);
        o.addProperty("videoLevelList", c.videoLevelList);
        o.addProperty("permission", permission(r.account, d, c));
        o.addProperty("shared", !r.account.userName.equals(d.owner));
        o.addProperty("defence", c.defence);
        o.addProperty("defencePlanEnable", c.defencePlanEnable());
        return o;
    }

    private int permission(Account a, StandinDevice d, StandinDevice.Channel c) {
        if (a.userName.equals(d.owner)) {
            return OWNER_PERMISSION;
        }
        for (CloudState.Share s : state.sharesTo(a)) {
            if (s.serial.equalsIgnoreCase(d.serial) && s.channelNo == c.no) {
                return s.permission;
            }
        }
        return 0;
    }

    private JsonArray cameras(Request r, List<StandinDevice> devices) {
        JsonArray list = new JsonArray();
        for (StandinDevice d : devices) {
            for (StandinDevice.Channel c : state.visibleChannels(r.account, d)) {
                list.add(cameraItem(r, d, c));
            }
        }
        return list;
    }

    private static JsonArray devices(Request r, List<StandinDevice> devices) {
        JsonArray list = new JsonArray();
        for (StandinDevice d : devices) {
            list.add(deviceItem(r, d));
        }
        return list;
    }

    // ---------- lists ----------

    private Object cameraList(Request r) {
        JsonObject o = new JsonObject();
        o.add("cameras", cameras(r, state.visibleDevices(r.account)));
        return o;
    }

    private Object deviceList(Request r) {
        JsonObject o = new JsonObject();
        o.add("devices", devices(r, state.visibleDevices(r.account)));
        return o;
    }

    /** Page pageStart (from 0) of pageSize devices, with their cameras; isStop on the last page. */
    private Object pageList(Request r) throws CloudError {
        int pageStart = r.integer("pageStart", 0);
        int pageSize = r.integer("pageSize", 10);
        if (pageStart < 0 || pageSize < 1) {
            throw new CloudError(CloudError.PARAM_ERROR, "bad page");
        }
        List<StandinDevice> all = state.visibleDevices(r.account);
        // Asked with pyronix=1, the account's Pyronix panels lead the list; they have no cameras.
        List<String> panels = new ArrayList<String>();
        if ("1".equals(r.str("pyronix"))) {
            panels.addAll(r.account.pyronixPanels.keySet());
        }
        int total = panels.size() + all.size();
        int from = (int) Math.min((long) pageStart * pageSize, total);
        int to = Math.min(from + pageSize, total);
        JsonArray deviceInfos = new JsonArray();
        for (int i = from; i < Math.min(to, panels.size()); i++) {
            JsonObject p = new JsonObject();
            p.addProperty("name", r.account.pyronixPanels.get(panels.get(i)));
            p.addProperty("deviceSerialNo", panels.get(i));
            p.addProperty("deviceCategory", "pyronix");
            p.addProperty("online", true);
            deviceInfos.add(p);
        }
        List<StandinDevice> page = all.subList(Math.max(from - panels.size(), 0), Math.max(to - panels.size(), 0));
        deviceInfos.addAll(devices(r, page));
        JsonObject o = new JsonObject();
        o.add("deviceInfos", deviceInfos);
        o.add("cameraInfos", cameras(r, page));
        o.addProperty("isStop", to >= total);
        return o;
    }

    /** The cameras of the devices named in serials (comma separated). */
    private Object cameraInfos(Request r) throws CloudError {
        List<StandinDevice> wanted = new ArrayList<StandinDevice>();
        List<StandinDevice> visible = state.visibleDevices(r.account);
        for (String serial : r.required("serials").split(",")) {
            StandinDevice d = state.device(serial.trim());
            if (d != null && visible.contains(d) && !wanted.contains(d)) {
                wanted.add(d);
            }
        }
        JsonObject o = new JsonObject();
        o.add("cameraInfos", cameras(r, wanted));
        return o;
    }

    // ---------- add, search, delete ----------

    private StandinDevice known(Request r) throws CloudError {
        String serial = r.required("deviceSerial");
        if (!CloudState.SERIAL.matcher(serial).matches()) {
            throw new CloudError(CloudError.SERIAL_ILLEGAL, "serial illegal");
        }
        StandinDevice d = state.device(serial);
        if (d == null) {
            throw new CloudError(CloudError.DEVICE_NOT_FOUND, "no such device");
        }
        return d;
    }

    private Object search(Request r) throws CloudError {
        StandinDevice d = known(r);
        if (d.owner != null && !d.owner.equals(r.account.userName)) {
            throw new CloudError(CloudError.DEVICE_ADDED_BY_OTHER, "device added by another account");
        }
        JsonObject s = new JsonObject();
        s.addProperty("deviceSerial", d.serial);
        s.addProperty("fullModel", d.model);
        s.addProperty("status", d.online ? 1 : 0);
        s.addProperty("added", d.owner != null ? 1 : 0);
        JsonObject o = new JsonObject();
        o.add("searchDevice", s);
        return o;
    }

    /** Adds a device to the account; an experience account's device is taken over when asked. */
    private Object add(Request r) throws CloudError {
        StandinDevice d = known(r);
        Account me = r.account;
        if (me.userName.equals(d.owner)) {
            throw new CloudError(CloudError.DEVICE_ALREADY_ADDED, "device already in this account");
        }
        if (d.owner != null) {
            Account holder = state.account(d.owner);
            boolean takeOver = holder != null && holder.weak && "1".equals(r.str("deleteWeakUser"));
            if (!takeOver) {
                throw new CloudError(CloudError.DEVICE_ADDED_BY_OTHER, "device added by another account");
            }
        }
        online(d);
        String code = r.str("validateCode");
        if (code == null || !code.trim().equalsIgnoreCase(d.verifyCode)) {
            throw new CloudError(CloudError.DEVICE_CODE_WRONG, "device verification code wrong");
        }
        if (d.owner != null) {
            state.dropShares(d);
            d.release();
        }
        d.owner = me.userName;
        d.addedAt = state.tick();
        List<StandinDevice> one = Collections.singletonList(d);
        JsonObject o = new JsonObject();
        o.add("deviceInfo", deviceItem(r, d));
        o.add("cameraInfos", cameras(r, one));
        return o;
    }

    private Object delete(Request r) throws CloudError {
        StandinDevice d = own(r, "deviceSerial");
        state.dropShares(d);
        d.release();
        return new JsonObject();
    }

    // ---------- device information ----------

    private Object get(Request r) throws CloudError {
        JsonObject o = new JsonObject();
        o.add("device", deviceItem(r, visible(r, "deviceSerial")));
        return o;
    }

    private Object status(Request r) throws CloudError {
        StandinDevice d = visible(r, "deviceSerial");
        d.advanceUpgrade();
        JsonObject o = new JsonObject();
        o.addProperty("defence", d.defence);
        o.addProperty("diskStatus", 0);
        o.addProperty("onlineStatus", d.online ? 1 : 0);
        o.addProperty("privateStatus", d.privacy);
        o.addProperty("upgradeStatus", d.upgradeStatus);
        o.addProperty("upgradeProgress", d.upgradeProgress);
        return o;
    }

    private Object analogCameras(Request r) throws CloudError {
        StandinDevice d = visible(r, "deviceSerial");
        JsonObject o = new JsonObject();
        o.add("cameras", cameras(r, Collections.singletonList(d)));
        return o;
    }

    /** The devices linked to the recorder as its channels. */
    private Object digitalCameras(Request r) throws CloudError {
        StandinDevice nvr = visible(r, "deviceSerial");
        JsonArray list = new JsonArray();
        for (StandinDevice d : state.devices.values()) {
            if (nvr.serial.equalsIgnoreCase(d.belongSerial)) {
                list.add(deviceItem(r, d));
            }
        }
        JsonObject o = new JsonObject();
        o.add("cameras", list);
        return o;
    }

    private Object detectors(Request r) throws CloudError {
        JsonObject o = new JsonObject();
        o.add("detectors", visible(r, "deviceSerial").detectors());
        return o;
    }

    /** The firmware release newer than what the device runs, when the server has one for it. */
    private Object upgradeInfo(Request r) throws CloudError {
        StandinDevice d = visible(r, "deviceSerial");
        JsonArray versions = new JsonArray();
        if (d.newFirmware != null) {
            JsonObject v = new JsonObject();
            v.addProperty("model", d.model);
            v.addProperty("version", d.newFirmware);
            v.addProperty("desc", "Firmware " + d.newFirmware + " for " + d.model);
            versions.add(v);
        }
        JsonObject o = new JsonObject();
        o.add("deviceVersions", versions);
        o.add("ftpInfo", new JsonObject());
        return o;
    }

    /** The owner starts the upgrade to the offered firmware; the device downloads it first. */
    private Object upgrade(Request r) throws CloudError {
        StandinDevice d = online(own(r, "deviceSerial"));
        if (!d.upgradeAvailable()) {
            throw new CloudError(CloudError.PARAM_ERROR, "no newer firmware for this device or an upgrade runs");
        }
        d.upgradeStatus = StandinDevice.UPGRADE_DOWNLOADING;
        d.upgradeProgress = 0;
        return new JsonObject();
    }

    /** Switch type 6 is the defence plan, 10 the infrared light; others as the app set them. */
    private Object switchStatus(Request r) throws CloudError {
        StandinDevice d = own(r, "deviceSerial");
        StandinDevice.Channel first = d.channels.values().iterator().next();
        JsonArray list = new JsonArray();
        list.add(switchItem(6, first.defencePlanEnable()));
        list.add(switchItem(10, first.infrared));
        JsonObject o = new JsonObject();
        o.add("statusList", list);
        return o;
    }

    private static JsonObject switchItem(int type, int status) {
        JsonObject s = new JsonObject();
        s.addProperty("type", type);
        s.addProperty("status", status);
        return s;
    }

    private Object notifySwitch(Request r) throws CloudError {
        StandinDevice d = own(r, "serial");
        d.notifySwitches.put(r.requiredInt("reqType"), flag(r, "status"));
        return new JsonObject();
    }

    // ---------- settings ----------

    /** Type "Global" (or channel 0) arms or disarms the whole device, else one channel. */
    private Object setDefence(Request r) throws CloudError {
        StandinDevice d = online(own(r, "deviceSerial"));
        int enable = flag(r, "enable");
        int channelNo = r.integer("channelNo", 0);
        if ("Global".equalsIgnoreCase(r.str("type")) || channelNo == 0) {
            d.defence = enable;
            for (StandinDevice.Channel c : d.channels.values()) {
                c.defence = enable;
            }
        } else {
            channel(d, channelNo).defence = enable;
            int armed = 0;
            for (StandinDevice.Channel c : d.channels.values()) {
                armed |= c.defence;
            }
            d.defence = armed;
        }
        return new JsonObject();
    }

    /** The plan is the JSON of the app's plan: subSerial, channelNo (0 for the device), enable ... */
    private Object setDefencePlan(Request r) throws CloudError {
        JsonObject plan;
        try {
            JsonElement e = JsonParser.parseString(r.required("devTimingPlan"));
            plan = e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (JsonParseException e) {
            plan = null;
        }
        if (plan == null || !plan.has("subSerial")) {
            throw new CloudError(CloudError.PARAM_ERROR, "plan is not a plan");
        }
        StandinDevice d = state.device(plan.get("subSerial").getAsString());
        if (d == null || !r.account.userName.equals(d.owner)) {
            throw new CloudError(CloudError.DEVICE_NOT_FOUND, "no such device in this account");
        }
        int channelNo = plan.has("channelNo") ? plan.get("channelNo").getAsInt() : 0;
        if (channelNo == 0) {
            for (StandinDevice.Channel c : d.channels.values()) {
                c.defencePlan = plan;
            }
        } else {
            channel(d, channelNo).defencePlan = plan;
        }
        return new JsonObject();
    }

    /**
     * Switching encryption off needs the device's verification code; a new password for an
     * encrypted device needs its old one.
     */
    private Object setEncrypt(Request r) throws CloudError {
        StandinDevice d = online(own(r, "deviceSerial"));
        int enable = flag(r, "enable");
        String code = r.str("validateCode");
        if (enable == 0) {
            if (code == null || !code.trim().equalsIgnoreCase(d.verifyCode)) {
                throw new CloudError(CloudError.DEVICE_CODE_WRONG, "device verification code wrong");
            }
            d.isEncrypt = 0;
        } else {
            if (d.isEncrypt == 1 && (code == null || !code.equals(d.encryptPwd))) {
                throw new CloudError(CloudError.DEVICE_CODE_WRONG, "old device password wrong");
            }
            String password = r.str("newPassword");
            d.isEncrypt = 1;
            d.encryptPwd = password != null ? password : d.verifyCode;
        }
        return new JsonObject();
    }

    /**
     * The access server's key for an account that sees the device: its encryption password, its
     * verification code while none was set; with whether its video is encrypted and, when it is,
     * the check of that password that its recordings carry.
     */
    private Object casKey(Request r) throws CloudError {
        StandinDevice d = visible(r, "deviceSerial");
        JsonObject o = new JsonObject();
        o.addProperty("key", d.encryptPwd != null ? d.encryptPwd : d.verifyCode);
        o.addProperty("isEncrypt", d.isEncrypt);
        addKeyChecksum(o, d);
        return o;
    }

    private Object setName(Request r) throws CloudError {
        StandinDevice d = own(r, "deviceSerial");
        String name = r.required("deviceName").trim();
        if (name.length() == 0 || name.length() > 50) {
            throw new CloudError(CloudError.PARAM_ERROR, "device name empty or too long");
        }
        d.name = name;
        if (d.channels.size() == 1) {
            d.channels.values().iterator().next().name = name;
        }
        return new JsonObject();
    }

    private Object setAlarmSound(Request r) throws CloudError {
        StandinDevice d = online(own(r, "deviceSerial"));
        int type = r.requiredInt("type");
        if (type < 0 || type > 2) {
            throw new CloudError(CloudError.PARAM_ERROR, "sound type must be 0, 1 or 2");
        }
        d.alarmSoundType = type;
        return new JsonObject();
    }

    private Object format(Request r) throws CloudError {
        StandinDevice d = online(own(r, "deviceSerial"));
        if (r.integer("diskIndex", 0) != 0) {
            throw new CloudError(CloudError.PARAM_ERROR, "no such disk");
        }
        d.formatCount++;
        return new JsonObject();
    }

    private Object setInfrared(Request r) throws CloudError {
        StandinDevice d = online(own(r, "deviceSerial"));
        channel(d, r.integer("channelNo", 1)).infrared = flag(r, "enable");
        return new JsonObject();
    }

    private Object setLanguage(Request r) throws CloudError {
        online(own(r, "deviceSerialNo")).language = r.required("language");
        return new JsonObject();
    }

    private Object setTimeZone(Request r) throws CloudError {
        StandinDevice d = online(own(r, "deviceSerialNo"));
        String timeZone = r.required("timeZone");
        d.timeZone.put("timeZone", timeZone);
        d.timeZone.put("timeZoneNo", String.valueOf(r.integer("timeZoneNo", 0)));
        d.timeZone.put("daylightSaving", String.valueOf(r.integer("daylightSaving", 0)));
        d.timeZone.put("timeFormat", String.valueOf(r.integer("timeFormat", 0)));
        return new JsonObject();
    }

    private Object setVideoLevel(Request r) throws CloudError {
        StandinDevice d = online(visible(r, "deviceSerial"));
        StandinDevice.Channel c = channel(d, r.requiredInt("channelNo"));
        if (!state.visibleChannels(r.account, d).contains(c)) {
            throw new CloudError(CloudError.DEVICE_NOT_FOUND, "no such camera in this account");
        }
        int level = r.requiredInt("videoLevel");
        if (level < 0 || level > 3) {
            throw new CloudError(CloudError.PARAM_ERROR, "video level out of range");
        }
        c.videoLevel = level;
        return new JsonObject();
    }

    private Object setHiddns(Request r) throws CloudError {
        StandinDevice d = own(r, "deviceSerial");
        String domain = r.required("domainName");
        for (StandinDevice other : state.devices.values()) {
            if (other != d && domain.equalsIgnoreCase(other.hiddnsDomain)) {
                throw new CloudError(CloudError.DOMAIN_TAKEN, "domain name taken");
            }
        }
        d.hiddnsDomain = domain;
        d.hiddnsMappingMode = r.integer("mappingMode", 0);
        d.hiddnsServerPort = r.integer("serverPort", 0);
        d.hiddnsHttpPort = r.integer("httpPort", 0);
        return new JsonObject();
    }

    private Object setAlgorithm(Request r) throws CloudError {
        StandinDevice d = online(own(r, "deviceSerial"));
        String name = r.required("algorithmName");
        JsonObject a = new JsonObject();
        a.addProperty("algorithmName", name);
        a.addProperty("enable", flag(r, "enable"));
        a.addProperty("algorithmResult", r.str("algorithmResult"));
        d.algorithms.put(name, a);
        return new JsonObject();
    }

    private Object getAlgorithm(Request r) throws CloudError {
        StandinDevice d = online(own(r, "deviceSerial"));
        JsonArray list = new JsonArray();
        for (JsonObject a : d.algorithms.values()) {
            list.add(a);
        }
        JsonObject o = new JsonObject();
        o.add("algorithmConfigs", list);
        return o;
    }

    /** Hands the JSON command to the device; data is the device's JSON answer. */
    private Object transmit(Request r) throws CloudError {
        StandinDevice d = online(visible(r, "deviceSerial"));
        JsonObject command;
        try {
            JsonElement e = JsonParser.parseString(r.required("data"));
            command = e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (JsonParseException e) {
            command = null;
        }
        if (command == null) {
            throw new CloudError(CloudError.PARAM_ERROR, "data is not a JSON object");
        }
        JsonObject o = new JsonObject();
        o.addProperty("data", d.command(command));
        return o;
    }

    // ---------- shares ----------

    private Object shareAccounts(Request r) throws CloudError {
        StandinDevice d = own(r, "deviceSerial");
        JsonArray list = new JsonArray();
        for (CloudState.Share s : state.shares) {
            if (s.accepted && s.serial.equalsIgnoreCase(d.serial)) {
                boolean seen = false;
                for (JsonElement e : list) {
                    seen |= e.getAsString().equalsIgnoreCase(s.toUser);
                }
                if (!seen) {
                    list.add(s.toUser);
                }
            }
        }
        JsonObject o = new JsonObject();
        o.add("accountOther", list);
        return o;
    }

    /** Devices others share with the account, with the HiDDNS address they are reached at. */
    private Object sharedDevices(Request r) throws CloudError {
        int pageStart = r.integer("pageStart", 0);
        int pageSize = r.integer("pageSize", 10);
        if (pageStart < 0 || pageSize < 1) {
            throw new CloudError(CloudError.PARAM_ERROR, "bad page");
        }
        List<StandinDevice> shared = state.visibleDevices(r.account);
        shared.removeAll(state.ownDevices(r.account));
        int from = (int) Math.min((long) pageStart * pageSize, shared.size());
        int to = Math.min(from + pageSize, shared.size());
        JsonArray list = new JsonArray();
        for (StandinDevice d : shared.subList(from, to)) {
            JsonObject s = new JsonObject();
            s.addProperty("subSerial", d.serial);
            s.addProperty("sharer", d.owner);
            if (d.hiddnsDomain != null) {
                s.addProperty("domain", d.hiddnsDomain);
                s.addProperty("upnpMappingMode", d.hiddnsMappingMode);
                s.addProperty("hiddnsCmdPort", d.hiddnsServerPort);
                s.addProperty("mappingHiddnsCmdPort", d.hiddnsServerPort);
            }
            list.add(s);
        }
        JsonObject o = new JsonObject();
        o.add("shareDevices", list);
        return o;
    }

    private CloudState.Share pendingInvite(Request r) throws CloudError {
        int id = r.requiredInt("inviteId");
        for (CloudState.Share s : state.shares) {
            if (s.id == id && !s.accepted && s.toUser.equalsIgnoreCase(r.account.userName)) {
                return s;
            }
        }
        throw new CloudError(CloudError.PARAM_ERROR, "no such invitation");
    }

    private Object invites(Request r) {
        JsonArray list = new JsonArray();
        for (CloudState.Share s : state.shares) {
            StandinDevice d = state.device(s.serial);
            if (s.accepted || d == null || !s.toUser.equalsIgnoreCase(r.account.userName)) {
                continue;
            }
            JsonObject i = new JsonObject();
            i.addProperty("id", s.id);
            i.addProperty("userId", s.owner);
            i.addProperty("channelName", d.channels.get(s.channelNo).name);
            i.addProperty("gmtModified", String.valueOf(s.modified));
            list.add(i);
        }
        JsonObject o = new JsonObject();
        o.add("invites", list);
        return o;
    }

    private Object acceptInvite(Request r) throws CloudError {
        CloudState.Share s = pendingInvite(r);
        StandinDevice d = state.device(s.serial);
        s.accepted = true;
        s.modified = state.tick();
        JsonObject o = new JsonObject();
        o.add("cameraInfo", cameraItem(r, d, d.channels.get(s.channelNo)));
        o.add("deviceInfo", deviceItem(r, d));
        return o;
    }

    private Object rejectInvite(Request r) throws CloudError {
        state.shares.remove(pendingInvite(r));
        return new JsonObject();
    }

    /** The account gives back a camera shared with it. */
    private Object quitShare(Request r) throws CloudError {
        String cameraId = r.required("cameraId");
        Iterator<CloudState.Share> it = state.shares.iterator();
        while (it.hasNext()) {
            CloudState.Share s = it.next();
            StandinDevice d = state.device(s.serial);
            if (s.accepted && d != null && s.toUser.equalsIgnoreCase(r.account.userName)
                    && cameraId.equals(cameraId(d, d.channels.get(s.channelNo)))) {
                it.remove();
                return new JsonObject();
            }
        }
        throw new CloudError(CloudError.PARAM_ERROR, "no such shared camera");
    }

    // ---------- leave messages ----------

    private static final Comparator<Account.LeaveMessage> NEWEST_FIRST = new Comparator<Account.LeaveMessage>() {
        @Override
        public int compare(Account.LeaveMessage x, Account.LeaveMessage y) {
            return Long.compare(y.createTime, x.createTime);
        }
    };

    /** Newest first, older than lastTime when given; senderType 0 means every sender. */
    private Object leaves(Request r) throws CloudError {
        String lastTime = r.str("lastTime");
        long before = Long.MAX_VALUE;
        if (lastTime != null) {
            before = parseTime(lastTime);
        }
        int pageSize = r.integer("pageSize", 10);
        int senderType = r.integer("senderType", 0);
        List<Account.LeaveMessage> all = new ArrayList<Account.LeaveMessage>(r.account.leaveMessages);
        Collections.sort(all, NEWEST_FIRST);
        JsonArray list = new JsonArray();
        for (Account.LeaveMessage m : all) {
            if (list.size() >= pageSize) {
                break;
            }
            if (m.createTime / 1000 * 1000 >= before || (senderType != 0 && m.senderType != senderType)) {
                continue;
            }
            StandinDevice d = state.device(m.deviceSerial);
            JsonObject o = new JsonObject();
            o.addProperty("messageId", m.messageId);
            o.addProperty("deviceSerial", m.deviceSerial);
            o.addProperty("deviceName", d != null ? d.name : m.deviceName);
            o.addProperty("contentType", m.contentType);
            o.addProperty("duration", m.duration);
            o.addProperty("senderName", m.senderName);
            o.addProperty("senderType", m.senderType);
            o.addProperty("msgDirection", m.msgDirection);
            o.addProperty("status", m.status);
            o.addProperty("isDeviceDel", d == null || !r.account.userName.equals(d.owner) ? 1 : 0);
            o.addProperty("createTime", AccountService.time(m.createTime));
            o.addProperty("updateTime", AccountService.time(m.updateTime));
            list.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("leaves", list);
        return o;
    }

    private Account.LeaveMessage leave(Request r, String messageId) throws CloudError {
        for (Account.LeaveMessage m : r.account.leaveMessages) {
            if (m.messageId.equals(messageId)) {
                return m;
            }
        }
        throw new CloudError(CloudError.PARAM_ERROR, "no such message");
    }

    private Object readLeave(Request r) throws CloudError {
        Account.LeaveMessage m = leave(r, r.required("messageId"));
        m.status = 1;
        m.updateTime = state.tick();
        return new JsonObject();
    }

    /** The app's reply to a message: a new message from the app to the device. */
    private Object replyLeave(Request r) throws CloudError {
        leave(r, r.required("messageId"));
        StandinDevice d = visible(r, "deviceSerial");
        Account.LeaveMessage m = new Account.LeaveMessage();
        m.messageId = state.newId();
        m.deviceSerial = d.serial;
        m.deviceName = d.name;
        m.contentType = r.integer("contentType", 0);
        m.duration = r.integer("duration", 0);
        m.senderName = r.str("senderName") != null ? r.str("senderName") : r.account.userName;
        m.senderType = r.integer("senderType", 0);
        m.msgDirection = 1;
        m.status = 1;
        m.createTime = state.tick();
        m.updateTime = m.createTime;
        r.account.leaveMessages.add(m);
        return new JsonObject();
    }

    private Object deleteLeaves(Request r) throws CloudError {
        List<String> ids = r.indexed("messageId");
        if (ids.isEmpty()) {
            throw new CloudError(CloudError.PARAM_ERROR, "no message named");
        }
        List<Account.LeaveMessage> gone = new ArrayList<Account.LeaveMessage>();
        for (String id : ids) {
            gone.add(leave(r, id));
        }
        r.account.leaveMessages.removeAll(gone);
        return new JsonObject();
    }

    // ---------- cloud recordings ----------

    private static long parseTime(String text) throws CloudError {
        String[] formats = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};
        for (String f : formats) {
            try {
                return new SimpleDateFormat(f, Locale.US).parse(text.trim()).getTime();
            } catch (ParseException e) {
                // try the next format
            }
        }
        throw new CloudError(CloudError.PARAM_ERROR, "bad time " + text);
    }

    /** The days of searchDate's month that hold cloud recordings of the channel. */
    private Object cloudDays(Request r) throws CloudError {
        StandinDevice d = visible(r, "deviceSerial");
        StandinDevice.Channel c = channel(d, r.requiredInt("channelNo"));
        Calendar month = Calendar.getInstance();
        month.setTimeInMillis(parseTime(r.required("searchDate")));
        List<String> days = new ArrayList<String>();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar at = Calendar.getInstance();
        for (long[] rec : c.cloudRecords.values()) {
            for (long t = rec[0]; t < rec[1]; t += 24L * 60 * 60 * 1000) {
                at.setTimeInMillis(t);
                if (at.get(Calendar.YEAR) == month.get(Calendar.YEAR)
                        && at.get(Calendar.MONTH) == month.get(Calendar.MONTH)) {
                    String text = day.format(at.getTime());
                    if (!days.contains(text)) {
                        days.add(text);
                    }
                }
            }
        }
        Collections.sort(days);
        JsonArray list = new JsonArray();
        for (String text : days) {
            list.add(text);
        }
        JsonObject o = new JsonObject();
        o.add("dates", list);
        return o;
    }

    private Object cloudFiles(Request r) throws CloudError {
        StandinDevice d = visible(r, "deviceSerial");
        JsonArray list = new JsonArray();
        for (String id : r.required("fileIds").split(",")) {
            for (StandinDevice.Channel c : state.visibleChannels(r.account, d)) {
                long[] rec = c.cloudRecords.get(id.trim());
                if (rec == null) {
                    continue;
                }
                JsonObject f = new JsonObject();
                f.addProperty("fileId", id.trim());
                f.addProperty("deviceSerial", d.serial);
                f.addProperty("channelNo", c.no);
                f.addProperty("startTime", AccountService.time(rec[0]));
                f.addProperty("stopTime", AccountService.time(rec[1]));
                f.addProperty("crypt", d.isEncrypt);
                addKeyChecksum(f, d);
                list.add(f);
            }
        }
        JsonObject o = new JsonObject();
        o.add("files", list);
        return o;
    }

    /** An encrypted device's recordings carry the check of its password: MD5 of the MD5 of it. */
    private static void addKeyChecksum(JsonObject f, StandinDevice d) {
        if (d.isEncrypt == 1 && d.encryptPwd != null) {
            f.addProperty("keyChecksum", CloudState.md5(CloudState.md5(d.encryptPwd)));
        }
    }

    /** The cloud recordings of a channel that overlap searchDate's day, oldest first. */
    private Object cloudFilesOfDay(Request r) throws CloudError {
        StandinDevice d = visible(r, "deviceSerial");
        StandinDevice.Channel c = channel(d, r.requiredInt("channelNo"));
        long dayStart = parseTime(r.required("searchDate"));
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(dayStart);
        next.add(Calendar.DATE, 1);
        long dayEnd = next.getTimeInMillis();
        List<Map.Entry<String, long[]>> found = new ArrayList<Map.Entry<String, long[]>>();
        for (Map.Entry<String, long[]> e : c.cloudRecords.entrySet()) {
            if (e.getValue()[0] < dayEnd && e.getValue()[1] > dayStart) {
                found.add(e);
            }
        }
        Collections.sort(found, new Comparator<Map.Entry<String, long[]>>() {
            @Override
            public int compare(Map.Entry<String, long[]> a, Map.Entry<String, long[]> b) {
                return Long.compare(a.getValue()[0], b.getValue()[0]);
            }
        });
        JsonArray list = new JsonArray();
        for (Map.Entry<String, long[]> e : found) {
            JsonObject f = new JsonObject();
            f.addProperty("fileId", e.getKey());
            f.addProperty("deviceSerial", d.serial);
            f.addProperty("channelNo", c.no);
            f.addProperty("startTime", AccountService.time(e.getValue()[0]));
            f.addProperty("stopTime", AccountService.time(e.getValue()[1]));
            f.addProperty("crypt", d.isEncrypt);
            addKeyChecksum(f, d);
            f.addProperty("downLoadPath", r.baseUrl() + "/cloud/record?fileId=" + e.getKey());
            list.add(f);
        }
        JsonObject o = new JsonObject();
        o.add("files", list);
        return o;
    }

    /**
     * The bytes of a cloud recording, from the address its file carries: a text head naming the
     * file and its span, then one byte per second of video.
     */
    private Object cloudRecordData(Request r) throws CloudError {
        String id = r.required("fileId");
        for (StandinDevice d : state.devices.values()) {
            for (StandinDevice.Channel c : d.channels.values()) {
                long[] rec = c.cloudRecords.get(id);
                if (rec != null) {
                    byte[] head = ("RECORD " + d.serial + "/" + c.no + " " + AccountService.time(rec[0]) + " "
                            + AccountService.time(rec[1]) + "\n").getBytes(java.nio.charset.StandardCharsets.US_ASCII);
                    // Past the text head the recording is all zero bytes, one per second of its
                    // span, so it holds no real video: a record spanning 60000 ms gives the head
                    // plus 60 zero bytes.
                    byte[] data = new byte[head.length + (int) ((rec[1] - rec[0]) / 1000)];
                    System.arraycopy(head, 0, data, 0, head.length);
                    return data;
                }
            }
        }
        throw new CloudError(CloudError.PARAM_ERROR, "no cloud file " + id);
    }

    // ---------- Pyronix panels ----------

    private Object addPyronix(Request r) throws CloudError {
        String serial = r.required("deviceSerial");
        for (Account a : state.accounts.values()) {
            if (a != r.account && a.pyronixPanels.containsKey(serial)) {
                throw new CloudError(CloudError.DEVICE_ADDED_BY_OTHER, "panel added by another account");
            }
        }
        if (r.account.pyronixPanels.containsKey(serial)) {
            throw new CloudError(CloudError.DEVICE_ALREADY_ADDED, "panel already in this account");
        }
        r.account.pyronixPanels.put(serial, r.str("deviceName"));
        return new JsonObject();
    }

    private Object updatePyronix(Request r) throws CloudError {
        String serial = r.required("deviceSerial");
        if (!r.account.pyronixPanels.containsKey(serial)) {
            throw new CloudError(CloudError.DEVICE_NOT_FOUND, "no such panel in this account");
        }
        r.account.pyronixPanels.put(serial, r.str("deviceName"));
        return new JsonObject();
    }

    private Object deletePyronix(Request r) throws CloudError {
        if (!r.account.pyronixPanels.containsKey(r.required("deviceSerial"))) {
            throw new CloudError(CloudError.DEVICE_NOT_FOUND, "no such panel in this account");
        }
        r.account.pyronixPanels.remove(r.required("deviceSerial"));
        return new JsonObject();
    }

    /** A phone's push id for panel alarms: the form field regId holds the JSON {regid, event, deviceid}. */
    private Object pushRegister(Request r) throws CloudError {
        JsonObject body;
        try {
            JsonElement e = JsonParser.parseString(r.required("regId"));
            body = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (JsonParseException e) {
            body = new JsonObject();
        }
        String deviceId = body.has("deviceid") ? body.get("deviceid").getAsString() : "";
        String event = body.has("event") ? body.get("event").getAsString() : "";
        String regId = body.has("regid") ? body.get("regid").getAsString() : "";
        if (deviceId.isEmpty() || !"unregistered".equals(event) && (!"registered".equals(event) || regId.isEmpty())) {
            throw new CloudError(CloudError.PARAM_ERROR, "needs deviceid, an event (registered or unregistered) and a regid to register");
        }
        state.panelPushIds.put(deviceId, new String[]{regId, event});
        return new JsonObject();
    }
}
