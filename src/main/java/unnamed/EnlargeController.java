/*
 * Toggles digital zoom on one playing window from the ENLARGE action of the portrait and landscape
 * toolbars, which share one listener. surfaceView, windowStruct and callback are assigned from
 * outside before use. Entering saves the window mode, notifies the callback, forwards zoom
 * gestures from the surface to the player, drops to single-window mode, highlights ENLARGE and
 * turns off touch on the window group. exitEnlarge undoes those steps and also resets the zoom
 * region when the surface is not showing the full frame.
 */
package unnamed;

import android.widget.Toast;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.business.play.CustomRect;
import com.elvoro.iVMS.ui.component.CustomSurfaceView;
import com.elvoro.iVMS.ui.component.CustomToast;
import com.elvoro.iVMS.ui.component.Toolbar;
import com.elvoro.iVMS.ui.control.liveview.WindowStruct;

public final class EnlargeController {
    LiveViewUiController host;
    public boolean enlarged = false;
    public Toolbar primaryToolbar;
    public Toolbar secondaryToolbar;
    public EnlargeCallback callback;
    /**
     * Window mode captured on entry, so that exitEnlarge can put the window group back to it.
     */
    public int savedWindowMode;
    /**
     * surfaceView and windowStruct are set from outside; the ENLARGE button does nothing while
     * either is null or the window is not playing.
     */
    public CustomSurfaceView surfaceView;
    public WindowStruct windowStruct;

    public EnlargeController(LiveViewUiController controller) {
        // 保存宿主控制器
        host = controller;
        primaryToolbar = host.portraitToolbarContainer.getToolbar();
        secondaryToolbar = host.landscapeToolbarContainer.getToolbar();

        Toolbar.ActionListener actionListener = new Toolbar.ActionListener() {
            @Override
            public final void onActionClick(Toolbar.ActionImageButton button) {
                if (button.getItemData().action == Toolbar.ACTION_ENUM.ENLARGE &&
                        windowStruct != null && surfaceView != null &&
                        WindowStruct.WindowStatusEnum.PLAYING == windowStruct.getStatus()) {
                    // Exiting is tested before the hard-decode check, so an active enlargement can
                    // always be left.
                    if (enlarged) {
                        exitEnlarge();
                    } else if (windowStruct != null &&
                            PlayerManager.getInstance().isHardDecode(windowStruct.container.getSurfaceView())) {
                        CustomToast.show(host.liveViewFragment.getActivity(), R.string.kNotSupportCaptureAndEnlargeAndFisheye, Toast.LENGTH_SHORT);
                    } else {
                        // Captured before the switch to mode 1 below; saved afterwards,
                        // exitEnlarge would only get 1 back.
                        savedWindowMode = host.windowGroup.getWindowMode();
                        callback.onEnlargeEntered();
                        // Each gesture change passes the previous and new rectangle to the player
                        // with true; exitEnlarge passes false with null rectangles.
                        surfaceView.setOnZoomListener(new CustomSurfaceView.ZoomListener() {
                            @Override
                            public final void onZoomChanged(CustomRect last, CustomRect current) {
                                if (surfaceView != null) {
                                    PlayerManager.getInstance().setZoomRegion(surfaceView, true, last, current);
                                }
                            }
                        });
                        if (host.windowGroup.getWindowMode() > 1) {
                            host.windowGroup.setWindowMode(1);
                        }
                        setEnlarged(true);
                        // Touch on the window group stays off until exitEnlarge turns it back on.
                        host.windowGroup.setIsTouchEnable(false);
                    }
                }
            }
        };
        primaryToolbar.addActionListener(actionListener);
        secondaryToolbar.addActionListener(actionListener);
    }

    public final void exitEnlarge() {
        // The saved mode comes back only if the group is still single-window; a mode changed
        // meanwhile is left as it is.
        if (host.windowGroup.getWindowMode() == 1) {
            host.windowGroup.setWindowMode(savedWindowMode);
        }
        // 画面未处于原始区域时恢复原始区域
        if (!(surfaceView.zoomLeft == 0.0F && surfaceView.zoomTop == 0.0F && surfaceView.zoomRight == 1.0F
                && surfaceView.zoomBottom == 1.0F && surfaceView.zoomOffset == 0.0F && surfaceView.zoomScale == 1.0F)) {
            // Skipped when the surface already shows the full frame: left 0, top 0, right 1,
            // bottom 1, offset 0 and scale 1.
            PlayerManager.getInstance().setZoomRegion(surfaceView, false, null, null);
        }
        // 把放大退出
        surfaceView.setOnZoomListener(null);
        setEnlarged(false);
        // callback has no null check here or on entry, so it must be set before the button is
        // used.
        callback.onEnlargeExited();
        host.windowGroup.setIsTouchEnable(true);
    }

    /**
     * Keeps the flag and the ENLARGE highlight on both toolbars in step.
     */
    final void setEnlarged(boolean enlarged) {
        this.enlarged = enlarged;
        primaryToolbar.setItemSelected(Toolbar.ACTION_ENUM.ENLARGE, enlarged);
        secondaryToolbar.setItemSelected(Toolbar.ACTION_ENUM.ENLARGE, enlarged);
    }

    public interface EnlargeCallback {
        void onEnlargeEntered();

        void onEnlargeExited();
    }
}
