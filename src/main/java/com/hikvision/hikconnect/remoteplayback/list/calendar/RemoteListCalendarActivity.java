/*
 * Shows a month calendar for one device channel and marks the days that have recordings, merging
 * days reported by the cloud with days found by a local search. A background task fetches one
 * month at a time. onCreate starts it for the date passed in, and onMonthChanged starts it again
 * for each month not yet in loadedMonths, cancelling any task still running. Picking a day other
 * than the one the page opened on returns that date to the caller as an OK result and closes the
 * page.
 */
package com.hikvision.hikconnect.remoteplayback.list.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.hikvision.hikconnect.R;
import com.videogo.common.HikAsyncTask;
import com.videogo.device.DeviceInfoEx;
import com.videogo.main.RootActivity;
import com.videogo.util.CollectionUtil;
import com.videogo.util.ConnectionDetector;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;
import com.videogo.widget.ExCalendarView;
import com.videogo.widget.RotateProgressBar;
import com.videogo.widget.TitleBar;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import unnamed.ActivityStack;
import unnamed.DeviceManager2;
import unnamed.RemoteListVideoDataManager;

public class RemoteListCalendarActivity extends RootActivity
        implements ExCalendarView.OnDateChangeListener, ExCalendarView.OnMonthChangeListener {
    private TitleBar titleBar;
    private ExCalendarView calendarView;
    private String deviceSerial;
    private int channelNo;
    private DeviceInfoEx deviceInfo = null;
    private Date queryDate = null;
    private CalendarDataTask calendarTask;
    /**
     * Day, zero-based month and year of the date the page opened on; onDateSelected compares the
     * picked date against these three.
     */
    private int day;
    private int month;
    private int year;
    private RotateProgressBar progressBar;
    /**
     * Months already fetched, keyed as year + "/" + month; the value only repeats the key.
     */
    private HashMap<String, String> loadedMonths = new HashMap<>();

    final class CalendarDataTask extends HikAsyncTask {
        private volatile boolean cancelled = false;
        private Date date;
        private volatile boolean cloudFailed = false;
        /**
         * Days of the month with recordings, filled by queryDays from both sources; being a set, a
         * day reported by both sources appears once.
         */
        private Set<Integer> dayNumbers = new HashSet();

        private CalendarDataTask() {
        }

        @Override
        protected final Object doInBackground(Object[] object) {
            return queryDays((Date[]) object);
        }

        @Override
        protected final void onPostExecute(Object obj) {
            Integer result = (Integer) obj;
            // queryDays always returns 0, so only the cancelled flag decides whether the marking
            // and bookkeeping below run.
            if (!cancelled && result.intValue() == 0) {
                // Mark every day of the month that has recordings
                if (CollectionUtil.isNotEmpty(this.dayNumbers)) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(this.date);
                    // Calendar fields 1 and 2 are YEAR and the zero-based MONTH of the date the
                    // task was started for.
                    int calYear = calendar.get(1);
                    int calMonth = calendar.get(2);
                    for (Integer numberDay : this.dayNumbers) {
                        ExCalendarView calendarView = RemoteListCalendarActivity.this.calendarView;
                        int dayOfMonth = numberDay.intValue();
                        Calendar dayCalendar = Calendar.getInstance();
                        dayCalendar.set(calYear, calMonth, dayOfMonth);
                        // The cell is found by week row and day-of-week column; DAY_OF_WEEK (field
                        // 7) counts Sunday as 1, so subtracting 1 gives columns 0 to 6. A row at
                        // or past markedDays.length is skipped rather than written.
                        int row = calendarView.getWeekRow(dayCalendar);
                        if (row < calendarView.markedDays.length) {
                            calendarView.markedDays[row][dayCalendar.get(7) - 1] = true;
                            calendarView.adapter.notifyDataSetChanged();
                        }
                    }
                }
                if (RemoteListCalendarActivity.this.progressBar != null) {
                    RemoteListCalendarActivity.this.progressBar.setVisibility(View.GONE);
                }
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(this.date);
                // A month is recorded only after a finished fetch whose cloud query succeeded, so
                // any other month is fetched again the next time it is shown.
                String yearMonthKey = calendar.get(1) + "/" + calendar.get(2);
                if (!this.cloudFailed && !RemoteListCalendarActivity.this.loadedMonths.containsKey(yearMonthKey)) {
                    RemoteListCalendarActivity.this.loadedMonths.put(yearMonthKey, yearMonthKey);
                }
            }
        }

        private Integer queryDays(Date... dates) {
            Set localDays = null;
            // Only the first date is used; both callers pass a single-element array.
            this.date = dates[0];
            HashSet cloudDays = null;
            try {
                RemoteListVideoDataManager.getInstance();
                String cloudFileData = RemoteListVideoDataManager.getCloudRecordDays(RemoteListCalendarActivity.this.deviceSerial, RemoteListCalendarActivity.this.channelNo, this.date);
                LogUtil.debugLog("RemoteListVideoDataManager", "cloudFileData：" + cloudFileData);
                HashSet days = new HashSet();
                // Cloud data is a comma-separated list of day numbers, e.g. "3,17,28" gives days
                // 3, 17 and 28. An empty or null string leaves the set empty and does not count as
                // a failure.
                if (!TextUtils.isEmpty(cloudFileData)) {

                    for (String add : cloudFileData.split(",")) {

                        // A non-numeric entry throws here. The catch then sets cloudFailed, and
                        // because cloudDays is assigned only after the loop, every cloud day for
                        // the month is discarded.
                        days.add(Integer.parseInt(add));

                    }
                }
                cloudDays = days;
            } catch (Exception e) {
                this.cloudFailed = true;
                e.printStackTrace();
            }
            // The local search runs even when the cloud query failed. A failure here is only
            // logged and does not set cloudFailed, so the month can still be recorded as loaded
            // with its local days missing.
            try {
                RemoteListVideoDataManager.getInstance();
                localDays = RemoteListVideoDataManager.searchLocalRecordDays(RemoteListCalendarActivity.this.deviceInfo, RemoteListCalendarActivity.this.channelNo, this.date);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (CollectionUtil.isNotEmpty(cloudDays)) {
                this.dayNumbers.addAll(cloudDays);
            }
            if (CollectionUtil.isNotEmpty(localDays)) {

                this.dayNumbers.addAll(localDays);
            }
            return 0;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().putActivity(getLocalClassName(), this);
        setContentView(R.layout.remote_list_calender);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            this.deviceSerial = bundle.getString("deviceSerial");
            // The channel defaults to 1 when the extra is absent.
            this.channelNo = bundle.getInt("channelNo", 1);
            this.queryDate = (Date) bundle.getSerializable("queryDate");
            Calendar c = Calendar.getInstance();
            c.setTime(this.queryDate);
            this.day = c.get(5);
            this.month = c.get(2);
            this.year = c.get(1);
            this.deviceInfo = DeviceManager2.getInstance().getDeviceBySerial(this.deviceSerial);
        }
        // Without a network no task starts, so the opening month never enters loadedMonths and is
        // fetched when onMonthChanged next reports it with a network.
        if (ConnectionDetector.isNetworkAvailable(this)) {
            this.calendarTask = new CalendarDataTask();
            this.calendarTask.execute(new Date[]{this.queryDate});
        } else {
            showToastRes(R.string.no_network_connection_search_fail);
        }
        this.titleBar = (TitleBar) findViewById(R.id.title);
        this.calendarView = (ExCalendarView) findViewById(R.id.calendar_view);
        this.titleBar.setTitle(getResources().getString(R.string.cal));
        this.calendarView.setDate(this.queryDate.getTime());
        this.progressBar = new RotateProgressBar(this);
        // The bar is not hidden here; onPostExecute hides it after a fetch finishes, and
        // onMonthChanged shows it again for each new fetch.
        this.titleBar.addRightView(this.progressBar, 0);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.progressBar.getLayoutParams();
        params.rightMargin = Utils.dip2px(this, 13.0f);
        this.titleBar.addBackButton(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                finish();
            }
        });
        this.calendarView.setOnDateChangeListener(this);
        this.calendarView.setOnMonthChangeListener(this);
    }


    @Override
    public final void onDateSelected(int year, int month, int day) {
        // Choosing the same day the page opened on does nothing and keeps the page open. Any other
        // day is returned under "click_date" with result code -1, which is Activity.RESULT_OK.
        if (this.day != day || year != this.year || month != this.month) {
            Intent intent = new Intent();
            intent.putExtra("click_date", new GregorianCalendar(year, month, day).getTime());
            setResult(-1, intent);
            finish();
        }
    }


    @Override
    public final void onMonthChanged(int year, int month) {
        if (ConnectionDetector.isNetworkAvailable(this)) {
            String yearMonthKey = year + "/" + month;
            // A month already in loadedMonths starts no task and shows no progress.
            if (!this.loadedMonths.containsKey(yearMonthKey)) {
                Calendar calendar = Calendar.getInstance();
                // The task uses the first of the month for both searches and for the year and
                // month it marks.
                calendar.set(year, month, 1);
                // A running task is cancelled before a new one starts, so during quick swipes
                // through months this field only ever holds the latest task.
                if (this.calendarTask != null) {
                    this.calendarTask.cancel();
                    this.calendarTask = null;
                }
                this.calendarTask = new CalendarDataTask();
                this.calendarTask.execute(new Date[]{calendar.getTime()});
                if (this.progressBar != null) {
                    this.progressBar.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            }
            return;
        }
        showToastRes(R.string.no_network_connection_search_fail);
    }
}
