/*
 * Manages FEC sub-ports on a player that draws either to one plain surface or to up to four
 * indexed views. openFec and resumeFec record the correction type and schedule background work
 * that destroys every existing sub-port, clears the player's main display and creates new ports,
 * while closeFec clears the type and schedules the teardown followed by reattaching the plain
 * surface. Public state changes happen on the caller's thread. Every native player call runs on
 * the shared download pool inside a block synchronized on this controller, so it waits for a
 * synchronized caller to return and then rechecks the player, the ports and the released flag
 * before acting. The player must be set and view 0 present before opening, or no port is created.
 */
package unnamed;

import android.content.Context;
import android.view.SurfaceHolder;

import com.ezviz.player.EZFECMediaPlayer;
import com.videogo.util.LogUtil;
import com.videogo.util.ThreadManager;

import org.MediaPlayer.PlayM4.Player;

/**
 * The four-slot arrays share one index from 0 to 3: one surface, one sub-port handle and one
 * recorded size per view.
 */
public final class FecPlayerController implements FecControl {
    private Context context;
    /**
     * -1 means FEC is off. 0 selects the four-port layout, and 1 or 2 select a single port on view
     * 0; surfacesReady and the create step both branch on this value.
     */
    int fecCorrectType;
    /**
     * Passed to createFEC as its first argument; stays 3 until openFec stores the caller's value.
     */
    private int fecStreamCount;
    /**
     * Views set through setSurfaceHolder: slot 0 alone is needed for types 1 and 2, all four for
     * type 0.
     */
    SurfaceHolder[] surfaceHolders;
    /**
     * Native sub-port handle per view, with -1 meaning none; each destroyed handle is reset to -1
     * so a later teardown never destroys it twice.
     */
    int[] playerSubPorts;
    EZFECMediaPlayer player;
    /**
     * The plain surface that closeFec gives back to the player once the sub-ports are gone;
     * volatile because setSurface writes it without the lock that the background task holds while
     * reading it.
     */
    volatile SurfaceHolder surfaceHolder;
    /**
     * Nothing in this class clears it again, and the queued tasks check it, so work scheduled
     * before release does nothing once it runs.
     */
    boolean released;
    private float dispX;
    private float dispY;
    private Player.MPFloat ptzX;
    private Player.MPFloat ptzY;
    private int fecMode;
    private int[] surfaceWidths;
    private int[] surfaceHeights;
    private float ptzScale;

    public FecPlayerController(Context context) {
        this.context = null;
        // Starts with FEC off.
        this.fecCorrectType = -1;
        this.fecStreamCount = 3;
        this.surfaceHolders = new SurfaceHolder[4];
        this.playerSubPorts = new int[4];
        this.player = null;
        this.surfaceHolder = null;
        this.released = false;
        this.dispX = 0.0f;
        this.dispY = 0.0f;
        this.ptzX = new Player.MPFloat();
        this.ptzY = new Player.MPFloat();
        this.fecMode = 2;
        this.surfaceWidths = new int[4];
        this.surfaceHeights = new int[4];
        this.ptzScale = 0.0f;
        
        this.context = context;
        // All four slots start empty, so the first teardown destroys nothing.
        this.initSubPorts();
    }

    public final void setPlayer(EZFECMediaPlayer player) {
        this.player = player;
    }

    public final void setSurface(SurfaceHolder surfaceHolder) {
        this.surfaceHolder = surfaceHolder;
    }

    private void initSubPorts() {
        for (int i = 0; i < this.playerSubPorts.length; i++) {
            this.playerSubPorts[i] = -1;
        }
    }

    /**
     * Types 1, 2 and -1 need only view 0, and type 0 needs all four views; any other type yields
     * false, and resumeFec then schedules nothing.
     */
    final boolean surfacesReady() {
        switch (this.fecCorrectType) {
            case 1:
            case 2:
            case -1: {
                if (this.surfaceHolders[0] == null) {
                    return false;
                }

                return true;
            }
            case 0: {
                if (this.surfaceHolders[0] == null || this.surfaceHolders[1] == null ||
                    this.surfaceHolders[2] == null || this.surfaceHolders[3] == null) {
                    return false;
                }

                return true;
            }
        }

        return false;
    }

    /**
     * Stores the view for an index and, if that view already owns a sub-port, rebinds the port's
     * display on the pool; an index outside 0 to 3 is only logged. A null holder is stored as
     * given.
     */
    @Override
    public final void setSurfaceHolder(final int index, SurfaceHolder surfaceHolder) {
        if (index < 0 || index >= 4) {
            LogUtil.errorLog("FECMediaPlayer", "setFECPlayerView return index:" + index);
            return;
        }

        LogUtil.debugLog("FECMediaPlayer", "setFECPlayerView index:" + index + ",holder:" + surfaceHolder);
        this.surfaceHolders[index] = surfaceHolder;
        // Without a port there is nothing to bind yet; the next open or resume passes this view to
        // the port when it creates it.
        if (!this.released && this.player != null && this.playerSubPorts[index] != -1) {
            ThreadManager.getDownloadPool().execute(new Runnable() {
                @Override
                public final void run() {
                    synchronized (FecPlayerController.this) {
                        // Rechecked under the lock because a close, a release or another open may
                        // have run between scheduling and execution; the slot is also read again,
                        // so the latest holder set for that index is the one used.
                        if (FecPlayerController.this.player != null &&
                            FecPlayerController.this.playerSubPorts[index] != -1 &&
                            !FecPlayerController.this.released) {
                            FecPlayerController.this.player.setDisplay(
                                    FecPlayerController.this.playerSubPorts[index],
                                    FecPlayerController.this.surfaceHolders[index]
                            );
                        }
                    }
                }
            });
        }
    }

    /**
     * Rebuilds the ports for the stored type and count. Unlike openFec, it first requires
     * surfacesReady and a type other than -1, and checks both again inside the task.
     */
    @Override
    public final synchronized void resumeFec() {
        if (this.player == null) {
            LogUtil.errorLog("FECMediaPlayer", "resumeFECPlay mEZFECMediaPlayer is null");
            return;
        }

        if (!this.released && this.surfacesReady() && this.fecCorrectType != -1) {
            ThreadManager.getDownloadPool().execute(new Runnable() {
                @Override
                public final void run() {
                    synchronized (FecPlayerController.this) {
                        if (FecPlayerController.this.player != null &&
                            FecPlayerController.this.surfacesReady() &&
                            FecPlayerController.this.fecCorrectType != -1 &&
                            !FecPlayerController.this.released) {

                            if (FecPlayerController.this.player != null) {
                                LogUtil.infoLog("FECMediaPlayer", "destoryFECSubPorts mFECCorrectType:" +
                                                            FecPlayerController.this.fecCorrectType);
                                // Destroys every live port and resets its slot to -1 before
                                // anything new is created.
                                for (int i = 0; i < FecPlayerController.this.playerSubPorts.length; ++i) {
                                    if (FecPlayerController.this.playerSubPorts[i] != -1) {
                                        FecPlayerController.this.player.destroyFEC(FecPlayerController.this.playerSubPorts[i]);
                                        FecPlayerController.this.playerSubPorts[i] = -1;
                                    }
                                }
                            }

                            // Clears the player's main display before the FEC ports are created;
                            // closeFec later sets it back to the plain surface.
                            FecPlayerController.this.player.setDisplay(null);

                            // After the teardown above slot 0 is back at -1, so in practice this
                            // branch is taken when view 0 is missing, and it only logs.
                            if (FecPlayerController.this.player == null ||
                                FecPlayerController.this.playerSubPorts[0] != -1 ||
                                FecPlayerController.this.surfaceHolders[0] == null) {
                                LogUtil.errorLog("FECMediaPlayer", "createFECSubPorts mPlayerSubPorts" +
                                                            FecPlayerController.this.playerSubPorts[0] + ",mFecSurfaceHolders:" +
                                                            FecPlayerController.this.surfaceHolders[0]);
                            } else {
                                LogUtil.infoLog("FECMediaPlayer", "createFECSubPorts mFECCorrectType:" +
                                                            FecPlayerController.this.fecCorrectType);
                                // Type 0 builds four ports, and types 1 and 2 build one port drawn
                                // on view 0; any other value leaves every slot at -1.
                                switch (FecPlayerController.this.fecCorrectType) {
                                    case 0: {
                                        FecPlayerController.this.setupFecPorts();
                                        break;
                                    }
                                    case 1:
                                    case 2: {
                                        FecPlayerController.this.playerSubPorts[0] = FecPlayerController.this.player.createFEC(
                                                FecPlayerController.this.fecStreamCount, FecPlayerController.this.fecCorrectType,
                                                FecPlayerController.this.surfaceHolders[0]
                                        );
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Stores the type and count right away, so surfacesReady and later resumes see them, then
     * rebuilds the ports in the background. A released controller ignores the call. Before
     * creating ports it checks only view 0, not surfacesReady.
     */
    @Override
    public final synchronized void openFec(final int correcttype, final int streamcount) {
        if (this.player == null) {
            LogUtil.errorLog("FECMediaPlayer", "openFECPlay mEZFECMediaPlayer is null");
            return;
        }
        if (this.released) {
            return;
        }

        // -1 is routed to closeFec, which re-enters this monitor without blocking because Java
        // monitors are reentrant.
        if (correcttype == -1) {
            this.closeFec();
            return;
        }

        this.fecCorrectType = correcttype;
        this.fecStreamCount = streamcount;
        ThreadManager.getDownloadPool().execute(new Runnable() {
            @Override
            public final void run() {
                synchronized (FecPlayerController.this) {
                    // Same teardown-then-create sequence as resumeFec, without its surface and
                    // type checks.
                    if (FecPlayerController.this.player != null &&
                        !FecPlayerController.this.released){
                        if (FecPlayerController.this.player != null) {
                            LogUtil.infoLog("FECMediaPlayer", "destoryFECSubPorts mFECCorrectType:" +
                                                        FecPlayerController.this.fecCorrectType);
                            for (int i = 0; i < FecPlayerController.this.playerSubPorts.length; ++i) {
                                if (FecPlayerController.this.playerSubPorts[i] != -1) {
                                    FecPlayerController.this.player.destroyFEC(FecPlayerController.this.playerSubPorts[i]);
                                    FecPlayerController.this.playerSubPorts[i] = -1;
                                }
                            }
                        }

                        FecPlayerController.this.player.setDisplay(null);

                        if (FecPlayerController.this.player == null ||
                            FecPlayerController.this.playerSubPorts[0] != -1 ||
                            FecPlayerController.this.surfaceHolders[0] == null) {
                            LogUtil.errorLog("FECMediaPlayer", "createFECSubPorts mPlayerSubPorts" +
                                                        FecPlayerController.this.playerSubPorts[0] + ",mFecSurfaceHolders:" +
                                                        FecPlayerController.this.surfaceHolders[0]
                            );
                        } else {
                            LogUtil.infoLog("FECMediaPlayer", "createFECSubPorts mFECCorrectType:" +
                                                        FecPlayerController.this.fecCorrectType);
                            // Example: openFec(2, 3) ends with playerSubPorts[0] holding
                            // createFEC(3, 2, surfaceHolders[0]) and slots 1 to 3 at -1.
                            switch (FecPlayerController.this.fecCorrectType) {
                                case 0: {
                                    FecPlayerController.this.setupFecPorts();
                                    break;
                                }
                                case 1:
                                case 2: {
                                    FecPlayerController.this.playerSubPorts[0] = FecPlayerController.this.player.createFEC(
                                            FecPlayerController.this.fecStreamCount,
                                            FecPlayerController.this.fecCorrectType,
                                            FecPlayerController.this.surfaceHolders[0]
                                    );
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    // Creates four sub-ports, one per quadrant view, each centred on its own point.
    private void setupFecPorts() {
        float offX;
        float offY;

        for (int i = 0; i < this.playerSubPorts.length; ++i) {
            // Each port is created without a surface and is bound to its view only after its
            // parameters are set.
            this.playerSubPorts[i] = this.player.createFEC(this.fecStreamCount, this.fecCorrectType, null);
            // Index 0 gets (0.3, 0.3), 1 gets (0.7, 0.3), 2 gets (0.3, 0.7) and 3 gets (0.7, 0.7),
            // one pair per quadrant of the unit square.
            if (i == 0) {
                offX = 0.3f;
                offY = 0.3f;
            } else if (i == 1) {
                offX = 0.7f;
                offY = 0.3f;
            } else if (i == 2) {
                offX = 0.3f;
                offY = 0.7f;
            } else if (i == 3) {
                offX = 0.7f;
                offY = 0.7f;
            } else {
                offX = 0.4999f;
                offY = 0.4999f;
            }


            // The offset pair follows two leading zero floats; every other float argument is 0.
            this.player.setParamFEC(this.playerSubPorts[i], 8, 0.0f, 0.0f, offX, offY, 0.0f, 0.0f, 0.0f, 0.0f);
            // Binds port i to surfaceHolders[i]; a slot that is still null is passed through as it
            // is.
            this.player.setDisplay(this.playerSubPorts[i], this.surfaceHolders[i]);
        }

        // Called once, after all four ports exist.
        this.player.setPTZoutLineShowMode(0);
    }

    /**
     * Turns FEC off at once by setting the type to -1. It then destroys every port in the
     * background and reattaches the plain surface if one is set and the controller is not
     * released; with no player it only logs. The teardown still runs after release, since only the
     * reattach checks the flag.
     */
    @Override
    public final synchronized void closeFec() {
        if (this.player == null) {
            LogUtil.errorLog("FECMediaPlayer", "closeFECPlay mEZFECMediaPlayer is null");
        } else {
            this.fecCorrectType = -1;
            ThreadManager.getDownloadPool().execute(new Runnable() {
                public final void run() {
                    synchronized (FecPlayerController.this) {
                        if (FecPlayerController.this.player != null) {
                            LogUtil.infoLog("FECMediaPlayer", "destoryFECSubPorts mFECCorrectType:" + FecPlayerController.this.fecCorrectType);
                            for (int i = 0; i < FecPlayerController.this.playerSubPorts.length; ++i) {
                                if (FecPlayerController.this.playerSubPorts[i] != -1) {
                                    FecPlayerController.this.player.destroyFEC(FecPlayerController.this.playerSubPorts[i]);
                                    FecPlayerController.this.playerSubPorts[i] = -1;
                                }
                            }
                        }

                        LogUtil.debugLog("FECMediaPlayer",
                                  "mEZFECMediaPlayer = " + FecPlayerController.this.player +
                                  "             mSurfaceHolder = " + FecPlayerController.this.surfaceHolder +
                                  "           "  + FecPlayerController.this.released);

                        // If no plain surface was set through setSurface, no display is restored
                        // here.
                        if (FecPlayerController.this.player != null &&
                            FecPlayerController.this.surfaceHolder != null &&
                            !FecPlayerController.this.released) {
                            FecPlayerController.this.player.setDisplay(FecPlayerController.this.surfaceHolder);
                        }
                    }
                }
            });
        }
    }

    /**
     * Records the size of a view. An index outside 0 to 3 or a zero width or height is logged and
     * ignored, while negative sizes are stored.
     */
    @Override
    public final void setSurfaceSize(int index, int width, int height) {
        if (index < 0 || index >= 4 || width == 0 || height == 0) {
            LogUtil.errorLog("FECMediaPlayer", "setFECSurfaceSize return index:" + index);
            return;
        }

        LogUtil.debugLog("FECMediaPlayer", "setFECSurfaceSize index:" + index + ",width:" + width + ",height:" + height);
        this.surfaceWidths[index] = width;
        this.surfaceHeights[index] = height;
    }

    /**
     * Only raises the flag and destroys no ports. Later open, resume and setSurfaceHolder calls
     * then schedule nothing, though closeFec still tears ports down.
     */
    @Override
    public final synchronized void release() {
        this.released = true;
    }
}
