/*
 * Each test starts from the zone settings screen that setUp opens and then taps one of its rows.
 * fixture.startNext returns the child screen that tap launched. The test acts on that child, then
 * checks both the zone as the host now keeps it and what the settings screen shows. Results do not
 * pass between activities on their own here. Instead, tests hand the child's result code and
 * intent back through receiveResult, together with the intent that settings started. The last test
 * starts the type list a second time with the host offline, to check that the list loaded earlier
 * is reused.
 */
package com.hikvision.hikconnect.pre.alarmhost.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hikvision.hikconnect.AlarmFixture;
import com.hikvision.hikconnect.CloudFixture;
import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.realplay.PlayTestSupport;
import com.videogo.pre.biz.BizFactory;
import com.videogo.pre.biz.device.IAlarmHostBiz;
import com.videogo.pre.model.device.alarmhost.DefendTypeInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import standin.server.StandinDevice;
import unnamed.AppConfig;
import unnamed.CameraManager;

/**
 * The screens the zone settings open: name, zone and detector type, entry delay and camera link.
 */
@RunWith(RobolectricTestRunner.class)
public class ZoneEditScreensTest {
    /**
     * A serial different from the other zone test class.
     */
    private static final String HOST = "A10000003";

    private AlarmFixture fixture;
    private StandinDevice host;
    private int zoneIdx;
    /**
     * The settings screen is opened in setUp with the subsystem delay flag false, so a delay zone
     * shows its entry delay row.
     */
    private DefendSettingActivity settings;

    @Before
    public void setUp() throws Exception {
        fixture = new AlarmFixture();
        host = fixture.ownDevice(HOST, "DS-19A08-BN", 1);
        zoneIdx = CloudFixture.answer(BizFactory.create(IAlarmHostBiz.class).addDefend(HOST, 1, "D00000003"));
        AppConfig.getInstance().alarmHostSerial = HOST;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DefendSettingActivity.class);
        intent.putExtra("com.videogo.EXTRA_DEFEND_ID", zoneIdx);
        intent.putExtra("com.videogo.EXTRA_DEFEND_NAME", "Zone " + (zoneIdx + 1));
        intent.putExtra("com.videogo.EXTRA_ISSUPPORT_DELAY", false);
        intent.putExtra("com.videogo.EXTRA_ISSUPPORT_ADDZONE", 1);
        settings = fixture.start(DefendSettingActivity.class, intent);
        AlarmFixture.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Unlike DefendSettingActivityTest, only the loaded content ends the wait, so
                // setUp expects the host to be online.
                return settings.mMainContentLayout.getVisibility() == View.VISIBLE;
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        fixture.close();
    }

    private JsonObject zone() {
        return JsonParser.parseString(host.answer("{\"command\":\"GetDefendAreaDetail\",\"zoneIdx\":" + zoneIdx + "}")).getAsJsonObject();
    }

    /**
     * Used after a child screen saves, because the child finishes itself once the change has gone
     * through.
     */
    private static void waitFinished(final android.app.Activity a) throws Exception {
        AlarmFixture.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return a.isFinishing();
            }
        });
    }

    @Test
    public void renamingTheZoneSavesTheNameOnTheHost() throws Exception {
        settings.findViewById(R.id.device_info_layout).performClick();
        ModifyDefendNameActivity rename = (ModifyDefendNameActivity) fixture.startNext(settings);
        // The rename field starts with the name passed in by the settings screen.
        assertEquals("Zone " + (zoneIdx + 1), rename.nameText.getText().toString());
        // name_del empties the field.
        PlayTestSupport.tap(rename.findViewById(R.id.name_del));
        assertEquals("", rename.nameText.getText().toString());
        rename.nameText.setText("Back door");
        // The first right-hand title-bar button saves the name.
        AlarmFixture.titleBarRight(rename.findViewById(R.id.title_bar), 0).performClick();
        waitFinished(rename);
        assertEquals("Back door", zone().get("zoneName").getAsString());
        Intent result = shadowOf(rename).getResultIntent();
        assertEquals("Back door", result.getStringExtra("com.videogo.EXTRA_DEFEND_NAME"));
        // The result goes back to settings manually, using the intent it started, and the name row
        // then shows EXTRA_DEFEND_NAME.
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent,
                shadowOf(rename).getResultCode(), result);
        assertEquals("Back door", settings.mDefendName.getText().toString());
    }

    @Test
    public void zoneNamesKeepOnlyAllowedCharactersAndMustNotBeBlank() throws Exception {
        settings.findViewById(R.id.device_info_layout).performClick();
        ModifyDefendNameActivity rename = (ModifyDefendNameActivity) fixture.startNext(settings);
        rename.nameText.setText("Hall#");
        // The '#' is dropped as it is typed, and a toast says the name had illegal characters.
        assertEquals("Hall", rename.nameText.getText().toString());
        assertEquals(AlarmFixture.text(R.string.camera_name_contain_illegel_word), ShadowToast.getTextOfLatestToast());
        // A name made only of spaces counts as blank, so saving is refused with a toast.
        rename.nameText.setText("   ");
        AlarmFixture.titleBarRight(rename.findViewById(R.id.title_bar), 0).performClick();
        assertEquals(AlarmFixture.text(R.string.company_addr_is_empty), AlarmFixture.toast());
        // The host still keeps the name setUp gave it.
        assertEquals("Zone " + (zoneIdx + 1), zone().get("zoneName").getAsString());
    }

    @Test
    public void choosingAZoneTypeSetsItAndReloadsTheZone() throws Exception {
        settings.findViewById(R.id.defend_type_layout).performClick();
        final DetOrDefTypeSelectActivity select = (DetOrDefTypeSelectActivity) fixture.startNext(settings);
        AlarmFixture.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return select.mDetectorTypeLv.getAdapter().getCount() > 0;
            }
        });
        // The zone type list holds 11 entries.
        assertEquals(11, select.mDetectorTypeLv.getAdapter().getCount());
        // Row 2 is the delay zone. Picking it sends the change at once, and the row shows as
        // selected once that has happened.
        shadowOf(select.mDetectorTypeLv).performItemClick(2);
        AlarmFixture.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((DefendTypeInfo) select.mDetectorTypeLv.getAdapter().getItem(2)).isSelect();
            }
        });
        assertEquals("delayZone", zone().get("zoneType").getAsString());
        select.onBackPressed();
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent,
                shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // Settings reloads the zone after the result, so the type text changes only later. Because
        // the delay flag is false, a delay zone also shows the entry delay row.
        AlarmFixture.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return settings.mDefendType.getText().toString().equals(AlarmFixture.text(R.string.hostdef_delay_zone));
            }
        });
        assertEquals(View.VISIBLE, settings.mEnterDelaytimeLayout.getVisibility());
    }

    @Test
    public void choosingADetectorTypeReturnsItToTheSettings() throws Exception {
        // The same list screen opened from the detector row, where row 2 sets smokeDetector.
        settings.findViewById(R.id.detector_type_layout).performClick();
        final DetOrDefTypeSelectActivity select = (DetOrDefTypeSelectActivity) fixture.startNext(settings);
        AlarmFixture.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return select.mDetectorTypeLv.getAdapter().getCount() > 0;
            }
        });
        shadowOf(select.mDetectorTypeLv).performItemClick(2);
        AlarmFixture.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((DefendTypeInfo) select.mDetectorTypeLv.getAdapter().getItem(2)).isSelect();
            }
        });
        assertEquals("smokeDetector", zone().get("detectorType").getAsString());
        select.onBackPressed();
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent,
                shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
        // This is asserted straight after receiveResult with no wait, so the detector label comes
        // from the returned result.
        assertEquals(AlarmFixture.text(R.string.hostdet_smoke_detector), settings.mDetectorType.getText().toString());
    }

    @Test
    public void aTypeListThatFailedToLoadIsRetriedAndATypeExplained() throws Exception {
        // The host goes offline before the list opens, so its first load fails.
        host.setOnline(false);
        settings.findViewById(R.id.defend_type_layout).performClick();
        final DetOrDefTypeSelectActivity select = (DetOrDefTypeSelectActivity) fixture.startNext(settings);
        AlarmFixture.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return select.mLoadingFailLayout.getVisibility() == View.VISIBLE;
            }
        });
        host.setOnline(true);
        // With the host back online, tapping refresh loads the list again.
        PlayTestSupport.tap(select.mRefreshLoadingTv);
        AlarmFixture.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The wait also needs at least 3 child rows, because row 2 is tapped next.
                return select.mMainContentLayout.getVisibility() == View.VISIBLE && select.mDetectorTypeLv.getChildCount() > 2;
            }
        });
        // the delay zone's row explains the type, and Close hides the explanation
        PlayTestSupport.tap(select.mDetectorTypeLv.getChildAt(2).findViewById(R.id.type_detail_iv));
        // isShown also requires every parent to be visible, not only the layout itself.
        assertTrue(select.mDetectorDetailLayout.isShown());
        assertEquals(AlarmFixture.text(R.string.hostdef_delay_zone), select.mNameTv.getText().toString());
        assertEquals(AlarmFixture.text(R.string.hostdef_delay_zone_detail), select.mDetailTv.getText().toString());
        PlayTestSupport.tap(select.mCloseIv);
        assertEquals(View.GONE, select.mDetectorDetailLayout.getVisibility());
    }

    @Test
    public void anEntryDelayPresetIsSetOnTheZone() throws Exception {
        // The type is changed on the host behind the screen's back, so clicking refresh_loading_tv
        // makes settings load the zone again.
        host.answer("{\"command\":\"SetDefendAreaType\",\"zoneIdx\":" + zoneIdx + ",\"zoneType\":\"delayZone\"}");
        settings.findViewById(R.id.refresh_loading_tv).performClick();
        AlarmFixture.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return settings.mEnterDelaytimeLayout.getVisibility() == View.VISIBLE;
            }
        });
        settings.mEnterDelaytimeLayout.performClick();
        final DelayTimeSelectActivity delay = (DelayTimeSelectActivity) fixture.startNext(settings);
        // Tapping the 30-second preset sets it right away, and its check icon appears once that
        // has gone through.
        PlayTestSupport.tap(delay.findViewById(R.id.thirty_layout));
        AlarmFixture.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return delay.mThirtyIv.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(30, zone().get("inDelay").getAsInt());
        // The custom option opens a dialog; the test only checks that it shows and then leaves
        // without choosing a value.
        PlayTestSupport.tap(delay.findViewById(R.id.custom_layout));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        delay.onBackPressed();
        shadowOf(settings).receiveResult(shadowOf(settings).getNextStartedActivityForResult().intent,
                shadowOf(delay).getResultCode(), shadowOf(delay).getResultIntent());
        // 30 seconds has no minute part, so it reads "30s", compared with "1m15s" for 75 seconds.
        assertEquals("30s", settings.mEnterDelaytime.getText().toString());
    }

    @Test
    public void linkingACameraToTheZoneShowsItsName() throws Exception {
        // A camera on the same account, channel 1, for the zone to link to.
        fixture.ownDevice("C10000003", "DS-2CD2132", 1);
        settings.findViewById(R.id.connect_ipc_layout).performClick();
        DetectorBindCameraActivity bind = (DetectorBindCameraActivity) fixture.startNext(settings);
        ListView list = (ListView) bind.findViewById(R.id.bind_camera_lv);
        // With one camera owned the list has 2 rows, and row 1 is that camera.
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).performItemClick(1);
        waitFinished(bind);
        assertEquals("C10000003", zone().get("chanSerialNum").getAsString());
        // The name shown must match the camera's name as CameraManager records it.
        assertEquals(CameraManager.getInstance().getCamera("C10000003", 1).getCameraName(), settings.mIpcNameTv.getText().toString());
    }
    @Test
    public void aTypeListLoadedOnceIsReusedWithTheZonesOwnTypeMarked() throws Exception {
        // The first visit loads the type list from the host.
        settings.findViewById(R.id.defend_type_layout).performClick();
        final DetOrDefTypeSelectActivity first = (DetOrDefTypeSelectActivity) fixture.startNext(settings);
        AlarmFixture.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return first.mDetectorTypeLv.getAdapter().getCount() > 0;
            }
        });
        first.onBackPressed();
        // With the host offline, a second screen can only show the list by reusing the first load.
        host.setOnline(false);
        Intent again = new Intent(settings, DetOrDefTypeSelectActivity.class);
        // Extras ask for the zone-type list for this zone, with perimeterZone as its current type.
        again.putExtra("com.videogo.EXTRA_DEFEND_TYPE", 0);
        again.putExtra("com.videogo.EXTRA_DEFEND_ID", zoneIdx);
        again.putExtra("com.videogo.EXTRA_DEFEND_TYPE_ID", "perimeterZone");
        DetOrDefTypeSelectActivity second = fixture.start(DetOrDefTypeSelectActivity.class, again);
        // No wait is needed, because the list is filled as soon as the screen starts.
        assertEquals(11, second.mDetectorTypeLv.getAdapter().getCount());
        DefendTypeInfo marked = null;
        for (int i = 0; i < 11; i++) {
            DefendTypeInfo t = (DefendTypeInfo) second.mDetectorTypeLv.getAdapter().getItem(i);
            if (t.isSelect()) {
                // Only one entry may be marked; a second marked entry finds marked already set and
                // fails.
                assertEquals(null, marked);
                marked = t;
            }
        }
        // If no entry is marked, marked stays null and this line throws.
        assertEquals("perimeterZone", marked.getId());
    }
}
