/*
 * Runs live view of a local device channel. It logs in to the device, builds a SimplePlayParam
 * from the login user id and the channel's index, number and quality, and starts a play component.
 * Progress messages reach the event handler at 50 and 75. If a start at quality 1 fails with one
 * of six listed error codes, it disables the sub stream, drops the channel to quality 0 and tries
 * once more. A successful start marks the task started and loads stream config and ability;
 * stopPlay releases the player and schedules a device logout.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.SurfaceView;

import com.elvoro.iVMS.business.component.play.PlayComponentFactory;
import com.elvoro.iVMS.business.localconfig.LocalConfigBusiness;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.entity.channel.LocalChannel;

/**
 * 本地播放任务
 */
public final class LocalPlayTask extends StreamPlayerBase {
    /**
     * Set by markPlaying after a successful start and cleared by stopPlay.
     */
    private boolean started = false;

    public LocalPlayTask(SurfaceView surfaceView, LocalDevice device, LocalChannel channel, Handler eventHandler) {
        super(surfaceView, device, channel, eventHandler);
    }

    /**
     * Sends message what 137 with the progress in arg1. startPlay sends 50 before any
     * check and 75 just before the player starts.
     */
    private void postProgress(int progress) {
        // Uses the handler from the base class, so the message is delivered on that handler's
        // thread.
        Message message = handler.obtainMessage();
        message.what = 137;
        message.arg1 = progress;
        handler.sendMessage(message);
    }

    /**
     * Always returns false.
     */
    @Override
    public boolean pausePlay() {
        return false;
    }

    @Override
    public boolean resumePlay() {
        return false;
    }

    /**
     * Both this method and stopPlay are synchronized, so a stop never runs while a start is in
     * progress on this task. A cancel found at either check records last error 0; the second check
     * also calls logoutAfterDelay on the device.
     */
    @Override
    public synchronized boolean startPlay() {
        // report connecting progress
        postProgress(50);

        if (!super.startPlay()) {
            return false;
        }
        if (isCancelled()) {
            AppErrorManager.getInstance().setLastError(0);
            return false;
        }

        if (!LocalDeviceBusinessImpl.getInstance().loginDevice((LocalDevice) device)) {
            return false;
        }
        // Channel names are refreshed asynchronously only when loginCount is exactly 1 after this
        // login.
        if (((LocalDevice) device).loginCount == 1) {
            LocalDeviceBusinessImpl.getInstance().refreshChannelNamesAsync((LocalDevice) device);
        }

        // A second cancel check after login undoes the login with a delayed logout.
        if (isCancelled()) {
            LocalDeviceBusinessImpl.getInstance().logoutAfterDelay((LocalDevice) device);
            AppErrorManager.getInstance().setLastError(0);
            return false;
        }

        LocalDevice localDevice = (LocalDevice) device;
        LocalChannel localChannel = (LocalChannel) channel;
        LocalConfigBusiness.getInstance();
        boolean isEnableStream = LocalConfigBusiness.isHardDecodeFirst();

        // The logged-in user id identifies the device session for the player.
        ResultCodeInfo codeInfo = new ResultCodeInfo(localDevice.userId);

        ChannelRange range = new ChannelRange(localChannel.channelIndex, localChannel.channelNumber, localChannel.getQuality());
        PlayParam param = new SimplePlayParam(surfaceView.getHolder(), codeInfo, range);
        param.active = isEnableStream;
        player = PlayComponentFactory.createPlayComponent(param);

        postProgress(75);
        if (!player.startPlay()) {
            // The fallback applies only when the channel was at quality 1 and the first start
            // failed with a listed code; any other failure keeps the first player's error.
            if (localChannel.getQuality() == 1) {
                int errorCode = player.getErrorCode();
                if (23 == errorCode || 29 == errorCode || 404 == errorCode || 410 == errorCode
                        || 416 == errorCode || 91 == errorCode) {
                    LocalStreamManagerImpl.getInstance().disableSubStream(localChannel);
                    LocalStreamManagerImpl.getInstance().loadStreamAbility(localDevice, localChannel);
                    // The channel quality and range.end are both reset to 0 before a new param and
                    // player are built for a single retry.
                    localChannel.setQuality(0);
                    range.end = 0;
                    param = new SimplePlayParam(surfaceView.getHolder(), codeInfo, range);
                    param.active = isEnableStream;
                    player = PlayComponentFactory.createPlayComponent(param);
                    if (player.startPlay()) {
                        markPlaying(localDevice, localChannel);
                        return true;
                    }
                }
            }
            // After a failed retry, the error code comes from the second player.
            AppErrorManager.getInstance().setLastError(player.getErrorCode());
            return false;
        }

        markPlaying(localDevice, localChannel);
        return true;
    }

    /**
     * Runs after either successful start path, so both paths record started and load stream config
     * and ability the same way.
     */
    private void markPlaying(LocalDevice localDevice, LocalChannel localChannel) {
        started = true;
        LocalStreamManagerImpl.getInstance().initStreamConfig(localDevice, localChannel);
        //读取能力集
        LocalStreamManagerImpl.getInstance().loadStreamAbility(localDevice, localChannel);
    }

    @Override
    public synchronized void stopPlay() {
        super.stopPlay();

        markCancelled();

        // No logout is scheduled when startPlay never created a player, for instance after a
        // failed login or a cancel.
        if (null != player) {
            player.unregisterCallback();
            player = null;

            if (started) {
                started = false;
            }

            // logoutAfterDelay on the device runs only when a player existed.
            LocalDeviceBusinessImpl.getInstance().logoutAfterDelay((LocalDevice) device);
        }
    }

    /**
     * Without a player this records 5607 and fails. A player failure copies the player's last
     * error. ptzPreset follows the same rule.
     */
    @Override
    public boolean ptzControl(boolean first, int command, int value) {
        if (null == player) {
            AppErrorManager.getInstance().setLastError(5607);
            return false;
        }

        if (!player.ptzMove(first, command, value)) {
            AppErrorManager.getInstance().setLastError(player.getErrorCode());
            return false;
        }

        return true;
    }

    @Override
    public boolean ptzPreset(int level, int speed) {
        if (null == player) {
            AppErrorManager.getInstance().setLastError(5607);
            return false;
        }

        if (!player.ptzPreset(level, speed)) {
            AppErrorManager.getInstance().setLastError(player.getErrorCode());
            return false;
        }

        return true;
    }
}
