/*
 * Lets the user choose which channels playback will use and set the playback time range. When the
 * intent carries a non-negative selected_single_window_index, one tap on a channel stores it in
 * PlaybackMemoryChannelManager under that window index and closes the screen. Otherwise up to four
 * channels are checked, and the start button replaces the stored channel list with them. A header
 * row shows the start and end times and opens one shared DateTimePickerControl for one side at a
 * time. Screen on and off events drive onResume and onPause, which turn playback in
 * PlaybackFragment's window controller on and off while the activity is active.
 */
package com.elvoro.iVMS.ui.control.playback;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.entity.PlaybackMemoryChannel;
import com.elvoro.iVMS.manager.memoryChannel.PlaybackMemoryChannelManager;
import com.elvoro.iVMS.ui.component.CheckBoxImageView;
import com.elvoro.iVMS.ui.component.ChannelExpandableListView;
import com.elvoro.iVMS.ui.component.CustomToast;
import com.elvoro.iVMS.ui.control.channel.BaseChannelActivity;
import com.elvoro.iVMS.ui.control.channel.ChannelSelectedUtil;
import com.elvoro.iVMS.ui.control.util.PlayBackTimeUtil;
import com.videogo.util.LogUtil;

import java.util.ArrayList;

import unnamed.ChannelGroup;
import unnamed.ChannelItem;
import unnamed.ChannelListAdapter;
import unnamed.DateTimePickerControl;
import unnamed.IntentCallback;
import unnamed.LocalChannelItem;
import unnamed.LocalDeviceGroup;
import unnamed.MainMenuController;
import unnamed.NetworkChannelItem;
import unnamed.OnCheckBoxClickListener;

public class PlaybackChannelListActivity extends BaseChannelActivity implements
        OnCheckBoxClickListener {

    private RelativeLayout rootLayout;

    private IntentCallback screenReceiver;

    private TextView timeStartValue;
    private TextView timeEndValue;

    LinearLayout timePickerLayout;
    DateTimePickerControl timePicker;
    private View footerView;
    LinearLayout timeStartLayout;
    LinearLayout timeEndLayout;
    View startMask;
    View endMask;
    Button startButton;

    /**
     * Static flag set to true after the start button stores a selection and finishes the activity.
     * Nothing here sets it back to false.
     */
    public static boolean channelsConfirmed = false;

    /**
     * Position of the one expanded group, or -1 when every group is collapsed.
     */
    int expandedGroup = -1;

    /**
     * Window index read from the intent; -1 selects multi-channel mode.
     */
    int selectedWindowIndex = -1;

    boolean singleWindowMode = false;

    /**
     * Set in onCreate and cleared in finish, so lifecycle callbacks after finish no longer switch
     * playback.
     */
    private boolean active = false;
    /**
     * The paused and resumed flags keep onPause and onResume from acting twice, because the screen
     * receiver calls them directly in addition to the system. Both are marked volatile.
     */
    volatile boolean paused = false;
    volatile boolean resumed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootLayout = (RelativeLayout) LayoutInflater.from(this).inflate(
                R.layout.playback_channel_list_activity, null);
        setContentView(rootLayout);
        this.selectedWindowIndex = getIntent().getIntExtra("selected_single_window_index", -1);
        // Single-window mode leaves the orientation free to rotate, while multi-channel mode is
        // locked to portrait.
        if (this.selectedWindowIndex >= 0) {
            singleWindowMode = true;
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        this.active = true;
        channelList = (ChannelExpandableListView) this
                .findViewById(R.id.playback_channel_expandablelistview);
        View channelListHeadView = LayoutInflater.from(this).inflate(
                R.layout.playback_channel_list_header_view, null);
        timeStartLayout = (LinearLayout) channelListHeadView
                .findViewById(R.id.time_start_layout);
        timeStartValue = (TextView) channelListHeadView
                .findViewById(R.id.time_start_value);
        timeEndLayout = (LinearLayout) channelListHeadView
                .findViewById(R.id.time_end_layout);
        timeEndValue = (TextView) channelListHeadView
                .findViewById(R.id.time_end_value);
        TextView startKeyText = (TextView) channelListHeadView.findViewById(R.id.time_start_key);
        startKeyText.setText(String.format("%s%s", getString(R.string.kStartTime), ":"));
        TextView endKeyText = (TextView) channelListHeadView.findViewById(R.id.time_end_key);
        endKeyText.setText(String.format("%s%s", getString(R.string.kEndTime), ":"));
        // The header with the time rows becomes list position 0, and the time clicks below scroll
        // back to it with setSelection(0).
        channelList.addHeaderView(channelListHeadView);
        timePickerLayout = (LinearLayout) findViewById(R.id.time_picker_layout);
        startMask = findViewById(R.id.time_start_layout_mask);
        endMask = findViewById(R.id.time_end_layout_mask);
        startButton = (Button) findViewById(R.id.playback_start_btn);
        footerView = LayoutInflater.from(this).inflate(
                R.layout.channel_list_booter_view, null, false);

        rightButton.setVisibility(View.INVISIBLE);
        updateTimeLabels();

        // Has to run after setContentView, so rootLayout has layout params to edit, and after
        // startButton and footerView are assigned, since it shows, hides, adds or removes them.
        updateLayoutMode();
        // The adapter is built over this.groups, so when loadChannels clears and refills that list
        // the change shows after notifyDataSetChanged.
        adapter = new ChannelListAdapter(this, this.groups, singleWindowMode);
        adapter.listener = this;
        channelList.setAdapter(adapter);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == leftButton) {
                    setResult(RESULT_OK);
                    finish();
                } else if (v == timeStartLayout || v == timeEndLayout
                        || v == startMask || v == endMask) {
                    if (timePicker.scrolling) {// 防止点击时间舞台选择滚轮过程中导致左右时间混乱
                        return;
                    }
                    // Tapping the side that is already selected hides the picker. Tapping the
                    // other side loads that side's time into the picker (true for start, false for
                    // end) and moves the selected state to it, so only one side is selected at a
                    // time.
                    if (v == timeStartLayout || v == startMask) {
                        if (timeStartLayout.isSelected()
                                || startMask.isSelected()) {
                            timePicker.setPickerVisibility(View.GONE);
                            timeStartLayout.setSelected(false);
                            startMask.setSelected(false);
                        } else {
                            timePicker.loadTime(true);
                            timePicker.setPickerVisibility(View.VISIBLE);
                            timeStartLayout.setSelected(true);
                            timeEndLayout.setSelected(false);
                            startMask.setSelected(true);
                            endMask.setSelected(false);
                        }
                    } else {
                        if (timeEndLayout.isSelected()
                                || endMask.isSelected()) {
                            timePicker.setPickerVisibility(View.GONE);
                            timeEndLayout.setSelected(false);
                            endMask.setSelected(false);
                        } else {
                            timePicker.loadTime(false);
                            timePicker.setPickerVisibility(View.VISIBLE);
                            timeStartLayout.setSelected(false);
                            timeEndLayout.setSelected(true);
                            startMask.setSelected(false);
                            endMask.setSelected(true);
                        }
                    }
                    // Scrolls the channel list back to its header row at position 0.
                    channelList.setSelection(0);
                } else if (v == startButton) {
                    if (countSelectedChannels() == 0) {
                        CustomToast.makeText(
                                PlaybackChannelListActivity.this,
                                R.string.kSelectAtLeastOneChannel, Toast.LENGTH_SHORT).
                                show();
                    } else {
                        // Builds one memory entry per checked channel. Local groups come first,
                        // with source type 0 and no serial, then network groups with source type 1
                        // and their group serial. channelIndex runs across both loops, so two
                        // checked local channels and one checked network channel get window
                        // indexes 0, 1 and 2.
                        ArrayList<PlaybackMemoryChannel> channelList = new ArrayList<PlaybackMemoryChannel>();
                        int channelIndex = 0;
                        for (LocalDeviceGroup g : localGroups) {
                            for (Object o : g.channels) {
                                LocalChannelItem channel = (LocalChannelItem) o;
                                if (channel.checked) {
                                    PlaybackMemoryChannel item = new PlaybackMemoryChannel(
                                            0,
                                            channel.deviceId,
                                            null,
                                            channel.channelType,
                                            channel.channelNo,
                                            channelIndex++);
                                    channelList.add(item);
                                }
                            }
                        }
                        for (LocalDeviceGroup g : ezvizGroups) {
                            for (Object o : g.channels) {
                                NetworkChannelItem channel = (NetworkChannelItem) o;
                                if (channel.checked) {
                                    PlaybackMemoryChannel item = new PlaybackMemoryChannel(
                                            1,
                                            channel.deviceId,
                                            g.serial,
                                            channel.channelType,
                                            channel.channelNo,
                                            channelIndex++);
                                    channelList.add(item);
                                }
                            }
                        }
                        // The stored list is replaced only when at least one entry was built.
                        if (channelList.size() > 0) {
                            PlaybackMemoryChannelManager.getInstance().replaceChannels(channelList);
                        }
                        setResult(Activity.RESULT_OK);
                        finish();
                        channelsConfirmed = true;
                    }
                } else if (v == timePickerLayout) {
                    // 此处之控制水晶层显示隐藏
                    if (timePicker.scrolling == false) {
                        hideTimePicker();
                    }
                }
            }
        }
        ;
        leftButton.setOnClickListener(listener);
        timeStartLayout.setOnClickListener(listener);
        timeEndLayout.setOnClickListener(listener);
        startButton.setOnClickListener(listener);
        startMask.setOnClickListener(listener);
        endMask.setOnClickListener(listener);
        timePickerLayout.setOnClickListener(listener);

        channelList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int group, long id) {
                ChannelItem item;

                // A local group that holds one channel stands for that channel, so a tap on it
                // selects the channel instead of expanding the group.
                if (groups.get(group)
                        .getChannelCount() == 1
                        && groups
                        .get(group) instanceof LocalDeviceGroup) {

                    ChannelGroup tGroup
                            = groups.get(group);
                    CheckBoxImageView ckb = ((CheckBoxImageView) parent
                            .findViewById(R.id.channel_listitem_state_imageview));

                    // The checkbox type records the group's current state: 0 when all channels are
                    // checked, 1 when some are, 2 when none are. Passed to onCheckChanged, 0 or 1
                    // clears the group and 2 checks it, so each tap toggles the single channel.
                    if (tGroup.isAllChecked()) {
                        ckb.setCheckBoxType(0);
                    } else if (tGroup.hasCheckedChannel()) {
                        ckb.setCheckBoxType(1);
                    } else {
                        ckb.setCheckBoxType(2);
                    }

                    if (singleWindowMode) {
                        item = tGroup.channels.get(0);
                        // The new entry takes the window index this activity was opened for.
                        PlaybackMemoryChannel mem = new PlaybackMemoryChannel(item.sourceType, item.deviceId, item.serial, item.channelType, item.channelNo, selectedWindowIndex);
                        PlaybackMemoryChannelManager memManager = PlaybackMemoryChannelManager.getInstance();
                        boolean added = false;
                        // An existing entry for the same channel is moved to the chosen window and
                        // saved with update(), so the channel is not added twice. Local entries
                        // (source type 0) match on device id, channel type and channel number.
                        // Network entries (source type 1) match on serial and channel number.
                        for (PlaybackMemoryChannel channel : memManager.channels) {
                            if (channel.sourceType == 0
                                    && channel.deviceId == mem.deviceId
                                    && channel.channelType == mem.channelType
                                    && channel.channelNo == mem.channelNo) {
                                channel.windowIndex = mem.windowIndex;
                                channel.update();
                                added = true;
                                break;
                            } else if (channel.sourceType == 1
                                    && channel.serial.equals(mem.serial)
                                    && channel.channelNo == mem.channelNo) {
                                channel.windowIndex = mem.windowIndex;
                                channel.update();
                                added = true;
                                break;
                            }
                        }
                        // With no match, the new entry is appended straight to the manager's list.
                        if (!added) {
                            memManager.channels.add(mem);
                        }

                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        onCheckChanged(true, group, ckb.getCheckBoxType());
                    }

                    return true;
                }

                // Opening a group first collapses the one recorded in expandedGroup, so at most
                // one group stays open. Tapping the open group closes it and sets expandedGroup
                // back to -1.
                if (-1 == expandedGroup) {
                    channelList.expandGroup(group);
                    channelList.setSelectedGroup(group);
                    expandedGroup = group;
                } else if (group == expandedGroup) {
                    channelList.collapseGroup(expandedGroup);
                    expandedGroup = -1;
                } else {
                    channelList.collapseGroup(expandedGroup);
                    channelList.expandGroup(group);
                    channelList.setSelectedGroup(group);
                    expandedGroup = group;
                }
                return true;
            }
        });

        channelList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                ChannelItem item;
                // Same storing step as in onGroupClick, here for a channel inside an expanded
                // group.
                if (singleWindowMode) {
                    item = groups.get(groupPosition).channels
                            .get(childPosition);
                    PlaybackMemoryChannel mem = new PlaybackMemoryChannel(item.sourceType, item.deviceId, item.serial, item.channelType, item.channelNo, selectedWindowIndex);
                    PlaybackMemoryChannelManager memManager = PlaybackMemoryChannelManager.getInstance();
                    boolean added = false;
                    for (PlaybackMemoryChannel channel : memManager.channels) {
                        if (channel.sourceType == 0
                                && channel.deviceId == mem.deviceId
                                && channel.channelType == mem.channelType
                                && channel.channelNo == mem.channelNo) {
                            channel.windowIndex = mem.windowIndex;
                            channel.update();
                            added = true;
                            break;
                        } else if (channel.sourceType == 1
                                && channel.serial.equals(mem.serial)
                                && channel.channelNo == mem.channelNo) {
                            channel.windowIndex = mem.windowIndex;
                            channel.update();
                            added = true;
                            break;
                        }
                    }
                    if (!added) {
                        memManager.channels.add(mem);
                    }

                    setResult(Activity.RESULT_OK);
                    finish();
                    return false;
                }
                item = groups.get(groupPosition).channels
                        .get(childPosition);
                // Selection is capped at four. With four channels already counted, an unchecked
                // channel is refused with a toast, while a checked one can still be unchecked.
                if (countSelectedChannels() >= 4 && !item.checked) {
                    CustomToast.makeText(
                            PlaybackChannelListActivity.this,
                            getResources().getString(
                                    R.string.kSelectUpTo4Channels), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    if (item.checked) {
                        onCheckChanged(false, groupPosition, 0);
                    } else {
                        onCheckChanged(false, groupPosition, 2);
                    }

                    // The toggle is mirrored to the matching items in other groups by
                    // syncSelection, then the start button count and the list are refreshed.
                    item.checked = !item.checked;
                    ChannelSelectedUtil.syncSelection(item, groups);
                    updateStartButton();
                    adapter.notifyDataSetChanged();
                }
                return false;
            }
        });

        // Screen on and off call onResume and onPause directly. The resumed and paused flags stop
        // a second call when the system has already made it.
        screenReceiver = new IntentCallback() {
            @Override
            public void handleIntent(Intent intent) {
                if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) {
                    if (!resumed) {
                        onResume();
                    }
                } else if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    if (!paused) {
                        onPause();
                    }
                }
            }
        };
        // Removed again in finish() and onDestroy().
        CustomApplication.getInstance().stateHolder.addListener(screenReceiver);

        // timePicker is created after setupRefresh and before the channels load. The click
        // handlers above only use it once a click arrives.
        super.setupRefresh();
        timePicker = new DateTimePickerControl(this);
        this.loadChannels();
    }

    @Override
    public void onResume() {
        // Turns playback on only on the first resume after a pause, only before finish has cleared
        // active, and only while the playback fragment exists.
        if (!resumed && active && PlaybackFragment.instance != null) {
            PlaybackFragment.instance.windowController.setPlaybackEnabled(true);
        }
        super.onResume();
        this.resumed = true;
        this.paused = false;
    }

    @Override
    public void onPause() {
        // Mirror of onResume: turns playback off once per pause, under the same active and
        // fragment conditions.
        if (!paused && active && PlaybackFragment.instance != null) {
            PlaybackFragment.instance.windowController.setPlaybackEnabled(false);
        }
        super.onPause();
        this.resumed = false;
        this.paused = true;
    }

    /**
     * In landscape the screen goes full screen, the main menu mask is shown, and the title bar,
     * start button and footer are removed. In portrait the mask is hidden and the layout fills its
     * parent. Single-window mode then shows the select-channel title with no footer or start
     * button, and multi-channel mode shows the list title, footer and start button.
     */
    private void updateLayoutMode() {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) rootLayout
                .getLayoutParams();
        if (CustomApplication.getInstance().sessionComponent.isLandscape()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            MainMenuController.maskLayout.setVisibility(View.VISIBLE);
            MainMenuController.maskLayout.setBackgroundColor(getResources().getColor(
                    R.color.mask_bg));
            DisplayMetrics m = getResources().getDisplayMetrics();
            // Width comes from the display's heightPixels, which is the shorter side while the
            // display is in landscape.
            lp.width = m.heightPixels;
            lp.height = FrameLayout.LayoutParams.MATCH_PARENT;
            channelList.removeFooterView(footerView);
            titleBar.setVisibility(View.GONE);
            startButton.setVisibility(View.GONE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            MainMenuController.maskLayout.setVisibility(View.GONE);
            if (singleWindowMode) {
                lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
                lp.height = FrameLayout.LayoutParams.MATCH_PARENT;
                centerTitle.setText(R.string.kSelectChannel);
                channelList.removeFooterView(footerView);
                titleBar.setVisibility(View.VISIBLE);
                startButton.setVisibility(View.GONE);
            } else {
                lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
                lp.height = FrameLayout.LayoutParams.MATCH_PARENT;
                centerTitle.setText(R.string.kListChannel);
                channelList.addFooterView(footerView);
                titleBar.setVisibility(View.VISIBLE);
                startButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open time picker, and only a later back leaves with
        // RESULT_CANCELED.
        if (timePicker.pickerLayout.getVisibility() == View.VISIBLE) {
            hideTimePicker();
        } else {
            this.setResult(Activity.RESULT_CANCELED);
            super.onBackPressed();
        }
    }

    /**
     * Hides the picker and clears the selected state on both time rows and their masks.
     */
    final void hideTimePicker() {
        timePicker.setPickerVisibility(View.GONE);
        timeStartLayout.setSelected(false);
        timeEndLayout.setSelected(false);
        startMask.setSelected(false);
        endMask.setSelected(false);
    }

    @Override
    public final void loadChannels() {
        // The three lists are cleared before the base class reload, so each load starts from empty
        // lists.
        this.groups.clear();
        this.localGroups.clear();
        this.ezvizGroups.clear();
        super.loadChannels();
        adapter.notifyDataSetChanged();
        updateStartButton();
    }

    @Override
    public final void loadMore() {
    }

    @Override
    public final boolean isChannelChecked(ChannelItem item) {
        return ChannelSelectedUtil.isInPlaybackMemory(item);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Android delivers this callback only when the activity handles the change itself, so the
        // layout for the new orientation is applied here.
        updateLayoutMode();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Acts only when isGroup is true and only for local device groups. childPosition carries the
     * group's checkbox type: 0 or 1 unchecks every checked channel in the group, and 2 checks
     * channels from the start of the group up to the four-channel cap.
     */
    @Override
    public final void onCheckChanged(boolean isGroup, int groupPosition,
                                     int childPosition) {
        if (isGroup) {
            ChannelGroup group = groups.get(groupPosition);
            int totalCheckedNumber = countSelectedChannels();
            // The toast warns when a group with nothing checked would push the total past four.
            // Selection still goes ahead and is trimmed by the limit below.
            if (!group.hasCheckedChannel() && totalCheckedNumber + group.getChannelCount() > 4) {
                CustomToast.makeText(
                        PlaybackChannelListActivity.this,
                        getResources().getString(
                                R.string.kSelectUpTo4Channels), Toast.LENGTH_SHORT)
                        .show();
            }

            if (group instanceof LocalDeviceGroup) {
                LocalDeviceGroup localGroup = (LocalDeviceGroup) group;
                switch (childPosition) {
                    case 0:
                    case 1:
                        for (ChannelItem item : localGroup.channels) {
                            if (item.checked) {
                                item.checked = false;
                                ChannelSelectedUtil.syncSelection(item, groups);
                            }
                        }
                        updateStartButton();
                        adapter.notifyDataSetChanged();
                        break;
                    case 2:
                        // limit is what is left of four after the channels checked outside this
                        // group, cut down to the group size. For example, one channel checked
                        // elsewhere and eight channels in the group give limit 3, so channels 0 to
                        // 2 are checked.
                        int limit = 4 - countSelectedOthers(localGroup);
                        int groupCount = localGroup.getChannelCount();
                        if (limit > groupCount) {
                            limit = groupCount;
                        }
                        for (int i = 0; i < limit; i++) {
                            ChannelItem item = localGroup.channels.get(i);
                            item.checked = true;
                            ChannelSelectedUtil.syncSelection(item, groups);
                        }

                        updateStartButton();
                        adapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * The label is the start-playback text followed by the selected count in brackets; three
     * selected channels give the text followed by (3).
     */
    final void updateStartButton() {
        StringBuffer bf = new StringBuffer();
        bf.append(getResources().getString(R.string.kStartPlayback))
                .append("(").append(countSelectedChannels()).append(")");
        startButton.setText(bf.toString());
    }

    public final void updateTimeLabels() {
        // Index 0 of the time fields is the start time and index 1 is the end time.
        String timeStart = PlayBackTimeUtil
                .formatTime(PlayBackTimeUtil.getTimeFields()[0]);
        timeStartValue.setText(timeStart);
        String timeEnd = PlayBackTimeUtil
                .formatTime(PlayBackTimeUtil.getTimeFields()[1]);
        timeEndValue.setText(timeEnd);
        timePickerLayout.invalidate();
    }

    @Override
    public void finish() {
        // Clearing active first keeps onPause, which the system still calls after finish, from
        // turning playback off.
        this.active = false;
        // The listener is removed here and again in onDestroy, which covers a destroy that does
        // not pass through finish.
        CustomApplication.getInstance().stateHolder.removeListener(screenReceiver);
        super.finish();
    }

    @Override
    public void onDestroy() {
        LogUtil.debugLog("PlaybackChannelList", "onDestory");
        CustomApplication.getInstance().stateHolder.removeListener(screenReceiver);
        super.onDestroy();
    }

}
