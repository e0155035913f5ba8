/*
 * Shows the alarm messages held by CloudMessageManager2 in a list and keeps the list and its empty
 * state in step with the manager. onCreateView builds the views, wires the clear, settings, read
 * and delete actions, and registers a change listener that onDestroyView removes again, so the two
 * calls must stay paired. Clearing and deleting only ask the manager to change its messages, and
 * the list redraws when the manager reports the change. onStart enables or disables the settings
 * link again on each start.
 */
package com.elvoro.iVMS.ui.control.alarm;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.app.preference.AppPreference;
import com.elvoro.iVMS.entity.CloudMessage;
import com.elvoro.iVMS.ui.component.CustomToast;
import com.elvoro.iVMS.ui.control.main.BaseFragment;
import com.elvoro.iVMS.ui.control.main.RootActivity;

import java.util.LinkedList;

import unnamed.AlarmListAdapter;
import unnamed.CloudMessageManager3;
import unnamed.CloudMessageManager2;
import unnamed.CustomDialog;

public class AlarmFragment extends BaseFragment {
    private View rootView;
    private ListView alarmList;
    private TextView settingListText;
    /**
     * Clear-all icon, visible only while there is at least one message.
     */
    ImageView emptyImageView;
    /**
     * Shown in place of the clear icon when there are no messages.
     */
    LinearLayout noInfoLayout;
    /**
     * Null until onCreateView builds it, and every listener below reads it.
     */
    AlarmListAdapter adapter = null;
    /**
     * Registered in onCreateView and removed in onDestroyView, because it refers to the adapter
     * and views of one view hierarchy.
     */
    private CloudMessageManager3.ConnectListener connectListener = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        currentMode = BaseFragment.MODE_RESERVED_3;
        rootView = inflater.inflate(R.layout.alarm_fragment, container, false);
        emptyImageView = (ImageView) rootView.findViewById(R.id.alarm_empty_imageview);
        emptyImageView.setBackgroundResource(R.drawable.alarm_empty_selector);
        alarmList = (ListView) rootView.findViewById(R.id.alarm_list);
        settingListText = (TextView) rootView.findViewById(R.id.show_alarm_setting_list_textview);
        noInfoLayout = (LinearLayout) rootView.findViewById(R.id.no_info_layout);
        LinkedList<CloudMessage> alarmsList = CloudMessageManager2.getInstance().getMessages();
        // With no messages the no-info layout is shown and the clear icon hidden, otherwise the
        // reverse. onMessagesChanged applies the same rule later.
        if (alarmsList.isEmpty()) {
            noInfoLayout.setVisibility(View.VISIBLE);
            emptyImageView.setVisibility(View.GONE);
        } else {
            noInfoLayout.setVisibility(View.GONE);
            emptyImageView.setVisibility(View.VISIBLE);
        }

        adapter = new AlarmListAdapter((RootActivity) getActivity(), alarmsList);
        alarmList.setAdapter(adapter);
        emptyImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list has nothing to clear, so no prompt is shown.
                if (adapter.getCount() == 0)
                    return;

                Resources r = getResources();
                CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder((RootActivity) getActivity());
                builder.title = r.getString(R.string.kPrompt);
                builder.message = r.getString(R.string.kClearAlarmInformation);
                builder.setPositiveButton(R.string.kConfirm,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the manager is cleared here. The adapter and empty state change
                            // through connectListener when the manager reports the change.
                            CloudMessageManager2.getInstance().clearMessages();
                        }
                    });
                builder.setNegativeButton(R.string.kCancel, null);
                builder.create();
                builder.show();
            }
        });
        settingListText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent((RootActivity) getActivity(), AlarmSettingActivity.class);
                startActivity(intent);
            }
        });

        alarmList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final CloudMessage alarm = adapter.getAlarm(position);
                // Only unread alarms change, so tapping an alarm that is already read does nothing
                // and causes no redraw.
                if(alarm.read == false)
                {
                    alarm.markAsRead();
                    // Redraw so the adapter shows the changed read state.
                    adapter.notifyDataSetChanged();
                }
            }
        });
        
        alarmList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                final CloudMessage alarm = adapter.getAlarm(position);
                Resources r = getResources();
                CustomDialog.DialogBuilder builder = new CustomDialog.DialogBuilder((RootActivity) getActivity());
                builder.title = r.getString(R.string.kPrompt);
                builder.message = r.getString(R.string.kConformDelete) + "?";
                builder.setPositiveButton(R.string.kConfirm,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The alarm is looked up by the long-pressed position when the dialog
                            // opens, not when the user confirms.
                            CloudMessageManager2.getInstance().removeMessage(alarm);
                        }
                    });
                builder.setNegativeButton(R.string.kCancel, null);
                builder.create();
                builder.show();
                // Returning true consumes the long press, so the normal item click, which marks
                // the alarm as read, does not also fire.
                return true;
            }
        });

        // When the messages change, the manager's list is copied into the adapter, and the
        // empty-state rule from onCreateView is applied again to the new count.
        connectListener = new CloudMessageManager3.ConnectListener() {
            @Override
            public void onMessagesChanged() {
                LinkedList<CloudMessage> messages = CloudMessageManager2.getInstance().getMessages();
                adapter.alarms.clear();
                adapter.alarms.addAll(messages);
                adapter.notifyDataSetChanged();
                if(adapter.getCount()==0)
                {
                    noInfoLayout.setVisibility(View.VISIBLE);
                    emptyImageView.setVisibility(View.GONE);
                }else{
                    noInfoLayout.setVisibility(View.GONE);
                    emptyImageView.setVisibility(View.VISIBLE);
                }

            }
        };
        // The listener reads the adapter and views, so it is registered only after they exist.
        CloudMessageManager2.getInstance().addMessagesChangedListener(connectListener);

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This is checked on every start, so the settings link is enabled again once the condition
        // no longer holds. The link is disabled only when the country value is not 248 and the
        // network component reports GCM as off.
        if (AppPreference.getInstance().getCountryValue() != 248 && !CustomApplication.getInstance().networkComponent.gcmEnabled) {
            CustomToast.makeText((RootActivity) getActivity(), R.string.kNonsupportGCM, Toast.LENGTH_SHORT).show();
            settingListText.setEnabled(false);
        } else {
            settingListText.setEnabled(true);
        }
    }

    @Override
    public void onDestroyView() {
        // The listener is removed before the views go, so the manager no longer calls into a view
        // hierarchy that has been torn down. The next onCreateView registers a new one.
        CloudMessageManager2.getInstance().removeMessagesChangedListener(connectListener);
        super.onDestroyView();
    }

    /**
     * Does nothing; the list updates through the connect listener added in onCreateView.
     */
    @Override
    public final void refresh() {

    }
}
