/*
 * Routes batches of LoopCommand objects to the main thread or to a dedicated background
 * HandlerThread, choosing the policy by the first command's type. Capture batches are rejected
 * while an earlier capture is still running, PTZ commands are coalesced so only the newest waiting
 * one runs next, and cloud-message updates are debounced so only the last of a burst executes. The
 * idle flags, the pending list and lastUpdateTime are shared between the dispatching thread and
 * the tasks.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;

import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.base.CustomLog;
import com.elvoro.iVMS.base.loop.LoopCommand;

import java.util.ArrayList;

public final class CommandInvoker {
    private static CommandInvoker instance;
    private Handler mainHandler = null;
    private HandlerThread backgroundThread = null;
    /**
     * Only the background thread runs tasks posted here, so PTZ commands execute one at a time in
     * posting order.
     */
    Handler backgroundHandler = null;
    /**
     * Holds the PTZ command in flight plus any that arrived while it ran; guarded by its own
     * monitor.
     */
    final ArrayList<LoopCommand> pendingPtzCommands = new ArrayList<>();
    boolean mainLoopIdle = true;
    boolean backgroundLoopIdle = true;
    /**
     * Time of the latest cloud-message dispatch, compared by DelayedCommandTask to skip superseded
     * updates.
     */
    long lastUpdateTime = 0;

    public static CommandInvoker getInstance() {
        if (null == instance) {
            instance = new CommandInvoker();
        }
        return instance;
    }

    private CommandInvoker() {
        mainHandler = new Handler(CustomApplication.getInstance().getMainLooper());
        backgroundThread = new HandlerThread("background_loop_thread");
        backgroundThread.start();
        backgroundHandler = new Handler(backgroundThread.getLooper());
    }

    /**
     * Dispatches the commands according to the command type of the first one.
     */
    public final void dispatchCommands(ArrayList<LoopCommand> loopCommands) {
        if (loopCommands.isEmpty()) {
            return;
        }
        // Only the first command's type is checked; for PTZ and cloud updates the rest of the list
        // is ignored.
        if (LoopCommand.CmdType.CAPTURE == loopCommands.get(0).cmdType) {
            boolean preConditions = mainLoopIdle && backgroundLoopIdle;
            if (!preConditions) {
                CustomLog.log("Invoker", "Invoker preEnd: " + false + " 执行太频繁了");
                return;
            }
            for (LoopCommand command : loopCommands) {
                Handler handler;
                // Enabled commands run on the main thread; all others run on the background
                // thread. Only the flag of the thread used is cleared, since only that thread's
                // task sets it back.
                if (command.enabled) {
                    mainLoopIdle = false;
                    handler = mainHandler;
                    handler.post(new CaptureEndTask(command, command.enabled));
                } else {
                    backgroundLoopIdle = false;
                    handler = backgroundHandler;
                    handler.post(new CaptureEndTask(command, command.enabled));
                }
            }
        } else if (LoopCommand.CmdType.PTZ == loopCommands.get(0).cmdType) {
            LoopCommand command = loopCommands.get(0);
            synchronized (pendingPtzCommands) {
                if (command.enabled) {
                    CustomLog.log("Invoker", "Invoker 云台控制操作命令应该在后台线程执行");
                } else if (!pendingPtzCommands.isEmpty()) {
                    // A task is already queued or running, so the command only waits in the list
                    // for PtzCommandTask to pick it up.
                    pendingPtzCommands.add(command);
                } else {
                    pendingPtzCommands.add(command);
                    backgroundHandler.post(new PtzCommandTask(command));
                }
            }
        } else if (LoopCommand.CmdType.CHANNEL_ENABLE_CHANGE == loopCommands.get(0).cmdType) {
            // channel enable changes are not dispatched
        } else if (LoopCommand.CmdType.UPDATE_CLOUD_MSG == loopCommands.get(0).cmdType) {
            final LoopCommand cmd = loopCommands.get(0);
            if (!cmd.enabled) {
                CustomLog.log("Invoker", "Invoker 更新消息操作应该在UI线程执行");
            }
            lastUpdateTime = System.currentTimeMillis();
            // The command's timestamp is used as the delay in milliseconds.
            mainHandler.postDelayed(new DelayedCommandTask(cmd), cmd.timestamp);
        }
    }

    final class PtzCommandTask implements Runnable {
        private LoopCommand command = null;

        private PtzCommandTask(LoopCommand command) {
            this.command = command;
        }

        @Override
        public final void run() {
            command.receiver.execute();
            synchronized (pendingPtzCommands) {
                // Example: A runs while B and C arrive, giving [A, B, C]; after A finishes, C is
                // posted and B is dropped.
                if (pendingPtzCommands.size() <= 1) {
                    pendingPtzCommands.clear();
                } else {
                    LoopCommand latestPtzCommand = pendingPtzCommands.get(pendingPtzCommands.size() - 1);
                    pendingPtzCommands.clear();
                    backgroundHandler.post(new PtzCommandTask(latestPtzCommand));
                }
            }
        }
    }

    final class CaptureEndTask implements Runnable {
        private LoopCommand command = null;
        private boolean mainThread = false;

        private CaptureEndTask(LoopCommand command, boolean mainThread) {
            this.command = command;
            this.mainThread = mainThread;
        }

        @Override
        public final void run() {
            command.receiver.execute();
            if (mainThread) {
                // Resetting the flag after execute finishes lets the next capture batch through.
                mainLoopIdle = true;
            } else {
                backgroundLoopIdle = true;
            }
        }
    }

    /**
     * Runs the command only if no newer update was dispatched during its delay.
     */
    final class DelayedCommandTask implements Runnable {
        private LoopCommand command = null;


        private DelayedCommandTask(LoopCommand command) {
            this.command = command;
        }

        @Override
        public final void run() {
            long delta = System.currentTimeMillis() - lastUpdateTime;
            // Example with a 500 ms delay: updates dispatched at 0 and 300 schedule runs at 500
            // and 800; the first sees a delta of 200 and skips, the second sees 500 and executes.
            if (delta >= command.timestamp) {
                command.receiver.execute();
            }
        }
    }

}
