/*
 * Tests the alarm host main screen against host A10000001, which setUp registers with one zone
 * bound to detector D00000001 on subsystem 1. open() waits for either the loaded layout or the
 * failed layout, so tests can assert both outcomes. Arming and disarming are checked against the
 * guardType the host stores, and offline cases against the toast and unchanged buttons. Further
 * tests cover renaming and removing a zone, switching subsystem from the title list, and starting
 * live view for a zone linked to a camera.
 */
package com.hikvision.hikconnect.pre.alarmhost.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hikvision.hikconnect.AlarmFixture;
import com.hikvision.hikconnect.CloudFixture;
import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.realplay.MultiRealPlayActivity;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.device.IAlarmHostBiz;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import standin.server.StandinDevice;
import unnamed.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class AlarmMainActivityTest {
    static final String HOST = "A10000001";

    private AlarmFixture fixture;
    private StandinDevice host;
    /**
     * Index of the zone added in setUp, as returned by the add call; the screen shows it one
     * higher, so index 0 appears as Zone 1.
     */
    private int zoneIdx;

    @Before
    public void setUp() throws Exception {
        fixture = new AlarmFixture();
        host = fixture.ownDevice(HOST, "DS-19A08-BN", 1);
        zoneIdx = CloudFixture.answer(BizFactory.create(IAlarmHostBiz.class).addDefend(HOST, 1, "D00000001"));
    }

    @After
    public void tearDown() throws Exception {
        fixture.close();
    }

    /** As the device list's arm icon opens it: the host's serial in the app config. */
    private AlarmMainActivity open() throws Exception {
        AppConfig.getInstance().alarmHostSerial = HOST;
        final AlarmMainActivity a = fixture.start(AlarmMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AlarmMainActivity.class));
        AlarmFixture.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.mMainLayout.getVisibility() == View.VISIBLE || a.mLoadingFailLayout.getVisibility() == View.VISIBLE;
            }
        });
        return a;
    }

    /**
     * Reads subsystem 1 straight from the host as JSON, so assertions see what the device stored.
     */
    private JsonObject subsystem() {
        return JsonParser.parseString(host.answer("{\"command\":\"GetSubSystem\",\"subsysIdx\":1}")).getAsJsonObject();
    }

    /**
     * Builds a new row view for position 0 with no view to recycle, so it reflects the adapter's
     * current data even without a layout pass.
     */
    private View zoneRow(AlarmMainActivity a) {
        return a.mDefendList.getAdapter().getView(0, null, a.mDefendList);
    }

    @Test
    public void opensWithTheZonesAndStateOfTheHost() throws Exception {
        AlarmMainActivity a = open();
        assertEquals(View.VISIBLE, a.mMainLayout.getVisibility());
        assertEquals(1, a.mDefendList.getAdapter().getCount());
        assertEquals("Zone " + (zoneIdx + 1), ((TextView) zoneRow(a).findViewById(R.id.zone_name_tv)).getText().toString());
        assertEquals(AlarmFixture.text(R.string.host_defend_setting), a.mTitleTv.getText().toString());
        // The button for the current mode is disabled; the host starts disarmed, so disarm is the
        // disabled one.
        assertFalse(a.mDisarmingStateTv.isEnabled());
    }

    @Test
    public void armingOutSwitchesTheSubsystem() throws Exception {
        final AlarmMainActivity a = open();
        a.mOutStateTv.performClick();
        // Waits until the out button turns disabled, which marks the switch as applied; the host
        // must then hold guardType 1 and disarm becomes available.
        AlarmFixture.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !a.mOutStateTv.isEnabled();
            }
        });
        assertEquals(1, subsystem().get("guardType").getAsInt());
        assertTrue(a.mDisarmingStateTv.isEnabled());
    }

    @Test
    public void armingHomeAndDisarmingSendTheirModes() throws Exception {
        final AlarmMainActivity a = open();
        a.mHomeStateTv.performClick();
        AlarmFixture.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !a.mHomeStateTv.isEnabled();
            }
        });
        // Home arming is stored as guardType 2 and disarming as 0, each awaited the same way.
        assertEquals(2, subsystem().get("guardType").getAsInt());
        a.mDisarmingStateTv.performClick();
        AlarmFixture.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !a.mDisarmingStateTv.isEnabled();
            }
        });
        assertEquals(0, subsystem().get("guardType").getAsInt());
    }

    @Test
    public void aModeSwitchTheHostCannotTakeShowsTheFailureAndKeepsTheState() throws Exception {
        AlarmMainActivity a = open();
        // The host goes offline after the screen has loaded, so the switch request fails; a
        // failure toast shows and the previous button states remain.
        host.setOnline(false);
        a.mOutStateTv.performClick();
        assertEquals(AlarmFixture.text(R.string.host_switch_fail), AlarmFixture.toast());
        assertTrue(a.mOutStateTv.isEnabled());
        assertFalse(a.mDisarmingStateTv.isEnabled());
    }

    @Test
    public void clearingTheAlarmSilencesTheZones() throws Exception {
        // An alarm is raised on the zone before opening; clearing must set that zone's zoneAlarm
        // back to 0, polled from the host until it does.
        host.raiseAlarm(zoneIdx);
        final AlarmMainActivity a = open();
        a.mDeleteAlarmLayout.performClick();
        AlarmFixture.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return subsystem().getAsJsonArray("zoneStatus").get(0).getAsJsonObject().get("zoneAlarm").getAsInt() == 0;
            }
        });
        // A second clear with the host offline must show the clear-failure toast.
        host.setOnline(false);
        a.mDeleteAlarmLayout.performClick();
        assertEquals(AlarmFixture.text(R.string.host_delalarm_false), AlarmFixture.toast());
    }

    @Test
    public void aFailedLoadOffersARetry() throws Exception {
        host.setOnline(false);
        final AlarmMainActivity a = open();
        // With the host offline the failed layout shows and the title is disabled; a retry after
        // the host comes back online loads the one zone.
        assertEquals(View.VISIBLE, a.mLoadingFailLayout.getVisibility());
        assertFalse(a.mTitleTv.isEnabled());
        host.setOnline(true);
        a.mRefreshLoadingTv.performClick();
        AlarmFixture.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.mMainLayout.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(1, a.mDefendList.getAdapter().getCount());
    }

    @Test
    public void theZoneSettingsOpenForTheTappedZone() throws Exception {
        AlarmMainActivity a = open();
        AlarmFixture.shownInRow(a.mDefendList, 0, R.id.zone_setting_iv).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(DefendSettingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(zoneIdx, next.getIntExtra("com.videogo.EXTRA_DEFEND_ID", -1));
        assertEquals("Zone " + (zoneIdx + 1), next.getStringExtra("com.videogo.EXTRA_DEFEND_NAME"));
        // The settings screen receives the zone index, its display name and add-zone support set
        // to 1.
        assertEquals(1, next.getIntExtra("com.videogo.EXTRA_ISSUPPORT_ADDZONE", -1));
    }

    @Test
    public void aRemovedZoneLeavesTheListAndARenamedOneChangesItsName() throws Exception {
        AlarmMainActivity a = open();
        Intent renamed = new Intent("com.modify.name");
        renamed.putExtra("com.videogo.EXTRA_DEFEND_NAME", "Back door");
        renamed.putExtra("com.videogo.EXTRA_DEFEND_ID", zoneIdx);
        // The rename arrives as a broadcast; idling the main looper delivers it before the row is
        // rebuilt.
        a.sendBroadcast(renamed);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Back door", ((TextView) zoneRow(a).findViewById(R.id.zone_name_tv)).getText().toString());

        AlarmFixture.shownInRow(a.mDefendList, 0, R.id.zone_setting_iv).performClick();
        Intent removed = new Intent();
        removed.putExtra("com.videogo.EXTRA_DEFEND_ID", zoneIdx);
        // Feeds back result code 4 with the zone index for the settings screen started above; the
        // zone must then leave the list and the no-zone layout must show.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), 4, removed);
        assertEquals(0, a.mDefendList.getAdapter().getCount());
        assertEquals(View.VISIBLE, a.mNoDefendLayout.getVisibility());
    }
    @Test
    public void anotherSubsystemIsPickedFromTheTitleList() throws Exception {
        // A second subsystem with two detectors lets the test tell the two zone lists apart by
        // size, 1 and 2.
        int second = host.addSubsystem();
        CloudFixture.answer(BizFactory.create(IAlarmHostBiz.class).addDefend(HOST, second, "D00000011"));
        CloudFixture.answer(BizFactory.create(IAlarmHostBiz.class).addDefend(HOST, second, "D00000012"));
        final AlarmMainActivity a = open();
        // The title names subsystem 1 and shows an arrow; tapping it opens a list of both
        // subsystems, and picking item 1 loads the second subsystem's two zones and hides the
        // list.
        assertEquals(AlarmFixture.text(R.string.host_sub_system) + 1, a.mTitleTv.getText().toString());
        assertEquals(View.VISIBLE, a.mTitleArrowIv.getVisibility());
        a.mTitleTv.performClick();
        assertEquals(View.VISIBLE, a.mSystemListLv.getVisibility());
        assertEquals(2, a.mSystemListLv.getAdapter().getCount());
        shadowOf(a.mSystemListLv).performItemClick(1);
        AlarmFixture.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.mDefendList.getAdapter().getCount() == 2;
            }
        });
        assertEquals(AlarmFixture.text(R.string.host_sub_system) + second, a.mTitleTv.getText().toString());
        assertEquals(View.GONE, a.mSystemListLv.getVisibility());
    }

    @Test
    public void aZoneLinkedToACameraOpensItsLiveView() throws Exception {
        fixture.ownDevice("C10000001", "DS-2CD2132", 1);
        // Links camera C10000001 channel 1 to the zone, so the row's play icon starts live view
        // with that serial and channel.
        CloudFixture.answer(BizFactory.create(IAlarmHostBiz.class).addDefendIpc(HOST, "C10000001", 1, zoneIdx));
        AlarmMainActivity a = open();
        AlarmFixture.shownInRow(a.mDefendList, 0, R.id.zone_play_iv).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MultiRealPlayActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("C10000001", next.getStringExtra("deviceSerial"));
        assertEquals(1, next.getIntExtra("channelNo", -1));
    }
}
