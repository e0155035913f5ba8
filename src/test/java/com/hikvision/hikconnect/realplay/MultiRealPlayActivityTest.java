package com.hikvision.hikconnect.realplay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MultiRealPlayActivityTest {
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
    public void opensCameraAndPlays() throws Exception {
        assertNotNull(env.camera());
        final MultiRealPlayActivity activity = PlayTestSupport.openLiveView(PlayTestSupport.SERIAL, 1);
        assertTrue(PlayTestSupport.waitFor(() -> activity.getCurrentScreen().playState == 3));
        assertEquals(env.camera().getCameraName(), activity.titleText.getText().toString());
    }
}
