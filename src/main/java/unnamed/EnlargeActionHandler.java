/*
 * Registers a toolbar listener that toggles digital zoom on the selected playback window. On the
 * first press, a PLAYING or PAUSE window whose view is not hard-decoded gets these steps: open
 * speed and quality panels are closed, the split count is saved, a split-count-2 grid is switched
 * to mode 1, and a zoom listener is attached that forwards zoom rectangles to the playback player.
 * The handler is then marked enlarged and touch on the window group is turned off. The next press
 * calls restoreFromEnlarge, which undoes these steps. setEnlarged keeps the flag, the toolbar
 * selection and the top title in step.
 */
package unnamed;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.business.play.CustomRect;
import com.elvoro.iVMS.ui.component.CustomSurfaceView;
import com.elvoro.iVMS.ui.component.CustomToast;
import com.elvoro.iVMS.ui.component.Toolbar;
import com.elvoro.iVMS.ui.control.liveview.WindowStruct;
import com.elvoro.iVMS.ui.control.playback.PlaybackFragment;

public final class EnlargeActionHandler {
    public PlaybackFragment fragment;
    Toolbar toolbar;
    /**
     * True between a successful enlarge and restoreFromEnlarge. It decides whether the next
     * ENLARGE press zooms in or restores.
     */
    public boolean enlarged = false;
    WindowStruct selectedWindow;
    /**
     * Starts at -1 and afterwards holds the split count read at the latest enlarge.
     * restoreFromEnlarge only compares it with 2.
     */
    int savedSplitCount = -1;

    public EnlargeActionHandler(PlaybackFragment fragment, Toolbar toolbar) {
        this.fragment = fragment;
        this.toolbar = toolbar;
        Toolbar.ActionListener actionListener = new Toolbar.ActionListener() {
            @Override
            public final void onActionClick(Toolbar.ActionImageButton button) {
                // Each listener added to the toolbar sees every press, so any action other than
                // ENLARGE is ignored here.
                if (button.getItemData().action == Toolbar.ACTION_ENUM.ENLARGE) {
                    CustomSurfaceView candidateView = null;
                    EnlargeActionHandler.this.selectedWindow = EnlargeActionHandler.this.fragment.windowController.getSelectedWindow();
                    // candidateView stays null unless a window is selected and it is PLAYING or
                    // PAUSE. A press on a missing or stopped window therefore changes nothing, not
                    // even an active zoom.
                    if (!(EnlargeActionHandler.this.selectedWindow == null || !(EnlargeActionHandler.this.selectedWindow.getStatus() == WindowStruct.WindowStatusEnum.PLAYING || EnlargeActionHandler.this.selectedWindow.getStatus() == WindowStruct.WindowStatusEnum.PAUSE))) {
                        candidateView = EnlargeActionHandler.this.selectedWindow.container.getSurfaceView();
                    }
                    if (candidateView != null) {
                        // The hard-decode check applies only to entering zoom. An enlarged view is
                        // always restored.
                        if (EnlargeActionHandler.this.enlarged) {
                            EnlargeActionHandler.this.restoreFromEnlarge(candidateView);
                        } else if (PlayerManager.getPlaybackInstance().isHardDecode(candidateView)) {
                            // A hard-decoded view only gets a toast, and enlarged stays false.
                            CustomToast.show(EnlargeActionHandler.this.fragment.getActivity(), R.string.kNotSupportCaptureAndEnlargeAndFisheye, 0);
                        } else {
                            // An open speed panel is closed, its item is deselected and all
                            // windows are refreshed before zooming, so the panel is not left open
                            // while enlarged.
                            if (EnlargeActionHandler.this.fragment.speedShown) {
                                EnlargeActionHandler.this.toolbar.setItemSelected(Toolbar.ACTION_ENUM.PLAY_SPEED, false);
                                EnlargeActionHandler.this.fragment.setSpeedShown(false);
                                EnlargeActionHandler.this.fragment.toolbarController.speedController.refreshAllWindows(EnlargeActionHandler.this.selectedWindow);
                            }
                            if (EnlargeActionHandler.this.fragment.qualityShown) {
                                EnlargeActionHandler.this.toolbar.setItemSelected(Toolbar.ACTION_ENUM.QUALITY, false);
                                EnlargeActionHandler.this.fragment.setQualityShown(false);
                            }
                            // remembered so the layout can be put back when the zoom ends
                            EnlargeActionHandler.this.savedSplitCount = EnlargeActionHandler.this.fragment.windowController.splitCount;
                            // Split count 2 switches the grid to layout mode 1 for the zoom.
                            // restoreFromEnlarge switches it back to mode 2.
                            if (EnlargeActionHandler.this.fragment.windowController.splitCount == 2) {
                                EnlargeActionHandler.this.fragment.windowController.windowGroup.setWindowMode(1);
                            }
                            // A final copy is needed because candidateView is reassigned and so
                            // cannot be captured by the anonymous listener.
                            final CustomSurfaceView surfaceView = candidateView;
                            candidateView.setOnZoomListener(new CustomSurfaceView.OnZoomListener() {
                                @Override
                                public final void onZoomChanged(CustomRect rect, CustomRect rect2) {
                                    if (surfaceView != null) {
                                        // Every zoom gesture passes its two rectangles to the
                                        // player with true, which applies zoom to that view.
                                        PlayerManager.getPlaybackInstance().setZoomRegion(surfaceView, true, rect, rect2);
                                    }
                                }
                            });
                            EnlargeActionHandler.this.setEnlarged(true);
                            // Touch on the window group stays off until restoreFromEnlarge turns
                            // it back on.
                            EnlargeActionHandler.this.fragment.windowController.windowGroup.setIsTouchEnable(false);
                        }
                    }
                }
            }
        };
        this.toolbar.addActionListener(actionListener);
        // The ENLARGE item is enabled once, at construction, regardless of the window state.
        this.toolbar.setItemEnabled(Toolbar.ACTION_ENUM.ENLARGE, true);
    }

    /**
     * Reverses the enlarge: a grid saved at split count 2 returns to mode 2. Removing the zoom
     * listener stops later gestures from reaching the player, and false with null rectangles
     * clears the zoom region. Then the flag, the selection and the title are reset, and touch is
     * re-enabled.
     */
    public final void restoreFromEnlarge(CustomSurfaceView surfaceView) {
        if (this.savedSplitCount == 2) {
            this.fragment.windowController.windowGroup.setWindowMode(2);
        }
        surfaceView.setOnZoomListener(null);
        PlayerManager.getPlaybackInstance().setZoomRegion(surfaceView, false, null, null);
        setEnlarged(false);
        this.fragment.windowController.windowGroup.setIsTouchEnable(true);
    }

    final void setEnlarged(boolean enlarged) {
        this.enlarged = enlarged;
        this.toolbar.setItemSelected(Toolbar.ACTION_ENUM.ENLARGE, enlarged);
        if (enlarged) {
            this.fragment.topController.updateTitleForAction(Toolbar.ACTION_ENUM.ENLARGE);
        } else {
            // Leaving zoom passes null instead of ENLARGE to the title update.
            this.fragment.topController.updateTitleForAction((Toolbar.ACTION_ENUM) null);
        }
    }
}
