/*
 * Lists the panel messages read through PyroDbManager in a plain ListView, one TextView per row.
 * onResume calls load, which reads on an io thread and then replaces the shared messages list on
 * the main thread before notifying the adapter. The adapter and the click listener both index into
 * that same list, so it is only changed on the main thread. A tap calls markRead, which flips the
 * flag in memory for an immediate redraw and writes it to the database in the background.
 */
package com.hikvision.hikconnect.message;

import android.os.Bundle;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.pre.BaseActivity;
import com.videogo.pyronix.PyroDbManager;
import com.videogo.pyronix.bean.PyroMsgInfo;
import com.videogo.widget.TitleBar;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Messages of the user's alarm panels, as kept on the phone, newest first; unread ones in bold. A
 * tap marks one read. Opened from a pushed panel message (NOTIFICATION_PYRO and NOTIFICATION_*
 * extras).
 */
public class PyroMessageListActivity extends BaseActivity {
    /**
     * Backing list shared by the adapter and the click listener. It is cleared and refilled in
     * place, so the adapter keeps reading the same object.
     */
    private final List<PyroMsgInfo> messages = new ArrayList<PyroMsgInfo>();
    private MessageAdapter adapter;
    private TextView emptyText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pyro_message_list_page);

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.message);
        titleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        emptyText = (TextView) findViewById(R.id.pyro_message_empty_tv);
        emptyText.setText(R.string.kNoAlarmMessage);
        ListView listView = (ListView) findViewById(R.id.pyro_message_lv);
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes messages directly, since the list has no header rows.
                markRead(messages.get(position));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up messages stored while the screen was hidden.
        load();
    }

    private void load() {
        PyroDbManager.getInstance().observeMessages(getApplicationContext())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<PyroMsgInfo>>() {
                    @Override
                    public void onNext(List<PyroMsgInfo> result) {
                        // Clear and addAll both run on the main thread, so the adapter never draws
                        // a half-replaced list. An empty result shows the empty text.
                        messages.clear();
                        messages.addAll(result);
                        adapter.notifyDataSetChanged();
                        emptyText.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed read keeps whatever rows were shown before and only reveals the
                        // empty text.
                        emptyText.setVisibility(View.VISIBLE);
                    }
                });
    }

    private void markRead(PyroMsgInfo info) {
        // Already-read messages return early, so repeated taps start no further database writes.
        if (info.isRead == 1) {
            return;
        }
        // The in-memory flag is set first so the row turns to normal weight at once, before the
        // background write finishes; the write's result is not observed.
        info.isRead = 1;
        adapter.notifyDataSetChanged();
        Observable.create(new PyroDbManager.MarkMessageReadTask(PyroDbManager.getInstance(), info, getApplicationContext()))
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    private final class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public Object getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are bare TextViews built in code, so a recycled view is reused only when it is
            // a TextView. Padding is 12dp in pixels, e.g. 24 px at density 2.0.
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
            view.setPadding(padding, padding, padding, padding);
            PyroMsgInfo info = messages.get(position);
            StringBuilder text = new StringBuilder();
            // The first line is the device name (or panelId when the name is null), then the area
            // and input names when present. The second line holds the event text and time, with
            // nulls shown as empty.
            text.append(info.deviceName == null ? info.panelId : info.deviceName);
            if (info.areaName != null) {
                text.append("  ").append(info.areaName);
            }
            if (info.inputName != null) {
                text.append("  ").append(info.inputName);
            }
            text.append('\n').append(info.eventInfo == null ? "" : info.eventInfo);
            text.append("  ").append(info.time == null ? "" : info.time);
            view.setText(text);
            view.setTypeface(null, info.isRead == 1 ? Typeface.NORMAL : Typeface.BOLD);
            return view;
        }
    }
}
