/*
 * Connects the voice talk button on the portrait and landscape toolbars to two-way audio for the
 * current live view window. The owner must set windowStruct, device and listener before any click.
 * A click stops talk on the window that is talking, opens VoiceTalkActivity for a channel-0 window
 * on a device with talk channels, and otherwise starts talk. VoiceTalkManager holds the global
 * talking state and userId, both start and stop mark the two toolbars the same way, and
 * StateListener receives the results.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.elvoro.iVMS.R;
import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.ui.component.Toolbar;
import com.elvoro.iVMS.ui.control.liveview.WindowStruct;
import com.elvoro.iVMS.ui.control.liveview.voicetalk.VoiceTalkActivity;
import com.elvoro.iVMS.ui.control.util.Utils;

import java.util.ArrayList;

public final class LiveVoiceTalkController {
    /**
     * Recomputed on every startVoiceTalk call from the requested mode.
     */
    private int talkChannel = 1;
    /**
     * Called unconditionally at the end of startVoiceTalk, and from stopVoiceTalk whenever a talk
     * is active, so it must not be null.
     */
    public StateListener listener;
    private int mode = 0;

    public WindowStruct windowStruct;
    public LocalDevice device;
    public Toolbar toolbar, secondToolbar;

    // parent
    LiveViewUiController host;

    public LiveVoiceTalkController(LiveViewUiController controller) {
        host = controller;

        // One listener is shared by both toolbars, so portrait and landscape react the same way.
        toolbar = host.portraitToolbarContainer.getToolbar();
        secondToolbar = host.landscapeToolbarContainer.getToolbar();

        // 分屏监听和全屏监听
        Toolbar.ActionListener toolbarListener = new Toolbar.ActionListener() {
            @Override
            public void onActionClick(Toolbar.ActionImageButton actionBtn) {
                // Ignores other actions, a missing window and any window not in the PLAYING state.
                if (actionBtn.getItemData().action != Toolbar.ACTION_ENUM.VOICE_TALK) return;

                if (windowStruct == null) return;

                if (windowStruct.getStatus() != WindowStruct.WindowStatusEnum.PLAYING) return;

                // 对讲中的窗口点击对讲,是为停止对讲,否则开始对讲
                if (VoiceTalkManager.getInstance().talking && windowStruct.voiceTalking) {
                    stopVoiceTalk();
                }
                else if (0 == windowStruct.channel.channelIndex && device.startDTalkChan > 0) {
                    Intent intent = new Intent();
                    intent.setClass(host.liveViewFragment.getActivity(), VoiceTalkActivity.class);
                    intent.putExtra("device_db_id", device.getDeviceId());
                    host.liveViewFragment.startActivityForResult(intent, 666);
                    if (CustomApplication.getInstance().sessionComponent.isLandscape()) {
                        ((Activity) host.liveViewFragment.getActivity()).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                    else {
                        ((Activity) host.liveViewFragment.getActivity()).overridePendingTransition(R.anim.popup_show, R.anim.popup_dismiss);
                    }
                }
                else {
                    startVoiceTalk(0);
                }
            }
        };

        toolbar.addActionListener(toolbarListener);
        secondToolbar.addActionListener(toolbarListener);
    }

    /**
     * 停止对讲
     */
    public void stopVoiceTalk() {
        // 如果正在对讲,则停止
        if (VoiceTalkManager.getInstance().talking) {
            ArrayList<LocalDevice> devices = LocalDeviceManager3.getInstance().getDevices();
            // Calls logoutAfterDelay on the first device whose userId equals the manager's userId
            // before the talk is stopped; later matches are skipped.
            for (final LocalDevice device : devices) {
                if (device.userId == VoiceTalkManager.getInstance().userId) {
                    // The logout is delayed, and it is scheduled before the talk itself is
                    // stopped.
                    LocalDeviceBusinessImpl.getInstance().logoutAfterDelay(device);
                    break;
                }
            }

            VoiceTalkManager.getInstance().stopVoiceTalk();
            // Reports the stored windowStruct, which can differ from the window that started the
            // talk if the owner has since replaced it.
            listener.onVoiceTalkStopped(windowStruct);
        }

        // Both toolbars are cleared even when no talk was active, so the button never stays
        // highlighted.
        toolbar.setItemSelected(Toolbar.ACTION_ENUM.VOICE_TALK, false);
        secondToolbar.setItemSelected(Toolbar.ACTION_ENUM.VOICE_TALK, false);
    }

    /**
     * 开始对讲
     */
    public void startVoiceTalk(int mode) {
        boolean talking = false;
        StateListener listener = this.listener;

        // Mode 1 derives the talk channel from device and channel fields, e.g. startDTalkChan
        // 8000 + channelNo 2 - startDChan 30 = 7972; any other mode uses 1.
        this.mode = mode;
        if (1 == mode) {
            talkChannel = (device.startDTalkChan + windowStruct.channel.channelNumber - device.startDChan);
        }
        else {
            talkChannel = 1;
        }

        // 停止当前对讲
        stopVoiceTalk();

        // 如果是在播放,则开始对讲
        if (windowStruct != null && WindowStruct.WindowStatusEnum.PLAYING == windowStruct.getStatus()) {
            // Only device type 0 that loginDevice accepts is attempted; every other case leaves
            // talking false and takes the error path below.
            if (0 == device.type) {
                if (LocalDeviceBusinessImpl.getInstance().loginDevice(device)) {
                    talking = VoiceTalkManager.getInstance().startVoiceTalk(device.userId, talkChannel, this.mode);
                    if (!talking) {
                        // Asks for a delayed logout when a login succeeded but talk failed, so the
                        // session opened for talk is not left as it was.
                        LocalDeviceBusinessImpl.getInstance().logoutAfterDelay(device);
                    }
                    // Recorded on the window so that the next click on it takes the stop branch.
                    windowStruct.voiceTalking = talking;
                }
            }
        }

        if (talking) {
            toolbar.setItemSelected(Toolbar.ACTION_ENUM.VOICE_TALK, true);
            secondToolbar.setItemSelected(Toolbar.ACTION_ENUM.VOICE_TALK, true);
        }
        else {
            // On failure the window shows the device name, channel name and AppErrorManager's last
            // error code.
            Utils.showWindowInfoWithCode(windowStruct, windowStruct.device.getName(),
                    windowStruct.channel.channelName,
                    AppErrorManager.getInstance().getLastError(), true);
        }

        listener.onVoiceTalkChanged(talking);
    }

    public interface StateListener {
        void onVoiceTalkStopped(WindowStruct windowStruct);

        void onVoiceTalkChanged(boolean active);
    }
}
