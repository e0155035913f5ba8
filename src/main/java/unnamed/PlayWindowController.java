/*
 * Sends PTZ and preset commands for the surface of one play window. Each PTZ command is wrapped in
 * a PlayLoopReceiver and dispatched as a LoopCommand through CommandInvoker, and a result callback
 * updates the loading dialog, the auto state and the error toasts. Presets run on a new thread,
 * and their failures come back to the UI as a message to this controller's handler. The delayed
 * tasks use two static counters, shared by every controller, so that only the last task scheduled
 * in a burst sends its command.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.hikvision.hikconnect.realplay.PlayWindowAngent;
import com.elvoro.iVMS.base.loop.LoopCommand;
import com.elvoro.iVMS.business.play.command.PCCmd;
import com.elvoro.iVMS.entity.BaseDevice;
import com.elvoro.iVMS.entity.channel.BaseChannel;
import com.videogo.util.LogUtil;
import com.videogo.util.Utils;

import java.util.ArrayList;

/**
 *
 *  播放窗口控制器
 */
public class PlayWindowController {

    private static final String TAG = PlayWindowController.class.getName();
    private PlayWindowAngent playWindow;
    private PlayerManager cmdSender;
    /**
     * Set only when command 0 succeeds, as the opposite of its stop flag; sendPresetCommand reads
     * it to stop that command first.
     */
    public boolean isAutoOn = false;
    private LoadingDialog progressDialog;

    public PlayWindowController(PlayWindowAngent playWindow, PlayerManager cmdSender) {
        this.playWindow = playWindow;
        this.cmdSender = cmdSender;
    }

    /**
     * Maps 0 to 7 onto the codes 4, 8, 2, 6, 3, 5, 1, 7: index 2 gives 2 and index 6 gives 1. Any
     * other index returns -1.
     */
    public static int mapDirectionCode(int index) {
        int ret = -1;
        switch (index) {
            case 0:
                ret = 4;
                break;
            case 1:
                ret = 8;
                break;
            case 2:
                ret = 2;
                break;
            case 3:
                ret = 6;
                break;
            case 4:
                ret = 3;
                break;
            case 5:
                ret = 5;
                break;
            case 6:
                ret = 1;
                break;
            case 7:
                ret = 7;
                break;
        }

        return ret;
    }

    public final void sendCommand(int command, boolean isStop, int param) {
        sendPtzCommand(command, isStop, param, null);
    }

    /**
     * Waits 300 ms and then sends with param 4, but only if no other DelayedCommandTask was
     * created in the meantime.
     */
    public final void scheduleCommand(int direction, boolean isStop) {
        this.handler.postDelayed(new DelayedCommandTask(direction, isStop), 300L);
    }

    /**
     * Waits 300 ms and then sends a stop with param 3 and updates the focal arrows, again only for
     * the last task scheduled.
     */
    public final void scheduleStopCommand(int direction) {
        this.handler.postDelayed(new DelayedStartTask(direction), 300L);
    }

    public final void sendPtzCommand(int command, boolean isStop, int param, final View view) {
        // Command 0 shows a non-cancelable loading dialog that the result callback dismisses.
        if (command == 0) {
            progressDialog = new LoadingDialog(this.playWindow.surfaceView.getContext());
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        PlayLoopReceiver receiver = new PlayLoopReceiver(this.playWindow.surfaceView, this.cmdSender, isStop, command, param, new PlayLoopReceiver.ResultCallback() {
            @Override
            public final void onResult(int command, boolean isStop, boolean isSuccess, int errorCode) {
                LogUtil.debugLog(TAG, "command = " + command + ",isStop = " + isStop + ",succ = " + isSuccess + ",errorCode = " + errorCode);

                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }

                if (command == 0) {
                    if (isSuccess) {
                        // Only a successful command 0 changes isAutoOn. The view's selected state
                        // is set on the UI thread.
                        isAutoOn = !isStop;
                        if (view != null) {
                            Activity activity = (Activity) playWindow.surfaceView.getContext();
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    view.setSelected(!isStop);
                                }
                            });
                        }
                    }
                }
                // Only failed start commands show a toast, naming device and channel, with empty
                // text for any missing one; failed stops stay silent.
                if (!isSuccess && !isStop) {
                    String errorMessage = AppErrorManager.getInstance().getErrorMessage(errorCode);
                    StringBuffer buffer = new StringBuffer();
                    BaseDevice device = cmdSender.getDevice(playWindow.surfaceView);
                    BaseChannel baseChannel = cmdSender.getPlayingChannel(playWindow.surfaceView);
                    buffer.append(device == null ? "" : device.getName()).append("-").append(baseChannel == null ? "" : baseChannel.channelName).append(" [").append(errorMessage).append("]");
                    Utils.showToast(playWindow.surfaceView.getContext(), buffer.toString());
                }

            }
        });

        // The command goes into a one-item list and is dispatched without waiting for its result,
        // so the callback above may run after this method returns.
        LoopCommand loopCommand = new LoopCommand(LoopCommand.CmdType.PTZ, false, receiver);
        ArrayList<LoopCommand> taskList = new ArrayList<>();
        taskList.add(loopCommand);
        CommandInvoker.getInstance().dispatchCommands(taskList);

        // For commands 9 and 10 the arrows change at send time, not when the result arrives.
        if (command == 9 || command == 10) {
            this.playWindow.updateFocalArrows(isStop, command);
        }

    }

    public final void sendPresetCommand(final int streamMode, final int playMode) {
        // Presets are sent only while the surface is PLAYING. When auto is on, a stop for command
        // 0 is queued first.
        if (this.cmdSender.getStatus(this.playWindow.surfaceView) == PCCmd.CommandStatus.PLAYING) {
            if (this.isAutoOn) {
                sendCommand(0, true, 3);
            }
            (new Thread(new Runnable() {
                public final void run() {
                    boolean isSuccess = cmdSender.ptzPreset(playWindow.surfaceView, streamMode, playMode);
                    if (!isSuccess) {
                        int errorCode = AppErrorManager.getInstance().getLastError();
                        String errorMsg = AppErrorManager.getInstance().getErrorMessage(errorCode);
                        BaseDevice device = cmdSender.getDevice(playWindow.surfaceView);
                        BaseChannel channel = cmdSender.getPlayingChannel(playWindow.surfaceView);
                        StringBuffer buffer = new StringBuffer().append(device == null ? "" : device.getName()).append("-").append(channel == null ? "" : channel.channelName).append(" [").append(errorMsg).append("]");
                        // The failure text goes back as message 0x56, and this controller's
                        // handler shows it as a toast.
                        Message msg = handler.obtainMessage();
                        msg.what = 0x56;
                        msg.obj = buffer.toString();
                        handler.sendMessage(msg);
                    }

                }
            })).start();
        }
    }

    private static int pendingStartCount = 0;
    private static int pendingStopCount = 0;
    /**
     * new Handler() binds to the looper of the thread that builds this controller, so the toasts
     * for message 0x56 run there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0x56) {
                Utils.showToast(playWindow.surfaceView.getContext(), msg.obj.toString());
            }
        }
    };

    public final class DelayedCommandTask implements Runnable {

        private int command = -1;
        private boolean isStop = false;
        private int param = -1;

        public DelayedCommandTask(int command, boolean isStop) {
            ++pendingStartCount;
            this.command = command;
            this.isStop = isStop;
            this.param = 4;
        }

        @Override
        public final void run() {
            // Each constructor raised the shared count, so only the last task in a burst sees 1.
            // With two tasks queued the count is 2: the first drops it to 1 without sending, and
            // the second sees 1, drops it to 0 and sends.
            if (pendingStartCount == 1) {
                --pendingStartCount;
                sendCommand(this.command, this.isStop, this.param);
            } else {
                --pendingStartCount;
            }
        }
    }

    public final class DelayedStartTask implements Runnable {

        private int command = -1;
        private boolean isStop = false;
        private int param = -1;

        public DelayedStartTask(int command) {
            ++pendingStopCount;
            this.command = command;
            this.isStop = true;
            this.param = 3;
        }

        @Override
        public final void run() {
            // Same rule as the start task, with its own counter, so stop and start bursts are
            // counted apart.
            if (pendingStopCount == 1) {
                --pendingStopCount;
                sendCommand(this.command, this.isStop, this.param);
                playWindow.updateFocalArrows(this.isStop, this.command);
            } else {
                --pendingStopCount;
            }
        }
    }

}
