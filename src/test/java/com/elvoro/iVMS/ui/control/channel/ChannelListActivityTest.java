/*
 * Robolectric tests for ChannelListActivity: ticking channels for live view, picking a single
 * channel for one window, the 32-channel limit of a group box, and pull-down refresh. Simulated
 * recorders come from IvmsFixture, and onlineDevice logs in once so the device's channels are
 * stored before the list opens. The tap helpers turn an expandable-list position into the row
 * currently on screen and then wait out the press delay; tapGroup and tapChild are public static
 * so other tests can reuse them.
 */
package com.elvoro.iVMS.ui.control.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.elvoro.iVMS.IvmsFixture;
import com.elvoro.iVMS.R;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.entity.MemoryChannel;
import com.elvoro.iVMS.ui.component.ChannelExpandableListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import unnamed.DatabaseManager;
import unnamed.LocalDeviceBusinessImpl;
import unnamed.MemoryChannelManager;

@RunWith(RobolectricTestRunner.class)
public class ChannelListActivityTest {

    @Rule
    public final IvmsFixture.Reset reset = new IvmsFixture.Reset();

    /** A stored recorder with its channels read by a login. */
    private static LocalDevice onlineDevice(String host, int analog, int ip) {
        // The serial and the name are built from the host, so each test's recorder is distinct;
        // assertTrue stops the test at once if the simulated recorder refuses the login.
        IvmsFixture.addRecorder(host, "SN" + host, "Abc12345", analog, ip);
        LocalDevice device = IvmsFixture.storeDevice("NVR " + host, host, "Abc12345");
        assertTrue(LocalDeviceBusinessImpl.getInstance().loginDevice(device));
        LocalDeviceBusinessImpl.getInstance().logoutImmediately(device);
        return device;
    }

    private static ChannelListActivity open(Intent intent) {
        ChannelListActivity activity = Robolectric.buildActivity(ChannelListActivity.class, intent).setup().get();
        // Idling lets the work posted during setup fill the groups before the test reads
        // activity.groups.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** A finger's tap on a view of a row of the list (by id), or on the row's name. */
    public static void tap(ExpandableListView list, long packedPosition, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        // getChildAt takes an index among the rows on screen, so the first visible flat position
        // is subtracted; flat position 3 with the first visible at 1 gives child 2, and a row that
        // is scrolled off gives null.
        View row = list.getChildAt(list.getFlatListPosition(packedPosition) - list.getFirstVisiblePosition());
        com.hikvision.hikconnect.realplay.PlayTestSupport.tap(row.findViewById(id));
        // The looper is advanced past the pressed-state duration so that clicks the list posts
        // with a delay have run when tap returns.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration() + 1));
    }

    public static void tapGroup(ExpandableListView list, int group) {
        // Tapping a group's name expands it, which is why the tests tap the group before any of
        // its children.
        tap(list, ExpandableListView.getPackedPositionForGroup(group), R.id.channel_listitem_text_0);
    }

    public static void tapChild(ExpandableListView list, int group, int child) {
        tap(list, ExpandableListView.getPackedPositionForChild(group, child), R.id.channel_listitem_text_0);
    }

    @Test
    public void tickedChannelsBecomeTheLiveViewChannels() {
        LocalDevice device = onlineDevice("10.0.0.41", 4, 0);
        ChannelListActivity activity = open(new Intent());
        assertEquals(1, activity.groups.size());
        // Four analog channels plus the zero channel make five channels in the only group.
        assertEquals(5, activity.groups.get(0).getChannelCount());

        tapGroup(activity.channelList, 0);
        tapChild(activity.channelList, 0, 0);
        // Children 0 and 2 are channels 1 and 3; the start button then shows the selected count as
        // "(2)".
        tapChild(activity.channelList, 0, 2);
        Button start = (Button) activity.findViewById(R.id.liveview_start_btn);
        assertTrue(start.getText().toString().endsWith("(2)"));
        com.hikvision.hikconnect.realplay.PlayTestSupport.tap(start);

        // Result code 222 comes with the ticked channels saved: in memory, in window order 0 and
        // 1, and in the database.
        assertEquals(222, shadowOf(activity).getResultCode());
        ArrayList<MemoryChannel> live = MemoryChannelManager.getInstance().getChannels();
        assertEquals(2, live.size());
        // source 0 (local), device id, channel type 1 (analog), channel numbers 1 and 3, windows 0 and 1
        assertEquals(0, live.get(0).sourceType);
        assertEquals(device.getDeviceId(), live.get(0).deviceId);
        assertEquals(1, live.get(0).channelType);
        assertEquals(1, live.get(0).channelNo);
        assertEquals(3, live.get(1).channelNo);
        assertEquals(1, live.get(1).windowIndex);
        assertEquals(2, DatabaseManager.getInstance().queryMemoryChannels().size());
    }

    @Test
    public void aWindowAsksForOneChannelAndGetsItBack() {
        onlineDevice("10.0.0.42", 4, 0);
        // Passing "selected_window_index" turns on single pick: one child tap finishes the screen
        // with result 444 and that channel; child 1 is channel 2 and it keeps window 3.
        ChannelListActivity activity = open(new Intent().putExtra("selected_window_index", 3));
        assertTrue(((View) activity.leftButton.getParent()).isShown());
        tapGroup(activity.channelList, 0);
        tapChild(activity.channelList, 0, 1);

        assertEquals(444, shadowOf(activity).getResultCode());
        MemoryChannel channel = shadowOf(activity).getResultIntent().getParcelableExtra("selected_channel");
        assertEquals(2, channel.channelNo);
        assertEquals(3, channel.windowIndex);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aGroupBoxTicksAtMost32Channels() {
        // Zero analog and 40 IP channels; ticking the group's box selects only the first 32 and
        // shows the limit toast, and a second tap clears all 32.
        onlineDevice("10.0.0.43", 0, 40);
        ChannelListActivity activity = open(new Intent());
        long group = ExpandableListView.getPackedPositionForGroup(0);
        tap(activity.channelList, group, R.id.channel_listitem_state_imageview);

        assertEquals(32, activity.countSelectedChannels());
        assertEquals(activity.getString(R.string.kSelectUpTo32Channels), ShadowToast.getTextOfLatestToast());
        tap(activity.channelList, group, R.id.channel_listitem_state_imageview);
        assertEquals(0, activity.countSelectedChannels());
        assertEquals(1, activity.groups.size());
    }

    @Test
    public void pullingTheListDownLogsInAgainAndShowsTheChannels() throws Exception {
        // The device is stored with no recorder behind it, so its group starts empty; the recorder
        // is only added afterwards, so the refresh must log in again to find channels.
        IvmsFixture.storeDevice("Shop", "10.0.0.44", "Abc12345");
        final ChannelListActivity activity = open(new Intent());
        assertEquals(0, activity.groups.get(0).getChannelCount());
        IvmsFixture.addRecorder("10.0.0.44", "SN44", "Abc12345", 2, 0);

        ChannelExpandableListView list = activity.channelList;
        long now = SystemClock.uptimeMillis();
        // Down at y 0, moves to 10 and then 2000, and up at 2000 drag the header far down, which
        // starts the refresh; two analog channels plus the zero channel give 3.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 0, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, 2000, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 2000, 0));

        IvmsFixture.waitFor(() -> activity.groups.size() == 1 && activity.groups.get(0).getChannelCount() == 3);
        // After the refresh the header returns to DONE.
        assertEquals(ChannelExpandableListView.HEADER_VIEW_STATUS.DONE, list.headerStatus);
    }
}
