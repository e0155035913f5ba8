/*
 * Holds notice and advertisement records in memory, restoring several of them from the "videoGo"
 * shared preferences at construction. updateAds replaces them from a server list and updateNotice
 * replaces only the notice. Records are stored as JSON, written and read through ReflectionUtils
 * in both directions. For the type 3 entry, updateAds also keeps a cached image in the "/AdPic/"
 * folder through ImageDownloadThread. Both update methods post a NoticeAdsUpdateEvent on the
 * default EventBus after their preference edits are applied.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.videogo.alarm.NoticeInfo;
import com.videogo.eventbus.NoticeAdsUpdateEvent;
import com.videogo.restful.ReflectionUtils;
import com.videogo.restful.bean.resp.NoticeMessage;
import com.videogo.util.MD5Util;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通告（公告/广告）统一管理
 * 
 */
public final class NoticeManager {

    public static NoticeManager instance;

    private Context context;

    @Deprecated
    private NoticeInfo mainAd;
    private NoticeInfo loadingAd;
    private NoticeInfo messageAd;
    private NoticeInfo adType6Info;
    private NoticeInfo adType10Info;
    private NoticeInfo adType11Info;
    private NoticeInfo adType12Info;

    public NoticeInfo notice;
    private NoticeMessage noticeMessage;

    public NoticeManager(Application application) {
        this.context = application;

        // A missing key, an empty stored string or a string that is not valid JSON leaves the
        // matching field null.
        SharedPreferences sp = this.context.getSharedPreferences("videoGo", Context.MODE_PRIVATE);

        this.notice = parseNoticeInfo(sp.getString("pref_key_notice", null));
        this.noticeMessage = parseNoticeMessage(sp.getString("pref_key_notice_msg", null));

        this.loadingAd = parseNoticeInfo(sp.getString("pref_key_loading_ad", null));
        this.mainAd = parseNoticeInfo(sp.getString("pref_key_main_ad", null));
        this.messageAd = parseNoticeInfo(sp.getString("pref_key_message_ad", null));
    }

    /**
     * The object is created first and filled by reflection; on a JSONException it is dropped, so
     * callers get null for empty input and for malformed JSON.
     */
    private static NoticeInfo parseNoticeInfo(String jsonStr) {
        NoticeInfo info = null;
        if (!TextUtils.isEmpty(jsonStr)) {
            info = new NoticeInfo();
            try {
                JSONObject json = new JSONObject(jsonStr);
                ReflectionUtils.fromJson(json, info);
            } catch (JSONException e) {
                e.printStackTrace();
                info = null;
            }
        }
        return info;
    }

    private static NoticeMessage parseNoticeMessage(String jsonStr) {
        NoticeMessage message = null;
        if (!TextUtils.isEmpty(jsonStr)) {
            message = new NoticeMessage();
            try {
                JSONObject json = new JSONObject(jsonStr);
                ReflectionUtils.fromJson(json, message);
            } catch (JSONException e) {
                e.printStackTrace();
                message = null;
            }
        }
        return message;
    }

    /**
     * A null object yields null, and SharedPreferences.Editor.putString with a null value removes
     * the key, which is how updateNotice(null) clears the stored notice.
     */
    private static String toJsonString(Object obj) {
        return (obj == null) ? null : ReflectionUtils.toJson(obj).toString();
    }

    public final void updateAds(List<NoticeInfo> ads) {
        SharedPreferences sp = context.getSharedPreferences("videoGo", Context.MODE_PRIVATE);
        final SharedPreferences.Editor edit = sp.edit();

        // The removals share one editor with the loading-ad write below, so apply commits them
        // together.
        edit.remove("pref_key_notice");
        edit.remove("pref_key_login_ad");
        edit.remove("pref_key_main_ad");
        edit.remove("pref_key_message_ad");

        // Resetting before the loop makes a type absent from the new list end up null; loadingAd,
        // adType10Info and adType11Info are not reset, so they and the stored loading ad keep
        // their previous values when no matching entry arrives.
        notice = null;
        this.mainAd = null;
        this.messageAd = null;
        this.adType6Info = null;
        this.adType12Info = null;
        if (ads != null && ads.size() > 0) {
            for (NoticeInfo info : ads) {
                // Entries are dispatched on a; values not listed are ignored, and when two entries
                // share a value the later one wins.
                switch (info.a) {
                    case 1:
                        notice = info;
                        break;
                    case 3: // 启动页（Loading 页广告）
                    {
                        NoticeInfo loadingNewAd = info;
                        // The previous loading ad's cached image, named by MD5Util.getUrlFileName
                        // of its d value, is deleted before the new entry is handled.
                        if (this.loadingAd != null && !TextUtils.isEmpty(this.loadingAd.d)) {
                            ImageDownloadThread.deleteFile(MD5Util.getUrlFileName(this.loadingAd.d), "/AdPic/");
                        }
                        if (loadingNewAd != null && !TextUtils.isEmpty(loadingNewAd.d)) {
                            // A download starts only when no file named from MD5Util.getUrlFileName
                            // of the address exists in the folder.
                            if (!ImageDownloadThread.fileExists(MD5Util.getUrlFileName(loadingNewAd.d), "/AdPic/")) {
                                ImageDownloadThread thread = new ImageDownloadThread(loadingNewAd.d,
                                        MD5Util.getUrlFileName(loadingNewAd.d), "/AdPic/");
                                thread.start();
                            }

                        }

                        this.loadingAd = loadingNewAd;
                        // The loading ad is the only type whose JSON this method writes to
                        // preferences.
                        edit.putString("pref_key_loading_ad", toJsonString(info));
                    }
                        break;
                    case 4:
                        this.mainAd = info;
                        break;
                    case 5:
                        this.messageAd = info;
                        break;
                    case 6:
                        this.adType6Info = info;
                        break;
                    case 10:
                        this.adType10Info = info;
                        break;
                    case 11:
                        this.adType11Info = info;
                        break;
                    case 12:
                        this.adType12Info = info;
                        break;
                }
            }
        }

        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // subscribers of the event read the new values.
        edit.apply();
        EventBus.getDefault().post(new NoticeAdsUpdateEvent(true, true, true));
    }

    public final void updateNotice(NoticeInfo notice) {
        this.notice = notice;

        SharedPreferences sp = context.getSharedPreferences("videoGo", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("pref_key_notice", toJsonString(notice));
        edit.apply();

        EventBus.getDefault().post(new NoticeAdsUpdateEvent(false, false, false));
    }

}
