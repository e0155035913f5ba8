/*
 * Drives the playback speed panel. It finds the speed buttons in both the portrait and landscape
 * speed layouts of the playback fragment, shows or hides the panel when the toolbar speed action
 * is clicked, and turns button taps into a new speed for the selected window. A tap reads the
 * window's old speed, stores the new one on the window, and steps the player toward it through
 * applySpeedChange. updateSpeedSelection then marks the chosen button and swaps the toolbar icon,
 * and refreshAllWindows redraws each playing window's label and the slow/fast button states. The
 * selected window is read again on each speed toolbar action and each tap and kept in
 * currentWindow, which setSpeedActive reads later.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.entity.channel.EZVIZChannel;
import com.elvoro.iVMS.ui.component.Toolbar;
import com.elvoro.iVMS.ui.control.liveview.WindowStruct;
import com.elvoro.iVMS.ui.control.playback.PlaybackFragment;
import com.elvoro.iVMS.ui.control.util.Utils;

public final class PlaybackSpeedControl {
    /**
     * Window that the last speed toolbar action or tap worked on; the listeners refresh it from
     * the window controller before each use, and setSpeedActive passes it to refreshAllWindows.
     */
    WindowStruct currentWindow;
    LinearLayout speedSwitchOldBarSecond;
    PlaybackFragment playbackFragment;
    Toolbar toolbar;
    /**
     * Portrait and landscape speed layouts taken from the fragment. Both are searched with the
     * same view IDs, so every speed button exists once in each, and the single click listener
     * treats each pair as one button.
     */
    private LinearLayout normalContainer;
    private LinearLayout fullscreenContainer;
    /**
     * Two alternative bars inside the portrait layout; setNewSpeedBarVisible keeps exactly one of
     * them visible.
     */
    private LinearLayout newSpeedBar;
    private LinearLayout oldSpeedBar;
    /**
     * Preset buttons and their icons; the icons, not the buttons, carry the selected state that
     * updateSpeedSelection sets.
     */
    LinearLayout quarterButton;
    private ImageView quarterImage;
    LinearLayout halfButton;
    private ImageView halfImage;
    LinearLayout oneButton;
    private ImageView oneImage;
    LinearLayout doubleButton;
    private ImageView doubleImage;
    LinearLayout fourfoldButton;
    private ImageView fourfoldImage;
    /**
     * Step buttons that move one speed level down or up; refreshAllWindows sets their enabled
     * state and icon alpha from the selected window's speed.
     */
    LinearLayout slowButton;
    LinearLayout fastButton;
    /**
     * Tapping this hides the new bar and shows the old one.
     */
    LinearLayout switchOldBar;
    /**
     * Landscape counterparts of the buttons above, found under the same IDs in the fullscreen
     * layout.
     */
    LinearLayout fullscreenQuarterButton;
    private ImageView fullscreenQuarterImage;
    LinearLayout fullscreenHalfButton;
    private ImageView fullscreenHalfImage;
    LinearLayout fullscreenOneButton;
    private ImageView fullscreenOneImage;
    LinearLayout fullscreenDoubleButton;
    private ImageView fullscreenDoubleImage;
    LinearLayout fullscreenFourfoldButton;
    private ImageView fullscreenFourfoldImage;
    LinearLayout fullscreenSlowButton;
    LinearLayout fullscreenFastButton;

    public PlaybackSpeedControl(PlaybackFragment pf, Toolbar toolbar) {
        playbackFragment = pf;
        this.toolbar = toolbar;

        // The fragment's speed layouts must already exist, since every lookup below dereferences
        // them.
        normalContainer = pf.speedLayout;
        fullscreenContainer = pf.speedLayoutLandscape;
        newSpeedBar = (LinearLayout)normalContainer.findViewById(R.id.playback_speed_new_bar);
        // Start with the new bar shown and the old one hidden, the same state that
        // setNewSpeedBarVisible(true) produces.
        newSpeedBar.setVisibility(View.VISIBLE);
        oldSpeedBar = (LinearLayout)normalContainer.findViewById(R.id.playback_speed_old_bar);
        oldSpeedBar.setVisibility(View.GONE);
        quarterButton = (LinearLayout) normalContainer.findViewById(R.id.playback_speed_quarter);
        quarterImage = (ImageView) normalContainer.findViewById(R.id.playback_speed_quarter_img);
        halfButton = (LinearLayout) normalContainer.findViewById(R.id.playback_speed_half);
        halfImage = (ImageView) normalContainer.findViewById(R.id.playback_speed_half_img);
        oneButton = (LinearLayout) normalContainer.findViewById(R.id.playback_speed_one);
        oneImage = (ImageView) normalContainer.findViewById(R.id.playback_speed_one_img);
        doubleButton = (LinearLayout) normalContainer.findViewById(R.id.playback_speed_double);
        doubleImage = (ImageView) normalContainer.findViewById(R.id.playback_speed_double_img);
        fourfoldButton = (LinearLayout) normalContainer.findViewById(R.id.playback_speed_fourfold);
        fourfoldImage = (ImageView) normalContainer.findViewById(R.id.playback_speed_fourfold_img);
        slowButton = (LinearLayout) normalContainer.findViewById(R.id.playback_speed_slow_layout);
        fastButton = (LinearLayout) normalContainer.findViewById(R.id.playback_speed_fast_layout);
        switchOldBar = (LinearLayout) normalContainer.findViewById(R.id.playback_speed_switch_old_bar);
        fullscreenQuarterButton = (LinearLayout) fullscreenContainer.findViewById(R.id.playback_speed_quarter);
        fullscreenQuarterImage = (ImageView) fullscreenContainer.findViewById(R.id.playback_speed_quarter_img);
        fullscreenHalfButton = (LinearLayout) fullscreenContainer.findViewById(R.id.playback_speed_half);
        fullscreenHalfImage = (ImageView) fullscreenContainer.findViewById(R.id.playback_speed_half_img);
        fullscreenOneButton = (LinearLayout) fullscreenContainer.findViewById(R.id.playback_speed_one);
        fullscreenOneImage = (ImageView) fullscreenContainer.findViewById(R.id.playback_speed_one_img);
        fullscreenDoubleButton = (LinearLayout) fullscreenContainer.findViewById(R.id.playback_speed_double);
        fullscreenDoubleImage = (ImageView) fullscreenContainer.findViewById(R.id.playback_speed_double_img);
        fullscreenFourfoldButton = (LinearLayout) fullscreenContainer.findViewById(R.id.playback_speed_fourfold);
        fullscreenFourfoldImage = (ImageView) fullscreenContainer.findViewById(R.id.playback_speed_fourfold_img);
        fullscreenSlowButton = (LinearLayout) fullscreenContainer.findViewById(R.id.playback_speed_slow_layout);
        fullscreenFastButton = (LinearLayout) fullscreenContainer.findViewById(R.id.playback_speed_fast_layout);

        // Toggles the speed panel when the toolbar's speed action is clicked; every other action
        // passes through untouched.
        Toolbar.ActionListener actionListener = new Toolbar.ActionListener() {
            @Override
            public final void onActionClick(Toolbar.ActionImageButton button) {
                if (button.getItemData().action == Toolbar.ACTION_ENUM.PLAY_SPEED) {
                    PlaybackSpeedControl.this.currentWindow = PlaybackSpeedControl.this.playbackFragment.windowController.getSelectedWindow();
                    // Only a selected window that is playing a non-EZVIZ channel can open or close
                    // the panel; in any other case the click does nothing.
                    if (PlaybackSpeedControl.this.currentWindow != null && PlaybackSpeedControl.this.currentWindow.getStatus() == WindowStruct.WindowStatusEnum.PLAYING
                            && !(PlaybackSpeedControl.this.currentWindow.channel instanceof EZVIZChannel)) {
                        // The panel opens when the speed item is not yet selected and closes when
                        // it is, so each click flips it.
                        boolean showSpeed = !PlaybackSpeedControl.this.toolbar.isItemSelected(Toolbar.ACTION_ENUM.PLAY_SPEED);
                        if (showSpeed) {
                            // If enlarge is active, the selected window's surface is restored from
                            // the enlarged view before the panel opens.
                            if (PlaybackSpeedControl.this.toolbar.isItemSelected(Toolbar.ACTION_ENUM.ENLARGE)) {
                                PlaybackSpeedControl.this.playbackFragment.toolbarController.zoomController.restoreFromEnlarge(PlaybackSpeedControl.this.currentWindow
                                        .container.getSurfaceView());
                            }
                            PlaybackSpeedControl.this.setSpeedActive(true);
                        } else {
                            PlaybackSpeedControl.this.setSpeedActive(false);
                        }
                    }
                }
            }
        };
        toolbar.addActionListener(actionListener);
        // One listener serves all fifteen wired buttons and tells them apart by comparing the
        // clicked view with each field.
        View.OnClickListener buttonClickListener = new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                int targetIndex;
                WindowStruct.PLAYBACK_SPEED oldSpeed;
                // The selected window is read again on each tap and is not null-checked here, so a
                // tap needs a selected window.
                PlaybackSpeedControl.this.currentWindow = PlaybackSpeedControl.this.playbackFragment.windowController.getSelectedWindow();
                if((v == PlaybackSpeedControl.this.quarterButton) || (v == PlaybackSpeedControl.this.fullscreenQuarterButton)) {
                    // The old speed must be read before the field is overwritten. applySpeedChange
                    // steps by the index difference, so reading it afterwards would give a
                    // difference of zero and leave the player unchanged.
                    oldSpeed = PlaybackSpeedControl.this.currentWindow.playbackSpeed;
                    PlaybackSpeedControl.this.currentWindow.playbackSpeed = WindowStruct.PLAYBACK_SPEED.QUARTER;
                    PlaybackSpeedControl.applySpeedChange(PlaybackSpeedControl.this.currentWindow, oldSpeed, WindowStruct.PLAYBACK_SPEED.QUARTER);
                    PlaybackSpeedControl.this.updateSpeedSelection(PlaybackSpeedControl.this.currentWindow, WindowStruct.PLAYBACK_SPEED.QUARTER);
                    PlaybackSpeedControl.this.refreshAllWindows(PlaybackSpeedControl.this.currentWindow);
                } else if((v == PlaybackSpeedControl.this.halfButton) || (v == PlaybackSpeedControl.this.fullscreenHalfButton)) {
                    oldSpeed = PlaybackSpeedControl.this.currentWindow.playbackSpeed;
                    PlaybackSpeedControl.this.currentWindow.playbackSpeed = WindowStruct.PLAYBACK_SPEED.HALF;
                    PlaybackSpeedControl.applySpeedChange(PlaybackSpeedControl.this.currentWindow, oldSpeed, WindowStruct.PLAYBACK_SPEED.HALF);
                    PlaybackSpeedControl.this.updateSpeedSelection(PlaybackSpeedControl.this.currentWindow, WindowStruct.PLAYBACK_SPEED.HALF);
                    PlaybackSpeedControl.this.refreshAllWindows(PlaybackSpeedControl.this.currentWindow);
                } else if((v == PlaybackSpeedControl.this.oneButton) || (v == PlaybackSpeedControl.this.fullscreenOneButton)) {
                    oldSpeed = PlaybackSpeedControl.this.currentWindow.playbackSpeed;
                    PlaybackSpeedControl.this.currentWindow.playbackSpeed = WindowStruct.PLAYBACK_SPEED.ONE;
                    PlaybackSpeedControl.applySpeedChange(PlaybackSpeedControl.this.currentWindow, oldSpeed, WindowStruct.PLAYBACK_SPEED.ONE);
                    PlaybackSpeedControl.this.updateSpeedSelection(PlaybackSpeedControl.this.currentWindow, WindowStruct.PLAYBACK_SPEED.ONE);
                    PlaybackSpeedControl.this.refreshAllWindows(PlaybackSpeedControl.this.currentWindow);
                } else if((v == PlaybackSpeedControl.this.doubleButton) || (v == PlaybackSpeedControl.this.fullscreenDoubleButton)) {
                    oldSpeed = PlaybackSpeedControl.this.currentWindow.playbackSpeed;
                    PlaybackSpeedControl.this.currentWindow.playbackSpeed = WindowStruct.PLAYBACK_SPEED.DOUBLE;
                    PlaybackSpeedControl.applySpeedChange(PlaybackSpeedControl.this.currentWindow, oldSpeed, WindowStruct.PLAYBACK_SPEED.DOUBLE);
                    PlaybackSpeedControl.this.updateSpeedSelection(PlaybackSpeedControl.this.currentWindow, WindowStruct.PLAYBACK_SPEED.DOUBLE);
                    PlaybackSpeedControl.this.refreshAllWindows(PlaybackSpeedControl.this.currentWindow);
                } else if((v == PlaybackSpeedControl.this.fourfoldButton) || (v == PlaybackSpeedControl.this.fullscreenFourfoldButton)) {
                    oldSpeed = PlaybackSpeedControl.this.currentWindow.playbackSpeed;
                    PlaybackSpeedControl.this.currentWindow.playbackSpeed = WindowStruct.PLAYBACK_SPEED.FOURFOLD;
                    PlaybackSpeedControl.applySpeedChange(PlaybackSpeedControl.this.currentWindow, oldSpeed, WindowStruct.PLAYBACK_SPEED.FOURFOLD);
                    PlaybackSpeedControl.this.updateSpeedSelection(PlaybackSpeedControl.this.currentWindow, WindowStruct.PLAYBACK_SPEED.FOURFOLD);
                    PlaybackSpeedControl.this.refreshAllWindows(PlaybackSpeedControl.this.currentWindow);
                } else if((v == PlaybackSpeedControl.this.switchOldBar) || (v == PlaybackSpeedControl.this.speedSwitchOldBarSecond)) {
                    PlaybackSpeedControl.this.setNewSpeedBarVisible(false);
                } else if((v == PlaybackSpeedControl.this.fastButton) || (v == PlaybackSpeedControl.this.fullscreenFastButton)) {
                    // Fast moves one level up: the target index is the current index plus one,
                    // then looked up among the enum constants.
                    WindowStruct.PLAYBACK_SPEED curSpeed = PlaybackSpeedControl.this.currentWindow.playbackSpeed;
                    targetIndex = curSpeed.index + 1;
                    if(targetIndex < WindowStruct.PLAYBACK_SPEED.SIXTEENTH.index) {
                        PlaybackSpeedControl.this.fullscreenSlowButton.setEnabled(false);
                        PlaybackSpeedControl.this.slowButton.setEnabled(false);
                    } else if(targetIndex <= WindowStruct.PLAYBACK_SPEED.SIXTEENFOLD.index) {
                        PlaybackSpeedControl.this.fullscreenSlowButton.setEnabled(true);
                        PlaybackSpeedControl.this.slowButton.setEnabled(true);
                        PlaybackSpeedControl.this.fastButton.setEnabled(true);
                        PlaybackSpeedControl.this.fullscreenFastButton.setEnabled(true);
                        curSpeed = null;
                        // Linear search for the constant whose index equals the target; if none
                        // has it, curSpeed stays null and nothing changes. For example, from index
                        // 3 the target is 4, and the constant with index 4 becomes the new speed.
                        for(int i = 0; i < WindowStruct.PLAYBACK_SPEED.values().length; ++i) {
                            if(WindowStruct.PLAYBACK_SPEED.values()[i].index == targetIndex) {
                                curSpeed = WindowStruct.PLAYBACK_SPEED.values()[i];
                                break;
                            }
                        }
                        if(curSpeed != null) {
                            oldSpeed = PlaybackSpeedControl.this.currentWindow.playbackSpeed;
                            PlaybackSpeedControl.this.currentWindow.playbackSpeed = curSpeed;
                            PlaybackSpeedControl.applySpeedChange(PlaybackSpeedControl.this.currentWindow, oldSpeed, curSpeed);
                            PlaybackSpeedControl.this.updateSpeedSelection(PlaybackSpeedControl.this.currentWindow, curSpeed);
                            PlaybackSpeedControl.this.refreshAllWindows(PlaybackSpeedControl.this.currentWindow);
                        }
                        return;
                    }
                    else {
                        PlaybackSpeedControl.this.fastButton.setEnabled(false);
                        PlaybackSpeedControl.this.fullscreenFastButton.setEnabled(false);
                    }
                }
                else if((v == PlaybackSpeedControl.this.slowButton) || (v == PlaybackSpeedControl.this.fullscreenSlowButton)) {
                    // Slow mirrors fast with the target one level down, for example from index 3
                    // to 2.
                    WindowStruct.PLAYBACK_SPEED curSpeed = PlaybackSpeedControl.this.currentWindow.playbackSpeed;
                    targetIndex = curSpeed.index - 1;
                    if(targetIndex < WindowStruct.PLAYBACK_SPEED.SIXTEENTH.index) {
                        PlaybackSpeedControl.this.fullscreenSlowButton.setEnabled(false);
                        PlaybackSpeedControl.this.slowButton.setEnabled(false);
                    } else if(targetIndex <= WindowStruct.PLAYBACK_SPEED.SIXTEENFOLD.index) {
                        PlaybackSpeedControl.this.fullscreenSlowButton.setEnabled(true);
                        PlaybackSpeedControl.this.slowButton.setEnabled(true);
                        PlaybackSpeedControl.this.fastButton.setEnabled(true);
                        PlaybackSpeedControl.this.fullscreenFastButton.setEnabled(true);
                        curSpeed = null;
                        for(int i = 0; i < WindowStruct.PLAYBACK_SPEED.values().length; ++i) {
                            if(WindowStruct.PLAYBACK_SPEED.values()[i].index == targetIndex) {
                                curSpeed = WindowStruct.PLAYBACK_SPEED.values()[i];
                                break;
                            }
                        }
                        if(curSpeed != null) {
                            oldSpeed = PlaybackSpeedControl.this.currentWindow.playbackSpeed;
                            PlaybackSpeedControl.this.currentWindow.playbackSpeed = curSpeed;
                            PlaybackSpeedControl.applySpeedChange(PlaybackSpeedControl.this.currentWindow, oldSpeed, curSpeed);
                            PlaybackSpeedControl.this.updateSpeedSelection(PlaybackSpeedControl.this.currentWindow, curSpeed);
                            PlaybackSpeedControl.this.refreshAllWindows(PlaybackSpeedControl.this.currentWindow);
                        }

                    }
                    else {
                        PlaybackSpeedControl.this.fastButton.setEnabled(false);
                        PlaybackSpeedControl.this.fullscreenFastButton.setEnabled(false);
                    }
                }
            }
        };
        // Every button, landscape ones included, goes to the shared listener, so either
        // orientation changes the same selected window's speed.
        quarterButton.setOnClickListener(buttonClickListener);
        halfButton.setOnClickListener(buttonClickListener);
        oneButton.setOnClickListener(buttonClickListener);
        doubleButton.setOnClickListener(buttonClickListener);
        fourfoldButton.setOnClickListener(buttonClickListener);
        fullscreenQuarterButton.setOnClickListener(buttonClickListener);
        fullscreenHalfButton.setOnClickListener(buttonClickListener);
        fullscreenOneButton.setOnClickListener(buttonClickListener);
        fullscreenDoubleButton.setOnClickListener(buttonClickListener);
        fullscreenFourfoldButton.setOnClickListener(buttonClickListener);
        slowButton.setOnClickListener(buttonClickListener);
        fastButton.setOnClickListener(buttonClickListener);
        fullscreenSlowButton.setOnClickListener(buttonClickListener);
        fullscreenFastButton.setOnClickListener(buttonClickListener);
        switchOldBar.setOnClickListener(buttonClickListener);
    }

    /**
     * Opens or closes the speed panel. An open quality panel is closed first and its toolbar item
     * deselected. Then the speed item's selection and the fragment's flag follow active, and
     * refreshAllWindows adds or removes the speed label on each playing window. The new bar is
     * always made the visible one, so the panel reopens on it.
     */
    public final void setSpeedActive(boolean active) {
        if(this.playbackFragment.qualityShown) {
            this.toolbar.setItemSelected(Toolbar.ACTION_ENUM.QUALITY, false);
            this.playbackFragment.setQualityShown(false);
        }

        this.toolbar.setItemSelected(Toolbar.ACTION_ENUM.PLAY_SPEED, active);
        this.playbackFragment.setSpeedShown(active);
        this.refreshAllWindows(this.currentWindow);
        this.setNewSpeedBarVisible(true);
    }

    /**
     * true shows the new bar and hides the old one; false does the reverse.
     */
    final void setNewSpeedBarVisible(boolean visible) {
        if(visible) {
            this.newSpeedBar.setVisibility(View.VISIBLE);
            this.oldSpeedBar.setVisibility(View.GONE);
        }
        else {
            this.newSpeedBar.setVisibility(View.GONE);
            this.oldSpeedBar.setVisibility(View.VISIBLE);
        }
    }

    // The player changes speed one level per call, so step from the old speed to the new one.
    private static void applySpeedChange(WindowStruct window, WindowStruct.PLAYBACK_SPEED oldSpeed, WindowStruct.PLAYBACK_SPEED newSpeed) {
        // The index difference sets both direction and count: negative means that many slowForward
        // calls, positive that many fastForward calls, and zero returns with no call. For example,
        // from index 2 to 5 the difference is 3, so fastForward runs three times on the window's
        // surface.
        int diff = newSpeed.index - oldSpeed.index;
        if(diff < 0) {
            int i;
            for(i = 0; i < -diff; ++i) {
                // The second argument is 1 when the target speed is at or above FOURFOLD and 0
                // otherwise, and is computed from the target, not from each intermediate step.
                PlayerManager.getPlaybackInstance().slowForward(window.container.getSurfaceView(), newSpeed.index >= WindowStruct.PLAYBACK_SPEED.FOURFOLD.index ? 1 : 0);
            }
        }
        else {
            if(diff <= 0) {
                return;
            }

            int i = 0;
            while(i < diff) {
                PlayerManager.getPlaybackInstance().fastForward(window.container.getSurfaceView(), newSpeed.index >= WindowStruct.PLAYBACK_SPEED.FOURFOLD.index ? 1 : 0);
                ++i;
            }
        }
    }

    /**
     * Marks the chosen preset in both layouts and sets the matching speed icon on the toolbar item
     * at position 3 of both the portrait and landscape item lists, then rebuilds the toolbar views
     * so the icon shows. A null speed means the window's stored speed is used.
     */
    public final void updateSpeedSelection(WindowStruct window, WindowStruct.PLAYBACK_SPEED speed) {
        WindowStruct.PLAYBACK_SPEED selectedSpeed;
        // Only a playing or paused window shows its speed. A null window or any other status takes
        // the else branch, which closes the panel, resets the icon to the one-speed image and
        // deselects the speed item.
        if((window != null) && ((window.getStatus() == WindowStruct.WindowStatusEnum.PLAYING) || (window.getStatus() == WindowStruct.WindowStatusEnum.PAUSE))) {
            // All ten preset icons are cleared first, so at most one portrait and landscape pair
            // stays selected.
            this.quarterImage.setSelected(false);
            this.fullscreenQuarterImage.setSelected(false);
            this.halfImage.setSelected(false);
            this.fullscreenHalfImage.setSelected(false);
            this.oneImage.setSelected(false);
            this.fullscreenOneImage.setSelected(false);
            this.doubleImage.setSelected(false);
            this.fullscreenDoubleImage.setSelected(false);
            this.fourfoldImage.setSelected(false);
            this.fullscreenFourfoldImage.setSelected(false);
            if(speed == null) {
                selectedSpeed = window.playbackSpeed;
            }
            else {
                selectedSpeed = speed;
            }

            // SIXTEENTH, OKTA, EIGHTFOLD and SIXTEENFOLD have no preset button. For them only the
            // toolbar icon changes, and no preset icon stays selected.
            switch(selectedSpeed) {
                case SIXTEENTH: {
                    this.playbackFragment.toolbarController.portraitItems.get(3).backgroundResId = R.drawable.playback_speed_sixteenth_s;
                    this.playbackFragment.toolbarController.landscapeItems.get(3).backgroundResId = R.drawable.fullscreen_playback_speed_sixteenth_s;
                }
                break;
                case OKTA: {
                    this.playbackFragment.toolbarController.portraitItems.get(3).backgroundResId = R.drawable.playback_speed_okta_s;
                    this.playbackFragment.toolbarController.landscapeItems.get(3).backgroundResId = R.drawable.fullscreen_playback_speed_okta_s;
                    break;
                }
                case QUARTER: {
                    this.quarterImage.setSelected(true);
                    this.fullscreenQuarterImage.setSelected(true);
                    this.playbackFragment.toolbarController.portraitItems.get(3).backgroundResId = R.drawable.playback_speed_quarter_s;
                    this.playbackFragment.toolbarController.landscapeItems.get(3).backgroundResId = R.drawable.fullscreen_playback_speed_quarter_s;
                    break;
                }
                case HALF: {
                    this.halfImage.setSelected(true);
                    this.fullscreenHalfImage.setSelected(true);
                    this.playbackFragment.toolbarController.portraitItems.get(3).backgroundResId = R.drawable.playback_speed_half_s;
                    this.playbackFragment.toolbarController.landscapeItems.get(3).backgroundResId = R.drawable.fullscreen_playback_speed_half_s;
                    break;
                }
                case ONE: {
                    this.oneImage.setSelected(true);
                    this.fullscreenOneImage.setSelected(true);
                    this.playbackFragment.toolbarController.portraitItems.get(3).backgroundResId = R.drawable.playback_speed_one_s;
                    this.playbackFragment.toolbarController.landscapeItems.get(3).backgroundResId = R.drawable.fullscreen_playback_speed_one_s;
                    break;
                }
                case DOUBLE: {
                    this.doubleImage.setSelected(true);
                    this.fullscreenDoubleImage.setSelected(true);
                    this.playbackFragment.toolbarController.portraitItems.get(3).backgroundResId = R.drawable.playback_speed_double_s;
                    this.playbackFragment.toolbarController.landscapeItems.get(3).backgroundResId = R.drawable.fullscreen_playback_speed_double_s;
                    break;
                }
                case FOURFOLD: {
                    this.fourfoldImage.setSelected(true);
                    this.fullscreenFourfoldImage.setSelected(true);
                    this.playbackFragment.toolbarController.portraitItems.get(3).backgroundResId = R.drawable.playback_speed_fourfold_s;
                    this.playbackFragment.toolbarController.landscapeItems.get(3).backgroundResId = R.drawable.fullscreen_playback_speed_fourfold_s;
                    break;
                }
                case EIGHTFOLD: {
                    this.playbackFragment.toolbarController.portraitItems.get(3).backgroundResId = R.drawable.playback_speed_eightfold_s;
                    this.playbackFragment.toolbarController.landscapeItems.get(3).backgroundResId = R.drawable.fullscreen_playback_speed_eightfold_s;
                    break;
                }
                case SIXTEENFOLD: {
                    this.playbackFragment.toolbarController.portraitItems.get(3).backgroundResId = R.drawable.playback_speed_sixteenfold_s;
                    this.playbackFragment.toolbarController.landscapeItems.get(3).backgroundResId = R.drawable.fullscreen_playback_speed_sixteenfold_s;
                }
                break;
            }
        }
        else {
            this.playbackFragment.setSpeedShown(false);
            this.playbackFragment.toolbarController.portraitItems.get(3).backgroundResId = R.drawable.playback_speed_one_s;
            this.playbackFragment.toolbarController.landscapeItems.get(3).backgroundResId = R.drawable.fullscreen_playback_speed_one_s;
            this.toolbar.setItemSelected(Toolbar.ACTION_ENUM.PLAY_SPEED, false);
        }

        // Rebuild the toolbar item views so the new icons are shown.
        Toolbar bar = this.toolbar;
        // Item width comes from the screen width by integer division. In landscape it is split
        // over the item count plus two, so 1920 pixels and 6 items give 240. In portrait it is
        // split over at most visibleItemCount items, so 1080 pixels with 5 counted items give 216.
        if(CustomApplication.getInstance().sessionComponent.isLandscape()) {
            bar.itemWidth = bar.getResources().getDisplayMetrics().widthPixels / (bar.items.size() + 2);
        }
        else {
            int count = bar.items.size() > Toolbar.visibleItemCount ? Toolbar.visibleItemCount : bar.items.size();
            bar.itemWidth = bar.getResources().getDisplayMetrics().widthPixels / count;
        }
        // All item views are removed and recreated so each new cell binds the updated
        // backgroundResId. Each new cell gets the toolbar's click listener again, since the old
        // cells and their listeners are gone.
        bar.contentLayout.removeAllViews();
        for(Toolbar.ToolbarItem item : bar.items) {
            Toolbar.ItemCell itemView = bar.new ItemCell(bar.getContext());
            itemView.bind(item);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(bar.itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            bar.contentLayout.addView(itemView, params);
            itemView.getActionImageButton().setOnClickListener(bar.itemClickListener);
        }
    }

    /**
     * Closes the speed panel when the window is not playing or shows an EZVIZ channel, and leaves
     * it as it is otherwise. The window must not be null.
     */
    public final void refreshSpeedState(WindowStruct window) {
        if((window.getStatus() != WindowStruct.WindowStatusEnum.PLAYING) || ((window.channel instanceof EZVIZChannel))) {
            this.toolbar.setItemSelected(Toolbar.ACTION_ENUM.PLAY_SPEED, false);
            this.playbackFragment.setSpeedShown(false);
        }

    }

    /**
     * The speed item is dimmed to alpha 127 and disabled when the window is paused, or when it
     * shows an EZVIZ channel and is not idle. Otherwise it is set to full alpha 255 and enabled.
     */
    public final void updateSpeedButtonState(WindowStruct window) {
        if((window.getStatus() == WindowStruct.WindowStatusEnum.PAUSE) || (((window.channel instanceof EZVIZChannel)) && (window.getStatus() != WindowStruct.WindowStatusEnum.IDLE))) {
            this.toolbar.findItemButton(Toolbar.ACTION_ENUM.PLAY_SPEED).getBackground().setAlpha(127);
            this.toolbar.setItemEnabled(Toolbar.ACTION_ENUM.PLAY_SPEED, false);
        }
        else {
            this.toolbar.findItemButton(Toolbar.ACTION_ENUM.PLAY_SPEED).getBackground().setAlpha(255);
            this.toolbar.setItemEnabled(Toolbar.ACTION_ENUM.PLAY_SPEED, true);
        }

    }

    // Shows the speed on every playing window and updates the slow/fast buttons for the given window.
    public final void refreshAllWindows(WindowStruct speedWindow) {
        // Windows that are null or not playing are skipped. While the speed item is selected, each
        // playing window's info line gets its speed value in parentheses; otherwise the suffix is
        // null.
        for (WindowStruct window : this.playbackFragment.windowController.getWindowList()) {
            if((window != null) && (window.getStatus() == WindowStruct.WindowStatusEnum.PLAYING)) {
                if(this.toolbar.isItemSelected(Toolbar.ACTION_ENUM.PLAY_SPEED)) {
                    Utils.showWindowInfo(window, window.device.getName(), window.channel.channelName, "(" + window.playbackSpeed.value + ")");
                    // Step button states are set only for the window passed in. At or below
                    // SIXTEENTH slow is off and fast on, at or above SIXTEENFOLD fast is off and
                    // slow on, and in between all four are on.
                    if((speedWindow != null) && (window.equals(speedWindow))) {
                        if(speedWindow.playbackSpeed.index <= WindowStruct.PLAYBACK_SPEED.SIXTEENTH.index) {
                            setLayoutEnabled(this.slowButton, false);
                            setLayoutEnabled(this.fullscreenSlowButton, false);
                            setLayoutEnabled(this.fastButton, true);
                            setLayoutEnabled(this.fullscreenFastButton, true);
                        }
                        else if(speedWindow.playbackSpeed.index >= WindowStruct.PLAYBACK_SPEED.SIXTEENFOLD.index) {
                            setLayoutEnabled(this.fastButton, false);
                            setLayoutEnabled(this.fullscreenFastButton, false);
                            setLayoutEnabled(this.fullscreenSlowButton, true);
                            setLayoutEnabled(this.slowButton, true);
                        }
                        else {
                            setLayoutEnabled(this.fullscreenSlowButton, true);
                            setLayoutEnabled(this.slowButton, true);
                            setLayoutEnabled(this.fastButton, true);
                            setLayoutEnabled(this.fullscreenFastButton, true);
                        }
                    }
                }
                else {
                    Utils.showWindowInfo(window, window.device.getName(), window.channel.channelName, null);
                }
            }
        }
    }

    /**
     * A null layout is ignored. The drawable alpha is set to 127 when disabled and 255 when
     * enabled, but only when the first child is an ImageView.
     */
    private static void setLayoutEnabled(LinearLayout layout, boolean z) {
        if(layout != null) {
            layout.setEnabled(z);
            View view = layout.getChildAt(0);
            if((view != null) && ((view instanceof ImageView))) {
                ((ImageView) view).getDrawable().setAlpha((z) ? 255 : 127);
            }
        }

    }
}
