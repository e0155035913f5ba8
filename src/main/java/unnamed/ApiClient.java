/*
 * Sends form-encoded POST requests to a cloud REST service and turns each reply into a parsed
 * response object, or into a raw stream for image-code requests. Both public post overloads work
 * the same way. They check or repair the session id, pick a base URL, choose an HTTP client, send
 * the request, gunzip the reply when the server says so, and parse it. They then report the
 * request timing. The HTTP clients are built lazily and cached in instance fields, and the
 * certificate-pinned client falls back to the other HTTPS client when it cannot be built. A
 * failure with code 99997 is retried once after the shared session id is cleared, and init must
 * run before getInstance returns anything but null.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.videogo.androidpn.AndroidpnUtils;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.BaseInfo;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.restful.model.BaseResponse;
import com.videogo.restful.model.accountmgr.DeleteUserTerminalResp;
import com.videogo.restful.model.accountmgr.GetAreaListResp;
import com.videogo.restful.model.accountmgr.LoginResp;
import com.videogo.restful.model.accountmgr.LogoutResp;
import com.videogo.restful.model.accountmgr.RegisterResp;
import com.videogo.restful.model.accountmgr.ResetPwdResp;
import com.videogo.restful.model.accountmgr.SaveAreaResp;
import com.videogo.restful.model.accountmgr.VerifySmsCodeResp;
import com.videogo.restful.model.accountmgr.VerifyUserNameEnableResp;
import com.videogo.restful.model.accountmgr.WeakAccountInitResponse;
import com.videogo.restful.model.cameramgr.GetCamerasAndDevicesResp;
import com.videogo.restful.model.other.CheckVersionResp;
import com.videogo.restful.model.other.DataReportResp;
import com.videogo.restful.model.other.GetImageCodeResp;
import com.videogo.restful.model.other.GetSmsCodeForBindResp;
import com.videogo.restful.model.other.GetSmsCodeForRegisterResp;
import com.videogo.restful.model.other.GetSmsCodeForResetPwdResp;
import com.videogo.restful.model.push.ConfigPushRuleResp;
import com.videogo.restful.model.push.GetPushRuleResp;
import com.videogo.restful.model.push.LogoutPushResp;
import com.videogo.restful.model.push.RegistPushResp;
import com.videogo.restful.model.push.SetPushOnResp;
import com.videogo.restful.model.social.AddSquareLikeResp;
import com.videogo.restful.model.social.AddViewdCountResp;
import com.videogo.restful.model.social.GetCameraSquareInfoResp;
import com.videogo.restful.model.social.GetCameraSquareShareResp;
import com.videogo.restful.model.social.GetSquareCommentResp;
import com.videogo.restful.model.social.GetSquareCommentWithPicResp;
import com.videogo.restful.model.social.OAuthBindResp;
import com.videogo.restful.model.square.GetHotBannerResp;
import com.videogo.restful.model.square.GetHotChannelResp;
import com.videogo.restful.model.square.GetSquareChannelListResp;
import com.videogo.restful.model.square.GetSquareChannelMapAllVideoResp;
import com.videogo.restful.model.square.GetSquareChannelMapPointVideoResp;
import com.videogo.restful.model.square.GetSquareChannelVideoListResp;
import com.videogo.restful.model.square.GetSquareLatestListResp;
import com.videogo.restful.model.square.GetSquarePicCommentListResp;
import com.videogo.restful.model.square.GetSquareSearchResp;
import com.videogo.restful.model.square.GetSquareTopicListResp;
import com.videogo.restful.model.square.GetSquareTrailerListResp;
import com.videogo.restful.model.square.GetSquareVideoInfoResp;
import com.videogo.restful.model.square.GetSquareVideoRecommendResp;
import com.videogo.restful.model.vod.GetLiveListResp;
import com.videogo.restful.model.vod.GetUpLoadCloudTypeResp;
import com.videogo.restful.model.vod.GetVodCommentResp;
import com.videogo.restful.model.vod.GetVodInfoResp;
import com.videogo.restful.model.vod.GetVodListResp;
import com.videogo.restful.model.vod.GetVodTopListResp;
import com.videogo.restful.parser.PaserProxy;
import com.videogo.stat.HikStat;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

/**
 * 提交、请求数据
 */
public final class ApiClient {

    // class instance
    private static ApiClient instance = null;
    /**
     * Application context kept from init; getCerHttpClient uses it to open the certificate files
     * in the assets.
     */
    private Context context;
    /**
     * Plain client used for non-HTTPS traffic, and also as the last fallback when the
     * default-trust HTTPS client cannot be built, so both paths may share one instance.
     */
    private DefaultHttpClient httpClient = null;
    /**
     * HTTPS client whose sockets come from TrustAllSocketFactory; it is built on first use and
     * reused after that.
     */
    private DefaultHttpClient allowAllHttpClient = null;
    /**
     * HTTPS client that validates against the two CA certificates in the assets; it is cached only
     * when it builds without error, so a failed build is tried again on the next call.
     */
    private DefaultHttpClient cerHttpClient = null;
    /**
     * Response types that go through the default-trust HTTPS client even where the pinned client
     * would otherwise be chosen; entries match by exact class name, so a subclass of a listed type
     * does not match.
     */
    private static Class<?>[] pushResponseClasses = {
        CheckVersionResp.class,
        RegistPushResp.class,
        LogoutPushResp.class,
        GetPushRuleResp.class,
        ConfigPushRuleResp.class
    };
    /**
     * Response types whose requests skip the session-id check in postDataAttempt and postOnce; any
     * type not listed must carry a session id or have a saved password to log in with.
     */
    private static Class<?>[] sessionFreeClasses = {
        LoginResp.class,
        LogoutResp.class,
        RegisterResp.class,
        CheckVersionResp.class,
        VerifySmsCodeResp.class,
        VerifyUserNameEnableResp.class,
        GetSmsCodeForResetPwdResp.class,
        GetSmsCodeForRegisterResp.class,
        ResetPwdResp.class,
        GetSmsCodeForBindResp.class,
        GetImageCodeResp.class,
        OAuthBindResp.class,
        GetSquareCommentWithPicResp.class,
        GetCameraSquareShareResp.class,
        GetCameraSquareInfoResp.class,
        AddSquareLikeResp.class,
        DataReportResp.class,
        GetVodTopListResp.class,
        GetAreaListResp.class,
        SetPushOnResp.class,
        GetSquareCommentResp.class,
        GetVodCommentResp.class,
        GetVodInfoResp.class,
        GetVodListResp.class,
        GetLiveListResp.class,
        GetUpLoadCloudTypeResp.class,
        DeleteUserTerminalResp.class,
        WeakAccountInitResponse.class,
        AddViewdCountResp.class,
        GetSquareChannelListResp.class,
        GetSquareTopicListResp.class,
        GetSquareLatestListResp.class,
        GetSquareTrailerListResp.class,
        GetSquareChannelVideoListResp.class,
        GetSquareVideoRecommendResp.class,
        GetHotBannerResp.class,
        GetHotChannelResp.class,
        GetSquareChannelMapAllVideoResp.class,
        GetSquareChannelMapPointVideoResp.class,
        GetSquareSearchResp.class,
        GetSquarePicCommentListResp.class,
        GetSquareVideoInfoResp.class,
        GetCamerasAndDevicesResp.class,
    };
    /**
     * Response types that go to the login base URL (getBaseUrl(true)) when no session exists yet;
     * only the list-based post path consults this.
     */
    private static Class<?>[] loginRelatedClasses = {
        LoginResp.class,
        RegisterResp.class,
        VerifyUserNameEnableResp.class,
        VerifySmsCodeResp.class,
        ResetPwdResp.class,
        GetSmsCodeForRegisterResp.class,
        GetSmsCodeForResetPwdResp.class,
        GetSmsCodeForBindResp.class,
        GetImageCodeResp.class,
        CheckVersionResp.class,
        GetAreaListResp.class,
        SaveAreaResp.class,
    };

    /**
     * Private so that the only instance is the one created by init.
     */
    private ApiClient(Context context) {
        this.context = context;
    }

    /**
     * Returns null until init has been called once.
     */
    public static ApiClient getInstance() {
        return instance;
    }

    /**
     * Linear scan by class-name equality; for example, a RegistPushResp response returns true and
     * a LoginResp returns false.
     */
    private static boolean isPushResponse(BaseResponse response) {
        boolean hit = false;
        for (int i = 0; i < pushResponseClasses.length; i++) {
            if (pushResponseClasses[i].getName().equals(response.getClass().getName())) {
                hit = true;
                break;
            }
        }
        return hit;
    }

    /**
     * 实例化ApiClient单例
     */
    public static synchronized void init(Context context) {
        // The first context wins; later calls to init keep the existing instance and ignore their
        // argument.
        if (instance == null) {
            instance = new ApiClient(context);
        }
    }

    /*skip BOM of json string before parse*/
    public static String stripBom(String json) {
        if (json != null && json.startsWith("\uFEFF")) {
            return json.substring(1);
        }
        return json;
    }

    /**
     * Builds the default-trust HTTPS client once, with strict hostname checking, HTTP/1.1, UTF-8,
     * and schemes http:80 and https:443. Any exception while building it is logged and the plain
     * httpClient is returned instead, and that failure is not cached.
     */
    private HttpClient getAllowAllHttpClient() {
        LogUtil.debugLog("RestfulUtils", "ignore cer");
        HttpClient result = null;
        try {
            if (allowAllHttpClient == null) {
                // Loading with null creates an empty key store; TrustAllSocketFactory hands it to
                // its parent but makes its own sockets from a context that uses the platform's
                // default trust managers.
                KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                trustStore.load(null, null);
                SSLSocketFactory sf = new TrustAllSocketFactory(trustStore);
                // Hostname checking here is strict, unlike the browser-compatible check wrapped by
                // TrustedHostVerifier in the pinned client.
                sf.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
                HttpParams params = new BasicHttpParams();
                HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
                HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
                SchemeRegistry registry = new SchemeRegistry();
                registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
                registry.register(new Scheme("https", sf, 443));
                // A thread-safe connection manager lets concurrent calls share this one cached
                // client.
                ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
                allowAllHttpClient = new DefaultHttpClient(ccm, params);
                result = allowAllHttpClient;
            } else {
                result = allowAllHttpClient;
            }
        } catch (RuntimeException re) {
            LogUtil.errorLog("RestfulUtils", "getAllowAllHttpClient RuntimeException", re);
            // The fallback reuses or creates the same httpClient field that the plain HTTP path
            // uses, so its timeouts and connections are shared.
            if (httpClient == null) {
                httpClient = new DefaultHttpClient();
            }
            result = httpClient;
        } catch (Exception e) {
            LogUtil.errorLog("RestfulUtils", "getAllowAllHttpClient Exception", e);
            if (httpClient == null) {
                httpClient = new DefaultHttpClient();
            }
            result = httpClient;
        }
        return result;
    }

    /**
     * Chooses a client from the login data's HTTPS flag, the configured host list, the SDK level
     * and the response type, then sets a 30-second connect and read timeout on it. Because the
     * clients are cached, these settings persist on the shared instances.
     */
    private HttpClient getHttpClient(BaseResponse response) {
        CloudApi cloudApi = CloudApi.getInstance();
        boolean https = true;

        // A missing loginData counts as HTTPS; only getHttps() values other than 1 select plain
        // HTTP.
        if (cloudApi.loginData == null || cloudApi.loginData.getHttps() == 1) {
            https = true;
        } else {
            https = false;
        }

        HttpClient result = null;
        if (https) {
            // The pinned client is used only when no custom hosts are configured and the API level
            // is 14 or higher. For example, a GetPushRuleResp on API 21 with an empty host list
            // still gets the default-trust client, while a LoginResp gets the pinned one.
            if (AppConfig.hosts.isEmpty() && Build.VERSION.SDK_INT >= 14) {
                // 指需要配置 pin 的地址，其它网址采用 allowAllHttpClient
                if (isPushResponse(response)) {
                    result = getAllowAllHttpClient();
                } else {
                    result = getCerHttpClient();
                }
            } else {
                // With custom hosts configured or on API levels below 14, all HTTPS traffic uses
                // the default-trust client.
                result = getAllowAllHttpClient();
            }
        } else {
            if (httpClient == null) {
                // screens and the login call the cloud at the same time, as with the https clients
                httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager());
            }
            result = httpClient;
        }

        // 设置客户端超时时长
        result.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 30000);
        // Both values are in milliseconds; they are written to the shared client params on every
        // call.
        result.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 30000);

        return result;
    }

    /**
     * 从asset中读取证书
     */
    private HttpClient getCerHttpClient() {
        // Builds the pinned client on first use from two CA certificates stored in the assets. If
        // the socket factory or client cannot be built, it returns the default-trust client for
        // this call instead.
        LogUtil.debugLog("RestfulUtils", "validate cer");
        HttpClient result = null;
        InputStream caInput = null;
        InputStream caInput2 = null;
        try {
            KeyStore keyStore;
            // The build runs only while cerHttpClient is null, so the asset streams are opened at
            // most once per successful build.
            if (cerHttpClient == null) {
                // Load CAs from an InputStream
                CertificateFactory cf;
                try {
                    keyStore = KeyStore.getInstance(KeyStore.getDefaultType());

                    // Starts from an empty key store, so only the certificates added below are
                    // trusted by this client.
                    keyStore.load(null, null);
                    try {
                        cf = CertificateFactory.getInstance("X.509");
                        // Each certificate goes under its own alias. An error or OutOfMemoryError
                        // while reading either one is printed and swallowed, so building continues
                        // with whatever entries were already stored.
                        caInput = context.getAssets().open("entrust_ca.cer");
                        keyStore.setCertificateEntry("ca1", cf.generateCertificate(caInput));

                        caInput2 = context.getAssets().open("entrust_2048_ca.cer");
                        keyStore.setCertificateEntry("ca2", cf.generateCertificate(caInput2));
                    } catch (Exception e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    }
                    // This constructor uses the key store as the trust store, which ties trust to
                    // the certificates loaded above.
                    SSLSocketFactory sf = new SSLSocketFactory(keyStore);
                    // Hostnames are first filtered by TrustedHostVerifier and then checked with
                    // the browser-compatible rules.
                    sf.setHostnameVerifier(new TrustedHostVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER));
                    HttpParams params = new BasicHttpParams();
                    HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
                    HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
                    SchemeRegistry registry = new SchemeRegistry();
                    registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
                    registry.register(new Scheme("https", sf, 443));
                    ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
                    cerHttpClient = new DefaultHttpClient(ccm, params);
                } catch (RuntimeException re) {
                    LogUtil.errorLog("RestfulUtils", "getCerHttpClient RuntimeException", re);
                    // Returns early inside the outer try, so the finally block still closes any
                    // asset streams that were opened.
                    result = getAllowAllHttpClient();
                    return result;
                } catch (Exception e) {
                    LogUtil.errorLog("RestfulUtils", "getCerHttpClient Exception", e);
                    result = getAllowAllHttpClient();
                    return result;
                }
            }
            // Reached both after a fresh build and on later calls that reuse the cached client.
            result = cerHttpClient;
        } finally {
            // Close failures are ignored so that cleanup cannot hide the result or an earlier
            // exception.
            if (caInput != null) {
                try {
                    caInput.close();
                } catch (IOException e) {
                }
            }
            if (caInput2 != null) {
                try {
                    caInput2.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }

    /**
     * Apache socket factory whose layered and plain sockets both come from its own TLS SSLContext
     * instead of the key store given to the parent constructor.
     */
    final static class TrustAllSocketFactory extends SSLSocketFactory {
        /**
         * Created in the field initializer, so a missing TLS provider makes the constructor throw
         * NoSuchAlgorithmException.
         */
        private final SSLContext sslContext = SSLContext.getInstance("TLS");

        /**
         * The parent constructor still receives the trust store; the overrides below decide which
         * context actually creates the sockets.
         */
        public TrustAllSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
            super(truststore);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Passing null initializes the factory from the platform's default trust store.
            tmf.init((KeyStore) null);
            TrustManager[] tms = tmf.getTrustManagers();
            // No key managers and the default SecureRandom are used, so the client presents no
            // certificate of its own.
            sslContext.init(null, tms, null);
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
            // Wraps an existing connected socket in TLS for the given host and port; autoClose
            // controls whether the underlying socket is closed along with it.
            return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
        }

        @Override
        public Socket createSocket() throws IOException {
            return sslContext.getSocketFactory().createSocket();
        }
    }

    /**
     * Same exact-class-name scan as isPushResponse, but over sessionFreeClasses.
     */
    private static boolean isSessionFree(BaseResponse response) {
        boolean hit = false;
        for (int i = 0; i < sessionFreeClasses.length; i++) {
            if (sessionFreeClasses[i].getName().equals(response.getClass().getName())) {
                hit = true;
                break;
            }
        }
        return hit;
    }

    /**
     * Same exact-class-name scan, over loginRelatedClasses.
     */
    private static boolean isLoginRelated(BaseResponse response) {
        boolean hit = false;
        for (int i = 0; i < loginRelatedClasses.length; i++) {
            if (loginRelatedClasses[i].getName().equals(response.getClass().getName())) {
                hit = true;
                break;
            }
        }
        return hit;
    }

    /**
     * Sends a parameter-list request and retries it once when it fails with code 99997. Any other
     * code, or a failure on the second try, reaches the caller.
     */
    public final Object post(List<NameValuePair> request, String urlPrefix, BaseResponse response) throws VideoGoNetSDKException {
        Object result = null;
        try {
            result = postDataOnce(request, urlPrefix, response);
        } catch (VideoGoNetSDKException e) {
            // Only code 99997 is retried; for example, a 99991 from a network error is rethrown as
            // it is.
            if (e.getErrorCode() != 99997) {
                throw e;
            }

            // No retry for an empty prefix or one containing "/baidu/"; for example, "/api/x"
            // qualifies while "/baidu/bind" is rethrown.
            if (TextUtils.isEmpty(urlPrefix) || urlPrefix.contains("/baidu/")) {
                throw e;
            }

            // Without a current session id there is nothing to reset, so the original failure
            // propagates.
            if (TextUtils.isEmpty(CloudApi.getInstance().sessionId)) {
                throw e;
            }

            // Clears the shared session id before the single resend; the resend runs the full
            // session check and URL choice again.
            CloudApi.getInstance().setSessionId("");
            result = postDataOnce(request, urlPrefix, response);
        }

        return result;
    }

    /**
     * Single attempt, with attempt index 0.
     */
    private Object postDataOnce(List<NameValuePair> request, String urlPrefix, BaseResponse response) throws VideoGoNetSDKException {
        return postDataAttempt(request, urlPrefix, response, 0);
    }

    /**
     * Runs one full request. It validates or renews the session carried in the first parameter,
     * picks the login or regular base URL, posts the form, and returns a parsed object, a raw
     * InputStream, or null. Timing is reported in every case.
     */
    private Object postDataAttempt(List<NameValuePair> request, String urlPrefix, BaseResponse response, int index) throws VideoGoNetSDKException {
        // check sessionId in parameters
        AppConfig appConfig = AppConfig.getInstance();
        // A request that is not session-free must carry at least one parameter, because
        // request.get(0) on an empty list throws IndexOutOfBoundsException before any network
        // call.
        if (!isSessionFree(response)) {
            /**
             * session should be in 1st parameter.
             * if "sessionId" in 1st parameter is empty, this means session is invalid,
             * maybe session is timeout, then need re-login to obtain new session
             */
            NameValuePair nameValuePair = request.get(0);
            // Renewal is attempted only when the first parameter is named sessionId
            // (case-insensitive), its value is empty, and a saved password exists.
            if (nameValuePair != null
                    && "sessionId".equalsIgnoreCase(nameValuePair.getName())
                    && TextUtils.isEmpty(nameValuePair.getValue())
                    && !TextUtils.isEmpty(appConfig.getPassword())) {
                // reinforce to login synchronized
                LogUtil.debugLog("RestfulUtils", "session is null, exceptionLogin:" + urlPrefix);

                // Locking on the shared config means only one thread logs in at a time. The
                // hasSession check inside lets threads that were waiting reuse the session the
                // first one saved.
                synchronized (appConfig) {
                    // On a login failure the VideoGoNetSDKException is logged and swallowed, and
                    // the hasSession check below then turns it into 99997.
                    if (!AppConfig.hasSession()) {
                        LogUtil.errorLog("RestfulUtils", "login again");
                        String session = null;
                        try {
                            session = LoginManager.getInstance().login(appConfig.userName, appConfig.getPassword());
                        } catch (VideoGoNetSDKException e) {
                            LogUtil.errorLog("RestfulUtils", "login failed:" + e.getErrorCode());
                            e.printStackTrace();
                        }
                        // Saves only the session string; the other two arguments are passed as
                        // null.
                        if (session != null) {
                            appConfig.saveSession(session, null, null);
                        }
                    }
                    // reset request session
                    if (!AppConfig.hasSession()) {
                        // Still no session after the login attempt, so the request is rejected
                        // with 99997, which lets post retry once when its own conditions hold.
                        LogUtil.errorLog("RestfulUtils", response.getClass().getName() + " 接口调用 session 为空....");
                        throw new VideoGoNetSDKException("input param error", 99997);
                    }
                    // Replaces the caller's list entry in place, so the list passed in now holds
                    // the new session id.
                    request.remove(0);
                    // Reads the new id from CloudApi, so it depends on saveSession having updated
                    // CloudApi's sessionId.
                    request.add(0, new BasicNameValuePair("sessionId", CloudApi.getInstance().sessionId));

                    // session 无效，重新启动 push server
                    if (appConfig.pushEnabled) {
                        // A renewed session restarts the push server when push is enabled.
                        LogUtil.debugLog("RestfullUtils", "push RestfullUtils.postData startPushServer...");
                        AndroidpnUtils.startPushServer(appConfig.context);
                    }
                }
            } else if (nameValuePair != null
                    && "sessionId".equalsIgnoreCase(nameValuePair.getName())
                    && TextUtils.isEmpty(nameValuePair.getValue())
                    && TextUtils.isEmpty(appConfig.getPassword())) {
                // An empty session with no saved password cannot be recovered, so this fails with
                // 99997 without sending anything.
                LogUtil.debugLog("RestfulUtils", "session is null, and password is empty:" + urlPrefix);
                throw new VideoGoNetSDKException("input param error", 99997);
            }
        }

        // The login base URL is used when there is no session and the response is login-related.
        // It is also used whenever the domain is empty or is the literal string "null".
        boolean isLogin = false;
        if (!AppConfig.hasSession()) {
            if (isLoginRelated(response)) {
                isLogin = true;
            }
        }

        // For example, a domain of "null" with a valid session and a GetVodListResp still goes to
        // getBaseUrl(true).
        if (TextUtils.isEmpty(appConfig.getDomain())
                || appConfig.getDomain().equals("null")) {
            isLogin = true;
        }

        long beginTime = System.currentTimeMillis();
        String url;
        // urlPrefix is appended as given, so it must start with whatever separator the base URL
        // needs.
        if (isLogin) {
            url = appConfig.getBaseUrl(true) + urlPrefix;
        } else {
            url = appConfig.getBaseUrl(false) + urlPrefix;
        }

        // The timing report in finally runs for every outcome: a parsed result, the raw stream, a
        // thrown exception, or the null fall-through.
        try {
            HttpClient postHttpClient = getHttpClient(response);
            HttpPost httppost = new HttpPost(url);
            // Parameters are form-encoded as UTF-8; UnsupportedEncodingException is caught below.
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(request, HTTP.UTF_8);
            httppost.setEntity(entity);
            LogUtil.debugLog("RestfulUtils", url);

            HttpResponse httpResponse = postHttpClient.execute(httppost);

            InputStream is = httpResponse.getEntity().getContent();
            // Image-code replies return the entity stream unread and undecoded, and the caller
            // must read and close it.
            if (response instanceof GetImageCodeResp) {
                return is;
            }

            Header header = httpResponse.getLastHeader("Content-Encoding");
            String responseJson;
            // The gzip check matches the last Content-Encoding header exactly and is
            // case-sensitive; any other value, or no header, is read as plain text.
            if (header != null && "gzip".equals(header.getValue())) {
                responseJson = Utils.inputStreamToString(new GZIPInputStream(is));
            } else {
                responseJson = Utils.inputStreamToString(is);
            }

            // PaserProxy.parse turns the JSON text into the typed result for this response object.
            return PaserProxy.parse(responseJson, response);
        } catch (UnsupportedEncodingException e1) {
            // UnsupportedEncodingException and ClientProtocolException are subclasses of
            // IOException, so they must be caught before the IOException clause. Both only log and
            // fall through to return null.
            e1.printStackTrace();
            LogUtil.debugLog("RestfulUtils", "UnsupportedEncodingException");
        } catch (ClientProtocolException e1) {
            e1.printStackTrace();
            LogUtil.debugLog("RestfulUtils", "ClientProtocolException");
        } catch (IllegalStateException e1) {
            e1.printStackTrace();
            LogUtil.debugLog("RestfulUtils", "IllegalStateException");
            // IllegalStateException, IllegalArgumentException and SecurityException are each
            // turned into code 99991; they must come before the general RuntimeException clause.
            throw new VideoGoNetSDKException("Server Exception", 99991);
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
            LogUtil.debugLog("RestfulUtils", "IllegalArgumentException");
            throw new VideoGoNetSDKException("Server Exception", 99991);
        } catch (SecurityException e) {
            e.printStackTrace();
            LogUtil.debugLog("RestfulUtils", "SecurityException");
            throw new VideoGoNetSDKException("Server Exception", 99991);
        } catch (OutOfMemoryError e1) {
            // An OutOfMemoryError while reading or parsing is logged and also ends in the null
            // return.
            e1.printStackTrace();
            LogUtil.debugLog("RestfulUtils", "OutOfMemoryError");
        } catch (RuntimeException e1) {
            // Any other unchecked exception becomes 99991 with its message logged.
            e1.printStackTrace();
            LogUtil.errorLog("RestfulUtils", "errorcode = 99991;e = " + e1.getMessage());
            throw new VideoGoNetSDKException("Server Exception", 99991);
        } catch (IOException e1) {
            e1.printStackTrace();
            LogUtil.errorLog("RestfulUtils", "errorcode = 99991;e = " + e1.getMessage());
            throw new VideoGoNetSDKException("Server Exception", 99991);
        } finally {
            // Reports the response's stat key and value with the start and end times in
            // milliseconds.
            long endTime = System.currentTimeMillis();
            HikStat.reportRequest(response.statKey, response.getStatValue(), beginTime, endTime);
        }
        LogUtil.debugLog("RestfulUtils", "return null");
        // Reached only after the clauses that do not rethrow: encoding, protocol and out-of-memory
        // errors.
        return null;
    }

    /**
     * 提交json格式的数据
     *
     * @return
     */
    public final Object post(BaseInfo request, String urlPrefix, BaseResponse response) throws VideoGoNetSDKException {
        // Same retry rule as the list overload, but for a BaseInfo request whose fields become the
        // form parameters.
        Object result = null;
        try {
            result = postOnce(request, urlPrefix, response);
        } catch (VideoGoNetSDKException e) {
            // Only 99997 is retried, and only once; every other code propagates at once.
            if (e.getErrorCode() != 99997) {
                throw e;
            }

            if (TextUtils.isEmpty(urlPrefix) || urlPrefix.contains("/baidu/")) {
                throw e;
            }

            if (TextUtils.isEmpty(CloudApi.getInstance().sessionId)) {
                throw e;
            }

            // Clears the shared session id and resends once; an exception from that second call
            // reaches the caller.
            CloudApi.getInstance().setSessionId("");
            result = postOnce(request, urlPrefix, response);
        }

        return result;
    }

    /**
     * Works like postDataAttempt, but reads and writes the session through BaseInfo's accessors.
     * It always uses the regular base URL, and the VideoGoNetSDKException values it throws carry
     * an error info built from an empty string.
     */
    private Object postOnce(BaseInfo request, String urlPrefix, BaseResponse response) throws VideoGoNetSDKException {
        // check sessionId in parameters
        AppConfig appConfig = AppConfig.getInstance();
        // Session-free types skip straight to sending.
        if (!isSessionFree(response)) {
            // The session lives in a BaseInfo field rather than in a first list entry, so no
            // list-size precondition applies here.
            String sessionId = request.getSessionId();
            // Same renewal rule as the list path: an empty session plus a saved password triggers
            // a locked login.
            if (TextUtils.isEmpty(sessionId)
                    && !TextUtils.isEmpty(appConfig.getPassword())) {
                // reinforce to login synchronized
                LogUtil.debugLog("RestfulUtils", "session is null, exceptionLogin:" + urlPrefix);

                // Double-checked under the shared config lock so that concurrent requests log in
                // only once.
                synchronized (appConfig) {
                    if (!AppConfig.hasSession()) {
                        LogUtil.errorLog("RestfulUtils", "login again");
                        String session = null;
                        try {
                            session = LoginManager.getInstance().login(appConfig.userName, appConfig.getPassword());
                        } catch (VideoGoNetSDKException e) {
                            LogUtil.errorLog("RestfulUtils", "login failed:" + e.getErrorCode());
                            e.printStackTrace();
                        }
                        if (session != null) {
                            appConfig.saveSession(session, null, null);
                        }
                    }
                    // reset request session
                    if (!AppConfig.hasSession()) {
                        LogUtil.errorLog("RestfulUtils", response.getClass().getName() + " 接口调用 session 为空....");
                        throw new VideoGoNetSDKException("input param error", 99997);
                    }
                    // Writes the renewed id back into the caller's request object before it is
                    // serialized below.
                    request.setSessionId(CloudApi.getInstance().sessionId);

                    // session 无效，重新启动 push server
                    if (appConfig.pushEnabled) {
                        LogUtil.debugLog("RestfullUtils", "push RestfullUtils.post startPushServer...");
                        AndroidpnUtils.startPushServer(appConfig.context);
                    }
                }
            } else if (TextUtils.isEmpty(sessionId)
                    && TextUtils.isEmpty(appConfig.getPassword())) {
                // No session and no password ends the request with 99997 before any network use.
                LogUtil.debugLog("RestfulUtils", "session is null, and password is empty:" + urlPrefix);
                throw new VideoGoNetSDKException("input param error", 99997);
            }
        }

        // Start time for the stat report in finally.
        long beginTime = System.currentTimeMillis();
        // Unlike the list path there is no switch to the login URL, even for login-related types
        // or an empty domain.
        String url = AppConfig.getInstance().getBaseUrl(false) + urlPrefix;
        try {
            HttpClient postHttpClient = getHttpClient(response);
            HttpPost httppost = new HttpPost(url);
            // ReflectionUtils.toPairs supplies the name/value pairs of the request's fields.
            List<ReflectionUtils.NameValue> fields = ReflectionUtils.toPairs(request);
            LogUtil.debugLog("RestfulUtils", url);
            List<NameValuePair> postFields = new ArrayList<NameValuePair>();
            for (ReflectionUtils.NameValue nameValue : fields) {
                // String.valueOf turns a null field value into the text "null", so such a field is
                // sent as sessionId=null rather than left out.
                postFields.add(new BasicNameValuePair(nameValue.name, String.valueOf(nameValue.value)));
            }
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(postFields, HTTP.UTF_8);
            httppost.setEntity(entity);

            HttpResponse httpResponse = postHttpClient.execute(httppost);
            InputStream is = httpResponse.getEntity().getContent();
            // Image-code replies again return the open entity stream for the caller to consume.
            if (response instanceof GetImageCodeResp) {
                return is;
            }

            Header header = httpResponse.getLastHeader("Content-Encoding");
            String responseJson;
            // The decoding rule is the same as in postDataAttempt, an exact and case-sensitive
            // "gzip".
            if (header != null && "gzip".equals(header.getValue())) {
                responseJson = Utils.inputStreamToString(new GZIPInputStream(is));
            } else {
                responseJson = Utils.inputStreamToString(is);
            }

            // Parsing is delegated exactly as in the list path.
            return PaserProxy.parse(responseJson, response);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            LogUtil.debugLog("RestfulUtils", "UnsupportedEncodingException");
        } catch (ClientProtocolException e1) {
            e1.printStackTrace();
            LogUtil.debugLog("RestfulUtils", "ClientProtocolException");
        } catch (IllegalStateException e1) {
            e1.printStackTrace();
            LogUtil.debugLog("RestfulUtils", "IllegalStateException");
            // These failures become 99991 with an error info built from an empty string, which the
            // list path's exceptions do not carry.
            throw new VideoGoNetSDKException("Server Exception", 99991, BaseResponse.createErrorInfo(""));
        } catch (IllegalArgumentException e1) {
            e1.printStackTrace();
            LogUtil.debugLog("RestfulUtils", "IllegalArgumentException");
            throw new VideoGoNetSDKException("Server Exception", 99991, BaseResponse.createErrorInfo(""));
        } catch (SecurityException e) {
            e.printStackTrace();
            LogUtil.debugLog("RestfulUtils", "SecurityException");
            throw new VideoGoNetSDKException("Server Exception", 99991, BaseResponse.createErrorInfo(""));
        } catch (OutOfMemoryError e1) {
            // As in the list path, OutOfMemoryError is logged and leads to the null return below.
            e1.printStackTrace();
            LogUtil.debugLog("RestfulUtils", "OutOfMemoryError");
        } catch (RuntimeException e1) {
            e1.printStackTrace();
            LogUtil.debugLog("RestfulUtils", "RuntimeException");
            throw new VideoGoNetSDKException("Server Exception", 99991, BaseResponse.createErrorInfo(""));
        } catch (IOException e1) {
            e1.printStackTrace();
            LogUtil.debugLog("RestfulUtils", "IOException");
            throw new VideoGoNetSDKException("Server Exception", 99991, BaseResponse.createErrorInfo(""));
        } finally {
            // Runs on every exit path, so failed requests are reported too.
            long endTime = System.currentTimeMillis();
            HikStat.reportRequest(response.statKey, response.getStatValue(), beginTime, endTime);
        }
        LogUtil.debugLog("RestfulUtils", "return null");
        // Returned after encoding, protocol or out-of-memory errors.
        return null;
    }

    /**
     * Hostname verifier that first limits which hosts may be contacted and then hands the check to
     * a wrapped verifier. The two-step rule is the same in all four verify overloads.
     */
    public final static class TrustedHostVerifier implements X509HostnameVerifier {
        /**
         * Wrapped verifier; the constructor guarantees it is never null.
         */
        private X509HostnameVerifier delegate;

        public TrustedHostVerifier(X509HostnameVerifier hostnameVerifier) {
            // Refuses a null verifier at construction time instead of failing later during a
            // handshake.
            if (null == hostnameVerifier) {
                throw new RuntimeException("hostnameVerifier is null.");
            }
            delegate = hostnameVerifier;
        }

        /**
         * Any configured custom host list lets every host through to the delegate.
         */
        private static boolean isAllowedHost(String host) {
            // With hosts configured, even a host outside the two patterns is passed to the
            // delegate.
            if (!AppConfig.hosts.isEmpty()) {
                return true;
            }
            // Otherwise the host must contain one of the two substrings anywhere in it. For
            // example, "api.cloudcam.example" passes, "example.org" fails, and a null host fails.
            return host != null
                    && (host.contains(".cloudcam.example") || host.contains(".viewportal.example"));
        }

        /**
         * Throws SSLException for a host that is not allowed, before the delegate sees the socket.
         */
        public void verify(String host, SSLSocket ssl) throws IOException {
            if (!isAllowedHost(host)) {
                throw new SSLException("host name is not match: " + host);
            }
            delegate.verify(host, ssl);
        }

        /**
         * Certificate-based check with the same pre-filter.
         */
        public void verify(String host, X509Certificate cert) throws SSLException {
            if (!isAllowedHost(host)) {
                throw new SSLException("host name is not match: " + host);
            }
            delegate.verify(host, cert);
        }

        /**
         * Checks the given CN and subject-alternative lists after the same host filter.
         */
        public void verify(String host, String[] cns, String[] subjectAlts) throws SSLException {
            if (!isAllowedHost(host)) {
                throw new SSLException("host name is not match: " + host);
            }
            delegate.verify(host, cns, subjectAlts);
        }

        /**
         * The boolean form reports a host that is not allowed by returning false instead of
         * throwing.
         */
        public boolean verify(String host, SSLSession arg1) {
            if (!isAllowedHost(host)) {
                return false;
            }
            return delegate.verify(host, arg1);
        }
    }
}
