package com.hikvision.hikconnect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.hikvision.hikconnect.accountmgt.AreaSelectActivity;
import com.videogo.restful.bean.resp.AreaItem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.server.CloudServer;
import unnamed.AppConfig;
import unnamed.CloudApi;
import unnamed.LoginManager;
import unnamed.PreferenceKey;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared setup of the account tests: the cloud server stand-in on a free port of 127.0.0.1, the
 * app's base-URL setting pointed at it, and a signed-out app.
 */
public final class AccountFixture {

    public final CloudServer server = new CloudServer();

    private final String oldBaseUrl = AppConfig.baseUrl;

    /**
     * Starts the server on a free port, points the app's base-URL setting at it and gives the
     * app fresh cloud singletons (earlier tests of the same JVM leave theirs behind).
     */
    public AccountFixture start() throws Exception {
        drainAsyncTasks();
        server.start(0);
        CloudFixture.freshApp(server.getBaseUrl());
        signOutLocally();
        return this;
    }

    /**
     * Lets the AsyncTasks that screens of earlier tests queued run out (at most 10 s): they call
     * the cloud through the same HTTP client as the test, which takes one request at a time.
     */
    private static void drainAsyncTasks() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        done.await(10, TimeUnit.SECONDS);
    }

    /**
     * The host cannot tell whether an activity that an ActivityGroup starts in itself (the main
     * tab's LocalActivityManager) belongs to the SDK sandbox: none does here.
     */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class NoSdkSandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }

    public void stop() {
        server.stop();
        signOutLocally();
        AppConfig.baseUrl = oldBaseUrl;
        try {
            CloudFixture.resetSingletons();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Signs in as the login screen does, without the screen. */
    public static void signIn(String account, String password) throws Exception {
        String session = LoginManager.getInstance().login(account, password, null);
        AppConfig.getInstance().saveLoginResult(session, account, password);
    }

    /** No session and no stored account, as after a fresh install. */
    public static void signOutLocally() {
        CloudApi.getInstance().setSessionId("");
        AppConfig config = AppConfig.getInstance();
        config.setUserName(null);
        config.setPassword(null);
        config.setLoginType(2);
        config.setRegionCode("");
        config.setOauthToken(null);
        config.setAreaDomain(null);
        PreferenceKey.ACCOUNT.set(null);
        PreferenceKey.USER_ID.set(null);
        PreferenceKey.USER_LEVEL.set(null);
    }

    /** The visible view of the activity whose text is the string resource, e.g. a title-bar button. */
    public static View withText(Activity activity, int textId) {
        return withText(activity.getWindow().getDecorView(), activity.getString(textId));
    }

    private static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row of the area list whose area has this name. */
    public static void pickArea(Activity activity, String name) throws Exception {
        final ListView list = (ListView) activity.findViewById(R.id.area_list);
        waitFor(() -> list.getAdapter().getCount() > 0);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((AreaItem) list.getAdapter().getItem(i)).getName())) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no area " + name);
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Runs the main looper until the condition holds, at most 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** The next activity the given one started, waiting for background work. */
    public static Intent nextStarted(final Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                next[0] = startedScreen(activity);
                return next[0] != null;
            }
        });
        return next[0];
    }

    /**
     * The next activity started (null when none), passing over the area request that a main screen
     * kept open makes on its own when a sign-in's tasks end with no region, at a time the
     * background sets.
     */
    public static Intent startedScreen(Activity activity) {
        Intent next;
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && next.getComponent() != null
                && AreaSelectActivity.class.getName().equals(next.getComponent().getClassName())
                && next.getIntExtra("requestCode", 0) == AreaSelectActivity.REQUEST_SAVE_AREA);
        return next;
    }

    /** The text of the latest toast, waiting for background work to show one. */
    public static String toast() throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getLatestToast() != null;
            }
        });
        return ShadowToast.getTextOfLatestToast();
    }
}
