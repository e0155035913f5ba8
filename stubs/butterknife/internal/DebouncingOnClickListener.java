// Stand-in for ButterKnife's DebouncingOnClickListener: a click listener that drops a second click in the same frame.
package butterknife.internal;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public abstract class DebouncingOnClickListener implements View.OnClickListener {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Posted with an accepted click; clicks are dropped while it still waits on the main thread. */
    private static final Runnable FRAME_MARK = new Runnable() {
        @Override
        public void run() {
        }
    };

    @Override
    public final void onClick(View v) {
        if (!MAIN.hasCallbacks(FRAME_MARK)) {
            MAIN.post(FRAME_MARK);
            doClick(v);
        }
    }

    public abstract void doClick(View v);
}
