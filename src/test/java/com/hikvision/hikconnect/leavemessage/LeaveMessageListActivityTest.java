/*
 * Tests the leave-message list for a door-station device. The list shows the one message the
 * server holds, the message is marked read when tapped, and it is deleted after a long press and
 * confirmation. Each step is checked through the server's per-user status for the message, which
 * the test expects to go from 0 to 1 and then to -1.
 */
package com.hikvision.hikconnect.leavemessage;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import com.hikvision.hikconnect.CloudFixture;
import com.hikvision.hikconnect.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.server.StandinDevice;

@RunWith(RobolectricTestRunner.class)
public class LeaveMessageListActivityTest {

    private CloudFixture cloud;

    @Before
    public void setUp() throws Exception {
        cloud = new CloudFixture().signIn();
    }

    @After
    public void tearDown() throws Exception {
        cloud.close();
    }

    @Test
    public void listsReadsAndDeletesTheLeaveMessages() throws Exception {
        StandinDevice door = cloud.ownDevice("L12345678", "DS-KV8102", 1);
        // The message id is kept so its status can be looked up on the server after each step.
        final String id = door.addLeaveMessage("visitor", 1, 12);
        LeaveMessageListActivity activity = Robolectric.buildActivity(LeaveMessageListActivity.class).setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.leave_message_lv);
        CloudFixture.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The wait also stops on any toast, so a failed load ends it at once and the next
                // assertion reports the toast text as its message.
                return list.getAdapter().getCount() == 1 || ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals(ShadowToast.getTextOfLatestToast(), 1, list.getAdapter().getCount());
        assertEquals(0, cloud.server.getLeaveMessageStatus(CloudFixture.USER, id));

        // A click at position 0 with no view opens the message and marks it read.
        list.performItemClick(null, 0, 0);
        CloudFixture.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return cloud.server.getLeaveMessageStatus(CloudFixture.USER, id) == 1;
            }
        });

        // The long-click listener is called directly, which opens the delete confirmation.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        CloudFixture.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return cloud.server.getLeaveMessageStatus(CloudFixture.USER, id) == -1 && list.getAdapter().getCount() == 0;
            }
        });
        // Once the list is empty, its empty-state text is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.leave_message_empty_tv).getVisibility());
    }
}
