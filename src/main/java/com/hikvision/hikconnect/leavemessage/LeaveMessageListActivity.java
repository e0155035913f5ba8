/*
 * Loads the first page of leave messages from CloudApi, shows each as one text row, and lets the
 * user mark one read or delete it on the server. Three AsyncTasks each make one cloud call off the
 * main thread and report back on it. LoadTask and DeleteTask show a progress dialog while they
 * run. LoadTask and DeleteTask change the messages list, MarkReadTask changes an item in it, and
 * each then refreshes the adapter. Errors from any task go through showError with a message for
 * that task. Each onPostExecute returns early once the activity is finishing.
 */
package com.hikvision.hikconnect.leavemessage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hikvision.hikconnect.R;
import com.hikvision.hikconnect.util.ActivityUtils;
import com.videogo.leavemessage.LeaveMessageItem;
import com.videogo.main.RootActivity;
import com.videogo.restful.exception.VideoGoNetSDKException;
import com.videogo.widget.TitleBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.CloudApi;

/**
 * Messages left on the account's devices. A tap marks one read; a long press offers to delete it.
 * Opened from the message tab and from a pushed leave message (NOTIFICATION_* extras).
 */
public class LeaveMessageListActivity extends RootActivity {
    /**
     * LoadTask asks for this many messages from offset 0.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Backs the adapter. List view positions index it directly.
     */
    private final List<LeaveMessageItem> messages = new ArrayList<LeaveMessageItem>();
    private MessageAdapter adapter;
    private TextView emptyText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.leave_message_list_page);

        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle(R.string.leave_message);
        titleBar.addBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        emptyText = (TextView) findViewById(R.id.leave_message_empty_tv);
        ListView listView = (ListView) findViewById(R.id.leave_message_lv);
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every tap sends a mark-read request, even for a message already marked.
                new MarkReadTask().execute(messages.get(position));
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                askDelete(messages.get(position));
                return true;
            }
        });
        // Loaded once here, so returning to the screen does not reload the list.
        new LoadTask().execute();
    }

    private void askDelete(final LeaveMessageItem item) {
        new AlertDialog.Builder(this)
                .setMessage(R.string.leave_message_delete_ask)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.certain, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new DeleteTask().execute(item);
                    }
                })
                .create()
                .show();
    }

    /**
     * 99997 and 106002 go to the shared session and terminal handling; other codes are shown.
     */
    private void showError(int errorCode, int messageResId) {
        switch (errorCode) {
            // 99991 gets its own network-failure toast whichever task failed, instead of the
            // caller's message.
            case 99991:
                showToastRes(R.string.leavemessage_refresh_fail_network_exception);
                break;
            case 99997:
                ActivityUtils.handleSessionError(this);
                break;
            case 106002:
                ActivityUtils.handleTerminalException(this, null);
                break;
            default:
                // Any other code shows the caller's message through showToastWithCode. For
                // example, a failed delete shows leave_message_delete_fail with its code.
                showToastWithCode(messageResId, errorCode);
                break;
        }
    }

    private final class LoadTask extends AsyncTask<Void, Void, List<LeaveMessageItem>> {
        /**
         * Written in doInBackground and read in onPostExecute. AsyncTask runs those calls in
         * order, so the main thread sees the written value.
         */
        private int errorCode = 0;

        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected List<LeaveMessageItem> doInBackground(Void... params) {
            try {
                // Requests PAGE_SIZE items from offset 0, which is the first page only.
                return CloudApi.getInstance().getLeaveMessages(null, PAGE_SIZE, 0);
            } catch (VideoGoNetSDKException e) {
                errorCode = e.getErrorCode();
                // Null marks failure for onPostExecute. A successful empty list stays distinct
                // from it and shows the empty text instead.
                return null;
            }
        }

        @Override
        protected void onPostExecute(List<LeaveMessageItem> result) {
            if (isFinishing()) {
                return;
            }
            dismissProgressDialog();
            // On failure the previous list stays on screen unchanged.
            if (result == null) {
                showError(errorCode, R.string.leave_message_get_list_fail);
                return;
            }
            messages.clear();
            messages.addAll(result);
            adapter.notifyDataSetChanged();
            emptyText.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    private final class MarkReadTask extends AsyncTask<LeaveMessageItem, Void, Integer> {
        @Override
        protected Integer doInBackground(LeaveMessageItem... params) {
            try {
                CloudApi.getInstance().markLeaveRead(params[0].getMessageId());
                // The local status changes only after the server call succeeds, so a failure
                // leaves the item as it was.
                params[0].setStatus(1);
                return 0;
            } catch (VideoGoNetSDKException e) {
                return e.getErrorCode();
            }
        }

        @Override
        protected void onPostExecute(Integer errorCode) {
            if (isFinishing()) {
                return;
            }
            if (errorCode != 0) {
                showError(errorCode, R.string.leave_video_set_read_fail);
            }
            // Redraws the list after both success and failure.
            adapter.notifyDataSetChanged();
        }
    }

    private final class DeleteTask extends AsyncTask<LeaveMessageItem, Void, Integer> {
        private LeaveMessageItem item;

        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected Integer doInBackground(LeaveMessageItem... params) {
            // Kept in a field so onPostExecute removes exactly the object deleted on the server.
            item = params[0];
            try {
                // The API takes a list of ids, so the single id is wrapped in a one-element list.
                CloudApi.getInstance().deleteLeaveMessages(Collections.singletonList(item.getMessageId()));
                return 0;
            } catch (VideoGoNetSDKException e) {
                return e.getErrorCode();
            }
        }

        @Override
        protected void onPostExecute(Integer errorCode) {
            if (isFinishing()) {
                return;
            }
            dismissProgressDialog();
            if (errorCode != 0) {
                showError(errorCode, R.string.leave_message_delete_fail);
                return;
            }
            // The item leaves the local list only after the server accepted the delete. A failure
            // keeps it.
            messages.remove(item);
            adapter.notifyDataSetChanged();
            emptyText.setVisibility(messages.isEmpty() ? View.VISIBLE : View.GONE);
        }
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
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            // 12 dp converted to pixels. For example, density 2.0 gives 24 px on each side.
            int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
            view.setPadding(padding, padding, padding, padding);
            LeaveMessageItem item = messages.get(position);
            // Uses the device serial when the sender name is null or empty.
            String sender = TextUtils.isEmpty(item.getSenderName()) ? item.getDeviceSerial() : item.getSenderName();
            // Content type 1 is labelled leave_video and any other value leave_msg. The row joins
            // label, sender and duration with two spaces and ends in a double quote, so a duration
            // of 12 ends the row with 12".
            view.setText(getString(item.getContentType() == 1 ? R.string.leave_video : R.string.leave_msg)
                    + "  " + sender + "  " + item.getDuration() + "\"");
            return view;
        }
    }
}
