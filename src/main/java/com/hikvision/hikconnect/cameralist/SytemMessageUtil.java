/*
 * Builds the Intent that opens the current system notice, taken from NoticeManager, in the in-app
 * web page, adding session post data for matching hosts.
 */
package com.hikvision.hikconnect.cameralist;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.hikvision.hikconnect.discovery.CommonWebActivity;
import com.videogo.alarm.NoticeInfo;

import unnamed.AppConfig;
import unnamed.CloudApi;
import unnamed.NoticeManager;

import java.util.Locale;

public class SytemMessageUtil {

    /**
     * 构建打开系统公告网页的Intent，无公告地址时返回null
     */
    public static Intent getNoticeIntent(Context context) {

        Intent intent = null;
        NoticeInfo noticeInfo = NoticeManager.instance.notice;

        // Returns null when there is no notice or its URL is empty, so callers must check before
        // starting an activity.
        if (noticeInfo != null && !TextUtils.isEmpty((noticeInfo.url))) {
            String strUrl = noticeInfo.url;
            if (strUrl.indexOf("http") == -1) {
                strUrl = "http://" + strUrl;
            }
            intent = new Intent(context, CommonWebActivity.class);
            intent.putExtra("com.videogo.EXTRA_URL", strUrl);
            String host = Uri.parse(strUrl).getHost();
            // Only hosts ending in this suffix, compared lowercased in Locale.US, receive the
            // session id and account name as post data; other hosts open with just the URL.
            if (host != null && host.toLowerCase(Locale.US).endsWith(".cloudservice.example")) {
                String userName = AppConfig.getInstance().accountName;
                String data =
                        "session=" + CloudApi.getInstance().sessionId + "&username=" + userName
                            + "&notice=1&token=YOUR_NOTIFY_TOKEN";
                intent.putExtra("com.videogo.EXTRA_POST_DATA", data);
            }
        }
        return intent;
    }

}
