package unnamed;

import android.view.SurfaceView;

import com.elvoro.iVMS.base.loop.BaseLoopReceiver;

/**
 *
 * 真正执行命令
 */
public final class PlayLoopReceiver extends BaseLoopReceiver {

    private SurfaceView surfaceView = null;
    private PlayerManager cmdSender;
    private boolean isStop = false;
    private int command = -1;
    private int param = 0;
    private ResultCallback callback = null;

    public PlayLoopReceiver(SurfaceView surfaceView, PlayerManager cmdSender, boolean isStop, int command, int param, ResultCallback callback) {
        this.surfaceView = surfaceView;
        this.cmdSender = cmdSender;
        this.isStop = isStop;
        this.command = command;
        this.param = param;
        this.callback = callback;
    }

    /**
     * The last error is read right after ptzControl, so errorCode belongs to this command.
     * The callback runs on success and on failure; a null callback is allowed.
     */
    @Override
    public final boolean execute() {
        // 发送控制命令
        boolean isSuccess = this.cmdSender.ptzControl(this.surfaceView, this.isStop, this.command, this.param);
        if (this.callback != null) {
            this.callback.onResult(this.command, this.isStop, isSuccess, AppErrorManager.getInstance().getLastError());
        }

        return isSuccess;
    }

    /**
     * 结果回调函数
     */
    public static interface ResultCallback {
        void onResult(int command, boolean isStop, boolean success, int errorCode);
    }

}
