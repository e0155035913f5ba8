/*
 * Lists the alarms held in DeviceListNotifier.pendingAlarms. refresh copies them in reverse order
 * into a local list on each resume and after clearing, and an adapter shows one TextView per
 * alarm. The shared list is locked on itself whenever this screen reads or clears it. Clearing
 * empties the shared list and calls notifyAlarmChanged before redrawing; tapping an entry opens
 * MessageImageActivity with that alarm.
 */
package com.hikvision.hikconnect.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hikvision.hikconnect.R;
import com.videogo.alarm.AlarmLogInfoEx;
import com.videogo.alarm.AlarmType;
import com.videogo.main.RootActivity;
import com.videogo.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import unnamed.DeviceListNotifier;

/**
 * The alarm messages pushed to the phone and not cleared yet, newest first. A tap opens the
 * alarm's picture; the title button clears them. Opened from the message tab and from a pushed
 * alarm (NOTIFICATION_* extras).
 */
public class MessageActivity extends RootActivity {
    /**
     * A snapshot in reverse order. The adapter and item clicks read only this copy, so alarms
     * added later show up at the next refresh.
     */
    private final List<AlarmLogInfoEx> alarms = new ArrayList<AlarmLogInfoEx>();
    private AlarmAdapter adapter;
    private TextView emptyText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_page);

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.message);
        titleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleBar.addRightButton(getString(R.string.kDelete), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<AlarmLogInfoEx> pending = DeviceListNotifier.getInstance().pendingAlarms;
                // Locks on the list itself, the same lock refresh uses while it copies the list.
                synchronized (pending) {
                    pending.clear();
                }
                // Other listeners are told of the change before this screen redraws its now empty
                // list.
                DeviceListNotifier.getInstance().notifyAlarmChanged();
                refresh();
            }
        });

        emptyText = (TextView) findViewById(R.id.message_empty_tv);
        emptyText.setText(R.string.kNoAlarmMessage);
        ListView listView = (ListView) findViewById(R.id.message_lv);
        adapter = new AlarmAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MessageActivity.this, MessageImageActivity.class);
                // position indexes the local snapshot, which is the same list the adapter draws.
                intent.putExtra("com.videogo.EXTRA_ALARM_INFO", alarms.get(position));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    private void refresh() {
        alarms.clear();
        List<AlarmLogInfoEx> pending = DeviceListNotifier.getInstance().pendingAlarms;
        synchronized (pending) {
            for (AlarmLogInfoEx alarm : pending) {
                // Inserting each alarm at index 0 reverses the order: pending [a, b, c] becomes
                // [c, b, a], so the last one appended shows first.
                alarms.add(0, alarm);
            }
        }
        adapter.notifyDataSetChanged();
        // The empty-list message shows only when the snapshot holds no alarms.
        emptyText.setVisibility(alarms.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private final class AlarmAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return alarms.size();
        }

        @Override
        public Object getItem(int position) {
            return alarms.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused only when it is a TextView; otherwise a new one is made.
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            // 12 dp in pixels: for example, a density of 2.0 gives 24 px, and the cast drops any
            // fraction.
            int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
            view.setPadding(padding, padding, padding, padding);
            AlarmLogInfoEx alarm = alarms.get(position);
            String name = alarm.alarmName;
            // Without a name, the alarm type's text is used. When getAlarmTypeById finds no type,
            // the name stays empty.
            if (TextUtils.isEmpty(name)) {
                AlarmType type = AlarmType.getAlarmTypeById(alarm.alarmTypeId);
                name = type == null ? "" : getString(type.getTextResId());
            }
            // Two lines: the name, then the serial and the time separated by two spaces. A null
            // time shows as nothing.
            view.setText(name + "\n" + alarm.deviceSerial + "  " + (alarm.alarmTime == null ? "" : alarm.alarmTime));
            return view;
        }
    }
}
