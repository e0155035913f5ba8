package com.videogo.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.videogo.eventbus.LoginEvent;
import com.videogosdk.R;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import de.greenrobot.event.EventBus;
import rx.Observable;
import rx.Scheduler;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;
import unnamed.AppConfig;

/**
 * The app's common helpers: screen units, toasts, time text, play view sizing, Rx threading,
 * foreground and login state.
 */
public class Utils {
    private static final String TAG = "Utils";

    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static final Pattern IP_PATTERN = Pattern.compile(
            "^((25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)\\.){3}(25[0-5]|2[0-4]\\d|1\\d\\d|[1-9]?\\d)$");

    private static WeakReference<Activity> startedActivity;

    // ---- screen units ----

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    // ---- window ----

    /** Screens with text entry: the keyboard stays hidden at first and pans the content. */
    public static void applyWindowStyle(Window window) {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    public static void initWindow(Window window) {
        applyWindowStyle(window);
    }

    // ---- delay time text ----

    /** Seconds as "45s", "2m" or "1m30s", as the delay pickers write them. */
    public static String formatSeconds(int seconds) {
        if (seconds < 60) {
            return seconds + "s";
        }
        int rest = seconds % 60;
        return (seconds / 60) + "m" + (rest > 0 ? rest + "s" : "");
    }

    public static String formatDelayTime(int seconds) {
        return formatSeconds(seconds);
    }

    // ---- play view ----

    /**
     * Size of the play view. aspectRatio is height over width (0 or less: unknown). In portrait
     * the view takes the screen width, and the default height when the ratio is unknown; in
     * landscape it is the largest size of that ratio within realWidth x realHeight.
     */
    public static RelativeLayout.LayoutParams getPlayViewLp(float aspectRatio, int orientation, int screenWidth,
            int defaultHeight, int realWidth, int realHeight) {
        int width;
        int height;
        if (orientation == android.content.res.Configuration.ORIENTATION_PORTRAIT) {
            width = screenWidth;
            height = aspectRatio <= 0 ? defaultHeight : (int) (screenWidth * aspectRatio);
        } else if (aspectRatio <= 0) {
            width = realWidth;
            height = realHeight;
        } else {
            width = realWidth;
            height = (int) (realWidth * aspectRatio);
            if (height > realHeight) {
                height = realHeight;
                width = (int) (realHeight / aspectRatio);
            }
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, height);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        return lp;
    }

    // ---- toasts ----

    public static void showToast(Context context, int resId) {
        if (context != null) {
            Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Context context, String text) {
        if (context != null && text != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    /** The text of resId followed by the error code, e.g. "Auto login fail (99991)". */
    public static void showToastWithCode(Context context, int resId, int errorCode) {
        if (context == null) {
            return;
        }
        String text = context.getString(resId);
        if (errorCode != 0) {
            text = text + " (" + errorCode + ")";
        }
        showToast(context, text);
    }

    public static void showErrorToast(Context context, int resId, int errorCode) {
        showToastWithCode(context, resId, errorCode);
    }

    public static void showErrorToast(Context context, int errorCode) {
        showToastWithCode(context, R.string.operational_fail, errorCode);
    }

    // ---- text ----

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /** Dotted IPv4 address. */
    public static boolean isIpAddress(String str) {
        return str != null && IP_PATTERN.matcher(str).matches();
    }

    /** Decimal digits only (e.g. a port). */
    public static boolean isNumeric(String str) {
        if (isEmpty(str) || str.length() > 9) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** The text between the first open and the next close after it, or null. */
    public static String substringBetween(String str, String open, String close) {
        if (str == null || open == null || close == null) {
            return null;
        }
        int start = str.indexOf(open);
        if (start == -1) {
            return null;
        }
        int end = str.indexOf(close, start + open.length());
        if (end == -1) {
            return null;
        }
        return str.substring(start + open.length(), end);
    }

    public static byte[] copyBytes(byte[] src, int length) {
        byte[] dst = new byte[length];
        System.arraycopy(src, 0, dst, 0, Math.min(length, src.length));
        return dst;
    }

    public static String inputStreamToString(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        try {
            while ((n = is.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            is.close();
        }
        return out.toString("UTF-8");
    }

    // ---- time ----

    public static String getCurrentTime() {
        return new SimpleDateFormat(TIME_FORMAT, Locale.getDefault()).format(new Date());
    }

    public static String dateToString(Date date) {
        return new SimpleDateFormat(TIME_FORMAT, Locale.getDefault()).format(date);
    }

    public static String calendarToString(Calendar calendar) {
        return dateToString(calendar.getTime());
    }

    /**
     * "yyyy-MM-dd HH:mm:ss", or the compact "yyyyMMddHHmmss" the record lists write back, to a
     * calendar; null when the text is empty or not such a time.
     */
    public static Calendar parseTime(String time) {
        if (isEmpty(time)) {
            return null;
        }
        String format = time.indexOf('-') < 0 && time.length() == 14 ? "yyyyMMddHHmmss" : TIME_FORMAT;
        try {
            Date date = new SimpleDateFormat(format, Locale.getDefault()).parse(time);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            return calendar;
        } catch (ParseException e) {
            LogUtil.errorLog(TAG, "parseTime fail:" + time);
            return null;
        }
    }

    public static Calendar convertToCalendar(String time) {
        return parseTime(time);
    }

    public static Calendar toCalendar(String time) {
        return parseTime(time);
    }

    // ---- Rx threading ----

    /** Work on the io threads, results on the main thread. */
    public static <T> Observable.Transformer<T, T> applySchedulers() {
        return new Observable.Transformer<T, T>() {
            @Override
            public Observable<T> call(Observable<T> observable) {
                return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    public static <T> Observable.Transformer<T, T> schedulersTransformer() {
        return applySchedulers();
    }

    public static <T> Observable.Transformer<T, T> getScheduler() {
        return applySchedulers();
    }

    public static <T> Observable.Transformer<T, T> defaultScheduler() {
        return applySchedulers();
    }

    public static Scheduler getMainScheduler() {
        return AndroidSchedulers.mainThread();
    }

    // ---- app state ----

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.errorLog(TAG, "getVersionName fail", e);
            return "";
        }
    }

    public static String getNetworkType(Context context) {
        return ConnectionDetector.getNetworkType(context);
    }

    /** Name of the process with this id, from /proc; null when it cannot be read. */
    public static String getProcessName(int pid) {
        FileInputStream in = null;
        try {
            in = new FileInputStream("/proc/" + pid + "/cmdline");
            byte[] buffer = new byte[256];
            int len = in.read(buffer);
            if (len <= 0) {
                return null;
            }
            int end = 0;
            while (end < len && buffer[end] != 0) {
                end++;
            }
            return new String(buffer, 0, end, "UTF-8").trim();
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
    }

    /** Called from each screen's onStart: the screen the user sees now. */
    public static void onActivityStarted(Activity activity) {
        startedActivity = new WeakReference<Activity>(activity);
    }

    public static void onActivityDestroy(Activity activity) {
        if (startedActivity != null && startedActivity.get() == activity) {
            startedActivity = null;
        }
    }

    /**
     * Whether another screen of this app is in front of the given one, i.e. the user moved
     * inside the app rather than leaving it. Before Lollipop asks the system for the top task;
     * otherwise, or where it does not tell, the screen started last is taken.
     */
    public static boolean isAppInForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.LOLLIPOP) {
            try {
                @SuppressWarnings("deprecation")
                List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
                if (tasks != null && !tasks.isEmpty() && tasks.get(0).topActivity != null) {
                    return context.getPackageName().equals(tasks.get(0).topActivity.getPackageName());
                }
            } catch (SecurityException e) {
                LogUtil.errorLog(TAG, "getRunningTasks not allowed");
            }
        }
        Activity activity = startedActivity == null ? null : startedActivity.get();
        return activity != null && activity != context && !activity.isFinishing();
    }

    /** Whether this app's process is the one the user is using. */
    public static boolean isAppForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.processName.equals(context.getPackageName())) {
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    public static boolean isLoggedIn(Context context) {
        return AppConfig.isLoggedIn();
    }

    /** A new login ends any logout in progress. */
    public static void resetLoginState() {
        AppConfig.getInstance().loggingOut = false;
    }

    /** After a login by the user: the logout state is cleared and the screens are told. */
    public static void onLoginSuccess() {
        resetLoginState();
        EventBus.getDefault().post(new LoginEvent(0));
    }
}
