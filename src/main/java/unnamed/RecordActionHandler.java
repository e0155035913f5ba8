/*
 * Handles RECORD presses and storage-low reports for playback. A press on a PLAYING or PAUSE
 * selected window first checks external storage. It then stops or starts recording according to
 * the channel's recording flag. setRecording then updates that flag, the toolbar item and the
 * record frame together. The constructor also installs a storage-low listener on the playback
 * player. The listener clears the same three things for the window tied to the reporting player.
 */
package unnamed;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.ui.component.CustomToast;
import com.elvoro.iVMS.ui.component.Toolbar;
import com.elvoro.iVMS.ui.control.liveview.WindowStruct;
import com.elvoro.iVMS.ui.control.main.BaseFragment;
import com.elvoro.iVMS.ui.control.playback.PlaybackFragment;
import com.elvoro.iVMS.ui.control.util.Utils;

/**
 * Toggles recording on the selected playback window and clears it when the playback player reports
 * low storage.
 */
public final class RecordActionHandler {
    PlaybackFragment fragment;
    /**
     * Set on every RECORD press and used by the branches below.
     */
    WindowStruct selectedWindow;
    Toolbar toolbar;

    public RecordActionHandler(PlaybackFragment fragment, Toolbar toolbar) {
        this.fragment = fragment;
        this.toolbar = toolbar;
        Toolbar.ActionListener actionListener = new Toolbar.ActionListener() {
            @Override
            public final void onActionClick(Toolbar.ActionImageButton button) {
                if (button.getItemData().action == Toolbar.ACTION_ENUM.RECORD) {
                    RecordActionHandler.this.selectedWindow = RecordActionHandler.this.fragment.windowController.getSelectedWindow();
                    if (RecordActionHandler.this.selectedWindow != null && (RecordActionHandler.this.selectedWindow.getStatus() == WindowStruct.WindowStatusEnum.PLAYING || WindowStruct.WindowStatusEnum.PAUSE == RecordActionHandler.this.selectedWindow.getStatus())) {
                        RecordActionHandler controller = RecordActionHandler.this;
                        // The storage check comes first. Without mounted storage only a toast
                        // appears, and neither start nor stop is tried, even for a channel that is
                        // recording.
                        if (!Utils.isExternalStorageMounted()) {
                            CustomToast.show(controller.fragment.getActivity(), R.string.kExternalStoragyDisable, 0);
                        } else if (controller.selectedWindow.channel.recording) {
                            // If stopRecording returns false, the state stays recording and no
                            // message is shown.
                            if (PlayerManager.getPlaybackInstance().stopRecording(controller.selectedWindow.container.getSurfaceView())) {
                                controller.setRecording(controller.selectedWindow, false);
                            }
                        } else if (PlayerManager.getPlaybackInstance().startRecording(controller.selectedWindow.container.getSurfaceView())) {
                            controller.setRecording(controller.selectedWindow, true);
                        } else {
                            // A failed start shows the message text for AppErrorManager's last
                            // error code. The flag, the item and the frame are left unchanged.
                            CustomToast.show(controller.fragment.getActivity(), AppErrorManager.getInstance().getErrorMessage(AppErrorManager.getInstance().getLastError()), 0);
                        }
                    }
                }
            }
        };
        this.toolbar.addActionListener(actionListener);
        // low storage while recording in playback mode ends the recording state
        StreamPlayerBase.ErrorListener errorListener = new StreamPlayerBase.ErrorListener() {
            @Override
            public final void onStorageLow(StreamPlayerBase streamPlayerBase) {
                // Acts only in playback mode, only for a channel that is recording, and only if
                // stopRecording on the player's view returns true.
                if (BaseFragment.currentMode == BaseFragment.MODE_PLAYBACK && streamPlayerBase.getChannel().recording && PlayerManager.getPlaybackInstance().stopRecording(streamPlayerBase.surfaceView)) {
                    // The window is found from the reporting player, not from the selection, so it
                    // is cleared even when a different window is selected.
                    WindowStruct window = RecordActionHandler.this.fragment.windowController.findWindowStruct(streamPlayerBase);
                    window.channel.recording = false;
                    window.container.setRecordFrameVisible(false);
                    // The RECORD item is deselected only when the player's view is the view held
                    // by the found window's container.
                    if (streamPlayerBase.surfaceView == window.container.getSurfaceView()) {
                        RecordActionHandler.this.toolbar.setItemSelected(Toolbar.ACTION_ENUM.RECORD, false);
                    }
                }
            }
        };
        // Each handler registers its listener on the playback player once, at construction.
        PlayerManager.getPlaybackInstance().setStorageLowListener(errorListener);
    }

    /**
     * A null channel skips the flag. The toolbar item and the record frame are still updated, so
     * container must not be null.
     */
    public final void setRecording(WindowStruct windowStruct, boolean recording) {
        if (windowStruct.channel != null) {
            windowStruct.channel.recording = recording;
        }
        this.toolbar.setItemSelected(Toolbar.ACTION_ENUM.RECORD, recording);
        windowStruct.container.setRecordFrameVisible(recording);
    }
}
