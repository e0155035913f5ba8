/*
 * Drives the main tab screen through its LOCAL tab with the local-device fixture. That fixture's
 * stored devices and recorders are reset both before and after each test so none leak into the
 * next. The test checks the empty tab and opens device management from the right button. It then
 * pauses and stops the main screen while a recorder is added and logged in, and restarts it so the
 * tab reloads one group. Two channels of that group are picked and Start is tapped, and the
 * live-view screen it requests is built from that intent and polled until both of its screens
 * play.
 */
package com.hikvision.hikconnect.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.elvoro.iVMS.IvmsFixture;
import com.elvoro.iVMS.business.play.command.PCCmd;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.ui.control.PlayTestSupport;
import com.elvoro.iVMS.ui.control.channel.ChannelListActivity;
import com.elvoro.iVMS.ui.control.channel.ChannelListActivityTest;
import com.elvoro.iVMS.ui.control.main.RootActivity;
import com.hikvision.hikconnect.AccountFixture;
import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.realplay.MultiRealPlayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import unnamed.LocalDeviceBusinessImpl;

/**
 * The main tab's LOCAL tab: its way to the local device management, and its Start that opens the
 * live view of the picked channels over the tab.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {AccountFixture.NoSdkSandbox.class, PlayTestSupport.ValidSurfaceShadow.class})
public class LocalTabTest {

    private final AccountFixture fx = new AccountFixture();

    @Before
    public void setUp() throws Exception {
        fx.start();
        // The reset runs after the account fixture starts, so the test begins with no local
        // devices.
        IvmsFixture.reset();
    }

    @After
    public void tearDown() {
        fx.stop();
        IvmsFixture.reset();
    }

    @Test
    public void theLocalTabManagesDevicesAndStartsTheirLiveView() throws Exception {
        ActivityController<MainTabActivity> controller = Robolectric.buildActivity(MainTabActivity.class).setup();
        MainTabActivity main = controller.get();
        // The tab is hosted by the main screen's local activity manager, and the current one here
        // is the LOCAL tab.
        ChannelListActivity tab = (ChannelListActivity) main.getLocalActivityManager().getCurrentActivity();
        assertTrue(tab.groups.isEmpty());
        // With no devices, the left button's container is hidden while the right button shows.
        assertFalse(((View) tab.leftButton.getParent()).isShown());
        assertTrue(tab.rightButton.isShown());

        tab.rightButton.performClick();
        Intent manage = shadowOf(main).getNextStartedActivity();
        assertEquals(RootActivity.class.getName(), manage.getComponent().getClassName());
        // The test pins the fragment index that device management opens on, and -1 would mean the
        // extra was missing.
        assertEquals(2, manage.getIntExtra("switch_to_fragment", -1));

        // a recorder added in device management, then back to the tab
        controller.pause().stop();
        // The recorder must exist before the stored device can log in to it.
        IvmsFixture.addRecorder("10.0.0.71", "SN71", "Abc12345", 4, 0);
        LocalDevice device = IvmsFixture.storeDevice("Shop", "10.0.0.71", "Abc12345");
        assertTrue(LocalDeviceBusinessImpl.getInstance().loginDevice(device));
        // Restarting the main screen is what makes the tab reload its groups.
        controller.restart().start().resume();
        assertEquals(1, tab.groups.size());

        // Expands the first group, then picks its first two channels.
        ChannelListActivityTest.tapGroup(tab.channelList, 0);
        ChannelListActivityTest.tapChild(tab.channelList, 0, 0);
        ChannelListActivityTest.tapChild(tab.channelList, 0, 1);
        Button start = (Button) tab.findViewById(R.id.liveview_start_btn);
        // The Start label ends with the count of picked channels.
        assertTrue(start.getText().toString().endsWith("(2)"));
        // This call is fully qualified because the imported PlayTestSupport is a different class
        // with the same simple name.
        com.hikvision.hikconnect.realplay.PlayTestSupport.tap(start);
        // peek leaves the intent in place, so the next read still gets it.
        IvmsFixture.waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);

        Intent live = shadowOf(main).getNextStartedActivity();
        assertEquals(MultiRealPlayActivity.class.getName(), live.getComponent().getClassName());
        assertFalse(tab.isFinishing());
        assertFalse(main.isFinishing());
        // Robolectric only records the started intent, so the live view is built from it here.
        ActivityController<MultiRealPlayActivity> liveView = Robolectric.buildActivity(MultiRealPlayActivity.class, live);
        final MultiRealPlayActivity player = liveView.setup().get();
        IvmsFixture.waitFor(() -> player.screens.get(0).localControl.getPlayStatus() == PCCmd.CommandStatus.PLAYING
                && player.screens.get(1).localControl.getPlayStatus() == PCCmd.CommandStatus.PLAYING);
        // The second picked child plays channel number 2.
        assertEquals(2, player.screens.get(1).localControl.channel.channelNumber);
        // The player is torn down before the fixtures reset in tearDown.
        liveView.pause().stop().destroy();
    }
}
