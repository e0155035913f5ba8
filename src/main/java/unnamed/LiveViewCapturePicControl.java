/*
 * Lets both live-view toolbars take a still picture: a CAPTURE_PIC tap on the portrait or
 * landscape toolbar triggers the inherited capture, but only when a window is selected and its
 * status is PLAYING. The constructor takes the context, both toolbars and the window group from
 * the supplied UI controller, creates the capture callback, then attaches one shared listener to
 * both toolbars.
 */
package unnamed;

import com.elvoro.iVMS.ui.component.Toolbar;
import com.elvoro.iVMS.ui.control.liveview.WindowStruct;
import com.elvoro.iVMS.ui.control.play.BaseCapturePicControl;

public final class LiveViewCapturePicControl extends BaseCapturePicControl {

    private LiveViewUiController layout;
    public Toolbar portraitToolbar, landscapeToolbar;

    public LiveViewCapturePicControl(LiveViewUiController layout) {
        this.layout = layout;
        context = this.layout.liveViewFragment.getActivity();
        portraitToolbar = this.layout.portraitToolbarContainer.getToolbar();
        landscapeToolbar = layout.landscapeToolbarContainer.getToolbar();
        windowGroup = layout.windowGroup;
        // Runs only after context and windowGroup are assigned from the controller, so both are
        // set before the callback is created.
        super.createCaptureCallback();

        Toolbar.ActionListener listener = new Toolbar.ActionListener() {
            @Override
            public final void onActionClick(Toolbar.ActionImageButton v) {
                if (v.getItemData().action == Toolbar.ACTION_ENUM.CAPTURE_PIC) {
                    // A tap is ignored when no window struct is held or that window is not in the
                    // PLAYING state; otherwise capture is called with true.
                    if (windowStruct != null && WindowStruct.WindowStatusEnum.PLAYING == windowStruct.getStatus()) {
                        capture(true);
                    }
                }
            }
        };
        portraitToolbar.addActionListener(listener);
        landscapeToolbar.addActionListener(listener);
    }

}
