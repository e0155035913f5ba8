// Stand-in for the device network SDK (HCNetSDK): DVR/NVRs simulated in memory answer logins, configs, record searches, streams and talk; no network traffic but each recorder's web server (DeviceWebServer).
package com.hikvision.netsdk;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.media.SyntheticStream;

public class HCNetSDK {
    private static final String TAG = "HCNetSDK";

    // Error codes of NET_DVR_GetLastError. 250, 252 and 1001 are the values the app compares with.
    private static final int ERR_PASSWORD = 1;
    private static final int ERR_NOT_INIT = 3;
    private static final int ERR_CHANNEL = 4;
    private static final int ERR_CONNECT = 7;
    private static final int ERR_ORDER = 12;
    private static final int ERR_PARAMETER = 17;
    private static final int ERR_NO_SUPPORT = 23;
    private static final int ERR_USER_ID = 47;
    private static final int ERR_HANDLE = 48;
    private static final int ERR_NO_FILE = 70;
    private static final int ERR_NOT_ACTIVATED = 250;
    private static final int ERR_ALREADY_ACTIVATED = 252;
    private static final int ERR_BUFFER_SMALL = 1001;

    // Exception types given to the exception callback (the app compares 0x8001 and 0x8010).
    private static final int EXCEPTION_VOICE = 0x8001;
    private static final int EXCEPTION_PREVIEW = 0x8002;
    private static final int EXCEPTION_PLAYBACK = 0x8010;

    // Results of NET_DVR_FindNextFile_V30.
    private static final int FIND_FILE_SUCCESS = 1000;
    private static final int FIND_NO_FILE = 1001;
    private static final int FIND_NO_MORE_FILE = 1003;

    // Configuration commands.
    private static final int SET_TIMECFG = 119;
    private static final int GET_NETCFG = 1000;
    private static final int GET_PICCFG = 1002;
    private static final int GET_ALARMOUTCFG = 1026;
    private static final int GET_COMPRESSCFG = 1040;
    private static final int SET_COMPRESSCFG = 1041;
    private static final int GET_IPPARACFG = 1062;
    private static final int GET_ZEROCHANCFG = 1102;
    private static final int GET_PREVIEW_DISPLAYCFG = 3211;

    // XML ability types.
    private static final int ABILITY_DEVICE = 1;
    private static final int ABILITY_COMPRESS = 8;
    private static final int ABILITY_RECORD = 17;

    // Playback control codes.
    private static final int PLAYSTART = 1;
    private static final int PLAYPAUSE = 3;
    private static final int PLAYRESTART = 4;
    private static final int PLAY_CONVERT = 33;

    // Server query types of NET_DVR_GetAddrInfoByServer.
    private static final int QUERY_REGION_BY_COUNTRY = 0;
    private static final int QUERY_SERVER_BY_TYPE = 1;
    private static final int CHECK_DDNS_DEVICE = 4;

    private static final int DATA_HEADER = 1;
    private static final int DATA_STREAM = 2;
    private static final long VOICE_POLL_MILLIS = 40;
    private static final long FILE_MILLIS = 60L * 60L * 1000L;
    private static final int SERVICE_PORT = 7661;
    private static final int CHANNELS_PER_PAGE = 64;

    private static final int KIND_PREVIEW = 0;
    private static final int KIND_PLAYBACK = 1;
    private static final int KIND_VOICE = 2;

    // Resolution codes offered for the main stream, the sub stream and playback conversion; the
    // tables below give each code's name and width x height.
    private static final int[] MAIN_RESOLUTIONS = {3, 4, 5};
    private static final int[] SUB_RESOLUTIONS = {1, 2};
    private static final int[] CONVERT_RESOLUTIONS = {1, 2, 3};
    private static final String[] RESOLUTION_NAMES = {"", "CIF", "QCIF", "4CIF", "720P", "1080P"};
    private static final int[][] RESOLUTION_SIZES = {{0, 0}, {352, 288}, {176, 144}, {704, 576}, {1280, 720},
            {1920, 1080}};
    private static final String FRAME_RATES = "0,14,10,5";
    private static final String BITRATES = "256,512,1024,2048";

    private static final Map<Integer, Class<?>> CONFIG_TYPES = new HashMap<Integer, Class<?>>();

    static {
        CONFIG_TYPES.put(SET_TIMECFG, NET_DVR_TIME.class);
        CONFIG_TYPES.put(GET_NETCFG, NET_DVR_NETCFG_V30.class);
        CONFIG_TYPES.put(GET_PICCFG, NET_DVR_PICCFG_V30.class);
        CONFIG_TYPES.put(GET_ALARMOUTCFG, NET_DVR_ALARMOUTCFG_V30.class);
        CONFIG_TYPES.put(GET_COMPRESSCFG, NET_DVR_COMPRESSIONCFG_V30.class);
        CONFIG_TYPES.put(SET_COMPRESSCFG, NET_DVR_COMPRESSIONCFG_V30.class);
        CONFIG_TYPES.put(GET_IPPARACFG, NET_DVR_IPPARACFG_V40.class);
        CONFIG_TYPES.put(GET_ZEROCHANCFG, NET_DVR_ZEROCHANCFG.class);
        CONFIG_TYPES.put(GET_PREVIEW_DISPLAYCFG, NET_DVR_PREVIEW_DISPLAYCFG.class);
    }

    private static HCNetSDK instance = null;

    private final ThreadLocal<Integer> lastError = new ThreadLocal<Integer>();
    private final Map<String, Device> devices = new HashMap<String, Device>();
    private final Map<Integer, Device> logins = new HashMap<Integer, Device>();
    private final Map<Integer, Session> sessions = new HashMap<Integer, Session>();
    private final Map<Integer, FindSession> finds = new HashMap<Integer, FindSession>();
    private boolean initialized = false;
    private int nextUserId = 0;
    private int nextHandle = 0;
    private int lastCountryId = 0;
    private ExceptionCallBack exceptionCallBack = null;
    private NET_DVR_SDKLOCAL_CFG localConfig = new NET_DVR_SDKLOCAL_CFG();
    private String simAbilityPath = null;
    private String simAbilityStoragePath = null;
    private int connectTimeMillis = 0;
    private int logLevel = 0;
    private String logDir = null;
    private boolean logAutoDelete = false;

    public static synchronized HCNetSDK getInstance() {
        if (instance == null) {
            instance = new HCNetSDK();
        }
        return instance;
    }

    /**
     * Puts a recorder on the simulated network at address:port, replacing one that was there (its
     * logins end and their open sessions are reported to the exception callback). A null or empty
     * password leaves it not activated. Every channel records continuously from recordingSince.
     */
    public void addSimulatedDevice(String address, int port, String serialNumber, String userName, String password,
            int analogChannels, int ipChannels, int alarmOutputs, long recordingSince) {
        if (address == null || serialNumber == null || userName == null || analogChannels < 0 || analogChannels > 64
                || ipChannels < 0 || ipChannels > 127 || analogChannels + ipChannels < 1 || alarmOutputs < 0
                || alarmOutputs > 127) {
            throw new IllegalArgumentException("bad simulated device");
        }
        Device device = new Device(address, port, serialNumber, userName,
                (password == null || password.isEmpty()) ? null : password, analogChannels, ipChannels, alarmOutputs,
                recordingSince);
        List<Session> broken = new ArrayList<Session>();
        ExceptionCallBack callBack;
        synchronized (this) {
            Device old = devices.put(deviceKey(address, port), device);
            if (old != null) {
                if (old.web != null) {
                    old.web.stop();
                }
                Iterator<Map.Entry<Integer, Device>> it = logins.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry<Integer, Device> login = it.next();
                    if (login.getValue() == old) {
                        broken.addAll(closeSessionsOf(login.getKey()));
                        it.remove();
                    }
                }
            }
            callBack = exceptionCallBack;
        }
        if (callBack != null) {
            for (Session session : broken) {
                int type = session.kind == KIND_VOICE ? EXCEPTION_VOICE
                        : (session.kind == KIND_PLAYBACK ? EXCEPTION_PLAYBACK : EXCEPTION_PREVIEW);
                callBack.fExceptionCallBack(type, session.userId, session.handle);
            }
        }
    }

    public synchronized boolean NET_DVR_Init() {
        initialized = true;
        return ok();
    }

    public boolean NET_DVR_Cleanup() {
        synchronized (this) {
            if (!initialized) {
                return fail(ERR_NOT_INIT);
            }
            for (Session session : sessions.values()) {
                session.close();
            }
            sessions.clear();
            finds.clear();
            logins.clear();
            initialized = false;
            return ok();
        }
    }

    public int NET_DVR_GetLastError() {
        Integer error = lastError.get();
        return error == null ? 0 : error.intValue();
    }

    public synchronized boolean NET_DVR_SetExceptionCallBack(ExceptionCallBack callBack) {
        exceptionCallBack = callBack;
        return ok();
    }

    public synchronized boolean NET_DVR_SetSimAbilityPath(String path, String storagePath) {
        simAbilityPath = path;
        simAbilityStoragePath = storagePath;
        return ok();
    }

    public synchronized boolean NET_DVR_GetSDKLocalConfig(NET_DVR_SDKLOCAL_CFG config) {
        if (config == null) {
            return fail(ERR_PARAMETER);
        }
        copyStruct(localConfig, config);
        return ok();
    }

    public synchronized boolean NET_DVR_SetSDKLocalConfig(NET_DVR_SDKLOCAL_CFG config) {
        if (config == null) {
            return fail(ERR_PARAMETER);
        }
        localConfig = (NET_DVR_SDKLOCAL_CFG) copyOf(config);
        return ok();
    }

    /**
     * The wait is stored but nothing reads it, because logins here open no connection. The SDK
     * uses this value as its timeout for connecting to a device.
     */
    public synchronized boolean NET_DVR_SetConnectTime(int waitMillis) {
        if (waitMillis <= 0) {
            return fail(ERR_PARAMETER);
        }
        connectTimeMillis = waitMillis;
        return ok();
    }

    /**
     * The level, folder and auto-delete flag are only stored, and no log file is ever written in
     * this stub. The SDK writes its log into that folder.
     */
    public synchronized boolean NET_DVR_SetLogToFile(int level, String dir, boolean autoDelete) {
        logLevel = level;
        logDir = dir;
        logAutoDelete = autoDelete;
        return ok();
    }

    public synchronized int NET_DVR_Login_V30(String sDVRIP, int wDVRPort, String sUserName, String sPassword,
            NET_DVR_DEVICEINFO_V30 lpDeviceInfo) {
        if (!initialized) {
            return failInt(ERR_NOT_INIT);
        }
        if (sDVRIP == null || lpDeviceInfo == null) {
            return failInt(ERR_PARAMETER);
        }
        // The recorder is looked up in the in-memory map by address:port, with no network traffic.
        // An unknown address therefore fails at once with ERR_CONNECT. The SDK instead connects to
        // the device and logs in over the network.
        Device device = devices.get(deviceKey(sDVRIP, wDVRPort));
        if (device == null) {
            return failInt(ERR_CONNECT);
        }
        if (device.password == null) {
            return failInt(ERR_NOT_ACTIVATED);
        }
        if (!device.userName.equals(sUserName) || !device.password.equals(sPassword)) {
            return failInt(ERR_PASSWORD);
        }
        int userId = nextUserId++;
        logins.put(userId, device);
        copyStruct(new NET_DVR_DEVICEINFO_V30(), lpDeviceInfo);
        putText(lpDeviceInfo.sSerialNumber, device.serialNumber);
        lpDeviceInfo.byChanNum = (byte) device.analogChannels;
        lpDeviceInfo.byStartChan = 1;
        lpDeviceInfo.byIPChanNum = (byte) (device.ipChannels & 0xFF);
        lpDeviceInfo.byHighDChanNum = (byte) (device.ipChannels >> 8);
        lpDeviceInfo.byStartDChan = (byte) device.startDChan();
        lpDeviceInfo.byZeroChanNum = (byte) (device.hasZeroChannel() ? 1 : 0);
        lpDeviceInfo.byAlarmOutPortNum = (byte) device.alarmOutputs;
        lpDeviceInfo.byStartDTalkChan = 1;
        ok();
        return userId;
    }

    public synchronized boolean NET_DVR_Logout_V30(int lUserID) {
        if (deviceOf(lUserID) == null) {
            return false;
        }
        closeSessionsOf(lUserID);
        logins.remove(lUserID);
        return ok();
    }

    public synchronized boolean NET_DVR_ActivateDevice(String sDVRIP, int wDVRPort, NET_DVR_ACTIVATECFG lpActivateCfg) {
        if (!initialized) {
            return fail(ERR_NOT_INIT);
        }
        if (sDVRIP == null || lpActivateCfg == null) {
            return fail(ERR_PARAMETER);
        }
        Device device = devices.get(deviceKey(sDVRIP, wDVRPort));
        if (device == null) {
            return fail(ERR_CONNECT);
        }
        if (device.password != null) {
            return fail(ERR_ALREADY_ACTIVATED);
        }
        String password = text(lpActivateCfg.sPassword);
        if (password.isEmpty()) {
            return fail(ERR_PARAMETER);
        }
        device.password = password;
        return ok();
    }

    public synchronized boolean NET_DVR_GetDVRConfig(int lUserID, int dwCommand, int lChannel, Object lpOutBuffer) {
        Device device = deviceOf(lUserID);
        if (device == null) {
            return false;
        }
        if (!checkConfig(device, dwCommand, lChannel, lpOutBuffer)) {
            return false;
        }
        Object value;
        if (dwCommand == SET_TIMECFG) {
            value = toNetTime(System.currentTimeMillis() + device.clockOffset);
        } else {
            value = device.configs.get(configKey(dwCommand, lChannel));
            if (value == null) {
                value = defaultConfig(device, dwCommand, lChannel);
            }
        }
        copyStruct(value, lpOutBuffer);
        return ok();
    }

    public synchronized boolean NET_DVR_SetDVRConfig(int lUserID, int dwCommand, int lChannel, Object lpInBuffer) {
        Device device = deviceOf(lUserID);
        if (device == null) {
            return false;
        }
        if (!checkConfig(device, dwCommand, lChannel, lpInBuffer)) {
            return false;
        }
        if (dwCommand == SET_TIMECFG) {
            NET_DVR_TIME time = (NET_DVR_TIME) lpInBuffer;
            if (time.dwMonth < 1 || time.dwMonth > 12 || time.dwDay < 1 || time.dwDay > 31 || time.dwHour < 0
                    || time.dwHour > 23 || time.dwMinute < 0 || time.dwMinute > 59 || time.dwSecond < 0
                    || time.dwSecond > 59) {
                return fail(ERR_PARAMETER);
            }
            device.clockOffset = toMillis(time) - System.currentTimeMillis();
        } else {
            int getCommand = dwCommand == SET_COMPRESSCFG ? GET_COMPRESSCFG : dwCommand;
            device.configs.put(configKey(getCommand, lChannel), copyOf(lpInBuffer));
        }
        return ok();
    }

    public synchronized boolean NET_DVR_GetXMLAbility(int lUserID, int dwAbilityType, byte[] pInBuf, int dwInLength,
            byte[] pOutBuf, int dwOutLength, INT_PTR lpRetLen) {
        Device device = deviceOf(lUserID);
        if (device == null) {
            return false;
        }
        if (pOutBuf == null || dwOutLength > pOutBuf.length || dwOutLength <= 0) {
            return fail(ERR_PARAMETER);
        }
        String xml;
        // Only three ability types are answered, each with fixed XML built here rather than the
        // ability document a device would return through the SDK. Every other type fails with
        // ERR_NO_SUPPORT.
        if (dwAbilityType == ABILITY_DEVICE) {
            xml = "<DeviceAbility version=\"2.0\"><SoftwareCapability>"
                    + "<isSupportLoginTiming>true</isSupportLoginTiming></SoftwareCapability></DeviceAbility>";
        } else if (dwAbilityType == ABILITY_COMPRESS) {
            String query = pInBuf == null ? "" : new String(pInBuf, 0, Math.min(dwInLength, pInBuf.length),
                    Charset.forName("UTF-8"));
            Matcher matcher = Pattern.compile("<VideoChannelNumber>\\s*(\\d+)\\s*</VideoChannelNumber>").matcher(query);
            if (!matcher.find()) {
                return fail(ERR_PARAMETER);
            }
            int channel = Integer.parseInt(matcher.group(1));
            if (!device.isVideoChannel(channel)) {
                return fail(ERR_CHANNEL);
            }
            xml = "<AudioVideoCompressInfo version=\"2.0\"><VideoCompressInfo><ChannelList><ChannelEntry>"
                    + "<ChannelNumber>" + channel + "</ChannelNumber>"
                    + "<MainChannel>" + resolutionList(MAIN_RESOLUTIONS) + "</MainChannel>"
                    + "<SubChannel>" + resolutionList(SUB_RESOLUTIONS) + "</SubChannel>"
                    + "</ChannelEntry></ChannelList></VideoCompressInfo></AudioVideoCompressInfo>";
        } else if (dwAbilityType == ABILITY_RECORD) {
            xml = "<RecordAbility version=\"2.0\"><PlayConvert>" + resolutionList(CONVERT_RESOLUTIONS)
                    + "</PlayConvert></RecordAbility>";
        } else {
            return fail(ERR_NO_SUPPORT);
        }
        byte[] bytes = xml.getBytes(Charset.forName("UTF-8"));
        if (lpRetLen != null) {
            lpRetLen.iValue = bytes.length;
        }
        if (bytes.length > dwOutLength) {
            return fail(ERR_BUFFER_SMALL);
        }
        System.arraycopy(bytes, 0, pOutBuf, 0, bytes.length);
        for (int i = bytes.length; i < dwOutLength; i++) {
            pOutBuf[i] = 0;
        }
        return ok();
    }

    public synchronized boolean NET_DVR_GetUpnpNatState(int lUserID, NET_DVR_UPNP_NAT_STATE lpState) {
        Device device = deviceOf(lUserID);
        if (device == null) {
            return false;
        }
        if (lpState == null) {
            return fail(ERR_PARAMETER);
        }
        // The simulated recorders sit on the LAN with no UPnP mapping.
        copyStruct(new NET_DVR_UPNP_NAT_STATE(), lpState);
        return ok();
    }

    public synchronized boolean NET_DVR_GetAlarmOut_V30(int lUserID, NET_DVR_ALARMOUTSTATUS_V30 lpAlarmOutState) {
        Device device = deviceOf(lUserID);
        if (device == null) {
            return false;
        }
        if (lpAlarmOutState == null) {
            return fail(ERR_PARAMETER);
        }
        copyStruct(new NET_DVR_ALARMOUTSTATUS_V30(), lpAlarmOutState);
        System.arraycopy(device.alarmOutStates, 0, lpAlarmOutState.Output, 0, device.alarmOutputs);
        return ok();
    }

    public synchronized boolean NET_DVR_SetAlarmOut(int lUserID, int lAlarmOutPort, int lAlarmOutStatic) {
        Device device = deviceOf(lUserID);
        if (device == null) {
            return false;
        }
        if (lAlarmOutPort < 0 || lAlarmOutPort >= device.alarmOutputs) {
            return fail(ERR_CHANNEL);
        }
        if (lAlarmOutStatic != 0 && lAlarmOutStatic != 1) {
            return fail(ERR_PARAMETER);
        }
        device.alarmOutStates[lAlarmOutPort] = (byte) lAlarmOutStatic;
        return ok();
    }

    public synchronized boolean NET_DVR_ClickKey(int lUserID, int lKeyIndex) {
        Device device = deviceOf(lUserID);
        if (device == null) {
            return false;
        }
        // The key is only stored on the simulated recorder, and nothing reacts to it. The SDK
        // sends the key press to the device.
        device.lastKey = lKeyIndex;
        return ok();
    }

    public synchronized boolean NET_DVR_PTZControlWithSpeed(int lRealHandle, int dwPTZCommand, int dwStop, int dwSpeed) {
        Session session = sessionOf(lRealHandle, KIND_PREVIEW);
        if (session == null) {
            return false;
        }
        if ((dwStop != 0 && dwStop != 1) || dwSpeed < 0) {
            return fail(ERR_PARAMETER);
        }
        // The move is only recorded so that getPtzMove can read it back, and no camera turns. The
        // SDK sends the command to the device.
        if (dwStop == 1) {
            session.device.ptzMoves.remove(session.channel);
        } else {
            session.device.ptzMoves.put(session.channel, new int[] {dwPTZCommand, dwSpeed});
        }
        return ok();
    }

    public synchronized boolean NET_DVR_PTZPreset(int lRealHandle, int dwPTZPresetCmd, int dwPresetIndex) {
        Session session = sessionOf(lRealHandle, KIND_PREVIEW);
        if (session == null) {
            return false;
        }
        if (dwPresetIndex < 1) {
            return fail(ERR_PARAMETER);
        }
        session.device.ptzPresets.put(session.channel, new int[] {dwPTZPresetCmd, dwPresetIndex});
        return ok();
    }

    /** The last preset command {command, index} a channel of the recorder at address:port took; null when none. */
    public synchronized int[] getPtzPreset(String address, int port, int channel) {
        Device device = devices.get(deviceKey(address, port));
        return device == null ? null : device.ptzPresets.get(channel);
    }

    /** The move {command, speed} a channel of the recorder at address:port makes; null while it stands still. */
    public synchronized int[] getPtzMove(String address, int port, int channel) {
        Device device = devices.get(deviceKey(address, port));
        return device == null ? null : device.ptzMoves.get(channel);
    }

    public synchronized int NET_DVR_FindFile_V30(int lUserID, NET_DVR_FILECOND pFindCond) {
        Device device = deviceOf(lUserID);
        if (device == null) {
            return -1;
        }
        if (pFindCond == null) {
            return failInt(ERR_PARAMETER);
        }
        if (!device.isVideoChannel(pFindCond.lChannel)) {
            return failInt(ERR_CHANNEL);
        }
        long start = toMillis(pFindCond.struStartTime);
        long stop = toMillis(pFindCond.struStopTime);
        if (stop <= start) {
            return failInt(ERR_PARAMETER);
        }
        FindSession find = new FindSession(lUserID);
        // The simulated files are continuous (type 0) and unlocked; 0xff asks for any type or state.
        boolean typeMatches = pFindCond.dwFileType == 0xff || pFindCond.dwFileType == 0;
        boolean lockMatches = pFindCond.dwIsLocked == 0xff || pFindCond.dwIsLocked == 0;
        if (typeMatches && lockMatches) {
            find.files.addAll(recordFiles(device, start, stop));
        }
        int handle = nextHandle++;
        finds.put(handle, find);
        ok();
        return handle;
    }

    public synchronized int NET_DVR_FindNextFile_V30(int lFindHandle, NET_DVR_FINDDATA_V30 lpFindData) {
        FindSession find = finds.get(lFindHandle);
        if (find == null) {
            return failInt(ERR_HANDLE);
        }
        if (lpFindData == null) {
            return failInt(ERR_PARAMETER);
        }
        ok();
        if (find.files.isEmpty()) {
            return FIND_NO_FILE;
        }
        if (find.next >= find.files.size()) {
            return FIND_NO_MORE_FILE;
        }
        long[] file = find.files.get(find.next++);
        copyStruct(toNetTime(file[0]), lpFindData.struStartTime);
        copyStruct(toNetTime(file[1]), lpFindData.struStopTime);
        return FIND_FILE_SUCCESS;
    }

    public synchronized boolean NET_DVR_FindClose_V30(int lFindHandle) {
        if (finds.remove(lFindHandle) == null) {
            return fail(ERR_HANDLE);
        }
        return ok();
    }

    public synchronized boolean NET_DVR_GetAddrInfoByServer(int iQueryType, Object pInBuf, Object pOutBuf) {
        if (!initialized) {
            return fail(ERR_NOT_INIT);
        }
        // No server is contacted in this stub: the answers come from the request itself and from
        // the simulated recorders. The SDK queries the named server over the network.
        if (iQueryType == QUERY_REGION_BY_COUNTRY) {
            if (!(pInBuf instanceof NET_DVR_QUERY_COUNTRYID_COND) || !(pOutBuf instanceof NET_DVR_QUERY_COUNTRYID_RET)) {
                return fail(ERR_PARAMETER);
            }
            NET_DVR_QUERY_COUNTRYID_COND cond = (NET_DVR_QUERY_COUNTRYID_COND) pInBuf;
            NET_DVR_QUERY_COUNTRYID_RET ret = (NET_DVR_QUERY_COUNTRYID_RET) pOutBuf;
            String server = text(cond.szSvrAddr);
            if (server.isEmpty() || cond.wCountryID <= 0) {
                return fail(ERR_PARAMETER);
            }
            // The center server asked serves every region itself.
            lastCountryId = cond.wCountryID;
            copyStruct(new NET_DVR_QUERY_COUNTRYID_RET(), ret);
            putText(ret.szResolveSvrAddr, server);
            putText(ret.szAlarmSvrAddr, server);
            return ok();
        } else if (iQueryType == QUERY_SERVER_BY_TYPE) {
            if (!(pInBuf instanceof NET_DVR_QUERY_SERVERTYPE_COND) || !(pOutBuf instanceof NET_DVR_QUERY_SERVERTYPE_RET)) {
                return fail(ERR_PARAMETER);
            }
            NET_DVR_QUERY_SERVERTYPE_COND cond = (NET_DVR_QUERY_SERVERTYPE_COND) pInBuf;
            NET_DVR_QUERY_SERVERTYPE_RET ret = (NET_DVR_QUERY_SERVERTYPE_RET) pOutBuf;
            String server = text(cond.szSvrAddr);
            if (server.isEmpty()) {
                return fail(ERR_PARAMETER);
            }
            copyStruct(new NET_DVR_QUERY_SERVERTYPE_RET(), ret);
            putText(ret.szSvrAddr, server);
            ret.wSvrPort = (short) SERVICE_PORT;
            return ok();
        } else if (iQueryType == CHECK_DDNS_DEVICE) {
            if (!(pInBuf instanceof NET_DVR_QUERY_DDNS_COND) || !(pOutBuf instanceof NET_DVR_CHECK_DDNS_RET)) {
                return fail(ERR_PARAMETER);
            }
            NET_DVR_QUERY_DDNS_COND cond = (NET_DVR_QUERY_DDNS_COND) pInBuf;
            NET_DVR_CHECK_DDNS_RET ret = (NET_DVR_CHECK_DDNS_RET) pOutBuf;
            String serial = text(cond.szDevSerial);
            if (text(cond.szResolveSvrAddr).isEmpty() || serial.isEmpty()) {
                return fail(ERR_PARAMETER);
            }
            boolean known = false;
            for (Device device : devices.values()) {
                if (device.serialNumber.equals(serial)) {
                    known = true;
                    break;
                }
            }
            // 0: registered and online, 1: not registered.
            ret.byDevStatus = (byte) (known ? 0 : 1);
            ret.wRegionID = (short) lastCountryId;
            return ok();
        }
        return fail(ERR_NO_SUPPORT);
    }

    public synchronized int NET_DVR_RealPlay_V30(int lUserID, NET_DVR_CLIENTINFO lpClientInfo, RealPlayCallBack fRealDataCallBack,
            boolean bBlocked) {
        Device device = deviceOf(lUserID);
        if (device == null) {
            return -1;
        }
        if (lpClientInfo == null) {
            return failInt(ERR_PARAMETER);
        }
        if (!device.isVideoChannel(lpClientInfo.lChannel)) {
            return failInt(ERR_CHANNEL);
        }
        // bBlocked is ignored, and the stream thread starts at once because no connection is made.
        // In the SDK, bBlocked chooses whether the call waits for the connection.
        Session session = new Session(KIND_PREVIEW, nextHandle++, lUserID, device, lpClientInfo.lChannel);
        session.subStream = (lpClientInfo.lLinkMode & 0x80000000) != 0;
        session.realPlayCallBack = fRealDataCallBack;
        sessions.put(session.handle, session);
        session.startStream(streamSize(session));
        ok();
        return session.handle;
    }

    public synchronized boolean NET_DVR_StopRealPlay(int lRealHandle) {
        Session session = sessionOf(lRealHandle, KIND_PREVIEW);
        if (session == null) {
            return false;
        }
        sessions.remove(lRealHandle).close();
        return ok();
    }

    public synchronized boolean NET_DVR_MakeKeyFrame(int lUserID, int lChannel) {
        // Only the login and channel are checked, and no key frame is requested, so the synthetic
        // stream does not change. The SDK asks the device to send a key frame.
        return checkChannel(lUserID, lChannel);
    }

    public synchronized boolean NET_DVR_MakeKeyFrameSub(int lUserID, int lChannel) {
        // As with the main stream, only the login and channel are checked, and no key frame is
        // requested from the sub stream.
        return checkChannel(lUserID, lChannel);
    }

    public synchronized int NET_DVR_PlayBackByTime(int lUserID, int lChannel, NET_DVR_TIME lpStartTime, NET_DVR_TIME lpStopTime) {
        Device device = deviceOf(lUserID);
        if (device == null) {
            return -1;
        }
        if (lpStartTime == null || lpStopTime == null) {
            return failInt(ERR_PARAMETER);
        }
        if (!device.isVideoChannel(lChannel)) {
            return failInt(ERR_CHANNEL);
        }
        long start = toMillis(lpStartTime);
        long stop = toMillis(lpStopTime);
        if (stop <= start) {
            return failInt(ERR_PARAMETER);
        }
        List<long[]> files = recordFiles(device, start, stop);
        if (files.isEmpty()) {
            return failInt(ERR_NO_FILE);
        }
        Session session = new Session(KIND_PLAYBACK, nextHandle++, lUserID, device, lChannel);
        session.rangeStart = Math.max(start, files.get(0)[0]);
        session.rangeEnd = Math.min(stop, files.get(files.size() - 1)[1]);
        sessions.put(session.handle, session);
        ok();
        return session.handle;
    }

    public synchronized boolean NET_DVR_SetPlayDataCallBack(int lPlayHandle, PlaybackCallBack fPlayDataCallBack) {
        Session session = sessionOf(lPlayHandle, KIND_PLAYBACK);
        if (session == null) {
            return false;
        }
        session.playbackCallBack = fPlayDataCallBack;
        return ok();
    }

    public synchronized boolean NET_DVR_PlayBackControl_V40(int lPlayHandle, int dwControlCode, byte[] lpInBuffer,
            int dwInLen, INT_PTR lpOutValue) {
        Session session = sessionOf(lPlayHandle, KIND_PLAYBACK);
        if (session == null) {
            return false;
        }
        if (dwControlCode == PLAYSTART) {
            if (session.source != null) {
                return fail(ERR_ORDER);
            }
            session.startStream(streamSize(session));
        } else if (dwControlCode == PLAYPAUSE) {
            if (session.source == null || session.source.isPaused()) {
                return fail(ERR_ORDER);
            }
            session.source.pause();
        } else if (dwControlCode == PLAYRESTART) {
            if (session.source == null || !session.source.isPaused()) {
                return fail(ERR_ORDER);
            }
            session.source.resume();
        } else {
            // Only start, pause and restart are accepted; any other code fails with ERR_NO_SUPPORT
            // in this stub. The SDK also accepts further control codes, such as fast, slow and
            // seek.
            return fail(ERR_NO_SUPPORT);
        }
        return ok();
    }

    public synchronized boolean NET_DVR_PlayBackControl_V50(int lPlayHandle, int dwControlCode, Object lpInBuffer,
            Object lpOutBuffer) {
        Session session = sessionOf(lPlayHandle, KIND_PLAYBACK);
        if (session == null) {
            return false;
        }
        if (dwControlCode != PLAY_CONVERT) {
            return fail(ERR_NO_SUPPORT);
        }
        if (!(lpInBuffer instanceof NET_DVR_COMPRESSION_INFO_V30)) {
            return fail(ERR_PARAMETER);
        }
        NET_DVR_COMPRESSION_INFO_V30 convert = (NET_DVR_COMPRESSION_INFO_V30) lpInBuffer;
        boolean supported = false;
        for (int code : CONVERT_RESOLUTIONS) {
            supported |= code == convert.byResolution;
        }
        if (!supported) {
            return fail(ERR_PARAMETER);
        }
        if (session.source != null) {
            return fail(ERR_ORDER);
        }
        session.convert = (NET_DVR_COMPRESSION_INFO_V30) copyOf(convert);
        return ok();
    }

    public synchronized int NET_DVR_GetPlayBackPos(int lPlayHandle) {
        Session session = sessionOf(lPlayHandle, KIND_PLAYBACK);
        if (session == null) {
            return -1;
        }
        ok();
        return session.position();
    }

    public synchronized boolean NET_DVR_StopPlayBack(int lPlayHandle) {
        Session session = sessionOf(lPlayHandle, KIND_PLAYBACK);
        if (session == null) {
            return false;
        }
        sessions.remove(lPlayHandle).close();
        return ok();
    }

    public synchronized boolean NET_DVR_GetCurrentAudioCompress(int lUserID, NET_DVR_COMPRESSION_AUDIO lpCompressAudio) {
        Device device = deviceOf(lUserID);
        if (device == null) {
            return false;
        }
        if (lpCompressAudio == null) {
            return fail(ERR_PARAMETER);
        }
        copyStruct(device.talkAudio, lpCompressAudio);
        return ok();
    }

    public synchronized boolean NET_DVR_GetCurrentAudioCompress_V50(int lUserID, NET_DVR_AUDIO_CHANNEL lpAudioChannel,
            NET_DVR_COMPRESSION_AUDIO lpCompressAudio) {
        Device device = deviceOf(lUserID);
        if (device == null) {
            return false;
        }
        if (lpAudioChannel == null || lpCompressAudio == null) {
            return fail(ERR_PARAMETER);
        }
        if (!device.isVideoChannel(lpAudioChannel.dwChannelNum)) {
            return fail(ERR_CHANNEL);
        }
        copyStruct(device.talkAudio, lpCompressAudio);
        return ok();
    }

    /**
     * The simulated device plays what it is sent and its microphone picks that up, so the data
     * sent with NET_DVR_VoiceComSendData comes back through the voice data callback.
     */
    public synchronized int NET_DVR_StartVoiceCom_MR_V30(int lUserID, int dwVoiceChan, VoiceDataCallBack fVoiceDataCallBack) {
        Device device = deviceOf(lUserID);
        if (device == null) {
            return -1;
        }
        if (dwVoiceChan != 1 && !device.isVideoChannel(dwVoiceChan)) {
            return failInt(ERR_CHANNEL);
        }
        Session session = new Session(KIND_VOICE, nextHandle++, lUserID, device, dwVoiceChan);
        session.voiceCallBack = fVoiceDataCallBack;
        sessions.put(session.handle, session);
        session.startVoice();
        ok();
        return session.handle;
    }

    public synchronized boolean NET_DVR_VoiceComSendData(int lVoiceComHandle, byte[] pSendBuf, int dwBufSize) {
        Session session = sessionOf(lVoiceComHandle, KIND_VOICE);
        if (session == null) {
            return false;
        }
        if (pSendBuf == null || dwBufSize < 0 || dwBufSize > pSendBuf.length) {
            return fail(ERR_PARAMETER);
        }
        byte[] data = new byte[dwBufSize];
        System.arraycopy(pSendBuf, 0, data, 0, dwBufSize);
        session.received.offer(data);
        return ok();
    }

    public synchronized boolean NET_DVR_StopVoiceCom(int lVoiceComHandle) {
        Session session = sessionOf(lVoiceComHandle, KIND_VOICE);
        if (session == null) {
            return false;
        }
        sessions.remove(lVoiceComHandle).close();
        return ok();
    }

    private boolean ok() {
        lastError.set(0);
        return true;
    }

    private boolean fail(int error) {
        lastError.set(error);
        return false;
    }

    private int failInt(int error) {
        lastError.set(error);
        return -1;
    }

    /**
     * The device a user id is logged in to, or null with the error set.
     */
    private Device deviceOf(int userId) {
        if (!initialized) {
            fail(ERR_NOT_INIT);
            return null;
        }
        Device device = logins.get(userId);
        if (device == null) {
            fail(ERR_USER_ID);
        }
        return device;
    }

    private Session sessionOf(int handle, int kind) {
        if (!initialized) {
            fail(ERR_NOT_INIT);
            return null;
        }
        Session session = sessions.get(handle);
        if (session == null || session.kind != kind) {
            fail(ERR_HANDLE);
            return null;
        }
        return session;
    }

    private boolean checkChannel(int userId, int channel) {
        Device device = deviceOf(userId);
        if (device == null) {
            return false;
        }
        if (!device.isVideoChannel(channel)) {
            return fail(ERR_CHANNEL);
        }
        return ok();
    }

    private List<Session> closeSessionsOf(int userId) {
        List<Session> closed = new ArrayList<Session>();
        Iterator<Session> it = sessions.values().iterator();
        while (it.hasNext()) {
            Session session = it.next();
            if (session.userId == userId) {
                session.close();
                closed.add(session);
                it.remove();
            }
        }
        Iterator<FindSession> findIt = finds.values().iterator();
        while (findIt.hasNext()) {
            if (findIt.next().userId == userId) {
                findIt.remove();
            }
        }
        return closed;
    }

    /**
     * Checks the command, the struct type and the channel (or output index, or page) a config
     * command addresses.
     */
    private boolean checkConfig(Device device, int command, int channel, Object buffer) {
        Class<?> type = CONFIG_TYPES.get(command);
        if (type == null) {
            return fail(ERR_NO_SUPPORT);
        }
        if (!type.isInstance(buffer)) {
            return fail(ERR_PARAMETER);
        }
        switch (command) {
            case GET_PICCFG:
            case GET_COMPRESSCFG:
            case SET_COMPRESSCFG:
            case GET_PREVIEW_DISPLAYCFG:
                return device.isVideoChannel(channel) || fail(ERR_CHANNEL);
            case GET_ALARMOUTCFG:
                return (channel >= 0 && channel < device.alarmOutputs) || fail(ERR_CHANNEL);
            case GET_IPPARACFG:
                return (channel >= 0 && channel < device.pages()) || fail(ERR_CHANNEL);
            case GET_ZEROCHANCFG:
                if (!device.hasZeroChannel()) {
                    return fail(ERR_NO_SUPPORT);
                }
                return channel == 1 || fail(ERR_CHANNEL);
            default:
                return true;
        }
    }

    private static Object defaultConfig(Device device, int command, int channel) {
        switch (command) {
            case GET_NETCFG: {
                NET_DVR_NETCFG_V30 config = new NET_DVR_NETCFG_V30();
                putText(config.struEtherNet[0].struDVRIP.sIpV4, device.address);
                config.wHttpPortNo = device.httpPort();
                return config;
            }
            case GET_PICCFG: {
                NET_DVR_PICCFG_V30 config = new NET_DVR_PICCFG_V30();
                String name = channel <= device.analogChannels
                        ? String.format("Camera %02d", channel)
                        : String.format("IPCamera %02d", channel - device.startDChan() + 1);
                putText(config.sChanName, name);
                return config;
            }
            case GET_ALARMOUTCFG: {
                NET_DVR_ALARMOUTCFG_V30 config = new NET_DVR_ALARMOUTCFG_V30();
                putText(config.sAlarmOutName, String.format("AlarmOut %02d", channel + 1));
                return config;
            }
            case GET_COMPRESSCFG: {
                NET_DVR_COMPRESSIONCFG_V30 config = new NET_DVR_COMPRESSIONCFG_V30();
                config.struMainStream.byResolution = (byte) MAIN_RESOLUTIONS[MAIN_RESOLUTIONS.length - 1];
                config.struMainStream.dwVideoFrameRate = 0;
                config.struMainStream.dwVideoBitrate = 0x80000000 | (2048 * 1024);
                config.struSubStream.byResolution = (byte) SUB_RESOLUTIONS[0];
                config.struSubStream.dwVideoFrameRate = 0;
                config.struSubStream.dwVideoBitrate = 0x80000000 | (512 * 1024);
                return config;
            }
            case GET_IPPARACFG: {
                NET_DVR_IPPARACFG_V40 config = new NET_DVR_IPPARACFG_V40();
                for (int i = 0; i < CHANNELS_PER_PAGE; i++) {
                    int index = channel * CHANNELS_PER_PAGE + i;
                    config.byAnalogChanEnable[i] = (byte) (index < device.analogChannels ? 1 : 0);
                    config.struIPChanInfo[i].byEnable = (byte) (index < device.ipChannels ? 1 : 0);
                }
                return config;
            }
            case GET_ZEROCHANCFG: {
                NET_DVR_ZEROCHANCFG config = new NET_DVR_ZEROCHANCFG();
                config.byEnable = 1;
                return config;
            }
            default:
                try {
                    return CONFIG_TYPES.get(command).getDeclaredConstructor().newInstance();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
        }
    }

    private static String resolutionList(int[] codes) {
        StringBuilder builder = new StringBuilder("<VideoResolutionList>");
        for (int code : codes) {
            builder.append("<VideoResolutionEntry><Index>").append(code).append("</Index><Name>")
                    .append(RESOLUTION_NAMES[code]).append("</Name><Resolution><Min>").append(RESOLUTION_SIZES[code][1])
                    .append("</Min><Max>").append(RESOLUTION_SIZES[code][0]).append("</Max></Resolution><VideoFrameRate>")
                    .append(FRAME_RATES).append("</VideoFrameRate><VideoBitrate><Range>").append(BITRATES)
                    .append("</Range></VideoBitrate></VideoResolutionEntry>");
        }
        return builder.append("</VideoResolutionList>").toString();
    }

    /**
     * Picture size of a session's stream: the conversion resolution of a converted playback, else
     * the channel's configured main or sub stream resolution.
     */
    private static int[] streamSize(Session session) {
        int code;
        if (session.convert != null) {
            code = session.convert.byResolution;
        } else {
            Object stored = session.device.configs.get(configKey(GET_COMPRESSCFG, session.channel));
            NET_DVR_COMPRESSIONCFG_V30 config = (NET_DVR_COMPRESSIONCFG_V30) (stored != null ? stored
                    : defaultConfig(session.device, GET_COMPRESSCFG, session.channel));
            code = session.subStream ? config.struSubStream.byResolution : config.struMainStream.byResolution;
        }
        if (code <= 0 || code >= RESOLUTION_SIZES.length) {
            return new int[] {SyntheticStream.DEFAULT_WIDTH, SyntheticStream.DEFAULT_HEIGHT};
        }
        return RESOLUTION_SIZES[code];
    }

    /**
     * The record files of a channel that overlap [from, to): one file per hour since the device
     * started recording, the last one ending now.
     */
    private static List<long[]> recordFiles(Device device, long from, long to) {
        List<long[]> files = new ArrayList<long[]>();
        long now = System.currentTimeMillis();
        long begin = Math.max(from, device.recordingSince);
        long end = Math.min(to, now);
        if (begin >= end) {
            return files;
        }
        long fileStart = device.recordingSince + ((begin - device.recordingSince) / FILE_MILLIS) * FILE_MILLIS;
        for (; fileStart < end; fileStart += FILE_MILLIS) {
            long fileEnd = Math.min(fileStart + FILE_MILLIS, now);
            if (fileEnd > begin) {
                files.add(new long[] {fileStart, fileEnd});
            }
        }
        return files;
    }

    private static String deviceKey(String address, int port) {
        return address + ":" + port;
    }

    private static String configKey(int command, int channel) {
        return command + "/" + channel;
    }

    private static long toMillis(NET_DVR_TIME time) {
        Calendar calendar = new GregorianCalendar(time.dwYear, time.dwMonth - 1, time.dwDay, time.dwHour,
                time.dwMinute, time.dwSecond);
        return calendar.getTimeInMillis();
    }

    private static NET_DVR_TIME toNetTime(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        NET_DVR_TIME time = new NET_DVR_TIME();
        time.dwYear = calendar.get(Calendar.YEAR);
        time.dwMonth = calendar.get(Calendar.MONTH) + 1;
        time.dwDay = calendar.get(Calendar.DAY_OF_MONTH);
        time.dwHour = calendar.get(Calendar.HOUR_OF_DAY);
        time.dwMinute = calendar.get(Calendar.MINUTE);
        time.dwSecond = calendar.get(Calendar.SECOND);
        return time;
    }

    /**
     * Text of a zero-padded byte field.
     */
    private static String text(byte[] field) {
        int length = 0;
        while (length < field.length && field[length] != 0) {
            length++;
        }
        return new String(field, 0, length, Charset.forName("UTF-8"));
    }

    /**
     * Writes text into a byte field, cut to fit with at least one trailing zero.
     */
    private static void putText(byte[] field, String value) {
        byte[] bytes = value.getBytes(Charset.forName("UTF-8"));
        int length = Math.min(bytes.length, field.length - 1);
        System.arraycopy(bytes, 0, field, 0, length);
        for (int i = length; i < field.length; i++) {
            field[i] = 0;
        }
    }

    private static Object copyOf(Object struct) {
        try {
            Object copy = struct.getClass().getDeclaredConstructor().newInstance();
            copyStruct(struct, copy);
            return copy;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Copies the public fields of one struct into another of the same class, going into arrays and
     * nested structs.
     */
    private static void copyStruct(Object from, Object to) {
        try {
            for (Field field : from.getClass().getFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                Class<?> type = field.getType();
                Object value = field.get(from);
                if (type.isPrimitive() || type == String.class || value == null) {
                    field.set(to, value);
                } else if (type.isArray()) {
                    Object target = field.get(to);
                    int length = Array.getLength(value);
                    if (target == null || Array.getLength(target) != length) {
                        target = Array.newInstance(type.getComponentType(), length);
                        field.set(to, target);
                    }
                    if (type.getComponentType().isPrimitive()) {
                        System.arraycopy(value, 0, target, 0, length);
                    } else {
                        for (int i = 0; i < length; i++) {
                            Object element = Array.get(value, i);
                            Array.set(target, i, element == null ? null : copyOf(element));
                        }
                    }
                } else {
                    Object target = field.get(to);
                    if (target == null) {
                        field.set(to, copyOf(value));
                    } else {
                        copyStruct(value, target);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class Device {
        final String address;
        final int port;
        final String serialNumber;
        final String userName;
        volatile String password;
        final int analogChannels;
        final int ipChannels;
        final int alarmOutputs;
        final long recordingSince;
        final byte[] alarmOutStates;
        final Map<String, Object> configs = new HashMap<String, Object>();
        final Map<Integer, int[]> ptzMoves = new HashMap<Integer, int[]>();
        final Map<Integer, int[]> ptzPresets = new HashMap<Integer, int[]>();
        final NET_DVR_COMPRESSION_AUDIO talkAudio = new NET_DVR_COMPRESSION_AUDIO();
        long clockOffset = 0;
        int lastKey = -1;
        DeviceWebServer web = null;

        Device(String address, int port, String serialNumber, String userName, String password, int analogChannels,
                int ipChannels, int alarmOutputs, long recordingSince) {
            this.address = address;
            this.port = port;
            this.serialNumber = serialNumber;
            this.userName = userName;
            this.password = password;
            this.analogChannels = analogChannels;
            this.ipChannels = ipChannels;
            this.alarmOutputs = alarmOutputs;
            this.recordingSince = recordingSince;
            this.alarmOutStates = new byte[alarmOutputs];
            // G.711 mu-law talk audio.
            talkAudio.byAudioEncType = 1;
        }

        int startDChan() {
            return analogChannels + 1;
        }

        /** The port of the device's web server, which starts when the port is first asked for. */
        int httpPort() {
            if (web == null) {
                web = new DeviceWebServer(userName) {
                    @Override
                    String password() {
                        return password;
                    }

                    @Override
                    String answer(String path) {
                        if (!path.equals("/ISAPI/System/deviceInfo")) {
                            return null;
                        }
                        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<DeviceInfo version=\"2.0\">\n"
                                + "<serialNumber>" + serialNumber + "</serialNumber>\n"
                                + "<analogChannelNum>" + analogChannels + "</analogChannelNum>\n"
                                + "<ipChannelNum>" + ipChannels + "</ipChannelNum>\n"
                                + "<alarmOutputNum>" + alarmOutputs + "</alarmOutputNum>\n</DeviceInfo>\n";
                    }
                };
            }
            return web.port();
        }

        boolean hasZeroChannel() {
            return analogChannels + ipChannels > 1;
        }

        int pages() {
            int analogPages = (analogChannels + CHANNELS_PER_PAGE - 1) / CHANNELS_PER_PAGE;
            int ipPages = (ipChannels + CHANNELS_PER_PAGE - 1) / CHANNELS_PER_PAGE;
            return Math.max(analogPages, ipPages);
        }

        boolean isVideoChannel(int channel) {
            return (channel >= 1 && channel <= analogChannels)
                    || (channel >= startDChan() && channel < startDChan() + ipChannels);
        }
    }

    private static final class FindSession {
        final int userId;
        final List<long[]> files = new ArrayList<long[]>();
        int next = 0;

        FindSession(int userId) {
            this.userId = userId;
        }
    }

    /**
     * An open preview, playback or talk. Preview and playback send the stand-ins' synthetic stream
     * (a header, then one frame packet per frame interval stamped with the picture time); talk
     * hands back what the device was sent.
     */
    private static final class Session implements SyntheticStream.Sink {
        final int kind;
        final int handle;
        final int userId;
        final Device device;
        final int channel;
        volatile boolean open = true;
        boolean subStream = false;
        volatile RealPlayCallBack realPlayCallBack = null;
        volatile PlaybackCallBack playbackCallBack = null;
        volatile VoiceDataCallBack voiceCallBack = null;
        long rangeStart = 0;
        long rangeEnd = 0;
        volatile boolean ended = false;
        NET_DVR_COMPRESSION_INFO_V30 convert = null;
        SyntheticStream.Source source = null;
        final LinkedBlockingQueue<byte[]> received = new LinkedBlockingQueue<byte[]>();

        Session(int kind, int handle, int userId, Device device, int channel) {
            this.kind = kind;
            this.handle = handle;
            this.userId = userId;
            this.device = device;
            this.channel = channel;
        }

        /**
         * Starts sending: a live stream or the playback range at the given picture size.
         */
        void startStream(int[] size) {
            boolean live = kind == KIND_PREVIEW;
            source = new SyntheticStream.Source(this, size[0], size[1], SyntheticStream.DEFAULT_FPS,
                    live ? -1 : rangeStart, live ? -1 : rangeEnd);
            source.start(TAG + "-stream-" + handle);
        }

        void startVoice() {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        while (open) {
                            byte[] data = received.poll(VOICE_POLL_MILLIS, TimeUnit.MILLISECONDS);
                            VoiceDataCallBack callBack = voiceCallBack;
                            if (data != null && open && callBack != null) {
                                callBack.fVoiceDataCallBack(handle, data, data.length, 1);
                            }
                        }
                    } catch (InterruptedException e) {
                        // closed
                    }
                }
            }, TAG + "-voice-" + handle);
            thread.setDaemon(true);
            thread.start();
        }

        void close() {
            open = false;
            if (source != null) {
                source.stop();
            }
        }

        /**
         * Playback position in percent of the range.
         */
        int position() {
            if (ended) {
                return 100;
            }
            if (source == null) {
                return 0;
            }
            long played = Math.max(0, source.position() - rangeStart);
            return (int) Math.min(100, played * 100 / (rangeEnd - rangeStart));
        }

        @Override
        public void onHeader(byte[] header) {
            deliver(DATA_HEADER, header);
        }

        @Override
        public void onFrame(byte[] frame) {
            deliver(DATA_STREAM, frame);
        }

        @Override
        public void onEnd() {
            ended = true;
        }

        private void deliver(int type, byte[] data) {
            if (!open) {
                return;
            }
            if (kind == KIND_PLAYBACK) {
                PlaybackCallBack callBack = playbackCallBack;
                if (callBack != null) {
                    callBack.fPlayDataCallBack(handle, type, data, data.length);
                }
            } else {
                RealPlayCallBack callBack = realPlayCallBack;
                if (callBack != null) {
                    callBack.fRealDataCallBack(handle, type, data, data.length);
                }
            }
        }
    }
}
