/*
 * Tests the receiver that reacts to connectivity changes without registering it. connectivity()
 * sets the active network on the shadowed ConnectivityManager and calls onReceive directly, so the
 * receiver runs at once on the test thread. lastNetworkFlag() scans the application's sent
 * broadcasts from newest to oldest for the receiver's action that carries a network extra. The
 * test checks that joining Wi-Fi, from a recorded type of none, broadcasts true and later fills
 * the server info. It also checks that losing the network broadcasts false.
 */
package com.hikvision.hikconnect.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.hikvision.hikconnect.CloudFixture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Callable;

import unnamed.AppManager;

@RunWith(RobolectricTestRunner.class)
public class NetworkStateReceiverTest {

    /**
     * The receiver's broadcast action, matched exactly.
     */
    private static final String NETWORK = "com.vedeogo.action.SEND_BROARDCAST_CAMERALIST_ACTION";

    private CloudFixture cloud;
    private Application app;

    @Before
    public void setUp() throws Exception {
        cloud = new CloudFixture().signIn();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        // The network type lives on the shared AppManager singleton, so it is cleared for later
        // tests.
        AppManager.getInstance().netInfoType = null;
        cloud.close();
    }

    private void connectivity(NetworkInfo info) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(info);
        new NetworkStateReceiver().onReceive(app, new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    private Boolean lastNetworkFlag() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (int i = sent.size() - 1; i >= 0; i--) {
            if (NETWORK.equals(sent.get(i).getAction()) && sent.get(i).hasExtra("network")) {
                return sent.get(i).getBooleanExtra("network", false);
            }
        }
        // Null means no such broadcast was sent, and assertEquals tells that apart from false.
        return null;
    }

    private static Object serverInfo() throws Exception {
        // serverInfo is private, so it is read by reflection.
        Field f = AppManager.class.getDeclaredField("serverInfo");
        f.setAccessible(true);
        return f.get(AppManager.getInstance());
    }

    @Test
    public void anotherNetworkRefreshesTheServerInfoAndALostOneIsAnnounced() throws Exception {
        AppManager.getInstance().netInfoType = "none";
        // An active, available Wi-Fi connection.
        connectivity(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                NetworkInfo.State.CONNECTED));
        // Asserted with no wait because the broadcast is sent inside onReceive.
        assertEquals(Boolean.TRUE, lastNetworkFlag());
        // The server info arrives later, so it is polled.
        CloudFixture.waitUntil(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                return serverInfo() != null;
            }
        });

        // A null active network stands for the lost connection.
        connectivity(null);
        assertEquals(Boolean.FALSE, lastNetworkFlag());
    }
}
