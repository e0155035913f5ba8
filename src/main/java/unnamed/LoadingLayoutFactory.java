package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Loading layout at the head or the foot of a pull-to-refresh list. The list tells it which
 * state the pull is in.
 */
public abstract class LoadingLayoutFactory extends FrameLayout {

    public LoadingLayoutFactory(Context context) {
        super(context);
    }

    /** Pulled, not far enough to refresh yet. */
    public abstract void pullToRefresh();

    /** Pulled far enough: letting go refreshes. */
    public abstract void releaseToRefresh();

    public abstract void refreshing();

    /** Back at rest. */
    public abstract void reset();
}
