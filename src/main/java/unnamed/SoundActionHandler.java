/*
 * Toggles sound for the selected playback window from the SOUND toolbar item. The channel's
 * soundEnabled flag picks the direction: closing goes through closeSound inline, and opening goes
 * through enableSound. In both directions the flag and the toolbar selection change only after the
 * player call returns true. A channelIndex of 3 is refused both ways, and the flag and the item
 * stay as they were.
 */
package unnamed;

import com.elvoro.iVMS.ui.component.Toolbar;
import com.elvoro.iVMS.ui.control.liveview.WindowStruct;
import com.elvoro.iVMS.ui.control.playback.PlaybackFragment;

public final class SoundActionHandler {
    PlaybackFragment fragment;
    WindowStruct selectedWindow;
    Toolbar toolbar;

    public SoundActionHandler(PlaybackFragment fragment, Toolbar toolbar) {
        this.fragment = fragment;
        this.toolbar = toolbar;
        Toolbar.ActionListener actionListener = new Toolbar.ActionListener() {
            @Override
            public final void onActionClick(Toolbar.ActionImageButton button) {
                // Starts true and is cleared on any refusal. The item is therefore deselected only
                // after soundEnabled was actually set to false.
                boolean changed = true;
                if (button.getItemData().action == Toolbar.ACTION_ENUM.SOUND) {
                    SoundActionHandler.this.selectedWindow = SoundActionHandler.this.fragment.windowController.getSelectedWindow();
                    // Only PLAYING or PAUSE windows are handled. A press on any other window
                    // leaves sound and the item unchanged.
                    if (SoundActionHandler.this.selectedWindow != null && (SoundActionHandler.this.selectedWindow.getStatus() == WindowStruct.WindowStatusEnum.PLAYING || SoundActionHandler.this.selectedWindow.getStatus() == WindowStruct.WindowStatusEnum.PAUSE)) {
                        SoundActionHandler controller = SoundActionHandler.this;
                        if (controller.selectedWindow.channel.soundEnabled) {
                            WindowStruct window = SoundActionHandler.this.selectedWindow;
                            // Sound stays on and the item stays selected when the stream type is 3
                            // or closeSound on the view returns false.
                            if ((window.getStatus() != WindowStruct.WindowStatusEnum.PLAYING && window.getStatus() != WindowStruct.WindowStatusEnum.PAUSE) || window.channel.channelIndex == 3 || !PlayerManager.getPlaybackInstance().closeSound(window.container.getSurfaceView())) {
                                changed = false;
                            } else {
                                window.channel.soundEnabled = false;
                            }
                            if (changed) {
                                controller.toolbar.setItemSelected(Toolbar.ACTION_ENUM.SOUND, false);
                            }
                        } else if (SoundActionHandler.enableSound(SoundActionHandler.this.selectedWindow)) {
                            SoundActionHandler.this.toolbar.setItemSelected(Toolbar.ACTION_ENUM.SOUND, true);
                        }
                    }
                }
            }
        };
        this.toolbar.addActionListener(actionListener);
    }

    /**
     * Sets soundEnabled only for a PLAYING or PAUSE window whose stream type is not 3, and only
     * when openSound on the view returns true. The return value reports whether the flag was
     * set.
     */
    static boolean enableSound(WindowStruct windowStruct) {
        // Short-circuit order checks status and index before openSound, so the player is called
        // only for eligible windows. For example, a PAUSE window with index 3 returns false
        // without calling openSound.
        if ((windowStruct.getStatus() == WindowStruct.WindowStatusEnum.PLAYING || windowStruct.getStatus() == WindowStruct.WindowStatusEnum.PAUSE) && windowStruct.channel.channelIndex != 3 && PlayerManager.getPlaybackInstance().openSound(windowStruct.container.getSurfaceView())) {
            windowStruct.channel.soundEnabled = true;
            return true;
        }
        return false;
    }
}
