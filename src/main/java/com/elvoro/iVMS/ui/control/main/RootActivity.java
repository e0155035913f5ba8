/*
 * Builds the main screen in code: a content frame above a bottom bar of six text tabs, plus a
 * hidden clickable mask laid over everything and handed to MainMenuController. Tab clicks, intents
 * and FragmentSwitcher all go through switchTo. It keeps one fragment per mode, detaches the old
 * fragment, adds or re-attaches the new one, and selects the matching tab. After recreation, the
 * fragments the manager restored are taken over by their mode_ tags before the start intent is
 * handled.
 */
package com.elvoro.iVMS.ui.control.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.ui.component.MyFrameLayout;
import com.elvoro.iVMS.ui.control.alarm.AlarmFragment;
import com.elvoro.iVMS.ui.control.devices.LocalDeviceListFragment;
import com.elvoro.iVMS.ui.control.ezviz.EZVIZFragment;
import com.elvoro.iVMS.ui.control.images.PictureVideoFragment;
import com.elvoro.iVMS.ui.control.liveview.LiveViewFragment;
import com.elvoro.iVMS.ui.control.playback.PlaybackChannelListActivity;
import com.elvoro.iVMS.ui.control.playback.PlaybackFragment;

import unnamed.MainMenuController;

/**
 * 主界面：上面是当前功能的 Fragment，下面是功能菜单栏
 * <p>
 * Each function has the mode id BaseFragment gives it: live view, playback, local devices (2),
 * alarms (3), pictures and videos (4), cloud account (5). The extras are "switch_to_fragment" (mode
 * to show), "GENERATE_QRCODE" (read by the device list), "is_need_replay_liveview" (live view
 * replays the stored channels) and "ChannelListPlayBack" (playback opens its channel list).
 */
public class RootActivity extends FragmentActivity {

    /**
     * Told about every user interaction with the screen.
     */
    public interface RootCallback {
        /**
         * Called from onUserInteraction after the framework's own handling, and only while
         * rootCallback is set.
         */
        void onUserInteraction();
    }

    /**
     * The views of the main screen.
     */
    public final class RootViews {
        /** 放 Fragment 的区域 */
        public final MyFrameLayout contentFrame;
        /** 底部菜单栏 */
        public final FrameLayout menuBar;

        RootViews(MyFrameLayout contentFrame, FrameLayout menuBar) {
            this.contentFrame = contentFrame;
            this.menuBar = menuBar;
        }
    }

    /**
     * Shows the function of a mode id.
     */
    public final class FragmentSwitcher {
        public void showLiveView() {
            showFragment(BaseFragment.MODE_LIVE_VIEW);
        }

        /**
         * An unknown mode id shows live view.
         */
        public void showFragment(int mode) {
            // Takes the same path as a tab click, so asking for the mode already open does
            // nothing.
            switchTo(mode);
        }
    }

    /**
     * Null until some screen sets it. Being a single field, it holds one listener at a time.
     */
    public RootCallback rootCallback = null;

    public RootViews rootViews;

    public final FragmentSwitcher fragmentSwitcher = new FragmentSwitcher();

    /**
     * Keyed by mode id. An entry is kept after its fragment is detached, so switching back
     * re-attaches the same instance instead of creating a new one.
     */
    private final SparseArray<Fragment> fragments = new SparseArray<Fragment>();
    /**
     * Keyed by mode id. It also serves as the set of known modes, because knownMode and the
     * restore loop accept only ids that have a tab.
     */
    private final SparseArray<TextView> tabs = new SparseArray<TextView>();
    /**
     * -1 means nothing is shown. Setting it back to -1 makes switchTo redo a mode instead of
     * returning early.
     */
    private int currentMode = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout root = new FrameLayout(this);
        LinearLayout column = new LinearLayout(this);
        column.setOrientation(LinearLayout.VERTICAL);
        root.addView(column, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        MyFrameLayout contentFrame = new MyFrameLayout(this);
        // This id is the container that switchTo adds fragments to, and the tags it gives them are
        // what recreation looks up.
        contentFrame.setId(R.id.root_content_frame);
        // Height 0 with weight 1 makes the content frame take all the height the menu bar leaves.
        column.addView(contentFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        FrameLayout menuBar = new FrameLayout(this);
        menuBar.setId(R.id.root_menu_bar);
        menuBar.setBackgroundColor(getResources().getColor(R.color.bg_title_color));
        LinearLayout tabRow = new LinearLayout(this);
        tabRow.setOrientation(LinearLayout.HORIZONTAL);
        menuBar.addView(tabRow, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        column.addView(menuBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Call order is the left-to-right order on the bar. Each call also registers its mode in
        // tabs.
        addTab(tabRow, BaseFragment.MODE_LIVE_VIEW, R.string.kLiveView);
        addTab(tabRow, BaseFragment.MODE_PLAYBACK, R.string.kPlayback);
        addTab(tabRow, BaseFragment.MODE_RESERVED_2, R.string.kDeviceManagement);
        addTab(tabRow, BaseFragment.MODE_RESERVED_3, R.string.kAlarmMessage);
        addTab(tabRow, BaseFragment.MODE_RESERVED_4, R.string.kImageManage);
        addTab(tabRow, BaseFragment.MODE_RESERVED_5, R.string.kCloudAccount);

        // the mask other screens lay over this one while they are open
        FrameLayout mask = new FrameLayout(this);
        // Starts hidden. Because it is clickable, once shown it takes the touches meant for the
        // views beneath it.
        mask.setVisibility(View.GONE);
        mask.setClickable(true);
        root.addView(mask, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The same view is stored both as the mask layout and as the mask view.
        MainMenuController.maskLayout = mask;
        MainMenuController.maskView = mask;

        setContentView(root);

        RootViews views = new RootViews(contentFrame, menuBar);
        rootViews = views;

        if (savedInstanceState != null) {
            // take over the fragments the manager restored instead of adding new ones beside them
            FragmentManager manager = getSupportFragmentManager();
            // tabs is already filled, since addTab ran above. The restored fragment that is not
            // detached is the one that was showing, so it becomes currentMode and its tab is
            // selected.
            for (int i = 0; i < tabs.size(); i++) {
                Fragment restored = manager.findFragmentByTag("mode_" + tabs.keyAt(i));
                if (restored != null) {
                    fragments.put(tabs.keyAt(i), restored);
                    if (!restored.isDetached()) {
                        currentMode = tabs.keyAt(i);
                        tabs.valueAt(i).setSelected(true);
                    }
                }
            }
        }

        // Runs on every creation. After recreation, an intent asking for the restored mode meets
        // the early return in switchTo.
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // fragments read the latest extras through getIntent()
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        if (rootCallback != null) {
            rootCallback.onUserInteraction();
        }
    }

    private void handleIntent(Intent intent) {
        // With no intent, or no extra, the mode is live view.
        int mode = intent == null ? BaseFragment.MODE_LIVE_VIEW
                : intent.getIntExtra("switch_to_fragment", BaseFragment.MODE_LIVE_VIEW);
        // Applies only when the requested mode is already showing; any other mode is attached by
        // switchTo anyway.
        if (intent != null && intent.getBooleanExtra("is_need_replay_liveview", false) && mode == currentMode) {
            // live view is showing: take it down and up again so it replays the stored channels
            currentMode = -1;
            detachCurrent(BaseFragment.MODE_LIVE_VIEW);
        }
        // After the reset above, currentMode is -1, so nothing is detached here and the existing
        // fragment of mode is attached again, which rebuilds its view.
        switchTo(mode);
        // Runs after switchTo, so the playback fragment already exists and is attached when it
        // starts the channel list. 111 is the request code its onActivityResult receives.
        if (intent != null && intent.getBooleanExtra("ChannelListPlayBack", false)
                && mode == BaseFragment.MODE_PLAYBACK) {
            Fragment playback = fragments.get(BaseFragment.MODE_PLAYBACK);
            Intent channelList = new Intent(this, PlaybackChannelListActivity.class);
            playback.startActivityForResult(channelList, 111);
        }
    }

    private void addTab(LinearLayout tabRow, final int mode, int labelRes) {
        TextView tab = new TextView(this);
        tab.setText(labelRes);
        tab.setGravity(Gravity.CENTER);
        // dark on the light bar, the open tab in the accent colour; long labels take two lines
        tab.setTextColor(getResources().getColorStateList(R.color.on_off_text_selector));
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        tab.setMaxLines(2);
        // 12dp in pixels: at a density of 2.0 this gives 24 px above and below the label.
        int padding = (int) (getResources().getDisplayMetrics().density * 12);
        tab.setPadding(0, padding, 0, padding);
        tab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTo(mode);
            }
        });
        // Width 0 with weight 1 gives every tab an equal share of the bar.
        tabRow.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        tabs.put(mode, tab);
    }

    /**
     * Any mode without its own branch, live view included, gets a LiveViewFragment. switchTo only
     * passes modes that knownMode accepted.
     */
    private Fragment createFragment(int mode) {
        if (mode == BaseFragment.MODE_PLAYBACK) {
            return new PlaybackFragment();
        } else if (mode == BaseFragment.MODE_RESERVED_2) {
            return new LocalDeviceListFragment();
        } else if (mode == BaseFragment.MODE_RESERVED_3) {
            return new AlarmFragment();
        } else if (mode == BaseFragment.MODE_RESERVED_4) {
            return new PictureVideoFragment();
        } else if (mode == BaseFragment.MODE_RESERVED_5) {
            return new EZVIZFragment();
        }
        return new LiveViewFragment();
    }

    /**
     * A mode counts as known only if addTab registered it. For example, 99 has no tab, so it maps
     * to live view.
     */
    private int knownMode(int mode) {
        return tabs.get(mode) != null ? mode : BaseFragment.MODE_LIVE_VIEW;
    }

    /**
     * The fragment shown before is detached (its view and playback stop); the new one is added
     * the first time and attached again later.
     */
    final void switchTo(int requestedMode) {
        int mode = knownMode(requestedMode);
        // Re-selecting the open tab, or receiving a repeated intent, changes nothing.
        if (mode == currentMode) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // There is no old fragment before the first switch, or after handleIntent resets
        // currentMode to -1.
        Fragment old = currentMode >= 0 ? fragments.get(currentMode) : null;
        if (old != null) {
            transaction.detach(old);
        }
        Fragment target = fragments.get(mode);
        if (target == null) {
            target = createFragment(mode);
            fragments.put(mode, target);
            // The mode_ tag is what onCreate looks up after recreation.
            transaction.add(R.id.root_content_frame, target, "mode_" + mode);
        } else {
            transaction.attach(target);
        }
        // A state-loss commit lets a click or onNewIntent that arrives after onSaveInstanceState
        // go through without throwing. executePendingTransactions then applies the change at once,
        // so the fragment is in place before currentMode changes and before handleIntent uses it.
        transaction.commitAllowingStateLoss();
        manager.executePendingTransactions();
        currentMode = mode;
        // Exactly one tab ends up selected: the tab of mode.
        for (int i = 0; i < tabs.size(); i++) {
            tabs.valueAt(i).setSelected(tabs.keyAt(i) == mode);
        }
    }

    /**
     * Commits without executing. The next switchTo runs this detach first when it executes pending
     * transactions, before its own transaction.
     */
    private void detachCurrent(int mode) {
        Fragment fragment = fragments.get(mode);
        if (fragment != null) {
            getSupportFragmentManager().beginTransaction().detach(fragment).commitAllowingStateLoss();
        }
    }
}
