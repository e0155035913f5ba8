/*
 * Runs a frame loop for a GestureImageView. While running with a callback set, each pass gives the
 * callback the milliseconds since the previous frame, redraws the view, and waits for the view's
 * frame semaphore before the next frame. The callback's return value decides whether the loop
 * continues, and startAnimation and stopAnimation change the flags under the thread's lock.
 */
package unnamed;

import com.videogo.widget.GestureImageView;

import java.util.concurrent.TimeUnit;

public final class AnimationThread extends Thread
{
  public FrameCallback frameCallback = null;
  private boolean paused = false;
  private GestureImageView imageView;
  public boolean running = false;
  private long lastFrameTime = -1L;

  public AnimationThread(GestureImageView paramGestureImageView, String paramString)
  {
    super(paramString);
    this.imageView = paramGestureImageView;
  }

  @Override
  public final void run()
  {
    while (true)
    {
      if ((this.running) && (this.frameCallback != null))
      {
        long l1 = System.currentTimeMillis();
        // A false return ends the animation after this frame's redraw.
        this.running = this.frameCallback.onFrame(this.imageView, l1 - this.lastFrameTime);
        this.imageView.postInvalidate();
        this.lastFrameTime = l1;
        // Wait for the view to release the frame semaphore before the next frame
        while (this.running)
        {
          try
          {
            // Retries in 32 ms slices until the semaphore is acquired or running turns false; an
            // interrupt stops the animation.
            if (this.imageView.frameSemaphore.tryAcquire(32L, TimeUnit.MILLISECONDS))
              break;
          }
          catch (InterruptedException localInterruptedException1)
          {
            this.running = false;
          }
        }
        continue;
      }
      synchronized (this)
      {
        if (this.paused)
          try
          {
            wait();
          }
          catch (InterruptedException localInterruptedException)
          {
          }
      }
    }
  }

  public final synchronized void startAnimation()
  {
    // Resetting the timestamp keeps the first frame's elapsed time near zero instead of counting
    // idle time.
    this.lastFrameTime = System.currentTimeMillis();
    this.running = true;
    notifyAll();
  }

  public final synchronized void stopAnimation()
  {
    this.paused = false;
    this.running = false;
    notifyAll();
  }
}
