package com.hikvision.hikconnect.realplay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DebugProbeTest {
    private final PlayTestSupport env = new PlayTestSupport();

    @Before
    public void setUp() throws Exception {
        ShadowLog.stream = System.out;
        env.start();
    }

    @After
    public void tearDown() {
        env.stop();
    }

    @Test
    public void probe() throws Exception {
        final MultiRealPlayActivity activity = PlayTestSupport.openLiveView(PlayTestSupport.SERIAL, 1);
        PlayTestSupport.waitFor(() -> activity.getCurrentScreen().playState == 3);
        System.out.println("PROBE state=" + activity.getCurrentScreen().playState + " player=" + activity.getCurrentScreen().player
            + " mode=" + activity.frameLayout.getDefaultMode() + " screens=" + activity.screens.size());
    }
}
