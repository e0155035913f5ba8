/*
 * Holds the commands for one SurfaceView and moves on to the next one as players stop.
 * PlayerManager.startPlay fills pendingCommands and attaches internalListener to each command; on
 * a stop, that listener either empties the list or starts its last entry. Index 0 is the command
 * that owns the view, and it is what peekFirst and stopFirst act on. Listener calls are posted to
 * handler, so eventListener runs on that thread. Every access to pendingCommands in this class
 * locks the list itself.
 */
package unnamed;

import android.os.Handler;
import android.view.SurfaceView;

import com.elvoro.iVMS.business.play.command.PCCmd;

import java.util.ArrayList;

public final class PlayerQueue {
    /**
     * Head first, newest last. startPlay keeps at most the head plus the new command, stopFirst
     * keeps one and a stop leaves zero or one, so the list never holds more than two.
     */
    final ArrayList<PCCmd> pendingCommands;
    SurfaceView view;
    Handler handler;
    /**
     * Set by PlayerManager right after construction. Events that arrive while it is null are
     * dropped.
     */
    StreamEventListener eventListener;
    PCCmd.PlayStateListener internalListener;

    public PlayerQueue(final SurfaceView view, final Handler handler) {
        this.pendingCommands = new ArrayList<PCCmd>();
        this.eventListener = null;
        this.view = view;
        this.handler = handler;
        this.internalListener = new PCCmd.PlayStateListener() {
            @Override
            public final void onStarted(final boolean flag, final int n, final StreamPlayerBase streamPlayerBase) {
                PlayerQueue.this.handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        if (PlayerQueue.this.eventListener != null) {
                            PlayerQueue.this.eventListener.onStartFinished(flag, n, streamPlayerBase);
                        }
                    }
                });
            }

            @Override
            public final void onStopped(final StreamPlayerBase streamPlayerBase) {
                PlayerQueue.this.handler.post(new Runnable() {
                    @Override
                    public final void run() {
                        synchronized (PlayerQueue.this.pendingCommands) {
                            if (PlayerQueue.this.pendingCommands.size() > 0) {
                                // Nothing is queued behind the stopped head, so the view is now
                                // idle.
                                if (PlayerQueue.this.pendingCommands.size() == 1) {
                                    PlayerQueue.this.pendingCommands.clear();
                                    if (PlayerQueue.this.eventListener != null) {
                                        PlayerQueue.this.eventListener.onStopFinished(streamPlayerBase);
                                    }
                                }
                                else {
                                    // Only the most recently queued command survives and is started
                                    final PCCmd pcCmd = PlayerQueue.this.pendingCommands.get(PlayerQueue.this.pendingCommands.size() - 1);
                                    PlayerQueue.this.pendingCommands.clear();
                                    PlayerQueue.this.pendingCommands.add(pcCmd);
                                    pcCmd.start();
                                    if (PlayerQueue.this.eventListener != null) {
                                        PlayerQueue.this.eventListener.onRestart();
                                    }
                                }
                            }
                        }
                    }
                });
            }
        };
    }

    /**
     * Keeps only the head, so a command waiting behind it is dropped and is not started when the
     * head's stop arrives. The one-entry stop path then reports onStopFinished. Returns null when
     * the list is empty.
     */
    public final PCCmd stopFirst() {
        synchronized (this.pendingCommands) {
            PCCmd pcCmd;
            if (this.pendingCommands.size() <= 0) {
                pcCmd = null;
            }
            else {
                pcCmd = this.pendingCommands.get(0);
                this.pendingCommands.clear();
                this.pendingCommands.add(pcCmd);
                pcCmd.stop();
            }
            return pcCmd;
        }
    }

    /**
     * PlayerManager removes the queue only when this returns 0.
     */
    public final int getCount() {
        synchronized (this.pendingCommands) {
            return this.pendingCommands.size();
        }
    }

    public final PCCmd peekFirst() {
        synchronized (this.pendingCommands) {
            PCCmd pcCmd;
            if (this.pendingCommands.size() > 0) {
                pcCmd = this.pendingCommands.get(0);
            }
            else {
                pcCmd = null;
            }
            return pcCmd;
        }
    }

    public interface StreamEventListener {
        void onStartFinished(boolean p0, int p1, StreamPlayerBase p2);

        void onRestart();

        void onStopFinished(StreamPlayerBase p0);
    }
}
