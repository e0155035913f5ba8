package unnamed;

import android.view.SurfaceView;

import com.elvoro.iVMS.base.loop.BaseLoopReceiver;

/**
 * Holds one PTZ request as constructor-supplied fields, to be run later by the loop receiver
 * machinery.
 */
public final class StartPlayTask extends BaseLoopReceiver {
    private SurfaceView surfaceView = null;
    private boolean isStop = false;
    private int command = -1;
    private int param = 0;
    /**
     * Optional; null means the result is only returned from execute.
     */
    private ResultCallback listener = null;

    public interface ResultCallback {
        void onResult(int i, boolean z, boolean z2, int i2);
    }

    /**
     * The boolean selects a stop or start action, and the two ints are the PTZ command and its
     * parameter, all passed unchanged to ptzControl.
     */
    public StartPlayTask(SurfaceView surfaceView, boolean z, int i, int i2, ResultCallback resultCallback) {
        this.surfaceView = surfaceView;
        this.isStop = z;
        this.command = i;
        this.param = i2;
        this.listener = resultCallback;
    }

    @Override
    public final boolean execute() {
        boolean strat_play = PlayerManager.getInstance().ptzControl(this.surfaceView, this.isStop, this.command, this.param);
        if (this.listener != null) {
            // The error code is read straight after ptzControl; the listener is optional and
            // the result is returned either way.
            this.listener.onResult(this.command, this.isStop, strat_play, AppErrorManager.getInstance().getLastError());
        }
        return strat_play;
    }
}
