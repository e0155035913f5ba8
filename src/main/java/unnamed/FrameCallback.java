/*
 * Per-frame step for AnimationThread; returning false stops the loop.
 */
package unnamed;

import com.videogo.widget.GestureImageView;

public abstract interface FrameCallback
{
  public abstract boolean onFrame(GestureImageView paramGestureImageView, long paramLong);
}
