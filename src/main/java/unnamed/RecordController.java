package unnamed;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.ui.component.CustomToast;
import com.elvoro.iVMS.ui.component.Toolbar;
import com.elvoro.iVMS.ui.component.Toolbar.ACTION_ENUM;
import com.elvoro.iVMS.ui.component.Toolbar.ActionImageButton;
import com.elvoro.iVMS.ui.component.Toolbar.ActionListener;
import com.elvoro.iVMS.ui.control.liveview.WindowStruct;
import com.elvoro.iVMS.ui.control.liveview.WindowStruct.WindowStatusEnum;
import com.elvoro.iVMS.ui.control.util.Utils;

/**
 * Handles the RECORD toolbar item for a playing window. When channel.recording is set, a successful
 * stopRecording clears the record state. When it is not set, a true startRecording sets it and a
 * false one shows the last error. Nothing is sent while external storage is unmounted.
 */
public final class RecordController {
    public Toolbar primaryToolbar;
    public Toolbar secondaryToolbar;
    LiveViewUiController views;
    public WindowStruct window;
    public RecordListener listener;

    public RecordController(LiveViewUiController controller) {
        this.views = controller;
        this.primaryToolbar = this.views.portraitToolbarContainer.getToolbar();
        this.secondaryToolbar = this.views.landscapeToolbarContainer.getToolbar();
        ActionListener toolbarListener = new ActionListener() {
            @Override
            public final void onActionClick(ActionImageButton item) {
                if (item.getItemData().action == ACTION_ENUM.RECORD && RecordController.this.window != null && RecordController.this.window.getStatus() == WindowStatusEnum.PLAYING) {
                    RecordController controller = RecordController.this;
                    // Checked before any player call, so an unmounted store only shows a toast.
                    if (!Utils.isExternalStorageMounted()) {
                        CustomToast.show(controller.views.liveViewFragment.getActivity(), R.string.kExternalStoragyDisable, 0);
                    } else {
                        if (controller.window.channel.recording) {
                            if (PlayerManager.getInstance().stopRecording(controller.window.container.getSurfaceView())) {
                                controller.setRecording(false);
                            }
                        } else if (PlayerManager.getInstance().startRecording(controller.window.container.getSurfaceView())) {
                            controller.setRecording(true);
                        } else {
                            CustomToast.show(controller.views.liveViewFragment.getActivity(), AppErrorManager.getInstance().getErrorMessage(AppErrorManager.getInstance().getLastError()), 0);
                        }

                    }
                }
            }
        };
        this.primaryToolbar.addActionListener(toolbarListener);
        this.secondaryToolbar.addActionListener(toolbarListener);
    }

    /**
     * Writes channel.recording, mirrors selection on both toolbars, then notifies the listener.
     * window and listener must be set before the first call.
     */
    final void setRecording(boolean isRecording) {
        this.window.channel.recording = isRecording;
        this.primaryToolbar.setItemSelected(ACTION_ENUM.RECORD, isRecording);
        this.secondaryToolbar.setItemSelected(ACTION_ENUM.RECORD, isRecording);
        this.listener.onRecordStateChanged(this.window);
    }

    public interface RecordListener {
        void onRecordStateChanged(WindowStruct window);
    }
}
