package com.hikvision.hikconnect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.hikvision.hikconnect.login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.server.CloudServer;

/**
 * Starts the app the way Android does, with Robolectric as the host: the launcher activity that
 * the manifest names, then the sign-in screen that the launcher's signature check stands in front
 * of. Writes a picture of each window to target/. Run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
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
