/*
 * Builds the playback toolbar and routes the selected window's state into its action handlers. The
 * constructor fills two item lists, hands them to the toolbar, registers a listener that acts only
 * on STOP_ALL, and creates one handler for each of the other seven actions, all sharing the same
 * fragment and toolbar. updateForWindow is called with a window and refreshes the record, sound,
 * play/pause, speed and quality state from that window's status and channel flags.
 */
package unnamed;

import android.util.DisplayMetrics;
import android.view.View;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.ui.component.Toolbar;
import com.elvoro.iVMS.ui.component.Toolbar.ACTION_ENUM;
import com.elvoro.iVMS.ui.component.Toolbar.ActionImageButton;
import com.elvoro.iVMS.ui.component.Toolbar.ActionListener;
import com.elvoro.iVMS.ui.component.ToolbarContainer;
import com.elvoro.iVMS.ui.control.liveview.WindowStruct;
import com.elvoro.iVMS.ui.control.playback.PlaybackFragment;

import java.util.ArrayList;

public final class PlaybackToolbarController {
    public PlaybackFragment fragment;
    public Toolbar toolbar;
    public ToolbarContainer container;
    /**
     * Both lists hold the same eight actions in the same order and differ only in their drawables.
     * They are passed together to Toolbar.setItems.
     */
    public ArrayList<Toolbar.ToolbarItem> portraitItems = new ArrayList<>();
    public ArrayList<Toolbar.ToolbarItem> landscapeItems = new ArrayList<>();
    private PlaybackCapturePicControl captureController;
    public RecordActionHandler recordController;
    private PlayPauseController playPauseController;
    public PlaybackSpeedControl speedController;
    private SoundActionHandler soundController;
    public EnlargeActionHandler zoomController;
    public PlaybackQualityController qualityController;

    public PlaybackToolbarController(PlaybackFragment fragment, ToolbarContainer container) {
        this.fragment = fragment;
        this.container = container;

        this.portraitItems.add(
                new Toolbar.ToolbarItem(ACTION_ENUM.CAPTURE_PIC, R.drawable.liveview_capturepic_selector));
        this.portraitItems.add(new Toolbar.ToolbarItem(ACTION_ENUM.RECORD, R.drawable.playback_cut_s));
        this.portraitItems.add(new Toolbar.ToolbarItem(ACTION_ENUM.PLAY_PAUSE, R.drawable.playback_playpause_s));
        this.portraitItems.add(new Toolbar.ToolbarItem(ACTION_ENUM.PLAY_SPEED, R.drawable.playback_speed_s));
        this.portraitItems.add(new Toolbar.ToolbarItem(ACTION_ENUM.STOP_ALL, R.drawable.liveview_stop_selector));
        this.portraitItems.add(new Toolbar.ToolbarItem(ACTION_ENUM.SOUND, R.drawable.liveview_sound_selector));
        this.portraitItems.add(new Toolbar.ToolbarItem(ACTION_ENUM.QUALITY, R.drawable.liveview_quality_selector));
        this.portraitItems.add(new Toolbar.ToolbarItem(ACTION_ENUM.ENLARGE, R.drawable.liveview_enlarge_selector));

        this.landscapeItems.add(
                new Toolbar.ToolbarItem(ACTION_ENUM.CAPTURE_PIC, R.drawable.landscape_capturepic_selector));
        this.landscapeItems.add(
                new Toolbar.ToolbarItem(ACTION_ENUM.RECORD, R.drawable.fullscreen_playback_cut_s));
        this.landscapeItems.add(
                new Toolbar.ToolbarItem(ACTION_ENUM.PLAY_PAUSE, R.drawable.fullscreen_playback_playpause_s));
        this.landscapeItems.add(
                new Toolbar.ToolbarItem(ACTION_ENUM.PLAY_SPEED, R.drawable.fullscreen_playback_speed_s));
        this.landscapeItems.add(new Toolbar.ToolbarItem(ACTION_ENUM.STOP_ALL, R.drawable.landscape_stop_selector));
        this.landscapeItems.add(new Toolbar.ToolbarItem(ACTION_ENUM.SOUND, R.drawable.landscape_sound_selector));
        this.landscapeItems.add(
                new Toolbar.ToolbarItem(ACTION_ENUM.QUALITY, R.drawable.landscape_quality_selector));
        this.landscapeItems.add(
                new Toolbar.ToolbarItem(ACTION_ENUM.ENLARGE, R.drawable.landscape_enlarge_selector));

        // The order matters. findViews must run before getToolbar, and setupToolbar needs the
        // container's views. The handlers are created last, after setItems has already filled the
        // toolbar they receive.
        this.container.findViews();
        this.toolbar = this.container.getToolbar();
        this.setupToolbar();

        ActionListener listener = new ActionListener() {

            @Override
            public void onActionClick(ActionImageButton view) {
                // Only STOP_ALL is acted on here, by stopping every window with the argument true.
                // Every other action falls to default and is left to its own handler.
                switch (view.getItemData().action) {
                    case STOP_ALL:
                        PlaybackToolbarController.this.fragment.windowController.stopAllWindows(true);
                        break;
                    default:
                        break;
                }

            }
        };
        this.container.getToolbar().addActionListener(listener);

        this.captureController = new PlaybackCapturePicControl(this.fragment, this.toolbar);
        this.recordController = new RecordActionHandler(this.fragment, this.toolbar);
        this.playPauseController = new PlayPauseController(this.fragment, this.toolbar);
        this.speedController = new PlaybackSpeedControl(this.fragment, this.toolbar);
        this.soundController = new SoundActionHandler(this.fragment, this.toolbar);
        this.zoomController = new EnlargeActionHandler(this.fragment, this.toolbar);
        this.qualityController = new PlaybackQualityController(this.fragment, this.toolbar);


    }

    public final void setupToolbar() {
        this.container.getToolBarRightControler().setVisibility(View.VISIBLE);
        this.container.getToolBarLeftControler().setVisibility(View.VISIBLE);
        this.container.setBackgroundResource(R.drawable.toolbar_bg);
        // visibleCount is the smaller of the portrait item count and Toolbar.visibleItemCount. For
        // example, with 8 items, a limit of 5 and a 1080-pixel-wide screen, each item gets 1080 /
        // 5 = 216 pixels. The landscape list receives the same width, measured from the screen
        // width at the time of the call.
        int visibleCount = this.portraitItems.size() > Toolbar.visibleItemCount ? Toolbar.visibleItemCount : this.portraitItems.size();
        DisplayMetrics dm = this.fragment.getResources().getDisplayMetrics();
        int width = dm.widthPixels / visibleCount;
        this.container.getToolbar().setItems(this.portraitItems, this.landscapeItems, width);
    }

    public final void updateForWindow(WindowStruct windowStruct) {
        boolean b;
        // Recording is shown only when the window is playing or paused and its channel's recording
        // flag is set. Any other status clears it, even if the flag is true.
        if ((windowStruct.getStatus() == WindowStruct.WindowStatusEnum.PLAYING || windowStruct.getStatus() == WindowStruct.WindowStatusEnum.PAUSE) && windowStruct.channel.recording) {
            b = true;
        } else {
            b = false;
        }
        this.recordController.setRecording(windowStruct, b);

        boolean soundOpened = true;
        SoundActionHandler soundController = this.soundController;
        // This branch runs when the window is neither playing nor paused, or its channel has sound
        // disabled. The loop below closes sound on each playing or paused window in the list,
        // skipping those with channelIndex 3, and then deselects SOUND.
        if ((windowStruct.getStatus() != WindowStruct.WindowStatusEnum.PLAYING && windowStruct.getStatus() != WindowStruct.WindowStatusEnum.PAUSE)
                || !windowStruct.channel.soundEnabled) {
            // sound is off for this window: close it on every playing window that has sound
            for (WindowStruct other : soundController.fragment.windowController.getWindowList()) {
                if ((other.getStatus() != WindowStruct.WindowStatusEnum.PLAYING
                        && other.getStatus() != WindowStruct.WindowStatusEnum.PAUSE) || other.channel.channelIndex == 3) {
                    continue;
                }
                PlayerManager.getPlaybackInstance().closeSound(other.container.getSurfaceView());
            }
            soundController.toolbar.setItemSelected(ACTION_ENUM.SOUND, false);
        } else {
            // enableSound is called before opening. If the status check fails, the channelIndex is
            // 3, or openSound returns false, soundEnabled is reset to false and SOUND is
            // deselected. For example, a playing window on channelIndex 3 with sound enabled ends
            // with sound disabled and the button unselected.
            SoundActionHandler.enableSound(windowStruct);
            Toolbar soundToolbar = soundController.toolbar;
            ACTION_ENUM action = ACTION_ENUM.SOUND;
            if ((windowStruct.getStatus() != WindowStruct.WindowStatusEnum.PLAYING && windowStruct.getStatus() != WindowStruct.WindowStatusEnum.PAUSE)
                    || windowStruct.channel.channelIndex == 3
                    || !PlayerManager.getPlaybackInstance().openSound(windowStruct.container.getSurfaceView())) {
                windowStruct.channel.soundEnabled = false;
                soundOpened = false;
            } else {
                windowStruct.channel.soundEnabled = true;
            }
            soundToolbar.setItemSelected(action, soundOpened);
        }

        // The remaining handlers are refreshed after record and sound. The speed handler gets four
        // calls in a row, with null passed as the second argument of updateSpeedSelection.
        this.playPauseController.updatePlayPauseState(windowStruct);
        PlaybackSpeedControl stopController = this.speedController;
        stopController.refreshSpeedState(windowStruct);
        stopController.updateSpeedSelection(windowStruct, null);
        stopController.updateSpeedButtonState(windowStruct);
        stopController.refreshAllWindows(windowStruct);
        // The quality handler runs last and is notified with the same window.
        this.qualityController.onWindowChanged(windowStruct);
    }


}
