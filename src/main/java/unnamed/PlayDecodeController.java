package unnamed;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.elvoro.iVMS.business.liveview.fisheyemounttype.FishEyeMountBusiness;
import com.elvoro.iVMS.business.play.command.PCCmd;
import com.elvoro.iVMS.entity.BaseDevice;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.entity.channel.BaseChannel;
import com.elvoro.iVMS.entity.channel.LocalChannel;
import com.hikvision.hikconnect.realplay.PlayWindowAngent;

/**
 * Fish-eye correction of the live view of a local device channel. The corrected views are drawn
 * in up to four windows: play mode 0 spreads four views over four windows, 1 and 2 show one
 * corrected view in the first window, -1 shows the plain picture again. The place mode is how
 * the camera is mounted.
 */
public final class PlayDecodeController {

    /** Mount type the device reports for a channel that is no fish-eye camera. */
    private static final int MOUNT_NONE = 3;

    private static final int WINDOWS = 4;

    private final PlayWindowAngent playWindow;

    private final PlayerManager cmdSender;

    private final SurfaceHolder[] holders = new SurfaceHolder[WINDOWS];

    private final int[] subPorts = new int[WINDOWS];

    private int placeMode = MOUNT_NONE;

    private int playMode = -1;

    /** Channel the mount type was read for, and the type read. */
    private BaseChannel mountChannel = null;

    private int mountType = MOUNT_NONE;

    public PlayDecodeController(PlayWindowAngent playWindow, PlayerManager cmdSender) {
        this.playWindow = playWindow;
        this.cmdSender = cmdSender;
        clearSubPorts();
    }

    /**
     * The channel on this window is a fish-eye camera (the device reports how it is mounted).
     */
    public synchronized boolean isFishEye() {
        SurfaceView view = playWindow.surfaceView;
        BaseDevice device = cmdSender.getDevice(view);
        BaseChannel channel = cmdSender.getPlayingChannel(view);
        if (!(device instanceof LocalDevice) || !(channel instanceof LocalChannel)) {
            return false;
        }
        if (channel != mountChannel) {
            mountType = FishEyeMountBusiness.getInstance().resolveType((LocalDevice) device, (LocalChannel) channel);
            mountChannel = channel;
        }
        return mountType != MOUNT_NONE;
    }

    /**
     * The window plays a fish-eye channel with software decoding, so its picture can be
     * corrected.
     */
    public boolean isDecodeReady() {
        SurfaceView view = playWindow.surfaceView;
        return cmdSender.getStatus(view) == PCCmd.CommandStatus.PLAYING
                && !cmdSender.isHardDecode(view) && isFishEye();
    }

    /**
     * Corrected views are being drawn.
     */
    public synchronized boolean isCorrecting() {
        for (int subPort : subPorts) {
            if (subPort != -1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the window for a corrected view (index 0 to 3); it is used when the modes are applied.
     */
    public synchronized void setViewHolder(int index, SurfaceHolder holder) {
        if (index >= 0 && index < WINDOWS) {
            holders[index] = holder;
        }
    }

    /**
     * Removes the corrected views and forgets their windows; the picture goes back to the
     * window's own surface.
     */
    public synchronized void resetDecode() {
        removeSubPorts();
        for (int i = 0; i < WINDOWS; i++) {
            holders[i] = null;
        }
        cmdSender.setVideoWindow(playWindow.surfaceView, playWindow.surfaceView.getHolder());
    }

    public void setFishEyeMode(int placeMode, int playMode) {
        setDecodeParams(placeMode, playMode);
    }

    /**
     * Applies a mount (place) mode and a play mode to the stream on this window.
     */
    public synchronized void setDecodeParams(int placeMode, int playMode) {
        this.placeMode = placeMode;
        this.playMode = playMode;
        if (!isFishEye()) {
            return;
        }
        SurfaceView view = playWindow.surfaceView;
        removeSubPorts();
        if (playMode == -1) {
            cmdSender.setVideoWindow(view, view.getHolder());
            return;
        }
        PCCmd cmd = cmdSender.getCurrentCommand(view);
        if (cmd == null || !cmd.player.enableFishEye()) {
            return;
        }
        // the corrected views take the place of the plain picture
        cmdSender.setVideoWindow(view, null);
        int windows = playMode == 0 ? WINDOWS : 1;
        for (int i = 0; i < windows; i++) {
            if (holders[i] != null) {
                subPorts[i] = cmdSender.getFishEyeSubPort(view, this.placeMode, this.playMode, holders[i]);
            }
        }
    }

    private void removeSubPorts() {
        PCCmd cmd = cmdSender.getCurrentCommand(playWindow.surfaceView);
        for (int i = 0; i < WINDOWS; i++) {
            if (subPorts[i] != -1 && cmd != null) {
                cmd.player.removeFishEyeSubPort(subPorts[i]);
            }
        }
        clearSubPorts();
    }

    private void clearSubPorts() {
        for (int i = 0; i < WINDOWS; i++) {
            subPorts[i] = -1;
        }
    }
}
