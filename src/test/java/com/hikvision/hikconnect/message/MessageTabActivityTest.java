/*
 * Checks the message tab screen under Robolectric with a signed-in cloud session and 120 alarms
 * queued on the shared notifier. The unread badge must be visible and read "99+" rather than 120.
 * Tapping the alarm row and then the leave-message row must start the alarm message list and then
 * the leave-message list.
 */
package com.hikvision.hikconnect.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.hikvision.hikconnect.CloudFixture;
import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.leavemessage.LeaveMessageListActivity;
import com.videogo.alarm.AlarmLogInfoEx;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.DeviceListNotifier;

@RunWith(RobolectricTestRunner.class)
public class MessageTabActivityTest {

    private CloudFixture cloud;

    @Before
    public void setUp() throws Exception {
        cloud = new CloudFixture().signIn();
    }

    @After
    public void tearDown() throws Exception {
        // The pending alarm list lives on a process-wide singleton, so it is emptied here;
        // otherwise the 120 entries would carry over into later tests in the same run.
        DeviceListNotifier.getInstance().pendingAlarms.clear();
        cloud.close();
    }

    @Test
    public void showsTheUnreadCountAndOpensBothMessageLists() {
        for (int i = 0; i < 120; i++) {
            DeviceListNotifier.getInstance().pendingAlarms.add(new AlarmLogInfoEx());
        }
        // setup() drives the activity through create, start and resume, so the badge has already
        // been filled from the queued alarms when it is read.
        MessageTabActivity tab = Robolectric.buildActivity(MessageTabActivity.class).setup().get();
        TextView count = (TextView) tab.findViewById(R.id.alarm_message_count_tv);
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("99+", count.getText().toString());

        tab.findViewById(R.id.alarm_message_layout).performClick();
        assertEquals(MessageActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
        tab.findViewById(R.id.leave_message_layout).performClick();
        assertEquals(LeaveMessageListActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
    }
}
