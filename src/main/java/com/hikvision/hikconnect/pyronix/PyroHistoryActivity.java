/*
 * Shows the history of one Pyronix device, fetched asynchronously. onCreate binds the views,
 * registers for sticky events, puts the screen into the loading state and asks PyroClientHelper
 * for the history. The answer arrives as a PyroHistoryEvent on the main thread, whose handler
 * groups entries into day sections for the adapter and picks the results, empty or failure view.
 * setViewState switches among four view states and starts or stops a one-second ticker that forces
 * the failure view if no answer comes. Tapping the retry text repeats the loading step.
 */
package com.hikvision.hikconnect.pyronix;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.pre.BaseActivity;
import com.videogo.pyronix.PyroClientHelper;
import com.videogo.pyronix.bean.PyroHistoryInfo;
import com.videogo.widget.TitleBar;
import com.videogo.widget.pulltorefresh.PullToRefreshPinnedSectionListView;

import de.greenrobot.event.EventBus;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import unnamed.PyroHistoryAdapter;
import unnamed.PyroHistoryEvent;

public class PyroHistoryActivity extends BaseActivity {

    @Bind(R.id.title_bar)
    TitleBar mTitleBar;
    @Bind(R.id.history_lv)
    PullToRefreshPinnedSectionListView mHistoryLv;
    @Bind(R.id.loading_layout)
    LinearLayout mLoadingLayout;
    @Bind(R.id.refresh_loading_tv)
    TextView     mRefreshLoadingTv;
    @Bind(R.id.loading_fail)
    LinearLayout mLoadingFailLayout;
    @Bind(R.id.no_history_layout)
    LinearLayout mNoHistoryLayout;
    @Bind(R.id.main_layout)
    LinearLayout mMainLayout;
    @Bind(R.id.main_load_layout)
    RelativeLayout mMainLoadLayout;

    /**
     * Serial from the intent; it is passed to getHistory on the first load and on every retry.
     */
    private String deviceId;

    /**
     * Its items list mixes Calendar section headers with PyroHistoryInfo rows, and its dateFormat
     * is what parses each entry's time string.
     */
    private PyroHistoryAdapter adapter;

    private List<PyroHistoryInfo> historyList;

    /**
     * Created on the activity's thread, so the ticker and the view changes it triggers run on the
     * main thread.
     */
    private Handler handler = new Handler();
    /**
     * Ticks since the last setViewState(0), which resets it to zero.
     */
    private int elapsedSeconds = 0;
    // ticks once a second and shows the failure view after 30 seconds without a result
    private Runnable timeoutRunnable = new Runnable() {
        @Override
        public final void run() {
            elapsedSeconds++;
            // Rescheduling comes before the check so the ticker keeps going; the first tick runs
            // at once when posted, so the 30th lands about 29 seconds after loading starts.
            handler.postDelayed(timeoutRunnable, 1000);
            if (elapsedSeconds == 30) {
                setViewState(2);
                handler.removeCallbacks(timeoutRunnable);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pyro_history_activity);

        // Binding must follow setContentView because the views are found in that content.
        ButterKnife.a(this);
        EventBus.getDefault().registerSticky(this);

        mTitleBar.setTitle(R.string.pyro_history);
        mTitleBar.addBackButton();

        deviceId = getIntent().getStringExtra("com.videogo.EXTRA_DEVICE_ID");
        adapter = new PyroHistoryAdapter(this);
        mHistoryLv.setAdapter(adapter);

        // Entering state 0 before the request starts the timeout ticker while the answer is
        // pending.
        setViewState(0);
        PyroClientHelper.getInstance().getHistory(deviceId);
    }

    /**
     * Runs on the main thread for each PyroHistoryEvent; success with a null or empty list shows
     * the empty view (3), success with entries shows the list (1) after rebuilding it, and failure
     * shows the failure view (2).
     */
    public void onEventMainThread(PyroHistoryEvent event) {
        if (event.success) {
            historyList = event.historyInfos;
            if (historyList == null || historyList.size() == 0) {
                setViewState(3);
            } else {
                setViewState(1);
                if (historyList != null) {
                    List<Object> items = new ArrayList<>();
                    // One Calendar is reused for every entry's parsed time.
                    Calendar time = Calendar.getInstance();
                    try {
                        Iterator<PyroHistoryInfo> iterator = historyList.iterator();
                        Calendar sectionDay = null;
                        while (iterator.hasNext()) {
                            PyroHistoryInfo info = iterator.next();
                            time.setTime(adapter.dateFormat.parse(info.time));
                            // each new day starts a section with its date as header
                            if (sectionDay == null || !PyroHistoryAdapter.isSameDay(sectionDay, time)) {
                                // The clone is required because the header stored in items must
                                // not change when time is set for the next entry; e.g. entries at
                                // 10:00 and 08:00 on one day and 23:00 on the day before give
                                // items [day, e1, e2, previous day, e3].
                                sectionDay = (Calendar) time.clone();
                                items.add(sectionDay);
                            }
                            items.add(info);
                        }
                    } catch (ParseException e) {
                        // keep the entries read before the unparsable time
                    }
                    // The adapter's items are replaced as a whole, and notifyDataSetChanged below
                    // makes the list redraw them.
                    adapter.items = items;
                }
                adapter.notifyDataSetChanged();
            }
        } else {
            setViewState(2);
        }
    }

    /**
     * States are 0 loading, 1 results, 2 failure and 3 empty, each setting all five containers;
     * the loading and failure views share mMainLoadLayout, and any other value changes nothing.
     * Only state 0 starts the ticker, the others stop it.
     */
    public final void setViewState(int state) {
        switch (state) {
            case 0:
                mMainLayout.setVisibility(View.GONE);
                mMainLoadLayout.setVisibility(View.VISIBLE);
                mLoadingLayout.setVisibility(View.VISIBLE);
                mLoadingFailLayout.setVisibility(View.GONE);
                mNoHistoryLayout.setVisibility(View.GONE);
                // Resetting before posting gives each retry a fresh 30-tick window.
                elapsedSeconds = 0;
                handler.post(timeoutRunnable);
                break;
            case 1:
                mMainLayout.setVisibility(View.VISIBLE);
                mMainLoadLayout.setVisibility(View.GONE);
                mLoadingLayout.setVisibility(View.GONE);
                mLoadingFailLayout.setVisibility(View.GONE);
                mNoHistoryLayout.setVisibility(View.GONE);
                handler.removeCallbacks(timeoutRunnable);
                break;
            case 2:
                mMainLayout.setVisibility(View.GONE);
                mMainLoadLayout.setVisibility(View.VISIBLE);
                mLoadingLayout.setVisibility(View.GONE);
                mLoadingFailLayout.setVisibility(View.VISIBLE);
                mNoHistoryLayout.setVisibility(View.GONE);
                handler.removeCallbacks(timeoutRunnable);
                break;
            case 3:
                mNoHistoryLayout.setVisibility(View.VISIBLE);
                mMainLayout.setVisibility(View.GONE);
                mMainLoadLayout.setVisibility(View.GONE);
                mLoadingLayout.setVisibility(View.GONE);
                mLoadingFailLayout.setVisibility(View.GONE);
                handler.removeCallbacks(timeoutRunnable);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering and removing the ticker keep events and timeouts from reaching this
        // activity's views after it is destroyed.
        EventBus.getDefault().unregister(this);
        handler.removeCallbacks(timeoutRunnable);
        super.onDestroy();
    }

    /**
     * Bound by the generated binder to the refresh text, so the retry view gets the same loading
     * state and request as onCreate.
     */
    @OnClick
    public void onClick() {
        setViewState(0);
        PyroClientHelper.getInstance().getHistory(deviceId);
    }
}
