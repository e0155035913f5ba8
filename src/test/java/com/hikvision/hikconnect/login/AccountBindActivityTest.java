/*
 * Tests what happens when a third-party sign-in, here google, matches no account. The confirm page
 * must offer registration, passing the provider on, or binding. The bind page must reject an empty
 * account name and, given alice's credentials, sign in and move to the welcome page. The bind path
 * uses the saved OpenAccessInfo, so that info is stored before the confirm page opens.
 */
package com.hikvision.hikconnect.login;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.hikvision.hikconnect.AccountFixture;
import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.open.common.OpenAccessInfo;
import com.hikvision.hikconnect.open.common.OpenAccessInfoKeeper;
import com.hikvision.hikconnect.pre.password.RetrieveSuccessWelcomeActivity;
import com.hikvision.hikconnect.register.RegisterSelectUserType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.AppConfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A third-party sign-in that no account knows yet: bind it to an account, or register. */
@RunWith(RobolectricTestRunner.class)
public class AccountBindActivityTest {

    private final AccountFixture fx = new AccountFixture();

    @Before
    public void setUp() throws Exception {
        fx.start();
        fx.server.addAccount("alice", "Secret123", "8613800000000", null);
    }

    @After
    public void tearDown() {
        fx.stop();
    }

    @Test
    public void confirmOffersBindOrRegister() throws Exception {
        Intent intent = new Intent().putExtra("com.videogo.EXTRA_LOGIN_OAUTH", "google");
        AccountConfirmActivity confirm = AccountFixture.start(AccountConfirmActivity.class, intent);
        // The tip names the provider through its own string resource, formatted into the
        // third_already_binded_with_other text.
        assertEquals(confirm.getString(R.string.third_already_binded_with_other, confirm.getString(R.string.oauth_google)),
                ((TextView) confirm.findViewById(R.id.account_confirm_tip_tv)).getText().toString());
        confirm.findViewById(R.id.account_register_btn).performClick();
        Intent next = shadowOf(confirm).getNextStartedActivity();
        assertEquals(RegisterSelectUserType.class.getName(), next.getComponent().getClassName());
        assertEquals("google", next.getStringExtra("com.videogo.EXTRA_LOGIN_OAUTH"));
        // Choosing register also closes the confirm page.
        assertTrue(confirm.isFinishing());
    }

    @Test
    public void bindEndsWhereTheServiceRefuses() throws Exception {
        OpenAccessInfo google = new OpenAccessInfo();
        google.oauthToken = "google";
        google.userName = "g-user";
        google.password = "g-pass";
        google.thirdId = "g-123";
        // A started LoginActivity supplies the Context for saving the third-party sign-in details
        // that the bind uses.
        OpenAccessInfoKeeper.saveAccessInfo(AccountFixture.start(LoginActivity.class), google);

        Intent intent = new Intent().putExtra("com.videogo.EXTRA_LOGIN_OAUTH", "google");
        AccountConfirmActivity confirm = AccountFixture.start(AccountConfirmActivity.class, intent);
        confirm.findViewById(R.id.account_bind_btn).performClick();
        AccountBindActivity bind = AccountFixture.start(AccountBindActivity.class, shadowOf(confirm).getNextStartedActivity());

        ((EditText) bind.findViewById(R.id.bind_account_et)).setText("");
        bind.findViewById(R.id.bind_btn).performClick();
        assertEquals(bind.getString(R.string.login_user_name_is_null), ShadowToast.getTextOfLatestToast());
        // The empty account is refused with a toast, and no next screen is started.
        assertNull(shadowOf(bind).getNextStartedActivity());

        ((EditText) bind.findViewById(R.id.bind_account_et)).setText("alice");
        ((EditText) bind.findViewById(R.id.bind_password_et)).setText("Secret123");
        bind.findViewById(R.id.bind_btn).performClick();
        Intent next = shadowOf(bind).getNextStartedActivity();
        assertEquals(RetrieveSuccessWelcomeActivity.class.getName(), next.getComponent().getClassName());
        // Signing in with alice's password succeeds before any binding, so the user name is
        // already stored.
        assertEquals("alice", AppConfig.getInstance().userName);

        // The stand-in knows no third-party sign-in service: the bind is refused and the user is
        // back at the bind page.
        ShadowToast.reset();
        RetrieveSuccessWelcomeActivity welcome = AccountFixture.start(RetrieveSuccessWelcomeActivity.class, next);
        // Starting the welcome page runs the rest of the flow, and the screen it starts next shows
        // where that flow ended.
        next = AccountFixture.nextStarted(welcome);
        assertEquals(AccountBindActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(welcome.getString(R.string.third_unsupport), ShadowToast.getTextOfLatestToast());
    }
}
