/*
 * Reports push-notification and NAT events to the statistics endpoint. Each report method fills an
 * OkHttp form body with its own event name in systemName, plus device, version and time fields,
 * and hands it to postLog. postLog posts the body asynchronously and does not wait, so outcomes
 * are only logged and a failed report is dropped without telling the caller.
 */
package com.videogo.util;

import android.os.Build;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import unnamed.AppServiceRegistry;
import unnamed.AppConfig;
import unnamed.PreferenceKey;
import unnamed.PyroHttpClient;
import unnamed.UserInfoManager;

public class RealTimeLogUtil {

    public static void reportPushRegister(String type, String status, int pusType) {
        postLog(new FormBody.Builder()
                .add("systemName", "app_push_reg")
                .add("u", AppConfig.getInstance().uuid)
                .add("ct", "1")
                .add("t", Utils.getCurrentTime())
                .add("v", AppConfig.getInstance().appVersion)
                .add("n", type)
                .add("ov", Build.VERSION.RELEASE)
                .add("ser", AppConfig.getInstance().getDeviceSerial())
                .add("rs", status)
                .add("pt", String.valueOf(pusType))
                .add("token", PreferenceKey.DEFAULT_TEXT.get())
                .build()
        );
    }

    public static void reportPushReceive(String messageId, String type) {
        postLog(new FormBody.Builder()
                .add("systemName", "app_push_rec")
                .add("ct", "1")
                .add("mid", messageId == null ? "" : messageId)
                .add("n", type == null ? "" : type)
                .add("net", AppServiceRegistry.getInstance().networkType)
                .add("ser", AppConfig.getInstance().getDeviceSerial())
                .add("t", Utils.getCurrentTime())
                .add("pt",  "".equals(PreferenceKey.DEFAULT_TEXT.get()) ? "1" : "6")
                .add("token", PreferenceKey.DEFAULT_TEXT.get())
                .build());
        // Writes a local log line with a fresh timestamp, which may differ slightly from the t
        // sent above because getCurrentTime is called again.
        LogUtil.log("RealTimeLogUtil", "systemName : app_push_rec" +
                " messageId : " + messageId +
                " t : " + Utils.getCurrentTime());
    }

    public static void reportPushClick(String messageId) {
        postLog(new FormBody.Builder()
                .add("systemName", "app_push_click")
                .add("mid", messageId == null ? "" : messageId)
                .add("t", Utils.getCurrentTime())
                .add("ser", AppConfig.getInstance().getDeviceSerial())
                .add("ct", "1")
                .build());
    }

    public static void reportNatType(int netType,
                                     int natType,
                                     int errorCode) {
        // Dereferences the user info directly, so a user info object must be present.
        String userID = UserInfoManager.getInstance().getUserInfo().getUserId();
        Date dt = new Date();
        // A new SimpleDateFormat per call uses the default time zone and locale, and no formatter
        // is shared across threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String timeStr = sdf.format(dt);
        postLog(new FormBody.Builder()
                .add("systemName", "app_android_nat")
                .add("v", AppConfig.getInstance().appVersion)
                .add("net_type", String.valueOf(netType))
                .add("client_type", "2")
                .add("nat_type", String.valueOf(natType))
                .add("error_code", String.valueOf(errorCode))
                .add("uid", userID)
                .add("did", AppConfig.getInstance().getDeviceSerial())
                .add("report_time", timeStr)
                .build());
    }

    private static void postLog(RequestBody body) {
        // Posts to AppConfig.baseUrl plus /statistics.do using the client from
        // PyroHttpClient.getClient(2). enqueue runs the call on OkHttp's threads, so callers never
        // block.
        PyroHttpClient.getClient(2).newCall(new Request.Builder()
                .url(AppConfig.baseUrl + "/statistics.do")
                .post(body)
                .build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.log("RealTimeLogUtilRequestFail", e != null ? e.getMessage() : "");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    LogUtil.log("RealTimeLogUtilRequestResult", response.toString());
                } finally {
                    // Closing in finally releases the response body even if logging throws.
                    response.close();
                }
            }
        });
    }

}
