/*
 * Keeps one PlayerQueue per SurfaceView and turns play requests into commands on that queue. Each
 * start method builds a live or playback task, wires the manager's relay listeners into it and
 * wraps it in a PCCmd. startPlay then stops whatever owns the view before the new command runs.
 * Every control call (sound, recording, PTZ, speed, zoom, fisheye and so on) finds the view's
 * queue and forwards to the player of the command at its head. Task and queue events return
 * through relays that read the listener fields at event time. getInstance and getPlaybackInstance
 * each lazily create their own instance, so the two keep separate queues and listeners.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.elvoro.iVMS.app.CustomApplication;
import com.elvoro.iVMS.base.CustomLog;
import com.elvoro.iVMS.business.play.CustomRect;
import com.elvoro.iVMS.business.play.FishEyeParam;
import com.elvoro.iVMS.business.play.command.PCCmd;
import com.elvoro.iVMS.entity.BaseDevice;
import com.elvoro.iVMS.entity.EZVIZDevice;
import com.elvoro.iVMS.entity.LocalDevice;
import com.elvoro.iVMS.entity.channel.BaseChannel;
import com.elvoro.iVMS.entity.channel.EZVIZChannel;
import com.elvoro.iVMS.entity.channel.LocalChannel;
import com.elvoro.iVMS.ui.control.playback.quality.bean.ConvertStreamPara;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

/**
 * Routes play commands to one PlayerQueue per SurfaceView and relays task events to the listeners
 * set on this manager. Locks are taken as queues first, then a queue's pendingCommands, which is
 * the order startPlay uses.
 */
public final class PlayerManager implements PlaybackControl2 {
    /**
     * Backs getInstance. It is created on the first call and posts to the application's main
     * handler.
     */
    private static PlayerManager liveInstance;
    /**
     * Backs getPlaybackInstance. It is a separate object from liveInstance, so queues and
     * listeners set on one never affect the other.
     */
    private static PlayerManager playbackInstance;
    /**
     * External receiver of start, restart, stop, play-end and error events. It is public and also
     * set through setCallback; while it is null those events are dropped.
     */
    public PlaybackControl2.PlaybackListener playCallback;
    /**
     * Given to playback tasks as their playbackListener. It forwards each progress event to
     * progressListener.
     */
    private StreamPlayerBase.PlaybackListener progressRelay;
    /**
     * Given to playback tasks as playEndListener. It reports onPlayEnd as
     * playCallback.onPlayFinished.
     */
    private StreamPlayerBase.ReadyListener playEndRelay;
    /**
     * Given to playback tasks as exceptionListener. It reports onStreamException as
     * playCallback.onError.
     */
    private StreamPlayerBase.FinishListener exceptionRelay;
    /**
     * Given to every task, live or playback, as its storageLowListener.
     */
    private StreamPlayerBase.ErrorListener storageLowRelay;
    /**
     * Passed to every task and every new PlayerQueue, so task events and queue events are
     * delivered on this handler's thread.
     */
    private Handler handler;
    /**
     * One queue per SurfaceView, matched by reference. startPlay, stopCurrentCommand, findQueue
     * and the stop relay hold this list's own monitor while reading or changing it.
     */
    private final ArrayList<PlayerQueue> queues;
    /**
     * External target of storage-low events, set through setStorageLowListener.
     */
    private StreamPlayerBase.ErrorListener storageLowListener;
    /**
     * External target of playback progress, set through setProgressListener.
     */
    private StreamPlayerBase.PlaybackListener progressListener;
    /**
     * Given to each new PlayerQueue as its eventListener. It forwards start and restart to
     * playCallback and drops a view's queue once a stop leaves it empty.
     */
    private PlayerQueue.StreamEventListener playerEventListener;

    static {
        liveInstance = null;
        playbackInstance = null;
    }

    /**
     * Used by both singletons. initCallbacks must run here, before any start method, because tasks
     * and queues copy the relay fields when they are created.
     */
    private PlayerManager() {
        this.queues = new ArrayList<PlayerQueue>();
        this.storageLowListener = null;
        this.playCallback = null;
        this.progressListener = null;
        this.playerEventListener = null;
        this.playEndRelay = null;
        this.progressRelay = null;
        this.exceptionRelay = null;
        this.storageLowRelay = null;
        this.handler = null;
        this.handler = CustomApplication.getInstance().mainHandler;
        this.initCallbacks();
    }

    /**
     * Builds an independent manager, not one of the singletons, whose tasks and queues post to the
     * given handler.
     */
    public PlayerManager(final Handler handler) {
        this.queues = new ArrayList<PlayerQueue>();
        this.storageLowListener = null;
        this.playCallback = null;
        this.progressListener = null;
        this.playerEventListener = null;
        this.playEndRelay = null;
        this.progressRelay = null;
        this.exceptionRelay = null;
        this.storageLowRelay = null;
        this.handler = null;
        this.handler = handler;
        this.initCallbacks();
    }

    /**
     * Each relay below reads the manager's field when an event arrives, not when the task is
     * created. A later setCallback, setStorageLowListener or setProgressListener therefore also
     * reaches tasks already running, and a null field turns the event into a no-op.
     */
    private void initCallbacks() {
        this.playerEventListener = new PlayerQueue.StreamEventListener() {
            @Override
            public final void onStartFinished(final boolean flag, final int n, final StreamPlayerBase streamPlayerBase) {
                if (PlayerManager.this.playCallback != null) {
                    PlayerManager.this.playCallback.onStartFinished(flag, n, streamPlayerBase);
                }
            }

            @Override
            public final void onRestart() {
                if (PlayerManager.this.playCallback != null) {
                    PlayerManager.this.playCallback.onRestart();
                }
            }

            @Override
            public final void onStopFinished(final StreamPlayerBase streamPlayerBase) {
                // Drop the queue of this view once no command is left in it
                synchronized (PlayerManager.this.queues) {
                    final PlayerQueue queue = PlayerManager.this.findQueue(streamPlayerBase.surfaceView);
                    // The count is 0 in PlayerQueue's one-entry stop case, because the list is
                    // cleared before this call. The next startPlay for the view then creates a new
                    // queue.
                    if (queue != null && queue.getCount() == 0) {
                        PlayerManager.this.queues.remove(queue);
                    }
                }
                // Forwarded only after the queue is dropped, so a listener that starts play again
                // on this view gets a fresh queue.
                if (PlayerManager.this.playCallback != null) {
                    PlayerManager.this.playCallback.onStopFinished(streamPlayerBase);
                }
            }
        };
        this.playEndRelay = new StreamPlayerBase.ReadyListener() {
            @Override
            public final void onPlayEnd(final StreamPlayerBase streamPlayerBase) {
                if (PlayerManager.this.playCallback != null) {
                    // Play-end is reported under a different name, onPlayFinished, on
                    // PlaybackControl2.PlaybackListener.
                    PlayerManager.this.playCallback.onPlayFinished(streamPlayerBase);
                }
            }
        };
        this.progressRelay = new StreamPlayerBase.PlaybackListener() {
            @Override
            public final void onPlaybackFrame(final StreamPlayerBase streamPlayerBase) {
                if (PlayerManager.this.progressListener != null) {
                    PlayerManager.this.progressListener.onPlaybackFrame(streamPlayerBase);
                }
            }
        };
        this.exceptionRelay = new StreamPlayerBase.FinishListener() {
            @Override
            public final void onStreamException(final StreamPlayerBase streamPlayerBase) {
                if (PlayerManager.this.playCallback != null) {
                    PlayerManager.this.playCallback.onError(streamPlayerBase);
                }
            }
        };
        // Tasks hold this relay rather than the external listener itself, so setStorageLowListener
        // can swap the target at any time.
        this.storageLowRelay = new StreamPlayerBase.ErrorListener() {
            @Override
            public final void onStorageLow(final StreamPlayerBase streamPlayerBase) {
                if (PlayerManager.this.storageLowListener != null) {
                    PlayerManager.this.storageLowListener.onStorageLow(streamPlayerBase);
                }
            }
        };
    }

    /**
     * Synchronized on the class, so concurrent first calls build only one instance.
     */
    public static synchronized PlaybackControl2 getInstance() {
        if (PlayerManager.liveInstance == null) {
            PlayerManager.liveInstance = new PlayerManager();
        }
        return PlayerManager.liveInstance;
    }

    /**
     * Same pattern as getInstance but keeps its own instance. Both methods lock the same class
     * monitor.
     */
    public static synchronized PlaybackControl2 getPlaybackInstance() {
        if (PlayerManager.playbackInstance == null) {
            PlayerManager.playbackInstance = new PlayerManager();
        }
        return PlayerManager.playbackInstance;
    }

    @Override
    public final void startLocalPlay(final SurfaceView view, final LocalDevice device, final LocalChannel channel) {
        // Live tasks get only the storage-low relay; play-end, progress and exception events are
        // wired only for playback tasks.
        final LocalPlayTask localPlayTask = new LocalPlayTask(view, device, channel, this.handler);
        localPlayTask.storageLowListener = this.storageLowRelay;
        this.startPlay(new PCCmd(localPlayTask));
    }

    @Override
    public final void startEzvizPlay(final SurfaceView view, final EZVIZDevice ezvizDevice, final EZVIZChannel ezvizChannel) {
        // Same wiring as startLocalPlay for the other device and channel types.
        final EZVIZLivePlayTask ezvizLivePlayTask = new EZVIZLivePlayTask(view, ezvizDevice, ezvizChannel, this.handler);
        ezvizLivePlayTask.storageLowListener = this.storageLowRelay;
        this.startPlay(new PCCmd(ezvizLivePlayTask));
    }

    @Override
    public final void startLocalPlayback(final SurfaceView view, final LocalDevice device, final LocalChannel channel, final Calendar calendar, final Calendar calendar2, final boolean flag) {
        // The two Calendars and the flag go straight to the task. Unlike the live starters, this
        // wires all four relays.
        final LocalPlaybackTask localPlaybackTask = new LocalPlaybackTask(view, device, channel, calendar, calendar2, flag, this.handler);
        localPlaybackTask.playEndListener = this.playEndRelay;
        localPlaybackTask.playbackListener = this.progressRelay;
        localPlaybackTask.exceptionListener = this.exceptionRelay;
        localPlaybackTask.storageLowListener = this.storageLowRelay;
        this.startPlay(new PCCmd(localPlaybackTask));
    }

    @Override
    public final void startEzvizPlayback(final SurfaceView view, final EZVIZDevice ezvizDevice, final EZVIZChannel ezvizChannel, final Calendar calendar, final Calendar calendar2, final boolean flag) {
        // Same wiring as startLocalPlayback for the other device and channel types.
        final EZVIZPlaybackTask ezvizPlaybackTask = new EZVIZPlaybackTask(view, ezvizDevice, ezvizChannel, calendar, calendar2, flag, this.handler);
        ezvizPlaybackTask.playEndListener = this.playEndRelay;
        ezvizPlaybackTask.playbackListener = this.progressRelay;
        ezvizPlaybackTask.exceptionListener = this.exceptionRelay;
        ezvizPlaybackTask.storageLowListener = this.storageLowRelay;
        this.startPlay(new PCCmd(ezvizPlaybackTask));
    }

    /**
     * Through stopFirst it asks the head command to stop and drops every command queued behind it.
     */
    @Override
    public final PCCmd stopPlay(final SurfaceView view) {
        return this.stopCurrentCommand(view);
    }

    @Override
    public final boolean capturePicture(final SurfaceView view) {
        // Acts on the head command. When a new command waits behind one that is stopping, the head
        // is still the old command, so the snapshot comes from the stream being stopped.
        final PCCmd currentCommand = this.getCurrentCommand(view);
        return currentCommand != null && currentCommand.player.saveSnapshot();
    }

    @Override
    public final boolean startRecording(final SurfaceView view) {
        // Like every forwarding call here, it returns false without touching any player when the
        // view has no queue or its queue is empty.
        final PCCmd currentCommand = this.getCurrentCommand(view);
        return currentCommand != null && currentCommand.player.startRecording();
    }

    @Override
    public final boolean stopRecording(final SurfaceView view) {
        final PCCmd currentCommand = this.getCurrentCommand(view);
        return currentCommand != null && currentCommand.player.stopRecording();
    }

    @Override
    public final boolean openSound(final SurfaceView view) {
        final PCCmd currentCommand = this.getCurrentCommand(view);
        return currentCommand != null && currentCommand.player.openSound();
    }

    @Override
    public final boolean closeSound(final SurfaceView view) {
        final PCCmd currentCommand = this.getCurrentCommand(view);
        return currentCommand != null && currentCommand.player.closeSound();
    }

    @Override
    public final boolean isSoundOn(final SurfaceView view) {
        final PCCmd currentCommand = this.getCurrentCommand(view);
        return currentCommand != null && currentCommand.player.isSoundOn();
    }

    @Override
    public final boolean pausePlay(final SurfaceView view) {
        final PCCmd currentCommand = this.getCurrentCommand(view);
        return currentCommand != null && currentCommand.player.pausePlay();
    }

    @Override
    public final boolean resumePlay(final SurfaceView view) {
        final PCCmd currentCommand = this.getCurrentCommand(view);
        return currentCommand != null && currentCommand.player.resumePlay();
    }

    @Override
    public final boolean fastForward(final SurfaceView view, final int n) {
        final PCCmd currentCommand = this.getCurrentCommand(view);
        return currentCommand != null && currentCommand.player.fastForward(n);
    }

    @Override
    public final boolean slowForward(final SurfaceView view, final int n) {
        final PCCmd currentCommand = this.getCurrentCommand(view);
        return currentCommand != null && currentCommand.player.slowForward(n);
    }

    @Override
    public final boolean setZoomRegion(final SurfaceView view, final boolean enable, final CustomRect customRect, final CustomRect customRect2) {
        final PCCmd currentCommand = this.getCurrentCommand(view);
        return currentCommand != null && currentCommand.player.setZoomRegion(enable, customRect, customRect2);
    }

    @Override
    public final boolean ptzControl(final SurfaceView view, final boolean flag, final int n, final int n2) {
        final PCCmd currentCommand = this.getCurrentCommand(view);
        return currentCommand != null && currentCommand.player.ptzControl(flag, n, n2);
    }

    @Override
    public final boolean ptzPreset(final SurfaceView view, final int n, final int n2) {
        final PCCmd currentCommand = this.getCurrentCommand(view);
        return currentCommand != null && currentCommand.player.ptzPreset(n, n2);
    }

    public final BaseDevice getDevice(final SurfaceView view) {
        final PCCmd currentCommand = this.getCurrentCommand(view);
        // Null means the view has no queue or no command; it does not mean a command without a
        // device.
        return (currentCommand != null) ? currentCommand.player.getDevice() : null;
    }

    @Override
    public final BaseChannel getPlayingChannel(final SurfaceView view) {
        final PCCmd currentCommand = this.getCurrentCommand(view);
        return (currentCommand != null) ? currentCommand.player.getChannel() : null;
    }

    @Override
    public final void setStorageLowListener(final StreamPlayerBase.ErrorListener storageLowListener) {
        this.storageLowListener = storageLowListener;
    }

    @Override
    public final void setCallback(final PlaybackControl2.PlaybackListener playCallback) {
        // Replaces any earlier listener. There is one listener per manager, shared by all views.
        this.playCallback = playCallback;
    }

    @Override
    public final void setProgressListener(final StreamPlayerBase.PlaybackListener progressListener) {
        this.progressListener = progressListener;
    }

    /**
     * Takes the queues lock, then the queue's pendingCommands lock, and gives the new command the
     * queue's internalListener before anything can start it. Worked case: A is playing and B
     * arrives, so the list becomes [A, B] and A is told to stop. If C arrives while A is STOPING,
     * the list is rebuilt as [A, C] and B is dropped unstarted. When A stops, PlayerQueue starts
     * C, the last entry.
     */
    private PlayerQueue startPlay(final PCCmd pcCmd) {
        synchronized (this.queues) {
            PlayerQueue queue = this.findQueue(pcCmd.player.surfaceView);
            if (queue == null) {
                queue = new PlayerQueue(pcCmd.player.surfaceView, this.handler);
                queue.eventListener = this.playerEventListener;
                this.queues.add(queue);
            }
            synchronized (queue.pendingCommands) {
                pcCmd.setListener(queue.internalListener);
                // Message 137 with arg1 25 is sent to the queue's handler on every start request,
                // whatever the queue holds.
                final Message obtainMessage = queue.handler.obtainMessage();
                obtainMessage.what = 137;
                obtainMessage.arg1 = 25;
                queue.handler.sendMessage(obtainMessage);
                // The list is rebuilt from scratch. At most the current head survives, and
                // anything queued behind it is dropped.
                if (queue.pendingCommands.size() > 0) {
                    final PCCmd cmd = queue.pendingCommands.get(0);
                    queue.pendingCommands.clear();
                    CustomLog.log("CustomLog", "CustomLog startPlay1 A status: " + cmd.status);

                    switch (cmd.status) {
                        // An idle head has nothing to stop, so it is discarded. The new command
                        // starts at once and ends up as the only entry.
                        case IDLE: {
                            pcCmd.start();
                            break;
                        }
                        // A starting or playing head stays in front and is told to stop. The new
                        // command waits until PlayerQueue sees that stop.
                        case STARTING: {
                            queue.pendingCommands.add(cmd);
                            cmd.stop();
                            break;
                        }
                        case PLAYING: {
                            queue.pendingCommands.add(cmd);
                            cmd.stop();
                            break;
                        }
                        // A head that is already stopping is kept without a second stop call. The
                        // new command replaces whatever was waiting behind it.
                        case STOPING: {
                            queue.pendingCommands.add(cmd);
                            break;
                        }
                    }
                }
                else {
                    // The queue is new or was left empty, so the command starts immediately.
                    pcCmd.start();
                }
                CustomLog.log("CustomLog", "CustomLog startPlay1 B size: " + queue.pendingCommands.size());
                // Appended in every branch, so the new command is either the only entry or
                // directly behind the head.
                queue.pendingCommands.add(pcCmd);
            }
            return queue;
        }
    }

    /**
     * Locks nothing beyond findQueue. Returns null when the view has no queue or no commands.
     */
    public final PCCmd.CommandStatus getStatus(final SurfaceView view) {
        final PlayerQueue findPlayer = this.findQueue(view);
        final PCCmd head = (findPlayer != null) ? findPlayer.peekFirst() : null;
        return (head != null) ? head.status : null;
    }

    /**
     * Holds the queues lock so the stop relay cannot remove the queue while stopFirst runs.
     * Returns the command asked to stop, or null.
     */
    public final PCCmd stopCurrentCommand(final SurfaceView view) {
        synchronized (this.queues) {
            final PlayerQueue findPlayer = this.findQueue(view);
            PCCmd resumeFirst;
            if (findPlayer != null) {
                resumeFirst = findPlayer.stopFirst();
            }
            else {
                resumeFirst = null;
            }
            return resumeFirst;
        }
    }

    /**
     * Read-only counterpart of stopCurrentCommand. It returns the head without touching the queue,
     * or null.
     */
    public final PCCmd getCurrentCommand(final SurfaceView view) {
        final PlayerQueue findPlayer = this.findQueue(view);
        PCCmd peekFirst;
        if (findPlayer != null) {
            peekFirst = findPlayer.peekFirst();
        }
        else {
            peekFirst = null;
        }
        return peekFirst;
    }

    /**
     * Compares by reference, so only the same SurfaceView instance matches. queue is reset to null
     * on each pass, so running off the end returns null rather than the last queue checked.
     */
    private PlayerQueue findQueue(final SurfaceView view) {
        synchronized (this.queues) {
            final Iterator<PlayerQueue> iterator = this.queues.iterator();
            PlayerQueue queue;
            while (true) {
                final boolean hasNext = iterator.hasNext();
                queue = null;
                if (!hasNext) {
                    break;
                }
                queue = iterator.next();
                if (queue.view != view) {
                    continue;
                }
                break;
            }
            return queue;
        }
    }

    @Override
    public final boolean setConvertStreamPara(final SurfaceView view, final ConvertStreamPara convertStreamPara) {
        final PCCmd currentCommand = this.getCurrentCommand(view);
        return currentCommand != null && currentCommand.player.setConvertStream(convertStreamPara);
    }

    @Override
    public final boolean setFishEyeParam(final SurfaceView view, final FishEyeParam fishEyeParam) {
        final PCCmd currentCommand = this.getCurrentCommand(view);
        return currentCommand != null && currentCommand.player.setFishEyeParam(fishEyeParam);
    }

    @Override
    public final boolean setFishEyeMode(final SurfaceView view, final int n) {
        final PCCmd currentCommand = this.getCurrentCommand(view);
        return currentCommand != null && currentCommand.player.setFishEyeMode(n);
    }

    /**
     * Returns -1 when the view has no command, the same value StreamPlayerBase.getFishEyeSubPort
     * gives when it has no player.
     */
    public final int getFishEyeSubPort(final SurfaceView view, final int n, final int n2, final SurfaceHolder surfaceHolder) {
        final PCCmd currentCommand = this.getCurrentCommand(view);
        int result;
        if (currentCommand != null) {
            result = currentCommand.player.getFishEyeSubPort(n, n2, surfaceHolder);
        }
        else {
            result = -1;
        }
        return result;
    }

    public final boolean setVideoWindow(final SurfaceView view, final SurfaceHolder surfaceHolder) {
        final PCCmd currentCommand = this.getCurrentCommand(view);
        return currentCommand != null && currentCommand.player.setVideoWindow(surfaceHolder);
    }

    @Override
    public final boolean isHardDecode(final SurfaceView view) {
        final PCCmd currentCommand = this.getCurrentCommand(view);
        return currentCommand != null && currentCommand.player.isHardDecode();
    }
}
