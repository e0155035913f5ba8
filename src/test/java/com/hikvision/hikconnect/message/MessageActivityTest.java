package com.hikvision.hikconnect.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;

import com.hikvision.hikconnect.CloudFixture;
import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.login.DeviceVerifyCodeActivity;
import com.hikvision.hikconnect.realplay.PlayTestSupport;
import com.videogo.alarm.AlarmLogInfoEx;
import com.videogo.widget.TitleBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import unnamed.DeviceListNotifier;

@RunWith(RobolectricTestRunner.class)
public class MessageActivityTest {

    @After
    public void tearDown() {
        DeviceListNotifier.getInstance().pendingAlarms.clear();
    }

    private static AlarmLogInfoEx alarm(String serial, String time) {
        AlarmLogInfoEx alarm = new AlarmLogInfoEx();
        alarm.msgType = 1;
        alarm.deviceSerial = serial;
        alarm.channelNo = 1;
        alarm.alarmTypeId = 1;
        alarm.alarmTime = time;
        return alarm;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the picture decodes (or fails to) as on a device
    public void aPictureThatDoesNotDecryptAsksForThePasswordOrAForgottenOne() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sealed.jpg");
        FileOutputStream out = new FileOutputStream(picture);
        out.write("not a picture for this key".getBytes("UTF-8"));
        out.close();
        AlarmLogInfoEx sealed = alarm("P12345678", "2024-05-01 10:00:00");
        sealed.picUrl = Uri.fromFile(picture).toString();
        sealed.encrypted = true;
        sealed.checksum = "0123456789abcdef0123456789abcdef";
        DeviceListNotifier.getInstance().pendingAlarms.add(sealed);
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        shadowOf((ListView) messages.findViewById(R.id.message_lv)).performItemClick(0);
        MessageImageActivity viewer = Robolectric.buildActivity(MessageImageActivity.class, shadowOf(messages).getNextStartedActivity()).setup().get();
        AlertDialog dialog = PlayTestSupport.passwordDialog(null);
        PlayTestSupport.assertShownWhole(dialog);
        PlayTestSupport.tap(dialog.findViewById(R.id.forget_pwd));
        Intent verify = shadowOf(viewer).getNextStartedActivity();
        assertEquals(DeviceVerifyCodeActivity.class.getName(), verify.getComponent().getClassName());
        assertEquals("P12345678", verify.getStringExtra("com.videogo.EXTRA_DEVICE_ID"));
    }

    @Test
    public void listsPendingAlarmsNewestFirstOpensOneAndClearsThem() throws Exception {
        DeviceListNotifier.getInstance().pendingAlarms.add(alarm("P12345678", "2024-05-01 10:00:00"));
        DeviceListNotifier.getInstance().pendingAlarms.add(alarm("Q12345678", "2024-05-01 11:00:00"));
        MessageActivity activity = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.message_lv);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Q12345678", ((AlarmLogInfoEx) list.getAdapter().getItem(0)).deviceSerial);

        shadowOf(list).performItemClick(0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageImageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Q12345678", ((AlarmLogInfoEx) opened.getParcelableExtra("com.videogo.EXTRA_ALARM_INFO")).deviceSerial);

        CloudFixture.rightButtonOf((TitleBar) activity.findViewById(R.id.title_bar)).performClick();
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, DeviceListNotifier.getInstance().pendingAlarms.size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.message_empty_tv).getVisibility());
    }
}
