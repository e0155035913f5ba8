/*
 * Contract for driving FEC on a player: attach the player and its surfaces, open, resume or close
 * it by type and stream count, record view sizes, then release.
 */
package unnamed;

import android.view.SurfaceHolder;

import com.ezviz.player.EZFECMediaPlayer;

public abstract interface FecControl {
    abstract void setPlayer(EZFECMediaPlayer player);

    abstract void setSurface(SurfaceHolder holder);

    abstract void setSurfaceHolder(int index, SurfaceHolder holder);

    abstract void openFec(int correctType, int streamCount);

    abstract void closeFec();

    abstract void resumeFec();

    abstract void setSurfaceSize(int index, int width, int height);

    abstract void release();
}
