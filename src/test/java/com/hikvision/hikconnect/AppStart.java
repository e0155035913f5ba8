package com.hikvision.hikconnect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.hikvision.hikconnect.login.LoginActivity;
import com.hikvision.hikconnect.main.MainTabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.server.CloudServer;

/**
 * Starts the app the way Android does, with Robolectric as the host: the launcher activity that
 * the manifest names, then the sign-in screen that the launcher's signature check stands in front
 * of, and there signs in with an account registered on the cloud stand-in, which opens the main
 * tab screen. Writes a picture of each window to target/. Run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AccountFixture.NoSdkSandbox.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        CloudServer server = new CloudServer();
        server.start(8080);
        try {
            Context context = RuntimeEnvironment.getApplication();
            Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity loading = Robolectric.buildActivity(launcher, launch).setup().get();
            picture(loading, "target/start-launcher.png");

            Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            picture(login, "target/start-login.png");

            server.addAccount("starter", "Start1234", "8613800000001", null);
            ((EditText) login.findViewById(R.id.username_et)).setText("starter");
            ((EditText) login.findViewById(R.id.password_et)).setText("Start1234");
            login.findViewById(R.id.login_btn).performClick();
            Intent next = AccountFixture.nextStarted(login);
            final MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
            AccountFixture.waitFor(() -> "HOME".equals(main.getLocalActivityManager().getCurrentId()));
            picture(main, "target/start-main.png");
        } finally {
            server.stop();
        }
    }

    private static void picture(Activity activity, String path) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(new File(path));
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            out.close();
        }
        System.out.println("wrote " + path + " (" + activity.getClass().getName() + (activity.isFinishing() ? ", finished" : "") + ")");
    }
}
