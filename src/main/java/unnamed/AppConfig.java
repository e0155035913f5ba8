/*
 * Holds one process-wide store of app settings and session data, built once by init and read
 * through getInstance, which returns null until init runs. The constructor loads each kept value
 * from the private local_info preferences, falling back to defaults. Several fields are filled
 * from one source, so they start equal: the region code copies, the push flags and the hardware
 * code. Setters update the field and commit its key at once. The URL getters choose between
 * baseUrl and the area domain based on the login flag, the domain_enabled preference and the
 * stored domain.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.videogo.pre.model.device.alarmhost.DefendTypeInfo;
import com.videogo.restful.bean.resp.LoginRespData;
import com.videogo.util.LogUtil;

import java.io.File;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Settings and session of the app: server addresses, the signed-in account, screen metrics,
 * play and push switches and the flow counters. Values that outlive the process are kept in
 * the "local_info" preferences.
 */
public final class AppConfig {
    private static final String TAG = "AppConfig";

    /** Base URL of the cloud REST server; the login and the default API calls go here. */
    public static String baseUrl = "http://127.0.0.1:8080";

    /** Hosts of a server set by hand; while any is set, every https host is trusted. */
    public static final List<String> hosts = new ArrayList<String>();

    /**
     * Set once by init while it holds the class lock; null before that.
     */
    private static AppConfig instance = null;

    /**
     * Holds the application context when one is available, so the long-lived singleton keeps no
     * activity alive.
     */
    public Context context = null;

    public SharedPreferences prefs = null;
    /**
     * One editor is shared by all setters, and each setter commits right after its put, so every
     * write reaches storage synchronously.
     */
    public SharedPreferences.Editor editor = null;

    /** Host (and port) of the cloud server, without the scheme. */
    public String serverHost = null;

    public String userName = null;
    public String accountName = null;
    public String userId = null;
    public int loginType = 0;
    public String oauthToken = null;
    public String regionCode = "";
    public String area = "";
    public String areaCode = "";
    public String serverUrl = "";
    public String serverAddress = "";
    public String sessionToken = null;
    public String authType = null;
    public String oAuthType = null;
    public String httpDomain = null;
    public int cloudServiceShield = 0;
    public int loginCount = 0;
    public boolean loggingOut = false;
    public boolean isLoggingOut = false;
    public boolean isLogout = false;

    public String uuid = null;
    public String appVersion = null;
    public String versionName = null;
    public String clientInfo = null;
    /**
     * Names a second preferences file as the package name plus _preferences_simple; this class
     * only builds the name and never opens that file.
     */
    public String simplePrefsName = null;

    public String rootDir = null;
    public String rootPath = null;
    public String cachePath = null;

    public int screenWidth = 0;
    public int screenHeight = 0;
    public int screenMinSide = 0;
    public int statusBarHeight = 0;
    public int naviBarHeight = 0;

    public boolean soundEnabled = false;
    public boolean isSoundEnabled = true;
    public boolean soundOn = false;
    public boolean playing = false;
    public boolean autoPlayNext = true;
    public boolean autoDownloadEnabled = false;
    public boolean captureImage = false;
    public boolean captureCancelled = false;

    public boolean pushEnabled = true;
    public boolean isPushEnabled = true;
    public boolean pushRequired = true;
    public boolean pushServiceEnabled = true;
    public boolean isNotifyInApp = true;
    public boolean isDedupEnabled = true;

    public boolean inBackground = false;
    public boolean activityResumed = false;
    public boolean preconnectReleased = false;

    public boolean needReload = false;
    public String pendingScrollSerial = null;
    public boolean pendingMessageRefresh = false;
    public boolean hasNewVersion = false;
    public boolean hasUpdateDot = false;
    /** Time of the last version check, in milliseconds. */
    public long versionCheckTime = 0;
    public String noticeParamPrefix = null;
    public String noticeParamSuffix = null;

    /** Serial of the alarm host the alarm-host screens work on. */
    public String alarmHostSerial = null;
    public String addedDeviceSerial = null;
    public boolean isDefencePlanNew = true;
    public boolean showDefencePrompt = true;
    public int ptzPromptCount = 0;
    public final Map<String, List<DefendTypeInfo>> defendAreaTypes = new HashMap<String, List<DefendTypeInfo>>();
    public final Map<String, List<DefendTypeInfo>> detectorTypes = new HashMap<String, List<DefendTypeInfo>>();

    public boolean flowWarnEnabled = true;
    /** Mobile flow, in megabytes, after which playback warns again. */
    public int flowWarnSize = 100;
    public int flowWarnThreshold = 100;
    public long totalFlow = 0;
    public long monthFlow = 0;
    public long dayFlow = 0;
    public long lastPlayFlow = 0;
    public String flowDate = null;

    private String password = null;
    private String hardwareCode = null;
    private String domain = null;

    private AppConfig(Context ctx) {
        // getApplicationContext can return null, so the given context is used in that case.
        Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        context = app;
        simplePrefsName = app.getPackageName() + "_preferences_simple";
        prefs = app.getSharedPreferences("local_info", Context.MODE_PRIVATE);
        editor = prefs.edit();

        // setServer runs before any other field loads and replaces the static baseUrl and host
        // list with the stored base_url, or with the current baseUrl when none is stored.
        setServer(prefs.getString("base_url", baseUrl));

        userName = prefs.getString("user_name", null);
        // accountName mirrors userName here and in setUserName.
        accountName = userName;
        password = prefs.getString("password", null);
        userId = prefs.getString("user_id", null);
        loginType = prefs.getInt("login_type", 0);
        oauthToken = prefs.getString("oauth_token", null);
        regionCode = prefs.getString("region_code", "");
        // area, areaCode, serverUrl and serverAddress all start as copies of the region code, and
        // setRegionCode keeps them equal.
        area = regionCode;
        areaCode = regionCode;
        serverUrl = regionCode;
        serverAddress = regionCode;
        domain = prefs.getString("area_domain", null);

        hardwareCode = prefs.getString("hardware_code", null);
        // On the first run there is no hardware code, so a random UUID with its dashes removed (32
        // hex characters) is created and committed; later runs reuse it, and the client id, device
        // serial, token, key and host code getters all return it.
        if (TextUtils.isEmpty(hardwareCode)) {
            hardwareCode = UUID.randomUUID().toString().replace("-", "");
            editor.putString("hardware_code", hardwareCode).commit();
        }
        uuid = hardwareCode;
        clientInfo = Build.MODEL;
        try {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.debugLog(TAG, "get version name failed!");
        }
        appVersion = versionName;

        // External app storage is used only when it exists and media is mounted; otherwise files
        // go to internal storage.
        File root = app.getExternalFilesDir(null);
        if (root == null || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            root = app.getFilesDir();
        }
        rootDir = root.getAbsolutePath();
        rootPath = rootDir;
        cachePath = app.getCacheDir().getAbsolutePath();

        soundEnabled = prefs.getBoolean("sound_enabled", false);
        soundOn = prefs.getBoolean("playback_sound", false);
        isSoundEnabled = prefs.getBoolean("notify_sound", true);
        pushEnabled = prefs.getBoolean("push_enabled", true);
        // All three push flags start from the single push_enabled value.
        isPushEnabled = pushEnabled;
        pushRequired = pushEnabled;
        pushServiceEnabled = pushEnabled;
        autoDownloadEnabled = prefs.getBoolean("auto_download", false);
        versionCheckTime = prefs.getLong("version_check_time", 0);
        isDefencePlanNew = prefs.getBoolean("is_defence_plan_new", true);
        ptzPromptCount = prefs.getInt("PTZ_PROMPT_COUNT", 0);
        showDefencePrompt = prefs.getBoolean("defence_prompt", true);

        flowWarnEnabled = prefs.getBoolean("flow_warn_enabled", true);
        flowWarnSize = prefs.getInt("flow_warn_size", 100);
        // flowWarnThreshold starts equal to flowWarnSize, and this class has no setter for either.
        flowWarnThreshold = flowWarnSize;
        totalFlow = prefs.getLong("total_flow", 0);
        monthFlow = prefs.getLong("month_flow", 0);
        dayFlow = prefs.getLong("day_flow", 0);
        Calendar now = Calendar.getInstance();
        // When no flow_date is stored, the default is built from the current Calendar YEAR, MONTH
        // and DATE fields as four digits followed by two and two.
        flowDate = prefs.getString("flow_date", String.format(Locale.US, "%04d%02d%02d",
                now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DATE)));
    }

    /**
     * The null check runs under the class lock, so concurrent first calls build a single instance;
     * later calls ignore the context they pass.
     */
    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new AppConfig(context);
        }
    }

    public static AppConfig getInstance() {
        // This getter is not synchronized and returns null before init, so init must run first.
        return instance;
    }

    /** True while the cloud session id is held. */
    public static boolean hasSession() {
        // The session lives in CloudApi, so login state follows its sessionId; isLoggedIn and
        // isLoginFree give the same answer.
        return !TextUtils.isEmpty(CloudApi.getInstance().sessionId);
    }

    public static boolean isLoggedIn() {
        return hasSession();
    }

    /** Login is skipped when a session is already held. */
    public static boolean isLoginFree() {
        return hasSession();
    }

    public static boolean isPreconnectEnabled() {
        // Reads preconnect_enabled, which is true when unset, and returns false before init.
        return instance != null && instance.prefs.getBoolean("preconnect_enabled", true);
    }

    /** Requests go to the area domain the login returned when this is on. */
    public static boolean isDomainEnabled() {
        // The key counts as true when unset, and the method returns false before init.
        return instance != null && instance.prefs.getBoolean("domain_enabled", true);
    }

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= 14;
    }

    private void setServer(String url) {
        baseUrl = url;
        // Uri.getPort returns -1 when the URL names no port, so a URL with port 8080 gives
        // host:8080 and one without a port gives the bare host.
        String host = Uri.parse(url).getHost();
        int port = Uri.parse(url).getPort();
        serverHost = port > 0 ? host + ":" + port : host;
        // The host list is rebuilt to hold only this server's host; a URL with no parsable host
        // leaves the list empty.
        hosts.clear();
        if (host != null) {
            hosts.add(host);
        }
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
        editor.putString("password", password).commit();
    }

    public void setUserName(String userName) {
        this.userName = userName;
        this.accountName = userName;
        editor.putString("user_name", userName).commit();
    }

    public void setAccount(String account) {
        setUserName(account);
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
        editor.putInt("login_type", loginType).commit();
    }

    public void setRegionCode(String regionCode) {
        // A null argument is stored as the empty string, so this setter never makes regionCode
        // null.
        this.regionCode = regionCode == null ? "" : regionCode;
        area = this.regionCode;
        areaCode = this.regionCode;
        serverUrl = this.regionCode;
        serverAddress = this.regionCode;
        editor.putString("region_code", this.regionCode).commit();
    }

    public String getRegionCode() {
        return regionCode;
    }

    public void setOauthToken(String oauthToken) {
        this.oauthToken = oauthToken;
        // sessionToken, authType and oAuthType are all set to the same token.
        sessionToken = oauthToken;
        authType = oauthToken;
        oAuthType = oauthToken;
        editor.putString("oauth_token", oauthToken).commit();
    }

    /** Keeps the session the login returned and, when given, the account it was made with. */
    public void saveSession(String session, String userName, String password) {
        // The session goes to CloudApi first, and a null name or password keeps the stored one;
        // the logout flags are cleared and loginCount grows by one on each call.
        CloudApi.getInstance().setSessionId(session);
        if (userName != null) {
            setUserName(userName);
        }
        if (password != null) {
            setPassword(password);
        }
        isLogout = false;
        loggingOut = false;
        isLoggingOut = false;
        loginCount++;
    }

    /** Keeps a sign-in's session with the account and the user's index code that the login returned. */
    public void saveLoginResult(String session, String userName, String password) {
        saveSession(session, userName, password);
        // Reads the login data CloudApi already holds, so the login must have set it before this
        // call; without that data or its user info, userId stays unchanged.
        LoginRespData loginData = CloudApi.getInstance().loginData;
        if (loginData != null && loginData.getUserInfo() != null) {
            userId = loginData.getUserInfo().getIndexCode();
            editor.putString("user_id", userId).commit();
        }
    }

    public void saveLoginInfo(String session, String userName, String password) {
        saveLoginResult(session, userName, password);
    }

    /** Stores the account after a login that gave the user's index code. */
    public void setLoginInfo(String indexCode, String userName, String password) {
        userId = indexCode;
        editor.putString("user_id", indexCode).commit();
        setUserName(userName);
        setPassword(password);
    }

    public void setScreenSize(int width, int height) {
        screenWidth = width;
        screenHeight = height;
        // A width of 1080 and a height of 1920 give 1080.
        screenMinSide = Math.min(width, height);
    }

    public String getHardwareCode() {
        return hardwareCode;
    }

    public String getHardwareName() {
        return Build.MODEL;
    }

    public String getClientId() {
        return hardwareCode;
    }

    public String getHostCode() {
        return hardwareCode;
    }

    public String getDeviceSerial() {
        return hardwareCode;
    }

    public String getDeviceToken() {
        return hardwareCode;
    }

    public String getUserKey() {
        return hardwareCode;
    }

    /** Feature code of this phone: the MD5 of its hardware code. */
    public String getSign() {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Each digest byte becomes two lowercase hex digits, giving 32 characters; if MD5 is
            // unavailable, the raw hardware code is returned instead.
            byte[] digest = md.digest(hardwareCode.getBytes());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return hardwareCode;
        }
    }

    public String getCuName() {
        return Build.MODEL;
    }

    public String getDomain() {
        return domain;
    }

    public void setAreaDomain(String domain) {
        this.domain = domain;
        editor.putString("area_domain", domain).commit();
    }

    /** The area domain as a URL; the base URL while no domain is known. */
    public String getDomainUrl(boolean login) {
        if (login || TextUtils.isEmpty(domain) || "null".equals(domain)) {
            return baseUrl;
        }
        return domain.startsWith("http") ? domain : "https://" + domain;
    }

    public String getBaseUrl(boolean login) {
        // baseUrl serves login and any call made while domain_enabled is off; otherwise
        // getDomainUrl(false) decides, and it also falls back to baseUrl when no domain is stored.
        if (login || !isDomainEnabled()) {
            return baseUrl;
        }
        return getDomainUrl(false);
    }

    public String getServerUrl(boolean login) {
        return getBaseUrl(login);
    }

    public String getWebBaseUrl(boolean login) {
        return getBaseUrl(login);
    }

    public String getAddress(boolean login) {
        return getBaseUrl(login);
    }

    public void setTotalFlow(long flow) {
        totalFlow = flow;
        editor.putLong("total_flow", flow).commit();
    }

    public void setMonthFlow(long flow) {
        monthFlow = flow;
        editor.putLong("month_flow", flow).commit();
    }

    public void setDayFlow(long flow) {
        dayFlow = flow;
        editor.putLong("day_flow", flow).commit();
    }

    public void setFlowDate(String date) {
        flowDate = date;
        editor.putString("flow_date", date).commit();
    }

    public List<DefendTypeInfo> getTypeList(String serial, int defendType) {
        // defendType 0 reads the defend-area map and any other value reads the detector map; a
        // serial that was never stored gives null.
        return defendType == 0 ? defendAreaTypes.get(serial) : detectorTypes.get(serial);
    }

    /** The defence switch asks no more before it changes the defence state. */
    public void disableDefencePrompt() {
        showDefencePrompt = false;
        // The change is committed, so the prompt stays off after a restart, and this class never
        // sets it back to true.
        editor.putBoolean("defence_prompt", false).commit();
    }

    /** Device pictures load on a pool of their own when the setting asks for one. */
    public boolean useNamedPool() {
        // Read from the preferences on each call and false when unset; this class has no setter
        // for it.
        return prefs.getBoolean("device_pic_pool", false);
    }
}
