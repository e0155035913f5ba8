/*
 * Base activity for the app's screens. Each instance joins the shared ActivityStack list on
 * create, and on destroy it leaves that list along with any activityMap key bound to it. Pause and
 * resume report to the analytics agent and to HikStat with the current state. onStop and onStart
 * share AppConfig.inBackground to detect the app as a whole leaving and returning to the
 * foreground. Leaving schedules a delayed release of device preconnects and writes stats to a
 * file; returning restarts preconnects only if that release happened.
 */
package com.videogo.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.ScrollView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.videogo.stat.HikStat;
import com.videogo.util.LogUtil;
import com.videogo.util.ThreadManager;
import com.videogo.util.Utils;

import java.util.Iterator;
import java.util.Map;

import unnamed.ActivityStack;
import unnamed.AppConfig;
import unnamed.CameraListController;
import unnamed.ComponentInitializer;
import unnamed.DeviceManager2;
import unnamed.LoadingDialog;
import unnamed.SafeHandler;
import unnamed.UserInfoManager;

/**
 * 程序的父Activity类实现Log信息记录等功能 <br>
 */
public class RootActivity extends Activity {
    /**
     * Created on the first showToast and reused after that, so a new message replaces the text of
     * the toast on screen instead of queueing another toast.
     */
    private Toast toast = null;
    // 界面是否在前台，通过onStart和onStop函数来管理
    /**
     * 界面是否在前台
     */
    private boolean foreground = false;
    /**
     * 保存当前用户操作的状态类型
     */
    protected int state = -1;

    /**
     * Only used when non-null: its vertical offset is stored in scrollY on pause and scrolled back
     * to on resume.
     */
    private ScrollView scrollView;
    private int scrollY;

    /**
     * Each show call replaces this with a new dialog; dismissProgressDialog only hides it and
     * keeps the reference.
     */
    public LoadingDialog progressDialog;
    /**
     * Set in onCreate; every lifecycle method below dereferences it, so they rely on onCreate
     * having run first.
     */
    private AppConfig app = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().activities.add(this);
        app = AppConfig.getInstance();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Shared across activities: when one screen opens another, this pause runs before the next
        // screen's onResume, so the flag ends up true again.
        app.activityResumed = false;
        MobclickAgent.onPause(this);
        // Passes the value last given to setState, or -1 if none was set.
        HikStat.onPause(state);

        if (scrollView != null) {
            scrollY = scrollView.getScrollY();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        app.activityResumed = true;
        MobclickAgent.onResume(this);
        HikStat.onResume(state);

        if (scrollView != null) {
            scrollView.smoothScrollTo(0, scrollY);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        foreground = false;

        // An earlier stop already set the flag, so the release task is not scheduled a second
        // time.
        if (app.inBackground) {
            return;
        }
        // A newly opened screen of this app starts before the old one stops, so a stop during
        // normal navigation ends here and is not treated as going to the background.
        if (Utils.isAppInForeground(this)) {
            return;
        }

        app.inBackground = true;

        final AppConfig appConfig = AppConfig.getInstance();
        if (appConfig.inBackground && AppConfig.isPreconnectEnabled()) {
            // 延迟3分钟后若仍在后台则释放预连接
            new SafeHandler(this).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs after 180000 ms on the handler and hands the work to a single-thread
                    // pool. Every condition is read again there because onStart may have cleared
                    // inBackground, or the user may have logged out, during the wait.
                    ThreadManager.getDefaultSinglePool().execute(new Runnable() {
                        @Override
                        public void run() {
                            LogUtil.debugLog("RootActivity", "doBackgroundTask:" + appConfig.inBackground + ","
                                    + appConfig.preconnectReleased + "," + UserInfoManager.getInstance().isLoggedIn());
                            if (appConfig.inBackground && AppConfig.isPreconnectEnabled()
                                    && !appConfig.preconnectReleased && UserInfoManager.getInstance().isLoggedIn()) {
                                LogUtil.debugLog("RootActivity", "\u540e\u53f0\uff1a\u9500\u6bc1\u9884\u94fe\u63a5");
                                // Set before clearing so that onStart knows preconnects must be
                                // rebuilt; it also stops a later delayed task from releasing
                                // twice.
                                appConfig.preconnectReleased = true;
                                DeviceManager2.getInstance().clearAllPreconnects();
                            }
                        }
                    });
                }
            }, 180000L);
            // Stats are written right away on the file pool; an Exception from saving is logged
            // and not rethrown into the lifecycle.
            ThreadManager.getFilePool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        ComponentInitializer.getInstance().saveStatToFile();
                    } catch (Exception e) {
                        LogUtil.logException("RootActivity",
                                "\u5f02\u5e38\uff1a\u79fb\u52a8\u5ba2\u6237\u7aef\u7edf\u8ba1\u4fe1\u606f\u5199\u5165\u6587\u4ef6\u5f02\u5e38",
                                e);
                    }
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        foreground = true;

        Utils.onActivityStarted(this);
        // Only the first start after the app went to the background does the restore; ordinary
        // starts between screens find the flag false.
        if (app.inBackground) {
            app.inBackground = false;

            final AppConfig appConfig = AppConfig.getInstance();
            LogUtil.debugLog("RootActivity", "doForegroundTask:" + appConfig.preconnectReleased + ","
                    + UserInfoManager.getInstance().isLoggedIn());
            // If the user came back within the three-minute delay, preconnectReleased is still
            // false: nothing was released and nothing is restarted.
            if (!appConfig.inBackground && AppConfig.isPreconnectEnabled() && appConfig.preconnectReleased
                    && UserInfoManager.getInstance().isLoggedIn()) {
                LogUtil.debugLog("RootActivity", "\u524d\u53f0\uff1a\u5f00\u59cb\u9884\u6253\u6d1eP2P");
                // Cleared first so the next trip to the background can release again.
                appConfig.preconnectReleased = false;
                DeviceManager2.getInstance().startPreconnect();
                CameraListController.getInstance().startAllPreRealPlay();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityStack.getInstance().activities.remove(this);
        ActivityStack activityStack = ActivityStack.getInstance();
        // 查找以本界面注册的键并移除
        Iterator<Map.Entry<String, Activity>> iterator = activityStack.activityMap.entrySet().iterator();
        String key;
        // Compares by identity and stops at the first match, so only one key bound to this
        // instance is removed; an empty map leaves key null.
        while (true) {
            if (!iterator.hasNext()) {
                key = null;
                break;
            }
            Map.Entry<String, Activity> entry = iterator.next();
            if (this == (Activity) entry.getValue()) {
                key = entry.getKey();
                break;
            }
        }
        if (key != null) {
            activityStack.activityMap.remove(key);
        }
    }

    /**
     * <p>
     * 显示toast消息提醒
     * </P>
     *
     * @param ResId toast的字符串资源ID
     */
    public final void showToastRes(int ResId) {
        showToast(getString(ResId));
    }

    public final void showToast(int resId) {
        showToast(getString(resId));
    }

    // code为0不显示
    @Deprecated
    public final void showToastWithCode(int content, int errorCode) {
        // Example: a string "Failed" with errorCode 120 shows "Failed (120)".
        String showText = getString(content);
        if (errorCode != 0) {
            showText += " (" + errorCode + ")";
        }
        showToast(showText);
    }

    /**
     * <p>
     * 显示toast消息提醒
     * </P>
     *
     * @param text toast的字符串
     */
    public final void showToast(CharSequence text) {
        // Toasts are dropped between onStop and onStart and once the activity is finishing; null
        // or empty text is also ignored.
        if (!foreground || isFinishing()) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (toast == null) {
            toast = Toast.makeText(RootActivity.this, text, Toast.LENGTH_LONG);
            toast.setGravity(android.view.Gravity.CENTER, 0, 0);
        } else {
            toast.setText(text);
        }
        toast.show();
    }

    /**
     * 0 is the value showToastWithCode treats as no code.
     */
    public static int getDefaultCode() {
        return 0;
    }

    /**
     * HikStat reads this value on the next onPause or onResume.
     */
    public final void setState(int state) {
        this.state = state;
    }

    public final void showProgressDialogWithMessage(int id) {
        // Each call dismisses any dialog still showing, then makes a new one and stores it in the
        // field.
        dismissProgressDialog();
        progressDialog = new LoadingDialog(this);
        progressDialog.setLoadingText(getString(id));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public final void showProgressDialog() {
        dismissProgressDialog();
        progressDialog = new LoadingDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * Does nothing when no dialog was created or it is already hidden.
     */
    public final void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * A null token makes Handler remove every pending callback and message; a null handler is
     * ignored.
     */
    public static void removeHandlerCallbacks(Handler handler) {
        if (handler == null) {
            return;
        }
        handler.removeCallbacksAndMessages(null);
    }

    public final void openActivity(Class<?> cls) {
        Intent i = new Intent(this, cls);
        startActivity(i);
    }

    /**
     * Extras from bundle are copied onto the intent; with isFinish set, the current screen
     * finishes after the new one is started.
     */
    public final void openActivityWithBundle(Class<?> cls, Bundle bundle, boolean isFinish) {
        Intent i = new Intent(this, cls);
        i.putExtras(bundle);
        startActivity(i);

        if (isFinish) {
            finish();
        }
    }
}
