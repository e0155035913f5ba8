/*
 * Opens MultiRealPlayActivity through PlayTestSupport, which start() and stop() set up and tear
 * down around each test, and checks the first screen's failure text and state. With an offline
 * camera the screen must stay at play state 0 with no player. With a playing camera the test waits
 * for state 3, sends player errors and expects state 2 after each one.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.realplay.MultiRealPlayActivity;
import com.hikvision.hikconnect.realplay.PlayTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RealPlayerControlTest {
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
    public void offlineCameraIsShownAsMissingAndNotStarted() throws Exception {
        env.device.setOnline(false);
        // The camera list is reloaded after the device is marked offline and before live view
        // opens, so the screen opens on the offline camera.
        env.reloadCameras();
        MultiRealPlayActivity activity = PlayTestSupport.openLiveView(PlayTestSupport.SERIAL, 1);
        RealPlayerControl screen = activity.screens.get(0);
        TextView failure = (TextView) screen.screenLayout.findViewById(R.id.play_failure_tv);
        assertEquals(activity.getString(R.string.realplay_fail_device_not_exist), failure.getText().toString());
        assertEquals(0, screen.playState);
        // No player is created for a camera that is not started.
        assertNull(screen.player);
    }

    @Test
    public void playerErrorsShowTheirMessageAndStopTheScreen() throws Exception {
        MultiRealPlayActivity activity = PlayTestSupport.openLiveView(PlayTestSupport.SERIAL, 1);
        final RealPlayerControl screen = activity.screens.get(0);
        assertTrue(PlayTestSupport.waitFor(() -> screen.playState == 3));
        TextView failure = (TextView) screen.screenLayout.findViewById(R.id.play_failure_tv);
        int[] codes = {380121, 102004, 380045, 330409, 340411, 340454, 123456};
        int[] texts = {R.string.realplay_fail_device_not_exist, R.string.realplay_fail_connect_device,
                R.string.remoteplayback_over_link, R.string.realplay_set_fail_status, R.string.realplay_no_permission,
                R.string.realplay_share_time_over, R.string.realplay_play_fail};
        for (int i = 0; i < codes.length; i++) {
            // Message 103 with the error code as arg1 carries the player error to the screen's
            // handler; the wait after it lets the handler run before the text is read.
            screen.handler.obtainMessage(103, codes[i], 0).sendToTarget();
            PlayTestSupport.waitFor(() -> true);
            // Only the unmapped code 123456 shows the generic play-failed text with the code
            // appended, while each mapped code shows its own text alone.
            String expected = activity.getString(texts[i]) + (codes[i] == 123456 ? "123456" : "");
            assertEquals(expected, failure.getText().toString());
            assertEquals(2, screen.playState);
            // After every error the screen is back in state 2 with playPending set.
            assertTrue(screen.playPending);
        }
        // The control bar stays visible once all errors have been shown.
        assertEquals(View.VISIBLE, screen.screenLayout.findViewById(R.id.realplay_control).getVisibility());
    }
}
