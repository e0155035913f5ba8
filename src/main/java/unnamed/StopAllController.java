/*
 * Routes the STOP_ALL toolbar item, shared by both toolbars, to StopAllListener: onStopAll while
 * liveViewFragment.isPlaybackMode is set, onStartAll otherwise. setPlayingState writes that flag,
 * so the same item can alternate between stopping and starting.
 */
package unnamed;

import com.elvoro.iVMS.ui.component.Toolbar;
import com.elvoro.iVMS.ui.component.Toolbar.ACTION_ENUM;
import com.elvoro.iVMS.ui.component.Toolbar.ActionImageButton;
import com.elvoro.iVMS.ui.component.Toolbar.ActionListener;

public final class StopAllController {
    private Toolbar primaryToolbar;
    private Toolbar secondaryToolbar;
    LiveViewUiController views;
    /**
     * Must be set before the first STOP_ALL click.
     */
    public StopAllListener listener;

    public StopAllController(LiveViewUiController controller) {
        this.views = controller;
        this.primaryToolbar = this.views.portraitToolbarContainer.getToolbar();
        this.secondaryToolbar = this.views.landscapeToolbarContainer.getToolbar();
        ActionListener toolbarListener = new ActionListener() {
            @Override
            public final void onActionClick(ActionImageButton item) {
                if (item.getItemData().action == ACTION_ENUM.STOP_ALL) {
                    // The click itself does not change the flag; until setPlayingState runs,
                    // repeated clicks call the same listener method.
                    if (StopAllController.this.views.liveViewFragment.isPlaybackMode) {
                        StopAllController.this.listener.onStopAll();
                    } else {
                        StopAllController.this.listener.onStartAll();
                    }

                }
            }
        };
        this.primaryToolbar.addActionListener(toolbarListener);
        this.secondaryToolbar.addActionListener(toolbarListener);
    }

    public final void setPlayingState(boolean playing) {
        this.views.liveViewFragment.isPlaybackMode = playing;
    }

    public interface StopAllListener {
        void onStopAll();

        void onStartAll();
    }
}
