/*
 * Handles PLAY_PAUSE presses for the selected playback window and toggles it between PLAYING and
 * PAUSE through the playback player. After a successful switch, the window status is set first,
 * then the toolbar selection and the speed controller's state, then the text over the window. A
 * failed player call leaves the status unchanged and shows the last error code on the window.
 * updatePlayPauseState maps a window's status to the PLAY_PAUSE selection and is also public.
 */
package unnamed;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.ui.component.Toolbar;
import com.elvoro.iVMS.ui.control.liveview.WindowStruct;
import com.elvoro.iVMS.ui.control.playback.PlaybackFragment;
import com.elvoro.iVMS.ui.control.util.Utils;

public final class PlayPauseController {
    PlaybackFragment fragment;
    /**
     * Set on every PLAY_PAUSE press. showLastError reads it, so it must be set before any error
     * display.
     */
    WindowStruct selectedWindow;
    private Toolbar toolbar;

    public PlayPauseController(PlaybackFragment fragment, Toolbar toolbar) {
        this.fragment = fragment;
        this.toolbar = toolbar;
        this.toolbar.addActionListener(new Toolbar.ActionListener() {
            @Override
            public final void onActionClick(Toolbar.ActionImageButton button) {
                if (button.getItemData().action == Toolbar.ACTION_ENUM.PLAY_PAUSE) {
                    PlayPauseController.this.selectedWindow = PlayPauseController.this.fragment.windowController.getSelectedWindow();
                    // Windows that are neither PLAYING nor PAUSE are ignored, so a press on an
                    // empty or stopped window does nothing.
                    if (PlayPauseController.this.selectedWindow != null && (PlayPauseController.this.selectedWindow.getStatus() == WindowStruct.WindowStatusEnum.PLAYING || PlayPauseController.this.selectedWindow.getStatus() == WindowStruct.WindowStatusEnum.PAUSE)) {
                        WindowStruct window = PlayPauseController.this.selectedWindow;
                        if (window.getStatus() == WindowStruct.WindowStatusEnum.PLAYING) {
                            // The status changes to PAUSE only after pausePlay returns true. The
                            // window toolbar is then shown, updated and refreshed, and the pausing
                            // text is drawn over the window.
                            if (PlayerManager.getPlaybackInstance().pausePlay(window.container.getSurfaceView())) {
                                window.setStatus(WindowStruct.WindowStatusEnum.PAUSE);
                                PlayPauseController.this.updatePlayPauseState(window);
                                // Only the pause path calls refreshSpeedState. Both paths then
                                // update the speed button and refresh all windows.
                                PlayPauseController.this.fragment.toolbarController.speedController.refreshSpeedState(window);
                                PlayPauseController.this.fragment.toolbarController.speedController.updateSpeedButtonState(window);
                                PlayPauseController.this.fragment.toolbarController.speedController.refreshAllWindows(window);
                                Utils.showWindowInfoWithResourceFlag(window, window.device.getName(), window.channel.channelName, R.string.kPausing, false);
                                // Returning here skips the error display that follows the failed
                                // branch.
                                return;
                            }
                            // Reached only when pausePlay returns false. The window keeps PLAYING
                            // and its toolbar item is untouched.
                            PlayPauseController.this.showLastError();
                        } else if (window.getStatus() == WindowStruct.WindowStatusEnum.PAUSE) {
                            // Resuming goes through resumePlay. On success the status returns
                            // to PLAYING and -1 replaces the pausing text.
                            if (PlayerManager.getPlaybackInstance().resumePlay(window.container.getSurfaceView())) {
                                window.setStatus(WindowStruct.WindowStatusEnum.PLAYING);
                                PlayPauseController.this.updatePlayPauseState(window);
                                PlayPauseController.this.fragment.toolbarController.speedController.updateSpeedButtonState(window);
                                PlayPauseController.this.fragment.toolbarController.speedController.refreshAllWindows(window);
                                Utils.showWindowInfoWithResourceFlag(window, window.device.getName(), window.channel.channelName, -1, false);
                                return;
                            }
                            // Reached only when resumePlay returns false, so the window stays
                            // PAUSE.
                            PlayPauseController.this.showLastError();
                        }
                    }
                }
            }
        });
    }

    /**
     * Takes the window from selectedWindow, not from a parameter. It passes AppErrorManager's last
     * error code to the window display with the flag false.
     */
    final void showLastError() {
        WindowStruct window = this.selectedWindow;
        Utils.showWindowInfoWithCode(window, window.device.getName(), window.channel.channelName, AppErrorManager.getInstance().getLastError(), false);
    }

    /**
     * PAUSE selects the item, and every other status deselects it. For example, after a successful
     * pause the item shows selected, and after resume it is cleared.
     */
    public final void updatePlayPauseState(WindowStruct windowStruct) {
        if (windowStruct.getStatus() == WindowStruct.WindowStatusEnum.PAUSE) {
            this.toolbar.setItemSelected(Toolbar.ACTION_ENUM.PLAY_PAUSE, true);
        } else {
            this.toolbar.setItemSelected(Toolbar.ACTION_ENUM.PLAY_PAUSE, false);
        }
    }
}
