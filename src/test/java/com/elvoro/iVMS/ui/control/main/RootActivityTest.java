/*
 * Checks RootActivity's bottom menu under Robolectric by finding each tab through its visible
 * label, clicking it and looking for views that only one function's fragment inflates. The launch
 * intent's "switch_to_fragment" extra picks the first screen, and onNewIntent with the same extra
 * switches back later. Views of the previous fragment must vanish from the hierarchy, which shows
 * the fragment was replaced rather than overlaid. Each click is followed by idling the main looper
 * so that the fragment transaction has run before any assertion.
 */
package com.elvoro.iVMS.ui.control.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvoro.iVMS.IvmsFixture;
import com.elvoro.iVMS.R;
import com.elvoro.iVMS.ui.control.liveview.LiveViewFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The main screen of the local app: its bottom tabs show one function at a time.
 */
@RunWith(RobolectricTestRunner.class)
public class RootActivityTest {

    @Rule
    public final IvmsFixture.Reset reset = new IvmsFixture.Reset();

    /**
     * Depth-first search for the first TextView whose text equals label exactly; returns null when
     * none matches, so a misspelt or missing tab makes the caller's performClick throw a
     * NullPointerException.
     */
    private static TextView tab(View view, String label) {
        if (view instanceof TextView && label.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = tab(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void click(RootActivity root, int label) {
        tab(root.findViewById(R.id.root_menu_bar), root.getString(label)).performClick();
        // Idling runs the fragment transaction the click queued, so the new fragment's views exist
        // when the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theTabsSwitchBetweenTheFunctions() {
        RootActivity root = Robolectric.buildActivity(RootActivity.class,
                new Intent().putExtra("switch_to_fragment", 2)).setup().get();
        assertNotNull(root.findViewById(R.id.local_device_listview));
        assertTrue(tab(root.findViewById(R.id.root_menu_bar), root.getString(R.string.kDeviceManagement)).isSelected());

        click(root, R.string.kAlarmMessage);
        assertNotNull(root.findViewById(R.id.alarm_list));
        // The device list's views are gone, so the alarm fragment replaced it and did not just sit
        // over it.
        assertNull(root.findViewById(R.id.local_device_listview));

        click(root, R.string.kImageManage);
        assertNotNull(root.findViewById(R.id.images_listview));

        click(root, R.string.kCloudAccount);
        assertNotNull(root.findViewById(R.id.ezviz_login_layout));
        assertTrue(tab(root.findViewById(R.id.root_menu_bar), root.getString(R.string.kCloudAccount)).isSelected());

        // another request brings the device list back
        Intent again = new Intent().putExtra("switch_to_fragment", 2).putExtra("GENERATE_QRCODE", true);
        // Called directly, as Android does when an already running activity is launched again; the
        // GENERATE_QRCODE extra must make the QR-code button visible.
        root.onNewIntent(again);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(root.findViewById(R.id.local_device_listview));
        assertEquals(View.VISIBLE, root.findViewById(R.id.local_device_qrcode_btn).getVisibility());
    }

    @Test
    public void liveViewOpensFromTheDeviceAlarmAndPlaybackTabs() {
        // Each mode builds a fresh activity, so live view is reached from three different first
        // screens, not from one screen after earlier switches.
        for (int mode : new int[] {2, 3, 1}) {
            RootActivity root = Robolectric.buildActivity(RootActivity.class,
                    new Intent().putExtra("switch_to_fragment", mode)).setup().get();
            click(root, R.string.kLiveView);
            assertTrue(root.getSupportFragmentManager().findFragmentById(R.id.root_content_frame) instanceof LiveViewFragment);
            assertNotNull(root.findViewById(R.id.toolbar_container));
        }
    }
}
