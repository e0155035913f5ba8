/*
 * Tab screen that shows how many alarm messages are unread and opens either the alarm message list
 * or the left-message list. onCreate wires both rows to onClick. onResume reads the unread count
 * again each time the tab comes back, so the badge follows reads made on the screens it opened,
 * and then tells a MainTabActivity parent to refresh the message tab.
 */
package com.hikvision.hikconnect.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.leavemessage.LeaveMessageListActivity;
import com.hikvision.hikconnect.main.MainTabActivity;
import com.videogo.main.RootActivity;
import com.videogo.widget.TitleBar;

import unnamed.MessageCountManager;

/**
 * The message tab of the main screen: alarm messages, with the number not looked at yet, and the
 * messages left on the devices.
 */
public class MessageTabActivity extends RootActivity implements View.OnClickListener {
    private TextView alarmCountText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_tab_activity);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.message);

        alarmCountText = (TextView) findViewById(R.id.alarm_message_count_tv);
        findViewById(R.id.alarm_message_layout).setOnClickListener(this);
        findViewById(R.id.leave_message_layout).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        int count = MessageCountManager.getInstance().getUnreadCount(this);
        // A count of 0 or less hides the badge. Above 99 the text is capped, so 150 reads "99+"
        // while 42 reads "42".
        alarmCountText.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        alarmCountText.setText(count > 99 ? "99+" : String.valueOf(count));
        // The parent is told only when this screen runs as a child of MainTabActivity; started on
        // its own, the check skips the call.
        if (getParent() instanceof MainTabActivity) {
            ((MainTabActivity) getParent()).updateTabEnabled(MainTabActivity.MainMenu.MESSAGE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.alarm_message_layout:
                startActivity(new Intent(this, MessageActivity.class));
                break;
            case R.id.leave_message_layout:
                startActivity(new Intent(this, LeaveMessageListActivity.class));
                break;
            default:
                break;
        }
    }
}
