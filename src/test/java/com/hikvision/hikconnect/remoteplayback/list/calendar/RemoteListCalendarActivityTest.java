/*
 * Checks that the remote playback calendar marks a day that has only a cloud recording, and that
 * tapping that day returns it as the screen's result. The test adds a five-minute cloud clip on
 * day 10 of a month roughly a hundred days back. It opens the calendar on day 20 of the same
 * month, waits for the clip's cell to be marked, and then taps that cell through the day grid.
 * PlayTestSupport supplies the simulated device, and it is started before and stopped after each
 * test.
 */
package com.hikvision.hikconnect.remoteplayback.list.calendar;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.realplay.PlayTestSupport;
import com.videogo.widget.ExCalendarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RemoteListCalendarActivityTest {
    private final PlayTestSupport env = new PlayTestSupport();

    @Before
    public void setUp() throws Exception {
        env.start();
    }

    @After
    public void tearDown() {
        env.stop();
    }

    @Test
    public void marksCloudDaysAndReturnsThePickedDay() throws Exception {
        // A month older than the card keeps: only the cloud recording marks a day.
        Calendar recorded = Calendar.getInstance();
        // Going back 100 days and then pinning day 10 places the clip on a fixed day of an earlier
        // month, whatever today's date is.
        recorded.add(Calendar.DATE, -100);
        recorded.set(Calendar.DAY_OF_MONTH, 10);
        recorded.set(Calendar.HOUR_OF_DAY, 10);
        // 300000 ms is five minutes, so the clip runs from 10:00 to 10:05 on day 10 on channel 1,
        // the channel passed to the screen below.
        env.device.addCloudRecord(1, recorded.getTimeInMillis(), recorded.getTimeInMillis() + 300000);
        // The clone keeps the year and month, and changing its day leaves the recorded date
        // untouched.
        Calendar opened = (Calendar) recorded.clone();
        opened.set(Calendar.DAY_OF_MONTH, 20);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemoteListCalendarActivity.class);
        intent.putExtra("deviceSerial", PlayTestSupport.SERIAL);
        intent.putExtra("channelNo", 1);
        // The screen opens on day 20, so a result of day 10 can only come from the tap.
        intent.putExtra("queryDate", opened.getTime());
        final RemoteListCalendarActivity activity = Robolectric.buildActivity(RemoteListCalendarActivity.class, intent).setup().get();
        final ExCalendarView calendar = (ExCalendarView) activity.findViewById(R.id.calendar_view);
        final int row = calendar.getWeekRow(recorded);
        // Sunday gives column 0 and Saturday gives 6, so the grid is read as weeks starting on
        // Sunday.
        final int column = recorded.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        // Marks arrive after the recordings are fetched, so the cell is polled rather than read
        // once.
        assertTrue(PlayTestSupport.waitFor(() -> calendar.markedDays[row][column]));
        Calendar other = (Calendar) recorded.clone();
        other.set(Calendar.DAY_OF_MONTH, 11);
        // Day 11 has no clip, so its cell must stay unmarked; this fails if the whole month were
        // marked.
        assertFalse(calendar.markedDays[calendar.getWeekRow(other)][other.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY]);

        GridView grid = (GridView) calendar.getChildAt(2);
        // Seven cells per row: row 2, column 3 is position 17.
        int position = row * 7 + column;
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Calendar picked = Calendar.getInstance();
        picked.setTime((Date) shadowOf(activity).getResultIntent().getSerializableExtra("click_date"));
        assertEquals(recorded.get(Calendar.YEAR), picked.get(Calendar.YEAR));
        assertEquals(recorded.get(Calendar.MONTH), picked.get(Calendar.MONTH));
        // Year and month must match the clip, and the day must be the tapped 10 rather than the
        // opened 20.
        assertEquals(10, picked.get(Calendar.DAY_OF_MONTH));
    }
}
