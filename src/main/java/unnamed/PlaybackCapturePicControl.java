/*
 * Adds picture capture to the playback toolbar. Clicking the toolbar's capture action takes the
 * window currently selected in the fragment's window controller and calls the base class's capture
 * only if that window is playing or paused.
 */
package unnamed;

import com.elvoro.iVMS.ui.component.Toolbar;
import com.elvoro.iVMS.ui.control.liveview.WindowStruct;
import com.elvoro.iVMS.ui.control.play.BaseCapturePicControl;
import com.elvoro.iVMS.ui.control.playback.PlaybackFragment;

public final class PlaybackCapturePicControl extends BaseCapturePicControl
{
private PlaybackFragment fragment;
private Toolbar toolbar;

public PlaybackCapturePicControl(final PlaybackFragment fragment, final Toolbar toolbar)
{
    this.fragment = fragment;
    this.context = fragment.getActivity();
    this.toolbar = toolbar;
    this.windowGroup = this.fragment.windowController.windowGroup;
    // The capture callback is created once, before the toolbar listener can trigger any capture.
    super.createCaptureCallback();
    this.toolbar.addActionListener(new Toolbar.ActionListener()
    {
        @Override
        public void onActionClick(final Toolbar.ActionImageButton button)
        {
            if (button.getItemData().action == Toolbar.ACTION_ENUM.CAPTURE_PIC)
            {
                windowStruct = PlaybackCapturePicControl.this.fragment.windowController.getSelectedWindow();
                // With no selected window this is null, and other statuses are skipped.
                if ((null != windowStruct) && ((WindowStruct.WindowStatusEnum.PLAYING == windowStruct.getStatus()) || (WindowStruct.WindowStatusEnum.PAUSE == windowStruct.getStatus())))
                {
                    capture(false);
                }
            }
        }
    });
    this.toolbar.setItemEnabled(Toolbar.ACTION_ENUM.CAPTURE_PIC, true);
}
}
