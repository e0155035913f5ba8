package scratch;

import android.content.Intent;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import com.elvoro.iVMS.ui.control.main.RootActivity;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Smoke2Test {
    @Test
    public void all() throws Exception {
        com.elvoro.iVMS.IvmsFixture.reset();
        com.elvoro.iVMS.IvmsFixture.storeDevice("Shop", "10.0.0.9", "x");
        for (int mode = 1; mode <= 5; mode++) {
            try {
                Intent i = new Intent(); i.putExtra("switch_to_fragment", mode);
                RootActivity a = Robolectric.buildActivity(RootActivity.class, i).setup().get();
                shadowOf(Looper.getMainLooper()).idle();
                System.out.println("SMOKE OK mode " + mode);
            } catch (Throwable t) {
                System.out.println("SMOKE FAIL mode " + mode + " : " + t);
                Throwable c = t;
                while (c.getCause() != null) c = c.getCause();
                StackTraceElement[] st = c.getStackTrace();
                System.out.println("   root " + c);
                for (int k = 0; k < Math.min(10, st.length); k++) System.out.println("     at " + st[k]);
            }
        }
    }
}
