/*
 * Tests which tab the main screen opens on and what its tab buttons do, with and without a
 * signed-in account on the fake account server. Signed out, it opens on LOCAL, the MORE button
 * shows local management, and the account tab starts a closable login screen while MORE stays
 * current. Signed in, it opens on HOME and switches to MESSAGE. A sub-account's Message tab is a
 * screen of its own.
 */
package com.hikvision.hikconnect.main;

import android.app.Activity;
import android.content.Intent;

import com.hikvision.hikconnect.AccountFixture;
import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.localmgt.LocalMgtActivity;
import com.hikvision.hikconnect.login.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AccountFixture.NoSdkSandbox.class)
public class MainTabActivityTest {

    private final AccountFixture fx = new AccountFixture();

    @Before
    public void setUp() throws Exception {
        fx.start();
        // Every test gets this account, but only the signed-in test uses it.
        fx.server.addAccount("alice", "Secret123", "8613800000000", null);
    }

    @After
    public void tearDown() {
        fx.stop();
    }

    @Test
    public void signedOutTabs() throws Exception {
        MainTabActivity main = AccountFixture.start(MainTabActivity.class);
        // Tab ids are read from the hosting local activity manager.
        assertEquals("LOCAL", main.getLocalActivityManager().getCurrentId());

        main.findViewById(R.id.tab_more_layout).performClick();
        assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof LocalMgtActivity);

        main.findViewById(R.id.tab_myvstone_layout).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The login screen is started as closable, so it can be dismissed back to the tabs.
        assertTrue(next.getBooleanExtra("com.videogo.EXTRA_CLOSABLE", false));
        // Starting login does not switch the current tab.
        assertEquals("MORE", main.getLocalActivityManager().getCurrentId());
    }

    @Test
    public void signedInOpensTheDeviceTab() throws Exception {
        AccountFixture.signIn("alice", "Secret123");
        MainTabActivity main = AccountFixture.start(MainTabActivity.class);
        // A signed-in start opens on HOME instead of LOCAL.
        assertEquals("HOME", main.getLocalActivityManager().getCurrentId());
        main.findViewById(R.id.tab_message_layout).performClick();
        assertEquals("MESSAGE", main.getLocalActivityManager().getCurrentId());
    }

    @Test
    public void subAccountSeesItsMessageScreen() throws Exception {
        // The sub-account signs in with its own credentials.
        fx.server.addSubAccount("bob", "Secret123");
        AccountFixture.signIn("bob", "Secret123");
        MainTabActivity main = AccountFixture.start(MainTabActivity.class);
        main.findViewById(R.id.tab_message_layout).performClick();
        Activity shown = main.getLocalActivityManager().getCurrentActivity();
        assertTrue(shown instanceof SubAccountMessageActivity);
        // The screen is recognised by the message string it shows.
        assertNotNull(AccountFixture.withText(shown, R.string.message));
    }
}
