/*
 * Keeps the SOUND toolbar item and the channel's liveSoundEnabled flag in step with the selected
 * window. Clicks toggle sound through SoundListener, which does the audio work, and the result is
 * read back from the player by refreshSoundState. updateForWindow applies the same rules when the
 * selected window changes. Both toolbars are given the same enabled and selected state. listener
 * must be set before the first click or window update.
 */
package unnamed;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.entity.channel.BaseChannel;
import com.elvoro.iVMS.entity.channel.LocalChannel;
import com.elvoro.iVMS.ui.component.CustomToast;
import com.elvoro.iVMS.ui.component.Toolbar;
import com.elvoro.iVMS.ui.component.Toolbar.ACTION_ENUM;
import com.elvoro.iVMS.ui.component.Toolbar.ActionImageButton;
import com.elvoro.iVMS.ui.component.Toolbar.ActionListener;
import com.elvoro.iVMS.ui.control.liveview.WindowStruct;
import com.elvoro.iVMS.ui.control.liveview.WindowStruct.WindowStatusEnum;

public final class SoundController {
    private Toolbar primaryToolbar;
    private Toolbar secondaryToolbar;
    LiveViewUiController views;
    WindowStruct window;
    public SoundListener listener;

    public SoundController(LiveViewUiController controller) {
        this.views = controller;
        this.primaryToolbar = this.views.portraitToolbarContainer.getToolbar();
        this.secondaryToolbar = this.views.landscapeToolbarContainer.getToolbar();
        ActionListener toolbarListener = new ActionListener() {
            @Override
            public final void onActionClick(ActionImageButton item) {
                // Clicks are ignored unless SOUND was pressed on a non-null playing window; an
                // active voice talk blocks the toggle with a toast.
                if (item.getItemData().action == ACTION_ENUM.SOUND && SoundController.this.window != null && SoundController.this.window.getStatus() == WindowStatusEnum.PLAYING) {
                    SoundController controller = SoundController.this;
                    if (VoiceTalkManager.getInstance().talking) {
                        CustomToast.show(controller.views.liveViewFragment.getActivity(), R.string.kCloseVoiceTalkFirst, 0);
                    } else if (controller.window.channel.liveSoundEnabled) {
                        // The item is cleared only when closeSound reports success; on failure
                        // this method changes nothing.
                        if (controller.listener.closeSound(controller.window)) {
                            controller.setSoundOff();
                        }
                    } else if (controller.listener.startSound(controller.window)) {
                        // After startSound succeeds, the selection comes from refreshSoundState,
                        // so if the player still reports no sound the item stays unselected and
                        // liveSoundEnabled is cleared.
                        controller.setSoundOn(refreshSoundState(controller.window));
                    }
                }
            }
        };
        this.primaryToolbar.addActionListener(toolbarListener);
        this.secondaryToolbar.addActionListener(toolbarListener);
    }

    public final void updateForWindow(WindowStruct win) {
        // A null window is ignored and the previous window is kept.
        if (win != null) {
            this.window = win;
            if (win.getStatus() == WindowStatusEnum.PLAYING) {
                BaseChannel channel = win.channel;
                // A playing window with no channel is stored but leaves the toolbar unchanged.
                if (channel != null) {
                    // For a LocalChannel at index 3 sound is closed and the item disabled on both
                    // toolbars; setSoundOn or setSoundOff enable it again later.
                    if (channel instanceof LocalChannel && channel.channelIndex == 3) {
                        this.listener.closeAllSound();
                        this.primaryToolbar.setItemEnabled(ACTION_ENUM.SOUND, false);
                        this.secondaryToolbar.setItemEnabled(ACTION_ENUM.SOUND, false);
                    } else if (this.window.channel.liveSoundEnabled) {
                        if (!VoiceTalkManager.getInstance().talking) {
                            // startSound's return value is ignored; the toolbar follows what
                            // refreshSoundState reads back.
                            this.listener.startSound(win);
                            this.setSoundOn(refreshSoundState(win));
                        } else {
                            // During voice talk the item is only deselected; liveSoundEnabled
                            // stays set, so a later update after the talk ends starts sound again.
                            this.setSoundOff();
                        }
                    } else {
                        this.listener.closeAllSound();
                        this.setSoundOff();
                    }
                }
            } else {
                this.listener.closeAllSound();
                this.setSoundOff();
            }

        }
    }

    final void setSoundOn(boolean selected) {
        // Both setters re-enable the item, undoing the disabled state left by the index-3 branch.
        this.primaryToolbar.setItemEnabled(ACTION_ENUM.SOUND, true);
        this.primaryToolbar.setItemSelected(ACTION_ENUM.SOUND, selected);
        this.secondaryToolbar.setItemEnabled(ACTION_ENUM.SOUND, true);
        this.secondaryToolbar.setItemSelected(ACTION_ENUM.SOUND, selected);
    }

    final void setSoundOff() {
        this.primaryToolbar.setItemEnabled(ACTION_ENUM.SOUND, true);
        this.primaryToolbar.setItemSelected(ACTION_ENUM.SOUND, false);
        this.secondaryToolbar.setItemEnabled(ACTION_ENUM.SOUND, true);
        this.secondaryToolbar.setItemSelected(ACTION_ENUM.SOUND, false);
    }

    /**
     * Returns true and sets channel.liveSoundEnabled only when the window is playing, the channel
     * index is not 3 and isSoundOn reports true for the surface. In every other case it clears
     * liveSoundEnabled and returns false.
     */
    static boolean refreshSoundState(WindowStruct win) {
        boolean soundOn = true;
        // isSoundOn is asked only after the status and index checks pass; win.channel must be
        // non-null.
        if (win.getStatus() == WindowStatusEnum.PLAYING && win.channel.channelIndex != 3 && PlayerManager.getInstance().isSoundOn(win.container.getSurfaceView())) {
            win.channel.liveSoundEnabled = soundOn;
        } else {
            soundOn = false;
            win.channel.liveSoundEnabled = false;
        }

        return soundOn;
    }

    public interface SoundListener {
        boolean startSound(WindowStruct window);

        boolean closeSound(WindowStruct window);

        void closeAllSound();
    }
}
