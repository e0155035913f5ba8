/*
 * Checks the update offer that the main tab raises once its version check learns of a published
 * release on the simulated account server. checkedUpdate opens the main tab and waits until
 * VersionManager holds the release with the test APK URL. It then returns the next activity intent
 * the main tab started, keeping the main tab in a field for the forced case. The tests cover an
 * optional update handed to DownloadManager, a forced update whose decline button closes every
 * screen, and no offer when nothing is published.
 */
package com.hikvision.hikconnect.update;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import com.hikvision.hikconnect.AccountFixture;
import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.localmgt.LocalMgtActivity;
import com.hikvision.hikconnect.main.MainTabActivity;
import com.videogo.restful.bean.resp.RemoteVersion;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

import unnamed.ActivityStack;
import unnamed.VersionManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AccountFixture.NoSdkSandbox.class)
public class UpdateActivityTest {

    /**
     * The same URL must come back in the version info and in the queued download request.
     */
    private static final String APK = "http://127.0.0.1:8080/release/client-2.0.apk";

    private final AccountFixture fx = new AccountFixture();

    @Before
    public void setUp() throws Exception {
        fx.start();
    }

    @After
    public void tearDown() {
        fx.stop();
    }

    private MainTabActivity main;

    private Intent checkedUpdate() throws Exception {
        main = AccountFixture.start(MainTabActivity.class);
        AccountFixture.waitFor(() -> VersionManager.getInstance().remoteVersion != null
                && APK.equals(VersionManager.getInstance().remoteVersion.getApkUrl()));
        // The activity the main tab launched after the check is taken as the offer.
        return AccountFixture.nextStarted(main);
    }

    @Test
    public void optionalUpdateIsDownloaded() throws Exception {
        // The test expects this release, published with last argument 1, to produce an optional
        // offer.
        fx.server.publishRelease(APK, "0123456789abcdef0123456789abcdef", 1);
        Intent offer = checkedUpdate();
        assertEquals(UpdateActivity.class.getName(), offer.getComponent().getClassName());
        // The default is true, so a missing extra fails the test rather than passing as optional.
        assertFalse(offer.getBooleanExtra("update_force", true));
        assertEquals(APK, ((RemoteVersion) offer.getSerializableExtra("client_version_info")).getApkUrl());

        UpdateActivity update = AccountFixture.start(UpdateActivity.class, offer);
        update.findViewById(R.id.update_now_btn).performClick();
        DownloadManager dm = (DownloadManager) update.getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(dm);
        // Exactly one download must be queued by the tap.
        assertEquals(1, shadow.getRequestCount());
        // The shadow's static requestMap is read by reflection to reach the queued request; the
        // check above guarantees there is a single entry.
        Map<Long, DownloadManager.Request> requests = ReflectionHelpers.getStaticField(ShadowDownloadManager.class, "requestMap");
        assertEquals(APK, shadowOf(requests.values().iterator().next()).getUri().toString());
        assertTrue(update.isFinishing());
    }

    @Test
    public void forcedUpdateCannotBePutOff() throws Exception {
        fx.server.addAccount("alice", "Secret123", "8613800000000", null);
        AccountFixture.signIn("alice", "Secret123");
        // Published with last argument 2, which the test expects to make the offer forced.
        fx.server.publishRelease(APK, null, 2);
        Intent offer = checkedUpdate();
        // The default is false, so a missing extra fails.
        assertTrue(offer.getBooleanExtra("update_force", false));
        main.findViewById(R.id.tab_more_layout).performClick();
        // Opens the more tab and a further screen, so declining has hosted and stacked screens to
        // close.
        AccountFixture.start(LocalMgtActivity.class);

        UpdateActivity update = AccountFixture.start(UpdateActivity.class, offer);
        Button later = (Button) update.findViewById(R.id.update_later_btn);
        // In a forced update, the later button reads as exit instead.
        assertEquals(update.getString(R.string.update_exit), later.getText().toString());
        later.performClick();
        assertTrue(update.isFinishing());
        // declining closes the app: no screen stays open, the main tab and the screens it hosts too
        assertTrue(main.isFinishing());
        for (Activity open : ActivityStack.getInstance().activities) {
            // A screen hosted inside a tab counts as closed when its parent is finishing.
            assertTrue(open + " stays open", (open.getParent() != null ? open.getParent() : open).isFinishing());
        }
    }

    @Test
    public void noReleaseNoOffer() throws Exception {
        // Cleared first, so the wait below can only pass once a new check has finished.
        VersionManager.getInstance().remoteVersion = null;
        MainTabActivity main = AccountFixture.start(MainTabActivity.class);
        AccountFixture.waitFor(() -> VersionManager.getInstance().remoteVersion != null);
        // With nothing published, the check still stores a version, just without an APK URL.
        assertNull(VersionManager.getInstance().remoteVersion.getApkUrl());
        AccountFixture.waitFor(() -> true);
        // The main tab must not have started any update screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
