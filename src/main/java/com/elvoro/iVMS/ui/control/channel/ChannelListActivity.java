/*
 * Lists channel groups in an expandable list, either picking one channel for a window or ticking
 * up to 32 channels for live view. onCreate builds the title bar, adapter and click handlers, and
 * each onResume rebuilds the groups through loadChannels, with ticks taken from the channels
 * already in live view. Ticks from a channel row or a group box are limited by
 * countSelectedChannels, passed to ChannelSelectedUtil.syncSelection with all groups, and then the
 * start button's count and the list are redrawn. startLiveView numbers the ticked channels in list
 * order and hands them to MemoryChannelManager.
 */
package com.elvoro.iVMS.ui.control.channel;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.entity.MemoryChannel;
import com.elvoro.iVMS.ui.component.ChannelExpandableListView;
import com.elvoro.iVMS.ui.component.CustomToast;
import com.videogo.eventbus.LiveViewEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import unnamed.AppLauncher;
import unnamed.ChannelGroup;
import unnamed.ChannelItem;
import unnamed.ChannelListAdapter;
import unnamed.MemoryChannelManager;
import unnamed.OnCheckBoxClickListener;

/**
 * 预览通道列表
 * <p>
 * With "selected_window_index" (a window of live view) a tap on a channel returns result 444 with
 * "selected_channel", the channel for that window. Without it, channels are ticked and the start
 * button stores them as the live-view channels (windows 0, 1, 2 …) and returns result 222; inside the
 * main tab it posts LiveViewEvent instead, and its right button opens the local device management.
 */
public class ChannelListActivity extends BaseChannelActivity implements OnCheckBoxClickListener {

    /** As many channels as live view has windows. */
    private static final int MAX_CHANNELS = 32;

    /**
     * −1 means no window was given, so the list is in tick mode.
     */
    private int selectedWindowIndex = -1;
    private boolean singleWindowMode = false;
    /**
     * Index of the single open group, −1 when all are closed.
     */
    private int expandedGroup = -1;
    private Button startButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.channel_list_activity);
        selectedWindowIndex = getIntent().getIntExtra("selected_window_index", -1);
        singleWindowMode = selectedWindowIndex >= 0;

        channelList = (ChannelExpandableListView) findViewById(R.id.channel_expandablelistview);
        startButton = (Button) findViewById(R.id.liveview_start_btn);
        centerTitle.setText(singleWindowMode ? R.string.kSelectChannel : R.string.kListChannel);
        // The device management button is shown only when the screen is hosted as a child
        // activity, such as in the main tab.
        rightButton.setVisibility(isChild() ? View.VISIBLE : View.INVISIBLE);
        // a tab root has no Back: its art and its word go together
        ((View) leftButton.getParent()).setVisibility(isChild() ? View.INVISIBLE : View.VISIBLE);
        rightButton.setBackgroundResource(R.drawable.common_title_setup_selector);
        // the icon carries the word of where it leads
        TextView word = new TextView(this);
        word.setText(R.string.kDeviceManagement);
        word.setTextColor(Color.BLACK);
        // The label is never attached to a window, so it is measured with unspecified specs and
        // laid out by hand to get its natural size before drawing it into a bitmap.
        word.measure(0, 0);
        word.layout(0, 0, word.getMeasuredWidth(), word.getMeasuredHeight());
        Bitmap wordImage = Bitmap.createBitmap(word.getWidth(), word.getHeight(), Bitmap.Config.ARGB_8888);
        word.draw(new Canvas(wordImage));
        rightButton.setImageBitmap(wordImage);
        startButton.setVisibility(singleWindowMode ? View.GONE : View.VISIBLE);

        adapter = new ChannelListAdapter(this, groups, singleWindowMode);
        // Group checkbox clicks come back through onCheckChanged.
        adapter.listener = this;
        channelList.setAdapter(adapter);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppLauncher.launchHome(ChannelListActivity.this, false);
            }
        });
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLiveView();
            }
        });
        channelList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int group, long id) {
                // one group open at a time
                if (expandedGroup == group) {
                    channelList.collapseGroup(group);
                    expandedGroup = -1;
                } else {
                    if (expandedGroup >= 0) {
                        channelList.collapseGroup(expandedGroup);
                    }
                    channelList.expandGroup(group);
                    channelList.setSelectedGroup(group);
                    expandedGroup = group;
                }
                // Returning true stops the list's own toggling, which would otherwise undo the
                // one-group rule.
                return true;
            }
        });
        channelList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition,
                    long id) {
                ChannelItem item = groups.get(groupPosition).channels.get(childPosition);
                if (singleWindowMode) {
                    Intent data = new Intent();
                    // In pick mode the chosen channel is bound to the window index that was passed
                    // in.
                    data.putExtra("selected_channel", toMemoryChannel(item, selectedWindowIndex));
                    setResult(444, data);
                    finish();
                    return true;
                }
                // Unticking is always allowed; a new tick is refused once 32 channels are ticked.
                if (!item.checked && countSelectedChannels() >= MAX_CHANNELS) {
                    CustomToast.makeText(ChannelListActivity.this, R.string.kSelectUpTo32Channels, Toast.LENGTH_SHORT).show();
                } else {
                    item.checked = !item.checked;
                    ChannelSelectedUtil.syncSelection(item, groups);
                    updateStartButton();
                    adapter.notifyDataSetChanged();
                }
                return true;
            }
        });

        setupRefresh();
    }

    /**
     * Reloads on each return, so devices added in device management are listed.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadChannels();
    }

    @Override
    public void loadChannels() {
        // Emptied before the base class loads, so each resume rebuilds the lists instead of adding
        // to the old ones.
        groups.clear();
        localGroups.clear();
        ezvizGroups.clear();
        super.loadChannels();
        adapter.notifyDataSetChanged();
        updateStartButton();
    }

    /**
     * Nothing to load in pages here.
     */
    @Override
    public void loadMore() {
    }

    /**
     * Channels already in live view start ticked.
     */
    @Override
    public boolean isChannelChecked(ChannelItem channelItem) {
        return ChannelSelectedUtil.isInMemoryChannels(channelItem, MemoryChannelManager.getInstance().getChannels());
    }

    /**
     * A group's box: a full or partly ticked group is cleared, an empty one is ticked as far as
     * the limit allows.
     */
    @Override
    public void onCheckChanged(boolean isGroup, int groupPosition, int checkBoxType) {
        if (!isGroup) {
            return;
        }
        ChannelGroup group = groups.get(groupPosition);
        // In the ticking branch, only as many channels as remain under the limit are ticked, in
        // order: with 30 ticked and a group of 5, the first 2 are ticked and the toast shows.
        if (checkBoxType == 2) {
            int limit = Math.min(MAX_CHANNELS - countSelectedChannels(), group.getChannelCount());
            if (limit < group.getChannelCount()) {
                CustomToast.makeText(this, R.string.kSelectUpTo32Channels, Toast.LENGTH_SHORT).show();
            }
            for (int i = 0; i < limit; i++) {
                ChannelItem item = group.channels.get(i);
                item.checked = true;
                ChannelSelectedUtil.syncSelection(item, groups);
            }
        } else {
            // Only ticked channels are changed, each followed by its sync.
            for (ChannelItem item : group.channels) {
                if (item.checked) {
                    item.checked = false;
                    ChannelSelectedUtil.syncSelection(item, groups);
                }
            }
        }
        updateStartButton();
        adapter.notifyDataSetChanged();
    }

    private void startLiveView() {
        if (countSelectedChannels() == 0) {
            CustomToast.makeText(this, R.string.kSelectAtLeastOneChannel, Toast.LENGTH_SHORT).show();
            return;
        }
        ArrayList<MemoryChannel> channels = new ArrayList<MemoryChannel>();
        // Window numbers run on across groups in list order: 2 ticked in the first group and 1 in
        // the second give windows 0, 1 and 2.
        int window = 0;
        for (ChannelGroup group : groups) {
            for (ChannelItem item : group.channels) {
                if (item.checked) {
                    channels.add(toMemoryChannel(item, window++));
                }
            }
        }
        MemoryChannelManager.getInstance().addAll(channels);
        // Inside the main tab the screen stays open and the event carries the change.
        if (isChild()) {
            EventBus.getDefault().post(new LiveViewEvent());
            return;
        }
        setResult(222, new Intent());
        finish();
    }

    /**
     * The channel as stored for live view: source, device, serial, type, number and window.
     */
    private static MemoryChannel toMemoryChannel(ChannelItem item, int window) {
        return new MemoryChannel(item.sourceType, item.deviceId, item.serial, item.channelType, item.channelNo, window);
    }

    private void updateStartButton() {
        startButton.setText(getString(R.string.kStartLiveView) + "(" + countSelectedChannels() + ")");
    }
}
