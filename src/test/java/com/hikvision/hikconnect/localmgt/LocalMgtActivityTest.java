/*
 * Covers the local-management "more" page: signing out, the service terms page, and where the
 * account row leads when signed out and when signed in. AccountFixture starts a server holding
 * account alice before each test and stops it after. Activities are started through
 * AccountFixture.start. The sign-out test checks both sides: the app forgets the session and the
 * password, and the server refuses the old session id when it is put back.
 */
package com.hikvision.hikconnect.localmgt;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.hikvision.hikconnect.AccountFixture;
import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.accountmgt.AccountMgtActivity;
import com.hikvision.hikconnect.localmgt.about.ServiceTermActivity;
import com.hikvision.hikconnect.login.LoginActivity;
import com.videogo.restful.exception.VideoGoNetSDKException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.util.Scanner;

import unnamed.AppConfig;
import unnamed.CloudApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalMgtActivityTest {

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
    public void signOut() throws Exception {
        AccountFixture.signIn("alice", "Secret123");
        // Saved so that it can be replayed against the server after sign-out.
        String session = CloudApi.getInstance().sessionId;
        LocalMgtActivity more = AccountFixture.start(LocalMgtActivity.class);
        assertEquals("alice", ((TextView) more.findViewById(R.id.localmgt_account_tv)).getText().toString());

        more.findViewById(R.id.localmgt_logout_btn).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final View logout = more.findViewById(R.id.localmgt_logout_btn);
        // The logout button hides once sign-out completes, and the wait ends there.
        AccountFixture.waitFor(() -> logout.getVisibility() == View.GONE);

        assertEquals("", CloudApi.getInstance().sessionId);
        assertNull(AppConfig.getInstance().getPassword());
        assertEquals(more.getString(R.string.login_button_txt),
                ((TextView) more.findViewById(R.id.localmgt_account_tv)).getText().toString());
        // The server has ended the session too.
        CloudApi.getInstance().setSessionId(session);
        try {
            CloudApi.getInstance().getServerInfo();
            fail("the old session still works");
        } catch (VideoGoNetSDKException e) {
            // The server answers the old session with error code 99997.
            assertEquals(99997, e.getErrorCode());
        }
    }

    @Test
    public void serviceTermsShowTheTermsPage() throws Exception {
        LocalMgtActivity more = AccountFixture.start(LocalMgtActivity.class);
        more.findViewById(R.id.localmgt_about_layout).performClick();
        ServiceTermActivity terms = AccountFixture.start(ServiceTermActivity.class, shadowOf(more).getNextStartedActivity());
        WebView page = (WebView) terms.findViewById(R.id.service_term_wv);
        assertEquals(TERMS_PAGE, shadowOf(page).getLastLoadedUrl());
        // The packed asset is also read, to show that the URL names a real page with the expected
        // heading.
        assertTrue(termsPageText(terms).contains("<h2>Terms of Service</h2>"));
    }

    static final String TERMS_PAGE = "file:///android_asset/terms.html";

    /** The page that a file:///android_asset/ URL names, as the app packs it. */
    public static String termsPageText(Context context) throws Exception {
        // Strips the asset prefix, which leaves "terms.html" as the name passed to the
        // AssetManager.
        InputStream in = context.getAssets().open(TERMS_PAGE.substring("file:///android_asset/".length()));
        // The "\A" delimiter matches only at the start of input, so next() returns the whole
        // stream as one token. An empty asset would make next() throw NoSuchElementException.
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }

    @Test
    public void accountEntry() throws Exception {
        LocalMgtActivity more = AccountFixture.start(LocalMgtActivity.class);
        assertEquals(View.GONE, more.findViewById(R.id.localmgt_logout_btn).getVisibility());
        more.findViewById(R.id.localmgt_account_layout).performClick();
        Intent next = shadowOf(more).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        AccountFixture.signIn("alice", "Secret123");
        // A fresh activity is started after signing in, because the first one was built while
        // signed out.
        more = AccountFixture.start(LocalMgtActivity.class);
        more.findViewById(R.id.localmgt_account_layout).performClick();
        next = shadowOf(more).getNextStartedActivity();
        assertEquals(AccountMgtActivity.class.getName(), next.getComponent().getClassName());
    }
}
