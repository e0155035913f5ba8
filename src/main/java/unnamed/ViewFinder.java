/*
 * Finds views by resource id in the RootActivity given at construction, returning whatever that
 * activity's findViewById returns, including null.
 */
package unnamed;

import android.view.View;

import com.elvoro.iVMS.ui.control.main.RootActivity;

public final class ViewFinder {
    RootActivity activity;

    public ViewFinder(RootActivity activity) {
        this.activity = activity;
    }

    public View findView(int resId) {
        return activity.findViewById(resId);
    }
}
