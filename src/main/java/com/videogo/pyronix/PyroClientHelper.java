/*
 * Manages connections to alarm panels, keyed by panel serial plus a completion flag, and sends
 * panel commands through the native HomeControl layer. connect builds a PyronixSession, syncs the
 * stored push registration id with the push server, copies app and panel details into the
 * session's HomeControl, and then either opens the cloud websocket or asks the cloud to reach the
 * panel, depending on the static stage. setBypass and getHistory rely on a session that connect
 * stored with the flag false. disconnect drops a session, and unregisterGcm tells the push server
 * the device is gone, retrying until a response arrives.
 */
package com.videogo.pyronix;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;

import com.plugin.websocket.WebSocketConfig;
import com.google.android.gcm.GCMRegistrar;
import com.pyronix.homecontrol.libhomecontrol.HomeControl;
import com.pyronix.homecontrol.libhomecontrol.PanelEncrypt;
import com.pyronix.homecontrol.libhomecontrol.homecontrolpanelJNI;
import com.videogo.pyronix.bean.PyronixInfo;
import com.videogo.util.LogUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppConfig;
import unnamed.HomeControlClient;
import unnamed.PreferenceKey;
import unnamed.PushRegisterCallback;
import unnamed.PyroHttpClient;
import unnamed.PyronixSession;
import unnamed.SocketBuffer;

public class PyroClientHelper {
    /**
     * Keys are the serial number joined with the boolean's text, so connect("ABC", ..., false)
     * stores under "ABC" + "false" = "ABCfalse". A second connect with the same serial and flag
     * replaces the earlier entry.
     */
    public HashMap<String, PyronixSession> connections = new HashMap<>();

    private static PyroClientHelper instance = null;

    /**
     * Lazily creates one shared helper on first call and returns that same instance afterwards.
     */
    public static PyroClientHelper getInstance() {
        if (instance == null) {
            instance = new PyroClientHelper();
        }
        return instance;
    }

    /**
     * The session is stored before any network or socket work starts, so disconnect can find it
     * even if a later step throws.
     */
    public final void connect(Context context, String serialNumber, String deviceId, String pyronixUser, boolean isComplete) throws UnsupportedEncodingException, JSONException, URISyntaxException {
        LogUtil.info("PyroClientHelper", "connect : panelId : " + serialNumber + " panelPwd : ***" +" userCode : ***" + " isSlient:"+isComplete);
        PyronixSession pyronixData = new PyronixSession(context, serialNumber, deviceId, pyronixUser, isComplete);
        this.connections.put(serialNumber + isComplete, pyronixData);
        // Resets the native send callback before a new connection starts
        PanelEncrypt panelEncrypt = pyronixData.client.homeControl.panelEncrypt;
        // Also resets both static stages to STG_BEGIN, which makes the stage branch near the end
        // start a fresh websocket open.
        homecontrolpanelJNI.PanelEncrypt_SetSendCallBackFunc(panelEncrypt.swigCPtr, panelEncrypt, 0L, 0L);
        HomeControl.currentStage = HomeControl.PanelMsgTypes.STG_BEGIN;
        HomeControl.nextStage = HomeControl.PanelMsgTypes.STG_BEGIN;
        HomeControlClient client = pyronixData.client;
        String deviceSerial = pyronixData.serialNumber;
        String panelId = pyronixData.userName;
        String accessCode = pyronixData.password;
        // The push id stored under USER_AVATAR is compared with the current registration id. If
        // nothing is stored, the current id is saved without calling the server. If it differs,
        // the new id is saved and posted as a "registered" event. If it matches, nothing is sent.
        String pushId = PreferenceKey.USER_AVATAR.get();
        if (TextUtils.isEmpty(pushId)) {
            PreferenceKey.USER_AVATAR.set(GCMRegistrar.getRegistrationId(client.context));
        } else if (!pushId.equals(GCMRegistrar.getRegistrationId(client.context))) {
            PreferenceKey.USER_AVATAR.set(GCMRegistrar.getRegistrationId(client.context));
            JSONObject registerBody = new JSONObject();
            try {
                registerBody.put("regid", GCMRegistrar.getRegistrationId(client.context));
                registerBody.put("event", "registered");
                registerBody.put("deviceid", client.getAndroidId());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LogUtil.info("HomeControlClient", "RegisterBody" + registerBody.toString());
            // The request is queued asynchronously, so connect carries on without waiting, and
            // PushRegisterCallback handles the reply.
            PyroHttpClient mOkHttpClient = PyroHttpClient.create(2);
            String url = AppConfig.baseUrl + "/pushregister.php";
            FormBody body = new FormBody.Builder().add("regId", registerBody.toString()).build();
            Request request = new Request.Builder().url(url).post(body).build();
            okhttp3.Call call = mOkHttpClient.newCall(request);
            call.enqueue(new PushRegisterCallback(client));
        }
        // The timeout task is posted only when the client is not already awaiting a result, so an
        // earlier pending wait keeps its elapsed count instead of being restarted at zero.
        if (!client.awaitingResult) {
            client.elapsedSeconds = 0;
            client.handler.post(client.timeoutTask);
        }
        client.pyronixInfo = new PyronixInfo();
        client.pyronixInfo.key = deviceSerial;
        // The registration id is read again here rather than reusing pushId, which may hold the
        // older stored value.
        String pushId2 = GCMRegistrar.getRegistrationId(client.context);
        String androidId = client.getAndroidId();
        String osVersion = Build.VERSION.RELEASE;
        client.deviceSerial = deviceSerial;
        client.panelId = panelId;
        client.accessCode = accessCode;
        // Everything sent to the panel is first collected in this JSON object, then read back
        // field by field into HomeControl below.
        JSONObject jsonReqest = new JSONObject();
        jsonReqest.put("AppUser", AppConfig.getInstance().userId);
        jsonReqest.put("PushId", pushId2);
        jsonReqest.put("DeviceId", androidId);
        jsonReqest.put("AppVersion", "2.02.058");
        jsonReqest.put("AppType", 8);
        jsonReqest.put("OSVersion", osVersion);
        jsonReqest.put("OSName", "Android");
        jsonReqest.put("NetworkType", "Ethernet");
        jsonReqest.put("AppLang", "uk");
        jsonReqest.put("PanelId", client.deviceSerial);
        jsonReqest.put("PanelPwd", client.panelId);
        jsonReqest.put("UserCode", client.accessCode);
        jsonReqest.put("SaveAppPwd", 1);
        Log.d("HomeControlClient", "connect jsonReqest : PanelId " + client.deviceSerial);
        HomeControl homeControl = client.homeControl;
        // Every key read here was put just above, so get finds each one. AppType and SaveAppPwd
        // were put as int literals, so they come back as Integer and the casts hold.
        try {
            homeControl.appUser = (String) jsonReqest.get("AppUser");
            homeControl.pushId = (String) jsonReqest.get("PushId");
            homeControl.deviceId = (String) jsonReqest.get("DeviceId");
            homeControl.appVersion = (String) jsonReqest.get("AppVersion");
            homeControl.appType = (Integer) jsonReqest.get("AppType");
            homeControl.osVersion = (String) jsonReqest.get("OSVersion");
            homeControl.osName = (String) jsonReqest.get("OSName");
            homeControl.networkType = (String) jsonReqest.get("NetworkType");
            homeControl.appLang = (String) jsonReqest.get("AppLang");
            homeControl.panelId = (String) jsonReqest.get("PanelId");
            homeControl.panelPwd = (String) jsonReqest.get("PanelPwd");
            homeControl.userCode = (String) jsonReqest.get("UserCode");
            homeControl.saveAppPwd = (Integer) jsonReqest.get("SaveAppPwd");
        } catch (JSONException e) {
        }
        boolean errorFlag = false;
        // currentStage was set to STG_BEGIN above, so unless another thread changes it in the
        // meantime, the STG_BEGIN branch runs. The panel stages listed here do nothing and leave
        // lastError untouched.
        if (HomeControl.currentStage == HomeControl.PanelMsgTypes.STG_KEYS_PANEL || HomeControl.currentStage == HomeControl.PanelMsgTypes.STG_DATA_PANEL || HomeControl.currentStage == HomeControl.PanelMsgTypes.STG_REQ_PANEL) {
        } else if (HomeControl.currentStage == HomeControl.PanelMsgTypes.STG_BEGIN) {
            if (HomeControl.currentStage == HomeControl.PanelMsgTypes.STG_BEGIN) {
                // Opens the cloud websocket and registers it under its key
                HomeControl.nextStage = HomeControl.PanelMsgTypes.STG_REQ_SUBS;
                // The key includes the static socketIndex, so sockets opened with different index
                // values are stored under separate keys.
                String key = "_cordova_websocket_" + Integer.toString(HomeControl.socketIndex);
                JSONObject optsObj = new JSONObject();
                optsObj.put("headers", "");
                WebSocketConfig client2 = homeControl.webSocketConfig;
                client2.draft = WebSocketConfig.createDraft(optsObj);
                client2.headers = WebSocketConfig.createHeaders(optsObj);
                try {
                    // optsObj holds only "headers" at this point, so the receive buffer size keeps
                    // its existing value.
                    if (optsObj.has("rcvBufSize")) {
                        SocketBuffer.receiveSize = optsObj.getInt("rcvBufSize");
                    }
                } catch (JSONException e) {
                }
                // Any cookies the WebView holds for the websocket host are sent as a "cookie"
                // header. If there are none, no header is added.
                CookieManager cmInst = CookieManager.getInstance();
                String cookieData = cmInst.getCookie(client2.uri.getHost());
                if (cookieData != null) {
                    client2.headers.put("cookie", cookieData);
                }
                // A HomeControl can start its connect thread only once. A second open on the same
                // object throws here before a second thread is created.
                if (homeControl.connectThread != null) {
                    throw new IllegalStateException("WebSocketClient objects are not reuseable");
                }

                homeControl.connectThread = new Thread(homeControl);
                homeControl.connectThread.start();
                // Registering under an occupied key returns the old HomeControl, which is closed
                // only after the new one has started.
                HomeControl pre = WebSocketConfig.sockets.put(key, homeControl);
                if (pre != null) {
                    pre.close();
                }

                // The stage moves to STG_OPENING, and nextStage (set above to STG_REQ_SUBS) tells
                // the socket handling which request follows once the socket opens.
                HomeControl.currentStage = HomeControl.PanelMsgTypes.STG_OPENING;
                homeControl.lastError = HomeControl.Errors.none;
            } else {
                homeControl.lastError = HomeControl.Errors.none;
            }
        } else {
            // sendResult starts false. Only in STG_CONN_IDLE is a connect-to-panel message built
            // and sent. In any other stage reaching this branch, lastError becomes sendFail,
            // although nextStage is still moved to STG_REQ_PANEL.
            boolean sendResult = errorFlag;
            if (HomeControl.currentStage == HomeControl.PanelMsgTypes.STG_CONN_IDLE) {
                byte[] message = homeControl.buildCloudMessage(HomeControl.CloudMsgTypes.MSG_CONN_TO_PANEL);
                if ( HomeControl.sendData(message, true) ) {
                    sendResult = true;
                }
            }
            HomeControl.nextStage = HomeControl.PanelMsgTypes.STG_REQ_PANEL;
            if (sendResult) {
                homeControl.lastError = HomeControl.Errors.none;
            } else {
                homeControl.lastError = HomeControl.Errors.sendFail;
            }
        }
    }

    /**
     * Requires a session stored by connect with isComplete false. Otherwise the map lookup returns
     * null and reading .client throws NullPointerException.
     */
    public final void setBypass(String serialNum, int inputNum, int isBypass) {
        HomeControlClient client = this.connections.get(serialNum + "false").client;
        LogUtil.info("HomeControlClient", "bypass inputNum : " + inputNum + " isBypass:" + isBypass);
        // The requested bypass state is saved on the client before sending, so it is available
        // when the panel's reply is handled.
        client.pendingAction = isBypass;
        HomeControl homeControl = client.homeControl;
        byte[] x1 = HomeControl.toBytes(52);
        byte[] x2 = HomeControl.toBytes(inputNum);
        byte[] x3 = HomeControl.toBytes(isBypass);
        // The command is three bytes: the first byte of each toBytes result, in the order 52,
        // inputNum, isBypass. Any further bytes those arrays hold are not copied.
        byte[] Cmd = new byte[3];
        System.arraycopy(x1, 0, Cmd, 0, 1);
        System.arraycopy(x2, 0, Cmd, 1, 1);
        System.arraycopy(x3, 0, Cmd, 2, 1);
        homeControl.sendPanelCommand(Cmd);
    }

    /**
     * isComplete must match the value used in connect, because it is part of the map key. An
     * unknown key does nothing.
     */
    public final void disconnect(String panelId, boolean isComplete) {
        LogUtil.info("PyroClientHelper", "connect : panelId : " + panelId);
        PyronixSession pyronixSession = this.connections.get(panelId + isComplete);
        if (pyronixSession != null) {
            pyronixSession.client.disconnect();
            // The client field is cleared before the entry is removed, so any other code still
            // holding this session sees a null client.
            pyronixSession.client = null;
            this.connections.remove(panelId + isComplete);
        }
    }

    /**
     * Like setBypass, this only works with a session stored under the "false" key, and throws
     * NullPointerException if none exists.
     */
    public final void getHistory(String panelId) {
        HomeControlClient client = this.connections.get(panelId + "false").client;
        LogUtil.info("HomeControlClient", "gethistory");
        HomeControl homeControl = client.homeControl;
        byte[] c = HomeControl.toBytes(53);
        byte[] c2 = HomeControl.toBytes(50);
        // The command is two bytes: the first byte of toBytes(53) followed by the first byte of
        // toBytes(50).
        byte[] Cmd = new byte[2];
        System.arraycopy(c, 0, Cmd, 0, 1);
        System.arraycopy(c2, 0, Cmd, 1, 1);
        homeControl.sendPanelCommand(Cmd);
    }

    /**
     * The ANDROID_ID is read straight from Settings here, because no client is needed. The body
     * matches the "registered" event sent by connect, except for the event name.
     */
    public final void unregisterGcm(final Context context) {
        LogUtil.info("PyroClientHelper", "unRegisterGcmPyro");
        PyroHttpClient mOkHttpClient = PyroHttpClient.create(2);
        String androidId = Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
        String url = AppConfig.baseUrl + "/pushregister.php";
        JSONObject registerBody = new JSONObject();
        try {
            registerBody.put("regid", GCMRegistrar.getRegistrationId(context));
            registerBody.put("event", "unregistered");
            registerBody.put("deviceid", androidId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.info("PyroClientHelper", "unRegisterBody" + registerBody.toString());
        FormBody body = new FormBody.Builder().add("regId", registerBody.toString()).build();
        Request request = new Request.Builder().url(url).post(body).build();
        okhttp3.Call call = mOkHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public final void onFailure(Call call, IOException e) {
                LogUtil.debug("PyroClientHelper", "unRegisterGcmPyroFail" + ((e != null) ? e.getMessage() : ""));
                // After a failure, the same request is retried 2000 ms later on the main thread.
                // Each new failure schedules another retry, so retrying stops only once a response
                // arrives.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        unregisterGcm(context);
                    }
                }, 2000L);
            }

            @Override
            public final void onResponse(Call call, Response response) throws IOException {
                LogUtil.debug("PyroClientHelper", "unRegisterGcmPyroResult" + response.toString());
                // The response is closed so that OkHttp can release the connection, since the body
                // is never read.
                response.close();
            }
        });
    }
}
