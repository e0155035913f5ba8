package com.hikvision.hikconnect.remoteplayback;

import android.content.Intent;
import android.view.SurfaceView;
import android.view.View;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.realplay.PlayTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RemotePlayBackActivityTest {
    private final PlayTestSupport env = new PlayTestSupport();

    @Before
    public void setUp() throws Exception {
        ShadowLog.stream = System.out;
        env.start();
        env.device.setAbility("support_disk", "1");
        env.reloadCameras();
    }

    @After
    public void tearDown() {
        env.stop();
    }

    private RemotePlayBackActivity open(String alarmTime) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemotePlayBackActivity.class);
        intent.putExtra("com.videogo.EXTRA_DEVICE_ID", PlayTestSupport.SERIAL);
        intent.putExtra("com.videogo.EXTRA_CHANNEL_NO", 1);
        intent.putExtra("com.videogo.EXTRA_NETWORK_TIP", false);
        if (alarmTime != null) {
            intent.putExtra("com.videogo.EXTRA_ALARM_TIME", alarmTime);
        }
        ActivityController<RemotePlayBackActivity> c = Robolectric.buildActivity(RemotePlayBackActivity.class, intent);
        c.create().start().postCreate(null);
        PlayTestSupport.createSurface((SurfaceView) c.get().findViewById(R.id.remoteplayback_sv));
        return c.resume().visible().get();
    }

    /** The page's playState while a stream plays. */
    private static final int PLAYING = 3;

    @Test
    public void playsTheCardRecordingOfToday() throws Exception {
        final RemotePlayBackActivity activity = open(null);
        assertTrue(PlayTestSupport.waitFor(() -> activity.playState == PLAYING));
        assertEquals(View.GONE, activity.findViewById(R.id.remoteplayback_loading_ly).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.remoteplayback_flow_tv).getVisibility());
        assertTrue(activity.findViewById(R.id.remoteplayback_previously_btn).isEnabled());
    }
}
