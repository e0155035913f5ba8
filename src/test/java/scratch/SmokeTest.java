package scratch;

import android.app.Activity;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    static final String[] NAMES = {
        "com.elvoro.iVMS.ui.control.main.RootActivity",
        "com.elvoro.iVMS.ui.control.channel.ChannelListActivity",
        "com.elvoro.iVMS.ui.control.devices.LocalDeviceInfoActivity",
        "com.elvoro.iVMS.ui.control.devices.qrcode.CaptureActivity",
        "com.elvoro.iVMS.ui.control.devices.qrcode.ScanResultActivity",
        "com.elvoro.iVMS.ui.control.devices.remotecontrol.RemoteControlActivity",
        "com.elvoro.iVMS.ui.control.devices.config.LocalDeviceConfigActivity",
        "com.elvoro.iVMS.ui.control.config.WiFiQRGenrateActivity",
        "com.hikvision.hikconnect.devicelist.ActivateActivity",
        "com.elvoro.iVMS.ui.control.ezviz.EZVIZAccountMgrActivity",
        "com.elvoro.iVMS.ui.control.ezviz.EZVIZDeviceInfoActivity",
        "com.elvoro.iVMS.ui.control.ezviz.EZVIZVerifySMSActivity",
        "com.elvoro.iVMS.ui.control.ezviz.register.EZVIZInputPhone",
        "com.elvoro.iVMS.ui.control.ezviz.register.EZVIZInputCode",
        "com.elvoro.iVMS.ui.control.ezviz.register.EZVIZConfirmPWD",
        "com.elvoro.iVMS.ui.control.ezviz.EZVIZChangePWDActivity",
        "com.elvoro.iVMS.ui.control.alarm.AlarmSettingActivity",
        "com.elvoro.iVMS.ui.control.images.ImagesViewActivity",
        "com.elvoro.iVMS.ui.control.images.LocalPlayActivity",
        "com.elvoro.iVMS.ui.control.loading.NewFeatureActivity",
        "com.elvoro.iVMS.ui.control.loading.country.SelectCountryActivity",
        "com.elvoro.iVMS.ui.control.loading.LoadingActivity",
    };

    @Test
    public void all() throws Exception {
        String one = System.getProperty("smoke.only");
        for (String n : NAMES) {
            if (one != null && !n.endsWith(one)) continue;
            try {
                Class<? extends Activity> c = Class.forName(n).asSubclass(Activity.class);
                Activity a = Robolectric.buildActivity(c).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
                System.out.println("SMOKE OK " + n + (a.isFinishing() ? " (finishing)" : ""));
            } catch (Throwable t) {
                System.out.println("SMOKE FAIL " + n + " : " + t);
                Throwable c = t;
                while (c.getCause() != null) c = c.getCause();
                StackTraceElement[] st = c.getStackTrace();
                System.out.println("   root " + c);
                for (int i = 0; i < Math.min(8, st.length); i++) System.out.println("     at " + st[i]);
            }
        }
    }
}
