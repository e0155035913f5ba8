/*
 * Binds a ListView to this adapter and listens to its scrolling so it can find on-screen row views
 * by adapter position. fadeOutAndRemove fades a row from opaque to transparent over 500 ms, then
 * calls getItemAt for that position, refreshes the list and notifies the caller. While one fade
 * runs, further requests are ignored.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

public abstract class AnimatedListAdapter extends BaseAdapter
  implements AbsListView.OnScrollListener
{
  /**
   * True from the fade's start to its end; requests that arrive in between are dropped, not
   * queued.
   */
  private boolean animating = false;
  public Context context;
  private Animation fadeAnimation;
  private ListView listView;
  /**
   * Adapter position of the first visible row, kept current by onScroll; list children are indexed
   * relative to it.
   */
  private int firstVisiblePosition;

  public AnimatedListAdapter(Context paramContext, ListView paramListView)
  {
    this.context = paramContext;
    this.fadeAnimation = new AlphaAnimation(1.0F, 0.0F);
    this.fadeAnimation.setDuration(500L);
    this.listView = paramListView;
    this.listView.setAdapter(this);
    this.listView.setOnScrollListener(this);
  }

  public final void fadeOutAndRemove(final int paramInt, final AnimationEndListener paramAnimationEndListener)
  {
    if (!this.animating)
    {
        // The child index is position minus first visible position, so position 12 with row 10 at
        // the top gives child 2. An off-screen row yields null, and then no animation starts and
        // neither the end callback nor the listener runs.
        final View localView = this.listView.getChildAt(paramInt - this.firstVisiblePosition);
        this.fadeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public final void onAnimationEnd(Animation animation) {
                AnimatedListAdapter.this.getItemAt(paramInt);
                AnimatedListAdapter.this.notifyDataSetChanged();
                if (paramAnimationEndListener != null)
                    paramAnimationEndListener.onComplete();
                AnimatedListAdapter.this.animating = false;
            }

            @Override
            public final void onAnimationRepeat(Animation animation) {
            }

            @Override
            public final void onAnimationStart(Animation animation) {
                AnimatedListAdapter.this.animating = true;
            }
        });
        if (localView != null)
            localView.startAnimation(this.fadeAnimation);
    }
  }

  public abstract Object getItemAt(int paramInt);

  @Override
  public void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3)
  {
    this.firstVisiblePosition = paramInt1;
  }

  @Override
  public void onScrollStateChanged(AbsListView paramAbsListView, int paramInt)
  {
  }

  public static abstract interface AnimationEndListener
  {
    public abstract void onComplete();
  }
}
