/*
 * Tests the area picker in three modes, selected by the requestCode extra: saving the signed-in
 * account's area, picking an area for the login screen, and registering a trial account. Each test
 * starts the picker, selects an area by its shown name, and usually presses the complete button.
 * It then waits for the picker to finish or to start the next screen before checking user info,
 * preferences and the login fields. One test makes the first read of the area list fail by
 * pointing the JAXP factory property at a parser factory that refuses to build parsers, then
 * retries the read. Another hooks RxJava to record the threads on which the cloud calls subscribe.
 */
package com.hikvision.hikconnect.accountmgt;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.hikvision.hikconnect.AccountFixture;
import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.login.LoginActivity;
import com.hikvision.hikconnect.main.MainTabActivity;
import com.hikvision.hikconnect.realplay.PlayTestSupport;
import com.videogo.restful.bean.resp.AreaItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import rx.plugins.RxJavaHooks;
import unnamed.CloudApi;
import unnamed.PreferenceKey;
import unnamed.RxCallAdapterFactory;
import unnamed.UserInfoManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AreaSelectActivityTest {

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

    private static AreaSelectActivity open(int requestCode) {
        // The requestCode extra decides the picker's mode; callers pass one of the REQUEST_
        // constants of AreaSelectActivity.
        return AccountFixture.start(AreaSelectActivity.class, new Intent().putExtra("requestCode", requestCode));
    }

    @Test
    public void saveTheAccountsArea() throws Exception {
        AccountFixture.signIn("alice", "Secret123");
        AreaSelectActivity area = open(AreaSelectActivity.REQUEST_SAVE_AREA);
        AccountFixture.pickArea(area, "Germany");
        AccountFixture.withText(area, R.string.account_area_complete_txt).performClick();
        // The save runs asynchronously, so the test polls until the picker finishes before reading
        // the user info.
        AccountFixture.waitFor(area::isFinishing);
        assertEquals(14, UserInfoManager.getInstance().getUserInfo().getAreaId());

        // Clearing the session id and signing in again makes the second area check come from a new
        // sign-in, so the area must have been stored on the server side.
        CloudApi.getInstance().setSessionId("");
        AccountFixture.signIn("alice", "Secret123");
        // After this sign-in, the USER_ID preference holds the picked area's name, as asserted.
        assertEquals("Germany", PreferenceKey.USER_ID.get());
        assertEquals(14, UserInfoManager.getInstance().getUserInfo().getAreaId());
    }

    @Test
    public void saveNeedsAnAreaAndBackIsRefused() throws Exception {
        AccountFixture.signIn("alice", "Secret123");
        AreaSelectActivity area = open(AreaSelectActivity.REQUEST_SAVE_AREA);
        AccountFixture.pickArea(area, "Germany");
        // Picking the same area a second time leaves none chosen, so pressing complete shows the
        // choose-area toast instead of saving.
        AccountFixture.pickArea(area, "Germany");
        AccountFixture.withText(area, R.string.account_area_complete_txt).performClick();
        assertEquals(area.getString(R.string.account_area_choose_toast), AccountFixture.toast());
        // In save mode back is refused: the picker is still not finishing afterwards.
        area.onBackPressed();
        assertFalse(area.isFinishing());
    }

    @Test
    public void loginPicksAPhoneCode() throws Exception {
        LoginActivity login = AccountFixture.start(LoginActivity.class);
        login.findViewById(R.id.login_phone_image).performClick();
        login.findViewById(R.id.tel_code_btn).performClick();
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        // The login screen starts the picker for a result in pick mode; 0 is only the fallback
        // used when the extra is missing.
        assertEquals(AreaSelectActivity.REQUEST_PICK_AREA, request.intent.getIntExtra("requestCode", 0));

        AreaSelectActivity area = AccountFixture.start(AreaSelectActivity.class, request.intent);
        AccountFixture.pickArea(area, "United Kingdom");
        // In pick mode a single tap is enough: the picker finishes at once with RESULT_OK and the
        // chosen AreaItem, without the complete button.
        assertTrue(area.isFinishing());
        ShadowActivity result = shadowOf(area);
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        assertEquals("44", ((AreaItem) result.getResultIntent().getSerializableExtra("areaItem")).getTelephoneCode());

        // receiveResult hands the picker's result to the login screen, as the framework would when
        // the picker closes.
        shadowOf(login).receiveResult(request.intent, result.getResultCode(), result.getResultIntent());
        assertEquals("44", ((EditText) login.findViewById(R.id.regon_edit)).getText().toString());
    }

    /**
     * JAXP reads this system property in DocumentBuilderFactory.newInstance to choose the factory
     * class by name.
     */
    private static final String PARSER = "javax.xml.parsers.DocumentBuilderFactory";

    /** While it is the platform's XML parser factory, which makes no parser, reading the area list fails. */
    public static class NoParserFactory extends DocumentBuilderFactory {
        @Override
        public DocumentBuilder newDocumentBuilder() throws ParserConfigurationException {
            // Every request for a parser fails, so while PARSER names this class, XML reading
            // through newInstance throws ParserConfigurationException. The class is public static
            // with the implicit no-argument constructor so that newInstance can create it by name.
            throw new ParserConfigurationException("no parser");
        }

        /**
         * The remaining abstract members are no-ops, present only so that the class can be
         * instantiated.
         */
        @Override
        public void setAttribute(String name, Object value) {
        }

        @Override
        public Object getAttribute(String name) {
            return null;
        }

        @Override
        public void setFeature(String name, boolean value) {
        }

        @Override
        public boolean getFeature(String name) {
            return false;
        }
    }

    @Test
    public void loginPicksTheServerAreaAfterARetriedLoad() throws Exception {
        LoginActivity login = AccountFixture.start(LoginActivity.class);
        login.findViewById(R.id.login_phone_image).performClick();
        PlayTestSupport.tap(login.findViewById(R.id.tv_login_country));
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();

        // The area list is read once per run of the app: this run reads it first, and fails.
        Field loaded = AreaSelectActivity.AreaListLoader.class.getDeclaredField("instance");
        loaded.setAccessible(true);
        loaded.set(null, null);
        System.setProperty(PARSER, NoParserFactory.class.getName());
        final AreaSelectActivity area;
        try {
            area = AccountFixture.start(AreaSelectActivity.class, request.intent);
            // The failed read shows the empty view, and the test waits for it before going on.
            AccountFixture.waitFor(() -> area.findViewById(R.id.areaEmptyView).isShown());
        } finally {
            // The property is cleared in finally, so the retry and later tests get the platform's
            // parser even if the wait throws.
            System.clearProperty(PARSER);
        }
        // The retry runs after the property was cleared, so this read succeeds and the empty view
        // is hidden again.
        PlayTestSupport.tap(area.findViewById(R.id.areaRetry));
        AccountFixture.waitFor(() -> !area.findViewById(R.id.areaEmptyView).isShown());
        AccountFixture.pickArea(area, "France");
        AccountFixture.withText(area, R.string.account_area_complete_txt).performClick();
        AccountFixture.waitFor(area::isFinishing);
        assertEquals("France", PreferenceKey.USER_ID.get());
        // After the pick, the app's domain equals the fixture server's base URL, as asserted.
        assertEquals(fx.server.getBaseUrl(), unnamed.AppConfig.getInstance().getDomain());

        ShadowActivity result = shadowOf(area);
        shadowOf(login).receiveResult(request.intent, result.getResultCode(), result.getResultIntent());
        // The login screen shows the picked area's name in the country field.
        assertEquals("France", ((TextView) login.findViewById(R.id.tv_login_country)).getText().toString());
    }

    @Test
    public void quickAddMakesAnExperienceAccount() throws Exception {
        // the threads the cloud calls run on; the test runs on the main thread
        final List<Thread> callThreads = new CopyOnWriteArrayList<Thread>();
        // The hook sees each Observable as it is subscribed; an OnSubscribe nested in
        // RxCallAdapterFactory marks a cloud call, so the current thread is recorded. The same
        // onSubscribe is returned, so the calls themselves run unchanged.
        RxJavaHooks.setOnObservableStart((observable, onSubscribe) -> {
            if (onSubscribe.getClass().getEnclosingClass() == RxCallAdapterFactory.class) {
                callThreads.add(Thread.currentThread());
            }
            return onSubscribe;
        });
        try {
            AreaSelectActivity area = open(AreaSelectActivity.REQUEST_WEAK_USER_REGISTER);
            AccountFixture.pickArea(area, "Spain");
            AccountFixture.withText(area, R.string.account_area_complete_txt).performClick();
            Intent next = AccountFixture.nextStarted(area);
            assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
            // A trial account's stored account name starts with "guest", and a session id is set
            // once it is registered.
            assertTrue(PreferenceKey.ACCOUNT.get().startsWith("guest"));
            assertFalse(CloudApi.getInstance().sessionId.isEmpty());
        } finally {
            // The hook is reset in finally so that it cannot leak into later tests, even when an
            // assertion fails.
            RxJavaHooks.reset();
        }
        // the trial register and its validation, each off the main thread
        assertEquals(2, callThreads.size());
        assertFalse(callThreads.contains(Thread.currentThread()));
    }
}
