/*
 * Drives the alarm host's zone settings screen under Robolectric and checks what it shows and what
 * it changes on the host. setUp registers a host with the fixture, adds one zone through the
 * alarm-host business layer, and stores the host serial in the shared app config before any screen
 * starts. Each test opens the screen with open(), acts on its views, and then asks the device for
 * the zone with zone() to see what the host now keeps. The result codes and extras the screen
 * finishes with are read through Robolectric shadows, and tearDown closes the fixture.
 */
package com.hikvision.hikconnect.pre.alarmhost.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hikvision.hikconnect.AlarmFixture;
import com.hikvision.hikconnect.CloudFixture;
import com.hikvision.hikconnect.R;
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
public class DefendSettingActivityTest {
    /**
     * Serial of the host device, also written into AppConfig so both refer to the same host.
     */
    private static final String HOST = "A10000002";

    private AlarmFixture fixture;
    private StandinDevice host;
    /**
     * Index the host gave the zone that setUp added; every intent extra and device query uses it.
     */
    private int zoneIdx;

    @Before
    public void setUp() throws Exception {
        fixture = new AlarmFixture();
        host = fixture.ownDevice(HOST, "DS-19A08-BN", 1);
        // The addDefend call is resolved through CloudFixture.answer, which yields the new zone's
        // index as an int.
        zoneIdx = CloudFixture.answer(BizFactory.create(IAlarmHostBiz.class).addDefend(HOST, 1, "D00000002"));
        // Set in setUp so it is in place before any test opens a screen.
        AppConfig.getInstance().alarmHostSerial = HOST;
    }

    @After
    public void tearDown() throws Exception {
        fixture.close();
    }

    private JsonObject zone() {
        // Queries the device directly rather than the screen, so assertions see what the host
        // stores.
        return JsonParser.parseString(host.answer("{\"command\":\"GetDefendAreaDetail\",\"zoneIdx\":" + zoneIdx + "}")).getAsJsonObject();
    }

    /** As the main screen opens it for a zone. */
    private DefendSettingActivity open(boolean supportDelay) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DefendSettingActivity.class);
        intent.putExtra("com.videogo.EXTRA_DEFEND_ID", zoneIdx);
        // The shown name is one-based, so zone index 0 becomes "Zone 1".
        intent.putExtra("com.videogo.EXTRA_DEFEND_NAME", "Zone " + (zoneIdx + 1));
        // With false, a delay zone shows its entry delay rows; with true they stay hidden (see the
        // last test).
        intent.putExtra("com.videogo.EXTRA_ISSUPPORT_DELAY", supportDelay);
        intent.putExtra("com.videogo.EXTRA_ISSUPPORT_ADDZONE", 1);
        final DefendSettingActivity a = fixture.start(DefendSettingActivity.class, intent);
        // Loading is asynchronous; waiting for either the content or the failure layout lets a
        // test assert either outcome.
        AlarmFixture.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.mMainContentLayout.getVisibility() == View.VISIBLE || a.mLoadingFailLayout.getVisibility() == View.VISIBLE;
            }
        });
        return a;
    }

    @Test
    public void showsTheZoneAsTheHostKeepsIt() throws Exception {
        DefendSettingActivity a = open(true);
        assertEquals("Zone " + (zoneIdx + 1), a.mDefendName.getText().toString());
        assertEquals(AlarmFixture.text(R.string.hostdef_instant_zone), a.mDefendType.getText().toString());
        assertEquals(AlarmFixture.text(R.string.hostdet_other_detector), a.mDetectorType.getText().toString());
        assertEquals(View.VISIBLE, a.mBypassLayout.getVisibility());
        // each row a user taps lies on the screen
        int[] at = new int[2];
        for (int id : new int[] {R.id.device_info_layout, R.id.defend_type_layout, R.id.detector_type_layout,
                R.id.defend_bypass, R.id.connect_ipc_layout}) {
            View row = a.findViewById(id);
            row.getLocationInWindow(at);
            // The row's top in the window plus its height must fit within the decor view, so a row
            // of zero height or one pushed past the bottom fails.
            assertTrue(row.getHeight() > 0 && at[1] + row.getHeight() <= a.getWindow().getDecorView().getHeight());
        }
    }
    @Test
    public void bypassingTheZoneSwitchesItOnTheHost() throws Exception {
        final DefendSettingActivity a = open(true);
        a.mDefendBypass.performClick();
        // The wait ends once the switch is visible after the click, and only then is the host's
        // bypassStatus expected to read 1.
        AlarmFixture.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.mDefendBypass.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(1, zone().get("bypassStatus").getAsInt());
        a.onBackPressed();
        // After a bypass change, leaving the screen reports result code 5 to its caller.
        assertEquals(5, shadowOf(a).getResultCode());
    }

    @Test
    public void aBypassTheHostRefusesShowsWhichChangeFailed() throws Exception {
        DefendSettingActivity a = open(true);
        // The host goes offline only after the screen has loaded, so only the bypass request
        // fails.
        host.setOnline(false);
        a.mDefendBypass.performClick();
        assertEquals(AlarmFixture.text(R.string.host_bypass_fail), AlarmFixture.toast());
        assertEquals(View.VISIBLE, a.mDefendBypass.getVisibility());
        // After the failure the switch is visible again and the loading indicator is gone.
        assertEquals(View.GONE, a.mDefendBypassLoading.getVisibility());
    }

    @Test
    public void deletingTheZoneRemovesItAndTellsTheMainScreen() throws Exception {
        final DefendSettingActivity a = open(true);
        AlarmFixture.titleBarRight(a.mTitleBar, 0).performClick();
        // The first right-hand title-bar button starts the delete, and pickAndConfirm(0) answers
        // the prompt with its first choice.
        AlarmFixture.pickAndConfirm(0);
        AlarmFixture.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.isFinishing();
            }
        });
        // The screen finishes with result code 4 and the deleted zone's index in EXTRA_DEFEND_ID.
        assertEquals(4, shadowOf(a).getResultCode());
        assertEquals(zoneIdx, shadowOf(a).getResultIntent().getIntExtra("com.videogo.EXTRA_DEFEND_ID", -1));
        // A query for the deleted zone now comes back with rc 3 instead of a detail.
        assertEquals(3, JsonParser.parseString(host.answer("{\"command\":\"GetDefendAreaDetail\",\"zoneIdx\":" + zoneIdx + "}"))
                .getAsJsonObject().get("rc").getAsInt());
    }

    @Test
    public void delayRowsShowForADelayZoneOnlyWhenTheSubsystemHasNoDelay() throws Exception {
        // The zone is made a delay zone with a 75-second entry delay directly on the host, before
        // the screen loads it.
        host.answer("{\"command\":\"SetDefendAreaType\",\"zoneIdx\":" + zoneIdx + ",\"zoneType\":\"delayZone\"}");
        host.answer("{\"command\":\"SetInDelayTime\",\"zoneIdx\":" + zoneIdx + ",\"inDelay\":75}");
        DefendSettingActivity a = open(false);
        assertEquals(View.VISIBLE, a.mEnterDelaytimeLayout.getVisibility());
        // 75 seconds is 1 minute and 15 seconds, so the row reads "1m15s".
        assertEquals("1m15s", a.mEnterDelaytime.getText().toString());
        assertEquals(AlarmFixture.text(R.string.hostdef_delay_zone), a.mDefendType.getText().toString());
        // The same zone opened with the flag set to true hides the entry delay row.
        a = open(true);
        assertEquals(View.GONE, a.mEnterDelaytimeLayout.getVisibility());
    }
}
