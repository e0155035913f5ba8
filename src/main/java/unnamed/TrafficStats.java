/*
 * Keeps mobile and Wi-Fi traffic counters for the current day, the current month and all time,
 * loaded from the system_config preferences when the singleton is first created. Callers change
 * the public counters directly and call rollOverIfNewDay to zero the day and month counters once
 * the date moves on. save writes all counters back together with today's date. formatTraffic turns
 * a byte count into a short KB, MB, GB or TB label.
 */
package unnamed;

import android.content.SharedPreferences;

import com.elvoro.iVMS.app.preference.AppPreference;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 流量统计历史数据
 */
public final class TrafficStats {

    /**
     * 当前日期，精确到天
     */
    private String currentDate = AppPreference.getInstance().context.getSharedPreferences("system_config", 0).getString("current_time", "");

    /**
     * 当前移动网络当日流量
     */
    public long mobileTodayTraffic = AppPreference.getInstance().context.getSharedPreferences("system_config", 0).getLong("mobile_today_traffic", 0);

    /**
     * 当前移动网络当月流量
     */
    public long mobileMonthTraffic = AppPreference.getInstance().context.getSharedPreferences("system_config", 0).getLong("mobile_month_traffic", 0);

    /**
     * 当前移动网络历史流量
     */
    public long mobileHistoryTraffic = AppPreference.getInstance().context.getSharedPreferences("system_config", 0).getLong("mobile_history_traffic", 0);

    /**
     * 当前Wi-Fi当日流量
     */
    public long wifiTodayTraffic = AppPreference.getInstance().context.getSharedPreferences("system_config", 0).getLong("wifi_today_traffic", 0);

    /**
     * 当前Wi-Fi当月流量
     */
    public long wifiMonthTraffic = AppPreference.getInstance().context.getSharedPreferences("system_config", 0).getLong("wifi_month_traffic", 0);

    /**
     * 当前Wi-Fi历史流量
     */
    public long wifiHistoryTraffic = AppPreference.getInstance().context.getSharedPreferences("system_config", 0).getLong("wifi_history_traffic", 0);

    private TrafficStats() {
    }

    private static TrafficStats instance;

    /**
     * Synchronized creation; the field initializers read the stored values only at that moment, so
     * later preference changes made elsewhere are not seen by this object.
     */
    public static synchronized TrafficStats getInstance() {
        if (instance == null) {
            instance = new TrafficStats();
        }
        return instance;
    }

    /**
     * 对流量数据进行格式化
     */
    public static String formatTraffic(long flow) {
        // Values under 10 print as 0KB. Below 1 MiB the value is divided by 1024 as a float, so
        // 1536 gives 1.50KB, and because #.00 has no required integer digit, 512 gives .50KB.
        // Larger ranges divide by 1024 in integer steps, dropping remainders, and then once as a
        // float: 1572864 becomes 1536 and then 1.50MB.
        if (flow < 10) {
            return "0KB";
        } else if (flow < 1 * 1024 * 1024) {

            return new DecimalFormat("#.00").format(flow / 1024f) + "KB";
        } else if (flow / 1024 < 1 * 1024 * 1024) {

            return new DecimalFormat("#.00").format(flow / 1024 / 1024f) + "MB";
        } else if (flow / 1024 / 1024 < 1 * 1024 * 1024) {

            return new DecimalFormat("#.00").format(flow / 1024 / 1024 / 1024f) + "GB";
        } else {
            return new DecimalFormat("#.00").format(flow / 1024 / 1024 / 1024 / 1024f) + "TB";
        }
    }

    /**
     * 当新的一天到来时，需要滚动数据
     */
    public final void rollOverIfNewDay() {
        // An empty stored date, as on first use, only records today. Otherwise a changed day
        // zeroes both daily counters, and when the yyyyMM part also differs, both monthly ones;
        // history counters are never reset. Changes stay in memory until save is called.
        if (!"".equals(currentDate)) {
            if (!today().equals(currentDate)) {
                wifiTodayTraffic = 0;
                mobileTodayTraffic = 0;

                if (isNewMonth(currentDate, today())) {
                    wifiMonthTraffic = 0;
                    mobileMonthTraffic = 0;
                }

                currentDate = today();
            }
        } else {
            currentDate = today();
        }
    }

    /**
     * 判断当前时间是否跨月，确定是否需要清除月数据
     *
     * @param currentDate 当前日期(从配置文件读取)
     * @param today 今天的日期
     * @return 是否是新月
     */
    private boolean isNewMonth(String currentDate, String today) {
        // 去掉日期中的天，按月比较
        return !today.substring(0, today.length() - 2).equals(currentDate.substring(0, currentDate.length() - 2));
    }

    /**
     * 获取系统当前时间，精确到天
     *
     * @return 当前时间
     */
    private static String today() {
        // Formats with the default locale into the eight-character yyyyMMdd form, which isNewMonth
        // cuts to yyyyMM by removing the last two characters.
        return new SimpleDateFormat("yyyyMMdd", Locale.getDefault())
                .format(new Date());
    }

    /**
     * 保存流量的历史数据
     */
    public final void save() {
        // Stamps today's date rather than currentDate. A save on a new day without a prior
        // rollOverIfNewDay therefore records the new date, and the next load sees no day change,
        // so rollOverIfNewDay has to run first. apply writes asynchronously and reports no
        // failure.
        AppPreference preference = AppPreference.getInstance();
        String date = today();
        SharedPreferences.Editor editor = preference.context.getSharedPreferences("system_config", 0).edit();
        editor.putLong("mobile_today_traffic", mobileTodayTraffic);
        editor.putLong("mobile_month_traffic", mobileMonthTraffic);
        editor.putLong("mobile_history_traffic", mobileHistoryTraffic);
        editor.putLong("wifi_today_traffic", wifiTodayTraffic);
        editor.putLong("wifi_month_traffic", wifiMonthTraffic);
        editor.putLong("wifi_history_traffic", wifiHistoryTraffic);
        editor.putString("current_time", date);
        editor.apply();
    }
}
