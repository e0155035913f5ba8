/*
 * Registers or drops this phone's GCM token with the push server in two requests. queryApiAddress
 * posts an XML query to the region server named by HikOnlineBusiness and reads the push API's host
 * and port from the answer. post then sends a form body to client_api.do on that address. Each
 * public method records a distinct AppErrorManager code for each way it fails. The two methods are
 * synchronized on the instance, so register and unregister calls on one operator never overlap.
 */
package com.elvoro.iVMS.business.cloudmessage.gcm;

import android.text.TextUtils;

import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.app.preference.AppPreference;
import com.elvoro.iVMS.base.CustomLog;
import com.elvoro.iVMS.base.StringUtil;
import com.elvoro.iVMS.business.cloudmessage.CloudMsgUtil;
import com.elvoro.iVMS.business.hikonline.HikOnlineBusiness;

import java.util.Locale;

import unnamed.AppErrorManager;

/**
 * 向推送服务器登记/注销本机的 GCM 令牌
 * <p>
 * Same steps as XMPPPushServerOperator: ask the region server for the push server's API address,
 * then post "action=register" (or "action=logout") with the token to its client_api.do.
 */
public class GCMPushServerOperator {

    private static final String TAG = "GCMPushServerOperator";

    /**
     * @return true when the push server took the token; errors 5400 (no token), 5401 (no push
     *         server address) or 5402 (refused)
     */
    public final synchronized boolean registerPush() {
        // An empty token means the phone has no GCM registration yet; registration stops here,
        // before any network call.
        String token = GCMUtils.getRegistrationId();
        if (TextUtils.isEmpty(token)) {
            AppErrorManager.getInstance().setLastError(5400);
            return false;
        }
        // This asks for a fresh address on every call; nothing is cached between calls.
        String apiAddress = queryApiAddress();
        if (apiAddress == null) {
            AppErrorManager.getInstance().setLastError(5401);
            return false;
        }
        // The hardware code serves as both the username and the sim value.
        String username = AppPreference.getInstance().getHardwareCode();
        String body = "action=register&username=" + username + "&type=2&sim=" + username + "&token=" + token
                + "&ver=" + CustomApplication.getInstance().configComponent.getVersionName()
                + "&app=" + CustomApplication.getInstance().configComponent.getAppName();
        String result = post(apiAddress, body);
        CustomLog.log(TAG, "register token answer: " + result);
        // the answer is "code,clientId,host:port"; 100 and 101 are failures
        if (result != null) {
            String[] parts = result.split(",");
            // For example, "0,client,host:port" succeeds. "100" alone fails because it has fewer
            // than two parts, and "101,x" fails on its code.
            if (parts.length >= 2 && !"100".equals(parts[0].trim()) && !"101".equals(parts[0].trim())) {
                return true;
            }
        }
        // This is reached both when there is no answer and when the answer is a refusal.
        AppErrorManager.getInstance().setLastError(5402);
        return false;
    }

    /**
     * @return true when the push server dropped the token; error 5401 or 5403 otherwise
     */
    public final synchronized boolean unregisterPush() {
        // Unlike registration, an empty token is not checked here; whatever getRegistrationId
        // returns is sent.
        String apiAddress = queryApiAddress();
        if (apiAddress == null) {
            AppErrorManager.getInstance().setLastError(5401);
            return false;
        }
        String body = "action=logout&username=" + AppPreference.getInstance().getHardwareCode() + "&type=2&token="
                + GCMUtils.getRegistrationId();
        String result = post(apiAddress, body);
        CustomLog.log(TAG, "unregister token answer: " + result);
        // Only an answer of exactly "1", after trimming, counts as success.
        if (result != null && "1".equals(result.trim())) {
            return true;
        }
        AppErrorManager.getInstance().setLastError(5403);
        return false;
    }

    /**
     * "host:port" of the push server's API, or null.
     */
    private static String queryApiAddress() {
        // An empty region server address ends the lookup before any request is sent.
        String serverAddress = HikOnlineBusiness.getInstance().getServerAddress();
        if (TextUtils.isEmpty(serverAddress)) {
            return null;
        }
        String url = String.format(Locale.getDefault(), "http://%s/mobileService/queryServerInfo.do", serverAddress);
        // This asks for server type 6 and names the client by app name and version, as in "App
        // V1.0".
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><request servertype=\"6\" version=\"1.0\" clientversion=\""
                + CustomApplication.getInstance().configComponent.getAppName() + " V"
                + CustomApplication.getInstance().configComponent.getVersionName() + "\"></request>";
        String answer = CloudMsgUtil.sendRequest(url, "POST",
                new String[][]{{"Content-type", "text/xml; charset=utf-8"}}, xml).body;
        if (answer == null) {
            return null;
        }
        String host = StringUtil.substringBetween(answer, "<ip>", "</ip>");
        String port = StringUtil.substringBetween(answer, "<port>", "</port>");
        // TextUtils.isEmpty treats null and "" alike, so a missing tag or an empty tag both give
        // null.
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(port)) {
            return null;
        }
        return host + ":" + port;
    }

    /**
     * Both registration and logout go through here. The callers treat a null answer body as
     * failure.
     */
    private static String post(String apiAddress, String body) {
        return CloudMsgUtil.sendRequest(String.format(Locale.getDefault(), "http://%s/client_api.do", apiAddress),
                "POST", new String[][]{{"Content-type", "application/x-www-form-urlencoded"}}, body).body;
    }
}
