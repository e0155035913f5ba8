/*
 * Plays back a local device channel's recordings between two times. startPlay logs in, optionally
 * searches for records, and builds a ConvertPlayParam that turns on transcoding when the channel
 * has primary parameters from ConvertManager.applyCompressQuality. After the player starts, it
 * asks ConvertManager to load or apply the convert ability and attaches the base class callbacks.
 * stopPlay releases the player and always schedules a device logout.
 */
package unnamed;

import android.os.Handler;
import android.view.SurfaceView;

import com.elvoro.iVMS.business.channel.LocalChannelBusiness;
import com.elvoro.iVMS.business.component.play.PlayComponentFactory;
import com.elvoro.iVMS.business.localconfig.LocalConfigBusiness;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.entity.channel.LocalChannel;
import com.elvoro.iVMS.ui.control.playback.quality.bean.ConvertStreamPara;

import java.util.Calendar;

/**
 * 本地回放任务
 */
public final class LocalPlaybackTask extends StreamPlayerBase {
    private boolean started = false;

    public LocalPlaybackTask(SurfaceView surfaceView, LocalDevice device, LocalChannel channel,
                             Calendar startTime, Calendar endTime, boolean enableFlag,
                             Handler eventHandler) {
        super(surfaceView, device, channel, eventHandler);

        this.startTime.setTimeInMillis(startTime.getTimeInMillis());
        this.endTime.setTimeInMillis(endTime.getTimeInMillis());
        needSearchRecords = enableFlag;
    }

    @Override
    public boolean ptzControl(boolean first, int command, int value) {
        return false;
    }

    @Override
    public boolean ptzPreset(int level, int speed) {
        return false;
    }

    @Override
    public synchronized boolean startPlay() {
        if (!super.startPlay()) {
            return false;
        }
        // Unlike LocalPlayTask, a cancel here returns false without recording last error 0.
        if (isCancelled()) {
            return false;
        }

        if (!LocalDeviceBusinessImpl.getInstance().loginDevice((LocalDevice) device)) {
            return false;
        }
        if (((LocalDevice) device).loginCount == 1) {
            LocalDeviceBusinessImpl.getInstance().refreshChannelNamesAsync((LocalDevice) device);
        }

        if (isCancelled()) {
            LocalDeviceBusinessImpl.getInstance().logoutAfterDelay((LocalDevice) device);
            return false;
        }

        LocalDevice localDevice = (LocalDevice) device;
        LocalChannel localChannel = (LocalChannel) channel;

        // A failed record search ends the start without a last error.
        if (needSearchRecords && !LocalChannelBusiness.getInstance().searchRecords(localDevice.userId,
                localChannel, startTime, endTime)) {
            return false;
        }
        ResultCodeInfo codeInfo = new ResultCodeInfo(localDevice.userId);

        ChannelRange simpleRange = new ChannelRange(localChannel.channelIndex, localChannel.channelNumber, localChannel.getQuality());
        ConvertPlayParam param = new ConvertPlayParam(surfaceView.getHolder(), codeInfo, simpleRange, startTime, endTime);
        LocalConfigBusiness.getInstance();
        param.active = LocalConfigBusiness.isHardDecodeFirst();

        ConvertStreamPara primaryConvertParam = localChannel.primaryConvertPara;
        // Transcoding is switched on only when primary parameters exist.
        if (null != primaryConvertParam) {
            param.setConvertStream(true, primaryConvertParam);
        }
        player = PlayComponentFactory.createPlayComponent(param);

        if (!player.startPlay()) {
            AppErrorManager.getInstance().setLastError(player.getErrorCode());
            return false;
        }

        // Its result is ignored. The first call after a start loads the device ability and a later
        // one fills the compress settings, so playback continues either way.
        ConvertManager.getInstance().loadConvertAbility(localDevice, localChannel);

        started = true;

        player.setPlayEndListener(playEndCallback);
        player.setDataCallback(progressCallback);
        player.setStatusListener(exceptionCallback);

        return true;
    }

    /**
     * Unlike LocalPlayTask, logoutAfterDelay on the device runs even when no player was created.
     */
    @Override
    public synchronized void stopPlay() {
        super.stopPlay();

        markCancelled();

        if (null != player) {
            player.unregisterCallback();
            player = null;
        }

        if (started) {
            started = false;
        }

        LocalDeviceBusinessImpl.getInstance().logoutAfterDelay((LocalDevice) device);
    }
}
