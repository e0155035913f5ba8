/*
 * Shows the newest entry of the pending alarm list held by DeviceListNotifier and lets the user
 * open the matching message list or dismiss it. That list is shared state: this screen reads it
 * and empties it, each time while holding the list's own monitor. onCreate reads the latest entry.
 * The View button, the Close button and Back all lead to clearAndClose, so leaving the screen by
 * any of them drops every pending notice, not only the one shown.
 */
package com.hikvision.hikconnect.androidpn;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.leavemessage.LeaveMessageListActivity;
import com.hikvision.hikconnect.message.MessageActivity;
import com.hikvision.hikconnect.message.PyroMessageListActivity;
import com.videogo.alarm.AlarmLogInfoEx;
import com.videogo.alarm.AlarmType;
import com.videogo.main.RootActivity;

import java.util.List;

import unnamed.DeviceListNotifier;

/**
 * In-app notice of a pushed message while the app is in front: the latest pending alarm with its
 * device and time. "View" opens the message list of its kind (NOTIFICATION_TYPE 1 alarms, 2 leave
 * messages, 5 alarm panel messages); either button clears the pending notices.
 */
public class NotifierActivity extends RootActivity implements View.OnClickListener {
    /**
     * Read once in onCreate and defaults to 1 when the extra is absent. In onClick only 2 and 5
     * pick their own screens; every other value opens MessageActivity.
     */
    private int notificationType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notifier_page);
        notificationType = getIntent().getIntExtra("NOTIFICATION_TYPE", 1);

        TextView titleText = (TextView) findViewById(R.id.notifier_title_tv);
        TextView contentText = (TextView) findViewById(R.id.notifier_content_tv);
        Button viewButton = (Button) findViewById(R.id.notifier_view_btn);
        Button closeButton = (Button) findViewById(R.id.notifier_close_btn);
        viewButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        AlarmLogInfoEx latest = null;
        List<AlarmLogInfoEx> notifications = DeviceListNotifier.getInstance().notifications;
        // Locking the list makes isEmpty, size and get one step against clearAndClose, which locks
        // the same object, so a clear cannot slip between size() and get() and cause an index
        // error.
        synchronized (notifications) {
            if (!notifications.isEmpty()) {
                latest = notifications.get(notifications.size() - 1);
            }
        }
        // The list may be empty again by the time this screen starts, because an earlier notifier
        // screen may already have cleared it.
        if (latest == null) {
            // Nothing is pending any more, so there is nothing to show.
            finish();
            return;
        }
        // The ALARM_TYPE extra takes over from the entry's own alarmTypeId, but only when the
        // entry has no alarmName, since alarmName wins in alarmName().
        titleText.setText(alarmName(latest, getIntent().getIntExtra("ALARM_TYPE", latest.alarmTypeId)));
        // Joins serial and time with a newline only when both are present. For example, serial
        // "S1" and a time "T" give "S1\nT", one of them alone gives just that value, and neither
        // gives empty text.
        StringBuilder content = new StringBuilder();
        if (!TextUtils.isEmpty(latest.deviceSerial)) {
            content.append(latest.deviceSerial);
        }
        if (!TextUtils.isEmpty(latest.alarmTime)) {
            if (content.length() > 0) {
                content.append('\n');
            }
            content.append(latest.alarmTime);
        }
        contentText.setText(content);
    }

    private String alarmName(AlarmLogInfoEx alarm, int alarmTypeId) {
        if (!TextUtils.isEmpty(alarm.alarmName)) {
            return alarm.alarmName;
        }
        // An id with no matching AlarmType falls back to the app name, so the title is never left
        // blank.
        AlarmType type = AlarmType.getAlarmTypeById(alarmTypeId);
        return type == null ? getString(R.string.app_name) : getString(type.getTextResId());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.notifier_view_btn:
                Intent intent;
                if (notificationType == 2) {
                    intent = new Intent(this, LeaveMessageListActivity.class);
                } else if (notificationType == 5) {
                    intent = new Intent(this, PyroMessageListActivity.class);
                } else {
                    intent = new Intent(this, MessageActivity.class);
                }
                // Every extra this screen got, including NOTIFICATION_TYPE, is copied onto the
                // list screen's intent.
                intent.putExtras(getIntent());
                // If the target list is already in the task, the activities above it are removed
                // instead of a second copy being stacked on top.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                clearAndClose();
                break;
            case R.id.notifier_close_btn:
                clearAndClose();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back also clears the list, so it has the same effect as the Close button.
        clearAndClose();
    }

    /**
     * Empties the whole shared list under its lock and then closes the screen.
     */
    private void clearAndClose() {
        List<AlarmLogInfoEx> notifications = DeviceListNotifier.getInstance().notifications;
        synchronized (notifications) {
            notifications.clear();
        }
        finish();
    }
}
