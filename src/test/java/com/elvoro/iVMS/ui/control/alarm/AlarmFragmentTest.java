package com.elvoro.iVMS.ui.control.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.elvoro.iVMS.IvmsFixture;
import com.elvoro.iVMS.R;
import com.elvoro.iVMS.entity.CloudMessage;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.ui.control.main.RootActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.CloudMessageManager2;

/**
 * The alarm tab: reading, deleting and clearing alarms, and the per-device push switch.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmFragmentTest {

    @Rule
    public final IvmsFixture.Reset reset = new IvmsFixture.Reset();

    private static CloudMessage alarm(int type, long time) {
        CloudMessage message = new CloudMessage();
        message.content = "SN1";
        message.deviceSerial = "Shop";
        message.picUrl = "Camera 01";
        message.channelNo = type;
        message.status = 1;
        message.time = time;
        return message;
    }

    private static void country(int value) {
        RuntimeEnvironment.getApplication().getSharedPreferences("system_config", Context.MODE_PRIVATE).edit()
                .putInt("country_value", value).commit();
    }

    private static RootActivity openTab() {
        RootActivity root = Robolectric.buildActivity(RootActivity.class,
                new Intent().putExtra("switch_to_fragment", 3)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return root;
    }

    @Test
    public void alarmsAreReadDeletedAndCleared() throws Exception {
        CloudMessageManager2.getInstance().sendMessage(alarm(0, 1000L));
        CloudMessageManager2.getInstance().sendMessage(alarm(2, 2000L));
        final RootActivity root = openTab();
        final ListView list = (ListView) root.findViewById(R.id.alarm_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(View.GONE, root.findViewById(R.id.no_info_layout).getVisibility());

        list.performItemClick(null, 0, 0);
        assertEquals(1, CloudMessageManager2.getInstance().getMessageCount());

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_btn).performClick();
        IvmsFixture.waitFor(() -> list.getAdapter().getCount() == 1);

        root.findViewById(R.id.alarm_empty_imageview).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_btn).performClick();
        IvmsFixture.waitFor(() -> list.getAdapter().getCount() == 0);
        assertEquals(View.VISIBLE, root.findViewById(R.id.no_info_layout).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.alarm_empty_imageview).getVisibility());
    }

    @Test
    public void withoutPushServiceTheSettingsAreClosed() {
        country(86);
        RootActivity root = openTab();
        assertFalse(root.findViewById(R.id.show_alarm_setting_list_textview).isEnabled());
        assertEquals(root.getString(R.string.kNonsupportGCM), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDevicesPushSwitchStaysOffWhenTheAlarmServerCannotBeReached() throws Exception {
        country(248);
        LocalDevice device = IvmsFixture.storeDevice("Shop", "10.0.0.85", "x");
        RootActivity root = openTab();
        root.findViewById(R.id.show_alarm_setting_list_textview).performClick();
        Intent settings = shadowOf(root).getNextStartedActivity();
        assertEquals(AlarmSettingActivity.class.getName(), settings.getComponent().getClassName());

        AlarmSettingActivity screen = Robolectric.buildActivity(AlarmSettingActivity.class, settings).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.alarm_setting_list);
        View row = list.getAdapter().getView(0, null, list);
        final ImageView toggle = (ImageView) row.findViewById(R.id.alarm_setting_imageview);
        Drawable off = toggle.getDrawable();
        toggle.performClick();
        IvmsFixture.waitFor(() -> ShadowToast.getLatestToast() != null);

        assertEquals(screen.getString(R.string.kErrorNotificationPushServerRegToken), ShadowToast.getTextOfLatestToast());
        assertEquals(0, device.dvrVersion);
        assertEquals(shadowOf(off).getCreatedFromResId(), shadowOf(toggle.getDrawable()).getCreatedFromResId());
    }
}
